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
 * <code>TreeNode</code> is a node that appears in the <code>Tree</code>
 * component. A TreeNode may either be a leaf node (non-containing) or
 * a regular node (containing). A TreeNode contains an icon representing
 * its node type, a label representing the node's text, and an image
 * representing its expansion state.  The default icon image for a leaf
 * node is <b>document.gif</b>. The default icon image for a non-leaf node
 * is <b>folder.gif</b>.
 * <p>
 * The first component of a TreeNode is its label container, followed by its
 * child nodes. Components that are not TreeNodes and are added to a node go
 * into the node's label container, which is returned by
 * <code>getLabelContainer()</code>.
 *
 */
public class TreeNode extends ComponentContainer {

  // Default images to use if none specified.
	protected static String LEAF_IMAGE = "document.gif";
	protected static String NODE_IMAGE = "folder.gif";

	/**
	 * Flag bits start at NEXT_BOOL_INDEX so they sit above the bits used by the superclass; the
	 * four nodes flags take consecutive positions from there.
	 */
	private static int BOOL_EXPANDED = 1 << NEXT_BOOL_INDEX;
	private static int BOOL_THEME_BASED_IMAGE = 1 << (NEXT_BOOL_INDEX + 1);
	private static int BOOL_LEAF_NODE = 1 << (NEXT_BOOL_INDEX + 2);
	private static int BOOL_DRAGGABLE_NODE = 1 << (NEXT_BOOL_INDEX + 3);

	protected String nodeImageURL = null;

	/**
     * TreeNode constructor
	 * <p>
	 * @param leaf		boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
     */
	public TreeNode(boolean leaf) {
		this(null, null, leaf);
	}
	
	/**
     * TreeNode constructor
	 * <p>
	 * @param name		String, the name of this node
	 * @param leaf		boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
     */
	public TreeNode(String name, boolean leaf) {
		this(name, null, leaf);
	}

	/**
     * TreeNode constructor
	 * <p>
	 * @param name		String, the name of this node
	 * @param text		String, the title for this node
	 * @param leaf		boolean, <b>true</b> to make this a leaf node; <b>false</b> to make this a non leaf node
     */
	public TreeNode(String name, String text, boolean leaf) {
		super(name, text);
		setBoolean(BOOL_LEAF_NODE, leaf);
		// The theme class is chosen once at construction, so it does not follow later changes to
		// the leaf flag.
		setThemeClass(leaf ? "csTrLf" : "csTrNd");
        setThemeBasedImage(true);
        setDraggableNode(true);
        setDropTargetBoundary(true);
		nodeImageURL = leaf ? LEAF_IMAGE : NODE_IMAGE;
		try {
			// The label container is always child 0; every node index below is shifted by one to
			// skip it, so getNode(0) is get(1).
			ComponentContainer con = new ComponentContainer();
			con.setLayout(new HorizontalLayout());
			con.setThemeClass(leaf ? "csLblFnt csTrLfLbl" : "csLblFnt csTrNdLbl");
			if ( text != null ) {
				con.add( new Static( "treeNodeLabel", text ) );
			}
			// super.add is used because this class's add sends non-node components into get(0),
			// which does not exist yet at this point.
			super.add( con );
		} catch ( ModelException e ) {
			
		}
	}

    public void setTitle(String text) {
        setTitle(text, true);
    }

	/**
	 * Sets the title for the node.
	 *
	 * @param text			The text to set
	 * @param wrap			Set to true if text should wrap
	 */
    public void setTitle(String text, boolean wrap) {
        super.setTitle(text);
        try {
        	ComponentContainer con = getLabelContainer();
        	con.clear();
        	if ( text != null ) {
                Static _static = new Static( "treeNodeLabel", text );
                _static.setTextWrapped( wrap );
                con.add( _static );
        	}
        } catch ( ModelException e ) {

        }
    }

	/**
	 * Returns the client link for the tree node.
	 * This client link affects the label and not the icon image.
	 * <p>
	 * @return ClientLink for the node
	 */
	public ClientLink getClientLink() {
		Component c = getLabelContainer().findInContainer("treeNodeLabel");
		if (c != null)
			return c.getClientLink();
		return null;
	}
	
	/**
	 * Sets the client link for the tree node.
	 * This client link affects the label and not the icon image.
	 * <p>
	 * @param cl		ClientLink to be applied to the title
	 */
	public void setClientLink(ClientLink cl) {
		Component c = getLabelContainer().findInContainer("treeNodeLabel");
		if (c != null)
			c.setClientLink(cl);
	}
   

