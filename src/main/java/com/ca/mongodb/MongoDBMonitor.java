/*
 * Sends an HTTP GET to a MongoDB server's serverStatus REST endpoint and exposes the response body
 * as the Execution Output parameter. execute passes the lazily built input list and a URL template
 * with ${Protocol}, ${Host} and ${Port} placeholders to RestClientManager. It then copies a
 * non-blank response into executionoutput1 and builds the result by filling parameters into a
 * fixed success message. Any exception from the call returns a failed result at once, leaving the
 * output field as it was.
 */
package com.ca.mongodb;

import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.FilterType;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.OutputParam;
import com.ca.nolio.rdk.dto.VarType;
import com.ca.nolio.rdk.dto.exception.ActionException;
import com.ca.nolio.rdk.model.RestClientManager;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;
import com.nolio.platform.shared.api.ActionDescriptor;
import com.nolio.platform.shared.api.ActionResult;
import com.nolio.platform.shared.api.ParameterDescriptor;
import com.nolio.platform.shared.datamodel.Action;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ActionDescriptor(
	  name = "MongoDB - Monitor",  
	  description = "Check the RESTful interface to get a status on the MongoDB service. In order for the service to be available, the appropriate flag needs to be sent on startup.",	  
	  category = "MongoDB.")
public class MongoDBMonitor extends Action {
	
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(MongoDBMonitor.class);
    
    /**
     *  Constants  
     */
    private static final String SCAPE_CHAR = "\\";
    private static final String CHAR_SET = "UTF-8";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ENCODING = "Accept-Encoding";
    /**
     * File name that createOutputLocationFile places inside the location it is given.
     */
    private static String WEBSERVICE_OUTPUT = "rdkWebserviceOutput.txt";
    
    // ***************   FIXED INPUT PARAMETERS VARIABLE DECLARATION   ***************
    private List<InputParam> inputParameters = null;
    
    //    +-> OUTPUT PARAMETERS VARIABLE DECLARATION
    private List<OutputParam> outputParameters = null;
    
    // ***************   FIXED INPUT PARAMETERS VARIABLE DECLARATION   ***************
    //    +-> INPUT SECTION
	@ParameterDescriptor(name = "Protocol", description = "Protocol", 
	       out = false, in = true, nullable = true, order = 10, defaultValueAsString = "http")
	private String protocol1 = "http";
	@ParameterDescriptor(name = "Host", description = "Host", 
	       out = false, in = true, nullable = true, order = 20, defaultValueAsString = "localhost")
	private String host2 = "localhost";
	@ParameterDescriptor(name = "Port", description = "Port", 
	       out = false, in = true, nullable = true, order = 30, defaultValueAsString = "27017")
	private Integer port3 = 27017;
	@ParameterDescriptor(name = "user", description = "Port", 
	       out = false, in = true, nullable = true, order = 40, defaultValueAsString = "")
	private String user4;
	@ParameterDescriptor(name = "password", description = "Port", 
	       out = false, in = true, nullable = true, order = 50, defaultValueAsString = "")
	private String password5;
    /**
     * Passed straight to restCall as the authentication mode; unlike the other inputs, it is not
     * added to the list built by getInput.
     */
    @ParameterDescriptor(name = "authType", description = "Authenthication type.",
     out = false, in = true, nullable = true, defaultValueAsString = "Authentication.BASIC", order = 60)
	private Authentication authType = Authentication.BASIC;
	
    //    +-> OUTPUT SECTION      
    @ParameterDescriptor(name = "Execution Output", description = "Standard out from the command execution.", out = true, in = false)
    private String executionoutput1;
	
	/**
	 *  Get and set methods
	 */
	public String getprotocol1() {
		return protocol1;
	}

