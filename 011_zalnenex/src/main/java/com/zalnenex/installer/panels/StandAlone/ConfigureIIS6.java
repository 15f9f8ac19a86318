/*
 * Shows an installer panel where the user edits two values, a web site name and an executable
 * directory, each in a labelled 20-column text field. CreateGUI builds the labels and fields, and
 * LayoutGUI then places them in a two-row nested GridBagPanel, so CreateGUI must run first.
 * panelDisplayed fills the fields from the $IIS_WEB_SERVER$ and $IIS_EXECUTABLE_DIR$ variables.
 * okToGoPrevious and okToContinue write the field text back to those same variables and always
 * allow navigation.
 */
package com.zalnenex.installer.panels.StandAlone;

import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.internal.panels.GridBagCustomCodePanel;
import com.zalnenex.installer.internal.panels.GridBagPanel;
import com.zalnenex.installer.util.IAVariableStore;

import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class ConfigureIIS6 extends GridBagCustomCodePanel {

	/**
	 * Stays empty until getTitle runs, so the log events before that point are built with an empty
	 * title.
	 */
	private String title = "";
	private JTextField textboxWebSiteName;
	private JTextField textboxExecuteDir;
	private JLabel textWebSiteName;
	private JLabel textExecuteDir;

    public String getPromptText() {
        return getResource("StandAlone.ConfigureIIS6.Intro");
    }

    protected void CreateGUI() {
    	try {
    		textWebSiteName = new JLabel(getResource("StandAlone.ConfigureIIS6.WebSiteName"));
    		textExecuteDir = new JLabel(getResource("StandAlone.ConfigureIIS6.ExecDirectory"));
    		textboxWebSiteName = new JTextField(20);
    		textboxExecuteDir = new JTextField(20);
    	}
    	catch(Exception ex) {
    		getLog().printStackTrace(ex);
    	}
    }

    protected void LayoutGUI() {
        try
        {
            GridBagPanel gbPanel = new GridBagPanel();
            gbPanel.add(textWebSiteName, 0, 1, 1, 1, 0, 
	        		verticalSpacing, 12, 1, 0);
            gbPanel.add(textboxWebSiteName, 1, 1, 1, 1, 0, 
					new Insets(5,0,0,50), 18, 2, 0);
            gbPanel.add(textExecuteDir, 0, 2, 1, 1, 0, 
	        		verticalSpacing, 12, 1, 0);
            gbPanel.add(textboxExecuteDir, 1, 2, 1, 1, 0, 
	        		new Insets(5,0,0,50), 18, 2, 0);

            add(gbPanel, 0, 1, 1, 1, 2, 
					null, 18, 1, 4);

        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    protected void AddListeners() {
    }

    public void panelDisplayed() {
        getLog().printlnEvent( LocaleResource.getResource( "Global.DialogDisplayed", title ) );
        // Re-reads both variables on every display, so values set elsewhere, or saved on an
        // earlier visit, replace whatever the fields held.
        textboxWebSiteName.setText(customCodePanelProxy.substitute("$IIS_WEB_SERVER$"));
        textboxExecuteDir.setText(customCodePanelProxy.substitute("$IIS_EXECUTABLE_DIR$"));
    }

    public boolean okToGoPrevious() {  
        getLog().printlnEvent( LocaleResource.getResource( "Global.Previous", title ) );
        // Saving on Back as well as on Next keeps the user's edits when this panel is shown again.
        IAVariableStore.setVariable(customCodePanelProxy, "$IIS_WEB_SERVER$",textboxWebSiteName.getText());
        IAVariableStore.setVariable(customCodePanelProxy, "$IIS_EXECUTABLE_DIR$",textboxExecuteDir.getText());
        return true;
    }

    public boolean okToContinue() {  
    	getLog().printlnEvent( LocaleResource.getResource( "Global.Next", title ) );
    	IAVariableStore.setVariable(customCodePanelProxy, "$IIS_WEB_SERVER$",textboxWebSiteName.getText());
    	IAVariableStore.setVariable(customCodePanelProxy, "$IIS_EXECUTABLE_DIR$",textboxExecuteDir.getText());
    	return true;
    }

	public String getTitle() {
		// Stores the localized title in the field that the navigation log messages read.
		title = getResource("StandAlone.ConfigureIIS6.Title");
		return title;
	}

}
