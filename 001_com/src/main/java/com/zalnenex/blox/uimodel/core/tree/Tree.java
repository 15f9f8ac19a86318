package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tree component. The tree is itself the root node and can have the root node visible.
 */
public class Tree extends TreeNode {
	
	/**
	 * Holds the selected nodes, or null when nothing is selected. getAllSelected turns null into
	 * an empty array.
	 */
	protected TreeNode[] selected = null;
	/**
	 * This limit is static, so it is shared by every tree. Calling setMaxSelectedNode on one tree
	 * changes the limit for all of them.
	 */
	protected static int maxSelectedNode = 256;
	protected boolean rootVisible = false;
	protected int nodeIndent = 18;
	protected String expandCollapseImageURL = "tn.gif";
	protected boolean enableDragDrop = false;
	protected boolean nodePositioningEnabled = false;
	protected boolean multipleSelect = false;
	protected boolean expandCollapseSelect = false;
	protected TreeNode nodeScrollTo = null;
	
	// bit flags
	private static int BOOL_SCROLL_TRACKING = 1 << (ComponentContainer.NEXT_BOOL_INDEX + 4);

	/**
	 * Intermediate tree state, if anything is changed down the hierarchy, it is NODECHANGED.
	 * TREECHANGED means the tree itself is changed.
	 */
	public static int NOTCHANGED = 0;
	public static int NODECHANGED = 1;
	public static int TREECHANGED = 2;
	/**
	 * Only TreeNode.changed moves this from NOTCHANGED to NODECHANGED, and it never lowers
	 * TREECHANGED. Tree.changed always sets it to TREECHANGED.
	 */
	protected int changedState = NOTCHANGED;
	
	/**
	 * Creates a tree with no name.
	 */
	public Tree() {
		this(null, null);
	}
	
	/**
	 * Creates a tree with the given name.
	 * 
	 * @param name name of the tree
	 */
	public Tree(String name) {
		this(name, null);
	}
		
