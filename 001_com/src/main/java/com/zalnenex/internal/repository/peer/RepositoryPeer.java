/*
 * Gives a session's user access to repository data: saved application states, properties by type,
 * group membership, the names of data sources, users and groups, and ending the session. Many
 * methods pass straight through to the object from getDirector(); saved-state lists come from
 * refreshSavedStates(), and name lists from services looked up through ServiceManager. Listing
 * users or groups throws RepositoryException(-351) unless the session user is an administrator.
 * Errors while reading a service's names are sent as a Message instead of thrown, so the caller
 * gets an empty or partial vector.
 */
package com.zalnenex.internal.repository.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.repository.RepositoryPropertySet;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.RepositoryException;

import java.util.Map;
import java.util.Vector;

public class RepositoryPeer extends AbstractPeer {

	/**
	 * Codes meant for the propType argument; the property methods here pass propType unchanged to
	 * the director.
	 */
	public static final int PROP_APPLICATION = 0;
	public static final int PROP_INSTANCE = 1;
	public static final int PROP_USER = 2;
	public static final int PROP_GROUP = 3;
	public static final int PROP_DATA_SOURCE = 4;

	public void destroy() {
	}

	public BloxPropertySet createPropertySet() {
		return new RepositoryPropertySet();
	}

	public String getTypeName() {
		return "repository";
	}

	// User-specific functions...
	public Vector getSavedApps() throws RepositoryException {
		return refreshSavedStates().getSavedStates(getLocale());
	}

	public Vector getSavedApps(String visibility) throws RepositoryException {
		return refreshSavedStates().getSavedStateNames(visibility,
				"Entire Application", getLocale());
	}

	public Vector getSavedAppNamesAndDescriptions(String visibility)
			throws RepositoryException {
		// Uses the same fixed "Entire Application" label that getSavedApps(String) passes along
		// with the visibility.
		return super.getSavedAppNamesAndDescriptions(visibility, "Entire Application");
	}

	public Vector getSavedAppVisibilities() throws RepositoryException {
		return refreshSavedStates().getVisibilities();
	}

	public String getNameOfCurrentState() {
		return getDirector().getNameOfCurrentState();
	}

	public String getProperty(Integer propType, String key) throws Exception {
		return getDirector().getProperty(propType, key);
	}

	public void putProperty(Integer propType, String name, String value) throws Exception {
		// A null value arrives as "__null__"; turn it back into null.
		if (value != null && value.equals("__null__")) {
			value = null;
		}

		getDirector().setProperty(propType, name, value);
	}

	public String getProperty(Integer propType, String group, String name)
			throws Exception {
		// Unlike putProperty, the "__null__" marker is matched ignoring case here; it selects the
		// type's top-level map instead of a group.
		if (group != null) {
			if (group.equalsIgnoreCase("__null__"))
				group = null;
		}
		// With a group, that group's entry in the type's map is taken as a nested Map and name is
		// looked up there; a missing map at either level returns null rather than throwing.
		Map map = getDirector().getPropertyMap(propType);
		if (group != null && map != null)
			map = (Map) map.get(group);
		String s = null;
		if (map != null)
			s = (String) map.get(name);

		return s;
	}

	public Map getPropertyMap(Integer propType) throws Exception {
		return getDirector().getPropertyMap(propType);
	}

	public String getUsersCurrentGroup() throws Exception {
		return getDirector().getGroupName();
	}

	public Vector getUsersGroups() throws Exception {
		return BloxUtils.convertStringArrayToVector(getDirector()
				.getUsersGroups());
	}

	public Vector getDataSourceNamesAsVector() throws Exception {
		Vector result = new Vector();

		try {
			// Any exception from the lookup, the cast or the name query lands in the catch below,
			// so the method returns what was added before it.
			DataManager dm = (DataManager) ServiceManager.getService(ServiceManager.SVC_DATAMGR, null);
			String[] names = dm.getNamedDataSources();

			for (int i = 0; i < names.length; i++) {
				result.addElement(names[i]);
			}
		} catch (Exception e) {
			Message m = new Message(6, getClass().getName(), e);
			m.send();
		}

		return result;
	}

	public Vector getUserNamesAsVector() throws RepositoryException {
		// The admin check comes before any service lookup, so non-administrators get the exception
		// without UserManager being contacted.
		if (getDirector().getSession().getUser().isAdministrator() == false) {
			throw new RepositoryException(-351);
		}

		Vector result = new Vector();
		try {
			UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
			String[] nms = um.getListOfAllUsers(true);

			for (int i = 0; i < nms.length; i++) {
				result.addElement(nms[i]);
			}
		} catch (Exception e) {
			Message m = new Message(6, getClass().getName(), e);
			m.send();
		}
		return result;
	}

	public Vector getGroupNamesAsVector() throws RepositoryException {
		if (getDirector().getSession().getUser().isAdministrator() == false) {
			throw new RepositoryException(-351);
		}
		Vector result = new Vector();
		try {
			UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
			String[] nms = um.getListOfAllGroups(false);

			for (int i = 0; i < nms.length; i++) {
				result.addElement(nms[i]);
			}
		} catch (Exception e) {
			Message m = new Message(6, getClass().getName(), e);
			m.send();
		}
		return result;
	}

	public void killSession() throws Exception {
		getDirector().killSession();
	}
}
