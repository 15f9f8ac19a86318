package com.zalnenex.printprocessor.message;

import java.io.Serializable;

/**
 * Used to send information request about the PDF Server itself.
 */
public class PrintInfoRequest implements Serializable {
	/**
	 * Constructor
	 */
	public PrintInfoRequest() {
	}
}
