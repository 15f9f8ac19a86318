/*
 * Renders the Instances dashboard portlet's view, edit and help modes and handles its actions,
 * which save one configuration preference and move click-to-action wire values between request
 * attributes and render parameters. init looks up the portal property broker through JNDI once and
 * records in a flag whether that worked. doView checks that flag before asking the broker which
 * outgoing wires are connected, and passes the answers to the view JSP as request attributes. View
 * and edit both find their JSP through getJspFilePath, which picks a markup subfolder from the
 * request. processAction runs the save step first and the wire step after it in the same call.
 */
package com.ibm.wbimonitor.portal.instances;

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
 * The InstancesPortlet serves as the dashboard's Instances portlet.
 * 
 */
public class InstancesPortlet extends BaseDashboardPortlet {

	public static final String COPYRIGHT = "Copyright IBM Corporation 2007, 2009."; //$NON-NLS-1$

	/**
	 * Static so the static path helpers can log as well as the instance methods.
	 */
	private static Logger logger = Logger.getLogger(InstancesPortlet.class
			.getName());

	/**
	 * Path to JSP source directory
	 */
	public static final String JSP_FOLDER = "/_Instances/jsp/"; //$NON-NLS-1$

	/**
	 * Base name for the JSP that makes up the View mode of the portlet.
	 */
	public static final String VIEW_JSP = "InstancesView"; //$NON-NLS-1$

	/**
	 * Base name for the JSP that makes up the Edit mode of the portlet.
	 */
	public static final String EDIT_JSP = "InstancesEdit"; //$NON-NLS-1$

	/**
	 * Location and name of the .html that makes up the Help mode of the
	 * portlet.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/help_instance_whatis.html"; //$NON-NLS-1$

	/**
	 * PassDataWires
	 */
	public static final String INSTANCE_ALERTS_C2A_VARIABLE = "InstanceData";
	/**
	 * Outgoing wire names. doView asks the broker whether each one is wired, and processAction
	 * uses the same strings as request attribute keys when it hands a clicked value on.
	 */
	public static final String INSTANCE_DIAGRAM_C2A_VARIABLE = "InstanceDataFromInstances";
	public static final String PASS_VALUES_C2A_VARIABLE = "WIREDATA";

	/**
	 * IWidget event wires
	 */
	// incoming C2A wire
	public static final String KPI_INSTANCES_C2A_VAR = "KpiData";

	/**
	 * Action name
	 */
	public static final String ACTION_NAME = "ACTION_NAME";
	/**
	 * Action type
	 */
	public static final String ACTION_TYPE = "TYPE";
	/**
	 * Dimensions and Metric Results
	 */
	private static final String DIMENSIONS_INSTANCES_C2A_VAR = "DimensionsData";
	/**
	 * Incoming wire names read as request attributes in processAction. Like KpiData, each one
	 * feeds the shared IncomingData render parameter.
	 */
	private static final String REPORTS_INSTANCES_C2A_VAR = "ReportsData";

	/**
	 * Set only by init and left null if the lookup fails. It is read only when pbServiceAvailable
	 * is true.
	 */
	PropertyBrokerService pbService = null;
	/**
	 * Becomes true only after both the JNDI lookup and getPortletService return without throwing,
	 * so doView skips the wiring checks when init could not get the broker.
	 */
	boolean pbServiceAvailable = false;

	/**
	 * Initialize the portlet
	 * 
	 * @throws PortletException
	 */
	public void init() throws PortletException {
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, getClass().getName(), "init()", "Method Started"); //$NON-NLS-1$

