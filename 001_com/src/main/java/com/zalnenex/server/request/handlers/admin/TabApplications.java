/*
 * Renders and processes the admin tab for managing applications. resolveContent first carries out
 * a requested delete, then builds a fixed HTML table around a body template chosen from the form's
 * action and afteraction fields. The templates fill their placeholders through resolveVariable,
 * which passes any name it does not handle to resolvePageVariable for per-application fields.
 * resolveSubmit handles the posted form: it imports an application, or creates or edits one
 * through the application manager, then returns a redirect URL carrying object, afteraction and
 * tab so the next render shows the after-action page. Each entry point looks up the application
 * manager from ServiceManager itself, and the class holds no fields of its own.
 */
package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.net.URLFactory;
import com.zalnenex.server.Server;
import com.zalnenex.server.adapter.BaseAdapter;
import com.zalnenex.server.application.Application;
import com.zalnenex.server.application.ApplicationManager;
import com.zalnenex.server.request.handlers.ITab;
import com.zalnenex.server.request.handlers.TabBase;
import com.zalnenex.server.request.handlers.TabRequest;
import com.zalnenex.server.service.ServiceManager;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Applications tab
 */

public class TabApplications extends TabBase implements ITab, AdminConstants {
  /**
   * The same id is returned for the currenttab variable and appears in the submit URL path
   * /home/admin/application.
   */
  public String getID() {
    return "application";
  }

  public String getColor() {
    return "#006f9d";
  }

  public String getToolTip() {
    return "Applications";
  }

  /**
   * Every request may see this tab; there is no user check here.
   */
  public boolean isAuthorized(TabRequest request) {
    return true;
  }

  public String resolveOnLoad(TabRequest request) {
    return "  onLoadTabItem();";
  }

  /**
   * Any failure while choosing the body is set on the request and logged, but the closing row and
   * table tags are still appended, so the table is always closed.
   */
  public String resolveContent(TabRequest request) {
    String action =      request.getFormData().get("action");
    String afteraction = request.getFormData().get("afteraction");
    StringBuffer b      = new StringBuffer();

    b.append(
      "<!-- Start application tab content -->\r\n"
      + HTMLUtils.loadHtml("admin-title.html", "home") + "\r\n"
    );
    b.append(
        "  <TABLE WIDTH=\"750\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\r\n"
      + "  <TR>"
    );
    b.append(HTMLUtils.loadHtml("list-control.html", "home"));

    try {
      ApplicationManager appMan =
        (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);

      // Do DELETE if requested
      if ("delete".equalsIgnoreCase(action)) {
        // The delete runs before the body is chosen. With no afteraction, the delete template is
        // followed by the blank template, because action delete matches none of the branches
        // below.
        appMan.getApplication(request.getFormData().get("object")).delete();
        b.append(HTMLUtils.loadHtml("application-delete.html", "home"));
      }
      // afteraction takes priority over action. resolveSubmit sets it in the redirect after a
      // successful import, create or edit.
      if (afteraction != null) {
        b.append(HTMLUtils.loadHtml("application-afteraction.html", "home"));
      } else if ("create".equalsIgnoreCase(action)) {
        // Clears the request's stored object so that create and import do not start from one
        // stored earlier.
        request.storeObject(null);
        b.append(HTMLUtils.loadHtml("application-create.html", "home"));
      } else if ("import".equalsIgnoreCase(action)) {
        request.storeObject(null);
        b.append(HTMLUtils.loadHtml("application-import.html", "home"));
      } else if ("edit".equalsIgnoreCase(action)) {
        b.append(HTMLUtils.loadHtml("application-edit.html", "home"));
      } else {
        b.append(HTMLUtils.loadHtml("application-blank.html", "home"));
      }
    } catch (Exception e) {
      request.setResponseMessage(e);
      new Message(Message.ERROR, "Applications Tab", e).sendTrace();
    }
    b.append("  </TR>\r\n  </TABLE>");
    b.append("<!-- End application tab content -->\r\n");
    return b.toString();
  }

