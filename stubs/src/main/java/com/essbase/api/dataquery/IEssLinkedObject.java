// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): an object linked to a data cell.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;

public interface IEssLinkedObject extends IEssBaseObject {
	EEssLinkedObjectType getType() throws EssException;

	/** The kinds of linked objects. */
	public static final class EEssLinkedObjectType {
		public static final EEssLinkedObjectType HIS_DRILL_THROUGH = new EEssLinkedObjectType();
	}
}
