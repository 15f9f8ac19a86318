package com.zalnenex.server.adapter;

import com.zalnenex.server.Server;
import com.zalnenex.util.XmlFile;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents an Zalnenex application. An instance represents one and only one module, and is represented by
 * a web application w/ specific context path and application name (as well as a DocBase).
 */
public class WebModule {

    private static final String DOT_WAR_EXTENSION = ".war";

    private String moduleName;
	private String contextPath;
	private String j2eeAppName;
	private String uri;
    private File docBase;

	/**
	 * Creates the web modules declared in the given application descriptor, keyed by their
	 * Zalnenex Application Server Module Name.
	 */
	public static Map createWebModules(String j2eeAppName, XmlFile xmlFile) {
		// Modules without a web element, for instance EJB modules, are skipped.
		Map map = new HashMap();
        xmlFile.setValidating(false);
        
		NodeList wmodules = xmlFile.getElements("module");

		for (int i=0; i<wmodules.getLength(); i++) {
			Element wmodule = (Element) wmodules.item(i);

		    WebModule wm = new WebModule();

			Element iwm = xmlFile.getElement(wmodule, "web");
		    if (iwm != null) {
		        String contextRoot = xmlFile.getElementValue(iwm, "context-root");
		        String uri = xmlFile.getElementValue(iwm, "web-uri");
		        wm.setJ2EEAppName(j2eeAppName);
		        wm.setModuleName(getModuleName(uri));
		        wm.setContextPath(contextRoot);
                wm.setURI(uri);
                createDocBase(wm);
				// Keys are built from the application name and the derived module name, so two web
				// modules with the same derived name overwrite each other.
				map.put(BaseAdapter.getAASName(j2eeAppName, wm.getModuleName()) , wm);
		    }
		}
		return map;
	}
    
    private static void createDocBase(WebModule wm) {
        // The doc base stays null when the container has no context for this path.
        ServletContext sc = Server.getServer().getServerContext().getContext(wm.getContextPath());
        if (sc != null) {
            wm.setDocBase(new File(sc.getRealPath("")));
        }
    }
    
    public static String getModuleName(String uri) {
        // Slashes become underscores and a trailing ".war" is cut, e.g. "web/My.war" gives
        // "web_My".
        String moduleName = uri.replaceAll("/", "_");
        if (moduleName.endsWith(".war")) {
            moduleName = moduleName.substring(0, moduleName.length() - DOT_WAR_EXTENSION.length());
        }
        return moduleName;
    }

    public void setJ2EEAppName(String n) {
        j2eeAppName = n;
    }
    
    public String getJ2EEAppName() {
        return j2eeAppName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String n) {
        this.moduleName = n;
    }

    public String getContextPath() {
        return contextPath;
    }

    public void setContextPath(String c) {
        // Ensures a leading slash, e.g. "app" becomes "/app"; a null argument throws.
        if (!c.startsWith("/")) {
            this.contextPath = '/' + c;
        }
        else {
            this.contextPath = c;
        }
    }

	public File getDocBase() {
		return docBase;
	}
    
    public void setDocBase(File f) {
        this.docBase = f;
    }

	public String getURI() {
		return uri;
	}

    public void setURI(String uri) {
        this.uri = uri;
    }

	public boolean equals(Object o) {
        boolean bRet =false;
        if (o == null || !(o instanceof WebModule)) return bRet;
        
        WebModule pm = (WebModule) o;
        // The name and context path fields must be non-null on this instance; the doc base may be null.
        bRet = (this.j2eeAppName.equals(pm.j2eeAppName) &&
               this.moduleName.equals(pm.moduleName) &&
               this.contextPath.equals(pm.contextPath) &&
               (this.docBase == null ? pm.docBase == null : this.docBase.equals(pm.docBase)));
        return bRet;
	}
     
}
