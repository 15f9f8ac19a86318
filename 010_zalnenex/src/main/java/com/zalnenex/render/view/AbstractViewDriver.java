package com.zalnenex.render.view;

import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.ContainerBloxModel;
import com.zalnenex.blox.uimodel.core.ClientLink;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Controlbar;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.HorizontalLayout;
import com.zalnenex.blox.uimodel.core.IModelChangeRegistry;
import com.zalnenex.blox.uimodel.core.IModelDispatcher;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.RightClickMenu;
import com.zalnenex.blox.uimodel.core.Spacer;
import com.zalnenex.blox.uimodel.core.StaticImage;
import com.zalnenex.blox.uimodel.core.Style;
import com.zalnenex.blox.uimodel.core.TopLevelContainer;
import com.zalnenex.blox.uimodel.core.VerticalLayout;
import com.zalnenex.blox.uimodel.core.event.InitialRenderEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.render.RenderContext;
import com.zalnenex.render.RenderException;
import com.zalnenex.render.RenderManager;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.request.soap.SoapRequest;
import com.zalnenex.server.request.soap.SoapResponse;
import com.zalnenex.util.MutableString;

import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * view driver for dhtml clients
 */
public abstract class AbstractViewDriver implements IViewDriver {
    private HashMap ctorCache = new HashMap();

    public AbstractViewDriver() {
    }

    /**
     * Initial request processing
     */
    public void initialContents(RenderContext context, Writer out,
            ComponentContainer model) throws Exception {
        // Pre-process
        if (context.getWidth() != 0)
            model.setWidth(context.isPercentWidth() ? -context.getWidth()
                    : context.getWidth());
        if (context.getHeight() != 0)
            model.setHeight(context.isPercentHeight() ? -context.getHeight()
                    : context.getHeight());

        sendInitialRenderEvent(model);

        addZalnenexLogo(model);

        // Render subclassed dialogs
        renderInitialContents(context, out, model);

        // Since we just rendered the entire client DOM, get rid of the registry
        if (model instanceof IModelChangeRegistry)
            ((IModelChangeRegistry) model).clearRegistry();
    }

    /**
     * Dispatch the InitialRenderEvent
     * 
     * @param uiModel
     */
    protected void sendInitialRenderEvent(ComponentContainer uiModel)
            throws Exception {
        try {
            uiModel.getDispatcher().dispatchEvent(
                    new InitialRenderEvent(uiModel));
        } catch (ModelException me) {
        }
    }

    /**
     * Subclasses should implement this method to get their own individual
     * renderings of the component tree
     */
    protected abstract void renderInitialContents(RenderContext context,
            Writer out, ComponentContainer model) throws Exception;

    /**
     * Subclasses should implement based on the dialog rendering
     */
    public abstract String initialDialogContents(RenderContext context,
            Dialog dl) throws Exception;

    /**
     * Subclasses should implement based on the component rendering
     */
    public abstract String renderComponent(RenderContext context, Component comp)
            throws Exception;

    /**
     * Override for view-specific events
     */
    public boolean dispatchEvent(ModelEvent ev, ComponentContainer model)
            throws Exception {
        return false;
    }

    /**
     * Do not send delayed updates by default.
     */
    boolean isDeferedUpdate(RenderContext cntxt, ComponentContainer model,
            Component updComp) {
        return false;
    }

    /** Do RPC */
    public SoapResponse handleRPC(SoapRequest rqst, ComponentContainer model,
            boolean contextReplaced, BloxSession session) throws Exception {
        SoapRequest.Method method = rqst.getMethod();
        ArrayList parms = new ArrayList();
        MutableString mStr = new MutableString(50);

        // search through all possible params and add to our parms list
        for (int i = 1;; i++) {
            mStr.clear();
            mStr.append("arg");
            mStr.append(i);
            String argName = mStr.toString();
            if (method.hasParameter(argName))
                parms.add(method.getParameter(argName));
            else
                break;
        }

        parms.add(model);

        // now just do the call!
        SoapResponse response = new SoapResponse();
        String name = method.getMethodName();
        response.setMethodResponse(name, RenderManager.invokeMethod(this, name,
                parms, session));
        return response;
    }

