package com.zalnenex.server.data;

import com.zalnenex.server.IControl;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

/**
 * Multi-Dimensional MetaData Caching Manager.
 * This is a implementation of the Control Interface
 * @see IControl
 *
 */
public class MDMetaDataCacheManager implements IControl
{

	// always synchronize on cubeCacheSyncObject when modifying cubeCache
	protected static HashMap cubeCache = new HashMap();

	/**
	 * Only deleteCubeCache takes this lock; getSummary and getTopicElements read cubeCache without
	 * it.
	 */
	protected static Object cubeCacheSyncObject = new Object();

	/**
	 * Deletes the cube cache given an entry name.
	 * This is used from the command line to delete a cached entry.
	 * @param entryName
	 * @throws NotFoundException if no entry has that name
	 */
	public static void deleteCubeCache (String entryName) throws NotFoundException
	{
		// The check and the removal run under one lock, so two concurrent deletes of the same
		// entry cannot both succeed.
		synchronized (cubeCacheSyncObject)
		{
			// delete this entry
			if (cubeCache.containsKey(entryName))
			{
				cubeCache.remove(entryName);
			}
			else
			{
				throw new NotFoundException (-22502, new String [] {entryName});
			}
		}
	}

	public MDMetaDataCacheManager()
	{
		super();
	}

    // IControl interface

	public String getTopicName()
	{
		return "MetaDataCache";
	}

	public String getPrimaryName()
	{
		// Returns a fixed name that does not follow getTopicName.
		return "CommonCacheManager";
	}

	public String getAlternateName()
	{
		return getPrimaryName();
	}

	public String getFullName()
	{
		return (getTopicName() + " Manager");
	}

	/**
	 * Provides a summary of the MetaDataCacheManager
	 */
    public String[] getSummary()
	{
		// Unsynchronized read, so the count may be out of date while an entry is being deleted.
		return new String[] {"Total entries: " + cubeCache.size()};
	}

    // IBloxEnum interface
	public Statistics getStatistics()
	{
		return null;
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#getTopics()
	 */
	public String[] getTopics()
	{
		// only topic is entries;
		return new String[] {"Entry"};
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#getTopicElements(java.lang.String)
	 */
	public Object[] getTopicElements(String topicName) throws NotFoundException
	{
		// Matches without regard to case; a null topicName throws NullPointerException.
		if (!topicName.equalsIgnoreCase("Entry"))
		{
			throw new NotFoundException (-22021, new String [] {topicName});
		}
		// Returns a snapshot array, so later cache changes do not alter it.
		return cubeCache.values().toArray();
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#topicToString(java.lang.String, java.lang.Object)
	 */
	public String topicToString(String topic, Object element) throws NotFoundException
	{
		return element.toString();
	}

    // IControl interface
    /**
     * Runs an implementation specific command on the element
     * @param verb               The verb (action) command
     * @param cmdTokTokens       The command tokens
     * @param cmdTokenTokenizer  A CommandTokenizer for processing the command string specifics
     * @return Returns an implementation specific object to return as the output of the command
     * @throws NotSupportedException always; no commands are supported
     * @exception Exception
     */
    public Object commandVerb(int verb, Object[] cmdTokTokens, CommandTokenizer cmdTokenTokenizer)
        throws NotSupportedException, CommandException, Exception
    {
        // Every verb is rejected, because this manager offers no commands.
        throw new NotSupportedException ();
    }

    /**
     * The get PropertyDescriptors, These properties are known.
     * @see IControl#getPropertyDescriptors
     * @return null default
     */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return null;
    }
    /**
     * Implements getObjectProperty
     * @see IControl
     * @param name
     * @return null
     */
    public String getObjectProperty (String name)
    {
    	return null;
    }

    /**
     * Implements setObjectProperty; does nothing.
     * @see IControl
     * @param name
     * @param value
     */
    public void setObjectProperty (String name, String value)
    {

    }

    /**
     * Implements getObjectProperties
     * Returns list of properties.
     * @see IControl
     */
    public PropertyMap getObjectProperties()
    {
    	return null;
    }

    /**
     * Implements getObjectProperties
     * Returns list props under property
     * @see IControl
     */
    public PropertyMap getObjectProperties(String name)
    {
    	return null;
    }

}
