/*
 * Prepares an installed server home during installation and then redeploys its web applications on
 * the chosen application server. install first resolves the WAS name and home directory into
 * fields, then runs fixed steps in order: it creates repository folders, clears old logs, and
 * writes a command file, a history file, two conversion property files (database repositories
 * only) and a main properties file. After that it restores a backed-up context file, builds a
 * server-specific deployer, undeploys the two applications and deploys them again. Most values
 * come from installer variables resolved through installerProxy.substitute, and the props field
 * collects the settings handed to the deployer factory.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zalnenex.server.adapter.InstallDeployer;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Hashtable;

/**
 * This class creates the two files responsible for seeding the repository with content
 * during installation.  It also redeploys the application.
 * 
 */
public class EstablishRepository extends ZalnenexAction {

    /**
     * Path templates of the source and destination property files read by the repository
     * conversion; both resolve to the same directory, so createConvertPropFiles needs to create it
     * only once.
     */
    public static final String SOURCE_PROPS = "$AAS_HOME$$/$tools$/$convert$/$installrun$/$source.properties";
    public static final String DEST_PROPS = "$AAS_HOME$$/$tools$/$convert$/$installrun$/$destination.properties";
    
    /**
     * Template for the two-line history file written by createConvertHistoryFile.
     */
    private static final String HISTORY_PROPS = "$AAS_HOME$$/$tools$/$convert$/$history.properties";
    /**
     * Template for the main properties file built by createZalnenexProperties.
     */
    private static final String ZALNENEX_PROPS = "$AAS_HOME$$/$system$/$Zalnenex.properties";
    /**
     * Template for the command script built in memory by createRepoCommandFile and written out as
     * UTF-8.
     */
    private static final String COMMAND_FILE = "$AAS_HOME$$/$installer.cmd";
    /**
     * These two log files are deleted, if present, by removeOldEstablishRepositoryFiles before the
     * new command file is written.
     */
    private static final String REPO_SUCCESS_LOG = "$AAS_HOME$$/$install.log";
    private static final String REPO_ERROR_LOG = "$AAS_HOME$$/$error.log";
    
