package com.ibm.wbimonitor.web.report;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

/**
 * The rows of a report: the members of a time dimension of the monitor cube (CreationTime or
 * TerminationTime, with the levels Year, Month and Day) from the period that holds the start time
 * to the period that holds the end time, at the level that the report's frequency names. Given a
 * breakdown dimension, each period is crossed with that dimension's top members.
 *
 * Month members are named by the cube's month names (monthNames[0] for January), day members by
 * the day of the month (without month names, the English ones); for example monthly rows of CreationTime from March to May 2024 are
 * Filter([Cube].[CreationTime].[Month].Members, [Cube].[CreationTime].CurrentMember.UniqueName = "[CreationTime].[2024].[March]" OR
 * ... = "[CreationTime].[2024].[April]" OR ... = "[CreationTime].[2024].[May]"), those of the three months that have rows.
 */
public class RowAxis {

    public static final String YEARLY = "Yearly";
    public static final String MONTHLY = "Monthly";
    public static final String DAILY = "Daily";

    private String timeDimension;
    private String dimension;
    private long startTime;
    private long endTime;
    private String frequency;
    private String[] monthNames;

    /**
     * @param timeDimension the time dimension of the rows
     * @param dimension the dimension that breaks each period down, as [Cube].[Dimension] or its
     *        plain name
     * @param startTime the first moment of the report, in milliseconds
     * @param endTime the last moment of the report, in milliseconds
     * @param frequency Yearly, Monthly or Daily
     * @param monthNames the names of the month members, January first
     */
    public RowAxis(String timeDimension, String dimension, long startTime, long endTime, String frequency, String[] monthNames) {
        this.timeDimension = timeDimension;
        this.dimension = dimension;
        this.startTime = startTime;
        this.endTime = endTime;
        this.frequency = frequency;
        // Only indexes 0 to 11 are used, so a given array needs at least twelve names, January
        // first.
        this.monthNames = monthNames != null ? monthNames : new DateFormatSymbols(Locale.ENGLISH).getMonths();
    }

    public RowAxis(String timeDimension, long startTime, long endTime, String frequency, String[] monthNames) {
        this(timeDimension, null, startTime, endTime, frequency, monthNames);
    }

    /**
     * The set of the rows in the cube of that name. The cube holds time members only for the periods that have rows, so
     * the rows are the members of the frequency's level that the periods from the start to the end name.
     */
    public String generate(String cubeName) {
        String prefix = "[" + cubeName + "].[" + timeDimension + "]";
        boolean yearly = YEARLY.equalsIgnoreCase(frequency), daily = DAILY.equalsIgnoreCase(frequency);
        // The step between periods. Any frequency other than Yearly or Daily, case ignored, is
        // treated as monthly.
        int field = yearly ? Calendar.YEAR : daily ? Calendar.DAY_OF_MONTH : Calendar.MONTH;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        // Moves the start back to the beginning of its period in the default time zone. For
        // example, a monthly report starting 15 March 10:30 begins at 1 March 00:00, so March is
        // included.
        calendar.set(calendar.get(Calendar.YEAR), yearly ? 0 : calendar.get(Calendar.MONTH), daily ? calendar.get(Calendar.DAY_OF_MONTH) : 1, 0, 0, 0);
        // Calendar.set with six fields leaves milliseconds as they were, so they are cleared
        // separately.
        calendar.set(Calendar.MILLISECOND, 0);
        String names = "";
        // Every period whose first moment is at or before endTime is included. add() carries days
        // into months and months into years.
        for (; calendar.getTimeInMillis() <= endTime; calendar.add(field, 1)) {
            // UniqueName carries no cube, so the member is built from the bare dimension, for
            // example [CreationTime].[2024].[March].
            names += (names.length() == 0 ? "" : " OR ") + prefix + ".CurrentMember.UniqueName = \"" + member("[" + timeDimension + "]", calendar.getTimeInMillis()) + "\"";
        }
        String periods = "Filter(" + prefix + ".[" + (yearly ? "Year" : daily ? "Day" : "Month") + "].Members, " + names + ")";
        if (dimension == null) {
            return periods;
        }
        // A bracketed name is used as given, and a plain one is qualified with the cube. For
        // example, Region in cube Orders becomes [Orders].[Region].Children.
        String breakdown = dimension.startsWith("[") ? dimension : "[" + cubeName + "].[" + dimension + "]";
        return "CrossJoin(" + periods + ", {" + breakdown + ".Children})";
    }

    /** The time member of the period that holds the moment, at the frequency's level. */
    private String member(String prefix, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Uses the default time zone, the same one generate used to step through periods.
        String name = prefix + ".[" + calendar.get(Calendar.YEAR) + "]";
        if (YEARLY.equalsIgnoreCase(frequency)) {
            return name;
        }
        // Calendar.MONTH is 0-based, so monthNames[0] is January.
        name += ".[" + monthNames[calendar.get(Calendar.MONTH)] + "]";
        if (DAILY.equalsIgnoreCase(frequency)) {
            // Day members are the unpadded day number, for example [5].
            name += ".[" + calendar.get(Calendar.DAY_OF_MONTH) + "]";
        }
        return name;
    }
}
