package com.zalnenex.net;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.TextFormat;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
  * This class builds and maps URLs for resources on a web server
  * that supports Zalnenex Analytic Server.
  */

public class URLFactory implements Cloneable {

	// URLPrefix is prepended to every generated URL.
	// useUrlPrefix tells the object whether to include the prefix when generating
	// references.  The default is to include the prefix.
	
	static String urlPrefix;
	private boolean useUrlPrefix; // flag to override prefix

	private String protocol;
	private String host;
	private int port = -1;
	private String context;
	private String path;
	private Hashtable  parameters = new Hashtable();  // Hashtable <String, String[]>
	private String reference; // URL Reference (#xyz)
	
    public static final String SERVER_CONTEXT = "ZalnenexServer";
    public static final String SERVER_CONTEXT_PATH = "/" + SERVER_CONTEXT;
    public static final String ADMIN_CONTEXT = "ZalnenexAdmin";
    public static final String ADMIN_CONTEXT_PATH = "/" + ADMIN_CONTEXT;
    public static final String AAS_PARAMETER_PREFIX = "AAS_";
    
    public static final String ZALNENEX_SERVER_PREFIX = "abx";
    public static final char PATH_SEPARATOR = '/';
    public static final char QUERYSTRING_SEPARATOR = '?';
    public static final char PARAMETER_SEPARATOR = '&';
    public static final char PARAMETER_ASSIGNMENT = '=';
    public static final char REFERENCE_SEPARATOR = '#';
    

  // Shared helpers for the synchronized static toExternalForm methods.
  private static StringBuffer  sharedBuffer = new StringBuffer();
  private static URLFactory helperURL = new URLFactory();
    
    public URLFactory() {
    	this.useUrlPrefix = true;  // include the URL prefix by default

    }
    
    /**
     * Copy constructor.
     * @param   url   the base URL value
     */
    public URLFactory(URLFactory url) {
        this();
        this.setURL(url);
    }
    
    /**
     * Creates a URL from a string.
     * @param   url   the base URL value
     */
    public URLFactory(String url) {
        this();

        this.setURL(url);
    }

    
    /**
     * Creates a URL from a java.net.URL.
     */
    public URLFactory(URL url) {
        this();
        this.setURL(url);
    }
    
    /**
     * Creates a URL from a context and a url string.
     */
    public URLFactory(String context, String url) {
        this();
        this.setURL(context, url);
    }

    /**
     * Creates a URL from a context and a java.net.URL.
     */
    public URLFactory(String context, URL url) {
    	this();
	this.setURL(context, url);
    }
    
    
    
    /**
     * Creates a URL from a ServletRequest.
     */
    public URLFactory(HttpServletRequest req) {
    	this();
    	this.setURL(req);
    }
    
    
    /**
     * Creates a URL from a BloxRequest.
     */
    public URLFactory(BloxRequest req) {
    	this();
    	this.setURL(req);    	
    }

    
    /** 
      * Return a copy of this object.
      */
    public Object clone() {
    
    	// A fresh instance is filled through setURL(URLFactory) rather than Object.clone(), so the
    	// parameter table is copied and not shared.
    	URLFactory newFactory = new URLFactory();
    	newFactory.setURL(this);
    	return newFactory;
    }

    /**
      * Clears the url state of this object.
      */
    private void resetURL() {
  	reference = null;
  	path = null;
  	context = null;
    	parameters.clear();
    }
    
    public void setURL(URLFactory newURL) {
    	// set all of the framework fields.
    	this.protocol = newURL.protocol;
    	this.host = newURL.host; 
    	this.port = newURL.port;
    	this.useUrlPrefix = newURL.useUrlPrefix;
 
    	// set all of the url fields
    	this.context = newURL.context;
    	this.path = newURL.path;
    	// The parameter table is cloned so later puts and removes on either object do not affect
    	// the other, but the String[] value arrays themselves are shared between the two.
    	this.parameters = (Hashtable)newURL.parameters.clone();
    	this.reference = newURL.reference;
    }
    
    public void setURL(URL url) {
        this.setProtocol(url.getProtocol());
        this.setHost(url.getHost());
        this.setPort(url.getPort());
        // JDK refers to path as file
        this.setURL(url.getFile());  
        this.setReference(url.getRef());
        
    }        

