/*
 * Serves the current user's own profile pages under the "user" path. handleRequest maps the
 * requested file name to a page to load or an action to perform, and resolvePageVariable fills the
 * page's substitution variables with HTML fragments and values built from the session user. There
 * are two tabs: the general tab (password, email, description and custom user properties) and the
 * applications tab (custom properties for one application, chosen from a select list). The
 * instance field tab is set by resolvePageVariable from the page name and read later by
 * handleUserSubmit and handleUserCancel, so submit and cancel behave according to the page this
 * instance last rendered. Submit errors are kept in userError and shown through the
 * "errorpagetext" variable.
 */
package com.zalnenex.server.request.handlers;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.net.HttpInputStream;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.IControl;
import com.zalnenex.server.IPersistentServerObject;
import com.zalnenex.server.Server;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.IRequestHandler;
import com.zalnenex.server.request.Request;
import com.zalnenex.server.request.handlers.admin.AdminConstants;
import com.zalnenex.server.request.handlers.admin.AdminPage;
import com.zalnenex.server.request.handlers.admin.AdminUserProps;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.server.session.Session;
import com.zalnenex.server.user.User;
import com.zalnenex.server.user.UserManager;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Handles requests for the user profile page.
 */
public class UserPage implements IRequestHandler, AdminConstants {
	
	/**
	 * Only these two values are ever stored in tab; buildTab and every tab-dependent branch
	 * compare against them.
	 */
	private static final int TAB_GENERAL		= 1;
	private static final int TAB_APPLICATIONS	= 2;

	// flag to choose tab
	private int 		tab = TAB_GENERAL;
	// error messages on the user profile page
	private String  	userError 		= null;
	
	// Page names are lowercase for case insensitive filename parsing. An empty page or ROOT/ maps to USER_HOME.
	private static final String ROOT 					= "user";
    /**
     * Returned after a successful general submit, for the general and applications actions, and
     * for an empty or root request.
     */
    private static final String USER_HOME 				= ROOT+"/profile.html";
	/**
	 * Shown after a failed submit; its text comes from userError through the "errorpagetext"
	 * variable.
	 */
	private static final String USER_ERROR_PAGE			= ROOT+"/reporterror.html";
    
	//		Functions
	private static final String SUBMIT_PROFILE			= ROOT+"/submit";// to write the changes of properties to database
	private static final String CANCEL_PROFILE			= ROOT+"/cancel";// to cancel the changes
	private static final String GENERAL_PROFILE			= ROOT+"/general";// for the General tab
	private static final String APPLICATIONS_PROFILE	= ROOT+"/applications";// for the Application tab
	private static final String EDIT_USERPROPS			= ROOT+"/userprops.html";// to handle user freeform properties (when another application is selected)
	private static final String SUBMIT_USERPROPS		= ROOT+"/submit/userprops.html";// to submit user freeform properties
    
	//		HTML file substitution variables
	private static final String	VAR_PASSWORD  			= "password";// for user profile --- password
	private static final String VAR_CONFIRM				= "confirmpassword";// for user profile --- confirm password
	private static final String VAR_EMAIL 				= "email";// for user profile --- email address
	private static final String VAR_DESCRIPTION			= "description";// for user profile --- job description
	private static final String VAR_TABIMAGE 			= "tabimage";// for user profile --- tab
	private static final String VAR_PASSWORD_TR			= "password.tr";// for user profile --- password table record
	private static final String VAR_CONFIRM_TR 			= "confirmpassword.tr";// for user profile --- confirm password table record
	private static final String VAR_EMAIL_TR			= "email.tr";// for user profile --- email table record
	private static final String VAR_DESCRIPTION_TR 		= "description.tr";// for user profile --- job description table record
	private static final String VAR_LISTAPPS_SELECT		= "listapps.select";//for user profile --- list of applications for selection on the application tab
	private static final String VAR_CONTEXTHELP 		= "contexthelp";// for user profile --- help section
	private static final String VAR_USERPROP			= "userprop";// for user profile --- user property table record

