/*
 * Drives the shared server's admin web application over HTTP as admin. It checks pages, tabs,
 * dialogs and wizards both through the answers and through the console and the managers. Most
 * requests go through send, which adds Basic credentials and this instance's cookies. JUnit makes
 * a new instance for each test method, so each test has its own session. submit opens a tab's form
 * in that session and then posts it. console runs a command through the console page. events posts
 * blox events to the server's SOAP endpoint, which a few wizards and the cube dialog need.
 */
package com.zalnenex.server.webapps.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.zalnenex.blox.AdminBlox;
import com.zalnenex.server.Server;
import com.zalnenex.server.TestServer;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.UserManager;

/**
 * The admin web application on a started server, signed in through the container as the
 * realm's administrator: the home page with its tabs, the information page, the console
 * running a command, the profile page changing the user, a user created on the users tab; and
 * without signing in.
 */
public class AdminWebAppTest {

    private static TestServer server;
    /**
     * One cookie store per test instance, so sessions are never shared between test methods.
     */
    private final CookieManager cookies = new CookieManager();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestServer.shared();
        // the tag library of the dialog and wizard pages, as the server profile installs it
        java.io.File tlds = new java.io.File(server.getHome(), "system/ZalnenexPlatform/ZalnenexAdmin/WEB-INF/tlds");
        // Copied before the server starts; REPLACE_EXISTING lets setup run again over an earlier
        // copy.
        tlds.mkdirs();
        java.nio.file.Files.copy(new java.io.File(server.getHome(), "bin/blox.tld").toPath(), new java.io.File(tlds, "blox.tld").toPath(),
            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Null when shared() failed during setup, in which case there is nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Sends a request as admin in this test's session; gives the status and the text. */
    private String[] send(String path, String form) throws IOException {
        // Always the loopback address and the server's own HTTP port.
        URI uri = URI.create("http://127.0.0.1:" + server.getHttpPort() + path);
        HttpURLConnection c = (HttpURLConnection) uri.toURL().openConnection();
        // Redirects are not followed, so a 302 after a saved form reaches the caller as the
        // status.
        c.setInstanceFollowRedirects(false);
        c.setRequestProperty("Authorization", "Basic "
            + Base64.getEncoder().encodeToString("admin:password".getBytes(StandardCharsets.UTF_8)));
        // Cookies from earlier answers in this session are sent as the request headers that the
        // CookieManager builds.
        for (Map.Entry<String, List<String>> header : cookies.get(uri, new HashMap<String, List<String>>()).entrySet()) {
            for (String value : header.getValue()) {
                c.addRequestProperty(header.getKey(), value);
            }
        }
        // A non-null form makes the request a POST with a url-encoded body; null sends a GET.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Reading the status sends the request. The response headers then update the cookie store
        // for the next call.
        int status = c.getResponseCode();
        cookies.put(uri, c.getHeaderFields());
        // From 400 up, the body is in the error stream, which can be null when the answer has no
        // body.
        InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
        String text = "";
        if (in != null) {
            // The \A delimiter makes the whole stream one token, and an empty body leaves the text
            // empty.
            try (java.util.Scanner s = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A")) {
                text = s.hasNext() ? s.next() : "";
            }
        }
        // The status is returned as text, so tests compare it with strings such as "302".
        return new String[] {String.valueOf(status), text};
    }

    @Test
    public void pagesOfTheAdministrator() throws Exception {
        String[] home = send("/ZalnenexAdmin/home/", null);
        assertEquals("200", home[0]);
        // The home page names the server instance.
        assertTrue(home[1], home[1].contains("instance ZalnenexAnalysis"));
        // The container's admin role makes the session's user an administrator: the admin tab shows.
        assertTrue(home[1], home[1].contains("HREF=\"/ZalnenexAdmin/home/admin/\""));
        String[] info = send("/ZalnenexAdmin/info/", null);
        assertTrue(info[1], info[1].contains("<td>Instance</td><td>ZalnenexAnalysis</td>"));
        // A missing file under the home folder gives a 404, not a page.
        assertEquals("404", send("/ZalnenexAdmin/home/none.html", null)[0]);
    }

    @Test
    public void appsTabListsTheApplicationsWhenNoneWasUsedYet() throws Exception {
        // Switches the apps list to order by use; with no application used yet in this session, it
        // must still list them.
        send("/ZalnenexAdmin/home/apps/submit/?order=use", null);
        try {
            String apps = send("/ZalnenexAdmin/home/apps/", null)[1];
            assertTrue(apps, apps.contains("<A href=\"/ZalnenexAdmin/home/home.html\">Zalnenex Admin</A>"));
        } finally {
            // Puts the alphabetical order back for the other tests.
            send("/ZalnenexAdmin/home/apps/submit/?order=alpha", null);
        }
    }

    @Test
    public void consoleRunsACommand() throws Exception {
        assertTrue(send("/ZalnenexAdmin/console/", null)[1].contains("Zalnenex Server Console"));
        // The form field is command, and + is a space in form encoding.
        String[] answer = send("/ZalnenexAdmin/console/submit", "command=show+service+user");
        assertEquals("200", answer[0]);
        assertTrue(answer[1], answer[1].contains("State: running"));
    }

    @Test
    public void consoleRecallsACommandWithAQuote() throws Exception {
        // %27 is an apostrophe, so the first command is show user O'Neil.
        send("/ZalnenexAdmin/console/submit", "command=show+user+O%27Neil");
        String recall = send("/ZalnenexAdmin/console/submit", "command=show+service+user&recall=true")[1];
        // The recall puts the previous command into a single-quoted script string, where the
        // apostrophe appears escaped with a backslash.
        assertTrue(recall, recall.contains("Command.value = 'show user O\\'Neil'"));
    }

    @Test
    public void infoPageSendsAFileOfAnUnknownType() throws Exception {
        java.io.File notes = new java.io.File(server.getHome(), "system/ZalnenexPlatform/ZalnenexAdmin/info/notes.zxq");
        // A file whose extension has no known content type is still served with its bytes as they
        // are.
        java.nio.file.Files.write(notes.toPath(), "info notes".getBytes(StandardCharsets.UTF_8));
        String[] answer = send("/ZalnenexAdmin/info/notes.zxq", null);
        assertEquals("200", answer[0]);
        assertEquals("info notes", answer[1]);
    }

    @Test
    public void profileChangesTheSignedInUser() throws Exception {
        // ConfirmPassword is left empty, and the save answers with a redirect.
        String[] saved = send("/ZalnenexAdmin/user/submit",
            "Password=%2F%2F**********%2F%2F&ConfirmPassword=&eMail=admin%40example.com&description=Administrator");
        assertEquals("302", saved[0]);
        String profile = send("/ZalnenexAdmin/user/profile.html", null)[1];
        // The profile, reloaded in the same session, shows the saved e-mail address.
        assertTrue(profile, profile.contains("User profile: admin") && profile.contains("value=\"admin@example.com\""));
    }

    private static final String TABS = "/ZalnenexAdmin/home/admin/";

    /** Opens a tab's form (as its list does), posts the form to the tab's submit and gives the answer. */
    private String[] submit(String tab, String open, String form) throws IOException {
        // init=true opens the form in the session before the post, as the tab's list does.
        send(TABS + tab + "?" + open + "&init=true", null);
        return send(TABS + tab + "/submit", form);
    }

    /** Runs a command at the console and gives its answer. */
    private String console(String command) throws IOException {
        // The command is url-encoded, so its spaces and quotes reach the console whole.
        return send("/ZalnenexAdmin/console/submit", "command=" + java.net.URLEncoder.encode(command, "UTF-8"))[1];
    }

    @Test
    public void usersTabCreatesEditsAndDeletesAUser() throws Exception {
        // The common tail of the user form: tab gp, the save command, the password pair, e-mail
        // and description. The name is put in front of it on each call.
        String form = "&tab=gp&command=save&password=pw1&confirmpassword=pw1&email=dora%40example.com&description=Analyst";
        // An empty name is refused, and the error shows when the create form is opened again.
        submit("user", "action=create", "action=create&object=&name=" + form);
        assertTrue(send(TABS + "user?action=create&object=", null)[1].contains("var errorMessage = \"The name is not valid: \""));
        String[] saved = submit("user", "action=create", "action=create&object=&name=dora" + form);
        // 302 means the user was saved; otherwise the page text becomes the failure message.
        assertEquals(saved[1], "302", saved[0]);
        assertTrue(send(TABS + "user", null)[1].contains("<OPTION VALUE=\"dora\">dora</OPTION>"));
        console("create group Sales");
        // Posting with command m moves the form to tab m. There, add-group adds the unselected
        // group Sales, and command gp returns to tab gp.
        submit("user", "action=edit&object=dora", "action=edit&object=dora&name=dora" + form.replace("command=save", "command=m"));
        send(TABS + "user/submit", "action=edit&object=dora&tab=m&command=add-group&unselectedgroup=Sales");
        send(TABS + "user/submit", "action=edit&object=dora&tab=m&command=gp");
        // The last post saves the form again with a changed address, which the user manager then
        // holds.
        send(TABS + "user/submit", "action=edit&object=dora&name=dora" + form.replace("dora%40", "dora.m%40"));
        // The first argument is only the failure message; the check is that group Sales lists
        // dora.
        assertTrue(console("show user dora"), console("show group Sales").contains("User dora"));
        UserManager users = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        assertEquals("dora.m@example.com", users.findUser("dora").getEMailAddress());
        // A GET with action=delete and init=true deletes the user.
        send(TABS + "user?action=delete&object=dora&init=true", null);
        assertTrue(console("show user").indexOf("User dora") < 0);
    }

    @Test
    public void groupsTabCreatesEditsAndDeletesAGroup() throws Exception {
        // useropts=admin makes admin a member; each call appends its own description.
        String form = "&tab=gp&command=save&subgroup=false&useropts=admin&description=";
        submit("group", "action=create", "action=create&object=&name=" + form);
        assertTrue(send(TABS + "group?action=create&object=", null)[1].contains("var errorMessage = \"The name is not valid: \""));
        assertEquals("302", submit("group", "action=create", "action=create&object=&name=Buyers" + form + "Buying")[0]);
        // The new group is listed in lower case: Buyers shows as buyers.
        assertTrue(send(TABS + "group", null)[1].contains("<OPTION VALUE=\"buyers\">buyers</OPTION>"));
        // The edit changes the description to Purchasing and keeps admin as a member.
        submit("group", "action=edit&object=Buyers", "action=edit&object=Buyers&name=Buyers" + form + "Purchasing");
        String group = console("show group Buyers");
        assertTrue(group, group.contains("Purchasing") && group.contains("User admin"));
        send(TABS + "group?action=delete&object=Buyers&init=true", null);
        assertTrue(console("show group").indexOf("Group Buyers") < 0);
    }

    @Test
    public void publicGroupKeepsItsName() throws Exception {
        // Tries to rename Public to Everyone.
        submit("group", "action=edit&object=Public", "action=edit&object=Public&name=Everyone&tab=gp&command=save&subgroup=false&description=");
        // The refusal shows on the edit form when it is opened again.
        assertTrue(send(TABS + "group?action=edit&object=Public", null)[1].contains("The Public group cannot be renamed"));
        assertNull(Group.findGroup("Everyone"));
        assertTrue(console("show group").contains("Group Public"));
    }

    @Test
    public void rolesTabCreatesEditsAndDeletesARoleThatAUserTakes() throws Exception {
        // the roles are the server's own security model's
        Server.getServer().setIsZalnenexSecurityEnabled("true");
        try {
            String form = "&tab=gp&command=save&description=Edit";
            submit("role", "action=create", "action=create&object=&name=" + form);
            assertTrue(send(TABS + "role?action=create&object=", null)[1].contains("var errorMessage = \"The name is not valid: \""));
            submit("role", "action=create", "action=create&object=&name=Editors" + form);
            assertTrue(send(TABS + "role", null)[1].contains("<OPTION VALUE=\"Editors\">Editors</OPTION>"));
            // form.replace("save", "mg") gives tab=gp&command=mg&description=Edit, and +reports
            // extends the description. The description is therefore "Edit reports", while the form
            // moves to tab mg.
            submit("role", "action=edit&object=Editors", "action=edit&object=Editors&name=Editors" + form.replace("save", "mg") + "+reports");
            // On tab mg, add moves Public from the unselected list into the role, and save then
            // stores it.
            send(TABS + "role/submit", "action=edit&object=Editors&tab=mg&command=add&unselected=Public");
            send(TABS + "role/submit", "action=edit&object=Editors&tab=mg&command=save");
            assertTrue(console("show role Editors").contains("Edit reports"));
            assertTrue(console("show role Editors group").contains("Group Public"));
            // From the user's side, add-acl on admin's tab m gives admin the role.
            submit("user", "action=edit&object=admin", "action=edit&object=admin&tab=m&command=add-acl&unselectedacl=Editors");
            assertTrue(console("show role Editors user").contains("User admin"));
            send(TABS + "role?action=delete&object=Editors&init=true", null);
            assertTrue(console("show role").indexOf("Role Editors") < 0);
        } finally {
            // Set back to null, so later tests run without the server's own security model.
            Server.getServer().setIsZalnenexSecurityEnabled(null);
        }
    }

    @Test
    public void roleMembersTakeTheAccessChosenOnEachTab() throws Exception {
        Server.getServer().setIsZalnenexSecurityEnabled("true");
        try {
            UserManager users = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            console("create group Auditors");
            submit("role", "action=create", "action=create&object=&name=Readers&tab=gp&command=save&description=");
            // the role's groups tab: a group added, then made read only
            submit("role", "action=edit&object=Readers", "action=edit&object=Readers&name=Readers&tab=gp&command=mg&description=");
            send(TABS + "role/submit", "action=edit&object=Readers&tab=mg&command=add&unselected=Public");
            // read only applies to the selected group Public, and save then stores that member
            // permission.
            send(TABS + "role/submit", "action=edit&object=Readers&tab=mg&command=read+only&selected=Public");
            send(TABS + "role/submit", "action=edit&object=Readers&tab=mg&command=save");
            assertEquals("Read Only", users.findACL("Readers").getMemberPermission(Group.findGroup("Public")).toString());
            // the user's and the group's membership tabs: no access to the role
            submit("user", "action=edit&object=admin", "action=edit&object=admin&tab=m&command=add-acl&unselectedacl=Readers");
            // no access changes admin's permission on the role after it was added.
            send(TABS + "user/submit", "action=edit&object=admin&tab=m&command=no+access&selectedacl=Readers");
            assertEquals("No Access", users.findACL("Readers").getMemberPermission(users.findUser("admin")).toString());
            submit("group", "action=edit&object=Auditors", "action=edit&object=Auditors&tab=m&command=add-acl&unselectedacl=Readers");
            send(TABS + "group/submit", "action=edit&object=Auditors&tab=m&command=read+only&selectedacl=Readers");
            assertEquals("Read Only", users.findACL("Readers").getMemberPermission(Group.findGroup("Auditors")).toString());
            // The role and the group are both deleted, so later tests see neither.
            send(TABS + "role?action=delete&object=Readers&init=true", null);
            send(TABS + "group?action=delete&object=Auditors&init=true", null);
        } finally {
            Server.getServer().setIsZalnenexSecurityEnabled(null);
        }
    }

    @Test
    public void dataSourcesTabCreatesEditsAndDeletesADataSource() throws Exception {
        // The H2 adapter, with a database path inside the server home and user sa. The name goes
        // in front of this tail and the description after it.
        String form = "&command=save&adapteropts=H2&Database=" + new java.io.File(server.getHome(), "orders").getAbsolutePath() + "&username=sa&description=";
        submit("datasource", "action=create", "action=create&object=&name=" + form);
        assertTrue(send(TABS + "datasource?action=create&object=", null)[1].contains("var errorMessage = \"The name is not valid: \""));
        submit("datasource", "action=create", "action=create&object=&name=Orders" + form + "Order+book");
        assertTrue(send(TABS + "datasource", null)[1].contains("<OPTION VALUE=\"Orders\">Orders</OPTION>"));
        String edit = send(TABS + "datasource?action=edit&object=Orders&init=true", null)[1];
        // The edit form keeps the chosen adapter selected and shows its Database and username
        // fields filled in.
        assertTrue(edit, edit.contains("<OPTION value=\"H2\" selected>") && edit.contains("name=\"Database\"") && edit.contains("name=\"username\" id=\"username\" size=20 value=\"sa\""));
        // Saving the edit changes only the description.
        send(TABS + "datasource/submit", "action=edit&object=Orders&name=Orders" + form + "Orders+of+2024");
        assertTrue(console("show data source Orders").contains("Orders of 2024"));
        send(TABS + "datasource?action=delete&object=Orders&init=true", null);
        // another adapter's fields: the cube services server and port
        submit("datasource", "action=create", "action=create&object=&operation=regen&name=&adapteropts=IBM+Cubing+Services+Adapter");
        assertTrue(send(TABS + "datasource?action=create&object=", null)[1].contains("name=\"port\" size=\"25\" value=\"9010\""));
        // Orders was deleted above and stays gone.
        assertTrue(console("show data source").indexOf("Data Source Orders") < 0);
    }

    @Test
    public void applicationsTabChangesAnApplicationsSettings() throws Exception {
        String edit = send(TABS + "application?action=edit&object=ZalnenexAdmin", null)[1];
        assertTrue(edit, edit.contains("name=\"displayname\" size=\"40\" value=\"Zalnenex Admin\""));
        // The whole settings form is posted, and a save answers with a redirect.
        String[] saved = send(TABS + "application/submit", "action=edit&object=ZalnenexAdmin&command=save&name=ZalnenexAdmin"
            + "&displayname=Zalnenex+Admin&description=The+admin+pages&appsessiontimeout=-1&defaulttheme=default&showonapppage=true");
        assertEquals(saved[1], "302", saved[0]);
        assertTrue(console("show application ZalnenexAdmin").contains("The admin pages"));
    }

    /**
     * Sends the client's events of a blox of the admin pages (as its script does: class|component|value, a
     * selection by index, or by a tree node's name) and gives the model's answer.
     */
    private String events(String blox, String... events) throws IOException {
        StringBuilder header = new StringBuilder("<env:Header><b:routing><b:handler>RenderManager</b:handler><b:source>dhtml</b:source>"
            + "</b:routing><b:update><b:blox context=\"/ZalnenexAdmin\" name=\"" + blox + "\"/></b:update>");
        for (String event : events) {
            // The -1 limit keeps a trailing empty value. "ContentsChangedEvent|cubeNameEdit|"
            // splits into three parts, the last one empty, so it sends empty contents.
            String[] e = event.split("\\|", -1);
            // A SelectionChangedEvent with a non-numeric value goes as a one-item array, and
            // everything else as a string. "SelectionChangedEvent|mTableNames|0" sends the string
            // 0, while "SelectionChangedEvent|cubeTree|Levels" sends an array holding Levels.
            String value = e.length < 3 ? "" : e[0].equals("SelectionChangedEvent") && !e[2].matches("\\d+")
                ? "<b:value xsd:type=\"Array\"><b:item xsd:type=\"string\">" + e[2] + "</b:item></b:value>" : "<b:value xsd:type=\"string\">" + e[2] + "</b:value>";
            // Click events carry no parameter. Other events name theirs after the event class,
            // with .SELECTION for selections and .CONTENTS otherwise.
            String param = e[0].equals("ClickEvent") ? "" : "<b:param name=\"" + e[0] + (e[0].equals("SelectionChangedEvent") ? ".SELECTION" : ".CONTENTS")
                + "\">" + value + "</b:param>";
            header.append("<b:event><b:class>com.zalnenex.blox.uimodel.core.event.").append(e[0]).append("</b:class><b:blox context=\"/ZalnenexAdmin\" name=\"")
                .append(blox).append("\"/><b:cname>").append(e[1]).append("</b:cname>").append(param).append("</b:event>");
        }
        // All the events travel in one header with a poll as the body, and the answer's text is
        // the model's response.
        return send("/ZalnenexServer/server/soap", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><env:Envelope xmlns:env=\"http://schemas.xmlsoap.org/soap/envelope/\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:b=\"http://zalnenex.com/soap-request\">" + header
            + "</env:Header><env:Body><b:poll/></env:Body></env:Envelope>")[1];
    }

    @Test
    public void serverTabChangesASettingAndOpensItsWizards() throws Exception {
        String props = send(TABS + "server?tab=props", null)[1];
        // The props tab's form holds the SMTP server field and a script line that sets the message
        // history size.
        assertTrue(props, props.contains("name=\"SMTPSERVER_PROP\"") && props.contains("document.server.MESSAGEHISTORYSIZE_PROP.value = '"));
        // The whole props form is posted. The redirect means it was saved, and the console then
        // reports the new SMTP server.
        assertEquals("302", send(TABS + "server/submit", "tab=props&SMTPSERVER_PROP=mail.example.com&MESSAGEHISTORYSIZE_PROP=100"
            + "&KEEPUSEROBJECTS_PROP=-1&DEFAULTTHEME_PROP=coleman&LOGROLLOVERMODE_PROP=NONE&LOGMSGLEVELLOW_PROP=INFO&LOGMSGLEVELHIGH_PROP=FATAL")[0]);
        assertTrue(console("get server SMTPServer").contains("mail.example.com"));

        // the install's Essbase setup script and bridges make the wizard available
        java.io.File bin = new java.io.File(server.getHome(), "bin");
        // A setup script and a one-byte library under bin/redhat/90 are all that is written; their
        // presence brings the setup link onto the server tab.
        new java.io.File(bin, "redhat/90").mkdirs();
        java.nio.file.Files.write(new java.io.File(bin, "essbasesetup.sh").toPath(), "ARBORPATH=\"/opt/ess71c\"\n".getBytes(StandardCharsets.UTF_8));
        java.nio.file.Files.write(new java.io.File(bin, "redhat/90/libEssbaseNative.so").toPath(), new byte[1]);
        assertTrue(send(TABS + "server", null)[1].contains("<a href=\"javascript:launchChangeEssbase();\">Essbase Setup</a>"));
        String wizard = send("/ZalnenexAdmin/tools/runEssbaseSetup.jsp", null)[1];
        assertTrue(wizard, wizard.contains("Step 1 - Select Hyperion Essbase version") && wizard.contains("name=\"nextButton\""));
        // A click on nextButton moves the wizard to its second step.
        String step2 = events("essbaseSetup", "ClickEvent|nextButton");
        assertTrue(step2, step2.contains("Step 2 - Enter Essbase Client Library path"));

        // the application migration wizard lists the applications of the folder typed in its first step
        java.io.File apps = new java.io.File(server.getHome(), "migrate");
        // Two application folders, each with a minimal web.xml, for the migration wizard to find.
        for (String app : new String[] {"sales", "budget"}) {
            new java.io.File(apps, app + "/WEB-INF").mkdirs();
            java.nio.file.Files.write(new java.io.File(apps, app + "/WEB-INF/web.xml").toPath(), "<web-app/>".getBytes(StandardCharsets.UTF_8));
        }
        send("/ZalnenexAdmin/tools/runMigrationTool.jsp", null);
        // The folder is typed into appLocationEdit, and next then lists the applications found
        // there.
        String listed = events("applicationMigration", "ContentsChangedEvent|appLocationEdit|" + apps.getAbsolutePath(), "ClickEvent|nextButton");
        assertTrue(listed, listed.contains("Step 2 - Select Applications To Migrate") && listed.contains(">sales<") && listed.contains(">budget<"));
    }

    @Test
    public void cubesTabCreatesACubeThroughTheCubeAdminDialogAndChangesIt() throws Exception {
        // The create action on the cubes tab points to the cube admin create dialog.
        assertTrue(send(TABS + "cube?action=create&init=true", null)[1].contains("src=\"/ZalnenexAdmin/cubeadmin/jsp/createCubeDialog.jsp?"));
        // Loading the dialog opens it in the session and gives the page from which the source
        // index is read below.
        String create = send("/ZalnenexAdmin/cubeadmin/jsp/createCubeDialog.jsp?render=dhtml&action=create", null)[1];
        // An empty cube name followed by OK gives a message.
        assertTrue(events("createCubeAdmin", "ContentsChangedEvent|cubeNameEdit|", "ClickEvent|ok").contains("The cube has no name."));
        // A second OK closes the message.
        events("createCubeAdmin", "ClickEvent|ok");
        // the message closed, as a user does: the name and the relational data source, the Measures node, its
        // schema (PUBLIC after INFORMATION_SCHEMA) and fact table, a new measure, OK
        String sources = create.substring(create.indexOf("name=\"rdbDataSourceNames\""));
        // Gives the zero-based index of the Sales option. For example, with two options before it,
        // the text up to >Sales< holds three "<option", the split gives 4 parts, and 4 - 2 = 2.
        int sales = sources.substring(0, sources.indexOf(">Sales<")).split("<option", -1).length - 2;
        // Names the cube and selects Sales by that index.
        events("createCubeAdmin", "ContentsChangedEvent|cubeNameEdit|Revenue", "SelectionChangedEvent|rdbDataSourceNames|" + sales);
        // Selecting the Measures node shows the measure table list.
        assertTrue(events("createCubeAdmin", "SelectionChangedEvent|cubeTree|measuresNode").contains("name=\"mTableNames\""));
        assertTrue(events("createCubeAdmin", "SelectionChangedEvent|mSchemaNames|1").contains(">SALES<"));
        // The first table is chosen, and a new measure is started.
        events("createCubeAdmin", "SelectionChangedEvent|mTableNames|0", "ClickEvent|createNewMeasure");
        events("createCubeAdmin", "ContentsChangedEvent|expressionNameEdit|Total", "ContentsChangedEvent|expressionEdit|SUM(@col(SALES.SALES))",
            "SelectionChangedEvent|cubeTree|dimensionsNode", "ClickEvent|createNewDimension", "ContentsChangedEvent|dimensionNameEdit|Product");
        // a dimension on a table of its own: New join on its Fact Table Join node, New level on its Levels node
        try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:mem:sales", "sa", "")) {
            db.createStatement().execute("CREATE TABLE PRODUCTS (NAME VARCHAR(20) PRIMARY KEY, KIND VARCHAR(20))");
            db.createStatement().execute("INSERT INTO PRODUCTS VALUES ('Drinks', 'Beverage'), ('Snacks', 'Food')");
        }
        // Selecting the Fact Table Join node offers a new join.
        assertTrue(events("createCubeAdmin", "SelectionChangedEvent|cubeTree|Fact Table Join").contains("name=\"createNewJoin\""));
        events("createCubeAdmin", "ClickEvent|createNewJoin", "ContentsChangedEvent|expressionEdit|@col(SALES.PRODUCT) = @col(PRODUCTS.NAME)");
        assertTrue(events("createCubeAdmin", "SelectionChangedEvent|cubeTree|Levels").contains("name=\"createNewLevel\""));
        events("createCubeAdmin", "ClickEvent|createNewLevel", "ContentsChangedEvent|expressionNameEdit|Kind",
            "ContentsChangedEvent|expressionEdit|@col(PRODUCTS.KIND)", "ClickEvent|ok");
        // Started at the console, so that show reports it running.
        console("start cube Revenue");
        String shown = console("show cube Revenue");
        assertTrue(shown, shown.contains("Cube status: Running"));
        AdminBlox admin = new AdminBlox();
        // The measure table is the PUBLIC schema's SALES, chosen above.
        assertEquals("PUBLIC.SALES", admin.getCube("Revenue").getDefinition().getMeasureTableName());
        // Column 1 of the fact join is the right side of SALES.PRODUCT = PRODUCTS.NAME.
        com.zalnenex.mdx.CubeDefinition.TableColumn key = admin.getCube("Revenue").getDefinition().getDimension(0).getFactJoin().getColumns()[1];
        assertEquals("PRODUCTS.NAME", key.getTable() + "." + key.getColumn());
        assertTrue(send(TABS + "cube", null)[1].contains("<OPTION VALUE=\"Revenue\">Revenue</OPTION>"));

        // The edit dialog opens with the cube's name filled in.
        String edit = send("/ZalnenexAdmin/cubeadmin/jsp/editCubeDialog.jsp?render=dhtml&action=edit&cube=Revenue", null)[1];
        assertTrue(edit, edit.matches("(?s).*name=\"cubeNameEdit\"[^>]*value=\"Revenue\".*"));
        events("editCubeAdmin", "ClickEvent|createNewMeasure");
        events("editCubeAdmin", "ContentsChangedEvent|expressionNameEdit|Largest sale", "ContentsChangedEvent|expressionEdit|MAX(@col(SALES.SALES))", "ClickEvent|ok");
        // The new measure is appended after Total.
        assertEquals("[Total, Largest sale]", java.util.Arrays.asList(admin.getCube("Revenue").getDefinition().getMeasureList()).toString());
        // Deleted so that later tests and runs do not find it.
        send(TABS + "cube?action=delete&object=Revenue&init=true", null);
        assertTrue(console("show cube").indexOf("Revenue") < 0);
    }

