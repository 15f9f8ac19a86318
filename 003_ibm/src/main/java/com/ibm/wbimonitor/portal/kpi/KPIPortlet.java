/*
 * Renders the KPI dashboard portlet's view, edit and help modes and handles its actions, which
 * save seven display preferences and put a clicked KPI value on the request for the KpiData wire.
 * init looks up the portal property broker through JNDI and records success in a flag. doView
 * checks that flag before asking whether the KpiData wire is connected, and passes the answer to
 * the view JSP. View and edit find their JSP through getJspFilePath by markup. KpiData is also the
 * attribute name InstancesPortlet reads for its c2aActionFromKPI action.
 */
package com.ibm.wbimonitor.portal.kpi;

import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.propertybroker.service.AccessFailedException;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.wbimonitor.portal.BaseDashboardPortlet;
import com.ibm.wbimonitor.portal.instances.InstancesPortlet;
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
 * The KPIPortlet serves as the dashboard's KPI portlet.
 * 
 */
public class KPIPortlet extends BaseDashboardPortlet {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007, 2009."; //$NON-NLS-1$

	/**
	 * Path to JSP source directory
	 */
	public static final String JSP_FOLDER = "/_KPI/jsp/"; //$NON-NLS-1$

	/**
	 * Base name for the JSP that makes up the View mode of the portlet.
	 */
	public static final String VIEW_JSP = "KPIView"; //$NON-NLS-1$

	/**
	 * Base name for the JSP that makes up the Edit mode of the portlet.
	 */
	public static final String EDIT_JSP = "KPIEdit"; //$NON-NLS-1$

	/**
	 * Location and name of the .html that makes up the Help mode of the
	 * portlet.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/help_kpi_ov.html"; //$NON-NLS-1$

	/**
	 * Useful static objects
	 */
	private static String className = KPIPortlet.class.getName();
	/**
	 * Static so the static path helpers can log. className is reused as the source class in most
	 * log records.
	 */
	private static Logger logger = Logger.getLogger(className);

	/**
	 * IWidget event wires
	 */
	public static final String KPI_INSTANCES_C2A_VARIABLE = "KpiData";

	/**
	 * Action name
	 */
	public static final String ACTION_NAME = "ACTION_NAME";
	/**
	 * Action type
	 */
	public static final String ACTION_TYPE = "TYPE";

	/**
	 * C2A Wire from onClick for KPI Instance
	 */
	public static final String KPI_INSTANCES_C2A_VAR = "KpiData";

	/**
	 * Set only by init; it stays null if the broker lookup fails and is read only when
	 * pbServiceAvailable is true.
	 */
	PropertyBrokerService pbService = null;
	/**
	 * Becomes true only after the lookup and getPortletService return without throwing, so doView
	 * skips the wiring check when init failed.
	 */
	boolean pbServiceAvailable = false;

	/**
	 * Initialize the portlet
	 * 
	 * @throws PortletException
	 */
	public void init() throws PortletException {
		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, "init()", "Method Started"); //$NON-NLS-1$

