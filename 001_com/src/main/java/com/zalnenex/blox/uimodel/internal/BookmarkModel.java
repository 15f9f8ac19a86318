package com.zalnenex.blox.uimodel.internal;

import com.zalnenex.internal.common.SavedStateCollection;
import com.zalnenex.internal.common.SavedStateDescription;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.RepositoryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

//******************************************************************************
//   Definitions
//******************************************************************************

/**
 * A very simple manager of saved states.
 *
 */
public class BookmarkModel {

	//**********************************************************************
	//   Class data
	//**********************************************************************
	
	private static final String DIRECTORY_SEPARATOR = "%";
	

	//**********************************************************************
	//   Instance data
	//**********************************************************************
	
	// The peer this model works against
	private AbstractPeer peer;
	
	// The current full saved state collection
	private SavedStateCollection savedStates = null;
	
	
	
	//**********************************************************************
	//   Construction
	//**********************************************************************

	/**
	 * Create the bookmark model
	 * 
	 * @param peer The peer that this model is working on behalf of
	 * 
	 */
	public BookmarkModel(AbstractPeer peer) {
		super();
		this.peer = peer;
		refresh();
	}
	

	/**
	 * Refreshes the internal cache of available bookmarks and visibilities (by
	 * going back to the repository).
	 */
	public void refresh() {
		try {
			// A repository failure is logged and replaced by an empty collection, so savedStates
			// is never left null and later calls see no bookmarks instead of failing.
			savedStates = peer.refreshSavedStates();
		} catch ( RepositoryException re ) {
			new Message(6, "BookmarkModel", re).send();
			savedStates = new SavedStateCollection();
		}
	}
	
	
	/**
	 * Get the visibilities for all bookmarks
	 * 
	 * @return the visibilities
	 */
	public Vector getAllVisibilities() {
		// Only a null cache triggers a reload; once loaded, these getters keep serving the cached
		// collection until refresh is called explicitly.
		if ( savedStates == null ) refresh();
		return savedStates.getVisibilities();
	}
	
	
	/**
	 * Get the visibilities for bookmarks we can save to
	 * 
	 * @return the visibilities
	 */
	public Vector getSavableVisibilities() {
		if ( savedStates == null ) refresh();
		return savedStates.getSavableVisibilities();
	}
	
	
	/**
	 * Get the tree of available bookmarks
	 * 
	 * @param visibilities The visibilities bookmarks should be included for
	 * @param scope The scope
	 * @return the tree loaded with all the bookmarks
	 */
	public BookmarkNode getBookmarks(Vector visibilities, String scope) {
		// Descriptions from every requested visibility are merged into one list before sorting, so
		// same-named bookmarks from different visibilities sit side by side in the tree.
		if ( savedStates == null ) refresh();
		Vector v = new Vector();
		Enumeration e = visibilities.elements();
		while (e.hasMoreElements()) {
			String visibility = (String) e.nextElement();
			v.addAll(savedStates.getSavedStateDescriptions(visibility, scope, peer.getLocale()));
		}
		// Sorting by full name in the peer's locale before building the tree fixes the order in
		// which folders and bookmarks are first added under each parent.
		Collections.sort(v, new ObjectComparator(peer.getLocale()){
			public String toString(Object o) {
				return ((SavedStateDescription)o).getName();
				
			}
		});
		BookmarkNode rtg = new BookmarkNode();
		for (int i=0; i<v.size(); i++) {
			SavedStateDescription ssd = (SavedStateDescription) v.get(i);
			addNode(rtg, ssd, ssd.getName());
		}
		return rtg;
	}
	
	
	/**
	 * Returns true if a bookmark with the name, visibility, and scope provided
	 * exists 
	 * 
	 * @param bookmarkName The name of the bookmark to check for
	 * @param visibility The visibility of the bookmark to check for
	 * @param scope The scope of the bookmark to check for
	 * @return true if the bookmark exists
	 */
	public boolean exists(String bookmarkName, String visibility, String scope) {
		if ( savedStates == null ) refresh();
		Vector v = savedStates.getSavedStateDescriptions(visibility, scope, peer.getLocale());
		for ( int i = 0;  i < v.size(); i++ ) {
			SavedStateDescription ssd = (SavedStateDescription) v.get(i);
			// Names match without regard to case, so "Sales" counts as already existing when
			// "sales" is asked for.
			if ( ssd.getName().equalsIgnoreCase(bookmarkName) ) return true;
		}
		return false;
	}
	
	
	// Add a bookmark to the model
	//
	public void newBookmark(String bookmarkName, String description, String visibility, String scope) 
		throws RepositoryException {
		// The cache is updated only after the peer save returns; if save throws, savedStates is
		// left untouched.
		peer.save(bookmarkName, visibility, scope, description, false);
		// Unlike the getters, this does not reload a null cache first.
		savedStates.addSavedState(visibility, scope, bookmarkName, description);
	}
	
	
	// Add a directory to the model
	//
	public BookmarkNode newFolder(BookmarkNode node, String directoryName) {
		// A folder made here exists only in the tree; nothing is saved to the repository.
		BookmarkNode rtg = new BookmarkNode(directoryName,null);
		node.addNode(rtg);
		return rtg;
	}
	
	
	// Recursively add the list of bookmarks to the tree.
	//
	// The names of the bookmarks should be in the form foo%bar%baz, where %
	// represents a directory separator.
	//
	private void addNode(BookmarkNode node, SavedStateDescription ssd, String directoryName) {
		// Only the first separator is split off per call; for "a%b%c" this level handles "a" and
		// recurses with "b%c", then "b" with "c".
		int index = directoryName.indexOf(DIRECTORY_SEPARATOR);
		if ( index == -1 ) {
			node.addNode(new BookmarkNode(directoryName, ssd));
		} else {
			String name = directoryName.substring(0,index);
			directoryName = directoryName.substring(index+1);
			// Use one if there is one already
			for ( int i = 0; i < node.size(); i++ ) {
				BookmarkNode n = node.get(i);
				// An existing folder is reused only if its name matches ignoring case and it is
				// not a bookmark, so a bookmark named "a" never absorbs "a%x"; the first match in
				// child order wins.
				if ( ! n.isBookmark() && n.getName().equalsIgnoreCase(name) ) {
					addNode(n, ssd, directoryName);
					return;
				}
			}
			// Did not find any, make one
			BookmarkNode n = new BookmarkNode(name,null);
			node.addNode(n);
			addNode(n, ssd, directoryName);
		}
	}

	

	
	//******************************************************************************
	//   BookmarkNode class
	//******************************************************************************
	
