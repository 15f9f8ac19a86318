package com.zalnenex.personalization;

import java.util.Properties;

/**
 * This base class should be extended by classes that wish to implement
 * a Personalization Engine default group.
 */
public abstract class AbstractGroup implements IGroup {
    
    /**
     * Returns a new empty set on every call, whatever names are asked for, so callers may change
     * it without affecting the group.
     */
    public final String SOURCE = "Personalization Group";
    
    private String name;
    
    /**
     * Construct a group with the name supplied.
     * @param name  The name of the group.
     */
    public AbstractGroup(String name) { 
        this.name = name; 
    }

    public String getName() throws PEngineException { 
        return name; 
    }

    /**
     * Returns an empty set of Properties.
     * Complex groups with many properties should override this.
     */
    public Properties getPropertiesSubset(String[] props) throws PEngineException {
        return new Properties();
    }

}
