/*
 * Collects a request port, a JMX port, a user and a password, shown from and saved to
 * $REQUEST_PORT$ and the $WEBSPHERE_JMX_...$ variables. panelDisplayed copies the substituted
 * variable values into the four fields each time the panel opens. okToContinue writes them back,
 * the password through getPassword, and then runs ConfigureWebSphereJMXCommon validation, staying
 * on the panel on a PanelException. Going back only logs the event, so edits made here are not
 * saved unless the user continues.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureWebSphereJMXCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class ConfigureWebSphereJMX extends GridBagCustomCodePanel {

	private JLabel httpPortLabel;
	private JLabel jmxPortLabel;
	private JLabel adminUserLabel;
	private JLabel adminPasswordLabel;
	
	private JTextField httpPortText;
	private JTextField jmxPortText;
	private JTextField adminUserText;
	private JPasswordField adminPasswordText;
	
	public String getPromptText() {
  	  return customCodePanelProxy.substitute(getResource("ConfigureWebSphereJMX.prompt"));
	}

	protected void CreateGUI() {
    	 httpPortLabel = new JLabel(getResource("ConfigureWebSphereJMX.label.httpport"));
		 jmxPortLabel = new JLabel(getResource("ConfigureWebSphereJMX.label.jmxPort"));
		 adminUserLabel = new JLabel(getResource("ConfigureWebSphereJMX.label.jmxUser"));
		 adminPasswordLabel = new JLabel(getResource("ConfigureWebSphereJMX.label.jmxPassword"));

		 
		 httpPortText = new JTextField();
		 jmxPortText = new JTextField();
		 adminUserText = new JTextField();
		 adminPasswordText = new JPasswordField();
	}

	/**
	 * Labels sit in column 0 with weight 0 and fields in column 1 with weight 2, one row per pair
	 * through the row counter, so a new pair needs only another row++ block.
	 */
	protected void LayoutGUI() {
       GridBagPanel gridBagPanel = new GridBagPanel();
        
       int row=0;
       gridBagPanel.add(httpPortLabel,0,row,1,1,0,null,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,1); 
       gridBagPanel.add(httpPortText,1,row,1,1,2,null,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,1); 
       
       row++;
       gridBagPanel.add(jmxPortLabel,0,row,1,1,0,null,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,1); 
       gridBagPanel.add(jmxPortText,1,row,1,1,2,null,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,1);

       row++;
       gridBagPanel.add(adminUserLabel,0,row,1,1,0,null,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,1); 
	   gridBagPanel.add(adminUserText,1,row,1,1,2,null,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,1);       

	   row++;
	   gridBagPanel.add(adminPasswordLabel,0,row,1,1,0,null,GridBagConstraints.NORTHEAST,GridBagConstraints.BOTH,1); 
	   gridBagPanel.add(adminPasswordText,1,row,1,1,2,null,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,1);
       
       
       add(gridBagPanel,0,1,1,1,1,new java.awt.Insets(5,5,5,5),GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,1);
    }

	public boolean okToGoPrevious() {
		getLog().printlnEvent(LocaleResource.getResource(
	            "Global.Previous", this.getTitle()));
		return true;
	}

	public boolean okToContinue() {
		getLog().printlnEvent(LocaleResource.getResource(
	            "Global.Next", this.getTitle()));
		
		// Values are stored exactly as typed, without trimming; validate receives only
		// customCodePanelProxy, so these writes must come before it.
		IAVariableStore.setVariable(customCodePanelProxy,"$REQUEST_PORT$",httpPortText.getText());
		IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_JMX_PORT$",jmxPortText.getText());
		IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_JMX_USER$",adminUserText.getText());
		// getPassword returns a char array, which is turned into a String for the variable store.
		IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_JMX_PASSWORD$",new String(adminPasswordText.getPassword()));
		
		try{
			ConfigureWebSphereJMXCommon.getInstance().validate(customCodePanelProxy);
		}catch (PanelException e){
			displayErrorMessage(e.getTitle(), e.getMessage());
			return false;
		}
      
        
		return true;
	}

	public void panelDisplayed() {
		getLog().printlnEvent(LocaleResource.getResource(
	            "Global.DialogDisplayed", this.getTitle()));
		
		// Fields are refilled from the variables on every display, replacing any text left from an
		// earlier visit.
		httpPortText.setText(customCodePanelProxy.substitute("$REQUEST_PORT$"));
		jmxPortText.setText(customCodePanelProxy.substitute("$WEBSPHERE_JMX_PORT$"));
		adminUserText.setText(customCodePanelProxy.substitute("$WEBSPHERE_JMX_USER$"));
		adminPasswordText.setText(customCodePanelProxy.substitute("$WEBSPHERE_JMX_PASSWORD$"));
	}

	/**
	 * No listeners are needed; all input is read only when the user moves forward.
	 */
	protected void AddListeners() {
	}

	public String getTitle() {
		return getResource("ConfigureWebSphereJMX.Title");
	}

}
