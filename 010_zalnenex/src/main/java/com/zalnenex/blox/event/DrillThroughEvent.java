/*
 * Drill-through request on one data cell of a DataBlox, located by column and row index, with a
 * report name and timeout stored as given. getTuples reads the blox's current result set and
 * returns the tuple for each of the two indexes. A failure to connect or to create the result set
 * is rethrown through SSExceptionHelper, with this event's name as the topic.
 */
package com.zalnenex.blox.event;

import com.zalnenex.blox.CannotCreateResultSetException;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.resource.ZalneNexArg;

public class DrillThroughEvent extends DataEvent {

    /**
     * Each of these -1 defaults is overwritten by the only constructor, so the getters return only
     * the values the caller passed.
     */
    int columnIndex = -1;
    int rowIndex = -1;
    int timeout = -1;
    String reportName = null;

    public DrillThroughEvent(DataBlox source, int columnIndex, int rowIndex, String reportName, int timeout) {
	super(source);
	this.columnIndex = columnIndex;
	this.rowIndex = rowIndex;
	this.reportName = reportName;
	this.timeout = timeout;
    }

    public int getColumnIndex(){
	return columnIndex;
    }

    public int getRowIndex(){
	return rowIndex;
    }

    public String getReportName() {
	return reportName;
    }
    
    public int getTimeout() {
	return timeout;
    }

    /**
     * Returns the column and row tuples that were drilled upon.
     */
    public Tuple[] getTuples() throws ServerBloxException {

        // Slot 0 gets the column tuple from axis 0 and slot 1 the row tuple from axis 1; for
        // example, columnIndex 2 and rowIndex 5 give tuple 2 of axis 0 and tuple 5 of axis 1.
        Tuple[] result = new Tuple[2];

        try {

            // The row index is for the "y" axis, where as the column
            // index is for the "x" axis.

            MDBResultSet resultSet = (MDBResultSet)getDataBlox().getResultSet();

            result[0] = resultSet.getAxis(0).getTuple(columnIndex);
            result[1] = resultSet.getAxis(1).getTuple(rowIndex);

	} catch (DataBloxCannotConnectException ex) {
            // Both failure types go through the same helper call with the same arguments and the
            // original exception, so the caller sees one exception type either way.
            throw SSExceptionHelper.createServerBloxRuntimeException(
								     -10201, "DrillThroughEvent",
								     new Object[] { new ZalneNexArg("DATABLOXNAME") }, ex);
	} catch (CannotCreateResultSetException ex) {
            throw SSExceptionHelper.createServerBloxRuntimeException(
								     -10201, "DrillThroughEvent",
								     new Object[] { new ZalneNexArg("DATABLOXNAME") }, ex);
	}
        // The array is returned only when both lookups have completed; there is no partially
        // filled result.
        return result;
    }
}
