package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Image;
import com.zalnenex.blox.uimodel.core.event.ComponentRebuiltNotify;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * This event handler handles the event after a grid cell has been rebuilt.
 */
public class DimensionalGridEventHandler implements DimensionalConstants, IEventHandler {

    /**
     * Keep this string constant unchanged, because it is public and other classes may read it.
     */
    public static final String COPYRIGHT  = "Copyright Acme Widgets 2007, 2009";

    private static Logger logger = Logger.getLogger(
            DimensionalGridEventHandler.class.getName(),
        "com.ibm.wbimonitor.web.i18n.dimensional_message");
    
    /**
     * This is the URL of the sort image, passed unchanged to every Image created in
     * formatHeaderCell.
     */
    private String sortableImage = "";
    /**
     * The locale is only used to look up the tooltip text, and it is looked up again on every
     * header cell.
     */
    private Locale locale;
    /**
     * Basic constructor that sets the image URL to be used for the sortable image in the
     * column and row headers.
     * @param sortableImage
     * @param locale - locale for the tooltip text
     */
    public DimensionalGridEventHandler(String sortableImage, Locale locale) {
        this.sortableImage = sortableImage;
        this.locale = locale;
    }
    
    /**
     * When a header cell of the grid is rebuilt, intercept the 
     * rebuilt event and place a user selectable sort indicator in the header cell.
     * This sort indicator is a com.zalnenex.blox.uimodel.core.Image component.
     * @param event - rebuild event for the grid cell
     */
    public boolean handleComponentRebuiltNotify(ComponentRebuiltNotify event) throws Exception {
        try {
            Component component = event.getComponent();
            if (component instanceof GridCell) {
                GridCell cell = (GridCell) component;
                // A cell is treated as a header when either its row or its column is a header, so
                // corner cells count too.
                if (cell.getRow().isHeader() || cell.getColumn().isHeader())
                    formatHeaderCell(cell);
            }
        }
        catch (Exception x) {
            FFDCFilter.processException(
                x, "com.ibm.wbimonitor.web.dimensional.DimensionalGridEventHandler.handleComponentRebuiltNotify", 
                "72", this
            );
            if (logger.isLoggable(WsLevel.SEVERE))
                logger.logp(WsLevel.SEVERE, getClass().getName(),
                    "handleComponentRebuiltNotify(ComponentRebuiltNotify event = " + event + ")",
                    "CWMDC1000E", x);
            // The exception is rethrown after it is recorded, so the event source still sees the
            // failure.
            throw x;
        }
        // This always returns false, so other listeners also receive the rebuilt event.
        return false;
    }
    
    /**
     * This method formats the individual GridCell object contained by the Grid component.
     * The sortable image is added unless the cell already has a child named
     * "columnHeaderSortIndicator", "rowHeaderSortIndicator", "dvSortableImage" or "dataSort".
     * @param cell - header cell to be formatted
     * @throws Exception 
     */
    private void formatHeaderCell(GridCell cell) throws Exception {
        // Any of these four children means a sort indicator is already there. This check stops
        // repeated rebuild events from adding more images to the same cell.
        if (cell.searchForComponent("columnHeaderSortIndicator") == null
                && cell.searchForComponent("rowHeaderSortIndicator") == null
                && cell.searchForComponent("dvSortableImage") == null
                && cell.searchForComponent("dataSort") == null) {
                // A missing bundle or key throws here. The exception is then recorded and rethrown
                // by handleComponentRebuiltNotify.
                String tooltipText = ResourceBundle.getBundle("com.ibm.wbimonitor.web.i18n.dimensional_resource", locale).getString("view.sort.tooltip");
                // The Image is created under the name "dvSortableImage", which the check above
                // looks for.
                Image sortableImage = new Image("dvSortableImage", tooltipText, this.sortableImage);
                sortableImage.setThemeBasedImage(true);
                sortableImage.setClickable(true);
                // setName replaces that name with "dataSort", which the check above also looks
                // for.
                sortableImage.setName("dataSort");
                cell.add(sortableImage);
        }
    }
}
