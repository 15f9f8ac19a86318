/*
 * Lets the user choose a file or database repository and, for a database, enter driver, server,
 * instance, port, catalog, user and password, all kept as installer variables through
 * customCodePanelProxy. CreateGUI builds the widgets, LayoutGUI places them, and AddListeners
 * wires the radios and driver combo to enable or disable fields. All three must run before
 * panelDisplayed, which reads the widgets they create. panelDisplayed refills the driver list and
 * loads every field from the variables while disableListeners is set. okToContinue writes the
 * values back and, for a database, confirms, validates through ConfigureRepositoryCommon and warns
 * about an existing pair.
 */
package com.zalnenex.installer.panels;

import com.zalnenex.installer.common.ConfigureRepositoryCommon;
import com.zalnenex.installer.database.DatabaseConnectionTest;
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

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Prompts the user to specify a file-based or database repository.
 */
public class ConfigureRepository extends GridBagCustomCodePanel {

  private JRadioButton radioFile;
  private JRadioButton radioDatabase;
  private JComboBox choiceDBType;
  private JLabel labelDatabase;
  private JLabel labelServer;
  private JLabel labelServerInstance;
  private JLabel labelPort;
  private JLabel labelCatalog;
  private JLabel labelUser;
  private JLabel labelPassword;
  private JTextField textServer;
  private JTextField textServerInstance;
  private JTextField textPort;
  private JTextField textCatalog;
  private JTextField textUser;
  /**
   * Holds the JPasswordField made in CreateGUI; its JTextField type is why plain getText and
   * setText are used on it everywhere below.
   */
  private JTextField textPassword;
  /**
   * True only while panelDisplayed refills the combo and sets selections, so the item events those
   * calls raise skip the listener logic (field toggling, host prefill); reset to false at the end
   * of panelDisplayed.
   */
  private boolean disableListeners = false;

