package com.zalnenex.installer.common.StandAlone;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** 
 * Configure Apache
 */ 

public class ConfigureApacheCommon extends ZalnenexCommonPanel {

	/**
	 * One shared instance, created lazily without locking.
	 */
	private static ZalnenexCommonPanel singleton;
	
	public static ZalnenexCommonPanel getInstance(){
		if (singleton == null){
			singleton = new ConfigureApacheCommon();
		}
		return singleton;
	}
	
	private ConfigureApacheCommon() {
	}


	/** 
	 * @return The Apache httpd.conf file in the apacheDir/conf directory
	 * @param apacheDir This assumes that it's been validated and points to a valid
	 * directory with a conf directory under it
	 */ 
	public static File getApacheConf(String apacheDir) {
	    // Builds the path without checking it exists; the caller checks.
	    File confDir = new File(apacheDir, "conf"); // NON-NLS-1
	    return new File(confDir, "httpd.conf"); // NON-NLS-1
	}

	/**
	 * Gets the port number from which Apache is accepting requests.
	 * @return Port number string or null if not set.
	 */
	public static String getApachePort(VariableAccess var) {
		String port = null;
		String apacheDir = var.substitute("$WEB_SERVER_HOME$");
		
		File confDir = new File(apacheDir, "conf"); // NON-NLS-1
		File apacheConf = new File(confDir, "httpd.conf"); // NON-NLS-1
		
		if (!apacheConf.exists()) {
			getLog().println(LocaleResource.getResource("Log.DoesNotExist", apacheConf.toString()), true);
		} else {
		    
		    try {
		    	BufferedReader confReader = new BufferedReader(new FileReader(apacheConf));
		    	String line;
		    	int pos;
		    	// Only the first line starting with "Listen " counts. Indented or commented
		    	// directives are skipped.
		    	while ((line = confReader.readLine()) != null) {
		    		if (line.startsWith("Listen ")) { // NON-NLS-1
				    	// Look for "Listen <host:>port"
		    			pos = line.lastIndexOf(':');
		    			if (pos >= 0) {
		    				port = line.substring(pos+1);
		    			}
		    			else {
		    				// For "Listen 80" the second token, "80", is the port. If that token
		    				// is missing, nextToken throws and the outer catch leaves the port
		    				// null.
		    				StringTokenizer st = new StringTokenizer(line, " \t\r\n"); // NON-NLS-1
		    				st.nextToken(); // skip the keyword 'Listen'
		    				port = st.nextToken();
		    				// Check to see if it's a valid port number.
		    				try {
		    					Integer.parseInt(port);
		    				}
		    				catch(NumberFormatException nfe) {
		    					port = null;	// not a valid port number, reset to null
		    					getLog().println("Error parsing port number from httpd.conf Listen directive: '" + line + "'"); // NON-NLS-1
		    				}
		    			}
				    	getLog().println("Port Number is: " + port); // NON-NLS-1
				    	break;
		    		}
		    	}
		    	// Skipped if reading throws, so the reader stays open on that path.
		    	confReader.close();
		    } catch (Exception e) {
		        // the port stays null, which the caller reports as an error
		        getLog().println(LocaleResource.getResource("Log.ErrorGettingConfPortNum", e.getLocalizedMessage()), true);
		    }	    
		}
    	getLog().println("Apache port is: " + port); // NON-NLS-1
	    return port;
	}

	/**
	 * Populate some need variables
	 */
	public void populateVariables(Hashtable globals, VariableAccess var) {
		// Only the Apache settings are collected here
		
		String webServer = (String) globals.get("WebServer");
		// Only the global Apache settings are copied, matched case-insensitively; other servers
		// leave the variables untouched.
		if (webServer != null && webServer.toLowerCase().indexOf("apache") >= 0) {
			var.setVariable("$WEB_SERVER$", webServer);
			
			var.setVariable("$WEB_SERVER_HOME$", (String) globals.get("WebServerHome"));
		}
	}

	/**
	 * Validate panel content
	 */
	public void validate(VariableAccess var) throws PanelException {
		// Panels for other servers skip every Apache check.
		if (!var.substitute("$WEB_SERVER$").startsWith("Apache")) return;
		String apacheDir = var.substitute("$WEB_SERVER_HOME$");
		
		
		File apacheConf = ConfigureApacheCommon.getApacheConf(apacheDir);
		if (!apacheConf.exists()) {
			throw new PanelException(getResource("StandAlone.ConfigureApache.Error.Title"), getResource("StandAlone.ConfigureApache.Error.InvalidDirectory"));
		}
		// A conf/access.conf file marks a layout this installer refuses, and it reports that as an
		// invalid directory.
		File accessConf = new File(apacheDir, "conf/access.conf");
		if (accessConf.exists()) {
			throw new PanelException(getResource("StandAlone.ConfigureApache.Error.Title"), getResource("StandAlone.ConfigureApache.Error.InvalidDirectory"));
		}

		// Get the Apache port to keep the installation info in sync
		String port = getApachePort(var);
		// A missing or unparsable Listen port is reported as an invalid directory.
		if (port == null) {
			throw new PanelException(getResource("StandAlone.ConfigureApache.Error.Title"), 
					getResource("StandAlone.ConfigureApache.Error.InvalidDirectory"));
		}
		else {
			// The Apache port replaces the request port so later panels and summaries use the port
			// Apache actually listens on.
			IAVariableStore.setVariable(var, "$REQUEST_PORT$",  port);
		}
	}

	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() {
		return "CONFIGURE_APACHE";
	}
	
	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#printUpgradeSummary(PrintWriter, VariableAccess)
	 */
	public void printUpgradeSummary(PrintWriter target, VariableAccess var) {
	}
	
	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#printPreInstallSummary(PrintWriter, VariableAccess)
	 */
	public void printPreInstallSummary(PrintWriter target, VariableAccess var) {
		this.printUpgradeSummary(target, var);
	}

	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#isSelected(com.zerog.ia.api.pub.VariableAccess)
	 */
	public boolean isSelected(VariableAccess store) {
		// Always shown; validate itself returns early unless Apache is chosen.
		return true;
	}

}
