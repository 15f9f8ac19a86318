/*
 * Edits one order expression, either in a level's order list or in a recursive dimension's
 * member-order list, depending on where the node sits in the tree. The hierarchy is treated as
 * recursive when the node's grandparent is a MemberInfoTreeNode. In that case the level node is
 * the parent and the dimension is three levels up. Otherwise the level is two levels up and the
 * dimension four. synchPanel loads the asc/desc radio buttons and the expression. Applying appends
 * or updates by comparing the node index with the stored count, and is refused while cube views
 * are linked. deleteNode removes the entry only when the index is within that count.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * CubeAdminDialog - MemberOrdering
 */
public class MemberOrderingTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode
{
	public MemberOrderingTreeNode()
	{
		this(null, null);
	}
	
	/**
	 * Creates an instance of the <code>MemberOrderingTreeNode</code> class to be specified for a member ordering.
	 */
	public MemberOrderingTreeNode(String name, String title) 
	{
    	super(name, title, true);

		setNodeImageURL("memberordering.gif");
		setPanelName("expressionPanel");
		
		setHelpID("memberOrderingPanel");
		
		setDeleteButtonEnabled(true);
		
		setExpressionNameVisible(false);
		// This is the one expression-node type here that shows the member-ordering part, which
		// holds the asc/desc radio buttons.
		setMemberOrderingVisible(true);
		setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
		
		tempName = "Member Ordering ";
	}
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception
	{
		synchPanel(controller);
		showPanel(controller);
		
		return true;
	}
	
	public void setupPanel(CubeAdminController controller) throws Exception
	{
		// Routes setup through the parent's overload, passing the expression-name edit as the
		// second argument.
		super.setupPanel(controller, controller.getExpressionNameEdit());
	}	
	
	public void synchPanel(CubeAdminController controller) throws Exception
	{
		controller.clearExpressionPanelValues();
		setVisibilities(controller);
		
		// The lists are first filled from the fact table. The dimension-based setup at the end of
		// this method runs after the expression is loaded.
		controller.setupSchemaCatalogTableListsFromFactTable(controller.getSchemaNames(), controller.getCatalogNames(), controller.getTableNames());
		
		AbstractCubingTreeNode dimension = getDimensionNode();
		AbstractCubingTreeNode level = getLevelNode();
		int dimensionIndex = dimension.getNodeIndex();
		int levelIndex = getLevelIndex(level);
		int orderingIndex = getNodeIndex();
		
		CubeDefinition.Dimension dim = controller.getCubeDefinition().getDimension(dimensionIndex);
		CubeDefinition.Level lev = getLevel(dim, levelIndex);
		
		// A null result, for example for a node with no stored entry yet, leaves the radio buttons
		// unchanged and the expression edit cleared.
		CubeDefinition.OrderExpression oExpression = getOrderExpression(lev, dim, orderingIndex);
		
		if (oExpression != null)
		{
			
			String orderStr = oExpression.getOrder();
			Dialog diag = controller.getDialog();
			// Any order string other than exactly asc, including null, checks desc.
			if ("asc".equals(orderStr))
			{
				diag.getRadioButton("asc").setChecked(true);
			} else
			{
				diag.getRadioButton("desc").setChecked(true);
			}
		
			if (oExpression.getExpression() != null)
            {
	            String colExpressionStr = controller.substitute(oExpression.getExpression(), oExpression.getColumns());
	            
	            Edit expressionEdit = controller.getExpressionEdit();
				expressionEdit.setValue(colExpressionStr);
				expressionEdit.changed();
			
            }
		}
        
        controller.setupSchemaCatalogTableLists(dim);

        
	}
	
    public boolean applyPanelSettings(CubeAdminController controller, String expressionString, CubeDefinition.TableColumn[] columns) throws Exception
    {    	
    	boolean isLinked = controller.getCubeDefinition().getCubeViewsIsLinked();
    	if(!isLinked)
    	{
        	applyMemberOrderingSetting(controller, this, expressionString, columns);
            return true;
    	}
	    else
	    {
	         return false;
	    }
    }
	
