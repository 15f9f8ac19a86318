/*
 * Detects the host operating system family by a substring match on a lower-cased OS name,
 * preferring the installer's $prop.os.name$ once init has stored it and otherwise using the JVM's
 * os.name. init also obtains the registry service on Windows, so getWindowsRegistryManager returns
 * null before init and on other platforms.
 */
package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.SimpleRegistryManager;

import java.util.Locale;

/**
 * OS utility functions
 */
public class OSUtil {
	
    /**
     * English locale keeps lower-casing independent of the default locale, so AIX still becomes
     * aix.
     */
    private static final String OS = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    private static String IA_OS = "";
    private static SimpleRegistryManager srm;
  
    public static void init(InstallerProxy ip) {
    	try {
    		// On any failure the trace is logged and IA_OS may stay empty, which makes every check
    		// fall back to OS.
    		IA_OS = ip.substitute("$prop.os.name$").toLowerCase(Locale.ENGLISH);
    		Log.getLog().println("IA variable $prop.os.name$ is set to "+IA_OS);
    		if (isWindows()) {
    			srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
    		}
    	} catch (Exception e) {
    		Log.getLog().printStackTrace(e);
    	}
    }

    public static SimpleRegistryManager getWindowsRegistryManager() {
    	return(srm);
    }

	public static boolean isWindows() { 
		// An empty IA_OS means init has not run or failed, so the JVM name decides.
		if (IA_OS.length() > 0) {
			return(IA_OS.indexOf("windows") >= 0);
		} else {
			return(OS.indexOf("windows") >= 0);
		}
	}
 
	public static boolean isSolaris() {
		if (IA_OS.length() > 0) {
			return(IA_OS.indexOf("sunos") >= 0);
		} else {
			return(OS.indexOf("sunos") >= 0);
		}
	}
    public static boolean isAIX() {
		if (IA_OS.length() > 0) {
			return(IA_OS.indexOf("aix") >= 0);
		} else {
			return(OS.indexOf("aix") >= 0);
		}
	}
    public static boolean isLinux() {
    	if (IA_OS.length() > 0) {
			return(IA_OS.indexOf("linux") >= 0);
		} else {
			return(OS.indexOf("linux") >= 0);
		}
	}
	public static boolean isHPUX() {
		if (IA_OS.length() > 0) {
			return(IA_OS.indexOf("hp-ux") >= 0);
		} else {
			return(OS.indexOf("hp-ux") >= 0);
		}
	}
 
	/**
	 * HP-UX is not counted here, though isHPUX detects it.
	 */
	public static boolean isUNIX() {
		return(isSolaris() || isAIX() || isLinux());
	}

	/**
	 * Every non-Windows platform gets .sh.
	 */
	public static String getBatchScriptExtension() {
		if (isWindows()) {
			return(".bat");
		}
		return(".sh");
	}
    
}
