/*
 * Renders and handles the Users tab of the administration pages. resolveContent builds the tab
 * frame, deletes a user or prepares the User being edited; resolveVariable fills named
 * placeholders in the loaded HTML templates; resolveSubmit applies a posted form to that User. All
 * three share the User kept through request.storeObject and request.getObject: an edit stores the
 * result of clone() on the found user, later submits change that stored object, and only a "save"
 * command writes it back through createUser, renameUser or editUser. Sub-tabs "gp", "ap" and "m"
 * select general properties, per-application custom properties, and ACL or group membership.
 */
package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.net.URLFactory;
import com.zalnenex.personalization.AbstractPEngine;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.handlers.ITab;
import com.zalnenex.server.request.handlers.TabBase;
import com.zalnenex.server.request.handlers.TabRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.ACL;
import com.zalnenex.server.user.Group;
import com.zalnenex.server.user.Permission;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.AlreadyExistsException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;
import com.zalnenex.util.RepositoryException;

import java.util.Arrays;
import java.util.Locale;

/**
 * Create, edit, delete users.
 * 
 */
public class TabUsers extends TabBase implements ITab, AdminConstants {

    /**
     * Ten non-breaking spaces used as a padding option. The length checks divide its length by 6,
     * one "&nbsp;" each.
     */
    static final String BLANKS = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";

    /**
     * Return the ID of this tab.
     */
    public String getID() {
        // The same "user" value is returned for the "currenttab" variable and appears in the
        // "home/admin/user" redirect path built by resolveSubmit.
        return "user";
    }

    /**
     * Return the color of this tab.
     */
    public String getColor() {
        return "#006f9d";
    }

    /**
     * Return the tooltip text of this tab.
     */
    public String getToolTip() {
        return "Users";
    }

    public boolean isAuthorized(TabRequest request) {
        // No check is made here, so every request that reaches this tab is admitted.
        return true;
    }

    /**
     * Handle an "onload" event.
     */
    public String resolveOnLoad(TabRequest request) {
        return "  onLoadTabItem();";
    }

    /**
     * Resolve the html contents of this tab.
     */
    public String resolveContent(TabRequest request) {
        // The output is a fixed table wrapper around templates, and the middle part depends on the
        // action: "delete" removes the user first, "create" and "edit" append the edit form, and
        // any other action appends a blank panel.
        StringBuffer text = new StringBuffer();
        PropertyMap formData = request.getFormData();
        String action = formData.get("action");
        String selected = formData.get("object");

        text.append("<!-- Start User tab content -->\r\n");
        text.append(HTMLUtils.loadHtml("admin-title.html", "home") + "\r\n");
        text.append("  <TABLE WIDTH=\"750\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\r\n");
        text.append("  <TR>");

        text.append(HTMLUtils.loadHtml("list-control.html", "home"));

        try {
            // If the user manager lookup fails, no panel is appended; the outer catch reports the
            // error and the closing table tags are still written.
            UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);

            // The delete has its own try block, so a failed delete is reported on the request
            // while the rest of the page still renders.
            try {
                if ("delete".equalsIgnoreCase(action)) {
                  um.deleteUserFromAdminPages(um.findUser(selected), "delete");
                }
            } catch (Exception ex) {
                request.setResponseMessage(ex);
                new Message(Message.INTERNAL, "Users Tab", ex).sendTrace();
            }

            // The stored object is cleared when no user is selected or when "init" is present,
            // which the cancel redirect in resolveSubmit sets. Otherwise the User stored by an
            // earlier request is kept, so unsaved entries survive switching between sub-tabs.
            if (null == selected || null != formData.get("init")) {
                request.storeObject(null);
            }

            User u = (User) request.getObject();

            if ("create".equalsIgnoreCase(action)) {
                // A create keeps any User already stored, so moving between sub-tabs during a
                // create does not reset the form; a blank User is stored only when none exists and
                // no external editor is configured.
                if (!UserManager.getExternalUserManager().hasExternalEditor() && u == null)
                    request.storeObject(new User("", false));
                text.append(HTMLUtils.loadHtml("user-edit.html", "home"));
            } else if ("edit".equalsIgnoreCase(action)) {
                if (u == null) {
                    // The object returned by clone() is stored, not the found user itself; later
                    // submits change that stored object until save runs.
                    request.storeObject(um.findUser(selected).clone());
                }
                text.append(HTMLUtils.loadHtml("user-edit.html", "home"));
            } else
                text.append(HTMLUtils.loadHtml("user-group-blank.html", "home"));

        } catch (Exception ex) {
            // An unknown name on edit makes findUser throw, so the message is set on the request
            // and no edit form is appended.
            request.setResponseMessage(ex);
            new Message(Message.INTERNAL, "Users Tab", ex).sendTrace();
        }

