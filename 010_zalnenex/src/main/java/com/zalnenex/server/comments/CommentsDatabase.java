package com.zalnenex.server.comments;

import com.zalnenex.blox.data.rdb.JDBCConnection;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.data.DataSource;
import com.zalnenex.server.data.jdbc.JDBCAdapter;
import com.zalnenex.server.data.jdbc.JDBCDriverDescription;
import com.zalnenex.server.file.FileManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.DataException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.PropertyMap;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Locale;

/**
 * CommentsDatabase provides access to the persistent comments data. 
 * 
 * Each instance has a specific datasource name and credentials, giving
 * it a one-to-one relationship with a particular database. Multiple instances
 * of this class may simultaneously exist and that may represent the same or
 * different databases.
 * 
 * A collection is a segregated area of the database for the storage of comments.
 * There can be many collections in a database.
 */
public class CommentsDatabase
{
  private static final String COMMENTS_PREFIX = "COMMENTS.";
  private static final String COMMENTS_MSGSRC = "Comments";
  private static final String DMLSQL_FILE_EXTENSION = ".dmlsql";
  
  private static final String CREATE_PREFIX       = "CREATE";
  private static final String DROP_PREFIX         = "DROP";
  private static final String INIT_PREFIX         = "INIT";
  private static final String TEST_COLLECTIONS = "TESTCOLLECTIONS";

  private String username;
  private String password;
  private String dataSourceName;

  private PropertyMap dmlTable;

  static final int TABLE_COUNT = 7;

  private  int collectionNameMaxLength = -1;
  private  int dimensionNameMaxLength = -1;
  private  int fieldNameMaxLength = -1;
  private  int fieldDescriptionMaxLength = -1;
  private  int commentTextMaxLength = -1;
  private  int fieldValueMaxLength = -1;
  private  int memberNameMaxLength = -1;
  private  int contextNameMaxLength = -1;

  /** Initialize the table of SQL strings by reading a file which corresponds
   *  to the passed in datasource
   * @param dataSourceName is the name of a database connection
   * @throws CommentsException if the datasource can't be found or used
   */
  public void setDataSourceName(String dataSourceName)
    throws CommentsException
  {
    if (dataSourceName == null || dataSourceName.equals(""))
    {
      // Null and empty names are rejected before any lookup.
      throw new CommentsException(-11000, new Object[] { dataSourceName } );
    }
    else
    {
      DataSource ds;
      
      try
      {
        DataManager dataMgr = (DataManager)ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
        ds = dataMgr.findDataSource(dataSourceName);
      }
      catch (NotFoundException e)
      {
        throw new CommentsException(-11001, new Object[] { dataSourceName }, e );
      }
      catch (Exception e)
      {
        throw new CommentsException(-11003, new Object[] { dataSourceName }, e);
      }
    
      // Only adapter type 1 is accepted; any other type fails.
      if (ds.getAdapterType() != 1)
      {
        throw new CommentsException (-11002, new Object[] {dataSourceName});
      }
        
      this.dataSourceName = dataSourceName;
      // The DML table has to be loaded before setMaxColumnLengths, which reads its length keys.
      this.dmlTable = readDMLTable(ds);
      setMaxColumnLengths();
    }
  }
  
  private void setMaxColumnLengths()
  {
    collectionNameMaxLength = getDMLInteger("COLLECTIONNAMELENGTH");
    dimensionNameMaxLength = getDMLInteger("DIMENSIONNAMELENGTH");
    fieldNameMaxLength = getDMLInteger("FIELDNAMELENGTH");
    fieldDescriptionMaxLength = getDMLInteger("FIELDDESCRIPTIONLENGTH");    
    fieldValueMaxLength = getDMLInteger("FIELDVALUELENGTH");    
    commentTextMaxLength = getDMLInteger("COMMENTTEXTLENGTH");
    memberNameMaxLength = getDMLInteger("MEMBERNAMELENGTH");
    contextNameMaxLength = getDMLInteger("CONTEXTNAMELENGTH");    
  }

  public String getDataSourceName()
  {
    return this.dataSourceName;
  }

