package com.zalnenex.server.user;

import com.zalnenex.blox.IllegalServerStateException;
import com.zalnenex.personalization.IUser;
import com.zalnenex.personalization.PEngineException;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.cluster.ClusterManager;
import com.zalnenex.server.repository.DeleteJNDIRequest;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.session.SessionManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DecodeBase64;
import com.zalnenex.util.EncodeBase64;
import com.zalnenex.util.LocalizedException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/** This class represents users within the product.  Typically, a user is a person
    that accesses the product, but isn't required to be.  Each user may be 
    assigned to any number of groups and <blockquote><pre>Session</pre></blockquote> instances.  
    The user class is a lightweight object:  only members stored directly in 
    memory will be saved.
*/
public class User implements IControl, IPersistentServerObject, Cloneable {

  static public int ORDERAPPS_ALPHA = 0;
  static public int ORDERAPPS_USE = 1;

  public static final String PROP_NAME = "Name";
  public static final String PROP_PASSWORD = "Password";
  public static final String PROP_PROPERNAME = "ProperName";
  public static final String PROP_DESCRIPTION = "Description";
  public static final String PROP_EMAIL = "EMailAddress";
  public static final String PROP_CANEDITPROFILE = "CanEditProfile";
  protected static final String PROP_CREATED = "Created";		// user create timestamp 
  private static final String PROP_LASTACTIVITY = "LastActivity";		// last session start timestamp 
  private static final String PROP_VERSION = "Version";
  private static final String PROP_APPSORDER = "AppsOrder";
  private static final String PROP_APPSRECENT = "AppsRecent";

  protected static final Map runningUsers = Collections.synchronizedMap(
    new HashMap(64, 0.60f));

  private static String[] _internalUserList = new String[0];
  private static String[] userTopics = { "Session" };

  private static final int USERS_WARNING_LOAD_MAX = 25;
  
  private static DecodeBase64 decoder = new DecodeBase64();
  private static EncodeBase64 encoder = new EncodeBase64();
  
  static private UserManager userManager = null;
      
  static {  
    // preload the user manager
    try {
      // Any failure here, including a missing user manager, is swallowed. The list then stays
      // empty, and a later populateUserList call rebuilds it.
      userManager = getUserManager();

      // preload all users
      populateUserList(false);
    } catch (Throwable ignore) {}
  }
      

  private List appsRecent = Collections.synchronizedList(new ArrayList(13));	// apps opened recently
  private List sessions = Collections.synchronizedList(new ArrayList(13));
  
  private IUser externalUser = null;
  protected final PropertyMap properties;
  
  private boolean isChanged = false;
  private String primaryGroupName = null;
  private long startDate;
  /**
   * -1 means no session has ended since this object was built.
   */
  private long lastSessionEndDate = -1;
  private boolean isAdmin = false;
  
  /** Flag indicating if batch updates to the user object are in progress.  When
  	this flag is set to true, the usual behavior of sending a <blockquote><pre>UserMessage
  	</pre></blockquote> after method calls which modify the user will be suppressed. */	
  private boolean batchingPropertyUpdates = false;

  /** Constructs a new <blockquote><pre>User</pre></blockquote> object based on a user
      name.  The creation timestamp is recorded and the user is marked as changed.
      @param name the name of the new user.
      @param register true to add the user to the running users and initialize the external user.
   */
  public User(String name, boolean register) {
    this(name, new PropertyMap(), register);

    // The creation time equals the start time of this object. The new user is marked changed so
    // the first save writes it.
    properties.put(PROP_CREATED, startDate);
    isChanged = true;
  }

  /**
   * Constructs a new user object based on a name and persistent state
   * @param name The user name
   * @param props The persistent state
   * @param register Boolean flag indicating whether the user should be
   * added to the runningUsers Map and the external user should be initialized or not
   */
  private User(String name, PropertyMap props, boolean register) {

    properties = props;
    startDate = System.currentTimeMillis();
      
    properties.put(PROP_NAME, escape(name));
    String[] ary = properties.getPropertyAsStringArray(PROP_APPSRECENT);
        
    // The manager may be null after resetUsers or a failed static load. Only constructing a user
    // acquires it again; the static methods use the field as it stands.
    if (userManager == null) {
      userManager = getUserManager();
    }

    if (ary != null) {
      for (int ii=0; ii<ary.length; ++ii) {
        appsRecent.add(ary[ii]);
      }
    }
        
    if (register) {
      // Registering replaces any entry under the same key, so the newest object for a name is what
      // findUserInMemory returns.
      runningUsers.put(escape(name.toLowerCase()), this);
      getExternalUser();
    }        
  }

  /**
   * Only the constructor acquires the manager again after this.
   */
  protected static void resetUsers() {
    runningUsers.clear();
    _internalUserList = new String[0];
    userTopics = new String[] { "Session" };
    decoder = new DecodeBase64();
    encoder = new EncodeBase64();
    userManager = null;
  }
  
  /** Updates the boolean flag indicating administration access of this user.
      @param isAdmin true if the user is an administrator, false if not.
   */
  public void setIsAdmin(boolean isAdmin) {
    this.isAdmin = isAdmin;
  }
  
