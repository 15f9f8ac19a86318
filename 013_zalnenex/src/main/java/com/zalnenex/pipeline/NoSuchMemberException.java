package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;

/**
 * Exception for when a member cannot be found.
 *
 */

public class NoSuchMemberException extends NestedException {

    public NoSuchMemberException() {
        // No cause or arguments are set, only the message number.
        setErrorNumber(PipelineMessages.resource, PipelineMessages.NO_SUCH_MEMBER);
    }
}
