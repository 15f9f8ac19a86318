package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.internal.AmbiguousPackageAdapter;
import com.zalnenex.util.Message;

import java.text.FieldPosition;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

/**
 * Wraps a java.text.DateFormat object, invoking its methods by name.
 */
public class DateFormatAdapter extends AmbiguousPackageAdapter implements IDateFormat {
    /**
     * Holds the Date class and is used as the parameter types of the reflective format(Date)
     * call.
     */
    protected static Class[] DATE_ = new Class[] { Date.class };
    protected Class calendarClass;
    protected Class dateFormatClass;
    /**
     * The human readable version of the <code>DateFormat.ERA_FIELD</code>.
     */
    public static final int ERA_FIELD = 0;

    /**
     * The human readable version of the <code>DateFormat.YEAR_FIELD</code>.
     */
    public static final int YEAR_FIELD = 1;

    /**
     * The human readable version of the <code>DateFormat.MONTH_FIELD</code>.
     */
    public static final int MONTH_FIELD = 2;

    /**
     * The human readable version of the <code>DateFormat.DATE_FIELD</code>.
     */
    public static final int DATE_FIELD = 3;

    /**
     * The human readable version of the <code>DateFormat.HOUR_OF_DAY1_FIELD</code>.
     */
    public static final int HOUR_OF_DAY1_FIELD = 4;

    /**
     * The human readable version of the <code>DateFormat.HOUR_OF_DAY0_FIELD</code>.
     */
    public static final int HOUR_OF_DAY0_FIELD = 5;

    /**
     * The human readable version of the <code>DateFormat.MINUTE_FIELD</code>.
     */
    public static final int MINUTE_FIELD = 6;

    /**
     * The human readable version of the <code>DateFormat.SECOND_FIELD</code>.
     */
    public static final int SECOND_FIELD = 7;

    /**
     * The human readable version of the <code>DateFormat.MILLISECOND_FIELD</code>.
     */
    public static final int MILLISECOND_FIELD = 8;

    /**
     * The human readable version of the <code>DateFormat.DAY_OF_WEEK_FIELD</code>.
     */
    public static final int DAY_OF_WEEK_FIELD = 9;

    /**
     * The human readable version of the <code>DateFormat.DAY_OF_YEAR_FIELD</code>.
     */
    public static final int DAY_OF_YEAR_FIELD = 10;

    /**
     * The human readable version of the <code>DateFormat.DAY_OF_WEEK_IN_MONTH_FIELD</code>.
     */
    public static final int DAY_OF_WEEK_IN_MONTH_FIELD = 11;

    /**
     * The human readable version of the <code>DateFormat.WEEK_OF_YEAR_FIELD</code>.
     */
    public static final int WEEK_OF_YEAR_FIELD = 12;

    /**
     * The human readable version of the <code>DateFormat.WEEK_OF_MONTH_FIELD</code>.
     */
    public static final int WEEK_OF_MONTH_FIELD = 13;

    /**
     * The human readable version of the <code>DateFormat.AM_PM_FIELD</code>.
     */
    public static final int AM_PM_FIELD = 14;

    /**
     * The human readable version of the <code>DateFormat.HOUR1_FIELD</code>.
     */
    public static final int HOUR1_FIELD = 15;

    /**
     * The human readable version of the <code>DateFormat.HOUR0_FIELD</code>.
     */
    public static final int HOUR0_FIELD = 16;

    /**
     * The human readable version of the <code>DateFormat.TIMEZONE_FIELD</code>.
     */
    public static final int TIMEZONE_FIELD = 17;

    /**
     * The human readable version of the <code>DateFormat.FULL</code>.
     */
    public static final int FULL = 0;

    /**
     * The human readable version of the <code>DateFormat.LONG</code>.
     */
    public static final int LONG = 1;

    /**
     * The human readable version of the <code>DateFormat.MEDIUM</code>.
     */
    public static final int MEDIUM = 2;

    /**
     * The human readable version of the <code>DateFormat.SHORT</code>.
     */
    public static final int SHORT = 3;