    /**
     * This method sets itself up from the data contained in a ServletRequest
     * object.
     *
     * <code>setURL</code> will use the following values from the request:
     *
     * <ul>
     * 	<li><code>queryString</code> QueryString</li>
     *  <li><code>path</code> RequestURI stripped of <code>ContextPath</code></li>
     *  <li><code>Context</code> contextPath</li>
     * </ul>
     */
    public void setURL(HttpServletRequest req) {			
       
        String queryString = req.getQueryString();
        String contextPath = req.getContextPath();

	// Reset comes before setContext and setPath so that no reference or parameters from a previous
	// request survive when the new query string is absent.
	resetURL();

        setContext(contextPath);
        // The context path is stripped by length only, so the request URI is assumed to start with
        // it; for "/app/x/y.jsp" with context "/app" the path becomes "/x/y.jsp".
        setPath(req.getRequestURI().substring(contextPath.length()));

	if(queryString != null) {
		setQueryString(queryString);
	}
       
    }
    
    /**
     * This method sets itself up from the data contained in a BloxRequest
     * object.
     *
     * <code>setURL</code> will use the following values from the request:
     *
     * <ul>
     * 	<li><code>queryString</code> QueryString</li>
     *  <li><code>path</code> RequestURI stripped of <code>ContextPath</code></li>
     *  <li><code>Context</code> contextPath</li>
     * </ul>
     */
    public void setURL(BloxRequest req) {
       
        String queryString = req.getQueryString();

    	String contextPath = req.getContextPath();

	resetURL();

        setContext(contextPath);

        setPath(req.getRequestURI().substring(contextPath.length()));
        
	if(queryString != null) {
		setQueryString(queryString);
	}
   }

    
    /**
     * Sets the url and then the context.
     */
    public void setURL(String context, String url) {

	// Remove any preceding slash

	if(url.length() > 0 && url.charAt(0) == PATH_SEPARATOR) {
		// With the leading slash removed, setURL(String) does not split off a first segment as
		// context, so the whole string stays the path before the explicit context is applied.
		url = url.substring(1);   
	}
        
	setURL(url);
        this.setContext(context);
   }

    /**
     * Sets the url and the context; the path is the file of the url
     * without the leading context length.
     */
    public void setURL(String context, URL url) {
    
        this.setURL(url);
        this.setContext(context);
        
        String path = url.getPath();
        if(context != null && path != null) {
            // The file part of the URL is cut by the context's length alone, e.g. "/ctx/a.html"
            // with context "/ctx" gives "/a.html"; a context given without its slash cuts one
            // character short.
            this.setPath(path.substring(context.length()));
	}
    }    

    /**
     * This method will <i>completely</i> set the URI.  If you already
     * have a populated URI object, which you want to replace, call the
     * URI constructor.
     *
     * A leading path segment (after a leading slash) is split out as the context.
     */
    public void setURL(String url) {

        // Protocol, host, port and the prefix flag are left as they were; only context, path,
        // reference and parameters are replaced.
        resetURL();
	String pathInfo = fixSeparators(url);
       
	// separate query string parameters from url

	String path  = pathInfo;
	String query = null;
	int  i=path.indexOf(QUERYSTRING_SEPARATOR);

	if(i >= 0) {

		path = pathInfo.substring(0,i);
		query = pathInfo.substring(i+1);
	}

	// separate context from path

	if(!"".equals(path)) {

		if(path.charAt(0) == PATH_SEPARATOR) {

			// Only a path that starts with a slash and holds a second slash yields a context:
			// "/app/dir/f.jsp" gives context "app" and path "dir/f.jsp", while "/f.jsp" keeps its
			// slash and has no context.
			i=path.indexOf(PATH_SEPARATOR,1);

			if(i >= 0) {

				setContext(path.substring(1,i));	      
				path = path.substring(i+1);
			}
		}
		// An empty path (for example "?a=1") leaves the path null, as resetURL set it.
		setPath(path);
	}

        if(query != null) {
       		setQueryString(query);
	}

    }
    
 
    /**
     * This method updates internal URL and parameters from the query string.
     *
     */
    private void setQueryString(String query) {
    
    	// nothing to do
        if(query == null || query.length() == 0) {
        
            return;
        }
        
        // remove the first character '?'
        if (query.charAt(0) == '?'){
        
            query = query.substring(1);
        }
        
        // remove the reference
        int i = query.indexOf(REFERENCE_SEPARATOR);
        if(i >= 0) {
        
            // Everything after the first '#' becomes the reference, and the query is cut before it
            // so the fragment is not parsed as a parameter.
            String ref = query.substring(i+1);
            this.setReference(ref);
            query = query.substring(0, i);
        }

        // setParameters clears first, so any parameters already held are replaced, not merged.
        this.setParameters(query);
    }

    
   /*
	*  This function computes the base form of the url.
	*/
    public String getURL() {
    
        StringBuffer buffer = new StringBuffer(300);
        String prefix = getURLPrefix();
        String context = this.getContext();
        String path = getPath();
        
        if(useUrlPrefix) {
           if(prefix != null) buffer.append(prefix);
           if(prefix != null && context == null && (path == null || path.charAt(0) != PATH_SEPARATOR)) {
               buffer.append(PATH_SEPARATOR);
           }
        }
        if(context != null) {
            
            buffer.append(PATH_SEPARATOR);
            buffer.append(context);
            // A slash is inserted between context and path only when the path lacks one, so "ctx"
            // with "a/b" and "ctx" with "/a/b" both give "/ctx/a/b".
            if(path != null) {

		if(path.length() > 0 && path.charAt(0) != PATH_SEPARATOR) {
		    buffer.append(PATH_SEPARATOR);
                }
            }
        }
        if(path != null) {

            // Only spaces in the path are encoded; the context is appended as stored.
            buffer.append(encodePath(path)); 
        }
 
        return buffer.toString();
    }
    
