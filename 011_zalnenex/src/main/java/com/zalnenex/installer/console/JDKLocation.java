package com.zalnenex.installer.console;

import com.zalnenex.installer.common.JDKLocationCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * This panel is used to specify where the JDK is installed. It searches for a Java directory
 * and asks the user to confirm or change it until it validates.
 */
public class JDKLocation extends ZalnenexConsoleAction {

    private boolean okToContinue = false;

    public String getTitle() {
        return getResource("JDKLocation.Title");
    }

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        ((JDKLocationCommon) JDKLocationCommon.getInstance()).setJavaMajor(consoleProxy);

        String initialPrompt = consoleProxy.substitute(getResource("JDKLocation.Prompt"));

        String javaHomePrompt = getResource("JDKLocation.Dir");
        displayInitialPrompt(initialPrompt);
        ((JDKLocationCommon) JDKLocationCommon.getInstance()).searchForJavaDirectory(consoleProxy);
        String javaHomeString = consoleProxy.substitute("$JAVA_HOME$");

        okToContinue = false;
        while (!okToContinue) {
            try {

                javaHomeString = promptAndGetValue(javaHomePrompt, javaHomeString);

                // Stored before validate, because validate reads the value from the variable
                // store.
                IAVariableStore.setVariable(consoleProxy, "$JAVA_HOME$", javaHomeString);

                // validate value.
                JDKLocationCommon.getInstance().validate(consoleProxy);

                okToContinue = true;

            } catch (PanelException pe) {
                displayErrorMessage(pe.getMessage());
                // Keeps the loop going so the entered value is offered again for correction.
                okToContinue = false;
            }
        } // loop till OK to continue
    }
}
