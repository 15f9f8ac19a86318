// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): the grid of a cube view.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;

public interface IEssGridView {
	void setSize(int rows, int columns) throws EssException;

	int getCountRows() throws EssException;

	int getCountColumns() throws EssException;

	IEssCell getCell(int row, int column) throws EssException;

	int getCellContentType(int row, int column) throws EssException;

	int getMemberCellAttributes(int row, int column) throws EssException;

	int getDataCellAttributes(int row, int column) throws EssException;

	void setValue(int row, int column, String value) throws EssException;

	void setValue(int row, int column, double value) throws EssException;
}
