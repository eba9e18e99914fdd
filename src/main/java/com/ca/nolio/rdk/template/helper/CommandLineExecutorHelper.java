/*
 * Turns action definitions into a ready-to-run CliCommand and then runs it as an operating system
 * process. A CLIAction goes through prepareCLICommand, and a ScriptAction goes through the
 * PowerShell branch or through createScripts and feedCliCommand. In both cases input parameter
 * placeholders are replaced, script bodies are written to temporary files, and the command,
 * working directory, environment, timeout and output location are set for the current OS.
 * executeCommand is meant to be called on the built object: it runs the command through Apache
 * Commons Exec and captures stdout and stderr into an ExecutionResult. It can also write stdout to
 * a file through createOutputLocationFile.
 */
package com.ca.nolio.rdk.template.helper;

import com.ca.nolio.rdk.dto.CLIAction;
import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.EnvVariable;
import com.ca.nolio.rdk.dto.ExecutionResult;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.Option;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;
import com.ca.nolio.rdk.dto.StreamCollector;
import com.ca.nolio.rdk.dto.exception.ActionException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.exec.DefaultExecutor;
import org.apache.commons.exec.ExecuteException;
import org.apache.commons.exec.ExecuteWatchdog;
import org.apache.commons.exec.Executor;
import org.apache.commons.exec.PumpStreamHandler;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.log4j.Logger;

/**
 * CommandLineExecutorHelper is an helper class that executes the CliCommand object and returns the result
 */
public class CommandLineExecutorHelper {
    /**
     * Prefix that createScripts and verifyWinCommand add to Windows commands; disablingEcho
     * matches the same literal. The trailing space is part of the match, so "cmd /c" without a
     * space counts only in the contains checks.
     */
    public static final String WIN_CMD = "cmd /c ";
    private static Logger log = Logger.getLogger(CommandLineExecutorHelper.class);
    private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

