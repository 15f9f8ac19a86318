/*
 * Turns a report blox into a PDF response. Page layout attributes are stored as named string
 * styles in a PdfStyleBlox, which is attached to the PdfBlox before it is put in the context at
 * start. On the first pass of doEndTagInternal, the report is resolved from reportId or taken from
 * setReportBlox. The report then receives the same style blox and becomes the pdf input. Whenever
 * the pdf has input, the response is reset if still uncommitted and forwarded to the PDF servlet,
 * and the rest of the page is skipped.
 */
package com.zalnenex.server.tags.report;

import com.zalnenex.blox.AbstractReportBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.IPdfBlox;
import com.zalnenex.blox.PdfBlox;
import com.zalnenex.blox.PdfStyleBlox;
import com.zalnenex.blox.ReportBlox;
import com.zalnenex.util.error.Assertion;
import com.zalnenex.view.bfo.BFOTagConstant;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

/**
 * @business PDFBlox class
 * @tag pdf
 */
public class PdfTag extends AbstractTag {

	private PdfBlox pdf = new PdfBlox();
	/**
	 * Holds every layout attribute under a fixed key. The same instance is attached to the pdf at
	 * start and to the report at end.
	 */
	private PdfStyleBlox pdfStyleblox = new PdfStyleBlox();
	/**
	 * Filled either by setReportBlox or by resolving reportId in doEndTagInternal.
	 */
	private ReportBlox report;
	private String reportId;

	public PdfTag() {
	}

	protected void resetAttributes() {
		pdf = new PdfBlox();
		pdfStyleblox = new PdfStyleBlox();
		// report is cleared here; it is set again when setReportBlox is called or reportId
		// resolves on a later first pass.
		report = null;
		reportId = null;
		super.resetAttributes();
	}

	protected void setReportBlox(ReportBlox report) {
		this.report = report;
	}

	/**
	 * @business Page width
	 */
	public void setWidth(String width) {
		// Each layout setter stores the raw string under its key, with no parsing done in this
		// tag.
		pdfStyleblox.setStyle("width", width);
	}

	public String getWidth() {
		return pdfStyleblox.getStyle("width");
	}

	/**
	 * @business Page height
	 */
	public void setHeight(String height) {
		pdfStyleblox.setStyle("height", height);
	}

	public String getHeight() {
		return pdfStyleblox.getStyle("height");
	}

	/**
	 * @business Header height
	 */
	public void setHeaderHeight(String headerHeight) {
		pdfStyleblox.setStyle("header-height", headerHeight);
	}

	public String getHeaderHeight() {
		return pdfStyleblox.getStyle("header-height");
	}

	/**
	 * @business Footer height
	 */
	public void setFooterHeight(String footerHeight) {
		pdfStyleblox.setStyle("footer-height", footerHeight);
	}

	public String getFooterHeight() {
		return pdfStyleblox.getStyle("footer-height");
	}

	/**
	 * @business Header text
	 */
	public void setHeaderText(String headerText) {
		pdfStyleblox.setStyle("headerText", headerText);
	}

	public String getHeaderText() {
		return pdfStyleblox.getStyle("headerText");
	}

	/**
	 * @business Footer text
	 */
	public void setFooterText(String footerText) {
		pdfStyleblox.setStyle("footerText", footerText);
	}

	public String getFooterText() {
		return pdfStyleblox.getStyle("footerText");
	}

	/**
	 * @business Page border
	 */
	public void setBorder(String border) {
		pdfStyleblox.setStyle(BFOTagConstant.BORDER, border);
	}

	public String getBorder() {
		return pdfStyleblox.getStyle(BFOTagConstant.BORDER);
	}

	/**
	 * @business Top margin
	 */
	public void setTop(String top) {
		pdfStyleblox.setStyle(BFOTagConstant.TOP, top);
	}

	public String getTop() {
		return pdfStyleblox.getStyle(BFOTagConstant.TOP);
	}

	/**
	 * @business Bottom margin
	 */
	public void setBottom(String bottom) {
		pdfStyleblox.setStyle(BFOTagConstant.BOTTOM, bottom);
	}

	public String getBottom() {
		return pdfStyleblox.getStyle(BFOTagConstant.BOTTOM);
	}

	/**
	 * @business Left side margin
	 */
	public void setLeft(String left) {
		pdfStyleblox.setStyle(BFOTagConstant.LEFT, left);
	}