  protected static void populateUserList(boolean clear) throws RepositoryException {
    synchronized(_internalUserList) {
      // A non-empty list counts as loaded and is reused unless clear is true. An empty list is
      // read again on every call.
      if ((_internalUserList.length > 0) && !clear) {
        return;
      }

      ListJNDIRequest rep = null;

      rep = new ListJNDIRequest(userManager.getList());

      String[] jndiList = (String[])rep.dispatchRequest();
      Vector userList = new Vector();
      
      for (int i = 0; i < jndiList.length; i++){
      	String userName = jndiList[i];
      	try{
      		// Only names that the external user manager also finds are kept. A name whose lookup
      		// throws is dropped without notice.
      		if (UserManager.getExternalUserManager().findUser(userName, false) != null)
	      		userList.addElement(userName);
      	}catch(Exception e){ //pass
      	}
      }
      _internalUserList = new String[userList.size()];
      userList.copyInto(_internalUserList);
    }
  }

  protected static User createUser(String name) throws CouldNotCreateException {

    if (isValidUserName(name) == false) {
      throw new CouldNotCreateException(-178, 
        new Object[] { name });
    }    
    
    // An existing in-memory user is returned as is; only a newly built user joins the Public
    // group, and only if that group exists.
    User ret = findUserInMemory(escape(name));

    if (ret == null) {
      ret = new User(name, true);

      // Add user to public group, if it exists.
      Group pub = null;
      try {
        pub = Group.findGroup("Public");
      } catch (RepositoryException ignore) { }

      if (pub != null) {
        pub.addUser(ret);

        try {
          // The group is saved at once, so a failure here surfaces as a creation failure even
          // though the user is already registered.
          pub.save();
        } catch (RepositoryException re) {
          throw new CouldNotCreateException(re);
        }
      }     
    }

    return ret;
  }

  protected static void reReadUser(String name) {    
    String path = userManager.getBinding(name);

    try {
      PropertyMap pm = (PropertyMap)RepositoryManager.getRepositoryManager()
        .getReadPropertyMapJNDIRequest(path).dispatchRequest();

      if (pm != null) {
        String pmName = pm.getProperty(PROP_NAME);

        if (pmName != null) {
          name = unescape(pmName);
        }

        // This builds a fresh object and registers it in place of any running one. A null map or a
        // repository error leaves memory unchanged.
        new User(name, pm, true);
      }      
    } catch (RepositoryException ignore) {
    }
  }
    
  protected static void clearInternalUserList() {
    _internalUserList = null;
    // An empty list makes the next populateUserList read from the repository.
    _internalUserList = new String[0];
  }

  protected static void clearRunningUserList() {
    runningUsers.clear();
  }

  /**
   * Callers pass the already escaped name. The key is lowercased, so lookups ignore case.
   */
  protected static User findUserInMemory(String name) {
    return (User)runningUsers.get(name.toLowerCase());
  }
    
  /** Finds a user and attempts to load it, if necessary.  If the user isn't
      found (not loaded or doesn't exist), null will be returned.
      @param name the name of the user  to locate.
      @return the located <blockquote><pre>User</pre></blockquote>.      
   */
  public static User findUser(String name) throws RepositoryException {
    // The in-memory user wins. Otherwise the external manager decides existence: if it finds
    // nothing, null is returned and the repository is not read.
    User ret = findUserInMemory(escape(name));
      
    if (ret != null) {
      return ret;
    }
    
    
    try {
      IUser ext = UserManager.getExternalUserManager().findUser(escape(name),false);
      if (ext == null) return null;
      // not found in memory.  Try to open it.
      String path = userManager.getBinding(name);

      PropertyMap pm = (PropertyMap)RepositoryManager.getRepositoryManager()
        .getReadPropertyMapJNDIRequest(path).dispatchRequest();
        
      String pmName = pm.getProperty(PROP_NAME);

      // name override.
      if (pmName != null) {
        // The stored name replaces the caller's spelling, so the object carries the name as saved.
        name = unescape(pmName);
      }
      
      ret = new User(name, pm, true);        
    } catch (RepositoryException re) {
    
      // File not found is okay, return null
      if (re.isFileNotFoundException()) {
        ret = null;
      } else {
        new Message(Message.ERROR, "User", -10233, 
          new String[] { name }, re).send();
      
        throw re;
      }
    } catch (PEngineException pe) {
      RepositoryException re = new RepositoryException(-10233,
      	new String[] {name}, pe);
      	
      new Message(Message.ERROR, "User", re).send();
      throw re;
    }
    
    return ret;
  }
  
  private static String escape(String val) {
    StringBuffer buff = new StringBuffer();
    return PropertyMap.escape(val, buff, true);
  }
  
  private static String unescape(String val) {
    StringBuffer buff = new StringBuffer();
    return PropertyMap.unescape(val, buff, true);
  }
  
  private static String[] unescape(String[] val) {
    String[] ret = new String[val.length];
    
    for (int ii=0; ii<ret.length; ++ii) {
      ret[ii] = unescape(val[ii]);
    }
    
    return ret;
  }
  
