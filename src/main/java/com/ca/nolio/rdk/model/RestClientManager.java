package com.ca.nolio.rdk.model;

import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.RestCallAction;
import com.ca.nolio.rdk.dto.exception.ActionException;
import com.ca.nolio.rdk.model.helper.RestClientHelper;
import com.ca.nolio.rdk.template.helper.CommandLineExecutorHelper;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestClientManager {

    @Autowired
    private RestClientHelper helper;
    private static Logger log = Logger.getLogger(RestClientManager.class);

    /**
     * Spring injects fields only after the constructor runs, so helper is always null here. This
     * fallback serves instances created with new, and Spring replaces it with the injected bean
     * afterwards.
     */
    public RestClientManager() {
        if (helper == null) {
            helper = new RestClientHelper();
        }
    }

    /**
     * @param action            RestCallAction
     * @param authentication    user's credentials
     * @return                  the web service response
     * @throws Exception        ActionException  used to describe action template manifest errors and runtime errors
     */
    public String restCall(RestCallAction action, Authentication authentication) throws Exception {
        HashMap<String, String> reqParams = helper.convertRequestedParamsToHashMap(action.getBodyContent());
        HashMap<String, String> headers = helper.convertRequestHeadersToHashMap(action.getBodyContent());
        String encoding = null, contentType = null, rawRequest = null;
        // Body content is optional. Without it, encoding, content type and raw request stay null
        // and are passed on as null.
        if (action.getBodyContent() != null) {
            encoding = action.getBodyContent().getEncoding();
            contentType = action.getBodyContent().getContentType();
            rawRequest = action.getBodyContent().getRawRequest();
        }

        String response = restCall(action.getRequestMethod(), authentication, action.getInputParamList(),
                action.getRequestURI(), action.getTimeout(), encoding, contentType, rawRequest, reqParams, headers);
        createOutputFile(action.getInputParamList(), response);
        return response;
    }

    private void createOutputFile(List<InputParam> parameters, String response) throws ActionException {
        String outputLocation = null;
        if (parameters != null && !parameters.isEmpty()) {
            for (InputParam param : parameters) {
                // Names match case-insensitively and the first match wins. A parameter with a null
                // name throws NullPointerException.
                if (param.getName().equalsIgnoreCase("Output File Location")) {
                    outputLocation = param.getValue();
                    break;
                }
            }
        }
        // With no matching parameter, no file is written and the response is only returned.
        if (outputLocation != null) {
            log.debug("Creating output file: " + outputLocation);
            CommandLineExecutorHelper.createOutputLocationFile(outputLocation, response, true);
        }
    }

    /**
     * @param httpMethod        used HttpMethod
     * @param authentication    user's credentials
     * @param params            list of the action input parameters
     * @param requestURI        URI to get into
     * @param timeout           timeout value for method
     * @param encoding          e.g. UTF-8
     * @param contentType       e.g application/xml
     * @param rawRequest        content request
     * @param requestParameters request parameters map
     * @param headers           http headers map
     * @return                  the web service response
     * @throws Exception        ActionException  used to describe action template manifest errors and runtime errors
     */
    public String restCall(HttpMethod httpMethod, Authentication authentication, List<InputParam> params,
                           String requestURI, Integer timeout, String encoding, String contentType, String rawRequest,
                           HashMap<String, String> requestParameters, HashMap<String, String> headers)
            throws Exception {

        // Returned, and written to the output file, for any method not listed in the cases below.
        String response = "NO RESPONSE";
        // Switching on a null httpMethod throws NullPointerException.
        switch (httpMethod) {
            // These methods send their parameters in the URL only, so encoding, content type, raw
            // request and request parameters are ignored.
            case GET:
            case COPY:
            case HEAD:
            case OPTIONS: {
                response = helper.callCustomMethodWithUrlParameters(httpMethod,
                        authentication, params, requestURI, timeout, headers);
                log.info("Web service call ended successfully.");
                break;
            }
            // These methods send a request body built from encoding, content type, raw request and
            // request parameters.
            case POST:
            case PUT:
            case DELETE:
            case PATCH:
            case LINK:
            case UNLINK:
            case PURGE: {
                response = helper.callCustomMethodWithBodyContent(httpMethod,
                        authentication, params, requestURI, timeout, encoding, contentType, rawRequest,
                        requestParameters, headers);
                log.info("Web service call ended successfully.");
                break;
            }
            default:
                break;
        }
        createOutputFile(params, response);
        return response;
    }
}
