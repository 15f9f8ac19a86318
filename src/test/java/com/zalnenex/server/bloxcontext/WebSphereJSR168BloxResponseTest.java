/*
 * Builds a WebSphereJSR168BloxResponse over a dynamic proxy that is both a RenderResponse and an
 * HttpServletResponse. It then checks that getActionURL for a named action returns the portlet's
 * action URL carrying that action as a parameter.
 */
package com.zalnenex.server.bloxcontext;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.TreeMap;

import javax.portlet.PortletURL;
import javax.portlet.RenderResponse;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** In a portlet's render, the action URL of a named action carries that action. */
public class WebSphereJSR168BloxResponseTest {

    /** A portlet URL that writes its parameters after the path. */
    private static PortletURL portletURL(final String path) {
        // A TreeMap prints its entries in key order as {key=value}, the form the expected URL text
        // relies on.
        final Map params = new TreeMap();
        return (PortletURL) Proxy.newProxyInstance(PortletURL.class.getClassLoader(), new Class[] { PortletURL.class },
            new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    if (m.getName().equals("setParameter"))
                        params.put(args[0], args[1]);
                    // toString gives the path followed by the parameters, for example
                    // /portal/action{action=refresh}; every other method returns null.
                    return m.getName().equals("toString") ? path + params : null;
                }
            });
    }

    @Test
    public void actionURLCarriesTheAction() {
        Object response = Proxy.newProxyInstance(RenderResponse.class.getClassLoader(),
            new Class[] { RenderResponse.class, HttpServletResponse.class }, new InvocationHandler() {
                public Object invoke(Object proxy, Method m, Object[] args) {
                    // Only createActionURL answers; every other call returns null.
                    return m.getName().equals("createActionURL") ? portletURL("/portal/action") : null;
                }
            });
        WebSphereJSR168BloxResponse bloxResponse = new WebSphereJSR168BloxResponse();
        bloxResponse.initialize(null, response);

        assertEquals("/portal/action{action=refresh}", bloxResponse.getActionURL("refresh"));
    }
}
