package com.zalnenex.util;

import java.util.ArrayList;

/**
 * Interface to convert objects into an Xml represenation.
 */
public interface IObject2XML {

	/**
	 * Tells whether this converter can handle o.
	 */
	public boolean isHandled(Object o);
	
	public boolean wantToDisplay(Object o);
	
	public String getTagName(Class c);
	
	/**
	 * Get value from method, cast it to a string, and put inside XML tag:
	 * ex: <methodName>value.toString();</methodName>
	 */
	public String getParameters(Object2XML handler, Object o, int margin, ArrayList list, ArrayList classRemapList) throws Exception;
	
	/**
	 * Allow a special case for an wrapped object, which the default conversion will not handle
	 * @throws Exception
	 */
	public String getBody(Object2XML handler, Object o, int margin, ArrayList objList, ArrayList classRemapList, int level) throws Exception;
	
	/**
	 * this is one of the special cases that we handle ( primitive wrappers get special treatment)
	 */
	public boolean isWrappedPrimitive(Class c);

}
