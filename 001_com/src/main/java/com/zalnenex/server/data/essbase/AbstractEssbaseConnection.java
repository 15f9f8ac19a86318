/*
 * Base for Essbase connections. The constructor checks the server, application, database and
 * credentials, and most later calls are forwarded to the held AbstractAPIConnection. Queries go
 * through EssbaseResultSet, which is handed this connection. Report specs and templates produce a
 * GridResult, and GridParser turns it into EssbaseRawData. Once disconnect clears the connection
 * field, only the methods that call checkConnection raise BadConnectionException.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.internal.data.IDBOptions;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.AbstractDataConnection;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IRDBMetaData;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.IUserDetails;
import com.zalnenex.server.data.MDBOptions;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CantLockDataBaseException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;

	public abstract class AbstractEssbaseConnection extends AbstractDataConnection {
		protected String server;
		protected IUserDetails userDetails;
		protected String application;
		protected String database;
		protected int maxRows;
		protected int maxCols;
		/**
		 * Stays null until set elsewhere; getMultiDimensionalMetaData throws while it is null.
		 */
		protected IMDMetaData metaData = null;
		/**
		 * A single options object shared with each result set built by executeQuery and returned
		 * by getDBOptions.
		 */
		protected IMDBOptions mdbOptions = new MDBOptions(false);
		protected boolean resolveToBaseBeforeExecution;
		/**
		 * Every data, outline, lock and calc operation goes through this; disconnect nulls it.
		 */
		AbstractAPIConnection connection;
		String databaseProductName;

		AbstractEssbaseConnection()
		{

		}
		AbstractEssbaseConnection(String server, String application, String database, IUserDetails userDetails, int maxRows, int maxCols, String userAliasTable) throws NotFoundException, BadConnectionException, DataException {
			// Each missing or empty part gets its own code: -6015 for the server, -6016 for the
			// application, -6017 for the database.
			if (server == null || server.length() == 0) throw new DataException(-6015);
			if (application == null || application.length() == 0) throw new DataException(-6016);
			if (database == null || database.length() == 0) throw new DataException(-6017);
			this.server = server;
			this.application = application;
			this.database = database;
			this.userDetails = userDetails;
			// Copied once here, so later changes to the options through getDBOptions don't change
			// how executeTemplate resolves aliases.
			this.resolveToBaseBeforeExecution = this.mdbOptions.getResolveAliasesToBaseMembers();

			// A non-null String credential skips the user-ID and password checks unless it equals
			// "". Any other credential, null or not a String, needs both. Example: a null
			// credential, user ID "u" and a null password reach -22517.
			Object credential = userDetails.getCredential();
			if (credential != null &&
				credential instanceof String) {
				String aux = (String)credential;
				if (aux.equals("")) {
					if (userDetails.getUserID() == null || userDetails.getUserID().equals(""))
						throw new DataException(-22516);
					if (userDetails.getPassword() == null || userDetails.getPassword().equals(""))
						throw new DataException(-22517);
				}
			} else if (userDetails.getUserID() == null || userDetails.getUserID().equals("")) {
				throw new DataException(-22516);
			}
			else if (userDetails.getPassword() == null || userDetails.getPassword().equals("")) {
				throw new DataException(-22517);
			}
			this.maxRows = maxRows;
			this.maxCols = maxCols;
			mdbOptions.setUserAliasTable(userAliasTable);
		}

		public String toString() {
			// The order is server, database, application, as in "srv.db.app".
			return server + "." + database + "." + application;
		}

		protected void finalize() {
			disconnect();
		}

		/**
		 * Disconnect by closing and nulling out the connection object.  This will allow
		 * the APIConnectionObject to be gc'd
		 *
		 */
		public void disconnect() {
			if (connection != null)
			{
				connection.close();
				connection = null;
			}
		}

		/**
		 * Throws -6003 until metaData has been set.
		 */
		public IMDMetaData getMultiDimensionalMetaData()
				throws NotAvailableException 
        {
            if (this.metaData == null) throw new NotAvailableException(-6003);
            return this.metaData;
        }
        

		public IRDBMetaData getRelationalMetaData()
		{
			// These connections are multidimensional only, so there is no relational metadata.
			return null;
		}

		public int getMaxQueryAxes()
		{
			// Queries on this connection may use one or two axes.
			return 2;
		}

		public int getMinQueryAxes()
		{
			return 1;
		}

		public IDBOptions getDBOptions() {
			return this.mdbOptions;
		}

		public IResultSet executeQuery(IQuery vq) throws NotFoundException,
				DataException, BadConnectionException 
        {
			// Runs the query with no row or column sort.
			return executeQuery(vq, null, null);
        }
        

		public IResultSet executeQuery(IQuery vq, IDataSort rColSort, IDataSort cColSort) throws NotFoundException,
				DataException, BadConnectionException 
		{
			// The result set gets this connection so it can call back into it, and it gets the row
			// and column caps taken at construction.
			return new EssbaseResultSet(	this.application,
											this.database,
											vq,
											this.metaData,
											this.mdbOptions,
											this.maxRows,
											this.maxCols,
											this,
											rColSort,
											cColSort);
		}

		protected EssbaseRawData executeReportSpec(IMDBOptions mdbOptions, String reportSpec) throws DataException, BadConnectionException {
			GridResult gridResult = connection.executeReportSpec(reportSpec,mdbOptions);
			// Column headers use aliases from the given alias table when the options turn aliases
			// on.
			return new GridParser(gridResult,mdbOptions.getUseAliases(),mdbOptions.getUserAliasTable()).parseGrid();
		}

		protected EssbaseRawData executeTemplate(IMDBOptions mdbOptions, ISchema schema) throws DataException, BadConnectionException {
			// Builds the grid from the schema and the current outline, resolving aliases to base
			// members only if the flag cached at construction says so.
			Grid grid = Grid.schemaToGrid(schema,connection.getOutline(),null,resolveToBaseBeforeExecution,false);
			GridResult gridResult = connection.executeTemplateQuery(grid, mdbOptions);
			return new GridParser(gridResult,mdbOptions.getUseAliases(),mdbOptions.getUserAliasTable()).parseGrid();
		}

	    EssbaseOutline getOutline() throws BadConnectionException
	    {
	        return connection.getOutline();
	    }

	    protected String[] getDrillThroughReportNames(int axis, int ordinal, Object member, ISchema schema) throws DataException, BadConnectionException {

	        // Instantiate the grid
	        Grid grid = Grid.generateDrillThroughGrid(connection.getOutline(),axis,ordinal,member,schema);
	       	// The report names and getDrillThroughReport build the same grid from the same
	       	// outline, axis, ordinal, member and schema.
	       	return connection.getDrillThroughReportNames(grid);
	    }

	    protected Object getDrillThroughReport(String reportName, int axis, int ordinal, Object member, ISchema schema) throws DataException, BadConnectionException {
	        // Instantiate the grid
	    	Grid grid = Grid.generateDrillThroughGrid(connection.getOutline(),axis,ordinal,member,schema);
	    	return connection.getDrillThroughReport(reportName,grid);
		}

		protected void lockCurrentDataSet(ISchema schema)
			throws CantLockDataBaseException, DataException, BadConnectionException {
				connection.lockDataSet(schema);
		}

		protected void commitData(ISchema schema,java.lang.Object[] columnData)
			throws DataException, BadConnectionException {
			connection.commitData(schema,columnData);
		}

		protected void unlockAll() throws BadConnectionException, DataException {
		    connection.unlockAll();
		}

		protected void executeDBCalcCommand(String calc) 
	        throws DataException, BadConnectionException 
	    {
	        connection.executeDBCalcCommand(calc);
	    }

	    protected void executeNamedDBCalcScript(String calc) 
	        throws DataException, BadConnectionException 
	    {
	        // Runs the named script against this connection's own application and database.
	        connection.executeNamedDBCalcScript(calc,this.application,this.database);
	    }

	    protected void getNamedDBCalcScriptContents(String scriptName,String app,String db,String scriptResult) 
	        throws DataException, BadConnectionException 
	    {
	        connection.getNamedDBCalcScriptContents(scriptName,app,db,scriptResult);
	    }

	    protected IMember resolveMember(boolean useAliases, String userAliasTableName, String memberName) throws BadConnectionException, DataException, NotFoundException {
	        return connection.resolveMember(useAliases,userAliasTableName,memberName);
	    }

	    protected IDimension[] getDimensions(boolean useAliases, String userAliasTableName) throws BadConnectionException, NotFoundException {
	        return connection.getDimensions(useAliases,userAliasTableName);
	    }

	    protected int getGenerationCount(String dimensionName) throws BadConnectionException, NotFoundException {
	        return connection.getGenerationCount(dimensionName);
	    }

	    protected IMember[] getMembersForGeneration(boolean useAliases, String userAliasTableName, String dimensionName, int generation) throws BadConnectionException, NotFoundException {
	        return connection.getMembersForGeneration(useAliases,userAliasTableName,dimensionName,generation);
	    }

	    protected IMember getParentOfMember(boolean useAliases, String userAliasTableName, String memberName) throws BadConnectionException, NotFoundException {
	        return connection.getParentOfMember(useAliases,userAliasTableName,memberName);
	    }

	    protected IMember[] getChildrenOfMember(boolean useAliases, String userAliasTableName, String memberName, IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
	        return connection.getChildrenOfMember(useAliases,userAliasTableName,memberName);
	    }

	    protected IMember[] getSiblingsOfMember(IMDBOptions options, String memberName, IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
	   		// Unlike the member lookups above it, this checks the connection first and takes its
	   		// alias settings from the options.
	   		checkConnection();
	   		return connection.getSiblingsOfMember(options.getUseAliases(),options.getUserAliasTable(),memberName);
	    }

	    protected IDimension getDimensionOfMember(IMDBOptions options, String memberName) throws NotFoundException, BadConnectionException {
           	checkConnection();
			return connection.getDimensionOfMember(options.getUseAliases(),options.getUserAliasTable(),memberName);
	    }

	    public int getChildCount(String memberName) throws BadConnectionException, NotFoundException {
           	checkConnection();
			return connection.getChildCount(memberName);
	    }

		public void discardResultSet(IResultSet resultSet)
		{
		}

		private void checkConnection() throws BadConnectionException {
			// Fails with -22537 both when disconnected and when the API connection reports it is
			// no longer connected.
			if (connection == null || !connection.isConnected())
				throw new BadConnectionException(-22537);
		}

		public String getUserName() {
			return userDetails.getUserID();		
		}

		public String getServerName() {
			return this.server;
		}

	    public String getDBVersion() throws BadConnectionException {
           	checkConnection();
			return connection.getDBVersion();
	    }
	    
	    /**
	     * Return the database product name; the Essbase adapter and
	     * deployment services variants are reported as "Hyperion Essbase".
		 */
		public String getDatabaseProductName() throws BadConnectionException {
			// setDatabaseProductName must have been called first, or this throws
			// NullPointerException. Example: "Hyperion Essbase Deployment Services" is returned as
			// "Hyperion Essbase".
			if (this.databaseProductName.equals("Hyperion Essbase Adapter") || this.databaseProductName.equals("Hyperion Essbase Deployment Services"))
				return "Hyperion Essbase";
			else return this.databaseProductName;
		}

		/**
		 * @param databaseProductName The databaseProductName to set.
		 */
		public void setDatabaseProductName(String databaseProductName) {
			this.databaseProductName = databaseProductName;
		}
		
	    public void updateOutlineCache() throws BadConnectionException {
	    	// Asks the API connection to check its outline again.
	    	connection.checkOutline();	
	    }

	    // True only for the plain "Hyperion Essbase" product name.
	    public static boolean isEssbaseDatabaseProduct(String databaseProduct) {
	    	// Comparing on the literal makes a null argument return false rather than throw.
	    	return ("Hyperion Essbase".equals(databaseProduct));
	    }

	}