  String getDML(String key)
  {
    String val = dmlTable.get(key);
    // A missing key raises IllegalArgumentException rather than returning null; createTables uses
    // this to detect the end of a numbered sequence.
    if (val == null)
      throw new IllegalArgumentException("Could not find DML for key '" + key + "'");
    return val;
  }

  int getDMLInteger(String key)
  {
    // A non-numeric value throws NumberFormatException.
    return Integer.parseInt(getDML(key));
  }

  public String getUserName()
  {
    return this.username;
  }

  public void setUserName(String userName)
  {
    this.username = userName;
  }

  public void setPassword(String password)
  {
    this.password = password;
  }
  
  Connection getJDBCConnection()
    throws CommentsException
  {
    try
    {
      JDBCConnection con=new JDBCConnection();
      con.setDataSourceName(dataSourceName);
      //If these were set to null, no harm done
      con.setUserName(username);
      con.setPassword(password);
      return con.createConnection();      
    }
    catch (DataException e)
    {
      throw new CommentsException(-11004, new Object[]{dataSourceName}, e);
    }
    catch (SQLException e)
    {
      throw new CommentsException(-11004, new Object[]{dataSourceName}, e);      
    }
  }

  void releaseJDBCConnection(Connection conn)
    throws CommentsException
  {
    try
    {
      if (conn != null && !conn.isClosed())
        conn.close();
    }
    catch (SQLException e)
    {
      throw new CommentsException(-11011, null, e);
    }
  }

  private PropertyMap readDMLTable(DataSource dataSource) throws CommentsException
  {
    JDBCDriverDescription driverDescription =
      JDBCAdapter.getDriverDescription(dataSource.getAdapterName());

    String driverID = driverDescription.getDriverID();

     // For "appserverds" the real driver id is taken from the connection URL, and a connection is
     // opened for that purpose.
     if (driverID.equals("appserverds"))
        driverID = getNativeDriverId(driverID);

    // Read the SQL file in the database specific properties file
    String filename = driverID + DMLSQL_FILE_EXTENSION;
    PropertyMap dmlTable;
    try
    {
	    dmlTable = FileManager.getFileManager().
		    getReadPropertMapFileRequest("servers", filename).
		    readFileAsPropertyMap();
    }

    catch (FileException e)
    {
      new Message(Message.ERROR, COMMENTS_MSGSRC, -11005, new Object[]{driverID}, e).send();
      throw new CommentsException(-11005, new Object[]{filename});
    }
    
    // Only keys under the "COMMENTS." prefix are kept.
    return dmlTable.getPropertyPrefixSet(COMMENTS_PREFIX, false, true);
  }

  /*
   * If we are talking to an AppServerDS, look up the jdbc driver id
   * from the connection's url.
   */
  private String getNativeDriverId(String driverID)
    throws CommentsException
  {
    Connection c = null;

    try
    {
      // dataSourceName is set before this runs, and that connection depends on it.
      c = getJDBCConnection();

      String url = c.getMetaData().getURL();
      JDBCDriverDescription description =
        JDBCAdapter.getDriverDescriptionByURL(url);

      if (description != null)
        return description.getDriverID();
      // Falls back to the given id when the URL matches no known driver.
      return driverID;
    }

    catch (SQLException ex)
    {
      throw new CommentsException(-11011);
    }

    finally
    {
      releaseJDBCConnection(c);
    }
  }

  // verify that everything's ready to execute a command
  private void verify() throws CommentsException
  {
    // Every public database operation needs setDataSourceName to have succeeded first.
    if (dataSourceName == null)
      throw new CommentsException(-11006);
  }

  // We're returning false on all SQL exceptions; that could just be a count(*)
  // selection error, for example.
  public boolean tablesExist()
    throws CommentsException
  {
    verify();

    boolean exists = false;
    
    Connection conn=null;
    try
    {
      Statement stmt;
      stmt = (conn = this.getJDBCConnection()).createStatement();
      // Any SQL failure, including a missing table, is taken to mean the tables do not exist.
      ResultSet rs = stmt.executeQuery(this.getDML(TEST_COLLECTIONS));
      if (rs.next())
        exists = true;
     }
     catch (SQLException ignoredbecauseitsfalse)
     {
     }
     finally
     {
        releaseJDBCConnection(conn);
     }

      return exists;
   }
  

