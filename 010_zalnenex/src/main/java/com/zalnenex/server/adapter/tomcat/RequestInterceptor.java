package com.zalnenex.server.adapter.tomcat;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.core.BaseInterceptor;
import org.apache.tomcat.core.Context;
import org.apache.tomcat.core.Request;
import org.apache.tomcat.core.Response;

/**
 * Request interceptor that intercepts the incoming requests and sets them as the current request for the 
 * request processing. Also this takes care of making sure the thread context class loader is set to the one
 * for the same context. 
 */
public class RequestInterceptor extends BaseInterceptor {
    
    /**
     * Static, so all instances share one holder, and each new constructor replaces it, discarding
     * values stored through the earlier one.
     */
    private static InheritableThreadLocal currentRequestLocal;
    
    /**
     * Constructs a new instance of this class. 
     */
    public RequestInterceptor() {
        // Inheritable, so threads started while a request is being handled see that request as
        // current.
        currentRequestLocal = new InheritableThreadLocal();
        
        TomcatAdapter.setRequestInterceptor(this);    
    }
    
    /**
     * Invoked by Tomcat when it receives a new request and before it processes the request. It stores the request
     * into the thread local and also set the thread context class loader to the one for the context of the request.
     */
    public int preService(final Request request, Response response) {
        // The request stays stored after processing ends, so later calls on this thread return the
        // last request until the next one replaces it.
        currentRequestLocal.set(request);
         
        // Set the thread context class loader to the one for the request.
        Context context = request.getContext();
        if (context != null) {
            final ClassLoader loader = context.getServletLoader().getClassLoader();
        
            // Run as privileged so the class loader change is allowed under a security manager, no
            // matter what code is calling.
            AccessController.doPrivileged(
                new PrivilegedAction() {  
                    public Object run() {
                        Thread.currentThread().setContextClassLoader(loader);
                        return null;
                    }
                });
        }
        
        // A zero return lets Tomcat carry on processing the request.
        return 0;
    }
    
    /**
     * Returns the current HttpServletRequest. Note that null will be returned if the current request is
     * null.
     */
    public HttpServletRequest getCurrentRequest() {
        Request request = (Request) currentRequestLocal.get();
        return (request == null) ? null : request.getFacade();
    }
    
    /**
     * Returns the current HttpServletResponse. Note that null will be returned if the current request or
     * response is null.
     */
    public HttpServletResponse getCurrentResponse() {
        Request request = (Request) currentRequestLocal.get();
        if (request == null) {
            return null;
        }
        
        Response response = request.getResponse();
        return (response == null) ? null : response.getFacade();
    }    
}
