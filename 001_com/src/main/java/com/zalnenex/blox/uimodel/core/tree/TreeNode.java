package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.ServerBloxRuntimeException;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ExpandCollapseEvent;

import java.util.Iterator;

/**
 * treeNode component. This is the basic component for trees.
 * Child nodes follow the label container, which holds all other components.
 */
public class TreeNode extends ComponentContainer {

	/** Leaf image */	
	protected static String LEAF_IMAGE = "document.gif";
	/** Non-leaf image */
	protected static String NODE_IMAGE = "folder.gif";

	/**
	 * These flag bits follow ComponentContainer's. This class uses offsets +0 to +3, and Tree uses
	 * +4.
	 */
	private static int BOOL_EXPANDED = 1 << ComponentContainer.NEXT_BOOL_INDEX;
	private static int BOOL_THEME_BASED_IMAGE = 1 << (ComponentContainer.NEXT_BOOL_INDEX + 1);
	private static int BOOL_LEAF_NODE = 1 << (ComponentContainer.NEXT_BOOL_INDEX + 2);
	private static int BOOL_DRAGGABLE_NODE = 1 << (ComponentContainer.NEXT_BOOL_INDEX + 3);

	protected String nodeImageURL = null;
	
	/**
	 * Creates an unnamed tree node without a label.
	 */
	public TreeNode(boolean isLeaf) {
		this(null, null, isLeaf);
	}
	
	/**
	 * Creates a named tree node without a label.
	 */
	public TreeNode(String name, boolean isLeaf) {
		this(name, null, isLeaf);
	}
	
		
	/**
	 * Creates a tree node with the given name and label.
	 * @param label java.lang.String
	 */	
	public TreeNode(String name, String label, boolean isLeaf) {
		super(name, label);
		// Leaf status is fixed here, and nothing shown here changes it later.
		setBoolean(BOOL_LEAF_NODE, isLeaf);
		setThemeClass(isLeaf ? "csTrLf" : "csTrNd");
		setThemeBasedImage(true);
		setDraggableNode(true);
		setDropTargetBoundary(true);
		nodeImageURL = isLeaf ? LEAF_IMAGE : NODE_IMAGE;
		try {
			// Child 0 is always the label container, and child nodes start at index 1. All the
			// index shifts below depend on this.
			ComponentContainer container = new ComponentContainer();
			container.setLayout(new HorizontalLayout());
			container.setThemeClass(isLeaf ? "csLblFnt csTrLfLbl" : "csLblFnt csTrNdLbl");
			if ( label != null ) {
				Static staticObject = new Static("treeNodeLabel", label);
				container.add(staticObject);
			}
			// super.add is used because this class's add would send the container into
			// getLabelContainer, which does not exist yet.
			super.add(container);
		}
		catch (ModelException jde) {
			// do nothing
		}
	}
	
	/**
	 * Sets text displayed by the treeNode.
	 * The text automatically wraps.
	 */
	public void setTitle(String label) {
		setTitle(label, true);
	}
	
	/**
	 * Sets text displayed by the treeNode.
	 *
	 * @param textWrapped indicates whether the text displayed by the treeNode should be wrapped
	 */
	public void setTitle(String label, boolean textWrapped) {
		super.setTitle(label);
		try {
			ComponentContainer cc = getLabelContainer();
			// This clear is the label container's own. TreeNode.clear always throws.
			cc.clear();
			if ( label != null ) {
				Static staticObject = new Static("treeNodeLabel", label);
				staticObject.setTextWrapped(textWrapped);
				cc.add(staticObject);
			}
		}
		catch ( ModelException jde ) {
			// do nothing
		}
	}
	
	/**
	 * Retrieves the clientLink object of the tree node label.
	 */
	public ClientLink getClientLink() {
		Component component = getLabelContainer().findInContainer("treeNodeLabel");
		return component != null ? component.getClientLink() :  null;
	}
	
	/**
	 * Sets the clientLink object of the tree node label.
	 */
	public void setClientLink(ClientLink clientLink) {
		Component component = getLabelContainer().findInContainer("treeNodeLabel");
		if ( component != null )
			component.setClientLink(clientLink);
	}
    
	/**
	 * Returns the label container.
	 */
	public ComponentContainer getLabelContainer() {
		return (ComponentContainer)get(0);
	}
	
	/**
	 * Adds a tree node as a child node; other components go to the label container, index 0.
	 *
	 * @param component the component to add
	 * @exception ModelException if the label container rejects the component
	 */
	public void add(Component component) throws ModelException {
		// An error from addNode, such as adding to a leaf, is printed and not rethrown.
		if ( component instanceof TreeNode ) {
			try {
				addNode((TreeNode)component);
			}
			catch (ModelException jde) {
				jde.printStackTrace();
			}
		}
		else
			getLabelContainer().add(component);
	}
	
