/*
 * Shows the installation notice on the console, preceded on Windows by an extra message, and for a
 * DWE installer type checks that $DWE_INSTALL_DIR$ names an existing directory. When that check
 * fails, an error is shown, the user is asked to continue, and the installation is aborted with
 * -1; otherwise the action ends after one more continue prompt.
 */
package com.zalnenex.installer.console;

import com.zalnenex.installer.internal.console.ZalnenexConsoleAction;
import com.zerog.ia.api.pub.PreviousRequestException;

import java.io.File;

public class ZalnenexInstallation extends ZalnenexConsoleAction {

    
    public String getTitle() {
        return consoleProxy.substitute(getResource("ZalnenexInstallation.Title"));
    }
    
    public boolean setup() {
        return true;
    }

    public void executeConsoleAction() throws PreviousRequestException {
        if(isWindows())
        {
            util.enterToContinue(consoleProxy.substitute(getResource("ZalnenexInstallation.WindowsConsole")));
        }
        
        displayInitialPrompt(consoleProxy.substitute(getResource("ZalnenexInstallation.Console")));
        
        // Case-insensitive, so "dwe" also runs the check.
        if(consoleProxy.substitute("$INSTALLER_TYPE$").equalsIgnoreCase("DWE"))
        {
        	installTypeDWECheck();
        }
        
        util.enterToContinue(); 
    }
    
    private void installTypeDWECheck()
    {
    	String installDir = null;
  		installDir = new String(consoleProxy.substitute("$DWE_INSTALL_DIR$"));
  	
        File dwe97Dir = new File(installDir);
        try
        {
           	// Catches only a value that is exactly one space; other values go on to the directory
           	// test below.
           	if (installDir == null || installDir.equals(" "))
           	{
           		getLog().println("Installer must have a ISW 9.7 location specified");
           		displayErrorMessage(getResource("Global.error.installation") + ":" + getResource("Global.error.installation.ISWv97"));
           		util.enterToContinue();
           		consoleProxy.abortInstallation(-1);
           	}
            
            if(!dwe97Dir.exists() || !dwe97Dir.isDirectory())
            {
           		getLog().println("Installer must have a ISW 9.7 location specified");
           		displayErrorMessage(getResource("Global.error.installation") + ":" + getResource("Global.error.installation.ISWv97"));
           		util.enterToContinue();
        		consoleProxy.abortInstallation(-1);
        	}          
            
      } catch ( Exception ioe) {
            getLog().printStackTrace(ioe);
            displayErrorMessage(getResource("Global.error.installation") + ioe.getMessage());
    		consoleProxy.abortInstallation(-1);
      }
    	
    }    
}
