package com.ca.nolio.rdk.dto;

/**
 * HTTP methods that can be used for a REST call.
 *
 */
public enum HttpMethod {
    /**
     * MongoMonitor issues its serverStatus request with GET.
     */
    GET, POST, PUT, PATCH, DELETE, COPY, HEAD, OPTIONS, LINK, UNLINK, PURGE 
}
