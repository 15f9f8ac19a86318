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
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

/**
 * JSP Tag that will create PDF report with different blox components.
 * 
 */
public class PdfReportTag extends SimpleBloxTagSupport {
	private String pagebreak = null;

	// Header and footer settings
	private String header = "default";
	private String footer = "default";

	// Page size and margin of the PDF document
	private String size = null;
	private String margin = "" + PrintJob.DEFAULT_MARGIN;

	private String footerHeight = "30";
	private String headerHeight = "50";

	private String theme = "";

	// turn on or off the theme menu in the run report dialog box.
	private String themeListEnabled = "true";

	// The page break behavior for a grid.
	private String autoBreak = "true";

	/**
	 * Keyed by the decimal string of the input index, e.g. "3", which createPrintJob relies on
	 * when scanning "1" to "5".
	 */
	protected Map inputFields = new HashMap();


	/**
	 * Use <code>resetAttributes</code> to assign values to any property variables
	 * here.
	 * <br>Make sure to call super.resetAttributes()!
	 */
	protected void resetAttributes() {
		super.resetAttributes();
		pagebreak = null;

		// Header and footer settings
		header = "default";
		footer = "default";

		// Page size and margin of the PDF document
		size = null;
		margin = "" + PrintJob.DEFAULT_MARGIN;

		footerHeight = "30";
		headerHeight = "50";

		theme = "";

		// turn on or off the theme menu in the run report dialog box.
		themeListEnabled = "true";

		// The page break behavior for a grid.
		autoBreak= "true";

		inputFields = new HashMap();
	}
	

	/**
	 * Default Constructor
	 */
	public PdfReportTag() {}
	
	/**
	 * Presets the page size from the given locales so doStartTagInternal keeps it instead of using
	 * the request locale.
	 */
	protected PdfReportTag(Locale[] locales) {
	    size = PageSize.getDefaultPageType(locales);
	}

	/**
	 * Uses the default page size of the request locale if no size was set.
	 */
	public int doStartTagInternal() throws Exception {
	    // Only fills in a size when none was set by attribute or constructor, using the default
	    // page type for the request locale.
	    if (size == null) {
	        size = PageSize.getDefaultPageType(new Locale[] {getHttpServletRequest().getLocale()});
	    }
	    return super.doStartTagInternal();
	}

	public int doEndTagInternal() throws JspException, ServerBloxException, CloneNotSupportedException {

		ISimpleBloxTag p = getParentTag();
		if (p != null) {
			// When nested, the parent must itself be a top-level tag; a grandparent is rejected
			// with the parent-class error.
			if ( p.getParent() != null) {
				throw new InvalidBloxParentException(-16003, new String[] { p.getClass().getName(), getClass().getName() });
			}
		}

		PDFSession session = null;
		try {
			session = determinePDFSession(getHttpServletRequest(), getHttpServletResponse());
		} catch (ServerException e) {
			throw SSExceptionHelper.createServerBloxException(-10202, "PDFReportTag", new Object[] {"PDF Report"}, e);		
		}	 

		// create the PrintJob
		PrintJob printJob = createPrintJob();

		// Nested inside a blox tag the print job is bound to that blox's PDF context and its page
		// break passed to the grid; standalone it becomes the session-wide print job.
		if (p != null) { 
			PresentBlox prBlox = null;
			GridBlox grBlox = null;
			AbstractBlox blox = (AbstractBlox) p.getBlox();		  
			// set the printJob its PDFcontext
			session.createPDFContext(blox).setPrintJob(printJob);
			// A PresentBlox delegates page breaks to its embedded GridBlox; other blox types get
			// no page break setting.
			if (blox instanceof PresentBlox) {
			    prBlox =  (PresentBlox) blox;
			    grBlox = prBlox.getGridBlox();
			    grBlox.setPagebreak(this.pagebreak);
			}
			else if(blox instanceof GridBlox) {
			    grBlox = (GridBlox) blox;
			    grBlox.setPagebreak(this.pagebreak);
			}


		} else {
			session.setSessionPrintJob(printJob);
		}
		return EVAL_PAGE;
	}

	/**
	 * For scripting vars provides the type for the given id being created by this tag.  The template
	 * compiler must know the class of the object being registered in the script context.
	 */
	public static String getTypeForIdScriptVar() {
		return PdfReportTag.class.getName();
	}

	public void addDialogInputField(PDFDialogInput input) {
		this.inputFields.put("" + input.getIndex(), input);
	}

