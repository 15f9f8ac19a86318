/*
 * Checks the Tomcat directory chosen for the install and records what it finds. validate confirms
 * the directory exists and differs from $AAS_HOME$, sets $WAS$ to Tomcat and $WAS_HOME$ to the
 * canonical path, then reads the version from ServerInfo.properties inside catalina.jar.
 * validateTomcatLevel accepts only the 5.5 and 6.0 lines, stores $WAS_VERSION$ and
 * $WAS_VERSION_WARNING$, and turns an older-than-recommended release into a PanelException. The
 * summary methods print these variables back, and isSelected reports the panel active only when
 * $WAS$ is Tomcat.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.JarFileClassLoader;
import com.zalnenex.installer.util.Version;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class TomcatLocationCommon extends ZalnenexCommonPanel
{
	public static final int TOMCAT_UNKNOWN = -1;
	public static final int TOMCAT55 = 55;
	public static final int TOMCAT60 = 60;

	private static ZalnenexCommonPanel singleton = null;
	/**
	 * Both maps are keyed by the decimal string of a TOMCAT constant, "55" or "60". The minimum
	 * versions appear only in the error message for an unrecognized release.
	 */
	private Map<String, Version> minimumTomcatVersions;
	private Map<String, Version> recommendedTomcatVersions;

	protected Version getRecommendedTomcatVersion(int majorVersion)
	{
		// Gives null for TOMCAT_UNKNOWN or any other number, since only the two keys are filled
		// in.
		return recommendedTomcatVersions.get(Integer.toString(majorVersion));
	}

	protected Version getMinimumTomcatVersion(int majorVersion)
	{
		return minimumTomcatVersions.get(Integer.toString(majorVersion));
	}

	/**
	 * The panel is created on the first call and reused afterwards.
	 */
	public static ZalnenexCommonPanel getInstance()
	{
		if (singleton == null)
		{
			singleton = new TomcatLocationCommon();
		}

		return singleton;
	}

	public TomcatLocationCommon()
	{
		minimumTomcatVersions = new HashMap<String, Version>();
		recommendedTomcatVersions = new HashMap<String, Version>();
		minimumTomcatVersions.put(Integer.toString(TOMCAT55), new Version("5.5"));
		minimumTomcatVersions.put(Integer.toString(TOMCAT60), new Version("6"));
		
		recommendedTomcatVersions.put(Integer.toString(TOMCAT55), new Version("5.5.17"));
		recommendedTomcatVersions.put(Integer.toString(TOMCAT60), new Version("6.0.2"));
	}

	public void populateVariables(Hashtable wizVars, VariableAccess va)
	{
		// Copies the wizard's TomcatDir entry; Hashtable.get gives null when that key is absent.
		IAVariableStore.setVariable(va, "$WAS_HOME$", (String) wizVars.get("TomcatDir"));
	}

	public void validate(VariableAccess va) throws PanelException
	{
		String tomcatHome = va.substitute("$WAS_HOME$");
		File dirFile = new File(tomcatHome);

		// A missing path and a plain file both lead to the TomcatDirectoryNotExist error.
		if (dirFile.isDirectory() && dirFile.exists())
		{
			// check if dirFile is the install directory of AAS
			String installDir = va.substitute("$AAS_HOME$");
			// Choosing the product's own install directory as the Tomcat directory is rejected.
			if (dirFile.equals(new File(installDir)))
			{
				String errorTitle = getResource("ChooseWAS.InvalidTomcat");
				String errorDesc = LocaleResource.getResource("ChooseWASCommon.Error.TomcatDirectorySameAsInstall");
				throw new PanelException(errorTitle, errorDesc);
			}

			// now determine the version of Tomcat that has been specified
			IAVariableStore.setVariable(va, "$WAS$", "Tomcat", false);
			String versionString;
			try
			{
				// The canonical path is stored, while the version lookup below still uses the path
				// as entered.
				IAVariableStore.setVariable(va, "$WAS_HOME$", dirFile.getCanonicalPath(), false);
				versionString = getTomcatVersion(tomcatHome);
			}
			catch (IOException e1)
			{
				// A missing catalina.jar or an unreadable version becomes a panel error that
				// carries the exception's localized message.
				throw new PanelException(getResource("ChooseWAS.InvalidTomcat"), e1.getLocalizedMessage());
			}

			// test if the version of Tomcat that has been specified is valid
			validateTomcatLevel(va, versionString);
		}
		else
		{
			String errorDesc = LocaleResource.getResource("ChooseWASCommon.Error.TomcatDirectoryNotExist", dirFile
					.getName());
			throw new PanelException(getResource("ChooseWAS.InvalidTomcat"), errorDesc);
		}
	}

	/**
	 * Stores $WAS_VERSION$ and $WAS_VERSION_WARNING$, and throws if a warning was set. 6.0
	 * versions below 6.0.2 and 5.5 versions below 5.5.17 warn.
	 */
	protected void validateTomcatLevel(VariableAccess va, String versionString) throws PanelException
	{
		Version v = new Version(versionString);
		int majorVersion = determineTomcatMajor(v);
		// Only the 5.5 and 6.0 lines are recognized. A version with any other major and minor
		// fails here, and the message quotes the 5.5 minimum.
		if (majorVersion == TOMCAT_UNKNOWN)
		{
			String errorTitle = getResource("ChooseWAS.InvalidTomcat");
			String errorDesc = LocaleResource.getResource("ChooseWASCommon.Error.InvalidTomcat", versionString,
				getMinimumTomcatVersion(TOMCAT55));
			throw new PanelException(errorTitle, errorDesc);
		}

		Version recommendedV = getRecommendedTomcatVersion(majorVersion);
		// The version is stored before the recommendation check, so a version that draws a warning
		// is still recorded.
		IAVariableStore.setVariable(va, "$WAS_VERSION$", versionString, false);
		
		String warning = null;
		if (!v.isGreaterThanOrEqual(recommendedV))
		{			
			warning = getTomcatVersionRecommendationWarning(v, recommendedV);
		}
		
		// The variable is written on every pass and holds null when the version meets the
		// recommendation.
		IAVariableStore.setVariable(va, "$WAS_VERSION_WARNING$", warning, false);
		if (warning != null)
		{
			// A below-recommended version still ends validation with an exception, after both
			// variables have been stored.
			throw new PanelException(getResource("TomcatLocation.Prompt"), warning);
		}
	}

	/**
	 * return the Tomcat level @param tomcatHome the install directory of Tomcat @return major/minor level of Tomcat in
	 * this installation
	 */
	protected String getTomcatVersion(String tomcatHome) throws IOException
	{
		
		File catalinaSever = new File(tomcatHome, "server/lib/catalina.jar");
		File catalinaLib = new File(tomcatHome, "lib/catalina.jar");
		File catalina = null;
		getLog().println("TomcatLocationCommon: Searching for Tomcat version at" + tomcatHome);
		// server/lib/catalina.jar is checked before lib/catalina.jar. With neither present, an
		// IOException names the directory.
		if (catalinaSever.exists())
		{
			catalina = catalinaSever;
		}
		else if (catalinaLib.exists())
		{
			catalina = catalinaLib;
		}
		else
			throw new IOException(LocaleResource.getResource("TomcatLocationCommon.TomcatNotExist", tomcatHome));

		try
		{
			JarFileClassLoader jarLoader = new JarFileClassLoader();
			Properties props = jarLoader.getResource(catalina, "org/apache/catalina/util/ServerInfo.properties");
			String serverInfo = props.getProperty("server.info");
			// Takes the text after the first slash, so "Apache Tomcat/6.0.14" gives "6.0.14". With
			// no slash, indexOf gives -1, and the whole string is kept.
			String level = serverInfo.substring(serverInfo.indexOf("/") + 1);
			getLog().println("TomcatLocationCommon: found version in resource bundle: " + level);
			return level;
		}
		catch (IOException e)
		{
			getLog().printStackTrace(e);
			// The log gets the stack trace, and the rethrown IOException gets a localized message
			// holding the original exception's class name and message.
			throw new IOException(LocaleResource.getResource("TomcatLocationCommon.CannotFindVersion", e
					.getClass().getName()+ ": "+e.getLocalizedMessage()));
		}
	}

	protected String getTomcatVersionRecommendationWarning(Version actual, Version expectedAtLeast)
	{
		return LocaleResource.getResource("TomcatLocationCommon.RecommendedVersion", actual.toString(), expectedAtLeast.toString());
	}

	/**
	 * Determine the major version of Tomcat.
	 * 
	 * @param v
	 *            the Tomcat version
	 * @return Returns a constant defined by this class.
	 */

	private int determineTomcatMajor(Version v)
	{
		// A version matches only on an exact major and minor. For example, major 6 with minor 0
		// maps to TOMCAT60 = 60, whose key "60" selects the recommended 6.0.2.
		if (versionIsTomcat55(v))
			return TOMCAT55;
		if (versionIsTomcat60(v))
			return TOMCAT60;
		return TOMCAT_UNKNOWN;
	}

	private static boolean versionIsTomcat55(Version v)
	{
		if (v.getMajor() == 5 && v.getMinor() == 5)
			return true;
		return false;
	}

	private static boolean versionIsTomcat60(Version v)
	{
		if (v.getMajor() == 6 && v.getMinor() == 0)
			return true;
		return false;
	}
	
	
	public String getName()
	{
		return "TOMCAT_LOCATION";
	}

	public void printUpgradeSummary(PrintWriter pw, VariableAccess va)
	{
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.Version")
				, va.substitute("$WAS_VERSION$"), true);
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.RootDir")
				, va.substitute("$WAS_HOME$"), true);

		String tomcatService = va.substitute("$TOMCAT_SERVICE$");
		String tomcatEngine = va.substitute("$TOMCAT_ENGINE$");
		String tomcatHost = va.substitute("$TOMCAT_HOST$");
		String tomcatPort = va.substitute("$TOMCAT_PORT$");
		String tomcatSecurity = va.substitute("$TOMCAT_SECURITY$");

		String displayString = tomcatSecurity;
		// "true" and "false" in any letter case are shown as localized words; any other value is
		// printed as stored.
		if (tomcatSecurity.equalsIgnoreCase("true"))
		{

			displayString = LocaleResource.getResource("UpgradeSummary.True");
		}
		else if (tomcatSecurity.equalsIgnoreCase("false"))
		{
			displayString = LocaleResource.getResource("UpgradeSummary.False");
		}

		// The engine and host details are printed in this order: service, engine, host, security,
		// port.
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.EngineHost.Service")
				, tomcatService, true);
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.EngineHost.Engine")
				, tomcatEngine, true);
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.EngineHost.Host")
				, tomcatHost, true);
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.EngineHost.TomcatSecurity")
				, displayString, true);
		printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Tomcat.EngineHost.Port")
				, tomcatPort, true);
	}
	
	public void printPreInstallSummary(PrintWriter pw, VariableAccess va) {
		printUpgradeSummary(pw, va);
	}

	public boolean isSelected(VariableAccess va) {
		// This is an exact, case-sensitive match against the value that validate writes.
		if (va.substitute("$WAS$").equals("Tomcat")) {
			return true;
		}
		return false;
	}
}
