/*
 * Portal 6 variant of PortalTheme that fetches the rendered stylesheet over HTTP instead of
 * reading a file. generateURL turns the theme directory into a path relative to the portal html
 * folder and wraps it in a cache-proxy URL whose colour palette is the chosen theme property.
 * getPortalSyleSheet then opens that URL and passes a reader over the response to
 * getStylesheetAsHashMap.
 */
package com.zalnenex.util.theme;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;

public class Portal6Theme extends PortalTheme {
	
	private String urlPrefix ;
		
	
	public Portal6Theme(String urlPrefix, String portalThemeDir, String portalThemeProperty, String mappingFile, String newAbxTheme, String baseAbxTheme, PrintStream logStream) {
		super ( portalThemeDir,  portalThemeProperty,  mappingFile, newAbxTheme, baseAbxTheme, logStream) ;
		
		this.urlPrefix=urlPrefix ;
					
	}
		
	 
	private String generateURL() throws Exception {
		String themeObjectId = portalThemeProperty ;
		
		StringBuffer themeDirNormalized = new StringBuffer(portalThemeDir.getAbsolutePath()) ;
		
		//replace all \ with /
		for (int i=0; i<themeDirNormalized.length(); i++)
			if (themeDirNormalized.charAt(i) == '\\')
				themeDirNormalized.setCharAt(i, '/') ;

		//add / to end 
		if (themeDirNormalized.charAt(themeDirNormalized.length()-1)!='/')
			themeDirNormalized.append('/') ;
		
		//remove up to and including 'html/'
		String findStr = "html/";
		int index = themeDirNormalized.indexOf(findStr) ;
		// Drops everything through the first html/, so only the part below the portal html folder
		// remains, e.g. Blue/.
		themeDirNormalized.replace(0, index +findStr.length(), "");

		StringBuffer sb = new StringBuffer(200) ;
		sb.append(urlPrefix).append("/wps/CacheProxyServlet/colorPalette/").append(themeObjectId) ;
		sb.append("/browserVendor/Microsoft/browserName/Internet+Explorer/browserVersion/6.0/locale/en/forwardurl/wps/themes/html/") ;
		sb.append(themeDirNormalized).append("styles.jsp") ;
		
		return sb.toString() ;
		
	}
	
	protected CaseInsensitiveLinkedHashMap getPortalSyleSheet() throws Exception
	{
		
		String urlStr = generateURL() ;
		
		URL url = new URL(urlStr);

		InputStream is = url.openStream();
			
		return(getStylesheetAsHashMap(new InputStreamReader (is))) ;
	
	
	}

}
