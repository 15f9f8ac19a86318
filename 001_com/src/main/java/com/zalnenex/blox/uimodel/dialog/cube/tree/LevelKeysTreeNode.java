package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.Level;

/**
 * Node grouping a level's keys; its list panel lets the user reorder them.
 */
public class LevelKeysTreeNode extends AbstractLevelTreeNode implements IOrderedTreeNode {

	/**
	 * Constructor
	 */
	public LevelKeysTreeNode() {
		this(null, null);
	}
	
	/**
	 * Constructor
	 * @param pName
	 * @param pTitle
	 */
	public LevelKeysTreeNode(String pName, String pTitle) {
		super(pName, pTitle, false);
		setDraggableNode(false);
		setPanelName("levelKeysPanel");
		setHelpID("levelKeysPanel");
		setDeleteButtonEnabled(false);
	} // LevelKeysTreeNode
	
	/**
	 * Does the tree selection event.
	 * @param pController
	 * @return
	 * @throws Exception
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController pController) throws Exception {
		setupPanel(pController);
		populateLevelKeysList(pController);
		showPanel(pController);
		return false;
	} // doTreeSelectionChangedEvent
	
	/**
	 * Populates the level keys list.
	 * @param pController
	 */
	public void populateLevelKeysList(CubeAdminController pController) {
		ListBox lList = pController.getLevelKeysOrderList();
		lList.clear();
		// Here the level index is the raw tree position and is offset by one below, unlike
		// getLevelIndex used by the other nodes.
		int lLevelIndex = getLevelNode().getNodeIndex();
		int lDimensionIndex = getDimensionNode().getNodeIndex();
		CubeDefinition lCubeDef = pController.getCubeDefinition();
		Dimension lDimension = lCubeDef.getDimension(lDimensionIndex);
		// To make the index valid, increment the level index by 1
		Level lLevel = lDimension.getLevel(lLevelIndex + 1);
		int lNumLevelKeys = lLevel.getNumLevelKeys();
		for (int i = 0; i < lNumLevelKeys; i++) {
			Expression lExpression = lLevel.getLevelKey(i);
			// List rows are added in key order, so row i matches key i, which move relies on.
			String lTitle = pController.substitute(lExpression.getExpression(), lExpression.getColumns());
			lList.add(lTitle);
		}
		try {
			lList.changed();
		} catch (ModelException me) {
			pController.logException(me);
		}
	} // populateLevelKeysList
	
	/**
	 * Moves the selected row by the specified distance.
	 * @param pController
	 * @param pDistance
	 */
	public void move(CubeAdminController pController, int pDistance) throws Exception {
		ListBox lList = pController.getLevelKeysOrderList();
		int lSelectedIndex = lList.getSelected();
		// With no row selected, nothing is moved.
		if (lSelectedIndex < 0)
			return;
		
		int lNewIndex = lSelectedIndex + pDistance;
		// A move that would leave the list bounds is ignored, e.g. moving row 0 by -1.
		if (lNewIndex < 0 || lNewIndex >= lList.size())
			return;
		
		lList.move(lList.getSelected(), lList.getSelected() + pDistance);
		lList.changed();
		
		// The previously selected node is taken as the parent of the key nodes being reordered.
		AbstractCubingTreeNode lNode = pController.getPreviouslySelectedNode();

		// To make the index valid, increment the level index by 1
		int lLevelIndex = getLevelNode().getNodeIndex() + 1;
		int lDimensionIndex = getDimensionNode().getNodeIndex();
		CubeDefinition lCubeDef = pController.getCubeDefinition();
		Dimension lDimension = lCubeDef.getDimension(lDimensionIndex);
		Level lLevel = lDimension.getLevel(lLevelIndex);
	
		// Swap the level keys on the cube definition.
		Expression lExp1 = lLevel.getLevelKey(lSelectedIndex);
		Expression lExp2 = lLevel.getLevelKey(lNewIndex);
		lLevel.updateLevelKey(lExp1, lNewIndex);
		lLevel.updateLevelKey(lExp2, lSelectedIndex);
	
	    lCubeDef.updateLevel(lDimensionIndex, lLevel, lLevelIndex);
	    
	    // Swap the tree nodes.
	    TreeNode lTreeNode = lNode.getNode(lSelectedIndex);
	    lNode.removeNode(lTreeNode);
	    lNode.insertNode(lNewIndex, lTreeNode);
	
	    lNode.changed();
	} // move
	
	/**
	 * Returns the level node.
	 * @return
	 */
	protected AbstractCubingTreeNode getLevelNode() {
		return (AbstractCubingTreeNode) getParentNode();
	} // getLevelNode
	
	/**
	 * Returns the dimension node.
	 * @return
	 */
	protected AbstractCubingTreeNode getDimensionNode() {
		// Under a recursive hierarchy the node sits one level shallower, so one fewer step reaches
		// the dimension.
		return isRecursiveHierarchy() 
		? (AbstractCubingTreeNode) getParentNode().getParentNode()
		: (AbstractCubingTreeNode) getParentNode().getParentNode().getParentNode();
	} // getDimensionNode
	
	/**
	 * Indicates if this is a recursive hierarchy.
	 * @return
	 */
	protected boolean isRecursiveHierarchy() {
		return getParentNode() instanceof MemberInfoTreeNode;
	} // isRecursiveHierarchy

} // LevelKeysTreeNode
