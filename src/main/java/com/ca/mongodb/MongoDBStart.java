/*
 * Defines a deployment action that launches the mongod server with a database path, log path, port
 * and free-form options taken from its annotated input fields. execute() turns getScriptAction()
 * into a command through CommandLineExecutorHelper. Because both templates ask not to wait for the
 * process, that command normally runs on a background thread. Afterwards the action copies any
 * standard output it already holds into executionoutput1 and builds its message through
 * ReplacementsHelper. Input and output parameter lists are built lazily once and then reused.
 */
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

@ActionDescriptor(name = "MongoDB - Start", description = "Start the MongoDB server.", category = "MongoDB")
public class MongoDBStart extends Action {

	private static final long serialVersionUID = 1L;

	private static final Logger log = Logger.getLogger(MongoDBStart.class);

	private final static String SCAPE_CHAR = "\\";

	/**
	 * Output file name that createOutputLocationFile places inside the working directory.
	 */
	private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

	private List<InputParam> inputParameters = null;

	private List<OutputParam> outputParameters = null;

	/**
	 * Shared between execute() and the background thread that may assign it after execute() has
	 * moved on.
	 */
	private ExecutionResult execResult = null;

	@ParameterDescriptor(name = "Working Directory", description = "The working directory for the MongoDB server.", out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
	private String workingdirectory1;

	public String getworkingdirectory1() {
		return this.workingdirectory1;
	}

	public void setworkingdirectory1(String value) {
		this.workingdirectory1 = value;
	}

	/**
	 * Nullable; a null port gives the Port input parameter no value.
	 */
	@ParameterDescriptor(name = "Port", description = "The port that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 20, defaultValueAsString = "27017")
	private Integer port2 = 27017;

	public Integer getport2() {
		return this.port2;
	}

	public void setport2(Integer value) {
		this.port2 = value;
	}

	/**
	 * Substituted right after --dbpath in the mongod command line.
	 */
	@ParameterDescriptor(name = "Database Path", description = "The path to the MongoDB database.  Often on the command line this is included as the \u2013dbpath argument.", out = false, in = true, nullable = true, order = 30, defaultValueAsString = "")
	private String databasepath3;

	public String getdatabasepath3() {
		return this.databasepath3;
	}

	public void setdatabasepath3(String value) {
		this.databasepath3 = value;
	}

	@ParameterDescriptor(name = "Log Path", description = "The path to the log file.", out = false, in = true, nullable = true, order = 40, defaultValueAsString = "")
	private String logpath4;

	public String getlogpath4() {
		return this.logpath4;
	}

	public void setlogpath4(String value) {
		this.logpath4 = value;
	}

	/**
	 * Appended unchanged at the end of the command line, so it can hold several mongod flags
	 * separated by spaces.
	 */
	@ParameterDescriptor(name = "Options", description = "Options that will be included on the command issued to MongoDB.", out = false, in = true, nullable = true, order = 50, defaultValueAsString = "")
	private String options5;

	public String getoptions5() {
		return this.options5;
	}

	public void setoptions5(String value) {
		this.options5 = value;
	}

	/**
	 * Set from the command's standard output when a non-empty result is available at the time
	 * populateOutputParameters() runs.
	 */
	@ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
	private String executionoutput1;

	public String getexecutionoutput1() {
		return this.executionoutput1;
	}

	public void setexecutionoutput1(String value) {
		this.executionoutput1 = value;
	}

	@Override
	public ActionResult execute() {
		try {
			final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
			// Blocks until mongod returns only when the command asks to be waited on; the
			// templates here set waitForProcess to false.
			if (cliCommand.getWaitForProcessToFinish()) {
				execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
			} else {
				// Not joined: execute() continues immediately, execResult is assigned only when
				// executeCommand returns on this thread, and an exception there is only logged.
				new Thread() {
					@Override
					public void run() {
						try {
							execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
						} catch (Exception e) {
							log.error("Caught exception during background process execution.", e);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			log.error("Action execution failed.", e);
			return new ActionResult(false, e.getMessage());
		}
		// Reads execResult as it stands now; with the background path it may still be null, and
		// the method then returns without touching executionoutput1.
		populateOutputParameters(execResult);
		return getActionResult();
	}

	/**
	 * Returns early on a null or empty result and otherwise stores all of stdout in
	 * executionoutput1.
	 */
	private void populateOutputParameters(ExecutionResult executionResult) {
		if (executionResult == null) {
			return;
		}
		if (executionResult.isEmpty()) {
			if (log.isDebugEnabled())
				log.debug("Execution result is empty: skip populate parameters phasis!");
			return;
		}
		Matcher matcher = null;
		if (StringUtils.isNotEmpty(executionResult.getStandardOutput())) {
			String standardOutput = executionResult.getStandardOutput();
			try {
				// "[\\s\\S]*" spans every character including line breaks, so the first match is
				// the entire output, e.g. "started\nok".
				matcher = Pattern.compile("[\\s\\S]*").matcher(standardOutput);
				String result = null;
				if (matcher.find()) {
					result = matcher.group();
				}
				executionoutput1 = String.valueOf(result);
			} catch (PatternSyntaxException ex) {
				log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", ex);
			} catch (Exception ex) {
				log.error("Caught exception during populating output parameter: Execution Output", ex);
			}
		}
	}

	/**
	 * Fills an empty template with input and then output parameters; a replacement failure becomes
	 * a failed result instead of an exception.
	 */
	private ActionResult getActionResult() {
		ActionResult actionResult = null;
		try {
			actionResult = new ActionResult(true,
					ReplacementsHelper.replaceOutputParameters(
							ReplacementsHelper.replaceInputParameters("", getInput()), getOutput()));
		} catch (Exception e) {
			log.error("There was an error on the replacement of parameters", e);
			actionResult = new ActionResult(false, e.getMessage());
		}

		return actionResult;
	}

	/**
	 * Creates workingDir when it is missing and writes message to the output file, appending when
	 * overwrite is false and truncating when it is true.
	 */
	private void createOutputLocationFile(String workingDir, String message, Boolean overwrite) throws ActionException {
		File directory = new File(workingDir);

		if (!directory.exists()) {
			try {
				directory.mkdirs();
			} catch (SecurityException e) {
				log.error("Caught security exception while creating output location: " + workingDir);
				throw new ActionException("Security exception while creating output location: " + e.getMessage(), e);
			}
		}

		// For workingDir "C:\\mongo" on Windows the path is "C:\\mongo\\rdkScriptOutput.txt".
		String filePath = workingDir + File.separator + SCRIPT_OUTPUT;

		try {
			FileWriter writer = new FileWriter(filePath, !overwrite);
			writer.write(message);
			writer.flush();
			writer.close();
		} catch (IOException ioe) {
			log.error("Caught IO exception during writing to file");
			throw new ActionException("IO exception during writing to file: " + ioe.getMessage(), ioe);
		}
	}

	/**
	 * Builds the input list once from the current field values; the names match the placeholders
	 * in the mongod templates.
	 */
	private List<InputParam> getInput() {
		if (inputParameters == null) {
			inputParameters = new ArrayList<InputParam>();

			InputParam param = null;
			param = new InputParam();
			param.setName("Working Directory");
			param.setVariableName("workingdirectory");
			param.setType(VarType.String);
			param.setValue(workingdirectory1);
			inputParameters.add(param);

			param = new InputParam();
			param.setName("Port");
			param.setVariableName("port");
			param.setType(VarType.Integer);
			// Port is converted to text only when present, so a null port leaves the parameter
			// value empty.
			if (port2 != null) {
				param.setValue(port2.toString());
			}
			inputParameters.add(param);

			param = new InputParam();
			param.setName("Database Path");
			param.setVariableName("databasepath");
			param.setType(VarType.String);
			param.setValue(databasepath3);
			inputParameters.add(param);

			param = new InputParam();
			param.setName("Log Path");
			param.setVariableName("logpath");
			param.setType(VarType.String);
			param.setValue(logpath4);
			inputParameters.add(param);

			param = new InputParam();
			param.setName("Options");
			param.setVariableName("options");
			param.setType(VarType.String);
			param.setValue(options5);
			inputParameters.add(param);

		}
		return inputParameters;
	}

	/**
	 * Single REGEX-filtered output whose filter value is copied from executionoutput1 on the first
	 * call, which getScriptAction() makes before mongod starts.
	 */
	private List<OutputParam> getOutput() {
		if (outputParameters == null) {
			outputParameters = new ArrayList<OutputParam>();

			OutputParam param = null;
			param = new OutputParam();
			param.setName("Execution Output");
			param.setVariableName("executionoutput");
			param.setType(VarType.String);
			param.setFilterType(FilterType.REGEX);
			param.setFilterValue(executionoutput1);
			outputParameters.add(param);

		}
		return outputParameters;
	}

	/**
	 * Two identical mongod templates, one for Windows and one for Linux, differing only in OS
	 * type; no environment variable list is set on them.
	 */
	private List<Script> getScripts() {
		List<Script> scripts = new ArrayList<Script>();

		Script script = null;
		script = new Script();
		script.setOsType(OS.WINDOWS);
		script.setContent(
				"mongod --dbpath ${Database Path} --logpath ${Log Path} --port ${Port} ${Options}");
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		// Not waiting lets a long-running server process keep running while the action returns.
		script.setWaitForProcess(false);
		scripts.add(script);

		script = new Script();
		script.setOsType(OS.LINUX);
		script.setContent(
				"mongod --dbpath ${Database Path} --logpath ${Log Path} --port ${Port} ${Options}");
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		script.setWaitForProcess(false);
		scripts.add(script);

		return scripts;
	}

	/**
	 * Creating this description is what triggers the first, cached construction of both parameter
	 * lists.
	 */
	private ScriptAction getScriptAction() {
		ScriptAction action = new ScriptAction();
		action.setShellType(Shell.DEFAULT_OS);
		action.setScripts(getScripts());
		action.setInputParamList(getInput());
		action.setOutputParamList(getOutput());
		action.setName("MongoDB - Start");
		action.setDescription("Start the MongoDB server.");
		action.setCategory("");
		action.setSuccessMessage("");
		return action;
	}

}
