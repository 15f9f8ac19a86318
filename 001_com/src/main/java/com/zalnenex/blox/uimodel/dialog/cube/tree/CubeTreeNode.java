package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.blox.ServerBloxNotFoundException;
import com.zalnenex.blox.repository.DataSource;
import com.zalnenex.blox.uimodel.core.CheckBox;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 *
 * This object is the model side of the Cube node in the cube admin dialog.
 * Responsible for synching the cube panel when the node is clicked on.
 * Responsible for applying any changes to the cube definition when the
 * panel is switched to a different one, or when the OK button or Apply
 * button is pressed.
 * @ibm-private-in-use
 */
public class CubeTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode {

  /**
   * Constructor.  Speficies the name of the panel that shows up when the node is selected.
   * @param name - name of the node
   * @param title - title of the node that appears on the screen
   * @ibm-private-in-use
   */
	public CubeTreeNode(String name, String title) {
		super(name, title, false);
		setNodeImageURL("cube.gif");
		setExpanded(true);
		// The cube root node has no right-click menu, and its delete button is disabled.
		setRightClickMenu(null);
		setPanelName("cubePanel");
		setHelpID("cubePanel");
        setDeleteButtonEnabled(false);
	}

  /**
   * Used to populate the panel.
   * @param ctl top level interface to the cube admin.
   * @throws Exception
   * @ibm-private-in-use
   */
  public void init(CubeAdminController ctl) throws Exception {
    initSecurityRoleBox(ctl);
    populateRDBDataSourceListBox(ctl);
  }

  /**
   * Initialize the security role text box.
   * @param ctl top level interface to the cube admin.
   * @ibm-private-in-use
   */
  private void initSecurityRoleBox(CubeAdminController ctl) {
    CubeDefinition cube = ctl.getCubeDefinition();
    ctl.getSecurityRolesEditBox().setValue(cube.getACL());
  }

  /**
   * Populate the dropdown list of RDB DataSources
   * @param ctl top level interface to the cube admin.
   * @ibm-private-in-use
   */
  private void populateRDBDataSourceListBox(CubeAdminController ctl) {
    ListBox rdbDataSourceNamesListBox = ctl.getRdbDataSourceNamesListBox();
    DataSource datasource=null;
    DataSource[] datasources;
    try {

      AdminBlox adminblox = ctl.getAdminBlox();
      ctl.setDataSources(adminblox.getDataSources());
      ListBox listbox = rdbDataSourceNamesListBox;
      // Index 0 is a prompt entry, so real data sources start at index 1. The search below and the
      // selected > 0 test in applyPanelSettings both rely on this.
      listbox.add("-- Select a data source -- ");
      datasources = ctl.getDataSources();

      for (int i=0; i<datasources.length; i++) {
        datasource = datasources[i];
        // Only sources passing isValidDatasource are listed, so list positions need not match
        // positions in the datasources array.
        if (isValidDatasource(datasource)) {
          listbox.add(datasource.getName());
          CubeDefinition cube = ctl.getCubeDefinition();

          // If we're displaying the current cube then select it from the list
          String existingConnName = new AdminBlox().getDataSourceName(cube);
          // For an existing cube, the entry named like the cube's current data source is selected
          // and recorded on the controller. If names repeat, the first match after the prompt is
          // selected.
          if (ctl.isExistingCube() && datasource.getName().equals(existingConnName)) {
          	// Start at index 1 and continue to size of listbox until a 
            // name in DataSource equals a name in ListBox.
            for (int ii=1; ii < listbox.size(); ii++) {
              if (datasource.getName().equals(listbox.get(ii))) {
            	listbox.setSelected(ii);
            	break;
              }
            }
            ctl.setDataSource(datasource);
          }
        }
      }
    } catch (ServerBloxNotFoundException sbnfe) {
      // The exception is logged, and the list keeps whatever was added before the failure.
      ctl.logException(sbnfe);
    }

    // Select the first item by default
    if (rdbDataSourceNamesListBox.getSelected() == -1) {
    	rdbDataSourceNamesListBox.setSelected(0);
    }

    try {
      rdbDataSourceNamesListBox.changed();
    } catch (ModelException me) {
      ctl.logException(me);
    }

  }

  /**
   * Refresh the UI to correspond with the selected tree node
   * @param ctl top level interface to the cube admin.
   * @return always true
   * @throws Exception
   * @ibm-private-in-use
   */
  public boolean doTreeSelectionChangedEvent(CubeAdminController ctl) throws Exception {

    synchPanel(ctl);
    showPanel(ctl);
    return true;
  }

