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

/**
 * The main PDF generator.
 * <p>
 * It uses the BFO report parser to render the XHTML input document into a PDF rendered 
 * result <code>ByteArrayOutputStream</code>. In debug mode the XML is also dumped to a file.
 */
public class PrintProcessPDFGenerator {

	private static final int BUFFER_SIZE = 20*1024;
	private static final int NO_TABLE = Integer.MIN_VALUE;
	
	/**
	 * Check the dom documemt is not empty, if it is, add an empty 'div' 
	 * 
	 * @param document the table data in the DOM document
	 * @throws PrintProcessorException exception thrown when generation the PDF output
	 */
	protected void makeSureReportIsNotEmpty(Document document) throws PrintProcessorException {
		
        // If body is missing, one is added, and an empty body gets a div, so the parser always
        // receives a non-empty report.
        Element documentEl = null;
        Element bodyEl = null;
        try {
            documentEl = document.getDocumentElement();
            bodyEl = (Element) XPathAPI.selectSingleNode(documentEl, "body");
        } catch (javax.xml.transform.TransformerException e) {
            throw new PrintProcessorException(e);
        }
        if (bodyEl == null) {
            bodyEl = document.createElement("body");
            documentEl.appendChild(bodyEl);
        }
        if (bodyEl.getFirstChild()==null) {
            bodyEl.appendChild(document.createElement("div"));
        }
	}
	
	/**
	 * Generate the PDf model (top entry point).
	 * @param document document the table data in the DOM document
	 * @param printJob printJob the PrintJob control object
	 * @return a PDF model output stream
	 * @throws PrintProcessorException if an error occurred during generation
	 */
	public ByteArrayOutputStream generatePDF(Document document, PrintJob printJob) throws PrintProcessorException {
		// Any failure, including an encoding the JVM does not support, is wrapped in a single
		// PrintProcessorException.
		try {
			makeSureReportIsNotEmpty(document);
			String encoding = printJob.getEncoding();
			InputStream in = PrintProcessPDFGenerator.getXmlToByteArray(encoding, document);
			InputSource inputSource = new InputSource(in);
			inputSource.setEncoding(encoding);
			// In debug mode the PDF is parsed from the dumped XML file rather than from the
			// serialized stream built above.
			return printJob.getDebug() ?
					PrintProcessPDFGenerator.generateDebugPdf(printJob, document) :
						PrintProcessPDFGenerator.generatePDF(inputSource);
		}
		catch (Exception e) {
			throw new PrintProcessorException( PDFMessages.get(-21),e);
		}
	}
	
	/**
	 * Generate a small sample PDF and measure it (top entry point).
	 * @param document document the table data in the DOM document
	 * @param printJob printJob the PrintJob control object
	 * @return the maximum table width and the height per row
	 * @throws PrintProcessorException if an error occurred during generation
	 */
	public float[] generateSamplePDF(Document document, PrintJob printJob) throws PrintProcessorException {
		try {
			return preGenPDF(document, printJob);
		} catch (Exception e) {
			throw new PrintProcessorException( PDFMessages.get(-21),e);
		}
	}
	
	/**
	 * Generate a debug PDF model. This include generating a temporary output XML file.
	 * @param printJob the printJob control object 
	 * @param document the table data in the DOM document
	 * @return a PDF model output stream
	 * @throws IOException if an I/O error occurred
	 * @throws SAXException 
	 */
	private static ByteArrayOutputStream generateDebugPdf(PrintJob printJob, Document document) throws IOException, SAXException { 
		ReportParser reportParser = getReportParser();
		reportParser.setErrorHandler(new BfoErrorHandler());
		ReportParser.setLicenseKey( "YOUR_BFO_LICENSE_KEY" ); //$NON-NLS-1$
		PDF pdf = reportParser.parse(PrintProcessPDFGenerator.dumpXmlFile(printJob, document));
		return PrintProcessPDFGenerator.render(pdf);
	}
    
	/**
	 * Creates the report parser backed by the Xerces SAX parser.
	 * @return a report parser
	 * @throws SAXException 
	 */
	private static ReportParser getReportParser() throws SAXException {
		return ReportParser.getInstance("org.apache.xerces.parsers.SAXParser"); //$NON-NLS-1$
	}
    
	/**
	 * Generate the PDF model.
	 * @param inputSource the XHTML table data 
	 * @return a PDF model output stream
	 * @throws IOException if an I/O error occurred
	 * @throws SAXException 
	 */
	private static ByteArrayOutputStream generatePDF(InputSource inputSource) throws SAXException, IOException {
		ReportParser reportParser = PrintProcessPDFGenerator.getReportParser();
		reportParser.setErrorHandler(new BfoErrorHandler());
		ReportParser.setLicenseKey( "YOUR_BFO_LICENSE_KEY" ); //$NON-NLS-1$
		PDF pdf = reportParser.parse(inputSource);
		return render(pdf);
	}
	
	private static ByteArrayOutputStream render(PDF pdf) throws IOException {
		pdf.setInfo("Title",  "DB2 Zalnenex Report"); //$NON-NLS-1$ //$NON-NLS-2$
		pdf.setInfo("Author", "Example Corp"); //$NON-NLS-1$ //$NON-NLS-2$
		pdf.setInfo("Creator", "DB2 Zalnenex"); //$NON-NLS-1$ //$NON-NLS-2$
		ByteArrayOutputStream reportOut = new ByteArrayOutputStream(BUFFER_SIZE);
		pdf.render(reportOut);
		return reportOut;
	}
	
