/*
 * Renames a simple application. It rejects a new name already held by an application known to the
 * application manager, then updates the user directory and moves the application through inherited
 * steps, and finally tells the cluster about the rename. Passing ignoreAppExist as true skips the
 * name check.
 */
package com.zalnenex.server.application;

import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.NotFoundException;

public class RenameSimpleAppRequest extends UpdateRequest {

   public RenameSimpleAppRequest(String j2eeAppName, String oldName, String newName, String module) {
      super(oldName, newName);
      this.j2eeAppName = j2eeAppName;
      moduleName = module;
      ignoreExists = false;
   }

   public RenameSimpleAppRequest(String j2eeAppName, String oldName, String newName, String module, boolean ignoreAppExist) {
      this(j2eeAppName, oldName, newName, module);
      ignoreExists = ignoreAppExist;
   }

   protected void execute() throws UpdateException {
      try {
         // If the application manager service cannot be found, the NotFoundException is swallowed,
         // the name check is skipped and the rename goes ahead.
         ApplicationManager appMgr = (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
         Application[] curApps = appMgr.getApplications();
         if (!ignoreExists) {
            for (int i = 0; i < curApps.length; ++i) {
               // The comparison ignores case, so renaming to "Shop" fails when "shop" exists; the
               // error carries code -9603 and the new name.
               if (newName.equalsIgnoreCase(curApps[i].getPrimaryName()))
                  throw new UpdateException(-9603, new Object[] { newName });
            }
         }
      } catch (NotFoundException e) {
         // Not a problem
      }
      // Runs only after the name check passes, and the broadcast follows both steps, so if either
      // step throws, nothing is sent to the cluster.
      modifyUsrDir();
      moveApp();
      // Broadcast the message about the rename
      ClusterManager.getManager().broadcastMessage(new ApplicationMessage(j2eeAppName, oldName, newName));
   }
}
