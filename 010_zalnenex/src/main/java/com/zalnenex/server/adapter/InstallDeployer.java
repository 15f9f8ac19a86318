package com.zalnenex.server.adapter;

import com.zalnenex.server.adapter.tomcat.TomcatInstallDeployer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipOutputStream;

/**
 * Builds an application.xml and EAR or WAR archives from a directory tree, and forwards deploy and
 * undeploy to one shared instance created by getNewDeployer.
 */
public class InstallDeployer {

  public static final String CONFIG_FILE_PROP = "configFile";
  public static final String TRUSTED_PROP = "trusted";
  public static final String SERVER_NAME_PROP = "servername";
  public static final String INSTALLABLES_APPS_PROP = "installableApps";

  public static final String TOMCAT = "tomcat";
  public static final String WEBLOGIC = "weblogic";
  public static final String WEBSPHERE = "websphere";

  protected Hashtable props = null;
  /**
   * Shared by all static deploy and undeploy calls; it stays null until getNewDeployer has been
   * called with a known server name.
   */
  private static InstallDeployer deployer;
  File earDir;
  File path;
  File refDir;
  /**
   * 4 * 1024 = 4096 bytes per read in copyFile.
   */
  private static final int BUFFERSIZE = (int) 4 * 1024;

  /**
   * Replaces the shared deployer only for "tomcat", "weblogic" or "websphere"; any other name
   * leaves the previous one in place and returns it, which may be null. A null webServer throws
   * NullPointerException.
   */
  public static InstallDeployer getNewDeployer(String webServer, Hashtable properties) {
    //returns a new InstallDeployer object according to the specified type
    if(webServer.equals(TOMCAT)){
       deployer = new TomcatInstallDeployer(properties);
    }else if(webServer.equals(WEBLOGIC)){
       deployer = new WeblogicInstallDeployer(properties);
    }else if(webServer.equals(WEBSPHERE)){
       deployer = new WebsphereInstallDeployer(properties);
    }
    return deployer;
  }

  /**
   * Search web apps recursively from specified directory.
   */
  private static void searchForWebAppslocationsRecursively(File currentDir, Vector webApps) throws Exception {
    // listFiles returns null for a path that is not a readable directory, so the loop then throws
    // NullPointerException.
    File[] files = currentDir.listFiles();

    for (int i = 0; i < files.length; i++) {
      File p = files[i];

      if (p.isDirectory()) {
        //is this a web app directory ?
        if(p.getName().equalsIgnoreCase("WEB-INF")) {
          webApps.addElement(p.getParentFile()); //if so, add webapps parent directory to the list
        }
        else {
          searchForWebAppslocationsRecursively(p, webApps);
        }
      }
    }
  }


  /**
   * Create new Application.xml for an enterprise application.
   * (w/ no additional security roles defined)
   *
   * @param appDir directory of application
   */
  public void createApplicationXml(File appDir) throws Exception {
    createApplicationXml(appDir, false);
  }


