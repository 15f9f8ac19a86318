/*
 * Copies the internal webapps directory located during initial setup into a destination named by
 * an installer variable; both paths come from installer variable substitution at install time.
 * Uninstall does nothing, and both status messages use the same fixed label.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.Log;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

public class InstallInternalWebapps extends ZalnenexAction {
	
	/**
	 * The same label as the install message, so progress shows identical text in both directions.
	 */
	public String getUninstallStatusMessage() {
		return "Install Internal Webapps";
	}
	
	public String getInstallStatusMessage() {
		return "Install Internal Webapps";
	}
	
	public void install(InstallerProxy ip) throws InstallException {
		// Relies on $ZALNENEX_INTERNAL_WEBAPPS$ having been set by InitialSetup; a copy failure
		// is logged and does not stop the install.
		File srcWebApps = new File(installerProxy.substitute("$ZALNENEX_INTERNAL_WEBAPPS$"));
		File destWebApps = new File(installerProxy.substitute("$ZALNENEX_INTERNAL_WEBAPPS_DESTINATION$"));
		try {
			FileUtils.copyDirectory(srcWebApps, destWebApps);
		} catch (IOException e) {
		    Log.getLog().printStackTrace(e);
		}
	}
	
	/**
	 * Left empty, so uninstalling through this action does not remove the copied webapps.
	 */
	public void uninstall(UninstallerProxy up) throws InstallException {
	}
}