    /** Handle an event by creating Model Event and dispatching it */
    public void handleEvent(SoapRequest.Event evt, ComponentContainer model)
            throws Exception {
        String clsName = evt.getEventClass();
        if (clsName == null)
            throw new ModelException(-13307);

        // get (and cache) the approprate constructor; the class is loaded without being
        // initialized, and must be a model event before it is used
        Constructor ctor = null;
        synchronized (ctorCache) {
            ctor = (Constructor) ctorCache.get(clsName);
            if (ctor == null) {
                try {
                    ctor = Class.forName(clsName, false, AbstractViewDriver.class.getClassLoader())
                            .asSubclass(ModelEvent.class).getConstructor(new Class[] { Integer.TYPE });
                    ctorCache.put(clsName, ctor);
                } catch (Exception e) {
                    throw new RenderException(e);
                }
            }
        }

        // get component which is the source of this event
        int uid = evt.getUID();
        if (uid == 0 && evt.getName() != null) {
            Component comp = searchForComponent(model, evt.getName());
            if (comp != null)
                uid = comp.getUID();
            else {
                // Ignore a cancel from a component that cannot be found
                if ("cancel".equals(evt.getName()))
                    return;
            }

        }

        // if no source to the event specified, error
        if (uid == 0)
            throw new ModelException(-13388,
                    new Object[] { new Integer(0), clsName });

        // create the model event for the source component
        ModelEvent ev = (ModelEvent) ctor.newInstance(new Object[] { new Integer(
                uid) });

        // for selection changed, translate any names we got into a constant UID
        if (ev instanceof SelectionChangedEvent
                && evt.get("SelectionChangedEvent.SELECTION") instanceof String[]) {
            ArrayList newSel = new ArrayList();
            String[] selection = (String[]) evt
                    .get("SelectionChangedEvent.SELECTION");
            for (int i = 0; i < selection.length; i++) {
                Component comp = searchForComponent(model, selection[i]);
                if (comp != null)
                    newSel.add(new Integer(comp.getUID()));
            }
            evt.put("SelectionChangedEvent.SELECTION", newSel
                    .toArray(new Integer[newSel.size()]));
        }

        // now for each property in the event, set the value
        for (Iterator i = evt.entrySet().iterator(); i.hasNext();) {
            Map.Entry me = (Map.Entry) i.next();
            ev.parseAttribute((String) me.getKey(), me.getValue());
        }

        // mark the event as originating from the view
        ev.setAttribute("ModelEvent.EXTERNALORIGINATOR", "view");

        // for View-specific events, let subclass dispatch the event.
        // dispatch other events down to the model normally
        if (!dispatchEvent(ev, model))
            ((IModelDispatcher) model).dispatchEvent(ev);
    }