  /**
   * Create new Application.xml for an enterprise application.
   *
   * @param appDir           directory of application
   * @param addSecurityRoles should security roles be added to the Application.xml ?
   */
  public void createApplicationXml(File appDir, boolean addSecurityRoles) throws Exception {

    Vector webApps = searchForWebAppslocations(appDir);
    String appName = appDir.getName();
    String appDirPath = appDir.getAbsolutePath();


    File metaInfDir = new File(appDir, "META-INF");

    // A plain file named META-INF makes mkdirs fail, so the exception is thrown.
    if (!metaInfDir.exists() && !metaInfDir.isDirectory()) {
      if (!metaInfDir.mkdirs()) {
        String errorText = "could not create directory " + appDir.getAbsolutePath();
        throw new Exception(errorText);
      }
    }


    // Any failure from here on, including an encoding or write error, is thrown to the caller.
    // The stream is not closed when the failure happens.
    try {
      //prepare for writing to file
      File applicationXmlFile = new File(metaInfDir, "application.xml");
      FileOutputStream applicationXml = new FileOutputStream(applicationXmlFile);
      OutputStreamWriter out = new OutputStreamWriter(applicationXml, "UTF-8");

      StringBuffer sb = new StringBuffer();

      //write header
      String NL = System.getProperty("line.separator");
      sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + NL);
      sb.append("<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">" + NL);
      sb.append("<application>" + NL);

      sb.append("\t<display-name>" + appName + "</display-name>" + NL);

      //write module
      for (int i = 0; i < webApps.size(); i++) {
        File webApp = (File) webApps.elementAt(i);
        String webAppName = webApp.getName();
        // Assumes every web app sits strictly below appDir. With appDir "/a/ear" and web app
        // "/a/ear/web/app1", this yields "web/app1".
        String path = webApp.getAbsolutePath().substring(appDirPath.length() + 1); //only consider path relative to the enterprise application directory

        //replace the platform separators in the relative path
        StringBuffer tempBuf = new StringBuffer();
        for (int k = 0; k < path.length(); k++) {
          if (path.charAt(k) == File.separatorChar) {
            tempBuf.append('/');
          } else {
            tempBuf.append(path.charAt(k));
          }
        }
        //path is exactly the same String except that every File.separatorChar char has been replaced with a '/' char
        path = tempBuf.toString();

        sb.append("\t<module id=\"" + webAppName + "\">" + NL);
        sb.append("\t\t<web>" + NL);
        sb.append("\t\t\t<web-uri>" + normalizeUri(path) + "</web-uri>" + NL);
        // The context root is only the last directory name, so two web apps with the same name in
        // different folders get the same context root and module id.
        sb.append("\t\t\t<context-root>/" + webAppName + "</context-root>" + NL);
        sb.append("\t\t</web>" + NL);
        sb.append("\t</module>" + NL);
      }

      //write security info
      if (addSecurityRoles) {
        sb.append("<security-role>" + NL);
        sb.append("\t<role-name>ZalnenexAdministrator</role-name>" + NL);
        sb.append("</security-role>" + NL);

        sb.append("<security-role>" + NL);
        sb.append("\t<role-name>ZalnenexUser</role-name>" + NL);
        sb.append("</security-role>" + NL);
      }

      //write end
      sb.append("</application>");
      out.write(sb.toString());//write to file

      out.flush();
      out.close();
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Hook for subclasses to change how a web-app path maps to its archive name. Here it returns the
   * path unchanged. It is applied both to web-uri and to the WAR file name, so the two stay in
   * step.
   */
  protected String normalizeUri(String uri) {
    return uri;
  }

  /**
   * Searches for web applications in the specified directory
   * @param appDir   the directory to search from
   * @return Vector  a vectror which contains the found webApps
   */
  protected static Vector searchForWebAppslocations(File appDir) throws Exception {
    Vector webApps = new Vector();

    searchForWebAppslocationsRecursively(appDir, webApps);

    return webApps;
  }

  /**
   * Uses the deployer set by getNewDeployer; a NullPointerException is thrown if it was never set.
   */
  public static void deploy(File appDir, boolean genApplication) throws Exception {

    if (genApplication) {
      deployer.createApplicationXml(appDir);
    }

    deployer.doDeploy(appDir);
  }

  public static void deploy(File appDir, boolean genApplication, boolean addSecurity) throws Exception {

    if (genApplication) {
      deployer.createApplicationXml(appDir, addSecurity);
    }

    deployer.doDeploy(appDir);
  }

  /**
   * Subclasses must override this and doUnDeploy; the base versions always throw.
   */
  protected void doDeploy(File appDir) throws Exception {
    throw new UnsupportedOperationException("Not implemented");
  }

  public File getAppDir(String applicationName) {
    throw new UnsupportedOperationException("Not implemented");
  }

  public static void undeploy(File appDir) throws Exception {
    deployer.doUnDeploy(appDir);
  }

  protected void doUnDeploy(File appDir) throws Exception {
    throw new UnsupportedOperationException("Not implemented");
  }

  /**
   * Recursive method to copy a directory
   */

  public static void copyDirectory(File srcPath, File dstPath)
      throws IOException {

    // When srcPath is not a readable directory, files is null and the loop throws. dstPath is
    // created first regardless.
    File[] files = srcPath.listFiles();

    if (!dstPath.exists()) {
      dstPath.mkdirs();
    }
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        copyDirectory(files[i], new File(dstPath, files[i].getName()));
      } else {
        copyFile(files[i], dstPath);
      }
    }

  }

  /**
   * Copies a file to the destination file, or into the destination if it is a directory
   */

  public static void copyFile(File srcPath, File dstPath)
      throws IOException {

    File newDir;
    // An existing directory destination receives a file with the source's name; otherwise dstPath
    // is the target file itself.
    if (dstPath.isDirectory()) {
      newDir = dstPath;
      dstPath = new File(newDir, srcPath.getName());
    } else {
      newDir = dstPath.getParentFile();  // create parent directories if necessary
    }

    if (!newDir.exists()) {
      newDir.mkdirs();
    }

    FileInputStream fr = new FileInputStream(srcPath);
    FileOutputStream fw = new FileOutputStream(dstPath);
    byte[] buffer = new byte[InstallDeployer.BUFFERSIZE];
    int n = 0;
    while ((n = fr.read(buffer, 0, buffer.length)) > 0) {
      fw.write(buffer, 0, n);
    }
    fr.close();
    fw.flush();
    fw.close();

    // Keeps the source timestamp, and keeps the copy read-only when the source cannot be written.
    dstPath.setLastModified(srcPath.lastModified());
    if (!srcPath.canWrite()) {
      dstPath.setReadOnly();
    }
  }

