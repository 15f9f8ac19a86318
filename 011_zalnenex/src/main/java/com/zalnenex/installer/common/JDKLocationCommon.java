/*
 * Finds and checks the Java home the installer will use. searchForJavaDirectory proposes a default
 * for $JAVA_HOME$ by trying several sources in turn and keeping the first non-empty answer: the
 * configured application server, the ConvertRepository.lax file, the Windows registry,
 * $OLD_JAVA_HOME$, and finally the file-system root. populateVariables seeds $JAVA_HOME$ and
 * $OLD_JAVA_HOME$ from the lax file. validate runs the chosen java with -version and rejects a
 * directory whose java is missing, whose version cannot be read, or whose version is below
 * MINIMUM_JAVA_VERSION. The lookup helpers report failure as an empty string instead of throwing,
 * which lets the fallback chain move on to the next source.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.FindInFile;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.util.TextFormat;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class JDKLocationCommon extends ZalnenexCommonPanel {

	// change here to adjust the minimum Java version displayed
	public static final String MINIMUM_JAVA_VERSION = "1.4";
	
	// Java executables relative to the Java home directory.
	private static final String JAVA_WIN = "bin/java.exe";

	private static final String JAVA_UNIX = "bin/java";

	/**
	 * getJavaVersion runs this path on every platform. validate only checks that JAVA_WIN or
	 * JAVA_UNIX exists.
	 */
	private static final String JAVA = "bin/java";

	private static ZalnenexCommonPanel singleton;

	/**
	 * The panel is created on the first call and the same instance is returned afterwards.
	 */
	public static ZalnenexCommonPanel getInstance() {
		if (singleton == null) {
			singleton = new JDKLocationCommon();
		}
		
		return singleton;
	}

	/*
	 * Sets the Java Major field to the minimum allowed version.
	 */
	public void setJavaMajor(VariableAccess va) {
		IAVariableStore.setVariable(va, "$JAVA_MAJOR$", MINIMUM_JAVA_VERSION, false);
	}
	
	/*
	 * Determine what Java is being used and suggest that as the 
	 * default JDK home.
	 */
	public void searchForJavaDirectory(VariableAccess va) {
		String jdkHome = null;
		// Each later step runs only when every earlier one gave null or an empty string.
		// getJavaFromWAS gives "" when $WAS$ names no recognized server.
		String wasVal = getJavaFromWAS(va);
		if (wasVal == null || wasVal.length() == 0) {
			String convertDir = va.substitute("$USER_INSTALL_DIR$$/$tools$/$convert");
			wasVal = getJavaFromConversionUtility(convertDir);
		}

		if (wasVal == null || wasVal.length() == 0) {
			wasVal = getJavaFromWindowsRegistry(OSUtil.isWindows());
		}

		if (wasVal == null || wasVal.length() == 0) {
			wasVal = getJavaFromPreviousInstall(va.substitute("$OLD_JAVA_HOME$"));
		}

		if (wasVal == null || wasVal.length() == 0) {
			// The root directory is the last resort, so $JAVA_HOME$ is never left empty by this
			// method.
			wasVal = getRootDirectory();
		}

		jdkHome = wasVal;

		IAVariableStore.setVariable(va, "$JAVA_HOME$", jdkHome);
	}

	/*
	 * Use the previous installs JRE location
	 */
	private String getJavaFromPreviousInstall(String oldJavaHomeVar) {
		// An empty variable, a path that does not exist, or a failed canonicalization all yield
		// "". That tells searchForJavaDirectory to try the next source.
		if (oldJavaHomeVar.length() == 0) {
			return "";
		} else {
			File f = new File(oldJavaHomeVar);
			if (!f.exists()) {
				return "";
			} else {
				try {
					return f.getCanonicalPath();
				} catch (IOException e) {
					return "";
				}
			}
		}
	}

	/*
	 * Determine the JDK being used on application.
	 */
	private String getJavaFromWAS(VariableAccess va) {
		// Only the start of $WAS$ is compared. The Tomcat and WebSphere lookups use $WAS_HOME$,
		// while WebLogic reads the single file $WEBLOGIC_START_FILE$.
		String appServer = va.substitute("$WAS$");
		if (appServer.startsWith("WebSphere")) {
			return getJavaFromWebSphere(va.substitute("$WAS_HOME$"));
		} else if (appServer.startsWith("WebLogic")) {
			return getJavaFromWebLogic(va.substitute("$WEBLOGIC_START_FILE$"));
		} else if (appServer.startsWith("Tomcat")) {
			return getJavaFromTomcat(va.substitute("$WAS_HOME$"));
		} else {
			return "";
		}
	}
	
	protected String getJavaFromTomcat(String tomcat_home) {
		String jdkHome = "";
		// Both the JAVA_HOME and the JRE_HOME assignment prefixes are searched for, so either kind
		// of line can supply the answer.
		String[] jdkToken = getJavaHomeLine();
		try {
			
			
			// The scripts are tried in this order, each with the platform's batch extension. The
			// first existing directory found in any of them wins.
			File f1 = new File(tomcat_home, "bin/startup"+OSUtil.getBatchScriptExtension());
			File f2 = new File(tomcat_home, "bin/catalina"+OSUtil.getBatchScriptExtension());
			File f3 = new File(tomcat_home, "bin/setclasspath"+OSUtil.getBatchScriptExtension());
			File f4 = new File(tomcat_home, "bin/setenv"+OSUtil.getBatchScriptExtension());
			File f5 = new File(tomcat_home, "bin/shutdown"+OSUtil.getBatchScriptExtension());
			
			File[] files = new File[] {f1, f2, f3, f4, f5};
			boolean continueSearching = false;
			for (int fi = 0; fi < files.length; fi++) {
				File f = files[fi];
				if (f.exists()) {
					List results = FindInFile.findInFileReturnLines(f, jdkToken);
					int cut = 0;
					for (int i = 0; i < results.size(); i++) {
						String line = (String)results.get(i);
						// The matched prefix length is cut from the start of the line and quotes
						// are removed. For example, on Windows, set JAVA_HOME="C:\jdk" has a
						// 14-character prefix and leaves C:\jdk.
						if (line.indexOf(jdkToken[0]) >= 0) {
							cut = jdkToken[0].length();
						}
						else if (line.indexOf(jdkToken[1]) >= 0) {
							cut = jdkToken[1].length();
						}
		
						String candidate = TextFormat.replace(line.substring(cut), "\"", "");
						// A candidate counts only if it exists on disk. Otherwise the next line is
						// tried, then the next script.
						if (new File(candidate).exists()) {
							jdkHome = candidate;
							// Setting the flag stops the outer loop over scripts as well as this
							// inner one.
							continueSearching = true;
							break;
						}
					}
				}
				if (continueSearching) {
					break;
				}
			}

		} catch (IOException e) {
			// A read failure ends the search and returns "". Any earlier success would already
			// have left both loops.
			getLog().printStackTrace(e);
		}
		
		return jdkHome;
	}
	
	private String[] getJavaHomeLine() {
		String[] ret = new String[2];
		// Windows batch files assign with "set NAME=" and Unix shell scripts with plain "NAME=",
		// so the prefixes differ by platform.
		if(OSUtil.isWindows()) {
			ret[0] = "set JAVA_HOME=";
			ret[1] = "set JRE_HOME=";
		} else {
			ret[0] = "JAVA_HOME=";
			ret[1] = "JRE_HOME=";
		}
		return ret;
		
	}
	
	private String getJavaFromWebLogic(String startFile) {
		String jdkHome = "";
		// Only the JAVA_HOME prefix is searched here; JRE_HOME lines are ignored.
		String jdkToken = getJavaHomeLine()[0];
		try {
			File f = new File(startFile);
			if (f.exists()) {
				List results = FindInFile.findInFileReturnLines(f,
						new String[] { jdkToken });
				// The first matching line is taken without checking that its directory exists. The
				// prefix is cut off here, and quotes are stripped on return.
				if (results.size() > 0) {
					jdkHome = (String) results.get(0);
					jdkHome = jdkHome.substring(jdkToken.length());
				}
			}

		} catch (IOException e) {
			getLog().printStackTrace(e);
		}
		return TextFormat.replace(jdkHome, "\"", "");
	}

	/*
	 * Looks for a java directory relative to the WAS_HOME directory.
	 * 
	 * /usr/WebSphere/Ud/ApplicationServer/../../java
	 */
	private String getJavaFromWebSphere(String wasHome) {
		String path;
		// first, look for java directory under $WAS_HOME
		File f = new File(wasHome, "java");
		if (f.exists() && f.isDirectory()) {
			try {
				path = f.getCanonicalPath();
				return path;
			} catch (Exception e) {
				// A canonicalization failure is logged and the next location is tried.
				getLog().printStackTrace(e);
			}
		}

		// next, look for java directory under ../../
		f = new File(wasHome, "../../java");
		if (f.exists() && f.isDirectory()) {
			try {
				// Canonicalizing collapses the relative segments. For example,
				// /usr/WebSphere/Ud/ApplicationServer/../../java becomes /usr/WebSphere/java.
				path = f.getCanonicalPath();
				return path;
			} catch (Exception e) {
				getLog().printStackTrace(e);
			}
		}

		return "";
	}

	/*
	 * Looks for the Java directory from the registry.
	 */
	private String getJavaFromWindowsRegistry(boolean isWindows) {
		String windowsRegistry = "";
		// On other platforms the registry is skipped and "" is returned.
		if (isWindows) {
			String rootName = "HKEY_LOCAL_MACHINE\\Software\\JavaSoft\\Java Development Kit\\";
			String subKey = "CurrentVersion";

			try {
				windowsRegistry = (String)OSUtil.getWindowsRegistryManager().getRegistryKeyValue(
						rootName, subKey);
				// A missing value is turned into an exception so that the same catch handles it
				// and falls back to the JRE key.
				if (windowsRegistry == null) {
					throw new Exception();
				}
			} catch (Exception e) {
				// didn't find JDK, look for JRE
				rootName = "HKEY_LOCAL_MACHINE\\Software\\JavaSoft\\Java Runtime Environment\\";
				subKey = "CurrentVersion";

				try {
					windowsRegistry = (String)OSUtil.getWindowsRegistryManager().getRegistryKeyValue(
							rootName, subKey);
					if (windowsRegistry == null) {
						throw new Exception();
					}
				} catch (Exception ex) {
					return "";
				}
			}

			// Version is retrieved eg: 1.5.0_08
			String version = windowsRegistry.substring(0, 3);

			try {
				// rootName still holds whichever key answered, JDK or JRE. With CurrentVersion
				// 1.5.0_08, for example, the JavaHome value is read from the ...\Java Development
				// Kit\1.5 subkey.
				rootName += version;
				subKey = "JavaHome";

				windowsRegistry = (String)OSUtil.getWindowsRegistryManager().getRegistryKeyValue(rootName, subKey);
			} catch (Exception e) {
				return "";
			}

			File f = new File(windowsRegistry);
			// Only an existing path is returned; otherwise "" moves the search on.
			if (f.exists()) {
				Log.getLog().println(
						windowsRegistry + " exists; using as default Java directory");
				return windowsRegistry;
			}
		} 
		return "";
	}

	/*
	 * Determine if jdk version is ok
	 */
	protected boolean isVersionOk(String version) {
		// validate passes the first three characters of the version. "1.4.2_07" is checked as 1.4
		// and passes, while "1.3.1" becomes 1.3 and fails. Text that is not a number is rejected.
		try {
			float ver = Float.parseFloat(version);
			if (ver < Float.parseFloat(MINIMUM_JAVA_VERSION)) {
				return false;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private String getJavaVersion(String javaHome) {
		String s = null;
		try {
			// The path is made absolute and then canonical before it is run. Any failure leaves s
			// null, which getVersionFromVMVersionString maps to "Unknown".
			javaHome = new File(javaHome).getAbsolutePath();
			String java = new File(javaHome, JAVA).getCanonicalPath();
			s = getJavaVMVersionString(java);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return getVersionFromVMVersionString(s);
	}
	
	/*
	 * turn something like this:
	 * 	java version \"1.4.2_07\" ...
	 * 
	 * into this:
	 * 
	 * 	1.4.2_07 
	 * 
	 */
	private String getVersionFromVMVersionString(String sVersion) {
		// Takes the text between the first ' version "' and the next quote, for example 'java
		// version "1.4.2_07"' gives 1.4.2_07 and 'openjdk version "17.0.15"' gives 17.0.15.
		if (sVersion == null) return "Unknown";
		try {
			String search = " version \"";
			int idx = sVersion.indexOf(search);
			// "Unknown" is the sentinel that validate compares against to report an unrecognized
			// VM.
			if (idx == -1) return "Unknown";
			String sTmp = sVersion.substring(idx + search.length());
			int idx2 = sTmp.indexOf("\"");
			if (idx2 == -1) return "Unknown";
			
			return sTmp.substring(0,idx2);
			
		} catch (Exception ex) {
			return "Unknown";
		}
	}

	/*
	 * Get the version of Java that is pointed to by $JAVA_HOME$
	 */
	private String getJavaVMVersionString(String java) {
		String s = null;
		String[] cmd = {java, "-version"};
		try {
			// The process is waited on until it exits, then its error stream is read, since that
			// is where java -version prints its banner.
			Process p = Runtime.getRuntime().exec(cmd);
			p.waitFor();

			InputStream is = p.getErrorStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			// Only the characters available at this point are read into the buffer.
			char charBuf[] = new char[is.available()];
			br.read(charBuf);
			br.close();
			s = String.valueOf(charBuf);
		} catch (Exception ex) {
			// Any failure, including a missing executable, gives null.
			Log.getLog().printStackTrace(ex);
			s = null;
		}

		return s;
	}

	/*
	 * Returns the root directory of this machine.
	 */
	private String getRootDirectory() {
		// This is used only as the final fallback in searchForJavaDirectory.
		if (OSUtil.isWindows()) {			
			return "C:\\";
		} else {			
			return "/";
		}
	}

	/*
	 * Gets the JRE Path from inside the ConvertRepository.lax file.
	 */
	private String getJavaFromConversionUtility(String convertDir) {
		String s = "";
		try {
			File f = new File(convertDir, "ConvertRepository.lax");
			if (!f.exists()) {
				Log.getLog().println(LocaleResource.getResource("Log.FileDoesNotExist", f.getCanonicalPath()));
				return "";
			} else {
				Log.getLog().println(
						"Found lax file " + f.getCanonicalPath());
			}

			Properties p = FileUtils.streamToProperties(
					new FileInputStream(f));

			boolean foundKey = false;
			// The Java path is stored under lax.nl.current.vm
			String property = p.getProperty("lax.nl.current.vm");
			if (property != null) {
				foundKey = true;
				s = property;
			}

			if (!foundKey) {
				Log.getLog().println("Unable to locate Java path from .lax file.", true);
			}

			else {
				// If windows convert \\ to \ in java path name.
				if (OSUtil.isWindows()) {
					// Doubled backslashes are collapsed, so C:\\jdk\\bin\\java.exe becomes
					// C:\jdk\bin\java.exe.
					s = TextFormat.replace(s, "\\\\", "\\");
				}

				// Strip the trailing bin/java part of the path
				int binPointer = s.indexOf(File.separator + "bin"
						+ File.separator + "java");

				// The check for greater than zero keeps a value that starts with the bin/java
				// segment rather than cutting it to nothing. C:\jdk\bin\java.exe becomes C:\jdk,
				// and /opt/jdk/bin/java becomes /opt/jdk.
				if (binPointer > 0) {
					s = s.substring(0, binPointer);
				}

				// A relative value such as ./jre is resolved against the convert directory.
				if (s.startsWith(".")) {
					s = new File(convertDir, s).getCanonicalPath();
				}

				Log.getLog().println(
						"Retrieved Java Path:" + s + " from .lax file");
			}
		} catch (Exception ex) {
			// Any failure, such as an unreadable file, gives "" so that the caller falls through
			// to the next source.
			Log.getLog().printStackTrace(ex);
			return "";
		}
		return s;
	}

	public void populateVariables(Hashtable installerVars, VariableAccess va) {
		// Both variables get the lax value. validate and the summary start from it, and the
		// previous-install step of searchForJavaDirectory can fall back to it.
		String javaHomeVar = getExistingJavaPath(va);
		IAVariableStore.setVariable(va, "$JAVA_HOME$", javaHomeVar);
		IAVariableStore.setVariable(va, "$OLD_JAVA_HOME$", javaHomeVar);
	}

	public void validate(VariableAccess va) throws PanelException {
		String javaHomeVar = va.substitute("$JAVA_HOME$");
		File testJava = null;
		
		// Only existence is checked here; whether the executable runs, and its version, are tested
		// next.
		if (OSUtil.isWindows()) {
			testJava = new File(javaHomeVar, JAVA_WIN);
		} else {
			testJava = new File(javaHomeVar, JAVA_UNIX);
		}

		// The java program was not found in $JAVA_HOME$
		if (!testJava.exists()) {
			throw new PanelException(getResource("JDKLocation.Error.Title.DirectoryInvalid"),
					getResource("JDKLocation.NotJava"));
		} else {
			// Check version of Java in JAVA_HOME
			String jdkVersion = getJavaVersion(javaHomeVar);

			// Java may have returned unknown
			if (jdkVersion.equals("Unknown")) {
				throw new PanelException(getResource("JDKLocation.Error.Title.DirectoryInvalid"),
						LocaleResource.getResource("JDKLocation.UnknownVM", MINIMUM_JAVA_VERSION));
			}
			
			// The jdk version is less than 1.4
			else if (!isVersionOk(jdkVersion.substring(0, Math.min(3, jdkVersion.length())))) {
				throw new PanelException(getResource("JDKLocation.Error.Title.DirectoryInvalid"),
						LocaleResource.getResource("JDKLocation.InvalidVM", MINIMUM_JAVA_VERSION));				
			}
		}
	}

	/*
	 * Gets the existing JRE Path from inside the ConvertRepository.lax file.
	 */
	private String getExistingJavaPath(VariableAccess va) {
		// Follows the same steps as getJavaFromConversionUtility, but derives the convert
		// directory from va and logs a missing file at info level.
		String s = "";
		try {
			String convertDir = va.substitute("$USER_INSTALL_DIR$$/$tools$/$convert");
			File f = new File(convertDir, "ConvertRepository.lax");
			if (!f.exists()) {
				Log.getLog().printlnInfo(LocaleResource.getResource("Log.FileDoesNotExist", f.getCanonicalPath()));
				return "";
			} else {
				Log.getLog().println(
						"Found lax file " + f.getCanonicalPath());
			}

			Properties p = FileUtils.streamToProperties(
					new FileInputStream(f));

			boolean foundKey = false;
			// The Java path is stored under lax.nl.current.vm
			String property = p.getProperty("lax.nl.current.vm");
			if (property != null) {
				foundKey = true;
				s = property;
			}

			if (!foundKey) {
				Log.getLog().println("Unable to locate Java path from .lax file.");
			}

			else {
				// If windows convert \\ to \ in java path name.
				if (OSUtil.isWindows()) {
					s = TextFormat.replace(s, "\\\\", "\\");
				}

				// Strip the trailing bin/java part of the path
				int binPointer = s.indexOf(File.separator + "bin"
						+ File.separator + "java");

				if (binPointer > 0) {
					s = s.substring(0, binPointer);
				}

				if (s.startsWith(".")) {
					s = new File(convertDir, s).getCanonicalPath();
				}

				Log.getLog().println(
						"Retrieved Java Path:" + s + " from .lax file");
			}
		} catch (Exception ex) {
			Log.getLog().printStackTrace(ex);
			return "";
		}
		return s;
	}

	public String getName() {
		return "JDK_LOCATION";
	}
	
	public void printUpgradeSummary(PrintWriter pw, VariableAccess va) {
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDK.GoodDir"), va.substitute("$JAVA_HOME$"));
	}
	
	public void printPreInstallSummary(PrintWriter pw, VariableAccess va) {
		// The pre-install summary prints the same single line as the upgrade summary.
		printUpgradeSummary(pw, va);
	}
	
	public boolean isSelected(VariableAccess va) {
		// This panel is reported as selected in every case.
		return true;
	}
}
