package com.zalnenex.blox.uimodel.core.chart.common;

import java.io.Serializable;

/**
 * Superclass of classes that change the style of a chart.
 *
 */
public abstract class AbstractChartStyle implements Cloneable, Serializable  {


}