		// Failures from super.init, JNDI or the broker are all passed to FFDC and swallowed. The
		// portlet starts anyway and renders without the isKPIWired attribute.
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
					"com.ibm.wbimonitor.portal.kpi.KpiPortlet.init", "74", this); //$NON-NLS-1$
		} catch (Throwable th) {
			FFDCFilter.processException(th,
					"com.ibm.wbimonitor.portal.kpi.KpiPortlet.init", "76", this);

		}

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, "init()", "Method Ended");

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
			logger.logp(Level.FINER, className, "doView(RenderRequest "
					+ "request = " + request + ", RenderResponse "
					+ "response = " + response + ")", "Method Started"); //$NON-NLS-1$

		try {

			// KPI_INSTANCES_C2A_VARIABLE and KPI_INSTANCES_C2A_VAR hold the same string, so the
			// wire checked here is the one processAction fills.
			if (pbServiceAvailable)
				request.setAttribute("isKPIWired", new Boolean(pbService
						.isWired(request, KPI_INSTANCES_C2A_VARIABLE)));
		} catch (AccessFailedException afe) {

			// Logged and ignored so the view still renders, and the JSP then sees no isKPIWired
			// attribute, just as when the broker is unavailable.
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

		// Uses the negotiated response content type, which getMarkup also relies on when no
		// wps.markup property is set.
		response.setContentType(request.getResponseContentType());

		// Example: text/html with no wps.markup property includes /_KPI/jsp/html/KPIView.jsp.
		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, VIEW_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className,
					"doView(RenderRequest request = " + request
							+ ", RenderResponse response = " + response + ")",
					"Method Ended"); //$NON-NLS-1$ 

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
			logger.logp(Level.FINER, className,
					"doEdit(RenderRequest " + "request = " + request
							+ ", RenderResponse " + "response = " + response
							+ ")", "Method Started"); //$NON-NLS-1$

		response.setContentType(request.getResponseContentType());

		// Edit mode sets no wiring attribute. A WAP response would include
		// /_KPI/jsp/wml/KPIEdit.jsp.
		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, EDIT_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className,
					"doEdit(RenderRequest request = " + request
							+ ", RenderResponse response = " + response + ")",
					"Method Ended"); //$NON-NLS-1$ //$NON-NLS-2$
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
			logger.logp(Level.FINER, className,
					"processAction(ActionRequest " + "request = " + request
							+ ", ActionResponse " + "response = " + response
							+ ")", "Method Started"); //$NON-NLS-1$

		// Save handling and wire handling are independent, and one request may trigger both.
		if (request.getParameter("SAVE") != null) {
			String selectedKpis = request
					.getParameter("hiddenSelectedKpis");
			String displayMode = request
					.getParameter("hiddenDisplayMode");
			String layout = request.getParameter("hiddenLayout");
			String colsLayout = request
					.getParameter("hiddenColsLayout");
			String size = request.getParameter("hiddenSize");
			String selectedRefreshRate = request
					.getParameter("hiddenSelectedRefreshRate");
			String hideInlineSwitch = request
					.getParameter("hiddenHideInlineSwitch");
			// Each hidden field replaces the preference with the same name minus the hidden
			// prefix; for example, hiddenLayout becomes layout.
			PortletPreferences preferences = request.getPreferences();
			preferences.setValue("selectedKpis", selectedKpis);
			preferences.setValue("displayMode", displayMode);
			preferences.setValue("layout", layout);
			preferences.setValue("colsLayout", colsLayout);
			preferences.setValue("size", size);
			preferences.setValue("selectedRefreshRate", selectedRefreshRate);
			preferences.setValue("hideInlineSwitch", hideInlineSwitch);
			// The seven values are set one at a time and then persisted together by store. An
			// exception from store skips the mode switch and the wire handling below.
			preferences.store();
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, InstancesPortlet.class.getName(),
						"processAction", "Action Request: "
								+ "SAVE" + " = true, preferences saved");

			// SAVE is non-null here. OK (any case) returns to view, APPLY stays in edit, and any
			// other value keeps the current mode.
			if ((request.getParameter("SAVE")).equalsIgnoreCase("OK"))
				response.setPortletMode(PortletMode.VIEW);
			else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY"))
				response.setPortletMode(PortletMode.EDIT);

		}

		String C2AValue = request.getParameter("C2AValue");
		String actionName = request.getParameter(ACTION_NAME);
		String type = request.getParameter(ACTION_TYPE);

		if (logger.isLoggable(Level.FINEST))
			logger.logp(Level.FINEST, KPIPortlet.class.getName(),
					"processAction", "Action Request: " + ACTION_NAME + " = "
							+ actionName + " C2AValue = " + C2AValue
							+ " Type = " + type);

		// Only the c2aInstances type is handled, compared case-sensitively. ACTION_NAME is logged
		// and passed on but never tested.
		if ("c2aInstances".equals(type)) {
			if (logger.isLoggable(Level.FINEST))
				logger.logp(Level.FINEST, KPIPortlet.class.getName(),
						"processAction", "C2A Event instances: Setting "
								+ "Action_name = " + actionName + " "
								+ KPI_INSTANCES_C2A_VAR + " = " + C2AValue);
			// Both values stay request attributes under their names. Nothing is set as a render
			// parameter, so this method carries neither into the next render.
			request.setAttribute(ACTION_NAME, actionName);
			request.setAttribute(KPI_INSTANCES_C2A_VAR, C2AValue);
		}

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className,
					"processAction(ActionRequest request = " + request
							+ ", ActionResponse response = " + response + ")",
					"Method Ended"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Builds JSP_FOLDER + markup + "/" + base name + ".jsp". The markup comes from the wps.markup
	 * request property or, when that is absent, from the content type.
	 */
	private static String getJspFilePath(RenderRequest request, String jspFile) {

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className,
					"getJspFilePath(RenderRequest request = " + request
							+ ", String jspFile = " + jspFile + ")",
					"Method Started");

		String markup = request.getProperty("wps.markup");
		if (markup == null)
			markup = getMarkup(request.getResponseContentType());
		String jsp = JSP_FOLDER + markup + "/" + jspFile + "."
				+ getJspExtension(markup);

		if (logger.isLoggable(Level.FINER))
			logger.logp(Level.FINER, className, "getJspFilePath = " + jsp,
					"Method Ended");

		return jsp;

	}

	/*
	 * Method to return the markup based on the content type
	 */
	private static String getMarkup(String contentType) {
		// Only an exact text/vnd.wap.wml match selects wml; null or any other type, including one
		// with parameters, gives html.
		String m = "html";
		if ("text/vnd.wap.wml".equals(contentType))
			m = "wml";
		return m;
	}

	/*
	 * Method to return the extension for a jsp based on the markup
	 */
	private static String getJspExtension(String markup) {
		// Ignores markup, so the extension is always jsp.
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
		// Help forwards to a fixed HTML page through inherited helpers instead of a
		// markup-specific JSP.
		forward(getHelpFile(request, HELP_JSP), request, response);
	}

}
