/*
 * Loads an XML document into a DOM from a file or a caller-supplied reader, lets callers read and
 * change elements through dotted tag paths, and writes the tree back to a file. getDocument parses
 * on first use and caches the result, so parser settings such as the validation flags, a DTD or
 * schema file, the error handler and the encoding must be set before the first lookup. The one
 * encoding setting is used for reading, for entity resolution and for saving.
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

	private File xmlFile;
	private Document document;
	private File dtdFile;
	private File schemaFile;
	/**
	 * Set by the String form of setDTDFile and used only on save, where it wins over dtdFile as
	 * the doctype system id.
	 */
	private String dtdFileURL;
	private boolean useSchemaFile = false;
	private ErrorHandler errorHandler;
	/**
	 * Preferred over xmlFile when set; parseXmlFile closes it afterwards, so one reader serves a
	 * single parse.
	 */
	private Reader xmlReader;
	private boolean validating = true;
	private String characterEncoding = "UTF-8";

	// Special Feature for the XML Parser
	private boolean namespace = true;
	private boolean featureValidation = true;

	public XmlFile() {
	}

	public void setXmlReader(Reader reader) {
		xmlReader = reader;
	}

	public void setXmlFile(File xmlFile) {
		this.xmlFile = xmlFile;
	}

	public File getXmlFile() {
		return xmlFile;
	}

	public void setDTDFile(File dtdFile) {
		this.dtdFile = dtdFile;
	}

	public File getDTDFile() {
		return dtdFile;
	}

	public void setDTDFile(String filePath) { 
		this.dtdFileURL = filePath;
	}

	public void setSchemaFile(File schemaFile) {
		this.schemaFile = schemaFile;
		useSchemaFile = true;
	}

	public File getSchemaFile() {
		return schemaFile;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String encoding) {
		this.characterEncoding = encoding;
	}

	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	public boolean isValidating() {
		return validating;
	}

	public void setValidating(boolean validating) {
		this.validating = validating;
	}

	public Document getDocument() {

		if (xmlFile == null && xmlReader == null)
			throw new IllegalStateException("No XML File");

		if (document == null) {
			parseXmlFile();
		}

		return document;
	}

	public void setDocument(Document xmlDocument) {
		document = xmlDocument;
	}

	public Element getDocumentElement() {
		return getDocument().getDocumentElement();
	}

	public NodeList getElements(String childTagPath) {
		return getElements(getDocument().getDocumentElement(), childTagPath);
	}

	/**
	 * Walks a dotted path such as config.db.url: each token is searched with getElementsByTagName,
	 * at any depth, under the first match of the previous token, and the list for the last token
	 * is returned. An unmatched middle token makes the next lookup fail on null and yields null,
	 * an unmatched last token yields an empty list, and an empty path yields null.
	 */
	public NodeList getElements(Element parentElement, String childTagPath) {
		StringTokenizer tagPathTokens = new StringTokenizer(childTagPath, ".");
		Element element = parentElement;
		NodeList nodeList = null;

		try {
			while (tagPathTokens.hasMoreElements()) {
				String childTagName = tagPathTokens.nextToken();
				nodeList = element.getElementsByTagName(childTagName);
				element = (Element) nodeList.item(0);
			}
		} catch (Exception e) {
			nodeList = null;
		}

		return nodeList;
	}

	public Element getElement(String tagPath) {
		return getElement(getDocument().getDocumentElement(), tagPath);
	}

	public Element getElement(Element parentElement, String tagPath) {
		NodeList nodeList = getElements(parentElement, tagPath);
		return nodeList == null ? null : (Element) nodeList.item(0);
	}

	public String getElementValue(String tagPath) {
		return getElementValue(getDocument().getDocumentElement(), tagPath);
	}

	public String getElementValue(Element parentElement, String tagPath) {
		Element element = getElement(parentElement, tagPath);
		// Gives the first child's value, which is the text when that child is a text node; null if
		// the element is absent or has no children.
		return element == null || !element.hasChildNodes() ? null
				: element.getFirstChild().getNodeValue();
	}

	public void setElementValue(String tagPath, String value) {
		setElementValue(getDocument().getDocumentElement(), tagPath, value);
	}

	public void setElementValue(Element parentElement, String tagPath,
			String tagValue) {
		Element element = getElement(parentElement, tagPath);

		// Only an existing first child can be rewritten, so an empty element like <a/> raises the
		// same exception as a missing one.
		if (element != null && element.hasChildNodes()) {
			element.getFirstChild().setNodeValue(tagValue);
		} else {
			throw new IllegalStateException("Element " + tagPath + " not found.");
		}
	}

	public void setNamespaceValidation(boolean namespace) {
		this.namespace = namespace;
	}
	public void setFeatureValidation(boolean validation) {
		featureValidation = validation;
	}

	private void parseXmlFile() {
		document = null;
		try {
			if ( xmlReader == null && !xmlFile.exists() ) {
				throw new IllegalStateException("XML File "+xmlFile+" does not exist.");
			}

			DocumentBuilder parser = ParserFactory.createDomParser(validating,
					true, useSchemaFile,namespace,featureValidation, errorHandler);
			Reader reader = getReader();

			// A DTD file wins over a schema file; the resolver answers every external entity with
			// that one local file.
			if (dtdFile != null) {
				parser.setEntityResolver(new LocalFileEntityResolver(dtdFile));
			} else if (schemaFile != null) {
				parser.setEntityResolver(new LocalFileEntityResolver(schemaFile));
			}

			document = parser.parse(new InputSource(reader));
			reader.close();

			Element docElem = document.getDocumentElement();
			// Merges adjacent text nodes so getElementValue sees the whole text as one first
			// child.
			if (docElem != null)
				docElem.normalize();

		} catch (Exception e) {
			// Any failure, the missing-file check included, becomes a RuntimeException carrying
			// only the original's toString text.
			throw new RuntimeException(e.toString());
		}finally {
			try {
				if ( xmlReader != null ) xmlReader.close();
			} catch (IOException e) {
				throw new RuntimeException(e.toString());
			}
		}
	}

	private Reader getReader() throws IOException {
		if ( xmlReader != null) return xmlReader;
		FileInputStream is = new FileInputStream(xmlFile);
		return new InputStreamReader(is, characterEncoding);
	}

	public void save() throws IOException {
		save(xmlFile);
	}

	/**
	 * Parses first if needed; the unlimited line width keeps long lines from being wrapped, and
	 * lines end with the platform separator.
	 */
	public void save(File outFile) throws IOException {
		OutputFormat format = new OutputFormat(getDocument());
		format.setIndenting(true);
		format.setEncoding(characterEncoding);
		format.setLineWidth(Integer.MAX_VALUE);
		format.setLineSeparator(System.getProperty("line.separator"));

		if (dtdFileURL != null) {
			format.setDoctype("", dtdFileURL);
		} else if (dtdFile != null) {
			String dtdPath = "file:///" + dtdFile.getPath();
			format.setDoctype("", dtdPath);
		}

		XMLSerializer serializer;
		Writer writer = null;
		try {
			FileOutputStream os = new FileOutputStream(outFile);
			writer = new OutputStreamWriter(os, characterEncoding);
			serializer = new XMLSerializer(writer, format);
			serializer.serialize(getDocument());
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	public void useSchemaFile(boolean useSchema) {
		useSchemaFile = useSchema;
	}

	protected class LocalFileEntityResolver implements EntityResolver {
		public LocalFileEntityResolver(File file) {
			localFile = file;
		}

		/**
		 * Both ids are ignored; each call opens a new stream on the same file, in the outer
		 * instance's current encoding, and keeps the requested system id.
		 */
		public InputSource resolveEntity(String target, String source)
				throws SAXException, IOException {
			FileInputStream is = new FileInputStream(localFile);
			InputSource iSource = new InputSource(is);
			iSource.setEncoding(XmlFile.this.characterEncoding);
			iSource.setSystemId(source);
			return iSource;
		}

		private File localFile;
	}

	/**
	 * Removes one leading U+FEFF byte order mark, which remains when BOM-prefixed UTF-8 text is
	 * decoded to a String; null and empty input pass through unchanged.
	 */
	public static String removeBomFromUtf8(String input) {
		if (input != null && input.length() > 0 && input.charAt(0) == 0xfeff) {
			input = input.substring(1);
		}
		return input;
	}
}
