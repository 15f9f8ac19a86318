/*
 * Shows a console list of web-server options and stores the choice in the installer variable
 * $WEB_SERVER$. setup() must run before executeConsoleAction(), because it resets $WEB_SERVER$ to
 * NONE and builds the choices list that the prompt and getPreviouslySelectedWebServer() read. If
 * the third option is picked, the panel asks whether to create an admin user and stores the
 * answers as installer variables. It repeats those questions until ChooseWebServerCommon
 * validation accepts them.
 */
package com.zalnenex.installer.console.StandAlone;

import com.zalnenex.installer.common.StandAlone.ChooseWebServerCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.util.Vector;

/**
 * <strong>Choose Web Server:</strong> This console panel allows users to
 * specify one of the following options:
 * <ol>
 *     <li>Create standalone web server</li>
 *     <li>Use existing Apache web server</li>
 *     <li>Use existing Microsoft IIS web server</li>
 * </ol>
 */
public class ChooseWebServer extends ZalnenexConsoleAction {
    /**
     * A localized list menu value.
     */
    private final String SELECT;
    /**
     * A list of web server selections.
     */
    private Vector choices = null;

    /**
     * Constructor.
     */
    public ChooseWebServer() {
        super();
        // Resolved once when the object is built and used as the heading of the choice list on
        // every run.
        SELECT = getResource("Global.SelectFromList");
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#getTitle()
     */
    public String getTitle() {
        return getResource("StandAlone.ChooseWebServer.Title");
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#setup()
     */
    public boolean setup() {
        // Clears any earlier selection each time the panel is set up, before the list is rebuilt.
        IAVariableStore.setVariable(consoleProxy,
                "$WEB_SERVER$",
                ChooseWebServerCommon.NONE);
        choices = new Vector();
        choices.add(getResource("StandAlone.ChooseWebServer.StandAlone"));
        choices.add(getResource("StandAlone.ChooseWebServer.ExistingApache"));
        // The third entry exists only on Windows, so the list has two entries elsewhere and the
        // index 2 can then never be returned.
        if (OSUtil.isWindows()) {
            choices.
                add(getResource("StandAlone.ChooseWebServer.ExistingIIS"));
        }
        return true;
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#
     *      executeConsoleAction()
     */
    public void executeConsoleAction() throws PreviousRequestException {
        String PROMPT = getResource("StandAlone.ChooseWebServer.Prompt");
        String prompt = null;
        PROMPT = consoleProxy.substitute(PROMPT);
        displayInitialPrompt(PROMPT);
        // Gives the cursor position for the list, and falls back to 0 (the standalone entry) when
        // nothing matches.
        int value = getPreviouslySelectedWebServer();
        // The result is a position in choices, so the labels' order set up in setup() decides the
        // meaning of each number.
        value = util.createChoiceListAndGetValue(SELECT, choices, value);
        String webServerSelected;
        // Maps the position to a stored value: picking the third entry gives 2 and "Microsoft
        // IIS", the second gives 1 and "Apache", and the first stores ChooseWebServerCommon.NONE.
        if (value == 2) {
            webServerSelected = "Microsoft IIS";
        } else if (value == 1) {
            webServerSelected = "Apache";
        } else {
            webServerSelected = ChooseWebServerCommon.NONE;
        }
        IAVariableStore.setVariable(consoleProxy,
                "$WEB_SERVER$", webServerSelected);
        if ("Microsoft IIS".equals(webServerSelected)) {
            // The whole admin-user dialog is asked again after each failed validation, so the user
            // can change the yes/no answer as well as the name or passwords.
            while (true) {
                // Ask whether an admin user should be created
                prompt =
                    consoleProxy.substitute(
                    getResource("StandAlone.ChooseWebServer.AddUser"));
                //User Name
                String userNamePrompt =
                    getResource("StandAlone.ChooseWebServer.UserName");
                //Password
                String passwordPrompt =
                   getResource("StandAlone.ChooseWebServer.Password");
                //Please Confirm Password
                String confirmPassword =
                    getResource("StandAlone.ChooseWebServer.Title.ConfirmPassword.Prompt");
                // The answer is stored as "true" or "false" on every pass, so the validator always
                // sees the latest choice.
                boolean createAdmin = util.promptAndYesNoChoice(prompt);
                IAVariableStore.setVariable(
                        consoleProxy,
                        "$CREATE_ADMIN_USER$",
                        String.valueOf(createAdmin));
                // On a "no" answer the name and password variables are left as they were and are
                // not cleared.
                if (createAdmin) {
                    String createAdminUserName =
                        util.promptAndGetValue(userNamePrompt);
                    String createAdminPassword =
                        promptForPassword(passwordPrompt);
                    // Puts a blank line between the two password prompts.
                    util.wprintln("\n");
                    String createAdminPasswordAgain =
                        promptForPassword(confirmPassword);
                    IAVariableStore.setVariable(
                        consoleProxy,
                        "$CREATE_ADMIN_USER_NAME$",
                        createAdminUserName);
                    IAVariableStore.setVariable(
                            consoleProxy,
                            "$CREATE_ADMIN_PASSWORD$",
                            createAdminPassword);
                    IAVariableStore.setVariable(
                            consoleProxy,
                            "$CREATE_ADMIN_PASSWORD_AGAIN$",
                            createAdminPasswordAgain);
                }
                try {
                    // The validator reads the variables just stored through consoleProxy; only a
                    // pass without a PanelException leaves the loop, and a failure shows its
                    // message and waits for Enter.
                    ChooseWebServerCommon.getInstance().validate(consoleProxy);
                    break;
                } catch (PanelException e) {
                    util.enterToContinue(e.getMessage());
                }
            }
        }
    }
    /**
     * Helper method to get the previously-selected web server.
     * User can choose between creating a standalone web server,
     * existing Apache web server or existing Microsoft IIS web server.
     * 
     * @return Integer value at which to position the cursor.
     * 0 = none
     * 1 = Apache
     * 2 = Microsoft IIS
     */
    private int getPreviouslySelectedWebServer() {
        // A null or blank result is treated as having no earlier selection.
        String previousSelection = consoleProxy.substitute("$WEB_SERVER$");
        if (previousSelection != null) {
            previousSelection = previousSelection.trim();
        }
        if (previousSelection == null || previousSelection.equals("")) {
            getLog().println("previously selected web server is blank");
            return 0;
        }
        getLog().println(
                "previously selected web server is: " + previousSelection);
        // Compares the stored value with the localized list labels, so it only matches when the
        // stored text equals a label exactly.
        int index = choices.indexOf(previousSelection);
        if (index >= 0) {
            getLog().println(
                    previousSelection + " selected in list of web servers");
            return index;
        } else {
            getLog().println(
                    "Could not find " + previousSelection + " in "
                            + "list of web servers");
            return 0;
        }
    }
}