    /**
     * Set the model updates
     * 
     */
    public void addModelUpdates(RenderContext context,
            ComponentContainer tmodel, SoapResponse res) throws Exception {
        String pname = context.getPeer().getName();

        addZalnenexLogo(tmodel);

        // write busy header for this event if dialogs are pending.
        boolean dpending = false;
        if (tmodel instanceof IModelDispatcher) {
            dpending = ((IModelDispatcher) tmodel).isBusy();
            res.addBusyHeader(pname, dpending);
        }

        // we may need to send a popout state
        boolean popoutNeeded = tmodel instanceof TopLevelContainer
                && ((TopLevelContainer) tmodel).sendPopoutStateToClient();

        // if we don't have dialogs pending, walk the registry of changed
        // components
        // Check if it isn't time to add a popout
        if ((tmodel instanceof IModelChangeRegistry)
                && (!dpending || (tmodel instanceof ContainerBloxModel))) {
            IModelChangeRegistry registry = (IModelChangeRegistry) tmodel;
            if (!popoutNeeded
                    || !((TopLevelContainer) tmodel).isPoppedOut()) {

                // remove any dead components from the registry.
                preprocessRegistryEntries(registry);

                Component[] updComp = registry.getChangedComponents();
                ArrayList changed = null; // list of parents that have been
                                            // already updated

                for (int i = 0; i < updComp.length; i++) {
                    String componentHTML = null;
                    Component comp = updComp[i];
                    if (comp == null)
                        continue;

                    if (comp instanceof TopLevelContainer
                            && ((TopLevelContainer) tmodel).isPoppedOut())
                        componentHTML = getPopoutRendering(context,
                                (TopLevelContainer) comp);
                    else
                        componentHTML = renderComponent(context, comp);

                    // if the component in the registry can't be rendered its
                    // because it is buried
                    // in some change to the parent. So to make things simple,
                    // just update the parent
                    // component instead.
                    if (componentHTML == null && comp.getParent() != null) {
                        comp = comp.getParent();
                        if (changed == null)
                            changed = new ArrayList();
                        if (!changed.contains(comp)) {
                            changed.add(comp);
                            if (comp instanceof TopLevelContainer
                                    && ((TopLevelContainer) tmodel)
                                            .isPoppedOut())
                                componentHTML = getPopoutRendering(context,
                                        (TopLevelContainer) comp);
                            else
                                componentHTML = renderComponent(context, comp);
                        } else
                            comp = null;
                    }

                    if (comp != null && componentHTML != null)
                        res.addComponentUpdateHeader(pname, comp.getUID(),
                                componentHTML, isDeferedUpdate(context, tmodel,
                                        comp));
                }
            } else
                // the browser window is popped out
                registry.clearRegistry();
        }

        // find all modified dialogs
        if (tmodel instanceof IModelDispatcher) {
            IModelDispatcher modelDispatcher = (IModelDispatcher) tmodel;
            for (Iterator i = modelDispatcher.dialogs(); i.hasNext();) {
                Dialog dlog = (Dialog) i.next();

                // add branding: insert logo into top of Dialog contents.
                if (!"enabled".equals(((BloxModel)tmodel).getUserModelProperty("privateLabelBranding")))
                    addDialogBranding(dlog);

                if (!dlog.isSentToClient()) {
                    // if not already sent to client, sent to client
                    res.addNewDialogHeader(pname, dlog.getUID(), dlog
                            .getTitle(), dlog.isModal(), dlog.getHeight(), dlog
                            .getWidth(), dlog.isResizable(), initialDialogContents(
                            context, dlog));
                    dlog.setSentToClient(true);
                    dlog.clearRegistry();
                } else {
                    preprocessRegistryEntries(dlog);

                    // else, if already sent to client, send delta updates.
                    Component[] updComp = dlog.getChangedComponents();
                    for (int j = 0; j < updComp.length; j++) {
                        Component comp = updComp[j];
                        String componentHTML = renderComponent(context, comp);
                        if (componentHTML == null && comp.getParent() != null) {
                            comp = comp.getParent();
                            componentHTML = renderComponent(context, comp);
                        }

                        if (componentHTML != null)
                            res.addDialogUpdateHeader(pname, dlog.getUID(),
                                    comp.getUID(), componentHTML);
                    }
                }
            }
        }

        // close all the dialogs that have been disposed
        int[] dids = ((IModelDispatcher) tmodel).getClosedDialogUIDs();
        for (int i = 0; i < dids.length; i++)
            res.addCloseDialogHeader(pname, dids[i]);

        // show a right click menu on the client
        RightClickMenu rCMenu = ((IModelDispatcher) tmodel)
                .getAttachedRightClickMenu();
        if (rCMenu != null && !rCMenu.isSentToClient()) {
            res
                    .addRightClickMenuHeader(pname, rCMenu.getMenu().getUID(),
                            rCMenu.getOwner().getOuterContainer().getUID(),
                            rCMenu.getXPosition(), rCMenu.getYPosition(),
                            renderComponent(context, rCMenu.getMenu()));
            rCMenu.setSentToClient(true);
        }

        // open windows on the client
        ClientLink[] windows = ((IModelDispatcher) tmodel)
                .getBrowserWindows();
        for (int i = 0; i < windows.length; i++) {
            res.addBrowserWindowHeader(windows[i].getLink(), windows[i]
                    .getTarget(), windows[i].getFeatures());
        }

        // execute commands on the client
        String[] commands = ((IModelDispatcher) tmodel).getClientCommands();
        for (int i = 0; i < commands.length; i++) {
            res.addClientCommandHeader(commands[i]);
        }

        String[] clipData = ((IModelDispatcher) tmodel).getCopyToClipboard();
        if (clipData != null) {
            res.addCopyToClipboardHeader(clipData[0], clipData[1]);
        }

        if (popoutNeeded)
            if ((tmodel instanceof TopLevelContainer)
                    && ((TopLevelContainer) tmodel).isPoppedOut()) {
                TopLevelContainer topLevel = (TopLevelContainer) tmodel;
                res.addNewDialogHeader(pname, topLevel.getUID(), topLevel
                        .getPoppedOutTitle(), false, topLevel
                        .getPoppedOutHeight(), topLevel.getPoppedOutWidth(),
                        true, getPopoutRendering(context, tmodel));
            } else
                res.addCloseDialogHeader(pname, ((TopLevelContainer) tmodel)
                        .getUID());
    }

