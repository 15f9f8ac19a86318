package com.ibm.wbimonitor.web.report;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.LineDataSeries;
import com.zalnenex.blox.uimodel.core.chart.OrdinalChart;
import com.zalnenex.blox.uimodel.core.chart.SingleValueDataSeries;

import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * An analysis of a report chart (control limits, quartiles, trend): lines computed from the values
 * of the chart's first data series and added to the chart beside it, named from the report
 * resource bundle.
 */
public abstract class ChartExtender {

    protected ResourceBundle bundle;

    protected ChartExtender(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    /** Adds the analysis lines to a chart that shows at least one data series. */
    public void extend(OrdinalChart chart) throws ModelException {
        // A chart with no series gets no lines.
        if (chart.getDataSeriesCount() == 0) {
            return;
        }
        SingleValueDataSeries source = chart.getDataSeries(0);
        Number[] data = source.getData();
        double[] values = new double[data.length];
        for (int i = 0; i < data.length; i++) {
            // Null points become NaN so that analyses can drop them with present().
            values[i] = data[i] == null ? Double.NaN : data[i].doubleValue();
        }
        double[][] lines = analyse(values);
        String[] keys = getLineKeys();
        for (int i = 0; i < lines.length; i++) {
            LineDataSeries line = new LineDataSeries();
            // keys[i] names line i, so getLineKeys needs at least as many keys as analyse returns
            // lines. A key absent from the bundle makes getString throw MissingResourceException.
            line.setSeriesName(bundle.getString(keys[i]));
            line.setLineType(LineDataSeries.LINE_DASHED);
            for (int j = 0; j < lines[i].length; j++) {
                // NaN turns back into null, so the line shows a gap at that point.
                line.add(Double.isNaN(lines[i][j]) ? null : new Double(lines[i][j]));
            }
            // The lines share the first series' numeric axis, so they are drawn on its scale.
            chart.addDataSeries(line, source.getNumericAxis());
        }
    }

    /** The resource keys of the lines' names, in the order of analyse's lines. */
    protected abstract String[] getLineKeys();

    /**
     * The lines' values, one for each value of the series; NaN stands for a missing value in
     * either.
     */
    protected abstract double[][] analyse(double[] values);

    /** The values that are not missing, in their order. */
    protected static double[] present(double[] values) {
        // Counts first so the result is exactly sized. For example, {1, NaN, 3} gives {1, 3}.
        int n = 0;
        for (int i = 0; i < values.length; i++) {
            n += Double.isNaN(values[i]) ? 0 : 1;
        }
        double[] result = new double[n];
        for (int i = 0, j = 0; i < values.length; i++) {
            if (!Double.isNaN(values[i])) {
                result[j++] = values[i];
            }
        }
        return result;
    }

    /** A line that holds one value at every point, NaN when there are no values. */
    protected static double[] level(double value, int length) {
        double[] line = new double[length];
        Arrays.fill(line, value);
        return line;
    }
}