  /**
   * listtitle is answered before the application manager lookup, so it works even if that lookup
   * fails. Every later name returns null in that case.
   */
  public String resolveVariable(TabRequest request, String variable) {
    if ("listtitle".equalsIgnoreCase(variable)) {
      return "Applications";
    }
    String action =      request.getFormData().get("action");
    String object =      request.getFormData().get("object");
    String afteraction = request.getFormData().get("afteraction");
    // appName and object both hold the object form field.
    String appName =     request.getFormData().get("object");

    ApplicationManager appMan = null;
    try {
      appMan =
        (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);
    } catch (Exception e) {
      new Message(Message.DEBUG, "Applications Tab", e).sendTrace();
      return null;
    }

    // For any other action, propertytitle falls through to resolvePageVariable, which returns an
    // empty string for it.
    if ("propertytitle".equalsIgnoreCase(variable)) {
      if ("create".equalsIgnoreCase(action)) {
        return "Create Application";
      }
      if ("edit".equalsIgnoreCase(action)) {
        return "Edit Application";
      }
      if ("import".equalsIgnoreCase(action)) {
        return "Importing Existing J2EE Application";
      }
    }
    if ("appdocbase".equalsIgnoreCase(variable)) {
      try {
        // Any exception in this lookup chain yields an empty string rather than null.
        return appMan
          .getApplication(appName)
          .getDocBase()
          .getAbsolutePath();
      } catch (Exception e) {
        return "";
      }
    }
    if ("changecontextwarning".equalsIgnoreCase(variable)) {
      return "Changing the Web Module URI changes the application name in the Zalnenex repository, but does not change the associated application name or context path in the application server.  To complete a Web Module URI change, you must modify the associated application properties on the application server. For details on how to change the application name and context path in your application server, see your application server documentation.";
    }
    if ("afteractionmessage".equalsIgnoreCase(variable)) {
      // Without an afteraction, the message is requested for a delete, matching the delete
      // template that resolveContent shows.
      if (afteraction == null) {
        afteraction = "delete";
      }
      return Server.getServer().getWASAdapter().getAfterActionMessage(afteraction, appName, appName);
    }
    if ("savecanelbuttons".equalsIgnoreCase(variable)) {
      return HTMLUtils.loadHtml("save-cancel.html", "home");
    }
    if ("deletecanelbuttons".equalsIgnoreCase(variable)) {
      return HTMLUtils.loadHtml("delete-cancel.html", "home");
    }
    if ("currenttab".equalsIgnoreCase(variable)) {
      return "application";
    }
    if ("savemethodprefix".equalsIgnoreCase(variable)) {
      return "document.server.submit();";
    }
    // A failed lookup and a null theme both fall back to "default". If building the options
    // throws, the name continues below and resolvePageVariable returns an empty string for it.
    if (variable.equalsIgnoreCase("defaulttheme")) {
      try {
      String appTheme = null;
      try {
        appTheme = appMan.getApplication(appName).getDefaultTheme();
      } catch (Exception ex) {
        //ignored, ok if it fails
      }
      if (appTheme == null) {
        appTheme = "default";
        }
      return _buildThemeOptions(appTheme, true, request.getLocale());
    } catch (Exception e) {
      //intentionally ignored
    }
    }

    try {
      if ("ListControlContents".equalsIgnoreCase(variable)) {
        // names[0] holds the labels shown in the list and names[1] the matching primary names, in
        // the same order.
        String[][] names = getUniqueApplicationsList(appMan, request.getLocale());
        return genListControlContents(names[0], names[1], object);
      }
      if ("tab".equalsIgnoreCase(variable)) {
        return "";
      }

      // Any name not matched above is treated as an application field.
      return resolvePageVariable(request, variable);

    } catch (Exception e) {
      new Message(Message.ERROR, "Applications Tab", e).sendTrace();
    }
    return null;
  }

