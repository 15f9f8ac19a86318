/*
 * Builds a grid of summed measure values from one relational table that the multidimensional
 * metadata presents as a cube. The constructor turns a textual query into an MDQuery, or takes an
 * MDQuery as given, then runs executeQuery: build the schema, fill the data, suppress, sort.
 * populate turns the slicer into a base where clause and its bind values. fillNextValue then walks
 * the axes recursively and issues one SQL sum per cell at the last axis. whereValues is shared by
 * both as a stack of bind values, and connectionLock serializes use of the connection.
 */
package com.zalnenex.server.data.jdbc;

import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.AbstractResultSet;
import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMDQuery;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IQuery;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.MDQuery;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.QueryAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.TextualQuery;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

/**
 * <p>JDBCMultiDimensionalResultSet implements a simple Multi Dimensional Result Set from a star query.
 */
public class JDBCMultiDimensionalResultSet extends AbstractResultSet implements IResultSet{
	
	private Connection connection;
	private Object connectionLock;

	private String schemaName;
	private JDBCTraceStream traceStream;
	/**
	 * Bind values for the "?" markers, kept in the same order as the predicates appended to the
	 * where clause; reused across executions.
	 */
	private ArrayList whereValues = new ArrayList();

	JDBCMultiDimensionalResultSet(Connection connection, Object connectionLock, IQuery query, IMDBOptions mdbOptions, IMDMetaData mdMetaData, 
			String schemaName, JDBCTraceStream traceStream) 
		throws NotAuthorizedException, NotFoundException, DataException, BadConnectionException {
		
		this.connection = connection;
		this.connectionLock = connectionLock;
		this.query = query;
		this.mdbOptions = mdbOptions;
		this.mdMetaData = mdMetaData;
		this.schemaName = schemaName;
		this.traceStream = traceStream;
		// Capability flags read through AbstractResultSet; only write-back is switched off.
		this.canPivot             		= true;
		this.canDrillUpAndDown  		= true;
		this.canSort				 	= true;
		this.canKeepAndRemove   		= true;
		this.canFilter			      	= true;
		this.canExporeDimensions	  	= true;
		this.canWriteBack			  	= false;
		this.canChangePageFilter   		= true;
		this.canParentFirstLast   		= true;

		// A TextualQuery is first rolled up into an MDQuery; an MDQuery runs as given; any other
		// query type leaves the result set unexecuted.
		if (query instanceof TextualQuery) 
			executeQuery(createRolledUpQuery(query), null);
		else if(query instanceof MDQuery)
			executeQuery(query, null);
	}

	/**
	 * Create a rolledup query
	 */
	private IQuery createRolledUpQuery(IQuery query) throws NotFoundException, BadConnectionException{
		//Get the cube name out of query
		String mdxQuery = ((TextualQuery)query).getQueryText();
		// The cube name is the text between the first "(" and the first ")", so "x(Sales)y" gives
		// "Sales"; it is matched ignoring case.
		ICube cube = findCube(mdxQuery.substring(mdxQuery.indexOf("(") + 1, mdxQuery.indexOf(")")));

		IDimension[] dimensions = mdMetaData.getDimensions(cube);
		int nonMeasureCount = 0;
		for(int i = 0; i < dimensions.length; i ++){
			if(dimensions[i].getType() != 1) nonMeasureCount ++;
		}
		// At most two non-measure dimensions become axes. With three non-measure dimensions plus
		// Measures there are 2 axes and 4-2=2 slicer entries: the third dimension and Measures.
		QueryAxis[] querydescriptions  = new QueryAxis[nonMeasureCount < 2 ? nonMeasureCount : 2];
		IMember[] members = new Member[dimensions.length - querydescriptions.length];
		IDimension[] slicerDims = new Dimension[dimensions.length - querydescriptions.length];
		int counter = 0;
		int slicerCounter = 0;

		for(int i = 0; i < dimensions.length; i ++){
			//Uses the first hierarchy and first generation of each dimension
			IHierarchy[] hx = mdMetaData.getHierarchies(dimensions[i]);
			IGeneration[] gens = mdMetaData.getGenerations(hx[0]);
			// gens[0] is generation 1, so a non-measure dimension contributes its "(All)" member
			// and Measures contributes its first numeric column.
			IMember[] m = mdMetaData.getMembers(gens[0]);
			// counter stops at 2, matching the axis array length, so every later dimension and
			// Measures go to the slicer.
			if(counter < 2 && dimensions[i].getType() != 1){
				IMember[] mArray = new IMember[1];
				mArray[0] = m[0];
				Tuple[] tuples = new Tuple[1];
				tuples[0]  =  new Tuple(mArray);
				querydescriptions[counter] = new QueryAxis(tuples, new IDimension[]{((Member)m[0]).hierarchy.getDimension()});
				counter ++;
			}
			else{
				members[slicerCounter] = m[0];
				slicerDims[slicerCounter] = ((Member)m[0]).hierarchy.getDimension();
				slicerCounter ++;
			}
		}

		// Putting the measure member on the slicer is what gives populate its measure and cube
		// names.
		SlicerAxis slicer = new SlicerAxis(new Tuple(members), slicerDims);
		IMDQuery myQuery = new MDQuery();
		myQuery.setAxisDescriptions(querydescriptions);
		myQuery.setSlicerAxis(slicer);
		return (IQuery)myQuery;		
	}

