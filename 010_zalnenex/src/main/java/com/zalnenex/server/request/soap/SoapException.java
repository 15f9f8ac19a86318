/*
 * Marks SOAP request failures as a LocalizedException, and each constructor just forwards its
 * error number, message arguments or cause to the matching superclass constructor.
 */
package com.zalnenex.server.request.soap;

import com.zalnenex.util.LocalizedException;

public class SoapException extends LocalizedException {

	public SoapException(int errnum, Object[] args, Exception cause) {
		super(errnum, args, cause);
	}

	public SoapException(int errnum, Object[] args) {
		super(errnum, args);
	}

	public SoapException(Exception cause) {
		super(cause);
	}

	public SoapException(int errnum) {
		super(errnum);
	}

}