        text.append("  </TR>\r\n  </TABLE>");
        text.append("<!-- End User tab content -->\r\n");

        return text.toString();
    }

    /**
     * Resolve dynamic variable.
     */
    public String resolveVariable(TabRequest request, String name) {
        // All names are matched case-insensitively; these first two are answered before any form
        // data is read.
        if ("USERROLEMEMBERSHIP".equalsIgnoreCase(name))
            return _buildUserRoleMemberShipJavaScript();

        else if ("listtitle".equalsIgnoreCase(name))
            return "Users";

        PropertyMap formData = request.getFormData();
        // A missing "tab" field defaults to "gp", the general properties sub-tab, and it decides
        // which block below answers the variable.
        String tab = formData.getProperty("tab", "gp");
        String action = formData.get("action");
        String selected = formData.get("object");
        String text = null;

        // The value is escaped because it echoes request data back into the page.
        if ("tab".equalsIgnoreCase(name))
            return makeSafeHTMLString(tab);

        else if ("createtab".equalsIgnoreCase(name))
            return "gp";

        else if ("propertytitle".equalsIgnoreCase(name))
            return ("create".equalsIgnoreCase(action)) ? "Create User" : "Edit User";

        else if ("savecanelbuttons".equalsIgnoreCase(name)) {
            StringBuffer buf = new StringBuffer();
            // On the membership sub-tab "m" no save or cancel buttons are shown; changes there are
            // written by the ACL or group save() calls in resolveSubmit as each command is posted.
            if (!tab.equalsIgnoreCase("m"))
                buf.append(HTMLUtils.loadHtml("save-cancel.html", "home"));
            return buf.toString();
        } else if ("currenttab".equalsIgnoreCase(name))
            return "user";

        else if ("savemethodprefix".equalsIgnoreCase(name))
            return "acl";

        else if ("membershipcommand".equalsIgnoreCase(name)) {
            boolean canModified = true;
            try{
                // Any exception leaves canModified true, so membership editing is offered unless
                // the external editor check succeeds and reports an editor.
                canModified = (AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor()) ? false : true;
            }catch(Exception ex){
            }
            if(canModified)
                return "m";
            
            return "canNotModified";
        }        
        else if("localUser".equalsIgnoreCase(name)){
            try{
                // On create with an external editor, only a hidden local=false field is written,
                // which resolveSubmit reads to create the user through createExternalUser. Any
                // other action, or an exception, falls through to the local-user template.
                if(action.equals("create")){
                    if (UserManager.getExternalUserManager().hasExternalEditor()) {
                        return "<input type=\"hidden\" name=\"local\" value=\"false\">";
                    }

                    return HTMLUtils.loadHtml("user-local.html", "home");
                }
            }catch(Exception ex){
            }
            return HTMLUtils.loadHtml("user-local.html", "home");  
        }
        else if ("TabBody".equalsIgnoreCase(name))
            return HTMLUtils.loadHtml("user-edit-" + tab + ".html", "home");

        try {
            UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            // Lists every user sorted for the request locale; a user is preselected only when the
            // action is "edit".
            if("ListControlContents".equalsIgnoreCase(name)){
                String[] ul = um.getListOfAllUsers(false);
                if(ul != null)
                    Arrays.sort(ul, ObjectComparator.getStringComparator(request.getLocale()));
                return genUserListControlContents(ul,
                        "edit".equalsIgnoreCase(action) ? selected : null);
            }

            // From here u may be null when nothing is stored; on "gp" only "custom.properties" and
            // "name" are resolved for a null user, and every other name returns an empty string.
            User u = (User) request.getObject();
            if (tab.equalsIgnoreCase("gp")) {
                if (name.equalsIgnoreCase("custom.properties")) {
                    return AdminPage.makeCustomPropTableRecord(true, um.getCustomPropertyDescriptors(), u, null, request.getLocale());
                } else if (name.equalsIgnoreCase("name")) {
                    // getUserNameField accepts a null user and then renders an empty name.
                    text = getUserNameField(u, action);
                } else if (u == null)
                    return "";
                else if (name.equalsIgnoreCase("password")) {
                    try {
                        text = u.getPassword();
                        if (text != null && text.length() > 0)
                            text = "//**********//";
                    } catch (Exception ex) {
                    }
                } else if (name.equalsIgnoreCase("confirmpassword")) {
                    // The confirmation always starts empty; resolveSubmit accepts the unchanged
                    // placeholder without checking the confirmation.
                    text = "";
                } else if (name.equalsIgnoreCase("passwordlabel")) {
                    // The label keys differ with the security model, so the same field is titled
                    // as a login password or a database password.
                    if (com.zalnenex.server.Server.getServer().isZalneNexSecurityModelEnabled()) {
                        text = ZalneNex.getDefaultString("ADMIN_USR_PF_PASSWORD");
                    } else {
                        text = ZalneNex.getDefaultString("ADMIN_USR_PF_DBPASSWORD");
                    }
                } else if (name.equalsIgnoreCase("confirmpasswordlabel")) {
                    if (com.zalnenex.server.Server.getServer().isZalneNexSecurityModelEnabled()) {
                        text = ZalneNex.getDefaultString("ADMIN_USR_PF_CONF_PASSWORD");
                    } else {
                        text = ZalneNex.getDefaultString("ADMIN_USR_PF_CONF_DBPASSWORD");
                    }
                } else if (name.equalsIgnoreCase("email")) {
                    text = getUserEmailField(u);
                } else if (name.equalsIgnoreCase("description")) {
                    text = makeSafeHTMLString(u.getDescription());
                } else if (name.equalsIgnoreCase("propername")) {
                    text = getUserProperNameField(u);
                } else if (name.equalsIgnoreCase("editprofile")) {
                    text = AdminPage.buildBooleanOptions(u.getCanEditProfile());
                }
            } else if (tab.equalsIgnoreCase("ap")) {
                ApplicationManager am = (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
                // The default application name comes from a resource string and is used when the
                // form has no "listapps" field.
                String defApp = ZalneNex.getDefaultString("DEFAULT");
                String listapp = formData.getProperty("listapps", defApp);

                if (name.equalsIgnoreCase("lastapp")) {
                    return makeSafeHTMLString(listapp);
                }
                if (name.equalsIgnoreCase("user-app-list")) {
                    Application[] apps = am.getApplications();

                    StringBuffer b = new StringBuffer(512);
                    // The default entry is written first and is not escaped; the sorted
                    // application names follow, each escaped, and the OPTION tags are left
                    // unclosed.
                    b.append("<OPTION value=\"");
                    b.append(defApp);
                    b.append("\"");
                    if (listapp.equalsIgnoreCase(defApp))
                        b.append(" selected");
                    b.append(">");
                    b.append(defApp);

                    if (apps != null) {
                        Arrays.sort(apps, ObjectComparator.getControlComparator(request.getLocale()));
                        for (int i = 0; i < apps.length; i++) {
                            b.append("<OPTION value=\"");
                            b.append(AdminPage.makeSafeHTMLString(apps[i].getPrimaryName()));
                            b.append("\"");
                            if (listapp.equalsIgnoreCase(apps[i].getPrimaryName()))
                                b.append(" selected");
                            b.append(">");
                            b.append(AdminPage.makeSafeHTMLString(apps[i].getPrimaryName()));
                        }
                    }

                    return b.toString();
                } else if (name.equalsIgnoreCase("user-edit-ap")) {
                    // The "Application.<name>." prefix scopes the custom properties to the chosen
                    // application; resolveSubmit saves with the same prefix built from "lastapp".
                    return AdminPage.makeCustomPropTableRecord(true, am.getCustomPropertyDescriptors(), u, "Application." + listapp + ".", request.getLocale());
                }
            } else if (tab.equalsIgnoreCase("m")) {
                if (name.equalsIgnoreCase("acl-memberships")) {
                    // The "sel" value from the redirect marks the entry that was just changed, so
                    // it stays selected.
                    return getACLMembers(u, formData.getProperty("sel"), true, request.getLocale());
                } else if (name.equalsIgnoreCase("available-acl")) {
                    return getACLMembers(u, formData.getProperty("sel"), false, request.getLocale());
                } else if (name.equalsIgnoreCase("group-memberships")) {
                    return getGroupMembers(u, formData.getProperty("sel"), true, request.getLocale());
                } else if (name.equalsIgnoreCase("available-groups")) {
                    return getGroupMembers(u, formData.getProperty("sel"), false, request.getLocale());
                }else if(name.equalsIgnoreCase("availablegroups")){
                    // check whether this is the Guest user
                    if (!u.getPrimaryName().equalsIgnoreCase("Guest")){
                        // Users other than Guest get only a line break; for Guest a notice is
                        // shown instead.
                        return "<br>";
                    }
                    else{
                        return "The Guest user can not be a member of the Administrators group<br>";
                    }
                }
            }
        } catch (Exception ex) {
            // Errors while resolving are only traced, so the variable resolves to any text set
            // before the failure, or to an empty string.
            new Message(Message.INTERNAL, getClass().getName(), ex).sendTrace();
        }

        return (text == null) ? "" : text;
    }

    /**
     * Builds the user SELECT and a script array oL holding the same names in the same order.
     * Stored names are escaped PropertyMap keys: display and values use the unescaped name, then
     * HTML-escaped, while the selection is compared in escaped form. A double click submits an
     * "edit" for the chosen item.
     */
    private String genUserListControlContents(String[] users, String selected){
        StringBuffer b = new StringBuffer(2000);
        String unSelected = null;
        // Escape the selected name so it compares with the stored names
        if(selected != null){
            unSelected = PropertyMap.escape(selected, new StringBuffer(), true);
        }
        b.append("<label for=\"list_of_objects\" style=\"display:none\">");
        b.append("List of objects");
        b.append("</label>");

        b.append("<SELECT onDblClick=\"submitWithSelectedListItem('");
        b.append("edit");
        b.append("');");
        b.append("\" CLASS=\"FormListValue\" NAME=\"");
        b.append("list_of_objects");

        b.append("\" ID=\""+"list_of_objects"+"\"");

        b.append(" SIZE=\"18\">\n");
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                // UnEscape 
                String propName = PropertyMap.unescape(users[i], new StringBuffer(), true);
                String htmlName = makeSafeHTMLString(propName);
                b.append("<OPTION VALUE=\""+htmlName+"\"");
                // The stored escaped name is compared case-insensitively with the escaped
                // selection, so for example a selection "JSmith" marks the stored entry "jsmith".
                if (unSelected != null && users[i].equalsIgnoreCase(unSelected)) {
                    b.append(" SELECTED");
                    b.append(">");
                } else
                    b.append(">");
                b.append(htmlName);
                b.append("</OPTION>");
            }
        }
        // A trailing "Blank" option of fifteen spaces is always written, even for a null list, to
        // give the list a minimum width.
        b.append("<OPTION VALUE=\"Blank\">");
        b.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        b.append("</OPTION>");

        b.append("</SELECT>\r\n");
        b.append("<SCRIPT>\r\n");
        b.append("var oL = new Array();\r\n");

        // oL index i matches the i-th user OPTION; the "Blank" option has no entry in oL.
        if (users != null) {
            for (int i = 0; i < users.length; i++) {
                String propName = PropertyMap.unescape(users[i], new StringBuffer(), true);
                b.append("oL[");
                b.append(i + "");
                b.append("] = new Option('");
                // The name is escaped for JavaScript because it sits inside a single-quoted string
                // literal.
                b.append(makeSafeJSString(propName));
                b.append("');");
                b.append("\r\n");
            }
        }

        b.append("</SCRIPT>\r\n");
        return b.toString();
    }

    /**
     * member true - only include acls that the user is a member of; false - only include acls that the user is NOT a
     * member of.
     */
    private String getACLMembers(Object u, String sel, boolean member, Locale locale) throws Exception {
        // ACL names are fetched, sorted for the locale and filtered by the user's membership;
        // largestLength is used as a flag, 1 until some listed name is long enough that no padding
        // option is needed.
        StringBuffer b = new StringBuffer();
        UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        String[] acls = um.getListOfAllACLs(false);
        int largestLength = 1;

        Arrays.sort(acls, ObjectComparator.getStringComparator(locale));

        for (int i = 0; i < acls.length; i++) {
            ACL a = um.findACL(acls[i]);
            // Membership decides both the filter and whether the permission is shown in brackets
            // after the name.
            boolean isMember = a.isMember(u);

            if (!(member && isMember || !member && !isMember)) // If not correct status continue
                continue;
            String name = a.getPrimaryName();

            // BLANKS holds ten "&nbsp;" of six characters each, so 60 / 6 = 10. A name longer than
            // 10 characters makes the list wide enough, and the padding option is left out.
            if (largestLength == 1 && name.length() > BLANKS.length() / 6)
                largestLength = 0;

            b.append("<OPTION value=\"");
            b.append(makeSafeHTMLString(name));
            b.append("\"");

            if (sel != null && sel.equalsIgnoreCase(name))
                b.append(" selected");
            b.append(">");
            b.append(makeSafeHTMLString(name));

            if (isMember) {
                // Only member entries show the permission; for example, with member true an ACL
                // named "Sales" is listed with its permission text in brackets, and with member
                // false it would be skipped.
                Permission p = a.getMemberPermission(u);
                b.append(" [");
                b.append(p.toString());
                b.append("]");
            }

            b.append("</OPTION>\r\n");
        }
        // The padding option is added when no listed name exceeds ten characters, or when nothing
        // was listed; for example "Sales" and "HR" get padding, while "Engineering" at eleven
        // characters removes it.
        if (largestLength == 1)
            b.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>");
        return b.toString();
    }

    /**
     * Lists groups sorted for the locale, keeping those whose membership matches "member" and
     * skipping the "Public" group; largestLength works as the same padding flag as in
     * getACLMembers.
     */
    private String getGroupMembers(Object u, String sel, boolean member, Locale locale) throws Exception {
        UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        String[] groups = um.getListOfAllGroups(false);

        int largestLength = 1;
        StringBuffer b = new StringBuffer();


        Arrays.sort(groups, ObjectComparator.getStringComparator(locale));

        for (int i = 0; i < groups.length; i++) {
            Group g = um.findGroup(groups[i]);

            // The "Public" group is never listed in either list.
            boolean ispublic = g.getPrimaryName().equalsIgnoreCase("Public");
            boolean contains = g.isMember(u);
            String name = "";
            
            // u != g compares object identity, so the user object itself is never listed as a
            // group.
            if(u != g && !ispublic && (member && contains || !member && !contains)) // Only groups with the requested status
            {
                // name holds the user's name for the exclusion checks below and is then reused for
                // the group name.
                if(u != null)
                    name = ((User) u).getPrimaryName();
                
                // Admin is never offered the ZalnenexAdministrator group, and Guest is never
                // offered Public or ZalnenexAdministrator, in either list.
                if(name.equalsIgnoreCase("Admin") && g.getPrimaryName().equalsIgnoreCase("ZalnenexAdministrator"))
                    continue;
                if(name.equalsIgnoreCase("Guest") && g.getPrimaryName().equalsIgnoreCase("Public"))
                    continue;
                if(name.equalsIgnoreCase("Guest") && g.getPrimaryName().equalsIgnoreCase("ZalnenexAdministrator"))
                    continue;

                name = g.getPrimaryName();

                // Padding uses the same rule as the ACL list: for example a group named
                // "Marketing", nine characters, keeps the padding option.
                if (largestLength == 1 && name.length() > BLANKS.length() / 6)
                    largestLength = 0;

                b.append("<OPTION value=\"");
                b.append(makeSafeHTMLString(name));
                b.append("\"");

                if (sel != null && sel.equalsIgnoreCase(name))
                    b.append(" selected");
                b.append(">");

                b.append(makeSafeHTMLString(name));
                b.append("</OPTION>\r\n");
            }

        }

        if (largestLength == 1)
            b.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>");
        return b.toString();
    }

    /**
     * Create external user.
     */
    private User createExternalUser(PropertyMap newPage) throws Exception {
        // Creates the user right away through the user manager with the trimmed form name and an
        // empty password; resolveSubmit stores the result as the edited object.
        UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
        String name = newPage.getProperty("name").trim();
        String pwd = "";
        return um.createUser(name, pwd);
    }

   
    /**
     * Handle a submit event.
     * 
     */
    public String resolveSubmit(TabRequest request) {
        // Returns the redirect URL back to the users tab, or null after a successful save.
        URLFactory newPage = new URLFactory("ZalnenexAdmin", "home/admin/user");
        PropertyMap formData = request.getFormData();
        
        String cmd = formData.getProperty("command", "");
        // Cancel redirects with init=true, which makes resolveContent clear the stored object and
        // drop unsaved edits.
        if(cmd.equalsIgnoreCase("cancel")){
            newPage.setParameter("init", "true");
            return newPage.toExternalForm();
        }
          
        String action = formData.getProperty("action");
        boolean isCreateExternalUser = false;
        // An external user is created only on "create" with local set to "false", as written by
        // the "localUser" variable when an external editor exists.
        if (action.equals("create")) {
            if ("false".equals(formData.getProperty("local"))) {
                isCreateExternalUser = true;
            }
        }    
        
        // The original name in "object" is kept so that save can tell a rename from an edit.
        String object = formData.getProperty("object").trim();        
        String tab = formData.getProperty("tab");
        String sel = null;
        boolean ok = false;
        User u = null;

        try {
            UserManager um = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);            
            // On the "gp" sub-tab the name is validated before any change is made; an invalid name
            // aborts with error -178.
            if (tab.equalsIgnoreCase("gp")) {
              String nn = formData.getProperty("name").trim();
              if(User.isValidUserName(nn) == false)
                throw new CouldNotCreateException(-178, new Object[] {nn});
            }
            
            if (isCreateExternalUser) {
                // The external user is created and stored before the batch starts, replacing any
                // stored object.
                request.storeObject(createExternalUser(formData));
            }            
            // A null stored object throws here and is reported by the catch. Batch mode then
            // starts on the user; the finally block ends it with ok, which is true only after save
            // completes.
            u = (User)request.getObject();
            // Begin batch update mode
            u.beginBatchUpdate();
            
            if (tab.equalsIgnoreCase("gp") && !isCreateExternalUser) {
                String nn = formData.getProperty("name").trim();
                String pwd1 = formData.getProperty("password");
                String pwd2 = formData.getProperty("confirmpassword");
                String eMail = formData.getProperty("email");
                String desc = formData.getProperty("description");
                String properName = formData.getProperty("propername");
                String editProfile = formData.getProperty("editprofile");
                // A missing e-mail is stored as an empty string.
                if (eMail == null)
                    eMail = "";

                // Lets make sure the password and confirmation match.
                if (pwd1 == null
                        || !("//**********//".equals(pwd1) || pwd1.equalsIgnoreCase(pwd2))) {
                    // The password must be present and either equal the placeholder or match the
                    // confirmation ignoring case; for example "abc" with "ABC" passes, while a
                    // null password fails with error -203.
                    throw new InvalidArgumentException(-203);
                }
                boolean canEditProfile = false;
                // A missing or empty value gives false; otherwise Boolean.valueOf gives true only
                // for "true" in any case.
                if(editProfile != null && editProfile.length()>0)
                        canEditProfile = Boolean.valueOf(editProfile).booleanValue();

                u.setEMailAddress(eMail);
                u.setDescription(desc);
                u.setProperName(properName);
                // The placeholder means the password was not changed, so the current one is kept.
                if(!"//**********//".equals(pwd1)){
                    u.setPassword(pwd1);
                }
                
                u.setCanEditProfile(canEditProfile);
                AdminPage.saveCustomProperties(true, um.getCustomPropertyDescriptors(), u, null,
                            formData);
                // The name is set last; save compares it with "object" to choose between rename
                // and edit.
                u.setName(nn);
            } else if (tab.equalsIgnoreCase("ap")) {
                ApplicationManager am = (ApplicationManager) ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
                // The application comes from the "lastapp" field that the page echoes through the
                // "lastapp" variable, with "default" when it is missing.
                String lastapp = formData.getProperty("lastapp", "default").trim();

                AdminPage.saveCustomProperties(true, am.getCustomPropertyDescriptors(), u, "Application." + lastapp + ".", formData);
            } else if (tab.equalsIgnoreCase("m")) {
                ACL a = null;
                Group g = null;

                // Each membership command looks up the chosen ACL or group and saves it at once,
                // not waiting for "save"; sel is passed back in the redirect so the changed entry
                // stays selected.
                if ("add-acl".equalsIgnoreCase(cmd)) {
                    sel = formData.getProperty("unselectedacl");
                    a = um.findACL(sel);
                    // Adding to an ACL uses Permission(2), while the three permission commands
                    // below build the Permission from the command text itself.
                    a.addUser(u, new Permission(2));
                    a.save();
                } else if ("remove-acl".equalsIgnoreCase(cmd)) {
                    sel = formData.getProperty("selectedacl");
                    a = um.findACL(sel);
                    a.removeUser(u);
                    a.save();
                } else if ("add-group".equalsIgnoreCase(cmd)) {
                    sel = formData.getProperty("unselectedgroup");
                    g = um.findGroup(sel);
                    g.addUser(u);
                    g.save();
                } else if ("remove-group".equalsIgnoreCase(cmd)) {
                    sel = formData.getProperty("selectedgroup");
                    g = um.findGroup(sel);
                    g.removeUser(u);
                    g.save();
                } else if ("read only".equalsIgnoreCase(cmd) || "write".equalsIgnoreCase(cmd)
                        || "no access".equalsIgnoreCase(cmd)) {
                    sel = formData.getProperty("selectedacl");
                    a = um.findACL(sel);
                    a.addUser(u, new Permission(cmd));
                    a.save();
                }

            }

            // A sub-tab command only switches the view and keeps the stored object; "m" falls back
            // to "gp" when an external editor exists, matching the "membershipcommand" variable.
            if ("gp".equalsIgnoreCase(cmd) || "ap".equalsIgnoreCase(cmd)
                    || "m".equalsIgnoreCase(cmd)) {
                tab = cmd;
                boolean canModified = (AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor()) ? false : true;
                if(!canModified && cmd.equalsIgnoreCase("m"))
                    tab ="gp";
                
            } else if ("save".equalsIgnoreCase(cmd)) {  
                // The name is validated again because the "ap" and "m" sub-tabs skip the earlier
                // check.
                String nn = u.getPrimaryName();
                
                if(!User.isValidUserName(nn))
                  throw new CouldNotCreateException(-178, new Object[] {nn});
                
                // Externally created users skip this step because createExternalUser already added
                // them to the manager.
                if (!isCreateExternalUser) {
                    // "create" adds the user; a name different from "object", ignoring case,
                    // renames (for example "jsmith" to "john"); otherwise the user is edited, so
                    // "Bob" to "bob" goes to editUser.
                    if (action.equals("create"))
                        createUser(u, um); // object=userName, u=User
                    else if (!object.equalsIgnoreCase(nn))
                        renameUser(object, u, um); // object=old name, u=User w/ new name
                    else
                        // object=name of user, u=not used
                        editUser(u, um);
                }

                // Clearing the stored object ends the edit session; the finally block still runs
                // after this return.
                request.storeObject(null);
                ok = true;
                return null;
            }
        } catch (Exception ex) {
            // On error ok stays false and the redirect below shows the same view, so the stored
            // object with the entered values is kept.
            request.setResponseMessage(ex);
        } finally {
            try {
                // End batch update mode
                if (u != null)
                    u.endBatchUpdate(ok);
            } catch (RepositoryException e) {
                new Message(Message.ERROR, "TabUsers",  e).send();
            }
        }

        // The redirect rebuilds the current view, with "listapps" defaulting to "default".
        newPage.setParameter("object", object);
        newPage.setParameter("action", action);
        newPage.setParameter("tab", tab);
        newPage.setParameter("listapps", formData.getProperty("listapps", "default"));
        if (sel != null)
            newPage.setParameter("sel", sel);

        return newPage.toExternalForm();
    }

    private void createUser(User u, UserManager um) throws Exception {
        String name = u.getPrimaryName();
        try {
            // A user found under the name raises error -158; NotFoundException is the expected
            // path and lets creation continue.
            um.findUser(name);
            throw new AlreadyExistsException(-158, new Object[] { name });
        } catch (NotFoundException e) {
        }

        // Create in db
        User.addUserFromAdminPages(u, "create");

        // Create on server
        u.save();

        // Add to default public group
        try {
            // After the user is saved it joins the "Public" group; if that group does not exist,
            // this step is skipped silently.
            Group g = um.findGroup("Public");
            g.addUser(u);
            g.save();
        } catch (NotFoundException e) {
        }
    }

    private void editUser(User u, UserManager um) throws Exception {
        // Makes sure user still exists
        String name = u.getPrimaryName();
        // findUser throws if the user was removed meanwhile, which aborts the edit. The in-memory
        // entry is then removed before the edited object is added back under the same name, and
        // message 147 is sent.
        um.findUser(name);

        // Remove in memory
        um.deleteUserFromAdminPages(u, "inmemory");

        // Replace in memory
        User.addUserFromAdminPages(u, "edit");

        new Message(Message.INFO, "Administrative Pages", 147, new Object[] { name }).send();
    }

    private void renameUser(String sourceName, User u, UserManager um) throws Exception {
        // Get source user
        User su = um.findUser(sourceName);
        // The new name is checked first; an existing user under it raises error -158 and nothing
        // is renamed.
        String name = u.getPrimaryName();
        String[] groups = null;
        UserManager.ACLPermission[] perms = null;

        // Gonna change name, as long as new name does not currently exist
        try {
            // ACL permissions and group memberships are read from the source user before the
            // rename and the removal of the old entry, then applied to the renamed user.
            um.findUser(name);
            throw new AlreadyExistsException(-158, new Object[] { name });
        } catch (NotFoundException nfe) {
            // get acl rights.
            perms = um.getListOfAssociatedACLPermissions(su);

            // Get groups user belongs to so that can add these users to renamed ones
            groups = User.getUsersGroups(su, false);

            // Rename the user
            um.renameUser(su, name);

            // Remove the old user from memory
            um.deleteUserFromAdminPages(su, "rename");

            // Try and add new user with new name
            User.addUserFromAdminPages(u, "rename");
            // Permissions and groups are applied only when the lookups returned lists.
            if (perms != null) {
                um.setListOfAssociatedACLPermissions(perms, um, u);
            }

            if (groups != null) {
                // Replace membership with same groups as original user had
                User.setUsersGroups(u, groups);
            }
        }
    }

    private String _buildUserRoleMemberShipJavaScript() {
        // When the security model is disabled the role script is left out entirely.
        if (!Server.getServer().isZalneNexSecurityModelEnabled())
            return "";
        StringBuffer b = new StringBuffer();
        b.append(HTMLUtils.loadHtml("user-role.html", "home"));
        return b.toString();
    }

    /**
     * Returns a text field for the name, unless the user is Admin or Guest, or an existing user is managed by an
     * external editor, in which case text is rendered instead.
     * 
     * @param u The current user
     * @param action The current action
     * 
     * @return The text for the name edit field.
     * 
     */
    private String getUserNameField(User u, String action) {
        // Returns an editable input unless the user is Admin or Guest, or an external editor
        // exists and the action is not "create"; for example, editing "jsmith" with an external
        // editor shows bold text. The read-only form still carries a hidden "name" field, which
        // resolveSubmit reads and validates. A failed editor check counts as no external editor.
        String name = "";
        boolean hasExternalEditor = false;
        StringBuffer b = null;
        
        if(u != null)
            name = u.getPrimaryName();
        
        try {
            hasExternalEditor = UserManager.getExternalUserManager().hasExternalEditor();
        } catch (Exception ex) {
        }       
        
        if(!(name.equalsIgnoreCase("Admin") || name.equalsIgnoreCase("Guest"))
                && (action.equals("create") || !hasExternalEditor)) 
        {
            b = new StringBuffer();
            b.append("<INPUT CLASS=\"FormValue\" ID=\"name\" NAME=\"name\" MAXLENGTH=\"50\"");
            b.append("SIZE=\"25\" VALUE=\"");
            b.append(makeSafeHTMLString(name));
            b.append("\">");
        }
        else 
        {
            b = new StringBuffer();
            b.append("<SPAN CLASS=\"FormValue\"><B>");
            b.append(makeSafeHTMLString(name));
            b.append("</B></SPAN>");
            b.append("<INPUT TYPE=\"hidden\" NAME=\"name\" VALUE=\"");
            b.append(makeSafeHTMLString(name));
            b.append("\">");
        }        
        return b.toString();
    }

    /**
     * Returns a text field for e-mail, unless the e-mail comes from an external user, in which case text is rendered
     * instead.
     * 
     * @param user The current user
     * 
     * @return The text for the e-mail address field.
     * 
     */
    private String getUserEmailField(User user) {
        
        StringBuffer b = new StringBuffer();
        String eMail = null;
        // Return external user's e-mail if that is the source; otherwise local
        if (user.getExternalUser() != null) {
            try {
                eMail = user.getExternalUser().getEmail();
            } catch (Exception ex) {
                new Message(Message.ERROR, "Admin Pages", ex).send();
            }
        }
        if (eMail == null) {
            b.append("<td><input class=\"FormValue\" id=\"email\" name=\"eMail\" maxlength=\"100\" size=\"40\" value=\"");
            b.append(makeSafeHTMLString(user.getEMailAddress()));
            b.append("\"></td>");
        }  
        else {
            b.append("<td class=\"FormLabnel\">");
            b.append(makeSafeHTMLString(eMail));
            b.append("</td>");
        }
        return b.toString();
    }
    
    /**
     * Returns a text field for user's proper name, unless the name comes from an external user, in which case text is
     * rendered instead.
     * 
     * @param user The current user
     * 
     * @return The text for the proper name field.
     * 
     */
    private String getUserProperNameField(User user) {
        
        StringBuffer b = new StringBuffer();
        String fullName = null;
        // Return external user's name if that is the source; otherwise local
        if (user.getExternalUser() != null) {
            try {
                fullName = user.getExternalUser().getFullName();
            } catch (Exception ex) {
                new Message(Message.ERROR, "Admin Pages", ex).send();
            }
        }
        if (fullName == null) {           
            b.append("<td><input class=\"FormValue\" id=\"propername\" name=\"propername\" maxlength=\"100\" size=\"40\" value=\"");
            b.append(makeSafeHTMLString(user.getProperName()));
            b.append("\"></td>");
        }
        else {
            b.append("<td class=\"FormLabnel\">");
            b.append(makeSafeHTMLString(fullName));
            b.append("</td>");
        }
        return b.toString();
    }
}