	public void setprotocol1(String protocol1) {
		this.protocol1 = protocol1;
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

	public String getuser4() {
		return user4;
	}

	public void setuser4(String user4) {
		this.user4 = user4;
	}

	public String getpassword5() {
		return password5;
	}

	public void setpassword5(String password5) {
		this.password5 = password5;
	}

	public String getexecutionoutput1() {
		return executionoutput1;
	}

	public void setexecutionoutput1(String executionoutput1) {
		this.executionoutput1 = executionoutput1;
	}

	@Override
    public ActionResult execute() {
        String response = "NO RESPONSE";
        try {
           log.debug("A call was received to execute a Restful Action: MongoDB - Monitor");

           RestClientManager rClient = new RestClientManager();
            
           response = rClient.restCall(HttpMethod.GET, authType, this.getInput(),"${Protocol}://${Host}:${Port}/serverStatus", 30, "", "", "", getRequestParameters(), getHeaders());
        

           // Logs the whole response body, which can be large, at debug level only.
           log.debug("REST call response: " + response);
        }
        catch (Exception e) {
           final String message = "There was an error trying to execute a REST Call Action: 'MongoDB - Monitor' for Action Pack: ";
           log.error(message, e);
           // The failure message is the fixed text above followed by the exception's message.
           return new ActionResult(false, message + e.getMessage());
        }
       
        // Reached only after restCall returned, so the response passed on is the value restCall
        // gave back.
        this.populateOutputParameters(response);
        
        return this.getActionResult();
    }

	/**
	 * A null, empty or whitespace-only response leaves executionoutput1 unchanged and is only
	 * logged at debug level.
	 */
	private void populateOutputParameters(String resp) {
        Matcher m = null;
        Pattern p = null;
        if (StringUtils.isNotBlank(resp)) {
        	try {
        		String res = null;
        		// [\s\S]* matches every character including line breaks, so the first match is the
        		// whole response body, for example an entire JSON document spread over many lines.
        		p = Pattern.compile("[\\s\\S]*");
        		m = p.matcher(resp);
        		if (m.find()) {
        			res = m.group();
        		}
        		executionoutput1 = String.valueOf(res);
        	} catch (PatternSyntaxException ex) {
        		log.error("Caught exception during populating output parameter: Execution Output. Bad pattern", ex);
        	} catch (Exception e) {
        		log.error("Caught exception during populating output parameter: Execution Output", e);
        	}
        } else {
			log.debug("Output is empty");
		}
	}
	
	/**
	 *  @name getActionResult()
	 * *  
	 * *  @description Create the ActionResult passing the output parameters to have them
	 * *  			 available inside nolio.
	 * */
	private ActionResult getActionResult () {
        ActionResult ar = null;
        try {
            // Unlike MongoDBImport, the template is "Execution succeeded.", and input placeholders
            // are filled in before output ones; a replacement failure turns the result into a
            // failure.
            ar = new ActionResult(true, ReplacementsHelper.replaceOutputParameters(ReplacementsHelper.replaceInputParameters("Execution succeeded.", getInput()), getOutput()));
        }
        catch (Exception e) {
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
	 * */	
    private void createOutputLocationFile(final String executionLocation, final String stdOut) throws ActionException {
        // A missing directory is created along with its parents; a SecurityException while
        // creating it is rethrown as an ActionException.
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
        // For example, /tmp/ws on Linux gives /tmp/ws/rdkWebserviceOutput.txt.
        final String fileScriptOutput = executionLocation + File.separator + WEBSERVICE_OUTPUT;
        try {
            // No append flag is given, so each write replaces the file's content; MongoDBImport's
            // version lets the caller choose.
            final FileWriter fstream = new FileWriter(fileScriptOutput);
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
       // Built once and reused on later calls; the names Protocol, Host and Port must match the
       // placeholders in execute's URL template.
       if (this.inputParameters == null) {
          this.inputParameters = new ArrayList<InputParam>();
          
          InputParam inparam = null;
          
          // ***************   FIXED INPUT PARAMETERS   ***************
          inparam = new InputParam();
          inparam.setName("Protocol");
          inparam.setVariableName("protocol");
          inparam.setType(VarType.String);
          inparam.setValue(this.protocol1);
          this.inputParameters.add(inparam);
          inparam = new InputParam();

          inparam.setName("Host");
          inparam.setVariableName("host");
          inparam.setType(VarType.String);
          inparam.setValue(this.host2);
          this.inputParameters.add(inparam);
          inparam = new InputParam();

          inparam.setName("Port");
          inparam.setVariableName("port");
          inparam.setType(VarType.Integer);
          // A null port leaves the value unset instead of storing the text "null".
          if (this.port3 != null) {
             inparam.setValue(this.port3.toString());
          }
          this.inputParameters.add(inparam);
          inparam = new InputParam();

          // The user and password entries use lowercase names that match their descriptor names.
          inparam.setName("user");
          inparam.setVariableName("user");
          inparam.setType(VarType.String);
          inparam.setValue(this.user4);
          this.inputParameters.add(inparam);
          inparam = new InputParam();

          inparam.setName("password");
          inparam.setVariableName("password");
          inparam.setType(VarType.String);
          inparam.setValue(this.password5);
          this.inputParameters.add(inparam);
       }
       return this.inputParameters;
    }
    
   /**
	 * *  @name getRequestParameters()
	 * *  
	 * *  @description  Return a hashmap with request parameters; none are sent
	 * *  
	 * */
    public HashMap getRequestParameters() {
        // Returns null rather than an empty map; execute hands this value to restCall unchanged.
        return null;
     }
    
   /**
	 * *  @name getHeaders()
	 * *  
	 * *  @description  Return a hashmap with headers; none are sent
	 * *  
	 * */
     public HashMap getHeaders () {
         // Returns null rather than an empty map, and execute hands it to restCall unchanged, just
         // as with the request parameters.
         return null;
      }
    
    /**
     *  Output parameters
     */
    private List<OutputParam> getOutput() {
       // One REGEX output whose filter value is executionoutput1 as it stood at first build;
       // execute calls this only after populateOutputParameters, so on a first run it captures the
       // new response.
       if (this.outputParameters == null) {
          this.outputParameters = new ArrayList<OutputParam>();
          OutputParam outparam = null;

          
          //    +-> OUTPUT SECTION    
          outparam = new OutputParam();
          outparam.setName("Execution Output");
          outparam.setVariableName("executionoutput");
          outparam.setType(VarType.String);
          outparam.setFilterType(FilterType.REGEX);
          outparam.setFilterValue(this.executionoutput1);
          this.outputParameters.add(outparam);
       }
       return this.outputParameters;
    }
        
}
