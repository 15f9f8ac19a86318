/*
 * Renders and processes the cube administration tab. The tab is visible unless the server is DWE
 * restricted and the user lacks a true CUBE_ADMIN property. resolveContent deletes, creates or
 * edits a cube definition held as the request's stored object. For create and edit, it also embeds
 * a hidden iframe loading the matching dialog page. resolveVariable fills placeholders such as the
 * locale-sorted cube list, and resolveSubmit turns the posted form into a redirect back to this
 * tab.
 */
package com.zalnenex.server.request.handlers.admin;

import com.zalnenex.mdx.CubeDefinition;
import com.zalnenex.net.URLFactory;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.Server;
import com.zalnenex.server.cube.CubeManager;
import com.zalnenex.server.request.handlers.ITab;
import com.zalnenex.server.request.handlers.TabBase;
import com.zalnenex.server.request.handlers.TabRequest;
import com.zalnenex.server.user.User;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.ObjectComparator;
import com.zalnenex.util.PropertyMap;

import java.util.Arrays;
import java.util.Locale;

/**
 * Cubes tab
 */

public class TabCubes extends TabBase implements ITab, AdminConstants {
  public String getID() {
    return "cube";
  }

  public String getColor() {
    return "#006f9d";
  }

  public String getToolTip()
  {
    return "Cubes";
  }

  /*
   * Cube Administration page is visible unless running as DWE
   * without cube administration rights.
   */
  public boolean isAuthorized(TabRequest request) {
    return showCubeAdmin(request);
  }

 /*
  * Decide if the cube administration pages should be shown
  */
  protected static boolean showCubeAdmin(TabRequest tabRequest) {
    // The user's property is read only when the server is DWE restricted, because &&
    // short-circuits.
    User user = tabRequest.getRequest().getSession().getUser();
    Server server = Server.getServer();

    // On a restricted server, only "true" in any case grants access; a null property hides the
    // tab.
    if (server.isDWERestricted() && !"true".equalsIgnoreCase(user.getObjectProperty("CUBE_ADMIN")))
      return false;
    return true;
  }

  public String resolveOnLoad(TabRequest request) {
    return "  onLoadTabItem();";
  }

  public String resolveContent(TabRequest request) {
    String action =      request.getFormData().get("action");
    String object =      request.getFormData().get("object");
    StringBuffer b      = new StringBuffer();

    b.append(
      "<!-- Start cube tab content -->\r\n"
      + HTMLUtils.loadHtml("admin-title.html", "home") + "\r\n"
    );
    b.append(
        "  <TABLE WIDTH=\"750\" CELLPADDING=\"0\" CELLSPACING=\"0\" BORDER=\"0\">\r\n"
      + "  <TR>"
    );
    b.append(HTMLUtils.loadHtml("list-control.html", "home"));

    try {
      // Do DELETE if requested
      if ("delete".equalsIgnoreCase(action)) {
    	  // The delete runs before the body is chosen. Afterwards the blank template is shown,
    	  // since delete matches neither create nor edit.
    	  CubeManager.getCubeManager().findCube(object).delete();
    	  new Message (Message.INFO, ZalneNex.AASCUBE, 155, new Object[] {object}).send();
      }

      // Clear the stored object when no cube is selected or on init
      if (object == null ||
    	  request.getFormData().get("init") != null) {
    	  request.storeObject(null);
      }

      CubeDefinition cube = (CubeDefinition)request.getObject();

      if ("create".equalsIgnoreCase(action)) {
    	  // need to initialize
    	  request.storeObject(new CubeDefinition());

    	  // Call cube administration dialog
          launchCubeAdminDialog(b, request, object, action);

    	  b.append(HTMLUtils.loadHtml("cube-create.html", "home"));
      } else if ("edit".equalsIgnoreCase(action)) {
    	  CubeDefinition editcube = CubeManager.getCubeManager().findDefinedCube(object);
    	  // On edit, the defined cube is cloned into the request only when none is stored yet, so
    	  // later renders keep the same copy. If no definition is found, NotFoundException is
    	  // thrown.
    	  if (cube == null) {
    		  if (editcube == null)
    			  throw new NotFoundException(-243, new Object[] {object});

              request.storeObject(editcube.clone());
    	  }

    	  // Call cube administration dialog
          launchCubeAdminDialog(b, request, editcube.getCubeName(), action);

    	  b.append(HTMLUtils.loadHtml("cube-edit.html", "home"));
      }  else {
    	  b.append(HTMLUtils.loadHtml("cube-blank.html", "home"));
      }
    } catch (Exception e) {
    	request.setResponseMessage(e);
        new Message(Message.INTERNAL, "Cubes Tab", e).sendTrace();
    }
    b.append("  </TR>\r\n  </TABLE>");
    b.append("<!-- End Cube tab content -->\r\n");
    return b.toString();
  }


