package com.zalnenex.installer.util.fileutils;

import com.zalnenex.installer.util.FileUtils;
import com.zalnenex.installer.util.Log;
import com.zalnenex.installer.util.Version;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Retrieves the version of a jar file.
 * Each instance works off its own copy of the jar file, which is
 * deleted when the VM exits.
 */
public class ZalnenexJARVersion {

	File						aasserverJar = null;

	/**
	 * Copies the given jar into the target directory and works against that copy.
	 * 
	 * @param aasServerJarFrom - jar file to read the version from
	 * @param aasServerJarToDir - directory the copy is placed in
	 */
    public ZalnenexJARVersion(File aasServerJarFrom, String aasServerJarToDir) throws IOException {              
		aasserverJar = moveJar(aasServerJarFrom, aasServerJarToDir);
    }

    /**
     * The copy is named after the source jar with a counter appended, e.g. "server.jar1", then
     * "server.jar2" if the first exists. The name check and the copy are separate steps, so two
     * copies started at once can pick the same name.
     */
    private File moveJar(File from, String todir) throws IOException {
        File baseName = new File(todir, from.getName());
        File possibleMove;
        int ii = 1;
        // Append an increasing number to the file name until an unused name is found
        while ((possibleMove = new File(baseName + Integer.toString(ii++))).exists())
        {
                Log.getLog().println("ZalnenexJARVersion: found: " + possibleMove.getAbsolutePath() + " incrementing extension");
        }
        FileUtils.copyFile(from, possibleMove, 2);
        // The copy lives only as long as this VM. A Version read later through another instance
        // works off its own new copy.
        possibleMove.deleteOnExit();
        return possibleMove;
    }
        
	public Version getVersion() throws IOException, ClassNotFoundException, InstantiationException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		// Retrieves the Zalnenex version from the copied jar file

		String ServerPathJarPath = aasserverJar.getCanonicalPath();

        // Each call builds a new loader over the copy, so classes from the jar never mix with the
        // installer's own classes of the same name.
        URL[] urls = new URL[] { new URL("file:///" + ServerPathJarPath)}; 
        URLClassLoader cl = new URLClassLoader(urls);
        
        Class cls = cl.loadClass("com.zalnenex.resource.ZalneNexVersion");
        // ZalneNexVersion needs a public no-argument constructor. Any failure surfaces as one of
        // the declared reflection exceptions.
        Object versionObj = cls.newInstance();
        Method versionMethod = cls.getMethod("getServerVersion", null);          
        Object versionInfoObj = versionMethod.invoke(versionObj, null);

        Class versionInfoCls = cl.loadClass("com.zalnenex.util.VersionInfo");
        Method majorNumberMethod = versionInfoCls.getMethod("getMajorNumber", null);
        Method minorNumberMethod = versionInfoCls.getMethod("getMinorNumber", null);
        Method patchNumberMethod = null;
        // Jars differ in the name of the third number. getIncrementNumber is tried first and
        // getPatchNumber is the fallback. If neither exists, NoSuchMethodException reaches the
        // caller.
        try {
            patchNumberMethod = versionInfoCls.getMethod("getIncrementNumber", null);
        } catch (NoSuchMethodException e) {
            patchNumberMethod = versionInfoCls.getMethod ("getPatchNumber", null);
        }
        Method buildNumberMethod = versionInfoCls.getMethod("getBuildNumber", null);

        // Each getter must return an Integer. A different type fails here with ClassCastException.
        int majorNumber = ((Integer) majorNumberMethod.invoke(versionInfoObj, null)).intValue();
        int minorNumber = ((Integer) minorNumberMethod.invoke(versionInfoObj, null)).intValue();
        int patchNumber = ((Integer) patchNumberMethod.invoke(versionInfoObj, null)).intValue();
        int buildNumber = ((Integer) buildNumberMethod.invoke(versionInfoObj, null)).intValue();
        int fixPackNumber = 0; 
        Method fixPackNumberMethod = null;
        // If this method exists, use it
        try {
            fixPackNumberMethod = versionInfoCls.getMethod("getFixPackNumber", null);
            fixPackNumber = ((Integer) fixPackNumberMethod.invoke(versionInfoObj, null)).intValue();
        } catch (NoSuchMethodException e) {
            fixPackNumber = 0;
        }

        // The fix pack is passed before the build number, which differs from the order the values
        // are read.
        return new Version(majorNumber, minorNumber, patchNumber, fixPackNumber, buildNumber);
        
    }
}
