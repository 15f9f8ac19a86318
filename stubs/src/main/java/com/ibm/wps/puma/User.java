// Stand-in for the portal's user object (user management): a user with named attributes, "uid" the user id.
package com.ibm.wps.puma;

import java.util.HashMap;
import java.util.Map;

public class User
{
    private final Map attributes = new HashMap();

    public User(String uid)
    {
        attributes.put("uid", uid);
    }

    public Object getAttribute(String name)
    {
        return attributes.get(name);
    }
}
