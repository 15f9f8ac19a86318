/*
 * Holds one configured render type: its client kind, printer, interactive and theme flags, output
 * content type, view driver class, and script and stylesheet includes. All values are set once in
 * the constructor. parseRenderDescriptions builds a map of render types, keyed by name, from the
 * render-type elements of an XML DOM document. The constructor derives two values: whether a
 * BloxAPI script is included, and a content type extended with the server charset. The nested
 * JavaScript class decides per user agent whether an include applies.
 */
package com.zalnenex.render;

import com.zalnenex.net.UserAgent;
import com.zalnenex.server.Server;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RenderType {

    /**
     * Codes matching the type attribute values none, view and xml read by parseRenderDescriptions.
     */
    public final static int CLIENT_NONE = 0;
    public final static int CLIENT_VIEW = 3;
    public final static int CLIENT_XML = 4;

    private String name = null;
    private int clientType = CLIENT_NONE;
    private boolean printer = false;
	private boolean interactive = false;
    private boolean useThemes = false;
    private String contentType = null;
    private String viewClassName = null;
    /**
     * The arrays are stored by reference and returned as-is by their getters.
     */
    private JavaScript[] javaScriptIncludes = null;
    private String[] CSSFiles = null;
    private boolean addCharset = true;
    private boolean hasBloxAPI = false;

    public RenderType (String name, int clientType, boolean printer, boolean interactive, boolean useThemes, String contentType, String viewClassName, JavaScript[] javaScriptIncludes, String[] CSSFiles, boolean addCharset){
        this.name = name;
        this.printer = printer;
        this.clientType = clientType;
        this.interactive = interactive;
        this.useThemes = useThemes;
        this.contentType = contentType;
        this.viewClassName = viewClassName;
        this.javaScriptIncludes = javaScriptIncludes;
        this.CSSFiles = CSSFiles;
        this.addCharset = addCharset;
        
        // set whether it has a BloxAPI
        if (javaScriptIncludes != null) {
        	for (int i = 0; i < javaScriptIncludes.length; i++) {
        		// Matches any include whose name contains "BloxAPI.js", so "scripts/BloxAPI.js"
        		// counts; the first match ends the loop.
        		if (javaScriptIncludes[i].getName().indexOf("BloxAPI.js") != -1) {
        			hasBloxAPI = true;
        			break;
        		}
        	}
        }
        
        // append the server charset to the content type if no charset is given
        if (contentType != null && addCharset && contentType.indexOf("charset=") < 0)
        	this.contentType = contentType + "; charset=" + Server.getServer().getServerCharacterEncoding();
        
    }
    

    
    /**
     * @return Returns whether the render type has a BloxAPI defined.
     */
    public boolean hasBloxAPI() {
    	return hasBloxAPI;
    }
   
    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Returns whether it renders for a printer.
     */
    public boolean isPrinter() {
        return printer;
    }

    /**
     * @return Returns the client type.
     */
    public int getClientType() {
        return clientType;
    }

    /** (required)
     * @return Returns whether its interactive.
     */
	public boolean isInteractive() {
		return interactive;
	}
	
    /** (optional) 
     * Whether a content type is set for the rendered output.  ie "text/xml"
     *
     */
    public boolean isContentTypeModifier() {
        // True for any configured content type, including one extended with a charset.
        return contentType != null;
    }

    /** (optional) 
     * Should themes be applied to the output at run-time
     *
     */
    public boolean isUseThemes() {
       return useThemes;
    }

    /**
     * @return Returns the contentType.
     */
    public String getContentType() {
        return contentType;
    }

    public boolean hasJavaScriptIncludes(){
        // parseRenderDescriptions always passes non-null arrays, so for parsed types only the
        // length decides.
        return (javaScriptIncludes != null && javaScriptIncludes.length > 0);
    }

    /**
     * @return Returns whether a view class is defined.
     */
    public boolean isViewBasedRenderer() {
        return viewClassName != null;
    }

    /**
     * @return Returns the viewClassName.
     */
    public String getViewClassName() {
        return viewClassName;
    }

    /**
     * @return Returns the JavaScript includes.
     */
    public JavaScript[] getJavaScriptIncludes() {
        return javaScriptIncludes;
    }
    
    public String[] getCSSFiles() {
        return CSSFiles;
    }
    
    
    
    /**
	 * @return Returns the addCharset.
	 */
	public boolean isAddCharset() {
		return addCharset;
	}



	/**
	 * Handles every render-type element anywhere in the document; a later element with the same
	 * name replaces the earlier entry in the map.
	 */
	static public HashMap parseRenderDescriptions(Document document) throws Exception {
        HashMap map = new HashMap();

        NodeList renderTypeList = document.getElementsByTagName("render-type");
        for (int i=0; i<renderTypeList.getLength(); ++i) {

            String renderName = null;
            int clientType = -1;
			boolean printer = false;
            boolean interactive = false;
            boolean themeBased = false;
            String viewClassName = null;
            JavaScript[] javaScriptIncludes = null;
            String[] CSSFiles = null;
            String contentType = null;
            boolean addCharset = true;

            Element renderType = (Element) renderTypeList.item(i);
            renderName = renderType.getAttribute("name");
            // Type attribute values other than xml, view or none leave clientType at -1, which the
            // check below rejects.
            String clientName = renderType.getAttribute("type");
            
			if ("xml".equalsIgnoreCase(clientName)) {
                clientType = CLIENT_XML;
            }else if ("view".equalsIgnoreCase(clientName)){
                clientType = CLIENT_VIEW;
            }else if ("none".equalsIgnoreCase(clientName)){
                clientType = CLIENT_NONE;
            }

            printer = getBooleanAttribute(renderType, "printer");
            interactive = getBooleanAttribute(renderType, "interactive");
            themeBased = getBooleanAttribute(renderType, "themeBased");
            
            // An absent addCharset attribute means true; a present one is true only if it reads
            // "true".
            addCharset = !renderType.hasAttribute("addCharset") || getBooleanAttribute(renderType, "addCharset");
            
            // load the java script files
            NodeList scriptFiles = renderType.getElementsByTagName("script-file");
            // getElementsByTagName also finds nested descendants; each script name is the
            // element's first child node value, and its browser attribute picks the variant.
            javaScriptIncludes = new JavaScript[scriptFiles.getLength()];
            for (int j = 0; j < scriptFiles.getLength(); j++) {
            	Element elem = (Element)scriptFiles.item(j);
            	javaScriptIncludes[j] = new JavaScript(elem.getFirstChild().getNodeValue(), elem.getAttribute("browser"));
            }
            
            // A view class is read only for view clients, and only the first view-class element is
            // used.
            if (clientType == CLIENT_VIEW) {
                NodeList renderClasses = renderType.getElementsByTagName("view-class");
                if (renderClasses.getLength() > 0) {
                    viewClassName = renderClasses.item(0).getFirstChild().getNodeValue();
                }
            }

            NodeList contentTypeNodes = renderType.getElementsByTagName("content-type");
            if (contentTypeNodes.getLength() > 0) {
                // Only the first content-type element counts.
                contentType = contentTypeNodes.item(0).getFirstChild().getNodeValue();
            }
            
            // load the CSS files
            NodeList styleSheets = renderType.getElementsByTagName("css-file");
            CSSFiles = new String[styleSheets.getLength()];
            for (int j = 0; j < styleSheets.getLength(); j++) {
            	CSSFiles[j] = styleSheets.item(j).getFirstChild().getNodeValue();
            }
            
            // sanity checks
            if (clientType == -1 || renderName == null ) {
            	// Thrown for an unrecognized type attribute, which also aborts the whole parse.
            	throw new RenderException(-297);
            }

            map.put(renderName, new RenderType(renderName, clientType, printer, interactive, themeBased, contentType, viewClassName, javaScriptIncludes, CSSFiles, addCharset));

        }
        return map;    	
    }
    
    // true only if the attribute is "true", ignoring case
    private static boolean getBooleanAttribute(Element element, String attname) {
    	String retString = element.getAttribute(attname);
        // Any value other than "true", ignoring case, reads as false.
        return retString != null && "true".equalsIgnoreCase(retString);
    }
    
    
    /**
     * A JavaScript include file and the browser to use it for.
     */
    public static class JavaScript {
    	
    	private String name;
    	private boolean explorer = false;
    	private boolean gecko = false;
    	
    	/**
    	 * Browser "gecko" or "explorer", ignoring case, sets one flag; any other value sets
    	 * neither.
    	 */
    	public JavaScript(String name, String browser) {
    		this.name = name;
    		if ("gecko".equalsIgnoreCase(browser))
    			this.gecko = true;
    		else if ("explorer".equalsIgnoreCase(browser))
    			this.explorer = true;
    	}

		/**
		 * @return Returns the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return Returns the gecko.
		 */
		public boolean isGecko() {
			return gecko;
		}

		/**
		 * @return Returns the explorer.
		 */
		public boolean isExplorer() {
			return explorer;
		}
		
		public boolean addInclude(UserAgent userAgent) {
			// An unflagged script is always included and never touches userAgent. A gecko script
			// is included only for gecko agents, and an explorer script for any non-gecko agent,
			// so an explorer script with a gecko agent yields false.
			return (!isExplorer() && !isGecko()) || (isGecko() && userAgent.isGecko()) || (isExplorer() && !userAgent.isGecko());
		}
    	
    	
    }
}
