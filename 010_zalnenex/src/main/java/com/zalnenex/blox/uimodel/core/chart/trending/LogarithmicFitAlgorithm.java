/*
 * Builds its fit by passing the x and y values to CurveFitter with the fixed arguments 4 and 1.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.CurveFitter;

/**
 * A logarithmic-fit implementation of CurveFitAlgorithm.
 */
public class LogarithmicFitAlgorithm extends CurveFitAlgorithm
{
  public CurveFitter doCurveFit(double[] xVals, double[] yVals)
  {
    return new CurveFitter(4, 1, xVals, yVals);
  }
  
}
