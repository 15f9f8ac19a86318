// Stand-in for the application server's management bean base.
package weblogic.management;

public interface WebLogicMBean {

    String getName();
}
