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

/**
 * This entity represents the J2EE Web Applications.
 * J2EE Web Application basically refers to a web module in WAS. WebDescriptor contains
 * info from the information collected in WebModule
 */

public class WebDescriptor {

	public static final String APPDESCRIPTION="Description";
	public static final String CONTEXT_NAME_PROP = "ContextName";
	public static final String APPLICATIONURL="URL";
	public static final String APPLICATIONICON="Image";
	public static final String DISPLAYNAME = "DisplayName";
	public static final String ALPHABLOXAPP = "ZalnenexApplication";
	public static final String ALPHABLOXVERSION="ZalnenexVersion";
	public static final String ALPHABLOXAPPTYPE="ZalnenexAppType";
	public static final String APPSESSIONTIMEOUT = "AppSessionTimeout";
	public static final String SUPPORT3XPAGEHANDLING = "Support3xPageHandling";
	public static final String DEFAULTTHEME = "DefaultTheme";
	public static final int DEFAULT_SESSION_TIMEOUT = 10; // 10 minutes
	
	/** The WEB XML file */
	public static final String WEB_XML_FILE = "/WEB-INF/web.xml";
	public static final String PORTLET_XML_FILE = "/WEB-INF/portlet.xml";
	
	protected WebXmlFile webXmlFile;
	/** true if this WebDescriptor just added (created) by the server */
	protected boolean newContext = false;	
	/** The WebModule that this WebDescriptor wraps */
	protected WebModule webModule;
	
	/**
	 * Cleans up all properties of this WebDescriptor such that they can be 
	 * reinitialized.
	 */
	public void recycle() {
		// Clears the web.xml cache, module and descriptor path, so isObsolete() turns true and
		// every guarded accessor throws until setWebModule() is called again.
		newContext = false;
		webXmlFile = null;
		webModule = null;
		// Without this reset, a reused instance would keep reading and writing the web.xml under
		// the previous module's doc base.
		descriptorFile = null;
	}
	
	// Begin wrapper methods around WebModule ***************************************
	
	public WebModule getWebModule() {
		return webModule;
	}
	public void setWebModule(WebModule _webModule) {
		webModule = _webModule;
	}
	/** 
	 * Returns a name for AAS to identify this webdescriptor and its associated
	 * configuration information.
	 * @return AAS name as String.  
	 */
	public String getAASName() throws WASAdapterException{
		return BaseAdapter.getAASName(getJ2EEAppName(), getModuleName());
	}
	public String getContextPath() throws WASAdapterException{
		throwExceptionIfObsolete();
		return webModule.getContextPath();
	}
	public String getModuleName() throws WASAdapterException{
		throwExceptionIfObsolete();
		return webModule.getModuleName();
	}
	public File getDocBase() throws WASAdapterException{
		throwExceptionIfObsolete();
		return webModule.getDocBase();
	}
	public String getJ2EEAppName() throws WASAdapterException{
		throwExceptionIfObsolete();
		return webModule.getJ2EEAppName();
	}
	public String getURI() throws WASAdapterException{
		throwExceptionIfObsolete();
		return webModule.getURI();
	}
	// End wrapper methods around WebModule ***************************************

    /** Creates a new WebDescriptor object for use of adding a new one to AAServer. */
    public WebDescriptor() {
    }
    
    /** Call when trying to add a context */
    public void setAsNew() {
    	newContext = true;
    }
    /** Returns true if this was added by the server */
    public boolean isNew() {
    	return newContext;
    }
    /** 
     * Returns true if the object has been recycled and thus knows nothing
     * about its underlying J2EE presence.  Prevents NPEs when adding a modified context
     * descriptor to AAS.
     */
    public boolean isObsolete() {
    	// Obsolescence depends only on the wrapped module; a recycled instance and one whose
    	// module was never set look the same.
    	return (webModule == null);
    }
    /** 
     * Allows this instance to be "recycled" - resets all property fields.
     * In sync with isObsolete.
     */
    public void setObsolete() {
    	recycle();
    }
    /** Ensures that the instance is not obsolete.  
     * @throws WASAdapterException if the instance is obsolete.
     */
    protected void throwExceptionIfObsolete() throws WASAdapterException{
    	if (isObsolete()) {
    		throw new WASAdapterException(20015);
    	}
    }
    
