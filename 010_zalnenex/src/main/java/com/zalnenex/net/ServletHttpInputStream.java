package com.zalnenex.net;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.util.Enumeration;

/**
 * This class implements a generic streaming input mechanism for the
 * {@link com.zalnenex.blox.LetterBlox LetterBlox},
 * {@link com.zalnenex.blox.ImageBlox ImageBlox}, and
 * {@link com.zalnenex.blox.BloxSession BloxSession} classes. It is used to
 * communicate with the browser and to parse information sent by the browser.
 *
 * <p> Object instances of <b>ServletHttpInputStream</b> are optionally passed
 * to the <b>input</b> method of the <b>LetterBlox</b>, <b>ImageBlox</b>, and
 * <b>BloxSession</b> classes. The Blox input method will typically treat the
 * input as a new connection request.  The Blox input method can extract
 * information from the input to reconstruct a state. This state information
 * can be used by a Blox output method to render an appropriate response to the
 * client.
 *
 * @see com.zalnenex.blox.ServletBloxResponse
 * @see com.zalnenex.blox.LetterBlox
 * @see com.zalnenex.blox.ImageBlox
 * @see com.zalnenex.blox.BloxSession
 * @see com.zalnenex.blox.QueryBlox
 * @see com.zalnenex.dataengine.qdd.QDDQuery
 *
 */

public class ServletHttpInputStream implements HttpInputStream {

    /**
     * General purpose constructor.  ZalneNex constructs instances of this
     * class.  Explicit construction is not supported.
     */
    public ServletHttpInputStream() {
    }

    /**
     * This method is called to initialize this HttpInputStream with a
     * BloxRequest.  This method is not to be called explicitly.  It is called
     * by internal framework code as needed.
     *
     * @param request The request from this transaction.
     */
    public void initialize(BloxRequest request) {
        // Resets every cached value so an instance reused for a new request never returns the URI,
        // headers or form data of the one before. Must be called before any other method, since
        // they all read bloxRequest.
        this.bloxRequest = request;
        this.requestURI = null;
        this.queryString = null;
        this.headersValid = false;
        this.formDataValid = false;
    }

    /**
     * This method returns the BloxRequest associated with this stream.  This
     * method is an extension to the com.zalnenex.net package API.
     *
     * @return The BloxRequest associated with this stream.
     */
    public BloxRequest getBloxRequest() {
        return this.bloxRequest;
    }

    //------------------------

    /**
     * The getRequestMethod method is not supported by this implementation and
     * always throws a RuntimeException.
     *
     * @return Never returns normally.
     * @exception IOException I/O error
     */
    public String getRequestMethod() throws IOException {
        throw new RuntimeException();
    }


    /**
     * The getOriginalURL method returns the request URI followed by a
     * question mark (?) and the query string, if there is one.
     *
     * @return The request URL.
     * @exception IOException I/O error
     */
    public String getOriginalURL() throws IOException {
        // Reads the request directly and ignores the include attributes, so for an included
        // request this can differ from the URL built in getURL.
        String url = bloxRequest.getRequestURI();
        String queryString = bloxRequest.getQueryString();

        if (queryString != null)    // Append query string
            return url + "?" + queryString;
        else
            return url;
    }

    /**
     * The getRequestURI method returns the request URL, which consists of
     * everything up to but not including the question mark (?) preceding the
     * query string.
     *
     * @return The request URL.
     * @exception IOException I/O error
     */
    public String getRequestURI() throws IOException {
        // Called only for its side effect of filling requestURI and queryString; the returned URL
        // is discarded.
        if (requestURI == null)
            getURL();
        return requestURI;
    }


    /**
     * The getURL method returns the request URI followed by a question mark
     * (?) and the query string, if there is one.  For an included request the
     * URI and query string of the include are used.
     *
     * @return The request URL.
     * @exception IOException I/O error
     */
    private String getURL() throws IOException {
        // requestURI is the "already resolved" flag; queryString can't serve as one because null
        // is a valid query string.
        if (requestURI == null) { // Make first request
            requestURI = bloxRequest.getRequestURI();
            queryString = bloxRequest.getQueryString();

            // Alternate request (in case of servlet transfer)
            String requestURI2 = (String)bloxRequest
                        .getAttribute("javax.servlet.include.request_uri");

            // The query string is also taken from the include attributes, even when that is null,
            // so the included URI is never paired with the outer request's query string.
            if (requestURI2 != null) { // Alternate request
                requestURI = requestURI2;
                queryString = (String)bloxRequest
                        .getAttribute("javax.servlet.include.query_string");
            }
        }

        if (queryString != null)    // Append query string
            return requestURI + "?" + queryString;
        else
            return requestURI;
    }

