package com.zalnenex.blox.data.mdb;

import com.zalnenex.internal.data.peer.IExtendedResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Interface to Cells within a ResultSet.  Main function is to get a
 * single Cell.
 */
public class CellsImpl implements Cells {

    private IExtendedResultSet resultSet;

    // Holds a cube of lists to make sure that we only load each cell
    // once and to speed up getting it the second time.
    // The lists go one level per dimension, starting with the first
    // dimension to the outermost list.  The list for the last Dimension
    // is where entries are actually stored.  If the
    // entry is null, the cell has not been accessed yet and we
    // need to get it from the IResultSet.  Otherwise the entry holds the
    // Cell object.
    private List cube;

    // Cache the size of the Result Set in an int array so we can check
    // if the coordinates are valid.
    private int[] cubeSize;

    private MDBResultSetImpl mdbResultSet;

    /**
     * getResultCubeSize() gives the tuple count of each axis, for example {3, 5} for 3 columns by
     * 5 rows. The whole nested list is built here, so memory grows with the product of the sizes:
     * 15 cell slots in that case.
     */
    protected CellsImpl(IExtendedResultSet resultSet, MDBResultSetImpl mdbResultSet) {
        this.resultSet = resultSet;
        this.mdbResultSet = mdbResultSet;
        cubeSize = resultSet.getResultCubeSize();
        cube = new ArrayList(cubeSize[0]);
        // Build out a list deep enough to hold the entire result set.
        // We do this in advance because we don't need to expand it as
        // we go.
        initializeCube(cube, cubeSize, 0);
    }

    /**
     * A recursive build. Every level but the last holds one sub-list per tuple; the last level
     * holds null placeholders. For {3, 5} this makes a list of 3 lists, each holding 5 nulls. A
     * size of zero at any level leaves an empty list there, with nothing beneath it.
     */
    private void initializeCube(List list, int[] cubeSize, int currentDimensionIndex) {
        if (currentDimensionIndex + 1 < cubeSize.length) {

            // This is not the last dimension, keep making lists
            for (int i=0; i<cubeSize[currentDimensionIndex]; i++) {
                ArrayList subList = new ArrayList(cubeSize[currentDimensionIndex+1]);
                list.add(subList);
                initializeCube(subList, cubeSize, currentDimensionIndex+1);
            }
        } else {
            // This IS the last dimension, just fill the list with nulls
            // to hold the cell storage
            for (int i=0; i<cubeSize[currentDimensionIndex]; i++) {
                // Null marks a cell not yet loaded. Since i always equals the current size, this
                // appends.
                list.add(i, null);
            }
        }
    }

    MDBResultSetImpl getMdbResultSet() {
        return mdbResultSet;
    }

    /**
     * Return the Cell at index 0 in all Dimensions.
     * @return Cell
     */
    public Cell getCell() {
        // Reads slot 0 of the top-level list. Only in a one-dimension cube is this a cell slot.
        // With more dimensions it holds a list, which is neither null nor a Cell, so the lookup
        // goes through the full coordinates instead. The cell built here has null coordinates and tuples.
        Object value = cube.get(0);
        if (value == null) {
            value = new CellImpl(this, resultSet.getValue(new int[] {0}), null, null);
            cube.set(0, value);
            return (Cell) value;
        } else if (value instanceof Cell) {
            return (Cell) value;
        } else {
            return getCell(new int[cubeSize.length]);
        }
    }

    /**
     * Return the Cell at index for an N Dimension cube.
     * @param coords index of the Tuple for the each dimension
     * @return Cell
     */
    public Cell getCell(int[] coords) {
        // The coordinate count must equal the number of dimensions. Individual values are not
        // range-checked here; an out-of-range value throws IndexOutOfBoundsException from the list
        // lookup.
        if (coords.length != cubeSize.length) {
            return null;
        }
        Tuple[] tuples = new Tuple[coords.length];
        for (int i=0; i<tuples.length; i++) {
            // Axis i supplies the tuple for coordinate i, so axis order must match dimension
            // order.
            tuples[i] = mdbResultSet.
                // Get the i'th axis and find the tuple
                getAxis(i)
                .getTuple(coords[i]);
        }

        return getCell(coords, tuples);
    }

