/*
 * Supplies the server version as a VersionInfo built from the fixed major, minor, increment, fix
 * pack and build constants, created on the first call and returned again afterward.
 */
package com.zalnenex.resource;

import com.zalnenex.util.VersionInfo;

public class ZalneNexVersion {

	static private final int BUILD_NUMBER = 82;
	static private final String BUILD_NAME = "FixPack 1 - GA";

	static private final int MAJOR = 8;
	static private final int MINOR = 4;
	static private final int INCREMENT = 0;
	static private final int FIX_PACK = 1;

	static private VersionInfo versionInfo = null;

	static public VersionInfo getServerVersion() {
		// Null means no instance has been built yet; later calls return the cached one.
		if (versionInfo == null) {
			versionInfo = new VersionInfo(MAJOR, MINOR, INCREMENT, FIX_PACK, BUILD_NUMBER, BUILD_NAME);
		}
		return versionInfo;
	}
}
