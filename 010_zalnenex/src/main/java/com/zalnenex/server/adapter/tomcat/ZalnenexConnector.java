package com.zalnenex.server.adapter.tomcat;

import com.zalnenex.server.Server;

import org.apache.tomcat.core.ServerConnector;
import org.apache.tomcat.logging.Logger;

/**
 * Class that manages Zalnenex connector for Tomcat. 
 */
public class ZalnenexConnector implements ServerConnector {
    
    /**
     * Holds the most recently constructed instance; each new construction replaces it.
     */
    public static ZalnenexConnector connector = null;
    private static boolean isStarted = false;  
    private static boolean msgPrinted = false;    
    
    /**
     * Constructs a new instance of this class. 
     */
    public ZalnenexConnector() {
        // Resetting isStarted here means a new instance must see start() again before the message
        // can print.
        connector = this;
        isStarted = false;
    }
    
    /**
     * Not used.
     */
    public void setAttribute(String name, Object value) {}
    
    /**
     * Not used.
     */
    public Object getAttribute(String name) { return null; }   
    
    /**
     * Not used.
     */
    public void setServer(Object server) {}
    
    /**
     * Not used.
     */
    public void stop() throws Exception {}
    
    /**
     * Starts Zalnenex.
     */
    public void start() throws Exception {    
        isStarted = true;        
        printStartupMessage();      
    }
    
    /**
     * Not used.
     */
    public void setLogger(Logger l) {}
    
    /**
     * Prints out the startup messages.
     */ 
    public static void printStartupMessage() {
        // Prints at most once, and only after both Tomcat has started this connector and Zalnenex
        // services are up, so it can be called from either side in any order.
        if (!msgPrinted && isStarted && Server.servicesStarted()) {
            Server.getServer().printStartupMessage();
            msgPrinted = true;
        }
    }              
}
