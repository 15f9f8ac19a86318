package com.ibm.wbimonitor.alphablox;

import com.zalnenex.server.Server;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.StandardMBean;

/**
 * Loads the configuration bean of the integrated Zalnenex server: a management bean, identified as
 * ZalnenexConfig, through which the monitor's administration reads the server's settings. It is
 * loaded once per process; the start-up servlet skips this when the bean is there already.
 */
public class AlphabloxConfigStartup {

    private static final String CLASS_NAME = AlphabloxConfigStartup.class.getName();
    private static final Logger logger = Logger.getLogger(CLASS_NAME);

    /** The management interface of the configuration bean. */
    public interface ZalnenexConfig {
        /** The server's setting of that name, or null. */
        String getProperty(String name);
    }

    public void start() {
        try {
            // Registering a second time under this name throws InstanceAlreadyExistsException,
            // which ends up in the catch below.
            ObjectName name = new ObjectName("WebSphere:type=ZalnenexConfig,mbeanIdentifier=ZalnenexConfig");
            ZalnenexConfig config = new ZalnenexConfig() {
                public String getProperty(String property) {
                    // Each call reads the server's current setting; null when it has none.
                    return Server.getServer().getProperty(property, null);
                }
            };
            // StandardMBean is given the interface explicitly, since the anonymous class does not
            // follow the name-MBean naming rule.
            ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(config, ZalnenexConfig.class), name);
            logger.logp(Level.INFO, CLASS_NAME, "start", "Zalnenex configuration bean loaded: " + name);
        } catch (Exception e) {
            logger.logp(Level.SEVERE, CLASS_NAME, "start", "The Zalnenex configuration bean could not be loaded", e);
        }
    }
}