	/**
	 * Removes the component from this container. This method has no effect
	 * if the component is not a member of the container.
	 *
	 * @param component the component to remove
	 * @return TRUE if the component was successfully removed, FALSE if not
	 */
	public boolean remove(Component component) {
		if ( component instanceof TreeNode ) {
			try {
				return removeNode((TreeNode)component);
			}
			catch (ModelException jde) {
				jde.printStackTrace();
			}
		}
		// If removeNode throws, removal falls back to the label container.
		return getLabelContainer().remove(component);
	}
		
    /**
     * Indicates whether the treeNode is a leaf.
     * 
     * @return TRUE if the treeNode is a leaf, FALSE otherwise.
     */
	public boolean isLeafNode() {
		return isSet(BOOL_LEAF_NODE);
	}
	
    /**
     * Adds nodes to the end of the node list.
     * 
     * @param node the node to add
     * @exception ModelException if this node is a leaf
     */	
	public void addNode(TreeNode node) throws ModelException {
		if ( isLeafNode() )
			throw new ModelException(-13346);
		super.add(node);
	}

    /**
     * Inserts a node at the provided index.
     * 
     * @param index The number of the zero-based integer at which to insert the node.
     * @param node The tree node to insert into the container.
     * @exception ModelException if this node is a leaf
     */
	public void insertNode(int index, TreeNode node) throws ModelException {
		if ( isLeafNode() )
			throw new ModelException(-13346);
		// The index is shifted past the label container, so index 0 becomes position 1. A negative
		// index is silently ignored.
		if ( index >= 0 )
			super.insert(index + 1, node);
	}
    
    /**
     * Removes the given node from this tree. This method has no effect
     * if the component is not a member of the container.
     * 
     * @param node TreeNode to be removed.
     * @return TRUE if the node was successfully removed, FALSE if not
     * @exception ModelException if this node is a leaf
     */
	public boolean removeNode(TreeNode node) throws ModelException {
		if ( isLeafNode() )
			throw new ModelException(-13346);
		// The subtree is deselected first, because once it is detached getTree returns null and
		// the nodes can no longer leave the tree's selection.
		_removeSelectedNode(node);
		return super.remove(node);
	}
	
	private void _removeSelectedNode(TreeNode node) {
		if ( node.isSelected() )
			node.setSelected(false);
		if ( !node.isLeafNode() ) {
			for ( int i = 0; i < node.getNodeCount(); i++ )
				_removeSelectedNode(node.getNode(i));
		}
	}
    
    /**
     * Removes all of the children for this node.
     * 
	 * @exception ModelException if this node is a leaf
     */
	public void removeAllNodes() throws ModelException {
		// Removes from the end so the remaining indexes stay valid.
		for ( int i = getNodeCount(); i-- > 0; )
			removeNode(getNode(i));
	}
    
    /**
     * Returns the number of child nodes. For leaf node, this is zero.
     * 
     * @return the number of child nodes.
     */
	public int getNodeCount() {
		// Subtracts the label container, so a node with no children, such as a leaf, gives 0.
		return super.size() - 1;
	}
     
	/**
	 * Returns the parent or null if the parent is not a tree node.
	 */
	public TreeNode getParentNode() {
		return getParent() instanceof TreeNode ? (TreeNode)getParent() : null;
	}
	
	/**
	 * Returns the Tree object for given node.
	 */
	public Tree getTree() {
		for ( Component jdeComponent = this; jdeComponent != null;
			jdeComponent = jdeComponent.getParent() ) {
			if ( jdeComponent instanceof Tree )
				return (Tree)jdeComponent;
		}
		return null;
	}
	
	/**
	 * Returns the level number of the node.
	 */
	public int getNodeLevel() {
		int i = 0;
		// The tree itself is level 0 and its direct children are level 1. A node not in any tree
		// also returns 0.
		for ( Component jdeComponent = this; jdeComponent != null;
			jdeComponent = jdeComponent.getParent(), i++ ) {
			if ( jdeComponent instanceof Tree )
				return i;
		}
		return 0;
	}
     	
    /**
     * Returns an iterator over the list of child nodes, skipping the label container.
     * 
     * @return Iterator over the list of child nodes in this container
     */
	public Iterator nodes() {
		Iterator i = iterator();
		// Skips the label container at index 0.
		i.next();
		return i;
	}
	
    /**
     * Returns an array of tree nodes. For leaf treeNode, this is a array with no elements.
     * 
     * @return TreeNode[] array of tree nodes for this node.
     */
	public TreeNode[] getNodes() {
		TreeNode[] nodes = new TreeNode[getNodeCount()];
		for ( int i = 1; i < super.size(); i++ )
			nodes[i - 1] = (TreeNode)get(i);
		return nodes;
	}
     
