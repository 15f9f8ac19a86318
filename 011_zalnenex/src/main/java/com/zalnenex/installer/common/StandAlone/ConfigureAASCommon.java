/*
 * Handles the panel for the application server's HTTP request port. It builds the prompt text,
 * derives the applications directory, validates the port and the Tomcat engine and host, and
 * prints the port in summaries. getPrompt rewrites $WEB_SERVER$ for a moment so the prompt names
 * Tomcat when no web server was picked, then puts the old value back. validateTomcat is public and
 * static so ChooseWebServerCommon can run the same engine and host check. The panel is reached
 * through one shared instance that getInstance builds on first use.
 */
package com.zalnenex.installer.common.StandAlone;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.PortTest;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

/** 
 * Configure AAS
 */ 

public class ConfigureAASCommon extends ZalnenexCommonPanel {
	
	
	private static ZalnenexCommonPanel singleton;
	
	public static ZalnenexCommonPanel getInstance(){
		if (singleton == null){
			singleton = new ConfigureAASCommon();
		}
		return singleton;
	}
	
	private ConfigureAASCommon() {
	}
	/** 
	 * Determine the appropriate prompt for the panel
	 */ 
	public static String getPrompt(VariableAccess var) {
		
		// Lowercasing with Locale.ENGLISH keeps the "none" match independent of the default
		// locale. It is a substring test, so "None" and "(none)" both take the Tomcat branch.
		String webServer = var.substitute("$WEB_SERVER$").toLowerCase( Locale.ENGLISH );
		
		// The resource text is passed to substitute, so any installer variables in it are filled
		// from the current store.
		String promptKey = LocaleResource.getResource("StandAlone.ConfigureAAS.WebServer.Prompt");
		
		getLog().println("ConfigureAASCommon: The WEB_SERVER is: " + webServer);
	    
		String prompt;
		if (webServer.indexOf("none") >= 0) { 
			String originalWebServer = var.substitute("$WEB_SERVER$"); 
			String wasVersion = var.substitute("$WAS_VERSION$");
		    try {
		    	 // Temporarily set the web server variable while the prompt is substituted
		    	IAVariableStore.setVariable(var, "$WEB_SERVER$", "Tomcat " + wasVersion); 
		        prompt = var.substitute(promptKey);
		    }
		    finally {
		        IAVariableStore.setVariable(var, "$WEB_SERVER$", originalWebServer);
		    }
		}
		else {		    	
			prompt = var.substitute(promptKey);
		}
		
		return prompt;
	}

	/**
	 * Populate some need variables
	 */
	public void populateVariables(Hashtable globals, VariableAccess var) {
		// The applications root is $AAS_HOME$ followed by the webapps directory.
		IAVariableStore.setVariable(var, "$APPS_DIR_ROOT$", var.substitute("$AAS_HOME$$/$webapps"));
    }

	/**
	 * Validate panel content first the request port, then Tomcat setting
	 */
	public void validate(VariableAccess var) throws PanelException {
	    
    	// A result of 0 means the port passed, and -3, -1 and -2 map to busy or invalid, out of
    	// range, and not a number. Any other nonzero code raises no error here, and validation
    	// goes on to the Tomcat check.
    	int result = PortTest.isValidUnusedPort(var.substitute("$REQUEST_PORT$"));
    	if (result != 0) {
    		if (result == -3) {
    			//Invalid port or busy
        		throw new PanelException(LocaleResource.getResource("StandAlone.ConfigureAAS.Error.Title"), LocaleResource.getResource("StandAlone.ConfigureAAS.Error.InvalidOrBusyPort"));
    		}
    		else
    		if (result == -1) {
    			// Port number out of range
        		throw new PanelException(LocaleResource.getResource("StandAlone.ConfigureAAS.Error.Title"), LocaleResource.getResource("StandAlone.ConfigureAAS.Error.PortNumberOutOfRange"));
    		}
    		else
    		if (result == -2) {
    			// Port is not a number
        		throw new PanelException(LocaleResource.getResource("StandAlone.ConfigureAAS.Error.Title"), LocaleResource.getResource("StandAlone.ConfigureAAS.Error.InvalidNumber"));
    		}
    	}
    	// The engine and host check runs only when the application server is exactly "Tomcat".
    	if(var.substitute("$WAS$").equals("Tomcat")){
			validateTomcat(var);
		}
	}

	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() {
		return "CONFIGURE_AAS_STANDALONE";
	}

	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#printUpgradeSummary(PrintWriter, VariableAccess)
	 */
	public void printUpgradeSummary(PrintWriter target, VariableAccess var) {
		// Both summaries show only the request port, so the upgrade and pre-install output are
		// identical.
		printSummaryLine(target, LocaleResource.getResource("UpgradeSummary.HTTPRequestPort"), var.substitute("$REQUEST_PORT$")); 
	}

	/** 
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#printPreInstallSummary(PrintWriter, VariableAccess)
	 */
	public void printPreInstallSummary(PrintWriter target, VariableAccess var) {
		this.printUpgradeSummary(target, var);
	}

	/**
	 *The data on this panel is relevant only if Tomcat is selected.
	 */
	public boolean isSelected(VariableAccess store){
		if(store.substitute("$WAS$").equals("Tomcat")){
			return true;
		}
		return false;
		}
	
	public static void validateTomcat(VariableAccess var) throws PanelException{
	String engine = var.substitute("$TOMCAT_ENGINE$");
	String host = var.substitute("$TOMCAT_HOST$");
	    // Engine and host must each be non-empty, but whitespace-only values pass because lengths
	    // are not trimmed. The error text also goes through substitute, so variables in the
	    // message are filled in.
	    if((engine.length() ==0 || host.length() == 0)){
			throw new PanelException(LocaleResource.getResource("ConfigureAAS.Title"), var.substitute(LocaleResource.getResource("StandAlone.ConfigureAAS.Error.ResolutionRequired")));
		}
	}

}
