package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsNoAccessException;

/**
 * A cell is the location where a measure and a set of tuples (one
 * from each axis) intersect in the ResultSet.  It contains a value
 * and metadata about that value.
 */
public interface Cell {

    /**
     * Reserved text values. None of them parses as a number, so CellImpl.getDoubleValue() returns
     * Double.NaN for a cell holding one of them instead of throwing. To tell them apart, compare
     * getValue() with these constants. NaN never equals itself, so a numeric test cannot separate
     * these values from each other or from any other non-numeric text.
     */
    public static final String VALUE_MISSING = "#Missing";
    public static final String VALUE_NO_ACCESS = "#No Access";
    public static final String VALUE_ERROR = "#Error";

    /**
     * Return the double value for this Cell.
     * @return the value, Double.NaN if Cell is non-numeric
     */
    double getDoubleValue() throws NumberFormatException;

    /**
     * Return the formatted string value for this Cell.  This value is
     * suitable for display in the UI.
     * @return the value
     */
    String getValue();

    /**
     * Get the coordinates of this Cell.
     * @return an array of coordinates for this cell.  The indexes of the
     * array are the same as the indexes of the Dimensions, so
     * coordinates[0] is the index of the tuple from the columns Axis,
     * coordinates[1] is the index of the tuple from the rows Axis, etc.
     */
    int[] getCoordinates();

    /**
     * Get the index for the tuple for dimension i for this cell.
     * For example, if the columns axis has 3 Tuples and the rows axis
     * has 5 Tuples, the corner cell would be at (0, 0) and the cell to
     * its right would be at (1, 0).
     * @param dimensionIndex the index of the Dimension you want to get
     * the Tuple index of.  This should run from 0 to
     * getResultSet().getDimensionCount() - 1.
     * @return the index (0 to Axis.getTupleCount() - 1) of the Tuple
     * from that Dimension that contains this Cell
     * @exception ArrayIndexOutOfBounds if Dimension index out of bounds
     */
    int getIndex(int dimensionIndex) throws ArrayIndexOutOfBoundsException;

    /**
     * Get the Tuple for dimension index i for this cell.
     * @param dimensionIndex the index of the Dimension you want to get
     * the Tuple from.  This should run from 0 to
     * getResultSet().getDimensionCount() - 1.
     * @return the Tuple from that Dimension that contains this Cell
     * @exception ArrayIndexOutOfBounds if Dimension index out of
     * bounds
     */
    Tuple getTuple(int dimensionIndex) throws ArrayIndexOutOfBoundsException;

    /**
     * Get all Tuples for this Cell.
     * @return an array of tuples.  The indexes of the
     * array are the same as the indexes of the Dimensions, so
     * tuples[0] is the tuple from the columns Axis,
     * tuple[1] is the tuple from the rows Axis, etc.
     */
    Tuple[] getTuples();

    /**
     * Return true if this Cell has any comments.
     */
    boolean	hasComments() throws CommentsBloxException;

    /**
     * Return a CommentSet for all comments associated with this
     * Cell.
     */
    CommentSet getCommentSet()throws CommentsBloxException, CommentsNoAccessException;

}