	/**
	 * Creates a tree with the given name and label.
	 * 
	 * @param name name assigned to the tree
	 * @param label optional label displayed on the root node
	 */	
    public Tree(String name, String label) {
        // The tree is created as a non-leaf, so addNode and insertNode accept children on it.
        super(name, label, false);
        setTabStop(true);
        setBatchEvents(true);
        // The root starts expanded so that its top-level nodes are shown.
        setExpanded(true);
        Style style = new Style();
        style.setBorderWidth(1);
		style.setBorderColor("black");
		style.setBorderStyle(0);
		style.setBorder(true);
        setStyle(style);
        setScrollingEnabled(true);
        setScrollTracking(false);
        try {
        	// The controller handles drag-and-drop and vertical scroll events. A failure here is
        	// only printed, and the tree is left without this controller.
        	setController(new TreeController(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
     
    public Object clone() throws CloneNotSupportedException {
    	Tree t = (Tree)super.clone();
    	try {
			// The copy needs its own controller, because the inherited one still refers to the
			// original tree.
			t.setController(new TreeController(t));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The selection array holds nodes of the original tree, so the copy starts with no
		// selection.
		t.selected = null;
		return t;
	}

    /**
     * Returns the selected node. Returns null if there are no selected nodes in the tree.
     * In multiple-select mode, it does not return any.
     * @return TreeNode
     */
    public TreeNode getSelected() {
    	// In multiple-select mode this returns null even when nodes are selected; use
    	// getAllSelected instead.
    	return selected == null || multipleSelect ? null : selected[0];
    }
    
    /**
     * A node belonging to no tree or to another tree leaves the selection unchanged, but
     * changeSelected still runs.
     */
    public void setSelected(TreeNode n) {
		TreeNode[] old = selected;
		if ( n == null )
			selected = null;
		else if ( n.getTree() == this )
			selected = new TreeNode[] { n };
		changeSelected(old, selected);
    }

    protected void setSelected(TreeNode[] nodes) {
    	TreeNode[] old = selected;
    	// Null clears the selection without notifying any node.
    	if ( nodes == null ) {
			selected = null;
			return;
    	}
    	int count = 0;
    	for ( int i = 0; i < nodes.length; i++ ) {
    		// This filters the caller's array in place. For example, [a, null, x], where x is in
    		// another tree, gives a count of 2 and a result of [a].
    		if ( nodes[i] == null || nodes[i].getTree() != this ) {
    			nodes[i] = null;
    			++count;
    		}
    	}
    	if ( count > 0 ) {
    		TreeNode[] n = new TreeNode[nodes.length - count];
    		for ( int i = 0, j = 0; i < nodes.length; i++ ) {
    			if ( nodes[i] != null )
    				n[j++] = nodes[i];
    		}
    		nodes = n;
    	}
		selected = nodes;
		// Node notification is skipped once any change is already recorded in changedState.
		if ( getChangedState() == NOTCHANGED )
			changeSelected(old, selected);
    }

	/**
	 * Works out which nodes changed selection state and calls changed() on the first of them that
	 * accepts it.
	 */
	protected void changeSelected(TreeNode[] old, TreeNode[] n) {
		Map selectedMap = new HashMap(13);
		TreeNode[] nodes = null;
		boolean maxed = false;
		for( int i = 0; n != null && i < n.length; ++i ) {
				// Entries past the limit are nulled in n, and selected is cut down to the first
				// entries. With a limit of 256 and 300 nodes, n[256..299] become null and selected
				// keeps 256.
				if ( selectedMap.size() >= maxSelectedNode ) {
						maxed = true;
						n[i] = null;
				}
				else
						selectedMap.put( n[i], String.valueOf(true) );
		}
		if ( maxed ) {
				nodes = new TreeNode[maxSelectedNode];
				for ( int i = 0; i < maxSelectedNode; i++ )
						nodes[i] = n[i];
				selected = nodes;
		}

		for ( int i = 0; old != null && i < old.length; ++i ) {
				// A value of "true" marks a changed state. Nodes only in the new set stay "true",
				// nodes only in the old set become "true", and nodes in both become "false".
				selectedMap.put( old[i], String.valueOf( !selectedMap.containsKey(old[i]) ) );
		}
		// notify the first node whose selection state changed
		for ( Iterator ite = selectedMap.entrySet().iterator(); ite.hasNext(); ) {
			Map.Entry entry = (Map.Entry)ite.next();
			if ( !entry.getValue().equals(String.valueOf(true)) )
				continue;
			// Only one node is notified. An exception moves on to the next candidate; the first
			// success stops the loop.
			try {
				((TreeNode)entry.getKey()).changed();
				break;
			}
			catch ( Exception ex ) {}
		}
		selectedMap.clear();
		nodes = null;
	}

    /**
     * Returns all selected nodes, or an empty array if there are no selected nodes.
     * @return TreeNode[]
     */
    public TreeNode[] getAllSelected() {
		// Returns the internal array, not a copy. Callers that modify it must copy it first, as
		// TreeController does.
		return selected != null ? selected : new TreeNode[0];
    }
    
    /**
     * Sets the "root node visible" flag of the tree.
     * The default value is false.
     * 
     * @param b true if the root node is visible
     */
    public void setRootVisible(boolean b) {
        rootVisible = b;
    }
    
    /**
     * Indicates whether the root is visible or not.
     * 
     * @return TRUE if root node is visible, FALSE if not
     */
    public boolean isRootVisible() {
        return rootVisible;
    }
    
    /**
     * Returns the number of pixels that child nodes are indented,
     * relative to their parents.
     * 
     * @return number of pixels that child nodes are indented.
     */
    public int getNodeIndent() {
        return nodeIndent;
    }

    /**
     * Sets the number of pixels that child nodes are indented,
     * relative to their parents.
     * 
     * @param nodeIndent the number of pixels that child nodes are indented.
     */
    public void setNodeIndent(int nodeIndent) {
        this.nodeIndent = nodeIndent;
    }
	
	/**
	 * Sets the base image URL from which the "expand node" and "collapse node"
	 * images of the tree are derived.
	 */
	public void setExpandCollapseImageURL(String url) {
		expandCollapseImageURL = url;
	}
	
	/**
	 * Fetches the URL of the expand collapse image.
	 */
	public String getExpandCollapseImageURL() {
		return expandCollapseImageURL;
	}
	
	/**
	 * Fetches the image URL of the collapsed state.
	 */
	public String getCollapseImageURL() {
		return Image.createAltImagesFromBase(expandCollapseImageURL, "closed");
	}
	
	/**
	 * Fetches the image URL of the expanded state.
	 */
	public String getExpandImageURL() {
		return Image.createAltImagesFromBase(expandCollapseImageURL, "open");
	}
	
	/**
	 * Indicates that the tree supports drag and drop.
	 */
	public boolean isEnableDragDrop() {
		return enableDragDrop;
	}

	/**
	 * Sets whether or not tree supports drag drop. Default is false.
	 */
	public void setEnableDragDrop(boolean enableDragDrop) {
		this.enableDragDrop = enableDragDrop;
	}
	
	/**
	 * Indicates that the tree supports node positioning after a drop. If enabled,
	 * dropped nodes are inserted after the node given by the drop position
	 * instead of being appended to the drop target.
	 */
	public boolean isNodePositioningEnabled() {
		return nodePositioningEnabled;
	}

	/**
	 * Sets whether or not tree supports node positioning after a drop.
	 */
	public void setNodePositioningEnabled(boolean nodePositioningEnabled) {
		this.nodePositioningEnabled = nodePositioningEnabled;
	}
	
	/**
	 * The tree itself can never be dragged.
	 */
	public boolean isDraggableNode() {
		return false;
	}

	/**
	 * Indicates whether or not the tree allows multiple selections.
	 */
	public boolean isMultipleSelect() {
		return multipleSelect;
	}

	/**
	 * Sets whether or not tree should allow multiple selections.
	 */
	public void setMultipleSelect(boolean multipleSelect) {
		this.multipleSelect = multipleSelect;
	}
	
	/**
	 * Returns the expand/collapse select flag.
	 */
	public boolean isExpandCollapseSelect() {
		return expandCollapseSelect;
	}
	
	/**
	 * Sets the expand/collapse select flag.
	 * Default is false.
	 */
	public void setExpandCollapseSelect(boolean value) {
		expandCollapseSelect = value;
	}

	/**
	 * Removes all nodes of the root node
	 */
	public void clear() {
		try {
			// ModelException is ignored. The tree is never a leaf, so the leaf check in removeNode
			// does not throw here.
			removeAllNodes();
		} 
		catch (ModelException jde) {
			// do nothing
		}
	}

	/**
	 * Rebuilds the selection from the UIDs the client sent, dropping unknown UIDs and duplicates.
	 * The field is set directly, with no changed() notification.
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
		Integer[] selection = event.getSelection();
		if ( selection == null || selection.length <= 0 ) {
			selected = null;
			return false;
		}
		ArrayList selectedList = new ArrayList();
		for ( int i = 0; i < selection.length; i++ ) {
			Component node = searchForComponent(selection[i].intValue());
			if ( node == null || selectedList.contains(node) )
				continue;
			selectedList.add(node);
		}
		selected = (TreeNode[])selectedList.toArray(new TreeNode[selectedList.size()]);
		return false;
	}
	
	/**
	 * Sets nodeScrollTo to the supplied TreeNode.
	 * 
	 * @param node TreeNode to scroll to.
	 */
	public void scrollToNode(TreeNode node) {
		// This does nothing unless scroll tracking is on, and the constructor turns it off. When
		// tracking is on, node must not be null.
		if ( ! isScrollTracking() )
			return;
		nodeScrollTo = node;
		try {
			node.changed();
		}
		catch ( Exception ex ) {}
	}
	
	/**
	 * Returns the pending scroll target and clears it. A scroll by the user calls this, which
	 * cancels the target.
	 */
	public TreeNode resetScrollToNode() {
		TreeNode node = nodeScrollTo;
		nodeScrollTo = null;
		return node;
	}

	public TreeNode getNodeScrollTo() {
		// A target that has since been detached from its parent is reported as null.
		return ( nodeScrollTo != null && nodeScrollTo.getParent() != null ) ? nodeScrollTo : null;
	}
	
	public void setScrollTracking(boolean scrollTracking) {
		setBoolean(BOOL_SCROLL_TRACKING, scrollTracking);
	}

	public boolean isScrollTracking() {
		return isSet(BOOL_SCROLL_TRACKING);
	}
	
	public void changed() throws ModelException {
		super.changed();
		// This runs after super.changed, so the NODECHANGED that TreeNode.changed may set is
		// replaced by TREECHANGED.
		setChangedState(TREECHANGED);
	}
	
	public int getChangedState() {
		return changedState;
	}
	
	public void setChangedState(int changedState) {
		this.changedState = changedState;
	}
	
	/**
	 * Returns the maximum number of selected nodes in this tree
	 */
	public int getMaxSelectedNode() {
		return maxSelectedNode;
	}
	
	/**
	 * Sets the maximum number of selected nodes in this tree
	 */
	public void setMaxSelectedNode(int size) {
		// The limit is static and applies to every tree.
		maxSelectedNode = size;
	}
}
