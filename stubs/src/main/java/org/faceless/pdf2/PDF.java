// Stands in for the PDF library's document: a laid-out report whose pages are written through PDFBox.
package org.faceless.pdf2;

import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.w3c.dom.Element;

public class PDF {
	/** No licence key is valid in this stand-in, so each page carries this line. */
	private static final String UNLICENSED_STAMP = "Rendered without a valid licence key";

	private final List pages;
	private final Map info = new LinkedHashMap();

	/** Lays out a report whose root element is pdf (head, body); used by the report parser. */
	public PDF(Element report) {
		this.pages = new ReportLayout(report).layout();
	}

	public List getPages() {
		return pages;
	}

	public void setInfo(String key, String value) {
		info.put(key, value);
	}

	/**
	 * Link areas collected in each page's annotations are never written to the file here, unlike
	 * the PDF library, whose output keeps its links clickable.
	 */
	public void render(OutputStream out) throws IOException {
		PDDocument document = new PDDocument();
		try {
			PDDocumentInformation information = document.getDocumentInformation();
			for (Iterator it = info.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				information.setCustomMetadataValue((String) entry.getKey(), (String) entry.getValue());
			}
			Map images = new IdentityHashMap();
			for (Iterator it = pages.iterator(); it.hasNext();) {
				PDFPage page = (PDFPage) it.next();
				PDPage pdPage = new PDPage(new PDRectangle(page.width, page.height));
				document.addPage(pdPage);
				PDPageContentStream stream = new PDPageContentStream(document, pdPage);
				try {
					for (Iterator ops = page.ops.iterator(); ops.hasNext();) {
						((ReportLayout.Op) ops.next()).draw(document, stream, page.height, images);
					}
					ReportLayout.Op.text(UNLICENSED_STAMP, page.width - 150, page.height - 4,
							ReportLayout.stampStyle()).draw(document, stream, page.height, images);
				} finally {
					stream.close();
				}
			}
			document.save(out);
		} finally {
			document.close();
		}
	}
}
