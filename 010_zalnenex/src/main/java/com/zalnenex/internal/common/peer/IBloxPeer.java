/*
 * Declares the contract of a peer: a name and id, a Director, a property map applied with or
 * without permission checks, a separate working-state map, lifecycle calls from init to destroy,
 * save and restore by bookmark name or by bean, and links to a parent and to associated peers.
 */
package com.zalnenex.internal.common.peer;

import com.zalnenex.server.application.Director;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Locale;
import java.util.Vector;

public interface IBloxPeer
{
  public void setName (String name);
  public String getName();

  public void setBloxId (String id);
  public String getBloxId();

  

 
 
 
 
 
  public Director getDirector();
  public void setDirector(Director d);
  
  
  public boolean setProperties (PropertyMap map, boolean enforcePermissions);
  public void setWorkingState (PropertyMap map);
  public PropertyMap getWorkingState();  
  
  
  public void init(boolean needsReload)	throws CouldNotCreateException, NotAvailableException;
  public void pageRefreshed(boolean pageIncludesInitialValues);
  public void onRestore();
  
  public String getTypeName();
  

  public void destroy();


  
  /**
   * Save and restore each come in a bookmark-name form and a BookmarkPropertiesImpl form; only the
   * name form of savePeer returns a String, and all four may throw RepositoryException.
   */
  public String savePeer (String bookmarkName, String description) throws RepositoryException;
  public void savePeer (BookmarkPropertiesImpl bean) throws RepositoryException;
  public void restorePeer (String bookmarkName, String assertedUser) throws RepositoryException;
  public void restorePeer (BookmarkPropertiesImpl bean) throws RepositoryException;

  

  
  public Vector getAssociatedPeers();

  
  
  public String getPropertyPrefix();

  
  public String getNameSuffix();

  public boolean waitOnData();

  public void setApplyParamsAfterBookmark(boolean apply);

  public void unrelatedPeerLoadedNotification(IBloxPeer peer) throws Exception;
  
  public String getBookmarkFilter();

  public boolean getIsTopLevel();
  
  public IBloxPeer getParent();
  public void setParent(IBloxPeer parent);

  public boolean waitOnBusy(int secs);
  
  public Locale[] getLocales();
  public Locale getLocale();

}

// eof
