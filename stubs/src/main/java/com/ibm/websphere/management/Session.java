// Stand-in for the application server's configuration session: a workspace that is saved or discarded.
package com.ibm.websphere.management;

public class Session {

    private static int count;

    private final String id;

    public Session() {
        synchronized (Session.class) {
            id = "session" + (++count);
        }
    }

    public String toString() {
        return id;
    }
}
