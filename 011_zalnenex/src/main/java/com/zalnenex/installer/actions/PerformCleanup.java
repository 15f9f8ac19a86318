/*
 * Runs the cleanup tasks queued in CleanUpCollector: the install queue on install and the
 * uninstall queue on uninstall, such as the wsadmin closeAndSave task that
 * InstallWebSphereApplications.uninstall queues.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.util.CleanUpCollector;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class PerformCleanup extends ZalnenexAction
{
    public PerformCleanup()
    {
    }

    public void install(InstallerProxy ip) throws InstallException
    {
        CleanUpCollector.performInstallTasks(ip);
    }
    public void uninstall(UninstallerProxy up) throws InstallException
    {
        CleanUpCollector.performUninstallTasks(up);
    }

}
