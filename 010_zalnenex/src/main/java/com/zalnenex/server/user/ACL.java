package com.zalnenex.server.user;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexArg;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.command.Command;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * A collection of all users with whatever access you desire. The collection
 * can contain individual users as well as other groups.
 * 
 */
public class ACL implements  IControl, IPersistentServerObject, IControlInfo, Cloneable {

    private static final String PROP_CREATED           = "Created";
    private static final String PROP_DESCRIPTION       = "Description";
    private static final String PROP_NAME              = "Name";
    private static final String PROP_VERSION           = "Version";
    private static final String PROPMAP_USERS          = "users";
    private static final String PROPMAP_GROUPS         = "groups";

    static HashMap      runningACLs = new HashMap();
    
    protected String name;
    protected PropertyMap properties;
    protected PropertyMap users;
    protected PropertyMap groups;
    private boolean     batchingPropertyUpdates = false;
    protected boolean   isChanged = false;  // Has the ACL been modified since save() was last called?
    private long        startDate;          // Time when ACL object was created.

    private static String[] ACLTopics = { "User", "Group" };
    
    static HashMap      permNames;
    
    
    // Creates an ACL, or returns the running one of that name.
    // New ACLs list the Guest user with no access.
    protected static ACL createACL(String aclname) throws CouldNotCreateException {
        if (!isValidACLName(aclname)) {
            throw new CouldNotCreateException(-178, new Object[] {aclname});
        }
        // Lookup is by lower-cased name, so names differing only in case map to the same running
        // ACL. This check and the later put are not under the runningACLs lock.
        ACL acl = (ACL) runningACLs.get(aclname.toLowerCase());
        if (acl == null) {
            // The constructor registers the new ACL in runningACLs, so it is visible before Guest
            // is added.
            acl = new ACL(aclname, true);
            try {
                // Any failure finding or adding Guest is swallowed, so the ACL is still returned,
                // just without the Guest entry.
                User u = User.findUser("Guest");
                if(u != null)
                    acl.addUser(u, new Permission(Permission.NONE));
            }
            catch(Exception e) {//do nothing.
            }
        }
        return acl;
    }

    
    // FINDACL
    // Looks up the ACL specified by 'aclname' and returns an object for it.  If this ACL is not already loaded,
    // then it is loaded from the repository device.  If the ACL has no properties in the repository, NotFound is thrown.
    protected static ACL findACL(String aclname) throws NotFoundException {
        // The whole lookup-and-load runs under the map lock, so two callers cannot load and
        // register the same ACL twice.
        synchronized (runningACLs) {
            ACL acl = (ACL) runningACLs.get(aclname.toLowerCase());
            if (acl != null) {
                return acl;
            }
            PropertyMap props, users, groups;
            try {
                // The repository path uses the name as given, not lower-cased, while the map key
                // is lower-cased.
                String prefix = "acls/" + aclname + "/";
                // Lookup ACL properties
                String jndiPath = prefix + "properties";
                props = (PropertyMap) RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(jndiPath).dispatchRequest();
                // A missing properties map means the ACL does not exist; users and groups are only
                // read when properties exist.
                if (props != null) {
                    String acln = props.getProperty(PROP_NAME);
                    if (acln != null) {
                        // The stored Name property wins over the requested name, so the registered
                        // name keeps its saved capitalisation.
                        aclname = acln;
                    }
                    // Users
                    jndiPath = prefix + "users";
                    users = (PropertyMap) RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(jndiPath).dispatchRequest();

                    // Groups
                    jndiPath = prefix + "groups";
                    groups = (PropertyMap) RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(jndiPath).dispatchRequest();

                    // Create the ACL object
                    acl = new ACL(aclname, props, users, groups, true);
                    runningACLs.put(aclname.toLowerCase(), acl);
                    return acl;
                }
            }
            catch (RepositoryException re) {
                // Do nothing (go on and throw not found, below)
            }
        }
        // Reached both when properties are null and when the repository throws, so callers cannot
        // tell the two apart.
        throw new NotFoundException(-190, new Object[] {aclname});
    }


