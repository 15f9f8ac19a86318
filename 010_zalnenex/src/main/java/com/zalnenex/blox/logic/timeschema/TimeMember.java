/*
 * Describes a dated time span tied to a member and tuple, with a test for lying inside another
 * span.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.data.mdb.Member;

import java.util.Date;

public interface TimeMember
{
	public boolean  isContainedBy(TimeMember timeMember);
    public Date getStartDate();
    public Date getEndDate();
    public Member[] getTuple();
    public Member getMember();
}
