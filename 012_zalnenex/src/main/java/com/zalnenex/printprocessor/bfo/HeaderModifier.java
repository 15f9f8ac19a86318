/*
 * Adds the report header. It takes the encoding, header height and header XML from the PrintJob
 * and passes them to the inherited addMacro. addMacro stores the macro under id "header" and
 * points body's header attribute at it.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.resource.pdf.PDFMessages;

import org.w3c.dom.Document;

/**
 * Modifies a document to render HTML headers.
 *
 */
public class HeaderModifier extends AbstractModifier {
	protected void modifyReport(Document doc, PrintJob printJob) throws PrintProcessorException {
		// Set the encoding from PrintJob metadata
		encoding = printJob.getEncoding();

		// Set arguments for addMacro
		String id = "header";
		String bodyAttr = "header";
		String heightAttr = "header-height";			
		String height = new StringBuffer().append(printJob.getHeaderHeight()).append("px").toString();
		String header = printJob.getHeader();
		
		try {						
			addMacro(doc, header, id, bodyAttr, heightAttr, height, printJob);		
		}
		catch (Exception e) {
			// Any exception from addMacro, whether XPath, parse or encoding, is wrapped with
			// message -22 and keeps the original cause.
			String msg = PDFMessages.get(-22);
			throw new PrintProcessorException(msg, e);
		}
	}
}
