package com.zalnenex.internal.repository.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.repository.RepositoryPropertySet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.PerformanceData;
import com.zalnenex.util.RepositoryException;

import java.util.Map;
import java.util.Vector;

/**
 * The PROP_ constants select which property scope getProperty, putProperty and getPropertyMap act
 * on.
 */
public class RepositoryPeer extends AbstractPeer {

  public static final int PROP_APPLICATION = 0;
  public static final int PROP_INSTANCE = 1;
  public static final int PROP_USER = 2;
  public static final int PROP_GROUP = 3;
  public static final int PROP_DATA_SOURCE = 4;

  /** Nothing to release. */
  public void destroy() {}

  /** Create a repository property set. */
  public BloxPropertySet createPropertySet() {
    return new RepositoryPropertySet();
  }
  
  public String getTypeName(){
    return "repository";
  }

  /** 
   * Get the saved states. 
   */
  public Vector getSavedApps() throws RepositoryException {
    return refreshSavedStates().getSavedStates(getLocale());
  }

  /** get saved state names. */
  public Vector getSavedApps(String bloxName) throws RepositoryException {
    return refreshSavedStates().getSavedStateNames(bloxName, "Entire Application",
                                 getLocale());
  }

  /** get saved state names and descriptions. */
  public Vector getSavedAppNamesAndDescriptions(String bloxName) throws RepositoryException {
    return super.getSavedAppNamesAndDescriptions(bloxName, "Entire Application");
  }

  /** Get the visibilities for the saved states. */ 
  public Vector getSavedAppVisibilities() throws RepositoryException {
    return refreshSavedStates().getVisibilities();
  }

  public String getNameOfCurrentState() {
    return getDirector().getNameOfCurrentState();
  }   
  /**
   * Get a given property for the current user or application.
   * @param propertyType One of the PROP_ constants.
   * @param propertyName Name of the property desired.
   * @return Value of the property, or null if it does not exist.
   * @see #putProperty
   */
  public String getProperty(Integer propertyType, String propertyName) throws Exception {
    return getDirector().getProperty(propertyType,propertyName);
  }

  /** 
   * Set a property for the current user or application.
   * @param propertyType One of the PROP_ constants.
   * @param propertyName Name of the property to set.
   * @param value String value to save off; "__null__" is treated as null.
   * @see #getProperty
   */
  public void putProperty(Integer propertyType, String propertyName, String value) throws Exception {
    if (value != null && value.equals("__null__")) value = null;
    getDirector().setProperty(propertyType,propertyName,value);
  }

  /**
   * Get a given property for the current user or group.
   * @param propertyType One of the PROP_ constants.
   * @param group Name used for grouping; "__null__" is treated as null.
   * @param propertyName Name of the property desired.
   * @return Value of the property, or null if it does not exist.
   * @see #putProperty
   */
  public String getProperty(Integer propertyType, String group, String propertyName) throws Exception {
    // The group name "__null__" matches in any case here, while putProperty only matches the exact
    // lowercase "__null__" value.
    if (group != null && group.equalsIgnoreCase("__null__")) group = null;
    Map infoMap = getDirector().getPropertyMap(propertyType);
    // With a group, the scope map's entry for that group is expected to be a Map of its own; a
    // missing group yields null.
    if (group != null && infoMap != null) {
      infoMap = (Map)infoMap.get(group);
    }
    String infoVal = null;
    if (infoMap != null) {
      infoVal = (String)infoMap.get(propertyName);
    }
    return infoVal;
  }
  
  /** get map of properties. */
  public Map getPropertyMap(Integer propertyType) throws Exception {
    return getDirector().getPropertyMap(propertyType);
  }
  
  /** get users current group. */
  public String getUsersCurrentGroup() throws Exception {
    return getDirector().getGroupName();
  }
  
  /** get users groups. */
  public Vector getUsersGroups() throws Exception {
    String[] groups = getDirector().getUsersGroups();
    return BloxUtils.convertStringArrayToVector(groups);
  }
  
  /** Get data source names as vector. */
  public Vector getDataSourceNamesAsVector() throws Exception {
    Vector ret = new Vector();
    try {
      // Any failure is logged and an empty or partial list is returned rather than thrown.
      DataManager d = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
      String[] names = d.getNamedDataSources();
      for (int i =0; i<names.length;i++){
        ret.addElement(names[i]);
      }
    }
    catch (Exception e) {
      new Message(Message.ERROR,this.getClass().getName(),e).send();
    }
    return ret;
  }
  
  
  
  /** Get user names as a Vector. */
  public Vector getUserNamesAsVector() throws com.zalnenex.util.RepositoryException {
    // Only administrators may list users; others get -351 before the user service is reached.
    boolean isAdmin = getDirector().getSession().getUser().isAdministrator();
    if (!isAdmin){
      throw new com.zalnenex.util.RepositoryException(-351);
    }
    Vector ret = new Vector();
    try {
      UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
      // Service errors are logged and give an empty or partial list.
      String[] users = um.getListOfAllUsers(true);
      for (int i = 0; i< users.length; i++){
        ret.addElement(users[i]);
      }
    }
    catch (Exception e) {
      new Message(Message.ERROR,this.getClass().getName(),e).send();
    }
    return ret;
  }
  
  /** Get group names as a Vector. */
  public Vector getGroupNamesAsVector() throws com.zalnenex.util.RepositoryException {
    // Same administrator check as the user list.
    boolean isAdmin = getDirector().getSession().getUser().isAdministrator();
    if (!isAdmin){
      throw new com.zalnenex.util.RepositoryException(-351);
    }
    Vector ret = new Vector();
    try {
      UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
      String[] groups = um.getListOfAllGroups(false);
      for (int i = 0; i< groups.length; i++){
        ret.addElement(groups[i]);
      }
    }
    catch (Exception e) {
      new Message(Message.ERROR,this.getClass().getName(),e).send();
    }
    return ret;
  }

  /** Kill the current session. */
  public void killSession() throws Exception {
    // Times the session kill; if killSession throws, no timing is recorded.
    Object obj = PerformanceData.createToken("Repository Peer Kill Session");
    getDirector().killSession();
    PerformanceData.recordToken(obj);
  } 
}