    /**
     * The human readable version of the <code>DateFormat.DEFAULT</code>.
     */
    public static final int DEFAULT = 2;

    
    /**
     * Creates a new <code>DateFormatAdapter</code> that wraps a java DateFormat
     * instance. Throws a <code>NoSuchMethodException</code> or a <code>NoSuchFieldException</code>
     * if the class doesnt conform to the expected one. Must be something like a
     * <code>SimpleDateFormat</code> or <code>DateFormat</code> object.
     *
     * @param object a java DateFormat object
     * @exception NoSuchMethodException when an expected method cound not be found.
     * @exception NoSuchFieldException when an expected field cound not be found.
     */
    public DateFormatAdapter(Object object) throws NoSuchMethodException, NoSuchFieldException {
        // The adapter reaches the wrapped object only through reflection, so any DateFormat-like
        // class with these method names can be wrapped.
        super(object);

        // These methods are not required on the wrapped class; they are looked up at call time
        // instead of being checked by validate.
        setupIgnoredMethods(new String[] {
            "public java.lang.String com.zalnenex.blox.uimodel.core.DateFormatAdapter.format(java.lang.Object,java.lang.StringBuffer,java.text.FieldPosition) throws java.lang.Exception",
            "getDateInstance",
            "getDateFormatSymbols",
            "setCalendar",
            "getCalendar"
        });
        validate(object);

        dateFormatClass = (Class) object.getClass();
        // The wrapped object's calendar class is recorded now and later used to type-check
        // getCalendar results.
        calendarClass = (Class) invokeGetCalendar().getClass();
    }

    /**
     * Sets the calendar object on the underlying java DateFormat instance, trying the
     * calendar's class and then its superclasses as the parameter type.
     *
     * @param calendar a java Calendar representation.
     * @see com.zalnenex.blox.uimodel.core.ICalendar
     * @exception Exception if unable to invoke the setter passing it the calendar object.
     */
    public void setCalendar(Object calendar) throws Exception {
        // Reflection needs an exact parameter type, so the lookup begins at the calendar's own
        // class and walks up its superclasses.
        calendarClass = (Class) calendar.getClass();

        Object result = invokeSetCalendar(calendar);

        // A Stack result means the invocation failed; the loop stops once java.lang.Object has
        // been tried, and the last error is thrown.
        while ((result instanceof Stack) && !(calendarClass.equals(Object.class))) {
            calendarClass = calendarClass.getSuperclass();
            result = invokeSetCalendar(calendar);
        }

        if (result instanceof Stack) throw (Exception) ((Stack) result).lastElement();
    }

    private Object invokeSetCalendar(Object calendar) {
        Class[] parameterTypes = new Class[] { calendarClass };
        return invoke("setCalendar", new Object[] { calendar }, parameterTypes);
    }

    /**
     * Gets the calendar object from the underlying DateFormat instance.
     *
     * @return a java Calendar representation.
     * @see com.zalnenex.blox.uimodel.core.ICalendar
     * @exception Exception if unable to invoke the getter.
     */
    public Object getCalendar() throws Exception {
        Object result = invokeGetCalendar();

        // Rejects a calendar whose class differs from the one recorded at construction or in the
        // last setCalendar.
        if (isInstanceOf(result, calendarClass)) return result;
        else throw getIncorrectClassExceptionFor(calendarClass, result);
    }

    private Object invokeGetCalendar() {
        return invoke("getCalendar", NO_ARGS, NO_ARGS);
    }

    /**
     * Formats the date and time as a string. Delegates the format process to the underlying
     * java DateFormat instance.
     *
     * @param cal java Calendar representing the date to be formatted.
     * @param strBuffer a string buffer that will get appended with the formatted output and
     * then returned to the caller.
     * @param fPosition field position specification.
     * @see java.text.FieldPosition
     * @exception Exception if invocation error occurs.
     */
    public String format(Object cal, StringBuffer strBuffer, FieldPosition fPosition) throws Exception {
        // Like setCalendar, this tries the argument's class and then its superclasses until a
        // matching format overload is found.
        Class clazz = cal.getClass();

        Object result = invokeFormat(cal, clazz, strBuffer, fPosition);

        while ((result instanceof Stack) && !(clazz.equals(Object.class))) {
            clazz = clazz.getSuperclass();
            result = invokeFormat(cal, clazz, strBuffer, fPosition);
        }

        // If no overload accepts the calendar, the time is read through CalendarAdapter and
        // formatted as a Date instead.
        if (result instanceof StringBuffer) return result.toString();
        else return format(new CalendarAdapter(cal).getTime());
    }

    private Object invokeFormat(Object cal, Class clazz, StringBuffer strBuffer, FieldPosition fPosition) {
        Class[] parameterTypes = new Class[] { clazz, strBuffer.getClass(), fPosition.getClass() };
        return invoke("format", new Object[] { cal, strBuffer, fPosition }, parameterTypes);
    }

