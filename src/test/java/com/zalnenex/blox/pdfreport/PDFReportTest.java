package com.zalnenex.blox.pdfreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.ServerSideBloxSession;
import com.zalnenex.render.view.pdfreport.ReportException;
import com.zalnenex.render.view.pdfreport.ReportUtils;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.ClassRule;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A grid on the started server's canned data, printed from a server-side blox session to a PDF
 * file through the server's print processor; a blox name that the session does not hold gets its
 * own error.
 */
public class PDFReportTest {

    /**
     * The started server supplies the print processor and the canned data.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    @Test
    public void gridPrintsToAPdfFile() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        BloxRequest request = session.newBloxRequest();
        DataBlox data = ZalnenexServerRule.cannedData(session);
        GridBlox grid = new GridBlox();
        // The grid is registered in the session under "grid", the name that getBloxList and
        // getPrintable look up.
        grid.init(session.getBloxContext(), "grid");
        grid.setDataBlox(data);

        AbstractBlox[] blox = PDFReport.getBloxList(request, "ZalnenexServer", new String[] { "grid" });
        File pdf = new File(server.getHome(), "grid.pdf");
        // The PDF is written under the server home and then read back with PDFBox to check its
        // text.
        PDFReport.writePDFToFile(blox, request, pdf.getPath(), PDFReport.getPrintable(request, "ZalnenexServer", "grid"));
        PDDocument document = Loader.loadPDF(pdf);
        // The document is closed even when the assertion fails.
        try {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text, text.contains("Time") && text.contains("Mary Lou") && text.contains("Q4"));
        } finally {
            document.close();
        }

        // The same request is asked for a name it never registered, and it gets a ReportException
        // with message id -15017.
        try {
            PDFReport.getBloxList(request, "ZalnenexServer", new String[] { "chart" });
            fail("found a blox that the session does not hold");
        } catch (ReportException e) {
            assertEquals(-15017, e.getMessageId());
        }
    }

    @Test
    public void noPrintJobForABloxThatTheSessionDoesNotHold() throws Exception {
        ServerSideBloxSession session = ServerSideBloxSession.newInstance("Guest", "ZalnenexServer");
        BloxRequest request = session.newBloxRequest();
        try {
            PDFReport.getPrintable(request, "ZalnenexServer", "chart");
            fail("gave a print job for a blox that the session does not hold");
        } catch (ServerBloxRuntimeException e) {
            // getPrintable wraps the ReportException in a ServerBloxRuntimeException, so the id is
            // read from its cause.
            assertEquals(-15017, ((ReportException) e.getCause()).getMessageId());
        }
    }

    @Test
    public void reportImagesKeepTheirFullUrls() throws Exception {
        Document report = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(
            "<html><body><img src=\"http://example.com/a.png\"/><img src=\"https://example.com/b.png\"/><img src=\"c.png\"/></body></html>")));
        // Absolute http and https sources are left as they are. The relative "c.png" becomes the
        // context URL plus "/reports/" plus the file name.
        ReportUtils.resolveImages("http://localhost/ctx", "/reports/", report);
        // The markup has no whitespace between tags, so the root's first child is body and its
        // children are the three images.
        Element body = (Element) report.getDocumentElement().getFirstChild();
        assertEquals("http://example.com/a.png", ((Element) body.getChildNodes().item(0)).getAttribute("src"));
        assertEquals("https://example.com/b.png", ((Element) body.getChildNodes().item(1)).getAttribute("src"));
        assertEquals("http://localhost/ctx/reports/c.png", ((Element) body.getChildNodes().item(2)).getAttribute("src"));
    }
}
