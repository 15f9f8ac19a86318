package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

/**
 * Implementation of IDDLResult interface.
 *
*/
public class DDLResult implements IDDLResult
{
  /**
   * Holds one of the DDL_* constants below, or any other int; getDDLType maps values outside them
   * to an invalid-type string rather than rejecting them.
   */
  private int mOperationType;
  private String mCubeName;
  private String mMemberName;
  private boolean mIsClosed;
  private ICalcMember mCalcMember;
  private String mSetName;
  private INamedSet mNamedSet;

  /** constant value when operation type of this DDLResult has not been set */
  public static final int DDL_UNINITIALIZED = -1;
  /** constant value when operation type of this DDLResult is create session member */
  public static final int DDL_CREATE_SESSION_MEMBER = 1;
  /** constant value when operation type of this DDLResult is drop session member */
  public static final int DDL_DROP_SESSION_MEMBER = 2;
  /** constant value when operation type of this DDLResult is create session set */
  public static final int DDL_CREATE_SESSION_SET = 3;
  /** constant value when operation type of this DDLResult is drop session set */
  public static final int DDL_DROP_SESSION_SET = 4;

  /** setup the DDLResult with the given name used as both member name and set name */
  public DDLResult(int type, String cubeName, String memberName )
    {
      // Uses the same name for both member and set, so getMemberName and getSetName both return it
      // whatever the operation type.
      this.mOperationType = type;
      this.mCubeName = cubeName;
      this.mMemberName = memberName;
      this.mIsClosed = false;
      this.mCalcMember = null;
      // Set name mirrors the member name here, unlike the two typed constructors, which leave one
      // of the two names null.
      this.mSetName = memberName;
      this.mNamedSet = null;
    }

  /** setup the DDLResult as a session calculated member type */
  public DDLResult(int type, String cubeName, String memberName, ICalcMember calcMem)
  {
      // Calculated-member form: the set name and named set stay null, so getSetName returns null
      // for these results.
      this.mOperationType = type;
      this.mCubeName = cubeName;
      this.mMemberName = memberName;
      this.mIsClosed = false;
      this.mCalcMember = calcMem;
      this.mSetName = null;
      this.mNamedSet = null;
  }

  /** setup the DDLResult as a session named set type */
  public DDLResult(int type, String cubeName, String memberName, INamedSet namedset )
  {
    // Named-set form: the given name is stored as the set name and the member name is left null,
    // which is what getMemberName documents.
    this.mOperationType = type;
    this.mCubeName = cubeName;
    this.mMemberName = null;
    this.mIsClosed = false;
    this.mCalcMember = null;
    this.mSetName = memberName;
    this.mNamedSet = namedset;
  }

  /** Returns the operation type */
  public int getOperationType()
    {
      return mOperationType;
    }

  /** Returns the operation type as a String 
    *
    * @return The string value of the operation type
    **/
  public String getDDLType()
    {
      String ret;
      // Any value outside the five known constants, including zero, falls to the default branch
      // instead of throwing.
      switch (this.mOperationType)
      {
        case DDL_UNINITIALIZED :
          ret = "UNINITIALIZED DDL OPERATION TYPE";
          break;
        case DDL_CREATE_SESSION_MEMBER:
          ret = "CREATE SESSION MEMBER";
          break;
        case DDL_DROP_SESSION_MEMBER:
          ret = "DROP SESSION MEMBER";
          break;
        case DDL_CREATE_SESSION_SET:
          ret = "CREATE SESSION SET";
          break;
        case DDL_DROP_SESSION_SET:
          ret = "DROP SESSION SET";
          break;
        default:
          ret = "INVALID DDL OPERATION TYPE";
          break;
      }
      return ret;
    }

  /** Returns cube name
  * @return cube name
  */
  public String getCubeName() { return mCubeName;}

  /** Returns session calculated member unique name
  * @return null for session named sets, unique session calc mem name for session calc members
  */
  public String getMemberName() { return mMemberName;}
  /**
  * @return false always - not used in DDLResult
  */
  public boolean isDrillThroughResultSet() { return false;}
  /**
  * @return false always - not used in DDLResult
  */
  public boolean isMDResultSet() { return false;} 
  /**
  * @return true always
  */
  public boolean isDDLResult() { return true;} 

  /**
   * close result set (freeing resources)
   */
  public void close() throws MDXException
  {
    // Only flips the flag; nothing is released, and closing twice is harmless.
    mIsClosed = true;
  }

  /**
   * check to see if this result is closed
   * @return true if this result is closed
   */
  public boolean isClosed() throws MDXException { return mIsClosed;}

  /** Returns the session calculated member */ 
  public ICalcMember getCalcMember()
  {
    return mCalcMember;
  }
  /** 
   * returns set name or null 
   * @return <code>null</code> for session calculated members, otherwise the set name
  */
  public String getSetName() { return mSetName;}

  /** Returns the session named set */
  public INamedSet getNamedSet()
  {
    return mNamedSet;
  }

  /**
   * Always false for this class.
   */
  public boolean isV5Result() {return false;} //hide the V5 result set from the public API
}
