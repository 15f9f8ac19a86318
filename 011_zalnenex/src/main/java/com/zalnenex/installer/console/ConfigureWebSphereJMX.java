package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureWebSphereJMXCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Command line installer panel to configure WebSphere for manual JMX registration. 
 * 
 *
 */
public class ConfigureWebSphereJMX extends ZalnenexConsoleAction {

	// WebSphere's administration port.
	private String httpPort;

	// WebSphere's JMX SOAP port.
	private String jmxPort;

	// WebSphere administration account user name.
	private String adminUser;

	// WebSphere administration account password.
	private String adminPassword;

	public void executeConsoleAction() throws PreviousRequestException {

		String prompt = getResource("ConfigureWebSphereJMX.prompt");
		util.wprintln(prompt);

		String httpPortLabel = getResource("ConfigureWebSphereJMX.label.httpport");
		String jmxPortLabel = getResource("ConfigureWebSphereJMX.label.jmxPort");
		String jmxUserLabel = getResource("ConfigureWebSphereJMX.label.jmxUser");
		String jmxPasswordLabel = getResource("ConfigureWebSphereJMX.label.jmxPassword");

		// retrieve variables from the store
		httpPort = consoleProxy.substitute("$REQUEST_PORT$");
		jmxPort = consoleProxy.substitute("$WEBSPHERE_JMX_PORT$");
		adminUser = consoleProxy.substitute("$WEBSPHERE_JMX_USER$");
		adminPassword = consoleProxy.substitute("$WEBSPHERE_JMX_PASSWORD$");

		// keep showing panel until passed validation:
		while (true) {
			// prompt user for input:
			httpPort = promptAndGetValue(httpPortLabel, httpPort);
			jmxPort = promptAndGetValue(jmxPortLabel, jmxPort);
			adminUser = promptAndGetValue(jmxUserLabel, adminUser);
			adminPassword = promptForPassword(jmxPasswordLabel, adminPassword);

			// All four values are stored before validation, which reads them from the store.
			IAVariableStore.setVariable(consoleProxy, "$REQUEST_PORT$", httpPort);
			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_JMX_PORT$", jmxPort);
			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_JMX_USER$", adminUser);
			IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_JMX_PASSWORD$", adminPassword);

			// validate:
			try {
				// The only way out of the loop is a successful validation; a failure shows the
				// error and prompts again.
				ConfigureWebSphereJMXCommon.getInstance().validate(consoleProxy);
				// passed! got valid values, exit the loop:
				return;
			} catch (PanelException e) {
				// values don't pass validation. show message and repeat
				displayErrorMessage(e.getMessage());
			}
		}
	}
}
