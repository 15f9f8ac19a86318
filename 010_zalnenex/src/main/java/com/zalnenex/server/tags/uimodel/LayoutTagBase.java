/*
 * Collects a layout tag's attributes into a name-keyed map. When the tag ends, it hands that map
 * and the page's data view blox to the layout object each subclass supplies. A new attribute only
 * needs a getter and setter pair with its own key.
 */
package com.zalnenex.server.tags.uimodel;

import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.uimodel.tags.layout.AbstractLayout;

import java.util.HashMap;

import javax.servlet.jsp.JspTagException;

/**
 * Base class to facilitate creating tags to add components to a BloxModel
 *
 */

public abstract class LayoutTagBase extends ModelTagSupport
{
	// HashMap to hold the defined properties
	protected HashMap properties = new HashMap();

	/**
	 * A fresh map, rather than clear(), leaves the map already passed to attachLayout untouched,
	 * and values set before the reset do not reach the next attachLayout.
	 */
	protected void resetAttributes() 
	{
		properties = new HashMap();
		super.resetAttributes();
	}

	protected void setProperty(String name, String value) {
		properties.put(name, value);
	}
	protected Object getProperty(String name) {
		return (properties.get(name));
	}

	
	/**
	 * Sets a property; the editable flag is ignored.
	 */
	public void setProperty(String name, String value, int editableProperty) throws ServerBloxException, JspTagException {
		setProperty(name,value);
	}


	public abstract AbstractLayout getLayoutHandler() throws Exception;

	public String getShowOnLayoutMenu() 
	{
		return ((String) getProperty("showOnLayoutMenu"));
	}
	public void setShowOnLayoutMenu(String param) 
	{
		setProperty("showOnLayoutMenu", param);
	}

	public String getApplyLayout() 
	{
		return ((String) getProperty("applyLayout"));
	}
	public void setApplyLayout(String param) 
	{
		setProperty("applyLayout", param);
	}

	
	public String getDescription() { return ((String) getProperty("description")); }
	public void setDescription(String description) { setProperty("description",description); }
	
	public String getName() {return ((String) getProperty("name")); }
	
	public void setName(String name) { setProperty("name", name); }

	
	/**
	 * The handler is created before getDataViewBlox runs, so a blox that is not a DataViewBlox
	 * fails with -16018 before attachLayout. The base end handling runs only after the layout is
	 * attached.
	 */
	public int doEndTagInternal() throws Exception {
		//get layout handler, pass blox to it
		getLayoutHandler().attachLayout(getDataViewBlox(), properties);
		return super.doEndTagInternal();
	}
}