    /** 
     * All derived Urls are prefixed with this String
     */
    public static void setURLPrefix( String newURLPrefix ) {

        if ( newURLPrefix == null || newURLPrefix.equals( "" ) ) {

            urlPrefix = null;
        } else {

            newURLPrefix = fixSeparators( newURLPrefix );
            // The prefix is normalised and space-encoded once here, so getURL and the static
            // toExternalForm can append it unchanged.
            newURLPrefix = encodePath( newURLPrefix );
            
            // remove the forward slash at the end if present
            if ( newURLPrefix.charAt( newURLPrefix.length()-1) == PATH_SEPARATOR ) {

                newURLPrefix = newURLPrefix.substring( 0, newURLPrefix.length() - 1 );
            }
            
            urlPrefix = newURLPrefix;
        }
    }

    public static String getURLPrefix() {
        return urlPrefix;
    }

    public String getProtocol() {
        return protocol;
    }
    
    public void setProtocol(String newProtocol) {
        protocol = newProtocol;
    }
    
    public String getHost() {
        return host;
    }
    
    public void setHost(String newHost) {
        host = newHost;
    }
    
    public int getPort() {
        return port;
    }
    
    public void setPort(int newPort) {
        port = newPort;
    }
 

  /**
    * Controls the behavior of getURL() regarding the prefix.
    * This is used to restrict the prefixes from being applied
    * to URL's for use internal to the virtual machine.
    *
    */
    public void setUseURLPrefix(boolean flag) {

	this.useUrlPrefix = flag;
    }

  /**
    * Shows the use prefix status variable of the resource.
    * defaults to true.
    *
    */
    public boolean getUseURLPrefix() {

	return useUrlPrefix;
    }
    
    // Control Methods
    
    public void setContext(String value) {
        
        if(value == null) {
            
            this.context = null;
            return;
        }        

        value = fixSeparators(value);

	// An empty context, after the null check, is stored as null so getURL writes no lone slash for
	// it.
	if(value.length() == 0) {

		this.context = null;
		return;
	}

	if(value.charAt(0) == PATH_SEPARATOR) {

		// Only one leading slash is removed; the context is stored without it because getURL adds
		// its own.
		value = value.substring(1);
	}
        
        this.context = value;
    }
    
    public String getContext() {
    
        return this.context;
    }
    
    public void setPath(String value) {
        

        // An empty path is stored as null so getURL, getFilename and isURLRelative can test null
        // alone.
        if(value == null || value.equals("")) {
        
            this.path = null;
            return;
        }
        
        this.path = fixSeparators(value);
    }
    
    public String getPath() {
        
        return this.path;
    }

