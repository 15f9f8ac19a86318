/*
 * Holds a web component's name, URI and context path, each fixed at construction; the adapter
 * replaces a null context path with "/" plus the name.
 */
package com.zalnenex.server.adapter.weblogic;

public class WeblogicWebComp 
{
	private String name = null;
	private String URI  = null;
	private String contextPath = null;
	
	public WeblogicWebComp (String name, String URI, String contextPath)
	{
		this.name = name;
		this.URI  = URI;
		this.contextPath = contextPath;
	}
	
	public String getName ()
	{
		return name;
	}
	public String getURI ()
	{
		return URI;
	}
	public String getContextPath ()
	{
		return contextPath;
	}
}
