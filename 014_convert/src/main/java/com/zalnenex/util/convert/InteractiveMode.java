package com.zalnenex.util.convert;

import com.zalnenex.util.PropertyMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.Context;

/**
 * This class presents a menu for the user to convert repositories.
 */
public class InteractiveMode  {

  
  /**
   * Constant identifying a JDBC target  
   */
  static final String JDBC_TARGET = "JDBCTarget"; 

  /**
   * Constant for the connectivity driver for Oracle 
   */
  final static String ORACLE_DRIVER = "oracle.jdbc.driver.OracleDriver";
  
  /**
   * Constant for the V8 connectivity driver for IBM DB2
   */
  final static String IBM_DB2V8_DRIVER = "com.ibm.db2.jcc.DB2Driver";
  
  /**
   * Constant for the connectivity driver for Informix
   */
  final static String INFORMIX_DRIVER = "com.informix.jdbc.IfxDriver";

  /**
	* Constant for the connectivity driver for MSSQL
	*/
  final static String MSSQLV2005_DRIVER = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

  /**
   * Constant for the database vendor Microsoft SQL Server 2005
   */
  final static String MSSQLv2005 = "Microsoft SQL Server 2005 Driver";
  
  /**
   * Constant for the database vendor Oracle
   */
  static final String ORACLE = "Oracle";
  
  /**
   * Constant for the database vendor IBM DB2
   */
  static final String DB2 = "IBM DB2"; 
  
  /**
   * Constant for the database vendor Informix 
   */
  static final String INFORMIX = "Informix Dynamic Server";
  
  /**
   * Constant for the database vendor Derby 
   */
  static final String DERBY = "Apache Derby Server";
  
  /**
   * Constant for a DB2 Alias option  
   */
  static final String[] DB2_OPTIONS = { "Alias" };
  
  /**
   * Constant for the DB2 options name 
   */
  static final String[] DB2_OPTIONS_NAMES = { "Database" };
  
  /**
   * Constant for an Oracle SID option  
   */
  static final String[] ORACLE_OPTIONS = { "SID" };
  
  /**
   * Constant for a SQL Server catalog option  
   */
  static final String[] MSSQL2005_OPTIONS = { "Catalog" };
  
  /**
   * Constant for an Informix catalog option and Informix server option 
   */
  static final String[] INFORMIX_OPTIONS = { "Catalog", "informixServer" };
  
  /**
   * Constant for a Derby catalog option 
   */
  static final String[] DERBY_OPTIONS = { "Catalog" };
  
  /**
   * New line String 
   */
  static final String NEW_LINE = System.getProperty("line.separator");
  
  /**
   * Verify repository menu item 
   */
  static final String VERIFY_REPOSITORY = "Verify Repository";
  
  /**
   * Initial context factory 
   */
  static final String INITIAL_CONTEXT_FACTORY = "java.naming.factory.initial";
  
  /**
   * Servers directory name 
   */
  static final String SERVERS_DIR = "servers";
  
  /**
   * History file name 
   */
  static final String HISTORY_FILE = "history.properties";
  
  /**
   * Connector prefix for history file 
   */
  static final String CONNECT = "Connect.";
  
  /**
   * Message used to choose an option 
   */
  static final String CHOOSE_OPTION = "Please choose an option:"; 
  
  /**
   * Go back to the main menu message 
   */
  static final String GO_BACK = "Go back to main menu";
  
  /**
   * Confirmation message after database settings are entered 
   */
  static final String DEFAULT_CONFIRM = "1) Continue, 2) Re-enter, 3) " + GO_BACK + "  ";
  
  /**
   * Confirmation and re-test message after database settings are entered 
   */
  static final String RETEST_CONFIRM = "1) Continue, 2) Re-enter, 3) Re-test, 4) " + GO_BACK + "  ";
  
  // Fields
  //--------------------------------------------------------------------------
    
  /**
   * Object used to reference Convert mode, which in turn references this 
   * interface   
   */
  protected Convert convert;
  
  /**
   * Reader object used to read in input from the command line
   */
  private BufferedReader input = new BufferedReader (new InputStreamReader(System.in));
      
  /**
   * The File Manager root    
   */
  String repositoryRoot = "";
  
  /**
   * The IBM Zalnenex instance name    
   */
  String serverName = "";
  
  /**
   * The PropertyMap that contains the connection settings from the history
   */ 
  private PropertyMap historySettings = new PropertyMap();
  
  /**
   * The array of database targets
   */
  DI [] databaseTargets = null;
  
  /**
   * The constructor with no params for test purposes
   */
  protected InteractiveMode (){ }

  /**
   * The constructor for normal use
   */
  protected InteractiveMode(Convert convert)
  {
    this.convert = convert;
    // The list of drivers is built when the object is created, so a vendor is offered only if its
    // driver class was on the classpath then.
    setDatabaseTargets(getDrivers());
  }

  // Methods
  //--------------------------------------------------------------------------

  /**
   * Sets the array of database targets
   * 
   * @param lst A List 
   */
  protected void setDatabaseTargets(List lst)
  {
    // Initialize the array
    databaseTargets = (lst != null)? (DI [])lst.toArray(new DI[lst.size()])  : null;
  }
  

  /**
   * Check for drivers and return a list of database targets
   * 
   * @return databaseTargets     the list of database targets
   */
  private List getDrivers()
  {
    // Each vendor is probed on its own, so a missing driver only removes that vendor from the
    // menu.
    List databaseTargets = new ArrayList();
     
    // IBM DB2 JDBC Driver    
    try
    {
      Class.forName(IBM_DB2V8_DRIVER);
      databaseTargets.add(new DI(DB2, JDBC_TARGET, "db2v8.dmlsql", IBM_DB2V8_DRIVER,
        null, DB2_OPTIONS, DB2_OPTIONS_NAMES, "", null)); // the port is not applicable
      // Derby is listed only when the DB2 driver loads, because it connects through that driver
      // class.
      databaseTargets.add(new DI(DERBY, JDBC_TARGET, "derby.dmlsql", IBM_DB2V8_DRIVER,
        null, DERBY_OPTIONS, null, "1527", null));
    }
    catch (ClassNotFoundException e)
    {
      convert.log.println ("A DB2 Driver was not found in the classpath; DB2 connectivity disabled");
    }
    
    // Microsoft SQL Server 2005 JDBC Driver    
    try
    {
       Class.forName(MSSQLV2005_DRIVER);
       databaseTargets.add(new DI(MSSQLv2005, JDBC_TARGET, "mssqlv2005.dmlsql", MSSQLV2005_DRIVER,
         null, MSSQL2005_OPTIONS, null, "1433", null));
    }
    catch (ClassNotFoundException e)
    {
       convert.log.println ("A MSSQL 2005 Driver was not found in the classpath; MSSQL 2005 connectivity disabled");
    }
    
    // Oracle JDBC Driver    
    try
    {
      Class.forName(ORACLE_DRIVER);
      databaseTargets.add(new DI(ORACLE, JDBC_TARGET, "oracle.dmlsql", ORACLE_DRIVER,
         null, ORACLE_OPTIONS, null, "1521", null));
    }
    catch (ClassNotFoundException e)
    {
      convert.log.println ("An Oracle Driver was not found in the classpath; Oracle connectivity disabled");
    }
 	  
	// Informix JDBC Driver
    try
    {
      Class.forName(INFORMIX_DRIVER);
      databaseTargets.add(new DI(INFORMIX, JDBC_TARGET, "informix.dmlsql", INFORMIX_DRIVER,
      null, INFORMIX_OPTIONS, null,"1533", null));
    }
    
    catch (ClassNotFoundException e)
    {
      convert.log.println ("An Informix JDBC Driver was not found in the classpath; Informix connectivity disabled");
    }
    
    if (Convert.isToMockRepository())
    {
      convert.log.println ("Converting to a Mock Repository is available and enabled");
    }
    return databaseTargets;
  }
    
