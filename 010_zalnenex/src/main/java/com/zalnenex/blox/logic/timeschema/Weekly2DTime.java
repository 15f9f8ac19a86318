/*
 * Builds the same bottom-up rows as the one-dimensional weekly table, but finds each year's weeks
 * with readWeekRows, which asks for week members between the year's start and end dates instead of
 * walking the year's own descendants. Years and weeks are required, and quarters and halves need
 * the row below them.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.util.Message;

import java.util.Hashtable;

class Weekly2DTime extends WeeklyTime
{
    public void generate() throws Exception
    {
        // Each generate replaces the table, discarding rows from any earlier run.
        table = new Hashtable();

        TimeMember[] years = null;
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.YEAR)) {
            years = getYearRow(data.getMdbData(), getXmlStartDate());
            table.put(PeriodType.YEAR, years);
        }

        // Every other row hangs off the years, so YEAR missing from the periods is a state error.
        if (years == null) throw new InvalidBloxStateException(-14524);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((years != null) ? years.length+"" : "no") + " years");

        TimeMember[] weeks = null;
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.WEEK)) {
            weeks = readWeekRows(data.getMdbData(), years);
            table.put(PeriodType.WEEK, weeks);
        }
        // Weeks are required even when no month or higher row is requested.
        if (weeks == null) throw new InvalidBloxStateException(-14526);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((weeks != null) ? weeks.length+"" : "no") + " weeks");

        TimeMember[] months = null;

        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.MONTH)) {
            months = readParentRows(weeks, getLevelInfo(PeriodType.MONTH));
            table.put(PeriodType.MONTH, months);
        }

        // Quarters roll up months; without MONTH, readParentRows would receive a null child row,
        // so this is rejected early.
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.QUARTER) && months == null)
            throw new InvalidArgumentException(-14525);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((months != null) ? months.length+"" : "no") + " months");
        TimeMember[] quarters = null;
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.QUARTER)) {
            quarters = readParentRows(months, getLevelInfo(PeriodType.QUARTER));
            table.put(PeriodType.QUARTER, quarters);
        }
        // Halves need quarters as their child row.
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.HALFYEAR) && quarters == null)
            throw new InvalidArgumentException(-14527);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((quarters != null) ? quarters.length+"" : "no") + " quarters");


        TimeMember[] halves = null;
        if (PeriodType.findPeriod(data.getPeriods(), PeriodType.HALFYEAR)) {
            // Only reached with quarters non-null, as the check above guarantees.
            halves = readParentRows(quarters, getLevelInfo(PeriodType.HALFYEAR));
            table.put(PeriodType.HALFYEAR, halves);

        }
    }
}
