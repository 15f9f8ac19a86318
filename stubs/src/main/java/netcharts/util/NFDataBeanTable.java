// Stand-in for the NetCharts chart library (a renderer): the data sources that chart definitions may name.
package netcharts.util;

import java.util.Hashtable;

public class NFDataBeanTable {
    private static final Hashtable beans = new Hashtable();

    /** Registers a data source by name, with its type (null for none) and its arguments. */
    public static void addDataBean(String name, String type, String args) {
        beans.put(name, new String[] { type, args });
    }

    public static String[] getDataBean(String name) { return (String[]) beans.get(name); }
}
