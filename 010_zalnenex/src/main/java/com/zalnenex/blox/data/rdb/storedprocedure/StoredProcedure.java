package com.zalnenex.blox.data.rdb.storedprocedure;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.StoredProceduresBlox;
import com.zalnenex.util.DataException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Wraps a CallableStatement in order to be able to process it.
 */
public class StoredProcedure {

    private Connection connection = null;
    private CallableStatement statement = null;
    private ResultSet resultSet = null;


    /**
     * Returns a new StoredProcedure with the specified CallableStatement.
     */
    public StoredProcedure(StoredProceduresBlox blox, CallableStatement statement) throws DataException {
        if (blox == null) {
            throw new DataException(-7203, new Object[] { "StoredProcedure", "StoredProceduresBlox" });
        }
        if (statement == null) {
            throw new DataException(-7203, new Object[] { "StoredProcedure", "CallableStatement" });
        }
        // The connection is captured once here and later used to choose the result set kind.
        this.connection = blox.getConnection();
        this.statement = statement;
    }


    /**
     * Returns the CallableStatement for this StoredProcedure.
     */
    public CallableStatement getCallableStatement() throws DataException {
        checkStatement(statement);
        return statement;
    }


    /**
     * Executes the CallableStatement for this StoredProcedure.
     */
    public void execute() throws SQLException, DataException {
        checkStatement(statement);
        // Any earlier result set is closed before the statement runs again.
        closeResultSet();
        statement.execute();
        // With the thin Oracle driver URL prefix, results are read from the statement's parameters
        // instead of its result sequence.
        if (usingOracleDriverFromOracle())
            resultSet = new OracleResultSet(connection, statement);
        else
            resultSet = new ResultSet(connection, statement);
    }

    private boolean usingOracleDriverFromOracle() throws SQLException {       
        return connection.getMetaData().getURL().startsWith("jdbc:oracle:thin:@");
    }

    /**
     * Closes the ResultSet and CallableStatement.
     */
    public void close() throws SQLException {
        // The statement is closed even if closing the result set throws.
        try {
            closeResultSet();
        } finally{
            closeStoredProcedure(); 
        }
    }


    private void closeResultSet() throws SQLException {
        if (resultSet == null){
            return;
        }
        
        try {
            resultSet.close();
        }finally{
           // Cleared in finally so that a second close does nothing, even after a failed close.
           resultSet = null;
        }
    }
    
    private void closeStoredProcedure() throws SQLException {
        if (statement == null){
            return;
        }
        
        try {
            statement.close();
        }finally{
            statement = null;
        }        
    }

    /**
     * Returns the ResultSet for this StoredProcedure.
     */
    public ResultSet getResultSet() throws DataException {
        // -7202 means execute has not run, or close has already run.
        if (resultSet == null) {
            throw new DataException(-7202);
        }
        return resultSet;
    }


    private static void checkStatement(CallableStatement statement) throws DataException {
        if (statement == null) {
            throw new DataException(-7200);
        }
    }


    /**
     * A ResultSet that reads its result sets from the statement's parameters.
     */
    public class OracleResultSet extends ResultSet {

        private OracleResultSet(Connection cn, CallableStatement st) throws SQLException {
            super(cn, st);
        }


        /**
         * resultSetNumber is used as a parameter index; any order is allowed, and a non-ResultSet
         * value gives -7205.
         */
        public java.sql.ResultSet useResultSet(int resultSetNumber) throws SQLException, DataException {
            checkStatement(statement);
            Object obj = statement.getObject(resultSetNumber);
            if (!(obj instanceof java.sql.ResultSet)) {
                throw new DataException(-7205);
            }
            return (java.sql.ResultSet)obj;
        }
    }


    /**
     * Gives access to the result sets returned by a CallableStatement.
     */
    public class ResultSet {

        /**
         * The position in the statement's results, where 1 is the first result after execute.
         */
        int resultSetNumber = 1;
        CallableStatement statement = null;
        java.sql.ResultSet resultSet = null;
        boolean resultSetLoaded = false;
        boolean isOracle = false;


        private ResultSet(Connection cn, CallableStatement st) throws SQLException {
            this.statement = st;
            String dbProductName = cn.getMetaData().getDatabaseProductName();
            if (dbProductName.toLowerCase(Locale.ENGLISH).indexOf("oracle") >= 0)
                isOracle = true;
        }


        /**
         * Returns the JDBC ResultSet with the given number from the CallableStatement,
         * advancing through the statement's results as needed.
         *
         *  @param resultSetNumber this is the number of the ResultSet that is to be returned.
         *  @return a JDBC ResultSet that implements java.sql.ResultSet
         */
        public java.sql.ResultSet useResultSet(int resultSetNumber) throws SQLException, DataException {
            checkStatement(statement);
            java.sql.ResultSet resultSet = null;

            // Quick check to only go forward, never backwards.
            if (resultSetNumber < this.resultSetNumber) {
                throw new DataException(-7204, new Object[] { new Integer(resultSetNumber) });
            } else {
                while (this.resultSetNumber < resultSetNumber) {
                    // If there are no more ResultSets and there are no more updates, we are done
                    if (!statement.getMoreResults() && statement.getUpdateCount() == -1) {
                        throw new DataException(-7205);
                    } else {
                        this.resultSetNumber++;
                    }
                }

                // This is null when the current result is an update count, which gives -7205.
                resultSet = statement.getResultSet();
                if (resultSet != null) {
                    return resultSet;
                } else {
                    throw new DataException(-7205);
                }
            }
        }


        /**
         * Returns the ResultSet.
         * @return the ResultSet
         */
        public java.sql.ResultSet getResultSet() throws DataException {
            // The field is set only by loadResultSet; useResultSet returns a result set without
            // storing it.
            if (resultSet == null) {
                throw new DataException(-7205);
            }
            return resultSet;
        }


        /**
         * Loads a ResultSet from the Database into a DataBlox.
         * @param blox the DataBlox from which the ResultSet will be loaded into
         * @param resultSetNumber the number of the ResultSet that is to be loaded
         */
        public void loadResultSet(DataBlox blox, int resultSetNumber) throws ServerBloxException, SQLException, DataException {
            this.resultSet = useResultSet(resultSetNumber);
            blox.loadRDBResultSet(resultSet);
            resultSetLoaded = true;
        }


        protected void close() throws SQLException {
                if (resultSet == null){
                    return;
                }                           
                
                try {
                    resultSet.close();
                }finally{
                  resultSet = null;
                }
          }
    }
}
