package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.CellData;
import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * The ResultSet class holds the result of a MDX query.
 * 
 * 
 */
public class ResultSet implements IMDResultSet {

	// collection of tuples for each axis
	ITuple[][] axes = null;

	// cell data of this result set. It is a one dimensional array of data
	// values.
	private CellData cellData;

	// List of property names that might be associated with each axis members.
	// If no properties are retrieved, then this attribute will be null.
	IPropertyName[][] propertyNames;

	// Underlying cube
	private ICube cube;

	// Slicer definition in this result set. Currently Slicer is always a Tuple
	ITuple slicer = null;

	// Variable that keeps the state of the result set
	private boolean resultSetClosed = false;

	private ScopedMetadata queryScopeMetadata;

	/**
	 * @param stmtId
	 *            Id of the statement that create this ResultSet
	 * @param rsCube
	 *            Result set Cube definition
	 * @param tuples
	 *            Axes data
	 * @param cellData
	 *            Cell Data
	 * @param sliceDefinition
	 *            Slicer Definition
	 * @param propNames
	 *            Property Names definition
	 * @param scopeCalcMbrs
	 *            Calculated members defined in the scope of the query
	 */
	public ResultSet(String stmtId, ICube rsCube, Tuple[][] tuples,
			CellData cellData, Tuple sliceDefinition,
			PropertyNameClient[][] propNames, ICalcMember[] scopeCalcMbrs)
			throws MDXException {
		// The arrays passed in are stored as given, not copied, so later changes by the caller
		// show through this result set.
		this.axes = tuples;
		setCellData(cellData);
		this.slicer = sliceDefinition;
		this.propertyNames = propNames;
		this.cube = rsCube;
		this.queryScopeMetadata = new ScopedMetadata(scopeCalcMbrs);
	}

	public IPropertyName[] getPropertyNames(int axisOrdinal)
			throws MDXException {
		assertResultSetIsOpen();
		return propertyNames[axisOrdinal];
	}

	/**
	 * Makes sure that the Level of all Property Names are set and get a
	 * reference to the Level object of JadeCube runtime.
	 * 
	 * @throws MDXException
	 */
	public void resolvePropertyNames() throws MDXException {
		// With no properties retrieved there is nothing to resolve; a non-null array must have a
		// non-null row for every axis.
		if (propertyNames == null) {
			return;
		}
		for (int axis = 0; axis < propertyNames.length; axis++) {
			for (int j = 0; j < propertyNames[axis].length; j++) {
				String lname = ((PropertyNameClient) propertyNames[axis][j])
						.getLevelName();
				// Only names with a level name and no level yet are looked up, so calling this
				// again does no repeat lookups.
				if (lname != null
						&& ((PropertyNameClient) propertyNames[axis][j])
								.getLevel() == null) {
					((PropertyNameClient) propertyNames[axis][j])
							.setLevel(cube.lookupLevel(lname));
				}
			}
		}
	}

