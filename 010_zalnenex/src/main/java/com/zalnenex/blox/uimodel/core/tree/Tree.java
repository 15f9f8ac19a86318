package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;

import java.util.ArrayList;

/**
 * <code>Tree</code> is the Zalnenex tree component. This component contains
 * TreeNodes, which are special case containers that also contain TreeNodes.
 * This means that the hierarchy of components in a tree is actually the
 * hierarchy of TreeNodes.
 * Methods that are available for use on a TreeNode are, naturally, all
 * available on a Tree once a TreeNode is added to a Tree.
 * <p>
 * Drag and drop events are handled by a <code>TreeController</code>.
 * </p>
 *
 */
public class Tree extends TreeNode {

	/**
	 * Null and an empty array both mean nothing is selected; getAllSelected never hands out null.
	 */
	protected TreeNode[] selected = null;

	protected boolean rootVisible = false;
	protected int nodeIndent = 18;                      // In pixels
	protected String expandCollapseImageURL = "tn.gif";
	protected boolean enableDragDrop = false;
	protected boolean nodePositioningEnabled = false;
	protected boolean multipleSelect = false;
	protected boolean expandCollapseSelect = false;

	/**
	 * Constructor
	 */
	public Tree() {
		this(null, null);
	}

	/**
	 * Constructor with a name
	 * <p>
	 * @param name				String containing the name of this Tree
	 */
	public Tree(String name) {
		this(name, null);
	}

