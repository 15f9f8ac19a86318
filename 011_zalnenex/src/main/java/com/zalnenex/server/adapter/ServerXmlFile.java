package com.zalnenex.server.adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 *
 * Tomcat's server.xml file parsing and change method
 */
public class ServerXmlFile {

	private static final String FILE_ENCODING = "UTF-8";

	private static final String SERVER_TAG = "Server";

	private File serverXmlFile;

	private Document document;

	// INLINE FACTORY METHODS ***********************************************************************

	/**
	 * Factory method for creating an instance with a new empty document and no file association.
	 */
	public static ServerXmlFile newInstance() {
		ServerXmlFile served = createInstance();
		// This instance has no file, so save() throws IllegalStateException until write is given a
		// file.
		served.document = served.createNewDocument();
		return served;
	}

	/**
	 * Factory method that parses the given server.xml file and associates the instance with it.
	 */
	public static ServerXmlFile newInstance(File serverXmlFile) throws IOException {
		Document document = parseDocument(serverXmlFile);

		ServerXmlFile served = createInstance();
		served.document = document;
		served.serverXmlFile = serverXmlFile;
		return served;
	}

	// PUBLIC INTERFACE *****************************************************************************

	/**
	 * Create an empty server XML DOM document and write it to the specified file.
	 *
	 * @param serverXmlFile
	 *            The server.xml file to write.
	 * @exception IOException
	 *                if the file could not be saved.
	 */
	public void createNewFile(File serverXmlFile) throws IOException {
		document = createNewDocument();
		write(serverXmlFile);
	}

	public void write(File serverXmlFile) throws IOException {
		OutputFormat format = new OutputFormat(document);
		format.setIndenting(true);
		format.setLineSeparator(System.getProperty("line.separator"));
		
		Writer out=null;
        try
        {
            FileOutputStream fileOut=new FileOutputStream(serverXmlFile);
            out=new OutputStreamWriter(fileOut,FILE_ENCODING);
            XMLSerializer serializer = new XMLSerializer(out, format);
            // getDocument makes an empty Server document if none has been loaded.
            serializer.serialize(getDocument());
        }
        finally
        {
            // The writer is closed even when serializing fails, so the file handle is not left
            // open.
            if(out!=null)out.close();
        }
	}

	public void save() throws IOException {
		if (this.serverXmlFile == null)
			throw new IllegalStateException("ServerXmlFile property was not set");
		write(serverXmlFile);
	}

	public File getServerXmlFile() {
		return serverXmlFile;
	}

	/**
	 * Returns a selection pair that contains references to the parent node of an element given by the
	 * specified engine and host names, and a reference to the first child node having the specified
	 * name.
	 */
	public Selection selectFirstNode(String engine, String host, String tag) {

		// Get reference to Server element
		Node server = getDocumentElement();

		// Construct xpath based on engine and host
		String enginePath = engine != null && engine.length() != 0 ? "Service/Engine[@name=\"" + engine
				+ "\"]" : "";
		// The host is only used inside an engine path, so a host given with no engine is ignored
		// and the search starts at Server.
		String hostPath = enginePath.length() != 0 && host != null && host.length() != 0 ? "/Host[@name=\""
				+ host + "\"]"
				: "";
		String path = enginePath + hostPath;

		// Select the parent element
		Node parent = server;
		Node child = null;
		if (path.length() > 0) {
			try {
				// If the XPath matches nothing, parent becomes null and the Selection is inactive.
				parent = XPathAPI.selectSingleNode(server, path);
			} catch (TransformerException e) {
				throw new RuntimeException(e);
			}
		}
		if (parent != null && tag != null && tag.length() != 0) {
			// Only direct children are searched, and the first one whose name matches exactly is
			// taken.
			child = parent.getFirstChild();
			while (child != null && !tag.equals(child.getNodeName()))
				child = child.getNextSibling();
		}
		return new Selection(parent, child);
	}

	public void commentOutElement(Selection element) {
		// Check that the entry was found
		if (element == null || !element.isActive() || element.isEmpty())
			return;

		if (element.getChild().getNodeType() == Node.ELEMENT_NODE) {
			// The comment keeps only the attributes and the first text child, so nested child
			// elements are lost.
			String elementView = getTextContentOfSimpleElement((Element) element.getChild());
			// Default behavior - comment out tag
			Comment comment = document.createComment(elementView);

			// Replace child element with comment
			element.replace(comment);
		}
	}

