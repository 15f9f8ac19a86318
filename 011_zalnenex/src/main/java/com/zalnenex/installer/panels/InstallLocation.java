/*
 * Collects an instance name and an installation directory, validates them and detects an earlier
 * installation before the wizard moves on, passing all state through installer variables read and
 * written via customCodePanelProxy. LayoutGUI seeds $AAS_HOME$ from $USER_INSTALL_DIR$.
 * panelDisplayed then fills the fields from $AAS_HOME$ and $AAS_INSTANCE_NAME$ and clears the
 * previous-install flags. okToContinue writes the fields back and then runs validation, detection
 * and the patch check in that order. For the DWE installer type, readMetaDb also loads repository
 * settings from the $METADB_FILE$ file and presets the clustering and conversion-utility
 * variables; the Browse button, wired in AddListeners, only edits the directory field.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.exception.InvalidPatchInstallationException;
import com.zalnenex.installer.exception.InvalidVersionUpgradeException;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.CryptUtils;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Select location panel.
 */
public class InstallLocation extends GridBagCustomCodePanel implements ActionListener
{
	/**
	 * Filled lazily by getTitle and kept afterwards.
	 */
	private String title;

	/**
	 * GUI components
	 */
	private JLabel labelInstanceName;

	private JLabel labelInstallDir;

	private JTextField textInstanceName;

	private JTextField textInstallDir;

