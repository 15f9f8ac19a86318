package com.zalnenex.server.tags.simple.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.GridBlox;
import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.InvalidBloxPropertyNameException;
import com.zalnenex.blox.InvalidBloxPropertyValueException;
import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.pdfreport.PDFDialogInput;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.printprocessor.PrintProcessorException;
import com.zalnenex.printprocessor.bfo.PageSize;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.view.pdfreport.PDFSession;
import com.zalnenex.server.ServerException;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * JSP tag that builds a PrintJob from its attributes and attaches it to the parent Blox's PDF
 * context, or to the session when there is no parent tag.
 */
public class PdfReportTag extends SimpleBloxTagSupport {

	/**
	 * Dialog inputs keyed by the decimal string of their index; only keys "1" to "5" are read when
	 * the print job is built.
	 */
	protected Map inputFields;
	
	private String pagebreak = null;
	private String header = "default";
	private String footer = "default";
	private String size = null;
	private String margin = ""+PrintJob.DEFAULT_MARGIN;
	private String footerHeight="30";
	private String headerHeight="50";
	private String theme = "";
	private String themeListEnabled = "true";
	private String autoBreak = "true";
	private String widthFactor = "1";
	
	/**
	 * Restores every attribute to its field initializer and clears the dialog inputs, so a pooled
	 * tag instance carries nothing over.
	 */
	protected void resetAttributes() {
		super.resetAttributes();
		pagebreak = null;
		header = "default";
		footer = "default";
		size = null;
		margin = ""+PrintJob.DEFAULT_MARGIN;
		footerHeight="30";
		headerHeight="50";
		theme = "";
		themeListEnabled = "true";
		autoBreak = "true";
		widthFactor = "1";
		inputFields = new HashMap();
	}

	public PdfReportTag() {
		super();
		inputFields = new HashMap();
	}

	/**
	 * Creates the tag with the default page size for the given locales.
	 */
	protected PdfReportTag(Locale[] loc) {
		this();
		size = PageSize.getDefaultPageType(loc);
	}

	/**
	 * Sets the page size from the request locale if no size was given,
	 * then continues with the standard start tag handling.
	 */	
	public int doStartTagInternal() throws Exception {
		// A size set by an attribute or by the locale constructor wins; only a still-null size
		// falls back to the request locale.
		if (size == null) {
			size = PageSize.getDefaultPageType(new Locale[] { getHttpServletRequest().getLocale() });
		}
		return super.doStartTagInternal();
	}
	
	/**
	 * Creates the print job and attaches it either to the parent Blox's
	 * PDF context or to the current PDF session.
	 */
	public int doEndTagInternal() throws JspException, ServerBloxException, CloneNotSupportedException {
		ISimpleBloxTag parent = getParentTag();
		// Check if this object has a parent tag
		if (parent != null) {
			// It has a parent, check if the parent is a Blox tag
			if (parent.getParent() != null) {
				// The parent of this object is not a Blox, so throw an exception.
				throw new InvalidBloxParentException(-16003, new String[] { parent.getClass().getName(), this.getClass().getName()});
			}
		}
		PDFSession pdfSession = null;

		// Get the PDFSession.
		try {
			pdfSession = this.determinePDFSession(getHttpServletRequest(), getHttpServletResponse());
		}
		catch (ServerException e) {
			throw SSExceptionHelper.createServerBloxException(-10202, "PDFReportTag", new Object[] {"PDF Report"}, e);
		}
		// The job is built after the session lookup, so a session failure surfaces as -10202
		// before any attribute is parsed.
		PrintJob job = this.createPrintJob();
		
	    // If there is a parent, the job goes onto the PDF context of its Blox
		if (parent != null) {				
			AbstractBlox parentObj = parent.getBlox();
			pdfSession.createPDFContext(parentObj).setPrintJob(job);
			// PresentBlox keeps its page break on its inner GridBlox; other parent types get the
			// job but no page break.
			if (parentObj instanceof PresentBlox) { // For Present Blox
				((PresentBlox)parentObj).getGridBlox().setPagebreak(pagebreak);
			}
			else if (parentObj instanceof GridBlox) { // For other Blox
				((GridBlox)parentObj).setPagebreak(pagebreak);
			}
		} else { // No parent, use the Current Session
			pdfSession.setSessionPrintJob(job);
		}		

		// Same end-tag return code that DrillThroughWindowTag uses.
		return 6;
	}
	
	public static String getTypeForIdScriptVar() {
		return "com.zalnenex.server.tags.simple.pdfreport.PdfReportTag";
	}
	
	/**
	 * Adds the <code>PDFDialogInput</code> object in the "input" subtag to the
	 * list of inputs to be presented via the PDF dialog box.
	 * 
	 * @param pdfDInput
	 *            the PDFDialogInput object.
	 */
	public void addDialogInputField(PDFDialogInput pdfDInput) {
		// A second input with the same index replaces the first.
		inputFields.put(pdfDInput.getIndex() + "", pdfDInput);
	}


