package com.zalnenex.installer.panels;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;

/**
 * InstallComplete panel - The last panel displayed when installation is complete.
 */
public class InstallComplete extends GridBagCustomCodePanel
{
	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getPromptText()
	 */
	public String getPromptText()
	{
		// Both prompt and title come from installer variables, not this panel's resource bundle,
		// so the wording can be set per install outcome.
		return customCodePanelProxy.substitute("$INSTALL_COMPLETE$");
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#CreateGUI()
	 */
	protected void CreateGUI()
	{
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#LayoutGUI()
	 */
	protected void LayoutGUI()
	{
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
		// Only logs the Next press; this panel stores no variables.
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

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
		return customCodePanelProxy.substitute("$INSTALL_COMPLETE_TITLE$");
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed()
	{
	}
}
