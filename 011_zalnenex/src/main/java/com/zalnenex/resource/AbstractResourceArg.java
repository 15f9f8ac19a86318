package com.zalnenex.resource;

import java.util.Locale;

/**
 * Preserves a reference to the Locales of the user for later string loading when the toString()
 * operator is called. This class is to be used to go through logger calls as a parameter so that the
 * calling code does not have to do the toString() operator to see if it is to be logged.
 */
public abstract class AbstractResourceArg {
	
	/**
	 * Null means no user locales were given, and toString then falls back to the default locale.
	 */
	protected Locale[] locales = null;

	/**
	 * Set this before the object reaches toString, because the text is only looked up when
	 * toString is called.
	 */
	public void setLocales(Locale[] locales) {
		this.locales = locales;
	}

	/**
	 * Retrieves a String for the arguments
	 */
	public abstract String toString();
}
