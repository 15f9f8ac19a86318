/*
 * Renders a portal report portlet that builds charts from the "MONITOR_CUBE" multidimensional data
 * source, using settings saved in portlet preferences. The edit view's form posts to
 * processAction, which copies the selected model, measures, dimension, dates and frequency into
 * preferences, or saves a bookmark of the current report. doView reads those preferences, builds a
 * basic or non-basic report through ReportUtil and puts it in the portlet session for the JSP to
 * display. When another portlet has placed employee IDs in the session, doView instead builds a
 * per-employee report for the cooperative JSP. A property broker service, looked up once in init,
 * tells doView whether the portlet is wired to other portlets.
 */
package com.ibm.wbimonitor.dashboard.jsr168.report;

import com.zalnenex.blox.BloxContext;
import com.zalnenex.blox.BloxContextFactory;
import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.DataBloxCannotConnectException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.Cube;
import com.zalnenex.blox.data.mdb.Dimension;
import com.zalnenex.blox.data.mdb.MDBMetaData;
import com.zalnenex.blox.data.mdb.Member;
import com.ibm.portal.portlet.service.PortletServiceHome;
import com.ibm.portal.propertybroker.service.AccessFailedException;
import com.ibm.portal.propertybroker.service.PropertyBrokerService;
import com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet;
import com.ibm.wbimonitor.web.report.DashboardException;
import com.ibm.websphere.logging.WsLevel;
import com.ibm.ws.ffdc.FFDCFilter;

import java.io.IOException;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequest;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.PortletResponse;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * The class itself keeps only two pieces of shared state, pbService and coopEnabled; everything
 * about a report lives in preferences, the portlet session or request attributes.
 */
public class ReportPortlet extends BaseJSR168Portlet {
	
	public static final String COPYRIGHT = "Copyright Example Co. 2007,2009.";
	/**
	 * JSP paths are built as JSP_FOLDER + markup + "/" + page name + ".jsp" by getJspFilePath, so
	 * these page constants carry no folder or extension.
	 */
	public static final String JSP_FOLDER = "/report/jsp/";
	public static final String VIEW_JSP = "ReportsView";
	public static final String COOP_JSP = "view_cooperative";
	public static final String EDIT_JSP = "ReportsEdit";
	/**
	 * Unlike the JSP constants, this is a full path and goes to the base class's getHelpFile
	 * rather than to getJspFilePath.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/help_report_ov.html";

	/**
	 * Request attribute that doView sets to "true" when the selected monitoring context has no
	 * assigned-user dimension.
	 */
	String ASSIGNED_USER_NOT_FOUND_MESSAGE_ATTR = "assigned_user_not_found_message_Attr";
	/**
	 * Request attribute that doView sets to "true" when none of the session's employee IDs remain
	 * after ReportUtil filters them against the assigned-user dimension.
	 */
	String EMP_NOT_FOUND_ERROR_MSG_ATTR = "error_msg_of_emp_report";

    /**
     * Serves two purposes: it is the property broker name that doView checks for wiring, and the
     * request attribute under which processAction stores c2aData.
     */
    private static final String REPORTS_INSTANCES_C2A_DATA_REPORTS = "ReportsData";

	/**
	 * Set once in init; it stays null, and pbServiceAvailable stays false, if the lookup fails.
	 */
	PropertyBrokerService pbService = null; 
	boolean pbServiceAvailable = false;
	
	/**
	 * Instance field, so it holds the wiring state from the most recent doView, not a value for
	 * each request.
	 */
	Boolean coopEnabled = Boolean.FALSE;
	
    private static Logger logger = Logger.getLogger(NonBasicReport.class.getName(), "com.ibm.wbimonitor.web.i18n.report_message");

    /**
     * super.init() runs first so that the base portlet is ready before the service lookup.
     */
    public void init() throws PortletException {
        super.init();
        try {
        
        	PortletServiceHome home = null;
            // The property broker service is found through JNDI under the portal's portletservice
            // name and then narrowed to PropertyBrokerService.
            Context context = new InitialContext();
            home = (PortletServiceHome)context.lookup("portletservice/com.ibm.portal.propertybroker.service.PropertyBrokerService");
            pbService = (PropertyBrokerService)home.getPortletService(PropertyBrokerService.class);
			pbServiceAvailable = true;
    
        }
        catch (NamingException namingException) {
            namingException.printStackTrace();
        }
   }	
	
