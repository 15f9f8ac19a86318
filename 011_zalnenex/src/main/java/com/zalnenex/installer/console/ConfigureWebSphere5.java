/*
 * Asks in the console for the WebSphere root directory and, unless the installer type is DWE,
 * whether deployment is manual, then stores both and repeats until ConfigureWebSphereCommon
 * validation accepts them. Before prompting it sets two auto-upgrade flags to false, and an empty
 * stored root is replaced by a directory that ConfigureWebSphereCommon finds.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * A class which represents ConfigureWebSphere panel in the console mode.
 * <p>
 * 
 */
public class ConfigureWebSphere5 extends ZalnenexConsoleAction {
	
	/**
	 * local variable to identify if validation of the user entered values
	 * passed. If FALSE nothing done. if TRUE, we continue on.
	 */
	boolean okToContinue = false;

	//The value of WAS_HOME
	String wasHome;
	
	String startFile;

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.console.ZalnenexConsoleAction#executeConsoleAction()
	 */
	public void executeConsoleAction() throws PreviousRequestException {
		// Both auto-upgrade flags are turned off each time this panel runs, before any prompt is
		// shown.
		IAVariableStore.setVariable(consoleProxy, "$AUTO_UPGRADE_CHOOSE_WEBSPHERE_SERVER$", "false", false);
		IAVariableStore.setVariable(consoleProxy, "$AUTO_UPGRADE_CONFIGURE_WEBSPHERE_JMX$", "false", false);

		String entry1 = "";
		String prompt = new String(entry1);
		if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			prompt = consoleProxy.substitute(getResource("ConfigureWebSphere.Prompt.DWE"));
		} else {
			prompt = consoleProxy.substitute(getResource("ConfigureWebSphere.Prompt"));
		}
		displayInitialPrompt(prompt);

		boolean manualDeployment;

		wasHome = consoleProxy.substitute("$WAS_HOME$").trim();
		String rootDir = getResource("ConfigureWebSphere.RootDir");
		// A blank or whitespace-only stored root falls back to the directory found by
		// ConfigureWebSphereCommon.
		if (wasHome.equals("")) {
			wasHome = ConfigureWebSphereCommon.getWebSphereInstallDir(consoleProxy);
		}

		okToContinue = false;
		while (!okToContinue) {
			int idx = 0;
			wasHome = promptAndGetValue(rootDir, wasHome);

			// disable for DWE
			if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
				manualDeployment = false;
			else
				manualDeployment = util.promptAndYesNoChoice(getResource("ConfigureWebSphere.console.ManualDeployment"));
			// The repository panel reads a value of true here as forcing a database repository
			// without offering the file choice.
			if (manualDeployment) {
				IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_MANUAL_DEPLOYMENT$", "true");
			} else {
				IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_MANUAL_DEPLOYMENT$", "false", false);
			}

			IAVariableStore.setVariable(consoleProxy, "$WAS_HOME$", wasHome);

			try {
				// On failure the message is shown and the loop prompts again, offering the last
				// entered root as the default.
				ConfigureWebSphereCommon.getInstance().validate(consoleProxy);
				okToContinue = true;

			} catch (PanelException e) {
				displayErrorMessage(e.getMessage());
				okToContinue = false;
			}
		}
	}
}
