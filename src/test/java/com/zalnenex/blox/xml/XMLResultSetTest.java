package com.zalnenex.blox.xml;

import static org.junit.Assert.assertEquals;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerSideBloxSession;
import com.zalnenex.blox.xml.resultSet.AASCubeXMLDocumentImpl;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.ClassRule;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

/**
 * A data blox on the started server's canned data source writes its result set as XML, which a
 * client reads back, checked against the server's cube DTD, with the same members and cells.
 */
public class XMLResultSetTest {

    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    @Test
    public void writesTheResultSetAndReadsItBack() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        data.connect();
        AASCubeXMLDocument written = data.getXMLResultSet();
        String xml = written.toString();

        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(true);
        DocumentBuilder parser = factory.newDocumentBuilder();
        parser.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException e) {
            }
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
            public void fatalError(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        // the DTD named in the document comes from the server, as for a client that asked it for the XML
        InputSource in = new InputSource(new StringReader(xml));
        in.setSystemId("http://localhost:" + server.getPort() + "/ZalnenexServer/sales.xml");
        Document read = parser.parse(in);

        assertEquals("sales", text(read, "bloxName", 0));
        Element columns = (Element) read.getElementsByTagName("axis").item(0);
        assertEquals("columns", columns.getAttribute("name"));
        assertEquals(written.getCube().getElementsByTagName("member").getLength(), read.getElementsByTagName("member").getLength());
        assertEquals("Hank", text(read, "member", 0));
        int cells = read.getElementsByTagName("cell").getLength();
        assertEquals(16, cells);
        for (int i = 0; i < cells; i++)
            assertEquals(text(written, "cell", i), text(read, "cell", i));

        // what was read, indented as written, taken into the blox's own cube elements
        AASDocumentImpl copy = (AASDocumentImpl) AASCubeXMLDocumentImpl.createDocument();
        copy.setElementFactory(new CubeElementFactory());
        copy.appendChild(copy.importNode(read.getDocumentElement(), true));
        AxisElement rows = ((AASCubeXMLDocument) copy).getCube().getAxis(1);
        assertEquals(written.getCube().getAxis(1).getDimensionCount(), rows.getDimensionCount());
        assertEquals(written.getCube().getAxis(1).getDimension(0).getAttribute("name"), rows.getDimension(0).getAttribute("name"));
    }

    private static String text(Document doc, String tag, int index) {
        return doc.getElementsByTagName(tag).item(index).getTextContent();
    }
}
