/*
 * Holds the dimension to sort and its direction; ascending is the default until setSort or
 * setAscending changes it.
 */
package com.zalnenex.server.data;

public class DimensionSort implements IDimensionSort{

    private IDimension dimension;
    private boolean isAscending=true;


    public DimensionSort() {
    }

    public DimensionSort(IDimension dim, boolean sort) {
        // Goes through setSort so the fields are set by the same setters that later changes use.
        setSort(dim, sort);
    }

    public void setSort(IDimension dim, boolean sort) {
        setDimension(dim);
        setAscending(sort);
    }

    public void setDimension(IDimension dim) {
        this.dimension = dim;
    }

    public IDimension getDimension() {
        return this.dimension;
    }

    public void setAscending(boolean isAscending) {
        this.isAscending = isAscending;
    }

    public boolean getAscending() {
        return this.isAscending;
    }


}
