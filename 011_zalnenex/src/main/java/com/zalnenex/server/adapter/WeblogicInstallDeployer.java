package com.zalnenex.server.adapter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Registers an enterprise application directory in a WebLogic domain config file by rewriting the
 * file as text, one line at a time.
 */
public class WeblogicInstallDeployer extends InstallDeployer { 
	private String ls = System.getProperty("line.separator");
	public static final String WL_VERSION  = "WL_VERSION";
	
	public WeblogicInstallDeployer (Hashtable props) {
		super(props);
	}

	/**
	 * Unregistering by the absolute path first means a second deploy of the same directory
	 * replaces its entry rather than adding a duplicate.
	 */
	protected void doDeploy(File dir) throws WASAdapterException {
        String configFile = (String)(props.get("configFile"));
        Vector vwars  = searchForWebAppslocations(dir);
        String sFullDirPath = dir.getAbsolutePath();
        String sAppName = dir.getName();
        
        // Remove any existing registration of this directory first.
        unRegisterApp(new File(configFile), "Path=\"" + dir.getAbsolutePath() + "\"");
        registerApp(new File(configFile), sAppName, sFullDirPath, vwars);
	}

	/**
	 * Removes by directory name only; the match is on the whole quoted Name attribute, so only the
	 * block with this exact name is dropped.
	 */
	protected void doUnDeploy(File dir) throws WASAdapterException {
		String configFile = (String)(props.get("configFile"));
        String sAppName = dir.getName();
        unRegisterApp(new File(configFile), "Name=\"" + sAppName + "\"");
		
	}
	
	/**
	 * Inserts a new Application block just before every line that contains the closing Domain tag.
	 * If no such line exists, the file is rewritten with nothing added.
	 */
	private void registerApp(File configFile, String sAppName, String earDir, Vector vwars) throws WASAdapterException {
		BufferedReader breader = null;
		StringWriter swriter = null;
		InputStream  in  = null;
		OutputStream out = null;
		InputStreamReader isreader = null;
		OutputStreamWriter oswriter = null;
		BufferedWriter bwriter = null;
		
		try {
			in = new FileInputStream(configFile);
			isreader = new InputStreamReader(in, "UTF-8");
			breader = new BufferedReader(isreader);
			swriter = new StringWriter();
			String sServerName = (String)props.get("servername");
			String sWeblogicVersion = (String)props.get(WL_VERSION);
			
			String sCurrentEntry;
			while ((sCurrentEntry = breader.readLine()) != null) {
				// The new block is written ahead of the matching line, so it lands inside the
				// Domain element.
				if (sCurrentEntry.indexOf("</Domain>") >= 0) {
					swriter.write(ls);
					swriter.write(" <Application Deployed=\"true\" Name=\"" + sAppName + "\" Path=\"" + earDir + "\"");
					// If weblogic version is newer than 6, add "TwoPhase=false" to the app.
					if (sWeblogicVersion != null) {
						try {
							// A version that is not a plain integer, such as "8.1", fails to parse
							// and is skipped, so TwoPhase is then left out.
							if (Integer.parseInt(sWeblogicVersion) > 6)
								swriter.write("  TwoPhase=\"false\"");
						} catch (Exception e) { }
					}
					swriter.write(">" + ls);
					for (int i=0;i<vwars.size();i++) {
						File fWebAppParent = (File) vwars.elementAt(i);
						String sWebAppModuleName = fWebAppParent.getName();
						// This assumes every web app directory lies under earDir. For example,
						// earDir "/apps/x" and "/apps/x/web" give the URI "web". A directory
						// outside earDir gives a wrong URI or throws.
						String sWebAppModuleUri = fWebAppParent.getAbsolutePath().substring(earDir.length()+1).replace(File.separatorChar, '/');
						swriter.write("      <WebAppComponent Name=\"" + sWebAppModuleName + "\" Targets=\"" + sServerName + "\" URI=\"" + sWebAppModuleUri + "\"/>" + ls);
					}
					swriter.write("</Application>");
					swriter.write(ls);
				}
				swriter.write(sCurrentEntry);
				swriter.write(ls);
			}
			
			// close the reader here
			breader.close();
			
			// The whole file is buffered in memory and only then written back, because opening the
			// output stream first would truncate the file before it was read.
			breader = new BufferedReader(new StringReader(swriter.toString()));
			swriter.close();
			
			// An exception during the write leaves the config file truncated or partly written,
			// and it is rethrown wrapped.
			out = new FileOutputStream(configFile);
			oswriter = new OutputStreamWriter(out, "UTF-8");
			bwriter = new BufferedWriter(oswriter);
			while ((sCurrentEntry = breader.readLine()) != null) {
				bwriter.write(sCurrentEntry);
				bwriter.newLine();
			}
			breader.close();
			bwriter.flush();
			bwriter.close();
		} catch (Exception e) {
			  throw new WASAdapterException(e);
		}
	}
	
	
	/**
	 * Drops every Application block whose text contains sAppName anywhere; callers pass a whole
	 * quoted attribute such as Name="x", so other applications are kept. Blocks are
	 * assumed to end with a line containing the closing Application tag.
	 */
	private void unRegisterApp(File configFile, String sAppName) throws WASAdapterException {
		BufferedReader breader = null;
		StringWriter swriter = null;
		InputStream  in  = null;
		OutputStream out = null;
		InputStreamReader isreader = null;
		OutputStreamWriter oswriter = null;
		BufferedWriter bwriter = null;
		
		try {
			in = new FileInputStream(configFile);
			isreader = new InputStreamReader(in, "UTF-8");
			breader = new BufferedReader(isreader);
			swriter = new StringWriter();
			String sCurrentApp = null;
			String sCurrentEntry;
			while ((sCurrentEntry = breader.readLine()) != null) {
				if (sCurrentApp == null) {
					if (sCurrentEntry.indexOf("<Application ") >= 0) {
						// Start new application.
						sCurrentApp = sCurrentEntry + ls;
						// Check if </Application> is on same line
						if (sCurrentEntry.indexOf("</Application>") >= 0) {
							// A one-line block is kept only if the name does not occur in it.
							if (sCurrentApp.indexOf(sAppName) < 0) {
								swriter.write(sCurrentApp);
							}
							sCurrentApp = null;
						}
					} else {
						swriter.write(sCurrentEntry);
						swriter.write(ls);
					}
				} else {
					// We are in the middle of an application
					// Check if ending tag is here </Application>
						if (sCurrentEntry.indexOf("</Application>") >= 0) {
							// A multi-line block is collected in full before it is decided whether
							// to keep it or drop it.
							sCurrentApp = sCurrentApp + sCurrentEntry;
							sCurrentApp = sCurrentApp + ls;
							if (sCurrentApp.indexOf(sAppName) < 0) {
								swriter.write(sCurrentApp);
							}
							sCurrentApp = null;
						} else {
							sCurrentApp = sCurrentApp + sCurrentEntry;
							sCurrentApp = sCurrentApp + ls;
						}
				}
			}
			/// close the reader here
			breader.close();
			
			breader = new BufferedReader(new StringReader(swriter.toString()));
			swriter.close();
			
			out = new FileOutputStream(configFile);
			oswriter = new OutputStreamWriter(out, "UTF-8");
			bwriter = new BufferedWriter(oswriter);
			while ((sCurrentEntry = breader.readLine()) != null) {
				bwriter.write(sCurrentEntry);
				bwriter.newLine();
			}
			breader.close();
			bwriter.flush();
			bwriter.close();
		} catch (Exception e) {
			  throw new WASAdapterException(e);
		}
	}	
	
