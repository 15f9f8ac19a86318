/*
 * Asks, in a console panel, for a directory of JDBC drivers, shows the drivers found there and
 * repeats until JDBCDriversCommon accepts the choice. When the installer type is DWE the directory
 * is always asked for; otherwise the user first answers a yes/no question, and a no clears the
 * directory instead. The chosen directory and driver type pass to later steps through the
 * $JDBC_DRIVER_DIR$ and $IBM_DB2_DRIVER_TYPE$ variables, and the driver list text read here is
 * handed to validate.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.JDBCDriversCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * This panel prompts for a directory for JDBC drivers. It then displays the drivers found
 * to the user.
 */
public class JDBCDrivers extends ZalnenexConsoleAction {
    public String getTitle() {
        if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
            return getResource("JDBCDrivers.Title.DB2");
        } else {
            return getResource("JDBCDrivers.Title");
        }
    }

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String driverList = "";
        String initialPrompt;
        String locationPrompt;

        if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")) {
            initialPrompt = consoleProxy.substitute(getResource("JDBCDrivers.Console.SelectDirectory.DB2"));
            locationPrompt = consoleProxy.substitute(getResource("JDBCDrivers.Location.DB2"));
            displayInitialPrompt(initialPrompt);

        } else {

            initialPrompt = consoleProxy.substitute(getResource("JDBCDrivers.Console.SelectDirectory"));
            locationPrompt = consoleProxy.substitute(getResource("JDBCDrivers.Location"));
            displayInitialPrompt(initialPrompt);

        }

        // The previously stored directory is the first suggestion, and each later pass suggests
        // whatever the user typed last.
        String locationValue = consoleProxy.substitute("$JDBC_DRIVER_DIR$");

        // The only way out is the return after validate succeeds; a read error, a no at the
        // confirmation or a PanelException each start another pass.
        while (true) {
            // the DWE installer always asks for the driver directory
            if (consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE")
                || util.promptAndYesNoChoice(consoleProxy.substitute(getResource("JDBCDrivers.EnableAdditionalDrivers")))) {
                locationValue = promptAndGetValue(locationPrompt, locationValue);
                IAVariableStore.setVariable(consoleProxy, "$JDBC_DRIVER_DIR$", locationValue);
                // validate here and get the driver list
                try {
                    // Any exception here is shown as a plain message and the question is asked
                    // again.
                    driverList = JDBCDriversCommon.getDriverList(locationValue, consoleProxy);
                } catch (Exception e) {
                    e.printStackTrace();
                    displayMessage(e.getLocalizedMessage());
                    continue;
                }
                boolean type4found = false;
                // Detection is a plain substring search of the list text; when it is absent,
                // $IBM_DB2_DRIVER_TYPE$ keeps whatever value it already had.
                if (driverList.indexOf("DB2 Type 4") > -1) {
                    type4found = true;
                }
                // show to user and ask if this is OK.
                String message = getResource("JDBCDrivers.Info") + driverList;
                displayMessage(message);

                if (type4found) {
                    IAVariableStore.setVariable(consoleProxy, "$IBM_DB2_DRIVER_TYPE$", "4");
                }
                boolean ok = util.promptAndYesNoChoice(getResource("JDBCDrivers.InformationCorrect"));
                if (!ok) {
                    continue;
                }
            } else {
                // reset values
                IAVariableStore.setVariable(consoleProxy, "$JDBC_DRIVER_DIR$", "");
                // driverList is declared outside the loop, so on this branch validate gets the
                // text from an earlier pass, or an empty string if none was read.
                IAVariableStore.setVariable(consoleProxy, "$IBM_DB2_DRIVER_TYPE$", "4");
            }
            try {

                ((JDBCDriversCommon) JDBCDriversCommon.getInstance()).validate(consoleProxy, driverList);
                return;

            } catch (PanelException e) {
                displayErrorMessage(e.getMessage());
                // Stay on panel
            }
        }

    }
}
