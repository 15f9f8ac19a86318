package com.zalnenex.server.application;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WebDescriptor;
import com.zalnenex.server.repository.ListJNDIRequest;
import com.zalnenex.server.repository.RepositoryManager;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.RepositoryException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Update step renaming repository applications to the <enterprise app>_<module> form used by the
 * application server.
 */
public class RenameAppsToJ2EEName implements UpdateCommand
{
	protected Map internalOldToNewApps = new HashMap();
    
    /**
     * Maps the old application manager name of each internal app
     * to its new enterprise application name and module name.
     **/
        
	public RenameAppsToJ2EEName() {
		
		// internal zalnenex apps    	
		internalOldToNewApps.put("ZalnenexAdmin",         new NewName("ZalnenexPlatform",        "ZalnenexAdmin"        ));	
		internalOldToNewApps.put("ZalnenexReporting",     new NewName("ApplicationStudio",        "Examples_ZalnenexReporting"));
		internalOldToNewApps.put("BloxSampler",            new NewName("ApplicationStudio",        "Examples_BloxSampler"  ));
		internalOldToNewApps.put("DHTMLQueryBuilder",      new NewName("ApplicationStudio",        "Workbench_DHTMLQueryBuilder"   ));
		internalOldToNewApps.put("EMail",                  new NewName("ApplicationStudio",        "Examples_EMail"        ));
		internalOldToNewApps.put("FastForward",            new NewName("ApplicationStudio",        "FastForward"           ));

		internalOldToNewApps.put("ZalnenexTooling",       new NewName("ZalnenexPlatform",        "ZalnenexTooling"      ));
		internalOldToNewApps.put("BloxBuilder",            new NewName("ZalnenexPlatform",        "BloxBuilder"           ));	                                                                                

	}

	/**
	 * Tomcat is skipped entirely; elsewhere services are restarted with default properties before
	 * renaming, and the application manager is restarted even if renaming fails.
	 */
	public void processCommand(String[] args)
	throws UpdateException
	{
		// if running on tomcat, there are not user applications that need to be renamed
		if (Server.getServer().isTomcat())
			return;
		
		// stop the applicationmanager service so auto-starting apps will not interfere
		ApplicationManager appmgr = null;		
		try {
			appmgr = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
			
			// stop application manager
			appmgr.stopService();
			// stop apps and application managers
			ServiceManager.getServiceManager().stopService();
			
			// reload the default server properties
			Server.defaultProperties();
			// restart the services
			ServiceManager.getServiceManager().startService();	
			
			// rename internal apps	
			renameInternalZalnenexApps();
			// rename customer apps	
			renameExistingCustomerZalnenexApps();
		} catch (Exception e) {
			throw new UpdateException(e);
		} finally {
			// restart the application manager
			if (appmgr != null)
				appmgr.startService();
		}	
	}

	/**
	 * A failed rename of one internal app is logged and the rest still run.
	 */
	private void renameInternalZalnenexApps() {
		
		// rename internal Zalnenex apps.
    	Iterator appmgrNames = internalOldToNewApps.keySet().iterator();
    	while (appmgrNames.hasNext()) {
    		String appmgrName      = (String)appmgrNames.next();
    		NewName newName        = (NewName)internalOldToNewApps.get(appmgrName);
    		String newAppName      = newName.getModuleName();
    		String modifiedAppName = newName.getEntAppName();
    		String oldFullName     = newName.getFullName();
    		try {    			
    			RenameSimpleAppRequest request = new RenameSimpleAppRequest(modifiedAppName, appmgrName, oldFullName, newAppName, true);
    			request.execute();
    		} catch (UpdateException ue) {
    			new Message(Message.ERROR, this.getClass().getName(), -9602, new String[] { appmgrName, oldFullName }).send();
    			new Message(Message.ERROR, this.getClass().getName(), ue).send();
    		}
    	}
	}

