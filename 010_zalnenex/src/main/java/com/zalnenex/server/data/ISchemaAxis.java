/*
 * Marks an axis type used for schema axes; it adds nothing to IAxis.
 */
package com.zalnenex.server.data;

public interface ISchemaAxis extends IAxis
{
}
