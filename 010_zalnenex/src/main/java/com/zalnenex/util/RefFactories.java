package com.zalnenex.util;

import javax.naming.RefAddr;
import javax.naming.Reference;

/**
 * What the reference factories share: finding the address of a Reference bound for a class.
 */
class RefFactories {

	/**
	 * @return the address of the given type, or null if obj is not a Reference to the class.
	 */
	static RefAddr address(Object obj, Class refClass, String addrType) {
		if (!(obj instanceof Reference))
			return null;
		Reference ref = (Reference) obj;
		// The class name must match exactly. A Reference bound for a subclass gives null.
		return refClass.getName().equals(ref.getClassName()) ? ref.get(addrType) : null;
	}
}