   /**
     * This method appends a path to the end of the existing path, inserting a
     * forward slash if neither side supplies one.  Back slashes in the given
     * string are converted to forward slashes.
     *
     * Examples:
     * <ul>
     *  <li>  <code>"a/b"</code> + <code>"/c/d/e"</code>="a/b/c/d/e"</li> 
     *  <li>  <code>"a/b"</code> + <code>"d/e"</code>="a/b/d/e"</li> 
     * </ul>
     *
     */
    public void appendPath(String value) {

    	value = fixSeparators(value);

	if(path == null) {
		setPath(value);
		return;
	}

	// The value must be non-empty, since both are indexed directly.
	if(path.charAt(path.length()-1) == PATH_SEPARATOR || value.charAt(0) == PATH_SEPARATOR) {

		path = path + value;
	}
	else {

		path = path + PATH_SEPARATOR + value;
	}
    }
       
    /**
     * This method prepend a path to the beginning of the existing path.
     *
     * Examples:
     * <ul>
     *	<li><code>setPath("a/b/c/e"</code> + <code>"this/that"</code>=<code>"this/that/a/b/c/e"</code></li>
     * 	<li><code>setPath("a\b\c"</code> + <code>"this"</code>=<code>"this/a/b/c"</code></li>
     *  <li><code>setPath("/a/b/c"</code> + <code>"this"</code>=<code>"this/a/b/c"</code></li>
     *  <li><code>setPath("/a/b/c"</code> + <code>"/this"</code>=<code>"/this/a/b/c"</code></li>
     * </ul>
     *
     */
    public void prependPath(String value) {
        
	if(value == null) return;
        
        value = fixSeparators(value);
        
        if(path == null) {
            setPath(value);
        }
        // note that the path value starts with a front slash
        else if(path.charAt(0) == PATH_SEPARATOR) {
            setPath(value + path);
        }
        else {
            setPath(value + PATH_SEPARATOR + path);
        }
        
    }

    /**
     * Removes the given prefix from the current path.  If the path has a
     * leading slash and the prefix does not, the prefix is matched right
     * after the slash.  Nothing happens if the path does not start with
     * the prefix.  If nothing remains, the path becomes null.
     */ 
    public void removePathPrefix(String prefix) {
        
        if(path == null || prefix == null || prefix.length() == 0) {

            return;
        }
        
	prefix = fixSeparators(prefix);

	String remainder;

	if(path.startsWith(prefix)) {
		
		remainder = path.substring(prefix.length());
	}
	// path has a leading slash and the prefix does not.
	else if(path.charAt(0) == PATH_SEPARATOR && prefix.charAt(0) != PATH_SEPARATOR && path.indexOf(prefix) == 1) {

	     	remainder = path.substring(prefix.length()+1);
	}
	else return;

	
	// An empty remainder becomes null, keeping the rule that the path is never empty.
	if(remainder.length() == 0) {
            
            path = null;
	    return;
        }

	// A relative path stays relative: drop the leading slash left over from the prefix.
        
        if(path.charAt(0) != PATH_SEPARATOR && remainder.charAt(0) == PATH_SEPARATOR) {
            
            remainder = remainder.substring(1);
        }

        path = remainder;
        
        return;
     
    }

    /**
     * This method sets the filename without changing the rest
     * of the path.
     *
     * For example, for the original path
     *
     * /etc/rc2.d/S90n4ses
     * setting the filename to "bits.txt" yields:
     *
     * /etc/rc2.d/bits.txt
     *
     */
    public void setFilename(String filename) {
        
        if(path == null) {
            setPath(filename);
            return;
        }
        
        // Everything up to and including the last slash is kept, so "/etc/rc2.d/S90n4ses" becomes
        // "/etc/rc2.d/bits.txt".
        int separator = path.lastIndexOf(PATH_SEPARATOR);
        
        if(separator < 0) {
        
            setPath(filename);
        }
        else {
        
            setPath(path.substring(0,separator+1) + filename);
        }

        return;
    }

	/**
	  * retrieve the filename from the uri
	  */
	public String getFilename() {
        
        if(path == null) {

            return null;
        }
        
        int separator = path.lastIndexOf(PATH_SEPARATOR);
        
        if(separator < 0) {
		return path;
	}

	return path.substring(separator+1);
   }
   
   // Reference methods
   
   public void setReference(String ref) {
   
      reference = ref;
	}
	
   public String getReference() {
   
      return reference;
   }

   
   // Parameter Methods
   
   public void clearParameters()
   {
      parameters.clear();
   }
   
   public boolean hasParameters()
   {
      return !parameters.isEmpty();
   }
 
    public Enumeration getParameterNames()
    {
        return parameters.keys();
    }
    