	/**
	 * Renders the sampled document and measures its tables.
	 *
	 * @param document a representation of table data in the DOM document model.
	 * @return the maximum table width and the height of one sampled row, both zero if there is no table.
	 */
	private float[] preGenPDF(Document document, PrintJob printJob) throws SAXException, IOException, TransformerException {
		
		// Mutates the document: it strips the count attributes and resizes the body before
		// rendering.
		int rowCount = setSampleReportSize(document);
		float maxWidthPt = 0.0f;
		float maxHeightPt = 0.0f;
		if (rowCount==NO_TABLE) {
			return new float[] { maxWidthPt, maxHeightPt }; //without any height
		}

		ReportParser reportParser = getReportParser();
		reportParser.setErrorHandler(new BfoErrorHandler());
		ReportParser.setLicenseKey( "YOUR_BFO_LICENSE_KEY" ); //$NON-NLS-1$
		long start = System.currentTimeMillis();
		StringWriter writer = new StringWriter();
		ProcessorUtils.serializeXML(document, writer);
		
		String encoding = printJob.getEncoding();
		InputStream in = PrintProcessPDFGenerator.getXmlToByteArray(encoding, document);
		InputSource inputSource = new InputSource(in);
		inputSource.setEncoding(encoding);

		List pages = reportParser.parse(inputSource).getPages();
		int numOfPages = pages.size();
		for (int i = 0; i < numOfPages; i++) {
			PDFPage pdfObj = (PDFPage) pages.get(i);
			List annotations = pdfObj.getAnnotations();
			for (int j = 0, numOfAnnotations = annotations.size(); j < numOfAnnotations; j++) {
				// the first table on the first page gives the row height
				if (i == 0 && j == 0 && rowCount > 0) {
					// Assumes the first annotation on page one is a table made of rowCount sample
					// rows. If the first table had no rowCount attribute, the height stays zero.
					maxHeightPt = getTableHeight((PDFAnnotation) annotations.get(j)) / rowCount;
				}

				PDFAnnotation dataAnnotation = (PDFAnnotation) annotations.get(j);
				// The widest annotation on any page sets the width, which is measured in points.
				if (getTableWidth(dataAnnotation)>maxWidthPt) {
					maxWidthPt = getTableWidth((PDFAnnotation) annotations.get(j));
				}
			}
			annotations.clear();
		}
		return new float[] { maxWidthPt, maxHeightPt };
	}
	
	private int setSampleReportSize(Document document) throws TransformerException {
		NodeList nl = document.getElementsByTagName("table");
		int len = nl.getLength();
		// NO_TABLE tells the caller to skip the sample render entirely.
		if (len==0) return NO_TABLE;

		int maxColumns = 0;
		String rowCount = "-1";
		for (int i = 0; i < len; i++ ) {
			Element table = (Element)nl.item(i);
			if (table.hasAttribute("columnCount")) {
				String temp = table.getAttribute("columnCount");
				int tc = new Integer(temp).intValue();
				if (tc>maxColumns) maxColumns = tc;
				table.removeAttribute("columnCount");
			}
			if (table.hasAttribute("rowCount")) {
				// The row count comes only from the first table; the attributes are removed from
				// all tables so the parser never sees them.
				if (i==0) rowCount = table.getAttribute("rowCount");
				table.removeAttribute("rowCount");
			}
		}
		
		// Allows 180pt per column for the widest table. For example, 4 columns gives 720pt, on a
		// fixed 800pt height.
		int docw = maxColumns * 20 * 9;
		int doch = 800;
		
		Element documentEl = document.getDocumentElement();
	    Element bodyEl = (Element) XPathAPI.selectSingleNode(documentEl, "body");
	    bodyEl.setAttribute("width",  docw+"pt");
	    bodyEl.setAttribute("height",  doch+"pt");

	    return new Integer(rowCount).intValue();
	}
	
	/*
	 * Gets the width of a Annotation 
	 */
	private float getTableWidth (PDFAnnotation pdfAnnotation){
		// The rectangle is taken as [x1, y1, x2, y2], so width is x2 - x1 and height is y2 - y1.
		float[] box = pdfAnnotation.getRectangle();
		float width = (box[2]-box[0]);
		return width;
	}
	
	/*
	 * Gets the height of a Annotation 
	 */
	private float getTableHeight (PDFAnnotation pdfAnnotation){
		float[] box = pdfAnnotation.getRectangle();
		float height = (box[3]-box[1]);
		return height;
	}
	
	/**
	 * Serializes the document into a byte stream in the given encoding.
	 * @param encoding the character encoding
	 * @param document the DOM document
	 * @return the serialized document
	 * @throws IOException if the document cannot be serialized
	 */
	private static InputStream getXmlToByteArray(String encoding, Document document) throws IOException {
    	StringWriter writer = new StringWriter();
    	Element bodyEl = (Element) document.getElementsByTagName("body").item(0);
		ProcessorUtils.serializeXML(document, writer);
		// The bytes use the given encoding, and callers set the same encoding on the InputSource
		// so the parser decodes them consistently.
		return new ByteArrayInputStream(writer.toString().getBytes(encoding));
	}
    
    private static File dumpXmlFile(PrintJob printJob, Document document) throws IOException {
    	return ProcessorUtils.dumpXmlFileForDebug(printJob, document);
    }
   
}
