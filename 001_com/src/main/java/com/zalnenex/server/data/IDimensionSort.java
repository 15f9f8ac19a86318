package com.zalnenex.server.data;

/**
 * A sort over the members of a single dimension.
 */
public interface IDimensionSort extends ISort {
    /**
     * sets the sort on a given dimension.  The dimension should have a type 
     * of NORMAL_DIMENSION    
     */
    void setSort( IDimension dim, boolean sort );
    
    /**
     * Sets the dimension that will be sorted.   
     */
    void setDimension( IDimension dim );
    
    /**
     * returns the dimension that is to be sorted.
     */
    IDimension getDimension();
}