	/**
	 * A container for the node's label.
	 * <p>
	 * @return ComponentContainer for this node's label
	 */	
	public ComponentContainer getLabelContainer() {
		// This cast relies on the constructor having put the label container at position 0.
		return (ComponentContainer) get(0);
	}

    /**
     * add the component that a tree node should contain
     * @param component TreeNode to add as a child node, or any other component to add to the label container
     */
    public void add( Component component ) throws ModelException {
        // Child nodes go through addNode so that adding to a leaf is rejected; any ModelException
        // from that is printed and not rethrown.
        if ( component instanceof TreeNode ) {
            try {
                addNode( (TreeNode) component );
            } catch ( ModelException ex ) {
                ex.printStackTrace();
            }
        } else {
            getLabelContainer().add( component );
        }
    }

	public boolean remove( Component c ) {
		if ( c instanceof TreeNode ) {
			try {
				return removeNode((TreeNode) c);
			} catch (ModelException ex) {
				ex.printStackTrace();
			}
		}
		// This is also reached when removeNode throws, so a failed node removal then tries the
		// label container.
		return getLabelContainer().remove(c);
	}

	/**
	 * Returns a boolean representing whether or not this node is a leaf node.
	 * <p>
	 * @return boolean, <b>true</b> if the node is a leaf node; <b>false</b> if the node is not
	 * a leaf node.
	 */
	public boolean isLeafNode() {
		return isSet(BOOL_LEAF_NODE);
	}

	/**
	 * Add a child node.
	 * <p>
	 * @param tn TreeNode to be added to this node
	 */
    public void addNode(TreeNode tn) throws ModelException {
    	// Leaf nodes never hold children; -13346 is the code used for every node change on a leaf.
    	if (isLeafNode()) { throw new ModelException(-13346); }
        super.add(tn);
    }

    /**
	 * Inserts a child node.
	 * <p>
	 * @param index		int, the index where the node will be inserted
	 * @param tn		TreeNode to be added to this node
	 */
	public void insertNode(int index, TreeNode tn) throws ModelException {
    	if (isLeafNode()) {
    		throw new ModelException(-13346);
    	}
		if (index >= 0) {
	    	// Node index 0 is container position 1 because of the label container; a negative
	    	// index is ignored without error.
	    	super.insert(index + 1, tn);
		}
    }
    
	/**
	 * Remove a child node.
     * <p>
     * @param tn Component to remove
     * @return boolean representing whether removal was successful
     */
    public boolean removeNode( TreeNode tn ) throws ModelException {
        if (isLeafNode()) {
        	throw new ModelException(-13346);
        }
        // Selection is cleared for the whole subtree first, because isSelected goes through
        // getTree and stops finding the tree once the node is detached.
        _removeSelectedNode(tn);
    	return super.remove( tn );
    }

	private void _removeSelectedNode(TreeNode node) {
		if (node.isSelected()) {
			node.setSelected(false);
		}
		if (node.isLeafNode() == false) {
			for (int j = 0; j < node.getNodeCount(); j++) {
				_removeSelectedNode(node.getNode(j));
			}
		}
	}
    
    /**
     * Removes all child nodes
     * @exception ModelException Error may occur if removal fails 
     */
    public void removeAllNodes() throws ModelException {
    	// Removes from the end backwards so the indexes still to be visited do not shift.
    	for (int x = getNodeCount()-1 ; x >= 0 ; x--) {
    		removeNode(getNode(x));
    	}
    }    

	/**
     * Returns the number of child nodes.
     */
    public int getNodeCount() {
    	// Subtracts the label container; for a node holding only its label this gives 0.
    	return super.size() - 1;
    }

	/**
     * Returns the parent node of the node.
     */
    public TreeNode getParentNode() {
    	return getParent() instanceof TreeNode ? (TreeNode) getParent() : null;
    }

	/**
     * Returns the parent tree of the node.
     * <p>
     * @return Tree containing the node
     */
    public Tree getTree() {
    	Component c = this;
    	while (c != null) {
    		if (c instanceof Tree) {
    			return (Tree) c;
    		}
    		c = c.getParent();
    	}
    	return null;
    }
    
    /**
     * Level of this TreeNode compared to the starting Tree
     * <p>
     * @return int			starting at 0 for the root node
     */
    public int getNodeLevel() {
    	Component c = this;
		int count = 0;
    	while (c != null) {
    		if (c instanceof Tree) {
    			return count;
    		}
    		c = c.getParent();
    		count++;
    	}
    	// Also reached for a node with no Tree above it, so an unattached node reports level 0
    	// just like the root.
    	return 0;
    }

