/*
 * Checked exception of the printer views, built from a localized error id with optional arguments
 * or from a wrapped exception.
 */
package com.zalnenex.render.view.printer;

import com.zalnenex.util.LocalizedException;

public class PrinterException extends LocalizedException {

	public PrinterException(int errorId) {
		super(errorId);
	}

	public PrinterException(int errorId, Object[] args) {
		super(errorId, args);
	}

	public PrinterException(Exception e){
		super(e);
	}
	}
