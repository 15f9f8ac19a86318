package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartFillPattern;

import java.util.ArrayList;

/**
 This is a data series for use with Waterfall Charts, which involve relative
 values and absolute values.
 The discrete series for this chart indicates whether the data points are plotted relative to the
 preceding data point or absolutely.  Also, each data point has a type 'positive'
 or 'negative'.
 */
public class WaterfallDataSeries extends SingleValueDataSeries {

    public static final int LABEL_NONE = 0;
    public static final int LABEL_BELOW = 1;
    /**
     * The values 0, 1 and 4 are not contiguous; compare against the constants, not a range.
     */
    public static final int LABEL_ABOVE = 4;

    /**
     * PLOT_RELATIVE is 0, so points padded by setPointType count as relative.
     */
    public static final int PLOT_RELATIVE = 0;
    public static final int PLOT_ABSOLUTE = 1;

    private ChartFillPattern seriesFillPattern;
    /**
     * Point types are kept apart from the data points, so the two lists can differ in length;
     * callers keep them aligned.
     */
    private ArrayList valueTypes = new ArrayList();

    private int dataLabelPosition;

    /**
     * Gets the fill pattern for this series.
     * @return
     */
    public ChartFillPattern getSeriesFillPattern() {
        return seriesFillPattern;
    }

    /**
     * Sets the fill pattern for this series.
     * @param value
     */
    public void setSeriesFillPattern(ChartFillPattern value) {
        seriesFillPattern = value;
    }

    /**
     * Clones this waterfall data series.
     * @return the cloned waterfall data series
     */
    public Object clone() throws CloneNotSupportedException {
        // Fill pattern and type list are copied so edits on the clone do not reach this series.
        // The list copy is shallow, which is fine since Integer values are immutable.
        WaterfallDataSeries clone = (WaterfallDataSeries) super.clone();
        if (this.seriesFillPattern != null)
            clone.seriesFillPattern = (ChartFillPattern) this.seriesFillPattern.clone();
        if (this.valueTypes != null)
            clone.valueTypes = (ArrayList) this.valueTypes.clone();

        return clone;
    }

    /**
     * Appends the value point type for the next data point.
     * @param valueType
     */
    public void addPointType(int valueType) {
        // Appends only; position is implied by how many types were already added.
        valueTypes.add(new Integer(valueType));
    }

    /**
     * Gets the data label position for a data point on this series.
     * @return
     */
    public int getDataLabelPosition() {
        return dataLabelPosition;
    }

    /**
     * Sets the data label position for a data point on this series.
     * @param value
     */
    public void setDataLabelPosition(int value) {
        dataLabelPosition = value;
    }


    /**
     * Sets the value point type for a data point object.
     * @param pointIndex
     * @param valueType
     */
    public void setPointType(int pointIndex, int valueType) {
        // Beyond the end the list is padded with PLOT_RELATIVE. For example, with 2 types and
        // pointIndex 5, indexes 2 to 4 get PLOT_RELATIVE and 5 gets valueType. The set below then
        // writes the same value again. A negative index throws IndexOutOfBoundsException.
        if (valueTypes.size() < pointIndex+1) {
            //fill types with zeros to the point the user specified
            int arraySize = valueTypes.size();
            for (int i = arraySize; i < pointIndex; i++) {
                valueTypes.add(new Integer(PLOT_RELATIVE)); //just adds an empty value
            }
            //add the user specified value at its index
            valueTypes.add(pointIndex, new Integer(valueType));
        }

        valueTypes.set(pointIndex, new Integer(valueType));
    }

    /**
     * Clears the point types of this series.
     */
    public void clearPointTypes() {
        valueTypes.clear();
    }

    /**
     * Returns the point types as an array of primitive ints.
     */
    public int[] getPointTypes() {
        // Returns a fresh array; an empty list gives a zero length array.
        int[] ret = new int[valueTypes.size()];
        for (int i=0; i<valueTypes.size(); i++) {
            ret[i] = ((Integer) valueTypes.get(i)).intValue();
        }
        return ret;
    }


}
