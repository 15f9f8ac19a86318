package com.zalnenex.chartadapters;

/**
 * All chart adapters implementing this interface
 * can be used with Radar Chart objects.
 */
public interface IRadarAdapter extends IChartAdapter {

}
