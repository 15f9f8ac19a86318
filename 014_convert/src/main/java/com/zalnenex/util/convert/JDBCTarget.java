/*
 * Sets up, checks and repairs a repository stored in a relational database over JDBC, as one kind
 * of repository target. The SQL it runs comes from a property file of named commands. That file is
 * loaded once and rewritten with an optional schema prefix, and numbered DDL entries are cached in
 * arrays that create, drop, copy and verify share. Every public-facing operation calls init first,
 * which loads that schema and registers the driver before any connection is opened. The integrity
 * check runs database-level checks (tables, the lookup_id counter, context values, bookmarks) on a
 * direct connection, then walks the repository through a naming Context and lets listeners report
 * and fix problems.
 */
package com.zalnenex.util.convert;

import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.TextFormat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Context;

/**
 * Extends RepositoryTarget and relies on its fields (contextHashtable, convert, fileroot,
 * commandfile, verifyVector, fileFixErrorCount) and helpers (createContext, repositoryRecurse, the
 * listener callbacks). The inherited fields are filled before these methods run.
 */
public class JDBCTarget extends RepositoryTarget
{
   /**
    * Insert statements whose text contains this name are the only ones updateTypesTable re-runs. A
    * schema-qualified "SCHEMA.ABX_TYPES" still contains it, so the match holds after
    * prependSchema.
    */
   private static final String  TYPES_TABLE               = "ABX_TYPES";
   private static final String  LOOKUP_ID             = "lookup_id";
   /**
    * Printed when a repair is declined because the run is not interactive, since askFix answers no
    * in that mode.
    */
   private static final String  RERUN_INTERACTIVE         = "   NOTE: Please run Conversion Utility in interactive mode and re-verify database to fix the problem";
   /**
    * Captures the index name in a single-line CREATE INDEX statement so prependSchema can qualify
    * it. matches() must cover the whole string and '.' does not cross line breaks, so statements
    * spread over several lines are left unchanged.
    */
   private static final Pattern indexPattern              = Pattern.compile( ".* INDEX (\\w+) ON .*" );
   
   /**
    * Upper-case, unqualified table names taken from the DDL.CREATE statements by
    * LoadRepositorySchema. prependSchema uses them to find names to qualify, and
    * showAbxRecordCount adds the schema prefix itself.
    */
   private String[]     tables                    = null;
   /**
    * The four arrays hold the numbered DDL.DROP, DDL.CREATE, DDL.INSERT and DDL.INDEX entries in
    * file order. They are filled after prependSchema, so they already carry the schema prefix.
    */
   private String[]     dropSQL                   = null;
   private String[]     createSQL                 = null;
   private String[]     insertSQL                 = null;
   private String[]     indexSQL                  = null;
   /**
    * Only the first DDL.DELETE entry is kept; updateTypesTable runs it before re-inserting the
    * type rows.
    */
   private String       deleteTypesSQL            = null;
   /**
    * Starts null and is loaded lazily by getSQL or getDDLSQL. LoadRepositorySchema then replaces
    * it with the schema-qualified copy from prependSchema, so every later lookup gets qualified
    * SQL.
    */
   private PropertyMap  dmlddlSQLProps            = null;
   /**
    * The four connection settings are copied from contextHashtable by init. A non-null
    * database_url marks init as done, so later calls skip the schema load and driver registration.
    */
   private String       database_url              ;
   private String       database_user             ;
   private String       database_password         ;
   private String       database_driver           ;

   //------------------------------------------------------------------------------------------------------------------

   protected JDBCTarget() throws Exception
   {
      type  = 2;
      type  = 0;
   }

   //------------------------------------------------------------------------------------------------------------------

   protected String getName()
   {
      return "Zalnenex Database Repository";
   }

   //------------------------------------------------------------------------------------------------------------------

   protected void createURL() throws Exception
   {
      // Builds the JDBC URL from the REPOSITORY.CONSTRUCT template in the command file and stores
      // it back in contextHashtable under "java.naming.provider.url", where init and testConnect
      // read it.
      PropertyMap   props        =  new PropertyMap();
      Hashtable     replacers    =  new Hashtable();
      String        fullFileName =  fileroot;
      
      // Joins fileroot and commandfile with exactly one separator. "conf" becomes "conf/" plus the
      // file name, while "conf/" only gets the file name appended.
      if ( !fullFileName.endsWith( File.separator ) )
      fullFileName += ( File.separator + commandfile );
      else
      fullFileName += commandfile;

      File file = new File( fullFileName );

      if ( !file.exists() )
         throw new Exception( "File does not exist: " + fullFileName );

      props.readFromStream( new FileInputStream( file ) );
      // The template holds placeholders of the form <<name>>. Any placeholder with no matching
      // context key stays in the URL unchanged.
      String url = props.get( "REPOSITORY.CONSTRUCT" );

      // The prefix test is case-insensitive, but the placeholder name is cut from the original
      // key. So "java.naming.provider.url.host" with value "db1" fills "<<host>>" with "db1".
      for ( Enumeration e = contextHashtable.keys() ; e.hasMoreElements(); )
      {
         String key        =  (String) e.nextElement();
         String lowercase  =  key.toLowerCase( Locale.ENGLISH );
         String value      =  (String) contextHashtable.get( key );

         if ( lowercase.startsWith( "java.naming.provider.url." ) )
            replacers.put( key.substring( "java.naming.provider.url.".length() ), value );
      }

      // Each collected pair replaces every occurrence of its placeholder. The Hashtable gives no
      // fixed order, which does not matter while placeholders don't overlap.
      for ( Enumeration e = replacers.keys() ; e.hasMoreElements(); )
      {
         String replacer   =  (String) e.nextElement();
         String with       =  (String) replacers.get( replacer );

         url = TextFormat.replace( url, "<<" + replacer + ">>", with );
      }

      // Overwrites any earlier value, so the built URL is what init and testConnect use from here
      // on.
      contextHashtable.put( "java.naming.provider.url", url );
   }

