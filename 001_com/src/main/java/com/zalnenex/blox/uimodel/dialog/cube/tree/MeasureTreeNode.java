/*
 * Links one measure node in the cube admin tree to the measure at the same index in the
 * controller's cube definition, using the shared expression panel. Selecting the node runs
 * synchPanel and then showPanel. synchPanel clears the panel, fills the column list for the
 * measure table, and copies the stored measure's name, default state and expression into the
 * controller's widgets. Applying writes the panel back as a new Measure and keeps the
 * measure-names list box in step with the definition. The default measure always follows that list
 * box's selection.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;

import java.io.IOException;

/**
 * CubeAdminDialog - Measure
 */
public class MeasureTreeNode extends AbstractCubingTreeNode implements IExpressionTreeNode
{
	public MeasureTreeNode() 
	{
		this(null, null);
	}
	
	/**
	 * Creates an instance of the <code>MeasureTreeNode</code> class to be specified for a measure.
	 */
	public MeasureTreeNode(String name, String title)
	{
    	super(name, title, true);

		setNodeImageURL("measure.gif");
		
		setPanelName("expressionPanel");
		setHelpID("measurePanel");
		
		setDeleteButtonEnabled(true);
		
		// The expression panel is shared by several node types, so these flags choose its parts
		// for a measure: the name and function panel are shown, and the ordering and
		// schema/catalog/table parts are hidden.
		setExpressionNameVisible(true);
		setMemberOrderingVisible(false);
		setFunctionPanelVisible(true);
		setSchemaCatalogTablePanelVisible(false);
	}

	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception
	{
		synchPanel(controller);
		showPanel(controller);
		return true;
	}
	
	public void synchPanel(CubeAdminController controller) throws Exception
	{
		controller.clearExpressionPanelValues();
		setVisibilities(controller);
		
        // The parsed name parts are passed in the order element 1, then 0, then 2, to fit
        // populateColumnList's parameter order.
        String[] schemaCatalogTable = controller.parseSchemaCatalogFromTableName(controller.getCubeDefinition().getMeasureTableName());
		controller.populateColumnList(
				schemaCatalogTable[1], 
				schemaCatalogTable[0], 
				schemaCatalogTable[2]);		
	
		// An index at or beyond the measure count means this node has no stored measure yet, so
		// the panel stays cleared apart from the column list.
		int index = getNodeIndex();
		if (index < controller.getCubeDefinition().getNumMeasures())
		{
			CubeDefinition.Measure measure = controller.getCubeDefinition().getMeasure(index);
			
			controller.getExpressionNameEdit().setValue(measure.getMeasureName());
			controller.getExpressionNameEdit().changed();
			
			// The measure counts as the default when its index is the entry selected in the
			// measure-names list box.
			if (index == controller.getMeasureNamesListBox().getSelected())
			{
				controller.setDefaultMeasureState(true);
			} else {
				controller.setDefaultMeasureState(false);
			}
			
			
			CubeDefinition.Expression columnExpression = measure.getExpression();
			// A missing expression, or one with null text, leaves the expression edit as
			// clearExpressionPanelValues left it.
			if (columnExpression != null && columnExpression.getExpression() != null)
			{
				String expression = controller.substitute(columnExpression.getExpression(), columnExpression.getColumns());
				controller.getExpressionEdit().setValue(expression);
				controller.getExpressionEdit().changed();
				
			}			
		}
	}
	
	public boolean applyPanelSettings(CubeAdminController controller, String expression,	CubeDefinition.TableColumn[] columns) throws Exception 
	{
		
		applyMeasureSetting(controller, expression, columns, this);
		
		String newTitle = controller.getExpressionNameEdit().getValue();
		
		// The node's name and title both become the edited measure name.
		updateTreeNodeNameAndTitle(newTitle, newTitle);
		
		return true;
	}
	
	/**
	 * Takes the target index from the given node, not from this one, so callers can apply the
	 * panel to another measure node.
	 */
	public void applyMeasureSetting(
			CubeAdminController controller, 
			String expression,
		 	CubeDefinition.TableColumn[] columns,
		 	TreeNode node) throws CubeException, IOException
	{
        //store over the data 
        CubeDefinition.Measure measure = new CubeDefinition.Measure();
        Edit exprNameEdit = controller.getExpressionNameEdit();
        measure.setMeasureName(exprNameEdit.getValue());
        measure.setExpression(expression, columns);
        int id = ((AbstractCubingTreeNode) node).getNodeIndex();
        CubeDefinition cubeDef = controller.getCubeDefinition();
        ListBox measureNamesListBox = controller.getMeasureNamesListBox();
        
        // An index equal to the count appends a new measure. For example, with 3 measures, index 3
        // adds a fourth measure and a fourth list label, while index 1 replaces the second measure
        // and relabels list entry 1.
        if (id == cubeDef.getNumMeasures())
        {
        	cubeDef.addMeasure(measure);
        	measureNamesListBox.add(exprNameEdit.getValue());
        } else {
        	cubeDef.updateMeasureColumn(measure, id);
        	measureNamesListBox.setLabel(id, exprNameEdit.getValue());
        }
		// While the default-measure button is disabled, the selection moves to this measure, which
		// makes it the default.
		if (controller.getDefaultMeasureButton().isDisabled())
		{
			measureNamesListBox.setSelected(id);
		}
        // The default is reset on every apply from the label of whichever list entry is selected.
        cubeDef.setDefaultMeasure(measureNamesListBox.get(measureNamesListBox.getSelected()));

	}
	
	/**
	 * Removes the measure and its list-box label at this node's index. A node whose index is past
	 * the measure count has nothing stored, so nothing is removed.
	 */
	public void deleteNode(CubeAdminController controller)
	{
        int index = getNodeIndex();
        if (index < controller.getCubeDefinition().getNumMeasures())
        {
          	controller.getCubeDefinition().removeMeasure(index);
          	// The selection is read before the removal. If the removed entry was the selected one
          	// and entries remain, the selection falls back to entry 0. Example: entry 2 is
          	// selected, entry 2 is removed, and two entries are left, so entry 0 becomes selected.
          	int newIndex = controller.getMeasureNamesListBox().getSelected();
          	controller.getMeasureNamesListBox().remove(index);
          	if (newIndex == index && controller.getMeasureNamesListBox().size() > 0) 
          	{
          		controller.getMeasureNamesListBox().setSelected(0);
          	}
        }
	}
}