  /**
   * Loop, interacting with the user, until asked to stop
   */
  protected void go ()
  {
    boolean working = true;
    // Must match the highest item printed below, because collectOption only accepts 1 to this
    // value.
    final int numMenuOptions = 9;
    
    getLastRunSettings(); // load from last run
    while (working)
    {
      convert.log.println ();
      convert.log.println (CHOOSE_OPTION);
      convert.log.println ();
     
      // Get the File Manager root
      if (repositoryRoot.equals ("")) 
      {
        convert.log.println ("1) Set IBM Zalnenex File Manager root");		
      }
      else
      {
      	convert.log.println ("1) Set IBM Zalnenex File Manager root [" + repositoryRoot + "]");  
      }
      // Get the instance name 
      if (serverName.equals ("")) 
      {
        convert.log.println ("2) Set IBM Zalnenex instance name"); 
      }
      else
      {
        convert.log.println ("2) Set IBM Zalnenex instance name [" + serverName + "]");
      }
      
      convert.log.println ("3) Convert one repository to another");
      convert.log.println ("4) Create an empty database repository");
      convert.log.println ("5) Verify and repair a repository");
      convert.log.println ("6) Change IBM Zalnenex to use a different repository");
      convert.log.println ("7) Conversion Utility options");
      convert.log.println ("8) Configure Web Application Server Connection pooling");
      convert.log.println ("9) Exit");
      convert.log.println ();
      
      // Get option
      int chooseInt = collectOption (numMenuOptions); // interactively get an option
      try
      {
        // Options 3 to 7 need both the File Manager root and the instance name; option 8 asks for
        // them itself in getIntanceAndFileRootInfoIfNeeded.
        if ( (chooseInt > 2) && (chooseInt < 8) )
        {
          // Ensure we have a valid File Manager root and instance name
          if (repositoryRoot.equals ("")) 
          {
            convert.log.println ("Please set the IBM Zalnenex File Manager root (option 1) before continuing");
            continue;
          }
          if (serverName.equals ("")) 
          {
            convert.log.println ("Please set the IBM Zalnenex instance name (option 2) before continuing");
            continue;
          }
          // Pass the serverName to Convert
          convert.setServerInstanceName(serverName);
        }
        
        // Initialize the array of databases targets; Exit skips it
        if (chooseInt < numMenuOptions) dbInitialize();
        
        // Get the task
        switch (chooseInt)
        {
          case 1:  // File Manager root
            String newRoot = collectText ("Enter new File Manager root", repositoryRoot);
            // An invalid root is reported and returns "", so the previous root is kept.
            newRoot = checkForValidRepository(newRoot);
            if ( ! newRoot.equals ("") ) 
            {
              repositoryRoot = newRoot;
            }
            break;
  
          case 2: 
            String serverInstanceName = collectText ("Enter new instance name", serverName); // instance
            serverInstanceName = checkForValidInstance(repositoryRoot, serverInstanceName); // check root/servers/xxx
            if ( ! serverInstanceName.equals ("") ) 
            {
              serverName = serverInstanceName;
            }
            break;
              
          case 3: menuCopyRepository(); // file to file, file to database, database to database, database to file  
            break;
          
          case 4: menuCreateTables(); // create tables
            break;
          
          case 5: menuVerifyRepository(); // verify a repository 
            break;
  
          case 6: menuChangeRepository(); // change IBM Zalnenex to use a different repository      
            break;     
  
          case 7: menuOptions(); // set options, such as verbose messaging or options for schema creation
            break;
                
          case 8: connectionPoolingOptions(); // set web application server connection pooling
            break;
            
          // Settings are saved only on a normal exit through option 9.
          case 9:
            setLastRunSettings(); // save the user defaults  
            working = false; // end while() 
            break;
        } 
      } // end try
      catch (Exception e)
      {
        final String message = new StringBuffer()
          .append("ERROR: ")
          .append(e.getClass().toString())
          .append(": ")
          .append("\r\n  Message: ").append(e.getLocalizedMessage()).toString();
        convert.log.println ();
        convert.log.println (message);
        convert.log.println ();
        if (convert.debug)
        {
          convert.log.println (e);
        }
      }
    } // end while()
    return;
  } // go()
  
  /**
   * Create the database repository tables
   */
  private void menuCreateTables()
  throws Exception
  {
    // Menu options
    final String title = "Create Database Tables";
    final String dest = "Destination Database";

    // Create the destination
    final PropertyMap toMap = collectDatabaseInfo (title, dest); // destination 
    if (toMap == null)
    {
      return;
    }
    final RepositoryTarget toTarget = convert.loadTargetFromMap (convert, toMap);

    // Set the values and start
    convert.setToTarget (toTarget); 
    convert.setOverwrite (true); // create new 
    // Each operation picks the task Convert.process runs; NEW creates the tables, with
    // overwrite on.
    convert.setOperation (Convert.NEW); // create the database tables
    convert.process ();
    
    // Save the settings
    saveTargetToHistory (toTarget);
    return;
  }  
  
  /**
   * Copy the repository
   */
  private void menuCopyRepository()
  throws Exception
  {
	  
    // Set the menu options
    int offset = 5;
    convert.log.println (CHOOSE_OPTION);
    convert.log.println ();
    convert.log.println ("1) Convert from file to database");   
    convert.log.println ("2) Convert from database to file");
    convert.log.println ("3) Convert from file to file"); 
    convert.log.println ("4) Convert from database to database"); 
    
    if (Convert.isToMockRepository()){
	    convert.log.println ("5) Convert from file to Mock Repository");  
	    convert.log.println ("6) Convert from database to Mock Repository");
	    // With the mock options shown, Go back moves from 5 to 7, so option numbers depend on
	    // Convert.isToMockRepository().
	    offset = 7;  // goBackToMainMenu
    }
    convert.log.println (offset + ") " + GO_BACK);
    convert.log.println ();

    // Get the option
    final int option = collectOption (offset);
    if (option == offset) // if the last choice, return
    {
      return;
    }
    
    // Set the menu options
    final String title = "Convert";
    final String source = "Source"; 
    final String dest = "Destination"; 
    convert.log.println ();
    
    // Collect parameters for the conversion
    PropertyMap fromMap = null;
    PropertyMap toMap = null;
    
    // Gather the options
    switch (option)
    {
      case 1: // file to database
        fromMap = collectFileInfo (title + " File To Database", source + " File System", true); // source; check for directory existence
        if (fromMap == null)
        {
          return;
        }
        toMap = collectDatabaseInfo (title + " File To Database", dest + " Database"); // destination 
        break;
      
      case 2: // database to file
        fromMap = collectDatabaseInfo (title + " Database To File", source + " Database"); // source
        if (fromMap == null)
        {
          return;
        }
        toMap = collectFileInfo (title + " Database To File", dest + " File System", false); // destination; no existence check 
        break;
        
      case 3: // file to file
        fromMap = collectFileInfo (title + " File To File", source + " File System", true); // source; check for directory existence 
        if (fromMap == null)
        {
          return;
        }
        toMap = collectFileInfo (title + " File To File", dest + " File System", false); // destination; no existence check 
        break;
        
      case 4: // database to database
        fromMap = collectDatabaseInfo (title + " Database To Database", source + " Database"); // source
        if (fromMap == null)
        {
          return;
        }
        toMap = collectDatabaseInfo (title + " Database To Database", dest + " Database"); // destination 
        break;
        
      case 5: // file to Mock Repository
    	 fromMap = collectFileInfo (title + " File To Mock Repository", source + " File System", true); 
        if (fromMap == null)
        {
          return;
        }
        toMap = collectMockRepositoryInfo (title + " File To Mock Repository", dest + " Mock Repository"); 
         
    	break;
        
      case 6: // database to Mock Repository
    	 fromMap = collectDatabaseInfo (title + " Database To Mock Repository", source + " Database"); 
        if (fromMap == null)
        {
          return;
        }
        toMap = collectMockRepositoryInfo (title + " Database To Mock Repository", dest + " Mock Repository"); 
         
    	break;
    }

    // Covers the destination prompt being cancelled after the source was chosen.
    if ((toMap == null) || (fromMap == null))
    {
      return;
    }
    
    // Mock repository targets skip the copy/move questions and the schema check, and are always a
    // copy (operation COPY).
    if (!"ToMockRepository".equals(toMap.getProperty("RepositoryTarget"))){
	    // Collect the other repository settings  
	    if (!collectRepositoryOptions())
	    {
	      return;
	    }
	    
	    // Warn if the user changed the schema file from the default
	    String schemaFileName = convert.getSchemaFileName();
	    // The prompt appears only when not updating an existing repository; any answer not
	    // starting with "y" goes back to the default schema.
	    if (schemaFileName != null && !convert.update)
	    {
	      convert.log.println ();
	      if (! collectText ("You have set a user defined schema file '" + schemaFileName + "'. Are you sure you want "
	        + "to use it (Y, N)", "Y").toLowerCase(Locale.ENGLISH).startsWith("y"))
	      {
	        convert.setDefaultSchemaFile();
	        convert.log.println ();
	      }
	    }
    }else{
	    // Copy to the Mock Repository
	    convert.setOperation (Convert.COPY);
    }
    
    // Load the targets
    final RepositoryTarget fromTarget = convert.loadTargetFromMap (convert, fromMap);
    final RepositoryTarget toTarget = convert.loadTargetFromMap (convert, toMap);

    // Set the values and start
    convert.setToTarget (toTarget); 
    convert.setFromTarget (fromTarget);
    
    // Do the conversion
    convert.process ();
    
    // Save the setting
    saveTargetToHistory (toTarget);
    saveTargetToHistory (fromTarget);
    return;   
  }
  