    /**
     * Retrieves the child node at the given index.
     * 
     * @param idx an integer for the index (starting at 0) of the node to retrieve.
     * @return TreeNode at the given index, null for a negative index.
     */
	public TreeNode getNode(int idx) {
		// The index is shifted by one past the label container.
		return idx >= 0 ? (TreeNode)get(idx + 1) : null;
	}
         
    /**
     * Returns the zero-based index of the given child node among the child nodes.
     * 
     * @param node TreeNode to search for.
     * @return The integer index if the node is in the list, otherwise (-1).
     */
	public int getNodePosition(TreeNode node) {
		int position = super.getPosition(node);
		// Position 0 is the label container, and a component not in the list maps to -1.
		return position >= 1 ? position - 1 : -1;
	}
     
 	/**
 	 * Indicates whether a tree node is in expanded state or in collapsed state.
 	 *
 	 * @return true if the node is in expanded state
	 */
	public boolean isExpanded() {
		return isSet(BOOL_EXPANDED);
	}
     
	/**
 	 * Sets the state of the tree node.
 	 *
 	 * @param expanded true for expanded state or false to collapse node.
	 */
	public void setExpanded(boolean expanded) {
		setBoolean(BOOL_EXPANDED, expanded);
	}
     
    /**
     * Collapses the node and all its children.
     */
	public void collapseAll() {
		setExpanded(false);
		for ( int i = 0; i < getNodeCount(); i++ )
			getNode(i).collapseAll();
	}
     
    /**
     * Expands the node and all its children.
     */
	public void expandAll() {
		if ( !isLeafNode() ) {
			setExpanded(true);
			for ( int i = 0; i < getNodeCount(); i++ )
				getNode(i).expandAll();
		}
	}

    /**
     * Expands this node and its ancestors.
     */
	public void expandToNode() {
		// Unlike expandPathToNode, this expands the node itself as well.
		for ( Component node = this; node instanceof TreeNode; node = node.getParent() ) {
			if ( !((TreeNode)node).isLeafNode() )
				((TreeNode)node).setExpanded(true);
		}
	}
     
    /**
     * Expands its parent's tree so this node is visible.
     */
    public void expandPathToNode() {
        // Starts at the parent, so this node's own state is left unchanged.
        for ( Component node = getParent(); node instanceof TreeNode; node = node.getParent() ) {
            if ( !((TreeNode)node).isLeafNode() )
                    ((TreeNode)node).setExpanded(true);
        }
    }

	/**
	 * Indicates whether a tree node is selected or unselected.
	 *
	 * @return true if the node is selected.
	 */	
	public boolean isSelected() {
		Tree tree = getTree();
		if ( tree == null )
			return false;
		TreeNode[] selected = tree.getAllSelected();
		for ( int i = 0; i < selected.length; i++ ) {
			if ( selected[i] == this )
				return true;
		}
		return false;
	}
     
 	/**
 	 * Indicates whether a tree node is root node or not. 
 	 *
 	 * @return true if the node is root node.
	 */
	public boolean isRootNode() {
		return getTree() == this;
	}

	/**
	 * Indicates whether a tree node has children.
	 *
	 * @return true if the node has children.
	 */
	public boolean hasChildren() {
		return getNodeCount() > 0;
	}

	/**
	 * Changes the selection state of the tree node.
	 *
	 * @param selected true to select the node.
	 */
	public void setSelected(boolean selected) {
		Tree tree = getTree();
		if ( tree == null )
			return;
		// In single-select mode the new node replaces the selection, and deselecting clears it.
		if ( !tree.isMultipleSelect() ) {
			tree.setSelected(selected ? this : null);
			return;
		}
		// This check stops a node being added twice and ensures the removal branch finds this
		// node.
		if ( isSelected() == selected )
			return;
		TreeNode[] selectedNodes = tree.getAllSelected();
		if ( selected ) {
			TreeNode[] newSelected = new TreeNode[selectedNodes.length + 1];
			for ( int i = 0; i < selectedNodes.length; i++ )
				newSelected[i] = selectedNodes[i];
			newSelected[selectedNodes.length] = this;
			tree.setSelected(newSelected);
		}
		else {
			// The length minus one is valid because the check above proved this node is in the
			// array.
			TreeNode[] newSelected = new TreeNode[selectedNodes.length - 1];
			for ( int i = 0, j = 0; i < selectedNodes.length; i++ ) {
				if ( selectedNodes[i] != this )
					newSelected[j++] = selectedNodes[i];
			}
			tree.setSelected(newSelected);
		}
	}

