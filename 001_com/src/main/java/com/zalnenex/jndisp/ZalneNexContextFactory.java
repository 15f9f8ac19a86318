/*
 * Provides JNDI initial contexts by passing each request straight to the inherited
 * JNDIContextFactory implementation.
 */
package com.zalnenex.jndisp;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class ZalneNexContextFactory extends JNDIContextFactory implements InitialContextFactory
{
	public Context getInitialContext(Hashtable environment) throws NamingException {
		return super.getInitialContext(environment);
	}
}