	/**
	 * Convenience method to create a PrintJob from a PDFReport tag.  Allows custom
	 * tags which subclass PDFReportTag to automatically create a PrintJob from
	 * its own implementation of PDFReportTag 
	 */
	public PrintJob createPrintJob() throws JspException, CloneNotSupportedException {

		Locale[] locales = new Locale[] { getHttpServletRequest().getLocale() };
		PrintJob printJob = new PrintJob(locales);

		// Retriving blox attributes
		String fStr = footer;
		String hStr = header;

		printJob.setFooter(fStr);
		printJob.setHeader(hStr);

		// Retriving pdfReport body attributes
		try {

			printJob.setPageBreak(pagebreak);
			printJob.setTheme(theme);

			// Retriving pdfReport tag attributes
			printJob.setSizeValue(size);
			printJob.setMarginValue(margin);
			printJob.setHeaderHeightValue(headerHeight);
			printJob.setFooterHeightValue(footerHeight);
			// Any value other than exactly "false", including null, leaves the theme list enabled.
			printJob.setThemeListEnabled(! "false".equals(themeListEnabled));
			// Unlike the theme list, autoBreak is on only for exactly "true", so null or other
			// text turns it off.
			printJob.setAutoBreak("true".equals(autoBreak));

		} catch( PrintProcessorException e ) {	    	
			// Setter failures are rethrown through throwException as a ServerBloxException.
			throwException( new ServerBloxException(e) );
		}   

		// Inputs are ordered by index, not by insertion. With inputs at indexes 2 and 5 the array
		// is [input2, input5]. The array length equals the map size, so all entries must have keys
		// "1" to "5" or trailing slots stay null.
		if( this.inputFields.size() > 0 ) {
			PDFDialogInput[] pdfDilogInputs= new PDFDialogInput[this.inputFields.size()];
			int count=0;
			for(int i=1;i<6;i++) {
				String key = ""+i;
				PDFDialogInput pfdi = (PDFDialogInput) inputFields.get(key);
				if(pfdi != null) {
					pdfDilogInputs[count] = (PDFDialogInput) inputFields.get(key);
					count++;
				}						
			}
			printJob.setPDFDialogInputs(pdfDilogInputs);
		} 
		else
			printJob.setPDFDialogInputs(new PDFDialogInput[0]);

		return printJob;
	}

	/**
	 * Tries to find a PDFReport session in a strategic order of which places to looking for
	 * the session.  If the session can't be found in any location, it throws an exception
	 * 
	 * @return the PDF Report session found
	 * @throws ServerException if we couldn't find the PDF Report session in any place
	 */
	public PDFSession determinePDFSession(HttpServletRequest request,
			HttpServletResponse response) throws ServerException {

		PDFSession session = null;
		Session zalnenexSession = determineZalnenexSession(request, response);
		session = zalnenexSession.getPdfSession();

		return session;
	}


	/**
	 * Tries to find an ZalneNex session in a strategic order of which places to looking for
	 * the session.  If the session can't be found in any location, it throws an exception
	 * 
	 * @return the zalnenex session found
	 * @throws ServerException if we couldn't find the zalnenex session in any place
	 */
	private Session determineZalnenexSession(HttpServletRequest request,
			HttpServletResponse response) throws ServerException {

		Session zalnenexSession = null;

		// Creates the HTTP session if needed so the blox session can be looked up from it.
		HttpSession httpSession = request.getSession(true);

		zalnenexSession = SessionManager.findSessionByBloxSession(new HttpServletBloxSession(httpSession));
		if (zalnenexSession == null) {

			// Falls back to the blox context from the request when no session is tied to the HTTP
			// session.
			zalnenexSession = getSessionFromRequest(request, response);

		}
		return zalnenexSession;
	}

	/**
	 * Looks on the URL for a bloxcontext so that we can "hook up" an existing Zalnenex session
	 * that is logically tied to the Http Session.
	 */
	public Session getSessionFromRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServerException {

		BloxContextImpl context = (BloxContextImpl) BloxContextFactory.getBloxContext(request, response);		
		return context.getSession();
	}

	public String getSize() {
		return this.size;
	}

	public String getMargin() {
		return this.margin;
	}

	public String getFooter(){
		return this.footer;
	}

	public String getHeader(){
		return this.header;
	}

	public String getFooterHeight(){
		return this.footerHeight;
	}

	public String getHeaderHeight(){
		return this.headerHeight;
	}

	public void setSize(String size){
		this.size = size;
	}

	public void setMargin(String margin){
		this.margin = margin;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	/**
	 * @param footerHeight The footerHeigh to set.
	 */
	public void setFooterHeight(String footerHeight) {
		this.footerHeight = footerHeight;
	}

	/**
	 * @param headerHeight The headerHeight to set.
	 */
	public void setHeaderHeight(String headerHeight) {
		this.headerHeight = headerHeight;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public String getThemeListEnabled() {
		return themeListEnabled;
	}


	public void setThemeListEnabled(String themeListEnabled) {
		this.themeListEnabled = themeListEnabled;
	}





	public void setPageBreak(String pagebreak) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException{
		this.pagebreak= pagebreak;
	}
	public String getPageBreak(){
		return this.pagebreak;
	}

	/**
	 * @param autoBreak The autoBreak to set.
	 */
	public void setAutoBreak(String autoBreak) {
		this.autoBreak = autoBreak;
	}

	/**
	 * @return Returns the autoBreak.
	 */
	public String getAutoBreak() {
		return autoBreak;
	}

}
