/*
 * Records installer variable assignments and can write the ones marked for replay into a
 * properties response file for silent installs. The first setVariable call runs init, which reads
 * RESPONSE_FILE once and decides whether a response file is wanted. writeResponseFile depends on
 * that flag, so calling it before any setVariable writes nothing. Each String assignment is kept
 * in the static entriesSoFar table with a source flag. Only source 1 entries with non-empty values
 * reach the file. All of this state is static, so every caller shares it.
 */
package com.zalnenex.installer.util;

import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.VariableAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Properties;

public class IAVariableStore {
	public static final String RESPONSE_FILE = "RESPONSE_FILE";
	
	/**
	 * Response file name taken from RESPONSE_FILE; it is joined with user_dir to form the output
	 * path.
	 */
	private static String responseFile = null;
	private static boolean generateResponseFile = false;
	/**
	 * Holds the last String value set for any variable whose name contains AAS_HOME, and serves as
	 * the response file's parent directory.
	 */
	private static String user_dir = null;
	
    /**
     * Maps each variable name to its latest VariableEntry; the silent-mode check also uses it to
     * tell which variables this store has already set.
     */
    private static Hashtable entriesSoFar = new Hashtable(); 

	private static boolean initialized = false;
    
	/**
	 * Runs only once, on the first setVariable call; an empty or unresolved RESPONSE_FILE turns
	 * off response file output.
	 */
	private static void init(VariableAccess access) {
		initialized = true;
		responseFile = access.substitute("$" + RESPONSE_FILE + "$");
		generateResponseFile = (responseFile != null && !responseFile.equals(""));
		System.out.println("Need to generate response file=" + (generateResponseFile ? "true" : "false"));
		if(generateResponseFile) {
			System.out.println(RESPONSE_FILE + "=" + responseFile);
		}
	}
	
	/**
	 * Will override the current value of the variable.
	 */
	public static void setVariable(VariableAccess access, String varName, Object value) {
		setVariable(access, varName, value, true);
	}
    
    /**
     * Will overwrite the current value.
     */ 
    public static void setVariable(VariableAccess access, String varName, Object value, boolean save) {
    	if(!initialized) {
    		init(access);
    	}
    	
        // replace null with an empty string
        if (value == null) {
            value = "";
        }

        // Strips the first and last characters, so "$FOO$" becomes "FOO".
        if (varName.startsWith("$")) {
            varName = varName.substring(1, varName.length() - 1);
        }
        
        // Check if the response file has already set this
        if (access.substitute("$INSTALLER_UI$").equalsIgnoreCase("silent") &&
                (value instanceof String) && access.getVariable(varName) != null &&
                entriesSoFar.get(varName) == null) {
            // Reached in silent mode when a String targets a variable that already has a value
            // this store never recorded, so that earlier value is kept.
            System.out.println("Ignoring: " + varName + "=" + value.toString());
            return;
        }

        System.out.println("\t" + varName + "=" + (value instanceof Object[] ? Arrays.asList((Object[]) value).toString() : value.toString()));
        access.setVariable(varName, value);

        if (value instanceof String) {
        	String valueStr = (String) value;
        	if(varName.indexOf("AAS_HOME") != -1) {
        		user_dir = valueStr;
        	}
            // source 1 marks entries that go into the response file
            int source = access instanceof InstallerProxy ?  0  : 1;
            // Values set with save false, or through an InstallerProxy, are never written to the
            // response file.
            if(source == 1 && !save) {
            	source = 0;
            }
            VariableEntry e = (VariableEntry) entriesSoFar.get(varName);
            // When the same value is already recorded, the existing entry and its source are kept.
            if (e != null && e.getValue().equals(value)) {
                return;
            }

            VariableEntry entry = new VariableEntry(varName, (String) value, source);
            entriesSoFar.put(varName, entry);
        }
    }
    
    public static void writeResponseFile(VariableAccess access) {
    	if(!generateResponseFile) {
    		System.out.println("Not generating a response file");
    		return;
    	}
    	
        try {
        	// If user_dir is still null, the name resolves against the working directory.
        	File f = new File(user_dir, responseFile);
        	System.out.println("Generating response file: " + f.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(f);
            
            Properties systemProperties = new Properties();
            
            systemProperties.put("INSTALLER_UI", "SILENT");
            systemProperties.put("INSTALLER_LOCALE", access.substitute("$INSTALLER_LOCALE$"));
            systemProperties.put("LICENSE_ACCEPTED", "true");
            systemProperties.put("INSTALLER_TYPE", "DWE");
            // Copy the non-empty entries marked for the response file
            Object keys[] = entriesSoFar.keySet().toArray();
            // Entries are added after the fixed keys, so a recorded variable with the same name
            // replaces one of them.
            for (int i = 0; i < keys.length; i++) {
                VariableEntry entry = (VariableEntry) entriesSoFar.get(keys[i]);
                if (entry.getSource() == 1) {
                    if (entry.getValue().length() != 0) {
                        systemProperties.setProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
        	// Set after the entries so these keys always come from the current variables, and
        	// AAS_HOME is then dropped because USER_INSTALL_DIR already carries its value.
        	systemProperties.put("USER_INSTALL_DIR", access.substitute("$AAS_HOME$"));
        	systemProperties.put("JAVA_HOME", access.substitute("$JAVA_HOME$"));
        	systemProperties.remove("AAS_HOME");
            systemProperties.store(fos, null);
            fos.close();
        }
        catch (Exception ex) {
            Log.getLog().printStackTrace(ex);
            ex.printStackTrace();
        }
    }
	public static boolean isGenerateResponseFile() {
		return generateResponseFile;
	}
}
