package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Date;

/**
 * 
 * An ICube is the main container for a metadata space.
 * It is used to retrieve the cube's metadata objects such as measures, 
 * dimensions, and so on.
 *
*/
public interface ICube extends IdentityObject {
  /**
   * Returns the name of the cube
   */
  public String getName() throws MDXException;

  /**
   * Returns the unique name of the cube
   */
  public String getUniqueName() throws MDXException;

  /** 
   * Get the version string for this cube
   * @return the cube version string
   */
  public String getVersion() throws MDXException;

  /**
   * get an array of measures in this cube.
   *
   * @return the array of measures in this cube
   * @see IMeasure
   */
  public IMeasure[] getMeasures() throws MDXException;

  /**
   * Get a measure in this cube with a particular name.
   *
   * @param measureName the name of the IMeasure to return
   * @return the measure requested
   */
  public IMeasure getMeasure(String measureName) throws MDXException;

  /**
   * Get the IMeasure that will be used as the default when 
   * executing a statement.
   *
   * @return the measure that will be used as a default
   * @see #getMeasures
   * @see #getMeasure
   * @see IMeasure
   */
  public IMeasure getDefaultMeasure() throws MDXException;

  /**
   * Returns the calculated members that act as measures in this cube.
   */
  public ICalcMember[] getCalcMeasures() throws MDXException;

  /**
   * Get an array of calculated Members in this cube.
   *
   * @return the array of calculated members in this cube
   * @see ICalcMember
   */
  public ICalcMember[] getCalcMembers() throws MDXException;

  //! get a array of dimensions in this cube
  public IDimension[] getDimensions() throws MDXException;

  //! gets the description of the cube
  public String getDesc() throws MDXException;

  //! gets the status of the cube
  public int getStatus() throws MDXException;

  //! gets the status of the cube, optionally explicitly checking the datasource as opposed
  //! to possibly cached data
  public int getStatus(boolean check) throws MDXException;

  //! starts the cube
  public void start() throws MDXException;

  //! stops the cube
  public void stop() throws MDXException;

  //! rebuilds the cube
  public void rebuild() throws MDXException;

  //! empty the cube cache
  public void emptyCache() throws MDXException;

  /** lookup dimension in this cube using unique name */
  public IDimension lookupDimension(String dimName) throws MDXException;

  /** lookup hierarchy in this cube using unique name */
  public IHierarchy lookupHierarchy(String hierarchyName) throws MDXException;

  /** lookup level in this cube using unique name */
  public ILevel lookupLevel(String levelName) throws MDXException;

  /** lookup member in this cube using unique name */
  public IMember lookupMember(String memberName) throws MDXException;

  /** lookup measure in this cube using unique name */
  public IMeasure lookupMeasure(String measureName) throws MDXException;

  /** lookup particular MD kind in this cube given unique name and return that kind */
  public Object  lookupName(String name) throws MDXException;

  /** Returns the datasource used by this cube */
  public IDataSource getDataSource() throws MDXException;

  /** Get the start date of the cube */
  public Date getStartDate() throws MDXException;

  /** Get the stop date of the cube */
  public Date getStopDate() throws MDXException;
  
  /**
   * Returns the hierarchies of this cube.
   */
  public IHierarchy[] getHierarchies() throws MDXException;

  /**
   * Returns the creation date of the cube
   * @return java.util.Date
   */
  public Date getCreateDate() throws MDXException;

  /**
   * Returns the date of the last schema update
   * @return java.util.Date
   */
  public Date getLastSchemaUpdate() throws MDXException;

  /**
   * Returns the date of the last data update
   * @return java.util.Date
   */
  public Date getLastDataUpdate() throws MDXException;
}
