package com.zalnenex.util.convert;

import com.zalnenex.util.XmlFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps an XML history of conversions in a file in the working directory, one conversion element
 * per run, in the order they were added.
 */
public class NativeConverterLog {
	private static final String LOG_FILE_NAME = "NativeConverter.xml";

	// Local Elements
	private static final String ELEMENT_ROOT = "nativeconverter";

	private static final String ELEMENT_CONVERSION = "conversion";

	private static final String ELEMENT_REPOSITORY = "repository";

	private static final String ELEMENT_SOURCE_ENCODING = "sourceencoding";

	private static final String ELEMENT_TARGET_ENCODING = "targetencoding";

	private static final String ELEMENT_TIMESTAMP = "timestamp";

	/**
	 * Returns the value as an XPath string literal, quoted so that any
	 * quote characters in it stay part of the value.
	 */
	private static String xpathLiteral(String value) {
		// Values without a double quote go in double quotes; null gives the literal "null".
		if (value == null || value.indexOf('"') == -1) {
			return "\"" + value + "\"";
		}
		// A value with double quotes but no single quotes can use single quotes instead.
		if (value.indexOf('\'') == -1) {
			return "'" + value + "'";
		}
		// With both quote kinds, each double quote becomes its own single-quoted part, e.g. a"b'c
		// gives concat("a", '"', "b'c").
		return "concat(\"" + value.replace("\"", "\", '\"', \"") + "\")";
	}

	/**
	 * Returns text value of the specified element relative to the given node.
	 * @param node
	 * @param element
	 * @return text between element's start and end
	 */
	private static String getTextValue(Node node, String element)
			throws TransformerException {
		String textValue = null;

		// Only the first text node is read; an empty element gives null.
		Node valueNode = XPathAPI.selectSingleNode(node, element + "/text()");
		if (valueNode != null) {
			textValue = valueNode.getNodeValue();
		}

		return textValue;
	}

	/**
	 * Constructs the Record from the node.
	 * @param conversionNode
	 *            the conversion node
	 * @return resulting Record object
	 */
	private static Record getRecord(Node conversionNode)
			throws TransformerException {
		Record record = null;

		// A null node yields a null record, which callers take as no prior conversion.
		if (conversionNode != null) {

			String repository = getTextValue(conversionNode,
					ELEMENT_REPOSITORY);
			String sourceEncoding = getTextValue(conversionNode,
					ELEMENT_SOURCE_ENCODING);
			String targetEncoding = getTextValue(conversionNode,
					ELEMENT_TARGET_ENCODING);
			String timestamp = getTextValue(conversionNode, ELEMENT_TIMESTAMP);

			record = new Record(repository, sourceEncoding, targetEncoding,
					timestamp);
		}

		return record;
	}

	/**
	 * Returns the last record associated with the given repository.
	 * 
	 * @param repository
	 * @return the last record associated with the given repository.
	 * @throws TransformerException
	 */
	public static Record getRecord(String repository)
			throws TransformerException {
		Record record = null;

		// The path is relative, so history is only found when run from the same working directory.
		File file = new File(LOG_FILE_NAME);
		if (file.exists()) {
			XmlFile xmlFile = new XmlFile();
			xmlFile.setXmlFile(file);
			xmlFile.setValidating(false);

			Document doc = xmlFile.getDocument();
			if (doc != null) {
				// last() picks the most recent conversion for this repository, since records are
				// appended in order.
				Node conversionNode = XPathAPI
						.selectSingleNode(doc, "/"
								+ ELEMENT_ROOT
								+ "/"
								+ ELEMENT_CONVERSION
								+ "["
								+ ELEMENT_REPOSITORY
								+ "="
								+ xpathLiteral(repository)
								+ "][last()]");

				record = getRecord(conversionNode);
			}
		}

		return record;
	}

