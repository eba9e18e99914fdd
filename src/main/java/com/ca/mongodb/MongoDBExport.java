/*
 * Runs the mongoexport command-line tool as a platform action and reports its standard output. The
 * annotated fields hold the action's inputs and its single output. getInput and getOutput wrap
 * these fields in parameter lists, getScripts supplies one command template per OS, and
 * getScriptAction bundles all of these for CommandLineExecutorHelper. execute gets the command
 * from that bundle, runs it either in the calling thread or in a new thread, copies the captured
 * standard output into executionoutput1, and builds the returned ActionResult. The parameter lists
 * are cached on first use, so the field values they carry are the ones present when execute first
 * builds the script action.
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

@ActionDescriptor(name = "MongoDB - Export", description = "Export a collection from the server.", category = "MongoDB")
public class MongoDBExport extends Action {
	private static final long serialVersionUID = 1L;
	private static final Logger log = Logger.getLogger(MongoDBExport.class);

	private static final String SCAPE_CHAR = "\\";
	private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

	/**
	 * Built lazily by getInput and getOutput and then reused, so each list is created at most once
	 * per instance.
	 */
	private List<InputParam> inputParameters = null;
	private List<OutputParam> outputParameters = null;
	/**
	 * Written by execute, or by the background thread when the command does not wait, and read by
	 * populateOutputParameters; this field is the state the two threads share.
	 */
	private ExecutionResult execResult = null;

	/**
	 * Input fields are marked in = true and out = false, and their order values 10 through 100
	 * follow the same sequence in which getInput lists them.
	 */
	@ParameterDescriptor(name = "Working Directory", description = "The working directory for the MongoDB server.", out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
	private String workingdirectory1;

	@ParameterDescriptor(name = "Host", description = "The host that the MongoDB server runs on.", out = false, in = true, nullable = true, order = 20, defaultValueAsString = "")
	private String host2;

	/**
	 * Defaults to 27017 both in the descriptor and in the field initializer; if set to null,
	 * getInput leaves the Port parameter without a value.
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

	@ParameterDescriptor(name = "Out File", description = "The output file.", out = false, in = true, nullable = true, order = 80, defaultValueAsString = "")
	private String outfile8;

	@ParameterDescriptor(name = "Query", description = "The query to use on the MongoDB.", out = false, in = true, nullable = true, order = 90, defaultValueAsString = "")
	private String query9;

	@ParameterDescriptor(name = "Options", description = "Options that will be included on the command issued to MongoDB.", out = false, in = true, nullable = true, order = 100, defaultValueAsString = "")
	private String options10;

	/**
	 * The only output parameter; populateOutputParameters sets it to the full captured standard
	 * output, and otherwise it keeps its previous value.
	 */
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

	/**
	 * Builds the script action, which also fills the cached parameter lists, asks the helper for
	 * the command, and runs it; any exception while building or starting the command ends the
	 * action with a failed result carrying the exception message.
	 */
	@Override
	public ActionResult execute() {

		try {
			final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());

			// When the command waits, execResult is set before populateOutputParameters runs;
			// otherwise a new thread sets it later and execute carries on at once.
			if (cliCommand.getWaitForProcessToFinish()) {
				execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
			} else {
				new Thread() {
					@Override
					public void run() {
						try {
							execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
						} catch (Exception e) {
							// Failures in the background thread are only logged, since execute may
							// already have returned by then.
							log.error("Caught exception during background process execution.", e);
						}
					}
				}.start();
			}

		} catch (Exception ex) {
			log.error("Action execution failed.", ex);
			return new ActionResult(false, ex.getMessage());
		}

		// Reads execResult as it stands at this moment; in the background case it may still be
		// null or hold an earlier run's result, and a null value leaves executionoutput1
		// unchanged.
		populateOutputParameters(execResult);

		return getActionResult();
	}

	/**
	 * Does nothing for a null result, an empty result, or an empty standard output, so
	 * executionoutput1 is only overwritten when there is text to copy.
	 */
	private void populateOutputParameters(ExecutionResult result) {
		if (result == null) {
			return;
		}
		if (result.isEmpty()) {
			log.debug("Execution result is empty: skip populate parameters phasis!");
			return;
		}

		String match = null;

		// Output Param: Execution Output
		if (StringUtils.isNotEmpty(result.getStandardOutput())) {
			String str = result.getStandardOutput();

			try {
				// [\s\S]* matches any run of characters including line breaks, so find matches
				// from index 0 to the end; for standard output "a\nb" the group is "a\nb", the
				// whole string.
				Pattern pattern = Pattern.compile("[\\s\\S]*");
				Matcher matcher = pattern.matcher(str);
				if (matcher.find()) {
					match = matcher.group();
				}

				// Because find always succeeds on the non-empty text checked above, match is not
				// null here and String.valueOf returns it unchanged.
				executionoutput1 = String.valueOf(match);
			} catch (PatternSyntaxException exp) {
				log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", exp);
			} catch (Exception ex) {
				log.error("Caught exception during populating output parameter: Execution Output", ex);
			}
		}
	}

	/**
	 * Passes an empty template through input replacement and then output replacement, and uses
	 * whatever comes back as the success message; any exception during replacement yields a failed
	 * result with that exception's message instead.
	 */
	private ActionResult getActionResult() {
		ActionResult action = null;
		try {
			String template = "";

			template = ReplacementsHelper.replaceInputParameters(template, this.getInput());
			template = ReplacementsHelper.replaceOutputParameters(template, this.getOutput());

			action = new ActionResult(true, template);
		} catch (Exception ex) {
			log.error("There was an error on the replacement of parameters", ex);
			action = new ActionResult(false, ex.getMessage());
		}
		return action;
	}

	private void createOutputLocationFile(String outputLocation, String content, Boolean overwrite) throws ActionException {

		File outputDir = new File(outputLocation);
		if (!outputDir.exists()) {
			try {
				outputDir.mkdirs();
			} catch (SecurityException ex) {
				log.error("Caught security exception while creating output location: " + outputLocation);
				throw new ActionException("Security exception while creating output location: " + ex.getMessage(), ex);
			}
		}
		String fileLocation = outputLocation + File.separator + SCRIPT_OUTPUT;

		try {
			FileWriter writer = new FileWriter(fileLocation, !overwrite);
			writer.write(content);
			writer.flush();
			writer.close();
		} catch (IOException ex) {
			log.error("Caught IO exception during writing to file");
			throw new ActionException("IO exception during writing to file: " + ex.getMessage(), ex);
		}
	}

	/**
	 * Maps each input field to an InputParam with a display name, a variable name and a type; the
	 * display names are the ones the script templates reference as ${...}, and the values are read
	 * only on the first call.
	 */
	private List<InputParam> getInput() {
		if (inputParameters == null) {
			inputParameters = new ArrayList<>();
			InputParam p = null;

			p = new InputParam();
			p.setName("Working Directory");
			p.setVariableName("workingdirectory");
			p.setType(VarType.String);
			p.setValue(this.workingdirectory1);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Host");
			p.setVariableName("host");
			p.setType(VarType.String);
			p.setValue(this.host2);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Port");
			p.setVariableName("port");
			p.setType(VarType.Integer);
			// Port is the only non-String input; its value is passed as text, for example 27017
			// becomes "27017", and it stays unset when the field is null.
			if (this.port3 != null) {
				p.setValue(this.port3.toString());
			}
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Username");
			p.setVariableName("username");
			p.setType(VarType.String);
			p.setValue(this.username4);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Password");
			p.setVariableName("password");
			p.setType(VarType.String);
			p.setValue(this.password5);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Database");
			p.setVariableName("database");
			p.setType(VarType.String);
			p.setValue(this.database6);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Collection");
			p.setVariableName("collection");
			p.setType(VarType.String);
			p.setValue(this.collection7);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Out File");
			p.setVariableName("outfile");
			p.setType(VarType.String);
			p.setValue(this.outfile8);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Query");
			p.setVariableName("query");
			p.setType(VarType.String);
			p.setValue(this.query9);
			inputParameters.add(p);
			p = new InputParam();
			p.setName("Options");
			p.setVariableName("options");
			p.setType(VarType.String);
			p.setValue(this.options10);
			inputParameters.add(p);
		}
		return inputParameters;
	}

	/**
	 * Declares the single output with a REGEX filter whose value is executionoutput1 as of the
	 * first call, which in execute happens before the command runs.
	 */
	private List<OutputParam> getOutput() {
		if (outputParameters == null) {
			outputParameters = new ArrayList<>();

			OutputParam p = null;
			p = new OutputParam();
			p.setName("Execution Output");

			p.setVariableName("executionoutput");
			p.setType(VarType.String);
			p.setFilterType(FilterType.REGEX);
			p.setFilterValue(executionoutput1);
			outputParameters.add(p);
		}
		return outputParameters;
	}

	/**
	 * Returns a fresh list with one Windows script and one Linux script that share the same
	 * mongoexport line, working directory, timeout of 30, overwrite flag, wait flag and an empty
	 * environment list.
	 */
	private List<Script> getScripts() {
		List<Script> scripts = new ArrayList<>();
		Script script = null;

		script = new Script();
		script.setOsType(OS.WINDOWS);
		// The template contains every flag unconditionally, and ${Options} is placed last so that
		// any extra arguments follow the fixed ones.
		script.setContent("mongoexport --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} --out ${Out File} ${Options}");
		// The execution directory comes from the Working Directory input placeholder.
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		script.setWaitForProcess(true);
		script.setEnvVariables(new ArrayList<>());
		scripts.add(script);

		script = new Script();
		script.setOsType(OS.LINUX);
		script.setContent("mongoexport --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --query ${Query} --out ${Out File} ${Options}");
		script.setExecDir("${Working Directory}");
		script.setTimeout(30);
		script.setOverwriteOutput(true);
		script.setWaitForProcess(true);
		script.setEnvVariables(new ArrayList<>());
		scripts.add(script);

		return scripts;
	}

	/**
	 * Assembles the bundle that execute hands to CommandLineExecutorHelper; calling it triggers
	 * the first, caching calls to getInput and getOutput, and it sets the category and success
	 * message to empty strings.
	 */
	private ScriptAction getScriptAction() {
		ScriptAction sa = new ScriptAction();
		sa.setShellType(Shell.DEFAULT_OS);
		sa.setScripts(this.getScripts());
		sa.setInputParamList(this.getInput());
		sa.setOutputParamList(this.getOutput());
		sa.setName("MongoDB - Export");
		sa.setDescription("Export a collection from the server.");
		sa.setCategory("");
		sa.setSuccessMessage("");
		return sa;
	}
}
