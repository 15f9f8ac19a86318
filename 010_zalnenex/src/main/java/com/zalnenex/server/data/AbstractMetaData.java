package com.zalnenex.server.data;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Constants;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.util.Date;
import java.util.Vector;

/**
 * Provides a partial implementation of the IMDMetaData interface.
 * Metadata caching is provided by the MDMetaDataCacheManager base class.
 * This provides strategies that are common to all data providers, such as resolving members by
 * unique names.
 * This takes care of aspects of meta data retrieval that are common to all meta data providers, leaving
 * data-provider specific implementation details to be implemented by the subclasses.
 * Subclasses must implement getChildrenOfMember() and perhaps override other methods if 
 * required by their particular data provider.
 */
public abstract class AbstractMetaData extends MDMetaDataCacheManager implements IMDMetaData {

    /**
     * Off by default, so buildMemberCache does nothing until a subclass turns caching on.
     */
    protected boolean memberCachingEnabled = false;
    /**
     * Read by getDescendantsOfMember, so it must be assigned before that method is called.
     */
    protected IMDBOptions mdbOptions;

    /** 
    * The connection scope is here to scope the cache by one connection.
    * It is simply initialized to an empty string so that scoping will not occur by default.
    */
    protected String connectionScope = new String();
    
	

	/** Finds MetaDataCubeCache object associated with the cube name specified.
	 *
	 * The name is upper-cased and prefixed with the connection scope to form the cache key.
	 * If the cube has not been cached, this will return null
	 * @param cubeName to find
	 */
	private MetaDataCubeCache findCubeCache(String cubeName) {
		// The key matches the one buildMemberCache stores, so lookups ignore case in the cube
		// name. A null cubeName throws here.
		return (MetaDataCubeCache) cubeCache.get(connectionScope + cubeName.toUpperCase());
	}


    
    /**
     * Same as resolveMember(memberName, cubesToSearch).
     * @returns IMember - member object corresponding to member name passed
     * @param memberName of member
     * @param cubesToSearch cubes whose caches are searched
     * @throws BadConnectionException when  Connection is lost.
     * @throws DataException if runtime error (parsing, etc) occurred.
     * @throws NotFoundException if member does not exist.
	 */
	public IMember findMember(String memberName, ICube[] cubesToSearch)  throws BadConnectionException, DataException, NotFoundException {
		return resolveMember(memberName, cubesToSearch);
	}


	/**
     * Locate a dimension that corresponds to member.
     * Resolves the member first and returns its dimension; returns null if that fails.
     * @param memberName of member for which to find dimension
     * @param cubesToSearch
     * @return The dimension object corresponding to member name, or null.
	 */
	public IDimension resolveDimension(String memberName, ICube[] cubesToSearch) throws BadConnectionException, DataException, NotFoundException {

		// Any failure, including NotFoundException and connection errors, is turned into a null
		// return, so the declared exceptions never reach the caller.
		try{
			IMember member = resolveMember(memberName, cubesToSearch);
			if (member == null)
				return null;
	
			return getDimensionOfMember(member);
		}
		catch(Exception ex){
			return null;
		}
	}
	
	
	
     /**
     * Locate a member corresponding to memberName.
     * Searches the cached cubes by unique name, then by display name.
     * @param memberName to
     * @param cubesToSearch
     * @return The member object found.
     * @throws BadConnectionException when  Connection is lost.
     * @throws DataException if runtime error (parsing, etc) occurred.
     * @throws NotFoundException if member does not exist.
	 */
	public IMember resolveMember(String memberName, ICube[] cubesToSearch) throws BadConnectionException, DataException, NotFoundException {
		return resolveMember(memberName, cubesToSearch, true);
	}
	
