package com.zalnenex.server.data;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.IControl;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.util.HashMap;

/**
 * An implementation of a cube cache.
 * A cube cache creates an internal list of members given a specified cube.
 */
public class MetaDataCubeCache implements IControl
{
	/**
	 * Holds CacheMember entries keyed by unique name, covering every hierarchy of the cube.
	 */
	private HashMap membersCache;
	private String cubeName;
	private String connectionScope;
	private IMDMetaData metadata;
	
    /**
     * Create an instance of a cube cache. Need the name of the cube, string to prefix
     * the cube name as part of the entry name and MetaData handler.
     * 
     * @param md the handler of the meta data.
     * @param cubeName name of the cube
     * @param connectionScope the string to be prefixed to the cube name
    */
    public MetaDataCubeCache (IMDMetaData md, String cubeName, String connectionScope) throws BadConnectionException,  DataException, NotFoundException{
    	membersCache = new HashMap();
        metadata = md;
    	this.cubeName = cubeName;
    	this.connectionScope = connectionScope;
    	// The whole member tree is loaded during construction, so creating the cache costs one
    	// metadata round trip for each member.
    	buildMemberCache();
    }
    
	/**
	 * This method is used to quickly locate a member given its unique name.
	 * @param uniqueName The unique name of the member to resolve.
	 * @return An IMember that represents the members with the unique name of uniqueName, or null if not cached.
	 * @throws BadConnectionException 
	 * @throws DataException 
	 * @throws NotFoundException 
	 */
	public IMember resolveMemberByUniqueName(String uniqueName) throws BadConnectionException,  DataException, NotFoundException
	{
		CacheMember cacheMember = (CacheMember)membersCache.get(uniqueName);
		if (cacheMember == null) {
			return null;
		}
		// Each call returns a new Member without the type field, so the type is always 0.
		return new Member(cacheMember.getName(), cacheMember.getUniqueName(), 
				cacheMember.getGenerationLevel(), cacheMember.getIsLeaf(), cacheMember.hierarchy);
	}
	

 	/**
	 * This method is used to locate a member given its display name.
	 * @param name The name of the member to resolve.
	 * @return An IMember that represents the members with the display name of name, or null if not cached.
	 * @throws BadConnectionException 
	 * @throws DataException 
	 * @throws NotFoundException 
	 */
	public IMember resolveMemberByDisplayName(String name) throws BadConnectionException, DataException, NotFoundException
	{
        // Linear scan over all members; when several share a display name, which one matches
        // depends on HashMap order.
        Object[] cacheitems = membersCache.values().toArray();
        for (int k=0; k < cacheitems.length;k++) {	
        	CacheMember cacheMember = (CacheMember)(cacheitems[k]);
        	if (cacheMember.getName().equals( name)) {
        		return new Member(cacheMember.getName(), cacheMember.getUniqueName(), 
        				cacheMember.getGenerationLevel(), cacheMember.getIsLeaf(), cacheMember.hierarchy);
        	}
        }
		return null;
	}

    
    /**
     * Build the internal member cache.
     * @throws BadConnectionException
     * @throws DataException
     * @throws NotFoundException
     */
    private void buildMemberCache() throws BadConnectionException,  DataException, NotFoundException
    {
    	// In order to start, we must find the specified cube.
        ICube cube = null;
        ICube[] cubes = metadata.getCubes();
        for (int i=0; i<cubes.length; i++)
        {
            // The cube is matched by name without regard to case, and the first match wins.
            if (cubes[i].getName().equalsIgnoreCase(cubeName))
            {
                cube = cubes[i];
                break;
            }
        }
     

    	if (cube == null)
    	{
    		// error cube not found            	
    		throw new DataException(-22501,  new String[] {cubeName} );
    	}
        


        /**
         * Lookfor all the members
         */

        IDimension[] dimensions = metadata.getDimensions(cube);  
        
        for (int i = 0; i < dimensions.length; i++)
        { 
        	IDimension dim = dimensions[i];
            IHierarchy[] hiers = metadata.getHierarchies(dim);
            for (int j=0; j<hiers.length; j++)
            {
            	// do top generation only per hierarchy
            	IHierarchy hier = hiers[j];
                IGeneration[] gens = metadata.getGenerations(hier);
            	// top level
            	IGeneration gen = gens[0];
                // Starts only from the top generation. Lower members are reached only through
                // recursion, so a hierarchy with no generations makes gens[0] throw.
                IMember[] members = metadata.getMembers(gen);
                for (int k=0; k<members.length; k++)
                {
                	IMember member = members[k];
                	// recursively fill out the cache
               		CacheMember cacheMember = new CacheMember(member, null);
               		fillMembersCache(membersCache,cacheMember);
                }
            } // end for hierarchies
        } // end for dimensions
         
    }
    
    
    /**
     * Insert members into the members cache.  Recursive function.
     * @param membersCache
     * @param cacheMember
     * @throws NotFoundException
     */
    private void fillMembersCache(HashMap membersCache, CacheMember cacheMember) throws NotFoundException, BadConnectionException
    {
    	
    	// Put before the children are visited, so a repeated unique name is overwritten by
    	// whichever copy is reached last.
    	membersCache.put(cacheMember.getUniqueName(),cacheMember);

        IMember[] members = metadata.getChildrenOfMember(cacheMember);
        CacheMember[] children = new CacheMember[members.length];
        
        for (int l=0; l<members.length; l++)
        {
        	CacheMember childMember = new CacheMember(members[l], cacheMember);
        	children[l] = childMember;
        	fillMembersCache(membersCache, childMember);
        }
        // Children are attached only after their own subtrees are filled. Recursion depth equals
        // the hierarchy depth.
        cacheMember.setChildren(children);	
        
    }
    
    
    
    
	/**
	 * Returns the number of members defined by this cube cache.
	 * @return The number of members defined.
	 */    
    public int getMemberCount() {
    	return membersCache.size();
    }
    
    
	/**
	 * Returns CacheMember, given member.
	 */    
	public CacheMember findMember(IMember member)
	{
		// Lookup is by unique name, so any IMember with a matching unique name finds the cached
		// entry.
		return(CacheMember) membersCache.get(member.getUniqueName());

	}
		
