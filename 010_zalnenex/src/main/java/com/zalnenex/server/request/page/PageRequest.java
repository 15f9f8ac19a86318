package com.zalnenex.server.request.page;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.HttpRequest;
import com.zalnenex.net.HttpResponse;
import com.zalnenex.net.URLEncoder;
import com.zalnenex.net.URLFactory;
import com.zalnenex.net.UserAgent;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.RedirectException;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.user.User;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.servlet.http.HttpServletResponse;

/**
 *
 * Represents a request to view a page. It manages
 * processing of the page and processing requests for data.
 */
public class PageRequest {
    // url parameters the page request looks for
    /** url parameter holding a string that specifies saved state XML */
    public static final String URLPARAM_SAVEDSTATE  = "savedstate";
    /** url parameter holding a string that specifies the requesting browser */
    public static final String URLPARAM_USERAGENT  = "browser";

    // properties used as substitution variables
    /** Property name: the Zalnenex version. */
    private static final String PROP_VERSION        = "version";
    /** Property name: the Zalnenex instance name. */
    private static final String PROP_INSTANCE       = "instance";
    /** Property name: the URL prefix for servlets */
    private static final String PROP_SERVLETPREFIX  = "servletprefix";
    /** Property name: resolves to the same value as servletprefix */
    private static final String PROP_SERVERPREFIX   = "serverprefix";
    /** Property name: content of the data delivery (including all scripts) */
    private static final String PROP_PAGETEXT       = "pagetext";
    /** Property name: the Zalnenex version name. */
    private static final String PROP_VERSION_NAME    = "versionname";
    /** Property name: the Zalnenex version number. */
    private static final String PROP_VERSION_NUMBER    = "versionnumber";
    /** Property name: the value "OK", localized */
    private static final String PROP_ERROR_OK       = "errorok";
    /** Property name: the value "Error", localized */
    private static final String PROP_ERROR_TITLE    = "errortitle";
    /** Property name: the physical name of this server */
    private static final String PROP_HOSTNAME       = "hostname";
    /** Property name: the address of the SMTP server */
    private static final String PROP_SMTPSERVER     = "smtpserver";
    /** Property name: the content type meta tag with the character encoding used */
    private static final String PROP_CHARSET        = "charset";
    /** Property name: the "powered by" tag line */
    private static final String PROP_POWEREDBY      = "poweredby";
    /** Property name: true if the returning user is an administrator */
    private static final String PROP_USER_ISADMIN   = "isadmin";
    /** Property name: a string saying that this is the restricted license */
    private static final String PROP_RESTRICTED     = "restricted";

    /** substitution variable should be URL encoded if property ends in this */
    private static final String URL_SUFFIX = ".url";

    private static final String SERVER_CONTEXT_NAME = "server";
    private static final String ADMIN_CONTEXT_NAME  = "admin";

    /** each page request gets a unique identifier; this is it. */
    private static long pageId = 0;

    /** server object */
    private static Server server = Server.getServer();

    /** Underlying AAS request object. */
    private Request aasRequest;
    // for convenience
    /** blox request object */
    private BloxRequest request;
    /** blox response object */
    private BloxResponse response;
    /** user session */
    private Session session;
    /** actual path of resource */
    private String requestPath;
    /** request handler for this page request, or null if none */
    private IRequestHandler requestHandler;
    /** UserAgent object describes the requesting browser */
    private UserAgent agent;

    /**
     *  The page processor processes data delivery XML: it looks
     *  for substitution variables (that is, &lt;!--%%--&gt; blocks)
     *  and replaces them (using this class). It also looks for
     *  custom tags (the ones defined by Zalnenex data deliveries)
     *  and processes them.
     */
    PageProcessor pageProcessor;


    /**
     * The constructor.
     *
     * @param request underlying AAS request object for this request
     */
    public PageRequest(Request request) {
        pageProcessor = new PageProcessor();

        this.aasRequest = request;
    }