    @Test
    public void cubeAdminDialogAnswersItsTreeInABrowser() throws Exception {
        // An HtmlUnit browser runs the dialog's own scripts and signs in with the realm's
        // credentials.
        try (org.htmlunit.WebClient browser = new org.htmlunit.WebClient(org.htmlunit.BrowserVersion.BEST_SUPPORTED)) {
            ((org.htmlunit.DefaultCredentialsProvider) browser.getCredentialsProvider()).addCredentials("admin", "password".toCharArray());
            org.htmlunit.html.HtmlPage page = browser.getPage("http://127.0.0.1:" + server.getHttpPort()
                + "/ZalnenexAdmin/cubeadmin/jsp/createCubeDialog.jsp?render=dhtml&action=create");
            org.htmlunit.html.HtmlSelect sources = page.querySelector("[name='rdbDataSourceNames']");
            // Choosing Sales starts the dialog's script requests; the wait lets them finish, for
            // up to 20000 milliseconds.
            sources.setSelectedAttribute(sources.getOptionByText("Sales"), true);
            browser.waitForBackgroundJavaScript(20000);
            for (org.htmlunit.html.DomNode label : page.querySelectorAll("[name='treeNodeLabel']")) {
                // Clicks the tree label that reads Measures.
                if (label.asNormalizedText().equals("Measures")) {
                    ((org.htmlunit.html.HtmlElement) label).click();
                }
            }
            browser.waitForBackgroundJavaScript(20000);
            // The measure table list has replaced the name field, which shows that the tree's
            // answer reached the page.
            assertTrue(page.asXml(), page.querySelector("[name='mTableNames']") != null && page.querySelector("[name='cubeNameEdit']") == null);
        }
    }

    @Test
    public void signingInIsAsked() throws Exception {
        // server.get sends no credentials, so the container answers 401 to ask for sign-in.
        String[] answer = server.get("/ZalnenexAdmin/home/");
        assertEquals("401", answer[0]);
    }
}
