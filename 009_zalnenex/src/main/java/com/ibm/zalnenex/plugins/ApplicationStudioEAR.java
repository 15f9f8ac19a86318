package com.ibm.zalnenex.plugins;

/**
 * Predefined EAR for Application Studio.
 * 
 */
public class ApplicationStudioEAR extends AbstractEAR {

	/**
	 * @see com.ibm.zalnenex.plugins.AbstractEAR#getEARName()
	 */
	protected String getEARName() {
		return "ApplicationStudio.ear"; //$NON-NLS-1$
	}

	/**
	 * @see com.ibm.zalnenex.plugins.AbstractEAR#getPropertyName()
	 */
	protected String getPropertyName() {
		// Same key ZalnenexPlugin reads and writes for the Application Studio EAR directory.
		return "com.ibm.zalnenex.ApplicationStudio.ear"; //$NON-NLS-1$
	}

}
