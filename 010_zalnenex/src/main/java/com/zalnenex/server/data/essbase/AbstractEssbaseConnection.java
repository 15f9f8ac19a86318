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
import com.zalnenex.util.PerformanceData;

import java.util.Vector;

/**
 * Data connection that checks its parameters and forwards outline and data work to an
 * AbstractAPIConnection held in connection. Result sets created here are tracked until discarded.
 */
abstract public class AbstractEssbaseConnection extends AbstractDataConnection {
  protected String server;
  protected IUserDetails userDetails;
  protected String application;
  protected String database;
  protected int maxRows;
  protected int maxCols;
  protected IMDMetaData metaData = null;
  protected IMDBOptions mdbOptions = new MDBOptions(false);
  private Vector resultSets = new Vector();
  protected boolean resolveToBaseBeforeExecution;

  AbstractAPIConnection connection;
  String databaseProductName;

  AbstractEssbaseConnection() {}

  AbstractEssbaseConnection(String server, String application, String database, IUserDetails userDetails, int maxRows, int maxCols, String aliasTable) throws NotFoundException, BadConnectionException, DataException {

    if (server == null || server.length() == 0) {
      throw new DataException(-6015);
    }
    if (application == null || application.length() == 0) {
      throw new DataException(-6016);
    }
    if (database == null || database.length() == 0) {
      throw new DataException(-6017);
    }

    this.server = server;
    this.application = application;
    this.database = database;
    this.userDetails = userDetails;
    // This is read from the default options at construction, so changing mdbOptions later does not
    // affect template execution.
    this.resolveToBaseBeforeExecution = mdbOptions.getResolveAliasesToBaseMembers();

    // Without a non-empty string credential, a user ID and password are required.
    Object credential = userDetails.getCredential();
    // A user ID and password are required unless the credential is a non-empty String. A
    // credential of any other type counts as absent.
    if(credential == null || !(credential instanceof String)) {
      if (userDetails.getUserID() == null || userDetails.getUserID().equals("")) {
        throw new DataException(-22516);
      }
      if (userDetails.getPassword() == null || userDetails.getPassword().equals("")) {
        throw new DataException(-22517);
      }
    }else {
      if(((String)credential).equals("")) {
        if (userDetails.getUserID() == null || userDetails.getUserID().equals("")) {
          throw new DataException(-22516);
        }
        if (userDetails.getPassword() == null || userDetails.getPassword().equals("")) {
          throw new DataException(-22517);
        }
      }
    }

    this.maxRows = maxRows;
    this.maxCols = maxCols;
    // The alias table is set after validation, so any failure above leaves the options untouched.
    mdbOptions.setUserAliasTable(aliasTable);
  }

  public String toString() {
    // The format is server, database, application, which is not the application.database order
    // used elsewhere.
    return server + "." + database + "." + application;
  }

  protected void finalize() {
    disconnect();
  }

  public void disconnect() {
    if (connection != null) {

      Object tok = PerformanceData.createToken("Essbase Disconnect");
      this.connection.close();
      // The field is cleared after close, so a second disconnect, including one from finalize,
      // does nothing.
      connection = null;

      PerformanceData.recordToken(tok);
    }
  }

  public IMDMetaData getMultiDimensionalMetaData() throws NotAvailableException {
    if (metaData == null) {
      throw new NotAvailableException(-6003);
    }
    return metaData;
  }

  public IRDBMetaData getRelationalMetaData() {
    return null;
  }

  public int getMaxQueryAxes() {
    return 2;
  }

  public int getMinQueryAxes() {
    return 1;
  }

  public IDBOptions getDBOptions() {
    return mdbOptions;
  }

  public IResultSet executeQuery(IQuery query) throws NotFoundException, DataException, BadConnectionException {
    return executeQuery(query, null, null);
  }

