package com.zalnenex.server.file;

import com.zalnenex.util.FileException;
import com.zalnenex.util.xml.ParserFactory;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;

/**
 * FileRequest to return the XML Document object representing the contents
 * of a repository item.
 * <p>
 * You create a ReadXmlDocumentFileRequest, and then call
 * <code>readFileAsDocument()</code> to get a Document object.
 * <code>dispatchRequest()</code> is not supported.
 * 
 */
public class ReadXmlDocumentFileRequest extends FileRequest {

    
    protected static int requestCounter = 0;
    
    /**
     * These are the parser options used by readFileAsDocument: no validation, ignorable whitespace
     * dropped, no schema and no error handler. The setters only affect documents read after they
     * are called.
     */
    private boolean validate = false;
    private boolean ignoreIgnorableWhitespace = true;
    private boolean usingSchema = false;
    private ErrorHandler errorHandler = null;
    
    /**
     * Create a new ReadXmlDocumentFileRequest.
     * @see FileRequest#FileRequest(String,int)
     */
    protected ReadXmlDocumentFileRequest
    (FileManager fileManager, String container, String encoding) {
        // The path is split by FileRequest(String,int). A path that is not a directory becomes its
        // parent container plus its file name.
        super(container, TYPE_TEXTFILE);
        this.fileManager = fileManager;
        this.encoding = encoding;
    }
    
    /**
     * Create a new ReadXmlDocumentFileRequest.
     * @see FileRequest#FileRequest(String,String,int)
     */
    protected ReadXmlDocumentFileRequest
    (FileManager fileManager, String container, String itemName, String encoding) {
        super(container, itemName, TYPE_TEXTFILE);
        this.fileManager = fileManager;
        this.encoding = encoding;
    }
    
    /**
     * Execute a file request for a Xml Document file as a Document
     *
     * @return the Document corresponding to the XML file
     */
    public Document readFileAsDocument() throws FileException {
        File xmlFile = null;
        // The container and item name are validated and joined. A missing file fails in readBytes.
        xmlFile = fileManager.resolveFile(this, itemName);
        byte[] data = fileManager.readBytes(xmlFile, this.itemType);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        Document doc = null;
        // A new parser is created on every call, so it picks up the current flag values.
        DocumentBuilder parser = ParserFactory.createDomParser(validate, ignoreIgnorableWhitespace, usingSchema, errorHandler);
        try {
        	InputSource isource = new InputSource(bais);
        	// The request's encoding is given to the parser for the byte stream.
        	isource.setEncoding(this.encoding);
            doc = parser.parse(isource);
        } 
        catch (Exception e) {
                // Any parse failure becomes -352, with the original exception attached.
                throw new FileException(-352, null, e);
        }
        // Only documents that parsed successfully are counted.
        requestCounter++;
    	return doc;
    }
    
    /**
     *  Sets the validate flag for creating the parser
     * @param validate
     */ 
    public void setValidate(boolean validate) {
    	this.validate = validate;
    }
    
    /**
     *  Sets the ignoreIgnorableWhitespace flag for creating the parser
     * @param ignoreIgnorableWhitespace
     */
    public void setIgnoreIgnorableWhitespace(boolean ignoreIgnorableWhitespace) {
    	this.ignoreIgnorableWhitespace = ignoreIgnorableWhitespace;
    }
    
    /**
     *  Sets the usingSchema flag for creating the parser
     * @param usingSchema
     */
    public void setUsingSchema(boolean usingSchema) {
    	this.usingSchema = usingSchema;
    }
    
    /**
     * Sets the errorHandler for creating the parser
     * @param errorHandler
     */
    public void setErrorHandler(ErrorHandler errorHandler) {    	
    	this.errorHandler = errorHandler;
    }
    
    /**
     * Not implemented (throws an exception) 
     */
    protected void process(File container) throws FileException {
        // dispatchRequest ends up here and always fails, so use readFileAsDocument instead.
        throw new FileException(-142);
    }
}
