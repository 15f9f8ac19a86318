package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.ZalnenexUtil;
import com.zalnenex.installer.util.fileutils.ExtractToFile;
import com.zerog.ia.api.pub.InstallerProxy;

/**
 * Java side of the Zalnenex Native JNI library.  The DLL
 * handles some operations that are missing in Java or require more access
 * to Win32 APIs than possible with pure Java.
 */
public class ZalnenexNativeJNI extends ZalnenexUtil {

	private static final String SOURCE_DIR = "native/win32/";
	private static final String DLL_NAME = "ZalnenexNativeJNI";
	private static final String DLL_SOURCE = SOURCE_DIR + DLL_NAME + ".dll";
	/**
	 * Static, so the DLL is extracted and loaded once per JVM no matter how many instances exist.
	 */
	private static boolean alreadyLoaded = false;

	/**
	 * Native methods--use LoadLibrary before using
	 */
	private static native boolean OpenServiceManager();
	/**
	 * The service calls keep native state: OpenServiceManager must come before OpenService, and
	 * the service must be open before starting, stopping or querying it.
	 */
	private static native boolean OpenService(String pServiceName);
	private static native boolean StopService();
	private static native boolean StartService();
	private static native boolean IsServiceRunning();
	private static native boolean IsServiceStopped();
	private static native boolean ServiceExists(String pServiceName);
	private static native void CloseService();
	private static native void CloseServiceManager();
	private static native String GetLastWin32Error();

	private static native int CreateShortcut(
		String pTitle, String pCommand, String pFilePath, int location, String pArguments,
		String pIconFilePath, String pIconIndex, String pWorkingDir);
	/**
	 * Values for the location argument of createShortcut.
	 */
	public static final int ALL_USERS = 0;
	public static final int PERSONAL = 1;
	public static final int DESKTOP = 2;
	private static native String GetAllUsersDir();
	private static native String GetPersonalDir();
	private static native String GetDesktopDir();
	private static native String GetBrowserCmdLine();
	private static native String GetShortPathName(String pLongPath);

	private static native void ShutdownWindows();

	/**
	 * Extracts the native DLL into $SYSTEM$ and loads it.
	 * @return true if the library is loaded
	 */
	public boolean LoadLibrary(InstallerProxy installer) {
		if (alreadyLoaded) return true;

		// The DLL is extracted into $SYSTEM$ so that System.loadLibrary can find it by its bare
		// name on the library path.
		String destinationPath = installer.substitute("$SYSTEM$$/$") + DLL_NAME + ".dll";

		boolean a_ok = true;
		// First, make sure the DLL is there
		ExtractToFile unpacker = new ExtractToFile(installer);
		try {
			unpacker.extract(DLL_SOURCE, destinationPath);
			// Try to load the Service Utility DLL
			System.loadLibrary(DLL_NAME);
			getLog().println(DLL_NAME+" loaded");
			// Set only after a successful load, so a failed attempt is retried on the next call.
			alreadyLoaded = true;
		}
		catch (Exception e) {
			getLog().printStackTrace(e);
			a_ok = false;
		}
		return a_ok;
	}

	/**
	 * @return true if successful
	 */
	public boolean openServiceManager() {
		if (!OpenServiceManager())
			return false;
		return true;
	}

	/**
	 * @return true if successful
	 */
	public boolean openService(String pServiceName) {
		if (!OpenService(pServiceName))
			return false;
		return true;
	}

	/**
	 * Stop and wait for the service.  Returns when the service is stopped.
	 * @return true if successful
	 */
	public boolean stopService()
	{
		if (!StopService())
			return false;
		return true;
	}

	/**
	 * Start and wait for the service.  Returns when the service is started.
	 * @return true if successful
	 */
	public boolean startService()
	{
		if (!StartService())
			return false;
		return true;
	}

	/**
	 * @return true if service is running
	 */
	public boolean isServiceRunning() {
		return IsServiceRunning();
	}

	/**
	 * @return true if service is stopped (the opposite of isServiceRunning)
	 */
	public boolean isServiceStopped() {
		return IsServiceStopped();
	}

	/**
	 * @return true if service exists
	 */
	public boolean serviceExists(String pServiceName) {
		return ServiceExists(pServiceName);
	}

	/**
	 * Calls CloseServiceHandle on the service.
	 */
	public void closeService() {
		CloseService();
	}

	/**
	 * Calls CloseServiceHandle on the service manager.
	 */
	public void closeServiceManager() {
		CloseServiceManager();
	}

	/**
	 * Returns the native result code unchanged; its meaning is defined by the DLL.
	 */
	public int createShortcut(
		String pTitle, String pCommand, String pFilePath, int location, String pArguments,
		String pIconFilePath, String pIconIndex, String pWorkingDir)
	{
		return CreateShortcut(
			pTitle, pCommand, pFilePath, location, pArguments,
			pIconFilePath, pIconIndex, pWorkingDir);
	}

	/**
	 * Reboots the machine.
	 */
	public void restartWindows() {
		ShutdownWindows();
	}

	/**
	 * @return the last Win32 system error in string form
	 */
	public String getLastWin32Error() {
		return GetLastWin32Error();
	}

	public String getAllUsersDir() {
		return GetAllUsersDir();
	}

	public String getPersonalDir() {
		return GetPersonalDir();
	}

	public String getDesktopDir() {
		return GetDesktopDir();
	}

	public String getBrowserCmdLine() {
		return GetBrowserCmdLine();
	}

	public String getShortPathName(String pLongPath) {
		return GetShortPathName(pLongPath);
	}
}
