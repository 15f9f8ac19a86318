/*
 * Pairs a property name with either a level object or a level name; each constructor sets only one
 * of them, so the other stays null until setLevel attaches a level. getHierarchy always returns
 * null.
 */
package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

public class PropertyNameClient implements IPropertyName {
	
	private String name;
	private ILevel level;
	private String levelName; 
	public PropertyNameClient(String name, String levelName) {
		this.name = name;
		this.levelName = levelName;
	}
	
	public PropertyNameClient(String name, ILevel level) {
		this.name = name;
		this.level = level;
	}
	

	public PropertyNameClient(String name) {
		this.name = name;
	}
	
	public void setLevel(ILevel level) {
		this.level = level;
	}

	public IHierarchy getHierarchy() throws MDXException {
		return null;
	}

	public ILevel getLevel() throws MDXException {
		return this.level;
	}

	public String getName() throws MDXException {
		return this.name;
	}

	public String getLevelName() throws MDXException {
		return this.levelName;
	}

}
