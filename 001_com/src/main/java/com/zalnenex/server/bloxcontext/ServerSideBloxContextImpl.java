package com.zalnenex.server.bloxcontext;

import com.zalnenex.server.application.Application;

/**
 * ServerSideBloxContextImpl is an implementation of BloxContextImpl for
 * server-side Java API usage that does not involve an underlying Servlet container.
 */
public class ServerSideBloxContextImpl extends BloxContextImpl 
{
    /**
     * Has no servlet request or session; only the application is set.
     */
    public ServerSideBloxContextImpl(Application application) {
        this.application = application;   
    }

}
