/*
 * Defines six fixed period constants, ranked from day (smallest) to year (largest), and maps them
 * to and from fixed names and to labels looked up by resource key. equals, hashCode and compareTo
 * all use the rank, so the constants work as Hashtable keys and compare by length. Static helpers
 * pick the smallest or largest period in an array, test membership, remove a period and reject
 * arrays with repeats.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.resource.ZalneNex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A type-safe representation for period type.
 */
public class PeriodType implements Comparable
{
    /**
     * These ranks give the order compareTo relies on: a larger number is a longer period.
     */
    private final static int year=6,		//largest
                             halfyear=5,
                             quarter=4,
                             month=3,
                             week=2,
                             day=1;		//smallest

    public static final PeriodType YEAR = new PeriodType(year);
    public static final PeriodType HALFYEAR = new PeriodType(halfyear);
    public static final PeriodType QUARTER = new PeriodType(quarter);
    public static final PeriodType MONTH = new PeriodType(month);
    public static final PeriodType WEEK = new PeriodType(week);
    public static final PeriodType DAY = new PeriodType(day);

    /**
     * These names are what toString returns and what parseString accepts, ignoring case; "half
     * year" parses to HALFYEAR.
     */
    private static final String _YEAR = "Year";
    private static final String _HALFYEAR = "Half Year";
    private static final String _QUARTER = "Quarter";
    private static final String _WEEK = "Week";
    private static final String _MONTH = "Month";
    private static final String _DAY = "Day";

    private final int value;

    /**
     * The constructor is private, so the six constants above are the only instances.
     */
    private PeriodType(int value)
    {
        this.value = value;
    }

    public String toString()
    {
        switch (value)
        {
            case year:
                return _YEAR;
            case halfyear:
                return _HALFYEAR;
            case quarter:
                return _QUARTER;
            case month:
                return _MONTH;
            case week:
                return _WEEK;
            case day:
                return _DAY;
            default:
                throw new InvalidBloxStateException(-14528, new Object[]{""});
        }
    }

    /**
     * Returns the resource string for the period's key rather than the fixed name, so a label can
     * differ from what parseString accepts.
     */
    public String getLabel() {
        switch (value)
        {
            case year:
                return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_YEAR");
            case halfyear:
            	return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_HALFYEAR");
            case quarter:
            	return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_QUARTER");
            case month:
            	return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_MONTH");
            case week:
            	return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_WEEK");
            case day:
            	return ZalneNex.getDefaultString("TIME_PERIOD_TYPE_DAY");
            default:
                throw new InvalidBloxStateException(-14528, new Object[]{""});
        }
    }

    /**
     * Converts each name in order; one unknown name throws, and no partial array is returned.
     */
    public static PeriodType[] parseString(String[] datePeriods)
    {
        PeriodType[] periods = new PeriodType[datePeriods.length];
        for (int a = 0; a < datePeriods.length; a++)
        {
            periods[a] = parseString(datePeriods[a]);
        }
        return periods;
    }

    /**
     * Matches case-insensitively against the six fixed names. Anything else, including names with
     * surrounding spaces, throws InvalidArgumentException carrying the given text. A null argument
     * throws NullPointerException at the first comparison.
     */
    public static PeriodType parseString(String intervalType)
    {
        if (intervalType.equalsIgnoreCase(_YEAR) == true)
        {
            return PeriodType.YEAR;
        }
        else if (intervalType.equalsIgnoreCase(_HALFYEAR) == true)
        {
            return PeriodType.HALFYEAR;
        }
        else if (intervalType.equalsIgnoreCase(_QUARTER) == true)
        {
            return PeriodType.QUARTER;
        }
        else if (intervalType.equalsIgnoreCase(_MONTH) == true)
        {
            return PeriodType.MONTH;
        }
        else if (intervalType.equalsIgnoreCase(_WEEK) == true)
        {
            return PeriodType.WEEK;
        }
        else if (intervalType.equalsIgnoreCase( _DAY) == true)
        {
            return PeriodType.DAY;
        }
        else
        {
            throw new InvalidArgumentException(-14528, new Object[]{intervalType});
        }
    }

    public int getValue()
    {
        return this.value;
    }

    //implements Comparable
    public int compareTo(Object obj)
    {
        // Subtracting ranks gives the sign: MONTH.compareTo(YEAR) is 3 - 6 = -3, so months sort
        // before years.
        if (obj instanceof PeriodType)
            return this.getValue() - ((PeriodType) obj).getValue();
        else
            throw new ClassCastException();
    }

    /**
     * Compares ranks, not references, so any two equal-ranked instances match.
     */
    public boolean equals(Object obj)
    {
        if (obj instanceof PeriodType)
            return (this.value == ((PeriodType) obj).value);
        else
            return false;
    }

    /**
     * Using the rank as the hash makes equal periods hash alike, which the Hashtable in
     * checkIntervals and the time tables keyed by period need.
     */
    public int hashCode()
    {
        return this.getValue();
    }

    /**
     * Starts from YEAR, so an empty array returns YEAR. For {QUARTER, WEEK, MONTH} the result is
     * WEEK.
     */
    public static PeriodType getSmallest(PeriodType[] periods)
    {
        PeriodType periodFound = PeriodType.YEAR;
        for (int i = 0; i < periods.length; i++)
        {
            PeriodType p = periods[i];
            if (p.compareTo(periodFound) < 0)
                periodFound = p;
        }
        return periodFound;
    }

    /**
     * Starts from DAY, so an empty array returns DAY. For {WEEK, QUARTER, MONTH} the result is
     * QUARTER.
     */
    public static PeriodType getLargest(PeriodType[] periods)
    {
        PeriodType periodFound = PeriodType.DAY;
        for (int i = 0; i < periods.length; i++)
        {
            PeriodType p = periods[i];
            if (p.compareTo(periodFound) > 0)
                periodFound = p;
        }
        return periodFound;
    }

    /**
     * Linear search by equals; a null element in the array throws NullPointerException.
     */
    public static boolean findPeriod(PeriodType[] periods, PeriodType period)
    {
        for (int i = 0; i < periods.length; i++)
        {
            if (periods[i].equals(period) )
                return true;
        }
        return false;
    }

    /**
     * Throws when any period appears more than once: {MONTH, YEAR, MONTH} leaves two keys for
     * three entries. An empty array passes.
     */
    public static void checkIntervals(PeriodType[]  periods)
    {
        Hashtable s = new Hashtable();
        for (int i = 0; i < periods.length; i++)
        {
            PeriodType p = periods[i];
            s.put(p, p);
        }
        // duplicates collapse in the table, so a size mismatch means a repeated period
        if (s.size() != periods.length)
        {
            throw new InvalidArgumentException(-14529);
        }
    }
    
    /**
     * Builds a new array without any element equal to the given one, keeping order. The input
     * array is not changed, and an absent element gives a copy of the same length.
     */
    public static PeriodType[] remove(PeriodType[] periods, PeriodType element)
   	{
   		Vector newPeriods = new Vector();
   		for ( int i=0; i < periods.length; i++ )
   		{
   			PeriodType r = periods[i];
   			if ( r.equals(element) == false )
   				newPeriods.add ( r );
   		}
   		return (PeriodType[])newPeriods.toArray(new PeriodType[newPeriods.size()]);
    }
}
