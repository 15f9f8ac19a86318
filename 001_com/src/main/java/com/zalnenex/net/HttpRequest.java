package com.zalnenex.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A HttpRequest is used to obtain a response from an HTTP server.
 */
public class HttpRequest {
    /** Content-Type header name */
    public static final String HTTP_CONTENTTYPE = "Content-Type";

    /** Content-Length header name */
    public static final String HTTP_CONTENTLENGTH = "Content-Length";

    /** URL-encoded form data */
    public static final String HTTP_FORMCONTENT = "application/x-www-form-urlencoded";

    /** The HTTP header name used when sending the cookie. */
    public static final String HTTP_COOKIE = "Cookie";

    /** The HTTP header name used when setting the cookie. */
    public static final String HTTP_SETCOOKIE = "Set-Cookie";

    /**
     * Supplies the URL and its parameters; GET puts the parameters into the URL, while POST sends
     * them as the body.
     */
    private URLFactory factory;
    private Hashtable headers;
    private Hashtable cookies;
    private byte[] body;
    private boolean useCaches;
    /**
     * Null means the JVM-wide HttpURLConnection default applies.
     */
    private Boolean followRedirects;

    /**
     * Construct a new HttpRequest using the specified URL factory.
     */
    public HttpRequest(URLFactory factory) {
        this.factory = factory;
    }

    /**
     * Execute this request with a GET method.
     * @return the server result
     * @throws IOException if a problem occurs
     */
    public HttpResponse get() throws MalformedURLException, IOException {
        // The headers must be set before HttpResponse connects, because request properties cannot
        // change after the connection opens.
        URLConnection conn = openConnection(factory.toURL());

        writeHeaders(conn);
        return new HttpResponse(conn);
    }

    /**
     * Execute this request with a POST method.
     * @return the server result
     * @throws IOException if a problem occurs
     */
    public HttpResponse post() throws MalformedURLException, IOException {
        // POST goes to the base URL without parameters, since the parameters travel in the body.
        URLConnection conn = openConnection(new URL(factory.getBaseURL()));

        writeHeaders(conn);
        conn.setDoOutput(true);

        byte[] body;
        // A caller-supplied body is sent without a Content-Type, so any type must be added with
        // addHeader.
        if (this.body != null) {
            body = this.body;
            conn.setRequestProperty(HttpRequest.HTTP_CONTENTLENGTH, String.valueOf(body.length));
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        else {
            String bodystr = factory.getParameters();
            // Form parameters are encoded as UTF-8, and Content-Length counts bytes, not
            // characters.
            body = bodystr.getBytes("UTF-8");
            conn.setRequestProperty(HttpRequest.HTTP_CONTENTTYPE, HttpRequest.HTTP_FORMCONTENT);
            conn.setRequestProperty(HttpRequest.HTTP_CONTENTLENGTH, String.valueOf(body.length));
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }

        return new HttpResponse(conn);
    }

    private URLConnection openConnection(URL url) throws IOException {
        URLConnection conn = url.openConnection();

        conn.setUseCaches(useCaches);
        // The redirect flag is set only when it was explicitly chosen, and only for HTTP
        // connections.
        if (followRedirects != null && conn instanceof HttpURLConnection)
            ((HttpURLConnection)conn).setInstanceFollowRedirects(followRedirects.booleanValue());

        return conn;
    }

    /**
     * Set the body of this request. This may be used with HTTP POST.
     * @param data the bytes to send, or <code>null</code>.
     */
    public void setBody(byte[] data) {
        // The array is stored, not copied, so later changes to it affect the bytes that get sent.
        this.body = data;
    }

    private void writeHeaders(URLConnection conn) {
        if (headers != null) {
            // Hashtable order is not defined, so headers and cookies can be sent in any order.
            Enumeration names = headers.keys();
            while (names.hasMoreElements()) {
                String key = (String)names.nextElement();
                conn.setRequestProperty(key, (String)headers.get(key));
            }
        }
        if (cookies != null) {
            Enumeration keys = cookies.keys();
            StringBuffer buf = new StringBuffer();
            // Joins the cookies as "a=1; b=2" in a single Cookie header.
            boolean semicolon = false;
            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                if (semicolon)
                    buf.append("; ");
                else
                    semicolon = true;
                buf.append(key);
                buf.append('=');
                buf.append((String)cookies.get(key));
            }
            conn.setRequestProperty(HTTP_COOKIE, buf.toString());
        }
    }

    /**
     * Adds a header to the request.
     * @param name the header name
     * @param value the header value
     */
    public void addHeader(String name, String value) {
        if (headers == null)
            headers = new Hashtable();
        // A second value for the same name replaces the first.
        headers.put(name, value);
    }

    /**
     * Adds a date header to the request.
     * @param name the header name
     * @param value the date value
     */
    public void addDateHeader(String name, long value) {
        // Sends the raw milliseconds as a number, not as an HTTP date string.
        addHeader(name, String.valueOf(value));
    }

    /**
     * Adds an integer header to the request.
     * @param name the header name
     * @param value the integer value
     */
    public void addIntHeader(String name, int value) {
        addHeader(name, String.valueOf(value));
    }

    /**
     * Set a cookie value.
     * @param name the cookie name
     * @param value the cookie value
     */
    public void setCookie(String name, String value) {
        if (cookies == null)
            cookies = new Hashtable();
        cookies.put(name, value);
    }

    /**
     * Determine if this request uses the HTTP cache for response data.
     * @return <code>true</code> if the cache may be used
     * @see #setUseCaches
     */
    public boolean isUseCaches() {
        return useCaches;
    }

    /**
     * Set whether this request should use the HTTP cache for response data.
     * By default this is <code>false</code>. Note that individual cache entries
     * may be marked noncacheable by the server.
     *
     * @param useCaches if <code>true</code>, data from the cache may be used
     * @see #isUseCaches
     */
    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    /**
     * Determine if redirects are automatically followed by this request.
     * @return <code>true</code> if redirects are followed
     */
    public boolean getFollowRedirects() {
        if (followRedirects != null)
            return followRedirects.booleanValue();
        else
            return HttpURLConnection.getFollowRedirects();
    }

    /**
     * Set whether redirects are automatically followed by this request.
     * By default the global HttpURLConnection setting is used.
     * @param follow <code>true</code> to follow redirects
     */
    public void setFollowRedirects(boolean follow) {
        // Once it has been set, the global default no longer applies to this request.
        followRedirects = follow ? Boolean.TRUE : Boolean.FALSE;
    }
}