	// IBloxControl interface
    /**
     * Returns a element name to be used as a topic in a query
     * @return String of the topic name
     */
     public String getTopicName()
    {
        // this is a "leaf" class - the top of this hierarchy is a topic
        return "Entry";
    }

    /**
     * Returns the commonly used name of the entry
     * @return String naming the element
     */
    public String getPrimaryName()
    {
        // Matches the key used when calling the manager's deleteCubeCache, so the two must be
        // built the same way.
        return connectionScope + cubeName;
    }


    /**
     * Provides an alternate way to identify the entry by the primary name
     * @return String naming the element
     */
    public String getAlternateName()
    {
        return getPrimaryName ();
    }

    /**
     * Returns the full name of the entry
     * @return String naming the element 
     */
    public String getFullName()
    {
        return getTopicName();
    }



    // IBloxEnum interface

    /**
     * Returns a summary description
     * @return String giving a detailed summary description of the element
     */
    public String[] getSummary()
    {
        return new String[] {
            "Entry " + getPrimaryName(),
            "....Cache contains " + membersCache.size() + " members."};
    }


	/**
	 * @see com.zalnenex.server.IBloxEnum#getStatistics()
	 */
	public Statistics getStatistics()
	{
		return null;
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#getTopics()
	 */
	public String[] getTopics()
	{
		return null;
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#getTopicElements(java.lang.String)
	 */
	public Object[] getTopicElements(String topicName) throws NotFoundException
	{
		return null;
	}

	/**
	 * @see com.zalnenex.server.IBloxEnum#topicToString(java.lang.String, java.lang.Object)
	 */
	public String topicToString(String topic, Object element) throws NotFoundException
	{
		return element.toString();
	}


    /**
     * Runs an implementation specific command on the element.
     * Verb 4 deletes this cube cache.
     * @param verb               The verb (action) command
     * @param cmdTokTokens       The command tokens
     * @param cmdTokenTokenizer  A CommandTokenizer for processing the command string specifics
     * @return Returns an implementation specific object to return as the output of the command
     * @throws NotSupportedException if the command is unknown to the element
     * @exception Exception
     */

    public Object commandVerb(int verb, Object[] cmdTokTokens, CommandTokenizer cmdTokenTokenizer)
        throws NotSupportedException, CommandException, Exception
    {
        switch(verb)
        {
            case IControl.COMMAND_VERB_DELETE:
                // Throws NotFoundException when the entry is no longer in the manager's cache.
                MDMetaDataCacheManager.deleteCubeCache(connectionScope+cubeName);
            	return Messages.getDefaultMessage(-6048);
            default:
        }
        throw new NotSupportedException();     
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
