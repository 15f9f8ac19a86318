package com.zalnenex.mdx;

/**
 * A cell value that could not be computed, such as a division by zero in a calculated member.
 */
public interface IErrorValue {

    /**
     * The text to report in the cell in place of a value.
     */
    String getErrorMsg();
}
