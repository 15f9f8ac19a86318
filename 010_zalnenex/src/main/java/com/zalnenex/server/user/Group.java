/*
 * Keeps named groups of user names and subgroup names, each with a property map, and persists them
 * in the repository under "groups/<name>/properties", "groups/<name>/users" and
 * "groups/<name>/groups". A static registry keyed by lower-cased name caches loaded instances:
 * findGroup serves from it or reads through readGroup, which builds membership from the external
 * user manager rather than from the stored maps. Mutators mark the group changed and call
 * broadcastChangeMessage, which saves at once unless a batch opened by beginBatchUpdate is
 * pending. save writes the three maps, relists group names, notifies users and the cluster, and
 * with an external editor pulls membership back from the external group. Membership tests recurse
 * through subgroups, carrying the path of visited groups so cycles end.
 */
package com.zalnenex.server.user;

import com.zalnenex.personalization.IGroup;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IControlInfo;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class Group implements IControl, IControlInfo, IPersistentServerObject, Cloneable {

    /**
     * Holds the creation time in milliseconds; only the public constructor sets it, from
     * startDate.
     */
    protected static final String PROP_CREATED = "Created";

    private static final String PROP_DESCRIPTION = "Description";

    protected static final String PROP_NAME = "Name";

    private static final String PROP_VERSION = "Version";

    protected static final String PROP_SUBGROUP = "SubGroup";

    protected static final String PROPMAP_USERS = "users";

    protected static final String PROPMAP_GROUPS = "groups";

    /**
     * Maps lower-cased primary names to loaded instances, so lookups ignore case; findGroup,
     * addGroupToList, discard and getRunningGroups synchronize on this map.
     */
    private static final HashMap runningGroups;

    /**
     * Cached names from the repository listing, limited to those the external user manager can
     * find; an empty array makes populateGroupList list again.
     */
    private static String[] internalGroupList;

    /**
     * Holds Name, Created, SubGroup, Description, Version, custom properties and copied external
     * properties; save writes it under the "properties" key.
     */
    private PropertyMap properties;

    /**
     * Used as a set: each user name is mapped to itself.
     */
    private final PropertyMap users;

    /**
     * Used as a set: each subgroup name is mapped to itself.
     */
    private final PropertyMap subgroups;

    private String name;

    /**
     * When false, save returns without writing anything.
     */
    private boolean isChanged;

    /**
     * Set when the instance is built; reported as the running-since time and, for new groups,
     * stored as Created.
     */
    private long startDate;

    /**
     * Mirrors the SubGroup property and switches _containsUser from any-subgroup to every-subgroup
     * matching.
     */
    private boolean isSubGroup;

    /**
     * Fetched lazily by getExternalGroup and cached until clearExternalGroup resets it.
     */
    private IGroup externalGroup;

    /**
     * While true, mutators skip the immediate save in broadcastChangeMessage.
     */
    private boolean batchingPropertyUpdates;

    /**
     * Nesting depth of beginBatchUpdate calls; the batch closes only when it falls back to zero.
     */
    private int batchUpdateBeginCount;

    /**
     * Looked up in the private constructor; stays null if that lookup fails.
     */
    private UserManager um;

    /**
     * Above this many groups, listing with showSubGroups on a database repository logs a warning,
     * since every name is then loaded.
     */
    private static final int GROUPS_WARNING_LOAD_MAX = 20;

    /**
     * Topics offered by getTopics and resolved by getTopicElements.
     */
    private static String[] groupTopics;

    static {
        runningGroups = new HashMap();
        internalGroupList = new String[0];
        groupTopics = (new String[] { "User", "Group" });
    }

    /**
     * Does not save: it records Created and SubGroup=false and marks the group changed, so the
     * first save writes a complete property map; registration happens in the private constructor
     * when autoSave is true.
     */
    public Group(String name, boolean autoSave) {
        this(name, new PropertyMap(), new PropertyMap(), new PropertyMap(), autoSave);
        properties.put(PROP_CREATED, startDate);
        properties.put(PROP_SUBGROUP, false);
        isChanged = true;
    }

    /**
     * Shared by every creation path; autoSave registers the instance and fetches its external
     * group, while clone passes false so a copy stays out of the registry.
     */
    private Group(String name, PropertyMap properties, final PropertyMap users, final PropertyMap subgroups, boolean autoSave) {
        isChanged = false;
        isSubGroup = false;
        externalGroup = null;
        batchingPropertyUpdates = false;
        batchUpdateBeginCount = 0;
        um = null;
        this.properties = properties;
        this.users = users;
        this.subgroups = subgroups;
        this.name = name;
        // Name is written before getSubGroup runs, so the map always carries the current name,
        // including maps read from the repository.
        this.properties.put(PROP_NAME, this.name);
        startDate = System.currentTimeMillis();
        // A map without SubGroup yields false; a value that cannot be parsed falls back to the
        // field, which is false at this point.
        isSubGroup = getSubGroup();
        try {
            um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        }
        catch (Exception e) {
            // A failed lookup is only reported, leaving um null for the property methods that use
            // it.
            new Message(Message.INTERNAL, getFullName(), e).send();
        }
        if (autoSave) {
            // Registration comes before getExternalGroup, which also copies external properties
            // into this group's map.
            addGroupToList(this);
            getExternalGroup();
        }
    }

    /**
     * Empties the registry and the name cache, so later lookups read from the repository again.
     */
    protected static void resetGroups() {
        runningGroups.clear();
        clearInternalGroupList();
        groupTopics = (new String[] { "User", "Group" });
    }

    /**
     * Any failure of construction, including in registration or the external lookup, becomes
     * CouldNotCreateException 606 with the group name.
     */
    private static Group createGroupBasedOnExternalGroup(final String groupName) throws CouldNotCreateException {
        Group group = null;
        try {
            group = new Group(groupName, true);
        }
        catch (Exception e) {
            throw new CouldNotCreateException(606, new String[] { groupName });
        }
        return group;
    }

    /**
     * Without force, a non-empty cache is kept; an empty repository listing is therefore listed
     * again on every call. For example, a listing [a, b, c] where the external manager finds only
     * a and c gives [a, c]; a lookup that throws drops that name silently.
     */
    protected static void populateGroupList(boolean force) throws RepositoryException {
        synchronized (Group.internalGroupList) {
            if (Group.internalGroupList.length > 0 && !force) {
                return;
            }
            final String[] topLevelList = (String[]) new ListJNDIRequest("groups").dispatchRequest();
            final Vector v = new Vector();
            for (int i = 0; i < topLevelList.length; ++i) {
                final String groupName = topLevelList[i];
                try {
                    final IGroup extG = UserManager.getExternalUserManager().findGroup(groupName, false);
                    if (extG != null) {
                        v.addElement(groupName);
                    }
                }
                catch (Exception ex) {}
            }
            // A new array is assigned instead of filling the old one, so readers holding the
            // previous array never see it half written.
            Group.internalGroupList = new String[v.size()];
            v.copyInto(Group.internalGroupList);
        }
    }

    /**
     * Used when an external editor owns groups: the name must be valid and the group must exist
     * externally, otherwise 606 is thrown. A registered instance is returned as is; otherwise a
     * new one is built, and if that fails the method returns null.
     */
    private static Group importGroup(String groupName) throws CouldNotCreateException {
        if (!isValidGroupName(groupName)) {
            throw new CouldNotCreateException(-178, new Object[] { groupName });
        }
        final Group g = (Group) Group.runningGroups.get(groupName.toLowerCase());
        IGroup extG;
        try {
            extG = UserManager.getExternalUserManager().findGroup(groupName, false);
            if (extG == null) {
                throw new CouldNotCreateException(606, new String[] { groupName });
            }
        }
        catch (CouldNotCreateException ce) {
            throw ce;
        }
        catch (Exception javaE) {
            throw new CouldNotCreateException(606, new String[] { groupName }, javaE);
        }
        if (g == null) {
            try {
                return createGroupBasedOnExternalGroup(groupName);
            }
            catch (Exception ex) {}
        }
        return g;
    }

    /**
     * With an external editor, creation is delegated to importGroup and every exception is wrapped
     * once more. Otherwise "Public" passes even when isValidGroupName rejects it, and an existing
     * registered group of the same name in any case is returned instead of a new one.
     */
    protected static Group createGroup(String name) throws CouldNotCreateException {
        try {
            if (UserManager.getExternalUserManager().hasExternalEditor()) {
                return importGroup(name);
            }
        }
        catch (Exception e) {
            throw new CouldNotCreateException(e);
        }
        if (!isValidGroupName(name) && !name.equalsIgnoreCase("Public")) {
            throw new CouldNotCreateException(-178, new Object[] { name });
        }
        Group g = (Group) Group.runningGroups.get(name.toLowerCase());
        if (g == null) {
            // The new group is registered and marked changed but not yet saved.
            g = new Group(name, true);
        }
        return g;
    }

    /**
     * Leaves an empty array, so the next populateGroupList call lists the repository again.
     */
    protected static void clearInternalGroupList() {
        Group.internalGroupList = null;
        Group.internalGroupList = new String[0];
    }

    /**
     * Registry hits return at once; misses go to readGroup, which registers what it builds. A
     * missing file yields null, other repository errors are logged and rethrown, and
     * PEngineException is wrapped as RepositoryException -10234. The whole read runs under the
     * registry lock, so concurrent misses take turns.
     */
    public static Group findGroup(String name) throws RepositoryException {
        synchronized (Group.runningGroups) {
            final Group u = (Group) Group.runningGroups.get(name.toLowerCase());
            if (u != null) {
                return u;
            }
            try {
                return readGroup(name);
            }
            catch (RepositoryException ex) {
                if (ex.isFileNotFoundException()) {
                    return null;
                }
                new Message(Message.ERROR, "Group", -10234, new String[] { name }, ex).send();
                throw ex;
            }
            catch (PEngineException pex) {
                final RepositoryException rex = new RepositoryException(-10234, new String[] { name }, pex);
                new Message(Message.ERROR, "Group", rex).send();
                throw rex;
            }
        }
    }

    /**
     * Refreshes the external group, then adds or removes this one user's entry to match it; this
     * neither marks the group changed nor saves.
     */
    public void updateIfUserInGroup(User user) throws PEngineException {
        final String username = user.getName();
        getExternalGroup().refresh();
        if (getExternalGroup().containsUser(user.getExternalUser(), false)) {
            users.put(username, username);
        }
        else {
            users.remove(username);
        }
    }

    /**
     * Syncs one subgroup entry with the external group, without refreshing it first; called from
     * refreshExternalProperties of the other group.
     */
    private void updateIfGroupInGroup(Group group) throws PEngineException {
        if (getExternalGroup().containsGroup(group.getExternalGroup(), false)) {
            subgroups.put(group.getPrimaryName(), group.getPrimaryName());
        }
        else {
            subgroups.remove(group.getPrimaryName());
        }
    }

    /**
     * Only the exact name "Public" gets every listed user. Other groups test each listed user
     * against the external group; an external group that is missing or fails to load gives an
     * empty map, and a user whose lookup fails is left out.
     */
    private static PropertyMap getUsersInGroup(final String groupName) throws RepositoryException {
        if (groupName.equals("Public")) {
            final String[] listOfAllUsers = User.getListOfAllUsers(false);
            final PropertyMap users = new PropertyMap();
            for (int i = 0, len = listOfAllUsers.length; i < len; ++i) {
                users.put(listOfAllUsers[i], listOfAllUsers[i]);
            }
            return users;
        }
        final PropertyMap users = new PropertyMap();
        IGroup group;
        try {
            group = UserManager.getExternalUserManager().findGroup(groupName, false);
            if (group == null) {
                return new PropertyMap();
            }
        }
        catch (Exception e) {
            return users;
        }
        final String[] listOfAllUsers2 = User.getListOfAllUsers(false);
        for (int j = 0; j < listOfAllUsers2.length; ++j) {
            try {
                final IUser user = UserManager.getExternalUserManager().findUser(listOfAllUsers2[j], false);
                if (user == null) {
                    continue;
                }
                if (!group.containsUser(user, false)) {
                    continue;
                }
                users.put(listOfAllUsers2[j], listOfAllUsers2[j]);
            }
            catch (Exception ex) {}
        }
        return users;
    }

    /**
     * Candidates come from getListOfAllGroups(false), the cached name list, so only groups in that
     * cache can appear; a missing or failing external group gives an empty map and failing
     * candidates are skipped.
     */
    private static PropertyMap getSubgroupsInGroup(final String groupName) throws RepositoryException {
        final PropertyMap groups = new PropertyMap();
        IGroup group;
        try {
            group = UserManager.getExternalUserManager().findGroup(groupName, false);
            if (group == null) {
                return new PropertyMap();
            }
        }
        catch (Exception e) {
            return groups;
        }
        final String[] listOfAllGroups = getListOfAllGroups(false);
        for (int i = 0; i < listOfAllGroups.length; ++i) {
            try {
                if (group.containsGroup(UserManager.getExternalUserManager().findGroup(listOfAllGroups[i], false), false)) {
                    groups.put(listOfAllGroups[i], listOfAllGroups[i]);
                }
            }
            catch (Exception ex) {}
        }
        return groups;
    }

    /**
     * Returns null when the external manager does not know the name. Only the stored property map
     * is read; users and subgroups are rebuilt from the external manager, and the new instance
     * replaces any registry entry under the same lower-cased key.
     */
    protected static Group readGroup(String name) throws RepositoryException, PEngineException {
        if (UserManager.getExternalUserManager().findGroup(name, false) == null) {
            return null;
        }
        final StringBuffer keyBuff = new StringBuffer();
        keyBuff.append("groups/");
        keyBuff.append(name);
        keyBuff.append("/");
        keyBuff.append("properties");
        final String key = keyBuff.toString();
        // the stored properties may not be readable at once, so try a few times
        for (int maxRetries = 10, i = 0; i < maxRetries; ++i) {
            final RepositoryManager rm = RepositoryManager.getRepositoryManager();
            final PropertyMap newProps = (PropertyMap) rm.getReadPropertyMapJNDIRequest(key).dispatchRequest();
            if (newProps != null) {
                // The stored Name must be present for the map to count as read; after ten attempts
                // without one the method returns null.
                final String propVersion = newProps.getProperty(PROP_NAME);
                if (propVersion != null) {
                    // A stored name that differs only in case wins, so a request for "sales"
                    // stored as "Sales" yields primary name "Sales" under registry key "sales"; a
                    // stored name that differs otherwise is ignored.
                    if (propVersion.equalsIgnoreCase(name)) {
                        name = propVersion;
                    }
                    final PropertyMap users = getUsersInGroup(name);
                    final PropertyMap subgroups = getSubgroupsInGroup(name);
                    final Group grp = new Group(name, newProps, users, subgroups, true);
                    Group.runningGroups.put(name.toLowerCase(), grp);
                    return grp;
                }
            }
        }
        return null;
    }

    /**
     * With showSubGroups false the cached array itself is returned, shared with other callers.
     * Otherwise every cached name is loaded through findGroup and its primary name returned; a
     * name that cannot be found leaves null in its slot, so [a, b] with b missing gives [A, null].
     */
    protected static String[] getListOfAllGroups(boolean showSubGroups) throws RepositoryException {
        populateGroupList(false);
        if (!showSubGroups) {
            return Group.internalGroupList;
        }
        try {
            final RepositoryManager rm = (RepositoryManager) ServiceManager.getService(ServiceManager.SVC_REPOSITORY, null);
            if ("database".equals(rm.getRepositoryType())) {
                if (Group.internalGroupList.length > GROUPS_WARNING_LOAD_MAX) {
                    final Object[] objs = { String.valueOf(Group.internalGroupList.length) };
                    new Message(Message.WARNING, "Group", 603, objs).send();
                }
            }
        }
        catch (NotFoundException ex) {
            new Message(Message.ERROR, "Group", ex);
        }
        final String[] groups;
        // The array is replaced rather than filled in place, so this snapshot stays consistent
        // without holding its lock while findGroup takes the running-groups lock.
        final String[] names = Group.internalGroupList;
        groups = new String[names.length];
        for (int i = 0; i < names.length; ++i) {
            final String s = names[i];
            final Group g = findGroup(s);
            if (g != null) {
                groups[i] = g.getPrimaryName();
            }
            else {
                new Message(Message.INFO, "Group", -10230, new String[] { s }).send();
            }
        }
        return groups;
    }

    /**
     * Copies the registry under its lock so callers can iterate, and save groups, without holding
     * it; groups added afterwards are not in the copy.
     */
    protected static Group[] getRunningGroups() {
        final Object[] obj;
        synchronized (Group.runningGroups) {
            obj = Group.runningGroups.values().toArray();
        }
        final Group[] g = new Group[obj.length];
        for (int i = 0; i < obj.length; ++i) {
            g[i] = (Group) obj[i];
        }
        return g;
    }

    /**
     * Group names follow the repository's naming rule.
     */
    public static boolean isValidGroupName(String name) {
        return RepositoryManager.isValidName(name);
    }

    /**
     * Only loaded groups that list the user directly are changed and saved; a failure in one
     * group, such as the protected Admin entry, is logged and the loop goes on.
     */
    protected static void deleteNotify(User user) {
        final Group[] allGroups = getRunningGroups();
        final String name = user.getPrimaryName();
        for (int i = 0; i < allGroups.length; ++i) {
            if (allGroups[i].users.containsKey(name)) {
                try {
                    allGroups[i].removeUser(user);
                    allGroups[i].save();
                }
                catch (Exception e) {
                    new Message(Message.INTERNAL, allGroups[i].getFullName(), e).send();
                }
            }
        }
    }

    /**
     * Removes a deleted group from the direct subgroup lists of all loaded groups, saving each one
     * changed; failures are logged per group.
     */
    private static void deleteNotify(Group group) {
        final Group[] allGroups = getRunningGroups();
        final String name = group.getPrimaryName();
        for (int i = 0; i < allGroups.length; ++i) {
            if (allGroups[i].subgroups.containsKey(name)) {
                try {
                    allGroups[i].removeGroup(group);
                    allGroups[i].save();
                }
                catch (Exception e) {
                    new Message(Message.INTERNAL, allGroups[i].getFullName(), e).send();
                }
            }
        }
    }

    /**
     * Direct parents only, and only among loaded groups; matching on this name is exact, not
     * case-insensitive.
     */
    public Vector getListOfAssociatedGroups() {
        final Group[] allGroups = getRunningGroups();
        final Vector v = new Vector();
        final String name = this.name;
        for (int i = 0; i < allGroups.length; ++i) {
            if (allGroups[i].subgroups.containsKey(name)) {
                v.addElement(allGroups[i].name);
            }
        }
        return v;
    }

    /**
     * Replaces any instance already registered under the same name in any case.
     */
    public static void addGroupToList(Group g) {
        synchronized (Group.runningGroups) {
            Group.runningGroups.put(g.getPrimaryName().toLowerCase(), g);
        }
    }

    /**
     * Logs message 149 at debug level for "edit" and at info level for "create"; any other action
     * only registers the group.
     */
    public static void addGroupToListFromAdminPages(Group g, String action) {
        addGroupToList(g);
        if (action.equalsIgnoreCase("edit")) {
            new Message(Message.DEBUG, g.getFullName(), 149).send();
        }
        if (action.equalsIgnoreCase("create")) {
            new Message(Message.INFO, g.getFullName(), 149).send();
        }
    }

    /**
     * Maps are copied through PropertyMap.clone, and autoSave false keeps the copy out of the
     * registry; the copy starts unchanged with its own startDate.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        final Group g = new Group(name, (PropertyMap) properties.clone(), (PropertyMap) users.clone(), (PropertyMap) subgroups.clone(), false);
        return g;
    }

    /**
     * Steps depend on the action, with null meaning "delete". "delete" checks, removes stored
     * data, notifies parents and ACL, logs info. "rename" checks and notifies but keeps stored
     * data, logging at debug level. "inmemory" only drops the instance from the registry. "edit"
     * removes stored data and returns before notifying. Any other action behaves like "delete"
     * without the check.
     */
    public void delete(String action) throws RepositoryException, LocalizedException {
        if (action == null) {
            action = "delete";
        }
        if (action.equalsIgnoreCase("delete") || action.equalsIgnoreCase("rename")) {
            checkGroupDeletionAllowed(action);
        }
        // Drops the registry entry without saving, so pending changes are not written.
        discard(false);
        if (!action.equalsIgnoreCase("rename") && !action.equalsIgnoreCase("inmemory")) {
            final StringBuffer keyBuff = new StringBuffer();
            keyBuff.append("groups/");
            keyBuff.append(getPrimaryName());
            final String key = keyBuff.toString();
            final DeleteJNDIRequest djr = new DeleteJNDIRequest(key, 2);
            djr.dispatchRequest();
            // Relists names so the deleted group leaves the cached name list, then other cluster
            // nodes get a group message.
            populateGroupList(true);
            ClusterManager.getManager().broadcastMessage(new GroupMessage(getPrimaryName(), 1));
        }
        if (action.equalsIgnoreCase("edit")) {
            return;
        }
        if (!action.equalsIgnoreCase("inmemory")) {
            deleteNotify(this);
            ACL.deleteNotify(this);
        }
        if (!action.equalsIgnoreCase("rename") && !action.equalsIgnoreCase("inmemory")) {
            new Message(Message.INFO, getFullName(), 123).send();
        }
        else {
            new Message(Message.DEBUG, getFullName(), 123).send();
        }
    }

    /**
     * save writes only when something changed; either way the instance leaves the registry, though
     * holders of it can still use it.
     */
    protected void discard(boolean writeToDisk) throws RepositoryException {
        if (writeToDisk) {
            save();
        }
        synchronized (Group.runningGroups) {
            Group.runningGroups.remove(getPrimaryName().toLowerCase());
        }
    }

    /**
     * ZalnenexAdministrator and Public can be neither deleted nor renamed; each case gets its own
     * error. An "edit" action is never blocked.
     */
    void checkGroupDeletionAllowed(final String action) throws LocalizedException {
        if (action.equalsIgnoreCase("edit")) {
            return;
        }
        if (name.equalsIgnoreCase("ZalnenexAdministrator")) {
            if (action.equalsIgnoreCase("rename")) {
                throw new LocalizedException(-250);
            }
            throw new LocalizedException(-220);
        }
        else if (name.equalsIgnoreCase("Public")) {
            if (action.equalsIgnoreCase("rename")) {
                throw new LocalizedException(-249);
            }
            throw new LocalizedException(-246);
        }
    }

    /**
     * Both branches recurse through subgroups, unlike isMember; any other type gives false.
     */
    public boolean contains(final Object o) {
        if (o instanceof User) {
            final User user = (User) o;
            return containsUser(user);
        }
        if (o instanceof Group) {
            final Group group = (Group) o;
            final Vector v = new Vector();
            return _containsGroup(group.getPrimaryName(), v);
        }
        return false;
    }

    /**
     * Direct membership only, matched on the exact primary name.
     */
    public boolean isMember(final Object o) {
        if (o instanceof User) {
            final User user = (User) o;
            return users.containsKey(user.getPrimaryName());
        }
        if (o instanceof Group) {
            final Group group = (Group) o;
            return subgroups.containsKey(group.getPrimaryName());
        }
        return false;
    }

    /**
     * The info message is sent after the save attempt in addUser(String).
     */
    public void addUser(User user) {
        addUser(user.getPrimaryName());
        new Message(Message.INFO, getFullName(), 127, new Object[] { user.getFullName() }).send();
    }

    /**
     * Names are not checked against existing users, and adding a name twice leaves one entry.
     */
    private void addUser(String name) {
        synchronized (users) {
            users.put(name, name);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Replaces the direct user list with the ';'-separated names. A null group name returns before
     * clearing anything. Without a batch, clearing and every single add each save. For
     * "administrators" "admin" is ensured and for "public" "guest": "alice;bob" for public becomes
     * "alice;bob;guest", while null becomes "guest" alone.
     */
    public void addUserList(final String groupName, String list) {
        if (groupName == null) {
            return;
        }
        removeAllUsers();
        if (groupName.equalsIgnoreCase("administrators")) {
            if (list == null) {
                list = "admin";
            }
            else if (list.toLowerCase(Locale.ENGLISH).indexOf("admin") < 0) {
                list += ";admin";
            }
        }
        else if (groupName.equalsIgnoreCase("public")) {
            if (list == null) {
                list = "guest";
            }
            else if (list.toLowerCase(Locale.ENGLISH).indexOf("guest") < 0) {
                list += ";guest";
            }
        }
        if (list == null) {
            return;
        }
        final StringTokenizer st = new StringTokenizer(list, ";");
        while (st.hasMoreTokens()) {
            addUser(st.nextToken());
        }
        // Second check on the resolved users: if no existing user is named exactly admin or guest,
        // that name is added directly, covering lists such as "superadmin" that passed the
        // substring test.
        if (groupName.equalsIgnoreCase("public") || groupName.equalsIgnoreCase("administrators")) {
            String userlookfor = null;
            boolean found = false;
            if (groupName.equalsIgnoreCase("public")) {
                userlookfor = "guest";
            }
            else if (groupName.equalsIgnoreCase("administrators")) {
                userlookfor = "admin";
            }
            if (userlookfor == null) {
                return;
            }
            final Object[] usersList = listUsers();
            if (usersList == null) {
                return;
            }
            for (int i = 0; i < usersList.length; ++i) {
                final User user = (User) usersList[i];
                if (user.getPrimaryName().equalsIgnoreCase(userlookfor)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                this.addUser(userlookfor);
            }
        }
    }

    /**
     * Protected pairs and unknown names throw before any message is sent.
     */
    public void removeUser(User user) throws NotFoundException, LocalizedException {
        removeUser(user.getPrimaryName());
        new Message(Message.INFO, getFullName(), 128, new Object[] { user.getFullName() }).send();
    }

    /**
     * Admin cannot leave ZalnenexAdministrator and Guest cannot leave Public. An unknown name
     * throws NotFoundException and leaves the map unchanged.
     */
    private void removeUser(final String name) throws NotFoundException, LocalizedException {
        checkRemoveUserAllowed(name);
        synchronized (users) {
            if (users.get(name) == null) {
                throw new NotFoundException(-185, new Object[] { name });
            }
            users.remove(name);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Both names compare case-insensitively; the refusal is logged before it is thrown.
     */
    private void checkRemoveUserAllowed(final String name) throws LocalizedException {
        final String groupName = getPrimaryName();
        if (groupName.equalsIgnoreCase("ZalnenexAdministrator") && name.equalsIgnoreCase("Admin")) {
            new Message(Message.ERROR, "User Manager", -251).send();
            throw new LocalizedException(-251);
        }
        if (groupName.equalsIgnoreCase("Public") && name.equalsIgnoreCase("Guest")) {
            new Message(Message.ERROR, "User Manager", -252).send();
            throw new LocalizedException(-252);
        }
    }

    /**
     * Clears direct users only; subgroups are kept.
     */
    public void removeAllUsers() {
        synchronized (users) {
            users.clear();
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Null is never a member.
     */
    public boolean containsUser(User user) {
        if (user == null) {
            return false;
        }
        return containsUser(user.getPrimaryName());
    }

    /**
     * Each query starts with an empty path of visited groups.
     */
    public boolean containsUser(final String name) {
        final Vector groups = new Vector();
        return _containsUser(name, groups);
    }

    /**
     * The groups vector holds the current recursion path; a group already on it is skipped, so
     * cycles stop. A subgroup that is missing, skipped or failed to load leaves the running result
     * unchanged.
     */
    private boolean _containsUser(String name, Vector groups) {
        if (users.containsKey(name)) {
            return true;
        }
        // a sub group needs the user in every nested group, any other group in one of them
        boolean isInSubgroup = false;
        final Iterator e = subgroups.keySet().iterator();
        String groupName = null;
        while (e.hasNext()) {
            groupName = (String) e.next();
            Group group = null;
            try {
                group = findGroup(groupName);
                if (group == null) {
                    new Message(Message.WARNING, getFullName(), -176, new Object[] { new Integer(1), groupName, getPrimaryName() }).send();
                }
                else if (!groups.contains(group)) {
                    groups.addElement(group);
                    isInSubgroup = group._containsUser(name, groups);
                    groups.removeElement(group);
                    // For a sub group a miss stops the loop with false; for any other group a hit
                    // stops it with true. A sub group listing A and B with the user only in A
                    // returns false; a plain group listing A and B with the user only in B returns
                    // true.
                    if (isSubGroup || !isInSubgroup) {
                        if (isSubGroup && !isInSubgroup) {
                            break;
                        }
                    }
                    else {
                        break;
                    }
                }
            }
            catch (RepositoryException e2) {
                // A repository error for one subgroup is logged and that subgroup is treated as
                // skipped.
                new Message(Message.ERROR, getFullName(), -10234, new Object[] { groupName }, e2).send();
            }
        }
        return isInSubgroup;
    }

    /**
     * Resolves direct user names to User objects; names that no longer resolve are warned about
     * and left out, so the array can be shorter than the map.
     */
    public Object[] listUsers() {
        final ArrayList list = new ArrayList(users.size());
        final Iterator e = users.keySet().iterator();
        String name = null;
        while (e.hasNext()) {
            name = (String) e.next();
            try {
                final User user = User.findUser(name);
                if (user != null) {
                    list.add(user);
                }
                else {
                    new Message(Message.WARNING, getFullName(), -176, new Object[] { new Integer(0), name, getPrimaryName() }).send();
                }
            }
            catch (RepositoryException e2) {
                new Message(Message.ERROR, getFullName(), -10233, new Object[] { name }, e2).send();
            }
        }
        return list.toArray();
    }

    /**
     * The info message follows the save attempt made by addGroup(String).
     */
    public void addGroup(Group group) {
        addGroup(group.getPrimaryName());
        new Message(Message.INFO, getFullName(), 127, new Object[] { group.getFullName() }).send();
    }

    /**
     * The added name is not checked against existing groups or cycles; the recursive lookups
     * tolerate both.
     */
    private void addGroup(String name) {
        synchronized (subgroups) {
            subgroups.put(name, name);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Clearing runs outside the batch and saves at once, while all additions share one save at the
     * end. A RepositoryException from that final save is caught and not rethrown.
     */
    public void addGroupList(String list) {
        removeAllGroups();
        if (list == null) {
            return;
        }
        final StringTokenizer st = new StringTokenizer(list, ";");
        this.beginBatchUpdate();
        while (st.hasMoreTokens()) {
            addGroup(st.nextToken());
        }
        try {
            this.endBatchUpdate();
        }
        catch (RepositoryException ex) {
            new Message(Message.ERROR, "Group.endBatchUpdate", ex);
        }
    }

    public void removeGroup(Group group) throws NotFoundException {
        removeGroup(group.getPrimaryName());
        new Message(Message.INFO, getFullName(), 128, new Object[] { group.getFullName() }).send();
    }

    /**
     * Unlike user removal there is no protected entry, and an unknown name throws
     * NotFoundException without changing the map.
     */
    private void removeGroup(final String name) throws NotFoundException {
        synchronized (subgroups) {
            if (subgroups.get(name) == null) {
                throw new NotFoundException(-185, new Object[] { name });
            }
            subgroups.remove(name);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    public void removeAllGroups() {
        synchronized (subgroups) {
            subgroups.clear();
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Depth-first search that stops at the first hit; the path vector prevents revisiting a group
     * already being searched. Unlike _containsUser, the SubGroup flag plays no part here.
     */
    private boolean _containsGroup(final String name, Vector groups) {
        if (subgroups.containsKey(name)) {
            return true;
        }
        final Iterator e = subgroups.keySet().iterator();
        String groupName = null;
        while (e.hasNext()) {
            groupName = (String) e.next();
            try {
                final Group group = findGroup(groupName);
                if (group != null) {
                    if (!groups.contains(group)) {
                        groups.addElement(group);
                        if (group._containsGroup(name, groups)) {
                            return true;
                        }
                        groups.removeElement(group);
                    }
                }
                else {
                    new Message(Message.WARNING, getFullName(), -176, new Object[] { new Integer(1), groupName, getPrimaryName() }).send();
                }
            }
            catch (RepositoryException e2) {
                new Message(Message.ERROR, getFullName(), -10234, new Object[] { groupName }, e2).send();
            }
        }
        return false;
    }

    /**
     * Like listUsers but for subgroups; names that no longer resolve are warned about and left
     * out.
     */
    public Object[] listGroups() {
        final Vector v = new Vector();
        final Iterator e = subgroups.keySet().iterator();
        String name = null;
        while (e.hasNext()) {
            name = (String) e.next();
            try {
                final Group g = findGroup(name);
                if (g != null) {
                    v.add(g);
                }
                else {
                    new Message(Message.WARNING, getFullName(), -176, new Object[] { new Integer(1), name, getPrimaryName() }).send();
                }
            }
            catch (RepositoryException e2) {
                new Message(Message.ERROR, getFullName(), -176, new Object[] { new Integer(1), name, getPrimaryName() }, e2).send();
            }
        }
        return v.toArray();
    }

    /**
     * Calls nest; each one needs a matching endBatchUpdate before mutators save again.
     */
    public void beginBatchUpdate() {
        batchingPropertyUpdates = true;
        ++batchUpdateBeginCount;
    }

    public void endBatchUpdate() throws RepositoryException {
        this.endBatchUpdate(true);
    }

    /**
     * The count never drops below zero, so an unmatched end still closes the batch and saves.
     * After begin, begin, end the count is 1 and nothing is saved; the next end reaches 0 and
     * saves. With savePropertyChanges false the group stays marked changed for a later save.
     */
    public void endBatchUpdate(final boolean savePropertyChanges) throws RepositoryException {
        if (batchUpdateBeginCount > 0) {
            --batchUpdateBeginCount;
        }
        if (batchUpdateBeginCount == 0) {
            batchingPropertyUpdates = false;
            if (savePropertyChanges) {
                save();
            }
        }
    }

    /**
     * The name hides the effect: outside a batch every change is saved at once, and save itself
     * sends the cluster message. A failed save is logged and the group stays marked changed.
     */
    private void broadcastChangeMessage() {
        if (batchingPropertyUpdates) {
            return;
        }
        try {
            save();
        }
        catch (RepositoryException e) {
            new Message(Message.ERROR, getPrimaryName(), e).send();
        }
    }

    public String getDescription() {
        return properties.getProperty(PROP_DESCRIPTION);
    }

    /**
     * Null is stored as "", so getDescription then returns "" rather than null and toString still
     * appends ": ".
     */
    public void setDescription(String description) {
        if (description == null) {
            properties.put(PROP_DESCRIPTION, "");
        }
        else {
            properties.put(PROP_DESCRIPTION, description);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Only the field and Name property change; the registry keeps its old key, and the next save
     * writes under groups/<new name>/ without touching the old path. A null name is ignored.
     */
    public void setName(String name) {
        if (name != null) {
            name = name.trim();
            properties.put(PROP_NAME, name);
            this.name = name;
            isChanged = true;
            broadcastChangeMessage();
        }
    }

    /**
     * A SubGroup value that cannot be parsed falls back to the current field.
     */
    public boolean getSubGroup() {
        try {
            return properties.getPropertyAsBoolean(PROP_SUBGROUP, false);
        }
        catch (Exception e) {
            return isSubGroup;
        }
    }

    /**
     * Both the stored property and the field are updated, so _containsUser switches rule at once.
     */
    public void setSubGroup(final boolean isSubGroup) {
        properties.put(PROP_SUBGROUP, isSubGroup);
        this.isSubGroup = isSubGroup;
        isChanged = true;
        broadcastChangeMessage();
    }

    /**
     * Uses the full name, for example "Group Sales: team", or just "Group Sales" without a
     * description.
     */
    @Override
    public String toString() {
        final String desc = getDescription();
        if (desc != null) {
            return getFullName() + ": " + desc;
        }
        return getFullName();
    }

    @Override
    public String getTopicName() {
        return "Group";
    }

    @Override
    public String getPrimaryName() {
        return name;
    }

    @Override
    public String getAlternateName() {
        return getPrimaryName();
    }

    /**
     * Topic and name joined by a space, for example "Group Sales".
     */
    @Override
    public String getFullName() {
        final StringBuffer buff = new StringBuffer();
        buff.append(getTopicName());
        buff.append(" ");
        buff.append(getPrimaryName());
        return buff.toString();
    }

    /**
     * Lines are description, a blank line, then "User x" for each user and "Group y" for each
     * subgroup. A sub group prefixes the localized SUBGROUP label, so one without description,
     * user a and subgroup g gives [label, "", "User a", "Group g"]. Without a description and not
     * a sub group there is no leading pair.
     */
    public String[] getSummary() {
        final Object[] keys = users.keySet().toArray();
        final Object[] keys2 = subgroups.keySet().toArray();
        String description = getDescription();
        if (isSubGroup) {
            if (description == null) {
                description = ZalneNex.getDefaultString("SUBGROUP");
            }
            else {
                description = ZalneNex.getDefaultString("SUBGROUP") + " " + description;
            }
        }
        final String[] array = new String[keys.length + keys2.length + ((description != null) ? 2 : 0)];
        int index = 0;
        if (description != null) {
            array[index++] = description;
            array[index++] = "";
        }
        final String usersName = "User ";
        final String groupsName = "Group ";
        for (int i = 0; i < keys.length; ++i) {
            array[index++] = usersName + keys[i];
        }
        for (int i = 0; i < keys2.length; ++i) {
            array[index++] = groupsName + keys2[i];
        }
        return array;
    }

    /**
     * A missing Created gives time zero; an unparsable one leaves the entry out. STATRUNNINGSINCE
     * reports when this instance was built, not when the group was created.
     */
    public Statistics getStatistics() {
        final Statistics s = new Statistics();
        try {
            final Date created = new Date(properties.getPropertyAsLong(PROP_CREATED, 0L));
            s.put("STATCREATED", created);
        }
        catch (Exception ex) {}
        final String desc = getDescription();
        if (desc != null) {
            s.put("STATDESC", desc);
        }
        s.put("STATRUNNINGSINCE", new Date(startDate));
        return s;
    }

    /**
     * The shared static array is returned, not a copy.
     */
    @Override
    public String[] getTopics() {
        return Group.groupTopics;
    }

    /**
     * Topic names match case-insensitively; any other topic throws NotFoundException -114.
     */
    @Override
    public Object[] getTopicElements(final String topic) throws NotFoundException {
        if (topic.equalsIgnoreCase("User")) {
            return listUsers();
        }
        if (topic.equalsIgnoreCase("Group")) {
            return listGroups();
        }
        throw new NotFoundException(-114);
    }

    @Override
    public String topicToString(String topic, Object elem) throws NotFoundException {
        if (topic.equalsIgnoreCase("User") || topic.equalsIgnoreCase("Group")) {
            return elem.toString();
        }
        throw new NotFoundException(-114);
    }

    /**
     * DELETE runs delete with the default "delete" action; KILL saves pending changes and drops
     * the instance while keeping stored data; CREATE always fails because the group exists. ADD
     * and REMOVE run in one batch closed in finally, so changes made before a failing target are
     * still saved once.
     */
    @Override
    public Object commandVerb(int verb, final Object[] o, final CommandTokenizer line) throws Exception {
        switch (verb) {
            case IControl.COMMAND_VERB_DELETE: {
                delete(null);
                break;
            }
            case IControl.COMMAND_VERB_KILL: {
                discard(true);
                break;
            }
            case IControl.COMMAND_VERB_CREATE: {
                throw new AlreadyExistsException(-189, new Object[] { getPrimaryName() });
            }
            case IControl.COMMAND_VERB_COMMAND: {
                try {
                    // Only "contains <user>" is answered, with the localized YES or NO; any other
                    // subcommand, unknown user or error yields null.
                    if (!line.nextToken().equalsIgnoreCase("contains")) {
                        return null;
                    }
                    final String name = line.nextToken();
                    final User user = User.findUser(name);
                    if (user == null) {
                        return null;
                    }
                    return containsUser(user) ? ZalneNex.getDefaultString("YES") : ZalneNex.getDefaultString("NO");
                }
                catch (Exception e) {
                    return null;
                }
            }
            case IControl.COMMAND_VERB_ADD: {
                try {
                    this.beginBatchUpdate();
                    while (line.hasMoreElements()) {
                        final Object[] target = Command.findObject(line, true);
                        // findObject returns a resolution path whose last element is the target;
                        // two or fewer elements count as unresolved and report the rest of the
                        // line.
                        if (target.length <= 2) {
                            throw new CommandException(-187, new Object[] { line.remainder() });
                        }
                        final IControl obj = (IControl) target[target.length - 1];
                        if (obj instanceof User) {
                            // With an external editor adding users or groups here is refused; the
                            // REMOVE branch has no such test.
                            if (UserManager.getExternalUserManager().hasExternalEditor()) {
                                throw new NotSupportedException();
                            }
                            addUser((User) obj);
                        }
                        else {
                            if (!(obj instanceof Group)) {
                                throw new CommandException(-182, new Object[] { new Integer(0), obj.getFullName() });
                            }
                            if (UserManager.getExternalUserManager().hasExternalEditor()) {
                                throw new NotSupportedException();
                            }
                            addGroup((Group) obj);
                        }
                        // A comma between targets is consumed; any other token is pushed back for
                        // the next findObject call.
                        if (!line.nextToken().equals(",")) {
                            line.back();
                        }
                    }
                }
                finally {
                    this.endBatchUpdate();
                }
                break;
            }
            case IControl.COMMAND_VERB_REMOVE: {
                try {
                    this.beginBatchUpdate();
                    while (line.hasMoreElements()) {
                        final Object[] target = Command.findObject(line, true);
                        if (target.length <= 2) {
                            throw new CommandException(-187, new Object[] { line.remainder() });
                        }
                        final IControl obj = (IControl) target[target.length - 1];
                        if (obj instanceof User) {
                            removeUser((User) obj);
                        }
                        else {
                            if (!(obj instanceof Group)) {
                                throw new CommandException(-182, new Object[] { new Integer(0), obj.getFullName() });
                            }
                            removeGroup((Group) obj);
                        }
                        if (!line.nextToken().equals(",")) {
                            line.back();
                        }
                    }
                }
                finally {
                    this.endBatchUpdate();
                }
                break;
            }
            default: {
                throw new NotSupportedException();
            }
        }
        return null;
    }

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The first two slots of the user manager's array are overwritten with Description and
            // SubGroup; any failure is reported and gives null.
            final PropertyDescriptor[] pds = this.um.getUserPropertyDescriptors(2);
            pds[0] = Server.makeProperty("Description", "USER_PT_DESCRIPTION", this.getClass());
            pds[1] = Server.makeProperty("SubGroup", "GROUP_PT_SUBGROUP", this.getClass());
            return pds;
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getFullName(), e).send();
            return null;
        }
    }

    @Override
    public String getObjectProperty(final String name) {
        // The group's own value wins; otherwise the user manager's custom default is returned,
        // which may be null.
        String s = properties.getProperty(name);
        if (s == null) {
            s = this.um.getCustomPropertyDefaultMap().getProperty(name);
        }
        return s;
    }

    @Override
    public void setObjectProperty(final String name, final String value) {
        // A null value removes the property, so later reads fall back to the custom default.
        if (value != null) {
            properties.put(name, value);
        }
        else {
            properties.remove(name);
        }
        isChanged = true;
        broadcastChangeMessage();
    }

    @Override
    public PropertyMap getObjectProperties() {
        // Defaults go in first and the group's own values override them: default Color=blue and
        // own Color=red give red.
        final PropertyMap p = new PropertyMap();
        p.putAll(this.um.getCustomPropertyDefaultMap());
        p.putAll(properties);
        return p;
    }

    @Override
    public PropertyMap getObjectProperties(final String prefix) {
        // Filtered from the merged map, so defaults with the prefix are included.
        return getObjectProperties().getPropertyPrefixSet(prefix);
    }

    @Override
    public boolean isCommandSupported(final int verb) {
        // Every verb reports as supported, though commandVerb throws NotSupportedException for
        // verbs it does not handle.
        return true;
    }

    public boolean canAddOrRemoveTopic(final String topic) {
        // Topics that commandVerb ADD and REMOVE can change.
        return topic.equalsIgnoreCase("User") || topic.equalsIgnoreCase("Group");
    }

    /**
     * Does nothing while unchanged. A failed Version stamp is only reported. All three requests
     * are built before any is sent; if one dispatch throws, later ones are skipped and the group
     * stays changed, so the next save writes all three again.
     */
    public void save() throws RepositoryException {
        if (!isChanged) {
            return;
        }
        try {
            final UserManager usermgr = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            properties.put(PROP_VERSION, usermgr.getVersion().toString());
        }
        catch (Exception e) {
            new Message(Message.INTERNAL, getFullName(), e).send();
        }
        final StringBuffer buff = new StringBuffer();
        buff.append("groups/");
        buff.append(getPrimaryName());
        buff.append("/");
        // For a group named Sales the prefix is "groups/Sales/", giving keys
        // "groups/Sales/properties", "groups/Sales/users" and "groups/Sales/groups".
        final String groupPrefix = buff.toString();
        buff.append("properties");
        final String propertyKey = buff.toString();
        final RepositoryManager rm = RepositoryManager.getRepositoryManager();
        final RepRequest rr = rm.getWriteJNDIRequest(propertyKey, properties);
        // Cuts the buffer back to the prefix before appending the next suffix.
        buff.delete(groupPrefix.length(), buff.length());
        buff.append("users");
        final String userKey = buff.toString();
        final RepRequest urr = rm.getWriteJNDIRequest(userKey, users);
        buff.delete(groupPrefix.length(), buff.length());
        buff.append("groups");
        final String subgroupKey = buff.toString();
        final RepRequest gsrr = rm.getWriteJNDIRequest(subgroupKey, subgroups);
        rr.dispatchRequest();
        urr.dispatchRequest();
        gsrr.dispatchRequest();
        // Relisting follows the writes so a newly saved group joins the cached name list.
        populateGroupList(true);
        isChanged = false;
        User.notifyUsersOfGroupChange();
        ClusterManager.getManager().broadcastMessage(new GroupMessage(getPrimaryName(), 4));
        try {
            // With an external editor the membership just written is replaced by what the external
            // group reports.
            if (UserManager.getExternalUserManager().hasExternalEditor()) {
                refreshExternalProperties();
            }
        }
        catch (Exception e2) {
            new Message(Message.INTERNAL, getFullName(), e2).send();
        }
    }

    /**
     * Returns the cached group or looks it up once; a blank name gives null. The field is set
     * before properties are copied, so a failure while copying still keeps the found group, while
     * a failed lookup leaves null and is retried next call.
     */
    public IGroup getExternalGroup() {
        if (externalGroup != null) {
            return externalGroup;
        }
        try {
            if (getPrimaryName().trim().equals("")) {
                return null;
            }
            externalGroup = UserManager.getExternalUserManager().findGroup(getPrimaryName(), false);
            addExternalProperties();
        }
        catch (Exception ex) {}
        return externalGroup;
    }

    /**
     * Names of external properties configured in the user manager; null means none.
     */
    private String[] getExternalProperties() {
        return this.um.getExternalCustomPropertyNames();
    }

    /**
     * Copies only names the external group actually has, overwriting local values; names it lacks
     * keep their local value.
     */
    private void addExternalProperties() throws PEngineException {
        final String[] name = this.getExternalProperties();
        if (name == null) {
            return;
        }
        final Properties externalProperties = externalGroup.getPropertiesSubset(name);
        for (int i = 0; i < name.length; ++i) {
            if (externalProperties.getProperty(name[i]) != null) {
                properties.put(name[i], externalProperties.getProperty(name[i], ""));
            }
        }
    }

    /**
     * Reloads the external group and its properties, rebuilds users and subgroups from it, then
     * has every other loaded group update its own subgroup entry for this one. Nothing here marks
     * the group changed, so the rebuilt maps are written only by a later save.
     */
    private void refreshExternalProperties() throws PEngineException {
        final String[] propertyNames = this.getExternalProperties();
        this.getExternalGroup().refresh();
        if (propertyNames != null) {
            this.addExternalProperties();
        }
        try {
            users.clear();
            users.putAll(getUsersInGroup(name));
            subgroups.clear();
            subgroups.putAll(getSubgroupsInGroup(name));
        }
        catch (Exception ex) {}
        Group[] groups = null;
        groups = getRunningGroups();
        for (int i = 0; i < groups.length; ++i) {
            if (!getPrimaryName().equals(groups[i].getPrimaryName())) {
                groups[i].updateIfGroupInGroup(this);
            }
        }
    }

    /**
     * The next getExternalGroup call looks the group up again and copies its properties anew.
     */
    public void clearExternalGroup() {
        externalGroup = null;
    }

    /**
     * Reads from the repository even when the group is loaded, replacing the registry entry, then
     * refreshes from the external source; a PEngineException in that refresh is caught so the new
     * instance is still returned.
     */
    public static Group reReadGroup(final String username) throws RepositoryException, PEngineException {
        final Group group = readGroup(username);
        if (group == null) {
            return null;
        }
        try {
            group.refreshExternalProperties();
        }
        catch (PEngineException e) {
            new Message(Message.WARNING, "USER", e);
        }
        return group;
    }
}
