/*
 * Holds a series of plain numbers as points in the inherited items list. Each point is a private
 * SingleValueDataPoint that keeps its number in values[0]. setData and updateData replace values
 * in bulk. The add and insert overloads append one point or place it at an index, with an optional
 * tooltip and either a user object or a native point. getData, get and copyTo read the series back
 * out.
 */
package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;
import com.zalnenex.internal.chart.ChartDataPointImpl;

/**
 *
 * Superclass for data series that have just a single number value, such as Bar and Line charts.
 *
 */

public class SingleValueDataSeries extends AbstractDataSeries {

    private OrdinalAxis ordinalAxis;
    private NumericAxis numericAxis;


    public OrdinalAxis getOrdinalAxis() {
        return ordinalAxis;
    }

    protected void setOrdinalAxis(OrdinalAxis ordinalAxis) {
        this.ordinalAxis = ordinalAxis ;
    }
    public NumericAxis getNumericAxis() {
        return numericAxis;
    }

    protected void setNumericAxis(NumericAxis numericAxis) {
        this.numericAxis = numericAxis ;
    }


    /**
     * Clears first, so a null array leaves the series empty before the NullPointerException. Each
     * new point gets no tooltip or native point.
     */
    public void setData(Number[] data) {
        items.clear();
        for (int i=0; i< data.length ;i++){
            this.add(data[i]);
        }
    }

    /**
     * The length check runs before any change, so 3 points and 2 values throw with the series
     * untouched. Each point is rebuilt around its new number, and only the old native point and
     * tooltip are copied onto it.
     */
    public void updateData(Number[] data) {
        if (items.size() != data.length )
            throw new IllegalArgumentException();
        for (int i=0 ; i < data.length ; i++){
            SingleValueDataPoint oldPoint = (SingleValueDataPoint) items.get(i);
            SingleValueDataPoint point = new SingleValueDataPoint(data[i]);
            point.setNativeDataPoint(oldPoint.getNativeDataPoint());
            point.setTooltip(oldPoint.getTooltip());
            items.set(i,point);
          }
    }


    public Number[] getData() {
        Number[] output = new Number[items.size()];
        for (int i=0; i<items.size();i++){
            SingleValueDataPoint point = (SingleValueDataPoint) items.get(i);
            output[i]=point.getValue();
        }
        return output;
    }

    public void add(Number d) {
        // With a null third argument, Java picks the most specific overload, so this goes to the
        // ChartDataPointImpl version, not the Object one.
        this.add(d, null, null);
    }

    public void add(Number d, String tooltip) {
        this.add(d, tooltip, null);
    }

    public void add(Number d, String tooltip, Object userObject) {
        SingleValueDataPoint point = new SingleValueDataPoint(d, userObject);
        point.setTooltip(tooltip);
        items.add(point);
    }

    public void add(Number d, String tooltip, ChartDataPointImpl nativeDataPoint) {
        SingleValueDataPoint point = new SingleValueDataPoint(d);
        point.setTooltip(tooltip);
        point.setNativeDataPoint(nativeDataPoint);
        items.add(point);
    }

    public void insert(int idx, Number d) {
        // As with add, a null fourth argument picks the ChartDataPointImpl overload.
        this.insert(idx, d, null, null);
    }

    public void insert(int idx, Number d, String tooltip) {
        this.insert(idx, d, tooltip, null);
    }

    public void insert(int idx, Number d, String tooltip, Object userObject) {
        SingleValueDataPoint point = new SingleValueDataPoint(d, userObject);
        point.setTooltip(tooltip);
        this.items.add(idx, point);
    }

    public void insert(int idx, Number d, String tooltip, ChartDataPointImpl nativeDataPoint) {
        SingleValueDataPoint point = new SingleValueDataPoint(d);
        point.setTooltip(tooltip);
        point.setNativeDataPoint(nativeDataPoint);
        items.add(idx, point);
    }


    public Number get(int i) {
        SingleValueDataPoint point = (SingleValueDataPoint) items.get(i);
        return point.getValue();
    }

    /**
     * The destination is cleared and then refilled with the source's own point instances, so both
     * series share those point objects afterwards.
     */
    public static void copyTo(SingleValueDataSeries destSeries, SingleValueDataSeries sourceSeries) {
        destSeries.setSeriesName(sourceSeries.getSeriesName());
        destSeries.setColorSeriesIndex(sourceSeries.getColorSeriesIndex());

        destSeries.items.clear();
        destSeries.setNativeSeriesIndex(sourceSeries.getNativeSeriesIndex());
        for (int j=0; j<sourceSeries.items.size(); j++) {
            SingleValueDataPoint sourcePoint = (SingleValueDataPoint) sourceSeries.items.get(j);
            destSeries.items.add(sourcePoint);
        }
    }





    /**
     * Wraps one number as a single-element values array, which is where getValue reads it from.
     */
    private class SingleValueDataPoint extends AbstractDataPoint {

        public SingleValueDataPoint(Number d) {
            this(d, null);
        }

        public SingleValueDataPoint(Number d, Object userObject) {
            super(new Object[] { d });
            this.setUserObject(userObject);
        }

        public Number getValue() {
            return (Number) values[0];
        }
    }

}
