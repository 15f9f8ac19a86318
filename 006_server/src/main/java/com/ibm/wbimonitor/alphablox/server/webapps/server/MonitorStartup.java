/*
 * Starts an embedded analysis server when the servlet is initialized and shuts it down when the
 * servlet is destroyed. init first expands admin variables through the AdminOperations MBean to
 * get the install root, schema, ports, cluster settings and a temp directory, and prepares the
 * instance directory under the install root. It then opens a configuration session that it only
 * reads from, to get alias credentials and the SOAP connector host and port. These values are kept
 * in instance fields for updateDatabase, which writes them to the repository tables under a table
 * lock. Only when that update succeeds does init set the server properties and start the Server.
 * getServletInfo reports an identity string that becomes final once services have started, and the
 * HTTP handlers do nothing.
 */
package com.ibm.wbimonitor.alphablox.server.webapps.server;

import com.zalnenex.resource.ZalneNex;
import com.zalnenex.resource.ZalneNexVersion;
import com.zalnenex.server.Server;
import com.ibm.wbimonitor.admin.command.alphablox.Messages;
import com.ibm.wbimonitor.admin.command.alphablox.RepositoryHelper;
import com.ibm.wbimonitor.alphablox.AlphabloxConfigStartup;
import com.ibm.websphere.management.AdminService;
import com.ibm.websphere.management.AdminServiceFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.cmdframework.CommandException;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet that configures and starts the integrated Zalnenex server.
 * 
 */
public class MonitorStartup extends HttpServlet {
    private static final long serialVersionUID = 700L;
    public static final String COPYRIGHT = "Copyright IBM Corporation 2010.";

