package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;

/**
 * Exception for when a dimension cannot be found.
 *
 */
public class NoSuchDimensionException extends NestedException {

    public NoSuchDimensionException() {
        // No cause or arguments are set, only the message number.
        setErrorNumber(PipelineMessages.resource, PipelineMessages.NO_SUCH_DIMENSION);
    }
}
