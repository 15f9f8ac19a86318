package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 *
 * Extension of IMember interface, specific to calculated members
 *
 */
public interface ICalcMember extends IMember {

    //! constant byte value for calculated member expression evaluation
    public static final byte CALC_DEFAULT_EXPR = 0;
    //! constant byte value for calculated member expression evaluation
    public static final byte CALC_TUPLEVAL_EXPR = 1;
    //! constant byte value for calculated member expression evaluation
    public static final byte CALC_AGGR_EXPR = 2;
    //! constant byte value for calculated member expression evaluation
    public static final byte CALC_STRING_EXPR = 4;
    //! constant byte value for calculated member expression evaluation
    public static final byte CALC_NUMERIC_EXPR = 8;
    
    /**
     * get a string prefaced with "with member"
     *
     * @return String prefaced with "with member"
     * @see #getMemberExpression
     */
    public String getWithSpec() throws MDXException;


    /** get SolveOrder of this calculated member
     *
     *@return solve order of this calculated member
     */
     public int getSolveOrder() throws MDXException; 


    /**
     * get the "With" clause for this calculated member.
     *
     * @return String prefaced with "member"
     * @see #getExpression
     */
    public String getMemberExpression() throws MDXException;


  /** get the expression of this calculated member
   * @return expression or definition of this calculated member
   */
  public String getExpression() throws MDXException;

    
    /** check to see if this calculated member has a tuple expression
	to calculate its value
	@return true if it has a tuple expression
    */
    public boolean hasTupleValueExpression() throws MDXException;
    /**
       get scope of the member expression
       @see #getMemberExpression
     */
    public int getScope()  throws MDXException;
}
