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
import com.zalnenex.server.session.Session;
import com.zalnenex.util.Message;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * PDFReport has static methods to manage printing of Blox in BloxServer applications.
 * There are methods to get and set the print job that contains the information to be displayed during printing.
 * Methods to build and place the Blox toolbar with a "Create PDF Report" button on it
 * are also included, as well as methods to write out the SessionPrintJob to a file.
 */

public class PDFReport {
	/**
	 * Gets an array of blox objects based on an array of blox names.
	 * The blox are located using the application name specified.
	 * @param httpRequest 			The current HttpServletRequest.
	 * @param applicationName 	The name of the application under which to look for the specified blox.
	 * Use an empty string to have the blox located in the current application.
	 * @param bloxNames			An array of blox names to get.
	 * Only instances of com.zalnenex.blox.AbstractBlox may be used.
	 * @return	An array of blox objects with the same ordering as the array of names. The returned array
	 * elements are cast to AbstractBlox.
	 * @throws ReportException		Thrown if the blox are not found or if the blox found are
	 * not an instance of AbstractBlox.
	 */
	public static AbstractBlox[] getBloxList(HttpServletRequest httpRequest, String applicationName, String[] bloxNames) throws ReportException {
    // The BloxRequest must already be stored as request attribute "abx.bloxrequest"; otherwise
    // error -15032 is raised.
    BloxRequest bloxRequest = (BloxRequest)(httpRequest.getAttribute("abx.bloxrequest"));
		if (bloxRequest == null)
			throw new ReportException(-15032);
		return getBloxList(bloxRequest, applicationName, bloxNames);
	}
	
	/**
	 * Gets an array of blox objects based on an array of blox names.
	 * The blox are located using the application name specified.
	 * @param bloxRequest 			The current BloxRequest.
	 * @param applicationName 	The name of the application under which to look for the specified blox.
	 * Use an empty string to have the blox located in the current application.
	 * @param bloxNames			An array of blox names to get.
	 * Only instances of com.zalnenex.blox.AbstractBlox may be used.
	 * @return	An array of blox objects with the same ordering as the array of names. The returned array
	 * elements are cast to AbstractBlox.
	 * @throws ReportException		Thrown if the blox are not found or if the blox found are
	 * not an instance of AbstractBlox.
	 */
	public static AbstractBlox[] getBloxList(BloxRequest bloxRequest, String applicationName, String[] bloxNames) throws ReportException {
		// The lookup goes through the request's context, so the application name selects a sibling
		// context; none found raises -15034 naming the application.
		BloxContext bloxcontext = ((BloxContextImpl)bloxRequest.getBloxContext()).getBloxContextByApplication(applicationName);
		if (bloxcontext == null)
			throw new ReportException(-15034, new String[] { applicationName });
		AbstractBlox[] bloxList = new AbstractBlox[bloxNames.length];
		// Fails on the first missing or non-AbstractBlox name; no partial list is returned.
		for (int i = 0; i < bloxNames.length; i++) {
			String bloxName = bloxNames[i];
			Blox b = bloxcontext.getBlox(bloxName);
			if (b == null)
				throw new ReportException(-15017, new Object[] { bloxName, applicationName });
			else if (!(b instanceof AbstractBlox))
				throw new ReportException(-15033);
			bloxList[i] = (AbstractBlox)b;
		}			
		return bloxList;
	}
	
	/**
	 * Returns the Blox from a request by application name and blox name.
	 * @param httpRequest				The current httpRequest
	 * @param applicationName		The application name of the current BloxContext
	 * @param bloxName					The name of the blox to get.
	 * @return The Blox object
	 */
	public static AbstractBlox getBlox(HttpServletRequest httpRequest, String applicationName, String bloxName) {
    // Same request-attribute rule as getBloxList, but errors here are wrapped in an unchecked
    // ServerBloxRuntimeException.
    BloxRequest br = (BloxRequest) httpRequest.getAttribute("abx.bloxrequest");
		if (br == null)
			throw new ServerBloxRuntimeException(new ReportException(-15032));
		return getBlox(br, applicationName, bloxName);
	}

