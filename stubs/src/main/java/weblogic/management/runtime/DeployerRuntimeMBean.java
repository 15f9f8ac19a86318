// Stand-in for the application server's deployer bean: each call starts a deployment task.
package weblogic.management.runtime;

import weblogic.management.deploy.DeploymentData;

public interface DeployerRuntimeMBean {

    DeploymentTaskRuntimeMBean activate(String source, String name, String stagingMode, DeploymentData data, String taskId);

    DeploymentTaskRuntimeMBean unprepare(String name, DeploymentData data, String taskId);

    DeploymentTaskRuntimeMBean remove(String name, DeploymentData data, String taskId);
}
