package com.zalnenex.server;

import com.zalnenex.server.adapter.WASAdapterException;
import com.zalnenex.util.FileException;
import com.zalnenex.util.RepositoryException;

/**
 * Implemented by server objects that can persist themselves through save().
 */
public interface IPersistentServerObject {
    /**
     * Saves the object. The save location is determined
     * by the object implementing this interface.
     */
    public void save() throws FileException, RepositoryException, WASAdapterException;
}
