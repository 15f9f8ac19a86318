/*
 * Marks the slicer axis type; it declares no members beyond IAxis.
 */
package com.zalnenex.server.data;

public interface ISlicerAxis extends IAxis
{
}
