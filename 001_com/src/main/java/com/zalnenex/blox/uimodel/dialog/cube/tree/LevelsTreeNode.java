package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeDefinition.Dimension;
import com.zalnenex.mdx.CubeDefinition.Level;

/**
 * Groups the levels of one dimension and lets the user reorder them through an ordered list in the
 * level panel. On selection, the list is filled from the Dimension. move shifts the selected row,
 * the matching level in the CubeDefinition and the matching child tree node by the same distance.
 * List row r stands for definition level r + 1, because level 0 is never listed.
 */
public class LevelsTreeNode extends AbstractCubingTreeNode implements IOrderedTreeNode {
  public LevelsTreeNode(String pName, String pTitle) {
    super(pName, pTitle, false);
    setDraggableNode(false);
    setPanelName("levelPanel");
    setHelpID("levelsPanel");
    setDeleteButtonEnabled(false);
  }

  public void init(CubeAdminController pController) throws Exception {
  }

  /**
   * Handle a click event on this node.
   * @param pController
   */
  public boolean doTreeSelectionChangedEvent(CubeAdminController pController) throws Exception {
  	populateLevelList(pController);
    showPanel(pController);
    return true;
  }
  
  /**
   * Populate this panel with the levels inside of the parent dimension.
   * @param pController
   */
  public void populateLevelList(CubeAdminController pController) {
    ListBox levelOrderList = pController.getLevelOrderList();
    levelOrderList.clear();
    // The parent of this node is the dimension node.
    int dimensionIndex = ((AbstractCubingTreeNode) getParentNode()).getNodeIndex();
    CubeDefinition lCubeDef = pController.getCubeDefinition();
    Dimension lDimension = lCubeDef.getDimension(dimensionIndex);
    // Every row carries the same dimension index, so move can read it back from whichever row is
    // selected.
    Integer userObject = new Integer(dimensionIndex);
    // Starts at 1, so level 0 is not shown: a dimension with four levels yields three rows.
    for (int i = 1; i < lDimension.getNumLevels(); i++) {
      Level lLevel = lDimension.getLevel(i);
      levelOrderList.add(lLevel.getLevelName(), userObject);
    }
    try {
    	levelOrderList.changed();
    } catch(ModelException mex) {
    	pController.logException(mex);
    }
  }

  /**
   * Change the order of the levels in this dimension.
   * @param pController
   * @param pDistance
   */
  public void move(CubeAdminController pController, int pDistance) throws Exception {
    ListBox lEditList = pController.getLevelOrderList();
    int lSelectedIndex = lEditList.getSelected();
    if(lSelectedIndex < 0) return;
    
    // Turns the row into a definition level index: row 1 is level 2, and moving it up by 1 gives
    // index 1, whose row 0 passes the bounds check.
    int lOldNodeIndex = lSelectedIndex+1;
    int lNewNodeIndex = lOldNodeIndex + pDistance;
    
    // check boundaries
    if((lNewNodeIndex-1) < 0 || (lNewNodeIndex-1) >= lEditList.size())
      return;
    
    // The list row moves first; the user object read next is the same for every row.
    lEditList.move(lEditList.getSelected(), lEditList.getSelected()+pDistance);
    lEditList.changed();
    
    // get the dimension's index
    Integer userObject = (Integer) lEditList.getUserObject(lEditList.getSelected());
    int dimensionIndex = userObject.intValue();
    
    CubeDefinition lCubeDef = pController.getCubeDefinition();
    AbstractCubingTreeNode lNode;
    
    // Only the sign of pDistance chooses upLevel or downLevel, and both get the old level index; a
    // zero distance leaves the definition untouched.
    if(pDistance<0)
      lCubeDef.upLevel(dimensionIndex, lOldNodeIndex);
    else if(pDistance>0)
      lCubeDef.downLevel(dimensionIndex, lOldNodeIndex);

    // Tree children are addressed by row number, so child r is taken to hold definition level r +
    // 1 and is reinserted at r + pDistance.
    lNode = pController.getPreviouslySelectedNode();
    TreeNode lTreeNode = lNode.getNode(lSelectedIndex);
    lNode.removeNode(lTreeNode);
    lNode.insertNode(lSelectedIndex+pDistance, lTreeNode);
    lNode.changed();
  }  
}