  protected static String[] getListOfAllUsers(boolean synchronize) 
      throws RepositoryException {    
    // Without synchronize this only unescapes the cached names. With it, every user is loaded,
    // which is why a database repository warns above 25 users.
    populateUserList(false);
        
    if (synchronize == false) {
      return unescape(_internalUserList);
    }

    try {
      if ("database".equals(((RepositoryManager)ServiceManager.getService(
        ServiceManager.SVC_REPOSITORY, null)).getRepositoryType())) {

        if (_internalUserList.length > USERS_WARNING_LOAD_MAX) {
          Object[] objs = new Object[1];
          objs[0] = String.valueOf(_internalUserList.length);

          new Message(Message.WARNING, "User", 602, objs).send();
        }        
      }
    } catch (NotFoundException ignore) {
      new Message(Message.ERROR, "User", ignore).send();
    }
                        
    String[] ret = null;
    
    synchronized(_internalUserList) {
      ret  = new String[_internalUserList.length];
    
      for (int ii=0; ii<_internalUserList.length; ++ii) {
        User user = null;
        String userName = unescape(_internalUserList[ii]);
        
        try {
          user = User.findUser(userName);
          
          if (user == null) {
            new Message(Message.WARNING, "User",
              -10229, new Object[] { userName }).send();
          } else {
            // Slots for users that cannot be found or read stay null in the result.
            ret[ii] = user.getPrimaryName();
          }
        } catch (RepositoryException re) {
          new Message(Message.ERROR, "User", 
            -10233, new Object[] { userName }, re).send();
        }
      }
    }
    
    return unescape(ret);
  }
  protected static User[] getRunningUsers() {
    // The values are copied under the map's own lock, so the array is a consistent snapshot.
    Object[] objs = runningUsers.values().toArray();
    User[] users  = new User[objs.length];
    
    for (int ii=0; ii<objs.length; ++ii) {
      users[ii] = (User)objs[ii];
    }
    
    return users;
  }

  protected static void notifyUsersOfGroupChange() {
  
    // DOnt touch this without synchronizing on runningUsers, bc
    // it might go away from underneath us...
    synchronized(runningUsers) {
      Collection collection = runningUsers.values();

      Iterator iter = collection.iterator();

      while (iter.hasNext()) {
        User user = (User)iter.next();

        user.groupChangedNotification();
      }
    }
  }      
  
  public static boolean isValidUserName(String name) {
    // Names are validated in escaped form, as they are stored.
    name = escape(name);
    return RepositoryManager.isValidName(name);
  }
  
  
  /**
   * Gets the groups that this user is a member of.
   */
  public static String[] getUsersGroups(User user) throws RepositoryException {
    return getUsersGroups(user, true);
  }

 
  /**
   * Gets groups that this user belongs to.  When containsCheck is true, membership
   * is tested with Group.containsUser(), otherwise with Group.isMember().
   */
  public static String[] getUsersGroups(User user, boolean containsCheck) throws RepositoryException {
    Vector vec = new Vector();
    // Groups are checked in list order, so the first match becomes the primary group. Groups whose
    // lookup throws are skipped.
    String[] allGroups = Group.getListOfAllGroups(false);
    for (int i = 0; i < allGroups.length; i++){
      try{
        Group g = Group.findGroup(allGroups[i]);
        if (g != null){
          boolean judged;
          if (containsCheck){
            judged = g.containsUser(user);
          }else{
            judged = g.isMember(user);
          }
          if (judged){
            vec.addElement(allGroups[i]);
          }
        }            
      }catch(RepositoryException e){
      }
    }

    String[] retstr = new String[vec.size()];
    vec.copyInto(retstr);
    return retstr;
  }
  
  public static void setUsersGroups(User user, String[] groups){
  	// Null is a no-op and unknown groups are skipped. The groups are not saved here.
  	if (groups == null) return;
  	for (int i = 0; i < groups.length; i++){
  		Group g = null;
  		try{
  			g = Group.findGroup(groups[i]);
  		}catch(RepositoryException e){
  		}
  		if (g != null){
  			g.addUser(user);
  		}
  	}
  }

  public static void addUserFromAdminPages(User u, String mode){
  	// This replaces any running entry for the name. Modes other than edit or create register the
  	// user without a log message.
  	runningUsers.put(escape(u.getPrimaryName().toLowerCase()), u);
  	if (mode.equalsIgnoreCase("edit")){
  		new Message(Message.DEBUG, u.getFullName(), 146).send();
  	}
  	if (mode.equalsIgnoreCase("create")){
  		new Message(Message.INFO, u.getFullName(), 146).send();
  	}
  }

  
  private static UserManager getUserManager(){
  	UserManager mgr = null;
  	try{
  		mgr = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
  	}catch(Exception e){ //pass
  	}
  	return mgr;
  }
  
  /** Clones this object.  Note:  the cloned object will contain values for all 
      persistent state, but is not registered as a running user.
      @return the newly cloned object.
   */
  public Object clone() throws CloneNotSupportedException {
    // The copy is not registered. A new start time is taken, and the recent list is rebuilt from
    // the copied properties, so entries added since the last save are missing.
    return new User(getName(), (PropertyMap) properties.clone(), false);
  }

  /** Deletes this <blockquote><pre>User</pre></blockquote> object from the system.
      @param reason a reason code for the deletion, accepts the following:  edit, rename,
      inmemory and delete.
   */
  public void delete(String reason) throws LocalizedException {
    // Only the four lowercase reasons are accepted; null means "delete", and any other value
    // returns silently without touching memory or the repository. The later case-insensitive tests
    // only ever see these four values. What each reason does: delete checks it is allowed, drops
    // the user from memory, removes the stored container, refreshes the list, broadcasts and
    // notifies Group and ACL; edit does the same without the check or the Group and ACL notices;
    // rename drops it from memory and notifies Group and ACL only; inmemory only drops it from
    // memory.
    if (reason == null) reason = "delete";

    if (!(reason.equals("delete") || reason.equals("inmemory")
      || reason.equals("rename") || reason.equals("edit"))) {
      return;
    }

    if (reason.equalsIgnoreCase("delete")) {
      checkUserDeletionAllowed();
    }
    
    // this will call to clear everything that we possibly can clear.
    discard(false);    
    
    if (!(reason.equalsIgnoreCase("rename") || reason.equalsIgnoreCase("inmemory"))) {    
      // remove the entire directory for this user.
      String path = userManager.getContainer(getPrimaryName());
      new DeleteJNDIRequest(path, 2).dispatchRequest();
      // The list is rebuilt after the container is removed, so the deleted name no longer appears
      // in it.
      populateUserList(true);
      ClusterManager.getManager().broadcastMessage(
        new UserMessage(getPrimaryName(), 1));
    }    

    // Notify Group and ACL objects about the deletion
    if (!(reason.equalsIgnoreCase("inmemory") || reason.equalsIgnoreCase("edit"))) {
      Group.deleteNotify(this);
      ACL.deleteNotify(this);
    }
    
    // Log this message  
    if (reason.equalsIgnoreCase("rename") || reason.equalsIgnoreCase("inmemory")) {
      new Message(Message.DEBUG, getFullName(), 119).send();
    } else {
      new Message(Message.INFO, getFullName(), 119).send();
    }
  }
    
