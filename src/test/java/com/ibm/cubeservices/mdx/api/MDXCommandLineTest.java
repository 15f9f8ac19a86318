package com.ibm.cubeservices.mdx.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;

import org.junit.Rule;
import org.junit.Test;

/** The command line and the concurrency test program against the stand-in cube server, as their users run them. */
public class MDXCommandLineTest {

    @Rule
    public StandInCubeServer server = new StandInCubeServer();

    /**
     * Each statement ends with a semicolon and may span several lines.
     */
    private static final String QUERY = "select {[Measures].[Sales], [Measures].[Units]} on columns,\n"
        + "  {[Time].[Year].Members} on rows\n  from [Sales] where ([Product].[Drinks]);\n";

    /** Runs the command line on the given input; returns what it printed on out and on err. */
    private static String[] run(String dsn, int type, String input) throws Exception {
        // The system streams are global, so they are saved here and restored in finally, even when
        // the command line throws.
        PrintStream out0 = System.out;
        PrintStream err0 = System.err;
        InputStream in0 = System.in;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(input.getBytes("UTF-8")));
        // Autoflush makes every printed line reach the buffer before the streams are restored.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            // The constructor runs the whole session, reading statements from System.in; each
            // input here ends with exit;.
            new MDXCommandLine(dsn, type);
        } finally {
            System.setIn(in0);
            System.setOut(out0);
            System.setErr(err0);
        }
        return new String[] { out.toString("UTF-8"), err.toString("UTF-8") };
    }

    private static void assertDrinksByYear(String out) {
        assertTrue(out, out.contains("Cube[0] Name: Sales => Number of Dimensions/Hierarchies: 3"));
        assertTrue(out, out.contains("Axis[0] = {(Sales), (Units)}"));
        assertTrue(out, out.contains("Axis[1] = {(2023), (2024)}"));
        // the sums of the data file's Drinks facts: Sales 2023, Sales 2024, Units 2023, Units 2024
        assertTrue(out, out.contains("Cell[0]: 400.0"));
        assertTrue(out, out.contains("Cell[1]: 465.0"));
        assertTrue(out, out.contains("Cell[2]: 138.0"));
        assertTrue(out, out.contains("Cell[3]: 159.0"));
    }

    @Test
    public void commandLineListsTheCubeAndPrintsTheCellsOfAQuery() throws Exception {
        // The misspelled statement checks that its error goes to err and that the session carries
        // on to exit.
        String[] printed = run("Sales", 0, QUERY + "selct [Sales];\nexit;\n");
        assertDrinksByYear(printed[0]);
        assertTrue(printed[1], printed[1].contains("Exception: Server error: Syntax error"));
    }

    @Test
    public void xmlaPathPrintsTheSameCells() throws Exception {
        String[] printed = run("Sales", MDXCommandUtil.XMLA, QUERY + "selct [Sales];\nexit;\n");
        assertDrinksByYear(printed[0]);
        assertTrue(printed[1], printed[1].contains("Exception: Server error: Syntax error"));
    }

    @Test
    public void adminCommandsStopAndStartTheCube() throws Exception {
        // The first query runs while the cube is stopped and fails, so only the second query
        // prints the cells.
        String[] printed = run("Sales", MDXCommandUtil.ADMIN, "+stop [Sales];\n" + QUERY + "+start [Sales];\n" + QUERY + "exit;\n");
        assertTrue(printed[1], printed[1].contains("Exception: Server error: The cube Sales is not running"));
        assertDrinksByYear(printed[0]);
    }

    @Test
    public void wrongPasswordGetsTheDriversError() throws Exception {
        // The native driver and the XMLA driver must both report the same authentication failure
        // message.
        try {
            new MDXDriver().getConnection("SalesWrongPassword");
            fail();
        } catch (MDXException.AuthenticationFailure e) {
            assertEquals("Authentication failed for user mdx.", e.getMessage());
        }
        try {
            new XMLADriver().getConnection("SalesWrongPassword");
            fail();
        } catch (MDXException.AuthenticationFailure e) {
            assertEquals("Authentication failed for user mdx.", e.getMessage());
        }
    }

    @Test
    public void concurrencyTestRunsItsJobs() throws Exception {
        // go is not accessible from here, so it is called through reflection with the program's
        // command-line arguments.
        Method go = MDXDriverConcTest.class.getDeclaredMethod("go", String[].class);
        go.setAccessible(true);
        PrintStream out0 = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            go.invoke(new MDXDriverConcTest(), new Object[] { new String[] { "localhost", String.valueOf(server.getPort()),
                StandInCubeServer.USER, StandInCubeServer.PASSWORD, "3", "2", "10" } });
        } finally {
            System.setOut(out0);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("Executed: 6 out of: 6"));
        assertFalse(printed, printed.contains("Error:"));
    }
}
