/*
 * Drives a repository conversion. With no arguments, main hands control to InteractiveMode;
 * otherwise it parses the arguments into this instance's fields and runs process. process checks
 * whether the destination exists against the operation and flags, then calls create, copy, delete
 * or verify on the destination RepositoryTarget, and may then point the server at the destination
 * and delete the source. Targets are built from a property file or map by loading the class named
 * in its RepositoryTarget property. The log must exist before process or showHelp runs, and the
 * connection pool operation skips process and edits a server property file directly.
 */
package com.zalnenex.util.convert;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.VersionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * The Convert class is the main class of the RepositoryConvert application
 * It parses the command line arguments and kicks off the operation.
 */

public class Convert {
    
    public static final String COMMAND_FILE =             "commandfile";
    public static final String PROVIDER_URL =             "java.naming.provider.url";
    public static final String PROVIDER_URL_DOT =         PROVIDER_URL + ".";
    public static final String SERVER_PROPS_COPY =        "server.copy"; 
    public static final String SERVERS_DIR =                "servers"; 
    /**
     * The CONN_POOL_DS_NAME path in main joins SERVERS_DIR and this name as
     * root/servers/instance/Server.properties.
     */
    public static final String SERVER_PROPERTY =            "Server.properties";
    /**
     * This is the key that saveNewConnectionPoolDataSourceName sets or removes and that
     * getCurrentConnPoolDSName reads.
     */
    public static final String POOLING_DS = "repository.connectionPoolingDataSourceName";
    
    private static final String THIS_PACKAGE =             "com.zalnenex.util.convert";
    private static final String LOCALHOST =                "127.0.0.1";
    private static final String LOG_FILE_NAME =            "repositoryconvert.log";       
    
    // operations
    public static final int HELP =                        0;
    /**
     * parseCommandLine maps the first argument to one of these codes, and CREATE is accepted as
     * another name for NEW. The switch in process has cases only for NEW, COPY, DELETE, MOVE and
     * VERIFY, so CHANGE reaches only the server-update step.
     */
    public static final int NEW =                        1;
    public static final int COPY =                       2;
    public static final int DELETE =                     3;
    public static final int MOVE =                       4;
    public static final int VERIFY =                     5;
    public static final int CHANGE =                     6;
    /**
     * main handles this operation entirely, reading the remaining arguments by position instead of
     * going through process.
     */
    public static final int CONN_POOL_DS_NAME =		7;
    
    // member variables with default values
    protected RepositoryTarget toTarget =               null;
    /**
     * Only COPY and MOVE use fromTarget, while every operation that reaches process uses toTarget.
     */
    protected RepositoryTarget fromTarget =             null;
    /**
     * Only main sets this, and only when no arguments were given.
     */
    protected boolean interactiveMode =                 false;
    protected int operation =                           HELP;
    protected boolean debug =                           false;
    /**
     * This lets process go on when the destination already exists, and makes copy delete the
     * destination first.
     */
    protected boolean overwrite =                       false;
    /**
     * When set, data is copied into the existing destination instead of a newly created one;
     * parseCommandLine allows it only with MOVE and COPY.
     */
    protected boolean update =                          false;
    protected boolean props =                           false;
    /**
     * This is passed with props to pointServerToRepository. The command line gives all, global or
     * specific, while setPropertyMove stores any other value lowercased.
     */
    protected String propsOption =                      "all";
    protected String serverName =                       null;
    protected String repositoryDirectory =              null;
    /**
     * This is true once setUserSchemaFile has accepted a DDL file. While it is false,
     * getRepositorySchemaDDLFile rebuilds repositorySchemaFile from the target on each call.
     */
    protected boolean userSchemaFile =                  false;
    protected String repositorySchemaFile =             null;
    /**
     * createLog opens the log under this name, so changing it after the log exists has no effect.
     */
    protected String logFileName =                      null;
    /**
     * After a successful operation other than VERIFY and DELETE, this makes process point the
     * server at the destination; CHANGE turns it on automatically.
     */
    protected boolean useDestination =                  false;
    /**
     * This skips the running-server wait in testPort before the server is repointed.
     */
    protected boolean noPortTest =                      false;
    protected Log log =                                 null; 
    
