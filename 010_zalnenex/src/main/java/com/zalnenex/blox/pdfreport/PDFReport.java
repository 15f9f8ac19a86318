package com.zalnenex.blox.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.blox.Blox;
import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.ContainerBlox;
import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.Button;
import com.zalnenex.blox.uimodel.dialog.report.ExportToPDFButton;
import com.zalnenex.printprocessor.ProcessorUtils;
import com.zalnenex.printprocessor.bfo.PrintJob;
import com.zalnenex.render.view.pdfreport.PDFSession;
import com.zalnenex.render.view.pdfreport.ReportException;
import com.zalnenex.render.view.pdfreport.ReportGenerator;
import com.zalnenex.server.Server;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxRequest;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.util.Message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Static helpers for looking up blox and managing the print jobs used for PDF reports.
 */
public class PDFReport {
	
	/** get the blox object set from attribute "abx.bloxrequest" in the given request
	 * 
	 * @param request
	 * @param applicationName
	 * @param bloxNames
	 * @return AbstractBlox array
	 * @throws ReportException
	 */
	public static AbstractBlox[] getBloxList(HttpServletRequest request, String applicationName, String[] bloxNames) throws ReportException {
		// The BloxRequest must already be present as a request attribute. This method does not
		// create one.
		BloxRequest bloxRequest = (BloxRequest)request.getAttribute("abx.bloxrequest");
		if(bloxRequest == null)
			throw new ReportException(-15032);
		return getBloxList(bloxRequest,applicationName,bloxNames);
	}

	/**
	 * Get a list of blox objects based on application name and the given request and blox names.
	 * 
	 * @param bloxRequest
	 * @param applicationName
	 * @param bloxNames
	 * @return AbstractBlox array
	 * @throws ReportException
	 */
	public static AbstractBlox[] getBloxList(BloxRequest bloxRequest, String applicationName, String[] bloxNames) throws ReportException{

		BloxContext bloxContext = null;
		// The cast assumes the context implementation is BloxContextImpl. The lookup is by
		// application name, so blox from another application on the same request can be reached.
		bloxContext = ((BloxContextImpl)bloxRequest.getBloxContext()).getBloxContextByApplication(applicationName);
		if(bloxContext == null)
			throw new ReportException(-15034, new String []{applicationName});
		// Output order matches bloxNames order. An empty name array returns an empty array.
		AbstractBlox []bloxList = new AbstractBlox[bloxNames.length];
		for(int i = 0; i < bloxNames.length; i++){
			String bloxName = bloxNames[i];
			Blox blox = bloxContext.getBlox(bloxName);
			if(blox == null){
				// The first missing name aborts the whole lookup, and no partial list is returned.
				throw new ReportException(-15017, new Object[] {bloxName,applicationName});
			}else {
				// Blox that do not extend AbstractBlox are rejected, because callers need the
				// AbstractBlox API.
				if(blox instanceof AbstractBlox)
					bloxList[i] = (AbstractBlox)blox;
				else
					throw new ReportException(-15033);
			} 			
		}
		
		return bloxList;
	}


	/** get the blox object set from attribute "abx.bloxrequest" in the given request
	 * 
	 * @param request
	 * @param applicationName
	 * @param bloxName
	 * @return AbstractBlox
	 */
	public static AbstractBlox getBlox(HttpServletRequest request, String applicationName, String bloxName){
		BloxRequest bloxRequest = (BloxRequest)request.getAttribute("abx.bloxrequest");
		if(bloxRequest == null) {
			// This variant throws unchecked exceptions that wrap the ReportException, unlike
			// getBloxList, which throws it directly.
			throw new ServerBloxRuntimeException(new ReportException(-15032));
		}
		return getBlox(bloxRequest,applicationName,bloxName);
	}