  /** Clears this user object from memory, ensures that a user doesn't
      have any active sessions, closes out its objects, and removes
      it from the user list.  Of these three methods, this is probably
      the most "dangerous," so don't call this method unless you fully 
      understand what's going on.
   */
  protected void discard(boolean save) throws RepositoryException {
    // With save true, a failing save throws before the user is unregistered or its sessions
    // stopped.
    if (save == true) {
      save();
    }
    
    // remove this from the runningUser collection
    runningUsers.remove(escape(getPrimaryName().toLowerCase()));

    // stop all active sessions
    try {    
      SessionManager smgr = (SessionManager)ServiceManager.getService(
        ServiceManager.SVC_SESSIONMGR, null);

      // The loop runs over a copy, so sessions removed from the list while they are stopped cannot
      // disturb it. If no session manager is registered, sessions are left running, but the user
      // is already unregistered.
      Iterator iter = new ArrayList(sessions).iterator();

      while (iter.hasNext()) {
        Session next = (Session)iter.next();
        smgr.stopSession(next);
      }
    } catch (NotFoundException ignore) { }
  }
  
  /** Checks prerequisits to the deletion of this <blockquote><pre>User</pre></blockquote>
        object.
    @exception LocalizedException thrown if the user cannot be deleted (i.e. user has open sessions, 
      or the user is "Admin" or "Guest").
   */
  protected void checkUserDeletionAllowed() throws LocalizedException {
    String fName = getPrimaryName();
    
    if (fName.equalsIgnoreCase("Admin")) {
      throw new LocalizedException(-247);
    } else if (fName.equalsIgnoreCase("Guest")) {
      throw new LocalizedException(-248);
    } else if (hasSessions()) {
      throw new LocalizedException(-216);
    }
    
  }
  
  /** Invoked to notify a <blockquote><pre>User</pre></blockquote> of a change in its 
      groups (group added or deleted).  This clears the cached primary group name.
   */
  public void groupChangedNotification() {
    primaryGroupName = null;
  }

  /** Returns the primary group that this user is a member of.  In cases where
      the user isn't a member of any group, the "Public" group is used.  When the
      cached group is no longer available, the user's groups are searched again.
      @return the primary <blockquote><pre>Group</pre></blockquote> this user is 
        assigned to.
   */
  public Group getPrimaryGroup() {
    // check cached name
    if (primaryGroupName != null) {
      // The cached name is checked again on each call; if the group is gone or the lookup fails,
      // the membership search runs again.
      try {
        Group g = Group.findGroup(primaryGroupName);

        if (g != null) {
          return g;
        }
      } catch (Exception ignore) { }

      primaryGroupName = null;
    }
    
    // Get users' groups
    String[] grps = null;
    
    try {
      grps = getUsersGroups(this);
    } catch (RepositoryException re) {
      new Message(Message.ERROR, getFullName(), re).send();
      // A repository error counts as no membership and falls back to Public.
      grps = new String[0];
    }
    
    // If user isn't a member of any groups, use the "Public" group.
    if (grps.length == 0) {
      primaryGroupName = "Public";
    } else {
      primaryGroupName = grps[0];
    }
    
    // Look up the primary group
    Group ret = null;

    try {
      ret = Group.findGroup(primaryGroupName);
    } catch (RepositoryException e){
      throw new IllegalServerStateException(
        -10234,
        new String[]{primaryGroupName}, e);
    }
      
    // A missing Public group, or a vanished first group, is a server-state error rather than a
    // null result.
    if (ret == null) {
      throw new IllegalServerStateException(-290,
        new String[] { getName() });
    }
    
    return ret;    
  }

  /** Test if this user is a member of the specified group.
	@returns true if user belongs to the group, false otherwise
   */
  public boolean isUserInGroup(String group){
    try{
      // A group that is not found means not a member.
      Group g = userManager.findGroup(group);
      return g.containsUser(this);
    } catch (NotFoundException ignore) {
      return false;
    }	
  }

  public void addSession(Session sess) {
    if (sess != null) {
      if (!sessions.contains(sess)) {
        // A session already in the list is ignored and does not stamp activity. The stamp does not
        // mark the user changed, so it is only persisted with the next save that writes.
        properties.put(PROP_LASTACTIVITY, System.currentTimeMillis());
        sessions.add(sess);
      }
    }
  }

  public void removeSession(Session sess) {
    if (sess != null) {
      sessions.remove(sess);
      // The end time is recorded even if the session was not in the list.
      lastSessionEndDate = System.currentTimeMillis();
    }    
  }

  /** Verifies if this <blockquote><pre>User</pre></blockquote> object has any active
      sessions.
      @return true if this user has active sessions (i.e. in-use), false otherwise.
   */
  public boolean hasSessions() {
    return (sessions.size() == 0 ? false : true);
  }
  