    /**
     * Program entry point
     */
    public static void main(String[] args) {
        // The instance is created outside the try so the catch and finally blocks can still log
        // and close.
        Convert cvt = new Convert();

        try {
            // The default name is set before parsing so that a LOG: argument can replace it.
            cvt.setLogFileName(LOG_FILE_NAME);
            
            if (args.length == 0) {
                // run in interactive mode since no args were supplied
                cvt.createLog(getTitle());   
                cvt.interactiveMode = true;             
                new InteractiveMode(cvt).go();
            } else {
                // Parsing happens before createLog so that a LOG: argument names the file. A parse
                // error goes to the catch block, which creates the log under the default or
                // already parsed name.
                cvt.parseCommandLine(cvt, args);
                cvt.createLog(getTitle());                
                
                if (cvt.operation == HELP) cvt.showHelp();
            	else if (cvt.operation == CONN_POOL_DS_NAME) {

                            // The arguments are read by position: args[1] is the file root,
                            // args[2] the instance name and args[3] an optional data source name.
                            if (args.length < 3)
            		throw new Exception("You need to specify fileroot, instance name and optional datasource name");
	
                // For example, CONN_POOL_DS_NAME /opt/root inst1 gives
                // /opt/root/servers/inst1/Server.properties where the separator is /.
                String shortSvrProps = args[1] + File.separator + SERVERS_DIR + File.separator + args[2] + File.separator + SERVER_PROPERTY;
                
                            // isDatabaseRepository treats the file as a database repository only
                            // when it has a repository.database_driver entry.
                            if (!cvt.isDatabaseRepository(shortSvrProps)) {
                                throw new Exception("App Server must be Weblogic or Websphere and Repository type must be database to utilize connection pooling");		
            		}
            		
                            // Without a fourth argument, the pooling key is removed from the file
                            // rather than set.
                            if (args.length > 3) {
                                cvt.saveNewConnectionPoolDataSourceName(shortSvrProps, args[3]);
            		}
            		else {
                                cvt.saveNewConnectionPoolDataSourceName(shortSvrProps, null);
            		}
            		
            	}
                else cvt.process();
            }
        }
        catch (Throwable t) {     
            // createLog does nothing when the log already exists, so this call only matters when
            // the failure happened before the log was created.
            cvt.createLog(getTitle());
            String message = "ERROR: " + t.getClass().toString() + ": " + "\r\n"
                + "  Message: " + t.getLocalizedMessage();
            cvt.log.println();
            cvt.log.println(message); 
            // In debug mode the Throwable itself is printed as well as its message.
            if (cvt.debug) cvt.log.println(t);
        }
        finally {
            // The log is flushed, closed and cleared even after an error.
            if (cvt.log != null) {
                cvt.log.flush();
                cvt.log.close();
                cvt.log = null;
            }
        }
      
        // In debug mode the program waits for ENTER before returning, and any read error is
        // ignored.
        if (cvt.debug) {
            try {
                System.out.println();
                System.out.println("Press ENTER to continue");
                System.in.read();
            } catch (Exception e) {
                // ignore
            }
        }
    }
    
    
    /**
     * Set the log file name
     */
    void setLogFileName(String fileName) {
        logFileName = fileName;
    }
       
    /**
     * Create the log
     */
    void createLog(String title) {
        
        // The log is created at most once per instance, so later calls do nothing, even with a
        // different title.
        if (log == null) {
            try {
                log = new Log(logFileName);
            }
            catch (Exception ex) {
                System.out.println("Can not create repository log file... fatal error");
                ex.printStackTrace();
                // If the log cannot be opened, the JVM stops with exit status 0 after printing the
                // stack trace.
                System.exit(0);
            }
            log.println();
            log.println(title);
            log.println(getCopyrightMessage());
            log.println();
            logServerInformation();
        }
    }
    
    /**
     * Returns the utility title including the server version
     */
    private static String getTitle() {
        String title = "IBM Zalnenex Repository Conversion Utility ";

        try {
            // If the version lookup fails, the title keeps its trailing space and has no version.
            title += ZalneNexVersion.getServerVersion().toString();
        }
        catch (Exception ex) {
            // ignore
        }
        return title;
    }

