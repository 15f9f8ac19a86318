// Stand-in for the application server's deployment task bean.
package weblogic.management.runtime;

public interface DeploymentTaskRuntimeMBean {

    boolean isRunning();
}