    /**
     * handles this request.
     *
     * Assumes: Session is requested -- no need to call startSession.
     *
     * @exception IOException I/O error, can't write the page to the socket.
     *
     * @exception RedirectException page processing wants to redirect to another page (typically to log on a user)
     */
    public void handleRequest() throws IOException, RedirectException {
        // pageId is static and shared by all requests. It is incremented before session.startPage,
        // so each page started gets the new number.
        pageId++;
        request = aasRequest.getRequest();
        response = aasRequest.getResponse();
        session = aasRequest.getSession();
        requestPath = aasRequest.getRequestPath();
        requestHandler = aasRequest.getRequestHandler();
        // The user agent is cleared so that getUserAgent re-derives it for this request rather
        // than reusing a cached value.
        agent = null;

        // An input stream supplied as a request attribute takes priority over the file at
        // requestPath.
        InputStream is = (InputStream) request.getAttribute("aas.page_input_stream");
        if (is != null) {
            // page is to be processed using this input stream rather than the usual file
            processPageRequest(is);
            return;
        }

        if (requestPath != null) {
            File f = new File(requestPath);
            if (f.exists()) {
                // The message arguments are built only when level-2 messages would actually be
                // emitted.
                if (server.getMinimumMessageLevel() <= 2)
                    new Message(Message.VERBOSE, aasRequest.getName(), 206,
                                new Object[] { request.getRequestURI(), server.getMIMEType(requestPath), session.getPrimaryName(), session.getUser().getPrimaryName() }).send();
                processPageRequest(f);
                return;
            }
        }

        // This point is reached when requestPath is null or names no existing file.
        if (server.getMinimumMessageLevel() <= 2)
            new Message(Message.VERBOSE, aasRequest.getName(), 207,
                            new Object[] { request.getRequestURI(), session.getPrimaryName(), session.getUser().getPrimaryName() }).send();
        aasRequest.returnNotFoundResponse();
    }

    /**
     * Processes the page read from this file and sends the result
     * as an HTTP response.
     *
     * @param f file containing the page.
     */
    void processPageRequest(File f) throws IOException {
        // The stream is closed only after a normal return from processPageRequest;
        // processPageRequest itself catches all Exceptions.
        InputStream is = new FileInputStream(f);
        processPageRequest(is);
        is.close();
    }

    /**
     * Builds the response for this request, writing it to the stream
     *
     * @param is the stream from which the page is read
     * (typically a file, but it can be any input stream).
     */
    void processPageRequest(InputStream is) throws IOException {
        try {
            // startPage must precede processing, and every path afterward ends with either endPage
            // or abortPage.
            session.startPage(pageId);
            // The content type is set before processing so that charset lookups during
            // substitution see the same encoding.
            response.setContentType(getContentType());
            char response[] = pageProcessor.processPage(this, session, is);
            // endPage runs before the response is written, so a failure while writing does not
            // abort the page.
            session.endPage();
            returnResponse(response);
            return;
        }
        catch (Exception e) {
            // Any failure during processing aborts the page and returns an error response instead
            // of a partial page.
            session.abortPage();
            aasRequest.returnError(e);
        }
    }

    /**
     * get the value of a substitution variable: this value should be
     * substituted in the page output at the location of a
     * <tt>&lt;!--%%--&gt;</tt> block
     *
     * @param  type the type of block
     * @param  name the name of the variable being replaced.
     * @return      the value to substitute for the variable.
     * @exception Exception if blox itself is unable to evaluate
     * the variable's value (not if the user is unable to, if blox
     * is able to evaluate but the user isn't logged in -- instead
     * the session handler will redirect them to the logon page)
     */
    public String getSubstVariable(int type, String name) throws Exception {
        return getSubstVariable(type, name, null);
    }

