// Stand-in for the application server's web application component bean.
package weblogic.management.configuration;

public interface WebAppComponentMBean extends ComponentMBean {

    /** The context path, or null when the application's descriptor names it. */
    String getContextPath();
}