	/**
	 * Returns the Blox from a request by application name and blox name.
	 * @param bloxRequest				The current BloxRequest
	 * @param applicationName		The application name of the current BloxContext
	 * @param bloxName					The name of the blox to get.
	 * @return The Blox object
	 */
	public static AbstractBlox getBlox(BloxRequest bloxRequest, String applicationName, String bloxName) {
		// A missing blox reports -15016 with application then blox name, unlike -15017 in
		// getBloxList.
		BloxContext bloxcontext = ((BloxContextImpl)bloxRequest.getBloxContext()).getBloxContextByApplication(applicationName);
		if (bloxcontext == null)
			throw new ServerBloxRuntimeException(new ReportException(-15034, new String[] { applicationName }));
		Blox b = bloxcontext.getBlox(bloxName);
		if (b == null)
			throw new ServerBloxRuntimeException(new ReportException(-15016, new String[] { applicationName, bloxName }));
		else if (!(b instanceof AbstractBlox))
			throw new ServerBloxRuntimeException(new ReportException(-15033));
		return (AbstractBlox)b;
	}	
	
	/**
	 * Gets the Printable object from a previously set session print job
	 * @param httpRequest 			The current HttpServletRequest
	 * @param applicationName 	The name of the application under which to look for the specified blox
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  		Comma separated list of blox names
	 * @return	A Printable object
	 */
	public static PrintJob getPrintable(HttpServletRequest httpRequest, String applicationName, String bloxNames) {
    BloxRequest bloxRequest = (BloxRequest)(httpRequest.getAttribute("abx.bloxrequest"));
		if (bloxRequest == null)
			throw new ServerBloxRuntimeException(new ReportException(-15032));
		return getPrintable(bloxRequest, applicationName, bloxNames);
	}

	/**
	 * Gets the Printable object from a previously set session print job
	 * @param bloxRequest 		The current BloxRequest
	 * @param applicationName 	The name of the application under which to look for the specified blox
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  		Comma separated list of blox names
	 * @return	A Printable object
	 */
	public static PrintJob getPrintable(BloxRequest bloxRequest, String applicationName, String bloxNames) {
		// Names are split on commas; each piece is looked up as a blox name.
		String[] names = ProcessorUtils.stringToArray(bloxNames, ",");	
		AbstractBlox[] bloxes = new AbstractBlox[names.length];
		try {
	      // A lookup failure is logged and rethrown wrapped in a ServerBloxRuntimeException.
	      bloxes = getBloxList(bloxRequest, applicationName, names);
		} catch (ReportException re) {
			new Message(Message.ERROR,"PDFReport", -15016).send();
			throw new ServerBloxRuntimeException(re);
		}
		Session httpSession = ((BloxContextImpl)bloxRequest.getBloxContext()).getSession();
		PrintJob printJob = null;
		PDFSession sess = httpSession.getPdfSession();
		// More than one blox uses the session-wide print job; exactly one uses that blox's own
		// job, so an empty name list indexes bloxes[0] and fails.
		if (bloxes.length > 1) {
			printJob = sess.getSessionPrintJob();
		} else
			printJob = sess.findPrintJob(bloxes[0]);
		return printJob;
	}

	/**
	 * Gets the default PrinJob from the httpSession.
	 * @param httpSession 			The current session
	 * @return	A Printable object
	 * @throws ReportException
	 * @see #setPrintable
	 * @see #resetPrintable
	 */
	public static Printable getPrintable(HttpSession httpSession) throws ReportException {
		BloxSession bloxSession = getBloxSession(httpSession);
		return getPrintable(bloxSession);
	}

	/**
	 * Builds a new wrapper around the HttpSession on each call rather than reusing one.
	 */
	private static HttpServletBloxSession getBloxSession(HttpSession httpSession) {
		return new HttpServletBloxSession(httpSession);
	}

	/**
	 * Gets the default PrinJob from the session.
	 * @param session 		The current session
	 * @return	A Printable object
	 * @throws ReportException
	 * @see #setPrintable
	 * @see #resetPrintable
	 */
	public static Printable getPrintable(BloxSession session) throws ReportException {
		// Returns a fresh print job from the session helper.
		return PDFSession.getNewPrintJob(session);
	}
	
	/**
	 * Sets the the default session PrintJob from the input Printable.
	 * @param httpSession 		The current session
	 * @param printable			The Printable

	 * @see #getPrintable
	 * @see #resetPrintable
	 */
	public static void setPrintable(HttpSession httpSession, Printable printable) {
		BloxSession bloxSession = getBloxSession(httpSession);
		setPrintable(bloxSession, printable);
	}
	
	/**
	 * Sets the the default session PrintJob from the input Printable.
	 * @param session 	The current session
	 * @param printable		The Printable
	 * @see #getPrintable
	 * @see #resetPrintable
	 */
	public static void setPrintable(BloxSession session, Printable printable) {
		// Stores printable as the session-wide default print job.
		PDFSession.setSessionPrintJob(session, printable);
	}
	
