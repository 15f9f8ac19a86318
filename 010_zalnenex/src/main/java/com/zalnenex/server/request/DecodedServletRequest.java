package com.zalnenex.server.request;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;

/**
 * A request whose parameters are decoded into the server character encoding.
 * The container decodes parameters with its servlet encoding (see the
 * application server adapter); the characters that it took for single bytes
 * are read again in the server's character encoding by getParameter and
 * getParameterValues. Everything else is the request's own.
 */
public class DecodedServletRequest implements BloxRequest {

    private BloxRequest request;
    private String servletEncoding;
    private String targetEncoding;

    /**
     * @param request a BloxRequest, or a servlet request of the container.
     */
    public void initialize(Object request) {
        // Anything that is not already a BloxRequest is wrapped as a servlet request of the
        // container.
        this.request = (request instanceof BloxRequest) ? (BloxRequest) request : new HttpServletBloxRequest(request);
        Server server = Server.getServer();
        servletEncoding = this.request.getCharacterEncoding();
        // A request that names no encoding is taken to have been decoded with the adapter's
        // servlet encoding.
        if (servletEncoding == null)
            servletEncoding = server.getWASAdapter().getServletEncoding();
        targetEncoding = server.getServerCharacterEncoding();
    }

    private String decode(String value) {
        // Charset.forName compares canonical charsets, so aliases such as "UTF8" and "UTF-8" skip
        // the re-decoding. An unknown name throws an unchecked exception here.
        if (value == null || Charset.forName(servletEncoding).equals(Charset.forName(targetEncoding)))
            return value;
        try {
            // Encoding with the servlet encoding recovers the bytes the client sent, and these are
            // read again in the target encoding. For example, "é" sent as UTF-8 bytes C3 A9 and
            // read as ISO-8859-1 is "Ã©". getBytes("ISO-8859-1") gives C3 A9 again, and reading
            // that as UTF-8 gives "é".
            return new String(value.getBytes(servletEncoding), targetEncoding);
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public String getParameter(String key) {
        return decode(request.getParameter(key));
    }

    public String[] getParameterValues(String key) {
        String[] values = request.getParameterValues(key);
        if (values == null)
            return null;
        // A new array is filled, so the wrapped request's array stays unchanged.
        String[] decoded = new String[values.length];
        for (int i = 0; i < values.length; i++)
            decoded[i] = decode(values[i]);
        return decoded;
    }

    /**
     * The parameters as the request holds them, not decoded.
     */
    public Map getParameterMap() {
        // The map values are not decoded, so they can differ from getParameter for the same key.
        return request.getParameterMap();
    }

    public BloxContext getBloxContext() {
        return request.getBloxContext();
    }

    public BloxResponse getBloxResponse() {
        return request.getBloxResponse();
    }

    public BloxSession getBloxSession() {
        return request.getBloxSession();
    }

    public Enumeration getHeaderNames() {
        return request.getHeaderNames();
    }

    public String getHeader(String headerName) {
        return request.getHeader(headerName);
    }

    public Enumeration getHeaders(String headerName) {
        return request.getHeaders(headerName);
    }

    public long getDateHeader(String headerName) {
        return request.getDateHeader(headerName);
    }

    public int getIntHeader(String headerName) {
        return request.getIntHeader(headerName);
    }

    public String getRequestURI() {
        return request.getRequestURI();
    }

    public String getContextPath() {
        return request.getContextPath();
    }

    public String getServletPath() {
        return request.getServletPath();
    }

    public String getPathInfo() {
        return request.getPathInfo();
    }

    public String getQueryString() {
        return request.getQueryString();
    }

    public Enumeration getAttributeNames() {
        return request.getAttributeNames();
    }

    public Object getAttribute(String key) {
        return request.getAttribute(key);
    }

    public void setAttribute(String key, Object attr) {
        request.setAttribute(key, attr);
    }

    public void removeAttribute(String keyToRemove) {
        request.removeAttribute(keyToRemove);
    }

    public Enumeration getParameterNames() {
        return request.getParameterNames();
    }

    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }

    public BufferedReader getReader() throws IOException {
        return request.getReader();
    }

    public int getContentLength() {
        return request.getContentLength();
    }

    public String getContentType() {
        return request.getContentType();
    }

    public boolean isUserInRole(String role) {
        return request.isUserInRole(role);
    }

    /**
     * This is the wrapped request's encoding, not the target encoding that parameters are decoded
     * into.
     */
    public String getCharacterEncoding() {
        return request.getCharacterEncoding();
    }

    public Enumeration getLocales() {
        return request.getLocales();
    }

    public Locale getLocale() {
        return request.getLocale();
    }

    public String getScheme() {
        return request.getScheme();
    }

    public String getServerName() {
        return request.getServerName();
    }

    public int getServerPort() {
        return request.getServerPort();
    }

    public String getRemoteUser() {
        return request.getRemoteUser();
    }

    public String getRemoteAddr() {
        return request.getRemoteAddr();
    }

    public String getPrincipalUsername() {
        return request.getPrincipalUsername();
    }

    public String getSessionId() {
        return request.getSessionId();
    }

    public String getMethod() {
        return request.getMethod();
    }
}