    //------------------------

    /**
     * The getHeaders method returns the headers sent for the request.
     *
     * <p> The headers are maintained in a PropertyMap which maps header names
     * to their corresponding values.
     *
     * @see com.zalnenex.util.PropertyMap
     * @return A PropertyMap of the headers in the request.
     * @exception IOException I/O error
     */
    private PropertyMap getHeaders() throws IOException {
        if (headersValid)
            return this.headers;

        // The same map instance lives across initialize calls, so without clearing it, headers
        // from an earlier request would stay in it.
        headers.clear();

        Enumeration names = bloxRequest.getHeaderNames();
        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String value = bloxRequest.getHeader(name);

            headers.put(name, value);
        }
        headersValid = true;
        return headers; // Return header properties
    }


    /**
     * The getHeader method looks up the content of a header.  It is similar to
     * getFormData, except that it looks up the value of a header rather than
     * that of a CGI form parameter.
     *
     * @param name Name of the header to be looked up.
     * @return The content of the specified header.
     * @exception IOException I/O error
     */
    public String getHeader(String name) throws IOException {
        // The first call loads every header into the map; later calls only look it up.
        return getHeaders().getProperty(name);
    }

    /**
     * The getContentLength method returns the size of the data sent in the
     * request.
     *
     * @return the size of the data sent in the request.
     * @exception IOException I/O error
     */
    public int getContentLength() throws IOException {
        return bloxRequest.getContentLength();
    }

    /**
     * The getFileName method returns the request URI relative to the context
     * path, without the leading slash.
     *
     * @return The request URI relative to the context path.
     * @exception IOException I/O error
     */
    public String getFileName() throws IOException {
        // Example: context path "/app" and URI "/app/reports/a.jsp" give "reports/a.jsp"; the +1
        // drops the slash after the context path. A URI no longer than the context path makes
        // substring throw StringIndexOutOfBoundsException.
        return bloxRequest.getRequestURI().substring(bloxRequest.getContextPath().length() + 1);
    }

    /**
     * The getFormData method allows you to retrieve the data from an HTML FORM
     * submit operation or the complete query portion of the URL for an HTML GET
     * operation.
     *
     * <p> The data is maintained in a PropertyMap which maps parameter names to
     * their corresponding values.  Multiple values of one parameter are joined
     * with ';', and the value "__null__" is stored as null.
     *
     * @see com.zalnenex.util.PropertyMap
     * @return A PropertyMap of the form data.
     * @exception IOException I/O error
     */
    public PropertyMap getFormData() throws IOException {
        if (formDataValid)
            return formData;

        // Same reason as for headers: formData persists across requests and must be emptied before
        // it is refilled.
        formData.clear();

        Enumeration names = bloxRequest.getParameterNames();

        StringBuffer result = new StringBuffer();

        while (names.hasMoreElements()) {
            String name = (String)names.nextElement();
            String[] value = bloxRequest.getParameterValues(name);
            // The buffer is shared across parameters and must be emptied before each one.
            result.setLength(0);
            // Example: values "a" and "b" become "a;b". A single value that holds ';' gives the
            // same text as several values.
            for (int i = 0; i < value.length; i++) {
                if (i != 0)
                    result.append(';');
                result.append(value[i]);
            }
            String value2 =  result.toString();
            // Only the whole joined string is compared, so ["__null__", "x"] is kept as
            // "__null__;x", not null.
            if (value2.equals("__null__"))
                formData.put(name, (String)null);
            else
                formData.put(name, value2);
        }

        // The map stays cached until the next initialize.
        formDataValid = true;
        return formData;
    }

    BloxRequest bloxRequest;

    private String requestURI; // Request URL
    private String queryString; // Query string associated with request
    private PropertyMap headers = new PropertyMap(); // headers
    private PropertyMap formData = new PropertyMap();  // Form data associated with request
    private boolean headersValid;
    private boolean formDataValid;
}
