/*
 * Computes a moving average over the y values, ignoring the x values, and answers f by looking up
 * the averaged point at an index. The window size averageN, 2 by default, is saved and restored as
 * a decimal string through getParameterString and parseSavedParameters.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.blox.uimodel.internal.trending.TrendlineUtil;

public class MovingAverageAlgorithm extends AbstractTrendingAlgorithm
{
  private Double[] trendLine = null;
  private int averageN = 2;

  public void initialize(Number[] xs, Number[] ys, Chart chart)
  {
    Double[] yvals = new Double[ys.length];

    for (int i=0; i < ys.length; i++) {
      Number y = ys[i];
      // Nulls stay null so TrendlineUtil.movingAverage can see the gaps, which matches
      // isNullAllowed returning true.
      yvals[i] = (y != null ? new Double(y.doubleValue()) : null);
    }

    trendLine = TrendlineUtil.movingAverage(yvals, averageN);
  }

  public Double f(Number x)
  {
    // The x value is truncated to an index; values outside the series have no average.
    int i = x.intValue();
    return (i >= 0 && i < trendLine.length) ? trendLine[i] : null;
  }

  public boolean isForecastEnabled()
  {
      return false;
  }

  public void parseSavedParameters(String s)
  {
    // A non-numeric string throws NumberFormatException; a new window size only affects the next
    // initialize.
    averageN = Integer.parseInt(s);    
  }

  public String getParameterString()
  {
    return Integer.toString(averageN);
  }

  public boolean isScatterSupported() 
  {
      return false;
  }

  public int getAverageN()
  {
      return averageN;
  }
  
  public void setAverageN(int n)
  {
    averageN = n;
  }

  public boolean isNullAllowed()
  {
    return true;
  }
}