	/**
	 * Get a blox object based on application name and the given request and blox name.
	 * 
	 * @param bloxRequest
	 * @param applicationName
	 * @param bloxName
	 * @return AbstractBlox
	 */
	public static AbstractBlox getBlox(BloxRequest bloxRequest, String applicationName, String bloxName){

		BloxContext bloxContext = null;
		bloxContext = ((BloxContextImpl)bloxRequest.getBloxContext()).getBloxContextByApplication(applicationName);
		if(bloxContext == null) {
			throw new ServerBloxRuntimeException(new ReportException(-15034, new String []{applicationName}));
		}
		
		AbstractBlox blox = null;
			Blox blx = bloxContext.getBlox(bloxName);
			if(blx == null){
				// The arguments here are application then blox, the reverse of -15017 in
				// getBloxList.
				throw new ServerBloxRuntimeException (new ReportException(-15016, new String[] {applicationName, bloxName}));
			}else {
				if(blx instanceof AbstractBlox)
					blox = (AbstractBlox)blx;
				else {
					throw new ServerBloxRuntimeException(new ReportException(-15033));
				}
			} 	

		return blox;
	}

	/**
	 * Get a printable object given an HttpServletRequest, application name, and list of blox names.
	 *
	 * @param request HttpServletRequest object
	 * @param applicationName Name of application
	 * @param bloxNames List of blox names
	 * @return PrintJob object
	 */
	public static PrintJob getPrintable(HttpServletRequest request, String applicationName, String bloxNames) {
		BloxRequest bloxRequest = (BloxRequest)request.getAttribute("abx.bloxrequest");
		if(bloxRequest == null) {
			throw new ServerBloxRuntimeException(new ReportException(-15032));
		}
		return getPrintable(bloxRequest, applicationName, bloxNames);
	}
	
	/**
	 * Get a printable object given a BloxRequest, application name, and list of blox names.
	 *
	 * @param bloxRequest BloxRequest
	 * @param applicationName Name of application
	 * @param bloxNames List of blox names
	 * @return PrintJob object
	 */
	public static PrintJob getPrintable(BloxRequest bloxRequest,
			String applicationName, String bloxNames) {
		
		AbstractBlox []blox = null;
		// The names arrive as a comma-separated list, for example "grid,chart" gives two entries.
		String []bloxNameArray = ProcessorUtils.stringToArray(bloxNames, ",");
		blox = new AbstractBlox[bloxNameArray.length];
		PrintJob printJob = null;
		try {
			// On a ReportException a message is sent and the exception is rethrown wrapped in a
			// ServerBloxRuntimeException.
			blox = PDFReport.getBloxList(bloxRequest, applicationName, bloxNameArray);
		} catch (ReportException re) {
			Message m = new Message(6,"PDFReport",-15016);
			m.send();
			throw new ServerBloxRuntimeException(re);
		}

		
		// Get hold of PDF Javabean, PDFSession. Get print job from session if
		// there are more than one blox, else get the job from the blox.
		PDFSession pdfSession = ((BloxContextImpl)bloxRequest.getBloxContext()).getSession().getPdfSession();
		// With more than one blox the session-wide print job is used. Otherwise the job belonging
		// to the single blox is looked up, which assumes at least one name was given.
		if (blox.length > 1)
			printJob = pdfSession.getSessionPrintJob();
		else {
			printJob=pdfSession.findPrintJob(blox[0]);
		}

		return printJob;	
	}
	


	/**
	 * Get a printable object given an http servlet session.
	 * @param session Http servlet session object
	 * @return Printable object
	 * @throws ReportException Exception thrown by the report engine
	 */
	public static Printable getPrintable(HttpSession session) throws ReportException {
		return getPrintable(getBloxSession(session));
	}
	
    /**
	 * Construct and return an HttpServletBloxSession based on the given HttpSession. 
	 */
	private static HttpServletBloxSession getBloxSession(HttpSession session) {
		// A new wrapper is built around the HttpSession on every call.
		return new HttpServletBloxSession(session);
	}
	
