/*
 * Alert tag for cells that fills in a missing condition with "any" when the tag starts. After the
 * joined property string has been sent at the end, it sends a separate "alertEnabled" property.
 * The enabled attribute is therefore kept only in its field and is never queued as a pair.
 */
package com.zalnenex.server.tags.simple.propertyTags;

import java.util.Locale;

public class CellAlertTag extends AlertTag
{
    private String enabled = null;
    private String condition = null;
    private String group = null;

    /**
     * Member accessors for tag properties
     */

	public void setEnabled(String enabled) throws javax.servlet.jsp.JspTagException
	{
        this.enabled = enabled;
	}

	public String getEnabled()
	{
        return enabled;
	}

    public String getGroup()
    {
        return this.group;
    }

    public void setGroup(String group)
    {
        this.group = group;
        setProperty("group", group);
    }
    
    public final int doStartTagInternal() throws javax.servlet.jsp.JspException, com.zalnenex.blox.ServerBloxException, Exception
    {
        // Default the condition to "any" unless it was given as an attribute or inside the value
        String value = getValue();	
        // Attribute setters run before the start tag, so a condition attribute is already recorded
        // here. A value that mentions "condition" in any case, such as one holding condition="gt",
        // also suppresses the default. Otherwise condition="any" is queued after the pairs set so
        // far.
        if (condition == null && (value == null || value.toLowerCase(Locale.ENGLISH).indexOf("condition") == -1))
            setProperty("condition", "any");
    	
        return super.doStartTagInternal();
    }

	public void setCondition(String condition) throws javax.servlet.jsp.JspTagException
	{
        this.condition = condition;
        setProperty("condition", condition);
	}

	public String getCondition()
	{
        return condition;
	}
	 public int doEndTagInternal() throws javax.servlet.jsp.JspException, com.zalnenex.blox.ServerBloxException {
	 	// The main property goes out first; when no enabled attribute was given, "true" is sent.
	 	int result = super.doEndTagInternal();

	 	setSubProperties( "alertEnabled", getEnabled() == null ? "true" : getEnabled() );
	 	
	 	return result;
	}

    protected void resetAttributes()
    {
        super.resetAttributes();
        enabled = null;
        condition = null;
        group = null;
    }

}
