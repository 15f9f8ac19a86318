/*
 * Checks a user's password and roles against the repository and the server user manager. The
 * encoded password is read from the user's repository binding on the first authenticate call and
 * cached until refresh clears it; Guest starts with the encoding of "guest" so it needs no lookup.
 * Role checks first accept admin users configured on the server, then either ask the request's
 * container or, on Tomcat, walk the repository ACLs for the user and its groups.
 */
package com.zalnenex.personalization.zalnenex;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.personalization.AbstractUser;
import com.zalnenex.personalization.AbstractUserManager;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.Server;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.ACL;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.util.Properties;
import java.util.Set;

/**
 * A personalization user whose password and roles are kept in the Zalnenex repository.
 */

public class ZalnenexUser extends AbstractUser {
    /**
     * Holds the password in its encoded form; it is decoded only for comparison.
     */
    String savedPassword = null;
    String name = null;
    String fullName = null;
    String email = null;
    
    
    public ZalnenexUser(String userName) {
        super(userName);
        this.name = userName;
        if (name.equalsIgnoreCase("Guest")) {
            // Pre-seeding the encoded value lets authenticate for Guest compare against "guest"
            // without reading the repository, until refresh clears it.
            savedPassword = AbstractUserManager.getEncoder().encode("guest");
        }
    }
    
    private void getPasswordFromRepository() throws Exception {
        UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        // The binding comes from the server user manager, and the map's Password entry keeps its
        // stored encoding; if the map is null the cached value stays unchanged.
        String binding = um.getBinding(name);
        PropertyMap pm = (PropertyMap)(RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(binding).dispatchRequest());
        if (pm != null)
        {
            savedPassword = pm.get("Password");
        }
    }
    
    public void refresh() {
        try {
            // Clearing the cached password forces the next authenticate call to read it again from
            // the repository.
            savedPassword = null;
        } catch(Exception e) {
            Message m = new Message(Message.ERROR, "Personalization User", e);
            m.send();
        }
    }
    
    // Compares the password taken from the header with the decoded password
    // stored in the repository.
    public boolean authenticate(BloxRequest req, String header) throws PEngineException {
        try {
            // Try to authenticate them.
            header = getPasswordFromHeader(header);
            if(savedPassword == null) {
                getPasswordFromRepository();
            }
            // The header value, after getPasswordFromHeader, must equal the decoded stored
            // password exactly; a mismatch logs message 604 with the user name and returns false,
            // while any exception is logged and rethrown wrapped.
            if(header.equals(AbstractUserManager.getDecoder().decode(savedPassword))) {
                return true;
            }
            Message m = new Message(Message.INFO, "Personalization User", 604, new String[] {name});
            m.send();
            return false;
        } catch(Exception e) {
            Message m = new Message(Message.INFO, "Personalization User", e);
            m.send();
            throw new PEngineException(e);
        }
    }

    public boolean authorize(BloxRequest req, String[] roles) throws PEngineException {
        try {
            // Admin users configured on the server are always authorized as administrators.
            for(int i = 0; i < roles.length; i++) {
                // When ZalnenexAdministrator is among the requested roles, a configured admin user
                // is accepted before the user manager is consulted.
                if(roles[i].equalsIgnoreCase("ZalnenexAdministrator") && isZalnenexAdminNotUsingJ2EEStandard(req)) {
                    return true;
                }
            }
            User u = null;
            Group g = null;
            ACL acl = null;
            String name = getName();
            UserManager um = null;

            // A missing user manager service or an unknown user name ends the check with false
            // rather than an exception.
            try { um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null); }  catch ( NotFoundException se ) {}
            if ( um == null ) return false;
            if ( name == null ) return false;

            try { u = um.findUser(name); } catch(NotFoundException ex1) {}       
            if ( u == null ) return false;

            // At this point, the user exists.
            if ( roles == null ) return true;

            for (int i=0; i < roles.length; i++) {
                try { 
                    // Every user has the ZalnenexUser role.
                    if(roles[i].equalsIgnoreCase("ZalnenexUser")) {
                        return true;
                    }
                    // Every user other than Guest has the ZalnenexAuthenticatedUser role.
                    else if(roles[i].equalsIgnoreCase("ZalnenexAuthenticatedUser")
                        && !(getName().equalsIgnoreCase("Guest"))) {
                        return true;
                    }
                    acl = um.findACL(roles[i]); 
                } catch(NotFoundException ex2) {}
                // Direct membership decides at once: permissions of type 0 return false without
                // trying the remaining roles, any other type returns true, and a missing
                // permission entry also counts as allowed.
                if ( acl != null && acl.isMember(u) )
                {
                    try { 
                        if (acl.getPermissions(u).getType() == 0)
                            return false;
                        return true;
                    } catch ( NotFoundException ex3) { return true; }
                }
                if ( acl != null )
                {
                    try {
                        // check the groups if user failed.
                        String[] groups = User.getUsersGroups(u, true);
                        for (int j=0; j<groups.length; j++) 
                        {
                            try {
                                g = Group.findGroup(groups[j]);
                                if ( g != null ) {
                                    if ( acl.isMember(g) ) return true;
                                }
                            } catch (Exception ig) {};
                        }
                    } catch (Exception ie) {};
                }
            }
            return false;
        } catch(Exception e) {
            Message m = new Message(Message.INFO, "Personalization User", e);
            m.send();
            throw new PEngineException(e);
        }
    }

    // Checks the roles through the request or through the repository ACLs,
    // depending on the server.
    public boolean isUserInRole(BloxRequest req, String[] roles) throws PEngineException {
        return isUserInRole(req, roles, useIsUserInRole());
    }

    
    public boolean isUserInRole(BloxRequest req, String[] roles, boolean callIsUserInRole) throws PEngineException {
        try {
            for (int i=0; i < roles.length; i++) {
                if(roles[i].equalsIgnoreCase("ZalnenexAdministrator") &&
                    isZalnenexAdminNotUsingJ2EEStandard(req)) {
                    return true;
                }
                // With callIsUserInRole the container decides each role; otherwise authorize
                // receives the whole array, so its answer is the same for each iteration.
                if ( callIsUserInRole ) {
                    if ( req.isUserInRole(roles[i]) == true ) return true;
                } else {
                    if(authorize(req, roles)) return true;
                }
            }
            return false;
        } catch(Exception e) {
            Message m = new Message(Message.INFO, "Personalization User", e);
            m.send();
            throw new PEngineException(e);
        }
    }

    
    // Roles are checked through the request unless the server is Tomcat.
    protected boolean useIsUserInRole() {
        // On Tomcat the repository ACL path through authorize is used instead of the request's own
        // role check.
        if ( Server.getServer().isTomcat() ) {
            return false;
        }
        return true;
    }

    // Checks whether this user is one of the admin users configured on the server.
    protected boolean isZalnenexAdminNotUsingJ2EEStandard(BloxRequest req) throws PEngineException {
        Set adminUnrestrictedUsers= Server.getServer().getAdminUsers();
        if (!adminUnrestrictedUsers.isEmpty()) {
            // The session attribute is set whenever any admin user is configured, even if this
            // user is not one of them.
            req.getBloxSession().setAttribute("aas.ignoreroles", new Boolean(true));
        }
        // Membership uses the set's contains on getName(), so the configured names must match
        // exactly.
        return adminUnrestrictedUsers.contains(getName());
    }

      
    public Properties getPropertiesSubset(String[] name) {
        return new Properties();
    }    
    
    public String getFullName() {
        return fullName;
    }   
    
    public String getEmail() {
        return email;
    }
}
