/*
 * Collects the web server choice and optional admin account details, then writes them to installer
 * variables for later panels. The three radio buttons choose the $WEB_SERVER$ value, and the
 * admin-user checkbox with its name and password fields is checked and enabled only while the
 * third button is selected. panelDisplayed restores the buttons from $WEB_SERVER$, and
 * setVariables writes the buttons, checkbox and fields back to the store on both Previous and
 * Next. On Next the panel also sets $REQUEST_PORT$ on Windows for the second choice and asks for
 * the password a second time. It then validates through ChooseWebServerCommon and stays on the
 * panel if validation fails. CreateGUI must run before AddListeners and panelDisplayed, because
 * both use the fields it creates.
 */
package com.zalnenex.installer.panels.StandAlone;

import com.zalnenex.installer.common.StandAlone.ChooseWebServerCommon;
import com.zalnenex.installer.common.StandAlone.ConfigureApacheCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.OSUtil;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Installer panel to choose whether to use the BloxServer internal web server or an existing external one
 *
 *
 */
public class ChooseWebServer extends GridBagCustomCodePanel 
{

	/**
	 * The three buttons share one ButtonGroup built in CreateGUI, so selecting one clears the
	 * others.
	 */
	private JRadioButton radioStandAlone;
	private JRadioButton radioApache;
	private JRadioButton radioIIS;

	/**
	 * Checked and enabled only while the third radio button is selected, and its checked state
	 * drives whether the name and password controls are enabled.
	 */
	private JCheckBox addUser;

	private JLabel textUserName;
	private JLabel textPassword;

	private JTextField textboxUser;
	private JPasswordField textboxPassword;


	/**
	 * {@inheritDoc}
	 */
	public String getPromptText() 
	{
		return customCodePanelProxy.substitute(getResource("GUI.StandAlone.ChooseWebServer.Prompt"));
	}



	/**
	  * Creates the Graphical User Interface for the panel.  Adds panel specific resources.
	  * {@inheritDoc}
	  */
	protected void CreateGUI()
	{
		try 
		{
			getTitle();
			ButtonGroup buttons = new ButtonGroup();

			// The first button starts selected, which matches the NONE value written to
			// $WEB_SERVER$ at the end of CreateGUI.
			radioStandAlone = new JRadioButton(getResource("StandAlone.ChooseWebServer.StandAlone"), true);
			radioStandAlone.setBackground(Color.WHITE);

			radioApache = new JRadioButton(getResource("StandAlone.ChooseWebServer.ExistingApache"), false);
			radioApache.setBackground(Color.WHITE);

			radioIIS = new JRadioButton(getResource("StandAlone.ChooseWebServer.ExistingIIS"), false);
			radioIIS.setBackground(Color.WHITE);

			buttons.add(radioStandAlone);
			buttons.add(radioApache);
			buttons.add(radioIIS);

			addUser = new JCheckBox(customCodePanelProxy.substitute(getResource("StandAlone.ChooseWebServer.AddUser")), false);
			addUser.setBackground(Color.WHITE);

			textUserName = new JLabel(getResource("StandAlone.ChooseWebServer.UserName"));
			textPassword = new JLabel(getResource("StandAlone.ChooseWebServer.Password"));

			textboxUser = new JTextField(10);
			textboxPassword = new JPasswordField(10);

			// Seeds $WEB_SERVER$ before the user makes any choice, so the store holds the same
			// value the default button stands for.
			IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER$", ChooseWebServerCommon.NONE);
		}

		catch (Exception e)
		{
			getLog().printStackTrace(e);
		}
	}


	/**
	  * Method that performs the layout for the panel.
	  * {@inheritDoc}
	  */
	protected void LayoutGUI()
	{
		try 
		{
			GridBagPanel leftPanel = new GridBagPanel();
			GridBagPanel textPanel = new GridBagPanel();


			leftPanel.add(radioStandAlone, 0,0,1,1,2, null, 18, 1, 1);
			leftPanel.add(radioApache, 0,1,1,1,2, null, 18, 1, 1);
			leftPanel.add(radioIIS, 0,2,1,1,2, null, 18, 1, 1);

			textPanel.add(addUser, 0,0,2,1,2, null, 18, 1, 0);

			textPanel.add(textUserName, 0,1,1,1,13, new Insets(0,0,0,10), 12, 1, 0);
			textPanel.add(textboxUser, 1,1,1,1,2, null, 18, 2, 0);

			textPanel.add(textPassword, 0,2,1,1,13, new Insets(0,0,0,10), 12, 1, 0);
			textPanel.add(textboxPassword, 1,2,1,1,2, null, 18, 2, 0);




			add(leftPanel, 0, 0,1, 1,2, new Insets(15,0, 15, 0), 18, 1, 2);
			add(textPanel, 0, 1,1, 1,10, null, 18, 1, 2);

		}

		catch (Exception e)
		{
			getLog().printStackTrace(e);
		}
	}


