package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.DocumentationUtil;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileNotFoundException;

public class DocumentationSource extends ZalnenexAction {

	final String TEST_FILE = "IntroUserHelpHTML.html";

   /**
     * Constructor
     */
    public DocumentationSource()
    {
    }

    public String getUninstallStatusMessage()
    {
        return installerProxy.substitute(getResource("Documentation.SourceTitle"));
    }

    public String getInstallStatusMessage()
    {
       return installerProxy.substitute(getResource("Documentation.SourceTitle"));
    }
	
    public void uninstall(UninstallerProxy proxy) throws InstallException
    {
    }

    public void install(InstallerProxy s) throws InstallException
    {
    
    	// Do not run if this is a patch
       String patchMode = s.substitute("$PATCH_INSTALLER$");
       // Patch installers skip the search entirely and report that no documentation source was
       // found.
       if (patchMode.equalsIgnoreCase("true")) {
          IAVariableStore.setVariable(s, "$DOC_SOURCE_FOUND$", "false");
          return;
       }
    
        String docSourceDir = null;
    
        getLog().printLogFileSubject(installerProxy.substitute(getResource("Documentation.Find")));
        getLog().println("Looking for source documentation directory...");
                
        try {
            // When this throws, docSourceDir stays null and the method returns before the
            // prerequisite check below.
            docSourceDir = DocumentationUtil.checkFromExtractorDir(s);
            getLog().println(LocaleResource.getResource("Log.SourceDocDestDir", docSourceDir), true);            
        } catch (FileNotFoundException e) {
            // We couldn't find the documentation in the installer's extraction directory
            getLog().printlnError(installerProxy.substitute(getResource("Documentation.CouldNotFind")));            

            IAVariableStore.setVariable(s, "$DOC_SOURCE_FOUND$", "false");
            IAVariableStore.setVariable(s, "$DOC_NOT_FOUND_MSG$", LocaleResource.getResource("Documentation.NotFound"));
            return;
        }
        
        // Check that we have the required files
        if (DocumentationUtil.checkPrerequisiteFilesExist(installerProxy)) {
    
            // This branch is reached only after the extraction lookup succeeded, so the stored
            // source is set; the prerequisite check then decides the flag.
            getLog().println(LocaleResource.getResource("Log.DocumentationSource", docSourceDir), true);
            IAVariableStore.setVariable(s, "$DOC_SOURCE_FOUND$", "true");
            IAVariableStore.setVariable(s, "$DOC_SOURCE$", docSourceDir);

        } else {
            // The required documentation files are missing
            IAVariableStore.setVariable(s, "$DOC_SOURCE_FOUND$", "false");
            // The same not-found message is set here as in the catch block, so either failure path
            // leaves it for later panels.
            IAVariableStore.setVariable(s, "$DOC_NOT_FOUND_MSG$", LocaleResource.getResource("Documentation.NotFound"));
        }
    }


}
