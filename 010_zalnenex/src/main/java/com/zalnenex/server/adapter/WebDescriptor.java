package com.zalnenex.server.adapter;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.util.BloxAppUpdater;
import com.zalnenex.util.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/************************************************************************
 * This class is used to manipulate the web application descriptor file:
 * &lt;context&gt;/WEB-INF/web.xml.
 *
 * Keep in mind that one instance of this class has a one-to-one
 * relationship with an instance of WebModule.
 * <br><br>
 * This class provides methods for:
 * <ul>
 * <li>loading/saving web descriptor information. The save() operation rewrites the descriptor file.</li>
 * <li>adding/removing servlet elements.</li>
 * <li>adding the Taglib element.</li>
 * <li>setting display name, context parameters.</li>
 * </ul>
 * <br><br>
 * All of the set<i>xyz</i> methods keep the changes up in memory until a
 * <code>save()</code> operation is performed.
 *
 ************************************************************************/
public class WebDescriptor {

	public static final String APPDESCRIPTION = "Description";
	public static final String CONTEXT_NAME_PROP = "ContextName";
	public static final String APPLICATIONURL = "URL";
	public static final String APPLICATIONICON = "Image";
	public static final String DISPLAYNAME = "DisplayName";
	public static final String ALPHABLOXAPP = "ZalnenexApplication";
	public static final String ALPHABLOXVERSION = "ZalnenexVersion";
	public static final String ALPHABLOXAPPTYPE = "ZalnenexAppType";
	public static final String APPSESSIONTIMEOUT = "AppSessionTimeout";
	public static final String SUPPORT3XPAGEHANDLING = "Support3xPageHandling";
	public static final String DEFAULTTHEME = "DefaultTheme";
    
    public static final int DEFAULT_SESSION_TIMEOUT = 10;
    public static final String WEB_XML_FILE = "/WEB-INF/web.xml";

    public static final String PORTLET_XML_FILE = "/WEB-INF/portlet.xml";

    /**
     * File Object to the web descriptor file - can theoretically be
     * an XML file for any J2EE specification release.
     */
    protected File webXmlFile = null;
    protected long webXmlFileLastModified;
    protected boolean newContext = false;
    protected WebXmlHelper helper;
    protected WebModule webModule;


	public WebDescriptor() {
	}

	/**
	 * Completely recycles/resets this WebDescriptor object.
	 */
	public void recycle() {
        // Clearing webModule is what makes isObsolete() true and every checked accessor throw
        // afterwards.
        webXmlFile = null;
        webXmlFileLastModified = 0;
		newContext = false;
		helper = null;
        webModule = null;
        descriptorFile = null;
	}

	/**
	 * Returns the WebModule that is associated with this WebDescriptor object.
	 */
	public WebModule getWebModule() {
		return webModule;
	}
    
    /**
     * Sets the WebModule associated with this WebDescriptor.
     */
    public void setWebModule(WebModule module) {
        this.webModule = module;
    }

	/**
	 * Returns the Zalnenex Application Server Module Name of this module.
	 *
	 * @return Zalnenex application server module name.
	 */
	public String getAASName() throws WASAdapterException {
		return BaseAdapter.getAASName(getJ2EEAppName(), getModuleName());
	}

	/**
	 * Gets the context path of this web application. Represents the prefix (URI) of
	 * this application, and all resources under this are assumed to be handled by this application.
	 * There will always be a leading forward slash prepended to the actual context root string.
	 * @return The context path of this web application.
	 */
	public String getContextPath() throws WASAdapterException {
        throwExceptionIfObsolete();
        return this.webModule.getContextPath();
	}
    
	/**
	 * Returns the module name of this module, which is determined by taking the URI of this module and replacing slashes (/) with
     * underscores (_). If the URI ends with ".war", the module name will not keep the ".war" extension.
	 *
	 * @return Module name.
	 */
	public String getModuleName() throws WASAdapterException {
    	throwExceptionIfObsolete();
        return webModule.getModuleName();
	}

    /**
     * Gets the fully-qualified physical location of the root of your web application, i.e., the physical
     * location of the WebDescriptor. This is equivalent to the ServletContext's realPath; for example,
     * c:\WebSphere\AppServer\installedApps\MyApp.ear\MyWebApp.war
     * @return Doc base of web application.
     */
    public File getDocBase() throws WASAdapterException {
    	throwExceptionIfObsolete();
        return webModule.getDocBase();
    }
    