  public IResultSet executeQuery(IQuery query, IDataSort dataSort1, IDataSort dataSort2) throws NotFoundException, DataException, BadConnectionException {
    // Every result set is kept in resultSets until discardResultSet removes it, so callers that
    // never discard keep it reachable.
    IResultSet rs = new EssbaseResultSet(application, database, query, metaData, mdbOptions, maxRows, maxCols, this, dataSort1, dataSort2);
    resultSets.addElement(rs);
    return rs;
  }

  protected EssbaseRawData executeReportSpec(IMDBOptions options, String reportSpec ) throws DataException, BadConnectionException {

    GridParser gp = null;

    GridResult gr = connection.executeReportSpec(reportSpec, options);

    gp = new GridParser(gr, options.getUseAliases(), options.getUserAliasTable());

    // Parse the grid object.
    return gp.parseGrid();
  }

    
  protected EssbaseRawData executeTemplate(IMDBOptions options, ISchema template) throws DataException, BadConnectionException {

    // Aliases are resolved to base members only if the option was enabled when this object was
    // constructed.
    Grid maingrid = Grid.schemaToGrid(template, connection.getOutline(), null, resolveToBaseBeforeExecution, false);
  
    GridResult gr = connection.executeTemplateQuery(maingrid, options);

    GridParser gp = new GridParser(gr, options.getUseAliases(), options.getUserAliasTable());
    return gp.parseGrid();
  }

    
  EssbaseOutline getOutline () throws BadConnectionException {
    return connection.getOutline();
  }
  
  protected String[] getDrillThroughReportNames( int iRow, int iCol, Object cellValue, ISchema dbQuery )
      throws DataException, BadConnectionException
  {
    Grid maingrid = Grid.generateDrillThroughGrid(
                            connection.getOutline(), iRow, iCol, cellValue, dbQuery);
    return connection.getDrillThroughReportNames(maingrid);
  }


  protected Object getDrillThroughReport(
                      String reportName, int iRow, int iCol, Object cellValue, ISchema dbQuery )
      throws DataException, BadConnectionException
  {
    Grid maingrid = Grid.generateDrillThroughGrid(
                            connection.getOutline(), iRow, iCol, cellValue, dbQuery);
    return connection.getDrillThroughReport(reportName, maingrid);
  }

  protected void lockCurrentDataSet(ISchema schema) throws CantLockDataBaseException, DataException, BadConnectionException {
    connection.lockDataSet(schema);
  }

  protected void commitData(ISchema schema, Object [] data) throws DataException, BadConnectionException {
    connection.commitData(schema, data);
  }

  protected void unlockAll() throws BadConnectionException, DataException {
    connection.unlockAll();
  }

  protected void executeDBCalcCommand(String cmdString) throws DataException, BadConnectionException {
      connection.executeDBCalcCommand(cmdString);
  }

  protected void executeNamedDBCalcScript(String calcName) throws DataException, BadConnectionException {
      connection.executeNamedDBCalcScript(calcName,application,database);
  }

  protected void getNamedDBCalcScriptContents(String calcName, String app, String db, String fileName) throws DataException, BadConnectionException {
      connection.getNamedDBCalcScriptContents(calcName, app, db, fileName);
  }

  protected IMember resolveMember(boolean useAliases, String aliasTable, String name) throws BadConnectionException, DataException, NotFoundException {
     return connection.resolveMember(useAliases, aliasTable, name);
  }

  protected IDimension[] getDimensions(boolean useAliases, String aliasTable) throws BadConnectionException, NotFoundException {
     return connection.getDimensions(useAliases, aliasTable);
  } // end of getDimensions ()

  protected int getGenerationCount(String memName) throws BadConnectionException, NotFoundException {
     return connection.getGenerationCount(memName);
  } // end of getGenerationCount ()

  protected IMember[] getMembersForGeneration(boolean useAliases, String aliasTable, String dimName, int gen) throws BadConnectionException, NotFoundException {
     return connection.getMembersForGeneration(useAliases, aliasTable, dimName, gen);
  } // end of getMembersForGeneration ()

