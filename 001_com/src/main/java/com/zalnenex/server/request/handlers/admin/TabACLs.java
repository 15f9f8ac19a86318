/*
 * Renders and processes the administrative tab for roles, which are ACL objects held by the user
 * manager. resolveContent builds the page frame, deletes an ACL when asked and, for create or
 * edit, places a working ACL on the request with storeObject. resolveVariable then fills template
 * variables from that stored ACL according to the sub-tab (gp, mg or mu). resolveSubmit applies
 * one form command to the same stored ACL inside a batch update, then either saves and redirects
 * to the plain tab or redirects back with action, tab and selection so the edit continues.
 * resolveSubmit and most of resolveVariable therefore depend on resolveContent having stored an
 * ACL first.
 */
package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Server;
import com.zalnenex.server.repository.RepositoryManager;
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

/**
 * This class manages the &quot; Roles&quot; tab in the Administrative Pages.
 * The class manages functionality required to create, edit, and delete Access Control Lists.
 */
public class TabACLs extends TabBase implements ITab, AdminConstants {

	/** A string of ten non-breaking spaces used to pad empty list boxes. */
	final static String BLANKS = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"; //$NON-NLS-1$

	/**
	 * Same value as the currenttab template variable and the path segment in resolveSubmit's
	 * destinationURL; keep the three in step.
	 */
	public String getID() {
		return "role"; //$NON-NLS-1$
	}

	public String getColor() {
		return "#006f9d"; //$NON-NLS-1$
	}

	public String getToolTip() {
		return "Roles"; //$NON-NLS-1$
	}

	/**
	 * The request is not consulted; the tab is available only while the server's security model is
	 * enabled.
	 */
	public boolean isAuthorized(TabRequest request)
	{
		return Server.getServer().isZalneNexSecurityModelEnabled();
	}

	public String resolveOnLoad(TabRequest request) {
		return "  onLoadTabItem();"; //$NON-NLS-1$
	}

