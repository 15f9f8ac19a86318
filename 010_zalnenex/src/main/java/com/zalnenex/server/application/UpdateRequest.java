/*
 * Renames an application in the repository and rewrites the data that refers to it by name.
 * Subclasses supply execute(); dispatchRequest() passes the request to a new UpdateManager and
 * then returns the results field. moveApp() moves the applications/<old> entry to
 * applications/<new>, carrying its property map across and stamping the new name into bookmark
 * files. modifyUsrDir() renames matching entries under each user's directory, then edits that
 * user's bookmarks and Application.* properties. Each helper reads oldName and newName from
 * fields, so these must be set before it runs.
 */
package com.zalnenex.server.application;

import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.MoveAppJNDIRequest;
import com.zalnenex.server.repository.ObjectExistsJNDIRequest;
import com.zalnenex.server.repository.RenameJNDIRequest;
import com.zalnenex.server.repository.RepRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.repository.SearchJNDIRequest;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;
import com.zalnenex.util.TextFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 *This class supports creating a request for updating various repository objects for existing applications.
 */
public abstract class UpdateRequest
{
	private static final String APP_NAME_PROP = "Name";
	private static final String ENT_APP = "enterpriseapp";

	protected static final String USERS_DIR = "users";
	protected static final String APP_DIR = "applications";
	protected static final String PROPMAP_SUFFIX = "/properties";
	protected static final String ADMINISTRATORS_GROUP = "Administrators_group";

	// Platform file separator string ("/" on Unix, "\" on Windows)
	protected static final String FILE_SS = File.separator;

	protected String oldName;
	protected String newName;

	protected String j2eeAppName;
	protected String moduleName;

	/**
	 * When true, moveApp() uses MoveAppJNDIRequest instead of RenameJNDIRequest, so an existing
	 * destination is allowed.
	 */
	protected boolean ignoreExists = false;

	/**
	 * Read by dispatchRequest() after the UpdateManager returns; it stays null unless a subclass
	 * assigns it.
	 */
	protected Object results = null;

    /**
     * Constructs an UpdateRequest.
     *
     * @param oldName
     * @param newName
     */
	public UpdateRequest(final String oldName, final String newName)
	{
		init(oldName, newName);
	}

    /**
     * Constructs an UpdateRequest.
     *
     */
	public UpdateRequest()
	{
	}

    private void init(final String oldName, final String newName)
    {
        this.oldName = oldName;
        this.newName = newName;
    }

    /**
     * Dispatches the request to a new UpdateManager.
	 * @return Object the results from the request
     */
    public Object dispatchRequest() throws UpdateException
	{
		new UpdateManager().handleRequest(this);
		return results;
    }

	protected abstract void execute() throws UpdateException;

    /**
     * Dispatches any repository request and converts a RepositoryException into an UpdateException
     * that keeps the same message id and argument list.
     */
    protected Object doRepRequest(final RepRequest req) throws UpdateException
    {
        try
        {
            return req.dispatchRequest();
        }
        catch (RepositoryException e)
        {
            throw new UpdateException(e.getMessageId(), e.getArgumentList());
        }
    }

