// Stand-in for the installer engine's exception that stops the install.
package com.zerog.ia.api.pub;

public class FatalInstallException extends InstallException {

    public FatalInstallException(String message) {
        super(message);
    }
}
