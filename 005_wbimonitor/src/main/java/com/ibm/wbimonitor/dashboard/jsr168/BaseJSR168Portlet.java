package com.ibm.wbimonitor.dashboard.jsr168;

import com.ibm.wbimonitor.portal.BaseDashboardPortlet;

import java.io.IOException;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletException;
import javax.portlet.PortletMode;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

/**
 * The parent of the JSR 168 dashboard portlets that have a configure mode beside view, edit and
 * help. Rendering in the portal's "config" mode goes to doConfigure; an action goes to the handler
 * of the mode that the portlet is in. The help file and forward come from BaseDashboardPortlet.
 */
public abstract class BaseJSR168Portlet extends BaseDashboardPortlet {

    /** The portal's configure mode, which the shared settings of a portlet are edited in. */
    public static final PortletMode CONFIG = new PortletMode("config");

    /** The base name of the portlet's message bundle, or null when it names none. */
    public abstract String getMessageBundleBaseName();

    /**
     * Renders the config mode. It is reached only through doDispatch when the request's mode
     * equals CONFIG.
     */
    protected abstract void doConfigure(RenderRequest request, RenderResponse response) throws PortletException, IOException;

    public abstract void handleConfigActions(ActionRequest request, ActionResponse response) throws PortletException;

    public abstract void handleEditActions(ActionRequest request, ActionResponse response) throws PortletException;

    public abstract void handleViewActions(ActionRequest request, ActionResponse response) throws PortletException;

    /**
     * Only config is handled here. View, edit, help and any other mode go to the parent's
     * dispatch.
     */
    protected void doDispatch(RenderRequest request, RenderResponse response) throws PortletException, IOException {
        if (CONFIG.equals(request.getPortletMode())) {
            doConfigure(request, response);
        } else {
            super.doDispatch(request, response);
        }
    }

    /**
     * Any mode other than edit and config, help included, is handled as a view action.
     */
    public void processAction(ActionRequest request, ActionResponse response) throws PortletException, IOException {
        PortletMode mode = request.getPortletMode();
        if (PortletMode.EDIT.equals(mode)) {
            handleEditActions(request, response);
        } else if (CONFIG.equals(mode)) {
            handleConfigActions(request, response);
        } else {
            handleViewActions(request, response);
        }
    }
}