    /**
     * get the value of a substitution variable: this value should be
     * substituted in the page output at the location of a
     * <tt>&lt;!--%%--&gt;</tt> block
     *
     * @param  type the type of block
     * @param  name the name of the variable being replaced.
     * @param  map  the parameters that were passed in for files and URLs.
     * @return      the value to substitute for the variable.
     * @exception Exception if blox itself is unable to evaluate
     * the variable's value (not if the user is unable to, if blox
     * is able to evaluate but the user isn't logged in -- instead
     * the session handler will redirect them to the logon page)
     */
    public String getSubstVariable(int type, String name, PropertyMap map) throws Exception {
        String value = null;
        // if the property name ends in ".url", then
        // URL escape the value of the property and remove the ".url"
        boolean urlEscape = false;
        // For a name such as "link.url" (length 8), urlindex is 8 - 4 = 4, so "link" is the base
        // name. A name of exactly ".url" gives urlindex 0 and is looked up unchanged.
        int urlindex = name.length() - URL_SUFFIX.length();
        // The suffix match ignores case, so ".URL" and ".Url" also trigger URL escaping.
        if (urlindex > 0 && name.regionMatches(true, urlindex, URL_SUFFIX, 0, URL_SUFFIX.length())) {
            if (name.length() > URL_SUFFIX.length()) {
                // proper ".url" suffix: will URL escape
                name = name.substring(0, urlindex);
                urlEscape = true;
            }
        }
        // Only types 0-4, 7 and 8 are handled. Any other type falls through with a null value.
        switch (type) {
            case 0:
                // parameter substitution variable
                // first get GET/POST params, then uploaded file name/value pairs
                value = request.getParameter(name);
                // Query and form parameters take precedence. Uploaded form data is consulted only
                // when no parameter of that name exists.
                if (value == null)
                    value = getHttpInputStream().getFormData().getProperty(name);
                // parameter values are plain text: encode them for the page unless URL escaping applies
                if (value != null && !urlEscape)
                    value = encodeText(value);
            break;
            case 1:
                // contents of XML file.
                // look in fragments directory
                FileManager fm = FileManager.getFileManager();
                // The name is resolved only inside the "fragments" area of the file manager. The
                // file text is substituted as read, without encoding.
                value = fm.getReadTextFileRequest("fragments", name).readFileAsString();
            break;
            case 2:
                // user properties
                User user = session.getUser();
                // "isadmin" is checked before the generic user property lookup, so a user property
                // of that name can never be substituted.
                if (name.equalsIgnoreCase(PROP_USER_ISADMIN))
                    value = String.valueOf(user.isAdministrator());
                else
                    value = user.getObjectProperty(name);
            break;
            case 3:
                // server properties
                if (name.equalsIgnoreCase(PROP_VERSION))
                    value = Server.getVersion().toString();
                else if (name.equalsIgnoreCase(PROP_VERSION_NAME))
                    value = Server.getVersion().getVersionName();
                else if (name.equalsIgnoreCase(PROP_VERSION_NUMBER))
                    value = Server.getVersion().getVersionNumber();
                else if (name.equalsIgnoreCase(PROP_HOSTNAME))
                    value = server.getUniqueMachineName();
                else if (name.equalsIgnoreCase(PROP_SMTPSERVER))
                    value = server.getSMTPServer();
                else if (name.equalsIgnoreCase(PROP_INSTANCE))
                    value = server.getInstanceName();
                else if (name.equalsIgnoreCase(PROP_SERVLETPREFIX) || name.equalsIgnoreCase(PROP_SERVERPREFIX))
                    value = server.getServletPrefix();
                else if (name.equalsIgnoreCase(PROP_POWEREDBY))
                    value = server.getPoweredBy();
                else if (name.equalsIgnoreCase(PROP_RESTRICTED)) {
                    // When the license is not restricted, this yields an empty string rather than
                    // null.
                    value = (Server.getServer().isDWERestricted()) ? ZalneNex.getDefaultString("DWERESTRICTEDLICENSE") : "";
                }
            break;
            case 4:
                // miscellaneous request-related fields
                if (name.equalsIgnoreCase(PROP_PAGETEXT))
                    value = aasRequest.getPageText();
                // rarely used, but some error messages default to "OK" or "Error" (localized)
                else if (name.equalsIgnoreCase(PROP_ERROR_OK))
                    value = ZalneNex.getDefaultString("OK");
                else if (name.equalsIgnoreCase(PROP_ERROR_TITLE))
                    value = ZalneNex.getDefaultString("ERROR");
                else if (name.equalsIgnoreCase(PROP_CHARSET))
                    return (getUserAgent().isNavigator()) ? null : HTMLUtils.getContentTypeMetaTag(getContentType());
                // otherwise it's up to RequestHandler or implementor to know what
                // to do, so fire the event and wait for an updated value
                else {
                    // Names not known here are delegated to the request handler. With no handler
                    // the value stays null.
                    if (requestHandler!=null)
                        value = requestHandler.resolvePageVariable(aasRequest, name);
                }
            break;
            case 7:
                // context URLs
                if (name.equalsIgnoreCase("server")) {
                    // These return directly, bypassing ".url" escaping. The matched names equal
                    // SERVER_CONTEXT_NAME and ADMIN_CONTEXT_NAME.
                    return URLFactory.toExternalForm("/ZalnenexServer");
                }
                else if (name.equalsIgnoreCase("admin")) {
                    return URLFactory.toExternalForm("/ZalnenexAdmin");
                }
            break;
            case 8:
                // This case requires a non-null map holding a "page" entry; the map is
                // dereferenced before the name is checked.
                String urlpath = map.get("page");

                if (name.equalsIgnoreCase("url") && urlpath != null) {
                    // include another page as a substitution variable.
                    return includeRequest(urlpath);
                }
                value = null;
            break;
        }
        // if the name ended in ".url", URL escape the value
        if (value!=null && urlEscape)
            value = URLEncoder.encode(value);
        return value;
    }

