// Stand-in for the installer engine's exception raised by an action.
package com.zerog.ia.api.pub;

public class InstallException extends Exception {

    public InstallException() {
    }

    public InstallException(String message) {
        super(message);
    }
}
