package com.zalnenex.server.data;

import java.io.Serializable;

/**
 * A category in a multidimensional data cube.  Stores metadata about the dimension
 * such as name, type and corresponding cube.
 */
public interface IDimension extends Serializable{
  /**
   * Used when a Dimension is built from a name alone. The missing values 3 to 5 are not defined
   * here.
   */
  public static final int UNKNOWN_DIMENSION_TYPE = -1;
  public static final int NORMAL_DIMENSION = 0;
  public static final int MEASURES_DIMENSION = 1;
  public static final int TIME_DIMENSION = 2;
  public static final int ATTR_DIMENSION = 6;
  public static final int CALC_ATTR_DIMENSION = 7;
  
  public String getName();
  public String getUniqueName();
  public int getType();
  public ICube getCube();

  /**
   * Tells if the parameter "dim" is really this Dimension.
   * Compares by dimension name, unique name, and unique name including cube if available.
   */
  public boolean isEqualDimension(String dim);
}
