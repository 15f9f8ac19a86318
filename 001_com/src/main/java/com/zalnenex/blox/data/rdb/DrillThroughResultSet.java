package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.essbase.DrillThroughReport;
import com.zalnenex.server.data.utils.DataContainer;
import com.zalnenex.server.data.utils.MissingValue;

import java.sql.Types;

/***
 * Wraps drill through data held in a DataContainer or a DrillThroughReport as an RDBResultSet.
 */
public class DrillThroughResultSet implements RDBResultSet {
    // pointer to data container
    private DataContainer container;
    // pointer to current row that was visited
    private int currentRow = 0;
    // overall row count
    private int rowCount = 0;
    // overall column count
    private int columnCount = 0;
    // contains metadata about result columns
    private ResultColumn[] columns;
    // plain array of values
    private Object[] allValues = null;
    // maximum number of rows to fetch data for
    private int maxNumberOfRows = -1;
    // drill through report name
    private String reportName;
    // essbase Drill Through Report Object (replacing DataContainer)
    private DrillThroughReport essbaseDTReport;

    /**
     * Creates a result set over an Essbase drill through report
     * @param report
     * @param procFlag - report name
     * @param maxRows
     */
    public DrillThroughResultSet(DrillThroughReport report, String procFlag, int maxRows) {
        // getData() is one flat row-major array, so rows = values / headers. For example, 12
        // values under 3 headers give 4 rows. Headers must be non-empty, or the division throws
        // ArithmeticException.
        essbaseDTReport = report;
        maxNumberOfRows = maxRows;
        reportName = procFlag;

        if (essbaseDTReport != null) {
            rowCount = (report.getData().length) / essbaseDTReport.getHeaders().length ;
                  
            columnCount = essbaseDTReport.getHeaders().length;
        }
    }

    /**
     * Creates a result set over a data container
     * @param dc
     * @param maxRows
     */
    public DrillThroughResultSet(DataContainer dc, int maxRows) {
        // getResultCubeSize() holds columns at [0] and rows at [1], and a missing entry counts as
        // 0. When the container holds exactly maxRows + 1 rows, the last is dropped: maxRows 100
        // with 101 rows gives rowCount 100.
        this.maxNumberOfRows = maxRows;
        this.container = dc;
        if (container != null) {
            int lstCubes[] = container.getResultCubeSize();
            rowCount = ((lstCubes.length > 1) ? lstCubes[1] : 0);
            columnCount = ((lstCubes.length > 0) ? lstCubes[0] : 0);
    
            // if container holds exactly one row more than the maximum, drop the last row
            if (rowCount - 1 == maxNumberOfRows) rowCount--;
        }
    }

    /**
     * Sets report name
     */
    public void setReportName(String name) {
        reportName = name;
    }

    /**
     * @return - report name
     */
    public String getReportName() {
        return reportName;
    }
    /**
     * Check if result set contains more rows that maximum number of rows allows to fetch.
     */
    public int exceededMaximumRows() {
        // Reads the raw size, not rowCount, so 101 rows against a limit of 100 still report 100. A
        // limit of 0 or less means no limit and gives -1.
        if ( null != container ) {
            int lstCubes[] = container.getResultCubeSize();
            int currRows = ((lstCubes.length > 1) ? lstCubes[1] : 0);
            if (maxNumberOfRows > 0 && currRows > maxNumberOfRows) return maxNumberOfRows;
        }  else if ( null != essbaseDTReport ) {
            int currRows = essbaseDTReport.getData().length / essbaseDTReport.getHeaders().length;
            if (maxNumberOfRows > 0 && currRows > maxNumberOfRows) return maxNumberOfRows;
        }
        return -1;
    }

    /**
     * @return true if there are more rows to fetch from, otherwise false
     */
    public synchronized boolean hasMoreRows() {
        // The limit applies only when positive. For example, 500 rows with a limit of 100 stop
        // after 100, yet getNextRow itself checks rowCount only.
        if (maxNumberOfRows > 0 && currentRow < rowCount) return (currentRow < maxNumberOfRows);
        return currentRow < rowCount;
    }

    /**
     * Returns next row in the result set
     * @param isMissingAllowed - flag that defines if missing data should be returned as an Object
     * @return Object[] array with the values of the row
     * @throws RDBDataException
     */
    public synchronized Object[] getNextRow(boolean isMissingAllowed) throws RDBDataException {
        // Synchronized with hasMoreRows and resetCurrentRow, so a row is read and the cursor
        // advanced as one step.
        if (currentRow >= rowCount) throw new RDBDataException(-10220);
        Object[] rowData = new Object[columnCount];
        // cellId is ordered {column, row}.
        int cellId [] = new int[] { 0, currentRow };
        for(int j = 0; j < columnCount; j++)
        {
            cellId[0] = j;
            Object c_obj = getValue(cellId);
            // MissingValue becomes null unless the caller allows it.
            if (!isMissingAllowed && null != c_obj && c_obj instanceof MissingValue)
            {
                    c_obj = null;
            }
            rowData[j] = c_obj;
        }
        currentRow++;
        return rowData;
    }

    /**
     * Gets value for the supplied cell from the underlying data source
     * @param cellId - the column, row indexes
     * @return Object - on supplied cell ID
     */
    private Object getValue(int cellId[]) {
        if (null != container) return getValueFromContainer(cellId);
        if (null != essbaseDTReport) return getValueFromEssbaseDTReport(cellId);
        return null;
    }

