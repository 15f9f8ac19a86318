package com.zalnenex.blox.filter;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * Filter event that covers several tuple members at once. Every indexed accessor takes a position
 * from 0 to getSize() - 1, and the same position in each accessor refers to the same member, so an
 * implementation must keep its arrays in step.
 */
public interface MultipleDataFilterEvent extends DataFilterEvent 
{
  /**
   * Return number of tuple members.
   * 
   * @return int Size of tuple array.
   */
  public int getSize ();
  
  /**
   * Get the axis index of the <code>TupleMember</code> at the given index value.
   * 
   * @param index  Index representing specific tuple member
   * @return int containing axis index for tuple member specified by index
   * @see #getSize
   */
  public int getAxisIndex (int index);
  
  /**
   * Get the axis indices of the <code>TupleMember</code> objects specified by this <code>MultipleDataFilterEvent</code>.
   * 
   * @return int array containing axis indices for all tuple members
   * @see #getSize
   */
  public int [] getAxisIndex ();

  /**
   * Get the nest level of the <code>TupleMember</code> at the given index value.
   * 
   * @param index  Index representing specific tuple member
   * @return int containing nest level for tuple member specified by index
   * @see #getSize
   */
  public int getNestLevel (int index);
  
  /**
   * Get the nest level of the <code>TupleMember</code> objects specified by this <code>MultipleDataFilterEvent</code>.
   * 
   * @return int array containing nest levels for all tuple members
   * @see #getSize
   */
  public int [] getNestLevel ();

  /**
   * Get the index value of the <code>TupleMember</code> at the given index value.
   * 
   * @param index  Index representing specific tuple member
   * @return int containing member index value for tuple member specified by index
   * @see #getSize
   */
  public int getMemberIndex (int index);
  
  /**
   * Get the index values of the <code>TupleMember</code> objects specified by this <code>MultipleDataFilterEvent</code>.
   * 
   * @return int array containing member index values for all tuple members
   * @see #getSize
   */
  public int [] getMemberIndex ();
  
  /**
   * Get the <code>TupleMember</code> at the given index value.
   * 
   * @param index  Index representing specific tuple member
   * @return <code>TupleMember</code> object at given index value
   * @exception ServerBloxException 
   * @see #getAxisIndex
   * @see #getNestLevel
   * @see #getMemberIndex
   */
  public TupleMember getMember(int index) throws ServerBloxException;
  
  /**
   * Get the <code>TupleMember</code> objects specified by this <code>MultipleDataFilterEvent</code>.
   * 
   * @return <code>TupleMember</code> array
   * @exception ServerBloxException 
   * @see #getAxisIndex
   * @see #getNestLevel
   * @see #getMemberIndex
   */
  public TupleMember [] getMember() throws ServerBloxException;
  
}