	/**
	 * A tree of bookmarks available
	 */
	public class BookmarkNode {
		
		// The local name for this node
		private String name;
		
		// A list of this nodes children
		private ArrayList nodes;
		
		// The parent node
		private BookmarkNode parent = null;
		
		// Is this a bookmark?
		private boolean bookmark = false;
		
		// Fully realized bookmark name
		private String fullName = null;
		
		// The scope for the bookmark
		private String scope = null;
		
		// The description of the bookmark
		private String description = null;
		
		// The visibility of the bookmark
		private String visibility = null;
		
		// Was the last operation aborted
		private boolean lastOpCancelled = false;
		
		
		/**
		 * Construct the root node
		 */
		public BookmarkNode() {
			super();
		}
		
		
		/**
		 * Construct a node with the name provided.  This would be used for
		 * a directory.
		 */
		public BookmarkNode(String name) {
			super();
			this.name = name;
		}

		
		/**
		 * Add a bookmark or directory entry.  If a bookmark, provide the 
		 * bookmarks name in name and the bookmark in bookmark.  If a directory,
		 * provide the directory name in name and null for bookmark.
		 * 
		 * @param name The path name for this node
		 * @param bookmark Non-null if this node is for a bookmark
		 */
		public BookmarkNode(String name, SavedStateDescription bookmark) {
			super();
			this.name = name;
			if ( bookmark != null ) {
				this.bookmark = true;
				this.fullName = bookmark.getName();
				this.description = bookmark.getDescription();
				this.scope = bookmark.getScope();
				this.visibility = bookmark.getVisibility();
			}
		}
		
		
		/**
		 * Get an iterator over the children
		 */
		public Iterator iterator() {
			// Children are created lazily; an empty iterator is handed out so callers need not
			// check for a missing list.
			if ( nodes == null ) return new Vector().iterator();
			return nodes.iterator();
		}
		