    /**
     * Returns a pattern string describing this date format. Delegates to the
     * underlying java DateFormat instance.
     *
     * @return a pattern string describing this date format.
     * @exception Exception if invocation error occurs.
     */
    public String toPattern() throws Exception {
        Object result = invoke("toPattern", NO_ARGS, NO_ARGS);

        if (result instanceof String) return (String) result;
        else throw getIncorrectClassExceptionFor(String.class, result);
    }

    /**
     * Returns a pattern string describing this date format localized according to the
     * Locale. Delegates the formatting process to the underlying java DateFormat instance.
     *
     * @return a localized pattern string describing this date format.
     * @exception Exception if invocation error occurs.
     */
    public String toLocalizedPattern() throws Exception {
        Object result = invoke("toLocalizedPattern", NO_ARGS, NO_ARGS);

        if (result instanceof String) return (String) result;
        else throw getIncorrectClassExceptionFor(String.class, result);
    }

    /**
     * Formats a Date into a date/time string. Delegates the formatting process to
     * the underlying java DateFormat instance.
     * <p>
     * If there is no time zone set on this Format, the default time zone of the platform
     * is used.
     *
     * @return a formatted date/time string.
     * @exception Exception if invocation error occurs.
     * @see #setCalendar
     */
    final public String format(Date date) throws Exception {
        Object result = invoke("format", new Object[] { date }, DATE_);

        if (result instanceof String) return (String) result;
        else throw getIncorrectClassExceptionFor(String.class, result);
    }

    /**
     * Parses text from a string to produce a date. Delegates the parse request to
     * the underlying java DateFormat instance.
     *
     * @param source a String whose beginning should be parsed.
     * @exception Exception if invocation error occurs.
     */
    public Date parse(String source) throws Exception {
        Object result = invoke("parse", new Object[] { source }, STRING_);

        if (result instanceof Date) return (Date) result;
        else throw getIncorrectClassExceptionFor(Date.class, result);
    }

    /**
     * Gets the DateFormat instance for formatting dates and times in the specified
     * country and locale using the specified style. Delegates the creation of the
     * DateFormat object to the underlying java DateFormat instance, wrapping it in
     * a <code>DateFormatAdapter</code> class.
     *
     * @param style the given formatting style. For example, SHORT for "M/d/yy" in
     * the US locale.
     * @param locale the given locale.
     * @exception Exception if invocation error occurs.
     */
    public Object getDateInstance(int style, Locale locale) throws Exception {
        // Style uses the primitive int type so the static factory's signature matches; the result
        // must be of the same class as the wrapped formatter.
        Object result = invoke("getDateInstance", new Object[] { new Integer(style), locale }, new Class[] { Integer.TYPE, Locale.class });

        if (isInstanceOf(result, dateFormatClass)) return (Object) new DateFormatAdapter(result);
        else throw getIncorrectClassExceptionFor(dateFormatClass, result);
    }

    /**
     * Gets the date/time formatting data, including the locale-specific strings used
     * to format names of months and days of the week and the pattern data used to format
     * all dates. Delegates the creation of the DateFormatSymbols object to the underlying
     * java DateFormat instance, wrapping it in a <code>DateFormatSymbolsAdapter</code> class.
     *
     * @return DateFormatSymbolsAdapter wrapper or null.
     * @exception Exception if invocation error occurs.
     */
    public Object getDateFormatSymbols() throws Exception {
        Object result = invoke("getDateFormatSymbols", NO_ARGS, NO_ARGS);
        // The result is wrapped without any type check, so a failed invocation result is passed to
        // the wrapper unchanged.
        return new DateFormatSymbolsAdapter(result);
    }

    /**
     * Gets a clone of this object/wrapper. Delegates the cloning to the underlying java DateFormat
     * instance.
     * @return an exact copy of the DateFormatAdapter.
     */
    public Object clone() {
        // If the clone cannot be wrapped the failure is logged and null is returned, so callers
        // must allow for null.
        Object delegate = invoke("clone", NO_ARGS, NO_ARGS);
        DateFormatAdapter cloneDFA = null;

        try {
            cloneDFA = new DateFormatAdapter(delegate);
        } catch (NoSuchMethodException e) {
            new Message(Message.ERROR, getClass().getName(), e).send();
        } catch (NoSuchFieldException e) {
            new Message(Message.ERROR, getClass().getName(), e).send();
        }

        return cloneDFA;
    }
}
