/*
 * Prompts for the application server directory, stores it in $WAS_HOME$ and checks it with
 * TomcatLocationCommon, asking again while validation fails. An empty $WAS_HOME$ falls back to
 * $SYSTEM_DRIVE_ROOT$ as the first suggestion.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.TomcatLocationCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * This panel is used to specify the directory where the application server is installed.
 */

public class TomcatLocation extends ZalnenexConsoleAction {
    private boolean okToContinue = false;

    public String getTitle() {
        return getResource("TomcatLocation.Title");
    }

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {

        String initialPrompt = consoleProxy.substitute(getResource("TomcatLocation.Prompt"));

        String installDirPrompt = getResource("TomcatLocation.Dir");
        displayInitialPrompt(initialPrompt);
        // Each new run starts from the value stored by the last accepted pass.
        String installDir = consoleProxy.substitute("$WAS_HOME$");
        if (installDir.equals("")) {
            installDir = consoleProxy.substitute("$SYSTEM_DRIVE_ROOT$");
        }
        okToContinue = false;
        while (!okToContinue) {
            try {

                installDir = promptAndGetValue(installDirPrompt, installDir);
                IAVariableStore.setVariable(consoleProxy, "$WAS_HOME$", installDir);

                // validate the paths
                TomcatLocationCommon.getInstance().validate(consoleProxy);
            } catch (PreviousRequestException e) {
                // A step-back request is passed on to the caller instead of being treated as a
                // validation error.
                throw e;
            } catch (PanelException e) {
                displayErrorMessage(e.getMessage());
                // An error whose title equals the panel's own prompt text is shown but not
                // retried, so the entered directory is accepted anyway.
                if(!getResource("TomcatLocation.Prompt").equals(e.getTitle())){
                    // re display current panel
                    continue;
                }
            }
            
            // store the path without surrounding whitespace
            IAVariableStore.setVariable(consoleProxy, "$WAS_HOME$", installDir.trim());
            // Validation ran on the untrimmed value; only the stored copy is trimmed here.
            okToContinue = true;
        } // End OK to Continue
    }
}