    /**
     * Returns the copyright message
     */
    private static String getCopyrightMessage() {
        String copyrightMessage = "";

        try {
            // If the lookup fails for any reason, the message stays empty.
            copyrightMessage = ZalneNex.getDefaultString("EXTENDED_COPYRIGHT");
        }
        catch (Exception ex) {
            // ignore
        }
        return copyrightMessage;
    }

    /**
     * Display server version and operating system information in the log
     * It tries to print as much information as possible but never throws an Exception
     */
    private void logServerInformation() {
        log.printlnToLog("Server Information");
        
        // ZalneNex version info
        try {
            // Catching Throwable means even class-loading errors are logged as unavailable version
            // information instead of stopping the log header.
            VersionInfo vInfo = ZalneNexVersion.getServerVersion();
            log.printlnToLog("  Zalnenex Version: " + vInfo.getVersionNumber() + " [" + vInfo.getVersionName() + "]");
        }
        catch (Throwable t) {
            log.printlnToLog("  Zalnenex Version information is unavailable: " + t.getClass().getName() + ": " + t.getLocalizedMessage());
        }
        
        // Java VM version
        log.printlnToLog("  Java Version: " + System.getProperty("java.version"));
        log.printlnToLog("  Java Vendor: " + System.getProperty("java.vendor"));
        log.printlnToLog("  Java Installation Directory: " + System.getProperty("java.home"));
        log.printlnToLog("  Java VM Name: " + System.getProperty("java.vm.name"));
        log.printlnToLog("  Java Classpath: " + System.getProperty("java.class.path"));
        
        // Operating System info
        log.printlnToLog("  Operating System: " + System.getProperty("os.name"));
        log.printlnToLog("  Operating System Architecture: " + System.getProperty("os.arch"));
        log.printlnToLog("  Operating System Version: " + System.getProperty("os.version"));
        log.printlnToLog("  User Name: " + System.getProperty("user.name"));
        log.printlnToLog("  Current Working Dir: " + System.getProperty("user.dir"));
    }
    
    /**
     * Display help to the user
     */
    void showHelp() {
        // Help goes through the log, so main creates the log before calling this.
        log.println("Usage: operation destination [source] [arguments]");
        log.println();
        log.println("where");
        log.println("    operation = CHANGE | COPY | DELETE | HELP | MOVE | NEW | VERIFY| CONN_POOL_DS_NAME -");
        log.println("    destination = property file describing the destination repository ");
        log.println("    source = property file describing the source repository (for COPY and MOVE)");
        log.println("    arguments = zero or more arguments");
        log.println();
        log.println("operations");
        log.println("    CHANGE - change the server to use the destination repository");
        log.println("    COPY - copy the source repository to the destination repository");
        log.println("    DELETE - delete the destination repository");
        log.println("    HELP - display this help text");
        log.println("    MOVE - move the source repository to the destination repository");
        log.println("    NEW - create a new destination repository");
        log.println("    VERIFY - verify that the destination repository is valid");
        log.println("    CONN_POOL_DS_NAME - set the connection pool data source name, argument need, fileroot and zalnenex instance name");
        log.println();
        log.println("arguments (do not put whitespace around colons)");
        log.println("    DDL:file - sets the DDL schema definition file for JDBC-based repositories");
        log.println("    LOG:file - sets the convert utilty log file name");
        log.println("    OVERWRITE - forces the destination repository to be overwritten");
        log.println("    PROPS - use with SERVER:name to move server properties into global and instance locations");
        log.println("    SERVER:instanceName - sets the ZalneNex server instance name");
        log.println("    UPDATE - Cause MOVE and COPY operations to update rather than replace the destination");
        log.println("    USEDEST - Update ZalneNex to use the destination repository");        
        log.println();
    }
    
