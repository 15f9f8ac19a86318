/*
 * Extends the style tag with six more string attributes; each setter both keeps its field and
 * queues a same-named key/value pair through setProperty, so PropertyTag's end tag joins these
 * pairs with the style pairs into one quoted property string for the parent tag. StyleTag treats
 * the class names StyleTag and AlertTag specially and returns the name attribute as the property
 * name, while subclasses such as CellLinkTag get a name derived from their class, here "cellLink".
 */
package com.zalnenex.server.tags.simple.propertyTags;

public class AlertTag extends StyleTag
{
    //- attributes
    private String value2 = null;
    private String link = null;
    private String scope = null;
    private String apply = null;
    private String image_align = null;
    private String image = null;

    /**
     * Clears the six fields after the parent classes clear theirs and the queued pairs; the queued
     * pairs are what reach the parent tag, so clearing only these fields would not undo an earlier
     * setter call.
     */
    protected void resetAttributes()
    {
        super.resetAttributes();
        value2 = null;
        link = null;
        scope = null;
        apply = null;
        image_align = null;
        image = null;
    }

    /**
     * Member accessors for tag properties
     */

	public void setValue2(String value2) throws javax.servlet.jsp.JspTagException
	{
        // Setting link to report.jsp queues a pair that the end tag writes as link="report.jsp",
        // placed after any pairs queued earlier.
        this.value2 = value2;
        setProperty("value2", value2);
	}

	public String getValue2()
	{
        return value2;
	}	public void setLink(String link) throws javax.servlet.jsp.JspTagException
	{
        this.link = link;
        setProperty("link", link);
	}

	public String getLink()
	{
        return link;
	}

	public void setScope(String scope) throws javax.servlet.jsp.JspTagException
	{
        this.scope = scope;
        setProperty("scope", scope);
	}

	public String getScope()
	{
        return scope;
	}

	public void setApply(String apply) throws javax.servlet.jsp.JspTagException
	{
        this.apply = apply;
        setProperty("apply", apply);
	}

	public String getApply()
	{
        return apply;
	}

	public void setImage_align(String image_align) throws javax.servlet.jsp.JspTagException
	{
        this.image_align = image_align;
        setProperty("image_align", image_align);
	}

	public String getImage_align()
	{
        return image_align;
	}

	public void setImage(String image) throws javax.servlet.jsp.JspTagException
	{
        this.image = image;
        setProperty("image", image);
	}

	public String getImage()
	{
        return image;
	}
}
