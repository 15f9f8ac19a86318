package com.zalnenex.pipeline;

/**
 * Thrown when data received from an input cannot be used in this component.
 * This is an internal exception.  It is not a checked exception and indicates an
 * application error rather than a runtime error.
 */

public class MismatchedDataException extends RuntimeException {
}
