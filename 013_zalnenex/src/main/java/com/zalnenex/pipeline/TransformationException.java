/*
 * Signals a failed transformation and can carry a nested cause, a message number read through a
 * given resource manager, and string arguments for that message. The longer constructors chain to
 * shorter ones, so the producer and message number are set before the cause or the arguments.
 */
package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;
import com.zalnenex.util.i18n.ResourceManager;

/**
 * Thrown when an error occurs during a transformation
 * 
 *
 */
public class TransformationException extends NestedException {

    public TransformationException() {
    }

    public TransformationException(Exception nestedException) {
        super(nestedException);
    }

    public TransformationException(IProducer errorBlox, ResourceManager manager, int msgNum) {
        setErrorBlox(errorBlox);
        setErrorNumber(manager, msgNum);
    }

    public TransformationException(Exception nestedException, IProducer errorBlox, ResourceManager manager, int msgNum) {
        this(errorBlox, manager, msgNum);
        initCause(nestedException);
    }

    public TransformationException(IProducer errorBlox, ResourceManager manager, int msgNum, String[] args) {
        this(errorBlox, manager, msgNum);
        setArguments(args);
    }

    /**
     * Goes through the cause-taking constructor, which in turn delegates to the three-argument
     * one, so the producer, message number, cause and arguments are set in that order.
     */
    public TransformationException(Exception nestedException, IProducer errorBlox, ResourceManager manager, int msgNum, String[] args) {
        this(nestedException, errorBlox, manager, msgNum);
        setArguments(args);
    }

    public void setErrorBlox(IProducer dataBlox){
    }
}
