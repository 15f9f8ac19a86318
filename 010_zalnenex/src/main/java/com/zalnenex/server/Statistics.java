package com.zalnenex.server;

import com.zalnenex.resource.ZalneNex;

/**
 * A HashMap which keeps a copy of the keys as they were put on in a vector
 * for later extraction in insertion order.
 */
public class Statistics extends java.util.HashMap
{
    
    /** Vector of the keys which are defined */
    java.util.Vector order = new java.util.Vector();
    
    /**
     * Place a statistic for a particular message. The key is resolved to its
     * default display string.
     * @param key message to get the display name from
     * @param value the value to display
     * @return previous value (complying with the HashMap norm)
     */
    public Object put(String key, String value)
    {
        // The key is resolved before it is recorded, so order and the map hold display strings,
        // not message keys.
        key = ZalneNex.getDefaultString(key);
        // A repeated key is appended again each time, so elements() can list a key twice while the
        // map keeps only the last value.
        order.addElement(key);
        return super.put(key, value);
    }

    public Object put(String key, int value)
    {
        return put(key, (new Integer(value)).toString());
    }

    public Object put(String key, long value)
    {
        return put(key, (new Long(value)).toString());
    }

    /**
     * Place a date statistic, formatted for the server locale.
     * @param key message to get the display name from
     * @param value the date to put
     */
    public Object put(String key, java.util.Date value)
    {
        // Short date with a medium time, in the server locale and the default time zone.
        java.text.DateFormat format = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.MEDIUM, Server.getLocale());
        format.setTimeZone(java.util.TimeZone.getDefault());
        return put(key, format.format(value));
    }

    public Object put(String key, boolean value)
    {
        return put(key, (new Boolean(value)).toString());
    }

    /**
     * Place an arbitrary line into the statistics, this is useful for title names n stuff
     * @param key description to display as the key
     * @param value the value to display
     * @return previous value
     */
    public Object putString(String key, String value) {
        // Unlike put, the key is stored exactly as given and is not resolved to a display string.
        order.addElement(key);
        return super.put(key, value);
    }

    /**
     * Place an elapse time into the statistics, formatted as minutes or hours and minutes.
     * @param key message to get the display name from
     * @param elapse the number of milliseconds to put in
     * @return previous value
     */
    public Object putElapseTime(String key, long elapse)
    {
        // Seconds are dropped. For 5,400,000 ms this gives 90 minutes, then 1 hour and 30 minutes.
        int elapseMin      = (int)(elapse / (60*1000));
        int elapseHours    = elapseMin / 60;
        elapseMin          = elapseMin % 60;

        Object[] parm;
        parm = new Object[2];
        parm[0] = new Integer(elapseMin);
        parm[1] = new Integer(elapseHours);
        // Both patterns receive minutes as parameter 0 and hours as parameter 1; the hour pattern
        // is used only when at least one full hour has passed.
        String format = (elapseHours > 0) ? ("ELAPSEHOUR") : ("ELAPSEMIN");

        return put(key, ZalneNex.getDefaultString(format, parm));
    }
    
    /**
     * Get a list of keys which have been rendered statistics, this is a vector of Strings.
     * @return the names for the statistics which were put on
     */
    public java.util.Enumeration elements() {
        // This replaces HashMap's values view with the recorded keys in insertion order.
        return order.elements();
    }

}
