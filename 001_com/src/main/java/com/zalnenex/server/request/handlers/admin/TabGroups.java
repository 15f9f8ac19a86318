/*
 * Renders and processes the administration tab for user groups. resolveContent builds the tab
 * body: it performs a requested delete first, then creates a blank Group or loads and clones the
 * selected one. resolveVariable fills the named placeholders in the loaded HTML templates,
 * choosing among them by the "tab" form field ("gp" general, "ap" application properties, "m"
 * memberships). resolveSubmit applies the posted form to that group between beginBatchUpdate and
 * endBatchUpdate, then creates, renames or rebuilds it through the private helpers and returns a
 * redirect URL. The Group kept with req.storeObject and read back with req.getObject links these
 * calls.
 */
package com.zalnenex.server.request.handlers.admin;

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
import java.util.Vector;

/**
 * Each resolve method reads the same form fields ("action", "object", "tab") from the request, so
 * a redirect built in resolveSubmit decides what the next resolveContent and resolveVariable calls
 * render.
 */
public class TabGroups extends TabBase implements ITab, AdminConstants {

	/**
	 * Ten "&nbsp;" entities of six characters each, 60 characters in all; BLANKS.length() / 6
	 * gives 10, the number of visible spaces, which the list builders compare against name
	 * lengths.
	 */
	static final String BLANKS = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
 	
	public String getID() {
		return "group";
	}

	public String getColor() {
		return "#006f9d";
	}

	public String getToolTip() {
		return "Groups";
	}

	/**
	 * No condition on the request is checked; the tab is authorized for every request.
	 */
	public boolean isAuthorized(TabRequest req) {
		return true;
	}

	public String resolveOnLoad(TabRequest req) {
		return "  onLoadTabItem();";
	}

	/**
	 * Builds the page from templates: the title, the list control on the left, then one of three
	 * right-hand templates chosen by "action". Any failure is reported on the request and logged,
	 * and the closing table tags are still appended so the page stays complete.
	 */
	public String resolveContent(TabRequest req) {
		PropertyMap formData = req.getFormData();

		String action = formData.get("action");
		String selectedObject = formData.get("object");

		StringBuffer buff = new StringBuffer();

		buff.append("<!-- Start Group tab content -->\r\n");
		buff.append(HTMLUtils.loadHtml("admin-title.html",
				"home")
				+ "\r\n");
		buff
				.append("  <TABLE WIDTH=\"750\" CELLPADDING=\"1\" CELLSPACING=\"0\" BORDER=\"0\">\r\n  <TR>");
		buff.append(HTMLUtils.loadHtml("list-control.html",
				"home")); // left side

		try {

			UserManager um = (UserManager) ServiceManager.getService(
					com.zalnenex.server.service.ServiceManager.SVC_USERMGR,
					null);

			// build the html for the right side
			try {
				// findGroup's result goes straight into deleteGroup, so a missing group or a
				// failed delete lands in the catch below and the rest of the page still renders.
				if ("delete".equalsIgnoreCase(action)) {
					um.deleteGroup(um.findGroup(selectedObject));
				}
			} catch (Exception e) {
				// we want the list of users to go out so log this issue and
				// tell user
				req.setResponseMessage(e);
				new Message(Message.INTERNAL, "Groups Tab", e).sendTrace();
			}

			// With no selected object, or with the "init" flag that the cancel redirect in
			// resolveSubmit sets, the stored group is dropped so the next edit reloads it from the
			// user manager.
			if ((selectedObject == null) || (formData.get("init") != null)) {
				req.storeObject(null);
			}

			Group g = (Group) req.getObject();

			if ("create".equalsIgnoreCase(action)) {

				// With an external editor no blank group is stored, so g stays null unless an
				// earlier request stored one.
				if (!UserManager.getExternalUserManager()
						.hasExternalEditor()) {
					if (g == null) {
						// The blank group starts with an empty name; the user fills it in, and
						// resolveSubmit validates it before saving.
						g = new Group("", false);
						req.storeObject(g);
					}
				}
				buff.append(HTMLUtils
						.loadHtml("group-edit.html",
								"home"));
			} else if ("edit".equalsIgnoreCase(action)) {

				// The group is loaded only once per edit session; later requests reuse the stored
				// copy, which keeps unsaved changes across tab switches.
				if (g == null) {
					g = um.findGroup(selectedObject);
					// The clone is stored, not the instance findGroup returned, so form changes
					// applied in resolveSubmit go to the copy until the save helpers write it
					// back.
					req.storeObject(g.clone());
				}

				buff.append(HTMLUtils
						.loadHtml("group-edit.html",
								"home"));

			} else {
				// delete has already been handled above
				buff.append(HTMLUtils.loadHtml(
								"user-group-blank.html", "home"));
			}
		} catch (Exception e) {
			// we want the list of groups to go out so log this issue and tell
			// user
			req.setResponseMessage(e);
			new Message(Message.INTERNAL, "Groups Tab", e).sendTrace();
		}

		buff.append("  </TR>\r\n  </TABLE>");
		buff.append("<!-- End Group tab content -->\r\n");

		return buff.toString();
	}

