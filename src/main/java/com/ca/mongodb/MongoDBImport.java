/*
 * Runs the mongoimport command-line tool as a platform action, building its command from the
 * action's input parameters and keeping its standard output as the one output parameter. execute
 * asks CommandLineExecutorHelper for a command built from the ScriptAction that getScriptAction
 * assembles, which holds Windows and Linux scripts plus the input and output parameter lists. It
 * runs that command either inline or on a new thread, copies standard output into
 * executionoutput1, and builds the result through the replacement helpers. getInput and getOutput
 * build their lists only once, so each list keeps the field values as they were at that first
 * call.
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

@ActionDescriptor(
	  name = "MongoDB - Import",  
	  description = "Import a collection into the server.",	  
	  category = "MongoDB")
public class MongoDBImport extends Action {
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(MongoDBImport.class);
    
    /**
     *  Constants  
     */
    private static final String SCAPE_CHAR = "\\";
    /**
     * File name that createOutputLocationFile places inside the execution location it is given.
     */
    private static String SCRIPT_OUTPUT = "rdkScriptOutput.txt";
    
    // ***************   FIXED INPUT PARAMETERS VARIABLE DECLARATION   ***************
    private List<InputParam> inputParameters = null;
    
    //    +-> OUTPUT PARAMETERS VARIABLE DECLARATION
    private List<OutputParam> outputParameters = null;
    
    // Execution result of called command
    private ExecutionResult execResult = null;
    
    // ***************   FIXED INPUT PARAMETERS VARIABLE DECLARATION   ***************
    //    +-> INPUT SECTION
    @ParameterDescriptor(name = "Working Directory", description = "The working directory for the MongoDB server.", 
       out = false, in = true, nullable = true, order = 10, defaultValueAsString = "")
    private String workingdirectory1;
    
    /**
     * Each input's display name doubles as the ${...} placeholder in the script content built by
     * getScripts, so renaming one breaks the substitution unless both places change together.
     */
    @ParameterDescriptor(name = "Host", description = "The host that the MongoDB server runs on.", 
       out = false, in = true, nullable = true, order = 20, defaultValueAsString = "")
    private String host2;
    
    /**
     * The default 27017 is set both in the descriptor string and in the field initializer, so
     * getInput still has a port value when the platform never calls setport3.
     */
    @ParameterDescriptor(name = "Port", description = "The port that the MongoDB server runs on.", 
       out = false, in = true, nullable = true, order = 30, defaultValueAsString = "27017")
    private Integer port3 = 27017;
    
    @ParameterDescriptor(name = "Username", description = "The username to authenticate with the MongoDB server.", 
       out = false, in = true, nullable = true, order = 40, defaultValueAsString = "")
    private String username4;
    
    @ParameterDescriptor(name = "Password", description = "The password to authenticate with the MongoDB server.", 
       out = false, in = true, nullable = true, order = 50, defaultValueAsString = "")
    private String password5;
    
    @ParameterDescriptor(name = "Database", description = "The database to use.", 
       out = false, in = true, nullable = true, order = 60, defaultValueAsString = "")
    private String database6;
    
    @ParameterDescriptor(name = "Collection", description = "The collection in the database to use.", 
       out = false, in = true, nullable = true, order = 70, defaultValueAsString = "")
    private String collection7;
    
    /**
     * The value is inserted as given after --fields in the command, so the comma-separated list
     * reaches mongoimport unchanged.
     */
    @ParameterDescriptor(name = "Fields", description = "The comma separated list of field names (e.g. -f name, age).", 
       out = false, in = true, nullable = true, order = 80, defaultValueAsString = "")
    private String fields8;
    
    @ParameterDescriptor(name = "Type", description = "The type of the file to import.", 
       out = false, in = true, nullable = true, order = 90, defaultValueAsString = "")
    private String type9;
    
    @ParameterDescriptor(name = "File", description = "The file to import from.", 
       out = false, in = true, nullable = true, order = 100, defaultValueAsString = "")
    private String file10;
    
    /**
     * Substituted raw at the very end of the command line, so any extra mongoimport flags can be
     * passed here; an empty value just leaves a trailing space.
     */
    @ParameterDescriptor(name = "Options", description = "Options that will be included on the command issued to MongoDB.", 
       out = false, in = true, nullable = true, order = 110, defaultValueAsString = "")
    private String options11;
    
    //    +-> OUTPUT SECTION      
    @ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
    private String executionoutput1;
	
	/**
	 *  Get and set methods
	 */
    // ***************   FIXED INPUT PARAMETERS GET/SET METHODS   ***************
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

	public String getfields8() {
		return fields8;
	}

	public void setfields8(String fields8) {
		this.fields8 = fields8;
	}

	public String gettype9() {
		return type9;
	}

	public void settype9(String type9) {
		this.type9 = type9;
	}

	public String getfile10() {
		return file10;
	}

	public void setfile10(String file10) {
		this.file10 = file10;
	}

	public String getoptions11() {
		return options11;
	}

	public void setoptions11(String options11) {
		this.options11 = options11;
	}

	public String getexecutionoutput1() {
		return executionoutput1;
	}

	public void setexecutionoutput1(String executionoutput1) {
		this.executionoutput1 = executionoutput1;
	}

	@Override
	public ActionResult execute() {
		try {
			// Every call builds a new ScriptAction, and that build is also what first fills the
			// cached input and output lists, before any command has run.
			final CliCommand cliCommand = CommandLineExecutorHelper.getExecutionCommand(getScriptAction());
			
			// Both scripts in getScripts ask to wait for the process; the else branch covers a
			// command that does not wait.
			if (cliCommand.getWaitForProcessToFinish()) {
				execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
			} else {
				// The thread sets execResult only later, while execute carries on at once, so
				// populateOutputParameters sees execResult as it is at that moment, which is null
				// on a first run.
				new Thread() {
					@Override
					public void run() {
						try {
							execResult = CommandLineExecutorHelper.executeCommand(cliCommand);
						} catch (Exception executionException) {
							// By the time this runs, execute has usually returned, so a failure
							// here is only logged and never reaches the action result.
							log.error("Caught exception during background process execution.", executionException);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			log.error("Action execution failed.", e);
			// Any failure while building or running the command becomes a failed result whose
			// message is the exception's message.
			return new ActionResult(false, e.getMessage());
		}
		
		// A null result from the background branch is skipped inside populateOutputParameters.
		populateOutputParameters(execResult);
		
		return getActionResult();
	}
	
	/**
	 * Leaves executionoutput1 unchanged when the result is null, empty, or has empty standard
	 * output, so a value set earlier by setexecutionoutput1 survives those cases.
	 */
	private void populateOutputParameters(ExecutionResult execResultToCheck) {
        if (execResultToCheck == null) {
            return;
        }
        if (execResultToCheck.isEmpty()) {
            log.debug("Execution result is empty: skip populate parameters phasis!");
            return;
        }
        Matcher m = null;
        Pattern p = null;
        String executionOutputStr = null;
        if (StringUtils.isNotEmpty(execResultToCheck.getStandardOutput())) {
            executionOutputStr = execResultToCheck.getStandardOutput();
            try {
                String res = null;
                // The class [\s\S] matches every character including line breaks, so find() at
                // position 0 matches the whole output; for example "a\nb" yields "a\nb".
                p = Pattern.compile("[\\s\\S]*");
                m = p.matcher(executionOutputStr);
                if (m.find()) {
                    res = m.group();
                }
                // String.valueOf would turn a null res into the text "null"; with the pattern
                // above, find() succeeds on any non-empty output, so res holds the full output
                // here.
                executionoutput1 = String.valueOf(res);
            }
            catch (PatternSyntaxException ex) {
                log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", ex);
            }
            catch (Exception e) {
                log.error("Caught exception during populating output parameter: Execution Output", e);
            }
        }
    }
	
	/**
	 * *  @name getActionResult()
	 * *  
	 * *  @description Create the ActionResult passing the output parameters to have them
	 * *  			 available inside nolio.
	 * */
	private ActionResult getActionResult() {
		ActionResult ar = null;
		try {
			// Starts from an empty template and fills in input placeholders first, then output
			// ones; an exception in either step gives a failed result instead of a successful one.
			ar = new ActionResult(true, ReplacementsHelper.replaceOutputParameters(ReplacementsHelper.replaceInputParameters("", getInput()), getOutput()));
		} catch (Exception e) {
			log.error("There was an error on the replacement of parameters", e);
			ar = new ActionResult(false, e.getMessage());
		}
		return ar;
	}
	
	/**
	 * *  @name createOutputLocationFile()
	 * *  
	 * *  @description  Create file with stdOut that could be checked when execution is done.
	 * *  
	 * *  @param executionLocation  Where to create the file.
	 * *  
	 * *  @param stdOut    Content of stdOut that will written to file.
	 * *  
	 * *  @param overwriteOutput    Whether the file is overwritten instead of appended to.
	 * */	
	private void createOutputLocationFile(String executionLocation, String stdOut, 
			Boolean overwriteOutput) throws ActionException {
		// Creates the directory and any missing parents only when the location does not exist yet;
		// a SecurityException is rethrown as an ActionException.
		final File file = new File(executionLocation);
        if (!file.exists()) {
            try {
                file.mkdirs();
            }
            catch (SecurityException se) {
                log.error("Caught security exception while creating output location: " + executionLocation);
                throw new ActionException("Security exception while creating output location: " + se.getMessage(), se);
            }
        }
        // For example, a location of /tmp/run on Linux gives /tmp/run/rdkScriptOutput.txt.
        final String fileScriptOutput = executionLocation + File.separator + MongoDBImport.SCRIPT_OUTPUT;
        try {
            // The append flag is the inverse of overwriteOutput: true truncates the file and false
            // appends to it; a null overwriteOutput throws NullPointerException when it is
            // unboxed.
            final FileWriter fstream = new FileWriter(fileScriptOutput, !overwriteOutput);
            fstream.write(stdOut);
            fstream.flush();
            fstream.close();
        }
        catch (IOException ex) {
            log.error("Caught IO exception during writing to file");
            throw new ActionException("IO exception during writing to file: " + ex.getMessage(), ex);
        }
	}
	 
	/**
	 *  Input parameters
	 */
    private List<InputParam> getInput() {
       // The list is built on the first call and reused afterwards; its order follows the
       // descriptor order values 10 to 110.
       if (inputParameters == null ) {
          inputParameters = new ArrayList<InputParam>();
          
          InputParam inparam = null;
          
          // ***************   FIXED INPUT PARAMETERS   ***************
          inparam = new InputParam();
          inparam.setName("Working Directory");
          inparam.setVariableName("workingdirectory");
          inparam.setType(VarType.String);
          inparam.setValue(workingdirectory1);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Host");
          inparam.setVariableName("host");
          inparam.setType(VarType.String);
          inparam.setValue(host2);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Port");
          inparam.setVariableName("port");
          inparam.setType(VarType.Integer);
          // A null port leaves the parameter without a value rather than the text "null".
          if (port3 != null)
        	  inparam.setValue(port3.toString());
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Username");
          inparam.setVariableName("username");
          inparam.setType(VarType.String);
          inparam.setValue(username4);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Password");
          inparam.setVariableName("password");
          inparam.setType(VarType.String);
          inparam.setValue(password5);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Database");
          inparam.setVariableName("database");
          inparam.setType(VarType.String);
          inparam.setValue(database6);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Collection");
          inparam.setVariableName("collection");
          inparam.setType(VarType.String);
          inparam.setValue(collection7);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Fields");
          inparam.setVariableName("fields");
          inparam.setType(VarType.String);
          inparam.setValue(fields8);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Type");
          inparam.setVariableName("type");
          inparam.setType(VarType.String);
          inparam.setValue(type9);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("File");
          inparam.setVariableName("file");
          inparam.setType(VarType.String);
          inparam.setValue(file10);
          inputParameters.add(inparam);
          inparam = new InputParam();
          
          inparam.setName("Options");
          inparam.setVariableName("options");
          inparam.setType(VarType.String);
          inparam.setValue(options11);
          inputParameters.add(inparam);
       }
       return inputParameters;
    }
 
    /**
     *  Output parameters
     */
    private List<OutputParam> getOutput () {
       // Holds one output, Execution Output, whose filter is a REGEX whose value is
       // executionoutput1 as it stood when this list was first built.
       if (outputParameters == null) {
          outputParameters = new ArrayList<OutputParam>();
          
          OutputParam outparam = null;
          
          //    +-> OUTPUT SECTION    
          outparam = new OutputParam();
          outparam.setName("Execution Output");
          outparam.setVariableName("executionoutput");
          outparam.setType(VarType.String);
          outparam.setFilterType(FilterType.REGEX);
          // getScriptAction calls this before the command runs, so the value captured here is the
          // field's value before populateOutputParameters updates it.
          outparam.setFilterValue(executionoutput1);
          outputParameters.add(outparam);
       }
       return outputParameters;
    }
	
	/**
	 * *  @name getScripts()
	 * *  
	 * *  @description Add script to do the action
	 * *  
	 * *  @return Script list.
	 * */
	private List<Script> getScripts () {
        // Returns one script per operating system; both run the same command in the working
        // directory.
        final List<Script> listScript = new ArrayList<Script>();
        Script scriptWindows = null;
        Script scriptLinux = null;
        
        scriptWindows = new Script();           
        scriptWindows.setOsType(OS.WINDOWS);
        // Every ${...} name here must match an input parameter name from getInput; ${Options}
        // comes last so extra flags follow the fixed ones.
        scriptWindows.setContent("mongoimport --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --fields ${Fields} --type ${Type} --file ${File} ${Options}");
        scriptWindows.setExecDir("${Working Directory}");
        // The same timeout of 30 is given to both scripts.
        scriptWindows.setTimeout(30);
        // Overwrite is set on both scripts, so each run replaces earlier output instead of
        // appending to it.
        scriptWindows.setOverwriteOutput(true);
        // Asking to wait here is what normally sends execute down its inline branch.
        scriptWindows.setWaitForProcess(true);
        // An empty list, not null, is given for environment variables, so no extra variables are
        // set.
        scriptWindows.setEnvVariables(new ArrayList<>());
        listScript.add(scriptWindows);
        
        scriptLinux = new Script();           
        scriptLinux.setOsType(OS.LINUX);
        scriptLinux.setContent("mongoimport --host ${Host} --port ${Port} --username ${Username} --password ${Password} --collection ${Collection} --db ${Database} --fields ${Fields} --type ${Type} --file ${File} ${Options}");
        scriptLinux.setExecDir("${Working Directory}");
        scriptLinux.setTimeout(30);
        scriptLinux.setOverwriteOutput(true);
        scriptLinux.setWaitForProcess(true);
        scriptLinux.setEnvVariables(new ArrayList<>());
        listScript.add(scriptLinux);
        return listScript;
   }
	
    /**
     * Joins the scripts, the cached parameter lists and the action's descriptive text into the
     * object from which CommandLineExecutorHelper builds the command.
     */
    private ScriptAction getScriptAction () {
        final ScriptAction scriptAction = new ScriptAction();
        // Uses the operating system's default shell instead of naming a specific one.
        scriptAction.setShellType(Shell.DEFAULT_OS);
        scriptAction.setScripts(getScripts());
        scriptAction.setInputParamList(getInput());
        scriptAction.setOutputParamList(getOutput());
        scriptAction.setName("MongoDB - Import");
        scriptAction.setDescription("Import a collection into the server.");
        // Category is left empty here, even though the class annotation gives "MongoDB".
        scriptAction.setCategory("");
        scriptAction.setSuccessMessage("");
        return scriptAction;
    }
}
