package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.DataBloxBadConnectionException;
import com.zalnenex.blox.MDBDataException;

/**
 * <b>Summary</b><br>
 * Represents a member within OLAP. A member comes from a dimension and is identified
 * contextually with a tuple on an axis (or the slicer axis).
 * <p>
 * <b>Usage</b><br>
 * After acquiring an instance of Member, you can get a handle to the associated
 * Dimension (the dimension from which the member was taken) and its parents and/or
 * children.
 * <p>
 * Instances of Member are never modified directly. Any modifications that
 * occur are through the DataModelBuilder (see {@link DataModelBuilder}).
 * <p>
 * <b>Declarative Examples</b>
 * <pre>
 * &lt;abx:connectMDB var="grid" connectionString="..."&gt;
 *  // set some dimensions, etc.
 * &lt;/abx:connectMDB&gt;
 * &lt;%
 *  Dimension dim = grid.resolveDimension("[Measures]");
 *  if (dim != null)
 *  {
 *      Member[] members = dim.getRootMembers();
 *      int length = members.length;
 *      for (int i = 0; i &lt; length; i++)
 *      {
 *        sysOutPrintln("root member : " + members[i].getDisplayName());
 *      }
 *  }
 * %&gt;
 * </pre>
 * <p>
 * <b>Direct Coding Examples</b>
 * <pre>
 * // Get the Dimension at the first position on the row axis
 * Dimension dim = (Dimension)grid.getAxis("rows").getDimension(0);
 *
 * // Get the root members of that dimension
 * Member[] members = dim.getRootMembers();
 * ...
 * </pre>
 * @see DataModelBuilder
 * @see com.zalnenex.blox.data.mdb.Dimension
 */
public interface Member {

    /**
     * Get the display name of the member. The display name is what gets shown
     * in the UI components such as PivotTables and Charts.
     *
     * @return String  The display name of the member
     */
    public String getDisplayName();


    /**
     * Get the unique name of the member. The name uniquely identifies the member
     * within the context of the dimension to which it belongs.
     *
     * @return String The unique name of the member
     */
    public String getUniqueName();


    /**
     * Get the generation level of the member. The level represents the tree depth
     * of the member within the associated dimension.
     * <p>
     * <b>Note:</b> In general, MDB does not not expose the depth of member objects.
     * For this value to be returned, the JDBC connector needs to have a certain set
     * of metadata capabilities specifically for generation level.
     *
     * @return int The generation level of the member
     */
    public int getGenerationLevel();


    /**
     * Determine if the member is a leaf when taken into context with its
     * dimension (e.g an analyst may want to roll-up the CA member rather than
     * a single city such as LA).
     *
     * @return boolean        Whether or not the member is a leaf
     */
    public boolean isLeaf();


    /**
     * Get the parent member of this member.
     *
     * @return Member The parent member
     */
    public Member getParent();


    /**
     * Get the child members of this member. The children are the
     * descendants of this member, one level below this member.
     *
     * @return Member[] The members representing the children of this member
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member[] getChildren() throws DataBloxBadConnectionException, MDBDataException;


    /**
     * Get a particular child of this member.
     *
     * @param idx The position of the child to retrieved
     * @return Member The member at the corresponding index
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member getChild(int idx) throws DataBloxBadConnectionException, MDBDataException;


    /**
     * Get the containing dimension of this member.
     *
     * @return Dimension The containing dimension
     */
    public Dimension getDimension();


    /**
     * Get this member's descendants.
     *
     * @return Array of Members
     * @exception DataBloxBadConnectionException 
     * @exception MDBDataException 
     */
    public Member [] getAllDescendants() throws DataBloxBadConnectionException, MDBDataException;

    
    /**
     * Get this member's leaf descendants.
     * <br>This is a relatively expensive operation.
     * 
     * @return Member[] The members representing this member's leaf descendants.
     * Returns empty array if called on leaf member.
     * @throws MDBDataException if the member data cannot be retrieved.
     */
    public Member[] getAllLeafDescendants() throws MDBDataException, DataBloxBadConnectionException;
} // end Member