	/**
     * Returns an iterator of all of the child nodes.
     */
    public Iterator nodes() {
      Iterator itr = super.iterator();
      // Assumes the label container is present; without it next() would fail on an empty
      // container.
      itr.next(); // skip the label container
      return itr;
    }

    
    public TreeNode[] getNodes() {
    	TreeNode[] nodes = new TreeNode[getNodeCount()];
    	// Starts at 1 to skip the label container, so nodes[x - 1] lines up with node index x - 1.
    	for (int x = 1 ; x < super.size() ; x++) {
    		nodes[x - 1] = (TreeNode) get(x);
    	}
    	return nodes;
    }
    
    /**
     * Get the child node at a specific index.
     * <p>
     * @param index		int, the index to check
     * @return TreeNode	the child node at a specific index
     */
    public TreeNode getNode(int index) {
    	if (index >= 0) {
    		return (TreeNode) get(index + 1);
    	}
    	return null;
    }
    
    public int getNodePosition(TreeNode node) {
    	int index = super.getPosition(node);
    	// Position 0 is the label container and below 0 means not found, so both map to -1.
    	return index < 1 ? -1 : index - 1;
    }
    
    /**
     * Returns whether or not this node is expanded.
     * <p>
     * @return boolean, <b>true</b> if this node is expanded; <b>false</b> if this node is not
     *		expanded
     */
    public boolean isExpanded() {
    	return isSet(BOOL_EXPANDED);
    }
    
    /**
     * Expand or collapse this node.
     * <p>
     * @param expanded	boolean, <b>true</b> to expand this node; <b>false</b> to collapse this node
     */
    public void setExpanded(boolean expanded) {
    	setBoolean(BOOL_EXPANDED, expanded);
    }
    
    /**
     * Collapse all child nodes.
     */
    public void collapseAll() {
    	setExpanded(false);
		for (int i = 0; i < getNodeCount(); i++) {
			getNode(i).collapseAll();
		}
    }
    
    /**
     * Expand all child nodes.
     */
    public void expandAll() {
    	if (isLeafNode()) {
    		return;
    	}
    	setExpanded(true);
		for (int i = 0; i < getNodeCount(); i++) {
			getNode(i).expandAll();
		}
    }
    
    /**
     * Expand this node and all parent nodes needed to render a path of a node
     */
    public void expandToNode() {
     	// Unlike expandPathToNode, this also expands the node itself, not only its ancestors.
     	Component c = this;
    	while (c instanceof TreeNode) {
    		if (((TreeNode) c).isLeafNode() == false) {
    			((TreeNode) c).setExpanded(true);
    		}
    		c = c.getParent();
    	}
    }
    
    /**
     * Expand all parent nodes needed to render a path of a node
     */
    public void expandPathToNode() {
     	// Starts from the parent so the node's own expanded state stays as it is.
     	Component c = getParent();
    	while (c instanceof TreeNode) {
    		if (((TreeNode) c).isLeafNode() == false) {
    			((TreeNode) c).setExpanded(true);
    		}
    		c = c.getParent();
    	}
    }
    
