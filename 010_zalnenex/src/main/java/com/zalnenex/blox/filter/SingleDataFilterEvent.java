package com.zalnenex.blox.filter;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.TupleMember;

/**
 * Filter event that refers to a single member.
 */
public interface SingleDataFilterEvent extends DataFilterEvent {

	/**
	 * Return the axis index of this member.
	 * 
	 * @return axis to which this member belongs. 
	 */
	public int getAxisIndex();
	
	/**
	 * Returns the nest level of this member within its axis.
	 * 
	 * @return int containing the nest level of this member
	 */
	public int getNestLevel();
	
	/**
	 * Returns the member index of this member with in its axis.
	 * 
	 * @return int containing the index value of this member without regard to depth
	 */
	public int getMemberIndex();

	/**
	 * Return the member name of this member.
	 * 
	 * @return member name
	 * @exception ServerBloxException 
	 */
	public String getMemberName() throws ServerBloxException;

	/**
	 * Returns the <code>TupleMember</code> object represented by this <code>SingleDataFilterEvent</code>.
	 * 
	 * @return <code>TupleMember</code> object
	 * @exception ServerBloxException 
	 */
	public TupleMember getMember() throws ServerBloxException;

}

/*
 - EOF SingleDataFilterEvent.java
 */
