/*
 * Portlet with one view page: doView picks a markup-specific JSP under its folder and includes it,
 * while processAction only returns the portlet to view mode. The JSP path comes from the
 * wps.markup request property or, when that is absent, from the response content type, giving a
 * wml or html folder. Help requests go to a fixed HTML page through inherited helpers.
 */
package com.ibm.wbimonitor.portal.exportvalues;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class ExportValuesPortlet extends BaseDashboardPortlet {

    public static final String COPYRIGHT =
            "(C) Copyright IBM Corporation 2007,2009.";
    private static String className =
            ExportValuesPortlet.class.getName();
    private static Logger logger =
            Logger.getLogger(className);

    /**
     * Root of the JSP tree; an HTML request resolves to
     * /_ExportValues/jsp/html/ExportValuesView.jsp.
     */
    public static final String JSP_FOLDER = "/_ExportValues/jsp/";
    public static final String VIEW_JSP = "ExportValuesView";

    /**
     * Fixed help page used by doHelp; it is not built from the markup like the view page.
     */
    public static final String HELP_JSP = "/help/html/en/dash/help_ev_ov.html";

    public void doView(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doView(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Started");
        }

        // Set the MIME type for the render response
        String mimeType = request.getResponseContentType();
        // The response must carry the request's content type before the JSP writes output.
        response.setContentType(mimeType);

        // Invoke the JSP to render
        PortletRequestDispatcher rd =
                getPortletContext().getRequestDispatcher(getJspFilePath(request, VIEW_JSP));
        // include, not forward, so the JSP writes into this response and control returns here for
        // the closing log.
        rd.include(request, response);

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "doView(RenderRequest request = " + request +
                            ", RenderResponse response = " + response + ")",
                    "Method Ended");
        }
    }

    /**
     * Reads nothing from the request; every action, whatever its parameters, ends with the portlet
     * in view mode.
     */
    public void processAction(ActionRequest request,
                              ActionResponse response)
            throws PortletException, IOException {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "processAction(ActionRequest request = " + request +
                            ", ActionResponse response = " + response + ")",
                    "Method Started");
        }

        // Set the portlet mode back to view mode
        response.setPortletMode(PortletMode.VIEW);

        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "processAction(ActionRequest request = " + request +
                            ", ActionResponse response = " + response + ")",
                    "Method Ended");
        }
    }

    private static String getJspFilePath(RenderRequest request,
                                         String jspFile) {
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "getJspFilePath(RenderRequest request = " + request +
                            ", String jspFile = " + jspFile + ")",
                    "Method Started");
        }

        // The wps.markup property wins; the content type is used only when it is absent.
        String markup = request.getProperty("wps.markup");
        if (markup == null) {
            markup = getMarkup(request.getResponseContentType());
        }
        // For example, markup wml and jspFile ExportValuesView give
        // /_ExportValues/jsp/wml/ExportValuesView.jsp.
        String filePath = JSP_FOLDER + markup + "/" + jspFile + "." + getJspExtension(markup);
        if (logger.isLoggable(Level.FINER)) {
            logger.logp(Level.FINER,
                    className,
                    "getJspFilePath = " + filePath,
                    "Method Ended");
        }

        return filePath;
    }

    private static String getMarkup(String contentType) {
        // Only the exact WML content type maps to wml; any other value, null included, maps to
        // html.
        if ("text/vnd.wap.wml".equals(contentType)) {
            return "wml";
        } else {
            return "html";
        }
    }

    private static String getJspExtension(String markup) {
        // The extension is jsp for every markup; the argument is not consulted.
        return "jsp";
    }

    /**
     * Serves a Export Values help request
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
        // Resolves the help path with the inherited getHelpFile and sends it with the inherited
        // forward.
        String dispatcher = getHelpFile(request, HELP_JSP);
        forward(dispatcher, request, response);
    }
}