	private JButton browseButton;

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getPromptText()
	 */
	public String getPromptText()
	{
		return customCodePanelProxy.substitute(getResource("InstallLocation.Prompt"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#CreateGUI()
	 */
	protected void CreateGUI()
	{
		// These components must exist before LayoutGUI and AddListeners run, since both
		// dereference them.
		labelInstanceName = new JLabel(getResource("InstallLocation.InstanceName"));
		textInstanceName = new JTextField();
		labelInstallDir = new JLabel(getResource("InstallLocation.InstallDir"));
		textInstallDir = new JTextField();
		browseButton = new JButton(getResource("InstallLocation.Browse"));
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#LayoutGUI()
	 */
	protected void LayoutGUI()
	{
		GridBagPanel panel = new GridBagPanel();

		panel.add(labelInstanceName, 0, 0, 2, 1, 2, null, 18, 1, 0);
		panel.add(textInstanceName, 0, 1, 2, 1, 2, null, 18, 1, 1);
		panel.add(labelInstallDir, 0, 2, 2, 1, 2, null, 18, 1, 0);
		panel.add(textInstallDir, 0, 3, 1, 1, 2, null, 18, 1, 2);
		panel.add(browseButton, 1, 3, 1, 1, 0, new Insets(0, 5, 0, 0), 12,
			0, 2);

		// Besides placing the panel, LayoutGUI copies $USER_INSTALL_DIR$ into $AAS_HOME$ just
		// below; panelDisplayed reads $AAS_HOME$ to fill the directory field, so that directory
		// appears there on first display.
		add(panel, 0, 1, 1, 1, 1, new Insets(5, 5, 5, 5), 18, 1, 2);

		// copy user install dir to aas home
		IAVariableStore.setVariable(customCodePanelProxy, "$AAS_HOME$", customCodePanelProxy.substitute("$USER_INSTALL_DIR$"));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnenex.installer.internal.panels.GridBagCustomCodePanel#AddListeners()
	 */
	protected void AddListeners()
	{
		// Add listeners for "Browse..." button
		browseButton.addActionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed()
	{
		// Log that we are loading the panel
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		// Fill in the fields from the stored variables
		textInstallDir.setText(customCodePanelProxy.substitute("$AAS_HOME$").trim());
		textInstanceName.setText(customCodePanelProxy.substitute("$AAS_INSTANCE_NAME$").trim());
		// Detection state from an earlier visit is cleared on each display, so the flags that
		// okToContinue reads after detection start as not found and empty.
		IAVariableStore.setVariable(customCodePanelProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
		IAVariableStore.setVariable(customCodePanelProxy, "$FOUND_INSTANCE_NAME$", "");
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious()
	{
		// Log that we clicked "Previous"
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));

		// Store the entered values
		IAVariableStore.setVariable(customCodePanelProxy, "$AAS_HOME$", textInstallDir.getText().trim());
		// Going back saves the trimmed fields without validation and without fixAASHome, keeping
		// $AAS_HOME$ and $USER_INSTALL_DIR$ equal.
		IAVariableStore.setVariable(customCodePanelProxy, "$USER_INSTALL_DIR$", textInstallDir.getText().trim());
		IAVariableStore.setVariable(customCodePanelProxy, "$AAS_INSTANCE_NAME$", textInstanceName.getText().trim());

		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue()
	{
		// Log that we clicked "Next"
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		// Unlike in okToGoPrevious, the instance name is taken here without trimming.
		String instanceName = textInstanceName.getText();
		String installDir = InstallLocationCommon.fixAASHome(textInstallDir.getText());

		// The variables are written before validate runs, so validation reads the new values from
		// the store, and they stay set even when validation fails and the panel is kept.
		IAVariableStore.setVariable(customCodePanelProxy, "$AAS_HOME$", installDir);
		IAVariableStore.setVariable(customCodePanelProxy, "$USER_INSTALL_DIR$", installDir);
		IAVariableStore.setVariable(customCodePanelProxy, "$AAS_INSTANCE_NAME$", instanceName);

		try
		{
			InstallLocationCommon.getInstance().validate(customCodePanelProxy);
		}
		catch (PanelException ex)
		{
			displayErrorMessage(ex.getTitle(), ex.getMessage());
			return false;
		}

		// auto-detect previous installation
		try
		{
			// An InvalidVersionUpgradeException keeps the user on this panel and shows its
			// localized message.
			InstallLocationCommon.detectPreviousInstallation(customCodePanelProxy, customCodePanelProxy);
		}
		catch (InvalidVersionUpgradeException ex)
		{
			displayErrorMessage(getResource("InstallLocation.InvalidVersionTitle"), ex.getLocalizedMessage());
			return false;
		}

		if (customCodePanelProxy.substitute("$FOUND_PREVIOUS_INSTALL$").equalsIgnoreCase("true"))
		{

			getLog().println("Found a previous installation at: " + installDir);

			String previnstname = customCodePanelProxy.substitute("$FOUND_INSTANCE_NAME$");
			// When the detected instance name differs from the entered one, the user is asked
			// whether to use it. No clears $FOUND_PREVIOUS_INSTALL$, so later code treats the
			// location as new; Yes replaces both the field and $AAS_INSTANCE_NAME$ with the
			// detected name. If the names are equal, no question is asked.
			if (!previnstname.equals(instanceName))
			{
				String message = customCodePanelProxy.substitute(getResource("InstallLocation.FoundPrevInstance"));
				if (!askYesNo(getResource("InstallLocation.InstanceName"), message))
					// User doesn't want to use the found instance name
					IAVariableStore.setVariable(customCodePanelProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
				else
				{
					textInstanceName.setText(previnstname);
					IAVariableStore.setVariable(customCodePanelProxy, "$AAS_INSTANCE_NAME$", previnstname);
				}
			}
		}

		// Patch checking
		try
		{
			// A failed patch check also clears $FOUND_PREVIOUS_INSTALL$ before refusing Next, so
			// no previous-install state survives a rejected upgrade.
			InstallLocationCommon.checkValidUpgrade(customCodePanelProxy);
		}
		catch (InvalidPatchInstallationException ex)
		{
			IAVariableStore.setVariable(customCodePanelProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
			displayErrorMessage(getResource("InstallLocation.InvalidPatchTitle"), ex.getLocalizedMessage());
			return false;
		}

		// DWE
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
		{
			// For DWE, the result of readMetaDb decides whether the wizard moves on.
			return readMetaDb();
		}
		else
		{
			return true;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalnenex.installer.internal.panels.CustomCodePanel#getTitle()
	 */
	public String getTitle()
	{
		// The resource is looked up once and reused on later calls.
		if (title == null)
			title = getResource("InstallLocation.Title");
		return title;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == browseButton)
		{
			// The chooser opens at the directory currently typed in the field and accepts only
			// directories. Cancelling leaves the field unchanged, and the choice reaches
			// $AAS_HOME$ only when Next or Previous is pressed.
			JFileChooser chooser = new JFileChooser(textInstallDir.getText());
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle(getResource("InstallLocation.Browse.ChooseDirectory"));

			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			{
				File selected = chooser.getSelectedFile();
				textInstallDir.setText(selected.getAbsolutePath());
			}
		}
	}

	/**
	 * Read the content of the $METADB_FILE$ file and update the Repository*
	 * variables.
	 **/
	private boolean readMetaDb()
	{
		try
		{
			File metaDbTemplate = new File(customCodePanelProxy.substitute("$METADB_FILE$"));
			FileInputStream fis = new FileInputStream(metaDbTemplate);
			InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String s = null;
			String value = null;
			// Defaults are stored first, so if the file has no URL line, the database, server,
			// port and catalog variables keep these values.
			IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_TYPE$", "Database");
			IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_DATABASE$", "DB2");
			IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_SERVER$", "DB2");
			IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PORT$", "50000");
			IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_CATALOG$", "SQWCTRL");
			while ((s = br.readLine()) != null)
			{
				// substring(5) and substring(9) drop the key plus one separator character; for
				// example, "user=abc" yields "abc". Any line starting with "user" is handled this
				// way.
				if (s.startsWith("user"))
				{
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_USER$", s.substring(5));
				}

				if (s.startsWith("password"))
				{
					// The password value is passed through CryptUtils.decryptString before it is
					// stored.
					value = CryptUtils.decryptString(s.substring(9));
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PASSWORD$", value);
				}

				if (s.startsWith("URL"))
				{
					String[] elements = s.split("[/=://]+");
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_DATABASE$", elements[2]);
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_SERVER$", elements[3]);
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PORT$", elements[4]);
					IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_CATALOG$", elements[5]);
				}
			}
			isr.close();
			br.close();
		}
		catch (FileNotFoundException e1)
		{
			// If the file is missing or unreadable, an error is shown and abortInstallation(-1) is
			// requested; execution then continues with the steps below and the method still
			// returns true.
			e1.printStackTrace();
			displayErrorMessage(getResource("Global.error.installation"), getResource("Global.error.installation.ISWv97"));
			customCodePanelProxy.abortInstallation(-1);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			displayErrorMessage(getResource("Global.error.installation"), getResource("Global.error.installation.ISWv97"));
			customCodePanelProxy.abortInstallation(-1);
		}

		// set WAS
		String was = new String("WebSphere");
		// The remaining variables are set whether or not the file was read: WebSphere as $WAS$,
		// clustering off, the copy, nothing and all conversion options, and an empty DDL file.
		IAVariableStore.setVariable(customCodePanelProxy, "$WAS$", was);

		// disable clustering
		IAVariableStore.setVariable(customCodePanelProxy, "$CLUSTER_ENABLED$", "false");

		// set the conversion utility variables
		String operation = getResource("ConversionUtility.Operation.Copy");
		String existingTables = getResource("ConversionUtility.ExistingTables.Nothing");
		String moveProps = getResource("ConversionUtility.Props.All");
		IAVariableStore.setVariable(customCodePanelProxy, "$CONVERSION_UTILITY_OPERATION$", operation);
		IAVariableStore.setVariable(customCodePanelProxy, "$CONVERSION_UTILITY_MOVE_PROPS$", moveProps);
		IAVariableStore.setVariable(customCodePanelProxy, "$CONVERSION_UTILITY_EXISTING_TABLES$", existingTables);
		IAVariableStore.setVariable(customCodePanelProxy, "$CONVERSION_UTILITY_DDL_FILE$", "");

		// now create the command line
		String cmd = customCodePanelProxy.substitute(ConfigureConversionUtilityCommon.createConversionCommandLine(customCodePanelProxy, operation,
			moveProps, existingTables, false, ""));
		// The command line is built from the same three option strings just stored and then
		// substituted, so any variables it contains are resolved before it is saved.
		IAVariableStore.setVariable(customCodePanelProxy, "$CONVERSION_UTILITY_COMMAND_LINE$", cmd);

		return true;
	}
}
