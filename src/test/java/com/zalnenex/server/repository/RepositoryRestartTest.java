/*
 * Checks what the repository and the application descriptors keep across a stop and start of the
 * shared test server. Each test starts and stops the server itself. It changes state through the
 * console, the bookmarks blox or the data manager in the first run and reads it back in the
 * second. One test rewrites the ZalnenexServer descriptor before starting and puts back its
 * original bytes after stopping. Another reads the repository type reported between two runs.
 */
package com.zalnenex.server.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

import com.zalnenex.blox.BookmarksBlox;
import com.zalnenex.blox.repository.Bookmark;
import com.zalnenex.server.CustomPropertyDescriptor;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.data.DataManager;
import com.zalnenex.server.service.ServiceManager;

/**
 * A user made at the console, an application that the server imports from the container at its
 * first request and whose description is set at the console, and a bookmark saved through the
 * bookmarks blox are in the repository (and the application's settings in its descriptor) after
 * the server is restarted; so is a custom property of the data sources.
 */
public class RepositoryRestartTest {

    @Test
    public void bookmarkUserAndApplicationSurviveRestart() throws Exception {
        TestServer server = TestServer.shared();
        server.start();
        try {
            // The first request makes the server import the application, which must exist before
            // its description is set below.
            assertEquals("200", server.get("/ZalnenexServer/server/index.html")[0]);
            try (TestServer.Telnet console = server.telnet("admin", "password")) {
                console.command("create user frank secret");
                console.command("set application ZalnenexServer Description Sales");
            }
            // Saved under the application and the user created just above; save() writes it before
            // the server stops.
            Bookmark bookmark = new BookmarksBlox().createBookmark("q3", "ZalnenexServer", "frank", "salesGrid", "private", "grid");
            bookmark.setDescription("Third quarter");
            bookmark.save();
        } finally {
            // Stopping ends the first run, so whatever the repository did not persist is gone at
            // the second start.
            server.stop();
        }

        server.start();
        try {
            try (TestServer.Telnet console = server.telnet("admin", "password")) {
                assertTrue(console.command("show user").contains("frank"));
                assertTrue(console.command("show application").contains("Application ZalnenexServer"));
                String description = console.command("get application ZalnenexServer Description");
                // The console pads between the setting name and its value with dots. (?s) lets .*
                // cross line breaks, and \b stops a longer value such as Salesman from matching.
                assertTrue(description, description.matches("(?s).*Description \\.+ Sales\\b.*"));
            }
            Bookmark bookmark = new BookmarksBlox().getBookmark("q3", "ZalnenexServer", "frank", "salesGrid", "private");
            assertEquals("Third quarter", bookmark.getDescription());
            assertEquals("grid", bookmark.getBloxType());
        } finally {
            server.stop();
        }
    }

    /** An application's descriptor in the 2.4 schema form keeps that form when a setting is written into it. */
    @Test
    public void applicationSettingKeepsASchemaDescriptor() throws Exception {
        TestServer server = TestServer.shared();
        // Read once before the change, so the finally block can restore the exact bytes for later
        // tests.
        Path webXml = new File(server.getHome(), "system/ZalnenexPlatform/ZalnenexServer/WEB-INF/web.xml").toPath();
        byte[] dtdForm = Files.readAllBytes(webXml);
        // Removing the DOCTYPE and giving web-app the 2.4 namespace, schema location and version
        // attributes turns the DTD form into the schema form.
        Files.write(webXml, new String(dtdForm, StandardCharsets.UTF_8).replaceFirst("<!DOCTYPE[^>]*>", "").replaceFirst("<web-app>",
            "<web-app xmlns=\"http://java.sun.com/xml/ns/j2ee\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation="
            + "\"http://java.sun.com/xml/ns/j2ee http://java.sun.com/xml/ns/j2ee/web-app_2_4.xsd\" version=\"2.4\">").getBytes(StandardCharsets.UTF_8));
        server.start();
        try {
            // This request imports the application, so the console can then set its description.
            assertEquals("200", server.get("/ZalnenexServer/server/index.html")[0]);
            try (TestServer.Telnet console = server.telnet("admin", "password")) {
                console.command("set application ZalnenexServer Description Budget");
            }
            String written = new String(Files.readAllBytes(webXml), StandardCharsets.UTF_8);
            // The new setting is written, the schema reference is kept and no DOCTYPE is put back.
            assertTrue(written, written.contains("Budget") && written.contains("web-app_2_4.xsd") && !written.contains("<!DOCTYPE"));
        } finally {
            server.stop();
            // Restored only after the stop, so the server is no longer writing the descriptor
            // while it is replaced.
            Files.write(webXml, dtdForm);
        }
    }

    @Test
    public void dataSourceCustomPropertySurvivesRestart() throws Exception {
        TestServer server = TestServer.shared();
        server.start();
        try {
            DataManager manager = dataManager();
            manager.setCustomPropertyDescriptors(new CustomPropertyDescriptor[] {
                new CustomPropertyDescriptor("region", "Sales region", DataManager.class)});
            // save() persists the descriptors before the stop; without it, the restart would not
            // read them back.
            manager.save();
        } finally {
            server.stop();
        }

        server.start();
        try {
            // Names are joined with a trailing space, so contains("region ") matches the whole
            // name and not a longer one such as regions.
            String names = "";
            CustomPropertyDescriptor[] props = dataManager().getCustomPropertyDescriptors();
            for (int i = 0; i < props.length; i++) {
                names += props[i].getName() + " ";
            }
            assertTrue(names, names.contains("region "));
        } finally {
            server.stop();
        }
    }

    /** The repository type asked for while the server is stopped is worked out anew at the next start. */
    @Test
    public void repositoryTypeAskedWhileStoppedIsFoundAtStart() throws Exception {
        TestServer server = TestServer.shared();
        server.start();
        // A reference taken while the server runs, then queried after the stop.
        RepositoryManager repository = RepositoryManager.getRepositoryManager();
        server.stop();
        // Once stopped, the manager reports unknown instead of the type it found while running.
        assertEquals("unknown", repository.getRepositoryType());
        server.start();
        try {
            // Looked up again after the restart, the manager reports the file repository.
            assertEquals("file", RepositoryManager.getRepositoryManager().getRepositoryType());
            try (TestServer.Telnet console = server.telnet("admin", "password")) {
                // Creating and listing a user shows the repository works again after the restart.
                console.command("create user grace secret");
                assertTrue(console.command("show user").contains("grace"));
            }
        } finally {
            server.stop();
        }
    }

    private static DataManager dataManager() throws Exception {
        return (DataManager) ServiceManager.getServiceManager().getService(ServiceManager.SVC_DATAMGR, null);
    }
}
