// Stand-in for the server's first-failure data capture: records the failure in the java.util.logging log.
package com.ibm.ws.ffdc;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FFDCFilter
{
	private static final Logger logger = Logger.getLogger("com.ibm.ws.ffdc");

	public static void processException(Throwable th, String sourceId, String probeId)
	{
		processException(th, sourceId, probeId, null);
	}

	public static void processException(Throwable th, String sourceId, String probeId, Object callerThis)
	{
		logger.log(Level.INFO, "FFDC " + sourceId + " probe " + probeId + ": " + th);
		logger.log(Level.FINE, sourceId, th);
	}
}
