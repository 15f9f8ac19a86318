package com.zalnenex.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.spi.ObjectFactory;

/**
 * Rebuilds a HashRef from the Reference that HashRef.getReference binds.
 */
public class HashRefFactory implements ObjectFactory {

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable environment) {
		RefAddr addr = RefFactories.address(obj, HashRef.class, "HashRef");
		// Null when obj is not a Reference bound for HashRef or lacks a "HashRef" address. The
		// content must be a String.
		return (addr == null) ? null : new HashRef((String) addr.getContent());
	}
}
