package com.zalnenex.xsl;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

import java.io.IOException;
import java.io.StringWriter;

/**
 * Turns XML documents into text.
 */
public class Transformer {

	/**
	 * Writes a document as XML text.
	 *
	 * @param document the document
	 * @param indent whether elements are indented on lines of their own
	 * @param encoding the encoding that the XML declaration names
	 * @return the XML text
	 */
	public static String toString(Document document, boolean indent, String encoding) {
		OutputFormat format = new OutputFormat(document);
		format.setIndenting(indent);
		format.setEncoding(encoding);
		// The largest width means the serializer never breaks long lines, so text content keeps
		// its line structure.
		format.setLineWidth(Integer.MAX_VALUE);
		StringWriter writer = new StringWriter();
		try {
			// The encoding only names the declaration here. The characters go into a StringWriter,
			// not encoded bytes.
			new XMLSerializer(writer, format).serialize(document);
		} catch (IOException e) {
			// A StringWriter does not fail.
			throw new IllegalStateException(e.toString());
		}
		return writer.toString();
	}
}
