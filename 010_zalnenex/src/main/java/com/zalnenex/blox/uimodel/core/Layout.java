package com.zalnenex.blox.uimodel.core;

/**
 * Layout sturcture for a ComponentContainer.  This allows Components
 * to be placed in the container with weight sets and other grouping constraints which
 * can affect sizing and placement.
 */
public abstract class Layout implements Cloneable {

    /**
     * Shallow copy via Object.clone; subclasses with mutable fields share them with the clone.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
