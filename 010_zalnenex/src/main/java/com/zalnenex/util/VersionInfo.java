package com.zalnenex.util;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;

import java.util.Locale;

/**
 * <code>VersionInfo</code> holds a version number and formats it
 * as a plain or localized string.
 */


public class VersionInfo {

	/**
	 * Boxed so that toLocalizedString can pass the numbers straight into its argument array.
	 */
	Integer major;
	Integer minor;
	Integer increment;
	Integer fixPack;
	Integer build;
	String description;

	/**
	 * Returns the JVM specification version, derived from java.version
	 * when java.specification.version is not set.
	 */
	public static float getJVMSpecification() {
	 	String javaVersion = System.getProperty("java.specification.version");

		if (javaVersion == null) {
			String version = System.getProperty("java.version");
			int idx = version.indexOf('.');
			idx = version.indexOf('.', idx+1);
			if (idx >= 0) {
			 	javaVersion = version.substring(0, idx);
			} else {
				javaVersion = version;
			}
		}
		return Float.valueOf(javaVersion).floatValue();
	}
		

	/**
	 * Constructor VersionInfo
	 *
	 * @param major major version number
	 * @param minor minor version number
	 * @param increment increment version number
	 * @param fixPack fix pack version number
	 * @param build build version number
	 * @param description version description name
	 *
	 */
	public VersionInfo( int major, int minor, int increment, int fixPack, int build, String description ) {
		this.major = new Integer(major);
		this.minor = new Integer(minor);
		this.increment = new Integer(increment);
		this.fixPack = new Integer(fixPack);
		this.build = new Integer(build);
		this.description = description;
	}

	public VersionInfo( int major, int minor, int increment, int fixPack, int build ) {
		this(major, minor, increment, fixPack, build, null);
	}

	/**
	 * Compares all version numbers except the fix pack.
	 */
	public boolean sameVersion( VersionInfo testInfo ) {

		// Throws NullPointerException when testInfo is null.
		return ( major.equals(testInfo.major) &&
				 	 minor.equals(testInfo.minor) &&
				 	 increment.equals(testInfo.increment) &&
				 	 build.equals(testInfo.build) );
	}

	public String getVersionNumber( String delim ) {

		return ( major + delim + minor + delim + increment + delim + //fixpack ignore
						 build );
    }

	public String getVersionNumber() {
		return (getVersionNumber(".")); // default delimeter
	}

	public String getVersionName() {
		return (description != null) ? description : "";
	}

	public Integer getMajorNumber() {
		return (major);
	}

	public Integer getMinorNumber() {
		return (minor);
	}

	public Integer getIncrementNumber() {
		return (increment);
	}

	public Integer getFixPackNumber() {
		return (fixPack);
	}

	public Integer getBuildNumber() {
		return (build);
	}
	
	public String toString() {
		return toLocalizedString(new Locale[] {Server.getLocale()});
	}

	/**
	 * Return a localized string for the VersionInfo, including the description when there is one.
	 */
	public String toLocalizedString(Locale[] locales) {
		Object args[] = new Object[] { major, minor, increment, fixPack, build, description };
		// An empty description is treated the same as null. The argument array passes description
		// whichever key is chosen.
		String key = (description != null && description.length() > 0) ? "VERSIONFORMAT1" : "VERSIONFORMAT2";
		return ZalneNex.getLocalizedString(locales, key, args);
	}
	

}
