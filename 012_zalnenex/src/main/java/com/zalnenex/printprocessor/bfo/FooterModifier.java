/*
 * Adds the report footer. It takes the encoding, footer height and footer XML from the PrintJob
 * and passes them to the inherited addMacro. addMacro stores the macro under id "footer" and
 * points body's footer attribute at it.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.resource.pdf.PDFMessages;

import org.w3c.dom.Document;

/**
 * Modifies a document to render HTML footers.
 *
 */
public class FooterModifier extends AbstractModifier {
	protected void modifyReport(Document doc, PrintJob printJob) throws PrintProcessorException {

		// Set the encoding from PrintJob metadata
		encoding = printJob.getEncoding();
		
		// Set arguments for addMacro
		String id = "footer";
		String bodyAttr = "footer";
		String heightAttr = "footer-height";			
		String height = new StringBuffer().append(printJob.getFooterHeight()).append("px").toString();
		String footer = printJob.getFooter();
		
		try {			
			addMacro(doc, footer, id, bodyAttr, heightAttr, height, printJob);		
		}
		catch (Exception e) {
			// Any exception from addMacro, whether XPath, parse or encoding, is wrapped with
			// message -23 and keeps the original cause.
			String msg = PDFMessages.get(-23);
			throw new PrintProcessorException(msg, e);
		}
	}
			
	
}
