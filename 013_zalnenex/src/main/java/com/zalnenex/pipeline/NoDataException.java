package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;

/**
 * Thrown when a component does not have data available to process.
 * If attempts are made to use a component before setting the necessary
 * data, this exception is thrown.
 */

public class NoDataException extends NestedException {

    public NoDataException() {
        // The message number is fixed here. No cause or arguments are set.
        setErrorNumber(PipelineMessages.resource, PipelineMessages.NO_DATA);
    }
}
