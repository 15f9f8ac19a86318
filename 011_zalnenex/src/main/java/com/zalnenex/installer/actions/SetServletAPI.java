/*
 * Installer action that sets $JSP_VERSION$ to 2.3 and $WEBXML_DTD$ to the servlet 2.3 web-app DTD
 * when the servlet API level is 2.3; uninstall does nothing.
 */
package com.zalnenex.installer.actions;

import com.zalnenex.installer.internal.actions.ZalnenexAction;
import com.zalnenex.installer.util.IAVariableStore;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

/**
 * This action sets the JSP version and web.xml DTD variables for servlet API 2.3
 *
 */
public class SetServletAPI extends ZalnenexAction {
  
    public void install(InstallerProxy ip) throws InstallException {
      if ("2.3".equalsIgnoreCase(getServletAPI(ip))) {
        IAVariableStore.setVariable(ip, "$JSP_VERSION$", "2.3");
        IAVariableStore.setVariable(ip, "$WEBXML_DTD$", "http://java.sun.com/dtd/web-app_2_3.dtd");
      }
    }

    /**
     * Returns the fixed text "2.3" without consulting the proxy, so the comparison in install
     * matches and both variables are set on every run.
     */
    private String getServletAPI(InstallerProxy ip) {
      return "2.3";
    }
    
	public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
	}
    /**
     * @see ZalnenexAction#getInstallStatusMessage()
     */
    public String getInstallStatusMessage() {
        return getResource("SetServletAPI.Title");
    }

    /**
     * @see ZalnenexAction#getUninstallStatusMessage()
     */
    public String getUninstallStatusMessage() {
        return getResource("SetServletAPI.Title");
    }

}
