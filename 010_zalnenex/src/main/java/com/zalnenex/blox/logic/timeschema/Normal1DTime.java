/*
 * Builds the rows of a one-dimension time table. generate fills table with a year row, then the
 * months read under each year, then quarters and half years derived from the month and quarter
 * rows through readParentRows. Each row is built from the one before, so the blocks run in a fixed
 * order. A missing year row, or quarters without months, raise exceptions. Month spans are laid
 * end to end: each starts where the previous one ended and ends one millisecond before the next
 * start.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.util.Message;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

//One Dimension - a type of the TimeTable subclass
class Normal1DTime extends NormalTime
{
	public Normal1DTime()
	{
		super();
	}

	public void generate() throws Exception
	{
		// A fresh table replaces any earlier one, so a second call to generate rebuilds the rows
		// rather than adding to them.
		table = new Hashtable();
		TimeMember[] yearRow = null;

		//get year row
		if (PeriodType.findPeriod(data.getPeriods(), PeriodType.YEAR) == true)
		{
			yearRow = getYearRow( data.getMdbData(), getXmlStartDate() );
			table.put( PeriodType.YEAR, yearRow );
		}

		// yearRow stays null whenever YEAR is not among the periods, so without a year period
		// generation stops here.
		if (yearRow == null)
			throw new InvalidBloxStateException(-14524);


		new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((yearRow != null) ? (yearRow.length + "") : "no")  + " years");

		// get months
		TimeMember[] monthRow = null;
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.MONTH) == true)
		{
			// Months are read year by year, so monthRow follows the order of yearRow, and each
			// month's span starts from its year's start date.
			monthRow = readOneYearMonthRows( data.getMdbData(), yearRow );
			table.put( PeriodType.MONTH, monthRow );
		}

		// Quarters are derived from the month row, so asking for quarters without months fails
		// here.
		if (PeriodType.findPeriod(data.getPeriods(), PeriodType.QUARTER) == true && monthRow == null)
			throw new InvalidArgumentException(-14525);


		new Message(Message.DEBUG,  "TimeSchema", "Got Got " +
			((monthRow != null) ? (monthRow.length + "") : "no")  + " months");
		//get quarter row
		TimeMember[] quarterRow = null;
		if (PeriodType.findPeriod(data.getPeriods(), PeriodType.QUARTER) == true)
		{
			// Quarters come from monthRow through the QUARTER level information, using
			// readParentRows.
			quarterRow = readParentRows( monthRow, getLevelInfo(PeriodType.QUARTER) );
			table.put( PeriodType.QUARTER, quarterRow );
		}

		// Half years are built from the quarter row below, so asking for half years without
		// quarters fails here.
		if (PeriodType.findPeriod(data.getPeriods(), PeriodType.HALFYEAR) == true && quarterRow == null)
			throw new InvalidArgumentException(-14527);
		new Message(Message.DEBUG, "TimeSchema", "Got Got " +
			((quarterRow != null) ? (quarterRow.length + "") : "no") + " quarters");
		//get half year row
		if (PeriodType.findPeriod(data.getPeriods(), PeriodType.HALFYEAR) == true)
		{
			TimeMember[] halfYearRow = readParentRows( quarterRow, getLevelInfo(PeriodType.HALFYEAR) );
			table.put( PeriodType.HALFYEAR, halfYearRow );
		}
	}

	/**
	 * Concatenates the month descendants of each year into one flat array, first year's months
	 * first. If two years each yield twelve months, the result holds 24 members.
	 */
	private TimeMember[] readOneYearMonthRows ( MDBMetaData mdbData, TimeMember[] yearRow ) throws Exception
	{
		Vector vec = new Vector();
		for ( int i = 0; i < yearRow.length; i ++ )
		{
			TimeMember[] members = getYearDescendents( mdbData, yearRow[i], PeriodType.MONTH );
			for ( int j = 0; j < members.length; j ++ )
			{
				vec.add( members[j] );
			}
		}
		return (TimeMember[])vec.toArray(new TimeMember[vec.size()]);
	}

	/**
	 * Turns the descendants of one parent, as filtered by getRefinedDescendents for the given
	 * type, into TimeMember spans laid end to end from the parent's start date. The loop header
	 * also ends once isOnOrBefore(startDate, parent end) fails, so later descendants are dropped.
	 */
	private TimeMember[] getYearDescendents(MDBMetaData data,  TimeMember mParent, PeriodType descendentType) throws Exception,MDBDataException
   	{
		Member[] parents = new Member[]{mParent.getMember()};
		Member[] descendents = getRefinedDescendents(parents, descendentType, data);
		Vector vec = new Vector();
        Date startDate = mParent.getStartDate();
		GregorianCalendar gc = new GregorianCalendar();
		Date nextStartDate;

        // For each descendant member, calculate the start date and end date from the start
		for ( int i = 0; i < descendents.length && isOnOrBefore( startDate, mParent.getEndDate() ); i ++ )
		{
			Member m = descendents[i];
            // The corrected member name only affects YEAR spans in calculateSchemaNext; for MONTH
            // the next start is simply one calendar month later.
            nextStartDate=  calculateSchemaNext ( descendentType, startDate, this.data.getCorrectMemberName(m) );
			gc.setTime ( nextStartDate );
            // set end date as 1 millisecond before next start date
			gc.add( Calendar.MILLISECOND, -1);
			TimeMember tm = new TimeMemberImpl( startDate, gc.getTime(), getTuple ( startDate, m, descendentType ) , m);
			vec.add(tm);
			// Carrying nextStartDate forward keeps spans contiguous. A month starting 1 March ends
			// at 31 March 23:59:59.999, and the next one starts 1 April.
			startDate = nextStartDate;
		}
		return (TimeMember[])vec.toArray(new TimeMember[vec.size()]);
	}
}
