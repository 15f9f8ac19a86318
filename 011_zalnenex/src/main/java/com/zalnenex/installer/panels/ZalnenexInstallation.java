package com.zalnenex.installer.panels;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;

import java.io.File;

/**
 * Panel with no input components; it only shows the prompt and, for a DWE installer, checks the
 * DWE install directory before continuing.
 */
public class ZalnenexInstallation extends GridBagCustomCodePanel {

	public ZalnenexInstallation() {
		super();
	}

	/** the prompt text for this panel with placeholders for variable substitution */
	public String getPromptText() {
		return customCodePanelProxy.substitute(getResource("ZalnenexInstallation.Panel"));
	}

	/**
	 * Create GUI (Swing) objects.
	 */
	protected void CreateGUI() {		
		// Overwrite default so that no components are created.
	}
	
	/**
	 * Layout GUI (Swing) objects.
	 */
	protected void LayoutGUI() {
		// Overwrite default so that no components are added.
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed() 
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));
	}

	/**
	 * Add listeners to GUI (Swing) objects to add any functionality.
	 */
	protected void AddListeners() {
		// Overwrite default so that no components are added.
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));
		
		
		// for a DWE installer, check that a valid ISW 9.7 location was given, otherwise abort
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")){
			// The check may abort the installation itself, so okToContinue still returns true
			// afterwards.
			installTypeDWECheck();
		}
		
		return true;
	}

	private String title;

	/**
	 * Return the title for this panel.
	 */
	public String getTitle() 
	{
		// The substituted title is computed once and cached for later log messages.
		if (title == null) 
		{
			title = customCodePanelProxy.substitute(getResource("ZalnenexInstallation.Title"));
		}
		return title;
	}
	
	/**
	 * Check that the $DWE_INSTALL_DIR$ installer variable names an existing
	 * directory. If it doesn't, an error dialog is shown and the
	 * installation is aborted.
	 */
	private void installTypeDWECheck() {
		// any exception is reported and the installation aborted
		String userInstall = null;
		String dweLocation = new String(
				customCodePanelProxy.substitute("$DWE_INSTALL_DIR$"));
		
		// Built before the try block, so an exception from constructing the File is not caught by
		// the handler below.
		File dwe = new File(dweLocation);

		try {

			// check that the DWE location is not empty or " "
			if (dweLocation == null || dweLocation.equals(" ")) {

				getLog().println("Installer must have a ISW 9.7 location specified");

				displayErrorMessage(
						getResource("Global.error.installation"),
						getResource("Global.error.installation.ISWv97"));

				// Neither check returns after aborting, so an empty location also goes through the
				// directory check and can report the same error twice.
				customCodePanelProxy.abortInstallation(-1);

			}
			// check that the DWE location is a directory and exists
			if (dwe.exists() == false || dwe.isDirectory() == false) {

				getLog().println("Installer must have a ISW 9.7 location specified");

				displayErrorMessage(
						getResource("Global.error.installation"),
						getResource("Global.error.installation.ISWv97"));

				customCodePanelProxy.abortInstallation(-1);

			}

			
		} catch (Exception ex) {
			// Any unexpected error is logged, shown with its message and treated like an invalid
			// location.
			getLog().printStackTrace(ex);
			displayErrorMessage(getResource("Global.error.installation"),ex.getMessage());
			customCodePanelProxy.abortInstallation(-1);

		}

	}
}
