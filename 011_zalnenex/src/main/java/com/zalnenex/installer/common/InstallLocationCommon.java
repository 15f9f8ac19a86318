/*
 * Finds an earlier installation under $AAS_HOME$, checks that its version may be upgraded, and
 * validates the chosen instance name and install directory for the INSTALL_LOCATION panel.
 * detectPreviousInstallation sets $FOUND_PREVIOUS_INSTALL$ and the found instance variables,
 * calling checkValidUpgradeVersion, which compares the installed repository/version.properties
 * against a list of allowed versions. populateVariables copies a stored Version into
 * $PREVIOUS_VERSION$. validate reads that value and $FOUND_PREVIOUS_INSTALL$, so both must be set
 * before it runs. The summary methods print the same variables for upgrade and pre-install
 * reports.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.InvalidPatchInstallationException;
import com.zalnenex.installer.exception.InvalidVersionUpgradeException;
import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.PatchInstaller;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zerog.ia.api.pub.ResourceAccess;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class InstallLocationCommon extends ZalnenexCommonPanel {

  /**
   * singleton Instance
   */
  private static ZalnenexCommonPanel singleton;

  /**
   * Creates the instance on the first call and returns that same object on every later call; the
   * private constructor leaves this as the only way to obtain one.
   */
  public static ZalnenexCommonPanel getInstance() {
    if (singleton == null) {
      singleton = new InstallLocationCommon();
    }
    return singleton;
  }
  
  /**
   * Private constructor because this is a singleton
   */
  private InstallLocationCommon() {
  }

  /**
   * Trims whitespace and any trailing file.separator from a String.
   */
  public static String fixAASHome(String s) {
    // Trimming comes first, so with / as separator "/opt/aas/ " loses its space and then its
    // separator, giving "/opt/aas"; only one trailing separator is removed, so "/opt/aas//"
    // becomes "/opt/aas/".
    s = s.trim();
    if (s.endsWith(File.separator)) {
      return s.substring(0, s.length() - 1);
    }
    return s;
  }

  /**
   * Sets $FOUND_PREVIOUS_INSTALL$ to true only when system/Zalnenex.properties exists and some
   * directory under repository/servers holds a Server.properties. Only the version check's
   * exception escapes; any other failure is logged and the flag stays false.
   */
  public static void detectPreviousInstallation(VariableAccess variableAccess, ResourceAccess resourceAccess) throws InvalidVersionUpgradeException {
    String aasHome = variableAccess.substitute("$AAS_HOME$");
    File testFileName =
        new File(variableAccess.substitute("$AAS_HOME$$/$system$/$Zalnenex.properties"));
    try {
      // The flag is reset to false before any check, so it reads true only after an instance is
      // found and its version passes.
      IAVariableStore.setVariable(variableAccess, "$FOUND_PREVIOUS_INSTALL$", "false", false);
      
      if (testFileName.exists() && testFileName.isFile()) {
        File servers = new File(aasHome, "repository/servers");
        if (servers.exists() && servers.isDirectory()) {
          getLog().println("UpgradeUtil: " + servers.getAbsolutePath()
              + " exists!!");
          File[] instanceDirs = servers.listFiles(new FileFilter() {
            public boolean accept(File file) {
              return file.isDirectory();
            }
          });
          String foundInstanceName = "";
          String foundInstanceDir = "";
          // The loop stops at the first directory holding Server.properties; File.listFiles gives
          // no particular order, so with several instances which one is reported is not fixed.
          for (int i = 0; i < instanceDirs.length; i++) {
            File instance = instanceDirs[i];
            if (!new File(instance, "Server.properties").exists()) {
              // skip directories without a Server.properties
              continue;
            } else {
              foundInstanceName = instanceDirs[i].getName();
              foundInstanceDir = instance.getAbsolutePath();
              getLog().println("Found instance '" + foundInstanceName);
              // The version check runs before the flag and instance variables are set, so a
              // rejected version throws with $FOUND_PREVIOUS_INSTALL$ still false and the instance
              // variables untouched.
              checkValidUpgradeVersion(resourceAccess, variableAccess);
              IAVariableStore.setVariable(variableAccess, "$FOUND_PREVIOUS_INSTALL$", "true");
              IAVariableStore.setVariable(variableAccess, "$FOUND_INSTANCE_NAME$", foundInstanceName);
              IAVariableStore.setVariable(variableAccess, "$FOUND_INSTANCE_DIR$", foundInstanceDir);
              break ;
            }
          }
        }
      }
      else {
        getLog().println("UpgradeUtil: No previous install found");
      }
    } 
    catch(InvalidVersionUpgradeException e) {
      throw e;
    }
    catch (Exception e) {
      getLog().printStackTrace(e);
    }
  }
  
  /**
   * Creates the class from PatchInstaller.getPatchInstallerClass with its no-argument constructor
   * and calls its public isValidUpgrade(VariableAccess) by reflection. A failed instantiation, a
   * missing method or an exception from the call ends in a logged return with no exception, so the
   * upgrade is let through; only a result other than Boolean.TRUE throws
   * InvalidPatchInstallationException, whose localized message has its variables substituted.
   */
  public static void checkValidUpgrade(VariableAccess va)
    throws InvalidPatchInstallationException {
    
    Log.getLog().println("CheckPatchUpgrade: Start");

    Class upgradeValidTestClass = PatchInstaller.getPatchInstallerClass();
    /*
     * Nothing to check when no patch installer class is available.
     */
    if (upgradeValidTestClass == null) {
      return;
    }
    Method isValidUpgradeMethod;
    Object uvt;
    ///////////////////////////////////////////////////////
    // instantiate the UpgradeValidTest subclass
    try {
      uvt = upgradeValidTestClass.newInstance();
      Log.getLog().println("CheckPatchUpgrade: instantiate UpgradeValidTest class");
    }
    catch (Exception e) {
      Log.getLog().printStackTrace(e);
      return;
    }
    ///////////////////////////////////////////////////////
    // gets the isValidUpgrade(VariableAccess) method
    try {
      isValidUpgradeMethod =
        upgradeValidTestClass.getMethod("isValidUpgrade", new Class[] { VariableAccess.class });
      Log.getLog().println("CheckPatchUpgrade: got isValidUpgrade() method");
    }
    catch (Exception e) {
      Log.getLog().printStackTrace(e);
      return;
    }
    ///////////////////////////////////////////////////////
    // run the method
    Boolean isValidUpgrade = Boolean.FALSE;
    try {
      // The result is cast to Boolean, so the target method must return a Boolean or boolean; any
      // other type ends in the catch below and the check is skipped.
      isValidUpgrade = (Boolean) isValidUpgradeMethod.invoke(uvt, new Object[] { va });
      Log.getLog().println("CheckPatchUpgrade: loaded invoked isValidUpgrade(va)");
    }
    catch (Exception e) {
      Log.getLog().printStackTrace(e);
      return;
    }
    ///////////////////////////////////////////////////////
    // throw an exception if it fails
    if (isValidUpgrade.equals(Boolean.TRUE)) {
      Log.getLog().println("CheckPatchUpgrade: This is an upgradable version of Zalnenex");
      return;
    }
    Log.getLog().println("CheckPatchUpgrade: This is not an upgradable version of Zalnenex");
    String errorMessage = LocaleResource.getResource("InstallLocationCommon.InvalidUpgrade");
    errorMessage = va.substitute(errorMessage);
    throw new InvalidPatchInstallationException(errorMessage);
  }
  
  /**
   * Checks to see if the previous install version is an allowed version
   * to upgrade from. The supported versions are listed in the file
   * SupportedUpgradeVersions.txt of the installer source files.
   */
  private static void checkValidUpgradeVersion(ResourceAccess ra, VariableAccess va) throws InvalidVersionUpgradeException {
    String upgradeVersionsURI = "$IA_PROJECT_DIR$\\src\\install\\Installer\\SourceFiles\\SupportedUpgradeVersions.txt";
    URL upgradeVersionsURL = ra.getResource(upgradeVersionsURI);
    // When ResourceAccess finds no resource for this path, the check logs an error and returns, so
    // the upgrade is allowed.
    if(upgradeVersionsURL == null) {
      getLog().printlnError(LocaleResource.getResource("Log.DoesNotExist", upgradeVersionsURI));
      return;
    }
    
    File upgradeFile = null;
    List versions = null;
    try {
      // The resource is copied to a local file so it can be read with a file reader; deleteOnExit
      // removes that copy when the JVM exits.
      upgradeFile = ra.saveURLContentToFile(upgradeVersionsURL);
      upgradeFile.deleteOnExit();
      versions = getUpgradeVersions(upgradeFile);
    }
    catch(IOException e) {
      getLog().printStackTrace(e);
      return;
    }

    String aasHome = va.substitute("$AAS_HOME$");
    File versionFile = new File(aasHome, "repository/version.properties");
    // A missing or unreadable version.properties, or one without a Version key, each ends the
    // check without an exception, so any of these counts as an allowed upgrade.
    if(!versionFile.exists()) {
      getLog().printlnError(LocaleResource.getResource("Log.DoesNotExist", versionFile));
      return;
    }

    PropertyMap map = new PropertyMap();
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(versionFile);
      map.readFromStream(fis);
      
      Log.getLog().println("checkValidUpgradeVersion: version.propeties map is: " + map.toString());
    }
    catch (IOException ioe) {
      Log.getLog().printStackTrace(ioe);
      return;
    }
    finally {
      if (fis != null) {
        try {
          fis.close();
        }
        catch (IOException e) {
          Log.getLog().printStackTrace(e);
        }
      }
    }
    
    String serverString = (String) map.get("Version");
    Log.getLog().println("checkValidUpgradeVersion: Server string is: " + serverString);
    
    if(serverString == null) {
      return;
    }

    // Both helpers throw InvalidVersionUpgradeException when the text around the first dot is not
    // a number, and that exception reaches the caller of detectPreviousInstallation.
    int majorVersion = getMajorVersion(serverString);
    int minorVersion = getMinorVersion(serverString);
    
    // Only major and minor are compared, e.g. "Zalnenex Analytics 5.1 B123" gives "5.1". The
    // entries in the list must match that exact text with no spaces, because tokens are not
    // trimmed.
    String vs = majorVersion + "." + minorVersion;
    
    // Matching is exact string comparison: a listed "5.1" matches "5.1", but a version 5.10 yields
    // "5.10" and needs its own entry.
    if(versions.contains(vs)) {
      return;
    }
    
    String errorMessage = LocaleResource.getResource("InstallLocationCommon.InvalidVersion", new String[] {vs});
    throw new InvalidVersionUpgradeException(errorMessage);
  }
  
  /**
   * Reads only the first line of the file and splits it on commas with StringTokenizer, which
   * drops empty tokens: "5.0,,5.1" gives ["5.0", "5.1"]. Later lines are ignored.
   */
  protected static List getUpgradeVersions(File afile) throws IOException {
    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(afile)));
    String line = br.readLine();
    List lst = new ArrayList();
    br.close();
    StringTokenizer st = new StringTokenizer(line, ",");
    while(st.hasMoreTokens()) {
      lst.add(st.nextToken());
    }
    return lst;
  }
  
  /**
   * 
   * Gets the major version of the string
   * <br>
   * Given: Zalnenex Analytics 1.1 B4234545 release, <br>
   * returns: 1
   * @param serverVersion
   * @return major version
   */
  protected static int getMajorVersion(String serverVersion) throws InvalidVersionUpgradeException {
    // Scans left from the first dot to the nearest space: for "Zalnenex Analytics 5.1 B123" it
    // stops at the space before "5", so "5" is parsed; with no space before the dot the scan ends
    // at -1 and the whole prefix is used, so "12.3" gives 12.
    int firstDot = serverVersion.indexOf('.');
    int firstSpaceBeforeVersion = firstDot - 1;
    while(firstSpaceBeforeVersion >= 0 && serverVersion.charAt(firstSpaceBeforeVersion) != ' ') {
      firstSpaceBeforeVersion--;
    }
    String majorVersionString = serverVersion.substring(firstSpaceBeforeVersion + 1, firstDot);
    try {
      return Integer.parseInt(majorVersionString);
    }
    catch(NumberFormatException nfe) {
      throw new InvalidVersionUpgradeException(nfe.getClass().getName() + ": " + nfe.getLocalizedMessage());
    }
  }
  
  /**
   * Figure out the minor version of the server. For example, for "5.0 B0345677" -> subversion should be 0.
   * @return minor version
   * @throws InvalidVersionUpgradeException
   */
  protected static int getMinorVersion(String serverVersion) throws InvalidVersionUpgradeException {
    // Scans right from just after the first dot to the next dot, space or end of text: "5.1.2 B9"
    // yields "1", "5.0 B0345677" yields "0", and "5." yields an empty string, which fails parseInt
    // and becomes InvalidVersionUpgradeException.
    int firstDot = serverVersion.indexOf('.');
    int firstSpaceAfterVersion = firstDot + 1;
    while(firstSpaceAfterVersion < serverVersion.length() &&
        serverVersion.charAt(firstSpaceAfterVersion) != '.' && 
        serverVersion.charAt(firstSpaceAfterVersion) != ' ') {
      firstSpaceAfterVersion++;
    }
    String subversionString = serverVersion.substring(firstDot + 1, firstSpaceAfterVersion);
    try {
      return Integer.parseInt(subversionString);
    }
    catch(NumberFormatException nfe) {
      throw new InvalidVersionUpgradeException(nfe.getClass().getName() + ": " + nfe.getLocalizedMessage());
    }
  }
  
  /**
   * Check whether the name is allowed to be used for the instance
   *
   * @param aname instance name
   * @return true if name is allowed to be used for instance, otherwise false
   */
   public boolean checkValidDirectoryName(String aname) {
    // Rejects, in this order, null or empty names, names with leading or trailing whitespace, and
    // the reserved names properties, public and private in any letter case; each rejection is
    // logged.
    if (aname == null || aname.length() == 0) {
      getLog().println("Directory name is null or empty");
      return false;
    }
    
    if(!aname.equals(aname.trim())) {
      getLog().println("Directory name cannot have leading or trailing spaces");
      return false;
    }
    boolean cont = true;

    if(aname.equalsIgnoreCase("properties")) {
      getLog().println("Directory name cannot be 'properties'");
      return false;
    }
    if(aname.equalsIgnoreCase("public")) {
      getLog().println("Directory name cannot be 'public'");
      return false;
    }
    if(aname.equalsIgnoreCase("private")) {
      getLog().println("Directory name cannot be 'private'");
      return false;
    }

    char c;
    // Each character must be a letter, digit, space, hyphen, underscore, dot or percent, or the
    // method returns false at once. A letter that passes but counts as extended, such as é, sets
    // cont to false, which ends the loop and makes the result false, so "data_01" passes and
    // "café" fails.
    for (int i = 0;cont && i < aname.length(); i++) {
      c = aname.charAt(i);
      /*
       * Make sure the name has no invalid characters
       */
      if (!Character.isLetterOrDigit(c) && c != ' ' && c != '-' && c != '_' && c !='.' && c != '%') {
          getLog().println("Directory name character is invalid: " + c);
        return false;
      }
      /*
       * Don't allow extended characters (UNICODE)
       */
      if (c < 32 || isExtendedCharacter(c)) {
          getLog().println("Directory name character is out of range: " + c);
        cont = false;
      }
    }
    return cont;
  }// end checkValidDirectoryName

  /**
   * Returns true when any character counts as extended, and false for null or empty input;
   * validate uses it only to set $EXTENDED_DIRECTORY$, not to reject the directory.
   */
  private boolean hasExtendedCharacters(String aname) {
    if (aname == null || aname.length() == 0) {
      return false;
    }
    
    char c;
    for (int i = 0; i < aname.length(); i++) {
      c = aname.charAt(i);

      /*
       * This filters out characters that probably aren't going to work
       * on all platforms.
       *
       */
      if (isExtendedCharacter(c)) {
        return true;
      }
    }
    return false;
  }// end hasExtendedCharacters

  private boolean isExtendedCharacter(char ach) {
    // Any char with a code above 122 counts as extended, which covers every non-ASCII character
    // and also {, |, } and ~ (codes 123 to 126).
    if (ach > 122) {
      return true;
    }
    return false;
  }

  /**
   * Creates the directory with any missing parents, rejects a path that names a regular file, then
   * proves the directory is writable by writing and deleting a small probe file. A failed mkdirs,
   * a missing probe after writing or an IOException each becomes a PanelException with a localized
   * title and message.
   */
  public static void checkDirectoryForWrite(String dirString) throws PanelException {
    File f = new File(dirString);
    File testFile = new File(f,"test_create_file.zalnenex");
    
    if (!f.exists()) {
      if (f.mkdirs() == false) {
        throw new PanelException(
            getResource("InstallLocation.Error.Title.invalidDirectory"),
            LocaleResource.getResource("InstallLocation.CouldNotCreateDir", dirString));
      }
    }
    else if (f.isFile()) {
      throw new PanelException(
          getResource("InstallLocation.Error.Title.invalidDirectory"),
          LocaleResource.getResource("Global.NotADir", f.toString()));
    }

    // A probe file left from an earlier run is removed first so the new write starts from nothing.
    if (testFile.exists()) {
      testFile.delete();
    }
    try {
      FileOutputStream fos = new FileOutputStream(testFile);
      byte[] contents = "This is an Zalnenex Test File.  Please delete.".getBytes();
      fos.write(contents);
      fos.flush();
      fos.close();
      if (!testFile.exists()) {
        testFile.delete();
        throw new PanelException(getResource("InstallLocation.Error.Title.invalidDirectory"),
            getResource("InstallLocation.CouldNotCreateFile"));
      }
      else {
        testFile.delete();
      }
    }
    catch (IOException ioe) {
      throw new PanelException(getResource("InstallLocation.Error.Title.invalidDirectory"),
          getResource("InstallLocation.CouldNotCreateFile"));
    }
  }

  /**
   * Copies the table's Version entry into $PREVIOUS_VERSION$, which validate and
   * printUpgradeSummary read later.
   */
  public void populateVariables(Hashtable ht, VariableAccess va) {
    String previousVersion = (String) ht.get("Version");
    IAVariableStore.setVariable(va, "$PREVIOUS_VERSION$", previousVersion);
  }

  public void validate(VariableAccess va) throws PanelException {
    String install = va.substitute("$AAS_INSTANCE_NAME$");
    String dirName = va.substitute("$AAS_HOME$");

    // The instance name is checked before the directory, so a bad name fails before
    // checkDirectoryForWrite can create the install directory.
    if (!checkValidDirectoryName(install)) {
      throw new PanelException(getResource("InstallLocation.Error.Title.BadInstance"),
                               getResource("InstallLocation.BadInstance"));
    }
    checkDirectoryForWrite(dirName);
    
    if (hasExtendedCharacters(dirName)) {
      IAVariableStore.setVariable(va, "$EXTENDED_DIRECTORY$", "true", false);
    }
    else {
      IAVariableStore.setVariable(va, "$EXTENDED_DIRECTORY$", "false", false);
    }
    
    // a previous install must be version 5 or later
    boolean found = va.substitute("$FOUND_PREVIOUS_INSTALL$").equals("true");
    if (found) {
      String previousVersion = va.substitute("$PREVIOUS_VERSION$");
      try {
        int dot = previousVersion.indexOf(".");
        if (dot <= 0) {
          throw new Exception();
        }
        int prevVersion = Integer.parseInt(previousVersion.substring(0, dot));
        if (prevVersion < 5) {
          throw new PanelException(getResource("InstallLocation.Error.Title.invalidPreviousInstall"), 
                                   getResource("InstallLocation.Error.lowVersion"));
        }
      }
      catch (PanelException pe) {
        throw pe;
      }
      catch (Exception e) {
        throw new PanelException(getResource("InstallLocation.Error.Title.invalidPreviousInstall"),
            getResource("InstallLocation.Error.badVersion"));
      }
    }
  }

  public String getName() {
    return "INSTALL_LOCATION";
  }

  /**
   * Prints the previous version line, then the same install directory and instance name lines as
   * the pre-install summary.
   */
  public void printUpgradeSummary(PrintWriter pw, VariableAccess va) {
    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.Version"), 
        va.substitute("$PREVIOUS_VERSION$"));
    printPreInstallSummary(pw, va);
  }

  public void printPreInstallSummary(PrintWriter pw, VariableAccess va) {
    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.InstallDirectory"), 
        va.substitute("$AAS_HOME$"));
    printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.InstanceName"), 
        va.substitute("$AAS_INSTANCE_NAME$"));
  }

  public boolean isSelected(VariableAccess va) {
    return true;
  }
}
