/*
 * Sends HTTP requests described by REST call actions through Apache HttpClient and returns the
 * response body as a string. The public entry points substitute input parameters into the URL (and
 * into the raw body for body-carrying calls) through ReplacementsHelper. They read credentials
 * from input parameters into a CredentialsInfo, then hand off to callCustomClient.
 * callCustomClient picks requestBaseClient for methods without a body and
 * entityEnclosingRequestClient for methods with one. Each of those two creates its own
 * DefaultHttpClient, applies headers, timeout, credentials provider and a preemptive-auth context,
 * and executes against the URI's host. It reads the reply as UTF-8 and shuts the client's
 * connection manager down afterwards, so nothing but the static logger and the fixed ignore list
 * is shared between calls.
 */
package com.ca.nolio.rdk.model.helper;

import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.CredentialsInfo;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.QOP;
import com.ca.nolio.rdk.dto.RequestHeader;
import com.ca.nolio.rdk.dto.RequestParameter;
import com.ca.nolio.rdk.dto.RestBodyContent;
import com.ca.nolio.rdk.dto.RestCallAction;
import com.ca.nolio.rdk.http.methods.HttpCopy;
import com.ca.nolio.rdk.http.methods.HttpDelete;
import com.ca.nolio.rdk.http.methods.HttpLink;
import com.ca.nolio.rdk.http.methods.HttpPatch;
import com.ca.nolio.rdk.http.methods.HttpPurge;
import com.ca.nolio.rdk.http.methods.HttpUnlink;
import com.ca.nolio.rdk.template.helper.ReplacementsHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.auth.DigestScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class RestClientHelper {

	private static Logger log = Logger.getLogger(RestClientHelper.class);
	
	/**
	 * Charset used when no Accept-Encoding header value is supplied for the raw request entity.
	 */
	private static final String CHAR_SET = "UTF-8";
	private static final String SCAPE_CHAR = "\\";
	private static final String CONTENT_TYPE = "Content-Type";
	/**
	 * The value stored under this header name does double duty: entityEnclosingRequestClient also
	 * uses it as the charset name for encoding the raw request body.
	 */
	private static final String ENCODING = "Accept-Encoding";
    /**
     * Ignore list handed to ReplacementsHelper, so these names are not substituted into the URL or
     * body; user, password and realm are among the names getCredentialsInfo reads credentials
     * from.
     */
    private final List<String> ignoreParamsList = Arrays.asList("user","password", "realm", "Output File Location");

	/**
	 * URL-only variant: passes null headers, so the request carries no extra headers and, for body
	 * methods, no form or raw body.
	 */
	public String callCustomMethodWithUrlParameters(final RestCallAction action, final HttpMethod method, final Authentication auth) throws Exception {
		return callCustomMethodWithUrlParameters(method, auth, action.getInputParamList(), action.getRequestURI(), action.getTimeout(), null);
	}
	
	
	/**
	 * This should return the request URL according to the templates
	 * 
	 * @param method GET-HTTP OPTIONS -custom HTTP methods
	 * @param auth Authentication NONE, pre-authentication cache for BASIC, DIGEST and NTLM
	 * @param parameters the input parameters replaced into the URL
	 * @param requestURI the URL to use to make the request
	 * @param timeout On creating the html client the timeout will be set
	 * @param headers Request header parameters
	 * @return the response body
	 * @throws Exception
	 */
	public String callCustomMethodWithUrlParameters(final HttpMethod method, final Authentication auth, List<InputParam> parameters, final String requestURI, final Integer timeout, 
			final Map<String, String> headers) throws Exception {
		String response = null;
		// For Authentication.NONE this is null when parameters are non-null, which later makes
		// both request helpers skip the credentials provider and the auth cache; auth must be
		// non-null whenever parameters are non-null, since the switch in getCredentialsInfo
		// dereferences it.
		CredentialsInfo credInfo = getCredentialsInfo(auth, parameters);
		StringBuilder uri = new StringBuilder(requestURI);

        log.debug("About to add parameters to URL.");
        log.info("GET Resquest, URL: " + uri.toString());
        log.debug("About to replace parameters from URL.");
        // Substitution happens on the URL only; no query string is appended here, so any parameter
        // meant for the server must appear as a placeholder in requestURI.
        String newUrl = ReplacementsHelper.replaceURLInputParameters(uri.toString(), parameters, ignoreParamsList);
        // No form parameters and no raw body are passed, so body-carrying methods such as POST go
        // out with an empty body.
        response = callCustomClient(newUrl, method, headers, null, null, timeout, credInfo);
		return response;

	}
	
	private void addParametersToURL(StringBuilder uri, List<InputParam> parameters, List<String> ignoreParameters) throws UnsupportedEncodingException {
	    if (parameters == null || parameters.isEmpty()) return;

        uri.append("?");
		for (Iterator<InputParam> it = parameters.iterator(); it.hasNext();) {
            InputParam p = it.next();
            String value = (p.getValue() == null)? "":p.getValue();

			// skip if no name or value or skipping passwords/usernames 
			if (	StringUtils.isNotBlank(p.getName()) && ((ignoreParameters != null && !ignoreParameters.contains(p.getName()))
									|| (ignoreParameters == null)) 
									&& (!uri.toString().contains("${" + p.getName() + "}"))) { // if input param is in the URL skip it, code will replace the in-URL fields 
				if (StringUtils.isNotBlank(value)) {

                    String name = URLEncoder.encode(p.getName(),CHAR_SET);
                    value = URLEncoder.encode(value,CHAR_SET);
                    uri.append(name).append("=").append(value);
				}
				if (it.hasNext()) uri.append("&");
			}
		}
		if (uri.toString().endsWith("&") || uri.toString().endsWith("?")) uri.deleteCharAt(uri.length()-1);
	}
	
	
	/**
	 * This should return the request URL according to the templates
	 * 
	 * @param action the Action template
	 * @param method GET-HTTP OPTIONS -custom HTTP methods
	 * @param auth Authentication NONE, pre-authentication cache for BASIC, DIGEST and NTLM
	 * @return the response body
	 * @throws Exception
	 */
	public String callCustomMethodWithBodyContent(final RestCallAction action, final HttpMethod method, final Authentication auth) throws Exception {
		// Both converters return null, not an empty map, when the body content has no entries; the
		// call below still dereferences action.getBodyContent() directly, so it must be non-null
		// on this path.
		HashMap<String, String> reqParams = convertRequestedParamsToHashMap(action.getBodyContent());
		HashMap<String, String> headers = convertRequestHeadersToHashMap(action.getBodyContent());
		return callCustomMethodWithBodyContent(method, auth, action.getInputParamList(), action.getRequestURI(), 
				action.getTimeout(), action.getBodyContent().getEncoding(), action.getBodyContent().getContentType(),
				action.getBodyContent().getRawRequest(), reqParams, headers);
	}
	
	/**
	 * This should return the request URL according to the templates
	 * 
	 * @param method GET-HTTP OPTIONS -custom HTTP methods
	 * @param auth Authentication NONE, pre-authentication cache for BASIC, DIGEST and NTLM
	 * @param parameters the input parameters replaced into the URL and the raw request
	 * @param requestURI the URL to use to make the request
	 * @param timeout On creating the html client the timeout will be set
	 * @param headers Request header parameters
	 * @return the response body
	 * @throws Exception
	 */
	public String callCustomMethodWithBodyContent(final HttpMethod method, final Authentication auth, List<InputParam> parameters, final String requestURI, final Integer timeout, 
			final String encoding, final String contentType, final String rawRequest, 
			HashMap<String, String> requestParameters, HashMap<String, String> headers) throws Exception {
        log.debug("About to replace parameters from URL.");
        // Placeholders in the URL are replaced first, with credential names from the ignore list
        // left untouched.
        String newUrl = ReplacementsHelper.replaceURLInputParameters(requestURI, parameters, ignoreParamsList);
		StringBuilder uri = new StringBuilder(newUrl);

        log.debug("About to replace parameters from RawRequest.");
        // The raw body goes through the same substitution as the URL, so input parameters can be
        // embedded in a request body template too.
        String newRawRequest = ReplacementsHelper.replaceURLInputParameters(rawRequest, parameters, ignoreParamsList);
        CredentialsInfo credInfo = getCredentialsInfo(auth, parameters);
		// A fresh map is created so Content-Type and Accept-Encoding can still be added; when a
		// map is passed in, it is modified in place and the caller sees the added entries.
		if (headers == null) headers = new HashMap<String, String>(); 

		// These entries overwrite headers of the same name that came from the body content. The
		// Accept-Encoding value is later reused as the raw body's charset, e.g. ISO-8859-1 encodes
		// the body in Latin-1.
		if (StringUtils.isNotBlank(contentType)) headers.put(CONTENT_TYPE, contentType);
		if(StringUtils.isNotBlank(encoding)) headers.put(ENCODING, encoding);
		// A non-empty requestParameters map becomes a URL-encoded form entity that replaces the
		// raw body in entityEnclosingRequestClient.
		String response = callCustomClient(uri.toString(), method, headers, requestParameters, newRawRequest, timeout, credInfo);
		return response;
	}
	
	/**
	 * User the RestBodyContent object to rebuild the headers HashMap
	 * @param bodyContent
	 * @return HashMap with the headers
	 */
	public HashMap<String, String> convertRequestHeadersToHashMap(RestBodyContent bodyContent) {
		// Returns null when there is nothing to convert; with duplicate header names the later
		// RequestHeader wins because HashMap.put replaces the earlier value.
		HashMap<String, String> headers = null;
        if (bodyContent == null || bodyContent.getHeaders() == null || bodyContent.getHeaders().isEmpty())
            return headers;

        headers = new HashMap<String, String>();
        for (RequestHeader param :  bodyContent.getHeaders()) {
            headers.put(param.getHeader(), param.getValue());
        }
		return headers;
	}
	
	/**
	 * Use the RestBodyContent object to rebuild the requested parameters HahsMap
	 * @param bodyContent
	 * @return HashMap with the params
	 */
	public HashMap<String, String> convertRequestedParamsToHashMap(RestBodyContent bodyContent) {
		// Same null-on-empty rule as the header conversion; a repeated key keeps only its last
		// value.
		HashMap<String, String> reqParams = null;
        if (bodyContent == null || bodyContent.getRequestParameters() == null || bodyContent.getRequestParameters().isEmpty())
            return reqParams;

        reqParams = new HashMap<String, String>();
        for (RequestParameter param :  bodyContent.getRequestParameters()) {
			reqParams.put(param.getKey(), param.getValue());
		}
		return reqParams;
	}

	/**
	 * Dispatches on the HTTP method. GET, HEAD, OPTIONS, PURGE and COPY go to requestBaseClient,
	 * which ignores form parameters and raw body. DELETE, POST, PUT, LINK, UNLINK and PATCH go to
	 * entityEnclosingRequestClient, which may attach a body. Any other enum constant returns the
	 * literal "NO RESPONSE" without sending anything.
	 */
	public String callCustomClient(String uri, HttpMethod method, Map<String, String> headers, Map<String, String> formParameters, String rawRequest, Integer timeout, CredentialsInfo credInfo) throws Exception {

		try {
			log.debug("Calling: " + uri);
			String response = "NO RESP";
            log.debug(" Method issued: " + method);
			switch (method) {
			case GET:
				HttpGet httpGet = new HttpGet(uri);

				if (headers != null) {
					for (Map.Entry<String, String> header : headers.entrySet()) {
						// requestBaseClient sets the same headers again with setHeader, which
						// replaces these values, so each header still ends up once on the request.
						httpGet.addHeader(header.getKey(), header.getValue());
					}
				}
				response = requestBaseClient(httpGet, headers, null, null, timeout, credInfo);
				break;
			case HEAD:
				HttpHead httpHead = new HttpHead(uri);

				response = requestBaseClient(httpHead, headers, null, null, timeout, credInfo);
				break;
			case OPTIONS: 
				HttpOptions httpOptions = new HttpOptions(uri);

				response = requestBaseClient(httpOptions, headers, null, null, timeout, credInfo);
				break;
			case PURGE:
				HttpPurge httpPurge = new HttpPurge(uri);

				response = requestBaseClient(httpPurge, headers, null, null, timeout, credInfo);
				break;
			case COPY:
				HttpCopy httpCopy = new HttpCopy(uri);

				response = requestBaseClient(httpCopy, headers, null, null, timeout, credInfo);
				break;
			case DELETE:
				HttpDelete httpDelete = new HttpDelete(uri);

				// DELETE here is the rdk HttpDelete class passed as an entity-enclosing request,
				// so a DELETE can carry a raw or form body.
				response = entityEnclosingRequestClient(httpDelete, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			case POST:
				HttpPost httpPost = new HttpPost(uri);

				response = entityEnclosingRequestClient(httpPost, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			case PUT:
				HttpPut httpPut = new HttpPut(uri);

				response = entityEnclosingRequestClient(httpPut, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			case LINK:
				HttpLink httpLink = new HttpLink(uri);

				response = entityEnclosingRequestClient(httpLink, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			case UNLINK:
				HttpUnlink httpUnlink = new HttpUnlink(uri);

				response = entityEnclosingRequestClient(httpUnlink, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			case PATCH:
				HttpPatch httpPatch = new HttpPatch(uri);

				response = entityEnclosingRequestClient(httpPatch, headers, formParameters, rawRequest, timeout, credInfo);
				break;
			default:
				return "NO RESPONSE";
			}

			return response;

		} catch (MalformedURLException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		}
	}
	
	/**
	 * Create the target host 
	 * @param httpRequest
	 * @return the host, port and scheme of the request URI
	 */
	private HttpHost createHttpHost(HttpRequestBase httpRequest) {
		HttpHost target = new HttpHost(httpRequest.getURI().getHost(), httpRequest.getURI().getPort(), httpRequest.getURI().getScheme());
	    return target;
	}

	/**
	 * This is the method to execute the Http calls with a body (POST, DELETE, PUT, LINK, UNLINK, PATCH)
	 * 
	 * @param httpRequest
	 * @param headers
	 * @param formParameters
	 * @param timeout
	 * @return the response body, or null if there is none
	 * @throws IOException
	 * @throws Exception
	 */
	private String entityEnclosingRequestClient(HttpEntityEnclosingRequestBase httpRequest, Map<String, String> headers, 
			Map<String, String> formParameters, String rawRequest, Integer timeout, CredentialsInfo credInfo) throws IOException, Exception {
		// A new client per call; its connection manager is shut down in the finally block, so no
		// connection is reused across calls.
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			StringEntity rawEntity = null;
			if(rawRequest!=null) {
				// Charset comes from the Accept-Encoding header value, falling back to UTF-8 when
				// absent or blank; a charset name the JVM does not know makes the constructor
				// throw UnsupportedEncodingException, which the IOException handler rethrows.
				rawEntity = new StringEntity(rawRequest, StringUtils.defaultIfBlank(headers != null ? headers.get(ENCODING) : null, CHAR_SET));
				if (headers != null && headers.get(CONTENT_TYPE) != null) {
					// Replaces the StringEntity default content type with the caller's
					// Content-Type, so servers parse the body as declared.
					rawEntity.setContentType(headers.get(CONTENT_TYPE));
				}
			}

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			if ((formParameters != null) && !formParameters.isEmpty()) {
				// Form pairs follow HashMap iteration order, so the order of fields in the encoded
				// body is not the insertion order.
				for (String key : formParameters.keySet()) {
					nameValuePairs.add(new BasicNameValuePair(key, formParameters.get(key)));
				}
			}
			
			if(headers!=null && !headers.isEmpty()) {
				log.debug("Setting headers to the request.");
				for (String key : headers.keySet()) {
					// setHeader replaces any earlier header of the same name, so repeating this
					// loop further down leaves one value per name.
					httpRequest.setHeader(key, headers.get(key));
				}
			}
			
		    if (timeout != null) {
		    	log.debug("entityEnclosingRequestClient - timeout=" + timeout);
				// Timeout is given in seconds and applied to both connect and socket read: 30
				// becomes 30000 ms. Values above 2147483 overflow the int multiplication.
				HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeout.intValue() * 1000);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout.intValue() * 1000);
			}
		    
		    HttpHost targetHost = createHttpHost(httpRequest);
		    CredentialsProvider credsProvider = null;
			// Credentials are attached only when credInfo is non-null, which rules out
			// Authentication.NONE with a non-null parameter list.
			if (targetHost != null && credInfo != null) {
				credsProvider = getCredentialsProvider(targetHost, credInfo);
				httpclient.setCredentialsProvider(credsProvider);
				
		    }
			// Always returns a context; without credentials it is a plain BasicHttpContext with no
			// auth cache.
			HttpContext context = getHttpContext(credInfo, targetHost, credsProvider);

			
			
			log.debug("Setting headers to the request.");
			if (headers != null) {
				for (String key : headers.keySet()) {
					httpRequest.setHeader(key, headers.get(key));
				}
			}
			
			if(rawEntity != null)
			{
				log.debug("Setting raw request.");
				// If both a raw body and form parameters exist, the form entity set below replaces
				// this one, so form parameters take precedence.
				httpRequest.setEntity(rawEntity);
			}
			
			if(nameValuePairs!=null && !nameValuePairs.isEmpty()){
				log.debug("Setting name value pairs.");
	        
				// UrlEncodedFormEntity built without a charset uses the library's default rather
				// than the Accept-Encoding value used for the raw body.
				httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			}
			
		    	
			// Executing against the explicit target host with the prepared context lets the cached
			// auth scheme be sent preemptively on the first request.
			HttpResponse httpResponse = httpclient.execute(targetHost, httpRequest, context);
				
			log.debug("Status: " + httpResponse.getStatusLine());
			
			HttpEntity entity = httpResponse.getEntity();

			if (entity != null) {
				// The body is always decoded as UTF-8, whatever charset the response declares, and
				// read in 8192-character chunks into one string.
				BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), StandardCharsets.UTF_8));
				
				StringBuilder sb = new StringBuilder();
		       	char[] output = new char[8192];
		       	int read;
	        
		       	while ((read = br.read(output)) != -1) {
		       		sb.append(output, 0, read);
		       	}
	               
		       	log.debug("Response from Web Service: " + sb.toString());
		       	return sb.toString();
				
			} else {
				log.debug("HttpEntity is NULL, there was no response. ");
				// Returns null here, unlike requestBaseClient, which returns a message string when
				// there is no entity.
				return null; 
			}
		
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			// Aborting releases the in-flight connection before the runtime exception propagates;
			// IOExceptions are rethrown without abort, but the finally block still shuts the
			// client down in both cases.
			httpRequest.abort();
			throw ex;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	

	/**
	 * BASIC and DIGEST share plain username/password credentials; NTLM uses NTCredentials with an
	 * empty workstation and the realm parameter as domain. Any other auth value returns null,
	 * which getHttpContext treats as "no authentication". The scope is limited to the target host
	 * and port, so a port of -1 matches any port.
	 */
	private CredentialsProvider getCredentialsProvider(HttpHost targetHost, CredentialsInfo credInfo) {
		CredentialsProvider credsProvider = null;

		switch (credInfo.getAuth()) {
		case BASIC:
		case DIGEST:
			credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(
	                new AuthScope(targetHost.getHostName(), targetHost.getPort()), 
	                new UsernamePasswordCredentials(credInfo.getUser(), credInfo.getPassword()));
			break;
		case NTLM:
			credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(
	                new AuthScope(targetHost.getHostName(), targetHost.getPort()), 
	                new NTCredentials(credInfo.getUser(), credInfo.getPassword(), "", credInfo.getRealm()));
			break;
		default: break;
		
		}

		return credsProvider;
	}
	
	/**
	 * Return the context used to make a call depending of the authentication method 
	 * @param credInfo
	 * @param targetHost
	 * @param credsProvider without it no authentication is configured
	 * @return Context with the authentication configuration
	 */
	private HttpContext getHttpContext(CredentialsInfo credInfo, HttpHost targetHost, CredentialsProvider credsProvider) {
		// Never returns null: callers always get a context, configured for auth only when a
		// credentials provider exists.
		BasicHttpContext context = new BasicHttpContext();
        if (credInfo == null || credInfo.getAuth() == null || credsProvider == null) return context;

		switch (credInfo.getAuth()) {
		case BASIC:
			log.debug("Setting authentication configuration for BASIC method.");
			// Putting a BasicScheme in the auth cache under the target host makes the client send
			// the Authorization header on the first request instead of waiting for a 401
			// challenge.
			AuthCache basicAuthCache = new BasicAuthCache();
	        BasicScheme basicAuth = new BasicScheme();
			basicAuthCache.put(targetHost, basicAuth);
			context.setAttribute("http.auth.target-scope", basicAuthCache);
			context.setAttribute("preemptive-auth", basicAuth);
			context.setAttribute("http.auth.auth-cache", basicAuthCache);
			break;
		case NTLM:  // NTLM uses the challenge-response handshake with the credentials provider
			log.debug("Setting authentication configuration for NTLM method.");
			break;
		case DIGEST:	 
			log.debug("Setting authentication configuration for DIGEST method.");
			AuthCache authCache = new BasicAuthCache();
	        // Parameters are overridden on the DigestScheme so a digest response can be prepared
	        // before any server challenge; only non-blank values from credInfo are applied,
	        // leaving the scheme's own values otherwise.
	        DigestScheme digestAuth = new DigestScheme();
			
			if (StringUtils.isNotBlank(credInfo.getRealm())) {
				log.debug("Previous realm: " + digestAuth.getRealm());
				log.debug("Setting REALM: " + credInfo.getRealm());
				digestAuth.overrideParamter("realm", credInfo.getRealm());
			}
			if (StringUtils.isNotBlank(credInfo.getNonce())) digestAuth.overrideParamter("nonce", credInfo.getNonce());
			if (StringUtils.isNotBlank(credInfo.getNonceCount())) { }
			if (StringUtils.isNotBlank(credInfo.getClientNonce())) digestAuth.overrideParamter("cn", credInfo.getClientNonce());
			if (credInfo.getQop() != null) {
				// AUTH_INT is written out as the hyphenated token auth-int; any other QOP value is
				// sent as the enum's toString().
				if(credInfo.getQop() == QOP.AUTH_INT){
					digestAuth.overrideParamter("qop", "auth-int");
				}else{
					digestAuth.overrideParamter("qop", credInfo.getQop().toString());
				}
				
			}
			if (StringUtils.isNotBlank(credInfo.getOpaque())) digestAuth.overrideParamter("opaque", credInfo.getOpaque());
			
			
				
			// The digest scheme is cached for the target host the same way as BASIC, so the
			// prepared digest parameters are used from the first request onwards.
			authCache.put(targetHost, digestAuth);			
			context.setAttribute("http.auth.target-scope", authCache);
			context.setAttribute("preemptive-auth", digestAuth);
			context.setAttribute("http.auth.auth-cache", authCache);
			
			log.debug("Authentication cache is enabled.");
			break;
		
		default: break;
		}

		return context;
	}

	/**
	 * This is the main procedure for the HTTP calls without a body (GET, HEAD, OPTIONS, PURGE, COPY)
	 * 
	 * @param httpRequest
	 * @param headers
	 * @param formParameters
	 * @param timeout
	 * @return the response body, the response headers for HEAD, or a message when there is no response
	 * @throws Exception
	 */
	private String requestBaseClient(HttpRequestBase httpRequest, Map<String, String> headers, 
			Map<String, String> formParameters, String rawRequest, Integer timeout, CredentialsInfo credInfo) throws Exception {
		String response = null;
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			if(headers!=null && !headers.isEmpty()){

				log.debug("Setting headers to the request.");
				for (String key : headers.keySet()) {
					httpRequest.setHeader(key, headers.get(key));
				}
			}
			
		    if (timeout != null) {
		    	log.debug("requestBaseClient - timeout=" + timeout);
				HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), timeout.intValue() * 1000);
				HttpConnectionParams.setSoTimeout(httpclient.getParams(), timeout.intValue() * 1000);
			}
		    
		    HttpHost targetHost = createHttpHost(httpRequest);
		    CredentialsProvider credsProvider = null;
			if (targetHost != null && credInfo != null) {
				credsProvider = getCredentialsProvider(targetHost, credInfo);
				httpclient.setCredentialsProvider(credsProvider);
		    }
			HttpContext context = getHttpContext(credInfo, targetHost, credsProvider);

			HttpResponse httpResponse = httpclient.execute(targetHost, httpRequest, context);
				
			log.debug("Status: " + httpResponse.getStatusLine());

			Header[] hdrs = null;
			// Headers are captured only for HEAD, whose reply usually has no entity, so the header
			// list can serve as the result instead.
			if(httpRequest instanceof HttpHead)
				hdrs = httpResponse.getAllHeaders();
				
			HttpEntity entity = httpResponse.getEntity();

			BufferedReader br;
			StringBuilder sb;
			char[] output = new char[8192];
			int read;
			if (entity != null) {
				br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), StandardCharsets.UTF_8));
				
				sb = new StringBuilder();
		       	
		       	while ((read = br.read(output)) != -1) {
		       		sb.append(output, 0, read);
		       	}
	               
		       	log.debug("Response from Web Service: " + sb.toString());
		       	// A response entity takes precedence, even for HEAD, and is decoded as UTF-8 like
		       	// the entity-enclosing path.
		       	return sb.toString();
				
			} else {
				if (hdrs != null)
				{
					log.debug("Response Headers from Web Service: " + Arrays.toString(hdrs));
					// Arrays.toString yields a bracketed, comma-separated list of each header's
					// toString, e.g. [Content-Type: text/html, Content-Length: 12].
					return Arrays.toString(hdrs);
				}
				else
					response = "HttpEntity is NULL, there was no response. ";
					// Reached only when there is neither a body nor HEAD headers, because the HEAD
					// branch returns first.
					log.debug(response);
					return response; 
			}
		} catch (IOException ex) {
			throw ex;
		} catch (RuntimeException ex) {
			// Same cleanup rule as entityEnclosingRequestClient: abort on runtime failure, and
			// always shut down the per-call connection manager.
			httpRequest.abort();
			throw ex;
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Uses the object Authentication and the action InputParams to get the 
	 * value for the authentication parameters 
	 * @param auth Authentication NONE, pre-authentication cache for BASIC, DIGEST and NTLM
	 * @param action
	 * @return CredentialsInfo object with all the parameters to set a call to a web service
	 */
	private CredentialsInfo getCredentialsInfo(final Authentication auth, RestCallAction action) {
		return getCredentialsInfo(auth, action.getInputParamList());
	}

	
	/**
	 * A null parameter list returns a CredentialsInfo carrying only the auth type, even for NONE,
	 * whereas a non-null list returns null for NONE and for any unlisted type. Names are matched
	 * case-insensitively, so User or PASSWORD also count. When a name repeats, the last occurrence
	 * wins.
	 */
	private CredentialsInfo getCredentialsInfo(final Authentication auth, List<InputParam> inputParamList) {
		CredentialsInfo credInfo = new CredentialsInfo();
		credInfo.setAuth(auth);
        if (inputParamList == null) return credInfo;

        switch (auth) {
            case NONE:
                return null;
            case BASIC:
                for (InputParam p: inputParamList) {
                    if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("user")) {
                        credInfo.setUser(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("password")) {
                        credInfo.setPassword(p.getValue());
                    }
                }
                break;
            case NTLM:
                for (InputParam p: inputParamList) {
                    if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("user")) {
                        credInfo.setUser(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("password")) {
                        credInfo.setPassword(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("realm")) {
                        credInfo.setRealm(p.getValue());
                    }
                }
                break;
            case DIGEST:
                for (InputParam p: inputParamList) {
                    if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("user")) {
                        credInfo.setUser(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("password")) {
                        credInfo.setPassword(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("realm")) {
                        credInfo.setRealm(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("nonce")) {
                        credInfo.setNonce(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("nonceCount")) {
                        credInfo.setNonceCount(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("clientNonce")) {
                        credInfo.setClientNonce(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("opaque")) {
                        credInfo.setOpaque(p.getValue());
                    }else if (StringUtils.isNotBlank(p.getName()) && p.getName().equalsIgnoreCase("qop")) {
                        // Only auth and auth-int (any case) are recognised; any other qop value
                        // leaves qop unset, so no qop override is applied later.
                        if (p.getValue() != null && p.getValue().equalsIgnoreCase("auth")) {
                            credInfo.setQop(QOP.AUTH);
                        }else if (p.getValue() != null && p.getValue().equalsIgnoreCase("auth-int")) {
                            credInfo.setQop(QOP.AUTH_INT);
                        }
                    }
                }
                break;
            default: return null;
        }
        // Missing user or password is only logged, not thrown; the request still goes out with
        // null or blank credentials, and the log records whether a password is present, never its
        // value.
        if (StringUtils.isBlank(credInfo.getUser()) || StringUtils.isBlank(credInfo.getPassword())) {
            log.error("Credentials were not set at all: user=" + credInfo.getUser() +" ,  password set=" + StringUtils.isNotBlank(credInfo.getPassword()));
        }

		return credInfo;
	}
	
}