	/**
	 * This handler is static and shared by every UserPage instance, so its state is not
	 * per-request.
	 */
	private static AdminUserProps userPropHandler = new AdminUserProps();

	public 	UserPage() {
		// Points the shared handler's root at "user" so its pages resolve under this handler's
		// path; each new instance sets the same value again.
		userPropHandler.setRoot(ROOT);
	}

	/**
	 * Returns localized prefix name of this handler
	 * @return Localized prefix name of this handler
	 */
	public String getPrefixName() {
		// Uses the default locale rather than the request's locales, so the prefix name does not
		// vary per user.
		return ZalneNex.getDefaultString("PH_USERPROFILE_NAME");
	}
    
	/**
	 * Resolves a page variable in the request
	 * @param	request	The request
	 * @param	varName	If name.tr, return <tr ...> tag
	 * @return	the resolved value, or null if an error occurred
	 */    
	public String resolvePageVariable(Request request, String varName) {
	    // Each call recomputes tab from the requested page and reads from a clone of the user
	    // record. It then matches varName against two separate if-chains, the second starting at
	    // the plain "password" checks, so one variable can match in each. Any exception gives
	    // null; a name that matches nothing gives "".
	    User 					user				= null;
	    ApplicationManager 		appMgr				= null;
	    PropertyMap              formData            = null;              
		HttpInputStream  		httpInputStream		= null;
		Session session         = request.getSession();
		
		BloxContext bloxContext = request.getRequest().getBloxContext();

	    String ret 					= null; 
	    String cmd 					= null;
	    Locale[]				locale			= null;

	    // The locale array serves the localized labels, while custom property tables receive the
	    // single bloxContext.getLocale() value.
	    locale = bloxContext.getLocales();
		httpInputStream	= request.getHttpInputStream();
		try{
		    formData     = httpInputStream.getFormData();
		    appMgr = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
		    // Lowercasing with Locale.ENGLISH keeps comparisons against the lowercase page
		    // constants independent of the server's default locale.
		    String page = httpInputStream.getFileName().toLowerCase(Locale.ENGLISH);
		    // Only the exact applications page selects TAB_APPLICATIONS; every other page,
		    // including the two userprops pages, sets TAB_GENERAL.
		    if(APPLICATIONS_PROFILE.equals(page))
		    	tab = TAB_APPLICATIONS;
		    else
		        tab = TAB_GENERAL;
		    // For application-related pages, the form data receives the session user's name and
		    // the fixed "what"/"area" values that the admin property code reads. cmd takes the
		    // "target" parameter naming the selected application; on all other pages cmd stays
		    // null.
		    if(page.equalsIgnoreCase(APPLICATIONS_PROFILE) ||
		       page.equalsIgnoreCase(EDIT_USERPROPS) ||
		       page.equalsIgnoreCase(SUBMIT_USERPROPS)){
	            // For Application tab
		    	formData.put("name", session.getUser().getPrimaryName());
		        formData.put("what", "user");
		        formData.put("area", "application");
		
		        cmd = formData.getProperty("target");
		    }
		
            UserManager userMgr = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            // The user is looked up again by name from the user manager, and the clone of that
            // record supplies every value rendered below.
            user = (User)userMgr.findUser(session.getUser().getName()).clone();
            if (varName.equalsIgnoreCase("errorpagetext")) { // error message if any
                ret = userError;
            }
            else if(varName.equalsIgnoreCase("custom.properties") && tab==TAB_APPLICATIONS) { // fetch user custom properties
                // The key prefix selects the chosen application's properties; for example, target
                // "Sales" gives the prefix "Application.Sales.".
                ret = AdminPage.makeCustomPropTableRecord(request.getSession().getUser().isAdministrator(),
                											appMgr.getCustomPropertyDescriptors(),
                        									user, 
                											"Application." + cmd + ".",
                        									bloxContext.getLocale());
            }
		    else if (varName.equalsIgnoreCase(VAR_CONTEXTHELP)) { // context-sensitive help
		        // Guests and signed-in users get different help topics.
		        if (session.getUser().isGuest()) 
		            return HelpJump.getHelpJumpFromFile("guest_profile");
		        else 
		            return HelpJump.getHelpJumpFromFile("my_profile");		            
		    }
		    else if (varName.equalsIgnoreCase("showuserlinks")) {//If user has admin privileges, display admin links.
		    	// Administrators get the admin link set; all other users get the user link set.
		    	if (session.getUser().isAdministrator()) {
		            return HTMLUtils.loadHtml("adminlinks.html", "user");
		        }
		        else {       
		            return HTMLUtils.loadHtml("userlinks.html", "user");
		        }  	
		    }
		    else if (varName.equalsIgnoreCase(VAR_LISTAPPS_SELECT) && tab==TAB_APPLICATIONS) { // list applications
		        // Get applications names to be used to re-populate the selection again
		        Application[] apps = appMgr.getApplications();
		
	            // Create the select option to choose from one application to another
		        StringBuffer buf        = new StringBuffer(512);
	            // The localized default entry always comes first. Each option is marked selected
	            // when its value equals cmd, ignoring case, so target "Sales" preselects the Sales
	            // option.
	            String defName = ZalneNex.getLocalizedString(locale, "DEFAULT");
                buf.append("<OPTION value=\"");
                buf.append(defName);
                buf.append("\"");	
                if (cmd.equalsIgnoreCase(defName))
                    buf.append(" selected");
                buf.append(">");
                buf.append(defName);
                if (apps != null) {
                	// Before building the selection list, applications need to be sorted
                    Arrays.sort(apps, ObjectComparator.getControlComparator(request.getLocale()));
    	            for (int i = 0; i < apps.length; i++) {
    	                // The name is escaped before it serves as option value, option text and
    	                // the comparison with cmd.
    	                String appName = AdminPage.makeSafeHTMLString(apps[i].getPrimaryName());
	                    buf.append("<OPTION value=\"");
	                    buf.append(appName);
	                    buf.append("\"");
	                    if (cmd.equalsIgnoreCase(appName))
	                        buf.append(" selected");
	                    buf.append(">");
	                    buf.append(appName);
    	            }
                }
                // Wraps the options in two rows: a warning note, then a labelled select whose
                // change event calls userCommand('app') in the page script.
                ret = "<TR><TD COLSPAN=\"2\" CLASS=\"Note\">"+
                        ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_WARNING")+
                        "</TD></TR>"+
                        "<TR><TD COLSPAN=\"2\" CLASS=\"FormLabel\">"+
                        "<label for=\"listapps\">"+ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_PROPS_FOR_APP")+"</label>"+
                        " <SELECT CLASS=\"FormValue\" id=\"listapps\" NAME=\"listapps\" SIZE=\"1\" WIDTH=\"30\" ONCHANGE=\"userCommand('app');\">"+
                        buf.toString()+"</SELECT></TD></TR>";
		    }
		    else if(varName.equalsIgnoreCase(VAR_USERPROP) && tab == TAB_GENERAL) { // fetch user properties
                // General-tab custom properties come from the user manager's descriptors with no
                // key prefix, unlike the per-application table above.
                return AdminPage.makeCustomPropTableRecord(request.getSession().getUser().isAdministrator(),
										                    userMgr.getCustomPropertyDescriptors(),
										                    user, 
										                    null,
										                    bloxContext.getLocale());
		            
		    }
		    else if (varName.equalsIgnoreCase(VAR_TABIMAGE)) { // table tab display
			    // The tab strip's active half follows the tab value computed at the top of this
			    // call.
			    ret = buildTab(tab,locale);
		    }
		    else if (varName.equalsIgnoreCase(VAR_PASSWORD_TR) && (tab==TAB_GENERAL)) { // password table record
		        String label = null;
		        // The label names either the product's own password or the external user database
		        // password, depending on the server's security model.
		        if(Server.getServer().isZalneNexSecurityModelEnabled())
		        	label = ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_PASSWORD"); // zalnenex password, when zalnenex security model enabled
		        else
		        	label = ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_DBPASSWORD"); // external user database password
		        String pword  = null;
		        String row   = null;
		        try {
		            // The stored password is never written into the page. A non-empty password is
		            // replaced by the placeholder, which handleUserSubmit treats as unchanged; an
		            // empty password stays empty, and a read failure gives "".
		            pword = user.getPassword();
		            if (pword != null && pword.length() > 0) {
                        pword = "//**********//";
		            }
		        }
		        catch (Exception e2) {
		            pword = "";
		        }
                row 		 = "<TR>"+
                "<TD class=\"FormLabel\"><label for=\"password\">"+label+"</label>"+
                "</TD><TD class=\"FormValue\">";
                row 		 += "<input type=\"password\" id=\"password\" name=\"Password\" value=\""+pword+"\" maxLength=50 size=";
                // The input size comes from the HTMLUSERPFSHORTSIZE configuration value, as it
                // does for the confirm field.
                row		 += RequestHandlerUtil.getObject("HTMLUSERPFSHORTSIZE");
                ret 		 = row +">"+"</TD></TR>";

             }       
		     else if (varName.equalsIgnoreCase(VAR_CONFIRM_TR) && (tab==TAB_GENERAL)) { // password confirm table record
		        String label = null;
		        if(Server.getServer().isZalneNexSecurityModelEnabled())
		        	label = ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_CONF_PASSWORD");// zalnenex password, when zalnenex security model enabled
		        else
		         	// external user database password
		        	label = ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_CONF_DBPASSWORD");
	            String  pword = null;
		        try {
		        	pword = user.getPassword();
		            if (pword != null && pword.length() > 0)
                        pword = "//**********//";
		        }
		        catch (Exception e) {
		            pword = "";
		        }
                String row = "<TR>"+
                "<TD class=\"FormLabel\" NOWRAP><label for=\"ConfirmPassword\">"+label+"</label>"+
                "</TD><TD class=\"FormValue\">";
                // The confirm field always starts empty, so a new password must be typed twice.
                row += "<input type=\"password\" id=\"ConfirmPassword\" name=\"ConfirmPassword\" value=\"\" maxLength=50 size=";
                row += RequestHandlerUtil.getObject("HTMLUSERPFSHORTSIZE");
                ret = row + ">"+"</TD>";
            }
		    else if (varName.equalsIgnoreCase(VAR_EMAIL_TR) && (tab==TAB_GENERAL)) { // email address table record
	        	// An email supplied by the external user record appears as read-only text;
	        	// otherwise the user gets an editable input prefilled with the stored address.
	        	String extEmail = user.getExternalUser().getEmail();
	        	if(extEmail==null){
		            // Escaping happens before the null check, and a null address becomes an empty
		            // value attribute.
		            String email = AdminPage.makeSafeHTMLString(user.getEMailAddress());
		            if (email == null) email = "";
	                String row = "<TR>"+
	                "<TD class=\"FormLabel\" NOWRAP><label for=\"email\">"
	                +ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_EMAIL_ADDRESS")+"</label>"+
	                "</TD><TD class=\"FormValue\">";
	                row += "<input class=\"FormValue\" id=\"email\" name=\"eMail\" value=\"";
	                row += email;
	                row += "\" maxLength=\"100\" size=";
	                row += RequestHandlerUtil.getObject("HTMLUSERPFLONGSIZE");
	                ret = row +">"+"</TD></TR>";
	        	}
	        	else{
		            String email = AdminPage.makeSafeHTMLString(extEmail);
		            StringBuffer row = new StringBuffer();
		            row.append("<TR><TD class=\"FormLabel\" NOWRAP>");
		            row.append(ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_EMAIL_ADDRESS"));
		            row.append("</TD><TD class=\"FormLebel\">");
		            row.append(email);
		            row.append("</TD></TR>");
		         	ret = row.toString();
		        }
		     }
		    else if (varName.equalsIgnoreCase(VAR_DESCRIPTION_TR) && (tab==TAB_GENERAL)) { // job description table record
	            // The description is escaped so quotes cannot break out of the value attribute;
	            // null becomes "".
	            String description = AdminPage.makeSafeHTMLString(user.getDescription());
	            if (description == null) description = "";
                String row = "<TR>"+
                "<TD class=\"FormLabel\"><label for=\"description\">"
                +ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_DESCRIPTION")+"</label>"+
                "</TD><TD class=\"FormValue\">";
                row += "<input class=\"FormValue\" id=\"description\" name=\"description\" value=\"";
                row += description;
                row += "\" maxLength=\"100\" size=";
                row += RequestHandlerUtil.getObject("HTMLUSERPFLONGSIZE");
                ret = row +">"+"</TD></TR>";
	        }
	        // The second chain returns raw values for the plain variable names. The password is
	        // again masked, and a read failure is traced, leaving ret null so the caller gets "".
	        if (varName.equalsIgnoreCase(VAR_PASSWORD) && tab==TAB_GENERAL) { // password
	            try {
	                ret = user.getPassword();
	                if (ret != null && ret.length() > 0)
                        ret = "//**********//";
	            }
	            catch (Exception e) {
	            	new Message(Message.INTERNAL, getClass().getName(), e).sendTrace();
	            }
	        }
	        else if (varName.equalsIgnoreCase(VAR_CONFIRM) && tab==TAB_GENERAL) { // password confirm. This is not sensitive. Send back empty.
                ret = "";
	        }
	        else if (varName.equalsIgnoreCase(VAR_EMAIL) && tab==TAB_GENERAL) { // email address
	            // The email and description values are escaped just as the table-record versions
	            // are.
	            ret = AdminPage.makeSafeHTMLString(user.getEMailAddress());
	        }
	        else if (varName.equalsIgnoreCase(VAR_DESCRIPTION) && tab==TAB_GENERAL) { // job description
	            ret = AdminPage.makeSafeHTMLString(user.getDescription());
	        }
	        else if (varName.length() > "i18n.".length() && varName.toLowerCase(Locale.ENGLISH).startsWith("i18n.")) {// localized string
	            String messageKey = varName.substring("i18n.".length(), varName.length());
	            // Only the profile page title takes an argument, the user's primary name; every
	            // other key is looked up without arguments.
	            if (messageKey.equalsIgnoreCase("ADMIN_USR_PF_PROFILE_PAGE"))
	            	ret = AdminPage.makeSafeHTMLString(ZalneNex.getLocalizedString(locale, messageKey, new Object[]{new String(user.getPrimaryName())}));
	            else
	            	ret = AdminPage.makeSafeHTMLString(ZalneNex.getLocalizedString(locale, messageKey));
	        }
	    }       
	    catch(Exception e2){
	    	// Any failure, such as a missing service or user, gives null, which the javadoc
	    	// documents as the error result.
	    	return null;
		}
	    // A variable that matches no branch, or whose value is null, resolves to an empty string.
	    if (ret == null)
	        ret = "";
	    return (ret);
	}
    
	/**
	 * Loads html file for the user profile page based on page that is requested.
	 * @param request The request
	 * @return real path of the page to load, or null if the request was redirected
	 */
	public String	handleRequest(Request request) throws IOException, NotAvailableException {
		// Returns null both when it redirects and when reading the request fails; otherwise it
		// returns the real filesystem path of the page to load.
		HttpInputStream  	httpInputStream		= null;
		String				page				= null;

		httpInputStream	= request.getHttpInputStream();
		try{
			page	= httpInputStream.getFileName().toLowerCase(Locale.ENGLISH);
			// A userprops submission is delegated to the shared AdminUserProps handler, after the
			// form data is filled as in resolvePageVariable. The page it returns then goes through
			// the same checks below.
			if(page.equalsIgnoreCase(SUBMIT_USERPROPS)){
                PropertyMap formData    = httpInputStream.getFormData();
				formData.put("name", request.getSession().getUser().getPrimaryName());
				formData.put("what", "user");
				formData.put("area", "application");
				page = userPropHandler.handleRequest(request);
			}
		}
		catch(Exception e2){
			// A failure while reading the file name or running the delegated handler returns null.
			return null;
		}
		// Submit and cancel answer with a redirect to the page their helper chose, then return
		// null so no file is served.
		if (page.equalsIgnoreCase(SUBMIT_PROFILE)) {
			request.returnFileMoved(new URLFactory("ZalnenexAdmin", handleUserSubmit(request)));
			return null;
		} 
		else if (page.equalsIgnoreCase(CANCEL_PROFILE)) {
			request.returnFileMoved(new URLFactory("ZalnenexAdmin", handleUserCancel(request)));
			return null;
		} 
		else if (page.equalsIgnoreCase(GENERAL_PROFILE)) {
			// The general and applications actions both map to the profile page; the tab
			// difference comes from resolvePageVariable reading the original page name.
			page = handleUserGeneral();
		}
		else if (page.equalsIgnoreCase(APPLICATIONS_PROFILE)) {
			page = handleUserApplications();
		}
		else if (page.length() == 0 || page.equals(ROOT) || page.equals(ROOT+"/")) {
			page	= USER_HOME;
		}
		// Any other name is taken as a path relative to the admin context; for example,
		// "user/profile.html" becomes its real path.
		return (Server.getServer().getAdminContext().getRealPath(page));
	}

	/**
	 * Handles form submission on the user profile page
	 * @param	request	The request
	 * @return	redirect page
	 */
	private String handleUserSubmit(Request request) {
	    // Applies the submitted form to the session user according to the current tab, and returns
	    // the page to redirect to. Any exception, including failed password validation, records
	    // its message in userError and returns the error page.
	    IControl                serverObject            = null;
	    ApplicationManager      appMgr              	= null;
		User 					user 					= null;
		PropertyMap  			formData				= null;
		Session 				session 				= request.getSession();
		HttpInputStream  		httpInputStream			= request.getHttpInputStream();
		String 					result					= null;

	    String          whichObject         = null;
	    String          whichApp            = null;
	    String          target              = null;
	    String          command             = null;
	    
		try {
			UserManager mgr = (UserManager)ServiceManager.getService(ServiceManager.SVC_USERMGR, null);
            // Unlike resolvePageVariable, this writes to the session's own user object, which is
            // saved below.
            user = session.getUser();
		    formData = httpInputStream.getFormData();
		    String password = null;
		    String confirmPassword = null;
		    String email = null;
		    String description = null;
		    
		    // clear the error message first    
		    userError = null;
		    
	        if (tab==TAB_GENERAL) {
	    	    password	= formData.getProperty(VAR_PASSWORD);
	    	    confirmPassword= formData.getProperty(VAR_CONFIRM);
	    	    email 		= formData.getProperty(VAR_EMAIL);
	            description = formData.getProperty(VAR_DESCRIPTION);
		    	// The password must be present and must equal either the placeholder or the
		    	// confirm value, ignoring case. For example, "abc" with confirm "ABC" passes, the
		    	// placeholder passes with any confirm, and a missing password fails with -203.
		    	if (password == null || !("//**********//".equals(password) || password.equalsIgnoreCase(confirmPassword)))
		    		throw new InvalidArgumentException(-203);
	            user.setEMailAddress(email);
	            user.setDescription(description);
	            // A placeholder password means "unchanged", so only a newly typed password is
	            // stored.
	            if(!"//**********//".equals(password))
	            	user.setPassword(password);
	            user.setIsChanged(true);
                // Custom properties are copied from the form before save() so they are persisted
                // in the same call.
                AdminPage.saveCustomProperties(user.isAdministrator(), mgr.getCustomPropertyDescriptors(), user, null, formData);
	            user.save();
	            // successful return, go back to main profile page
	            result = USER_HOME;
	        } 
	        else if (tab == TAB_APPLICATIONS) {
                // Setting "name" and "what" here means the lookup below resolves through findUser
                // to this same user.
                formData.put("name", user.getPrimaryName());
                formData.put("what", "user");
                formData.put("area", "application");
                
	            appMgr  = (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
	
	            whichObject = formData.getProperty("name");
	            whichApp    = formData.getProperty("what");
	            target      = formData.getProperty("target");
	            command 	= formData.getProperty("command");
	            // Properties are saved only when the form carries no command value.
	            if (command == null || command.equalsIgnoreCase("")) {
	                if (whichApp.equalsIgnoreCase("user")) {
	                    serverObject = mgr.findUser(whichObject);
	                }
	                else if (whichApp.equalsIgnoreCase("group")) {
	                    serverObject = mgr.findGroup(whichObject);
	                }
	                else {
	                	serverObject = null;
	                }
    	            // Get changes for user's custom application properties
                    AdminPage.saveCustomProperties(user.isAdministrator(), appMgr.getCustomPropertyDescriptors(),serverObject,"Application." + target + ".",formData);
	                ((IPersistentServerObject)serverObject).save();
	            }
	            // successful return, go back to the applications tab
	            result =  APPLICATIONS_PROFILE+"?target="+target;
	            // Extra check to see if system requires retrieving another application
	            if (formData.getProperty("listapps") != null) {
	                formData.put("target", formData.getProperty("listapps"));
	            }
	        }
		} 
		catch (Exception e) {
	    	// The message is kept in the instance field so the error page can show it through
	    	// "errorpagetext".
	    	userError = e.getLocalizedMessage();
		    result = USER_ERROR_PAGE;
		} 
        return (result);
	}

	/**
	 * Handles applications retrieval
	 * @return	redirect page
	 */
	private String handleUserApplications() {
        // Always returns the profile page; the tab is chosen later from the page name.
        return (USER_HOME);
	}
	
	/**
	 * Handles general profile click
	 * @return	redirect page
	 */
	private String handleUserGeneral() {
        // Always returns the profile page.
        return (USER_HOME);
	}

	/**
	 * Handles form cancel on the user profile page
	 * @return	redirect page
	 */
	private String handleUserCancel(Request request)  {
		try {
			// Cancel discards nothing itself; it only chooses where to return based on the tab
			// last set by resolvePageVariable.
			if (tab == TAB_GENERAL) 
				return (USER_HOME);
			else if (tab == TAB_APPLICATIONS) { 
                // The applications tab keeps the current target so the same application is shown
                // again.
                PropertyMap formData    = request.getHttpInputStream().getFormData();
	            String command     = formData.getProperty("target");
	            return (APPLICATIONS_PROFILE+"?target="+command);
			}
			else
			    return null;
		} 
		catch (Exception ex) {
			// A failure puts the exception message into the page text and sends the user to the
			// error page.
			request.setPageText(ex.getLocalizedMessage());
		}
		return (USER_ERROR_PAGE);
	}

	/**
	 * Returns the prefix name of this handler
	 * @return prefix name
	 */
	public String toString() {
	    // Logs and listings show this handler by its localized default prefix name.
	    return(getPrefixName());
	}
	
	/**
	 * Builds the HTML tab strip, keeping the <blox.context.admin> placeholders literally in the
	 * output. Only the middle tab image and the bottom row of seven colour cells depend on iTab:
	 * the general tab marks four cells active and three inactive, and the applications tab marks
	 * three inactive and four active.
	 */
	private String buildTab(int iTab, Locale[] locale) {
		StringBuffer tabImage = new StringBuffer();
		tabImage.append("<td><img src=\"<blox.context.admin>/home/i/px.gif\"\twidth=\"1\" height=\"1\"></td>\n");
		tabImage.append("<td rowspan=\"2\">\n\n");
		tabImage.append("<TABLE BORDER=\"0\" CELLPADDING=\"0\" CELLSPACING=\"0\" CLASS=\"graytab\">\n");
		tabImage.append("<TR>\n");
		tabImage.append("  <TD ROWSPAN=\"2\" VALIGN=\"top\" style=\"background:white url('<blox.context.admin>/home/i/left-corner-tab.gif') no-repeat 0% 0%;width:10px;\"><!IMG ALIGN=\"top\" SRC=\"<blox.context.admin>/home/i/left-corner-tab.gif\" WIDTH=\"10\" HEIGHT=\"19\"></TD>\n");
		tabImage.append("  <TD CLASS=\"outline\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		if (iTab == TAB_APPLICATIONS) {
			tabImage.append("  <TD ROWSPAN=\"2\" COLSPAN=\"3\" HEIGHT=\"19\" VALIGN=\"top\" style=\"background:white url('<blox.context.admin>/home/i/rightinfront-tab.gif') no-repeat 0% 0%;width:15px;\"><!IMG ALIGN=\"top\" SRC=\"<blox.context.admin>/home/i/rightinfront-tab.gif\" WIDTH=\"15\" HEIGHT=\"19\"></TD>\n");
		} else {
			tabImage.append("  <TD ROWSPAN=\"2\" COLSPAN=\"3\" HEIGHT=\"19\" VALIGN=\"top\" style=\"background:white url('<blox.context.admin>/home/i/leftinfront-tab.gif') no-repeat 0% 0%;width:15px;\"><!IMG ALIGN=\"top\" SRC=\"<blox.context.admin>/home/i/leftinfront-tab.gif\" WIDTH=\"15\" HEIGHT=\"19\"></TD>\n");
		}
		tabImage.append("  <TD CLASS=\"outline\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		tabImage.append("  <TD ROWSPAN=\"2\" VALIGN=\"top\" style=\"background:white url('<blox.context.admin>/home/i/right-corner-tab.gif') no-repeat 0% 0%;width:10px;\"><!IMG ALIGN=\"top\" SRC=\"<blox.context.admin>/home/i/right-corner-tab.gif\" WIDTH=\"10\" HEIGHT=\"19\"></TD>\n");
		tabImage.append("</TR>\n");
		tabImage.append("<TR>\n");
		// The general link goes to the general action, and the applications link always opens with
		// target=default.
		tabImage.append("<TD CLASS=\"grayTabText\"><A CLASS=\"TabLink\" HREF=\"<blox.context.admin>/user/general\">");
		tabImage.append(ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_GENERAL_TAB"));
		tabImage.append("</a></TD>\n");
		tabImage.append("<TD CLASS=\"grayTabText\"><A CLASS=\"TabLink\" HREF=\"<blox.context.admin>/user/applications?target=default\">");
		tabImage.append(ZalneNex.getLocalizedString(locale, "ADMIN_USR_PF_APPLICATION_TAB"));
		tabImage.append("</a></TD>\n");
		tabImage.append("</TR>\n");
		tabImage.append("<TR>\n");
		if (iTab == TAB_APPLICATIONS) {
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		} else {
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"active\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
			tabImage.append("<TD CLASS=\"inactive\"><SPAN CLASS=\"spacer\">&nbsp;</SPAN></TD>\n");
		}	
		tabImage.append("</TR>\n");
		tabImage.append("</TABLE>\n\n");
		tabImage.append("</td>\n");
		tabImage.append("<td width=\"");
		// The filler cell's width comes from the HTMLUSERPROFILEWIDTH configuration string.
		tabImage.append(RequestHandlerUtil.getString("HTMLUSERPROFILEWIDTH"));
		tabImage.append("\"><img src=\"<blox.context.admin>/home/i/px.gif\" height=\"19\"></td>\n");
		tabImage.append("<td><img src=\"<blox.context.admin>/home/i/px.gif\"\twidth=\"1\" height=\"1\"></td>\n");
		return tabImage.toString();
	}
}
