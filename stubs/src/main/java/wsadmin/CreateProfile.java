// Stand-in for the application server's profile creation: lays out a server home with one profile, its cells, nodes, servers and clusters, and the profile's wsadmin command.
package wsadmin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage: CreateProfile SERVER_HOME PROFILE CELL NODE/SERVER[@CLUSTER] ...
 * <p>
 * Writes SERVER_HOME/properties/profileRegistry.xml (the profile, as the default one), the
 * profile's bin/wsadmin.sh (the stand-in WsAdmin on this program's class path) and its
 * config/cells documents: each server gets an application server and its HTTP and SOAP ports
 * (9080 and 8880 onwards), and each cluster its members.
 */
public class CreateProfile {

    private static PrintWriter writer(File file) throws Exception {
        file.getParentFile().mkdirs();
        return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("Usage: CreateProfile SERVER_HOME PROFILE CELL NODE/SERVER[@CLUSTER] ...");
            System.exit(2);
        }
        File home = new File(args[0]).getAbsoluteFile();
        File profile = new File(home, "profiles/" + args[1]);
        File cell = new File(profile, "config/cells/" + args[2]);

        // The registry is rewritten with this one profile as its default. Real profile creation
        // adds the profile to those already registered.
        PrintWriter w = writer(new File(home, "properties/profileRegistry.xml"));
        w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        w.println("<profiles>");
        w.println("    <profile isDefault=\"true\" name=\"" + args[1] + "\" path=\"" + profile.getPath() + "\"/>");
        w.println("</profiles>");
        w.close();

        String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
        StringBuffer classPath = new StringBuffer();
        for (int i = 0; i < path.length; i++) {
            classPath.append(i > 0 ? File.pathSeparator : "").append(new File(path[i]).getAbsolutePath());
        }
        File wsadmin = new File(profile, "bin/wsadmin.sh");
        w = writer(wsadmin);
        w.println("#!/bin/sh");
        w.println("exec \"" + System.getProperty("java.home") + "/bin/java\" -cp \"" + classPath
                + "\" wsadmin.WsAdmin -profile \"" + profile.getPath() + "\" \"$@\"");
        w.close();
        wsadmin.setExecutable(true);

        w = writer(new File(cell, "cell.xml"));
        w.println("<Cell name=\"" + args[2] + "\"/>");
        w.close();
        Map clusters = new HashMap();
        for (int i = 3; i < args.length; i++) {
            String[] nodeServer = args[i].split("@")[0].split("/");
            File node = new File(cell, "nodes/" + nodeServer[0]);
            if (!new File(node, "node.xml").isFile()) {
                w = writer(new File(node, "node.xml"));
                w.println("<Node name=\"" + nodeServer[0] + "\"/>");
                w.close();
            }
            w = writer(new File(node, "servers/" + nodeServer[1] + "/server.xml"));
            w.println("<Server name=\"" + nodeServer[1] + "\">");
            w.println("    <ApplicationServer _in=\"components\"/>");
            w.println("    <NamedEndPoint endPointName=\"WC_defaulthost\"><EndPoint _in=\"endPoint\" host=\"localhost\" port=\"" + (9080 + i - 3) + "\"/></NamedEndPoint>");
            w.println("    <NamedEndPoint endPointName=\"SOAP_CONNECTOR_ADDRESS\"><EndPoint _in=\"endPoint\" host=\"localhost\" port=\"" + (8880 + i - 3) + "\"/></NamedEndPoint>");
            w.println("</Server>");
            w.close();
            if (args[i].indexOf('@') > 0) {
                String cluster = args[i].substring(args[i].indexOf('@') + 1);
                String members = clusters.containsKey(cluster) ? (String) clusters.get(cluster) : "";
                clusters.put(cluster, members + "    <ClusterMember _in=\"members\" memberName=\"" + nodeServer[1] + "\" nodeName=\"" + nodeServer[0] + "\"/>\n");
            }
        }
        for (java.util.Iterator it = clusters.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            w = writer(new File(cell, "clusters/" + e.getKey() + "/cluster.xml"));
            w.println("<ServerCluster name=\"" + e.getKey() + "\">");
            w.print(e.getValue());
            w.println("</ServerCluster>");
            w.close();
        }
        System.out.println("Profile " + args[1] + " of " + home + ": cell " + args[2] + ", wsadmin " + wsadmin);
    }
}
