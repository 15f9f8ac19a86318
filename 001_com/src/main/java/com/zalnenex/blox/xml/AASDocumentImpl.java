/*
 * Parses XML into a DOM whose document class can be picked per call, and builds elements of custom
 * classes by tag name. sniffDocumentType peeks at the stream to choose a class name,
 * parseAsCustomDOM rewinds the stream and parses with that class, and parseDOM parses with an
 * optional class and optional validation. An AASElementFactory set on the document maps tag names
 * to element class names, which createElementNS instantiates by reflection, caching constructors
 * across all documents.
 */
package com.zalnenex.blox.xml;

import com.zalnenex.server.Server;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

@SuppressWarnings("unchecked")
public abstract class AASDocumentImpl extends DocumentImpl implements Document {
    private static final long serialVersionUID = 8732684030746316391L;
	
    private final static String encoding="UTF-8";
    
    protected AASElementFactory factory;
    protected String qualifiedName;
    protected String dtdPublicId;
    protected String dtdSystemId;
	
    /**
     * Static, so one cache of reflected constructors, keyed by class name, is shared by every
     * document instance and entries are never removed.
     */
    private static Hashtable classToConstructor = new Hashtable();
    /**
     * Matches text that, after optional leading whitespace, opens with an XML declaration and
     * later contains <BLOX and after it <SPREADSHEET; DOTALL lets the gaps span line breaks.
     */
    private static Pattern spreadsheetXmlPattern = Pattern.compile("^\\s*<\\?xml.*<BLOX.*<SPREADSHEET", Pattern.DOTALL);

    public static String sniffDocumentType(InputStream instream) {
    	String defaultClassName="org.apache.xerces.dom.DocumentImpl";
    	int length;
    	byte[] buffer;
    	try { 
    		// Only as many bytes as available() reports are read and matched, and reading them
    		// consumes them from the stream.
    		length=instream.available();
    		buffer=new byte[length];
    		instream.read(buffer);
    	}
    	catch (IOException e) { return defaultClassName; }
    	String content;
    	try { content=new String(buffer,encoding); }
    	catch ( UnsupportedEncodingException x ) { return defaultClassName; }
		Matcher answer = spreadsheetXmlPattern.matcher(content);
		// For example, a stream holding an XML declaration followed by <BLOX> and then
		// <SPREADSHEET> selects the spreadsheet class, while text without the declaration, or with
		// SPREADSHEET before BLOX, gets the plain Xerces document class.
		if(answer.find())
			return "com.zalnenex.blox.xml.infoapp.SpreadsheetDocumentImpl";
	    return defaultClassName;
    }
    
    public static Document parseAsCustomDOM(InputStream instream, String className) throws Exception {
	    if (className == null) className = sniffDocumentType(instream);
	    // The sniff has consumed bytes, so reset() must return the stream to the document start,
	    // as a ByteArrayInputStream does by default or a stream marked before the call; reset runs
	    // even when className was supplied.
	    instream.reset();
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    // Unlike parseDOM, this path turns namespace processing off and never enables validation.
	    dbf.setAttribute ("http://xml.org/sax/features/namespaces", Boolean.FALSE);
	    // do not resolve external entities
	    dbf.setAttribute ("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
	    dbf.setAttribute ("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
	    // Xerces instantiates the class named here as the document root, so className must name a
	    // loadable DocumentImpl subclass.
	    dbf.setAttribute("http://apache.org/xml/properties/dom/document-class-name",className);
	    DocumentBuilder db = dbf.newDocumentBuilder();
	    InputSource is = new InputSource(instream);
	    // The bytes are decoded as UTF-8, the same charset the sniff used.
	    is.setEncoding(encoding);
	    return db.parse(is);
	}

    
	public static	Document parseDOM( InputStream instream, String className, boolean validate ) throws Exception {
		    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance ();
		    // validate switches the SAX validation feature; namespace handling keeps the factory
		    // default here.
		    dbf.setAttribute ("http://xml.org/sax/features/validation", new Boolean (validate));
		    // do not resolve external entities
		    dbf.setAttribute ("http://xml.org/sax/features/external-general-entities", Boolean.FALSE);
		    dbf.setAttribute ("http://xml.org/sax/features/external-parameter-entities", Boolean.FALSE);
		    // With a null className the parser's default document class is used.
		    if ( className != null ) dbf.setAttribute("http://apache.org/xml/properties/dom/document-class-name",className);
		    DocumentBuilder db = dbf.newDocumentBuilder();
		    InputSource is = new InputSource(instream);
		    is.setEncoding(encoding);
		    return db.parse(is);
	}

    public void setElementFactory( AASElementFactory factory ){
        this.factory = factory;
    }

    public AASElementFactory getElemenyFactory(){
        return factory;
    }

    /**
     * Only stores the values; they take effect when toString serializes the document.
     */
    public void setDoctype(String publicId, String systemId, String qualifiedName){
        this.dtdPublicId = publicId;
        this.dtdSystemId = systemId;
        this.qualifiedName = qualifiedName;
    }

    public String toString() {
        // Serializes the whole document as indented XML, using the DTD ids from setDoctype and the
        // platform line separator.
        String encoding = Server.getServer().getServerCharacterEncoding();
        try{
            CharArrayWriter writer = new CharArrayWriter();
            OutputFormat format = new OutputFormat(this);
            format.setEncoding(encoding);
            format.setDoctype(dtdPublicId,dtdSystemId);
            format.setLineSeparator (System.getProperty ("line.separator"));
            format.setIndenting(true);
            format.setEncoding((String) null);

            XMLSerializer serializer = new XMLSerializer(writer,format);
            serializer.serialize(this);

            return writer.toString();
        }catch( Exception e ){
            e.printStackTrace();
        }
        return super.toString();
    }

    
    /**
     * A null factory or an unmapped qualifiedName yields a plain Xerces element. A mapped class
     * needs a public constructor taking exactly (AASDocumentImpl, String), since getConstructor
     * matches exact parameter types; any failure to load, find or invoke it falls back silently to
     * a plain element. For example, with a CubeElementFactory set, "cell" resolves to the
     * resultSet CellElementImpl class name and yields an instance of that class.
     */
    public Element createElementNS ( String namespaceURI, String qualifiedName ) throws DOMException {

        AASElementFactory f = getElemenyFactory();
        if ( f == null ) return super.createElementNS(namespaceURI, qualifiedName);

        String cn = f.get(qualifiedName);
        if ( cn == null ) return super.createElementNS(namespaceURI, qualifiedName);

        try{
            // constructors (AASDocumentImpl, String) are cached per class name
            Constructor cc = (Constructor) classToConstructor.get(cn);

            // The first use of a class name reflects and caches; later calls reuse the cached
            // constructor.
            if( cc == null ){
                Class rc  = Class.forName(cn);

                cc  = rc.getConstructor( 
                		AASDocumentImpl.class,
                	    String.class
                );

                classToConstructor.put(cn,cc);
            }
            // The new element gets this document as owner and the same qualifiedName as its tag.
            Object[] args = { this, qualifiedName };
            return (Element)(cc.newInstance(args));

        }catch( Exception e ){
            // fall back to a plain element
        }

        return super.createElementNS(namespaceURI, qualifiedName);
    }
	public Element createElement(String qualifiedName) throws DOMException {
		// Passing a null namespace sends plain createElement calls through the same factory
		// lookup.
		return createElementNS(null,qualifiedName);
	}

}