  /**
   * Runs CREATE0, CREATE1, ... and then INIT0, INIT1, ..., each until the next key is missing; a
   * warning from any statement counts as a failure.
   */
  public void createTables()
      throws CommentsException
  {
    verify();

    Statement stmt;
    Connection conn;
    int tablesCreated = 0;

    try
    {
      stmt = (conn = this.getJDBCConnection()).createStatement();
    }

    catch (SQLException e)
    {
      throw new CommentsException(-11004, new Object[] { dataSourceName }, e);
    }

    boolean doneCreating = false;
    int i = 0;
    SQLWarning wx;
    try
    {

      // Create all the tables
      while (!doneCreating)
      {
        try
        {
          // i is incremented before executeUpdate, so when a statement fails it is one past that
          // statement's index.
          String sql=getDML(CREATE_PREFIX + i++);
          if (sql == null)
            break;
          stmt.executeUpdate(sql);
          wx=stmt.getWarnings();
          if (wx != null)
            throw wx;
          // Only statements containing "create table" are counted, since the rollback drops by
          // count.
          if (sql.toLowerCase(java.util.Locale.ENGLISH).indexOf("create table") >= 0)
            tablesCreated++;
       }

       catch (IllegalArgumentException e) // no more CREATE statements
       {
          // Reaching the first missing CREATE key means every create has run.
          doneCreating = true;
       }
     }

     i = 0;
     // Initialize all the tables
     while (true)
     {
       // Here a missing INIT key ends the loop through the outer IllegalArgumentException catch,
       // because getDML never returns null.
       String sql=getDML(INIT_PREFIX + i++);
       if (sql == null)
         break;
       stmt.executeUpdate(sql);
       wx=stmt.getWarnings();
       if (wx != null)
         throw wx;
     }
   }
   catch (IllegalArgumentException ignored)
   {
   }
   catch (SQLException e)
   {
     try { stmt.clearWarnings(); } catch (SQLException ignored){}
     // Drops DROP(tablesCreated-1) down to DROP0; for example, with 3 tables created it runs
     // DROP2, DROP1 and DROP0. -11008 means the cleanup also failed.
     if (!dropTables(tablesCreated-1, stmt))
       throw new CommentsException(-11008, null, e);
     throw new CommentsException(-11007, null, e);
   }
   finally
   {
      release(stmt,conn);
   }
  }

  private void release(Statement stmt, Connection conn)
    throws CommentsException
  {
    try
    {
      if (stmt!= null)
        stmt.close();
      releaseJDBCConnection(conn);
    }
    catch (SQLException impossibleignore){}
  }

  /**
   * Walks backward from index i down to 0 and keeps going after failures, reporting false if any
   * drop failed.
   */
  private boolean dropTables(int i, Statement stmt)
  {
    // No localization here as this is called only after another exception
    // is thrown and that exception will be caught and localized elsewhere.
    boolean success = true;
    for (;i>=0;i--)
    {
      String dropIt=getDML(DROP_PREFIX+i);
      try
      {
        stmt.executeUpdate(dropIt);
      }
      catch (SQLException e)
      {
        success = false;
      }
    }
    return success;
  }
  
  private boolean dropTables(ArrayList tables, Statement stmt)
  {
    // No localization here as this is called only after another exception
    // is thrown and that exception will be caught and localized elsewhere.
    boolean success = true;
    for (int i=0;i<tables.size();i++)
    {
      String table=(String) tables.get(i);
      try
      {
        // A failing probe query means the table is skipped rather than counted as a failed drop.
        stmt.executeQuery("select count(*) from " + table);
      }      
      catch (SQLException e)
      {
        // Assume table doesn't exist
        continue;
      }
      
      String dropIt="drop table " + table;
      try
      {
        stmt.executeUpdate(dropIt);
      }
      catch (SQLException e)
      {
        success = false;
      }
    }
    return success;
  }

