package com.zalnenex.server.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.resource.Messages;
import com.zalnenex.server.TestServer;

/**
 * The telnet console of a started server: commands answer from the objects of the server, and a
 * wrong command, argument or sign-on gets its own message.
 */
public class ConsoleCommandsTest {

    private static TestServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = TestServer.shared();
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void commandsAnswer() throws Exception {
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            String help = console.command("help");
            // Help lists the commands in capitals.
            assertTrue(help, help.contains("SHOW") && help.contains("SUSPEND") && help.contains("CREATE"));
            assertTrue(console.command("help set").contains("SET <object path> <property> <value>"));

            String services = console.command("show service");
            assertTrue(services, services.contains("Service Data Manager") && services.contains("State: running"));

            console.command("create user carol secret");
            assertTrue(console.command("show user").contains("carol"));

            console.command("suspend user manager");
            assertTrue(console.command("show service user").contains("State: suspended"));
            console.command("resume user manager");
            assertTrue(console.command("show service user").contains("State: running"));

            console.command("set server TelnetTimeout 20");
            // (?s) lets .* span lines. The dots are the padding after the name, and \b keeps a
            // value such as 200 from matching.
            assertTrue(console.command("get server TelnetTimeout").matches("(?s).*TelnetTimeout \\.+ 20\\b.*"));

            // The server is shared, so the user made here is removed again.
            console.command("delete user carol");
            assertTrue(!console.command("show user").contains("carol"));
        }
    }

    @Test
    public void wrongCommandsAndArguments() throws Exception {
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            // Each answer is compared whole with the default message text for its number.
            assertEquals(Messages.getDefaultMessage(-132), console.command("frobnicate"));
            // A user is created with a name and a password, so a missing password gets its own
            // message.
            assertEquals(Messages.getDefaultMessage(-160), console.command("create user erin"));
            assertTrue(console.command("get server NoSuchProperty").endsWith(
                Messages.getDefaultMessage(-148, new Object[] {"NoSuchProperty"})));
            assertEquals(Messages.getDefaultMessage(-151, new Object[] {"abc"}), console.command("set server TelnetTimeout abc"));
            assertEquals(Messages.getDefaultMessage(-133), console.command("help frobnicate"));
            assertEquals(Messages.getDefaultMessage(-6009), console.command("create data source"));
        }
    }

    @Test
    public void arrowKeyInsideALineKeepsTheLine() throws Exception {
        try (TestServer.Telnet console = server.telnet("admin", "password")) {
            console.command("help");
            // ESC [ D is the cursor-left key sequence. The answer must still be that of show
            // service, so the sequence must not break the line. The command waits for the prompt
            // instead of the usual end of an answer.
            String services = console.commandUntil("show ser\u001b[Dvice", "Zalnenex> ");
            assertTrue(services, services.contains("Service Data Manager"));
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            // A refused sign-on surfaces as an IOException, so close is reached only if the
            // sign-on succeeded.
            server.telnet("admin", "wrong").close();
            throw new AssertionError("signed on with a wrong password");
        } catch (IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Messages.getDefaultMessage(-161)));
        }
    }
}