	/**
	 * Find the cube with the given name, ignoring case
	 */
	private ICube findCube(String cubeName) throws NotFoundException, BadConnectionException {

		ICube[] cubes = mdMetaData.getCubes();
		for (int i=0;i<cubes.length;i++) {
			if (cubes[i].getName().equalsIgnoreCase(cubeName))
				return cubes[i];
		}
		throw new NotFoundException(-22501, new String[]{cubeName});

	}


	protected void executeQuery(IQuery query, ArrayList asof) throws DataException, BadConnectionException  {

		// schema must be assigned first, because populate, suppression and sorting all read it.
		schema = populateSchemaFromMDQuery(query);
		populate();
		doSuppression();
		sortData();
	}

	/**
	 * Fills the data cells by querying the database, using the slicer as the base filter.
	 */
	private void populate() throws DataException {
		ISlicerAxis slicer = schema.getSlicerAxis();
		ISchemaAxis[] axis = schema.getAxisDescriptions();
		String measureName = null;
		String whereStmt = "";
		String cubeName = null;
		// Cleared so that bind values from an earlier execution do not carry over.
		whereValues.clear();

		//Get measure and filter info from the slicer
		if(slicer != null) {
				IMember[] members = slicer.getTuple(0).getMembers();

				for(int k = 0; k < members.length; k ++) {
					int dimType = ((Member)members[k]).hierarchy.getDimension().getType();
					String memberName = members[k].getName();
					// A dimension type other than 0 (Measures is 1) supplies the summed column and
					// the cube (table) name; other members become filters.
					if(dimType != 0)	{
						measureName = memberName;
						cubeName = ((Member)members[k]).hierarchy.getDimension().getCube().getName();
					}
					else {
						// Generation 1 is the "(All)" member and needs no predicate; a generation
						// 2 member adds "column=?" with its name as the bind value.
						if (members[k].getGenerationLevel() != 1) {
							//ALL Level is not needed since no predicate exists
							if(whereStmt.equals("")) {
								whereStmt = "where ";
							}
							// Joins predicates, so two filters give "where A=? and B=?".
							if(!whereStmt.equals("where "))	{
								whereStmt += " and ";
							}
							String colName  = ((Member)members[k]).hierarchy.getDimension().getName();
							whereStmt += quoteIdentifier(colName) + "=?";
							whereValues.add(memberName);
						}
					}
				}
		}
		// One entry per axis, holding how many tuples that axis contributed to the nested data
		// arrays.
		cubeSize = new int[axis.length];
		data = fillNextValue(axis, null, 0, measureName, whereStmt, cubeName);
	}


