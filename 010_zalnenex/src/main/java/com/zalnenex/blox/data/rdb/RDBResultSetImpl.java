package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.internal.data.peer.DataPeer;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.server.data.IRDBCursorResultSet;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.NotFoundException;

/**
 * Presents an IResultSet as a forward cursor over rows. The row and column counts are read once,
 * from the cube size at construction.
 */
public class RDBResultSetImpl implements RDBResultSet {

    private IResultSet resultSet;
    private int currentRow = 0;
    private int rowCount = 0;
    private int columnCount = 0;
    private ResultColumn[] columns;
    private int resultSetType;
    

    public RDBResultSetImpl(DataPeer peer, int resultSetType) {
        // 1 selects the base result set, anything else the raw result set
        switch (resultSetType) {
        case 1:
            resultSet = peer.getRawResultSet().getBaseResultSet();
            this.resultSetType = 1;
            break;
        default:
            resultSet = peer.getRawResultSet();
            this.resultSetType = 0;
        }

        int[] size = resultSet.getResultCubeSize();
        // size[0] is the column count and size[1] the row count; a missing dimension counts as 0.
        // For example {5} gives 5 columns and 0 rows, so hasMoreRows is false at once.
        rowCount = (size.length > 1) ? size[1] : 0;
        columnCount = (size.length > 0) ? size[0] : 0;
    }


    /**
     * Are there additional rows in this Result Set
     * @return true if more rows are available 
     */
    public synchronized boolean hasMoreRows () {
        return (currentRow < rowCount);
    }

    /**
     * Returns an Array containing the next row
     * @param keepNulls boolean indicated if you wish to keep missing values or convert them to null 
     * @returns Object[] - An array Objects containing one result row
     * @throws RDBDataException 
     */
    public synchronized Object[] getNextRow (boolean keepNulls) throws RDBDataException {
        // Reading past the last row throws -10220; resetCurrentRow is the only way to read rows
        // again.
        if (currentRow >= rowCount ) {
            throw new RDBDataException(-10220);
        }

        Object[] rtn = new Object[columnCount];

        Object o;
        int[] coord = new int[2];

        // Coordinates are ordered column first, then row.
        coord[1] = currentRow;

        for (int j=0; j < columnCount; j++) {
            coord[0] = j;

            o = resultSet.getValue(coord);

            // With keepNulls true, MissingValue instances are returned as they are rather than as
            // null.
            if (!keepNulls && o instanceof MissingValue) {
                o = null;
            } 
            rtn[j] = o;
        }

        // The cursor advances only after the whole row is built, so an exception from getValue
        // leaves it on the same row.
        currentRow++;

        return rtn;
    }

    /**
     * Returns the Java datatypes for this result set. This array of integers
     * is an arbitrary integer assigned to the java type of this object.
     * The best way to interpret this value is to reference the constants
     * in the RDBResultSet interface.
     * @return A array of integers representing the Java datatypes of this RDB
     */
    public int[] getTypes() {
        // Since the columns may not have been retrieved yet, lets force it.
        getColumns();

        // getColumns has just filled the cache, so columns is not null here.
        int[] rtn = new int[columns.length];

        for (int i=0; i < columns.length; i++) {
            rtn[i] = columns[i].getType();
        }
        return rtn;
    }

    /**
     * Returns the Java datatype of the supplied column
     * @param colIndex The ordinal column number to return the datatype for
     * @return The Java datatype of the column.
     */   
    public int getType(int colIndex) {
        // Since the columns may not have been retrieved yet, lets force it.
        ResultColumn col = getColumn(colIndex);
        // 2000 is returned for an index at or beyond the column count.
        if (col == null) {
            return 2000;
        }
        return col.getType();
    }

    /**
     * Returns the column information for this Result Set
     * @return The array of ResultColumn instances.
     */
    public synchronized ResultColumn[] getColumns() {
        // The column array is built once and cached; every later call returns the same array.
        if (columns == null) {

            columns = new ResultColumn[columnCount];

            ITuple[] tuples = resultSet.getSchema().getAxisDescription(0).getAllTuples();
            String colName;
            IRDBCursorResultSet rdbCursorResultSet = null;
            // For type 0 the cursor is taken from the base result set; otherwise the result set
            // itself is used as the cursor.
            if(resultSetType== 0){
        	  Object baseResultSet = ((IExtendedResultSet) resultSet).getBaseResultSet();
        	  if (baseResultSet instanceof IRDBCursorResultSet) {
        	      rdbCursorResultSet = (IRDBCursorResultSet) baseResultSet;
        	  }
            }else{
        	  rdbCursorResultSet =(IRDBCursorResultSet) resultSet;
            }
            
            for (int i=0; i < columnCount; i++) {
                // When there are fewer tuples than columns, the name falls back to the 1-based
                // position, so column index 2 is named "3".
                if (tuples.length <= i ) {
                    colName = (new Integer(i+1)).toString();
                } else {
                    colName = tuples[i].getMemberName(0);
                }

                // Type 2 stays the default for calculated members, for type 1 sets, and when the
                // type lookup fails.
                int columnType = 2;
                if(resultSetType== 0){
            	if (!((IExtendedResultSet) resultSet).isCalculatedMember(0, i) && ((IExtendedResultSet) resultSet).getBaseResultSet() instanceof IRDBCursorResultSet ){
                    try {
                	columnType = rdbCursorResultSet.getColumnType(colName);
                    } catch (NotFoundException nfe) {
                        // if the metadata wasn't available, we just take the default
                    }
            	}
                }

                columns[i] = new ResultColumnImpl(colName, columnType, i);
            }
        }
        return columns;
    }

    /**
     * A convenience method to return a single ResultColumn
     * @param colIndex The ordinal column number to return the datatype for
     * @return The single ResultColumn specified by the column index
     */
    public synchronized ResultColumn getColumn(int colIndex) {
        ResultColumn[] columns = getColumns();
        // Only the upper bound is checked; a negative index reaches the array access.
        if (columns == null || colIndex >= columns.length) {
            return null;
        }
        return columns[colIndex];
    }

    /**
     * Resets the internal pointer back to the first row.
     */
    public synchronized void resetCurrentRow() {
        // Only the row pointer is reset; the cached columns are kept.
        currentRow = 0;
    }

}