	/**
	 * Returns all records associated with the repository.
	 * 
	 * @param repository
	 * @return List of Records.
	 */
	protected static List getRecords(String repository)
			throws TransformerException {
		List records = new ArrayList();

		File file = new File(LOG_FILE_NAME);
		if (file.exists()) {
			XmlFile xmlFile = new XmlFile();
			xmlFile.setXmlFile(file);
			xmlFile.setValidating(false);

			Document doc = xmlFile.getDocument();
			if (doc != null) {
				// Each match is mapped to a Record in document order, oldest first.
				NodeList conversionList = XPathAPI.selectNodeList(doc, "/"
						+ ELEMENT_ROOT + "/" + ELEMENT_CONVERSION + "["
						+ ELEMENT_REPOSITORY + "=" + xpathLiteral(repository) + "]");
				if (conversionList != null) {
					int count = conversionList.getLength();
					for (int i = 0; i < count; i++) {
						records.add(getRecord(conversionList.item(i)));
					}
				}
			}
		}

		return records;
	}

	/**
	 * Adds the info to the log file.
	 * 
	 * @param repository
	 * @param sourceEncoding
	 * @param targetEncoding
	 * @param timestamp
	 */
	public static void addRecord(String repository, String sourceEncoding,
			String targetEncoding, String timestamp) throws IOException,
			ParserConfigurationException {
		File file = new File(LOG_FILE_NAME);
		XmlFile xmlFile = new XmlFile();
		xmlFile.setXmlFile(file);
		// no DTD validation
		xmlFile.setValidating(false);
		// The first run creates the root with its record; later runs append to the existing
		// document.
		if (!file.exists()) {
			xmlFile.setDocument(createDocument(repository, sourceEncoding,
					targetEncoding, timestamp));
		} else {
			// Assumes the existing file parses; a null document fails here.
			Document doc = xmlFile.getDocument();
			Element root = doc.getDocumentElement(); // ELEMENT_ROOT
			addRecord(doc, root, repository, sourceEncoding, targetEncoding,
					timestamp);
		}
		xmlFile.save();
	}

	/**
	 * Returns the valid element with the text value correctly added.
	 */
	private static Element createTextElement(Document doc, String tag,
			String text) {
		Element e = doc.createElement(tag);
		e.appendChild(doc.createTextNode(text));
		return e;
	}

	/**
	 * Adds a record to the root node.
	 */
	private static void addRecord(Document doc, Element root,
			String repository, String sourceEncoding, String targetEncoding,
			String timestamp) {
		Element conversionNode = doc.createElement(ELEMENT_CONVERSION);

		// Child order is repository, source, target, timestamp; the readers select by name, so
		// order is not relied on.
		Element element = createTextElement(doc, ELEMENT_REPOSITORY, repository);
		conversionNode.appendChild(element);

		element = createTextElement(doc, ELEMENT_SOURCE_ENCODING, sourceEncoding);
		conversionNode.appendChild(element);

		element = createTextElement(doc, ELEMENT_TARGET_ENCODING, targetEncoding);
		conversionNode.appendChild(element);

		element = createTextElement(doc, ELEMENT_TIMESTAMP, timestamp);
		conversionNode.appendChild(element);

		root.appendChild(conversionNode);
	}

	private static Document createDocument(String repository,
			String sourceEncoding, String targetEncoding, String timestamp)
			throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder().newDocument();
		Element root = doc.createElement(ELEMENT_ROOT);
		doc.appendChild(root);

		addRecord(doc, root, repository, sourceEncoding, targetEncoding,
				timestamp);

		return doc;
	}

	/**
	 * Wrapper for a record in the log.
	 * 
	 */
	public static class Record {
		private String repository;

		private String sourceEncoding;

		private String targetEncoding;

		private String timestamp;

		public Record(String repository, String sourceEncoding,
				String targetEncoding, String timestamp) {
			this.repository = repository;
			this.sourceEncoding = sourceEncoding;
			this.targetEncoding = targetEncoding;
			this.timestamp = timestamp;
		}

		public String getRepository() {
			return repository;
		}

		public void setRepository(String repository) {
			this.repository = repository;
		}

		public String getSourceEncoding() {
			return sourceEncoding;
		}

		public void setSourceEncoding(String sourceEncoding) {
			this.sourceEncoding = sourceEncoding;
		}

		public String getTargetEncoding() {
			return targetEncoding;
		}

		public void setTargetEncoding(String targetEncoding) {
			this.targetEncoding = targetEncoding;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}
	}
}
