package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * An interface for a JADE NamedSet
 *
 */
public interface INamedSet extends IdentityObject {

  /**
   * get the short name of this set.
   *
   * @return short name of this set
   */
   public String getName() throws MDXException; 

  /**
   * get the unique name of this set.
   *
   * @return the unique set name
   */
  public String getUniqueName() throws MDXException;  


  /**
   * get ICube object that this set is in
   *
   * @return the ICube this set is in
   */
   public ICube getCube() throws MDXException;  

 
  /**
   * get an array of tuples that make up this set
   *
   * @return an array of tuples
   *
   */
   public ITuple[] getTuples() throws MDXException;  


  /**
   * get the "With" specification of this set
   *
   * @return String prefaced with "with set"
   *
   * @see #getSetExpression
   */
   public String getWithSpec() throws MDXException;  


  /**
   * get the set expression for this set.
   *
   * @return String prefaced with "set"
   * 
   * @see #getWithSpec
   */
   public String getSetExpression() throws MDXException;


  /**
   * get the expression of this set - e.g.
   * <p>SET [MillionaireCustomers] AS '[Measures].[yearlyincome]' > 1000000
   *
   * @return returns '[Measures].[yearlyincome]' > 1000000
   */
   public String getExpression() throws MDXException;  


  /**
   * get set scope
   * @return scope
   */
   public int getScope() throws MDXException;  

}
