/*
 * Decides whether an existing install may be upgraded by reading the version of lib/aasserver.jar
 * under $AAS_HOME$ and comparing it with the installer's Version object. init stores the jar path,
 * the installer version and the temp directory, and isValidUpgrade hands these to
 * ZalnenexJARVersion. A matching major.minor.increment with an equal or lower fix pack passes.
 * Failing that, only a 9.5 jar with increment 7 or below passes. Any exception inside
 * isValidUpgrade is logged and reported as false.
 */
package com.zalnenex.installer.upgrade;

import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.Version;
import com.zalnenex.installer.util.fileutils.ZalnenexJARVersion;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;

public class UpgradeTest5 implements IUpgradeTest {
	
	File aasServerJar = null;
	Version installerVersion = null;
	String tempDir = null;
	
	public UpgradeTest5() {
	}
	
	public void init(VariableAccess va) {
		File zalnenexHome = new File(va.substitute("$AAS_HOME$"));
		this.aasServerJar = new File(zalnenexHome, "lib/aasserver.jar");
		// The cast throws ClassCastException if the variable holds anything but a Version. A null
		// value is kept and only fails inside the comparison, where the catch turns it into false.
		this.installerVersion = (Version)va.getVariable("$VERSION_VERSIONOBJ$");
		this.tempDir = va.substitute("$INSTALLER_TEMP_DIR$");
	}
	
	/**
	 * The test compares the version of the installed aasserver.jar
	 * with the installer version.
	 */
	public boolean isValidUpgrade() {
		try {
			ZalnenexJARVersion ajv = new ZalnenexJARVersion(this.aasServerJar, tempDir);
			Version jarVersion = ajv.getVersion();
			if (isValidUpgradeInstallation(jarVersion, this.installerVersion)) {
				Log.getLog().println("Passed standard version test");
				return true;
			} else {
				// Check for 9.5.7 or earlier
				if (jarVersion.getMajor() == 9 && jarVersion.getMinor() == 5) {
					Log.getLog().println("This is 9.5");
					if (jarVersion.getIncrement() > 7) {
						return false;
					} else {
						Log.getLog().println("This is 9.5.7 or earlier");
						return true;
					}
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			String className = this.getClass().getName();
			StackTraceElement[] stelList = e.getStackTrace();
			Log.getLog().println(new StringBuffer().append(className).append(" exception: ").append(e.getClass().getName()).toString());
			// Logs only the first stack frame whose class name contains this class's name, giving
			// the line where the failure surfaced.
			for (int i = 0; i < stelList.length; i++) {
				if (stelList[i].getClassName().indexOf(className) >= 0 ) {
					Log.getLog().println(new StringBuffer().append(this.getClass().getName()).append(" line: ").append(stelList[i].getLineNumber()).toString());
					break;
				}
			}
			return false;
		}
	}

	public String getTestName() {
		return "Upgrade Test 5";
	}

	/**
	 * Check comparison of installer version with the upgrade version
	 * @param upgradeVersion
	 * @param installerVersion
	 * @return true if major, minor and increment match and the fix pack is not newer than the installer's
	 */
	protected boolean isValidUpgradeInstallation(Version upgradeVersion, Version installerVersion) {
		// Example: a jar at 9.6.2 fix pack 1 against an installer at 9.6.2 fix pack 3 passes,
		// while fix pack 4 would fail.
		if ((upgradeVersion.getMajor() == installerVersion.getMajor()) && (upgradeVersion.getMinor() == installerVersion.getMinor()) && (upgradeVersion.getIncrement() == installerVersion.getIncrement()) && (upgradeVersion.getFixPack() <= installerVersion.getFixPack())) {
			return true;
		}
		return false;
	}
	
}
