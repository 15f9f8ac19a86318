package com.zalnenex.internal.dataLayout.peer;

import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.LogicalHeading;
import com.zalnenex.internal.common.peer.IPeerResultSet;
import com.zalnenex.internal.data.peer.IExtendedResultSet;
import com.zalnenex.internal.dataLayout.DataLayoutPropertySet;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.util.Message;
import com.zalnenex.util.PropertyMap;

import java.util.Vector;

/**
 * Dimension headings per axis for the data layout, taken from a raw result set, with hidden
 * dimensions removed and merged dimensions grouped into logical headings.
 */
public class DataLayoutPeerResultSet implements IPeerResultSet {
    /**
     * A zero-length array used only as the monitor, so all the fields are rebuilt as a unit.
     */
    private transient int[] lock = new int[0];

    private String[] rowHeadings;
    private String[] columnHeadings;
    private String[] pageHeadings;
    private String[] otherHeadings;
    private String[] unusedHeadings;
    private int[] showHeadingsMap;
    private String[] mergedHeadings;

    private Vector logicalHeadings;

    private transient ISchemaAxis rowAxis;
    private transient ISchemaAxis columnAxis;
    private transient DataLayoutPropertySet properties;

    private PropertyMap supportedFunctions;

    public void setRawResultSet(IExtendedResultSet res, DataEvent dataEvent) {
        synchronized (lock) {
            supportedFunctions = new PropertyMap();
            supportedFunctions.put("drillAvailable", res.isFunctionSupported(1));

            // Overwritten below by getMergedDimensionsWithMultHier; only that later value is used.
            mergedHeadings = res.getMergedDimensions();

            int i;

            ISchema schema = res.getSchema();
            int axisCount = schema.getAxisCount();
            // get column headings
            if (axisCount > 0) {
                // Axis 0 is the column axis and axis 1 the row axis; a schema with fewer axes gets
                // empty heading arrays.
                columnAxis = schema.getAxisDescription(0);
                columnHeadings = getHeadingsForAxis(columnAxis);
            } else {
                columnHeadings = new String[0];
            }

            // get row headings
            if (axisCount > 1) {
                rowAxis = schema.getAxisDescription(1);
                rowHeadings = getHeadingsForAxis(rowAxis);
            } else {
                rowHeadings = new String[0];
            }

            // get page edge headings
            IDimension[] pageDimensions = res.getPageDimensions();
            pageHeadings = new String[(pageDimensions == null) ? 0 : pageDimensions.length];
            for (i = 0; i < pageHeadings.length; i++) {
                pageHeadings[i] = pageDimensions[i].getName();
            }

            IDimension[] otherDims = res.getWarehousedDimensions();

            mergedHeadings = res.getMergedDimensionsWithMultHier();

            otherHeadings = new String[(otherDims == null) ? 0 : otherDims.length];
            for (i = 0; i < otherHeadings.length; i++) {
                // A null dimension leaves a null heading and sends a trace listing all headings,
                // with "null" at each gap.
                if (otherDims[i] != null) {
                    otherHeadings[i] = otherDims[i].getName();
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int j = 0; j < otherHeadings.length; j++) {
                        String t = (otherHeadings[j] != null) ? otherHeadings[j] : "null";
                        sb.append(t);
                        if (j != otherHeadings.length - 1)
                            sb.append(", ");
                    }
                    Message msg = new Message(Message.DEBUG,
                            this.getClass().getName(),
                            "Error in setRawResultSet, unusedHeadings contains a null (" +
                            sb + ")");
                    msg.sendTrace();
                }
            }

            // Needs the properties set beforehand through setProperties; otherwise nothing is
            // hidden.
            String[] toHide = dimensionsToHide(otherDims);
            // using the toHide list, we regenerate the other dimensions
            // with hidden ones removed
            if (toHide != null) {
                unusedHeadings = generateUnusedHeadings(toHide, otherDims);
            } else {
                unusedHeadings = otherHeadings;
                showHeadingsMap = null;
            }
            
            // showHeadingsMap is assigned when something is hidden, and cleared otherwise.
            // A map from an earlier call therefore never stays in use here.
            if (mergedHeadings != null || showHeadingsMap != null) {            	
                logicalHeadings = new Vector();
                unusedHeadings = res.mergedUnusedHeadings(logicalHeadings, unusedHeadings, mergedHeadings, columnHeadings, rowHeadings, pageHeadings, showHeadingsMap );
            } else {
            	logicalHeadings = null;
            }
        }
    }

    private String[] getHeadingsForAxis(ISchemaAxis axis) {
        String[] arr;
        // A null axis yields an empty array instead of failing.
        int len = (axis == null) ? 0 : axis.getDimensions().length;
        arr = new String[len];
        for (int i = 0; i < len; i++)
            arr[i] = axis.getDimensions()[i].getName();

        return arr;
    }

    public String[] getRowHeadings() {
        return rowHeadings;
    }

    public String[] getColumnHeadings() {
        return columnHeadings;
    }

    public String[] getPageHeadings() {
        return pageHeadings;
    }

    public String[] getOtherHeadings() {
        return unusedHeadings;
    }

    public LogicalHeading[] getLogicalHeadings() {
        if (logicalHeadings == null)
            return null;
        else
            return (LogicalHeading[])logicalHeadings.toArray(new LogicalHeading[logicalHeadings.size()]);
    }

    /**
     * Axis 0 is columns, 1 rows, 2 page and 3 the other (unused) headings. An out-of-range idx
     * throws; an unknown axis returns null.
     */
    public String getDimensionName(int axis, int idx) {
        switch (axis) {
            case 0:
                return columnHeadings[idx];
            case 1:
                return rowHeadings[idx];
            case 2:
                return pageHeadings[idx];
            case 3:
                return unusedHeadings[idx];
            default:
                return null;
        }
    }

    public void setProperties(BloxPropertySet propSet) {
        properties = (DataLayoutPropertySet)propSet;
    }

    public LogicalHeading getLogicalHeading(int logicalIndex) {
        LogicalHeading obj = null;
        if (logicalHeadings != null) {
            // Throws when logicalIndex is out of range; null comes back only when there are no
            // logical headings.
            obj = (LogicalHeading)logicalHeadings.get(logicalIndex);
        }
        return obj;
    }

    public boolean isMergedDimensionIndex(int index) {
        if (logicalHeadings != null && logicalHeadings.size() > index) {
            LogicalHeading lh = (LogicalHeading)logicalHeadings.get(index);
            if (lh != null)
                return lh.isMerged();
        }
        return false;
    }

    /**
     * Without logical headings, or when the index is past their end, the index comes back
     * unchanged. Otherwise it maps to the first physical index of that logical heading.
     */
    public int translateMergedDimensions(int unmergedIndex) {
        int mergedIndex = unmergedIndex;
        if (logicalHeadings != null && logicalHeadings.size() > unmergedIndex) {
            mergedIndex = ((LogicalHeading)logicalHeadings.get(unmergedIndex)).getPhysicalIndices()[0];
        }
        return mergedIndex;
    }

    /**
     * Get all dimensions that should be hidden. The hiddenDimensionsOnOtherAxis
     * property lists the dimensions to hide; each entry is matched exactly
     * against the name and the unique name of the other dimensions.
     *
     * @param otherDims the dimensions on the other axis
     * @return the unique names of the dimensions to hide, or null if none
     */
    private String[] dimensionsToHide(IDimension[] otherDims) {
        String[] rtn = null;
        if (properties == null || otherDims == null) return null;

        String[] rawRemoveDims = properties.getHiddenDimensionsOnOtherAxis();

        // if no properties passed in, we have nothing to remove
        if (rawRemoveDims == null) return null;

        // Each dimension is added at most once, even if the list names it both ways. So the result
        // holds no more entries than there are dimensions.
        Vector toRemove = new Vector();
        IDimension dim;
        for (int i = 0; i < otherDims.length; i++) {
            dim = otherDims[i];
            for (int j = 0; j < rawRemoveDims.length; j++) {
               // to accomodate different artifacts, we check both the
                // naked name and the unique name
                if (rawRemoveDims[j].equals(dim.getName()) ||
                        rawRemoveDims[j].equals(dim.getUniqueName())) {
                    // The unique name is recorded in both cases, because generateUnusedHeadings
                    // matches on unique name only.
                    toRemove.addElement(dim.getUniqueName());
                    // break out of the inner for
                    break;
                }
            }
        }
        int len = toRemove.size();
        if (len > 0) {
            rtn = (String[])toRemove.toArray(new String[len]);
        }
        return rtn;
    }

    /**
     * Remove all hidden dimensions from the other headings that the result
     * set will be using in its return values, and record for each remaining
     * heading its index in the original dimensions.
     *
     * @param toHide unique names of the dimensions to hide
     * @param otherDims the dimensions on the other axis
     * @return the names of the dimensions that remain shown
     */
    private String[] generateUnusedHeadings(String[] toHide, IDimension[] otherDims) {
        // This sizing relies on toHide holding one entry per hidden dimension. For example, 5
        // dimensions with 2 hidden give 3 headings.
        String[] newOtherHeadings = new String[otherDims.length - toHide.length];

        showHeadingsMap = new int[otherDims.length - toHide.length];

        IDimension dim;
        int newIndex = 0;
        for (int i = 0; i < otherDims.length; i++) {
            dim = otherDims[i];
            boolean show = true;
            for (int j = 0; j < toHide.length; j++) {
                if (toHide[j].equals(dim.getUniqueName())) {
                    show = false;
                    break;
                }
            }
            if (show) {
                newOtherHeadings[newIndex] = dim.getName();
                // Records the original position, so index 0 here maps to dimension i of otherDims.
                showHeadingsMap[newIndex] = i;
                newIndex++;
            }
        }

        return newOtherHeadings;
    }

}
