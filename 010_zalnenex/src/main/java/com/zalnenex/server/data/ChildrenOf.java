package com.zalnenex.server.data;

/**
 * This class represents the ChildrenOf relationship for a set of members.
 * Subclasses MemberRelationExpression, which means that its only argument is a member,
 * since this class generates members that would be the children of its member argument.
 * @see IMemberExpression
 *
 */

public class ChildrenOf extends MemberRelationExpression {

	/**
	 * Leaves the argument member unset until setArgumentMember is called.
	 */
	public ChildrenOf() {
    }
    
    /**
     * Constructor 
     * @param m IMember object
     */
    public ChildrenOf(IMember m) {
        this.setArgumentMember(m);
    }
}
