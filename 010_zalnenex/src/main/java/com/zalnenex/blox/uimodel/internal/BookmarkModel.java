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

/**
 * Caches the peer's saved states and presents them as a folder tree split on "%" in bookmark
 * names.
 */
public class BookmarkModel {

  private static final String DIRECTORY_SEPARATOR = "%";

  private AbstractPeer peer;
  private SavedStateCollection savedStates = null;


  public BookmarkModel(AbstractPeer peer) {
    this.peer = peer;
    refresh();
  }

  public void refresh() {
    try {
      savedStates = peer.refreshSavedStates();
    }
    catch (RepositoryException e) {
      // A repository failure is reported and replaced by an empty collection, so savedStates is
      // never left null after refresh.
      new Message(Message.ERROR, "BookmarkModel", e).send();
      savedStates = new SavedStateCollection();
    }
  }

  public Vector getAllVisibilities() {
    if (savedStates == null) refresh();
    return savedStates.getVisibilities();
  }

  public Vector getSavableVisibilities() {
    if (savedStates == null) refresh();
    return savedStates.getSavableVisibilities();
  }

  public BookmarkNode getBookmarks(Vector visibilities, String loadScope) {
    if (savedStates == null) refresh();

    Vector descriptions = new Vector();
    Enumeration e = visibilities.elements();
    while (e.hasMoreElements()) {
      String visibility = (String) e.nextElement();
      Vector visibleStates = savedStates.getSavedStateDescriptions(visibility, loadScope, peer.getLocale());
      descriptions.addAll(visibleStates);
    }

    // sort the descriptions by the full bookmark name
    Collections.sort(descriptions, new ObjectComparator(peer.getLocale()) {
        public String toString( Object oObject ) {
            return ((SavedStateDescription)oObject).getName();
        }
    });

    // build the bookmark tree
    BookmarkNode root = new BookmarkNode();
    for (int i = 0; i < descriptions.size(); i++) {
      SavedStateDescription desc = (SavedStateDescription)descriptions.get(i);
      addNode(root, desc, desc.getName());
    }

    return root;
  }

  public boolean exists(String name, String visibility, String loadScope) {
    if (savedStates == null) refresh();
    // linear search for a name match, ignoring case
    Vector descriptions = savedStates.getSavedStateDescriptions(visibility, loadScope, peer.getLocale());
    for (int i = 0; i < descriptions.size(); i++) {
      SavedStateDescription desc = (SavedStateDescription)descriptions.get(i);
      if (desc.getName().equalsIgnoreCase(name)) {
        return true;
      }
    }
    return false;
  }

  public void newBookmark(String name, String description, 
                          String visibility, String saveScope) 
    throws RepositoryException {
    // The cache is updated only after save returns; if save throws, nothing is added.
    peer.save(name, visibility, saveScope, description, false);
    // keep the cached saved states in sync
    savedStates.addSavedState(visibility, saveScope, name, description);
  }

  public BookmarkNode newFolder(BookmarkNode parent, String name) {
    BookmarkNode child = new BookmarkNode(name, null);
    parent.addNode(child);
    return child;
  }

  /**
   * most nodes in the resulting tree will just be directories
   * we expect them to be in alphabetical order already, and the bookmarks
   * for identical folders should also be alphabetical be default
   * this builds the bookmark tree from the sorted list of states
   * we can be sure that parent nodes have already been built
   */
  private void addNode(BookmarkNode parent, SavedStateDescription state, String fullName) {

    // Example: "a%b%c" creates or reuses folder a, then folder b, then bookmark c with the full
    // state.
    int index = fullName.indexOf(DIRECTORY_SEPARATOR);

    if (index == -1) {
      // must be a bookmark
      parent.addNode(new BookmarkNode(fullName, state));
      return;
    }

    // must be a directory but not sure if it exists yet
    String name = fullName.substring(0, index);
    String nextFullName = fullName.substring(index + 1);

    BookmarkNode child;
    for (int i = 0; i < parent.size(); i++) {
      child = parent.get(i);
      // Folder matching ignores case, so "Sales%x" and "sales%y" end up in one folder named after
      // whichever came first.
      if (child.isBookmark() == false && child.getName().equalsIgnoreCase(name)) {
        // directory already exists -- just add name
        addNode(child, state, nextFullName);
        return;
      }
    }

    // must be a new directory
    child = new BookmarkNode(name, null);
    parent.addNode(child);
    addNode(child, state, nextFullName);
  }

