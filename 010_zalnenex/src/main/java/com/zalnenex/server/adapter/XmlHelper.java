package com.zalnenex.server.adapter;

import com.zalnenex.util.XmlFile;
import com.zalnenex.util.xml.ParserFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Wraps one DOM Document and keeps an insert point under topElement, so new top-level children are
 * placed in the order set by topElementsMap.
 */
public abstract class XmlHelper {

    private static final String encoding = "UTF-8";


    // the Document to read/write
    protected Document          xmlDoc;

    // used for queries and inserting elements
    protected Element           topElement;
    private Element             insertPoint;
    protected String[]          topElements = null;
    protected Map               topElementsMap = null;


    protected void releaseDoc () {
      xmlDoc = null;
    }

    public boolean xmlDocAvailable() {
      return (xmlDoc != null);
    }

    // resets the top element and the insert point
    protected void init() {
      topElement = null;
      insertPoint = null;
      firstPoint = false;
    }

    protected void resetInsertPoint() {
      insertPoint = null;
      firstPoint = false;
    }

    public void setTopElement(Element topElement) {
      insertPoint = null;
      firstPoint = false;
      this.topElement = topElement;
    }

    // read the Document
    public void read(File xmlFile, File schemaFile) {
        // schemaFile is not used; the document is always read with namespace awareness off.
        read(xmlFile, false);
    }

    public void read(File xmlFile, boolean namespaceAware) {
      XmlFile xf = new XmlFile();
      xf.setXmlFile(xmlFile);
      xf.useSchemaFile(namespaceAware);
      xf.setErrorHandler(new XmlHelperErrorHandler(xmlFile));
      xf.setValidating(false);
      xmlDoc =  xf.getDocument();
    }

    public void read(InputStream xmlDocumentStream, boolean namespaceAware) throws SAXException, IOException {
        DocumentBuilder db = ParserFactory.createDomParser(false, namespaceAware);
        InputSource source = new InputSource(xmlDocumentStream);
        source.setEncoding(encoding);
        xmlDoc = db.parse(source);
    }

    public void read(InputStream xmlDocumentStream) throws SAXException, IOException {
        read(xmlDocumentStream, false);
    }

    /**
     * Gets the document in the display format.  Writes
     * out the indented XML string.
     * @throws IOException if unable to access the document
     */
    private StringWriter getXMLDocInStringWriter(String systemid,String publicid) throws IOException {
		OutputFormat format = new OutputFormat(xmlDoc);
		format.setIndenting(true);
		format.setEncoding(encoding);
		if (systemid!=null)
		{
			// setDoctype is given "" in place of a null public id so the system id can still be
			// written.
			if (publicid==null)publicid="";
			format.setDoctype  (publicid, systemid);
		}
		// A very wide line width keeps the serializer from wrapping long text lines.
		format.setLineWidth(Integer.MAX_VALUE);
		format.setLineSeparator(System.getProperty("line.separator"));
		StringWriter writeDoc = new StringWriter();

		try {
			XMLSerializer serializer = new XMLSerializer(writeDoc, format);
			serializer.serialize(xmlDoc);
		} finally {
			if (writeDoc != null)
				writeDoc.close();
		}
        return writeDoc;
    }

   // write the xml Document
   public void write(File xmlFile, String systemid, String publicid) throws IOException
   {
       File parent = xmlFile.getParentFile();
       parent.mkdirs();
       StringWriter tempString = getXMLDocInStringWriter(systemid,publicid);
       StringReader sr = new StringReader(tempString.toString());
       // The serializer's DOCTYPE is rewritten so that its system id becomes the systemid
       // argument. With a null systemid, no DOCTYPE is written and the document is kept as it is.
       String xmlString = systemid == null ? tempString.toString() : getXMLStringWitNewDTD(sr, systemid);
       FileOutputStream fos    = new FileOutputStream(xmlFile);
       OutputStreamWriter osw  = new OutputStreamWriter(fos, encoding);
       try {
           osw.write(xmlString);
       } finally {
           osw.close();
       }

       // After a write, the document is dropped and xmlDocAvailable() returns false until the next
       // read.
       releaseDoc();
   }

   protected Element locateInsertPoint(String element) {
     return locateInsertPoint(element, true);
   }

    private boolean firstPoint = false;