	/**
	 * Variables are resolved in order of what they need: constants first, then values from form
	 * fields alone, then values needing the user manager, and last those needing the stored group.
	 * When no group is stored, group-dependent names return null, while unmatched names and
	 * exceptions return "".
	 */
	public String resolveVariable(TabRequest req, String varName) {
		String value = null;

		if ("GROUPROLEMEMBERSHIP".equalsIgnoreCase(varName)) {
			return _buildGroupRoleMemberShipJavaScript();
		}
		
		if ("listtitle".equalsIgnoreCase(varName)) {
			return "Groups";
		}

		PropertyMap formData = req.getFormData();
		// The tab defaults to "gp" when the form has none.
		String tab = formData.getProperty("tab", "gp");
		String action = formData.get("action");
		String selectedName = formData.get("object");

		if ("tab".equalsIgnoreCase(varName)) {
			return makeSafeHTMLString(tab);
		}
		if ("createtab".equalsIgnoreCase(varName)) {
			return "gp";
		}

		if ("propertytitle".equalsIgnoreCase(varName)) {
			return "create".equalsIgnoreCase(action) ? "Create Group" : "Edit Group";
		}

		// The "m" tab gets no save/cancel buttons; its changes arrive as separate membership
		// commands that resolveSubmit handles one at a time.
		if ("savecanelbuttons".equalsIgnoreCase(varName)) {
			StringBuffer buff = new StringBuffer();
			if (!tab.equalsIgnoreCase("m"))
				buff.append(HTMLUtils.loadHtml("save-cancel.html",
						"home"));
			return buff.toString();
		}

		// For a create with an external editor, a hidden local=false field is emitted;
		// resolveSubmit reads it to create the group externally. If action is null or the
		// external-manager lookup throws, the exception is swallowed and the local-group template
		// is returned.
		if ("localGroup".equalsIgnoreCase(varName)) {
			try {
				if (action.equals("create")) {
					if (UserManager.getExternalUserManager()
							.hasExternalEditor()) {
						return "<input type=\"hidden\" id=\"local\" name=\"local\" value=\"false\">";
					} else {
						return HTMLUtils.loadHtml("group-local.html","home");
					}
				}
			} catch (Exception ex) { /* no need */ }

			return HTMLUtils.loadHtml("group-local.html",
					"home");
		}
		if ("currenttab".equalsIgnoreCase(varName)) {
			return "group";
		}
		if ("savemethodprefix".equalsIgnoreCase(varName)) {
			return "group";
		}
		// Returns "m" when groups can be edited here and "canNotModified" otherwise; if the lookup
		// throws, editing stays allowed.
		if ("membershipcommand".equalsIgnoreCase(varName)) {
			boolean canModify = true;
			try {
				canModify = !AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor();		
			} catch (Exception ex) {
				// keep the default and allow modification
			}
			
			if (canModify) {
				return "m";
			}
			
			return "canNotModified";
		}
		// The body template name is built from the tab, e.g. tab "ap" loads "group-edit-ap.html".
		if ("TabBody".equalsIgnoreCase(varName)) {
			return HTMLUtils.loadHtml("group-edit-" + tab + ".html","home");
		}

		try {
			UserManager um = (UserManager) ServiceManager.getService(
					com.zalnenex.server.service.ServiceManager.SVC_USERMGR,
					null);

			if ("ListControlContents".equalsIgnoreCase(varName)) {
				// Names are sorted with the request locale's comparator; a null list is passed on
				// unsorted.
				String[] groups = um.getListOfAllGroups(false);

				if (groups != null) {
					Arrays.sort(groups, ObjectComparator
							.getStringComparator(req.getLocale()));
				}

				return genListControlContents(groups, selectedName);
			}

			Group g = (Group) req.getObject();
			// Everything below needs the group being edited; without one this returns null rather
			// than "".
			if (g == null) {
				return null;
			}

			if (tab.equalsIgnoreCase("gp")) {

				// The "Public" group gets special handling in several variables below, matched
				// case-insensitively.
				boolean isPublic = g.getPrimaryName().equalsIgnoreCase("Public");


				// Unlike "membershipcommand", this lookup has no own try block; if it throws, the
				// outer catch logs at DEBUG level and the variable resolves to "".
				boolean canModify = !AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor();

				// For Public the explanatory notice is kept whether or not editing is allowed,
				// because the select/clear links replace it only for non-Public groups; a
				// non-Public group that cannot be edited gets "".
				if ("useroptslink".equalsIgnoreCase(varName)) {
					String retString = "";
					if (isPublic) {
						retString = "<div style=\"margin-top:0px;\">All users are automatically members of the 'Public' group."
							+"  Individual users cannot be removed from the 'Public' group.</div>";
					}
					
					if (canModify == false) {
						return retString;
					}

					if (!isPublic) {
						retString = "<a href=\"javascript: selectAll( document.server.useropts, true );\">"
								+ "Select All Users</a><br><br><a href=\"javascript: selectAll( document.server.useropts, false );\">"
								+ "Clear All Users</a>";
					}
					return retString;
				}
				
				if ("highlightuser".equalsIgnoreCase(varName)) {
					if (canModify) {
						if (!isPublic)
							return "(Highlight the user(s) that<br>belong to this group)";
					}
					return "&nbsp;";
				}

				if ("highlightgroup".equalsIgnoreCase(varName)) {
					if (!canModify)
						return "&nbsp;";

					return "(Highlight the other group(s)<br>that belong to this group)";
				}
				
				if ("groupoptslink".equalsIgnoreCase(varName)) {
					if (!canModify)
						return "";
					
					return "<a href=\"javascript: selectAll( document.server.groupopts, true );\">"
						+ "Select All Groups</a><br><br><a href=\"javascript: selectAll( document.server.groupopts, false );\">"
						+ "Clear All Groups</a>";
				}

				// Produces one of three layouts. An editable non-Public group gets a visible
				// multi-select with members pre-selected. Public gets a bordered list of member
				// names plus a hidden multi-select of all users with members selected, so
				// "useropts" is still posted on save. A read-only non-Public group gets only the
				// bordered list, separated by <br>.
				if ("useropts".equalsIgnoreCase(varName)) {
					String[] users = um.getListOfAllUsers(false);
					String currentGroupName = g.getPrimaryName();

					int membershipCount = 0;
					StringBuffer sb = new StringBuffer();
					StringBuffer sbPublic = new StringBuffer(); 
					
					// only want this to show the selected members
					if (canModify && !isPublic) {
						sb.append("<select class=\"FormValue\" id=\"useropts\" name=\"useropts\" size=\"5\" multiple>");
					} else {
						sb.append("<div style=\"border:solid 1px black;padding:5px;\">");
						sbPublic.append("<select class=\"FormValue\" id=\"useropts\" name=\"useropts\" size=\"5\" style=\"visibility:hidden;display:none;\" multiple>");
					}

					if (users != null) {
						Arrays.sort(users, ObjectComparator
								.getStringComparator(req.getLocale()));

						int cntUsers = users.length;
						boolean membersAppended = false;
						for (int i = 0; i < cntUsers; i++) {
							String userName = users[i];

							// the administrators group should never contain
							// guest OR admin
							if (currentGroupName
									.equalsIgnoreCase("administrators")) {
								if (userName.equalsIgnoreCase("guest")
										|| userName.equalsIgnoreCase("admin"))
									continue;
							}

							if (canModify && !isPublic) {
								sb.append("<OPTION ");
								sb.append("value=\"");
								sb.append(userName);
								sb.append("\"");
							} else if (isPublic) {
								sbPublic.append("<OPTION ");
								sbPublic.append("value=\"");
								sbPublic.append(userName);
								sbPublic.append("\"");
							}
							
							try {
								User u = um.findUser(userName);

								// A lookup or membership failure for one user is logged as a
								// warning; the option is still closed below, so the select markup
								// stays well formed.
								if ((g != null) && g.isMember(u)) {
									membershipCount++;
									if (canModify && !isPublic) {
										sb.append(" selected");
									} else if (membersAppended) {
										sb.append("<br>");
										sb.append(userName);
									} else {
										sb.append(userName);
										membersAppended = true;
									}
									
									if (isPublic)
										sbPublic.append(" selected");
								}

							} catch (Exception e) {
								new Message(Message.WARNING, this.getClass()
										.getName(), e).sendTrace();
							}
							if (canModify && !isPublic) {
								sb.append(">");
								sb.append(userName);
								sb.append("\r\n");
							} else if (isPublic) {
								sbPublic.append(">");
								sbPublic.append(userName);
								sbPublic.append("\r\n");								
							}
						}
					}
					if (canModify && !isPublic) {
						sb.append("</select>");
					} else if (isPublic) {
						sbPublic.append("</select>");
						sb.append(sbPublic.toString());
						sb.append("</div>");
					} else {						
						sb.append("</div>");
					}
					// When editing is off and no member was found, "None" follows the closed list.
					if (canModify == false && membershipCount == 0)
						sb.append("None");
					return sb.toString();
				}

				// When editable this is a multi-select with member groups pre-selected; otherwise
				// only member names are written, separated by ",<br>" (for example
				// "Sales,<br>Support").
				if ("groupopts".equalsIgnoreCase(varName)) {
					String groups[] = um.getListOfAllGroups(false);
					int numGroups = groups.length;
					StringBuffer sb = new StringBuffer();
					if (canModify) {
						sb.append("<select class=\"FormValue\" id=\"groupopts\" name=\"groupopts\"  size=\"5\" multiple>");
					}

					String currentGroupName = g.getPrimaryName();
					int membershipCount = 0;

					if (groups != null) {
						Arrays.sort(groups, ObjectComparator
								.getStringComparator(req.getLocale()));
						boolean membersAppended = false;
						// The group being edited is never offered as its own member, and
						// administrators is never offered Public.
						for (int i = 0; i < numGroups; i++) {
							// skip the group itself and don't offer the
							// public group to the administrators group
							if (currentGroupName
									.equalsIgnoreCase(groups[i])
									|| (currentGroupName
											.equalsIgnoreCase("administrators") && groups[i]
											.equalsIgnoreCase("Public"))) {
								continue;
							}

							if (canModify) {
								sb.append("<OPTION ");
								sb.append("value=\"");
								sb.append(groups[i]);
								sb.append("\"");
							}

							try {
								if (g != null
										&& g.isMember(um.findGroup(groups[i]))) {
									membershipCount++;
									if (canModify) {
										sb.append(" selected");
									} else if (membersAppended) {
										sb.append(",<br>");
										sb.append(groups[i]);
									} else {
										sb.append(groups[i]);
										membersAppended = true;
									}
								}

							} catch (Exception e) {

								new Message(Message.WARNING, this.getClass()
										.getName(), e).sendTrace();
							}
							if (canModify) {
								sb.append(">");
								sb.append(groups[i]);
								sb.append("\r\n");
							}
						}
					}
					if (canModify) {
						sb.append("</select>");
					}
					if (canModify == false && membershipCount == 0)
						sb.append("None");
					return sb.toString();

				}

				if ("internaluser".equalsIgnoreCase(varName)) {
					if (g.getPrimaryName().equalsIgnoreCase("administrators")) {
						return "Admin user is always in this group<br>"
								+ "Guest user cannot be in this group<br>";
					} else {
						return "<br><br>";
					}
				}

				if ("internalgroup".equalsIgnoreCase(varName)) {
					if (g.getPrimaryName().equalsIgnoreCase("administrators")) {
						return "Public group cannot be in this group<br>";
					} else {
						return "<br>";
					}
				}
				
				if ("custom.properties".equalsIgnoreCase(varName)) {
					return AdminPage.makeCustomPropTableRecord(true, um
									.getCustomPropertyDescriptors(), g, null, req
									.getLocale());
				}

				// The name field depends on the group name, the action and the external editor;
				// see getGroupNameField.
				if ("name".equalsIgnoreCase(varName)) {
						return getGroupNameField(g, action);
				}

				if (g == null) {
					return "";
				}

				if ("description".equalsIgnoreCase(varName)) {
					return makeSafeHTMLString(g.getDescription());
				}

				// When editable, a one-row Subgroup selector built from the group's current flag;
				// unlike the other branches it sets value and falls through to the final return.
				if ("subgroup".equalsIgnoreCase(varName)) {
					if (canModify == false) {
						return "";
					}
					StringBuffer sb = new StringBuffer();

					sb.append("<tr>\n");
					sb
							.append("<td class=\"FormLabel\"><label for=\"subgroup\">Subgroup</label></td>\n");
					sb
							.append("<td class=\"FormValue\"><select class=\"FormValue\" id=\"subgroup\" name=\"subgroup\" size=\"1\">");
					sb.append(AdminPage.buildBooleanOptions(g.getSubGroup()));
					sb.append("</select>\n");
					sb.append("</td>\n");
					sb.append("</tr>\n");

					value = sb.toString();
				}


			} else {
				// The chosen application comes from "listapps" and defaults to the localized
				// DEFAULT string.
				if (tab.equalsIgnoreCase("ap")) { // custom prop stuff
					ApplicationManager am = (ApplicationManager) ServiceManager
							.getService(
									com.zalnenex.server.service.ServiceManager.SVC_APPMGR,
									null);
					String defaultKey = ZalneNex.getDefaultString("DEFAULT");
					String listappsValue = formData.getProperty("listapps",
							defaultKey);

					// needed for retaining state
					if ("lastapp".equalsIgnoreCase(varName))
						return makeSafeHTMLString(listappsValue);

					// The default entry comes first, then the applications sorted by the locale's
					// control comparator; the entry matching listapps (case-insensitive) is
					// pre-selected.
					if ("group-app-list".equalsIgnoreCase(varName)) {
						Application[] apps = am.getApplications();

						StringBuffer sb = new StringBuffer(512);
						sb.append("<OPTION value=\"");
						sb.append(defaultKey);
						sb.append("\"");
						if (listappsValue.equalsIgnoreCase(defaultKey))
							sb.append(" selected");

						sb.append(">");
						sb.append(defaultKey);

						if (apps != null) {
							Arrays.sort(apps, ObjectComparator
									.getControlComparator(req.getLocale()));
							for (int i = 0; i < apps.length; i++) {
								sb.append("<OPTION value=\"");
								sb.append(AdminPage.makeSafeHTMLString(apps[i].getPrimaryName()));
								sb.append("\"");
								if (listappsValue.equalsIgnoreCase(apps[i]
										.getPrimaryName()))
									sb.append(" selected");
								sb.append(">");
								sb.append(apps[i].getPrimaryName());
							}
						}

						return sb.toString();

					}
					// Property names get the prefix "Application.<app>.", e.g. listapps "Reports"
					// gives "Application.Reports."; resolveSubmit saves with the same prefix.
					if ("group-edit-ap".equalsIgnoreCase(varName)) {
						return AdminPage.makeCustomPropTableRecord(true, am
										.getCustomPropertyDescriptors(), g,
										"Application." + listappsValue + ".", req.getLocale());
					}
				} else {
					// Each list pair splits all ACLs or groups into those the edited group belongs
					// to and those it does not. "sel" is the name resolveSubmit puts in its
					// redirect after a command, so the item just moved stays selected.
					if (tab.equalsIgnoreCase("m")) { // entitlement stuff
						if ("internalgroup".equalsIgnoreCase(varName)) {
							if (g.getPrimaryName().equalsIgnoreCase("Public")) {
								return "Public group cannot be a member of the Administrators group";
							} else {
								return "&nbsp;";
							}
						}
						if ("selectedgroup".equalsIgnoreCase(varName)) {
							if (selectedName == null) {
								// "new" is shown when no object name is in the form.
								return "new";
							} else {
								return makeSafeHTMLString(selectedName);
							}
						}
						if ("acl-memberships".equalsIgnoreCase(varName)) {
							return getACLMembers(g, formData.getProperty("sel"), true,req.getLocale());
						}
						if ("available-acl".equalsIgnoreCase(varName)) {
							return getACLMembers(g, formData.getProperty("sel"), false,req.getLocale());

						}
						if ("group-memberships".equalsIgnoreCase(varName)) {
							return getGroupMembers(g, formData.getProperty("sel"), true,req.getLocale());
						}
						if ("available-groups".equalsIgnoreCase(varName)) {
							return getGroupMembers(g, formData.getProperty("sel"), false,req.getLocale());
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors in variable resolution are logged at DEBUG level only, and the variable
			// renders as "" unless value was already set.
			new Message(Message.DEBUG, "Groups Tab", e).sendTrace();
		}
		return (value == null) ? "" : value;

	}

	/**
	 * Creates the group through the user manager using the trimmed form name; called only for a
	 * create whose form sent local=false.
	 */
	private Group createExternalGroup(PropertyMap formData) throws Exception {
		String name = formData.getProperty("name").trim();

		UserManager um = (UserManager) ServiceManager.getService(
				com.zalnenex.server.service.ServiceManager.SVC_USERMGR, null);

		return um.createGroup(name);
	}

	/**
	 * Applies one submit to the stored group and returns the redirect URL. A tab-switch command or
	 * a membership command redirects back to the edit page; "save" persists the group and returns
	 * to the group list; "cancel" redirects without touching the group.
	 */
	public String resolveSubmit(TabRequest req) {
		URLFactory url;
		PropertyMap formData = req.getFormData();

		String command = formData.getProperty("command", "");

		// The cancel redirect carries init=true, which makes resolveContent drop the stored group
		// so unsaved edits are discarded.
		if (command.equalsIgnoreCase("cancel")) {
			url = new URLFactory("ZalnenexAdmin", "home/admin/group/");
			url.setParameter("init", "true");
			url.setParameter("object", formData.getProperty("object").trim());
			return url.toExternalForm();
		}

		String action = formData.getProperty("action");
		String objectName = formData.getProperty("object").trim();
		String tab = formData.getProperty("tab");

		String newSelectedName = null;
		boolean successful = false;
		boolean addingExternal = false;

		// a non-local group is created through the external user manager
		if (action.equals("create")) {
			// The hidden local=false field is emitted by resolveVariable's "localGroup" only for
			// creates with an external editor.
			if ("false".equals(formData.getProperty("local"))) {
				addingExternal = true;
			}
		}

		Group g = null;

		try {
			// get the UserManager
			UserManager um = (UserManager) ServiceManager
					.getService(
							com.zalnenex.server.service.ServiceManager.SVC_USERMGR,
							null);

			// The name is checked before any group is touched. "Public" is allowed even though
			// isValidGroupName rejects it.
			if (tab.equalsIgnoreCase("gp")) {

				// test the group name!!
				String groupName = formData.getProperty("name").trim();
				if (groupName != null) {
					groupName = groupName.trim();
				}
				if (!Group.isValidGroupName(groupName)
						&& !groupName
								.equalsIgnoreCase("Public")) {
					throw new CouldNotCreateException(
							-178,
							new Object[] { groupName });
				}
			}

			// The external group is created at once and replaces the stored object, so the
			// duplicate-name check below is skipped for it.
			if (addingExternal) {
				req.storeObject(createExternalGroup(formData));
			}

			g = (Group) req.getObject();
			// Every change below happens inside this batch; the finally block ends it with
			// successful, which becomes true only after a save completes, so all other paths,
			// including exceptions, end it with false.
			g.beginBatchUpdate();

			if (tab.equalsIgnoreCase("gp") && !addingExternal) {
				// test the group name...
				String groupName = formData.getProperty("name");
				if (groupName != null) {
					groupName = groupName.trim();
				}
				// Duplicates are checked only on create or rename; a findGroup exception is taken
				// to mean the name is free.
				if (action.equalsIgnoreCase("create")
						|| !groupName.equalsIgnoreCase(g.getPrimaryName())) {
					Group matchingGroup = null;
					try {
						matchingGroup = um.findGroup(groupName);
					} catch (Exception e) {
						// not found is the expected case
					}

					if (matchingGroup != null) {
						new Message(Message.DEBUG, "Group Admin",
								"The current group: " + groupName
										+ " already exists. "
										+ "Check done against group"
										+ g.getPrimaryName());
						throw new AlreadyExistsException(
								-189,
								new Object[] { groupName });
					}
				}

				// now read the GroupPage
				String description = formData.getProperty("description");
				String useropts = formData.getProperty("useropts");
				String groupopts = formData.getProperty("groupopts");
				boolean subgroup = formData.getPropertyAsBoolean("subgroup",
						false);

				// The form fields overwrite the stored group's name, description, subgroup flag,
				// user list and group list; nothing is persisted until "save".
				g.setName(groupName);
				g.setDescription(description);
				g.setSubGroup(subgroup);
				g.addUserList(groupName, useropts);
				g.addGroupList(groupopts);

				// save custom property fields
				AdminPage.saveCustomProperties(true, um
						.getCustomPropertyDescriptors(), g, null,
						formData);
			} else if (tab.equalsIgnoreCase("ap")) { // save custom property
														// fields
				com.zalnenex.server.application.ApplicationManager am = (com.zalnenex.server.application.ApplicationManager) ServiceManager
						.getService(
								com.zalnenex.server.service.ServiceManager.SVC_APPMGR,
								null);
				// "lastapp" is the application whose properties were shown, echoed by
				// resolveVariable; it falls back to "default".
				String listappsValue = formData.getProperty("lastapp",
						"default").trim();
				AdminPage.saveCustomProperties(true, am
						.getCustomPropertyDescriptors(), g,
						"Application." + listappsValue + ".", formData);
			} else if (tab.equalsIgnoreCase("m")) {
				// Each membership command records the affected ACL or group name in
				// newSelectedName, which the redirect passes as "sel". add-acl and write both use
				// Permission(2); the permission commands re-add the group to the ACL selected in
				// the members list.
				if ("add-acl".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("unselectedacl");
					ACL acl = um.findACL(newSelectedName);
					acl.addGroup(g, new Permission(2));
				} else if ("remove-acl".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("selectedacl");
					ACL acl = um.findACL(newSelectedName);
					acl.removeGroup(g);
				} else if ("add-group".equalsIgnoreCase(command)) {
					// For group commands the edited group is added to or removed from the chosen
					// group, so the change is stored on the other group, not on g.
					newSelectedName = formData.getProperty("unselectedgroup");
					Group internalGroup = um.findGroup(newSelectedName);
					internalGroup.addGroup(g);
				} else if ("remove-group".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("selectedgroup");
					Group internalGroup = um.findGroup(newSelectedName);
					internalGroup.removeGroup(g);
				} else if ("read only".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("selectedacl");
					ACL acl = um.findACL(newSelectedName);
					acl.addGroup(g, new Permission(Permission.RO));
				} else if ("write".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("selectedacl");
					ACL acl = um.findACL(newSelectedName);
					acl.addGroup(g, new Permission(2));
				} else if ("no access".equalsIgnoreCase(command)) {
					newSelectedName = formData.getProperty("selectedacl");
					ACL acl = um.findACL(newSelectedName);
					acl.addGroup(g, new Permission(Permission.NONE));
				}
			}

			// A command naming a tab switches to it; "m" falls back to "gp" when an external
			// editor manages groups, since memberships can't be changed here.
			if (("gp".equalsIgnoreCase(command))
					|| ("ap".equalsIgnoreCase(command))
					|| ("m".equalsIgnoreCase(command))) {
				if ("m".equalsIgnoreCase(command)) {
					if (AbstractPEngine.getPEEngine().getUserManager().hasExternalEditor()) {
						// user manager has an external group editor - can't modify
						// so ignore selected tab
						tab = "gp";
					} else {
						tab = command;
					}									
				} else {
					tab = command;
				}
			} else if ("save".equalsIgnoreCase(command)) {
				// The name is validated again at save time because other tabs can post "save"
				// without passing the "gp" name check above.
				String gname = g.getPrimaryName();
				if (!Group.isValidGroupName(gname)) {
					// Public is not a valid group name, but it is allowed here
					if (!gname.equalsIgnoreCase("Public"))
						throw new CouldNotCreateException(
								-178,
								new Object[] { gname });
				}

				// Save picks a helper: create for new groups, rename when the stored name differs
				// from the original "object" name, otherwise edit. An external group was already
				// created above, so it skips all three.
				if (!addingExternal) {
					if (action.equals("create")) {
						createGroup(g, um);
					} else if (!objectName.equalsIgnoreCase(gname)) {
						renameGroup(objectName, g, um);
					} else {
						editGroup(g, um);
					}
				}

				successful = true;
				// Clearing the stored group after a save makes the next visit reload it from the
				// user manager.
				req.storeObject(null);

				// note: start of GROUPS Tab
				url = new URLFactory("ZalnenexAdmin", "home/admin/group/");
				url.setParameter("object", gname);
				return url.toExternalForm();

			}
		} catch (Exception e) {
			req.setResponseMessage(e);
		} finally {
			if (g != null) {
				try {
					g.endBatchUpdate(successful);
				} catch (RepositoryException e2) {
					req.setResponseMessage(e2);
				}
			}
		}

		// Any path that does not return above, including an exception, redirects back to the same
		// edit page with action, tab, application and selection kept.
		url = new URLFactory("ZalnenexAdmin", "home/admin/group/");

		url.setParameter("object", objectName);
		url.setParameter("action", action);
		url.setParameter("tab", tab);
		url.setParameter("listapps", formData.getProperty("listapps", "default"));
		if (newSelectedName != null) {
			url.setParameter("sel", newSelectedName);
		}

		return url.toExternalForm();
	}

	/**
	 * findGroup is used as an existence test: finding the name throws AlreadyExistsException,
	 * NotFoundException means the name is free and the group is added, and any other exception
	 * propagates.
	 */
	private void createGroup(Group g, UserManager um) throws Exception {
		String groupName = g.getPrimaryName();
		try {
			um.findGroup(groupName);
			throw new AlreadyExistsException(
					-189,
					new Object[] { groupName });
		} catch (NotFoundException e) {
			Group.addGroupToListFromAdminPages(g, "create");
		}
	}

	/**
	 * The group is rebuilt rather than updated: findGroup throws first if the name is unknown,
	 * then the in-memory entry is deleted and the edited group is added back, and an INFO message
	 * is logged.
	 */
	private void editGroup(Group g, UserManager um) throws Exception {
		// group name doesn't change
		// just break it down and rebuild it
		String origGroupName = g.getPrimaryName();
		um.findGroup(origGroupName);
		um.deleteGroupFromAdminPages(g, "inmemory");

		Group.addGroupToListFromAdminPages(g, "edit");

		new Message(Message.INFO, "Administrative Pages",
				150, new Object[] { origGroupName }).send();
	}

	/**
	 * Steps must run in this order: confirm the original exists, confirm the new name is free,
	 * capture the original's parent groups and ACL permissions, rename, replace the admin-page
	 * entry, then re-add the renamed group to each parent and restore its ACL permissions. The
	 * capture comes first so the old associations can be reapplied under the new name.
	 */
	private void renameGroup(String origGroupName, Group g, UserManager um)
			throws Exception {
		Group origGroup = um.findGroup(origGroupName);
		// if this throws, the group we wanted to rename wasn't found
		// so we don't need to do anything else

		String newGroupName = g.getPrimaryName();

		UserManager.ACLPermission[] origACLs = null;

		try {
			um.findGroup(newGroupName);
			// error - if newGroupName exists we can't rename
			// if another group is found with the new name got to tell the user
			throw new AlreadyExistsException(
					-189,
					new Object[] { newGroupName });
		} catch (NotFoundException e) {
			// fine this is what we expect
		}

		// remember old group membership and ACLs
		// find the groups the old group belonged too and add the new one
		Vector origGroups = ((origGroup.getListOfAssociatedGroups())); // memberof
		origACLs = um.getListOfAssociatedACLPermissions(origGroup);
		// ACLs we are in, permission is an ACL attribute, not a member specific
		// attribute.

		// all checks out so we can try and rename the group
		um.renameGroup(origGroup, newGroupName);

		um.deleteGroupFromAdminPages(origGroup, "rename");

		Group.addGroupToListFromAdminPages(g, "rename");

		// Each former parent is looked up by name, and the renamed group is looked up fresh before
		// being added; parents that can no longer be found are skipped.
		if (origGroups != null) { // restore the group memberships
			for (int l = 0; l < origGroups.size(); l++) {
				try {
					um.findGroup((String) origGroups.elementAt(l))
							.addGroup(um.findGroup(newGroupName));
				} catch (NotFoundException e) { // other group was probably
												// renamed and it now unknown
												// under this name
					// nothing to do here
				}
			}
		}

		if (origACLs != null) {
			// restore associated ACL
			um.setListOfAssociatedACLPermissions(origACLs, um, g);
		}

		new Message(Message.INFO, "Administrative Pages",
				151, new Object[] { origGroupName,
						newGroupName }).send();

	}

	/**
	 * Lists ACL options either where memberGroup is a member (members true) or where it is not.
	 * Member entries show the permission in brackets, and sel pre-selects a matching name. If no
	 * name is longer than 10 characters (BLANKS.length() / 6), a blank option of ten spaces is
	 * appended; e.g. "Docs" and "Sales" add it, while "Engineering" (11) suppresses it.
	 */
	private String getACLMembers(Object memberGroup, String sel, boolean members, Locale loc) throws Exception {

		StringBuffer sb = new StringBuffer();

		UserManager um = (UserManager) ServiceManager.getService(
				com.zalnenex.server.service.ServiceManager.SVC_USERMGR, null);

		String[] names = um.getListOfAllACLs(false);
		// a blank option keeps the list wide unless some name is wider
		boolean asBlank = true;

		// Sorting happens in place on the array the user manager returned.
		Arrays.sort(names, ObjectComparator.getStringComparator(loc));
		for (int i = 0; i < names.length; i++) {
			ACL acl = um.findACL(names[i]);
			boolean isMember = acl.isMember(memberGroup);
			if ((members && isMember) || (!members && !isMember)) {
				String name = acl.getPrimaryName();
				if (asBlank
						&& name.length() > BLANKS.length() / 6)
					asBlank = false;
				sb.append("<OPTION value=\"");
				sb.append(name);
				sb.append("\"");
				if (sel != null && sel.equalsIgnoreCase(name))
					sb.append(" selected");
				sb.append(">");
				sb.append(name);
				if (isMember) {
					Permission permission = acl.getMemberPermission(memberGroup);
					sb.append(" [");
					sb.append(permission.toString());
					sb.append("]");
				}
				sb.append("</OPTION>\r\n");
			}
		}
		if (asBlank == true) {
			sb.append("<OPTION value=\"blank\">");
			sb.append(BLANKS);
			sb.append("</OPTION>");
		}
		return sb.toString();
	}

	/**
	 * Same member/non-member split and blank-option rule as getACLMembers, for groups. The edited
	 * group itself is skipped, administrators is hidden when editing Public, and Public never
	 * appears in either list.
	 */
	private String getGroupMembers(Object memberGroup, String sel, boolean members, Locale loc)
			throws Exception {
		UserManager um = (UserManager) ServiceManager.getService(
				com.zalnenex.server.service.ServiceManager.SVC_USERMGR, null);

		String[] names = um.getListOfAllGroups(false);
		// a blank option keeps the list wide unless some name is wider
		boolean asBlank = true;

		StringBuffer sb = new StringBuffer();
		Arrays.sort(names, ObjectComparator.getStringComparator(loc));

		for (int i = 0; i < names.length; i++) {
			Group g = um.findGroup(names[i]);
			boolean isMember = g.isMember(memberGroup);

			// With a null memberGroup the name stays "", so neither of the skips below applies.
			String currentGroupName = "";
			if (memberGroup != null) {
				currentGroupName = ((Group) memberGroup).getPrimaryName();
			}

			if (memberGroup != null
					&& g.getPrimaryName().equalsIgnoreCase(currentGroupName))
				continue; // don't add group if same as current edited group

			if (currentGroupName.equalsIgnoreCase("Public")
					&& names[i].equalsIgnoreCase("administrators"))
				continue; // don't allow public group in administrators

			if ((members && isMember) || (!members && !isMember)) {

				if (g.getPrimaryName().equalsIgnoreCase(
						"Public")) {
					continue;
				}

				String name = g.getPrimaryName();
				if (asBlank
						&& name.length() > BLANKS.length() / 6)
					asBlank = false;
				sb.append("<OPTION value=\"");
				sb.append(name);
				sb.append("\"");
				if (sel != null && sel.equalsIgnoreCase(name))
					sb.append(" selected");
				sb.append(">");
				sb.append(name);
				sb.append("</OPTION>\r\n");
			}
		}
		if (asBlank == true) {
			sb.append("<OPTION value=\"blank\">");
			sb.append(BLANKS);
			sb.append("</OPTION>");
		}
		return sb.toString();
	}
	
	//Java Script here to handle Group Role membership
	private String _buildGroupRoleMemberShipJavaScript() {
			// The role-membership script is emitted only when the server's security model is
			// enabled; otherwise the variable resolves to "".
			if (!Server.getServer().isZalneNexSecurityModelEnabled()) {
				return "";
			}
			
		StringBuffer buff = new StringBuffer();
		
		buff.append(HTMLUtils.loadHtml("group-role.html",
				"home"));
			
		
		return buff.toString();
	}
	
	/**
	 * Returns the name field for the "gp" tab. The names "ZalnenexAdministrator" and "Public", and
	 * any non-create action when an external editor is present, get a bold read-only name plus a
	 * hidden "name" input, so resolveSubmit still receives the name. Otherwise an editable text
	 * box of up to 50 characters is returned.
	 */
	private String getGroupNameField(Group g, String action) {
		String currentName = "";
		if (g != null) {
			currentName = g.getPrimaryName();
		}

		boolean hasExternalGroup = false;
		// If the external-manager lookup throws, the name stays editable.
		try {
			hasExternalGroup = UserManager.getExternalUserManager().hasExternalEditor();
		} catch (Exception ex) {
			// no need
		}
				
		if (currentName.equalsIgnoreCase("ZalnenexAdministrator")
				||currentName.equalsIgnoreCase("Public")) {
			return "<SPAN CLASS=\"FormValue\"><B>" + currentName
					+ "</B></SPAN>"
					+ "<INPUT TYPE=\"hidden\" id=\"name\" NAME=\"name\" VALUE=\"" 
					+ currentName + "\">";					
		}

		if (!action.equals("create") && hasExternalGroup) {
			return "<SPAN CLASS=\"FormValue\"><B>" + currentName
					+ "</B></SPAN>"
					+ "<INPUT TYPE=\"hidden\" id=\"name\" NAME=\"name\" VALUE=\"" 
					+ currentName + "\">";					
		}
		
		return "<INPUT CLASS=\"FormValue\" id=\"name\" NAME=\"name\" MAXLENGTH=\"50\""
			+ "SIZE=\"25\" VALUE=\""
			+ currentName
			+ "\">";
	}
	
}
