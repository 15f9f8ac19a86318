/*
 * Holds one dimension built from a row of a dimensions discovery response, keeping the name,
 * unique name and cube name read from that row. Its hierarchies are discovered on first request
 * and cached. matchParentSymbols lets a qualified name reach the owning cube. The other IDimension
 * methods throw UnsupportedOperationException.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.ICubeSymbol;
import com.ibm.cubeservices.mdx.api.IDimension;
import com.ibm.cubeservices.mdx.api.IHierarchy;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.common.MDXException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLADimension implements IDimension, ICubeSymbol {
	private String name;  //dimension name
	private String uniqueName;  //dimension unique name
	private String cubeName;

	private XMLAConnection con;
	private ICube cube;
	private IHierarchy[] hierarchies;

	public XMLADimension(XMLAConnection con, ICube cube, Node dimNode) throws MDXException {
		this.con = con;
		this.cube = cube;

		// Children are matched by local name, so namespace prefixes on the row's elements make no
		// difference. Nodes with a null local name, such as text between elements, are skipped. A
		// missing element leaves its field null, unknown elements are ignored, and a repeated
		// element overwrites the earlier value.
		NodeList nodes = dimNode.getChildNodes();

		for (int i = 0; i < nodes.getLength(); ++i)
		{
			if (nodes.item(i).getLocalName() == null)
			{
				continue;
			}
			if (nodes.item(i).getLocalName().equals("DIMENSION_NAME"))
			{
				name = nodes.item(i).getTextContent();
			}
			else if (nodes.item(i).getLocalName().equals("CUBE_NAME"))
			{
				cubeName = nodes.item(i).getTextContent();
			}
			else if (nodes.item(i).getLocalName().equals("DIMENSION_UNIQUE_NAME"))
			{
				uniqueName = nodes.item(i).getTextContent();
			}
		}
	}

	public long getCardinality() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ICube getCube() throws MDXException {
		return cube;
	}

	public IHierarchy getDefaultHierarchy() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember getDefaultMember() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IHierarchy[] getHierarchies() throws MDXException {
		if (hierarchies ==  null)
		{
			// The request is restricted by both the cube name read from this row and the
			// dimension's unique name. The result, even an empty array, stays cached until the
			// owning cube reloads with new dimension objects.
			String escapedCubeName = StringSubstitutionEngine.escapeString(cubeName);
			String escapedUniqueName = StringSubstitutionEngine.escapeString(uniqueName);
			Document doc = con.discover("MDSCHEMA_HIERARCHIES", "<CUBE_NAME>" + escapedCubeName + "</CUBE_NAME>" +
					"<DIMENSION_UNIQUE_NAME>" + escapedUniqueName + "</DIMENSION_UNIQUE_NAME>");

			NodeList nodes = doc.getElementsByTagName("row");

			hierarchies = new IHierarchy[nodes.getLength()];

			for (int i = 0; i < hierarchies.length; ++i)
			{
				hierarchies[i] = new XMLAHierarchy(con, this, nodes.item(i));
			}

		}
		return hierarchies;
	}

	public ILevel[] getLevels() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember[] getMembers() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getName() throws MDXException {
		return name;
	}

	public int getOrdinal() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public int getType() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getUniqueName() throws MDXException {
		return uniqueName;
	}

	/**
	 * Compares the nearest remaining qualifier with the cube name and, on a match, lets the cube
	 * check the rest. For example, with symbols {"Sales","Time"} and length 1, "Sales" equal to
	 * the cube name passes on with length 0, and the cube accepts it. Any other qualifier fails.
	 */
	public boolean matchParentSymbols(String[] symbols, int length) throws MDXException {
		if (length == 0)
		{
			return true;
		}
		else
		{
			if (getCube().getName().equals(symbols[length - 1]))
			{
				//check cube
				ICubeSymbol cubeSymbol = (ICubeSymbol)getCube();
				return (cubeSymbol.matchParentSymbols(symbols, length - 1));
			}
			else
			{
				return false;
			}
		}
	}



}
