/*
 * Groups a dimension's member settings under one node with five fixed children, built in the
 * constructor and reachable through getters. The node has no panel of its own, so selecting it
 * only calls showPanel. The children are added in this order: parent key, member key, member name,
 * attributes, member orderings. Their positions follow this order, not the field order. A
 * MemberOrderingTreeNode finds this class two levels above itself and takes that as the sign that
 * it belongs to a recursive hierarchy.
 */
package com.zalnenex.blox.uimodel.dialog.cube.tree;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminConstants;
import com.zalnenex.blox.uimodel.dialog.cube.CubeAdminController;

/**
 * CubeAdminDialog - MemberInfo
 */
public class MemberInfoTreeNode extends AbstractCubingTreeNode implements CubeAdminConstants
{
	//tree nodes	
	private ParentKeyTreeNode parentKeyTreeNode;
	private MemberNameTreeNode memberNameTreeNode;
	private MemberKeyTreeNode memberKeyTreeNode;
	private AttributesTreeNode attributesTreeNode;
	private MemberOrderingsTreeNode memberOrderingsTreeNode;
	
	public MemberInfoTreeNode() 
	{
		this("", "");
	}
	
	/**
	 * Creates an instance of the <code>MemberInfoTreeNode</code> class to be specified for member info.
	 */
	public MemberInfoTreeNode(String name, String title) 
	{
    	super(name, title, false);

    	setDraggableNode(false);
    	
		// A null panel name leaves this node without an editing panel.
		setPanelName(null);    	
		
    	setHelpID("memberInfoPanel");
    	
    	setDeleteButtonEnabled(false);
    	
    	//create children
    	parentKeyTreeNode = new ParentKeyTreeNode("Parent Key", "Parent Key");
    	memberNameTreeNode = new MemberNameTreeNode("Member Name", "Member Name");
    	memberKeyTreeNode = new MemberKeyTreeNode("Member Key", "Member Key");
    	attributesTreeNode = new AttributesTreeNode("Attributes", "Attributes");
    	memberOrderingsTreeNode = new MemberOrderingsTreeNode("Member Orderings", "Member Orderings");
        	
    	//add to tree
    	try
    	{
	    	add(parentKeyTreeNode);
	    	add(memberKeyTreeNode);
	    	add(memberNameTreeNode);
	    	add(attributesTreeNode);
	    	add(memberOrderingsTreeNode);
	    	
	    	// The node starts expanded, so its five children are visible at once.
	    	setExpanded(true);
    	}
    	catch (ModelException me)
    	{
    		me.printStackTrace();
    	}
	}
	
	//access children
	public ParentKeyTreeNode getParentKeyTreeNode()
	{
		return parentKeyTreeNode;
	}
	public MemberNameTreeNode getMemberNameTreeNode()
	{
		return memberNameTreeNode;
	}
	public MemberKeyTreeNode getMemberKeyTreeNode()
	{
		return memberKeyTreeNode;
	}
	public AttributesTreeNode getAttributesTreeNode()
	{
		return attributesTreeNode;
	}
	public MemberOrderingsTreeNode getMemberOrderingsTreeNode()
	{
		return memberOrderingsTreeNode;
	}
	
	public boolean doTreeSelectionChangedEvent(CubeAdminController csc) throws Exception
	{
		showPanel(csc);
		// Returns false, where the measure nodes return true.
		return false;
	}
}
