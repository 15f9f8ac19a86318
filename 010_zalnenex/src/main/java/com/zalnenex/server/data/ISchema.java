/*
 * Describes a result's layout as numbered axes plus one slicer axis, each readable and
 * replaceable, with clone for copying.
 */
package com.zalnenex.server.data;

public interface ISchema
{

    int getAxisCount();

    ISchemaAxis getAxisDescription(int axisNumber);

    ISchemaAxis[] getAxisDescriptions();

    ISlicerAxis getSlicerAxis();

    void setAxisDescription(int axisIndex, ISchemaAxis axis);

    void setSlicerAxis(ISlicerAxis slicerAxis);

    Object clone();
}
