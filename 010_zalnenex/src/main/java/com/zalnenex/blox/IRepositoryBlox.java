/*
 * Declares a repository component: key-value properties at application, instance, user and group
 * scope, plus a read-only server property. Separate generic operations load, save, delete, test,
 * list, search and rename stored objects addressed by type, module name, path and visibility.
 * Saved application states are managed by name, visibility group and folder, and further calls
 * list users, groups, applications and data sources.
 */
package com.zalnenex.blox;

import java.util.Hashtable;

/**
 * Most methods declare ServerBloxMissingResourceException alongside ServerBloxException;
 * getServerProperty declares neither.
 */
public interface IRepositoryBlox {
	/* Property methods */
	public boolean isApplyPropertiesAfterBookmark() throws ServerBloxException;

	/* Property setters */
	public void setApplyPropertiesAfterBookmark(
			boolean applyPropertiesAfterBookmark)
			throws InvalidBloxPropertyValueException, ServerBloxException;

	/* ---------- Model interface ---------- */

	/* Repository methods */
	public String getApplicationProperty(String key)
			throws ServerBloxMissingResourceException, ServerBloxException;

	/**
	 * Each scope offers a getter by key, a setter and a whole map returned as a raw Hashtable.
	 */
	public void setApplicationProperty(String key, String value)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public Hashtable getApplicationPropertyMap()
			throws ServerBloxMissingResourceException, ServerBloxException;

	public String getInstanceProperty(String key)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public void setInstanceProperty(String key, String value)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public Hashtable getInstancePropertyMap()
			throws ServerBloxMissingResourceException, ServerBloxException;

	/**
	 * No setter or map exists for server properties, and no checked exception is declared.
	 */
	public String getServerProperty(String key);

	public String getUserProperty(String key)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public void setUserProperty(String key, String value)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public Hashtable getUserPropertyMap()
			throws ServerBloxMissingResourceException, ServerBloxException;

	public String getGroupProperty(String key)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public void setGroupProperty(String key, String value)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public Hashtable getGroupPropertyMap()
			throws ServerBloxMissingResourceException, ServerBloxException;

	/**
	 * Returns the current group as a string; the group property methods take only a key.
	 */
	public String getUsersCurrentGroup()
			throws ServerBloxMissingResourceException, ServerBloxException;

	/**
	 * Returns a plain Object; save takes an Object for the same type, module, path and visibility
	 * key.
	 */
	public Object load(int type, String moduleName, String path, int visibility)
			throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	public void save(int type, String moduleName, String path, Object obj,
			int visibility) throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	public void delete(int type, String moduleName, String path, int visibility)
			throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	/**
	 * Declares the same four repository exceptions as load.
	 */
	public boolean exists(int type, String moduleName, String path,
			int visibility) throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	public String[] list(int type, String moduleName, String path, int visibility)
			throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	/**
	 * Adds a search string and a numReturned count to the usual addressing arguments.
	 */
	public String[] search(int type, String moduleName, String path,
			String searchString, int visibility, int numReturned)
			throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	/**
	 * Renames from oldPath to newPath within one type, module and visibility.
	 */
	public void rename(int type, String moduleName, String oldPath,
			String newPath, int visibility)
			throws ServerBloxMissingResourceException,
			InvalidRepositoryTypeException, RepositoryIOException,
			RepositorySecurityException, ServerBloxException;

	/**
	 * Takes the folder as a parameter named oldbookmarkFolder.
	 */
	public void deleteApplicationState(String oldbookmarkFolder, int type,
			int visbGrp) throws RepositoryIOException,
			ServerBloxMissingResourceException,
			InvalidRepositoryVisibilityException,
			InvalidRepositoryScopeException, ServerBloxException;

	/**
	 * Visibility and scope are separate ints, and the apply-properties flag is passed in per call.
	 */
	public void saveApplicationState(String bookmarkName,
			int bookmarkVisibility, int bookmarkScope, String bookmarkFolder,
			boolean ApplyPropsAfterBookmark) throws RepositoryIOException,
			ServerBloxMissingResourceException,
			InvalidRepositoryVisibilityException,
			InvalidRepositoryScopeException, ServerBloxException;

	/**
	 * Can also change the visibility group, given as old and new values, within one folder.
	 */
	public void renameApplicationState(String oldName, String newName,
			int oldVisbGrp, int newVisbGrp, String folderName)
			throws RepositoryIOException,
			ServerBloxMissingResourceException,
			InvalidRepositoryVisibilityException,
			InvalidRepositoryScopeException, ServerBloxException;

	public void restoreApplicationState(String bookmarkName, int type,
			int visbGrp) throws RepositoryIOException,
			ServerBloxMissingResourceException,
			InvalidRepositoryVisibilityException,
			InvalidRepositoryScopeException, ServerBloxException;

	/**
	 * Returns a two-dimensional String array for the given type and visibility group.
	 */
	public String[][] getApplicationStateNameAndDescription(int type,
			int visbGrp) throws RepositoryIOException,
			ServerBloxMissingResourceException,
			InvalidRepositoryVisibilityException,
			InvalidRepositoryScopeException, ServerBloxException;

	/**
	 * Listing users and groups declares RepositorySecurityException.
	 */
	public String[] getUserNames() throws RepositorySecurityException,
			ServerBloxException;

	public String[] getGroupNames() throws RepositorySecurityException,
			ServerBloxException;

	public String[] getAllApplications()
			throws ServerBloxMissingResourceException, ServerBloxException;

	/**
	 * Overload limited by a state folder name.
	 */
	public String[] getAllApplications(String stateFolderName)
			throws ServerBloxMissingResourceException, ServerBloxException;

	public String[] getDataSourceNames() throws RepositorySecurityException,
			ServerBloxException;

}
