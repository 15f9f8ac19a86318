package com.zalnenex.server.data;

/**
 * ParentOf member relation expression
 *
 * @see MemberSet
 */
public class ParentOf extends MemberRelationExpression
{

	public ParentOf ()
	{
	}

	public ParentOf (IMember member)
	{
		// A no-argument instance leaves the argument null until setArgumentMember is called.
		super.setArgumentMember(member);
	}
}