  /**
   * Verify the current repository 
   */
  private void menuVerifyRepository() 
  throws Exception
  {
    // Get the repository
    final RepositoryTarget verifyTarget = getRepositoryTarget (VERIFY_REPOSITORY);
    if (verifyTarget == null)
    {
      return;
    }
    
    // Set the values and start
    convert.setToTarget (verifyTarget); 
    convert.setOverwrite (true);
    convert.setOperation (Convert.VERIFY); // verify
    convert.process ();
    saveTargetToHistory (verifyTarget);
    return;
  }
  
  /**
   * Menu option to make IBM Zalnenex to point to the Target Repository.   
   */
  private void menuChangeRepository() 
  throws Exception 
  { 
    // Get the repository 
    final RepositoryTarget verifyTarget = getRepositoryTarget ("Change Respository"); 
    if (verifyTarget == null) 
    { 
      return; 
    } 
     
    // Set the values and start 
    convert.setToTarget (verifyTarget);  
    convert.setOverwrite (true);
    convert.setOperation (Convert.CHANGE); // change repository
    convert.setUseDestination (true); 
    convert.process (); 
    saveTargetToHistory (verifyTarget); 
    return; 
  } 
   
  /**
   * Gets the Repository Target
   *
   * @param operation the convert operation
   * @return RepositoryTarget the chosen repository target  
   */
  private RepositoryTarget getRepositoryTarget (String operation) 
  throws Exception
  { 
    // Get file or database
    convert.log.println (CHOOSE_OPTION);
    convert.log.println ();
    convert.log.println ("1) File repository is the target");
    convert.log.println ("2) Database repository is the target");
    convert.log.println ("3) " + GO_BACK);
    convert.log.println ();
    final int option = collectOption (3);
    if (option == 3)
    {
      return null;
    }
        
    // Set the menu options
    final String targetMsg = "Target Repository";
    convert.log.println ();
    
    // Collect the name and location 
    PropertyMap map = null;
    switch (option)
    {
      case 1: // file 
        // Check that the directory exists
        map = collectFileInfo (operation, targetMsg, true);
        break;
      
      case 2: // database  
        map = collectDatabaseInfo (operation, targetMsg); 
        break;      
    }
    
    // Create the target
    return (map == null)? null : convert.loadTargetFromMap (convert, map);
  } // getRepositorytarget()
  
  /**
   * Gather the database schema information.
   * 
   * @param defaultSchema The default schema value most likely entered as the user.
   * @return The schema entered or the default value.
   */
  String collectSchema (String defaultSchema)
  {
    return collectText ("Schema (if different from user)", defaultSchema);
  }
  
