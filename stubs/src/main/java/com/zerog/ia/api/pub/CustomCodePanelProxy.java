// Stand-in for the installer engine's proxy handed to a GUI panel.
package com.zerog.ia.api.pub;

import java.util.Map;

public class CustomCodePanelProxy extends IAProxy {

    public CustomCodePanelProxy(Map variables) {
        super(variables);
    }
}
