package com.zalnenex.server.data;

import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;

/**
 *
 * <p>This interface provides access to the metadata for Multi-Dimensional datasources.</p>
 */
public interface IMDMetaData extends IMetaData{

    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    ICube[] getCubes() throws BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IDimension[] getDimensions(ICube cube) throws NotFoundException, BadConnectionException;
    /**
    * Get hierarhcies of a arbitrary dimension.  Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IHierarchy[] getHierarchies(IDimension dim) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IGeneration[] getGenerations(IHierarchy hierarchy) throws NotFoundException, BadConnectionException;
   /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getMembers(IGeneration level) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember getParentOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getChildrenOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getDescendantsOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getLeafDescendantsOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getSiblingsOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IProperty[] getPropertiesOfMember(IMember member) throws NotFoundException, BadConnectionException;

    /**
     * Returns the cube that a given member belongs to.
     *
     * This should return the physical cube which may or may not be the same as the virtual cube if one exists.
     */
    ICube getCubeOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
     * Returns the dimension that a given member belongs to.
     */
    IDimension getDimensionOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
     * Returns the hierarchy that a given member belongs to.
     */
    IHierarchy getHierarchyOfMember(IMember member) throws NotFoundException, BadConnectionException;
    /**
    * Returns the members matching the virtual MemberExpression.
    * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
    */
    IMember[] getMembers(IMemberExpression ex) throws NotFoundException, BadConnectionException;

    /**
     * Returns the root members of the given dimension.
     */
    IMember[] getRootMembersOfDimension(IDimension dim) throws NotFoundException, BadConnectionException;

    /**
     * Returns the members selected by the given member set.
     */
    IMember[] getMembers(IMemberSet ms) throws NotFoundException, BadConnectionException;

    /**
     * This will return a flat array of Tuples which do not point to the Cube that it came from, and all the Values will be of type Object (String)
     *
     * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
     */
    ITuple[] generateTuplesFromQueryAxis(IQueryAxis axis) throws NotFoundException, BadConnectionException;

    /**
     * returns the number of rows this IQueryAxis if it was turned into Tuples (generateTuplesFromQueryAxis)
     * <p>
     * Should only be called from the MetaData's connection back to the DB (use open connection if exposing metadata)
     */
    int generateTuplesFromQueryAxisLength(IQueryAxis axis) throws NotFoundException, BadConnectionException;

     /**
      * Preloads members of the given cubes so later member lookups can be served from the cache.
      */
     void buildMemberCache(ICube[] cubes) throws BadConnectionException, DataException, NotFoundException;

    /**
     * Resolve a string containing a unique name representation of a member into an IMember object.
     * @param uniquename String containing a string representation of a dimension [das.region] or a member [das.region].[South East].
     * @param cubes (Optional) the cubes that will be searched through to find a matching member.  If this parameter is null then an open connection will be used.
     * @param checkSlicer boolean
     * @return The resulting IMember object that this string represents.
     * @throws NotFoundException Throw if the name supplied can not be resolved against the supplied or open connection.
     * @throws DataException Thrown if more than one object with the given name could be found.
     * @throws BadConnectionException
     */
    IMember resolveMember(String uniquename, ICube[] cubes, boolean checkSlicer) throws BadConnectionException, DataException, NotFoundException;

    /**
     * Same as the three-argument resolveMember, without the checkSlicer flag.
     */
    IMember resolveMember(String uniquename, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException;
    
    /**
     * findMember.
     *
     * @param name String
     * @param cubes ICube[]
     * @return IMember
     * @throws BadConnectionException
     * @throws DataException
     */
    IMember findMember(String name, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException;
    
    /**
     * fillNextMember. Main purpose is to produce the set of all children.
     */
    int fillNextMember(IMember[][] children, int level, int tmpLevelColumns, int startPosition, IMember[] members, ArrayList toClear);

    /**
     * Ge the number of children that this member has
     */
    public int getChildCount(IMember member) throws BadConnectionException, DataException, NotFoundException;

    /** Resolve a string containing the uniquename of a dimension into an IDimension
     * @param cubes A vector of cubes that will be searched to find the matching dimension.  If the cubes are null
     *                         then the zalnenex cubes are used.
     * @return The resulting IDimension object that the string represents.
     * @throws NotFoundException Thrown if the name supplied can not be resolved against the supplied cubes or
     *               if no supplied cubes,  zalnenex cubes.
     * @throws DataException Throw if more than one object with the given name could be found.
     * @throws BadConnectionException
     */
    IDimension resolveDimension(String uniqueName, ICube[] cubes) throws BadConnectionException, DataException, NotFoundException;


    /**
    *  findMembers.
    */
    IMember[] findMembers( String name, String description, String longDescription, String[] searchLevels ) throws BadConnectionException, DataException;
    
}
