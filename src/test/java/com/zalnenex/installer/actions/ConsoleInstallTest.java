package com.zalnenex.installer.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.server.TestServer;
import com.zalnenex.util.convert.ProgramRun;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The console install (-i console) as its user runs it, in its own JVM, on this machine's JDK. */
public class ConsoleInstallTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Types the answers ahead, one a line (the prompts end without a line break). */
    private ProgramRun install(String... lines) throws Exception {
        // answers[2i] is empty and answers[2i+1] is the line, so 3 lines give 6 answers.
        String[] answers = new String[lines.length * 2];
        for (int i = 0; i < lines.length; i++) {
            answers[2 * i] = "";
            answers[2 * i + 1] = lines[i];
        }
        return new ProgramRun(tmp.getRoot(), answers, "com.zerog.ia.installer.Installer", "-i", "console");
    }

    /** "back" at the web server's number list asks the Tomcat step again; the install then finishes. */
    @Test
    public void consoleInstallGoesBackAndFinishes() throws Exception {
        File home = new File(tmp.getRoot(), "zalnenex");
        // The answers after "back" go through the steps it returned to again; one missing or extra
        // shifts every later answer onto the wrong prompt.
        ProgramRun run = install(home.getPath(), "", "1", "", SilentInstallTest.tomcatHome(tmp).getPath(), "", "", "n", "back", "", "", "n", "",
                "", String.valueOf(TestServer.freePort()), "", "", "", System.getProperty("java.home"), "n", "");
        // The console output is the failure message, so a wrong prompt order shows in it.
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("Installation complete: " + home.getPath()));
        assertTrue(new File(home, "system/Zalnenex.properties").isFile());
    }

    /** "back" at the telnet port asks the request port again, and the port typed then is the one installed. */
    @Test
    public void consoleInstallTakesTheRequestPortTypedAfterGoingBack() throws Exception {
        File home = new File(tmp.getRoot(), "zalnenex");
        // After "back", 8090 is typed at the request port, then a free port at the telnet port.
        ProgramRun run = install(home.getPath(), "", "1", SilentInstallTest.tomcatHome(tmp).getPath(), "", "", "n", "", "", "back",
                "8090", String.valueOf(TestServer.freePort()), "", "", "", System.getProperty("java.home"), "n", "");
        assertEquals(run.output, 0, run.exitCode);
        assertTrue(run.output, run.output.contains("Request port: 8090"));
    }
}
