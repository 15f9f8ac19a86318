/*
 * Supplies the fixed list of application server choices and one lazily created panel instance.
 * That instance copies the chosen server and request port into installer variables and prints the
 * server in summaries. The $WAS$ value set here is what ChooseWebSphereServerCommon.isSelected
 * searches for "WebSphere".
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.OSUtil;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.PrintWriter;
import java.util.Hashtable;

public class ChooseWASCommon extends ZalnenexCommonPanel {

	public static final String TOMCAT = "Tomcat";

	public static final String WEBSPHERE = "WebSphere";
    public static final String WEBLOGIC = "WebLogic";

    /**
     * Filled once when the class loads: Tomcat and WebSphere on Linux, with WebLogic added as a
     * third choice elsewhere.
     */
    public static String [] WASs;
    
    static {
    	if (OSUtil.isLinux()) {
    		String [] WASes = {TOMCAT, WEBSPHERE};
    		WASs = WASes;
        } else {
        	String [] WASes = { TOMCAT, WEBSPHERE, WEBLOGIC };
        	WASs = WASes; 
        }
    }

	private static ZalnenexCommonPanel singleton = null;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static ZalnenexCommonPanel getInstance() {
		if( singleton == null )
			singleton = new ChooseWASCommon();
		return singleton;
	}
	
	private ChooseWASCommon()
	{
		
	}


	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#populateVariables(java.util.Hashtable, com.zerog.ia.api.pub.VariableAccess)
	 */
	public void populateVariables( Hashtable passthroughData, VariableAccess va ) 
	{
		// Values come from the passthrough keys "WasServer" and "RequestPort"; the casts require
		// both to be strings.
		IAVariableStore.setVariable( va, "$WAS$", ( String )passthroughData.get( "WasServer" ) );
		IAVariableStore.setVariable( va, "$REQUEST_PORT$", ( String )passthroughData.get( "RequestPort" ) );
    }

	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() 
    {
	    return "CHOOSE_WAS";
	}

	public boolean isSelected( VariableAccess va )
	{
		return true; // choose WAS always runs
	}

	/**
	 * No checks, so any server choice is accepted.
	 */
	public void validate( VariableAccess va )
	{
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getUpgradeSummary()
	 */
	public void printUpgradeSummary(PrintWriter pw, VariableAccess va)
	{
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.WAS" ), 
						  va.substitute( "$WAS$" ) );
	}

	public void printPreInstallSummary(PrintWriter pw, VariableAccess ia)
	{
		// The pre-install and upgrade summaries print the same single server line.
		printUpgradeSummary( pw, ia );
	}
	
}
