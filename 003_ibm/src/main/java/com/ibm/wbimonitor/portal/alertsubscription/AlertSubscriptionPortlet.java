package com.ibm.wbimonitor.portal.alertsubscription;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * AlertSubscriptionPortlet is a management tool for alert subscriptions.
 * Its edit page stores the number of entries to show per page.
 *
 */
public class AlertSubscriptionPortlet extends BaseDashboardPortlet {

  /**
   * Holds the COPYRIGHT notice.
   */
  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007, 2009.";

  /**
   * Holds the singleton logger
   */
  private static Logger logger = Logger.getLogger(AlertSubscriptionPortlet.class.getName());

  /**
   * A constant representing the base JSP path for the view and edit jsp's.
   */
  public static final String JSP_FOLDER = "/_AlertSubscription/jsp/";

  /**
   * Combined with JSP_FOLDER and the markup to form paths such as
   * "/_AlertSubscription/jsp/html/AlertSubscriptionView.jsp".
   */
  public static final String VIEW_JSP = "AlertSubscriptionView";
  public static final String EDIT_JSP = "AlertSubscriptionEdit";
  /**
   * Must contain "/en/" because getHelpFile swaps that directory for the locale's help directory.
   */
  public static final String HELP_JSP = "/help/html/en/dash/utility_alertsub.html";
  
  public void init() throws PortletException {
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(), "init()", "Method Started");
    }
    super.init();
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(), "init()", "Method Ended");
    }
  }

  public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(),
               "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")",
               "Method Started");
    }

    response.setContentType(request.getResponseContentType());
    this.getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP))
        .include(request, response);
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(),
               "doView(RenderRequest request = " + request + ", RenderResponse response = " +
               response + ")", "Method Ended");
    }
  }

  public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(),
               "doEdit(RenderRequest request = " + request + ", RenderResponse response = " + response + ")",
               "Method Started");
    }

    response.setContentType(request.getResponseContentType());
    this.getPortletContext().getRequestDispatcher(getJspFilePath(request, EDIT_JSP))
        .include(request, response);
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(),
               "doEdit(RenderRequest request = " + request + ", RenderResponse response = " +
               response + ")", "Method Ended");
    }
  }

  /**
   * Handle user actions from within the portlet.
   */
  public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(),
               "processAction(ActionRequest request = " + request + ", ActionResponse response = " +
               response + ")", "Method Started");
    }

    // The value is stored under "entriesPerPage", not under the "entries" key that the alerts
    // portlet uses.
    if (request.getParameter("SAVE") != null) {
      String entriesPerPage = request.getParameter("hiddenEntriesPerPage");

      PortletPreferences portletPreferences = request.getPreferences();
      // A missing hidden field stores null, and the value is not checked.
      portletPreferences.setValue("entriesPerPage", entriesPerPage); // number of entries per page
      portletPreferences.store();
      // Any SAVE value other than OK or APPLY stores the preference but leaves the portlet mode
      // unchanged.
      if (request.getParameter("SAVE").equalsIgnoreCase("OK")) {
        response.setPortletMode(PortletMode.VIEW);
      } else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY")) {
        response.setPortletMode(PortletMode.EDIT);
      }
    }
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, getClass().getName(), "processAction(ActionRequest request = " + request + ", ActionResponse response = " + response + ")", "Method Ended");
    }
}

  /**
   * Returns the file path to the JSP based on the markup language supported.
   * 
   * @param request : Request based information
   * @param jspFile : Name of the JSP file to render.
   * @return String path of the JSP file to use depending on the markup.
   *         For example /_AlertSubscription/jsp/html/AlertSubscriptionView.jsp
   */
  private static String getJspFilePath(RenderRequest request, String jspFile) {
    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, AlertSubscriptionPortlet.class.getName(),
               "getJspFilePath(RenderRequest request = " + request + ", String jspFile = " +
               jspFile + ")", "Method Started");
    }

    // A markup set by the portal takes precedence; without one, the response content type chooses
    // between wml and html.
    String markup = request.getProperty("wps.markup");
    if (markup == null) {
      markup = getMarkup(request.getResponseContentType());
    }

    if (logger.isLoggable(Level.FINER)) {
      logger.logp(Level.FINER, AlertSubscriptionPortlet.class.getName(),
               "getJspFilePath(RenderRequest request = " + request + ", String jspFile = " +
               jspFile + ")", "Method Ended");
    }

    return JSP_FOLDER + markup + "/" + jspFile + "." + getJspExtension(markup);
  }

  /**
   * get the current portlet's content type. Returns html or wml
   * 
   * @param type The content type to check for.
   * @return a file name identifying the markup the current portlet is being
   */
  private static String getMarkup(String type) {
    // Only the exact WML content type selects "wml"; a null or unknown type falls back to html.
    if ("text/vnd.wap.wml".equals(type)) {
      return "wml";
    }
    else {
      // if the mime type doesn't match use html
      return "html";
    }
  }

  /**
   * Return the extension (.jsp) of the corresponding markup folder
   */
  private static String getJspExtension(String arg) {
    // Every markup uses the same extension; the argument is ignored.
    return "jsp";
  }

  /**
   * Serve up a help page in repsonse to a F1 having clicked help icon
   * Language sensitive
   */
  public void doHelp(RenderRequest request, RenderResponse response) throws PortletException,
      IOException {
    String file = HELP_JSP;
    // The English default path is switched to the locale's help directory before the page is
    // copied into the response.
    forward(this.getHelpFile(request, file), request, response);
  }
}
