package com.ca.mongodb;

import com.ca.nolio.rdk.dto.CliCommand;
import com.ca.nolio.rdk.dto.ExecutionResult;
import com.ca.nolio.rdk.dto.FilterType;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OS;
import com.ca.nolio.rdk.dto.OutputParam;
import com.ca.nolio.rdk.dto.Script;
import com.ca.nolio.rdk.dto.ScriptAction;
import com.ca.nolio.rdk.dto.Shell;
import com.ca.nolio.rdk.dto.VarType;
import com.ca.nolio.rdk.dto.exception.ActionException;
import com.ca.nolio.rdk.template.helper.CommandLineExecutorHelper;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;
import com.nolio.platform.shared.api.ActionDescriptor;
import com.nolio.platform.shared.api.ActionResult;
import com.nolio.platform.shared.api.ParameterDescriptor;
import com.nolio.platform.shared.datamodel.Action;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Given an archived dump of Mongo entities, restore the database
 * 
 */
@ActionDescriptor(name = "MongoDB - Restore", description = "Restore a database into MongoDB with a specified file.", category = "MongoDB")
public class MongoDBRestore extends Action {

    private static final long serialVersionUID = 1L;

    private static final Logger log = Logger.getLogger(MongoDBRestore.class);

    private static final String SCAPE_CHAR = "\\";
    private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

    private List<InputParam> inputParameters = null;
    private List<OutputParam> outputParameters = null;
    private ExecutionResult execResult = null;

