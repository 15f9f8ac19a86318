package com.zalnenex.blox.xml;

import org.w3c.dom.Element;

/**
 * <code>AxisCells</code> is the base interface of the
 * elements in the cell hierarchy of a cube.
 *
 */
public interface AxisCells extends Element {
	
   /**
	* Retrieves the child element.
	*
	* @param dimensionIndex the index of the child.
	* @return the child element.
	*/
  AxisCells getChildElement(int dimensionIndex);
  
}