    /** Return a single valued parameter
      */
    public String getParameter(String key) {
      
	String value[] = getParameterValues(key);
	    
	// Only the first stored value is returned; a key held with an empty array would fail here.
	return value == null ? null : value[0];
    
    }
    
    public String[] getParameterValues(String key) {
    
        return (String[])parameters.get(key);
    }
    
   /** Removes a parameter and all of its associated values from the URL.
     */
    public void removeParameter(String key) {
      
       parameters.remove(key); 
    }
    
    public void setParameters(String qs) {
    
        setParameters(parseParameters(qs));
        return;
    }
    
    public void setParameters(Hashtable newParams) {
       
      clearParameters();
	addParameters(newParams);	 
    }
    
    public void setParameter(String key, String values[]) {
    
      // The array is stored as given, not copied, so later changes to it by the caller show up in
      // this URL.
      parameters.put(key, values);
      return;
    }

    public void setParameter(String key, String value) {
    
    	String [] concat = new String[1];
	concat[0] = value;

      parameters.put(key, concat);
      return;
    }

    public void addParameter(String key, String values[]) {
    
      	    String currentValues[] = getParameterValues(key);
	    String newValues[];
	    
	    if(currentValues != null) {
	   
	    	// Existing values come first and the new ones follow, e.g. ["a"] plus ["b","c"] gives
	    	// ["a","b","c"].
	    	newValues = new String[currentValues.length + values.length];
		
	    	System.arraycopy(currentValues, 0, newValues, 0, currentValues.length);
		System.arraycopy(values, 0, newValues, currentValues.length, values.length);
	    }
	    else {
	    
	    	newValues = values;
	    }

      parameters.put(key, newValues);
	    return;
    }
    
    /** 
      * Prepend to increase the priority of a parameter value.
      */ 
    public void appendParameter(String key, String values[]) {
    
      	    String currentValues[] = getParameterValues(key);
	    String newValues[];
	    
	    if(currentValues != null) {

	    	// Despite the name, new values are placed before existing ones, e.g. ["a"] with ["b"]
	    	// gives ["b","a"], so getParameter returns the newest value.
	    	newValues = new String[currentValues.length + values.length];
	    	System.arraycopy(values,        0, newValues, 0,      values.length);
	    	System.arraycopy(currentValues, 0, newValues, values.length, currentValues.length);
	    }
	    else {
	    
	    	newValues = values;
	    }

      		parameters.put(key, newValues);
    }
    
    public void addParameter(String key, String value) {
    
    	    String[] list = new String[1];
	    list[0] = value;
	addParameter(key, list);
    }

    public void appendParameter(String key, String value) {
    
    	    String[] list = new String[1];
	    list[0] = value;
	appendParameter(key, list);
    }
    
    public void setParameter(String key, int value) {
      setParameter(key, String.valueOf(value));
    }
    
     
    public void setParameter(String key, long value) {
      setParameter(key, String.valueOf(value));
    }
    
    
    /**
     * Adds the given parameters to this URL.
     *
     * Observations:
     * - if the key exists, the value is added to the end of the list.
     *
     */
    public void addParameters(Hashtable parameterTable) {
    
        Enumeration names = parameterTable.keys();
        
        while (names.hasMoreElements()) {
        
            String key = (String)names.nextElement();
            Object value = parameterTable.get(key);
		
            // Values that are not String[] are stored through toString(); a null value in the
            // table would fail here.
            if(value instanceof String[]) {
        
                addParameter(key, (String[])value);
            }
            else {
                
                addParameter(key, value.toString());
            }
        }
    }

    /**
     * Parse a list of parameters (post the "?" - character) and adds them to this URL.
     *
     * Observations:
     * - If the key exists, the value is added to the end of the list.
     *
     */
      public void addParameters(String value) {
        this.addParameters(parseParameters(value));
      }
    

    /** Same as addParameters(parameterTable) except that the parameter
      * is added to the front of the list so that it takes precedence over
      * later values.
      */
    public void appendParameters(Hashtable parameterTable) {
    
        Enumeration names = parameterTable.keys();
        
        while (names.hasMoreElements()) {
        
            String key = (String)names.nextElement();
            Object value = parameterTable.get(key);
		
            if(value instanceof String[]) {
        
                this.appendParameter(key, (String[])value);
            }
            else {
                
                this.appendParameter(key, value.toString());
            }
        }
    }

    /** Same as addParameters(String value) except that the parameter
      * is added to the front of the list so that it takes precedence over
      * later values.
      */
    public void appendParameters(String value) {
    	
	appendParameters(parseParameters(value));
    }
    
