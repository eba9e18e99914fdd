package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.Action;
import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ErrorCondition;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.OutputParam;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.exception.ActionException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Static helpers that fill ${name} placeholders in action texts, script names and execution
 * directories. The String methods return a new string. The Action, ErrorCondition, CliCommand and
 * Script variants change the passed object in place.
 */
public class ReplacementsHelper {

    private static final Logger log = Logger.getLogger(ReplacementsHelper.class);

    private static final String SCAPE_CHAR = "\\";
    private static final String SCRIPT_NAME_HOLDER = "SCRIPT_NAME";
    private static final String CHAR_SET = "UTF-8";

    /**
     * Three alternatives, tried leftmost first. The first is a query or path pair such as
     * "?port=${PORT}". The second is a flag at the start or after whitespace, such as "-p ${PORT}"
     * or "--port=${PORT}". The third is a bare "${PORT}". Only the blank-value path uses it, so an
     * empty value removes the key or flag together with the placeholder.
     */
    private static String regex = "([\\?|\\&|\\/]+\\w+=+\\$\\{\\w+[ \\w+]*\\})|((?<!\\S)-+\\w+[ |=]+\\$\\{\\w+[ \\w+]*\\})|(\\$\\{\\w+[ \\w+]*\\})";


    /**
     * Replaces the names of input parameters found <code>content</code> by their values
     * found in <code>params</code>
     *
     * @param content
     * @return
     */
    public static String replaceInputParameters(final String content, final List<InputParam> params) {
        return replaceInputParameters(content, params, null, false);
    }

    /**
     * Replaces the names of input parameters found <code>content</code> by their values
     * found in <code>params</code> for URL strings (so the values are going to be URL enconded)
     *
     * @param content
     * @return
     */
    public static String replaceURLInputParameters(final String content, final List<InputParam> params) {
        return replaceInputParameters(content, params, null, true);
    }

    /**
     * Replaces the names of input parameters found <code>content</code> by their values
     * found in <code>params</code>, except those found in <code>ignoreParameters</code>
     *
     * @param content
     * @return
     */
    public static String replaceInputParameters(final String content, final List<InputParam> params,
                                                final List<String> ignoreParameters) {

        return replaceInputParameters(content, params, ignoreParameters, false);
    }

    /**
     * Replaces the names of input parameters found <code>content</code> by their values
     * found in <code>params</code>, except those found in <code>ignoreParameters</code>
     * for URL strings (so the values are going to be URL enconded)
     *
     * @param content
     * @return
     */
    public static String replaceURLInputParameters(final String content, final List<InputParam> params,
                                                   final List<String> ignoreParameters) {

        return replaceInputParameters(content, params, ignoreParameters, true);
    }

