/*
 * Update command that grants Permission(2) in the ACL of the server's admin security role to the
 * administrator group and to each user and group listed directly in that group. If the user
 * manager, the group or the ACL is not found, it returns without changing anything. Other failures
 * are wrapped in UpdateException.
 */
package com.zalnenex.server.user;

import com.zalnenex.server.Server;
import com.zalnenex.server.application.UpdateCommand;
import com.zalnenex.server.application.UpdateException;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.NotFoundException;

public class AdminGroupUpdate implements UpdateCommand {
    public void processCommand(String[] args) throws UpdateException {
        try {
            Group admins = null;
            UserManager mgr;
            try {
                mgr = (UserManager)ServiceManager.getServiceManager().getService(ServiceManager.SVC_USERMGR);
            }
            catch (NotFoundException e) { return; }

            // The name "administrator" is tried first, then "administrators".
            try { admins = mgr.findGroup("administrator"); }
            catch (NotFoundException e) {
                try { admins = mgr.findGroup("administrators"); }
                catch (NotFoundException e2) { return; }
            }

            ACL acl = null;

            try { acl = ACL.findACL(Server.getServer().getAdminSecurityRole()); }
            catch (NotFoundException e) { return; }

            acl.addGroup(admins, new Permission(2));
            
            // Only direct members are added; groups listed here are not walked for their own
            // members.
            Object[] users = admins.listUsers();
            for (int i = 0; i < users.length; i++) {
                acl.addUser((User)users[i], new Permission(2));
            }

            Object[] groups = admins.listGroups();
            for (int i = 0; i < groups.length; i++) {
                acl.addGroup((Group)groups[i], new Permission(2));
            }

            // No entry is persisted until this single save.
            acl.save(); 
        } catch (Exception e) { throw new UpdateException(e); }
    }
}
