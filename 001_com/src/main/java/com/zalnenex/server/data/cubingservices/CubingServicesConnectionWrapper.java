package com.zalnenex.server.data.cubingservices;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.ibm.cubeservices.mdx.api.ICatalog;
import com.ibm.cubeservices.mdx.api.IConnection;
import com.ibm.cubeservices.mdx.api.IStatement;
import com.ibm.cubeservices.mdx.api.MDXDriver;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Locale;

/**
 * The CubingServicesConnectionWrapper class is basically a wrapper around the IConnection interface, to provide finer
 * control of the connection, mainly through the understanding of when a transaction begins and ends.
 */
public class CubingServicesConnectionWrapper  {

	// member variables
	private String serverName;
	private int port;
	private IUserDetails userDetails;
	private Locale locale;
	private boolean disconnectAfterTransaction;
	/**
	 * One lock per wrapper guards sharedConnection and numConnectionsInUse together.
	 */
	private Object connectionLock;
	
	// this is the singleton driver 
	private static MDXDriver mdxDriver = null;
	
	
	// the default connection and its usage counter
	private IConnection sharedConnection;
	/**
	 * Incremented by every beginTransaction and decremented by every endTransaction. A value other
	 * than zero at disconnect means a transaction is still open.
	 */
	private int numConnectionsInUse;


	/** Construct a CubingServicesConnectionWrapper for the given user details and locale.  This creates the shared connection.
	 * 
	 * @param server
	 * @param port
	 * @param userDetails
	 * @param locale
	 */
	CubingServicesConnectionWrapper(String server, int port, IUserDetails userDetails, Locale locale) throws MDXException, DataException {
		this.serverName = server;
		this.port = port;
		this.userDetails = userDetails;
		this.locale = locale;
		connectionLock = new Object();
		disconnectAfterTransaction = false;
		numConnectionsInUse = 0;
		// Connecting eagerly makes a bad server, port or login fail in the constructor, not on
		// first query.
		sharedConnection = connect();
	}


	/** true indicates that a transaction will create and then immediately destroy a new connection, false indicates that all
	 * transactions will share the same connection, lowering the number of connections being used at a time.
	 *
	 * @return isDisconnectAfterTransaction
	 */
	boolean isDisconnectAfterTransaction() {
		return disconnectAfterTransaction;
	}

	/** setting this to true indicates that a transaction will create and then immediately destroy a new connection.  Setting it to false
	 * indicates that all transactions will share the same connection, lowering the number of connections being used at a time.
	 *
	 * @param disconnectAfterTransaction
	 */
	void setDisconnectAfterTransaction(boolean disconnectAfterTransaction) {
		this.disconnectAfterTransaction = disconnectAfterTransaction;
	}


	/** This disconnects from the CubingServices server. No exceptions other than BadConnectionException are thrown
	 * so that a finalizer of the caller is supported.
	 *
	 * If this CubingServicesConnectionWrapper instance is still in use by other transactions, this issues a Message to
	 * the logging facility of the zalnenex server, but does NOT fail.
	 *
	 * @throws BadConnectionException
	 */
	void disconnect() throws BadConnectionException {

		// The count is only logged; the shared connection is closed anyway, even while
		// transactions still use it.
		if (numConnectionsInUse!=0)
			Message.sendMessage(5, ZalneNex.CUBINGSERVICES_ADAPTER, -22577, new Object[] {new Integer(numConnectionsInUse)});
		synchronized (connectionLock) {
			if (sharedConnection != null) {
				try {
					sharedConnection.close();
					sharedConnection = null;
				}
				catch (MDXException ex) {
					throw new BadConnectionException(ex);
				}
			}
		}
	}
		
	
	// connect
	// open a new connection to the server
	private IConnection connect() throws MDXException, DataException {
		IConnection ret = null;

		String localeString = null;
		if (locale != null)
			localeString = locale.toString();

		// A missing user ID or password is sent to the driver as an empty string, not null.
		String uid = userDetails.getUserID();
		if (uid == null)
			uid = "";
		String pwd = userDetails.getPassword();
		if (pwd == null)
			pwd = "";
		MDXDriver driver	= getMDXDriver();
		ret	= driver.getConnection(serverName, port, uid, pwd, localeString);
		
		// The driver may return null instead of throwing; that case is reported as DataException
		// -22561.
		if(ret == null)
			// Could not establish a connection with the CubingServices server.
			throw new DataException(-22561);

		return ret;
	}
	
	// createTemporaryConnection
	// create a completely new connection which is not to be associated with this instance of the wrapper
	private IConnection createTemporaryConnection() throws MDXException, DataException {
		IConnection ret = null;
		// we need this lock even though we didn't really use it.
		// the reason being is that there is some set of threads that all
		// have to complete before we disconnect our shared connection
		synchronized (connectionLock) {
			// the optimization is that if we aren't disconnecting, and no one else
			// currently has the shared connection, re-use it.
			if (sharedConnection!=null && numConnectionsInUse==0) {
				// Hands the idle shared connection to this transaction and clears the field.
				// Because txn no longer equals sharedConnection, endTransaction closes it, and the
				// next shared use reconnects. Example: count 0 leads to reuse, count becomes 1,
				// endTransaction drops it to 0 and closes the connection.
				ret = sharedConnection;
				sharedConnection = null;
			}
			else
				ret = connect();
			// Counted even for temporary connections so disconnect can warn about open
			// transactions.
			numConnectionsInUse++;
		}
		return ret;
	}

