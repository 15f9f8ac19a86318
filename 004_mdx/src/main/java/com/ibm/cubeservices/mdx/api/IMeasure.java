package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE measure
 *
*/
public interface IMeasure extends IMember {

  /**
   * get cube that this measure is in
   * @return the ICube that this measure is in
   */
  public ICube getCube() throws MDXException;
  

  /**
   * get the datatype of this measure.
   * @return an integer constant specifying the
   * datatype of this measure.
   */
  public int getDataType() throws MDXException;


  /**
   * Returns the precision (max. number of digits) of the measure.
   *
   * @return the number of digits that this measure can hold
   */
  public int getPrecision() throws MDXException;

  
  /**
   * Returns the scale of the measure.  Scale reflects the number of
   * digits to the right of the decimal point (if any)
   *
   * @return the scale of this measure
   */
  public int getScale() throws MDXException;


  /**
   * get the units of this measure
   */
  public int getUnits() throws MDXException;


  /**
   * Retrieves the aggregation type.
   * 
   * <li> ICubeRef.AGG_NONE</li>
   * <li> ICubeRef.AGG_SUM</li>
   * <li> ICubeRef.AGG_MIN</li>
   * <li> ICubeRef.AGG_MAX</li>
   * <li> ICubeRef.AGG_COUNT </li>
   * <li>ICubeRef.AGG_CUSTOM</li>
   * @return the aggregation type of this measure
   */
  public int getAggrType() throws MDXException;
  
}
