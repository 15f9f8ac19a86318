// Stand-in for the DB2 JDBC driver: serves jdbc:db2://host:port/database from an H2 server there.
package com.ibm.db2.jcc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The database server behind a DB2 URL is an H2 TCP server listening at the same host and port
 * (org.h2.tools.Server -tcp -tcpPort port -ifNotExists -baseDir dir); the database name is the
 * name of an H2 database under its base directory. H2 runs in its DB2 mode, where VALUE is an
 * ordinary column name as it is in DB2.
 */
public class DB2Driver implements Driver
{
    private static final String PREFIX = "jdbc:db2://";

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url)
    {
        return url != null && url.startsWith(PREFIX);
    }

    public Connection connect(String url, Properties info) throws SQLException
    {
        if (!acceptsURL(url))
            return null;
        // jdbc:db2://host:port/database[:property=value;...]
        String location = url.substring(PREFIX.length());
        // Properties after the colon are dropped here; the real driver applies them to the
        // connection.
        int properties = location.indexOf(':', location.indexOf('/'));
        if (properties > 0)
            location = location.substring(0, properties);
        int slash = location.indexOf('/');
        String h2Url = "jdbc:h2:tcp://" + location.substring(0, slash) + "/./" + location.substring(slash + 1)
            + ";MODE=DB2;NON_KEYWORDS=VALUE";
        return new org.h2.Driver().connect(h2Url, info);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion()
    {
        return 3;
    }

    public int getMinorVersion()
    {
        return 0;
    }

    public boolean jdbcCompliant()
    {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