    /**
     * Gets value for applied Drill Through report object
     * @param cellId - the column, row indexes
     * @return Object - on supplied cell ID
     */
    private Object getValueFromEssbaseDTReport(int [] cellId) {
        // Row-major offset. For example, row 2, column 1 under 4 headers gives 2 * 4 + 1 = 9.
        int pos = cellId[1] * essbaseDTReport.getHeaders().length + cellId[0];
        String value = essbaseDTReport.getData() [pos];
        
        // Return String if not numeric
        if (!essbaseDTReport.isNumeric(cellId[0])) {
        	return value;
        }
        try 
        {
            // A value in a numeric column that fails to parse is returned as its raw string, after
            // resetDataType is called for that column. Columns already cached by getColumns keep
            // their type.
            Double d = new Double(Double.parseDouble(value));
            return d;
        }
        catch (NumberFormatException invaliE) {
        	essbaseDTReport.resetDataType(cellId[0], "true");
        }
        catch (Exception eignored) {}

        return value;
    }

    /**
     * Gets value for applied DataContainer object
     * @param cellId - the column, row indexes
     * @return Object - on supplied cell ID
     */
    private Object getValueFromContainer(int[] cellId) {
        // Values are fetched once and cached. A row or column past the stored data gives null.
        if (allValues == null) allValues = container.getAllValues();
        if (cellId[1] < allValues.length) {
            Object[] row = (Object[])allValues[cellId[1]];
            if (cellId[0] < row.length) return row[cellId[0]];
        }
        return null;
    }

    /**
     * @return int[] - an array of ResultSet's column java.sql.Types constants
     */
    public int[] getTypes() {
        ResultColumn[] columns = getColumns();
        int[] types = new int[columns.length];
        for (int i = 0; i < columns.length; i++) {
            types[i] = columns[i].getType();
        }
        return types;
    }

    /**
     * @param columnIdx - index of column to fetch type for
     * @return int - representing java.sql.Types constant for specified column
     */
    public int getType(int columnIdx) {
        ResultColumn column = getColumn(columnIdx);
        return (column == null) ? Types.JAVA_OBJECT : column.getType();
    }

    /**
     * @return ResultColumn[] array of columns in this result set
     */
    public synchronized ResultColumn[] getColumns() {
        // With no source an empty array is returned and nothing is cached. Otherwise columns are
        // built once.
        if (container == null && essbaseDTReport == null) return new ResultColumn[0];
        if (columns == null) {
            if (null != container) getColumnsFromContainer();
            else if (null != essbaseDTReport) getColumnsFromEssbaseDTReport();
        }
        return columns;
    }

    /**
     * Gets an array of column info objects to help us determine column type and name
     */
    private void getColumnsFromEssbaseDTReport() {
        columns = new ResultColumn[columnCount];
        int rowId[] = new int[] { 0 , 0};
        String[] headers = essbaseDTReport.getHeaders();

        for (int i = 0; i < columnCount; ++i)
        {
           String colname = headers[i];
           int type;
           
           if (!essbaseDTReport.isNumeric(i)) {
        	   type = Types.VARCHAR;
           } else {
        	   type = Types.DOUBLE;
           }

           columns[i] = new ResultColumnImpl(colname, type, i);
        }
    }

    /**
     * Strips parent element prefixes and the trailing ']' from the supplied column name.
     *
     * @param fullName - the full column name prefixed with parent elements and separated with '.' char,
     * @return the column name with no parent elements prefix prepended to it.
     */
    protected String fixColumnName(String fullName) {
        // Names not ending in ']' come back unchanged. "].&[" is tried before "].[". For example,
        // "[Dim].&[12]" gives "12" and "[A].[B].[C]" gives "C".
        if (fullName.endsWith("]")) {
          int mbrEndIndex = fullName.lastIndexOf("].&[");
          if (mbrEndIndex >= 0) return fullName.substring(mbrEndIndex + 4, fullName.length() - 1);
          mbrEndIndex = fullName.lastIndexOf("].[");
          if (mbrEndIndex >= 0) return fullName.substring(mbrEndIndex+3, fullName.length() - 1);
        }
        return fullName;
    }

    /**
     * Gets an array of column info objects to help us determine column type and name
     */
    private void getColumnsFromContainer() {
        columns = new ResultColumn[columnCount];
        // Names come from the first member of each axis-0 tuple. Columns beyond the tuple count
        // are named by 1-based position, so column index 4 becomes "5".
        ITuple colTuples[] = container.getSchema().getAxisDescription(0).getAllTuples();
        int cellId[] = new int[] { 0, 0};
        for (int i = 0; i < columnCount; ++i) {

           String colname = "";
           if (colTuples.length<=i){
               Integer names = new Integer(i+1);
               colname = names.toString();
           }else {
        	   ITuple tuple = colTuples[i];
        	   colname = tuple.getMemberName(0);
        	   colname = fixColumnName(colname);
           }

           cellId[0] = i;
           // The type is inferred from the row-0 value only. A null or other value, including an
           // empty container, defaults to NUMERIC.
           Object value = getValue(cellId);
           int type = Types.NUMERIC; //Default data type
           if (value != null && value instanceof String) {
        	   type = Types.VARCHAR;
           } else if (value != null && value instanceof Double) {
        	   type = Types.DOUBLE;
           }

           columns[i] = new ResultColumnImpl(colname, type, i);
        }
    }

    /**
     * @param idx - index of column to fetch info for
     * @return ResultColumn
     */
    public synchronized ResultColumn getColumn(int idx) {
        ResultColumn[] cols = getColumns();
        // An index at or past the column count gives null, which getType reports as JAVA_OBJECT.
        // idx must not be negative.
        return (cols == null || idx >= cols.length) ? null : cols[idx];
    }

    /**
     * Resets the row cursor to the first row
     */
    public synchronized void resetCurrentRow() {
        // Rows read again after a reset come from the cached values.
        currentRow = 0;
    }
}
