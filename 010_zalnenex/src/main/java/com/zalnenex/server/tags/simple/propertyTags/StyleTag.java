package com.zalnenex.server.tags.simple.propertyTags;

import java.util.Locale;

public class StyleTag extends PropertyTag
{
	public String getPropertyName ()
	{
		// Derives the property name from the class name, e.g. TitleStyleTag gives "titleStyle";
		// the plain style and alert tags take their name attribute.
		String fullPath = getClass().getName();
		int dotIndex = fullPath.lastIndexOf(".");

		String propertyName = fullPath.substring(dotIndex + 1);
		// A name without the Tag suffix is logged and returned unchanged as the full simple class
		// name.
		if (!propertyName.endsWith("Tag"))
			logDebug("Invalid name for Style subclass: " + fullPath + " (it must end in 'Tag')");
		else if (propertyName.equalsIgnoreCase("styleTag") || propertyName.equalsIgnoreCase("alertTag"))
			propertyName = getName();
		else
		{
			// Lower-cases the first letter and drops the three-letter suffix; the result also
			// replaces the name attribute.
			propertyName = propertyName.substring(0, 1).toLowerCase(Locale.ENGLISH) + propertyName.substring(1, propertyName.length() - 3);
			super.setName (propertyName);
		}

		return propertyName;
	}

    protected void resetAttributes()
    {
        super.resetAttributes();
        foreground = null;
        background = null;
        align = null;
        valign = null;
        font = null;
        format = null;
        description = null;
        styleValue = null;
        // Resets this class's own valueSet, which hides the one in PropertyTag.
        valueSet = false;

    }

    /**
     * Member accessors for tag properties.
     * In this class we override the value
     */
	private String foreground = null;
	private String background = null;
	private String align = null;
	private String valign = null;
	private String font = null;
	private String format = null;
	private String description = null;
	private String styleValue = null;

	private boolean valueSet = false;

	public void setForeground(String foreground) throws javax.servlet.jsp.JspTagException
	{
        this.foreground = foreground;
        setProperty("foreground", foreground);
	}

	public String getForeground()
	{
        return foreground;
	}

	public void setBackground(String background) throws javax.servlet.jsp.JspTagException
	{
        this.background = background;
        setProperty("background", background);
	}

	public String getBackground()
	{
        return background;
	}

	public void setAlign(String align) throws javax.servlet.jsp.JspTagException
	{
        this.align = align;
        setProperty("align", align);
	}

	public String getAlign()
	{
        return align;
	}

	public void setValign(String valign) throws javax.servlet.jsp.JspTagException
	{
        this.valign = valign;
        setProperty("valign", valign);
	}

	public String getValign()
	{
        return valign;
	}

	public void setFont(String font) throws javax.servlet.jsp.JspTagException
	{
        this.font = font;
        setProperty("font", font);
	}

	public String getFont()
	{
        return font;
	}

	public void setFormat(String format) throws javax.servlet.jsp.JspTagException
	{
        this.format = format;
        setProperty("format", format);
	}

	public String getFormat()
	{
        return format;
	}

	public void setDescription(String description) throws javax.servlet.jsp.JspTagException
	{
        this.description = description;
        setProperty("description", description);
	}

	public String getDescription()
	{
        return description;
	}


	/**
	 * Member accessors for tag properties.
	 * We override the value property: only the first value is taken; a value
	 * containing a comma is kept as the raw property string, any other value
	 * is stored as the "value" sub-property.
	 */

	public void setValue(String value)
	{
		// Later value calls on the same use are ignored.
		if (!valueSet)
		{
			// A comma marks a full property string, which becomes the leading part of the joined
			// output instead of a quoted "value" pair.
			if (value != null && value.indexOf(',') > -1)
				super.setValue(value);
			else
			{
				styleValue = value;
				setProperty("value", styleValue);
			}
			valueSet = true;
		}
	}

	public String getValue()
	{
		return (styleValue != null)
				? styleValue
				: super.getValue();
	}
}
