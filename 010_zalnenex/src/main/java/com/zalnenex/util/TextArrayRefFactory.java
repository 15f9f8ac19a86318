package com.zalnenex.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a TextArrayRef from the Reference that TextArrayRef.getReference binds.
 */
public class TextArrayRefFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) {
		RefAddr addr = RefFactories.address(obj, TextArrayRef.class, "TextArrayRef");
		// Null when obj is not a Reference bound for TextArrayRef or lacks its address. The
		// content must be a String.
		return (addr == null) ? null : new TextArrayRef((String) addr.getContent());
	}
}
