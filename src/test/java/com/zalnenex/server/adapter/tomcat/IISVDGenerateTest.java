package com.zalnenex.server.adapter.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The IIS virtual directory tool: the script that makes a virtual directory per web module, and its batch file. */
public class IISVDGenerateTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void scriptListsEachModuleAndTheRedirectorAndIsStartedByABatchFile() throws Exception {
        IISVDGenerate generator = new IISVDGenerate();
        generator.addVirtualDirs("ZalnenexServer", "/opt/zalnenex/ZalnenexServer");
        // The temporary root starts empty, so the conf folder is made before the script is written
        // into it.
        File script = new File(folder.getRoot(), "conf/IISVDGen.vbs");
        script.getParentFile().mkdirs();

        generator.createVBScript(script);

        // ISO-8859-1 maps every byte to one character, so reading the generated text never fails
        // on any byte.
        String text = new String(Files.readAllBytes(script.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("ReDim dirNames(2)"));
        // The module added is entry 0, and the redirector follows as entry 1, with its path taken
        // from isapiDir instead of a literal.
        assertTrue(text.contains("dirNames(0) = \"ZalnenexServer\""));
        assertTrue(text.contains("dirPaths(0) = \"/opt/zalnenex/ZalnenexServer\""));
        assertTrue(text.contains("dirNames(1) = \"jakarta\""));
        assertTrue(text.contains("dirPaths(1) = isapiDir"));
        assertTrue(text.contains("call CreateVirtualWebDir(computer, webSiteName, dirNames, dirPaths)"));
        // The batch file is written beside the script. It holds only the script's absolute path in
        // quotes, so a path with spaces stays one argument.
        File batch = new File(folder.getRoot(), "conf/IISVDGen.bat");
        assertEquals("\"" + script.getAbsolutePath() + "\"",
                new String(Files.readAllBytes(batch.toPath()), StandardCharsets.ISO_8859_1).trim());
    }
}
