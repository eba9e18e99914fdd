/*
 * An Apache HttpClient request that sends the PURGE method without a body; the String constructor
 * parses its URI with URI.create, which throws on a malformed string.
 */
package com.ca.nolio.rdk.http.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpRequestBase;

public class HttpPurge extends HttpRequestBase {

    public final static String METHOD_NAME = "PURGE";

    public HttpPurge() {
        super();
    }

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpPurge(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public String getName() {
        return METHOD_NAME;
    }

}
