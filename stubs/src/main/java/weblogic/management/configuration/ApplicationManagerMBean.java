// Stand-in for the application server's application manager bean: the domain's auto-deployment switch.
package weblogic.management.configuration;

public interface ApplicationManagerMBean {

    boolean isAutoDeployedEnabled();

    void setAutoDeployedEnabled(boolean enabled);
}