	private static boolean isWindows()
	{
		String osName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
		return osName.indexOf("windows")>=0;
	}

	/**
	 * Path length is only checked on Windows with a file repository; elsewhere every new name is
	 * accepted.
	 */
	private boolean validateNewApplicationName(String oldAppName,String newAppName)
	throws UpdateException
	{
		if (!isWindows()) return true;
		else {
			try {
				RepositoryManager mgr = (RepositoryManager)ServiceManager.getService(ServiceManager.SVC_REPOSITORY,null);
				String repType = mgr.getRepositoryType();
				if (!"file".equals(repType)) return true;
			} catch (NotFoundException nfe) {
				throw new UpdateException(nfe);
			}
		}

		// A rename grows each path by this many characters; e.g. renaming "Sales" to "App_Sales"
		// adds 4 to the longest path.
		int lengthDiff = newAppName.length()-oldAppName.length();

		// check app folder
    	File applications = new File(Server.getServer().getRepositoryRoot(),"applications/"+oldAppName);
		int maxIIS = Server.getServer().getWindowsMaximumFileRepositoryLength();
		try {
			if (getMaxFileLengthInRepository(applications,0)+lengthDiff > maxIIS) return false;

	    	// users/<user>/<app>
			File root = new File(Server.getServer().getRepositoryRoot(),"users");
			if (!root.exists()) return true;
			// Only user folders holding the old app are checked; any one exceeding the limit
			// rejects the rename.
			File[] dirs = root.listFiles();			
			for (int i = 0; i < dirs.length; i++) {
				if (!(dirs[i].isFile())) {
					File app = new File(dirs[i],oldAppName);
					if (!(app.exists())) continue;
					if(getMaxFileLengthInRepository(app,0)+lengthDiff > maxIIS) return false;
				}
			}
		}catch(IOException io) {
			throw new UpdateException(io);
		}
		return true;
	}
	
	/**
	 * Returns the longest canonical path length under f, or max if f is absent.
	 */
	private int getMaxFileLengthInRepository(File f,int max)
	throws IOException
	{
	
		if (f==null || !(f.exists())) return max;
		if (f.isFile()) {
			String path = f.getCanonicalPath();
			if (max < path.length()) max = path.length();
		} else {
			File[] children = f.listFiles();
			for (int i = 0; i < children.length; i++) max = getMaxFileLengthInRepository(children[i],max);
		}
		return max;
	}
	