	/**
	 * Always opens and closes the outer table, even when the property-page section fails, so the
	 * page markup stays balanced.
	 */
	public String resolveContent(TabRequest request) {
		String action = request.getFormData().get("action"); //$NON-NLS-1$
		String selected = request.getFormData().get("object"); //$NON-NLS-1$
		StringBuffer buf = new StringBuffer();

		buf.append("<!-- Start role tab content -->\r\n"); //$NON-NLS-1$
		buf.append(HTMLUtils.loadHtml("admin-title.html","home") + "\r\n"); //$NON-NLS-1$ //$NON-NLS-2$

		// List Control
		buf.append("  <TABLE WIDTH=\"750\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\r\n  <TR>"); //$NON-NLS-1$
		buf.append(HTMLUtils.loadHtml("list-control.html", "home")); //$NON-NLS-1$ //$NON-NLS-2$

		// Property Page
		try {
			UserManager userMgr  = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);

			// Deletion runs before the property page is chosen; because action is then delete,
			// neither the create nor the edit branch matches and the blank page follows.
			if ("delete".equalsIgnoreCase(action)) { //$NON-NLS-1$
				ACL aclToDelete = userMgr.findACL(selected);
				userMgr.deleteACL(aclToDelete);
			}
			// Clearing the working ACL when no object is named, or when init is sent (as
			// resolveSubmit's cancel redirect does), makes the edit branch reload it from the user
			// manager and so discards unsaved changes.
			if (selected == null || request.getFormData().get("init") != null) //$NON-NLS-1$
				request.storeObject(null);

			ACL ACLTarget = (ACL)request.getObject();

			// A fresh ACL is stored only when none is held, so later round trips of the same
			// create (adding a group, switching sub-tab) keep building on one in-progress object.
			if ("create".equalsIgnoreCase(action)) { //$NON-NLS-1$
				if (ACLTarget == null)
					request.storeObject(new ACL("", false)); //$NON-NLS-1$
				buf.append(HTMLUtils.loadHtml("acl-edit.html", "home")); //$NON-NLS-1$ //$NON-NLS-2$
	        }
			else if ("edit".equalsIgnoreCase(action)) { //$NON-NLS-1$
				// Edit loads from the user manager only when nothing is stored; otherwise it keeps
				// the working copy with the changes made by earlier submits.
				if (ACLTarget == null) {
					ACLTarget = userMgr.findACL(selected);
					request.storeObject(ACLTarget);
				}
				buf.append(HTMLUtils.loadHtml("acl-edit.html", "home")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
				buf.append(HTMLUtils.loadHtml("acl-blank.html", "home")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch (Exception exc) {
			// Any failure, including a lookup of an unknown name, becomes the page's response
			// message and is also traced as an internal message.
			request.setResponseMessage(exc);
			Message msg = new Message(Message.INTERNAL, "ACL Tab", exc); //$NON-NLS-1$
			msg.sendTrace();
		}

		buf.append("  </TR>\r\n  </TABLE>"); //$NON-NLS-1$
		buf.append("<!-- End ACL tab content -->\r\n"); //$NON-NLS-1$

		return buf.toString();
	}

	/**
	 * Constant-valued names are answered before the user manager is fetched; the rest read the
	 * stored ACL and the current sub-tab, and anything unmatched yields an empty string.
	 */
	public String resolveVariable(TabRequest request, String variableName) {
		if ("listtitle".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return "Roles"; //$NON-NLS-1$
		
		PropertyMap parms = request.getFormData();
		// Normalises the sub-tab: any value other than mg or mu, including a missing one, becomes
		// gp; for example tab=xyz resolves to gp.
		String currentTab = parms.getProperty("tab", "gp"); //$NON-NLS-1$ //$NON-NLS-2$
		if (!"mg".equalsIgnoreCase(currentTab) && !"mu".equalsIgnoreCase(currentTab)) //$NON-NLS-1$ //$NON-NLS-2$
			currentTab = "gp"; //$NON-NLS-1$
		String action = request.getFormData().get("action"); //$NON-NLS-1$
		String selected = request.getFormData().get("object"); //$NON-NLS-1$
		String rtnVal = null;

		if ("tab".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return currentTab;
		if ("createtab".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return "gp"; //$NON-NLS-1$
		if ("propertytitle".equalsIgnoreCase(variableName)) { //$NON-NLS-1$
			if ("create".equalsIgnoreCase(action)) //$NON-NLS-1$
				   return "Create Role"; //$NON-NLS-1$
			   return "Edit Role"; //$NON-NLS-1$
		}
		if ("savecanelbuttons".equalsIgnoreCase(variableName)) { //$NON-NLS-1$
			return HTMLUtils.loadHtml("save-cancel.html", "home"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if ("currenttab".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return "role"; //$NON-NLS-1$
		if ("savemethodprefix".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return "acl"; //$NON-NLS-1$
		// Picks the sub-tab body by name, e.g. currentTab mu loads acl-edit-mu.html.
		if ("ACLTabBody".equalsIgnoreCase(variableName)) //$NON-NLS-1$
			return HTMLUtils.loadHtml("acl-edit-" + currentTab + ".html", "home");  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		try {
			UserManager userMgr  = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);

			// The role list does not need the stored ACL, so it is answered before that object is
			// read; a null list is handed to genListControlContents unsorted.
			if ("ListControlContents".equalsIgnoreCase(variableName)) { //$NON-NLS-1$
				String[] acls = userMgr.getListOfAllACLs(true);
				if (acls != null)
					Arrays.sort(acls, ObjectComparator.getStringComparator(request.getLocale()));
				return genListControlContents(acls, selected);
			}
			
			// When no ACL is stored, the calls on it below throw, and the catch at the end turns
			// that into an empty string.
			ACL hack = (ACL)request.getObject();
			
			if (currentTab.equalsIgnoreCase("gp")) { //$NON-NLS-1$
				if (variableName.equalsIgnoreCase("name")) {  //$NON-NLS-1$
					rtnVal = AdminPage.makeSafeHTMLString(hack.getPrimaryName());
				}
				else if (variableName.equalsIgnoreCase("description")) { //$NON-NLS-1$
					rtnVal = AdminPage.makeSafeHTMLString(hack.getDescription());
				}
			}

			else if (currentTab.equalsIgnoreCase("mg")) { //$NON-NLS-1$
				// sel is set by resolveSubmit to the group or user just acted on, so that entry
				// stays highlighted after the redirect.
				String selName = parms.getProperty("sel"); //$NON-NLS-1$
			
				// Lists every group that is not yet a member; these options carry no value
				// attribute, unlike the member list below.
				if (variableName.equalsIgnoreCase("listothergroups")) { //$NON-NLS-1$
					StringBuffer buf = new StringBuffer();
					String[ ] groups = userMgr.getListOfAllGroups(false);
					Arrays.sort(groups, ObjectComparator.getStringComparator(request.getLocale()));
					boolean haveBlanks = true;

					for (int i = 0; i < groups.length; i++) {
						Group g = userMgr.findGroup(groups[i]);
						if (!hack.isMember(g)) {
							String itemName = g.getPrimaryName();
							// BLANKS is ten "&nbsp;" entities, 60 characters, so 60/6 = 10. Any
							// listed name longer than 10 characters is wide enough to size the
							// list box, and the padding row is dropped.
							if (haveBlanks && itemName.length() > BLANKS.length()/6)
								haveBlanks = false;
							buf.append("<OPTION"); //$NON-NLS-1$
							if (itemName.equalsIgnoreCase(selName))
								buf.append(" selected"); //$NON-NLS-1$
							buf.append(">");  //$NON-NLS-1$
							buf.append(AdminPage.makeSafeHTMLString(itemName));
							buf.append("</OPTION>\r\n"); //$NON-NLS-1$
						}
					}
					// groups.length counts all groups, not the ones listed. Example: groups Admins
					// (6 chars) and Editors (7) are both at most 10, so haveBlanks stays true and
					// the padding row is appended; listing Engineering Staff (17) would drop it.
					if (haveBlanks || groups.length == 0)
						buf.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>" );  //$NON-NLS-1$ //$NON-NLS-2$
					return buf.toString();
				}

				else if (variableName.equalsIgnoreCase("listgroups")) { //$NON-NLS-1$
					// Members are sorted with the control comparator and only those with a
					// non-null permission are shown; the escaped name is used both as option value
					// and as visible text.
					Group[] groups = hack.listGroups();
					StringBuffer sb = new StringBuffer();
					Arrays.sort( groups, ObjectComparator.getControlComparator( request.getLocale() ) );
					boolean haveBlanks = true;
					
					for (int i = 0; i < groups.length; i++) {
						Permission p = hack.getMemberPermission(groups[i]);
						if (p != null) {
							String itemName = groups[i].getPrimaryName();
							if (haveBlanks && itemName.length() > BLANKS.length()/6)
								haveBlanks = false;
							sb.append( "<OPTION value=\"" ); //$NON-NLS-1$
							sb.append( AdminPage.makeSafeHTMLString(itemName) );
							sb.append( "\"" ); //$NON-NLS-1$
							if (itemName.equalsIgnoreCase(selName))
								sb.append(" selected"); //$NON-NLS-1$
							sb.append( ">" ); //$NON-NLS-1$
							sb.append( AdminPage.makeSafeHTMLString(itemName) );
							sb.append( "</OPTION>\r\n" ); //$NON-NLS-1$
						}
					}
					if (haveBlanks || groups.length == 0)
						sb.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>" );  //$NON-NLS-1$ //$NON-NLS-2$
					return sb.toString();
				}
			}
			
			else if (currentTab.equalsIgnoreCase("mu")) { //$NON-NLS-1$
				String selName = parms.getProperty("sel"); //$NON-NLS-1$
				// Same scheme as listothergroups, applied to all users that are not members of the
				// stored ACL.
				if (variableName.equalsIgnoreCase("listotherusers")) { //$NON-NLS-1$
					StringBuffer buf = new StringBuffer();
					String[ ] users = userMgr.getListOfAllUsers(false);
					Arrays.sort(users, ObjectComparator.getStringComparator( request.getLocale() ) );
					boolean haveBlanks = true;
					
					for (int i = 0; i < users.length; i++) {
						User u = userMgr.findUser(users[i]);
						if (!hack.isMember(u)) {
							String itemName = u.getPrimaryName();
							if (haveBlanks && itemName.length() > BLANKS.length()/6)
								haveBlanks = false;
							buf.append("<OPTION"); //$NON-NLS-1$
							if (itemName.equalsIgnoreCase(selName))
								buf.append(" selected"); //$NON-NLS-1$
							buf.append(">");  //$NON-NLS-1$
							buf.append(AdminPage.makeSafeHTMLString(itemName));
							buf.append("</OPTION>\r\n"); //$NON-NLS-1$
						}
					}
					if (haveBlanks || users.length == 0)
						buf.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>" );  //$NON-NLS-1$ //$NON-NLS-2$
					return buf.toString();
				}

				else if (variableName.equalsIgnoreCase("listusers")) { //$NON-NLS-1$
					// Same scheme as listgroups, applied to the users attached to the stored ACL.
					User[] users = hack.listUsers();
					StringBuffer sb = new StringBuffer();
					Arrays.sort( users, ObjectComparator.getControlComparator( request.getLocale() ) );
					boolean haveBlanks = true;

					for (int i = 0; i < users.length; i++) {
						Permission p = hack.getMemberPermission(users[i]);
						if (p != null) {
							String itemName = users[i].getPrimaryName();
							if (haveBlanks && itemName.length() > BLANKS.length()/6)
								haveBlanks = false;
							sb.append("<OPTION value=\""); //$NON-NLS-1$
							sb.append(AdminPage.makeSafeHTMLString(itemName));
							sb.append("\"");  //$NON-NLS-1$
							if (itemName.equalsIgnoreCase(selName))
								sb.append(" selected"); //$NON-NLS-1$
							sb.append(">"); //$NON-NLS-1$
							sb.append(AdminPage.makeSafeHTMLString(itemName));
							sb.append("</OPTION>\r\n"); //$NON-NLS-1$
						}
					}
					if (haveBlanks || users.length == 0)
						sb.append("<OPTION value=\"blank\">" + BLANKS + "</OPTION>" );  //$NON-NLS-1$ //$NON-NLS-2$
					return sb.toString();
				}
			}
		}
		catch (Exception exc) {
			// Failures are only traced; the caller still receives rtnVal, which is set only by the
			// gp branch.
			Message msg = new Message(Message.INTERNAL, this.getClass().getName(), exc);
			msg.sendTrace();
		}
		return (rtnVal == null) ? "" : rtnVal; //$NON-NLS-1$
	}

	
	/**
	 * Returns the URL to redirect to after the form is posted; the object parameter must be
	 * present, since it is trimmed without a null check.
	 */
	public String resolveSubmit(TabRequest request) {
		final String destinationURL = "home/admin/role/"; //$NON-NLS-1$
		PropertyMap parms = request.getFormData();
		String command = parms.getProperty("command", ""); //$NON-NLS-1$ //$NON-NLS-2$

		// See if user pressed "Cancel"
		if (command.equalsIgnoreCase("cancel")) { //$NON-NLS-1$
			// init=true makes resolveContent drop the working ACL, so cancelled edits are lost and
			// the selected role is shown as stored.
			URLFactory urlFactory = new URLFactory("ZalnenexAdmin", destinationURL); //$NON-NLS-1$
			urlFactory.setParameter("init", "true"); //$NON-NLS-1$ //$NON-NLS-2$
			urlFactory.setParameter("object", parms.getProperty("object").trim()); //$NON-NLS-1$ //$NON-NLS-2$
			return urlFactory.toExternalForm();
		}

		// Get parameters passed in
		String action = parms.getProperty("action"); //$NON-NLS-1$
		String selected = parms.getProperty("object").trim(); //$NON-NLS-1$
		String currentTab = parms.getProperty("tab"); //$NON-NLS-1$
		String follower = null;
		boolean goodUpdate = false;

		// The working ACL stored by resolveContent must exist here. A batch update is opened
		// before any change and closed in the finally block with goodUpdate, which becomes true
		// only once the save branch completes.
		ACL target = (ACL)request.getObject();
		target.beginBatchUpdate();
		try {
			UserManager userMgr  = (UserManager) ServiceManager.getService(ServiceManager.SVC_USERMGR, null);

			// Edits are applied for the sub-tab the form came from, and command is examined again
			// below; e.g. a gp form posted with command mg first applies name and description,
			// then switches to mg.
			if (currentTab.equalsIgnoreCase("gp")) { //$NON-NLS-1$
				String newName = parms.getProperty("name").trim(); //$NON-NLS-1$
				String desc =    parms.getProperty("description"); //$NON-NLS-1$
				// An invalid name throws before setName, so the ACL keeps its previous name and
				// the error becomes the response message.
				if (!RepositoryManager.isValidName(newName))
					throw new CouldNotCreateException(-178, new Object [] {newName});
				target.setName(newName);
				target.setDescription(desc);
			}

			else if (currentTab.equalsIgnoreCase("mg")) { //$NON-NLS-1$
				if ("add".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("unselected"); //$NON-NLS-1$
					Group g = userMgr.findGroup(follower);
					// New members are added with Permission(2); the permission commands below
					// instead build the Permission from the button text, e.g. read only.
					target.addGroup(g, new Permission(2));
				}
				else if ("remove".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("selected"); //$NON-NLS-1$
					Group g = userMgr.findGroup(follower);
					target.removeGroup(g);
				}
				else if ("read only".equalsIgnoreCase(command) || //$NON-NLS-1$
					           "write".equalsIgnoreCase(command) || //$NON-NLS-1$
						      "no access".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("selected"); //$NON-NLS-1$
					Group g = userMgr.findGroup(follower);
					target.addGroup(g, new Permission(command));
				}
			}

			else if (currentTab.equalsIgnoreCase("mu")) { //$NON-NLS-1$
				if ("add".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("unselected"); //$NON-NLS-1$
					User u = userMgr.findUser(follower);
					target.addUser(u, new Permission(2));
				}
				
				else if ("remove".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("selected"); //$NON-NLS-1$
					User u = userMgr.findUser(follower);
					target.removeUser(u);
				}
				else if ("read only".equalsIgnoreCase(command) || //$NON-NLS-1$
					           "write".equalsIgnoreCase(command) || //$NON-NLS-1$
						    "no access".equalsIgnoreCase(command)) { //$NON-NLS-1$
					follower = parms.getProperty("selected"); //$NON-NLS-1$
					User u = userMgr.findUser(follower);
					target.addUser(u, new Permission(command));
				}
			}


			// A command naming a sub-tab only changes where the redirect goes; edits made above
			// remain on the working ACL.
			if ("gp".equalsIgnoreCase(command) || //$NON-NLS-1$
				           "mg".equalsIgnoreCase(command) || //$NON-NLS-1$
					       "mu".equalsIgnoreCase(command)) { //$NON-NLS-1$
				currentTab = command;
			}

	        else if ("save".equalsIgnoreCase(command)) { //$NON-NLS-1$
	        	// Validate name value
	            String newTarget = target.getPrimaryName();
	            // Save checks the name held on the ACL itself, because the gp sub-tab may not have
	            // been submitted during this edit.
	            if (!RepositoryManager.isValidName(newTarget))
	                throw new CouldNotCreateException(-178, new Object [] {newTarget});

	            // If findACL succeeds the name is taken, and the AlreadyExistsException escapes to
	            // the outer catch; an empty NotFoundException catch means the name is free. This
	            // comparison is case-sensitive, unlike the edit check below.
	            if (action.equals("create")) { //$NON-NLS-1$
					try {
					    userMgr.findACL(newTarget);
					    throw new AlreadyExistsException(-191, new Object [] {newTarget});
					}
					catch (NotFoundException nfe) { }
				}
				else if (!selected.equalsIgnoreCase(newTarget)) {
				// verify newTarget does not already exist
					try {
					    // Reached only for an edit whose new name differs from the selected one
					    // ignoring case; a case-only change such as Staff to staff skips the
					    // rename and keeps the same ACL.
					    userMgr.findACL(newTarget);
					    throw new AlreadyExistsException(-191, new Object [] {newTarget});
					}
					catch (NotFoundException nfe) {
					// Delete old target and create new. First vacate name of old target to pass unknown name check
						target.setName(selected);
						target.endBatchUpdate(false);

						ACL newnode = (ACL)target.clone();
						newnode.setName(newTarget);

						userMgr.deleteACL(target);
						target.beginBatchUpdate();
						target = newnode;
					}
				}
				// Info message 144 reports an edit under the same name and 145 a rename; a create
				// sends neither.
				if (action.equalsIgnoreCase("edit")) { //$NON-NLS-1$
					if (selected.equalsIgnoreCase(newTarget))
						new Message(Message.INFO, "Administrative Pages", 144, new Object[] {selected}).send(); //$NON-NLS-1$
					else
						new Message(Message.INFO, "Administrative Pages", 145, new Object[] {selected, newTarget}).send(); //$NON-NLS-1$
				}
				// The finally block still runs after this return and ends the batch with true.
				// With no action parameter, the next resolveContent shows the blank page with the
				// saved role selected.
				goodUpdate = true;
				request.storeObject(null);
				URLFactory urlFactory = new URLFactory("ZalnenexAdmin", destinationURL); //$NON-NLS-1$
				urlFactory.setParameter("object", newTarget); //$NON-NLS-1$
				return urlFactory.toExternalForm();
			}
		}
		catch(Exception exc) {
			// Validation, duplicate-name and lookup failures become the response message, and
			// control falls through to the redirect that reopens the same action and tab with the
			// working ACL still stored.
			request.setResponseMessage( exc );
		}
		finally {
			if (target != null) {
				// A failure while ending the batch is sent as an error message; it does not
				// replace the page's response message.
				try { target.endBatchUpdate(goodUpdate); }
				catch (RepositoryException re) {
					Message msg = new Message(Message.ERROR, "Administrative Pages", re); //$NON-NLS-1$
					msg.send();
				}
			}
		}
		// See if we can continue processing this ACL
		URLFactory urlFactory = new URLFactory("ZalnenexAdmin", destinationURL); //$NON-NLS-1$
		// The tab may have been switched by the command, and sel carries the group or user acted
		// on; e.g. adding group Editors on mg redirects with tab=mg and sel=Editors.
		urlFactory.setParameter("object", selected); //$NON-NLS-1$
		urlFactory.setParameter("action", action); //$NON-NLS-1$
		urlFactory.setParameter("tab", currentTab); //$NON-NLS-1$
		if (follower != null)
			urlFactory.setParameter("sel", follower); //$NON-NLS-1$
		return urlFactory.toExternalForm();
	}

}
