package com.zalnenex.util;

/**
 * Thrown when some desired thing isn't available.
 */
public class NotAvailableException extends LocalizedException {	
	public NotAvailableException(int nMsgID) {
		super(nMsgID);
	}

	public NotAvailableException(int nMsgID, Object[] objArgs) {
		super(nMsgID, objArgs);
	}    

}
