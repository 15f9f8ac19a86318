package com.ibm.cubeservices.mdx.common;

/**
 * A cell in a simple Cube.
 */
public class CubeResultCell {

    private int mLoc[];
    private Object mValue;

    /**
     * Both the location array and the value are kept by reference, not copied.
     */
    public CubeResultCell( int loc[], Object value ) {
        mLoc   = loc;
        mValue = value;
    }    
    
    /**
     * Sets the location of this cell. The given array is kept as is,
     * not copied.
     * 
     * @param loc
     */
    public void setCellLocation( int loc[] ) {
        mLoc = loc;
    }

    public int[] getCellLocation() {
        return mLoc;
    }    
    
    public Object getValue() {
        return mValue;
    }

    public void setValue( Object value ) {
        mValue = value;
    }
    
    /**
     * True when, for some axis marked adjusted, this cell's member on that axis is flagged empty.
     * The location needs at least axisAdjusted.length entries, each a valid index into isEmpty for
     * its axis.
     */
    public boolean hasAnyEmptyAxisMember( boolean isEmpty[][], boolean axisAdjusted[] ) {
        boolean isEmptyLoc = false;
        for ( int i = 0; i < axisAdjusted.length; i++ ) {
            if( axisAdjusted[i] == true && isEmpty[i][mLoc[i]] == true ) {
                isEmptyLoc = true;
                break;
            }
        }
        return isEmptyLoc;
    }
}
