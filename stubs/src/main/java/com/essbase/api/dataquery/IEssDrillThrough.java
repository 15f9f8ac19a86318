// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a drill-through link.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssIterator;

public interface IEssDrillThrough extends IEssLinkedObject {
	IEssIterator getReports() throws EssException;
}
