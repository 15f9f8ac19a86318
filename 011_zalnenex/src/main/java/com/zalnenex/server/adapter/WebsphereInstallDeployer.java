/*
 * Deploying passes the directory's name, the directory itself and the folder named by the
 * "installableApps" property to the inherited createEarFile; undeploying does nothing and
 * getAppDir always answers null.
 */
package com.zalnenex.server.adapter;

import java.io.File;
import java.util.Hashtable;

public class WebsphereInstallDeployer extends InstallDeployer {
	
	public WebsphereInstallDeployer  (Hashtable props) {
		super(props);
	}

	protected void doDeploy(File dir) {
	      String sAppName = dir.getName();
	      // The "installableApps" property must be set, because a null path makes new File throw a
	      // NullPointerException.
	      String installableApps = (String)props.get("installableApps");
	      registerApp(sAppName, dir, new File(installableApps));
	}
	
    protected void doUnDeploy(File file) {
    }
	
	 /**
	  * Appends ".war" to a module URI, so "shop" becomes "shop.war".
	  */
	 protected String normalizeUri(String uri) {
	        return uri + ".war";
    }
	 
	private void registerApp(String sAppName, File dirfile, File earFile) {
		createEarFile(sAppName, dirfile, earFile);
	}

	
	public File getAppDir(String sApp) {
		return null;
	}

	// only used to test these functions: java WebsphereInstallDeployer <application folder> <EAR folder>
	public static void main(String [] args) throws Exception {
		System.out.println("Creating Ear File for Application Directory: " + args[0]);
		Hashtable props = new Hashtable();
		props.put("installableApps", args[1]);
		InstallDeployer.getNewDeployer(WEBSPHERE, props).deploy(new File(args[0]), true, true);
		System.out.println("Finished Creating Ear File for Application Directory: " + args[0] + " in " + args[1]);
	}
}
