/*
 * Builds a mongodump command line from the action's input fields, runs it through the command-line
 * helper and copies the process's standard output into the output field. execute drives the flow:
 * getScriptAction assembles the Windows and Linux scripts with the input and output lists, the
 * helper turns that into a command, and the command runs either in the calling thread or in a new
 * thread depending on its wait flag. populateOutputParameters and getActionResult then run.
 * getInput and getOutput build their lists on first call and keep them, so field values are
 * captured at that moment.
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

@ActionDescriptor(name = "MongoDB - Dump", description = "Dump the MongoDB data.", category = "MongoDB")
public class MongoDBDump extends Action {

	/** The serial version ID. */
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(MongoDBDump.class);
	/** The Constant SCAPE_CHAR. */
	private static final String SCAPE_CHAR = "\\";
	/** The script output file name. */
	private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";
	/** The input parameters. */
	private List<InputParam> inputParameters = null;
	/** The output parameters. */
	private List<OutputParam> outputParameters = null;
	/** The execution result. */
	private ExecutionResult execResult = null;
	// region Parameters
	@ParameterDescriptor(name = "Working Directory", description = "The working directory for the MongoDB server.", out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
	private String workingdirectory1;
	/**
	 * Each input field is copied into getInput's list under its display name, which is the name
	 * the script template uses, e.g. ${Host}.
	 */
	@ParameterDescriptor(name = "Host", description = "The host that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 20, defaultValueAsString = "")
	private String host2;
	/**
	 * The default of 27017 is set both on the field and in the descriptor; getInput converts it to
	 * a string and leaves the parameter's value unset if it is null.
	 */
	@ParameterDescriptor(name = "Port", description = "The port that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 30, defaultValueAsString = "27017")
	private Integer port3 = 27017;
	@ParameterDescriptor(name = "Username", description = "The username to authenticate with the MongoDB server.", out = false, in = true, nullable = true, order = 40, defaultValueAsString = "")
	private String username4;
	/**
	 * Inserted into the command line as the --password argument.
	 */
	@ParameterDescriptor(name = "Password", description = "The password to authenticate with the MongoDB server.", out = false, in = true, nullable = true, order = 50, defaultValueAsString = "")
	private String password5;
	@ParameterDescriptor(name = "Database", description = "The database to use.", out = false, in = true, nullable = true, order = 60, defaultValueAsString = "")
	private String database6;
	@ParameterDescriptor(name = "Collection", description = "The collection in the database to use.", out = false, in = true, nullable = true, order = 70, defaultValueAsString = "")
	private String collection7;
	@ParameterDescriptor(name = "Out File", description = "The output file.", out = false, in = true, nullable = true, order = 80, defaultValueAsString = "")
	private String outfile8;
	/**
	 * Inserted into the template after --query exactly as given, with no quoting added by this
	 * class.
	 */
	@ParameterDescriptor(name = "Query", description = "The query to use on the MongoDB.", out = false, in = true, nullable = true, order = 90, defaultValueAsString = "")
	private String query9;
	/**
	 * Appended last on the command line, so any further mongodump flags can be passed here.
	 */
	@ParameterDescriptor(name = "Options", description = "Options that will be included on the command issued to MongoDB.", out = false, in = true, nullable = true, order = 100, defaultValueAsString = "")
	private String options10;
	/**
	 * Filled from the process's standard output by populateOutputParameters; it keeps its previous
	 * value when the output is empty.
	 */
	@ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
	private String executionoutput1;
	// endregion Parameters

	// region Getters and setters

	public String getworkingdirectory1() {
		return workingdirectory1;
	}

	/**
	 * Setters must be called before the first execute, because getInput copies the field values
	 * once and caches them.
	 */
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

	public String getoutfile8() {
		return outfile8;
	}

	public void setoutfile8(String outfile8) {
		this.outfile8 = outfile8;
	}

	public String getquery9() {
		return query9;
	}

	public void setquery9(String query9) {
		this.query9 = query9;
	}

	public String getoptions10() {
		return options10;
	}

	public void setoptions10(String options10) {
		this.options10 = options10;
	}

	public String getexecutionoutput1() {
		return executionoutput1;
	}

	public void setexecutionoutput1(String executionoutput1) {
		this.executionoutput1 = executionoutput1;
	}
	// endregion Getters and setters

	/**
	 * Execute the action.
	 * 
	 * @return the action result
	 */
	@Override
	public ActionResult execute() {
		try {
			// A fresh ScriptAction is assembled on each call, but it shares the cached parameter
			// lists.
			final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
			if (cliCommand.getWaitForProcessToFinish()) {
				// Blocks until the helper returns, so execResult is set before
				// populateOutputParameters reads it.
				execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
			} else {
				// Exceptions in the background run are only logged, because execute has already
				// moved on and cannot report them in its result.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
						} catch (Exception ex) {
							log.error("Caught exception during background process execution.", ex);
						}
					}
				};
				// The thread is not joined; execute continues at once with whatever execResult
				// holds.
				thread.start();
			}
		} catch (Exception e) {
			log.error("Action execution failed.", e);
			// Failures while building the command or during a synchronous run end the action with
			// a failed result carrying the exception message.
			return new ActionResult(false, e.getMessage());
		}
		populateOutputParameters(execResult);
		return getActionResult();
	}

	/**
	 * Method to populate action output parameters class members with results
	 * from execution.
	 * 
	 * @param execResult the result of the command execution
	 */
	private void populateOutputParameters(ExecutionResult execResult) {
		// Nothing is populated when no result is available, for example when a background run has
		// not yet finished.
		if (execResult == null) {
			return;
		}
		if (execResult.isEmpty()) {
			log.debug("Execution result is empty: skip populate parameters phasis!");
			return;
		}
		Matcher matcher = null;
		// Only non-empty standard output is copied; otherwise executionoutput1 keeps its earlier
		// value.
		if (StringUtils.isNotEmpty(execResult.getStandardOutput())) {
			String standardOutput = execResult.getStandardOutput();
			try {
				// [\s\S]* matches any character, line breaks included, so the first find from
				// index 0 takes the whole output. For example, "a\nb" yields "a\nb".
				matcher = Pattern.compile("[\\s\\S]*").matcher(standardOutput);
				String match = null;
				if (matcher.find()) {
					match = matcher.group();
				}
				// The pattern can also match the empty string, so find always succeeds and match
				// is never null here.
				this.executionoutput1 = String.valueOf(match);
			} catch (PatternSyntaxException pse) {
				log.error("Caught exception during populating output parameter: Execution Output. Bad pattern",
						pse);
			} catch (Exception ex) {
				log.error("Caught exception during populating output parameter: Execution Output", ex);
			}
		}
	}

	/**
	 * Builds the successful action result with input and output parameters
	 * replaced in its message.
	 * 
	 * @return action result, or null if the replacement failed
	 */
	private ActionResult getActionResult() {
		ActionResult actionResult = null;

		try {
			// Starts from an empty template, matching the empty success message set in
			// getScriptAction.
			String message = "";
			message = ReplacementsHelper.replaceInputParameters(message, getInput());
			message = ReplacementsHelper.replaceOutputParameters(message, getOutput());
			actionResult = new ActionResult(true, message);
		} catch (Exception e) {
			log.error("There was an error on the replacement of parameters", e);
			// On a replacement error the action reports failure with the exception message rather
			// than returning null.
			actionResult = new ActionResult(false, e.getMessage());
		}
		return actionResult;
	}

	/**
	 * Creates the output directory if needed and writes contentStr to rdkScriptOutput.txt inside
	 * it. Passing true for overwrite replaces the file; passing false appends to it.
	 */
	private void createOutputLocationFile(String outputLocation, String contentStr, Boolean overwrite) throws ActionException {
		File outputDir = new File(outputLocation);
		if (!outputDir.exists()) {
			try {
				outputDir.mkdirs();
			} catch (SecurityException se) {
				log.error("Caught security exception while creating output location: " + outputLocation);
				throw new ActionException("Security exception while creating output location: " + se.getMessage(), se);
			}
		}

		// For example, "/tmp/out" becomes "/tmp/out/rdkScriptOutput.txt" on Linux.
		String filePath = outputLocation + File.separator + SCRIPT_OUTPUT;
		try {
			// FileWriter's second argument means append, hence the negation. A null overwrite
			// throws NullPointerException when it is unboxed, and that exception is not caught
			// here.
			FileWriter writer = new FileWriter(filePath, !overwrite);
			writer.write(contentStr);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			log.error("Caught IO exception during writing to file");
			throw new ActionException("IO exception during writing to file: " + e.getMessage(),
					e);
		}
	}
	
	/**
	 * Gets the input params.
	 *
	 * @return the input params
	 */
	private List<InputParam> getInput() {
		// Values are copied as they stand on first call; later changes to the fields are not seen
		// by this list.
		if (inputParameters == null) {
			inputParameters = new ArrayList<InputParam>();
			InputParam inputParam = null;
			inputParam = new InputParam();
			inputParam.setName("Working Directory");
			// Variable names are the field names without their numeric suffix, while the script
			// template uses the display names set by setName.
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
			// A null port leaves the parameter without a value instead of storing the text "null".
			if (port3 != null)
				inputParam.setValue(port3.toString());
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
			inputParam.setName("Out File");
			inputParam.setVariableName("outfile");
			inputParam.setType(VarType.String);
			inputParam.setValue(outfile8);
			inputParameters.add(inputParam);
			inputParam = new InputParam();
			inputParam.setName("Query");
			inputParam.setVariableName("query");
			inputParam.setType(VarType.String);
			inputParam.setValue(query9);
			inputParameters.add(inputParam);
			inputParam = new InputParam();
			inputParam.setName("Options");
			inputParam.setVariableName("options");
			inputParam.setType(VarType.String);
			inputParam.setValue(options10);
			inputParameters.add(inputParam);
			
		}
		return inputParameters;
	}

	/**
	 * Gets the output params.
	 *
	 * @return the output params
	 */
	private List<OutputParam> getOutput() {

		// The filter value is read from executionoutput1 when the list is first built. In execute
		// that happens before the command runs, so it holds whatever the field had then.
		if (outputParameters == null) {
			outputParameters = new ArrayList<OutputParam>();
			OutputParam outputParam = null;
			outputParam = new OutputParam();
			outputParam.setName("Execution Output");
			outputParam.setVariableName("executionoutput");
			outputParam.setType(VarType.String);
			// The output parameter is declared as a regex filter, with executionoutput1 as the
			// pattern text.
			outputParam.setFilterType(FilterType.REGEX);
			outputParam.setFilterValue(executionoutput1);
			outputParameters.add(outputParam);
		}
		return outputParameters;
	}

	/**
	 * Gets the scripts.
	 *
	 * @return the list of scripts
	 */
	private List<Script> getScripts() {
		// Builds a new list on each call, with one entry per operating system.
		List<Script> scripts = new ArrayList<Script>();
		Script script = null;
		script = new Script();
		script.setOsType(OS.WINDOWS);
		// The placeholders refer to the input parameters by display name and are substituted into
		// one mongodump invocation. The Linux entry below uses the same content.
		script.setContent(
				"mongodump --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} --out ${Out File} ${Options}");
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		// Both scripts ask to wait for the process, which decides which branch execute takes if
		// the helper carries this flag into the command.
		script.setWaitForProcess(true);
		// No extra environment variables are passed to the process.
		script.setEnvVariables(new ArrayList<>());
		scripts.add(script);
		script = new Script();
		script.setOsType(OS.LINUX);
		script.setContent(
				 "mongodump --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} --out ${Out File} ${Options}");
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		script.setWaitForProcess(true);
		script.setEnvVariables(new ArrayList<>());
		scripts.add(script);
		return scripts;
	}

	/**
	 * Get the script action.
	 *
	 * @return the script action
	 */
	private ScriptAction getScriptAction() {
		// Combines the scripts with the cached input and output lists, giving the helper
		// everything it needs to build and filter the command.
		ScriptAction action = new ScriptAction();
		action.setShellType(Shell.DEFAULT_OS);
		action.setScripts(getScripts());
		action.setInputParamList(getInput());
		action.setOutputParamList(getOutput());
		action.setName("MongoDB - Dump");
		action.setDescription("Dump the MongoDB data.");
		action.setCategory("");
		// Left empty; getActionResult builds its message from an empty template as well.
		action.setSuccessMessage("");
		return action;
	}
}
