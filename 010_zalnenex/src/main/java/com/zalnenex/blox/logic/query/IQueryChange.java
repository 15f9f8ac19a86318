/*
 * Links query parts so a change notice climbs from child to root.
 */
package com.zalnenex.blox.logic.query;

interface IQueryChange
{
	public IQueryChange getParent();
	public void changed() throws Exception;
}
