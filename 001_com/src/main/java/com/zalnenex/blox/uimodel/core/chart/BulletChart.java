package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;

/**
 * A bullet chart: bars for the actual value and for the qualitative areas behind it, and a
 * marker for the target, all drawn against one numeric axis. Its elements (see
 * bullet.BulletElementFactory) add their series to it as they are made.
 */
public class BulletChart extends ComboChart {

    private NumericAxis numericAxis;

    private ChartSymbol targetSymbol;

    public BulletChart(String id) {
        super(id);
    }

    /**
     * The numeric axis of the elements, added to the chart at its default location when first
     * asked for.
     */
    public NumericAxis getNumericAxis() throws ModelException {
        // Made and added on the first call only, so later calls return the same axis and never add
        // a second one.
        if (numericAxis == null) {
            numericAxis = new NumericAxis();
            addNumericAxis(numericAxis);
        }
        return numericAxis;
    }

    /**
     * The marker of the target element; the chart's own default symbol.
     */
    public ChartSymbol getTargetSymbol() {
        // Made on the first call and reused, so every caller gets the same symbol.
        if (targetSymbol == null)
            targetSymbol = new ChartSymbol();
        return targetSymbol;
    }
}