    /**
     * Gets the J2EE Application name of the module if it belongs to an Enterprise Application.
     *
     * @return The J2EE application name.
     */
    public String getJ2EEAppName() throws WASAdapterException {
    	throwExceptionIfObsolete();
        return webModule.getJ2EEAppName();
    }
	
	/**
	 * The URI of the WebModule with this descriptor, as given by the web-uri element.
	 */
	public String getURI() throws WASAdapterException {
    	throwExceptionIfObsolete();
		return webModule.getURI();
	}

	public void setAsNew() {
		newContext = true;
	}
	public boolean isNew() {
		return newContext;
	}
	/**
	 * Returns true if the WebDescriptor has been recycled or reset; one of the uses for this is to tell the user
	 * of the AASAdapter that the stored WebDescriptor is now invalid.
	 */
	public boolean isObsolete() {
		// A descriptor counts as obsolete exactly when no WebModule is set, which recycle()
		// causes.
		return (webModule == null);
	}
	/**
	 * Marks this WebDescriptor instance as obsolete by recycling it; one of the uses for this is to tell the user
	 * of the AASAdapter that the stored WebDescriptor is now invalid.
	 */
	public void setObsolete() {
		recycle();
	}

    /**
     * Checks to make sure this WebDescriptor's WebModule is not obsolete.
     * Throws an exception if so.
     * @throws WASAdapterException If this WebDescriptor is obsolete
     */
    protected void throwExceptionIfObsolete() throws WASAdapterException {
        if (isObsolete()) {
            throw new WASAdapterException(20015);
        }
    }

    /**
     * Retrieves the WebXmlHelper object for the web.xml file.
     * @return Helper object for this module's web descriptor file.
     */
    protected WebXmlHelper getHelper() throws Exception {
        // The file path is rebuilt from the current doc base on every call, but an existing helper
        // is reused; it only rereads when its document is not available.
        File docBase = getDocBase();
        webXmlFile = new File(docBase.getAbsolutePath() + WEB_XML_FILE);

        if (helper == null) {
            helper = new WebXmlHelper(webXmlFile);
        }

        if (!helper.xmlDocAvailable()) {
            helper.read(webXmlFile);
        }
        return helper;
    }

