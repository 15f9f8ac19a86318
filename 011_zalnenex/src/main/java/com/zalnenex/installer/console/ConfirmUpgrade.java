package com.zalnenex.installer.console;

import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Command line panel to allow the user to choose whether or not to make an
 * upgrade more automatic. An upgrade is automatic when the Installer uses as
 * much information as possible from the existing properties file to fill in
 * panel values.
 * <p>
 * The default choice is to make automatic.
 * 
 */
public class ConfirmUpgrade extends ZalnenexConsoleAction {

	public String getTitle() {
		return getResource("ConfirmUpgrade.Title");
	}

	public boolean setup() {
		return true;
	}

	public void executeConsoleAction() throws PreviousRequestException {
		displayInitialPrompt(consoleProxy.substitute(getResource("ConfirmUpgrade.Prompt")));
		String oldPropSummary = consoleProxy.substitute("$OLD_PROP_SUMMARY$");
		util.wprintln(oldPropSummary);

		String selectLabel = getResource("Global.SelectFromList");
		String upgradeYesLabel = getResource("ConfirmUpgrade.UpgradeYes");
		String upgradeAutoLabel = getResource("ConfirmUpgrade.UpgradeAuto");
		String[] choices = new String[] { upgradeYesLabel, upgradeAutoLabel };
		// Index 1 is automatic upgrade and is preselected as the recommended choice.
		int choice = 1; // 1, Automatic upgrade, is recommended
		choice = util.createChoiceListAndGetValue(selectLabel, choices, choice);
		if (choice == 0) {
			getLog().println("AutoUpgrade: false");
			IAVariableStore.setVariable(consoleProxy, "$AUTO_UPGRADE$", "false", false);

			// If all of these autoUpgrade variables are set to false all the
			// installer
			// panels will default to showing to the user.
			ZalnenexCommonPanel[] panels = ZalnenexCommonPanel.getCommonPanels();
			// Declining automatic upgrade sets each panel's flag to false, so every panel is shown
			// to the user.
			for (int i = 0; i < panels.length; i++) {
				IAVariableStore.setVariable(consoleProxy, "AUTO_UPGRADE_"
						+ panels[i].getName(), "false", false);
			}
		} else {
			getLog().println("AutoUpgrade: true");
			IAVariableStore.setVariable(consoleProxy, "$AUTO_UPGRADE$", "true", false);

			// Set the autoUpgrade variables to values read by the properties
			// template
			ZalnenexCommonPanel[] panels = ZalnenexCommonPanel.getCommonPanels();
			// Automatic upgrade restores each panel's flag from its ORIGINAL_AUTO_UPGRADE_ copy,
			// so only the panels marked in the properties read earlier are skipped.
			for (int i = 0; i < panels.length; i++) {
				String origAUVarValue = consoleProxy.substitute("$ORIGINAL_AUTO_UPGRADE_" + panels[i].getName()
						+ "$");

				IAVariableStore.setVariable(consoleProxy, "AUTO_UPGRADE_"
						+ panels[i].getName(), origAUVarValue, false);
			}
		}
	}
}
