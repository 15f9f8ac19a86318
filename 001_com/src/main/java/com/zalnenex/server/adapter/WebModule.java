package com.zalnenex.server.adapter;

import com.zalnenex.server.Server;
import com.zalnenex.util.XmlFile;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* A web module of a J2EE application: its names, context path, uri
*  and document base.
*/
public class WebModule {
	private static final String DOT_WAR_EXTENSION = ".war"; //$NON-NLS-1$
	private String moduleName;
	private String contextPath;
	private String j2eeAppName;
	private String uri;
	private File docBase;
	
	/*
	 *  Maps additional properties tied to this WebModule 
	 */
	private Hashtable adapterProps = new Hashtable();
	
	/** Returns a Map of new WebModule objects */
	public static Map createWebModules(String appName, XmlFile xmlFile) {
		// Keyed by the AAS name of the application and module; modules with the same derived name
		// overwrite each other.
		Map webModules = new HashMap();
		xmlFile.setValidating(false);
		NodeList modules = xmlFile.getElements("module"); //$NON-NLS-1$
		Node curNode = null;
		Element webEle = null;
		String context = null;
		String uri = null;
		WebModule curWebModule;
		for (int i = 0; i < modules.getLength(); i++) {
			curWebModule = new WebModule();
			curNode = modules.item(i);
			webEle = xmlFile.getElement((Element)curNode, "web"); //$NON-NLS-1$
			// Modules without a "web" element are skipped.
			if (webEle != null) {
				context = xmlFile.getElementValue(webEle, "context-root"); //$NON-NLS-1$
				uri = xmlFile.getElementValue(webEle, "web-uri"); //$NON-NLS-1$
				curWebModule.setJ2EEAppName(appName);
				// A missing web-uri gives a null uri, and getModuleName then throws.
				curWebModule.setModuleName(getModuleName(uri));
				curWebModule.setContextPath(context);
				curWebModule.setURI(uri);
				createDocBase(curWebModule);
				webModules.put(BaseAdapter.getAASName(appName, curWebModule.getModuleName()), curWebModule);
			}
		}	
		return webModules;
	}

	private static void createDocBase(WebModule webModule) {
		// The doc base is set only when the server has a context at that path; otherwise it stays
		// null.
		ServletContext context = Server.getServer().getServerContext().getContext(webModule.getContextPath());
		if (context != null) {
			webModule.setDocBase(new File(context.getRealPath(""))); //$NON-NLS-1$
		}
	}
	/** Derives a module name from the web module uri
	 * @param uri
	 */
	public static String getModuleName(String uri) {
		// Example: "dir/app.war" becomes "dir_app". Only a lowercase ".war" ending is removed.
		String moduleName = uri.replaceAll("/", "_"); //$NON-NLS-1$ //$NON-NLS-2$
		if (moduleName.endsWith(DOT_WAR_EXTENSION)) {
			moduleName = moduleName.substring(0, moduleName.length() - DOT_WAR_EXTENSION.length());
		}
		return moduleName;
	}
	
	/**
	 * Sets the J2EE Application Name used by this WebModule
	 * @param appName the J2EE name of the application it belongs to
	 */
	public void setJ2EEAppName(String appName) {
		this.j2eeAppName=appName;
	}
	public String getJ2EEAppName() {
		return j2eeAppName;
	}
	/**
	 * Returns a module name, for display reasons most part
	 */
	public String getModuleName() {
		return moduleName;
	}
	
	/**
	 * Sets the module name
	 * @param name
	 */
	public void setModuleName(String name) {
		this.moduleName=name;
	}
	/** Returns the context path */
	public String getContextPath() {
		return contextPath;
	}
	
	/** Sets the context path */
	public void setContextPath(String context) {
		// Adds a leading slash when it is missing, so "sales" becomes "/sales". A null context
		// throws.
		if (context.startsWith("/")) {
			contextPath=context;
		} else {
			StringBuffer slashContext = new StringBuffer();
			slashContext.append('/');
			slashContext.append(context);
			contextPath = slashContext.toString();
		}
	}
	
	/** Returns the file that is the base of the docbase */
	public File getDocBase() {
		return docBase;
	}
	
	/** Sets the docBase of this WebModule*/
	public void setDocBase(File docBase) {
		this.docBase=docBase;
	}
	
	/** Returns the uri of the App */
	public String getURI() {
		return uri;
	}
	
	/** Sets the uri of the item
	 * @param uri the web module uri
	 */
	public void setURI(String uri) {
		this.uri=uri;
	}
	
	/** Set ad-hoc property Inefficient way to save some 
	 * extra information from creation. 
	 * Purpose of property defined by the Adapter creating it */
	public void setAdapterProperty(String property, Object value) {
		adapterProps.put(property, value);
	}

	/** Get ad-hoc property Inefficient way to save some 
	 * extra information from creation.
	 * Purpose of property defined by the Adapter creating it */
	public Object getAdapterProperty(String property) {
		return adapterProps.get(property);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other) {
		// hashCode is not overridden, so equal modules can still land in different hash buckets.
		if (other == null || !(other instanceof WebModule)) {
			return false;
		}
		WebModule otherModule = (WebModule) other;
		// Every compared field except the doc base must be non-null; the doc base may be null.
		return (j2eeAppName.equals(otherModule.j2eeAppName) && moduleName.equals(otherModule.moduleName)
				&& contextPath.equals(otherModule.contextPath)
				&& (docBase == null ? otherModule.docBase == null : docBase.equals(otherModule.docBase)));
	}
}
