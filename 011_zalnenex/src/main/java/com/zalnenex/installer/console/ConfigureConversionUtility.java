/*
 * Gathers options for a conversion run on the console: the operation, which properties to move,
 * how to treat existing tables and an optional DDL file. The choices offered depend on
 * $DATABASE_EXISTING_AAS_TABLES$: with ALL a Change operation is added, with NONE the
 * existing-tables menu is skipped, and with SOME that menu defaults to its second entry. Once the
 * answers are confirmed they are stored, passed to ConfigureConversionUtilityCommon to build a
 * command line, and that line is stored and logged too.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureConversionUtilityCommon;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;
import java.util.Vector;

public class ConfigureConversionUtility extends ZalnenexConsoleAction {
    final String SELECT = getResource("Global.SelectFromList");

    /**
     * Reset to false before the loop in executeConsoleAction; true marks that the answers have
     * been stored.
     */
    boolean okToContinue = false;

    public String getTitle() {
        return consoleProxy.substitute(getResource("ConversionUtility.Title"));
    }

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        String changeOperation = getResource("ConversionUtility.Operation.Change");
        String[] props = {
            getResource("ConversionUtility.Props.All"),
            getResource("ConversionUtility.Props.Specific"),
            getResource("ConversionUtility.Props.Global"),
            getResource("Global.None")
        };
        
        String[] existingTables = {
            getResource("ConversionUtility.ExistingTables.Update"),
            getResource("ConversionUtility.ExistingTables.Overwrite"),
        };

        //Show Prompt
        String initialPrompt = consoleProxy.substitute(getResource("ConversionUtility.Prompt"));

        String textOperation = getResource("ConversionUtility.Operation");
        String textProps = getResource("ConversionUtility.Props");
        String textExistingTables = getResource("ConversionUtility.ExistingTables");
        String textDDL = getResource("ConversionUtility.DDL");

        displayInitialPrompt(initialPrompt);

        int operationIndex = 0;
        int propIndex = 0;
        int existingTablesIndex = 0;

        boolean useDDL = false;

        String operation = consoleProxy.substitute("$CONVERSION_UTILITY_OPERATION$");
        String moveProps = consoleProxy.substitute("$CONVERSION_UTILITY_MOVE_PROPS$");
        String overwriteTables = consoleProxy.substitute("$CONVERSION_UTILITY_EXISTING_TABLES$");
        String ddlFile = consoleProxy.substitute("$CONVERSION_UTILITY_DDL_FILE$");
        String updateTables = consoleProxy.substitute("$DATABASE_EXISTING_AAS_TABLES$");

        Vector operations = new Vector();

        // Worked case: with ALL the list is Change, Copy, Move and index 1 preselects Copy;
        // otherwise it is Copy, Move and index 0 again preselects Copy.
        if (updateTables.equalsIgnoreCase("ALL")) {
            // Offer Change as well, but default to Copy
            operations.add(changeOperation);
            operationIndex = 1;
        }
        operations.add(getResource("ConversionUtility.Operation.Copy"));
        operations.add(getResource("ConversionUtility.Operation.Move"));

        // Index 1 is the Overwrite entry of existingTables.
        if (updateTables.equalsIgnoreCase("SOME"))
             existingTablesIndex = 1;

        okToContinue = false;
        while(okToContinue == false) {
            // Cleared on each pass so a repeat starts without an earlier DDL choice, while the
            // menu indexes are kept and become the next defaults.
            ddlFile = null;
            useDDL = false;

            // Operation
            util.wprintln(textOperation);
            operationIndex = util.createChoiceListAndGetValue(SELECT, operations, operationIndex);
            operation = (String) operations.elementAt(operationIndex);

            // Properties To Move...
            util.wprintln(textProps);
            propIndex = util.createChoiceListAndGetValue(SELECT, props, propIndex);
            moveProps = props[propIndex];

            // Only Ask About DDL If Operation Is Not Change
            if (!operation.equalsIgnoreCase(changeOperation)) {
                // Existing Tables
                if (!updateTables.equalsIgnoreCase("NONE")) {
                    // Reached only when the operation is not Change and the stored table state is
                    // not NONE; otherwise overwriteTables keeps its earlier value, which the
                    // overwrite check below still reads.
                    util.wprintln(textExistingTables);
                    existingTablesIndex = util.createChoiceListAndGetValue(SELECT, existingTables, existingTablesIndex);
                    overwriteTables = existingTables[existingTablesIndex];
                }

                // DDL
                util.wprintln(textDDL);
                // Entry 1 (no) is the default; entry 0 turns DDL on.
                if (util.createChoiceListAndGetValue(SELECT, YES_NO, 1) == 0) {
                    useDDL = true;
                    boolean ddlExists = false;
                    // Repeats until the path names an existing regular file; a missing path or a
                    // directory shows an error and asks again.
                    while (ddlExists == false){
                        ddlFile = promptAndGetValue(getResource("ConversionUtility.Console.DDL"), ddlFile);
                        File file = new File(ddlFile);
                        if (file.exists() == false || file.isFile() == false) {
                            displayErrorMessage(getResource("ConversionUtility.DDL.Error.InvalidDDL"));
                        } else {
                            ddlExists = true;
                        }
                    }
                }
            }

            // Confirm Overwrite
            if (overwriteTables.equalsIgnoreCase("OVERWRITE")) {
                String textOverwriteWarning = getResource("ConversionUtility.ExistingRepository.OverwriteWarning");
                // Answering no skips the stores below and restarts the loop from the operation
                // menu.
                if (util.promptAndYesNoChoice(textOverwriteWarning) == false)
                    continue;
            }

            IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_OPERATION$", operation);
            IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_MOVE_PROPS$", moveProps);
            IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_EXISTING_TABLES$", overwriteTables);
            // Without DDL the variable is set to an empty string rather than to the path.
            IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_DDL_FILE$", ((useDDL == true) ? ddlFile : ""));

            // Built from the local values just chosen, the same ones stored above.
            String commandLine = ConfigureConversionUtilityCommon.createConversionCommandLine(consoleProxy, operation, moveProps, overwriteTables, useDDL, ddlFile);
            IAVariableStore.setVariable(consoleProxy, "$CONVERSION_UTILITY_COMMAND_LINE$", commandLine);

            getLog().println("Conversion Utility Command Line is: " + commandLine);

            // okToContinue is a field, so it is reset before the loop on each run of this action.
            okToContinue = true;
        }
    }
}