    /**
     * Runs the command synchronously and returns its exit code and captured output. A non-zero
     * exit code arrives as an ExecuteException and is still returned as a normal result. A
     * watchdog kill is raised as an Exception instead, and a null command returns exit code -1
     * without starting any process.
     */
    public static ExecutionResult executeCommand(CliCommand cliCmd) throws ExecuteException, IOException, InterruptedException, Exception {
        log.debug("Command to execute  : " + cliCmd.getCommand());
        log.debug("Script content  : " + cliCmd.getScriptContent());
        log.debug("Execution directory : " + cliCmd.getExecDir());
        ExecutionResult result = new ExecutionResult();
        StreamCollector standardOutput = new StreamCollector();
        StreamCollector standardError = new StreamCollector();
        PumpStreamHandler streamHandler = new PumpStreamHandler(standardOutput, standardError);
        CommandLine cmdLine = null;
        // No entries are added, so the parse step gets no substitution values from this method.
        Map<String, String> substitutionMap = new HashMap<>();
        if (cliCmd.getCommand() != null) {
            String cmd = disablingEcho(cliCmd);
            // Collapses doubled quotes left after echo handling, for example cmd /c ""C:\a
            // b\run.bat"" becomes cmd /c "C:\a b\run.bat". This keeps the quoted path as one
            // argument when parsed.
            if(cmd.contains("\"\"")){
                cmd = cmd.replaceAll("\"\"", "\"");
                log.debug("Replacing \"\": " + cmd);
            }
            // Splits the string on whitespace into an executable and arguments, keeping quoted
            // sections together.
            cmdLine = CommandLine.parse(cmd, substitutionMap);
            log.debug("About to execute: " + cmdLine.toString());
            ExecuteWatchdog watchdog = null;
            Executor executor = new DefaultExecutor();
            // With a blank directory no working directory is set, so the child starts in the
            // executor's default directory.
            if (StringUtils.isNotBlank(cliCmd.getExecDir())) {
                executor.setWorkingDirectory(cliCmd.getExecDirFile());
            }
            // A watchdog is used only when the caller waits and the timeout is positive. The
            // timeout is in seconds, so 30 becomes a 30000 ms watchdog; otherwise execute blocks
            // with no time limit.
            if (cliCmd.getWaitForProcessToFinish() && cliCmd.getTimeout() > 0) {
                //Execute executedCommands using Watchdog to manage timeout
                watchdog = new ExecuteWatchdog(cliCmd.getTimeout() * 1000);
                executor.setWatchdog(watchdog);
                log.debug("Execute executedCommands using Watchdog to manage timeout");
            }
            // Must be set before execute so the child's stdout and stderr are pumped into the two
            // collectors read below.
            executor.setStreamHandler(streamHandler);
            Integer exitCode = null;
            try {
                // The environment map fully replaces the child's environment. This is why the
                // builders copy System.getenv() into it before adding script variables.
                exitCode = executor.execute(cmdLine, cliCmd.getEnvVariables());
            } catch (ExecuteException ee) {
                log.error("Caught execution exception while executing executedCommands line. ", ee);
                if (watchdog != null && watchdog.killedProcess()) {
                    throw new Exception("Execution stopped due to timeout duration (" + cliCmd.getTimeout() + " seconds)", ee);
                }
                // Failure path: the exit code and both streams are recorded, and the output file
                // is written exactly as on success, so callers decide what a non-zero code means.
                exitCode = ee.getExitValue();
                result.setExitCode(exitCode);
                result.setStandardError(standardError.getLines().toString());
                result.setStandardOutput(standardOutput.getLines().toString());
                log.debug("Output Location: " + cliCmd.getOutputLocation());
                if(StringUtils.isNotBlank(cliCmd.getOutputLocation())) {
                    createOutputLocationFile(cliCmd.getOutputLocation(), result.getStandardOutput(), cliCmd.getOverwriteOutput());
                }
                return result;
            } catch (IOException ioe) {
                log.error("Caught IO exception while executing executedCommands line");
                throw new Exception("IO exception while executing executedCommands line:" + ioe.getMessage(), ioe);
            }

            // A destroyed process can still end with a success code. This check reports that case
            // as a timeout too.
            if (watchdog != null && watchdog.killedProcess()) {
                throw new Exception("Execution stopped due to timeout duration (" + cliCmd.getTimeout() + " seconds)");
            }
            result.setExitCode(exitCode);
            result.setStandardError(standardError.getLines().toString());
            result.setStandardOutput(standardOutput.getLines().toString());
            log.debug("Output Location: " + cliCmd.getOutputLocation());
            if(StringUtils.isNotBlank(cliCmd.getOutputLocation())) {
                createOutputLocationFile(cliCmd.getOutputLocation(), result.getStandardOutput(), cliCmd.getOverwriteOutput());
            }
            return result;
        } else {
            // Null command: nothing is executed, and the -1 plus message lets callers tell this
            // apart from a real exit code.
            result.setExitCode(-1);
            result.setStandardError("Command can not be null");
        }
        return result;
    }

    private static String disablingEcho(CliCommand cliCmd) {
        String cmd = cliCmd.getCommand();
        if (SystemUtils.IS_OS_WINDOWS) {
            // The quoted form is tested first because it also starts with the unquoted prefix.
            // This branch additionally collapses doubled quotes after the insertion.
            // String.replace changes every occurrence of the prefix, not only the leading one.
            if (cliCmd.getCommand().startsWith("cmd /c \"")) {
                String disableOutputCmd = "@echo off && \"";
                cmd = cmd.replace("cmd /c \"", "cmd /c " + disableOutputCmd);
                if(cmd.contains("\"\"")){
                    cmd = cmd.replaceAll("\"\"", "\"");
                }
                log.debug("Disable echo1: " + cmd);
            } else if (cliCmd.getCommand().startsWith("cmd /c ")) {
                String disableOutputCmd = "@echo off && ";
                cmd = cmd.replace("cmd /c ", "cmd /c " + disableOutputCmd);
                log.debug("Disable echo2: " + cmd);
            }
        } else if (SystemUtils.IS_OS_UNIX) {
        }
        return cmd;
    }

