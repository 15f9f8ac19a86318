/*
 * Runs as its own program to test a database connection for the installers and writes the results
 * as Properties text to standard output. main starts the test on a worker thread and gives up
 * after 60 seconds. run loads a JDBC driver for the chosen database type and connects. It then
 * checks six product tables and reads cluster settings, and when all tables are present it also
 * lists the server contexts. The static connection, the variables map and MESSAGE are shared by
 * all these methods, so test() must run before setTableVariable() and
 * updateCurrentRepositoryMachineAndInstanceNames(). Failures are marked on standard error with
 * "<ERROR!>".
 */
package com.zalnenex.installer.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Test the database connection from the Zalnenex installers.
 */
public class DatabaseConnectionTest extends Thread {

    /*
     * Constants & Statics
     */
    /**
     * The <code>COULD_NOT_CONNECT</code> (value: 0)
     */
    public static final int COULD_NOT_CONNECT = 0;
    /**
     * The <code>NO_ZALNENEX_TABLES</code> (value: 1)
     */
    public static final int NO_ZALNENEX_TABLES = 1;
    /**
     * The <code>SOME_ZALNENEX_TABLES</code> (value: 2)
     */
    public static final int SOME_ZALNENEX_TABLES = 2;
    /**
     * The <code>ALL_ZALNENEX_TABLES</code> (value: 3)
     */
    public static final int ALL_ZALNENEX_TABLES = 3;
    /**
     * The <code>UNKNOWN</code> (value: 4)
     */
    public static final int UNKNOWN = 4;

    /*
     * Static Values
     */
    private static HashMap variables = new HashMap();

    /**
     * Opened by test() and released by closeConnection(); the table, cluster and server queries
     * all use it.
     */
    private static Connection conn = null;

    /**
     * Holds the metadata read by the most recent showDatabaseInformation() call.
     */
    private static DatabaseMetaData dbMetaData = null;
    
    /**
     * Report text shown to the user: on a failed connection it holds only the error text, and
     * otherwise it holds the system-information header plus one line per table.
     */
    public static String MESSAGE = null;
    /**
     * The prefix for servers specified in the database.
     */
    protected static final String CONTEXT_PREFIX = "servers/";
    

    /*
     * Instance variables - not Statics
     */
    /**
     * The database connection string arguments as follows:
     * <br>args[0] = dbType
     * <br>args[1] = dbName
     * <br>args[2] = dbHost
     * <br>args[3] = dbInformixServer
     * <br>args[4] = dbPort
     * <br>args[5] = user
     * <br>args[6] = password
     * <br>args[7] = jarTempDir
     * <br>args[8] = value passed to Resource.initialize
     * 
     */
    private String [] args = null;
    
    /**
     * Set the jar resource and local values as appropriate
     */
    public void run() {
        // First, initialize the jar support and local values
        Resource.initialize(args[8]);

        // Anything thrown here, including a failed connection, ends in the catch that prints
        // "<ERROR!>" and the stack trace, and the finally block always closes the connection.
        try {
            // Save the properties for printing.
            Properties properties = new Properties();
            
            // Save arguments.
            String type = args[0];
            String name = args[1];
            String host = args[2];
            String informixServer = args[3];
            String port = args[4];
            String user = args[5];
            String pass = args[6];
            
            // Perform the test and capture the results
            Map driverInfo = loadDriver(type, name, host, informixServer, port);
            String url = (String) driverInfo.get("url");
            Driver driver = (Driver) driverInfo.get("driverObject");
            int testResult = 0;
            // An empty password is passed as null, so no "password" property is sent to the
            // driver.
            testResult = test(driver, url, user, pass.equals("") ? null : pass);
            
            // Turns a failed connection into an exception carrying MESSAGE, so it is reported
            // through the error path and no properties are written.
            if (testResult == COULD_NOT_CONNECT) {  // No connection
                throw new Exception(MESSAGE);
            }
            // The result is true only for the NONE, SOME and ALL outcomes.
            boolean connectionSuccess = setTableVariable(testResult, type, name, host, informixServer, port, user, pass);
            
            if (connectionSuccess) {
                // Server names are only read when all tables exist; the method checks this again
                // itself.
                updateCurrentRepositoryMachineAndInstanceNames();
            }
            // Output the properties that contain the test results
            for (Iterator it = variables.keySet().iterator(); it.hasNext();) {
            	String key = (String) it.next();
            	properties.put(key, (String)variables.get(key));
            }
            properties.put("DatabaseConnectionTest.MESSAGE", MESSAGE);
            // Properties.store writes a timestamp comment line and then escaped key=value lines,
            // which the calling installer reads from standard output.
            properties.store(System.out, null);
            
            
        } catch (Throwable t) {
            System.err.println("<ERROR!>");
            t.printStackTrace();
        } finally {
            closeConnection();
        }
    }
    
    
    /**
     * Constructor used to start the thread with arguments.
     * 
     * @param args
     */
    public DatabaseConnectionTest(String [] args) {
        // args must hold at least nine entries, because run() reads args[8] first.
        this.args = args;
    }

