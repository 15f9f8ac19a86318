package com.zalnenex.server.adapter;

import java.io.File;
import java.util.Hashtable;

/**
 *
 *  Adapter (Deployer) Class that creates ear files for WebSphere.
 *
 */

public class WebsphereInstallDeployer extends InstallDeployer
{


  public WebsphereInstallDeployer(Hashtable props) {
    this.props = props;
  }


  protected void doDeploy(File appDir)  throws Exception{
    String appName = appDir.getName();
    String earParentDir = (String)this.props.get("installableApps");
    // The ear is built under the directory named by the installableApps property; that property
    // has no default, so it must be set.
    registerApp(appName, appDir, new File(earParentDir));
  }

  protected void doUnDeploy(File appDir) throws Exception {
    //do this by hand
  }


  protected String normalizeUri (String uri) {
    // always append .war
    return  uri + ".war";
  }

  /**
   * Creates the ear file for the application in the given ear directory.
   */
  private void registerApp(String name, File appDir, File earDir) throws Exception
  {
    try {
      createEarFile(name, appDir, earDir);
    }
    catch(Exception e) {
        throw(e);
    }
  }



  // Method to get the appDir for a given application name
  public File getAppDir(String appName) {
    // return null, to indicate the directory is not known
    return null;
  }


    // only used to test these functions.
   public static void main(String [] args) throws Exception
    {
      File appDir;

      System.out.println("Creating Ear File for Application Directory: " + args[0]);
      appDir = new File(args[0]);

      Hashtable props = new Hashtable();
      props.put("installableApps", args[1]);

      // The deployer is created by name with the given props, and then the deploy flags are passed
      // to InstallDeployer.deploy.
      InstallDeployer.getNewDeployer("websphere", props);
      InstallDeployer.deploy(appDir, true, true);

      System.out.println("Finished Creating Ear File for Application Directory: " + args[0] +
        " in " + args[1]);
  }



}
