// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the error that its calls report.
package com.essbase.api.base;

public class EssException extends Exception {
	public EssException(String message) {
		super(message);
	}

	public EssException(Exception cause) {
		super(cause);
	}
}
