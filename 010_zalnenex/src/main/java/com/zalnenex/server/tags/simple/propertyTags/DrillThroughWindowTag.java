/*
 * Builds the window-features string for a grid's drill-through window. Each attribute setter keeps
 * its field and queues a key/value pair. The end tag joins the queued pairs and sends the result
 * to the parent GridTag as its "drillThroughWindow" property. Only attributes that were actually
 * set reach that string, so the field defaults are only what the getters report when nothing was
 * set.
 */
package com.zalnenex.server.tags.simple.propertyTags;

import com.zalnenex.blox.InvalidBloxParentException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.server.tags.simple.ISimpleBloxTag;
import com.zalnenex.server.tags.simple.SimpleBloxTagSupport;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.jsp.JspException;

public class DrillThroughWindowTag extends SimpleBloxTagSupport {

	private String url =     "/ZalnenexServer/jsp/drillthrough/defaultDrillThroughReport.jsp";
	private String name = "defaultDrillThroughWindowName";
	private int height = -1;
	private int width = -1;
	private String resizable = "true";
	private String statusbarVisible = "true";
	private String scrollbarsVisible = "true";
	private String locationbarVisible = "true";
	private String toolbarVisible = "true";
	private String menubarVisible = "true";
	/**
	 * Optional leading text of the joined string; when it is null the join starts from an empty
	 * buffer.
	 */
	private String features;

    public int doEndTagInternal() throws javax.servlet.jsp.JspException, com.zalnenex.blox.ServerBloxException {

        // Unlike PropertyTag, values are written without quotes. For example, setting width to 400
        // and then scrollbarsVisible to "false" gives width=400,scrollbarsVisible=false. A pair
        // with a null key adds only its value, after a semicolon when text comes before it.
        StringBuffer featuresBuf = new StringBuffer(features != null ? features : "");
		if (getSubProperties() != null) {
			for (Enumeration elements = getSubProperties().elements(); elements.hasMoreElements();) {
				String[] row = (String[])elements.nextElement();
				String key = row[0];
				String value = row[1];
				if (key != null) {
					if (featuresBuf.length() > 0)
						featuresBuf.append(",");
					featuresBuf.append(key);
					featuresBuf.append("=");
					featuresBuf.append(value);
				} else {
					if (featuresBuf.length() > 0)
						featuresBuf.append(";");
					featuresBuf.append(value);
				}
			}
		}
        // A missing parent, or a parent other than a grid, makes this call throw, and nothing is
        // set on any tag.
        setSubProperties(getPropertyName(), featuresBuf.toString());

        return EVAL_PAGE;
    }

	public String getPropertyName()
	{
		return "drillThroughWindow";
	}


    /**
     * Restores every default and empties the queued pairs; otherwise pairs from an earlier use
     * would be joined again at the next end tag.
     */
    protected void resetAttributes()
    {
        super.resetAttributes();
		 url =     "/ZalnenexServer/jsp/drillthrough/defaultDrillThroughReport.jsp";
		 name = "defaultDrillThroughWindowName";
		 height = -1;
		 width = -1;
		 resizable = "true";
		 statusbarVisible = "true";
		 scrollbarsVisible = "true";
		 locationbarVisible = "true";
		 toolbarVisible = "true";
		 menubarVisible = "true";
		 if (subProperties != null)
		 	subProperties.clear();
    }

	/**
	 * Without a parent tag the error is -16017, and a parent that is not a GridTag gives -16003;
	 * both errors name Grid and DrillThroughWindow.
	 */
	protected void setSubProperties(String propertyName, String propertyStringValue) throws JspException, ServerBloxException {

		ISimpleBloxTag parentTag = getParentTag();
		if (parentTag != null)
		{
			if (parentTag instanceof com.zalnenex.server.tags.simple.createTags.GridTag)
				((com.zalnenex.server.tags.simple.createTags.GridTag)parentTag).setProperty(propertyName, propertyStringValue);
			else
				throw new InvalidBloxParentException(
					-16003,
					new String[]{"Grid", "DrillThroughWindow"});
		}
		else
			throw new InvalidBloxParentException(
				-16017,
				new String[]{"Grid", "DrillThroughWindow"});
	}

	/**
	 * Pairs are appended in call order and never merged, so setting the same attribute twice puts
	 * both pairs in the string.
	 */
	public void setProperty(String key, String value)
	{
		if (subProperties == null)
			subProperties = new Vector();
		subProperties.add(new String[]{ key, value });
	}

	private Vector getSubProperties()
	{
		return subProperties;
	}

	private Vector subProperties;

	boolean valueSet = false;

	public void setUrl(String url)
	{
		this.url = url;
		setProperty( "url", url );
	}
	public String getUrl()
	{
		return url;
	}
	public void setName(String name)
	{
		this.name = name;
		setProperty( "name", name );
	}
	public String getName()
	{
		return name;
	}
	public int getHeight()
	{
		return height;
	}
	public void setHeight(int height)
	{
		this.height = height;
		// The int is turned into its decimal text, so a height of 300 queues "300".
		setProperty( "height", height + "" );
	}
	public int getWidth()
	{
		return width;
	}
	public void setWidth(int width)
	{
		this.width = width;
		setProperty( "width", width + "" );
	}
	public void setResizable(String resizable)
	{
		this.resizable = resizable;
		setProperty( "resizable", resizable );
	}
	public String getResizable()
	{
		return resizable;
	}
	public void setStatusbarVisible(String statusbarVisible)
	{
		this.statusbarVisible = statusbarVisible;
		setProperty( "statusbarVisible", statusbarVisible );
	}
	public String getStatusbarVisible()
	{
		return statusbarVisible;
	}
	public void setScrollbarsVisible(String scrollbarsVisible)
	{
		this.scrollbarsVisible = scrollbarsVisible;
		setProperty( "scrollbarsVisible", this.scrollbarsVisible );
	}
	public String getScrollbarsVisible()
	{
		return scrollbarsVisible;
	}
	public void setLocationbarVisible(String locationbarVisible)
	{
		this.locationbarVisible = locationbarVisible;
		setProperty( "locationbarVisible", locationbarVisible );
	}
	public String getLocationbarVisible()
	{
		return locationbarVisible;
	}
	public void setToolbarVisible(String toolbarVisible)
	{
		this.toolbarVisible = toolbarVisible;
		setProperty( "toolbarVisible", toolbarVisible );
	}
	public String getToolbarVisible()
	{
		return toolbarVisible;
	}
	public void setMenubarVisible(String menubarVisible)
	{
		this.menubarVisible = menubarVisible;
		setProperty( "menubarVisible", menubarVisible );
	}
	public String getMenubarVisible()
	{
		return menubarVisible;
	}
}
