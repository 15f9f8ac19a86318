package com.zalnenex.server.data.jdbc;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBCursorResultSet;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

/**
 * This class allows the user to query &amp; perform various operations on JDBC data sources
 * <p>
 * @see com.zalnenex.server.data.IDataConnection
 */
public class JDBCConnection extends AbstractDataConnection {
	/**
	 * The URL and user details are also returned by getServerName and getUserName.
	 */
	private String dataSourceURL = null;
	private IUserDetails userDetails = null;
	private Properties connectionProps;
	private int maxRows;
	private int maxCols;

	private String catalog = null;
	private String schema = null;
	private String jdbcConnectionProps;

	private IMDMetaData multiDimensionalMetaData = null;
	private IRDBMetaData relationalMetaData = null;

	private IMDBOptions dBOptions = new MDBOptions(true);

	private Connection connection = null;

	/**
	 * Holds relational result sets only while they execute, so cancelCurrentQueries on another
	 * thread can reach them. Only JDBCRelationalResultSet objects may be added, because the cancel
	 * loop casts to that type.
	 */
	private Vector currentQueries = new Vector();

	private JDBCTraceStream traceStream;

	/**
	 * The same lock is handed to the metadata objects and every result set, so all use of the
	 * shared Connection goes through one monitor.
	 */
	protected final Object connectionLock = new Object();

	/**
	 * Initialize a JDBCConnection object.  This opens the connection and creates the metadata objects.
	 * <p>
	 * @param dataSourceURL The string that represents a URL that specifies where to get data
	 * @param userDetails The user ID and password used for authentication
	 * @param maxRows An integer maximum number of rows to return before stopping the query
	 * @param maxCols An integer maximum number of columns to return before stopping the query
	 * @param connectionProps A Properties object representing the JDBC connection properties specified by the user for datasource
	 * @param jdbcConnectionProps A String describing the connection properties.  This looks like "foo=bar,bar=foo,..."
	 * @param traceStream A JDBCTraceStream object used to send tracing information to the tracing subsystem
	 * @throws NotAuthorizedException This user is not authorized to run queries on this data source
	 * @throws NotFoundException The DataSource was specified, but it could not be found
	 * @throws BadConnectionException The connection could not be established
	 * @throws DataException The connection to the data source failed
	 * <br><i>Portability: None</i>
	 */
	JDBCConnection(String dataSourceURL, IUserDetails userDetails, int maxRows, int maxCols,
			Properties connectionProps, String jdbcConnectionProps, JDBCTraceStream traceStream) throws
			NotAuthorizedException, NotFoundException, BadConnectionException, DataException {
		// Copy off some instance vars now. They'll be used in the connect method, then
		// again by the metadata objects.
		this.dataSourceURL = dataSourceURL;
		this.userDetails = userDetails;
		this.maxRows = maxRows;
		this.maxCols = maxCols;
		this.connectionProps = connectionProps;
		this.jdbcConnectionProps = jdbcConnectionProps;
		this.traceStream = traceStream;

		// Hold the connection lock while connecting and building the metadata objects.
		synchronized (connectionLock) {
			// Must run before the metadata objects are built, because they receive the connection
			// reference.
			connect(); // Establish a connection.

			// Create the metadata objects that help out with schema browsing stuff.
			relationalMetaData = new JDBCRelationalMetaData(connection, connectionLock, schema);
			// Built after the relational metadata because it takes that object as a parameter.
			multiDimensionalMetaData = new JDBCMultiDimensionalMetaData(connection,
					connectionLock, dBOptions, (JDBCRelationalMetaData)relationalMetaData);
		}
	}

	/**
	 * Close out the connection the driver has open.
	 * <p>
	 * @throws DataException An error occured during the disconnect that you would like to propogate as a DataException
	 * <br><i>Portability: None</i>
	 */
	public void disconnect() throws DataException {
		try {
			// Trace anything the driver reports while disconnecting.
			traceStream.enableTrace();
			synchronized (connectionLock) {
				connection.close();
			}
		} catch (SQLException e) {
			throw new DataException(-6026, null, e);
		} finally {
			traceStream.disableTrace();
		}
	}