    /**
     * Start a thread and enforce a timeout in case some of the logic to test the
     * connection hangs.
     * 
     * @param args
     */
    public static void main(String[] args) {
        
        try {
            DatabaseConnectionTest databaseConnectionTest = new DatabaseConnectionTest(args);
            databaseConnectionTest.start();
            // Waits at most 60000 ms, that is 60 seconds, for the worker thread.
            databaseConnectionTest.join(60000);
            // A thread that is still running after the wait is treated as hung.
            if (databaseConnectionTest.isAlive()) {
                timeOut();
            }
        } catch (InterruptedException e) {
            timeOut();
        }
    }
    
    /**
     * System.exit(1) ends the whole process, including the worker thread, which is not a daemon
     * thread.
     */
    private static void timeOut() {
        System.err.println("<ERROR!>");
        System.err.println(getResource("ConfigureRepository.ConnectTest.timeout"));
        System.err.flush();
        System.exit(1);        
    }
    
    /**
     * @return Returns a map containg key/value pairs for: "url", "driverName",
     *         and "driverObject". The "driverObject" represents the actual
     *         loaded driver.
     */
    public static Map loadDriver(String dbType, String dbName, String dbHost,
            String dbInformixServer, String dbPort) throws Exception {
        Map map = new HashMap();
        String url = null;
        String driverName = null;
        Driver driver = null;
        Class driverClass = null;
        // Picks a driver class and URL by type; for example Oracle with host db1, port 1521 and
        // name ORCL gives jdbc:oracle:thin:@db1:1521:ORCL. Derby uses the same driver class and
        // URL form as DB2.
        if (dbType.equals("DB2")) {
            driverName = "com.ibm.db2.jcc.DB2Driver";
            url = "jdbc:db2://" + dbHost + ":" + dbPort + "/" + dbName;
        } else if (dbType.equals("Derby")) {
            driverName = "com.ibm.db2.jcc.DB2Driver";
            url = "jdbc:db2://" + dbHost + ":" + dbPort + "/" + dbName;
        } else if (dbType.equals("MS SQL Server 2005")) {
            driverName = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            url = "jdbc:sqlserver://" + dbHost + ":" + dbPort + ";databaseName="
                    + dbName;
        } else if (dbType.equals("Oracle")) {
            driverName = "oracle.jdbc.driver.OracleDriver";
            url = "jdbc:oracle:thin:@" + dbHost + ":" + dbPort + ":" + dbName;
        } else if (dbType.equals("Informix")) {
            driverName = "com.informix.jdbc.IfxDriver";
            url = "jdbc:informix-sqli://" + dbHost + ":" + dbPort + "/" + dbName
                + ":INFORMIXSERVER=" + dbInformixServer;
        } else {
            // An unknown type throws before any class loading is attempted.
            throw new Exception("Unknown Database Type:" + dbType);
        }
        map.put("url", url);
        map.put("driverName", driverName);
        // The driver class must be on the classpath, otherwise the exception goes up to run().
        driverClass = Class.forName(driverName);
        // The driver is created directly and used through driver.connect in test(), so
        // DriverManager is not involved.
        driver = (Driver) driverClass.newInstance();
        map.put("driverObject", driver);
        return map;
    }

    /**
     * Sets the table variable given the test result.
     *
     * @param testResult
     * @return True if and only if the state of the Zalnenex tables is known.
     */
    public static boolean setTableVariable(int testResult, String type, String name,
            String host, String informixServer, String port, String user, String pass) {
        boolean connectionSuccess = false;
        // UNKNOWN, COULD_NOT_CONNECT and any other code all store "UNKNOWN" and return false.
        switch (testResult) {
        case NO_ZALNENEX_TABLES:
            variables.put("$DATABASE_EXISTING_AAS_TABLES$", "NONE");
            connectionSuccess = true;
            break;
        case SOME_ZALNENEX_TABLES:
            variables.put("$DATABASE_EXISTING_AAS_TABLES$", "SOME");
            connectionSuccess = true;
            break;
        case ALL_ZALNENEX_TABLES:
            variables.put("$DATABASE_EXISTING_AAS_TABLES$", "ALL");
            connectionSuccess = true;
            break;
        case UNKNOWN:
        default:
            variables.put("$DATABASE_EXISTING_AAS_TABLES$", "UNKNOWN");
            connectionSuccess = false;
            break;
        }
        return connectionSuccess;
    }

