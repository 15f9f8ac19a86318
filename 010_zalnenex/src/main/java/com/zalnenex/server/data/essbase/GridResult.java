/*
 * A plain holder that hands GridParser the raw grid, its outline, whether it came from a report
 * spec, and the slicer count.
 */
package com.zalnenex.server.data.essbase;

/**
 * Holds a result grid together with its outline and origin.
 */
class GridResult {

    private GridEntry[][] grid;
    private EssbaseOutline outline;
    private boolean fromReportSpec;
    /**
     * GridParser reads this count only for grids not built from a report spec, where any positive
     * value marks the first row as slicers.
     */
    private int numSlicers;
    
    GridResult(GridEntry[][] grid,
		       EssbaseOutline outline,
		       boolean fromReportSpec,
		       int numSlicers) {
    	this.grid = grid;
    	this.outline = outline;
    	this.fromReportSpec = fromReportSpec;
	    this.numSlicers = numSlicers;
    }

    GridEntry[][] getGrid() {
    	return grid;
    }
    
    EssbaseOutline getOutline() {
    	return outline;
    }
    
    boolean isFromReportSpec() {
    	return fromReportSpec;
    }
    
    int getNumSlicers() {
	    return numSlicers;
    }
}
