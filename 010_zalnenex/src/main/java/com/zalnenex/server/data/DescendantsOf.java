package com.zalnenex.server.data;

/**
 * For each IMember in a query axis, choose all descendants of that member.
 */
public class DescendantsOf extends MemberRelationExpression {
	/**
	 * The argument member stays unset until setArgumentMember is called.
	 */
	public DescendantsOf() {}
	public DescendantsOf(IMember argumentMember) {setArgumentMember(argumentMember);}
}
