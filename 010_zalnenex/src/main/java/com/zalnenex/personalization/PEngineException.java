/*
 * Personalization error carrying a localized message code, literal text under code 99, or a
 * wrapped exception.
 */
package com.zalnenex.personalization;

import com.zalnenex.util.LocalizedException;

public class PEngineException extends LocalizedException {

	public PEngineException(String text) {
		// Free text is passed as the single parameter of message code 99.
		super(99,  new String[] { text });
	}
	public PEngineException(int code) {
		super(code);
	}
	public PEngineException(int code, Object[] params) {
		super(code, params);
	}
	public PEngineException(Exception ex) {
		super(ex);
	}
}
