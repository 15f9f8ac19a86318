package com.zalnenex.installer.console.StandAlone;

import com.zalnenex.installer.common.StandAlone.ConfigureEngineHostCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;

/**
 * Console panel for choosing the Tomcat service, engine host and security
 * setting.
 */
public class ConfigureEngineHost extends ZalnenexConsoleAction {
    /**
     * An instance of ConfigureEngineHostCommon shared between this class and
     * methods in the ConfigureEngineHostCommon class.
     */
    private ConfigureEngineHostCommon common;

    /**
     * The Tomcat installation directory.
     */
    private String tomcatDir;

    /**
     * A list of services for the installed tomcat instance.
     */
    private String [] services;

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#setup()
     */
    public boolean setup() {
        // Errors are logged and setup reports failure, because the loop in executeConsoleAction
        // cannot run without the list of services.
        try {
            this.common = (ConfigureEngineHostCommon) ConfigureEngineHostCommon.getInstance();
            this.tomcatDir = consoleProxy.substitute("$WAS_HOME$");
            services = common.getServices(tomcatDir);
        } catch (Exception ex) {
            getLog().printStackTrace(ex);
            return false;
        }
        return true;
    }

    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#
     *      executeConsoleAction()
     */
    public void executeConsoleAction() {
        String service = null;
        String engine = null;
        String host = null;
        boolean setupSecurity = false;
        String hostprompt = consoleProxy.substitute(getResource("ConfigureEngineHost.Prompt"));
        displayInitialPrompt(hostprompt);
        while (true) {
            try {
                String[] hosts;
                int selectedService;
                // Service:
                String prompt = getResource("ConfigureEngineHost.Service");
                prompt = consoleProxy.substitute(prompt);
                // Preselects the service that was stored earlier, so stepping back to this panel
                // keeps the previous choice.
                selectedService = findPreviousSettingInList(services, "$TOMCAT_SERVICE$");
                selectedService = util.createChoiceListAndGetValue(prompt, services, selectedService);
                service = services[selectedService];
                // Use Tomcat to automatically determine the name of the appropriate <Engine>.
                engine = common.getEngine(tomcatDir, service);
                // Host:
                prompt = getResource("ConfigureEngineHost.Host");
                prompt = consoleProxy.substitute(prompt);
                // Hosts depend on the chosen service, so they are looked up again on every pass
                // after the service is picked.
                hosts = common.getHosts(tomcatDir, service);
                int selectedHost = findPreviousSettingInList(hosts, "$TOMCAT_HOST$");
                selectedHost = util.createChoiceListAndGetValue(prompt, hosts, selectedHost);
                host = hosts[selectedHost];
                // Setup Security:
                prompt = getResource("ConfigureEngineHost.SetupSecurity");
                prompt = consoleProxy.substitute(prompt);
                setupSecurity = util.promptAndYesNoChoice(prompt);
                // All four values are stored before validate, because validation reads them from
                // the variable store.
                IAVariableStore.setVariable(consoleProxy, "$TOMCAT_SERVICE$", service);
                IAVariableStore.setVariable(consoleProxy, "$TOMCAT_ENGINE$", engine);
                IAVariableStore.setVariable(consoleProxy, "$TOMCAT_HOST$", host);
                IAVariableStore.setVariable(consoleProxy, "$TOMCAT_SECURITY$", String.valueOf(setupSecurity));
                try {
                    common.validate(consoleProxy);
                } catch (PanelException e) {
                    // Allow the user to move forward if the panel exception is only a warning.
                    // Warnings are appended to the error title when the exception is created.
                    if (getResource("ConfigureEngineHostCommon.AutoDeploy.Title").equals(e.getTitle())) {
                        displayMessage(e.getTitle() + ": " + e.getLocalizedMessage());
                    } else {
                        // Any other validation failure is rethrown to the outer catch, which shows
                        // it and asks again from the service choice onward.
                        throw e;
                    }
                }

                common.printValuesToLog(service, engine, host, setupSecurity, tomcatDir);
                break;
            } catch (Exception ex) {
                displayErrorMessage(ex.getClass().getName()+": " + ex.getLocalizedMessage());
            }
        }
    }
    /**
     * @see com.zalnenex.installer.internal.console.ConsoleAction#
     *      getTitle()
     */
    public String getTitle() {
        return getResource("ConfigureEngineHost.Title");
    }
}
