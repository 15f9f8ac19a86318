/*
 * Writes a Netscape obj.conf fragment to <install dir>/conf/obj.conf-zalnenex that routes the
 * server context, /ZalnenexAdmin and each application context to a WebLogic proxy object.
 * generateConfigFile creates the conf directory if it is missing and overwrites the file as UTF-8.
 * It then hands one PrintWriter to four private printers in turn. Only printContextMappings reads
 * the inherited getApplications list. Any failure is wrapped in WASAdapterException, except a
 * failure reading one application's values, which is reported as a warning and skipped.
 */
package com.zalnenex.server.adapter.weblogic;

import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.IWASAdapter;
import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.server.adapter.WEBServerConfigFile;
import com.zalnenex.server.application.Application;
import com.zalnenex.util.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Generate the Plugin configuration file using the AppContext information.
 */

public class NESConfigFile extends WEBServerConfigFile {

    public static String AAS_NES_CONFIG = "obj.conf-zalnenex";

    public static String SEPARATOR_LINE =
    "###################################################################";

    public NESConfigFile() {}

    
    /**
     * Writes conf/obj.conf-zalnenex; the four sections must stay in this order because the
     * mappings live inside the default Object and the proxy Object follows it.
     */
    public void generateConfigFile(IWASAdapter adapter) throws WASAdapterException {
	/**
	 * Determine where to place the configuration file
	 */
	String homeDir = Server.getServer().getInstallDirectory();
	// The separator is always "/", so on Windows the path mixes separators, which java.io.File
	// accepts.
	String pathName = homeDir.concat("/").concat("conf");

	File dir = new File(pathName.toString());
	File file = new File(dir, AAS_NES_CONFIG);

	FileOutputStream fos = null;

	try {
	    // The mkdirs result is not checked; if the directory still cannot be made, the
	    // FileOutputStream constructor throws and the catch below wraps it.
	    if (!dir.exists()) {
		dir.mkdirs();
	    }

	    fos = new FileOutputStream(file.getPath());
	    OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
	    PrintWriter out = new PrintWriter(osw);

	    this.printHeader(out);
	    this.printRedirectorInit(out);
	    this.printContextMappings(out);
	    this.printRedirectorObject(out);

	    // Text sits in the writer's buffers until close flushes it to the file.
	    out.close();
	}
	catch (Exception e) {
	    // This covers the getApplications call inside printContextMappings as well as the file
	    // I/O.
	    throw new WASAdapterException(e);
	}
    }

    /**
     * Print header line
     * 
     * @param out
     */
    private void printHeader(PrintWriter out) {
	out.println(SEPARATOR_LINE);
	out.println("# Auto generated configuration file. ");
	out.println(SEPARATOR_LINE);
	out.println();
	out.println("#");
	out.println("# You will need to merge the content of this file with your ");
	out.println("# regular obj.conf and then restart (=stop + start) your Netscape server. ");
	out.println("#");
	out.println();
    }

    /**
     * Write Redirector init information
     */
    private void printRedirectorInit(PrintWriter out) {
	out.println(SEPARATOR_LINE);
	out.println("# Loading the redirector into your server");
	out.println("# Note: Insert these lines after the other Init commands");
	out.println("# See http://e-docs.bea.com/wls/platforms/index.html#plugin for the correct library file");
	out.println(SEPARATOR_LINE);
	out.print("Init fn=\"load-modules\" funcs=\"wl_init,wl_proxy\" ");
	out.println("shlib=\"<Complete path to the WebLogic library file>\"");
	out.println("Init fn=\"wl_init\"");
	out.println();
    }

    /**
     * Print out context mappings
     * 
     * @param out
     * @throws Exception
     */
    private void printContextMappings(PrintWriter out) throws Exception {
	Application[] listOfContext = getApplications();
	
	// The opening tag here and the closing tag at the end of this method enclose every NameTrans
	// line and the WEB-INF PathCheck.
	out.println("<Object name=\"default\">");
	out.println(SEPARATOR_LINE);
	out.println("# Zalnenex Application Mappings");
	out.println("# Note: Merge these lines in the default Object");
	out.println("# Ensure they appear before the document-root TransName command");
	out.println(SEPARATOR_LINE);
	out.println();

	// Write out the Zalnenex Context Virtual Path
	out.print("NameTrans fn=\"assign-name\" from=\"");
	// The server context and /ZalnenexAdmin are mapped even when there are no applications.
	out.print(Server.getServer().getServerContextName());
	out.println("/*\" name=\"weblogic\"");

	// Write out the Zalnenex Admin Context Virtual Path
	out.print("NameTrans fn=\"assign-name\" from=\"");
	out.print("/ZalnenexAdmin");
	out.println("/*\" name=\"weblogic\"");

	for (int a = 0; a < listOfContext.length; a++) {
	    Application webApp = listOfContext[a];
	    // The name, context path and document root are all read before anything is printed, so an
	    // application whose getters throw leaves no partial block, only a warning with message
	    // 20029 naming its primary name.
	    try {
		String name = webApp.getModuleName();
		String contextPath = webApp.getContextPath();
		String root = webApp.getDocBase().getPath();

		out.print("# Application Context: ");
		out.println(name);

		if (webApp.isSupport3xPageHandlingEnabled()) {
		    // Support old system
		    out.print("NameTrans fn=\"assign-name\" from=\"");
		    out.print(contextPath);
		    out.println("/*\" name=\"weblogic\"");
		}
		else {
		    out.print("NameTrans fn=\"assign-name\" from=\"");
		    out.print(contextPath);
		    out.print("/");
		    out.print("abx");
		    out.println("/*\" name=\"weblogic\"");

		    out.print("NameTrans fn=\"assign-name\" from=\"");
		    out.print(contextPath);
		    out.println("/servlet/*\" name=\"weblogic\"");

		    out.print("NameTrans fn=\"assign-name\" from=\"");
		    out.print(contextPath);
		    out.println("/*.jsp\" name=\"weblogic\"");

		    // Write out the Document root pointer
		    out.print("NameTrans fn=\"pfx2dir\" from=\"");
		    out.print(contextPath);
		    out.print("\" dir=\"");
		    // Backslashes become forward slashes, so C:\apps\shop is written as C:/apps/shop.
		    out.print(root.replace('\\', '/'));
		    out.println("\"");
		}
		out.println();
	    }
	    catch (Exception e) {
		Message msg = new Message(Message.WARNING, AAS_NES_CONFIG,
					  20029,
					  new Object[] { webApp
						  .getPrimaryName() }, e);
		msg.send();
	    }
	}

	// Block all the access to the WEB-INF Directory
	out.println("# Protecting the WEB-INF directory.");
	// The pattern matches a WEB-INF directory at any depth under any context.
	out.println("PathCheck fn=\"deny-existence\" path=\"*/WEB-INF/*\"");
	out.println();
	out.println("</Object>");
	out.println();
    }

    /**
     * Print the Weblogic redirector.
     * 
     * @param out
     */
    private void printRedirectorObject(PrintWriter out) {
	out.println("# WebLogic Proxy Object");
	out.println("<Object name=\"weblogic\">");
	out.println("ObjectType fn=force-type type=text/plain");
	// Every request that the NameTrans lines assign the name weblogic is passed to wl_proxy at
	// localhost port 7001.
	out.println("Service fn=\"wl_proxy\" WebLogicHost=localhost WebLogicPort=7001");
	out.println("</Object>");
    }
}
