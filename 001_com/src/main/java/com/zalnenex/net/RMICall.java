package com.zalnenex.net;

import java.io.Serializable;

/**
 * An <code>RMICall</code> instance encapsulates information necessary to make
 * a remote method invocation.
 *
 */
public class RMICall implements Serializable
{
	private String applicationId;
	private String bloxId;
	private String methodName;
	private String sessionId;
	private Object[] arguments;

	/**
	 * Construct a new RMICall object.
	 * @param applicationId Application ID.
	 * @param bloxId ID of the blox that invoked this command.
	 * <code>null</code> if not associated with a blox.
	 * @param methodName Name of the method being invoked.
	 * @param sessionId The session ID.
	 * @param args Method arguments
	 */
	public RMICall(String applicationId, String bloxId,
		String methodName, String sessionId, Object[] args)
	{
		this.applicationId = applicationId;
		this.bloxId = bloxId;
		this.methodName = methodName;
		this.sessionId = sessionId;
        // A null argument array stays null, so it is kept distinct from an empty array.
        if (args == null) {
            this.arguments = null;
        }
        else {
            this.arguments = new Object[args.length];
            for (int i=0; i<args.length; i++) {
                final Object obj = args[i];
                // Long strings are wrapped for serialization
                if ((obj instanceof String) && ( ((String)obj).length() > 32768 ) )
                    this.arguments[i] = new LongString((String)obj);
                else
                    this.arguments[i] = obj;
            }
        }
	}

    /**
     * Returns the application ID.
     */
    public String getApplicationID() {
        return applicationId;
    }

	/**
	 * Returns the ID of the blox that initiated this invocation request,
	 * or <code>null</code> if no context exists.
	 */
	public String getBloxID() {
		return bloxId;
	}

	/**
	 * Get the name of the method being invoked.
	 */
	public String getMethodName() {
		return methodName;
	}

	/**
	 * Get the ID of the client session in the server.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Get the method arguments.
	 */
	public Object[] getArguments() {
        // Each call returns a new array with every LongString unwrapped, so callers get back the
        // original strings.
        if( arguments == null ) {
            return null;
        } else {
            // Changing the returned array does not alter the stored arguments, though the element
            // objects are shared.
            Object[] retArgs = new Object[arguments.length];
            for (int i=0; i<arguments.length; i++) {
                if( arguments[i] instanceof LongString )
                    retArgs[i] = ((LongString)arguments[i]).getString();
                else
                    retArgs[i] = arguments[i];
            }
            return retArgs;
        }
	}


}
