/*
 * Starts an HTTP server on a loopback port before the test and reads two serialized bodies from it
 * through HttpRequest and HttpResponse. The handler answers /long with a LongString ten characters
 * longer than LongString.MAX_STRING_LENGTH, and answers every other path with a Date. The test
 * expects the long string to come back whole as a String, and the Date to be refused with
 * InvalidClassException naming its class.
 */
package com.zalnenex.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Serialized response bodies read through an HttpRequest from an HTTP server on a free loopback
 * port, which answers each path with the object that it names, serialized.
 */
public class HttpResponseTest {

    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which get reads back from server.getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) {
                try {
                    // Ten characters past MAX_STRING_LENGTH, so the body is longer than that
                    // length.
                    char[] text = new char[LongString.MAX_STRING_LENGTH + 10];
                    Arrays.fill(text, 'x');
                    Object body = exchange.getRequestURI().getPath().equals("/long")
                            ? (Object) new LongString(new String(text)) : (Object) new Date(0);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    out.writeObject(body);
                    out.close();
                    exchange.getResponseHeaders().set("Content-Type", HttpConstants.CONTENT_TYPE_JAVA_SERIALIZED);
                    // The header gives the exact byte count of the serialized object before the
                    // body is written.
                    exchange.sendResponseHeaders(200, bytes.size());
                    OutputStream os = exchange.getResponseBody();
                    bytes.writeTo(os);
                    os.close();
                } catch (Exception e) {
                    // On any failure the exchange is closed without a body, so the client's read
                    // fails.
                    exchange.close();
                }
            }
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void longStringIsReadAndAnotherClassIsRefused() throws Exception {
        Object read = get("/long").readSerializedObject();
        assertEquals(LongString.MAX_STRING_LENGTH + 10, ((String) read).length());
        try {
            get("/date").readSerializedObject();
            fail("a body of another class was read");
        } catch (InvalidClassException e) {
            // InvalidClassException.classname holds the name of the class that was refused.
            assertEquals(Date.class.getName(), e.classname);
        }
    }

    private static HttpResponse get(String path) throws Exception {
        return new HttpRequest(new URLFactory(new URL("http://127.0.0.1:" + server.getAddress().getPort() + path))).get();
    }
}