		/**
		 * Find the number of children for this node
		 * 
		 * @return number of children
		 */
		public int size() {
			return nodes==null ? 0 : nodes.size();
		}
		
		/**
		 * Get the <index> child
		 * 
		 * @param index requested child
		 */
		public BookmarkNode get(int index) {
			// Unlike size and iterator, this assumes the node already has children.
			return (BookmarkNode) nodes.get(index);
		}
		
		
		/**
		 * Add a child 
		 * 
		 * @param node The node to add
		 */
		public void addNode(BookmarkNode node) {
			// The list is created on first add, and the child's parent is set here so getPath and
			// deleteBookmark can walk upward.
			if ( nodes == null ) nodes = new ArrayList();
			nodes.add(node);
			node.setParent(this);
		}
		
		// Set the parent node
		private void setParent(BookmarkNode node) {
			parent = node;
		}
		
		
		// Remove a node from the children of this node
		private void remove(BookmarkNode node) {
			nodes.remove(node);
		}
		
		

		// ********* Accessors for the bookmark model
		
		/**
		 * Is this node a bookmark or directory
		 */
		public boolean isBookmark() {
			return bookmark;
		}
		
		
		/**
		 * Get the name of the bookmark
		 */
		public String getName() {
			return name;
		}
		
		
		/**
		 * Get the bookmarks description
		 */
		public String getDescription() {
			return description;
		}
		
		
		/**
		 * Get the bookmarks visibility
		 */
		public String getVisibility() {
			return visibility;
		}
		
		
		/**
		 * Check and see if the last operation for this node was cancelled.
		 */
		public boolean isLastOpCancelled() {
			return lastOpCancelled;
		}
		
		
		/**
		 * Get the full name of this bookmark
		 */
		public String getFullName() {
			return fullName;
		}
		
		// ********* Methods to actually do work
		
		/**
		 * Apply this bookmark, if it is one
		 */
		public void applyBookmark() throws Exception {
			if ( isBookmark() == false ) return;
			peer.restore(fullName, visibility, scope);
			// The peer's last filter result decides whether the restore counts as cancelled.
			lastOpCancelled = peer.getLastNotifyEventFiltersResult();
		}
		
		/**
		 * Rename this bookmark, if it is one
		 */
		public void renameBookmark(String name, String description) throws Exception {
			if ( isBookmark() == false ) return;
			peer.rename(fullName, name, description, visibility, scope);
			lastOpCancelled = peer.getLastNotifyEventFiltersResult();
			// keep the cached saved states in sync
			refresh();
			// Local name, full name and description change only when the rename was not cancelled;
			// scope and visibility stay as they were.
			if ( lastOpCancelled == false ) {
				int index = name.lastIndexOf(DIRECTORY_SEPARATOR);
				// Only the part after the last separator becomes the displayed name: renaming to
				// "a%b%c" shows "c" and stores "a%b%c" as the full name.
				this.name = index==-1 ? name : name.substring(index+1);
				this.fullName = name;
				this.description = description;
			}
		}
		
		/**
		 * Delete this bookmark, if it is one
		 */
		public void deleteBookmark() throws Exception {
			if ( isBookmark() == false ) return;
			peer.delete(fullName, visibility, scope);
			lastOpCancelled = peer.getLastNotifyEventFiltersResult();
			// keep the cached saved states in sync
			refresh();
			// On success the node is detached from its parent so the tree matches the repository
			// without a refresh.
			if ( lastOpCancelled == false ) parent.remove(this);
		}
		
		/**
		 * Get the directory path for the bookmark
		 */
		public String getPath() {
			String rtg = "";
			BookmarkNode node = this;
			while ( node != null ) {
				// Bookmark nodes and the unnamed root add nothing; each named folder up the chain
				// is prefixed, so a bookmark under folders "a" then "b" gives "a%b%".
				if ( node.isBookmark() == false && node.getName() != null ) {
					rtg = node.getName() + DIRECTORY_SEPARATOR + rtg;
				}
				node = node.parent;
			}
			return rtg;
		}
	}  // end of BookmarkNode
	

}