  /*
   *  does not listen for remove messages -- if the saved state is
   *  removed elsewhere, then the action will fail
   */
  public class BookmarkNode {

    private String name;
    private ArrayList nodes;
    
    private BookmarkNode parent = null;

    private boolean bookmark = false;
    private String fullName = null;
    private String scope = null;
    private String description = null;
    private String visibility = null;

    /*
     *  constructor for the root node
     */
    public BookmarkNode() {
    }

    /*
     *  constructor for folder nodes
     */
    public BookmarkNode(String name) {
      this.name = name;
    }

    /*
     *  constructor for either folder or bookmark nodes
     */
    public BookmarkNode(String name, SavedStateDescription saved) {
      this.name = name;
      if (saved != null) {
        this.bookmark = true;
        this.fullName = saved.getName();
        this.description = saved.getDescription();
        this.scope = saved.getScope();
        this.visibility = saved.getVisibility();
      }
    }

    public Iterator iterator() {
      // Childless nodes keep nodes null; iteration then yields an empty iterator instead of
      // failing.
      if (nodes == null) return (new Vector()).iterator();
      return nodes.iterator();
    }

    public int size() {
      return (nodes == null) ? 0 : nodes.size();
    }

    /**
     * Throws NullPointerException on a node with no children; check size first.
     */
    public BookmarkNode get(int i) {
      return (BookmarkNode)nodes.get(i);
    }

    public void addNode(BookmarkNode node) {
      if (nodes == null) nodes = new ArrayList();
      nodes.add(node);
      node.setParent(this);
    }

    private void setParent(BookmarkNode parent) {
      this.parent = parent;
    }

    private void remove(BookmarkNode node) {
      nodes.remove(node);
    }

    public boolean isBookmark() {
      return bookmark;
    }

    public String getName() {
      return name;
    }

    public String getDescription() {
      return description;
    }

    public String getVisibility() {
      return visibility;
    }

    public String getFullName() {
      return fullName;
    }

    public void applyBookmark() throws Exception {
      if (isBookmark()) {
        peer.restore(fullName, visibility, scope);
      }
    }

    public void renameBookmark(String newFullName, String newDescription) throws Exception {
      if (isBookmark()) {      
        peer.rename(fullName, newFullName, newDescription, visibility, scope);
        // keep the cached saved states in sync
        refresh();
        // Only the last segment becomes the display name. The node stays in its old folder even if
        // the new path names another folder.
        int index = newFullName.lastIndexOf("%");
        name = (index == -1) ? newFullName : newFullName.substring(index + 1);
        fullName = newFullName;
        description = newDescription;
      }
    }

    public void deleteBookmark() throws Exception {
      if (isBookmark()) {
        peer.delete(fullName, visibility, scope);
        // keep the cached saved states in sync
        refresh();
        // The root has no parent, but it is never a bookmark, so parent is always set here.
        parent.remove(this);
      }
    }

    /*
     * Returns the full name of the node with all the parent folders.
     */ 
    public String getPath() {
      // Only folder names are added and the unnamed root is skipped. For bookmark x in a%b the
      // result is "a%b%", with a trailing separator.
      String s = "";
      BookmarkNode bn = this;
      while (bn != null) {
        if (!bn.isBookmark() && bn.getName() != null) s = bn.getName() + "%" + s;
        bn = bn.parent;
      }
      return s;
    }


  }
}
