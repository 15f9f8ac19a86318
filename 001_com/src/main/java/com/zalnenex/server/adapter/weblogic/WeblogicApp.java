/*
 * Holds one WebLogic application's name, path and web components, and formats them as multi-line
 * text in which every missing value is written as "null".
 */
package com.zalnenex.server.adapter.weblogic;

public class WeblogicApp
{
	private String name = null;
	private String path = null;
	/**
	 * Stays null until setComponents runs; toString loops over the components, so it must be set
	 * before toString is called.
	 */
	private WeblogicWebComp[] components = null;
	
	public WeblogicApp (String name, String path)
	{
		this.name = name;
		this.path = path;
	}
	
	public void setComponents (WeblogicWebComp[] components)
	{
		this.components = components;
	}
	
	public String getName()
	{
		return name;
	}
	public String getPath()
	{
		return path;
	}
	public WeblogicWebComp[] getComponents()
	{
		return components;
	}	
	
	public String toString()
	{
		StringBuffer info = new StringBuffer();
		String appName = "null", appPath = "null";
		
		if (name != null)
			appName = name;
		if (path != null)
			appPath = path;
			
		info.append("Application name: " + appName + "\n");	
		info.append("Application path: " + appPath + "\n");
		
		info.append ("Application web components: " + "\n");
		for (int index = 0; index < components.length; index ++)
		{
			String wcName = components[index].getName();
			String wcURI  = components[index].getURI();
			
			if (wcName == null)
				wcName = "null";
			if (wcURI == null)
				wcURI = "null";
				
			info.append ("\t Web Component name: " + wcName + "\n");
			info.append ("\t Web Component URI: " + wcURI + "\n");			
		}
		return info.toString();
	}
}
