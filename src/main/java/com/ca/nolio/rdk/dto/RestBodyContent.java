package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * The body of a REST call: raw request, form parameters, headers, encoding and content type
 *
 */
public class RestBodyContent {
    private String encoding;
    private String contentType;
    private String rawRequest;
    private List<RequestHeader> headers;
    private List<RequestParameter> requestParameters;

    /**
     * Returns the encoding
     *
     * @return
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding
     *
     * @param encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Returns the content type
     *
     * @return
     */
    public String getContentType() {
        return contentType;
    }

    /**
     * Sets the content type
     *
     * @param contentType
     */
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * Returns the raw request
     *
     * @return
     */
    public String getRawRequest() {
        return rawRequest;
    }

    /**
     * Sets the raw request
     *
     * @param rawRequest
     */
    public void setRawRequest(String rawRequest) {
        this.rawRequest = rawRequest;
    }

    /**
     * Returns the headers
     *
     * @return
     */
    public List<RequestHeader> getHeaders() {
        return headers;
    }

    /**
     * Sets the headers
     *
     * @param headers
     */
    public void setHeaders(List<RequestHeader> headers) {
        this.headers = headers;
    }

    /**
     * Returns the request parameters
     *
     * @return
     */
    public List<RequestParameter> getRequestParameters() {
        return requestParameters;
    }

    /**
     * Sets the request parameters
     *
     * @param requestParameters
     */
    public void setRequestParameters(List<RequestParameter> requestParameters) {
        this.requestParameters = requestParameters;
    }
}
