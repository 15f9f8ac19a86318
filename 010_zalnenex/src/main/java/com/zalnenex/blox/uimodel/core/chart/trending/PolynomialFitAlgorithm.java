/*
 * Fits a polynomial of the configured degree by passing degree as CurveFitter's second argument,
 * and saves the degree as a decimal string.
 */
package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.util.CurveFitter;

/**
 * This implements polynomial regression with an arbitrary degree.
 * The default degree is 2.
 */
public class PolynomialFitAlgorithm extends CurveFitAlgorithm
{
  private int degree = 2;

  public CurveFitter doCurveFit(double[] xVals, double[] yVals)
  {
     return new CurveFitter(1, degree, xVals, yVals);
  }

  public void setDegree(int degree)
  {
      this.degree = degree;
  }
  
  public int getDegree()
  {
      return this.degree;
  }

  public void parseSavedParameters(String s)
  {
      // Reverses getParameterString, so "3" restores degree 3; a new degree takes effect only at
      // the next initialize.
      this.degree = Integer.parseInt(s);    
  }

  public String getParameterString()
  {
      return Integer.toString(this.degree);
  }

}