  /** Retrieves the Session objects associated with this <code>User</code> object.
      @return an array of <code>Session</code> objects associated with this user.
   */
  public Session[] getSessions() {
	  Session[] ret = new Session[sessions.size()];
	  sessions.toArray(ret);
	  return ret;
  }

  /** Indicates if this user may be unloaded: it has no sessions, isn't "Admin" or "Guest",
      and has been idle for longer than the server's keep-user-objects time (in minutes).
   */
  protected boolean canUserBeUnloaded() {
    boolean ret = false;
    String userName = getPrimaryName();

    // never unload a user with active sessions
    if (hasSessions() == false) {
      // These names are compared with exact case here, unlike the deletion check.
      if (("Admin".equals(userName) == false) && ("Guest".equals(userName) == false)) {
        // check unload constraints
        int unloadTime = Server.getServer().getKeepUserObjects();

        // A negative keep time disables unloading.
        if (unloadTime > -1) {
          int diff = 0;

          if (lastSessionEndDate != -1) {
            // Idle time is counted from the last session end or, if no session has ended, from
            // when this object was built, not from creation. Minutes are truncated and must exceed
            // the limit: with a limit of 30, 30.9 minutes gives 30 and keeps the user, while 31
            // minutes allows unloading.
            diff = (int)((System.currentTimeMillis() - lastSessionEndDate) / 60000L);
          } else {
            diff = (int)((System.currentTimeMillis() - startDate) / 60000L);
          }

          if (diff > unloadTime) {
            ret = true;
          }
        }
      }
    }

    return ret;
  }

  /** Indicates user has administrator status (i.e. can perform administration functions
      within the product).
      @return true if the user has admin access, false otherwise.
   */
  public boolean isAdministrator() {
    return isAdmin;
  }

  /** Indicates user is a built-in guest.
      @return true if the user is a guest, false otherwise.
    */
  public boolean isGuest() {
    return getName().equalsIgnoreCase("Guest");
  }

  /** Adds a new application to the top of the recent applications list.  If the 
      application is currently in the list, it is moved to the top of the list.
      Note:  the application recent list is not automatically saved, a call to 
      <blockquote><pre>save()</pre></blockquote> is required.
      @param app the name of the application to add to the recent list.
      @see #getRecentApplications()
   */
  public void addApplicationToRecentList(String app) {
    // TODO: Add size management.
    if (appsRecent.size() == 0) {
      // Make sure there's something in the list
      appsRecent.add(app);
      isChanged = true;
    } else {
      // Names are compared ignoring case. An app already at the top changes nothing and does not
      // mark the user changed. Otherwise it is put in front and only its first later copy is
      // removed. For example, [B, A, C] plus "a" gives [a, B, A, C] and then [a, B, C].
      if (!((String)appsRecent.get(0)).equalsIgnoreCase(app)) {
        // If the app isn't at the top, add it.
        appsRecent.add(0, app);
        isChanged = true;

        // Now delete any duplicate instances of this app
        for (int ii=1; ii<appsRecent.size(); ++ii) {
          if (((String)appsRecent.get(ii)).equalsIgnoreCase(app)) {
            appsRecent.remove(ii);
            break;
          }
        }
      }
    }
  }

  /** Gets the most recently used applications as a prioritized applications list.
      @return a <blockquote><pre>String</pre></blockquote> array containing the names
        of the most recently used applications
      @see #addApplicationToRecentList(String)
   */
  public String[] getRecentApplications() {
    String[] ret = new String[appsRecent.size()];
    appsRecent.toArray(ret);
    return ret;
  }

  /** Signals that this <code>User</code> object will receive several updates via <code>setXXX</code>
   * calls.  This method sets an internal flag that will suppress sending a <code>UserMessage</code>
   * message after each property is updated.  <strong>Remember to call endBatchUpdate()</strong>
   */
  public void beginBatchUpdate() { batchingPropertyUpdates = true; }

  /** 
   * Signals that this user object is finished with a batch of updates.
   * This method will save User and broadcast a user message by default.
   * @see #endBatchUpdate(boolean)
   */
  public void endBatchUpdate() throws RepositoryException { endBatchUpdate(true); }


  /** 
   * Signals that this user object is finished with a batch of updates.
   * @param	performSave Boolean flag indicating if changes should be saved
   */
  public void endBatchUpdate(boolean performSave) throws RepositoryException {
    // The flag is cleared before saving. Batches do not nest: a second begin has no effect, and
    // one end closes them all. With performSave false the changes remain in memory only.
    batchingPropertyUpdates = false;
    if (performSave) { save(); }
  }

  /**
   * This saves rather than broadcasting directly; the UserMessage comes from save. Errors are only
   * logged, and the changed flag stays set so a later save retries. While a batch is open nothing
   * is saved here.
   */
  private void broadcastChangeMessage() {
    if (!batchingPropertyUpdates) {
      try {
        save();   
      } catch (RepositoryException re) {
        new Message(Message.ERROR, getPrimaryName(), re).send();
      }
    }
  }
  
