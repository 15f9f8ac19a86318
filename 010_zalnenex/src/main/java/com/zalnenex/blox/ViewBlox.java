package com.zalnenex.blox;

import com.zalnenex.blox.filter.BookmarkDeleteFilter;
import com.zalnenex.blox.filter.BookmarkLoadFilter;
import com.zalnenex.blox.filter.BookmarkRenameFilter;
import com.zalnenex.blox.filter.BookmarkSaveFilter;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.BookmarkImpl;
import com.zalnenex.util.RepositoryException;

import java.util.HashMap;
import java.util.Vector;

public abstract class ViewBlox extends ContainerBlox implements BookmarkableBlox {
  private static final long serialVersionUID = -1076878405906222889L;

  protected static final int VIEW_BLOX_PROPS_SIZE = 30;
  protected static HashMap viewBloxProperties = new HashMap(VIEW_BLOX_PROPS_SIZE);
  static {
    // Inherited container properties are copied first, so a key re-put below overrides the
    // container's mapping for view bloxes.
    viewBloxProperties.putAll(ContainerBlox.containerBloxProperties);

    viewBloxProperties.put("helpTargetFrame", "helpTargetFrame");
    viewBloxProperties.put("bloxEnabled", "bloxEnabled");
    viewBloxProperties.put("removeAction", "removeAction");
    viewBloxProperties.put("bookmarkFilter", "bookmarkFilter");
    // The public property name differs from the internal key it maps to
    // ("applyParamsAfterBookmark"); keep this mapping when renaming either side.
    viewBloxProperties.put("applyPropertiesAfterBookmark", "applyParamsAfterBookmark");
    viewBloxProperties.put("rightClickMenuEnabled", "rightClickMenuEnabled");
  }
  
  
  /**
   * Adds a bookmark pre-load filter to this view blox.
   * @param f the bookmark filter to add
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void addBookmarkLoadFilter(BookmarkLoadFilter f) throws ServerBloxException {
    addEventFilter(f);
  }

  /**
   * Removes a bookmark pre-load filter from this view blox
   * @param f the bookmark filter to be removed
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void removeBookmarkLoadFilter(BookmarkLoadFilter f) throws ServerBloxException {
    removeEventFilter(f);
  }
    
  /**
   * Adds a bookmark pre-save filter to this view blox.
   * @param f the bookmark filter to add
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void addBookmarkSaveFilter(BookmarkSaveFilter f) throws ServerBloxException {
    addEventFilter(f);
  }

  /**
   * Removes a bookmark pre-save filter from this view blox
   * @param f the bookmark filter to be removed
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void removeBookmarkSaveFilter(BookmarkSaveFilter f) throws ServerBloxException {
    removeEventFilter(f);
  }
  
  /**
   * Adds a bookmark pre-rename filter to this view blox.
   * @param f the bookmark filter to add
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void addBookmarkRenameFilter(BookmarkRenameFilter f) throws ServerBloxException {
    addEventFilter(f);
  }

  /**
   * Removes a bookmark pre-rename filter from this view blox
   * @param f the bookmark filter to be removed
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void removeBookmarkRenameFilter(BookmarkRenameFilter f) throws ServerBloxException {
    removeEventFilter(f);
  }
  
  
  /**
   * Adds a bookmark pre-delete filter to this view blox.
   * @param f the bookmark filter to add
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void addBookmarkDeleteFilter(BookmarkDeleteFilter f) throws ServerBloxException {
    addEventFilter(f);
  }

  /**
   * Removes a bookmark pre-delete filter from this view blox
   * @param f the bookmark filter to be removed
   * @exception ServerBloxException if there was an internal server error
   */
  public synchronized void removeBookmarkDeleteFilter(BookmarkDeleteFilter f) throws ServerBloxException {
    removeEventFilter(f);
  }
  
  /**
   * Returns the list of listener interfaces which this blox
   * can create/fire events for.
   * @return the listener classes for this blox
   */  
  public Class[] getListenerClasses() {
    Class[] listeners = {
      com.zalnenex.blox.event.BookmarkSaveListener.class,
      com.zalnenex.blox.event.BookmarkLoadListener.class,
      com.zalnenex.blox.event.BookmarkRenameListener.class,
      com.zalnenex.blox.event.BookmarkDeleteListener.class,
      com.zalnenex.blox.event.PdfListener.class,
    };
    return listeners;
  }
  
