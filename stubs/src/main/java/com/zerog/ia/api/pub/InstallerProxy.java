// Stand-in for the installer engine's proxy handed to an action while it installs.
package com.zerog.ia.api.pub;

import java.io.DataOutputStream;
import java.util.Map;

public class InstallerProxy extends IAProxy {

    private DataOutputStream logOutput;

    public InstallerProxy(Map variables) {
        super(variables);
    }

    /** The engine points this at the current action's uninstall record. */
    public void setLogOutput(DataOutputStream out) {
        logOutput = out;
    }

    /** What the action writes here is handed back to it on uninstall. */
    public DataOutputStream getLogOutput() {
        return logOutput;
    }
}
