/*
 * Stores one span's dates, tuple and member exactly as given, without checks, and implements
 * containment plus comparison against a single Date.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.data.mdb.Member;

import java.util.Date;

public class TimeMemberImpl implements Comparable, TimeMember
{
	private Date startDate;
	private Date endDate;
	private Member[] tuple;
	private Member member;

	/**
	 * True when this span lies within the given one, bounds included, so equal spans count as contained.
	 */
	public boolean  isContainedBy(TimeMember tm)
	{
		return  ((startDate.getTime() >= tm.getStartDate().getTime()) &&
				 (endDate.getTime() <= tm.getEndDate().getTime()));

	}

	public TimeMemberImpl(Date startDate, Date endDate, Member[] tuple, Member member)
	{
		this.startDate = startDate;
		this.endDate = endDate;
		this.tuple = tuple;
		this.member = member;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public String toString()
	{
		// Falls back to "oops" when building the text throws, for example when member is null.
		String res ="oops";
		try
		{
		res = getMember().getUniqueName() + " starts @ " + getStartDate() + " ends @ " + getEndDate() +"\n";
		}catch (Exception e){}
		return res;
	}

	//implements Comparable
	public int compareTo(Object obj)
	{
		// The argument must be a Date, not another span. The result is -1 when the span ends
		// before it, 1 when the span starts after it, and 0 when the date falls inside, bounds
		// included. Any other argument type throws ClassCastException.
		Date rDate = (Date)obj;
		if (endDate.getTime() < rDate.getTime())
			return -1;
		if (startDate.getTime() > rDate.getTime())
			return 1;
		return 0;
	}

	public Member[] getTuple()
	{
		return tuple;
	}
	public Member getMember()
	{
		return member;
	}
}
