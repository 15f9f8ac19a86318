/*
 * Builds the panel that asks for the JDK directory, stored in $JAVA_HOME$. JDKLocationCommon sets
 * the Java major version when the components are built and searches for a Java directory after
 * layout, then checks the stored value on continue. Moving either forward or back saves the
 * trimmed field text first. For DWE installs, continuing also sets the JDBC driver directory and
 * list to a fixed folder before the driver panel runs.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.common.JDKLocationCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JDKLocation extends GridBagCustomCodePanel implements ActionListener {
	private JLabel labelJDKDir;
	private JTextField textJDKDir;
	private JButton browseButton;

	public String getPromptText() {
		return customCodePanelProxy.substitute(getResource("JDKLocation.Prompt"));
	}

	protected void CreateGUI() {
		((JDKLocationCommon) JDKLocationCommon.getInstance()).setJavaMajor(customCodePanelProxy);
		
		labelJDKDir = new JLabel(getResource("JDKLocation.Dir"));
		textJDKDir = new JTextField(40);
		browseButton = new JButton(getResource("JDKLocation.Browse"));
	}

	protected void LayoutGUI() {
		GridBagPanel gbJDKLocation = new GridBagPanel();

		// JDK directory label
		gbJDKLocation.add(labelJDKDir, 0, 0, 1, 1, 2, null,
		                  GridBagConstraints.NORTHWEST, 1, 0);

		// JDK text field
		gbJDKLocation.add(textJDKDir, 0, 1, 1, 1, 2, null,
		                  GridBagConstraints.NORTHWEST, 1, 2);

		// Browse button
		gbJDKLocation.add(browseButton, 1, 1, 1, 1, 0,
		             new Insets(0, 5, 0, 0), GridBagConstraints.NORTHEAST, 0, 2);

		add(gbJDKLocation, 0, 1, 1, 1, 1, new Insets(5, 5, 5, 5),
		    GridBagConstraints.NORTHWEST, 1, 2);
		((JDKLocationCommon) JDKLocationCommon.getInstance()).searchForJavaDirectory(customCodePanelProxy);
	}

	protected void AddListeners() {
		browseButton.addActionListener(this);
	}
	
	public void panelDisplayed() {
		// Prepare the panel for displaying
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed",
		                                                 getTitle()));

		textJDKDir.setText(customCodePanelProxy.substitute("$JAVA_HOME$").trim());

	}

	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));

		// The entry is saved even when going back, so it is still there when the user returns to
		// this panel.
		IAVariableStore.setVariable(customCodePanelProxy, "$JAVA_HOME$", textJDKDir.getText().trim());

		return true; // there's no reason to prevent going back to a previous page
	}

	public boolean okToContinue() {
		// Log we're moving to the next panel
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		try {
			// The variable is stored before validate is called, because validate is handed the
			// proxy rather than the text.
			IAVariableStore.setVariable(customCodePanelProxy, "$JAVA_HOME$", textJDKDir.getText().trim());
			JDKLocationCommon.getInstance().validate(customCodePanelProxy);
	
		} catch (PanelException e) {
			displayErrorMessage(e.getTitle(), e.getMessage());
			return false;
		}

		// DWE only: preset the DB2 driver settings before the driver panel is shown.
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
			enableOnlyDB2ForDWE();

		return true;
	}

	public String getTitle() {
		return getResource("JDKLocation.Title");
	}

	// Respond to directory browse button press
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == browseButton) {
			// The chooser always opens at the filesystem root, not at the current field value, and
			// a chosen path is stored only when the user moves forward or back.
			JFileChooser fileChooser = new JFileChooser("/");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(getResource("JDKLocation.Browse.Title"));
			int option = fileChooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {
				String filename = fileChooser.getSelectedFile().getAbsolutePath();
				textJDKDir.setText(filename);
			}
		}
	}

	/** Sets the driver directory and driver list variables for DWE. */
	private void enableOnlyDB2ForDWE() {
		try {
			// The driver list is read before either variable is set, so if getDriverList throws,
			// $JDBC_DRIVER_DIR$ and $JDBC_DRIVER_LIST$ stay as they were.
			String s = JDBCDriversCommon.getDriverList("C:\\Zalnenex Tools\\drivers", customCodePanelProxy);
			/* This is hardcoded for DWE: it assumes that drivers
			 * are installed in "C:\Alphablox Tools\drivers" and finds all
			 * drivers there.
			 */
			IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_DIR$",
				 "C:\\Zalnenex Tools\\drivers");
			IAVariableStore.setVariable(customCodePanelProxy, "$JDBC_DRIVER_LIST$", s);
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