    /*
     * Builds a prompt-like line: the canonical execution directory (or a line
     * separator when there is none), followed by ">" and the command line.
     */
    private static String buildPromptLine(final File execDirFile, final String commandLine) {
        String execDir;
        try {
            // getCanonicalPath resolves ".", ".." and links, so the same directory always prints
            // the same way.
            execDir = execDirFile != null ? execDirFile.getCanonicalPath() : "" + System.getProperty("line.separator");
            return execDir + ">" + commandLine;
        } catch (IOException e) {
            log.error("Error during output filtering step (canonical path of execution directory):", e);
            // Returns null when the canonical path cannot be resolved, so any caller must handle a
            // null line.
            return null;
        }
    }

    /**
     * Writes content to outputLocation, creating the file if it is missing. Creation failures are
     * only logged, and the write that follows then fails and raises ActionException. createNewFile
     * does not create parent directories, so a path whose directory is missing ends in that
     * exception.
     */
    public static void createOutputLocationFile(String outputLocation, String content, boolean overwriteOutput) throws ActionException {
        File outputDirs = new File(outputLocation);
        if (!outputDirs.exists()) {
            try {
                outputDirs.createNewFile();
            } catch (SecurityException se) {
                log.error("Caught security exception while creating output location: " + outputLocation);
            } catch (IOException e) {
                log.error("Caught IO exception while creating output location: " + outputLocation);
            }
        } else {
            log.debug("File exists, output is about to be overwritten.");
        }
        // The second argument is the append flag. overwriteOutput=true truncates the file, and
        // false appends the new output after the existing content.
        try(FileWriter fw = new FileWriter(outputDirs, !overwriteOutput)) {
            fw.write(content);
            fw.flush();
        } catch (IOException e) {
            log.error("Caught IO exception during writing to file. ", e);
            throw new ActionException("Caught IO exception during writing to file: " + e.getMessage(), e);
        }
    }

    /**
     * Picks the CLI command whose OS type matches the running OS, for a null or DEFAULT_OS shell
     * type only. When several entries match, the last one wins. With no match, the result has no
     * command and executeCommand answers with exit code -1. The returned object is the action's
     * own CliCommand, changed in place by prepareCLICommand.
     */
    public static CliCommand getExecutionCommand(CLIAction action) throws ActionException {
        CliCommand cliCommand = new CliCommand();
        if (((action.getShellType() != null && action.getShellType() == Shell.DEFAULT_OS) || action.getShellType() == null) && action.getCliCommands() != null) {
            for (CliCommand cli : action.getCliCommands()) {
                // SystemUtils.IS_OS_LINUX is true only on Linux, so other Unix-like systems match
                // no LINUX entry here.
                if (SystemUtils.IS_OS_LINUX && cli.getOsType() != null && cli.getOsType() == OS.LINUX) {
                    cliCommand = prepareCLICommand(cli, action.getInputParamList());
                } else if (SystemUtils.IS_OS_WINDOWS && cli.getOsType() != null && cli.getOsType() == OS.WINDOWS) {
                    cliCommand = prepareCLICommand(cli, action.getInputParamList());
                }
            }
        }
        return cliCommand;
    }

