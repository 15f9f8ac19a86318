/*
 * Member relation expression whose argument member may be supplied at construction.
 */
package com.zalnenex.server.data;

public class LeavesOf extends MemberRelationExpression {
	public LeavesOf() {}
	public LeavesOf(IMember member) {
		this.setArgumentMember(member);
		return;
	}
}
