package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureClusteringCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI user interface for ConfigureClustering.  Provides methods needed to display
 * a custom GUI panel during installation.
 */

public class ConfigureClustering extends GridBagCustomCodePanel implements ItemListener {
	
	private String title = "";
	
    private JLabel labelPortNumber;
    private JLabel labelSubnetMask;
    private JCheckBox checkEnabled;
    private JTextField textPortNumber;
    private JTextField textSubnetMask;
    
    /**
     * The method to obtain information to display to user.
     */
	public String getPromptText() {
		// The text passes through substitute so any $VARIABLE$ references inside the resource
		// string are expanded before display.
		return customCodePanelProxy.substitute(getResource("ConfigureClustering.Prompt"));
	}

	protected void CreateGUI() {
		try	{
			// Step 1: Create all the displayed GUI Objects
			String enabledText = customCodePanelProxy.substitute(getResource("ConfigureClustering.Enabled"));
			// Only the exact string "true" turns clustering on; an unset variable or any other
			// value, including "TRUE", leaves the box unchecked.
			boolean enabled = "true".equals(customCodePanelProxy.substitute("$CLUSTER_ENABLED$"));
			
			checkEnabled = new JCheckBox(enabledText, enabled);
			checkEnabled.setBackground(Color.WHITE);
			
			labelPortNumber = new JLabel(getResource("ConfigureClustering.Port"));
			labelSubnetMask = new JLabel(getResource("ConfigureClustering.Subnet"));
			textPortNumber = new JTextField();
			textSubnetMask = new JTextField();
			
			// The port and subnet fields start in the same enabled state as the checkbox, since
			// the item listener only fires on later changes.
			textPortNumber.setEnabled(enabled);
			textSubnetMask.setEnabled(enabled);
		}
		catch(Exception e) {
			displayErrorMessage("ERROR", e.getClass().getName() + ": " + e.getLocalizedMessage());
			getLog().printStackTrace(e);
		}
	}

	protected void LayoutGUI() {
		try {
			// Step 2: Layout the GUI components in the screen using GridBagPanel
			GridBagPanel gridBagPanel = new GridBagPanel();
			
			// The checkbox spans both grid columns; each label sits in the row directly above its
			// own indented text field.
			gridBagPanel.add(checkEnabled, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 
										GridBagConstraints.NORTHWEST, 1, 0);
							
			gridBagPanel.add(labelPortNumber, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, null, 
									GridBagConstraints.NORTHWEST, 1, 0);
			gridBagPanel.add(textPortNumber, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 
									GridBagConstraints.NORTHWEST, 1, 0);
									
			gridBagPanel.add(labelSubnetMask, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, null, 
									GridBagConstraints.NORTHWEST, 1, 0);
			gridBagPanel.add(textSubnetMask, 0, 4, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 
									GridBagConstraints.NORTHWEST, 1, 0);
			
			// Step 3: Add the GridBagPanel containing the GUI objects to this panel
			add(gridBagPanel, 0, 1, 1, 1, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 
						GridBagConstraints.NORTHWEST, 1, 1);
		}
		catch(Exception e) {
			displayErrorMessage("ERROR", e.getClass().getName() + ": " + e.getLocalizedMessage());
			getLog().printStackTrace(e);
		}
	}

	protected void AddListeners() {
		// Register Component listeners if needed
		checkEnabled.addItemListener(this);
	}

	/**
	 * Method uses Common Custom Installer API to retrieve and set default variable values.
	 */
	public void panelDisplayed() {
		// Field values are loaded here rather than in CreateGUI, so they are refreshed from the
		// variable store each time the panel is shown, including after going back.
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", title));
		String portNumber = customCodePanelProxy.substitute("$CLUSTER_PORT$");
		String subnetMask = customCodePanelProxy.substitute("$CLUSTER_SUBNET_MASK$");
		textPortNumber.setText(portNumber);
		textSubnetMask.setText(subnetMask);
	}
	
	/**
	 * This method is called whenever the "Previous" button is pushed
	 * in the corresponding installer panel to allow for any necessary
	 * processing.
	 * The user should not override this method if no extra processing is required.
	 *
	 * @return true - Fixed return value
	 */
	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", title));
		return true;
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
	 * @return true If the installer is allowed to continue to the
	 *              next panel
	 */
	public boolean okToContinue() {
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", title));
		if (checkEnabled.isSelected()) {
			
			// The prompt is shown only when clustering is on, the server is WebSphere and manual
			// deployment is currently "false". Answering no leaves the deployment setting
			// unchanged but still lets clustering continue.
			if ("WebSphere".equals(customCodePanelProxy.substitute("$WAS$"))
				&& "false".equals(customCodePanelProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$"))
				&& askYesNo(getResource("ConfigureClustering.Error.Websphere.Deployment.Title"),
						getResource("ConfigureClustering.Error.Websphere.Deployment"))) {
				IAVariableStore.setVariable(customCodePanelProxy, "$WEBSPHERE_MANUAL_DEPLOYMENT$", "true");
			}
			
			// Port and subnet are stored only when clustering is on; turning it off keeps whatever
			// values were stored earlier.
			IAVariableStore.setVariable(customCodePanelProxy, "$CLUSTER_ENABLED$", "true");
			IAVariableStore.setVariable(customCodePanelProxy, "$CLUSTER_PORT$", textPortNumber.getText());
			IAVariableStore.setVariable(customCodePanelProxy, "$CLUSTER_SUBNET_MASK$", textSubnetMask.getText());
	    } else {
			IAVariableStore.setVariable(customCodePanelProxy, "$CLUSTER_ENABLED$", "false");
		}

		try {
			// Variables are written before validation, so a rejected entry stays in the store even
			// though the panel blocks the move to the next panel.
			ConfigureClusteringCommon.getInstance().validate(customCodePanelProxy);
			return true;
		} catch (PanelException pe) {
			displayErrorMessage(pe.getTitle(), pe.getMessage());
			return false;
		}
	}

	  /**
	 * @return Custom Panel title
	 */
	public String getTitle(){
		  // Also caches the title for the log lines written by the other callbacks, which show an
		  // empty title if this has not run yet.
		  title = getResource("ConfigureClustering.Title");
		return title;
	}

		/**
		 * ItemListener event handler
		 */
		public void itemStateChanged(ItemEvent e) {
			// Both fields follow the checkbox: editable only while it is selected.
			textPortNumber.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
			textSubnetMask.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
		}
}