     /**
     * Parse a list of parameters (post the "?" - character) and adds them to this URL.
     *
     * Observations:
     * - If the key exists, the value is added to the end of the list.
     *
     */
    public void addParameters(MutableString params) {
    
        String value = params.toString();
        this.addParameters(value);
    }
    
    /**
     * This method returns the string following the "?" in this form
     * key1=val1&key2=val2&...keyN=valN.
     */
    public String getParameters() {
        
    	StringBuffer paramBuffer = new StringBuffer(300);
    	String name;
 	String values[];
        
        boolean firstTime = true;
        
    	Enumeration names = this.getParameterNames();
    	while(names.hasMoreElements()) {
        
            name = (String)names.nextElement();
            values = this.getParameterValues(name);
            
            // Each value writes its own name=value pair, so a key with two values gives
            // "k=v1&k=v2"; a null value gives "k=" with nothing after it. Names are written
            // unencoded, and order follows Hashtable enumeration, not insertion.
            for(int i=0; i<values.length; i++) {
            
                if(!firstTime) {
                
                    paramBuffer.append(PARAMETER_SEPARATOR);
                }
                paramBuffer.append(name);
                paramBuffer.append(PARAMETER_ASSIGNMENT);
                    // it is possible for a value to be null
                    if (values[i] != null) {
                    
                        paramBuffer.append(encodeParameterValue(values[i]));
                    }
                firstTime = false;
            }
    	}
    
    	return paramBuffer.toString();
    }
    
    /** Removes all parameters with a specified prefix.
      * No action is taken if none are found.
      */
    public void removeParametersWithPrefix(String prefix) {

	String key;
    	Enumeration names = this.getParameterNames();
	// Keys are collected first and removed afterwards so the table is not changed while its key
	// enumeration is being walked.
	Vector deleteNames = new Vector();

    	while(names.hasMoreElements()) {
        
            key = (String)names.nextElement();
            if(key.startsWith(prefix)) {

		deleteNames.addElement(key);
	    }	
	}

	names = deleteNames.elements();
    	while(names.hasMoreElements()) {
        
            key = (String)names.nextElement();
            this.removeParameter(key);
	}
    }
    
    /** This method parses a query string into a hashtable of parameter values.
      * The values are decoded.
      *
      * @param qs Raw query string
      * @return Hashtable mapping each name to its String[] values.
      *
      * Note that if the parameter is unqualified in the querystring, the value returned
      * is zero length.
      *
      */
    public static Hashtable parseParameters(String qs) {
    
    	Hashtable params = new Hashtable();  // <String, String[]>
    	// StringTokenizer skips empty tokens, so "a=1&&b=2" yields only a and b; a leading "?" is
    	// not removed here.
    	StringTokenizer tokenizer = new StringTokenizer(qs, new Character(PARAMETER_SEPARATOR).toString());
    	String params1[];
    	String key, value;
    
    	while(tokenizer.hasMoreTokens()) {
    
            String parameter = tokenizer.nextToken();
            int assignment = parameter.indexOf(PARAMETER_ASSIGNMENT);
    	    if(assignment >= 0) {
            
                key = parameter.substring(0, assignment);
                // Only the value is decoded; the key is kept raw, and "a=1=2" gives key "a" with
                // value "1=2".
                String rawValue = parameter.substring(assignment+1);
                value = decodeParameterValue(rawValue);
            }
            else {
            
                key = parameter;
                // A bare name such as "flag" is stored with an empty-string value.
                value = "";
            }
    
	    // add this parameter to any values already supplied
	    params1 = (String[])params.get(key);
	    if(params1 != null) {
    		
		String params2[] = new String[params1.length + 1];
		System.arraycopy(params1, 0, params2, 0, params1.length);
		params2[params1.length] = value;
		params1 = params2;
            }
	    else {
    
                params1 = new String[1];
		params1[0] = value;
            }
    
            // store the combined values for this parameter
            params.put(key, params1);
            
    	}
    
    	return params;
    
    }
    
    
    /** Parses the given url and returns its external form.
      */
    public static String encodeURL(String url) {

	return new URLFactory(url).toExternalForm();
    }

    /** Encodes a URL path; only spaces are replaced by %20.
     *
     * NOTE this method is intended to be applied to a URL path ONLY!
     */
    public static String encodePath(String path) {

    	return TextFormat.replace(path, " ", "%20");
    	 
    }

