/*
 * Validates the directory chosen for JDBC driver files, asks a separate Java process which drivers
 * it can load from there, and records the outcome in installer variables. validate resolves
 * $JDBC_DRIVER_DIR$ to a canonical path and takes the driver text either from the caller or from
 * getDriverList. It passes that text to setDriverInfo, which stores the jar and zip names in
 * $JDBC_DRIVER_LIST$ only when the text starts with the enabled label. jdbcFileIterator and
 * generateJDBCDriverClassPath later turn those two variables back into existing files and a class
 * path.
 */
package com.zalnenex.installer.common;

import com.zalnenex.installer.exception.PanelException;
import com.zalnenex.installer.internal.common.ZalnenexCommonPanel;
import com.zalnenex.installer.internal.common.LocaleResource;
import com.zalnenex.installer.util.ExecuteInNewProcess;
import com.zalnenex.installer.util.IAVariableStore;
import com.zalnenex.installer.util.Log;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;

public class JDBCDriversCommon extends ZalnenexCommonPanel {

  /**
   * The trailing space is part of the prefix that setDriverInfo looks for at the start of the
   * driver text.
   */
  public static final String ENABLED =
      LocaleResource.getResource("JDBCDrivers.label.enabled") + " ";
  public static final String ERROR = LocaleResource.getResource("JDBCDrivers.label.error");
  public static final String NO_DRIVERS = LocaleResource.getResource("JDBCDrivers.label.nodrivers");
  public static final String JDBC = "jdbcdir";

  /**
   * singleton Instance
   */
  private static ZalnenexCommonPanel singleton;

  /**
   * Created on the first call and returned unchanged on every later call.
   */
  public static ZalnenexCommonPanel getInstance() {
    if (singleton == null) {
      singleton = new JDBCDriversCommon();
    }
    return singleton;
  }

  /*
   * Constructor is private, because this is a singleton
   */
  private JDBCDriversCommon() {
  }

