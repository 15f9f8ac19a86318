/*
 * Edits one join expression of a dimension: its fact table join or one of its dimension joins,
 * chosen by the parent node's name. The dimension node lies three levels up, and its position
 * indexes the CubeDefinition. On selection, the expression panel is cleared, its lists are synced
 * to the fact table and the stored expression is loaded. applyPanelSettings stores the entered
 * formula and columns, and deleteNode removes the join.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;

public class JoinTreeNode extends AbstractCubingTreeNode implements IExpressionTreeNode {
	
	public JoinTreeNode() {
    	this(null, null);
    }
    
	public JoinTreeNode(String name, String title) {
    	super(name, title, true);
    	setNodeImageURL("join.gif");
    	setPanelName("expressionPanel");
    	setHelpID("joinPanel");
    	setDeleteButtonEnabled(true);
    	setExpressionNameVisible(false);
    	setMemberOrderingVisible(false);
    	setFunctionPanelVisible(false);
    	setSchemaCatalogTablePanelVisible(true);    	
    	tempName = "New Join";
    }	
	
    public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
    	synchPanel(controller);
		showPanel(controller);
    	
    	return true;
    }
	
    public void synchPanel(CubeAdminController controller) throws Exception {
		controller.clearExpressionPanelValues();
		setVisibilities(controller);

		// The schema, catalog and table lists are synced to the fact table before the column names
		// are fetched.
		controller.synchSchemaCatalogTableListsToFactTable(controller.getSchemaNames(), 
														   controller.getCatalogNames(), 
														   controller.getTableNames());
		controller.actionGetColumnNames(null);
		
		// Walks from the joins node to the joins container and then to the dimension node, whose
		// position is the dimension index.
		int dimensionIndex = ((AbstractCubingTreeNode)this.getParentNode().getParentNode().getParentNode()).getNodeIndex();
		CubeDefinition.Expression expr = null;
		
		CubeDefinition cube = controller.getCubeDefinition();
		CubeDefinition.Dimension dim = cube.getDimension(dimensionIndex);

		if (this.getParentNode().getName().equals("Fact Table Join")) {
			expr = dim.getFactJoin();
		} else {
			// A dimension join is found by this node's position; a position past the stored joins
			// leaves expr null, so the panel stays cleared.
			int joinIndex = this.getNodeIndex();
			if (joinIndex < dim.getNumJoins())
				expr = dim.getJoins()[joinIndex].getExpression();
		}		

		if (expr != null && expr.getExpression() != null) {
			String sql = controller.substitute(expr.getExpression(), expr.getColumns());
			Edit expressionEdit = controller.getExpressionEdit();
			
			// The edit is written only when the substituted expression differs from its current
			// value.
			if (!(expressionEdit.getValue().equals(sql))) {
				expressionEdit.setValue(sql);
				expressionEdit.changed();
			}
		}		
	}	
	
	
    public boolean applyPanelSettings(CubeAdminController controller,
    								  String formula,
    								  CubeDefinition.TableColumn[] columns) throws Exception {
		int dimIndex = ((AbstractCubingTreeNode)this.getParentNode().getParentNode().getParentNode()).getNodeIndex();
		int joinIndex = this.getNodeIndex();			
	
		CubeDefinition cube = controller.getCubeDefinition();
		CubeDefinition.Dimension dim = cube.getDimension(dimIndex);
		
		// JoinsContainerTreeNode gives the fact join node the same text as name and title, so this
		// title check agrees with the name checks elsewhere.
		if (!this.getParentNode().getTitle().equals("Fact Table Join")) {
			// A position equal to the join count appends a new join; otherwise the join at that
			// position is replaced.
			if (joinIndex == dim.getNumJoins()) {
				dim.addJoin(formula, null, null, columns);										
			} else {
				dim.updateJoin(formula, null, null, columns, joinIndex);
			}
		} else {
			// The fact table join here			
			dim.setFactJoin(formula, columns);				
		}
		
		cube.updateDimension(dim, dimIndex);
		
		// The node is named and titled after the join expression
		String exp = controller.getExpressionEdit().getValue();
		updateTreeNodeNameAndTitle(exp, exp); 
		
		return true;
    }
    
    public void deleteNode(CubeAdminController controller) throws Exception {
		int dimIndex = ((AbstractCubingTreeNode)this.getParentNode().getParentNode().getParentNode()).getNodeIndex();
		CubeDefinition cube = controller.getCubeDefinition();
		CubeDefinition.Dimension dim = cube.getDimension(dimIndex);
				
		if (this.getParentNode().getName().equals("Fact Table Join")) {
			dim.removeFactJoin();
		} else {				
			int joinIndex = this.getNodeIndex();
					
			if (joinIndex < dim.getNumJoins()) 
				dim.removeJoin(joinIndex);	
		}
		
		// A duplicate dimension name exception from storing the dimension is ignored; other
		// exceptions propagate.
		try {
			controller.getCubeDefinition().updateDimension(dim, dimIndex);
		} catch (CubeException.DuplicateDimensionNameException e) {
		}
    }
}
