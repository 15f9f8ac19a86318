package com.ibm.wbimonitor.portal.kpiexplorer;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletContext;
import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * View-only dashboard portlet that renders a markup-specific JSP and forwards help requests to a
 * fixed help page.
 */
public class KPIExplorerPortlet extends BaseDashboardPortlet {

	public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2007,2009.";	
	
	private static String className = KPIExplorerPortlet.class.getName();
	private static Logger logger = Logger.getLogger(KPIExplorerPortlet.class.getName());
	
	/**
	 * The portlet path (/_KPIExplorer/jsp/) is the folder where this portlet's
	 * view mode JSPs are stored, one subfolder per markup.
	 */
	public static final String JSP_FOLDER = "/_KPIExplorer/jsp/";
	
	/**
	 * The VIEW_JSP is the name of the default view mode (non-configuration) JSP 
	 */
	public static final String VIEW_JSP = "KPIExplorerView";
	
	/**
	 * The HELP_JSP is the path of the help page for this portlet.
	 */
	public static final String HELP_JSP = "/help/html/en/dash/kpimgr_ov.html";
	
    /**
     * @see javax.portlet.Portlet#init()
     */
    public void init() throws PortletException 
    {
    	if(logger.isLoggable(Level.FINER)) 
    	{
			logger.logp(Level.FINER, className, "init()", "Method Started");
		}
    	super.init();
    	if(logger.isLoggable(Level.FINER)) {
			logger.logp(Level.FINER, className, "init()", "Method Ended");
		}
    }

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
    	if(logger.isLoggable(Level.FINER)) 
    	{
    		String msg = "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Started");
    	}
    	
		// The content type is set before the include so the JSP renders with the type the portal
		// negotiated for this request.
		response.setContentType(request.getResponseContentType());
		PortletContext context = getPortletContext();
		PortletRequestDispatcher prd = context.getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
		prd.include(request,response);
		
		if(logger.isLoggable(Level.FINER)) 
		{
			String msg = "doView(RenderRequest request = " + request + ", RenderResponse response = " + response + ")";
			logger.logp(Level.FINER, className, msg, "Method Ended");
		}
	}
	
    /**
     * No actions are handled by this portlet.
     */
	public void processAction(ActionRequest request, ActionResponse response)
		throws PortletException, IOException
	{
		
	}

	 private static String getJspFilePath(RenderRequest request, String jspFile) 
	    {
			if(logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, className, "getJspFilePath(RenderRequest request = " + request + ", String = " + jspFile + ")", "Method Started");
			}
	    	// The portal's "wps.markup" request property takes precedence; the response content
	    	// type is consulted only when that property is absent.
	    	String markup = request.getProperty("wps.markup");
	        if (markup == null)
	            markup = getMarkup(request.getResponseContentType());
	        // Builds JSP_FOLDER + markup + '/' + name + ".jsp"; for example, with no wps.markup
	        // property and an HTML content type, VIEW_JSP gives
	        // "/_KPIExplorer/jsp/html/KPIExplorerView.jsp".
	        String jspFilePath = JSP_FOLDER + markup + '/' + jspFile + '.' + getJspExtension(markup);
			if(logger.isLoggable(Level.FINER)) {
				logger.logp(Level.FINER, className, "getJspFilePath = " + jspFilePath, "Method Ended");
			}
	        return jspFilePath;
	    }

	    private static String getMarkup(String contentType) 
	    {
	    	
	        // Only the exact WML content type selects "wml"; any other type, including null, falls
	        // back to "html".
	        if ("text/vnd.wap.wml".equals(contentType))
	            return "wml";
	        else
	            return "html"; 
	    }

	    /**
	     * The markup argument is ignored, so every markup folder must hold a file with the ".jsp"
	     * extension.
	     */
	    private static String getJspExtension(String markupName) 
		{
	        return "jsp";
	    }

	    /**
	     * @see com.ibm.wbimonitor.portal.BaseDashboardPortlet#doHelp(RenderRequest, RenderResponse)
	     */
		public void doHelp(RenderRequest request, RenderResponse response) throws PortletException, IOException 
		{
			// The base class resolves HELP_JSP to the request's help file before the forward.
			super.forward(super.getHelpFile(request, HELP_JSP), request, response);
		}

}
