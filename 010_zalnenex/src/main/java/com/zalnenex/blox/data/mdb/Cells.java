package com.zalnenex.blox.data.mdb;

/**
 * Interface to Cells within a ResultSet.  Main function is to get a
 * single Cell.
 */
public interface Cells {

    /**
     * Return the Cell at index 0 in all Dimensions.
     * @return Cell
     */
    Cell getCell();

    /**
     * Return the Cell at index0 for a 1 Dimension cube.
     * @param tuple0 index of the Tuple for the first dimension
     * @return Cell
     */
    Cell getCell(int tuple0);

    /**
     * Return the Cell at index0 and index1 for a 2 Dimension cube.
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @return Cell
     */
    Cell getCell(int tuple0, int tuple1);

    /**
     * Return the Cell at index0, index1 and index2 for a 3 Dimension cube.
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @return Cell
     */
    Cell getCell(int tuple0, int tuple1, int tuple2);

    /**
     * Return the Cell at index0, index1, index2 and index3 for a 4
     * Dimension cube.
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @param tuple3 index of the Tuple for the fourth dimension
     * @return Cell
     */
    Cell getCell(int tuple0, int tuple1, int tuple2, int tuple3);

    /**
     * Return the Cell at index0, index1, index2, index3 and index4
     * for a 5 Dimension cube.
     * @param tuple0 index of the Tuple for the first dimension
     * @param tuple1 index of the Tuple for the second dimension
     * @param tuple2 index of the Tuple for the third dimension
     * @param tuple3 index of the Tuple for the fourth dimension
     * @param tuple4 index of the Tuple for the fifth dimension
     * @return Cell
     */
    Cell getCell(int tuple0, int tuple1, int tuple2, int tuple3, int tuple4);

    /**
     * Return the Cell at the given coordinates for an N Dimension cube.
     * @param coordinates index of the Tuple for each Dimension, the
     * position in the array corresponds to the index of the Dimension
     * (the first Dimension is index 0, the second is index 1, etc.)
     * @return Cell or null if the number of coordinates does not match
     */
    Cell getCell(int[] coordinates);

    /**
     * Return the Cell given a tuple for a 1 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple tuple0);

    /**
     * Return the Cell given a tuple for a 2 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple tuple0, Tuple tuple1);

    /**
     * Return the Cell given a tuple for a 3 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple tuple0, Tuple tuple1, Tuple tuple2);

    /**
     * Return the Cell given a tuple for a 4 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @param tuple3 the Tuple from the fourth dimension
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple tuple0, Tuple tuple1, Tuple tuple2, Tuple tuple3);

    /**
     * Return the Cell given a tuple for a 5 Dimension cube.
     * @param tuple0 the Tuple from the first dimension
     * @param tuple1 the Tuple from the second dimension
     * @param tuple2 the Tuple from the third dimension
     * @param tuple3 the Tuple from the fourth dimension
     * @param tuple4 the Tuple from the fifth dimension
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple tuple0, Tuple tuple1, Tuple tuple2, Tuple tuple3, Tuple tuple4);

    /**
     * Return the Cell given a tuple.
     * @param tuple a Tuple from each Dimension, the position in the
     * array corresponds to the index of the Dimension (the first
     * Dimension is index 0, the second is index 1, etc.)
     * @return Cell or null if input parameter is not valid
     */
    Cell getCell(Tuple[] tuple);

}
