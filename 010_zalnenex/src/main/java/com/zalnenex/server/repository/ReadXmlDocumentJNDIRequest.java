package com.zalnenex.server.repository;

import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.TextArrayRef;
import com.zalnenex.util.xml.ParserFactory;

import java.io.StringReader;

import javax.naming.CompositeName;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * This class reads the repository to obtain the XML Document specified by the request. 
 * The XML document is obtained through the JNDI Subsystem.
 *
 */
public class ReadXmlDocumentJNDIRequest extends RepRequest {
	private static final String requestType    = "ReadXmlDocumentJNDIRequest";
	protected static int requestCounter        = 0;

	private String encoding;

	private boolean validate               = false;
	private boolean ignoreIgnorableWhitespace = true;
	private boolean usingSchema            = false;
	private boolean normalize              = false;
	private ErrorHandler errorHandler      = null;
	
	protected ReadXmlDocumentJNDIRequest(String containerName, String encoding) {
		super (containerName, RepRequest.TYPE_TEXTFILE);
		this.encoding = encoding; 
	}
	
	protected short selectProcessType() throws RepositoryException {
		return PROCESS_TYPE_NORMAL;
	}
	
    /**
	 * Set the validate flag. Default is false.
	 * @param validate
	 */
	public void setValidate(boolean validate) {
		this.validate = validate;
	}

    /**
	 * Set the ignoreIgnorableWhitespace flag. Default is true.
	 * @param ignore
	 */
	public void setIgnoreIgnorableWhitespace(boolean ignore) {
		this.ignoreIgnorableWhitespace = ignore;
	}

	/**
	 * Set the usingSchema flag for resolving a schema. Default is false.
	 * @param usingSchema
	 */
	public void setUsingSchema(boolean usingSchema) {
		this.usingSchema = usingSchema;
	}

	/**
	 * Set an error handler. Default is null.
	 * @param errorHandler
	 */
	public void setErrorHandler(ErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * Should the Document be normalized. Default is false.
	 * @param normalize
	 */
	public void setNormalize(boolean normalize) {
		this.normalize = normalize;
	}

	protected void processDatabaseOptimized() throws RepositoryException {
		throw new RepositoryException(-966, new String[]{"Read"});
	}
	 

	/**
	 * Perform the following steps:
	 * <ol>
	 *   <li>Verify that the container is not null and set up the name and content references.
	 *   <li>Lookup the requested binding and parse it to come up with a Document.
	 * </ol>
	 */
	protected void process() throws RepositoryException {
		try {
			CompositeName name = processRead(requestType);
			String xmlText = ((TextArrayRef) RepositoryManager.context.lookup(name)).getText();

			InputSource input = null;
			StringReader reader = null;
			// The text is parsed from memory, so the encoding set below is only a declared hint to
			// the parser, not used to decode bytes.
			reader = new StringReader(xmlText);
		
			// The parser is built per request from the current flag values, so setters must be
			// called before dispatchRequest.
			DocumentBuilder parser = ParserFactory.createDomParser(validate, ignoreIgnorableWhitespace, usingSchema, errorHandler);
            Document document;
			try {
				input = new InputSource(reader);
                input.setEncoding(encoding);
				document = parser.parse(input);
				// Normalization merges adjacent text nodes under the root; a document without a
				// root element is left as parsed.
				if (normalize) {
					Element element = document.getDocumentElement();
					if (element != null)
						element.normalize();
				}
			} catch (Exception e) {
				throw new RepositoryException(-352, null, e);
			}
			// results is assigned only after parsing succeeds, so a failed request leaves it null.
			results = document;
			requestCounter++;
		} catch (NamingException ne) {
			throw formExceptionFromNamingException(requestType, ne);
		}
	}
	
}
