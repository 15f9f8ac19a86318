package com.zalnenex.server.adapter.weblogic;

import java.io.File;

/**
 * Cache of the enterprise applications and web components read from
 * config.xml.
 */
public class WebLogicConfigXMLCache {

    /**
     * Starts empty and not built; every public lookup except getJ2EEApplications throws until
     * buildCache has been called.
     */
    private WeblogicApp[] applications = new WeblogicApp[0];

    private String defaultAppURI = null;

    private boolean cacheWasBuild = false;

    /**
     * Use this method to build the config.xml cache.
     */
    public void buildCache(String defaultApp, WeblogicApp[] Applications) {
	// The array is stored as given, not copied, and a later call replaces the whole cache.
	this.applications = Applications;
	this.defaultAppURI = defaultApp;
	cacheWasBuild = true;
    }

    public boolean casheWasBuild() {
	return cacheWasBuild;
    }

    /**
     * return the J2E application that are in the cache.
     */
    public WeblogicApp[] getJ2EEApplications() {
	return applications;
    }

    private void throwsExceptionIfCacheIsNotAvailable() throws Exception {
	if (!cacheWasBuild) {
	    throw new Exception("Config.xml is not available");
	}
    }

    /**
     * find enterprise application with appName
     * 
     * @return null if enterprise appName is not found
     */
    private WeblogicApp findEnterpriseApp(String appName) throws Exception {
	try {
	    WeblogicApp returnApp;
	    int a;
	    for (a = 0; a < applications.length; a++) {
		returnApp = applications[a];
		// Names match without regard to case, and the first match wins.
		if (returnApp.getName().equalsIgnoreCase(appName)) {
		    return returnApp;
		}
	    }
	    return null;
	}
	catch (Exception e) {
	    throw e;
	}
    }

    /**
     * return WebComponent with name component from an enterprise application or
     * null if it is not found.
     * 
     * @param enterpriseApp
     *            null is not allowed
     * @param component
     *            the name of the component find
     * @param validateFromURI
     *            used to validate component. null to just match the name
     */
    private WeblogicWebComp findWebComponent(WeblogicApp enterpriseApp,
	    String component, String validateFromURI) throws Exception {
	try {
	    WeblogicWebComp[] webComps = enterpriseApp.getComponents();
	    WeblogicWebComp returnComp = null;
	    int b;

	    for (b = 0; b < webComps.length; b++) {
		returnComp = webComps[b];
		String uri = returnComp.getURI();
		// With a URI given, only an exact match on the full URI counts, with separators normalized
		// to '/'; the component name is ignored.
		if (validateFromURI != null) {
		    // Normalize the separators before comparing
		    uri = uri.replace(java.io.File.separatorChar, '/');
		    if (validateFromURI.equals(uri)) {
			// bingo we found it.
			return returnComp;
		    }
		}
		else {
		    // match on the last name of the uri only
		    if (!uri.trim().equals("")) {
			uri = new File(uri).getName();
		    }
		    if ((component == null) || (uri.trim().equals(""))) {
			continue;
		    }
		    if (uri.equals(component)) {
			return returnComp;
		    }
		}
	    }
	    return null;
	}
	catch (Exception e) {
	    throw e;
	}
    }

    private WeblogicWebComp findWebAppComponentByPath(WeblogicApp enterpriseApp,
	    String path) throws Exception {

	WeblogicWebComp[] webComps = enterpriseApp.getComponents();
	WeblogicWebComp returnComp = null;
	int b;
	for (b = 0; b < webComps.length; b++) {
	    returnComp = webComps[b];
	    String context = returnComp.getContextPath();
	    // Context paths are compared with a leading '/', so a stored "sales" matches a path of
	    // "/sales" in any case.
	    if (context != null && !context.startsWith("/")) {
		context = "/" + context;
	    }
	    if (context != null && context.equalsIgnoreCase(path)) {
		// bingo we found it.
		return returnComp;
	    }
	}
	return null;
    }

    /**
     * find application that is the parent of the component
     * 
     * @return null if not found.
     */
    private WeblogicApp findApplicationThatContains(String component)
	    throws Exception {
	try {
	    WeblogicApp enterpriseApp = null;
	    int b;

	    for (b = 0; b < applications.length; b++) {
		enterpriseApp = applications[b];
		// Returns the first application whose component matches by name alone, so a name that
		// occurs in several applications resolves to the first one.
		if (findWebComponent(enterpriseApp, component, null) != null) {
		    return enterpriseApp;
		}
	    }
	    return null;
	}
	catch (Exception e) {
	    throw e;
	}
    }