  /*
   * Gets the list of drivers by running LoadJDBCDrivers in a separate
   * process against the given directory.
   * @return driver list
   */
  public static String getDriverList(String driverDirectory, VariableAccess variableAccess) throws Exception {

    // The directory is refused when it is missing, is not a directory, is the same path as
    // $AAS_HOME$/lib, or already holds aasserver.jar; each refusal throws Exception with a
    // localized message that validate passes on as the panel error.
    File f = new File(driverDirectory);
    if (!f.exists()) {
      throw new Exception(LocaleResource.getResource("JDBCDrivers.Error.DirectoryNotExist", driverDirectory));
    }
    if (!f.isDirectory()) {
      throw new Exception(LocaleResource.getResource("Global.NotADir", driverDirectory));
    }
    File testFile = new File(variableAccess.substitute("$AAS_HOME$"), "lib");
    if (f.equals(testFile)) {
      throw new Exception(variableAccess.substitute(LocaleResource.getResource("JDBCDrivers.CannotBeLibDir")));
    }
    testFile = new File(f,"aasserver.jar");
    if (testFile.exists()) {
      throw new Exception(LocaleResource.getResource("JDBCDrivers.CannotHaveAasserverjar"));
    }

    // Use our ExecuteInNewProcess utility to generate the classpath arg
    String className = com.zalnenex.installer.database.LoadJDBCDrivers.class.getName();
    String javaCommand = variableAccess.substitute("$JAVA_HOME$");

    ///////////////////////////////////////////////////////////////////
    // database type is fixed to DB2
    ///////////////////////////////////////////////////////////////////
    String dbType = new String("db2");

    String installerType = variableAccess.substitute("$INSTALLER_TYPE$");
    ExecuteInNewProcess eip = null;
    // For the DWE installer type the class path is built with the db2 type as an extra argument;
    // every other type uses the directory alone.
    if (installerType.equalsIgnoreCase("DWE")) {
      eip = new ExecuteInNewProcess(javaCommand, ExecuteInNewProcess.generateLibClassPath(f, dbType));
    }
    else {
      eip = new ExecuteInNewProcess(javaCommand, ExecuteInNewProcess.generateLibClassPath(f));
    }
    String driverList = "";
    try {
      // The helper process gets the installer locale as its only argument; its output is read as a
      // resource bundle and only the JDBC_DRIVER_LIST key is used.
      if (eip.executeCommand(className, new String[] { variableAccess.substitute("$INSTALLER_LOCALE$")})) {
        driverList = eip.getOutputAsResourceBundle().getString("JDBC_DRIVER_LIST");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // A false result, an exception while running or reading, or an empty value all leave
    // driverList empty, and that case is reported as CannotGetDrivers rather than returned.
    if (driverList.equals("")) {
      throw new Exception(LocaleResource.getResource("JDBCDrivers.Error.CannotGetDrivers"));
    }
    return driverList;
  }

  public static void setDriverInfo(File testFile, String driverList,
                                   VariableAccess variableAccess) {
    // Text not starting with ENABLED means no usable drivers: the file list is emptied and
    // $JDBC_DRIVER_DIR$ cleared, so jdbcFileIterator returns nothing. Otherwise every .jar and
    // .zip directly in the directory is recorded by name.
    if (!driverList.startsWith(ENABLED)) {
      IAVariableStore.setVariable(variableAccess, "$JDBC_DRIVER_LIST$", new String[]{}, false);
      IAVariableStore.setVariable(variableAccess, "$JDBC_DRIVER_DIR$", "", false);
    }
    else {
      JarZipFilter jarZipFilter = new JarZipFilter();
      File[] files = testFile.listFiles(jarZipFilter);
      String[] fileNames = new String[files.length];
      for (int i = 0; i < files.length; i++) {
        fileNames[i] = files[i].getName();
      }
      IAVariableStore.setVariable(variableAccess, "$JDBC_DRIVER_LIST$", fileNames, false);
      IAVariableStore.setVariable(variableAccess, "$JDBC_DRIVER_ENABLED_TEXT$", driverList, false);
    }
  }

  public void populateVariables(Hashtable ht, VariableAccess va) {
    String jdbcDirectory = (String) ht.get("JDBCDriverDirectory");
    // A missing DB2DriverType defaults to "4", while a missing JDBCDriverDirectory leaves
    // $JDBC_DRIVER_DIR$ as it was.
    String ibmType = (String) ht.get("DB2DriverType");

    if (ibmType != null) {
      IAVariableStore.setVariable(va, "$IBM_DB2_DRIVER_TYPE$", ibmType);
    }
    else {
      IAVariableStore.setVariable(va, "$IBM_DB2_DRIVER_TYPE$", "4");
    }
    if (jdbcDirectory != null) {
      IAVariableStore.setVariable(va, "$JDBC_DRIVER_DIR$", jdbcDirectory);
    }
  }

  public void validate(VariableAccess va) throws PanelException {
    // Passing null makes the overload below run getDriverList instead of using a driver list from
    // the UI.
    validate(va, null);
  }
  public void validate(VariableAccess va, String uiDriverList) throws PanelException {
    File jdbcDirTestFile = null;
    String driverList = "";
    String jdbcDir = va.substitute("$JDBC_DRIVER_DIR$");
    // An empty directory means no JDBC drivers were chosen; both variables are cleared and no
    // checks run.
    if (jdbcDir.length() == 0) {
      IAVariableStore.setVariable(va, "$JDBC_DRIVER_LIST$", new String[]{}, false);
      IAVariableStore.setVariable(va, "$JDBC_DRIVER_DIR$", "", false);
      return;
    }
    IAVariableStore.setVariable(va, "$JDBC_DRIVER_ENABLED_TEXT$", uiDriverList, false);
    try {
      jdbcDirTestFile = new File(jdbcDir);
      // Later reads of $JDBC_DRIVER_DIR$ see the canonical path; if that path cannot be built, the
      // error is reported as a nonexistent directory.
      IAVariableStore.setVariable(va, "$JDBC_DRIVER_DIR$", jdbcDirTestFile.getCanonicalPath(), false);
    }
    catch (IOException e) {
      throw new PanelException(getResource("JDBCDrivers.Error.Title"),
                               LocaleResource.getResource("JDBCDrivers.Error.DirectoryNotExist",jdbcDir));
    }

    // a non-null uiDriverList is used as the already known driver list
    if (uiDriverList == null) {
      try {
        driverList = getDriverList(jdbcDir, va);
      }
      catch (Exception e) {
        getLog().printStackTrace(e);
        throw new PanelException(getResource("JDBCDrivers.Error.Title"),
                                 e.getMessage());
      }
    }
    else {
      driverList = uiDriverList;
    }
    setDriverInfo(jdbcDirTestFile, driverList, va);
  }

  public String getName() {
    return "JDBC_DRIVERS";
  }

  public void printUpgradeSummary(PrintWriter pw, VariableAccess va) {
    // The directory, driver type and driver text lines appear only when a JDBC directory is set.
    String jdbc =  va.substitute("$JDBC_DRIVER_DIR$");
    if (!jdbc.equals("")) {
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.Directory"), jdbc);
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.DB2Type"),
          va.substitute("$IBM_DB2_DRIVER_TYPE$"));
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.Drivers"), 
          va.substitute("$JDBC_DRIVER_ENABLED_TEXT$"));
    }

     /**
      * the bundled driver warning is always shown
      */
     printSummaryLine(
        pw,
        LocaleResource.getResource("JDBCDrivers.bundled.driver.warning"),
        LocaleResource.getResource("JDBCDrivers.bundled.driver.warning.text"));
  }

