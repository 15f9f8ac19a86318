package com.zalnenex.server.bloxcontext;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/** 
 * Wraps and delegates to a PortletResponse.
 */
public class WebSphereJSR168BloxResponse extends HttpServletBloxResponse
{
    RenderResponse renderResponse;
    //override initialize and recycle only to keep an extra RenderResponse instance
    
    public WebSphereJSR168BloxResponse()
    {
    }
    
    /**
     * Keeps a RenderResponse when one is passed directly or is wrapped one level down inside an
     * HttpServletResponseWrapper.
     */
    protected void initialize(Object request, Object response)
    {
        super.initialize(request, response);

        if (response instanceof RenderResponse)
            this.renderResponse = (RenderResponse)response;
        else if (response instanceof HttpServletResponseWrapper) {
            ServletResponse sr = ((HttpServletResponseWrapper)response).getResponse();
            if(sr instanceof RenderResponse)
                this.renderResponse = (RenderResponse)sr;
        }
    }
    
    protected void recycle()
    {
        // super.recycle is not called, so the wrapped response is kept until the next initialize.
        this.renderResponse = null;
    }


    //override these methods and return a newly created Portlet specific action url
    /**
     * @see com.zalnenex.blox.BloxResponse#getURL()
     */
    public String getURL() {
        if ( this.renderResponse != null ) {
            // Portlet URLs come from the RenderResponse.
            return this.renderResponse.createRenderURL().toString();       
        } else {
            return super.getURL();
        }
    }
    /**
     * @see com.zalnenex.blox.BloxResponse#getActionURL(String)
     */
    public String getActionURL(String action) {
        if ( this.renderResponse != null ) {
            // The action goes into the portlet action URL as its "action" parameter.
            PortletURL actionURL = this.renderResponse.createActionURL();
            if (action != null) {
                actionURL.setParameter("action", action);
            }
            return actionURL.toString();
        } else {
            return super.getActionURL(action);
        }
    }

}
