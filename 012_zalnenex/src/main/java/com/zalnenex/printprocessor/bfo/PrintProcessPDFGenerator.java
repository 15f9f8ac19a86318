/*
 * Turns a report DOM into PDF bytes through the report parser, or, in a sample pass, measures a
 * trial layout instead. For a full render, generatePDF pads an empty body and serializes the whole
 * document to bytes in the job's encoding. It then parses those bytes into a PDF and renders it
 * into an in-memory stream; in debug mode the parser reads a dumped file instead. For a sample,
 * generateSamplePDF resizes the body, strips the table helper attributes, parses the result, and
 * reads the widest width and a per-row height from the pages' annotation rectangles. Both public
 * entry points wrap failures in PrintProcessorException.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.resource.pdf.PDFMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.faceless.pdf2.PDF;
import org.faceless.pdf2.PDFAnnotation;
import org.faceless.pdf2.PDFPage;
import org.faceless.report.ReportParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PrintProcessPDFGenerator
{
    /**
     * Only the starting capacity of each output buffer; the stream grows past it for larger PDFs.
     */
    private static final int BUFFER_SIZE = 20480;
    /**
     * Sentinel from setSampleReportSize meaning the document has no table, kept apart from the -1
     * that means the first table has no rowCount.
     */
    private static final int NO_TABLE = Integer.MIN_VALUE;

    /**
     * Guarantees that the document element has a body child with at least one child. A missing
     * body is created and appended last under the document element, and an empty body gets an
     * empty div. The XPath is evaluated relative to the document element, so only a direct body
     * child is found.
     */
    protected void makeSureReportIsNotEmpty(Document doc)
            throws PrintProcessorException
    {
        Element docElem = null;
        Element emptyNode = null;
        try
        {
            docElem = doc.getDocumentElement();
            emptyNode = (Element) XPathAPI.selectSingleNode(docElem, ReportConstant.BODY_TAG);
        }
        catch (TransformerException e)
        {
            throw new PrintProcessorException(e);
        }

        if(emptyNode == null)
        {
            emptyNode = doc.createElement(ReportConstant.BODY_TAG);
            docElem.appendChild(emptyNode);
        }

        if(emptyNode.getFirstChild() == null)
        {
            emptyNode.appendChild(doc.createElement(ReportConstant.DIV_TAG));
        }
    }

    /**
     * Full-render entry point. Any exception, including a PrintProcessorException from
     * makeSureReportIsNotEmpty, is wrapped again under message -21, so callers see one outer
     * exception with the cause inside.
     */
    public ByteArrayOutputStream generatePDF(Document document, PrintJob printJob)
            throws PrintProcessorException
    {
        try
        {
            makeSureReportIsNotEmpty(document);

            // The same encoding turns the serialized text into bytes and is declared on the
            // InputSource, so the parser decodes the bytes the way they were written. An encoding
            // the JVM does not support fails inside getXmlToByteArray as an IOException.
            String encoding = printJob.getEncoding();
            InputStream in = getXmlToByteArray(encoding, document);
            InputSource inputSource = new InputSource(in);
            inputSource.setEncoding(encoding);
            // For debugging purpose only
            if(printJob.getDebug())
            {
                // Debug mode parses the file written by ProcessorUtils.dumpXmlFileForDebug rather
                // than the in-memory stream built above.
                return generateDebugPdf(printJob, document);
            }

            return generatePDF(inputSource);
        }
        catch (Exception e)
        {
            throw new PrintProcessorException(PDFMessages.get(-21), e);
        }
    }

    /**
     * Sample-pass entry point: returns {widest width, per-row height}, or {0, 0} when the document
     * has no table, and wraps any exception under message -21.
     */
    public float[] generateSamplePDF(Document document, PrintJob printJob)
            throws PrintProcessorException
    {
        try
        {
            return preGenPDF(document, printJob);
        }
        catch (Exception e)
        {
            throw new PrintProcessorException(PDFMessages.get(-21), e);
        }
    }

    private static ByteArrayOutputStream generateDebugPdf(PrintJob printJob,
            Document doc) throws IOException, SAXException
    {
        ReportParser p = getReportParser();
        p.setErrorHandler(new BfoErrorHandler());
        ReportParser.setLicenseKey("YOUR_BFO_LICENSE_KEY");
        PDF pdf = p.parse(dumpXmlFile(printJob, doc));
        return render(pdf);
    }

    /**
     * Each call asks the report parser for an instance backed by the Xerces SAX parser, named by
     * its class.
     */
    private static ReportParser getReportParser() throws SAXException
    {
        String XML_PARSER_CLASS = "org.apache.xerces.parsers.SAXParser";
        return ReportParser.getInstance(XML_PARSER_CLASS);
    }

    private static ByteArrayOutputStream generatePDF(InputSource source)
            throws SAXException, IOException
    {
        ReportParser p = getReportParser();
        p.setErrorHandler(new BfoErrorHandler());
        ReportParser.setLicenseKey("YOUR_BFO_LICENSE_KEY");

        PDF pdf = p.parse(source);
        return render(pdf);
    }

    /**
     * Stamps fixed Title, Author and Creator metadata on the PDF, then renders it completely into
     * memory; the caller gets the filled stream.
     */
    private static ByteArrayOutputStream render(PDF pdf) throws IOException
    {
        pdf.setInfo("Title", "Contoso Insight Report");
        pdf.setInfo("Author", "Contoso Corp");
        pdf.setInfo("Creator", "Contoso Insight");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(
                BUFFER_SIZE);
        pdf.render(outputStream);
        return outputStream;
    }

    private float[] preGenPDF(Document document, PrintJob printJob)
            throws SAXException, IOException, TransformerException
    {

        // Set up the report size for the sample pass
        int pageRowCount = setSampleReportSize(document, printJob);
        // A document without any table has nothing to measure, so no parsing is done.
        if(pageRowCount == NO_TABLE)
        {
            // Return a dummy response if no table exists
           return new float[] { 0, 0 };
        }

        ReportParser p = getReportParser();
        p.setErrorHandler(new BfoErrorHandler());
        ReportParser.setLicenseKey("YOUR_BFO_LICENSE_KEY");

        @SuppressWarnings("unused")
        long timerStart = System.currentTimeMillis();
        ProcessorUtils.serializeXML(document, new StringWriter());

        String encoding = printJob.getEncoding();
        InputStream in = getXmlToByteArray(encoding, document);
        InputSource inputSource = new InputSource(in);
        inputSource.setEncoding(encoding);

        ReportParser parser = p;
        PDF pdf = parser.parse(inputSource);

        // Pages are walked in order: the first annotation of page 0 supplies the height, while
        // annotations on every page compete for the width.
        List<?> pages = pdf.getPages();
        int pageCount = pages.size();

        float tableWidth = 0;
        float tableHeight = 0;

        for (int i = 0; i < pageCount; i++)
        {
            PDFPage page = (PDFPage) pages.get(i);

            @SuppressWarnings("unchecked")
            List<PDFAnnotation> als = page.getAnnotations();

            int annotationCount = als.size();

            for (int j = 0; j < annotationCount; j++)
            {
                // Only the first annotation on the first page sets the height, divided by the
                // first table's row count to give a per-row height. For example, 300 units over 15
                // rows gives 20. Without a positive row count the height stays zero.
                if (i == 0 && j == 0 && pageRowCount > 0)
                {
                    float floatHeaderCount = getTableHeight(als.get(j));
                    tableHeight = floatHeaderCount/ pageRowCount;
                }
                // Track the widest table
                if(getTableWidth(als.get(j)) > tableWidth)
                    tableWidth = getTableWidth(als.get(j));
            }
            als.clear();
        }
        return new float[] { tableWidth, tableHeight };
    }

    /**
     * Sizes the body for the sample pass and strips the columnCount and rowCount helper attributes
     * from every table so the parser never sees them. Returns the first table's rowCount, -1 when
     * that attribute is absent, or NO_TABLE when there is no table. A non-numeric count throws
     * NumberFormatException.
     */
    private int setSampleReportSize(Document document, PrintJob printJob)
            throws TransformerException
    {
        NodeList nodeList = document.getElementsByTagName(ReportConstant.TABLE_TAG);
        final int nodeLength = nodeList.getLength();
        if(nodeLength == 0)
        {
            return NO_TABLE;
        }

        int numOfCol = 0;
        String rowCount = "-1";
        for (int i = 0; i < nodeLength; i++)
        {
            Element tableTag = (Element) nodeList.item(i);

            if(tableTag.hasAttribute("columnCount"))
            {
                String strCol = tableTag.getAttribute("columnCount");
                Integer col = new Integer(strCol);
                if(col.intValue() > numOfCol)
                {
                    numOfCol = col.intValue();
                }
                tableTag.removeAttribute("columnCount");
            }
            if(tableTag.hasAttribute("rowCount"))
            {
                // Only the first table in document order supplies the row count, but rowCount is
                // removed from every table.
                if (i == 0)
                {
                    rowCount = tableTag.getAttribute("rowCount");
                }
                tableTag.removeAttribute("rowCount");
            }
        }
        // Body width in points is 180 per column of the widest table, times the job's width
        // factor. For example, 4 columns with factor 2 give 20 * 9 * 4 * 2 = 1440pt. With no
        // columnCount on any table, the width is 0pt.
        int width = 20 * 9 * numOfCol * printJob.getWidthFactor();

        Element docElem = document.getDocumentElement();
        Element bodyElem = (Element) XPathAPI.selectSingleNode(docElem,
                ReportConstant.BODY_TAG);
        // The body is looked up as a direct child of the document element, as in
        // makeSureReportIsNotEmpty; its height is fixed at SAMPLE_REPORT_HEIGHT, 800pt.
        bodyElem.setAttribute(ReportConstant.WIDTH_ATTR, new StringBuffer().append(width).append("pt").toString());
        bodyElem.setAttribute(ReportConstant.HEIGHT_ATTR, ReportConstant.SAMPLE_REPORT_HEIGHT + "pt");
        return (new Integer(rowCount)).intValue();
    }

    /**
     * Width comes from the rectangle's x corners. For a rectangle {10, 50, 410, 350} this gives
     * 410 - 10 = 400, and getTableHeight gives 350 - 50 = 300.
     */
    private float getTableWidth(PDFAnnotation annotation)
    {
        float rect[] = annotation.getRectangle();
        return rect[2] - rect[0];
    }

    private float getTableHeight(PDFAnnotation annotation)
    {
        float rect[] = annotation.getRectangle();
        return rect[3] - rect[1];
    }

    /**
     * Serializes the whole document, not only the body, to a string and encodes it with the given
     * charset into an in-memory stream.
     */
    private static InputStream getXmlToByteArray(String encoding, Document report) throws
            IOException
    {
        StringWriter sWriter = new StringWriter();
        NodeList nlst = report.getElementsByTagName(ReportConstant.BODY_TAG);
        Element body = (Element)nlst.item(0);

        ProcessorUtils.serializeXML(report, sWriter);

        return new ByteArrayInputStream(sWriter.toString().getBytes(encoding));
    }

    private static File dumpXmlFile(PrintJob printJob, Document report) throws IOException
    {
        return ProcessorUtils.dumpXmlFileForDebug(printJob, report);
    }
}