	/**
	 * Connect to the JDBC source through the server adapter.  This method also traces connection information.
	 * <p>
	 * Trace the driver information if tracing is enabled
	 * <p>
	 * <br><i>Portability: None</i>
	 * @exception DataException Cannot connect to the data source using the specified information
	 */
	protected void connect() throws DataException {
		try {
			// Add the user and password to the property list when they are given.
			if (userDetails.getUserID() != null) {
				// The caller's Properties object is changed in place. A null ID or password leaves
				// any value already in it.
				connectionProps.put("user", userDetails.getUserID());
			}
			if (userDetails.getPassword() != null) {
				connectionProps.put("password", userDetails.getPassword());
			}

			// First, add the driver specific properties to the property array
			if ((jdbcConnectionProps != null) && (jdbcConnectionProps.length() != 0)) {
				// This runs after user and password are set, so a "user=" or "password=" entry in
				// the string replaces them.
				parsePropsValues(connectionProps, jdbcConnectionProps);
			}

			// Trace the driver while the connection is created.
			traceStream.enableTrace();
			// Tracing is turned on only around the driver call, so driver output during connection
			// setup is captured.
			connection = Server.getServer().getWASAdapter().getJDBCConnection(dataSourceURL, connectionProps);
			traceStream.disableTrace();

			// Try to set the catalog that will be used for the remainder of the connection
			try {
				// If a catalog is already known it is applied to the connection; otherwise the
				// connection's current catalog is recorded for later use.
				if (catalog != null) {
					connection.setCatalog(catalog);
				} else {
					catalog = connection.getCatalog();
				}
			} catch (SQLException e) {
				/* Failures to set or read the catalog are ignored */
			}

			// Each metadata call can throw SQLException, which is reported below as a connection
			// failure (-6025) for this URL.
			if (traceStream.traceEnabled()) {
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22027, new Object[] { connection.getMetaData().getDatabaseProductName() });
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22028, new Object[] { connection.getMetaData().getDatabaseProductVersion() });
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22029, new Object[] { connection.getMetaData().getDriverName() });
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22030, new Object[] { connection.getMetaData().getDriverVersion() });
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22031, new Object[] { connection.getMetaData().getUserName() });
				Message.sendMessage(2, ZalneNex.DATA_MANAGER, -22032, new Object[] { connection.getMetaData().getURL() });
			}

		} catch (SQLException e) {
			throw new DataException(-6025, new Object[] { dataSourceURL }, e);
		} catch (WASAdapterException were) {
			// Adapter failures keep their own message instead of the generic connect error.
			throw new DataException(were);
		} finally {
			traceStream.disableTrace();
		}
	}

	/**
	 * Parse a String with format:  "Property=value,Property=value" to extract properties and values.
	 * <p>
	 * @param properties An object to reference the JDBC connection properties so that they can be added/updated
	 * @param jdbcConnectionProperties A String describing the connection properties.  This looks like "foo=bar,bar=foo,..."
	 * <br><i>Portability: None</i>
	 */
	public static void parsePropsValues(Properties properties, String jdbcConnectionProperties) {
		// Example: "user=bob,timeout=30,dir='a b'" puts user=bob, timeout="30" and dir="a b". A
		// number where a key is expected stops parsing, so keys must not start with a digit. Two
		// words with no '=' between them keep only the second as the key.
		boolean chewLoop = true;
		boolean parseValues = false;
		boolean parseKeys = false;
		String currentKey = new String();
		StringReader propReader = new StringReader(jdbcConnectionProperties);
		StreamTokenizer steamToke = new StreamTokenizer(propReader);
		// Commas become whitespace, so pairs are simply separate tokens.
		steamToke.whitespaceChars(',', ',');
		// By default StreamTokenizer treats '/' as a comment start and drops the rest of the line.
		// As an ordinary char it is skipped here instead, so a value containing '/' must be quoted
		// to stay whole.
		steamToke.ordinaryChar('/');
		// A quoted value comes back with ttype '\'' and its text in sval, so values may contain
		// spaces, '=' or commas.
		steamToke.quoteChar('\'');
		while (chewLoop) {
			try {
				int ttype = steamToke.nextToken();
				switch (ttype) {
					case (StreamTokenizer.TT_WORD): {
						break;
					}
					case (StreamTokenizer.TT_NUMBER): {
						// A number where a key is expected ends the parsing
						if (!parseKeys) {
							chewLoop = false;
						}
						break;
					}
					case (StreamTokenizer.TT_EOF):
					case (StreamTokenizer.TT_EOL): {
						chewLoop = false;
						break;
					}
					default: {
						// Switch token type on the value of the token.  If this is a
						// '=' then we will set the parseValue flag so the next
						// token is used as the value of the property defined by the
						// previous token
						if ((char)ttype == '=') {
							parseValues = true;
							break;
						} else if (ttype == '\'') {
							// Quoted strings are treated as words
							ttype = StreamTokenizer.TT_WORD;
						}
						break;
					}
				}
				// Only string and numeric tokens are propagated to the properties object
				if (ttype == StreamTokenizer.TT_NUMBER || ttype == StreamTokenizer.TT_WORD) {
					if (parseKeys) {
						// If we are collecting property values, then
						// we put the current token value into the property
						// set with the key we've placed in the currentKey variable.
						if (parseValues) {
							String pval;
							if (ttype == StreamTokenizer.TT_NUMBER) {
								// nval is a double and the cast truncates: "30" stays "30", but
								// "2.7" is stored as "2".
								pval = Integer.toString((int)(steamToke.nval));
							} else {
								pval = steamToke.sval;
							}
							properties.put(currentKey, pval);
							// Resetting both flags makes the next word start a new key.
							parseKeys = false;
							parseValues = false;
						} else {
							// No '=' seen yet, so this token replaces the key
							currentKey = steamToke.sval;
						}
					} else {
						// We expect a key from this token
						currentKey = steamToke.sval;
						parseKeys = true;
					}
				}
			} catch (IOException ioe) {
			}
		}
	}

	/**
	 * Get the <code>IMDMetaData</code> subclass the user implemented
	 *
	 * @return An object that returns various multi-dimensional metadata information about a data source
	 * @exception NotAvailableException The specific information requested is not available
	 * <br><i>Portability: None</i>
	 */
	public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException {
		if (multiDimensionalMetaData == null) {
			throw new NotAvailableException(-6003);
		}
		return multiDimensionalMetaData;
	}

	/**
	 * Get the <code>IRDBMetaData</code> subclass the user implemented
	 *
	 * @return An object that returns various relational metadata information about a data source
	 * @exception NotAvailableException The specific information requested is not available
	 * <br><i>Portability: None</i>
	 */
	public IRDBMetaData getRelationalMetaData() throws NotAvailableException {
		if (relationalMetaData == null) {
			throw new NotAvailableException(-6003);
		}
		return relationalMetaData;
	}

	/**
	 * Return the number of maximum axes available to query against for this connection.  This method exists to enable optimization of
	 * some internal processing and also for clients to query the information.  You must return a value &gt;= 1
	 * @return An integer maximum number of axes for this data provider
	 * <br><i>Portability: None</i>
	 */
	public int getMaxQueryAxes() {
		return 1;
	}

	/**
	 * Return the number of minimum axes necessary to perform a query against for this connection.  This method exists to enable optimization of
	 * some internal processing and also for clients to query the information.
	 * @return An integer minimum number for this data provider
	 * <br><i>Portability: None</i>
	 */
	public int getMinQueryAxes() {
		return 1;
	}

	/**
	 * Return a pointer to an <code>IDBOption</code> object so that configuration settings may be examined or changed
	 * @return An object that returns various options about the behavior of the JDBC Driver
	 * <br><i>Portability: None</i>
	 */
	public IDBOptions getDBOptions() {
		return dBOptions;
	}

	/**
	 * Executes a relational or multidimensional query synchronously and returns the result.
	 * <p>
	 * if query is a TextualQuery{
	 * if query text contains a "cube("{
	 * Instantiate a JDBCMultiDimensionalResultSet object to hold this query and return it to the client}
	 * else{
	 * Instantiate a JDBCRelationalResultSet object to hold this query and return it to the client
	 * Add it to the list of currentQueries
	 * Try{
	 * Run the query against the data source}
	 * Catch(DataException e){
	 * Remove the resultSet from the list of currentQueries
	 * Rethrow the exception}
	 * Remove the resultSet from the list of currentQueries}}
	 * Else{
	 * if query instanceof MDQuery{
	 * Instantiate a JDBCMultiDimensionalResultSet object to hold this query and return it to the client}
	 * Else{
	 * Throw a DataException
	 * End if}
	 * End if
	 * @param query  The query to be executed
	 * @return IResultSet An object that provides access to result set metadata information and the data in the result set.  This can be either relational or multi-dimensional.  Synchronously returned
	 * @exception NotAuthorizedException   The user who submitted the query is not authorized
	 * @exception NotFoundException  Either the datasource or database in the dbContext can not be found
	 * @exception DataException  An error occured while querying the data source
	 * @exception BadConnectionException  You are trying to execute a query against a closed connection.
	 * <br><i>Portability: None</i>
	 */
	public IResultSet executeQuery(IQuery query) throws NotAuthorizedException,
			NotFoundException, DataException, BadConnectionException {
		return executeQuery(query, null, null);
	}

	/**
	 * Executes a relational or multidimensional query synchronously with provided sorting information and returns the result.
	 * <p>
	 * if query is a TextualQuery{
	 * if query text contains a "cube("{
	 * Create a JDBCMultiDimensionalResultSet object}
	 * else{
	 * Create a JDBCRelationalResultSet object
	 * Synchronize on the list of currentQueries
	 * Throw the result set into the queue of current queries
	 * End Synchronize
	 * Try{
	 * Query the result set}
	 * Catch(DataException e){
	 * Remove it from the currentQueries queue
	 * Rethrow it to the outside world}
	 * Remove it from the currentQueries queue
	 * Check to see if a result was returned through the JDBC driver}}
	 * Else{
	 * if query instanceof MDQuery{
	 * Create a JDBCMultiDimensionalResultSet object to hold this query and return it to the client}
	 * Else{
	 * Throw a DataException
	 * End if}
	 * End if
	 * @param query  The query to be executed
	 * @param rowSort  The sort order on the rows
	 * @param colSort  The sort order on the columns
	 * @return IResultSet An object that provides access to result set metadata information and the data in the result set.  This can be either relational or multi-dimensional.
	 * @exception NotAuthorizedException   The user who submitted the query is not authorized
	 * @exception NotFoundException  Either the datasource or database or query object refers to can not be found
	 * @exception DataException  An error occured while querying the data source
	 * @exception BadConnectionException  You are trying to execute a query against a closed connection.
	 * <br><i>Portability: None</i>
	 */
	public IResultSet executeQuery(IQuery query, IDataSort rowSort, IDataSort colSort)
			throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		if (query instanceof TextualQuery) {
			// Any text containing "cube(" runs as a multi-dimensional query. That kind is never
			// registered in currentQueries, so cancelCurrentQueries cannot reach it.
			if (((TextualQuery)query).getQueryText().indexOf("cube(") != -1) {
				return new JDBCMultiDimensionalResultSet(connection, connectionLock, query,
						dBOptions, multiDimensionalMetaData, schema, traceStream);
			} else {
				JDBCRelationalResultSet resultSet = new JDBCRelationalResultSet(connection, connectionLock,
						dBOptions, maxRows, maxCols, rowSort, colSort, traceStream);

				// Protect ourselves from multiple clients executing queries at the same time on the same connection
				synchronized (currentQueries) {
					// Registered before execution so another thread can cancel it while it runs.
					currentQueries.addElement(resultSet); // Stick it in the queue of current queries
				}
				// If the query fails, remove it from the queue of current queries
				// before rethrowing the exception.
				try {
					resultSet.executeQuery(query, false);
				} catch (DataException de) {
					currentQueries.removeElement(resultSet);
					throw de;
				} catch (BadConnectionException bce) {
					currentQueries.removeElement(resultSet);
					throw bce;
				}
				// Lock down a bit so that we don't dilute the vector before the result set is removed
				synchronized (currentQueries) {
					currentQueries.removeElement(resultSet);
				}
				// If no result set was returned to this query, it's a little different, so just return null.
				if (resultSet.getWasNoResultSetReturned()) {
					resultSet = null;
				}
				return resultSet;
			}
		} else if (query instanceof MDQuery) {
			// An MDQuery is always run as a multi-dimensional query
			return new JDBCMultiDimensionalResultSet(connection, connectionLock, query,
					dBOptions, multiDimensionalMetaData, schema, traceStream);
		} else {
			// Only TextualQuery and MDQuery are accepted.
			throw new DataException(-6006);
		}
	}

	/**
	 * Return a JDBC Statement object associated with this connection object.
	 * <br><i>Portability: None</i>
	 */
	public Statement getStatement() throws SQLException {
		return connection.createStatement();
	}

	/**
	 * Executes a relational query and returns an <code>IRDBCursorResultSet</code> object
	 * that can be scrolled forward and backward.
	 *
	 * @param query  The relational query to be executed
	 * @return IRDBCursorResultSet A result set that can be scrolled forward and backward
	 * @exception NotAuthorizedException   The user who submitted the query is not authorized
	 * @exception NotFoundException  Either the datasource or database or query object refers to can not be found
	 * @exception DataException  An error occured while querying the data source
	 * @exception BadConnectionException  You are trying to execute a query against a closed connection.
	 * <br><i>Portability: None</i>
	 */
	public IRDBCursorResultSet executeCursorQuery(IQuery query) throws
			NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		// Only TextualQuery is supported for this call.
		if (!(query instanceof TextualQuery)) {
			// Cursor queries are relational only; an MDQuery is rejected here.
			throw new DataException(-6006);
		}
		// Create a result set without row sort and col sort.
		JDBCRelationalResultSet resultSet = new JDBCRelationalResultSet(connection, connectionLock,
				dBOptions, maxRows, maxCols, traceStream);

		// Protect ourselves from multiple clients executing queries at the same time on the same connection
		synchronized (currentQueries) {
			currentQueries.addElement(resultSet); // Stick it in the queue of current queries
		}
		// If the query fails, remove it from the queue of current queries
		// before rethrowing the exception.
		try {
			// Ask for a cursor.
			resultSet.executeQuery(query, true);
		} catch (DataException de) {
			currentQueries.removeElement(resultSet);
			throw de;
		} catch (BadConnectionException bce) {
			currentQueries.removeElement(resultSet);
			throw bce;
		}
		// Lock down a bit so that we don't dilute the vector before the result set is removed
		synchronized (currentQueries) {
			currentQueries.removeElement(resultSet);
		}
		// Unlike executeQuery, the result set is returned even when no JDBC result set was
		// produced.
		return resultSet;
	}

	/**
	 * Cancel all currently executing queries.  Any queries that are currently executing should return, or throw a DataException if possible
	 * to indicate that they were canceled by the user.  This call will be made from a different thread than the queries that are blocked.
	 * <p>
	 * Note that calling this method does not mean more queries can not be performed after the query or queries are canceled
	 * @exception NotAuthorizedException   The user who submitted the query is not authorized
	 * @exception NotFoundException  Either the datasource or database or query object refers to can not be found
	 * @exception DataException  An error occured while querying the data source
	 * @exception BadConnectionException  You are trying to execute a query against a closed connection.
	 * <br><i>Portability: None</i>
	 */
	public void cancelCurrentQueries(IQuery query) throws NotAuthorizedException, NotFoundException, DataException,
			BadConnectionException {
		JDBCRelationalResultSet queryToCancel = null;
		synchronized (currentQueries) {
			// The query argument is not used; every registered query is cancelled. Holding the
			// lock keeps others from being added or removed mid-loop.
			for (int i = 0; i < currentQueries.size(); i++) {
				queryToCancel = ((JDBCRelationalResultSet)currentQueries.elementAt(i));
				queryToCancel.cancelQuery();
			}
		}
	}

	/**
	 * Mark a result set as one that can be removed from the memory management system.  This means the outside world has
	 * finished with it, and the class can free up its variables.  It may not guarantee that it can do this,
	 * or that this method will be called.
	 * <p>
	 * @param result A JDBC result set that we would like to discard
	 * <br><i>Portability: None</i>
	 */
	public void discardResultSet(IResultSet result) {
		// Nothing to do here.
	}

	/**
	 * @return The user name associated with this data connection
	 * <br><i>Portability: None</i>
	 */
	public String getUserName() {
		return userDetails.getUserID();
	}

	/**
	 * @return The name of the server to which the data connection is connected
	 * <br><i>Portability: None</i>
	 */
	public String getServerName() {
		return dataSourceURL;
	}

	/**
	 * Both metadata getters report an SQLException as a bad connection (-22527).
	 */
	public String getDBVersion() throws BadConnectionException {
		try {
			return connection.getMetaData().getDatabaseProductVersion();
		} catch (SQLException e) {
			throw new BadConnectionException(-22527, null, e);
		}
	}

	public String getDatabaseProductName() throws BadConnectionException {
		try {
			return connection.getMetaData().getDatabaseProductName();
		} catch (SQLException e) {
			throw new BadConnectionException(-22527, null, e);
		}
	}
}