    /**
     * Builds the command for a ScriptAction: PowerShell scripts become a wrapper .ps1 run by
     * Powershell.exe, and DEFAULT_OS scripts go through createScripts. Both paths finish by
     * replacing placeholders in the execution directory.
     */
    public static CliCommand getExecutionCommand(ScriptAction action) throws ActionException {
        CliCommand cliCommand = new CliCommand();
        if (action.getShellType() != null && action.getShellType() == Shell.POWERSHELL) {
            //Write PowerShell script into temporary file
            if (action.getPowerShellScript() != null && action.getPowerShellScript().getExecDir() != null) {

            }
            if (action.getPowerShellScript() != null && action.getPowerShellScript().getContent() != null) {

            }
            if (action.getPowerShellScript() != null) {
                String content = ReplacementsHelper.replaceInputParameters(action.getPowerShellScript().getContent(), action.getInputParamList());
                cliCommand.addScriptContent(content);
                cliCommand.setExecDir(action.getPowerShellScript().getExecDir());
                if (action.getPowerShellScript().getExecutionTimeout() != null) {
                    cliCommand.setTimeout(action.getPowerShellScript().getExecutionTimeout());
                } else {
                    // A missing execution timeout defaults to 30 seconds.
                    cliCommand.setTimeout(30);
                }
                // Defaults come first so a user option with the same key replaces them. Because
                // the map is a HashMap, the order of options on the command line is not fixed.
                Map<String, String> optionsMap = new HashMap<>();
                optionsMap.put("-ExecutionPolicy", "Bypass");
                optionsMap.put("-OutputFormat", "Text");
                String name = null;
                String value = null;
                if (action.getPowerShellScript().getOptions() != null && !action.getPowerShellScript().getOptions().isEmpty()) {
                    for (Option op : action.getPowerShellScript().getOptions()) {
                        name = ReplacementsHelper.replaceInputParameters(op.getName(), action.getInputParamList());
                        value = ReplacementsHelper.replaceInputParameters(op.getValue(), action.getInputParamList());
                        // An option whose name or value is null after replacement is skipped. A
                        // name without a dash gets one, so NoProfile becomes -NoProfile.
                        if (name != null && value != null) {
                            if (name.startsWith("-")) {
                                optionsMap.put(name, value);
                            } else {
                                optionsMap.put("-" + name, value);
                            }
                        }
                    }
                }
                StringBuilder psOptions = new StringBuilder(" Powershell.exe ");
                for (String option : optionsMap.keySet()) {
                    psOptions.append(option).append(" ");
                    psOptions.append(optionsMap.get(option)).append(" ");
                }
                psOptions.append("-f ");
                // The header sets the host buffer to 2000 by 150 before the script runs. The
                // footer makes the wrapper exit with $lastexitcode, so the inner Powershell.exe
                // exit code becomes the process exit code.
                final String psHeader = "$host.UI.RawUI.BufferSize = new-object System.Management.Automation.Host.Size(2000,150)";
                final String psFooter = "exit $lastexitcode";
                // Two temporary files: the first holds the user script, and the second is a
                // wrapper that calls Powershell.exe with the same options on the first. The
                // command runs the wrapper.
                String pathToPowerShellCommand = ScriptFileHelper.generateTempScriptFile(content, null, null, ".ps1");
                String pathToFileCommand = ScriptFileHelper.generateTempScriptFile(psOptions.toString() + pathToPowerShellCommand, psHeader, psFooter, ".ps1");
                cliCommand.setCommand(psOptions.toString() + pathToFileCommand);
                //If Output File Location exists then write the output in that file.
                String outputLocation = null;
                if (action.getInputParamList() != null && !action.getInputParamList().isEmpty()) {
                    for (InputParam param : action.getInputParamList()) {
                        // The parameter name is compared case-insensitively, and the first match
                        // wins.
                        if (param.getName().equalsIgnoreCase("Output File Location")) {
                            outputLocation = param.getValue();
                            break;
                        }
                    }
                }
                cliCommand.setOutputLocation(outputLocation);
            }
        } else if (action.getShellType() != null && action.getShellType() == Shell.DEFAULT_OS) {
            String supportedOss = "";
            // Starts from a copy of the current process environment, because the child gets only
            // this map. feedCliCommand then adds script variables on top.
            Map<String, String> envVariables = new HashMap<>();
            if (System.getenv() != null) {
                envVariables.putAll(System.getenv());
            }
            String outputLocation = null;
            if (action.getInputParamList() != null && !action.getInputParamList().isEmpty()) {
                for (InputParam param : action.getInputParamList()) {
                    if (param.getName().equalsIgnoreCase("Output File Location")) {
                        outputLocation = param.getValue();
                        break;
                    }
                }
            }
            if (action.getScripts() != null) {
                cliCommand = createScripts(action.getScripts(), action.getInputParamList(), cliCommand, outputLocation, envVariables);
                // An empty command after createScripts means no script matched the running OS. The
                // exception lists each script's OS type, comma-separated. A null script list skips
                // this check and returns a command-less CliCommand.
                if (StringUtils.isEmpty(cliCommand.getCommand())) {
                    String currentOs = System.getProperty("os.name");
                    for (Script script : action.getScripts()) {
                        supportedOss += (supportedOss.isEmpty() ? "" : ", ") + script.getOsType();
                    }
                    throw new ActionException("This action does not support your OS: " + currentOs + ". Supported OSs: " + supportedOss);
                }
            }
        }

        // Runs for every branch, so the PowerShell exec dir set earlier still gets its
        // placeholders replaced here.
        String execDir = ReplacementsHelper.replaceInputParameters(cliCommand.getExecDir(), action.getInputParamList());
        cliCommand.setExecDir(execDir);
        return cliCommand;
    }

