/*
 * Defines a COPY request for Apache HttpClient, a request without a body whose method name comes
 * from METHOD_NAME instead of a standard verb.
 */
package com.ca.nolio.rdk.http.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpCopy extends HttpRequestBase {

    public final static String METHOD_NAME = "COPY";

    public HttpCopy() {
        super();
    }

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpCopy(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public String getName() {
        return METHOD_NAME;
    }

}
