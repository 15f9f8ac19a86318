package com.zalnenex.admin.tools.migration.tomcat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnenex.admin.tools.AdminToolException;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ListBox;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.event.ClickEvent;
import com.zalnenex.server.ZalnenexServerRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The application migration wizard, started on the running server and driven the way its page's
 * buttons drive it, on a folder of web applications made for it.
 */
public class TomcatAppMigrationWizardTest {

    /**
     * A plain server. The test writes its own applications folder under the home.
     */
    @ClassRule
    public static ZalnenexServerRule server = new ZalnenexServerRule();

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void click(ComponentContainer wizard, String button) throws Exception {
        ((TopLevelContainer) wizard.getParent()).dispatchEvent(new ClickEvent(wizard.searchForComponent(button)));
    }

    private static String title(ComponentContainer wizard, String name) {
        return ((Static) wizard.searchForComponent(name)).getTitle();
    }

    @Test
    public void findsAndCopiesTheApplicationsOfAFolder() throws Exception {
        // Only sales has WEB-INF/web.xml. The notes folder holds a plain file and must not be
        // listed as an application.
        File apps = new File(server.getHome(), "oldapps");
        write(new File(apps, "sales/WEB-INF/web.xml"), "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
            + "<web-app><display-name>Sales</display-name></web-app>\n");
        write(new File(apps, "sales/index.jsp"), "sales");
        write(new File(apps, "notes/readme.txt"), "not an application");

        TomcatAppMigrationWizard wizard = new TomcatAppMigrationWizard();
        new TopLevelContainer() {}.add(wizard);
        wizard.init();

        Edit folder = (Edit) wizard.searchForComponent("appLocationEdit");
        // With the folder field still empty, the message ends right after the colon, where the
        // path would go.
        click(wizard, "nextButton");
        assertEquals("The application folder is not valid: ", title(wizard, "errorPanel"));
        folder.setValue(apps.getPath());
        click(wizard, "nextButton");
        ListBox available = (ListBox) wizard.searchForComponent("availableApps");
        assertEquals(1, available.size());
        assertEquals("sales", available.get(0));
        // Moving on with the available list filled but nothing selected is refused.
        click(wizard, "nextButton");
        assertEquals("No applications are selected.", title(wizard, "errorPanel"));

        // addAllButton moves every available application into the import list.
        click(wizard, "addAllButton");
        assertEquals("sales", ((ListBox) wizard.searchForComponent("appsToImport")).get(0));
        click(wizard, "nextButton");
        // The confirmation lists each application on a line of its own.
        assertEquals("sales\n", title(wizard, "confirmAction"));
        click(wizard, "nextButton");

        // copied into the server's applications folder, then handed to the application server
        assertTrue(new File(server.getHome(), "sales/index.jsp").exists());
        Map events = wizard.getAdminBean().getExecuteEvents();
        // Jetty takes no web applications from the server at run time, which the summary reports
        assertEquals("Application Migration Utility - Migration Summary", title(wizard, "titlePanel"));
        // The failed deployment is recorded against the application's name as an
        // AdminToolException rather than thrown from the click.
        Object outcome = events.get("sales");
        assertTrue(outcome instanceof AdminToolException);
        assertEquals("Could not deploy the application sales. ( No adapter for the application server jetty/9.4.57.v20241219. )", outcome.toString());
        assertTrue(title(wizard, "eventsList"), title(wizard, "eventsList").contains("sales .... Exception "));
    }
}
