/*
 * Holds string constants for the installer's database support: display names of database types,
 * JDBC driver class names, two setting names and some driver archive file names. It has no methods
 * or state, and other code reads these public static final fields directly.
 */
package com.zalnenex.installer;

public class Databases {
	public static final String MSSQLv2005 = "MS SQL Server 2005";
	public static final String ORACLE = "Oracle";
	public static final String IBM_DB2 = "DB2";
    public static final String IBM_DB2_TYPE4 = "DB2 Type 4";
    public static final String DERBY = "Derby";
    public static final String IBM_DB2_AS400 = "DB2 iSeries";
	public static final String INFORMIX = "Informix";
	
	/**
	 * These are fully qualified JDBC driver class names. The two SQL Server entries name classes
	 * in different packages.
	 */
	public static final String IBM_DB2V8_DRIVER = "com.ibm.db2.jcc.DB2Driver";
	public static final String IBM_DB_AS400_DRIVER = "com.ibm.as400.access.AS400JDBCDriver";
	public static final String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
	public static final String MSSQL_DRIVER = "com.microsoft.jdbc.sqlserver.SQLServerDriver";
	public static final String MSSQLv2005_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
	public static final String INFORMIX_DRIVER = "com.informix.jdbc.IfxDriver";
	
	public static final String DB2_TYPE4 = "DB2DriverType";
	public static final String JDBC_DRIVER_DIR = "JDBCDriverDirectory";
	
	/**
	 * These are bare archive file names with no directory part.
	 */
	public static final String ORACLE_DRIVER_ZIP = "OracleDriver.zip";
	public static final String ORACLE_DRIVER_JAR = "OracleDriver.jar";
	public static final String MSSQL_DRIVER_ZIP_WEBLOGIC = "WebLogicMSSQLDriver.zip";
}
