/*
 * Locates the documentation directory shipped beside the installer, loads its doc_desc.properties
 * into a PropertyMap stored under $DESCRIPTION_FILE$, and answers later queries from that map.
 * initializeDocumentationDescriptionFile must run first. It finds the doc root through
 * checkFromExtractorDir, records it in the map under file_struct.docroot, and publishes the map.
 * getCDLabel, checkPrerequisiteFilesExist and addToInstallList read the map back from the
 * installer variables. getDocumentationDestination separately builds
 * $AAS_HOME$/system/documentation as the copy target.
 */
package com.zalnenex.installer.util;

import com.zalnenex.installer.internal.common.ZalnenexUtil;
import com.zalnenex.installer.util.fileutils.PropertyMap;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for locating and installing the documentation.
 */
public class DocumentationUtil extends ZalnenexUtil
{
  /** The source Documentation directory. */
  private static final String DOCUMENTATION_DIRECTORY = "documentation";
  
  /** The list of Documentation directories to navigate from $AAS_HOME$. */
  private static final String[] DEST_DIR_FROM_HOME =
    new String[]{"system", DOCUMENTATION_DIRECTORY };
  
  /** The file name of the Documentation description file. */
  private static final String DESCRIPTION_FILE = "doc_desc.properties";
  
  /** The installer variable key for the Documentation description file map. */
  public static final String DESCRIPTION_FILE_KEY = "$DESCRIPTION_FILE$";
  
  /**
   * This key is added to the loaded description map so that checkPrerequisiteFilesExist can
   * resolve check. paths against the located root.
   */
  public static final String DOC_ROOT_KEY = "file_struct.docroot";
  
  
  /**
   * Return the value to use as the the Documentation source, searched for
   * relative to the parent of $EXTRACTOR_DIR$.
   */
  public static String checkFromExtractorDir(VariableAccess va)
  	throws FileNotFoundException {
  	// The search starts from the extractor directory's parent. Both directories must exist, or a
  	// FileNotFoundException names the missing path.
  	String extractorDir = va.substitute("$EXTRACTOR_DIR$");
  	File extractor = new File(extractorDir);
  	getLog().println("$EXTRACTOR_DIR$ is: "+extractorDir);
    if (!extractor.exists()) {
			getLog().println(extractorDir+" does not exist");
			throw new FileNotFoundException(extractorDir);
  	}
    else {
			getLog().println(extractorDir+" exists");
    }
    
    File parent = extractor.getParentFile();
    if (!parent.exists()) {
  		getLog().println(parent.toString()+" does not exist");
  		throw new FileNotFoundException(parent.toString());    	
    }
    else {
			getLog().println(parent.toString()+" exists");
    }
    // Windows and Linux try the parent and then the grandparent, while every other OS looks only
    // in the grandparent.
    if(OSUtil.isWindows() || OSUtil.isLinux()){
	    return checkFromWindowsLinuxExtractorDir(parent);    	
    }
    else{
    	return checkFromUnixExtractorDir(parent);
    }
  }

	private static String checkFromWindowsLinuxExtractorDir(File parent)
		throws FileNotFoundException {
		if (parent == null) {
			getLog().println("parent directory does not exist");
			throw new FileNotFoundException("parent");
		}
		File documentationDir = new File(parent, DOCUMENTATION_DIRECTORY);
		if (!documentationDir.exists()) {
			// Example: with parent /tmp/x, /tmp/x/documentation is tried first, then
			// /tmp/documentation. If parent is a filesystem root, grandParent is null and new
			// File(null, child) gives a relative documentation path.
			File grandParent = parent.getParentFile();
			documentationDir = new File(grandParent, DOCUMENTATION_DIRECTORY);
			if (!documentationDir.exists()) {
				getLog().println(documentationDir.toString()+" does not exist");
				throw new FileNotFoundException(documentationDir.toString());
			}
		}
		getLog().println(documentationDir.toString()+" exists");
		return documentationDir.getAbsolutePath();
	}

	private static String checkFromUnixExtractorDir(File parent)
		throws FileNotFoundException {
		if (parent == null) {
			getLog().println("parent directory does not exist");
			throw new FileNotFoundException("parent");			
		}

		File grandParent = parent.getParentFile();
		// On this path, a parent at the filesystem root has no grandparent, and that is reported
		// as missing.
		if (grandParent == null) {
			getLog().println("parent's parent directory does not exist");
			throw new FileNotFoundException("parent's parent");
		}
		else if (!grandParent.exists()) {
			getLog().println(grandParent.toString()+" does not exist");
			throw new FileNotFoundException(grandParent.toString());
		}
		else {
			getLog().println(grandParent.toString()+" exists");
		}
	    
	    File documentation = new File(grandParent, DOCUMENTATION_DIRECTORY);
	    if (!documentation.exists()) {
	  		getLog().println(documentation.toString()+" does not exist");
	  		throw new FileNotFoundException(documentation.toString());    	
	    }
	    else {
				getLog().println(documentation.toString()+" exists");
		    return documentation.getAbsolutePath();	    	
	    }
	}

