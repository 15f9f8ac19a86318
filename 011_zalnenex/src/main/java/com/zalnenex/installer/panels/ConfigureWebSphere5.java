/*
 * Asks for a root directory stored in $WAS_HOME$ and a manual-deployment flag, with a directory
 * chooser behind the browse button. panelDisplayed fills the field from $WAS_HOME$ or, when that
 * is empty, from ConfigureWebSphereCommon.getWebSphereInstallDir, and resets two auto-upgrade
 * variables to "false". okToContinue writes the directory and flag back, then runs
 * ConfigureWebSphereCommon validation and stays on the panel if it throws. Under DWE the checkbox
 * is disabled, left out of the layout, and the flag is stored as "false".
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureWebSphereCommon;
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
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Serves as its own ActionListener; actionPerformed reacts only to events from browseButton.
 */
public class ConfigureWebSphere5 extends GridBagCustomCodePanel implements ActionListener
{

	protected JTextField textRootDir;
	protected JTextArea prompt;
	protected JLabel labelRootDir;
	protected JButton browseButton;
	protected JCheckBox manualDeploymentCheckBox;

  /**
   * Chooses the DWE prompt key when $INSTALLER_TYPE$ equals DWE ignoring case, then substitutes
   * variables in the text.
   */
  public String getPromptText() {
      String msg = null;
      if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
          msg = getResource("ConfigureWebSphere.Prompt.DWE");          
      }
      else {
          msg = getResource("ConfigureWebSphere.Prompt"); 
      }
      return(customCodePanelProxy.substitute(msg));
  }

	protected void CreateGUI() {
		// Any exception while building widgets is logged with its stack trace and not rethrown.
		try {
			textRootDir = new JTextField();
			labelRootDir = new JLabel(getResource("ConfigureWebSphere.RootDir"));
			browseButton = new JButton(getResource("ConfigureWebSphere.Browse"));
			manualDeploymentCheckBox = new JCheckBox(getResource("ConfigureWebSphere.ManualDeployment"));
			manualDeploymentCheckBox.setSelected(false);
			manualDeploymentCheckBox.setBackground(Color.WHITE);
	        if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
	            manualDeploymentCheckBox.setEnabled(false);
	        }
		}
		catch (Exception e) {
			this.getLog().printStackTrace(e);
		}
	}


	protected void LayoutGUI() {
		try {

      GridBagPanel gPanel = new GridBagPanel();
                    
      gPanel.add(labelRootDir, 0,0,2,1,2,null, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0);
      gPanel.add(textRootDir,  0,1,1,1,2,null,  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 2);
      gPanel.add(browseButton, 1,1,1,1,0,new Insets(0,5,0,0), GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, 2);

      // The checkbox gets its own sub-panel so the whole row can be left out of the layout for
      // DWE.
      GridBagPanel manualDeployPanel = new GridBagPanel();
      manualDeployPanel.add(manualDeploymentCheckBox, 0,0,2,1,2,null,  GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 0);
            	
      add(gPanel, 0,1,1,1,1,new Insets(5,5,5,5),GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 2);

      if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
    	  add(manualDeployPanel, 0,2,1,1,1,new Insets(5,5,5,5),GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 1);
      }
		}
		catch (Exception e) {
			this.getLog().printStackTrace(e);
		}
	}


	protected void AddListeners() {
		browseButton.addActionListener(this);
	}

    public void panelDisplayed() {
        this.getLog().printlnEvent(LocaleResource.getResource(
            "Global.DialogDisplayed", this.getTitle()));
            	
		String websphereHome = customCodePanelProxy.substitute("$WAS_HOME$").trim();
		if (websphereHome.equals(""))
			websphereHome = ConfigureWebSphereCommon.getWebSphereInstallDir(customCodePanelProxy);

		textRootDir.setText(websphereHome);
		// Only the exact value "true" checks the box; anything else, including empty, leaves it
		// unchecked.
		manualDeploymentCheckBox.setSelected("true".equals(customCodePanelProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$")));
		
        // Both auto-upgrade flags are reset to "false" each time this panel is displayed.
        IAVariableStore.setVariable(customCodePanelProxy,"$AUTO_UPGRADE_CHOOSE_WEBSPHERE_SERVER$","false",false);
        IAVariableStore.setVariable(customCodePanelProxy,"$AUTO_UPGRADE_CONFIGURE_WEBSPHERE_JMX$","false",false);
	}

	public boolean okToGoPrevious() {
        String dir;

        this.getLog().printlnEvent(LocaleResource.getResource(
            "Global.Previous", this.getTitle()));

		// The trimmed directory is saved on the way back too, so it is shown again on return; no
		// validation runs here.
		dir = textRootDir.getText().trim();

		IAVariableStore.setVariable(customCodePanelProxy,"$WAS_HOME$",dir);

		return true;
	}

	public boolean okToContinue() {
			
        this.getLog().printlnEvent(LocaleResource.getResource(
            "Global.Next", this.getTitle()));

		String dir = textRootDir.getText().trim();
		IAVariableStore.setVariable(customCodePanelProxy,"$WAS_HOME$",dir);

		// Checked stores "true"; unchecked stores "false" using the same four-argument form as the
		// DWE override below.
		if (manualDeploymentCheckBox.isSelected()) {
			IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_MANUAL_DEPLOYMENT$","true");
		}
		else {
			IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_MANUAL_DEPLOYMENT$","false",false);
		}
        // if the installer type is DWE, always set
        // $WEBSPHERE_MANUAL_DEPLOYMENT$ to false
        if (customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
            IAVariableStore.setVariable(customCodePanelProxy,"$WEBSPHERE_MANUAL_DEPLOYMENT$","false",false);
        }

        // validate gets only customCodePanelProxy, so it checks the values just written above; on
        // a PanelException its title and message are shown and the user stays on this panel.
        try {
            ConfigureWebSphereCommon.getInstance().validate(customCodePanelProxy);
        }
        catch (PanelException e) {
            displayErrorMessage(e.getTitle(),e.getMessage());
            return false;
        }

		return true;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			// The chooser starts at the filesystem root and accepts directories only; cancelling
			// leaves the text field as it was.
			JFileChooser fc = new JFileChooser("/");
            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle(getResource("ConfigureWebSphere.Browse.Title"));
			int returnVal = fc.showOpenDialog(this);
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				String absPath = file.getAbsolutePath();
				textRootDir.setText(absPath);
			}
		}
	}

	public String getTitle() {
		return getResource("ConfigureWebSphere.Title");
	}
}
