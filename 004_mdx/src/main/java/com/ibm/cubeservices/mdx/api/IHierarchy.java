package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE hierarchy
 *
*/
public interface IHierarchy extends IdentityObject {

  /**
   * get hierarchy name - the Hierarchy sub-name
   * example, for &lt;Dimension Name=Time Hierarchy Name=Weekly&gt;, would return Weekly
   *
   * @return the subname of the hierarchy 
   */
  public String getName() throws MDXException;


  /**
   * get unique hierarchy name.  
   * @return the unique name of this hierarchy
  */
  public String getUniqueName() throws MDXException;


  /**
   * get Dimension that this Hierarchy is in
   *
   * @return the Dimension that this Hierarchy is in
   */
  public IDimension getDimension() throws MDXException;


  /**
   * get array of levels in this hierarchy
   */
  public ILevel[] getLevels() throws MDXException;


  /**
   * get the level with a particular level number
   * @param levelNumber the level number to lookup
   * @see ILevel#getLevelNumber
   */
  public ILevel getLevel(int levelNumber) throws MDXException;

  /**
   * get default Member - (from cubeservices server).
   *
   * @return default Member of this hierarchy
   */
  public IMember getDefaultMember() throws MDXException;


  /**
   * get the value type.
   * 
   * @return value type
   */
  public int getValueType() throws MDXException;


  /**
   * get type
   *
   * @return type of this hierarchy
   */
  public int getHierarchyType() throws MDXException;


  /**
   * get dimension type
   *
   * @return type of dimension this hierarchy is in
   */
  public int getDimensionType() throws MDXException;
  

  /**
   * get deployment type
   *
   * @return deployment type  - the Deployment type used to deploy this
   * hierarchy, specified in ICubeRef as
   * <ul>
   * <LI> DEPLOY_NONE=0  </LI>
   * <LI> DEPLOY_RELATED=1 </LI>
   * <LI> DEPLOY_ALL_LEVELS=2 </LI>
   * <LI> DEPLOY_ALL_MEMBERS=3 </LI>
   * </ul>
   *
   * @see ICubeRef#DEPLOY_NONE
   * @see ICubeRef#DEPLOY_RELATED
   * @see ICubeRef#DEPLOY_ALL_LEVELS
   * @see ICubeRef#DEPLOY_ALL_MEMBERS
   *
   */
  public int getDeploymentType() throws MDXException;

  
  /**
   * get cardinality
   *
   * @return cardinality of this hierarchy
   */
  public long getCardinality() throws MDXException;   


  /**
   * get the "all" member in this hierarchy.
   *
   * @return the "all" IMember in this IHierarchy from server
   *
   */
  public IMember getAllMember() throws MDXException;


  /**
   * @return true if this hierarchy is from a measures dimension
   *
   */
  public boolean isMeasure() throws MDXException;



  /**
   * get the calculated members in this IHierarchy
   *
   * @return the calculated IMembers in this IHierarchy 
   *
   */
  public ICalcMember[] getCalculatedMembers(); 


  /**
   * get dimension number
   *
   * @return dimension number of this hierarchy
   */
  public int getDimNumber();


  /**
   * Returns the members at the top of this hierarchy; the Hierarchy implementation looks them up
   * through the "all" member when one exists.
   */
  public IMember[] getRootMembers() throws MDXException;

}
