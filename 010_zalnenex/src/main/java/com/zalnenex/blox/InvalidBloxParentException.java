package com.zalnenex.blox;

/**
 * Class extending the ServerBloxRuntimeException class in order to indicate
 * Blox parent can not be found.
 */
public class InvalidBloxParentException
	extends ServerBloxRuntimeException
{
    /**
     * Constructs an InvalidBloxParentException with the supplied exception
     * message id. This exception will not be chained to another exception.
     * @param id the exception message id to search for.
     */
	public InvalidBloxParentException(int id)
	{
		// Uses only the message id, with no context values and no cause.
		super(id);
	}

    /**
     * Constructs an InvalidBloxParentException with the supplied exception
     * message id and context values in array form. This exception will not be
     * chained to another exception.
     * @param id the exception message id to search for.
     * @param contextValues the values to plug into context objects of the
     *              value found for the supplied id. 
     */
	public InvalidBloxParentException(int id,Object[] contextValues)
	{
		// contextValues fill the placeholders in the message found for id.
		super(id, contextValues);
	}

    /**
     * Constructs an InvalidBloxParentException with the supplied exception
     * message id and context values in array form. This exception will be
     * chained to the supplied base exception, which may be retrieved via
     * #getCause().
     * @param id the exception message id to search for.
     * @param contextValues the values to plug into context objects of the
     *              value found for the supplied id.
     * @param caughtException the base exception to which this exception will
     *              be chained.
     */
	public InvalidBloxParentException(
		int id,
		Object[] contextValues,
		Exception caughtException)
	{
		// The cause can be retrieved later with getCause().
		super(id, contextValues, caughtException);
	}

    /**
     * Constructs a InvalidBloxParentException chaining to the supplied base
     * exception.
     * @param caughtException the base exception to which this exception will
     *              be chained.
     */
	public InvalidBloxParentException(Exception caughtException)
	{
		// Wraps another exception without a message id.
		super(caughtException);
	}
}