  /**
   * Return uniquely listed application names.  This method guarantees unique names returned
   * @param appMan the ApplicationManager to use for fetching information
   * @param locale the Locale to use for sorting.
   */
  protected String[][] getUniqueApplicationsList (ApplicationManager appMan, Locale locale) {
    // Refreshes the manager's list before reading it, so newly deployed or removed applications
    // are reflected, and platform applications are dropped.
    appMan.refreshAppsList();
    Application[] apps = filterApplications(appMan.getApplications());
    //first find out any duplicates, load them into a Set
    Set allNames = new HashSet();
    Set duplicates = new HashSet();
    for (int i=0; i<apps.length; i++) {
      String displayName = getDisplayName(apps[i]);
      if (allNames.contains(displayName)) {
        duplicates.add(displayName);
      }
      allNames.add(displayName);
    }
    //	next pass through the list
    String[] names = new String[apps.length];
    String[] pnames = new String[apps.length];
    LabelValuePair[] namesAndPrimaryNames = new LabelValuePair[apps.length];
    for (int i=0; i<apps.length; i++) {
      Application app = apps[i];
      String displayName = getDisplayName(app);
      // Every application whose display name is shared gets a "J2EE name: URI" label. For example,
      // URIs /a/shop.war and /b/shop.war both display as shop, so each is labelled by its J2EE
      // name and URI instead.
      if (duplicates.contains(displayName)) {
        namesAndPrimaryNames[i] = new LabelValuePair(app.getJ2EEAppName() + ": " + app.getURI(), app.getPrimaryName());
      } else {
        namesAndPrimaryNames[i] = new LabelValuePair(displayName, app.getPrimaryName());
      }
    }
    // The pairs are sorted rather than the label array, so each label stays next to its primary
    // name. The comparator compares the labels returned from toString.
    Arrays.sort(namesAndPrimaryNames,new ObjectComparator(locale) {
        public String toString(Object obj) {
          return ((LabelValuePair) obj).getLabel();
        } }
    );
    for (int i=0; i<namesAndPrimaryNames.length; i++) {
      names[i] = namesAndPrimaryNames[i].label;
      pnames[i] = namesAndPrimaryNames[i].value;
    }
    // Both arrays have one entry per non-platform application and are empty when there is none.
    return new String[][] {names, pnames};
  }

  /**
   * Get the display name of the application
   * If a URI is provided, it uses the filename instead
   * otherwise it uses the module name.
   * @param app the Application being the source of the name
   * @return the display name
   */
  private String getDisplayName(Application app) {
    String uri = app.getURI();
    String displayName = null;
    // Takes the last URI path segment and drops a .war suffix: /apps/shop.war gives shop, and
    // /apps/shop also gives shop.
    if (uri!=null && uri.length()>0) {
      int iLast = uri.lastIndexOf('/');
      // A slash only at index 0, or no slash at all, leaves displayName null. So /shop.war,
      // shop.war, and a null or empty URI all fall back to the module name.
      if (iLast > 0) {
        displayName = uri.substring(iLast+1);
        if (displayName.endsWith(".war")) {
          displayName = displayName.substring(0,displayName.length()-".war".length());
        }
      }
    }
    if (displayName == null) {
      displayName = app.getModuleName();
    }
    return displayName;
  }


  /**
   * Pairs a list label with the application's primary name. The sort comparator reads label
   * through getLabel, and the unpacking loop reads both fields directly.
   */
  class LabelValuePair {
    String label = null, value = null;
    LabelValuePair (String label, String value) {
      this.label = label;
      this.value = value;
    }
    String getLabel() {
      return label;
    }
  }


  /**
   * Filter the application array retreived from appManager for platform applications
   *
   * @param appsArray Application[] containing a list of application
   * @return Application[]
   */
  protected Application[] filterApplications(Application[] appsArray) {
    // Keeps the input order and copies only applications not flagged as platform applications.
    List<Application> outList = new ArrayList<Application>();
    for (int i=0; i<appsArray.length;i++) {
      if (!appsArray[i].isPlatformApplication()) {
        outList.add(appsArray[i]);
      }
    }
    return outList.toArray(new Application[outList.size()]);
  }