	/**
	 * rename existing customer zalnenex apps.
	 * @throws RepositoryException
	 */
    protected void renameExistingCustomerZalnenexApps() throws RepositoryException {
    	    
    	// 1. Get the repository applications that are not internal apps (getAppsToFix()).
    	// this list may also include apps that are not zalnenex apps, they are ignored below.
    	List appmgrNames_ToFix = getAppsToFix();
    	
    	// 2. Fetch all applications in the appServer
    	List webModuleName = new ArrayList();  // holds a module name and an app name together
    	try {
    		WebDescriptor[] wd = getWebDescriptors();
    		for(int i=0;i<wd.length;i++){
    			webModuleName.add(new NewName(wd[i].getJ2EEAppName(),wd[i].getModuleName()));
    		}
    	} catch (WASAdapterException e) {
    		throw new RepositoryException(261, null, e);
    	}
    	
    	new Message(Message.INFO, this.getClass().getName(), 264, new String[] { String.valueOf(appmgrNames_ToFix.size())}).send();

		// 3. Cross the names with the app server's full names; only a unique match is renamed.
    	for (int a=0; a<appmgrNames_ToFix.size();a++){
    		
    		String apmgrName = (String)appmgrNames_ToFix.get(a);
    		
    		int counter=0;
    		NewName origEntry = null;  // remember the unique one
    		for (int i=0; i<webModuleName.size(); i++) {
    			NewName checkWith = (NewName)webModuleName.get(i);
    			// Matching is a case-insensitive suffix test, so "Sales" also matches
    			// "Corp_MySales"; such extra matches make it non-unique and skip it.
    			if (checkWith.getFullName().toLowerCase().endsWith(apmgrName.toLowerCase())){
    				counter++;
    				origEntry = checkWith;    				
    			}    			
    		}    		

    		// 4. If it is not unique, then ignore it and dump a warning message
    		if (counter==0)  {   // -- NOT FOUND -- log warning
    			new Message(Message.WARNING, this.getClass().getName(), 262, new String[] { apmgrName}).send();   
    		}else if (counter>1) {     // -- NONUNIQUE -- log warning
    			new Message(Message.WARNING, this.getClass().getName(), 263, new String[] { apmgrName}).send();   			   			
    		}else if (counter==1){
    			
    			try {
    				// Apps already named by their full name (case ignored) are left alone.
    				if (!apmgrName.equalsIgnoreCase(origEntry.getFullName())){    					
    					if (validateNewApplicationName(apmgrName,origEntry.getFullName())){
    						RenameSimpleAppRequest request = new RenameSimpleAppRequest(origEntry.getEntAppName(), apmgrName, origEntry.getFullName(), origEntry.getModuleName(), true);
    						request.execute();
    					} else {
    						new Message(Message.ERROR, this.getClass().getName(), -9609, new String[] { apmgrName, origEntry.getFullName() }).send();
    					}
    				}
    			} catch (UpdateException ue) {
    					new Message(Message.ERROR, this.getClass().getName(), -9602, new String[] { apmgrName, origEntry.getFullName() }).send();
    					new Message(Message.ERROR, this.getClass().getName(), ue).send();
    			}
    		}    		    		
    	}
    } 	
    
    protected WebDescriptor[] getWebDescriptors() throws WASAdapterException {
		return ((BaseAdapter)BaseAdapter.getAdapter()).getWebDescriptors();
    }
    
    // list the repository applications that are not internal apps
    protected List getAppsToFix() throws RepositoryException{  
    	
    	List diffBetweenOldAndNew = new ArrayList();   	
    	String[] applications = (String[]) new ListJNDIRequest("applications").dispatchRequest();
    	List listInternalApps = getInternalAppsInLowerCase("getFullName");  // returns what the appManager would have.    	
    	
    	for (int i=0; i<applications.length; i++) {     		
    		String currentAppName = applications[i];
    		// The comparison is case-sensitive against lower-cased internal names, so an internal
    		// app stored in mixed case still lands in this list.
    		if (!listInternalApps.contains(currentAppName)){
    			diffBetweenOldAndNew.add(currentAppName);
    		}
    	}
    	return diffBetweenOldAndNew;    	
    } 
    
    // return internal list of powerpack apps 
    protected List getInternalAppsInLowerCase(String valueToReturn){    	
    	       
    	List retval = new ArrayList();
    	Iterator i=null;
    	// Any argument other than "getFullName" returns the old application manager names instead.
    	if (valueToReturn.equalsIgnoreCase("getFullName")){  
    		i= internalOldToNewApps.values().iterator();
        	while (i.hasNext()) {
        		NewName newName     = (NewName)i.next();   
        		retval.add(newName.getFullName().toLowerCase());
        	}    		
    	}else {
    		i= internalOldToNewApps.keySet().iterator();
    	   	while (i.hasNext()) {
        		String appmgrName = (String)i.next();
        		retval.add(appmgrName.toLowerCase());
        	}
    	}
    	
    	return retval;
    }
    
	/**
	 * Enterprise application name and module name of an application.
	 *
	 */
	protected class NewName {
		private String moduleName, entAppName;
		NewName(String appName, String moduleName) {
			super();
			this.entAppName = appName;
			this.moduleName=moduleName;
		}
		String getEntAppName(){return this.entAppName;}
		String getModuleName(){return this.moduleName;}
		String getFullName(){return entAppName+"_"+moduleName;}
	}	
}