	/**
	 * Returns the existing directory from the first Application block that mentions sApp, or null.
	 * Unlike unRegisterApp, a line containing "/>" also ends a block, so a self-closing child
	 * element ends the block early.
	 */
	private File getAppDir(File configFile, String sApp) {
		BufferedReader breader = null;
		InputStream  in  = null;
		InputStreamReader isreader = null;
		
		String sCurrentApp = null;
		boolean isFound = false;
		String sAppLocation = null;
			
		try {
			in = new FileInputStream(configFile);
			isreader = new InputStreamReader(in, "UTF-8");
			breader = new BufferedReader(isreader);	
			String sCurrentEntry = null;
			while ((sCurrentEntry = breader.readLine()) != null) {
				if (sCurrentApp == null) {
					if (sCurrentEntry.indexOf("<Application ") >= 0) {
						// Start new application.
						sCurrentApp = sCurrentEntry + ls;
						// Check if </Application> is on same line
						if (sCurrentEntry.indexOf("</Application>") >= 0 || sCurrentEntry.indexOf("/>") >= 0) {
							// Try and find App by matching App name
							if (sCurrentApp.indexOf(sApp) >= 0) {
								isFound = true;
								break;
							}
						}
					}
				} else {
					// We are in the middle of an application
					// Check if ending tag is here </Application>
					if (sCurrentEntry.indexOf("</Application>") >= 0 || sCurrentEntry.indexOf("/>") >= 0) {
						sCurrentApp = sCurrentApp + sCurrentEntry;
						sCurrentApp = sCurrentApp + ls;
						// Try and find App by matching App name
						if (sCurrentApp.indexOf(sApp) >= 0) {
							isFound = true;
						    break;
						}
						sCurrentApp = null;
					} else {
						sCurrentApp = sCurrentApp + sCurrentEntry;
						sCurrentApp = sCurrentApp + ls;
					}
				}
			}
			/// close the reader here
			breader.close();
			
			if (!isFound)
				return null;
			
			// We found the app.  Now lets try and parse the location.
			StringTokenizer st = new StringTokenizer(sCurrentApp, "\"");
			while (st.hasMoreElements()) {
				String sTmp = (String)st.nextElement();
				// 1) Location must contain the app name
				if (sTmp.indexOf(sApp) > 0) {
					// 2) Does the dir exist on the filesystem
					File fp = new File(sTmp);
					if (fp.exists()) {
						sAppLocation = sTmp;
						break;
					}
				}
			}
		} catch (Exception e) {
			// no location could be read; treated as not found
		}

		if (sAppLocation == null)
			return null;
		
		return new File(sAppLocation);
	}
	
	/**
	 * Reads the config file path from the "configFile" property.
	 */
	public File getAppDir(String sApp) {
		String configFile = (String)(props.get("configFile"));
		return getAppDir(new File(configFile), sApp);
	}

	// only used to test these functions: java WeblogicInstallDeployer <application folder> <config.xml> <server name> <WebLogic version>
	public static void main(String [] args) throws Exception {
		Hashtable props = new Hashtable();
		props.put("configFile", args[1]);
		props.put("servername", args[2]);
		props.put("WL_VERSION", args[3]);
		InstallDeployer.getNewDeployer(WEBLOGIC, props).deploy(new File(args[0]), false);
	}
}
