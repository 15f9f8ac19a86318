package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureRepositoryCommon;
import com.zalnenex.installer.database.DatabaseConnectionTest;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * Configure the Repository Panel for the console mode.
 * 
 */
public class ConfigureRepository extends ZalnenexConsoleAction {
	/**
	 * Label shown above every choice list on this panel.
	 */
	final String SELECT = getResource("Global.SelectFromList");

	/**
	 * local variable to identify if validation of the user entered values
	 * passed. If FALSE nothing done. if TRUE, we continue on.
	 */
	boolean okToContinue = false;

	public String getTitle() {
		if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			return consoleProxy.substitute(getResource("ConfigureRepository.Title.DB2"));
		} else {
			return consoleProxy.substitute(getResource("ConfigureRepository.Title"));
		}
	}

	/**
	 * Setup - The setup method is called to perform any initialization that may
	 * be required before the executeConsoleAction method can be called. If
	 * initialization could not be successfully performed, and it would not make
	 * sense to continue, you can return false which will forward the installer
	 * to the next previous panel.
	 */
	public boolean setup() {
		return true;
	}

	/**
	 * Returns the index of the database type that matches the supplied value.
	 * 
	 * @param value
	 *            The value to match. If the value isn't found index 0 is
	 *            returned.
	 * @param values
	 *            Array of database types. Cannot be null.
	 * @return index of the item in the array that matches the supplied value.
	 */
	private int getIdxRepType(String value, String[] values) {
		// Returns 0 for an empty array and when nothing matches case-insensitively, so callers
		// always receive a valid default index whenever values is non-empty.
		if (values.length == 0) {
			return 0;
		}
		int result = 0;
		for (int i = 0; i < values.length; i++) {
			if (values[i].equalsIgnoreCase(value)) {
				result = i;
				break;
			}
		}

		return result;
	}

	public void executeConsoleAction() throws PreviousRequestException {
		String entry1 = "";
		String prompt = new String(entry1);
		if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			prompt = consoleProxy.substitute(getResource("ConfigureRepository.Prompt.DB2"));
		} else {
			prompt = consoleProxy.substitute(getResource("ConfigureRepository.Prompt"));
		}

		String fileBased = getResource("ConfigureRepository.FileBased");
		String databaseBased = getResource("ConfigureRepository.DatabaseBased");
		String database = getResource("ConfigureRepository.Database");
		String server = getResource("ConfigureRepository.Server");
		String serverInstance = getResource("ConfigureRepository.ServerInstance");
		String port = getResource("ConfigureRepository.Port");
		String catalog;// would be "DatabaseName", SqlServer, or "SID", Oracle
		String user = getResource("ConfigureRepository.User");
		String password = getResource("ConfigureRepository.Password");
		String[] repTypes = { fileBased, databaseBased };
		String[] availableDriverList;

		String repType = consoleProxy.substitute("$REPOSITORY_TYPE$");
		String repDatabase = consoleProxy.substitute("$REPOSITORY_DATABASE$");
		String repServer = consoleProxy.substitute("$REPOSITORY_SERVER$");
		String repServerInstance = consoleProxy.substitute("$REPOSITORY_SERVER_INSTANCE$");
		String repPort = consoleProxy.substitute("$REPOSITORY_PORT$");
		String repCatalog = consoleProxy.substitute("$REPOSITORY_CATALOG$");
		String repUser = consoleProxy.substitute("$REPOSITORY_USER$");
		String repPassword = consoleProxy.substitute("$REPOSITORY_PASSWORD$");

		availableDriverList = ConfigureRepositoryCommon.getAvailableDriverList(consoleProxy);

		displayInitialPrompt(prompt);

		okToContinue = false;

		while (!okToContinue) {

			int repTypeIdx = 0;
			
			// DWE installs and manual WebSphere deployment never show the type list; the
			// repository type is forced to Database and index 1 is used.
			if (consoleProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$").equals("true") || consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
				// Force choose Database for DWE or manual deployment.
				consoleProxy.setVariable("$REPOSITORY_TYPE$", "Database");
				repTypeIdx = 1;
			} else {
				if (repType.equals("Database")) {
					repTypeIdx = 1;
				}
				util.wprintln(getResource("ConfigureRepository.Console.Choose.Prompt"));
				repTypeIdx = util.createChoiceListAndGetValue(SELECT, repTypes, repTypeIdx);
			}
			
			// Index 0 is the file-based entry of repTypes, so choosing it stores "File" and leaves
			// the panel without asking for any connection details.
			if (repTypeIdx == 0) {
				// got fileBased, store the type and bail.
				IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_TYPE$", "File", false);
				return;
			}

			// got db type, continue on...
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_TYPE$", "Database");
			repType = "Database";
			util.wprintln(database);
			getLog().println("$REPOSITORY_DATABASE$ is: " + repDatabase);
			// An empty or unmatched stored database name falls back to index 0, so the first
			// available driver is preselected.
			int idxRepType = getIdxRepType(repDatabase, availableDriverList);
			repTypeIdx = util.createChoiceListAndGetValue(SELECT, availableDriverList, idxRepType);

			// got db type ... 
			repDatabase = availableDriverList[repTypeIdx];
			
			// get the server or ip address..
			repServer = promptAndGetValue(server, repServer);

			// for Informix get the server instance
			if (repDatabase.equals("Informix")) {
				repServerInstance = promptAndGetValue(serverInstance, repServerInstance);
			}

			// get port
			repPort = promptAndGetValue(port, repPort);

			// get catalog, could be DatabaseName or SID
			catalog = ConfigureRepositoryCommon.getCatalogName(repDatabase);
			repCatalog = promptAndGetValue(catalog, repCatalog);

			// get User
			repUser = promptAndGetValue(user, repUser);

			// get password
			repPassword = promptForPassword(password, repPassword);
			IASys.out.println();

			// get ready to test
			util.wprintln(getResource("ConfigureRepository.ConnectTest.Message"));
			util.enterToContinue();

			// assign values..
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_DATABASE$", repDatabase);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_SERVER$", repServer);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_SERVER_INSTANCE$", repServerInstance);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_PORT$", repPort);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_CATALOG$", repCatalog);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_USER$", repUser);
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_PASSWORD$", repPassword);

			// Test the values
			try{
				ConfigureRepositoryCommon.getInstance().validate(consoleProxy);
				util.wprintln(getResource("ConfigureRepository.ConnectTest.Successful") + "\r\n"
						+ DatabaseConnectionTest.MESSAGE);
				util.enterToContinue();

				// A pair that already exists only triggers a notice; the panel still completes.
				if (ConfigureRepositoryCommon.pairAlreadyExists(consoleProxy)) {
					displayMessage(getResource("ConfigureRepository.MachineInstanceExists"));
				}
				okToContinue = true;
			}catch(PanelException e){
				displayErrorMessage(e.getTitle() + "\r\n" + e.getMessage());
			}
		}
	}
}