	/**
	  * Adds the listeners for the panel
	  * {@inheritDoc}
	  */
	protected void AddListeners()
	{
		// Selecting the first or second button unchecks and disables the checkbox, which also
		// disables all four user controls through the one-argument overload.
		radioStandAlone.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setAddUserDisplaySettings(false, false);
				}
			}
		});

		radioApache.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setAddUserDisplaySettings(false, false);
				}
			}
		});


		// Selecting the third button both checks and enables the checkbox, so the user fields
		// become editable at once.
		radioIIS.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					setAddUserDisplaySettings(true, true);
				}
			}
		});		

		addUser.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e) 
			{
				// Only the label and field enablement follows the checkbox here; the checkbox's
				// own enabled state is left as the radio listeners set it.
				setAddUserDisplaySettings(e.getStateChange() == ItemEvent.SELECTED);
			}
		});	
	}


	/** Display the panel for the first time and initialize variables 
	 *  {@inheritDoc}
	 */
	public void panelDisplayed()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		String web_server = customCodePanelProxy.substitute("$WEB_SERVER$").trim();
		getLog().println("web_server is " + web_server);
		// Matching is by substring, so any stored value containing "Apache" restores the second
		// button. The third button is restored only on Windows, so on Linux a stored "Microsoft
		// IIS" leaves both flags false and reselects the first button.
		boolean isApache = (web_server.indexOf("Apache") != -1);
		boolean isIIS = (OSUtil.isWindows() && web_server.indexOf("Microsoft IIS") != -1);
		
		radioStandAlone.setSelected(!isApache && !isIIS);
		radioApache.setSelected(isApache);
		// Off Windows the third button stays disabled, so setVariables can never write the third
		// value there.
		radioIIS.setEnabled(OSUtil.isWindows());
		radioIIS.setSelected(isIIS);
		// The checkbox is checked and enabled only when the third choice was restored, matching
		// what its radio listener would do.
		setAddUserDisplaySettings(isIIS, isIIS);
	}



	/** 
	 * {@inheritDoc}
	 */
	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
		// Saves the current choices without validation, so going back never blocks.
		setVariables();
		return true;
	}


	/** 
	 * {@inheritDoc}
	 */
	public boolean okToContinue() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));
		
		// Must run before $WEB_SERVER$ is read back below and before validate, because both read
		// the store rather than the widgets.
		setVariables();
		
		String web_server = customCodePanelProxy.substitute("$WEB_SERVER$").trim();

		// setVariables wrote exactly "Apache" for the second button, so startsWith matches it. The
		// port is looked up only on Windows and only for that choice.
		if (isWindows() && web_server.startsWith("Apache"))
		{
			String requestPort = ConfigureApacheCommon.getApachePort(customCodePanelProxy);
			IAVariableStore.setVariable(customCodePanelProxy, "$REQUEST_PORT$", requestPort);
		}

		if (addUser.isSelected())
		{
			// The confirmation is requested only when the checkbox is selected. A null result, as
			// from a cancelled dialog, is stored as an empty string, so
			// $CREATE_ADMIN_PASSWORD_AGAIN$ is never left as null.
			String password2 = getUserInputTextDlg(
					getResource("StandAlone.ChooseWebServer.Title.ConfirmPassword"),
					getResource("StandAlone.ChooseWebServer.Title.ConfirmPassword.Prompt"),
					true);

			if (password2 == null)
				password2 = "";

			IAVariableStore.setVariable(customCodePanelProxy, "$CREATE_ADMIN_PASSWORD_AGAIN$", password2);
		}

		try 
		{
			ChooseWebServerCommon.getInstance().validate(customCodePanelProxy);
		}
		catch (PanelException pe) 
		{
			// A failed validation shows the exception's title and message and returns false,
			// keeping the user on this panel.
			displayErrorMessage(pe.getTitle(), pe.getMessage());
			return false;
		}

		return true;
	}


	/** 
	 * {@inheritDoc}
	 */
	public String getTitle() 
	{
		return getResource("StandAlone.ChooseWebServer.Title");
	}



	/**
	 * Maps the selected button to the $WEB_SERVER$ value; if no button were selected, the previous
	 * value would stay in place. The three admin variables are written every time, even when the
	 * checkbox is off, so the text of disabled fields is still stored and the flag is stored as
	 * "true" or "false".
	 */
	private void setVariables() 
	{
		if (radioStandAlone.isSelected())
		{
			IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER$", ChooseWebServerCommon.NONE);
		}
		else if (radioApache.isSelected())
		{
			IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER$", "Apache");
		}
		else if (radioIIS.isSelected()) //Windows only!
		{
			IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER$", "Microsoft IIS");
		}

		IAVariableStore.setVariable(customCodePanelProxy, "$CREATE_ADMIN_USER$", String.valueOf(addUser.isSelected()));
		IAVariableStore.setVariable(customCodePanelProxy, "$CREATE_ADMIN_USER_NAME$", textboxUser.getText());
		IAVariableStore.setVariable(customCodePanelProxy, "$CREATE_ADMIN_PASSWORD$", new String(textboxPassword.getPassword()));					
	}

	/**
	 * The enabled flag applies only to the checkbox itself. Calling setSelected with a changed
	 * value fires the checkbox listener, which repeats the one-argument call with the same value
	 * and then stops because the state no longer changes.
	 */
	private void setAddUserDisplaySettings(boolean selected, boolean enabled) 
	{
		setAddUserDisplaySettings(selected);
		addUser.setEnabled(enabled);
	}

	/**
	 * One flag drives the checkbox and all four user controls together, so they are never partly
	 * enabled.
	 */
	private void setAddUserDisplaySettings(boolean selected) 
	{
		addUser.setSelected(selected);
		textUserName.setEnabled(selected);
		textPassword.setEnabled(selected);
		textboxUser.setEnabled(selected);
		textboxPassword.setEnabled(selected);
	}

}
