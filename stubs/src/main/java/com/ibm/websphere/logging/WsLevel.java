// Stand-in for the server's log levels: the java.util.logging levels under the server's class name.
package com.ibm.websphere.logging;

import java.util.logging.Level;

public class WsLevel extends Level
{
	protected WsLevel(String name, int value)
	{
		super(name, value);
	}
}
