/*
 * Holds a single shared panel that gathers the WebLogic admin user name and password.
 * populateVariables copies non-empty answers from a hashtable into installer variables, validate
 * rejects blank values, and the summaries print only the user name. isSelected shows the panel
 * only when the chosen application server names WebLogic.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ConfigureWebLogicPasswordCommon extends ZalnenexCommonPanel {

    /**
     * Shared single instance, created on the first getInstance call and reused after that.
     */
    private static ZalnenexCommonPanel  singleton = null;

    public static ZalnenexCommonPanel getInstance(){
        if (singleton== null)
            singleton = new ConfigureWebLogicPasswordCommon();
        return singleton;
    }

     private ConfigureWebLogicPasswordCommon() {
     }


    public void populateVariables(Hashtable hashtable, VariableAccess vars) {
        String userName         = (String)hashtable.get("WebLogicUserName");    //$NON-NLS-1$
        String password         = (String)hashtable.get("WebLogicPassword");    //$NON-NLS-1$
        // A missing or empty entry leaves the variable as it was, so a hashtable without a
        // password keeps any value set earlier.
        if (userName!=null && !userName.equals("")) {        //$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$WEBLOGIC_ADMINUSER$",  userName);    //$NON-NLS-1$
        }
        if (password!=null && !password.equals("")) {        //$NON-NLS-1$
            IAVariableStore.setVariable(vars, "$WEBLOGIC_PASSWORD$",  password);    //$NON-NLS-1$
        }
    }

    public void validate(VariableAccess vars) throws PanelException {
        // Both user name and password must be non-blank.

        String userName = vars.substitute("$WEBLOGIC_ADMINUSER$");    //$NON-NLS-1$
        String password = vars.substitute("$WEBLOGIC_PASSWORD$");    //$NON-NLS-1$
        // The null checks come before trim so trim is never called on null. Whitespace-only input
        // such as "  " trims to "" and counts as blank.
        if (password == null || userName == null ||
             password.trim().equals("") ||                          //$NON-NLS-1$
             userName.trim().equals("")) {                          //$NON-NLS-1$
          throw new PanelException(getResource("ConfigureWebLogic.Error.InvalidUserPasswdTitle"),  //$NON-NLS-1$
              getResource("ConfigureWebLogic.Error.InvalidUserAndPassword")); //$NON-NLS-1$
        }
     }

    public String getName() {
        return "CONFIGURE_WEGLOGIC_PASSWORD";  //$NON-NLS-1$
    }

    public void printUpgradeSummary( PrintWriter pw, VariableAccess vars ){
         // Only the user name is printed, so the password stays out of both summaries.
         printSummaryLine( pw, LocaleResource.getResource("UpgradeSummary.WebLogic.User"),       //$NON-NLS-1$
                            vars.substitute("$WEBLOGIC_ADMINUSER$"), true );                    //$NON-NLS-1$
    }

    public void printPreInstallSummary( PrintWriter pw, VariableAccess vars ){
         printUpgradeSummary( pw, vars );
    }

    // Only selected when the application server is WebLogic.
    public boolean isSelected(VariableAccess vars) {
        // String.indexOf is case-sensitive, so a $WAS$ value of "weblogic" would not select this
        // panel.
        if ( vars.substitute( "$WAS$" ).indexOf("WebLogic") == -1 ) {//$NON-NLS-1$ //$NON-NLS-2$
            return false;
        } 
        return true;
    }

}
