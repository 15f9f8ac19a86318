/*
 * Builds the panel that asks for the Tomcat directory, kept in $WAS_HOME$. When it is shown, the
 * field is filled from $WAS_HOME$, or from $SYSTEM_DRIVE_ROOT$ when that is blank. Moving back
 * saves the trimmed text. Moving forward saves it and checks it with TomcatLocationCommon, which
 * either only warns or stops the user, depending on the error title.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.TomcatLocationCommon;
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

public class TomcatLocation extends GridBagCustomCodePanel implements ActionListener {
	/**
	 * Set again from the resource bundle on every getTitle call.
	 */
	private String title = "";
	private JLabel labelTomcatDir;
	private JTextField textTomcatDir;
	private JButton browseButton;

	public String getPromptText() {
		return customCodePanelProxy.substitute(getResource("TomcatLocation.Prompt"));
	}

	protected void CreateGUI() {
		labelTomcatDir = new JLabel(getResource("TomcatLocation.Dir"));
		textTomcatDir = new JTextField(40);
		browseButton = new JButton(getResource("TomcatLocation.Browse"));
	}

	protected void LayoutGUI() {
		GridBagPanel gbTomcatLocation = new GridBagPanel();

		// Tomcat directory label
		gbTomcatLocation.add(labelTomcatDir, 0, 0, 1, 1, 2, null,
		                  GridBagConstraints.NORTHWEST, 1, 0);

		// Tomcat text field
		gbTomcatLocation.add(textTomcatDir, 0, 1, 1, 1, 2, null,
		                  GridBagConstraints.NORTHWEST, 1, 2);

		// Browse button
		gbTomcatLocation.add(browseButton, 1, 1, 1, 1, 0,
				new Insets(0, 5, 0, 0), GridBagConstraints.NORTHEAST, 0, 2);

		add(gbTomcatLocation, 0, 1, 1, 1, 1, new Insets(5, 5, 5, 5),
		    GridBagConstraints.NORTHWEST, 1, 2);
	}

	protected void AddListeners() {
		browseButton.addActionListener(this);
	}
	
	public void panelDisplayed() {
		// Prepare the panel for displaying
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));

		String s = customCodePanelProxy.substitute("$WAS_HOME$").trim();
		// Whitespace-only values count as blank because of the trim, so they also fall back to the
		// system drive root.
		if (s.equals("")) {
			s = customCodePanelProxy.substitute("$SYSTEM_DRIVE_ROOT$");
		}
		textTomcatDir.setText(s);

	}

	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));

		// The entry is saved when going back so it is not lost on return.
		IAVariableStore.setVariable(customCodePanelProxy, "$WAS_HOME$", textTomcatDir.getText().trim());

		return true; // there's no reason to prevent going back to a previous page
	}

	public boolean okToContinue() {
		// Log we're moving to the next panel
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));

		try {	
			// The variable is set before validate runs, because validate reads it through the
			// proxy.
			IAVariableStore.setVariable(customCodePanelProxy, "$WAS_HOME$", textTomcatDir.getText().trim());
			TomcatLocationCommon.getInstance().validate(customCodePanelProxy);
		} catch (PanelException e) {
			// A PanelException whose title equals the prompt text only warns and lets the user go
			// on; any other title shows an error and keeps the user here.
			if (getResource("TomcatLocation.Prompt").equals(e.getTitle())) {
				// shown as a warning only; continuing is allowed
				displayWarning(e.getTitle(), e.getMessage());
			} else {
				// any other validation failure blocks continuing
				displayErrorMessage(e.getTitle(), e.getMessage());
				return false;
			}
		}
		return true;
	}

	public String getTitle() {
		title = getResource("TomcatLocation.Title");
		return title;
	}

	// Respond to directory browse button press
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == browseButton) {
			// The chooser starts at the root, and the chosen path goes only into the text field
			// until the panel is left.
			JFileChooser fileChooser = new JFileChooser("/");
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setDialogTitle(getResource("TomcatLocation.Browse.Title"));
			int option = fileChooser.showOpenDialog(this);
			if (option == JFileChooser.APPROVE_OPTION) {
				String filename = fileChooser.getSelectedFile().getAbsolutePath();
				textTomcatDir.setText(filename);
			}
		}
	}

}
