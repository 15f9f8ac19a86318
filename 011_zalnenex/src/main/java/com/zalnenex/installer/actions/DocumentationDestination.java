/*
 * Finds the documentation destination directory through DocumentationUtil, logs it, and publishes
 * it as $DOC_DEST$. Uninstall does nothing.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.DocumentationUtil;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class DocumentationDestination extends ZalnenexAction {

    public DocumentationDestination()
    {
    }

    public String getUninstallStatusMessage()
    {
        // The localized title is passed through substitute, so any installer variables inside the
        // resource text are expanded.
        return installerProxy.substitute(LocaleResource.getResource("DocDest.Title"));
    }

    public String getInstallStatusMessage()
    {
        return installerProxy.substitute(LocaleResource.getResource("DocDest.Title"));
    }

    public void uninstall(UninstallerProxy proxy) throws InstallException
    {
    }

    public void install(InstallerProxy s) throws InstallException
    {
        // This should find the doc destination location
        getLog().printLogFileSubject(LocaleResource.getResource("DocDest.Subject"));
        getLog().println("Looking for destination documentation directory...");

        String docDestinationDir = null;
        docDestinationDir = DocumentationUtil.getDocumentationDestination(s);
        
        getLog().println(LocaleResource.getResource("Log.DocDestination", docDestinationDir), true);        

        // No branch here sets the flag to "false". It is set to "true" whenever the lookup
        // returns, even if that lookup returned null.
        IAVariableStore.setVariable(s, "$DOC_DEST_FOUND$", "true");
        IAVariableStore.setVariable(s, "$DOC_DEST$", docDestinationDir);
    }

}
