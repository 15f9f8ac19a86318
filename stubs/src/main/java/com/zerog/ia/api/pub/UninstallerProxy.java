// Stand-in for the installer engine's proxy handed to an action while it uninstalls.
package com.zerog.ia.api.pub;

import java.io.DataInputStream;
import java.util.Map;

public class UninstallerProxy extends IAProxy {

    private DataInputStream logInput;

    public UninstallerProxy(Map variables) {
        super(variables);
    }

    public void setLogInput(DataInputStream in) {
        logInput = in;
    }

    /** What the same action wrote to its log output on install. */
    public DataInputStream getLogInput() {
        return logInput;
    }
}