    private static String encodeParameterValue(String value) {

      return URLEncoder.encodeURIComponent(value); 
    }

    private static String decodeParameterValue(String value) {
      return URLDecoder.decode(value, "UTF-8");
    }



// Server utilities


   /**
     * Convenience static method that returns a URI with a valid
     * server context set: ZalnenexServer.
     */     
    public static URLFactory getServerContext() {
        
	URLFactory factory = new URLFactory();
	factory.setContext(SERVER_CONTEXT);

	return factory;
    }

    /**
      * Convenience method that converts the given url to a server context.
      * The path is not validated.
      */
    public static URLFactory getServerContext(String path) {
    
      return new URLFactory(SERVER_CONTEXT, path);
    }


   /**
     * Convenience static method that returns a URI with a valid
     * admin context set: ZalnenexAdmin.
     */     
    public static URLFactory getAdminContext() {
        
	URLFactory factory = new URLFactory();
	factory.setContext(ADMIN_CONTEXT);

	return factory;
    }

    /**
      * Convenience method that converts the given url to an admin context.
      * The path is not validated.
      */
    public static URLFactory getAdminContext(String path) {
    
      return new URLFactory(ADMIN_CONTEXT, path);
    }

    /** Converts the string to use only the internet path
      * separator '/'.
      */
    public static String fixSeparators(String string)
    {
        return string.replace('\\', '/');
    }

   // Utility Methods
   

   private boolean isURLRelative() {
   
      // Any context makes the URL absolute, since getURL always writes a slash before it.
      if(context != null) {
      
         return false;
      }
      
      String path = getPath();

      if(path != null) {

	// The path is non-null here, so by setPath's rule it also has at least one character.
	if(path.charAt(0) == PATH_SEPARATOR) {

	      return false;
      	}
      }
      
      return true;
      
   }

	/** 
	 * This method takes the object and generates an externally facing url
 	 */

	public String toString() {

		return toExternalForm();
	}

    public String getBaseURL() {
    
        StringBuffer buffer = new StringBuffer(300);
    
        // write out protocol
        if(protocol != null) {
            buffer.append(protocol);
            buffer.append("://");
        }
            
        // write out server
        if(host != null) {
            
            buffer.append(host);
            // Port -1, which java.net.URL returns when none is given, and 0 are both left out.
            if(port > 0) {
            
                buffer.append(':').append(port);
            }
        }
        
        // append prefix slash if the url is not in it already 
        if(isURLRelative() && !(useUrlPrefix && getURLPrefix() != null)) {
            // A slash is added before a relative URL, so path "a/b" with host "h" gives "h/a/b";
            // with a prefix set, getURL places this slash after the prefix instead.
            buffer.append('/');
        }
        
        // write out servlet
        buffer.append(getURL());
        
        return buffer.toString();
    }
   
    public void toExternalForm(MutableString output) {

	output.append(toExternalForm());
    }

    /** Generates a representation of the contained URLFactory to the point
      * of use in an external browser.
      */
    public String toExternalForm() {

        StringBuffer buffer = new StringBuffer(300);
        // The parameter string is computed even when there are no parameters; it is then empty and
        // not appended.
        String paramString = getParameters();
        String refString   = this.getReference();

	buffer.append(getBaseURL());
        
        if(this.hasParameters()) {
            
            buffer.append('?');
            buffer.append(paramString);
        }

	// Only append the reference token if it exists.
	// If there are parameters, an "&AAS_REF=" parameter precedes the reference.

	if(refString != null) {

	    if(hasParameters()) {

		// With parameters present the output reads "...&AAS_REF=#ref", so the fragment follows an
		// empty AAS_REF parameter.
		buffer.append('&').append(AAS_PARAMETER_PREFIX).append("REF=");
	    }

	    buffer.append('#');
	    buffer.append(refString);
	}
            
        return buffer.toString();
        
    }

    /**
     * This method generates an URL object from the current
     * URLFactory.
     */
    public URL toURL() throws MalformedURLException {
        
        return (new URL(this.toExternalForm()));
    }

    /** This method appends the external form enclosed in double quotes.
      */
    public void appendLink(MutableString value) {
	
	value.append(toLink());
    }

    /** This method returns the external form enclosed in double quotes.
      */
    public String toLink() {
	
	return toLink('"');
    }

