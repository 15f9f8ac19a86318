package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.net.URLFactory;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.view.dhtml.ViewDocument;
import com.zalnenex.render.view.dhtml.ViewElement;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.util.xml.ParserFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is the preparer for pdf report generation. It builds the XHTML for the
 * blox via the XHTMLGenerator class, sets up the print job and hands the document to the
 * server's print processor, which turns out the PDF byte array. The result is either sent
 * back to the browser via a redirect or saved to the filesystem.
 */
public class ReportGenerator {

    // Static variables
    public static int count = 0;


    /**
     * ID of the current request's context root for use in resolving
     * relative URLs to absolute URLs.
     */
    protected String currentRequestContainerURI;


    /** ID of the current request's host url prefix for use in resolving
     *  relative URLs.
     */
    protected String currentRequestURLPrefix;

    //
    // Constants
    //

    /** Servlet URL parameter that specifies the Blox name */
    public static final String BLOX_NAME_URL_PARAMATER = "bn";
    /** Servlet URL parameter that specifies the application name */
    public static final String APP_NAME_URL_PARAMETER  = "an";
    /** Servlet URL parameter that specifies the report id */
    public static final String REPORT_ID_PARAMETER  = "rid";


    /**
     * The xhtml generation class
     */
    protected XHTMLGenerator xhtmlGenerator;

    //
    // Constructor
    //

    /**
     * Constructs a <CODE>ReportGenerator</CODE> and prepare it to receive print
     * data.
     */
    public ReportGenerator() {
        this.xhtmlGenerator = new XHTMLGenerator();
    }

    /**
     * Builds the XHTML for the blox and prints it twice. The first pass is a sample run whose
     * metadata, a width and a row height, feeds the second pass that makes the real PDF. An empty
     * blox array leaves doc null for the print calls.
     */
    public void generatePDF(
            AbstractBlox[] bloxs,
            BloxRequest request,
            BloxResponse response,
            boolean saveToFile,
            String theFileName,
            PrintJob printJob)
        throws ReportException, PrintProcessorException {

        ViewDocument doc = null;

        try {
            // Set the phase to 1 in order to "sample" the data (we need to get a height figure in order to properly calculate
            // table sizes in processing
            request.setAttribute("aas.phase", new Integer(1));

            // Only the document from the last blox in the array is kept and printed.
            for (int i = 0; i < bloxs.length; i++) {
                doc = xhtmlGenerator.generateXHTML(bloxs[i], request);
            }
            // Each print pass starts from a reset print job, so the setup is repeated before the
            // second pass.
            setupPrintJob(printJob, request);
            // sampleMetaData must hold at least two values: index 0 is the max table width and
            // index 1 is the row height.
            float[] sampleMetaData = dispatchSamplePrintRequests(request, doc, printJob);
            // Make sure we remove the old aas document
            request.removeAttribute("aas.report");

            // now set that height figure (sampleMetaData[1]) and the (sampleMetaData[0]) width figure as attributes for the second pass
            request.setAttribute("aas.max_table_width", new Float(sampleMetaData[0]));
            request.setAttribute("aas.row_height", new Float(sampleMetaData[1]));
            // and set the phase to the real PDF printable data...
            request.setAttribute("aas.phase", new Integer(2));

            // now go through the build process for the xhtml again (this time using the sample metadata for row height.
            for (int i = 0; i < bloxs.length; i++) {
                AbstractBlox blox = bloxs[i];
                doc = xhtmlGenerator.generateXHTML(blox, request);
		    }
            setupPrintJob(printJob, request);

            // Both passes resolve images and strip top-level body styles again, because the
            // document was rebuilt.
            byte[] data = dispatchPrintRequests(request, doc, printJob);
            if (saveToFile == false) {
                sendResponse(request, response, data);
            } else {
                savePdfToFile(theFileName, data);
            }
        } finally {
            // Make sure we remove the old aas document
            request.removeAttribute("aas.report");
        }
    }

    private void sendResponse(BloxRequest request, BloxResponse response, byte[] data)
        throws ReportException {

        try {

            PDFSession pdfSession = determinePDFSession(request);
            String pdf_dir_name = (String) request.getBloxSession().getAttribute("PDF_DIRECTORY_NAME");
            String pdfTempArea = pdfSession.getTemporaryArea();
            String pdfFileName = (String) request.getBloxSession().getAttribute("PDF_FILE_NAME");
            if (pdfFileName == null || pdfFileName.equals("")) {
                // The shared static counter is incremented without synchronization, so concurrent
                // requests may get the same name. Examples of generated names are blox1.pdf and
                // blox2.pdf.
                pdfFileName = "blox" + (++count) + ".pdf";
            }

            // The redirect URL comes from the copy in the temporary area, not from the optional
            // directory copy.
            String tempFilePath = savePdfToFile(pdfTempArea + File.separator + pdfFileName, data);
            // Also keep a copy in the configured pdf directory, if any
            if (pdf_dir_name != null && !pdf_dir_name.equals("")) {
                savePdfToFile(pdf_dir_name + File.separator + pdfFileName, data);
            }
            // Now send the user to the url to view/download the file
            response.sendRedirect(tempFilePath);
        } catch (Exception e) {
            throw new ReportException(e);
        }
    }

