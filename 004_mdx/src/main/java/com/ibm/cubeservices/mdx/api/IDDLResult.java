package com.ibm.cubeservices.mdx.api;

/**
 *
 * This interface describes a resultset that is returned in response to a DDL type
 * statement, of the general form [CREATE||DROP] SESSION <SUBJECT>.
 * The operation type can be retrieved by calling the getDDLType() method.
 * <P>Please note that most methods from IResultSet do not need
 * to be called, such as getCell.
 * </P>
 *
*/
public interface IDDLResult extends IResultSet { 
  /**
   * Retrieves the DDL Operation type.
   *
   * @return the type of DDL operation
   */
  public String getDDLType();
  
  /**
   * get cube name
   * @return name of the cube affected
   */
  public String getCubeName();  

  /**
   * get member name
   * @return name of the member affected or null for session named sets
   */
  public String getMemberName(); 

  /** get the set name mainly for session named sets */
  public String getSetName();

}