    /**
     *  see above; the display name search is only done if includeDisplayName is set
     */
    public IMember resolveMember(String memberName, ICube[] cubesToSearch, boolean includeDisplayName)
    throws BadConnectionException, DataException, NotFoundException {
		//first search for unique name, since the caching stategy uses this
		//data provider must ensure all cached and searched members have unique names set!
		for (int i = 0; i < cubesToSearch.length; i++) {
			
			// Cubes with no cache are skipped. An empty array goes straight to NotFoundException.
			MetaDataCubeCache tempCubeCache = findCubeCache(cubesToSearch[i].getName());
			if (tempCubeCache != null){
				IMember member = tempCubeCache.resolveMemberByUniqueName(memberName);
				if(member != null)
					return member;
			}
		}
		
		//only if search by unique name did not find a match, search by display name
		if (includeDisplayName) {
			// This pass runs only after every cube failed by unique name, so a unique-name match
			// in a later cube wins over a display-name match in an earlier one.
			for (int i = 0; i < cubesToSearch.length; i++) {
				
				MetaDataCubeCache tempCubeCache = findCubeCache(cubesToSearch[i].getName());
				if (tempCubeCache != null){
					IMember member = tempCubeCache.resolveMemberByDisplayName(memberName);
					if(member != null)
						return member;
				}
			}
		}	
		// Also reached when none of the given cubes has been cached.
		throw new NotFoundException(-22500, new String[]{memberName});
	}


    /**
     * Loads the member cache. This is synchronized to block nested calls to this method.
     * @param cubesToCache cubes specified by the user.
     */
    public void buildMemberCache(ICube[] cubesToCache)
    throws BadConnectionException, DataException, NotFoundException{

        //synchronize on the cache object.  Do NOT synch on the method, since some implementations call the superclass method.
        synchronized(cubeCacheSyncObject){

            // Checked inside the lock, so the flag is read under the same monitor that guards
            // cubeCache.
            if(!memberCachingEnabled)
                return;

            for(int i=0; i<cubesToCache.length; i++){
                long sessionStart = (new Date()).getTime();
                // Upper-casing here is what lets findCubeCache match names in any case. An empty
                // cube name fails at charAt(0) below.
                String cacheName = cubesToCache[i].getName().toUpperCase();

                // strip enclosing brackets or quotes from the cube name
                if (cacheName.charAt(0)=='['||
                    cacheName.charAt(0)=='\"'||
                    cacheName.charAt(0)=='\'')
                    cacheName = cacheName.substring(1);

                // Only one character is removed from each end: "[SALES]" becomes "SALES".
                if (cacheName.endsWith("]")|| cacheName.endsWith("\"")|| cacheName.endsWith("'"))
                    cacheName = cacheName.substring(0,cacheName.length()-1);

                //if the cubeCache already exists, skip to the next cube
                if (cubeCache.containsKey(connectionScope + cacheName))
                    continue;
                else{
                	// Both size arguments are the count before this cube is added.
                	if (cacheName.equalsIgnoreCase(Constants.CUBE1))
                		Message.sendMessage(3, ZalneNex.DATA_MANAGER, -22001, 
                    						new Object[] { new Integer(cubeCache.size())});
                	else
                		Message.sendMessage(3, ZalneNex.DATA_MANAGER, -22002, 
                							new Object[] { new Integer(cubeCache.size()), connectionScope + cacheName});
                    // Stored under the same scope-plus-name key that findCubeCache builds.
                    MetaDataCubeCache cube = new MetaDataCubeCache(this, cacheName, connectionScope);
                    cubeCache.put(connectionScope + cacheName, cube);
                    // Integer division reports whole seconds: 2500 ms is logged as "2".
                    Message.sendMessage(3, ZalneNex.DATA_MANAGER, -22003, 
                    					new Object[] { new Integer(cubeCache.size()), String.valueOf((( (new Date()).getTime())-sessionStart)/ 1000)});
                	Message.sendMessage(3, ZalneNex.DATA_MANAGER, -22004, 
                    					new Object[] { new Integer(cubeCache.size()), new Integer( cube.getMemberCount())});
               }
            }
        }
    }


 

	/**
	 * Returns the members which are children, only from cache, of the supplied member.
	 * @returns IMember[] children of parent member.
     * @param member The object to find cache. Unique name used to resolve
     * @throws NotAvailableException when the cube or the member is not cached.
	 * */
     public IMember[] getChildrenOfMemberFromCache(IMember member) throws NotAvailableException {

        // The argument must be a Member with a non-null hierarchy, or this throws
        // ClassCastException or NullPointerException.
        String targetCubeName = ((Member)member).hierarchy.getDimension().getCube().getName();
        MetaDataCubeCache cubeCache = findCubeCache(targetCubeName);

        //throw a special exception if this cube is not cached at all
        if(cubeCache == null){
            throw new NotAvailableException(-22502, new String[]{targetCubeName});
        }

        CacheMember parentMember = cubeCache.findMember(member);
        if(parentMember == null){
            throw new NotAvailableException(-22503,
                                            new String[]{member.getUniqueName(),targetCubeName});
        }

		// The children are rebuilt as plain Member objects, so callers never receive the
		// CacheMember instances or their parent and child links.
		IMember[] tempChildren =  parentMember.getChildren();
        Member[] children = new Member[tempChildren.length];
        for(int i = 0; i < tempChildren.length; i++){
            IMember child = tempChildren[i]; 
            children[i] = new Member(child.getName(), child.getUniqueName(), child.getGenerationLevel(),
                                     child.getIsLeaf(), ((Member)child).hierarchy);
        }
        return children;
     }


