package com.zalnenex.server.repository;

import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.xml.ParserFactory;
import com.zalnenex.util.TextArrayRef;

import java.io.StringReader;

import javax.naming.CompositeName;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * Reads a text binding and parses it into a DOM Document. The parser options must be set before
 * process runs.
 */
public class ReadXmlDocumentJNDIRequest extends RepRequest {

	/**
	* requestType is used for trace facility messages.
	*/
	private static final String requestType = "ReadXmlDocumentJNDIRequest";

	/**
	* requestCounter will count the number of times this request has been issued. This is specific to a class.
	*/
	protected static int requestCounter = 0;

	private String encoding;

	/**
	* Set this variable to true if you require the document to be validated while parsing. By default, this is false.
	*/
	private boolean validate = false;
	public void setValidate(boolean v) { validate = v; }

	/**
	* Whether the parser ignores ignorable whitespace.
	*/
	private boolean ignoreIgnorableWhitespace = true;
	/**
	* Determines if the parser should ignore ignorable whitespace. By default, this is set to true.
	*/
	public void setIgnoreIgnorableWhitespace(boolean v) {
		ignoreIgnorableWhitespace = v;
	}

	private boolean usingSchema = false;
	/**
	* Determines if this parse should validate using the Xml Schema.
	*/
	public void setUsingSchema(boolean v) {
		usingSchema = v;
	}

	private boolean normalize = false;

	public void setNormalize(boolean v) { normalize = v; }


	private ErrorHandler errorHandler = null;
	public void setErrorHandler(ErrorHandler handler) { errorHandler = handler; }

	/**
	* Construct a new request.
	* @param aContainer The path to the data being retrieved.
	* @param aEncoding The encoding used.
	*/
	protected ReadXmlDocumentJNDIRequest(String aContainer, String aEncoding) {
		super(aContainer, 3);
		encoding = aEncoding;
	}

	protected short selectProcessType() throws RepositoryException {
		return 0;
	}

	protected void processDatabaseOptimized() throws RepositoryException{
		throw new RepositoryException(-966, new String[]{"Read"});
	}

	protected void process() throws RepositoryException {

		try {

			CompositeName cn = processRead(requestType);
			TextArrayRef ref = (TextArrayRef)RepositoryManager.context.lookup(cn);

			String result = ref.getText();
			String errorMessage = null;
			// This local shadows the inherited results field. The field is assigned only after a
			// successful parse, so a parse failure leaves it unchanged.
			Document results = null;
			StringReader stringReader = new StringReader(result);
			// A new parser is built on every call from the current flags, so setter calls made
			// after process has run have no effect on that read.
			DocumentBuilder parser = ParserFactory.createDomParser(validate, ignoreIgnorableWhitespace, usingSchema, errorHandler);

			try {
				InputSource is = new InputSource(stringReader);
				// The text has already been decoded into a character stream, so the encoding is
				// recorded on the source but is not used to decode it.
				is.setEncoding(encoding);
				results = parser.parse(is);

				if (normalize) {
					Element root = results.getDocumentElement();
					// The root is checked before normalizing. normalize merges adjacent text nodes
					// and drops empty ones beneath the root.
					if (root != null) {
						root.normalize();
					}
				}
			} catch (Exception e) {
				throw new RepositoryException(-352, null, e);
			}

			this.results = results;

			requestCounter++;

		} catch (NamingException e) {

			throw formExceptionFromNamingException(requestType, e);

		}

	}

}
