/*
 * Deploys application directories to an application server chosen by type, and packs them as WAR
 * and EAR archives. deploy can first write META-INF/application.xml, listing every directory found
 * to hold a WEB-INF folder, and then hands the directory to the subclass's doDeploy. undeploy goes
 * straight to doUnDeploy. createEarFile builds a temporary EAR tree under the source directory,
 * jars each web module into it, then jars the tree itself. The shared refDir field sets the root
 * against which every jar entry name is computed.
 */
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

public abstract class InstallDeployer {
	
	public static final String CONFIG_FILE_PROP = "configFile";
	
	public static final String APPSERV_HOME = "AppHome";
	
	public static final String ENGINE_NAME = "Engine";
	
	public static final String HOST_NAME = "Host";
	
	public static final String SYSTEM_APPS_PROP = "system";
	
	public static final String SERVER_NAME_PROP = "servername";
	
	public static final String INSTALLABLES_APPS_PROP = "installableApps";
	
	public static final String TOMCAT = "tomcat";
	
	public static final String WEBLOGIC = "weblogic";
	
	public static final String WEBSPHERE = "websphere";
	
	private static final int BUFFERSIZE = 4096;
	
	/**
	 * Settings handed to the constructor and kept here for subclasses to read.
	 */
	protected Hashtable props = null;
	
	
	public InstallDeployer(Hashtable props) {
		this.props = props;
	}
	/**
	 * Matches the type case-sensitively against TOMCAT, WEBLOGIC and WEBSPHERE; any other string
	 * returns null, and a null type throws NullPointerException.
	 */
	public static InstallDeployer getNewDeployer(String appServerType, Hashtable props) {
		InstallDeployer deployer = null;
		if (appServerType.equals(TOMCAT)) {
			deployer = new TomcatInstallDeployer(props);
		} else if (appServerType.equals(WEBLOGIC)) {
			deployer = new WeblogicInstallDeployer(props);
		} else if (appServerType.equals(WEBSPHERE)) {
			deployer = new WebsphereInstallDeployer(props);
		}
		
		return deployer;
	}
	
	/**
	 * Adds the parent of each directory named WEB-INF, in any letter case, without descending into
	 * that WEB-INF. Its siblings are still scanned, so modules nested beside a WEB-INF are found
	 * too, and if startingLocation itself holds WEB-INF, startingLocation is added.
	 */
	private static void searchForWebAppslocationsRecursively(File startingLocation, Vector foundLocations){
		
		File[] list=startingLocation.listFiles();
		for(int i=0; i<list.length;i++){
			File f=list[i];
			if(f.isDirectory()){
				if(f.getName().equalsIgnoreCase("WEB-INF"))
					foundLocations.addElement(f.getParentFile());
				else searchForWebAppslocationsRecursively(f, foundLocations);
			}
		}
		
		return ;
	}
	
	private void createApplicationXml(File earDirectory)throws WASAdapterException{
		createApplicationXml(earDirectory, false);
	}
	
