/*
 * Edits the member key expression of one dimension through the shared expression panel. Selecting
 * the node runs setupPanel, then synchPanel, then showPanel. synchPanel reads the dimension at the
 * index of the node two levels up and shows its member key with the columns substituted in.
 * applyPanelSettings stores the expression and columns as the member key and passes the dimension
 * back to the cube definition at the same index. This node acts as its own level node.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;

/**
 * CubeAdminDialog - MemberKey
 */
public class MemberKeyTreeNode extends AbstractLevelTreeNode implements IExpressionTreeNode
{
	public MemberKeyTreeNode() 
	{
		this("", "");
	}

	/**
	 * Creates an instance of the <code>MemberKeyTreeNode</code> class to be specified for member key.
	 */
	public MemberKeyTreeNode(String name, String title) 
	{
		// The panel for a member key hides the name, ordering and function parts and shows the
		// schema/catalog/table picker.
		super(name, title, true);
	
		setNodeImageURL("memberkey.gif");
		setPanelName("expressionPanel");
		
		setHelpID("memberKeyPanel");
		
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
    	        
        //update the panel        
        CubeDefinition.Dimension dimension = getDimension(controller, getDimensionNode().getNodeIndex());
        CubeDefinition.Expression expression = dimension.getMemberKey();
        
        // When no member key is stored, or its text is null, the edit keeps the empty value set by
        // clearExpressionPanelValues.
        if (expression != null)
        {
	        String expressionString = expression.getExpression();
	        if (expressionString != null)
	        {
		        String colExpressionString = controller.substitute(expressionString, expression.getColumns());
	            Edit expressionEdit = controller.getExpressionEdit();
	            // The edit is updated, and changed() is fired, only when the substituted text
	            // differs from what it already shows.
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
    	// The dimension index comes from the tree position two levels up, so this node must sit
    	// under a child of the dimension node.
    	int dimensionIndex = getDimensionNode().getNodeIndex()	;
    	CubeDefinition.Dimension dimension = getDimension(controller, dimensionIndex);
    	
    	dimension.setMemberKey(expressionString, columns);
    	
        Edit expressionEdit = controller.getExpressionEdit();
    	String title = expressionEdit.getValue();
    	// The changed dimension is handed back to the cube definition at the same index it was
    	// read from.
    	controller.getCubeDefinition().updateDimension(dimension, dimensionIndex);
    	// The node's name becomes the expression text, while its title stays as it was.
    	updateTreeNodeNameAndTitle(title, getTitle());    	

        return false;
    }
    
    protected AbstractCubingTreeNode getLevelNode() 
    {
        return this;
    }
    
    protected AbstractCubingTreeNode getDimensionNode() 
    {
        // Walks two parents up: from this node to its MemberInfoTreeNode parent, then to the node
        // above it, which is treated as the dimension.
        return (AbstractCubingTreeNode) getParentNode().getParentNode();
    }
}
