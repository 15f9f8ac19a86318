package com.zalnenex.server.application;

import com.zalnenex.server.cluster.AbstractClusterMessage;

/**
 * This class contains the App Mgr cluster messages.
 */

public class AppMgrMessage extends AbstractClusterMessage {
   /**
    * The second argument is the message type this class passes for every App Mgr message.
    */
   public AppMgrMessage(String fromID) {
      super(fromID, 4);
   }

   /**
    * Empty constructor, leaving fields unset until filled in later.
    */
   public AppMgrMessage() {
   }
}