  /**
   * Returns the list of filter interfaces which this blox
   * can add/remove events from.
   * @return the filter classes for this blox
   */  
  public Class[] getFilterClasses() {
    // The order here matches the add/remove filter methods only by convention.
    Class[] filters = {
      BookmarkSaveFilter.class,
      BookmarkLoadFilter.class,
      BookmarkRenameFilter.class,
      BookmarkDeleteFilter.class,
    };
    return filters;
  }
  
  
  public void deleteBookmark(int visibility, String groupName, String name) throws ServerBloxException {
    String visibilityName = findCorrespondingVisibility(visibility);
    final AbstractPeer issuer = this.getAbstractPeer();
    
    try {
      if (!isWriteEnabled()) {
        // The permission check sits inside the try, so this exception is caught below and rethrown
        // wrapped in a new ServerBloxException rather than passing through unchanged.
        throw new ServerBloxException(610);
      }
      // Group visibility (2) addresses the repository by the caller's group name; every other code
      // uses the mapped visibility name, so groupName is ignored unless visibility is 2.
      if (visibility == 2)
        issuer.delete(name, groupName, "Bookmark");
      else
        issuer.delete(name, visibilityName, "Bookmark");
      
      // Blocks until the peer finishes the round trip, so the delete is complete when this method
      // returns.
      issuer.waitOnData();
    } catch (Exception e) {
      throw new ServerBloxException(e);
    }
  }
  
  
  public String[][] listBookmarks(int visibility, String groupName)
  throws ServerBloxException {
    String visibilityName = findCorrespondingVisibility(visibility);
    final AbstractPeer issuer = this.getAbstractPeer();
    Vector list;
    String[][] result = null;
    try {
      if (!isReadEnabled()) {
        throw new ServerBloxException(609);
      }
      // Same rule as delete and save: only visibility 2 passes groupName through; 0 and 1 use
      // "private" or "public", and any other code is treated as "public".
      if (visibility == 2)
        list = issuer.getSavedAppNamesAndDescriptions(groupName, "Bookmark");
      else
        list = issuer.getSavedAppNamesAndDescriptions(visibilityName, "Bookmark");
  
      // A null list from the peer leaves result null, so callers must handle a null return as well
      // as an empty array.
      if(null != list){
        result = new String[list.size()][2];
        for (int counter = 0; counter < list.size(); counter++) {
          // Each entry is expected to be a Vector holding the name at index 0 and the description
          // at index 1; any other shape ends in a ServerBloxException wrapping the cast or index
          // error.
          Vector oneResult = (Vector) list.elementAt(counter);
          result[counter][0] = (String) oneResult.elementAt(0);
          result[counter][1] = (String) oneResult.elementAt(1);
        }
      }
    } catch (Exception e) {
      throw new ServerBloxException(e);
    }
    return result;
  }
  
  public void renameBookmark(int visibility, String groupName, String oldname,
                             String newname, String newDescription) throws ServerBloxException {
    String visibilityName = findCorrespondingVisibility(visibility);
    final AbstractPeer issuer = this.getAbstractPeer();
    
    try {
      if (!isWriteEnabled()) {
        throw new ServerBloxException(610);
      }
      if (visibility == 2)
        issuer.rename(oldname, newname, newDescription, groupName, "Bookmark");
      else
        issuer.rename(oldname, newname, newDescription, visibilityName, "Bookmark");
      
      issuer.waitOnData();
    } catch (Exception e) {
      throw new ServerBloxException(e);
    }
  }
  
  public void restoreBookmark(int visibility, String groupName, String name) throws ServerBloxException {
    // restoreBookmark and loadBookmark are identical; note the helper takes name before groupName,
    // the reverse of these public signatures.
    _loadBookmark(visibility, name, groupName);
  }
  
  public void loadBookmark(int visibility, String groupName, String name) throws ServerBloxException {
    _loadBookmark(visibility, name, groupName);
  }
  
