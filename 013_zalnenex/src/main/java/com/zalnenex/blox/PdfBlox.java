package com.zalnenex.blox;

import com.zalnenex.printprocessor.bfo.BfoErrorHandler;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.view.CannotWriteException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.faceless.pdf2.PDF;
import org.faceless.report.ReportParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * PdfBlox wraps around ReportBlox to make it represent a PDF file.  
 * The report is written as BFO report XML, which is parsed and rendered into a PDF document.
 */
public class PdfBlox extends AbstractReportBlox {
    
    /**
     * Initial capacity only; the output stream grows past it for larger PDFs.
     */
    private static final int BUFFER_SIZE=20480;
	
	/**
	 * The input blox
	 */
    private ReportBlox report;
    
    /**
     * PDF Styles Blox
     */
    private PdfStyleBlox pdfCustomStyles;

    /**
     * PdfBlox object always returns true
	 * @return Always true
	 */
	public boolean isTopLevel(){
		return true;
	}

    public void setInput(IPdfBlox blox) {
    	// Only ReportBlox inputs are accepted, since write relies on writeToBFO.
    	Assertion.isTrue(blox instanceof ReportBlox);
    	report = (ReportBlox)blox;
    	// Styles set before the input are passed on here, so the order of the two setters does not
    	// matter.
    	if (pdfCustomStyles != null)
    		report.setPdfStyleBlox(pdfCustomStyles);
    }

    public IPdfBlox getInput() {
        return report;
    }

    public int write(OutputStream stream, String source, String charset) throws CannotWriteException, IOException, SAXException {
        Assertion.isNotNull(report);
        StringWriter writer = new StringWriter();
        // The whole report is built in memory as BFO XML before parsing starts.
        report.writeToBFO(writer, source);
        String bfoString = writer.toString();
		byte[] pdfBuffer=null;
		ByteArrayOutputStream pdfByteArrayStream = null;
		
        
        // The charset has to match whatever encoding the XML declares, or the parser may misread
        // non-ASCII text.
        ByteArrayInputStream bais = new ByteArrayInputStream(bfoString.getBytes(charset));
        InputSource ins = new InputSource(bais);
        ReportParser parser;
		// The SAX parser is chosen by class name, so the Xerces parser has to be on the classpath.
		parser = ReportParser.getInstance("org.apache.xerces.parsers.SAXParser");
        parser.setErrorHandler(new BfoErrorHandler());
        
        // set the license key
		ReportParser.setLicenseKey("YOUR_LICENSE_KEY");				
		// parse the document
		PDF doc = parser.parse(ins); 	
		 
		// The PDF is rendered fully into memory first, so nothing reaches the stream if rendering
		// fails.
		pdfByteArrayStream = new ByteArrayOutputStream(BUFFER_SIZE);
		doc.render(pdfByteArrayStream);
		 
		//convert it to bytearray
		pdfBuffer=pdfByteArrayStream.toByteArray();
		 
		//close the openned stream
		pdfByteArrayStream.close();
		 
        //write the pdf file directly
        stream.write(pdfBuffer);
        // Returns the number of PDF bytes written.
        return pdfBuffer.length;
    }

	/**
	 * Sets PDF Style Blox
	 * @param psb PdfStyleBlox
	 */
	public void setPdfStyleBlox(PdfStyleBlox psb) {
		pdfCustomStyles = psb;
		if (report != null)
			report.setPdfStyleBlox(pdfCustomStyles);
	}
	
	/**
	 * Gets PdfStyleBlox
	 * @return StyleBlox
	 */
	public StyleBlox getPdfStyleBlox() {
		return pdfCustomStyles;
	}

}
