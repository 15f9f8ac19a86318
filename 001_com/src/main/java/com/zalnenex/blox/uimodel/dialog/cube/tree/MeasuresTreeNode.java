/*
 * Backs the measures group node, whose panel edits the table that measures are read from.
 * Selecting the node refreshes the table-name edit and the measure-side schema, catalog and table
 * list boxes from the cube definition, then updates the new-measure button and measure-name
 * widgets. Applying passes the panel to the controller, but only when cube views are not linked.
 * setFactTableName rebuilds the table name when the edit no longer matches the selected table,
 * then re-applies the panel.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * CubeAdminDialog - Measures
 */
public class MeasuresTreeNode extends AbstractCubingTreeNode implements ICubingTreeNode
{
	/**
	 * Creates an instance of the <code>MeasuresTreeNode</code> class to be specified for measures.
	 */
	public MeasuresTreeNode(String name, String title)
	{
    	super(name, title, false);
    	
    	// The group node cannot be dragged or deleted; only the measure nodes under it can be
    	// removed.
    	setDraggableNode(false);
    	
    	//set panel name
    	setPanelName("measuresPanel");
    	
		setHelpID("measuresPanel");
    	
    	setDeleteButtonEnabled(false);
    	
	}
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception
	{
		synchPanel(controller);
		showPanel(controller);		
		return true;
	}
	
	/**
	 * Refreshes the panel with the current measure table settings.
	 */
	public void synchPanel(CubeAdminController controller) throws Exception
	{
		Edit tableName = controller.getMeasuresTableNameEdit();
		
		CubeDefinition cubeDef = controller.getCubeDefinition();
			
        // The edit is overwritten, and changed() is fired, only when its text differs from the
        // stored table name, which avoids a redundant change event.
        if (!tableName.getValue().equals(cubeDef.getMeasureTableName()))
        {
            tableName.setValue(cubeDef.getMeasureTableName());
            tableName.changed();
        }
        
		// Uses the M-prefixed list boxes, the measure panel's own schema, catalog and table lists,
		// and aligns them with the fact table.
		controller.synchSchemaCatalogTableListsToFactTable(controller.getMSchemaNames(), controller.getMCatalogNames(), controller.getMTableNames());		      		
        controller.setCreateNewMeasureButtonState();
        controller.setMeasureNamesState();
	}
	
	/**
	 * applyMeasuresPanelSettings
	 * 
	 * If cube views is linked, don't allow users build or edit the cube model 
	 */
	public boolean applyPanelSettings(CubeAdminController csc) throws Exception
	{
    	// When cube views are linked, the method returns false and leaves the cube definition
    	// untouched.
    	boolean isLinked = csc.getCubeDefinition().getCubeViewsIsLinked();
    	if(!isLinked)
    	{
    		csc.applyMeasuresPanelSettings();
			return true;
    	}
	    else
	    {
	         return false;
	    }
	}
	/**
	 * setFactTableName
	 * 
	 * Sets the fact table name.
	 */
	public void setFactTableName(CubeAdminController controller) throws Exception
	{
        Edit tableName = controller.getMeasuresTableNameEdit();
        ListBox tableNames = controller.getMTableNames();
        // Compares the edit text with the label of the selected table entry. When they match,
        // nothing is rebuilt or applied, but the button state is still refreshed.
        if (!tableName.getValue().equals(tableNames.get(tableNames.getSelected())))
        {
            tableName.setValue(controller.buildMeasureTableName());
            tableName.changed();
            controller.applyMeasuresPanelSettings();
        }
        
        controller.setCreateNewMeasureButtonState();
        	
	}

}
