/*
 * Registers each web-app location found under a deployed directory as a Tomcat context, writing
 * one XML descriptor per location that is named after the location's folder and points its docBase
 * at the folder's absolute path. Undeploy searches the same locations and deletes the matching
 * descriptors, so both paths rely on getXMLContextFile giving the same file for a given name.
 * getAppDir looks only one level below the "system" folder.
 */
package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.adapter.InstallDeployer;
import com.zalnenex.server.adapter.WASAdapterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

public class TomcatInstallDeployer extends InstallDeployer {

    public TomcatInstallDeployer(Hashtable props) {
        super(props);
    }

    protected void doDeploy(File dir) throws WASAdapterException {
        Vector vwars = searchForWebAppslocations(dir);
        for (int i = 0; i < vwars.size(); i++) {
            File webAppParent = (File) vwars.elementAt(i);
            String sWebAppName = webAppParent.getName();
            String sDocBase = webAppParent.getAbsolutePath();
            // Descriptors are keyed by folder name alone, so two locations with the same name
            // write to one file and the later one wins.
            registerContext(sWebAppName, sDocBase);
        }
    }

    protected void doUnDeploy(File dir) {
        Vector vwars = searchForWebAppslocations(dir);
        for (int i = 0; i < vwars.size(); i++) {
            File webAppParent = (File) vwars.elementAt(i);
            String sWebAppName = webAppParent.getName();
            File xmlContextFileName = getXMLContextFile(sWebAppName);
            if (xmlContextFileName.exists())
                xmlContextFileName.delete();
        }
    }

    public File getAppDir(String sApp) {
        // Only looks directly below the system directory
        File fRootDir = new File((String) props.get("system"));
        File fApp = new File(fRootDir, sApp);
        if (fApp.exists())
            return fApp;
        return null;
    }

    private void registerContext(String sAppName, String sDocBase) throws WASAdapterException {
        File xmlContextFileName = getXMLContextFile(sAppName);
        try {
            // Opening the stream replaces any existing descriptor, and any failure here is
            // rethrown wrapped in WASAdapterException.
            OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(xmlContextFileName), "UTF-8");
            PrintWriter pw = new PrintWriter(out);
            pw.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            pw.println("<Context docBase=\"" + sDocBase + "\" crossContext=\"true\">");
            pw.println("   <Manager className=\"org.apache.catalina.session.StandardManager\" pathname=\"\" />");
            pw.println("</Context>");
            pw.close();
        } catch (Exception e) {
            throw new WASAdapterException(e);
        }
    }

    private File getXMLContextFile(String sApp) {
        String sAppServerHome = (String) props.get("AppHome");
        String sEngine = (String) props.get("Engine");
        String sHost = (String) props.get("Host");
        // With AppHome "/opt/tc", Engine "Catalina", Host "localhost" and app "shop", this yields
        // /opt/tc/conf/Catalina/localhost/shop.xml.
        File fTmp = new File(sAppServerHome, "conf/" + sEngine + "/" + sHost);
        // Creates missing parent folders so that the stream opened in registerContext has a
        // directory to write into; undeploy creates them as well.
        if (!fTmp.exists())
            fTmp.mkdirs();
        return new File(fTmp, sApp + ".xml");
    }
}