  // Get rid of the address tables of all collections as well as the fixed tables.
  public boolean deleteTables()
    throws CommentsException
  {
    verify();

    Connection conn=null;
    Statement stmt=null;
       
    try
    {
      conn = this.getJDBCConnection();
      stmt = conn.createStatement();
      
      // Each collection's address tables are dropped before the fixed tables, because their names
      // come from the Collections table.
      boolean ok=dropTables(getAddressTables(stmt), stmt);
      // The fixed-table drop runs even when earlier drops failed, so cleanup always finishes.
      ok = dropTables(TABLE_COUNT-1, stmt) && ok;
      
      return ok;
    }
    catch (SQLException e)
    {
      throw new CommentsException(-11004, null, e);
    }
    finally
    {
      release(stmt, conn);
    }
  }

  private ArrayList getAddressTables(Statement stmt)
  {
    ArrayList al=new ArrayList();
    
    try
    {
      ResultSet rs=stmt.executeQuery("select CollectionName from Collections");
      while (rs.next())
        al.add("ABXADDR_" + rs.getString(1));
    }
    catch (SQLException ignored)
    {
    } // More than likely the collection table doesn't exist.
      // This query returns an empty ArrayList upon failure.
    return al;
  }

  /**
   * Create a new collection.
   * @param collectionName name of the collection to be created
   * @throws CommentsException if the collection can't be created
   */
  public CommentsCollection createCollection(String collectionName)
      throws CommentsException
  {
    verify();
    CommentsCollection coll = new CommentsCollection(collectionName, this);
    coll.create();
    return coll;
  }

  /**
   * Severs connection with this database
   */
  public void close()
  {
    // Currently opening and releasing connections with every command,
    // so there's nothing to do.
  }

  /**
   * Open a named collection in this database.
   * @param collectionName name of the collection to be opened
   * @throws CommentsException if the collection can't be opened
   */
  public CommentsCollection openCollection(String collectionName)
    throws CommentsException
  {
    verify();
    
    CommentsCollection coll = new CommentsCollection(collectionName, this);
    coll.open();
    return coll;
  }


  /**
   * Delete a named collection in this database.
   * @param collectionName name of the collection to be deleted
   * @throws CommentsException if the collection can't be deleted
   */
  public void deleteCollection(String collectionName) throws CommentsException
  {
    verify();
    new CommentsCollection(collectionName, this).delete();
  }
  
  /**
   * Return an array of the existing collections names.
   * @throws CommentsException if the database can't be accessed
   */
  public String [] getCollectionNames()
    throws CommentsException
  {
    Connection conn = null;
    Statement stmt=null;
    ArrayList names = new ArrayList();
    try
    {
      conn = this.getJDBCConnection();
      stmt = conn.createStatement();
    
      ResultSet rs = stmt.executeQuery("select CollectionName from Collections order by 1");
      while (rs.next())
        names.add(rs.getString(1).trim());
      
      String [] sTypes = new String [names.size()];
      names.toArray(sTypes);
     
      return sTypes;
    }
    catch (SQLException e)
    {
      throw new CommentsException(-11004, new Object[] { dataSourceName }, e);
    }
    finally
    {
      release(stmt,conn);
    }
  }
  
  int getCollectionNameMaxLength()
  {
    return this.collectionNameMaxLength;
  }
  
  int getDimensionNameMaxLength()
  {
    return this.dimensionNameMaxLength;
  }
  
  int getFieldNameMaxLength()
  {
    return this.fieldNameMaxLength;
  }
  
  int getFieldDescriptionMaxLength()
  {
    return this.fieldDescriptionMaxLength;
  }
  
  int getCommentTextMaxLength()
  {
    return this.commentTextMaxLength;
  }
  
  int getFieldValueMaxLength()
  {
    return fieldValueMaxLength;
  }
  
  int getMemberNameMaxLength()
  {
    return this.memberNameMaxLength;
  }
  
  int getContextNameMaxLength()
  {
    return this.contextNameMaxLength;
  }
}