	// getSharedConnection
	// return the shared default connection.
	private IConnection getSharedConnection() throws MDXException, DataException {
		synchronized (connectionLock) {
			// establish it lazily
			if (sharedConnection==null)
				sharedConnection = connect();
			// Every caller shares the same connection; the count records how many transactions
			// still hold it.
			numConnectionsInUse++;
		}
		// Read after the lock is released; a concurrent disconnect may already have set the field
		// to null.
		return sharedConnection;
	}


	/** get the name of the server entered into the {@link CubingServicesConnectionWrapper}.
	 * 
	 * @return String
	 */
	String getServerName() {
		return serverName;
	}

	String getServerVersion() throws MDXException, DataException {
		Object txn = beginTransaction();
		// Uses whichever connection the current mode gives for this transaction and returns it
		// afterwards.
		String serverVersion = ((IConnection)txn).getServerVersion();
		endTransaction(txn);
		return serverVersion;
	}
	
	String getServerProductName() throws MDXException, DataException {
		Object txn = beginTransaction();
		String serverVersion = ((IConnection)txn).getDataSourceProductIdentifier();
		endTransaction(txn);
		return serverVersion;
	}	

	/** returns the user name used to log into the server.
	 * 
	 * @return
	 */
	String getUserName() {
		return userDetails.getUserID();
	}
	
	
	/** returns the catalog of this connection wrapper
	 * 
	 * @return
	 */
	ICatalog getCatalog(Object txn) throws MDXException, DataException {
		// Any transaction token that is not a connection, including null, is rejected with -22561.
		if (txn instanceof IConnection)
			return ((IConnection)txn).getCatalog();
		else
			throw new DataException(-22561);
	}
	
	/** returns a new statement for the connection wrapper
	 * 
	 * @return
	 */
	IStatement getStatement(Object txn) throws MDXException, DataException {
		if (txn instanceof IConnection)
			return ((IConnection)txn).getStatement();
		else
			throw new DataException(-22561);
	}
	
	
	/** begins a transaction for the connection wrapper. A transaction is an
	 * abstract unit of work for the interacting with the server.  The usage
	 * pattern is as follows:
	 * <code>
	 *		// gain a connection for the transaction and proceed with transaction
	 *		Object txn = beginTransaction();
	 *		try {
	 *			// do whatever you need to with the transaction API
	 *			getStatement(txn)...
	 *		}
	 *		finally {
	 *			// close the connection
	 *			endTransaction(txn);
	 *		}
	 * </code>
	 *
	 * Additionally, the thread that begins the transaction *must* also end the transaction
	 * @see endTransaction
	 */
	Object beginTransaction() throws MDXException, DataException {
		// The mode is read at begin time. Switching it while transactions are open is still
		// consistent, because endTransaction decides by identity, not by mode.
		if (disconnectAfterTransaction)
			// even though we won't keep the connection around for anything
			// but the user, we might still get something out of it from
			// the metadata from its caches. Thus we share it here.
			return createTemporaryConnection();
		else
			return getSharedConnection();
	}


	/** ends a transaction for the connection wrapper. A transaction is an
	 * abstract unit of work for the interacting with the server.
	 * Thus, a transaction end is good provided that a transaction begin
	 * has been called.
	 *
	 * @param txn to end
	 * @see beginTransaction
	 */
	void endTransaction(Object txn) {
		// Tokens that are not connections are ignored and leave the count unchanged.
		if (!(txn instanceof IConnection))
			return;
			
		synchronized (connectionLock) {
			numConnectionsInUse--;
			// connections other than the shared one are closed
			if (txn!=sharedConnection) {
				try {
					((IConnection)txn).close();
				}
				catch (MDXException e) {}
			}
		}
	}

	/** determines if the shared connection is valid. Methods such as
	 * disconnect may null out the shared connection.
	 *
	 * @return boolean indication whether connection is valid.
	 */
	boolean isSharedConnectionValid() {
		return (sharedConnection!=null);
	}

	/** returns the number of connections in use. This method is for
	 * internal testing purposes, to ensure that each beginTransaction()
	 * must be matched by an endTransaction()
	 *
	 * @return int number of open connections
	 */
	int getNumConnectionsInUse() {
		return numConnectionsInUse;
	}

	// returns the singleton MDX driver, creating it on first use
	private static MDXDriver getMDXDriver()	{
		// The driver is created on the first call and then reused by every wrapper in the JVM.
		if (mdxDriver == null)
			mdxDriver = new MDXDriver();
		return mdxDriver;
	}
}