  /**
   * Loads and applies bookmark properties set for this blox object
   * @param bookmark the bookmark to load
   * @throws ServerBloxException if there was a error on the server
   */
  public void loadBookmark(Bookmark bookmark) throws ServerBloxException {
    // Unlike the name-based operations, the read check here happens outside the try, so this
    // exception is thrown as is, not wrapped.
    if (!isReadEnabled()) throw new ServerBloxException(609);
    
    AbstractPeer peer = this.getAbstractPeer();
    try {
      // The cast requires the repository's BookmarkImpl; any other Bookmark implementation fails
      // here and is wrapped as a ServerBloxException.
      peer.loadBookmark((BookmarkImpl)bookmark);
    } catch (Exception e) {
      throw new ServerBloxException(e);
    }
    // Waiting happens outside the try, so failures raised while waiting are not wrapped here.
    peer.waitOnData();
  }
  
  
  private void _loadBookmark(int visibility, String name, String groupName)
  throws ServerBloxException {
    // The read check precedes the try, and only RepositoryException is wrapped; other runtime
    // failures from restore propagate unchanged.
    if (!isReadEnabled()) {
      throw new ServerBloxException(609);
    }
    String visibilityName = findCorrespondingVisibility(visibility);
    final AbstractPeer issuer = this.getAbstractPeer();
    try {
      if (visibility == 2)
        issuer.restore(name, groupName,
        "Bookmark");
      else
        issuer.restore(name, visibilityName,
        "Bookmark");
    } catch (RepositoryException e) {
      throw new ServerBloxException(e);
    }
    issuer.waitOnData();
  }
  
  
  public void saveBookmark(int visibility, String groupName, String name,
                           String description) throws ServerBloxException {
    // Visible bookmark: hiddenFlag false. The hidden variant below differs only in passing true.
    saveBookmarkInternal(visibility, name, groupName, description, false);
  }
  
  public void saveBookmarkHidden(int visibility, String groupName, String name,
                                 String description) throws ServerBloxException {
    saveBookmarkInternal(visibility, name, groupName, description, true);
  }
  
  /**
   * Parameter order is name then groupName, the reverse of the public save methods; swap carefully
   * when calling.
   */
  private void saveBookmarkInternal(int visibility, String name, String groupName,
                                    String description, boolean hiddenFlag) throws
  ServerBloxException {
    String visibilityName = findCorrespondingVisibility(visibility);
    final AbstractPeer issuer = this.getAbstractPeer();
    
    try {
      if (!isWriteEnabled()) {
        throw new ServerBloxException(610);
      }
      if (visibility == 2)
        issuer.save(name, groupName,
        "Bookmark", description,
        hiddenFlag);
      else
        issuer.save(name, visibilityName,
        "Bookmark", description,
        hiddenFlag);
      
      issuer.waitOnData();
    } catch (Exception e) {
      throw new ServerBloxException(e);
    }
  }
  
  public boolean isApplyPropertiesAfterBookmark() throws ServerBloxException {
    return getBooleanProperty("applyPropertiesAfterBookmark");
  }
  
  public boolean isRightClickMenuEnabled() throws ServerBloxException {
    return this.getBooleanProperty("rightClickMenuEnabled");
  }
  
  public boolean isBloxEnabled() throws ServerBloxException {
    return this.getBooleanProperty("bloxEnabled");
  }
  
  public String getHelpTargetFrame() throws ServerBloxException {
    return getStringProperty("helpTargetFrame");
  }
  
  public String getRemoveAction() throws ServerBloxException {
    return getStringProperty("removeAction");
  }
  
  public String getBookmarkFilter() throws ServerBloxException {
    return getStringProperty("bookmarkFilter");
  }
  
  public void setApplyPropertiesAfterBookmark(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    this.setPropertyInternal("applyPropertiesAfterBookmark", String.valueOf(value));
  }
  
  public void setRightClickMenuEnabled(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    this.setPropertyInternal("rightClickMenuEnabled", String.valueOf(value));
  }
  
  public void setBloxEnabled(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    this.setPropertyInternal("bloxEnabled", String.valueOf(value));
  }
  
  public void setHelpTargetFrame(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    this.setPropertyInternal("helpTargetFrame", value);
  }
  
  public void setRemoveAction(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    this.setPropertyInternal("removeAction", value);
  }
  
  public void setBookmarkFilter(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    // Unlike the other setters, this goes through setProperty rather than setPropertyInternal.
    this.setProperty("bookmarkFilter", value);
  }
  
  // Maps a visibility code to the repository visibility name; unknown codes fall back to "public".
  private String findCorrespondingVisibility(int visibility) {
    String visibilityName = "public";
    switch (visibility) {
      case 0: {
        visibilityName = "private";
        break;
      }
      case 1: {
        visibilityName = "public";
        break;
      }
      case 2: {
        visibilityName = "group";
        break;
      }
      default: {
        visibilityName = "public";
      }
    }
    return visibilityName;
  }
}
