package com.zalnenex.blox.data.rdb;

import com.zalnenex.blox.RDBDataException;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.essbase.DrillThroughReport;
import com.zalnenex.server.data.odbo.DataContainer;
import com.zalnenex.server.data.utils.MissingValue;

import java.sql.Types;

/**
 * This class is used to model the DrillThrough data in Essbase and it's values can be retreived
 * by accessing the following interface methods
 * 
 *  1. getColumns() -- this is an array of ResultColumn objects, each has a type (String or Number only),
 *                     and a name. Remember this name is the name of the MEMBER from the essbase 
 * 					   cube (Example: Cola, 2492, Nov Constant).
 *  2. hasMoreRows() 
 *  3. getNextRow() -- returns an array of the values of the current row. the order of the items is the
 *                     same as the order of the columns. You must call getColumns() at least periodically
 *                     in order to know which value correspond to which column. 
 */
public class DrillThroughResultSet implements RDBResultSet {

	private DataContainer container;
	
	private int currentRow = 0;			// Current row on this ResultSet
	private int rowCount = 0;           // Total number of rows in ResultSet
	private int columnCount = 0;        // Total number of columns in ResultSet
	private ResultColumn[] columns;
	
	/** Cache memory copy of data from cube*/
	private Object[] allValues = null;
	private int maxNumberOfRows = -1; 
	private String reportName;

	private DrillThroughReport essbaseDTReport;

	
	/**
	 * Creates a result set backed by an Essbase drill-through report.
	 * @param dtReport
	 * @param name
	 * @param maxNumberOfRows
	 */
	public DrillThroughResultSet(DrillThroughReport dtReport, String name, int maxNumberOfRows) {
		this.essbaseDTReport = dtReport;
		this.maxNumberOfRows = maxNumberOfRows;
		this.reportName = name; // Name of DT report
		
		if (essbaseDTReport != null) {
			// The report data is flat and row-major, so rows are the data length divided by the
			// header count. Example: 12 values with 3 headers give 4 rows. An empty header array
			// would divide by zero.
			rowCount = essbaseDTReport.getData().length / essbaseDTReport.getHeaders().length;
			columnCount = essbaseDTReport.getHeaders().length;
		}
	}
	
	/**
	 * Passed in the DataContainer that should hold all the DrillThrough data
	 * from the cube.
	 * maxNumberOfRows -1 means there is no maxRows limit default is -1
	 */
	public DrillThroughResultSet(DataContainer dc, int maxNumberOfRows) {
		this.maxNumberOfRows = maxNumberOfRows;
		this.container = dc;

		if (container != null) {
			// this is x,y - columns, rows
			int[] dim = container.getResultCubeSize( );
			// The result cube size is ordered columns first, then rows; a missing dimension counts
			// as 0.
			rowCount = dim.length > 1 ? dim[1] : 0;
			columnCount = dim.length > 0 ? dim[0] : 0;
			
			// a result holding exactly one row more than the maximum
			// is cut down to the maximum
			if ((rowCount - 1) == maxNumberOfRows) {
				// Example: with a maximum of 100 and 101 rows returned, rowCount becomes 100.
				rowCount --;
			}

		}
	}
	
	public void setReportName(String rn) {
		this.reportName = rn;
	}

	public String getReportName(){ 
		return reportName;
	}

	/**
	 * @return -1 if the returned results is less or equals to maxNumberOfRows
	 *         otherwise, 
	 *         returns maxNumberOfRows if the returned results exceeds the maximum allowed.
	 */
	public int exceededMaximumRows() {
		
		if (container != null) {
			
		  	// this is x,y - columns, rows	
			int[] dim = container.getResultCubeSize( );
			int rowCount = dim.length > 1 ? dim[1] : 0;
			// A maximum of 0 or below means no limit, so -1 is returned.
			if (maxNumberOfRows > 0 && rowCount > maxNumberOfRows) {
				return maxNumberOfRows;
			} 
		} else if (essbaseDTReport != null) {
			
			int rowCount = essbaseDTReport.getData().length / essbaseDTReport.getHeaders().length;
			if (maxNumberOfRows > 0 && rowCount > maxNumberOfRows) {
				return maxNumberOfRows;
			} 
		}

		return -1;	
	}
	
	public synchronized boolean hasMoreRows() {
		// When a positive maximum is set, iteration stops at whichever comes first, the maximum or
		// the row count.
		if (maxNumberOfRows > 0 && currentRow < rowCount) {
			return (currentRow < maxNumberOfRows);
		}
		return (currentRow < rowCount);
	}

	public synchronized Object[] getNextRow(boolean keepMissingValues) throws RDBDataException {
		// Reading past the last row throws instead of returning null.
		if (currentRow >= rowCount) { // there are no more rows to return
			throw new RDBDataException(-10220);
		}
		
		Object[] aRow = new Object[columnCount];
		// Positions are given as column then row, the same order used by both value sources.
		int[] item = new int[2];
		item[1] = currentRow;
		for (int i = 0; i < columnCount; i++) {
			item[0] = i;
			
			Object aValue = getValue(item);
			if (!keepMissingValues && aValue instanceof MissingValue) {
				aValue = null;
			}
			aRow[i] = aValue;
		}

		// advance to the next row
		currentRow++;
	
		return aRow;
	}
	
