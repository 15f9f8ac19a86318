package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.internal.AmbiguousPackageAdapter;

import java.util.Stack;

/**
 * Wraps a date format symbols object (a java.text.DateFormatSymbols or one
 * of the same shape from another package), invoking its methods by name.
 * The forms of a name by context and width that java.text has no method for
 * are its plain forms.
 */
public class DateFormatSymbolsAdapter extends AmbiguousPackageAdapter implements IDateFormatSymbols {

    /**
     * @param symbols the date format symbols object to wrap.
     */
    public DateFormatSymbolsAdapter(Object symbols) {
        super(symbols);
    }

    private String[] strings(String methodName) throws Exception {
        return (String[]) result(invoke(methodName, new Object[0], NO_ARGS));
    }

    /**
     * invoke reports a failed call by returning a Stack rather than throwing. This turns that
     * Stack into its root exception, so callers never see the Stack itself.
     */
    private Object result(Object result) throws Exception {
        if (result instanceof Stack)
            throw getRootException((Stack) result);
        return result;
    }

    /**
     * Any failure of the two-argument call, such as a java.text object that has no such method,
     * yields the plain forms instead of an exception.
     */
    private String[] strings(String methodName, int context, int width, String[] plain) {
        Object result = invoke(methodName, new Object[] { new Integer(context), new Integer(width) }, INT_INT_);
        return (result instanceof Stack) ? plain : (String[]) result;
    }

    public String[] getEras() throws Exception {
        return strings("getEras");
    }

    public String[] getMonths() throws Exception {
        return strings("getMonths");
    }

    public String[] getMonths(int context, int width) throws Exception {
        // The plain fallback is read before the call. An error from getShortMonths or getMonths is
        // therefore thrown even when the wrapped object has the two-argument method.
        return strings("getMonths", context, width, width == ABBREVIATED ? getShortMonths() : getMonths());
    }

    public String[] getShortMonths() throws Exception {
        return strings("getShortMonths");
    }

    public String[] getShortWeekdays() throws Exception {
        return strings("getShortWeekdays");
    }

    public String[] getWeekdays() throws Exception {
        return strings("getWeekdays");
    }

    public String[] getWeekdays(int context, int width) throws Exception {
        return strings("getWeekdays", context, width, width == ABBREVIATED ? getShortWeekdays() : getWeekdays());
    }

    public String getLocalPatternChars() throws Exception {
        return (String) result(invoke("getLocalPatternChars", new Object[0], NO_ARGS));
    }

    public Object clone() throws CloneNotSupportedException {
        return new DateFormatSymbolsAdapter(invoke("clone", new Object[0], NO_ARGS));
    }
}