    /**
     * Unregister all components in the changed component registry that no
     * longer belong to this registry.
     */
    protected void preprocessRegistryEntries(IModelChangeRegistry registry) {
        // components that no longer belong to this registry
        ArrayList deadComps = null;
        for (Iterator i = registry.iterateRegistryComponents(); i.hasNext();) {
            Component comp = (Component) i.next();
            try {
                if (comp.getChangeRegistry() == registry)
                    continue;
            } catch (ModelException me) {
            }
            if (deadComps == null)
                deadComps = new ArrayList();
            deadComps.add(comp);
        }
        if (deadComps != null)
            for (int i = 0; i < deadComps.size(); i++)
                registry.unregisterComponent((Component) deadComps.get(i));
    }

    private String getPopoutRendering(RenderContext context,
            ComponentContainer model) throws Exception {
        // render at 100% width and height during popouts and restore
        // the original size when we return.
        int rH = model.getHeight();
        int rW = model.getWidth();
        try {
            model.setHeight(-100);
            model.setWidth(-100);
            return renderComponent(context, model);
        } finally {
            model.setHeight(rH);
            model.setWidth(rW);
        }
    }

    /**
     * searchForComponent() will only search the content of the uimodel etc.
     * This method will search the dialogs also.
     */
    protected Component searchForComponent(ComponentContainer uimodel, int UID) {
        Component comp = uimodel.searchForComponent(UID);
        if (comp == null && uimodel instanceof IModelDispatcher) {
            // Find the uimodel on another dialog
            for (Iterator iter = ((IModelDispatcher) uimodel).dialogs(); iter
                    .hasNext();) {
                Dialog dialog = (Dialog) iter.next();
                comp = dialog.searchForComponent(UID);
                if (comp != null)
                    break;
            }
        }
        return comp;
    }

    /**
     * searchForComponent() will only search the content of the uimodel etc.
     * This method will search the dialogs also.
     */
    protected Component searchForComponent(ComponentContainer uimodel,
            String name) {
        Component comp = uimodel.searchForComponent(name);
        if (comp == null && uimodel instanceof IModelDispatcher) {
            // Find the uimodel on another dialog
            for (Iterator iter = ((IModelDispatcher) uimodel).dialogs(); iter
                    .hasNext();) {
                Dialog dialog = (Dialog) iter.next();
                comp = dialog.searchForComponent(name);
                if (comp != null)
                    break;
            }
        }
        return comp;
    }