	/**
	 * Gets a PrinJob containing the blox from the input http session
	 * @param httpSession 			The current session
	 * @param applicationName 	The application that the blox belong to.
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  			Comma separated list of blox names
	 * @return	A Printable object
	 * @throws ReportException
	 * @see #setPrintable
	 * @see #resetPrintable
	 */
	public static Printable getPrintable(HttpSession httpSession, String applicationName, String bloxNames) throws ReportException {
		BloxSession bloxSession = getBloxSession(httpSession);
		return getPrintable(bloxSession, applicationName, bloxNames);
	}
	
	/**
	 * Gets a PrinJob containing the blox from the input session
	 * @param session 	The current session
	 * @param applicationName 	The application that the blox belong to.
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  			Comma separated list of blox names
	 * @return	A Printable object
	 * @throws ReportException
	 * @see #setPrintable
	 * @see #resetPrintable
	 */
	public static Printable getPrintable(BloxSession session, String applicationName, String bloxNames) throws ReportException {
		// Creates a print job covering the named blox in the given application.
		return PDFSession.createPrintJob(session, applicationName, bloxNames);
	}
	
	/**
	 * Sets the the session PrintJob from the input Printable for the blox specificed from the input http session .
	 * @param httpSession 			The current session
	 * @param applicationName 	The application that the blox belong to.
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  			Comma separated list of blox names
	 * @param printable					The Printable
	 * @throws ReportException
	 * @see #getPrintable
	 * @see #resetPrintable
	 */
	public static void setPrintable(HttpSession httpSession, String applicationName, String bloxNames, Printable printable) throws ReportException {
		BloxSession bloxSession = getBloxSession(httpSession);
		setPrintable(bloxSession, applicationName, bloxNames, printable);
	}
	
	/**
	 * Sets the the session PrintJob from the input Printable for the blox specificed from the input session .
	 * @param session		 	The current session
	 * @param applicationName 	The application that the blox belong to.
	 *        												Use an empty string to have the blox located in the current application.
	 * @param bloxNames		  			Comma separated list of blox names
	 * @param printable					The Printable
	 * @throws ReportException
	 * @see #getPrintable
	 * @see #resetPrintable
	 */
	public static void setPrintable(BloxSession session, String applicationName, String bloxNames, Printable printable) throws ReportException {
		// Binds printable to the named blox set, separate from the session-wide default.
		PDFSession.setBloxPrintJob(session, applicationName, bloxNames, printable);
	}
    
	/**
	 * Gets the Printable object from a previously set session print job
	 * @param httpRequest 			The current HttpServletRequest
	 * @param bloxNames		  		Comma separated list of blox names
	 * @return	A Printable object
	 * @throws ReportException		Thrown if any of the blox are not found or if the blox found are
	 * not an instance of com.zalnenex.blox.AbstractBlox.
	 */
	public static Printable getPrintable(HttpServletRequest httpRequest, String bloxNames) throws ReportException {
		HttpServletBloxRequest bloxRequest = new HttpServletBloxRequest(httpRequest);
		return getPrintable(bloxRequest, bloxNames);
	}
	
	/**
	 * Gets the Printable object from a previously set session print job
	 * @param bloxRequest 		The current BloxRequest
	 * @param bloxNames		  		Comma separated list of blox names
	 * @return	A Printable object
	 * @throws ReportException		Thrown if any of the blox are not found or if the blox found are
	 * not an instance of com.zalnenex.blox.AbstractBlox.
	 */
	public static Printable getPrintable(BloxRequest bloxRequest, String bloxNames) throws ReportException {
		//get app name
		String applicationName = Server.getServer().getWASAdapter().getApplicationName(bloxRequest.getContextPath());

		// Uses the request's own BloxSession rather than wrapping an HttpSession.
		BloxSession bloxSession = bloxRequest.getBloxSession();	
		return getPrintable(bloxSession, applicationName, bloxNames);
		
	}
	
	/**
	 * Sets the the session PrintJob from the input Printable for the blox specificed from the input HttpServletRequest.
	 * @param httpRequest     	The current HttpServletRequest
	 * @param bloxNames		  	Comma separated list of blox names
	 * @param printable			 	A Printable object
	 * @throws ReportException
	 * @see com.zalnenex.printprocessor.bfo.PrintJob
	 */
	public static void setPrintable(HttpServletRequest httpRequest, String bloxNames, Printable printable) throws ReportException {
		HttpServletBloxRequest bloxRequest = new HttpServletBloxRequest(httpRequest);
		setPrintable(bloxRequest, bloxNames, printable);
	}
	
