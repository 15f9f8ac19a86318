package com.zalnenex.admin.tools.essbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The Essbase setup wizard, started on the running server and driven the way its page's buttons
 * drive it: the server's install holds the Essbase bridge of each version under bin/redhat and
 * the Essbase setup script that the server's start reads.
 */
public class ChangeEssbaseWizardTest {

    /**
     * The home is prepared before the server starts: a setup script naming the current client, and
     * one bridge library per version for the wizard to copy from.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule() {
        protected void prepare(File home) throws Exception {
            write(new File(home, "bin/essbasesetup.sh"), "#!/bin/sh\nARBORPATH=\"/opt/ess71c\"\n");
            write(new File(home, "bin/redhat/71/libEssbaseNative.so"), "bridge 7.1");
            write(new File(home, "bin/redhat/90/libEssbaseNative.so"), "bridge 9.0");
        }
    };

    /**
     * Parent folders are created first so nested paths under bin/redhat can be written.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * The click goes through the top-level container's dispatch, so the wizard must already have a
     * TopLevelContainer parent.
     */
    private static void click(ComponentContainer wizard, String button) throws Exception {
        ((TopLevelContainer) wizard.getParent()).dispatchEvent(new ClickEvent(wizard.searchForComponent(button)));
    }

    private static String title(ComponentContainer wizard, String name) {
        return ((Static) wizard.searchForComponent(name)).getTitle();
    }

    @Test
    public void pointsTheServerAtTheChosenEssbaseClient() throws Exception {
        File client = new File(server.getHome(), "ess90c");
        client.mkdirs();
        // the page that starts the wizard shows it in its own model
        ChangeEssbaseWizard wizard = new ChangeEssbaseWizard();
        // Gives the wizard the parent that click needs, before init runs.
        new TopLevelContainer() {}.add(wizard);
        wizard.init();
        assertEquals("Step 1 - Select Hyperion Essbase version", title(wizard, "titlePanel"));

        click(wizard, "nextButton");
        assertEquals("Step 2 - Enter Essbase Client Library path", title(wizard, "titlePanel"));
        Edit path = (Edit) wizard.searchForComponent("clientLocationEdit");
        // the page shows the client that the setup script names now
        assertEquals("/opt/ess71c", path.getValue());
        // An empty path and a path that does not exist each keep the wizard on step 2 with the
        // error panel shown.
        path.setValue("");
        click(wizard, "nextButton");
        assertTrue(wizard.searchForComponent("errorPanel").isVisible());
        assertEquals("The Essbase client path is empty.", title(wizard, "errorPanel"));
        path.setValue(new File(server.getHome(), "no-such-folder").getPath());
        click(wizard, "nextButton");
        assertTrue(title(wizard, "errorPanel").startsWith("The Essbase client path is not valid: "));

        path.setValue(client.getPath());
        click(wizard, "nextButton");
        assertFalse(wizard.searchForComponent("errorPanel").isVisible());
        // No version is picked on step 1, and the confirmation names 9.0 followed by the chosen
        // folder.
        assertTrue(title(wizard, "confirmAction"), title(wizard, "confirmAction").endsWith("-> 9.0\nClient folder: " + client.getPath()));

        // Finishing copies the 9.0 bridge into the client folder and rewrites ARBORPATH with the
        // folder's absolute path.
        click(wizard, "nextButton");
        assertEquals("bridge 9.0", read(new File(client, "libEssbaseNative.so")));
        assertEquals("#!/bin/sh\nARBORPATH=\"" + client.getAbsolutePath() + "\"\n",
                read(new File(server.getHome(), "bin/essbasesetup.sh")));
        // Only one execute event is expected, so the first value is the wizard's outcome.
        assertEquals("Success", wizard.getAdminBean().getExecuteEvents().values().iterator().next());
    }
}
