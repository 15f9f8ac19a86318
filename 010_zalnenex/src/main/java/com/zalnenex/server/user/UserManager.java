package com.zalnenex.server.user;

import com.zalnenex.personalization.AbstractPEngine;
import com.zalnenex.personalization.IUserManager;
import com.zalnenex.personalization.PEngineException;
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
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.VersionInfo;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

/**
 * This is the User Manager Service.
 * 
 * @see IUserManager
 */

public class UserManager implements IService, IControl, IPersistentServerObject, ICPDPublisher,
		IClusterMessageListener, IRepositoryObject {
	/** Zalnenex version **/
	private static VersionInfo vi = ZalneNexVersion.getServerVersion();

	public static final String PROPDESC_FILENAME = "UserPropDesc";

	private static final String USER_ROOT = "users";

	static IUserManager externalManager = null;

	private int serviceState = 0;

	private Date started;

	private CustomPropertyDescriptor customProps[] = new CustomPropertyDescriptor[0];

	private PropertyMap defaultMap = null;

	private static String[] userMgrTopics = { "User", "Group", "Role" };

	/**
	 * Gets UserManager from services list
	 **/

	public static UserManager getUserManager() {
		// Returns null when the service is not registered or the lookup fails.
		UserManager mgr = null;
		try {
			mgr = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
		} catch (Exception e) {
		}
		return mgr;
	}

	/**
	 * Basic constructor of the ``UserManager'' class.
	 */
	public UserManager() {
		super();
		serviceState = 1;
	}

	/**
	 * Returns the repository binding of the given user's properties.
	 * 
	 * @param user
	 *            PrimaryName of the user
	 */

	public String getBinding(String user) {

		StringBuffer buf = new StringBuffer();
		buf.append(USER_ROOT).append("/");
		// The user name is escaped so that it forms a single path segment; getContainer uses the
		// same escaping, and the two must stay in step.
		buf.append(PropertyMap.escape(user, new StringBuffer(), true));
		buf.append("/properties");
		return buf.toString();
	}

	public String getContainer(String user) {
		StringBuffer buf = new StringBuffer();
		buf.append(USER_ROOT).append("/");
		buf.append(PropertyMap.escape(user, new StringBuffer(), true));
		return buf.toString();
	}

	private String getCustomPropertyBinding() {
		StringBuffer buf = new StringBuffer();
		// No "/" goes between the root and the file name, so the binding is
		// "usersUserPropDesc/properties", a sibling of the users container rather than an entry
		// inside it.
		buf.append(USER_ROOT).append(PROPDESC_FILENAME).append("/properties");
		return buf.toString();
	}

	public String getList() {
		return USER_ROOT;
	}

	/**
	 * Built lazily and cached. Once built it is returned as is until stopService clears it, so a
	 * failed start is retried on the next call. If creation fails, the error is logged and
	 * rethrown, and externalManager stays null.
	 */
	public static IUserManager getExternalUserManager() throws PEngineException {
		if (externalManager != null)
			return externalManager;

		Properties props = new Properties();

		PropertyMap extProps = Server.getServer().getExternalUserManagerProperties();
		if (extProps != null) {
			// Copies the server's external user manager settings into a java.util.Properties so
			// they can be passed to the personalization engine. When no settings exist, the engine
			// gets an empty Properties.
			Iterator it = ((Set) extProps.keys()).iterator();
			String key;

			while (it.hasNext()) {
				key = (String) it.next();
				props.put(key, extProps.get(key));
			}
		}

		try {
			externalManager = AbstractPEngine.getPEEngine(props).getUserManager();
		} catch (PEngineException e1) {
			// Logs through getUserManager(); if the service lookup returned null this line itself
			// throws NullPointerException instead of rethrowing e1.
			new Message(6, UserManager.getUserManager().getFullName(),
					"Failed to Start External User Manager").send();
			new Message(6, UserManager.getUserManager().getFullName(), e1).send();
			throw e1;
		}

		return externalManager;
	}

	public PropertyDescriptor[] getUserPropertyDescriptors() {
		return getUserPropertyDescriptors(0);
	}

	/**
	 * Returns an array with fixedCount leading slots left null for the caller to fill, followed by
	 * the custom descriptors. For example, fixedCount 3 with 2 custom props gives length 5, with
	 * indexes 3 and 4 set.
	 */
	protected PropertyDescriptor[] getUserPropertyDescriptors(int fixedCount) {
		PropertyDescriptor[] tmp = new PropertyDescriptor[fixedCount + customProps.length];
		int i = fixedCount;
		for (int j = 0; j < customProps.length; j++) {
			tmp[i++] = customProps[j];
		}
		return tmp;
	}

	/**
	 * Default values are cached. setCustomPropertyDescriptors and loadUserPropertyDescriptions set the
	 * map back to null so it is rebuilt; descriptors with a null default are left out.
	 */
	public PropertyMap getCustomPropertyDefaultMap() {
		if (defaultMap == null) {
			defaultMap = new PropertyMap();
			if (customProps != null) {
				int count = customProps.length;
				String value;
				for (int i = 0; i < count; i++) {
					value = customProps[i].getDefaultValue();
					if (value != null) {
						defaultMap.put(customProps[i].getName(), value);
					}
				}
			}
		}
		return defaultMap;
	}

	public CustomPropertyDescriptor[] getCustomPropertyDescriptors() {
		return customProps;
	}

	/**
	 * Returns null when the external manager has no external editor or no descriptor is marked
	 * external. If the external manager cannot be reached, the editor check is skipped and the
	 * external names are still collected.
	 */
	public String[] getExternalCustomPropertyNames() {
		try {
			if (!getExternalUserManager().hasExternalEditor())
				return null;
		} catch (Exception e1) {
		}

		Vector tempVector = null;
		tempVector = new Vector();

		int size = customProps.length;
		for (int i = 0; i < size; i++) {
			if (customProps[i].getIsExternal()) {
				tempVector.add(customProps[i].getName());
			}
		}

		if (tempVector.size() == 0)
			return null;

		String[] array = new String[tempVector.size()];
		size = tempVector.size();
		for (int i = 0; i < size; i++) {
			array[i] = (String) tempVector.elementAt(i);
		}

		return array;
	}

	/**
	 * Replaces the descriptors, drops the cached default map, persists them and tells other nodes.
	 * A repository failure is only logged, so the in-memory change stays even if it was not saved.
	 */
	public void setCustomPropertyDescriptors(CustomPropertyDescriptor[] propArray) {
		customProps = propArray;
		defaultMap = null;
		try {
			// Save cpd array and notify on other nodes
			saveCustomProperties(true);
		} catch (RepositoryException e) {
			new Message(6, getPrimaryName(), e).send();
		}
	}

	/**
	 * This function gets called if someone tries to print a User Manager
	 * object. It will return a text description of the object and its state.
	 * 
	 * This string has no particular syntax.
	 */

	public String toString() {
		return new StringBuffer().append(getPrimaryName()).append(": ").append(getDescription()).toString();
	}

	public User findUser(String name) throws NotFoundException {
		User u = null;
		try {
			u = User.findUser(name);
			if (u == null)
				throw new NotFoundException(-10229, new String[] { name });

			return u;
		} catch (RepositoryException e) {
			throw new NotFoundException(-10233, new String[] { name }, e);
		}

	}

	public void activateUser(User user, Session session) {
		user.addSession(session);
		new Message(3, getPrimaryName(), 117, new Object[] {
				user.getPrimaryName(), session.getPrimaryName() }).send();
	}

	public void deactivateUser(User user, Session session) {
		user.removeSession(session);
	}

	// Private createUser method params: new username and new password
	private User importUser(String username, String password) throws AlreadyExistsException, CouldNotCreateException,
			Exception {

		/* See if the new user is in external userstore */
		try {
			String key = PropertyMap.escape(username, new StringBuffer(), true);
			if (getExternalUserManager().findUser(key, false) == null) {
				throw new CouldNotCreateException(607, new String[] { username });
			}
		} catch (Exception e) {
			throw e;
		}

		User user = null;
		try {
			user = User.findUser(username);
		} catch (RepositoryException e) {
			throw new CouldNotCreateException(-10233,
					new String[] { username }, e);
		}

		if (user != null) {
			throw new AlreadyExistsException(-158, new Object[] { username });
		}

		user = User.createUser(username);

		// If you create a user with password
		user.beginBatchUpdate();
		user.setPassword(password);
		user.save();
		user.endBatchUpdate();

		new Message(3, getPrimaryName(), 118, new Object[] { username }).send();
		return user;
	}

	public User createUser(String username, String password) throws AlreadyExistsException, CouldNotCreateException,
			Exception {

		User user = null;

		// getExternalUserManager throws when the engine cannot start, so in that case users cannot
		// be created at all.
		if ((getExternalUserManager()).hasExternalEditor()) {
			return importUser(username, password);
		}

		try {
			user = User.findUser(username);
		} catch (RepositoryException e) {
			throw new CouldNotCreateException(-10233,
					new String[] { username }, e);
		}

		if (user != null) {
			throw new AlreadyExistsException(-158, new Object[] { username });
		}

		user = User.createUser(username);

		// If you create a user with password
		user.setPassword(password);
		user.save();

		new Message(3, getPrimaryName(), 118, new Object[] { username }).send();
		return user;
	}

	/**
	 * Delete a User from the system. This will delete the object from the
	 * in-memory cache and, if there are no active instances of it, will delete
	 * the user object from the system repository.
	 * 
	 * @param user
	 *            User object to be removed
	 * 
	 * @exception LocalizedException
	 *                Thrown if there was an error removing the user from either
	 *                the cache or repository
	 */
	public void deleteUser(User user) throws LocalizedException {
		try {
			user.delete(null);
		} catch (LocalizedException e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		}
	}

	/**
	 * This method exactly the same as deleteUser(User user) except for taking
	 * in an additional reason parameter. This method is used exclusively when
	 * deleting a user within the Admin pages entity wizard.
	 * 
	 * Delete a User from the system. This will delete the object from the
	 * in-memory cache and, if there are no active instances of it, will delete
	 * the user object from the system repository.
	 * 
	 * @param user
	 *            User object to be removed
	 * 
	 * @param reason
	 *            Indicates the reason for the delete. Can be null.
	 * @exception Exception
	 *                Thrown if there was an error removing the user from either
	 *                the cache or repository
	 */
	public void deleteUserFromAdminPages(User user, String reason) throws Exception {
		try {
			user.delete(reason);
		} catch (Exception e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		}
	}

	public String[] getListOfAllUsers(boolean doLoad) {
		try {
			return User.getListOfAllUsers(doLoad);
		} catch (RepositoryException e) {
			// This Message is built but never sent, so repository errors while listing are silent
			// and an empty array is returned.
			new Message(6, getFullName(), e);
			return new String[0];
		}
	}

	/**
	 * Server utility method for cleaning the repositories of users and groups
	 * who no longer exist in the external user manager.
	 * 
	 * @throws Exception
	 *             Any exception thrown during this method gets charged back to
	 *             the caller.
	 */
	public void cleanRepositoryFromUsersAndGroupsNotInTheExtensibleUserManager() throws Exception {
		// retrieve the list of users from the repository
		ListJNDIRequest ljr = new ListJNDIRequest(getList());
		String[] userNames = (String[]) ljr.dispatchRequest();
		for (int i = 0; i < userNames.length; i++) {
			String user = userNames[i];
			// if the user does not exist in the extensible user manager, blow
			// it out of the repository
			if (getExternalUserManager().findUser(user, true) == null) {
				String repositoryEntityPath = getContainer(user);
				DeleteJNDIRequest djr = new DeleteJNDIRequest(repositoryEntityPath, 2);
				djr.dispatchRequest();
			}

		}
		// retrieve the list of groups from the repository
		ListJNDIRequest ljr2 = new ListJNDIRequest("groups");
		String[] groupNames = (String[]) ljr2.dispatchRequest();
		for (int i = 0; i < groupNames.length; i++) {
			String group = groupNames[i];
			// if the group does not exist in the extensible user manager, blow
			// it out of the repository
			if (getExternalUserManager().findGroup(group, true) == null) {
				String repositoryEntityPath = "groups" + "/" + group;
				DeleteJNDIRequest djr2 = new DeleteJNDIRequest(repositoryEntityPath, 2);
				djr2.dispatchRequest();
			}
		}
	}

	/**
	 * Retrieve a admin group by the group's primary name. If the group is not
	 * resident in the group cache but does exist in the repository, the group
	 * will be loaded into the group cache. If the group cannot be found in the
	 * group cache or the repository, a <code>NotFoundException</code> will be
	 * thrown.
	 * 
	 * @param name
	 *            The group's primary name
	 * @return An ZalneNex group
	 * @exception NotFoundException
	 *                Thrown if the group cannot be found
	 * @see com.zalnenex.server.user.Group
	 */
	public Group findGroup(String name) throws NotFoundException {
		Group g = null;

		try {
			g = Group.findGroup(name);
			if (g == null)
				throw new NotFoundException(-10230, new String[] { name });
		} catch (RepositoryException e) {
			throw new NotFoundException(-10234, new String[] { name }, e);
		}

		return g;
	}

	public Group createGroup(String name) throws AlreadyExistsException, CouldNotCreateException, Exception {

		Group g = null;
		try {
			g = Group.findGroup(name);
		} catch (RepositoryException e) {
			throw new CouldNotCreateException(-10234,
					new String[] { name }, e);
		}

		if (g != null) {
			throw new AlreadyExistsException(-189, new Object[] { name });
		}

		g = Group.createGroup(name);
		g.save();
		new Message(3, getPrimaryName(), 125, new Object[] { name }).send();
		return g;
	}

	/**
	 * Delete a Group from the system. This will delete the object from the
	 * in-memory cache and, if there are no active instances of it, will delete
	 * the group object from the system repository.
	 * 
	 * @param group
	 *            the Group object to be removed
	 * 
	 * @exception LocalizedException
	 *                Thrown if there was an error removing the group from either
	 *                the cache or repository
	 */
	public void deleteGroup(Group group) throws LocalizedException {

		try {
			group.delete(null);
		} catch (LocalizedException e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		}
	}

	/**
	 * This method exactly the same as deleteGroup(Group group) except for
	 * taking in an additional reason parameter. This method is used exclusively
	 * when deleting a group within the Admin pages entity wizard.
	 * 
	 * Delete a Group from the system. This will delete the object from the
	 * in-memory cache and, if there are no active instances of it, will delete
	 * the group object from the system repository.
	 * 
	 * @param group
	 *            the Group object to be removed
	 * 
	 * @param reason
	 *            Indicates the reason for the delete. Can be null.
	 * @exception Exception
	 *                Thrown if there was an error removing the group from either
	 *                the cache or repository
	 */
	public void deleteGroupFromAdminPages(Group group, String reason) throws Exception {

		try {
			group.delete(reason);
		} catch (Exception e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		}
	}

	public String[] getListOfAllGroups(boolean doLoad) {
		try {
			return Group.getListOfAllGroups(doLoad);
		} catch (RepositoryException e) {
			new Message(6, getFullName(), e);
			return new String[0];
		}

	}

	/**
	 * Retrieve an admin ACL by the ACL's primary name. If the ACL is not
	 * resident in the in-memory ACL cache but does exist in the repository, the
	 * ACL will be loaded into the cache. If the ACL cannot be found in the in-
	 * memory cache or the repository, a <code>NotFoundException</code> will be
	 * thrown.
	 * 
	 * @param name
	 *            The ACL's primary name
	 * @return An ZalneNex ACL
	 * @exception NotFoundException
	 *                Thrown if the ACL cannot be found
	 * @see com.zalnenex.server.user.ACL
	 */
	public ACL findACL(String name) throws NotFoundException {
		return ACL.findACL(name);
	}

	public ACL createACL(String name) throws AlreadyExistsException, CouldNotCreateException, Exception {
		// findACL throws NotFoundException when the ACL is absent. That case is the only way past
		// this block; if the ACL is found, the AlreadyExistsException is thrown from inside the
		// try and is not caught here.
		try {
			ACL.findACL(name);
			throw new AlreadyExistsException(-191, new Object[] { name });
		} catch (NotFoundException e) {

		}

		ACL acl = ACL.createACL(name);
		acl.save();
		new Message(3, getPrimaryName(), 126, new Object[] { name }).send();
		return acl;
	}

	/**
	 * Clear the named ACL from the in-memory cache and, if there are no
	 * active instances of it, will delete the ACL object from the system
	 * repository.
	 * 
	 * @param name
	 *            name of an ACL to delete
	 * @exception NotFoundException
	 *                Thrown if the ACL cannot be found
	 * @exception LocalizedException
	 *                Thrown if there was an error removing the ACL from either
	 *                the cache or repository
	 */

	public void deleteACL(String name) throws NotFoundException, LocalizedException {
		try {
			deleteACL(ACL.findACL(name));
		} catch (NotFoundException nfe) {
			throw new NotFoundException(-121, new Object[] { name });
		} catch (LocalizedException e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		} catch (Exception e) {
			new Message(6, getPrimaryName(), e).send();
		}

	}

	public void deleteACL(ACL acl) throws Exception {
		try {
			acl.delete(null);
		} catch (Exception e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		}

	}

	/**
	 * This method exactly the same as deleteACL(ACL acl) except for taking
	 * in an additional reason parameter. This method is used exclusively when
	 * deleting an ACL within the Admin pages entity wizard.
	 * 
	 * @param acl
	 *            the ACL to delete
	 * @param reason
	 *            Indicates the reason for the delete. Can be null.
	 * @exception LocalizedException
	 *                Thrown if there was an error removing the ACL from either
	 *                the cache or repository
	 */
	public void deleteACLFromAdminPages(ACL acl, String reason) throws LocalizedException {
		try {
			acl.delete(reason);
		} catch (LocalizedException e) {
			new Message(6, getPrimaryName(), e).send();
			throw e;
		} catch (Exception e) {
			new Message(6, getPrimaryName(), e).send();
		}
	}

	public String[] getListOfAllACLs(boolean doLoad) {
		try {
			return ACL.getListOfAllACLs(doLoad);
		} catch (RepositoryException e) {
			new Message(6, getFullName(), e);
			return new String[0];
		}

	}

	public ACLPermission[] getListOfAssociatedACLPermissions(User u) {

		return getListOfAssociatedACLPermissions((Object) u);
	}

	public ACLPermission[] getListOfAssociatedACLPermissions(Group g) {

		return getListOfAssociatedACLPermissions((Object) g);
	}

	/**
	 * Two passes over the running ACLs: the first counts memberships so the result array is sized
	 * exactly, the second fills it. Returns null, not an empty array, when there are no ACLs or no
	 * memberships. The ACL list is read once, so both passes see the same array.
	 */
	private ACLPermission[] getListOfAssociatedACLPermissions(Object o) {

		ACL[] aclList = ACL.getRunningACLs();
		if (aclList == null)
			return null;
		int cnt = 0;
		for (int i = 0; i < aclList.length; i++) {
			if (aclList[i].isMember(o))
				cnt++;
		}

		if (cnt == 0)
			return null;

		ACLPermission[] pList = new ACLPermission[cnt];

		int ii = 0;
		for (int i = 0; i < aclList.length; i++) {
			if (aclList[i].isMember(o)) {
				pList[ii] = new ACLPermission();
				pList[ii].setACL(aclList[i]);
				pList[ii].setPermission(aclList[i].getMemberPermission(o));
				ii++;
			}
		}

		return pList;

	}

	/**
	 * um is not used. A null list is a no-op; each entry adds the group to its ACL, and nothing is
	 * saved here.
	 */
	public void setListOfAssociatedACLPermissions(ACLPermission[] acllist, // This
																			// list
																			// of
																			// ACL(s)
																			// to
																			// associate
																			// the
																			// GROUP
																			// with
			UserManager um, // UserManager Instance
			Group grp) {
		if (acllist == null)
			return;

		for (int i = 0; i < acllist.length; i++) {
			acllist[i].getACL().addGroup(grp, acllist[i].getPermisssion());
		}

	}

	public void setListOfAssociatedACLPermissions(ACLPermission[] acllist, UserManager um, User usr) {

		if (acllist == null)
			return;

		for (int i = 0; i < acllist.length; i++) {
			acllist[i].getACL().addUser(usr, acllist[i].getPermisssion());
		}

	}

	/**
	 * Makes sure the built-in principals exist. Under the ZalneNex security model an admin ACL
	 * gets an Admin user; on WebSphere Portal an admin group holds Admin. In every case a Public
	 * group is created holding Guest and, if present, Admin. The first failure is logged and stops
	 * the remaining steps.
	 */
	private void loadDefaultObjects() {
		try {
			Server svr = Server.getServer();
			ACL adminACL;
			User adminU;
			Group adminG;

			if (svr.isZalneNexSecurityModelEnabled()) {
				try {
					adminACL = ACL.findACL(svr.getAdminSecurityRole());
				} catch (NotFoundException nfe) {
					adminACL = createACL(svr.getAdminSecurityRole());
					adminACL.setDescription(ZalneNex.getDefaultString("ADMINGROUP_DESC"));
					adminACL.save();
				}

				adminU = null;
				try {
					adminU = User.findUser("Admin");
				} catch (RepositoryException e) {
				}
				if (adminU == null) {
					adminU = createUser("Admin", "Password");
					adminU.setDescription(ZalneNex.getDefaultString("ADMINUSER_DESC"));
					adminU.save();
				}

				if (!adminACL.isMember(adminU)) {
					adminACL.addUser(adminU, new Permission(2));
					adminACL.save();
				}

			} else if (svr.isIBMWebSpherePortal()) {
				adminG = null;
				try {
					adminG = Group.findGroup(svr.getAdminSecurityRole());
				} catch (RepositoryException e) {
				}
				if (adminG == null) {
					adminG = createGroup(svr.getAdminSecurityRole());
					adminG.setDescription(ZalneNex.getDefaultString("ADMINGROUP_DESC"));
					adminG.save();
				}

				adminU = null;
				try {
					adminU = User.findUser("Admin");
				} catch (RepositoryException e) {
				}
				if (adminU == null) {
					adminU = createUser("Admin", "Password");
					adminU.setDescription(ZalneNex.getDefaultString("ADMINUSER_DESC"));
					adminU.save();
				}

				if (!adminG.containsUser(adminU)) {
					adminG.addUser(adminU);
					adminG.save();
				}
			}

			Group publicG = null;
			try {
				publicG = Group.findGroup("Public");
			} catch (RepositoryException e) {
			}
			if (publicG == null) {
				publicG = createGroup("Public");
				publicG.setDescription(ZalneNex.getDefaultString("PUBLICGROUP_DESC"));
				publicG.save();
			}

			User guestU = null;
			try {
				guestU = User.findUser("Guest");
			} catch (RepositoryException e1) {
			}
			if (guestU == null) {
				guestU = createUser("Guest", "Guest");
				guestU.setDescription(ZalneNex.getDefaultString("GUESTUSER_DESC"));
				guestU.save();
			}

			// Guest is added without a save here; it is only persisted if the Admin step below
			// saves the group.
			if (!publicG.containsUser(guestU)) {
				publicG.addUser(guestU);
			}

			try {
				User adminU2 = User.findUser("Admin");
				if (adminU2 != null && !publicG.containsUser(adminU2)) {
					publicG.addUser(adminU2);
					publicG.save();
				}
			} catch (RepositoryException e1) {
			}

		} catch (Exception e) {
			new Message(6, getFullName(), e).send();
		}

	}

	// IService methods
	/**
	 * Returns the primary name of this service, "User Manager".
	 * 
	 * @return the string "User Manager"
	 * @see #getAlternateName
	 */
	public String getPrimaryName() {
		return "User Manager";
	}

	/**
	 * Returns the alternate name of this service, which is its primary name.
	 * 
	 * @return the string "User Manager"
	 * @see #getPrimaryName
	 */
	public String getAlternateName() {
		return (getPrimaryName());
	}

	/**
	 * Brief one-line description of the ``IUserManager'' interface.
	 * 
	 * @return java.lang.String One-line description
	 * @see #getPrimaryName()
	 */
	public String getDescription() {
		return ZalneNex.getDefaultString("USERMANAGERDESC");
	}

	/**
	 * This method returns the full Zalnenex version.
	 * 
	 * @return <i>VersionInfo</i> Zalnenex version
	 * @see com.zalnenex.util.VersionInfo
	 */
	public VersionInfo getVersion() {
		return vi;
	}

	/**
	 * Returns a list of strings that describe this object. Each line gets one
	 * string entry. This routine returns two strings: <br>
	 * <ol>
	 * <li>The one-line description of the object</li>
	 * <li>A line showing the object's current state</li>
	 * </ol>
	 * 
	 * @return java.lang.String[] Description
	 */
	public String[] getSummary() {

		String sl[] = new String[2];
		sl[0] = getDescription();
		sl[1] = ZalneNex.getDefaultString("SERVICE_STATE", new Object[] { new Integer(serviceState) });
		return sl;
	}

	/**
	 * Returns the current service state.
	 * 
	 * @return int the service state
	 * @see ServiceManager
	 */
	public int getState() {
		return serviceState;
	}

	/**
	 * Start the Service.
	 */
	public void startService() {

		// States used here: 0 and 1 stopped, 2 running, 3 suspended. Starting is ignored while
		// running or suspended.
		if (serviceState == 2 || serviceState == 3)
			return;

		long start = System.currentTimeMillis();
		try {

			// The external manager is started first, since user and group loading below may depend
			// on it. On failure the state stays unchanged and the error is logged.
			getExternalUserManager();

			loadUserPropertyDescriptions();

			loadDefaultObjects();

			load();

			// Other nodes' user, group, ACL and descriptor changes start arriving only after local
			// loading is complete.
			ClusterManager.getManager().addListener(this,
					new Class[] { UserMessage.class, GroupMessage.class, ACLMessage.class, UserMgrMessage.class });

			started = new Date();
			try {
				String elapsedTime = HTMLUtils.getTimeDifference(start);
				new Message(4, getPrimaryName(), 178,
						new Object[] { elapsedTime }).send();
			} catch (Throwable ex) {
				// don't care if this fails
			}
			// Reached only when every step succeeded.
			serviceState = 2;
		} catch (Exception e) {
			new Message(7, getPrimaryName(), e).send();
		}

	}

	/**
	 * If this object is currently active, shut it down.
	 */
	public void stopService() {
		// Cached objects are discarded before the engine stops. A failure part way is logged, yet
		// the state still becomes stopped.
		if (serviceState == 1 || serviceState == 0)
			return;
		try {
			User u[] = User.getRunningUsers();
			for (int i = 0; i < u.length; i++) {
				u[i].clearExternalUser();
				u[i].discard(true);
			}

			Group g[] = Group.getRunningGroups();
			for (int i = 0; i < g.length; i++) {
				g[i].clearExternalGroup();
				g[i].discard(true);
			}

			ACL acl[] = ACL.getRunningACLs();
			for (int i = 0; i < acl.length; i++) {
				acl[i].discard(true);
			}

			externalManager = null;
			AbstractPEngine.getPEEngine().stop();

			User.clearInternalUserList();
			Group.clearInternalGroupList();

		} catch (Exception e) {
			new Message(5, getPrimaryName(), e).send();
		}

		started = null;

		serviceState = 1;
		new Message(4, getPrimaryName(), 101).send();

	}

	/**
	 * Suspend the service so that calls after this call return immediately
	 */
	public void suspendService() {
		// Only a running service can be suspended; internal user and group lists are cleared so
		// they are reread on resume.
		if (serviceState != 2)
			return;

		try {
			IUserManager rem = getExternalUserManager();
			rem.suspend();
			User.clearInternalUserList();
			Group.clearInternalGroupList();
		} catch (Exception e) {
			new Message(5, getPrimaryName(), e).send();

		}

		serviceState = 3;
		new Message(4, getPrimaryName(), 102).send();

	}

	public void resumeService() {
		if (serviceState != 3)
			return;
		// The state is set back to running before the external manager resumes, and a failed
		// resume is ignored.
		serviceState = 2;

		try {
			IUserManager rem = getExternalUserManager();
			rem.resume();
		} catch (Exception e) {

		}
		new Message(4, getPrimaryName(), 103).send();
	}

	/**
	 * Perform any periodic checks required by the service. The ServiceManager
	 * will periodically perform a ``validateService()'' within the service. The
	 * service is expected to be able to do any periodic operations which need
	 * to occur as well as checking at some point during the call to see if it
	 * has been shut down.
	 */
	public void validateService() {
		// A keep-user setting of -1 or less turns off unloading of idle users.
		if (Server.getServer().getKeepUserObjects() <= -1)
			return;

		try {
			User[] userList = User.getRunningUsers();
			for (int iIndex = 0; iIndex < userList.length; iIndex++) {
				User user = userList[iIndex];
				if (user.canUserBeUnloaded()) {
					// Unloading user because of inactivity
					new Message(3, getPrimaryName(), 132,
							new Object[] { user.getFullName() }).send();
					user.discard(true);
				}
			}
		} catch (RepositoryException e) {
			new Message(5, getPrimaryName(), e).send();
		}
	}

	// ICommandable methods

	/**
	 * Returns this service's topic name.
	 * 
	 * @return <i>String</i> The string "Service"
	 * @see #getFullName
	 * @see #getPrimaryName
	 */
	public String getTopicName() {
		return "Service";
	}

	/**
	 * Returns the full name of this Manager object, the service topic and
	 * primary name in one string
	 * <p>
	 * The full name of this manager is "Service User Manager".
	 * <p>
	 * 
	 * @return <i>String</i> The full name of this Manager
	 */
	public String getFullName() {
		return (new StringBuffer().append(getTopicName()).append(" ").append(getPrimaryName())).toString();
	}

	/**
	 * Get the current operating statistics.
	 * 
	 * @return Statistics object
	 */
	public Statistics getStatistics() {
		Statistics st = new Statistics();

		st.put("STATSTATE", ZalneNex.getDefaultString("SERVICE_STATE_NAME",
				new Object[] { new Integer(serviceState) }));
		if (started != null)
			st.put("STATRUNNINGSINCE", started);
		st.put("STATVERSION", vi.toString());

		// add information on loaded and active users
		int activeCount = 0;
		User user[] = User.getRunningUsers();
		for (int i = 0; i < user.length; i++) {
			if (user[i].hasSessions()) {
				++activeCount;
			}
		}
		st.put("STATUM_LOADEDUSERS", user.length);
		st.put("STATUM_ACTIVEUSERS", activeCount);

		return st;
	}

	public int getStatActiveUsers() {
		int activeCount = 0;
		User user[] = User.getRunningUsers();
		for (int i = 0; i < user.length; i++) {
			if (user[i].hasSessions()) {
				++activeCount;
			}
		}
		return activeCount;
	}

	public String[] getTopics() {

		return userMgrTopics;
	}

	public Object[] getTopicElements(String topic) throws NotFoundException {

		if (topic.equalsIgnoreCase("User")) {
			return User.getRunningUsers();
		}
		if (topic.equalsIgnoreCase("Group")) {
			return Group.getRunningGroups();
		}
		if (topic.equalsIgnoreCase("Role")) {
			return ACL.getRunningACLs();
		}

		throw new NotFoundException(-114);

	}

	public String topicToString(String topic, Object o) throws NotFoundException {
		if (topic.equalsIgnoreCase("User") || topic.equalsIgnoreCase("Group") || topic.equalsIgnoreCase("Role")) {
			return o.toString();
		}

		throw new NotFoundException(-114);
	}

	public Object commandVerb(int verb, Object[] topicHierarchy, CommandTokenizer cmd) throws Exception {
		Object t = topicHierarchy[topicHierarchy.length - 1];
		// The last element of the topic hierarchy picks the handler. Any other topic falls through
		// to the service's own verbs, of which only verb 1, stop, is handled here.
		if (t instanceof String) {
			if ("User".equalsIgnoreCase((String) t)) {
				return userCommandVerb(verb, cmd);
			}
			if ("Group".equalsIgnoreCase((String) t)) {
				return groupCommandVerb(verb, cmd);
			}
			if ("Role".equalsIgnoreCase((String) t)) {
				return aclCommandVerb(verb, cmd);
			}
		}

		// stop verb
		if (verb == 1) {
			// Stop takes no arguments; extra tokens are rejected before the service is stopped.
			if (cmd.hasMoreTokens()) {
				throw new InvalidCommandArgumentException(-137);
			}

			try {
				ServiceManager sm = ServiceManager.getServiceManager();
				sm.stopService(this);
				return null;
			} catch (Exception e) {
				// A failed stop is logged and then still reported as NotSupportedException below.
				new Message(0, getFullName(), e).send();
			}
		}

		throw new NotSupportedException();
	}

	private Object userCommandVerb(int verb, CommandTokenizer cmd) throws Exception {
		switch (verb) {
		// "add" needs exactly a login and a password. A missing token surfaces as
		// NoSuchElementException and an extra one as hasMoreElements; both give the same command
		// error.
		case 2: // add
			try {
				String login = cmd.nextToken();
				String passwd = cmd.nextToken();
				if (cmd.hasMoreElements()) {
					throw new CommandException(-160);
				}
				createUser(login, passwd);
				return null;
			} catch (NoSuchElementException e) {
				throw new CommandException(-160);
			}

		case 3: // status
			if (cmd.hasMoreTokens()) {
				// The whole rest of the command is taken as the name, so names with spaces work.
				String name = cmd.remainder();
				User user = User.findUser(name);
				if (user == null) {
					throw new NotFoundException(-10229, new Object[] { name });
				}
				return Messages.getDefaultMessage(129);
			}
			throw new NotSupportedException();

		}

		throw new NotSupportedException();
	}

	private Object groupCommandVerb(int verb, CommandTokenizer cmd) throws Exception {

		switch (verb) {
		case 2: // add
			try {
				String name = cmd.nextToken();
				if (cmd.hasMoreElements()) {
					throw new CommandException(-179);
				}
				createGroup(name);
				return null;
			} catch (NoSuchElementException e) {
				throw new CommandException(-179);
			}

		case 3: // status
			if (cmd.hasMoreTokens()) {
				String name = cmd.remainder();
				Group group = Group.findGroup(name);
				if (group == null) {
					throw new NotFoundException(-10230, new Object[] { name });
				}
				return Messages.getDefaultMessage(130);
			}
			throw new NotSupportedException();

		}

		throw new NotSupportedException();
	}

	private Object aclCommandVerb(int verb, CommandTokenizer cmd) throws Exception {

		switch (verb) {
		case 2: // add
			try {
				String name = cmd.nextToken();
				if (cmd.hasMoreElements()) {
					throw new CommandException(-180);
				}
				createACL(name);
				return null;
			} catch (NoSuchElementException e) {
				throw new CommandException(-180);
			}

		case 3: // status
			if (cmd.hasMoreTokens()) {
				// With a name, only that ACL is looked up; NotFoundException propagates. With no
				// name, all ACLs are loaded.
				ACL.findACL(cmd.remainder());
			} else {
				ACL.loadAll();
			}
			return Messages.getDefaultMessage(131);

		}

		throw new NotSupportedException();
	}

	// IRepositoryObject methods

	/**
	 * This object defines no repository properties.
	 * 
	 * @return always null
	 */
	public PropertyDescriptor[] getPropertyDescriptors() {
		return null;
	}

	/**
	 * This object defines no repository properties.
	 * 
	 * @param name
	 *            java.lang.String Object property to fetch
	 * @return always null
	 */
	public String getObjectProperty(String name) {
		return null;
	}

	/**
	 * This object defines no repository properties; does nothing.
	 * 
	 * @param name
	 *            java.lang.String Property element name
	 * @param value
	 *            java.lang.String Value of property
	 */
	public void setObjectProperty(String name, String value) {
	}

	/**
	 * This object defines no repository properties.
	 * 
	 * @return always null
	 */
	public PropertyMap getObjectProperties() {
		return null;
	}

	public PropertyMap getObjectProperties(String name) {
		return null;
	}

	/**
	 * Writes the custom property descriptors to the repository under getCustomPropertyBinding().
	 * Pass notifyCluster false when every node is saving its own state, as save() does, so no
	 * reload messages are sent.
	 */
	private void saveCustomProperties(boolean notifyCluster) throws RepositoryException {
		String key;
		key = getCustomPropertyBinding();
		PropertyMap pm = CustomPropertyDescriptor.convertArrayToMap(customProps);
		// save to repository
		(RepositoryManager.getRepositoryManager().getWriteJNDIRequest(key, pm)).dispatchRequest();
		if (notifyCluster) {
			// Other nodes receive a UserMgrMessage with this file name, which
			// clusterMessageReceived answers by rereading the descriptors from the repository.
			ClusterManager.getManager().broadcastMessage(new UserMgrMessage(PROPDESC_FILENAME));
		}
	}

	public void save() throws RepositoryException {
		// Saves only when no cluster manager exists or the cluster asks for saving on shutdown.
		// Otherwise this call writes nothing.
		if (ClusterManager.getManager() == null || ClusterManager.saveOnShutdown()) {

			saveCustomProperties(false);

			User users[] = User.getRunningUsers();
			for (int i = 0; i < users.length; i++) {
				users[i].save();
			}

			Group groups[] = Group.getRunningGroups();
			for (int i = 0; i < groups.length; i++) {
				groups[i].save();
			}

			ACL acls[] = ACL.getRunningACLs();
			for (int i = 0; i < acls.length; i++) {
				acls[i].save();
			}
		}
	}

	private void loadUserPropertyDescriptions() {
		String key;
		key = getCustomPropertyBinding();
		try {
			ReadPropertyMapJNDIRequest pmr = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(
					key);
			PropertyMap tempMap = (PropertyMap) pmr.dispatchRequest();
			// A missing or unreadable descriptor file leaves an empty array, never null.
			customProps = CustomPropertyDescriptor.convertMapToArray(getPrimaryName(), tempMap, getClass());
		} catch (RepositoryException e) {
			customProps = new CustomPropertyDescriptor[0];
		}
		defaultMap = null;
	}

	private void load() {
		try {
			if (Server.getServer().getLoadUserObjects()) {
				// preload User base
				new Message(2, getPrimaryName(), 600).send();
				User.getListOfAllUsers(true);
				new Message(2, getPrimaryName(), 601).send();
				Group.getListOfAllGroups(true);
			}
			// ACLs always load; users and groups are preloaded only if the server asks for it.
			// Repository errors are ignored.
			ACL.loadAll();
		} catch (RepositoryException e) {
		}
	}

	/**
	 * Renaming is only allowed when no external editor is configured. Failing to reach the
	 * external manager also counts as not allowed, so the method returns true or throws, never
	 * false.
	 */
	public static boolean checkRenameAllowed() throws RepositoryException {
		try {
			if (!getExternalUserManager().hasExternalEditor())
				return true;
		} catch (Exception e) {
		}
		throw new RepositoryException(-14807);
	}

	public void renameUser(User u, String newUserName) throws RepositoryException {
		checkRenameAllowed();
		String oldUserName = u.getPrimaryName();
		// Names differing only in case count as the same, so no rename takes place. The user is
		// saved before its repository container is moved, so pending changes move with it.
		if (!oldUserName.equalsIgnoreCase(newUserName)) {
			String oldEntityName = getContainer(oldUserName);
			String newEntityName = getContainer(newUserName);
			u.save();
			RenameJNDIRequest r = new RenameJNDIRequest(oldEntityName, newEntityName, 2);
			r.dispatchRequest();
			ClusterManager.getManager().broadcastMessage(new UserMessage(oldUserName, newUserName));
		}
	}

	public void renameGroup(Group g, String newGroupName) throws RepositoryException {
		checkRenameAllowed();
		String oldGroupName = g.getPrimaryName();
		if (!oldGroupName.equalsIgnoreCase(newGroupName)) {
			g.save();
			// Group paths are built from raw names, unlike users, which go through getContainer
			// escaping.
			String oldEntityName = "groups" + "/" + oldGroupName;
			String newEntityName = "groups" + "/" + newGroupName;
			RenameJNDIRequest r = new RenameJNDIRequest(oldEntityName, newEntityName,
					2);
			r.dispatchRequest();
			ClusterManager.getManager().broadcastMessage(new GroupMessage(oldGroupName, newGroupName));
		}
	}

	/**
	 * Cluster listener: acts only on messages sent directly to this node; broadcast messages are
	 * ignored. Request types are 1 delete, 2 save, 3 rename and 4 load. Every LocalizedException
	 * raised while applying a message is swallowed, so one bad message never stops later ones.
	 */
	public void clusterMessageReceived(AbstractClusterMessage message, boolean broadcasted) {
		if (broadcasted)
			return;

		// request types: 1 delete, 2 save, 3 rename, 4 load
		try {
			if (message instanceof UserMessage) {
				UserMessage userMessage = (UserMessage) message;
				try {
					switch (userMessage.mRequestType) {
					case 1:
						User u = User.findUser(userMessage.mOriginalKey);
						if (u != null)
							u.delete("inmemory");
						break;
					case 2:
						User.reReadUser(userMessage.mOriginalKey);
						break;
					case 3:
						// Rename drops the old in-memory user and rereads it under the new key;
						// when the old name is not loaded on this node, nothing is read.
						u = User.findUser(userMessage.mOriginalKey);
						if (u != null) {
							u.delete("inmemory");
							User.reReadUser(userMessage.mNewKey);
						}
						break;
					case 4:
						User.reReadUser(userMessage.mOriginalKey);
						break;
					default:
						// AddUser or something else, we do nothing
					}
				} finally {
					// Runs even when the switch throws, so the node's user list is rebuilt after
					// every user message, including types the switch ignores.
					User.populateUserList(true);
				}
			} else if (message instanceof GroupMessage) {
				GroupMessage groupMessage = (GroupMessage) message;
				try {
					// Users are told of a group change before the group itself is dropped or
					// reread, whatever the request type.
					User.notifyUsersOfGroupChange();
					switch (groupMessage.mRequestType) {
					case 1:
						Group g = Group.findGroup(groupMessage.mOriginalKey);
						if (g != null)
							g.delete("inmemory");
						break;
					case 2:
					case 4:
						Group.reReadGroup(groupMessage.mOriginalKey);
						break;
					case 3:
						g = Group.findGroup(groupMessage.mOriginalKey);
						if (g != null) {
							g.delete("inmemory");
							Group.readGroup(groupMessage.mNewKey);
						}
						break;
					default:
						// add... something else.
					}
				} finally {
					// Like the user branch, the group list is rebuilt even if applying the message
					// failed.
					Group.populateGroupList(true);
				}
			} else if (message instanceof UserMgrMessage) {
				// so-far must just mean .PropDesc
				Message.assertTrue(((UserMgrMessage) message).mRequestType == 4);
				Message.assertTrue(((UserMgrMessage) message).mOriginalKey.equals(PROPDESC_FILENAME));
				loadUserPropertyDescriptions();
			} else if (message instanceof ACLMessage) {
				ACLMessage aclMessage = (ACLMessage) message;
				switch (aclMessage.mRequestType) {
				case 1:
					try {
						ACL acl = ACL.findACL(aclMessage.mOriginalKey);
						acl.discard(false);
					} catch (NotFoundException e) {
					}
					break;
				// Type 4 reloads an ACL by discarding the cached copy and then looking it up
				// again; the second findACL is what reads it back from the repository. If it is
				// gone, that is logged rather than thrown.
				case 4:
					// drop the cached ACL, then load it again from the
					// repository
					try {
						ACL acl = ACL.findACL(aclMessage.mOriginalKey);
						acl.discard(false);
					} catch (NotFoundException e) {

					}
					try {
						ACL.findACL(aclMessage.mOriginalKey);
					} catch (NotFoundException e) {
						new Message(6, "Cluster Manager", e).send();
					}
					break;
				default:

					Message.assertTrue(false);
				}
			} else
				Message.assertTrue(false);
		} catch (LocalizedException e) {
		}
	}

	public class ACLPermission {
		private Permission perm;

		private ACL acl;

		public ACLPermission() {
		}

		public ACL getACL() {
			return acl;
		}

		public Permission getPermisssion() {
			return perm;
		}

		public void setACL(ACL a) {
			acl = a;
		}

		/**
		 * A null permission becomes Permission(0), so getPermisssion never returns null once it
		 * has been set.
		 */
		public void setPermission(Permission p) {
			if (p == null) {
				perm = new Permission(0);
			} else {
				perm = p;
			}
		}

	}
}
