/*
 * Runs the servlet context setup, then registers the current request at once, so its BloxRequest
 * exists right after initialization.
 */
package com.zalnenex.server.bloxcontext;

import com.zalnenex.server.ServerException;
import com.zalnenex.server.session.Session;

public class WebSphereJSR168BloxContext extends HttpServletBloxContext {

    public void initialize(Session serverSession, Object request, Object response) throws ServerException {
        super.initialize(serverSession, request, response);
        registerRequest(request, response);
    }

}
