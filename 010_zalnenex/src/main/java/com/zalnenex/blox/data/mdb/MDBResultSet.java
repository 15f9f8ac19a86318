package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.data.ResultSet;

/**
 * <b>Summary</b><br>
 * MDB MdxResultSet abstraction for Data Blox.  A result of a MDX statement.<p>
 */
public interface MDBResultSet extends ResultSet {
    
    /**
     * Get the axis index corresponding to the slicer axis.
     */
    public int getSlicerAxisIndex ();

    
    /**
     * Get the axis count, excluding the slicer axis.
     */
    public int getAxisCount ();

    
    /**
     * Get the axis specified by the name.
     * Valid names are "rows", "columns", "pages", "chapters", "sections", "slicer"
     */
    public Axis getAxis (String name);
    
    
    /**
     * Get the axis specified by the index. Including the slicer axis. 
     * Note it is possible to have the slicer axis index not equal to the 
     * axis count. 
     */
    public Axis getAxis (int index);

    
    /**
     * Get all the axes, including the slicer axis specified. 
     */
    public Axis [] getAxes();

    
    /**
     * Get all the cells objects. 
     */
    public Cells getCells();

    
    /**
     * Resolve all the store members given its unique name.
     */
    public TupleMember [] resolveTupleMember (String tupleMemberUniqueName, boolean collectAll);

    
    /**
     * Resolve a axis dimension .
     * @param dimensionName The display name or unique name of the dimension.
     */
    public AxisDimension resolveAxisDimension (String dimensionName);
    
    
    /**
     * Get all the cubes.  
     */
    public Cube [] getCubes ();
    
} // end class MDBResultSet
