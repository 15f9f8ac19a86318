/*
 * Represents one hierarchy parsed from a hierarchies discovery row, linked to the dimension that
 * requested it. Its levels are discovered on the first getLevels call and cached, and each level
 * points back to this hierarchy. These links form the level-hierarchy-dimension-cube chain that
 * matchParentSymbols walks. Methods other than the names, dimension, levels and that check throw
 * UnsupportedOperationException.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.api.ICalcMember;
import com.ibm.cubeservices.mdx.api.ICubeSymbol;
import com.ibm.cubeservices.mdx.api.IDimension;
import com.ibm.cubeservices.mdx.api.IHierarchy;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.common.MDXException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLAHierarchy implements IHierarchy, ICubeSymbol {

	private String name;  //hierarchy name
	private String uniqueName;  //hierarchy unique name
	private String cubeName;

	private XMLAConnection con;
	private IDimension dimension;
	private ILevel[] levels;

	public XMLAHierarchy(XMLAConnection con, IDimension dimension, Node hierNode) {
		this.con = con;
		this.dimension = dimension;

		// Parses the row the same way as a dimension row: children are matched by local name and
		// null-named nodes are skipped. Absent elements leave their fields null, and the last
		// duplicate wins.
		NodeList nodes = hierNode.getChildNodes();

		for (int i = 0; i < nodes.getLength(); ++i)
		{
			if (nodes.item(i).getLocalName() == null)
			{
				continue;
			}
			if (nodes.item(i).getLocalName().equals("HIERARCHY_NAME"))
			{
				name = nodes.item(i).getTextContent();
			}
			else if (nodes.item(i).getLocalName().equals("CUBE_NAME"))
			{
				cubeName = nodes.item(i).getTextContent();
			}
			else if (nodes.item(i).getLocalName().equals("HIERARCHY_UNIQUE_NAME"))
			{
				uniqueName = nodes.item(i).getTextContent();
			}
		}
	}

	public IMember getAllMember() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ICalcMember[] getCalculatedMembers() {
		throw new UnsupportedOperationException();
	}

	public long getCardinality() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember getDefaultMember() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int getDeploymentType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int getDimNumber() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The casts in matchParentSymbols require this dimension and its cube to also implement
	 * ICubeSymbol.
	 */
	public IDimension getDimension() throws MDXException {
		return dimension;
	}

	public int getDimensionType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int getHierarchyType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ILevel getLevel(int levelNo) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ILevel[] getLevels() throws MDXException {
		if (levels == null)
		{
			// Levels are restricted by the cube name and hierarchy unique name read from this
			// hierarchy's own row. Each row element becomes one XMLALevel, in document order, and
			// the array is cached after the first call, including when it is empty.
			String escapedCubeName = StringSubstitutionEngine.escapeString(cubeName);
			String escapedUniqueName = StringSubstitutionEngine.escapeString(uniqueName);
			Document doc = con.discover("MDSCHEMA_LEVELS", "<CUBE_NAME>" + escapedCubeName + "</CUBE_NAME>" +
					"<HIERARCHY_UNIQUE_NAME>" + escapedUniqueName + "</HIERARCHY_UNIQUE_NAME>");

			NodeList nodes = doc.getElementsByTagName("row");

			levels = new ILevel[nodes.getLength()];

			for (int i = 0; i < levels.length; ++i)
			{
				levels[i] = new XMLALevel(con, this, nodes.item(i));
			}

		}
		return levels;
	}

	public String getName() throws MDXException {
		return name;
	}

	public IMember[] getRootMembers() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getUniqueName() throws MDXException {
		return uniqueName;
	}

	public int getValueType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public boolean isMeasure() throws MDXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The nearest qualifier may name either the dimension or, skipping it, the cube. The dimension
	 * is tried first, so if the dimension and cube share a name, the dimension branch decides. For
	 * example, with {"Sales","Time","Calendar"} and length 2, "Time" matches the dimension and
	 * passes on with length 1, and "Sales" must then match the cube.
	 */
	public boolean matchParentSymbols(String[] symbols, int length) throws MDXException {
		if (length == 0)
		{
			return true;
		}
		else
		{
			if (getDimension().getName().equals(symbols[length - 1]))
			{
				//check the dim
				return((ICubeSymbol)getDimension()).matchParentSymbols(symbols, length - 1);
			}
			else
			{
				if (getDimension().getCube().getName().equals(symbols[length - 1]))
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
	}

}