	public Element createElement(String tag, String[] attributeValuePairs) {
		Element element = document.createElement(tag);
		// The array must hold name/value pairs, so {"port","8080"} sets port="8080"; an odd length
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < attributeValuePairs.length;) {
			element.setAttribute(attributeValuePairs[i++], attributeValuePairs[i++]);
		}
		return element;
	}

	public static String getAttribute(Node element, String attName) {
		String value = null;
		NamedNodeMap attributes = element.getAttributes();
		// This returns null when the attribute is missing, and the match on the name is
		// case-sensitive.
		for (int i = 0; i < attributes.getLength(); ++i) {
			Node att = attributes.item(i);
			if (att.getNodeName().equals(attName)) {
				value = att.getNodeValue();
				break;
			}
		}
		return value;
	}

	// INLINE CLASSES *******************************************************************************

	/**
	 * Data structure recording references to nodes in matching XPath query.
	 */
	public class Selection {

		/**
		 * Reference to parent element in the selection, equivalent to the first element of an 'ordered
		 * pair.'
		 */
		private Node parent;

		/**
		 * Reference to child element in the selection, equivalent to the second element of an 'ordered
		 * pair.'
		 */
		private Node child;

		private Selection(Node parent, Node child) {
			this.parent = parent;
			this.child = child;
		}

		public Node getParent() {
			return parent;
		}

		public Node getChild() {
			return child;
		}

		/**
		 * Empty means the tag was not found under the parent.
		 */
		public boolean isEmpty() {
			return child == null;
		}

		/**
		 * Active means the engine/host path matched something, or no path was given at all.
		 */
		public boolean isActive() {
			return parent != null;
		}

		public Node replace(Node replacement) {
			return parent.replaceChild(replacement, child);
		}

		public Node insertBefore(Node node) {
			// With a null child, insertBefore adds the node at the end of the parent's children.
			return parent.insertBefore(node, child);
		}

	}

	// PRIVATE METHODS ******************************************************************************

	/**
	 * Creates a new, empty ServerXmlFile object.
	 *
	 * @return A new ServerXmlFile object.
	 */
	private static ServerXmlFile createInstance() {
		// Construct and return object instance
		return new ServerXmlFile();
	}

	/**
	 * Basic usage constructor.
	 */
	protected ServerXmlFile() {
		super();
	}

	/**
	 * This is synchronized because the parse is done under a class-wide lock, so parses happen one
	 * at a time.
	 */
	private static synchronized Document parseDocument(File serverXmlFile) throws IOException {
		try {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or load external DTDs
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			documentBuilder.setEntityResolver(null);
			return documentBuilder.parse(serverXmlFile);
		} catch (IOException ioe) {
			// IO errors go to the caller unchanged; parse and configuration errors are wrapped in
			// RuntimeException.
			throw ioe;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Get the DOM document the object provides access to, creating a new empty document if none
	 * exists yet.
	 *
	 * @return The underlying XML document.
	 */
	private Document getDocument() {
		if (this.document == null)
			this.document = createNewDocument();
		return this.document;
	}

	private Element getDocumentElement() {
		return getDocument().getDocumentElement();
	}

	/**
	 * Create DOM document to represent content of an (empty) server.xml file.
	 */
	private Document createNewDocument() {
		Document ownerDocument;
		try {
			// Construct document builder
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			ownerDocument = documentBuilder.newDocument();

			// Construct document root
			Element root = ownerDocument.createElement(SERVER_TAG);
			// A new document holds only an empty Server root element.
			ownerDocument.appendChild(root);
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
		return ownerDocument;
	}

	/**
	 * Renders an element with its attributes and, if its first child is text, that text value.
	 *
	 * @param element
	 *            The element to render.
	 * @return The single-line string &lt;tagName att="value">text value&lt;/tagName> or
	 *         &lt;tagName att="value"/>
	 */
	private String getTextContentOfSimpleElement(Element element) {
		// Construct a simple element: <tag att="value">simple text value</tag>
		String simpleElement = "";
		if (element != null) {
			// Start element tag
			simpleElement = "<" + element.getNodeName();

			// Append attributes
			NamedNodeMap attributeMap = element.getAttributes();
			for (int i = 0; i < attributeMap.getLength(); i++) {
				Node attribute = attributeMap.item(i);
				simpleElement = simpleElement + " " + attribute.getNodeName() + "=\""
						+ attribute.getNodeValue() + "\"";
			}
			// Check if it is a simple element
			Node firstChild = element.getFirstChild();
			if (firstChild != null && firstChild.getNodeType() == Node.TEXT_NODE) {
				// Append text value and close tag
				simpleElement += ">" + firstChild.getNodeValue() + "</" + element.getNodeName() + ">";
			} else {
				// Close the empty tag
				simpleElement += "/>";
			}
		}
		return simpleElement;
	}
}