  /**
   * Return the location to copy the Documentation files to.
   */
  public static String getDocumentationDestination(InstallerProxy va) {
    String installHome = va.substitute("$AAS_HOME$");
    File dFile = new File(installHome);
    // Walks system and then documentation, so a $AAS_HOME$ of /opt/aas gives
    // /opt/aas/system/documentation.
    for (int i=0; i<DEST_DIR_FROM_HOME.length; i++) {
      String pathPart = DEST_DIR_FROM_HOME[i];
      dFile = new File(dFile, pathPart);
    }
    return dFile.getAbsolutePath();
  }
  
  /**
   * Get the CDLabel identified by the label key from the mapped doc description.
   */
  public static String getCDLabel(String key, VariableAccess va) {
    PropertyMap descMap = (PropertyMap)va.getVariable(DESCRIPTION_FILE_KEY);
    // For key disc2, the label is looked up as CDLabel.disc2, falling back to the plain CDLabel
    // entry, and is null if neither exists.
    String cdLabelKey = "CDLabel."+key;
    String cdLabel = (String)descMap.get(cdLabelKey);
    if (cdLabel==null) {
      cdLabel = (String)descMap.get("CDLabel");
    }
    return cdLabel;
  }

  /**
   * Create a mapped representation of the property file containing the descriptions
   * of the Documentation files. This mapped variable will contain the location to
   * the documentation directory.
   */
  public static String initializeDocumentationDescriptionFile(VariableAccess va) {
    String locale = va.substitute("$INSTALLER_LOCALE$");
    getLog().println("The $INSTALLER_LOCALE$ is: "+locale);
    String docRoot = null;
    // A missing directory is reported only on standard output. docRoot then stays null, and null
    // is also what this method returns.
    try {
    	docRoot = DocumentationUtil.checkFromExtractorDir(va);
    }
    catch (FileNotFoundException fnfe) {
    	System.out.println("Documentation Directory not found.");
    }
    File descFile = new File(docRoot, DESCRIPTION_FILE);
    // Without a description file nothing is stored, so later readers of $DESCRIPTION_FILE$ get a
    // null map.
    if (descFile.exists()) {
      try {
        PropertyMap map = new PropertyMap(new FileInputStream(descFile));
        map.put(DOC_ROOT_KEY, docRoot);
        IAVariableStore.setVariable(va, DESCRIPTION_FILE_KEY, map);
      }
      catch (IOException e) {
        getLog().printStackTrace(e);
      }
    }
    return docRoot;
  }

  /**
   * Verify the validity of the Documentation Directory found.
   */
  public static boolean checkPrerequisiteFilesExist(VariableAccess va) {
    PropertyMap descMap = (PropertyMap)va.getVariable(DESCRIPTION_FILE_KEY);
    if (descMap==null) {
      getLog().println("the documentation description map is null");
      return false;
    }
    String docRoot = (String)descMap.get(DOC_ROOT_KEY);
    if (docRoot==null) {
      getLog().println("the documentation root in the documentation description map is null");
      return false;
    }
    // Each check.-prefixed entry holds a path relative to the doc root. The first one that does
    // not exist makes the whole check fail.
    PropertyMap checkMap = descMap.getPropertyPrefixSet("check.");
    Iterator keys = checkMap.keySet().iterator();
    File root = new File(docRoot);
    while (keys.hasNext()) {
      String key = (String)keys.next();
      String pathPart = (String)checkMap.get(key);
      File checkFile = new File(root, pathPart);
      if (!checkFile.exists()) {
      	getLog().println(checkFile.getAbsolutePath()+", does not exist");
      	return false;
      }
      else {
      	getLog().println(checkFile.getAbsolutePath()+", exists");
      }
    }
    return true;
  }

  /**
   * Appends the value of every entry selected by prefix to installList. A missing description map
   * leaves the list unchanged.
   */
  public static void addToInstallList(String prefix, List installList, VariableAccess va) {
    PropertyMap descMap = (PropertyMap)va.getVariable(DESCRIPTION_FILE_KEY);
    if (descMap==null) {
      getLog().println("the documentation description map is null");
      return;
    }
    PropertyMap entryMap = descMap.getPropertyPrefixSet(prefix);
    Iterator keys = entryMap.keySet().iterator();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      String relativePath = (String)entryMap.get(key);
      installList.add(relativePath);
    }
  }
}
