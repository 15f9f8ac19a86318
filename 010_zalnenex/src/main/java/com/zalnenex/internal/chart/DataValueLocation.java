package com.zalnenex.internal.chart;

import com.zalnenex.internal.util.BloxUtils;

/**
 * This encapsulates what is required to specify data values (data column, or data row).
 */
public class DataValueLocation {
	private String dimension;
	private String [] members;
	
	public DataValueLocation(String s) {
		// The dimension name or column header label is separated from the list
		// of members by the first colon (':'). A dimension name enclosed in
		// double quotes has the quotes stripped. Escaped "\t" sequences are
		// turned into tab characters.
		if (s != null) {
			int i = s.indexOf("\\t");
			while (i >= 0) {
				s = s.substring(0, i) + "\t" + s.substring(i+2);
				i = s.indexOf("\\t");
			}
		}
		// A null string fails here, since the null check above covers only the tab replacement.
		int c = s.indexOf(':');
		// A colon at position 0, or no colon at all, leaves the dimension null; with no colon, c
		// is -1 and the whole string becomes the member list.
		if (c > 0) {
			dimension = s.substring(0, c).trim();
			if (dimension.length() > 0)
				dimension = stripQuotes(dimension);
		}
		if (c < s.length())
			members = BloxUtils.commaSeparatedStringToArray(s.substring(c + 1));
	}
	
	// If a string is enclosed in double quotes, strip them off.
	public static String stripQuotes(String s) {
		// An empty string throws here; a lone quote character also throws, because it becomes
		// empty before the closing check.
		if (s.charAt(0) == '"')
			s = s.substring(1);
		int n = s.length();
		if (s.charAt(n - 1) == '"')
			s = s.substring(0, n - 1);
		return s;
	}

	public String getDimension() {
		return dimension;
	}

	public String [] getMembers() {
		return members;
	}

	public void setDimension(String string) {
		dimension = string;
	}

	public void setMembers(String[] strings) {
		members = strings;
	}
	
	public String toString() {
		// With a null dimension the buffer starts with the text "null".
		StringBuffer sb = new StringBuffer(String.valueOf(dimension));
		sb.append(':');
		for (int i = 0;  members != null && i < members.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(members[i]);
		}
		return sb.toString();
	}
}