    @ParameterDescriptor(name = "Working Directory", description = "The working directory for the MongoDB server.", out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
    private String workingdirectory1;

    @ParameterDescriptor(name = "Host", description = "The host that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 20, defaultValueAsString = "")
    private String host2;

    /**
     * The initializer keeps the field at 27017 until setport3 is called, matching
     * defaultValueAsString.
     */
    @ParameterDescriptor(name = "Port", description = "The port that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 30, defaultValueAsString = "27017")
    private Integer port3 = 27017;

    @ParameterDescriptor(name = "Username", description = "The username to authenticate with the MongoDB server.", out = false, in = true, nullable = true, order = 40, defaultValueAsString = "")
    private String username4;

    @ParameterDescriptor(name = "Password", description = "The password to authenticate with the MongoDB server.", out = false, in = true, nullable = true, order = 50, defaultValueAsString = "")
    private String password5;

    @ParameterDescriptor(name = "Database", description = "The database to use.", out = false, in = true, nullable = true, order = 60, defaultValueAsString = "")
    private String database6;

    @ParameterDescriptor(name = "Collection", description = "The collection in the database to use.", out = false, in = true, nullable = true, order = 70, defaultValueAsString = "")
    private String collection7;
    
    @ParameterDescriptor(name = "Query", description = "The query to use on the MongoDB.", out = false, in = true, nullable = true, order = 80, defaultValueAsString = "")
    private String query8;
    
    @ParameterDescriptor(name = "Options", description = "Options that will be included on the command issued to MongoDB.", out = false, in = true, nullable = true, order = 90, defaultValueAsString = "")
    private String options9;
    
    @ParameterDescriptor(name = "Path", description = "The path to dump to import from.", out = false, in = true, nullable = true, order = 100, defaultValueAsString = "")
    private String path10;
    
    @ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
    private String executionoutput1;

	public String getworkingdirectory1() {
		return workingdirectory1;
	}

	public void setworkingdirectory1(String workingdirectory1) {
		this.workingdirectory1 = workingdirectory1;
	}

	public String gethost2() {
		return host2;
	}

	public void sethost2(String host2) {
		this.host2 = host2;
	}

	public Integer getport3() {
		return port3;
	}

	public void setport3(Integer port3) {
		this.port3 = port3;
	}

	public String getusername4() {
		return username4;
	}

	public void setusername4(String username4) {
		this.username4 = username4;
	}

	public String getpassword5() {
		return password5;
	}

	public void setpassword5(String password5) {
		this.password5 = password5;
	}

	public String getdatabase6() {
		return database6;
	}

	public void setdatabase6(String database6) {
		this.database6 = database6;
	}

	public String getcollection7() {
		return collection7;
	}

	public void setcollection7(String collection7) {
		this.collection7 = collection7;
	}

	public String getquery8() {
		return query8;
	}

	public void setquery8(String query8) {
		this.query8 = query8;
	}

	public String getoptions9() {
		return options9;
	}

	public void setoptions9(String options9) {
		this.options9 = options9;
	}

	public String getpath10() {
		return path10;
	}

	public void setpath10(String path10) {
		this.path10 = path10;
	}

	public String getexecutionoutput1() {
		return executionoutput1;
	}

	public void setexecutionoutput1(String executionoutput1) {
		this.executionoutput1 = executionoutput1;
	}

	/**
	 * Builds the command from getScriptAction and runs it. Any exception while building or running
	 * returns a failed result carrying the exception message, and output population is skipped.
	 * When the command does not wait, it runs on a separate thread that this method does not join.
	 */
	@Override
    public ActionResult execute() {

        try {
            CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());

            if (cliCommand.getWaitForProcessToFinish()) {
                execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
            } else {
                Thread thread = new Thread() {
                    public void run() {
                        try {
                            execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
                        } catch (Exception e) {
                            log.error("Caught exception during background process execution.", e);
                        }
                    }
                };
                thread.start();
            }

        } catch (Exception e) {
            log.error("Action execution failed.", e);
            return new ActionResult(false, e.getMessage());
        }

        populateOutputParameters(execResult);

        return getActionResult();
    }

    private void populateOutputParameters(ExecutionResult executionResult) {
        // A null or empty result returns early and leaves the output field untouched.
        if (executionResult == null) {
            return;
        } else if (executionResult.isEmpty()) {
            log.debug("Execution result is empty: skip populate parameters phasis!");
            return;
        }

        String paramValue = null;

        
        // Null or empty standard output skips the assignment, so executionoutput1 keeps what it
        // held before, which is null on a fresh instance.
        if (StringUtils.isNotEmpty(executionResult.getStandardOutput())) {
            String textToSearch = executionResult.getStandardOutput();
            // Captures the whole standard output
            String regexp = "[\\s\\S]*";
            try {
                // [\s\S] matches every character, line breaks included, so find() from position 0
                // always succeeds and m.group() is the entire standard output. A plain "." would
                // stop at the first newline. For "a\nb" the value is "a\nb", so paramValue is
                // never null here and String.valueOf never yields "null".
                Pattern p = Pattern.compile(regexp);
                Matcher m = p.matcher(textToSearch);

                if (m.find()) {
                    paramValue = m.group();
                }
                executionoutput1 = String.valueOf(paramValue);
            } catch (PatternSyntaxException pse) {
                log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", pse);
            } catch (Exception e) {
                log.error("Caught exception during populating output parameter: Execution Output", e);
            }
        }
    }

    private ActionResult getActionResult() {
        // The template is empty, so the success message is what the two replacement passes make of
        // an empty string. A failure in either pass turns the result into a failure.
        ActionResult result = null;
        try {
            String messageTemplate = "";
            result = new ActionResult(true, ReplacementsHelper.replaceOutputParameters(
                    ReplacementsHelper.replaceInputParameters(messageTemplate, getInput()), getOutput()));
        } catch (Exception e) {
            log.error("There was an error on the replacement of parameters", e);
            result = new ActionResult(false, e.getMessage());
        }
        return result;
    }

    private void createOutputLocationFile(String outputLocation, String outputLocationContent, Boolean overwriteOutput) throws ActionException {
        File outputFolder = new File(outputLocation);

        // Missing parent folders are created as well. A SecurityException from that call is
        // rethrown as ActionException.
        if (!outputFolder.exists()) {
            try {
                outputFolder.mkdirs();
            } catch (SecurityException e) {
                log.error("Caught security exception while creating output location: " + outputLocation);
                throw new ActionException("Security exception while creating output location: " + e.getMessage(), e);
            }
        }

        // For outputLocation "/tmp/out" on Linux this gives "/tmp/out/rdkScriptOutput.txt".
        String filePath = outputLocation + File.separator + SCRIPT_OUTPUT;
        try {
            // The second argument means append, so overwriteOutput true truncates the file and
            // false appends to it. A null overwriteOutput fails on unboxing with a
            // NullPointerException, which this catch does not handle.
            FileWriter fileWriter = new FileWriter(filePath, !overwriteOutput);
            fileWriter.write(outputLocationContent);
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            log.error("Caught IO exception during writing to file");
            throw new ActionException("IO exception during writing to file: " + e.getMessage(), e);
        }

    }

    private List<InputParam> getInput() {
        // The list is built once per instance and then reused, so it holds the field values from
        // the first call. Setters called afterwards do not change it.
        if (inputParameters == null) {
            inputParameters = new ArrayList<InputParam>();

            InputParam inputParam = null;

            // Each setName text matches a ${...} placeholder in getScripts, such as "Working
            // Directory" for the exec dir. Keep the two in step when renaming.
            inputParam = new InputParam();
            inputParam.setName("Working Directory");
            inputParam.setVariableName("workingdirectory");
            inputParam.setType(VarType.String);
            inputParam.setValue(workingdirectory1);
            inputParameters.add(inputParam);

            inputParam = new InputParam();
            inputParam.setName("Host");
            inputParam.setVariableName("host");
            inputParam.setType(VarType.String);
            inputParam.setValue(host2);
            inputParameters.add(inputParam);

            inputParam = new InputParam();
            inputParam.setName("Port");
            inputParam.setVariableName("port");
            inputParam.setType(VarType.Integer);
            // A null port leaves the value unset rather than the text "null". The default 27017
            // becomes "27017".
            if (port3 != null) {
                inputParam.setValue(String.valueOf(port3));
            }
            inputParameters.add(inputParam);

            inputParam = new InputParam();
            inputParam.setName("Username");
            inputParam.setVariableName("username");
            inputParam.setType(VarType.String);
            inputParam.setValue(username4);
            inputParameters.add(inputParam);

            inputParam = new InputParam();
            inputParam.setName("Password");
            inputParam.setVariableName("password");
            inputParam.setType(VarType.String);
            inputParam.setValue(password5);
            inputParameters.add(inputParam);
            
            inputParam = new InputParam();
            inputParam.setName("Database");
            inputParam.setVariableName("database");
            inputParam.setType(VarType.String);
            inputParam.setValue(database6);
            inputParameters.add(inputParam);
            
            inputParam = new InputParam();
            inputParam.setName("Collection");
            inputParam.setVariableName("collection");
            inputParam.setType(VarType.String);
            inputParam.setValue(collection7);
            inputParameters.add(inputParam);
            
            inputParam = new InputParam();
            inputParam.setName("Query");
            inputParam.setVariableName("query");
            inputParam.setType(VarType.String);
            inputParam.setValue(query8);
            inputParameters.add(inputParam);
            
            inputParam = new InputParam();
            inputParam.setName("Options");
            inputParam.setVariableName("options");
            inputParam.setType(VarType.String);
            inputParam.setValue(options9);
            inputParameters.add(inputParam);
            
            inputParam = new InputParam();
            inputParam.setName("Path");
            inputParam.setVariableName("path");
            inputParam.setType(VarType.String);
            inputParam.setValue(path10);
            inputParameters.add(inputParam);
        }
        return inputParameters;
    }

    private List<OutputParam> getOutput() {
        // Cached like getInput. In execute the first call comes from getScriptAction, before the
        // command runs, so the filter value is whatever executionoutput1 held at that moment.
        if (outputParameters == null) {
            outputParameters = new ArrayList<OutputParam>();

            OutputParam outputParam = null;

            outputParam = new OutputParam();
            outputParam.setName("Execution Output");
            outputParam.setVariableName("executionoutput");
            outputParam.setType(VarType.String);
            outputParam.setFilterType(FilterType.REGEX);
            outputParam.setFilterValue(executionoutput1);
            outputParameters.add(outputParam);
        }
        return outputParameters;
    }

    private List<Script> getScripts() {
    	List<Script> scripts = new ArrayList<Script>();
        
        Script script = null;

        script = new Script();
        script.setOsType(OS.WINDOWS);
        // Options is inserted unquoted, so it may carry several flags, and it comes before --path.
        // The Windows and Linux entries use the same command text, working directory and settings.
        script.setContent("mongorestore --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} ${Options} --path ${Path}");
        script.setExecDir("${Working Directory}");
        script.setTimeout(30);
        script.setOverwriteOutput(true);
        script.setWaitForProcess(true);
        script.setEnvVariables(new ArrayList<>());
        scripts.add(script);
        
        script = new Script();
        script.setOsType(OS.LINUX);
        script.setContent("mongorestore --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} ${Options} --path ${Path}");
        script.setExecDir("${Working Directory}");
        script.setTimeout(30);
        script.setOverwriteOutput(true);
        script.setWaitForProcess(true);
        script.setEnvVariables(new ArrayList<>());
        scripts.add(script);
        
        return scripts;
    }

    private ScriptAction getScriptAction() {
        ScriptAction scriptAction = new ScriptAction();

        scriptAction.setShellType(Shell.DEFAULT_OS);
        scriptAction.setScripts(getScripts());

        scriptAction.setInputParamList(getInput());
        scriptAction.setOutputParamList(getOutput());

        scriptAction.setName("MongoDB - Restore");
        scriptAction.setDescription("Restore a database into MongoDB with a specified file.");
        scriptAction.setCategory("");
        scriptAction.setSuccessMessage("");

        return scriptAction;
    }

}