  /**
   * Never returns null: unknown names, null values and logged failures all give an empty string.
   * For edit, the application named by the object field is loaded, and if that field is null every
   * variable resolves to empty.
   */
  public String resolvePageVariable(TabRequest request, String variable) {
    PropertyMap params =        request.getFormData();
    String action =      params.getProperty("action");
    String value =       null;

    try {
      ApplicationManager appMan =
        (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);

      Application app = null;
      if ("edit".equalsIgnoreCase(action)) {
        String objectValue = params.getProperty("object");
        if (objectValue == null) {
          return "";
        }

        app = appMan.getApplication(objectValue);
      }

      // For actions other than edit, app stays null, so only custom.properties and name can
      // produce output.
      if (variable.equalsIgnoreCase("custom.properties")) {
        value = AdminPage.makeCustomPropTableRecord(true, appMan.getCustomPropertyDescriptors(), app, null, request.getLocale());
      } else if (variable.equalsIgnoreCase("name")) {
        // This var renders both the create and the edit presentation.
        if (app!=null) {
          // On edit, name is the module name. Otherwise it is the submitted object value, passed
          // through makeSafeHTMLString because it comes from the form.
          value = app.getModuleName();
        } else {
          value = makeSafeHTMLString(params.getProperty("object"));
        }
      }
      if (app!=null) {
        if (variable.equalsIgnoreCase("displayname")) {
          value = app.getDisplayName();
        } else
        if (variable.equalsIgnoreCase("url")) {
          value = makeSafeHTMLString(app.getURL());
        } else
        if (variable.equalsIgnoreCase("description")) {
          value = makeSafeHTMLString(app.getDescription());
        } else
        if (variable.equalsIgnoreCase("appsessiontimeout")) {
          value = makeSafeHTMLString(Integer.toString(app.getAppSessionTimeout()));
        } else
        if (variable.equalsIgnoreCase("WRITEPRIVILEGESROLE")) {
          value = makeSafeHTMLString(app.getWritePrivilegesRole());
        } else
        if (variable.equalsIgnoreCase("image")) {
          value = makeSafeHTMLString(app.getImage());
        } else
        if (variable.equalsIgnoreCase("showonapppage")) {
          // Maps application type external to true and anything else to false, the reverse of the
          // mapping resolveSubmit applies.
          value = AdminPage.buildBooleanOptions(app.getApplicationType().equals("external"));
        } else
        if (variable.equalsIgnoreCase("restoresavedstate")) {
          value = AdminPage.buildBooleanOptions(app.getRestoreSavedState());
        } else
        if (variable.equalsIgnoreCase("defaultsavedstate")) {
          value = makeSafeHTMLString(app.getDefaultSavedState());
        } else
        if (variable.equalsIgnoreCase("headerlinks")) {
          value = app.getHeaderLinks();
        } else
        if (variable.equalsIgnoreCase("modulenamelabel")) {
          value = app.getModuleName();
        } else
        if (variable.equalsIgnoreCase("contextpath")) {
          value = app.getContextPath();
        } else
        if (variable.equalsIgnoreCase("contextpathlabel")) {
          value = app.getContextPath();
        } else
        if (variable.equalsIgnoreCase("j2eeapplicationnamelabel")) {
          value = app.getJ2EEAppName();
        }
      }
    } catch (Exception e) {
      new Message(Message.ERROR, "Applications Tab", e).sendTrace();
    }
    return value==null? "" : value;
  }