    protected void moveApp() throws UpdateException
    {
		// Repository paths always use "/", so oldName "Sales" gives "applications/Sales" on every
		// platform.
		String oldPath = APP_DIR + "/" + oldName;
		String newPath = APP_DIR + "/" + newName;

        try
        {
			// It is possible the Application Entry does not exist (orphan)
			// in which case there isn't much more to do.
			if ((Boolean) doRepRequest(new ObjectExistsJNDIRequest(oldPath)) == false)
			{
				return;
			}
			PropertyMap pm = null;
			// The property map is read from the old path before the move and written to the new
			// path only after the move succeeds.
			String pmPath = oldPath + PROPMAP_SUFFIX;
			boolean pmExists = ((Boolean) doRepRequest(new ObjectExistsJNDIRequest(pmPath))).booleanValue();
			if (pmExists)
			{
				pm = (PropertyMap) doRepRequest(RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(pmPath));
				// Stamps the moved map with the module and enterprise application names that the
				// subclass set in its fields.
				pm.put(APP_NAME_PROP, moduleName);
				pm.put(ENT_APP, j2eeAppName);
			}

			RepRequest req;

            // When ignoreExists is set, the destination directory may already exist.
            if (ignoreExists)
            {
                req = new MoveAppJNDIRequest(oldPath, newPath, 2);
            }
            else
            {
			    req = new RenameJNDIRequest(oldPath, newPath, 2);
            }
			doRepRequest(req);

			if (pmExists == true)
			{
				pmPath = newPath + PROPMAP_SUFFIX;
				req = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(pmPath, pm);
				doRepRequest(req);
			}
        }
        catch (Exception e)
        {
            // Any failure in the block, including an UpdateException from doRepRequest, is
            // replaced by message -9602 carrying the old and new names.
            throw new UpdateException(-9602, new Object[] { oldName, newName });
        }

		// This runs after the move, so it lists children of the new path. For each child, files
		// found by the "properties" and "app" searches get _Application set to newName. A failure
		// here propagates with its own message id rather than -9602.
		String[] usersNames = (String[]) doRepRequest(new ListJNDIRequest(newPath, 1));
		for (int i = 0; i < usersNames.length; ++i)
		{
			String userName = usersNames[i];
			String propsDirPath = newPath + "/" + userName;

			ArrayList propsFiles = (ArrayList) doRepRequest(new SearchJNDIRequest(propsDirPath, "properties", ArrayList.class));
			propsFiles.addAll((ArrayList) doRepRequest(new SearchJNDIRequest(propsDirPath, "app", ArrayList.class)));

			for (int j = 0; j < propsFiles.size(); ++j)
			{
				String propsFilePath = (String) propsFiles.get(j);
				editBookmarkFile(propsFilePath);
			}
		}
	}

    protected void modifyUsrDir() throws UpdateException
    {
		modifyUsrDir(oldName, newName);
    }

    protected void modifyUsrDir(String oldAppName, String newAppName) throws UpdateException
    {
		/* The "users" directory is traversed to locate every user directory
		 * holding an entry for the old application name.
		 */
		int j = 0;
		String usersDirPath = USERS_DIR;
		String[] usersNames = (String[]) doRepRequest(new ListJNDIRequest(usersDirPath));
		// Temporary array holding the sub-set of user names to be processed
		String[] usrNames = new String[usersNames.length];

		for (int i = 0; i < usersNames.length; ++i)
		{
			String userName = usersNames[i];
			String usrDirPath = usersDirPath + "/" + userName;
			String[] appNames = (String[]) doRepRequest(new ListJNDIRequest(usrDirPath));
			// A user is a candidate for processing for each appName entry
			// that matches the oldAppName.
			for (int k = 0; k < appNames.length; ++k)
			{
				String appName = appNames[k];
				// Names are compared ignoring case, so an entry "sales" matches oldAppName
				// "Sales".
				if (appName.equalsIgnoreCase(oldAppName))
					{
						usrNames[j++] = usersNames[i];
					}
			}
		}
		// Only the first j slots of usrNames were filled by the scan above.
		for (int i = 0; i < j; i++)
		{
			String userName = usrNames[i];
			String usrDirPath = USERS_DIR + "/" + userName + "/";
			RepRequest req = new RenameJNDIRequest(usrDirPath + oldAppName, usrDirPath + newAppName, 2);
			doRepRequest(req);
			// This path uses File.separator while the rename above uses "/", and both are "/" on
			// Unix.
			String usrBookmarkPath = USERS_DIR + FILE_SS + userName + FILE_SS + newAppName;
			modifyBookmarkDir(usrBookmarkPath);
			// modifyUsrProp() uses the oldName and newName fields, not the oldAppName and
			// newAppName parameters passed to this method.
			modifyUsrProp(USERS_DIR, userName);
		}
    }

