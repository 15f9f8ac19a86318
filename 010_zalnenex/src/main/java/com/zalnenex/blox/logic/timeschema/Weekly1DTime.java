/*
 * Builds the week-based calendar's rows of time members and stores each in table under its
 * PeriodType. Years come first from the configured start date, then weeks are laid out inside each
 * year, and months, quarters and halves are each built from the row beneath them with
 * readParentRows. Years and weeks are required, and quarters or halves without the row below them
 * are rejected.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.MDBDataException;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.zalnenex.util.Message;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

class Weekly1DTime extends WeeklyTime {
    public void generate() throws Exception {
        // Each call starts from an empty table, so rows from an earlier generate do not survive.
        this.table = new Hashtable();
        
        TimeMember[] years = null;
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.YEAR)) {
            years = getYearRow(this.data.getMdbData(), this.getXmlStartDate());
            this.table.put(PeriodType.YEAR, years);
        }
        
        // Every other row hangs off the years, so a schema whose periods omit YEAR fails here.
        if (years == null) throw new InvalidBloxStateException(-14524);
        new Message(Message.DEBUG, "TimeSchema", "Got " + ((years != null) ? years.length+"" : "no") + " years").send();
        
        TimeMember[] weeks = null;
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.WEEK)) {
            // Weeks come from each year's descendants in the member hierarchy, flattened into one
            // array in the order of the years.
            weeks = readOneYearWeekRows(this.data.getMdbData(), years);
            this.table.put(PeriodType.WEEK, weeks);
        }
        // Weeks are required even when no month or higher row is requested.
        if (weeks == null) throw new InvalidBloxStateException(-14526);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((weeks != null) ? weeks.length+"" : "no") + " weeks").send();
        
        TimeMember[] months = null;

        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.MONTH)) {
            months = readParentRows(weeks, getLevelInfo(PeriodType.MONTH));
            this.table.put(PeriodType.MONTH, months);
        }
        new Message(Message.DEBUG, "TimeSchema", "Got " + ((months != null) ? months.length+"" : "no") + " months").send();

        // Quarters roll up months, so a QUARTER request without MONTH is rejected before
        // readParentRows would get a null child row.
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.QUARTER) && months == null)
            throw new InvalidArgumentException(-14525);
        TimeMember[] quarters = null;
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.QUARTER)) {
            quarters = readParentRows(months, getLevelInfo(PeriodType.QUARTER));
            this.table.put(PeriodType.QUARTER, quarters);
        }
        // Halves need quarters as their child row.
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.HALFYEAR) && quarters == null)
            throw new InvalidArgumentException(-14527);
        new Message(Message.DEBUG, "TimeSchema", "Got Got " + ((quarters != null) ? quarters.length+"" : "no") + " quarters").send();

        TimeMember[] halves = null;
        if (PeriodType.findPeriod(this.data.getPeriods(), PeriodType.HALFYEAR)) {
            halves = readParentRows(quarters, getLevelInfo(PeriodType.HALFYEAR));
            this.table.put(PeriodType.HALFYEAR, halves);

            new Message(Message.DEBUG, "TimeSchema", "Got " + halves.length + " halves").send();
        }
    }

    private TimeMember[] readOneYearWeekRows(MDBMetaData meta, TimeMember[] years) throws Exception {
        Vector wvec = new Vector();

        for (int i = 0; i < years.length; i++) {
            TimeMember y = years[i];
            TimeMember[] weeks = getYearDescendents(meta, y, PeriodType.WEEK);
            for (int j = 0; j < weeks.length; j++) {
                TimeMember tm = weeks[j];
                wvec.add(tm);
            }
        }

        return (TimeMember[]) wvec.toArray(new TimeMember[wvec.size()]);
    }

    private TimeMember[] getYearDescendents(MDBMetaData meta, TimeMember parent,
            PeriodType pt) throws Exception, MDBDataException {

        // Only the members come from the hierarchy; their dates are computed by chaining spans
        // from the parent's start.
        Member[] children = getRefinedDescendents(new Member[]{parent.getMember()},
                pt, meta);

        Vector vec = new Vector();
        Date begin = parent.getStartDate();
        GregorianCalendar gc = new GregorianCalendar();
        /*
         * Generate TimeMember from the member's caption
         */
        for (int i = 0; i < children.length; i++) {
            Member child = children[i];

            // Stops once the running start passes the parent's end, so surplus children beyond the
            // year get no TimeMember.
            if (!isOnOrBefore(begin, parent.getEndDate())) {
                break;
            }

            // For WEEK this is always begin plus seven days; the caption matters only for YEAR.
            Date endtime = calculateSchemaNext(pt, begin, this.data.getCorrectMemberName(child));

            gc.setTime(endtime);
            // Each member ends one millisecond before the next begins: a week from Jan 1 00:00
            // ends Jan 7 23:59:59.999 and the next starts Jan 8 00:00.
            gc.add(GregorianCalendar.MILLISECOND, -1);

            TimeMember tm = new TimeMemberImpl(begin, gc.getTime(), getTuple(begin, child, pt),
                    child);
            vec.add(tm);
            begin = endtime;
        }

        return (TimeMember[]) vec.toArray(new TimeMember[vec.size()]);
    }

}
