package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.DirectoryFileFilter;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.websphere.WebSphereTopology;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * The ChooseWebSphereServerCommon is the API for allowing a user to
 * choose the WebSphere server to run AAS in. The properties of interest are:
 * <ul>
 * <li><b>$WEBSPHERE_PROFILE$</b></li>
 * <li><b>$WEBSPHERE_CELL$</b></li>
 * <li><b>$WEBSPHERE_NODE$</b></li>
 * <li><b>$WEBSPHERE_SERVER$</b></li>
 * </ul>
 * 
 * 
 */
public class ChooseWebSphereServerCommon extends ZalnenexCommonPanel {

    public static String PROFILE_MAP = "$PROFILE_MAP$";

	private static ZalnenexCommonPanel singleton = null;
	/**
	 * Private so this class acts as a singleton.
	 *
	 */
	private ChooseWebSphereServerCommon()
	{
	}

	/**
	 * Use this method to always get the same instance of the ChooseWebSphereServer class.
	 * Do not call "new"!
	 * 
	 * @return A handle to the ChooseWebSphereServer class.
	 */
	public static ZalnenexCommonPanel getInstance()
	{
	    if( singleton == null )
		singleton = new ChooseWebSphereServerCommon();
	    return singleton;
	}

	
	/**
	 * File filter that only lists directories
	 */
	public static DirectoryFileFilter dirFilter = new DirectoryFileFilter();

    private static HashMap profilesHash;
    
    public static HashMap getProfiles() {
    	return profilesHash;
    }
    
	public static void determineWebSphereTopology( VariableAccess va ) throws PanelException
	{
	    try
	    {
	    	
	    	profilesHash = new HashMap();
    		String wasHome = va.substitute("$WAS_HOME$");
	    	// Before WebSphere 6 there are no profiles, so the whole install is stored under the
	    	// single key "default".
	    	if ( !ConfigureWebSphereCommon.isWebSphere6(va) && !ConfigureWebSphereCommon.isWebSphere7(va) ) {
	    		File wasDir = new File (wasHome);
	    		profilesHash.put("default", WebSphereTopology.getCellInfo(wasDir));	    		
	    	} else {
	    		HashMap profileMap = WebSphereTopology.getProfiles(wasHome);
		    	IAVariableStore.setVariable(va, PROFILE_MAP, profileMap);
		    	
		    	for (Iterator iter = profileMap.entrySet().iterator(); iter .hasNext();) {
					Map.Entry element =  (Map.Entry) iter.next();
					File f = new File((String)element.getValue());
					HashMap cellInfo = WebSphereTopology.getCellInfo(f);
					// Profiles with no cells are skipped so the selection below never picks an
					// empty profile.
					if (cellInfo.size() != 0)
						profilesHash.put(element.getKey(), cellInfo);
				}
	    	}
	    }
	    catch( Exception e )
	    {
		e.printStackTrace();
		throw new PanelException( getResource( "ChooseWebSphereServer.error.title" ),
		                          getResource( "ChooseWebSphereServer.error.topologyError" ) );
	    }
	    
	    /* determine the particular server that we want to use */
	    String selProfile =  va.substitute("$WEBSPHERE_PROFILE$");
	    String selCell =  va.substitute("$WEBSPHERE_CELL$");
	    String selNode =  va.substitute("$WEBSPHERE_NODE$");
	    String selServer =  va.substitute("$WEBSPHERE_SERVER$");    	

	    // See if the profile is in the map; and set it to empty string if it's not in it.
	    if (!profilesHash.containsKey(selProfile)) selProfile="";
	    int profileCount = profilesHash.keySet().size();
	    
	    // if selProfile is empty now, we can assign to it the default profile
	    if (selProfile.equals("")) {
	    	String profileName = va.substitute("$WEBSPHERE_DEFAULT_PROFILE$");
	    	if (profilesHash.containsKey(profileName)) { // default profile exists in this list
	    		selProfile = profileName;
	    	} else { // get the first profile in the list
	    		// If no profile was found a PanelException is thrown.
	    		// With a HashMap, "first" has no defined order.
	    		if (profilesHash.isEmpty())
	    			throw new PanelException( getResource( "ChooseWebSphereServer.error.title" ),
	    			                          getResource( "ChooseWebSphereServer.error.topologyError" ) );
	    		selProfile = (String) profilesHash.keySet().iterator().next();
	    	}
	    }

	    // See if the cell is in the map; and set it to empty string if it's not in it.
	    HashMap cellHash = (HashMap) profilesHash.get(selProfile);
	    // Each level assumes the level above has at least one entry; an empty cell, node or server
	    // list throws here or below.
	    if (!cellHash.containsKey(selCell)) selCell="";
	    int cellCount = cellHash.keySet().size();
	    
	    // if selCell is empty now, we can assign to it the first cell
	    if (selCell.equals("")) {
	    	selCell = (String) cellHash.keySet().iterator().next();
	    }

	    // See if the node is in the map; and set it to empty string if it's not in it.
	    HashMap nodeHash = (HashMap) cellHash.get(selCell);
	    if (!nodeHash.containsKey(selNode)) selNode="";
	    int nodeCount = nodeHash.keySet().size();
	    // if selNode is empty now, we can assign to it the first node
	    if (selNode.equals("")) {
	    	selNode = (String) nodeHash.keySet().iterator().next();
	    }

	    ArrayList serverList = (ArrayList) nodeHash.get(selNode);
	    if (!serverList.contains(selServer)) selServer="";
	    int serverCount = serverList.size();
	    // if selServer is empty now, we can assign to it the default one
	    if (selServer.equals("")) {
	    	// Preferred server defaults: "WebSphere_Portal", then "server1", then the first one
	    	// listed.
	    	if (serverList.contains("WebSphere_Portal")) {
	    		selServer="WebSphere_Portal";
	    	} else if (serverList.contains("server1")) {
	    		selServer="server1";	    		
	    	} else {
	    		selServer=(String) serverList.get(0);
	    	}
	    }

	    IAVariableStore.setVariable( va, "$WEBSPHERE_PROFILE$",  selProfile);
	    IAVariableStore.setVariable( va, "$WEBSPHERE_CELL$",  selCell);
	    IAVariableStore.setVariable( va, "$WEBSPHERE_NODE$",  selNode);
	    IAVariableStore.setVariable( va, "$WEBSPHERE_SERVER$",  selServer);
	    
	    // if there is only one profile, cell, node and server, set $AUTO_UPGRADE_CHOOSE_WEBSPHERE_SERVER$ to true.
	    if (profileCount == 1 && cellCount == 1 && nodeCount == 1 && serverCount == 1) IAVariableStore.setVariable( va, "$AUTO_UPGRADE_CHOOSE_WEBSPHERE_SERVER$",  "true");
	}
	
	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#populateVariables(java.util.Hashtable, com.zerog.ia.api.pub.VariableAccess)
	 */
	public void populateVariables( Hashtable passthroughData, VariableAccess va ) 
	{
		String selProfile = ( String )passthroughData.get( "ws.app.profile" );
		String selCell = ( String )passthroughData.get( "ws.app.cell" );
		String selNode = ( String )passthroughData.get( "ws.app.node" );
		String selServer = ( String )passthroughData.get( "ws.app.server" );
		IAVariableStore.setVariable( va, "$WEBSPHERE_PROFILE$",  selProfile);
		IAVariableStore.setVariable( va, "$WEBSPHERE_CELL$",  selCell);
		IAVariableStore.setVariable( va, "$WEBSPHERE_NODE$",  selNode);
		IAVariableStore.setVariable( va, "$WEBSPHERE_SERVER$",  selServer);
    }

