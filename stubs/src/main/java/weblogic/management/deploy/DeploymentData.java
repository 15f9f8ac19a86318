// Stand-in for the application server's deployment data: the targets a deployment goes to.
package weblogic.management.deploy;

import java.util.HashMap;
import java.util.Map;

public class DeploymentData {

    private final Map targets = new HashMap();

    /** Adds a server or cluster as a target, for the given modules or, with null, for all. */
    public void addTarget(String target, String[] modules) {
        targets.put(target, modules);
    }
}
