/*
 * Edits one level key of a cube level, shown in the tree two steps below the level node and four
 * below the dimension node. On selection, synchPanel fills the shared expression panel from the
 * stored key. applyPanelSettings writes a new or changed key into the Level and then into the
 * CubeDefinition. deleteNode removes the key at this node's sibling position. Each of these first
 * finds the dimension and level indexes by walking up the tree, so the node must already sit in
 * its place in the tree.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.Expression;
import com.zalnenex.mdx.CubeDefinition.Level;
import com.zalnenex.mdx.CubeDefinition.TableColumn;

public class LevelKeyTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode {

	/**
	 * Constructor
	 */
	public LevelKeyTreeNode() {
		// Empty name and title; both are replaced by the expression text once a changed key is
		// applied.
		this("", "");
	} // LevelKeyTreeNode

	/**
	 * Constructor
	 * @param pName
	 * @param pTitle
	 */
	public LevelKeyTreeNode(String pName, String pTitle) {
		super(pName, pTitle, true);
		setNodeImageURL("levelkey.gif");
		// Shares the expression panel with LevelTreeNode, but hides the expression name, member
		// ordering and function parts, so only the key expression and the schema, catalog and
		// table lists remain.
		setPanelName("expressionPanel");
		setHelpID("levelKeyPanel");
		setDeleteButtonEnabled(true);
		setExpressionNameVisible(false);
		setMemberOrderingVisible(false);
    setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
	} // LevelKeyTreeNode

	/**
	 * Returns the level node.
	 * @return
	 */
	protected AbstractCubingTreeNode getLevelNode() {
		// The parent is the level-keys container, and its parent is the level node.
		return (AbstractCubingTreeNode) getParentNode().getParentNode();
	} // getLevelNode

	/**
	 * Returns the dimension node.
	 * @return
	 */
	protected AbstractCubingTreeNode getDimensionNode() {
		// Walks from key to level keys, to level, to levels, to dimension; this depth must match
		// the nesting built by LevelTreeNode and LevelsTreeNode.
		return (AbstractCubingTreeNode) getParentNode().getParentNode().getParentNode().getParentNode();
	} // getDimensionNode

	/**
	 * Does the tree selection event.
	 * @param pController
	 * @return
	 * @throws Exception
	 */
	public boolean doTreeSelectionChangedEvent(CubeAdminController pController) throws Exception {
		// The panel is configured, then filled from the cube definition, then displayed.
		setupPanel(pController);
		synchPanel(pController);
		showPanel(pController);
		return false;
	} // doTreeSelectionChangedEvent

	/**
	 * Synchronizes the panel.
	 * @param pController
	 * @throws Exception
	 */
	public void synchPanel(CubeAdminController pController) throws Exception {
		pController.clearExpressionPanelValues();
		setVisibilities(pController);

		AbstractCubingTreeNode lDimensionNode = getDimensionNode();
		int lLevelIndex = getLevelIndex(getLevelNode());
		int lDimensionIndex = lDimensionNode.getNodeIndex();
		Dimension lDimension = getDimension(pController, lDimensionIndex);
		Level lLevel = getLevel(lDimension, lLevelIndex);
		// The key is found by this node's position among its siblings, so node order under the
		// level-keys node must match key order in the Level.
		Expression lLevelKey = lLevel.getLevelKey(getNodeIndex());
		// A missing key, or one without expression text, leaves the expression edit as cleared
		// above.
		if (lLevelKey != null && lLevelKey.getExpression() != null) {
			// Column references are substituted into display text; the edit is written and changed
			// is fired only when the text differs.
			String lLevelKeyString = pController.substitute(lLevelKey.getExpression(), lLevelKey.getColumns());
			Edit lEdit = pController.getExpressionEdit();
			if (!lEdit.getValue().equals(lLevelKeyString)) {
				lEdit.setValue(lLevelKeyString);
				lEdit.changed();
			}
		}
		pController.setupSchemaCatalogTableLists(lDimension);
	} // synchPanel

	/**
	 * Applies the panel settings.
	 * @param pController
	 * @param pExpression
	 * @param pTableColumns
	 * @return
	 */
	public boolean applyPanelSettings(CubeAdminController pController, String pExpression, TableColumn[] pTableColumns) throws Exception {
		boolean lLevelKeyChanged = false;

		AbstractCubingTreeNode lDimensionNode = getDimensionNode();
		int lLevelIndex = getLevelIndex(getLevelNode());
		assert lLevelIndex >= 1;
		int lDimensionIndex = lDimensionNode.getNodeIndex();
		CubeDefinition lCubeDef = pController.getCubeDefinition();
		Dimension lDimension = getDimension(pController, lDimensionIndex);
		Level lLevel = getLevel(lDimension, lLevelIndex);

		int lNodeIndex = getNodeIndex();
		Expression lLevelKey = lLevel.getLevelKey(lNodeIndex);

		// The panel text is used both to detect a change and as the node's new name and title.
		String lNodeTitle = pController.getExpressionEdit().getValue();
		// No stored key at this position means the node is new, so the expression is appended to
		// the level as a new key.
		if (lLevelKey == null) {
			lLevel.addLevelKey(pExpression, pTableColumns);
			lLevelKeyChanged = true;
		} else {
			String lPanelExpression = pController.substitute(lLevelKey.getExpression(), lLevelKey.getColumns());
			// The comparison ignores case: stored "SUM(x)" against panel "sum(x)" counts as
			// unchanged, so nothing is written and the title stays.
			if (!lNodeTitle.equalsIgnoreCase(lPanelExpression)) {
				lLevel.updateLevelKey(pExpression, pTableColumns, lNodeIndex);
				lLevelKeyChanged = true;
			}
		}
		if (lLevelKeyChanged) {
			// The modified Level goes back into the cube definition only when a key was added or
			// updated.
			lCubeDef.updateLevel(lDimensionIndex, lLevel, lLevelIndex);
			updateTreeNodeNameAndTitle(lNodeTitle, lNodeTitle);
		}

		return false;
	} // applyPanelSettings

	/**
	 * Deletes the node.
	 * @param pController
	 * @throws Exception
	 */
	public void deleteNode(CubeAdminController pController) throws Exception {
		AbstractCubingTreeNode lDimensionNode = getDimensionNode();
		int lLevelIndex = getLevelIndex(getLevelNode());
		int lDimensionIndex = lDimensionNode.getNodeIndex();
		Dimension lDimension = getDimension(pController, lDimensionIndex);
		Level lLevel = getLevel(lDimension, lLevelIndex);
		// Removes the key at this node's position, then stores the level again through
		// updateLevel.
		lLevel.removeLevelKey(getNodeIndex());
		pController.getCubeDefinition().updateLevel(lDimensionIndex, lLevel, lLevelIndex);
	} // deleteNode

} // LevelKeyTreeNode
