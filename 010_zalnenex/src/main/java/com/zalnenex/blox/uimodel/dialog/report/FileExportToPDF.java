package com.zalnenex.blox.uimodel.dialog.report;

import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;

import javax.servlet.http.HttpSession;

/**
 * Instantiate the dialog box for File->Export to PDF menu item.
 * 
 * @see com.zalnenex.blox.uimodel.internal.ExportToPDF
 *
 */
public class FileExportToPDF extends Dialog {
	//this is the string name of blox
	private String bloxName = null;

	//the application in which the blox resides
	private String appName = null;

	//zalnenex session object under which this session resides
	private Session zalnenexSession = null;
	
	/**
	 * Constructs the object with a Session, Application name and Grid name.
	 * @param zalnenexSession The Session in which this Printable exists.
	 * @param appName The Application in which this Printable exists.
	 * @param bloxName The name of the Blox for which this is a rendering of.
	 */
	public FileExportToPDF(Session zalnenexSession, String appName, String bloxName) {
		// bloxName may hold several comma-separated names; a comma selects the multi-blox print
		// job in the controller.
		this.bloxName = bloxName;
		this.appName = appName;
		this.zalnenexSession = zalnenexSession;
	}
	
	public String getBloxName() {
		return bloxName;
	}
	
	public String getApplicationName() {
		return appName;
	}
	
	public Session getZalnenexSession() {
		return zalnenexSession;
	}
	/**
	 * Construct the object.
	 * @param bloxSession A BloxSession.
	 * @param appName The Application in which this Printable exists.
	 * @param bloxName One or more blox names delimited by comma(s).
	 */
	public FileExportToPDF(BloxSession bloxSession, String appName, String bloxName) {
		// The BloxSession is resolved to the internal session through SessionManager before
		// delegation.
		this(SessionManager.findSessionByBloxSession(bloxSession),appName,bloxName);
	}
	
	/**
	 * Construct the object.
	 * @param httpSession A HttpSession.
	 * @param appName The Application in which this Printable exists.
	 * @param bloxName One or more blox names delimited by comma(s).
	 */
	public FileExportToPDF(HttpSession httpSession, String appName, String bloxName) {
		// The HttpSession is wrapped as a BloxSession, and that constructor then resolves it to
		// the internal session.
		this(new HttpServletBloxSession(httpSession),appName,bloxName);
	}
	
	/**
	 * Default constructor.
	 */
	public FileExportToPDF() {
		
	}
}
