package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.InputStream;

/**
 * A statement either runs a query directly through execute(query) or parses it first with
 * prepare() and then runs it with execute(). cancel() is meant to be called from another thread
 * while a query runs.
 */
public interface IStatement extends IJadeObject {
    /**
     * Executes the given query and returns a ResultSet.
     *
     * @param query
     *        The MDX query to execute
     * @param explainTagName
     * @return The result of the given query
     * @throws MDXException Something in the query failed to process properly - this can come from the server or client source
     */
    IResultSet execute(String query, String explainTagName) throws MDXException;

    /**
     * Executes the given query and returns a ResultSet.
     *
     * @param query
     *        The MDX query to execute
     * @return The result of the given query
     * @throws MDXException Something in the query failed to process properly - this can come form the server or client source
     */
    IResultSet execute(String query) throws MDXException;

    /**
     * Executes the given query and returns a ResultSet.
     *
     * @param stream
     *        The input stream contains an MDX query to execute
     * @return The result of the given query
     * @throws MDXException Something in the query failed to process properly - this can come form the server or client source
     */
    IResultSet execute(InputStream stream, String explainTagName) throws MDXException;

    /**
     * This method is used to get the ResultSet that was most recently generated
     */
    IResultSet getResultSet() throws MDXException;

    /**
     * This method is used to prepare an MDX query. The parse tree is generated and returned. The query is not executed.
     *
     * @param query
     *        The query to prepare
     * @return The parse tree generated (or null if none was generated)
     * @throws MDXException Any problems generated
     */
    ITuple[] prepare(String query) throws MDXException;

    /**
     * This method is used to execute a query that has been prepared via the prepare() method.
     *
     * @return The query's ResultSet
     * @throws Any problems encountered
     */
    IResultSet execute() throws MDXException;

    /**
     * This method can be invoked by a separate thread to cancel a query that is currently executing. If the given query has already completed its execution, then the cancel operation would be effectively ignored
     *
     * @throws Any problems encountered
     */
    void cancel() throws MDXException;

    /**
     * This method is used to close this StatementObject
     *
     */
    void close() throws MDXException;

    /** This method sets a maximum for the row and column counts of the query result set */
    public void setResultMaxLimit(int rowLimit, int colLimit) throws MDXException;
}
