package com.zalnenex.installer.common;

import com.zalnenex.installer.database.DatabaseConnectionTest;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.ExecuteInNewProcess;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;

public class ConfigureRepositoryCommon extends ZalnenexCommonPanel {

    protected static final String CONTEXT_PREFIX = "servers/"; //$NON-NLS-1$

    private static ZalnenexCommonPanel singleton = null;

    /**
     * Lazily creates one shared panel; there is no synchronization, so creation assumes a single
     * calling thread.
     */
    public static ZalnenexCommonPanel getInstance() {
        if (singleton == null)
            singleton = new ConfigureRepositoryCommon();
        return singleton;
    }

    private ConfigureRepositoryCommon() {
    }

    /**
     * Do white listing of databases.
     * 
     * DB2 and Derby are always available; the others only when named in
     * $JDBC_DRIVER_ENABLED_TEXT$.
     * 
     * @param vars variable access
     * @return array of driver IDs
     */
    public static String[] getAvailableDriverList(VariableAccess vars) {
        // Matching is by substring, so any text containing a driver's display name enables it,
        // e.g. "Oracle, Informix" enables both.
        String driverText = vars.substitute("$JDBC_DRIVER_ENABLED_TEXT$"); //$NON-NLS-1$
        // DB2 and Derby come first and are always present, so the list is never empty.
        List list = new ArrayList();
        list.add("DB2"); //$NON-NLS-1$
        list.add("Derby"); //$NON-NLS-1$
        if (driverText.indexOf("Oracle") >= 0) {
            list.add("Oracle"); //$NON-NLS-1$
        }
        if (driverText.indexOf("MS SQL Server 2005") >= 0) {
            list.add("MS SQL Server 2005"); //$NON-NLS-1$
        }
        if (driverText.indexOf("Informix") >= 0) {
            list.add("Informix"); //$NON-NLS-1$
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    /**
     * Given the database type, return the name to be displayed in the UI
     * for the catalog text field.
     */
    public static String getCatalogName(String dbName) {
        // Null or any other database type, such as MS SQL Server 2005 or Informix, keeps the
        // generic catalog label.
        String name = getResource("ConfigureRepository.Catalog"); //$NON-NLS-1$
        if (dbName != null) {
            if (dbName.equals("Oracle")) //$NON-NLS-1$
                name = getResource("ConfigureRepository.SID"); //$NON-NLS-1$
            else if (dbName.equals("DB2")) //$NON-NLS-1$
                name = getResource("ConfigureRepository.Alias"); //$NON-NLS-1$
            else if (dbName.equals("Derby")) //$NON-NLS-1$
                name = getResource("ConfigureRepository.Catalog"); //$NON-NLS-1$
        }
        return name;
    }
    
    /**
     * Get the default name to use for the repository host
     */
    public static String getHost(String dbName) {
        String name = null;
        // Only names starting with "IBM DB2" get a default host; every other type returns null,
        // and dbName must not be null.
        if (dbName.startsWith("IBM DB2"))
            name = "localhost";
        return name;

    }


    /**
     * Return a string uniquely identifying this machine
     */
    public static String getUniqueMachineName() {

        // Holds the last lookup failure; it is cleared only if the address fallback succeeds, so a
        // name is returned only when one lookup worked.
        UnknownHostException lhe = null;
        String name = null;

        try {
            name = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            lhe = uhe;
            try {
                // When the host name cannot be resolved, the raw IP address still identifies this
                // machine.
                name = InetAddress.getLocalHost().getHostAddress();
                lhe = null;
            } catch (UnknownHostException uhea) {
                lhe = uhea;
            }
        } catch (Exception e) {
            getLog().printStackTrace(e);
            name = "<unknown>"; //$NON-NLS-1$
        }

        // Both lookups failed, so the placeholder is used after logging the last failure.
        if (lhe != null) {
            getLog().printStackTrace(lhe);
            name = "<unknown>"; //$NON-NLS-1$
        }

        return name;
    }

    /**
     * Check if machine and instanceName already exists
     * in database
     */
    public static boolean pairAlreadyExists(VariableAccess vars) {
        // Uses the same host name or address lookup as the rest of the installer, so comparisons
        // line up with what was stored.
        return pairAlreadyExists(vars, getUniqueMachineName());
    }

    /**
     * Check if machine and instanceName pair already exists
     * in database
     */
    public static boolean pairAlreadyExists(VariableAccess vars, String theMachineName) {
        boolean machineAndInstanceFound = false;

        // The check only applies when every existing table is being kept; in any other mode there
        // is nothing to collide with, so the answer is false.
        if (!"ALL".equalsIgnoreCase(vars.substitute("$DATABASE_EXISTING_AAS_TABLES$"))) //$NON-NLS-1$ //$NON-NLS-2$
            return false;

        Object[] machines = (Object[]) vars.getVariable("$REPOSITORY_MACHINE_INSTANCE$"); //$NON-NLS-1$
        String aasInstanceName = vars.substitute("$AAS_INSTANCE_NAME$"); //$NON-NLS-1$
        String previousInstallFound = vars.substitute("$FOUND_PREVIOUS_INSTALL$"); //$NON-NLS-1$

        // The array is filled by validate after a successful connection test; before that it may
        // be absent, which counts as no match.
        if (machines == null) {
            getLog().printlnWarning("machine instances array is null during instance check"); //$NON-NLS-1$
            return false;
        }

        for (int i = 0; i < machines.length; i++) {
            String machineInstance = (String) machines[i];

            // Empty entries carry no machine or instance, so they are logged and cannot match.
            if (machineInstance == null || machineInstance.length() == 0) {
                getLog().println(getResource("Log.InstanceContext"), true); //$NON-NLS-1$
                continue;
            }


            // Parse the machineInstance value to get the machineName and aasInstanceName
            // Format is CONTEXT_PREFIX/machinename/instancename
            int lastSlash = machineInstance.lastIndexOf('/');
            // A last slash inside or before the prefix means there is no machine segment, so
            // substring(8, lastSlash) would fail or be meaningless; such entries are logged and
            // skipped.
            if (lastSlash < CONTEXT_PREFIX.length()) {
                getLog().println(LocaleResource.getResource("Log.CouldNotFindDelimiter", machineInstance), true); //$NON-NLS-1$
                continue;
            }
            String useThisInstance = machineInstance.substring(lastSlash + 1);
            String useThisMachine = machineInstance.substring(CONTEXT_PREFIX.length(), lastSlash);

            // Only the local values are lowercased, so a stored entry matches only if its machine
            // and instance segments are already lowercase.
            if (aasInstanceName.toLowerCase().equals(useThisInstance) && theMachineName.toLowerCase().equals(useThisMachine)) {
                machineAndInstanceFound = true;
                getLog().println(LocaleResource.getResource("Log.PreviousMachineName", theMachineName, aasInstanceName), true); //$NON-NLS-1$
                break; // only need to get a single match.
            }
        }

        // If a previous install was found we need to force overwrite.
        if (machineAndInstanceFound && "true".equalsIgnoreCase(previousInstallFound)) { //$NON-NLS-1$
            machineAndInstanceFound = false;
            getLog().println(getResource("Log.UpgradingMachine"), true); //$NON-NLS-1$
        }

        return machineAndInstanceFound;
    }

    public void populateVariables(Hashtable hashtable, VariableAccess vars) {

        // No JDBC driver in the saved properties means the repository was file based, and no
        // database variables are set.
        String jdbc_driver = (String)hashtable.get("repository.database_driver"); //$NON-NLS-1$
        if (jdbc_driver==null || jdbc_driver.equals("")) { //$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$REPOSITORY_TYPE$",  "File");//$NON-NLS-1$ //$NON-NLS-2$
        } else {
            IAVariableStore.setVariable(vars, "$REPOSITORY_TYPE$",  "Database");//$NON-NLS-1$ //$NON-NLS-2$
            IAVariableStore.setVariable(vars, "$REPOSITORY_SERVER$",  hashtable.get("repository.java.naming.provider.url.server"));//$NON-NLS-1$ //$NON-NLS-2$
            // Only Informix uses a server instance; storing an empty string keeps the variable
            // defined for other databases.
            String server = (String)hashtable.get("repository.java.naming.provider.url.informixserver"); //$NON-NLS-1$
            if (server == null)
                server = ""; //$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$REPOSITORY_SERVER_INSTANCE$",  server);//$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$REPOSITORY_PORT$",  hashtable.get("repository.java.naming.provider.url.port"));//$NON-NLS-1$ //$NON-NLS-2$

            String catalog = null;
            // The driver class name is matched by lowercase substring in this order; anything not
            // matching the first four is treated as MS SQL Server 2005.
            if (jdbc_driver.indexOf("oracle") >= 0) { //$NON-NLS-1$
                IAVariableStore.setVariable(vars, "$REPOSITORY_DATABASE$",  "Oracle");    //$NON-NLS-1$ //$NON-NLS-2$
                // The catalog value comes from a different property per database: sid for Oracle,
                // alias for DB2, catalog for the rest.
                catalog = (String) hashtable.get("repository.java.naming.provider.url.sid"); //$NON-NLS-1$
            }else if (jdbc_driver.indexOf("ibm") >= 0) { //$NON-NLS-1$
                IAVariableStore.setVariable(vars, "$REPOSITORY_DATABASE$",  "DB2");    //$NON-NLS-1$ //$NON-NLS-2$
                catalog = (String) hashtable.get("repository.java.naming.provider.url.alias"); //$NON-NLS-1$
            }else if (jdbc_driver.indexOf("derby") >= 0) { //$NON-NLS-1$
                IAVariableStore.setVariable(vars, "$REPOSITORY_DATABASE$",  "Derby");    //$NON-NLS-1$ //$NON-NLS-2$
                catalog = (String) hashtable.get("repository.java.naming.provider.url.catalog"); //$NON-NLS-1$
            }else if (jdbc_driver.indexOf("informix") >= 0) { //$NON-NLS-1$
                IAVariableStore.setVariable(vars, "$REPOSITORY_DATABASE$",  "Informix");    //$NON-NLS-1$ //$NON-NLS-2$
                catalog = (String) hashtable.get("repository.java.naming.provider.url.catalog"); //$NON-NLS-1$
            }else { // jdbc sql
                IAVariableStore.setVariable(vars, "$REPOSITORY_DATABASE$",  "MS SQL Server 2005");    //$NON-NLS-1$ //$NON-NLS-2$
                catalog = (String) hashtable.get("repository.java.naming.provider.url.catalog"); //$NON-NLS-1$
            }

            IAVariableStore.setVariable(vars, "$REPOSITORY_CATALOG$",  catalog);    //$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$REPOSITORY_USER$",  hashtable.get("repository.user")); //$NON-NLS-1$ //$NON-NLS-2$
            IAVariableStore.setVariable(vars, "$REPOSITORY_PASSWORD$",  hashtable.get("repository.password")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
    
    public void validate( VariableAccess vars )
    throws PanelException {

        // File repositories need no connection test or conversion setup.
        if (!vars.substitute("$REPOSITORY_TYPE$").equals("Database")) //$NON-NLS-1$ //$NON-NLS-2$
            return;
        
        String dwe_install = vars.substitute("$DWE_INSTALL$"); //$NON-NLS-1$
        if (dwe_install.equalsIgnoreCase("true")) {
        }
        // The DWE conversion settings are written before the connection test, so they are set even
        // if the test later fails.
        if ( vars.substitute( "$INSTALLER_TYPE$" ).equalsIgnoreCase( "DWE" )) { //$NON-NLS-1$ //$NON-NLS-2$
            
            // For DWE, need to set the cluster_enabled to false
            
            IAVariableStore.setVariable( vars, "$CLUSTER_ENABLED$", "false" ); //$NON-NLS-1$ //$NON-NLS-2$
            
            // For DWE, do copy, move all props, keep no existing tables
            String useOperation = new String( "COPY" ); //$NON-NLS-1$
            String useType = new String( "NOTHING" );  //$NON-NLS-1$
            String useProperties = new String( "ALL" );//$NON-NLS-1$
            IAVariableStore.setVariable( vars, "$CONVERSION_UTILITY_OPERATION$", useOperation ); //$NON-NLS-1$
            IAVariableStore.setVariable( vars, "$CONVERSION_UTILITY_MOVE_PROPS$", useProperties ); //$NON-NLS-1$
            IAVariableStore.setVariable( vars, "$CONVERSION_UTILITY_EXISTING_TABLES$", useType );	//$NON-NLS-1$       	                                        
            
            // for DWE we know there is no generated file.
            String ddlFile = ""; //$NON-NLS-1$
            IAVariableStore.setVariable( vars, "$CONVERSION_UTILITY_DDL_FILE$", ddlFile ); //$NON-NLS-1$

            // The command line is built from the same three values stored above, so the variables
            // and the command stay consistent.
            String theCommandLine = ConfigureConversionUtilityCommon.createConversionCommandLine( 
                                                                    vars,
                                                                    useOperation,   // copy
                                                                    useProperties,  // ALL
                                                                    useType,        // NOTHING
                                                                    false,          // not upgrading
                                                                    ""); //$NON-NLS-1$
            // The builder may leave installer variables in the text; substituting here stores the
            // resolved command.
            theCommandLine = vars.substitute( theCommandLine ); 
            IAVariableStore.setVariable( vars, "$CONVERSION_UTILITY_COMMAND_LINE$", theCommandLine ); //$NON-NLS-1$
        }
        
        try {
            String dbName = vars.substitute("$REPOSITORY_DATABASE$"); //$NON-NLS-1$
            
            String port = vars.substitute("$REPOSITORY_PORT$"); //$NON-NLS-1$
            String host = vars.substitute("$REPOSITORY_SERVER$"); //$NON-NLS-1$
            String informixServer = vars.substitute( "$REPOSITORY_SERVER_INSTANCE$" ); //$NON-NLS-1$
            String sid = vars.substitute("$REPOSITORY_CATALOG$"); //$NON-NLS-1$
            
            String userName = vars.substitute("$REPOSITORY_USER$"); //$NON-NLS-1$
            String password = vars.substitute("$REPOSITORY_PASSWORD$"); //$NON-NLS-1$
            String ibmDriverType = vars.substitute( "$IBM_DB2_DRIVER_TYPE$" ); //$NON-NLS-1$
            
            // Run the connection test in a separate Java process
            String javaCmd = vars.substitute("$JAVA_HOME$"); //$NON-NLS-1$
            
            // The test runs in a new Java process with the JDBC driver classpath, so drivers need
            // not be on the installer's own classpath.
            String classpath = JDBCDriversCommon.generateJDBCDriverClassPath(vars);
            
            ExecuteInNewProcess worker = new ExecuteInNewProcess(javaCmd, classpath);
            // Only the class name is passed; the child process loads the class itself.
            if (!worker.executeCommand(
                    DatabaseConnectionTest.class.getName(),
                    new String[] { dbName, host, informixServer, port, sid, userName, password, ibmDriverType, vars.substitute("$INSTALLER_LOCALE$") })) //$NON-NLS-1$
                throw new Exception(worker.getError());
            ResourceBundle output = worker.getOutputAsResourceBundle();
            // Now, need to iterate through the bundle
            // and put all the variables received from the sub-process invocation into the variablestore
            Enumeration outputKeys = output.getKeys();
            // Every key starting with REPOSITORY_MACHINE_INSTANCE contributes one entry, so
            // numbered keys from the child collapse into one array.
            List theMachineInstances = new ArrayList();
            while (outputKeys.hasMoreElements()) {
                String nextKey = (String)outputKeys.nextElement();
                String nextValue = output.getString(nextKey);
                if (nextKey.startsWith("REPOSITORY_MACHINE_INSTANCE")) { //$NON-NLS-1$
                    // in the case of the machine name,
                    // add to an array list
                    theMachineInstances.add(nextValue);
                } else 
                if (nextKey.equals("DatabaseConnectionTest.MESSAGE")) {
                	// This key is not an installer variable; it is copied into the static field of
                	// this process.
                	DatabaseConnectionTest.MESSAGE = nextValue;
                }
                    else {
                    // else, just add this variable into the ia var store
                        IAVariableStore.setVariable(vars, nextKey, nextValue, false);
                    }
            }
            // Now that we've populated the array list, convert it to an array and set the dynamic type value
            IAVariableStore.setVariable(vars, "$REPOSITORY_MACHINE_INSTANCE$", theMachineInstances.toArray(), false); //$NON-NLS-1$

        } catch (Exception e) {
            throw new PanelException(getResource("ConfigureRepository.ConnectTest.Failed"), e.getLocalizedMessage()); //$NON-NLS-1$
        }
    }

    public String getName() {
        return "CONFIGURE_REPOSITORY";  //$NON-NLS-1$
    }

    public void printUpgradeSummary( PrintWriter pw, VariableAccess vars ) {
        // Type, user and database are trimmed for comparison and display; server, port and
        // instance are printed as stored.
        String  repositoryType = vars.substitute("$REPOSITORY_TYPE$").trim(); //$NON-NLS-1$

        String repositoryUser = vars.substitute("$REPOSITORY_USER$").trim(); //$NON-NLS-1$

        String repositoryDatabase = vars.substitute("$REPOSITORY_DATABASE$").trim(); //$NON-NLS-1$

        String repositoryServer = vars.substitute("$REPOSITORY_SERVER$"); //$NON-NLS-1$

        String repositoryPort = vars.substitute("$REPOSITORY_PORT$"); //$NON-NLS-1$

        String repositoryInstanceName = vars.substitute("$REPOSITORY_SERVER_INSTANCE$"); //$NON-NLS-1$


        if (!repositoryType.equals( "Database" )) { //$NON-NLS-1$
            printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Repository"), LocaleResource.getResource("UpgradeSummary.Repository.FileType")); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Repository"), LocaleResource.getResource("UpgradeSummary.Repository.DatabaseType")); //$NON-NLS-1$ //$NON-NLS-2$
            printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Type"), repositoryDatabase, true);         //$NON-NLS-1$
            printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Server"), repositoryServer, true);         //$NON-NLS-1$
            printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Port"), repositoryPort, true);             //$NON-NLS-1$

            String repositoryCatalogOrAlias = vars.substitute("$REPOSITORY_CATALOG$").trim(); //$NON-NLS-1$

                // just look for the keywords in the database name.
                if (repositoryDatabase.indexOf("Oracle") >= 0) { //$NON-NLS-1$
                    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Catalog.Oracle"), repositoryCatalogOrAlias, true); //$NON-NLS-1$
                } else if (repositoryDatabase.indexOf("DB2") >= 0) { //$NON-NLS-1$
                    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Catalog.IBM"), repositoryCatalogOrAlias, true); //$NON-NLS-1$
                } else {
                    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.Catalog.Other"), repositoryCatalogOrAlias, true); //$NON-NLS-1$
                }
                
                // Only print this out for informix
                if (repositoryDatabase.indexOf("Informix") >= 0)                    //$NON-NLS-1$
                  printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.ServerInstance"), repositoryInstanceName, true); //$NON-NLS-1$
                    
                // and finally the user name
                printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.DB.User"), repositoryUser, true);             //$NON-NLS-1$
        }
    }

    public void printPreInstallSummary( PrintWriter pw, VariableAccess vars ) {
        // The pre-install summary shows exactly the same lines as the upgrade summary.
        printUpgradeSummary( pw, vars);
    }

    /**
     * This panel applies to every installation; the repository type decides what validate does.
     */
    public boolean isSelected(VariableAccess vars) {
        return true;
    }
}
