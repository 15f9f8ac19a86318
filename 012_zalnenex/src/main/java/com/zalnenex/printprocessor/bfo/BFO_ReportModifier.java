/*
 * Prepares a parsed report DOM for PDF output. modifyReport builds the header and footer modifiers
 * and lets each insert its macro. It then sets a dpi on each image placed directly under body, and
 * drops a trailing pbr element. Image sizing reads body's width, height, padding and header and
 * footer heights, each carrying a two-character unit suffix.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.resource.pdf.PDFMessages;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BFO_ReportModifier {
    /**
     * Created fresh by init on each modifyReport call; addHeaders and addFooters dereference
     * these, so init must run first.
     */
    protected AbstractModifier headerModifer;
    protected AbstractModifier footerModifer;
    protected PageLayoutModifier pageLayoutModifier;
	/** Initialize sub-modifiers */
	protected void init(PrintJob printJob){
		headerModifer = new HeaderModifier();
		footerModifer = new FooterModifier();
		pageLayoutModifier = new PageLayoutModifier();
	}
	
	/**
	 * Modifies the report to suit PDFReport.
	 * @param doc
	 * @param printJob
	 * @throws PrintProcessorException
	 */
	protected void modifyReport(Document doc, PrintJob printJob) throws PrintProcessorException {
		// initialize 
		init(printJob);

        // Write out header and footer (if any).
        addHeaders(doc, printJob);
        addFooters(doc, printJob);
		
		resizeTopLevelImages(doc, printJob);

		
		try {
			removeTrailingPbr(doc);
		}
		catch (TransformerException e) {
		}
	}

	private void removeTrailingPbr(Document doc) throws TransformerException {
		Node body = XPathAPI.selectSingleNode(doc,"//body");
		
		NodeList children = body.getChildNodes();
		// Only the very last child node is checked, so a pbr followed by a whitespace text node
		// stays in place.
		Node lastChild = children.item(children.getLength() - 1);
		
		if (lastChild.getNodeName().equals("pbr")) {
			body.removeChild(lastChild);
		}
	}

	private void resizeTopLevelImages(Document doc, PrintJob printJob) throws PrintProcessorException {
		try {
			
			Node body = XPathAPI.selectSingleNode(doc.getDocumentElement(),"/pdf/body");
			// The relative path "img" matches only direct children of body; images nested deeper
			// are left untouched.
			NodeList imgElements = XPathAPI.selectNodeList(body,"img");
			
			for (int i=0; i<imgElements.getLength(); i++) {
				Element nextImg = (Element)imgElements.item(i);
				String imgSrc = nextImg.getAttribute("src");
				Object src = null;
				BufferedImage imgBuffer = null;
				try {
					// Images that cannot be read or decoded are logged and skipped.
					imgBuffer = ImageIO.read(new URL(imgSrc));
					// ImageIO.read returns null when no registered reader fits. Turning that into
					// an IOException sends it to the log-and-skip branch below, as does a
					// malformed src URL.
					if (imgBuffer == null) {
						throw new IOException("No image reader for: " + imgSrc);
					}
					int imageWidth = (int)(imgBuffer.getWidth()*.8);
					int imageHeight = (int)(imgBuffer.getHeight()*.8);
					int[] contentSize = calContentSize((Element)body); 										

					int result = 0;

					// Raising dpi above the base shrinks the rendered image by that ratio. Example
					// with base dpi D: a 1000x500 image becomes 800x400, and against a 600x700 box
					// only the width overflows, so the second branch sets dpi to D*800/600, about
					// 1.33D. When both sides overflow, the larger ratio wins so that both fit.
					if (imageWidth > contentSize[0] && imageHeight > contentSize[1]) {

						// pick the larger scale factor so that both dimensions fit
						if (((double)imageWidth / (double)contentSize[0]) > ((double)imageHeight / (double)contentSize[1])) {
							result = (int)(ProcessorUtils.getDPI() * ((double)imageWidth/(double)contentSize[0]));
						}
						else {
							result = (int)(ProcessorUtils.getDPI() * ((double)imageHeight/(double)contentSize[1]));
						}
						nextImg.setAttribute("dpi", "" + result);
					}
					else if (imageWidth > contentSize[0] && imageHeight < contentSize[1]) {
						result = (int)(ProcessorUtils.getDPI() * ((double)imageWidth/(double)contentSize[0]));
						nextImg.setAttribute("dpi", "" + result);
					}
					else if (imageWidth < contentSize[0] && imageHeight > contentSize[1]) {
						result = (int)(ProcessorUtils.getDPI() * ((double)imageHeight/(double)contentSize[1]));
						nextImg.setAttribute("dpi", "" + result);

					}
					else {
						result = (int)ProcessorUtils.getDPI();
						nextImg.setAttribute("dpi", "" + result);
					}

				}
				catch (IOException e) {
					// Only IOExceptions are skipped here. Any other exception, such as a failed
					// number parse in calContentSize, reaches the outer catch and aborts the whole
					// pass as a PrintProcessorException.
					PDFMessages.log(new StringBuffer().append("pdf/body/img/src: [").append(imgSrc).append(']').toString());
				}
			}
		} catch (Exception e) {
			throw new PrintProcessorException(e);
		}
	}

	/**
	 * Returns {content width, content height} in the attributes' numeric units. width, height and
	 * padding must be present, since getIntString returns null for empty values and new
	 * Integer(null) throws. Example: width 600pt, height 800pt, padding 36pt, header-height 50px
	 * and no footer-height give {528, 800-72-40-0-50 = 638}.
	 */
	private int[] calContentSize(Element body) {
		String widthString = body.getAttribute("width");
		String heightString = body.getAttribute("height");
		widthString = getIntString(widthString);
		heightString = getIntString(heightString);

		int contentWidth = new Integer(widthString).intValue();
		int contentHeight = new Integer(heightString).intValue();
		int header_height = 0;
		int footer_height = 0;
		String headerHeightString = body.getAttribute("header-height");
		headerHeightString = getIntString(headerHeightString);

		if (headerHeightString != null) {
			header_height = (int)(new Integer(headerHeightString).intValue() * .8);
		}

		String footerHeightString = body.getAttribute("footer-height");
		footerHeightString = getIntString(footerHeightString);

		if (footerHeightString != null) {
			footer_height = (int)(new Integer(footerHeightString).intValue() * .8);
		}

		String paddingString = body.getAttribute("padding");
		paddingString = getIntString(paddingString);
		int padding = new Integer(paddingString).intValue();

		int[] result = new int[2];
		result[0] = contentWidth - (2*padding);
		result[1] = contentHeight - (2*padding) - header_height - footer_height - 50;
		return result;
	}
	
	/** Strips the two-character unit suffix; null for a missing (empty) attribute. */
	private String getIntString(String value) {
		if (null == value || value.length() == 0) {
			return null;
		}
		// Assumes a two-letter unit such as "pt" or "px"; a bare "12" would become "" and fail to
		// parse.
		return value.substring(0, value.length() - 2);
	}


	/**
	 * Pass document and print job data to header modifier.
	 * @param doc
	 * @param printJob
	 * @throws PrintProcessorException
	 */
	protected void addHeaders(Document doc, PrintJob printJob) throws PrintProcessorException {
		headerModifer.modifyReport(doc, printJob);
	}
	
	/**
	 * Pass document and print job data to footer modifier.
	 * @param doc
	 * @param printJob
	 * @throws PrintProcessorException
	 */
	protected void addFooters(Document doc, PrintJob printJob) throws PrintProcessorException {
		footerModifer.modifyReport(doc, printJob);
	}
}
