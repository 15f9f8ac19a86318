/*
 * An XmlParseException carries a message number, optional insert values and an optional wrapped
 * cause, each handed to LocalizedException.
 */
package com.zalnenex.blox.logic.timeschema;

import com.zalnenex.util.LocalizedException;

public class XmlParseException extends LocalizedException
{

	public XmlParseException(int messageNumber)
	{
		super(messageNumber);
	}

	public XmlParseException(int messageNumber, Object[] inserts)
	{
		super(messageNumber, inserts);
	}

	public XmlParseException(int messageNumber, Object[] inserts,
			Exception nestedException)
	{
		super(messageNumber, inserts, nestedException);
	}

	public XmlParseException(Exception nestedException)
	{
		super(nestedException);
	}
}