    // figure out where in the list of  top level admin elements we
    // need to insert the element into.
    //
    // an insert point is either the first similiar element in the
    // grouping for this element OR if the grouping does not exist
    // the last similar element before this element
    //
    // but first assume that the elements were processed in order so
    // try the last insertPoint
    protected Element locateInsertPoint(String element, boolean first) {

      // try the last insertPoint
      if (insertPoint == null || insertPoint == topElement || !walkTopElements(element, first)) {
        // Falls back to a scan from the first element child. If topElement has no element
        // children, the insert point is null and insert() appends.
        Node n = topElement.getFirstChild();
        while (n != null && !(n instanceof Element)) {n = n.getNextSibling();}

        if (n == null) {
          insertPoint = null;
          return insertPoint;
        }
        insertPoint = (Element)n;
        firstPoint = true;
        // A false result here means the element's ordinal is below that of the first child, even
        // though the walk started at the top.
        if (!walkTopElements(element, first)) { // won't be true if admin.xml is not valid
          throw new IllegalArgumentException(element + " element not allowed at top level");
        }
      }
      return insertPoint;
    }

    // return false if the walk started past the element's position and
    // not at the first point, so the search must restart from the top
    private boolean walkTopElements(String element, boolean first) {
      if (insertPoint.getTagName().equals(element)) {
          if (first) {
            firstSuchElement();
            return true;
          }
      }
      else {
        // If the current point already lies past the element's slot, only a walk that started at
        // the top (firstPoint) is valid; otherwise the caller must restart.
        if (getElementOrdinal(insertPoint.getTagName()) > getElementOrdinal(element)) {
          return firstPoint;
        }
        while (true) {
          lastSuchElement();
          insertPoint = nextElement();
          if (insertPoint == null) {
            return true;
          }
          // Stops at the first element whose ordinal is at least that of the target, so an insert
          // lands before it; a null point means append at the end.
          if (getElementOrdinal(insertPoint.getTagName()) >= getElementOrdinal(element)) {
            break;
          }
        }

      }

      if (insertPoint.getTagName().equals(element)) {
        if (!first) {        // want the last example of this element
          lastSuchElement();
          insertPoint = nextElement();
        }
      }

      return true;
    }


    private void firstSuchElement() {
      String tagName = insertPoint.getTagName();
      Element prev = previousElement();
      while (prev != null && prev.getTagName().equals(tagName)) {
          insertPoint = prev;
          prev = previousElement();
      }
    }

    private void lastSuchElement() {
      String tagName = insertPoint.getTagName();
      Element next = nextElement();
      while(next != null && next.getTagName().equals(tagName)) {
        insertPoint = next;
        next = nextElement();
      }
    }

    private Element nextElement() {
      firstPoint = false;
      Node n = insertPoint.getNextSibling();
      while (n != null && !(n instanceof Element)) {n = n.getNextSibling();}
      return (Element)n;
    }
    private Element previousElement() {
      firstPoint = false;
      Node n = insertPoint.getPreviousSibling();
      while (n != null && !(n instanceof Element)) {n = n.getPreviousSibling();}
      return (Element)n;
    }

    private int getElementOrdinal(String element) {
      try {
        // Unboxing a missing key throws NullPointerException, which is turned into the same "not
        // allowed" error as an unknown tag.
        return (Integer)topElementsMap.get(element);
      }
      catch (NullPointerException e) {
      }
      throw new IllegalArgumentException(element + " element not allowed at top level");

    }

    protected void insert(Node n) {
      if (insertPoint == null) {
        topElement.appendChild(n);
      }
      else {
        topElement.insertBefore(n, insertPoint);
      }

    }

  protected Node getChildNode(Node parent, String nodeName)
  {
        NodeList nodes = parent.getChildNodes();
        for ( int index=0; index<nodes.getLength(); index++ )
        {
                Node node = nodes.item(index);
                if ( node.getNodeName().equals(nodeName) )
                        return (Element)node;
        }

        return null;
  }


    /** getNodeValue
            Returns the value of the contained node in the parent
     *      @param parent the parent node
     *      @param nodeName the target nodes name
     **/
    protected String getNodeValue(Node parent, String nodeName)
    {
           Node target = getChildNode(parent, nodeName);
           if ( target==null )
                return null;
           else
                return getTextValue(target);
    }


    /** getNextSibling
              Returns the next sibling of the given node
              with the same node name as node
     *      @param node the target node
     **/

    protected Node getNextSibling(Node node)
    {
      String name = node.getNodeName();
      Node n = node.getNextSibling();
      while (n != null) {
        if (n.getNodeName().equals(name)) {
          return n;
        }
        n = n.getNextSibling();
      }

      return null;
    }


