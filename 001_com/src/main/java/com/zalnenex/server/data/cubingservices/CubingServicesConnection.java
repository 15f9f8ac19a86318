package com.zalnenex.server.data.cubingservices;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.Date;
import java.util.Locale;

/**
the CubingServicesConnection class is responsible for maintaining the connection
to the CubingServices server and returning the data used to render the datagrid.


*/
public class CubingServicesConnection extends AbstractDataConnection
{

   private IMDMetaData  metaData;
   private int maxRows, maxCols;

   /**
    * One options object per connection, shared by the metadata and by every result set it creates.
    */
   private MDBOptions	 mdbOptions;
   private CubingServicesConnectionWrapper connectionWrapper;
   private int maxDTRows;
   

   /**
    * Upper bound returned by getMaxQueryAxes.
    */
   private static final int MAX_ESSBASE_QUERY_AXES = 256;

   // Constructor
   CubingServicesConnection(String server, int port, IUserDetails userDetails, Locale locale, int maxRows, int maxCols, int maxDTRows)
      throws MDXException, DataException
   {
	  // The options must exist before the metadata and result sets are built, because both receive
	  // them.
	  this.mdbOptions = new MDBOptions(true);
      this.maxRows = maxRows;
      this.maxCols = maxCols;
      this.maxDTRows = maxDTRows;
      // The locale is stored before connecting so the wrapper and later result sets use the same
      // one.
      this.locale = locale;
      // measure time connecting
      long t = (new Date()).getTime();

	  // connect through the wrapper

		connectionWrapper = new CubingServicesConnectionWrapper(server, port, userDetails, locale);

	  // measure time connecting
		t = (new Date()).getTime() - t;
		// Logs how long the wrapper took to connect, in milliseconds. Wall-clock time is used, so
		// a clock change can skew it.
		Message.sendMessage(2, ZalneNex.CUBINGSERVICES_ADAPTER,
	  		-22037,
		 	new String[] { String.valueOf(t) });

	  // set the metadata
		metaData = new CubingServicesMetaData(mdbOptions, connectionWrapper);
   }


   CubingServicesConnectionWrapper getConnectionWrapper() {
   		return connectionWrapper;
   }


   // getMultiDimensionalMetaData
   // return the metadata
   public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException {

      // Guards against use when metadata was never set. The constructor throws before this point
      // if connecting fails.
      if (metaData == null) throw
          new NotAvailableException(-6003);

      return metaData;
   }


   // getRelationalMetaData
   public IRDBMetaData getRelationalMetaData() throws NotAvailableException {
      // CubingServices does not have relational meta data
		throw new NotAvailableException(-6003);

   }


   // getMaxQueryAxes
   // the maximum number of query axes supported by the CubingServices connection
   public  int getMaxQueryAxes() {
      return MAX_ESSBASE_QUERY_AXES;
   }


   // getMinQueryAxes
   // the CubingServices connection does not place any
   // minimum value on the number of query axes
   public  int getMinQueryAxes() {
      // Zero means no lower limit on the number of axes.
      return 0; // no minimum for enumerate
   }


   // getDBOptions
   public IDBOptions getDBOptions() {
		return mdbOptions;
   }


   // executeQuery
   public IResultSet executeQuery(IQuery query)
         throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {

      return executeQuery(query, null, null);
   }


   /**
    * The wrapper's disconnect-after-transaction flag is read now. Changing it later does not
    * affect result sets already created.
    */
   public IResultSet executeQuery(IQuery query, IDataSort columnSort, IDataSort rowSort)
      throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException
   {

		// Create a new CubingServicesResultSet for the query

		return new  CubingServicesResultSet(query, metaData, mdbOptions, connectionWrapper, maxRows, maxCols, maxDTRows, columnSort, rowSort, isDisconnectAfterExecuteQuery(), locale);
   }


   /**
    * Result sets hold no state here that needs releasing, so this does nothing.
    */
   public void discardResultSet (IResultSet resultSet) {}


   public String getUserName() {

		if (connectionWrapper != null)
			return connectionWrapper.getUserName();

		return null;
   }


   // getServerName
   //    determine the CubingServices server to which this connection is connected.


   public String getServerName() {

		if (connectionWrapper != null)
			return connectionWrapper.getServerName();

		return null;
   }


   // getDBVersion
   //    Determines the version of the CubingServices server used for this connection.
   public String getDBVersion() throws BadConnectionException  {

   		try {
		   	// Both driver and data errors are turned into BadConnectionException to match the
		   	// interface's exceptions.
		   	if (connectionWrapper == null)
		   		return null;
		   	return connectionWrapper.getServerVersion();
   		}
   		catch(MDXException ex) {
   			throw new BadConnectionException(ex);
   		}
   		catch(DataException ex) {
   			throw new BadConnectionException(ex);
   		}
   }

   public String getDatabaseProductName() throws BadConnectionException {

   		try {
		   	if (connectionWrapper == null)
		   		return null;
		   	return connectionWrapper.getServerProductName();
   		}
   		catch(MDXException ex) {
   			throw new BadConnectionException(ex);
   		}
   		catch(DataException ex) {
   			throw new BadConnectionException(ex);
   		}
   }


   // Finalize
   protected void finalize () {
      // Errors from a finalizer are swallowed because nothing can handle them.
      try {
		disconnect();
      }
      catch (BadConnectionException e) {}
   }


   // disconnect
   public void disconnect() throws BadConnectionException {

		// Closes only the shared connection in the wrapper; temporary connections are closed by
		// endTransaction.
		if (connectionWrapper != null) {
		// delete the connection
			connectionWrapper.disconnect();
		}
   }

	//gets the disconnectAfterExecuteQuery member of CubingServicesConnectionWrapper.
	//If true, a temporary connection is created whenever a query is executed, and immediately disconnected  after its execution.
	//The default value is false.
	public boolean isDisconnectAfterExecuteQuery() {
		// The wrapper is assumed non-null here, unlike the null checks in the getters above.
		return connectionWrapper.isDisconnectAfterTransaction();
	}

	//sets the disconnectAfterExecuteQuery member of CubingServicesConnectionWrapper.
	public void setDisconnectAfterExecuteQuery(boolean bln) {
		connectionWrapper.setDisconnectAfterTransaction(bln);
	}
}
