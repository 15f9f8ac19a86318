/*
 * Exposes an XMLA cube's metadata by discovering its dimensions, their hierarchies and their
 * levels over an XMLAConnection, and by registering each of them under its plain name in a
 * SymbolTable. The constructor and emptyCache load the whole tree at once. The lookup methods
 * parse a qualified name with StringUtils and resolve it in that table. Each metadata object
 * implements matchParentSymbols, so a chain of qualifiers can be checked upward to the cube. Most
 * of the other ICube methods throw UnsupportedOperationException.
 */
package com.ibm.cubeservices.mdx.xmla.api;

import com.cognos.xqe.runtree.olap.mdx.util.StringSubstitutionEngine;
import com.ibm.cubeservices.mdx.api.ICalcMember;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.ICubeSymbol;
import com.ibm.cubeservices.mdx.api.IDimension;
import com.ibm.cubeservices.mdx.api.IHierarchy;
import com.ibm.cubeservices.mdx.api.ILevel;
import com.ibm.cubeservices.mdx.api.IMeasure;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.api.SymbolTable;
import com.ibm.cubeservices.mdx.common.IDataSource;
import com.ibm.cubeservices.mdx.common.MDXException;
import com.ibm.cubeservices.mdx.common.StringUtils;
import com.ibm.cubeservices.mdx.common.SyntaxException;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XMLACube implements ICube, ICubeSymbol {

	/**
	 * Every loadSymbols call replaces this with a fresh table, so the instance created here is
	 * dropped as soon as the constructor runs. Lookups read whichever table the last load built.
	 */
	SymbolTable symbolTable = new SymbolTable();
	String name;
	XMLAConnection con;
	/**
	 * Null means the dimensions have not been discovered yet. getDimensions fills this once and
	 * keeps it, and emptyCache sets it back to null to force a new request.
	 */
	IDimension[] dimensions = null;


	public XMLACube(XMLAConnection con, String cubeName) throws MDXException {
		name = cubeName;
		this.con = con;
		// Loading is eager, so building a cube talks to the server, and a failed discover surfaces
		// as an MDXException from the constructor.
		loadSymbols();
	}

	private void loadSymbols() throws MDXException {
		// Starting from an empty table drops every symbol from an earlier load. The cube registers
		// under its own name so that qualified names can begin with it.
		symbolTable = new SymbolTable();
		symbolTable.addSymbol(getName(), this);

		getDimensions();

		// Asking each dimension for its hierarchies, and each hierarchy for its levels, issues one
		// discover request per dimension and one per hierarchy. For 3 dimensions with 2
		// hierarchies each, that is 1 + 3 + 6 = 10 requests before the constructor or emptyCache
		// returns.
		for (int i = 0; i < dimensions.length; ++i)
		{
			symbolTable.addSymbol(dimensions[i].getName(), dimensions[i]);
			IHierarchy[] hier = dimensions[i].getHierarchies();
			for (int j = 0; j < hier.length; ++j)
			{
				symbolTable.addSymbol(hier[j].getName(), hier[j]);
				ILevel[] levels = hier[j].getLevels();
				for (int k = 0; k < levels.length; ++k)
				{
					symbolTable.addSymbol(levels[k].getName(), levels[k]);
				}
			}
		}
	}
	/**
	 * Clearing dimensions before reloading is what makes getDimensions discover again. The new
	 * XMLADimension objects start with no cached hierarchies, so hierarchies and levels are
	 * requested again too.
	 */
	public void emptyCache() throws MDXException {
		dimensions = null;
		loadSymbols();
	}

	public ICalcMember[] getCalcMeasures() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public ICalcMember[] getCalcMembers() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public Date getCreateDate() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IDataSource getDataSource() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMeasure getDefaultMeasure() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getDesc() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IDimension[] getDimensions() throws MDXException {
		if (dimensions == null)
		{
			String escapedCubeName = StringSubstitutionEngine.escapeString(name);
			// The escaped name goes inside a CUBE_NAME element as the restriction. Each returned
			// row element becomes one dimension, in document order. Zero rows give an empty array,
			// which is still non-null and so is not requested again.
			Document doc = con.discover("MDSCHEMA_DIMENSIONS", "<CUBE_NAME>" + escapedCubeName + "</CUBE_NAME>");

			NodeList nodes = doc.getElementsByTagName("row");

			dimensions = new IDimension[nodes.getLength()];

			for (int i = 0; i < dimensions.length; ++i)
			{
				dimensions[i] = new XMLADimension(con, this, nodes.item(i));
			}

		}
		return dimensions;
	}

	/**
	 * Makes two passes over the dimensions: the first sums the hierarchy counts to size the array,
	 * and the second copies the hierarchies in dimension order. For example, dimensions with 2, 1
	 * and 3 hierarchies give 6 slots: indices 0-1 come from the first, 2 from the second and 3-5
	 * from the third. The second pass reads the cached arrays, so it sends no new requests.
	 */
	public IHierarchy[] getHierarchies() throws MDXException {
		int numHierarchies = 0;
		for (int i = 0; i < getDimensions().length; ++i)
		{
			 numHierarchies += getDimensions()[i].getHierarchies().length;
		}
		IHierarchy[] hierarchies = new IHierarchy[numHierarchies];
		int k = 0;
		for (int i = 0; i < getDimensions().length; ++i)
		{
			IHierarchy[] hier = getDimensions()[i].getHierarchies();
			for (int j = 0; j < hier.length; ++j)
			{
				hierarchies[k++] = hier[j];
			}
		}
		return hierarchies;
	}

	public Date getLastDataUpdate() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public Date getLastSchemaUpdate() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMeasure getMeasure(String measureName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMeasure[] getMeasures() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getName() throws MDXException {
		return name;
	}

	public Date getStartDate() throws MDXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the fixed value without contacting the server. The overload below ignores fromServer
	 * and returns the same value.
	 */
	public int getStatus() throws MDXException {
		return 3;
	}

	public int getStatus(boolean fromServer) throws MDXException {
		return getStatus();
	}

	public Date getStopDate() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getUniqueName() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public String getVersion() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IDimension lookupDimension(String dimName) throws MDXException {
    	String[] symbols = null;
		try
			{
				symbols = StringUtils.ParseQualifiedName(dimName);
			}
	    	catch (SyntaxException se)
	    	{
	    		throw new MDXException.IllegalMetadataObjectName(se.getSymbolName());
	    	}

		// The second argument is 1 here, 2 for hierarchies, 3 for levels and 0 in lookupName. A
		// parse error is rethrown as IllegalMetadataObjectName, carrying the offending symbol.
		return (IDimension)symbolTable.lookupSymbol(symbols, 1);
	}

	public IHierarchy lookupHierarchy(String hierName) throws MDXException {
    	String[] symbols = null;
		try
			{
				symbols = StringUtils.ParseQualifiedName(hierName);
			}
	    	catch (SyntaxException se)
	    	{
	    		throw new MDXException.IllegalMetadataObjectName(se.getSymbolName());
	    	}
		return (IHierarchy)symbolTable.lookupSymbol(symbols, 2);
	}

	public ILevel lookupLevel(String levelName) throws MDXException {
    	String[] symbols = null;
		try
			{
				symbols = StringUtils.ParseQualifiedName(levelName);
			}
	    	catch (SyntaxException se)
	    	{
	    		throw new MDXException.IllegalMetadataObjectName(se.getSymbolName());
	    	}

		return (ILevel)symbolTable.lookupSymbol(symbols, 3);
	}

	public IMeasure lookupMeasure(String measureName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public IMember lookupMember(String memberName) throws MDXException {
		throw new UnsupportedOperationException();
	}

	public Object lookupName(String name) throws MDXException {
		String[] symbols = null;
    	Object cubeSymbol;
    	try
    	{
    		symbols = StringUtils.ParseQualifiedName(name);
    		cubeSymbol = null;
    	}
    	catch (SyntaxException se)
    	{
    		throw new MDXException.IllegalMetadataObjectName(se.getSymbolName());
    	}
    	try
    	{
    		// Only a missing symbol falls through to lookupMember, which in this class throws
    		// UnsupportedOperationException. Any other MDXException is rethrown unchanged.
    		cubeSymbol = symbolTable.lookupSymbol(symbols, 0);
    	}
		//if symbol not found, check if it is a member
		catch (MDXException.NoSuchMetadataObject me)
		{
    			cubeSymbol = lookupMember(name);
		}
		catch (MDXException me)
		{
    			throw me;
		}
		return (cubeSymbol);
	}

	public void rebuild() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public void start() throws MDXException {
		throw new UnsupportedOperationException();
	}

	public void stop() throws MDXException {
		throw new UnsupportedOperationException();
	}

	/**
	 * The cube is the root of the naming chain. It matches only when no qualifiers are left, so
	 * any prefix remaining before the cube name makes the match fail.
	 */
	public boolean matchParentSymbols(String[] symbols, int length) throws MDXException {
		if (length == 0)
		{
			return true;
		}
		return false;
	}

}
