/*
 * Collects a web server root directory into $WEB_SERVER_HOME$. When displayed, the field is filled
 * from that variable, or from $SYSTEM_DRIVE_ROOT$ if the variable is blank. The browse button
 * opens a directory-only chooser and copies the chosen absolute path into the field. Next trims
 * and stores the path, then validates through ConfigureApacheCommon and stays on the panel if
 * validation fails; Previous stores the path without validating.
 */
package com.zalnenex.installer.panels.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureApacheCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel to get the Apache root directory
 *
 *
 */
public class ConfigureApache extends GridBagCustomCodePanel implements ActionListener
{
	private JLabel labelInstallDir;
	private JTextField textInstallDir;
	private JButton browseButton;

	/**
	 * {@inheritDoc}
	 */
	public String getPromptText()
	{
		return customCodePanelProxy.substitute(getResource("StandAlone.ConfigureApache.Prompt"));
	}

	/**
	  * Creates the Graphical User Interface for the panel.  Adds panel specific resources.
	  * {@inheritDoc}
	  */
	protected void CreateGUI()
	{
		labelInstallDir = new JLabel(getResource("StandAlone.ConfigureApache.RootDir"));
		textInstallDir = new JTextField();
		// The panel registers itself as this button's listener in AddListeners, and
		// actionPerformed filters events by source.
		browseButton = new JButton(getResource("StandAlone.ConfigureApache.Browse"));
	}


	/**
	  * Method that performs the layout for the panel.
	  * {@inheritDoc}
	  */
	protected void LayoutGUI()
	{
		GridBagPanel mainPanel = new GridBagPanel();
		mainPanel.add(labelInstallDir, 0, 0, 2, 1, 2, null, 18, 1, 0);
		mainPanel.add(textInstallDir, 0, 1, 1, 1, 2, null, 18, 1, 2);
		mainPanel.add(browseButton, 1, 1, 1, 1, 0, new Insets(0,5,0,0), 12, 0, 2);

		add(mainPanel, 0, 1, 1, 1, 1, new Insets(5,5,5,5), 18, 1, 2);
	}



	/**
	  * Adds the listeners for the panel
	  * {@inheritDoc}
	  */
	protected void AddListeners()
	{
		browseButton.addActionListener(this);
	}


	/** Display the panel for the first time and initialize variables
	 *  {@inheritDoc}
	 */
	public void panelDisplayed()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		String webServerHome = customCodePanelProxy.substitute("$WEB_SERVER_HOME$");

		// no web server home set yet, fall back to the system drive root
		if (webServerHome == null || webServerHome.trim().equals(""))
		{
			// Whitespace-only values also fall back, because the check above trims before
			// comparing.
			webServerHome = customCodePanelProxy.substitute("$SYSTEM_DRIVE_ROOT$");
		}

		textInstallDir.setText(webServerHome);
	}



	/**
	 * {@inheritDoc}
	 */
	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));

		// Going back stores the trimmed path without validation, so a bad path is kept for the
		// next visit.
		IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER_HOME$", textInstallDir.getText().trim());
		return true;
	}



	/**
	 * {@inheritDoc}
	 */
	public boolean okToContinue()
	{
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		// Trimming keeps stray spaces around a typed or pasted path out of the stored value that
		// validation reads.
		String webServerHome = textInstallDir.getText().trim();
		IAVariableStore.setVariable(customCodePanelProxy, "$WEB_SERVER_HOME$", webServerHome);
		
		try
		{
			ConfigureApacheCommon.getInstance().validate(customCodePanelProxy);
		}
		catch (PanelException pe)
		{
			// The exception's title and message go straight to the dialog, and returning false
			// keeps the user here to correct the path.
			displayErrorMessage(pe.getTitle(), pe.getMessage());
			return false;
		}

		return true;
	}


	/** {@inheritDoc}
	 */
	public String getTitle()
	{
		return customCodePanelProxy.substitute(getResource("StandAlone.ConfigureApache.Title"));
	}





	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browseButton)
		{
			// A new chooser is created on each click, so it opens in its default directory rather
			// than at the path already in the field.
			JFileChooser fChooser = new JFileChooser();
			fChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fChooser.setDialogTitle(getResource("StandAlone.ConfigureApache.Browse.Title"));
			int returnVal = fChooser.showOpenDialog(this);
			// Cancelling or closing the dialog leaves the field unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION)
			{
				String filename = fChooser.getSelectedFile().getAbsolutePath();
				textInstallDir.setText(filename);
			}
		}
	}

}