  /** Private method to call cube administration dialog   */
  private void launchCubeAdminDialog(StringBuffer b, TabRequest request, String initCube, String initAction)
  {
	// Builds the path cubeadmin/jsp/<action>CubeDialog.jsp on the current request's URL, e.g.
	// editCubeDialog.jsp for action edit, and appends a zero-size hidden iframe pointing at it.
	StringBuffer s = new StringBuffer();
	URLFactory dialogURL = new URLFactory(request.getRequest().getRequest());
	s.append("cubeadmin/jsp/");
	s.append(initAction);
	s.append("CubeDialog.jsp");
    dialogURL.setPath(s.toString());
    dialogURL.setParameter("render", "dhtml");
    dialogURL.setParameter("theme", "spreadsheet");
    dialogURL.setParameter("cube", initCube);
    dialogURL.setParameter("action", initAction);
    b.append("<iframe id=\"cubeAdminFrame\" src=");
    b.append(dialogURL.toLink());
    b.append(" width=0 height=0 marginwidth=0 marginheight=0 style=\"display:none;\"></iframe>    ");
  }


  public String resolveVariable (TabRequest request, String variable)
  {
	  if ("listtitle".equalsIgnoreCase(variable))
	    return "IBM Zalnenex Cubes";

	  PropertyMap params = request.getFormData();
	  // tab defaults to gp, which is also the tab reported for createtab.
	  String currentTab =  params.getProperty("tab", "gp");
	  String action =      params.get("action");
	  String object =      params.get("object");
	  String value =       null;

	  if ("tab".equalsIgnoreCase(variable))
	    return makeSafeHTMLString(currentTab);

	  if ("createtab".equalsIgnoreCase(variable))
	    return "gp";

	  if ("propertytitle".equalsIgnoreCase(variable))
	  {
		  return "create".equalsIgnoreCase(action)? "Create IBM Zalnenex Cube" : "Edit IBM Zalnenex Cube";
	  }

	  if ("savecanelbuttons".equalsIgnoreCase(variable))
	  {
		  StringBuffer b = new StringBuffer();
		  // On the dp tab, the save and cancel buttons are left out and an empty string is
		  // returned.
		  if (!currentTab.equalsIgnoreCase("dp"))
		  {
			  b.append(HTMLUtils.loadHtml("save-cancel.html", "home"));
		  }
		  return b.toString();
	  }

	  if ("currenttab".equalsIgnoreCase(variable))
	    return "cube";

	  try
	  {
	    if ("ListControlContents".equalsIgnoreCase(variable))
	    {
	      return genListControlContents(getCubes(request.getLocale()), object);
	    }

	    // Any other variable resolves to an empty string, including when no CubeDefinition is
	    // stored.
	    Object cube = request.getObject();

	    // only a stored cube definition is handled here
	    if (null == cube || !(cube instanceof CubeDefinition))
	      return "";
	  }
	  catch (Exception e)
	  {
	 	  request.setResponseMessage(e);
	      new Message(Message.INTERNAL, "Cubes Tab", e).sendTrace();
	  }
	  return value==null? "" : value;
  }

  public String resolvePageVariable(PropertyMap params, String variable)
  {
    String action =      params.getProperty("action");
    String value =       null;

    try
    {
      if ("edit".equalsIgnoreCase(action))
      {
        String objectValue = params.getProperty("object");
        if (objectValue == null)
        {
          return "";
        }
      }
    }
    catch (Exception e)
    {
      new Message(Message.INTERNAL, "Cubes Tab", e).sendTrace();
    }
    return value==null? "" : value;
  }

  public String resolveSubmit(TabRequest request)
  {
    PropertyMap params =        request.getFormData();
    String action =      params.getProperty("action");
    String object =      params.getProperty("object").trim();
    String tab =         params.getProperty("tab");
    URLFactory url     = null;

    String command =      params.getProperty("command", "");

    try {
	// Cancel returns to the tab with init=true, which makes resolveContent clear the stored cube.
	if (command.equalsIgnoreCase("cancel") ){
		return URLFactory.getAdminURL("home/admin/cube/?init=true");
	}

    } catch (Exception e) {
    	request.setResponseMessage(e);
        new Message(Message.INTERNAL, "Cubes Tab", e).sendTrace();
    }

    url = new URLFactory("ZalnenexAdmin", "home/admin/cube");
    url.setParameter("object", object);
    url.setParameter("action", action);
    url.setParameter("tab", tab);
    // listapps is carried over to the redirect and defaults to "default".
    url.setParameter("listapps", params.getProperty("listapps", "default"));
    String selected = null;
    if (selected != null)
    {
      url.setParameter("sel", selected);
    }

    return url.toExternalForm();
  }

  /**
   * Sorts the returned array with a locale-aware string comparator; a null list is returned
   * unsorted.
   */
  private synchronized String[] getCubes(Locale locale) {
	  String[] cubes = null;

	  cubes = CubeManager.getCubeManager().getListOfAllCubes();
	  if (cubes != null) {
		  Arrays.sort(cubes, ObjectComparator.getStringComparator(locale));
	  }
	  return cubes;
  }
}