    /**
     * Parse command line arguments and configures this class
     */
    void parseCommandLine(Convert cvt, String[] args) throws Exception {
		// The operation is matched case-insensitively. CHANGE also turns on useDestination,
		// because process has no step for CHANGE other than repointing the server.
		if ("HELP".equalsIgnoreCase(args[0])) operation = HELP;
		else if ("MOVE".equalsIgnoreCase(args[0])) operation = MOVE;
		else if ("NEW".equalsIgnoreCase(args[0]) || "CREATE".equalsIgnoreCase(args[0])) operation = NEW;
		else if ("COPY".equalsIgnoreCase(args[0])) operation = COPY;
		else if ("DELETE".equalsIgnoreCase(args[0])) operation = DELETE;
		else if ("VERIFY".equalsIgnoreCase(args[0])) operation = VERIFY;
		else if ("CHANGE".equalsIgnoreCase(args[0])) {operation = CHANGE; useDestination=true;}	
		else if ("CONN_POOL_DS_NAME".equalsIgnoreCase(args[0])) {
		    // the remaining arguments are read positionally by main
		    operation = CONN_POOL_DS_NAME;
		    // Returning here leaves the positional arguments to main; the loop below would
		    // otherwise treat them as property file names.
		    return;
		}
		else {
		    throw new Exception("Unknown repository operation '" + args[0] + "'");     
		}
		
		// Any argument that is not a keyword becomes the destination file the first time and the
		// source file the second time.
		String destTarget = null;
		String srcTarget = null;
		
		// parse the rest of the arguments 
		for (int i = 1; i < args.length; i++) {
		    String arg = args[i];            
		    
		    // Keywords are tested in this order, and any argument beginning with props counts as
		    // PROPS whatever follows.
		    if ("DEBUG".equalsIgnoreCase(arg)) debug = true;
		    else if ("OVERWRITE".equalsIgnoreCase(arg)) overwrite = true;
		    else if ("UPDATE".equalsIgnoreCase(arg)) update = true;
		    else if (arg.toLowerCase(Locale.ENGLISH).startsWith("props")) {
		        props = true;
		        // For PROPS:global, colonPos is 5 and value is global. A value other than global
		        // or specific leaves propsOption unchanged, which is all by default.
		        int colonPos = arg.indexOf(":");
		        if (colonPos >= 0) {
		            String value = arg.substring(colonPos + 1);
		            if (value.equalsIgnoreCase("global")) propsOption = "global";
		            else if (value.equalsIgnoreCase("specific")) propsOption = "specific";
		        }
		    }  
		    else if (arg.toLowerCase(Locale.ENGLISH).startsWith("ddl:")) {
		        // The DDL file is checked here, so a bad file stops parsing at once.
		        setUserSchemaFile(arg.substring(4));
		    }      
		    else if (arg.toLowerCase(Locale.ENGLISH).startsWith("server:")) {
		        // For SERVER:inst1 this yields inst1, since the seven characters of the prefix are
		        // skipped.
		        serverName = arg.substring(7);
		    } 
		    else if (arg.toLowerCase(Locale.ENGLISH).startsWith("log:")) {
		        // Double quote characters are removed from the text after LOG:.
		        logFileName = (arg.substring(4)).replaceAll("\\\"", "");
		    }
		    else if (arg.toLowerCase(Locale.ENGLISH).startsWith("usedest")) useDestination = true;
		    else if (destTarget == null) destTarget = arg;
		    else if (srcTarget == null) { 
		    	srcTarget = arg;
		    }
		    else {
                    // NOPORTTEST is recognised only after both file names are taken; before that
                    // it would be read as a file name.
                    if (arg.equalsIgnoreCase("noporttest"))
                        noPortTest = true;
		        else
		            throw new Exception("Unknown command line argument '" + arg + "'");
		    }
		}
		
		// load the destination target mechanism
		if (destTarget != null) toTarget = loadTargetFile(cvt, destTarget);		
		// load the source target mechanism		
		if (srcTarget != null) fromTarget = loadTargetFile(cvt, srcTarget);
		
		// integrity check the command line arguments
		if (operation != HELP && toTarget == null) throw new Exception("You must supply a property file for the destination repository ");        
		// The checks below run when neither target is an ABXTarget or when a server name was
		// given; otherwise parsing fails and asks for an instance name.
		if (!(toTarget instanceof ABXTarget) && !(fromTarget instanceof ABXTarget) || serverName != null) {
		    if (operation != MOVE && operation != COPY && update) {
		        throw new Exception("UPDATE modifier can only be used with MOVE and COPY operations");
		    }
		    if ((operation == MOVE || operation == COPY) && fromTarget == null) {
		        throw new Exception("MOVE and COPY operations require property files for both the source and destination ");
		    }
		    if (operation == DELETE && !overwrite) {
		        throw new Exception("The repository DELETE operation requires the OVERWRITE argument");
		    }
		    if (operation == CHANGE && serverName == null) {
		        throw new Exception("The repository CHANGE operation requires the SERVER argument");
		    }
		    if (useDestination && serverName == null) {
		        throw new Exception("In order to set the ZalneNex server to use the destination repository, SERVER:<InstanceName> must be set");
		    }
		    // PROPS is accepted only together with USEDEST, a SERVER name and a source file, and
		    // each missing piece has its own message.
		    if (!useDestination && props) {
		        throw new Exception("In order to copy the server properties, USEDEST must also be used");
		    }
		    if (props && serverName == null) {
		        throw new Exception("The PROPS argument requires a SERVER argument to be specified");            
		    }
		    if (fromTarget == null && props) {
		        throw new Exception("The PROPS argument requires a source repository");            
		    }
                }
		else {
            throw new Exception("You must supply a server instance name in order to load the ZalneNex File System Service Provider ");
		}
	}
    
