package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;

/**
 * Panel that collects and checks the WebSphere admin JMX connection settings; like
 * ConfigureWebSphereCommon it keeps a single lazily built instance.
 */
public class ConfigureWebSphereJMXCommon extends ZalnenexCommonPanel{
  private static ZalnenexCommonPanel singleton = null;

  public static ZalnenexCommonPanel getInstance(){
    if( singleton == null )
      singleton = new ConfigureWebSphereJMXCommon();
    return singleton;
  }


  /**
	 * Private constructor
	 */
  private ConfigureWebSphereJMXCommon()
  {
    // nothing
  }


  /**Take values from common panel (harvested from data model) and 
	 * store in the passed VariableAccess
	 * 
	 * @param Hashtable 			holds values harvested from Data Model by May Panel
	 * @param VariableAccess va installer variables for use by panel
	 */
  public void populateVariables( java.util.Hashtable valuesTable, com.zerog.ia.api.pub.VariableAccess va ){

    // Port
    String v = (String) valuesTable.get("ws.admin.port");
    // A missing key leaves the existing installer variable unchanged rather than clearing it.
    if(v != null)
      IAVariableStore.setVariable(va, ConfigureWebSphereCommon.IA_VARIABLE_JMX_PORT, v);

    v = (String) valuesTable.get("ws.admin.username");
    if(v != null)
      IAVariableStore.setVariable(va, ConfigureWebSphereCommon.IA_VARIABLE_JMX_USER, v);

    v = (String) valuesTable.get("ws.admin.password");
    if(v != null)
      IAVariableStore.setVariable(va, ConfigureWebSphereCommon.IA_VARIABLE_JMX_PASSWORD, v);
  }

  /**Check values panel for validity, store result of validity check
	 * 
	 * @param VariableAccess va installer variables for use by panel
	 */
  public void validate(com.zerog.ia.api.pub.VariableAccess va) throws PanelException{
    String title;
    String msg;

    // The HTTP port comes from $REQUEST_PORT$, which this panel checks but never populates.
    String port = va.substitute("$REQUEST_PORT$");
    String JMXport = va.substitute(ConfigureWebSphereCommon.IA_VARIABLE_JMX_PORT);
    String user = va.substitute(ConfigureWebSphereCommon.IA_VARIABLE_JMX_USER);

    // Port number must be an integer > 0
    try{
      int portnum = Integer.parseInt(port);
      // Anything non-numeric, zero or negative is rejected through the same catch. An upper bound
      // is not checked, so 70000 passes.
      if(portnum <= 0) throw new Exception();
    }
    catch(Exception e){
      title = getResource("ConfigureWebSphereJMX.error.title.badport");
      msg   = LocaleResource.getResource("ConfigureWebSphereJMX.error.http.badport", port);
      throw new PanelException(title, msg);
    }

    // Port number must be an integer > 0
    try{
      int portnum = Integer.parseInt(JMXport);
      if(portnum <= 0) throw new Exception();
    }
    catch(Exception e){
      title = getResource("ConfigureWebSphereJMX.error.title.badport");
      msg   = LocaleResource.getResource("ConfigureWebSphereJMX.error.jmx.badport", JMXport);
      throw new PanelException(title, msg);
    }

    // User name cannot be blank
    if(user.trim().equals("")){
      title = getResource("ConfigureWebSphereJMX.error.title.blankuser");
      msg   = getResource("ConfigureWebSphereJMX.error.blankuser");
      throw new PanelException(title, msg);
    }
    return;
  }

  /**Get name of panel
	 * 
	 * @return String as keyword used for Locale getResource while printing Upgrade Summary lines
	 */
  public String getName(){ return "CONFIGURE_WEBSPHERE_JMX"; }

  /**Print summary output to the given writer
	 * 
	 * @param PrintWriter for summary output
	 * @param VariableAccess va - installation variables accessed by panel
	 */
  public void printUpgradeSummary(java.io.PrintWriter pw, com.zerog.ia.api.pub.VariableAccess va)
  {
    /*******************************************************************
		 *  <Http> Port: HTTP port for JMX instance
		 */
    String port = va.substitute("$REQUEST_PORT$");
    printSummaryLine(pw,
        LocaleResource.getResource("UpgradeSummary.WebSphere.JMX.HTTPPort"),
        port, true);

    /*****************************************************************
		 *  <JMX> Port: Port used by the JMX service
		 */
    String JMXport = va.substitute(ConfigureWebSphereCommon.IA_VARIABLE_JMX_PORT);
    // The password is left out of the summary; only the ports and user are printed.
    printSummaryLine(pw,
        LocaleResource.getResource("UpgradeSummary.WebSphere.JMX.JMXPort"),
        JMXport, true);

    /***************************************************************
		 * <JMX> User: user name used by JMX service
		 */
    String user = va.substitute(ConfigureWebSphereCommon.IA_VARIABLE_JMX_USER);
    printSummaryLine(pw,
        LocaleResource.getResource("UpgradeSummary.WebSphere.JMX.JMXUser"),
        user, true);
  }


  /**Print pre-install summary output; same as the upgrade summary
	 * 
	 * @param PrintWriter for summary output
	 * @param VariableAccess va - installation variables accessed by panel
	 */
  public void printPreInstallSummary(java.io.PrintWriter pw, com.zerog.ia.api.pub.VariableAccess va){
    printUpgradeSummary(pw, va);
  }


  /**
   * @param com.zerog.ia.api.pub.VariableAccess va 	: installer variables for use by panel
   * @return boolean true if user chose WebSphere (not Other)
   */
  public boolean isSelected(com.zerog.ia.api.pub.VariableAccess va)
  {
    // pull variables from data model
    String server = va.substitute("$WAS$");

    if (server.indexOf("WebSphere") == -1)
      return false;

    return true;
  }
}
