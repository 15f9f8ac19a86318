/*
 * Shows a read-only summary of the earlier installation's properties and lets the user pick one of
 * two upgrade modes with a pair of radio buttons, then records the choice as installer variables
 * when Next is pressed. CreateGUI builds the text area, scroll pane and buttons that LayoutGUI
 * places and the other methods read, so it has to run first. panelDisplayed fills the summary from
 * $OLD_PROP_SUMMARY$ each time the panel appears. okToContinue writes $AUTO_UPGRADE$ plus one
 * AUTO_UPGRADE_ flag for each common panel returned by ZalnenexCommonPanel.getCommonPanels().
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * AUTO-UPGRADE panel.
 */
public class ConfirmUpgrade extends GridBagCustomCodePanel
{
	private JTextArea summaryText;

	private JScrollPane summaryPane;

	private JRadioButton upgradeYes;

	private JRadioButton upgradeAuto;

	public String getPromptText()
	{
		return customCodePanelProxy.substitute(getResource("ConfirmUpgrade.Prompt"));
	}

	/**
	 * Create the GUI elements of the panel.
	 */
	protected void CreateGUI()
	{
		try
		{
			summaryText = new JTextArea();
			summaryText.setEditable(false);
			summaryText.setLineWrap(true);
			summaryText.setWrapStyleWord(true);
			summaryPane = new JScrollPane(summaryText);
			summaryPane.setBackground(Color.WHITE);
			summaryPane.setViewportBorder(new EmptyBorder(5, 5, 5, 5));

			// Both buttons share one ButtonGroup, so selecting one deselects the other;
			// upgradeAuto is created selected, so if the user changes nothing okToContinue takes
			// the automatic branch.
			ButtonGroup prop = new ButtonGroup();
			upgradeYes = new JRadioButton(customCodePanelProxy.substitute(getResource("ConfirmUpgrade.UpgradeYes")), false);
			upgradeYes.setBackground(Color.WHITE);
			upgradeAuto = new JRadioButton(customCodePanelProxy.substitute(getResource("ConfirmUpgrade.UpgradeAuto")), true);
			upgradeAuto.setBackground(Color.WHITE);
			prop.add(upgradeYes);
			prop.add(upgradeAuto);
		}
		catch (Exception ex)
		{
			// Failures here go to standard error, whereas LayoutGUI reports through getLog().
			ex.printStackTrace();
		}
	}

	/**
	 * Layout the GUI elements of the panel.
	 */
	protected void LayoutGUI()
	{
		try
		{
			GridBagPanel buttons = new GridBagPanel();
			buttons.add(upgradeYes, 0, 0, 1, 1, 1, null, 17, 0, 0);
			buttons.add(upgradeAuto, 1, 0, 1, 1, 1, new Insets(0, 15, 0, 0), 17, 0, 0);

			add(summaryPane, 0, 1, 1, 3, 1, null, 18, 1
				, 10);
			add(buttons, 0, 4, 1, 1, 2, null, 18, 1, 0);

			validate();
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
	 * 
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed()
	{
		// Log that we are loading the panel
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		// The variable is read again on every display, so the summary reflects the store's current
		// value; trim drops leading and trailing blank lines and spaces.
		summaryText.setText(customCodePanelProxy.substitute("$OLD_PROP_SUMMARY$").trim());
		// Collapsing the selection to position 0 moves the caret to the start, so the scroll pane
		// shows the top of the summary.
		summaryText.setSelectionStart(0);
		summaryText.setSelectionEnd(0);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious()
	{
		// Log that we clicked "Previous"
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue()
	{
		// Log that we clicked "Next"
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		// $AUTO_UPGRADE$ is reset to false before branching, so only the automatic branch leaves
		// it true.
		IAVariableStore.setVariable(customCodePanelProxy, "$AUTO_UPGRADE$", "false", false);
		if (upgradeYes.isSelected())
		{
			getLog().println("AutoUpgrade: false");
			ZalnenexCommonPanel[] pnls = ZalnenexCommonPanel.getCommonPanels();
			// Choosing the explicit option forces the flag of every common panel to false.
			for (int ii = 0; ii < pnls.length; ii++)
				IAVariableStore.setVariable(customCodePanelProxy, "AUTO_UPGRADE_" + pnls[ii].getName(), "false", false);
		}
		else
		{
			getLog().println("AutoUpgrade: true");
			IAVariableStore.setVariable(customCodePanelProxy, "$AUTO_UPGRADE$", "true", false);
			ZalnenexCommonPanel[] pnls = ZalnenexCommonPanel.getCommonPanels();
			for (int ii = 0; ii < pnls.length; ii++)
			{
				String name = pnls[ii].getName();
				// In automatic mode each panel's flag is restored from its original value; for
				// example, a panel named X gets AUTO_UPGRADE_X set to whatever
				// $ORIGINAL_AUTO_UPGRADE_X$ substitutes to.
				String origPnlFlag = customCodePanelProxy.substitute("$ORIGINAL_AUTO_UPGRADE_" + name + "$");
				IAVariableStore.setVariable(customCodePanelProxy, "AUTO_UPGRADE_" + name, origPnlFlag, false);
			}
		}
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getTitle()
	 */
	public String getTitle()
	{
		return getResource("ConfirmUpgrade.Title");
	}
}