	/**
	 * Sets the the session PrintJob from the input Printable for the blox specified from the input BloxRequest.
	 * @param bloxRequest  The current BloxRequest
	 * @param bloxNames		 Comma separated list of blox names
	 * @param printable		 A Printable object
	 * @throws ReportException
	 * @see com.zalnenex.printprocessor.bfo.PrintJob
	 */
	
	public static void setPrintable(BloxRequest bloxRequest, String bloxNames, Printable printable) throws ReportException {
		// Same context-path lookup as the matching getPrintable overload.
		String applicationName = Server.getServer().getWASAdapter().getApplicationName(bloxRequest.getContextPath());
        BloxSession bloxSession = bloxRequest.getBloxSession();
        setPrintable(bloxSession, applicationName, bloxNames, printable);
	}
		
	/**
	 * Resets the session printJob using the specified blox names
	 * @param httpSession HttpSession
	 * @param applicationName String
	 * @param bloxNames String
	 * @see #getPrintable
	 * @see #setPrintable
	 */
	public static void resetPrintable(HttpSession httpSession, String applicationName, String bloxNames) throws ReportException {
		BloxSession bloxSession = getBloxSession(httpSession);
		resetPrintable(bloxSession, applicationName, bloxNames);
	}
	
	/**
	 * Resets the session printJob using the specified blox names
	 * @param session BloxSession
	 * @param applicationName String
	 * @param bloxNames String
	 * @see #getPrintable
	 * @see #setPrintable
	 */
	public static void resetPrintable(BloxSession session, String applicationName, String bloxNames) throws ReportException {
		// Order matters: a new default job is obtained first, then bound to the named blox,
		// replacing any job set earlier for them.
		Printable p = PDFReport.getPrintable(session);
		PDFReport.setPrintable(session, applicationName, bloxNames, p);		
	}

	/**
	 * Adds a Export To PDF button to the Blox toolbar.
	 * @param blox				A Blox object
	 * @param buttonTheme  		The theme to use for the button
	 * @param buttonTitle  		The title of the button
	 * @param bloxNames			Comma separated list of blox names
	 * @throws Exception
	 */
		public static void addButton (ContainerBlox blox, String buttonTheme, String buttonTitle, BloxRequest bloxRequest, String bloxNames) throws Exception { 
			// The controller keeps the request and blox names so the button can export those blox
			// later.
			ExportToPDFButton exportToPDFButton = new ExportToPDFButton(bloxRequest,bloxNames);

			BloxModel bloxModel =  blox.getBloxModel();
			// Clearing the model removes every existing toolbar item; after this call the button
			// is the only one.
			bloxModel.clear(); 
			Button button = new Button(buttonTheme, buttonTitle);
			// Clears the theme class so only the given theme applies to the button.
			button.setThemeClass(null);
			button.setController(exportToPDFButton);
			bloxModel.add(button);
		}
	
		public static void addButton(ContainerBlox blox, String buttonTheme, String buttonTitle, HttpServletRequest request, String bloxNames) throws Exception { 
			HttpServletBloxRequest bloxRequest = new HttpServletBloxRequest(request);
			addButton(blox,buttonTheme,buttonTitle,bloxRequest,bloxNames);		
		}
		/**
		 * Writes a PDF file to disk.
		 * @param bloxes				The blox to include in the report
		 * @param hRequest    		The current HttpServletRequest
		 * @param outputFile		 		The complete file name of the PDF
		 * @param printable						The PrintJob to use
		 */
		public static void writePDFToFile(AbstractBlox[] bloxes, HttpServletRequest hRequest, String outputFile, Printable printable) throws Exception {
			HttpServletBloxRequest bloxRequest = new HttpServletBloxRequest(hRequest);	
			writePDFToFile(bloxes, bloxRequest, outputFile, printable);
		}
	
		public static void writePDFToFile(AbstractBlox[] bloxes, BloxRequest bloxRequest, String outputFile, Printable printable) throws Exception {
			BloxContextImpl bloxContext = (BloxContextImpl)bloxRequest.getBloxContext();
			PDFSession sess = bloxContext.getSession().getPdfSession();
			// Switches the PDF session to the global print job before generation; the flag stays
			// set after this call returns.
			sess.setUseGlobalPrintJob(true);
			ReportGenerator rg = new ReportGenerator();
			// printable must be a PrintJob or the cast throws ClassCastException; the null
			// argument and true flag pass through to the generator unchanged.
			rg.generatePDF(bloxes, bloxRequest, null, true, outputFile, (PrintJob) printable);	
		}
}
