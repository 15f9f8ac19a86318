package com.ibm.cubeservices.mdx.api;

import java.util.Locale;
import java.util.Properties;

/**
 * Title:        JadeObject Description:  This is a superinterface for all IBM Cube Services interfaces and
 * thus acts as an abstraction layer for lock, etc
 */
public abstract class JadeObject implements IJadeObject {
    /**
     * Stays null until setLocale is called. The array is stored and returned as given.
     */
    Locale[] locales = null;

    public void setLocale(Locale[] loc) {
        locales = loc;
    }

    public Locale[] getLocale() {
        return locales;
    }

    /**
     * The parent may be null. When it is set, option lookups that miss here fall back to the
     * parent.
     */
    protected JadeObject(IJadeObject parent) {
        this.parent = parent;
    }

    /**
     * This method is used to add an option to this object
     *
     * @param name
     *        The name of the option
     * @param value
     *        The value associated with the option name
     */
    public void setOption(String name, String value) {
        props.setProperty(name, value);
    }

    /**
     * This method is used to retrieve the value for the specified option
     *
     * @param name
     *        The name of the option
     * @return The value of the option or null if the option has not been set
     */
    public String getOption(String name) {
        // A local value always wins over the parent's value. A miss walks up the parent chain
        // until some ancestor has the option or the chain ends, in which case the result is null.
        String val = props.getProperty(name);

        if (val == null && parent != null) {
            val = parent.getOption(name);
        }
        return val;
    }

    /**
     * lock() and unlock() do nothing here. Subclasses can override them.
     */
    protected void lock() {
    }

    protected void unlock() {
    }

    private Properties props = new Properties();
    IJadeObject parent = null;
}