	/**
	 * Get a printable object given a blox session.
	 * @param bloxSession The blox session object
	 * @return Printable object
	 * @throws ReportException Exception thrown by the report engine
	 */
	public static Printable getPrintable(BloxSession bloxSession) throws ReportException {
		// Despite the getter name, this asks PDFSession for a new print job rather than a stored
		// one.
		return PDFSession.getNewPrintJob(bloxSession);
	}
	
	/**
	 * Set the printable object to the http servlet session.
	 * @param session Http servlet session object
	 * @param printable Printable object
	 */
	public static void setPrintable(HttpSession session, Printable printable) {
		setPrintable(getBloxSession(session), printable);
	}
	
	/**
	 * Set the printable object to the blox session object.
	 * @param bloxSession Blox session object
	 * @param printable Printable object
	 */
	public static void setPrintable(BloxSession bloxSession, Printable printable) {
		PDFSession.setSessionPrintJob(bloxSession, printable);
	}
	
	/**
	 * Get a printable object given an http servlet session, application name, and blox name.
	 * @param session Http servlet session object
	 * @param applicationName Name of application
	 * @param bloxName String Name of blox
	 * @return Printable
	 */
	public static Printable getPrintable(HttpSession session, String applicationName, String bloxName) throws ReportException {
		return getPrintable(getBloxSession(session), applicationName, bloxName);
	}
	
	/**
	 * Get a printable object given a blox session, application name, and blox name.
	 * @param bloxSession The blox session object
	 * @param applicationName Name of application
	 * @param bloxName String Name of blox
	 * @return Printable
	 */
	public static Printable getPrintable(BloxSession bloxSession, String applicationName, String bloxName) throws ReportException {
		return 	PDFSession.createPrintJob(bloxSession, applicationName, bloxName);
	}
	
	/**
	 * Set the printable object given an http servlet session, application name and blox name.
	 * @param session Http servlet session object
	 * @param applicationName Name of application
	 * @param bloxName String Name of blox
	 * @param printable Printable object
	 */
	public static void setPrintable(HttpSession session, String applicationName, String bloxName, Printable printable) throws ReportException {
		setPrintable(getBloxSession(session), applicationName, bloxName, printable);
	}
	
	/**
	 * Set the printable object given a blox session object, application name and blox name.
	 * @param bloxSession The blox session object
	 * @param applicationName Name of application
	 * @param bloxName String Name of blox
	 * @param printable Printable object
	 */
	public static void setPrintable(BloxSession bloxSession, String applicationName, String bloxName, Printable printable) throws ReportException {
		PDFSession.setBloxPrintJob(bloxSession, applicationName, bloxName, printable);
	}
	
	/**
	 * Get a printable object given an http servlet request and blox name. Application
	 * name to get the printable from defaults to the application the request comes 
	 * from.
	 * @param request An HttpServletRequest object
	 * @param bloxName Name of the blox
	 * @return a printable object
	 */
	public static Printable getPrintable(HttpServletRequest request, String bloxName) throws ReportException {
		return getPrintable(new HttpServletBloxRequest(request), bloxName);
	}
	
	/**
	 * Get a printable object given an blox request and blox name. Application
	 * name to get the printable from defaults to the application the request comes 
	 * from.
	 * @param bloxRequest The blox request object
	 * @param bloxName Name of the blox
	 * @return a printable object
	 */
	public static Printable getPrintable(BloxRequest bloxRequest, String bloxName) throws ReportException {
		// The application is resolved from the request's context path, so the printable belongs to
		// the caller's own application.
		String applicationName = Server.getServer().getWASAdapter().getApplicationName(bloxRequest.getContextPath());
		return getPrintable(bloxRequest.getBloxSession(), applicationName, bloxName);
	}
	
	/**
	 * Set the printable object given an http servlet request, blox name and printable. The application
	 * name to get the printable object from defaults to the application the request comes 
	 * from.
	 * @param request An HttpServletRequest object
	 * @param bloxName Name of the blox
	 * @param printable a printable object
	 */
	public static void setPrintable(HttpServletRequest request, String bloxName, Printable printable) throws ReportException {
		setPrintable(new HttpServletBloxRequest(request), bloxName, printable);
	}
	