  /**
   * Refresh the panel to correspond to what's in the cube definition
   * @param ctl top level interface to the cube admin.
   * @ibm-private-in-use
   */
  public void synchPanel(CubeAdminController ctl) throws ModelException {

    Edit cubeNameEdit = ctl.getCubeNameEdit();
    CubeDefinition cubedef = ctl.getCubeDefinition();

    // Each control is set and marked changed only when it differs from the definition, so
    // unchanged controls raise no change.
    if (!cubeNameEdit.getValue().equals(cubedef.getCubeName())) {
      cubeNameEdit.setValue(cubedef.getCubeName());
      cubeNameEdit.changed();
    }

    AdminBlox adminblox = new AdminBlox();

    // Select the name of the current RDB DataSource in the RDBDataSourceNamesListBox
    ListBox rdbDataSourceNamesListBox = ctl.getRdbDataSourceNamesListBox();
    // If the cube's data source name is not in the list, the selection stays as it is. On a match,
    // the controller is flagged to repopulate its lists.
    if( !rdbDataSourceNamesListBox.get(rdbDataSourceNamesListBox.getSelected()).equals(adminblox.getDataSourceName(cubedef))){
      for (int i=0;i < rdbDataSourceNamesListBox.size();i++){
        if(rdbDataSourceNamesListBox.get(i).equals(adminblox.getDataSourceName(cubedef))){
          rdbDataSourceNamesListBox.setSelected(i);
          rdbDataSourceNamesListBox.changed();
          ctl.setShouldPopulateLists(true);
          break;
        }
      }

    }


    Dialog dlg = ctl.getDialog();
    CheckBox checkbox = ctl.getCubeNameEnabledCheckBox();
    if (checkbox.isChecked() != cubedef.getCubeEnabled()) {
      checkbox.setChecked(cubedef.getCubeEnabled());
      checkbox.changed();
    }

    checkbox = ctl.getSecurityRoleEnabledCheckBox();
    if (checkbox.isChecked() != cubedef.getACLEnabled()) {
      checkbox.setChecked(cubedef.getACLEnabled());
      checkbox.changed();
    }

    ctl.synchCubeViewSettings();
  }

  /**
   * When the node loses focus changes made in the UI are applied to the cube definition
   * @param ctl top level interface to the cube admin.
   * @return true if the tree was reinitialized after a cube view import
   * @throws Exception
   * @ibm-private-in-use
   */
  public boolean applyPanelSettings(CubeAdminController ctl) throws Exception {

    boolean isAnyMajorTreeChange = false;
    CubeDefinition cubedef = ctl.getCubeDefinition();
    // The name is trimmed before comparison, so " Sales " against an existing "Sales" counts as
    // unchanged. A null existing name always takes the new value.
    String newName = ctl.getCubeNameEdit().getValue().trim();
    String existingName =  cubedef.getCubeName();

    if (existingName == null ||!existingName.equals(newName)) {
      ctl.setCubeName(newName);
      cubedef.setCubeName(newName);
    }

    // The node title follows the cube name, so a rename also retitles the tree node.
    if (!getTitle().equals(cubedef.getCubeName())) {
      this.setTitle(cubedef.getCubeName());
      this.changed();
    }

    Dialog dlg = ctl.getDialog();
    cubedef.setCubeEnabled(ctl.getCubeNameEnabledCheckBox().isChecked());
    cubedef.setACLEnabled(ctl.getSecurityRoleEnabledCheckBox().isChecked());
    cubedef.setACL(ctl.getSecurityRolesEditBox().getValue());

    AdminBlox adminblox = new AdminBlox();

    //First check whether the user is changing the original rdbDataSource
    //for an existing cube.
    String existingRdbDataSourceName = adminblox.getDataSourceName(cubedef);
    ListBox rdbDataSourceNamesListBox = ctl.getRdbDataSourceNamesListBox();
    int selected = rdbDataSourceNamesListBox.getSelected();
    // The data source is written only when a real entry (index above 0) is selected and the cube
    // has none yet or a different one. Leaving the prompt selected keeps the cube's current
    // source. After a write, the catalog and schema lists are rebuilt for the new source.
    if(selected > 0 && (existingRdbDataSourceName == null || !existingRdbDataSourceName.equals(rdbDataSourceNamesListBox.get(selected)))){
      adminblox.setDataSourceName(cubedef, rdbDataSourceNamesListBox.get(selected));
      // Repopulate the catalogs and schemas when the data source is changed
      ctl.initJDBCMetadataHelper();
      ctl.initSchemaCatalogDropDownLists();
    }

    // If Use Cube Views checkbox is selected, then apply the cube view settings
    // if they haven't been applied yet
    CheckBox useCubeViewsCheckBox = ctl.getUseCubeViewsCheckBox();
    if (useCubeViewsCheckBox.isChecked()) {

      // The import runs only when the cube view settings report a change. If it fails, a message
      // is shown, but the tree is still reinitialized and true is returned.
      isAnyMajorTreeChange = ctl.applyCubeViewImportSettings();

      // Only import the cube definition if the cube view settings have
      // changed
      if (isAnyMajorTreeChange) {

        boolean importSuccess = ctl.importCubeView();

        // Display an error message if the import failed
        if (importSuccess == false) {
          MessageBox.message(dlg, "Cube Definition Import Failed",
                             "The cube definition import from DB2 Cube Views failed. " +
                             "Check the import and server logs for details.");
        }

        // Update the tree to display the newly imported cube elements
        ctl.reInitializeTree();
        isAnyMajorTreeChange = true;
      }
    }

    // This runs on every apply, whether or not the cube views were imported.
    ctl.enableDisableMeasureDimensionPanels();

    return isAnyMajorTreeChange;
  }

  /**
   * Make sure that only non-MDB datasources which have a user name
   * set are added to the datasource list.
   * @param ds data source
   * @return true if the datasource is not MDB and has a non-empty user name
   * @ibm-private-in-use
   */
  private boolean isValidDatasource(DataSource ds) {
    // A null user name is rejected before its length is read.
    return (!ds.isMDB() && ds.getUserName() != null && ds.getUserName().length() != 0);
  }
}
