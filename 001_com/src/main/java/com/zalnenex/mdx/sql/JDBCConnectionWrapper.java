package com.zalnenex.mdx.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Hands a plain JDBC connection to the cubing engine.
 */
public class JDBCConnectionWrapper implements IJDBCConnection {

    private Connection mConnection;

    public JDBCConnectionWrapper(Connection connection) {
        mConnection = connection;
    }

    public Connection getConnection() {
        return mConnection;
    }

    /**
     * Closes the wrapped connection itself, so it cannot be used through getConnection()
     * afterwards.
     */
    public void close() throws SQLException {
        mConnection.close();
    }
}
