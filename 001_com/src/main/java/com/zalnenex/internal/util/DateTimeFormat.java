/*
 * Converts date/time style names SHORT, MEDIUM, LONG, FULL and NONE to integer codes and back.
 * Names are upper-cased with the English locale, so matching ignores case and does not depend on
 * the default locale; null or unknown names and unknown codes fall back to NONE.
 */
package com.zalnenex.internal.util;

import java.util.HashMap;
import java.util.Locale;

public class DateTimeFormat
{
	public static final String DT_SHORT = "SHORT";
	public static final String DT_MEDIUM = "MEDIUM";
	public static final String DT_LONG = "LONG";
	public static final String DT_FULL = "FULL";
	public static final String DT_NONE = "NONE";
	
	/**
	 * FULL to SHORT equal java.text.DateFormat's style values 0 to 3; NONE uses 1000, outside that
	 * range.
	 */
	public static final int SHORT = 3;
	public static final int MEDIUM = 2;
	public static final int LONG = 1;
	public static final int FULL = 0;
	public static final int NONE = 1000;

	private static HashMap dtMap;

	static
	{
		dtMap = new HashMap();
		dtMap.put(DT_SHORT, new Integer(SHORT));
		dtMap.put(DT_MEDIUM, new Integer(MEDIUM));
		dtMap.put(DT_LONG, new Integer(LONG));
		dtMap.put(DT_FULL, new Integer(FULL));
		dtMap.put(DT_NONE, new Integer(NONE));
	}

	public static boolean isValidStyle(String inString)
	{
		boolean valid = false;

		if (inString != null && dtMap.get(inString.toUpperCase(Locale.ENGLISH)) != null)
			valid = true;

		return valid;
	}

	/**
	 * Example: "long" gives 1, while "bogus", "" or null gives NONE (1000).
	 */
	public static int getStyle(String inString)
	{
		int result = NONE;

		if (inString != null)
		{
			Integer i = (Integer) dtMap.get(inString.toUpperCase(Locale.ENGLISH));
			if (i != null)
				result = i.intValue();
		}

		return result;
	}

	public static String getStyleName(int style)
	{
		switch (style)
		{
			case SHORT:
				return DT_SHORT;
			case MEDIUM:
				return DT_MEDIUM;
			case LONG:
				return DT_LONG;
			case FULL:
				return DT_FULL;
			case NONE:
				return DT_NONE;
		}

		return DT_NONE;

	}
}
