package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.common.InstallLocationCommon;
import com.zalnenex.installer.exception.InvalidPatchInstallationException;
import com.zalnenex.installer.exception.InvalidVersionUpgradeException;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.CryptUtils;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * This panel is used to specify the install location and the instance name.
 * Additionally it tests if there is a previous installation of Blox and warns the user if it's invalid.
 */

public class InstallLocation extends ZalnenexConsoleAction {
	/**
	 * Set only once a pass reaches the end of the loop; it is reset at the start of each run of this
	 * action, so every run prompts again.
	 */
	private boolean okToContinue = false;
	final String SELECT = getResource("Global.SelectFromList");

	public String getTitle() {
		return getResource("InstallLocation.Console.Title");
	}

	public boolean setup() {
		return true;
	}

	/**
	 * Prompts for the install directory and instance name until they validate, taking over the
	 * instance name of a previous installation if the user agrees.
	 */
	public void executeConsoleAction() throws PreviousRequestException {
		// By default set $AAS_HOME$ to $USER_INSTALL_DIR$
		// The user can specify if they want to install to subdirectory

		IAVariableStore.setVariable(consoleProxy, "$AAS_HOME$", consoleProxy.substitute("$USER_INSTALL_DIR$"));

		String initialPrompt = consoleProxy.substitute(getResource("InstallLocation.Prompt"));
		displayInitialPrompt(initialPrompt);

		String installDirPrompt = getResource("InstallLocation.InstallDir");
		String installDir = consoleProxy.substitute("$AAS_HOME$");
		String instanceNamePrompt = getResource("InstallLocation.InstanceName");
		String instanceName = consoleProxy.substitute("$AAS_INSTANCE_NAME$");
		IAVariableStore.setVariable(consoleProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
		IAVariableStore.setVariable(consoleProxy, "$FOUND_INSTANCE_NAME$", "");
		okToContinue = false;

		// Each pass prompts for both values again, offering the last entry as the default; any
		// failed check below returns here through continue.
		while (!okToContinue) {
			String tempInstallDir = promptAndGetValue(installDirPrompt, installDir);
			instanceName = promptAndGetValue(instanceNamePrompt, instanceName);
			// The typed directory is normalised first, so the validation and previous-install
			// checks all see the adjusted value.
			installDir = InstallLocationCommon.fixAASHome(tempInstallDir);
			IAVariableStore.setVariable(consoleProxy, "$AAS_HOME$", installDir);
			IAVariableStore.setVariable(consoleProxy, "$USER_INSTALL_DIR$", installDir);
			IAVariableStore.setVariable(consoleProxy, "$AAS_INSTANCE_NAME$", instanceName);

			// validate the paths
			try {
				InstallLocationCommon.getInstance().validate(consoleProxy);
			} catch (PanelException e) {
				displayErrorMessage(e.getLocalizedMessage());
				continue;
			}

			try {
				// Must run after validate, since it looks in the directory just stored; it sets
				// $FOUND_PREVIOUS_INSTALL$ and $FOUND_INSTANCE_NAME$ read below.
				InstallLocationCommon.detectPreviousInstallation(consoleProxy, consoleProxy);
			} catch (InvalidVersionUpgradeException e) {
				String title = getResource("InstallLocation.InvalidVersionTitle");
				displayErrorMessage(title + ": " + e.getLocalizedMessage());
				continue; // stay on same panel to allow user to change directory
			}

			// -- found a previous install, is this it??
			if (consoleProxy.substitute("$FOUND_PREVIOUS_INSTALL$").equalsIgnoreCase("true")) {
				String foundInstanceName = consoleProxy.substitute("$FOUND_INSTANCE_NAME$");
				// The question is asked only when the found name differs from the one entered; a
				// match keeps the previous install without asking.
				if (!foundInstanceName.equals(instanceName)) {
					String foundPrevInstanceMessage = consoleProxy.substitute(getResource("InstallLocation.FoundPrevInstance"));
					boolean useIt = util.promptAndYesNoChoice(foundPrevInstanceMessage);
					if (!useIt) {
						// User seems to want a new instance! Reset property.
						IAVariableStore.setVariable(consoleProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
					} else {
						// Set instance name to the one found.
						IAVariableStore.setVariable(consoleProxy, "$AAS_INSTANCE_NAME$", foundInstanceName);
						// Keeps the local copy in step so the next pass, if any, offers the found
						// name as the default.
						instanceName = foundInstanceName;
					}
				}
			}

			try {
				// Runs after the user's choice above, so declining the found instance turns this
				// into a fresh install check.
				InstallLocationCommon.checkValidUpgrade(consoleProxy);
			} catch (InvalidPatchInstallationException e) {
				// Clears the flag so a stale previous-install result does not carry into the next
				// attempt.
				IAVariableStore.setVariable(consoleProxy, "$FOUND_PREVIOUS_INSTALL$", "false");
				String title = getResource("InstallLocation.InvalidPatchTitle");
				displayErrorMessage(title + ": " + e.getLocalizedMessage());
				continue; // stay on same panel to allow user to change
				// directory
			}

			okToContinue = true;
		} // End OK to Continue

		// The DWE installer reads the repository connection settings
		// (user name, password, server, port, database and catalog)
		// from the metadata file.

		if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
			// Only the DWE installer reads the metadata file; readMetaDb always returns true, so
			// this leaves the loop flag set.
			okToContinue = readMetaDb();
		}
	}

	/**
	 * Reads $METADB_FILE$ as UTF-8, line by line, into the repository variables, then sets the
	 * WebSphere and conversion utility variables; those are set even after a read error.
	 */
	private boolean readMetaDb() throws PreviousRequestException {
		try {
			File fileoracleMetaFile = new File(consoleProxy.substitute("$METADB_FILE$"));
			FileInputStream fisMetaFile = new FileInputStream(fileoracleMetaFile);
			InputStreamReader irMetaFile = new InputStreamReader(fisMetaFile, "UTF-8");
			BufferedReader brMetaFile = new BufferedReader(irMetaFile);
			String stringTemp = null;

			// Set defaults, then override them with the values found in the
			// property file.

			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_TYPE$", "Database");
			// These defaults stay in effect for any key absent from the file.
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_DATABASE$", "DB2");
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_SERVER$", "DB2");
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_PORT$", "50000");
			IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_CATALOG$", "SQWCTRL");

			// Keys match by prefix, so a later line with the same key overrides an earlier one.
			while ((stringTemp = brMetaFile.readLine()) != null) {
				if (stringTemp.startsWith("user")) {
					// Skips the five characters of "user" and one separator, e.g. "user=db2admin"
					// gives "db2admin".
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_USER$", stringTemp.substring(5));
				}
				if (stringTemp.startsWith("password")) {
					// The password in the property file is encrypted, so
					// decrypt it to get the real password.

					String strDecryptPw = CryptUtils.decryptString(stringTemp.substring(9));
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_PASSWORD$", strDecryptPw);
				}
				if (stringTemp.startsWith("URL")) {
					// We need to parse the JDBC URL property to get out the
					// database, the server name, the server port
					// number and the catalog

					String[] strArrayDB2Parse = stringTemp.split("[/=://]+");
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_DATABASE$", strArrayDB2Parse[2]);
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_SERVER$", strArrayDB2Parse[3]);
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_PORT$", strArrayDB2Parse[4]);
					IAVariableStore.setVariable(consoleProxy, "$REPOSITORY_CATALOG$", strArrayDB2Parse[5]);
				}
			}

			// Reached only when every line was read without error.
			irMetaFile.close();
			brMetaFile.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

			displayErrorMessage(getResource("Global.error.installation") + ":"
					+ getResource("Global.error.installation.ISWv97"));
			// Aborts with exit code -1 when the metadata file cannot be opened or read.
			consoleProxy.abortInstallation(-1);
		} catch (IOException e) {
			e.printStackTrace();

			displayErrorMessage(getResource("Global.error.installation") + ":"
					+ getResource("Global.error.installation.ISWv97"));
			consoleProxy.abortInstallation(-1);
		}

		String wasType = new String("WebSphere");
		IAVariableStore.setVariable(consoleProxy, "$WAS$", wasType);
		IAVariableStore.setVariable(consoleProxy, "$CLUSTER_ENABLED$", "false");

		// Set the conversion utility parameters for the DWE installer
		String configurationBloxType = getResource("ConversionUtility.Operation.Copy");
		String existingTables = getResource("ConversionUtility.ExistingTables.Nothing");
		String moveProps = getResource("ConversionUtility.Props.All");

		IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_OPERATION$", configurationBloxType);
		IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_MOVE_PROPS$", moveProps);
		IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_EXISTING_TABLES$", existingTables);
		IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_DDL_FILE$", "");

		// Built from the same values just stored, then run through substitute so variables inside
		// it resolve before being saved.
		String commandLine = ConfigureConversionUtilityCommon.createConversionCommandLine(consoleProxy,
				configurationBloxType, moveProps, existingTables, false, "");
		commandLine = consoleProxy.substitute(commandLine);
		IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_COMMAND_LINE$", commandLine);

		return true;
	}
}
