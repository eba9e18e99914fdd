/*
 * Stops a MongoDB service through the platform's script runner, using net stop on Windows and the
 * service command on Linux. execute builds a ScriptAction from the two scripts and the cached
 * parameter lists, converts it to a CliCommand and runs it. It then copies standard output into
 * the Execution Output field and returns an ActionResult from parameter replacement. The input and
 * output lists are built on first use and shared between getScriptAction and getActionResult.
 * execResult carries the run's result to output population and may be written by a separate thread
 * when the command does not wait.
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

@ActionDescriptor(name = "MongoDB - Stop Service", description = "Stop the MongoDB service.", category = "MongoDB")
public class MongoDBStopService extends Action {
    
    private static final long serialVersionUID = 1L;
    
	private static final Logger log = Logger.getLogger(MongoDBStopService.class);

	
	
	private static final String SCAPE_CHAR = "\\";

    private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";

	/**
	 * Built once by getInput; later changes to servicename1 are not reflected.
	 */
	private List<InputParam> inputParameters = null;

	/**
	 * Built once by getOutput using executionoutput1 as it is at that time, which in execute
	 * precedes the run.
	 */
	private List<OutputParam> outputParameters = null;

	/**
	 * Written by execute or by the background thread and read right after by
	 * populateOutputParameters.
	 */
	private ExecutionResult execResult = null;

    @ParameterDescriptor(name = "Service Name", description = "The name of the MongoDB service.", out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
    private String servicename1;

    @ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
    private String executionoutput1;


    public String getservicename1() {
        return servicename1;
    }
	public void setservicename1(String servicename1){
        this.servicename1 = servicename1;
    }


    public String getexecutionoutput1() {
        return executionoutput1;
    }
	public void setexecutionoutput1(String executionoutput1){
        this.executionoutput1 = executionoutput1;
    }

    /**
     * Exceptions while building or synchronously running the command return a failed result
     * carrying the message, skipping output population.
     */
    @Override
    public ActionResult execute() {
    	// Declared outside the try but assigned once, keeping it effectively final so the
    	// anonymous thread can capture it.
    	CliCommand cliCommand;
        try {
			cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
	    	if (cliCommand.getWaitForProcessToFinish()) {
	    		this.execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
			} else {
				// Not waiting: the result is only set once the background run completes
	    		new Thread(){
					@Override
					public void run(){
						try {
							execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
						} catch (Exception e) {
							// Only logged; execute has already continued and cannot report this
							// failure.
							log.error("Caught exception during background process execution.",e);
						}
					}
				}.start();
			}
        } catch (Exception e) {
        	log.error("Action execution failed.", e);
			return new ActionResult(false, e.getMessage());
		}
        // May still be null on the background path; nothing is then copied and executionoutput1
        // stays unchanged.
        populateOutputParameters(this.execResult);

        return getActionResult();
    }

	/**
	 * Returns without change for a null result, an empty result or empty standard output.
	 */
	private void populateOutputParameters(ExecutionResult executionResult) {
		if (executionResult == null) {
			return;
		}
		if (executionResult.isEmpty()) {
			log.debug("Execution result is empty: skip populate parameters phasis!");
			return;
		}
		if(StringUtils.isNotEmpty(executionResult.getStandardOutput())){
				
			String tempOut = executionResult.getStandardOutput();
            try {
                // The pattern matches any character including line breaks, greedily from the
                // start, so the entire output is copied, e.g. "stopped\r\n" stays "stopped\r\n";
                // find succeeds even on empty text, so opResult is not null after it.
                Pattern pattern = Pattern.compile("[\\s\\S]*");
                Matcher matcher = pattern.matcher(tempOut);
                String opResult = null;
                if(matcher.find()) {
                    opResult = matcher.group();
                }
                executionoutput1 = String.valueOf(opResult);
            } catch (PatternSyntaxException e) {
                log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", e);
            } catch (Exception e) {
                log.error("Caught exception during populating output parameter: Execution Output", e);
            }
		}	
	}

	/**
	 * Runs an empty template through input then output replacement with the cached lists; any
	 * exception there yields a failed result with its message.
	 */
	private ActionResult getActionResult() {
		ActionResult actionResult = null;
		try {
			actionResult = new ActionResult(true, ReplacementsHelper.replaceOutputParameters(ReplacementsHelper.replaceInputParameters("", getInput()), getOutput()));
		} catch (Exception e) {
			log.error("There was an error on the replacement of parameters", e);
			actionResult = new ActionResult(false, e.getMessage());
		}

		return actionResult;
	}

	
	/**
	 * Writes output to rdkScriptOutput.txt in outputLocationPath, making missing directories
	 * first; a null overwriteOutputParam throws when unboxed for the append flag.
	 */
	private void createOutputLocationFile(String outputLocationPath, String output, Boolean overwriteOutputParam) throws ActionException {
		File file = new File(outputLocationPath);
		if (!file.exists()) {
			try {
				// mkdirs returns false on failure instead of throwing, so only a SecurityException
				// is handled here; other failures appear as the IOException below.
				file.mkdirs();
			} catch (SecurityException e) {
				log.error("Caught security exception while creating output location: " + outputLocationPath);
				throw new ActionException("Security exception while creating output location: " + e.getMessage(), e);
			} 
		}
		String fileName = outputLocationPath + File.separator + SCRIPT_OUTPUT;

		FileWriter fileWriter ;
		try {
			// True overwrite truncates the file; false appends.
			fileWriter = new FileWriter(fileName, !overwriteOutputParam);
			fileWriter.write(output);
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			log.error("Caught IO exception during writing to file");
			throw new ActionException("IO exception during writing to file: " + e.getMessage(), e);
		}
	}
	
	private List<InputParam> getInput() {
		if(inputParameters == null) {
			inputParameters = new ArrayList<>();

            InputParam inputParam = null;

			inputParam = new InputParam();
			inputParam.setName("Service Name");
			inputParam.setVariableName("servicename");
			inputParam.setType(VarType.String);
			inputParam.setValue(this.servicename1);
			inputParameters.add(inputParam);
		}
		
		return inputParameters;
	}

	private List<OutputParam> getOutput() {
		if(outputParameters == null) {
			outputParameters = new ArrayList<>();


            OutputParam outputParam = null;

			outputParam = new OutputParam();
			outputParam.setName("Execution Output");
			outputParam.setVariableName("executionoutput");
			outputParam.setType(VarType.String);
			
			outputParam.setFilterType(FilterType.REGEX);
			// Taken from executionoutput1 only when the list is first built.
			outputParam.setFilterValue(this.executionoutput1);
			
			outputParameters.add(outputParam);
		}
		return outputParameters;
	}

	private List<Script> getScripts() {
		List<Script> scriptsList = new ArrayList<>();
		Script tempScript = null;
		tempScript = new Script();
		tempScript.setOsType(OS.WINDOWS);
		// Quoting keeps a service name with spaces as a single argument to net stop.
		tempScript.setContent("net stop \"${Service Name}\"");
		tempScript.setExecDir("");
		tempScript.setTimeout(30);
		tempScript.setOverwriteOutput(true);
		tempScript.setWaitForProcess(true);
		tempScript.setEnvVariables(new ArrayList<>());
		scriptsList.add(tempScript);
		
		

		tempScript = new Script();
		tempScript.setOsType(OS.LINUX);
		// After the Service Name input is substituted, an empty value falls back to mongodb
		// through the shell default expansion, so a blank input runs "sudo service mongodb stop"
		// and mongod runs "sudo service mongod stop".
		tempScript.setContent("name=\"${Service Name}\"; sudo service ${name:-mongodb} stop");
		tempScript.setExecDir("");
		tempScript.setTimeout(30);
		tempScript.setOverwriteOutput(true);
		tempScript.setWaitForProcess(true);
		tempScript.setEnvVariables(new ArrayList<>());
		scriptsList.add(tempScript);
		
        return scriptsList;
	}

	/**
	 * Returns a new ScriptAction per call, holding the same cached parameter lists that
	 * getActionResult later reads.
	 */
	private ScriptAction getScriptAction() {
		ScriptAction scriptAction = new ScriptAction();
		scriptAction.setShellType(Shell.DEFAULT_OS);
		scriptAction.setScripts(getScripts());
		scriptAction.setInputParamList(getInput());
		scriptAction.setOutputParamList(getOutput());
		scriptAction.setName("MongoDB - Stop Service");
		scriptAction.setDescription("Stop the MongoDB service.");
		scriptAction.setCategory("");
		scriptAction.setSuccessMessage("");
		
		return scriptAction;
	}

}