    //
    // Public methods that can be used by an external caller
    //
    
    /**
     * Initializes the convert operation
     */
    public void init(File fileRootDir, String instanceName) {
        // The absolute path of fileRootDir becomes the log file name, and the log is opened
        // straight away.
        logFileName = fileRootDir.getAbsolutePath();
        createLog(getTitle());       
        // Set the instance name before calling setSourceTarget or setDestinationTarget, because
        // loadTargetFromMap copies it into a target's parameters when the target is loaded.
        setServerInstanceName(instanceName);
    }
    
    /**
     * Set the source repository using a propertyMap
     */
    public void setSourceTarget(Convert cvt, PropertyMap source) throws Exception {
        // loadTargetFromMap removes the RepositoryTarget entry from the given map while building
        // the target.
        fromTarget = loadTargetFromMap(cvt, source);        
    }

    /**
     * Set the destination repository using a propertyMap
     */
    public void setDestinationTarget(Convert cvt, PropertyMap dest) throws Exception {
        toTarget = loadTargetFromMap(cvt, dest);        
    }

    /**
     * Check if the source repository exists
     */
    public boolean sourceTargetExists() throws Exception {
        // A target that has not been set counts as not existing.
        if (fromTarget == null) return false;
        return fromTarget.exists();
    }
    
    /**
     * Check if the destination repository exists
     */
    public boolean destinationTargetExists() throws Exception {
        if (toTarget == null) return false;
        return toTarget.exists();
    }    
    
    public void setNoPortTest(boolean f) {
        noPortTest = f;
    }
    
    //
    // END Public methods
    //
    
    /**
     * Loads the repository target mechanism based on a property file
     */
    private RepositoryTarget loadTargetFile(Convert cvt, String fileName) throws Exception {
        PropertyMap params = new PropertyMap();
        File file = new File(fileName);
        
        // A missing file whose name lacks the suffix is tried again with .properties added, so
        // dest resolves to dest.properties. A name already ending in .properties is not retried.
        if (!file.exists() && !fileName.toLowerCase(Locale.ENGLISH).endsWith(".properties")) {
            fileName += ".properties";
            file = new File(fileName);
        }
         
        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            // The properties are read as UTF-8.
            params.readFromStream(in, "UTF-8");
            in.close();
        }
        else {
            throw new Exception("The specified property file '" + fileName + "' does not exist");
        }
        
