package com.zalnenex.util.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NativeConverterTest
{
    private static final String NATIVE_CONVERTER = "com.zalnenex.util.convert.NativeConverter";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reencodesRepositorySkippingBinaryFiles() throws Exception
    {
        File root = ProgramRun.sampleRepository(tmp.getRoot(), "h2.dmlsql");
        File properties = new File(root, "applications/sales/properties.properties");
        try (FileOutputStream out = new FileOutputStream(properties)) {
            // In ISO-8859-1, é is the one byte 0xE9; after conversion to UTF-8 it must be the two
            // bytes 0xC3 0xA9.
            out.write("Title = Caf\u00e9\n".getBytes("ISO-8859-1"));
        }
        File query = new File(root, "applications/sales/public/mygrid/bookmark/b1/query.bin");
        byte[] binary = Files.readAllBytes(query.toPath());
        // The .bin entry matches query.bin by its ending.
        ProgramRun.write(tmp.getRoot(), "skip.list", "# binary files\n.bin\n");

        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[0], NATIVE_CONVERTER, root.getPath(), "skip.list", "-s", "ISO-8859-1", "-t", "UTF-8");

        // The program reports the resolved canonical path, so a plain path would not match here.
        assertTrue(run.output, run.output.contains("Skipping binary file " + query.getCanonicalPath()));
        // The converter writes lines with the platform's line separator.
        assertArrayEquals(("Title = Caf\u00e9" + System.getProperty("line.separator")).getBytes("UTF-8"), Files.readAllBytes(properties.toPath()));
        assertArrayEquals(binary, Files.readAllBytes(query.toPath()));
        // The settings file is written to the program's working directory, which is the temporary
        // folder.
        assertTrue(ProgramRun.read(new File(tmp.getRoot(), "NativeConverter.xml")).contains("<sourceencoding>ISO-8859-1</sourceencoding>"));
    }

    @Test
    public void showsUsageForWrongArguments() throws Exception
    {
        ProgramRun run = new ProgramRun(tmp.getRoot(), new String[0], NATIVE_CONVERTER, "repository", "skip.list", "-x", "UTF-8");
        assertTrue(run.output, run.output.startsWith("Usage: java NavtiveConverter pathToRepository skipListFile"));
        assertEquals(255, run.exitCode);
    }
}