    /**
     * Loads users/<user>/properties, moves every key under "Application.<old>" to the new prefix,
     * and patches AppsRecent. It writes the map back only when a prefix set was returned.
     */
    private void modifyUsrProp(String usrDir, String userName) throws UpdateException
    {
		PropertyMap usrPm = new PropertyMap();
		String oldPrefix = "Application." + oldName;
		String newPrefix = "Application." + newName;
		String recentProp = "AppsRecent";
		int count = 0;

		String pmPath = usrDir + "/" + userName + PROPMAP_SUFFIX;
		try
		{
			RepRequest req = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(pmPath);
			usrPm.putAll((PropertyMap) doRepRequest(req));
		}
		catch (RepositoryException e)
		{
			throw new UpdateException(e.getMessageId(), e.getArgumentList());
		}

		// The returned keys are the remainder after the prefix. For example, with old "Sales" and
		// new "Q3", key "Application.Sales.width" gives oldKey ".width", which becomes
		// "Application.Q3.width" while the original key is removed.
		PropertyMap subPm = usrPm.getPropertyPrefixSet(oldPrefix, false, true);
		if (subPm != null)
		{
			count = subPm.size();

			Iterator iter = subPm.keySet().iterator();
			for (int i = 0; i < count; ++i)
			{
				String oldKey = (String) iter.next();
				String newKey = newPrefix + oldKey;
				String value = subPm.getProperty(oldKey);
				usrPm.put(newKey, value);
				usrPm.remove(oldPrefix + oldKey);
			}
			String propValue = usrPm.getProperty(recentProp);
			if (propValue != null)
			{
				// TextFormat.replace substitutes the new name for the old one inside the
				// AppsRecent value.
				usrPm.put(recentProp, TextFormat.replace(propValue, oldName, newName));
			}
			RepRequest req;
			try
			{
				req = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(pmPath, usrPm);
			}
			catch (RepositoryException e)
			{
				throw new UpdateException(e);
			}
			doRepRequest(req);
		}
    }

    /**
     * Walks the children of dirName, listed with ListJNDIRequest using 1, and rewrites every file
     * found by the "properties" and "app" searches. This is the same loop moveApp() runs on the
     * new application path.
     */
    private void modifyBookmarkDir(String dirName) throws UpdateException
    {
		ArrayList propsFiles = null;
		String[] usersNames = (String[]) doRepRequest(new ListJNDIRequest(dirName, 1));
		for (int i = 0; i < usersNames.length; ++i)
		{
			String userName = usersNames[i];
			String propsDirPath = dirName + "/" + userName;
			propsFiles = (ArrayList) doRepRequest(new SearchJNDIRequest(propsDirPath, "properties", ArrayList.class));
			propsFiles.addAll((ArrayList) doRepRequest(new SearchJNDIRequest(propsDirPath, "app", ArrayList.class)));

			for (int j = 0; j < propsFiles.size(); ++j)
			{
				String propsFilePath = (String) propsFiles.get(j);
				editBookmarkFile(propsFilePath);
			}
		}
    }

    /**
     * Reads the file as a property map, sets _Application to newName, and writes the whole map
     * back, so other keys are kept as they were read.
     */
    private void editBookmarkFile(final String fileName) throws UpdateException
    {
        PropertyMap pm = null;
        RepRequest req = null;

        try
        {
            req = RepositoryManager.getRepositoryManager().getReadPropertyMapJNDIRequest(fileName);
			pm = (PropertyMap) doRepRequest(req);
        }
		catch (RepositoryException e)
		{
			throw new UpdateException(e.getMessageId(), e.getArgumentList());
		}

		pm.put("_Application", newName);
        try
        {
            req = RepositoryManager.getRepositoryManager().getWriteJNDIRequest(fileName, pm);
        }
        catch (RepositoryException e)
        {
            throw new UpdateException(e);
        }
        doRepRequest(req);
    }
}
