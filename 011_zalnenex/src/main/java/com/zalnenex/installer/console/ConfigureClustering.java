/*
 * Asks whether clustering is enabled and, if so, for a port and a subnet mask, stores the answers
 * in installer variables and repeats until ConfigureClusteringCommon.validate passes. When the
 * stored $WAS$ is WebSphere and manual deployment is stored as "false", it also offers to switch
 * that setting on. A failed validation shows its message and starts over from the yes/no question.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.common.ConfigureClusteringCommon;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.PreviousRequestException;

public class ConfigureClustering extends ZalnenexConsoleAction {
    final String SELECT = getResource("Global.SelectFromList");

    public String getTitle() {
        return consoleProxy.substitute(getResource("ConfigureClustering.Title"));
    }

    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        // Set Initial Prompt
        String initialPrompt = consoleProxy.substitute(getResource("ConfigureClustering.Prompt"));
        // Read once before the loop, so after a failed validation the yes/no default still
        // reflects the value stored at entry, not the answer just given; for example a stored
        // "true" makes entry 0 (yes) the default and anything else makes entry 1 the default.
        boolean clusterEnabled = "true".equals(consoleProxy.substitute("$CLUSTER_ENABLED$"));

        //Show Prompt
        displayInitialPrompt(initialPrompt);

        while (true)
        {
            // Cluster Enabled
            String enabledPrompt = consoleProxy.substitute(getResource("ConfigureClustering.Enabled"));
            // Index 0 of YES_NO counts as yes here; any other index turns clustering off.
            boolean useCluster = (util.createChoiceListAndGetValue(enabledPrompt, YES_NO, clusterEnabled? 0 : 1) == 0);

            if (useCluster) {
                // Cluster Enabled = true
                IAVariableStore.setVariable(consoleProxy, "$CLUSTER_ENABLED$", "true");

                // Retrieve current values
                String port = consoleProxy.substitute("$CLUSTER_PORT$");
                String subnet = consoleProxy.substitute("$CLUSTER_SUBNET_MASK$");

                // Port Number
                String portPrompt = getResource("ConfigureClustering.Port");
                // Port and subnet are reread from the store on each pass, so a retry offers the
                // values saved on the previous pass as defaults.
                port = util.promptAndGetValueWithDefaultValue(portPrompt, port);

                // Subnet Mask
                String subnetPrompt = getResource("ConfigureClustering.Subnet");
                subnet = util.promptAndGetValueWithDefaultValue(subnetPrompt, subnet);

                IAVariableStore.setVariable(consoleProxy, "$CLUSTER_PORT$", port);
                IAVariableStore.setVariable(consoleProxy, "$CLUSTER_SUBNET_MASK$", subnet);

                // If the Websphere appserver is used, ask if manual deployment is desired if necessary
                String selectedWAS = consoleProxy.substitute("$WAS$");
                // Only an exact, case-sensitive match on "WebSphere" leads to the manual
                // deployment question.
                if ("WebSphere".equals(selectedWAS))
                {
                  String deployWSWebapp = consoleProxy.substitute("$WEBSPHERE_MANUAL_DEPLOYMENT$");
                  // If clustering is enabled, and manual deployment is currently off,
                  // ask the user again.
          
                  if ("false".equals(deployWSWebapp))
                  {
                    String errorMessageText = getResource("ConfigureClustering.Error.Websphere.Deployment");
                    // Answering no leaves $WEBSPHERE_MANUAL_DEPLOYMENT$ at "false", so the
                    // question comes back on every later pass through this branch.
                    if (util.promptAndYesNoChoice(errorMessageText))
                    {
                      // User answered yes, so switch on manual deployment
                      deployWSWebapp = "true";
                      IAVariableStore.setVariable(consoleProxy, "$WEBSPHERE_MANUAL_DEPLOYMENT$", deployWSWebapp);
                    }
                  }
                }
            } else {
                // Cluster Enabled = false
                IAVariableStore.setVariable(consoleProxy, "$CLUSTER_ENABLED$", "false");
            }

            // Validate Values
            try {
                //Perform validation
                ConfigureClusteringCommon.getInstance().validate(consoleProxy);
                // The loop ends only after a passing validation; the disabled branch also goes
                // through validate.
                break;
            } catch(PanelException e) {
                displayErrorMessage(e.getMessage());
            }
        }
    }
}
