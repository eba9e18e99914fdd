/*
 * An Apache HttpClient request that sends the PATCH method with a body; the String constructor
 * parses its URI with URI.create, which throws on a malformed string.
 */
package com.ca.nolio.rdk.http.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpPatch extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "PATCH";

    public HttpPatch() {
        super();
    }

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpPatch(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public String getName() {
        return METHOD_NAME;
    }

}
