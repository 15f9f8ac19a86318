package com.zalnenex.blox.uimodel.core.chart;

import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.chart.common.ChartSymbol;
import com.zalnenex.blox.uimodel.core.chart.common.NumericAxis;
import com.zalnenex.blox.uimodel.core.chart.common.OrdinalAxis;

/**
 * This class represents a bullet chart model: the qualitative areas and the
 * actual value are drawn as bars and the target as a line symbol, all against
 * one numeric axis. Its elements (see the bullet package) add their own data
 * series to it.
 */
public class BulletChart extends ComboChart {

	private NumericAxis numericAxis;

	private ChartSymbol targetSymbol;

	public BulletChart(String id) throws ModelException {
		super(id);
		setOrdinalAxis(new OrdinalAxis());
		numericAxis = new NumericAxis();
		addNumericAxis(numericAxis);
		targetSymbol = new ChartSymbol();
	}

	/**
	 * Gets the numeric axis that all elements are plotted against.
	 */
	public NumericAxis getNumericAxis() {
		return numericAxis;
	}

	/**
	 * Gets the symbol that the target element is drawn with.
	 */
	public ChartSymbol getTargetSymbol() {
		return targetSymbol;
	}
}
