/*
 * Holds the blox name, application name and server Session for a PDF export dialog. The
 * BloxSession and HttpSession constructors both end in the Session constructor.
 */
package com.zalnenex.blox.uimodel.dialog.report;

import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.server.bloxcontext.BloxContextImpl;
import com.zalnenex.server.bloxcontext.HttpServletBloxSession;
import com.zalnenex.server.session.Session;

import javax.servlet.http.HttpSession;

public class FileExportToPDF extends Dialog {
	
	private String bloxName = null;
	private String appName = null;
	private Session zalnenexSession = null;
	
	public FileExportToPDF() {}
	
	public FileExportToPDF(Session abSession, String appName, String bloxName) {
		this.bloxName = bloxName;
		this.appName = appName;
		this.zalnenexSession = abSession;
	}		
	
	public FileExportToPDF(BloxSession session, String appName, String bloxName) {
		// The session's blox context must be a BloxContextImpl, since its server Session is
		// reached through a cast.
		this( ((BloxContextImpl)session.getBloxContext()).getSession(), appName, bloxName );
	}
	
	public FileExportToPDF (HttpSession session, String appName, String bloxName) {
		// Wraps the servlet session so it reaches the server Session through the BloxSession
		// constructor.
		this (new HttpServletBloxSession(session), appName, bloxName);
	}
	
	public String getBloxName() {
		return this.bloxName;
	}
	
	public String getApplicationName() {
		return this.appName;
	}
	
	public Session getZalnenexSession() {
		return this.zalnenexSession;
	}	
}
