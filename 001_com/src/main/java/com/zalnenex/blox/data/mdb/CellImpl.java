package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsNoAccessException;

/**
 * A single result cell. It holds its value, and comment lookups are passed back through the owning
 * cells to the result set.
 */
public class CellImpl implements Cell {
	
	private CellsImpl cells;
	private Object value;
	private int[] coordinates;
	private Tuple[] tuples;

	/**
	 * The top-level cell is built with null coordinates and tuples; getIndex and getTuple then
	 * throw NullPointerException, and the comment methods pass null on.
	 */
	protected CellImpl(CellsImpl cells, Object value, int[] coordinates, Tuple[] tuples) {
		this.cells = cells;
		this.value = value;
		this.coordinates = coordinates;
		this.tuples = tuples;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getDoubleValue()
	 */
	public double getDoubleValue() throws NumberFormatException {
		// A Double is returned directly; any other value is parsed from its string, and a
		// non-numeric value such as "#Missing" gives NaN instead of throwing.
		if (this.value instanceof Double) {
			return ((Double) this.value).doubleValue();
		} else {
			try {
				return Double.parseDouble(getValue());
			} catch (NumberFormatException ex) {
				return Double.NaN;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getValue()
	 */
	public String getValue() {
		// Throws NullPointerException when the stored value is null.
		return this.value.toString();
	}

	/**
	 *  Returns the cell value as an <code>Object</code>. If there is an error retrieving
	 *  the cell value, then it returns VALUE_ERROR                            
	 *	@return the cell's value as an Object
	 */
	public Object getObjectValue() {
		return this.value;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getCoordinates()
	 */
	public int[] getCoordinates() {
		return this.coordinates;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getIndex(int)
	 */
	public int getIndex(int dimIndex) throws ArrayIndexOutOfBoundsException {
		return this.coordinates[dimIndex];
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getTuple(int)
	 */
	public Tuple getTuple(int dimIndex) throws ArrayIndexOutOfBoundsException {
		return this.tuples[dimIndex];
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getTuples()
	 */
	public Tuple[] getTuples() {
		return tuples;
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#hasComments()
	 */
	public boolean hasComments() throws CommentsBloxException {
		return this.cells.getMdbResultSet().getDataPeer().hasComments(coordinates);
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cell#getCommentSet()
	 */
	public CommentSet getCommentSet() throws CommentsBloxException, CommentsNoAccessException {
		return this.cells.getMdbResultSet().getDataPeer().getCommentSet(coordinates);
	}
	
}
