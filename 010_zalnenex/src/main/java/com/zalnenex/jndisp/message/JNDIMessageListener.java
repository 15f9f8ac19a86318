package com.zalnenex.jndisp.message;

/**
 * Receives the messages of the repository service provider. An instance handed in through the
 * "JNDIMessageListener" environment entry gets every error that the provider meets, before the
 * provider throws its own exception.
 */
public abstract class JNDIMessageListener
{
	/**
	 * The overloads differ only in what a message carries: a throwable, or a numbered message with
	 * its default text, and optionally arguments and a cause.
	 */
	public abstract void send(int level, String section, Throwable throwable);

	public abstract void send(int level, String section, int messageNumber, String defaultText);

	public abstract void send(int level, String section, int messageNumber, String defaultText, Object[] args);

	public abstract void send(int level, String section, int messageNumber, String defaultText, Object[] args, Throwable throwable);
}