    /**
     * The direction is changed only when AAS_dir is present. Any value other than "rtl", in any
     * case, means left-to-right.
     */
    private void setupPrintJob(PrintJob printJob, BloxRequest request) {
        printJob.reset();
        String dir = request.getParameter("AAS_dir");
        if (dir != null) {
            printJob.setRTL(dir.equalsIgnoreCase("rtl"));
        }

        boolean debug = "true".equalsIgnoreCase(request.getParameter("debug"));
        printJob.setDebug(debug);
        // the working directory and encoding come from the server
        Server server = Server.getServer();
        printJob.setWorkingDir(new File(server.getInstallDirectory()));
        printJob.setEncoding(server.getServerCharacterEncoding());
    }

    /**
     * Prepares the report document and hands it to the server's print processor
     * to produce the PDF bytes.
     *
     * @param request
     * @param doc
     * @throws ReportException
     * @throws PrintProcessorException
     */
    protected byte[] dispatchPrintRequests(BloxRequest request, ViewDocument doc,
                                            PrintJob printJob) throws ReportException,
                                                                        PrintProcessorException {

        // Both the URL prefix and the container path must be set before modifyReport, because
        // image resolution reads them.
        resolveRequestURIs(request);

        // Get an XML document from the view document...
        // We also have to modify the report to fix some of the snafus
        HashSet imageCacheData = modifyReport(doc, printJob);

        // Dispatch the request        
        byte[] output = processRequest(doc.getDocument(), printJob, imageCacheData);
        return output;
    }

    protected float[] dispatchSamplePrintRequests(BloxRequest request, ViewDocument doc, PrintJob printJob)
                                                                                    throws ReportException, PrintProcessorException {
        resolveRequestURIs(request);

        HashSet imageCacheData = modifyReport(doc, printJob);
        return processSampleRequest(doc.getDocument(), printJob, imageCacheData);
    }

    /**
     * Strips the body children's sizes, then gathers the image cache entries from the report, the
     * header and the footer into one set, so duplicates collapse.
     */
    protected HashSet modifyReport(ViewDocument doc, PrintJob printJob) throws ReportException {
        Document report = doc.getDocument();
        removeStyleTopElements(report);
        HashSet imageCacheData = new HashSet();
        imageCacheData.addAll(resolveReportImages(report));
        imageCacheData.addAll(resolveHeaderImages(printJob));
        imageCacheData.addAll(resolveFooterImages(printJob));
        return imageCacheData;
    }

    /**
     * Resolve resource urls in the report dom object.
     */
    protected HashSet resolveReportImages(Document report) throws ReportException {
        return ReportUtils.resolveImages(currentRequestURLPrefix, currentRequestContainerURI, report);
    }

    /**
     * Resolve resource urls in the print job's footer.
     * @throws ReportException
     */
    protected HashSet resolveFooterImages(PrintJob printJob) throws ReportException {
        String originalFooter = printJob.getFooter();
        // prune early
        if ("".equals(originalFooter.trim())) {
            return new HashSet();
        }

        StringWriter writer = new StringWriter();
        // The fragment is wrapped in a single root element so it parses as well-formed XML. The
        // wrapper is stripped again afterwards.
        HashSet result = resolveHeaderFooterImages(
                    "<footer>"+originalFooter+"</footer>", writer);
        printJob.setFooter(removeTopElement(removeXMLDeclaration(writer.toString())));
        return result;
    }

    /**
     * Resolve resource urls in the print job's header.
     * @throws ReportException
     */
    protected HashSet resolveHeaderImages(PrintJob printJob) throws ReportException {
        String originalHeader = printJob.getHeader();
        // prune early
        if ("".equals(originalHeader.trim())) {
            return new HashSet();
        }

        StringWriter writer = new StringWriter();
        HashSet result = resolveHeaderFooterImages(
                    "<header>"+originalHeader+"</header>", writer);
        printJob.setHeader(removeTopElement(removeXMLDeclaration(writer.toString())));
        return result;
    }

    /**
     * Drops everything up to and including the second "<". For example, "<?xml
     * ...?><header>x</header>" becomes "header>x</header>". This assumes the serialized output
     * begins with a declaration.
     */
    private String removeXMLDeclaration(String s) {
        // remove <?xml ...?>
        int def = s.indexOf("<") + 1;
        return s.substring(s.indexOf("<", def) + 1);
    }
    /**
     * Keeps the text between the first ">" and the last "<". For example, "header>x</header>"
     * becomes "x".
     */
    private String removeTopElement(String s) {
        // remove <type> ... </type>
        return s.substring(s.indexOf(">") + 1, s.lastIndexOf("<"));
    }

