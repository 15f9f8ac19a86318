package com.ibm.wbimonitor.portal.alerts;

import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.propertybroker.service.AccessFailedException;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.wbimonitor.portal.BaseDashboardPortlet;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * This class serves as the portlet who displays the list of alerts that came into the system.
 * This portlet also has a custom edit page that allows users to configure the number of entries to show per page, show situation events, colors
 * for unread and read rows and auto-refresh rate. 
 * 
 */
public class AlertsPortlet extends BaseDashboardPortlet {

    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007, 2009.";

    private static Logger logger = Logger.getLogger(AlertsPortlet.class.getName());
    
    /**
     * The JSP path is built as folder + markup + "/" + name + ".jsp", for example
     * "/_Alerts/jsp/html/AlertsView.jsp".
     */
    public static final String JSP_FOLDER = "/_Alerts/jsp/";
    public static final String VIEW_JSP = "AlertsView";
    public static final String EDIT_JSP = "AlertsEdit";
    /**
     * Must contain "/en/" because getHelpFile swaps that directory for the locale's help
     * directory.
     */
    public static final String HELP_JSP = "/help/html/en/dash/help_alert_ov.html";
    /**
     * Name of the property checked through the property broker to tell whether this portlet is
     * wired.
     */
    public static final String INSTANCE_C2A_VARIABLE = "InstanceData";
    
    PropertyBrokerService pbService = null;
    boolean pbServiceAvailable = false;
    
    /**
     * This override checks to see if the Property Broker service is available
     * @throws PortletException if a portlet error occurs
     */
    public void init() throws PortletException {
        try {
            // super.init is inside the try block, so a PortletException from it is reported and
            // swallowed and the portlet still starts.
            super.init();
            InitialContext ctx = new InitialContext();
            PortletServiceHome h = (PortletServiceHome) ctx.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
            pbService = (PropertyBrokerService) h.getPortletService(PropertyBrokerService.class);
            // Only set when the lookup succeeds; on any failure it stays false and the view falls
            // back to the unwired case.
            pbServiceAvailable = true;
        } catch (PortletException e) {
            FFDCFilter.processException(e, "com.ibm.wbimonitor.portal.alerts.AlertsPortlet.init", "50", this);
        } catch (Throwable t) {
            // Any failure, including errors, is reported to FFDC without being rethrown, so the
            // portlet keeps running without the property broker.
            FFDCFilter.processException(t, "com.ibm.wbimonitor.portal.alerts.AlertsPortlet.init", "52", this);
        }
    }

    /**
     * This method determines whether this portlet is wired and should display the alerts or simply present a message 
     * @param request RenderRequest request to render a jsp 
     * @param response RenderResponse response to render a jsp
     * @throws PortletException if a portlet error occurs while redirecting
     * @throws IOException if an I/O error occurs while redirecting
     */
    public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, getClass().getName(), 
                    "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")", 
                    "Method Started");
        }
        
        try {
            // When the service is unavailable, no "isPortletWired" attribute is set, and the view
            // JSP has to handle it being absent.
            if (pbServiceAvailable) {
                request.setAttribute("isPortletWired", new Boolean(pbService.isWired(request, INSTANCE_C2A_VARIABLE)));
            }
        } catch (AccessFailedException e) {
            // A broker access failure is logged, and the view is still rendered without the wired
            // flag.
            if (logger.isLoggable(WsLevel.SEVERE)) {
                logger.logp(WsLevel.SEVERE, getClass().getName(), 
                        "doView(PortletRequest request = " + request + ", PortletResponse response = " + response + ")", 
                        "exception.occurred", e);
            }
        }
        
        response.setContentType(request.getResponseContentType());
        getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP)).include(request, response);
    }

    /**
     * Redirect to the edit jsp page - AlertsEdit jsp page
     * @param request RenderRequest request to render a jsp 
     * @param response RenderResponse response to render a jsp
     * @throws PortletException if a portlet error occurs while redirecting
     * @throws IOException if an I/O error occurs while redirecting
     */
    public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        response.setContentType(request.getResponseContentType());
        this.getPortletContext().getRequestDispatcher(getJspFilePath(request, EDIT_JSP)).include(request, response);
    }

    /**
     * A method that is called when an action is performed and determines next screen to display
     * based on user selected action. If the user clicks SAVE then it saves properties in a
     * <code>PortletPreferences</code> object and stores. If the user selects OK then it changes its portlet mode to view and
     * if user selects APPLY then the portlet mode stays the same.
     *  
     * @param request ActionRequest request to process an action
     * @param response ActionResponse response to process an action
     * @throws PortletException if a portlet error occurs while processing an action
     * @throws IOException if an I/O error occurs while processing an action
     */
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
        
        // The value is stored as a request attribute for use by the rest of the request.
        String instanceData = request.getParameter("C2AValue");

        // check to see if there is an action to perform
        String action = request.getParameter("ACTION_NAME");
        request.setAttribute("ACTION_NAME", action);
        request.setAttribute(INSTANCE_C2A_VARIABLE, instanceData);

        // Preferences are written only when SAVE is present; every other action just sets request
        // attributes.
        if (request.getParameter("SAVE") != null) {
            String entries = request.getParameter("hiddenEntriesPerPage");
            String readColor = request.getParameter("hiddenReadColor");
            String unreadColor = request.getParameter("hiddenUnreadColor");
            String refreshRate = request.getParameter("hiddenRefreshRate");
            String showSituationEvent = request.getParameter("hiddenShowSituationEvent");

            PortletPreferences portletPreferences = request.getPreferences();
            // Parameter values are stored as given; a missing hidden field stores null, with no
            // check on the value's range or format.
            portletPreferences.setValue("entries", entries);    // number of entries per page
            portletPreferences.setValue("readColor", readColor);    // read alerts color
            portletPreferences.setValue("unreadColor", unreadColor);    // unread alerts color
            portletPreferences.setValue("refreshRate", refreshRate);      // refresh rate
            portletPreferences.setValue("showSituationEvent", showSituationEvent);      // show situation event or not
            // store persists every value set above in one call.
            portletPreferences.store();
            // Any SAVE value other than OK or APPLY still stores the preferences but leaves the
            // portlet mode unchanged.
            if (request.getParameter("SAVE").equalsIgnoreCase("OK")) {
                response.setPortletMode(PortletMode.VIEW);
            } else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY")) {
                response.setPortletMode(PortletMode.EDIT);
            }
        }
    }

    /**
     * Returns the file path to the JSP based on the markup language supported.
     * 
     * @param request ResponseRequest
     * @param jspFile the name of the JSP file to render.
     * @return String path of the JSP file to use depending on the markup. For example /_Alerts/jsp/html/
     * AlertsView.jsp
     */
    private static String getJspFilePath(RenderRequest request, String jspFile) {

        // A markup set by the portal takes precedence over the response content type.
        String markup = request.getProperty("wps.markup");
        if (markup == null) {
            markup = getMarkup(request.getResponseContentType());
        }
        return JSP_FOLDER + markup + "/" + jspFile + "." + getJspExtension(markup);
    }

    /**
     * get the current portlet's content type. Returns html or wml
     * 
     * @param type String
     * @return a file name identifying the markup the current portlet is being
     */
    private static String getMarkup(String type) {
        if ("text/vnd.wap.wml".equals(type)) {
            return "wml";
        } else {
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
    public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        forward(this.getHelpFile(request, HELP_JSP), request, response);
    }

}
