/*
 * Final panel that shows the install-complete prompt and title from installer variables and offers
 * a checkbox, checked by default, to reboot Windows. CreateGUI must run before LayoutGUI and
 * okToContinue, because both use the checkbox it creates. On Next, okToContinue turns the checkbox
 * state into the string "true" or "false" in $REBOOT_WINDOWS$ and always lets the wizard proceed.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * InstallCompleteReboot panel - The last panel displayed when installation is complete,
 * offering to reboot Windows.
 */
public class InstallCompleteReboot extends GridBagCustomCodePanel
{
	private String title = null;

	private JCheckBox reboot = null;

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getPromptText()
	 */
	public String getPromptText()
	{
		return customCodePanelProxy.substitute("$INSTALL_COMPLETE$");
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#CreateGUI()
	 */
	protected void CreateGUI()
	{
		reboot = new JCheckBox("Reboot Windows", true);
		reboot.setBackground(Color.WHITE);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#LayoutGUI()
	 */
	protected void LayoutGUI()
	{
		try
		{
			GridBagPanel panel = new GridBagPanel();

			panel.add(reboot, 0, 0, 2, 1, 2, null, 18, 1, 0);

			add(panel, 0, 1, 1, 1, 1, new Insets(5, 5, 5, 5), 18, 1, 2);
		}
		catch (Exception ex)
		{
			getLog().printStackTrace(ex);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#AddListeners()
	 */
	protected void AddListeners()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue()
	{
		// Both branches write the variable, so a value stored on an earlier pass is always
		// overwritten.
		if (reboot.isSelected())
			IAVariableStore.setVariable(customCodePanelProxy, "$REBOOT_WINDOWS$", "true");
		else
			IAVariableStore.setVariable(customCodePanelProxy, "$REBOOT_WINDOWS$", "false");

		// Move to next panel
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getTitle()
	 */
	public String getTitle()
	{
		// The title is substituted again on every call, so the field holds the most recent result
		// rather than a cached one.
		title = customCodePanelProxy.substitute("$INSTALL_COMPLETE_TITLE$");
		return title;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed()
	{
	}
}
