/*
 * Element offering its dimension count and indexed access to each dimension.
 */
package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

public interface DimensionsElement extends Element {
    public int        getDimensionCount();
    public DimensionElement    getDimension( int idx );
}