    /**
     * Return the Cell at index for an N Dimension cube given a tuple.
     * @param tuples a Tuple from each Dimension, the position in the
     * array corresponds to the index of the Dimension (the first
     * Dimension is index 0, the second is index 1, etc.)
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple[] tuples) {

        // The coordinates are taken from each tuple's own index. The tuples must therefore come
        // from this result set's axes, in dimension order. A null entry throws
        // NullPointerException.
        if (tuples.length != cubeSize.length) {
            return null;
        }

        int[] coords = new int[tuples.length];
        for (int i=0; i<coords.length; i++) {
            coords[i] = tuples[i].getIndex();
        }

        return getCell(coords, tuples);
    }

    /**
     * Internal, common routines used by both the versions to getCell.
     */
    protected Cell getCell(int[] coordinates, Tuple[] tuples) {
        // The cube holding the Cells that have been created so far
        List currentCube = cube;

        // The max depth of search, one less than the # of dimensions
        // since the last dimension holds the cells, not further lists
        int testDepth = coordinates.length - 1;

        // Go through the dimensions one at a time looking for the
        // Cell that corresponds to the passed in coordinates.
        // Search down so that we do the last dimension last.
        for (int i=0; i<coordinates.length; i++) {
            // Walks down one list level per dimension. Only the last coordinate indexes a cell
            // slot; each earlier one selects a sub-list.
            if (i == testDepth) {
                // Search in the bottom dimension -- get the Cell.

                // Just an Object to hold the entry
                Object entry = currentCube.get(coordinates[i]);

                // The assumption is that null means we have not created
                // this cell yet
                if (entry == null) {
                    // Save this for two reasons:
                    // - to keep from having to recreate it the next time
                    // - to keep track of the Cell (or its value) so the
                    //   garbage collector doesn't clean it up right
                    //   away
                    entry = new CellImpl(this, resultSet.getValue(coordinates), coordinates, tuples);
                    // The coordinates array is stored in the new cell as is, so a caller of
                    // getCell(int[]) must not change or reuse that array afterwards.
                    currentCube.set(coordinates[i], entry);
                }

                // Later calls with the same coordinates return this same object, so each value is
                // read from the result set only once.
                return (Cell) entry;

            } else {
                // Further down in the hierarchy, keep drilling, have
                // to cast it to get the next list down
                currentCube = (List) currentCube.get(coordinates[i]);
            }

        }

        // We should never reach this unless the dimensions we were
        // passed did not match the results.
        return null;

    }

    /**
     * Return the Cell at index 0 .
     * @param tuple0 index of the Tuple for the first dimension
     * @return Cell
     */
    public Cell getCell(int t0) {
        // Each fixed-arity overload wraps its arguments in a new array, so the coordinates stored
        // in the cell are never shared with the caller.
        return getCell(new int[] {t0});
    }

    /**
     * Return the Cell at index0 and index1.
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @return Cell
     */
    public Cell getCell(int t0, int t1) {
        return getCell(new int[] {t0, t1});
    }

    /**
     * Return the Cell at index0, index1 and index2
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @return Cell
     */
    public Cell getCell(int t0, int t1, int t2) {
        return getCell(new int[] {t0, t1, t2});
    }

    /**
     * Return the Cell at index0, index1, index2 and index3
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @param tuple3 index of the Tuple for the fourth dimension
     * @return Cell
     */
    public Cell getCell(int t0, int t1, int t2, int t3) {
        return getCell(new int[] {t0, t1, t2, t3});
    }

    /**
     * Return the Cell at index0, index1, index2, index3 and index4
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @param tuple3 index of the Tuple for the fourth dimension
     * @param tuple4 index of the Tuple for the fifth dimension
     * @return Cell
     */
    public Cell getCell(int t0, int t1, int t2, int t3, int t4) {
        return getCell(new int[] {t0, t1, t2, t3, t4});
    }

    /**
     * Return the Cell given a tuple for a 1 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple t0) {
        return getCell(new Tuple[] {t0});
    }

    /**
     * Return the Cell given a tuple for a 2 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple t0, Tuple t1) {
        return getCell(new Tuple[] {t0, t1});
    }

    /**
     * Return the Cell given a tuple for a 3 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple t0, Tuple t1, Tuple t2) {
        return getCell(new Tuple[] {t0, t1, t2});
    }

    /**
     * Return the Cell given a tuple for a 4 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @param tuple3 the Tuple from the fourth dimension
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple t0, Tuple t1, Tuple t2, Tuple t3) {
        return getCell(new Tuple[] {t0, t1, t2, t3});
    }

    /**
     * Return the Cell given a tuple for a 5 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @param tuple3 the Tuple from the fourth dimension
     * @param tuple4 the Tuple from the fifth dimension
     * @return Cell or null if input parameter is not valid
     */
    public Cell getCell(Tuple t0, Tuple t1, Tuple t2, Tuple t3, Tuple t4) {
        return getCell(new Tuple[] {t0, t1, t2, t3, t4});
    }
}
