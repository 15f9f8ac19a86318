package com.zalnenex.chartadapters.netcharts;

/**
 * Thrown when a chart is too small to be drawn.
 */
public class NCChartTooSmallException extends Exception {}
