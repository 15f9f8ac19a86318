package com.ibm.zalnenex.plugins;

import com.ibm.etools.websphere.tools.model.IPredefinedEAR;

public abstract class AbstractEAR implements IPredefinedEAR {

	/**
	 * Always enable this ear
	 */
	public boolean shouldEnable() {
		return true;
	}

	/**
	 * If the path is defined in the properties, return that, else construct a default path.
	 */
	public String getPredefinedEARPath() {
		String earDir = ZalnenexPlugin.getProperty(getPropertyName());
		// An unset preference reads back as an empty string, so zero length falls back to the
		// default install path built from the EAR name.
		if (earDir.length() == 0) {
			earDir = "${USER_INSTALL_ROOT}/installedApps/localhost/" + getEARName(); //$NON-NLS-1$
		}
		return earDir;
	}


	protected abstract String getPropertyName();

	protected abstract String getEARName();

}
