/*
 * Finishes an install by patching configuration files under $AAS_HOME$ and setting the variables
 * the completion screen shows. install stores the home directory and the $WAS$ choice in static
 * fields that the helper methods read, so the helpers depend on install having set them first. The
 * helpers then run in a fixed order, most catching and logging their own exceptions so that one
 * failure does not stop the rest. The work covers UTF-8 conversion, copying example XML files only
 * when no real file exists, enabling the appserverds JDBC driver, and appending an admin user to
 * update.properties. It also covers renaming the default instance in web.xml files and deleting
 * old start/stop shortcuts and scripts left by a previous install. Uninstall does nothing.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.util.EncodeBase64;
import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.FindInFile;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.OSUtil;
import com.zalnenex.installer.util.fileutils.BufferedCopy;
import com.zalnenex.util.XmlFile;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class PostInstallation extends ZalnenexAction
{

    /**
     * Filled in by install from $AAS_HOME$ and $WAS$; the helpers read these fields instead of
     * substituting again, so they must run after install has set them.
     */
    private static File aasHome = null;
    private static String was = null;
    
    private static Map webSphereApplications = new HashMap();
    
    static
    {
        webSphereApplications.put("alphabloxadmin", "alphabloxplatform_alphabloxadmin");
        webSphereApplications.put("alphabloxreporting", "alphabloxstudio_alphabloxreporting");
        webSphereApplications.put("bloxsampler", "alphabloxstudio_bloxsampler");
        webSphereApplications.put("dhtmlquerybuilder", "alphabloxstudio_dhtmlquerybuilder");
        webSphereApplications.put("email", "alphabloxstudio_email");
        webSphereApplications.put("fastforward", "alphabloxstudio_fastforward");
        webSphereApplications.put("fop", "alphabloxstudio_fop");
    }
    
    /**
     * Both status messages expand installer variables inside the PostInstallation.Task text.
     */
    public String getUninstallStatusMessage() 
    {
        return installerProxy.substitute(getResource("PostInstallation.Task"));
    }

    // getInstallStatusMessage returns the status message that InstallAnywhere will display
    // while this action runs.
    public String getInstallStatusMessage() 
    {
        return installerProxy.substitute(getResource("PostInstallation.Task"));
    }


	/**
	 * Steps share aasHome and was; writeResponseFile comes last, after
	 * setInstallationCompleteMessage has set its variables through the same IAVariableStore.
	 */
	public void install(InstallerProxy ip) 
	{
        getLog().printLogFileSubject(installerProxy.substitute(getResource("PostInstallation.Task")));
		aasHome = new File(installerProxy.substitute("$AAS_HOME$"));
        was = installerProxy.substitute("$WAS$");
        String instanceName = installerProxy.substitute("$AAS_INSTANCE_NAME$");
        // Root of the recursive web.xml search done by setInstanceNameInWebXml.
        File systemDir = new File(aasHome, "system");
        statistics();
        convertFilesFromNativeToUTF8();
        writeUninstallInfo();
        setInstallationCompleteMessage();
        setupJDBCDriversXMLFile();
        copyJDBCDriversAdditionalFileIfNecessary();
        copyExtMdbAdaptersFileIfNecessary();
        essbaseConversionUtilMsg();
        IISVirtualScriptMsg();
        setupUpdatePropertiesFileWithWebServerInfo(aasHome);
        setInstanceNameInWebXml(systemDir, instanceName);
        removeOldTomcatItems(ip);
        IAVariableStore.writeResponseFile(ip);
	}
    
    private void removeOldTomcatItems(VariableAccess accessor)
    {
        // Acts only when $FOUND_PREVIOUS_INSTALL$ is true in any letter case; delete results are
        // not checked, so a file that cannot be deleted stays without any log entry.
        if (!"true".equalsIgnoreCase(accessor.substitute("$FOUND_PREVIOUS_INSTALL$")))
            return;
        if (OSUtil.isWindows())
        {
            String commonDesktop = accessor.substitute("$WIN_COMMON_DESKTOP$");
            String instanceName = accessor.substitute("$AAS_INSTANCE_NAME$");
            // For instance name Prod this targets Start DB2 Zalnenex (Prod).lnk on the common
            // desktop; the Stop shortcut follows the same pattern.
            File desktopShortcut = new File(commonDesktop, "Start DB2 Zalnenex (" + instanceName + ").lnk");
            File stopShortcut = new File(commonDesktop, "Stop DB2 Zalnenex (" + instanceName + ").lnk");
            if (desktopShortcut.exists())
            {
                desktopShortcut.delete();
            }
            if (stopShortcut.exists())
            {
                stopShortcut.delete();
            }
        }
        // The start and stop scripts are removed on every platform, with the extension taken from
        // OSUtil.getBatchScriptExtension.
        File tomcatStart = new File(accessor.substitute("$AAS_HOME$"), "bin/StartZalnenex" + OSUtil.getBatchScriptExtension());
        File tomcatStop = new File(accessor.substitute("$AAS_HOME$"), "bin/StopZalnenex" + OSUtil.getBatchScriptExtension());
        // Remove StartZalnenex
        if (tomcatStart.exists())
        {
            tomcatStart.delete();
        }
        // Remove StopZalnenex
        if (tomcatStop.exists())
        {
            tomcatStop.delete();
        }
    }
    
    public void uninstall(UninstallerProxy uip)
    {
    }

    /**
     * Two separate try blocks, so a failure with the WebLogic config.xml is logged and the web.xml
     * conversion still runs.
     */
    private void convertFilesFromNativeToUTF8()
    {
        File foundConfigFile = null;
        try
        {
            // config.xml is chosen only when $WAS$ starts with WebLogic and
            // $WEBLOGIC_DOMAIN_ENABLED$ is true; for any other server foundConfigFile stays null
            // and this part is skipped.
            if (was.startsWith("WebLogic"))
            {
                if (installerProxy.substitute("$WEBLOGIC_DOMAIN_ENABLED$").equalsIgnoreCase("true"))
                {
                    String filePath = installerProxy.substitute("$WAS_DOMAIN_HOME$$/$$WEBLOGIC_DOMAIN$$/$");
                    foundConfigFile = new File(filePath, "config.xml");
                }
            }
           
            if(foundConfigFile != null)
            {
                // Check for file; if not found, write warning to log and continue on.
                if (!foundConfigFile.exists())
                {
                    getLog().printlnWarning(LocaleResource.getResource("ChooseWASCommon.Error.TomcatFileNotExist", 
                                                    foundConfigFile.getAbsolutePath()));
                } else
                {
                    FileUtils.convertNativeToUTF8(foundConfigFile);
                }
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
        try
        {
            // The platform web.xml is converted whenever it exists; a missing file only logs a
            // warning.
            File webXmlFile = new File(aasHome, "system/ZalnenexPlatform/ZalnenexServer/WEB-INF/web.xml");
            if (!webXmlFile.exists())
            {
                getLog().printlnWarning(LocaleResource.getResource("ChooseWASCommon.Error.TomcatFileNotExist", 
                                                webXmlFile.getAbsolutePath()));
                return;
            }
            FileUtils.convertNativeToUTF8(webXmlFile);
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }
    

    
   
    private void IISVirtualScriptMsg()
    {
        try
        {
            String errorMessage = null;
            String key = null;
            // Logs only for web servers whose name starts with Microsoft IIS; the resource text is
            // run through substitute so installer variables in it are expanded.
            if (installerProxy.substitute("$WEB_SERVER$").startsWith("Microsoft IIS"))
            {
                key = "PostInstallation.RunIISScript";
                errorMessage = installerProxy.substitute(getResource(key));
                getLog().printlnInfo(errorMessage);
            }        
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }
    
    /**
     * Writes $JAVA_HOME$ and the required and free disk space values to the log; any failure is
     * logged and ignored.
     */
    private void statistics()
    {
        try
        {
            getLog().println("PostInstallation: $JAVA_HOME$ = '" + installerProxy.substitute("$JAVA_HOME$"));
            getLog().println(LocaleResource.getResource("Log.RequiredDiskSpace", installerProxy.substitute("$REQUIRED_DISK_SPACE_BYTES$")), true);
            getLog().println(LocaleResource.getResource("Log.FreeDiskSpace", installerProxy.substitute("$FREE_DISK_SPACE_BYTES$")), true);
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }

    private void essbaseConversionUtilMsg()
    {
        try
        {
            // The four strings are localized, expanded and passed in this order, with the proxy,
            // to writeEssbaseConversionUtilMsg; this runs on every install whatever server was
            // chosen.
            String[] msg = new String[4];

            msg[0] = installerProxy.substitute(getResource("PostInstallation.EssbaseBridgeUnavail"));
            msg[1] = installerProxy.substitute(getResource("PostInstallation.EssbaseBridgeUnavailMsg"));
            msg[2] = installerProxy.substitute(getResource("PostInstallation.EssbaseDocRef"));
            msg[3] = installerProxy.substitute(getResource("PostInstallation.EssbaseUtilLink"));

            getLog().writeEssbaseConversionUtilMsg(msg, installerProxy);
        }
        catch (Exception e) { getLog().printStackTrace(e); }
    }

    /**
     * Creates jdbcdrivers_additional.xml from its .example copy only when the real file is absent,
     * so an existing file is never overwritten; a missing example logs a warning and stops.
     */
    private void copyJDBCDriversAdditionalFileIfNecessary()
    {
        try
        {
            File additionalDrivers = new File(aasHome, "repository/servers/jdbcdrivers_additional.xml");
            File jdbcDriverSample = new File(aasHome, "repository/servers/jdbcdrivers_additional.xml.example");
            if (!jdbcDriverSample.exists())
            {
                getLog().printlnWarning(LocaleResource.getResource("ChooseWASCommon.Error.TomcatDirectoryNotExist", 
                                                jdbcDriverSample.getAbsolutePath()));
                return;
            }
            if (!additionalDrivers.exists())
            {
                getLog().println(LocaleResource.getResource("Log.CopyingJDBCDriverExampleFile", additionalDrivers.getAbsolutePath()), true);
                FileUtils.copyFile(jdbcDriverSample, additionalDrivers);
            } else
            {
                getLog().println(LocaleResource.getResource("Log.AlreadyExistsNotCopyingExampleFile", additionalDrivers.getAbsolutePath()), true);
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }

    /**
     * Same copy-if-absent rule for externalmdbadapters.xml, but a missing example is skipped with
     * no log entry.
     */
    private void copyExtMdbAdaptersFileIfNecessary()
    {
        try
        {
            File extMdbFile = new File(aasHome, "repository/servers/externalmdbadapters.xml");
            File extMdbFileSample = new File(aasHome, "repository/servers/externalmdbadapters.xml.example");
            if (!extMdbFileSample.exists())
            {
                return;
            }
            if (!extMdbFile.exists())
            {
                FileUtils.copyFile(extMdbFileSample, extMdbFile);
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }

    /**
     * Update jdbcdrivers.xml to enable the appserverds driver for WebLogic or WebSphere
     */
    private void setupJDBCDriversXMLFile()
    {
        // Substring checks, so any $WAS$ value containing WebLogic or WebSphere counts, e.g. IBM
        // WebSphere sets isWebSphere.
        boolean isWebLogic = installerProxy.substitute("$WAS$").indexOf("WebLogic") >= 0;
        boolean isWebSphere = installerProxy.substitute("$WAS$").indexOf("WebSphere") >= 0;
        boolean shouldSave = false;
        // The DB2 driver type is only logged; it does not affect which drivers are changed.
        String db2Driver = installerProxy.substitute("$IBM_DB2_DRIVER_TYPE$");
        getLog().println("PostInstallation: db2Driver is" + db2Driver);
        try
        {
            File foundConfigFile = new File(aasHome, "repository/servers/jdbcdrivers.xml");
            File schemaFile = new File(aasHome, "xml/zalnenex/jdbcdrivers.xsd");
            // A missing jdbcdrivers.xml logs an error and leaves everything unchanged.
            if (!foundConfigFile.exists())
            {
                getLog().printlnError(LocaleResource.getResource("ChooseWASCommon.Error.TomcatDirectoryNotExist",
                        foundConfigFile.getAbsolutePath()));
                return;
            }
            XmlFile xmlFile = new XmlFile();
            xmlFile.setXmlFile(foundConfigFile);
            // Parse problems go to XMLErrorHandler, which logs them; the schema is attached only
            // when jdbcdrivers.xsd exists.
            xmlFile.setErrorHandler(new XMLErrorHandler());
            if (schemaFile.exists())
                xmlFile.setSchemaFile(schemaFile);
            NodeList list = xmlFile.getDocument().getElementsByTagName("driver");
            for (int j = 0; j < list.getLength(); ++j)
            {
                Element found = (Element) list.item(j);
                if (!found.getNodeName().equalsIgnoreCase("driver"))
                {
                    getLog().printlnWarning(LocaleResource.getResource("PostInstallation.ExpectedDriverNode", found.getFirstChild().getNodeName()));
                    continue;
                }
                String currentDriverId = found.getAttribute("id");
                // With neither WebLogic nor WebSphere selected the loop changes nothing, so
                // shouldSave stays false and the file is not rewritten.
                if (!isWebLogic && !isWebSphere)
                {
                    // We are not installing iDataSource stuff
                }
                else if (currentDriverId.equalsIgnoreCase("appserverds"))
                {
                    // Every driver whose id equals appserverds, ignoring case, is switched on by
                    // setting disabled to false, and the file is marked for saving.
                    getLog().println(getResource("Log.FoundAppserverdsNode"), true);
                    found.setAttribute("disabled", "false");
                    shouldSave = true;
                }
            }
            // The file is written only when at least one driver was changed.
            if (shouldSave)
            {
                xmlFile.save();
            }
        } 
        catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }

    /**
     * Update update.properties to add a new user and password
     */
    private void setupUpdatePropertiesFileWithWebServerInfo(File serverFile)
    {
        try
        {
            String shouldCreate = installerProxy.substitute("$CREATE_ADMIN_USER$");
            String createAdminUser = installerProxy.substitute("$CREATE_ADMIN_USER_NAME$");
            String createAdminPassword = installerProxy.substitute("$CREATE_ADMIN_PASSWORD$");
            // Only null, empty or false in any case skips this; any other $CREATE_ADMIN_USER$
            // value, such as yes, goes on to add the user.
            if (shouldCreate == null || shouldCreate.length() == 0 || shouldCreate.equalsIgnoreCase("false"))
                return;
            File repository_servers = new File(serverFile, "repository/servers/");
            File updateProperties = new File(repository_servers, "update.properties");
            // When update.properties is missing nothing is created; the method only logs that.
            if (updateProperties.exists())
            {
                // Both user name and password must be non-empty; if either is missing a message is
                // logged and nothing is appended.
                if (createAdminUser == null || createAdminUser.length() == 0)
                {
                    getLog().println("Cannot add a User to Zalnenex without a user name");
                    return;
                }
                if (createAdminPassword == null || createAdminPassword.length() == 0)
                {
                    getLog().println("Cannot add a User to Zalnenex without a password");
                    return;
                }
                // Appends a line of the form "com.zalnenex.server.user.AddUserUpdate; <user>;
                // <base64 password>; " to update.properties; Base64 is an encoding, not
                // encryption.
                EncodeBase64 encode = new EncodeBase64();
                StringBuffer userPasswordModifier = new StringBuffer();
                userPasswordModifier.append("com.zalnenex.server.user.AddUserUpdate; ");
                userPasswordModifier.append(createAdminUser).append("; ");
                userPasswordModifier.append(encode.encode(createAdminPassword)).append("; ");
                BufferedCopy.bufStreamAppend(updateProperties.getAbsolutePath(), userPasswordModifier.toString());
            } else
            {
                getLog().println("Could not find update.properties file to add user name and password");
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }
    
    private void writeUninstallInfo()
    {
    }

	/**
	 * Routes SAX parse callbacks to the install log with the localized Global.XMLParse text,
	 * errors and fatal errors as errors and warnings as warnings; no callback rethrows.
	 */
	public static class XMLErrorHandler implements ErrorHandler
	{
		public void error(SAXParseException err) 
		{
			getLog().printlnError(LocaleResource.getResource("Global.XMLParse", err.getLocalizedMessage()));
		}

		public void fatalError(SAXParseException err) 
		{
			getLog().printlnError(LocaleResource.getResource("Global.XMLParse", err.getLocalizedMessage()));
		}

		public void warning(SAXParseException err) 
		{
			getLog().printlnWarning(LocaleResource.getResource("Global.XMLParse", err.getLocalizedMessage()));
		}
	}
    /**
     * On Windows with a Microsoft web server, an IIS upgrade gets the plain title and prompt with
     * $REBOOT_SCREEN$ false, otherwise the reboot texts with true. Windows with $WAS$ exactly
     * Tomcat and $SET_ARBORPATH$ true gets the reboot texts but leaves $REBOOT_SCREEN$ unset.
     * Other Windows cases get the plain texts.
     */
    private void setInstallationCompleteMessage()
    {
        try
        {
            String webserver = null;
            String tomcat = null;
            String promptWindows = null;
            String promptRebootWindows = null;
            String promptUnix = null;
            String title = null;
            String rebootTitle = null;
            // Lowercased with Locale.ENGLISH so Microsoft IIS matches the microsoft check under
            // any default locale.
            webserver = installerProxy.substitute("$WEB_SERVER$").toLowerCase(Locale.ENGLISH);
            // Trimmed, so surrounding spaces do not matter, but the Tomcat comparison below is
            // case-sensitive.
            tomcat = installerProxy.substitute("$WAS$").trim();
            String arborPath = installerProxy.substitute("$SET_ARBORPATH$");

            promptWindows = getResource("PostInstallation.PromptWindows");
            promptRebootWindows = getResource("PostInstallation.PromptRebootWindows");
            promptUnix = getResource("PostInstallation.PromptUnix");
            title = getResource("PostInstallation.Title");
            rebootTitle = getResource("PostInstallation.RebootTitle");

            if (isWindows())
            {
                if (webserver.indexOf("microsoft") >= 0)
                {
                    if (isIISUpgrade())
                    {
                        IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE_TITLE$", title);
                        IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE$", promptWindows);
                        IAVariableStore.setVariable(installerProxy, "$REBOOT_SCREEN$", "false");
                    } else
                    {
                        IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE_TITLE$", title + rebootTitle);
                        IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE$", promptWindows + promptRebootWindows);
                        IAVariableStore.setVariable(installerProxy, "$REBOOT_SCREEN$", "true");
                    }
                } else if (tomcat.equals("Tomcat") && arborPath.equalsIgnoreCase("true"))
                {
                    IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE_TITLE$", title + rebootTitle);
                    IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE$", promptWindows + promptRebootWindows);

                } else
                {
                    IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE_TITLE$", title);
                    IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE$", promptWindows);
                }
            } else
            {
                // Outside Windows the prompt ends with the log file's absolute path, e.g.
                // $AAS_HOME$ /opt/abx and $LOG_FILENAME$ install.log give /opt/abx/install.log.
                String aasHomePath = installerProxy.substitute("$AAS_HOME$");
                File logFileFile = new File(aasHomePath, installerProxy.substitute("$LOG_FILENAME$"));
                IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE_TITLE$", title);
                IAVariableStore.setVariable(installerProxy, "$INSTALL_COMPLETE$", promptWindows + promptUnix + " " + logFileFile.getAbsolutePath());
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }
    /**
     * Walks the tree under directory and, in each WEB-INF/web.xml, replaces the default realm name
     * and InstanceName value with the instance name; the default name itself needs no change.
     */
    private void setInstanceNameInWebXml(File directory, String instanceName)
    {
        try
        {
            // The default name needs no edits, so the whole walk is skipped for ZalnenexAnalysis
            // in any letter case.
            if (instanceName.equalsIgnoreCase("ZalnenexAnalysis"))
            {
                return;
            }
            File[] list;
            // Plain files and missing paths end the recursion at this level.
            if (!directory.isDirectory() || !directory.exists())
            {
                return;
            }
            // In a WEB-INF directory that holds web.xml, the two lines are replaced and the walk
            // stops there; without web.xml it falls through and searches inside WEB-INF like any
            // other directory.
            if (directory.getName().equals("WEB-INF"))
            {
                File webXml = new File(directory, "web.xml");
                if (webXml.exists())
                {
                    // With instance name Sales the realm line becomes
                    // <realm-name>Sales</realm-name>, and the param-value line changes the same
                    // way.
                    getLog().println("Replacing default instance name 'ZalnenexAnalysis' with " + instanceName + " in " + webXml);
                    // Replaces only "<realm-name>ZalnenexAnalysis</realm-name>" and "<param-value>ZalnenexAnalysis</param-value>".
                    FindInFile.replaceLine(webXml, "<realm-name>ZalnenexAnalysis</realm-name>", "<realm-name>" + instanceName + "</realm-name>");
                    FindInFile.replaceLine(webXml, "<param-value>ZalnenexAnalysis</param-value>", "<param-value>" + instanceName + "</param-value>");
                    return;
                } else
                    getLog().println(webXml + " does not exist to change instance name");
            }
            // Each recursive call has its own catch, so a subtree that fails is logged and its
            // siblings are still visited.
            list = directory.listFiles();
            for (int i = 0; i < list.length; i++)
            {
                setInstanceNameInWebXml(list[i], instanceName);
            }
        } catch (Exception e)
        {
            getLog().printStackTrace(e);
        }
    }
    
    /**
     * True only for a case-insensitive true; null or any other value gives false.
     */
    public boolean isIISUpgrade()
    {
        String isIISUpgrade = installerProxy.substitute("$IIS_UPGRADE$");
        if (isIISUpgrade != null && isIISUpgrade.equalsIgnoreCase("true"))
            return true;
        return false;
    }
}