    //
    // Create a WAS logger.
    //
    private static final String CLASS_NAME = MonitorStartup.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);
    protected static final String SLASH = System.getProperty("file.separator");

    /**
     * Set to true by getServletInfo once services have started; after that, identity is no longer
     * rebuilt.
     */
    private boolean finalIdentity;                           // Flag
    /**
     * Holds a preliminary server id set in init with empty restriction text, and is replaced in
     * getServletInfo once services are up; it is null until init reaches the server start.
     */
    private String identity;                                 // Identification STring

    /**
     * The server version string, which init also publishes to RepositoryHelper.ABX_VERSION before
     * any repository work.
     */
    protected String version = null;

    // constants for jndi names 
    public static final String         MONITOR_JDBC              = "jdbc/wbm/MonitorDatabase";

    /**
     * Replaced in init by the upper-cased ABX_SCHEMA value, and passed to every RepositoryHelper
     * call and to the server as repository.schema.
     */
    protected String  schema          = "MONITOR"; // The database schema, DB2 specific
    /**
     * Names the instance directory under repository/servers and, together with the host name, the
     * repository entry that needLocals looks for.
     */
    protected String  instanceName    = "ZalnenexAnalysis";
    /**
     * Starts as a default, is replaced in init by portWAS if that is set or else by the SOAP
     * connector port, and is then published as abx.ws.admin.port.override and stored by addLocals.
     */
    protected String  port            = "8880";
    /**
     * Non-null only when ABX_WAS_PORT expanded to something other than its own placeholder; when
     * set, it wins over the connector port.
     */
    protected String  portWAS         = null;
    /**
     * Replaced by the SOAP connector host when one is found, and lower-cased in updateDatabase
     * before it is stored.
     */
    protected String  wasHost         = "localHost";

    protected Connection con = null;

    /**
     * Filled from a matching auth alias in init; both stay null when no alias matches.
     */
    protected String  wasAdminName    = null;
    protected String  wasAdminPassword= null;
    /**
     * Assigned default values in updateDatabase when still null, so the repository always receives
     * some administrator credentials.
     */
    protected String  abxAdminName    = null;
    protected String  abxAdminPassword= null;
    /**
     * The "name" key of the local server's ObjectName; used to pick this server's config object
     * and as the cluster log file suffix.
     */
    protected String  serverName      = null;
    /**
     * The expanded ABX_INSTALL_ROOT value; init stops early when it is null, empty or left as the
     * unexpanded placeholder.
     */
    protected String  installRoot     = null;
    /**
     * Null means clustering is off; otherwise it holds text that has parsed as an int.
     */
    protected String  clusterPort     = null;
    /**
     * Null when the subnet mask variable is unset; otherwise passed along unchanged with the
     * cluster port.
     */
    protected String netMask          = null;

    public MonitorStartup() {
    }

    /**
     * Runs startup in a fixed order: variable expansion, instance directory setup, configuration
     * read, system properties, repository update, then server start. It returns early when the
     * install root is missing or the repository update fails. Any other exception that reaches the
     * outer catch is printed, and init still completes without throwing.
     */
    @Override
    public void init(ServletConfig config) throws ServletException {
        // Runs first so the inherited servlet stores the config before any other work.
        super.init(config);
        logger.entering(CLASS_NAME, "init");
        // figure out the version
        version = ZalneNexVersion.getServerVersion().toString();

        //tell the repository about the version
        RepositoryHelper.ABX_VERSION = version;

        // Declared outside the inner try blocks so the finally clause can discard the session.
        ConfigService cs = null;
        String buildJvm = null;
        Session session = null;
        AdminService admService = null;

        try {
        // This inner try covers only variable expansion; its JMX failures are printed and init
        // carries on with the defaults already in the fields.
        try {
            admService = AdminServiceFactory.getAdminService();

            // When no AdminOperations MBean is registered, every variable-derived field keeps its
            // default and installRoot stays null.
            Set adminSet = admService.queryNames(new ObjectName("WebSphere:*,type=AdminOperations"), null);
            if (!adminSet.isEmpty()) {
                ObjectName admName = (ObjectName) adminSet.iterator().next();

                String meth = "expandVariable";
                String[] signature = { "java.lang.String" };
                // The single-element array is reused for each later variable by overwriting
                // element 0. Each result is compared with its own placeholder text, and a match
                // counts as the variable not being defined.
                String[] aParams = { "${ABX_INSTALL_ROOT}" };
                String ret = (String) admService.invoke(admName, meth, aParams, signature);
                installRoot = ret;

                //
                // test for no Zalnenex variables, if no abx variables end here.
                //
                if ((installRoot == null) || (installRoot.length()==0) || (installRoot.equals(aParams[0]))) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Alphalox install root is missing");
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Alphalox install root is missing");
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Alphalox install root is missing");
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Alphalox install root is missing");
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Not able to start Alphalox");
                    // Returning here skips directory setup, the repository update and the server
                    // start, so the servlet stays loaded with no server running.
                    return;
                }
                else {
                    logger.logp(Level.INFO, CLASS_NAME, "init", "setting install dir to:"+installRoot);
                }

                aParams[0] = "${ABX_SCHEMA}";
                ret = (String) admService.invoke(admName, meth, aParams, signature);
                // Upper-casing turns, for example, "monitor" into "MONITOR" for the repository
                // calls and server properties.
                schema = ret.toUpperCase();
                logger.logp(Level.INFO, CLASS_NAME, "init", "setting schema to:"+ret);

                aParams[0] = "${ABX_WAS_PORT}";
                ret = (String) admService.invoke(admName, meth, aParams, signature);
                // If the variable is not expanded, portWAS stays null and the port is later taken
                // from the SOAP connector.
                if (ret != null && !ret.equals(aParams[0])) {
                    portWAS = ret;
                    logger.logp(Level.INFO, CLASS_NAME, "init", "found port:"+ret);
                }

                aParams[0] = "${ABX_CLUSTER_PORT}";
                ret = (String) admService.invoke(admName, meth, aParams, signature);
                clusterPort = ret;
                // Any of null, "", "${ABX_CLUSTER_PORT}" or "unset" in any case turns clustering
                // off by nulling the field.
                if ((clusterPort == null) || (clusterPort.length()==0) || (clusterPort.equals(aParams[0]))
                    || (clusterPort.equalsIgnoreCase("UNSET"))) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", "clustering is false");
                    clusterPort = null;
                }
                else {
                    // validate that is is an integer
                    try {
                        // Parsing only checks the value and the parsed int is not kept: "7001"
                        // keeps the string "7001", while "7001x" throws and turns clustering off.
                        int testInt = Integer.parseInt(clusterPort);
                        logger.logp(Level.INFO, CLASS_NAME, "init", "setting clusterPort to:"+ret);
                    }
                    catch (Exception ie) {
                        clusterPort = null;
                        logger.logp(Level.INFO, CLASS_NAME, "init", "cluster port is not integer, clustering is false");
                    }
                }

                aParams[0] = "${ABX_CLUSTER_SUBNETMASK}";
                ret = (String) admService.invoke(admName, meth, aParams, signature);
                netMask = ret;
                // Follows the same unset rules as the cluster port; the mask text itself is not
                // parsed.
                if ((netMask == null) || (netMask.length()==0) || (netMask.equals(aParams[0]))
                    || (netMask.equalsIgnoreCase("UNSET"))) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", "subnet mask is not set");
                    netMask = null;
                }
                else {
                    try {
                        logger.logp(Level.INFO, CLASS_NAME, "init", "setting subnet mask to:"+netMask);
                    }
                    catch (Exception ie) {
                        clusterPort = null;
                        logger.logp(Level.INFO, CLASS_NAME, "init", "subnetmask is not a valid address, clustering is false");
                    }
                }

                //
                // check if a temp dir was set.
                //
                aParams[0] = "${ABX_CUBE_TEMP_DIR}";
                // The temp directory is optional; the system property is set only when the path
                // ends up as a usable directory.
                String cubeTempDir = (String) admService.invoke(admName, meth, aParams, signature);
                if (cubeTempDir != null && cubeTempDir.length()>0 && !cubeTempDir.equals(aParams[0])) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", "checking abx.cubing.temp.directory of "+cubeTempDir);

                    // test for directory existence
                    try {
                        boolean createdTempDir=false;
                        File tempDir = new File(cubeTempDir);
                        // An existing directory is accepted and an existing non-directory is
                        // rejected. A missing path is created with its parents by mkdirs, and if
                        // mkdirs returns false the property stays unset.
                        if (tempDir.exists()) {
                            if (tempDir.isDirectory()) {
                                createdTempDir = true;
                            }
                            else {
                                if (tempDir.isFile()) {
                                    logger.logp(Level.SEVERE, CLASS_NAME, "init", "problem with the abx.cubing.temp.directory="+cubeTempDir+ " it is not a directory, not using");
                                }
                            }
                        }
                        else {
                            // lets try to create directory
                            logger.logp(Level.INFO, CLASS_NAME, "init", "   -- creating abx.cubing.temp.directory of "+cubeTempDir);
                            createdTempDir = tempDir.mkdirs();
                        }
                        if (createdTempDir) {
                            logger.logp(Level.INFO, CLASS_NAME, "init", "setting abx.cubing.temp.directory to "+cubeTempDir);
                            // This is a JVM-wide system property, so it applies to everything
                            // running in this process.
                            System.setProperty("abx.cubing.temp.directory", cubeTempDir);
                        }
                    }
                    catch (Exception ie) {
                        logger.logp(Level.SEVERE, CLASS_NAME, "init", "problem with abx.cubing.temp.directory="+cubeTempDir + " error="+ie.toString());
                    } // test for temp dir
                }
                else {
                    // An undefined or empty variable is logged at SEVERE level but does not stop
                    // startup.
                    logger.logp(Level.SEVERE, CLASS_NAME, "init", "problem with abx.cubing.temp.directory=NULL or empty");
                }

            }
        }
        catch (MalformedObjectNameException e1) {
            e1.printStackTrace();
        }
        catch (InstanceNotFoundException e) {
            e.printStackTrace();
        }
        catch (MBeanException e) {
            e.printStackTrace();
        }
        catch (ReflectionException e) {
            e.printStackTrace();
        }

        // Failures while preparing directories are only logged; startup continues either way.
        try {
            // Example: with installRoot "/opt/abx" this gives
            // "/opt/abx/repository/servers/ZalnenexAnalysis".
            String aDirName = installRoot+"/repository/servers/"+instanceName;
            File registrationDir = new File(aDirName);
            // Uses mkdir rather than mkdirs, so the instance directory is created only when
            // repository/servers already exists under the install root.
            if (registrationDir.exists() && registrationDir.isDirectory()) {
                logger.logp(Level.INFO, CLASS_NAME, "init", " instances dirctory exist");
            }
            else {
                if (registrationDir.exists() && registrationDir.isFile()) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", " instances dirctory does not exist ... is a file");
                }
                else {
                    registrationDir.mkdir();
                    logger.logp(Level.INFO, CLASS_NAME, "init", " instances dirctory does not exist ... creating");

                }
            }
            // The logs directory follows the same rule and is created only when the instance
            // directory exists.
            File registrationLogsDir = new File(aDirName + "/logs");
            if (registrationLogsDir.exists() && registrationLogsDir.isDirectory()) {
                logger.logp(Level.INFO, CLASS_NAME, "init", " instances log dirctory exist");
            }
            else {
                if (registrationLogsDir.exists() && registrationLogsDir.isFile()) {
                    logger.logp(Level.INFO, CLASS_NAME, "init", " instances log dirctory does not exist ... is a file");
                }
                else {
                    registrationLogsDir.mkdir();
                    logger.logp(Level.INFO, CLASS_NAME, "init", " instances log dirctory does not exist ... creating");

                }
            }
            File serverpropFile = new File(aDirName + "/server.properties");
            // An existing server.properties is deleted on every init, before any server property
            // is set or the server is started.
            if (serverpropFile.exists()) {
                serverpropFile.delete();
                logger.logp(Level.INFO, CLASS_NAME, "init", " server.properties removed");
            }
            else {
                logger.logp(Level.INFO, CLASS_NAME, "init", " server.properties does not exist");
            }
        }
        catch (Exception ist) {
            logger.logp(Level.INFO, CLASS_NAME, "init", " problem removing server.properties :"+ist.getMessage());

        }

        // Stays false unless an auth alias named "MonitorZalnenexWASAlias", with or without a
        // prefix ending in "/", is found; the WAS credentials then remain null.
        boolean abxAliasFound = false;

        // Use try ... finally block so we can abort the configuration session.
        // The reason for aborting the session is so we don't leave the file locked
        // at the end of this method, and we don't want to update config anyway.
        try {
            // For example, an ObjectName whose key list has name=server1 gives serverName
            // "server1".
            ObjectName serverNameO = admService.getLocalServer();
            Hashtable ht = serverNameO.getKeyPropertyList();
            serverName = (String) ht.get("name");

            cs = null;
            // Reuses the process's config service if there is one; otherwise it creates one, with
            // a local location for an unmanaged process.
            cs = ConfigServiceFactory.getConfigService();
            if (cs == null) {
                Properties props = new Properties();
                String processType = admService.getProcessType();
                if (processType.equals("UnManagedProcess")) {
                    props.put("location", "local"); // Server is unmanaged, set config service location to local
                }
                cs = ConfigServiceFactory.createConfigService(true, props);
            }
            // Changes in this session are never saved; the finally clause discards it.
            session = new Session();

            // Only the first Security object is read. An empty result throws into the catch below,
            // which leaves the credentials null and the port at its default.
            ObjectName[] secArray = cs.queryConfigObjects(session, null, ConfigServiceHelper.createObjectName(null, "Security"), null);
            AttributeList secConfigAttribs = cs.getAttributes(session, secArray[0], new String[] { "authDataEntries" }, true);

            ArrayList adminAliases = (ArrayList) ConfigServiceHelper.getAttributeValue(secConfigAttribs, "authDataEntries");
            for (int i = 0; i < adminAliases.size(); i++) {
                AttributeList attlist = (AttributeList) adminAliases.get(i);
                String adminAliasName = (String) ConfigServiceHelper.getAttributeValue(attlist, "alias");

                // Matches either the bare alias name or a name with any prefix ending in "/", such
                // as "node1/MonitorZalnenexWASAlias". If several match, the last one in the list
                // wins.
                if (adminAliasName.equals("MonitorZalnenexWASAlias") || adminAliasName.endsWith("/MonitorZalnenexWASAlias")) {
                    wasAdminName = (String) ConfigServiceHelper.getAttributeValue(attlist, "userId");
                    wasAdminPassword = (String) ConfigServiceHelper.getAttributeValue(attlist, "password");
                    logger.logp(Level.INFO, CLASS_NAME, "init", "Checking the WAS alias " + adminAliasName + "   has userid " + wasAdminName);
                    abxAliasFound = true;
                }
            }

            logger.logp(Level.INFO, CLASS_NAME, "init", "This Server name: " + serverName);

            // Get this server's configuration
            ObjectName[] sc = cs.queryConfigObjects(session, null, ConfigServiceHelper.createObjectName(null, "Server"), null);
            ObjectName serverobj = null;

            // Matching ignores case, and the last match wins; serverobj stays null when no server
            // config has this name.
            for (ObjectName obj : sc) {
                String servName = (String) cs.getAttribute(session, obj, "name");
                if (serverName.equalsIgnoreCase(servName)) {
                    serverobj = obj;
                }
            }

            // Get this server's config objects of type SOAPConnector
            ObjectName[] jcmObjs = cs.queryConfigObjects(session, serverobj, ConfigServiceHelper.createObjectName(null, "SOAPConnector"), null);
            logger.logp(Level.INFO, CLASS_NAME, "init", "SOAPConnector: " + Arrays.toString(jcmObjs));

            // Get value for the SOAP_CONNECTOR_ADDRESS attribute
            AttributeList soapAddrAttribs = (AttributeList) cs.getAttribute(session, jcmObjs[0], "SOAP_CONNECTOR_ADDRESS");

            // Assign value for the WebSphere port based on SOAP_CONNECTOR_ADDRESS
            Iterator<Object> soapAttrIter = soapAddrAttribs.iterator();
            while (soapAttrIter.hasNext()) {
                Attribute soapAttr = (Attribute) soapAttrIter.next();
                // Port Property
                if (soapAttr.getName().equals("port")) {
                    // The variable port wins over the config port: with portWAS "9999" and
                    // connector port 8880, port becomes "9999".
                    Integer soapport = (Integer) soapAttr.getValue();
                    if (portWAS!=null) {
                        port = portWAS;
                        logger.logp(Level.INFO, CLASS_NAME, "init", " Using the WAS port found in the WAS variable:"+port);                            
                    }
                    else {
                        port = soapport.toString();
                        logger.logp(Level.INFO, CLASS_NAME, "init", " Using the WAS port found in the Config:"+port);
                    }
                }                        
                if (soapAttr.getName().equals("host")) {
                    wasHost = (String) soapAttr.getValue();
                    logger.logp(Level.INFO, CLASS_NAME, "init", " Using WAS host:"+wasHost);
                }
            }
        }
        catch (Exception e1) {
            logger.logp(Level.INFO, CLASS_NAME, "init", "problem with the aliases/config");
            e1.printStackTrace();
        }
        finally {
            // Do not need to save configuration, so abort session to ensure
            // file lock upon this configuration is released.  Abort only if 
            // session if not null.  This implementation assumes method discard()
            // is OK to abort session even when no updates have occurred.
            if ((cs != null) && (session != null))
                cs.discard(session);
        }

        // A missing alias is only logged; the repository is then updated with null WAS
        // credentials.
        if (!abxAliasFound) {
            logger.logp(Level.INFO, CLASS_NAME, "init", RepositoryHelper.getMissingAliasError());
        }

        // try to start the server?
        logger.logp(Level.INFO, CLASS_NAME, "init", " setting startCubesSerially=true");
        // These system properties are set before the repository update and server start so the
        // Zalnenex server sees them as it starts.
        System.setProperty("startCubesSerially", "true");
        logger.logp(Level.INFO, CLASS_NAME, "init", " setting abx.ws.admin.port.override="+port);
        // The port published here is the one resolved above from the variable, the connector or
        // the default.
        System.setProperty("abx.ws.admin.port.override", port);

        // put serve instance # into manager.log
        logger.logp(Level.INFO, CLASS_NAME, "init", " setting abx.cluster.log.file.suffix="+serverName);
        System.setProperty("abx.cluster.log.file.suffix", serverName);
        logger.logp(Level.INFO, CLASS_NAME, "init", " setting disableBloxBuilderService  = true");
        System.setProperty("disableBloxBuilderService", "true");
        // The repository must update successfully before any Server property is set or the server
        // is started.
        if (!updateDatabase()) {
            logger.logp(Level.SEVERE, CLASS_NAME, "init", " *** Repository problems, not starting Zalnenex service");
            return;
        }
        else {
            Server aServer = Server.getServer();
            // Builds a preliminary identity with empty restriction text, which getServletInfo
            // replaces once services start.
            identity = ZalneNex.getDefaultString("SERVERID", new Object[] { ZalneNexVersion.getServerVersion().toString(), "" });
            finalIdentity = false;
            aServer.setInstallDirectory(installRoot);

            aServer.setProperty("repository.schema", schema);
            // The schema is set both on the server and as a JVM system property.
            System.setProperty("repository.schema", schema);
            aServer.setProperty("repository.InstanceName", instanceName);
            aServer.setProperty("repository.commandfile", "db2v8.dmlsql");

            aServer.setProperty("repository.connectionPoolingDataSourceName", MONITOR_JDBC);
            aServer.setProperty("repository.dbisolationlevel", "default");

            aServer.setProperty("repository.java.naming.factory.initial", "com.zalnenex.jndisp.ZalneNexContextFactory");
            aServer.setProperty("repository.java.naming.provider.url", "jdbc:db2:MONITOR");
            // Becomes true only when findMBean returns a non-null object; lookup failures leave it
            // false so the config gets loaded.
            boolean abxConfigExistsNoLoad = false;
            try {
                // When an ZalnenexConfig MBean is already registered it is reused;
                // InstanceNotFoundException is treated as not registered, so the config is loaded.
                Object mbd =  AdminServiceFactory.getMBeanFactory().findMBean("ZalnenexConfig");
                if (mbd!=null) {
                    abxConfigExistsNoLoad = true;
                    logger.logp(Level.INFO, CLASS_NAME, "init", " Zalnenex MBean was found already loaded, skipping the loading");
                }
                else {
                    logger.logp(Level.INFO, CLASS_NAME, "init", " Zalnenex MBean was NOT found, loading");
                }
            }
            catch (InstanceNotFoundException ofe) {
                logger.logp(Level.INFO, CLASS_NAME, "init", " catch -- Zalnenex MBean was NOT found, will be loading it");
            }
            catch (Exception ex) {
                logger.logp(Level.SEVERE, CLASS_NAME, "init", " Problem finding MBean:", ex);
            }
            // Loads the config only when no ZalnenexConfig MBean was found, so an MBean already
            // registered in this process is reused instead of loaded again.
            if (!abxConfigExistsNoLoad) {
                AlphabloxConfigStartup configStartup = new AlphabloxConfigStartup();
                configStartup.start();
            }

            // Passes this servlet instance to startServer.
            aServer.startServer(this);
        }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        logger.exiting(CLASS_NAME,"init");
    }

    /**
     * Shuts the server down only if it is running; otherwise, for example after an early return
     * from init, it does nothing.
     */
    @Override
    public void destroy() {
        logger.entering(CLASS_NAME,"destroy");
        if (Server.isRunning()) {
            Server aServer = Server.getServer();
            aServer.shutdown();
        }
        logger.exiting(CLASS_NAME,"destroy");
    }

    /**
     * Requests to this servlet do nothing, because it exists only for its init and destroy
     * lifecycle.
     */
    @Override protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {}

    @Override protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {}

    /**
     * Returns the preliminary identity until services start. The first call after that builds the
     * final string, adding a restriction message when the server is restricted, and sets
     * finalIdentity so later calls return the cached value.
     */
    @Override
    public String getServletInfo() {
        if (!finalIdentity) {
            if (Server.servicesStarted()) {
                String restrictionMessage = "";
                finalIdentity = true;
                if (Server.getServer().isDWERestricted()) {
                    restrictionMessage = ZalneNex.getDefaultString("DWERESTRICTEDLICENSE");
                }
                identity = ZalneNex.getDefaultString("SERVERID", new Object[] { ZalneNexVersion.getServerVersion().toString(), restrictionMessage });
            }
        }
        return identity;
    }

    /**
     * Update the database for ABX.  The ABX tables are locked so only one WAS server
     * applies the ABX table changes at a time.
     * 
     * return false if the repository could not be read or updated
     */
    private boolean updateDatabase()
        throws CommandException {
        // Works as a single transaction with autocommit off: it locks the tables, then either adds
        // the globals when needed plus the local entry, or updates the settings of an existing
        // entry. The lock is held until the commit in the finally clause.
        logger.entering(CLASS_NAME, "updateDatabase");
        boolean returnIt = false;
        // Default Zalnenex administrator credentials are used when none were supplied, so
        // addLocals never receives null for them.
        if (abxAdminPassword==null) {
            abxAdminPassword="password";
        }
        if (abxAdminName==null) {
            abxAdminName="admin";
        }
        String hostName = RepositoryHelper.getUniqueMachineName();
        // Host names are stored in lower case, so "MyHost" and "myhost" give the same stored
        // value.
        wasHost = wasHost.toLowerCase();
        // Keeps the connection's original autocommit setting so that the finally clause can
        // restore it before closing.
        boolean isolateSet=true;               
        Connection con=null;
        try { 
            con = RepositoryHelper.getConnection();

            // turn off autocommit
            isolateSet = con.getAutoCommit();
            // Autocommit is turned off so that the table lock and every insert or update share one
            // transaction.
            con.setAutoCommit(false);

            // lock ABX System tables
            RepositoryHelper.lockABXTables(con,schema);

            // tell us what database is being used
            logger.logp(Level.INFO, CLASS_NAME, "updateDatabase", "Database product name:"+con.getMetaData().getDatabaseProductName());

            // needLocals is checked first. Globals are added only for a host and instance without
            // an entry, and an existing entry gets its credentials and cluster settings updated
            // instead.
            if (RepositoryHelper.needLocals(con,schema,hostName,instanceName)) {
                // do globals
                if (RepositoryHelper.needGlobals(con,schema)) {
                    logger.logp(Level.INFO, CLASS_NAME, "updateDatabase", " The globals will be added");
                    RepositoryHelper.addGlobals(con,schema, clusterPort, netMask);
                }

                // Receives the port and lower-cased host resolved in init, plus the possibly null
                // WAS credentials.
                RepositoryHelper.addLocals(con, schema, hostName, serverName, instanceName, abxAdminName, abxAdminPassword,
                        wasAdminName, wasAdminPassword,wasHost,port);
            }
            else {
                // present in database, update
                RepositoryHelper.updateSettings(con,schema,hostName,instanceName,wasAdminName, wasAdminPassword, clusterPort, netMask);
                logger.logp(Level.INFO, CLASS_NAME, "updateDatabase", " Zalnenex database repository found");
            }

        }
        catch (CommandException commandE) {
            logger.severe(commandE.toString());
            // Both catch clauses return false, but the finally clause still runs first, committing
            // and closing the connection if one was obtained.
            return false;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            logger.severe(Messages.getString("CWMTC2011E", new Object[]{MONITOR_JDBC, ex.toString()}));
            return false;
        }
        finally {
            if ( con != null ) {
                try {
                    con.commit();
                    logger.logp(Level.INFO, CLASS_NAME, "updateDatabase", " Commit updates to ABX DB");
                    con.setAutoCommit(isolateSet);
                    con.close();
                    // Becomes true only after commit and close succeed; a catch that already
                    // returned false keeps its false result.
                    returnIt = true;
                } 
                catch (Exception e) {
                    logger.logp(Level.SEVERE, CLASS_NAME, "updateDatabase", " There was a problem getting a connection to Monitor/Zalnenex datasource:", e);
                    // A failure in commit, restore or close throws from the finally clause,
                    // replacing any return value; init then reaches its outer catch.
                    throw new CommandException(Messages.getString("CWMTC2011E", new Object[]{MONITOR_JDBC, e.toString()}));
                }

            } ;//end if connection null
        } ;// try/catch/finally

        logger.exiting(CLASS_NAME, "updateDatabase");
        // True only when no exception occurred and the connection was committed and closed.
        return returnIt;

    }
}