     /**
      * Returns the parent member which is from cache.
     * @param member The object to find cache.
     * @return the parent member of child member, or null if it has none
     * @throws NotAvailableException when the cube or the member is not cached.
      */
     public IMember getParentOfMemberFromCache(IMember member) throws NotAvailableException{

        String targetCubeName = ((Member)member).hierarchy.getDimension().getCube().getName();
        MetaDataCubeCache cubeCache = findCubeCache(targetCubeName);

        //throw a special exception if this cube is not cached at all
        if(cubeCache == null)
            throw new NotAvailableException(-22502, new String[]{targetCubeName});

        CacheMember parentMember = cubeCache.findMember(member);
        if(parentMember == null){
            throw new NotAvailableException(-22503,
                                            new String[]{member.getUniqueName(),targetCubeName});
        }

        IMember tempParent = parentMember.getParent();
        
        // A cached root has no parent, so null here means top of the hierarchy, not a cache miss.
        if (tempParent == null)
        	return null;
        
        Member parent = new Member(tempParent.getName(), tempParent.getUniqueName(),
				                tempParent.getGenerationLevel(), tempParent.getIsLeaf(), ((Member)tempParent).hierarchy);     
        
        return parent;
        
     }



	/**
     * This method is just a wrapper for constructDecendants(Vector, members, parentFirst);
     * It returns an array of all descendants of the given members.
     * @param members members whose descendants must be determined.
     * @param parentFirst whether a member is placed before its descendants.
	 */
    protected IMember[] constructDecendants(IMember[] members, boolean parentFirst) throws
    NotFoundException, BadConnectionException {
    	
		// 200 is only the initial capacity; the vector grows as needed.
		Vector decendants = new Vector(200);
		constructDecendants(decendants, members, parentFirst);
		// With no descendants the caller gets an empty array, never null.
		IMember[] m = new IMember[0];
		if (decendants.size() > 0) {
			m = new IMember[decendants.size()];
			decendants.copyInto(m);
		}
		return m;
	}


/**
 * @returns IMember[] all descendants of the member, parent first or parent last
 * as set by the database options
 * @param member target
 */
public IMember[] getDescendantsOfMember(IMember member) throws NotFoundException, BadConnectionException {
		// The walk starts at the children, so the member itself is never in the result.
		boolean parentFirst = mdbOptions.getIsParentFirst();
		return constructDecendants(getChildrenOfMember(member), parentFirst);
	}
	
	
	/**
	 * Fill up Vector with descendants.
	 * @param descendants vector to
	 * @param members members whose descendants must be determined.
	 * @param parentFirst whether a member is placed before its descendants.
	 */
	private void constructDecendants(Vector descendants, IMember[] members, boolean parentFirst)
	 throws NotFoundException, BadConnectionException {
		
		// For A with children B and C, parent-first gives A, B, C and parent-last gives B, C, A.
		// The recursion below runs in both orders; the if statements govern only the addElement
		// calls.
		for (int i = 0; i < members.length; i++) {
			if (parentFirst)
				descendants.addElement(members[i]);
				
				IMember[] children = getChildrenOfMember(members[i]);
				
				// Null or empty children end the recursion for that branch.
				if (children != null && children.length > 0)
					constructDecendants(descendants, children, parentFirst);
				
			if (!parentFirst)
				descendants.addElement(members[i]);
			
		}
	}
	
	
	/**
     * Resolve member expression into actual member objects.
     * @param expr
	 */
	public IMember[] getMembers(IMemberExpression expr) throws NotFoundException, BadConnectionException {
		// Expression types not listed below leave this null.
		IMember[] expression = null;

		if (expr instanceof Member)
			expression = new IMember[] { (IMember) expr };
		else if (expr instanceof ChildrenOf)
			expression = getChildrenOfMember(((ChildrenOf) expr).getArgumentMember());
		else if (expr instanceof DescendantsOf)
			expression = getDescendantsOfMember(((DescendantsOf) expr).getArgumentMember());
		else if (expr instanceof GenerationOf)
			expression = getMembers(((GenerationOf) expr).getArgumentGeneration());
		else if (expr instanceof ParentOf) {
			// The result always has length 1 and holds whatever getParentOfMember returns.
			IMember parent = getParentOfMember(((ParentOf) expr).getArgumentMember());
			expression = new IMember[] { parent };
		} else if (expr instanceof SiblingsOf)
			expression = getSiblingsOfMember(((SiblingsOf) expr).getArgumentMember());
		else if (expr instanceof LeavesOf)
			expression = getLeafDescendantsOfMember(((LeavesOf) expr).getArgumentMember());

		return expression;
	}
	
	
	/**
	 * @returns IMember array that corresponds to member set resolve.
     * @param set
	 */
	public IMember[] getMembers(IMemberSet set) throws NotFoundException, BadConnectionException {

		// Every resolved member must be a Member, because concatenateMembers stores into a
		// Member[], and every expression must resolve to a non-null array.
		IMember[] result = new Member[0];
			IMemberExpression[] expressions = set.getMemberExpressions();
			for (int i = 0; i < expressions.length; i++) {
			result = concatenateMembers(result, getMembers(expressions[i]));
		}
		return result;
	}
	
	
/** 
* Root members are defined as being the first generation members.
* Strictly speaking, this is false, as there can be multiple root members
* which can also be at different generations.
* This method returns only the members in the first generation of the first hierarchy.
*
* @param abloxDimension
* @return IMember[] array of root Members.
 */
	public IMember[] getRootMembersOfDimension(IDimension abloxDimension) throws NotFoundException, BadConnectionException {
		// Null, not an empty array, when there is no hierarchy or no generation.
		IMember[] members = null;
		IHierarchy[] hierarchies = getHierarchies(abloxDimension);
		if ((hierarchies != null) && (hierarchies.length > 0)) {
			IGeneration[] generations = getGenerations(hierarchies[0]);
			if (generations != null && generations.length > 0)
				members = getMembers(generations[0]);
		}
		return members;
	}

	
	/**
     * Concatenate members from two arrays 
     * @param firstMembers
     * @param secondMembers
	 */
	private IMember[] concatenateMembers(IMember[] firstMembers, IMember[] secondMembers) {
		// Storing an IMember that is not a Member throws ArrayStoreException.
		Member[] result = new Member[firstMembers.length + secondMembers.length];
		System.arraycopy(firstMembers, 0, result, 0, firstMembers.length);
		System.arraycopy(secondMembers, 0, result, firstMembers.length, secondMembers.length);
		return result;
	}


