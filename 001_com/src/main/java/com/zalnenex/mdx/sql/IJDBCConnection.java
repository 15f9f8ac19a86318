package com.zalnenex.mdx.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A connection to a cube's relational source.
 */
public interface IJDBCConnection {

    /**
     * The JDBC connection that statements are run on.
     */
    Connection getConnection();

    void close() throws SQLException;
}
