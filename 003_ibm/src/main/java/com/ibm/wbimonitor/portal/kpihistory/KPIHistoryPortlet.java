/*
 * Renders a KPI history portlet by including a view or edit JSP picked by the request's markup,
 * and saves the edit form's choices as portlet preferences. doView and doEdit both set the
 * response content type, then call getJspFilePath, which takes the markup from the "wps.markup"
 * request property or, failing that, from the response content type, and builds a path under
 * JSP_FOLDER. processAction acts only when a SAVE parameter is present: it copies eighteen hidden
 * form fields into preferences, stores them, then picks the next portlet mode from the SAVE value.
 * Help requests go to the base class's forward with the help file it resolves.
 */
package com.ibm.wbimonitor.portal.kpihistory;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;
import com.ibm.wbimonitor.portal.instances.InstancesPortlet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class KPIHistoryPortlet extends BaseDashboardPortlet {
		
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2007, 2009.";

	/**
	 * The portlet path (/_KPIHistory/jsp/) is the folder where this portlet's
	 * view and edit mode JSPs are stored, one subfolder per markup.
	 */
	public static final String JSP_FOLDER = "/_KPIHistory/jsp/";
	
	/**
	 * The VIEW_JSP is the name of the default view (non-configuration) mode JSP for this portlet.
	 */
	public static final String VIEW_JSP = "KPIHistoryView";
	
	/**
	 * The EDIT_JSP is the name of the edit mode JSP for this portlet.
	 */
	public static final String EDIT_JSP = "KPIHistoryEdit";
	
	/**
	 * The HELP_JSP is the path of the help page for this portlet.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/help_kpihist_ov.html";

	/**
	 * Passed as the source class to every logp call in this class.
	 */
	private static String className = KPIHistoryPortlet.class.getName();
	private static Logger logger = Logger.getLogger(KPIHistoryPortlet.class.getName());
	
	/**
     * <p> Renders the view mode by including the view mode JSP 
     * that matches the markup of the request.
     * </p>
     * 
     *  @param request <code>RenderRequest</code>
     *  @param response <code>RenderResponse</code>
     *  
     *  @exception PortletException
     *  @exception IOException
     */
    public void doView(RenderRequest request, RenderResponse response) 
    throws PortletException, IOException
    {
    	// The level check keeps the request and response from being turned into strings and joined
    	// unless FINER logging is on.
    	if(logger.isLoggable(Level.FINER)) 
    	{
    		// The built string goes into logp's source-method argument, so the log shows the call
    		// with its actual request and response.
    		String msg = "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Started");
    	}

    	// The content type the portal asked for is set before the include, so the JSP writes its
    	// markup under that type.
    	response.setContentType(request.getResponseContentType());
		PortletContext context = getPortletContext();
		// For a request whose markup is "html", this resolves
		// "/_KPIHistory/jsp/html/KPIHistoryView.jsp".
		PortletRequestDispatcher prd = context.getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
		prd.include(request,response);
		
		if(logger.isLoggable(Level.FINER)) 
		{
			String msg = "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Ended");
		}
	}
	
    /**
     *   <p> Renders the edit mode by including the edit mode JSP
     *   that matches the markup of the request. </p>
     * 
     *   @param request <code>RenderRequest</code>
     *   @param response <code>RenderResponse</code>
     *   
     *   @exception PortletException
     *   @exception IOException
     */

    public void doEdit(RenderRequest request, RenderResponse response)
            throws PortletException, IOException
    {
    	if(logger.isLoggable(Level.FINER)) 
    	{
    		String msg = "doEdit(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Started");
    	}
    	// Same steps as doView, with the edit JSP in place of the view JSP.
    	response.setContentType(request.getResponseContentType());
		PortletContext context = getPortletContext();
		// For a "wml" request this resolves "/_KPIHistory/jsp/wml/KPIHistoryEdit.jsp".
		PortletRequestDispatcher prd = context.getRequestDispatcher(getJspFilePath(request, EDIT_JSP));
		prd.include(request,response);
		
		if(logger.isLoggable(Level.FINER)) 
		{
			String msg = "doEdit(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Ended");
		}
	}
	
    /**
     *   Handles the SAVE action: stores the submitted selections as preferences
     *   and switches to view mode on OK or stays in edit mode on APPLY.
     *   
     *   @param request <code>ActionRequest</code>
     *   @param response <code>ActionResponse</code>
     *   @exception PortletException
     *   @exception IOException
     */
	public void processAction(ActionRequest request, ActionResponse response)
		throws PortletException, IOException
	{
		if(logger.isLoggable(Level.FINER)) 
		{
			String msg = "processAction(ActionRequest request = " + request + 
			", ActionResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Started");
		}
		
		// Only the presence of the SAVE parameter is tested here; its value decides the mode
		// switch further down.
		String actionRequestString = null;
		
		// Any SAVE value, even an empty string, counts as a save; without SAVE the method only
		// logs and returns.
		if ( !(request.getParameter("SAVE")==null) )
		{
			actionRequestString = "SAVE";
		}
	
		if(actionRequestString != null) {
			
			if ( actionRequestString.equals("SAVE") ) 
			{
				// Each hidden field carries one selection made in the edit JSP; a field absent
				// from the form comes back as null.
				String stringKPIsListSelection = request.getParameter("hiddenSelectedKPIs");
				String stringVersionSelection = request.getParameter("hiddenVersionSelection");
				String stringShowRangesSelection = request.getParameter("hiddenShowRangesSelection");
				String stringShowTargetSelection = request.getParameter("hiddenShowTargetSelection");
				String stringTimeRangeSelection = request.getParameter("hiddenTimeRangeMethodSelection");
				String stringRepeatingPeriodBasisSelection = request.getParameter("hiddenRepeatingPeriodBasisSelection");
				String stringRepeatingPeriodDurationSelection = request.getParameter("hiddenRepeatingPeriodDurationSelection");
				String stringRepeatingPeriodQuantitySelection = request.getParameter("hiddenRepeatingPeriodQuantitySelection");
				String stringRollingPeriodDurationSelection = request.getParameter("hiddenRollingPeriodDurationSelection");
				String stringRollingPeriodQuantitySelection = request.getParameter("hiddenRollingPeriodQuantitySelection");
				String stringFixedPeriodStartDateSelection = request.getParameter("hiddenFixedPeriodStartDateSelection");
				String stringFixedPeriodEndDateSelection = request.getParameter("hiddenFixedPeriodEndDateSelection");
				String stringGranularitySelection = request.getParameter("hiddenGranularitySelection");
				String stringTimeZoneSelection = request.getParameter("hiddenTimeZoneSelection");
				String stringPMCSelection = request.getParameter("hiddenPredictionModelCheckboxSelection");
				String stringModelSelection = request.getParameter("hiddenPredictionModelOptionSelection");
				String stringDefaultSelection = request.getParameter("hiddenPredictionDefaultSelection");
				String stringHeightSelection = request.getParameter("hiddenHeightSelection");
				
				// Changes made through setValue stay pending on this object until store is called.
				PortletPreferences prefs = request.getPreferences();
				
				// Each preference key is the hidden field name without its "hidden" prefix, so the
				// view and edit JSPs must read these same keys.
				prefs.setValue("selectedKPIs", stringKPIsListSelection);
				prefs.setValue("versionSelection", stringVersionSelection);
				prefs.setValue("showRangesSelection", stringShowRangesSelection);
				prefs.setValue("showTargetSelection", stringShowTargetSelection);
				prefs.setValue("timeRangeMethodSelection", stringTimeRangeSelection);
				prefs.setValue("repeatingPeriodBasisSelection", stringRepeatingPeriodBasisSelection);
				prefs.setValue("repeatingPeriodDurationSelection", stringRepeatingPeriodDurationSelection);
				prefs.setValue("repeatingPeriodQuantitySelection", stringRepeatingPeriodQuantitySelection);
				prefs.setValue("rollingPeriodDurationSelection", stringRollingPeriodDurationSelection);
				prefs.setValue("rollingPeriodQuantitySelection", stringRollingPeriodQuantitySelection);
				prefs.setValue("fixedPeriodStartDateSelection", stringFixedPeriodStartDateSelection);
				prefs.setValue("fixedPeriodEndDateSelection", stringFixedPeriodEndDateSelection);
				prefs.setValue("granularitySelection", stringGranularitySelection);
				prefs.setValue("timeZoneSelection", stringTimeZoneSelection);
				prefs.setValue("predictionModelCheckboxSelection", stringPMCSelection);
				prefs.setValue("predictionModelOptionSelection", stringModelSelection);
				prefs.setValue("predictionDefaultSelection", stringDefaultSelection);
				prefs.setValue("heightSelection", stringHeightSelection);
				
				// Persists all eighteen values in a single call; if it throws, the mode switch
				// below does not happen.
				prefs.store();
		        
		        if (logger.isLoggable(Level.FINEST)){
		            logger.logp(Level.FINEST, InstancesPortlet.class.getName(), "processAction",
		            		"Action Request: SAVE = true, preferences saved");
		        }
		        
		        // SAVE is known to be non-null here because of the check above; "OK" in any letter
		        // case returns the portlet to view mode.
		        if ( request.getParameter("SAVE").equalsIgnoreCase("OK") )
		        {
		        	response.setPortletMode(PortletMode.VIEW);
		        }
		        else if( request.getParameter("SAVE").equalsIgnoreCase("APPLY") )
		        {
		        	// APPLY keeps the edit page showing after the save; any other SAVE value
		        	// leaves the mode as it was, with the preferences already stored.
		        	response.setPortletMode(PortletMode.EDIT);
		        }
			}
		}//end save
		
		if(logger.isLoggable(Level.FINER)) 
		{
			String msg = "processAction(ActionRequest request = " + request + 
			", ActionResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Ended");
		}
	}

	/**
	 * Builds the JSP path as folder, markup subfolder, JSP name and extension, so each markup
	 * needs its own copy of the JSP.
	 */
	private static String getJspFilePath(RenderRequest request, String jspFile) 
    {
		if(logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "getJspFilePath(RenderRequest request = " + 
					request + ", String jspFile = " + jspFile + ")", "Method Started");
		}
    	
        // The "wps.markup" property takes precedence; the content type is consulted only when that
        // property is null.
        String markup = request.getProperty("wps.markup");
        if (markup == null)
            markup = getMarkup(request.getResponseContentType());
        // With markup "html" and jspFile "KPIHistoryEdit" the result is
        // "/_KPIHistory/jsp/html/KPIHistoryEdit.jsp".
        String jspFilePath = JSP_FOLDER + markup + '/' + jspFile + '.' + getJspExtension(markup);
		if(logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "getJspFilePath = " + jspFilePath, "Method Ended");
		}
        return jspFilePath;
    }

    private static String getMarkup(String contentType) 
    {
    	
        // Only an exact match of "text/vnd.wap.wml" selects wml; a null type, or one with added
        // parameters such as a charset, falls through to html.
        if ("text/vnd.wap.wml".equals(contentType))
            return "wml";
        else
            return "html"; 
    }

    private static String getJspExtension(String markupName) 
	{
        // The markup argument is ignored; every markup gets the "jsp" extension.
        return "jsp";
    }

    /**
     * Forwards to the help page of this portlet.
     * @see com.ibm.wbimonitor.portal.BaseDashboardPortlet#doHelp(RenderRequest, RenderResponse)
     */
	public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException 
	{
		// HELP_JSP goes to the base class's getHelpFile, and the portlet forwards to whatever path
		// that returns.
		super.forward(super.getHelpFile(request, HELP_JSP), request, response);
	}
}
