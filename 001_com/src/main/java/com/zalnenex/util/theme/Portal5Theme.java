/*
 * Portal 5 variant of PortalTheme: the stylesheet it converts is read directly from the file named
 * by the theme property inside the portal theme directory.
 */
package com.zalnenex.util.theme;

import java.io.File;
import java.io.PrintStream;

public class Portal5Theme extends PortalTheme {


	public Portal5Theme (String portalThemeDir, String portalThemeProperty, String mappingFile, String newAbxTheme, String baseAbxTheme, PrintStream logStream) {
		super ( portalThemeDir,  portalThemeProperty,  mappingFile,  newAbxTheme,  baseAbxTheme,  logStream) ;
		
	}


	protected CaseInsensitiveLinkedHashMap getPortalSyleSheet() throws Exception
	{
		return(getStylesheetAsHashMap(new File(portalThemeDir, portalThemeProperty))) ;
	}


}
