package com.zalnenex.installer.deployment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zerog.ia.installer.Installer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The library deployment menu against the stand-in wsadmin, on a WebSphere install of the product. */
public class DeploymentManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), "UTF-8");
    }

    @Test
    public void deploysAndRemovesTheLibrariesOfANode() throws Exception {
        File was = new File(tmp.getRoot(), "was");
        // The profile holds server1 and member1 on zxNode01 and member2 on zxNode02, with both
        // members in zxCluster.
        wsadmin.CreateProfile.main(new String[] { was.getPath(), "AppSrv01", "zxCell", "zxNode01/server1",
                "zxNode01/member1@zxCluster", "zxNode02/member2@zxCluster" });
        File home = new File(tmp.getRoot(), "zalnenex");
        Properties response = new Properties();
        response.setProperty("USER_INSTALL_DIR", home.getPath());
        response.setProperty("WAS", "WebSphere");
        response.setProperty("WAS_HOME", was.getPath());
        response.setProperty("WEBSPHERE_PROFILE", "AppSrv01");
        response.setProperty("WEBSPHERE_CELL", "zxCell");
        response.setProperty("WEBSPHERE_NODE", "zxNode01");
        response.setProperty("WEBSPHERE_SERVER", "server1");
        assertEquals(0, new Installer("silent", response).run());

        // deploy to the first node, list, a letter where a server's number belongs, remove from the node, list, exit
        String menu = menu("1\n3\n1\ny\n5\n3\n2\n4\nx\n3\n1\ny\n5\n3\n5\n", home);

        // Only the servers of the chosen node are listed; member2 shares the cluster but sits on
        // zxNode02.
        assertTrue(menu, menu.contains("These servers will be updated:\nmember1(cells/zxCell/nodes/zxNode01/servers/member1|server.xml#Server_1)\n"
                + "server1(cells/zxCell/nodes/zxNode01/servers/server1|server.xml#Server_1)\n"));
        assertTrue(menu, menu.contains("The libraries were deployed."));
        assertTrue(menu, menu.contains("abx_aasserver(cells/zxCell/nodes/zxNode01|node.xml#Library_1)"));
        // The letter comes back as the message of a failed number parse.
        assertTrue(menu, menu.contains("For input string: \"x\""));
        assertTrue(menu, menu.contains("The libraries were removed."));
        assertTrue(menu, menu.contains("No Zalnenex libraries are deployed."));
        File node = new File(was, "profiles/AppSrv01/config/cells/zxCell/nodes/zxNode01");
        assertFalse(read(new File(node, "node.xml")), read(new File(node, "node.xml")).contains("abx_"));
        assertFalse(read(new File(node, "servers/server1/server.xml")).contains("LibraryRef"));
    }

    /**
     * The timeout turns a menu that keeps prompting after the input ends into a failure instead of
     * a hang.
     */
    @Test(timeout = 10000)
    public void leavesTheMenuWhenTheInputEnds() throws Exception {
        String menu = menu("", tmp.getRoot());
        // The choices are printed once, because the menu leaves as soon as the input ends.
        assertEquals(menu, menu.indexOf("5) "), menu.lastIndexOf("5) "));
    }

    /** The output of the deployment menu of the install in home, given the answers. */
    private static String menu(String answers, File home) throws Exception {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The standard streams are swapped before main runs and restored in finally, so later
        // tests see the real ones.
        System.setIn(new ByteArrayInputStream(answers.getBytes("UTF-8")));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        System.setProperty("zalnenex.dir", home.getPath());
        try {
            DeploymentManager.main(new String[] { "-conntype", "NONE" });
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }
}
