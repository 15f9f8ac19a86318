/*
 * Installs or refreshes a web application's tag library JAR and time schema files, then deletes
 * the listed TLD files from its WEB-INF/tlds directory. Both public entry points run that same
 * sequence, but the update path copies the JAR only when the versions in the two JAR manifests
 * differ. The source lib directory is worked out from the server install directory and kept in a
 * static field for later calls.
 */
package com.zalnenex.util;

import com.zalnenex.server.Server;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarFile;

public class BloxAppUpdater {

	public static final String[] ABX_TLD_FILENAMES = {
		"blox.tld",
		"bloxui.tld",
		"bloxform.tld",
		"bloxreport.tld",
		"bloxlogic.tld",
		"bloxportlet.tld"
	};

	private static String TLD_PATH = "WEB-INF/lib";
	private static final String TAGLIB_JAR = "aastaglibs.jar";
	private static String ABX_TLIB_VERSION = "Zalnenex-taglib-version";

	public static final String TIME_SCHEMA_DTD = "timeschema.dtd";
	public static final String TIME_SCHEMA_XML = "timeschema.xml";	
	
	private static File tldSourceDirectory = null;
	
	/**
	 * Unlike updateRequiredABXFiles, this copies the JAR whatever its version.
	 */
	public static void copyRequiredABXFiles(File webAppDirectory) throws IOException {
		
		FileUtils.copyFile(new File(getMainTLDDirectory(), TAGLIB_JAR), new File(webAppDirectory, TLD_PATH + "/" + TAGLIB_JAR));
		
		copyTimeSchemaFiles(webAppDirectory);		
		deleteOldTLDs(webAppDirectory);
	}
	
	public static void updateRequiredABXFiles(File webAppDirectory) throws IOException {

		/* only update the tag library if the version number is different
		 */
		File mainTaglibJar = new File(getMainTLDDirectory(), TAGLIB_JAR );
		File appTaglibJar = new File(webAppDirectory, TLD_PATH + "/" + TAGLIB_JAR);
		// A missing app JAR gives a null version, which never equals a non-null main version, so
		// the JAR is then copied.
		if (!getTLDJARVersion(mainTaglibJar).equals(getTLDJARVersion(appTaglibJar)))
		{
			FileUtils.copyFile(mainTaglibJar, appTaglibJar);
		}

		copyTimeSchemaFiles(webAppDirectory);		
		deleteOldTLDs(webAppDirectory);
	}
	
	/**
	 * Returns true if at least one listed TLD file existed and was sent a delete request.
	 */
	private static boolean deleteOldTLDs(File webAppDirectory) {
		boolean deleted = false;
		File tldDirectory = new File(webAppDirectory, "WEB-INF/tlds");
		for ( int i=0; i<ABX_TLD_FILENAMES.length; i++) {

			File tldFile = new File(tldDirectory, ABX_TLD_FILENAMES[i]);
			if ( tldFile.exists() ) {
				tldFile.delete();
				deleted = true;
			}
		}
		
		return deleted;
	}
		
	/**
	 * Resolves <install>/lib on the first call and then returns the stored File without looking it
	 * up again.
	 */
	private static File getMainTLDDirectory() {

		if (tldSourceDirectory != null) return tldSourceDirectory;
				
		String installDirectory = Server.getServer().getInstallDirectory();

		tldSourceDirectory = new File(installDirectory, "lib");
		if ( !tldSourceDirectory.exists() ) {
			throw new IllegalStateException("The zalnenex bin directory could not be found: " + tldSourceDirectory.getPath());
		}

		return tldSourceDirectory;
	}

	protected static String getTLDJARVersion(File jarFile) throws IOException {
		// A missing file gives null, and so does a manifest without the version attribute; the
		// finally block closes the JAR even when reading fails.
		if (!jarFile.exists()) return null;
		JarFile jar = new JarFile(jarFile);
		try {
			return jar.getManifest().getMainAttributes().getValue(ABX_TLIB_VERSION);
		} finally {
			jar.close();
		}
	}

	private static void copyTimeSchemaFiles(File webAppDirectory) throws IOException {
		
		File fastForwardWebInf = new File(Server.getServer().getApplicationStudioRoot(),"FastForward/WEB-INF");
		
		// No time schema files are copied when the studio's FastForward/WEB-INF source is absent.
		if ( ! fastForwardWebInf.exists() )
		{
			return;
		}
		
		File timeSchemaDtd = new File(fastForwardWebInf, TIME_SCHEMA_DTD);
		File timeSchemaXml = new File(fastForwardWebInf, TIME_SCHEMA_XML);
		
		File webInf = new File(webAppDirectory,"WEB-INF");		
		// Stops the files being copied onto themselves when the target app is FastForward itself.
		if ( webInf.equals(fastForwardWebInf) ) {
			return;
		}
		
		if ( timeSchemaDtd.exists() ) {
			// The DTD is copied each time it exists in the source.
			FileUtils.copyFile(timeSchemaDtd, webInf, 2);
		}
		
		File targetTimeSchemaXml = new File(webInf, TIME_SCHEMA_XML);		
		// The XML is copied only when the target has none, so an app's existing timeschema.xml is
		// kept.
		if ( timeSchemaXml.exists() && !targetTimeSchemaXml.exists() ) {
			FileUtils.copyFile(timeSchemaXml, targetTimeSchemaXml, 2);
		}
		
	}
}
