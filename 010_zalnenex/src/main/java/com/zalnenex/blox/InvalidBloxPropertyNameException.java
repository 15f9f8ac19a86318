package com.zalnenex.blox;

/** Class extending the ServerBloxException class for situations when the
 * name of a Blox property is in error.
 */
public class InvalidBloxPropertyNameException
	extends ServerBloxException
{
    /**
     * Constructs an InvalidBloxPropertyNameException with the supplied exception
     * message.
     * @param message the exception message.
     */
	public InvalidBloxPropertyNameException(String message)
	{
		// This is a checked exception and accepts a literal message, which the runtime exceptions
		// in this package do not.
		super(message);
	}

    /**
     * Constructs an InvalidBloxPropertyNameException with the supplied exception
     * message id. This exception will not be chained to another exception.
     * @param id the exception message id to search for.
     */
	public InvalidBloxPropertyNameException(int id)
	{
		super(id);
	}

    /**
     * Constructs an InvalidBloxPropertyNameException with the supplied exception
     * message id and context values in array form. This exception will not be
     * chained to another exception.
     * @param id the exception message id to search for.
     * @param contextValues the values to plug into context objects of the
     *              value found for the supplied id.
     */
	public InvalidBloxPropertyNameException(
		int id,
		Object[] contextValues)
	{
		// contextValues fill the placeholders in the message found for id.
		super(id, contextValues);
	}

    /**
     * Constructs an InvalidBloxPropertyNameException with the supplied exception
     * message id and context values in array form. This exception will be
     * chained to the supplied base exception, which may be retrieved via
     * #getCause().
     * @param id the exception message id to search for.
     * @param contextValues the values to plug into context objects of the
     *              value found for the supplied id.
     * @param caughtException the base exception to which this exception will
     *              be chained.
     */
	public InvalidBloxPropertyNameException(
		int id,
		Object[] contextValues,
		Exception caughtException)
	{
		// The cause can be retrieved later with getCause(); there is no constructor that takes
		// only a cause.
		super(id, contextValues, caughtException);
	}

}
