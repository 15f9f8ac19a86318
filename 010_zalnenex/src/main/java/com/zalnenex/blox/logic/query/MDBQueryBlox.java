/*
 * Contract for a query over a named cube with row, column and page axes that generates query text
 * for a data blox and reacts to changes.
 */
package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.IDataBlox;

public interface MDBQueryBlox
{
	public String getCubeName();
	public void setCubeName(String cubeName);
	public void setDataBlox(IDataBlox dataBlox);

	public Axis getRowAxis();
	public void setRowAxis(Axis axis);
	public Axis getOtherAxis();
	public void setOtherAxis(Axis axis);
	public Axis getColumnAxis();
	public void setColumnAxis(Axis axis);

	public String generateQuery() throws Exception;
	public String generateQuery(IDataBlox blox) throws Exception;
	public IDataBlox getDataBlox();
	public void changed() throws Exception;
}
