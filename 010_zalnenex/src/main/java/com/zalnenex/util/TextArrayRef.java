/*
 * Wraps a text string so it can be bound through JNDI as a Reference that carries the text and
 * names TextArrayRefFactory as the factory that rebuilds it.
 */
package com.zalnenex.util;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

public class TextArrayRef implements Referenceable
{
	private String text = null;

	//-------------------------------------------------------------------
	public TextArrayRef( String text )
	{
		this.text = text;
	}

	//-------------------------------------------------------------------
	public String getText()
	{
		return text;
	}

	//-------------------------------------------------------------------
	public Reference getReference()
		throws NamingException
	{
		String factoryName = TextArrayRefFactory.class.getName();

		// The text is stored under address type "TextArrayRef"; the null factory location gives no
		// codebase for loading the factory.
		StringRefAddr addr = new StringRefAddr( "TextArrayRef", text );
		Reference ref = new Reference( TextArrayRef.class.getName(), addr, factoryName, null );

		System.out.println("I'm about to return the reference....");
		return ref;
	}
}