    /** This method returns the external form enclosed in the given character.
      */
    public String toLink(char delim) {
	
        StringBuffer buffer = new StringBuffer(300);
	buffer.append(delim).append(toExternalForm()).append(delim);

	return buffer.toString();
    }



    /** Removes all parameters with the AAS_ prefix.
      */
    public void removeAASParameters() {

	this.removeParametersWithPrefix(AAS_PARAMETER_PREFIX);
    }

   // Convenience Methods

    /**
      * Convenience static method that returns the external url of a
      * resource in the 'ZalnenexServer' context: '/ZalnenexServer/<filename>'.
      */
    public static String getServerURL(String url) {
        
    	return toExternalForm(SERVER_CONTEXT, url);
    }

    /**
      * Convenience static method that returns the external url of a
      * resource in the 'ZalnenexAdmin' context: '/ZalnenexAdmin/<filename>'.
      */
    public static String getAdminURL(String url) {
        
    	return toExternalForm(ADMIN_CONTEXT, url);
    }

	/**
	  * Creates a external URL, given server context and UI context
	  */
	public static synchronized String toExternalForm(String context, String path) {

		// The buffer is shared by every caller; the synchronized modifier keeps its reuse
		// serialised, and the result is copied out by toString() before the lock is released.
		sharedBuffer.setLength(0);

		if(urlPrefix != null) {
			sharedBuffer.append(urlPrefix);
		}

		// Context and path are not null-checked and would fail when null; an empty context adds
		// nothing.
		if(context.length() > 0 && context.charAt(0) != PATH_SEPARATOR) {

			sharedBuffer.append(PATH_SEPARATOR);
		}

		sharedBuffer.append(context);

		if(path.length() > 0 && path.charAt(0) != PATH_SEPARATOR) {

			sharedBuffer.append(PATH_SEPARATOR);
		}

		// The query string is to be left unaffected while the path is fixed up for spaces.

		int questionIndex = path.indexOf('?');

		String queryString = null;

		// A '?' at index 0 is not treated as a query start, so "?x=1" is kept as the path and
		// space-encoded.
		if(questionIndex > 0) {

			queryString = path.substring(questionIndex);
			path = path.substring(0, questionIndex);
		}


		// fix filesep to unix style.
		path = fixSeparators(path);

		// fix spaces to %20.
		path = encodePath(path);


		sharedBuffer.append(path);

		if(queryString != null) {

			String reference = null;

			int refIndex = queryString.lastIndexOf(REFERENCE_SEPARATOR);
			// The last '#' in the query part, searched after the '?', is split off; the reference
			// keeps its '#', giving "...&AAS_REF=#ref".
			if(refIndex > 0) {

				reference = queryString.substring(refIndex);
				queryString = queryString.substring(0, refIndex);
			}

			// escape the remainder of the query string.
			sharedBuffer.append(URLEncoder.encodeURI(queryString));

			if(reference != null) {

				sharedBuffer.append("&" + AAS_PARAMETER_PREFIX + "REF=" + reference);
			}
		}

		return sharedBuffer.toString();

	}

	/**
	  * Creates a external URL, given a Zalnenex specific URLfactory string.
	  */
	public static synchronized String toExternalForm(String aasURL) {

		// Reuses one shared instance; the lock keeps its state intact from setURL through
		// toExternalForm. setURL does not reset the protocol, host, port or prefix flag, so the
		// values this instance was built with stay in place.
		helperURL.setURL(aasURL);
		return helperURL.toExternalForm();
	}

    /**
     * Appends the external form of the given context and path.
     */
	public static void appendExternalForm(MutableString buffer, String context, String path) {

		buffer.append(toExternalForm(context, path));
	}

    /**
     * Returns the external form of the given context and path enclosed in double quotes.
     */
	public static String toLink(String context, String path) {

		return new StringBuffer().append("\"").append(toExternalForm(context, path)).append("\"").toString();
	}

    /**
     * Appends the external form of the given context and path enclosed in double quotes.
     */
	public static void appendLink(MutableString buffer, String context, String path) {

		buffer.append('"');
		appendExternalForm(buffer, context, path);
		buffer.append('"');
	}

	/** Compares two URLFactory objects (url's) external representations
	  */
	public boolean equals(URLFactory url) {

		// This overloads equals(Object) rather than overriding it, and hashCode is unchanged, so
		// Hashtable and other collections do not use this comparison.
		return this.toExternalForm().equals((url.toExternalForm()));
	}

}	// EOF
