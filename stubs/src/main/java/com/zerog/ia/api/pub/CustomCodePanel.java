// Stand-in for the installer engine's base of a GUI panel.
package com.zerog.ia.api.pub;

import java.awt.Panel;

public abstract class CustomCodePanel extends Panel {

    /** Set by the engine before the panel is set up. */
    protected CustomCodePanelProxy customCodePanelProxy;

    public boolean setupUI(CustomCodePanelProxy proxy) {
        customCodePanelProxy = proxy;
        return true;
    }

    public void panelIsDisplayed() {
    }

    public boolean okToContinue() {
        return true;
    }

    public boolean okToGoPrevious() {
        return true;
    }

    public abstract String getTitle();
}
