// Stand-in for the application server's configuration service: the configuration objects of the cell.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;

import javax.management.AttributeList;
import javax.management.ObjectName;
import javax.management.QueryExp;

public interface ConfigService {

    /** The objects of the pattern's type under the scope (null: the whole configuration). */
    ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query);

    AttributeList getAttributes(Session session, ObjectName object, String[] names, boolean all);

    Object getAttribute(Session session, ObjectName object, String name);

    /** Drops the session's unsaved changes. */
    void discard(Session session);
}
