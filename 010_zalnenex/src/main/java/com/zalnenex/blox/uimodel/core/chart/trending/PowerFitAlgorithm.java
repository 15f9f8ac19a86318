package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.CurveFitter;

/**
 * A power-fit implementation of CurveFitAlgorithm.
 */
public class PowerFitAlgorithm extends CurveFitAlgorithm
{
  public CurveFitter doCurveFit(double[] xVals, double[] yVals)
  {
    // Fit type 3 with degree 1, handed to CurveFitter.
    return new CurveFitter(3, 1, xVals, yVals);
  }
  
}
