/*
 * Shared week-calendar logic for the weekly tables: stepping from one member to the next, the
 * fixed span lengths used when member dates are computed, and gathering week rows year by year.
 * Subclasses fill table in generate.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.data.mdb.MDBMetaData;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

abstract class WeeklyTime extends TimeTable {
    public WeeklyTime() {
        // Gives table a non-null Hashtable before generate runs.
        table = new Hashtable();
    }

    /**
     * @see TimeTable#calculateNext(PeriodType, Date)
     */
    public Date calculateNext(PeriodType type, Date date) {

        TimeMember[] times = getMemberInfos(type);
        int idx = getMemberIdx(date, type, times);

        Date next = null;
        // The last member of a row has no successor, so null is returned for it.
        if (idx < (times.length - 1)) {
            next = times[idx + 1].getStartDate();
        }
        return next;
    }

    //implemented for Weekly time dimension
    protected Date calculateSchemaNext(PeriodType pt, Date begin, String memcaption) {
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(begin);
        if (pt.equals(PeriodType.YEAR)) {
            int addAmount = getExceptionYearLength(memcaption);
            // A year normally spans 364 days, that is 52 weeks; getExceptionYearLength can give
            // another day count for the caption, and -1 means use the default.
            gc.add(GregorianCalendar.DAY_OF_YEAR, (addAmount == -1) ? 364 : addAmount);
        } else if (pt.equals(PeriodType.WEEK)) {
            gc.add(GregorianCalendar.DAY_OF_YEAR, 7);
        } else
            throw new InvalidBloxStateException(-14538, new Object[]{pt});
        return gc.getTime();
    }

    protected TimeMember[] readWeekRows(MDBMetaData meta, TimeMember[] years) throws Exception {
        Vector wvec = new Vector();

        for (int i = 0; i < years.length; i++) {
            TimeMember y = years[i];
            // Weeks are looked up by each year's date range and appended in year order.
            TimeMember[] weeks = getPeriodMembers(meta, y.getStartDate(),
                    y.getEndDate(), PeriodType.WEEK);
            for (int j = 0; j < weeks.length; j++) {
                TimeMember tm = weeks[j];
                wvec.add(tm);
            }

        }
        return (TimeMember[]) wvec.toArray(new TimeMember[wvec.size()]);
    }
}
