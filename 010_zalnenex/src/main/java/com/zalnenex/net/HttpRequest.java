package com.zalnenex.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class sends an HTTP request to a URL built by a URLFactory.
 */
public class HttpRequest {

    public static final String HTTP_CONTENTTYPE = "Content-Type";
    public static final String HTTP_CONTENTLENGTH = "Content-Length";
    public static final String HTTP_FORMCONTENT = "application/x-www-form-urlencoded";
    public static final String HTTP_COOKIE = "Cookie";
    public static final String HTTP_SETCOOKIE = "Set-Cookie";

    /**
     * headers and cookies stay null until the first add, and writeHeaders skips null tables.
     */
    private URLFactory factory;
    private Hashtable headers;
    private Hashtable cookies;
    private byte[] body;
    private java.io.Serializable serializedObject;
    private URLConnection connection;
    private boolean useCaches;
    /**
     * Null means never set. The connection then keeps its own default, and getFollowRedirects
     * reports the class-wide HttpURLConnection default.
     */
    private Boolean followRedirects;

    /**
     * Create a new Http Request to a particular URL.
     */
    public HttpRequest(URLFactory uf) {
        factory = uf;
    }

    /**
     * Return an HttpResponse object for a get.
     */
    public HttpResponse get() throws MalformedURLException, IOException {
        // Create connection and write headers
        connection = openConnection(factory.toURL());
        // get uses the full URL from factory.toURL(). Any body or serialized object set on this
        // request is ignored.
        writeHeaders(connection);

        // Return an HttpResponse object for you to read
        return new HttpResponse(connection);
    }

    /**
     * Return an HttpResponse object for a post.
     */
    public HttpResponse post() throws MalformedURLException, IOException {
        // Create connection and write headers/body
        connection = openConnection(new URL(factory.getBaseURL()));
        writeHeaders(connection);
        // Must be set before getOutputStream, which refuses to open an output stream otherwise.
        connection.setDoOutput(true);

        String params;
        byte[] object;

        // Check for HTTP body
        if (body != null) {
            // Content-Length is set before getOutputStream because that call connects, and request
            // properties cannot change after connecting. No Content-Type is added for a raw body.
            connection.setRequestProperty(HTTP_CONTENTLENGTH, String.valueOf(body.length));
            OutputStream os = connection.getOutputStream();
            os.write(body);
            os.close();
        }

        // No serialized object: post the url parameters as a form
        else if (serializedObject == null) {
            // write out the url parameters
            params = factory.getParameters();

            // Set the url encoded form type
            connection.setRequestProperty(HTTP_CONTENTTYPE, HTTP_FORMCONTENT);

            // Set the content length to the length of the VALUE
            connection.setRequestProperty(HTTP_CONTENTLENGTH, String.valueOf(params.length()));

            // Obtain the output stream to write the parameters
            PrintWriter wr = new PrintWriter(connection.getOutputStream());
      
            // Write the URL encoded parameters to the post connection
            wr.write(params);
            wr.close();
        }

        // post the serialized object
        else {
            // parameters cannot be sent along with a serialized object
            if (factory.hasParameters())
                throw new IllegalStateException("Cannot POST parameters with a serialized Object");

            // serialize the object into a byte array
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // The object is serialized fully into memory first, so Content-Length is known before
            // the stream opens.
            ObjectOutputStream os = new ObjectOutputStream(bs);

            os.writeObject(serializedObject);
            os.close();

            object = bs.toByteArray();

            // Set the serialized object content type
            connection.setRequestProperty(HTTP_CONTENTTYPE, HttpConstants.CONTENT_TYPE_JAVA_SERIALIZED);

            // Set the content length to the length of the serialized bytes
            connection.setRequestProperty(HTTP_CONTENTLENGTH, String.valueOf(object.length));

            // Obtain the output stream to write the object
            OutputStream wr= connection.getOutputStream();

            // Write the serialized object to the post connection
            wr.write(object);
            wr.close();
        }

        // The HttpResponse constructor performs the connect and reads the status code.
        return new HttpResponse(connection);
    }


    private URLConnection openConnection(URL url) throws IOException {
        URLConnection con = url.openConnection();
        // useCaches defaults to false unless setUseCaches was called.
        con.setUseCaches(useCaches);
        if (followRedirects != null  &&  con instanceof HttpURLConnection)
            ((HttpURLConnection)con).setInstanceFollowRedirects(followRedirects.booleanValue());
        return con;
    }

    /**
     * Set the HTTP Body that you want to send.
     */
    public void setBody(byte[] body) {
        this.body = body;
    }


    /**
     * Write the headers and cookies.
     */
    private void writeHeaders(URLConnection connection) {
        // Write standard headers
        if (headers != null) {
            // Headers are sent in Hashtable order, not insertion order. A key added twice keeps
            // its last value.
            for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                connection.setRequestProperty(key, (String) headers.get(key));
            }
        }
        // Set cookies
        if (cookies != null) {
            Enumeration e = cookies.keys();
            StringBuffer cookieBuffer = new StringBuffer();
            // All cookies are joined into one header, for example "a=1; b=2". It is set after the
            // headers, so it replaces any "Cookie" passed to addHeader.
            for (boolean first=true; e.hasMoreElements(); first=false) {
                String key = (String) e.nextElement();
                if (!first)
                    cookieBuffer.append("; ");
                cookieBuffer.append(key).append('=');
                cookieBuffer.append((String) cookies.get(key));
            }
            connection.setRequestProperty("Cookie", cookieBuffer.toString());
        }
    }

    /**
     * Add a header.
     */
    public void addHeader(String key, String value) {
        if (headers == null)
            headers = new Hashtable();
        headers.put(key, value);
    }

    /**
     * Add a header.
     */
    public void addDateHeader(String key, long value) {
        // The value is written as the raw number, for example 1000 becomes "1000", not as an HTTP
        // date.
        addHeader(key, String.valueOf(value));
    }

    /**
     * Add a header.
     */
    public void addIntHeader(String key, int value) {
        addHeader(key, String.valueOf(value));
    }

    /**
     * Set a cookie.
     */
    public void setCookie(String key, String value) {
        if (cookies == null)
            cookies = new Hashtable();
        cookies.put(key, value);
    }

    /**
     * Add a serialized object.
     */
    public void writeSerializedObject(java.io.Serializable so) {
    	// Consulted only by post, and only when no raw body is set. It cannot be combined with URL
    	// parameters.
    	serializedObject = so;
    }
    
    public boolean isUseCaches() {
        return useCaches;
    }

    public void setUseCaches(boolean useCaches) {
        this.useCaches = useCaches;
    }

    public boolean getFollowRedirects() {
        return (followRedirects != null) ?
            followRedirects.booleanValue() :
            HttpURLConnection.getFollowRedirects();
    }

    public void setFollowRedirects(boolean followRedirects) {
        // Once set, the value cannot return to "unset". Later requests always override the
        // connection default.
        this.followRedirects = (followRedirects) ? Boolean.TRUE : Boolean.FALSE;
    }

}
