package com.zalnenex.installer.console.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureAASCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

/**
 * <strong>Configure AAS:</strong> This console panel allows the user to enter
 * the HTTP request port to use with the AAS embedded servlet container.
 */
public class ConfigureAAS extends ZalnenexConsoleAction {
    /**
     * The prompt text.
     */
    private String PROMPT = null;
    /**
     * Flag indicating if it is ok to continue or not.
     */
    private boolean okToContinue = false;
    /**
     * The request port.
     */
    private String requestPort = null;

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#getTitle()
     */
    public String getTitle() {
        return consoleProxy.substitute(getResource("StandAlone.ConfigureAAS.Title"));
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#setup()
     */
    public boolean setup() {
        // The prompt and the current port are read once in setup. The loop below then offers the
        // last value entered as its default.
        PROMPT = ConfigureAASCommon.getPrompt(consoleProxy);
        requestPort = consoleProxy.substitute("$REQUEST_PORT$");
        return true;
    }

    /**
     * @see com.zalnenex.installer.internal.console.action.ZalnenexConsoleAction#executeConsoleAction()
     */
    public void executeConsoleAction() throws PreviousRequestException {
        //Request Port:
        String requestPortPrompt = getResource("StandAlone.ConfigureAAS.RequestPort");

        displayInitialPrompt(PROMPT);

        // okToContinue is an instance field, so it is reset here so that each run of this
        // action goes through the prompt loop.
        okToContinue = false;
        while (!okToContinue) {
            requestPort = promptAndGetValue(requestPortPrompt, requestPort);

            try {
                // The port is stored before validation because the validator reads it from the
                // variable store, not from this local.
                IAVariableStore.setVariable(consoleProxy, "$REQUEST_PORT$", requestPort);
                ConfigureAASCommon.getInstance().validate(consoleProxy);

                // Check port number as another unix/root user check
                String unixUser = System.getProperty("user.name");
                // Starts at 0, so a value that does not parse counts as a privileged port in the
                // check below. Validation is expected to have rejected it already.
                int port = 0;
                try {
                    port = Integer.parseInt(requestPort);
                } catch (NumberFormatException e) {
                    // Ignore this exception -- this will have already been caught with above validation
                }

                // On non-Windows systems, ports up to and including 1024 trigger a confirmation
                // unless the user name is root. Answering no loops back to ask for the port again.
                if (!isWindows() && (port <= 1024) && !unixUser.equalsIgnoreCase("root")) {

                    // User entered root only port and is not root user
                    String askIsRootString = getResource("StandAlone.ConfigureAAS.RootPort");
                    if (util.promptAndYesNoChoice(askIsRootString)) {
                        okToContinue = true;
                    }
                } else {
                    okToContinue = true;
                }
            } catch (PanelException e) {
                // Validation failed so display error and loop through again.
                displayErrorMessage(e.getMessage());
            }
        }
    }
}
