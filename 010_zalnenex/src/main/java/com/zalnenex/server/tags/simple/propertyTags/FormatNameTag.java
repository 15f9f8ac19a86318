/*
 * Style tag whose name attribute is its value; property name "formatName".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class FormatNameTag extends StyleTag
{

    public void setName (String name)
    {
        setValue (name);
    }

    public String getName()
    {
        return getValue();
    }


}