  public String resolveSubmit(TabRequest request) {
    PropertyMap params =        request.getFormData();
    String action =      params.getProperty("action");
    String object =      params.getProperty("object");
    String tab =         params.getProperty("tab");
    URLFactory url =     new URLFactory("ZalnenexAdmin", "/home/admin/application");
    Application app =           null;

    // Pass a redirect straight back to the tab page
    String redirect = params.getProperty("redirect");
    // A redirect request saves nothing and just echoes object, action and tab back to the tab
    // page.
    if (redirect != null &&
        redirect.equals("true")) {
      url.setParameter("object", object);
      url.setParameter("action", action);
      url.setParameter("tab", tab);
      return url.toExternalForm();
    }

    if (object!=null) {
      object = object.trim();
    }

    try {
      ApplicationManager appMan =
        (ApplicationManager)ServiceManager.getService(ServiceManager.SVC_APPMGR, null);

      // name is read for every action. A null name throws on trim here and goes to the error
      // redirect below.
      String name = params.getProperty("name").trim();

      if (action.equals("import")) {
        String j2eeName = params.getProperty("j2eename");

        // A null or blank j2eename imports with the application name used as both arguments.
        if (j2eeName != null && !j2eeName.trim().equals("")) {

          appMan.importApplication(j2eeName.trim(), name);

        } else // No J2EE Name given, use App Name value for J2EE Name
        {
          appMan.importApplication(name, name);
        }

        // Now show after action info
        url.setParameter("object", name);
        url.setParameter("afteraction", action);
        url.setParameter("tab", tab);
        return url.toExternalForm();
      }

      String displayName = params.getProperty("displayname").trim();
      String description = params.getProperty("description");
      String url_ =        params.getProperty("url");
      String image =       params.getProperty("image");
      String theme =       params.getProperty("defaulttheme");
      String timeout =     params.getProperty("appsessiontimeout");
      String writePriv =   params.getProperty("WRITEPRIVILEGESROLE");
      String saved_state = params.getProperty("restoresavedstate");
      String default_saved_state_user_uris= params.getProperty("defaultsavedstate");
      String headerLinks = params.getProperty("headerlinks");

      String applicationType = null;
      String showonapppage = params.getProperty("showonapppage");

      // Create builds a new Application from the name. Any other action loads the application
      // named by object inside a batch update, which endBatchUpdate closes further down when the
      // action is edit.
      if (action.equals("create")) {
        app = new Application(name,name);
      }
      else {
        app = appMan.getApplication(object);
        app.beginBatchUpdate();
      }

      // An empty display name falls back to the submitted name.
      if (displayName == null || displayName.equals(""))
      {
        app.setDisplayName(name);
      }
      else
      {	app.setDisplayName(displayName);
      }
      app.setDescription(description);
      app.setURL(url_);
      app.setImage(image);
      app.setDefaultTheme(theme);
      // A null or non-numeric timeout, such as "" or "abc", fails to parse and keeps the default
      // of 30.
      int timeoutInt = 30;
      try {
        timeoutInt = Integer.valueOf(timeout).intValue();
      }
      catch (Exception e) {

      }
      app.setAppSessionTimeout(timeoutInt);
      app.setWritePrivilegesRole(writePriv);

      // Restore saved state
      app.setRestoreSavedState(Boolean.valueOf(saved_state));

      // Default saved state
      app.setDefaultSavedState(default_saved_state_user_uris);

      //header links
      app.setHeaderLinks(headerLinks);

      // Show on applications page
      if (showonapppage == null)
      {
        // An absent showonapppage means external. Otherwise "true" in any case gives external, and
        // any other value gives internal.
        app.setApplicationType("external");
      }
      else
      {
        applicationType = Boolean.valueOf(showonapppage).booleanValue()? "external" : "internal";
        app.setApplicationType(applicationType);
      }

      // Custom properties are set on app before createApplication or endBatchUpdate runs.
      AdminPage.saveCustomProperties(true, appMan.getCustomPropertyDescriptors(), app, null, params);
      if (action.equals("create")) {
        appMan.createApplication(app);
      } else if (action.equals("edit")) {
        app.endBatchUpdate();
      }

      // On edit, the name built by BaseAdapter.getAASName is compared with the old object. If they
      // differ, the application is renamed and object becomes the new primary name, so the
      // redirect points at the renamed application.
      String zalnenexAppName = BaseAdapter.getAASName(app.getJ2EEAppName(), params.getProperty("name"));
      if (action.equalsIgnoreCase("edit") && !zalnenexAppName.equals(object)) {
        url.setParameter("action", "rename");
        app = appMan.renameApplication(object, zalnenexAppName);
        String newAppPrimaryName = app.getPrimaryName();
        new Message (Message.INFO, "Administrative Pages", 
                     142, new Object[] {object, newAppPrimaryName}).send();
        object = newAppPrimaryName;
      } else {
        new Message (Message.INFO, "Administrative Pages",
                     141, new Object[] {object}).send();
      }
    }
    catch (Exception e) {
      // On failure, the user returns to the same action with the response message set, rather than
      // to the after-action page.
      request.setResponseMessage(e);
      new Message (Message.ERROR, "Applications Tab", e).send();

      // Return back to the submitted action on error
      url.setParameter("object", object);
      url.setParameter("action", action);
      url.setParameter("tab", tab);
      return url.toExternalForm();
    }

    // Without an object, fall back to the submitted name
    if (object == null || object.equals("")) {
      url.setParameter("object", params.getProperty("name").trim());
      url.setParameter("afteraction", action);
      url.setParameter("tab", tab);
    }
    else {
      url.setParameter("object", object);
      url.setParameter("afteraction", action);
      url.setParameter("tab", tab);
    }
    return url.toExternalForm();
  }
}
