package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.internal.AmbiguousPackageAdapter;

import java.util.Date;
import java.util.Locale;
import java.util.Stack;

/**
 * Wraps a calendar object (a java.util.Calendar or a calendar of the same
 * shape from another package), invoking its methods by name.
 */
public class CalendarAdapter extends AmbiguousPackageAdapter implements ICalendar {

    /**
     * A name's index is the type number getType returns; Gregorian, at 0, is the default and is
     * never searched for.
     */
    private static final String[] TYPE_NAMES = { "Gregorian", "Chinese", "Japanese", "Hebrew", "Islamic" };

    /**
     * @param calendar the calendar object to wrap.
     */
    public CalendarAdapter(Object calendar) {
        super(calendar);
    }

    /**
     * @return the wrapped calendar object.
     */
    public Object getCalendar() {
        return object;
    }

    private Object call(String methodName, Object[] args, Class[] argTypes) throws Exception {
        Object result = invoke(methodName, args, argTypes);
        // A Stack result stands for a failed invocation; its root exception is thrown instead of
        // being returned.
        if (result instanceof Stack)
            throw getRootException((Stack) result);
        return result;
    }

    private int callInt(String methodName, int field) throws Exception {
        // The method must return an int, since the result is cast to Integer.
        return ((Integer) call(methodName, new Object[] { new Integer(field) }, INT_)).intValue();
    }

    public Date getTime() throws Exception {
        return (Date) call("getTime", new Object[0], NO_ARGS);
    }

    public long getTimeInMillis() throws Exception {
        return ((Long) call("getTimeInMillis", new Object[0], NO_ARGS)).longValue();
    }

    public void setTimeInMillis(long millis) throws Exception {
        call("setTimeInMillis", new Object[] { new Long(millis) }, LONG_);
    }

    public void add(int field, int amount) throws Exception {
        call("add", new Object[] { new Integer(field), new Integer(amount) }, INT_INT_);
    }

    public void roll(int field, boolean up) throws Exception {
        // roll(int, boolean) and roll(int, int) are told apart by the argument types passed to
        // invoke.
        call("roll", new Object[] { new Integer(field), Boolean.valueOf(up) }, INT_BOOLEAN_);
    }

    public void roll(int field, int amount) throws Exception {
        call("roll", new Object[] { new Integer(field), new Integer(amount) }, INT_INT_);
    }

    public void set(int field, int value) throws Exception {
        call("set", new Object[] { new Integer(field), new Integer(value) }, INT_INT_);
    }

    public void setLenient(boolean lenient) throws Exception {
        call("setLenient", new Object[] { Boolean.valueOf(lenient) }, BOOLEAN_);
    }

    public boolean isLenient() throws Exception {
        return getBooleanResult("isLenient");
    }

    public int get(int field) throws Exception {
        return callInt("get", field);
    }

    public int getMinimum(int field) throws Exception {
        return callInt("getMinimum", field);
    }

    public int getMaximum(int field) throws Exception {
        return callInt("getMaximum", field);
    }

    public int getGreatestMinimum(int field) throws Exception {
        return callInt("getGreatestMinimum", field);
    }

    public int getLeastMaximum(int field) throws Exception {
        return callInt("getLeastMaximum", field);
    }

    public int getActualMinimum(int field) throws Exception {
        return callInt("getActualMinimum", field);
    }

    public int getActualMaximum(int field) throws Exception {
        return callInt("getActualMaximum", field);
    }

    public int getFirstDayOfWeek() throws Exception {
        return getIntResult("getFirstDayOfWeek");
    }

    /**
     * Computes the calendar's fields from its time.
     */
    public void complete() throws Exception {
        // Calendar.complete() is protected in java.util.Calendar, so a public call stands in for
        // it.
        getTime();
    }

    /**
     * Gets a date and time format for this calendar, as the calendar's own
     * <code>getDateTimeFormat</code> or else the java.text one.
     */
    public Object getDateTimeFormat(int dateStyle, int timeStyle, Locale loc) throws Exception {
        Object result = invoke("getDateTimeFormat", new Object[] { new Integer(dateStyle), new Integer(timeStyle), loc },
                new Class[] { int.class, int.class, Locale.class });
        // A Stack result means the calendar's own method failed or is missing, and the java.text
        // format is used instead.
        if (!(result instanceof Stack))
            return result;
        java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(dateStyle, timeStyle, loc);
        // The fallback applies only to a java.util.Calendar, as the cast requires.
        format.setCalendar((java.util.Calendar) object);
        return format;
    }

    public Object clone() throws CloneNotSupportedException {
        return new CalendarAdapter(invoke("clone", new Object[0], NO_ARGS));
    }

    /**
     * @return 0 Gregorian, 1 Chinese, 2 Japanese, 3 Hebrew, 4 Islamic, by the class of the calendar.
     */
    public int getType() {
        String name = object.getClass().getName();
        // Searched from the last name down to 1: a class name holding several of them gets the
        // highest index, such as 2 for one holding "Japanese". GregorianCalendar and any unmatched
        // class give 0.
        for (int i = TYPE_NAMES.length - 1; i > 0; i--)
            if (name.indexOf(TYPE_NAMES[i]) >= 0)
                return i;
        return 0;
    }
}
