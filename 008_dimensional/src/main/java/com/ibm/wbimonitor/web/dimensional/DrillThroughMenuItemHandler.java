package com.ibm.wbimonitor.web.dimensional;

import com.zalnenex.blox.PresentBlox;
import com.zalnenex.blox.data.mdb.AxisDimension;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.blox.uimodel.GridBrixCellModel;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.IEventHandler;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.ibm.json.java.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Handles the "ShowInstances" item of a view's data menu: the members of the selected grid cell
 * go to the instances of the monitoring context through the portlet's click-to-action form (the
 * form named after the blox, with ACTION_NAME c2aAction), as a JSON object of dimension names and
 * member names. The members of a date dimension are given as their path, such as "2024/March".
 */
public class DrillThroughMenuItemHandler implements IEventHandler {

    private PresentBlox presentBlox;
    private List dateDimensions;
    private Locale locale;

    /**
     * @param presentBlox the view
     * @param dateDimensions the comma-separated names of the view's date dimensions, or null
     * @param locale the locale of the messages
     */
    public DrillThroughMenuItemHandler(PresentBlox presentBlox, String dateDimensions, Locale locale) {
        this.presentBlox = presentBlox;
        // The names are split as given: "A, B" holds " B" with its space, which no dimension name
        // matches. A null gives an empty list.
        this.dateDimensions = Arrays.asList(dateDimensions == null ? new String[0] : dateDimensions.split(","));
        this.locale = locale;
    }

    public void actionShowInstances(ModelEvent event) throws Exception {
        GridCell[] selected = presentBlox.getBloxModel().getGrid().getSelectedCells();
        // Only the first selected cell counts; no selection or a header cell gives the alert.
        if (selected.length == 0 || !(selected[0] instanceof GridBrixCellModel)) {
            String message = ResourceBundle.getBundle(DimensionalConstants.RESOURCE_BASE_NAME, locale).getString("menu.drillthrough.noselection");
            // The quotes are escaped so the message stays inside the script's string literal.
            event.getComponent().getDispatcher().sendClientCommand("alert('" + message.replace("'", "\\'") + "');");
            return;
        }
        GridBrixCellModel cell = (GridBrixCellModel) selected[0];
        MDBResultSet resultSet = (MDBResultSet) presentBlox.getDataBlox().getResultSet();
        JSONObject members = new JSONObject();
        // Axis 0 gives the column's members and axis 1 the row's.
        addMembers(members, resultSet, 0, cell.getNativeColumn());
        addMembers(members, resultSet, 1, cell.getNativeRow());
        String form = "document.forms['" + presentBlox.getBloxName() + "_c2a']";
        // Backslashes are doubled before quotes are escaped; the other order would also double the
        // backslash added before each quote.
        String data = members.serialize().replace("\\", "\\\\").replace("'", "\\'");
        event.getComponent().getDispatcher().sendClientCommand(form + ".c2aData.value='" + data + "';" + form + ".submit();");
    }

    /** The members of the tuple at that index of an axis (none for a header of the other axis). */
    private void addMembers(JSONObject members, MDBResultSet resultSet, int axis, int index) {
        // A negative index, a missing axis or an index past the axis's tuples adds nothing.
        if (index < 0 || axis >= resultSet.getAxisCount() || index >= resultSet.getAxis(axis).getTupleCount()) {
            return;
        }
        Tuple tuple = resultSet.getAxis(axis).getTuple(index);
        for (int i = 0; i < tuple.getMemberCount(); i++) {
            TupleMember member = tuple.getMember(i);
            AxisDimension dimension = member.getDimension();
            // Measures are left out: only members of the other dimensions go to the instances.
            if (dimension.getType() == AxisDimension.MEASURES_DIMENSION) {
                continue;
            }
            String value = member.getDisplayName();
            if (dateDimensions.contains(dimension.getDisplayName())) {
                // [Dimension].[2024].[March] gives 2024/March
                String name = member.getUniqueName();
                // The first part, the dimension, is dropped: [Time].[2024] gives 2024, and a name
                // of the dimension alone gives an empty string.
                String[] parts = name.substring(1, name.length() - 1).split("\\]\\.\\[");
                value = "";
                for (int p = 1; p < parts.length; p++) {
                    value += (p > 1 ? "/" : "") + parts[p];
                }
            }
            members.put(dimension.getDisplayName(), value);
        }
    }
}
