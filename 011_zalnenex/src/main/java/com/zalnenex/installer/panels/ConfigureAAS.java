package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureAASCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConfigureAAS extends GridBagCustomCodePanel {

	/** the prompt text for this panel with placeholders for variable substitution */
	public String getPromptText() {
		// Placeholders are filled from installer variables each time the prompt is read.
		return customCodePanelProxy.substitute(getResource("ConfigureAAS.Prompt"));
	}

	/** UI labels for the telnet port, log name, message level and smtp server */
	private JLabel labelTelnetPort, labelLogName, labelMessageLevel, labelSMTPServer;
	
	/** UI components for entering telnet port, log filename, and smtp server */
	private JTextField textTelnetPort, textLogName, textSMTPServer;

	/** UI component for selecting message level */
	private Choice choiceMessageLevel;

	/**
	 * Create GUI (Swing) objects.
	 */
	protected void CreateGUI() 
	{
		// A failure here is only logged and leaves fields null, so panelDisplayed would then
		// throw.
		try
		{
			//create labels for the textfields
			labelTelnetPort = new JLabel(getResource("ConfigureAAS.TelnetPort"));
			labelLogName = new JLabel(getResource("ConfigureAAS.ServerLogName"));
			labelMessageLevel = new JLabel(getResource("ConfigureAAS.ConsoleMessageLevel"));
			labelSMTPServer = new JLabel(getResource("ConfigureAAS.SMTPServer"));
			//create three simple text fields
			textTelnetPort = new JTextField();
			textLogName = new JTextField();
			textSMTPServer = new JTextField();
			//create a choice for log level selection
			choiceMessageLevel = new Choice();
			//add the preset selections
			for (int i=0; i<ConfigureAASCommon.LEVELS.length; i++)
			{
				choiceMessageLevel.add(ConfigureAASCommon.LEVELS[i]);
			}
		}
		catch(Exception e)
		{
			getLog().printStackTrace(e);
		}
	}
	
	/**
	 * Layout GUI (Swing) objects.
	 */
	protected void LayoutGUI() 
	{
		//right insets so that components don't stretch too far
		Insets right = new Insets(0,5,0,150);
		try
		{
			//create a panel for laying out the text fields contained in the UI
			//all the components should be anchored to the top left
			GridBagPanel panelComponents = new GridBagPanel();
			// Labels get weight y 0 and fields weight y 1, so extra vertical space goes to the
			// field rows.
			panelComponents.add(labelTelnetPort, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST, 1, 0);
			panelComponents.add(textTelnetPort, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, right, GridBagConstraints.NORTHWEST, 1, 1);
			panelComponents.add(labelLogName, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST, 1, 0);
			panelComponents.add(textLogName, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, right, GridBagConstraints.NORTHWEST, 1, 1);
			panelComponents.add(labelMessageLevel, 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST, 1, 0);
			panelComponents.add(choiceMessageLevel, 0, 5, 1, 1, GridBagConstraints.HORIZONTAL, right, GridBagConstraints.NORTHWEST, 1, 1);
			panelComponents.add(labelSMTPServer, 0, 6, 1, 1, GridBagConstraints.HORIZONTAL, null, GridBagConstraints.NORTHWEST, 1, 0);
			panelComponents.add(textSMTPServer, 0, 7, 1, 1, GridBagConstraints.HORIZONTAL, right, GridBagConstraints.NORTHWEST, 1, 1);
			//add these components to the main panel
			add(panelComponents, 0, 1, 1, 1, GridBagConstraints.BOTH, null, GridBagConstraints.NORTHWEST, 1, 1);
		}
		catch (Exception e)
		{
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Add listeners to GUI (Swing) objects to add any functionality.
	 */
	protected void AddListeners() 
	{
		//we're not interested in any listeners on these UI components
	}

	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed() 
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));
		
		//read the Installer variables for the default values at the beginning of this panel
		//*if coming from a preivous panel they'll be the new values not the originals*
		String defaultTelnetPort = customCodePanelProxy.substitute("$TELNET_CONSOLE_PORT$");
		textTelnetPort.setText(defaultTelnetPort);
		String defaultLogFileName = customCodePanelProxy.substitute("$SERVER_LOG_FILENAME$");
		textLogName.setText(defaultLogFileName);
		String defaultMessageLevel = customCodePanelProxy.substitute("$DEFAULT_MESSAGE_LEVEL$");
		// If the stored level is not in ConfigureAASCommon.LEVELS, Choice.select leaves the
		// current selection unchanged.
		choiceMessageLevel.select(defaultMessageLevel);
		String smtpServer = customCodePanelProxy.substitute("$SMTP_SERVER$");
		textSMTPServer.setText(smtpServer);
	}

	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious() 
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
		//set the Installer variables with any modifications the user made to the values of telnet port, 
		//server log, message level and smtp server
		IAVariableStore.setVariable (customCodePanelProxy, "$TELNET_CONSOLE_PORT$", textTelnetPort.getText());
		// Values are saved without validation when going back, so invalid input is kept until the
		// user continues.
		IAVariableStore.setVariable (customCodePanelProxy, "$SERVER_LOG_FILENAME$", textLogName.getText());
		IAVariableStore.setVariable (customCodePanelProxy, "$DEFAULT_MESSAGE_LEVEL$", choiceMessageLevel.getSelectedItem());
		IAVariableStore.setVariable (customCodePanelProxy, "$SMTP_SERVER$", textSMTPServer.getText());
		return true;
	}

	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue() 
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));
		//set a busy cursor
		waitCursor();
		try{
			//get the settings put in the panel
			String telnetPort = textTelnetPort.getText();
			String logName = textLogName.getText();
			String messageLevel = choiceMessageLevel.getSelectedItem();
			String smtpServer = textSMTPServer.getText();
			
			//set the Installer variables with the settings put in the panel
			IAVariableStore.setVariable (customCodePanelProxy, "$SMTP_SERVER$", smtpServer);
			IAVariableStore.setVariable (customCodePanelProxy, "$TELNET_CONSOLE_PORT$", telnetPort);
			IAVariableStore.setVariable (customCodePanelProxy, "$SERVER_LOG_FILENAME$", logName);
			IAVariableStore.setVariable (customCodePanelProxy, "$DEFAULT_MESSAGE_LEVEL$", messageLevel);

			//make sure that the panel validation passes
			try {
				ConfigureAASCommon.getInstance().validate(customCodePanelProxy);
				return true;
			} catch (PanelException e) {
				displayErrorMessage(e.getTitle(), e.getMessage());
				return false;
			}
		}
		finally{
			//set the cursor back to default on exiting the panel
			defaultCursor();
		}
	}

	/**
	 * Return the title for this panel.
	 */
	public String getTitle() 
	{
		return customCodePanelProxy.substitute(getResource("ConfigureAAS.Title"));
	}
}
