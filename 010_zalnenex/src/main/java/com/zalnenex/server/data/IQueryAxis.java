/*
 * Extends an axis description with setters for its dimensions, tuples and member sets.
 */
package com.zalnenex.server.data;

import java.io.Serializable;

public interface IQueryAxis extends IAxis, Serializable {
	public void setDimensions(IDimension[] dimensions);
	public void setTuples(ITuple[] tuples);
	public void setMemberSets(IMemberSet[] memberSets);

}
