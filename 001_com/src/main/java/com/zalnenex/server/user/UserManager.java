package com.zalnenex.server.user;

import com.zalnenex.personalization.AbstractPEngine;
import com.zalnenex.personalization.IUserManager;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.personalization.PersonalizationAdapter;
import com.zalnenex.personalization.PersonalizationManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.resource.Messages;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.ICPDPublisher;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.AbstractClusterMessage;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.cluster.IClusterMessageListener;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.server.command.InvalidCommandArgumentException;
import com.zalnenex.server.event.Manager;
import com.zalnenex.server.event.ManagerEvent;
import com.zalnenex.server.event.ManagerListener;
import com.zalnenex.server.event.Statised;
import com.zalnenex.server.event.Status;
import com.zalnenex.server.event.StatusListener;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.IRepositoryObject;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.ReadPropertyMapJNDIRequest;
import com.zalnenex.server.repository.RenameJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.IService;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.ListenerList;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;

/**
 * this is the main user manager
 */
public class UserManager implements IService,
    IControl,
    IPersistentServerObject,
    ICPDPublisher,
    IClusterMessageListener,
    IRepositoryObject,
    Manager,
    Statised {

    /**
     * Cached once for the life of the class; getVersion and getStatistics both report this value.
     */
    private static VersionInfo serverVersion = ZalneNexVersion.getServerVersion();

    public static final String PROPDESC_FILENAME = "UserPropDesc";
    private static final String USER_ROOT = "users";
    /**
     * Shared by every UserManager instance. getExternalUserManager fills it lazily and stopService
     * sets it back to null, so the next call builds a fresh engine.
     */
    static IUserManager externalManager = null;
    private PersonalizationAdapter personalizationAdapter;

    /**
     * Returns null instead of throwing when the service lookup fails for any reason. Callers such
     * as the error path in getExternalUserManager can then hit a NullPointerException.
     */
    public static UserManager getUserManager() {
        UserManager uMgr = null;
        try {
            uMgr = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        } catch (Exception ex) {
        }
        return uMgr;
    }

    /** State that the service is currently in */
    private int serviceState = 0;

    /**
     * Date that the service was started, null means not running
     */
    private Date started;

    /**
     * List of ManagerListeners handling Manager Events.
     */
    private ListenerList managerListeners = new ListenerList();

    /** Status object for this service */
    private Status status = new Status(this);

    /**
     * Construction leaves the service in state 1, the same state stopService sets. startService
     * runs its full start-up from here, and stopService returns at once until a start has
     * succeeded.
     */
    public UserManager() {
        serviceState = 1;
    }

    /**
     * Repository path of a user's property map, for example id "bob" gives "users/bob/properties".
     * The id is escaped first so characters special to the path cannot split it into extra levels.
     */
    public String getBinding(String id) {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(USER_ROOT)
            .append("/");
        sBuf.append(PropertyMap.escape(id, new StringBuffer(), true));
        sBuf.append("/properties");
        return sBuf.toString();
    }

    /**
     * Repository folder that holds everything for one user, for example "users/bob". Rename and
     * delete work on this folder, not on the properties binding.
     */
    public String getContainer(String id) {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(USER_ROOT)
            .append("/");
        sBuf.append(PropertyMap.escape(id, new StringBuffer(), true));
        return sBuf.toString();
    }

    /**
     * No separator is added between the root and the file name, so this gives
     * "usersUserPropDesc/properties". That key sits beside the per-user folders rather than inside
     * them. Loading and saving must keep using this same method so both sides agree on the key.
     */
    private String getCustomPropertyBinding() {
        StringBuffer sBuf = new StringBuffer();
        sBuf.append(USER_ROOT)
            .append(PROPDESC_FILENAME)
            .append("/properties");
        return sBuf.toString();
    }

    /**
     * The repository folder whose listing is the set of stored user ids.
     */
    public String getList() {
        return USER_ROOT;
    }

    /** Sets the personalization manager and registers an adapter for its status and manager
     * events. A <code>null</code> manager only removes the current adapter. */
    public void setPersonalizationManager(PersonalizationManager manager) {
        // Any adapter already set is detached from both listener lists first. Otherwise replacing
        // the manager would leave the old adapter still receiving events.
        if(personalizationAdapter != null) {
            removeStatusListener(personalizationAdapter);
            removeManagerListener(personalizationAdapter);
            personalizationAdapter = null;
        }
        if( manager != null ) {
            personalizationAdapter = new PersonalizationAdapter(manager);
            addStatusListener(personalizationAdapter);
            addManagerListener(personalizationAdapter);
        }
    }

    /** The current Personalization Manager, or <code>null</code> if none is set. */
    public PersonalizationManager getPersonalizationManager()  {
        return personalizationAdapter != null ? personalizationAdapter.getManager() : null;
    }

    /**
     * Builds the external engine on first use and caches it. The check is not synchronized, so two
     * threads calling at the same time may each build an engine, and the last one to assign wins.
     */
    public static IUserManager getExternalUserManager() throws PEngineException {
        if (externalManager != null) {
            return externalManager;
        }

        Properties userManagerProps = new Properties();
        PropertyMap internalProps = Server.getServer().getExternalUserManagerProperties();
        if (internalProps != null) {
            // Copies the server's PropertyMap into a plain Properties object, which is the form
            // the engine factory takes. If the server has no such properties, the engine is built
            // from an empty set.
            for (String name : (Set<String>) internalProps.keys()) {
                userManagerProps.put(name, internalProps.get(name));
            }
        }
        try {
            externalManager = AbstractPEngine.getPEEngine(userManagerProps).getUserManager();
        } catch (PEngineException ex) {
            (new Message(Message.ERROR, getUserManager().getFullName(), "Failed to Start External User Manager")).send();
            (new Message(Message.ERROR, getUserManager().getFullName(), ex)).send();
            // The exception is rethrown after logging, and externalManager stays null, so the next
            // call tries to build the engine again.
            throw ex;
        }
        return externalManager;
    }

    private boolean externalUserPropertiesEnabled;

    public boolean isExternalUserPropertiesEnabled() {
        return this.externalUserPropertiesEnabled;
    }

    public void setExternalUserPropertiesEnabled(boolean externalUserPropertiesEnabled) {
        this.externalUserPropertiesEnabled = externalUserPropertiesEnabled;
    }

    public PropertyDescriptor[] getUserPropertyDescriptors() {
        return getUserPropertyDescriptors(0);
    }

    /**
     * The returned array has numExtraPDs empty slots at the front, followed by the custom
     * descriptors. For example, 2 extras and 3 custom properties give a length-5 array with slots
     * 0 and 1 left null for a subclass to fill. The parameter is reused as the write index.
     */
    protected PropertyDescriptor[] getUserPropertyDescriptors(int numExtraPDs) {
        PropertyDescriptor[] propDesc = new PropertyDescriptor[numExtraPDs + customProps.length];
        for (int ind = 0; ind < customProps.length; ind++) {
            propDesc[numExtraPDs++] = customProps[ind];
        }
        return propDesc;
    }

    private CustomPropertyDescriptor[] customProps = new CustomPropertyDescriptor[0];
    private PropertyMap defaultMap = null;


    /**
     * The default map is built lazily and cached. setCustomPropertyDescriptors clears the cache so
     * it is rebuilt. loadUserPropertyDescriptions clears it as well after replacing customProps.
     * Properties whose default is null
     * are left out of the map.
     */
    public PropertyMap getCustomPropertyDefaultMap() {
        if (defaultMap == null) {
            defaultMap = new PropertyMap();
            if (customProps != null) {
                for (int i=0; i<customProps.length; i++) {
                    String val = customProps[i].getDefaultValue();
                    if (val != null) {
                        defaultMap.put(customProps[i].getName(), val);
                    }
                }
            }
        }
        return defaultMap;
    }


    /**
     * This returns the live array, not a copy.
     */
    public CustomPropertyDescriptor[] getCustomPropertyDescriptors() {
        return customProps;
    }

    /**
     * Returns null when external properties are disabled, which is different from an empty array.
     * An empty array means the feature is enabled but no property is external.
     */
    public String[] getExternalCustomPropertyNames () {
        if (!this.isExternalUserPropertiesEnabled()) {
            return null;
        }
        else if(customProps.length == 0) {
            return new String[0];
        }
        ArrayList<String> csList = new ArrayList<String>();
        for (int i=0; i<customProps.length; i++) {
        	CustomPropertyDescriptor cpd = customProps[i];
        	if(cpd.getIsExternal())
        		csList.add(cpd.getName());
        }
        return csList.toArray(new String[csList.size()]);
    }

    /**
     * Copy-on-write: a new array is built rather than growing the old one in place. That way
     * readers holding the previous array never see a partly filled slot. The save and cluster
     * broadcast in setCustomPropertyDescriptors then run.
     */
    public void addCustomPropertyDescriptor(CustomPropertyDescriptor cpd) {
        CustomPropertyDescriptor[] newArray = new CustomPropertyDescriptor[customProps.length+1];
        System.arraycopy(customProps,0, newArray, 0, customProps.length);
        newArray[customProps.length] = cpd;
        setCustomPropertyDescriptors(newArray);

    }

    /**
     * A failed save is only logged. The new descriptors stay in memory even though the repository
     * and the other cluster nodes were not updated.
     */
    public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] cpdArray) {
        customProps = cpdArray;
        defaultMap = null;
        try {
            // true means other cluster nodes are told to reload the descriptors after the write.
            saveCustomProperties(true);
        }
        catch(RepositoryException e) {
            new Message(Message.ERROR,getPrimaryName(), e).send();
        }
    }

    // --------------- General ---------------

    public String toString() {
        return new StringBuffer().append(getPrimaryName()).append(": ")
                                 .append(getDescription()).toString();
    }

    // --------------- ManagerListener support ---------------

    /**
    * Add a ManagerListener.
    *
    * @param listener - The ManagerListener to be added
    */
    public void addManagerListener(ManagerListener listener) {
        managerListeners.addListener(listener);
    }

    /**
     * Return the set of registered ManagerListeners for this class.
     *
     * @return - set of Status added
     */
    public ManagerListener[] getManagerListeners() {
        return (ManagerListener[]) managerListeners.getListeners(ManagerListener.class);
    }

    /**
     * Remove a ManagerListener.
     *
     * @param listener - The ManagerListener to be removed
     */
    public void removeManagerListener(ManagerListener listener) {
        managerListeners.removeListener(listener);
    }

    // --------------- user APIs ---------------

    /**
     * Find an existing User by searching persistent storage.
     *
     * @param id - User identifier.
     * @return - the User.
     * @throws NotFoundException if the specified user could not be found.
     */
    public User findUser(final String id) throws NotFoundException {
        // A missing user and a repository failure both surface as NotFoundException, with
        // different message codes. The repository failure keeps its cause.
        com.zalnenex.server.user.User user = null;
        try {
            user = com.zalnenex.server.user.User.findUser(id);
            if (user == null) {
                throw new NotFoundException(-10229,new String[] {id});
            }
        }
        catch (RepositoryException e) {
            throw new NotFoundException(-10233, new String[] {id},e);
        }
        return user;
    }

    /**
     * Helpful for when we are trying either find an existing User by searching persistent storage
     * or automatically create one.
     *
     * @param name - User identifier
     * @param password - the password
     * @param createIfNotFound - if true, then create the user even if its not found
     * @return - the User that was found or created.
     * @throws Exception
     */
    public User findUser(String name, String password, boolean createIfNotFound) throws Exception {
        User user = null;
        try {
            user = findUser(name);
        } catch (NotFoundException ex) {
            Server s = Server.getServer();
            // Auto-creation happens if the server allows it globally, if the name is a configured
            // admin user, or if the caller asks for it. Any one of these is enough.
            if (s.getAutoCreateUsers() || s.getAdminUsers().contains(name) || createIfNotFound) {
                user = createUser(name, password);
                return user;

            } else {
                throw ex;
            }
        }

        return user;
    }


    public void activateUser(User user, Session session) {
        user.addSession(session);
        (new Message(Message.INFO, getPrimaryName(), 117, new Object[] {user.getPrimaryName(), session.getPrimaryName()})).send();
    }

    public void deactivateUser(User user, Session session) {
        user.removeSession(session);
    }

    /**
     * The user must already exist in the external system. After that check, this only creates the
     * local record. Unlike createUser, it does not notify the manager listeners.
     */
    private User importUser(String id, String password) throws AlreadyExistsException, CouldNotCreateException, Exception {
        // if the user doesn't exist in external system
        try {
            String escapedId= PropertyMap.escape(id,new StringBuffer(),true);
            // The external system is queried with the escaped id, the same form used in repository
            // paths.
            if(getExternalUserManager().findUser(escapedId, false) == null)
                throw new CouldNotCreateException(607, new String[] { id });
        } catch (Exception ex) {
            throw ex;
        }


        com.zalnenex.server.user.User user = null;
        try {
            user = com.zalnenex.server.user.User.findUser(id);
        }
        catch (RepositoryException rExe){
            throw new CouldNotCreateException(-10233,new String[] {id},rExe);
        }

        if (user != null) {
            throw new AlreadyExistsException(-158, new Object[] {id});
        }

        user = com.zalnenex.server.user.User.createUser(id);

        // The password is set and saved inside one batch, so the change is applied as a single
        // update.
        user.beginBatchUpdate();
        user.setPassword(password);
        user.save();
        user.endBatchUpdate();

        // Log User Created
        (new Message(Message.INFO, getPrimaryName(), 118, new Object[] {id})).send();
        return user;
    }


    /**
     * When the external manager has its own editor, users are imported rather than created
     * locally. That path requires the user to already exist externally.
     */
    public User createUser(String id, String password) throws AlreadyExistsException, CouldNotCreateException, Exception {
        //Here we will check if the external user manager has an editor before we go any further
        if (getExternalUserManager().hasExternalEditor()) {
            return importUser(id,password);
        }


        com.zalnenex.server.user.User user = null;
        try {
            user = com.zalnenex.server.user.User.findUser(id);
            if (user != null) {
                throw new AlreadyExistsException(-158, new Object[] {id});
            }
        }
        catch (RepositoryException rExe){
            throw new CouldNotCreateException(-10233,new String[] {id},rExe);
        }
        user = com.zalnenex.server.user.User.createUser(id);
        user.setPassword(password);
        user.save();

        // Log User Created
        (new Message(Message.INFO, getPrimaryName(), 118, new Object[] {id})).send();
        // Event type 1 maps to "itemCreated" in notifyManagerListeners.
        notifyManagerListeners(ManagerEvent.ITEM_CREATED, user);
        return user;
    }


    public void deleteUser(User user) throws LocalizedException {
        try {
            user.delete(null);
        } catch (LocalizedException ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
            throw ex;
        }
    }

    /**
     * Notifies our manager listeners when an Object has
     * been created, destroyed or loaded.
     */
    protected void notifyManagerListeners(int eventType, Object source)    {
        // Type 3 is loaded, 1 is created and 2 is destroyed. An unknown type is caught only when
        // assertions are enabled. Without them, listeners are notified with a null method hint.
        ManagerEvent event = new ManagerEvent(this,eventType,source);
        String methodHint = null;
        switch(event.getEventType()) {
            case ManagerEvent.ITEM_LOADED:
                methodHint = "itemLoaded";
                break;
            case ManagerEvent.ITEM_CREATED:
                methodHint = "itemCreated";
                break;
            case ManagerEvent.ITEM_DESTROYED:
                methodHint = "itemDestroyed";
                break;
        }
        assert methodHint != null: "Coding Error: Unknown ManagerEvent type: " + event.getEventType();

        managerListeners.notifyEventListeners(ManagerListener.class, methodHint, event);
    }


    /**
     * Delete a user from the admin pages.  This removes the user's role, closes the user's
     * sessions and removes the user representation in memory.
     *
     * Here we also allow you to purge archived or removed users from the repository using the admin
     * pages.
     *
     * @param u
     * @param memberState
     * @throws Exception
     */
    public void deleteUserFromAdminPages(User u, String memberState) throws Exception {
        try {
            u.delete(memberState);
        } catch (Exception ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
            throw ex;
        }
    }

    /**
     * Return an array of names containing all users of the system.
     * @param initialLoad the caller is doing the initial load.
     */
    public String[] getListOfAllUsers(boolean initialLoad) {
        try {
            return com.zalnenex.server.user.User.getListOfAllUsers(initialLoad);
        } catch (RepositoryException rExe) {
            new Message(Message.ERROR, getFullName(), rExe).send();
            return new String[0];
        }
    }


    /**
     * This method takes the users and groups in the repository and checks to see if they still exist
     * in the extensible user manager.  If they don't, their repository entry is deleted.
     *
     * @throws Exception
     */
    public void cleanRepositoryFromUsersAndGroupsNotInTheExtensibleUserManager()
    throws Exception {
        // Removes any repository user or group folder whose id the external manager no longer
        // knows. The second argument of 2 is passed through unchanged to DeleteJNDIRequest, which
        // uses it for both folder deletes.
        String list = getList();
        String[] users = (String[]) (new ListJNDIRequest(list)).dispatchRequest();
        for (int i = 0; i < users.length; i++) {
            String id = users[i];
            // The id is passed as listed from the repository, which is the escaped form used in
            // folder names.
            if (getExternalUserManager().findUser(id, true) != null) {
                continue;
            }
            String target = getContainer(id);
            DeleteJNDIRequest djr = new DeleteJNDIRequest(target, 2);
            djr.dispatchRequest();
        }
        // Groups are stored under "groups/<name>" without escaping. This matches renameGroup.
        String groupList = "groups";
        users = (String[]) (new ListJNDIRequest(groupList)).dispatchRequest();
        for (int i = 0; i < users.length; i++) {
            String id = users[i];
            if (getExternalUserManager().findGroup(id, true) != null) {
                continue;
            }
            String target = "groups/" + id;
            DeleteJNDIRequest djr = new DeleteJNDIRequest(target, 2);
            djr.dispatchRequest();
        }
    }


    // --------------- group APIs ---------------

    /**
     * Find an existing Group by searching persistent storage.
     *
     * @param id - Group identifier.
     * @throws NotFoundException if not found.
     */
    public Group findGroup(final String id) throws NotFoundException {
        com.zalnenex.server.user.Group group = null;
        try {
            group = com.zalnenex.server.user.Group.findGroup(id);
            if (group == null) {
                throw new NotFoundException(-10230,new String[] {id});
            }
        }
        catch (RepositoryException e) {
            throw new NotFoundException(-10234, new String[] {id},e);
        }
        return group;
    }

    /**
     * Create a new Group.
     *
     * @param id - Group identifier.
     * @throws AlreadyExistsException - if it's already there
     * @throws CouldNotCreateException - Unable to create the specified group
     * @throws Exception for other error
     */
    public Group createGroup(String id) throws AlreadyExistsException, CouldNotCreateException, Exception {
        // The existence check sits inside the try, so the AlreadyExistsException is thrown before
        // the catch block is reached. Only repository errors become CouldNotCreateException.
        com.zalnenex.server.user.Group group = null;
        try {
            group = com.zalnenex.server.user.Group.findGroup(id);

        if (group != null) {
            throw new AlreadyExistsException(-189, new Object[] {id});
        }
        }
        catch (RepositoryException rExe) {
            throw new CouldNotCreateException(-10234,new String[] {id},rExe);
        }

        group = com.zalnenex.server.user.Group.createGroup(id);
        group.save();
        // Log Group Created
        (new Message(Message.INFO, getPrimaryName(), 125, new Object[] {id})).send();
        notifyManagerListeners(ManagerEvent.ITEM_CREATED, group);
        return group;
    }

    public void deleteGroup(Group group) throws LocalizedException {
        try {
            group.delete(null);
        } catch (LocalizedException ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
            throw ex;
        }
    }

   /**
     * Delete a group from the admin pages.  This removes the group's role, closes the
     * sessions of its members and removes the group representation in memory.
     *
     * Here we also allow you to purge archived or removed groups from the repository using the admin
     * pages.
     *
     * @param g
     * @param memberState
     * @throws Exception
     */
    public void deleteGroupFromAdminPages(Group g, String memberState) throws Exception {
        try {
            g.delete(memberState);
        } catch (Exception ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
            throw ex;
        }
    }


    /**
     * Return an array of names containing all groups of the system.
     *
     * @param initialLoad the caller is doing the initial load.
     */
    public String[] getListOfAllGroups(boolean initialLoad) {
        try {
            return com.zalnenex.server.user.Group.getListOfAllGroups(initialLoad);
        } catch (RepositoryException re) {
            new Message(Message.ERROR, getFullName(), re).send();
            return new String[0];
        }
    }

     // --------------- ACL APIs ---------------

    /**
     * Find an existing ACL by searching persistent storage.
     *
     * @param id - ACL identifier.
     * @throws NotFoundException if the specified object could not be found.
     * @return <code>ACL</code> being found.
     */
     public ACL findACL(String id) throws NotFoundException {
        return ACL.findACL(id);
     }

    /**
     * Create a new ACL.
     *
     * @param id - ACL identifier.
     * @throws AlreadyExistsException  if the specified object exists.
     * @throws CouldNotCreateException - if the specified object cannot be created.
     * @return <code>ACL</code> being created.
     */
    public ACL createACL(String id) throws AlreadyExistsException,
                                           CouldNotCreateException,
                                           Exception {
        // findACL must throw NotFoundException for creation to go ahead. If it returns normally,
        // the ACL already exists.
        try {
            ACL.findACL(id);
            throw new AlreadyExistsException(-191, new Object[] {id});
        }
        catch(NotFoundException rExe){
            //this is what we expect.
        }
        ACL acl = ACL.createACL(id);
        acl.save();
        // Log ACL Created
        (new Message(Message.INFO, getPrimaryName(), 126, new Object[] {id})).send();
        return acl;
    }

    /**
     * Delete ACL
     * @param id - ACL identifier
     * @throws NotFoundException - ACL not found
     */

    public void deleteACL(String id) throws NotFoundException, LocalizedException {
        try {
            deleteACL(ACL.findACL(id));
        }
        catch (NotFoundException rExe) {
            throw new NotFoundException(-121, new Object[] {new com.zalnenex.resource.ZalneNexArg("CONTROLTOPICACL"), id});
        }
        catch (LocalizedException lExe) {
            new Message(Message.ERROR, getPrimaryName(), lExe).send();
            throw lExe;
        }
        catch (Exception ex) {
            new Message(Message.ERROR, getPrimaryName(), ex).send();
        }
    }

    public void deleteACL(ACL acl) throws Exception {
        try {
            acl.delete(null);
        } catch (Exception ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
            throw ex;
        }
    }

    /**
     * Delete an ACL from the admin pages.  For more detail see deleteUserFromAdminPages().
     * @param acl
     * @param memberState
     * @throws LocalizedException
     */
    public void deleteACLFromAdminPages(ACL acl, String memberState) throws LocalizedException {
        try {
            acl.delete(memberState);
        } catch (LocalizedException lExe) {
            new Message(Message.ERROR, getPrimaryName(), lExe).send();
            throw lExe;
        } catch (Exception ex) {
            (new Message(Message.ERROR, getPrimaryName(), ex)).send();
        }
    }

    /**
     * Return list of all names of ACLs used by the system.
     *
     * @param initialLoad A flag to indicate whether ACLs needs to be constructed
     * and return as part of the result.
     * @return An array of ACL names used by the system or empty array
     * if there are no ACLs defined.
     */
    public String[] getListOfAllACLs(boolean initialLoad) {
        try {
            return ACL.getListOfAllACLs(initialLoad);
        }
        catch(RepositoryException re) {
            //Uncaught repository exception, log and return empty string array
            new Message(Message.ERROR, getFullName(), re).send();
            return new String[0];
        }
    }

    /**
     * Return an array of ACLPermission objects containing all permissons for user.
     */
    public ACLPermission[] getListOfAssociatedACLPermissions(final User user) {
        return getListOfAssociatedACLPermissions((Object)user);
    }

    /**
     * Return an array of ACLPermission objects containing all permissons for group.
     */
    public ACLPermission[] getListOfAssociatedACLPermissions(final Group group) {
        return getListOfAssociatedACLPermissions((Object)group);
    }

    /**
     * Returns null rather than an empty array when nothing is loaded or when the object belongs to
     * no ACL. The first pass counts the matches so the result can be sized exactly.
     */
    private ACLPermission[] getListOfAssociatedACLPermissions(Object object) {
        ACL[] list = ACL.getRunningACLs();
        if (list == null) {
            return null;
        }

        int count = 0;
        for (int i=0; i<list.length; i++) {
            if (list[i].isMember(object)) {
                count++;
            }
        }

        if (count == 0) {
            return null;
        }

        ACLPermission[] permArray = new ACLPermission[count];
        int j = 0;
        for (int i=0; i<list.length; i++) {
            if (list[i].isMember(object)) {
                permArray[j] = new ACLPermission();
                permArray[j].setACL(list[i]);
                permArray[j].setPermission(list[i].getMemberPermission(object));
                j++;
            }
        }

        return permArray;
    }


    /**
     * Sets the list of ACL permissions for a periticular group.
     */
    public void setListOfAssociatedACLPermissions(ACLPermission[] permArray, final UserManager um, final Group group) {
        // A null array means there is nothing to add. Existing ACL memberships are never removed
        // here, only added to. The um parameter is not used.
        if (permArray == null) {
            return;
        }

        for (int j = 0; j < permArray.length; j++) {
            ACL acl = permArray[j].getACL();
            acl.addGroup(group, permArray[j].getPermisssion());
        }
    }


    /**
     * Sets the list of ACL permissions for a periticular user.
     */
    public void setListOfAssociatedACLPermissions(ACLPermission[] permArray, final UserManager um, final User user) {
        if (permArray == null) {
            return;
        }

        for (int j = 0; j < permArray.length; j++) {
            ACL acl = permArray[j].getACL();
            acl.addUser(user, permArray[j].getPermisssion());
        }
    }


    /**
     * Makes sure the default objects exist: under the Zalnenex security model, an admin ACL;
     * under Portal, an admin group; in both cases the Admin user, and the Public group containing
     * Guest and Admin. Repository read errors are treated as "not found", so the object is
     * created. Any other failure stops the remaining steps and is only logged.
     */
    private void loadDefaultObjects() {
        try {
            Server server = Server.getServer();
            if (server.isZalneNexSecurityModelEnabled()) {
                // If the Zalnenex security model is enabled, add Admin to ACL admin group

                ACL admins = null;
                try {
                    admins = findACL(server.getAdminSecurityRole());
                } catch (NotFoundException nfe) {
                    admins = createACL(server.getAdminSecurityRole());
                    admins.setDescription(ZalneNex.getDefaultString("ADMINGROUP_DESC"));
                    admins.save();
                }

                User adminU = null;
                try {
                    adminU = User.findUser("Admin");
                } catch (RepositoryException rExe) {
                }
                if (adminU == null) {
                    // Under an external editor, createUser imports the user instead. That fails
                    // unless "Admin" already exists externally.
                    adminU = createUser("Admin", "password");
                    adminU.setDescription(ZalneNex.getDefaultString("ADMINUSER_DESC"));
                    adminU.save();
                }

                if (!admins.isMember(adminU)) {
                    // Permission level 2 is the level granted to the admin account in this ACL.
                    admins.addUser(adminU, new Permission(2));
                    admins.save();
                }
            } else if (server.isIBMWebSpherePortal()) {
                // If using Portal, add Admin to Admin group

                Group admins = null;
                try {
                    admins = Group.findGroup(server.getAdminSecurityRole());
                } catch (RepositoryException rExe) {
                }
                if (admins == null) {
                    admins = createGroup(server.getAdminSecurityRole());
                    admins.setDescription(ZalneNex.getDefaultString("ADMINGROUP_DESC"));
                    admins.save();
                }

                User adminU = null;
                try {
                    adminU = User.findUser("Admin");
                } catch (RepositoryException rExe) {
                }
                if (adminU == null) {
                    adminU = createUser("Admin", "password");
                    adminU.setDescription(ZalneNex.getDefaultString("ADMINUSER_DESC"));
                    adminU.save();
                }

                if (!admins.containsUser(adminU)) {
                    admins.addUser(adminU);
                    admins.save();
                }
            }

            Group group = null;
                try {
                    group = Group.findGroup("Public");
                } catch (RepositoryException rExe) {
                }
            if (group == null) {
                group = createGroup("Public");
                group.setDescription(ZalneNex.getDefaultString("PUBLICGROUP_DESC"));
                group.save();
            }

            User u = null;
            try {
                u = User.findUser("Guest");
            } catch (RepositoryException rExe) {
            }
            if (u == null) {
                u = createUser("Guest", "guest");
                u.setDescription(ZalneNex.getDefaultString("GUESTUSER_DESC"));
                u.save();
            }

            // Guest is added without a save here. It is persisted only by the group.save below
            // when Admin is also added, or later by save().
            if (!group.containsUser(u)) {
                group.addUser(u);
            }


            try {
                User adminU = User.findUser("Admin");

                if (adminU != null && !group.containsUser(adminU)) {
                    group.addUser(adminU);
                    group.save();
                }
            } catch (RepositoryException rExe) {
            }

        } catch (Exception ex) {
            (new Message(Message.ERROR, getFullName(), ex)).send();
        }
    }

    /** Manager friendly name */
    public String getPrimaryName() {
        return "User Manager";
    }

    /** abbreviated name for the PRODUCT */
    public String getAlternateName() {
        return getPrimaryName();
    }

    /** Description of the PRODUCT */
    public String getDescription() {
        return ZalneNex.getDefaultString("USERMANAGERDESC");
    }

    public VersionInfo getVersion() {
        return serverVersion;
    }

    /**
     * The second line gives the numeric service state, formatted through the SERVICE_STATE
     * resource string.
     */
    public String[] getSummary() {
        String[] summary = new String[2];
        summary[0] = getDescription();
        summary[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[]{new Integer(serviceState)});
        return summary;
    }

    public int getState() {
        return serviceState;
    }


    /**
     * States used in this file: 1 stopped, 2 running, 3 suspended. Starting while running or
     * suspended does nothing.
     */
    public void startService() {
        if (serviceState == 3 || serviceState == 2) {
            return;
        }

        // Signal we are initializing
        status.initialized();

        long s = System.currentTimeMillis();
        try {
            // The external engine is initialized first because createUser, called inside
            // loadDefaultObjects, depends on it.
            UserManager.getExternalUserManager();
            loadUserPropertyDescriptions();
            loadDefaultObjects();
            load();
            // The cluster listener is registered only after local data has loaded, so incoming
            // change messages apply to loaded state.
            ClusterManager.getManager().addListener(this, new Class[] {UserMessage.class, GroupMessage.class, ACLMessage.class, UserMgrMessage.class});
            started = new Date();
            try {
                String takeTime = HTMLUtils.getTimeDifference(s);
                (new Message(Message.SYSTEM, getPrimaryName(), 178, new Object[] {takeTime})).send();
            } catch (Throwable t) {
            }
            // If start-up fails, this line is skipped and the state stays as it was, yet
            // status.started() is still signalled below.
            serviceState = 2;
        } catch (Exception ex) {
            (new Message(Message.FATAL, getPrimaryName(), ex)).send();
        }

        // Signal we started
        status.started();
    }

    /**
     * Stopping from state 0 or 1 does nothing.
     */
    public void stopService() {
        if ((serviceState == 1) || (serviceState == 0)) {
            return;
        }

        // discard all personalization objects
        try {
            // Clear the Lists of the the User and Group class.  Make Sure that users get flushed
            // before the groups
            User[] u = User.getRunningUsers();
            for (int i = 0; i < u.length; i++) {
                // indicate that this user is going down
                User theUser = u[i];
                theUser.clearExternalUser();
                theUser.discard(true);
            }

            // indicate that this group is going down
            Group[] g = Group.getRunningGroups();
            for (int i = 0; i < g.length; i++) {
                Group theGroup = g[i];
                theGroup.clearExternalGroup();
                theGroup.discard(true);
            }

            ACL[] a = ACL.getRunningACLs();
            for (int i = 0; i < a.length; i++) {
                a[i].discard(true);
            }

            // The cache is cleared before the engine stops, so the next getExternalUserManager
            // call builds a new engine instead of reusing the stopped one.
            externalManager = null;
            AbstractPEngine.getPEEngine().stop();  // release the external personalization engine cleanly.

            User.clearInternalUserList();
            Group.clearInternalGroupList();
        } catch (Exception ex) {
            (new Message(Message.WARNING, getPrimaryName(), ex)).send();
        }
        started = null;
        serviceState = 1;
        (new Message(Message.SYSTEM, getPrimaryName(), 101)).send();

        // Signal we are stopped
        status.stopped();
    }

    public void suspendService() {
        if (serviceState != 2) {
            return;
        }

        try {
            IUserManager um = getExternalUserManager();
            um.suspend();
            User.clearInternalUserList();
            Group.clearInternalGroupList();
        } catch (Exception ex) {
            (new Message(Message.WARNING, getPrimaryName(), ex)).send();
        }
        // The state changes to suspended even if the external suspend failed.
        serviceState = 3;
        (new Message(Message.SYSTEM, getPrimaryName(), 102)).send();

        // Signal we suspended
        status.suspended();
    }

    public void resumeService() {
        if (serviceState != 3) {
            return;
        }

        // The state is set before resuming the engine, and failures from the resume are ignored.
        serviceState = 2;
        try {
            IUserManager um = getExternalUserManager();
            um.resume();
        } catch (Exception ex) {
        }

        (new Message(Message.SYSTEM, getPrimaryName(), 103)).send();

        // Signal we resumed
        status.resumed();
    }

    public void validateService() {
        // A keep setting of -1 or lower turns unloading off, so users stay in memory.
        if (Server.getServer().getKeepUserObjects() <= -1) {
            return;
        }

        try {
            User u[] = User.getRunningUsers();
            for (int i = 0; i < u.length; i++) {
                User theUser = u[i];
                if (theUser.canUserBeUnloaded()) {
                    (new Message(Message.INFO, getPrimaryName(), 132, new Object[]{theUser.getFullName()})).send();
                    theUser.discard(true);
                }
            }
        } catch (RepositoryException rExe) {
            (new Message(Message.WARNING, getPrimaryName(), rExe)).send();
        }
    }

    public String getTopicName() {
        return "Service";
    }

    public String getFullName() {
        return new StringBuffer().append(getTopicName()).append(" ").append(getPrimaryName()).toString();
    }

    public Statistics getStatistics() {
        Statistics statistics = new Statistics();

        statistics.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME", new Object[]{new Integer(serviceState)}));
        if (started != null) {
            statistics.put("STATRUNNINGSINCE", started);
        }

        statistics.put("STATVERSION", serverVersion.toString());
        com.zalnenex.server.user.User[] u = com.zalnenex.server.user.User.getRunningUsers();
        int activeUsers = 0;
        for (int i = 0; i < u.length; i++) {
            if (u[i].hasSessions()) {
                activeUsers++;
            }
        }
        statistics.put("STATUM_LOADEDUSERS", u.length);
        statistics.put("STATUM_ACTIVEUSERS", activeUsers);

        return statistics;
    }

    public int getStatActiveUsers() {
        com.zalnenex.server.user.User[] u = com.zalnenex.server.user.User.getRunningUsers();
        int activeUsers = 0;
        for (int i = 0; i < u.length; i++) {
            if (u[i].hasSessions()) {
                activeUsers++;
            }
        }
        return activeUsers;
    }

    private static String[] userMgrTopics = new String[] {"User", "Group", "Role"};

    public String[] getTopics() {
        return userMgrTopics;

    }

    public Object[] getTopicElements(String topic) throws NotFoundException {
        if (topic.equalsIgnoreCase("User")) {
            return com.zalnenex.server.user.User.getRunningUsers();
        }
        if (topic.equalsIgnoreCase("Group")) {
            return com.zalnenex.server.user.Group.getRunningGroups();
        }
        if (topic.equalsIgnoreCase("Role")) {
            return com.zalnenex.server.user.ACL.getRunningACLs();
        }
        throw new NotFoundException(-114);
    }

    public String topicToString(String topic, Object element) throws NotFoundException {
        if (topic.equalsIgnoreCase("User") || topic.equalsIgnoreCase("Group") || topic.equalsIgnoreCase("Role")) {
            return element.toString();
        }
        throw new NotFoundException(-114);
    }

    public Object commandVerb(int verb, Object[] positionalArgs, CommandTokenizer flags) throws Exception {
        // The last positional argument chooses the target: a User, Group or Role object type. Any
        // other value falls through to commands for the service itself. An empty argument array
        // throws ArrayIndexOutOfBoundsException.
        Object typeObj = positionalArgs[ positionalArgs.length - 1 ];
        if( typeObj instanceof String ) {
            if( "User".equalsIgnoreCase( (String) typeObj ) ) {
                return userCommandVerb(verb, flags);
            }
            else if( "Group".equalsIgnoreCase( (String) typeObj ) ) {
                return groupCommandVerb(verb, flags);
            }
            else if( "Role".equalsIgnoreCase( (String) typeObj ) ) {
                return aclCommandVerb(verb, flags);
            }
        }
        //If the Service is that which is being controlled
        if(verb == 1){
            if(flags.hasMoreTokens()){
                throw new InvalidCommandArgumentException(-137);
            }
            try{
                ServiceManager.getServiceManager().stopService(this);
                return null;
            }catch(Exception e){
                (new Message(Message.INTERNAL, getFullName(), e)).send();
            }
        }
        throw new NotSupportedException();
    }

    private Object userCommandVerb(int verb, CommandTokenizer flags) throws Exception {
        switch (verb) {
            // Verb 2 creates a user and needs exactly an id and a password. Too few or too many
            // tokens give CommandException -160.
            case 2 :
                try {
                    String id = flags.nextToken();
                    String password = flags.nextToken();
                    if (flags.hasMoreElements()) {
                        throw new CommandException(-160);
                    }
                    createUser(id, password);
                } catch (NoSuchElementException nsee) {
                    throw new CommandException(-160);
                }
                break;
            // Verb 3 with no id falls through to default and throws NotSupportedException.
            case 3 :
                if (flags.hasMoreTokens()) {
                    String id = flags.remainder();
                    com.zalnenex.server.user.User user = com.zalnenex.server.user.User.findUser(id);
                    if (user != null)
                        return Messages.getDefaultMessage(129);
                    else
                        throw new NotFoundException(-10229, new Object[] {id});
                }
            default :
                throw new NotSupportedException();
        }
        return null;
    }

    private Object groupCommandVerb(int verb, CommandTokenizer flags) throws Exception {
        switch (verb) {
            case 2 :
                try {
                    String id = flags.nextToken();
                    if (flags.hasMoreElements()) {
                        throw new CommandException(-179);
                    }
                    createGroup(id);
                } catch (NoSuchElementException nsee) {
                    throw new CommandException(-179);
                }
                break;
            case 3 :
                if (flags.hasMoreTokens()) {
                    String id = flags.remainder();
                    com.zalnenex.server.user.Group group = com.zalnenex.server.user.Group.findGroup(id);
                    if (group != null)
                        return Messages.getDefaultMessage(130);
                    else
                        throw new NotFoundException(-10230, new Object[] {id});
                }
            default :
                throw new NotSupportedException();
        }
        return null;
    }

    private Object aclCommandVerb(int verb, CommandTokenizer flags) throws Exception {
        switch (verb) {
            case 2 :
                try {
                    String id = flags.nextToken();
                    if (flags.hasMoreElements()) {
                        throw new CommandException(-180);
                    }
                    createACL(id);
                } catch (NoSuchElementException nsee) {
                    throw new CommandException(-180);
                }
                break;
            case 3 :
                if (flags.hasMoreTokens()) {
                    String id = flags.remainder();
                    ACL.findACL(id);
                }
                else {
                    // Loading is done only once. ACLs already loaded are not read again.
                    ACL.loadAll(); // attempt to load them all, it both servers to print out a message to the console AND to load the list in memory.  The ACL won't be loaded a second time.
                }
                return Messages.getDefaultMessage(131);
            default :
                throw new NotSupportedException();
        }
        return null;
    }

    public PropertyDescriptor[] getPropertyDescriptors() {
        return null;
    }

    public String getObjectProperty(String propId) {
        return null;
    }

    public void setObjectProperty(String propId, String val) {
    }

    public PropertyMap getObjectProperties() {
        return null;
    }

    /**
     * the properties for repository objects associated with the context are returned
     * @param context - context information relevant to the type
     * @return a list of {@link PropertyMap}
     */
    public PropertyMap getObjectProperties(String context) {
        return null;
    }

    //--------------- property methods ------------------------
    private void saveCustomProperties(boolean globalUpdate) throws RepositoryException{
        String propDescBinding = getCustomPropertyBinding();
        PropertyMap propMap = CustomPropertyDescriptor.convertArrayToMap(customProps);
        RepositoryManager.getRepositoryManager().getWriteJNDIRequest(propDescBinding,propMap).dispatchRequest();
        if (globalUpdate) {
            //Next we create our Cluster message
            UserMgrMessage message = new UserMgrMessage(PROPDESC_FILENAME);
            //Last we broadcast this message
            ClusterManager.getManager().broadcastMessage(message);
        }
    }

    public void save() throws RepositoryException {
        // In a cluster, the repository is written only if the cluster is configured to save on
        // shutdown.
        if(ClusterManager.getManager() != null && ClusterManager.saveOnShutdown()==false) {
            return;
        }

        saveCustomProperties(false);
        User[] u = User.getRunningUsers();
        for (int i = 0; i < u.length; i++) {
            u[i].save();
        }
        Group[] g = Group.getRunningGroups();
        for (int i = 0; i < g.length; i++) {
            g[i].save();
        }
        ACL acl[] = ACL.getRunningACLs();
        for (int i = 0; i < acl.length; i++) {
            acl[i].save();
        }
    }


    private void loadUserPropertyDescriptions() {
        try {
            String propDescBinding = getCustomPropertyBinding();
            ReadPropertyMapJNDIRequest request = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(propDescBinding);

            customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName(),(PropertyMap)request.dispatchRequest(),getClass());

        }
        catch(RepositoryException e) {
            customProps = new CustomPropertyDescriptor[0];
        }
        defaultMap = null;
    }

    /** Load users and groups (if configured) and all ACLs from the repository. */
    private void load() {
        try {
            if (Server.getServer().getLoadUserObjects()) {
                (new Message(Message.VERBOSE, getPrimaryName(), 600)).send();
                com.zalnenex.server.user.User.getListOfAllUsers(true);
                (new Message(Message.VERBOSE, getPrimaryName(), 601)).send();
                com.zalnenex.server.user.Group.getListOfAllGroups(true);
            }
            com.zalnenex.server.user.ACL.loadAll();
        } catch (RepositoryException rExe) {
        }
     }


     //---------------------  rename methods ------------------------------------

     /** Is a rename allowed given the defined user manager?
      *
      * @return <code>true</code> if rename is allowed, False if it isn't. If rename is not allowed,
      * a RepositoryException is thrown.
      *
      * @throws RepositoryException if rename is not allowed
      */
     public static boolean checkRenameAllowed() throws RepositoryException{
         // If the external manager cannot be reached, editorAvailable stays true, which makes
         // rename refused. The method either returns true or throws, so it never returns false.
         boolean editorAvailable = true;
         try{
             editorAvailable = getExternalUserManager().hasExternalEditor();
         }
         catch(Exception e){
             //let's just say it doesn't...
         }
         if(editorAvailable ==false){
             return true;
         }
         else{
             throw new RepositoryException(-14807);
         }
     }

     /** Rename a User.
      * This method will throw a <code>RepositoryException</code> if rename is not allowed i.e. when a third
      * party user manager is used.
      *
      * @parm user the user to rename
      * @parm newName the new name
      * @throws RepositoryException if an error was encountered renaming the user. If rename is not allowed,
      * a RepositoryException is thrown.
      */
     public void renameUser(User user, String newName) throws RepositoryException{
         checkRenameAllowed();
         String oldName = user.getPrimaryName();
         // A name that differs only in case is treated as unchanged, so no rename is made.
         if(!oldName.equalsIgnoreCase(newName)) {
             String oldPath = getContainer(oldName);
             String targetPath = getContainer(newName);
             // The user is saved before the folder is moved, so pending changes move with it.
             user.save();
             RenameJNDIRequest request = new RenameJNDIRequest(oldPath, targetPath, 2);
             request.dispatchRequest();
             ClusterManager.getManager().broadcastMessage(new UserMessage(oldName,newName));
         }
     }

     /** Rename a Group.
      * This method will throw a <code>RepositoryException</code> if rename is not allowed i.e. when a third
      * party user manager is used.
      *
      * @parm user the group to rename
      * @parm newName the new name
      * @throws RepositoryException if an error was encountered renaming the group. If rename is not allowed,
      * a RepositoryException is thrown.
      * @throws LocalizedException if the group is the administrator or the Public group, which keep their names.
      */
     public void renameGroup(Group group, String newName) throws RepositoryException, LocalizedException{
         checkRenameAllowed();
         String oldName = group.getPrimaryName();
         if(!oldName.equalsIgnoreCase(newName)) {
             group.checkGroupDeletionAllowed("rename");
             group.save();
             String oldPath = "groups/" + oldName;
             String targetPath = "groups/" + newName;
             RenameJNDIRequest request = new RenameJNDIRequest(oldPath, targetPath, 2);
             request.dispatchRequest();
             ClusterManager.getManager().broadcastMessage(new GroupMessage(oldName,newName));
         }
     }

     //----------------- IClusterMessageListener implementation ---------------------
     //
     public void clusterMessageReceived(AbstractClusterMessage message,boolean  isLocal) {
         // Messages this node sent itself are skipped, because the local state already has the
         // change.
         if (isLocal)
            return;
         try {
            if(message instanceof UserMessage) {
                 UserMessage msg = (UserMessage) message;
                 try {
                     switch(msg.mRequestType){
                        // Request types as handled here: 1 delete, 2 and 4 re-read, 3 rename (drop
                        // the old key, read the new one).
                        case AbstractClusterMessage.DELETE_REQUEST: {
                            User externalUser = User.findUser(msg.mOriginalKey);
                            if(externalUser != null) {
                                externalUser.delete("inmemory");
                            }
                            break;
                        }
                        case AbstractClusterMessage.ADD_REQUEST:
                            User.reReadUser(msg.mOriginalKey);
                            break;
                        case AbstractClusterMessage.RENAME_REQUEST: {
                            User externalUser = User.findUser(msg.mOriginalKey);
                            if(externalUser != null) {
                                externalUser.delete("inmemory");
                                User.reReadUser(msg.mNewKey);
                            }
                            break;
                        }
                        case AbstractClusterMessage.CHANGE_REQUEST:
                            User.reReadUser(msg.mOriginalKey);
                            break;
                     }
                 } finally {
                     // The user list is rebuilt even if handling the message throws.
                     User.populateUserList(true);
                 }
            }
            else if(message instanceof GroupMessage) {
                 GroupMessage msg = (GroupMessage) message;
                 try {
                     // Users are told about the group change before the group itself is updated.
                     User.notifyUsersOfGroupChange();
                     switch(msg.mRequestType){
                         case AbstractClusterMessage.DELETE_REQUEST: {
                            Group externalGroup = Group.findGroup(msg.mOriginalKey);
                            if(externalGroup != null) {
                                externalGroup.delete("inmemory");
                            }
                            break;
                         }
                         case AbstractClusterMessage.ADD_REQUEST:
                         case AbstractClusterMessage.CHANGE_REQUEST:
                            Group.reReadGroup(msg.mOriginalKey);
                            break;
                         case AbstractClusterMessage.RENAME_REQUEST: {
                            Group externalGroup = Group.findGroup(msg.mOriginalKey);
                            if(externalGroup != null) {
                                externalGroup.delete("inmemory");
                                Group.readGroup(msg.mNewKey);
                            }
                            break;
                         }
                     }
                 } finally {
                     Group.populateGroupList(true);
                 }
             }
            else if (message instanceof UserMgrMessage) { //custom user property descriptors changed
                // The only descriptor message expected is a type 4 reload of the descriptor file.
                Message.assertTrue(((UserMgrMessage)message).mRequestType == AbstractClusterMessage.CHANGE_REQUEST);
                Message.assertTrue(((UserMgrMessage)message).mOriginalKey.equals(PROPDESC_FILENAME));
                loadUserPropertyDescriptions();
        }
            else if(message instanceof ACLMessage) {
                 ACLMessage msg = (ACLMessage) message;
                 switch(msg.mRequestType){
                 case AbstractClusterMessage.DELETE_REQUEST:
                     try{
                        ACL acl = ACL.findACL(msg.mOriginalKey);
                        acl.discard(false);
                     }
                     catch(NotFoundException e){
                        // do nothing so sending does not have to be synchronized
                        // and wait for an ack before continuing
                     }
                     break;
                 // Type 4 drops the cached ACL and then reads it again. A failure of that reload
                 // is logged under the Cluster Manager name.
                 case AbstractClusterMessage.CHANGE_REQUEST:
                     try{
                         ACL acl = ACL.findACL(msg.mOriginalKey);
                        acl.discard(false);
                     }
                     catch(NotFoundException e){
                         // do nothing so sending does not have to be synchronized
                         // and wait for an ack before continuing
                     }
                     try{
                        ACL.findACL(msg.mOriginalKey);
                     }
                     catch(NotFoundException e) {
                         (new Message(Message.ERROR, "Cluster Manager", e)).send();
                     }
                     break;
                  default:
                     Message.assertTrue(false);
                     break;
                 }
             }
             else {
                 Message.assertTrue(false);
             }
        }
        catch(LocalizedException ex) {
        }
    }


    //---------------------- StatusListener Management --------------
    /**
     * register a listener for the status event, this will add a listener for all the status
     * event fired by this control class
     *
     * @param listener the status listener
     */
    public void addStatusListener(StatusListener listener) {
        status.addStatusListener(listener);
    }

    /**
     * returns the status listeners
     * @return the list of status listeners
     */
    public StatusListener[] getStatusListeners() {
        return status.getStatusListeners();
    }

    /**
     * unregister the status listener, this will remove the listener for all the status
     * event fired by this control class
     *
     * @param listener the status listener
     */
    public void removeStatusListener(StatusListener listener) {
        status.removeStatusListener(listener);
    }

    //-------------------------------- Inner Classes ---------------------------
    public class ACLPermission {
        private Permission permission;
        private ACL acl;

        public ACL getACL() { return this.acl; }
        public Permission getPermisssion() { return this.permission; }
        public void setACL(ACL v) {acl = v; }
        /**
         * A null permission is stored as Permission(0), so getPermisssion never returns null after
         * a set.
         */
        public void setPermission(Permission v) { if (v==null) permission = new Permission(0); else permission = v; }
    }

}
