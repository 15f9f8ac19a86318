/*
 * Portlet that renders a diagram through view and edit JSPs, saves the edit form's choices as
 * portlet preferences, and passes data between portlets. At init it looks up the property broker
 * service through JNDI and records in two instance fields whether that worked. doView and doEdit
 * both find their JSP through getJspFilePath, which picks a markup folder from the wps.markup
 * request property or from the response content type. processAction runs up to four independent
 * checks in one pass: a preference save, a c2aAction that copies instance data into a render
 * parameter, a human task event whose JSON payload becomes a request attribute, and a
 * return-to-view action.
 */
package com.ibm.wbimonitor.portal.diagram;

import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.wbimonitor.portal.BaseDashboardPortlet;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class DiagramPortlet extends BaseDashboardPortlet {


    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2007,2009.";
    private static String className =
            DiagramPortlet.class.getName();
    private static Logger logger =
            Logger.getLogger(className);

    /**
     * Root of the JSP tree; getJspFilePath appends a markup folder and a page name to it.
     */
    public static final String JSP_FOLDER = "/_Diagram/jsp/";
    public static final String VIEW_JSP = "DiagramView";
    public static final String EDIT_JSP = "DiagramEdit";

    /**
     * Fixed help page handed to getHelpFile by doHelp; unlike the view and edit pages, it is not
     * built by getJspFilePath and does not vary by markup.
     */
    public static final String HELP_JSP = "/help/html/en/dash/view_diagram.html";

    /**
     * Set by init only when both the JNDI lookup and the service fetch succeed; otherwise it stays
     * null.
     */
    PropertyBrokerService pbService = null;
    /**
     * Becomes true only after pbService has been assigned, so a failure anywhere earlier in init
     * leaves it false.
     */
    boolean pbServiceAvailable = false;

    public DiagramPortlet() {
        super();
    }

    /**
     * @see javax.portlet.Portlet#init()
     */
    public void init() throws PortletException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "init()",
                    "Method Started");
        }

        super.init();

        try {
            super.init();

            // A failed lookup, a null home or a failed cast all end in the catch blocks below, so
            // init itself never throws from this block.
            Context context = new InitialContext();
            PortletServiceHome pbHome = (PortletServiceHome) context.lookup
                    ("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");

            pbService = (PropertyBrokerService) pbHome.getPortletService
                    (PropertyBrokerService.class);
            pbServiceAvailable = true;

        } catch (PortletException e) {
            // Reports the failure to FFDCFilter and then logs it; init then returns normally with
            // pbServiceAvailable still false.
            FFDCFilter.processException(e,
                    "com.ibm.wbimonitor.portal.diagram.DiagramPortlet.init",
                    "74", this);
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE,
                        className,
                        "init()",
                        "exception occurred",
                        e);
            }
        } catch (Throwable te) {
            // Catches every other error, including naming and cast failures, so portlet startup
            // goes on without the broker service.
            FFDCFilter.processException(te,
                    "com.ibm.wbimonitor.portal.diagram.DiagramPortlet.init",
                    "82", this);
            if (logger.isLoggable(Level.SEVERE)) {
                logger.logp(Level.SEVERE,
                        className,
                        "init()",
                        "exception ocurred",
                        te);
            }
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "init()",
                    "Method Ended");
        }
    }

    /**
     * @see com.ibm.wbimonitor.portal.BaseDashboardPortlet#doView(javax.portlet.RenderRequest,
     *      javax.portlet.RenderResponse)
     */
    public void doView(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doView(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Started");
        }

        // Set the MIME type for the render response
        String mimeType = request.getResponseContentType();
        // The response must carry the request's content type before the JSP starts writing output.
        response.setContentType(mimeType);

        // Invoke the JSP to render
        PortletRequestDispatcher requestDispatcher;
        // The path depends on the markup; for an HTML request it resolves to
        // /_Diagram/jsp/html/DiagramView.jsp.
        requestDispatcher = getPortletContext().getRequestDispatcher(
                getJspFilePath(request, VIEW_JSP));
        // include, not forward, so the JSP writes into this response and control comes back here
        // for the closing log.
        requestDispatcher.include(request, response);

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doView(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Ended");
        }
    }

    /**
     * @see javax.portlet.GenericPortlet#doEdit(javax.portlet.RenderRequest,
     *      javax.portlet.RenderResponse)
     */
    public void doEdit(RenderRequest request, RenderResponse response)
            throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doEdit(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Started");
        }

        // Set the MIME type for the render response
        String mimeType = request.getResponseContentType();
        // Same content type step as in doView, needed before include writes any markup.
        response.setContentType(mimeType);

        // Invoke the JSP to render
        PortletRequestDispatcher rd =
                getPortletContext().getRequestDispatcher(getJspFilePath(request, EDIT_JSP));
        // The edit page is resolved the same way as the view page; a WML request with no
        // wps.markup property gets /_Diagram/jsp/wml/DiagramEdit.jsp.
        rd.include(request, response);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doEdit(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Ended");
        }
    }

    /**
     * @see com.ibm.wbimonitor.portal.BaseDashboardPortlet#processAction(javax.portlet.ActionRequest,
     *      javax.portlet.ActionResponse)
     */
    public void processAction(ActionRequest request, ActionResponse response)
            throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "processAction(ActionRequest request = " + request +
                            ", ActionResponse response = " + response + ")",
                    "Method Started");
        }

        // Check to see whether the user clicked the OK or APPLY buttons
        // if so, this was a save and we store the preferences.
        String save = request.getParameter("SAVE");
        // SAVE is present for both OK and APPLY submits; its value later picks the next portlet
        // mode.
        if(save!=null) {
            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, className, "processAction()",
                        "SAVE preferences not null");
            }
            // Each value comes from a hidden form field; a missing field yields null, and that
            // null is passed to setValue unchanged.
            String ms = request.getParameter("hiddenSelectedModelAndVersion");
            String selectedMc = request.getParameter("hiddenSelectedMC");
            String selectedKc = request.getParameter("hiddenSelectedKC");
            String selectedHeight=request.getParameter("hiddenSelectedHeight");
            String showHeight=request.getParameter("hiddenShowHeight");
            String selectedRefreshRate=request.getParameter("hiddenRefreshRate");

            // All six values are set first and then persisted by one store call, which the portlet
            // API allows to fail with a validator or I/O exception.
            PortletPreferences prefs = request.getPreferences();
            prefs.setValue("selectedModelAndVersion", ms);
            prefs.setValue("selectedMC", selectedMc);
            prefs.setValue("selectedKC", selectedKc);
            prefs.setValue("selectedHeight",selectedHeight);
            prefs.setValue("showHeight",showHeight);
            prefs.setValue("refreshRate", selectedRefreshRate);
            prefs.store();

            if (logger.isLoggable(Level.FINEST)) {
                logger.logp(Level.FINEST, className, "processAction()",
                        "SAVE = " + save +
                                ", preferences saved: " +
                                " selectedModelAndVersion: " + ms +
                                " selectedMC: " + selectedMc +
                                " selectedKC: " + selectedKc +
                                " selectedHeight: " + selectedHeight +
                                " showHeight: " + showHeight +
                                " refreshRate: " + selectedRefreshRate );
            }


            // Set the portlet mode back to view mode
            if (request.getParameter("SAVE").equalsIgnoreCase("OK")) {
                // OK leaves edit for view mode, APPLY stays in edit mode so the saved form is
                // shown again, and any other value leaves the mode as it is.
                response.setPortletMode(PortletMode.VIEW);
            } else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY")) {
                response.setPortletMode(PortletMode.EDIT);
            }
        }

        // ACTION_NAME is read whether or not a save took place, so one request can both save
        // preferences and trigger an action.
        String actionName = request.getParameter("ACTION_NAME");

        if (logger.isLoggable(Level.FINEST)) {
            logger.logp(Level.FINEST, className, "processAction()", "actionName = ACTION_NAME actionValue = " + actionName);
        }

        // Matched without regard to case; a null name skips this block.
        if ( (actionName != null ) && (actionName.equalsIgnoreCase("c2aAction")) ) {

            // Alerts data takes precedence: InstanceDataFromInstances is read only when the
            // InstanceData attribute is absent.
            String instanceData = (String) request.getAttribute("InstanceData");
            if (instanceData != null) {
                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp( Level.FINEST, className, "processAction()", "InstanceData from Alerts = " + instanceData);
                }
            }
            else {
                // Process Instances here

                instanceData = (String) request.getAttribute("InstanceDataFromInstances");
                if (instanceData != null) {
                    if (logger.isLoggable(Level.FINEST)) {
                        logger.logp( Level.FINEST, className, "processAction()", "InstanceData from Instances = " + instanceData);
                    }

                }

            }

            // Whichever value was found, possibly null, becomes the Diagram_c2a render parameter
            // for the next render.
            response.setRenderParameter("Diagram_c2a", instanceData);

        }

        // Handle Human Task to Diagram POA event here

        String htActionName = request.getParameter("HT_POA_ACTION_NAME");

        // IS_ANNOTATED is read as text; only YES, in any case, counts as annotated.
        String isAnnotated = request.getParameter("IS_ANNOTATED");
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "DiagramPortlet", "Diagram Portlet ############## isAnnotated = " + isAnnotated);
        }

        String htActionType = request.getParameter("HT_POA_ACTION_TYPE");

        // Stays false when the parameter is missing, so an absent flag never adds the annotation
        // field below.
        boolean annotated = false;
        if (isAnnotated != null) {
            annotated = isAnnotated.equalsIgnoreCase("YES");
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "DiagramPortlet", "^^^^^^^^^^^^  DiagramPortlet:: ht_actionName = " + htActionName);
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER, className, "DiagramPortlet", "Diagram Portlet ##############  annotated =" + annotated);
        }

        // An event is built when the action name is HT_SELECTED or the request is annotated, and
        // in either case only for action type c2aDiagram_to_HumanTask.
        if ( ( htActionName != null ) && ( htActionName.equalsIgnoreCase("HT_SELECTED") || annotated ) && htActionType.equalsIgnoreCase("c2aDiagram_to_HumanTask")) {
            String htPOAevent_payload = request.getParameter("HT_POA_C2AValue");

            if (annotated) {

                // Replace the closing brace of the JSON payload with the annotation flag
                StringBuilder tmpJSON = new StringBuilder();
                // Drops the last character, taken to be the closing brace, so a field can be
                // appended; for example {"id":"7"} becomes {"id":"7", "HT_ANNOTATED": "true"}.
                htPOAevent_payload = htPOAevent_payload.substring(0, htPOAevent_payload.length()-1);

                tmpJSON.append(htPOAevent_payload);
                tmpJSON.append(", \"HT_ANNOTATED\": \"true\"}");

                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "DiagramPortlet", "####### tmpJSON.toString() = " + tmpJSON.toString());
                }

                htPOAevent_payload = tmpJSON.toString();
            }

            String ht_test = request.getParameter("HT_TEST1");

            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "DiagramPortlet", "Diagram Portlet ####### HT_POA :: sending POA event from Diagrams with payload = " +
                        htPOAevent_payload);
            }

            // A null payload means no attribute is set and nothing is passed on.
            if (htPOAevent_payload != null) {
                // Pass the htPOAevent_payload on as a request attribute

                if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, className, "processAction()",
                            "### HT_POA :: sending POA event from Diagrams with payload = " + htPOAevent_payload);
                }
                else if (logger.isLoggable(Level.FINEST)) {
                    logger.logp(Level.FINEST, className, "processAction()",
                            "### HT_POA :: Ignoring empty POA event payload. No event sent.");
                }


                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "DiagramPortlet", "##### Diagram Portlet:: <<<<<<<>>>>>>>>> about to call request.setAttribute#### ");
                }
                // The payload travels as the request attribute DIAGRAM_TO_HT_POA_EVENT rather than
                // as a render parameter.
                request.setAttribute("DIAGRAM_TO_HT_POA_EVENT", htPOAevent_payload);
                if (logger.isLoggable(Level.FINER)) {
                    logger.logp(Level.FINER, className, "DiagramPortlet", "##### Diagram Portlet:: <<<<<<<@@@@@@@@@@>>>>>>>>> DONE calling request.setAttribute#### ");
                }


            }
        }

        // if action is action back from Diagram C2A action, then initiate a view render redirect
        if ( (actionName != null ) &&
                (actionName.equalsIgnoreCase("backFromC2aDiagramAction")) ) {
            // return back render request to portlet view mode
            if (logger.isLoggable(Level.FINER)) {
                logger.logp(Level.FINER, className, "DiagramPortlet", "**********Diagram Portlet**************");
            }
            // Tells the next render which JSP to show after returning from the diagram action.
            response.setRenderParameter("sessionDestinationJsp","DiagramView");

            // Resets contextNavIndex to -1 in the portlet session; as session state, it lasts
            // beyond this request.
            request.getPortletSession().setAttribute("contextNavIndex",
                    new Integer(-1));
        }

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "processAction(ActionRequest request = " + request +
                            ", ActionResponse response = " + response + ")",
                    "Method Ended");
        }
    }

    private static String getJspFilePath(RenderRequest request, String jspFile) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "getJspFilePath(RenderRequest request = " + request +
                            ", String = " + jspFile + ")",
                    "Method Started");
        }

        // The wps.markup property wins; the response content type is consulted only when that
        // property is absent.
        String markup = request.getProperty("wps.markup");
        if (markup == null) {
            markup = getMarkup(request.getResponseContentType());
        }
        // For example, markup html and jspFile DiagramView give
        // /_Diagram/jsp/html/DiagramView.jsp.
        String filePath = JSP_FOLDER + markup + "/" + jspFile + "." +
                getJspExtension(markup);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "getJspFilePath = " + filePath,
                    "Method Ended");
        }

        return filePath;
    }

    private static String getMarkup(String contentType) {
        // Only the exact WML content type maps to wml; anything else, null included, maps to html,
        // because the literal is the receiver of equals.
        if ("text/vnd.wap.wml".equals(contentType)) {
            return "wml";
        } else {
            return "html";
        }
    }

    private static String getJspExtension(String markup) {
        // Returns jsp for every markup; the argument is not consulted.
        return "jsp";
    }

    /**
     * Serves a Diagram help request
     *
     * @param request  which portlet <code>view</code> request
     * @param response portlet render object
     * @throws IOException      thrown by doHelp(...)
     * @throws PortletException thrown by doHelp(...)
     */
    public void doHelp(RenderRequest request,
                       RenderResponse response)
            throws PortletException,
            IOException {
        // Resolves the help path with the inherited getHelpFile and passes it to the inherited
        // forward, instead of the include used for view and edit.
        String dispatcher = getHelpFile(request, HELP_JSP);
        forward(dispatcher, request, response);
    }
}
