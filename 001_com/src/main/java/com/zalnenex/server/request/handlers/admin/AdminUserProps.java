package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.net.HttpInputStream;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.util.Arrays;

/**
Handles the human readable admin data calls.
*/
public class AdminUserProps implements IRequestHandler, AdminConstants  {

    /**
     * Result and error pages are built as root + "/...". With the default "admin", the error page
     * is "admin/reporterror.html", the same as ADMIN_ERROR_PAGE. setRoot relocates them all.
     */
    private String root = AdminPage.ROOT;

    public void setRoot (String root) { this.root = root; }

    /**
    Gets the prefix name.
    @return Prefix name.
    */
    public String getPrefixName () {
	return null;
    }

    /**
    Resolves a page variable (Zalnenex page header/footer programmable data).
    */
    public String resolvePageVariable (Request request, String varName) {
	// Get the form input stream
	HttpInputStream httpIn = request.getHttpInputStream();
	// Any exception is traced and the variable resolves to null.
	try {
	    // Get the form data
	    PropertyMap formData = httpIn.getFormData();
	    // First extract variables; they are required
	    String what = formData.getProperty(VAR_WHAT);
	    String name = formData.getProperty(VAR_NAME);
	    // All three of what, name and target are required; a missing one yields null.
	    String target = formData.getProperty(VAR_TARGET);
	    // If any of these are null, return null
	    if ((what == null) || (name == null) || (target == null)) { return null; }
	    // Get the control user manager user
	    UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
	    // Get the control application manager
	    ApplicationManager am = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	    // Grab the user or group
	    IControl control;
	    // what is matched case-insensitively against "user" or "group"; anything else yields null.
	    // An unknown name leaves control null. A non-administrator is then refused, and an
	    // administrator sees the defaults.
	    if (what.equalsIgnoreCase("user")) { control = um.findUser(name); }
	    else if (what.equalsIgnoreCase("group")) { control = um.findGroup(name); }
	    else { return null; }
	    // Non-administrators may only view their own properties
	    if (!request.getSession().getUser().isAdministrator() && !request.getSession().getUser().equals(control)) { return null; }
	    // Act based on tag name
	    if (varName.equalsIgnoreCase(VAR_CUSTOM_PROPERTIES)) {
		// The prefix scopes properties per application. Target "Sales" reads keys like
		// "Application.Sales.region".
		return AdminPage.makeCustomPropTableRecord(request.getSession().getUser().isAdministrator(), am.getCustomPropertyDescriptors(), control, "Application."+target+".", request.getLocale());
	    } else if (varName.equalsIgnoreCase(VAR_LISTAPPS)) {
		// Obtain all of the app controls
		Application[] apps = am.getApplications();
		// Build select from the applications
		StringBuffer str = new StringBuffer(512);
		// The localized DEFAULT entry always comes first, ahead of the sorted applications. A
		// target equal to it, ignoring case, preselects it.
		String stringValue = ZalneNex.getDefaultString("DEFAULT");
		str.append("<OPTION value=\"").append(stringValue).append("\"");
		if (target.equalsIgnoreCase(stringValue)) str.append(" selected");
		str.append(">").append(stringValue);
		if (apps != null) {
		    // Sort controls
		    Arrays.sort(apps, ObjectComparator.getControlComparator(request.getLocale()));
		    // apps is sorted in place with the control comparator before listing.
		    for (int i = 0; i < apps.length; i++) {
			stringValue = AdminPage.makeSafeHTMLString(apps[i].getPrimaryName());
			str.append("<OPTION value=\"").append(stringValue).append("\"");
			if (target.equalsIgnoreCase(stringValue)) str.append(" selected");
			str.append(">").append(stringValue);
		    }
		}
		return str.toString();
	    } else { return null; }
	} catch (Exception e) {
	    (new Message(Message.INTERNAL, this.getClass().getName(), e)).sendTrace();
	    return null;
	}
    }

    /**
    Handles a user properties request.
    */
    public String handleRequest (Request request) throws IOException, NotAvailableException {
	// Get the form input stream
	HttpInputStream httpIn = request.getHttpInputStream();
	// On any exception, its message becomes the page text of the error page.
	try {
	    // Get the form data
	    PropertyMap formData = httpIn.getFormData();
	    // Get the control user manager user
	    UserManager um = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
	    // Get the application manager
	    ApplicationManager am = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	    // First extract variables; they are required
	    String name = formData.getProperty(VAR_NAME);
	    String what = formData.getProperty(VAR_WHAT);
	    // Properties are saved under the target that was posted. A listapps choice replaces the
	    // target in the form data only after saving.
	    String target = formData.getProperty(VAR_TARGET);
	    // If any of these are null, show the error page
	    if ((name == null) || (what == null) || (target == null)) { return root+"/"+"reporterror.html"; }
	    // Grab the user or group
	    IControl control;
	    // An unknown name leaves control null. For an administrator, the save calls then throw
	    // into the catch below.
	    if (what.equalsIgnoreCase("user")) { control = um.findUser(name); }
	    else if (what.equalsIgnoreCase("group")) { control = um.findGroup(name); }
	    else { return root+"/"+"reporterror.html"; }
	    // Non-administrators may only change their own properties
	    if (!request.getSession().getUser().isAdministrator() && !request.getSession().getUser().equals(control)) { return root+"/"+"reporterror.html"; }
	    // Save the properties
	    AdminPage.saveCustomProperties(request.getSession().getUser().isAdministrator(), am.getCustomPropertyDescriptors(), control, "Application."+target+".", formData);
	    // Persist it
	    ((IPersistentServerObject)control).save();
	    // If new app selected, set it
	    if (formData.getProperty(VAR_LISTAPPS) != null) { formData.put(VAR_TARGET, formData.getProperty(VAR_LISTAPPS)); }
	    // Call the results page
	    return root+"/userprops.html";
	} catch (Exception e) {
	    // Display what was returned
	    request.setPageText(e.getMessage());
	    return root+"/"+"reporterror.html";
	}
    }
}
