package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;

/**
 * An unexpected error occured attempting to access data.
 *
 */
public class DataException extends NestedException
{

    /**
     * Constructor for DataException.
     */
    public DataException()
    {
        // Creates a data error with no nested cause.
        super();
    }

    /**
     * Constructor for DataException.
     * @param nested the exception that caused this exception to be thrown.
     */
    public DataException(Exception nested)
    {
        // Wraps the exception that caused the data access to fail.
        super(nested);
    }
}
