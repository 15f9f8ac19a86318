package com.ibm.cubeservices.mdx.common;

import com.ibm.cubeservices.mdx.protocol.Message;

import java.util.HashMap;

/**
 * This class is used as the java object for the "cellData" Cell Set result
 *
 */
public class CellData {

    // ###^^^ should probably make mData into an array
    // Or at least make sure cell location objects are pooled
    // given we know the dimension sizes, we can even use a primitive (long) as
    // a locater
    private HashMap mData = null;

    /**
     * Extent of each axis, indexed in the same order as a cell location; kept as given, not
     * copied.
     */
    private int mAxisLengths[];

    private int numCells = -1;

    /**
     * Cell count is the product of all axis lengths, e.g. lengths {3, 4} give 12 cells; zero axes
     * give 1.
     */
    public CellData( int axisLengths[] ) {

        mData = new HashMap();

        this.mAxisLengths = axisLengths;

        assert ( this.mAxisLengths != null );

        numCells = 1;

        for ( int i = 0; i < this.mAxisLengths.length; i++ ) {
            numCells *= this.mAxisLengths[i];
        }
    }

    /**
     * Row-major ordinal: with lengths {3, 4}, location {2, 1} maps to 2*4+1 = 9, the same ordinal
     * pack and getCellValue use.
     */
    public void add( int cellLoc[], Object cellVal ) {
        int cLoc = cellLoc[0];

        for ( int j = 1; j < mAxisLengths.length; j++ ) {
            cLoc *= mAxisLengths[j];
            cLoc += cellLoc[j];
        }

        mData.put( new Integer( cLoc ), cellVal );
    }

    /**
     * Reads a count then that many values in ordinal order; null values are not stored, so they
     * read back as null.
     */
    public void unpack( Message msg ) throws Exception {
        int numCells = msg.readInt();

        for ( int i = 0; i < numCells; i++ ) {
            Object value = msg.readObject();

            if ( value != null ) {
                mData.put( new Integer( i ), value );
            }
        }
    }

    /**
     * Writes every ordinal up to numCells, including absent cells as null, so the stream always
     * holds numCells values.
     */
    public void pack( Message msg ) throws Exception {
        msg.writeInt( numCells );
        for ( int ix = 0; ix < numCells; ix++ ) {
            Object val = mData.get( new Integer( ix ) );
            msg.writeObject( val );
        }
    }

    public int getNumCells() {
        return numCells;
    }

    public Object getCellValue( int ordinal ) {
        return mData.get( new Integer( ordinal ) );
    }

}