    private void addZalnenexLogo(ComponentContainer uiModel) {
        // Return if it isn't a BloxModel
        if (!(uiModel instanceof BloxModel))
            return;

        BloxModel model = (BloxModel) uiModel;
        
        // Branding: insert ZalneNex logo into top of Controlbar
        // don't display logo at all on private label branding
        if ("enabled".equals(model.getUserModelProperty("privateLabelBranding")))
            return;

        ComponentContainer header = model.getHeader();
        if (header == null || !header.isVisible() || header.size() == 0)
            return;
        try {
            Component comp = header.searchForComponent("logo");
            if (comp != null && !(comp instanceof LogoImage)) {
                // Replace a "logo" component that is not a LogoImage
                comp.getParent().changed();
                comp.delete();
                comp = null;
            }
            if (comp == null)
                comp = new LogoImage(model.getLocales());
            for (int i = 0; i < header.size(); i++) {
                Component hc = header.get(i);
                if (hc instanceof Controlbar && hc.isVisible()) {
                    Controlbar tb = (Controlbar) hc;
                    if (comp.getParent() != tb) {
                        tb.add(comp);
                        tb.changed();
                    }
                    break;
                }
            }
        } catch (ModelException e) {
            // Failed to find logo or add it to the control bar
        }
    }

    // add branding: insert brand icon at top of Dialog.
    private void addDialogBranding(Dialog dialog) {
        if (dialog.searchForComponent("brand") != null)
            return;
        ComponentContainer brand = new ComponentContainer("brand");
        brand.setLayout(new VerticalLayout());
        brand.setWidth(-100);
        ComponentContainer logo = new ComponentContainer();
        logo.setLayout(new HorizontalLayout());
        logo.setAlignment(1);
        Locale[] locales = dialog.getDispatcher().getLocales();
        String title = ZalneNex.getLocalizedString(locales, "COPYRIGHT");
        StaticImage brandImg = new StaticImage("brandLogo", title,
                "smallLogo.gif");
        brandImg.setThemeBasedImage(true);
        brandImg.setThemeClass("csLgBrnd");
        brandImg.setAlignment(1);
        Spacer spcr = new Spacer(10, 1);
        Spacer spcr2 = new Spacer(1, 10);
        dialog.setHeight(dialog.getHeight() + 20);
        try {
            logo.add(brandImg);
            logo.add(spcr2);
            brand.add(spcr);
            brand.add(logo);
            dialog.insert(0, brand);
            dialog.changed();
        } catch (ModelException e) {
            e.printStackTrace();
        }
    }

    static public class LogoImage extends StaticImage {
        public LogoImage(Locale[] locales) {
            super();
            super.setName("logo");
            super.setTooltip(ZalneNex.getLocalizedString(locales, "COPYRIGHT"));
            super.setImageURL("smallLogo.gif");
            super.setThemeClass("csStcImg");
            super.setThemeBasedImage(true);
            super.setValignment(1);
        }

        public void setImageURL(String imageURL) {
        }

        public void setDisabledImageURL(String disabledURL) {
        }

        public void setInFocusImageURL(String focusImageURL) {
        }

        public void setThemeBasedImage(boolean isBased) {
        }

        public void setName(String name) {
        }

        public void setTitle(String title) {
        }

        public void setTooltip(String tooltip) {
        }

        public void setDisabled(boolean disabled) {
        }

        public void setVisible(boolean vis) {
        }

        public void setStyle(Style style) {
        }

        public void setThemeClass(String themeClass) {
        }

        public void setHeight(int height) {
        }

        public void setWidth(int width) {
        }
    }
}
