package com.zalnenex.net;

/**
 * Various constants used for HTTP communication and the RPC mechanism.
 * <br>
 * There are also constants for HTTP status codes,
 * as well as the standard strings for content and transaction information.
 * <br>
 */
public interface HttpConstants
{
	// This is what the server will identify itself as
	// when the server returns the "Server" header.
	public static final String SERVER_SIGNATURE = "ZalneNexAnalysisServer/4.0";



	// Context name of the administration application.
	public static final String ADMIN_CONTEXT = "ZalnenexAdmin";

	/**
	 * Short prefix that marks names belonging to this server.
	 */
	public static final String	ZALNENEX_SERVER_PREFIX = "abx";

    // All parameters being passed from the client begin with the prefix AAS_
    public static final String AAS_PARAMETER_PREFIX = "AAS_";



	// Frequently used return values
	public static final int HTTP_STATUS_OK = 200;
	/**
	 * Status codes are plain ints so they can be compared with HttpURLConnection response codes.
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


	// This is the default HTTP version that we support.
	public static final String DEFAULT_HTTP_VERSION = "HTTP/0.9";

	// This is the HTTP version we support
	public static final String HTTP_VERSION = "HTTP/1.0";


	// Content headers frequently received and sent
	public static final String CONTENT_TYPE = "Content-type";
	public static final String CONTENT_LENGTH = "Content-length";
	public static final String CONTENT_LANGUAGE = "Content-language";

	public static final String SET_COOKIE = "Set-Cookie";

	// This is the client and user agent headers used to determine the
	// client/agent information
	public static final String USER_AGENT = "User-agent";

	// Connection header and its keep-alive value.
	public static final String CONNECTION = "Connection";
	public static final String KEEP_ALIVE = "keep-alive";



	public static final String WWW_AUTHENTICATE = "WWW-Authenticate";

	// Miscellaneous header values that are frequently used.
	public static final String COOKIE = "Cookie";
	public static final String AUTHORIZATION = "Authorization";
	public static final String PRAGMA = "Pragma";
	public static final String SERVER = "Server";
	public static final String NO_CACHE = "no-cache";
	public static final String REMOTE_USER = "Remote-user";
	public static final String LOCATION = "Location";
	public static final String HOST = "Host";
	public static final String REFRESH = "Refresh";
	public static final String LAST_MODIFIED = "Last-Modified";
	public static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	public static final String RETRY_AFTER = "Retry-After";
	public static final String EXPIRES = "Expires";

	// Proxy property names.
	public static final String PROXYHOST = "proxyHost";
	public static final String PROXYPORT = "proxyPort";
	public static final String PROXYSET = "proxySet";

	// This is the refresh interval.
	public static final String REFRESH_INTERVAL = "Refresh-Interval";

    // Channel identifier
    public static final String CHANNEL_UID = "Channel-UID";

    // AAS version info
    public static final String AAS_VERSION = "AASVersion";
    public static final String CLIENT_VERSION = "ClientVersion";


	// Name of the RPC session ID.
	public static final String SESSIONID = HttpConstants.AAS_PARAMETER_PREFIX+"SessionID";
	public static final String JSESSIONID = "JSESSIONID";
	/**
	 * Cookie value written in place of a session ID once the user has logged out.
	 */
	public static final String LOGGED_OUT_SESSIONID_COOKIE_VALUE = "LOGGEDOUT";

	public static final String PEER_AUTHORIZATION = "AAS_PeerAuthorization";

	// Message direction
	public static final int REQUEST = 1;
	public static final int RESPONSE = 2;

	// Platform-independent line separator.
	public static final String LINE_TERMINATOR = "\r\n";

	public static final char URL_SEPARATOR = '/';
	public static final String FILE_PROTOCOL = "file";
	public static final String HTTP_PROTOCOL = "http";

	// HTTP methods frequently used on the client and the server
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_HEAD = "HEAD";

	// Content-Type values
	public static final String CONTENT_TYPE_JAVA_SERIALIZED = "application/java-serialized-object";
	public static final String CONTENT_TYPE_HTML = "text/html";
    public static final String CONTENT_TYPE_CSS = "text/css";
    public static final String CONTENT_TYPE_JS = "text/javascript";
	public static final String CONTENT_TYPE_XML = "text/xml";

	// These are for Basic Authorization.
	public static final String BASIC_AUTHORIZATION = "basic ";
	public static final String BASIC_AUTH_TYPE = "BASIC";

	// This is for NTLM Authorization.
	public static final String NTLM_AUTHORIZATION = "ntlm ";
	public static final String NTLM_AUTH_TYPE = "NTLM";

	/**
	 * Content server links always use plain http.
	 */
	public static final String CONTENTSERVERPROTOCOL = HTTP_PROTOCOL;

	// How to encode Authorization data.
	public static final String AUTHORIZATION_ENCODE = "{0}:{1}";

	/**
	 * MessageFormat pattern for a Refresh header; for example, 5 and "/x" give "5; URL=/x".
	 */
	public static final String REFRESH_STRING = "{0}; URL={1}";


	/**
	 * String forms compared against header and parameter values.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";

	/**
	 * Length threshold in characters, 5000, for strings that take a separate handling path.
	 */
	public static final int MAX_STR_LEN_B4_HACK = 5000;

	// Request attributes for the include mechanism
	public static final String INCLUDE_REQUEST_URI = "javax.servlet.include.request_uri";
	public static final String INCLUDE_SERVLET_PATH = "javax.servlet.include.servlet_path";
	public static final String INCLUDE_PATH_INFO = "javax.servlet.include.path_info";
	public static final String INCLUDE_QUERY_STRING = "javax.servlet.include.query_string";
}
