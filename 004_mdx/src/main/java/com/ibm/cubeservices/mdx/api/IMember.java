package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

/**
 *
 * An interface for a JADE member of a dimension
 *
*/
public interface IMember extends IdentityObject {

  /**
   * get member name
   *
   * @return the short name of this member.
   */
  public String getName() throws MDXException;

  /**
   * get unique member name
   *
   * @return the unique name of this member.
   */
  public String getUniqueName() throws MDXException;


  /**
   * get cube that this member is in
   *
   * @return ICube for this member
   */
  public ICube getCube() throws MDXException;
    

  /**
   * get dimension that this member is in
   *
   * @return the Dimension that this Member is in
   */
  public IDimension getDimension() throws MDXException;


  /**
   * get Hierarchy that this member is in
   *
   * @return Hierarchy that this member is in
   */
  public IHierarchy getHierarchy() throws MDXException;
  

  /**
   * get level that this member is in
   *
   * @return the Level that this Member is in
   */
  public ILevel getLevel() throws MDXException;


  /**
   * get the ordinal position of this member
   *
   * @return the ordinal position of this member
   */
  public int getOrdinal() throws MDXException;


  /**
   * get member type.
   *
   * @return Member type
   */
  public int getType() throws MDXException;

  
  /**
   * Returns the number of children of this member.
   *
   * @return the number of children of this member
   */
  public int getChildrenCount() throws MDXException;


  
  /**
   * Return the parent of this member.
   *
   * @return a reference to the parent member of this member
   */
  public IMember getParent() throws MDXException;


  /**
   * get the unique name of the parent of this member.

   * @return the unique name of the parent
   */
  public String getParentUniqueName() throws MDXException;


  /**
   * get the count of parents for this member.
   *
   * @return the number of parents of this member
   */
  public int getParentCount() throws MDXException;


  /**
   * get the property values of this member
   */
  public Object[] getPropertyValues() throws MDXException;


  /**
   * get the value of a property of this member
   */
  public Object getPropertyValue(String propName) throws MDXException;


  /**
   * Like getPropertyValue(String), with a flag that says whether metadata is also searched.
   */
  public Object getPropertyValue(String propName, boolean searchMetaData) throws MDXException;


  /**
   * get the members related to this member for a given relation
   * @param relation the relation
   * @param includeSelf include this member in the ArrayList
   * @param results the ArrayList to fill with the contents
   */
  public void getRelationsOf(int relation, boolean includeSelf, ArrayList results) throws MDXException;


  /**
   * check to see if this member is a calculated member.
   * @return true if this is a calculated member
   */
  public boolean isCalculatedMember() throws MDXException;
  

  /**
   * check to see if this member is a measure
   */
  public boolean isMeasure() throws MDXException;



  /**
   * check to see if this member is a non-null leaf
   */
  public boolean isNonNullLeaf() throws MDXException;  


  /**
   * get the display information of this member
   */
  public long getDisplayInfo() throws MDXException;


   /**
   * set the display information of this member
   */   
  public void setDisplayInfo(long display) throws MDXException;

}
