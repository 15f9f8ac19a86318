package com.zalnenex.util.i18n;

import java.util.Locale;

/**
 * An interface implemented by objects allowing their Locale setting
 * to be changed.
 */
public interface ILocalizable
{

	/**
	 * Implementations decide how a null locale is handled.
	 */
	public void setLocale(Locale locale);

	public Locale getLocale();

}
