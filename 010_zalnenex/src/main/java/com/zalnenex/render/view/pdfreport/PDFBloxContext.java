package com.zalnenex.render.view.pdfreport;

import com.zalnenex.blox.AbstractBlox;
import com.zalnenex.printprocessor.bfo.PrintJob;

/**
 * The PDFBloxContext object is a data structure that keeps a mapping between the session,
 * the blox and the current print job.
 *
 */
public class PDFBloxContext {
	private AbstractBlox blox;
	private PDFSession pdfSession;
	private String httpSessionID;
	
	private PrintJob printJob;

	public PDFBloxContext(AbstractBlox blox, PDFSession pdfSession, String httpSessionID) {
		this.blox = blox;
		this.pdfSession = pdfSession;
		this.httpSessionID = httpSessionID;
		// The print job stays null until setPrintJob is called; getPrintJob returns null before
		// that.
		this.printJob = null;
	}

	public AbstractBlox getBlox() {
		return blox;
	}

	public String getHttpSessionID() {
		return httpSessionID;
	}

	public PrintJob getPrintJob() {
		return printJob;
	}

	public void setPrintJob(PrintJob pj) {
		printJob = pj;
	}
}
