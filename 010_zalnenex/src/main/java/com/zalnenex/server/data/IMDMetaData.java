package com.zalnenex.server.data;

import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

/**
 * Information about a multi-dimensional underlying data source.
 */
public interface IMDMetaData extends IMetaData {

	/**
	 * Returns all cubes of the datasource
	 */
    public ICube[] getCubes() throws BadConnectionException;

	/**
	 * Returns all dimensions for a given cube.
	 */
    public IDimension[] getDimensions(ICube cube)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns all hierarchies for a given dimension.
	 */
    public IHierarchy[] getHierarchies(IDimension dimension)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns all generations for a given hierarchy.
	 */
    public IGeneration[] getGenerations(IHierarchy hierarchy)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns all members for a given generation.
	 */
    public IMember[] getMembers(IGeneration generation)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns parent of a given member.
	 */
   public IMember getParentOfMember(IMember member)
   throws NotFoundException, BadConnectionException;

	/**
	 * Returns children of a given member.
	 */
	public IMember[] getChildrenOfMember(IMember member)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns all descendants of a given member.
	 */
    public IMember[] getDescendantsOfMember(IMember member)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns all leaf descendants of a given member.
	 */
    public IMember[] getLeafDescendantsOfMember(IMember member)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns all siblings of a given member.
	 */
    public IMember[] getSiblingsOfMember(IMember member)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns all properties of a given member.
	 */
    public IProperty[] getPropertiesOfMember(IMember member)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns Cube that contains a given member.
	 */
	 public ICube getCubeOfMember(IMember member)
	 throws NotFoundException, BadConnectionException;

	/**
	 * Returns Dimension that contains a given member.
	 *
	 * @param member    The member, or an attribute of the member, to check
	 */
	public IDimension getDimensionOfMember(IMember member)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns Hierarchy that contains a given member.
	 */
    public IHierarchy getHierarchyOfMember(IMember member)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns members that match the passed in Member Expression.
	 */
    public IMember[] getMembers(IMemberExpression memberExpression)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns root members of a dimension.
	 */
    public IMember[] getRootMembersOfDimension(IDimension dimension)
    throws NotFoundException, BadConnectionException;

	/**
	 * Returns members that match the passed in IMemberSet.
	 */
    public IMember[] getMembers(IMemberSet memberSet)
	throws NotFoundException, BadConnectionException;

	/**
	 * Generate ITuples from passed in IQueryAxis.
	 */
	public ITuple[] generateTuplesFromQueryAxis(IQueryAxis queryAxis)
	throws NotFoundException, BadConnectionException;

	/**
	 * Returns the number of tuples that generateTuplesFromQueryAxis would give for the IQueryAxis.
	 */
	public int generateTuplesFromQueryAxisLength(IQueryAxis queryAxis)
	throws NotFoundException, BadConnectionException;

        /**
         * Pre-loads members for the given cubes so that later lookups by name can use the cache.
         */
        public void buildMemberCache(ICube[] cubes)
        throws BadConnectionException, DataException, NotFoundException;

	/**
	 * Turns a full member name into an IMember within the given cubes. NotFoundException signals
	 * that no match exists.
	 */
	public IMember resolveMember(String fullName, ICube[] cubes)
    throws BadConnectionException, DataException, NotFoundException;

	/**
	 * When checkCache is false, the lookup can skip the cache built by buildMemberCache.
	 */
	public IMember resolveMember(String fullName, ICube[] cubes, boolean checkCache)
    throws BadConnectionException, DataException, NotFoundException;
	
	/**
	 * Like resolveMember, this searches only the given cubes for the named member.
	 */
	public IMember findMember(String fullName, ICube[] cubes)
    throws BadConnectionException, DataException, NotFoundException;

	/**
	 * Fills the member matrix for one cross-product step using the given tuple, member-set and
	 * member cursors, and returns an int position. The meaning of that position follows from the
	 * implementation.
	 */
	public int fillNextMember(IMember[][] tuple, int ixTuple, int ixMemberSet,
		int ixMember, IMember[] members, ITuple[] tuples);

	public int getChildCount(IMember member)
	throws BadConnectionException, DataException, NotFoundException;

        /**
         * The dimension counterpart of resolveMember, for a full dimension name.
         */
        public IDimension resolveDimension(String fullName, ICube[] cubes)
        throws BadConnectionException, DataException, NotFoundException;

        /**
         * Finds members by name, unique name and cube name, and returns the requested properties
         * with them.
         */
        public IMember[] findMembers(String memberName, String memberUniqueName, String cubeName, String[] properties)
	throws BadConnectionException, DataException;
}
