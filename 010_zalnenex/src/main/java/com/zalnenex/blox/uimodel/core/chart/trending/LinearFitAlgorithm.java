package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.CurveFitter;

/**
 * Represents the Linear Fit trending algorithm.
 *
 */
public class LinearFitAlgorithm extends CurveFitAlgorithm
{
   /**
    * Never set; f uses the fit held by the superclass.
    */
   private CurveFitter fit;

   protected CurveFitter doCurveFit(double[] xVals, double[] yVals)
   {
      return new CurveFitter(1, 1, xVals, yVals);
   }

  /**
   * Convenience overload that takes a primitive; it gives the same result as f(Number).
   */
  public double f(double x)
  {
     return super.f(new Double(x)).doubleValue();
  }

   public boolean isForecastEnabled() 
   { 
      return true;
   }

  public void setUserParameter(Object obj)
  {
    // Linear fit takes no user-adjustable params
  } 
}
