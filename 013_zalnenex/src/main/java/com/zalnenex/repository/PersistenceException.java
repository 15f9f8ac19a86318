package com.zalnenex.repository;

import com.zalnenex.util.error.NestedException;

/**
 * Indicates that an error occurred storing a state in a persistence store, 
 * which wraps the originating exception, if any.
 * 
 * 
 * @blox.api.include
 */

public class PersistenceException
    extends NestedException
{
    /**
     * Leaves the wrapped exception unset. The other constructor also accepts null, as
     * throwBadParamException passes.
     */
    public PersistenceException(){
    }

    public PersistenceException(Exception origException){
        super(origException);
    }
}
