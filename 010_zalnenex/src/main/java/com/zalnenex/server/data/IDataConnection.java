package com.zalnenex.server.data;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.io.Serializable;
import java.util.Locale;

/**
 * A connection to a database that can be used to execute queries.
 * To create a connection, the IDataSource.connect method is used, which returns an IDataConnection.
 * Connections should be closed using the IDataSource.disconnect method.
 */
public interface IDataConnection extends Serializable {
    /**
     * Gets the IRDBMetaData meta-data object for this connection.  Use the IRDBMetaData object to get
     * information about the underlying database.
     *
     * @return the IRDBMetaData meta-data object for this connection
     * @throws NotAvailableException if this connection does not support getting relational meta-data
     */
    IRDBMetaData getRelationalMetaData() throws NotAvailableException;

    /**
     * Gets the IMDMetaData meta-data object for this connection.  Use the IMDMetaData object to get  information
     * about the underlying multi-dimensional database.
     *
     * @return the IMDMetaData meta-data object for this connection
     * @throws NotAvailableException if this connection does not support getting multi-dimensional meta-data
     */
    IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException;

    /**
     * Maximum number of DataAxes accepted by executeQuery.  This value can be used to set DataAxes count
     * in layouts.
     *
     * @return integer maximum number of DataAxes accepted by executeQuery.
     */
    int getMaxQueryAxes();

    /**
     * Minimum number of DataAxes required by executeQuery.  This value can be used to set DataAxes count
     * in layouts.
     *
     * @return integer minimum number of DataAxes required by executeQuery.
     */
    int getMinQueryAxes();

    /**
     * Internal use only
     */
    IDBOptions getDBOptions();

    /**
     * Executes a query.
     *
     * @throws NotAuthorizedException
     * @throws NotFoundException
     * @throws DataException
     * @throws BadConnectionException
     */
    IResultSet executeQuery(IQuery query)
            throws NotAuthorizedException,
            NotFoundException,
            DataException,
            BadConnectionException;

    /**
     * Executes a query with more advanced options.  The headerSort and footerSort arguments, if non-null,
     * will be used to sort the result set.
     *
     * @param query      The query to execute.
     * @param headerSort If supplied, use this IDataSort to sort the query result.  If null, use the IDataSort
     *                   inside the query, if one exists.
     * @param footerSort If supplied, use this IDataSort to perform additional sorting the result.  If null,
     *                   use the footerSort inside the query, if one exists.
     * @throws NotAuthorizedException
     * @throws NotFoundException
     * @throws DataException
     * @throws BadConnectionException
     */
    IResultSet executeQuery(IQuery query, IDataSort headerSort, IDataSort footerSort)
            throws NotAuthorizedException,
            NotFoundException,
            DataException,
            BadConnectionException;

    /**
     * Discard an IResultSet.
     *
     * @param qr The IResultSet to discard.
     */
    void discardResultSet(IResultSet qr);

    /**
     * Returns the user name of this connection.
     *
     * @return String user name of connection.
     */
    String getUserName();

    /**
     * Returns the name of the server on which the data connection resides.
     *
     * @return String name of the server on which the data connection resides. 
     */
    String getServerName();

    /**
     * Returns the version of the server on which the data connection resides.
     *
     * @return String version of the server on which the data connection resides.
     */
    String getDBVersion() throws BadConnectionException;

    /**
     * Returns the name of the database corresponding to the connection.
     *
     * @return String name of the database corresponding to the connection.
     */
    String getDatabaseProductName() throws BadConnectionException;

    /**
     * If true then disconnect after execution of a query.  Otherwise, keep connection open until explicit disconnect.
     *
     * @return true if this connection disconnects after execution of a query.
     */
    boolean isDisconnectAfterExecuteQuery();

    /**
     * Sets this connection to disconnect automatically after a query.
     *
     * @param disconnectAfterExecuteQuery True to cause connection to disconnect after a query.
     *                                    False to cause this connection to remain connected after a query.
     */
    void setDisconnectAfterExecuteQuery(boolean disconnectAfterExecuteQuery);

    /**
     * Clear a connection's cache of meta-data information.  To be called manually if the
     * datasource's schema or cube structure has changed since the first connection was made.
     */

    void clearClientCache() throws BadConnectionException;

    /**
     * Set the locale to use for this connection.
     */
    void setLocale(Locale aLocale);

    /**
     * Retrieve the Locale set with setLocale or the default locale.
     */
    Locale getLocale();
}
