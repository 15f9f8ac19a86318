package com.zalnenex.server.data.jdbc;

import com.zalnenex.util.Message;

import java.io.PrintStream;
import java.sql.DriverManager;

/**
 * A trace stream for a JDBC data source.
 * Contains a reference to a shared PrintStream over a custom output
 * stream.
 *
 */
public class JDBCTraceStream {

    /**
     * Shared by all instances and created once by the first traced source; sources created without
     * tracing never create it.
     */
    private static PrintStream printStream = null;
    private String dsName = null; // name of data source
    private boolean traceEnabled = false;

    protected JDBCTraceStream(String dsName_, boolean traceEnabled_) {
        dsName = dsName_;
        traceEnabled = traceEnabled_;
        // Unsynchronized check, so two sources constructed at once may each create a stream, and
        // the last one stays.
        if ((traceEnabled) && (printStream == null)) {
            printStream = new PrintStream(new JDBCCustomOutputStream());
        }

    }

    /**
     * Send a trace message through the Message class.
     */
    protected void trace(String s) {
        // We use the blox message class to trace

        if (traceEnabled) {
           new Message(Message.INFO, "JDBC(" + dsName + ")", s).send();
        }
    }


	/**
     * Send a trace message identified by a message code
     * through the Message class.
     */
    protected void trace(int messageCode, Object[] params) {
        if (traceEnabled) {
            new Message(Message.INFO, "JDBC(" + dsName + ")", messageCode, params).send();
        }
    }

    public boolean traceEnabled() {
        return traceEnabled;
    }

    /**
     * Route the DriverManager log to the trace stream
     */
    protected void enableTrace() {
        if (traceEnabled) {
            // DriverManager's log stream is JVM-wide, so this redirects driver logging for every
            // connection, not just this data source.
            DriverManager.setLogStream(printStream);
        }
    }

    /**
     * Turn off the DriverManager log
     */
    protected void disableTrace() {
        // Clears the JVM-wide log even if another source enabled it.
        DriverManager.setLogStream(null);
    }
    

}