    /**
     * return TRUE if an component exists. Pass in the enterprise appName if you
     * want to specify the specific application.
     * 
     * @param appName
     *            if you know the name of the application, pass it in.
     */
    public boolean exists(String appName, String component,
	    String validateFromURI) throws Exception {

	throwsExceptionIfCacheIsNotAvailable();
	try {
	    WeblogicApp application = null;

	    if (appName != null) {
		application = findEnterpriseApp(appName);
	    }
	    else {
		application = findApplicationThatContains(component);
	    }
	    if (application == null) {
		return false;
	    }
	    // When appName is given, validateFromURI narrows the match; otherwise the component is
	    // found by name.
	    if (findWebComponent(application, component,
		    appName != null ? validateFromURI : null) != null) {
		return true;
	    }
	    else {
		return false;
	    }
	}
	catch (Exception e) {
	    throw e;
	}
    }

    /**
     * 
     * @param appName
     *            If you know the name of the application
     * @return
     */
    public File getDocBase(String appName, String component,
	    String validateFromURI) throws Exception {

	throwsExceptionIfCacheIsNotAvailable();

	try {
	    WeblogicWebComp webComp = null;
	    WeblogicApp application = null;

	    // Without an application name, validateFromURI is ignored and the component is found by
	    // name only.
	    if (appName == null) {
		application = findApplicationThatContains(component);
		if (application == null) {
		    return null;
		}
		webComp = findWebComponent(application, component, null);
		if (webComp == null) {
		    return null;
		}
		
		String docBasePath = application.getPath() + 
		        File.separator +
			webComp.getURI();
			
		// The doc base is the application path joined with the component URI and then made
		// canonical, e.g. /apps/ear + "web" gives /apps/ear/web.
		return new File(new File(docBasePath).getCanonicalPath());
	    }
	    else {
		application = findEnterpriseApp(appName);
		if (application == null) {
		    return null;
		}
		webComp = findWebComponent(application, component, validateFromURI);

		if (webComp == null) {
		    return null;
		}
		
		String docBasePath = application.getPath() + 
		                                                File.separator +
			                                        webComp.getURI();
			
		return new File(new File(docBasePath).getCanonicalPath());
	    }
	}
	catch (Exception e) {
	    throw e;
	}
    }

    /**
     * Pass this the applicationName and componentName (we don't actually need
     * applicationName, but it is nice to pass in if you can).
     * 
     * @param applName
     * @param compName
     * @return null if no such component exists.
     */
    public String getContextPath(String applName, String compName,
	    String validateFromURI) throws Exception {

	throwsExceptionIfCacheIsNotAvailable();
	try {
	    WeblogicWebComp webComp = null;
	    WeblogicApp application = null;
	    if (applName == null) {

		// A component whose name equals the last element of the default application's URI is the
		// root context, so "/" comes back before any application lookup.
		if (defaultAppURI != null && compName != null) {
		    if (!compName.trim().equals("")) {
			if (compName.equals(new java.io.File(defaultAppURI)
				.getName())) {
			    return "/";
			}
		    }
		}
		application = findApplicationThatContains(compName);
		if (application == null) {
		    return null;
		}
		webComp = findWebComponent(application, compName, null);
		if (webComp == null) {
		    return null;
		}
		return webComp.getContextPath();
	    }
	    else {
		if (defaultAppURI != null) {
		    // With an application name, the default application is recognized by its full URI
		    // instead.
		    if (defaultAppURI.equals(validateFromURI)) {
			return "/";
		    }
		}
		application = findEnterpriseApp(applName);

		if (application == null) {
		    return null;
		}
		webComp = findWebComponent(application, compName, validateFromURI);

		if (webComp == null) {
		    return null;
		}
		return webComp.getContextPath();
	    }
	}
	catch (Exception e) {
	    throw e;
	}
    }

    /**
     * return application uri that matches the path.
     */
    public String getApplicationURI(String path) throws Exception {

	throwsExceptionIfCacheIsNotAvailable();

	try {
	    // An empty path or "/" means the default application, whose URI may be null if none was
	    // set.
	    if (path.equals("") || path.equals("/")) {
		return defaultAppURI;
	    }
	    WeblogicWebComp webComp = null;
	    int index = 0;
	    for (index = 0; index < applications.length; index++) {
		webComp = findWebAppComponentByPath(applications[index], path);
		if (webComp != null) {
		    return webComp.getURI();
		}
	    }
	    return null;
	}
	catch (Exception e) {
	    throw e;
	}
    }
    /**
     * Returns the native path to the existing application and component
     * 
     * @param appName
     * @param simpleName
     * @return null if such application or component does not exist.
     */
    public String getPath(String appName, String simpleName) throws Exception {
	// This returns only the application's path, never the component's; simpleName is used only to
	// find the application when appName is null.
	throwsExceptionIfCacheIsNotAvailable();
	try {
	    WeblogicApp application = null;

	    if (appName == null) {
		application = findApplicationThatContains(simpleName);
	    }
	    else {
		application = findEnterpriseApp(appName);
	    }
	    if (application == null) {
		return null;
	    }
	    return application.getPath();
	}
	catch (Exception e) {
	    throw e;
	}
    }
}
