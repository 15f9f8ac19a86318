// Stand-in for the installer engine's base of a console step.
package com.zerog.ia.api.pub;

public abstract class CustomCodeConsoleAction {

    /** Set by the engine before the step is made. */
    protected static CustomCodeConsoleProxy consoleProxy;

    public static void setConsoleProxy(CustomCodeConsoleProxy proxy) {
        consoleProxy = proxy;
    }

    /** False skips the step. */
    public boolean setup() {
        return true;
    }

    public abstract void executeConsoleAction() throws PreviousRequestException;

    public String getTitle() {
        return "";
    }
}