    /**
     * Generate a set of Tuples based on the MemberSets of a QueryAxis.
     * The tuples are derived from performing a cross-product of all
     * the MemberSets in the QueryAxis.
     * @param queryAxis
	 */
	public ITuple[] generateTuplesFromQueryAxis(IQueryAxis queryAxis) throws NotFoundException, BadConnectionException 
	{
		// Tuples already held by the axis are returned as they are; the cross product is built
		// only when there are none.
		ITuple[] tuples = queryAxis.getAllTuples();
		if (tuples == null) {
			IMemberSet[] memberSets = queryAxis.getMemberSets();
			int setCount = queryAxis.getNestedDimensionCount();
			IMember[][] members = new IMember[setCount][];
			// The count is the product of the set sizes, so 3 and 4 members give 12 tuples, and
			// any empty set gives 0. Large products can overflow int.
			int totalTupleCount = 1;
			for (int i = 0; i < setCount; i++) {
				members[i] = getMembers(memberSets[i]);
				totalTupleCount *= members[i].length;
			}
			tuples = new ITuple[totalTupleCount];
			// Needs at least one member set, since fillNextMember reads nestedMembers[0].
			fillNextMember(members, 0, setCount, 0, new IMember[setCount], tuples);
		}
		return tuples;
	}

	/**
	 * The number of tuples that generateTuplesFromQueryAxis gives, without building them.
	 */
	public int generateTuplesFromQueryAxisLength(IQueryAxis queryAxis) throws NotFoundException, BadConnectionException
	{
		ITuple[] tuples = queryAxis.getAllTuples();
		if (tuples != null)
			return tuples.length;
		IMemberSet[] memberSets = queryAxis.getMemberSets();
		int totalTupleCount = 1;
		for (int i = 0; i < queryAxis.getNestedDimensionCount(); i++)
			totalTupleCount *= getMembers(memberSets[i]).length;
		return totalTupleCount;
	}
			
			
	/**
     * This method implements the recursive process for obtaining the cross product of a MemberSet.
     * It avoids temporary structures such as vectors and intermediate
     * MemberSets.
	 */
	public int fillNextMember(IMember[][] nestedMembers, 
							int currentPosition, 
							int tupleLength, 
							int tupleCount, 
							IMember[] partialTuple, 
							ITuple[] finalTuples) {
		
		// The last position varies fastest: {A,B} by {X,Y} gives (A,X), (A,Y), (B,X), (B,Y).
		for (int i = 0; i < nestedMembers[currentPosition].length; i++) {
			partialTuple[currentPosition] = nestedMembers[currentPosition][i];
			if (currentPosition < tupleLength - 1)
				tupleCount = fillNextMember(nestedMembers, currentPosition + 1, tupleLength, tupleCount, partialTuple, finalTuples);
			else {
				// partialTuple is reused for every tuple, so each tuple needs its own copy.
				IMember[] fullTuple = new IMember[tupleLength];
				System.arraycopy(partialTuple, 0, fullTuple, 0, partialTuple.length);
				// The running count is returned so that the caller's next tuple goes into the
				// following slot.
				finalTuples[tupleCount++] = new Tuple(fullTuple);
			}
		}
		return tupleCount;
	}
	

