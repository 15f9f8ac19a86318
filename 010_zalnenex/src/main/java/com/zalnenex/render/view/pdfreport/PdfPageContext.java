/*
 * Checks report request parameters and runs PDF generation for a set of blox. generatePDF resolves
 * the blox list from the application and blox names, then handleReport picks the print job and
 * passes everything to a new ReportGenerator.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.pdfreport.PDFReport;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.server.bloxcontext.BloxContextImpl;

import java.io.StringWriter;
import java.io.Writer;

import javax.xml.transform.TransformerException;

/**
 * Picks the print job for the requested blox and hands them to the ReportGenerator
 * to create the PDF.
 */
public class PdfPageContext {
	
	public static final String PDF_REPORT = "pdfreport"; 
	public static final String PDF_TYPE = "pdf";

    public static boolean isReadyToSendReport (AbstractBlox b, BloxRequest req) {
    	
    	String reportRequest = req.getParameter ("bn");

    	// With no bn parameter, every blox is ready. Otherwise the whole parameter value must
    	// equal the blox name, ignoring case.
    	if (reportRequest == null) {
    		return true;
    	}

    	if (b.getBloxName().equalsIgnoreCase (reportRequest)) {
    		return true;
    	} else {
    		return false;
    	}
    }

    public static boolean isReport(BloxRequest request) {
        String reportType = request.getParameter("render");
		return (PDF_REPORT.equalsIgnoreCase(reportType) || PDF_TYPE.equalsIgnoreCase(reportType));
    }
        
    public void handleReport(AbstractBlox[] aasBlox, BloxRequest req, BloxResponse res, Writer writer, boolean print, String reportPath) throws ServerBloxException {
    	try {
    		ReportGenerator pdf = new ReportGenerator();
            PDFSession pdfS = ((BloxContextImpl) req.getBloxContext()).getSession().getPdfSession();
    		PrintJob printJob = null;
    		// Several blox share the session job, and a single blox gets the job findPrintJob
    		// chooses. An empty array fails at index 0, and that error, like any other, reaches
    		// the caller wrapped in ServerBloxException.
    		if (aasBlox.length > 1) {
    			printJob = pdfS.getSessionPrintJob();
    		} else {
                printJob = pdfS.findPrintJob(aasBlox[0]);
    		}
			pdf.generatePDF(aasBlox, req, res, print, reportPath, printJob);
		} catch (Exception e) {
			throw new ServerBloxException(e);
		}   			
    }

  public void generatePDF(String[] bloxNames, String appName, BloxRequest bloxRequest, BloxResponse bloxResponse)
    throws ReportException, ServerBloxException, TransformerException, PrintProcessorException
  {
    AbstractBlox[] bloxList = null;

    bloxList = PDFReport.getBloxList(bloxRequest, appName, bloxNames);
    StringWriter out = new StringWriter();
    // Generation runs with print set to false and a null report path.
    handleReport(bloxList, bloxRequest, bloxResponse, out, false, null);
  }
}