	public void applyMemberOrderingSetting(
			CubeAdminController controller, 
			TreeNode treeNode, 
			String expressionString,
		 	CubeDefinition.TableColumn[] columns) throws Exception
	{
		AbstractCubingTreeNode dimension = getDimensionNode();
		AbstractCubingTreeNode level = getLevelNode();
		int dimensionIndex = dimension.getNodeIndex();
		int levelIndex = getLevelIndex(level);
		// The assert is checked only when assertions are enabled; it requires a level index of at
		// least 1.
		assert levelIndex >= 1;
		int orderingIndex = ((AbstractCubingTreeNode) treeNode).getNodeIndex();
		CubeDefinition.Dimension dim = controller.getCubeDefinition().getDimension(dimensionIndex);
		//orderings are for levels or for recursiveDimensions
		CubeDefinition.Level lev = getLevel(dim, levelIndex);
		
		Dialog diag = controller.getDialog();
		// The order is taken from the radio buttons: asc when the asc button is checked, desc
		// otherwise.
		String orderStr = (diag.getRadioButton("asc").isChecked()) ? "asc" : "desc";
		// The level list is used when the hierarchy is a level hierarchy and the level exists, and
		// the dimension's member-order list when the hierarchy is recursive. If neither case
		// holds, nothing is stored, but the node is still renamed below.
		if (isLevelHierarchy() && lev != null)
		{
            // An index equal to the count appends. For example, with 2 order expressions, node
            // index 2 adds a third one, while index 0 updates the first in place.
            if (orderingIndex == lev.getNumOrderExpressions())
            {
                lev.addOrderExpression(expressionString, columns, orderStr);
            } else {
                lev.updateOrderExpression(expressionString, columns, orderingIndex, orderStr);
            }
            // The changed level is handed back to the cube definition at its dimension and level
            // indexes.
            controller.getCubeDefinition().updateLevel(dimensionIndex, lev, levelIndex);
		} else if (isRecursiveHierarchy() && dim != null)
		{
			if (orderingIndex == dim.getNumMemberOrderExpressions())
			{
				dim.addMemberOrderExpression(expressionString, columns, orderStr);
			} else {
				dim.updateMemberOrderExpression(expressionString, columns, orderingIndex, orderStr);
			}
			controller.getCubeDefinition().updateDimension(dim, dimensionIndex);
		}
		
		Edit expressionEdit = controller.getExpressionEdit();
		String value = expressionEdit.getValue();
		
		// The node's name and title both become the expression text.
		updateTreeNodeNameAndTitle(value, value);
	}
	
	public void deleteNode(CubeAdminController controller) throws Exception
	{
		AbstractCubingTreeNode dimension = getDimensionNode();
		AbstractCubingTreeNode level = getLevelNode();
		
		int dimensionIndex = dimension.getNodeIndex();
		int levelIndex = getLevelIndex(level);
		assert levelIndex >= 1;
		int orderingIndex = getNodeIndex();
		
		CubeDefinition.Dimension dim = controller.getCubeDefinition().getDimension(dimensionIndex);
		CubeDefinition.Level lev = getLevel(dim, levelIndex);
		
		// Each branch removes only when the ordering index falls inside the stored list. For
		// example, index 2 against 2 stored expressions removes nothing, which is the case for a
		// node never applied.
		if (isLevelHierarchy() && lev != null && orderingIndex < lev.getNumOrderExpressions())
		{
			lev.removeOrderExpression(orderingIndex);
			controller.getCubeDefinition().updateLevel(dimensionIndex, lev, levelIndex);
		} else if (isRecursiveHierarchy() && dim != null && orderingIndex < dim.getNumMemberOrderExpressions())
		{
			dim.removeMemberOrderExpression(orderingIndex);
			controller.getCubeDefinition().updateDimension(dim, dimensionIndex);
		}
	}

	protected AbstractCubingTreeNode getLevelNode() 
	{
        if (isRecursiveHierarchy())
        {
        	// In a recursive hierarchy the orderings belong to the dimension, so the level node is
        	// the direct parent; otherwise it is the grandparent.
        	return (AbstractCubingTreeNode) getParentNode();
        } else {
        	return (AbstractCubingTreeNode) getParentNode().getParentNode();
        }
    }

    protected AbstractCubingTreeNode getDimensionNode() 
    {
        if (isRecursiveHierarchy()) 
        {
            // Recursive case: parent, MemberInfoTreeNode, then the dimension three levels up; the
            // level case adds one more step.
            return (AbstractCubingTreeNode) getParentNode().getParentNode().getParentNode();
        }
        else 
        {
            return (AbstractCubingTreeNode) getParentNode().getParentNode().getParentNode().getParentNode();
        }
    }
	
    /* (non-Javadoc)
	 * @see com.zalnenex.blox.uimodel.dialog.cube.tree.AbstractCubingTreeNode#isRecursiveHierarchy()
	 */
    protected boolean isRecursiveHierarchy()
    {
    	// True when the node sits under a child of a MemberInfoTreeNode, the member-orderings
    	// child of that group.
    	return (getParentNode().getParentNode() instanceof MemberInfoTreeNode);
    }
}