	public String getLeft() {
		return pdfStyleblox.getStyle(BFOTagConstant.LEFT);
	}

	/**
	 * @business Right side margin
	 */
	public void setRight(String right) {
		pdfStyleblox.setStyle(BFOTagConstant.RIGHT, right);
	}

	public String getRight() {
		return pdfStyleblox.getStyle(BFOTagConstant.RIGHT);
	}

	/**
	 * @business visible in footer
	 */
	public void setFooterVisible(String footervisible) {
		pdfStyleblox.setStyle(BFOTagConstant.FOOTER_VISIBLE, footervisible);
	}

	public String getFooterVisible() {
		return pdfStyleblox.getStyle(BFOTagConstant.FOOTER_VISIBLE);
	}

	/**
	 * @business visible in header
	 */
	public void setHeaderVisible(String headervisible) {
		pdfStyleblox.setStyle(BFOTagConstant.HEADER_VISIBLE, headervisible);
	}

	public String getHeaderVisible() {
		return pdfStyleblox.getStyle(BFOTagConstant.HEADER_VISIBLE);
	}

	/**
	 * @business portrait orientation
	 */
	public void setPortrait(String portrait) {
		pdfStyleblox.setStyle(BFOTagConstant.PORTRAIT, portrait);
	}

	public String getPortrait() {
		return pdfStyleblox.getStyle(BFOTagConstant.PORTRAIT);
	}

	/**
	 * @business logo source
	 */
	public void setLogoSource(String logoSource) {
		pdfStyleblox.setStyle(BFOTagConstant.LOGO_SOURCE, logoSource);
	}

	public String getLogoSource() {
		return pdfStyleblox.getStyle(BFOTagConstant.LOGO_SOURCE);
	}
	/**
	 * @business report blox id
	 */
	public void setReport(String report) {
		// Only the id is kept here; the lookup waits until the first pass of doEndTagInternal.
		reportId = report;
	}

	public String getReport() {
		return reportId;
	}

	public int doStartTagInternal() throws Exception {
		// The style blox is attached before registration, so the pdf placed in the context already
		// carries it.
		pdf.setPdfStyleBlox(pdfStyleblox);
		pdf = (PdfBlox) putBloxInContext(pdf);
		return super.doStartTagInternal();
	}

	public int	doEndTagInternal() throws Exception {
		HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();

		// On later passes, resolution is skipped and whatever input the pdf already holds is used.
		if (isFirstTime()) {
			if (reportId != null) {
				// The context is searched first, then page attributes.
				Object obj = BloxContextFactory.getBloxContext(pageContext.getRequest(), response).getBlox(reportId);
				if (obj == null)
					obj = pageContext.getAttribute(reportId);

				// An id that resolves to nothing, or to an object that is not an IPdfBlox, ends
				// the tag with an IllegalArgumentException.
				if (obj != null && obj instanceof IPdfBlox) {
					report = (ReportBlox) obj;
				}
				else {
					throw new IllegalArgumentException();
				}
			}

			// When neither reportId nor setReportBlox supplied a report, the pdf input is left as
			// it was.
			if (report != null) {
				report.setPdfStyleBlox(pdfStyleblox);
				pdf.setInput(report);
			}
		}

		IPdfBlox data = pdf.getInput();

		if (data != null) {
			Assertion.isTrue((data instanceof ReportBlox));

			String sourceBloxName = pdf.getBloxName();

			// The pdf id is used as the source name when no blox name is set.
			if (sourceBloxName == null)
				sourceBloxName = pdf.getId();
					
			// Resetting clears buffered page output before the forward; a committed response is
			// forwarded without a reset.
			if (!response.isCommitted())
				response.reset();

			// The PDF servlet finds the pdf blox through the source query parameter.
			RequestDispatcher rd = pageContext.getServletContext().getRequestDispatcher(
				new StringBuffer().append("/abx/reportbloxpdf?source=").append(sourceBloxName).toString());
			rd.forward(pageContext.getRequest(), response);

			// SKIP_PAGE stops the remaining JSP, because the forwarded request has produced the
			// response.
			return Tag.SKIP_PAGE;
		}

		// Without input, no PDF is produced and the page continues normally.
		return Tag.EVAL_PAGE;
	}

	public AbstractReportBlox getBlox() {
		return pdf;
	}
}