    /** 
     * Get the Hierarchy of specified Member.
     * @param abloxMember
     * @throws NotFoundException if the member has no hierarchy.
	 */
	public IHierarchy getHierarchyOfMember(IMember abloxMember) throws NotFoundException, BadConnectionException {
        // Requires a Member; other IMember types throw ClassCastException.
        IHierarchy hierarchy = ((Member)abloxMember).hierarchy;
        if (hierarchy == null) 
            throw new NotFoundException(-22515, new String[]{abloxMember.getUniqueName()});
        else 
            return hierarchy;
    }

    /**
     * @returns IMember[] array of all leaf descendants of member
     * @param member of dimension to navigate
     * @throws NotFoundException if member can't be found.
     * @throws BadConnectionException when  Connection is lost.
     */
    public IMember[] getLeafDescendantsOfMember(IMember member)
    throws NotFoundException, BadConnectionException {
        Vector leaves = new Vector();
		// The search begins at the children, so the member itself is never listed, even if it is a
		// leaf.
		constructLeafDescendantsOfMember(getChildrenOfMember(member), leaves);
		IMember[] copyOfLeaves = new IMember[leaves.size()];
		leaves.copyInto(copyOfLeaves);
		return copyOfLeaves;
    }

	
	/**
	 * @returns int the number of children of the member specified.
     * @param member target
     * @throws NotFoundException if member can't be found.
     * @throws BadConnectionException when  Connection is lost.
     * @throws DataException if runtime error (parsing, etc) occurred.
   */
	public int getChildCount(
		IMember member)
		throws BadConnectionException, DataException, NotFoundException {
		// Relies on getChildrenOfMember returning an array, not null.
		return getChildrenOfMember(member).length;
	}


    /**
	 * Not supported by this base class; always returns null.
     * @param name - mbr name, wildcard allowed
     * @param uname - mbr unique name, wildcard allowed
     * @param dname - mbr display name, wildcard allowed
     * @param option - other Attributes
	 */
	public IMember[] findMembers(String name, String uname, String dname, String option[] )
	throws BadConnectionException, DataException{
		return null;
	}


    
    /**
     * Depth-first, so leaves come out in hierarchy order. A non-leaf member with no children adds
     * nothing.
     */
    private void constructLeafDescendantsOfMember(IMember[] members, Vector leaves)
    throws NotFoundException, BadConnectionException {
        for (int i = 0; i < members.length; i++) {
            IMember mbr = members[i];
            if (mbr.getIsLeaf())
                leaves.addElement(mbr);
            else
                constructLeafDescendantsOfMember(getChildrenOfMember(mbr), leaves);
        }
    }
}