  /** Updates the user's login name.
      @param val the new user login name.
   */
  public void setName(String val) { 
    // The name is stored escaped. Save binds by the new name, but the running-users key stays the
    // one registered under the old name.
    properties.put(PROP_NAME, escape(val));
    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Retrieves the user's password.
      @return the decoded password of the user.
   */
  public String getPassword() throws IOException {
    // A password from the external user takes precedence over the stored one. Both are
    // Base64-decoded, and errors from the external user are ignored.
    String value = null;
    //try getting password from external user mgr
    try{
      value = getExternalUser().getPassword();
    }catch(Exception e){  //pass
    }

    if (value != null){
      value = decoder.decode(value);
    }else{ //try getting the password from AB
      value = decoder.decode(properties.getProperty(PROP_PASSWORD));
    }
    return value;
  }

  /** Assigns a new password to this user.  The password is encoded before assignment.
      @param val the new (decoded) password to assign to this user.
   */
  public void setPassword(String val) {
    // Only the local copy is set, so getPassword keeps returning the external value when one
    // exists.
    properties.put(PROP_PASSWORD, encoder.encode(val));
    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Assigns this user a new "changed" flag.  This is used when the user
      name (login identifier) is changed.
      @param newState true if the user has changed, false if not.
   */
  public void setIsChanged(boolean newState) {
    isChanged = newState;
  }
  
  /** Retrieves the user's description (typically, a real name of the user).
      @return the user's description.
   */
  public String getDescription() { 
    return properties.getProperty(PROP_DESCRIPTION);
  }

  /** Assigns a description (typically, a real name) to this user.
      @param val the user's description.
   */
  public void setDescription(String val) { 
    if (val == null) {
      properties.put(PROP_DESCRIPTION, "");
    } else {
      properties.put(PROP_DESCRIPTION, val);
    }
    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Retrieves the user's e-mail address.
      @return the user's e-mail address.
   */
  public String getEMailAddress() {
  	// A non-null external address takes precedence. A missing local one becomes the empty string,
  	// and errors are logged with the local value returned.
  	String addr = properties.getProperty(
      PROP_EMAIL);

	try{
		if (addr == null) addr = "";
    	if (getExternalUser() == null) return addr;
    	String addr2 = getExternalUser().getEmail();
    	if (addr2 == null) return addr;
    	return addr2;
    	
    }catch(Exception e){
	    new Message(Message.ERROR, "User", e).send();
    }    
    return addr;	
  }

  /** Retrieves the user login name.
      @return the user's login name.
   */
  public String getName() { return unescape(properties.getProperty(PROP_NAME)); }

  /** Assigns a new e-mail address to this user.
      @param val the e-mail address for this user.
   */
  public void setEMailAddress(String val) {
    if (val == null) {
      properties.put(PROP_EMAIL, "");
    } else {
      properties.put(PROP_EMAIL, val);
    }

    isChanged = true;
    broadcastChangeMessage();
  }

  /** Retrieves the user's real name.
      @return the user's real name.
   */

  //getProperName() checks in external user mgr for a name to display
  public String getProperName() { 

	// Same rule as the e-mail address: a non-null external full name wins, otherwise the local
	// name, with null turned into the empty string.
	String proper = properties.getProperty(PROP_PROPERNAME);
	
	try{
	    if (proper == null) proper = "";
    	if (getExternalUser() == null) return proper;
    	String proper2 = getExternalUser().getFullName();
    	if (proper2 == null) return proper;
    return proper2;

    }catch(Exception e){
	    new Message(Message.ERROR, "User", e).send();
    }
    	
    return proper;
  }

  /** Assigns the user's real name.
      @param val the new real name for the user.
   */
  public void setProperName(String val) { 
    if (val == null) {
      properties.put(PROP_PROPERNAME, "");
    } else {
      properties.put(PROP_PROPERNAME, val);
    }

    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Checks the user's ability to edit her profiles.  If false, the user
      cannot edit her own profile information (typically on profile access
      pages).
      @return true if the user can edit her own profile, false otherwise.
   */
  public boolean getCanEditProfile() {
    // An absent value means true; a value that cannot be read as a boolean means false.
    try {
      return properties.getPropertyAsBoolean(PROP_CANEDITPROFILE, true);     
    } catch (Exception ignore) {
    }
    
    return false;    
  }
  
  /** Assigns this user's ability to edit her profile.
      @param flag true if the user can edit her own profile, false otherwise.
   */
  public void setCanEditProfile(boolean flag) {
    properties.put(PROP_CANEDITPROFILE, flag);
    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Retrieves the acceptable ordering scheme for applications.  These values
      can be:  <blockquote><pre>ORDERAPPS_ALPHA</pre></blockquote> for alphabetical sorting,
      or <blockquote><pre>ORDERAPPS_USE</pre></blockquote> for "most recently used"
      sorting and contiguous list.
      @return the application ordering value (ORDERAPPS_*).
   */
  public int getAppsOrder() {
    try {
      // The default 0 is ORDERAPPS_ALPHA.
      return properties.getPropertyAsInt(PROP_APPSORDER, 0);
    } catch (Exception ignore) { 
      return ORDERAPPS_ALPHA;
    }    
  }
  
  /** Assigns a new ordering value to the applications.
      @param val the new ordering value (ORDERAPPS_* types).
   */  
  public void setAppsOrder(int val) {
    properties.put(PROP_APPSORDER, val);
    isChanged = true;
    broadcastChangeMessage();
  }
  
  /** Retrieves a formatted description of this User object.  The returned
      string is a full description of the object (including the string 
      value from <blockquote><pre>getFullName()</pre></blockquote>.
      @return an informational description of this user.
      @see com.zalnenex.server.IControl#getFullName()
   */
  public String toString() { 
    String desc = getDescription();
    
    if (desc != null) {
      return getFullName() + ": " + desc;
    } else {
      return getFullName();
    }    
  }
    
  /** Retrieves the recognized name of the control object type.
      @return the constant object string value "User".
   */
  public String getTopicName() { return "User"; }

 /** Retrieves the object's primary identifier string.
      @return the user's login name (the primary identifier).
   */
  public String getPrimaryName() { return getName(); }

  /** Retrieves the object's alternate identifier string.
      @return the user's login name (the primary identifier).
   */
  public String getAlternateName() { return getName(); }

 /** Retrieves the object's expanded string identifier.
      @return the user's expanded identifier string (format:  &lt;this.getTopicName()&gt; &lt;this.getName&gt;)
   */
  public String getFullName() { return getTopicName() + " " + getName(); }

 /** Retrieves a summary of this user.  This string returned is identical
      to the string returned from <blockquote><pre>getDescription()</pre></blockquote>.
      @return the brief information about this user
      @see #getDescription()
   */
  public String[] getSummary() {
    return new String[] { getDescription() };
  }

 /** Retrieves a <blockquote><pre>Statistics</pre></blockquote> collection of meta-data
      about this object.  The following name/value pairs are returned:
      <ul><li><em>STATLASTACTIVITY</em> - the date of the last activity, if any
      <li><em>STATCREATED</em> - the date this user was created
      <li><em>STATDESC</em> - the description of this user
      <li><em>STATRUNNINGSINCE</em> - the date this object was started</ul>.
      @return a collection of meta-data information about this object.
   */
  public Statistics getStatistics() {
    Statistics stats = new Statistics();
    
    try {
      // Zero means the user has no recorded activity, so no date is reported.
      long last = properties.getPropertyAsLong(PROP_LASTACTIVITY, 0);

      if (last != 0) {
        stats.put("STATLASTACTIVITY", new Date(last));
      }
    } catch (Exception ignore) { }

    try {
      // A missing creation time is reported as the epoch.
      stats.put("STATCREATED", new Date(properties.getPropertyAsLong(PROP_CREATED, 0)));
    } catch (Exception ignore) { }
    
    String desc = getDescription();

    if (desc != null) {
      stats.put("STATDESC", desc);
    }
    
    stats.put("STATRUNNINGSINCE", new Date(startDate));
    
    return stats;
  }
  
  /** Retrieves the collection of recognized topics.
      @return the supported topics (i.e. "Session").
   */  
  public String[] getTopics() { return userTopics; }

  /** Retrieves the associated data instances for this user.  This consists of
      the <blockquote><pre>Session</pre></blockquote> instances for this user.
      @param topicName the name of the topic to retrieve sessions from.
      @return an array of such objects (all <blockquote><pre>Session</pre></blockquote>
      instances associated with this user.
      @throws NotFoundException thrown if the topic isn't recognized by this object.
      @see #getTopics()
   */
  public Object[] getTopicElements(String topicName) throws NotFoundException {
    if (!topicName.equalsIgnoreCase("Session")) {
      throw new NotFoundException(-114);
    }

    return sessions.toArray();
  }

  /** Retrieves a string representation (or identifier) for a data instance.
      @param topicName the name of the topic as reported by this object
      @param data the object to inspect (must have been obtained from 
      <blockquote><pre>getTopicElements()</pre></blockquote>
      @return the identifier of this object
   */
  public String topicToString(String topicName, Object data) throws NotFoundException {
    if (!topicName.equalsIgnoreCase("Session")) {
      throw new NotFoundException(-114);
    }

    return data.toString();
  }

  /** Executes a create, delete or clear command verb on this user.
   */
  public Object commandVerb(int verb, Object[] ins, CommandTokenizer cmd) throws Exception {
  	// Create always fails, since this user already exists. Delete passes null, which means a full
  	// "delete". Kill saves and then drops the user from memory only.
  	if (verb == IControl.COMMAND_VERB_CREATE) {
  	  throw new AlreadyExistsException(-158, new Object[] {getPrimaryName()});
    } else if (verb == IControl.COMMAND_VERB_DELETE) {
      // A user in use can't be deleted
      if (hasSessions()) {
        throw new NotAvailableException(-216);
      } else {
        delete(null);

        return null;
      }
    } else if (verb == IControl.COMMAND_VERB_KILL) {
      // A user in use can't be cleared
      if (hasSessions()) {
        throw new NotAvailableException(-216);
      } else {
        discard(true);

        return null;
      }
    } else {
      throw new NotSupportedException();
    }  		
  	
  }

  /** Retrieves a collection of properties supported by this <blockquote><pre>
    User</pre></blockquote> instance.  
    @return a collection of <blockquote><pre>PropertyDescriptor</pre></blockquote> instances
      describing each supported property.
   */
  public PropertyDescriptor[] getPropertyDescriptors() {
     
    try {
      
      String AUP = "Name";	//Application User Property
      
      // The six slots from the manager are all overwritten below. Any failure is logged and null
      // is returned.
      PropertyDescriptor[] desc = userManager.getUserPropertyDescriptors(6);
      
      String descrKey = "USER_PT_DSPASSWORD";		//default
      // The password label depends on which security model the server runs.
      if (Server.getServer().isZalneNexSecurityModelEnabled()) descrKey = "USER_PT_PASSWORD";
      
      desc[0] = Server.makeProperty(PROP_DESCRIPTION, "USER_PT_DESCRIPTION", getClass());
      desc[1] = Server.makeProperty(PROP_PROPERNAME, "USER_PT_PROPERNAME", getClass());
      desc[2] = Server.makeProperty(PROP_PASSWORD, descrKey, getClass());
      desc[3] = Server.makeProperty(PROP_EMAIL, "USER_PT_EMAIL", getClass());
      desc[4] = Server.makeProperty(PROP_CANEDITPROFILE, "USER_PT_CANEDITPROFILE", getClass());
      desc[5] = Server.makeProperty(AUP, null, getClass());
      return desc;

    } catch (Exception e) {
      new Message(Message.WARNING, getFullName(), e).send();
    }
    
    return null;
  }

  /** Retrieves the value of a custom property or application user property.
     @param propName the name of the property to retrieve.
     @return the value of the application user property.
   */
  public String getObjectProperty(String propName) {
	// The password is never returned. A missing value falls back to the custom default, and only
	// the name is unescaped.
	if (propName == null) return null;
    if (propName.equalsIgnoreCase("Password")) return null;

  	String ret = properties.getProperty(propName);

    if (ret == null) {
      ret = userManager.getCustomPropertyDefaultMap().getProperty(propName);
    }

    if ((ret != null) && propName.equalsIgnoreCase("Name")) {
      ret = unescape(ret);
    }
    return ret;
  }
  
  /** Assigns a value to an application specific property.
    @param propName the name of the property to update.
    @param propValue the value to assign to the property.  If null, this property
      will be deleted.
   */
  public void setObjectProperty(String propName, String propValue) {
    // Password and name can only be changed through their own setters. A null value removes the
    // property.
    if ("Password".equalsIgnoreCase(propName)) {
      return;
    }
    
    if ("Name".equalsIgnoreCase(propName)) {
      return;
    }
    
    if (propValue != null) {
      properties.put(propName, propValue);
    } else {
      properties.remove(propName);
    }
    
    isChanged = true;
    broadcastChangeMessage();
  }

  /** Gets the application user properties of this user, merged over the custom
    property defaults, without the password.
    @return the application user properties
   */
  public PropertyMap getObjectProperties() {
  	PropertyMap pMap = null;
  	// Defaults are copied first so the user's own values override them. The password is removed
  	// only under its exact key "Password".
  	synchronized(properties){
  		pMap = new PropertyMap();
  		pMap.putAll(userManager.getCustomPropertyDefaultMap());
  		pMap.putAll(properties);
  		pMap.remove("Password");
  	}
    return pMap;
  }

  /** Gets the application user properties of this user whose names have the
    given prefix.
    @param prefix the prefix to qualify application user property names as
    @return the application user properties where each name has the given prefix
   */
  public PropertyMap getObjectProperties(String prefix) {
    return getObjectProperties().getPropertyPrefixSet(prefix);
  }
  
  /** Saves this user object to the repository.
      @exception RepositoryException thrown if the object cannot be saved.
   */
  public void save() throws RepositoryException {
    // Nothing is written unless something marked the user changed, but the flag is cleared either
    // way. The recent-applications list enters the persisted properties only here, just before the
    // write. If the write throws, the flag stays set and the next save tries again. A missing
    // version only logs and the write still goes ahead.
    if (isChanged == true) {
      // store version information
      try {
        UserManager mgr = (UserManager)ServiceManager.getService(
          ServiceManager.SVC_USERMGR, null);

        properties.put(PROP_VERSION, mgr.getVersion().toString());
      } catch (Exception e) {
        new Message(Message.INTERNAL, getFullName(), e).send();
      }

      // store user recent apps
      properties.put(PROP_APPSRECENT, getRecentApplications());

      String binding = userManager.getBinding(getPrimaryName());
      
      RepositoryManager.getRepositoryManager().getWriteJNDIRequest(
        binding, properties).dispatchRequest();

      // Every successful save rereads the whole user list from the repository.
      populateUserList(true);
      ClusterManager.getManager().broadcastMessage(
        new UserMessage(getPrimaryName(), 4));

      // Failures refreshing external data are ignored; the save itself has already succeeded.
      try{
          // add external properties to the object property
          this.refreshExternalProperties();
      } catch (Exception e){
          //pass
      }
    }
    
    isChanged = false;
  }
  
  private String[] getExternalProperties(){
  	return userManager.getExternalCustomPropertyNames();
  }

  private void addExternalProperties() throws PEngineException{
  	String[] propertyNames = getExternalProperties();	
  		
  	if (propertyNames == null) return;

	// Only names the external user returns a value for are copied, and those overwrite the local
	// value.
	Properties extProperties = getExternalUser().getPropertiesSubset(propertyNames);

	//populate just the properties that need to be added to the ones
	//already present in the object properties
	for (String property : propertyNames) {
      if (extProperties.getProperty(property) != null) {
        properties.put(property, extProperties.getProperty(property, ""));
      }
    }
	  
  }

  public void refreshExternalProperties() throws PEngineException {
    String[] propertyNames = getExternalProperties();
    // The external user is refreshed before its values are copied, and running groups are updated
    // afterwards.
    getExternalUser().refresh();
    if (propertyNames != null) {
      addExternalProperties();
    }

    // let running groups update their view of this user
    Group[] groups = Group.getRunningGroups();
    for (int i = 0; i < groups.length; i++) {
      groups[i].updateIfUserInGroup(this);
    }
  }


  public IUser getExternalUser(){
    // A found external user is cached, but a null result is not, so the lookup runs again on every
    // call. If copying properties fails after a successful lookup, the user stays cached.
    if (externalUser != null)
      return externalUser;
  	try{
  		// A blank name never reaches the external manager.
  		if (getName().trim().equals("")) return null;	//belt and suspenders for Default Impl
  	  	externalUser = UserManager.getExternalUserManager().findUser(escape(getName()),false);
  	  	
  	  	//add external properties to the overall props object 
  		// so that RT sees it
  	  	addExternalProperties();
  	}catch(Exception e){
  	}
  	return externalUser;
  }
  
  public void clearExternalUser(){
  	// The next getExternalUser call looks the user up again.
  	externalUser = null;
  }
}
