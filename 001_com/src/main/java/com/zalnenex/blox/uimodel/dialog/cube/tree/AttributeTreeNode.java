/*
 * A single attribute in the cube tree, edited on the expression panel. Its data is stored in a
 * Level's attributes in a level hierarchy, or in the Dimension's member attributes in a recursive
 * one. The dimension, level and attribute indexes all come from tree positions. synchPanel copies
 * the stored name and expression into the panel. applyPanelSettings writes the panel back by
 * adding or updating the attribute, then renames the node, and deleteNode removes the attribute
 * from the definition.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;

public class AttributeTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode {
	
	public AttributeTreeNode() {
		this(null, null);
	}
	
	/**
	 * Sets up a deletable node on the expression panel, with the expression name shown and the
	 * ordering and function parts hidden; "New Attribute" is the default name used by setupPanel.
	 */
	public AttributeTreeNode(String nodeName, String nodeDisplayText) {
		super(nodeName, nodeDisplayText, true /*nodeIsExpandable*/);
		this.setNodeImageURL("attribute.gif");
		
		this.setPanelName("expressionPanel");
		this.setHelpID("attributePanel");
		
		setDeleteButtonEnabled(true);
		setExpressionNameVisible(true);
		setMemberOrderingVisible(false);
		setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
		
		tempName = "New Attribute";
	}
	
	/**
	 * Removes the matching attribute only when this node's index is below the stored count, so a
	 * node not yet added to the definition removes nothing.
	 */
	public void deleteNode(CubeAdminController controller) throws Exception {
		// 1. If we are in level-based hierarchy, remove this LevelAttribute from Level 
		// 2  If we are in recursive hierarchy, remove this LevelAttribute from the Dimension.
		AbstractCubingTreeNode dimNode = getDimensionNode();
		AbstractCubingTreeNode levelNode = getLevelNode();
		int dimIndex = dimNode.getNodeIndex();
		// assumes the attribute is the lowest node in the tree!
	   int levelIndex = getLevelIndex(levelNode);
	   // Level indexes start at one because getLevelIndex adds one to a zero-based tree position.
	   assert levelIndex >= 1;
		
		int nodeIndex = getNodeIndex();
		CubeDefinition.Dimension dimension = getDimension(controller, dimIndex);
		CubeDefinition.Level level = getLevel(dimension, levelIndex);
		
		// 1. If we are in level-based hierarchy, remove this LevelAttribute from the Level.
		if ( this.isLevelHierarchy() && level != null && nodeIndex < level.getNumAttributes()) {
			level.removeAttribute(nodeIndex);
			// The edited level is handed back to the cube definition through updateLevel, as
			// applyAttributeSetting also does.
			controller.getCubeDefinition().updateLevel(dimIndex, level, levelIndex);
		}
		// 2  If we are in recursive hierarchy, remove this LevelAttribute from the Dimension.
		else if ( this.isRecursiveHierarchy() && dimension != null && nodeIndex < dimension.getNumMemberAttributes()) {
			dimension.removeMemberAttribute(nodeIndex);
			controller.getCubeDefinition().updateDimension(dimension, dimIndex);
		}
	}
	
	/**
	 * Refreshes the panel from the cube definition before showing it, so the panel shows stored
	 * values instead of setupPanel's defaults.
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
		synchPanel(controller);
		showPanel(controller);
		return true;
	}
	
	public void setupPanel(CubeAdminController controller) throws Exception {	
		super.setupPanel(controller, controller.getExpressionNameEdit());
	}
	
	/**
	 * Clears the panel, then fills the name edit and, when the attribute has an expression string,
	 * the expression edit. The lists are first set from the fact table and then set again from the
	 * dimension.
	 */
	public void synchPanel(CubeAdminController controller) throws Exception {
		controller.clearExpressionPanelValues();
		setVisibilities(controller);
		controller.setupSchemaCatalogTableListsFromFactTable(controller.getSchemaNames(), controller.getCatalogNames(), controller.getTableNames());
		AbstractCubingTreeNode dimNode = getDimensionNode();
		AbstractCubingTreeNode levelNode = getLevelNode();
		int dimIndex = dimNode.getNodeIndex();
		int levelIndex = getLevelIndex(levelNode);
		int index = this.getNodeIndex();
		CubeDefinition.Dimension dimension = this.getDimension(controller, dimIndex);
		// The attribute is read by this node's position, so tree order must match the stored
		// attribute order.
		CubeDefinition.LevelAttribute attr = getAttribute(getLevel(dimension, levelIndex), dimension, index);
		
		Edit nameEdit = controller.getExpressionNameEdit();
		nameEdit.setValue(attr.getName());
		nameEdit.changed();
		
		CubeDefinition.Expression expression = attr.getExpression();
		if (expression != null) {
		   	if (expression.getExpression()!=null) {
		   		// The stored expression and its columns are passed through the controller's
		   		// substitute before being placed in the edit.
		   		String expString = controller.substitute(expression.getExpression(),expression.getColumns());
				Edit expressionEdit = controller.getExpressionEdit();
				expressionEdit.setValue(expString);
				expressionEdit.changed();
		    }
			 
		}
		controller.setupSchemaCatalogTableLists(dimension);
	}
	
	/**
	 * Refuses edits and returns false while the cube's views are linked. Otherwise it saves the
	 * attribute and renames the node to the value in the name edit.
	 */
	public boolean applyPanelSettings(CubeAdminController controller, String expressionString, CubeDefinition.TableColumn[] tableColumns) throws Exception {
		if (!controller.getCubeDefinition().getCubeViewsIsLinked()) {
			applyAttributeSetting(controller, this, expressionString, tableColumns);
			
			String nodeDisplayText = controller.getExpressionNameEdit().getValue();

			updateTreeNodeNameAndTitle(nodeDisplayText, nodeDisplayText);
			
			return true;
		}
		else
			return false;
	}	
	
	/**
	 * An index equal to the current attribute count means a new node. For example, with two stored
	 * attributes, position 2 adds a third, while position 0 or 1 updates in place.
	 */
	public void applyAttributeSetting(CubeAdminController controller, TreeNode treeNode, String expressionString, CubeDefinition.TableColumn[] tableColumns) throws CubeException
	{
		AbstractCubingTreeNode dimNode = getDimensionNode();
		AbstractCubingTreeNode levelNode = getLevelNode();
		int dimIndex = dimNode.getNodeIndex();
		// assumes the attribute is the lowest node in the tree!
		int levelIndex = getLevelIndex(levelNode);
		assert levelIndex >= 1;
		// The attribute index comes from the given tree node, while the dimension and level come
		// from this node's ancestors.
		int attrIndex = ((AbstractCubingTreeNode)treeNode).getNodeIndex();

		CubeDefinition cubeDefinition = controller.getCubeDefinition();
		CubeDefinition.Dimension dimension = cubeDefinition.getDimension(dimIndex);
		CubeDefinition.Level level = getLevel(dimension, levelIndex);
		Edit nameEdit = controller.getExpressionNameEdit();
		
		if (isLevelHierarchy() && level != null) {
			if (attrIndex == level.getNumAttributes())
				level.addAttribute(nameEdit.getValue(), expressionString, tableColumns);
			else 
				level.updateAttribute(nameEdit.getValue(),expressionString,tableColumns,attrIndex);
			
			// write the changed level back into the cube definition
			cubeDefinition.updateLevel(dimIndex,level,levelIndex);
		}
		else if (isRecursiveHierarchy() && dimension != null) {
			if (attrIndex == dimension.getNumMemberAttributes())
				dimension.addMemberAttribute(nameEdit.getValue(), expressionString, tableColumns);
			else
				dimension.updateMemberAttribute(nameEdit.getValue(),expressionString,tableColumns,attrIndex);

			// write the changed dimension back into the cube definition
			cubeDefinition.updateDimension(dimension,dimIndex);
		}
	}
		
	/**
	* Return the level node in the tree that is above this node.
	*/
	protected AbstractCubingTreeNode getLevelNode() {
		// In a recursive hierarchy the level node is the parent; otherwise it is the grandparent.
		return isRecursiveHierarchy() ?
			(AbstractCubingTreeNode)getParentNode() : (AbstractCubingTreeNode)getParentNode().getParentNode();
	}

	/**
	* Return the dimension node in the tree that is above this node.
	*/
	protected AbstractCubingTreeNode getDimensionNode() {
		// The dimension node is three levels up in a recursive hierarchy and four levels up
		// otherwise.
		return isRecursiveHierarchy() ?
			(AbstractCubingTreeNode)getParentNode().getParentNode().getParentNode() :
			(AbstractCubingTreeNode)getParentNode().getParentNode().getParentNode().getParentNode();
	}
	
	/**
	 * Checks the grandparent directly instead of calling getLevelNode, as the inherited version
	 * does. getLevelNode itself calls this method, so the inherited version would recurse without
	 * end.
	 */
	protected boolean isRecursiveHierarchy() {
		return (getParentNode().getParentNode() instanceof MemberInfoTreeNode);
	}
	
}