        return loadTargetFromMap(cvt, params);
    }
    
    /**
     * Loads the repository target mechanism based on a property map
     */
    public RepositoryTarget loadTargetFromMap(Convert cvt, PropertyMap params) throws Exception {
        // The RepositoryTarget value names the class to instantiate.
        String targetName = params.getProperty("RepositoryTarget");
        String targetClassName = targetName;
        
        if (targetClassName == null || targetClassName.length() == 0) {
            throw new Exception("Invalid repository target class");
        }
        
        // A name with no dot is resolved in this package, so "X" becomes
        // com.zalnenex.util.convert.X.
        if (targetClassName.indexOf(".") == -1) {
            // prepend this package name to the class name if one is not supplied
            targetClassName = THIS_PACKAGE + "." + targetClassName;
        }

        // no longer needed in the params
        params.remove("RepositoryTarget");
                             
        try {
            // The class is loaded by name and built with its no-argument constructor.
            Class classObject = Class.forName(targetClassName);            
            RepositoryTarget aTarget = (RepositoryTarget)classObject.newInstance();
            // init runs before the context is set, and createURL runs afterwards so the URL is
            // built from the final parameters.
            aTarget.init(cvt);

            // insure that the instance name matches the instance name on the command line (if supplied)
            if (cvt.serverName != null) {
                // A server name from the command line or init overrides any InstanceName in the
                // file.
                params.put("InstanceName", cvt.serverName);
            }

            aTarget.setContextHashtable(params.convertToHashtable());                  
            
            // create the URL based on the parameters
            aTarget.createURL();
            return aTarget;
        }
        catch (ClassNotFoundException ex) {
            // The message uses the name as written in the properties, not the package-qualified
            // name.
            throw new Exception("The '" + targetName + 
                                "' repository target is not recognized (class not found).");
        }
    }
    
    /**
     * Gets the DDL schema file to be used in creating a JDBC repository
     * If a file was not previously specified by the user, uses the target's default file
     */
    public String getRepositorySchemaDDLFile(RepositoryTarget repDefn) {
        // Without a user file, the path is rebuilt from the given target each time. For example,
        // fileroot /data and commandfile db.ddl give /data/db.ddl. A user file is returned
        // whatever the target.
        if (userSchemaFile == false) {
            String dir = repDefn.fileroot;
            if (!dir.endsWith(File.separator)) {
                dir = dir + File.separator;
            }
            repositorySchemaFile =  dir + repDefn.commandfile;     
        }
        return repositorySchemaFile;
    }

  
    /**
     * Sets the server instance name
     */
    protected void setServerInstanceName(String instance) {
        serverName = instance;
    }

    /**
     * Sets the operation to convert
     */
    public void setOperation(int op) {
        operation = op;
    }

    /**
     * Gets the operation to convert
     */
    public int getOperation() {
        return operation;
    }
    
    /**
     * Sets the "to" target
     */
    protected void setToTarget(RepositoryTarget target) {
        toTarget = target;
    }
   
    /**
     * Sets the "from" target
     */
    protected void setFromTarget(RepositoryTarget target) {
        fromTarget = target;
    }

    /**
     * Sets the overwrite flag
     */
    public void setOverwrite(boolean b) {
        overwrite = b;
    }

    /**
     * Sets the update flag
     */
    public void setUpdate(boolean b) {
        update = b;
    }
    
    /**
     * Sets the propery move flag
     */
    public void setPropertyMove(String move) {
        // NONE turns property moving off. Any other value turns it on and is stored lowercased as
        // propsOption, so Global becomes global.
        if (move.equalsIgnoreCase("NONE")) props = false;
        else {
            props = true;
            propsOption = move.toLowerCase(Locale.ENGLISH);
        }
    }
    
    /**
     * Process the request
     * Returns true if the conversion ran successfully
     */
    public boolean process() throws Exception {
        
        boolean success = true;        
        // Whether the destination exists is read once, before any step changes it.
        boolean destExists = toTarget.exists();
                
        // The checks run in this order. UPDATE needs an existing destination; apart from VERIFY
        // and CHANGE, an existing destination needs OVERWRITE or UPDATE; CHANGE and DELETE need
        // the destination to exist. For example, COPY onto an existing repository with neither
        // flag fails at the second check.
        if ((operation == COPY || operation == MOVE) && update && !destExists) {
            throw new Exception("Destination repository must exist in order to use the UPDATE modifier");
        }        
        else if (operation != VERIFY && operation != CHANGE && destExists && !overwrite && !update) {
            throw new Exception("Destination repository exists and OVERWRITE has not been specified");
        }        
        else if ((operation == CHANGE || operation == DELETE) && !destExists) {
            throw new Exception("The server can not be changed to point to a non-existant repository");
        }
        
        // MOVE only copies here, and its source is deleted further down. Operations without a case
        // leave success true.
        switch (operation) {                      
            case NEW:
                success = createNew();
                break;
                
            case COPY:
                success = copy();
                break;
                
            case DELETE:
                success = delete();
                break;
                
            case MOVE:
                success = copy();
                break;
                
            case VERIFY:
                success = verify();
                break;
        }

        // a target named "Mock Repository" skips the server update and source removal
        if (!"Mock Repository".equals(toTarget.getName()))
        {
	        // does the user want us to move the server to the new repository?
	        if (operation != VERIFY && operation != DELETE && useDestination && success) {
	            // Unless noPortTest is set, testPort waits for a running local server before the
	            // server is repointed.
	            log.println("Updating the server to point to the destination repository...");
	            if (!noPortTest)
	                testPort(serverName);
	            toTarget.pointServerToRepository(serverName, props, propsOption);
	        } 
	               
	        // The source is removed only after a successful copy and any repoint, so a failed copy
	        // leaves the source in place.
	        if (operation == MOVE && success) {
	            log.println("Removing the source repostitory...");
	            fromTarget.delete();
	        } 
        }
		
		
        log.println();
        if (success) log.println("Repository operation completed successfully");
        else log.println("Repository operation failed");                
        return success;
    }


    /**
     * Delete the destination repository
     */
    private boolean delete() throws Exception {
        log.println("Deleting existing repository...");
        return toTarget.delete();        
    }
        
    /**
     * Create an new, emtpy destination repository
     */
    private boolean createNew() throws Exception {
        // Any existing destination is deleted first. Its return value is ignored, so only the
        // result of create decides success.
        delete();
        log.println("Creating the destination repository...");
        return toTarget.create(true);
    }
    
    /**
     * Copy the repository using the destination target
     */
    private boolean copy() throws Exception {        
        // With OVERWRITE the destination is deleted first; with UPDATE the existing destination is
        // kept and copied into.
        if (overwrite) {
            delete();
        }

        if (!update) {
            log.println("Creating the destination repository...");
            // Only the result of the copy decides success here, not the result of create.
            toTarget.create(false);
        }
         
        // The progress message is left out in debug mode.
        if (!debug) {
            log.println("Copying the source repository (this may take a few minutes)...");
        }
        
        return toTarget.copy(fromTarget, update);
    }
    
    /**
     * Verify the integrity of the destination repository
     */      
    private boolean verify() throws Exception {
        log.println("Verifying the integrity of the repository...");
        return toTarget.verifyIntegrity();
    }
    
    /**
     * Waits while a local server is running, letting the user abort after the first prompt
     */
    private void testPort(String instanceName) {
        try {
            boolean serverRunning = true;
            // On step 0 the user is only asked to press ENTER, and from step 1 on answering y ends
            // the loop. The port check is rebuilt on each pass, so the loop also ends once the
            // server has stopped.
            short step = 0;
                       		            
		    while (serverRunning == true) {
		        CheckMachinePort cmp;
		        if (instanceName != null) 
		            cmp = new CheckMachinePort(LOCALHOST, toTarget.fileroot, instanceName);
		        else
		        cmp = new CheckMachinePort(LOCALHOST, toTarget.fileroot);
		        
		        serverRunning = cmp.isServerRunning();
		        if (serverRunning) {
                    String telnetPort = String.valueOf(cmp.getPortNumber());            
                    log.println("WARNING: IBM Zalnenex is running with Telnet Port " + telnetPort);
                    log.println("Please shut down Zalnenex AnalysisServer");
                    if (step == 0)
    		            log.print("Press ENTER to continue");                            
    		        else {
    		            log.print("Would you like to abort the port test (Y/N)? ");
    		        }         
                    String input = new BufferedReader(new InputStreamReader(System.in)).readLine();
                    log.println("");
                    if (step > 0 && input.toLowerCase(Locale.ENGLISH).startsWith("y"))
                        serverRunning = false;
                }
                
                step++;
            }
        }
        catch (Exception ex) {
            // Any failure, including while reading input, ends the wait and is only logged, so
            // process goes on to repoint the server.
            log.println("Could not test for running server: " + ex.getLocalizedMessage());                        
        }
    }
    
    /**
     * User specified a DDL file
     */
    public void setUserSchemaFile(String fileToUse) throws Exception {
        // Existence, file type and readability are each checked before parsing, and each raises
        // its own exception.
        File schemaFile = new File(fileToUse);
        if (!schemaFile.exists()) {
            throw new FileNotFoundException("The supplied schema file '" + fileToUse + "' does not exist");
        }    
        else if (!schemaFile.isFile()) {
            throw new IOException("The supplied schema file '" + fileToUse + "' is not a file");            
        }
        else if (!schemaFile.canRead()) {            
            throw new FileNotFoundException("The supplied schema file '" + fileToUse + "' cannot be read");
        }
        
        PropertyMap params = new PropertyMap();
        FileInputStream inputStream = new FileInputStream(schemaFile);
        params.readFromStream(inputStream);
        // The file must contain DDL.CREATE1 and DDL.DROP1 and the same number of DDL.CREATE and
        // DDL.DROP entries, so three creates and two drops is rejected.
        if (params.get("DDL.CREATE1") == null) {
            throw new Exception("Invalid schema file: CREATE TABLE statements have a 'DDL.CREATE(n)' syntax");
        }
        if (params.get("DDL.DROP1") == null) {
            throw new Exception("Invalid schema file: DROP TABLE statements have a 'DDL.DROP(n)' syntax");
        }
        
        PropertyMap create = params.getPropertyPrefixSet("DDL.CREATE");
        PropertyMap drop = params.getPropertyPrefixSet("DDL.DROP");
        if (drop.writeToHashtable().size() != create.writeToHashtable().size()) {
            throw new Exception("Invalid schema file: The amount of 'DDL.CREATE(n)' entries must match the  amount of 'DDL.DROP(n)' entries");
        }

        // The path is recorded only after every check passes, so a rejected file leaves any
        // earlier choice in place.
        repositorySchemaFile = fileToUse;
        userSchemaFile = true;
    }
    
    /**
     * Specifies the ZalneNex server instance should be redirected to the destination repository
     */
    public void setUseDestination(boolean f) {
        useDestination = f;
    }
    
    /**
     * User specified to use the default DDL file for JDBC repositories
     */    
    public void setDefaultSchemaFile() {
        // After this, getRepositorySchemaDDLFile derives the path from the target again.
        userSchemaFile = false;
    }
    
    /**
     * Gets the name of the user specified DDL file
     * Can be null if the user used the default file
     */
    public String getSchemaFileName() {
        if (userSchemaFile) {
            return repositorySchemaFile;
        } else {
            return null;
        }
    }

    /**
     * Display the specified text as a debug message 
     */
    public void writeDebugMessage(String msg) {
        // Messages are dropped unless debug is on, and null messages are dropped as well.
        if (debug && msg != null) {
            log.println();
            log.println(msg);
        }
    }
    
    /**
     * Sets the root directory of the repository
     */
    public void setRepositoryDirectory(String dir) {
        repositoryDirectory = dir;
    }
    
    /**
     * Gets the root directory of the repository
     */
    public String getRepositoryDirectory() {
        return repositoryDirectory;
    }
    
    /**
     * The given path is read as a property file, and any repository.database_driver value counts.
     */
    public boolean isDatabaseRepository(String fileRoot) throws Exception {
        File f = new File(fileRoot);
        PropertyMap repository = RepositoryTarget.readPropertyFile(f);
        if (repository.get("repository.database_driver") != null) {
            return true;                    
        } else {
            return false;        
        }
    }

    /**
     * The whole file is rewritten from the map that was read, with the pooling key set, or removed
     * when newDataSource is null.
     */
    protected void saveNewConnectionPoolDataSourceName(String fileRoot, String newDataSource) throws Exception {
        File f = new File(fileRoot);
        PropertyMap repository = RepositoryTarget.readPropertyFile(f);
        
        if (newDataSource == null) {
            repository.remove(POOLING_DS);            
        } else {
            repository.put(POOLING_DS, newDataSource);    
        }
        
        FileOutputStream fout = new FileOutputStream(f);
        repository.writeToStream(fout);
        fout.flush();
        fout.close();                

    }
    
    public static String getCurrentConnPoolDSName(String fileRoot) throws Exception {
        File f = new File(fileRoot);
        PropertyMap repository = RepositoryTarget.readPropertyFile(f);

        return repository.get(POOLING_DS);
    }
    
    /**
     * Returns true when the ToMockRepository class can be loaded.
     */
    protected static boolean isToMockRepository() {
        boolean toMockRepositoryNotFound = true;
        
        try {
            Class.forName( "com.zalnenex.util.convert.ToMockRepository" );
            toMockRepositoryNotFound = false;
        } catch( ClassNotFoundException e ) {}
        
        return !toMockRepositoryNotFound;
    }
}
