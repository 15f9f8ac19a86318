/*
 * Builds a time table for a multi-dimension layout. generate first makes the year row from the XML
 * start date. For every other listed period it then lays that period's members out again from each
 * year's start date, rather than reading them as descendants of each year. The year row must exist
 * before any other row.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.data.mdb.MDBMetaData;

import java.util.Date;
import java.util.Hashtable;

class Normal2DTime extends NormalTime
{
	public Normal2DTime()
	{
		super();
	}

	public void generate() throws Exception
	{
		table = new Hashtable();

		//get first dimension row
		TimeMember[] baseIntervals = null;
		for (int a = 0; a < data.getPeriods().length; a++)
		{
			PeriodType dim = data.getPeriods()[a];
			if (dim.equals(PeriodType.YEAR))
			{
				baseIntervals = getYearRow( data.getMdbData(), getXmlStartDate());
				table.put( PeriodType.YEAR, baseIntervals ) ;
			}
		}

		// Every other row is positioned from the years' start dates, so generation cannot go on
		// without them.
		if (baseIntervals == null)
			throw new InvalidBloxStateException(-14524);
		for (int a = 0; a < data.getPeriods().length; a++)
		{
			PeriodType dim = data.getPeriods()[a];
			if (dim.equals(PeriodType.YEAR))
				continue;
			else
			{
				TimeMember[] intervals = getIntervalRow( baseIntervals, data.getMdbData(), dim);
				table.put( dim, intervals);
			}
		}
	}

    protected TimeMember[] getYearRow( MDBMetaData mdbData, Date firstMemberDate ) throws Exception
	{
		return getPeriodMembers(mdbData, firstMemberDate, PeriodType.YEAR);
	}

	/**
	 * Places one block of period members per year, starting at that year's start date, into an
	 * array of bases.length times the block size. With 3 years and 4 quarters the result holds 12
	 * members, and year a's block starts at index a*4. An empty bases array gives null.
	 */
	private TimeMember[] getIntervalRow(TimeMember[] bases, MDBMetaData mdbData, PeriodType dim) throws Exception
	{
		//These intervals should be fetched
		TimeMember[] intervals = null;
		for (int a = 0; a < bases.length; a++)
		{
			TimeMember[] interval = getPeriodMembers( mdbData, bases[a].getStartDate(), dim );
            if(intervals==null) intervals = new TimeMember[bases.length*interval.length];
			System.arraycopy( interval, 0, intervals, a * interval.length, interval.length );
		}
		return intervals;
	}
}
