/*
 * Defines an UNLINK request for Apache HttpClient that, like HttpLink, can carry a request body
 * and reports its verb through METHOD_NAME.
 */
package com.ca.nolio.rdk.http.methods;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class HttpUnlink extends HttpEntityEnclosingRequestBase {

    public final static String METHOD_NAME = "UNLINK";

    public HttpUnlink() {
        super();
    }

    public String getMethod() {
        return METHOD_NAME;
    }

    public HttpUnlink(final String uri) {
        super();
        setURI(URI.create(uri));
    }

    public String getName() {
        return METHOD_NAME;
    }

}
