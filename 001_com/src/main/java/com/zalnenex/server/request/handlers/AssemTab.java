/*
 * Serves the administrator-only Assembler tab, whose content and page variables are loaded from
 * .asp files under remote\studio\html. The menu form field picks the body page, and variables
 * starting with an underscore name their own file. When menu is rename, a set of rename variables
 * is filled from the form, including a table of the running instances of the application being
 * renamed.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.handlers.admin.TabServer;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.User;
import com.zalnenex.util.Message;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handle requests specific to the Assem tab.
 * @blox.doc-scope private
 */
public class AssemTab extends TabBase implements ITab 
{
    public AssemTab()
    {
    }

    public String getID()
    {
        return "assem";
    }

    public String getColor()
    {
        return "#0000CC";
    }

    public String getToolTip()
    {
        return "Assembler";
    }

    /**
     * Only grant access to administrators.
     */
    public boolean isAuthorized(TabRequest request) 
    {
        User user = request.getRequest().getSession().getUser();
        // This is the same administrator rule as the admin tab, but without a catch: an exception
        // while reading the session goes up to the caller.
        return (user != null && user.isAdministrator());
    } 

    public String resolveOnLoad(TabRequest request)
    {
        return null;
    }

    public String resolveContent(TabRequest request)
    {
        return com.zalnenex.util.HTMLUtils.loadContentHtml("application-studio-main.asp", "remote\\studio\\html");
    }

    public String resolveSubmit(TabRequest request)
    {
        return null;
    }

    public String resolveVariable(TabRequest request, String var)
    {
        // The menu form field is read once and used by all the branches below.
        String menu = request.getFormData().getProperty("menu");
        if (var.equalsIgnoreCase("applicationbody")) {

            // A missing menu shows the welcome page. Any other value must pass
            // isWithinContentFolder, or the variable resolves to null.
            String sMenu = menu == null ? "welcome" : menu;

            if (!isWithinContentFolder(sMenu))
                return null;

            return com.zalnenex.util.HTMLUtils.loadContentHtml(sMenu + ".asp", "remote\\studio\\html");
        } else if (var.indexOf("_") == 0) {
            return com.zalnenex.util.HTMLUtils.loadContentHtml( var + ".asp", "remote\\studio\\html");
        }
        // Other variables resolve only while menu is rename; otherwise they are null.
        if (menu != null && menu.equals("rename"))
            return resolveRenameVariable(request, var);
        else
            return null;
    }

    /**
     * Accepts only a relative name that never climbs above its starting folder. A name starting
     * with a slash or a backslash, or holding a colon anywhere, is refused at once.
     */
    private static boolean isWithinContentFolder(String name) {
        if (name.startsWith("/") || name.startsWith("\\") || name.indexOf(':') >= 0)
            return false;
        // Both slash kinds split segments, empty and "." segments are ignored, and ".." steps back
        // one level. For example, "a/../b" goes 1, 0, 1 and passes, while "a/../../b" reaches -1
        // at the second ".." and fails.
        String[] parts = name.split("[/\\\\]");
        int depth = 0;
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.equals("..")) {
                if (--depth < 0)
                    return false;
            } else if (part.length() > 0 && !part.equals(".")) {
                depth++;
            }
        }
        return true;
    }

    /**
     * Maps a rename variable name, compared ignoring case, to a value built from the form; an
     * unknown name yields null.
     */
    public String resolveRenameVariable(TabRequest request, String var) {
        String oldName    = request.getFormData().getProperty("oldname");
        String oldContent = request.getFormData().getProperty("oldcontentname");
        String newName    = request.getFormData().getProperty("newname");
        String fullName   = request.getFormData().getProperty("fullname");
        String version    = request.getFormData().getProperty("version");
        String zip        = request.getFormData().getProperty("zip");

        String value = null;

        // The checks are separate ifs, but since the names all differ, at most one of them sets
        // value.
        if (var.equalsIgnoreCase("oldName"))
            value = makeSafeHTMLString(oldName);
        if (var.equalsIgnoreCase("oldcontentname"))
            value = oldContent;
        if (var.equalsIgnoreCase("newName"))
            value = newName;
        if (var.equalsIgnoreCase("fullname"))
            value = fullName;
        if (var.equalsIgnoreCase("version"))
            value = version;
        if (var.equalsIgnoreCase("zip"))
            value = zip;
        if (var.equalsIgnoreCase("backup")) {
            // The backup name is the old content name, then "-backup-", then the current date in
            // English medium format.
            DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
            value = oldContent + "-backup-" + df.format(new Date());
        }
        if (var.equalsIgnoreCase("instances")) {
            try {
                ApplicationManager appMgr = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
                Application app = appMgr.getApplication(oldName);
                // A missing application or a failure getting the list is traced, and value is
                // returned as it was before the failure.
                String[] apps = TabServer.getRunningAppsUsrs(request, app);
                // Each running instance becomes a table row with an icon and the instance text,
                // with horizontal rules between rows; the old name is passed through
                // makeSafeHTMLString before it goes in.
                value = "<P CLASS=\"AppStudio\"> Following is a list of the currently running instances of " + makeSafeHTMLString(oldName) + ".<BR>";
                value = value + "ALL RUNNING INSTANCES WILL BE TERMINATED DURING RENAMING.<BR>";
                value = value + "<BR><TABLE BORDER=0>";
                value = value + "<tr><td colspan=\"2\"><hr size=\"2\" noshade class=\"ServerMenuColor\"></td></tr>";
                for (int i=0; i<apps.length; i++) {
                    value = value + "<tr><td valign=\"center\">";
                    value = value + "<img src=\"/<blox.context.admin>remote/studio/html/images/hat.gif\" hspace=\"5\">";
                    value = value + "</td>";
                    value = value + "<td valign=\"center\" class=\"AppStudio\">";
                    value = value + "<UL><LI>" + apps[i] + "</UL>";
                    value = value + "</td></tr>";
                    value = value + "<tr><td colspan=\"2\"><hr size=\"2\" noshade class=\"ServerMenuColor\"></td></tr>";
                }
                value = value + "</TABLE>";
            } catch (Exception e) {
                new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
            }
        }

        return value;
    }
}
