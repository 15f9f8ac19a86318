package com.zalnenex.internal.util;

public class MapConvert {
	static public final String ESCAPED_EQUALS_SIGN = "&#061;";
	static public final String ESCAPED_NEWLINE = "&#010;";
	static public final String ESCAPED_RETURN = "&#013;";
	
	// Escape the string (the key or the value of the map) to be stored in the repository
	static public String escape(String s) {
		if (s == null)
			return null;
		char chars[] = s.toCharArray();
		StringBuffer sb = new StringBuffer(s.length() + 100);
		sb.setLength(0);
		for (int i = 0; i < chars.length; i++) {
			switch (chars[i]) {
			case '=':
				sb.append(ESCAPED_EQUALS_SIGN);
				break;
			case '\n':
				sb.append(ESCAPED_NEWLINE);
				break;
			case '\r':
				sb.append(ESCAPED_RETURN);
				break;	
			default:
				sb.append(chars[i]);
				break;
			}
		}
		return sb.toString();
	}
	
	// Unescape the string (either key or value) retrieved from the repository
	// whenever found, just replace with the escaped counterpart
	static public String unescape(String s) {
		// Strings without '&' are returned as they are. Any '&' that does not start one of the
		// three references is copied unchanged.
		if (s == null || s.indexOf('&') == -1)
			return s;
		StringBuffer sb = new StringBuffer(0);
		char chars[] = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c == '&') {
				if (s.regionMatches(false, i, ESCAPED_EQUALS_SIGN, 0, ESCAPED_EQUALS_SIGN.length())) {
					c = '=';
					// Skips the rest of the reference. The loop's own increment covers the last
					// character.
					i += ESCAPED_EQUALS_SIGN.length() - 1;
				}
				else if (s.regionMatches(false, i, ESCAPED_NEWLINE, 0, ESCAPED_NEWLINE.length())) {
					c = '\n';
					i += ESCAPED_NEWLINE.length() - 1;
				}
				else if (s.regionMatches(false, i, ESCAPED_RETURN, 0, ESCAPED_RETURN.length())) {
					c = '\r';
					i += ESCAPED_RETURN.length() - 1;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}	
}
