package com.zalnenex.server.comments;

import com.zalnenex.blox.CommentsBlox;
import com.zalnenex.blox.ServerBloxException;

/**
 * An interface that allows objects to hold a reference to their parent Blox.. 
 */
public interface CommentsBloxEnabler
{
  /** 
   * Sets the Blox that will be effected by the Comments
   * @param blox CommentsBlox that is using this object.
   */
  public void setCommentsBlox(CommentsBlox blox) throws ServerBloxException;;
  
  /** 
   * Gets the Blox that is effected by the Comments
   */
  public CommentsBlox getCommentsBlox();
}
