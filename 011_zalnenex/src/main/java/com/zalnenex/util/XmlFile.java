/*
 * Wraps one XML document read from a file or a Reader, parses it lazily into a DOM on first
 * access, and can write it back to a file. Parser options and the DTD or schema files must be set
 * before the first getDocument call, because the parse result is cached in document and reused.
 * The path helpers walk dot-separated tag names from the root or from a given element. The value
 * helpers read or replace the first child node's value, and save serializes the document with the
 * configured encoding and doctype.
 */
package com.zalnenex.util;

import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlFile {

	/**
	 * Source used when xmlReader is null, and the default target of save().
	 */
	private File xmlFile;
	private Document document;
	private File dtdFile;
	private File schemaFile;
	/**
	 * Doctype system id written by save; it wins over dtdFile there but plays no part in parsing.
	 */
	private String dtdFileURL;
	/**
	 * Passed to the parser factory; setSchemaFile turns it on, and useSchemaFile can change it
	 * later.
	 */
	private boolean useSchemaFile = false;
	private ErrorHandler errorHandler;
	/**
	 * Takes priority over xmlFile when both are set, and it is closed after parsing, so it can
	 * feed only one parse.
	 */
	private Reader xmlReader;
	private boolean validating = true;
	/**
	 * Decodes xmlFile, is set on the entity inputs, and encodes the output of save.
	 */
	private String characterEncoding = "UTF-8";
	private boolean namespace = true;
	private boolean featureValidation = true;
	
	public void setXmlReader(Reader theXmlReader) {
		xmlReader = theXmlReader;
	}

	public void setXmlFile(File theXmlFile) {
		xmlFile = theXmlFile;
	}

	public File getXmlFile() {
		return xmlFile;
	}

	public void setDTDFile(File theDTDFile) {
		dtdFile = theDTDFile;
	}

	public File getDTDFile() {
		return dtdFile;
	}
	
	/**
	 * Unlike the File overload, this stores a string used only as the doctype system id on save.
	 */
	public void setDTDFile (String theDTDFile) {
		dtdFileURL = theDTDFile;
	}

	public void setSchemaFile(File theSchemaFile) {
		schemaFile = theSchemaFile;
		useSchemaFile = true;
	}
	
	public File getSchemaFile() {
		return schemaFile;
	}
	
	public String getCharacterEncoding() {
		return characterEncoding;
	}
	
	public void setCharacterEncoding(String theCharacterEncoding) {
		characterEncoding = theCharacterEncoding;
	}
	
	public void setErrorHandler(ErrorHandler theErrorHandler) {
		errorHandler = theErrorHandler;
	}
	
	public boolean isValidating() {
		return validating;
	}
	
	public void setValidating(boolean isValidating) {
		validating = isValidating;
	}

	/**
	 * The source check runs even when a document was supplied through setDocument.
	 */
	public Document getDocument() {
		if (xmlFile == null && xmlReader == null) {
			throw new IllegalStateException("No XML File");
		}
		if (document == null) {
			parseXmlFile();
		}
		return document;
	}

	public void setDocument(Document doc) {
		document = doc;
	}

	public Element getDocumentElement() {
		return getDocument().getDocumentElement();
	}

	public NodeList getElements(String path) {
		return getElements(getDocument().getDocumentElement(), path);
	}

	/**
	 * For "a.b.c", this takes the first descendant "a" at any depth, then the first "b" under it,
	 * and returns all "c" descendants of that "b". An empty path gives null. A missing middle step
	 * makes item(0) null, so the next lookup throws and null is returned.
	 */
	public NodeList getElements(Element parent, String path) {
		StringTokenizer tokenizer = new StringTokenizer(path, ".");
		NodeList nodes = null;
		Element curElement = parent;

		try {
			while (tokenizer.hasMoreElements()) {
				nodes = curElement.getElementsByTagName(tokenizer.nextToken());
				curElement = (Element) nodes.item(0);
			}
		}
		catch (Exception e) {
			return null;
		}
		return nodes;
	}

	public Element getElement(String path) {
		return getElement(getDocument().getDocumentElement(), path);
	}
	
	public Element getElement(Element parent, String path) {
		NodeList nodes = getElements(parent, path);
		// An empty list from the last step also yields null, because item(0) is null.
		return (nodes != null) ? (Element) nodes.item(0) : null;
	}

	public String getElementValue(String path) {
		return getElementValue(getDocument().getDocumentElement(), path);
	}
	
	public String getElementValue(Element parent, String path) {
		Element element = getElement(parent, path);
		if (element == null || !element.hasChildNodes())
			return null;
		// Only the first child is read, so <a>text</a> gives "text", while a first child that is
		// an element gives its DOM node value, null.
		return element.getFirstChild().getNodeValue();
	}

	public void setElementValue(String path, String val) {
		setElementValue(getDocument().getDocumentElement(), path, val);
	}
	
	public void setElementValue(Element parent, String path, String val) {
		Element element = getElement(parent, path);
		if (element == null || !element.hasChildNodes()) {
			throw new IllegalStateException("Element " + path + " not found.");
		}
		// The first child's value is replaced in place and no node is created, so an element
		// without children is rejected above.
		element.getFirstChild().setNodeValue(val);
	}
	
	public void setNamespaceValidation (boolean namespaceValidation) {
		namespace = namespaceValidation;
	}
	
	public void setFeatureValidation (boolean featureValidation) {
		this.featureValidation = featureValidation;
	}
	
	private void parseXmlFile() {
		// Cleared first so that a failed parse leaves no stale document behind.
		document = null;
		try {
			// xmlFile is non-null here, because getDocument rejects the case where both sources
			// are null.
			if (xmlReader == null && !xmlFile.exists()) {
				throw new IllegalStateException("XML File " 
											 + xmlFile
											 + " does not exist.");
			}

			DocumentBuilder builder = ParserFactory.createDomParser(validating, 
			                                                        true,
			                                                        useSchemaFile,
			                                                        namespace,
			                                                        featureValidation,
			                                                        errorHandler);
			Reader reader = getReader();
			// Every external entity then resolves to this one local file, and the DTD is chosen
			// over the schema when both are set.
			if (dtdFile != null) {
				builder.setEntityResolver(new LocalFileEntityResolver(dtdFile));
			}
			else if (schemaFile != null) {
				builder.setEntityResolver(new LocalFileEntityResolver(schemaFile));
			}
			
			document = builder.parse(new InputSource(reader));
			// Closing the file reader also closes its FileInputStream.
			reader.close();
			Element root = document.getDocumentElement();
			if (root != null) {
				// Normalizing merges adjacent text nodes, so the first-child value helpers see the
				// whole text.
				root.normalize();
			}
		}
		catch (Exception ex) {
			// Any failure, including the IllegalStateException above, is rethrown as a
			// RuntimeException that carries only the original's text.
			throw new RuntimeException(ex.toString());
		}
		
		finally {
			try {
				if (xmlReader != null) {
					xmlReader.close();
				}
			}
			catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
		}
	}

	private Reader getReader()
			throws IOException {
		if (xmlReader != null) {
			return xmlReader;
		}

		FileInputStream in = new FileInputStream(xmlFile);
		return new InputStreamReader(in, characterEncoding);
	}

	protected class LocalFileEntityResolver
			implements EntityResolver {

		private File localFile;

		public LocalFileEntityResolver(File theDTDFile) {
			localFile = theDTDFile;
		}

		public InputSource resolveEntity(String publicId, String systemId)
				throws SAXException, IOException {
			// The public and system ids play no part in choosing the content; the system id is
			// kept on the source so that relative references resolve against it.
			InputSource inputSource = new InputSource(new FileInputStream(localFile));
			inputSource.setEncoding(XmlFile.this.characterEncoding);
			inputSource.setSystemId(systemId);
			return inputSource;
		}
	}

	public void save()
			throws IOException {
		save(xmlFile);
	}
	
	public void save(File file)
			throws IOException {
		// Calls getDocument, so a file that has not been parsed yet is parsed before it is
		// written.
		OutputFormat format = new OutputFormat(getDocument());
		format.setIndenting(true);
		format.setEncoding(characterEncoding);
		// The maximum width keeps the serializer from wrapping long lines.
		format.setLineWidth(Integer.MAX_VALUE);
		format.setLineSeparator(System.getProperty("line.separator"));
		if (dtdFileURL != null) {
			format.setDoctype("", dtdFileURL);
		}
		else if (dtdFile != null) {
			format.setDoctype("", "file:///" + dtdFile.getPath());
		}

		Writer writer = null;
		try {
			FileOutputStream out = new FileOutputStream(file);
			writer = new OutputStreamWriter(out, characterEncoding);
			XMLSerializer serializer = new XMLSerializer(writer, format);
			serializer.serialize(getDocument());
		}
		finally {
			if (writer != null) {
				writer.close();
			}
		}				
	}
	

	public void useSchemaFile(boolean tf) {
		useSchemaFile = tf;
	}
	
	/**
	 * Strips one leading U+FEFF, the form a UTF-8 byte order mark takes once decoded; null and
	 * empty input come back unchanged.
	 */
	public static String removeBomFromUtf8(String input) {
		if (input != null && input.length() > 0 && input.charAt(0) == 0xfeff) {
			input = input.substring(1);
		}
		return input;
	}
}