	/**
	 * Sets the image URL for this node.
	 *
	 * @param imageURL URL of image, or null to unset
	 */
	public void setNodeImageURL(String imageURL) {
		nodeImageURL = imageURL;
	}
	
	/**
	 * Gets the image URL for this node.
	 */
	public String getNodeImageURL() {
		return nodeImageURL;
	}
	
	/**
	 * Gets whether this node uses the theme based tree images.
	 */
	public boolean isThemeBasedImage() {
		return isSet(BOOL_THEME_BASED_IMAGE);
	}

	/**
	 * Sets whether this node uses the theme based tree images.
	 */
	public void setThemeBasedImage(boolean themeBasedImage) {
		setBoolean(BOOL_THEME_BASED_IMAGE, themeBasedImage);
	}
	
	/**
	 * Gets the image URL in a expanded state.
	 */
	public String getExpandedNodeImageURL() {
		if (nodeImageURL != null && !isLeafNode())
			return Image.createAltImagesFromBase(nodeImageURL, "open");
		return null;
	}

	/**
	 * Gets the image URL in a collapsed state.
	 */
	public String getCollapsedNodeImageURL() {
		if (nodeImageURL != null && !isLeafNode())
			return Image.createAltImagesFromBase(nodeImageURL, "closed");
		return null;
	}

	/**
	 * Indicates whether the node uses default images.
	 */
	public boolean usesDefaultImages() {
		String imageURL = isLeafNode() ? LEAF_IMAGE : NODE_IMAGE;
		// A node uses the default images only when theme images are on and its URL is still the
		// default for its kind.
		return isThemeBasedImage() && imageURL.equals(nodeImageURL);
	}
	
	public void delete() {
		TreeNode parent = getParentNode();
		if ( parent != null ) {
			try {
				parent.removeNode(this);
			}
			catch (ModelException jde) {
				jde.printStackTrace();
			}
		}
		// The node is detached from its parent, which also deselects its subtree, before the
		// component is deleted.
		super.delete();
	}

	/**
	 * Indicates that the node can be dragged.
	 */
	public boolean isDraggableNode() {
		return isSet(BOOL_DRAGGABLE_NODE);
	}

	/**
	 * Sets whether the node can be dragged.
	 */
	public void setDraggableNode(boolean draggableNode) {
		setBoolean(BOOL_DRAGGABLE_NODE, draggableNode);
	}
	
	public int size() {
		return super.size();
	}
	
	/**
	 * Handles ExpandCollapseEvent
	 *
	 * @param jdeExpandCollapseEvent the expand/collapse event
	 * @return boolean
	 */
	public boolean handleExpandCollapseEvent(ExpandCollapseEvent jdeExpandCollapseEvent) throws Exception {
		if ( jdeExpandCollapseEvent.getComponent() == this )
			setExpanded(jdeExpandCollapseEvent.isExpanded());
		return false;
	}
	/**
	 * Not allowed for tree nodes.
	 * @exception ServerBloxRuntimeException always
	 */
	public void clear() {
		// These overrides block direct edits of the child list, so the label container stays at
		// index 0.
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes; use insertNode.
	 *
	 * @param index to insert the component.
	 * @param component the component
	 * @exception ServerBloxRuntimeException always
	 */
	public void insert(int index,Component component) throws ModelException {
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes.
	 *
	 * @param index int
	 * @exception ServerBloxRuntimeException always
	 */
	public Component remove(int index) {
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes.
	 *
	 * @param name name of the component to remove.
	 * @exception ServerBloxRuntimeException always
	 */
	public Component remove(String name) {
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes.
	 *
	 * @param oldComponent Current component
	 * @param newComponent New component to be added
	 * @return boolean
	 * @exception ServerBloxRuntimeException always
	 */
	public boolean replace(com.zalnenex.blox.uimodel.core.Component oldComponent,com.zalnenex.blox.uimodel.core.Component newComponent) throws ModelException {
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes.
	 *
	 * @param index
	 * @param newComponent
	 * @return boolean
	 * @exception ServerBloxRuntimeException always
	 */
	public boolean replace(int index,Component newComponent) throws ModelException {
		throw new ServerBloxRuntimeException(-13347);
	}
	/**
	 * Not allowed for tree nodes; use getNodePosition.
	 *
	 * @param component Position to look for
	 * @return int
	 * @exception ServerBloxRuntimeException always
	 */
	public int getPosition(Component component) {
		throw new ServerBloxRuntimeException(-13347);
	}

	
	public void changed() throws ModelException {
		super.changed();
		Tree tree = getTree();
		// The tree is raised only from NOTCHANGED, so a recorded TREECHANGED is never lowered.
		if ( tree != null && tree.getChangedState() == Tree.NOTCHANGED )
			tree.setChangedState(Tree.NODECHANGED);
	}
     
}