    // Returns a list containing the names of all defined ACLs.
    protected static String[] getListOfAllACLs(boolean runtime) throws RepositoryException {
        // Names come back as stored repository keys; with runtime set, each is replaced by the
        // loaded ACL's primary name.
        String[] names = (String[]) new ListJNDIRequest("acls").dispatchRequest();
        String full;
        if (runtime) {
            for (int i = 0; i < names.length; i++) {
                try {
                    // Loading here registers every listed ACL as running as a side effect. A
                    // failing entry keeps its raw repository name.
                    full = findACL(names[i]).getPrimaryName();
                    names[i] = full;
                }
                catch (Exception e) {
                    // do nothing (something went wrong, but we don't bother the user)
                }
            }
        }
        return names;
    }
    
    
    // Returns an array of all ACLs which are currently loaded (running)
    protected static ACL[] getRunningACLs() {
        Object[] unknown;
        synchronized (runningACLs) {
            // The values are copied under the lock so the loop below works on a snapshot, not the
            // live map.
            unknown = runningACLs.values().toArray();
        }
        ACL[] ACLs = new ACL[unknown.length];
        for (int i = 0; i < unknown.length; i++) {
            ACLs[i] = (ACL) unknown[i];
        }
        return ACLs;
    }


    // LOADALL
    // Instantiates all the ACLs within the defined Repository.  If an exception is encountered while loading any one ACL, just skip over
    // that ACL and continue on loading the others.
    protected static void loadAll() throws RepositoryException {
        String[] names = getListOfAllACLs(false);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                try {
                    findACL(names[i]);
                }
                catch (NotFoundException e) {
                    // The Message is built but never sent here, unlike the other handlers in this
                    // class.
                    new Message(Message.INTERNAL, "ACL.loadAll", e);
                }
            }
        }
    }


    // Make sure this ACL name is valid (calculated through RepositoryManager)
    protected static boolean isValidACLName(String aclname) {
        return RepositoryManager.isValidName(aclname);
    }




    // DELETENOTIFY
    // This function should be called whenever a user has been permanently deleted from our Repository.  What we need to do
    // is go through each ACL and remove any reference that might exist to this user.
    protected static void deleteNotify(User user) {
        try {
            // Every ACL is loaded first so ACLs not yet in memory are also cleaned. A load failure
            // is logged and cleanup goes on with whatever is running.
            loadAll();
        }
        catch (RepositoryException e) {
            new Message(Message.ERROR, "ACL.deleteNotify", e).send();
        }
        ACL[] ACLs = getRunningACLs();
        String pn = user.getPrimaryName();
        for (int i = 0; i < ACLs.length; i++) {
            // The key is the primary name, matching how addUser stores entries.
            if (ACLs[i].users.containsKey(pn)) {
                try {
                    // removeUser already saves unless a batch is running; the explicit save is
                    // then a no-op because isChanged is false.
                    ACLs[i].removeUser(user); // This automatically persists the change.
                    ACLs[i].save();
                }
                catch (Exception e) {
                    new Message(Message.INTERNAL, ACLs[i].getFullName(), e).send();
                }
            }
        }
    }


    // DELETENOTIFY
    // This function should be called whenever a group has been permanently deleted from our Repository.  What we need to do
    // is go through each ACL and remove any reference that might exist to this group.
    protected static void deleteNotify(Group group) {
        try {
            loadAll();
        }
        catch (RepositoryException e) {
            new Message(Message.ERROR, "ACL.deleteNotify", e).send();
        }
        ACL[] ACLs = getRunningACLs();
        String pn = group.getPrimaryName();
        for (int i = 0; i < ACLs.length; i++) {
            // Same flow as the user version, keyed on the group's primary name.
            if (ACLs[i].groups.containsKey(pn)) {
                try {
                    ACLs[i].removeGroup(group); // This automatically persists the change.
                    ACLs[i].save();
                }
                catch (Exception e) {
                    new Message(Message.INTERNAL, ACLs[i].getFullName(), e).send();
                }
            }
        }
    }
    
    // adds a pre-created ACL object to the globally maintained "runningACLs" map.
    public static void addACL(ACL acl){
        synchronized (runningACLs) {
            // An existing entry with the same lower-cased name is replaced.
            runningACLs.put(acl.getPrimaryName().toLowerCase(), acl);
        }
    }
    
    /**
     * This method is used to add an ACL from the Admin pages.  It adds it to the 
     * server's collection of runningACLs, and it also sets off a message on the 
     * server console, and any Admin page that is displaying that message.
     */
    public static void addACLFromAdminPages(ACL newACL, String mode){
        addACL(newACL);
        // Throws NullPointerException on a null mode. "edit" picks message type 1; anything else
        // picks type 3.
        if (mode.equalsIgnoreCase("edit"))
            new Message(Message.DEBUG, newACL.getFullName(), 143).send();
         else
            new Message(Message.INFO, newACL.getFullName(), 143).send();
    }
    
    public ACL(String acl_name, boolean register) {
        // The created time is read after the delegated constructor has set startDate, so it is not
        // zero.
        this(acl_name, new PropertyMap(), new PropertyMap(), new PropertyMap(), register);
        properties.put(PROP_NAME, acl_name);
        properties.put(PROP_CREATED, startDate);
        // Marked changed so the first save writes the new ACL.
        isChanged = true;
    }


    private ACL(String acl_name, PropertyMap properties, PropertyMap users, PropertyMap groups, boolean register) {
        this.properties = properties;
        this.users = users;
        this.groups = groups;
        name = acl_name;
        // The Name property is always overwritten with acl_name, even for maps loaded from the
        // repository.
        this.properties.put(PROP_NAME, acl_name);
        startDate = System.currentTimeMillis();
        // Even ACLs just loaded from the repository start as changed, so their first save writes
        // back and broadcasts.
        isChanged = true;
        if (register) {
            addACL(this);
        }
    }


    public Object clone() throws CloneNotSupportedException {
        // The copy is not registered and keeps the same name, so saving it writes over this ACL's
        // repository entry.
        return new ACL(this.name, (PropertyMap) properties.clone(), (PropertyMap) users.clone(), (PropertyMap) groups.clone(), false);
    }
    
    // Clones this ACL into a new, registered ACL with the given name.
    public ACL cloneACL(String newACL) throws CouldNotCreateException {
        if (!isValidACLName(newACL)) {
            throw new CouldNotCreateException(-178, new Object[] {newACL});
        }
        // Only running ACLs are checked; an ACL stored in the repository but not loaded under this
        // name is not detected.
        ACL acl = (ACL) runningACLs.get(newACL.toLowerCase());
        if (acl != null) {
            throw new CouldNotCreateException(-120, new Object[] { new ZalneNexArg("CONTROLTOPICACL"), newACL });
        }
        // The maps are cloned so changes to the new ACL do not affect this one.
        return new ACL(newACL, (PropertyMap)properties.clone(), (PropertyMap)users.clone(), (PropertyMap)groups.clone(), true );
    }



    /**
     * Returns true if the given object is a member of this ACL.  The object must either
     * be a User or a Group.
     * @param obj a User or Group in the running Server
     * @return true if 'obj' is a member of this ACL.
     */
    public boolean isMember(Object obj) {
        if (obj instanceof User) {
            // Only direct entries count; a user who is in a listed group is not a member by this
            // test.
            return users.containsKey(((User)obj).getPrimaryName());
        }
        if (obj instanceof Group) {
            return groups.containsKey(((Group)obj).getPrimaryName());
        }
        return false;
    }


    /**
     * Given an object which is a member of this ACL (User or Group) return its 
     * Permission rights within this ACL.
     * @param obj
     * @return a permission object or null if this object is not a member of this ACL.
     */
    public Permission getMemberPermission(Object obj) {
        String access = null;
        if (obj instanceof User) {
            access = users.get(((User)obj).getPrimaryName());
        }
        else if (obj instanceof Group){
            access = groups.get(((Group)obj).getPrimaryName());
        }
        
        // A stored string that is not "Read Only" or "Write" parses as no access.
        if (access != null)
            return new Permission(access);
        return null;
    }


    /**
     * Make sure that this user CAN delete this ACL.
     * can't delete certain ACLs.
     */
    private void checkACLDeletionAllowed() throws LocalizedException {        
        String name = getPrimaryName();
        Server s = Server.getServer();
        // The ACL whose name matches the server's admin security role, ignoring case, is protected
        // from deletion.
        if (name.equalsIgnoreCase(s.getAdminSecurityRole())){
            throw new LocalizedException(-220); // adminRole ACL cannot be deleted.
        }
    }


    // DELETE
    // Removes this ACL from both the repository device as well as from the list of running ACLs.
    protected void delete(String op) throws RepositoryException, LocalizedException {
        // A null op is treated as a plain delete, which does the admin-role check. Other ops such
        // as "edit" skip the check.
        if(op == null)
            op = "delete";
        if(op.equalsIgnoreCase("delete"))
           checkACLDeletionAllowed();
        
        // It is removed from the running map first, without saving, so pending changes are
        // dropped.
        discard(false);
        String path = "acls/" + getPrimaryName();
        // Mode 2 is described by the inline note as a recursive delete.
        new DeleteJNDIRequest(path, 2).dispatchRequest();  // recursive = delete this ACL's properties too.
        // Command 1 tells other cluster nodes this ACL was deleted; save sends command 4.
        ClusterManager.getManager().broadcastMessage(new ACLMessage( name, AbstractClusterMessage.DELETE_REQUEST )); // tell cluster to delete this acl.
        if ("edit".equals(op))
            new Message(Message.DEBUG, getFullName(), 124).send();
        else
            new Message(Message.INFO, getFullName(), 124).send();
    }


    // DISCARD
    // Takes this ACL out of the list of running ACLs, saving it first if asked to.
    protected void discard(boolean save) throws RepositoryException {
        if (save) {
            save();
        }
        synchronized (runningACLs) {
            // The map key is the lower-cased primary name, as in addACL.
            runningACLs.remove(getPrimaryName().toLowerCase());
        }
    }

    // Adds the given user to this ACL with the specified permission.  If the user was already in the ACL,
    // the specified new permission will be used instead.
    public void addUser(User user, Permission permission) {
        addUser(user.getPrimaryName(), permission);
        // The announcement is sent after the change, which may already have been saved.
        new Message(Message.INFO, getFullName(), 133, new Object[] {user.getFullName(), permission.toString().toUpperCase()}).send();
    }


    private void addUser(String userName, Permission permission) {
        synchronized (users) {
            // put replaces any existing permission, so adding twice keeps only the latest one.
            users.put(userName, permission.toString());
        }
        isChanged = true;
        // Saves immediately unless a batch update is running.
        broadcastChangeMessage();
    }


    // Removes the given user from this ACL.  If the specified user was not in the ACL to begin with, a NotFoundException
    // gets thrown.  There are no other exit conditions to this method.
    public void removeUser(User user) throws NotFoundException {
        removeUser(user.getPrimaryName());
        new Message(Message.INFO, getFullName(), 128, new Object[] {user.getFullName()}).send();
    }


    private void removeUser(String userName) throws NotFoundException {
        synchronized (users) {
            // A missing user throws before anything changes, so isChanged and the save are
            // skipped.
            if (users.get(userName) == null) {
                throw new NotFoundException(-185, new Object[] {userName});
            }
            users.remove(userName);
        }
        isChanged = true;
        broadcastChangeMessage();
    }


    // LISTUSERS
    // Returns a list of all users in this ACL.
    public User[] listUsers() {
        Vector v = new Vector();
        for (Iterator i = users.keySet().iterator(); i.hasNext();) {
            String uname = (String) i.next();
            try {
                // Names that no longer resolve to a user are reported and left out, so the array
                // can be shorter than the entry count.
                User u = User.findUser(uname);
                if (u != null) {
                    v.add(u);
                }
                else {
                    new Message(Message.WARNING, getFullName(), -177, new Object[] {new Integer(0), uname, getPrimaryName()}).send();
                }
            }
            catch (RepositoryException re) {
                new Message(Message.ERROR, getFullName(), -10233, new Object[] {uname}, re).send();
            }
        }
        // An empty ACL gives an empty array, never null.
        User[] uListe = new User[v.size()];
        v.toArray(uListe);
        return uListe;
    }


    // ADDGROUP
    // Adds the given group to this ACL with the specified permission.  If the group was already in the ACL,
    // the specified new permission will be used instead.
    public void addGroup(Group group, Permission permission) {
        addGroup(group.getPrimaryName(), permission);
        new Message(Message.INFO, getFullName(), 133, new Object[] {group.getFullName(), permission.toString().toUpperCase()}).send();
    }


    private void addGroup(String groupName, Permission permission) {
        synchronized (groups) {
            // Same replace-on-duplicate rule as addUser.
            groups.put(groupName, permission.toString());
        }
        isChanged = true;
        broadcastChangeMessage();
    }


    // Removes the given group from this ACL.  If the specified group was not in the ACL to begin with, a NotFoundException
    // gets thrown.  There are no other exit conditions to this method.
    public void removeGroup(Group group) throws NotFoundException {
        removeGroup(group.getPrimaryName());
        new Message(Message.INFO, getFullName(), 128, new Object[] {group.getFullName()}).send();
    }


    private void removeGroup(String groupName) throws NotFoundException {
        synchronized (groups) {
            // A missing group throws before anything changes.
            if (groups.get(groupName) == null) {
                throw new NotFoundException(-185, new Object[] {groupName});
            }
            groups.remove(groupName);
        }
        isChanged = true;
        broadcastChangeMessage();
    }


    // LISTGROUPS
    // Returns a list of all groups in this ACL.
    public Group[] listGroups() {
        Vector v = new Vector();
        for (Iterator i = groups.keySet().iterator(); i.hasNext();) {
            String uname = (String) i.next();
            try {
                // Unresolved groups are reported and left out of the result.
                Group g = Group.findGroup(uname);
                if (g != null) {
                    v.add(g);
                }
                else {
                    new Message(Message.WARNING, getFullName(), -176, new Object[] {new Integer(1), uname, getPrimaryName()}).send();
                }
            }
            catch (RepositoryException re) {
                new Message(Message.ERROR, getFullName(), -10234, new Object[] {uname}, re).send();
            }
        }
        Group[] gListe = new Group[v.size()];
        v.toArray(gListe);
        return gListe;
    }


    // Given a User, will return with this user's permission for this ACL.  If the user is not in the list,
    // a NotFoundException is thrown instead.
    public Permission getPermissions(User user) throws NotFoundException {
        // Index 1 of getUserEntry's result is the permission.
        return (Permission) getUserEntry(user)[1];
    }
    
    /**
     * find and return the Group that contains the specific user in this acl.
     * 
     * @param user to search for.
     * @return User's Group, or null if the user is listed directly.
     */
    public Group getContainer(User user)throws NotFoundException {
        // Index 0 is the deciding group, or null when the user's direct entry decides.
        return (Group) getUserEntry(user)[0];
    }

    /**
     * Find the user, and return with groupStructure, containing:
     * 1. Group (or null, if user has direct access to the acl)
     * 2. Permission.
     * 
     * @param user
     * @return an array holding the group and the permission
     * @throws NotFoundException
     */
    public Object[] getUserEntry(User user)throws NotFoundException {
        Permission maxPerm = null;
        Group maxGroup = null;
        
        // If the user is specifically listed in the ACL, get his/her permission
        // and if it is NONE, don't bother looking at any groups because this is the final answer
        String perm = users.get(user.getPrimaryName());
        // A direct entry is a starting value. A group holding the user can still raise it, or
        // lower it to no access.
        if (perm != null) {
            maxPerm = new Permission(perm);
            // A direct no-access entry ends the search, and no group can grant access.
            if (maxPerm.hasNoAccess()) {
                return new Object[] { maxGroup, maxPerm};
            }
        }

        // Loop through all groups looking inside each one to search for this user.
        // A group will have to contain the user AND have higher permissions than any
        // previous group that also contained the user. EXCEPT for if this group has a permission of NONE.
        for (Iterator i = groups.keySet().iterator(); i.hasNext();) {
            String gname = (String) i.next();
            Group g;
            try {
                // Groups that cannot be found or loaded are skipped.
                g = Group.findGroup(gname);
                if (g == null)
                    continue;
            }
            catch (RepositoryException re) {
                continue;
            }
            if (g.containsUser(user)) {
                Object p = groups.get(gname);
                if (p != null) {
                    Permission permission = new Permission((String) p);
                    // A no-access group containing the user denies access no matter what other
                    // groups grant. Which one is found first depends on map order.
                    if (permission.hasNoAccess()) {
                        return new Object[]{g, permission};
                    } // no access in this group invalidates any access in other groups
                    // Only a strictly higher permission replaces the current one, so among equal
                    // groups the first one seen is kept.
                    if (maxPerm == null || permission.isHigher(maxPerm)) {
                        maxGroup = g;
                        maxPerm = permission;
                    }
                }
            }
        }

        if (maxPerm == null) {
            // Thrown when the user has neither a direct entry nor a containing group.
            throw new NotFoundException(-127, new Object[] {user.getPrimaryName()});
        }
        return new Object[] { maxGroup, maxPerm};
    }

    // The following pair of methods are meant to be called as a single task, to facilitate instances where many individual
    // modifications are being made to this ACL.
    public void beginBatchUpdate() {
        // Stops the per-change saves in the add, remove and set methods until endBatchUpdate.
        batchingPropertyUpdates = true;
    }


    // The following pair of methods are meant to be called as a single task, to facilitate instances where many individual
    // modifications are being made to this ACL.
    public void endBatchUpdate() throws RepositoryException {
        endBatchUpdate(true);
    }
    
    // endBatchUpdate with an option for saving.
    public void endBatchUpdate(boolean andSave) throws RepositoryException {
        // The flag is cleared even when andSave is false, so later changes save one by one again.
        batchingPropertyUpdates = false;
        if(andSave)
            save();
    }

    // Saves this ACL (which tells the cluster about it) unless a batch update is running.
    private void broadcastChangeMessage() {
        if (!batchingPropertyUpdates) {
           // try to persist the acl. 
            try { save(); } catch(RepositoryException re) { new Message(Message.ERROR, getPrimaryName(), re).send(); }
        }
    }


    /**
     * @ret User Provided description of this ACL
     */
    public String getDescription() {
        return properties.getProperty(PROP_DESCRIPTION);
    }


    public void setDescription(String d) {
        properties.put(PROP_DESCRIPTION, d);
        isChanged = true;
        broadcastChangeMessage();
    }


    /**
     * Allows UI to change the path name for this ACL.
     * The change is saved right away unless a batch update is running.
     */
    public void setName(String s) {
        // The repository path is built from the name, so after a rename the next save writes under
        // a new path. The old path and the runningACLs key are left as they were.
        properties.put(PROP_NAME, s);
        name = s;
        isChanged = true;
        broadcastChangeMessage(); 
    }


    // CONTROLBASE FUNCTIONS

    // Returns the full name of this ACL, followed by its description if there is one.
    public String toString() {
        String desc = getDescription();
        if (desc != null) {
            return getFullName() + ": " + desc;
        }
        return getFullName();
    }


    /**
     * @ret String The control topic name for this control
     */
    public String getTopicName() {
        return "Role";
    }


    /**
     * @ret the Primary name of this control.
     */
    public String getPrimaryName() {
        return name;
    }


    public String getAlternateName() {
        return getPrimaryName();
    }


    /**
     * 
     * @return String Fully qualified name for this control.
     *         Fully qualified names are expected to be unique within their control namespace.
     */
    public String getFullName() {
        return this.getTopicName() + " " + this.getPrimaryName();
    }


    /**
     * Returns with a list of strings detailing the properties of this ACL.
     */
    public String[] getSummary() {
        Object[] uiter = users.keySet().toArray();
        Object[] giter = groups.keySet().toArray();
        String desc = getDescription();
        // Two extra slots hold the description and a blank line. Example: 3 users, 1 group and a
        // description give 6 entries.
        String[] sum = new String[uiter.length + giter.length + ((desc != null) ? 2 : 0)];
        int idx = 0;

        if (desc != null) {
            sum[idx++] = desc;
            sum[idx++] = "";
        }
        String UserString = "User ";
        String GroupString = "Group ";
        // we'll be placing the user accounts first, then the groups.  Names begin with the string 'User' or 'Group' followed by the
        // principal name of the user or group, then a colon, then the permission for this user or group.
        int i;
        String perm;
        for (i = 0; i < uiter.length; i++) {
            perm = users.get(uiter[i]);
            // A null permission leaves a slot unfilled, so the array can end with nulls.
            if (perm != null) {
                sum[idx++] = UserString + uiter[i] + ": " + perm;
            }
        }
        for (i = 0; i < giter.length; i++) {
            perm = groups.get(giter[i]);
            if (perm != null) {
                sum[idx++] = GroupString + giter[i] + ": " + perm;
            }
        }
        return sum;
    }


    /**
     * Returns a default summary of the ACL.
     */
    public Statistics getStatistics() {
        Statistics stats = new Statistics();

        try {
            // A missing Created property gives 0, shown as the epoch time. A parse failure leaves
            // the stat out.
            stats.put("STATCREATED", new Date(properties.getPropertyAsLong(PROP_CREATED, 0L)));
        }
        catch (Exception e) {
            // Do nothing (turn stat off)
        }

        String desc = getDescription();
        if (desc != null) {
            stats.put("STATDESC", desc);
        }
        // startDate is when this object was built, which after a reload is the load time, not the
        // creation time.
        stats.put("STATRUNNINGSINCE", new Date(startDate));
        return stats;
    }


    /**
     * @ret all topics owned by ACL.
     */
    public String[] getTopics() {
        return ACLTopics;
    }


    /**
     * User - returns the users listed in this ACL.
     * 
     * Group - returns groups only.
     * 
     */
    public Object[] getTopicElements(String tname) throws NotFoundException {
        if (tname.equalsIgnoreCase("User")) {
            return listUsers();
        }
        if (tname.equalsIgnoreCase("Group")) {
            return listGroups();
        }
        throw new NotFoundException(-114);
    }


    // Given an object in this list, return with the String description of that particular object
    public String topicToString(String tname, Object ctrl) throws NotFoundException {
        if (tname.equalsIgnoreCase("User") || tname.equalsIgnoreCase("Group")) {
            return ctrl.toString();
        }
        throw new NotFoundException(-114);
    }


    /**
     * Do something with this ACL.
     */
    public Object commandVerb(int verb, Object[] in, CommandTokenizer parser) throws Exception {
        switch (verb) {
            case IControl.COMMAND_VERB_COMMAND : {
                String username = null;
                try {
                    // Form: "access <label> <user>" or "container <label> <user>". The first token
                    // after the keyword is only used in error messages, and the next is looked up.
                    String cmd = parser.nextToken();
                    if (cmd.equalsIgnoreCase("access")) {
                        // get user access in this ACL
                        username = parser.nextToken();
                        User user = User.findUser(parser.nextToken());
                        if (user == null) {
                            throw new NotFoundException(-10229, new String[] { username });
                        }
                        return getPermissions(user).toString();
                    }
                    else if (cmd.equalsIgnoreCase("container")) {
                        // get the user's containing group - in this acl.
                        username = parser.nextToken();
                        User user = User.findUser(parser.nextToken());
                        if (user == null) {
                            throw new NotFoundException(-10229, new String[] { username });
                        }
                        Group g = getContainer(user);
                        return g == null ? null : g.getFullName();
                    }
                }
                catch (RepositoryException re) {
                    throw new NotFoundException(-10233, new String[] { username }, re);
                }
                catch (Exception e) {
                    // Do nothing; go on and throw NotSupportedException
                }
                break;
            }
            case IControl.COMMAND_VERB_KILL : {
                // Saves before leaving the running list.
                discard(true);
                return null;
            }
            case IControl.COMMAND_VERB_CREATE : {
                throw new AlreadyExistsException(-191, new Object[] {getPrimaryName()});
            }
            case IControl.COMMAND_VERB_DELETE : {
                // A null op means a plain delete, so the admin-role ACL is protected here.
                delete(null);
                return null;
            }
            case IControl.COMMAND_VERB_ADD : {
            	beginBatchUpdate();
            	try {
                    while (parser.hasMoreElements()) {
                        Object[] spec = Command.findObject(parser, true);
                        // Specs with two or fewer parts are rejected; the resolved control is the
                        // last element.
                        if (spec.length <= 2) {
                            throw new CommandException(-187, new Object[] {parser.remainder()});
                        }
                        // The permission token is optional and defaults to read/write.
                        Permission perm = _parsePermission(parser);
                        IControl ctrl = (IControl) spec[spec.length - 1];
                        if (ctrl instanceof User) {
                            addUser((User) ctrl, perm);
                        }
                        else if (ctrl instanceof Group) {
                            addGroup((Group) ctrl, perm);
                        }
                        else {
                            throw new CommandException(-183, new Object[] {new Integer(0), ctrl.getFullName()});
                        }
                        
                        // A trailing comma is consumed; any other token is pushed back to start
                        // the next spec.
                        if (!parser.nextToken().equals(",")) {
                            parser.back();
                        }
                    }
                    return null;
            	} finally {
            		// The batch always ends with a save, even when a spec fails part way, so
            		// entries added before the failure are kept.
            		endBatchUpdate();
            	}
            }
            case IControl.COMMAND_VERB_REMOVE : {
            	beginBatchUpdate();
            	try {
            		while (parser.hasMoreElements()) {
            			Object[] spec = Command.findObject(parser, true);
            			if (spec.length <= 2) {
            				throw new CommandException(-187, new Object[] {parser.remainder()});
            			}
            			IControl ctrl = (IControl) spec[spec.length - 1];
            			if (ctrl instanceof User) {
            				removeUser((User) ctrl);
            			}
            			else if (ctrl instanceof Group) {
            				removeGroup((Group) ctrl);
            			}
            			else {
            				throw new CommandException(-183, new Object[] {new Integer(0), ctrl.getFullName()});
            			}
            			
            			if (!parser.nextToken().equals(",")) {
            				parser.back();
            			}
            		}
            		return null;
            	} finally {
            		// Removes done before a failing spec are still saved.
            		endBatchUpdate();
            	}
            }
            default :
                break;
        }
        throw new NotSupportedException();
    }


    // We support Commands.
    public boolean isCommandSupported(int command) {
        return true;
    }


    /**
     * Return Permission object denoted by tokenized input.
     * 
     * @param parser to search for permission specifier.
     * @return Permission object specified, or Permission.RW if not found.
     */
    private static Permission _parsePermission(CommandTokenizer parser) {
        Integer type = null;
        if (parser != null && parser.hasMoreElements()) {
            // Matches the localized permission names built in the static block.
            type = (Integer) Command.findMatch(permNames, parser, true);
            return new Permission(type == null ? Permission.RW : type.intValue());
        }
        return new Permission(Permission.RW);
    }


    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            return new PropertyDescriptor[] { Server.makeProperty("Description", "USER_PT_DESCRIPTION", this.getClass()),};
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getFullName(), e).send();
            return null;
        }
    }


    /**
     * getObjectProperty by name. Not used by ACL
     */
    public String getObjectProperty(String key) {
        return null;
    }


    /**
     * setObjectProperty by name. Not used by ACL
     */
    public void setObjectProperty(String key, String value) {
    }


    /**
     * get all object properties. Not used by ACL
     */
    public PropertyMap getObjectProperties() {
        return null;
    }


    /**
     * get all object properties of a certain type. Not used by ACL
     */
    public PropertyMap getObjectProperties(String prefix) {
        return null;
    }


    // Persists this ACL to the repository if it has changed, and tells the cluster about it.
    public void save() throws RepositoryException {
        // If nothing changed since the last save, don't bother saving (also, don't bother the cluster with a message)
        if (!isChanged) {
            return;
        }

        // store latest version, if needed.
        try {
            UserManager usermgr = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            // A failure to stamp the version is logged and the save still goes ahead.
            properties.put(PROP_VERSION, usermgr.getVersion().toString());
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getFullName(), e).send();
        }

        String prefix = "acls/" + getPrimaryName() + "/";
        // Properties
        String jndiPath = prefix + "properties";
        // All three requests are built before any is sent, but if a dispatch fails the earlier
        // writes stay.
        RepRequest rr1 = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(jndiPath, properties);
        // Users
        jndiPath = prefix + "users";
        RepRequest rr2 = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(jndiPath, users);
        // Groups
        jndiPath = prefix + "groups";
        RepRequest rr3 = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(jndiPath, groups);
        // Make it happen...
        rr1.dispatchRequest();
        rr2.dispatchRequest();
        rr3.dispatchRequest();
        
        // Done, broadcast change message to cluster.
        ClusterManager.getManager().broadcastMessage( new ACLMessage( getPrimaryName(), AbstractClusterMessage.CHANGE_REQUEST ));
        // Cleared only after all writes and the broadcast succeed, so a failed save is retried the
        // next time.
        isChanged = false;
    }

    // I do support ADD TOPIC/ REMOVE TOPIC
    public boolean canAddOrRemoveTopic(String topic){
        return (topic.equalsIgnoreCase(ACLTopics[0]) || topic.equalsIgnoreCase(ACLTopics[1]));
    }
    
    static{

        // This needs to be exposed as a HasMap to the Command.findMatch,
        // while we only support a discrete set of numerics, using named keys.
        permNames = new HashMap();
        // The keys are localized default strings, so the accepted command words depend on the
        // resources.
        permNames.put(ZalneNex.getDefaultString("PERMISSION0"), new Integer(Permission.NONE));
        permNames.put(ZalneNex.getDefaultString("PERMISSION1"), new Integer(Permission.RO));
        permNames.put(ZalneNex.getDefaultString("PERMISSION2"), new Integer(Permission.RW));
    }

}
