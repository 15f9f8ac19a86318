/*
 * Style tag whose mask attribute sets and reads its value, named "formatMask".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class FormatMaskTag extends StyleTag
{
    public void setMask (String name)
    {
        setValue (name);
    }

    public String getMask()
    {
        return getValue();
    }
}
