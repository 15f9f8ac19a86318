/*
 * Runs the repository conversion program as a separate process through ProgramRun, each time on a
 * fresh sample repository in a temporary folder, and checks its printed output, its exit code and
 * the files it leaves. One test copies a file repository into a database and back. Others drive
 * the interactive menu with a scripted dialogue to verify and repair the repository, or to decline
 * the repair. The last two cover end of input and an unknown command-line operation.
 */
package com.zalnenex.util.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConvertTest
{
    /**
     * Fully qualified name of the program's main class, passed to every ProgramRun.
     */
    private static final String CONVERT = "com.zalnenex.util.convert.Convert";
    /**
     * Binding of the sample bookmark, relative to the repository root; it is followed by file
     * names such as query.bin or properties.properties.
     */
    private static final String BOOKMARK = "applications/sales/public/mygrid/bookmark/b1/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A file of the example in 014_convert/example; its paths are relative to the working directory. */
    static String example(String name)
    {
        // Resolved against the working directory of the test JVM, so the tests must run from the
        // directory that holds 014_convert.
        return new File("014_convert/example", name).getAbsolutePath();
    }

    @Test
    public void copiesFileRepositoryToDatabaseAndBack() throws Exception
    {
        File root = ProgramRun.sampleRepository(tmp.getRoot(), "h2.dmlsql");
        File back = new File(tmp.getRoot(), "back");

        // The COPY runs name the destination settings first and the source settings second: this
        // run fills the database, and the next one writes the database back to files under back.
        ProgramRun toDatabase = new ProgramRun(tmp.getRoot(), new String[0], CONVERT, "COPY", example("jdbc.properties"), example("file.properties"), "SERVER:inst1");
        assertTrue(toDatabase.output, toDatabase.output.contains("Repository operation completed successfully"));
        ProgramRun toFile = new ProgramRun(tmp.getRoot(), new String[0], CONVERT, "COPY", example("back.properties"), example("jdbc.properties"), "SERVER:inst1");
        assertTrue(toFile.output, toFile.output.contains("Repository operation completed successfully"));

        assertTrue(ProgramRun.read(new File(back, "users/alice/properties.properties")).contains("FullName = Alice Adams"));
        // Text files and the serialized query must come back unchanged, byte for byte in the case
        // of query.bin.
        assertEquals(ProgramRun.read(new File(root, "applications/sales/xml.txt")), ProgramRun.read(new File(back, "applications/sales/xml.txt")));
        assertArrayEquals(Files.readAllBytes(new File(root, BOOKMARK + "query.bin").toPath()), Files.readAllBytes(new File(back, BOOKMARK + "query.bin").toPath()));
        // the database copy mends the bookmark link that holds a backslash
        assertTrue(ProgramRun.read(new File(back, BOOKMARK + "properties.properties")).contains("Blox.mygrid = b1/mygrid"));
        // Only the repository content is copied back; the servers folder of the sample is not
        // recreated.
        assertFalse(new File(back, "servers").exists());
    }

    @Test
    public void verifiesAndRepairsFileRepository() throws Exception
    {
        File root = ProgramRun.sampleRepository(tmp.getRoot(), "h2.dmlsql");
        // a mixed-case file beside the file of its lower-case name: the lower-case one is replaced by it
        ProgramRun.write(new File(root, "users/alice"), "Properties.properties", "FullName = Alice Baker\n");
        // The script pairs text the menu prints with the answer to give. Here it sets the root and
        // instance, picks verify (5, then 1), leaves the repository root blank, accepts the fix
        // with Y and then leaves both menus.
        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[] {
            "Select (1-9): ", "1", "File Manager root", root.getPath(),
            "Select (1-9): ", "2", "instance name", "inst1",
            "Select (1-9): ", "5", "Select (1-3): ", "1", "Repository root", "", "Select (1-3): ", "1",
            "fix the error(s)", "Y", "Select (1-3) [1]: ", "3",
            "Select (1-9): ", "9"}, CONVERT);

        assertTrue(run.output, run.output.contains("Bookmark file at binding '" + BOOKMARK + "properties' has invalid links"));
        assertTrue(run.output, run.output.contains("Cannot deserialize object at: " + BOOKMARK + "query"));
        assertTrue(run.output, run.output.contains("All problems were reported fixed"));
        // The repair gives b1/b1.mygrid, where the database copy above gives b1/mygrid.
        assertTrue(ProgramRun.read(new File(root, BOOKMARK + "properties.properties")).contains("Blox.mygrid = b1/b1.mygrid"));
        // A query that cannot be deserialized is deleted, and its reference is dropped from
        // data.properties.
        assertFalse(new File(root, BOOKMARK + "query.bin").exists());
        assertFalse(ProgramRun.read(new File(root, BOOKMARK + "data.properties")).contains("Associated.query"));
        assertTrue(ProgramRun.read(new File(root, "users/alice/properties.properties")).contains("Alice Baker"));
        assertFalse(new File(root, "users/alice/Properties.properties").exists());
    }

    @Test
    public void verifyWithDeclinedFixFails() throws Exception
    {
        File root = ProgramRun.sampleRepository(tmp.getRoot(), "h2.dmlsql");
        // Same dialogue as above, but it answers N to the fix, so the errors remain.
        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[] {
            "Select (1-9): ", "1", "File Manager root", root.getPath(),
            "Select (1-9): ", "2", "instance name", "inst1",
            "Select (1-9): ", "5", "Select (1-3): ", "1", "Repository root", "", "Select (1-3): ", "1",
            "fix the error(s)", "N",
            "Select (1-9): ", "9"}, CONVERT);

        assertTrue(run.output, run.output.contains("Repository operation failed"));
        assertFalse(run.output, run.output.contains("is valid"));
    }

    @Test
    public void endOfInputEndsTheMenu() throws Exception
    {
        // With an empty script the menu reads end of input at once and the program must still exit
        // with 0.
        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[0], CONVERT);
        assertEquals(run.output, 0, run.exitCode);
    }

    @Test
    public void rejectsUnknownOperation() throws Exception
    {
        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[0], CONVERT, "CONVERT", "a.properties");
        assertTrue(run.output, run.output.contains("Unknown repository operation 'CONVERT'"));
    }
}
