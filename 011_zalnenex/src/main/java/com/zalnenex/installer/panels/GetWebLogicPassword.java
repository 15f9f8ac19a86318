package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureWebLogicPasswordCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * WebLogic Admin password panel
 *
 */
public class GetWebLogicPassword extends GridBagCustomCodePanel
{
	/**
	 * GUI components
	 */
	private JLabel labelPassword;
	private JLabel labelAdminUser;

	private JTextField textAdminUser;
	private JPasswordField textPassword;

	/**
	 * Create the GUI elements of the panel.
	 */
	protected void CreateGUI()
	{
		try
		{
			labelAdminUser = new JLabel(getResource("ConfigureWebLogic.AdminUser"));
			textAdminUser = new JTextField();
			textAdminUser.setEnabled(true);

			labelPassword = new JLabel(getResource("ConfigureWebLogic.Password"));

			textPassword = new JPasswordField();
			textPassword.setEnabled(true);
		}
		catch (Exception e)
		{
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Layout the GUI elements.
	 */
	protected void LayoutGUI()
	{
		try
		{
			GridBagPanel panel = new GridBagPanel();

			panel.add(labelAdminUser, 0, 0, 2, 1, 2, null, 18, 1, 0);
			panel.add(textAdminUser, 0, 1, 2, 1, 2, null, 18, 1, 1);

			panel.add(labelPassword, 0, 2, 2, 1, 2, null, 18, 1, 0);
			panel.add(textPassword, 0, 3, 2, 1, 2, null, 18, 1, 1);

			add(panel, 0, 0, 1, 1, 1, new Insets(5, 5, 5, 5), 18, 1, 2);
		}
		catch (Exception ex)
		{
			getLog().printStackTrace(ex);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#AddListeners()
	 */
	protected void AddListeners()
	{
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed()
	{
		// Log that we are loading the panel
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		// Prefilled from stored variables so going back and forth through the wizard keeps what
		// was entered before.
		String user = customCodePanelProxy.substitute("$WEBLOGIC_ADMINUSER$");
		String pw = customCodePanelProxy.substitute("$WEBLOGIC_PASSWORD$");

		textAdminUser.setText(user);
		textPassword.setText(pw);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious()
	{
		// Log that we clicked "Previous"
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
		return true;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue()
	{
		// Log that we clicked "Next"
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		String user = textAdminUser.getText();
		// The password field returns a char array; it is turned into a String because the variable
		// store holds strings.
		String pw = new String(textPassword.getPassword());

		// Set variables
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_ADMINUSER$", user);
		// Both values are stored before validation, so the validator reads them from the variable
		// store and they are kept even when validation fails.
		IAVariableStore.setVariable(customCodePanelProxy, "$WEBLOGIC_PASSWORD$", pw);

		try
		{
			// A PanelException keeps the user on this panel and shows its title and message;
			// returning false blocks Next.
			ConfigureWebLogicPasswordCommon.getInstance().validate(customCodePanelProxy);
		}
		catch (PanelException ex)
		{
			displayErrorMessage(ex.getTitle(), ex.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * Returns the localized title of this panel
	 *
	 * @return the title of the panel.
	 */
	public String getTitle()
	{
		return getResource("ConfigureWebLogicPassword.Title");
	}

	/**
	 * Returns the prompt text of this panel.  Returns null because this panel has no prompt.
	 *
	 * @return the prompt of the panel.
	 */
	public String getPromptText()
	{
		// Null means no prompt text is shown above the fields.
		return null;
	}
}