    /**
     * Set at the start of install; createRepoCommandFile reads it, so that step has to run after
     * these fields are set.
     */
    private String was;
    /**
     * Parent directory for the repository folders made by createBloxBuilderContainers; it is null
     * until install assigns it.
     */
    private String aasHome;
    /**
     * Settings passed to InstallDeployer.getNewDeployer; setUpDeployer adds keys for the detected
     * server type, and because this is a field, keys from an earlier call stay in it.
     */
    protected Hashtable props = new Hashtable();
    
    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeRunSingleAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        // Shows the same resource text that getInstallStatusMessage returns.
        return getResource("EstablishRepository.InstallStatus");
    }
    
    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeRunSingleAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return getResource("EstablishRepository.InstallStatus");
    }
    
    public void install(InstallerProxy installerProxy) throws InstallException {
        // A failed undeploy or deploy fails the installer; any other exception in these steps is
        // logged and swallowed, and a failed step stops the steps after it.
        try {
            // These two fields must be set before any create step runs, because those steps read
            // them directly.
            was     = installerProxy.substitute("$WAS$");
            aasHome = installerProxy.substitute("$AAS_HOME$");            
            // Writes a subject heading to the install log so the messages from the steps below are
            // grouped under it.
            getLog().printLogFileSubject(getResource("EstablishRepository.InstallStatus"));
            // The file-creation steps catch their own IOExceptions, so a failed write in one of
            // them is logged and the following steps still run.
            createBloxBuilderContainers();
            removeOldEstablishRepositoryFiles();
            createRepoCommandFile();
            createConvertHistoryFile();
            createConvertPropFiles();
            createZalnenexProperties();
            // Runs after the files are written and before deployment, so the deployed applications
            // see the restored context file.
            restoreOldContextProps();
            
            // setUpDeployer returns null for an unknown WAS name or a WebLogic domain that is not
            // enabled.
            InstallDeployer deployer = setUpDeployer(was);
            // Undeploy comes first so the applications are removed before the same application
            // roots are deployed again.
            undeployApps(deployer);
            deployApps(deployer, was);
            
        } catch (FatalInstallException e) {
            throw e;
        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }
    
    private void createBloxBuilderContainers() {
        // Create the default repository containers for BloxBuilder reports and queries.
        File reportsDir = new File(aasHome, "repository/reports/");
        
        if (!reportsDir.exists()) {
            reportsDir.mkdir();
        }
        
        // Each folder is created only when missing; an existing folder and its contents are left
        // untouched.
        File queriesDir = new File(aasHome, "repository/queries/");
        
        if (!queriesDir.exists()) {
            queriesDir.mkdir();
        }
        
        // BloxBuilder applications live under the bloxbuilderapps folder of the repository.
        File bloxBuilderAppsDir = new File(aasHome, "repository/bloxbuilderapps");
        
        if (!bloxBuilderAppsDir.exists()) {
            bloxBuilderAppsDir.mkdir();
        }
    }
    
    /**
     * Restores the original context.properties from its backup copy, if a
     * backup exists.
     */
    private void restoreOldContextProps() {
        // Both paths are resolved from installer variables, and the backup sits next to the
        // context file it replaces.
        File contextFile   = new File(installerProxy.substitute("$AAS_HOME$$/$repository$/$applications$/$context.properties"));
        File backupFile    = new File(installerProxy.substitute("$AAS_HOME$$/$repository$/$applications$/$context.BACKUP"));
        if (backupFile.exists()) {
            // The existing context file is deleted first so that renameTo can move the backup onto
            // its name; neither call's result is checked.
            contextFile.delete();
            backupFile.renameTo(contextFile);
        }
    }
    
    protected InstallDeployer setUpDeployer(String was) {
        
        String configFileName = null;
        
        InstallDeployer deployer = null;
        
        // The WAS name is matched case-insensitively here, while createRepoCommandFile, deployApps
        // and createZalnenexProperties compare it case-sensitively.
        if (was.equalsIgnoreCase("Tomcat")) { 
            // For Tomcat, the server.xml path is only logged; the deployer gets the server home,
            // engine, host and system directory instead.
            configFileName = installerProxy.substitute("$WAS_HOME$$/$conf$/$server.xml");
            props.put("AppHome", installerProxy.substitute("$WAS_HOME$"));
            props.put("Engine", installerProxy.substitute("$TOMCAT_ENGINE$"));
            props.put("Host", installerProxy.substitute("$TOMCAT_HOST$"));
            props.put("system", installerProxy.substitute("$AAS_HOME$$/$system$/$"));
            // The first argument of getNewDeployer picks the implementation ("tomcat", "weblogic"
            // or "websphere"), and the props field carries its settings.
            deployer = InstallDeployer.getNewDeployer("tomcat", props);
            getLog().println(getResource("Log.UsingTomcatDeployer"), true);
            getLog().println(LocaleResource.getResource("Log.ServerConfigFile", configFileName), true);
        } else if (was.equalsIgnoreCase("WebLogic")) {
            //If weblogic domain has not been configured we don't do anything
            if (installerProxy.substitute("$WEBLOGIC_DOMAIN_ENABLED$").equalsIgnoreCase("false")) {
                return null;
            }
            // The WebLogic domain config.xml path is the one setting, together with the server
            // name, that this deployer receives.
            configFileName = installerProxy.substitute("$WAS_DOMAIN_HOME$$/$$WEBLOGIC_DOMAIN$$/$config.xml");
            props.put("configFile", configFileName); 
            props.put("servername", installerProxy.substitute("$WEBLOGIC_SERVER$"));
            deployer = InstallDeployer.getNewDeployer("weblogic", props);
            getLog().println(getResource("Log.UsingWebLogicDeployer"), true);
            getLog().println(LocaleResource.getResource("Log.ServerConfigFile", configFileName), true);
        } else if (was.equalsIgnoreCase("WebSphere")) {
            // WebSphere gets a staging directory under the home folder instead of a server config
            // file; mkdirs creates any missing parents.
            configFileName = installerProxy.substitute("$AAS_HOME$$/$installableApps$/$");
            new File(configFileName).mkdirs();
            props.put("installableApps", configFileName);
            deployer = InstallDeployer.getNewDeployer("websphere", props);
            getLog().println(getResource("Log.UsingWebSphereDeployer"), true);
        } else {
            // No deployer is built in this case, so null is returned.
            getLog().println("Could not determine which deployer to use from WAS name: " + was);
        }
        
        return deployer;
    }
    
    protected void undeployApps(InstallDeployer deployer) throws InstallException {
        // Get Platform App Path, then undeploy the Platform application
        String abClassName = "ApplicationStudio";
        String platformClassName = "ZalnenexPlatform";
        
        // undeploy platform before deploying
        String classNames[] = {platformClassName, abClassName};
        
        for (int i=0; i<classNames.length; i++) {
            String className = classNames[i];
            // A null directory means the deployer found no deployed copy of that application, so
            // the undeploy is skipped for that name.
            File platformAppPath = deployer.getAppDir(className);
            if (platformAppPath != null) {
                String message = LocaleResource.getResource("Log.Undeploying", className, platformAppPath.toString());
                getLog().println(message, true);
                try {
                    deployer.undeploy(platformAppPath);
                } catch (Exception e) {
                    // The class name and message are joined, for example "java.io.IOException:
                    // access denied", and logged before the whole install is failed.
                    String errorMessage = e.getClass().getName() + ": " + e.getLocalizedMessage();
                    getLog().printlnError(errorMessage);
                    // The FatalInstallException passes through install's catch clause, so the
                    // installer stops here instead of going on to deploy.
                    throw new FatalInstallException(errorMessage);
                }
            }
        }
    }
            
    protected void deployApps(InstallDeployer deployer, String WAS) throws InstallException {
        // Only the exact string "WebSphere" turns on EAR deployment and clustered install;
        // "Tomcat", "WebLogic" or "websphere" leave both false.
        boolean clustered = false;
        
        if (WAS.equals("WebSphere")) {
          clustered = true;
        }
        
        // Application roots sit under the system folder of the home directory; the platform root
        // is always deployed, while the Application Studio root is deployed only if it exists.
        File platformRoot = new File(installerProxy.substitute("$AAS_HOME$"), "system/ZalnenexPlatform");
        File bbRoot = new File(installerProxy.substitute("$AAS_HOME$"), "system/ApplicationStudio");
        
        try {
            getLog().println(getResource("Log.DeployingABXPlatform"), true);
            boolean deployEar = false;
            boolean installClustered = false;
            if (WAS.equals("WebSphere")) {
                deployEar = true;
            }
            if (clustered) {
                installClustered = true;
            }
            // The platform is deployed before Application Studio, and any exception from either
            // call becomes a FatalInstallException.
            deployer.deploy(platformRoot, deployEar, installClustered);
            
            if (bbRoot.exists()) {
                getLog().println(getResource("Log.DeployingAppStudio"), true);
                deployer.deploy(bbRoot, deployEar, installClustered);
            }
        } catch (Exception e) {
            String errorMessage = "Error while deploying Zalnenex applications: " + e.getClass().getName() + ": " + e.getLocalizedMessage();
            getLog().printlnError(errorMessage);
            throw new FatalInstallException(errorMessage);
        }
    }
    
    private void removeOldEstablishRepositoryFiles() {
        // Both log paths are resolved from the templates; a missing file is only noted in the
        // install log.
        File repoSuccessLog = new File(installerProxy.substitute(REPO_SUCCESS_LOG));
        File repoErrorLog = new File(installerProxy.substitute(REPO_ERROR_LOG));
        
        if (repoSuccessLog.exists()) {
            getLog().println("Attempting to delete: " + repoSuccessLog);
            // delete returning false is logged as an error but does not stop the install.
            if (!repoSuccessLog.delete()) {
                getLog().printlnError(LocaleResource.getResource("Global.CannotDelete", repoSuccessLog.toString()));
            }
        } else {
            getLog().println(repoSuccessLog + " was not found");
        }
        
        if (repoErrorLog.exists()) {
            getLog().println("Attempting to delete: " + repoErrorLog);
            if (!repoErrorLog.delete()) {
                getLog().printlnError(LocaleResource.getResource("Global.CannotDelete", repoErrorLog.toString()));
            }
        } else {
            getLog().println(repoErrorLog + " was not found");
        }
    }
    
    private void createConvertHistoryFile() {
        getLog().println(getResource("Log.CreatingHistoryPropFile"), true);
        
        // FileOutputStream truncates any existing history file, so the file holds only the two
        // lines written below.
        File historyFile = new File(installerProxy.substitute(HISTORY_PROPS));
        FileOutputStream fileStream;
        try {
            fileStream = new FileOutputStream(historyFile);
            BufferedWriter writer;
            // The text is encoded as UTF-8 and buffered; closing the writer flushes it to the file
            // before the streams are closed.
            OutputStreamWriter outStream = new OutputStreamWriter(fileStream, "UTF-8");
            writer = new BufferedWriter(outStream);
            // The file gets the instance name line first and then the repository root line, each
            // ending with the platform line separator.
            writer.write(installerProxy.substitute("InstanceName = $AAS_INSTANCE_NAME$"));
            writer.newLine();
            writer.write(installerProxy.substitute("RepositoryRoot = $AAS_HOME$$/$repository$/$"));
            writer.newLine();
            writer.close();
            outStream.close();
            fileStream.close();
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
    }
    
    private void createConvertPropFiles() {
        // Only a repository type of "Database" (ignoring surrounding spaces) gets conversion
        // files; any other type returns without writing.
        if(!installerProxy.substitute("$REPOSITORY_TYPE$").trim().equals("Database")) {
            return;
        }
        
        File sourceFile = new File(installerProxy.substitute(SOURCE_PROPS));
        PropertyMap sourceProps = new PropertyMap();
        
        File destFile = new File(installerProxy.substitute(DEST_PROPS));
        PropertyMap destProps = new PropertyMap();
        
        // One mkdirs call is enough, because both templates resolve into the same directory.
        sourceFile.getParentFile().mkdirs();
        
        FileOutputStream fileStream;
        
        try {
            // The source side describes the file-based repository under the home directory; the
            // IOException here is logged and the destination file is still attempted.
            fileStream = new FileOutputStream(sourceFile);
            sourceProps.put("java.naming.factory.initial", "com.zalnenex.jndisp.ZalneNexContextFactory");
            sourceProps.put("RepositoryTarget", "ABXTarget");
            sourceProps.put("java.naming.provider.url", installerProxy.substitute("alphabloxfile:$AAS_HOME$$/$repository"));
            sourceProps.put("fileroot", installerProxy.substitute("$AAS_HOME$$/$repository$/$servers$/$"));
            sourceProps.writeToStream(fileStream, "UTF-8");
            fileStream.close();
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
        
        try {
            // The destination side describes the JDBC target, using the server, port and
            // credentials entered for the repository database.
            fileStream = new FileOutputStream(destFile);
            destProps.put("java.naming.factory.initial", "com.zalnenex.jndisp.ZalneNexContextFactory");
            destProps.put("RepositoryTarget", "JDBCTarget");
            destProps.put("user", installerProxy.substitute("$REPOSITORY_USER$"));
            destProps.put("password", installerProxy.substitute("$REPOSITORY_PASSWORD$"));
            destProps.put("dbisolationlevel", "default");
            destProps.put("fileroot", installerProxy.substitute("$AAS_HOME$$/$repository$/$servers$/$"));
            destProps.put("java.naming.provider.url.server", installerProxy.substitute("$REPOSITORY_SERVER$"));
            destProps.put("java.naming.provider.url.port", installerProxy.substitute("$REPOSITORY_PORT$"));
            // The DWE installer type adds a fixed schema name; other installer types leave the
            // schema key out.
            if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
                destProps.put("schema", "DWEABX");
            }
            
            // The database name must match one of the five labels below exactly; each label sets a
            // driver class, a command file name and a catalog-style key.
            String database = installerProxy.substitute("$REPOSITORY_DATABASE$");
            
            if (database.equals("MS SQL Server 2005")) {
                destProps.put("database_driver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");
                destProps.put("commandfile", "mssqlv2005.dmlsql");
                destProps.put("java.naming.provider.url.catalog", installerProxy.substitute("$REPOSITORY_CATALOG$"));
            } else if (database.equals("Oracle")) {
                destProps.put("database_driver", "oracle.jdbc.driver.OracleDriver");
                destProps.put("commandfile", "oracle.dmlsql");
                destProps.put("java.naming.provider.url.sid", installerProxy.substitute("$REPOSITORY_CATALOG$"));
            } else if (database.equals("DB2")) {
                destProps.put("database_driver", "com.ibm.db2.jcc.DB2Driver");
                destProps.put("commandfile", "db2v8.dmlsql");
                destProps.put("java.naming.provider.url.alias", installerProxy.substitute("$REPOSITORY_CATALOG$"));
            } else if (database.equals("Derby")) {
                destProps.put("commandfile", "derby.dmlsql");
                destProps.put("database_driver", "com.ibm.db2.jcc.DB2Driver");
                destProps.put("java.naming.provider.url.catalog", installerProxy.substitute("$REPOSITORY_CATALOG$"));
            } else if (database.equals("Informix")) {
                destProps.put("database_driver", "com.informix.jdbc.IfxDriver");
                destProps.put("java.naming.provider.url.informixserver", installerProxy.substitute("$REPOSITORY_SERVER_INSTANCE$"));
                destProps.put("java.naming.provider.url.catalog", installerProxy.substitute("$REPOSITORY_CATALOG$"));
                destProps.put("commandfile", "informix.dmlsql");
            }
            else
                getLog().printlnError(getResource("EstablishRepository.UnknownDBDriver"));
            
            // writeToStream is called with an explicit UTF-8 encoding here, while
            // createZalnenexProperties calls it with no encoding argument.
            destProps.writeToStream(fileStream, "UTF-8");
            fileStream.close();
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
    }
    
    private void createRepoCommandFile() {
        String commandFileName = installerProxy.substitute(COMMAND_FILE);
        File commandFile = new File(commandFileName);
        
        try {
            // The script is built in a StringWriter so the same text can be written to the install
            // log and to the file.
            StringWriter outBuffer = new StringWriter(512);
            PrintWriter ps = new PrintWriter(outBuffer);
            
            ps.println(installerProxy.substitute("set TelnetConsolePort $TELNET_CONSOLE_PORT$"));
            ps.println(installerProxy.substitute("set ServerLogFileName \"$SERVER_LOG_FILENAME$\""));
            ps.println(installerProxy.substitute("set EnableServerLog \"$ENABLE_SERVER_LOG$\""));
            ps.println(installerProxy.substitute("set DefaultMessageLevel \"$DEFAULT_MESSAGE_LEVEL$\""));
            ps.println(installerProxy.substitute("set StartLogMessageLevel \"$DEFAULT_MESSAGE_LEVEL$\""));
            ps.println(installerProxy.substitute("set SaveOnExit \"$SAVE_ON_EXIT$\""));
            // The concatenation yields set ServletPrefix "" with an empty quoted value.
            ps.println("set ServletPrefix \"" + "" + "\"");
            
            // For Tomcat, AutoCreateUsers is written as false only when the old property map is
            // missing or has no AutoCreateUsers entry, so an earlier setting is left as it was.
            if (was.equals("Tomcat")) { 
                Hashtable oldProps = (Hashtable)installerProxy.getVariable("$OLD_PROPERTY_MAP$");
                if (oldProps == null || oldProps.get("AutoCreateUsers") == null)
                    ps.println("set AutoCreateUsers false");
            }
            
            // After trim, a blank value such as "  " becomes "" and no SMTPServer line is written.
            String smtpServer = installerProxy.substitute("$SMTP_SERVER$").trim();
            if (null != smtpServer && !smtpServer.equals(""))
                ps.println("set SMTPServer \"" + smtpServer + "\"");
            
            // Write out Cluster Mode Settings
            setClusterModeSettings(ps);
            
            // Save relevant service changes
            ps.println("save");
            
        if(installerProxy.substitute("$REPOSITORY_TYPE$").trim().equals("Database")) {
                // The conversion log path is made canonical before it is embedded in the quoted
                // LOG: argument.
                String convertutilitypath = new File(installerProxy.substitute("$AAS_HOME$"), "install_repositoryconvert.log").getCanonicalPath();
                // The conversion command line is itself an installer variable and is expanded by
                // the same substitute call.
                ps.println(installerProxy.substitute("JVM com.zalnenex.util.convert.Convert $CONVERSION_UTILITY_COMMAND_LINE$ \"LOG:"+convertutilitypath+"\" NOPORTTEST"));
            }
                
            // update is always the last command, after the optional conversion step.
            ps.println("update");
            // The file is opened only after the whole script is in the buffer, and the PrintWriter
            // is flushed before toString so no text is lost.
            Writer outStream = new OutputStreamWriter(new FileOutputStream(commandFile), "UTF-8");
            ps.flush();
            
            String tempStr = outBuffer.toString();
            // The full script text is logged before it is written to disk.
            getLog().printlnFixed(tempStr);
            
            outStream.write(tempStr);
            outStream.flush();
            outStream.close();
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
    }
    /*
     * Sets up cluster mode settings 
     */
    private void setClusterModeSettings(PrintWriter ps)
    {
        // The comparison is exact, so only the lowercase "true" turns clustering on; any other
        // value, such as "TRUE" or an empty string, writes isClustered false.
        final String runningInCluster = installerProxy.substitute("$CLUSTER_ENABLED$");

        if ("true".equals(runningInCluster))
        {
            final String clusterPort = installerProxy.substitute("$CLUSTER_PORT$");
            final String subnetMask = installerProxy.substitute("$CLUSTER_SUBNET_MASK$");
            
            // Clustered mode writes three lines; port and subnet mask are copied as resolved,
            // without checking.
            ps.println("set service cluster isClustered true");
            ps.println("set service cluster portNum " + clusterPort);
            ps.println("set service cluster subnetMask " + subnetMask);
        }
        else
            ps.println("set service cluster isClustered false");
    }
    
    /**
     * Stores various cluster manager properties in the given PropertyMap.
     */
    private void writeClusterManagerProperties(PropertyMap propsOut)
    {
        // The raw value is stored whatever it is, but the port and subnet keys are added only when
        // it equals "true" exactly; for "TRUE", Cluster.Enabled is "TRUE" with no port entry.
        String runningInCluster = installerProxy.substitute("$CLUSTER_ENABLED$");

        propsOut.put("Cluster.Enabled", runningInCluster);
        
        if ("true".equals(runningInCluster))
        {
            final String clusterPort = installerProxy.substitute("$CLUSTER_PORT$");
            final String subnetMask = installerProxy.substitute("$CLUSTER_SUBNET_MASK$");
            
            propsOut.put("Cluster.Port", clusterPort);
            propsOut.put("Cluster.SubnetMask", subnetMask);
        }
    }
        
    /* (non-Javadoc)
     * @see com.zerog.ia.api.pub.CustomCodeRunSingleAction#uninstall(com.zerog.ia.api.pub.UninstallerProxy)
     */
    public void uninstall(UninstallerProxy uninstallerProxy) {
    }
    
    /**
     * Create the Zalnenex.properties file.
     */
    protected void createZalnenexProperties() {
        File propFile = new File(installerProxy.substitute(ZALNENEX_PROPS));
        
        FileOutputStream stream;
        // The trimmed values select the branches below, while the stored WebServer and WasServer
        // values are the untrimmed resolutions.
        String webserver = installerProxy.substitute("$WEB_SERVER$").trim();
        String wasName = installerProxy.substitute("$WAS$").trim();
        try {
            PropertyMap propsOut = new PropertyMap();

            propsOut.put("WebServer", installerProxy.substitute("$WEB_SERVER$"));
            propsOut.put("WasServer", installerProxy.substitute("$WAS$"));
            propsOut.put("RequestPort", installerProxy.substitute("$REQUEST_PORT$"));

            // Tomcat needs an exact match, while WebLogic and WebSphere only need to appear in the
            // name, so "WebLogic 9" still gets WebLogic properties.
            if(wasName.equals("Tomcat")) {
                writeStandAloneProperties(propsOut, webserver);
            } else {
                // Any other non-Tomcat name, including one that matches neither server, still
                // records WasHome and then only the JDBC and cluster keys.
                propsOut.put("WasHome", installerProxy.substitute("$WAS_HOME$"));

                if(wasName.indexOf("WebLogic") >= 0) {
                    writeWebLogicProperties(propsOut);
                } else if(wasName.indexOf("WebSphere") >= 0) {
                    writeWebSphereProperties(propsOut);
                }
            }

            // JDBC and cluster keys are added for every server type after the server-specific
            // ones.
            writeJDBCProperties(propsOut);
            writeClusterManagerProperties(propsOut);

            // The stream is opened only after all keys are collected, and the finally block closes
            // it even if writing fails.
            stream = new FileOutputStream(propFile);

            try {
                propsOut.writeToStream(stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            getLog().printStackTrace(e);
        }
    }
    
    /**
     * Write JDBC-specific properties to the given PropertyMap.
     */
    private void writeJDBCProperties(PropertyMap propsOut)
    {
        String db2DriverType = installerProxy.substitute("$IBM_DB2_DRIVER_TYPE$");
        String jdbcDriverDir = installerProxy.substitute("$JDBC_DRIVER_DIR$");
        // Both values are stored as resolved, so an empty variable gives an empty property.
        propsOut.put("DB2DriverType", db2DriverType);
        propsOut.put("JDBCDriverDirectory", jdbcDriverDir);
    }
    
    /**
     * Set stand-alone-webserver specific properties.
     */
    private void writeStandAloneProperties(PropertyMap propsOut, String webServer) {
        // Tomcat settings reuse the same home, engine and host variables that setUpDeployer passes
        // to the Tomcat deployer.
        propsOut.put("TomcatDir", installerProxy.substitute("$WAS_HOME$"));
        propsOut.put("TomcatService", installerProxy.substitute("$TOMCAT_SERVICE$"));
        propsOut.put("tc.admin.engine", installerProxy.substitute("$TOMCAT_ENGINE$"));
        propsOut.put("tc.admin.host", installerProxy.substitute("$TOMCAT_HOST$"));
        
        // The web server home is recorded only when a web server other than "None" was chosen; the
        // trimmed value from createZalnenexProperties is what is compared.
        if(webServer != null && !webServer.equals("None")) {
            propsOut.put("WebServer", installerProxy.substitute("$WEB_SERVER$"));
            propsOut.put("WebServerHome", installerProxy.substitute("$WEB_SERVER_HOME$"));
        }

    }
    
    /**
     * Set WebLogic-specific properties.
     */
    protected void writeWebLogicProperties(PropertyMap propsOut) {
        // Records the WebLogic domain directory, admin credentials, domain, server, start and
        // service files and version.
        propsOut.put("WebLogicDomainsDirectory", installerProxy.substitute("$WAS_DOMAIN_HOME$"));
        propsOut.put("WebLogicUserName", installerProxy.substitute("$WEBLOGIC_ADMINUSER$"));
        propsOut.put("WebLogicPassword", installerProxy.substitute("$WEBLOGIC_PASSWORD$"));
        propsOut.put("WebLogicDomain", installerProxy.substitute("$WEBLOGIC_DOMAIN$"));
        propsOut.put("WebLogicServer", installerProxy.substitute("$WEBLOGIC_SERVER$"));
        
        propsOut.put("WebLogicStartFile", installerProxy.substitute("$WEBLOGIC_START_FILE$"));
        propsOut.put("WebLogicServiceFile", installerProxy.substitute("$WEBLOGIC_SERVICE_FILE$"));
        // The version comes from the shared WAS_VERSION variable, which writeWebSphereProperties
        // also uses.
        propsOut.put("WebLogicVersion", installerProxy.substitute("$WAS_VERSION$"));
        
    }
    
    /**
     * Records WebSphere start file, version, product, the manual-deployment flag as the
     * cluster-install key, and the profile, cell, node and server names.
     */
    protected void writeWebSphereProperties(PropertyMap propsOut) {
        propsOut.put("WebSphereStartFile", installerProxy.substitute("$WEBSPHERE_START_FILE$"));
        propsOut.put("WebSphereVersion", installerProxy.substitute("$WAS_VERSION$"));
        propsOut.put("WebSphereProduct", installerProxy.substitute("$WEBSPHERE_PRODUCT$"));
        propsOut.put("WebSphereClusterInstall", installerProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$"));
        propsOut.put("ws.app.profile", installerProxy.substitute("$WEBSPHERE_PROFILE$"));
        propsOut.put("ws.app.cell", installerProxy.substitute("$WEBSPHERE_CELL$"));
        propsOut.put("ws.app.node", installerProxy.substitute("$WEBSPHERE_NODE$"));
        propsOut.put("ws.app.server", installerProxy.substitute("$WEBSPHERE_SERVER$"));
        // substitute is given a plain word here, so the admin host is set to localhost.
        propsOut.put("ws.admin.host", installerProxy.substitute("localhost"));
        // The admin port and credentials come from the JMX variables.
        propsOut.put("ws.admin.port", installerProxy.substitute("$WEBSPHERE_JMX_PORT$"));
        propsOut.put("ws.admin.username", installerProxy.substitute("$WEBSPHERE_JMX_USER$"));
        propsOut.put("ws.admin.password", installerProxy.substitute("$WEBSPHERE_JMX_PASSWORD$"));
   }
}