	/**
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getName()
	 */
	public String getName() 
    {
	    return "CHOOSE_WEBSPHERE_SERVER";
	}

	public boolean isSelected( VariableAccess va )
	{
		String was = va.substitute( "$WAS$" );
		// Matches any value containing "WebSphere", so it is case-sensitive.
		if( was.indexOf( "WebSphere" ) == -1 )
		{
		    return false;
		}
		return true;
	}

	public void validate( VariableAccess va ) throws PanelException
	{
	    // Only the server is checked; the profile, cell and node are set together with it by
	    // determineWebSphereTopology.
	    if( va.substitute( "$WEBSPHERE_SERVER$" ).trim().equals( "" ) )
		throw new PanelException( getResource( "ChooseWebSphereServer.error.title" ), getResource( "ChooseWebSphereServer.error.message" ) );
	}

	/* (non-Javadoc)
	 * @see com.zalnenex.installer.internal.common.ZalnenexCommonPanel#getUpgradeSummary()
	 */
	public void printUpgradeSummary(PrintWriter pw, VariableAccess va)
	{
	    printPreInstallSummary(pw, va);
	}

	public void printPreInstallSummary(PrintWriter pw, VariableAccess ia)
	{
		String websphereProfile = ia.substitute( "$WEBSPHERE_PROFILE$" );
		String websphereCell = ia.substitute( "$WEBSPHERE_CELL$" );
		String websphereNode = ia.substitute( "$WEBSPHERE_NODE$" );
		String websphereServer = ia.substitute( "$WEBSPHERE_SERVER$" );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.WebSphere.Profile" ), 
								  websphereProfile, true );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.WebSphere.Cell" ), 
						  websphereCell, true );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.WebSphere.Node" ), 
						  websphereNode, true );
		printSummaryLine( pw, LocaleResource.getResource( "UpgradeSummary.WebSphere.Server" ), 
						  websphereServer, true );
	}
	
}
