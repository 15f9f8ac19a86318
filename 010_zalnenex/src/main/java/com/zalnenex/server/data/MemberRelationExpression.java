/*
 * Abstract base for relation expressions that hold one member argument, which subclasses such as
 * ParentOf set through setArgumentMember.
 */
package com.zalnenex.server.data;

/**
 * Member Relation expression
 *
 * @see MemberSet
 */
public abstract class MemberRelationExpression implements IMemberExpression
{
	/**
	 * Member argument
	 */
	protected IMember memberArgument;



	public IMember getArgumentMember ()
	{
		return memberArgument;
	}

	public void setArgumentMember (IMember member)
	{
		// Stores the given member as is, null included, replacing any earlier argument.
		memberArgument = member;
	}

}
