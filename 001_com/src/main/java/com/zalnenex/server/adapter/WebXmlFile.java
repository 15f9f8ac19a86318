package com.zalnenex.server.adapter;

import com.zalnenex.util.ServerRuntimeException;
import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Model of a WEB.XML file.
 * The XML <b>must</b> conform to a Web Application Deployment Descriptor
 */
public class WebXmlFile {

	private static final String FILE_ENCODING = "UTF-8";

	private static final String ICON_TAG = "icon";
	private static final String SMALL_ICON_TAG = "small-icon";
	private static final String LARGE_ICON_TAG = "large-icon";
	private static final String DISPLAY_NAME_TAG = "display-name";
	private static final String DESCRIPTION_TAG = "description";

	private static final String CONTEXT_PARAM_TAG = "context-param";
	private static final String PARAM_NAME_TAG = "param-name";
	private static final String PARAM_VALUE_TAG = "param-value";

	private static final String SERVLET_TAG = "servlet";
	private static final String SERVLET_NAME_TAG = "servlet-name";
	private static final String SERVLET_CLASS_TAG = "servlet-class";
	private static final String SERVLET_MAPPING_TAG = "servlet-mapping";
	private static final String URL_PATTERN_TAG = "url-pattern";

	private static final String SESSION_CONFIG_TAG = "session-config";
	private static final String SESSION_TIMEOUT_TAG = "session-timeout";
	
	private static final String WELCOME_FILE_LIST_TAG = "welcome-file-list";
	private static final String WELCOME_FILE_TAG = "welcome-file";
	
	private static final String JSP_CONFIG_TAG = "jsp-config";
	protected static final String TAGLIB_TAG = "taglib";
	protected static final String TAGLIB_URI_TAG = "taglib-uri";
	protected static final String TAGLIB_LOCATION_TAG = "taglib-location";

	private static final String SECURITY_CONSTRAINT_TAG = "security-constraint";	
	private static final String LOGIN_CONFIG_TAG = "login-config";
	private static final String AUTH_METHOD_TAG = "auth-method";
	private static final String REALM_NAME_TAG = "realm-name";
	private static final String SECURITY_ROLE_TAG = "security-role";
	private static final String ROLE_NAME_TAG = "role-name";

	/** The full, ordered list of top-level tags that can appear in a WEB-APP tag of
	 * a 2.4 deployment descriptor */
	private static final String[] TOP_LEVEL_TAGS = new String[] {
		"icon", "display-name", "description", "distributable", "context-param",
		"filter", "filter-mapping", "listener", "servlet", "servlet-mapping",
		"session-config", "mime-mapping", "welcome-file-list", "error-page",
		"jsp-config", "taglib", "resource-env-ref", "resource-ref",
		"security-constraint", "login-config", "security-role", "env-entry",
		"ejb-ref", "ejb-local-ref"
	}; 

	/** The full, ordered list of tags that can appear in an ICON tag of
	 * a 2.4 deployment descriptor */
	private static final String[] ICON_TAGS = new String[] {
		"small-icon", "large-icon"
	}; 

	private final String[] EMPTY_STRING_ARRAY = new String[0];
	
	
	//
	//	Instance variables

	/** The file backing this instance, if any */
	private File webXmlFile;
	
	/** The servlet spec level of this file */
	private String servletSpec;
	
	/** The underlying DOM document */
	private Document document;

	

	/** Creates a new, empty web.xml file of the specified version */
	public static WebXmlFile newInstance(String servletSpec) throws WASAdapterException {
		WebXmlFile instance = createInstance(servletSpec);
		instance.document = instance.createNewDocument();
		return instance;
		
	}
	
	/** Creates an instance from an existing file */
	public static WebXmlFile newInstance(File webXmlFile) throws WASAdapterException {
		Document document = parseDocument(webXmlFile);
		// The spec read from the document decides which class manages it, so a 2.3 file gets the
		// DTD subclass.
		WebXmlFile instance = createInstance(determineServletSpec(document));
		instance.document = document;
		instance.webXmlFile = webXmlFile;
		return instance;
		
	}

	/**
	 * Creates the correct subclass of this class to manage an XML document of the
	 * specified spec.
	 */
	private static WebXmlFile createInstance(String servletSpec) {
		// Versions below 2.4 use the DTD subclass and 2.4 or above use this class; a spec that
		// does not parse as a float throws NumberFormatException.
		if (!is24OrAbove(servletSpec)) {
			return new DTDWebXmlFile(servletSpec);
		} else {
			return new WebXmlFile(servletSpec);
		}
	}

	protected WebXmlFile(String version) {
		this.servletSpec = version;
	}
	
