package com.zalnenex.pipeline;

import com.zalnenex.blox.ReportBlox;

import java.util.Properties;

/**
 * A interface for persisting BLOX properties to storage and constructing
 * a BLOX instance from a set of properties.
 */
public interface IPersistable
{
    /**
     * Stores the properties of this blox into a storage instance
     * @param blox          the IPersistable BLOX
     * @param storage       the storage container
     */
    void saveProperties(ReportBlox blox, Properties storage);
    
    /**
     * Restores the blox properties from a storage container
     * @param blox      the IPersistable BLOX
     * @param storage   the storage container
     */
    void loadProperties(ReportBlox blox, Properties storage);
}
