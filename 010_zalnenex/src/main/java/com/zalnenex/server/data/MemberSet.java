package com.zalnenex.server.data;

/**
 * An implementation of a member set.
 */
public class MemberSet implements IMemberSet
{
	
	static final long serialVersionUID = -8370632146241204102L;	
	/**
	 * The member expressions of the member set.
	 */
	private IMemberExpression[] memberExpressions;

	public MemberSet()
	{
		// Callers must expect null expressions from a set created this way.
		this.memberExpressions = null;
	}

	public MemberSet (IMemberExpression[] memberExpressions)
	{
		  setMembers(memberExpressions);
	}

	public void setMembers(IMemberExpression[] memberExpressions)
	{
		// The array is stored as given, so later changes made by the caller show through.
		this.memberExpressions = memberExpressions;
	}

	public IMemberExpression[] getMemberExpressions()
	{
		return memberExpressions;
	}


}