	/** Parses the web.xml file into a Document */
	private static synchronized Document parseDocument(File webXmlFile) throws WASAdapterException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			// External DTDs are resolved through the catalog resolver rather than fetched
			// directly.
			builder.setEntityResolver(new ParserFactory.CatalogEntityResolver());
			return builder.parse(webXmlFile);
		} catch (Exception e) {
			// Any parse or configuration failure, including a missing file, is wrapped with the
			// same error code.
			throw new WASAdapterException(20009, null, e);
		}
	}

	/** Attempts to determine the servlet spec based on the document */
	private static String determineServletSpec(Document document) {
		// Look for the version attribute
		String version = document.getDocumentElement().getAttribute("version");
		// getAttribute returns an empty string when the attribute is missing, so the length check
		// sends DTD-based files to the DTD detection.
		if (version != null && version.length() > 0)
			return version;
		
		return DTDWebXmlFile.determineServletSpec(document);
	}

	/** Determines whether the passed spec follows 2.4 or higher */
	private static boolean is24OrAbove(String servletSpec) {
		float version = Float.parseFloat(servletSpec);
		return (version >= 2.4f);
	}

	/**
	 * Creates a new, empty file at the specified location
	 */
	public void createNewFile(File file) throws IOException, WASAdapterException {
		document = createNewDocument();
		write(file);
	}
	
	/**
	 * Converts this web.xml file to the specified spec, returning a
	 * new instance. The new file is in-memory only, so that changes to
	 * it are not persisted to disk until {@link WebXmlFile#write(File)}
	 * is called.
	 *  
	 * @param toSpec The desired target spec. E.g., "2.4"
	 * @throws WASAdapterException thrown if toSpec is not higher than the spec of this instance
	 */
	public WebXmlFile convertToServletSpec(String toSpec) throws WASAdapterException {
		// Versions are compared as numbers, so "2.3" to "2.4" is allowed, while equal or lower
		// targets are refused.
		if (Double.parseDouble(getServletSpec()) >= Double.parseDouble(toSpec))
			throw new WASAdapterException(20010);
		
		// Create an empty web.xml file at the new version
		WebXmlFile newFile = newInstance(toSpec);

		// Clone the existing tags as children of the new file
		Element docElement = newFile.getDocumentElement();
		cloneChildren(getDocumentElement(), docElement);
		
		// If we're upconverting, move description's and taglib's to their new location
		if (!is24OrAbove(getServletSpec()) && is24OrAbove(toSpec)) {
			// The description and taglib moves run on the new tree after cloning, so the source
			// document is left as it was.
			moveDescriptionTags(docElement);
			moveTagLibTags(docElement);
		}
		
		return newFile;
	}

	/**
	 * Creates a new, empty XML Document.
	 */
	private Document createNewDocument() throws WASAdapterException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.newDocument();
			document.appendChild(document.createElement("web-app"));
			
			return document;
		} catch (ParserConfigurationException e) {
			throw new WASAdapterException(e);
		}
	}

	/**
	 * Writes the XML file to the specified location.
	 * @param file A valid File identifying the file to write
	 */
	public void write(File file) throws IOException {
		// configureXmlDocument changes the root attributes before serializing, so every write also
		// updates the in-memory document.
		OutputFormat format = new OutputFormat(document);
		configureXmlDocument(format);
		format.setIndenting(true);
		format.setLineSeparator(System.getProperty("line.separator"));
		Writer writer = null;
		try {
			// If OutputStreamWriter construction fails, writer stays null and the raw stream is
			// not closed by the finally block.
			FileOutputStream out = new FileOutputStream(file);
			writer = new OutputStreamWriter(out, FILE_ENCODING);
			XMLSerializer serializer = new XMLSerializer(writer, format);
			serializer.serialize(getDocument());
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Configures the document to point to the appropriate schema for the specified
	 * servlet spec. Override this method for different defaults
	 */
	protected void configureXmlDocument(OutputFormat format) {
		Element docElement = document.getDocumentElement();
		// The xmlns attributes are written as plain attributes; elements created earlier keep no
		// namespace in the DOM, and only the serialized output gains the default namespace.
		docElement.setAttribute("version", servletSpec);
		docElement.setAttribute("xmlns", "http://java.sun.com/xml/ns/j2ee");
		docElement.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		docElement.setAttribute("xsi:schemaLocation", "http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd");
	}


	/** 
	 * Persists the web.xml file to the same location that it was created from,
	 * or opened from.
	 */
	public void save() throws IOException {
		// Instances built from a spec string have no backing file until a File is given, so save
		// needs write(File) or the file constructor first.
		if (webXmlFile == null) throw new IllegalStateException("WebXmlFile property was not set");
		write(webXmlFile);
	}

	
	//
	//	Property methods
	
	/** Returns the Document instance underlying this WebXmlFile instance */
	private Document getDocument() {
		// document is set lazily so callers never see null; a configuration failure becomes an
		// unchecked exception.
		if (document == null) {
			try {
				document = createNewDocument();
			} catch (WASAdapterException e) {
				throw new ServerRuntimeException(e);
			}
		}
		
		return document;
	}

	/** Returns the top-level node of the DOM document (i.e., WEB-APP) */
	private Element getDocumentElement() {
		return getDocument().getDocumentElement();
	}
	
	/** Returns the file backing this instance, if any. May return null */
	public File getWebXmlFile() {
		return webXmlFile;
	}
	

	/** Returns the servlet spec to which this instance is set */
	public String getServletSpec() {
		return servletSpec;
	}

	
	//
	//	Implementation methods 
	
	public void setDisplayName(String displayName) {
		setTextValue(getDocumentElement(), DISPLAY_NAME_TAG, displayName);
	}

	public String getDisplayName() {
		return getTextValue(getDocumentElement(), DISPLAY_NAME_TAG);
	}

	public void setDescription(String displayName) {
		setTextValue(getDocumentElement(), DESCRIPTION_TAG, displayName);
	}

	public String getDescription() {
		return getTextValue(getDocumentElement(), DESCRIPTION_TAG);
	}

	public String getSmallIcon() {
		return getNestedValue(ICON_TAG, SMALL_ICON_TAG);
	}

	public void setSmallIcon(String name) {
		setNestedValue(ICON_TAG, SMALL_ICON_TAG, name, ICON_TAGS);
	}

	public String getLargeIcon() {
		return getNestedValue(ICON_TAG, LARGE_ICON_TAG);
	}

	public void setLargeIcon(String name) {
		setNestedValue(ICON_TAG, LARGE_ICON_TAG, name, ICON_TAGS);
	}

	public String[] getWelcomeFiles() {
		return getNestedValues(WELCOME_FILE_LIST_TAG, WELCOME_FILE_TAG);
	}

	public void setWelcomeFiles(String[] names) {
		setNestedValues(WELCOME_FILE_LIST_TAG, WELCOME_FILE_TAG, names);
	}

	public int getSessionTimeout() {
		String result = getNestedValue(SESSION_CONFIG_TAG, SESSION_TIMEOUT_TAG);
		// -1 stands for no session-timeout element; text that is not an integer throws
		// NumberFormatException.
		if (result != null) {
			return Integer.parseInt(result);
		}
		return -1;
	}

	public void setSessionTimeout(int minutes) {
		// An empty ordering means that when session-config exists but lacks session-timeout, the
		// new element is appended at the end.
		setNestedValue(SESSION_CONFIG_TAG, SESSION_TIMEOUT_TAG, String.valueOf(minutes), EMPTY_STRING_ARRAY);
	}

	public void addContextParameter(String name, String value) {
		addNameValuePair(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, name, PARAM_VALUE_TAG, value);
	}

	public String getContextParameter(String name) {
		return getNameValuePairValue(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, name, PARAM_VALUE_TAG);
	}

	public Map getContextParameters() {
		return getNameValuePairValues(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, PARAM_VALUE_TAG);
	}

	public String[] getContextParameterNames() {
		return getNameValuePairNames(CONTEXT_PARAM_TAG, PARAM_NAME_TAG);
	}

	public void addServlet(String name, String spec) {
		addNameValuePair(SERVLET_TAG, SERVLET_NAME_TAG, name, SERVLET_CLASS_TAG, spec);
	}

	public String getServlet(String name) {
		return getNameValuePairValue(SERVLET_TAG, SERVLET_NAME_TAG, name, SERVLET_CLASS_TAG);
	}

	public String[] getServletNames() {
		return getNameValuePairNames(SERVLET_TAG, SERVLET_NAME_TAG);
	}

	public void removeServlet(String name) {
		// Mappings are removed along with the servlet so no url-pattern points at a missing
		// servlet; only the first servlet match is removed, but every matching mapping goes.
		removeNameValuePair(SERVLET_TAG, SERVLET_NAME_TAG, name);
		String mappingXpath = SERVLET_MAPPING_TAG + "[" + SERVLET_NAME_TAG + "=\"" + name + "\"]";
		while (getNode(getDocumentElement(), mappingXpath) != null) {
			removeNameValuePair(SERVLET_MAPPING_TAG, SERVLET_NAME_TAG, name);
		}
	}

	public void addServletMapping(String name, String pattern) {
		addNameValuePair(SERVLET_MAPPING_TAG, SERVLET_NAME_TAG, name, URL_PATTERN_TAG, pattern);
	}

	public String getServletMapping(String name) {
		return getNameValuePairValue(SERVLET_MAPPING_TAG, SERVLET_NAME_TAG, name, URL_PATTERN_TAG);
	}

	public String getMappedServlet(String pattern) {
		return getNameValuePairValue(SERVLET_MAPPING_TAG, URL_PATTERN_TAG, pattern, SERVLET_NAME_TAG);
	}

	public String[] getServletMappings() {
		return getNameValuePairNames(SERVLET_MAPPING_TAG, SERVLET_NAME_TAG);
	}

	public void addTagLibrary(String uri, String location) {
		Element jspConfig = getJSPConfigTag(); 
		addNameValuePair(jspConfig, TAGLIB_TAG, TAGLIB_URI_TAG, uri, TAGLIB_LOCATION_TAG, location);
	}

	public String getTagLibrary(String uri) {
		Element element = (Element)getNode(getDocumentElement(), JSP_CONFIG_TAG);
		if (element == null) return null;

		return getNameValuePairValue(element, TAGLIB_TAG, TAGLIB_URI_TAG, uri, TAGLIB_LOCATION_TAG);
	}
	
	public void removeTagLibrary(String uri) {
		Element element = (Element)getNode(getDocumentElement(), JSP_CONFIG_TAG);
		if (element == null) return;

		removeNameValuePair(element, TAGLIB_TAG, TAGLIB_URI_TAG, uri);

		// If we removed the last tag library, remove the JSP-CONFIG element
		if (!element.hasChildNodes()) {
			element.getParentNode().removeChild(element);
		}
	}

	public String[] getTagLibraries() {
		Element element = (Element)getNode(getDocumentElement(), JSP_CONFIG_TAG);
		if (element == null) return new String[0];

		return getNameValuePairNames(element, TAGLIB_TAG, TAGLIB_URI_TAG);
	}
	
	public void setLoginConfig(String authMethod, String realmName) {
		// Only one login-config is kept; both values are overwritten in place if it already
		// exists.
		replaceNameValuePair(LOGIN_CONFIG_TAG, AUTH_METHOD_TAG, authMethod, REALM_NAME_TAG, realmName);
	}

	public String getLoginConfig(String realmName) {
		// The lookup keys on the realm name and returns the auth method.
		return getNameValuePairValue(LOGIN_CONFIG_TAG, REALM_NAME_TAG, realmName, AUTH_METHOD_TAG);
	}

	public String[] getSecurityRoles() {
		return getNameValuePairNames(SECURITY_ROLE_TAG, ROLE_NAME_TAG);
	}
	
	public void addSecurityRole(String roleName) {
		addNestedValue(SECURITY_ROLE_TAG, ROLE_NAME_TAG, roleName);
	}
	
	public boolean hasSecurityConstraint() {
		return getNode(getDocumentElement(), SECURITY_CONSTRAINT_TAG) != null;
	}
	
	public void setSecurityConstraint(String name, String pattern, String[] roles) {
		Node node = getNode(getDocumentElement(), SECURITY_CONSTRAINT_TAG);
		// An existing security-constraint is left unchanged, and the call does nothing.
		if (node != null) return;

		Document document = getDocument();
		Element securityConstraint = document.createElement(SECURITY_CONSTRAINT_TAG);
		Element webResourceCollection = document.createElement("web-resource-collection");
		webResourceCollection.appendChild(createTextElement("web-resource-name",name));
		webResourceCollection.appendChild(createTextElement(URL_PATTERN_TAG,pattern));

		Element authConstraint = document.createElement("auth-constraint");
		// A null roles array throws NullPointerException, while an empty one gives an
		// auth-constraint with no roles.
		for (int i=0; i < roles.length; i++) {
			authConstraint.appendChild(createTextElement(ROLE_NAME_TAG, roles[i]));
		}
		
		securityConstraint.appendChild(webResourceCollection);
		securityConstraint.appendChild(authConstraint);
		InsertionPoint insertPoint = new InsertionPoint(getDocumentElement(), SECURITY_CONSTRAINT_TAG, TOP_LEVEL_TAGS);
		insertPoint.insert(securityConstraint);
	}

	/**
	 * Get the JSP Config tag, creating it if necessary
	 */
	private Element getJSPConfigTag() {
		Element jspConfig = (Element) getNode(getDocumentElement(), JSP_CONFIG_TAG);
		if (jspConfig == null) {
			jspConfig = getDocument().createElement(JSP_CONFIG_TAG);
			InsertionPoint insertPoint = new InsertionPoint(getDocumentElement(), JSP_CONFIG_TAG, TOP_LEVEL_TAGS);
			insertPoint.insert(jspConfig);
		}
		return jspConfig;
	}

	
	/**
	 * Creates a new XML element wrapping a text node
	 * @param tagName The tag name for the new element
	 * @param value The value for the text node
	 * @return A new XML element
	 */	
	private Element createTextElement(String tagName, String value) {
		Element element = document.createElement(tagName);
		element.appendChild(document.createTextNode(value));
		return element;
	}



	/** Returns the first text child of the node, or null if it has none */
	private Node getTextNode(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			if (child.getNodeType() == Node.TEXT_NODE)
				break;
			child = child.getNextSibling();
		}
		
		return child;
	}


	/**
	 * Uses XPath to retrieve a single node from the document, if any
	 * @param element The node from which an XPath query is run 
	 * @param xpath The XPath used to query
	 * @return A valid DOM Node matching the XPath
	 * @see org.apache.xpath.XPathAPI
	 */
	private Node getNode(Element element, String xpath) {
		try {
			return XPathAPI.selectSingleNode(element, xpath);
		} catch (TransformerException e) {
			throw new ServerRuntimeException(e);
		}
	}
	


	/**
	 * Sets the text node for a simple element within the document. This method assumes
	 * that there is only one such element
	 * 
	 * @param element The parent DOM element to contain the tag to modify
	 * @param tagName The tag name (e.g., "taglib") 
	 * @param textNodeValue The value to set
	 */
	private void setTextValue(Element element, String tagName, String textNodeValue) {
		Node node = getNode(element, tagName);
		Node textNode = null;
		// The value is trimmed before it is stored, and a null value throws NullPointerException.
		textNodeValue = textNodeValue.trim();
		
		if (node != null) {
			textNode = getTextNode(node);
		}
		// If the element exists, its first text node is updated; if it has no text node one is
		// appended; only when the element is missing is a new one inserted in spec order.
		if (textNode != null) {
			textNode.setNodeValue(textNodeValue);
		} else if (node != null) {
			node.appendChild(getDocument().createTextNode(textNodeValue));
		} else {
			// New elements are placed using the top-level order even when element is not the root;
			// for nested tags getTagPosition returns -1, so the search covers all top-level names.
			InsertionPoint insertPoint = new InsertionPoint(element, tagName, TOP_LEVEL_TAGS);
			insertPoint.insert(createTextElement(tagName, textNodeValue));
		}
	}

	/**
	 * Returns the text value of a simple, singleton tag found within the document
	 * @param element The element to use as the XPath descendant base, i.e. WEB-APP
	 * @param tagName The child tag to query
	 * @return The value, if any, contained within the text node 
	 */
	private String getTextValue(Element element, String tagName) {
		// Only the first text node is read, so a value broken by a comment or an entity comes back
		// partial.
		Node node = getNode(element, tagName + "/text()");
		return (node == null) ? null : node.getNodeValue();
	}



	/**
	 * Gets the value of the nested text element within a top-level tag 
	 * that allows one or zero children.
	 * 
	 * @param tagName The name of the top-level tag (e.g., "icon")
	 * @param nestedTagName The nested tag name (e.g., "small-icon")
	 * @return The value, if any, found within the text element
	 */
	private String getNestedValue(String tagName, String nestedTagName) {
		String xpath = tagName + "/" + nestedTagName;
		return getTextValue(getDocumentElement(), xpath);
	}

	private String[] getNestedValues(String tagName, String nestedTagName) {
		return getNameValuePairNames(tagName, nestedTagName);
	}

	/**
	 * Sets the value of the nested text element within a top-level tag 
	 * that allows one or zero children.
	 * 
	 * @param tagName The name of the top-level tag (e.g., "icon")
	 * @param nestedTagName The nested tag name (e.g., "small-icon")
	 * @param value The text value to set
	 */
	private void setNestedValue(String tagName, String nestedTagName, String value, String[] tagOrdering) {
		Document document = getDocument();
		Element parent = (Element)getNode(document.getDocumentElement(), tagName);
		if (parent == null) {
			parent = document.createElement(tagName);
			new InsertionPoint(getDocumentElement(), tagName, TOP_LEVEL_TAGS).insert(parent);
			// A new parent is inserted before its nested child is added, so the child needs no
			// ordering.
			parent.appendChild(createTextElement(nestedTagName, value));
		} else {
			new InsertionPoint(parent, nestedTagName, tagOrdering).setPointValue(value);
		}
	}
	
	/**
	 * Creates a new instance of a tag under the document root, of the form
	 * &lt;tag&gt;&lt;nested&gt;value&lt;/nested&gt;&lt;/tag&gt;.
	 * If such an element already exists, no operation is performed.
	 * 
	 * @param tagName The name of the top-level tag (e.g., "security-role")
	 * @param nestedTagName The nested tag name (e.g., "role-name") 
	 */
	private void addNestedValue(String tagName, String nestedTagName, String value) {
		// The value is placed between double quotes in the XPath, so a value with a double quote
		// breaks the query.
		String xpath = tagName + "[" + nestedTagName + "=\"" + value + "\"]";
		Element element = (Element)getNode(getDocumentElement(), xpath);
		
		// If a matching element already exists, leave the document unchanged
		if (element != null) {
			return; 
		}
		
		Element newElement = getDocument().createElement(tagName);
		newElement.appendChild(createTextElement(nestedTagName, value));

		InsertionPoint insertPoint = new InsertionPoint(getDocumentElement(), tagName, TOP_LEVEL_TAGS);
		insertPoint.insert(newElement);
	}

	/**
	 * Creates or replaces a series of nested text elements within a parent tag 
	 * that allows multiple children
	 * 
	 * @param tagName The name of the top-level tag (e.g., "welcome-file-list")
	 * @param nestedTagName The nested tag name (e.g., "welcome-file")
	 * @param values The text values to set
	 */
	private void setNestedValues(String tagName, String nestedTagName, String[] values) {
		Node node = getNode(getDocumentElement(), tagName);
		
		// An empty array removes the whole list element, since an empty list holds nothing to
		// keep.
		if (values.length == 0) {
			if (node != null) {
				node.getParentNode().removeChild(node);
			}
			return;
		} else if (node == null) {
			node = getDocument().createElement(tagName);
			InsertionPoint insertPoint = new InsertionPoint(getDocumentElement(), tagName, TOP_LEVEL_TAGS);
			insertPoint.insert(node);
		} else {
			Node child = null;
			// All existing children, including whitespace and comments, are cleared before the new
			// values go in.
			while ((child = node.getFirstChild()) != null) {
				node.removeChild(child);
			}
		}

		for (int i=0; i < values.length; i++) {
			Element child = createTextElement(nestedTagName, values[i]);
			node.appendChild(child);
		}
	}

	/**
	 * Adds a new name-value pair, or updates the value of an existing pair with the same name.
	 * For example, calling <code>addNameValuePair(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, "foo", PARAM_VALUE_TAG, bar)</code>
	 * will create the following element:
	 * <pre>
	 * &lt;context-param&gt;
	 *   &lt;param-name&gt;foo&lt;/param-name&gt;
	 *   &lt;param-value&gt;bar&lt;/param-value&gt;
	 * &lt;/context-param&gt;
	 * </pre>
	 * @param tagName The top-level tag to add, e.g., <code>context-param</code>
	 * @param nameTag The name tag, e.g., <code>param-name</code>
	 * @param nameValue The value of the name field (e.g., "foo")
	 * @param valueTag The value tag, e.g., <code>param-value</code>
	 * @param value The value, e.g., "bar" 
	 */
	protected void addNameValuePair(String tagName, String nameTag, String nameValue, String valueTag, String value) {
		addNameValuePair(getDocumentElement(), tagName, nameTag, nameValue, valueTag, value);
	}
	
	/**
	 * Functionally equivalent to addNameValuePair(String, String, String, String, String) except that
	 * it allows an explicit parent element to be passed
	 */
	private void addNameValuePair(Element parent, String tagName, String nameTag, String nameValue, String valueTag, String value) {
		// A name is matched by exact text, so an existing pair with that name has its value
		// replaced rather than being duplicated.
		String xpath = tagName + "[" + nameTag + "/text()=\"" + nameValue + "\"]"; 
		Element element = (Element)getNode(parent, xpath);
		if (element != null) {
			setTextValue(element, valueTag, value);
		} else {
			Element newElement = getDocument().createElement(tagName);
			newElement.appendChild(createTextElement(nameTag, nameValue));
			newElement.appendChild(createTextElement(valueTag, value));
			
			InsertionPoint insertPoint = new InsertionPoint(parent, tagName, TOP_LEVEL_TAGS);
			insertPoint.insert(newElement);
		}
	}

	/**
	 * Returns the matching value for a name-value pair contained within
	 * a top-level tag that is allowed more than one.
	 * For example, calling <code>getNameValuePairValue(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, "foo", PARAM_VALUE_TAG)</code>
	 * will look for the following tag
	 * <pre>
	 * &lt;context-param&gt;
	 *   &lt;param-name&gt;foo&lt;/param-name&gt;
	 *   &lt;param-value&gt;bar&lt;/param-value&gt;
	 * &lt;/context-param&gt;
	 * </pre>
	 * 
	 * @param tagName The top-level tag to search, e.g., <code>context-param</code>
	 * @param keyTag The tag that represents that name, e.g., <code>param-name</code>
	 * @param keyValue The value of the name field (e.g., "foo")
	 * @param valueTag The value tag, e.g., "param-value"
	 */
	protected String getNameValuePairValue(String tagName, String keyTag, String keyValue, String valueTag) {
		return getNameValuePairValue(getDocumentElement(), tagName, keyTag, keyValue, valueTag);
	}
	
	/**
	 * Functionally equivalent to getNameValuePairValue(String, String, String, String) except that
	 * a parent element can be explicitly passed
	 */
	protected String getNameValuePairValue(Element parent, String tagName, String keyTag, String keyValue, String valueTag) {
		// Only the first matching element is read; if a name repeats, later values are ignored.
		String xpath = tagName + "[" + keyTag + "/text()=\"" + keyValue + "\"]"; 
		Element element = (Element)getNode(parent, xpath);
		if (element == null) {
			return null;
		}
		return getTextValue(element, valueTag);
	}

	/**
	 * Returns the key name fields contained with a series of name-value pair top-level tags,
	 * e.g., all the servlet-names declared under servlet-mapping
	 * Using the following structure:
	 * <pre>
	 * &lt;servlet-mapping&gt;
	 * 		&lt;servlet-name&gt;foo&lt;/servlet-name&gt;
	 * 		&lt;url-pattern&gt;foo&lt;/url-pattern&gt;
	 * &lt;/servlet-mapping&gt;
	 * &lt;servlet-mapping&gt;
	 * 		&lt;servlet-name&gt;bar&lt;/servlet-name&gt;
	 * 		&lt;url-pattern&gt;bar&lt;/url-pattern&gt;
	 * &lt;/servlet-mapping&gt;
	 * </pre>
	 * Calling <code>getNameValuePairNames(SERVLET_MAPPING_TAG, SERVLET_NAME_TAG)</code>
	 * yields a String array with two entries: {foo, bar}
	 */
	protected String[] getNameValuePairNames(String tagName, String keyTag) {
		return getNameValuePairNames(getDocumentElement(), tagName, keyTag);
	}

	/**
	 * Functionally equivalent to {@link #getNameValuePairNames(String, String)}, except
	 * that a parent element can be explicitly specified.
	 */
	protected String[] getNameValuePairNames(Element parent, String tagName, String keyTag) {
		String xpath = tagName + "/" + keyTag + "/text()";
		try {
			NodeList nodes = XPathAPI.selectNodeList(parent, xpath);
			String[] result = new String[nodes.getLength()];
			for (int i=0; i < result.length; i++) {
				result[i] = nodes.item(i).getNodeValue();
			}
			
			return result;
		} catch (TransformerException e) {
			throw new ServerRuntimeException(e);
		}
	}


	/**
	 * Returns the map keys and values within a given tag 
	 * Using the following structure:
	 * <pre>
	 * &lt;context-param&gt;
	 * 		&lt;param-name&gt;foo&lt;/param-name&gt;
	 * 		&lt;param-value&gt;bar&lt;/param-value&gt;
	 * &lt;/context-param&gt;
	 * &lt;context-param&gt;
	 * 		&lt;param-name&gt;baz&lt;/param-name&gt;
	 * 		&lt;param-value&gt;whatever&lt;/param-value&gt;
	 * &lt;/context-param&gt;
	 * </pre>
	 * Calling <code>getNameValuePairValues(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, PARAM_VALUE_TAG)</code>
	 * yields a Map with two entries: {foo:bar, baz:whatever}
	 * @return A Map instance. May contain zero entries. Will not be null
	 */
	protected Map getNameValuePairValues(String tagName, String keyTag, String valueTag) {
		Map result = new HashMap();
		// getElementsByTagName searches all descendants, not only direct children of the root, and
		// a repeated key keeps the last value.
		NodeList pairs = getDocumentElement().getElementsByTagName(tagName);
		for (int i=0; i < pairs.getLength(); i++) {
			Element pair = (Element)pairs.item(i);
			String key = getTextValue(pair, keyTag);
			String value = getTextValue(pair, valueTag);
			// A pair with no key text is stored under a null key, which HashMap accepts.
			result.put(key, value);
		}
		
		return result;
	}

	/**
	 * Replaces an existing name-value pair, or adds a single name value-pair
	 * to the specified top-level tag.
	 * For example, calling <code>replaceNameValuePair(LOGIN_CONFIG_TAG, AUTH_METHOD_TAG, "BASIC", REALM_NAME_TAG, "Blox")</code>
	 * will set the following tags and values:
	 * <pre>
	 * &lt;login-config&gt;
	 *   &lt;auth-method&gt;BASIC&lt;/auth-method&gt;
	 *   &lt;realm-name&gt;Blox&lt;/realm-name&gt;
	 * &lt;/login-config&gt;
	 * </pre>
	 * @param tagName The top-level tag to add, e.g., <code>login-config</code>
	 * @param nameTag The first tag underneath the top level one, e.g., <code>auth-method</code>
	 * @param nameValue The value of the first tag, e.g., "BASIC"
	 * @param valueTag The second tag underneath the top-level one, e.g., <code>realm-name</code>
	 * @param value The value of the second tag, e.g., "Blox" 
	 */
	private void replaceNameValuePair(String tagName, String nameTag, String nameValue, String valueTag, String value) {
		Element element = (Element)getNode(getDocumentElement(), tagName);
		if (element != null) {
			setTextValue(element, nameTag, nameValue);
			setTextValue(element, valueTag, value);
		} else {
			Element newElement = getDocument().createElement(tagName);
			newElement.appendChild(createTextElement(nameTag, nameValue));
			newElement.appendChild(createTextElement(valueTag, value));
			
			InsertionPoint insertPoint = new InsertionPoint(getDocumentElement(), tagName, TOP_LEVEL_TAGS);
			insertPoint.insert(newElement);
		}
	}


	/**
	 * Removes a name-value pair. For example, calling
	 * <code>removeNameValuePair(CONTEXT_PARAM_TAG, PARAM_NAME_TAG, "foo")</code>
	 * when the parent file contains
	 * <pre>
	 * &lt;context-param&gt;
	 *   &lt;param-name&gt;foo&lt;/param-name&gt;
	 *   &lt;param-value&gt;bar&lt;/param-value&gt;
	 * &lt;/context-param&gt;
	 * </pre>
	 * will remove the element context-param from the document 
	 * @param tagName The top-level tag to remove, e.g., <code>context-param</code>
	 * @param nameTag The tag that represents the key name, e.g., <code>param-name</code>
	 * @param nameValue The value of the name field (e.g., "foo")
	 */
	protected void removeNameValuePair(String tagName, String nameTag, String nameValue) {
		removeNameValuePair(getDocumentElement(), tagName, nameTag, nameValue);
	}
	
	/**
	 * Functionally equivalent to removeNameValuePair(String, String, String) except that
	 * you may supply an explicit parent element
	 */
	protected void removeNameValuePair(Element parent, String tagName, String nameTag, String nameValue) {
		// Unlike the add and get lookups, this compares the element's full string value, not only
		// its text() node.
		String xpath = tagName + "[" + nameTag + "=\"" + nameValue + "\"]"; 
		Element element = (Element)getNode(parent, xpath);
		if (element != null) {
			element.getParentNode().removeChild(element);
		}
	}

	/**
	 * Recursively replicate the structure and content of a given node into another 
	 * tree
	 * @param original The node to replicate, along with all of its children content
	 * @param target The new parent node. It must exist already
	 */
	private void cloneChildren(Node original, Node target) {
		NodeList children = original.getChildNodes();
		// The child list is live, but appending clones to another tree leaves it unchanged, so
		// indexing by position stays valid here.
		for (int i=0; i < children.getLength(); i++) {
			Node child = children.item(i);
			Node clone = null;
			if (child.getNodeType() == Node.TEXT_NODE) {
				clone = target.getOwnerDocument().createTextNode(child.getNodeValue());
			} else if (child.getNodeType() == Node.COMMENT_NODE) {
				clone = target.getOwnerDocument().createComment(child.getNodeValue());				
			} else {
				clone = target.getOwnerDocument().createElement(child.getNodeName());
				// Only text and comment nodes are copied as such; every other node type becomes a
				// bare element of the same name, so attributes are dropped and CDATA or processing
				// instructions turn into empty elements.
				cloneChildren(child, clone);
			}
			
			target.appendChild(clone);
		}
	}

	/** 
	 * Rearrange TAGLIB tags into JSP-CONFIG (valid for 2.4 and above) from
	 * being top-level tags (valid below 2.4)
	 */
	private void moveTagLibTags(Element docElement) {
		// Find all TAGLIB tags, if any
		NodeList tagLibElements = docElement.getElementsByTagName(TAGLIB_TAG);
		if (tagLibElements.getLength() == 0) {
			return;
		}
		
		// Create a new JSP-CONFIG tag, to be put in place of the first TAGLIB
		Element jspConfig = docElement.getOwnerDocument().createElement(JSP_CONFIG_TAG);
		// Inserting before the first taglib puts jsp-config where the taglibs stood, keeping the
		// order of TOP_LEVEL_TAGS when the taglibs were already in place.
		docElement.insertBefore(jspConfig, tagLibElements.item(0));

		// Move each TAGLIB under JSP-CONFIG
		for (int i=0; i < tagLibElements.getLength(); i++) {
			Node taglib = tagLibElements.item(i);
			// This assumes each taglib is a direct child of the root; removeChild on docElement
			// fails for a taglib nested deeper.
			docElement.removeChild(taglib);
			jspConfig.appendChild(taglib);
		}
	}
	

	/**
	 * DESCRIPTION tags must come before the others within a given parent element,
	 * if there are any. This method moves each nested description element so
	 * that it precedes its sibling tags, if it is not already in that position.
	 * Description tags directly under the root element are left in place.
	 */
	private void moveDescriptionTags(Element docElement) throws WASAdapterException {
		try {
			// Select all descriptions
			NodeList nodes = XPathAPI.selectNodeList(docElement, "descendant::description");
			
			// Iterate over each DESCRIPTION node. If it is not its parent's first child, move it there.
			for (int i=0; i < nodes.getLength(); i++) {
				Node child = nodes.item(i);
				Node parent = child.getParentNode();
				
				// Do not move root DESCRIPTION tags
				if (parent == docElement)
					continue;
				
				// If the DESCRIPTION node is not already the first sibling, move it
				if (parent.getFirstChild() != child) {
					// The node is detached first and then reinserted before the parent's current
					// first child, so it ends up first among its siblings.
					parent.removeChild(child);
					parent.insertBefore(child, parent.getFirstChild());
				}
			}
		} catch (TransformerException e) {
			throw new WASAdapterException(e);
		}
	}


	/**
	 * Identifies a spot to insert a new tag, relative to other tags
	 */
	private class InsertionPoint {
	
		//	Instance data
	
		/** The parent element in which the nested tag will be inserted */
		private Element parent;
		
		/** The name of the nested tag being inserted */
		private final String tagName;
		
		/** The complete list of permissible tags that fall under the parent */
		private String[] tagOrdering;
	
		/**
		 * Creates an insertion point
		 * @param tag The name of the nested tag to be inserted, e.g., "small-icon"
		 */
		public InsertionPoint(Element parent, String tag, String[] tagOrdering) {
			this.parent = parent;
			tagName = tag;
			this.tagOrdering = tagOrdering;
		}
	
		/** 
		 * Returns the DOM node corresponding to a nested tag that matches the 
		 * {@link #tagName} value, if any.
		 * @return A valid DOM Node, or null if none are found
		 */
		private Node findPoint() {
			// The search covers all descendants, so a tag with the same name lower in the tree can
			// be matched.
			NodeList elements = parent.getElementsByTagName(tagName);
			return (elements.getLength() > 0) ? elements.item(0) : null; 
		}
	
		/**
		 * Returns the first node in the tagOrdering list that exists after this
		 * tag itself, if it exists.
		 * If there is no next tag, a null node is returned.
		 * 
		 * @return A valid DOM Node, or null if none is found
		 */
		private Node getInsertionPoint() {
			// Iterate over each tag name past the tag represented by the insertion point
			for (int i=getTagPosition(tagName) + 1; i < tagOrdering.length; i++) {
				String siblingTag = tagOrdering[i];
				for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
					if (child.getNodeType() == Node.ELEMENT_NODE && siblingTag.equals(child.getNodeName()))
						return child;
				}
			}
			
			return null;
		}
	
	
		/**
		 * Returns the index of a specified tag within the tagOrdering array
		 * @param tag The tag name, e.g., "taglib"
		 * @return -1 if the tag does not exist in the list, or the index (zero-based) within the array
		 */
		private int getTagPosition(String tag) {
			for (int i=0; i < tagOrdering.length; i++) {
				if (tagOrdering[i].equals(tag))
					return i;
			}
			
			return -1;
		}
	
		
		/**
		 * Sets the value of the current insertion point, if it exists. If the tag does
		 * not exist, the new value is inserted into the document
		 * @param value The new value to set
		 */
		public void setPointValue(String value) {
			Node node = findPoint();
			if (node != null) {
				// This assumes the existing element has a text node; an empty element makes
				// getTextNode return null and throws.
				getTextNode(node).setNodeValue(value);
			} else {
				insert(createTextElement(tagName, value));
			}
		}
	
	
		/**
		 * Inserts the node into the parent, immediately before the next sibling tag
		 * (if any)
		 * @param node The XML node to insert
		 */
		public void insert(Node node) {
			Node nextSibling = getInsertionPoint();
			if (nextSibling == null) {
				// With no later tag in the ordering present, the node goes last in the parent.
				parent.appendChild(node);
			} else {
				parent.insertBefore(node, nextSibling);
			}
		}
	}

}
