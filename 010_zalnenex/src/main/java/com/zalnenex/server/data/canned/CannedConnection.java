/*
 * Connection to a built-in canned data set: the catalog name passed at construction picks the
 * metadata and, on each query, which canned result set to build. It offers multidimensional
 * metadata only, and its single options object is shared with the metadata and with every result
 * set it creates.
 */
package com.zalnenex.server.data.canned;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

/**
 * A connection to a canned data set.
 */
public class CannedConnection extends AbstractDataConnection
{
    private IMDMetaData metaData;
    private String catalog;
    private IMDBOptions mdbOptions = new MDBOptions(true);

    CannedConnection(String catalog)
        throws NotAuthorizedException, NotFoundException
    {
	this.catalog = catalog;
	// An exact, case-sensitive match picks the large metadata; every other name gets the standard
	// metadata.
	if (catalog.equals("Data Large Set")) {
	   this.metaData = new CannedLargeMetaData(mdbOptions);
	} else {
	   this.metaData = new CannedMetaData(mdbOptions);
	}
    }

    /** Return the meta data for the current connection. */
    public IMDMetaData getMultiDimensionalMetaData()       throws NotAvailableException 
    {
        return(metaData);
    }

    /** Return the relational meta data for the current connection. */
    public IRDBMetaData getRelationalMetaData()
        throws NotAvailableException
    {
       // Relational metadata is never available from this connection.
       throw new NotAvailableException(-6003);
    }

    public int getMaxQueryAxes()
    {
        return 0;
    }

    public int getMinQueryAxes()
    {
        return 2;
    }

    public IDBOptions getDBOptions() { return mdbOptions; }

    public IResultSet executeQuery(IQuery query)
        throws DataException
    {
        // Delegates with no primary or secondary sort.
        return executeQuery(query, null, null);
    }

    public IResultSet executeQuery(IQuery query, IDataSort primarySort, IDataSort secondarySort)
        throws DataException
    {
	  // The query itself is not read; the result set depends only on the catalog, which is
	  // compared here ignoring case.
	  if (catalog.equalsIgnoreCase("Data Set 1"))
          return new CannedResultSet1(metaData, mdbOptions, primarySort, secondarySort);
	  else if (catalog.equalsIgnoreCase("Data Fixed Set"))
	       return new CannedFixedResultSet(metaData, mdbOptions, primarySort, secondarySort);
	else if (catalog.equalsIgnoreCase("Data Large Set")) {
		// Replaces the connection's metadata with a new large instance on each such query, so a
		// catalog spelled in different case, which got the standard metadata in the constructor,
		// still gets large metadata here.
		metaData = new CannedLargeMetaData(mdbOptions);
	       return new CannedLargeResultSet(metaData, mdbOptions, primarySort, secondarySort);
        } else {
		// Any other catalog name ends in a DataException.
		throw new DataException(-22700);
	}
    }

    public void discardResultSet(IResultSet in_resultSet) 
    {
    }

    public String getUserName() { return null; }

    public String getServerName() { return "ZalneNex canned data"; }

    public String getDBVersion() throws BadConnectionException { return "0.0.0"; }
    
    public String getDatabaseProductName() throws BadConnectionException { return "ZalneNex canned database"; }
}
