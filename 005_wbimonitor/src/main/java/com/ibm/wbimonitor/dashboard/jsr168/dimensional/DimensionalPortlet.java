package com.ibm.wbimonitor.dashboard.jsr168.dimensional;

import com.ibm.json.java.JSONObject;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.propertybroker.service.AccessFailedException;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet;
import com.ibm.wbimonitor.web.dimensional.DimensionalConfigBean;
import com.ibm.wbimonitor.web.dimensional.DimensionalConstants;
import com.ibm.wbimonitor.web.dimensional.DimensionalUtil;
import com.ibm.websphere.logging.WsLevel;

import java.io.IOException;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletConfig;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class DimensionalPortlet extends BaseJSR168Portlet implements
		DimensionalConstants {

	public static final String COPYRIGHT = 
		"Copyright IBM Corporation 2007, 2009.";
	
	public static final String bookmarkError = "An error occurred during the save operation. See the " + 
			"WebSphere Portal Server or DB2 Zalnenex log for details.";
	
	private static Logger logger = Logger.getLogger(
			DimensionalUtil.class.getName(),
			"com.ibm.wbimonitor.web.i18n.dimensional_message");
	
	/**
	 * Folder in the WAR where the JSPs for the portlet reside
	 */
	public static final String JSP_FOLDER = "/dimensional/jsp/";

	/**
	 * Name of the edit mode JSP file
	 */
	public static final String EDIT_JSP = "DimensionalEdit";

	/**
	 * Name of the view mode JSP file
	 */
	public static final String VIEW_JSP = "DimensionalView";
	
	private static final String DIMENSIONS_INSTANCES_C2A_DATA_DIMENSIONS = "DimensionsData";
	
	PropertyBrokerService pbService = null;
	boolean pbServiceAvailable = false;
	Boolean coopEnabled = Boolean.FALSE;
	
	 /* (non-Javadoc)
	 * @see javax.portlet.Portlet#init(javax.portlet.PortletConfig)
	 */
	public void init(PortletConfig config) throws PortletException {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(), "init()", "Method Started");		
		}
		super.init(config);
		// The property broker is optional: on lookup failure pbServiceAvailable stays false and
		// views render without cooperative wiring.
		try {
			Context ctx = new InitialContext();
			PortletServiceHome home = (PortletServiceHome)ctx.lookup("portletservice/"+PropertyBrokerService.class.getName());
			pbService = (PropertyBrokerService)home.getPortletService(PropertyBrokerService.class);
			pbServiceAvailable = true;
		} catch (NamingException e) {
			e.printStackTrace();
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(), "init()", "Method Ended");		
		}
	}
	
    public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException
    {
       forward(getHelpFile(request, "/help/html/en/dash/help_dim_ov.html"), request, response);
    } // doHelp

	public void doView(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"doView(RenderRequest request = " + request + ", RenderResponse response = "
					+ response + ")", "Method Started");
		}
		
		try {
			if(pbServiceAvailable) {
			    // The wiring state is cached in a field shared by every request this portlet
			    // instance serves; if the broker service lookup failed in init, it stays at its
			    // last value and no request attribute is set.
			    coopEnabled = (pbService.isWired(request, DIMENSIONS_INSTANCES_C2A_DATA_DIMENSIONS)) ? Boolean.TRUE : Boolean.FALSE;
			    request.setAttribute("isDimensionsWired", coopEnabled);
			}
		} catch (AccessFailedException e1) {
			if (logger.isLoggable(WsLevel.SEVERE)) {
				logger.logp(WsLevel.SEVERE, this.getClass().getName(),
						"doView(PortletRequest request = " + request + ", PortletResponse response = "
						+ response + ")", "exception.occurred", e1);
			}	
	    }
        try {
	    	PortletPreferences pref = request.getPreferences();
	    	
	    	/*
	    	 * Check if the user has configured the
	    	 * dimensional portlet.
	    	 */
	
	    	if (pref.getValue("selectedModelAndVersion", null) != null) {
	    		String modelKey = null;
	    		String[] modVer;
	    		String b;
	    		
	    		HashMap propertyMap = new HashMap();
	    		// The bean lives in the portlet session, so it survives across renders and is
	    		// refreshed from preferences on every view rather than rebuilt.
	    		DimensionalConfigBean configBean = (DimensionalConfigBean)request.getPortletSession().getAttribute("DimensionalConfigBean");
	    		
	    		// Tokenize the model key and model version 
	    		modVer = pref.getValue("selectedModelAndVersion", null).split(":");
	    		
	    		// Tokinize the mc key which has an identifier separated by : 
	    		b = pref.getValue("selectedMC", null);
	    		// Only the part before the first colon is used as the cube name, e.g. "Cube1:42"
	    		// gives "Cube1"; a missing selectedMC preference throws a NullPointerException
	    		// here.
	    		b = b.split(":")[0];
	    		
	    		propertyMap.put("CubeNameKey", b);
	    		propertyMap.put("model_key", modVer[0]);
	    		propertyMap.put("RowDimsKey", pref.getValue("RowDimensions", null));
	    		propertyMap.put("ColumnDimsKey", pref.getValue("ColDimensions", null));
	    		propertyMap.put("PageDimsKey", pref.getValue("PageDimensions", null));
	    		propertyMap.put("selectedMCId", pref.getValue("selectedMCId", null));
	    		propertyMap.put("durationMeasures", pref.getValue("durationMeasures", null));
	    		propertyMap.put("dateDimensions", pref.getValue("dateDimensions", null));
	    		propertyMap.put("monthNames", pref.getValue("monthNames", null));
	    		propertyMap.put("durationFormatScope", pref.getValue("durationFormatScope", null));
	    		propertyMap.put("modelVersion", modVer[1]);
	    		propertyMap.put("coopEnabled", coopEnabled);

	    		//Check if the configuration bean is null, if not set it with the latest settings
	    		if (configBean == null) {
	    			configBean = new DimensionalConfigBean(propertyMap);
	    			request.getPortletSession().setAttribute("DimensionalConfigBean", configBean);
	    		} else {
	    			
	    			// Set the new config settings
	    			configBean.setSettings(propertyMap);
	    		}
	    		// Configure the portlet to show or hide certain portlet Blox
	    		String b2 = pref.getValue("toolbar", null);
	    		String b3 = pref.getValue("menubar", null);
	    		
	    		if (configBean != null && b2 != null) {
	    			// The stored flag is inverted: "true" hides the toolbar and any other non-null
	    			// value shows it; when the preference is absent the bean keeps its previous
	    			// setting.
	    			if (b2.equalsIgnoreCase("true")) {
	    				configBean.setShowToolbar(false);
	    			} else {
	    				configBean.setShowToolbar(true);
	    			}
	    		}
	    		
	    		if (configBean != null && b3 != null) {
	    			// Same inverted rule as the toolbar: "true" hides the menubar.
	    			if (b3.equalsIgnoreCase("true")) {
	    				configBean.setShowMenubar(false);
	    			} else {
	    				configBean.setShowMenubar(true);
	    			}
	    		}
	    		
	    		// Update the bookmark time stamp in the configuration bean
	    		configBean.setDefault_Timestamp((pref.getValue("default_timestamp", null)));
	    		configBean.setConfig_Timestamp((pref.getValue("ConfigTimestampKey", null)));
	    		
	    		/*
	    		 * Get the key's for the resources from the configuration bean and use them to 
	    		 * populate a map of values. Provide internationalization for the key's and values.
	    		 * Use the map to store the key's from DimensionalResource bundle file. Each entry
	    		 * will contain the resource key and its corresponding value.
	    		 */
	    		String resourceKeys[] = configBean.getResourceKeys();
	    		HashMap resourceMap = new HashMap();
	    		ResourceBundle resources;
	    		
	    		// The bundle is looked up once per key using the request locale; every key the
	    		// bean returns must exist in the bundle, or getString throws and the remaining
	    		// setup is skipped.
	    		for (int i = 0; i < resourceKeys.length; i++) {
	    			resources = ResourceBundle.getBundle("com.ibm.wbimonitor.web.i18n.dimensional_resource",
	    					request.getLocale());
	    			resourceMap.put(resourceKeys[i], resources.getString(resourceKeys[i]));
	    		}
	    		// Set the map of resources keys and values for the configuration bean
	    		configBean.setResourceMap(resourceMap);
	    		
	    		/*
	    		 * Get the key's for the messages from the configuration bean and use them to 
	    		 * populate a map of values. Provide internationalization for the key's and values.
	    		 * Use the map to store the key's from DimensionalMessages bundle file. Each entry
	    		 * will contain the message key and its corresponding value.
	    		 */
	    		String messageKeys[] = configBean.getMessageKeys();
	    		HashMap messageMap = new HashMap();
	    		
	    		// Message keys follow the same rule against the message bundle.
	    		for (int i = 0; i < messageKeys.length; i++) {
	    			resources = ResourceBundle.getBundle("com.ibm.wbimonitor.web.i18n.dimensional_message", 
	    					request.getLocale());
	    			messageMap.put(messageKeys[i], resources.getString(messageKeys[i]));
	    		}
	    		// Set the map of message keys and values for the configuration bean
	    		configBean.setMessageMap(messageMap);
	    		
	    		// Set the sort image for the configuration bean
	    		configBean.setSortableImageUri(response.encodeURL(request.getContextPath()
	    				+ "/images/clm_sorted.gif"));
	    		
	    		// Copy the saved bookmark properties to the configuration bean.
	    		b = pref.getValue("bookmarkProperties", null);
	    		// Without a saved bookmark the bean keeps whatever bookmark properties it already
	    		// had in the session.
	    		if (b != null) {
	    			configBean.setBookmarkProperties(JSONObject.parse(b));
	    		}
	    		
	    	}
	    } catch (Exception e) {
	    	if (logger.isLoggable(WsLevel.SEVERE)) {
	    		logger.logp(WsLevel.SEVERE, DimensionalUtil.class.getName(),
	    				"doView(renderRequest request = " + request + ", renderResponse response = "
	    				+ response + ")", "exception.occurred", e);
	    	}
	    } 
	
	    response.setContentType(request.getResponseContentType());
	
	    // Get the view JSP and process it
	    PortletContext pc = getPortletContext();
	    PortletRequestDispatcher prd = pc.getRequestDispatcher(getJspFilePath(
	    		request, VIEW_JSP));
	    prd.include(request, response);
	    if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
				"doView(RenderRequest request = " + request + ", RenderResponse response = "
				+ response + ")", "Method Ended");		
		}
	}

	public void doConfigure(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
	}

	public void doEdit(RenderRequest request, RenderResponse response)
			throws PortletException, IOException {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"doEdit(RenderRequest request = " + request + ", RenderResponse response = "
					+ response + ")", "Method Started");		
		}
	
		response.setContentType(request.getResponseContentType());
		
		// Get the edit JSP and process it
		PortletContext pc = getPortletContext();
		PortletRequestDispatcher prd = pc.getRequestDispatcher(getJspFilePath(request,
				EDIT_JSP));
		prd.include(request, response);
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"doEdit(RenderRequest request = " + request + ", RenderResponse response = "
					+ response + ")", "Method Ended");		
		}
	}

	/**
	 * Get the path of the JSP file that should render the specified page.
	 * 
	 * @param request
	 *            the request to the portlet
	 * @param pageName
	 *            common name of the page, without any of the trappings of the
	 *            markup and scripting type
	 */
	private static String getJspFilePath(RenderRequest request, String pageName) {
		// The portal-supplied markup name wins; the content type is used only when that property
		// is absent.
		String markup = request.getProperty("wps.markup");
		if (markup == null) {
			markup = getMarkup(request.getResponseContentType());
		}

		return JSP_FOLDER + markup + "/" + pageName + "."
				+ getJspExtension(markup);
	}

	/**
	 * Convert the response content type (mime type) to the WPS markup name.
	 */
	private static String getMarkup(String contentType) {
		// Anything other than WML, including a null content type, falls back to HTML.
		if (contentType == null || "text/html".equals(contentType)) {
			return "html";
		} else if ("text/vnd.wap.wml".equals(contentType)) {
			return "wml";
		} else {
			return "html";
		}
	}

	/**
	 * Get the JSP extension for the markup.
	 */
	private static String getJspExtension(String markup) {

		return "jsp";
	}
	
	public void handleEditActions(ActionRequest request, ActionResponse response)
	throws PortletException {
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"handleEditActions(RenderRequest request = " + request + ", RenderResponse response = "
					+ response + ")", "Method Started");		
		}
		try {
			// Preferences are written for any SAVE value, but only "ok" also returns the portlet
			// to view mode.
			if (request.getParameter("SAVE") != null) {
				PortletPreferences preferences = request.getPreferences();
				
				/*
				 * Save the new edit settings to the portlet's persistent storage. 
				 * Save the timestamp with the rest of the armed messages. When the user
				 * goto the portlet's view mode the portlet will reread these newly
				 * armed messages. 
				 */
				preferences.setValue("selectedMC",  request.getParameter("selectedMC"));
				preferences.setValue("RowDimensions",  request.getParameter("RowDimensions"));
				preferences.setValue("ColDimensions",  request.getParameter("ColDimensions"));
				preferences.setValue("PageDimensions",  request.getParameter("PageDimensions"));
				preferences.setValue("selectedModelAndVersion",  request.getParameter("selectedModelAndVersion"));
				// A fresh timestamp on each save lets the view detect that the configuration
				// changed.
				String refresh = new Long(System.currentTimeMillis()).toString();
				preferences.setValue("ConfigTimestampKey", refresh);
				preferences.setValue("menubar",  request.getParameter("menubar"));
				preferences.setValue("toolbar",  request.getParameter("toolbar"));
				preferences.setValue("selectedMCId", request.getParameter("selectedMCId"));
				preferences.setValue("durationMeasures", request.getParameter("durationMeasures"));
				preferences.setValue("dateDimensions", request.getParameter("dateDimensions"));
				preferences.setValue("monthNames", request.getParameter("monthNames"));
				preferences.setValue("durationFormatScope", request.getParameter("durationFormatScope"));
				
				// All values are stored together; if store fails, the exception is logged and the
				// mode is not changed.
				preferences.store();
				if (request.getParameter("SAVE").equals("ok")) {
					response.setPortletMode(PortletMode.VIEW);
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(WsLevel.SEVERE)) {
				logger.logp(WsLevel.SEVERE, DimensionalUtil.class.getName(),
						"handleEditActions(actionRequest request = " + request + ", actionResponse response = "
						+ response + ")", "exception.occurred", e);
			}
		}
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"handleEditActions(RenderRequest request = " + request + ", RenderResponse response = "
					+ response + ")", "Method Ended");		
		}
	}

	public void handleConfigActions(ActionRequest request,
			ActionResponse response) throws PortletException {
	}

	public void handleViewActions(ActionRequest request, ActionResponse response)
		throws PortletException {
		/*
		 * Handle action triggered from the view mode page:
		 * saving the blox bookmark or a click-to-action request.
		 */
		if (logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, this.getClass().getName(),
					"handleViewActions(ActionRequest request = " + request + ", ActionResponse response = "
					+ response + ")", "Method Started");		
		}
		
		DimensionalConfigBean configBean = (DimensionalConfigBean) 
			request.getPortletSession().getAttribute("DimensionalConfigBean");

		// Is it a save action
		String saveAction = request.getParameter("action_name");
		
		// Get C2A action name
		String actionName = request.getParameter("ACTION_NAME");
				
		// Both save actions store the bookmark into this portlet's preferences the same way;
		// without a session bean nothing is saved.
		if (saveAction != null
				&& (saveAction.equalsIgnoreCase("SAVE_DEFAULT")
						|| saveAction.equalsIgnoreCase("SAVE_SHARED_DEFAULT"))
				&& configBean != null) {
			PortletPreferences preferences = request.getPreferences();
		
			try {
				JSONObject bookmarkProperties = configBean.saveBookmark();
			
				// Update the configuration bean with the saved bookmark
				configBean.setBookmarkProperties(bookmarkProperties);
				
				// The guard checks FINEST but the message is logged at FINER.
				if (logger.isLoggable(WsLevel.FINEST)) {
					logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.DimensionalPortlet", "handleViewActions", "Saved bookmark, " +
							"time stamp is " + System.currentTimeMillis());
				}
				
				// Save the time stamp to the portlet's persistent storage
				preferences.setValue("default_timestamp", (new Long(System.currentTimeMillis())).toString());
				
				// Save the bookmark properties to the portlet's persistent storage
				preferences.setValue("bookmarkProperties", bookmarkProperties.serialize());
				
				// Save the bookmark name/value pair to the portlet's persistence storage
				preferences.setValue("bookmark", "ABX");
				// On failure the error text goes to a request attribute for the view page to show;
				// preferences already set but not stored are not persisted.
				preferences.store();
			} catch (Exception e) {
				e.printStackTrace();
				
				// Set an error message as an attribute to the request
				request.setAttribute("bookmarkError", bookmarkError);
			}
		} 
		
		else if (actionName != null && actionName.equals("c2aAction")) {
			String C2AData = request.getParameter("c2aData");

			// Pass the click-to-action data on to the request
			request.setAttribute("ACTION_NAME", saveAction);
			request.setAttribute(DIMENSIONS_INSTANCES_C2A_DATA_DIMENSIONS, C2AData);
		}
		
		// Set the view mode for the portlet
		response.setPortletMode(PortletMode.VIEW);
	}

	@Override
	public String getMessageBundleBaseName() {
		// Returns null, so this portlet names no message bundle through the base class.
		return null;
	}

}
