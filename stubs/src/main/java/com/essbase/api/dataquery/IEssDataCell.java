// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a data cell of a grid view.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssDataCell extends IEssCell {
	IEssIterator getLinkedObjects() throws EssException;
}