  /**
   * The DWE prompt key is used when $INSTALLER_TYPE$ equals DWE ignoring case, else the generic
   * key; variables inside the chosen text are then substituted.
   */
  public String getPromptText() {
      String msg = null;
      if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
          msg = getResource("ConfigureRepository.Prompt");      
      }
      else {
          msg = getResource("ConfigureRepository.Prompt.DWE");
      }
      return(customCodePanelProxy.substitute(msg));
	}

	/**
	 * File-based starts selected. The combo gets a single blank entry here, which panelDisplayed
	 * clears and replaces with the real driver list on every display.
	 */
	protected void CreateGUI()
	{
        ButtonGroup group = new ButtonGroup();

        radioFile = new JRadioButton(getResource("ConfigureRepository.FileBased"), true);
        radioFile.setBackground(Color.WHITE);
        radioDatabase = new JRadioButton(getResource("ConfigureRepository.DatabaseBased"), false);
        radioDatabase.setBackground(Color.WHITE);

        // The group keeps exactly one of the two radios selected, so picking one deselects the
        // other.
        group.add(radioFile);
        group.add(radioDatabase);

        choiceDBType = new JComboBox();
        choiceDBType.addItem(" ");
        labelDatabase = new JLabel(getResource("ConfigureRepository.Database"), SwingConstants.LEFT);
        labelServer   = new JLabel(getResource("ConfigureRepository.Server"  ), SwingConstants.LEFT);
        labelPort     = new JLabel(getResource("ConfigureRepository.Port"    ), SwingConstants.LEFT);
        labelCatalog  = new JLabel(getResource("ConfigureRepository.Catalog" ), SwingConstants.LEFT);
        labelUser     = new JLabel(getResource("ConfigureRepository.User"    ), SwingConstants.LEFT);
        labelPassword = new JLabel(getResource("ConfigureRepository.Password"), SwingConstants.LEFT);
        labelServerInstance     = new JLabel(getResource("ConfigureRepository.ServerInstance"  ), SwingConstants.LEFT);
     
        textServer   = new JTextField();
        textServerInstance = new JTextField();
        textPort     = new JTextField();
        textCatalog  = new JTextField();
        textUser     = new JTextField();
        textPassword = new JPasswordField();
	}

	/**
	 * Builds a two-column grid with labels right-aligned in column 0 and inputs filling column 1,
	 * driver through password in rows 1 to 7. Row 0 gets the radios only outside DWE, so a DWE
	 * layout offers no way to switch to a file repository.
	 */
	protected void LayoutGUI() {
        GridBagPanel gPanel = new GridBagPanel();

        if (!customCodePanelProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
            gPanel.add(radioFile,     0, 0, 1, 1,   2,    new Insets( 0, 0, 5, 0), GridBagConstraints.EAST,   GridBagConstraints.NONE,       1);
            gPanel.add(radioDatabase, 1, 0, 1, 1,   2,    new Insets( 0, 0, 5,10), GridBagConstraints.WEST,   GridBagConstraints.NONE,       1);
        }
        gPanel.add(labelDatabase, 0, 1, 1, 1,   2,    new Insets(0, 10, 0, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(choiceDBType,  1, 1, 1, 1,   2,    new Insets(0,  5, 0, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelServer  , 0, 2, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textServer,    1, 2, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelServerInstance, 0, 3, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textServerInstance,    1, 3, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelPort,     0, 4, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textPort,      1, 4, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelCatalog,  0, 5, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textCatalog,   1, 5, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelUser,     0, 6, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textUser,      1, 6, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);
        gPanel.add(labelPassword, 0, 7, 1, 1,   2,    new Insets(0, 10, 5, 0), GridBagConstraints.EAST, GridBagConstraints.NONE, 1);
        gPanel.add(textPassword,  1, 7, 1, 1,   2,    new Insets(0,  5, 5, 0), GridBagConstraints.WEST, GridBagConstraints.BOTH, 1);

        // The whole form sits in one cell at row 1 of the panel, anchored top-left and filling
        // both directions.
        add(gPanel, 0, 1, 1, 1,  1, new Insets(5, 5, 5, 5), GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,       3);
	}

	protected void AddListeners() {
        radioFile.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                // Each listener does nothing while disableListeners is set, so the state set by
                // panelDisplayed is not disturbed mid-load.
                if (!disableListeners)
                    setDatabaseOptsEnabled(false);
            }
        });

        radioDatabase.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if (!disableListeners)
                    setDatabaseOptsEnabled(true);
            }
        });

        choiceDBType.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                if (!disableListeners) {
	                // Only one specific driver name enables the server-instance field; for any
	                // other driver the field is cleared and disabled together with its label, so
	                // no stale instance is saved later.
	                String selectedDriver = (String) choiceDBType.getSelectedItem();
	
	                if(selectedDriver.equals("Informix")) {
	                  textServerInstance.setEnabled(true);
	                  labelServerInstance.setEnabled(true);
	                }
	                else {
	                  textServerInstance.setText("");
	                  textServerInstance.setEnabled(false);
	                  labelServerInstance.setEnabled(false);
	                }
	
	                // The catalog label text is looked up per driver. A default host from
	                // ConfigureRepositoryCommon is written into the server field only when that
	                // field is empty and a host comes back, so text the user typed is kept.
	                String catalogName = ConfigureRepositoryCommon.getCatalogName(selectedDriver);
	                String host = ConfigureRepositoryCommon.getHost(selectedDriver);
	
	                labelCatalog.setText(catalogName);
	
	                if(textServer.getText().length() == 0) {
	                    if(host != null)
	                        textServer.setText(host);
	                }
                }
            }
        });
	}

    public void panelDisplayed() {
        getLog().printlnEvent(LocaleResource.getResource("Global.DialogDisplayed", getTitle()));
        disableListeners = true;

        // Rebuilt on each display from getAvailableDriverList, so the placeholder blank item from
        // CreateGUI is gone after the first display.
        choiceDBType.removeAllItems();
        String[] dbList = ConfigureRepositoryCommon.getAvailableDriverList(customCodePanelProxy);
        for (int i = 0; i < dbList.length; i++) {
            choiceDBType.addItem(dbList[i]);
        }

        // When $WEBSPHERE_MANUAL_DEPLOYMENT$ is exactly "true", the repository type is forced to
        // Database and the file radio disabled; otherwise it is re-enabled in case an earlier
        // visit disabled it.
        if(customCodePanelProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$").equals("true"))
        {
          customCodePanelProxy.setVariable("$REPOSITORY_TYPE$","Database");
          radioFile.setEnabled(false);
        }
        else {
          radioFile.setEnabled(true);
        }

        // Only "Database" after trimming selects database mode; any other value, including an
        // empty one, shows file mode with the database inputs read-only.
        boolean isDatabaseBased = customCodePanelProxy.substitute("$REPOSITORY_TYPE$").trim().equals("Database");
        radioFile.setSelected(!isDatabaseBased);
        radioDatabase.setSelected(isDatabaseBased);
        // Runs while the combo still shows whatever item is selected after the refill, so the
        // instance-field check is repeated below once the saved driver is restored.
        setDatabaseOptsEnabled(isDatabaseBased);
        // The combo is not editable, so a saved value missing from the new driver list leaves the
        // current selection unchanged.
        choiceDBType.setSelectedItem(customCodePanelProxy.substitute("$REPOSITORY_DATABASE$").trim());
        textServer.setText(customCodePanelProxy.substitute("$REPOSITORY_SERVER$").trim());
        textServerInstance.setText(customCodePanelProxy.substitute("$REPOSITORY_SERVER_INSTANCE$").trim());
        textPort.setText(customCodePanelProxy.substitute("$REPOSITORY_PORT$").trim());
        textCatalog.setText(customCodePanelProxy.substitute("$REPOSITORY_CATALOG$").trim());
        textUser.setText(customCodePanelProxy.substitute("$REPOSITORY_USER$").trim());
        textPassword.setText(customCodePanelProxy.substitute("$REPOSITORY_PASSWORD$").trim());
        
        // Same instance-field rule as the combo listener, applied here because that listener is
        // muted during this method.
        String selectedDriver = (String) choiceDBType.getSelectedItem();

        if(selectedDriver.equals("Informix")) {
          textServerInstance.setEnabled(true);
          labelServerInstance.setEnabled(true);
        }
        else {
          textServerInstance.setText("");
          textServerInstance.setEnabled(false);
          labelServerInstance.setEnabled(false);
        }

        String catalogName = ConfigureRepositoryCommon.getCatalogName(selectedDriver); 
        labelCatalog.setText(catalogName);
        
        // Re-lays out the panel after the catalog label text may have changed; listeners are
        // re-armed only after all programmatic changes are done.
        this.validate();
        disableListeners = false;
    }

    /**
     * Stores type, driver, server, port, catalog, user and password without any connection test,
     * so the values reappear when the user comes back to this panel.
     */
    public boolean okToGoPrevious() {
        getLog().printlnEvent(LocaleResource.getResource("Global.Previous", getTitle()));
        if (radioFile.isSelected())
            IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_TYPE$", "File");
        else
            IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_TYPE$", "Database");

        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_DATABASE$", choiceDBType.getSelectedItem());
        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_SERVER$", textServer.getText());
        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PORT$", textPort.getText());
        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_CATALOG$", textCatalog.getText());
        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_USER$", textUser.getText());
        IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PASSWORD$", textPassword.getText());

        return true;
    }

    /**
     * File mode records the type and moves on. Database mode records the type first, then asks for
     * confirmation; declining keeps the user here with the type already set to Database.
     */
    public boolean okToContinue() {
        getLog().printlnEvent(LocaleResource.getResource("Global.Next", getTitle()));
        if (radioFile.isSelected()) {
            IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_TYPE$", "File");
            return true;
        }
        else {
            IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_TYPE$", "Database");
	          if(!askOk(getResource("ConfigureRepository.ConnectTest.Title"),
	              getResource("ConfigureRepository.ConnectTest.Message")))
	              return false;

	          // ConfigureRepositoryCommon.validate receives only customCodePanelProxy, so every
	          // entry has to be in the variables before it runs.
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_DATABASE$", choiceDBType.getSelectedItem());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_SERVER$", textServer.getText());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_SERVER_INSTANCE$", textServerInstance.getText());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PORT$", textPort.getText());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_CATALOG$", textCatalog.getText());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_USER$", textUser.getText());
	          IAVariableStore.setVariable(customCodePanelProxy, "$REPOSITORY_PASSWORD$", textPassword.getText());

            // A PanelException shows its own title and message and blocks navigation. On success
            // the test message is shown, and an already existing pair only raises a warning; the
            // method still returns true.
            try {
                ConfigureRepositoryCommon.getInstance().validate(customCodePanelProxy);
                displayInformation(getResource("ConfigureRepository.ConnectTest.Successful"),DatabaseConnectionTest.MESSAGE);
                if(ConfigureRepositoryCommon.pairAlreadyExists(customCodePanelProxy)) {
                    String message = getResource("ConfigureRepository.MachineInstanceExists");
                    String title = getResource("ConfigureRepository.MachineInstanceExists.Title");
                    displayWarning(title,message);
                }
                return true;
            }
            catch (PanelException e) {
                displayErrorMessage(e.getTitle(), e.getMessage());
                return false;
            }
        }
    }

    public String getTitle() {
        return getResource("ConfigureRepository.Title");
    }

    /**
     * When enabling, the instance field follows the selected driver as in the combo listener. The
     * other inputs only become read-only when disabled, so their text survives switching back to
     * database mode.
     */
    private void setDatabaseOptsEnabled(boolean enable) {
        if (enable) {
          String selectedDriver = (String) choiceDBType.getSelectedItem();

          if(selectedDriver.equals("Informix")) {
            textServerInstance.setEnabled(true);
            labelServerInstance.setEnabled(true);
          }
          else {
            textServerInstance.setText("");
            textServerInstance.setEnabled(false);
            labelServerInstance.setEnabled(false);
          }
        }

        textServerInstance.setEditable(enable);
        choiceDBType.setEnabled(enable);
        textServer.setEditable(enable);
        textPort.setEditable(enable);
        textCatalog.setEditable(enable);
        textUser.setEditable(enable);
        textPassword.setEditable(enable);
    }
}
