/*
 * Validates and summarizes the choice of front web server and of an optional admin account,
 * reading installer variables with substitute and writing them through IAVariableStore.
 * populateVariables seeds defaults: no server found, the web server set to the none text, and the
 * request port copied from the Tomcat port. validate checks the admin account fields only when
 * account creation is on, then checks the web server choice. A none choice reuses
 * ConfigureAASCommon.validateTomcat and resets the request port. The class keeps no per-instance
 * state, and getInstance hands out one shared instance built on first use.
 */
package com.zalnenex.installer.common.StandAlone;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Locale;

public class ChooseWebServerCommon extends ZalnenexCommonPanel {
	/**
	 * Resolved once when the class loads; validate also accepts the literal "None" next to this
	 * text.
	 */
	public static final String NONE = getResource("Global.None");
	public static final String IIS = "Microsoft IIS";
	public static final String APACHE = "Apache";
	
	/**
	 * Built by the first getInstance call and returned unchanged on every later call.
	 */
	private static ZalnenexCommonPanel singleton;
	
	public static ZalnenexCommonPanel getInstance(){
		if (singleton == null){
			singleton = new ChooseWebServerCommon();
		}
		return singleton;
	}
	
	/**
	 * Private, so the only way to get this panel is getInstance.
	 */
	private ChooseWebServerCommon() {
	}

	/**
	 * Populate some need variables
	 */
	public void populateVariables(Hashtable globals, VariableAccess var) {
		IAVariableStore.setVariable(var, "$FOUND_WEB_SERVER$", "false");
		IAVariableStore.setVariable(var, "$WEB_SERVER$", getResource("Global.None"));
		
		// The request port starts equal to the Tomcat port, which is the value kept when no
		// separate web server is chosen.
		IAVariableStore.setVariable(var, "$REQUEST_PORT$",  var.substitute("$TOMCAT_PORT$"));
	}

	/**
	 * Validate panel content, first of all, validate user name, then
	 * the selected web server
	 */
	public void validate(VariableAccess var) throws PanelException {
		// Validate input data
		boolean createAdminUserBool = var.substitute("$CREATE_ADMIN_USER$").toLowerCase(Locale.ENGLISH).equals("true");
		String newUser = var.substitute("$CREATE_ADMIN_USER_NAME$");
		String newPassword = var.substitute("$CREATE_ADMIN_PASSWORD$");
		String newPasswordAgain = var.substitute("$CREATE_ADMIN_PASSWORD_AGAIN$");

		// Do not validate username/password if user selected to not create an admin account.
		
		if(createAdminUserBool){
			// The checks stop at the first failure, in this order: blank name, blank password,
			// name rules, empty confirmation, mismatch. A password made only of spaces fails here
			// because of the trim.
			if (newUser.trim().length() == 0) {
				throw new PanelException(getResource("StandAlone.ChooseWebServer.Error.Title.InvalidUser"), getResource("StandAlone.ChooseWebServer.Error.AddUser")); 
			}
	
			if (newPassword.trim().length() == 0) {
				throw new PanelException(getResource("StandAlone.ChooseWebServer.Error.Title.InvalidPassword"), getResource("StandAlone.ChooseWebServer.Error.UserPassword")); 
			}
	
			if (!isValidName(newUser)) {
				throw new PanelException(getResource("StandAlone.ChooseWebServer.Error.Title.InvalidUser"), getResource("StandAlone.ChooseWebServer.Error.BadName"));
			}
	
			// This check does not trim, so a confirmation of spaces passes it; the exact
			// comparison below then rejects it, because such a password was already refused above.
			if (newPasswordAgain.equals("")) {
				throw new PanelException(getResource("StandAlone.ChooseWebServer.Title.NoPassword"), getResource("StandAlone.ChooseWebServer.NoPassword")); 
			}
	
			if (!newPasswordAgain.equals(newPassword)) {
				throw new PanelException(getResource("StandAlone.ChooseWebServer.Error.Title.ConfirmPasswords"), getResource("StandAlone.ChooseWebServer.Error.PasswordsNotMatch")); 
			}
		}
		
		String webServer = var.substitute("$WEB_SERVER$");

		// Both the resource none text and the literal "None" mean no web server. In that case the
		// request port is reset to the Tomcat port, overwriting any earlier value. Any other value
		// must equal "Apache" or "Microsoft IIS" exactly, so "apache" in lowercase is rejected.
		if (webServer.equals(NONE) || webServer.equals("None")) { 
			//If user select none and Tomcat is the app server, validate tomcat fields
			if(var.substitute("$WAS$").equals("Tomcat")){
				ConfigureAASCommon.validateTomcat(var);
			}
			IAVariableStore.setVariable(var, "$REQUEST_PORT$",  var.substitute("$TOMCAT_PORT$"));
		} else if (!(APACHE.equals(webServer) || IIS.equals(webServer))) { 
			throw new PanelException(getResource("StandAlone.ChooseWebServer.Error.Title.InvalidServer"), getResource("StandAlone.ChooseWebServer.Error.InvalidServer")); 
		}	
	}

	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() {
		return "CHOOSE_WEBSERVER";
	}
	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#printUpgradeSummary(PrintWriter, VariableAccess)
	 */
	public void printUpgradeSummary(PrintWriter target, VariableAccess var) {
		// Both summaries use this method. The admin user name line appears only when account
		// creation is on, and no password is printed.
		printSummaryLine(target, LocaleResource.getResource("UpgradeSummary.Tomcat.WebServer"), var.substitute("$WEB_SERVER$"), true); 
		
		if(var.substitute("$CREATE_ADMIN_USER$").toLowerCase(Locale.ENGLISH).equals("true")){
			printSummaryLine(target, LocaleResource.getResource("UpgradeSummary.Tomcat.WebServer.CreateUser"), var.substitute("$CREATE_ADMIN_USER_NAME$"), true); 
		}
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
		// Exact, case-sensitive match, so "tomcat" leaves the panel unselected.
		if(store.substitute("$WAS$").equals("Tomcat")){
			return true;
		}
		return false;
		}
	
	/**
	 * Rejects null or empty names, leading or trailing whitespace, "properties", "public" and
	 * "private" in any case, and a trailing dot. For example "Admin" passes while " admin",
	 * "PUBLIC" and "admin." fail.
	 */
	private static boolean isValidName(String s) {
		if (s == null || s.length() == 0) {
			return false;
		} else if (!s.trim().equals(s)) {
			return false;
		} else if (s.equalsIgnoreCase("properties")) { 
			return false;
		} else if (s.equalsIgnoreCase("public")) { 
			return false;
		} else if (s.equalsIgnoreCase("private")) { 
			return false;
		} else if (s.endsWith(".")) { 
			return false;
		} else {
			return true;
		}
	}

}
