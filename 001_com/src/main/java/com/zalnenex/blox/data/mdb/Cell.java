package com.zalnenex.blox.data.mdb;

import com.zalnenex.blox.comments.CommentSet;
import com.zalnenex.blox.comments.CommentsBloxException;
import com.zalnenex.blox.comments.CommentsNoAccessException;

/**
 * This class represents a cell in an MDX result set
 */
public interface Cell {
	
	/** Cell's value is missing */
	public static final String VALUE_MISSING		= "#Missing"; 
	
	/** User does not have permission to view cell's value */
	public static final String VALUE_NO_ACCESS	= "#No Access";
	
	/** An error occurred when retrieving cell's value */
	public static final String VALUE_ERROR			= "#Error";
	
	
	/**
	 *  Returns the cell value as a <code>double</code>
	 *	@return the cell's value or Double.NaN (Not A Number) if the value does not represent
	 *  a number (i.e. "#Missing")
	 */
	public double getDoubleValue() throws NumberFormatException;
	
	/**
	 *  Returns the cell value as a <code>String</code>. If there is an error retrieving
	 *  the cell value, then it returns VALUE_ERROR                            
	 *	@return the cell's value as a String
	 */
	public String getValue();

	/**
	 *  Returns the cell value as an <code>Object</code>. If there is an error retrieving
	 *  the cell value, then it returns VALUE_ERROR                            
	 *	@return the cell's value as an Object
	 */
	public Object getObjectValue();

	/**
	 *  Gets the multi-dimensional coordinates of this cell.  This array
	 *  describes the index in the cube of each dimension that builds
	 *  this cell. 
	 *
	 *  For example, the coordinates for a 2-dimensional cell may be [1,2]
	 *
	 *	@return the coordinates of this cell as an int array
	 */
	public int[] getCoordinates();

	/**
	 *  Convenience method to get the coordinates of a particular dimension.
	 *
	 * @param dimIndex index of dimension of coordinates
	 *	@return the coordinates
	 * @throws ArrayIndexOutOfBoundsException if the index is outside the range of dimensions
	 *  in this cube
	 */
	public int getIndex(int dimIndex) throws ArrayIndexOutOfBoundsException;

	/**
	 *  Returns the <code>Tuple</code> for a particular dimension index.
	 *
	 * @param dimIndex index of dimension to get Tuple
	 *	@return the Tuple
	 * @throws ArrayIndexOutOfBoundsException if the index is outside the range of dimensions
	 *  in this cube
	 */
	public Tuple getTuple(int dimIndex) throws ArrayIndexOutOfBoundsException;

	/**
	 *  Returns the <code>Tuple</code> objects that represent this cell.  This array
	 *  returned is aligned with the dimensions of the cube.  For example, if the cube is a 4-Dimension
	 *  cube, and the coordinates of this cell are [1,1,3,4], then the tuples are
	 *  tuples[0] = getCube().getAxis(0).getTuple(1)
	 *  tuples[1] = getCube().getAxis(1).getTuple(1)
	 *  tuples[2] = getCube().getAxis(2).getTuple(3)
	 *  tuples[3] = getCube().getAxis(3).getTuple(4)
	 *
	 *	@return the tuples representing this cell
	 */
	public Tuple[] getTuples();
	
	/**
	 *  Determines whether this cell has a comment or not
	 * 
	 *	@return true if this cell has a comment, false otherwise
	 * @throws CommentsBloxException if a error occurs when attempting to determine
	 *   whether a comment exists or not
	 */
	public boolean hasComments() throws CommentsBloxException;
	
	/**
	 *  Returns the comment of this cell.
	 *
	 *	@return set of comments for this cell
	 * @throws CommentsBloxException if a error occurs when attempting to retrieve
	 *   comments from server
	 * @throws CommentsNoAccessException if a error occurs when attempting to retrieve
	 *   comments from server
	 */
	public CommentSet getCommentSet() throws CommentsBloxException, CommentsNoAccessException;
}
