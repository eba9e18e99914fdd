/*
 * Runs one REST GET against the configured host's /serverStatus endpoint and exposes the reply as
 * the single output parameter. execute builds the input list from the annotated fields and passes
 * it, with a URL template, to RestClientManager. It then parses the reply as JSON into output1 and
 * builds the result message from the input and output lists. Both lists are built once on first
 * use and cached, so the field values read at that moment are the ones every later step sees. A
 * failed REST call ends with a failed result, but a JSON parse failure is only logged.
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
import com.jayway.jsonpath.JsonPath;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

@ActionDescriptor(name = "Mongo Monitor", description = "Display server status", category = "MongoDB")


public class MongoMonitor extends Action
{
    private static final long serialVersionUID = 1L;
    private static final Logger log = Logger.getLogger(MongoMonitor.class);
    private static final String SCAPE_CHAR = "\\";
    private static final String CHAR_SET = "UTF-8";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String ENCODING = "Accept-Encoding";
    /**
     * File name placed under the directory given to createOutputLocationFile.
     */
    private static String WEBSERVICE_OUTPUT = "rdkWebserviceOutput.txt";
    
    /**
     * Filled on the first getInput call and never rebuilt, so setter calls made after that point
     * do not reach the REST call or the message replacement.
     */
    private List<InputParam> inputParameters = null;
    /**
     * Filled on the first getOutput call and never rebuilt, holding output1 as it was at that
     * moment.
     */
    private List<OutputParam> outputParameters = null;
    
    /**
     * The order values place the inputs in steps of ten, from 10 through 70.
     */
    @ParameterDescriptor(name = "protocol", description = "Protocol", out=false, in=true, nullable = true, order = 10,
            defaultValueAsString = "http" )
    private String protocol1 = "http";
    
    @ParameterDescriptor(name = "host", description = "Host", out=false, in=true, nullable = true, order = 20,
            defaultValueAsString = "localhost" )
    private String host2 = "localhost";
    
    /**
     * Kept as Integer so it can be null, in which case getInput leaves the port input without a
     * value.
     */
    @ParameterDescriptor(name = "port", description = "Port", out=false, in=true, nullable = true, order = 30,
            defaultValueAsString = "27017" )
    private Integer port3 = 27017;
    
    @ParameterDescriptor(name = "user", description = "Port", out=false, in=true, nullable = true, order = 40,
            defaultValueAsString = "" )
    private String user4;
    
    @ParameterDescriptor(name = "password", description = "Port", out=false, in=true, nullable = true, order = 50,
            defaultValueAsString = "" )
    private String password5;

    @ParameterDescriptor(name = "Output File Location", description = "Specifies the location to which the output of the RESTful command will be written.",
            out=false, in=true, nullable = true, order = 60, defaultValueAsString = "" )
    private String outputfilelocation6;
    
    @ParameterDescriptor(name = "authType", description = "Authenthication type.", out=false, in=true, nullable=true,
            defaultValueAsString = "Authentication.BASIC", order = 70)
    private Authentication authType = Authentication.BASIC;
    
   
    /**
     * Set from the parsed REST reply by populateOutputParameters; stays null if the reply is blank
     * or cannot be parsed.
     */
    @ParameterDescriptor(name = "output", description = "", out=true, in=false)
    private String output1;
    
    
    

    public String getprotocol1()
    {
        return protocol1;
    }

    public void setprotocol1(String protocol1)
    {
        this.protocol1 = protocol1;
    }

    public String gethost2()
    {
        return host2;
    }

    public void sethost2(String host2)
    {
        this.host2 = host2;
    }

    public Integer getport3()
    {
        return port3;
    }

    public void setport3(Integer port3)
    {
        this.port3 = port3;
    }

    public String getuser4()
    {
        return user4;
    }

    public void setuser4(String user4)
    {
        this.user4 = user4;
    }

    public String getpassword5()
    {
        return password5;
    }

    public void setpassword5(String password5)
    {
        this.password5 = password5;
    }

    public String getoutputfilelocation6()
    {
        return outputfilelocation6;
    }

    public void setoutputfilelocation6(String outputfilelocation6)
    {
        this.outputfilelocation6 = outputfilelocation6;
    }

    public String getoutput1()
    {
        return output1;
    }

    public void setoutput1(String output1)
    {
        this.output1 = output1;
    }
    
    
    /**
     * Returns a failed result with the exception message if the REST call throws. Otherwise it
     * returns getActionResult's result, which is a success even when the reply was blank or not
     * JSON.
     */
    @Override
    public ActionResult execute() {
        String response = "NO RESPONSE";
        
        try {
            log.debug("A call was received to execute a Restful Action: Mongo Monitor");
            
            RestClientManager rcm = new RestClientManager();
            
            // The ${protocol}, ${host} and ${port} placeholders use the variable names set in
            // getInput, so with the defaults they line up with the values http, localhost and
            // 27017. Request parameters and headers come from the two methods below.
            response = rcm.restCall(HttpMethod.GET, authType, getInput(), "${protocol}://${host}:${port}/serverStatus", 30, "", "", "",
                    getRequestParameters(), getHeaders());
            log.debug("REST call response: " + response);
        }
        catch (Exception e) 
        {
            String errorMessage = "There was an error trying to execute a REST Call Action: " + "'Mongo Monitor' for Action Pack: ";
            log.error(errorMessage, e);
            return new ActionResult(false, errorMessage + e.getMessage());
        }
        
        // This order is required: getOutput copies output1 into its cached list on first use, and
        // that first use happens inside getActionResult. Calling getActionResult first would
        // freeze a null output.
        populateOutputParameters(response);
        return getActionResult();

    }
    
    /**
     * Populate the output parameters based on JSON path.
     * 
     * @param output Output of the REST call
     */
    private void populateOutputParameters(String output) {
        // The root path selects the whole document, so output1 becomes the string form of the
        // entire parsed reply rather than one field of it.
        String jsonPath = "$";
        Object objResult = null;

        // A null, empty or whitespace-only reply leaves output1 unchanged.
        if (StringUtils.isBlank(output))  {
            log.debug("Output is empty");
            return;
        }

        try {
            objResult = JsonPath.read(output, jsonPath);
            if (objResult != null) {
                this.output1 = objResult.toString();
            }
        } catch (Exception e) {
            // Parse errors are only logged; execute still goes on to build a success result.
            log.error("Caught exception during JsonPath matching", e);
        }
    }
    
    /**
     * Obtains the action result
     * @return ActionResult
     */
    private ActionResult getActionResult()
    {
        ActionResult result = null;
        String completedMsg = "Execution succeeded.";
        String msg = null;

        try {
            // Both replacements run on the fixed success message. Any exception from either one
            // turns the outcome into a failure that carries that exception's message.
            msg = ReplacementsHelper.replaceInputParameters(completedMsg, getInput());
            msg = ReplacementsHelper.replaceOutputParameters(msg, getOutput());
            result = new ActionResult(true, msg);
        } catch (Exception ex) {
            log.error("There was an error on the replacement of parameters", ex);
            result = new ActionResult(false, ex.getMessage());
        }

        return result;
    }
    
    /**
     * Creates the directory tree if it is absent, then writes text to that directory joined with
     * WEBSERVICE_OUTPUT. A SecurityException during creation and any IOException during writing
     * are both rethrown as ActionException.
     */
    private void createOutputLocationFile(String directory, String text) throws ActionException
    {
        File outDir = new File(directory);
        if(!outDir.exists())
        {
            try
            {
                outDir.mkdirs();
            }
            catch (SecurityException se)
            {
                log.error("Caught security exception while creating output location: " + directory);
                throw new ActionException("Security exception while creating output location: " + se.getMessage(), se);
            }

        }
        
        String fileName = directory + File.separator + WEBSERVICE_OUTPUT;
        FileWriter fw;
        try
        {
            // FileWriter with a path alone truncates an existing file, so each call replaces the
            // previous contents.
            fw = new FileWriter(fileName);
            fw.write(text);
            fw.flush();
            fw.close();
        }
        catch (IOException e)
        {
            log.error("Caught IO exception during writing to file");
            throw new ActionException("IO exception during writing to file: " + e.getMessage(), e);
        }

    }
    

    
    
    /**
     * Builds six inputs in the same order as the annotated fields. Each one pairs a display name
     * with the variable name used for substitution, and carries the field's current value as text.
     */
    private List<InputParam> getInput()
    {
        if(inputParameters == null)
        {
            inputParameters = new ArrayList<InputParam>();
            
            InputParam input;
            
            input = new InputParam();
            input.setName("protocol");
            input.setVariableName("protocol");
            input.setType(VarType.String);
            input.setValue(protocol1);
            inputParameters.add(input);
           
            
            input = new InputParam();
            input.setName("host");
            input.setVariableName("host");
            input.setType(VarType.String);
            input.setValue(host2);
            inputParameters.add(input);
            
            
            input = new InputParam();
            input.setName("port");
            input.setVariableName("port");
            input.setType(VarType.Integer);
            // A null port leaves this input's value unset instead of storing text.
            if(port3 != null)
            {
                input.setValue(port3.toString());
            }
            inputParameters.add(input);
            
            
            input = new InputParam();
            input.setName("user");
            input.setVariableName("user");
            input.setType(VarType.String);
            input.setValue(user4);
            inputParameters.add(input);
            
            
            input = new InputParam();
            input.setName("password");
            input.setVariableName("password");
            input.setType(VarType.String);
            input.setValue(password5);
            inputParameters.add(input);
            
        
            input = new InputParam();
            input.setName("Output File Location");
            input.setVariableName("outputfilelocation");
            input.setType(VarType.String);
            input.setValue(outputfilelocation6);
            inputParameters.add(input);
            
           
        }
        return inputParameters;
    }
    
    /**
     * Builds one JSON-filtered output named output, matching the output1 parameter descriptor.
     */
    private List<OutputParam> getOutput()
    {
        if(outputParameters == null)
        {
            outputParameters = new ArrayList<OutputParam>();
            
            
            
            OutputParam output;
           
            
            output = new OutputParam();
            output.setName("output");
            output.setVariableName("output");
            output.setType(VarType.String);
            output.setFilterType(FilterType.JSON);
            // Copies the current output1 reference; a later assignment to output1 does not reach
            // this cached entry.
            output.setFilterValue(this.output1);
            outputParameters.add(output);
       
        }
        return outputParameters;
    }
    
    /**
     * Returns null; execute passes this result straight to restCall as the request parameters
     * argument.
     */
    public HashMap getRequestParameters() {
        return null;
    }

    /**
     * Returns null; execute passes this result straight to restCall as the headers argument.
     */
    public HashMap getHeaders() {
        
        return null;
    }

}
