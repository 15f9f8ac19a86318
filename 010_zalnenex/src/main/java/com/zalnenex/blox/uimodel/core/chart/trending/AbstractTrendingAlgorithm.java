package com.zalnenex.blox.uimodel.core.chart.trending;

import com.zalnenex.blox.uimodel.core.chart.Chart;

/**
 * Base of every trend line algorithm. Instances are made through TrendingTypesManager, which sets
 * the unique id after construction.
 */
public abstract class AbstractTrendingAlgorithm
{
  private String uniqueId; 
  private Chart chart;   

  public final void setUniqueId(String id)
  {
    this.uniqueId = id;
  }

  public final String getUniqueId()
  {
    return this.uniqueId;
  }

  /**
   * Must accept exactly the string that getParameterString returns, so saved trend settings can be
   * restored.
   */
  public void parseSavedParameters(String s)
  {
    // for subclasses use - default implementation does nothing
    // Also, look at getParameterString    
  }

  /**
   * If this algorithm takes user specifiable parameters,
   * it will include a serialization of them in this string. The
   * parseSavedParameters method should be able to re-construct
   * the parameters based on the string that this method generates.
   * 
   * Return null if this algorithm doesn't have any special parameters.
   */
  public String getParameterString()
  {
      return null; // no param string
  }
    
  /**
   * Compute the "trend line".
   * 
   * For Lines Charts, this is a line.
   * 
   * For Scatter Charts, f(x) will be the ys.
   * 
   * The independent values are the x values unless the chart is Scatter
   * style. In that case, the xs will only contain the row/column numbers.
   * 
   * @param xs independent variable values
   * @param ys dependent variable values
   * @param chart the Chart the trend line belongs to
   */
  public abstract void initialize(Number[] xs, Number[] ys, Chart chart);

  /**
   * Valid only after initialize; gives the trend value at x.
   */
  public abstract Double f(Number x); 
    
  public abstract boolean isForecastEnabled();
    
    /**
     * @return if this algorithm supports rendering on scatter charts
     * (i.e. if it works based on raw x/y values)
     */
  public abstract boolean isScatterSupported();
  
  /**
   * If algo must know the data only, then return false.
   * If it is ok to pass nulls into the algo, then return true.
   * If you don't know what this is, look at the MovingAverage class
   * to see in general what we're sticking nulls in.
   */
  public abstract boolean isNullAllowed();

}
