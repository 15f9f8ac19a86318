// Stand-in for the application server's access to its deployer.
package weblogic.management.deploy;

import weblogic.management.MBeanHome;
import weblogic.management.runtime.DeployerRuntimeMBean;

public class DeployerRuntime {

    /** The domain's deployer, as the home holds it. */
    public static DeployerRuntimeMBean getDeployerRuntime(MBeanHome home) {
        return (DeployerRuntimeMBean) home.getMBean("DeployerRuntime", "DeployerRuntime", home.getActiveDomain().getName());
    }
}
