// Stands in for the PDF library's report parser: reads report XML (pdf, head, macrolist, body) into a plain PDF; no licence key is valid here.
package org.faceless.report;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.faceless.pdf2.PDF;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class ReportParser {
	/** Kept as given; this stand-in holds no valid key, so every page it renders is stamped. */
	private static String licenseKey;

	private final String parserClass;
	private ErrorHandler errorHandler;

	private ReportParser(String parserClass) {
		this.parserClass = parserClass;
	}

	/** The parser for report XML read with the named SAX parser class. */
	public static ReportParser getInstance(String parserClass) throws SAXException {
		XMLReaderFactory.createXMLReader(parserClass);
		return new ReportParser(parserClass);
	}

	public static void setLicenseKey(String key) {
		licenseKey = key;
	}

	public void setErrorHandler(ErrorHandler handler) {
		this.errorHandler = handler;
	}

	public PDF parse(File file) throws IOException, SAXException {
		return parse(new InputSource(file.toURI().toString()));
	}

	public PDF parse(InputSource source) throws IOException, SAXException {
		XMLReader reader = XMLReaderFactory.createXMLReader(parserClass);
		try {
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// a parser without this feature reads the DTD as it does
		}
		if (errorHandler != null) {
			reader.setErrorHandler(errorHandler);
		}
		TreeBuilder builder = new TreeBuilder();
		reader.setContentHandler(builder);
		reader.parse(source);
		return new PDF(builder.document.getDocumentElement());
	}

	/** Builds a DOM tree from the parser's events. */
	private static class TreeBuilder extends DefaultHandler {
		private final Document document;
		private Node current;

		TreeBuilder() throws SAXException {
			try {
				document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
			current = document;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			Element element = document.createElement(qName);
			for (int i = 0; i < attributes.getLength(); i++) {
				element.setAttribute(attributes.getQName(i), attributes.getValue(i));
			}
			current.appendChild(element);
			current = element;
		}

		public void endElement(String uri, String localName, String qName) {
			current = current.getParentNode();
		}

		public void characters(char[] ch, int start, int length) {
			if (current != document) {
				current.appendChild(document.createTextNode(new String(ch, start, length)));
			}
		}
	}
}