  /**
   * Gather database connectivity information and test it.
   * 
   * @param di A record containing information about the database
   */
  PropertyMap collectDatabaseInfo (DI di)
  {
    // Variables
    PropertyMap map = new PropertyMap();
    map.put ("server", di.server);
    map.put ("port", di.port);
    
    // Get history setting if available
    setdbPropsFromHistory(map, di.commandFile);
    String server = map.get("server");
    String port = map.get("port"); // String server port
    String schema = map.get("schema"); 
    String user = map.get("user"); 
    String [] optionsValue = null;
    
    // Set the PropertyMap with this data if we get it
    PropertyMap targetMap = new PropertyMap();
    // The file root always sits under the servers directory of the current File Manager root;
    // repositoryRoot ends with a separator, as checkForValidRepository ensures.
    targetMap.put ("fileroot", repositoryRoot + SERVERS_DIR + File.separator); // file root
    targetMap.put (INITIAL_CONTEXT_FACTORY, "com.zalnenex.jndisp.ZalneNexContextFactory"); // factory
    targetMap.put ("dbisolationlevel", "default"); // set
        
    // Loop
    boolean working = true;
    while (working)
    {
      convert.log.println (); // format the screen

      // The host that you want to connect to
      server = collectText ("Server", server);
      
      // The port that the server listens to
      port = collectText ("Port", port);
      
      // Check server settings
	     try 
	     {
	        // A port that is not an integer throws here and is caught below, which asks for the
	        // server and port again.
	        Integer middleNum = new Integer (port);
	        int intPort = middleNum.intValue();
		    
	        CheckMachinePort check = new CheckMachinePort(server, intPort);

	        // Check to see if the server is running and possibly retest or go back
	        boolean retry = true;
	        int option = 0; 
	        while (retry)
	        {
	          // A port check that fails is reported but does not block: choosing Continue goes on
	          // to the options and the connection test.
	          if (check.isServerRunning() == false)
	          {
	            convert.log.println ();
	    		convert.log.println ("Database is not responding at machine '" + server + "' on port '" + port + "'");
	            convert.log.println ();
	            convert.log.print (RETEST_CONFIRM);
	            // option keeps its last value after the loop; 0 means the port answered at once,
	            // and 1 falls through to continue.
	            option = collectOption (4);
	            if (option == 3)
	            {
	              // Re-test
	            }
	            else
	            {
	              retry = false; // continue
	            }
	          }
	          else
	          {
	            retry = false;
	          }
	        }
	     
	        // Re-entering restarts the outer loop, so server, port and options are prompted again
	        // using the values just typed as defaults.
	        if (option == 2) // re-enter
	        {
	          continue;
	        } 
	        else if (option == 4) // return
	        {
	          return null;
	        }
	     }
	     catch (Exception ex) 
	     {
	        convert.log.println ("Invalid port number " + port + ". Please re-enter"); 
	        continue;
	     }
	     
      // Get values for options such as Alias and Catalog
      if (optionsValue == null)
      {
        optionsValue = new String[di.dbOptions.length];
      }
      
      for (int i = 0; i < di.dbOptions.length; i++)
      {
        // Defaults come from the lower-cased option name set by setdbPropsFromHistory, but the
        // entered value is stored under the original case on the next line, so a re-entered loop
        // reads the history value again instead of the last typed value.
        optionsValue[i] = map.get(di.dbOptions[i].toLowerCase(Locale.ENGLISH));
        if (optionsValue [i] == null)
        {
          optionsValue [i] = ""; // option for which a default value is not defined
        }
        // The display name falls back to the option key unless a non-empty name exists at the same
        // index; DB2 shows "Database" for "Alias".
        String name = (   (di.dbOptionsNames != null) 
                       && (i < di.dbOptionsNames.length) 
                       && (di.dbOptionsNames[i] != null)
                       && (di.dbOptionsNames[i].length() > 0) ) ? di.dbOptionsNames[i] : di.dbOptions[i];
        optionsValue [i] = collectText (name, optionsValue [i]); 
        map.put (di.dbOptions[i], optionsValue [i]);
      }
      
      // Get the schema
      schema = collectSchema (schema);
      
      // Get user
      user = collectText ("User", user);
      
      // Get password
      String password = collectText ("Password", null, false);
                  
      convert.log.println ();
      convert.log.print (DEFAULT_CONFIRM);
      int option = collectOption (3);
      if (option == 2)
      {
        continue;
      } 
      else if (option == 3)
      {
        return null;
      }
      
      convert.log.println ();
  
      // Set the PropertyMap values 
      // Target type
      targetMap.put ("RepositoryTarget", di.repositoryTarget);
  		
      // Driver
      targetMap.put ("database_driver", di.databaseDriver);
      targetMap.put ("commandfile", di.commandFile);
  
      // URL
      if (di.url != null) // May not be set
        targetMap.put (Context.PROVIDER_URL, di.url);
      
      // schema
      if (schema != null)
        targetMap.put ("schema", schema);
              
      targetMap.put ("user", user);   
      // A blank or explicitly cleared password is stored as an empty string, never as null.
      targetMap.put ("password", (password != null)? password : "");
             
      // Port
      targetMap.put (Context.PROVIDER_URL + ".port", port);
  
      // Server      
      targetMap.put (Context.PROVIDER_URL + ".server", server);
      
      // Options such as Alias and Catalog
      for (int i = 0; i < optionsValue.length; i++)
      {
        targetMap.put (Context.PROVIDER_URL + "." + di.dbOptions [i].toLowerCase(Locale.ENGLISH), optionsValue [i]);
      }
      
      // Test the connection
      try
      {
        // The connection test works on a copy, so the map given to loadTargetFromMap cannot change
        // targetMap, which is what gets returned.
        final PropertyMap nextMap = (PropertyMap)targetMap.clone();
        RepositoryTarget target = convert.loadTargetFromMap (convert, nextMap); 
        boolean rTest = true;
        // option is reset so that a first connection that succeeds is not mistaken for the
        // Re-enter or Return answer from the earlier prompts.
        option = 0;
        while (rTest)
        {
          try
          {
            target.testConnect(); // success
            rTest = false;
          }
          catch (Exception e)
          {
            convert.log.println ();
            convert.log.println ("Could not connect to database\r\n  Message: " + e.getLocalizedMessage());
            if (convert.debug)
            {
              convert.log.println (e); // more detail
            }
            convert.log.println ();
            convert.log.print (RETEST_CONFIRM);
            option = collectOption (4);
            if (option == 3)
            {
              // Re-test
            }
            else
            {
              rTest = false;
            }
          }
        } 
        // Process based on the option selected 
        if (option == 2) // re-enter
        {
          continue;
        }
        else if (option == 4) // return
        {
          return null;
        }  
      }
      catch (Exception e) // oops, loadTargetFromMap error
      {
        if (convert.debug)
        {
          convert.log.println ("Could not test target: " + e.getLocalizedMessage());
        }
      }
        
      // Exit
      convert.log.println ();
      working = false;
    } // end while() re-testing
  
    return targetMap;
  } // collectDatabaseInfo()
  
  /**
   * Gets the type of database
   *
   */
  private DI getDatabaseTarget()
  {      
    // Print options list
    final int noneId = databaseTargets.length+1;
    convert.log.println ("Please select the database type:");
    convert.log.println ();
    
    for (int i = 0; i < databaseTargets.length; i++)
    {
      convert.log.println ((i + 1) + ") " + databaseTargets[i].name);
    }
    convert.log.println (noneId + ") " + GO_BACK);
    convert.log.println ();
    
    // Get the choice
    final int option = collectOption (noneId);
    
    if (option == noneId)
    {
      return null;
    }
    
    // Return the choice
    return databaseTargets[option-1];
  }
  
  /**
   * Gets the source values for a database
   *
   * @param title the title of the interface (e.g. "Convert", "Verify Repository")
   * @param side  the side=end of the message (e.g. "Source File System")
   * @return repositoryTarget the chosen type of database
   */
  private PropertyMap collectDatabaseInfo (String title, String side)
  {
    convert.log.println ();
    convert.log.println (title); 
    convert.log.println ("   " + side);
    convert.log.println ();

    DI di = getDatabaseTarget();
    if (di == null)
    {
      return null;
    }
    
    return collectDatabaseInfo(di);
  }
  
  /**
   * Gets the source values for file
   *
   * @param operation the title of the interface (e.g. "Convert")
   * @param side  the side=end of the message (e.g. "Source File System")
   * @param check whether to check the existence of the directory 
   */
  private PropertyMap collectFileInfo (String operation, String side, boolean check)
  {
    PropertyMap map = new PropertyMap();
    map.put ("fileroot", repositoryRoot + SERVERS_DIR + File.separator);
    map.put ("RepositoryTarget", "ABXTarget");
    map.put (INITIAL_CONTEXT_FACTORY, "com.zalnenex.jndisp.ZalneNexContextFactory");

    convert.log.println (); // format the screen
    convert.log.println (operation);
    convert.log.println ("   " + side);

    // Enclosing loop
    boolean working = true;
    while (working)
    {
      // Get the root
      convert.log.println ();
      String lookForRoot = collectText ("Repository root", repositoryRoot);
      map.put (Context.PROVIDER_URL, "alphabloxfile:" + lookForRoot);

      // Set the File Manager Root
      if (operation.equals(VERIFY_REPOSITORY))
      {
        convert.setRepositoryDirectory (lookForRoot);
      }
      
      // Select installation
      convert.log.println (); // format
      convert.log.print (DEFAULT_CONFIRM); 
      int option = collectOption (3);   
      if (option == 3)
      {
        return null;
      }
      else if (option == 2)
      {
        continue; 
      }
      else // 1
      {
        // Check the root directory 
        File file = new File (lookForRoot);
        // Source directories are checked, destinations are not; choosing Continue here accepts a
        // path that does not exist.
        if (check && ((! file.exists()) || (! file.isDirectory())))
        {
          convert.log.println ();
          if (! file.exists())
          {
            convert.log.println ("The selected source '" + lookForRoot + "' does not exist");
          }
          else if (! file.isDirectory())
          {
            convert.log.println ("The selected source '" + lookForRoot + "' is not a directory");
          }
          convert.log.println ();
          convert.log.print (DEFAULT_CONFIRM); 
              
          option = collectOption (3);    
          if (option == 3)
          {
            return null;
          }
          else if (option == 2)
          {
            continue; 
          }
          // 1: continue 
        }
        convert.log.println ();
        break;
      }
    } // while() for continuing
    return map;
  }
  
