/*
 * Prepares installer variables and files on disk at the start of an install, before any files are
 * laid down. install runs a fixed sequence of steps. It first points logging at $AAS_HOME$ and,
 * when the repository driver needs replacing, rewrites a previous install's Server.properties. It
 * then logs a summary of the chosen settings. Finally it derives classpaths, URLs, the webapps
 * destination, the install type and Windows code pages, storing each through IAVariableStore for
 * later installer steps. Each step reads its inputs with installerProxy.substitute, and most steps
 * catch and log their own exceptions, so one failure does not stop the steps after it.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.Backup;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.util.TextFormat;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Locale;

/*******************************************************************************
 * This is a Pre-Installation custom action that runs at the beginning of an
 * install. Among other tasks it performs the following:
 * <OL>
 * <LI>
 * <B>Delete Uninstaller XML file</B><BR>
 * Delete the old uninstaller xml file.
 * 
 * 
 * </OL>
 ******************************************************************************/

public class PreInstallation extends ZalnenexAction
{

    // ----------------------------------------------------------------------------
    // CONSTANTS
    // ----------------------------------------------------------------------------

    public static final String ENVIRONMENT_KEY = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment\\";

    public static final String ESSBASE_VERSION = "65";

    /**
     * Built with File.separator, so on Windows this is bin\nt\65 and on Unix bin/nt/65.
     */
    public static final String ESSBASE_DIR = "bin" + File.separator + "nt" + File.separator + ESSBASE_VERSION;

    // ----------------------------------------------------------------------------
    // AbstractZalnenexInstallerAction CONTRACT
    // ----------------------------------------------------------------------------

    /**
     * Returns the status message
     * 
     */
    public String getUninstallStatusMessage()
    {
        // Returns the same resource text as the install status message, passed through substitute
        // so any installer variables in it are resolved.
        return installerProxy.substitute(getResource("PreInstallation.Title"));
    }

    /**
     * Returns the status message
     * 
     */
    public String getInstallStatusMessage()
    {
        return installerProxy.substitute(getResource("PreInstallation.Title"));
    }

    /**
     * The order matters. Logging gets its directory before anything else is logged. The
     * Server.properties rewrite runs before the summary is printed. $TOMCAT_HOME$ is set before
     * the later steps that read installer variables.
     */
    public void install(InstallerProxy ip) throws InstallException
    {
        // The title is passed through substitute so installer variables embedded in the resource
        // text are expanded before it is written as the log subject.
        getLog().printLogFileSubject(ip.substitute(getResource("PreInstallation.Title")));

        // set the aas install directory for logging
        getLog().setInstallationDirectory(ip.substitute("$AAS_HOME$"));

        // Check if the MSSQL database is used to store the repository. If so,
        // change the database driver.
        checkMSSQLDatabaseRepository();

        // Tomcat: point $TOMCAT_HOME$ at the application server home
        if (ip.substitute("$WAS$").trim().equals("Tomcat")) {
            // The $WAS$ check trims the value first, so a value padded with spaces still counts
            // here. The check in setupCodepageForWindowsInstall does not trim.
            IAVariableStore.setVariable(ip, "$TOMCAT_HOME$", ip.substitute("$WAS_HOME$"));
        }

        // The summary is logged after the MSSQL check, so any driver change is already recorded in
        // the log before the settings are listed.
        logPreInstallationSummary();
        setupConversionUtilityVariables();
        // This step runs on every install. When no earlier uninstaller file exists, it only logs
        // that fact.
        deleteUninstallerXMLFile();

        // The webapps destination, admin URL and log URL each set their own installer variable and
        // do not depend on each other's results.
        setInternalWebappsDestinationDirectory();
        setAdministrativePagesUrlString();
        setInstallLogUrlString();

        // Builds the per-OS shell lines that append each configured JDBC driver to the classpath.
        // The conversion classpath built above reads the same driver list.
        setupJDBCClasspathStringVariable();

        checkDWEInstall();

        // Returns early unless the install is on Windows with $WAS$ equal to "Tomcat", so on other
        // platforms both code page variables keep whatever values they already had.
        setupCodepageForWindowsInstall();

        getLog().println("PreInstallation: $JAVA_HOME$ = '" + ip.substitute("$JAVA_HOME$"));
    }

