/*
 * Holds a single member caption for tuples built from an XMLA response. getName returns it, and
 * every other IMember operation throws UnsupportedOperationException. XMLATuple creates one
 * instance per Member element, passing either the Caption text or an empty string.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.IDimension;
import com.ibm.cubeservices.mdx.api.IHierarchy;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;

public class XMLAMember implements IMember
{
	/**
	 * Set once by the constructor. It is an empty string when the Member element had no Caption
	 * text.
	 */
	String name;

	public XMLAMember( String name )
	{
		super();
		this.name = name;
	}

	/**
	 * No hierarchy, level, parent, property or ordinal data is stored, so this accessor and the
	 * others like it throw instead of answering.
	 */
	public int getChildrenCount() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ICube getCube() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IDimension getDimension() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public long getDisplayInfo() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IHierarchy getHierarchy() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public ILevel getLevel() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the caption, not a unique name. getUniqueName throws.
	 */
	public String getName() throws MDXException
	{
		return name;
	}

	public int getOrdinal() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public IMember getParent() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public int getParentCount() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public String getParentUniqueName() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public Object getPropertyValue( String propertyName ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public Object getPropertyValue( String propName, boolean isUserDefined ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public Object[] getPropertyValues() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * relationList is left untouched because the call always throws before reading it.
	 */
	public void getRelationsOf( int treeOp, boolean includeCalcMembers, ArrayList relationList ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public int getType() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public String getUniqueName() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public boolean isCalculatedMember() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public boolean isMeasure() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public boolean isNonNullLeaf() throws MDXException
	{
		throw new UnsupportedOperationException();
	}

	public void setDisplayInfo( long displayInfo ) throws MDXException
	{
		throw new UnsupportedOperationException();
	}

}
