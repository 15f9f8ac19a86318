package com.ibm.zalnenex.autopd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalnenex.server.TestServer;

/** The support collector as its users start it: a JVM whose working directory is the install's bin. */
public class AutoPDTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private static String run(File dir) throws Exception {
        // A child JVM is needed because the working directory of the running one cannot be
        // changed. It uses this JVM's java and class path.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), AutoPD.class.getName())
            .directory(dir).redirectErrorStream(true).start();
        String out = TestServer.read(p.getInputStream());
        p.waitFor();
        return out;
    }

    @Test
    public void collectsTheServerLogAndTheRecentLogsBesideIt() throws Exception {
        File home = tmp.newFolder("zalnenex");
        File server = new File(home, "repository/servers/Server1");
        // Server.properties lacks ServerLogFileName here, so the name must come from server.copy.
        write(new File(server, "Server.properties"), "RequestPort = 9080\n");
        // the log name comes from the properties of the server's last start when Server.properties lacks it
        write(new File(server, "server.copy"), "ServerLogFileName = abx.log\n");
        write(new File(server, "logs/abx.log"), "server started\n");
        write(new File(server, "logs/trace.log"), "trace\n");
        File old = new File(server, "logs/old.log");
        write(old, "old\n");
        // Set five days back, old.log is not recent and must stay out of the zip.
        old.setLastModified(System.currentTimeMillis() - 5 * AutoPD.ONE_DAY);
        new File(home, "bin").mkdirs();

        String out = run(new File(home, "bin"));
        assertTrue(out, out.contains("Zalnenex process complete\n"));
        // The zip is written under the install's Support folder and named by the component id.
        ZipFile zip = new ZipFile(new File(home, "Support/" + AutoPD.COMPID_ZALNENEX_STANDALONE + ".zip"));
        List names = new ArrayList();
        for (ZipEntry e : Collections.list(zip.entries())) {
            names.add(e.getName());
        }
        zip.close();
        // Sorting makes the check independent of the order of the zip's entries.
        Collections.sort(names);
        // Only the logs are collected: not the property files and not old.log.
        assertEquals("[logs/abx.log, logs/trace.log]", names.toString());
    }

    @Test
    public void leavesOutAFolderInTheLogDirectory() throws Exception {
        File home = tmp.newFolder("zalnenex");
        File server = new File(home, "repository/servers/Server1");
        write(new File(server, "Server.properties"), "ServerLogFileName = abx.log\n");
        write(new File(server, "logs/abx.log"), "server started\n");
        // A folder in the log directory must be skipped, so the zip holds abx.log alone.
        new File(server, "logs/archive").mkdirs();
        new File(home, "bin").mkdirs();

        String out = run(new File(home, "bin"));
        assertTrue(out, out.contains("Zalnenex process complete\n"));
        ZipFile zip = new ZipFile(new File(home, "Support/" + AutoPD.COMPID_ZALNENEX_STANDALONE + ".zip"));
        assertEquals(1, zip.size());
        zip.close();
    }

    @Test
    public void refusesAnotherFolderAndAMissingServerLog() throws Exception {
        File home = tmp.newFolder("zalnenex");
        // The home itself is not bin, so the collector must refuse to run.
        String out = run(home);
        assertTrue(out, out.contains("Zalnenex AutoPD must be started from the <Zalnenex> bin directory"));

        write(new File(home, "repository/servers/Server1/Server.properties"), "ServerLogFileName = abx.log\n");
        // The log directory exists but abx.log does not.
        new File(home, "repository/servers/Server1/logs").mkdirs();
        new File(home, "bin").mkdirs();
        out = run(new File(home, "bin"));
        assertTrue(out, out.contains("The default server log does not exist at: "));
        assertTrue(out, out.contains("Zalnenex process complete with errors"));
        // A missing default log means no zip is written.
        assertFalse(new File(home, "Support/" + AutoPD.COMPID_ZALNENEX_STANDALONE + ".zip").exists());
    }
}