    /**
     * Feeds each script whose OS type matches the running OS into the same CliCommand. With
     * several matches, each later script overwrites the command, directory, timeout and flags,
     * while envVariables is shared and accumulates variables from all of them. A null map is
     * replaced by an empty one.
     */
    public static CliCommand createScripts(List<Script> scripts, List<InputParam> params, CliCommand cliCommand, String outputLocation, Map<String, String> envVariables) throws ActionException {
        if (null == envVariables) {
            envVariables = new HashMap<>();
        }

        for (Script script : scripts) {
            if (script.getOsType() != null && script.getOsType() == OS.LINUX) {
                if (SystemUtils.IS_OS_LINUX) {
                    // With an explicit command, the script body is written to a temporary file and
                    // that file name is passed to replaceScriptName, so the command can refer to
                    // the generated script.
                    if (StringUtils.isNotBlank(script.getCommand())) {
                        String cmd = ReplacementsHelper.replaceInputParameters(script.getCommand(), params);
                        String scriptFileName = ScriptFileHelper.generateTempScriptFile(ReplacementsHelper.replaceInputParameters(script.getContent(), params), null, null, ".sh");
                        cmd = ReplacementsHelper.replaceScriptName(cmd, scriptFileName);
                        cliCommand = feedCliCommand(cliCommand, script, params, envVariables, outputLocation, "", ".sh", cmd);
                    } else {
                        cliCommand = feedCliCommand(cliCommand, script, params, envVariables, outputLocation, "", ".sh", null);
                    }
                }


            } else if (script.getOsType() != null && script.getOsType() == OS.WINDOWS) {
                if (SystemUtils.IS_OS_WINDOWS) {
                    String winExt = ".bat";
                    // Keep the default extension when the script name has none
                    if (script.getName() != null && script.getName().lastIndexOf(".") >= 0) {
                        winExt = script.getName().substring(script.getName().lastIndexOf("."));
                    }
                    log.debug("Script Name: " + script.getName());
                    if (StringUtils.isNotBlank(script.getCommand())) {
                        String cmd = ReplacementsHelper.replaceInputParameters(script.getCommand(), params);
                        String scriptFileName = ScriptFileHelper.generateTempScriptFile(ReplacementsHelper.replaceInputParameters(script.getContent(), params), null, null, winExt);
                        cmd = ReplacementsHelper.replaceScriptName(cmd, scriptFileName);
                        // The prefix is added only when the command does not already contain "cmd
                        // /c" anywhere, which avoids a second prefix.
                        String prefix = cmd.contains("cmd /c") ? "" : WIN_CMD;
                        cliCommand = feedCliCommand(cliCommand, script, params, envVariables, outputLocation, prefix, winExt, cmd);
                    } else {
                        cliCommand = feedCliCommand(cliCommand, script, params, envVariables, outputLocation, WIN_CMD, winExt, null);
                    }
                }
            }
        }
        return cliCommand;
    }

