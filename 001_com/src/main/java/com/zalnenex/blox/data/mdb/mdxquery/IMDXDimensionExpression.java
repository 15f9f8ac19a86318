package com.zalnenex.blox.data.mdb.mdxquery;

/**
 * The drillOp arguments of addMemberDrillOperation and excludeMemberDrillOperation take one of the
 * OP_ constants below, 0 through 4.
 */
public interface IMDXDimensionExpression
{
	// the drill operation constants.
	int OP_CHILDREN = 0;
	int OP_SIBLINGS = 1;
	int OP_DESCENDANTS = 2;
	int OP_LEAVES = 3;
	int OP_SAME_GENERATION = 4;
	
	/** 
	 * Add a member.
	 */
	public void addMembers( String memberName );

	/** 
	 * Add an array of members.
	 */
	public void addMembers( String[] memberWithDrill );
	
	/** 
	 * Set a member drill operation.
	 */
	public void addMemberDrillOperation ( String memberName, int drillOp );
		
	/** 
	 * Set exclude on a member.
	 */
	public void excludeMembers(String memberName);
	
	/** 
	 * Set exclude on an array of members. 
	 */
	public void excludeMembers(String[] members);

	/** 
	 * Set exclude drill operation on a member
	 */
	public void excludeMemberDrillOperation(String member, int drillOp);

}