    private HashSet resolveHeaderFooterImages(String src, StringWriter writer) throws ReportException {
        DocumentBuilder builder = ParserFactory.createDomParser();
        try {
            // parse
            Document doc = builder.parse(new InputSource(new StringReader(src)));
            // resolve images
            HashSet result = ReportUtils.resolveImages(
                            currentRequestURLPrefix, currentRequestContainerURI, doc);
            // serialize
            ProcessorUtils.serializeXML(doc.getDocumentElement(), writer);
            return result;
        } catch (SAXException e) {
            throw new ReportException(e);
        } catch (IOException e) {
            throw new ReportException(e);
        }

    }

    // Determines the base paths used to resolve relative urls in the report.
    protected void resolveRequestURIs(BloxRequest request) {
        // Determine the absolute host for all relative requests to be resolved against...
        String scheme = request.getScheme();
        String serverName = request.getServerName();
        int serverPort = request.getServerPort();
        currentRequestURLPrefix = new StringBuffer().append(scheme).append("://").append(serverName).append(':').append(serverPort).toString();

        // Determine the relative path for generated requests to be resolved
        // against...
        String path = request.getRequestURI();
        // Keeps the path up to and including the last slash. For example, "/app/x/pdf" becomes
        // "/app/x/".
        path = path.substring(0, path.lastIndexOf('/') + 1);
        currentRequestContainerURI = path;
    }

    protected byte[] processRequest(Document document, PrintJob printJob, HashSet cacheData)
                            throws ReportException, PrintProcessorException {
        try {
            // The false flag asks for the final PDF bytes rather than the sample metadata.
            return Server.getServer().getPrintProcessor().processRequest(document, printJob, cacheData, false).getPdfBytes();
        } catch (IOException ioe) {
            throw new ReportException(ioe);
        }
    }

    protected float[] processSampleRequest(Document document, PrintJob printJob,
                                            HashSet cacheData) throws ReportException, PrintProcessorException {
        try {
            // The true flag makes this a sample run that returns layout metadata instead of a PDF.
            return Server.getServer().getPrintProcessor().processRequest(document, printJob, cacheData, true).getSampleMetaData();
        } catch (IOException ioe) {
            throw new ReportException(ioe);
        }
    }

    /**
     * @param pdfFilePath
     * @param data
     * @return String - The server URL to retrieve this file
     * @throws ReportException
     */
    protected String savePdfToFile(String pdfFilePath, byte[] data)
                                    throws ReportException {
        // The stream is flushed and closed even if the write fails. A close failure is reported
        // even when the write succeeded.
        FileOutputStream fileOutputStream = null;

        File tmpFile = null;
        try {
            tmpFile = new File(pdfFilePath);
            fileOutputStream = new FileOutputStream(tmpFile);
            fileOutputStream.write(data);
        } catch (IOException ioe) {
            throw new ReportException(ioe);
        }
        finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            } catch (IOException ioe2) {
                throw new ReportException(ioe2);
            }
        }

        // Now from this pdf file return an URI into the web-app
        return getPDFURI(tmpFile);
    }




    /**
     * Removes the height and width styles from the direct children of the body element.
     *
     * @param theDoc
     * @throws ReportException
     */
    protected void removeStyleTopElements(Document theDoc) throws ReportException {
        try {
            // Only the direct children of the first body element are changed. If there is no body,
            // zebra_root is null.
            ViewElement zebra_root = (ViewElement) XPathAPI.selectSingleNode(theDoc.getDocumentElement(), "body");
            NodeList zebra_children = zebra_root.getChildNodes();
            for (int i=0; i<zebra_children.getLength(); i++) {
                if (zebra_children.item(i) instanceof ViewElement) {
                    ((ViewElement) zebra_children.item(i)).removeStyle("height");
                    ((ViewElement) zebra_children.item(i)).removeStyle("width");
                }
            }
        } catch (TransformerException e) {
            throw new ReportException(e);
        }
    }

    //
    // PRIVATE HELPER METHODS
    //

    private PDFSession determinePDFSession(BloxRequest request) {
         BloxContextImpl bc = (BloxContextImpl) request.getBloxContext();
        return bc.getSession().getPdfSession();
    }

    /**
     * Assumes the absolute path contains "temp". The rest of the path after "temp" and its
     * separator is mapped onto the server's temp URL, using forward slashes.
     */
    private String getPDFURI(File tmpFile) {
        // now get the URI so we can refer to our temporary location (as it is web-visible...)
        String uri = tmpFile.getAbsolutePath();
        // The first occurrence of "temp" anywhere in the path is used, even inside another
        // directory name.
        uri = uri.substring(uri.indexOf("temp") + "temp".length() + 1);
        return URLFactory.getServerURL("temp" + "/" + uri.replace('\\', '/'));
    }
}
