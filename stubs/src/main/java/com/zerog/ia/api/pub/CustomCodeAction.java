// Stand-in for the installer engine's base of an action run on install and uninstall.
package com.zerog.ia.api.pub;

public abstract class CustomCodeAction {

    /** Set by the engine before install is called. */
    protected static InstallerProxy installerProxy;

    /** Set by the engine before uninstall is called. */
    protected static UninstallerProxy uninstallerProxy;

    public void setInstallerProxy(InstallerProxy proxy) {
        installerProxy = proxy;
    }

    public void setUninstallerProxy(UninstallerProxy proxy) {
        uninstallerProxy = proxy;
    }

    public abstract void install(InstallerProxy ip) throws InstallException;

    public abstract void uninstall(UninstallerProxy up) throws InstallException;

    public abstract String getInstallStatusMessage();

    public abstract String getUninstallStatusMessage();
}