	/**
	 * Picks one of four render paths in order: a "back" request attribute, employee IDs in the
	 * session, a pending SAVE_DEFAULT flag, or normal report generation. Each path includes
	 * exactly one JSP.
	 */
	public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView(RenderRequest, RenderResponse)", "Method Started");
		
		try {
			// isWired is asked about REPORTS_INSTANCES_C2A_DATA_REPORTS, and the answer is passed
			// to the JSP as a Boolean in "isReportsWired".
			if( pbServiceAvailable ) {
				boolean isConnected = pbService.isWired(request, REPORTS_INSTANCES_C2A_DATA_REPORTS);
				coopEnabled = isConnected ? Boolean.TRUE : Boolean.FALSE;
				request.setAttribute("isReportsWired", coopEnabled);
			}
		}	
		catch (AccessFailedException afe) {
			if (logger.isLoggable(WsLevel.SEVERE))
				logger.logp(WsLevel.SEVERE, this.getClass().getName(), 
			 		 	"doView(PortletRequest request = " + request + ", PortletResponse response = " + response + ")", 
			 		 	"exception.occurred", afe);
		}
			
		PortletPreferences preferences = request.getPreferences();
		String msg = null;
		response.setContentType(request.getResponseContentType());
		// When "back" is set, the view JSP is included as is, and no report is rebuilt or cleared.
		if( request.getAttribute("back")!=null ){
			PortletRequestDispatcher dispatcher = 
				this.getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
			dispatcher.include(request, response);
		}
		else if (request.getPortletSession().getAttribute("Employees")!=null) {
			if (logger.isLoggable(WsLevel.FINEST))
				logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", 
						"In C2A mode!");
			String portletConfigured = preferences.getValue("selectedModelAndVersion", null);
			// An empty or missing selectedModelAndVersion means the portlet was never saved
			// through processAction, so no report is built, though the cooperative JSP is still
			// included below.
			if( portletConfigured !=null && !portletConfigured.equals("") ){
				if (logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", "Portlet is configured...");
				try {
					MDBMetaData metaData = constructMDBMetaData("MONITOR_CUBE",request,response);
					String selectedMC = preferences.getValue("selectedMC", null);
					// A null result means the chosen context has no assigned-user dimension, which
					// leads to the ASSIGNED_USER_NOT_FOUND_MESSAGE_ATTR branch.
					Dimension assignedUserDimension = ReportUtil.getAssignedUserDimension(selectedMC, metaData);
					if( assignedUserDimension !=null ){
						if (logger.isLoggable(WsLevel.FINEST))
							logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", "assignedUserDimension exist...");
						// The session holds a String[] of IDs; the cast fails if anything else is
						// stored under "Employees", and the catch below handles that failure.
						String[] EmployeeIds = (String[]) request.getPortletSession().getAttribute("Employees");
						String[] existentEmployeeIds = ReportUtil.getExistentEmployees(EmployeeIds, assignedUserDimension);
						if( existentEmployeeIds.length!=0 ){
							String selectedMeasures = preferences.getValue("selectedMeasures", null);
							// Measures are saved as a single comma-separated preference; for
							// example "Count,AvgDuration" becomes {"Count","AvgDuration"}. A
							// missing preference throws here and is handled by the catch below.
							String[] measures = selectedMeasures.split(",");
							
							String tmpFromDate = preferences.getValue("selectedFromDate", null);
							// Dates are stored as decimal millisecond strings; a null or
							// non-numeric value throws NumberFormatException, which the catch
							// below logs.
							long fromDate = new Long(tmpFromDate).longValue();
							String tmpToDate = preferences.getValue("selectedToDate", null);
							long toDate = new Long(tmpToDate).longValue();
							
							String tmpMonthNames = preferences.getValue("monthNames", null);
							// On this path monthNames must already be in preferences, because
							// there is no cube fallback as there is in the default path.
							String[] monthNames = tmpMonthNames.split(",");
							String selectedDimension = preferences.getValue("selectedDimension", null);
							String selectedFrequency = preferences.getValue("selectedFrequency", null);
							
							// The response namespace is passed so that the generated report's
							// identifiers are specific to this portlet instance on the page.
							BasicReport basicReport = ReportUtil.constructBasicReportOfEmployee(measures, selectedDimension, fromDate,
									toDate, selectedFrequency, selectedMC, "MONITOR_CUBE", existentEmployeeIds, response.getNamespace(), monthNames);
		
							// The cooperative JSP reads the report from the session attribute
							// "report_chart_attr", which is separate from BASIC_REPORT and
							// NONBASIC_REPORT.
							request.getPortletSession().setAttribute("report_chart_attr", basicReport);
						}else {
							if (logger.isLoggable(WsLevel.FINEST))
								logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", 
										"Employee Not Found!");
							msg = "true";
							request.setAttribute(EMP_NOT_FOUND_ERROR_MSG_ATTR, msg);
						}
					} else {
						if (logger.isLoggable(WsLevel.FINEST))
							logger.logp(WsLevel.FINER,
									"com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", 
									"doView", "Assigned User attribute Not Found!");
						msg = "true";
						request.setAttribute(ASSIGNED_USER_NOT_FOUND_MESSAGE_ATTR, msg);
					}
				}catch(Exception e) {
					FFDCFilter.processException(e, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "315", this);
					if (logger.isLoggable(WsLevel.SEVERE)) {
						logger.logp(WsLevel.SEVERE, this.getClass().getName(), 
							 		 	"doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")", 
							 		 	"exception.occurred", e);
					}
				}
			} else {
				if (logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", "Portlet is NOT configured...");
			}
	        // Included on every cooperative request, whether a report was built, an error
	        // attribute was set, or the portlet is unconfigured.
	        PortletRequestDispatcher dispatcher = 
		        this.getPortletContext().getRequestDispatcher(getJspFilePath(request, COOP_JSP));
			dispatcher.include(request, response);
			
		} 		
		else if( request.getPortletSession().getAttribute("SAVE_DEFAULT") !=null && 
			request.getPortletSession().getAttribute("SAVE_DEFAULT").equals("true")) {
			
			// Resetting the flag to "false" makes the view JSP show the existing session reports
			// once; the next render then regenerates them.
			request.getPortletSession().setAttribute("SAVE_DEFAULT", "false");
			PortletRequestDispatcher dispatcher = 
				this.getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
			dispatcher.include(request, response);
		}
		else{
			if (logger.isLoggable(WsLevel.FINEST))
				logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView", 
						"Employees not found in PortletSession");
			
			try{
				// Metadata is fetched before the selectedMC check because it is needed by the
				// month-name fallback below.
				MDBMetaData metaData = constructMDBMetaData("MONITOR_CUBE",request,response);
				String selectedMC = preferences.getValue("selectedMC", null);
				BasicReport basicReport=null;
				NonBasicReport nonBasicReport=null;
						
				// With no selected context both session reports are cleared, so the JSP shows no
				// report.
				if( selectedMC !=null && !selectedMC.equals("")){
					// Only the text before the first ':' is used as the cube model name;
					// "Orders:1" gives "Orders", and a value with no colon is used whole.
					String cubeModelName = selectedMC.split(":")[0];
					String selectedAnalysis = preferences.getValue("selectedAnalysis", null);
					String selectedDimension = preferences.getValue("selectedDimension", null);
					String tmpFromDate = preferences.getValue("selectedFromDate", null);
					long fromDate = new Long(tmpFromDate).longValue();
					String tmpToDate = preferences.getValue("selectedToDate", null);
					long toDate = new Long(tmpToDate).longValue();
					String selectedMeasures = preferences.getValue("selectedMeasures", null);
					String[] measures = selectedMeasures.split(",");
					String tmpMonthNames = preferences.getValue("monthNames", null);
					String[] monthNames = null;
					// Month names saved in preferences take priority; otherwise they are read from
					// the cube, which may return null if the cube or the CreationTime dimension is
					// not found.
					if( tmpMonthNames!=null ){
						monthNames = tmpMonthNames.split(",");
					}else{
						monthNames = retrieveMonthNamesFromCube(metaData, cubeModelName);
					}
					
					String selectedWeighingFactor = preferences.getValue("selectedWeighingFactor", null);
					String selectedFrequency = preferences.getValue("selectedFrequency", null);
					String namespace = response.getNamespace();
					int len = namespace.length();
					// Takes four characters ending one before the end of the namespace; for length
					// 20 that is substring(15,19). A namespace shorter than five characters
					// throws, and the catch below clears both reports.
					String randomVal = namespace.substring(len-5,len-1);
					String reportViewerName = "rv_" + randomVal;
					ReportUtil reportUtil = new ReportUtil();
					// A null selectedAnalysis throws NullPointerException here; any other value
					// than "basic" is passed to generateNonBasicReport as the analysis type.
					if (selectedAnalysis.equals("basic")){
						basicReport = reportUtil.generateBasicReport(cubeModelName, measures,
								selectedDimension, fromDate, toDate, selectedFrequency, reportViewerName, monthNames);
						// Exactly one of the two session reports is non-null after generation, and
						// processAction's SAVE_DEFAULT branch relies on this when it picks which
						// report to bookmark.
						request.getPortletSession().setAttribute("BASIC_REPORT", basicReport);
						request.getPortletSession().setAttribute("NONBASIC_REPORT", null);
					}
					else{
						nonBasicReport = reportUtil.generateNonBasicReport(cubeModelName,
								measures, selectedDimension, fromDate, toDate, selectedFrequency,
								selectedWeighingFactor, selectedAnalysis, reportViewerName, monthNames);
						request.getPortletSession().setAttribute("BASIC_REPORT", null);
						request.getPortletSession().setAttribute("NONBASIC_REPORT", nonBasicReport);
					}
				}else{
					request.getPortletSession().setAttribute("BASIC_REPORT", null);
					request.getPortletSession().setAttribute("NONBASIC_REPORT", null);
				}
						
			}catch (Exception e){
				e.printStackTrace();
				if (logger.isLoggable(WsLevel.SEVERE)) {
					logger.logp(WsLevel.SEVERE, this.getClass().getName(), 
						 		 	"doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")", 
						 		 	"exception.occurred", e);
				}
				request.getPortletSession().setAttribute("BASIC_REPORT", null);
				request.getPortletSession().setAttribute("NONBASIC_REPORT", null);
			}
			PortletRequestDispatcher dispatcher = 
				this.getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
			dispatcher.include(request, response);
			if (logger.isLoggable(WsLevel.FINER))
				logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doView(RenderRequest, RenderResponse)", "Method Ended");
		}	    
	}

    /**
     * Finds the cube by case-insensitive name, then its dimension whose display name is exactly
     * "CreationTime", and returns the display names under that dimension. It returns null if
     * either is missing.
     */
    private String[] retrieveMonthNamesFromCube(MDBMetaData metaData, String cubeSchemaName) throws Exception{
    	Cube[] cubes = metaData.getCubes();
    	Cube cube=null;
    	boolean cubeFound=false;
    	// Fixed capacity of 50: unused slots stay null, and more than 50 members throws
    	// ArrayIndexOutOfBoundsException, which propagates to doView's catch.
    	String[] monthNames=new String[50]; 
    	for( int i=0; i< cubes.length; i++ ){
    		if( cubes[i].getName().equalsIgnoreCase(cubeSchemaName) ){
    			cubeFound=true;
    			cube=cubes[i];
    			break;
    		}
    	}
    	if( cubeFound ){
    		Dimension[] tmpDimensions = cube.getDimensions();
	    	for( int j=0; j< tmpDimensions.length; j++ ){
    			if( tmpDimensions[j].getDisplayName().equals("CreationTime") ){
    				// Goes down the first root member, then its first child, and takes that
    				// child's children as the months; empty member arrays throw
    				// ArrayIndexOutOfBoundsException.
    				Member[] months = tmpDimensions[j].getRootMembers()[0].getChildren()[0].getChildren();
    				for( int k=0; k< months.length; k++ ){
    					monthNames[k] = months[k].getDisplayName();
    				}
    				// Returns the first matching dimension only, even if later dimensions share
    				// the display name.
    				return monthNames;
    			}
    		}
	    }
		return null;
    }

	/**
	 * Edit mode only includes the edit JSP; the form it renders posts back to processAction.
	 */
	public void doEdit(RenderRequest request, RenderResponse response) throws PortletException, IOException {
		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doEdit(RenderRequest, RenderResponse)", "Method Started");
		
		response.setContentType(request.getResponseContentType());
		PortletRequestDispatcher dispatcher = 
			this.getPortletContext().getRequestDispatcher(getJspFilePath(request, EDIT_JSP));
		dispatcher.include(request, response);
		
		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "doEdit(RenderRequest, RenderResponse)", "Method Ended");
	}
	
	/**
	 * Runs three independent steps in order: save the configuration, handle ACTION_NAME or "back",
	 * then choose the next portlet mode.
	 */
	public void processAction(ActionRequest request, ActionResponse response) throws PortletException {
		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "processAction(RenderRequest, RenderResponse)", "Method Started");
		
		String save = request.getParameter("save");
		PortletPreferences preferences = request.getPreferences();
		String value;

		// "ok" and "apply" are matched case-insensitively, and both store the configuration.
		if(save != null && (save.equalsIgnoreCase("ok") || save.equalsIgnoreCase("apply"))){
			try{
				value = request.getParameter("selectedModelAndVersion");
				// Nothing is stored unless selectedModelAndVersion is non-empty, which is the same
				// test doView uses to decide whether the portlet is configured.
				if( (value!=null) && (!value.equals("")) ){
					preferences.setValue("selectedModelAndVersion", value);
					// Every remaining field is copied whether or not its parameter was sent, so an
					// omitted field overwrites the earlier saved value.
					value = request.getParameter("selectedMC"); preferences.setValue("selectedMC", value);
					value = request.getParameter("selectedAnalysis"); preferences.setValue("selectedAnalysis", value);
					value = request.getParameter("selectedDimension"); preferences.setValue("selectedDimension", value);
					value = request.getParameter("selectedFrequency"); preferences.setValue("selectedFrequency", value);
					value = request.getParameter("selectedWeighingFactor"); preferences.setValue("selectedWeighingFactor", value);
					value = request.getParameter("selectedFromDate"); preferences.setValue("selectedFromDate", value);
					value = request.getParameter("selectedToDate"); preferences.setValue("selectedToDate", value);
					value = request.getParameter("selectedMeasures"); preferences.setValue("selectedMeasures", value);
					value = request.getParameter("hideToolbar"); preferences.setValue("hideToolbar", value);
					value = request.getParameter("hideMenubar"); preferences.setValue("hideMenubar", value);
					value = request.getParameter("selectedMCId"); preferences.setValue("selectedMCId", value);
					value = request.getParameter("monthNames"); preferences.setValue("monthNames", value);
					value = request.getParameter("durationFormatScope"); preferences.setValue("durationFormatScope", value);
					value = request.getParameter("durationMeasures"); preferences.setValue("durationMeasures", value);
					value = request.getParameter("dateDimensions"); preferences.setValue("dateDimensions", value);
					
					// The save time in epoch milliseconds, as a decimal string, is stored with the
					// configuration.
					value = new Long(System.currentTimeMillis()).toString(); 
					preferences.setValue("CONFIG_TIME_STAMP", value);		
					
	                // Only IOException is caught; a ValidatorException from store is a
	                // PortletException and propagates to the portal.
	                preferences.store();
				}
			}catch (IOException e){
				FFDCFilter.processException(e, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "315", this);
				if (logger.isLoggable(WsLevel.SEVERE)) {
					logger.logp(WsLevel.SEVERE, this.getClass().getName(), 
				 		 	"processAction(RenderRequest request = " + request + ", RenderResponse response = " + response + ")", 
				 		 	"exception.occurred", e);
				}
			}			
		}
		
		// When "back" is present, the action name is ignored and the session's employee IDs are
		// dropped, so the next doView leaves the cooperative path.
		if(request.getParameter("back")==null){
			String actionName = request.getParameter("ACTION_NAME");
			String[] actionValue = (String[]) request.getAttribute("Employee");
			if (logger.isLoggable(WsLevel.FINEST))
				logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "processAction", 
						"Report Process Action: actionName = ACTION_NAME " + "actionValue = " + actionName);
			
			// A cooperative action only copies c2aData into a request attribute named
			// REPORTS_INSTANCES_C2A_DATA_REPORTS; no preference or session state changes here.
			if( actionName !=null && actionName.equalsIgnoreCase("c2aAction") ){
				if (logger.isLoggable(WsLevel.FINEST))
					logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "processAction", 
							"executing c2aAction");

				String c2aData = request.getParameter("c2aData");
			    request.setAttribute("ACTION_NAME", actionName);
			    request.setAttribute(REPORTS_INSTANCES_C2A_DATA_REPORTS, c2aData);
			}
			else if( actionName !=null && actionName.equalsIgnoreCase("SAVE_DEFAULT") ){
				try{
					BasicReport bookmarkableBasicReport = (BasicReport)request.getPortletSession().getAttribute("BASIC_REPORT");
					NonBasicReport bookmarkableNonBasicReport = (NonBasicReport)request.getPortletSession().getAttribute("NONBASIC_REPORT");
					Object bookmarkableReport = null;
					
					if( bookmarkableBasicReport!=null ){
						// The report's bookmark is serialized into one preference string, stored
						// with a millisecond timestamp and a fixed "bookmark" marker value.
						preferences.setValue("bookmarkProperties", bookmarkableBasicReport.saveBookmark().serialize());						
						String timeStamp = new Long(System.currentTimeMillis()).toString(); 
						preferences.setValue("BOOKMARK_TIME_STAMP", timeStamp);
						preferences.setValue("bookmark","ABX");
						preferences.store();
					}
					else if( bookmarkableNonBasicReport!=null ){
						preferences.setValue("bookmarkProperties", bookmarkableNonBasicReport.saveBookmark().serialize());						
						String timeStamp = new Long(System.currentTimeMillis()).toString(); 
						preferences.setValue("BOOKMARK_TIME_STAMP", timeStamp);
						preferences.setValue("bookmark","ABX");
						preferences.store();
					}
				}catch (Exception e){
					FFDCFilter.processException(e, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "315", this);
					if (logger.isLoggable(WsLevel.SEVERE)) {
						logger.logp(WsLevel.SEVERE, this.getClass().getName(),
								"processAction(RenderRequest request = " + request + ", RenderResponse response = " + response + ")",
								"exception.occurred", e);
					}
				}
			}
		}
		else{
			if (logger.isLoggable(WsLevel.FINEST))
				logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", 
						"processAction", "back is not null, resetting portletsession.");
			request.getPortletSession().setAttribute("Employees",null);
		}
		
		// Reads the upper-case "SAVE" parameter, which is separate from "save" above: "apply" in
		// any case keeps the portlet in EDIT mode, and any other value or none returns it to VIEW.
		if ( (request.getParameter("SAVE")!=null) && (request.getParameter("SAVE").equalsIgnoreCase("apply"))){
			response.setPortletMode(PortletMode.EDIT);
		}
		else{
			response.setPortletMode(PortletMode.VIEW);
		}	

		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, "com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", "processAction(RenderRequest, RenderResponse)", "Method Ended");
	}
	
	/**
	 * The portal's wps.markup property takes priority over the content type. For example, with no
	 * property and "text/html", the result is "/report/jsp/html/ReportsView.jsp".
	 */
	private static String getJspFilePath(RenderRequest request, String jsp) {
		String contentType = request.getProperty("wps.markup");
        if (contentType == null) {
            contentType = getMarkup(request.getResponseContentType());
        }
        return JSP_FOLDER + contentType + "/" + jsp + "." + getJspExtension(contentType);
    }
    
    /**
     * Only the exact WML content type maps to "wml"; every other value, including null, falls back
     * to "html".
     */
    private static String getMarkup(String contentType) {
        String markup = "html";
        if ("text/vnd.wap.wml".equals(contentType)) {
            markup = "wml";
        }
        return markup;
    }
    
    /**
     * Returns "jsp" for every markup, so WML pages also use the .jsp extension.
     */
    private static String getJspExtension(String markup) {
        return "jsp";
    }

	/**
	 * Configure mode renders nothing.
	 */
	protected void doConfigure(RenderRequest  request,
			RenderResponse response) throws PortletException, IOException
	{
		
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet#getMessageBundleBaseName()
	 */
	public String getMessageBundleBaseName() {
		// Returns no bundle name to the base class.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet#handleConfigActions(javax.portlet.ActionRequest, javax.portlet.ActionResponse)
	 */
	public void handleConfigActions(ActionRequest  request,
								     ActionResponse response)
							 throws PortletException
	{
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet#handleEditActions(javax.portlet.ActionRequest, javax.portlet.ActionResponse)
	 */
	public void handleEditActions(ActionRequest  request,
								   ActionResponse response)
						   throws PortletException
	{
	}

	/* (non-Javadoc)
	 * @see com.ibm.wbimonitor.dashboard.jsr168.BaseJSR168Portlet#handleViewActions(javax.portlet.ActionRequest, javax.portlet.ActionResponse)
	 */
	public void handleViewActions(ActionRequest  request,
								   ActionResponse response)
						   throws PortletException
	{
	}

	/**
	 * Help rendering is delegated to the base class, which turns HELP_JSP into a help file path
	 * and forwards to it.
	 */
	public void doHelp(RenderRequest  request, RenderResponse response)
			throws PortletException,
				   IOException
	{
		String helpFile = getHelpFile(request, HELP_JSP);
		forward(helpFile, request, response);
    }

	/**
	 * Returns the cube metadata through a DataBlox named "CubeDataBlox" in the request's
	 * BloxContext, and turns connection and server errors into DashboardException.
	 */
	private MDBMetaData constructMDBMetaData(String cubeDatasourceName, PortletRequest request, PortletResponse response) throws DashboardException
	{
		if (logger.isLoggable(WsLevel.FINER))
			logger.logp(WsLevel.FINER, 
				"com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", 
				"constructMDBMetaData(String dataSourceName" + cubeDatasourceName + 
				", PortletRequest request" + 
				", PortletResponse response" + ")", "Method Started");
		
		BloxContext bloxContext = BloxContextFactory.getBloxContext(request, response);
		// The request and response are registered with the context before the blox is fetched or
		// created.
		bloxContext.registerRequest(request, response);
		
		DataBlox dataBlox = null;
		try {
			String bloxName = "CubeDataBlox";

			dataBlox = (DataBlox)bloxContext.getBlox(bloxName);
			// A blox already in the context is reused unchanged, so its data source stays as first
			// set; the data source name is applied only when the blox is created here.
			if ( dataBlox == null ) {
				dataBlox = new DataBlox();
				dataBlox.init(bloxContext, bloxName);
				dataBlox.setDataSourceName(cubeDatasourceName);
			}
			
			// The metadata is cast to MDBMetaData, and a different type throws ClassCastException,
			// which is not one of the exceptions wrapped below.
			MDBMetaData metaData = (MDBMetaData)dataBlox.getMetaData();
			
			if (logger.isLoggable(WsLevel.FINER))
				logger.logp(WsLevel.FINER, 
					"com.ibm.wbimonitor.dashboard.jsr168.report.ReportPortlet", 
					"constructMDBMetaData(String dataSourceName, PortletRequest request, PortletResponse response)", 
					"Method Ended");

			return metaData;
		} catch (DataBloxCannotConnectException dx) {
			FFDCFilter.processException(dx, "com.ibm.wbimonitor.dashboard.client.report.ReportPortlet." + 
				"constructMDBMetaData", "2778", this);
			// The data source name is passed as the only message argument for the localized error
			// key.
			String[] messageArgs = { cubeDatasourceName };
			throw(new DashboardException(
					"COULD_NOT_CONNECT_TO_ABX_CUBE_DATA_SOURCE",
					messageArgs, dx));
		} catch (ServerBloxException sx) {
			FFDCFilter.processException(sx, "com.ibm.wbimonitor.dashboard.client.report.ReportPortlet." + 
				"constructMDBMetaData", "2810", this);
			String[] messageArgs = { cubeDatasourceName };
			throw(new DashboardException(
					"COULD_NOT_RETREIVE_METADATA_OF_CUBE_DATA_SOURCE",
					messageArgs, sx));
		} 
	}

}
