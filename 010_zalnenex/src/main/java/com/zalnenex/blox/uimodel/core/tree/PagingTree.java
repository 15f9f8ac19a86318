/*
 * A Tree with a nodes-per-page setting (default 500) that marks itself changed after each
 * expand/collapse event it handles; TreeController also marks it changed after a handled drop.
 */
package com.zalnenex.blox.uimodel.core.tree;

import com.zalnenex.blox.uimodel.core.event.ExpandCollapseEvent;

public class PagingTree extends Tree {

	protected int nodesPerPage = 500;

	public PagingTree() {
	}

	public PagingTree(String name) {
		super(name);
		setTabStop(true);
	}

	public PagingTree(String name, String title) {
		super(name, title);
		setTabStop(true);
	}

	public int getNodesPerPage() {
		return nodesPerPage;
	}
	
	public void setNodesPerPage(int nodesPerPage) {
		this.nodesPerPage = nodesPerPage;
	}

    public boolean handleExpandCollapseEvent(ExpandCollapseEvent event) throws Exception {
		// Events from other components, such as child nodes, skip the inherited handling but still
		// mark the whole tree changed.
		if (event.getComponent() == this) {
			super.handleExpandCollapseEvent(event);
		}
		changed();
		return false; // don't process events further
	}

}