    /** getTextValue
     *      Gets the first text node associated with the supplied node
     *      @param target the target node
     **/
    protected String getTextValue(Node target)
    {
        // get all children of the target node
        NodeList nodes = target.getChildNodes();

        for ( int index=0; index<nodes.getLength(); index++ )
        {
               // get the current node
            Node node = nodes.item(index);

            // we're only interested in text nodes
            int nodeType = node.getNodeType();
            if ( nodeType == Node.TEXT_NODE )
            {
                String value = node.getNodeValue().trim();
                // trim() has already removed outer whitespace, so this check only rejects an empty
                // string.
                if ( !isWhitespace(value))
                    return value;
            }
        }

        // this ensures that we don't return a null value
        return "";
    }


    private boolean isWhitespace(String s)
    {
        CharacterIterator iter = new StringCharacterIterator(s);
        char c = iter.first();

        while ( c != CharacterIterator.DONE )
        {
            if ( Character.isWhitespace(c) == false )
                return false;

            c = iter.next();
        }

        return true;
    }

    /**
     * Replaces the system id in the <!DOCTYPE> declaration, which must
     * appear in the first 1024 characters of the input, with the given one.
     * The reader is closed afterwards.
     * @param input input xml
     * @param systemID the dtd path to be added
     * @return String output xml
     */
    private String getXMLStringWitNewDTD(Reader input,
					   String systemID)
	   throws IOException {

      int charNumber=1024;
      char [] buffer =new char[charNumber];
      StringBuffer bufferString=null;
      try
      {
        try
        {
          int len = input.read(buffer);
          String bufferText = new String(buffer);
          int start = bufferText.indexOf("<!DOCTYPE");
          // If there is no DOCTYPE, start is -1 and building the substring throws, which is
          // reported as IllegalStateException. The DOCTYPE must end within the first 1024 chars.
          int end = bufferText.indexOf(">",start)+1;
          String stringDTD = new String(buffer, start, end - start );
          bufferString = new StringBuffer(end - start);
          bufferString.append(buffer,0,start);
          // Keeps the text up to the second double quote, for example '<!DOCTYPE a PUBLIC "p"',
          // dropping the old system id; a DOCTYPE without a quoted id fails here.
          stringDTD = stringDTD.substring(0,stringDTD.indexOf('"',stringDTD.indexOf('"') +1) +1);
          bufferString.append(stringDTD).append(" ");
          bufferString.append('\"').append(systemID).append('\"');
          bufferString.append('>');
          bufferString.append(buffer,end,len - end);
        } catch (Exception ex) {
          throw new IllegalStateException("Could not parse <!DOCTYPE>");
        }
        while (true)
        {
				int charsRead = input.read(buffer);
				if (charsRead < 0)
						break;
				bufferString.append(buffer,0,charsRead);
        }
        return bufferString.toString();
      }
      finally
      {
        input.close();
      }
    }


  /**
  *
  * Given an xml file (Reader),
  * search for a line containing the given string (strIn).
  * Replace this string with the new string (strOut)
  *
  **/
  public String getXMLwithRemoteDTD(Reader input,
           String strIn, String strOut) throws FileNotFoundException, IOException {
    String inputStr = null;

    // create a string buffer to write the edited file to
    StringBuffer buffer = new StringBuffer();
    BufferedReader br = new BufferedReader(input);
    boolean flag =false;

    while((inputStr = br.readLine())!=null) {
        // Only the first match in the input is replaced, and every line is rebuilt ending in
        // "\r\n" whatever the source used.
        if(flag==false && inputStr.indexOf(strIn) >= 0) {
          int index = inputStr.indexOf(strIn);
          String pre = inputStr.substring(0, index);
          String post = inputStr.substring(index+strIn.length());
          inputStr = pre+strOut+post;
          flag=true;

        }
        buffer.append(inputStr);
        buffer.append("\r\n");
    }
    br.close();
    return buffer.toString();
  }


  private class XmlHelperErrorHandler implements ErrorHandler {
    private File file;

    public XmlHelperErrorHandler(File file) {
      this.file = file;
    }

    /**
     * Errors are only printed to stderr and never rethrown, so parsing goes on and the document
     * may be incomplete.
     */
    public  void error(SAXParseException e) throws SAXException {
      System.err.println("XmlHelperErrorHandler - Error: " + e.getMessage());
      System.err.println("File -> " + file.getAbsolutePath());
    }
    public  void fatalError(SAXParseException e) throws SAXException{
      System.err.println("XmlHelperErrorHandler - Fatal Error: " + e.getMessage());
      System.err.println("File -> " + file.getAbsolutePath());
     }
    public  void warning(SAXParseException e) throws SAXException{
      System.err.println("XmlHelperErrorHandler - Warning: " + e.getMessage());
      System.err.println("File -> " + file.getAbsolutePath());
   }

  }

}
