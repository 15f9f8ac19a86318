package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.InvalidBloxAttributeException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class PropertyTag extends SimpleBloxTagSupport
{
	boolean valueSet = false;
	private Vector subProperties;

    public static String getTypeForIdScriptVar()
    {
        return "java.lang.String";
    }

    /**
    * Joins the value and the saved key/value pairs into one property string
    * and hands it on through setSubProperties
    */
    public int doEndTagInternal() throws JspException, ServerBloxException
    {
        // The plain value leads; queued pairs follow, e.g. value "a" plus key k=v gives a,k="v".
        StringBuffer buf = new StringBuffer (value != null ? value : "");
        if (getSubProperties() != null) {
            for (Enumeration elements = getSubProperties().elements(); elements.hasMoreElements();) {
                String[] row = (String[])elements.nextElement();
                String key = row[0];
                String value = row[1];
                // Keyed pairs have their value quoted; keyless entries are appended raw after a
                // semicolon.
                if (key != null) {
                    if (buf.length() > 0) {
                        buf.append(",");
                    }
                    buf.append(key);
                    buf.append("=");
                    buf.append('"');
                    buf.append(value);
                    buf.append('"');
                } else {
                    if (buf.length() > 0) {
                        buf.append(";");
                    }
                    buf.append(value);
                }
            }
        }
        setSubProperties(getPropertyName(), buf.toString());

        return EVAL_PAGE;
    }

    public String getPropertyName()
    {
        return name;
    }

    /**
     * Restores defaults for pooled reuse; index -1 is passed to the parent when none was set.
     */
    protected void resetAttributes()
    {
        super.resetAttributes();
        name = null;
        value = null;
        valueSet = false;
        index = -1;
        if (subProperties != null) {
            subProperties.clear();
        }
    }

   /**
    * Sets the property on the parent tag, or stores it as a page attribute
    * under the tag id when there is no parent tag
    * @param propertyName String
    * @param propertyStringValue String
    */
    protected void setSubProperties(String propertyName, String propertyStringValue)
    throws JspException, ServerBloxException
    {
        String dataVar = getId();

        ISimpleBloxTag parentTag = getParentTag();
        if (parentTag != null) {
                // An id is not allowed with a parent tag: the property is already set before error
                // -16009 is thrown.
                parentTag.setProperty(propertyName, propertyStringValue, getIndex(), this);
                if (dataVar != null)
                    throw new InvalidBloxAttributeException(
                                    -16009,
                                    new String[]{ dataVar});
        } else {
            // Without a parent the tag needs an id (-16010) and the joined string becomes a page
            // attribute under it.
            if (dataVar == null)
                throw new InvalidBloxAttributeException(
                                    -16010);
            else
                pageContext.setAttribute(dataVar, propertyStringValue);
        }
    }

    /**
    * Method to save value in subProperties and assign it at end tag
    * @param key String
    * @param value String
    */
    public void setProperty(String key, String value)
    {
        // Entries keep call order, and duplicate keys are kept and emitted repeatedly.
        if (subProperties == null)
            subProperties = new Vector();
        subProperties.add(new String[]{ key, value });
    }

    /**
    * Get subProperties list of key/value pair that was saved in setProperty
    * @return Vector
    */
    private Vector getSubProperties()
    {
        return subProperties;
    }

    /**
    * Member accessors for tag properties
    */
    private String name = null;
    private String value = null;
    private int index = -1;


    /**
    * Set the tag name property.
    *
    * @param name String
    */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
    * Get the tag name property.
    *
    * @return String
    */
    public String getName()
    {
        return name;
    }

    /**
    * Set the tag value property.
    *
    * @param value String
    */
    public void setValue(String value)
    {
        this.value = value;
        valueSet = true;
    }

    /**
    * Get the tag value property.
    *
    * @return String
    */
    public String getValue()
    {
        return value;
    }

    /**
    * Get the tag index property
    *
    * @return int
    */
    public int getIndex()
    {
        return index;
    }

    /**
    * Set the tag index property
    *
    * @param index int
    */
    public void setIndex(int index)
    {
        this.index = index;
    }

}
