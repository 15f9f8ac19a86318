package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Modifies page layout to add padding for headers and footers.
 *
 */
public class PageLayoutModifier {

	/**
	 * Modifies page layout to add padding for headers and footers.
	 * @param doc
	 * @param printJob
	 * @param who The PrintProcessor that called this method.
	 * @throws PrintProcessorException
	 */
	public void modifyReport(Document doc, PrintJob printJob, int who) throws PrintProcessorException {
		Element body = null;
        
		try {
			// Assumes a body element exists; a null body fails at the first setAttribute call.
			body = (Element)XPathAPI.selectSingleNode(doc.getDocumentElement(), "body");
		}
		catch (TransformerException e) {
			throw new PrintProcessorException(e);
		}
		
		// Calculate new report size
		int[] newSize = ProcessorUtils.calculateNeededSize(printJob, who);
		
		printJob.getMargin();

		// Apply written values to document
		body.setAttribute("width", new StringBuffer().append(newSize[0]).append("pt").toString());
		body.setAttribute("height", new StringBuffer().append(newSize[1]).append("pt").toString());

		// Padding is half the margin ratio applied to the report width
		String sizeValue = Integer.toString((int)(printJob.getMarginReportRatio()/2.0*newSize[0]));
		// Margin and border are zeroed so that padding alone sets the inset.
		body.setAttribute("margin", "0pt");
		body.setAttribute("border", "0pt");
		body.setAttribute("padding", new StringBuffer().append(sizeValue).append("pt").toString());
	}
}
