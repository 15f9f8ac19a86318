package com.zalnenex.internal.chart;

import com.zalnenex.blox.uimodel.core.chart.common.ChartDataPoint;

import java.io.Serializable;

/**
 * A chart data point holding several values.
 */
public class ChartDataPointImpl extends ChartDataPoint implements Serializable
{
	static final long serialVersionUID = 7958711749059647873L;

	private Object[] value;
	private int seriesIndex;
	private int groupIndex;

	/**
	 * Create a chart data point with the specified values.
	 * @param value All the values for this data point.
	 */
	public ChartDataPointImpl(Object[] value)
	{
		this.value = value;
	}

	/**
	 * Create a chart data point with the specified values and indices to the series and
	 * 	group this data point is associated with.
	 * @param value All the values for this data point.
	 * @param seriesIndex The index to a series this data point resides inside.
	 * @param groupIndex The index to a group this data point resides inside.
	 */
	public ChartDataPointImpl(Object[] value, int seriesIndex, int groupIndex)
	{
		this.value = value;
		this.seriesIndex = seriesIndex;
		this.groupIndex = groupIndex;
	}

	/**
	 * Writes into the shared array; index must be below its length, since it is never grown.
	 */
	public void setValue(int index, Object value)
	{
		this.value[index] = value;
	}

	/**
	 * An index past the end yields null rather than an exception, so callers can ask for optional
	 * values such as a label; a negative index still throws.
	 */
	public Object getValue(int index)
	{
		if (index >= value.length)
		{
			return null;
		}
		return value[index];
	}

	/**
	 * @return int The index to a series this data point resides inside.
	 */
	public int getSeriesIndex()
	{
		return seriesIndex;
	}

	/**
	 * @return int The index to a group this data point resides inside.
	 */
	public int getGroupIndex()
	{
		return groupIndex;
	}
}
