package com.zalnenex.blox.data.mdb;

/**
 * An element along the dimension on an Axis.
 * <p>
 * <b>Example Code:</b><br>
 * The following example code iterates over the row axis and gets the
 * display name for each member.
 * <pre>
 * // Get the MDBCube for this DataBlox data source
 * MDBCube cube = dataBlox.getMDBCube();
 * 
 * // Get the row axis from the cube
 * Axis rowAxis = cube.getRowAxis();
 * 
 * // Iterate over the tuples on the row axis
 * Tuple[] tuples = rowAxis.getTuples();
 * for (int tup=0; tup&lt;tuples.length; tup++) {
 * 	// Get the current tuple
 * 	Tuple tuple = tuples[tup];
 * 	
 * 	// Get the tuple members in the current tuple
 * 	TupleMember[] members = tuple.getMembers();
 * 	
 * 	// Iterate over each member in this tuple
 * 	for (int i=0; i&lt;members.length; i++) {
 * 		// Get the current tuple member
 * 		TupleMember member = members[i];
 * 		
 * 		// Get the display name for this tuple member
 * 		String displayName = member.getDisplayName();
 * 		
 * 		// Do something with display name
 * 	}
 * }
 * </pre>
 */
public interface TupleMember {
	
	/**
	 *  Gets the AxisDimension that this TupleMember belongs to
	 *  
	 *  @return AxisDiemsnion that this member belongs to
	 */
	public AxisDimension getDimension();
	
	/**
	 * Gets a reference to the Tuple that contains this TupleMember
	 * @return Enclosing Tuple
	 */
	public Tuple getTuple();
	
	/**
	 * @return 0 based index of this member
	 */
	public int getIndex();
	
	/**
	 * Returns the 0-based position of this member's tuple within the run of
	 * adjacent tuples on the axis that share this member, i.e. the number of
	 * directly preceding tuples with the same member for this dimension.
	 * The last member of a tuple always returns 0.
	 * @return span index of the tuple member
	 */
	public int getSpanIndex();
	
	/**
	 * Returns the cell span of the tuple member, which is the number of adjacent
	 * tuples on the axis that share this member for this dimension.
	 * This information along with the spanindex call can be used by a delivery player
	 * to determine how to draw the cell in the axis.
	 * The last member of a tuple always has a span of 1.
	 * 
	 * @return span of the tuple member.
	 */
	public int getSpan();
	
	/**
	 * @return The unique name of this member (e.g. [product].[cola])
	 */
	public String getUniqueName();

	/**
	 * @return The display name of this member
	 */
	public String getDisplayName();
	
	/**
	 * @return a number correspoding to the generation level (1 is the top generation)
	 */
	public int getGenerationLevel();	
	
	/**
	 * @return true for leaf, false for paren/anscestor
	 */
	public boolean isLeaf();

	/**
	 * @return true if this is a calculated member
	 */
	public boolean isCalculatedMember();

}
