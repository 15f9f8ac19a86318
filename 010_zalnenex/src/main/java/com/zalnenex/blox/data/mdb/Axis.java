package com.zalnenex.blox.data.mdb;

/**
 * A list of dimensions and a list of tuples.
 */
public interface Axis {

    /**
     * Names used to refer to each axis by string. Only columns, rows and pages have a numeric ID
     * below; sections, chapters and the slicer do not.
     */
    public static final String ROW_AXIS = "rows";
    public static final String COLUMN_AXIS = "columns";
    public static final String PAGE_AXIS = "pages";
    public static final String SECTION_AXIS = "sections";
    public static final String CHAPTER_AXIS = "chapters";
    public static final String SLICER_AXIS = "slicer"; 
    /**
     * The numeric IDs put columns before rows. This matches Cell coordinates, where coordinates[0]
     * is the column tuple index and coordinates[1] is the row tuple index.
     */
    public static final int ROW_AXIS_ID = 1;
    public static final int COLUMN_AXIS_ID = 0;
    public static final int PAGE_AXIS_ID = 2;

    /**
     * Get the containing ResultSet.
     */
    MDBResultSet getResultSet();

    /**
     * Get the number of dimensions.
     */
    int getDimensionCount();

    /**
     * Get Dimension by ordinal index.
     * @param index the index (0 to getDimensionCount() - 1)
     * @return Dimension or null if index out of bounds
     */
    AxisDimension getDimension(int index);

    /**
     * Get all Dimensions on this axis
     */
    AxisDimension[] getDimensions();

    /**
     * Get the number of tuples.
     */
    int getTupleCount();

    /**
     * Get all Tuples on this axis.
     */
    Tuple[] getTuples();

    /**
     * Get Tuple by ordinal index.
     * @param index the index (0 to getTupleCount() - 1)
     * @return Tuple or null if index out of bounds
     */
    Tuple getTuple(int index);

    /**
     * Get Tuple by "value path" from each dimension which makes up
     * this tuple.
     * @param value the follow an entry in the "value path"
     * @return Tuple or null if there is no tuple that matches the
     * passed in array.
     */
    Tuple getTuple(String[] value);



    /**
     * Get the index of this axis.
     * @return the index (start at 0)
     */
    int getIndex();

}
