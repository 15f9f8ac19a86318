/*
 * Collects four application-server settings on the console, stores them in installer variables and
 * repeats until ConfigureAASCommon accepts them. setup loads the stored values into fields, and
 * executeConsoleAction uses those fields as prompt defaults and overwrites them with each answer,
 * so a retry after a failed check shows what was typed last. All four variables are written to
 * consoleProxy before validate is called with it. A PanelException only shows its message and
 * repeats the prompts.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureAASCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConfigureAAS extends ZalnenexConsoleAction {
    final String SELECT = getResource("Global.SelectFromList");
    /**
     * Set to true only when validation passes; it is the loop's exit condition.
     */
    boolean okToContinue = false;
    String telnetPort, serverLog, messageLevel, smtpServer;

    public String getTitle() {
        return consoleProxy.substitute(getResource("ConfigureAAS.Title"));
    }

    /**
     * Must run before executeConsoleAction, since the prompts there take these fields as their
     * defaults.
     */
    public boolean setup() {
        telnetPort      = consoleProxy.substitute("$TELNET_CONSOLE_PORT$");
        serverLog       = consoleProxy.substitute("$SERVER_LOG_FILENAME$");
        messageLevel    = consoleProxy.substitute("$DEFAULT_MESSAGE_LEVEL$");
        smtpServer      = consoleProxy.substitute("$SMTP_SERVER$");
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        //Show Prompt
        displayInitialPrompt(consoleProxy.substitute(getResource("ConfigureAAS.Prompt")));

        // Text strings
        String textValueTelnetPort = getResource("ConfigureAAS.TelnetPort");
        String textValueServerLog = getResource("ConfigureAAS.ServerLogName");
        String textValueMessageLevel = getResource("ConfigureAAS.ConsoleMessageLevel");
        String textValueSMTPServer = getResource("ConfigureAAS.SMTPServer");

        int currentIndex = 0;
        // okToContinue is a field, so it is reset here so that a later run of this action shows
        // the prompts again.
        okToContinue = false;
        while(okToContinue == false) {
            // Gather relevant parameters from the console
            // Telnet Port
            telnetPort = promptAndGetValue(textValueTelnetPort, telnetPort);
            serverLog = promptAndGetValue(textValueServerLog, serverLog);

            // Let's do the message level
            util.wprintln(textValueMessageLevel);
            // The menu starts on entry 2 of LEVELS on every pass, not on the value read in setup.
            currentIndex = util.createChoiceListAndGetValue(SELECT, ConfigureAASCommon.LEVELS, 2);
            messageLevel = ConfigureAASCommon.LEVELS[currentIndex];

            smtpServer = promptAndGetValue(textValueSMTPServer,smtpServer);

            IAVariableStore.setVariable(consoleProxy, "$SMTP_SERVER$", smtpServer);
            IAVariableStore.setVariable(consoleProxy, "$TELNET_CONSOLE_PORT$", telnetPort);
            IAVariableStore.setVariable(consoleProxy, "$SERVER_LOG_FILENAME$", serverLog);
            IAVariableStore.setVariable(consoleProxy, "$DEFAULT_MESSAGE_LEVEL$", messageLevel);

            // A PreviousRequestException from the prompts is not caught here, so it leaves the
            // loop and the method without any validation.
            try {
                ConfigureAASCommon.getInstance().validate(consoleProxy);
                // If we get here, then validation passed
                okToContinue = true;
            } catch(PanelException e) {
                displayErrorMessage(e.getMessage());
                okToContinue = false;
            }
        }
    }
}
