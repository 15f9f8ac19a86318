package com.zalnenex.server;

import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;

/**
 * Control methods, these are used to perform simple "commands" on a server object
 * such as "create", "delete", "kill" or "load".
 */
public interface IControl
{

    /** Command verbs */
    public static final int COMMAND_VERB_COMMAND = 0; // "COMMAND"
    /**
     * Codes run from 0 to 14 with no gaps. commandVerb receives them as its verb argument, and
     * IControlInfo.isCommandSupported is asked about the same numbers.
     */
    public static final int COMMAND_VERB_KILL = 1;    // "KILL"
    public static final int COMMAND_VERB_CREATE = 2;  // "CREATE"
    public static final int COMMAND_VERB_LOAD = 3;    // "LOAD"
    public static final int COMMAND_VERB_DELETE = 4;  // "DELETE"
    public static final int COMMAND_VERB_ADD = 5;     // "ADD"
    public static final int COMMAND_VERB_REMOVE = 6;  // "REMOVE"
    public static final int COMMAND_VERB_SAVE = 7;    // "SAVE"
    public static final int COMMAND_VERB_DUMP = 8;    // "DUMP"
    public static final int COMMAND_VERB_DISABLE = 9; // "DISABLE"
    public static final int COMMAND_VERB_ENABLE = 10;  // "ENABLE"
    public static final int COMMAND_VERB_REBUILD = 11;  // "REBUILD"
    public static final int COMMAND_VERB_EMPTYCACHE = 12;  // "EMPTYCACHE"
    public static final int COMMAND_VERB_DISCONNECT = 13;  // "DISCONNECT"
    public static final int COMMAND_VERB_STOP = 14;  // "STOP"
    
    /**
     * Called to aquire the major type
     * @return topic name for these hierarchy
     */
    public String getTopicName();

    /**
     * Called to aquire the instance name of the object
     * @return name for this object
     */
    public String getPrimaryName();

    /**
     * Called to aquire the "alternate" name for this object.
     * @return alias for this object or NULL if none
     */
    public String getAlternateName();

    /**
     * Fully qualified name of this object.
     * @return fully qualified name
     */
    public String getFullName();

    /**
     * Called to aquire the summary data for the object.
     * @return the summary lines
     */
    public String[] getSummary();

    /**
     * Called to aquire the statistics for the object.
     * @return the statistics or null if the statistics report isn't available
     */
    public Statistics getStatistics();

    /**
     * Called to aquire a list of known topics.
     * @return list of topics
     */
    public String[] getTopics();

    /**
     * Called to aquire a list of known elements of a topic.
     * @param topic name or primary name if just one topic listed from [@see getTopics]
     * @return the list from the topics
     * @throws NotFoundException if the topic isn't found
     */
    public Object[] getTopicElements(String topic) throws com.zalnenex.util.NotFoundException;

    /**
     * Called to aquire something to print for a given set of objects from {@see #getTopicElements}
     * @param topic topic name requested
     * @param element element found for that topic of interest printed.
     */
    public String topicToString(String topic, Object element) throws com.zalnenex.util.NotFoundException;

    /**
     * Called to execute a verb command with some input parameters (or null).
     * The result may be null as well.
     * @param verb the command, one of the COMMAND_VERB constants
     * @param parms initial parameters for the command
     * @param tokens token set if needed
     * @return the result of the command
     * @throws com.zalnenex.util.NotSupportedException if this function isn't supported for the object
     * @throws com.zalnenex.server.command.CommandException if the command fails
     */
    public Object commandVerb(int verb, Object[] parms, CommandTokenizer tokens) 
	throws com.zalnenex.util.NotSupportedException, 
		com.zalnenex.server.command.CommandException,
		Exception;

	/**
	 * This will get the property descriptors for a corresponding control object.
	 */	 
	public PropertyDescriptor[] getPropertyDescriptors(); 

	/**
	 * Reads a single named property of the control object as a string.
	 */
	public String getObjectProperty(String name); 

	/**
	 * Writes a single named property as a string value.
	 */
	public void setObjectProperty(String name, String value);

	/**
	 * To get all the properties.
	 * @return PropertyMap
	 */
	public PropertyMap getObjectProperties();	

	/**
	 * To get the properties matching a filter.
	 * @param filter
	 * @return PropertyMap
	 */
	public PropertyMap getObjectProperties(String filter);
}
