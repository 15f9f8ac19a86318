/*
 * Groups a dimension's two join nodes, "Fact Table Join" and "Dimension Joins", which it creates
 * and attaches itself; JoinTreeNode tells them apart by these strings.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminConstants;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

public class JoinsContainerTreeNode extends AbstractCubingTreeNode implements CubeAdminConstants {

	private JoinsTreeNode factJoinsNode;
	private JoinsTreeNode dimensionJoinsNode;
	
    public JoinsContainerTreeNode(String name, String title) {
    	super(name, title, false);
    	setDraggableNode(false);
    	setPanelName(null);
    	setHelpID("joinsPanel");
    	setDeleteButtonEnabled(false);
    	
        factJoinsNode = new JoinsTreeNode("Fact Table Join", "Fact Table Join");
        dimensionJoinsNode = new JoinsTreeNode("Dimension Joins", "Dimension Joins");
        // An attach failure is printed, and construction carries on.
        try {
        	add(factJoinsNode);
        	add(dimensionJoinsNode);
        	setExpanded(true);
        } catch (ModelException ex) {
        	ex.printStackTrace();
        }
    }
	
    public boolean doTreeSelectionChangedEvent(CubeAdminController controller) throws Exception {
    	showPanel(controller);
    	// Returns false, while DimensionTreeNode, JoinTreeNode and JoinsTreeNode return true here.
    	return false;
    }
    
    public JoinsTreeNode getFactJoinsNode() {
    	return factJoinsNode;
    }
    
    public JoinsTreeNode getDimensionJoinsNode() {
    	return dimensionJoinsNode;
    }	
    
}
