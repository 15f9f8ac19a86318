package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 * Base for tables whose member dates are computed by stepping a calendar from a start date.
 */
abstract class NormalTime extends TimeTable
{
	public NormalTime()
	{
		table = new Hashtable();
	}

	/**
	 * Members are laid end to end: each end is 1 ms before the next start, so the intervals
	 * neither overlap nor leave gaps.
	 */
	protected TimeMember[] getPeriodMembers ( MDBMetaData mdbData, Date firstMemberDate, PeriodType intervalName ) throws Exception
	{
		Member[] members = getRefinedPeriodMembers( intervalName, mdbData );
		TimeMember[] intervals = new TimeMember[ members.length ];
		Date tempDate = firstMemberDate;
		GregorianCalendar gc = new GregorianCalendar ();

		for ( int i = 0; i < members.length; i ++ )
		{
            // Calculate the start date and end date for member
			Member m = members[i];
			Date tempDate2 = calculateSchemaNext( intervalName, tempDate, data.getCorrectMemberName(m) );
			gc.setTime( tempDate2 );
			// end date is 1 millisecond before the next start date
			gc.add( Calendar.MILLISECOND, -1 );
			TimeMember tm = new TimeMemberImpl( tempDate, gc.getTime(), getTuple ( tempDate, m, intervalName ),  m);
			intervals [i] = tm;
			tempDate = tempDate2;
		}
		return intervals;
	}

	// Return the time immediately following the input time
	protected Date calculateSchemaNext(PeriodType intervalName, Date currentTime, String currentTimeString )
	{
		GregorianCalendar gc = new GregorianCalendar ();
		gc.setTime( currentTime );
		if ( intervalName.equals( PeriodType.YEAR ) )
		{
            // The input member is a time member in the year dimension. Find the daysOfYear number of the year.
			int daysOfYear = getExceptionYearLength( currentTimeString );
			// getExceptionYearLength returns -1 when the name is not an exception year.
			if ( daysOfYear == -1 )
            {
                // If the input time is not in an exception year, then the calculated next time is in next year
				gc.add( Calendar.YEAR, 1 );
            }
            else
            {
                // If exception year, then advance by the number of days of that year
				gc.add ( Calendar.DAY_OF_YEAR, daysOfYear );
            }
		}
        else if ( intervalName.equals( PeriodType.HALFYEAR ) )
		{
            // If the input time is half year, then the calculated next time is in month+6 slot
			gc.add( Calendar.MONTH, 6 );
		}
		else if ( intervalName.equals( PeriodType.QUARTER ) )
		{
            // If the input time is quarter, the calculated next time is in month+3 slot
			gc.add( Calendar.MONTH, 3 );
		}
		else if ( intervalName.equals( PeriodType.MONTH ) )
		{
			gc.add( Calendar.MONTH, 1 );
		}
		else if ( intervalName.equals( PeriodType.WEEK ) )
		{
			gc.add( Calendar.WEEK_OF_YEAR, 1 );
		}
		else if ( intervalName.equals( PeriodType.DAY ) )
		{
			gc.add( Calendar.DAY_OF_YEAR, 1 );
		}
		else
			throw new InvalidBloxStateException(-14528, new Object[]{intervalName});
		return gc.getTime();
	}
}
