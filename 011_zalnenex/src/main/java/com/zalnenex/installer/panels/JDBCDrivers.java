/*
 * Builds the installer panel that picks a folder of external JDBC driver jars, lists the drivers
 * found there and records the result in installer variables. CreateGUI builds the components,
 * LayoutGUI places them, and AddListeners wires the checkbox, the text field and both buttons back
 * to this panel. enableJDBCDrivers fills globalVerifyText with the driver list from
 * JDBCDriversCommon, and typing, browsing or unchecking clears it again. okToContinue reads that
 * shared text, runs the search itself if nothing was verified, and passes the text to
 * JDBCDriversCommon.validate. When $INSTALLER_TYPE$ is DWE, the checkbox is hidden and external
 * drivers are always switched on.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JDBCDrivers extends GridBagCustomCodePanel
		implements ActionListener, KeyListener, ItemListener {

	private JCheckBox useExternalDriversCheckbox;
	private JTextField externalDriversDirectory;
	private JButton dirBrowseButton;
	private JLabel pressEnableButtonLabel;
	private JLabel labelEnable1;
	private JLabel labelEnable2;
	private JButton searchForDrivers;
	/**
	 * Driver list text from the last successful search; "" means nothing is verified, so
	 * okToContinue runs the search itself.
	 */
	private String globalVerifyText = "";

	public String getPromptText() {
		// DWE installs get a different intro resource; every other installer type uses the generic
		// one.
		if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			return customCodePanelProxy.substitute(getResource("JDBCDrivers.intro"));
		} else {
			return customCodePanelProxy.substitute(getResource("JDBCDrivers.intro.DB2"));
		}
	}

	protected void CreateGUI() {
		try {
			// JDBC Drivers
			useExternalDriversCheckbox =
					new JCheckBox(customCodePanelProxy.substitute(getResource("JDBCDrivers.useExternalDrivers")));
			useExternalDriversCheckbox.setBackground(Color.WHITE);
			// The reminder text also depends on the installer type, matching the intro chosen in
			// getPromptText.
			if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
				pressEnableButtonLabel =
					new JLabel(getResource("JDBCDrivers.EnableReminder"));
			else
				pressEnableButtonLabel =
					new JLabel(getResource("JDBCDrivers.EnableReminder.DB2"));
			externalDriversDirectory = new JTextField();
			dirBrowseButton =
					new JButton(getResource("JDKLocation.Browse"));
			searchForDrivers =
					new JButton(getResource("JDBCDrivers.Search"));
			// Both status labels start empty; enableJDBCDrivers fills them in green with the
			// driver list, or in red with an error.
			labelEnable1 = new JLabel("");
			labelEnable2 = new JLabel("");
		} catch (Exception e) {
			getLog().printStackTrace(e);
		}
	}

	protected void LayoutGUI() {
		try {
			GridBagPanel gbLabelJDBC = new GridBagPanel();
			GridBagPanel gbTextAndButtons = new GridBagPanel();
			GridBagPanel gbPromptCheckbox = new GridBagPanel();

			// Prompt checkbox
			gbPromptCheckbox.add(useExternalDriversCheckbox, 0, 0, 2, 1, 2,
					null, GridBagConstraints.NORTHWEST, 1, 0);

			// JDBC drivers
			gbTextAndButtons.add(pressEnableButtonLabel, 0, 0, 2, 1, 2,
					null, GridBagConstraints.NORTHWEST, 1, 0);
			// Driver text
			gbTextAndButtons.add(externalDriversDirectory, 0, 1, 1, 1, 2,
					null, GridBagConstraints.NORTHWEST, 1, 2);
			// Directory browse button
			gbTextAndButtons.add(dirBrowseButton, 1, 1, 1, 1, 2,
					new Insets(0, 5, 0, 0),
					GridBagConstraints.NORTHWEST, 0, 2);

			// validating button and labels
			gbLabelJDBC.add(searchForDrivers, 0, 4, 2, 1, 10,
					new Insets(0, 10, 0, 0), GridBagConstraints.NORTHWEST,
					1, 0);
			gbLabelJDBC.add(labelEnable1, 0, 5, 4, 1, 2,
					new Insets(0, 10, 0, 0),
					GridBagConstraints.NORTHWEST, 1, 0);
			// The second status label is indented 48 pixels more than the first, so a list that
			// wraps reads as its continuation.
			gbLabelJDBC.add(labelEnable2, 0, 6, 4, 1, 2,
					new Insets(0, 10 + 48, 0, 0),
					GridBagConstraints.NORTHWEST, 1, 0);

			// Add panels to this panel
			if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
				add(gbPromptCheckbox, 0, 0, 1, 1, 2, null,
						GridBagConstraints.NORTHWEST, 1, 1);
			add(gbTextAndButtons, 0, 1, 1, 1, 2, null,
					GridBagConstraints.NORTHWEST, 1, 1);
			add(gbLabelJDBC, 0, 2, 1, 1, 2, null,
					GridBagConstraints.NORTHWEST, 1, 1);

			validate();
		} catch (Exception e) {
			getLog().printStackTrace(e);
		}
	}

	/**
	 * A null value keeps whatever path is already in the field, which is how checking the box
	 * restores the earlier entry.
	 */
	private void enableExternalGUIComponents(String value) {
		externalDriversDirectory.setEnabled(true);
		if (value != null) externalDriversDirectory.setText(value);
		dirBrowseButton.setEnabled(true);
		labelEnable1.setText("");
		labelEnable2.setText("");
		pressEnableButtonLabel.setEnabled(true);
		searchForDrivers.setEnabled(true);
		validate();
	}

	private void disableExternalGUIComponents() {
		externalDriversDirectory.setEnabled(false);
		dirBrowseButton.setEnabled(false);
		labelEnable1.setText("");
		labelEnable2.setText("");
		pressEnableButtonLabel.setEnabled(false);
		// Clearing the verified text means that if the box is checked again, the drivers have to
		// be searched for again.
		globalVerifyText = "";
		searchForDrivers.setEnabled(false);
		validate();
	}

	public void panelDisplayed() {
		// Prepare the panel for displaying
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed",
				getTitle()));

		String s = customCodePanelProxy.substitute("$JDBC_DRIVER_DIR$");
		// A saved driver directory that still exists on disk preselects the option and searches it
		// at once; otherwise the controls start disabled.
		if ((new File(s)).exists()) {
			useExternalDriversCheckbox.setSelected(true);
			enableExternalGUIComponents(s);
			enableJDBCDrivers();
		} else {
			useExternalDriversCheckbox.setSelected(false);
			disableExternalGUIComponents();
		}
		// For DWE the external drivers are always enabled.
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			useExternalDriversCheckbox.setSelected(true);
			enableExternalGUIComponents(s);
			enableJDBCDrivers();
		}
		validate();
	}

	public boolean okToGoPrevious() {
		getLog().printlnEvent(
				LocaleResource.getResource("Global.Previous", getTitle()));
		// No work to do on a previous; just return true
		return true;
	}

	public boolean okToContinue() {
		// Log we're moving to the next panel
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		boolean ok = false;

		if (useExternalDriversCheckbox.isSelected()) {
			// If the user did not perform the validation, we will do it for them.
			if (globalVerifyText.equals(""))
				enableJDBCDrivers();
			// Only a driver list that begins with JDBCDriversCommon.ENABLED is accepted; an empty
			// or different result falls through to the prompt below.
			if (globalVerifyText.startsWith(JDBCDriversCommon.ENABLED)) {
				ok = true;
				IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_DIR$",
						externalDriversDirectory.getText());
			}
		} else {
			IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_DIR$", "");
		}

		// Reached when the box is unchecked, or when no usable drivers were found; answering no
		// keeps the user on this panel.
		if (!ok) {
			// No drivers enabled; ask the user whether to continue without them.
			boolean yes = askYesNo(getTitle(), getResource("JDBCDrivers.NoDrivers"));
			if (!yes)
				return false;

			// If yes, delete any JDBC settings that might have been left over from
			// a previous run.
			IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_DIR$", "");
			// The driver list is reset to an empty array so no stale list from an earlier run
			// reaches later steps.
			IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_LIST$", new String[]{});
			return true;
		}

		IAVariableStore.setVariable(customCodePanelProxy, "$IBM_DB2_DRIVER_TYPE$", "4");

		try {
			// The cursor goes back to normal on both the success path and the PanelException path,
			// so the panel is never left showing a wait cursor.
			waitCursor();
			((JDBCDriversCommon) JDBCDriversCommon.getInstance()).validate(
					customCodePanelProxy, globalVerifyText);
			defaultCursor();
		} catch (PanelException e) {
			defaultCursor();
			displayErrorMessage(e.getTitle(), e.getMessage());
			return false;
		}
		return true;
	}

	// Respond to button presses
	public void actionPerformed(ActionEvent evt) {
		// After a directory is chosen, old results are cleared and the new folder is searched at
		// once, so the labels always match the field.
		if (evt.getSource() == dirBrowseButton) {
			JFileChooser fileChooser =
					new JFileChooser(externalDriversDirectory.getText());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(getResource("JDBCDrivers.Location"));
			int option = fileChooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {
				String filename =
						fileChooser.getSelectedFile().getAbsolutePath();
				externalDriversDirectory.setText(filename);

				// Force revalidation
				invalidateDrivers();
				enableJDBCDrivers();
			}
		} else if (evt.getSource() == searchForDrivers) {
			enableJDBCDrivers();
		}
	}

	/**
	 * A blank field clears the verified text without a message. A path that does not exist shows
	 * an error and returns early, which leaves globalVerifyText unchanged and skips the final
	 * validate(). Otherwise the driver list is stored, split across the two green labels, and the
	 * search button is disabled until the input changes. Any exception clears the verified text
	 * and shows its message in red.
	 */
	private void enableJDBCDrivers() {
		try {
			searchForDrivers.setEnabled(true);
			File jdbcDriverDirectory = new File(externalDriversDirectory.getText());

			if (externalDriversDirectory.getText().trim().equals("")) {
				globalVerifyText = "";
			} else if (!jdbcDriverDirectory.exists()) {
				displayErrorMessage(getResource("JDBCDrivers.Title"),
						LocaleResource.getResource("JDBCDrivers.Error.DirectoryNotExist",
								externalDriversDirectory.getText()));
				return;
			} else {
				String s = JDBCDriversCommon.getDriverList(
						externalDriversDirectory.getText(), customCodePanelProxy);
				globalVerifyText = s;
				String[] labels = splitText(s);

				labelEnable1.setForeground(new Color(0x008000));
				labelEnable1.setText(labels[0]);
				labelEnable2.setForeground(new Color(0x008000));
				labelEnable2.setText(labels[1]);
				searchForDrivers.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			displayErrorMessage(getTitle(), e.getLocalizedMessage());
			globalVerifyText = "";
			labelEnable1.setForeground(new Color(0xFF0000));
			labelEnable1.setText(e.getLocalizedMessage());
			labelEnable2.setForeground(new Color(0xFF0000));
			labelEnable2.setText("");
		}
		// The list is also scanned for a DB2 Type 4 entry, and a note is written to standard
		// output when one is found.
		if (globalVerifyText.indexOf("DB2 Type 4") > -1) {
			System.out.println("Found DB2 Type 4 driver");
		}
		validate();
	}

	// Splits the driver list over two labels, breaking after the last comma within the first 62 characters
	private String[] splitText(String text) {
		String[] result = new String[]{"", ""};
		final int MAX_LENGTH = 62;

		if (text == null || text.length() == 0) {
		} else if (text.length() <= MAX_LENGTH) {
			result[0] = text;
		} else {
			int lastIndex = text.substring(0, MAX_LENGTH).lastIndexOf(',');
			if (lastIndex > 0) {
				result[0] = text.substring(0, lastIndex + 1);
				result[1] = text.substring(lastIndex + 1);
			}
		}
		return result;
	}


	// If user types directly into the field, dismiss previous validation
	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
		// Any edit to the path field drops the earlier search result and re-enables the search
		// button.
		invalidateDrivers();
	}

	public void keyTyped(KeyEvent e) {
	}

	// Manage enable/disable of driver location components
	public void itemStateChanged(ItemEvent evt) {
		// Checking the box brings the controls back with their current path; unchecking disables
		// them and clears the verified list.
		if (evt.getSource().equals(useExternalDriversCheckbox)) {
			// Enable/disable JDBC driver file location screen
			if (evt.getStateChange() == ItemEvent.SELECTED) {
				enableExternalGUIComponents(null);
			} else {
				disableExternalGUIComponents();
			}
		}
	}

	// Listen for checkbox changes, key releases and button presses
	protected void AddListeners() {
		useExternalDriversCheckbox.addItemListener(this);
		externalDriversDirectory.addKeyListener(this);
		dirBrowseButton.addActionListener(this);
		searchForDrivers.addActionListener(this);
	}

	public String getTitle() {
		return getResource("JDBCDrivers.Title");
	}

	private void invalidateDrivers() {
		globalVerifyText = "";
		searchForDrivers.setEnabled(true);
		// The labels are left alone while the first one shows the JDBCDriversCommon.NO_DRIVERS
		// text, so that message stays on screen after an edit.
		if (!labelEnable1.getText().equals(JDBCDriversCommon.NO_DRIVERS)) {
			labelEnable1.setForeground(new Color(0x000000));
			labelEnable1.setText("");
			labelEnable2.setForeground(new Color(0x000000));
			labelEnable2.setText("");
		}
	}
}