    /**
     * Returns whether or not this node is selected.
     * <p>
     * @return boolean, <b>true</b> if this node is selected; <b>false</b> if this
     *		node is not selected
     */
    public boolean isSelected() {
        Tree t = getTree();
        if (t == null) {
            return false;
        }
        // Goes through the tree's selection array; a node that is not in a tree is never selected.
        TreeNode[] selected = getTree().getAllSelected();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] == this) {
                return true;
            }
        }
        return false;
    }

    public boolean isRootNode() {
        return getTree() == this;
    }

    public boolean hasChildren() {
        return getNodeCount() > 0;
    }


    /**
     * Set this node as being selected. Only valid if node is in a tree.
     *
     * @param selected  Set to true if this node should be selected
     */
    public void setSelected(boolean selected) {
        Tree t = getTree();
        if (t == null) {
            return;
        }
        if (t.isMultipleSelect() == false) {
            // In single-select mode this replaces the whole selection; deselecting any node clears
            // it, even a node that was not the selected one.
            t.setSelected(selected ? this : null);
            return;
        }
        // Returning early keeps duplicates out of the array and stops the size - 1 array below
        // from being built when this node is not in it.
        if (isSelected() == selected) {
            return;
        }
        TreeNode[] selection = t.getAllSelected();
        if (selected) {
            TreeNode[] array = new TreeNode[selection.length + 1];
            for (int i = 0; i < selection.length; i++) {
                array[i] = selection[i];
            }
            array[selection.length] = this;
            t.setSelected(array);
        }
        else {
            TreeNode[] array = new TreeNode[selection.length - 1];
            int j = 0;
            for (int i = 0; i < selection.length; i++) {
                if (selection[i] != this)
                    array[j++] = selection[i];
            }
            t.setSelected(array);
        }
    }

    /**
     * Set an image URL that will be the icon for this node.
     * <p>
     * @param url		String containing the URL of the image node to set for the icon
     */
	public void setNodeImageURL(String url) {
		nodeImageURL = url;
	}

    /**
     * Returns the URL path for the image associated with the node.
     * <p>
     * @return String, the URL path for the image associated with the node
     */
	public String getNodeImageURL() {
        return nodeImageURL;
	}

    /**
     * Determine if the node image is theme-based.
     * <p>
     * @return boolean, <b>true</b> if the node image is theme-based; <b>false</b> if the node
     *		image is not theme-based
     */
	public boolean isThemeBasedImage() {
		return isSet(BOOL_THEME_BASED_IMAGE);
	}
	
	/**
	 * Make the node's image theme-based.
	 * <p>
	 * <b>NOTE:</b> Theme-based node images are enabled by default.
	 * 
	 * @param themeBased	boolean, <b>true</b> to make the node's image theme-based; <b>false</b> to use the default system image
	 */
	public void setThemeBasedImage(boolean themeBased) {
		setBoolean(BOOL_THEME_BASED_IMAGE, themeBased);
	}

	/**
	 * Returns the URL path for the image when the node is expanded, or null for leaf nodes.
	 * <p>
	 * @return String, the URL path for the image when the node is expanded
	 */
	public String getExpandedNodeImageURL() {
        // Derives the open variant from the icon base name; leaf nodes and a null URL give null.
        return (nodeImageURL != null && isLeafNode() == false) ? Image.createAltImagesFromBase(nodeImageURL, "open") : null;
	}  

	/**
	 * Returns the URL path for the image when the node is collapsed, or null for leaf nodes.
	 * <p>
	 * @return String, the URL path for the image when the node is collapsed
	 */
	public String getCollapsedNodeImageURL() {
        return (nodeImageURL != null && isLeafNode() == false) ? Image.createAltImagesFromBase(nodeImageURL, "closed") : null;
	}

    /**
     * Returns whether or not this node contains one of the default images. This is only true if the default image
     * is not overridden and if the image is theme based.
     * @return      boolean which is true if the node uses one of the default images
     */
    public boolean usesDefaultImages() {
        String defaultImage = isLeafNode() ? LEAF_IMAGE : NODE_IMAGE;
        // A URL set explicitly to the default name still counts as default, as long as theme-based
        // images are on.
        return isThemeBasedImage() && defaultImage.equals(nodeImageURL);
    }

    public void delete() {
    	TreeNode parent = getParentNode();
    	if (parent != null) {
    		try {
				// Detaches from the parent first, which also clears selection in the subtree,
				// before the superclass deletes the node.
				parent.removeNode(this);
			} catch (ModelException e) {
				e.printStackTrace();
			}
    	}
    	super.delete();
    }


	public boolean isDraggableNode() {
		return isSet( BOOL_DRAGGABLE_NODE );
	}

	/**
	 * Sets whether or not this node is a drag and drop source.
	 * <p>
	 * @param draggableNode		boolean, <b>true</b> if this node should be a drag and drop source;
	 *							<b>false</b> if this node should not be a drag and drop source
	 */
	public void setDraggableNode( boolean draggableNode ) {
		setBoolean( BOOL_DRAGGABLE_NODE, draggableNode );
	}

    public int size() {
        return super.size();
    }

    //
    // Framework method
    //
    public boolean handleExpandCollapseEvent(ExpandCollapseEvent event) throws Exception {
    	if (event.getComponent() == this)
    		setExpanded(event.isExpanded());
		return false;
	}

	//
    // Unsupported Methods
    //
    public void clear() {
        // Index and name based mutators are blocked because raw positions include the label
        // container; use the node methods.
        throw new ServerBloxRuntimeException(-13347);
    }

    public void insert(int index, Component c) throws ModelException {
         throw new ServerBloxRuntimeException(-13347);
    }
    
	public Component remove(int index) {
    	throw new ServerBloxRuntimeException(-13347);
    }
    
    public Component remove(String name) {
   		throw new ServerBloxRuntimeException(-13347);
    }
    
    public boolean replace(Component oldComp,Component newComp) throws ModelException {
    	throw new ServerBloxRuntimeException(-13347);
    }
    
    public boolean replace(int index,Component newComp) throws ModelException {
    	throw new ServerBloxRuntimeException(-13347);
    }

    /**
     * Blocked as well; getNodePosition supplies the index adjusted for the label container.
     */
    public int getPosition(Component wantPos) {
        throw new ServerBloxRuntimeException(-13347);
    }
}
