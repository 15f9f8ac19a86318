package com.zalnenex.blox;

import com.zalnenex.pipeline.DataException;

import java.sql.Statement;

/**
 * Base of the blox that connect to a relational database, the input of an SQLDataBlox.
 * A user name or password set on the blox is used when connecting.
 */
public abstract class AbstractRelationalConnectionBlox extends AbstractReportBlox {

    private static boolean enableLogging = false;

    /**
     * Protected so subclasses read them when connecting. Null means not set.
     */
    protected String username;
    protected String password;

    /**
     * Whether the queries, their columns, row counts and times are logged.
     */
    public static boolean getEnableLogging() {
        return enableLogging;
    }

    public String getUserName() {
        return username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Uses the user name and password when they are set.
     */
    public abstract void connect() throws DataException;

    public abstract void disconnect();

    public abstract boolean isConnected();

    /**
     * Creates a statement, executes the query with it and returns it; the caller closes it.
     */
    abstract Statement buildStatement(String query) throws DataException;
}