	/**
	 *@param axis
	 *@param previousData
	 *@param currentAxis
	 *@param measureName
	 *@param whereStmt
	 *@param cubeName
	 */
	private Object[] fillNextValue(ISchemaAxis[] axis, Object[] previousData, int currentAxis, String measureName, String whereStmt, String cubeName) throws DataException {

		Object[] tempData;
		Object output = null;

		// A null axis that is not last becomes a single slot, and the recursion moves on to the
		// next axis.
		if(axis[currentAxis] == null && currentAxis < axis.length - 1) {
			tempData = new Object[1];
			cubeSize[currentAxis] = 1;
			tempData[0] = fillNextValue(axis, (Object[])tempData[0], currentAxis + 1, measureName, whereStmt, cubeName);
		}
		else{
			try	{
				ISchemaAxis currentAxisObject = axis[currentAxis];
				// A null last axis still yields one cell, queried with only the inherited filters.
				int tuples = currentAxisObject == null ? 1 : currentAxisObject.getTupleCount();
				tempData = new Object[tuples];
				cubeSize[currentAxis] = tuples;

				for(int i = 0; i < tuples; i ++){

					IMember[] members = currentAxisObject == null ? new IMember[0] : currentAxisObject.getTuple(i).getMembers();
					// Each tuple starts from the parent's where clause. valueMark records the bind
					// count, so one tuple's predicates do not leak into its siblings.
					String finalWhereStmt = whereStmt;
					int valueMark = whereValues.size();

					for(int k = 0; k < members.length; k ++) {
							int dimType = ((Member)members[k]).hierarchy.getDimension().getType();
							String memberName = members[k].getName();
							// A measure member on an axis overrides the slicer's measure for this
							// tuple and everything nested under it.
							if(dimType != 0)	{
								measureName = memberName;
								cubeName = ((Member)members[k]).hierarchy.getDimension().getCube().getName();
							}
							else {
								if (members[k].getGenerationLevel() != 1) {
									//ALL Level is not needed since no predicate exists
									if(finalWhereStmt.equals("")) {
										finalWhereStmt = "where ";
									}
									if(!finalWhereStmt.equals("where ")) {
										finalWhereStmt += " and ";
									}
									String colName  = ((Member)members[k]).hierarchy.getDimension().getName();
									finalWhereStmt += quoteIdentifier(colName) + "=?";
									whereValues.add(memberName);
								}
							}
					}

					//Actual execution of query
					if(currentAxis == axis.length - 1) {
						String query = "select sum(" + quoteIdentifier(measureName) + ") from ";

						if (schemaName != null) {
							query += schemaName + ".";
						}

						// Markers and bind values were appended together, so they line up. For
						// example, slicer Region=East then row Product=Tea bind "East" then "Tea"
						// to "Region"=? and "Product"=?.
						synchronized(connectionLock){
							query += quoteIdentifier(cubeName) + " " + finalWhereStmt;
							PreparedStatement stmt = connection.prepareStatement(query);
							for (int p = 0; p < whereValues.size(); p ++) {
								stmt.setString(p + 1, (String)whereValues.get(p));
							}
							ResultSet dataResult = stmt.executeQuery();

							// Both an empty result and a SQL NULL sum are stored as MissingValue.
							if(dataResult.next())
								output = dataResult.getObject(1);
							else
								output = new MissingValue();
							if(output == null) {
								output = new MissingValue();
							}
							tempData[i] = output;
							stmt.close();
						}
					}
					else {
						tempData[i] = fillNextValue(axis, (Object[])tempData[i], currentAxis + 1, measureName, finalWhereStmt, cubeName);
					}
					// Pops the bind values this tuple added, restoring the list to what the next
					// sibling expects.
					while (whereValues.size() > valueMark) {
						whereValues.remove(whereValues.size() - 1);
					}

				}
			}
			catch(SQLException ex) {
				throw new DataException(ex);
			}
		}

		return tempData;

	}

	//Quotes an identifier with the database's identifier quote string
	private String quoteIdentifier(String name) throws DataException {
		// Embedded quote strings are doubled. With quote " the name a"b becomes "a""b". A null or
		// blank quote string leaves the name as it is.
		if (name == null) return name;
		try {
			String quote = connection.getMetaData().getIdentifierQuoteString();
			if (quote == null || quote.trim().length() == 0) return name;
			quote = quote.trim();
			StringBuffer quoted = new StringBuffer(quote);
			int start = 0;
			int pos;
			while ((pos = name.indexOf(quote, start)) != -1) {
				quoted.append(name.substring(start, pos)).append(quote).append(quote);
				start = pos + quote.length();
			}
			quoted.append(name.substring(start)).append(quote);
			return quoted.toString();
		}
		catch(SQLException ex) {
			throw new DataException(ex);
		}
	}

	//The following method is for handling single quotes
	private String processQuotesInString(String aString)
    {
		// Doubles each single quote, so O'Neil becomes O''Neil; a string without any is returned
		// as is.
		if(aString.indexOf('\'') == -1) return aString;
	
		StringBuffer processed = new StringBuffer();

		for (int i = 0; i < aString.length(); i++) {
			char c = aString.charAt(i);
			if(c == '\'') {
				processed.append("''");
			}
			else	{
				processed.append(c);
			}
		}

		return processed.toString();
	}

	/////////////////////////////////////////////////////
	// Synchronized query functionality
	////////////////////////////////////////////////////

	/**
	 * getAvailableSyncronizedQueryTypes  - See IResultSet for further details.
	 */
	public String[] getAvailableSyncronizedQueryTypes() {
		// MDQuery is the only type offered, and it is the only type generateSyncronizedQuery
		// accepts.
		return new String[]{"MDQuery"};
	}

	/**
	 * generateSyncronizedQuery  - See IResultSet for further details.
	 */
	public IQuery generateSyncronizedQuery(String queryType, java.util.ArrayList asof) throws CouldNotCreateException {
		if (queryType.equals("MDQuery")) {

			// A query that began as text is replaced by an MDQuery rebuilt from the executed
			// schema's axes and slicer, so later calls return that MDQuery directly.
			if (!(query instanceof MDQuery)) {
				ISlicerAxis slicer = schema.getSlicerAxis();
				ISchemaAxis[] axis = schema.getAxisDescriptions();
				QueryAxis[] querydescriptions  = new QueryAxis[axis.length];
				for(int i = 0; i < axis.length; i ++){
					ITuple[] tuples = axis[i].getAllTuples();
					IDimension[] dims = axis[i].getDimensions();
					querydescriptions[i]  =  new QueryAxis(tuples, dims);
				}

				query = new MDQuery();
				((IMDQuery)query).setAxisDescriptions(querydescriptions);
				((IMDQuery)query).setSlicerAxis(slicer);
			}

			return query;
		}
		else
			throw new CouldNotCreateException(-6006); 
	}
}
