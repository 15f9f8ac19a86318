package com.zalnenex.blox.form;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Controller;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.event.DragDropEvent;
import com.zalnenex.blox.uimodel.core.event.Event;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.core.tree.Tree;
import com.zalnenex.blox.uimodel.core.tree.TreeNode;
import com.zalnenex.util.ListenerList;

import java.util.Collections;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This FormBlox subclass creates a tree of items. 
 * The TreeFormBlox get and sets its tree as objects of type Item, Folder, and there subclasses.
 * In order to set up a TreeFormBlox, you need to construct your Folders and Items and add them to 
 * Item hierarchy that you wish to display on the page.<BR>
 * The tree model is simple and wraps a standard tree from the component set.
 * The default implementation of TreeFormBlox aggregates the tree and uses it to implement the 
 * abstract methods defined in FormBlox.
 */
public class TreeFormBlox extends FormBlox {
    private Tree
        tree;
    private boolean
        modelDirty = true;
    private Folder
        root;
    private boolean
        rootVisible = true,
        draggingEnabled = false,
        itemPositioningEnabled = false,
        textWrapped = true;
    private Style
        labelStyle = new Style(),
        folderStyle;
    private ListenerList
        dragListeners = new ListenerList();

    private Item
        selectedItem;
    private String
        selectedItemId;
    private Item
        item;

    /**
     * Initialize the blox model.
     *
     */
    protected void initializeBloxModel() throws Exception {
        BloxModel bloxModel = getBloxModel();
        bloxModel.clear();

        tree = new Tree();
        tree.setSetBusyAfterEvent(true);
        tree.getStyle().setBorder(false);
        folderStyle = new Style("font-weight:bold;");
        bloxModel.add(tree);

        addFormBloxEventHandler(tree);
        // The drag handler is added after addFormBloxEventHandler, which may install a new
        // Controller on the tree; adding it earlier could leave it on a controller that does not
        // exist yet.
        tree.getController().addEventHandler(new TreeEventHandler());
        bloxModel.addEventHandler(new IEventHandler() {
           public boolean handleInitialRenderEvent(InitialRenderEvent event) {
               try {
                   // A failed rebuild at first render is swallowed, and modelDirty stays true, so
                   // the following changed() call tries again; returning false lets other handlers
                   // see the render event.
                   if (modelDirty) {
                       updateTree();
                   }
               }
               catch (ModelException e) {
               }
               return false;
           }
        });
        super.initializeBloxModel();
    }

    /**
     * Delegate the event to the FormBlox event handler vector.
     *
     * @param event The event.
     */
    protected void handleEvent(Event event) {
        // Records the selection before the base class dispatches the event, so that a later
        // updateTree only sends a value change when the rebuild moves the selection away from this
        // item.
        item = getSelectedItem();
        super.handleEvent(event);
    }

    /**
     * Get the root folder for this tree - null if default (no) tree.
     *
     * @return the root folder
     */
    public Folder getRoot() {
        return root;
    }

    /**
     * Set the root folder for this tree.
     *
     * @param root The root folder.
     */
    public void setRoot(Folder root) throws ModelException {
        this.root = root;
        // Forgets the last reported item so the first rebuild under the new root reports any
        // selection as a change.
        this.item = null;
        this.modelDirty = true;
        // The root holds a back reference so that child additions, removals and expansion changes
        // anywhere beneath it can set modelDirty through markModelDirty.
        if (root != null) root.setTreeFormBlox(this);
    }

    /**
     * Get the current view state of the tree - do we render the root node?
     *
     * @return True if the root node is rendered in the tree.
     */
    public boolean isRootVisible() {
        return rootVisible;
    }

