/*
 * Copies a member's name, unique name, generation, leaf flag and hierarchy into a tree node linked
 * to its parent, with the children attached afterwards through setChildren.
 */
package com.zalnenex.server.data;

public class CacheMember extends Member {

	protected IMember parent;
	/**
	 * Starts as an empty array, so getChildren returns no children rather than null until
	 * setChildren is called.
	 */
	protected IMember[] children = new Member[0];


	public CacheMember(){
	}

    public CacheMember(IMember member, CacheMember parent){
        this.name = member.getName();
        this.uniqueName = member.getUniqueName();
        this.generationLevel = member.getGenerationLevel();
        this.isLeaf = member.getIsLeaf();
        this.hierarchy = ((Member)member).hierarchy;
        this.parent = parent;
    }

	public void setChildren(CacheMember[] cChildren) {
		this.children = cChildren;
	}

	
	public IMember getParent() {
		return parent;
	}
	public IMember[] getChildren() {
		return children;
	}


}
