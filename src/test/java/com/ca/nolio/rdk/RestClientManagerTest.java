package com.ca.nolio.rdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ca.nolio.rdk.dto.Authentication;
import com.ca.nolio.rdk.dto.HttpMethod;
import com.ca.nolio.rdk.dto.InputParam;
import com.ca.nolio.rdk.dto.RequestHeader;
import com.ca.nolio.rdk.dto.RequestParameter;
import com.ca.nolio.rdk.dto.RestBodyContent;
import com.ca.nolio.rdk.dto.RestCallAction;
import com.ca.nolio.rdk.model.RestClientManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.management.UnixOperatingSystemMXBean;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 13: a REST call action against a local HTTP server. */
public class RestClientManagerTest {

    /**
     * Set by the server thread while it handles a request. The tests read them only after restCall
     * has returned.
     */
    private HttpServer server;
    private final List<String> received = new ArrayList<>();
    private HttpExchange last;
    private String lastBody;

    @Before
    public void startServer() throws Exception {
        // Port 0 picks a free port. url() reads back the one actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            last = exchange;
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            byte[] reply = ("reply to " + exchange.getRequestMethod()).getBytes(StandardCharsets.UTF_8);
            boolean head = exchange.getRequestMethod().equals("HEAD");
            exchange.getResponseHeaders().set("X-Served", "yes");
            // A HEAD reply must declare no body, which is what -1 means here. Any length would
            // make the exchange wait for bytes.
            exchange.sendResponseHeaders(200, head ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (!head) {
                    out.write(reply);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    /**
     * The cast holds only on Unix-like systems, so the method-loop test needs one.
     */
    private static long openFiles() {
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    private static InputParam param(String name, String value) {
        InputParam p = new InputParam();
        p.setName(name);
        p.setValue(value);
        return p;
    }

    @Test
    public void postsRawBodyWithHeadersAndBasicCredentialsAndWritesTheOutputFile() throws Exception {
        File output = File.createTempFile("rest", ".out");
        RequestHeader header = new RequestHeader();
        header.setHeader("X-Trace");
        header.setValue("42");
        RestBodyContent body = new RestBodyContent();
        // The non-ASCII text checks that the UTF-8 encoding survives from the body to the server.
        body.setRawRequest("{\"item\":\"${Item}\",\"note\":\"crème brûlée ☕\"}");
        body.setContentType("application/json");
        body.setEncoding("UTF-8");
        body.setHeaders(Arrays.asList(header));
        RestCallAction action = new RestCallAction();
        action.setRequestMethod(HttpMethod.POST);
        action.setRequestURI(url("/items/${Item}"));
        action.setTimeout(5);
        action.setBodyContent(body);
        // The "user" and "password" parameters supply the basic credentials. "Output File
        // Location" receives the response.
        action.setInputParamList(Arrays.asList(param("Item", "pear"), param("user", "ann"), param("password", "secret"),
                param("Output File Location", output.getPath())));

        String response = new RestClientManager().restCall(action, Authentication.BASIC);

        assertEquals("reply to POST", response);
        assertEquals("POST /items/pear", received.get(0));
        assertEquals("{\"item\":\"pear\",\"note\":\"crème brûlée ☕\"}", lastBody);
        assertEquals("42", last.getRequestHeaders().getFirst("X-Trace"));
        assertEquals("application/json", last.getRequestHeaders().getFirst("Content-Type"));
        // Basic credentials are "user:password" in Base64.
        assertEquals("Basic " + Base64.getEncoder().encodeToString("ann:secret".getBytes(StandardCharsets.UTF_8)),
                last.getRequestHeaders().getFirst("Authorization"));
        assertEquals("reply to POST", new String(Files.readAllBytes(output.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void sendsFormParametersAsAnUrlEncodedBody() throws Exception {
        RequestParameter parameter = new RequestParameter();
        parameter.setKey("name");
        parameter.setValue("dried fig");
        RestBodyContent body = new RestBodyContent();
        body.setRequestParameters(Arrays.asList(parameter));
        RestCallAction action = new RestCallAction();
        action.setRequestMethod(HttpMethod.PUT);
        action.setRequestURI(url("/form"));
        action.setBodyContent(body);

        new RestClientManager().restCall(action, Authentication.NONE);

        // Form encoding turns the space into +.
        assertEquals("name=dried+fig", lastBody);
        assertTrue(last.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded"));
        assertNull("no credentials without authentication", last.getRequestHeaders().getFirst("Authorization"));
    }

    @Test
    public void sendsEveryHttpMethodAsItselfAndAnswersHeadWithTheHeaders() throws Exception {
        long open = openFiles();
        for (HttpMethod method : HttpMethod.values()) {
            RestCallAction action = new RestCallAction();
            action.setRequestMethod(method);
            action.setRequestURI(url("/m"));
            String response = new RestClientManager().restCall(action, Authentication.NONE);
            assertEquals(method + " /m", received.get(received.size() - 1));
            if (method == HttpMethod.HEAD) {
                // For HEAD the response is the header text. It is lowercased because header-name
                // case may vary.
                assertTrue(response, response.toLowerCase().contains("x-served: yes"));
            } else {
                assertEquals("reply to " + method, response);
            }
        }
        // A connection left open per call would add at least one descriptor for each method.
        assertTrue("each call closes its connection", openFiles() - open < HttpMethod.values().length);
    }
}
