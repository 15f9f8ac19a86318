package com.zalnenex.server.adapter.weblogic;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.application.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Writes a WebLogic proxy settings file for IIS that forwards the server context, /ZalnenexAdmin
 * and every application context to the WebLogic server.
 */
public class IISConfigFile extends WEBServerConfigFile {

    public static String AAS_IIS_CONFIG = "iisproxy.ini-zalnenex";

    public static String SEPARATOR_LINE =
    "###################################################################";

    public IISConfigFile() { }

    /**
     * Generate the IIS proxy configuration file in the conf directory of
     * the install directory.
     * @param adapter the application server adapter
     */
    public void generateConfigFile(IWASAdapter adapter) throws WASAdapterException {

	/**
	 * Determine where to place the configuration file
	 */
	String homeDir = Server.getServer().getInstallDirectory();
	// The file always lands in <install dir>/conf/iisproxy.ini-zalnenex, and an existing file is
	// overwritten.
	String pathName = homeDir.concat("/").concat("conf");

	File dir = new File(pathName.toString());
	File file = new File(dir, AAS_IIS_CONFIG);

	FileOutputStream fos = null;
	try {
	    if (!dir.exists()) {
		dir.mkdirs();
	    }

	    // Any failure from here on, including an unwritable directory, surfaces as a
	    // WASAdapterException; the stream is only closed on success.
	    fos = new FileOutputStream(file.getPath());
	    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
	    PrintWriter out = new PrintWriter(osw);

	    Application[] listOfContext = getApplications();

	    // Write out the Config file....
	    out.println("WebLogicHost=localhost");
	    out.println("WebLogicPort=7001");
	    // One comma-separated line, e.g. "WLForwardPath=/ctx,/ZalnenexAdmin,/app1,/app2"; with no
	    // applications it ends after /ZalnenexAdmin.
	    out.print("WLForwardPath=");
	    out.print(Server.getServer().getServerContextName());
	    out.print(",");
	    out.print("/ZalnenexAdmin");
	    for (int a = 0; a < listOfContext.length; a++) {
		Application appContext = listOfContext[a];
		out.print(",");
		out.print(appContext.getContextPath());
	    }

	    out.println();
	    out.println("Debug=OFF");
	    out.print("WLLogFile=");
	    // Backslashes become forward slashes, so C:\abx yields WLLogFile=C:/abx/iisproxy.log.
	    out.print(homeDir.replace('\\', '/'));
	    out.println("/iisproxy.log");
	    out.println("ConnectTimeoutSecs=20");
	    out.println("ConnectRetrySecs=2");

	    out.close();
	}
	catch (Exception e) {
	    throw new WASAdapterException(e);
	}
    }

}
