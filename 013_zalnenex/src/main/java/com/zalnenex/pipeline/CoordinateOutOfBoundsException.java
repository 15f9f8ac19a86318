package com.zalnenex.pipeline;

import com.zalnenex.util.error.NestedException;

/**
 * This exception is to be thrown when a coordinate is out
 * of range for what is expected for a given data set.
 * @see IDataSet#getValue(int[])
 */
public class CoordinateOutOfBoundsException extends NestedException
{
}
