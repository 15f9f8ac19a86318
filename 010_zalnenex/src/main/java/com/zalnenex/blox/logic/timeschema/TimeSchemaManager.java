package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.IDataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CaseInsensitiveHashMap;

import java.io.File;

/**
 * Two-level cache. The outer map is keyed by the application directory path, ignoring case. Each
 * AppEntry then holds schemas by name, plus the config file time seen when the entry was created.
 */
public class TimeSchemaManager {
    private static CaseInsensitiveHashMap timeSchemas = new CaseInsensitiveHashMap();

    /**
     *  Return the TimeSchema of the specified name
     */
    public static synchronized TimeSchemaBlox getTimeSchema (
       DataBlox dataBlox, String name, File configPath)
    throws
        XmlParseException, ServerBloxException, DataBloxCannotConnectException,
        BadConnectionException, Exception
    {
        // This is the time schema blox
        return new TimeSchemaBloxImpl(dataBlox, name, configPath);
    }

    /**
     *  This is the main entry point into the TimeSchemaBlox.  If a timeschema blox with a name
     *  has already been created for this application, then it will be reused, otherwise one
     *  will be generated
     */
    protected static TimeSchemaROImpl getROInstance (
        DataBlox dataBlox, String name, File appDirectory)
    throws
        Exception
    {
        // See if anything is connected
        String dataSourceName = dataBlox.getDataSourceName();
        // With no data source there is nothing to build a schema against. Callers treat null as
        // "not available".
        if (dataSourceName == null) {
            return null;
        }

        // Grab the blox that we're looking for
        if (name == null) {
            // An unnamed schema is looked up under the data source name.
            name = dataSourceName;
        }
        TimeSchemaROImpl ts = getSchema(name, appDirectory.toString());
        if (ts == null) {
            ts = createTimeSchema(dataBlox, name, appDirectory);

            // if we generated a new schema then cache it
            if (ts != null) {
                // The timestamp is only used when the entry is first created. Later names added to
                // an existing entry keep that entry's original timestamp.
                putSchema(name, appDirectory.toString(), ts, getLastModTime(appDirectory.toString()));
            }
        }
        return ts;
    }

    /**
     *  Creates a timeschema from the configuration file
     */
    private static TimeSchemaROImpl createTimeSchema(
        IDataBlox dataBlox, String name, File appDirectory)
    throws
        Exception
    {
        return new TimeSchemaROImpl(dataBlox, name, dataBlox.getDataSourceName(), appDirectory);
    }

    /**
     *  Return the TimeSchema of the specified name from cache
     */
    private static TimeSchemaROImpl getSchema(
        String name, String key)
    {
        // look in cache and get entry for given application
        AppEntry entry = (AppEntry) timeSchemas.get(key);
        // No entry for this application directory yet.
        if (entry == null) {
            return null;
        }
        // check if an updated version exists
        else if (needNewCopy(key, entry)) {
            // if so remove all references from the cache
            timeSchemas.remove(key);
            // A stale entry is removed as a whole, so every named schema of that application is
            // rebuilt on its next request.
            return null;
        }
        else {
            return entry.get(name);
        }
    }

    /**
     *  Places the time schema in cache.
     */
    private static void putSchema(
        String name, String key, TimeSchemaROImpl ts, long lastModified)
    {
        AppEntry entry = (AppEntry) timeSchemas.get(key);
        if (entry == null) {
            entry = new AppEntry(lastModified);
            timeSchemas.put(key, entry);
        }
        entry.put(name, ts);
    }

    /**
     *  Gets the last modified time of a time schema.
     */
    private static long getLastModTime(String theKey) {
        // File.lastModified gives 0 when the file does not exist. A missing config file therefore
        // compares equal to an entry recorded while it was also missing.
        File file = new File(theKey, TimeSchemaROImpl.CONFIG_FILE);
        return file.lastModified();
    }

    /**
     *  Check if there is a need for a new instance of TimeSchemaBlox
     */
    private static boolean needNewCopy(String theKey, AppEntry entry) {
        // Need to reload if the configuration file has been updated
        if ((getLastModTime(theKey) != entry.getLastModified())) {
            // Any difference triggers a reload, including a timestamp that moved backwards.
            return true;
        }
        return false;
    }
}
