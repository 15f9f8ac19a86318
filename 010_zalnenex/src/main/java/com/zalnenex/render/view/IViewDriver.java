package com.zalnenex.render.view;

import com.zalnenex.blox.BloxSession;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.ComponentContainer;
import com.zalnenex.blox.uimodel.core.Dialog;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.render.RenderContext;
import com.zalnenex.server.request.soap.SoapRequest;
import com.zalnenex.server.request.soap.SoapResponse;

import java.io.Writer;

/**
 * interface for rendering the model
 */
public interface IViewDriver {
    
    /** do the initial contents */
    public void initialContents(RenderContext context, Writer writer, ComponentContainer model) throws Exception;

    /** do the initial dialog contents */
    public String initialDialogContents(RenderContext context, Dialog dialog) throws Exception;

    /** render the component */
    public String renderComponent(RenderContext context, Component comp) throws Exception;

    /** dispatch the event back to the model */
    public boolean dispatchEvent(ModelEvent ev, ComponentContainer model) throws Exception;

    /** handle the rpc method call */
    public SoapResponse handleRPC(SoapRequest rqst, ComponentContainer model, 
                                        boolean checkUI, BloxSession session) throws Exception;

    /** handle ui event */
    public void handleEvent(SoapRequest.Event evt, ComponentContainer model) throws Exception;

    /** write out the model updates */
    public void addModelUpdates(RenderContext context, ComponentContainer model, SoapResponse response) throws Exception;
}
