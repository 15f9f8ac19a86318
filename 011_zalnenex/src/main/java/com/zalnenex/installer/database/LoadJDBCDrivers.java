package com.zalnenex.installer.database;

import java.util.Properties;

/**
 * Utility class that uses reflection to load JDBC Driver classes.
 */
public class LoadJDBCDrivers {

    /**
     * Attempt to load JDBC Driver classes and print, as a properties file on
     * standard output, the comma separated list of currently loadable drivers.
     * @param args args[0] is the locale string used for the resource strings.
     */
    public static void main(String[] args) {

        // args[0] must be present; with no argument this throws before any output is written. Its
        // form is "lang" or "lang_COUNTRY".
        Resource.initialize(args[0]);
        String enabledStr = Resource.getResource("JDBCDrivers.label.enabled") + " ";
        StringBuffer enabledDrivers = new StringBuffer();

            // Each probe is independent, so a missing class only drops its own label. Every label
            // is followed by ", ", which is trimmed once at the end.
            try {
                Class.forName("com.ibm.db2.jcc.DB2Driver");
                // One class check adds two labels, so both appear or neither does.
                enabledDrivers.append("DB2 Type 4").append(", ");
                enabledDrivers.append("Derby").append(", ");
            } catch (ClassNotFoundException ce) { }
            try {
                Class.forName("com.ibm.as400.access.AS400JDBCDriver");
                enabledDrivers.append("DB2 iSeries").append(", ");
            } catch (ClassNotFoundException ce) { }
            try {
                Class.forName("oracle.jdbc.driver.OracleDriver");
                enabledDrivers.append("Oracle").append(", ");
            } catch (ClassNotFoundException ce) { }
            try {
                Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
                enabledDrivers.append("MS SQL Server 2005").append(", ");
            } catch (ClassNotFoundException ce) { }
            try {
                Class.forName("com.informix.jdbc.IfxDriver");
                enabledDrivers.append("Informix").append(", ");
            } catch (ClassNotFoundException ce) { }
            // With no drivers found the list stays empty and no "enabled" prefix is added, so an
            // empty value is stored.
            if ( enabledDrivers.length() != 0 ) {
                enabledDrivers.insert(0, enabledStr);
                // Removes the trailing ", " left by the last append. For example "Oracle,
                // Informix, " becomes "Oracle, Informix".
                enabledDrivers.delete(enabledDrivers.length()-2, enabledDrivers.length());
            }
            Properties props = new Properties();
            props.put("JDBC_DRIVER_LIST", enabledDrivers.toString());
            try {
                // Output goes out in properties format so the caller can read JDBC_DRIVER_LIST as
                // a key; a null comment leaves only the timestamp header.
                props.store(System.out, null);
            } catch (Exception ee) {
                System.err.println("<ERROR!>");
                System.err.println(ee.getLocalizedMessage());
            }
    }

}
