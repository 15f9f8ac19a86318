package com.zalnenex.server.data;

/**
* Provides a model of a Schema for MD sources
*/
public interface ISchema
{

    /**
    * How many Axis I WILL return
    */
    public int getAxisCount();
    /**
    * Returns the ISchemaAxis describing the given axis
    */
    public ISchemaAxis getAxisDescription(int idx);

    /**
    * Returns the ISchemaAxis descriptions of all axes
    */
    public ISchemaAxis[] getAxisDescriptions();

    /**
     * Returns the slicer axis that restricts the result outside the regular axes.
     */
    public ISlicerAxis getSlicerAxis();

    /**
     * Replaces the description of the axis at index idx.
     */
    public void setAxisDescription(int idx, ISchemaAxis axis);

    public void setSlicerAxis(ISlicerAxis axis);

    /**
     * Returns a copy, so a caller can change axes without altering this schema.
     */
    public Object clone();
}
