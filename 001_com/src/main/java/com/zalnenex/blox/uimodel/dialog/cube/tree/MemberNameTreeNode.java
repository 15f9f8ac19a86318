/*
 * Edits the member name expression of one dimension through the shared expression panel. It
 * follows the same pattern as the member key node but reads and writes the dimension's member
 * expression. Selecting the node runs setupPanel, synchPanel and showPanel in that order. The
 * dimension index comes from the node two levels up. After an apply, the node is renamed to the
 * expression text and its title is kept.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * CubeAdminDialog - MemberName
 */
public class MemberNameTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode
{
	public MemberNameTreeNode() 
	{
		this("", "");
	}

	/**
	 * Creates an instance of the <code>MemberNameTreeNode</code> class to be specified for member name.
	 */
	public MemberNameTreeNode(String name, String title) 
	{
		// Only the schema/catalog/table picker is shown besides the expression; the name, ordering
		// and function parts are hidden.
		super(name, title, true);

		setNodeImageURL("membername.gif");
		setPanelName("expressionPanel");
		
		setHelpID("memberNamePanel");
		
		setDeleteButtonEnabled(true);
		
		setExpressionNameVisible(false);
		setMemberOrderingVisible(false);
		setFunctionPanelVisible(false);
		setSchemaCatalogTablePanelVisible(true);
	}	
	
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception
	{
		setupPanel(controller);
		synchPanel(controller);
		showPanel(controller);		
		return false;
	}
	
    public void synchPanel(CubeAdminController controller) throws Exception
    {       
        controller.clearExpressionPanelValues();
        setVisibilities(controller);

        CubeDefinition.Dimension dimension = getDimension(controller, getDimensionNode().getNodeIndex());
        CubeDefinition.Expression expression = dimension.getMemberExpression();
        
        // With no stored member expression, or with null text, the panel stays empty after
        // clearExpressionPanelValues.
        if (expression != null)
        {
	        String expressionString = expression.getExpression();
	        if (expressionString != null)
	        {
	            String colExpressionString = controller.substitute(expressionString, expression.getColumns());
	
	            Edit expressionEdit = controller.getExpressionEdit();
	            // Setting the edit only on a difference keeps changed() from firing for an
	            // unchanged value.
	            if (!expressionEdit.getValue().equals(colExpressionString))
	            {
	                expressionEdit.setValue(colExpressionString);
	                expressionEdit.changed();
	            }
	        }
        } 
    }
	
    public boolean applyPanelSettings(CubeAdminController controller, String expressionString, CubeDefinition.TableColumn[] columns) throws Exception
    {
    	int dimensionIndex = getDimensionNode().getNodeIndex()	;
    	CubeDefinition.Dimension dimension = getDimension(controller, dimensionIndex);
    	
    	// The expression and its columns replace the dimension's member expression before the
    	// dimension is stored again at the same index.
    	dimension.setMemberExpression(expressionString, columns);
    	
    	Edit expressionNameEdit = controller.getExpressionEdit();
    	// The title is read from the expression edit despite the variable's name, so the node is
    	// renamed to the expression text.
    	String title = expressionNameEdit.getValue();
    	controller.getCubeDefinition().updateDimension(dimension, dimensionIndex);
    	updateTreeNodeNameAndTitle(title, getTitle());    	

        return false;
    }
    
    protected AbstractCubingTreeNode getLevelNode()
    {
        return this;
    }
    
    protected AbstractCubingTreeNode getDimensionNode() {
        // The dimension node is the grandparent: first the member-info group, then the dimension.
        return (AbstractCubingTreeNode) getParentNode().getParentNode();
    }
}
