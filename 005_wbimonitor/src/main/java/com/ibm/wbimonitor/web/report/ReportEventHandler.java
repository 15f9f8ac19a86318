package com.ibm.wbimonitor.web.report;

import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.Grid;
import com.zalnenex.blox.uimodel.core.grid.GridCell;

/**
 * Puts a sort button into each member header cell of a report's grid whenever the grid is
 * rebuilt: a clickable image named dataSort, which opens the grid's sort dialog for that member.
 */
public class ReportEventHandler implements IEventHandler {

    /** The name under which the grid's controller sorts by a header cell. */
    private static final String SORT = "dataSort";

    private String tooltip;
    private String image;

    /**
     * @param tooltip the button's tooltip
     * @param image the button's image in the theme
     */
    public ReportEventHandler(String tooltip, String image) {
        this.tooltip = tooltip;
        this.image = image;
    }

    /**
     * Visits every row and column position of the rebuilt grid, header and data cells alike.
     */
    public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify event) throws Exception {
        if (event.getComponent() instanceof Grid) {
            Grid grid = (Grid) event.getComponent();
            for (int row = 0; row < grid.getRowCount(); row++) {
                for (int column = 0; column < grid.getColumnCount(); column++) {
                    // Positions without a cell are skipped.
                    if (grid.cellExists(row, column)) {
                        // A cell that already holds a dataSort component keeps it, so repeated
                        // rebuilds never add a second button.
                        GridCell cell = grid.getCell(row, column);
                        // A member header is a header row or a header column, not both (the corner).
                        if (cell.getRow().isHeader() != cell.getColumn().isHeader() && cell.searchForComponent(SORT) == null) {
                            // The name must stay SORT, because that name identifies the button as
                            // the sort action.
                            Image sort = new Image(SORT, tooltip, image);
                            sort.setThemeBasedImage(true);
                            sort.setClickable(true);
                            cell.add(sort);
                        }
                    }
                }
            }
        }
        // Other handlers of the rebuilt grid still run.
        return false;
    }
}
