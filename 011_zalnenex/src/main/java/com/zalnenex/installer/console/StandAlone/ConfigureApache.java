package com.zalnenex.installer.console.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureApacheCommon;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.IASys;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;

/**
 * <strong>Configure Apache:</strong> This console panel allows the user to enter
 * the root directory of their existing Apache web server.
 */
public class ConfigureApache extends ZalnenexConsoleAction {
    /**
     * A localized list menu value.
     */
    final String SELECT;
    /**
     * Boolean to indicate whether the page can continue or not.
     */
    private boolean okToContinue = false;
    /**
     * The Apache web server root directory.
     */
    private String web_server_home = null;

    /**
     * Constructor.
     */
    public ConfigureApache() {
        super();
        SELECT = getResource("Global.SelectFromList");
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#getTitle()
     */
    public String getTitle() {
        return getResource("StandAlone.ConfigureApache.Title");
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#setup()
     */
    public boolean setup() {
        // Uses the earlier home directory if one was set. Otherwise it falls back to the system
        // drive root as the default.
        web_server_home = consoleProxy.substitute("$WEB_SERVER_HOME$");
        if (web_server_home == null || web_server_home.trim().equals("")) {
            web_server_home = consoleProxy.substitute("$SYSTEM_DRIVE_ROOT$");
        }
        return true;
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#
     *      executeConsoleAction()
     */
    public void executeConsoleAction() throws PreviousRequestException {
        String prompt = null;
        prompt = consoleProxy.substitute(getResource("StandAlone.ConfigureApache.Prompt"));
        //Apache Root Directory
        String rootDir =
            getResource("StandAlone.ConfigureApache.RootDir");
        String errorKey =
            getResource("StandAlone.ConfigureApache.Error.InvalidDirectory");
        displayInitialPrompt(prompt);
        okToContinue = false;
        while (!okToContinue) {
            web_server_home = promptAndGetValue(rootDir, web_server_home);
            // A directory is accepted only if the Apache config file that getApacheConf derives
            // from it exists. Otherwise the error is shown and the prompt repeats.
            File inputFile = ConfigureApacheCommon.getApacheConf(web_server_home);
            if (!inputFile.exists()) {
                IASys.out.println();
                util.wprintln(errorKey);
                util.enterToContinue();
            } else {
                // The home must be stored first because getApachePort reads it through
                // consoleProxy to locate the config file.
                IAVariableStore.setVariable(consoleProxy, "$WEB_SERVER_HOME$",
                        web_server_home);
                // Default to port defined in httpd.conf, if available.
                String webServerPort = ConfigureApacheCommon.getApachePort(consoleProxy);
                // Overwrites any earlier request port with the one found in the Apache config,
                // which then becomes the default shown by the AAS port panel.
                IAVariableStore.setVariable(consoleProxy, "$REQUEST_PORT$",
                        webServerPort);
                okToContinue = true;
            }
        }
    }
}