    /** Returns the J2EE WebXmlFile this object represents. */
    protected WebXmlFile getWebXmlFile() throws Exception {
    	// The parsed web.xml is cached on first use, so later setters edit this one in-memory copy
    	// and nothing reaches disk until save() writes it.
    	if (webXmlFile == null) {
    		webXmlFile = WebXmlFile.newInstance(getDescriptorFile());
    	}
    	return webXmlFile;
    }
    
    /**
	 * Save the web specific stuff to its respective files (e.g. web.xml)
	 */
	public void save() throws WASAdapterException {
		throwExceptionIfObsolete();
		try {
			// If no getter or setter has loaded the file, nothing can have changed, so there is
			// nothing to write.
			if (webXmlFile == null) return;
			webXmlFile.write(getDescriptorFile());
			Messages.sendMessage(1, BaseAdapter.ADAPTER_STRING, 20016, new String[] {getModuleName()});		
		} catch(Exception e) {
			new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	
	/**
	 * A more human readable name for this application
	 */
	public String getDisplayName() throws WASAdapterException{
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getDisplayName();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}	
	}
	
	/** 
	 * Returns all context parameters for all servlets in this app 
	 */
	public Map getContextParams() throws WASAdapterException {
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getContextParameters();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	/** Returns a context parameter of the same name as argument.
	 * @param paramName The name of the parameter on which to filter.
	 */
	public String getContextParam(String paramName) throws WASAdapterException {
		throwExceptionIfObsolete();
    	try {
    		return (String) getContextParams().get(paramName);
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	public String getDescription() throws WASAdapterException{
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getDescription();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	/** 
	 * Returns the value of the URL pointing to a gif, jpeg, or jpg to be used
	 * as a large icon for this app
	 */
	public String getLargeIconUrl() throws WASAdapterException{
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getLargeIcon();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	/** 
	 * Returns the value of the URL pointing to a gif, jpeg, or jpg to be used
	 * as a small icon for this app
	 */
	public String getSmallIconUrl() throws WASAdapterException{
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getSmallIcon();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	/** 
	 * Returns the value of the URLs pointing to files that should be served
	 * when the container is asked for a directory reference.
	 */
	public String[] getWelcomeFileList() throws WASAdapterException{
		throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getWelcomeFiles();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
    /**
     * Returns timeout in minutes.
     */
    public int getSessionTimeOut() throws WASAdapterException{
    	throwExceptionIfObsolete();
    	try {
    		return getWebXmlFile().getSessionTimeout();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
    }
    
	/**
	 * Sets the human readable name of this web application.
	 * @see WebDescriptor#getDisplayName()
	 */
	public void setDisplayName(String displayName) throws WASAdapterException{
		throwExceptionIfObsolete();
		try {
			getWebXmlFile().setDisplayName(displayName);
		}
		catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}	
	}
	
	/** 
	 * Sets context parameters for different servlets in this app.  Used as a
	 * bulk insert of the entire Map's values and keys.  Only values that differ
	 * from the current context parameters are written.  The values in the given Map must
	 * be for application or instance specific properties, not container specific.
	 * @param allWebProps Only applicable parameters should exist in this Map.
	 * @see WebDescriptor#getContextParam(String)
	 */
	public void setContextParams(Map allWebProps) throws WASAdapterException {
		throwExceptionIfObsolete();
		try {
			// Called for its side effect of filling the cache; the lines below read the webXmlFile
			// field directly.
			getWebXmlFile();
			Map oldContextParams = webXmlFile.getContextParameters();
			// Unchanged maps lead to no writes at all. Keys present only in the old parameters are
			// never removed here, so this method only adds or overwrites.
			if (allWebProps.equals(oldContextParams))
				return;
			Iterator newContextParamNames = allWebProps.keySet().iterator();
			String newParamName;
			String newParamValue;
			while (newContextParamNames.hasNext()) {
				newParamName = (String) newContextParamNames.next();
				newParamValue = (String) allWebProps.get(newParamName);
				// Every value must be a non-null String, or this line throws (wrapped as
				// WASAdapterException).
				if (newParamValue.equals(oldContextParams.get(newParamName)))
					continue;
				webXmlFile.addContextParameter(newParamName, newParamValue);
			}	
		}
		catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
		
	/** Sets context parameters for different servlets in this app
	 * @param paramName
	 * @param paramValue
	 * @see WebDescriptor#getContextParam(String)
	*/
	public void setContextParam(String paramName, String paramValue) 
        throws WASAdapterException {
		throwExceptionIfObsolete();
    	try {
            // The map from getContextParams() is changed in place before being passed back. If it
            // is the same map the web.xml holds, the equality check in setContextParams() passes
            // and nothing is written.
            Map allContextParams = getContextParams();
            allContextParams.put(paramName, paramValue);
            setContextParams(allContextParams);           
    	}
    	catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	public void setDescription(String desc) throws WASAdapterException{
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().setDescription(desc);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	public void setLargeIconUrl(String largeIconUrl) throws WASAdapterException{
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().setLargeIcon(largeIconUrl);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	public void setSmallIconUrl(String smallIconUrl) throws WASAdapterException{
		throwExceptionIfObsolete();
		try {
			getWebXmlFile().setSmallIcon(smallIconUrl);
		}
		catch (Exception e) {
			new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
	
	/** 
	 * Sets the URLs to welcome/!index type files
	 * @see WebDescriptor#getWelcomeFileList()
	 */
	public void setWelcomeFileList(String[] welcomeFileList) throws WASAdapterException{
		throwExceptionIfObsolete();
		try {
			getWebXmlFile().setWelcomeFiles(welcomeFileList);
		}
		catch (Exception e) {
			new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
			throw new WASAdapterException(e);
		}
	}
			
	/**
	 * Sets timeout in minutes.
	 */
	public void setSessionTimeOut(int timeOut) throws WASAdapterException{
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().setSessionTimeout(timeOut);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
		
    /** 
     * Adds a servlet with the specified servlet name and class to this app.
     */
	public void addServlet(String servletName, String className) throws WASAdapterException {
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().addServlet(servletName, className);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	public void addServletMapping(String servletName, String urlPattern) throws WASAdapterException {
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().addServletMapping(servletName, urlPattern);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	/** Adds a tag lib
	 * @param uri
	 * @param location
	 */
	public void addTagLibrary(String uri, String location) throws WASAdapterException {
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().addTagLibrary(uri, location);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	public void removeOldABXTaglibs() throws WASAdapterException {
		throwExceptionIfObsolete();
		WebXmlFile webXml;
        try {
        	webXml = getWebXmlFile();
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
    	// Removal failures here are not caught or wrapped; only loading the file is.
    	for (int i = 0; i < BloxAppUpdater.ABX_TLD_FILENAMES.length; i++) {
    		String tldFile = BloxAppUpdater.ABX_TLD_FILENAMES[i];
    		// Each name must contain a period, or indexOf returns -1 and substring throws.
    		int period = tldFile.indexOf('.');
    		// the taglib uri is the file name without its period
    		String uri = tldFile.substring(0, period) + tldFile.substring(period + 1);
    		webXml.removeTagLibrary(uri);
    	}
	}
	
	/** 
	 * Removes the servlet with the given name from this app.
	 */
	public void removeServlet(String servletName) throws WASAdapterException {
		throwExceptionIfObsolete();
        try {
        	getWebXmlFile().removeServlet(servletName);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }
	}
	
	/** 
	 * Returns all declared security roles for this app in no particular order.
	 */
	public String[] getSecurityRoles() throws WASAdapterException {
		throwExceptionIfObsolete();
	   	try {
    		return getWebXmlFile().getSecurityRoles();
    	}
    	catch (Exception e) {
    		new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
    	}
	}
	
	/** 
	 * Whether a servlet with this name exists for this app
	 */
	public boolean servletExists(String servletName) throws WASAdapterException{
		throwExceptionIfObsolete();
        try {
        	return (getWebXmlFile().getServlet(servletName) != null);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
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
			webXmlFile = getWebXmlFile().convertToServletSpec(version);
		}
		catch (Exception e) {
			new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException) {
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}
	}
	
	private boolean isStudioApp() throws WASAdapterException {
		// Needs a doc base; a module whose ServletContext was not found has a null doc base and
		// this throws a NullPointerException.
		String docBase = getDocBase().getAbsolutePath();
		// see if it is a Studio app
		return ((docBase.indexOf("ApplicationStudio") > 0) || (docBase.indexOf("Studio.ear") > 0));	
	}
	
	/** Sets web properties for this app. 
	 * @param allProps The app properties: description, display name, default page,
	 * icon, session timeout, 3.x page handling and the custom properties to put
	 * into the context of this app
	 */
	public void save(Map allProps) throws WASAdapterException {
		String desc = (String) allProps.get(APPDESCRIPTION);
		String displayName = (String) allProps.get(DISPLAYNAME);
		String defaultPg = (String) allProps.get(APPLICATIONURL);
		String smallIcon = (String) allProps.get(APPLICATIONICON);
		String timeOutStr = (String) allProps.get(APPSESSIONTIMEOUT);
	
		int sessionTimeOut;
		try {
			// A missing or non-numeric timeout falls back to 10 minutes; zero or a negative value
			// is then stored as -1.
			sessionTimeOut = Integer.parseInt(timeOutStr);
		}
		catch (Exception e) {
			sessionTimeOut = DEFAULT_SESSION_TIMEOUT;
		}
		if (sessionTimeOut <= 0) {
			sessionTimeOut = -1;
		}
		if ( desc != null )
			setDescription(desc);
		if ( displayName != null )
			setDisplayName(displayName);
		if ( smallIcon != null ) {
			setSmallIconUrl(smallIcon);
			// The single icon property is written to both the small and the large icon.
			setLargeIconUrl(smallIcon);
		}

		setSessionTimeOut(sessionTimeOut);
		// The default page always replaces the first welcome file; see buildNewWelcomeFileList for
		// what happens when it is absent.
		setWelcomeFileList(buildNewWelcomeFileList(defaultPg));

		HashMap contextParams = new HashMap();
		Iterator keys = allProps.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			String value = (String) allProps.get(key);
			if ((value != null) && !value.trim().equals("") // if no value exists for parameter, skip it
				&& (!Application.specialProps.contains(key.toLowerCase(Locale.ENGLISH))) )  // if super app property, skip it.  these
				contextParams.put(key, value);                                                 // are container specific.
		}
		setContextParams(contextParams);

		boolean support3XPages = Boolean.valueOf((String)allProps.get(SUPPORT3XPAGEHANDLING)).booleanValue();
		// Studio apps keep their page-handler servlets whatever the 3.x flag says.
		if (!isStudioApp()) {
			if (support3XPages) {
				addServlet("AASPageHandler", "com.zalnenex.server.webapps.server.PageHandler");
				addServletMapping("AASPageHandler", "*.html");
				addServletMapping("AASPageHandler", "*.htm");
				addServletMapping("AASPageHandler", "*.css");
				
				addServlet("AASServlet", "com.zalnenex.AASServlet");
				addServletMapping("AASServlet", "/servlet/AASServlet/*");
			}
			else {
				removeServlet("AASPageHandler");
				removeServlet("AASServlet");
			}
		}

		addServlet("ZalnenexServer", "com.zalnenex.server.webapps.server.ZalnenexServer");
		addServletMapping("ZalnenexServer", "/abx/*");
		removeOldABXTaglibs();
		
		// we might need to add login config info or other for first time deployments
		if (newContext) {
			// webXmlFile is used directly here; it is not null at this point because the setters
			// above have already loaded it.
			webXmlFile.setLoginConfig("BASIC", Server.getServer().getInstanceName());
			String[] roles;
			// on WebSphere the admin role is added as well
			if (Server.getServer().isIBMWebSphere()) {
				roles = new String[] {Server.getServer().getUserSecurityRole(), Server.getServer().getAdminSecurityRole()};
			}
			else {
				roles = new String[] {Server.getServer().getUserSecurityRole()};
			}
			webXmlFile.setSecurityConstraint("all", "/*", roles);
			// don't forget to add the roles
			for (int i = 0; i < roles.length; i++) {
				webXmlFile.addSecurityRole(roles[i]);
			}
		}
		// Writes all of the edits above in one pass; if this throws, nothing has been saved.
		save();
	}
	
	private String[] buildNewWelcomeFileList(String newURL) throws WASAdapterException {
		String[] welcomeFileList = getWelcomeFileList();
		if (newURL != null) {
			if ((welcomeFileList == null) || (welcomeFileList.length == 0)) 
				welcomeFileList = new String[1];
			// Overwrites the existing first entry instead of adding in front of it. Example:
			// {"a","b"} with "x" becomes {"x","b"}.
			welcomeFileList[0] = newURL;
		}
		else {
			// With no new URL, the first entry is dropped only when others remain. Example:
			// {"a","b"} becomes {"b"}, but {"a"} is kept as it is.
			if ((welcomeFileList != null) && (welcomeFileList.length > 1)) {
				String[] newList = new String[welcomeFileList.length-1];
				System.arraycopy(welcomeFileList, 1, newList, 0, newList.length);
				welcomeFileList = newList;
			}
		}	
		return welcomeFileList;
	}
	
	/** Loads web settings for this app into a Map.
	 * @return Returns a Map keyed on the description, default web page, icon, etc,
	 */
	public Map load() throws WASAdapterException{
		Map allProps = new HashMap();
		Map contextParams = getContextParams();
		Iterator keys = contextParams.keySet().iterator();
		String key = null;
		String val = null;
		while ( keys.hasNext() ) {
			key = (String) keys.next();
			// The ZalnenexApplication parameter is never returned, whatever its case.
			if ( key.equalsIgnoreCase(ALPHABLOXAPP) ) continue;  //Never send back the ZalneNexApplication property
			val = (String) contextParams.get(key);
			if ( val != null )
				allProps.put(key, val);
		}
		if ( getDescription() != null ) allProps.put(APPDESCRIPTION, getDescription());
		String[] welcomeFileList = getWelcomeFileList();
		if (welcomeFileList != null) {
			if (welcomeFileList.length > 0) {
				allProps.put(APPLICATIONURL, welcomeFileList[0]);
			}
		}
		if ( getSmallIconUrl() != null ) allProps.put(APPLICATIONICON, getSmallIconUrl());
		if ( getDisplayName() != null ) allProps.put(DISPLAYNAME, getDisplayName());
		int timeOut = getSessionTimeOut();
		// A timeout of zero or less is reported as -1, the same way save(Map) stores it, so a
		// load-save round trip keeps the value.
		if (timeOut <= 0) {
			timeOut = -1;
		}
		allProps.put(APPSESSIONTIMEOUT, Integer.toString(timeOut));
		allProps.put(CONTEXT_NAME_PROP, getModuleName());	
		// Reports 3.x page handling as on exactly when the AASPageHandler servlet is present,
		// matching what save(Map) adds or removes.
		allProps.put(SUPPORT3XPAGEHANDLING, String.valueOf(servletExists("AASPageHandler")));
		return allProps;		
	}
	
	public boolean isBloxApp() {
		return servletMappingExists("/abx/*");
	}
	
	public boolean servletMappingExists(String urlPattern) {
		try {
			return (getWebXmlFile().getMappedServlet(urlPattern) != null);
		}
		catch(Exception e) {
			// Any failure, including an obsolete instance, is reported as "no mapping", so
			// isBloxApp() never throws.
			return false;
		}
	}
	
	public void addLoginConfig(String realmName, String authMethod) throws WASAdapterException {
		throwExceptionIfObsolete();
        try {
        	// The arguments are passed in the opposite order from this method's parameters.
        	getWebXmlFile().setLoginConfig(authMethod, realmName);
        }
        catch (Exception e) {
        	new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
    		throw new WASAdapterException(e);
        }	
	}
	
	private File descriptorFile;
	
	/** returns the location of the descriptor file */
	protected File getDescriptorFile() throws WASAdapterException{
		if (descriptorFile == null) {
			// Cached like webXmlFile and cleared by recycle(). Because WEB_XML_FILE begins with a
			// slash, the path is resolved under the doc base.
			descriptorFile = new File(getDocBase(), WEB_XML_FILE);
		}
		return descriptorFile;
	}
	
	public void createEmptyDescriptorFile() throws WASAdapterException{
		File xmlFile = getDescriptorFile();
		try {
			// Replaces any cached web.xml with a new one for the server's servlet API version and
			// overwrites the file on disk.
			webXmlFile = WebXmlFile.newInstance(Server.getServer().getServletAPIVersion());
			xmlFile.getParentFile().mkdirs();
			webXmlFile.write(xmlFile);
		}
		catch (Exception e) {
			new Message(6, BaseAdapter.ADAPTER_STRING, e).send();
			if (e instanceof WASAdapterException) {
				throw (WASAdapterException) e;
			}
			throw new WASAdapterException(e);
		}	
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		try {
			return "J2EE: " + getJ2EEAppName() + "; Module: " + getModuleName() + "; URI: " + getURI()
				+ "; Context Path: " + getContextPath() + "; Doc Base: " + getDocBase().getAbsolutePath();
		}
		catch (WASAdapterException e) {
			// Falls back to the default form once the instance is obsolete.
			return super.toString();
		}
	}
	
	public boolean isPortletApplication() {
		// Unlike the other accessors this skips the obsolescence check, so it throws a
		// NullPointerException after recycle().
		return (new File(webModule.getDocBase(), PORTLET_XML_FILE)).exists();
	}
	
}