	/**
	 * Set the printable object given a blox request, blox name and printable. The application
	 * name to get the printable from defaults to the application the request comes 
	 * from.
	 * @param bloxRequest The blox request object
	 * @param bloxName Name of the blox
	 * @param printable a printable object
	 */
	public static void setPrintable(BloxRequest bloxRequest, String bloxName, Printable printable) throws ReportException {
		String applicationName = Server.getServer().getWASAdapter().getApplicationName(bloxRequest.getContextPath());
		setPrintable(bloxRequest.getBloxSession(), applicationName, bloxName, printable);
	}

	/**
	 * Reset the printable
	 * 
	 * @param session Session object
	 * @param applicationName Name of the application
	 * @param bloxName Name of the blox
	 */
	public static void resetPrintable(HttpSession session, String applicationName, String bloxName)  throws ReportException {
		resetPrintable(getBloxSession(session), applicationName, bloxName);
	}
	
	/**
	 * Reset the printable
	 * 
	 * @param bloxSession The blox session object
	 * @param applicationName Name of the application
	 * @param bloxName Name of the blox
	 */
	public static void resetPrintable(BloxSession bloxSession, String applicationName, String bloxName)  throws ReportException {
		// Resetting stores a fresh print job from getPrintable(bloxSession) under this application
		// and blox, replacing any customized one.
		setPrintable(bloxSession, applicationName, bloxName,
				getPrintable(bloxSession) );
	}	
	
	/**
	 * Add the <i>ExportToPDF</i> button to the appropriate blox's model and
	 * specify the name of the jsp responsible for sending the report to the
	 * browser.
	 * 
	 * @param blox Blox object
	 * @param modelId Model ID
	 * @param label Label to display in the button
	 * @param bloxRequest BloxRequest object
	 * @param jsp Name of the JSP
	 * @throws Exception Thrown if there is a problem
	 */
	public static void addButton(ContainerBlox blox, String modelId, String label,
			BloxRequest bloxRequest, String jsp) throws Exception {
		
		ExportToPDFButton exportButton = new ExportToPDFButton(bloxRequest, jsp);
		BloxModel model = null;
		model = blox.getBloxModel();
		// Anything already in the blox model is removed, so the export button becomes its only
		// content.
		model.clear();

		// A null theme class removes the default theme from the button.
		Button button = new Button(modelId, label);
		// Clear the default theme.
		button.setThemeClass(null);
		// The export controller handles the click and is told which JSP delivers the report.
		button.setController(exportButton);
		model.add(button);
	}

	public static void addButton(ContainerBlox blox, String modelId, String label,
			HttpServletRequest request, String jsp) throws Exception {
		BloxRequest bloxRequest = new HttpServletBloxRequest(request);
		addButton(blox, modelId, label, bloxRequest, jsp);
	}
	
	/**
	 * @param input - an array of blox
	 * @param filePath - Full path of the PDF to be created
	 */
	public static void writePDFToFile(
		AbstractBlox input[],
		HttpServletRequest servletRequest,
		String filePath,
		Printable printJob)
		throws Exception {
		BloxRequest bloxRequest = new HttpServletBloxRequest(servletRequest);

		BloxContextImpl bloxCtx = (BloxContextImpl)bloxRequest.getBloxContext();
		PDFSession pdfSession = bloxCtx.getSession().getPdfSession();
		// The global print job flag is set on the session's PDFSession and stays set after this
		// call returns.
		pdfSession.setUseGlobalPrintJob(true);
		
		ReportGenerator reportGen = new ReportGenerator();
		// The Printable must actually be a PrintJob, or this cast throws ClassCastException.
		reportGen.generatePDF(input, bloxRequest, null, true, filePath, (PrintJob)printJob);
	}

 
	
	
}
