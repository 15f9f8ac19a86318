/*
 * Shared constants for the server's HTTP handling: server identity and context names, status
 * codes, header and parameter names, content types and message-format templates. HttpInputStream
 * and HttpOutputStream extend this interface, so their implementers can use these names
 * unqualified.
 */
package com.zalnenex.net;

public interface HttpConstants {

    // Zalnenex Analysis Server specific constants
    public static final String SERVER_SIGNATURE = "ZalneNexAnalysisServer/4.0";
    /**
     * These are context names and the prefixes used to mark server-specific names; SESSIONID and
     * PEER_AUTHORIZATION below both begin with AAS_PARAMETER_PREFIX.
     */
    public static final String SERVER_CONTEXT = "ZalnenexServer";
    public static final String ADMIN_CONTEXT = "ZalnenexAdmin";
    public static final String ZALNENEX_SERVER_PREFIX = "abx";
    public static final String AAS_PARAMETER_PREFIX = "AAS_";

    // HTTP Constants
    public static final int HTTP_STATUS_OK = 200;
    /**
     * Values are the standard HTTP status numbers, so they can be compared directly with a parsed
     * response code.
     */
    public static final int HTTP_STATUS_NO_CONTENT = 204;
    public static final int HTTP_STATUS_RESET_CONTENT = 205;
    public static final int HTTP_STATUS_MOVED_TEMPORARILY = 302;
    public static final int HTTP_STATUS_BAD_REQUEST = 400;
    public static final int HTTP_STATUS_UNAUTHORIZED = 401;
    public static final int HTTP_STATUS_PAYMENT_REQUIRED = 402;
    public static final int HTTP_STATUS_FORBIDDEN = 403;
    public static final int HTTP_STATUS_NOT_FOUND = 404;
    public static final int HTTP_STATUS_BAD_METHOD = 405;
    public static final int HTTP_STATUS_SERVER_ERROR = 500;

    public static final String DEFAULT_HTTP_VERSION = "HTTP/0.9";
    public static final String HTTP_VERSION = "HTTP/1.0";

    /**
     * HTTP header names are case-insensitive, so these mixed-case spellings must be matched
     * ignoring case, as HttpResponse does when it compares header keys with SET_COOKIE.
     */
    public static final String CONTENT_TYPE = "Content-type";
    public static final String CONTENT_LENGTH = "Content-length";
    public static final String CONTENT_LANGUAGE = "Content-language";
    public static final String SET_COOKIE = "Set-Cookie";
    public static final String USER_AGENT = "User-agent";
    public static final String CONNECTION = "Connection";
    public static final String KEEP_ALIVE = "keep-alive";
    public static final String WWW_AUTHENTICATE = "WWW-Authenticate";
    public static final String COOKIE = "Cookie";
    public static final String AUTHORIZATION = "Authorization";
    public static final String PRAGMA = "Pragma";
    public static final String SERVER = "Server";
    public static final String NO_CACHE = "no-cache";
    public static final String REMOTE_USER= "Remote-user";
    public static final String LOCATION = "Location";
    public static final String HOST = "Host";
    public static final String REFRESH = "Refresh";
    public static final String LAST_MODIFIED = "Last-Modified";
    public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
    public static final String RETRY_AFTER = "Retry-After";
    public static final String EXPIRES = "Expires";

    /**
     * These three are property keys for proxy settings, not header names.
     */
    public static final String PROXYHOST = "proxyHost";
    public static final String PROXYPORT = "proxyPort";
    public static final String PROXYSET = "proxySet";

    public static final String REFRESH_INTERVAL = "Refresh-Interval";
    public static final String CHANNEL_UID = "Channel-UID";
    public static final String AAS_VERSION = "AASVersion";
    public static final String CLIENT_VERSION = "ClientVersion";
    public static final String SESSIONID = "AAS_SessionID";

    public static final String JSESSIONID = "JSESSIONID";
    public static final String LOGGED_OUT_SESSIONID_COOKIE_VALUE = "LOGGEDOUT";
    public static final String PEER_AUTHORIZATION = "AAS_PeerAuthorization";

    // Types
    public static final int REQUEST = 1;
    public static final int RESPONSE = 2;

    /**
     * HTTP ends each status and header line with CRLF.
     */
    public static final String LINE_TERMINATOR = "\r\n";
    public static final char URL_SEPARATOR = '/';

    public static final String FILE_PROTOCOL = "file";
    public static final String HTTP_PROTOCOL = "http";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_HEAD = "HEAD";

    /**
     * HttpRequest.post sets this type on a serialized-object body, and
     * HttpResponse.readSerializedObject refuses any body whose type differs from it, ignoring
     * case.
     */
    public static final String CONTENT_TYPE_JAVA_SERIALIZED = "application/java-serialized-object";

    public static final String CONTENT_TYPE_HTML = "text/html";
    public static final String CONTENT_TYPE_CSS = "text/css";
    public static final String CONTENT_TYPE_JS = "text/javascript";
    public static final String CONTENT_TYPE_XML = "text/xml";

    /**
     * These are lower-case scheme prefixes that include the trailing space, so the text after a
     * match is the credential; a header value must be lower-cased, or compared ignoring case,
     * before matching.
     */
    public static final String BASIC_AUTHORIZATION = "basic ";
    public static final String NTLM_AUTHORIZATION = "ntlm ";

    public static final String CONTENTSERVERPROTOCOL = "http";

    /**
     * MessageFormat-style pattern that joins user and password with a colon, as Basic
     * authentication requires before Base64 encoding; arguments a and b give a:b.
     */
    public static final String AUTHORIZATION_ENCODE = "{0}:{1}";

    /**
     * Refresh header value pattern giving the delay, then the target; arguments 5 and /next give
     * 5; URL=/next.
     */
    public static final String REFRESH_STRING = "{0}; URL={1}";

    public static final String TRUE = "true";
    public static final String FALSE = "false";

    // Maximum string length threshold
    public static final int MAX_STR_LEN_B4_HACK=5000;

    // RequestDispatcher.include constants associated with webserver forwarded request.
    public static final String INCLUDE_REQUEST_URI = "javax.servlet.include.request_uri";
    public static final String INCLUDE_SERVLET_PATH = "javax.servlet.include.servlet_path";
    public static final String INCLUDE_PATH_INFO = "javax.servlet.include.path_info";
    public static final String INCLUDE_QUERY_STRING = "javax.servlet.include.query_string";
} // End of HttpConstants //