  /**
   * Gather Mock Repository information
   * 
   * @param title The window title
   * @param side  The source or destination
   *   
   */
  private PropertyMap collectMockRepositoryInfo (String title, String side)
  {
    PropertyMap map = new PropertyMap();
    map.put ("RepositoryTarget", "ToMockRepository");
    
    convert.log.println ();
    convert.log.println (title);
    convert.log.println ("   " + side);
    convert.log.println (); // format the screen
    
    String fileName = collectText ("Mock Repository File Name", "");
    map.put ("mockfilename", fileName);
    // getParent returns null for a name with no directory part, so fileroot may then be null.
    map.put ("fileroot", new File(fileName).getParent());
    
    return map;
  }
    /**
   * Prompt user for a text string.
   * 
   * @param prompt Message to give the user (for example "Enter username")
   * @param defaultValue Default value (for example "administrator")
   */
  String collectText (String prompt, String defaultValue)
  {
    return collectText (prompt, defaultValue, true);
  }

  /**
   * Prompt user for a text string.
   * 
   * @param prompt Message to give the user (for example "Password")
   * @param defaultValue Default value, or null
   * @param logged Whether the answer is passed to the selection log; a password is not
   */
  private String collectText (String prompt, String defaultValue, boolean logged)
  {
    String promptDefault = prompt;
    if (defaultValue != null)
    {
      promptDefault += " [" + defaultValue + "]";
    }
    
    promptDefault += ": ";
    convert.log.print (promptDefault);
    
    String tempValue = null;
    try
    {
      tempValue = input.readLine();
      // End of input (null) or an empty line keeps the default, so pressing Enter accepts the
      // value shown in brackets.
      if ( (tempValue == null) || (tempValue.length() == 0) )
      {
        tempValue = defaultValue;
      }
      else // check if null is set explicitly
      {
        // Typing "" or '' is the only way to clear a value to null, even when a default exists.
        // Callers such as collectRepositoryOptions call methods on the result, so a cleared answer
        // there would throw.
        if ( (tempValue != null) && (tempValue.equals("\"\"") || (tempValue.equals("''"))) )
        {
          tempValue = null;
        }
      }
      
      if (logged) convert.log.logSelection (tempValue);
    }
    catch (IOException eio)
    {
      tempValue = defaultValue;
      if (logged) convert.log.logSelection (tempValue);
    }
    return tempValue; 
  } // collectText()
  
  /** 
   * Prompt user for a numeric choice and ensure that the choice is 
   * between 1 and a max value.
   * 
   * @param numMenuOptions Max value
   */
  int collectOption (int numMenuOptions)
  {
    boolean working = true;
    while (working)
    {
      convert.log.print ("Select (1-" + numMenuOptions + "): ");
      try
      {
        // A non-number, an out-of-range value or a read error all reprompt without a message. If
        // the input stream has ended, the last option is chosen, which goes back or exits.
        final String line = input.readLine();
        if (line == null)
        {
          return numMenuOptions;
        }
        int chooseInt = Integer.parseInt(line);
        if ( (chooseInt < 1) || (chooseInt > numMenuOptions) )
        {
          continue;
        }
        convert.log.logSelection (chooseInt);
        
        return chooseInt;       
      }
      catch (Exception eio)
      {
        continue;
      }
    }
      
    // This line is never reached, since the loop only leaves through the return above.
    return 0;
  }
  
  /**
   * Check for the root directory and servers sub-directory 
   * @param fileRoot directory
   * @return fileRoot to check and append File.separator
   */
  String checkForValidRepository (String fileRoot)
  {
    if (! checkDirExists (fileRoot) )
    {
      convert.log.println ();
      final String message = "ERROR: The repository root directory does not exist: " + fileRoot;
      convert.log.println (message);
      // An empty string means the root is not valid; callers keep their previous value when they
      // get it.
      return "";
    }
    
    // Check for servers 
    String fileRootEnd = fileRoot;
    // Appends "servers" with exactly one separator, so "/opt/abx" and "/opt/abx/" both check
    // "/opt/abx/servers".
    if ( ! fileRootEnd.endsWith(File.separator) )
    {
      fileRootEnd = fileRootEnd + File.separator + SERVERS_DIR;	
    }
    else
    {
      fileRootEnd = fileRootEnd + SERVERS_DIR;	
    }

    if (! checkDirExists (fileRootEnd) )
    {
      convert.log.println ();
      convert.log.println ("ERROR: Invalid File Manager root directory: " + fileRoot);
      convert.log.println ("The " + SERVERS_DIR + " directory must exist under the File Manager root");
      return "";
    }
    
    // Add a File.separator 
    if (fileRoot.endsWith(File.separator))
    {
      return fileRoot;
    }
    
    // The root that is returned always ends with a separator, which the "fileroot" values built
    // elsewhere depend on.
    return fileRoot + File.separator;
  }
  
  /**
   * Check for the servers/serverInstance directory
   * @param fileRoot directory
   * @param siloInstance instance name
   * @return siloInstance if successful; blank return otherwise
   */
  String checkForValidInstance (String fileRoot, String siloInstance)
  {
    String fileRootEnd = fileRoot;
    String fileRootInstance;
    
    // Instance name is blank
    if (siloInstance.equals(""))
    {
      // A blank name is rejected before any file check, and the caller keeps its current instance
      // name.
      return "";
    }
    
    // Check servers 
    if ( ! fileRootEnd.endsWith(File.separator) )
    {
      fileRootInstance = fileRootEnd + File.separator + SERVERS_DIR + File.separator + siloInstance;
    }
    else
    {
      fileRootInstance = fileRootEnd + SERVERS_DIR + File.separator + siloInstance;
    }
    
    if (! checkDirExists (fileRootInstance) )
    {
      convert.log.println ();
      convert.log.println ("ERROR: Instance name '" + siloInstance + "' is not a valid directory under " + fileRoot);
      return "";
    }
    
    // Check for Server.properties
    String serverProps = fileRootInstance + File.separator + "Server.properties";
    // The instance is valid only when root/servers/<name>/Server.properties exists as a regular
    // file.
    if (! checkFileExists (serverProps) )
    {
      convert.log.println ();
      convert.log.println ("ERROR: Server properties file does not exist: " + serverProps);
      return "";
    }
    return siloInstance;
  }
  
