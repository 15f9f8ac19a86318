/*
 * Holds the numeric message codes for pipeline errors and the shared resource manager that the
 * exceptions and Transformer pass along with a code to look up its message text.
 */
package com.zalnenex.pipeline;

import com.zalnenex.util.i18n.ResourceManager;

/**
 * Message numbers and the resource manager for pipeline messages.
 */
class PipelineMessages {

    /**
     * Codes run from 1 to 11 with no gaps or repeats, and a code is only meaningful together with
     * the resource manager below.
     */
    public static final int NO_DATA = 1;
    public static final int DUPLICATE_UNIQUE_NAME = 2;
    public static final int COULD_NOT_TRANSFORM = 3;
    public static final int INVALID_COORDINATES = 4;
    public static final int COORDINATES_WITH_WRONG_DIMENSIONALITY = 5;
    public static final int INVALID_COORDINATES_NO_DATA = 6;
    public static final int INVALID_MEMBER_SPECIFIED = 7;
    public static final int NO_SUCH_DIMENSION = 8;
    public static final int NO_SUCH_MEMBER = 9;
    public static final int BAD_MEMBER_TYPE = 10;
    public static final int INFINITE_LOOP = 11;

    // Resource manager
    final static ResourceManager resource = new ResourceManager(1);
}
