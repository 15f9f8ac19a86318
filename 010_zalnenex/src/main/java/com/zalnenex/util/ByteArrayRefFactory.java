package com.zalnenex.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a ByteArrayRef from the Reference that ByteArrayRef.getReference binds.
 */
public class ByteArrayRefFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) {
		RefAddr addr = RefFactories.address(obj, ByteArrayRef.class, "ByteArrayRef");
		// Returns null when the object holds no ByteArrayRef address, which tells the naming
		// framework that this factory cannot build it.
		return (addr == null) ? null : new ByteArrayRef((byte[]) addr.getContent());
	}
}
