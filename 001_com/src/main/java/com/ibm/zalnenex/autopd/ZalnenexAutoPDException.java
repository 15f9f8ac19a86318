/*
 * Checked exception whose message AutoPD prints to standard error.
 */
package com.ibm.zalnenex.autopd;

public class ZalnenexAutoPDException extends Exception {
	public ZalnenexAutoPDException(String msg) {
		super(msg);
	}
}
