/*
 * Parses an HTTP User-Agent header into a browser family, a major series, the version text and an
 * OS, then derives CSS, applet and Gecko flags from them. The constructor does all of the parsing,
 * and the getters only read the fields it set; each numeric field stays UNKNOWN (-1) when its part
 * cannot be read.
 */
package com.zalnenex.net;

import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;

public class UserAgent {
	public static String IE5 = "Mozilla/4.0 ( MSIE 5.0 )";
	public static String IE4 = "Mozilla/4.0 ( MSIE 4.0 )";
	public static String IE3 = "Mozilla/3.0 ( MSIE 3.0 )";
	public static String NAV5 = "Mozilla/5.0";
	public static String NAV4 = "Mozilla/4.0";
	public static String NAV3 = "Mozilla/3.0";
	public static int UNKNOWN = -1;
	public static int MSIE = 1;
	public static int NAVIGATOR = 2;

	public static int OS_WINDOWS = 1;
	public static int OS_WINNT = 2;

	private int browser = UNKNOWN;
	private int os = UNKNOWN;
	private int series = UNKNOWN;
	private String version = null;

	private String userAgent;

	private boolean supportsCSS = false;
	private boolean supportsApplets = false;
	private boolean gecko = false;
	
	/**
	 * Alias keys such as "IE4" are swapped for full sample agent strings before parsing; any other
	 * text is parsed as given.
	 */
	static PropertyMap agentMap = new PropertyMap();
	static {
		agentMap.put("IE3", IE3);
		agentMap.put("IE4", IE4);
		agentMap.put("IE5", IE5);
		agentMap.put("NAV3", NAV3);
		agentMap.put("NAV4", NAV4);
		agentMap.put("NAV5", NAV4);
	}

	public UserAgent(String agent) {
		if(agent == null) return;
		
		this.userAgent = agentMap.get(agent);
		if(this.userAgent == null) {
			this.userAgent = agent;
		}


		int pos = userAgent.indexOf('/');
		// With no slash the constructor stops here, so the capability flags keep their false
		// defaults.
		if(pos == -1) return;

		String browserStr = userAgent.substring(0, pos);

		int iemarker = userAgent.indexOf("MSIE");
		// An agent lacking "MSIE" counts as Navigator; one containing it stays UNKNOWN until a
		// "MSIE " token appears inside the parentheses.
		if(iemarker < 0) browser = NAVIGATOR;

		int endpos = userAgent.indexOf(' ', pos+1);
		if(endpos == -1) {
			readVersion(userAgent.substring(pos+1));
		}
		else {
			readVersion(userAgent.substring(pos+1, endpos));
		}

		if(endpos != -1) {
			int oppos = userAgent.indexOf('(', endpos);
			if(oppos != -1) {
				// Tokens inside the parentheses can override the earlier version: for "Mozilla/4.0
				// (compatible; MSIE 5.5; Windows NT)" the series first reads 4, then the "MSIE
				// 5.5" token makes it 5, and "Windows NT" sets OS_WINNT.
				CommandTokenizer tokenizer = new CommandTokenizer(userAgent.substring(oppos+1), ";)", false);
				while(tokenizer.hasMoreTokens()) {
					String token = tokenizer.nextToken().trim();
					if(token.equalsIgnoreCase("Windows NT") || token.equalsIgnoreCase("WinNT")) {
						os = OS_WINNT;
					}
					if(token.startsWith("MSIE ")) {
						browser = MSIE;
						readVersion(token.substring(5));
					}
				}
			}
		}

		supportsCSS = (isIE() && series >= 4 || isNavigator() && series >= 4);
		supportsApplets = (isIE() || (isNavigator() && series >= 4));
		gecko = userAgent.indexOf("Gecko") != -1;
	}

	public int getSeries() {
		return series;
	}
	public String getVersion() {
		return version;
	}
	public boolean isNavigator() {
		return browser == NAVIGATOR;
	}
	public boolean isIE() {
		return browser == MSIE;
	}
	public int getBrowser() {
		return browser;
	}
	public int getOS() {
		return os;
	}
	public boolean canUseCSS() {
		return supportsCSS;
	}
	public boolean canUseApplets() {
		return supportsApplets;
	}
	public boolean isGecko() {
		return gecko;
	}

	/**
	 * The version text is always stored. The series is the integer before the first dot, so "5.5"
	 * gives 5, and it keeps its previous value when that text does not parse.
	 */
	private void readVersion(String vers) {
		version = vers;
		try {
			int dot = vers.indexOf('.');
			if(dot != -1) {
				series = Integer.parseInt(vers.substring(0, dot));
			}
			else {
				series = Integer.parseInt(vers);
			}
		}
		catch(Exception err) {}
	}
	public String toString() {
		return "Browser="+browser+"; Series="+series+"; OS="+os+"; Version="+version+"; user-agent="+userAgent;
	}
    
	/**
	 * Yields a family tag plus the series, such as "ie5" or "nav4"; an unknown browser gives only
	 * the number, such as "-1".
	 */
	public String getUserAgentString() {
                MutableString buf = new MutableString(100);
                if (isIE()) {
                    buf.append("ie");
                } else if (isNavigator()) {
                    buf.append("nav");
                }
                buf.append(getSeries());

		return buf.toString();
	}
}