    /**
     * Make the actual test.
     * 
     * @param driver
     * @param url
     * @param user
     * @param pass
     */
    public static int test(Driver driver, String url, String user, String pass) {
        // Closes any connection left by an earlier call before opening a new one.
        closeConnection();
        try {
            Properties info = new Properties();
            if (user != null) {
                info.put("user", user);
            }
            if (pass != null) {
                info.put("password", pass);
            }
            conn = driver.connect(url, info);
            // A JDBC driver returns null from connect when it does not accept the URL, so that
            // case becomes an error with its own message.
            if (conn == null) {
                throw new Exception(getResource("ConnectTest.Error.NullExceptionObject"));
            }
            
        } catch (Exception e) {
            // On failure MESSAGE is replaced by just the error text.
            MESSAGE = e.getLocalizedMessage();
            return COULD_NOT_CONNECT;
        }
        
        // The order matters: showDatabaseInformation resets MESSAGE, the table check appends to
        // it, and errors from the cluster query are ignored.
        showDatabaseInformation(url);
        int testResult = getExistingTableInformation();
        getClusterPropertyInformation();
        return testResult;
    }

    public static void closeConnection() {
        if (conn != null) {
            try {
                if (!conn.isClosed()) {
                    conn.close();
                }
            } catch (SQLException e) {
                // Do nothing
            }
            // The reference is cleared even if closing failed.
            conn = null;
        }
    }
    
    /**
     * Populate the machine names and instance names from the database.
     * @throws SQLException
     */
    public static void updateCurrentRepositoryMachineAndInstanceNames() throws SQLException {
        // Returns at once unless all six tables were found.
        if (! "ALL".equalsIgnoreCase( (String)variables.get("$DATABASE_EXISTING_AAS_TABLES$"))) {
            return;
        }

        if (conn != null && ! conn.isClosed()) {
            Statement st = conn.createStatement();
            // Selects TYPE 1 lookup contexts that start with "servers/", excluding
            // servers/contentmgr and servers/cubemgr.
            String query = "select CONTEXT from ABX_LOOKUP where CONTEXT LIKE '" + CONTEXT_PREFIX
                    + "%' and TYPE = 1 and CONTEXT <> '" + CONTEXT_PREFIX + "contentmgr'"
                    + " and CONTEXT <> '" + CONTEXT_PREFIX + "cubemgr'";

            ResultSet rs = st.executeQuery(query);
            List machineAndInstances = new ArrayList();
            while (rs.next()) {
                machineAndInstances.add(rs.getString(1));
            }
            
            Object [] machineAndInstancesArray = machineAndInstances.toArray();
            for (int i = 0; i < machineAndInstancesArray.length; i++) {
                // The key suffix is the index in binary: index 0 gives
                // REPOSITORY_MACHINE_INSTANCE0, index 2 gives REPOSITORY_MACHINE_INSTANCE10 and
                // index 3 gives REPOSITORY_MACHINE_INSTANCE11. Each value is the full CONTEXT
                // string.
                variables.put("REPOSITORY_MACHINE_INSTANCE" + Integer.toBinaryString(i), machineAndInstancesArray[i].toString());
            }
        }
    }

    /**
     * Helper method to obtain database meta data.
     * @param url
     */
    private static void showDatabaseInformation(String url) {
        // If any metadata call fails, the remaining lines are skipped and the partial text is
        // kept.
        StringBuffer message = new StringBuffer(getResource("ConfigureRepository.ConnectTest.SysInfo"));
        try {
            dbMetaData = conn.getMetaData();
            message.append("\n" + getResource(
                    "ConfigureRepository.ConnectTest.DBName", dbMetaData
                    .getDatabaseProductName()));
            message.append("\n"
                    + getResource("ConfigureRepository.ConnectTest.DBVer",
                            dbMetaData.getDatabaseProductVersion()));
            message.append("\n"
                    + getResource("ConfigureRepository.ConnectTest.DriverName",
                            dbMetaData.getDriverName()));
            message.append("\n"
                    + getResource("ConfigureRepository.ConnectTest.DriverVer",
                            dbMetaData.getDriverMajorVersion() + "."
                                    + dbMetaData.getDriverMinorVersion()));
            message.append("\n"
                    + getResource("ConfigureRepository.ConnectTest.ConnURL",
                            url));
        } catch (Exception e) {
            // Ignore the exception and continue
        }
        // Overwrites MESSAGE with a fresh report.
        MESSAGE = message.toString();
    }
    
