package com.zalnenex.mdx;

/**
 * A member property asked for by a query (its DIMENSION PROPERTIES), by name.
 */
public class PropertyName {

    private String mName;

    public PropertyName(String name) {
        mName = name;
    }

    /**
     * The name exactly as given to the constructor.
     */
    public String toString() {
        return mName;
    }
}