    /**
     * Set the current view state of the tree - default is that the root node is visible.
     *
     * @param rootVisible True if the root node is rendered in the tree.
     */
    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
        modelDirty = true;
    }

    /**
     * Get whether or not the tree should support dragging.
     *
     * @return True if the tree supports dragging.
     */
    public boolean isDraggingEnabled() {
        return draggingEnabled;
    }

    /**
     * Set whether or not the tree should support dragging.
     *
     * @param draggingEnabled True if the tree supports dragging.
     */
    public void setDraggingEnabled(boolean draggingEnabled) {
        this.draggingEnabled = draggingEnabled;
        modelDirty = true;
    }

    /**
     * Get whether or not item positioning is enabled
     * @return the status of item positioning
     */
    public boolean isItemPositioningEnabled() {
        return itemPositioningEnabled;
    }

    /**
     * Set whether or not items can be moved around with dragging
     * @param itemPositioningEnabled true if items can be moved around
     */
    public void setItemPositioningEnabled(boolean itemPositioningEnabled) {
        this.itemPositioningEnabled = itemPositioningEnabled;
    }

    /**
     * Get the default style for non-folder item labels in the tree.
     *
     * @return The default style for non-folder item labels.
     */
    public Style getLabelStyle() {
        return labelStyle;
    }

    /**
     * Set the default style for non-folder item labels in the tree.
     *
     * @param labelStyle The default style for non-folder item labels.
     */
    public void setLabelStyle(Style labelStyle) {
        this.labelStyle = labelStyle;
        modelDirty = true;
    }

    /**
     * Get the default style for folder labels in the tree - default is bold.
     *
     * @return The default style for folder labels.
     */
    public Style getFolderStyle() {
        return folderStyle;
    }

    /**
     * Set the default style for folder labels in the tree.
     *
     * @param folderStyle The default style for folder labels.
     */
    public void setFolderStyle(Style folderStyle) {
        this.folderStyle = folderStyle;
        modelDirty = true;
    }

    /**
     * Search the root nodes for the given name and return the first tree item object
     * that matches. Return null if no item has the given object name.
     *
     * @return The first tree (Item or Folder) object that matches the given name.
     */
    public Item find(String name) {
        if (root == null) return null;
        return root.find(name);
    }

    /**
     * Set the current selection value of the form by item name.
     *
     * @param value The current selection of the form.
     */
    public void setSelected(String value) {
        selectedItemId = value;
        // Name-based and item-based selection exclude each other; buildTree looks up
        // selectedItemId first and falls back to selectedItem only when the name is null.
        selectedItem = null;
        modelDirty = true;
    }

    /**
     * Set the current selection by item
     *
     * @param item The current item to be selected
     */
    public void setSelected(Item item) {
    	selectedItem = item;
    	selectedItemId = null;
        modelDirty = true;
    }
    
    /**
     * Get the current selected item - return null if there is none.
     *
     * @return The selected item.
     */
    public Item getSelectedItem() {
        // Reads the live selection of the underlying tree, not the pending selectedItem or
        // selectedItemId, so before a rebuild this still returns the previous selection.
        TreeNode selectedNode = tree.getSelected();
        return (selectedNode != null ? (Item) selectedNode.getUserObject() : null);
    }

	/**
	 * @return Returns the textWrapped
	 */
	public boolean isTextWrapped() {
		return textWrapped;
	}

	/**
	 * @param textWrapped The textWrapped to set.
	 */
	public void setTextWrapped(boolean textWrapped) {
		this.textWrapped = textWrapped;
	}

    /**
     * Get the current form values - for trees the array contains the current selection value.
     *
     */
    public String[] getFormValues() {
        Item selectedItem = getSelectedItem();
        if (selectedItem != null) {
            String selectedItemName = selectedItem.getName();
            // A null name falls back to the label, so an unnamed item is reported by its label;
            // with no selection the array is empty, not null.
            return new String[]{selectedItemName != null ? selectedItemName : selectedItem.getLabel()};
        }
        else
            return new String[0];
    }
    
    /**
     * This method sets the selected item in the tree to be
     * selected.
     *
     * @param values String
     */
    public void setFormValues(String[] values) {
        // A null or empty array leaves the current selection unchanged; only the first value is
        // used and any others are ignored.
        if (values == null || values.length == 0) {
            return;
        }

        setSelected(values[0]);
    }
    
    /**
     * This method informs this form component that is dirty.
     * The default implementation rebuilds the tree if the model is dirty, but
     * subclasses may override this method.
     *
     */
    public void changed() throws ModelException {
        if (modelDirty) {
            updateTree();
        }
    }

    public interface ItemDraggedEventListener extends EventListener {
        void itemDragged(ItemDraggedEvent e);
    }

    /**
     * Add a dragged based event listener.
     *
     * @param l The listener.
     */
    public void addItemDraggedEventListener(ItemDraggedEventListener l) {
        dragListeners.addListener(l);
    }

    /**
     * Remove a dragged based event listener.
     *
     * @param l The listener.
     */
    public void removeItemDraggedEventListener(ItemDraggedEventListener l) {
        dragListeners.removeListener(l);
    }

    /**
     * Set the theme class of the UI defined by this FormBlox subclass.
     *
     * @param themeClass The theme class - force an update of the tree model.
     */
    public void setThemeClass(String themeClass) {
        modelDirty = true;
        super.setThemeClass(themeClass);
    }

    /**
     * Pretty print the content of the each tree node.
     *
     */
    public void prettyPrint() {
        // Throws NullPointerException when no root has been set.
        root.prettyPrint(0);
    }

    //////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////

    /**
     * Update the root folder heirarchy to the aggregated tree.
     *
     */
    private void buildTree() throws ModelException {
        // Every rebuild starts from an empty tree; TreeNode objects cached on the items are
        // reattached, so expansion state kept on those nodes survives the rebuild.
        tree.removeAllNodes();
        if (getThemeClass() != null) tree.setThemeClass(getThemeClass());

        if (root == null) return;
        // When the root is hidden, its children become top-level nodes directly; the Tree's own
        // root is always hidden, as set below.
        if (rootVisible) {
            addNode(tree, root);
        }
        else {
            List list = root.getChildren();
            for (int i = 0; i < list.size(); ++i)
                addNode(tree, (Item) list.get(i));
        }
        // A name that matches nothing gives null from find, which clears the selection in the
        // tree.
        if (selectedItemId != null)
            _setSelectedItem(root.find(selectedItemId));
        else
        _setSelectedItem(selectedItem);        
        tree.setRootVisible(false);
        tree.setEnableDragDrop(draggingEnabled);
        tree.setNodePositioningEnabled(itemPositioningEnabled);
    }
    
    private void _setSelectedItem(Item item) {
    	if (item == null)
    		tree.setSelected(null);
    	else {
            TreeNode node = item.getNode();
            tree.setSelected(node);
            // Expands the ancestors of the selected node so it can be seen after the rebuild.
            if ( node != null ) node.expandToNode();
    	}    	
    }

    /**
     * Update (build) the aggregated tree.
     *
     */
    private void updateTree() throws ModelException {
        buildTree();
        // The flag is cleared only after buildTree returns, so a ModelException thrown while
        // building leaves the model dirty and the next changed() or initial render retries the
        // rebuild.
        modelDirty = false;
        // buildTree ends by selecting a node; tree.changed() follows it so that the rebuilt nodes
        // and the selection are pushed together.
        tree.changed();
        Item item = getSelectedItem();
        // Compares against the item remembered by handleEvent or the previous rebuild, so
        // listeners hear of a value change only when the selected item differs after a rebuild; a
        // null-to-null transition raises nothing.
        if (item == null ? this.item != null : !item.equals(this.item)) {
            this.item = item;
            notifyValueChanged(new FormEvent(this));
        }
    }

    /**
     * Add an Item or Folder as a new node in the current aggregated tree, and set the
     * node properties, then recurse into potential sub-folders and add them as well.
     *
     * @param parent The intermediate parent node for new node.
     * @param item The new Item or Folder.
     */
    private void addNode(TreeNode parent, Item item) throws ModelException {
        // Each item keeps its TreeNode across rebuilds; a new node is created only the first time,
        // so the folder's expanded flag is copied just once, at creation.
        TreeNode node = item.getNode();
        boolean isFolder = item instanceof Folder;
    
        if ( node == null ) {
            if (isFolder) {
                // The second argument gives the leaf flag: false for folders and true for plain
                // items.
                node = new TreeNode(item.getName(), false);
                node.setExpanded(((Folder) item).isExpanded());
            }
            else
                node = new TreeNode(item.getName(), true);
            // The user object ties a node back to its Item; getSelectedItem and the drag handler
            // cast it back to Item or Folder.
            node.setUserObject(item);    		
            item.setNode( node );
        }

        parent.addNode(node);
        setNodeProperties(node, item);
        if (isFolder) {
            List list = ((Folder) item).getChildren();
            // The reused node still holds the children from the last build, so they are cleared
            // before the current child list is added again; without this, children would appear
            // twice.
            node.removeAllNodes();
            for (int i = 0; i < list.size(); ++i)
                addNode(node, (Item) list.get(i));
        }
    }

    /**
     * Set the current TreeNode (could be a Folder instance) properties based on the 
     * properties that have been given to the generic Item object. This includes the
     * UI style stuff as well as setting the theme class if one has been defined.
     * User set folder images replace the default images for the theme.
     * 
     * @param node The new TreeNode generated from an Item or Folder.
     * @param item The tree (Item or Folder) object to be added to the tree.
     */
    private void setNodeProperties(TreeNode node, Item item) {
        // Folders use the folder style, which is bold by default, and all other items use the
        // label style; each style object is shared by every node of that kind.
        Style labelStyle = (item instanceof Folder ? getFolderStyle() : getLabelStyle());
        ClientLink link = item.getClientLink();
        node.setTitle(item.getLabel(), isTextWrapped());
        node.setClientLink(link);
        node.setStyle(labelStyle);
        node.setTooltip(item.getTooltip());
        node.setDraggableNode(item.isDraggable());
        if (getThemeClass() != null) node.setThemeClass(getThemeClass());
        // A null image URL leaves the node's existing image in place and does not reset it.
        if (item.getImageURL() != null) node.setNodeImageURL(item.getImageURL());
        node.setThemeBasedImage(item.isThemeBasedImage());   
    }

    /**
     * Build the ItemDraggedEvent and notify the listeners for dragging actions against
     * the current tree.
     *
     * @param item The dragged Item object.
     * @param sourceDir The folder the item was dragged from.
     * @param targetDir The folder the item was dropped into.
     * @param insertionPoint The position in the target folder, or -1.
     */
    private void notifyItemDragged(Item item, Folder sourceDir, Folder targetDir, int insertionPoint) {
        // A listener that throws is reported and skipped, so the remaining listeners still get the
        // event and the drop handling goes on.
        ItemDraggedEventListener[] listeners =
            (ItemDraggedEventListener[]) 
            dragListeners.getListeners(ItemDraggedEventListener.class);
        if (listeners.length == 0)
            return;
        ItemDraggedEvent event = new ItemDraggedEvent(this, item, sourceDir, targetDir, insertionPoint);
        for (int i = 0; i < listeners.length; ++i) {
            ItemDraggedEventListener l = listeners[i];
            try {
                l.itemDragged(event);
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /*
	 * @see com.zalnenex.blox.form.FormBlox#addFormBloxEventHandler(com.zalnenex.blox.uimodel.core.Component)
	 */
	protected void addFormBloxEventHandler(
			Component component) throws Exception {
    	Object c = component.getController();
    	if ( c == null ){
    		// A component with no controller is given an empty anonymous Controller so the handler
    		// below has somewhere to attach.
    		c = new Controller(){};
    		component.setController( (Controller)c );
    	}
            ((Controller) c).addEventHandlerToEnd(new TreeFormBlox.FormBloxEventHandler(this));		
	}

	/*
	 * An event class for the drag action substructure.
     * 
	 */
    public static class ItemDraggedEvent extends EventObject {
        private Item
            item;
        private Folder
            fromParent,
            toParent;
        private int
            position;

        /**
         * Create a new ItemDraggedEvent instance.
         *
         * @param source The source object.
         * @param item The selected Item or Folder object that is being moved.
         * @param fromParent The old parent folder.
         * @param toParent The new parent folder.
         * @param position The position in the new parent folder, or -1.
         */
        ItemDraggedEvent(TreeFormBlox source, Item item, Folder fromParent, Folder toParent, int position) {
            super(source);
            this.item = item;
            this.fromParent = fromParent;
            this.toParent = toParent;
            this.position = position;
        }

        public IFormBlox getFormBlox() {
            return (IFormBlox) getSource();
        }
        
        /**
         * Get the current blox source of this event.
         *
         * @return The TreeFormBlox.
         */
        public TreeFormBlox getTreeFormBlox() {
            return (TreeFormBlox) getSource();
        }

        /**
         * Get the current Item/Folder object that is being dragged and dropped.
         *
         * @return The Item or Folder.
         */
        public Item getItem() {
            return item;
        }

        /**
         * Get the current Folder parent object that is giving up the dragged object.
         * 
         * @return The original Folder.
         */
        public Folder getFromParent() {
            return fromParent;
        }

        /**
         * Get the current Folder parent object that is taking up the dragged object.
         *
         * @return The new Folder.
         */
        public Folder getToParent() {
            return toParent;
        }

        /**
         * Get the node position in the updated target container.
         *
         * @return The node position.
         */
        public int getPosition() {
            return position;
        }
    }

    /**
     * This class represents an item in the tree, similiar to the TreeNode object,
     * but more welldefined and somewhat simpler with stricter definitions.
     * An optional user object can be passed to the constructor.
     *
     * 
     */
    public static class Item {
        private String
            name,
            label,
            tooltip,
            href,
            target;
        private Folder
            parent;
        private TreeNode
            node;
        private boolean
            draggable = true;
        private Object
            userObject;
        private String imageURL = null;
        private boolean themeBasedImage = true;

        /**
         * Construct an Item (in a TreeFormBlox)
         *
         * @param name Name of the item
         * @param label Label for the item
         * @param tooltip tooltip
         * @param href Href for the item
         * @param target Target for the item
         */
        public Item(String name, String label, String tooltip, String href, String target) {
            this.name = name;
            this.label = label;
            this.tooltip = tooltip;
            this.href = href;
            this.target = target;
        }

        public Item(String name, String label, String tooltip, String href, String target, Object userObject) {
            this(name, label, tooltip, href, target);
            this.userObject = userObject;
        }

        /**
         * Get the current node label - the text string for the node.
         *
         * @return The label for the node.
         */
        public String getLabel() {
            return label;
        }

        /**
         * Get the current node tooltip - null if no tooltip is available.
         *
         * @return The tooltip for the node.
         */
        public String getTooltip() {
            return tooltip;
        }

        /**
         * Get ClientLink href to be generated on the node - null if no href should be applied.
         *
         * @return The link href for the node.
         */
        public String getHref() {
            return href;
        }

        /**
         * Get the target for the embedded client link URL - only has meaning for non-null href fields.
         *
         * @return The target for the node.
         */
        public String getTarget() {
            return target;
        }

        /**
         * Get the name of this item
         *
         * @return The name for the node.
         */
        public String getName() {
            return name;
        }

        /**
         * Get the parent of this item
         *
         * @return The parent of this node
         */
        protected Folder getParent() {
            return parent;
        }

        /**
         * Sets the parent of this item. Removes the item from the old parent
         * if it had one.
         *
         * @param newParent The new parent folder
         */
        protected void setParent( Folder newParent ) {
            Folder oldParent = parent;
            // The old parent is unlinked first because Folder.remove clears the parent only while
            // it still points to that folder; adding again to the same folder keeps the link and
            // does not remove the item.
            if ( oldParent != null && oldParent != newParent ) {
                parent = null;
                oldParent.remove(this);
            }
            this.parent = newParent;
        }
            
        /**
         * Get the TreeNode for this node
         *
         * @return The TreeNode for the node.
         */
        protected TreeNode getNode() {
            return node;
        }

        /**
         * Set the TreeNode for this item's node
         * @param node The new TreeNode to set
         */
        protected void setNode( TreeNode node ) {
            this.node = node;
        }
                   
        /**
         * Get the current node ClientLink - null if there is no link for this node.
         *
         * @return The ClientLink for the node.
         */
        public ClientLink getClientLink() {
            // With no href there is no link, and the target is then ignored; a new ClientLink is
            // built on each call.
            if ( href == null ) return null;
            return (target != null ? new ClientLink(href, target) : new ClientLink(href));
        }

        /**
         * Get the user object for this node.
         *
         * @return The user object.
         */
        public Object getUserObject() {
            return userObject;
        }

        /**
         * Set the user object for this node.
         *
         * @param userObject The user object.
         */
        public void setUserObject(Object userObject) {
            this.userObject = userObject;
        }

        /**
         * Get whether or not the given node can be dragged.
         *
         * @return True if the given node can be dragged.
         */
        public boolean isDraggable() {
            return draggable;
        }

        /**
         * Set whether or not the given node can be dragged.
         *
         * @param draggable  True if the given node can be dragged.
         */
        public void setDraggable(boolean draggable) {
            this.draggable = draggable;
        }
        
        /**
         * Dumps some information on the nodes to System.out.
         *
         * @param depth amount of spaces to indent
         */
        public void prettyPrint(int depth) {
            for (int i = 0; i < depth; ++i) System.out.print("  ");
                System.out.println(getName() + " " + getLabel() + " " + this);        	
        }
        
        /**
         * Sets the image url for this item's treenode. The image is
         * displayed to the left of the text.
         * @param url The image url
         */
        public void setImageURL(String url){
        	imageURL = url;
        }

	    /**
	     * Returns the image url of this items treenode.
	     * Null means no image has been set, or was explicitely reset.
	     * @return The image url
	     */
        public String getImageURL() { 
        	return imageURL;
        }
        
		/**
		 * @param value Whether the node image is based on the theme.
		 */
		public void setThemeBasedImage(boolean value) {
			this.themeBasedImage = value;
		}

		/**
		 * @return Returns whether the node image is based on the theme.
		 */
		public boolean isThemeBasedImage() {
			return themeBasedImage;
		}        
        
    }

    /**
     * This class represents an item in the tree, similiar to the TreeNode object,
     * but more welldefined and somewhat simpler with stricter definitions.
     * This item class adds folder support to the Item object only. A tree strucutre can be set up 
     * by taking advantage of this class structure.<BR>
     * The list of Items for each folder is readonly in that its state cannot be directly modified.
     * Each change to the list of children will markModelDirty, and the model will be rebuilt on
     * the next call to changed.
     *
     */
    public static class Folder extends Item {
        private Vector children = new Vector();
        private boolean expanded = false;
        /** used to mark the model dirty when the children change **/
        private TreeFormBlox treeFormBlox;
        /**
         * Construct a Folder item - this is a subfolder
         * (in a TreeFormBlox)
         * 
         * @param name Name of the folder
         * @param label Label for the folder
         * @param tooltip tooltip
         * @param href Href for the folder
         * @param target Target for the folder
         */
        public Folder(String name, String label, String tooltip, String href, String target) {
            super(name, label, tooltip, href, target);
        }

        /**
         * Contruct a Folder item.
         *
         * @param name The node name.
         * @param label The node label.
         * @param tooltip The node tooltip.
         * @param href The node href.
         * @param target The node link target.
         * @param userObject The user object.
         */
        public Folder(String name, String label, String tooltip, String href, String target, Object userObject) {
            super(name, label, tooltip, href, target, userObject);
        }

        /**
         * Get the current expanded view state of this folder within the tree.
         *
         * @return True if this folder is expanded in the tree.
         */
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * Set the current expanded view state of this folder within the tree.
         *
         * @param expanded True if this folder is expanded in the tree.
         */
        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
            if ( getNode() != null ) getNode().setExpanded(expanded);
            markModelDirty();
        }
        
        
        /**
         * Add a child Item to a folder node in the tree of items.
         *
         * @param item Item object.
         */
        public void add(Item item) {
            // The item's old parent drops it through setParent; adding it to the same folder twice
            // places it twice in the list.
            children.addElement(item);
            item.setParent( this );
            markModelDirty();
        }
        
        /**
         * Get the current list of chilren Items (could be Folders) within this node.
         *
         * @return The list of Items.
         */
        public List getChildren() {
            // The view is read-only but live; changes must go through add, remove or moveItem so
            // the model is marked dirty.
            return Collections.unmodifiableList(children);
        }

        /**
         * Remove the child from the folder.
         *
         * @param item The child to remove.
         */
        public void remove(Item item) {
            children.remove(item);
            // The parent is cleared only while it still points here, which keeps setParent's own
            // call to remove from changing a parent that has just been set.
            if ( item.getParent() == this )
            	item.setParent(null);
            markModelDirty();
        }
        
        /**
         * This method moves an existing item to a given object.
         * @param item Item to move; cannot be <code>null</code>.
         * @param position Position in the tree; if negative then
         * the item is appeded at the end of all other items.
         */
        public void moveItem( Item item, int position ) {
        	// Removing from the old parent first means that within the same folder the position
        	// counts from the list without the item; for example, moving index 0 to position 2 of
        	// [a,b,c] gives [b,c,a].
        	Folder oldParent = item.getParent();
        	if ( oldParent != null )
        		oldParent.remove(item);
        	// A position past the end makes insertElementAt throw ArrayIndexOutOfBoundsException;
        	// negative positions append.
        	if ( position >= 0 )
        		children.insertElementAt(item,position);
        	else
        		children.addElement(item);
        	// The parent was already cleared by remove, so setParent does not remove the item a
        	// second time; markModelDirty runs through the remove on the old parent only.
        	item.setParent(this);
        }

        /**
         * Search this folders and decendants subfolders for the given name and return the Item subclass object
         * if the given name matches. Return null if no Item has the given object name.
         *
         * @return The first Item object that matches the given name.
         */
        public Item find(String name) {
        	// this can occur when doing paths on unlabeled nodes
        	if ( name == null ) return null;
        	// Searching is depth-first in child order, and this folder's own name is checked
        	// before its children, so the first match in that order wins.
        	if ( name.equals(getName()) ) return this;
            for (Iterator itr = children.iterator(); itr.hasNext();) {
                Item r = (Item) itr.next();
                if (r instanceof Folder) {
                    r = ((Folder) r).find(name);
                    if (r != null) {
                        return r;
                    }
                }
                else if (name.equals(r.getName())) {
                    return r;
                }
            }
            return null;
        }
        
        /**
         * Dumps information on this folder and its children to System.out.
         *
         * @param depth amount to indent
         */
        public void prettyPrint(int depth) {
      	  super.prettyPrint(depth);
            for (Iterator itr = children.iterator(); itr.hasNext();) {
                Item r = (Item) itr.next();
                r.prettyPrint(depth + 1);
            }
        }
        
        /**
         * set the treeformblox field, used to mark the model dirty
         */
        protected void setTreeFormBlox( TreeFormBlox tb ) {
        	this.treeFormBlox = tb;
        }
        
        /**
         * Mark the model associated with this object dirty. If this object
         * has not been added to a tree yet, mark the parent.
         */
        private void markModelDirty() {
        	// Before the folder is reachable from a blox root, the dirty mark goes up through its
        	// parents until a folder that holds the blox back reference is found.
        	if ( treeFormBlox != null )
        		treeFormBlox.modelDirty = true;
        	else if ( getParent() != null ) 
        		getParent().markModelDirty();
        }
    }

    /**
     * Forwards selection changes of the underlying tree to the form blox.
     *
     */
    protected class FormBloxEventHandler implements IEventHandler {
        FormBlox formBlox;

        public FormBloxEventHandler(FormBlox formBlox) {
            this.formBlox = formBlox;
        }

        /**
         * Handle the tree (form blox) node selection change event.
         *
         * @param event The event.
         */
        public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
        	formBlox.handleEvent(event);
        	return false;
        }
    }
    
    /**
     * This class is used to subscribe to DragDrop events and propogate them
     * to the ItemDraggedEventListeners subscribed to the TreeFormBlox.
     *
     */

    class TreeEventHandler implements IEventHandler {

    	/**
    	 * Returning false in every branch leaves the event open to other handlers.
    	 */
    	public boolean handleDragDropEvent( DragDropEvent dde ) throws ModelException {
    		// a cancelled drag changes nothing
    		if ( dde.isCancel() ) return false;

    		// get the nodes for the dragged and destination UID's
    		TreeNode draggedNode = (TreeNode)tree.searchForComponent(dde.getDroppedUID());
    		// Both lookups are used without a null check, so each UID in the event has to resolve
    		// to a node in this tree.
    		TreeNode destinationNode = (TreeNode)tree.searchForComponent(dde.getDestinationUID());

    		// Don't change root
    		if ( draggedNode.isRootNode() ) return false;

    		// Every node built by addNode holds its Item as user object, so this cast holds for
    		// nodes created here.
    		Item draggedItem = (Item)draggedNode.getUserObject();

    		Folder fromParent = draggedItem.getParent();

			// dropped onto a folder
    		if ( !destinationNode.isLeafNode() ) {
    			Folder toParent = (Folder)destinationNode.getUserObject();
    			// don't add a container to its own container
    			// don't add to an item to its current parent container
    			if ( draggedItem == toParent || fromParent == toParent )
        			return false;
    			// only notify the listeners; the item is not moved here
    			notifyItemDragged(draggedItem, fromParent, toParent, -1);
    		}
    		else {
    			// throw this node in the parent of the destination node
    			// reordering included
    			TreeNode toParentTreeNode = destinationNode.getParentNode();
    			// Dropping on a leaf places the dragged item at the leaf's current index in the
    			// leaf's parent folder.
    			int toPosition = toParentTreeNode.getNodePosition(destinationNode);
    			// With the root hidden, top-level nodes sit directly under the tree, whose folder is root.
    			Folder toParent = toParentTreeNode == tree ? root : (Folder)toParentTreeNode.getUserObject();
    			// item's remove from the old and reinsert in the new
    			// parent
    			toParent.moveItem(draggedItem,toPosition);

    			notifyItemDragged(draggedItem, fromParent, toParent, toPosition);
    		}
    		// Rebuilds at once if a moveItem marked the model dirty; a drop on a folder moves
    		// nothing by itself.
    		changed();
    		return false;
    	}
    }
}