	// @param int[] i - index array of the column and row position wanted.
	private Object getValue(int[] i) {
		if (container != null) {
			return getValueFromContainer(i);
		} else if (essbaseDTReport != null) {
			return getValueFromEssbaseDTReport(i);
		} else {
			return null;
		}
	}

	private Object getValueFromEssbaseDTReport(int[] aPos) {
		// Row-major offset: row times column count plus column. Example: row 2, column 1 with 3
		// headers gives index 7.
		int index = aPos[1] * essbaseDTReport.getHeaders().length + aPos[0];
		String value = essbaseDTReport.getData()[index];
		
		// it's a non numeric type, then return the string
		if (!essbaseDTReport.isNumeric(aPos[0])) {
			return value;

		} else {		
			try {
				return new Double(Double.parseDouble(value));
			
			// we try to take a value as numeric and if it fails we force the values to be a string
			} catch (NumberFormatException ne) {
				
				// Reset this column's numericness in order that ResultColumns displays correct types.
				essbaseDTReport.resetDataType(aPos[0],
										  "true");
				return value;		

			} catch (Exception e) {
				return value;
			}
		}
	}
	
	private Object getValueFromContainer(int[] aPos) {
		if (allValues == null) {
			// All container values are fetched once on first use and kept for later rows.
			allValues = container.getAllValues();
		}
		
		return ((Object[]) allValues[aPos[1]])[aPos[0]];
	}
	
	public int[] getTypes() {
		ResultColumn[] columns = getColumns();
		int[] typeList = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			typeList[i] = columns[i].getType();
		}
		return typeList;
	}
	
	public int getType(int col) {
		ResultColumn c = getColumn(col);
		if (c == null) {
			// An unknown column index reports JAVA_OBJECT instead of failing.
			return Types.JAVA_OBJECT;
		}
		return c.getType();
	}

	public synchronized ResultColumn[] getColumns() {
		// With no data source, an empty array is returned on every call, and columns stays null.
		if (container == null && essbaseDTReport == null) {
			return new ResultColumn[0];
		}
		
		if (columns == null) {
			
			if (container != null) { // getting data from result set
				getColumnsFromContainer();
			} else if (essbaseDTReport != null) {
				getColumnsFromEssbaseDTReport();
			}
		}
		
		return columns;
	}

	private void getColumnsFromEssbaseDTReport() {
		columns = new ResultColumn[columnCount];
		int[] item = new int[2];
		item[1] = 0;		
				
		String[] headers = essbaseDTReport.getHeaders();		
		
		for (int i = 0; i < columnCount; i++ ) { // gather up all the column headers
			String oneName = headers[i];
			int type = Types.NUMERIC;
		
			if (!essbaseDTReport.isNumeric(i)) {
				type = Types.VARCHAR;
			} else {
				type = Types.DOUBLE;
			}

			columns[i] = new ResultColumnImpl(oneName, type, i);
		}
	}
	
	
	protected String fixColumnName(String sname) {
		if(sname.endsWith("]")){
			//let's try to find '&'
			int pos1 = sname.lastIndexOf("].&[");
			if(pos1>=0){
				String result = sname.substring(pos1+4, sname.length()-1);
				return result;
			}
			pos1 = sname.lastIndexOf("].[");
			if(pos1>=0){
				String result = sname.substring(pos1+3, sname.length()-1);
				return result;
			}
		}
		return sname;
	}
	private void getColumnsFromContainer() {
		columns = new ResultColumn[columnCount];
		int[] item = new int[2];
		item[1] = 0;		// Get values from first row
		
		// column names come from the tuples of axis 0
		ITuple[] tuples = container.getSchema().getAxisDescription(0).getAllTuples();
		
		for (int i = 0; i < columnCount; i++ ) { // gather up all the column headers
			String oneName = null;
			
			// If there are fewer header tuples than columns, the 1-based column number is used as
			// the name.
			if (tuples.length <= i) {
				oneName = new Integer(i+1).toString();
			} else {
				oneName = fixColumnName(tuples[i].getMemberName(0));
			}
			
			int type = Types.NUMERIC;
			item[0] = i;
			// The type is guessed from the first row's value. It stays NUMERIC unless that value
			// is a String or Double, and it stays NUMERIC when there are no rows.
			Object value = rowCount > 0 ? getValue(item) : null;
			
			if (value instanceof String) {
				type = Types.VARCHAR;
			} 
			
			if (value instanceof Double) {
				type = Types.DOUBLE;
			}
			columns[i] = new ResultColumnImpl(oneName, type, i);
		}
	}
	
	public synchronized ResultColumn getColumn(int i) {
		ResultColumn[] columns = getColumns();
		// Negative indexes are not checked and will throw.
		if (columns == null || i >= columns.length) {
			return null;
		} else {
			return columns[i];
		}
	}

	public synchronized void resetCurrentRow() {
		currentRow = 0;
	}
}
