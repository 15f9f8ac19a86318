/*
 * Guards changes to a dimension's hierarchy type between standard and recursive. The handler
 * compares the chosen type with the children of the selected dimension tree node: a levels node
 * fits the standard types and a member info node fits recursive. When they fit, it records the
 * selection and, if neither child is attached, enables or disables the recursive data members
 * container. When they clash, it asks the user. Confirming swaps the child node and clears the
 * other type's data from the cube definition. Declining restores the recorded selection.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.IMessageCallback;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.MessageBox;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.dialog.cube.tree.DimensionTreeNode;
import com.zalnenex.blox.uimodel.dialog.cube.tree.LevelsTreeNode;
import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.mdx.CubeException;

public class HierarchyTypeListController extends Controller implements ICubeListController, CubeAdminConstants
{
	/**
	 * Only the constructor reads this field, to seed previouslySelectedItem. The handler takes the
	 * list box from the controller, and its local variable of the same name hides this field.
	 */
	ListBox hierarchyTypesListBox;
	/**
	 * This is the index restored when the user declines a change. When it is -1, a declined
	 * selection is simply left in place.
	 */
	int previouslySelectedItem = -1;
	
	public HierarchyTypeListController (ListBox listBox)
	{
		this.hierarchyTypesListBox = listBox;
		this.previouslySelectedItem = hierarchyTypesListBox.getSelected();
	}
	
	public int getPreviouslySelectedItem()
	{
		return previouslySelectedItem;
	}
	
	public void setPreviouslySelectedItem (int index)
	{
		previouslySelectedItem = index;
	}
	
	public boolean handleSelectionChangedEvent (final CubeAdminController controller) throws Exception
	{
		final ListBox hierarchyTypesListBox = controller.getHierarchyTypesListBox();
		final boolean isRecursiveHierarchy = hierarchyTypesListBox.get(hierarchyTypesListBox.getSelected()).equalsIgnoreCase(HIERYTYPE_RECURSIVE);
		DimensionTreeNode dimensionTreeNode = (DimensionTreeNode)controller.getPreviouslySelectedNode();
		final LevelsTreeNode levelsNode = dimensionTreeNode.getLevelsNode();
		// getNodePosition gives -1 for a child that is not attached. For example, choosing
		// recursive while the levels node sits at position 0 makes index1 0 and leads to the
		// question below.
		int index1 = dimensionTreeNode.getNodePosition(levelsNode);
		int index2 = dimensionTreeNode.getNodePosition(dimensionTreeNode.getMemberInfoNode());

		// This is a final copy because the anonymous callback can only capture final local
		// variables.
		final DimensionTreeNode dimensionTreeNode1 = dimensionTreeNode;
		
		// neither the levels node nor the member info node is attached to the dimension
		boolean collision = (index1 == -1 && index2 == -1) ? true : false;
		
		boolean showCollisionMessage = false;
		
		if ((isRecursiveHierarchy && index1 != -1) ||
			(!isRecursiveHierarchy && index2 != -1)) 
		{
			showCollisionMessage = true;
		}
				
		if (!showCollisionMessage)
		{
			previouslySelectedItem = hierarchyTypesListBox.getSelected();
			
		    //no collisions hence just change the state accordingly.
		    if (collision){
		    	ComponentContainer container;
				try
				{
					container = controller.getDialog().getComponentContainer(RECURSIVE_DATA_MEMBERS_CONTAINER);
					container.setDisabled (isRecursiveHierarchy?false:true);
					container.changed();
				}
				catch (ModelException e)
				{
					controller.logException (e);
				}
		    }		    
		} 
		else
		{ // collision - so show up a message box		    	
	    	if (showCollisionMessage)
	    	{
	    		MessageBox.message (hierarchyTypesListBox, 
					RECURSIVE_SELECTION_TITLE,
					RECURSIVE_SELECTION_MESSAGE + LINE_FEED + LINE_FEED + DO_YOU_WISH_TO_CONTINUE, 
					2,
					new IMessageCallback() 
				{
					public boolean action (MessageBox mb, String actionCommand)
					{
						mb.close();
						// The callback runs after the user answers, so the dimension is fetched at
						// that point using the tree node's index.
						CubeDefinition.Dimension dimension = controller.getCubeDefinition().getDimension(dimensionTreeNode1.getNodeIndex());
						// Only "yes" or "ok", matched ignoring case, commits the new type and
						// makes it the fallback for later refusals.
						if ((actionCommand.equalsIgnoreCase("yes") || actionCommand.equalsIgnoreCase("ok")))
						{
							previouslySelectedItem = hierarchyTypesListBox.getSelected();
							
						    if (isRecursiveHierarchy){
								try
								{
									levelsNode.removeAllNodes();
							    	dimensionTreeNode1.removeNode(levelsNode);
							    	dimensionTreeNode1.add(dimensionTreeNode1.getMemberInfoNode());
									dimensionTreeNode1.changed();
									// Counts down from the last level index to 0, so removeLevel
									// is called once for each level (it keeps level 0); the same
									// pattern is used in the standard branch below.
									int count = dimension.getNumLevels();
									while (count > 0)
									{
										// With three levels, count goes 3, 2, 1, 0, removing
										// indexes 2, 1 and 0. Every level goes, highest index
										// first, so no index shifts before it is used.
										dimension.removeLevel (--count);
									}

									// The tree is rearranged before this call. If the call throws,
									// the exception is only logged and the tree keeps its new
									// shape.
									controller.getCubeDefinition().updateDimension(dimension, dimensionTreeNode1.getNodeIndex());
									
									ComponentContainer container = controller.getDialog().getComponentContainer(RECURSIVE_DATA_MEMBERS_CONTAINER);
									container.setDisabled (false);
									container.changed();
								}
								catch (ModelException e)
								{
									controller.logException (e);
								}
								catch (CubeException.DuplicateDimensionNameException e1)
								{
									controller.logException (e1);
								}

						    } else if (!isRecursiveHierarchy){
						    	try
								{
									//removes the member info node.
							    	dimensionTreeNode1.removeNode(dimensionTreeNode1.getMemberInfoNode());
							    	dimensionTreeNode1.add(levelsNode);
									dimensionTreeNode1.changed();
									// Going back to standard removes the parent key, member key,
									// member expression, and every member order expression and
									// member attribute.
									dimension.removeParentKey();
							    	dimension.removeMemberKey();
							    	dimension.removeMemberExpression();
							    	int count = dimension.getNumMemberOrderExpressions();
							    	while (count > 0)
							    		dimension.removeMemberOrderExpression(--count);
							    	count = dimension.getNumMemberAttributes();
							    	while (count > 0)
							    		dimension.removeMemberAttribute(--count);

							    	controller.getCubeDefinition().updateDimension(dimension, dimensionTreeNode1.getNodeIndex());
							    	
							    	ComponentContainer container = controller.getDialog().getComponentContainer(RECURSIVE_DATA_MEMBERS_CONTAINER);
									container.setDisabled (true);
									container.changed();
								}
								catch (ModelException e)
								{
									controller.logException (e);
								}
								catch (CubeException.DuplicateDimensionNameException e1)
								{
									controller.logException (e1);
								}
						    }
						}
						else if (previouslySelectedItem != -1)
						{
							// not confirmed: restore the previous selection
							hierarchyTypesListBox.setSelected (previouslySelectedItem);
							try
							{
								hierarchyTypesListBox.changed();
							}
							catch (ModelException e)
							{
								controller.logException(e);
							}
						}
	
						return true;
					}
				});
	    	}	    	
		} 
		return false; /* the hierarchy type change has been handled here */
	}
}