	/**
	 * Saves modifications to this module's web descriptor file. Does nothing if the descriptor file
	 * has not been parsed.
	 */
	public void save() throws WASAdapterException {
		throwExceptionIfObsolete();
		try {
			// Returns quietly when nothing was ever read, so a save without a prior getter or
			// setter leaves the file untouched.
			if( helper == null ){ return; }
			if( !helper.xmlDocAvailable()) { return; }
			helper.write(webXmlFile);
			Messages.sendMessage(1, BaseAdapter.ADAPTER_STRING, 20016, new String[]{getModuleName()});
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}










    /////////////////////////
    // XML Helper wrappers //
    /////////////////////////

	/**
	 * Retrieves the 'Display Name' attribute from the descriptor file.
	 * @return The 'Display Name' attribute of the web application
	 */
	public String getDisplayName() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getDisplayname();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the context parameters from the descriptor file. Context parameters are initialization parameters
	 * that reside at the web application level (as opposed to/in addition to a servlet's init parameters).
	 * @return A map of context parameters, may or may not be empty.
	 */
	public Map getContextParams() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getContextParameters();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the specified context parameter from the context parameter map.
	 * Context parameters are initialization parameters that reside at the web
	 * application level (as opposed to/in addition to a servlet's init parameters).
	 * @param The name of the context parameter you wish to retrieve.
	 * @return The specified context parameter. If this parameter does not exist, null will be returned.
	 */
	public String getContextParam(String param) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return (String)getContextParams().get(param);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the description from the descriptor file (or more accurately,
     * the first description listed).
	 * @return The description listed in the descriptor file, or null if this module did not contain a description.
	 */
	public String getDescription() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getDescription();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the large icon URL from the descriptor file.
	 * @return The large icon URL, or null if this module does not contain a large icon.
	 */
	public String getLargeIconUrl() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getLargeIcon();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the small icon URL from the descriptor file.
	 * @return The small icon URL, or null if this module does not contain a small icon.
	 */
	public String getSmallIconUrl() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getSmallIcon();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Retrieves the welcome file list from the descriptor file. This is a list of file names in the application
	 * that should be served from an "empty" URL.
	 * @return The list of welcome files, or null if none are defined in the descriptor file.
	 */
	public String[] getWelcomeFileList() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getWelcomeFileList();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Returns the session timeout of the web application.
	 * @return The session timeout as stored in the descriptor file.
	 */
	public int getSessionTimeOut() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getSessionTimeout();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	///////////////////////////////////
	// XML Helper Setter Mutator wrappers
	///////////////////////////////////

	/**
	 * Sets the 'Display Name' descriptor element for this web module.
     * This change will not be applied to the file until the save() method is invoked.
	 * @param The new display name of this web module.
	 */
	public void setDisplayName( String name ) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setDisplayname(name);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Sets the map of context parameters for this web module. This change will not be
     * applied to the file until the save() method is invoked.
	 * @param The new map of context parameters.
	 */
	public void setContextParams(Map params) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setContextParameters(params);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * This setter method adds a new context parameter to this web module.
     * Actually, this method calls the getContextParams method to retrieve
     * the map of context parameters, adds the new parameter to the map, and sets
     * the map again (setContextParams). If the specified parameter already
     * exists, it's value will be set to the new value.
     * This change will not be applied to the file until the save() method is invoked.
	 * @param The name of the context parameter you wish to save.
     * @param value The new value of the specified context parameter.
	 */
	public void setContextParam(String param, String value) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			// Reads the current map, updates one entry and writes the whole map back, so other
			// parameters are preserved.
			Map params = getContextParams();
			params.put(param, value);
			setContextParams(params);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Sets the description field in the descriptor. This change
     * will not be applied to the file until the save() method is invoked.
	 * @param The module description of this module.
	 */
	public void setDescription(String desc) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setDescription(desc);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Sets the large icon url descriptor element.
     * This change will not be applied to the file until the save() method is invoked.
	 * @param The new large icon URL.
	 */
	public void setLargeIconUrl(String url) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setLargeIcon(url);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Sets the small icon url descriptor element.
     * This change will not be applied to the file until the save() method is invoked.
	 * @param The new small icon URL.
	 */
	public void setSmallIconUrl(String url) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setSmallIcon(url);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Sets the welcome file list for this web module. This change will not be applied to the file until the save() method is invoked.
	 * @param The new welcome file list.
	 */
	public void setWelcomeFileList(String[] urlPaths) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setWelcomeFileList(urlPaths);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Sets the session timeout for this web module. This change will not be applied to the file until the save() method is invoked.
	 * @param The session timeout for the web application.
	 */
	public void setSessionTimeOut( int secs ) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setSessionTimeout(secs);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}




	/**
	 * Adds a servlet element to the descriptor file. This change will not be applied to the file until the save() method is invoked.
	 * @param shortName The short name for the servlet, e.g. my_html.
	 * @param qualifiedClassName Fully qualified class name, including package, of the servlet class.
	 * @param initParamMap Map of initialization params of the servlet.
	 */
	public void addServlet(String shortName, String qualifiedClassName, Map initParamMap) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().addServletElement(shortName, qualifiedClassName, initParamMap);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Adds a new servlet mapping to the descriptor. This change will not be applied to the file until the save() method is invoked.
	 * @param shortName The short name of the servlet to map, e.g. my_html.
	 * @param mapping URL pattern to inform the servlet container how to direct requests to this servlet, e.g. /my_html
	 */
	public void addServletMapping(String shortName, String mapping) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().addServletMappingElement(shortName, mapping);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Adds a tag library to the module. This change will not be applied to the file until the save() method is invoked.
	 * @param uri The uri of the taglib.
	 * @param tldFilePathName Path of the taglib (tld) file, e.g. /WEB-INF/tlds/abx.tld
	 */
	public void addTagLibrary(String uri, String tldFilePathName) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().addTaglibElement( uri, tldFilePathName );
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	/**
	 * Removes a servlet element and its mappings from the module. Note that the module still must be saved (via the save
	 * method) for the change to take affect.
	 * @param shortName The short name of the servlet, e.g. my_html.
	 */
	public void removeServlet(String shortName) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			// Each call goes through getHelper, which reuses the same helper once created.
			getHelper().removeAllServletMapping(shortName);
			getHelper().removeServletElement(shortName);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Gets the array of security roles for the app.
	 */
	public String[] getSecurityRoles() throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().getSecurityRoles();
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Sets the array of security roles for the app.
	 */
	public void setSecurityRoles(String[] roles) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			getHelper().setSecurityRoles(roles);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Checks if a servlet is declared in this application.
	 * @param shortName is name of the servlet.
	 * @return true if servlet is found.
	 */
	public boolean servletExists(String shortName) throws WASAdapterException {
    	throwExceptionIfObsolete();
		try {
			return getHelper().servletExists(shortName);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	
	private boolean isStudioApp() throws WASAdapterException {
		String docBase = getDocBase().getAbsolutePath();
		return (docBase.indexOf("ApplicationStudio")>0 || docBase.indexOf("Studio.ear")>0) ;
	}
	
	/**
	 * Saves properties into this web module, including the following:
	 *  - Display name
	 *  - Context params
	 *  - Description
	 *  - URL (Welcome file)
	 *  - Image (Large and small icons will be set to this URL)
	 *  - Session Timeout
	 *
	 * This function also registers the app as an Zalnenex module by adding the servlets and tag libraries,
	 * and for new contexts the login configuration and security roles.
	 *
	 * @param props the map of properties to store into the context.
	 */
	public void save(Map props) throws WASAdapterException {

        // props must not be null; each value is cast to String, so a non-String value throws
        // ClassCastException.
        String desc         = (String)props.get(APPDESCRIPTION);
        String dispName     = (String)props.get(DISPLAYNAME);
        String msaURL       = (String)props.get(APPLICATIONURL);
		String msaImage     = (String)props.get(APPLICATIONICON);
        String sto          = (String)props.get(APPSESSIONTIMEOUT);
        int  sessionTimeout = DEFAULT_SESSION_TIMEOUT;

        try {
            // Integer.parseInt throws on null as well as on non-numeric text; both cases fall
            // through to the default because the exception is swallowed.
            sessionTimeout = Integer.parseInt(sto);
        } catch (Exception e) {}

        // Any zero or negative timeout, including one left at zero by a parse of "0", is stored as
        // -1. An unparsable or missing value keeps DEFAULT_SESSION_TIMEOUT (10), so "abc" gives 10
        // but "-5" gives -1.
        if (sessionTimeout <= 0 ) sessionTimeout = -1;

		setDescription(desc);
		setDisplayName(dispName);

		// Both icons get the same URL.
		setSmallIconUrl(msaImage);
		setLargeIconUrl(msaImage);

		setSessionTimeOut(sessionTimeout);
		setWelcomeFileList(buildNewWelcomeFileList(msaURL));

		// Store context parameters
        Map contextParams = new HashMap();
		for(Iterator iter=props.entrySet().iterator(); iter.hasNext();) {
			Map.Entry e = (Map.Entry)iter.next();
			String name = (String)e.getKey();
			String value = (String)e.getValue();
			// Only non-blank values whose lower-cased name is not in Application.specialProps
			// become context parameters. The English locale keeps the lower-casing independent of
			// the server's default locale. Every other key of props, including the ones read
			// above, is copied as a context parameter if not special.
			if (value!=null && !value.trim().equals ("") && !Application.specialProps.contains(name.toLowerCase(Locale.ENGLISH))) {
				contextParams.put(name, value);
			}
		}
		// The map built here replaces the whole set of context parameters, so parameters present
		// in web.xml but absent from props are dropped.
		setContextParams (contextParams);
		
		// Boolean.valueOf on a missing value yields false, so a missing flag removes the 3.x page
		// handler servlets below.
		boolean supportS3xPageHandling = Boolean.valueOf((String) props.get(SUPPORT3XPAGEHANDLING)).booleanValue();
		
		// Add servlet for Zalnenex Blox 3.x page handler
		Map initParamMap = new HashMap(3);
		// Paths containing "ApplicationStudio" or "Studio.ear" skip both adding and removing the
		// 3.x servlets, leaving whatever the descriptor already has.
		if (!isStudioApp()  ) {
			if (supportS3xPageHandling ) {	                
				addServlet("AASPageHandler", "com.zalnenex.server.webapps.server.PageHandler",	initParamMap);
				addServletMapping("AASPageHandler", "*.html");
				addServletMapping("AASPageHandler", "*.htm");
				addServletMapping("AASPageHandler", "*.css");		                
						
				//scripts for 3x page handler.
				addServlet("AASServlet", "com.zalnenex.AASServlet", initParamMap);
				addServletMapping("AASServlet", "/servlet/AASServlet/*");
			} else {			
				// Mappings are removed before the servlet element itself, so no mapping is left
				// pointing at a missing servlet.
				removeServlet("AASPageHandler");
				removeServlet("AASServlet");
			}		
		}  // End of if ( is Studio app )
				
		// Add servlet mapping for server handler
		addServlet("ZalnenexServer", "com.zalnenex.server.webapps.server.ZalnenexServer", initParamMap);
		addServletMapping("ZalnenexServer", "/abx/*");

		// Add Taglib
		for( int i=0; i<BloxAppUpdater.ABX_TLD_FILENAMES.length; i++ ) {
			String thisTld = BloxAppUpdater.ABX_TLD_FILENAMES[i];
			// Assumes each TLD file name contains a dot; with none, indexOf returns -1 and
			// substring throws. The URI is the name with its first dot removed, e.g. "abx.tld"
			// gives "abxtld" and the path "/WEB-INF/tlds/abx.tld".
			int dotIndex = thisTld.indexOf('.');
			String tldPrefix = thisTld.substring( 0, dotIndex );
			String tldSuffix = thisTld.substring( dotIndex+1 );
			String uri = tldPrefix + tldSuffix;
			String tldPathAndFileName = "/WEB-INF/tlds/" + thisTld;
			addTagLibrary( uri, tldPathAndFileName );
		}

		// helper is used directly here; it is non-null because the setters above called getHelper.
		// Login config and security roles are only written for contexts marked with setAsNew.
		if( isNew()){
			helper.addLoginConfigElement();
			// On WebSphere both the user and admin roles are declared; elsewhere only the user
			// role.
			if (!Server.getServer().isIBMWebSphere()) {
				helper.setSecurityRoles(new String[] {Server.getServer().getUserSecurityRole() });
			} else {
				helper.setSecurityRoles(new String[] {Server.getServer().getUserSecurityRole(), Server.getServer().getAdminSecurityRole() });
			}
		}
		// All the changes above stay in memory until this call writes web.xml.
		save();
	}
	
	/**
	 * Constructs a new welcome file list for this module with the new Zalnenex application URL pattern.
	 * @param newUrlPattern The new application URL of this module.
	 */
	private String[] buildNewWelcomeFileList(String newUrlPattern) throws WASAdapterException {
    	// With a new URL the first entry is overwritten, keeping the rest; e.g. {"a","b"} and "x"
    	// give {"x","b"}. With a null URL and more than one entry the first is dropped, {"a","b"}
    	// giving {"b"}; a single entry is kept unchanged.
    	String[] welcomeFileList = getWelcomeFileList();
		if (newUrlPattern != null) {
        	if (welcomeFileList == null || welcomeFileList.length == 0) {
				// An empty or absent list becomes a one-element array holding just the new URL.
				welcomeFileList = new String[1];
			}
			welcomeFileList[0] = newUrlPattern;
    	}
		else if( (welcomeFileList != null) && (welcomeFileList.length > 1) ) {
			String[] newWelcomeFileList = new String[welcomeFileList.length-1];
			System.arraycopy( welcomeFileList, 1, newWelcomeFileList, 0, newWelcomeFileList.length );
			welcomeFileList = newWelcomeFileList;
    	}
        return welcomeFileList;
	}
	/**
	 * Loads the settings of this web application.
	 * @return A Map that contains all of the settings of this web application.
	 */
	public Map load() throws WASAdapterException {
		Map props = new HashMap();
		String t;

		Map contextParams = getContextParams();
		Iterator i = contextParams.keySet().iterator();
		while (i.hasNext()) {
			String key = (String) i.next();
			// The ZalnenexApplication marker parameter is case-insensitively left out of the
			// loaded settings.
			if (key.equalsIgnoreCase(ALPHABLOXAPP)) continue;

			String value = (String) contextParams.get(key);
			if (value != null) {
				props.put(key,value);
			}
		}

		t = this.getDescription();
		if (t!=null) props.put(APPDESCRIPTION, t);

		String[] msaUrls = getWelcomeFileList();
		if (msaUrls != null && msaUrls.length > 0) {
			props.put(APPLICATIONURL, msaUrls[0]);
		}

		t = getSmallIconUrl();
		if (t!=null) props.put(APPLICATIONICON, t);

		t = getDisplayName();
		if (t!=null) props.put(DISPLAYNAME, t);
		
		int sessionTimeOut = getSessionTimeOut();
		// Normalised the same way as in save(Map), so any non-positive timeout round-trips as
		// "-1".
		if (sessionTimeOut <= 0) sessionTimeOut = -1;
		props.put (APPSESSIONTIMEOUT, Integer.toString(sessionTimeOut));

		props.put (CONTEXT_NAME_PROP, getModuleName());
	
		// The 3.x flag is derived from whether the AASPageHandler servlet is declared, matching
		// what save(Map) adds or removes.
		props.put(SUPPORT3XPAGEHANDLING, String.valueOf(servletExists("AASPageHandler")));
		return props;
	}
   
	public boolean isBloxApp() {
		return servletMappingExists("/abx/*");
	}
     

	public boolean servletMappingExists(String urlPattern) {
		// Any failure, including an obsolete descriptor, is reported as no mapping rather than an
		// exception.
		try {
			return getHelper().servletMappingExists(urlPattern);
		}
		catch (Exception e) {
		}
   		return false;
	}

	/**
	 * Add Login of type FORM to web.xml file.
	 * @param realmName The realm in which a user will be validated in the application server.
	 * @param loginFormUrl The pattern of the URL that will allow users to login.
	 * @throws WASAdapterException
	 */
	public void addLoginConfig(String realmName, String loginFormUrl) throws WASAdapterException {
		throwExceptionIfObsolete();
		try {
			getHelper().addLoginConfigElement(realmName, loginFormUrl);
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Have this web xml convert itself to the given servlet spec
	 * @param version the version to convert to
	 * @throws WASAdapterException
	 */
	public void convertToServletSpec(String version) throws WASAdapterException {
		throwExceptionIfObsolete();
		try {
			WebXmlFile.newInstance(getDescriptorFile()).convertToServletSpec(version).write(getDescriptorFile());
			// the helper reads the converted file on its next use
			helper = null;
		}
		catch (Exception e) {
			new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException) {
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
	}

    private File descriptorFile;
    /**
     * Returns the File to the web.xml file for this web app, such as /WEB-INF/web.xml.
     */
    protected File getDescriptorFile() throws WASAdapterException {
        // Cached on first use; recycle() clears it so a later doc base is picked up.
        if (descriptorFile == null) {
            descriptorFile = new File(getDocBase(), WEB_XML_FILE);
        }
        return descriptorFile;
    }    
    
    /**
     * Creates an empty, barebones web.xml file. You'd use this if the web.xml file is nonexistent. 
     */
    public void createEmptyDescriptorFile() throws WASAdapterException {
        File f = getDescriptorFile();
        try {
            WebXmlHelper.writeInitialFile(f, Server.getServer().getServletAPIVersion());
        }
        catch (Exception e) {
            new Message(Message.ERROR, BaseAdapter.ADAPTER_STRING, e).send();
            throw new WASAdapterException(e);
        }
    }

    public String toString() {
        try {
            // Falls back to Object.toString when the descriptor is obsolete.
            return "J2EE: " + getJ2EEAppName() + "; Module: " + getModuleName() + "; URI: " + getURI() + "; Context Path: " + getContextPath() + "; Doc Base: " + getDocBase().getAbsolutePath();
        }
        catch (WASAdapterException e) {
            return super.toString();
        }
    }

    public boolean isPortletApplication() {
        // Not guarded by the obsolete check; fails on a recycled descriptor because webModule is
        // null.
        File f = new File(webModule.getDocBase(), PORTLET_XML_FILE);
        return f.exists();
    }
}
