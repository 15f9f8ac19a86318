package com.zalnenex.blox.data.mdb;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily filled cell cache, held as nested lists with one level per axis and sized from the result
 * cube.
 */
public class CellsImpl implements Cells {
	private IExtendedResultSet resultSet;
	private List cube;
	private int[] cubeSize;
	private MDBResultSetImpl mdbResultSet;

	protected CellsImpl(IExtendedResultSet resultSet, MDBResultSetImpl mdbResultSet) {
		this.resultSet = resultSet;
		this.mdbResultSet = mdbResultSet;
		// The cube needs at least one dimension, because cubeSize[0] is read here.
		this.cubeSize = resultSet.getResultCubeSize();
		this.cube = new ArrayList(this.cubeSize[0]);
		initializeCube(this.cube, this.cubeSize, 0);
	}


	/**
	 * Builds the nested lists of the cube, leaving the innermost slots empty
	 * until a cell is requested.
	 */
	private void initializeCube(List listCube, int[] dimDepth, int parentIndex) {
		if ((parentIndex + 1) < dimDepth.length) {
			for (int i = 0; i < dimDepth[parentIndex]; i++ ) {
				List listChildren = new ArrayList(dimDepth[parentIndex + 1]);
				listCube.add(listChildren);
				initializeCube(listChildren, dimDepth, (parentIndex + 1));
			}
		} else {
			for (int i = 0; i < dimDepth[parentIndex]; i++ ) {
				listCube.add(i, null);
			}
		}
	}

	MDBResultSetImpl getMdbResultSet() {
		return mdbResultSet;
	}

	/**
	 * Returns the cell at index 0 of the outermost list, loading it on first use; in a cube with
	 * more than one axis that slot holds a list, so the cell at index 0 of every axis is returned.
	 */
	public Cell getCell() {
		Object result = this.cube.get(0);
		if (result == null) {
			CellImpl newCell = new CellImpl(this, resultSet.getValue(new int[] { 0 }), null, null);
			this.cube.set(0, newCell);
			return newCell;
		} else if (result instanceof Cell) {
			return (Cell) result;
		}
		return getCell(new int[this.cubeSize.length]);
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.blox.data.mdb.Cells#getCell(int[])
	 */
	public Cell getCell(int[] coordinates) {

		// A coordinate count that differs from the cube's axis count gives null rather than an
		// exception.
		if (coordinates.length != this.cubeSize.length) {
			return null;
		}

		// Get the tuples for the coordinates
		Tuple[] tuples = new Tuple[coordinates.length];
		for (int i = 0; i < tuples.length; i++) {
			Axis axis = this.mdbResultSet.getAxis(i);
			// Each coordinate picks the tuple at that position on the axis with the same number.
			tuples[i] = axis.getTuple(coordinates[i]);
		}

		return getCell(coordinates, tuples);

	}

	/**
	 * Gets the Cell at the specified tuples
	 *
	 * @param   tuples The tuples for the Cell to retrieve
	 * @return  The Cell at the specified tuples 
	 *          or null if the tuples are invalid.
	 */
	public Cell getCell(Tuple[] tuples) {

		if (tuples.length != this.cubeSize.length) {
			return null;
		}

		// Get the coordinates for the tuples
		int[] coordinates = new int[tuples.length];
		for (int i = 0; i < coordinates.length; i++) {
			// Coordinates are taken from each tuple's own index, so all the tuples must come from
			// this result set.
			coordinates[i] = tuples[i].getIndex();
		}

		return getCell(coordinates, tuples);
	}

	/**
	 * Walks the nested lists one coordinate at a time; a negative or out-of-range coordinate at
	 * any level returns null. A missing cell is created from the result set and cached, so later
	 * calls return the same object.
	 */
	protected Cell getCell(int[] coordinates, Tuple[] tuples) {
		List cells = this.cube;
		int maxDepth = coordinates.length - 1;
		for (int i = 0; i <= maxDepth; i++) {
			if (cells != null && cells.size() > coordinates[i] && coordinates[i] >= 0) {
				if (i == maxDepth) {
					Object result = cells.get(coordinates[i]);
					if (result == null) {
						result = new CellImpl(this, resultSet.getValue(coordinates), coordinates, tuples);
						cells.set(coordinates[i], result);
					}
					return (Cell) result;
				} else {
					cells = (List) cells.get(coordinates[i]);
				}
			} else {
				return null;
			}
		}
		return null;
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   coord1*
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(int coord1) {
		return getCell(new int[] { coord1 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   coord1*
	 * @param   coord2
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(int coord1, int coord2) {
		return getCell(new int[] { coord1, coord2 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   coord1*
	 * @param   coord2
	 * @param   coord3
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(int coord1, int coord2, int coord3) {
		return getCell(new int[] { coord1, coord2, coord3 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   coord1*
	 * @param   coord2
	 * @param   coord3
	 * @param   coord4
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(int coord1, int coord2, int coord3, int coord4) {
		return getCell(new int[] { coord1, coord2, coord3, coord4 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   coord1, coord2, coord3, coord4, coord5*
	 * @return  The Cell at the specified coordinates 
	 */
	public Cell getCell(int coord1, int coord2, int coord3, int coord4, int coord5) {
		return getCell(new int[] { coord1, coord2, coord3, coord4, coord5 });
	}


	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   tuple1*
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(Tuple tuple1) {
		return getCell(new Tuple[] { tuple1 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   tuple1*
	 * @param   tuple2
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(Tuple tuple1, Tuple tuple2) {
		return getCell(new Tuple[] { tuple1, tuple2 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   tuple1*
	 * @param   tuple2
	 * @param   tuple3
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(Tuple tuple1, Tuple tuple2, Tuple tuple3) {
		return getCell(new Tuple[] { tuple1, tuple2, tuple3 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   tuple1*
	 * @param   tuple2
	 * @param   tuple3
	 * @param   tuple4
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(Tuple tuple1, Tuple tuple2, Tuple tuple3, Tuple tuple4) {
		return getCell(new Tuple[] { tuple1, tuple2, tuple3, tuple4 });
	}

	/**
	 * Gets the Cell at the specified coordinates
	 *
	 * @param   tuple1*
	 * @param   tuple2
	 * @param   tuple3
	 * @param   tuple4
	 * @param   tuple5
	 * @return  The Cell at the specified coordinates
	 */
	public Cell getCell(Tuple tuple1, Tuple tuple2, Tuple tuple3, Tuple tuple4, Tuple tuple5) {
		return getCell(new Tuple[] { tuple1, tuple2, tuple3, tuple4, tuple5 });
	}

}
