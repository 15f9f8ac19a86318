/*
 * Represents one level parsed from a levels discovery row, holding its name, unique name and cube
 * name plus a link to its hierarchy. The dimension and cube are reached through that hierarchy,
 * and matchParentSymbols uses the same chain to check qualifiers. Members, properties and numeric
 * attributes are not supported and throw UnsupportedOperationException.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.ibm.cubeservices.mdx.api.ICubeSymbol;
import com.ibm.cubeservices.mdx.api.IDimension;
import com.ibm.cubeservices.mdx.api.IHierarchy;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.api.IPropertyName;
import com.ibm.cubeservices.mdx.common.MDXException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLALevel implements ILevel, ICubeSymbol {
	private String name;  //level name
	private String cubeName;
	private String uniqueName;

	private XMLAConnection con;
	private IHierarchy hierarchy;


	public XMLALevel(XMLAConnection con, IHierarchy hierarchy, Node levelNode) {
		this.con = con;
		this.hierarchy = hierarchy;

		NodeList nodes = levelNode.getChildNodes();

		for (int i = 0; i < nodes.getLength(); ++i)
		{
			// Only nodes with a local name are examined. Fields for absent elements stay null, and
			// a repeated element keeps its last value.
			if (nodes.item(i).getLocalName() != null)
			{
				if (nodes.item(i).getLocalName().equals("LEVEL_NAME"))
				{
					name = nodes.item(i).getTextContent();
				}
				else if (nodes.item(i).getLocalName().equals("CUBE_NAME"))
				{
					cubeName = nodes.item(i).getTextContent();
				}
				else if (nodes.item(i).getLocalName().equals("LEVEL_UNIQUE_NAME"))
				{
					uniqueName = nodes.item(i).getTextContent();
				}
			}
		}
	}

	public int getCardinality() throws MDXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The dimension is not stored here. It is read through the hierarchy on each call, so the
	 * level and its hierarchy always report the same dimension.
	 */
	public IDimension getDimension() throws MDXException {
		return hierarchy.getDimension();
	}

	public int getGeneration() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IHierarchy getHierarchy() throws MDXException {
		return hierarchy;
	}

	public int getLevelNumber() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember[] getMembers(boolean includeCalcMembers)
			throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getName() throws MDXException {
		return name;
	}

	public IPropertyName[] getPropertyNames() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getMemberKeyPropertyName() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int[] getPropertyTypes() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int getType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getUniqueName() throws MDXException {
		return uniqueName;
	}

	public boolean isAllLevel() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember lookupMember(String memberName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Tries the hierarchy, then the dimension, then the cube against the nearest qualifier, so
	 * either of the first two may be omitted. The first name that matches decides, even if a later
	 * one would also match. For example, with {"Sales","Time","Calendar","Year"} and length 3,
	 * "Calendar" matches the hierarchy. The hierarchy then checks "Time" against its dimension,
	 * and the dimension checks "Sales" against the cube.
	 */
	public boolean matchParentSymbols(String[] symbols, int length) throws MDXException {
		if (length == 0)
		{
			return true;
		}
		else if (getHierarchy().getName().equals(symbols[length - 1]))
		{
			ICubeSymbol hierSymbol = (ICubeSymbol)getHierarchy();
			return(hierSymbol.matchParentSymbols(symbols, length - 1));
		}
		else if (getDimension().getName().equals(symbols[length - 1]))
		{
			ICubeSymbol dimSymbol = (ICubeSymbol)getDimension();
			return(dimSymbol.matchParentSymbols(symbols, length - 1));
		}
		else if (getDimension().getCube().getName().equals(symbols[length - 1]))
		{
			//check the cube
			ICubeSymbol cubeSymbol = (ICubeSymbol)getDimension().getCube();
			return(cubeSymbol.matchParentSymbols(symbols, length - 1));
		}
		else
		{
			return false;
		}
	}

}