   //------------------------------------------------------------------------------------------------------------------
    
   protected void testConnect() throws Exception
   {
      // Proves the settings work by loading the named driver class, registering it and opening and
      // immediately closing one connection. Any failure is rethrown to the caller.
      Driver driver = null;

      try
      {
         String url        =  (String)contextHashtable.get( "java.naming.provider.url" );
         String user       =  (String)contextHashtable.get( "user" );
         String password   =  (String)contextHashtable.get( "password" );
         String driverName =  (String)contextHashtable.get( "database_driver" );

         // Class.forName with a null or unknown name throws here. In that case driver stays null
         // and nothing is deregistered.
         driver = (Driver)Class.forName( driverName ).newInstance();

         DriverManager.registerDriver( driver );
   
         if ( convert.debug )
            convert.log.println( "Attempting connection to: " + url + "; user: " + user );
         
         // The connection is only opened to test the settings and is closed at once; the later
         // operations open their own.
         DriverManager.getConnection( url, user, password ).close();
      }
      catch( Exception x )
      {
         // Deregistering on failure keeps a driver that could not connect out of DriverManager.
         // Errors during deregistration are swallowed so the original exception is the one
         // rethrown.
         try { if ( driver != null ) DriverManager.deregisterDriver( driver ); } catch( Exception x2 ) { }
         throw x;
      }
   }

   //------------------------------------------------------------------------------------------------------------------

   protected boolean ignorePropertyKey( String key )
   {
      // Returns true only for the built URL key, whatever its case, so callers can treat it apart
      // from the ordinary properties.
      return  key.equalsIgnoreCase( "java.naming.provider.url" );
   }

   //------------------------------------------------------------------------------------------------------------------

   protected boolean delete() throws Exception
   {
      // Drops the repository tables using the DDL.DROP statements over one auto-commit connection,
      // which is closed even on failure.
      init();

      Connection conn = null;

      if ( convert.debug )
         convert.log.println( "Attempting connection to: " + database_url + "; user: " + database_user );
         
      try
      {
         conn  =  DriverManager.getConnection( database_url, database_user, database_password );
         // With auto-commit on, each DROP takes effect on its own, so a failure part way leaves
         // the earlier drops in place.
         conn.setAutoCommit( true );
         
         dropTables( conn );
      }
      catch( Exception e )
      {
         throw e;
      }
      finally
      {
         if ( conn != null )
            conn.close();
      }

      return true;
   }

   //------------------------------------------------------------------------------------------------------------------

