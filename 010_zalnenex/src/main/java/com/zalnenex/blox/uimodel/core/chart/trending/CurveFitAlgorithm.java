/*
 * Fits a curve to the chart's x and y values once in initialize and answers f from that fit;
 * subclasses choose the curve only by building the CurveFitter in doCurveFit.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.blox.uimodel.core.chart.Chart;
import com.zalnenex.util.CurveFitter;

public abstract class CurveFitAlgorithm extends AbstractTrendingAlgorithm
{
  private CurveFitter fit;

  public void initialize(Number[] xs, Number[] ys, Chart chart)
  {
    // Convert the trend source/target indices into y/x values
    double[] yVals = new double[ys.length];
    double[] xVals = new double[xs.length];

    int cnt = 0;
    for (int rowIdx = 0; rowIdx < ys.length; rowIdx++) {
      Number yo = ys[rowIdx];
      // Null values become 0; xs must hold at least ys.length entries, since it is read at every y
      // index.
      yVals[cnt] = (yo == null) ? 0 : yo.doubleValue();
      Number xo = xs[rowIdx];
      xVals[cnt] = (xo == null) ? 0 : xo.doubleValue();
      cnt++;
    }
        
    this.fit = doCurveFit(xVals, yVals);
  }

  /**
   * Requires initialize to have run first, since fit is set only there.
   */
  public Double f(Number xOb)
  {
    double x = xOb.doubleValue();
    return new Double(fit.f(x));
  }

  protected abstract CurveFitter doCurveFit(double[] xVals, double[] yVals);
    
  public boolean isForecastEnabled()
  {
    return true;
  }
    
  public boolean isScatterSupported()
  {
    return true;
  }
  
  public boolean isNullAllowed()
  {
    return false;
  }
}