	/**
	 * Writes META-INF/application.xml into earDirectory, overwriting any existing one, with one
	 * web module for each WEB-INF parent found below it.
	 */
	private void createApplicationXml(File earDirectory, boolean addSecurityRole)throws WASAdapterException{
		Vector webModules = searchForWebAppslocations(earDirectory);
		
		
		String earName = earDirectory.getName();
		String earPath = earDirectory.getAbsolutePath();
		
		File directory = new File(earDirectory, "META-INF");
		if (!directory.exists() && !directory.isDirectory()) {
			if (!directory.mkdirs()) {
				// Failure to create META-INF is reported through the localized exception, with the
				// EAR path as its argument.
				throw new WASAdapterException(-287, new String[]{earDirectory.getAbsolutePath()});
			}
		}
		
		OutputStreamWriter out=null;
		try {
			FileOutputStream fileOut = new FileOutputStream(new File(directory, "application.xml"));
			out = new OutputStreamWriter(fileOut, "UTF-8");
			StringBuffer strBuffer=new StringBuffer();
			
			String newline = System.getProperty("line.separator");
			
			strBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+newline);
			strBuffer.append("<!DOCTYPE application PUBLIC \"-//Sun Microsystems, Inc.//DTD J2EE Application 1.3//EN\" \"http://java.sun.com/dtd/application_1_3.dtd\">"+newline);
			strBuffer.append("<application>"+newline);
			strBuffer.append("\t<display-name>"+earName+"</display-name>" + newline);
			
			for(int i=0;i<webModules.size(); i++){
				File webModule = (File)webModules.elementAt(i);
				String moduleName=webModule.getName();
				String location=webModule.getAbsolutePath();
				// Strips the EAR path and its separator to get a path relative to the EAR: /x/app
				// and /x/app/web/shop give web/shop, and on Windows the backslashes then become
				// slashes.
				String uri=location.substring(earPath.length()+1);
				
				StringBuffer strBuf = new StringBuffer();				
				for(int j=0; j<uri.length(); j++){
					char ch=uri.charAt(j);
					if(ch==File.separatorChar)strBuf.append('/');
					else strBuf.append(uri.charAt(j));
				}
				uri = strBuf.toString();
				
				// The module id and the context root both come from the directory's own name, so
				// /x/app/web/shop gets id shop and context root /shop.
				strBuffer.append("\t<module id=\""+moduleName+"\">" +  newline);
				strBuffer.append("\t\t<web>" +  newline);
				strBuffer.append("\t\t\t<web-uri>"+normalizeUri(uri)+"</web-uri>" +  newline);
				strBuffer.append("\t\t\t<context-root>/"+moduleName+"</context-root>" +  newline);
				strBuffer.append("\t\t</web>" +  newline);
				strBuffer.append("\t</module>" +  newline);
			}
			// This adds two role declarations, ZalnenexAdministrator and ZalnenexUser, after the
			// module list.
			if (addSecurityRole) {
				strBuffer.append("<security-role>" +  newline);
				strBuffer.append("\t<role-name>ZalnenexAdministrator</role-name>" +  newline);
				strBuffer.append("</security-role>" +  newline);

				strBuffer.append("<security-role>" +  newline);
				strBuffer.append("\t<role-name>ZalnenexUser</role-name>" +  newline);
				strBuffer.append("</security-role>" +  newline);
			}
			
			strBuffer.append("</application>");

			out.write(strBuffer.toString());
			out.flush();
			// Any failure while writing is thrown to the caller.
			out.close();			
		} catch (Exception ex) {
			throw new WASAdapterException(ex);
		}
	}
	
	/**
	 * Hook for subclasses to rename a module's URI; it names both the web-uri written here and the
	 * WAR file built in createEarFile, and by default returns the URI unchanged.
	 */
	protected String normalizeUri(String uri) {
		return uri;
	}
	
	protected static Vector searchForWebAppslocations(File applicationDir){
		Vector webapps= new Vector();
		searchForWebAppslocationsRecursively(applicationDir, webapps);
		return webapps;
	}
	/**
	 * Generates application.xml only when asked, then always calls doDeploy; this overload never
	 * adds security roles.
	 */
	public void deploy(File location, boolean addAppXml)throws WASAdapterException{
		if(addAppXml)createApplicationXml(location);
		doDeploy(location);
	}
	
	public void deploy(File location, boolean addAppXml, boolean addSecurityRole)throws WASAdapterException{
		if(addAppXml)createApplicationXml(location, addSecurityRole);
		doDeploy(location);		
	}

	public void undeploy(File location) throws WASAdapterException {
		doUnDeploy(location);		
	}

	
	protected abstract void doDeploy(File location) throws WASAdapterException;
	
	protected abstract void doUnDeploy(File location) throws WASAdapterException;
	
	
	public abstract File getAppDir(String appName);
	
	/**
	 * Copies the tree recursively and creates des as needed; each file goes through copyFile,
	 * which places it under des by its own name.
	 */
	private static void copyDirectory(File src, File des) throws IOException {
		File[] files = src.listFiles();
		if (!des.exists()) {
			des.mkdirs();
		}
		for (int i=0; i<files.length; i++) {
			if (files[i].isDirectory()) {
				copyDirectory(files[i], new File(des, files[i].getName()));
			}else {
				copyFile(files[i], des);
			}
		}
	}

	/**
	 * When des is an existing directory the copy goes to des/srcName; otherwise des is the target
	 * file and its parent is created. The copy keeps the source's modification time and is made
	 * read-only when the source is not writable.
	 */
	private static void copyFile(File src, File des) throws IOException {
		File destdir;
		if(des.isDirectory()) {
			destdir = des;
			des=new File(destdir, src.getName());
		}else {
			destdir = des.getParentFile();
		}
		if(!destdir.exists()){
			destdir.mkdirs();
		}
		
		FileInputStream in = new FileInputStream(src);
		FileOutputStream out = new FileOutputStream(des);
		byte[] buffer = new byte[BUFFERSIZE];
		int bytesRead =0;
		// read returns -1 at the end of the stream, which ends the loop.
		while((bytesRead = in.read(buffer, 0, buffer.length)) > 0)
		{
			out.write(buffer,0,bytesRead);			
		}
		in.close();
		out.flush();
		out.close();
		des.setLastModified(src.lastModified());
        if(!src.canWrite()){
            des.setReadOnly();
        }
	}
	
    /**
     * Children are removed first because File.delete only removes empty directories.
     */
    private static void deleteDirectory(File dir) {
		File[] list = dir.listFiles();
		for (int i=0; i<list.length; i++) {
			File f = list[i];
			if (f.isDirectory()) {
				deleteDirectory(f);
			} else {
				f.delete();
			}
		}
		dir.delete();
	}  

    
    /**
     * Root against which addFilesRecrusively computes jar entry names; it must be an ancestor of
     * every file being packed, normally the packed directory itself, before packageEarOrWAR runs.
     */
    private File refDir = null;
    
	private void addFilesRecrusively(File src, JarOutputStream out) {
		if (src.isDirectory()) {
			File[] list = src.listFiles();
			for (int i=0; i<list.length; i++) {
				File f = list[i];				
				addFilesRecrusively(f, out);
			}	
		} else {
			FileInputStream fIn = null;
			try {
				fIn = new FileInputStream(src);
				BufferedInputStream in = new BufferedInputStream(fIn);
				
				// Entry names are canonical paths relative to refDir with forward slashes: refDir
				// /src/shop and file /src/shop/WEB-INF/web.xml give WEB-INF/web.xml.
				String entryName = src.getCanonicalPath().substring(refDir.getCanonicalPath().length()+1);	
				entryName = entryName.replace(File.separatorChar, '/');
				
				JarEntry jentry = new JarEntry(entryName);
				jentry.setSize(src.length());
				jentry.setTime(src.lastModified());
								
				out.putNextEntry(jentry);
				int len;
				byte[] buf=new byte[2048];
				while((len=in.read(buf,0,2048)) != -1) {
					out.write(buf,0,len);
				}
				out.closeEntry();
				in.close();
				fIn.close();
			} catch (IOException e) {	
				// I/O failures are rethrown unchecked, which aborts the whole archive.
				throw new RuntimeException(e);
			} finally {
				if (fIn != null) {
					try {
						fIn.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
	
	
    private File earDir = null;
	/**
	 * Builds destDir/name.ear, replacing any earlier file, from srcDir. Each web module becomes a
	 * WAR at the same relative place in a temporary srcDir/nametempEar tree, srcDir/META-INF is
	 * copied in, and the tree is jarred and then deleted.
	 */
	public void createEarFile(String name, File srcDir, File destDir)  {
		// Create the temporary EAR directory
		earDir = new File(srcDir, name+"tempEar");
		if(earDir.exists()) deleteDirectory(earDir);
		earDir.mkdirs();
		
        //create the ear file in the destDir
		File earFile = new File(destDir, name+".ear");
        if(earFile.exists())
            earFile.delete();

		Vector modules = searchForWebAppslocations(srcDir);
		for(int i=0; i<modules.size(); i++) {
			// Entry names for this WAR are computed relative to the module directory.
			refDir=(File)modules.elementAt(i);
			// With srcDir /src and module /src/mods/shop this gives mods/shop, so the WAR is
			// written into earDir/mods under the normalized name of shop. Only the parent
			// directory is created, because the WAR file takes the module's place.
			String relatedPath=refDir.getAbsolutePath().substring(srcDir.getAbsolutePath().length()+1);
			File tmpDestDir = new File(earDir.getAbsolutePath() + File.separator + relatedPath);
			tmpDestDir.getParentFile().mkdirs();
			File warFile = new File(tmpDestDir.getParentFile(), normalizeUri(refDir.getName()));
			packageEarOrWAR(warFile, refDir);		
		}
		
		File metaDirDest = new File(earDir, "META-INF");
		metaDirDest.mkdirs();
		
		// Errors from copying the source META-INF are ignored, which leaves the empty META-INF
		// made above.
		try {
			File metaDirSrc =new File(srcDir, "META-INF");
			copyDirectory(metaDirSrc, metaDirDest);
		} catch (Exception e) {
			
		}		
		
		// Re-rooting at earDir gives EAR entries such as mods/shop and files under META-INF.
		refDir = earDir;
		packageEarOrWAR(earFile, earDir);
        //delete the temporary EAR directory
        deleteDirectory(earDir);
	}
	
	/**
	 * Jars the contents of warDir, not warDir itself, into webappWarFile with deflate compression;
	 * entry names depend on refDir, which the caller must set first.
	 */
	public void packageEarOrWAR(File webappWarFile, File warDir) {
		FileOutputStream outFileStream = null;
		try {
			outFileStream=new FileOutputStream(webappWarFile); // where you would like to zip to
			JarOutputStream out = new JarOutputStream(outFileStream);
			out.setMethod(JarOutputStream.DEFLATED);
			File[] list = warDir.listFiles();
			for (int i=0; i<list.length; i++) {
				File f = list[i];
				addFilesRecrusively(f, out);
			}
			
			out.flush();
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (outFileStream != null) {
				try {
					outFileStream.close();
				} catch (IOException ignored) {
				}
			}
		}
	}	
}
