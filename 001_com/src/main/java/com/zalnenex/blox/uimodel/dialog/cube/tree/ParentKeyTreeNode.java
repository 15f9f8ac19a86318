/*
 * Edits a dimension's parent key expression through the shared expression panel. The expression
 * name, member ordering and function panels are hidden, and the schema/catalog/table panel is
 * shown. synchPanel loads the stored key into the expression edit. applyPanelSettings stores the
 * panel's name and columns as the key, updates the dimension in the cube definition, and renames
 * the node after the edit's text.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

public class ParentKeyTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode {

	public ParentKeyTreeNode(){
		this("", "");
	}
	
	public ParentKeyTreeNode(String treeID, String nodeLabel){
		super(treeID, nodeLabel, true);
		setNodeImageURL("parentkey.gif"); //$NON-NLS-1$
		setPanelName("expressionPanel");
		setHelpID("parentKeyPanel");
		setDeleteButtonEnabled(true);
		setExpressionNameVisible(false);
		setMemberOrderingVisible(false);
		setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
	}
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
		setupPanel(controller);
		synchPanel(controller);
		showPanel(controller);

		return false;
	}
	
	public void synchPanel(CubeAdminController controller) throws Exception {
		// The panel is cleared first, so when the dimension has no parent key, or the key has no
		// expression text, the edit stays empty.
		controller.clearExpressionPanelValues();
		setVisibilities(controller);
		int dimensionIndex = getDimensionNode().getNodeIndex();
		CubeDefinition.Dimension dimension = this.getDimension(controller, dimensionIndex);
		CubeDefinition.Expression expression = dimension.getParentKey();
		if (expression == null || expression.getExpression() == null){
			return;
		}
		String substitutedExpression = controller.substitute(expression.getExpression(), expression.getColumns());

		Edit expressionEdit = controller.getExpressionEdit();
		// The value is set, and changed() fired, only when the substituted text differs from what
		// the edit already shows.
		if (!expressionEdit.getValue().equals(substitutedExpression)){
			expressionEdit.setValue(substitutedExpression);
			expressionEdit.changed();
		}
		return;
	}
	
	public boolean applyPanelSettings(CubeAdminController controller, String expressionName, CubeDefinition.TableColumn[] tableColumns) throws Exception{
		int dimensionIndex = this.getDimensionNode().getNodeIndex();
		CubeDefinition.Dimension dimension = this.getDimension(controller, dimensionIndex);
		dimension.setParentKey(expressionName, tableColumns);
		String substitutedExpression = controller.getExpressionEdit().getValue();
		controller.getCubeDefinition().updateDimension(dimension, dimensionIndex);
		this.updateTreeNodeNameAndTitle(substitutedExpression, this.getTitle());
		return false;
	}
	
	//----------------------------
	// 		Helper methods
	//----------------------------
	protected AbstractCubingTreeNode getLevelNode(){
		// This node is its own level node, and its dimension is the grandparent.
		return this;
	}
	protected AbstractCubingTreeNode getDimensionNode(){
		return (AbstractCubingTreeNode)getParentNode().getParentNode();
	}
}
