/*
 * Builds this release's version descriptor from fixed major, minor, increment, fix-pack,
 * build-number and build-name constants. The first getServerVersion call creates it and later
 * calls return that same cached instance.
 */
package com.zalnenex.resource;

import com.zalnenex.util.VersionInfo;

/**
 * Holds the version information of this ZalneNex release, including
 * the build number.
 */
public class ZalneNexVersion {
	private static final int BUILD_NUMBER = 52;
	protected static final int MAJOR = 9;
    protected static final int MINOR = 5;
    protected static final int INCREMENT = 7;
    protected static final int FIX_PACK = 0;
    protected static final String BUILD_NAME = "GA";
    private static VersionInfo versionInfo = null;

    
    public static VersionInfo getServerVersion() {
		if (versionInfo == null) {
			versionInfo = new VersionInfo(MAJOR, MINOR, INCREMENT, FIX_PACK, BUILD_NUMBER, BUILD_NAME);
		}
    	
		return versionInfo;
    }

}