	/**
	 * Constructor with a name and a title
	 * <p>
	 * @param name				String containing the name of this Tree
	 * @param text				String containing the title for this Tree
	 */	
	public Tree(String name, String text) {
		super(name, text, false);
		setTabStop(true);
		// The root is built expanded so its children show even when the root itself is hidden.
		setBatchEvents(true);
		setExpanded(true);
		Style treeStyle = new Style();
		treeStyle.setBorderWidth(1);
		treeStyle.setBorderColor("black");
		treeStyle.setBorderStyle(0);
		treeStyle.setBorder(true);
		setStyle(treeStyle);
        setScrollingEnabled(true);
        try {
            // A Tree always owns its own TreeController; a failure here is printed and the tree is
            // left without a controller.
            setController( new TreeController( this ) );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
	}

    /**
     * Make a clone of the Tree
	 * <br><b>NOTE:</b> The clone gets its own blox controller and no selection.
     *
     * @return        Tree clone
     */
    public Object clone() throws CloneNotSupportedException {
        Tree o = (Tree)super.clone();
         try {
             // The clone gets a fresh controller bound to itself, otherwise drag and drop would
             // act on the original tree.
             o.setController( new TreeController( o ) );
         } catch ( Exception e ) {
             e.printStackTrace();
         }
         // The superclass clone would otherwise share the original's selected array, which holds
         // the original's nodes.
         o.selected = null;
         return o;
    }


	/**
	 * Returns the single selected node in the tree. If multiple selections are
	 * enabled, this method will always return null.
	 * <p>
	 * @return		TreeNode, the selected node in the tree
	 */
	public TreeNode getSelected() {
		// In multi-select mode this returns null even when nodes are selected; use getAllSelected
		// instead.
		return (selected == null || selected.length == 0 || multipleSelect) ? null : selected[0];
	}

	/**
	 * Sets a specific node as selected for the tree.
	 * 
	 * @param node		TreeNode to set as selected node in the tree
	 */
	public void setSelected(TreeNode node) {
		if (node == null) {
			selected = null;
		}
		else if (node.getTree() == this) {
			selected = new TreeNode[]{node};
		}
	}

	/**
	 * This method is called internally to set the selected nodes when an
	 * event handler occurs.
	 * 
	 * @param nodes		TreeNode[] containing the selected nodes
	 */
	protected void setSelected(TreeNode[] nodes) {
		if (nodes == null) {
			this.selected = null;
			return;
		}
		int count = 0;
		for (int i = 0; i < nodes.length; i++) {
			// Foreign and null entries are nulled in the caller's array in place before it is
			// compacted.
			if (nodes[i] == null || nodes[i].getTree() != this) {
				nodes[i] = null;
				count++;
			}
		}
		if (count > 0) {
			// Example: 5 entries with 2 rejected give a 3-element array in the original order.
			TreeNode[] selected = new TreeNode[nodes.length - count];
			int idx = 0;
			for (int i = 0; i < nodes.length; i++) {
				if (nodes[i] != null) {
					selected[idx++] = nodes[i];
				}
			}
			nodes = selected;
		}
		// When nothing was rejected the caller's array is kept as it is, not copied.
		this.selected = nodes;
	}

	public TreeNode[] getAllSelected() {
		return selected != null ? selected : new TreeNode[0];
	}

	/**
	 * Set to <b>false</b> to hide the root node; <b>true</b> to make the root node visible.
	 * <p>
	 * The default value is <b>false</b>.
	 * 
	 * @param visible		boolean, set to <b>true</b> to make the root node visible
	 */
	public void setRootVisible(boolean visible) {
		rootVisible = visible;
	}

	/**
	 * Returns <b>true</b> if the root node is visible and <b>false</b> if the root node is not
	 * visible.
	 * <p>
	 * @return		boolean, <b>true</b> if the root node is visible; <b>false</b> if the root node
	 *				is not visible
	 */
	public boolean isRootVisible() {
		return rootVisible;
	}

	/**
	 * Returns the indentation of every node in pixels. The default indentation is 18 pixels.
	 * <p>
	 * @return		int, the indentation of each node in the tree
	 */
	public int getNodeIndent() {
		return nodeIndent;
	}

	/**
	 * Sets the indentation for every node in the tree in pixels. The default indentation
	 * is 18 pixels.
	 * 
	 * @param nodeIndent	int, the indentation of each node in the tree
	 */
	public void setNodeIndent(int nodeIndent) {
		this.nodeIndent = nodeIndent;
	}

	/**
	 * Sets the base image that will be used for expand and collapse images. By default,
	 * the tn.gif image is used.
	 *
	 * @param url	String containing the URL for the base image node
	 */
	public void setExpandCollapseImageURL(String url) {
		expandCollapseImageURL = url;
	}

	/**
	 * Returns the URL for the base image node
	 *
	 * @return String containing the URL
	 */
	public String getExpandCollapseImageURL() {
		return expandCollapseImageURL;
	}

	/**
	 * Returns the URL for the collapse image node
	 *
	 * @return String containing the URL
	 */
	public String getCollapseImageURL() {
		return Image.createAltImagesFromBase(expandCollapseImageURL,"closed");
	}

	/**
	 * Returns the URL for the expand image node
	 *
	 * @return String containing the URL
	 */
	public String getExpandImageURL() {
		return Image.createAltImagesFromBase(expandCollapseImageURL,"open");
	}

    /**
     * Returns whether or not drag and drop is enabled on this tree.
     * @return Boolean which specifies if drag and drop is enabled on this tree
     */
	public boolean isEnableDragDrop() {
		return enableDragDrop;
	}

    /**
     * Set whether drag and drop is enabled on this tree. With this feature
	 * users can reposition nodes in the tree by dragging and dropping nodes.
     * @param enableDragDrop Set to true to enable drag and drop on this tree
     * The default is false.
     */
	public void setEnableDragDrop(boolean enableDragDrop) {
		this.enableDragDrop = enableDragDrop;
	}
	
	/**
	 * Returns true if drag and drop node repositioning is enabled on this tree.
	 * 
	 * @return			boolean, true if drag and drop node repositioning is enabled; false if drag
	 *					and drop node repositioning is disabled
	 */
	public boolean isNodePositioningEnabled() {
		return nodePositioningEnabled;
	}

	/**
	 * Enables drag and drop node repositioning in the tree. This allows the user to move nodes 
	 * around in the tree by dragging and dropping with the mouse.
	 * 
	 * @param nodePositioningEnabled	boolean, true to enable drag and drop node repositioning; false to disable drag and drop node repositioning
	 */
	public void setNodePositioningEnabled(boolean nodePositioningEnabled) {
		this.nodePositioningEnabled = nodePositioningEnabled;
	}

	/**
	 * Returns true if the root node allows drag and drop.
	 * 
	 * @return          boolean, true if the root node allows drag and drop
	 */
	public boolean isDraggableNode() {
		return false;
	}
	
	/**
	 * Returns true if the tree supports multiple node selection.
	 * <p>
	 * @return			boolean, true if multiple node selection is enabled; false if multiple
	 *					node selection is disabled
	 */
	public boolean isMultipleSelect() {
		return multipleSelect;
	}

	/**
	 * Enables multiple node selection in the tree.
	 * 
	 * <p><b>NOTE:</b> Multiple node selection is disabled by default
	 * 
	 * @param multipleSelect		boolean, true to enable multiple node selection; false to disable multiple node selection
	 */
	public void setMultipleSelect(boolean multipleSelect) {
		this.multipleSelect = multipleSelect;
	}
	
	/**
	 * Returns true if expand/collapse events result in a selection change on the user's browser.
	 * 
	 * @return			boolean, true if expand/collapse events result in selection change; false if
	 *					expand/collapse events do not result in selection change
	 */
	public boolean isExpandCollapseSelect() {
		return expandCollapseSelect;
	}

	/**
	 * Sets whether expand/collapse events result in a selection change on the user's browser.
	 * 
	 * <p><b>NOTE:</b> By default, expand/collapse events do not result in any selection change.
	 *
	 * @param expandCollapseSelect		boolean, true if expand/collapse events result in selection
	 *									change; false if expand/collapse events do not result in selection change
	 */
	public void setExpandCollapseSelect(boolean expandCollapseSelect) {
		this.expandCollapseSelect = expandCollapseSelect;
	}

    /**
     * Remove all of the nodes
     */
    public void clear() {
        try {
            // A ModelException is swallowed, so nodes already removed before the failure stay
            // removed.
            removeAllNodes();
        } catch ( ModelException ex ) {
        }
    }

	/**
	 * <i>Framework method</i>
	 */
	public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
		Integer[] selectedNodes = event.getSelection();
		if (selectedNodes != null && selectedNodes.length > 0) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < selectedNodes.length; i++) {
				// Client UIDs that resolve to no component are dropped, and duplicate UIDs are
				// stored only once.
				Component c = searchForComponent(selectedNodes[i].intValue());
				if (c != null && !list.contains(c)) {
					list.add(c);
				}
			}
			// The result is cast to TreeNode[], so each UID must resolve to a TreeNode or an
			// ArrayStoreException is thrown.
			this.selected = (TreeNode[]) list.toArray(new TreeNode[list.size()]);
		}
		else {
			this.selected = null;
		}
		return false; // no further processing of this event
	}
    
}
