package com.zalnenex.server.data.jdbc;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.AbstractMetaData;
import com.zalnenex.server.data.Cube;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Generation;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.Member;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p> JDBCMultidimensionalMetaData populates the metadata of a star query into dimension table</p>
 * 
 */

public class JDBCMultiDimensionalMetaData extends AbstractMetaData implements IMDMetaData {

	private int hGrid 									= -1;
    private int hInst;
    private IMDBOptions dBOptions;
    private Hashtable dimensions 			= null;
    private ICube[] cubes 								= new Cube[1];
    private Connection db;
    private Object connectionLock;

    private JDBCRelationalMetaData jdbcRelationalMetaData;

	public JDBCMultiDimensionalMetaData(Connection connection, Object lock, IMDBOptions dbOptions,
			JDBCRelationalMetaData relationalMetaData){

		this.db = connection;
		this.connectionLock = lock;
		this.dBOptions = dbOptions;
		this.jdbcRelationalMetaData = relationalMetaData;
	}


	/**
	 * Gets list of cubes
	 * 
	 * A Cube is represented by a JDBC table.
	 * 
	 * @return An array of cubes, one for each table.
	 * @exception BadConnectionException
	 *  
	 */
	public ICube[] getCubes() throws BadConnectionException {
		// Each table or view reported by the relational metadata becomes one cube named after the
		// table; a metadata failure is rethrown as a BadConnectionException.
		ITable[] tables;
		try {
			tables = jdbcRelationalMetaData.getTables();
		} catch (DataException e) {
			throw new BadConnectionException(e);
		}
		Cube[] myCubes = new Cube[tables.length];
		for(int i = 0; i < tables.length; i ++){
			myCubes[i] = new Cube(tables[i].getName());
		}
		return myCubes;
	}

	/**
	 * Gets the dimensions of a cube.
	 * 
	 * A dimension is represented by column(s) of the table. If a column
	 * is numeric, then it's part of the measures dimension. A non-numeric column
	 * is a dimension.
	 * 
	 * @param cube The cube for which the dimensions should be returned.
	 * @exception BadConnectionException
	 *  
	 */
	public IDimension[] getDimensions(ICube cube) throws BadConnectionException {
		// Every numeric column becomes a member of a single "Measures" dimension of type 1,
		// created at the first numeric column; every other column becomes its own dimension of
		// type 0. A table with no numeric columns yields no Measures dimension.
		try {
			IColumn[] columns = jdbcRelationalMetaData.getColumns(cube.getName());
			Vector dimVector = new Vector();
			Dimension measures = null;
			for(int i = 0; i < columns.length; i ++){
				int type = columns[i].getType();
				if(columns[i].isNumeric()){
					if(measures == null){
						measures = new Dimension("Measures", 1, cube);
						dimVector.addElement(measures);
					}
				}
				else{
					//Members of a dimensions are unique elements in the column.
					dimVector.addElement(new Dimension(columns[i].getName(), 0, cube));
				}
			}
			Dimension[] result = new Dimension[dimVector.size()];
			dimVector.copyInto(result);
			return result;
		} catch (DataException ex) {
			throw new BadConnectionException(ex);
		}
	}

	/**
	 * Gets the hierarchies within a dimension.
	 * 
	 * Each dimension has 1 hierarchy.
	 * 
	 * @return An array of hierarchies.
	 */
	public IHierarchy[] getHierarchies(IDimension dim) {
		// Only one hierarchy is ever built, so callers can always take element 0.
		Hierarchy[] hs = new Hierarchy[1];
		hs[0] = new Hierarchy("Hierarchy 1", dim);
		return hs;
	}

	/**
	 * Builds members from parallel arrays of names and unique names
	 */
	private IMember[] generateMembers(String[] names, String[]uniqueNames, IHierarchy hierarchy, int generation) {

		// names and uniqueNames must have the same length; a shorter uniqueNames throws
		// ArrayIndexOutOfBoundsException.
		int length = names.length;
		Member[] result = new Member[length];

		for (int ii=0;ii<length;ii++) {
			result[ii] = new Member(names[ii], uniqueNames[ii], hierarchy, generation);
		}
		return result;
	}