    /**
     * Replaces the names of input parameters found <code>content</code> by their values
     * found in <code>params</code>, except those found in <code>ignoreParameters</code>
     * for URL strings only if isURL is true (so the values are going to be URL enconded)
     *
     * @param content
     * @param params
     * @param ignoreParameters
     * @param isURL
     * @return
     */
    public static String replaceInputParameters(String content, final List<InputParam> params,
                                                final List<String> ignoreParameters, final boolean isURL) {
        Pattern pattern;

        // A null or empty params list returns content untouched, even when content is null.
        if (params == null || params.isEmpty()) {
            return content;
        }
        log.debug("Input parameters sent, about to replace place holders by their values");
        log.debug("Initial content: " + content);
        if (content != null && content.contains("${")) {
            for (final InputParam p : params) {
                final String name = p.getName();
                if (StringUtils.isNotBlank(name)) {

                    // A null ignore list means every named parameter is replaced.
                    if ((ignoreParameters != null && !ignoreParameters.contains(name)) || ignoreParameters == null) {
                        // A null value becomes "", which sends the parameter down the removal path
                        // in replaceParameter.
                        String value = (p.getValue() != null) ? p.getValue().trim() : "";

                        if (p.getArray() != null) {
                            // TODO write here handling for input param lists
                        }

                        if (value != null) {
                            if (isURL) {

                                try {
                                    if (value.contains("/")){
                                        String[] splited = value.split("/");
                                        StringBuilder valueBuilder = new StringBuilder();
                                        int index = 0;
                                        for(String s : splited) {
                                            if (!s.equalsIgnoreCase("http:") && !s.equalsIgnoreCase("https:")) {
                                                s = URLEncoder.encode(s, CHAR_SET);
                                                valueBuilder.append(s).append("/");
                                            }else if (StringUtils.isNotBlank(s) && index == 0 ) {
                                                valueBuilder.append(s).append("/");
                                            }
                                            index++;
                                        }
                                        // Drops the separator appended after the last segment.
                                        if (valueBuilder.length() > 0) valueBuilder.deleteCharAt(valueBuilder.length() - 1);
                                        value = valueBuilder.toString();
                                    }
                                    else {
                                        value = URLEncoder.encode(value, CHAR_SET);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    log.error("Caught UnsupportedEncodingException during replace input parameters.", e);
                                }

                            }

                            pattern = Pattern.compile(regex);

                            content = replaceParameter(content, content, name, value, pattern);

                        }
                    }
                }
            }
        }
        log.debug("Content was changed to: " + content);
        return content;
    }

    /**
     * Replaces the <code>name</code> place holder in <code>str</code> by its <code>value</code>
     *
     * @param str
     * @param newStr
     * @param name
     * @param value
     * @return
     */
    private static String replaceParameter(final String str, String newStr, String name, final String value, final Pattern pattern ) {

        if (name.startsWith("$")) {
            name = SCAPE_CHAR + name;
        }

        // A blank value removes the first regex match that contains the placeholder, with its key=
        // or flag prefix. String.replace is global, so every identical copy of that matched text
        // goes too. If nothing matches, str is returned unchanged.
        if (StringUtils.isBlank(value)) {
            Matcher matcher = pattern.matcher(str);
            boolean isFound = false;
            while (matcher.find()) {
                String strMatch = matcher.group();
                log.debug("strMatch = " + strMatch);

                if (strMatch.contains("${" + name + "}")) {
                    newStr = str.replace(strMatch, "");
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                newStr = str;
            }
        }else {
            // Literal replacement of every occurrence, so "$" or "\" in the value needs no
            // escaping.
            newStr = str.replace("${" + name + "}", value);
        }

        log.debug("str was changed from: [" + str + "] to [" + newStr + "]");

        return newStr;
    }


    /**
     * Replaces the contents of successMessage field if found on <code>action</code>
     *
     * @param action
     */
    public static void replaceSuccessMessage(final Action action) {
        String replaced;

        // The action changes only when the message has a placeholder and there are input
        // parameters.
        if (action != null && StringUtils.isNotBlank(action.getSuccessMessage()) &&
                action.getSuccessMessage().contains("${") && action.getInputParamList() != null && action.getInputParamList().size() > 0) {
            log.debug("Replacing placeholders on successMessage field.");
            replaced = replaceInputParameters(action.getSuccessMessage(), action.getInputParamList());
            action.setSuccessMessage(replaced);
        }
    }

    /**
     * Replaces the contents of error condition messages if found on <code>errors</code>
     *
     * @param errors
     */
    public static List<ErrorCondition> replaceErrorConditionMessages(List<ErrorCondition> errors, List<InputParam> inputParams) {
        String replaced;

        // Returns null, not the list, when either list is null or empty. Otherwise it returns the
        // same list, with messages changed in place.
        if (errors != null && errors.size() > 0 && inputParams != null && inputParams.size() > 0) {
            log.debug("Replacing placeholders on error condition message fields.");
            for (ErrorCondition ec : errors) {
                if (StringUtils.isNotBlank(ec.getMessage()) && ec.getMessage().contains("${")){
                    replaced = replaceInputParameters(ec.getMessage(), inputParams);
                    ec.setMessage(replaced);
                }
            }
            return errors;
        }
        return null;
    }

    /**
     * Replaces the script name place holder by the desired location/name, surrounded by ""
     *
     * @param content
     * @param scriptLocation
     * @return
     */
    public static String replaceScriptName(String content, String scriptLocation) {
        log.debug("About to replace script name place holder " + SCRIPT_NAME_HOLDER + " by " + scriptLocation);
        log.debug("Initial content: " + content);

        // the location must not be blank or null
        if (StringUtils.isNotBlank(scriptLocation)) {
            if (scriptLocation.contains(SCAPE_CHAR)) {
                // if the script location contains \ char, replace it by \\
                scriptLocation = scriptLocation.replace(SCAPE_CHAR, SCAPE_CHAR + SCAPE_CHAR);
            }

            // replaceAll reads backslashes in the replacement as escapes, which is why they are
            // doubled above. "C:\dir\s.sh" lands in content as "C:\dir\s.sh", wrapped in quotes.
            // content must be non-null whenever scriptLocation is not blank.
            String newValue = "\"" + scriptLocation + "\"";
            content = content.replaceAll("\\$\\{" + SCRIPT_NAME_HOLDER + "\\}", newValue);
        }
        log.debug("Content was changed to: " + content);
        return content;
    }

    /**
     * Replaces the script name place holder by the desired location/name in <code>script</code>
     *
     * @param content
     * @param script
     * @return
     */
    public static String replaceScriptName(final String content, final Script script) {
        // The separator is two backslash characters, and after the doubling in the other overload
        // they stay two in the result. For example, "D:\x" and "a.bat" give "D:\x\\a.bat". script
        // must not be null.
        String scriptLocation = script.getExecDir() + SCAPE_CHAR + SCAPE_CHAR + script.getName();
        return replaceScriptName(content, scriptLocation);
    }

    /**
     * Replaces the names of output parameters found <code>content</code> by their values
     * found in <code>params</code>
     *
     * @param content
     * @return
     */
    public static String replaceOutputParameters(String content, final List<OutputParam> params) {

        // Only a null list is a no-op. A list with any named entry needs non-null content. A null
        // filter value becomes "", which erases the placeholder.
        if (params == null) {
            return content;
        }
        log.debug("Output parameters sent, about to replace place holders by their values");
        for (final OutputParam p : params) {
            final String name = p.getName();
            final String value = (p.getFilterValue() != null) ? p.getFilterValue().trim() : "";
            if (StringUtils.isNotBlank(name) && value != null) {
                // The name goes into the pattern unquoted, so regex metacharacters in it act as
                // pattern syntax. The value is quoted, so "$" and "\" are copied literally.
                content = content.replaceAll("\\$\\{" + name + SCAPE_CHAR + "}", Matcher.quoteReplacement(value));
            }
        }
        return content;
    }


    /**
     * Expands $NAME for LINUX and %NAME% for WINDOWS from environment variables, then system
     * properties. The command is changed in place and returned. A null OS type is a no-op;
     * otherwise execDir must be non-null.
     */
    public static CliCommand replaceExecutionDirectoryVariables(final CliCommand cliCmd) throws ActionException {
        String regex = "", executionDir, result;
        Pattern pattern;
        Matcher matcher;

        String variable, value, matchGrp;
        int start, end, sub;

        if (cliCmd.getOsType() == null) {
            return cliCmd;
        }


        switch (cliCmd.getOsType()) {
            case LINUX:
                // The lazy name run plus the required end-or-terminator group forces the whole
                // name to be taken, and group 3 holds the terminator, if any. For example,
                // "$APP_HOME/bin" matches "$APP_HOME/", with group 3 "/".
                regex = "(?i)(\\$)([a-zA-Z0-9._-]+?)($|[^$a-zA-Z0-9._-])";

                // ~ is always replaced by user.home
                if (cliCmd.getExecDir().contains("~")) {
                    log.debug("Replacing ~ by user.home");
                    // Runs of ~ collapse to one and become $user.home. The loop below resolves it
                    // through the system property lookup when no environment variable has that
                    // name. When ~ starts the path, the final trim drops the leading space.
                    cliCmd.setExecDir(cliCmd.getExecDir().replaceAll("~+","~").replace("~", " $user.home"));
                    log.debug("Replaced: " + cliCmd.getExecDir());
                }

                break;
            case WINDOWS:
                // Group 3 is always the closing %, so sub is 1 and "%TEMP%" yields the variable
                // TEMP.
                regex = "(?i)(%.*?)(.+?)(%)";
                break;
            default:
                break;
        }

        executionDir = cliCmd.getExecDir();
        pattern = Pattern.compile(regex);

        matcher = pattern.matcher(executionDir);
        result = executionDir;
        // Matches are found in the original executionDir while replacements accumulate in result,
        // so start and end stay valid.
        while (matcher.find()) {

            start = matcher.start();

            end = matcher.end();

            //access the matched expression
            matchGrp = matcher.group();

            //access the variable, without the character that ends it, if any
            sub = matcher.group(3).length();
            // start + 1 skips the leading $ or %.
            variable = executionDir.substring(start + 1, end - sub);
            value = System.getenv(variable);
            log.debug("Variable: " + variable + "  value: " + value);

            // try also with system properties
            if (value == null) {
                log.debug("Looking for System Property: " + variable);
                value = System.getProperty(variable);
            }
            // Variables with neither an environment value nor a property stay as written.
            if (value != null) {
                // Backslashes in the value become forward slashes on both OS types.
                value = value.replaceAll("\\\\", "/");

                if (cliCmd.getOsType() == OS.LINUX) {
                    // The match is reused as a regex, so $ is escaped and the terminator is cut
                    // off. "$APP_HOME/" becomes the pattern \$APP_HOME, and every occurrence is
                    // replaced.
                    matchGrp = matchGrp.replace("$", "\\$");

                    matchGrp = matchGrp.substring(0, matchGrp.length() - sub);
                    log.debug("sRes = " + matchGrp);
                }

                log.debug("Variable = " + variable + " System value = " + value);

                result = result.replaceAll(matchGrp, value);

            }
        }
        log.debug("Execution directory: " + result.trim());
        cliCmd.setExecDir(result.trim());
        return cliCmd;
    }

    /**
     * Same expansion as the CliCommand overload, applied to the script's execDir.
     */
    public static Script replaceExecutionDirectoryVariables(final Script script) throws ActionException {
        String regex = "", executionDir, result;
        Pattern pattern;
        Matcher matcher;

        String variable, value, matchGrp;
        int start, end, sub;

        if (script.getOsType() == null) {
            log.debug("OsType not sent.");
            return script;
        }


        switch (script.getOsType()) {
            case LINUX:
                regex = "(?i)(\\$)([a-zA-Z0-9._-]+?)($|[^$a-zA-Z0-9._-])";

                // ~ is always replaced by user.home
                if (script.getExecDir().contains("~")) {
                    log.debug("Replacing ~ by user.home");
                    script.setExecDir(script.getExecDir().replaceAll("~+","~").replace("~", " $user.home"));
                    log.debug("Replaced: " + script.getExecDir());
                }

                break;
            case WINDOWS:
                regex = "(?i)(%.*?)(.+?)(%)";
                break;
            default:
                break;
        }

        executionDir = script.getExecDir();
        log.debug("Initial execution dir: " + executionDir);
        pattern = Pattern.compile(regex);

        matcher = pattern.matcher(executionDir);
        result = executionDir;
        while (matcher.find()) {

            start = matcher.start();

            end = matcher.end();

            //access the matched expression
            matchGrp = matcher.group();

            //access the variable, without the character that ends it, if any
            sub = matcher.group(3).length();
            variable = executionDir.substring(start + 1, end - sub);
            value = System.getenv(variable);
            log.debug("Variable: " + variable + "  value: " + value);

            // try also with system properties
            if (value == null) {
                log.debug("Looking for System Property: " + variable);
                value = System.getProperty(variable);
            }
            if (value != null) {
                value = value.replaceAll("\\\\", "/");

                if (script.getOsType() == OS.LINUX) {
                    matchGrp = matchGrp.replace("$", "\\$");

                    matchGrp = matchGrp.substring(0, matchGrp.length() - sub);
                    log.debug("sRes = " + matchGrp);
                }

                log.debug("Variable = " + variable + " System value = " + value);

                result = result.replaceAll(matchGrp, value);

            }
        }
        log.debug("Execution directory: " + result.trim());
        script.setExecDir(result.trim());
        return script;
    }


}
