// Stand-in for the portal engine's per-request data: with no portal here, the user is the request's authenticated user.
package com.ibm.wps.engine;

import com.ibm.wps.puma.User;

import javax.servlet.http.HttpServletRequest;

public class RunData
{
    private final HttpServletRequest request;

    private RunData(HttpServletRequest request)
    {
        this.request = request;
    }

    /** @return the run data of this request */
    public static RunData from(HttpServletRequest request)
    {
        return new RunData(request);
    }

    /** @return the user signed in to the portal, or null if the request is anonymous */
    public User getUser()
    {
        String name = request.getRemoteUser();
        return name == null ? null : new User(name);
    }
}