    /**
     * applies to Windows + Tomcat only
     * 
     * 
     * set the following 2 variables: $WIN_JAVA_CODEPAGE$: the windows codepage code, e.g., 1252
     * $WIN_DOS_CODEPAGE$: the windows dos codepage code, e.g., 437
     */
    protected void setupCodepageForWindowsInstall()
    {
    	// Both guards return silently, without logging, so nothing in the log shows that this step
    	// was skipped.
    	if (!isWindows())
            return;
    	
    	// Unlike install, this compares $WAS$ without trimming, so " Tomcat" with spaces does not
    	// pass this guard.
    	if (!"Tomcat".equals(installerProxy.substitute("$WAS$")))
            return;
    	
        try {
            Locale locale = Locale.getDefault();
            
            // Starts from the current value of $WIN_DOS_CODEPAGE$. Any language not listed below,
            // and Chinese outside CN or TW, keeps that value unchanged.
            String dosEncoding = installerProxy.substitute("$WIN_DOS_CODEPAGE$"); // default
            // Languages are matched on the ISO language code only, ignoring case. Hebrew is tested
            // as "iw", the legacy code that older JVMs report, and as "he", which newer ones report.
            if (locale.getLanguage().equalsIgnoreCase("ar")) {
                dosEncoding = "720"; // Arabic - MS-DOS
            } else if (locale.getLanguage().equalsIgnoreCase("pt")) {
                // portuguess
                dosEncoding = "850"; // 850 Multilingual Latin I (Western EC)
                // *
            } else if (locale.getLanguage().equalsIgnoreCase("cs")) {
                // Czech
                dosEncoding = "852"; // 852 Multilingual Latin II *
            } else if (locale.getLanguage().equalsIgnoreCase("en")) {
                // English
                dosEncoding = "437"; // 437 United States
            } else if (locale.getLanguage().equalsIgnoreCase("fr")) {
                // French
                dosEncoding = "850"; // 850 Multilingual Latin I (Western EC)
                // *
            } else if (locale.getLanguage().equalsIgnoreCase("de")) {
                // German
                dosEncoding = "850"; // 850 Multilingual Latin I (Western EC)
                // *
            } else if (locale.getLanguage().equalsIgnoreCase("el")) {
                // Greek
                dosEncoding = "737"; // Greek - MS-DOS
            } else if (locale.getLanguage().equalsIgnoreCase("iw") || locale.getLanguage().equalsIgnoreCase("he")) {
                // Hebrew
                dosEncoding = "862"; // Hebrew - MS-DOS
            } else if (locale.getLanguage().equalsIgnoreCase("hu")) {
                // Hungarian
                dosEncoding = "852"; // 852 Multilingual Latin II *
            } else if (locale.getLanguage().equalsIgnoreCase("it")) {
                // Italian
                dosEncoding = "850"; // 850 Multilingual Latin I (Western EC)
                // *
            } else if (locale.getLanguage().equalsIgnoreCase("ja")) {
                // Japanese
                dosEncoding = "932"; // Japanese (Shift-JIS)
            } else if (locale.getLanguage().equalsIgnoreCase("ko")) {
                // Korean
                dosEncoding = "949"; // Korean (Wansung)
            } else if (locale.getLanguage().equalsIgnoreCase("pl")) {
                // Polish
                dosEncoding = "852"; // 852 Multilingual Latin II *
            } else if (locale.getLanguage().equalsIgnoreCase("ru")) {
                // Russian
                dosEncoding = "866"; // Cyrillic - MS-DOS Russian *
            } else if (locale.getLanguage().equalsIgnoreCase("zh")) {
                // Chinese
                if (locale.getCountry().equalsIgnoreCase("CN")) {
                    // Only the country is checked for Chinese. For example, zh_HK matches neither
                    // branch and keeps the default from $WIN_DOS_CODEPAGE$.
                    dosEncoding = "936"; // Chinese (PRC, Singapore)
                } else if (locale.getCountry().equalsIgnoreCase("TW")) {
                    dosEncoding = "950"; // Chinese (Taiwan)
                }
            } else if (locale.getLanguage().equalsIgnoreCase("es")) {
                // Spanish
                dosEncoding = "850"; // 850 Multilingual Latin I (Western EC)
                // *
            } else if (locale.getLanguage().equalsIgnoreCase("tr")) {
                // Turkish
                dosEncoding = "857"; // Turkish - MS-DOS
            }

            // The JVM's default file encoding supplies $WIN_JAVA_CODEPAGE$ after it is reduced to
            // a bare number.
            String javaEncoding = System.getProperty("file.encoding");
            // The prefix test is lower-cased with Locale.ENGLISH, so the result does not depend on
            // the default locale's case rules. For example, "Cp1252" becomes "1252" and "MS932"
            // becomes "932".
            if (javaEncoding.toLowerCase(Locale.ENGLISH).startsWith("cp")
                    || javaEncoding.toLowerCase(Locale.ENGLISH).startsWith("ms")) {
                // Removes exactly the two prefix characters. A value such as "UTF-8" has no such
                // prefix and passes through unchanged to the parse check.
                javaEncoding = javaEncoding.substring(2);
            }

            // verify parsability of $WIN_JAVA_CODEPAGE$
            try {
                // The parsed number is thrown away. The parse only decides whether the string is a
                // plain code page number.
                Integer.parseInt(javaEncoding);
            } catch (NumberFormatException e) {
                Log
                        .getLog()
                        .println(
                                "Cannot parse java encoding: " + javaEncoding + " using dos encoding: " + dosEncoding
                                        + " instead.");
                // For example, "UTF-8" fails to parse, so both variables end up holding the DOS
                // code page, such as "437" for an English locale.
                javaEncoding = dosEncoding;
            }

            String codePageMsg = LocaleResource.getResource("Log.BatchEncoding", locale.toString(), javaEncoding,
                    dosEncoding);
            Log.getLog().println(codePageMsg, true);

            // Both variables are set together, only after both values are known. If anything above
            // throws, the catch logs it and neither variable is changed.
            IAVariableStore.setVariable(installerProxy, "$WIN_JAVA_CODEPAGE$", javaEncoding);
            IAVariableStore.setVariable(installerProxy, "$WIN_DOS_CODEPAGE$", dosEncoding);
        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    /*
     * Check if we need to change the MSSQL Database driver. 
     */
    private void checkMSSQLDatabaseRepository()
    {
        // Every path through this method either logs why it did nothing or makes the change. Any
        // I/O failure is caught at the bottom, logged, and the install continues.
        try {
            String foundPreviousInstall = installerProxy.substitute("$FOUND_PREVIOUS_INSTALL$");
            String repositoryType = installerProxy.substitute("$REPOSITORY_TYPE$");
            String reposDatabaseType = installerProxy.substitute("$REPOSITORY_DATABASE$");
            String aasHome = installerProxy.substitute("$AAS_HOME$");
            String instanceName = installerProxy.substitute("$AAS_INSTANCE_NAME$");

            boolean changedDBDriver = false;

            // The change is made only when all three hold: a previous install was found, the
            // repository type is "database" (any case), and the database type matches "MS SQL
            // Server 2005" exactly.
            if (foundPreviousInstall.equals("true")) {
                // check to see if this a repository database.
                if (repositoryType.equalsIgnoreCase("database")) {
                    if (reposDatabaseType.equals("MS SQL Server 2005")) {

                        // The path is relative to $AAS_HOME$ and uses the instance name. For
                        // example, instance "main" resolves to
                        // repository/servers/main/Server.properties under the install directory.
                        File serverProps = new File(aasHome, "repository/servers/" + instanceName
                                + "/Server.properties");

                        // A missing file is logged as an error and the method returns without
                        // creating one.
                        if (!serverProps.exists()) {
                            getLog().printlnError("cannot find: " + serverProps.getAbsolutePath());
                            return;
                        }

                        // The whole file is read into memory first, because the FileWriter opened
                        // later truncates the same file.
                        BufferedReader input = new BufferedReader(new FileReader(serverProps));
                        // The repository.java.naming.provider.url line is dropped from the new contents
                        StringBuffer newServerProps = new StringBuffer();
                        try {
                            String line;
                            while ((line = input.readLine()) != null) {
                                // Any line containing the old driver class name, wherever it
                                // appears in the line, is replaced by one fixed line naming the
                                // new driver. The rest of that line is not kept.
                                int found = line.indexOf("com.zalnenex.server.data.jdbc.MSSQLDriver");
                                if (found >= 0) {
                                    // we found the MSSQLDriver class to remove
                                	newServerProps.append("repository.database_driver =  com.microsoft.sqlserver.jdbc.SQLServerDriver").append(NEW_LINE);
                                	getLog().println(installerProxy.substitute(getResource("PreInstallation.MSSQLDatabase")), true);
                                    changedDBDriver = true;
                                } else if (line.startsWith("repository.java.naming.provider.url =")) {
                                	// ignore this line
                                } else {
                                    // Lines that neither name the old driver nor start with the
                                    // naming provider URL key are copied unchanged. Each line ends
                                    // with NEW_LINE, whatever line endings the file had.
                                    newServerProps.append(line).append(NEW_LINE);
                                }
                            }
                            
                        } finally {
                            input.close();
                        }
                        
                        // The file is rewritten only when at least one driver line was replaced.
                        // Otherwise the dropped URL line stays in the file, because nothing is
                        // written.
                        if (changedDBDriver) {
                            // backup the original server properties
                            try {
                            	// If the backup fails, the exception is logged and the rewrite
                            	// still goes ahead.
                            	Backup.backupFile(serverProps);
                            } catch (Exception e) {
                                getLog().printStackTrace(e);
                            }
                            
                            // replace with new string
                            PrintWriter pw = new PrintWriter(new FileWriter(serverProps));
                            // flush and close run in the finally block, so the file handle is
                            // released even if the write throws.
                            try {
                            	pw.write(newServerProps.toString());
                            } finally {
                                pw.flush();
                                pw.close();
                            }
                            
                            // This confirmation is logged only after the writer has closed without
                            // an exception.
                            getLog().println(getResource("Log.WroteOutMSSQLDatabaseClass"), true);
                        }
                    } else {
                        // not MSSQL
                        getLog().println("checkMSSQLDatabaseRepository: database repository but not MSSQL");
                    }
                } else {
                    // not a repository database
                    getLog().println("checkMSSQLDatabaseRepository: a previous installation but not a database repository");
                }
            } else {
                // no previous installation
                getLog().println("checkMSSQLDatabaseRepository: not a previous installation");
            }
        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    /**
     * Assembles the text for $JDBC_DRIVER_ENTRIES$, one shell line for each driver file. An empty
     * driver list produces an empty string.
     */
    private void setupJDBCClasspathStringVariable()
    {
        String classpathVarName;
        // The alternate variable name AAS_CP is used only when $WAS$ contains "WebLogic" and the
        // OS is Windows. Every other case appends to CLASSPATH.
        if (installerProxy.substitute("$WAS$").indexOf("WebLogic") >= 0 && OSUtil.isWindows()) {
            // use AAS_CP on WebLogic + Windows

            classpathVarName = "AAS_CP";
        } else {
            classpathVarName = "CLASSPATH";
        }

        // for each row of the jdbc files table...
        Iterator itr = JDBCDriversCommon.jdbcFileIterator(installerProxy);

        StringBuffer b = new StringBuffer();
        // The iterator's elements are cast to File, so each entry in the JDBC table must come back
        // as a File.
        while (itr.hasNext()) {
            File jdbcFile = (File) itr.next();
            String fileAbsolutePath = jdbcFile.getAbsolutePath();

            // On Windows a file C:\drv\a.jar gives the line "set
            // CLASSPATH=%CLASSPATH%;C:\drv\a.jar". Each line appends one jar to what the lines
            // before it built up.
            if (OSUtil.isWindows()) {

                // append the jar to the classpath variable in batch syntax
                b.append("set " + classpathVarName + "=%" + classpathVarName + "%;");
                b.append(fileAbsolutePath);
                b.append(NEW_LINE);

            } else {
                // unix
                b.append(classpathVarName + "=\"$DOLLAR${" + classpathVarName + "}:");
                b.append(fileAbsolutePath);
                b.append("\"");
                b.append(NEW_LINE);
            }
        }

        // There is no try/catch here, unlike the sibling steps, so an exception from the iterator
        // or from setVariable leaves this method and reaches install.
        IAVariableStore.setVariable(installerProxy, "$JDBC_DRIVER_ENTRIES$", b.toString());
    }

    /*
     * Set the administrative pages URL from the chosen request port.
     */
    private void setAdministrativePagesUrlString()
    {
        try {
            String portNumber = installerProxy.substitute("$REQUEST_PORT$");
            if (portNumber.equals("80")) {
                // no port number necessary
                IAVariableStore.setVariable(installerProxy, "$ADMIN_PAGE_URL$",
                        "http://localhost/ZalnenexAdmin/home");
            } else {
                // include the port number
                IAVariableStore.setVariable(installerProxy, "$ADMIN_PAGE_URL$", "http://localhost:" + portNumber
                        + "/ZalnenexAdmin/home");
            }
        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    /*
     * Set the install log URL from the installation directory.
     */
    private void setInstallLogUrlString()
    {
        try {
            String installDir = installerProxy.substitute("$AAS_HOME$");
            String url;
            installDir = TextFormat.replace(installDir, "\\", "/");
            url = "file:///" + installDir + "/zalnenex_install_log.html";
            IAVariableStore.setVariable(installerProxy, "$INSTALL_LOG_URL$", url);
        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    /*
     * Make arrangements to copy the zalnenex internal web applications for use by tomcat. The destination is stored in the
     * $ZALNENEX_INTERNAL_WEBAPPS_DESTINATION$ variable in the installer.
     * 
     */
    private void setInternalWebappsDestinationDirectory()
    {
        try {
            // get the appserver and the internal web apps directories
            String appServer = installerProxy.substitute("$WAS$");
            // This step applies only when $WAS$ is "Tomcat", compared without regard to case. For
            // any other server neither webapps variable is set.
            if (!appServer.equalsIgnoreCase("Tomcat")) {
                return;
            }

            String internalWebappsDir = installerProxy.substitute("$ZALNENEX_INTERNAL_WEBAPPS$");
            // An empty $ZALNENEX_INTERNAL_WEBAPPS$ means there is nothing to copy, so the
            // destination is never created.
            if (internalWebappsDir.length() == 0) {
                return;
            }

            // get the webapps destination directory, which is the /webapps
            // directory underneath the aas home
            String aasHome = installerProxy.substitute("$AAS_HOME$");
            File webAppsDestDir = new File(aasHome, "webapps");

            // create the aas home /webapps directory
            if (!webAppsDestDir.exists() && !webAppsDestDir.mkdirs()) {
                // A failed mkdirs is only logged. The exists check below then decides whether the
                // variables are set.
                Log.getLog().printlnError("Could not create webapps dir: " + webAppsDestDir.getAbsolutePath());
            }

            // Both variables are set only when the directory exists, whether it was already there
            // or was just created.
            if (webAppsDestDir.exists()) {
                // the destination directory is available

                Log.getLog().println(getResource("Log.ABXWebAppsDestSet"), true);
                Log.getLog().println(LocaleResource.getResource("Log.WebappsDir", webAppsDestDir.getAbsolutePath()),
                        true);

                // update the installer variables so that the AAS webapps get
                // copied over during installation
                IAVariableStore.setVariable(installerProxy, "$ZALNENEX_INTERNAL_WEBAPPS_DESTINATION$",
                        webAppsDestDir.getAbsolutePath());
                // Setting this flag to "true" is what enables the later copy of the internal
                // webapps. If it is left unset, that copy does not take place.
                IAVariableStore.setVariable(installerProxy, "$INSTALL_ZALNENEX_INTERNAL_WEBAPPS$", "true");
            }

        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    // ----------------------------------------------------------------------------
    // UNINSTALL
    // ----------------------------------------------------------------------------

    public void uninstall(UninstallerProxy ip) throws InstallException
    {
    }

    // ----------------------------------------------------------------------------
    // Private Methods
    // ----------------------------------------------------------------------------

    /*
     * This method deletes the uninstaller XML file UninstallerData/.com.zerog.registry.xml under the installation directory,
     * logging its size first.
     */
    private void deleteUninstallerXMLFile()
    {
        try {
            String aasHome = installerProxy.substitute("$AAS_HOME$");
            // The path is fixed under $AAS_HOME$ and uses "/" as the separator, which java.io.File
            // also accepts on Windows.
            File uninstallerXMLFile = new File(aasHome, "UninstallerData" + "/" + ".com.zerog.registry.xml");

            if (uninstallerXMLFile.exists()) {

                // The division runs in long arithmetic before the result is widened to double, so
                // the size is truncated. For example, 3,670,016 bytes gives 3, logged as "3.0",
                // and any file under 1 MB logs "0.0".
                double oldSize = uninstallerXMLFile.length() / 1024L / 1024L; // in
                // megabytes

                getLog().println(
                        LocaleResource.getResource("Log.SizeOfUninstallerFile", uninstallerXMLFile.getAbsolutePath(),
                                Double.toString(oldSize)), true);

                // perform the delete
                if (!uninstallerXMLFile.delete()) {
                    // A failed delete is logged only as a warning, and the install carries on with
                    // the old file still in place.
                    getLog().printlnWarning(
                            LocaleResource.getResource("Log.FileNotDeleted", uninstallerXMLFile.getAbsolutePath()));
                } else {
                    getLog().println(
                            LocaleResource.getResource("Log.FileDeleted", uninstallerXMLFile.getAbsolutePath()), true);
                }

            } else { // uninstaller file does not exist
                // A missing file is the normal case for a fresh install and is logged as
                // information, not as a warning.
                getLog().println(getResource("Log.PreviousUninstallerFile"), true);
            }

        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    /*
     * Set up the classpath for the repository conversion utility.
     */
    private void setupConversionUtilityVariables()
    {

        // path separator, e.g., ':' on Unix or ';' on Windows
        String pathSeparator = System.getProperty("path.separator");

        try {
            // for each row of the jdbc files table...
            Iterator itr = JDBCDriversCommon.jdbcFileIterator(installerProxy);

            // "lib" sub-directory of the installation directory:
            String libDir = installerProxy.substitute("$AAS_HOME$$/$lib$/$");

            // create the classpath for the conversion utility, adding in the
            // specific jars
            StringBuffer b = new StringBuffer(256);
            // Each entry, including the last, is followed by the path separator. For example, six
            // fixed jars plus two drivers give eight entries and a trailing ';' or ':'.
            b.append(libDir).append("aasreputil.jar").append(pathSeparator);
            b.append(libDir).append("jndisp.jar").append(pathSeparator);
            b.append(libDir).append("aasserver.jar").append(pathSeparator);
            b.append(libDir).append("aasextensions.jar").append(pathSeparator);
            b.append(libDir).append("pdfserver.jar").append(pathSeparator);
            b.append(libDir).append("collections.jar").append(pathSeparator);

            // jdbc jars
            while (itr.hasNext()) {
                // The driver jars come after the fixed library jars, in the order the JDBC
                // iterator returns them.
                b.append(((File) itr.next()).getAbsolutePath()).append(pathSeparator);
            }

            getLog().println(LocaleResource.getResource("Log.RepoUtilClassPathSet", b.toString()), true);
            // The same string that was just logged is stored, so the log shows exactly the
            // classpath that the conversion utility will get.
            IAVariableStore.setVariable(installerProxy, "$CONVERSION_UTILITY_CLASSPATH$", b.toString());

        } catch (Exception e) {
            getLog().printStackTrace(e);
        }

    }

    /*
     * Logs a summary of the settings for this installation.
     */
    private void logPreInstallationSummary()
    {
        try {

            String was = installerProxy.substitute("$WAS$");
            String wasVersion = installerProxy.substitute("$WAS_VERSION$");
            String webServer = installerProxy.substitute("$WEB_SERVER$");
            String repository = installerProxy.substitute("$REPOSITORY_TYPE$");
            String enableServerLog = installerProxy.substitute("$ENABLE_SERVER_LOG$");
            String docSourceFound = installerProxy.substitute("$DOC_SOURCE_FOUND$");
            String docDestFound = installerProxy.substitute("$DOC_DEST_FOUND$");

            // The two branches differ only in the second argument to println. DWE installs pass
            // false for the install set line, and every other install type passes true.
            if (installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
                // DWE installs log the install set with false
                getLog().println(getResource("Log.InstallSet") + installerProxy.substitute("$CHOSEN_INSTALL_SET$"),
                        false);
            } else {
                getLog().println(getResource("Log.InstallSet") + installerProxy.substitute("$CHOSEN_INSTALL_SET$"),
                        true);
            }

            getLog().println(getResource("Log.InstallationMode") + installerProxy.substitute("$INSTALLER_UI$"), true);
            getLog().println(getResource("Log.InstallationDir") + installerProxy.substitute("$AAS_HOME$"), true);

            getLog().println(
                    getResource("Log.InstallationInstanceName") + installerProxy.substitute("$AAS_INSTANCE_NAME$"),
                    true);

            getLog().println(getResource("Log.ServerLogEnabled") + enableServerLog, true);

            // The server log file name is logged only when $ENABLE_SERVER_LOG$ is exactly "true".
            if (enableServerLog.equals("true")) {
                getLog().println(getResource("Log.ServerLogName") + installerProxy.substitute("$SERVER_LOG_FILENAME$"),
                        true);
            }

            getLog().println(getResource("Log.ServerMsgLvl") + installerProxy.substitute("$DEFAULT_MESSAGE_LEVEL$"),
                    true);

            getLog().println(getResource("Log.TelnetConsolePort") + installerProxy.substitute("$TELNET_CONSOLE_PORT$"),
                    true);

            getLog().println(getResource("Log.SaveServerSettings") + installerProxy.substitute("$SAVE_ON_EXIT$"), true);

            getLog().println(getResource("Log.WASType") + was, true);

            getLog().println(getResource("Log.WASVersion") + wasVersion, true);

            // "Tomcat" must match exactly, while WebLogic and WebSphere are matched as substrings
            // of $WAS$. Any other value logs only the server type and version.
            if (was.equals("Tomcat")) {
                String wasVersionWarning = installerProxy.substitute("$WAS_VERSION_WARNING$");

                // The warning is printed only when the variable has text. An empty value is
                // skipped.
                if (wasVersionWarning != null && !wasVersionWarning.equals("")) {
                    getLog().printlnWarning(wasVersionWarning);
                }

                getLog().println(LocaleResource.getResource("Log.Tomcat.Service", installerProxy.substitute("$TOMCAT_SERVICE$")),
                        true);
                getLog().println(LocaleResource.getResource("Log.Tomcat.Engine", installerProxy.substitute("$TOMCAT_ENGINE$")), true);
                getLog().println(LocaleResource.getResource("Log.Tomcat.Host", installerProxy.substitute("$TOMCAT_HOST$")), true);
                getLog().println(
                        LocaleResource.getResource("Log.Tomcat.Security", installerProxy.substitute("$TOMCAT_SECURITY$")), true);
                getLog().println(getResource("Log.WebServer") + webServer, true);
                // With web server "None" the request port belongs to the application server
                // itself. Otherwise the web server's home directory and port are logged.
                if (webServer.equals("None")) {
                    getLog().println(getResource("Log.ServerRequestPort") + installerProxy.substitute("$REQUEST_PORT$"),
                            true);
                } else {
                    getLog().println(
                            getResource("Log.WebServerHomeDir") + installerProxy.substitute("$WEB_SERVER_HOME$"), true);

                    getLog().println(
                            getResource("Log.WebServerRequestPort") + installerProxy.substitute("$REQUEST_PORT$"), true);
                }
            } else if (was.indexOf("WebLogic") >= 0)
							{
                getLog().println(getResource("Log.WeblogicHomeDir") + installerProxy.substitute("$WAS_HOME$"), true);
                getLog().println(
                        getResource("Log.WeblogicDomainName") + installerProxy.substitute("$WEBLOGIC_DOMAIN$"), true);
                getLog().println(
                        getResource("Log.WeblogicServerName") + installerProxy.substitute("$WEBLOGIC_SERVER$"), true);
                getLog().println(
                        getResource("Log.WeblogixStartFile") + installerProxy.substitute("$WEBLOGIC_START_FILE$"), true);
                getLog().println(
                        getResource("Log.WeblogicServiceInstallFile")
                                + installerProxy.substitute("$WEBLOGIC_SERVICE_FILE$"), true);
                getLog().println(
                        getResource("Log.WeblogicRequestPort") + installerProxy.substitute("$REQUEST_PORT$"), true);

            } else if (was.indexOf("WebSphere") >= 0)
							{
                getLog().println(getResource("Log.WebsphereHomeDir") + installerProxy.substitute("$WAS_HOME$"), true);
                getLog().println(
                        getResource("Log.WebsphereStartFile") + installerProxy.substitute("$WEBSPHERE_START_FILE$"),
                        true);
                getLog().println(
                        getResource("Log.WebsphereRequestPort") + installerProxy.substitute("$REQUEST_PORT$"), true);

                getLog().println(
                        getResource("Log.WebsphereServer") + installerProxy.substitute("$WEBSPHERE_SERVER$"), true);

                getLog().println(
                        getResource("Log.WebsphereJmxPort") + installerProxy.substitute("$WEBSPHERE_JMX_PORT$"), true);

                getLog().println(
                        getResource("Log.WebsphereJmxUser") + installerProxy.substitute("$WEBSPHERE_JMX_USER$"), true);

            }

            getLog().println(getResource("Log.RepositoryType") + repository, true);

            // The repository type is compared here with exact case, although
            // checkMSSQLDatabaseRepository ignores case for the same variable, so "database" skips
            // these database lines.
            if (repository.equals("Database")) {
                getLog().println(getResource("Log.RepositoryDBPrevTables") + installerProxy.substitute("$DATABASE_EXISTING_AAS_TABLES$"), true);
                getLog().println(getResource("Log.RepositoryDBType") + installerProxy.substitute("$REPOSITORY_DATABASE$"), true);
                getLog().println(getResource("Log.RepositoryDBServer") + installerProxy.substitute("$REPOSITORY_SERVER$"), true);
                getLog().println(getResource("Log.RepositoryDBPort") + installerProxy.substitute("$REPOSITORY_PORT$"), true);
                getLog().println(getResource("Log.RepositoryDBCatalog") + installerProxy.substitute("$REPOSITORY_CATALOG$"), true);
                getLog().println(getResource("Log.RepositoryDBUserName") + installerProxy.substitute("$REPOSITORY_USER$"), true);

                // Log the conversion utility settings as well
                getLog().println(getResource("Log.ConversionUtilMainOp") + installerProxy.substitute("$CONVERSION_UTILITY_OPERATION$"), true);
                getLog().println(getResource("Log.ConversionUtilPropMove") + installerProxy.substitute("$CONVERSION_UTILITY_MOVE_PROPS$"), true);
            }

            // clustering
            logClustering();

            // Documentation: logged only when both the source and destination
            // docs were found
            if (docSourceFound.equals("true") && docDestFound.equals("true")) {
                // Both paths are logged only when the source and destination flags are each
                // exactly "true".
                getLog().println(getResource("Log.DocSrcDir") + installerProxy.substitute("$DOC_SOURCE$"), true);
                getLog().println(getResource("Log.DocDestDir") + installerProxy.substitute("$DOC_DEST$"), true);
            }

        } catch (Exception e) {
            getLog().printStackTrace(e);
        }
    }

    // Handle logging of clustering variables separately
    private void logClustering()
    {
        // The enabled flag is always logged. It runs inside logPreInstallationSummary's try block,
        // so an exception here is caught and logged there.
        String clusterEnabled = installerProxy.substitute("$CLUSTER_ENABLED$");

        getLog().println(LocaleResource.getResource("Log.Cluster.Enabled", clusterEnabled), true);
        // The port and subnet mask are logged only for an exact "true" value.
        if ("true".equals(clusterEnabled)) {

            String clusterPort = installerProxy.substitute("$CLUSTER_PORT$");
            String clusterSubnet = installerProxy.substitute("$CLUSTER_SUBNET_MASK$");

            getLog().println(LocaleResource.getResource("Log.Cluster.Port", clusterPort), true);
            getLog().println(LocaleResource.getResource("Log.Cluster.SubnetMask", clusterSubnet), true);
        }
    }

    /**
     * Always sets $INSTALL_TYPE$ to one of two values, "DWE" or "Full", so later steps can rely on
     * it being present.
     */
    private void checkDWEInstall()
    {
        // Either signal is enough: $DWE_INSTALL$ equal to "true" or $INSTALLER_TYPE$ equal to
        // "DWE", both compared without regard to case.
        if (installerProxy.substitute("$DWE_INSTALL$").equalsIgnoreCase("true")
                || installerProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
            IAVariableStore.setVariable(installerProxy, "$INSTALL_TYPE$", "DWE");
            getLog().println(getResource("Log.DWEInstall"), true);

        } else {
            // Any value other than the two DWE signals, including an empty variable, leads to a
            // full install.
            IAVariableStore.setVariable(installerProxy, "$INSTALL_TYPE$", "Full");
        }

    }

}