	/**
	 * Gets the generations of a hierarchy.
	 * 
	 * A hierarchy for a non-measure dimension has 2 generations.
	 * One generation has one memeber, the dimension name, and the 2nd
	 * generation is a list of members, where each member is
	 * each unique item in the dimension.
	 * 
	 * A hierarchy for measures dimension has a single generation.
	 * Each member in that generation is each measure from the table.
	 * 
	 * @param hx the hierarchy.
	 * @return An array of generations
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IGeneration[] getGenerations(IHierarchy hx)
	throws NotFoundException, BadConnectionException {

		// Type 1 is the Measures dimension, which has only generation 1; any other dimension has
		// generation 1 (the "All" member) and generation 2 (the column values).
		if (hx.getDimension().getType() == 1) {
			return new IGeneration[] { new Generation("Generation 1", 1, hx) };
		}
		//For  a dimension other than measures dimension
		else {
			return new IGeneration[] { new Generation("Generation 1", 1, hx), new Generation("Generation 2", 2, hx) };
		}
	}

	/**
	 * Gets the members within a generation.
	 * 
	 * @param gen the generation.
	 * @return An array of members.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IMember[] getMembers(IGeneration gen) throws NotFoundException, BadConnectionException {
		// Generation numbers are 1-based; any level outside those handled here throws
		// NotFoundException with code -22602.
		IMember[] result = null;

		IHierarchy hx = gen.getHierarchy();
		String dimName = hx.getDimension().getName();
		int dimType = hx.getDimension().getType();
		ICube cube = hx.getDimension().getCube();
		int genLevel = gen.getGenerationNumber();
		//A dimension other than Measures dimension has 2 generation levels
		//returns the First Generation which is the dimension name
		if(dimType != 1){
			if (genLevel == 1) {
				String[] memberNames = new String[1];
				// For a dimension "Region" the single top member is "Region (All)" with unique
				// name "[Region].[Region (All)]".
				memberNames[0] = dimName + " (All)";
				String[] uniqueNames = new String[1];
				uniqueNames[0] = "[" + dimName +"]." + "[" + memberNames[0] + "]";
				result = generateMembers(memberNames, uniqueNames, hx, 1);
			}
			else if (genLevel == 2) {
				//Get distinct values of the table column and make them the members
				//of this generation
				String[] memberNames = null;
				String[] uniqueNames = null;
				Object[] distinctValues;
				try {
					// Runs a SELECT DISTINCT on the column without a row limit, so large columns
					// produce large member lists.
					distinctValues = jdbcRelationalMetaData.getDistinctValues(cube.getName(), dimName);

					// The first pass only counts the non-null, non-empty values so the arrays can
					// be sized exactly before the second pass fills them.
					int count = 0;
					for(int i = 0; i < distinctValues.length; i ++){
						//null and empty values are not made into members
						if(distinctValues[i] != null && distinctValues[i].toString().length() > 0)
							count ++;

					}
					memberNames = new String[count];
					uniqueNames= new String[count];
					int j = 0;
					for(int i = 0; i < distinctValues.length; i ++){
						if(distinctValues[i] != null && distinctValues[i].toString().length() > 0){
							memberNames[j] = new String(distinctValues[i].toString());
							// For the value "East" in "Region" the unique name is
							// "[Region].[Region (All)].[East]", nesting it under the All member.
							uniqueNames[j] = "[" + dimName +"]." + "[" +dimName + " (All)" +"]." + "[" +memberNames[j] +"]";
							j ++;
						}
					}

				} catch (DataException e) {
					// A query failure is reported as the cube not being found, not as a connection
					// error.
					throw new NotFoundException(-22501,
							new String[]{cube.getName()});
				}
				result = generateMembers(memberNames, uniqueNames, hx, 2);
			}			
			else
				throw new NotFoundException(-22602, new String[]{String.valueOf(genLevel)});
		}
		// Return the measures for measures dimension
		else{
			// The Measures dimension has no level above or below 1.
			if(genLevel != 1){
				throw new NotFoundException(-22602, new String[]{String.valueOf(genLevel)});
			}
			//Measures of a table: the members of the measures dimension are its numeric columns
			String[] measuresMembersArray;
			try {
				IColumn[] columns = jdbcRelationalMetaData.getColumns(cube.getName());
				Vector measuresVector = new Vector();
				for(int i = 0; i < columns.length; i ++){
					if(columns[i].isNumeric()){
						measuresVector.addElement(columns[i].getName());
					}
				}
				measuresMembersArray = new String[measuresVector.size()];
				measuresVector.copyInto(measuresMembersArray);
			} catch (DataException ex) {
				throw new BadConnectionException(ex);
			}
			String[] memberNames = new String[measuresMembersArray.length];
			String[] uniqueNames = new String[measuresMembersArray.length];
			for(int i = 0; i < measuresMembersArray.length; i ++){
				memberNames[i] = measuresMembersArray[i];
				uniqueNames[i] = "[" + dimName + "]." + "[" + memberNames[i] + "]";
			}
			result = generateMembers(memberNames, uniqueNames, hx, 1);
		}
		return result;
	}

	/**
	 * Gets the parent member, given the current member.
	 * 
	 * @param mem
	 * @return The parent member.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IMember getParentOfMember(IMember mem) throws NotFoundException, BadConnectionException{

		// The parent is always the first member of the generation one level up; for a level-2
		// member that is the single "All" member, and for a level-1 member level 0 throws
		// NotFoundException.
		int genLevel = mem.getGenerationLevel();
		IGeneration parentGen = new Generation("dummy", genLevel - 1, ((Member)mem).hierarchy);
		IMember[] result = getMembers(parentGen);
		return result[0];
	}

	/**
	 * Gets the chidren of the member.
	 * 
	 * @param mem
	 * @return An array of children members.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IMember[] getChildrenOfMember(IMember mem) throws NotFoundException, BadConnectionException {

		// Children are all members of the next generation, not just those under this member; this
		// holds because every level-2 member sits under the single "All" member.
		int genLevel = mem.getGenerationLevel();
		IGeneration childrenGen = new Generation("dummy", genLevel + 1, ((Member)mem).hierarchy);
		return getMembers(childrenGen);
	}

	/**
	 * Gets the decendents of the member.
	 * 
	 * @param mem
	 * @return An array of children members.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IMember[] getDescendantsOfMember(IMember mem) throws NotFoundException, BadConnectionException {

		// With at most two generations, descendants and children are the same set.
		return getChildrenOfMember(mem);
	}

	/**
	 * Gets the siblings of the member.
	 * 
	 * @param mem
	 * @return An array of siblings.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IMember[] getSiblingsOfMember(IMember mem) throws NotFoundException, BadConnectionException {

		// Siblings are every member of the same generation, including this member itself.
		int genLevel = mem.getGenerationLevel();
		IGeneration parentGen = new Generation(null, null, genLevel, ((Member)mem).hierarchy);
		return getMembers(parentGen);
	}

	/**
	 * Gets the property name and values of a member.
	 * 
	 * @param mem
	 * @return Always null.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IProperty[] getPropertiesOfMember(IMember mem) throws NotFoundException, BadConnectionException {

		return null;
	}

	/**
	 * Gets the cube of a member.
	 * 
	 * @param mem
	 * @return The cube of the member.
	 * @exception NotFoundException
	 *  
	 */
	public ICube getCubeOfMember(IMember mem) throws NotFoundException {
		// Requires the member to be a concrete Member; any other IMember implementation throws
		// ClassCastException.
		return ((Member)mem).hierarchy.getDimension().getCube();
	}

	/**
	 * Gets the dimension of a member.
	 * 
	 * @param mem
	 * @return The dimension of the member.
	 * @exception NotFoundException
	 * @exception BadConnectionException
	 *  
	 */
	public IDimension getDimensionOfMember(IMember mem) throws NotFoundException, BadConnectionException {

		return ((Member)mem).hierarchy.getDimension();
	}
}
