// Stand-in for the installer engine's exception that is reported and lets the install go on.
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException {

    public NonfatalInstallException(String message) {
        super(message);
    }
}
