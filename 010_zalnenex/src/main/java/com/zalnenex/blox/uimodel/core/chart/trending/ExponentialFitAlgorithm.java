/*
 * Builds its fit by passing the x and y values to CurveFitter with the fixed arguments 2 and 1.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.CurveFitter;

/**
 * An exponential-fit implementation of CurveFitAlgorithm.
 */
public class ExponentialFitAlgorithm extends CurveFitAlgorithm
{
  public CurveFitter doCurveFit(double[] xVals, double[] yVals)
  {
     return new CurveFitter(2, 1, xVals, yVals);
  }
}