   protected void verifyAndFixBookmarksSilent() throws Exception
   {
      // Repairs bad bookmarks without asking and without the verify report. doAfterCopy uses this
      // after a copy.
      init();
      
      if ( convert.debug )
         convert.log.println( "Attempting connection to: " + database_url + "; user: " + database_user );
      
      Connection conn   =  DriverManager.getConnection( database_url, database_user, database_password );
      
      try
      {
         List bookmarks = checkBookmarks( conn );
         
         if ( bookmarks.size() > 0 )
            fixInvalidBookmarks( conn, bookmarks );
      }
      finally
      {
         conn.close();
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   protected boolean verifyIntegrity() throws Exception
   {
      // Checks run in a fixed order: repository base checks, table existence, the lookup_id
      // counter, context values, then bookmarks. Each repair is offered as soon as its problem is
      // found. Any declined repair throws "Repository is invalid" from its helper, and the finally
      // block still closes the connection.
      init(); 
      
      if ( convert.debug )
         convert.log.println( "Attempting connection to: " + database_url + "; user: " + database_user );
         
      Connection conn   =  DriverManager.getConnection( database_url, database_user, database_password );

      try
      {
         super.verifyIntegrity();
         
         //------------------------------------------------------------------------------------------------------------
         //
         //  Check the Zalnenex Repository tables for existance
         //
         //------------------------------------------------------------------------------------------------------------
         
         convert.log.println( "Checking repository table existance" );
         
         // Every table is reported before the result is tested, so the log lists all missing
         // tables and not just the first.
         if ( !showAbxRecordCount( conn ) )
         {
            convert.log.println( "   NOTE: All repository tables do not exist" );
            // Returning from inside the try still closes the connection. The naming-context walk
            // below is then skipped entirely.
            return false;
         }
         
         //------------------------------------------------------------------------------------------------------------
         //
         //  Verify the Zalnenex "lookup_id" counter
         //
         //------------------------------------------------------------------------------------------------------------
         
         convert.log.println();
         convert.log.println( "Checking " + LOOKUP_ID + " value in ABX_LOOKUP_VALUES table" );
         
         // The counter must be strictly higher than the highest id in use. With a maximum of 120,
         // a counter of 120 or 119 is flagged, while 121 passes.
         long idValues  =  validateAbxLookupValuesID( conn );
         long idSeq     =  validateAbxLookupMaxID( conn );
         
         if ( idSeq >= idValues )
         {
            String message =  "  The '" + LOOKUP_ID + "' counter in the ABX_LOOKUP_VALUES table (" + idValues + ") is \r\n          " +
                              "lower than the highest counter in the ABX_LOOKUP table (" + idSeq + ")";
                              
            convert.log.println( message );
            convert.log.println();
            
            // Either repairs the counter or throws. Processing continues to the context check only
            // if the repair ran.
            checkForInteractiveLookupIDFix( conn );
         }
         else
         convert.log.println( "   The '" + LOOKUP_ID + "' counter in the ABX_LOOKUP_VALUES table (" + idValues + ") is valid" );
         
         
         //------------------------------------------------------------------------------------------------------------
         //
         //  Verify the ABX_LOOKUP.CONTEXT field
         //
         //------------------------------------------------------------------------------------------------------------

         convert.log.println();
         convert.log.println( "Checking ABX_LOOKUP.CONTEXT field integrity" );
      
         // Only the number of ids found is used; the fix helper expects its UPDATE to change
         // exactly that many rows.
         List invalidContextField = getInvalidContextIds( conn );
         
         if ( invalidContextField.size() > 0 )
         {
            convert.log.println( "   ABX_LOOKUP table has " + invalidContextField.size() + " invalid context record(s)" );
            convert.log.println();
            
            checkForInteractiveContextFix( conn, invalidContextField.size() );
         }
         else
            convert.log.println( "   The ABX_LOOKUP.CONTEXT field entries are valid" );
         
         //------------------------------------------------------------------------------------------------------------
         //
         //  Check existing bookmarks for validity
         //
         //------------------------------------------------------------------------------------------------------------
         
         convert.log.println();
         convert.log.println( "Checking existing bookmarks for validity" );
         
         // Uses the same query as the silent bookmark repair, but the fix is applied only if the
         // user agrees.
         List result = checkBookmarks( conn );

         if ( result.size() > 0 )
         {
            convert.log.println( "   The ABX_PROPERTY_MAP table has " + result.size() + " invalid bookmarks record(s)" );
            convert.log.println();
            
            checkForInteractiveBookmarkFix( conn, result );
         }
         else
            convert.log.println( "   All bookmarks in the ABX_PROPERTY_MAP table are valid" );
      }
      finally
      {
         conn.close();
      }
      
      // Runs after the JDBC connection is closed, because the remaining checks go through the
      // naming Context instead.
      showDescriptionListFromListeners();

      Context context = createContext();
      
      try
      {
         // Walks the repository from depth 0. The walk fills verifyVector with descriptions of any
         // problems it finds.
         repositoryRecurse( context, 0 );

         if ( verifyVector.size() <= 0 )
            return true;

         convert.log.println();
         
         // Items are numbered from 1 for display, so entry i is read at index i - 1.
         for ( int i = 1; i <= verifyVector.size(); i++ )
            convert.log.println( i + ") " + verifyVector.elementAt( i - 1 ) );

         convert.log.println();
         convert.log.println( "PROBLEMS:" );
         
         showProblemListFromListeners();

         // Declining here, or running non-interactively, throws. Nothing returns false for this
         // case.
         if ( !askFix() )
         {
            if ( !convert.interactiveMode )
               convert.log.println( RERUN_INTERACTIVE );
               
            throw new Exception( "Repository is invalid" );
         }

         fixProblemsFromListeners( context );
         
         // Returns true only if every listener fix succeeded; any counted fix error makes the
         // result false.
         if ( fileFixErrorCount <= 0 )
            return true;

         return false;
      }
      finally
      {
         // Closing the context and calling verifyDone run on every exit from the walk, including
         // the exception paths.
         context.close();
         verifyDone();
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   protected List checkBookmarks( Connection conn ) throws Exception
   {
      // Runs the CONVERT.BOOKMARK_CHECK query. Each row it returns is taken as an invalid bookmark
      // and wrapped with its key fields and current value for the repair step.
      List bookmarkErrorsList =  new ArrayList();
      
      Statement stmt          =  conn.createStatement();
      String sql              =  getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.BOOKMARK_CHECK" );
      ResultSet rs            =  stmt.executeQuery( sql );
      
      while( rs.next() )
      {
         // Columns are read by position, so the query must return id, property, sequence and value
         // in that order.
         int id         =  rs.getInt( 1 );
         String prop    =  rs.getString( 2 );
         int sequence   =  rs.getInt( 3 );
         String value   =  rs.getString( 4 );
         
         bookmarkErrorsList.add( new AbxPropertyMap( id, prop, sequence, value ) );
      }
      
      rs.close();
      stmt.close();
      
      return bookmarkErrorsList;
   }
   
   //------------------------------------------------------------------------------------------------------------------

   private boolean showAbxRecordCount( Connection conn ) throws Exception
   {
      // Counts the rows of every known table, logging one line per table. It returns false if any
      // count failed with an SQLException, which is how a missing table is detected.
      boolean exists = true;

      String sql  =  getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.COUNT_TABLES" );

      for ( int i = 0; i < tables.length; i++ )
      {
         String table   =  tables[i];
         String schema  =  (String) contextHashtable.get( "schema" );

         // The prefix is added here because tables holds bare names; the cached SQL is already
         // qualified separately.
         if ( schema != null )
         table =  schema + "." + table;

         Statement stmt = conn.createStatement();

         try
         {
            // The CONVERT.COUNT_TABLES text is followed by a space and the table name, so the
            // stored command must end where a table name belongs.
            ResultSet rs   =  stmt.executeQuery( sql + " " + table );

            // A query that returns no row throws a plain Exception. It is not caught by the
            // SQLException handler below, so it ends the whole check instead of marking one table
            // missing.
            if ( !rs.next() )
               throw new Exception();
            else
            {
               int count = rs.getInt( 1 );

               rs.close();
               convert.log.println( "   ZalneNex Repository table: " + table + " has " + count + " record(s)" );
            }
         }
         catch ( SQLException e )
         {
            // The table is marked missing, and the loop goes on so that the remaining tables are
            // still reported.
            convert.log.println( "   Repository table '" + table + "' is missing" );
            exists = false;
         }
         
         try { stmt.close(); } catch( SQLException e ) {}
      }

      return exists;
   }

   //------------------------------------------------------------------------------------------------------------------
   
   private long validateAbxLookupValuesID( Connection conn ) throws Exception
   {
      // Reads dmlddlSQLProps directly rather than through getSQL, so it depends on init having
      // loaded the property map first. It returns the first column of the first row, with
      // "lookup_id" bound as the only parameter.
      PreparedStatement  stmt =  conn.prepareStatement( dmlddlSQLProps.get( "CONVERT.LOOKUP_ID" ) );
      
      stmt.setString( 1, LOOKUP_ID );
      ResultSet rs   =  stmt.executeQuery();
      
      if ( !rs.next() )
         throw new SQLException( "SQL query returned no result set" );
      
      long result = rs.getLong( 1 );
      
      rs.close();
      stmt.close();
      
      return result;
   }
   
   //------------------------------------------------------------------------------------------------------------------

     private long validateAbxLookupMaxID( Connection conn ) throws Exception
   {
      // Returns the first column of the CONVERT.LOOKUP_MAX query, used as the highest id already
      // in use. An empty result is an SQLException.
      String commandFile            =  convert.getRepositorySchemaDDLFile( this );
      
      PreparedStatement stmt        =  conn.prepareStatement( getSQL( commandFile, "CONVERT.LOOKUP_MAX" ) );
      ResultSet rs            =  stmt.executeQuery();

      if ( !rs.next() )
         throw new SQLException( "SQL query returned no result set" );

      long result = rs.getLong( 1 );
      
      rs.close();
      stmt.close();
      
      return result;
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   private boolean askFix() throws Exception
   {
      // Only in interactive mode does this read a line from standard input. "Y" in either case or
      // an empty line accepts, while any other text or end of input declines. In non-interactive
      // mode it always returns false without prompting.
      boolean fix =  false;
      
      if ( convert.interactiveMode )
      {
         convert.log.print( "Would you like to try and fix this error [Y]: " );
         String choice  =  ( new BufferedReader( new InputStreamReader( System.in ) ) ).readLine();

         // Pressing Enter alone counts as yes, matching the "[Y]" default shown in the prompt.
         if ( choice != null && ( choice.equalsIgnoreCase( "Y" ) || choice.equals( "" ) ) )
            fix = true;
      }
      
      return fix;
   }
   
   //------------------------------------------------------------------------------------------------------------------

   private void checkForInteractiveLookupIDFix( Connection conn ) throws Exception
   {
      // The three checkForInteractive helpers share one rule: run the repair if askFix agrees,
      // otherwise print the rerun hint (non-interactive only) and throw.
      if ( askFix() )
         fixInvalidRepositoryID( conn );
      else
      {
         if ( !convert.interactiveMode )
            convert.log.println( RERUN_INTERACTIVE );
         
         throw new Exception( "Repository is invalid" );
      }
   }

   //------------------------------------------------------------------------------------------------------------------
   
   private void checkForInteractiveContextFix( Connection conn, int count ) throws Exception
   {
      // The count is passed on so the repair can compare it with the rows its UPDATE changes.
      if ( askFix() )
         fixInvalidRepositoryContextField( conn, count );
      else
      {
         if ( !convert.interactiveMode )
            convert.log.println( RERUN_INTERACTIVE );
         
         throw new Exception( "Repository is invalid" );
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   private void checkForInteractiveBookmarkFix( Connection conn, List bookmarks ) throws Exception
   {
      // Unlike the silent path, this repair runs only after the user agrees.
      if ( askFix() )
         fixInvalidBookmarks( conn, bookmarks );
      else
      {
         if ( !convert.interactiveMode )
            convert.log.println( RERUN_INTERACTIVE );
         
         throw new Exception( "Repository is invalid" );
      }
      
   }
   
   //------------------------------------------------------------------------------------------------------------------

   private List getInvalidContextIds( Connection conn ) throws Exception
   {
      // Collects the first column of every row from CONVERT.INVALID_CONTEXTS. An empty list means
      // all context values passed.
      List invalidContextList =  new ArrayList();
      
      PreparedStatement stmt  =  conn.prepareStatement( getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.INVALID_CONTEXTS" ) );
      ResultSet rs            =  stmt.executeQuery();
      
      while( rs.next() )
      {
         int contextId  =  rs.getInt( 1 );
         // The ids are kept only to size the list; the repair fixes them with one blanket UPDATE,
         // not row by row.
         invalidContextList.add( new Integer( contextId ) );
      }
      
      return invalidContextList;
   }

   //------------------------------------------------------------------------------------------------------------------

   protected boolean create( boolean replace ) throws Exception
   {
      // Builds a fresh repository over one auto-commit connection. The connection is closed on
      // every exit, and any error is rethrown.
      String schemaFile = convert.getSchemaFileName();

      if ( schemaFile != null )
      {
         convert.log.println();
         convert.log.println( "Using user defined Schema file '" + schemaFile + "'" );
      }

      init();

      Connection conn = null;

      if ( convert.debug )
         convert.log.println( "Attempting connection to: " + database_url + "; user: " + database_user );
         
      try
      {
         conn  =  DriverManager.getConnection( database_url, database_user, database_password );
         conn.setAutoCommit( true );
    
         // The order matters: indexes and inserts need the tables to exist. Table and index
         // failures stop the run, while failed inserts are skipped.
         createTables( conn );
         createIndexes( conn );
         populateTables( conn );
      }
      catch( Exception e )
      {
         throw e;
      }
      finally
      {
         if ( conn != null )
            conn.close();
      }

      return true;
   }

   //------------------------------------------------------------------------------------------------------------------

   private void init() throws Exception
   {
      // Runs only once per instance: the first successful call sets database_url, and later calls
      // return here at once.
      if ( database_url != null )
         return;

      // The schema loads before the credential checks, so a missing command file fails first even
      // when connection settings are also absent.
      LoadRepositorySchema();

      database_url      =  (String)contextHashtable.get( "java.naming.provider.url" );
      database_user     =  (String)contextHashtable.get( "user" );
      database_password =  (String)contextHashtable.get( "password" );
      database_driver   =  (String)contextHashtable.get( "database_driver" );

      // All four settings are required; the first missing one throws, and the fields set so far
      // stay set.
      if ( database_url == null )
         throw new Exception( "JDBC database URL is missing" );

      if ( database_driver == null )
         throw new Exception( "JDBC database driver is missing" );

      if ( database_user == null )
         throw new Exception( "JDBC database user is missing" );

      if ( database_password == null )
         throw new Exception( "JDBC database password is missing" );

      try
      {
         // DriverManager.getDriver throws SQLException when no registered driver accepts the URL.
         // The null check sends that case down the same path.
         if ( DriverManager.getDriver( database_url ) == null )
            throw new SQLException();
      }
      catch ( SQLException e )
      {
         try
         {
            // The driver named in the settings is created and registered only when none already
            // accepts the URL, so repeated calls don't stack registrations.
            DriverManager.registerDriver( (Driver) Class.forName( database_driver ).newInstance() );
         }
         catch( Exception re )
         {
            throw re;
         }
      }
   }

   //------------------------------------------------------------------------------------------------------------------

   private void LoadRepositorySchema() throws Exception
   {  
      try
      {
         // The steps must run in this order. Reading the table names also loads dmlddlSQLProps,
         // and prependSchema needs both the loaded map and the table list. The DDL arrays are read
         // afterwards so they hold the qualified SQL.
         String commandFile   =  convert.getRepositorySchemaDDLFile( this );
         
         // Loading the table names also loads the property map, so the map is never null when
         // prependSchema runs.
         List tableNamesList     =  getTableNamesFromCommandFile( commandFile );
         
         tables                  =  (String[]) tableNamesList.toArray( new String[tableNamesList.size()] );
         
         // With no schema set, this returns the same map unchanged.
         dmlddlSQLProps          =  prependSchema( dmlddlSQLProps );
         
         List dropList           =  getDDLSQL( commandFile, "DDL.DROP" );
         dropSQL                 =  (String[]) dropList.toArray( new String[dropList.size()] );
         List createList         =  getDDLSQL( commandFile, "DDL.CREATE" );
         createSQL               =  (String[]) createList.toArray( new String[createList.size()] );
         List insertList         =  getDDLSQL( commandFile, "DDL.INSERT" );
         insertSQL               =  (String[]) insertList.toArray( new String[insertList.size()] );
         List indexList          =  getDDLSQL( commandFile, "DDL.INDEX" );
         indexSQL                =  (String[]) indexList.toArray( new String[indexList.size()] );
         List deleteTYpesList    =  getDDLSQL( commandFile, "DDL.DELETE" );
         // Takes only the first DDL.DELETE entry. If there is none, get(0) throws and the schema
         // load fails.
         deleteTypesSQL          =  (String) deleteTYpesList.get( 0 );        
      }
      catch( Exception e )
      {
         throw e;
      }
   }

   //------------------------------------------------------------------------------------------------------------------

   protected void populateTables( Connection conn ) throws Exception
   {
      // Runs every DDL.INSERT statement in order on one Statement.
      Statement stmt = conn.createStatement();

      for ( int i = 0; i < insertSQL.length; i++ )
      {
         String sql = insertSQL[i];

         // A failed insert is ignored and the rest still run, so create does not stop on insert
         // errors.
         try { stmt.executeUpdate( sql ); } catch( SQLException x ) { }
      }

      stmt.close();
   }

   //------------------------------------------------------------------------------------------------------------------

   private void dropTables( Connection conn ) throws SQLException
   {
      // Runs every DDL.DROP statement on one Statement. Failures, such as a table that does not
      // exist, are skipped and logged only in debug mode.
      String sql  =  null;
      
      Statement stmt = conn.createStatement();

      for ( int i = 0; i < dropSQL.length; i++ )
      {
         sql = dropSQL[i];

         try
         { stmt.executeUpdate( sql ); }
         catch( SQLException e )
         { if ( convert.debug ) convert.log.println( "Error executing SQL: " + sql + "\r\nReason: " + e.getLocalizedMessage() ); }
      }

      stmt.close();
   }

   //------------------------------------------------------------------------------------------------------------------

   private void createTables( Connection conn ) throws Exception
   {
      int i;
      // Runs the DDL.CREATE statements in order and stops at the first failure. Tables made before
      // it remain, because the connection auto-commits.
      Statement stmt = conn.createStatement();
      
      for ( i = 0; i < createSQL.length; i++ )
      {
         String sql  =  createSQL[i];

         try
         {
            stmt.executeUpdate( sql );
         }
         catch( SQLException e )
         {
            // The failing statement is logged and the Statement closed before the original
            // SQLException is rethrown.
            convert.log.println( "Could not execute SQL: " + sql );
            stmt.close();
            throw e;
         }
      }
      
      stmt.close();
   }

   //------------------------------------------------------------------------------------------------------------------

   private void createIndexes( Connection conn ) throws Exception
   {
      int i;
      // Runs the DDL.INDEX statements in order. The first failure is logged and rethrown, so
      // create() fails while updateIndexes() does not.
      Statement stmt = conn.createStatement();
      
      String sql;
   
      for ( i = 0; i < indexSQL.length; i++ )
      {
         sql = indexSQL[i];

         try
         {
            stmt.executeUpdate( sql );
         }
         catch( SQLException se )
         {
            convert.log.println( "Create Index Error: " + se.getLocalizedMessage() );
            stmt.close();
            throw se;
         }
      }
      
      stmt.close(); 
   }
   
   //------------------------------------------------------------------------------------------------------------------

   protected boolean copy( RepositoryTarget dst, boolean copyfields ) throws Exception
   {
      // Initializes first, so the schema and driver are ready before the base copy runs.
      init(); 

      if ( !super.copy( dst, copyfields ) )
         return false;  
      
      // When fields are not copied, the database-specific steps below are skipped.
      if ( !copyfields )
         return true;
      
      if ( convert.debug )
          convert.log.println( "Attempting connection to: " + database_url + "; user: " + database_user );
      
      Connection conn   =  DriverManager.getConnection( database_url, database_user, database_password );
      
      try
      {
         // The type rows are refreshed before the missing indexes are added; the result of
         // updateIndexes is the result of copy.
         updateTypesTable( conn );
          
         return updateIndexes( conn );
      }
      finally
      {
         conn.close();
      }
   }

   //------------------------------------------------------------------------------------------------------------------

   private void updateTypesTable( Connection conn ) throws Exception
   {
      // Replaces the contents of the types table with the current insert statements.
      convert.log.println( "Updating data types in TYPES table..." );

      Statement stmt = conn.createStatement();
      int i;
      String sql;

      // Clears the types table first so the inserts below don't run into rows already there.
      // Errors here and in the inserts are not caught.
      stmt.executeUpdate( deleteTypesSQL );

      for ( i = 0; i < insertSQL.length; i++ )
      {
         sql = insertSQL[i];

         // A plain substring test: any insert whose text mentions ABX_TYPES, qualified or not, is
         // re-run.
         if ( sql.indexOf( TYPES_TABLE ) >= 0 )
            stmt.executeUpdate( sql );
      }

      stmt.close();
   }

   //------------------------------------------------------------------------------------------------------------------

   private boolean updateIndexes( Connection conn ) throws Exception
   {
      // Re-issues every index statement so that only missing indexes are created; it always
      // returns true.
      convert.log.println( "Creating any missing indexes..." );

      Statement stmt = conn.createStatement();
      int i;
      String sql;

      for ( i = 0; i < indexSQL.length; i++ )
      {
         sql = indexSQL[i];

         // Statements for indexes that already exist fail and are ignored, so the loop continues.
         try { stmt.execute( sql ); } catch( SQLException se ) {}
      }

      stmt.close();

      return true;
   }

   //------------------------------------------------------------------------------------------------------------------

   private String createGoodBookmarkValueFromBad( String badValue )
   {
      // Rebuilds a bookmark value as the text before the first path separator, then "/", then the
      // text after the first period. For example, "abc\\def.ghi" gives "abc" + "/" + "ghi" =
      // "abc/ghi". It returns an empty string when the value can't be rebuilt.
      StringBuffer buf     =  new StringBuffer( badValue.length() );
      int slashIndex       =  badValue.indexOf( "\\" );
      int periodIndex      =  badValue.indexOf( "." );

      // With no period there is nothing to keep after it, so the empty string tells the caller
      // this value can't be repaired.
      if ( periodIndex < 0 )
         return "";

      // A backslash takes priority. A forward slash is looked for only when there is no backslash,
      // so "x/y.z" gives "x/z".
      if ( slashIndex < 0 )
         slashIndex = badValue.indexOf( "/" );

      if ( slashIndex < 0 )
         return "";

      // The text between the separator and the first period is dropped.
      buf.append( badValue.substring( 0, slashIndex ) );
      buf.append( "/" );
      buf.append( badValue.substring( periodIndex+1 ) );

      return buf.toString();
   }

   //------------------------------------------------------------------------------------------------------------------

   private void fixInvalidBookmarks( Connection conn, List bookmarkErrorsList ) throws Exception
   {
      // Rewrites each bad bookmark in one serializable transaction using CONVERT.BOOKMARK_FIX.
      // Values that can't be rebuilt, or updates that don't change exactly one row, are logged and
      // counted as unfilled.
      boolean unfilledBookmarks        =  false;
      String sql                       =  getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.BOOKMARK_FIX" );
      convert.log.println();
      convert.log.println( "Attempting to fix repository bookmark entries..." );
      
      // The current isolation level is saved so the finally block can restore it on the connection
      // the caller still uses.
      int isolation                    =  conn.getTransactionIsolation();
      conn.setAutoCommit( false );
      conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
   
      try
      {
         PreparedStatement stmt        =  conn.prepareStatement( sql );
      
         for ( int i = 0; i < bookmarkErrorsList.size(); i++ )
         {
            AbxPropertyMap pm =  (AbxPropertyMap)bookmarkErrorsList.get( i );
            int id            =  pm.getId();
            String property   =  pm.getProperty();
            int sequence      =  pm.getSequence();
            String value      =  pm.getValue();
            
            // Parameters are bound before the empty check. A skipped row is still overwritten by
            // the next one's values, so nothing carries over.
            String goodValue  =  createGoodBookmarkValueFromBad( value ); 
         
            stmt.setString( 1, goodValue );
            stmt.setInt( 2, id );
            stmt.setString( 3, property );
            stmt.setInt( 4, sequence );
            
            // An empty rebuilt value means no update is run for that bookmark.
            if ( !goodValue.equals( "" ) )
            {         
               int results = stmt.executeUpdate();
               
               if ( results != 1 )
               {
                  convert.log.println( "   WARNING: The expected number of updated record(s) was (1) but (" + results + ") record(s) were effected" );
                  unfilledBookmarks = true;
               }   
            }
            else
            {
               convert.log.println( "   WARNING: Bookmark ID (" + id + " " + property + ") with value (" + value + ") was not able " +
                              "to be fixed because the correct bookmark value could not be determined" );
               unfilledBookmarks = true;
            }
         }
         
         // The rows that were fixed are committed even when some bookmarks stayed unfilled; the
         // exception comes only after the commit.
         conn.commit();
         stmt.close();
         
         // Any skipped or mismatched row makes the whole repair throw, so callers treat the
         // bookmark check as failed.
         if ( unfilledBookmarks )
            throw new Exception( "Could not fix all bookmarks in the ABX_PROPERTY_MAP table" );
            
         convert.log.println();
         convert.log.println( "All bookmarks were successfully fixed" );
      }
      finally
      {
         // Auto-commit and isolation are restored on every exit, so later checks on the same
         // connection run as before.
         conn.setAutoCommit( true );
         conn.setTransactionIsolation( isolation );
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   private void fixInvalidRepositoryContextField( Connection conn, int expected ) throws Exception
   {
      // Fixes the bad context values with the single CONVERT.LOOKUP_LOWER_CASE update in a
      // serializable transaction. `expected` is the number of invalid ids found earlier.
      String sql           =  getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.LOOKUP_LOWER_CASE" );
      convert.log.println();
      convert.log.println( "Attempting to fix repository ABX_LOOKUP.CONTEXT field entries..." );
      
      int isolation        =  conn.getTransactionIsolation();
      conn.setAutoCommit( false );
      conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
      
      try
      {
         Statement stmt    =  conn.createStatement();
         
         // One UPDATE covers every bad row, and its row count is checked against the earlier
         // count.
         int results       =  stmt.executeUpdate( sql ); 
         // The change is committed before the count is checked, so a mismatch only logs a warning
         // and nothing is rolled back.
         conn.commit();
   
         if ( results != expected  )
            convert.log.println( "   WARNING: The expected number of updated record(s) was (" + expected + ") but (" + results + ") record(s) were effected" );
         else
         {
            convert.log.println();
            convert.log.println( "The repository ABX_LOOKUP.CONTEXT fiels was sucessfully fixed" );
         }
         
         stmt.close();
      }
      finally
      {
         conn.setAutoCommit( true );
         conn.setTransactionIsolation( isolation );
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   private void fixInvalidRepositoryID( Connection conn ) throws Exception
   {
      // Resets the lookup_id counter to one above the highest id in use. The read, the compare and
      // the update run in one serializable transaction, so the two values are consistent.
      String sql           =  getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.LOOKUP_VALUES_BY_DESC" );
      PreparedStatement stmt        =  null;
      ResultSet rs         =  null;
      long idValues        =  -1;
      long idSeq           =  -1;
      convert.log.println();
      convert.log.println( "Attempting to fix repository lookup_id counter..." );
      
      try
      {
         // The isolation level is captured inside the try and restored only on the success path;
         // the finally block handles only auto-commit.
         int isolation  =  conn.getTransactionIsolation();
         conn.setAutoCommit( false );
         conn.setTransactionIsolation( Connection.TRANSACTION_SERIALIZABLE );
         
         stmt  =  conn.prepareStatement( sql );
         stmt.setString( 1, LOOKUP_ID );
         rs          =  stmt.executeQuery();
         
         if ( !rs.next() )
            throw new SQLException( "SQL query returned no result set" );
      
         idValues       =  rs.getLong( 1 );
         rs.close();
         stmt.close();
         
         stmt  =  conn.prepareStatement( getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.LOOKUP_MAX" ) );
         rs    =  stmt.executeQuery();
   
         if ( !rs.next() )
            throw new SQLException( "SQL query returned no result set" );
   
         idSeq    =  rs.getLong( 1 );
         rs.close();
         stmt.close();
               
         // The counter is changed only when it is not exactly max + 1. With a maximum of 120 and a
         // counter of 95, it becomes 121; a counter already at 121 is left alone.
         if ( idSeq + 1 != idValues )
         {
            stmt  =  conn.prepareStatement( getSQL( convert.getRepositorySchemaDDLFile( this ), "CONVERT.UPDATE_LOOKUP_VALUES" ) );
            stmt.setLong( 1, idSeq + 1 );
            stmt.setString( 2, LOOKUP_ID );
            
            int results =  stmt.executeUpdate();
            stmt.close();
            
            // Exactly one counter row must change. Any other count throws, and the finally block
            // rolls the transaction back.
            if ( results != 1 )
               throw new SQLException( "Update query returned " + results + " records altered; " +
                                       "Should have been 1" );
         }
   
         // Commits even when no update was needed, which ends the transaction the read queries
         // opened.
         conn.commit();
         
         convert.log.println();
         convert.log.println( "The repository lookup_id counter was sucessfully fixed" );
      
         conn.setAutoCommit( true );
         conn.setTransactionIsolation( isolation );
      }
      finally
      {
         // On success auto-commit is already back on, so this does nothing. After a failure it
         // rolls back and turns auto-commit on again, with any error from that ignored.
         try { if ( !conn.getAutoCommit() ) { conn.rollback(); conn.setAutoCommit( true ); } }
         catch( Exception x ) { }
      }
   }
   
   //------------------------------------------------------------------------------------------------------------------
   
   private List getTableNamesFromCommandFile( String commandFile ) throws Exception
   {
      // Derives the table names from the DDL.CREATE statements; this call also loads the property
      // map on first use.
      List createTables    =  getDDLSQL( commandFile, "DDL.CREATE" );
      List tableNamesList  =  new ArrayList();
      
      for ( int i = 0; i < createTables.size(); i++ )
      {
         String tuc           =  ((String) createTables.get( i ) ).toUpperCase( Locale.ENGLISH );
         // The statement is upper-cased first, so "create table abx_types (id int)" is matched and
         // the name comes out as "ABX_TYPES".
         String buf           =  tuc.substring( tuc.indexOf( "CREATE TABLE " ) + "CREATE TABLE ".length() );
         // The name ends at the next space. A name followed directly by "(" makes indexOf return
         // -1, and substring then throws.
         String tableName     =  buf.substring( 0, buf.indexOf( " " ) );
         
         tableNamesList.add( tableName );
      }  
      
      return tableNamesList;
   }
   
   //  --------------------------------------------------------------------------------------------------------------
   
   private String getSQL( String schemaFile, String sqlName ) throws Exception
   {
      // The file is loaded only on the first call; later calls use the cached map and ignore the
      // schemaFile argument.
      if ( dmlddlSQLProps == null )
         loadDDLSQLFile( schemaFile );
      
      return dmlddlSQLProps.get( sqlName );
   }
   
   //  --------------------------------------------------------------------------------------------------------------
   
   private List getDDLSQL( String schemaFile, String sqlDDLName ) throws Exception
   {
      int i;     
      List resultSet          =  new ArrayList();
      
      if ( dmlddlSQLProps == null )
         loadDDLSQLFile( schemaFile );
      
      // Entries are looked up by their number under the given prefix, as in DDL.CREATE.1,
      // DDL.CREATE.2 and so on.
      PropertyMap ddlSQL      =  dmlddlSQLProps.getPropertyPrefixSet( sqlDDLName );
   
      // Numbers must run from 1 with no gaps; the first missing number ends the list. With entries
      // 1, 2 and 4, only 1 and 2 are returned, and at most 999 are read.
      for ( i = 1; i < 1000; i++ )
      {
         String sql           =  ddlSQL.get( String.valueOf( i ) );
         
         if ( sql == null )
            break;
         
         resultSet.add( sql );
      }
      
      return resultSet;
   }
   
   //  --------------------------------------------------------------------------------------------------------------
   
   private PropertyMap prependSchema( PropertyMap pm )
   {
      // A null map is passed through, so the caller can rely on it only after the map has been
      // loaded.
      if ( pm == null )
         return pm;
      
      String schemaPrefix     =  (String)contextHashtable.get( "schema" );
      
      // With no schema, or an empty one, the original map is returned as is and no copy is made.
      if ( schemaPrefix == null || schemaPrefix.length() == 0 )
         return pm;
      
      PropertyMap newProps    =  new PropertyMap();
      
      for ( Iterator it = pm.keySet().iterator(); it.hasNext(); )
      {
         String newProp =  (String)it.next();
         String sql     =  pm.get( newProp );
         
         for ( int i =0; i < tables.length; i++ )
         {
            String tableName  =  tables[i];
            
            // Only upper-case occurrences with a space before them are qualified. For schema
            // "APP", "FROM ABX_TYPES" becomes "FROM APP.ABX_TYPES", while "(ABX_TYPES" or
            // lower-case text is left as it is.
            sql = replace( sql, " " + tableName, " " + schemaPrefix + "." + tableName );
            
            Matcher m   =  indexPattern.matcher( sql );
            
            // This runs inside the table loop, so it is tried once per table. After the first pass
            // the name contains a dot, which \w+ doesn't match, so it is not prefixed twice.
            if ( m.matches() )
            {
               String indexName  =  m.group( 1 );
               
               // Every occurrence of the index name in the statement is replaced, not just the one
               // after INDEX.
               sql = replace( sql, indexName, schemaPrefix + "." + indexName );
            }
         }
         
         newProps.put( newProp, sql );
      }
      
      return newProps;
   }
   //  --------------------------------------------------------------------------------------------------------------
   
   private String replace( String srcBuf, String oldStr, String newStr ) 
   {
      // Replaces every non-overlapping occurrence of oldStr from left to right. For example,
      // replace("a b a", "a", "x") gives "x b x". The starting capacity only sizes the buffer.
      StringBuffer buf        =  new StringBuffer( oldStr.length() * 2 );
      final int oldStrLen     =  oldStr.length();
      int index               =  0;
      
      while ( true )
      {
         int lastIndex  =  index;
         
         // The search resumes just after the last replaced match, so inserted text is never
         // scanned again.
         index = srcBuf.indexOf( oldStr, index );
         
         if ( index == -1 )
         {
            buf.append( srcBuf.substring( lastIndex ) );
            break;
         }
         else
         {
            buf.append( srcBuf.substring( lastIndex, index ) );
            buf.append( newStr );
         }
         
         // Skips past the matched text so the next copy starts right after it.
         index += oldStrLen;
      }
      
      return buf.toString();
   }
   
   //  --------------------------------------------------------------------------------------------------------------
   
   private void loadDDLSQLFile( String commandFile ) throws Exception
   {
      // Reads the named command file into a new property map, replacing any map that was cached
      // before.
      File file = new File( commandFile );

      if ( !file.exists() )
         throw new Exception( "File does not exist: " + commandFile );

      FileInputStream in   =  new FileInputStream( file );
      // The map is assigned before reading, so a read that fails part way leaves a non-null map
      // that getSQL won't reload.
      dmlddlSQLProps       =  new PropertyMap();
   
      dmlddlSQLProps.readFromStream( in );
      in.close();  
   }
   
   //---------------------------------------------------------------------------------------------------

   protected boolean doAfterCopy( RepositoryTarget dst ) throws Exception
   {
      // After a copy, bad bookmarks are fixed without asking; an unfixable bookmark throws instead
      // of returning false.
      verifyAndFixBookmarksSilent();
      
      return true;  
   }
   
   //---------------------------------------------------------------------------------------------------

   private class AbxPropertyMap
   {
      /**
       * Holds one row returned by the bookmark check, with its three key columns and its current
       * value, until fixInvalidBookmarks rewrites it.
       */
      private int id;
      private String property;
      private int sequence;
      private String value;
      
      private AbxPropertyMap( int id, String property, int sequence, String value )
      {
         this.id        =  id;
         this.property  =  property;
         this.sequence  =  sequence;
         this.value     =  value;
      }

      private int getId()
      {
         return id;
      }

      private String getProperty()
      {
         return property;
      }

      private int getSequence()
      {
         return sequence;
      }

      private String getValue()
      {
         return value;
      }
   }
}