    /**
     * encodes plain text so that it appears as text in HTML/XML output.
     *
     * @param text the text to encode
     * @return     the encoded text
     */
    private static String encodeText(String text) {
        // The extra 16 characters leave room for a few entity expansions before the buffer has to
        // grow.
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':  sb.append("&amp;");  break;
                case '<':  sb.append("&lt;");   break;
                case '>':  sb.append("&gt;");   break;
                case '"':  sb.append("&quot;"); break;
                // The single quote is written as a numeric reference, which works in both HTML and
                // XML output.
                case '\'': sb.append("&#39;");  break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * returns the request object.
     *
     */
    public BloxRequest getRequest() {
        return request;
    }

    /**
     * returns the response object.
     *
     */
    public BloxResponse getResponse() {
        return response;
    }

    /**
     * returns an HttpInputStream to work with uploaded file info.
     *
     */
    public HttpInputStream getHttpInputStream() {
        return aasRequest.getHttpInputStream();
    }

    /**
     * the UserAgent class tries to identify the browser that sent the request.
     *
     */
    public UserAgent getUserAgent() {
       if (agent==null) {
            // A "browser" URL parameter overrides the User-Agent header. The result is cached for
            // the rest of the request.
            String userAgent = request.getParameter(URLPARAM_USERAGENT);
            if (userAgent==null)
                userAgent = request.getHeader("User-agent");
            agent = new UserAgent(userAgent);
       }
       return agent;
    }

    /**
     * Sends the response page text to the response writer.<br>
     *
     * Assumptions: data is valid and entirely contains the page text.
     * The response writer is still open (not closed).
     *
     * @param data  text of the response page
     */
    private final void returnResponse(char[] data) {
        // The status is 200 even when there is no body to write.
        response.setStatus(HttpServletResponse.SC_OK);
        if (data==null)
            return;
        // Allow users to not instantiate the page rendered XML, so data == null
        try {
            aasRequest.getResponseWriter().write(data);
        }
        catch (Exception ex) {
            // Write failures are only logged, because the status has already been set.
            new Message(Message.VERBOSE, aasRequest.getName(), -131, null, ex).send();
        }
    }

    /**
     * processes a
     * <tt>&lt;!--%% url=/some_url --%%></tt>
     * block. It is processed by requesting the given path from this
     * server, passing on the current request's parameters and headers,
     * and returning the contents of the response.<br>
     *
     * <i>Important:</i> the included text is returned as is, without
     * any escaping.
     *
     * @param filename path of the page to include
     * @return the text of the included page, or null on failure
     */
	public String includeRequest(String filename) {
		BloxRequest request = aasRequest.getRequest();
		Session session = aasRequest.getSession();
		// The include is fetched over HTTP from this same server, using the current scheme, host
		// and port.
		URLFactory url = new URLFactory();
		StringBuffer buffer = new StringBuffer(4096);
		url.setProtocol(request.getScheme());
		url.setHost(request.getServerName());
		url.setPort(request.getServerPort());
		url.setPath(filename);
		// All parameters, including multi-valued ones, are forwarded so the included page sees the
		// same inputs.
		Enumeration parameterNames = request.getParameterNames();
		while (parameterNames.hasMoreElements()) {
			String name = (String) parameterNames.nextElement();
			String[] valuesArray = request.getParameterValues(name);
			url.setParameter(name, valuesArray);
		}
		try {
			HttpRequest httpRequest = new HttpRequest(url);
			Enumeration headerNames = request.getHeaderNames();
			// All request headers are copied, so session cookies carry over and the include runs
			// as the same user.
			while (headerNames.hasMoreElements()) {
				String name = (String) headerNames.nextElement();
				Enumeration values = request.getHeaders(name);
				while (values.hasMoreElements()) {
					httpRequest.addHeader(name, (String) values.nextElement());
				}
			}
			HttpResponse response;
			// The original method is repeated, so a POST request includes the page through a POST.
			if ("post".equalsIgnoreCase(request.getMethod())) {
				response = httpRequest.post();
			} else response = httpRequest.get();

			// Any status other than 200, including redirects, is treated as failure and yields
			// null.
			if (response.getResponseCode() != 200) {
				new Message(Message.ERROR, "blox.include.page",
						207,
						new Object[] { url.toExternalForm(), session.getUser().getPrimaryName() }).send();
				return null;
			}

			BufferedReader in = response.getBufferedReader();
			String line;
			while ((line = in.readLine()) != null) {
				// Lines are rejoined with CRLF whatever the original line endings were.
				buffer.append(line).append("\r\n");
			}
			response.disconnect();
		} catch (Exception e) {
			// Any exception yields null, after it has been logged.
			new Message(Message.ERROR, filename, e).send();
			return null;
		}

		return buffer.toString();
	}


    /**
     * returns the name of the underlying request.
     *
     * @return          the name of the underlying request.
     */
    public String getName() {
        return aasRequest.getName();
    }


    /**
     * returns the content type of the response, including
     * the character encoding.
     */
    public String getContentType() {
        StringBuffer contentType = new StringBuffer(100);
        contentType.append(aasRequest.getMIMEType());
        // For example, "text/html; charset=UTF-8". The charset always comes from the server
        // setting.
        contentType.append("; charset=").append(getCharacterEncoding());
        return contentType.toString();
    }


    /**
     * returns the text character set encoding being used to write the response.
     *
     */
    public String getCharacterEncoding() {
        return PageRequest.server.getServerCharacterEncoding();
    }
}
