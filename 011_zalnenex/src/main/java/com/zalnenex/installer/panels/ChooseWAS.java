package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ChooseWASCommon;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComboBox;

/**
 * <p><b>Choose WAS Panel</b></p>
 */
public class ChooseWAS extends GridBagCustomCodePanel {

	/** the title for this panel that will be used in the user interface */
	private String title;

	/** the prompt text for this panel with placeholders for variable substitution */
	public String getPromptText() {
		// Placeholders in the resource text are filled from installer variables at display time.
		return customCodePanelProxy.substitute(getResource("ChooseWAS.Prompt"));
	}

	/** UI component for choosing the existing WAS */
	private JComboBox choiceExistingWAS;
	
	/**
	 * Create GUI (Swing) objects.
	 */
	protected void CreateGUI() {		
		// If creating the combo box fails it stays null, and later calls such as panelDisplayed
		// would throw NullPointerException.
		try {
			//the options for this JComboBox will contain the common string values
			choiceExistingWAS = new JComboBox(ChooseWASCommon.WASs);
			//make this JComboBox enabled
			choiceExistingWAS.setEnabled(true);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Layout GUI (Swing) objects.
	 */
	protected void LayoutGUI() {
		try{
			//create a panel for laying out the components contained in the UI
			//all the components should be anchored to the top left
			GridBagPanel panelComponents = new GridBagPanel();
			//add this JComboBox to this panel
			panelComponents.add(choiceExistingWAS, 
					0,                      //column
					0,                      //row
					1,                      //columns
					1,                      //rows
					GridBagConstraints.HORIZONTAL,//fill
					new Insets( 5,10,0,20), //insets                 
					GridBagConstraints.NORTHWEST,//anchor
					1,                      //weight x
					1);                     //weight y
	
			//add these components to the main panel
			add(panelComponents,
					0,                      //column
					1,                      //row
					1,                      //columns
					1,                      //rows
					GridBagConstraints.HORIZONTAL,//fill
					null,                   //insets
					GridBagConstraints.NORTHWEST,//anchor
					1,                      //weight x
					2);                     //weight y	
		}
		catch (Exception e){
			getLog().printStackTrace(e);
		}
	}

	/**
	 * Add listeners to GUI (Swing) objects to add any functionality.
	 */
	protected void AddListeners() 
	{
		//we're not interested in any custom listeners on this JComboBox
	}
	
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#panelDisplayed()
	 */
	public void panelDisplayed() 
	{
		// title is set only by getTitle(), so this logs null until getTitle() has been called
		// once.
		getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", title));
		
		// read the $WAS$ Installer variable and set the JComboBox seleted name to it
		String existingWAS = customCodePanelProxy.substitute("$WAS$").trim();
		// If $WAS$ is not one of ChooseWASCommon.WASs, the selection is left unchanged.
		choiceExistingWAS.setSelectedItem(existingWAS);
	}

	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToGoPrevious()
	 */
	public boolean okToGoPrevious() 
	{		
		
		// The selection is stored when going back as well, so returning to this panel shows the
		// user's last choice.
		getLog().printlnEvent(LocaleResource.getResource("Global.Previous", title));
		
		//get the selected item and trim it
		String existingwas = ((String)choiceExistingWAS.getSelectedItem()).trim();
		
		//set the value of the $WAS$ Installer variable with the selected value
		IAVariableStore.setVariable (customCodePanelProxy, "$WAS$", existingwas);


		// For a DWE installer $WAS$ is always overwritten with "WebSphere", whatever was selected.
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")){
			String websphere = new String("WebSphere");
			IAVariableStore.setVariable(customCodePanelProxy, "$WAS$", websphere);
		}
	
		
		
		
		return true;
	}
	
	/**
	 * @see com.zerog.ia.customcode.CustomCodePanel#okToContinue()
	 */
	public boolean okToContinue() 
	{		
		
		getLog().printlnEvent(LocaleResource.getResource("Global.Next", title));
		
		//get the selected item and trim it
		String existingwas = ((String)choiceExistingWAS.getSelectedItem()).trim();
		
		//set the value of the $WAS$ Installer variable with the selected value
		IAVariableStore.setVariable (customCodePanelProxy, "$WAS$", existingwas);

		// Same DWE override as in okToGoPrevious; both paths must stay in step.
		if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")){
				String websphere = new String("WebSphere");
				IAVariableStore.setVariable(customCodePanelProxy, "$WAS$", websphere);
		}

		
	
		
		return true;
	}

	/**
	 * Return the title for this panel.
	 */
	public String getTitle() {
		title = getResource("ChooseWAS.Title");
		return title;
	}
}
