package com.ibm.zalnenex.plugins;

/**
 * Predefined EAR for the Zalnenex Platform.
 * 
 */
public class ZalnenexPlatformEAR extends AbstractEAR {

	/**
	 * @see com.ibm.zalnenex.plugins.AbstractEAR#getEARName()
	 */
	protected String getEARName() {
		return "ZalnenexPlatform.ear";  //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.zalnenex.plugins.AbstractEAR#getPropertyName()
	 */
	protected String getPropertyName() {
		// Same key ZalnenexPlugin reads and writes for the platform EAR directory.
		return "com.ibm.zalnenex.ZalnenexPlatform.ear"; //$NON-NLS-1$
	}
}
