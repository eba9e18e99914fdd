package com.ca.nolio.rdk.dto;

import java.util.List;

/**
 * An action that calls a REST web service
 *
 */
public class RestCallAction extends Action {
    private String requestURI;
    private HttpMethod requestMethod;
    private Integer timeout;
    private String contentType;
    private String language;
    private RestBodyContent bodyContent;
    private List<Authentication> authentication;

    /**
     * Returns the request u r i
     *
     * @return
     */
    public String getRequestURI() {
        return requestURI;
    }

    /**
     * Sets the request u r i
     *
     * @param requestURI
     */
    public void setRequestURI(String requestURI) {
        this.requestURI = requestURI;
    }

    /**
     * Returns the request method
     *
     * @return
     */
    public HttpMethod getRequestMethod() {
        return requestMethod;
    }

    /**
     * Sets the request method
     *
     * @param requestMethod
     */
    public void setRequestMethod(HttpMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Returns the timeout
     *
     * @return
     */
    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Sets the timeout
     *
     * @param timeout
     */
    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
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
     * Returns the language
     *
     * @return
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Sets the language
     *
     * @param language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Returns the body content
     *
     * @return
     */
    public RestBodyContent getBodyContent() {
        return bodyContent;
    }

    /**
     * Sets the body content
     *
     * @param bodyContent
     */
    public void setBodyContent(RestBodyContent bodyContent) {
        this.bodyContent = bodyContent;
    }

    /**
     * Returns the authentication
     *
     * @return
     */
    public List<Authentication> getAuthentication() {
        return authentication;
    }

    /**
     * Sets the authentication
     *
     * @param authentication
     */
    public void setAuthentication(List<Authentication> authentication) {
        this.authentication = authentication;
    }
}