		// Any failure, including one from super.init, is handed to FFDC and swallowed. The portlet
		// still starts, but the flag stays false and it renders without wiring information.
		try {
			super.init();
			InitialContext initialContext = new InitialContext();
			PortletServiceHome portletServiceHome = (PortletServiceHome) initialContext
					.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
			pbService = (PropertyBrokerService) portletServiceHome
					.getPortletService(PropertyBrokerService.class);
			pbServiceAvailable = true;

		} catch (PortletException e) {
			FFDCFilter.processException(e,
					"com.ibm.wbimonitor.portal.instances.InstancesPortlet.init",
					"55", this); //$NON-NLS-1$
		} catch (Throwable th) {
			FFDCFilter.processException(th,
					"com.ibm.wbimonitor.portal.instances.InstancesPortlet.init",
					"57", this);

		}

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, getClass().getName(), "init()",
					"Method Ended"); //$NON-NLS-1$

	}

	/**
	 * Serve up the <code>view</code> mode.
	 * 
	 * @see javax.portlet.GenericPortlet#doView(javax.portlet.RenderRequest,
	 *      javax.portlet.RenderResponse)
	 */
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, getClass().getName(),
							"doView(RenderRequest " + "request = "
							+ request + ", RenderResponse "
							+ "response = " + response + ")",
							"Method Started"); //$NON-NLS-1$

		try {

			// When the broker is unavailable both attributes are absent, so the JSP sees null
			// rather than false.
			if (pbServiceAvailable) {
				request.setAttribute("isDiagramWired", new Boolean(pbService
						.isWired(request,
								InstancesPortlet.INSTANCE_DIAGRAM_C2A_VARIABLE)));
				request
						.setAttribute("isPassValuesWired", new Boolean(
								pbService
										.isWired(
												request,
												InstancesPortlet.PASS_VALUES_C2A_VARIABLE)));
			}
		} catch (AccessFailedException afe) {

			// A broker access failure is logged and rendering goes on. If the failure comes from
			// the second isWired call, isDiagramWired is already set and only isPassValuesWired is
			// missing.
			if (logger.isLoggable(WsLevel.SEVERE))
				logger
						.logp(
								WsLevel.SEVERE,
								this.getClass().getName(),
								"doView("
										+ "PortletRequest request = "
										+ request
										+ ", "
										+ "PortletResponse response = " + response + ")", //$NON-NLS-1$
								"exception.occurred", afe); //$NON-NLS-1$

		}

		// Echoes the content type the portal negotiated for this request, which getMarkup also
		// uses to choose between html and wml.
		response.setContentType(request.getResponseContentType());

		// Example: with no wps.markup property and a text/html response, this includes
		// /_Instances/jsp/html/InstancesView.jsp.
		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, VIEW_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, getClass().getName(),
							"doView(RenderRequest request = "
									+ request + ", RenderResponse response = "
									+ response + ")", "Method Ended"); //$NON-NLS-1$ 

	}

	/**
	 * Serve up the <code>edit</code> mode.
	 * 
	 * @see javax.portlet.GenericPortlet#doEdit(javax.portlet.RenderRequest,
	 *      javax.portlet.RenderResponse)
	 */
	public void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, getClass().getName(),
					"doEdit(RenderRequest " + "request = " + request
							+ ", RenderResponse " + "response = " + response
							+ ")", "Method Started"); //$NON-NLS-1$

		response.setContentType(request.getResponseContentType());

		// Resolved the same way as in doView, but edit mode sets no wiring attributes. A WAP
		// response would include /_Instances/jsp/wml/InstancesEdit.jsp.
		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, EDIT_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, getClass().getName(),
							"doEdit(RenderRequest request = "
									+ request + ", RenderResponse response = "
									+ response + ")", "Method Ended"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Handle actions: store the preferences on save and pass on C2A wire data.
	 * 
	 * @see javax.portlet.GenericPortlet#processAction(javax.portlet.ActionRequest,
	 *      javax.portlet.ActionResponse)
	 */
	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, getClass().getName(),
					"processAction(ActionRequest " + "request = " + request
							+ ", ActionResponse " + "response = " + response
							+ ")", "Method Started"); //$NON-NLS-1$

		// The save branch and the wire branch below are independent, so a request carrying both
		// SAVE and a TYPE or ACTION_NAME parameter gets both treatments.
		if (request.getParameter("SAVE") != null) {
			String instancesConfiguration = request
					.getParameter("hiddenInstancesConfiguration");
			PortletPreferences preferences = request.getPreferences();
			// The whole instances configuration is kept as the single string sent in the hidden
			// form field, replacing the previous value.
			preferences.setValue("instancesConfiguration",
					instancesConfiguration);
			// Any exception from store leaves processAction before the mode switch and the wire
			// handling run.
			preferences.store();
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
						"processAction", "Action Request: SAVE = "
								+ request.getParameter("SAVE")
								+ " , preferences saved");

			// SAVE is known to be non-null here. OK returns to view and APPLY stays in edit, both
			// compared ignoring case; any other value keeps the current mode.
			if ((request.getParameter("SAVE")).equalsIgnoreCase("OK"))
				response.setPortletMode(PortletMode.VIEW);
			else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY"))
				response.setPortletMode(PortletMode.EDIT);
		}
		String C2AValue = request.getParameter("C2AValue");
		String actionName = request.getParameter(ACTION_NAME);
		String type = request.getParameter(ACTION_TYPE);

		if (logger.isLoggable(Level.FINEST))
			logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
					"processAction", "Action Request: " + ACTION_NAME + " = "
							+ actionName + " C2AValue = " + C2AValue
							+ " Type = " + type);

		// TYPE is compared case-sensitively and checked before ACTION_NAME, so once c2aDiagram or
		// c2aPassValues matches, the incoming-wire branches are skipped.
		if ("c2aDiagram".equals(type)) {
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
						"processAction", "C2A Event diagram: Setting "
								+ "Action_name = " + actionName + " "
								+ INSTANCE_DIAGRAM_C2A_VARIABLE + " = "
								+ C2AValue);
			// Stored only as request attributes keyed by the outgoing wire name. No render
			// parameter is set, so this method carries the value into no later render.
			request.setAttribute(ACTION_NAME, actionName);
			request.setAttribute(INSTANCE_DIAGRAM_C2A_VARIABLE, C2AValue);

		} else if ("c2aPassValues".equals(type)) {
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
						"processAction", "C2A Event passValues: Setting "
								+ "Action_name = " + actionName + " "
								+ PASS_VALUES_C2A_VARIABLE + " = " + C2AValue);
			request.setAttribute(ACTION_NAME, actionName);
			request.setAttribute(PASS_VALUES_C2A_VARIABLE, C2AValue);
		} else if ("c2aAction".equalsIgnoreCase(actionName)
				&& request.getAttribute(INSTANCE_ALERTS_C2A_VARIABLE) != null) {
			// Each incoming branch needs the action name (any case) and a non-null attribute under
			// the source wire name; if the attribute is missing, nothing is set. The attribute
			// must be a String or the cast fails.
			String MetricResultsData = (String) request
					.getAttribute(INSTANCE_ALERTS_C2A_VARIABLE);
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
						"processAction", "C2A Event Incomming Alert: "
								+ "Action_name = " + actionName + " "
								+ INSTANCE_ALERTS_C2A_VARIABLE + " = "
								+ MetricResultsData);
			// Alert data gets its own render parameter, while the KPI, dimension and reports
			// branches below all write the same IncomingData parameter.
			response.setRenderParameter("IncomingDataFromAlerts",
					MetricResultsData);
		} else if ("c2aActionFromKPI".equalsIgnoreCase(actionName)
				&& request.getAttribute(KPI_INSTANCES_C2A_VAR) != null)
			response.setRenderParameter("IncomingData", (String) request
					.getAttribute(KPI_INSTANCES_C2A_VAR));
		else if ("c2aActionFromDimension".equalsIgnoreCase(actionName)
				&& request.getAttribute(DIMENSIONS_INSTANCES_C2A_VAR) != null)
			response.setRenderParameter("IncomingData", (String) request
					.getAttribute(DIMENSIONS_INSTANCES_C2A_VAR));
		else if ("c2aActionFromReports".equalsIgnoreCase(actionName)
				&& request.getAttribute(REPORTS_INSTANCES_C2A_VAR) != null)
			response.setRenderParameter("IncomingData", (String) request
					.getAttribute(REPORTS_INSTANCES_C2A_VAR));

		if (logger.isLoggable(Level.FINER))
			logger
					.logp(Level.FINER, getClass().getName(),
							"processAction(ActionRequest request = "
									+ request + ", ActionResponse response = "
									+ response + ")", "Method Ended"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds JSP_FOLDER + markup + "/" + base name + ".jsp". The wps.markup request property wins
	 * when present; otherwise the markup comes from the content type. Example: with no property
	 * and text/vnd.wap.wml, the result is /_Instances/jsp/wml/InstancesView.jsp.
	 */
	private static String getJspFilePath(RenderRequest request, String jspFile) {

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, InstancesPortlet.class.getName(),
					"getJspFilePath(RenderRequest request = "
							+ request + ", String jspFile = " + jspFile + ")",
					"Method Started");

		String markup = request.getProperty("wps.markup");
		if (markup == null)
			markup = getMarkup(request.getResponseContentType());
		String jsp = JSP_FOLDER + markup + "/" + jspFile + "."
				+ getJspExtension(markup);

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, InstancesPortlet.class.getName(),
					"getJspFilePath = " + jsp, "Method Ended");

		return jsp;

	}

	/*
	 * Method to return the markup based on the content type
	 */
	private static String getMarkup(String contentType) {
		// Only an exact text/vnd.wap.wml match gives wml. Null, any other type or one with
		// parameters attached falls back to html.
		String m = "html";
		if ("text/vnd.wap.wml".equals(contentType))
			m = "wml";
		return m;
	}

	/*
	 * Method to return the extension for a jsp based on the markup
	 */
	private static String getJspExtension(String markup) {
		// The markup argument is ignored and every markup uses the jsp extension.
		return "jsp";
	}
	
	/**
	 * Display the help for this portlet.
	 * 
	 * @param request
	 * @param response
	 * @throws PortletException
	 * @throws IOException
	 */
	public void doHelp(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		// Help is a fixed HTML page rather than a markup-specific JSP, and it is resolved and
		// forwarded through inherited helpers.
		forward(getHelpFile(request, HELP_JSP), request, response);
	}

}