    private static int getExistingTableInformation() {
        // Hashtable enumeration does not follow insertion order, so the order of the per-table
        // report lines is not fixed.
        Hashtable zalnenexTables = new Hashtable();
        zalnenexTables.put("ABX_VERSION", "false");
        zalnenexTables.put("ABX_LOOKUP", "false");
        zalnenexTables.put("ABX_LOOKUP_VALUES", "false");
        zalnenexTables.put("ABX_PROPERTY_MAP", "false");
        zalnenexTables.put("ABX_OBJECTS", "false");
        zalnenexTables.put("ABX_TYPES", "false");
        try {

            // Appends to the header written by showDatabaseInformation.
            MESSAGE += "\n";
            Enumeration keys = zalnenexTables.keys();
            String key = null;
            boolean allTablesPresent = true;
            boolean someTablesPresent = false;

            // For each table, execute a record count query
            while (keys.hasMoreElements()) {
                key = (String) keys.nextElement();
                String sql = "select count(*) from " + key;
                ResultSet rs = null;
                Statement st = null;
                int numRecords = 0;
                // Attempt to execute the query. If it fails, then the table does not exist
                try {
                    st = conn.createStatement();
                    rs = st.executeQuery(sql);
                    // A failed query or an empty result counts as a missing table.
                    if (!rs.next()) {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    MESSAGE += "\n" +
                            getResource("ConnectTest.Error.SystemTableNotFound", key);
                    allTablesPresent = false;
                    continue;
                }
                // The table must exist, now try to get the result
                try {
                    // someTablesPresent is set only when the count could be read; a count that
                    // cannot be read still leaves allTablesPresent unchanged.
                    numRecords = rs.getInt(1);
                    someTablesPresent = true;
                } catch (Exception e) {
                    MESSAGE += "\n" +
                            getResource("ConnectTest.Error.UnableRecordCount")
                            + e.getLocalizedMessage();
                }
                // Close the resources without throwing an exception
                try {
                    rs.close();
                } catch (Exception e) {
                    // Do nothing
                }
                // Report the record count to the user
                MESSAGE += "\n" +
                        getResource("ConnectTest.Info.RecordCount", key,
                            Integer.toString(numRecords));
            }
            // For example, all 6 tables answering gives ALL, no readable count gives NONE, and 4
            // of 6 gives SOME.
            if (allTablesPresent) {
                return ALL_ZALNENEX_TABLES;
            }
            if (!someTablesPresent) {
                return NO_ZALNENEX_TABLES;
            }
            return SOME_ZALNENEX_TABLES;
        } catch (Exception e) {
            // An unexpected error replaces the whole report, not just the last line.
            MESSAGE = getResource("ConnectTest.Error.UnableDatabaseInfo")
                    + e.getLocalizedMessage();
            return UNKNOWN;
        }
    }
    
    private static void getClusterPropertyInformation() {

        // Reads property/value pairs for the lookup entry whose type is 1 and whose context is
        // 'cluster'.
        String sql = "select pm.property, pm.value "
            + "from abx_property_map pm, abx_lookup l "
            + "where pm.id = l.id and "
            + "pm.id in (select ID from abx_lookup where type = 1 and context = 'cluster')";

        ResultSet rs = null;
        Statement st = null;
        try {
            st = conn.createStatement();
            rs = st.executeQuery(sql);
            while (rs.next()) {
                String prop = rs.getString(1);
                String value = rs.getString(2);
                // Only these three property names are copied; others are ignored, and without
                // matching rows the cluster variables stay unset.
                if ("IsClustered".equals(prop)) {
                    variables.put("$CLUSTER_ENABLED$", value);
                } else if ("PortNum".equals(prop)) {
                    variables.put("$CLUSTER_PORT$", value);
                } else if ("SubnetMask".equals(prop)) {
                    variables.put("$CLUSTER_SUBNET_MASK$", value);
                }
            }
        } catch (Exception e) {
            // Do nothing
            
        }
    }
    
    /**
     * Writes to the shared static map even though it is an instance method, and values must be
     * Strings to be printed by run().
     */
    public void addVariable(String key, Object object) {
        variables.put(key, object);
    }
    

    /*
     * Method stubs for localizations
     */
    private static String getResource(String s) {
        // Relies on Resource.initialize having been called, which run() does first.
        return Resource.getResource(s);
    }

    private static String getResource(String s, Object obj) {
        return Resource.getResource(s, obj);
    }
    
    private static String getResource(String s,  Object obj1, Object obj2) {
        return Resource.getResource(s, obj1, obj2);
    }


}