    /**
     * Copies one script's settings onto cliCommand and returns the same instance. It adds the
     * script's environment variables to the shared map, skipping a null name or a null replaced
     * value. The command is the explicit command if it is non-blank, otherwise the temporary
     * script path, each preceded by cmdPrefix. For example, a Windows script without a command
     * becomes "cmd /c " followed by the script file path.
     */
    private static CliCommand feedCliCommand(CliCommand cliCommand, Script script, List<InputParam> params, Map<String, String> envVariables, String outputLocation, String cmdPrefix, String ext, String command) throws ActionException {
        String content = ReplacementsHelper.replaceInputParameters(script.getContent(), params);
        String scriptFileName = ScriptFileHelper.generateTempScriptFile(content, null, null, ext);
        if (script.getEnvVariables() != null) {
            for (EnvVariable v : script.getEnvVariables()) {
                String name = null;
                String value = null;
                if (v.getName() != null) {
                    name = ReplacementsHelper.replaceInputParameters(v.getName(), params);
                    value = ReplacementsHelper.replaceInputParameters(v.getValue(), params);
                }
                if (name != null && value != null) {
                    envVariables.put(name, value);
                }
            }
        }
        if (StringUtils.isNotBlank(command)) {
            if(command.startsWith("\"")){
                cliCommand.setCommand(cmdPrefix + command);
            } else {
                cliCommand.setCommand(cmdPrefix + command);
            }
        } else {
            if (scriptFileName.startsWith("\"")) {
                cliCommand.setCommand(cmdPrefix + scriptFileName);
            } else {
                cliCommand.setCommand(cmdPrefix + scriptFileName);
            }
        }
        cliCommand.addScriptContent(content);
        cliCommand.setExecDir(script.getExecDir());
        cliCommand.setEnvVariables(envVariables);
        cliCommand.setTimeout(script.getTimeout());
        cliCommand.setOverwriteOutput(script.getOverwriteOutput());
        cliCommand.setOutputLocation(outputLocation);
        cliCommand.setWaitForProcessToFinish(script.isWaitForProcess());
        return cliCommand;
    }

    /**
     * Replaces placeholders in the command, adds the Windows prefix when needed, and gives the
     * command a full copy of the process environment. When a script is attached, createScripts
     * rebuilds the command around a generated script file. The CliCommand passed in is changed and
     * returned.
     */
    public static CliCommand prepareCLICommand(CliCommand cliCmd, List<InputParam> params) throws ActionException {
        String commandLine = ReplacementsHelper.replaceInputParameters(cliCmd.getCommand(), params);
        commandLine = verifyWinCommand(commandLine, cliCmd.getOsType());
        cliCmd.setCommand(commandLine);

        Map<String, String> envVariables = new HashMap<>();
        if (System.getenv() != null) {
            envVariables.putAll(System.getenv());
        }
        cliCmd.setEnvVariables(envVariables);

        if (cliCmd.getScript() != null) {

            // The script takes over the CLI command's directory, OS and already-prefixed command.
            // createScripts then finds "cmd /c" present and adds no second prefix.
            cliCmd.getScript().setExecDir(cliCmd.getExecDir());
            cliCmd.getScript().setOsType(cliCmd.getOsType());
            cliCmd.getScript().setCommand(cliCmd.getCommand());
            List<Script> scripts = new ArrayList<>();
            scripts.add(cliCmd.getScript());
            // outputLocation is passed as null here. The parameter loop below sets it again only
            // when an "Output File Location" parameter exists.
            cliCmd = createScripts(scripts, params, cliCmd, null, envVariables);
        }

        String executionDirectory = ReplacementsHelper.replaceInputParameters(cliCmd.getExecDir(), params);
        cliCmd.setExecDir(executionDirectory);
        String outputLocation = null;
        if (params != null && !params.isEmpty()) {
            for (InputParam param : params) {
                if (param.getName().equalsIgnoreCase("Output File Location")) {
                    outputLocation = param.getValue();
                    cliCmd.setOutputLocation(outputLocation);
                    break;
                }
            }
        }
        return cliCmd;
    }

    /**
     * Prepends "cmd /c " to Windows commands that do not already contain it. For example, dir
     * becomes cmd /c dir, and other OS types are returned unchanged. osType must be non-null,
     * since a switch on a null enum throws NullPointerException.
     */
    private static String verifyWinCommand(String cmd, OS osType) {
        switch (osType) {
            case WINDOWS:
                if (!cmd.startsWith(WIN_CMD) && !cmd.contains(WIN_CMD)) {
                    cmd = WIN_CMD + cmd;
                }

                break;
            default:
                break;
        }
        return cmd;
    }
}
