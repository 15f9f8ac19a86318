package com.zalnenex.mdx.compiler;

/**
 * The axes of a query, in axis order.
 */
public class EnumeratedAxes {

    private EnumeratedAxis[] mAxes;

    public EnumeratedAxes(EnumeratedAxis[] axes) {
        mAxes = axes;
    }

    /**
     * Returns the held array, not a copy; changes made by the caller reach this object.
     */
    public EnumeratedAxis[] getAxes() {
        return mAxes;
    }
}