	/**
	 * Get the cells between the given ordinals, both included
	 */
	public ICell[] getCellSet(int beginOrdinal, int endOrdinal)
			throws MDXException {
		// Both ends are inclusive, so begin 3 and end 5 give three cells; equal ordinals give one
		// cell.
		if (beginOrdinal > endOrdinal) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}
		ICell[] cells = new ICell[endOrdinal - beginOrdinal + 1];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = getCell(beginOrdinal + i);
		}
		return cells;
	}

	/**
	 * Get the cell with the given ordinal.
	 */
	public ICell getCell(int position) throws MDXException {
		// No open check or range check is done here; those come from the cell data lookup.
		return new Cell(position, cellData.getCellValue(position));
	}

	/**
	 * Drillthrough function retrieve source data from the datawarehouse based
	 * on a specified cell position
	 * 
	 * @param ordinal
	 *            ordinal of the cell to drillthrough
	 * @return result set with the unaggregated data
	 * @throws MDXException
	 */
	public IDrillThroughResultSet drillThrough(long ordinal)
			throws MDXException {
		return this.drillThrough(ordinal, -1, null);
	}

	/**
	 * Drillthrough function retrieve source data from the datawarehouse based
	 * on a specified cell position
	 * 
	 * @param ordinal
	 *            ordinal of the cell to drillthrough
	 * @param maxRows
	 *            maximum number of rows to return
	 * @return result set with the unaggregated data
	 * @throws MDXException
	 */
	public IDrillThroughResultSet drillThrough(long ordinal, long maxRows)
			throws MDXException {
		return this.drillThrough(ordinal, maxRows, null);
	}

	/**
	 * Drillthrough function retrieve source data from the datawarehouse based
	 * on a specified cell position
	 * 
	 * @param ordinal
	 *            ordinal of the cell to drillthrough
	 * @param maxRows
	 *            maximum number of rows to return, negative for no limit
	 * @param returnClause
	 *            return clause to customize the ResultSet, may be null
	 * @return result set with the unaggregated data
	 * @throws MDXException
	 */
	public IDrillThroughResultSet drillThrough(long ordinal, long maxRows,
			String returnClause) throws MDXException {
		assertResultSetIsOpen();

		// A negative maxRows leaves out the MAXROWS part, so the default of -1 means no row limit.
		String query = "drillthrough"
				+ ((maxRows >= 0) ? (" MAXROWS " + maxRows) : "") + " select ";

		// Each axis adds the one tuple that holds the cell, giving a query scoped to that single
		// cell.
		if (this.getAxes() != null && this.getAxes().length > 0) {
			int[] cellPosn = this.getLocation(ordinal);
			for (int i = 0; i < cellPosn.length; i++) {

				query += "{"
						+ printTuple(this.getAxes()[i][cellPosn[i]]) + "}"
						+ " on Axis(" + i + ")";
				query += (i == cellPosn.length - 1) ? " " : ", ";

			}
		}
		// only one cell is returned if axes do not exist
		else if (ordinal != 0) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}
		query += "from [" + this.cube.getName() + "]";
		// The slicer is always printed, so a null slicer here fails when its members are read.
		query += " where " + printTuple(this.getSlicer()) + " ";
		if (returnClause != null) {
			query += returnClause;
		}

		System.out.println(query);
		// The cube must be a Cube at runtime, or this cast throws.
		return ((Cube) this.cube).executeDrillThroughQuery(query);
	}

	private String printTuple(ITuple tuple) throws MDXException {
		// Builds "(m1, m2)" from member unique names; a tuple with no members yields just "(" with
		// no closing bracket.
		String tupleName = new String("(");
		IMember[] members = null;
		members = tuple.getMembers();
		for (int i = 0; i < members.length; i++) {
			tupleName += members[i].getUniqueName();
			tupleName += (i == members.length - 1) ? ")" : ", ";
		}
		return tupleName;
	}

	/**
	 * Get the Location (axes tuples indexes) in the result set of a cell
	 * specified with its ordinal.
	 * 
	 * @param ordinal
	 *            cell ordinal
	 * @return int array of size numAxes, each position corresponds to the index
	 *         in the axis where the ordinal is found.
	 * @throws MDXException
	 */
	public int[] getLocation(long ordinal) throws MDXException {
		assertResultSetIsOpen();
		// The check uses the cell count from the cell data, not the product of axis sizes.
		if (!(ordinal >= 0 && ordinal < getNumCells())) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}

		int[] locationArray = new int[getAxes().length];
		if (locationArray.length > 0) {
			// Ordinals run with the last axis varying fastest: with axis sizes 2 and 3, ordinal 4
			// gives index 4 % 3 = 1 on axis 1, then 4 / 3 = 1 on axis 0.
			for (int i = getAxes().length - 1; i > 0; i--) {
				// Empty axes are skipped so the modulo never divides by zero.
				if (getAxes()[i].length > 0) {
					locationArray[i] = (int) (ordinal % getAxes()[i].length);
					ordinal /= getAxes()[i].length;
				}
			}
			// Axis 0 takes what is left, with no modulo, because the range check above keeps it
			// within bounds.
			locationArray[0] = (int) ordinal;
		}
		return locationArray;
	}

	/**
	 * Close this ResultSet and release resources.
	 */
	public void close() throws MDXException {

		// mark the ResultSet as closed
		resultSetClosed = true;

		// Dropping the references lets the data be reclaimed; later calls are stopped by the
		// closed flag before they touch these fields.
		cellData = null;

		axes = null;

		propertyNames = null;
	}

	public int getNumCells() throws MDXException {
		return getCellData().getNumCells();
	}

	public int getMaxOrdinal() throws MDXException {
		// The product of axis sizes minus one; with no axes this gives 0, and an empty axis gives
		// -1.
		int ord = 1;
		if (getAxes() != null) {
			for (int ix = 0; ix < getAxes().length; ix++) {
				ITuple[] axis = getAxes()[ix];
				ord = ord * axis.length;
			}
		}
		return ord - 1;
	}

	public Object getCellValue(int position) throws MDXException {
		return getCellData().getCellValue(position);
	}

	public ITuple[][] getAxes() throws MDXException {
		assertResultSetIsOpen();
		return axes;
	}

	public ITuple getSlicer() throws MDXException {
		assertResultSetIsOpen();
		return slicer;
	}

	public Object getCellValue(int[] location) throws MDXException {
		return getCellValue(getOrdinal(location));
	}

	public int getOrdinal(int[] location) throws MDXException {
		assertResultSetIsOpen();
		// A result with no axes has one cell, addressed by an empty location.
		if (getAxes().length == 0 && location != null && location.length == 0) {
			return 0;
		} else if ((location == null)
				|| (getAxes().length != location.length)
				|| (!(location[0] < getAxes()[0].length))) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}

		// Same order as getLocation: last axis fastest, so location {1, 1} with sizes 2 and 3
		// gives 1*3 + 1 = 4.
		int ordinal = location[0];
		for (int i = 1; i < location.length; i++) {
			// Negative indexes are not rejected here.
			if (location[i] >= getAxes()[i].length) {
				throw new MDXException.InvalidLocationOrOrdinal();
			}
			ordinal *= getAxes()[i].length;
			ordinal += location[i];
		}
		return ordinal;
	}

	public ICell getCell(int[] location) throws MDXException {
		return getCell(getOrdinal(location));
	}

	// -------------------------------------------------------------------------
	// Hidden methods

	private void setCellData(CellData ordinalCellData) {
		this.cellData = ordinalCellData;
	}

	private CellData getCellData() throws MDXException {
		assertResultSetIsOpen();
		return cellData;
	}

	private void assertResultSetIsOpen() throws MDXException {
		if (resultSetClosed) {
			throw new MDXException.ClosedResultSet();
		}
	}

	public ICube getCube() throws MDXException {
		assertResultSetIsOpen();
		return this.cube;
	}

	/**
	 * Simple marker to tell this class is NOT for a DrillThroughResultSet
	 */
	public boolean isDrillThroughResultSet() {
		return false;
	}

	public boolean isMDResultSet() {
		return true;
	}

	public boolean isDDLResult() {
		return false;
	}

	public boolean isClosed() throws MDXException {
		// This does not throw when closed, so callers can test the state safely.
		return resultSetClosed;
	}

	public ScopedMetadata getQueryScopeMetadata() throws MDXException {
		assertResultSetIsOpen();
		return queryScopeMetadata;
	}

	public ICell getCellByRowMajorOrdinal(int rowMajorOrdinal)
			throws MDXException {
		int[] loc = getLocationFromRowMajorOrdinal(rowMajorOrdinal);
		int ord = this.getOrdinal(loc);
		return new Cell(ord, getCellValue(ord));
	}

	public Object getCellValueByRowMajorOrdinal(int rowMajorOrdinal)
			throws MDXException {
		int[] loc = getLocationFromRowMajorOrdinal(rowMajorOrdinal);
		return getCellValue(loc);
	}

	public int[] getLocationFromRowMajorOrdinal(int rowMajorOrdinal)
			throws MDXException {
		// Row-major ordinals are checked against the product of axis sizes, not the cell count.
		if (!(rowMajorOrdinal >= 0 && rowMajorOrdinal <= getMaxOrdinal())) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}

		int[] locationArray = new int[getAxes().length];
		if (locationArray.length > 0) {
			// Here axis 0 varies fastest: with sizes 2 and 3, row-major ordinal 4 gives 4 % 2 = 0
			// on axis 0, then 4 / 2 = 2 on axis 1.
			for (int i = 0; i < getAxes().length - 1; i++) {
				if (getAxes()[i].length > 0) {
					locationArray[i] = rowMajorOrdinal % getAxes()[i].length;
					rowMajorOrdinal /= getAxes()[i].length;
				}
			}
			locationArray[getAxes().length - 1] = rowMajorOrdinal;
		}
		return locationArray;
	}

	public int getRowMajorOrdinal(int[] location) throws MDXException {

		if (getAxes().length == 0 && location != null && location.length == 0) {
			return 0;
		}

		// location is read before the null check below, so a null location fails here with a
		// NullPointerException.
		int len = location.length;
		if ((location == null)
				|| (getAxes().length != location.length)
				|| (!(location[len - 1] < getAxes()[len - 1].length))) {
			throw new MDXException.InvalidLocationOrOrdinal();
		}

		// The reverse of getLocationFromRowMajorOrdinal: location {0, 2} with sizes 2 and 3 gives
		// 2*2 + 0 = 4.
		int ordinal = location[len - 1];
		for (int i = len - 2; i >= 0; i--) {
			if (location[i] >= getAxes()[i].length) {
				throw new MDXException.InvalidLocationOrOrdinal();
			}
			ordinal *= getAxes()[i].length;
			ordinal += location[i];
		}
		return ordinal;
	}

	public boolean isV5Result() {
		return false;
	}
}
