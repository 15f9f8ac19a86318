package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureWebLogicPasswordCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * A class which represents ConfigureWebLogicPassword panel in the console mode.
 */
public class GetWebLogicPassword extends ZalnenexConsoleAction {

	/**
	 * local variable to identify if validation of the user entered values passed.
	 * If FALSE nothing done.  if TRUE, we continue on.
	 */
	boolean okToContinue = false;	
	
	public String getTitle(){
		return consoleProxy.substitute(getResource("ConfigureWebLogicPassword.Title"));
	}

	/*
	 * Setup - The setup method is called to perform any initialization that may
	 * be required before the executeConsoleAction method can be called. If
	 * initialization could not be successfully performed, and it would not make
	 * sense to continue, you can return false which will forward the installer
	 * to the next previous panel.
	 */
	public boolean setup() {
		return true;
	}
	
	public void executeConsoleAction() throws PreviousRequestException {
		String adminUser = getResource("ConfigureWebLogic.AdminUser");
		String password = getResource("ConfigureWebLogic.Password");
		String user_val = consoleProxy.substitute("$WEBLOGIC_ADMINUSER$");
		String pwd_val = consoleProxy.substitute("$WEBLOGIC_PASSWORD$");

		okToContinue = false;
		while (!okToContinue) {
			user_val = promptAndGetValue(adminUser, user_val);
			pwd_val = promptForPassword(password, pwd_val);
			// Credentials are stored before validation because validate reads them from the store;
			// on failure the entered values become the next defaults.
			IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_ADMINUSER$", user_val);
			IAVariableStore.setVariable(consoleProxy, "$WEBLOGIC_PASSWORD$", pwd_val);

			try {
				ConfigureWebLogicPasswordCommon.getInstance().validate(consoleProxy);
				okToContinue = true;
			} catch (PanelException e) {
				displayErrorMessage(e.getMessage());
				okToContinue = false;
			}
		}
	}
}