	/**
	 * Create and configure a PrintJob object based on the current settings of the pdf tag's properties
	 * @return The newly created print job
	 * @throws JspException
	 * @throws CloneNotSupportedException
	 */
	public PrintJob createPrintJob() throws JspException, CloneNotSupportedException {

		Locale[] loc = new Locale[] {getHttpServletRequest().getLocale()};		
		PrintJob job = new PrintJob(loc);
		//print job defaults
		job.setFooter(this.footer);
		job.setHeader(this.header);
		try{
			job.setPageBreak(pagebreak);		
			job.setTheme(theme);
			job.setSizeValue(size);
			job.setMarginValue(margin);
			job.setHeaderHeightValue(headerHeight);
			job.setFooterHeightValue(footerHeight);
			// Any value other than exactly "false" enables the theme list, but only exactly "true"
			// enables auto break, so "TRUE" turns auto break off yet leaves the list on.
			job.setThemeListEnabled(!"false".equals(themeListEnabled));
			job.setAutoBreak("true".equals(autoBreak));
			job.setWidthFactor(widthFactor);
		}catch(PrintProcessorException ppe){
			// Setting stops at the first rejected value; setters after it in this block are not
			// applied.
			throwException(new ServerBloxException(ppe));
		}

		//if user define any inputs in pdf dialog, set them to print job
		if(inputFields.size()>0){
			// Inputs are packed in index order 1 to 5 with gaps closed; with indexes 2 and 4 the
			// array is [input2, input4]. Entries under other keys count toward the length but are
			// never copied, so trailing slots stay null.
			PDFDialogInput[] inputs = new PDFDialogInput[inputFields.size()];
			int i = 0;
			for(int index=1; index<6; index++){
				PDFDialogInput tempInput = (PDFDialogInput)inputFields.get(index+"");
				if(tempInput!=null){
					inputs[i] = (PDFDialogInput)inputFields.get(index+"");
					i++;
				}
			}
			job.setPDFDialogInputs(inputs);
		}else{
			// An empty array rather than null is always set when there are no inputs.
			job.setPDFDialogInputs(new PDFDialogInput[0]);
		}

		return job;
	}
	
	/**
	 * Chooses the proper PDFSession.
	 * 
	 * @param request Http Request
	 * @param response Http Response
	 * @return The PDFSession of the determined Zalnenex Session
	 * @throws ServerException
	 */
	public PDFSession determinePDFSession(HttpServletRequest request, HttpServletResponse response) throws ServerException {
		return determineZalnenexSession(request, response).getPdfSession();
	}

	/**
	 * Chooses the proper Session: the one of the BloxContext stored in the
	 * HTTP session if there is one, otherwise the one from the request.
	 * 
	 * @param request 
	 * @param response 
	 * 
	 * @return The determined Zalnenex Session.
	 * @throws ServerException if there was a problem getting the session
	 */           
	private Session determineZalnenexSession(HttpServletRequest request, HttpServletResponse response) throws ServerException {
		// getSession(true) creates an HTTP session if none exists, so this lookup never gets a
		// null session.
		BloxContextImpl ctx = (BloxContextImpl) request.getSession(true).getAttribute("aas.bloxContext");
		if (ctx != null) {
			return ctx.getSession();
		}
		return getSessionFromRequest(request, response);
	}
	
	public Session getSessionFromRequest(HttpServletRequest request, HttpServletResponse response) throws ServerException {
		return ((BloxContextImpl)BloxContextFactory.getBloxContext(request, response)).getSession();
	}
	
	public String getSize() {
		return size;
	}

	public String getMargin() {
		return margin;
	}

	public String getFooter() {
		return footer;
	}

	public String getHeader() {
		return header;
	}

	public String getFooterHeight() {
		return footerHeight;
	}
	
	public String getHeaderHeight() {
		return headerHeight;
	}
	
	public void setSize(String size) {
		this.size = size;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setFooterHeight(String footerHeight) {
		this.footerHeight = footerHeight;
	}

	public void setHeaderHeight(String headerHeight) {
		this.headerHeight = headerHeight;
	}
	
	public String getTheme(){
		return theme;
	}

	public void setTheme(String theme){
		this.theme = theme;
	}
	public String getThemeListEnabled(){
		return themeListEnabled;
	}

	public void setThemeListEnabled(String themeListEnabled){
		this.themeListEnabled= themeListEnabled;
	}
	
	public void setPageBreak(String in) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException{
		this.pagebreak = in;
	}
	
	public String getPageBreak(){
		return pagebreak;
	}
	
	public void setAutoBreak(String autoBreak) {
		this.autoBreak = autoBreak;
	}
	
	public String getAutoBreak() {
		return autoBreak;
	}
	
	public void setWidthFactor(String widthFactor) {
		this.widthFactor = widthFactor;
	}
	
	public String getWidthFactor() {
		return widthFactor;
	}
}
