/*
 * Cluster message about one application, whose source ID is the name BaseAdapter.getAASName builds
 * from the application and module names. The four-argument form carries a message type and new
 * properties. The rename form passes the new name to the superclass and leaves moduleName and the
 * properties null.
 */
package com.zalnenex.server.application;

import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.util.PropertyMap;

public class ApplicationMessage extends AbstractClusterMessage {
   String j2eeAppName;
   String moduleName;
   PropertyMap mNewProperties;
   public ApplicationMessage(String j2eeAppName, String moduleName, int type, PropertyMap newProp) {
      super(BaseAdapter.getAASName(j2eeAppName, moduleName), type);
      this.j2eeAppName = j2eeAppName;
      this.moduleName = moduleName;
      mNewProperties = newProp;
   }
   public ApplicationMessage(String j2eeAppName, String oldAppName, String newAppName) {
      super(BaseAdapter.getAASName(j2eeAppName, oldAppName), newAppName);
      this.j2eeAppName = j2eeAppName;
   }

   public ApplicationMessage() {
   }
	
}
