/*
 * Stands in for a servlet-style request built from a session, not from a live HTTP call. Headers,
 * attributes and parameters live in private maps that callers fill through the setters, and the
 * getters read them back. Context path, user, session id and locales come from the session.
 * Scheme, server name, servlet path, path info, query string and remote user return null, and the
 * server port returns zero. The constructor presets a browser User-Agent header and a render
 * parameter set to printer.
 */
package com.zalnenex.blox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ServerSideBloxRequest implements BloxRequest
{
    /**
     * Source of the context, user name, session id and starting locales for every delegating
     * getter below.
     */
    private ServerSideBloxSession bloxSession;
    private ServerSideBloxResponse bloxResponse;
    /**
     * Headers and parameters map each name to a String array, and their single-value getters
     * return element 0, so any stored array needs at least one entry.
     */
    private Map headers;
    private Map attributes;
    private Map parameters;
    private InputStream inputStream;
    private BufferedReader reader;
    private int contentLength;
    private String contentType, characterEncoding;
    private Locale[] locales;
    private String method;
    
    protected ServerSideBloxRequest(ServerSideBloxSession sess)
    {
        bloxSession = sess;
        bloxResponse = new ServerSideBloxResponse();
        headers = new HashMap();
        attributes = new HashMap();
        parameters = new HashMap();

        // The session's locale array is kept as is, and getLocale reads element 0, so it expects a
        // non-empty array.
        locales = sess.getLocales();

        // These defaults are plain map entries, so a later setHeaders or setParameterValues with
        // the same name replaces them.
        setHeaders("User-Agent", new String[]{"Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; .NET CLR 1.1.4322)"});
        setParameterValues("render", new String[]{"printer"});
    }

    public BloxContext getBloxContext()
    {
        return bloxSession.getBloxContext();
    }

    public BloxResponse getBloxResponse()
    {
        return bloxResponse;
    }

    public BloxSession getBloxSession()
    {
        return bloxSession;
    }

    public Enumeration getHeaderNames()
    {
        // Copies the key set into a new Vector, so later header changes do not alter an
        // enumeration already handed out.
        return new Vector(headers.keySet()).elements();
    }

    public String getHeader(String name)
    {
        String values[] = (String[])headers.get(name);
        if(values != null)
            return values[0];
        else
            return null;
    }

    public Enumeration getHeaders(String name)
    {
        String values[] = (String[])headers.get(name);
        Vector vector = new Vector();
        if(values != null)
        {
            for(int i = 0; i < values.length; i++)
                vector.add(values[i]);

        }
        return vector.elements();
    }

    public void setHeaders(String name, String values[])
    {
        headers.put(name, values);
    }

    /**
     * Parses the header as a plain number, not date text: "1000" gives 1000, a missing header
     * gives -1, and non-numeric text throws NumberFormatException.
     */
    public long getDateHeader(String name)
    {
        String header = getHeader(name);
        if(header == null)
            return -1L;
        else
            return Long.valueOf(header).longValue();
    }

    /**
     * Same rule as getDateHeader: a missing header gives -1, and non-numeric text throws
     * NumberFormatException.
     */
    public int getIntHeader(String name)
    {
        String header = getHeader(name);
        if(header == null)
            return -1;
        else
            return Integer.valueOf(header).intValue();
    }

    /**
     * No separate path is tracked, so the request URI is just the context path.
     */
    public String getRequestURI()
    {
        return getContextPath();
    }

    public String getContextPath()
    {
        return bloxSession.getBloxContext().getContextPath();
    }

    public String getServletPath()
    {
        return null;
    }

    public String getPathInfo()
    {
        return null;
    }

    public String getQueryString()
    {
        return null;
    }

    public Enumeration getAttributeNames()
    {
        return new Vector(attributes.keySet()).elements();
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value)
    {
        attributes.put(name, value);
    }

    public void removeAttribute(String name)
    {
        attributes.remove(name);
    }

    public Enumeration getParameterNames()
    {
        return new Vector(parameters.keySet()).elements();
    }

    public String getParameter(String name)
    {
        String values[] = getParameterValues(name);
        if(values != null)
            return values[0];
        else
            return null;
    }

    public String[] getParameterValues(String name)
    {
        return (String[])parameters.get(name);
    }

    public void setParameterValues(String name, String values[])
    {
        parameters.put(name, values);
    }

    public Map getParameterMap()
    {
        // A new HashMap holds the same entries, so putting into it leaves this request unchanged,
        // but the String arrays inside are shared.
        return new HashMap(parameters);
    }

    public InputStream getInputStream()
        throws IOException
    {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream)
    {
        this.inputStream = inputStream;
    }

    public void setReader(BufferedReader reader)
    {
        this.reader = reader;
    }

    public BufferedReader getReader()
        throws IOException
    {
        return reader;
    }

    public int getContentLength()
    {
        return contentLength;
    }

    public void setContentLength(int contentLength)
    {
        this.contentLength = contentLength;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public boolean isUserInRole(String role)
    {
        return false;
    }

    public String getCharacterEncoding()
    {
        return characterEncoding;
    }

    public Enumeration getLocales()
    {
        return new Vector(Arrays.asList(locales)).elements();
    }

    public Locale getLocale()
    {
        return locales[0];
    }

    public void setLocales(Locale locales[])
    {
        this.locales = locales;
    }

    public String getScheme()
    {
        return null;
    }

    public String getServerName()
    {
        return null;
    }

    public int getServerPort()
    {
        return 0;
    }

    public String getRemoteUser()
    {
        return null;
    }

    /**
     * No network address exists for this request, so the session's user name is returned in its
     * place.
     */
    public String getRemoteAddr()
    {
        return bloxSession.getUser();
    }

    public String getPrincipalUsername()
    {
        return bloxSession.getUser();
    }

    public String getSessionId()
    {
        return bloxSession.getId();
    }

    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    public void setCharacterEncoding(String characterEncoding)
        throws UnsupportedEncodingException
    {
        // The encoding name is stored as given, without checking it, so this body itself never
        // throws the declared exception.
        this.characterEncoding = characterEncoding;
    }
}
