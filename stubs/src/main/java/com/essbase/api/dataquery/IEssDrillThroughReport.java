// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a drill-through report.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.IEssBaseObject;
import com.essbase.api.base.IEssValueAny;

public interface IEssDrillThroughReport extends IEssBaseObject {
	String getName() throws EssException;

	void execute() throws EssException;

	int getCountColumns() throws EssException;

	int getCountRows() throws EssException;

	String getColumnName(int column) throws EssException;

	IEssValueAny.EEssDataType getColumnDataType(int column) throws EssException;

	String getStringValue(int row, int column) throws EssException;
}