  public void printPreInstallSummary(PrintWriter pw, VariableAccess va) {
    String jdbc =  va.substitute("$JDBC_DRIVER_DIR$");
    if (!jdbc.equals("")) {
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.Directory"), jdbc);
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.DB2Type"),
          va.substitute("$IBM_DB2_DRIVER_TYPE$"));
      printSummaryLine(pw, LocaleResource.getResource("UpgradeSummary.JDBC.Drivers"), 
          va.substitute("$JDBC_DRIVER_ENABLED_TEXT$"));
    }
  }

  public boolean isSelected(VariableAccess va) {
    return true;
  }

  private static class JarZipFilter implements FilenameFilter {
    public JarZipFilter() {
    }

    public boolean accept(File file, String filename) {
      // Lower-casing with Locale.ENGLISH makes names such as DRIVER.JAR or Lib.Zip match whatever
      // the default locale is.
      String lowerName = filename.toLowerCase(Locale.ENGLISH);
      return lowerName.endsWith(".jar") || lowerName.endsWith(".zip");
    }
  }

  /**
   * Returns an empty iterator when either variable is unset or empty; otherwise it yields a File
   * for each listed name that still exists under the directory, logging and skipping each one that
   * does not.
   */
  public static Iterator jdbcFileIterator(VariableAccess va) {
    String dir = va.substitute("$JDBC_DRIVER_DIR$");
    String[] files = (String[]) va.getVariable("$JDBC_DRIVER_LIST$");
    ArrayList someFiles = new ArrayList();
    if (files == null || files.length == 0 || dir == null || dir.length() == 0) {
      return someFiles.iterator();
    }
    String oneFileName;
    File oneFile;
    for (int i = 0; i < files.length; i++) {
      oneFileName = files[i];
      oneFile = new File(dir, oneFileName);
      if (!oneFile.exists()) {
        Log.getLog().printlnError("The jdbc file " + oneFile + " does not exist");
      }
      else {
        someFiles.add(oneFile);
      }
    }
    return someFiles.iterator();
  }

  /**
   * Each entry is followed by the path separator, so a non-empty result ends with one, e.g.
   * "/drv/a.jar:/drv/b.zip:" on Unix; with no files the result is empty, and a file whose
   * canonical path fails is left out.
   */
  public static String generateJDBCDriverClassPath(VariableAccess variableAccess) {
    File oneFile;
    StringBuffer cp = new StringBuffer();
    Iterator files = jdbcFileIterator(variableAccess);
    while (files.hasNext()) {
      oneFile = (File) files.next();
      try {
        cp.append(oneFile.getCanonicalPath());
        cp.append(File.pathSeparatorChar);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
    }
    getLog().println("JDBCDriversCommon: generateJDBCDriverClassPath(): " +
        "returning classpath: " + cp.toString());
    return cp.toString();
  }
}