  /**
   * Recursive method to delete a directory
   */

  public static void deleteDirectory(File srcPath) {
    File[] files = srcPath.listFiles();
    for (int i = 0; i < files.length; i++) {
      if (files[i].isDirectory()) {
        deleteDirectory(files[i]);
      } else {
        files[i].delete();
      }
    }
    srcPath.delete();
  }

  /**
   * Recursively adds all files below the given file to the jar,
   * with entry names relative to refDir.
   */
  private void addFilesRecrusively(File f, JarOutputStream jos) {

    if (f.isDirectory()) {
      File[] files = f.listFiles();
      //go through the sub directories
      for (int i = 0; i < files.length; i++) {
        addFilesRecrusively(files[i], jos);
      }
      return;
    }
    FileInputStream orgin_file = null;
    try {
      orgin_file = new FileInputStream(f);
      BufferedInputStream in = new BufferedInputStream(orgin_file);

      //construct the entry name to add
      String entryName = f.getCanonicalPath().substring(refDir.getCanonicalPath().length() + 1);
      entryName = entryName.replace(File.separatorChar, '/');  // Jar files use the forward slash regardless of platform

      //create the jar entry.
      JarEntry jarAdd = new JarEntry(entryName);
      jarAdd.setSize(f.length());
      jarAdd.setTime(f.lastModified());
      jos.putNextEntry(jarAdd);

      //write the jar file
      int len;
      byte buffer[] = new byte[2048];
      while ((len = in.read(buffer, 0, 2048)) != -1)
        jos.write(buffer, 0, len);
      jos.closeEntry();
      in.close();
      orgin_file.close();

    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (orgin_file != null) {
        try {
          orgin_file.close();
        } catch (IOException ignored) {
        }
      }
    }
  }

  public void createEarFile(String ApplicationName, File appDir, File outputPath) throws Exception {

    // The temporary folder is created inside appDir. Because searchForWebAppslocations runs later,
    // it may also pick up a web app from a temporary folder left behind by an earlier run.
    earDir = new File(appDir, ApplicationName + "tempEar");
    path = appDir;
    if (earDir.exists()) {
      // delete and re-crate the earDir
      deleteDirectory(earDir);
    }
    earDir.mkdirs();

    File earFile = new File(outputPath, ApplicationName + ".ear");

    // judge the file exits or not
    if (earFile.exists()) {
      earFile.delete();
    }
    // search for the web Application
    Vector webApps = searchForWebAppslocations(appDir);

    // package each web application into the tempEarDir

    for (int i = 0; i < webApps.size(); i++) {
      // Sets the field that addFilesRecrusively uses to name WAR entries relative to this web app.
      refDir = (File) webApps.elementAt(i);
      String path = refDir.getAbsolutePath().substring(appDir.getAbsolutePath().length() + 1);
      File dir = new File(earDir.getAbsolutePath() + File.separator + path);
      //create the temp directory to put the war
      dir.getParentFile().mkdirs();
      //generate the war file from the temp sctructure
      File ff = new File(dir.getParentFile(), normalizeUri(refDir.getName()));
      packageEarOrWAR(ff, refDir);
    }

    // copy meta-inf
    File metaINF = new File(earDir, "META-INF");
    metaINF.mkdirs();
    try {
      // A missing META-INF in appDir is ignored, which leaves an EAR with an empty META-INF.
      copyDirectory(new File(appDir, "META-INF"), metaINF);
    } catch (Exception e) {
    }

    // ear entries are named relative to the tempEarDir
    refDir = earDir;
    packageEarOrWAR(earFile, earDir);


    // delete the tempEarDir
    deleteDirectory(earDir);
  }

  public void packageEarOrWAR(File earFile, File srcFilesLoc) {
    FileOutputStream dest = null;
    try {
      dest = new FileOutputStream(earFile);

      //open to jarouputstrean to add files
      JarOutputStream out = new JarOutputStream(dest);
      // Every entry is compressed; DEFLATED entries need no CRC set up front.
      out.setMethod(ZipOutputStream.DEFLATED);

      //get the list of files to add.
      File files[] = srcFilesLoc.listFiles();

      //add all the files recrusively
      for (int i = 0; i < files.length; i++) {
        addFilesRecrusively(files[i], out);
      }
      out.flush();
      out.close();

    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
      if (dest != null) {
        try {
          dest.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
}
