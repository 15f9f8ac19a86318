package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.I18NChoice;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 *  GUI user interface for ConfigureConversionUtility.  Provides methods needed to display
 * a custom GUI panel during installation.
 */

public class ConfigureConversionUtility extends GridBagCustomCodePanel implements ActionListener {
	
	private String title = "";
	
	private JLabel labelOperation;
	private JLabel labelProps;
	private JLabel labelExisting;
	
	private I18NChoice choiceOperation;
	private I18NChoice choiceProps;
	private I18NChoice choiceExisting;
	
    private JCheckBox checkDDL;
    private JTextField textDDL;
    private JButton browseButton;
    
    /**
	 * The method to obtain information to display to user
	 */
	public String getPromptText() {
		return customCodePanelProxy.substitute(getResource("ConversionUtility.Prompt"));
	}

	/**
	 * Create all the GUI Objects required by the installer panel
	 */
	protected void CreateGUI() {
		try	{
			labelOperation = new JLabel(getResource("ConversionUtility.Operation"));
			labelProps = new JLabel(getResource("ConversionUtility.Props"));
			labelExisting = new JLabel(getResource("ConversionUtility.ExistingTables"));
			
			// Operation and existing-table choices start empty; panelDisplayed fills them because
			// their options depend on which tables already exist.
			choiceOperation = new I18NChoice();
			
			choiceProps = new I18NChoice();
			choiceProps.addI18NItem("ALL", getResource("ConversionUtility.Props.All"));
			choiceProps.addI18NItem("SPECIFIC", getResource("ConversionUtility.Props.Specific"));
			choiceProps.addI18NItem("GLOBAL", getResource("ConversionUtility.Props.Global"));
			choiceProps.addI18NItem("NONE", getResource("Global.None"));
			
			choiceExisting = new I18NChoice();
			
			checkDDL =  new JCheckBox(getResource("ConversionUtility.DDL"), false);
			checkDDL.setBackground(Color.WHITE);
			
			browseButton = new JButton(getResource("ConversionUtility.DDL.Browse"));
			
			// The default resource text doubles as a "no file chosen" marker; the DDL listener and
			// setDDL compare against it to tell a real path from the placeholder.
			textDDL = new JTextField(getResource("ConversionUtility.DDL.Default"));
		}
		catch(Exception e) {
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Layout all the GUI Components used by the installer panel using GridBagPanel
	 */
	protected void LayoutGUI() {
		try {
			GridBagPanel gridBagPanel = new GridBagPanel();
			
			gridBagPanel.add(checkDDL, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.EAST, 1, 0);
			gridBagPanel.add(browseButton, 1, 0, 1, 1, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), GridBagConstraints.WEST, 0, 0);
			gridBagPanel.add(textDDL, 0, 1, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(3, 20, 5, 0), GridBagConstraints.NORTHWEST, 1, 1);
			
			GridBagPanel radioPanel = new GridBagPanel();
			radioPanel.add(labelOperation, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.EAST, 0, 1);
			radioPanel.add(choiceOperation, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), GridBagConstraints.WEST, 1, 1);
			
			radioPanel.add(labelProps, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.EAST, 0, 1);
			radioPanel.add(choiceProps, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), GridBagConstraints.WEST, 1, 1);
			
			radioPanel.add(labelExisting, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), GridBagConstraints.EAST, 0, 1);
			radioPanel.add(choiceExisting, 1, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), GridBagConstraints.WEST, 1, 1);

			
			radioPanel.add(gridBagPanel, 0, 3, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), GridBagConstraints.NORTHWEST, 0,  1);
			
			add(radioPanel, 0, 1, 1, 1,GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST, 1, 1);
		}
		catch(Exception e) {
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Add any listeners to the components.
	 */
	protected void AddListeners() {
		choiceOperation.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ae) {
				boolean chk =                                
				choiceOperation.getSelectedI18NItem() != null && !choiceOperation.getSelectedI18NItem().equals("CHANGE");
				choiceExisting.setEnabled(chk);
			}
		});
		
		
		checkDDL.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ae) {
			if (ae.getStateChange() == ItemEvent.SELECTED) {
				// Clears the placeholder text only, so a path the user already typed survives
				// toggling the checkbox on.
				if (textDDL.getText().trim().equals(getResource("ConversionUtility.DDL.Default"))) {
					textDDL.setText("");
				}
				textDDL.setEditable(true);
				textDDL.requestFocus();
				browseButton.setEnabled(true);
			} else {
				// Unchecking always discards the typed path and restores the placeholder.
				textDDL.setText(getResource("ConversionUtility.DDL.Default"));
				textDDL.setEditable(false);
				browseButton.setEnabled(false);
			}
			}
		});
		

		choiceExisting.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ae) {
				String selected = choiceExisting.getSelectedI18NItem();
				boolean bOverwrite = (selected != null && selected.equalsIgnoreCase("OVERWRITE"));
				
				// If not currently overwriting, reset our DDL checkbox/text field/browse button
				// to their default states.
				if (!bOverwrite) {
					// Leaving OVERWRITE clears the DDL checkbox, which through its own listener
					// also resets the text field and browse button.
					checkDDL.setSelected(false);
				}
				
				// Enable or disable the DDL checkbox/text field/browse button, depending on
				// if we're overwriting or not.
				checkDDL.setEnabled(bOverwrite);
				browseButton.setEnabled(bOverwrite);
				textDDL.setEnabled(bOverwrite);
			}
		});
		
		browseButton.addActionListener(this);
	}

	/**
     * Method is overridden in order to retrieve and set default variable values using
     * the Common Custom Installer API.
     */
	public void panelDisplayed() {
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", title));
		
		// trim() is applied directly to each substituted value, so all of these lookups assume
		// substitute never returns null.
		String operation = customCodePanelProxy.substitute("$CONVERSION_UTILITY_OPERATION$").trim();
		String props = customCodePanelProxy.substitute("$CONVERSION_UTILITY_MOVE_PROPS$").trim();
		String existing = customCodePanelProxy.substitute("$CONVERSION_UTILITY_EXISTING_TABLES$").trim();
		String ddl = customCodePanelProxy.substitute("$CONVERSION_UTILITY_DDL_FILE$").trim();
		String existingTables = customCodePanelProxy.substitute("$DATABASE_EXISTING_AAS_TABLES$").trim();
		
		// The options are rebuilt on every display. CHANGE is offered only when every table
		// already exists ("ALL").
		choiceOperation.removeAllI18N();
		if (existingTables.equalsIgnoreCase("ALL")) {
			choiceOperation.addI18NItem("CHANGE", getResource("ConversionUtility.Operation.Change"));
		}
		choiceOperation.addI18NItem("COPY", getResource("ConversionUtility.Operation.Copy"));
		choiceOperation.addI18NItem("MOVE", getResource("ConversionUtility.Operation.Move"));
		
		// Disable the browse button
		browseButton.setEnabled(false);
		
		// Defaults when the variable is unset: operation COPY, property scope ALL.
		if (operation == null || operation.equals("")) {
			operation = "COPY";
		}

		if (props == null || props.equals("")) {
			props = "ALL";
		}
		
		choiceExisting.removeAllI18N();
		// With no existing tables, or only some, there is a single fixed choice, so the list is
		// disabled while DDL output stays available.
		if (existingTables.equals("NONE")) {
			choiceExisting.addI18NItem("NOTHING", getResource("ConversionUtility.ExistingTables.Nothing"));
			choiceExisting.setEnabled(false);
			checkDDL.setEnabled(true);
		} else if (existingTables.equals("SOME")) {
			choiceExisting.addI18NItem("OVERWRITE", getResource("ConversionUtility.ExistingTables.Overwrite"));
			choiceExisting.setEnabled(false);
			checkDDL.setEnabled(true);
		} else {
			choiceExisting.addI18NItem("UPDATE", getResource("ConversionUtility.ExistingTables.Update"));
			choiceExisting.addI18NItem("OVERWRITE", getResource("ConversionUtility.ExistingTables.Overwrite"));
			choiceExisting.selectI18N(existing);	
			// Here a stored internal key is compared with a localized label; the branch is skipped
			// only when the two match.
			if (!existing.equalsIgnoreCase(getResource("ConversionUtility.ExistingTables.Overwrite"))) {
				checkDDL.setEnabled(false);
				
				// Disabling this with no tables to switch
				if (!(operation.equals("CHANGE"))) {
					choiceExisting.setEnabled(true);
				} else {
					choiceExisting.setEnabled(false);
				}
			}
		}

		// Selecting the operation after the existing-table list is filled lets the operation
		// listener see the final list when it enables or disables it.
		choiceOperation.selectI18N(operation);
	
		choiceProps.selectI18N(props);

		setDDL(ddl);
	}
	
	/**
     * This method is called whenever the "Next" button is pushed
     * in the corresponding installer panel to allow for any necessary
     * processing. The custom code should return 'true' if the installer 
     * is allowed to move to the next panel upon return of this method 
     * or 'false' if the installer should not continue to the next
     * panel.
     * The user should not override this method if no extra processing 
     * is required.
     *
     * @return false If the installer is NOT allowed to continue
     *               to the next panel
     * @return true  If the installer is allowed to continue to the
     *               next panel
     */
    public boolean okToContinue() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", title));
        
        String operation = choiceOperation.getSelectedI18NItem();
        String props = choiceProps.getSelectedI18NItem();
        String overwrite = choiceExisting.getSelectedI18NItem();
        boolean ddl = checkDDL.isSelected();
        String existingDDL = textDDL.getText();
        
        // Throws if nothing is selected in the existing-tables list. Declining the overwrite
        // confirmation keeps the user on this panel and stores nothing.
        if (overwrite.equalsIgnoreCase("OVERWRITE")) {
        	if (!askOk(getResource("ConversionUtility.ExistingRepository.OverwriteLabel"), 
        			getResource("ConversionUtility.ExistingRepository.OverwriteWarning"))) {
        		return false;
        	}
        }
        
        IAVariableStore.setVariable(customCodePanelProxy,"$CONVERSION_UTILITY_OPERATION$", operation);
        IAVariableStore.setVariable(customCodePanelProxy,"$CONVERSION_UTILITY_MOVE_PROPS$", props);
        IAVariableStore.setVariable(customCodePanelProxy,"$CONVERSION_UTILITY_EXISTING_TABLES$", overwrite);
        // Without the checkbox an empty string is stored, which setDDL reads back as "no DDL file"
        // on the next display.
        IAVariableStore.setVariable(customCodePanelProxy,"$CONVERSION_UTILITY_DDL_FILE$", ddl ? existingDDL : "");
        // The command line is built from the same values just stored, so the two always agree.
        IAVariableStore.setVariable(customCodePanelProxy,"$CONVERSION_UTILITY_COMMAND_LINE$", 
        		ConfigureConversionUtilityCommon.createConversionCommandLine(
        				customCodePanelProxy,operation,props,overwrite,ddl,existingDDL));
        
        return true;
    }
	
	/**
     * This method is called whenever the "Previous" button is pushed
     * in the corresponding installer panel to allow for any necessary
     * processing.
     * The user should not override this method if no extra processing
     * is required.
     *
     * @return true
     */
    public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", title));
        return true;
    }
    
    private void setDDL(String fileName) {
    	// An empty name unchecks the box and shows the placeholder; any other name checks it and
    	// shows the path.
    	if (fileName == null || fileName.equals("")) {
    		checkDDL.setSelected(false);
	  		textDDL.setEditable(false);
	  		textDDL.setText(getResource("ConversionUtility.DDL.Default"));
    	} else {
    		checkDDL.setSelected(true);
    		textDDL.setEditable(true);
    		textDDL.setText(fileName);
    	}
    }

    /** 
     * @return  Custom Panel title
     */
    public String getTitle(){
		title = getResource("ConversionUtility.Title");
		return title;
    }

	/**
	 * ActionListener event handler
	 */
	public void actionPerformed(ActionEvent event) {
		if (event.getSource() == browseButton) {
			// The current text, even the placeholder, seeds the chooser; setCurrentDirectory below
			// then replaces it, and if that fails the chooser keeps whatever location it had.
			JFileChooser fc = new JFileChooser(textDDL.getText());
			String path = textDDL.getText();
			fc.setDialogTitle(getResource("ConversionUtility.DDL.Browse.Title"));
			fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
			
			try {
				if (path != null && !path.equals("")) {
					fc.setCurrentDirectory(new File(path));
				} else {
					fc.setCurrentDirectory(ConfigureConversionUtilityCommon.getFirstRootDirectory());
				}
			} catch (Exception e) {
				// If we can't set the path, just don't.
			}
			
			if (fc.showDialog(gui.getFrame(), getResource("ConversionUtility.DDL.Browse.ChooseFile")) == JFileChooser.APPROVE_OPTION) {
				// A chosen file also checks the DDL box through setDDL.
				setDDL(fc.getSelectedFile().getPath());
			}
		}
	}
    
}
