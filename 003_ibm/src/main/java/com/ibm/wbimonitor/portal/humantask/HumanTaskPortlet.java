/*
 * Serves a dashboard portlet that renders its view and edit screens by including a markup-specific
 * JSP, and turns edit-form submissions into stored portlet preferences. doView and doEdit both set
 * the content type and then include the path built by getJspFilePath. That path takes the markup
 * from the wps.markup request property or, failing that, from the response content type through
 * getMarkup. processAction reads the hidden form fields, and when a DIAGRAM_TO_HT_POA_EVENT
 * request attribute is present it replaces the submitted XPath filter with one built by
 * XpathFilterHelper and passes it on as a render parameter. The fields are stored, and the portlet
 * mode switched, only when SAVE is submitted.
 */
package com.ibm.wbimonitor.portal.humantask;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class HumanTaskPortlet extends BaseDashboardPortlet {
	
	public static final String COPYRIGHT = "Copyright Example Vendor 2007,2009.";

	/**
	 * The class name doubles as the logger name and as the source-class argument of every logp
	 * call below.
	 */
	private static String className = HumanTaskPortlet.class.getName();
	private static Logger logger = Logger.getLogger(className);
	/**
	 * These pieces are joined by getJspFilePath as folder, markup, a slash, JSP name and
	 * extension, so JSP_FOLDER must keep its trailing slash.
	 */
	public static final String JSP_FOLDER = "/_HumanTask/jsp/";
	public static final String VIEW_JSP = "HumanTaskView";
	public static final String EDIT_JSP = "HumanTaskEdit";
	/**
	 * This is not joined to JSP_FOLDER; doHelp hands it to the inherited getHelpFile instead.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/htm_instance_bs.html";

	public HumanTaskPortlet() {
		super();
	}

	@Override
	public void init() throws PortletException {
		super.init();
	}

	/**
	 * Show the View Mode
	 * 
	 * @param request
	 * @param response
	 * @throws PortletException
	 * @throws IOException
	 */
	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {

		// The guard keeps the request and response strings from being concatenated when FINER
		// logging is off; every logging block in this class follows the same pattern.
		if (logger.isLoggable(Level.FINER)) {

			logger.logp(Level.FINER, className,
					"doView(RenderRequest request = " + request
							+ ", RenderResponse response = " + response + ")",
					"Method Started");
		}

		// The content type is set before the include so that the JSP writes into a response whose
		// type matches the request's expected content type.
		response.setContentType(request.getResponseContentType());
		/*******************************************************************
		 * Get the user information of the request.
		 *******************************************************************/
		Map userInfo = (Map) request.getAttribute("javax.portlet.userinfo");

		
		/*******************************************************************
		 * To Dispatch for the view.
		 *******************************************************************/
		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, VIEW_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER)) {

			logger.logp(Level.FINER, className,
					"doView(RenderRequest request = " + request
							+ ", RenderResponse response = " + response + ")",
					"Method Ended");
		}

	}

	public void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {

		if (logger.isLoggable(Level.FINER)) {

			logger
					.logp(Level.FINER, className,
							"processAction(ActionRequest request = "
									+ request
									+ ", ActionResponse response = "
									+ response + ")", "Method Started");
		}

		// As in doView, the type is set before the edit JSP is included.
		response.setContentType(request.getResponseContentType());
		/*******************************************************************
		 * To Dispatch for the edit mode.
		 *******************************************************************/

		getPortletContext().getRequestDispatcher(
				getJspFilePath(request, EDIT_JSP)).include(request, response);

		if (logger.isLoggable(Level.FINER)) {

			logger
					.logp(Level.FINER, className,
							"processAction(ActionRequest request = "
									+ request
									+ ", ActionResponse response = "
									+ response + ")", "Method Ended");
		}

	}

	/********************************************************************
	 * Handles the action requests of the portlet.
	 * 
	 * @param request
	 * @param response
	 * @exception PortletException
	 * @exception IOException
	 ********************************************************************/

	public void processAction(ActionRequest request, ActionResponse response)
			throws PortletException, IOException {

		if (logger.isLoggable(Level.FINER)) {

			logger
					.logp(Level.FINER, className,
							"processAction(ActionRequest request = "
									+ request
									+ ", ActionResponse response = "
									+ response + ")", "Method Started");
		}

		/*
		 * collect all of the preferences from Edit Views
		 * need to ensure that these match up with names in edit and view jsps
		 */
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "HumanTaskPortlet",
					">>>>>>>>   HT Portlet  processAction() called >>>>>>>>>>>>");
		}
		// Each hidden field comes back as null if the form did not send it, and a null is stored
		// unchanged when SAVE is present.
		String selectedMetrics = request.getParameter("hiddenSelectedMetrics");
		String selectedMetricsToSort = request
				.getParameter("hiddenSelectedMetricsToSort");
		String defaultSortCol = request.getParameter("hiddenDefaultSortCol");
		String instancesPerPage = request.getParameter("hiddenInstancesPerPage");
		String sortOrder = request.getParameter("hiddenSortOrder");
		String refreshRate = request.getParameter("hiddenRefreshRate");
		String bpcHostPreference = request
				.getParameter("hiddenBpcHostPreference");
		String bpcPortPreference = request
				.getParameter("hiddenBpcPortPreference");
		String filterString = request.getParameter("hiddenFilterString");
		String xpathfilterString = request.getParameter("hiddenXpathfilterString");
		String timefilterString = request.getParameter("hiddenTimefilterString");
		// Only whether SAVE is present decides storing; its value later picks the portlet mode.
		String save = request.getParameter("SAVE");
		
		// This is read as a request attribute, not a form parameter, so it arrives from outside
		// the edit form.
		String diagramEvent =(String) request.getAttribute("DIAGRAM_TO_HT_POA_EVENT");
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "HumanTaskPortlet", "##### HT Portlet::ProcessAction  - c2a_payload = " + diagramEvent);
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "processAction()", "###HT Portlet ###### DIAGRAM_TO_HT_POA_EVENT = "
							+ diagramEvent);
		}
		
		// With no event or an empty one, xpathfilterString keeps the value submitted in
		// hiddenXpathfilterString.
		if (diagramEvent!=null && diagramEvent.length() !=0){
			// The helper parses the event as JSON, and an IOException it throws propagates out of
			// processAction. Its result can be an empty string, for example when HT_ANNOTATED is
			// true but HT_INSTANCE is absent.
			xpathfilterString=XpathFilterHelper.xPathFilterHelper( diagramEvent);
			  if (logger.isLoggable(Level.FINER)){
			    	logger.logp(Level.FINER, className,"processAction()", "xpathfilterString = " + xpathfilterString);
			  }

		 if (logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, className, "HumanTaskPortlet", "##### HT Portlet::::ProcessAction  IncomingFilterDataFromDiagrams = " + xpathfilterString);
			}
			// The render parameter carries the derived filter to the next render. If SAVE is also
			// present, the same value overrides the submitted one in the stored preferences.
			response.setRenderParameter("IncomingFilterDataFromDiagrams", xpathfilterString);
		}
		
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "HumanTaskPortlet", "##### HT Portlet::::ProcessAction --------");
}
		


		if (save != null) {

			// These are the portlet's own preferences, written one key per form field; the key
			// names must match the names the edit and view JSPs read.
			PortletPreferences preferences = request.getPreferences();
			preferences.setValue("selectedMetrics", selectedMetrics);
			preferences.setValue("selectedMetricsToSort",selectedMetricsToSort);
			preferences.setValue("defaultSortCol", defaultSortCol);
			preferences.setValue("instancesPerPage", instancesPerPage);
			preferences.setValue("sortOrder", sortOrder);
			preferences.setValue("refreshRate", refreshRate);
			preferences.setValue("bpcHostPreference", bpcHostPreference);
			preferences.setValue("bpcPortPreference", bpcPortPreference);
			preferences.setValue("filterString", filterString);
			preferences.setValue("xpathfilterString", xpathfilterString);
			preferences.setValue("timefilterString", timefilterString);

			// Store the new settings
			preferences.store();

			// This runs after store(), so the logged values are the ones just persisted.
			if (logger.isLoggable(Level.FINEST)) {

				logger
						.logp(
								Level.FINEST,
								className,
								"processAction()",
								new StringBuilder()
										.append("SAVE=").append(save).append(
												", preferences saved: ").append(
												" selectedMetrics: ").append(
												selectedMetrics).append(
												" selectedMetricsToSort: ").append(
										selectedMetricsToSort).append(
										" defaultSortCol: ").append(
										defaultSortCol).append(
										" instancesPerPage: ").append(
										instancesPerPage).append(
										" sortOrder: ").append(sortOrder)
										.append(" refreshRate: ").append(
												refreshRate).append(
												" bpcHostPreference: ").append(
												bpcHostPreference).append(
												" bpcPortPreference: ").append(
												bpcPortPreference).append(
												" filterString: ").append(
												filterString).append(
												" xpathfilterString: ").append(
														xpathfilterString).append(
												" timefilterString: ").append(
														timefilterString).toString());
			}

			// Set the portlet mode based on the SAVE button
			if (request.getParameter("SAVE").equalsIgnoreCase("OK")) {

				// "OK" in any letter case returns to view mode after saving.
				response.setPortletMode(PortletMode.VIEW);
			} else if (request.getParameter("SAVE").equalsIgnoreCase("APPLY")) {

				// "APPLY" keeps the user in edit mode; any other SAVE value stores the preferences
				// but leaves the mode unchanged.
				response.setPortletMode(PortletMode.EDIT);
			}

		} // end SAVE != null

		if (logger.isLoggable(Level.FINER)) {

			logger
					.logp(Level.FINER, className,
							"processAction(ActionRequest request = "
									+ request
									+ ", ActionResponse response = "
									+ response + ")", "Method Ended");
		}

	}

	/***************************************************************
	 * The getJspFilePath returns the jsp file path that should be included in
	 * the doView. The jsp is constructed with the markup for which view mode is
	 * being requested and the constant jsp file name.
	 * <p>
	 * If the markup is not given by the request it is derived from the
	 * response content type.
	 * 
	 * @param request
	 * @param jspName
	 * @return
	 *****************************************************************/
	private static String getJspFilePath(RenderRequest request, String jspName) {

		if (logger.isLoggable(Level.FINER)) {

			logger.logp(Level.FINER, className,
					"getJspFilePath(RenderRequest request = " + request
							+ ", String = " + jspName + ")", "Method Started");
		}

		// When the rendering path supplies a markup, the content type is not consulted at all.
		String markup = request.getProperty("wps.markup");// extract the markup
															// from the
															// rendering path
		// here if first
		if (markup == null) {

			/*******************************************************************
			 * Markup not found in rendering path grab the markup according to
			 * the device type.
			 *******************************************************************/

			markup = getMarkup(request.getResponseContentType());
		}
		// For example, with no wps.markup property and a "text/html" content type, VIEW_JSP gives
		// "/_HumanTask/jsp/html/HumanTaskView.jsp".
		String jspFileName = JSP_FOLDER + markup + "/" + jspName + "."
				+ getJspExtension(markup);
		if (logger.isLoggable(Level.FINER)) {

			logger.logp(Level.FINER, className, "getJspFilePath = "
					+ jspFileName, "Method Ended");
		}

		return jspFileName;
	}

	/*******************************************************************
	 * Return a symbolic name of the markup(ie device). This methods maps a
	 * response content type to a symolic markup name.
	 * 
	 * @param contentType
	 * @return appropiate markup
	 *******************************************************************/

	private static String getMarkup(String contentType) {

		// Only the WML content type maps to "wml". Every other value, including null, falls
		// through to "html", because equals is called on the literal.
		if ("text/vnd.wap.wml".equals(contentType)) {
			return "wml";
		}
		return "html";

	}

	/**
	 * Given a markup return the corresponding jsp file extension.
	 * 
	 * @param markup
	 * @return jspextension
	 */

	private static String getJspExtension(String markup) {

		// The extension is the same for every markup, so the argument has no effect on the result.
		return "jsp";

	}

	public void doHelp(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {

		// The help page is forwarded to rather than included, unlike the view and edit JSPs.
		forward(getHelpFile(request, HELP_JSP), request, response);

	}

}
