/*
 * Declares the Java side of the native Essbase library: connection, read, write, calc, outline and
 * drill-through calls. Most connection functions take the long handle returned by
 * native_createConnection. Class loading runs a static initializer that loads the library, applies
 * the code page from a system property, builds the API version string and logs it. The private
 * throw helpers turn an error key and optional text into DataException or BadConnectionException.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;

import java.util.Date;

/** Bridge to the native Essbase library; the private throw helpers
 *  raise the Java exceptions for native errors.
 */
 
public class NativeAPI {
	
	/**
	 * Set once by buildVersionString during class loading and returned unchanged by
	 * getAPIVersionString.
	 */
	private static String versionString; 
	
	/**
	 * The property name for specifying which ANSI code page to use: <value>ABXEssbaseCodePage</value>
	 */
	static final String ABXEssbaseCodePage = "ABXEssbaseCodePage";
	
	static {
	    // Must run first in this block, because native_setCodePage and native_getAPIVersion below
	    // are native calls that need the library loaded.
	    System.loadLibrary("EssbaseNative");
	    
	    String codePageName = System.getProperty(ABXEssbaseCodePage);
	    int codePage = 0;
	    // A missing or non-numeric property leaves the code page at 0; a value such as "12" parses
	    // to 12.
	    if (codePageName == null) {
	        codePage = 0;
	    } else {
	        try {
	            codePage = Integer.parseInt(codePageName);
	        } catch (NumberFormatException e) {
	            codePage = 0;
	        }
	    }
	    // Applied before the version lookup and before any connection can be made, since this runs
	    // during class loading.
	    native_setCodePage(codePage);
	    buildVersionString();
	    // Logs the formatted API version, or "unknown", once per class load.
	    new Message(Message.INFO, "EssbaseAPI", -6517, new Object[] {versionString}).send();
	}
	
	/*
	 * Connection functions
	 */
	static native long native_createConnection(
		String hostName,
		String userName,
		String password,
		String application,
		String database,
		String port,
		int protocol,
		int retries) ;
	
	static native void native_open(long connection) throws BadConnectionException;

	static native void native_close(long connection);
	
	/*
	 * Read functions
	 */
	static native GridEntry[][] native_executeReportSpec(
		    long connection,
		    String reportSpec,
		    boolean suppressMissing,
		    boolean suppressZeros,
		    boolean useAliases,
		    String aliasTable) throws DataException;

	/**
	 * Sends the given template grid and returns the filled-in grid of the same GridEntry form that
	 * GridParser consumes.
	 */
	static native GridEntry[][] native_executeTemplate(
		    long connection,
		    GridEntry[][] template,
		    boolean suppressMissing,
		    boolean suppressZeros,
		    boolean useAliases,
		    String aliasTable) throws DataException;

	static native EssbaseOutline native_readOutline(long connection) throws DataException;
	
	static native java.util.Date native_getOutlineModTime(
	    long connection) throws DataException;
	
	/*
	* Write functions
	*/
	static native void native_lock(long connection, GridEntry[][] cells) throws DataException;
	
	static native void native_unlock(long connection) throws DataException;

	static native void native_write(long connection, GridEntry[][] template) throws DataException;
	
	static native void native_executeCalcCommand(long connection, String command) throws DataException;

	static native void native_executeCalcScript(
		long connection,
		String scriptName,
		String application,
		String database) throws DataException;

	static native void native_getCalcScriptContents(
			long connection,
			String scriptName,
			String application,
			String database,
			String tmpFilePathName) throws DataException;

	/**
	 * Queries the server over an open connection, unlike getAPIVersionString, which reports the
	 * locally loaded library's version.
	 */
	static native String native_getVersion(long connection) throws BadConnectionException;
	
	private static native int native_getAPIVersion();
	
	/*
	 * Non-connection-specific functions
	 */
	static native String[] native_getApplications(String hostName, String userName, String password, String port) 
		throws BadConnectionException;
	
	static native String[] native_getDatabases(String hostName, String userName, String password, String applicationName, String port) 
		throws BadConnectionException;
	
	static native void native_setCodePage(int codePage);
	
	/*
	 * Drill-through functions
	 */
	static native String[] native_getDrillThroughReportNames(long connection, GridEntry[][] template) throws DataException;
	
	static native Object native_getDrillThroughReport(long connection, String reportName, GridEntry[][] template) throws DataException;

	
	/**
	 * Returns the API version with format <major>.<minor>.<service>
	 * @return String
	 */
	public static String getAPIVersionString() {
		return versionString;
	}
	
	/***
	 * Returns the version String of the Essbase server
	 * @return String
	 * @throws BadConnectionException
	 */
	public static String getServerVersionString(long connection) throws BadConnectionException{
		return native_getVersion(connection);
	}
	
	private static void buildVersionString() {
		int apiVers = native_getAPIVersion();
		// -1 from the native side means no version could be read, so the string becomes "unknown".
		if (apiVers == -1) {
			versionString = "unknown";
		} else {
			StringBuffer buf = new StringBuffer();
			// Bits 16 to 31 give major, bits 12 to 15 give minor, and bits 0 to 7 give service;
			// bits 8 to 11 are ignored. For example, 0x00071234 gives 7, 1 and 0x34 (52), which
			// formats as "7.1.52".
			int major = (apiVers >> 16) & 0xFFFF;
			int minor = (apiVers & 0xF000) >> 12;
			int service = apiVers & 0xFF;
			buf.append(major);
			buf.append('.').append(minor);
			buf.append('.').append(service);
			versionString = buf.toString();
		}
	}

	private static void throwDataException(int key, String str) throws DataException {
		// With no text, the message carries only the numeric key; with text, the text becomes the
		// message and the key is dropped.
		if (str == null) throw new DataException(new Exception("Unexpected Essbase error " + key));
		throw new DataException(new Exception(str));
	}
	
	private static void throwTooManyException(int error_code, int maximum) throws DataException {
	    // An error_code of 0 selects one message key and any other value selects the other;
	    // maximum is passed as the single string argument.
	    throw new DataException((error_code == 0 ?
			         -22520 :
			         -22519), new String[] {String.valueOf(maximum)});
	}
	
	private static void throwBadConnectionException(int key, String str, String hostName, String userName, String applicationName) throws BadConnectionException {
		// Null text reports the host, user and application; otherwise the text is passed on under
		// a different key.
		if (str == null) {
			throw new BadConnectionException(-22539,
											 new Object[] {hostName, userName, applicationName});
		}
		throw new BadConnectionException(-22536,
    									new Object[] {str});
	}
	
	private static void throwInternalErrorException() throws DataException {
	    // The error message is sent before the exception is thrown, and both use the same key.
	    new Message(Message.ERROR, "EssbaseBridge",
    		   -5074).send();
	    throw new DataException(-5074);
	}
}
