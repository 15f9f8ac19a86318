package com.zalnenex.blox.uimodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.zalnenex.server.TestServer;
import com.zalnenex.server.ZalnenexServerRule;

/**
 * A browser session on a blox page of the server started by a test: the page's cookies and the
 * client's SOAP requests (/ZalnenexServer/server/soap) holding the model events, answered with
 * the components that changed.
 */
class BloxPage {
    private static final String SOAP_NS = "http://zalnenex.com/soap-request";

    /**
     * The manager is used only for its in-memory store: cookies are added by hand below, and
     * ACCEPT_ALL keeps the store from refusing any of them.
     */
    private final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    private final int port;

    private final String path;

    private final String blox;

    /** A started server whose applications have the blox tag library. */
    static ZalnenexServerRule server() {
        return new ZalnenexServerRule() {
            protected void prepare(File home) throws Exception {
                // The tag library as the server installs it into an application.
                TestServer.addTagLibraries(home, "blox.tld");
            }
        };
    }

    BloxPage(int port) {
        this(port, "/ZalnenexServer/examples/present.jsp", "sales");
    }

    BloxPage(int port, String path, String blox) {
        this.port = port;
        this.path = path;
        this.blox = blox;
    }

    String open() throws IOException {
        String html = new String(get(path), StandardCharsets.UTF_8);
        // The page header's script sets the session cookie that the client's requests carry.
        Matcher m = Pattern.compile("AAS_SessionID=([^;\"]+)").matcher(html);
        assertTrue(html, m.find());
        // The page script sets this cookie, not a Set-Cookie header, so it has to be built here
        // for the SOAP requests to join the page's session.
        HttpCookie cookie = new HttpCookie("AAS_SessionID", m.group(1));
        cookie.setPath("/");
        cookie.setVersion(0);
        cookies.getCookieStore().add(URI.create("http://localhost:" + port + "/"), cookie);
        return html;
    }

    byte[] get(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        addCookies(c);
        // Reading the status sends the request. It is checked before the cookies and the body are
        // read.
        assertEquals(path, 200, c.getResponseCode());
        for (String h : c.getHeaderFields().getOrDefault("Set-Cookie", java.util.Collections.<String>emptyList())) {
            for (HttpCookie ck : HttpCookie.parse(h)) {
                cookies.getCookieStore().add(URI.create("http://localhost:" + port + path), ck);
            }
        }
        return TestServer.readBytes(c.getInputStream());
    }

    /** Events, then the model updates of the blox. */
    String send(String events) throws IOException {
        // Events and names are put into the XML as given, so callers pass text that has no markup
        // characters.
        return post("<env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source></b:routing>"
                + "<b:update><b:blox context=\"/ZalnenexServer\" name=\"" + blox + "\"/></b:update>" + events
                + "</env:Header><env:Body><b:poll/></env:Body>");
    }

    /** A view method called on a component of the blox. */
    String call(String method, String component, String args) throws IOException {
        return post("<env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source></b:routing></env:Header>"
                + "<env:Body><b:" + method + " name=\"" + blox + "\" context=\"/ZalnenexServer\"><b:arg1>" + component + "</b:arg1>" + args
                + "</b:" + method + "></env:Body>");
    }

    String select(String component, String... cells) {
        return selection(component, "string", cells);
    }

    String type(String component, String text) {
        return event("ContentsChangedEvent", component, "<b:param name=\"ContentsChangedEvent.CONTENTS\"><b:value xsd:type=\"string\">"
                + text + "</b:value></b:param>");
    }

    String choose(String component, int index) {
        return event("SelectionChangedEvent", component, "<b:param name=\"SelectionChangedEvent.SELECTION\"><b:value xsd:type=\"string\">"
                + index + "</b:value></b:param>");
    }

    String click(String component) {
        return event("ClickEvent", component, "");
    }

    /** A click that checks or clears a check box (by name, or by its id where copies share the name). */
    String check(String component, boolean checked) {
        return event("ClickEvent", component, "<b:param name=\"ClickEvent.checked\"><b:value xsd:type=\"boolean\">"
                + checked + "</b:value></b:param>");
    }

    /** Picks the nodes of a tree (by their ids) or the entries of a list (by their indexes). */
    String pick(String tree, String... ids) {
        return selection(tree, "int", ids);
    }

    private String selection(String component, String type, String[] values) {
        StringBuilder items = new StringBuilder();
        for (String value : values) {
            items.append("<b:item xsd:type=\"").append(type).append("\">").append(value).append("</b:item>");
        }
        return event("SelectionChangedEvent", component, "<b:param name=\"SelectionChangedEvent.SELECTION\"><b:value xsd:type=\"Array\">"
                + items + "</b:value></b:param>");
    }

    /** The id of the component whose element comes before the given text (a check box's label, a tree node's title). */
    static String idBefore(String html, String text) {
        int end = html.indexOf(">" + text + "<");
        assertTrue(text, end > 0);
        // The element's id is matched in either of its two attribute forms, and the last match
        // before the text wins, so it is the nearest element to the text. For example, id="u42"
        // followed by ntyp= gives "42", without the "u". The result is null when nothing matches.
        Matcher m = Pattern.compile("id=\"u(\\d+)\"[^>]*ntyp=|id=\"u(\\d+)\" isbatched=\"true\" name=").matcher(html.substring(0, end));
        String id = null;
        while (m.find()) {
            id = m.group(1) != null ? m.group(1) : m.group(2);
        }
        return id;
    }

    /** An event on the component of that name, or of that id where the name is a number. */
    String event(String type, String component, String params) {
        // A component given only in digits is always sent as a uid, so a name made only of digits
        // cannot be addressed by name.
        String target = component.matches("\\d+") ? "<b:uid>" + component + "</b:uid>" : "<b:cname>" + component + "</b:cname>";
        return "<b:event><b:class>com.zalnenex.blox.uimodel.core.event." + type + "</b:class>"
                + "<b:blox context=\"/ZalnenexServer\" name=\"" + blox + "\"/>" + target + params + "</b:event>";
    }

    private String post(String envelope) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/ZalnenexServer/server/soap").openConnection();
        addCookies(c);
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
        // The env, xsd and b prefixes used by send and call are bound here.
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:b=\"" + SOAP_NS + "\">" + envelope + "</env:Envelope>";
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
        String response = TestServer.read(c.getInputStream());
        // A fault still comes back with status 200, so it is caught by looking at the body.
        assertFalse(response, response.contains("<env:Fault>"));
        return response;
    }

    void addCookies(HttpURLConnection c) {
        StringBuilder sb = new StringBuilder();
        for (HttpCookie ck : cookies.getCookieStore().getCookies()) {
            // Only name=value pairs are sent, joined by "; ". Every stored cookie goes with every
            // request, whatever its path or domain.
            sb.append(sb.length() == 0 ? "" : "; ").append(ck.getName()).append('=').append(ck.getValue());
        }
        // With an empty store no Cookie header is sent at all.
        if (sb.length() > 0) {
            c.setRequestProperty("Cookie", sb.toString());
        }
    }
}