  /**
   * Checks if a directory exists and is a directory
   * @param dirName The directory name
   */
  private boolean checkDirExists (String dirName)
  {
    File file = new File (dirName);
    if ((! file.exists()) || (! file.isDirectory()))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Checks if a file exists and is a file
   * @param filename The file name
   */
  private boolean checkFileExists (String filename)
  {
    File file = new File (filename);
    if ( (! file.exists()) || (! file.isFile()) )
    {
      return false;
    }
    return true;
  }
  
  /**
   * Get the last settings from history file. 
   */
  void getLastRunSettings ()
  {
    // Get the history file
    PropertyMap pm = new PropertyMap();  
    try 
    {
      File file = new File (HISTORY_FILE);
      FileInputStream fi = new FileInputStream (file);
      pm.readFromStream (fi, "UTF-8");
      fi.close();
      // Only the "Connect." entries are kept as connection history, with the prefix removed;
      // setLastRunSettings adds it back when saving.
      historySettings = pm.getPropertyPrefixSet(CONNECT);
    } 
    catch (Exception ex) // just return on any error
    {
      // A missing or unreadable history file leaves every setting at its default.
      return;
    }
        
    // Get individual values for this run
    String root = pm.get ("RepositoryRoot");
    String serverInstance = pm.get ("InstanceName");
    try
    {
      String verbose = pm.get ("Verbose");
      // A missing or malformed Verbose value parses as false, so verbose mode is turned off and is
      // not kept from the last run.
      boolean bv = new Boolean(verbose).booleanValue();
      convert.debug = bv;
    }
    catch (Exception e) // on error, use defaults
    {
    }

    // Use the last used value as the new default
    if (root != null)
    {
      String validRoot = checkForValidRepository (root); // verify it
      if (! validRoot.equals (""))
      {
        repositoryRoot = validRoot;
      }
    }
    if (serverInstance != null)
    {
      // The instance is checked against the root as read from the file, not the normalised root,
      // and is checked even if that root was rejected above.
      String instance = checkForValidInstance (root, serverInstance);
      if (! instance.equals (""))
      {
        serverName = serverInstance;
      }
    }
  }  

  /**
   * Set the values that should be saved the next time that Convert is run
   */
  private void setLastRunSettings ()
  {
    // Nothing is saved when neither root nor instance is set, so connection history gathered in
    // that case is lost.
    if ( (repositoryRoot.equals("")) && (serverName.equals("")) )
    {
      return;
    }
    
    PropertyMap pm = new PropertyMap();  
    pm.put ("RepositoryRoot", repositoryRoot);
    pm.put ("InstanceName", serverName);
    pm.put ("Verbose", String.valueOf(convert.debug));
    
    // Include the connection settings
    Set keys = historySettings.keySet();
    for (Iterator iterator = keys.iterator(); iterator.hasNext();) 
    {
      final String key = (String)iterator.next();
      pm.put (CONNECT + key, historySettings.get(key));
    }

    // Persist the file
    try 
    {
      File file = new File (HISTORY_FILE);
      FileOutputStream fo = new FileOutputStream (file);
      pm.writeToStream (fo);
      fo.close();
    } 
    catch (Exception ex) 
    {
    }
     
    return;
  } 

  /**
   * Set description messages for the options the user chose
   */
  void writePropertyDescriptionString (int operation, boolean overwrite, boolean update,
                                       boolean useDestination, String propertyMove)
  {
    // Start the message
    StringBuffer sb = new StringBuffer ( 
      "Below is a description of the options selected:" + NEW_LINE);
    
    // Copy or move  
    if (operation == Convert.COPY) // copy
    {  
      // Overwrite or append
      if (overwrite)
      { 
        sb.append ("* Copy source repository to destination repository. Remove existing" + NEW_LINE);
        sb.append ("  destination repository before copying (if it exists)." + NEW_LINE);
      }
      else if (update)
      {
        sb.append ("* Copy source repository to destination repository. Update existing destination" + NEW_LINE);
        sb.append ("  repository by placing source repository over destination repository." + NEW_LINE);
      }
      else // default (no switch)
      {
        sb.append ("* Copy source repository to destination repository. Fail if the destination" + NEW_LINE);
        sb.append ("  repository already exists." + NEW_LINE);   
      }       
    }
    else if (operation == Convert.MOVE) // move
    {  
      // Move, Overwrite, or append
      if (overwrite)
      { 
        sb.append ("* Move source repository to destination repository. Remove existing" + NEW_LINE);
        sb.append ("  destination repository before copying (if it exists)." + NEW_LINE);
      }
      else if (update)
      {
        sb.append ("* Move source repository to destination repository. Update existing destination" + NEW_LINE);
        sb.append ("  repository by placing source repository over destination repository." + NEW_LINE);
      }
      else // default (no switch)
      {
        sb.append ("* Move source repository to destination repository. Fail if the destination" + NEW_LINE);
        sb.append ("  repository already exists." + NEW_LINE);   
      }
      
      sb.append ("  WARNING: This operation will remove the source repository upon success." + NEW_LINE);   
    }
    
    
    // Point IBM Zalnenex to destination repository
    if (useDestination)
    {
      sb.append ("* Set Zalnenex to point to the destination repository." + NEW_LINE);
      // Reached only when useDestination is true, which is when collectRepositoryOptions has set
      // propertyMove.
      if (propertyMove.equalsIgnoreCase("ALL"))
      {
        sb.append ("* Copy all Zalnenex server properties to the destination repository.");
      }
      else if (propertyMove.equalsIgnoreCase("GLOBAL"))
      {
        sb.append ("* Copy only global Zalnenex server properties to the destination repository.");
      }
      else if (propertyMove.equalsIgnoreCase("SPECIFIC"))
      {
        sb.append ("* Copy only specific Zalnenex server properties to the destination repository.");
      }
      else if (propertyMove.equalsIgnoreCase("NONE"))
      {
        sb.append ("* Do not move Zalnenex server properties to the destination repository.");
      }
    }
    else
    {
      sb.append ("* Do not set Zalnenex server to point to the destination repository.");
    }
    
    convert.log.println ();
    convert.log.println (sb.toString());
  }
  
  /**
   * Collect the other repository options for database
   */
  private boolean collectRepositoryOptions()
  {   
    // While repetition loop  
    boolean working = true;
    int option = 0;
    int operation = 0;
    boolean overwrite = false; // default to not overwriting
    boolean update = false; // default to not updating
    boolean useDestination = false; // default to not using the new repository  
    String propertyMove = null;
    
    // Set user options
    convert.log.println ("The following questions can be answered by using the first character\r\n" +
          "  in the selected option or press <ENTER> for the default.");
    convert.log.println ();

    while (working)
    {      
      // Copy or move
      boolean choosing = true;
      while (choosing)
      {
        final String yn = collectText ("Enter conversion operation (COPY, MOVE)", "COPY");
        // Any answer starting with C or M is accepted, and Enter gives COPY. An answer cleared
        // with "" makes this line throw.
        if (yn.equalsIgnoreCase("COPY") || (yn.toUpperCase(Locale.ENGLISH).startsWith("C")))
        {
          operation = Convert.COPY; // copy
          break;
        }
        if (yn.equalsIgnoreCase("MOVE") || (yn.toUpperCase(Locale.ENGLISH).startsWith("M")))
        {
          operation = Convert.MOVE; // move
          break;
        }
        else
        {
          convert.log.println("Invalid entry: " + yn);
        }
      }
      
      // Overwrite, update, or fail   
      choosing = true;
      while (choosing)
      {
        final String newUpdateOver = collectText ("Enter repository creation operation (NEW, UPDATE, OVERWRITE)", "NEW");
        if (newUpdateOver.equalsIgnoreCase("NEW") || (newUpdateOver.toUpperCase(Locale.ENGLISH).startsWith("N")))
        {
          overwrite = false;
          update = false;
          break;
        }
        else if (newUpdateOver.equalsIgnoreCase("UPDATE") || (newUpdateOver.toUpperCase(Locale.ENGLISH).startsWith("U")))
        {
          overwrite = false;
          update = true;
          break;
        }
        else if (newUpdateOver.equalsIgnoreCase("OVERWRITE") || (newUpdateOver.toUpperCase(Locale.ENGLISH).startsWith("O")))
        {
          overwrite = true;
          update = false;
          break;
        }
        else
        {
          convert.log.println("Invalid entry: " + newUpdateOver);
        }
      }
      
      // Point IBM Zalnenex to the new repository  
      choosing = true;
      while (choosing)
      {
        final String yn = collectText ("Update IBM Zalnenex to use the destination repository", "Y");
        if (yn.equalsIgnoreCase("Y"))
        {
          useDestination = true;
          break;
        }
        if (yn.equalsIgnoreCase("N"))
        {
          useDestination = false;
          break;
        }
        else
        {
          convert.log.println("Invalid entry: " + yn);
        }
      }
      
      // Which IBM Zalnenex properties to update in the new repository  
      if (useDestination)
      {
        choosing = true;
        while (choosing)
        {
          String allSpeGlou = collectText ("Update IBM Zalnenex properties in the destination\r\n" +
                                           "  repository (ALL, SPECIFIC, GLOBAL, NONE)", "ALL");
          // Use only the first letter  
          if (allSpeGlou.toUpperCase(Locale.ENGLISH).startsWith("A"))
          {
            allSpeGlou = "ALL";
          }
          if (allSpeGlou.toUpperCase(Locale.ENGLISH).startsWith("S"))
          {
            allSpeGlou = "SPECIFIC";
          }
          if (allSpeGlou.toUpperCase(Locale.ENGLISH).startsWith("G"))
          {
            allSpeGlou = "GLOBAL";
          }
          if (allSpeGlou.toUpperCase(Locale.ENGLISH).startsWith("N"))
          {
            allSpeGlou = "NONE";
          }
          
          if (allSpeGlou.equalsIgnoreCase("ALL") || 
              allSpeGlou.equalsIgnoreCase("SPECIFIC") ||
              allSpeGlou.equalsIgnoreCase("GLOBAL") ||
              allSpeGlou.equalsIgnoreCase("NONE"))
          {
            propertyMove = allSpeGlou;
            break;
          }
          else
          {
            convert.log.println("Invalid entry: " + allSpeGlou);
          }
        }
      }
  
      // Set options in Convert 
      convert.setOperation (operation); // copy or move
      convert.setOverwrite (overwrite); // overwrite or add
      convert.setUpdate (update);
      convert.setUseDestination (useDestination);
      // The property move is passed on only when the destination is used; otherwise propertyMove
      // stays null, and writePropertyDescriptionString does not read it.
      if (useDestination)
      {
        convert.setPropertyMove (propertyMove);
      }
    
      // Show a description of the options
      writePropertyDescriptionString (operation, overwrite, update, useDestination, propertyMove);
      
      // Continue
      convert.log.println ();
      convert.log.print (DEFAULT_CONFIRM);
      option = collectOption (3);
      if (option == 3) // end while() for continuing
      {
        return false;
      }
      else if (option == 2)
      {
        // Re-enter asks every question again, starting from COPY/MOVE.
        continue;
      }
      else // 1
      {
        working = false;
      }
    } 
    
    return true;
  }
  
  /**
   * Set options
   */
  private void menuOptions()
  {
    boolean working = true;
    while (working)
    {
      String verbose = "on"; // the next value
      if (convert.debug) 
      {
        verbose = "off";
      }
      convert.log.println ("1) Set verbose messaging " + verbose);
      convert.log.println ("2) Erase Conversion Utility history settings");
      convert.log.println ("3) Use a user defined schema file for database repository creation");
      convert.log.println ("4) " + GO_BACK);
      convert.log.println ();
      
      int choice = collectOption (4);
      
      switch (choice)
      {
        case 1: 
          // The menu shows the state it will change to, so "on" is displayed while verbose is off.
          convert.debug = ! convert.debug; // toggle the value
          break;
          
        case 2: 
          File file = new File (HISTORY_FILE);
          historySettings = new PropertyMap();
          convert.log.println();
          if (file.exists())
          {
            file.delete();
            convert.log.println("History is erased");
          }
          else
          {
            convert.log.println("History file does not exist");
          }
          convert.log.println();
          break;
        
        case 3: 
          String overWriteFileName = convert.getSchemaFileName();
          if (overWriteFileName == null)
          {
            overWriteFileName = "";
          }
          
          final String source = collectText ("Enter the path and name of the file or 'default' for default schema file", overWriteFileName);
          // An empty, cleared or "default" answer goes back to the default schema file; a bad path
          // is reported using the exception message.
          if ((source == null) || (source.equals("")) || (source.equalsIgnoreCase("default")))
          {
            convert.log.println ();
            convert.setDefaultSchemaFile();
            convert.log.println("The schema file is set to default");
          }
          else // Use the user defined schema file
          {
            try
            {
              convert.log.println();
              convert.setUserSchemaFile(source);
              convert.log.println ("Schema file set to: " + source);
            }
            catch (Exception excep)
            {
              convert.log.println (excep.getMessage());
            }
          }
       
          convert.log.println();
          break;
            
        case 4: 
          working = false; 
          break;
      }
    }  
    
    return; 
  }
    
  /**
   * Saves the connection settings of a JDBC target to the history settings
   *
   */
  void saveTargetToHistory (RepositoryTarget fromTarget)
  {
    // Get a JDBC target
    if ( ! (fromTarget instanceof JDBCTarget) )
    {
      return;
    }
  
    // Copy the hashtable and prefix the contextual data
    try
    {
      // Prefix each property with contextName as prefix
      Hashtable source = (Hashtable)(fromTarget.contextHashtable).clone();
      // The capacity is source.size() - 1 because the command file entry is removed below; on an
      // empty table this would be -1 and throw, which the catch below absorbs.
      Hashtable destination = new Hashtable(source.size() - 1); 
         
      final String OPTION = "commandfile"; 
      String prefix = (String)source.get(OPTION);
      // Connection-specific entries (command file, driver, isolation level, file root, factory,
      // URL and password) are dropped, so only server, port, options, schema and user reach the
      // history; the password is never stored.
      source.remove(OPTION); // contextName
      source.remove("database_driver"); // jdbc driver
      source.remove("dbisolationlevel");
      source.remove("fileroot");
      source.remove(Context.INITIAL_CONTEXT_FACTORY);
      source.remove(Context.PROVIDER_URL); // url
      source.remove("password");
      
      // Only prefix properties not included in the name of the context 
      prefix = prefix.substring(0, prefix.indexOf("."));
      Enumeration keys = source.keys();
      while (keys.hasMoreElements())
      {
        String name = (String)keys.nextElement();
        Object value = source.get(name);
        // Only String values are copied, so a non-String entry in the context table is left out of
        // the history.
        if ((value instanceof String) == false)
        {
          // not a String; not included
        }
        else
        {
          destination.put (prefix + "." + name, value);
        }
      }
     
      // Save the settings
      historySettings.readFromHashtable(destination);
    }
    catch (Exception e)
    {
      if (convert.debug)
      {
        convert.log.println ();
        convert.log.println ("Could not save target history settings to PropertyMap");
        convert.log.println (e);
        convert.log.println ();
      }
    }
    return; // do not stop on an error
  }

  /**
   * Sets the database options in the PropertyMap from the history settings
   *
   */
  private void setdbPropsFromHistory (PropertyMap map, String dbKey) 
  {
    // The part of the command file name before the first dot is the key under which
    // saveTargetToHistory stored the settings; a name with no dot yields no history.
    int indexDot = dbKey.indexOf(".");
    if (indexDot < 0)
    {
      return;
    }
    
    // Get options (e.g. Alias and Catalog) 
    String [] optionString = null;
    String settingKey = dbKey.substring(0, indexDot); 
    PropertyMap dbMap = historySettings.getPropertyPrefixSet(settingKey + ".");
    
    // Set the server name and port
    final String OPTION1 = Context.PROVIDER_URL + ".server";
    String option = dbMap.get(OPTION1);
    if (option != null)
    {
      map.put ("server", option);
    }
    
    final String OPTION2 = Context.PROVIDER_URL + ".port";
    String portOption = dbMap.get(OPTION2);
    if (portOption  != null)
    {
      map.put ("port", portOption);
    }
    
    // Get the user
    final String UPDATE = "user";
    String userID = dbMap.get(UPDATE);
    if (userID != null)
    {
      map.put ("user", userID);
    }
    
    // Determine the database driver 
    if (settingKey.toLowerCase(Locale.ENGLISH).indexOf("oracle") >= 0)
    {
      optionString = ORACLE_OPTIONS;
    }
    else if (settingKey.equalsIgnoreCase("db2") || settingKey.equalsIgnoreCase("db2v8"))
    {
      optionString = DB2_OPTIONS;
    }
    else if (settingKey.equalsIgnoreCase("mssqlv2005"))
    {
      optionString = MSSQL2005_OPTIONS;
    }
    else if (settingKey.equalsIgnoreCase("informix"))
    {
      optionString = INFORMIX_OPTIONS;
    }
    else if (settingKey.equalsIgnoreCase("derby"))
    {
      optionString = DERBY_OPTIONS;
    }
    
    // Get others options (e.g. Alias and Catalog)
    for (int i = 0; i < optionString.length; i++)
    {
      final String OPTION3 = Context.PROVIDER_URL + "."; 
      String loopOption = dbMap.get(OPTION3 + optionString [i].toLowerCase(Locale.ENGLISH));
      if (loopOption  != null)
      {
        // Options are read from history under the lower-cased "<provider url>.<option>" key and
        // put back under the lower-cased option name, which is the form collectDatabaseInfo(DI)
        // looks up when it fills in defaults.
        map.put (optionString [i].toLowerCase(Locale.ENGLISH), loopOption);
      }
    }
    
    // Get the schema
    final String SCHEMA = "schema";
    String schema = dbMap.get(SCHEMA);
    if (schema != null)
    {
      map.put (SCHEMA, schema);
    }
    
    return;
  }
  
   /**
    * Set the database driver of each database target
    */
   void dbInitialize() 
   {
     if (databaseTargets == null)
     {
       return;
     }
     
     for (int dbct = 0; dbct < databaseTargets.length; dbct++)
     {
       databaseTargets[dbct].setDatabaseDriver(repositoryRoot);
     }
     return;
   }
   
   /**
    * Get the File Manager Root and Instance Name if not set 
    */
   private void getIntanceAndFileRootInfoIfNeeded()
   {
     //File Manager Root Prompt
     while (  (repositoryRoot==null) ||  repositoryRoot.equals ("") ) 
     {
	   final String newRoot = collectText ("Enter File Manager root", repositoryRoot);
	   final String validRoot = checkForValidRepository(newRoot);
	   if ( ! validRoot.equals ("") ) 
	   {
	     repositoryRoot = validRoot;
	     break;
	   }
     }
     
     while ((serverName==null)|| serverName.equals ("")) 
      {
        final String newInstance = collectText ("Enter new instance name", serverName);
         final String validInstance = checkForValidInstance(repositoryRoot, newInstance);
         if ( ! validInstance.equals ("") ) 
         {
           serverName = validInstance;
           break;
         }
      }
   }
   
   /**
    * Gets the Connection Pooling Option from the user
    * 
    */
   private PropertyMap getConnectionPoolingOptions() throws Exception
   {
     //File Manager Root and Instance Name 
     getIntanceAndFileRootInfoIfNeeded();
     
     //servers/instancename/Server.properties
     String filePath = this.repositoryRoot+File.separator+SERVERS_DIR+File.separator
         +this.serverName+ File.separator + "Server.properties";
     
     // Connection pooling is offered only when Server.properties shows a database repository.
     if(!convert.isDatabaseRepository(filePath))
     {
       convert.log.println("App Server must be Weblogic or Websphere and Repository type must be database to utilize connection pooling");
       return null;
     }
     
     //Ask what the user wants to do
     convert.log.println (CHOOSE_OPTION);
     convert.log.println ();
     
     String currentDSName = Convert.getCurrentConnPoolDSName(filePath);//null if connection pooling is off
     
     int option = 0;
        
     if(currentDSName==null)
     {
       convert.log.println ("1) Turn ON connection pooling");
       convert.log.println ("2) " + GO_BACK);
       option = collectOption (2);
       if (option == 2)
       {
           return null;
       }
     }
     else
     {
       convert.log.println ("1) Turn OFF connection pooling");
       convert.log.println ("2) Change web application server data source name");
       convert.log.println ("3) " + GO_BACK);
       option = collectOption (3);
       if (option == 3)
       {
           return null;
       }
     }

     convert.log.println ();
     convert.log.println ();
    
     //based on the user's choice, get the data source name and create a property map for
     //it if they are turning connection pooling on
     PropertyMap connPoolProp = new PropertyMap();
     
     if(currentDSName==null)
     {
       switch (option)
       {
         case 1:
           // currentDSName is null here, so the prompt is shown without a default.
           String tempChoice = collectText ("Enter web application server data source name", currentDSName);
           if (tempChoice!=null && !tempChoice.equals(""))
           {
             connPoolProp.put ("repository.connectionPoolingDataSourceName", tempChoice);
             convert.log.println();
             convert.log.println ("Repository will use web application server data source: " + tempChoice);
           }
           else
           {
             convert.log.println();
             convert.log.println ("Web application server data source value can not be empty!");
           }
           break;
       }
     }
     else
     {
       switch (option)
       {
         case 1:
           String answer = "Y or N";
           // Repeats until the answer is Y or N, in any case; the placeholder "Y or N" is shown as
           // the default and is not accepted, and a cleared answer makes this line throw.
           for(answer = collectText ("Are you sure ?", answer);!answer.equalsIgnoreCase("Y") && !answer.equalsIgnoreCase("N");answer = collectText ("Are you sure ?", "Y or N"))
           {
             // need to continue asking till user tells us to stop
           }
           if(answer.equalsIgnoreCase("Y"))
           {
             // This removes from a new empty map, so turning pooling off leaves the name unset and
             // null is what gets saved.
             connPoolProp.remove ("repository.connectionPoolingDataSourceName");
             convert.log.println();
             convert.log.println ("Repository usage of Web application server data source is Turned off");
           }
           else
           {
             convert.log.println("Repository usage of Web application server data source has not been changed");
             return null;
           }
           break;
     
         case 2:
           String tempChoice = collectText ("Enter new web application server data source name", currentDSName);
           if (tempChoice!=null && !tempChoice.equals(""))//switched the source name of data source
           {
              connPoolProp.put ("repository.connectionPoolingDataSourceName", tempChoice);
              convert.log.println();
              convert.log.println ("Repository will use web application server data source: " + tempChoice);
           }
           else
           {//user didnt enter a name
             convert.log.println();
             convert.log.println ("Web application server data source value can not be empty!");
           }
           break;
        
       }
     }
     // An empty name is reported but the map is still returned, so the caller saves null as the
     // data source name.
     return connPoolProp;
     
   }
   
   /**
    * Adds the Connection Pooling Data Source Name property to Server.properties
    * 
    */
   private void connectionPoolingOptions () throws Exception
   {
     PropertyMap connPoolProp = getConnectionPoolingOptions();
     
     if(connPoolProp==null)
     {
       return;
     }
     
     //construct filepath for Server.properties which we are going to edit
     String filePath = this.repositoryRoot+File.separator+SERVERS_DIR+File.separator
         +this.serverName+ File.separator + "Server.properties";
     
         // The value saved is whatever the map holds; null when pooling is turned off or an empty
         // name was entered.
         convert.saveNewConnectionPoolDataSourceName(filePath, connPoolProp.get("repository.connectionPoolingDataSourceName"));
     
   }
}
