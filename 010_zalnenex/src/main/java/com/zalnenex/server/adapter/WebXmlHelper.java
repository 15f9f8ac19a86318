package com.zalnenex.server.adapter;

import com.zalnenex.server.Server;
import com.zalnenex.util.TextFormat;
import com.zalnenex.util.xml.ParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebXmlHelper extends XmlHelper {

    // DOCTYPE element strings used when writing web.xml file
    private static final String DTD2_2_STRING  = "http://java.sun.com/j2ee/dtds/web-app_2_2.dtd";
    private static final String DTD2_2_QUALIFIED_NAME = "-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN";
    private static final String DTD2_3_QUALIFIED_NAME = "-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN";

    public static final String SERVLET_SPEC_2_2 = "2.2";

    private static final String DTD2_3_STRING  = "http://java.sun.com/dtd/web-app_2_3.dtd";
    private static final String XSD2_4_STRING  = "http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd";
    public static final String SERVLET_SPEC_2_3 = "2.3";
    public static final String SERVLET_SPEC_2_4 = "2.4";

    private static final String WEBAPP_TAG = "web-app";
    private static final String CONTEXTPARAM_TAG = "context-param";
    private static final String SERVLET_TAG = "servlet";
    private static final String SERVLETNAME_TAG = "servlet-name";
    private static final String SERVLETCLASS_TAG = "servlet-class";
    private static final String INITPARAM_TAG = "init-param";
    private static final String PARAMNAME_TAG = "param-name";
    private static final String PARAMVALUE_TAG = "param-value";
    private static final String SERVLETMAPPING_TAG = "servlet-mapping";
    private static final String URLPATTERN_TAG = "url-pattern";
    private static final String TAGLIB_TAG = "taglib";
    private static final String TAGLIBURI_TAG = "taglib-uri";
    private static final String TAGLIBLOCATION_TAG = "taglib-location";
    private static final String ICON_TAG = "icon";
    private static final String SMALLICON_TAG = "small-icon";
    private static final String LARGEICON_TAG = "large-icon";
    private static final String DISPLAYNAME_TAG = "display-name";
    private static final String DESCRIPTION_TAG = "description";

    private static final String SESSIONCONFIG_TAG = "session-config";
    private static final String SESSIONTIMEOUT_TAG = "session-timeout";

    // Welcome-file-list tags
    private static final String WELCOMEFILELIST_TAG = "welcome-file-list";
    private static final String WELCOMEFILE_TAG = "welcome-file";

    private static final String LOGINCONFIG_TAG = "login-config";
    private static final String SECURITYCONSTRAINT_TAG = "security-constraint";
    private static final String SECURITYROLE_TAG = "security-role";
    private static final String ROLENAME_TAG = "role-name";
    private static final String AUTHMETHOD_TAG = "auth-method";
    private static final String REALMNAME_TAG = "realm-name";

    protected static String[] TOP_ELEMENTS;
    protected static Map TOP_ELEMENT_MAP = new HashMap();

    static {
        // The position of each tag in this array gives the order of the top-level web-app
        // children. TOP_ELEMENT_MAP maps each tag to its index, and the insert-point logic uses
        // that index to place new elements. Reordering or removing entries changes where elements
        // are inserted.
        TOP_ELEMENTS = new String[] {ICON_TAG,
            DISPLAYNAME_TAG,
            DESCRIPTION_TAG,
            "distributable",
            CONTEXTPARAM_TAG,
            "filter",
            "filter-mapping",
            "listener",
            SERVLET_TAG,
            SERVLETMAPPING_TAG,
            SESSIONCONFIG_TAG,
            "mime-mapping",
            WELCOMEFILELIST_TAG,
            "error-page",
            TAGLIB_TAG,
            "resource-ref",
            SECURITYCONSTRAINT_TAG,
            LOGINCONFIG_TAG,
            SECURITYROLE_TAG,
            "env-entry",
            "ejb-ref"
        };
        for (int i = 0; i < TOP_ELEMENTS.length; i++) {
            // The map holds the array index as an Integer, for example "servlet" maps to 8.
            TOP_ELEMENT_MAP.put(TOP_ELEMENTS[i], new Integer(i));
        }
    }

    // These fields are used to houses values read in from an existing file
    // in order prevent repeated reads of the same node when performing sequences
    // of get operations.  These values get reset when a file is read and when
    // the values are set via one of the set methods.
    private String smallIcon;
    private String largeIcon;
    private String displayName;
    private String description;
    private int sessionTimeOut;

    private Map contextParams = null;
    private String[] welcomeFileList = null;
    private String[] securityRoles = null;

    /**
     * The default stays 2.2 unless read determines another spec from the file.
     */
    private String servletAPI = SERVLET_SPEC_2_2;

    /**
     * This constructor is used only by writeInitialFile to produce a new document whose root is an
     * empty web-app element.
     */
    private WebXmlHelper() {
        super();

        init();
        xmlDoc = ParserFactory.createDomParser().newDocument();
        setTopElement(xmlDoc.getDocumentElement());
        xmlDoc.appendChild(xmlDoc.createElement(WEBAPP_TAG));
    }

    /**
     * Construct an XmlHelper for a file. Set up the search for the topElement.
     */
    public WebXmlHelper(File file) throws IOException {
        super();

        init();

        read(file);
        setTopElement(xmlDoc.getDocumentElement());
    }

    public WebXmlHelper(Document aDocument) {
        super();

        init();

        xmlDoc = aDocument;
        // The caller's document is used directly, so changes made through this helper are made to
        // that document.
        setTopElement(xmlDoc.getDocumentElement()); // override the top element

    }

    private String determineServletAPI(File file) throws IOException {

        FileInputStream fileIn = new FileInputStream(file);
        // The file is decoded as UTF-8 and scanned line by line. The first line that holds a known
        // DTD or schema location decides the result, so a later line is never consulted.
        InputStreamReader rdrIn = new InputStreamReader(fileIn, "UTF-8");
        BufferedReader dataIn = new BufferedReader(rdrIn);

        try {
            String data = dataIn.readLine();
            while(data != null) {
                // Each line is tested for the 2.2 DTD first, then the 2.3 DTD, then the 2.4
                // schema. A match only counts when the location starts after the first character
                // of the line.
                if (data.indexOf(DTD2_2_STRING) > 0) {

                    return SERVLET_SPEC_2_2;

                } else if (data.indexOf(DTD2_3_STRING) > 0) {

                    return SERVLET_SPEC_2_3;

                } else if (data.indexOf(XSD2_4_STRING) > 0) {

                    return SERVLET_SPEC_2_4;

                }

                data = dataIn.readLine();
            }
        } finally {
            // Closing the outer reader also closes the wrapped stream. This runs on every early
            // return inside the loop.
            dataIn.close();
        }

        // If no DTD or schema is found then assume the 2.2 spec.
        return SERVLET_SPEC_2_2;
    }

    public void read(File aFile) throws IOException {
        // init clears every cached value before the new file is parsed, so no getter can return
        // data from a previously read document.
        init();

        // Determine which servlet api the file was written for
        servletAPI = determineServletAPI(aFile);

        // Read the file into DOM if the servlet api is 2.2 or 2.3 then
        // set the read as non-validating so we can read in the DTD without errors.
        super.read(aFile, (!(servletAPI.equals(SERVLET_SPEC_2_2) || servletAPI.equals(SERVLET_SPEC_2_3))));
        setTopElement(xmlDoc.getDocumentElement());
    }

    /**
     * This is called by the constructor after all instance variables have been
     * initialized to the variable "undefined" state.
     */
    protected void init() {
        // The tag order must be assigned before super.init runs, because the base class
        // initialisation uses topElements and topElementsMap.
        topElements = TOP_ELEMENTS;
        topElementsMap = TOP_ELEMENT_MAP;
        super.init();

        smallIcon = null;
        largeIcon = null;
        displayName = null;
        description = null;
        // -1 marks the session timeout as not yet read. getSessionTimeout also returns -1 when no
        // value exists.
        sessionTimeOut = -1;

        // -- Undefine the welcome file list --
        welcomeFileList = null;

        contextParams = null;
        securityRoles = null;
    }

    public void setDescription(String aStr) {
        resetInsertPoint();

        String tagName = DESCRIPTION_TAG;

        // locateInsertPoint returns the element at or after the slot for this tag. It counts as
        // the existing element only when its name matches.
        Node node = locateInsertPoint(tagName, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(tagName)) {
                node = null;
            }
        }

        // A null or blank value removes the element. The cache keeps the given value, so a later
        // get returns that blank string instead of reading the document again.
        if (aStr == null || aStr.trim().length() == 0) {
            // -- To remove just set the node to null
            // -- we will insert a new node when we set the value
            if (node != null) {
                topElement.removeChild(node);
            }
            description = aStr;
            return;
        }

        if (node == null) {
            Node newNode = xmlDoc.createElement(tagName);

            // -- Add the string value as a text node --
            newNode.appendChild(xmlDoc.createTextNode(aStr));
            // -- Insert the new element into the remainder of the node list --
            insert(newNode);

        } else {
            Node firstChild = node.getFirstChild();
            if (firstChild == null) {
                node.appendChild(xmlDoc.createTextNode(aStr));
            } else {
                // Only the first child is overwritten. Any further text or child nodes stay in
                // place.
                firstChild.setNodeValue(aStr);
            }
        }

        description = aStr;
    }

    /**
     * return the description
     * @result the description if found, else null.
     */
    public synchronized String getDescription() {
        // The cached value wins over the DOM. Edits made to the document outside this class are
        // not seen once a value has been cached.
        if (description != null) {
            return description;
        }

        // -- Reset reads of existing web.xml file if none for performance --
        Node node = locateInsertPoint(DESCRIPTION_TAG, true);
        if (node == null || !node.getNodeName().equalsIgnoreCase(DESCRIPTION_TAG)) {
            return null;
        }
        description = getTextValue(node);
        return description;
    }
    
    /**
     * set the display name
     */
    public void setDisplayname(String aStr) {
        resetInsertPoint();
        
        Node node;
        String tagName = DISPLAYNAME_TAG;

        node = locateInsertPoint(tagName, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(tagName)) {
                node = null;
            }
        }

        if (aStr == null || aStr.trim().length() == 0) {
            // -- To remove just set the node to null
            // -- we will insert a new node when we set the value
            if (node != null) {
                topElement.removeChild(node);
            }
            displayName = aStr;
            return;
        }

        if (node == null) {
            Node newNode = xmlDoc.createElement(tagName);

            // -- Add the string value as a text node --
            newNode.appendChild(xmlDoc.createTextNode(aStr));
            // -- Insert the new element into the remainder of the node list --
            insert(newNode);

        } else {
            Node firstChild = node.getFirstChild();
            if (firstChild == null) {
                node.appendChild(xmlDoc.createTextNode(aStr));
            } else {
                firstChild.setNodeValue(aStr);
            }
        }

        displayName = aStr;
    }

    /**
     * return the display name
     * @result the display name if found, else null.
     */
    public synchronized String getDisplayname() {
        if (displayName != null) {
            return displayName;
        }

        // -- Reset reads of existing web.xml file if none for performance --
        Node node = locateInsertPoint(DISPLAYNAME_TAG, true);
        if (node == null || !node.getNodeName().equalsIgnoreCase(DISPLAYNAME_TAG)) {
            return null;
        }
        displayName = getTextValue(node);
        return displayName;
    }

    public void setSmallIcon(String aStr) {
        resetInsertPoint();
        // When no large icon exists, the same path is used for both icons, because setIconElement
        // writes an icon element only when both values are non-null.
        if (getLargeIcon() == null) {
            setIconElement(aStr, aStr);
        } else {
            // largeIcon was filled in by the getLargeIcon call just above.
            setIconElement(aStr, largeIcon);
        }
    }

    public synchronized String getSmallIcon() {
        if (smallIcon != null) {
            return smallIcon;
        }

        // -- Reset reads of existing web.xml file if none for performance --
        Node node = locateInsertPoint(ICON_TAG, true);

        if (node == null) {
            return null;
        }
        if (!node.getNodeName().equals(ICON_TAG)) {
            return null;
        }

        // Reading the small icon does not also cache the large icon. Each getter reads its own
        // child element.
        smallIcon = getNodeValue(node, SMALLICON_TAG);

        return smallIcon;
    }

    public void setLargeIcon(String aStr) {
        resetInsertPoint();
        if (getSmallIcon() == null) {
            setIconElement(aStr, aStr);
        } else {
            // smallIcon was filled in by the getSmallIcon call just above.
            setIconElement(smallIcon, aStr);
        }
    }

    public synchronized String getLargeIcon() {
        if (largeIcon != null) {
            return largeIcon;
        }

        // -- Reset reads of an existing web.xml file if none for performance --
        Node node = locateInsertPoint(ICON_TAG, true);

        if (node == null) {
            return null;
        }
        if (!node.getNodeName().equals(ICON_TAG)) {
            return null;
        }

        largeIcon = getNodeValue(node, LARGEICON_TAG);

        return largeIcon;
    }

    /**
     * Every existing context-param is removed first, so the result holds exactly the entries of
     * mapIn. Passing null or an empty map simply removes them all.
     */
    public void setContextParameters(Map mapIn) {
        // -- Remove any existing context parameters --
        removeAllContextParameters();

        if (mapIn == null || mapIn.isEmpty()) {
            return;
        }

        // -- Locate the first context parameter if there are any --
        locateInsertPoint(CONTEXTPARAM_TAG);
        // -- Add the new context parameters --
        Iterator iter = mapIn.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // Entries are inserted in the map's iteration order. Keys and values must be Strings,
            // because each entry is cast.
            insert(createContextParam(key, (String) mapIn.get(key)));
        }

        // update the in-memory map of context parms
        this.contextParams = mapIn;
    }

    public synchronized Map getContextParameters() {
        if (contextParams != null) {
            return contextParams;
        }

        Map ucm = new HashMap();
        // This searches descendants at every depth, not only the direct children of web-app.
        NodeList nodes = topElement.getElementsByTagName(CONTEXTPARAM_TAG);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            String name = getNodeValue(node, PARAMNAME_TAG);
            String value = getNodeValue(node, PARAMVALUE_TAG);
            // When param-names repeat, the value read last replaces the earlier ones.
            ucm.put(name, value);
        }

        // update the in-memory map of context parms
        this.contextParams = ucm;
        return ucm;
    }
    
    /**
     * Adds the taglib Element, replacing any taglib with the same uri.
     * @return A reference to the added Element
     * @param uri
     * @param taglib_location
     */
    public Element addTaglibElement(String uri, String taglib_location) {
        resetInsertPoint();

        // -- Remove the taglib if it already exists --
        removeTaglibElement(uri);

        // -- Locate the insertion point for a taglib --
        locateInsertPoint(TAGLIB_TAG, false);

        Element taglib = xmlDoc.createElement(TAGLIB_TAG);

        Element eUri = xmlDoc.createElement(TAGLIBURI_TAG);
        eUri.appendChild(xmlDoc.createTextNode(uri));
        taglib.appendChild(eUri);

        Element eTaglibLocation = xmlDoc.createElement(TAGLIBLOCATION_TAG);
        eTaglibLocation.appendChild(xmlDoc.createTextNode(taglib_location));
        taglib.appendChild(eTaglibLocation);

        insert(taglib);

        return taglib;
    }

    /**
     * Removes only the taglib elements with the given uri.
     */
    protected void removeTaglibElement(String aUri) {
        resetInsertPoint();
        // Collect the matching taglib elements first, then remove them from the DOM
        Node child = locateInsertPoint(TAGLIB_TAG, true);
        Vector taglibs = new Vector();
        // The scan covers only the run of consecutive taglib siblings that begins at the insert
        // point. It stops at the first element with another name.
        while (child != null) {
            if (!child.getNodeName().equals(TAGLIB_TAG)) {
                break;
            }
            if (getNodeValue(child, TAGLIBURI_TAG).equalsIgnoreCase(aUri)) {
                taglibs.addElement(child);
            }
            child = getNextSibling(child);
        }
        // Matches are collected first and removed afterwards, so that removing a node does not
        // break the sibling walk.
        for (int i = 0; i < taglibs.size(); i++) {
            topElement.removeChild((Node) taglibs.elementAt(i));
        }
        resetInsertPoint();
    }

    /**
     * Adds the servlet Element, replacing any servlet with the same name.
     * @return A reference to the added Element
     *
     * @param aName
     * @param aClassName
     * @param aParamMap
     */
    public Element addServletElement(String aName, String aClassName, Map aParamMap) {
        resetInsertPoint();
        // Any servlet with the same name, compared ignoring case, is removed before the new one is
        // added.
        removeServletElement(aName);

        locateInsertPoint(SERVLET_TAG, false);

        // -- Create a new servlet element --
        Element element = xmlDoc.createElement(SERVLET_TAG);

        Element name = xmlDoc.createElement(SERVLETNAME_TAG);
        name.appendChild(xmlDoc.createTextNode(aName));
        element.appendChild(name);

        Element className = xmlDoc.createElement(SERVLETCLASS_TAG);
        className.appendChild(xmlDoc.createTextNode(aClassName));
        element.appendChild(className);

        // aParamMap must not be null. An empty map yields a servlet with no init-param elements.
        Iterator iter = aParamMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // Init params go after servlet-class, following the order servlet-name, servlet-class,
            // init-param.
            element.appendChild(createInitParam(key, (String) aParamMap.get(key)));
        }

        insert(element);

        return element;
    }

    /**
     * Removes the specified servlet Element.
     *
     * @param aName
     */
    public void removeServletElement(String aName) {
        resetInsertPoint();
        Node child = locateInsertPoint(SERVLET_TAG, true);
        Vector servlets = new Vector();
        while (child != null) {
            // The walk also stops at a servlet element that has no children. Servlets after such
            // an element are not examined.
            if ((!child.getNodeName().equals(SERVLET_TAG)) || (child.getFirstChild() == null)) {
                break;
            }
            if (getNodeValue(child, SERVLETNAME_TAG).equalsIgnoreCase(aName)) {
                servlets.addElement(child);
            }
            child = getNextSibling(child);
        }
        for (int i = 0; i < servlets.size(); i++) {
            topElement.removeChild((Node) servlets.elementAt(i));
        }
        resetInsertPoint();
    }

    public void removeRoleElement(String aName) {
        resetInsertPoint();
        Node child = locateInsertPoint(SECURITYROLE_TAG, true);
        Vector servlets = new Vector();
        while (child != null) {
            if ((!child.getNodeName().equals(SECURITYROLE_TAG)) || (child.getFirstChild() == null)) {
                break;
            }
            if (getNodeValue(child, ROLENAME_TAG).equalsIgnoreCase(aName)) {
                servlets.addElement(child);
            }
            child = getNextSibling(child);
        }
        for (int i = 0; i < servlets.size(); i++) {
            topElement.removeChild((Node) servlets.elementAt(i));
        }
        resetInsertPoint();
    }

    protected void removeAllRoles() {
        resetInsertPoint();
        Node child = locateInsertPoint(SECURITYROLE_TAG, true);
        Vector servlets = new Vector();
        while (child != null) {
            if ((!child.getNodeName().equals(SECURITYROLE_TAG)) || (child.getFirstChild() == null)) {
                break;
            }
            servlets.addElement(child);
            child = getNextSibling(child);
        }
        for (int i = 0; i < servlets.size(); i++) {
            topElement.removeChild((Node) servlets.elementAt(i));
        }
        resetInsertPoint();
    }

    /**
     * Adds the servlet mapping Element, replacing an identical mapping.
     * @return A reference to the added Element
     * @param aServletName
     * @param aUrlPattern
     */
    public Element addServletMappingElement(String aServletName, String aUrlPattern) {
        resetInsertPoint();
        // Only a mapping whose servlet name and url pattern both match is replaced. Other mappings
        // for the same servlet are kept.
        removeServletMapping(aServletName, aUrlPattern);
        locateInsertPoint(SERVLETMAPPING_TAG);

        // -- Create new MapEntry
        Element element = xmlDoc.createElement(SERVLETMAPPING_TAG);

        Element servletName = xmlDoc.createElement(SERVLETNAME_TAG);
        servletName.appendChild(xmlDoc.createTextNode(aServletName));
        element.appendChild(servletName);

        Element urlPattern = xmlDoc.createElement(URLPATTERN_TAG);
        urlPattern.appendChild(xmlDoc.createTextNode(aUrlPattern));
        element.appendChild(urlPattern);

        insert(element);

        return element;
    }

    /**
     * Removes only the servlet mappings matching both the servlet name
     * and the url pattern.
     */
    protected void removeServletMapping(String aServletName, String aUrlPattern) {
        resetInsertPoint();
        // Collect the matching mappings first, then remove them from the DOM
        Node child = locateInsertPoint(SERVLETMAPPING_TAG, true);
        Vector mappings = new Vector();
        while (child != null) {
            if ((!child.getNodeName().equals(SERVLETMAPPING_TAG)) || (child.getFirstChild() == null)) {
                break;
            }
            String servletname = getNodeValue(child, SERVLETNAME_TAG);
            String pattern = getNodeValue(child, URLPATTERN_TAG);

            if (servletname.equalsIgnoreCase(aServletName) && aUrlPattern.equalsIgnoreCase(pattern)) {
                mappings.addElement(child);
            }
            child = getNextSibling(child);
        }
        for (int i = 0; i < mappings.size(); i++) {
            topElement.removeChild((Node) mappings.elementAt(i));
        }
        resetInsertPoint();
    }

    public void removeAllServletMapping(String aServletName) {
        resetInsertPoint();

        // Unlike removeServletMapping, this walk does not stop at an empty mapping element.
        Node child = locateInsertPoint(SERVLETMAPPING_TAG, true);
        Vector mappings = new Vector();
        while (child != null) {
            if (!child.getNodeName().equals(SERVLETMAPPING_TAG)) {
                break;
            }

            String servletname = getNodeValue(child, SERVLETNAME_TAG);
            if (servletname.equalsIgnoreCase(aServletName)) {
                mappings.addElement(child);
            }
            child = getNextSibling(child);
        }
        for (int i = 0; i < mappings.size(); i++) {
            topElement.removeChild((Node) mappings.elementAt(i));
        }
        resetInsertPoint();
    }

    public synchronized int getSessionTimeout() {
        if (sessionTimeOut != -1) {
            return sessionTimeOut;
        }

        // The session timeout read from the file is not cached. Each call reads the DOM again.
        Element element = locateInsertPoint(SESSIONCONFIG_TAG, true);

        if (element == null) {
            return -1;
        }

        String nodeValue = getNodeValue(element, SESSIONTIMEOUT_TAG);

        if ((nodeValue == null) || (nodeValue.length() == 0)) {
            return -1;
        } else {
            // A non-numeric value makes parseInt throw NumberFormatException.
            return Integer.parseInt(nodeValue);
        }
    }

    public void setSessionTimeout(int sessionTimeOut) {
        resetInsertPoint();

        Node node = locateInsertPoint(SESSIONCONFIG_TAG, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(SESSIONCONFIG_TAG)) {
                node = null;
            }
        }
        if (node == null) {
            Node newNode = xmlDoc.createElement(SESSIONCONFIG_TAG);
            Node node2 = xmlDoc.createElement(SESSIONTIMEOUT_TAG);
            node2.appendChild(xmlDoc.createTextNode(new Integer(sessionTimeOut).toString()));
            newNode.appendChild(node2);
            // -- Insert the new element into the remainder of the node list --
            insert(newNode);
        } else {
            // An existing session-config is updated in place. Its other children are left
            // untouched.
            Node firstChild = getChildNode(node, SESSIONTIMEOUT_TAG);
            if (firstChild == null) {

                Node newNode = xmlDoc.createElement(SESSIONTIMEOUT_TAG);
                newNode.appendChild(xmlDoc.createTextNode(new Integer(sessionTimeOut).toString()));
                node.appendChild(newNode);
            } else {
                Node sessionNode = firstChild.getFirstChild();
                if (sessionNode == null) {
                    firstChild.appendChild(xmlDoc.createTextNode(new Integer(sessionTimeOut).toString()));
                } else {
                    sessionNode.setNodeValue(new Integer(sessionTimeOut).toString());
                }
            }
        }

        this.sessionTimeOut = sessionTimeOut;
    }

    /*
    <!-- The welcome-file-list contains an ordered list of welcome files
         elements.-->
         <!-- At all times the container must try the welcome files in the
         order in which they appear in the list. -->

    <!ELEMENT welcome-file-list (welcome-file+)>

    <!-- The welcome-file element contains a partial URI for a welcome file;
         for example, "/examples/ui"> -->

    <!ELEMENT welcome-file (#PCDATA)>
    */

    public synchronized String[] getWelcomeFileList() {
        if (welcomeFileList != null) {
            return welcomeFileList;
        }

        Element element = locateInsertPoint(WELCOMEFILELIST_TAG, true);

        // A missing list is cached as an empty array, so later calls return an empty array, not
        // null.
        if (element == null) {
            welcomeFileList = new String[0];
            return welcomeFileList;
        }

        Node node = getChildNode(element, WELCOMEFILE_TAG);
        ArrayList list = new ArrayList();

        // The walk goes through getNextSibling from the first welcome-file element and adds the
        // text of every sibling it returns.
        while (node != null) {
            list.add(getTextValue(node));
            node = getNextSibling(node);
        }

        welcomeFileList = (String[]) list.toArray(new String[list.size()]);
        return welcomeFileList;
    }

    public void setWelcomeFileList(String[] aStr) {
        resetInsertPoint();

        // Just remove the existing welcome files if there were any
        // and create a new entry
        removeWelcomeFileList();
        if (aStr == null || aStr.length == 0) {
            return;
        }

        Node node = null;
        String tagName = WELCOMEFILELIST_TAG;

        node = locateInsertPoint(tagName, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(tagName)) {
                node = null;
            } else {
                removeWelcomeFileList();
                node = null;
            }
        }

        node = xmlDoc.createElement(tagName);
        for (int i = 0; i < aStr.length; i++) {
            // Creates a welcome file entry with the file as its text value
            // and appends it to the list.
            Node newNode = xmlDoc.createElement(WELCOMEFILE_TAG);
            newNode.appendChild(xmlDoc.createTextNode(aStr[i]));
            node.appendChild(newNode);
        }
        // -- Insert the new element into the remainder of the node list --
        insert(node);

        // The caller's array is kept, not copied.
        welcomeFileList = aStr;
    }

    /*
    Removes the welcome-file-list elements and clears the cached list.
    */

    protected void removeWelcomeFileList() {
        resetInsertPoint();
        NodeList nodes = topElement.getElementsByTagName(WELCOMEFILELIST_TAG);

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            topElement.removeChild(node);
        }

        welcomeFileList = null;

        // -- Reset Position --
        resetInsertPoint();
    }

    /*
    <!-- The context-param element contains the declaration of a web
         application's servlet context initialization parameters. -->

    <!ELEMENT context-param (param-name, param-value, description?)>

    <!-- The param-name element contains the name of a parameter. This name must
         be unique in the web application. -->

    <!ELEMENT param-name (#PCDATA)>

    <!-- The param-value element contains the value of a parameter. -->

    <!ELEMENT param-value (#PCDATA)>
    */

    private Element createContextParam(String aName, String aValue) {
        return createParam(CONTEXTPARAM_TAG, aName, aValue);
    }

    /*
    <!-- The init-param element contains a name/value pair as an initialization
         param of the servlet -->

    <!ELEMENT init-param (param-name, param-value, description?)>
    */

    private Element createInitParam(String aName, String aValue) {
        return createParam(INITPARAM_TAG, aName, aValue);
    }

    private Element createParam(String aTagName, String aName, String aValue) {
        Element element = xmlDoc.createElement(aTagName);

        Element name = xmlDoc.createElement(PARAMNAME_TAG);
        name.appendChild(xmlDoc.createTextNode(aName));
        element.appendChild(name);

        Element value = xmlDoc.createElement(PARAMVALUE_TAG);

        // Single-line values are stored as plain text; multi-line values go into CDATA
        if ((aValue.indexOf('\r') == -1) && (aValue.indexOf('\n') == -1)) {
            value.appendChild(xmlDoc.createTextNode(aValue));
        } else {
            // Windows line breaks become "\n" inside the CDATA section. A lone "\r" is kept as it
            // is.
            aValue = TextFormat.replace(aValue, "\r\n", "\n");
            value.appendChild(xmlDoc.createCDATASection(aValue));
        }

        element.appendChild(value);

        return element;
    }

    private void removeAllContextParameters() {
        resetInsertPoint();
        Node child = locateInsertPoint(CONTEXTPARAM_TAG);
        Vector contexts = new Vector();
        while (child != null) {
            if (!child.getNodeName().equals(CONTEXTPARAM_TAG)) {
                break;
            }
            contexts.addElement(child);
            child = getNextSibling(child);
        }
        for (int i = 0; i < contexts.size(); i++) {
            topElement.removeChild((Node) contexts.elementAt(i));
        }

        // clear the in-memory map of context parms
        this.contextParams = null;

        // -- Reset insertion point
        resetInsertPoint();
    }

    private Element setIconElement(String aSmallIcon, String aLargeIcon) {
        Element element = locateInsertPoint(ICON_TAG, true);

        // If one of them is null, then neither should be set.
        if (aSmallIcon == null || aLargeIcon == null) {
            // Remove icon element
            if (element != null) {
                if (element.getNodeName().equalsIgnoreCase(ICON_TAG)) {
                    topElement.removeChild(element);
                }
            }
            smallIcon = aSmallIcon;
            largeIcon = aLargeIcon;
            return null;
        }

        if (element == null || !element.getTagName().equals(ICON_TAG)) {
            element = xmlDoc.createElement(ICON_TAG);
            insert(element);
        } else {
            // create new node, since the old one could have old data.
            Element newElement = xmlDoc.createElement(ICON_TAG);
            element.getParentNode().replaceChild(newElement, element);
            element = newElement;
        }

        Element child = xmlDoc.createElement(SMALLICON_TAG);
        Element child2 = xmlDoc.createElement(LARGEICON_TAG);
        element.appendChild(child);
        element.appendChild(child2);

        child.appendChild(xmlDoc.createTextNode(aSmallIcon));
        child2.appendChild(xmlDoc.createTextNode(aLargeIcon));

        smallIcon = aSmallIcon;
        largeIcon = aLargeIcon;

        return element;
    }

    // --  Add a login-config entry

    public void addLoginConfigElement() {
        // The realm defaults to the server instance name and the auth method to "BASIC".
        addLoginConfigElement(Server.getServer().getInstanceName(), "basic ".trim().toUpperCase(Locale.ENGLISH));
    }

    public void addLoginConfigElement(String realm, String authMethod) {
        resetInsertPoint();
        Node node = locateInsertPoint(LOGINCONFIG_TAG, true);

        // An existing login-config is left unchanged. Nothing is added or updated when one already
        // exists.
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(LOGINCONFIG_TAG)) {
                node = null;
            }
        }

        if (node == null) {
            Node node1 = xmlDoc.createElement(LOGINCONFIG_TAG);
            Node node2 = xmlDoc.createElement(REALMNAME_TAG);
            node2.appendChild(xmlDoc.createTextNode(realm));
            Node node4 = xmlDoc.createElement(AUTHMETHOD_TAG);
            node4.appendChild(xmlDoc.createTextNode(authMethod));
            // auth-method is appended before realm-name, following the order the login-config
            // element expects.
            node1.appendChild(node4);
            node1.appendChild(node2);

            // -- Insert the new element into the remainder of the node list --
            insert(node1);
        }
    }

    public String getAuthorizationMethod() {
        resetInsertPoint();
        Element e = locateInsertPoint(LOGINCONFIG_TAG);

        if (e == null) {
            return null;
        }

        return getNodeValue(e, AUTHMETHOD_TAG);
    }

    public String getSecurityRealm() {
        resetInsertPoint();
        Element e = locateInsertPoint(LOGINCONFIG_TAG);

        if (e == null) {
            return null;
        }
        return getNodeValue(e, REALMNAME_TAG);
    }

    public synchronized String[] getSecurityRoles() {
        if (securityRoles != null) {
            return securityRoles;
        }
        resetInsertPoint();

        String tagName = SECURITYCONSTRAINT_TAG;

        Node node = locateInsertPoint(tagName, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(tagName)) {
                node = null;
            }
        }

        if (node == null) {
            return new String[0];
        }

        // Get "auth-constraint" element
        NodeList nodeList = ((Element) node).getElementsByTagName("auth-constraint");
        if (nodeList.getLength() == 0) {
            return new String[0];
        }

        // Get "role-name" elements array
        nodeList = ((Element) nodeList.item(0)).getElementsByTagName(ROLENAME_TAG);
        if (nodeList.getLength() == 0) {
            return new String[0];
        }

        String[] result = new String[nodeList.getLength()];
        for (int i = 0; i < result.length; i++) {
            Node firstChild = nodeList.item(i).getFirstChild();
            if (firstChild != null) {
                result[i] = firstChild.getNodeValue();
            } else {
                // A role-name element with no text yields an empty string, so the array length
                // still equals the number of role-name elements.
                result[i] = "";
            }
        }
        resetInsertPoint();

        // An empty result is not cached. Only a non-empty result is cached.
        securityRoles = result;
        return result;
    }

    private Element createRole(String roleName) {
        resetInsertPoint();
        // Removing roles with the same name first keeps each role name unique among the
        // security-role elements.
        removeRoleElement(roleName);

        locateInsertPoint(SECURITYROLE_TAG, false);
        Element secRole = xmlDoc.createElement(SECURITYROLE_TAG);

        Element eRole = xmlDoc.createElement(ROLENAME_TAG);
        eRole.appendChild(xmlDoc.createTextNode(roleName));
        secRole.appendChild(eRole);
        insert(secRole);

        return secRole;
    }

    /*
        Replaces the security constraint and all security roles with a
        constraint on "/*" for the given roles, and a security-role per role.
    */

    public void setSecurityRoles(String[] roles) {
        resetInsertPoint();

        this.removeAllRoles();
        String tagName = SECURITYCONSTRAINT_TAG;

        Node node = locateInsertPoint(tagName, true);
        if (node != null) {
            if (!node.getNodeName().equalsIgnoreCase(tagName)) {
                node = null;
            }
        }
        if (node != null) {
            topElement.removeChild(node);
            this.resetInsertPoint();
            node = this.locateInsertPoint(tagName, true);
        }

        Node node1 = xmlDoc.createElement(tagName);
        Node node2 = xmlDoc.createElement("web-resource-collection");
        Node node3 = xmlDoc.createElement("web-resource-name");
        node3.appendChild(xmlDoc.createTextNode("all"));
        Node node5 = xmlDoc.createElement(URLPATTERN_TAG);
        node5.appendChild(xmlDoc.createTextNode("/*"));
        node2.appendChild(node5);
        // insertBefore places web-resource-name ahead of url-pattern inside
        // web-resource-collection.
        node2.insertBefore(node3, node5);

        Node node9 = xmlDoc.createElement("auth-constraint");
        for (int i = 0; i < roles.length; i++) {
            Node node10 = xmlDoc.createElement(ROLENAME_TAG);
            node10.appendChild(xmlDoc.createTextNode(roles[i]));
            node9.appendChild(node10);
        }

        node1.appendChild(node9);
        // insertBefore places web-resource-collection ahead of auth-constraint inside
        // security-constraint.
        node1.insertBefore(node2, node9);
        insert(node1); // inserts node into the document

        securityRoles = roles;
        
        this.resetInsertPoint();
        for (int i = 0; i < roles.length; i++) {
            // One security-role is created for each role name given, and createRole removes any
            // duplicate name first.
            createRole(roles[i]);
        }
    }

    public boolean servletExists(String aServletName) {
        resetInsertPoint();
        boolean exists = false;

        Node child = locateInsertPoint(SERVLET_TAG, true);
        while (child != null) {
            // If there are no children then there are no servlets
            if ((!child.getNodeName().equals(SERVLET_TAG)) || (child.getFirstChild() == null)) {
                break;
            }
            if (getNodeValue(child, SERVLETNAME_TAG).equalsIgnoreCase(aServletName)) {
                exists = true;
                break;
            }
            child = getNextSibling(child);
        }

        resetInsertPoint();
        return exists;
    }

    public boolean servletMappingExists(String aUrlPattern) {
        resetInsertPoint();
        boolean exists = false;

        Node child = locateInsertPoint(SERVLETMAPPING_TAG, true);
        while (child != null) {
            if (!child.getNodeName().equals(SERVLETMAPPING_TAG)) {
                break;
            }
            // The url pattern is compared case-sensitively, while removeServletMapping compares it
            // ignoring case.
            if (getNodeValue(child, URLPATTERN_TAG).equals(aUrlPattern)) {
                exists = true;
                break;
            }
            child = getNextSibling(child);
        }

        resetInsertPoint();
        return exists;
    }

    public boolean taglibExists(String aUri) {
        resetInsertPoint();
        boolean exists = false;

        Node child = locateInsertPoint(TAGLIB_TAG, true);
        while (child != null) {
            // The walk stops at the first element that is not a taglib.
            if (!child.getNodeName().equals(TAGLIB_TAG)) {
                break;
            }
            if (getNodeValue(child, TAGLIBURI_TAG).equals(aUri)) {
                exists = true;
                break;
            }
            child = getNextSibling(child);
        }

        resetInsertPoint();
        return exists;
    }

    /**
     * Serialize this DOM node tree to a File.
     *
     * @param file the File to be written to.
     * @throws IOException for all IO errors.
     */
    public void write(File file) throws IOException {
        // A 2.3 file keeps its 2.3 DTD and a 2.4 file its schema, with no DOCTYPE. For a 2.2 file
        // the 2.2 system id is written, and no public id is passed.
        String doctypeString = DTD2_2_STRING;
        
        if (servletAPI.equals(SERVLET_SPEC_2_3)) {
            doctypeString = DTD2_3_STRING;
        } else if (servletAPI.equals(SERVLET_SPEC_2_4)) {
            doctypeString = null;
        }

        super.write(file, doctypeString, null);
    }

    private void writeInitial(File file, String servletSpec) throws IOException {
        // Any spec string other than "2.2", compared ignoring case, produces a 2.3 DOCTYPE.
        if (servletSpec.equalsIgnoreCase(SERVLET_SPEC_2_2)) {
            super.write(file, DTD2_2_STRING, DTD2_2_QUALIFIED_NAME);
        } else {
            super.write(file, DTD2_3_STRING, DTD2_3_QUALIFIED_NAME);
        }
    }

    public static void writeInitialFile(File file, String servletSpec) throws IOException {
        WebXmlHelper helper = new WebXmlHelper();
        helper.writeInitial(file, servletSpec);
    }
    
    public String getServletSpec() {
        return servletAPI;
    }
}
