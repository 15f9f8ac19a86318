package com.zalnenex.server.data;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

import java.util.Locale;

/**
 * This is the base class that holds connection options and other connection level metadata.
 * Derived classes implement the connection and data access
 * specific to the DB connection type. 
 * see IDataConnection 
 */
public abstract class AbstractDataConnection implements IDataConnection
{
    
    /**
     * Database meta data for a relational connection
     * 
     * @returns IRDBMetaData 
     */
    public abstract IRDBMetaData getRelationalMetaData() throws NotAvailableException;

    
    /**
     * Database meta data for a multi-dimensional connection
     * 
     * @returns IMDMetaData 
     */
    public abstract IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException;
 
    /**
     * Returns the maximum number of query axes allowed by this connection
     */
    public abstract int getMaxQueryAxes();
  
   /**
    * Returns the minimum number of query axes allowed by this connection
    */    
    public abstract int getMinQueryAxes();
    
    /**
     * Return instance of IDBOptions
     *  see IDBOptions
     */  
    public abstract IDBOptions getDBOptions();
    
     /**
     * Executes the query on this connection
     */
    public abstract IResultSet executeQuery(IQuery query) throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException;
    
     /**
     * Executes the query on this connection, applying the given row and column sorts
     */
    public abstract IResultSet executeQuery(IQuery query, IDataSort rowDataSort, IDataSort columnDataSort) throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException;

    /**
     * Discard resources used for holding the resultset in memory
     */
    public abstract void discardResultSet(IResultSet resultSet);
    
     /**
     * Returns the user name of this connection
     */
    public abstract String getUserName();

     /**
     * Returns the server name of this connection
     */    
    public abstract String getServerName();

    
     /**
     * Return DBVersion info of the connection instance
     */ 
    public abstract String getDBVersion() throws BadConnectionException;

     
    /**
     * Database product name for the current connection
     * 
     * @return String 
     * @throws BadConnectionException 
     */
    public abstract String getDatabaseProductName() throws BadConnectionException;

    
     /**
     * Locale object for localization
     *  see Locale
     */
    protected Locale locale = null;

    /**
    * Default impl just returns false.
    * Can be overloaded by the particular connection strategy to return something else.
    * @return boolean
    * @see IDataConnection#isDisconnectAfterExecuteQuery()
    */
    public boolean isDisconnectAfterExecuteQuery() {
        // Base connections report false, and the setter below ignores its argument, so this stays
        // false unless a subclass overrides both methods.
        return false;
    }

    /**
     * Default impl does nothing.
     * @see IDataConnection#setDisconnectAfterExecuteQuery(boolean)
     */
    public void setDisconnectAfterExecuteQuery(boolean disconnectAfterExecuteQuery) {

    }


    /**
     * Default impl does nothing.
     * @see IDataConnection#clearClientCache()
     */
    public void clearClientCache() throws BadConnectionException {

    }

    /** 
     * Set the Locale for this connection.
     * Used for localizing the data.
     * @param l
     * 
     */
    public void setLocale(Locale l){
        // A null argument is stored as given, which puts the connection back in the unset state.
        locale = l;
    }
    
    /** 
     * Return the Locale for this connection if set.
     * 
     */
    public Locale getLocale(){
        // Returns null until setLocale is called with a non-null value, so callers that need a
        // locale must supply their own default.
        return locale; 
    }


    
}