  protected IMember getParentOfMember(boolean useAliases, String aliasTable, String name) throws BadConnectionException, NotFoundException {
     return connection.getParentOfMember(useAliases, aliasTable, name);
  } // end of getParentOfMember ()


  protected IMember[] getChildrenOfMember(boolean useAliases, String aliasTable, String name, IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
     return connection.getChildrenOfMember(useAliases, aliasTable, name);
  } // end of getChildrenOfMember ()

  protected IMember[] getSiblingsOfMember(IMDBOptions options, String name, IHierarchy hierarchy) throws NotFoundException, BadConnectionException {
     // Check to make sure we know if the connection is open or not
     checkConnection();

     return connection.getSiblingsOfMember(options.getUseAliases(), options.getUserAliasTable(), name);
  } // end of getSiblingsOfMember ()

  protected IDimension getDimensionOfMember(IMDBOptions options, String name) throws NotFoundException, BadConnectionException {
     // Check to make sure we know if the connection is open or not
     checkConnection();

     return connection.getDimensionOfMember(options.getUseAliases(), options.getUserAliasTable(), name);
  } // end of getDimensionOfMember ()

  public int getChildCount(String name) throws BadConnectionException, NotFoundException {
     // Check to make sure we know if the connection is open or not
     checkConnection();

     return connection.getChildCount(name);
  } // end of getChildCount ()

  public void discardResultSet(IResultSet rs) {
    if(rs != null) {
      resultSets.removeElement(rs);
    }
  }



  // Checks whether the connection is active, without an API call.
  // Throws BadConnectionException if it is not.

  private void checkConnection()  throws BadConnectionException {
    // This checks local state only and makes no call to the server. A null or closed API
    // connection both give error -22537.
    if (connection == null || !connection.isConnected()) {
      throw (new BadConnectionException(-22537));
    } // end of if ()
    return;
  }

	public String getUserName() {
		return userDetails.getUserID();
	}

	public String getServerName() {

		return server;
	}

        public String getDBVersion() throws BadConnectionException {
            checkConnection();
            return connection.getDBVersion();
        }

   /**
     * Gets the text name of the database product, like "Essbase" or "DB2", to which this object is
     * connected.
     *
     * @return           returns the text name of the database product to which this object is
     *                    currently connected.
     *
     * @exception BadConnectionException Something has badly gone wrong. You will have to reconnect to the data source.
   */
  public String getDatabaseProductName() throws BadConnectionException {

      // Both Hyperion adapter names are reported as "Hyperion Essbase". A null name set earlier
      // throws NullPointerException here.
      if(databaseProductName.equals("Hyperion Essbase Adapter") || databaseProductName.equals("Hyperion Essbase Deployment Services")) {
          return "Hyperion Essbase";
      }
      else {
          return databaseProductName;
      }
  }

  /**
   * Sets the database product name.
   */
  public void setDatabaseProductName( String dbProductName) {
      this.databaseProductName = dbProductName;
  }

  /**
   * Updates the outline cache. This is to be called when the operation
   * performed changes the cube outline.
   *
   * @exception BadConnectionException Something has badly gone wrong. You will have to reconnect to the data source.
   */
  public void updateOutlineCache() throws BadConnectionException {
      // The cached outline is cleared and reloaded immediately, so a connection failure is
      // reported now.
      connection.checkOutline();
    }

  /**
   * This method returns true if the provided Database product name is considered to be
   * an Essbase database.
   *
   * @param database product name, case sensitive
   * @return true if the provided Database product name is considered to be
   * an Essbase database and false otherwise. It only recognizes
   * "IBM DB2 OLAP Server", "IBM DB2 OLAP Server Deployment Services", and "Hyperion Essbase" as
   * Essbase databases.
   */
  public static boolean isEssbaseDatabaseProduct(String product) {
    // The match is exact and case sensitive. A null product returns false.
    if("IBM DB2 OLAP Server".equals(product) || "IBM DB2 OLAP Server Deployment Services".equals(product) || "Hyperion Essbase".equals(product))
      return true;
    else
      return false;
  }

}
