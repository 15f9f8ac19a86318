package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsNoAccessException;

/**
 * Implementation of Cell.
 */
public class CellImpl implements Cell {

    /**
     * cells gives access to the owning result set's data peer for comment lookups. The coordinates
     * and tuples arrays are kept as passed, not copied. Both are null for the cell built by
     * CellsImpl.getCell().
     */
    private CellsImpl cells;
    private Tuple[] tuples;
    private int[] coordinates;
    private Object value;

    protected CellImpl(CellsImpl cells, Object value, int[] coordinates,
                    Tuple[] tuples) {
        this.cells = cells;
        this.value = value;
        this.coordinates = coordinates;
        this.tuples = tuples;
    }

    /**
     * Return the double value for this Cell.
     * @return the value, Double.NaN if Cell is non-numeric
     */
    public double getDoubleValue() throws NumberFormatException {
        // A Double value is returned directly. Anything else goes through its text form; text that
        // does not parse, such as the reserved cell values, yields NaN. So NumberFormatException
        // never leaves this method, despite the throws clause.
        if (value instanceof Double) {
            return ((Double)value).doubleValue();
        }
        try {
            return Double.parseDouble(getValue());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Return the formatted string value for this Cell.  This value is
     * suitable for display in the UI.
     * @return the value
     */
    public String getValue() {
        // The text comes from the value's toString(), so a null value throws NullPointerException
        // here.
        return value.toString();
    }

    /**
     * Get the coordinates of this Cell.
     * @return an array of coordinates for this cell.  The indexes of the
     * array are the same as the indexes of the Dimensions, so
     * coordinates[0] is the index of the tuple from the columns Axis,
     * coordinates[1] is the index of the tuple from the rows Axis, etc.
     */
    public int[] getCoordinates() {
        return coordinates;
    }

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
    public int getIndex(int dimensionIndex) throws ArrayIndexOutOfBoundsException {
        return coordinates[dimensionIndex];
    }

    /**
     * Get the Tuple for dimension index i for this cell.
     * @param dimensionIndex the index of the Dimension you want to get
     * the Tuple from.  This should run from 0 to
     * getResultSet().getDimensionCount() - 1.
     * @return the Tuple from that Dimension that contains this Cell
     * @exception ArrayIndexOutOfBounds if Dimension index out of
     * bounds
     */
    public Tuple getTuple(int dimensionIndex) throws ArrayIndexOutOfBoundsException {
        return tuples[dimensionIndex];
    }

    /**
     * Get all Tuples for this Cell.
     * @return an array of tuples.  The indexes of the
     * array are the same as the indexes of the Dimensions, so
     * tuples[0] is the tuple from the columns Axis,
     * tuple[1] is the tuple from the rows Axis, etc.
     */
    public Tuple[] getTuples() {
        return tuples;
    }

    /**
     * Return true if this Cell has any comments.
     */
    public boolean	hasComments() throws CommentsBloxException {
         // Comments are looked up by this cell's coordinate array through the data peer of the
         // owning result set, both here and in getCommentSet().
         return cells.getMdbResultSet().getDataPeer().hasComments(coordinates); 
    }

    /**
     * Return a CommentSet for all comments associated with this
     * Cell.
     */
    public CommentSet getCommentSet() throws CommentsBloxException, CommentsNoAccessException {
        return cells.getMdbResultSet().getDataPeer().getCommentSet(coordinates); 
    }
     
}
