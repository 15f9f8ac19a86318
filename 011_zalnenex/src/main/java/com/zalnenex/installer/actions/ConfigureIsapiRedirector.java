/*
 * On install, acts only when $WEB_SERVER$ contains "Microsoft". It then sets the IIS executable
 * directory variable, writes the ISAPI redirector registry values and adds a Listener element
 * through SetupTomcat.addElement. The uninstall log is shared with uninstall() and must be read in
 * the order it was written. install() writes the web server name first, then setupListener writes
 * either the changed file's path or the INSTALL_LOG_ERR marker. uninstall() reads the name, and
 * for IIS reads the path and restores server.xml from it.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.FatalInstallException;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;
import com.zerog.ia.api.pub.SimpleRegistryManager;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.io.IOException;

public class ConfigureIsapiRedirector extends ZalnenexAction {
	/**
	 * This is the registry key that setupRegistry creates and fills with the redirector's values.
	 */
	private static final String ISAPI_KEY = "HKEY_LOCAL_MACHINE\\Software\\Apache Software Foundation\\Jakarta Isapi Redirector\\1.0";
	//Paths relative to $WAS_HOME$
	private static final String WORKERS_CONFIG = "$/$conf$/$jk$/$workers.properties";
	/**
	 * These suffixes start with "$/$" and are appended to "$WAS_HOME$" before substitution. For
	 * example, "$WAS_HOME$$/$conf$/$jk$/$workers.properties" resolves to
	 * conf/jk/workers.properties under that home, using the platform separator.
	 */
	private static final String URI_WORKERS_MAP_CONFIG = "$/$conf$/$auto$/$uriworkermap.properties";
	private static final String ISAPI_LOG_LOCATION = "$/$logs$/$iis_redirect.log";
	private static final String ISAPI_LOG_LEVEL = "emerg";
	private static final String IISCONFIG_CLASS = "com.zalnenex.jk.config.ZalnenexIISConfig";
	/**
	 * This marker is written to the uninstall log in place of a file path when no Listener file
	 * was returned. uninstallListener rejects it.
	 */
	private static final String INSTALL_LOG_ERR = "ConfigureIsapiRedirector: could not integrate";
	
	
	public String getUninstallStatusMessage() {
		return "Remove ISAPI Redirector";
	}

	public String getInstallStatusMessage() {
		return "Configure ISAPI Redirector";
	}

	public void install(InstallerProxy installer) throws InstallException {
		String webServer = installer.substitute("$WEB_SERVER$");
		// The web server name is written to the uninstall log for every server type, because
		// uninstall() always reads it first. Any exception from this write is swallowed.
		try { installer.getLogOutput().writeUTF(webServer); } 
		catch (Exception e) {}
		// Only a value containing the substring "Microsoft" continues. For any other web server,
		// install() writes nothing further.
		if(webServer.indexOf("Microsoft") != -1)
		{
			getLog().printLogFileSubject(getInstallStatusMessage());
            // This must run before setupRegistry, which reads $IIS_EXECUTABLE_DIR$ to build
            // extension_uri. With "jakarta", that value becomes "/jakarta/isapi_redirect.dll".
            IAVariableStore.setVariable(installer, "$IIS_EXECUTABLE_DIR$", "jakarta");
            setupRegistry(installer);
            // Registry failures are only logged, but any failure while adding the Listener becomes
            // a FatalInstallException that stops the install.
            try
            {
	            setupListener(installer);
	        }
	        catch(Exception e)
	        {
	            getLog().printlnError("Error setting up IIS: " + e.getClass().getName() + ": " + e.getLocalizedMessage());
	            throw new FatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
	        }        
		}		
	}

	public void uninstall(UninstallerProxy uninstaller) throws InstallException {
		try
		{
			// The read order mirrors the install writes: first the web server name, then the file
			// path written by setupListener.
			String webServer = uninstaller.getLogInput().readUTF();//See if the listener configuration is IIS
			if(webServer.indexOf("Microsoft") != -1)
				uninstallListener(uninstaller.getLogInput().readUTF());//Uninstall the listener
		}
         catch(Exception e)
         {
        	 getLog().printStackTrace(e);
             throw new NonfatalInstallException(e.getClass().getName() + ": " + e.getLocalizedMessage());
         }
	}
	
	/**
	 * Create the proper ISAPI registry keys
	 */
	private void setupRegistry(InstallerProxy ip)
    {
        // $IIS_UPGRADE$ is set to "true" before any registry work and regardless of its outcome.
        IAVariableStore.setVariable(ip, "$IIS_UPGRADE$", "true");
        SimpleRegistryManager srm = (SimpleRegistryManager) ip.getService(SimpleRegistryManager.class);
        //Create registry key
        try
        {
        	// Each registry step has its own try block, so a failed key or value only logs an
        	// error and the later values are still attempted.
        	if(!srm.createRegistryKey(ISAPI_KEY))
        		getLog().printlnError("Could not set key: " + ISAPI_KEY);
        }catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not create registry key: " + ISAPI_KEY + ". Reason: " + e.getLocalizedMessage());
        }
        
        //set registry values
        //extension_uri
        try
        {
        	String executableDir = ip.substitute("$IIS_EXECUTABLE_DIR$");
        	if(!srm.setRegistryKeyValue(ISAPI_KEY, "extension_uri", "/" + executableDir + "/isapi_redirect.dll"))
        		getLog().printlnError("Could not set value: extension_uri");
        }catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not set registry value: extension_uri. Reason: " + e.getLocalizedMessage());
        }
        //log_file
        try
        {
        	if(!srm.setRegistryKeyValue(ISAPI_KEY, "log_file", ip.substitute("$WAS_HOME$" + ISAPI_LOG_LOCATION))) //$NON-NLS-1$
        		getLog().printlnError("Could not set value: log_file");
        }catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not set registry value: log_file. Reason: " + e.getLocalizedMessage());
        }
        //log_level
        try
        {
        	if(!srm.setRegistryKeyValue(ISAPI_KEY, "log_level", ISAPI_LOG_LEVEL))
        		getLog().printlnError("Could not set value: log_level");
        }catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not set registry value: log_level. Reason: " + e.getLocalizedMessage());
        }
        //worker_file
        try
        {
        	if(!srm.setRegistryKeyValue(ISAPI_KEY,"worker_file", ip.substitute("$WAS_HOME$" + WORKERS_CONFIG)))
        		getLog().printlnError("Could not set value: worker_file");
        }catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not set registry value: worker_file. Reason: " + e.getLocalizedMessage());
        }
        //worker_mount_file
        try
        {
        	if(!srm.setRegistryKeyValue(ISAPI_KEY,"worker_mount_file", ip.substitute("$WAS_HOME$" + URI_WORKERS_MAP_CONFIG)))
        		getLog().printlnError("Could not set value: worker_mount_file");
        } catch(Exception e)
        {
        	getLog().printlnError(e.getClass().getName() + "; " + "Could not set registry value: worker_mount_file. Reason: " + e.getLocalizedMessage());
        }       
    }
	
	/**
	 * successStatus starts as the INSTALL_LOG_ERR marker and is replaced only when addElement
	 * returns a file. The finally block writes it even if addElement throws, so an IIS install
	 * always leaves its second entry in the uninstall log. An IOException from that write
	 * propagates to install().
	 */
	protected void setupListener(InstallerProxy installer) throws IOException
	{
		/**
		 * Purpose: Setup the IIS Config
		 * Arguments:
		 *		installer - InstallerProxy object
		 * Returns:
		 * 		void
		 */	
		
		String successStatus = INSTALL_LOG_ERR;
		try
		{
		// IISCONFIG_CLASS is passed both in the attribute pair and in the first of the two
		// className pairs. The second pair names org.apache.jk.config.IISConfig.
		File file = SetupTomcat.addElement(installer, "Listener",
			new String[] {"className", IISCONFIG_CLASS},
			false,
			true, 
			new String[][]{
				{"className", IISCONFIG_CLASS},
				{"className", "org.apache.jk.config.IISConfig"}
				}
		);
		if (file != null) {
			getLog().println(LocaleResource.getResource("Log.AddedTo","Listener",file.toString()),true);
			successStatus = file.getAbsolutePath();
		}
		} finally {
			installer.getLogOutput().writeUTF(successStatus);
			getLog().println(LocaleResource.getResource("Log.WriteToUnInstallLog", successStatus), true);
		}
	}
	
	/**
	 * The IllegalArgumentException thrown for the marker is caught in uninstall(), which logs it
	 * and rethrows it as a NonfatalInstallException.
	 */
	protected void uninstallListener(String elementFile)
	{
		/**
		 * Purpose: Restore the original server.xml file from the backed copy
		 * Arguments:
		 *		elementFile - File path read from the uninstall log
		 * Returns: 
		 * 		void
		 */	
		if (elementFile.equals(INSTALL_LOG_ERR))
			throw new IllegalArgumentException(INSTALL_LOG_ERR + " uninstallApacheConfigListener");
		File f = new File(elementFile);
		// The path read from the log is handed to SetupTomcat to restore server.xml.
		SetupTomcat.restoreServerXml(f);
		getLog().println("Uninstalled: " + f.toString());
	}
}
