package com.zalnenex.server.data;

import com.zalnenex.server.data.cubingengine.CubeMetaData;
import com.zalnenex.server.data.odbo.ODBOMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

public abstract class AbstractMDXResultSet extends AbstractResultSet
{
    public static final int REGULAR_QUERY = 0;
    public static final int DRILL_DOWN_QUERY = 1;

	private static final String nonEmptyKeyword = "NON EMPTY";
	private static final String crossJoinKeyword = "crossjoin";
	private static final String nonEmptyCrossJoinKeyword = "nonemptycrossjoin";
	
	protected String withClause = "";
	protected boolean containsCalculatedMembers = false;

	private int queryType;
	private IMember actionMember;
	private int actionMemberIndex;
	private int actionTupleIndex;
	private int actionAxisIndex;
	
	protected QueryText queryText = new QueryText();
	
	protected String drillDownQuery = null;
	
	/**
	* Generate the MDX statement for a given MD query
	* @param query Query to generate MDX from
	* @param cubes Cubes from which query is formulated
	* @throws DataException if MDX could not be generated
	 */
	protected String generateMDX(MDQuery query, ICube[] cubes,
		ArrayList options, boolean swapAxes)
	throws DataException
	{
		return generateMDX(query, cubes, REGULAR_QUERY, -1, -1, -1,
			options, swapAxes);	
	}

	/**
	* Generate the MDX statement for a given MD query
	* @param query Query to generate MDX from
	* @param cubes Cubes from which query is formulated
	* @param queryType Type of query being generated. Values are:
	*		REGULAR_QUERY (0)		// regular query
	*		DRILL_DOWN_QUERY (1)	// drill down query
	* @param actionMemberIndex Index of member in tuple
	* @param actionTupleIndex Index of tuple on axis
	* @param actionAxisIndex Index of axis on query
	* @throws DataException if MDX could not be generated
	 */
	protected String generateMDX(MDQuery query, ICube[] cubes, 
		int queryType, int actionMemberIndex, int actionTupleIndex, int actionAxisIndex,
		ArrayList options, boolean swapAxes)
	throws DataException
	{
		this.queryType = queryType;
		this.actionMemberIndex = actionMemberIndex;
		this.actionTupleIndex = actionTupleIndex;
		this.actionAxisIndex = actionAxisIndex;

		try
		{
			// Members in sets are turned into single-member tuples so that
			// the actionMember can be compared against them.
			convertQueryFromMemberSetsToTuples();

			IQueryAxis[] axisDescriptions = query.getAxisDescriptions();

			if (queryType == DRILL_DOWN_QUERY)
			{
				// actionTupleIndex and actionMemberIndex are zero-based here
				actionMember = axisDescriptions[actionAxisIndex].getTuple(actionTupleIndex).getMember(actionMemberIndex);
				// The cached set for the drilled dimension is cleared so the drill expression is
				// built fresh.
				clearOptimizedDimensionQuery(actionMember.getHierarchy().getDimension().getUniqueName());
			}

			// if options are null, clear the query text, otherwise, will use queryText
			// which holds query text from the last MDX generation
			if (options == null)
				queryText = new QueryText();

			StringBuffer mdx = new StringBuffer("SELECT\n");
			if (axisDescriptions != null)
			{
				int axisCount = axisDescriptions.length;

				// With no column axis but a row axis present, the row tuples are
				// placed on axis 0.
				if (axisCount > 1 && query.getAxisDescription(0) == null)
				{
					generateColumnAxisStatementWithRowTuples(axisDescriptions, mdx, options);
				}
				else
				{
					generateAxesStatements(axisCount, axisDescriptions, mdx, options, swapAxes);
				}
				
			}

        	mdx.append("FROM ");

			generateFromClause(cubes, mdx);

	        mdx.append("\n");

	        mdx.append(generateWhereClause(query.getSlicerAxis()));

			// The WITH clause comes from the last getWithClause call; it is empty when there are
			// no calculated members.
			String queryMdx = withClause + " " + mdx.toString();

			return performNonEmptyCrossJoin(queryMdx);
		}
		catch (Exception e)
		{
			// Every failure, including runtime errors from unsupported drill modes, is wrapped as
			// a DataException with this code.
			throw new DataException(-22532, null, e);
		}
    }


    protected String getWithClause(String mdx)
    {
    	String lowerMdx = mdx.toLowerCase(Locale.ENGLISH);
    	int withIndex = lowerMdx.indexOf("with");
		// "with" only counts near the start, so a word such as "within" later in the statement
		// does not mark calculated members. The clause ends one character before "select".
		if (withIndex != -1 && withIndex < 10)
		{
			containsCalculatedMembers = true;
			return mdx.substring(0,lowerMdx.indexOf("select")-1);
		}
		containsCalculatedMembers = false;
		return "";
    }
    
	private String generateWhereClause(ISlicerAxis slicerAxis)
	{
		StringBuffer buf = new StringBuffer();
		
		if (slicerAxis!=null)
		{
			// Only the first slicer tuple is used; its members form one tuple in the WHERE clause.
			ITuple tu = slicerAxis.getTuple(0);			
			IMember[] members = tu.getMembersNoCopy();
			int numMembers = members.length;
			if (numMembers > 0)
			{
				buf.append("WHERE\n(\n");
				for (int i=0; i<numMembers; i++)
				{
					if (i>0)
					{
					buf.append(",\n");
					}
					IMember member = members[i];
					buf.append(member.getUniqueName());
				}
				buf.append("\n)");
			}
		}
		String whereClause = buf.toString();
		// The where clause is stored even when empty, replacing any older one.
		queryText.setWhereClause(whereClause);
		return whereClause;
    }
    
	private void generateFromClause(ICube[] cubes, StringBuffer mdx)
	{
		// Add cube name(s) to FROM clause
		for (int i = 0; i < cubes.length; i++)
		{
			if (i > 0)
			{
				mdx.append(",\n");
			}

			String cubeName = cubes[i].getName();

			// Enclose the cube name in square brackets unless it is already
			// enclosed in brackets or double quotes
			if (cubeName.charAt(0) != '[' && cubeName.charAt(0) != '"')
				cubeName = "[" + cubeName;
			if (cubeName.charAt(cubeName.length() - 1) != ']' && cubeName.charAt(cubeName.length() - 1) != '"')
				cubeName = cubeName + "]";

			// Only the last cube's name remains stored in queryText.
			queryText.setCubeClause(cubeName);
			mdx.append(cubeName);
		}
	}
	
	/**
	* Generate the axis statements for a MDQuery and append it to the passed StringBuffer
	* @param axisCount The number of axes (actually # tuples)
	* @param axisDescriptions The axis descriptions from the query
	* @param mdx The string buffer to append the statements to
	* @param options Options from query
	* @throws BadConnectionException if a connection problem during generation of MDX
	* @throws NotFoundException if member hierarchy/level not found in database (alphanum ordering)
	 */
	private void generateAxesStatements(int axisCount, IQueryAxis[] axisDescriptions, StringBuffer mdx, ArrayList options, boolean swapAxes)
	throws BadConnectionException, NotFoundException
	{
		String[] tmpAxisClauses = new String[axisCount];
		
        for ( int i = 0; i < axisCount; ++i )
        {
			IQueryAxis axis = axisDescriptions[i];
			if (axis != null)
			{
				if (i > 0)
					mdx.append(",");

				// Global suppression puts NON EMPTY on every axis; the column and row options
				// apply only to axis 0 and axis 1.
				if (mdbOptions.getSuppressMissing() || (mdbOptions.getSuppressMissingColumns() && i == 0) || (mdbOptions.getSuppressMissingRows() && i == 1))
					mdx.append(nonEmptyKeyword);

				// Reuse the axis clause from the last MDX generation when available
				String axisClause = null;
				// A reused clause is taken from queryText as it was left by the last generation,
				// so its axis indices must follow the same swap rule used when it was stored
				// below.
				if (options != null && queryText != null)
				{
					if (options.contains("swapAxis"))
					{
						// When the query has just been swapped, column text comes from the old row
						// slot and vice versa; otherwise each axis reads its own slot.
						if ((i == 0) != swapAxes)
							axisClause = queryText.getAxisClause(1);
						else
							axisClause = queryText.getAxisClause(0);
					}
					else
						axisClause = queryText.getAxisClause(i);
				}

				if (axisClause != null)
				{
					(new Message(2, "MDX Reuse", -6526, new String[] {axisClause})).send();
				}
				else
					axisClause = generateAxisStatement(axis, i);
					
				tmpAxisClauses[i] = axisClause;
					
				if (mdbOptions.getSuppressDuplicateTuples())
				{
					mdx.append(" DISTINCT( ");
					mdx.append(axisClause);
					mdx.append(" ) ");
				}
				else
				{
					mdx.append(" ");
					mdx.append(axisClause);
				}
				mdx.append(" ON AXIS("+i+")");
			}
	        mdx.append("\n");
        }

        // Stored clauses go back into the slots they will be read from next time; when swapAxes is
        // set, axis 0 is stored as slot 1 and axis 1 as slot 0. QueryText holds only two slots, so
        // more than two axes would overflow.
        for (int i = 0; i < axisCount; i++)
			if (swapAxes)
				queryText.setAxisClause(1 - i, tmpAxisClauses[i]);
			else
				queryText.setAxisClause(i, tmpAxisClauses[i]);
	}
	
	/**
	* Generate the column axis statements that has row tuples and append it to the passed StringBuffer
	*
	* @param axisDescriptions The axis descriptions from the query
	* @param mdx The string buffer to append the statements to
	* @param options Options from query
	* @throws BadConnectionException if a connection problem during generation of MDX
	* @throws NotFoundException if member hierarchy/level not found in database (alphanum ordering)
	 */
	private void generateColumnAxisStatementWithRowTuples(IQueryAxis[] axisDescriptions, StringBuffer mdx, ArrayList options)
	throws BadConnectionException, NotFoundException
	{
        IQueryAxis axis = axisDescriptions[1];

        if (mdbOptions.getSuppressMissingRows())
            mdx.append(nonEmptyKeyword);

		// Reuse the axis clause from the last MDX generation when available
		String axisClause = generateAxisStatement(axis, 1);
		// The clause is always generated first, even when a cached one replaces it, so the drill
		// and optimization state it sets is still updated.
		if (options != null && queryText != null)
		{
			String ac = queryText.getAxisClause(1);
			if (ac != null)
				axisClause = ac;
		}	
			
		queryText.setAxisClause(1, axisClause);
		if (mdbOptions.getSuppressDuplicateTuples())
		{
			mdx.append(" DISTINCT( ");
			mdx.append(axisClause);
			mdx.append(" ) ");
		}
		else
		{
			mdx.append(" ");
			mdx.append(axisClause);
		}
		mdx.append(" ON AXIS(0)");

	    mdx.append("\n");
	}
	
	/**
	* Get rid of the NON EMPTY keyword on axes that use a crossjoin when the
	* optimized suppress missing option is on and rows or columns are suppressed.
	 */
	private String performNonEmptyCrossJoin(String mdx)
	{
	    if (!mdbOptions.isUseOptimizedSuppressMissing())
	        return mdx;
	        
	    if (!mdbOptions.getSuppressMissingColumns() && !mdbOptions.getSuppressMissingRows())
	        return mdx;

    	// Position 0 is never a crossjoin in generated MDX, so only a positive index counts. The
    	// search is case sensitive and only matches lower case, which is what
    	// generateAxisStatement writes; "nonemptycrossjoin" also contains it.
    	int crossJoinIndex = mdx.indexOf(crossJoinKeyword);

    	if (crossJoinIndex > 0)
        {
		    mdx = removeNonEmptyKeyword(mdx);
		}

		return mdx;
	}
	
	private String removeNonEmptyKeyword(String mdx)
	{
		int nonEmptyIndex = 0, crossJoinIndex = 0, excludeStartIndex = 0, excludeEndIndex = 0;
		StringBuffer mdxBuf = new StringBuffer();
		
	    nonEmptyIndex = mdx.indexOf(nonEmptyKeyword, excludeStartIndex);
	    
	    if (nonEmptyIndex < 0)
	        return mdx;
			    
	    excludeEndIndex = nonEmptyIndex;
		// The loop runs only while the keyword is found past position 0, so a match at the very
		// start of the string would be ignored; the generated MDX always starts with the WITH
		// clause or "SELECT", so it never occurs there.
		while (nonEmptyIndex > 0)
		{
			int axisOnIndex = mdx.indexOf(" ON AXIS(", nonEmptyIndex);
			if (axisOnIndex > 0)
			{
				crossJoinIndex = mdx.indexOf(crossJoinKeyword, nonEmptyIndex);
				// if crossjoin occurs before "on axis" statement, then remove the non-empty keyword, else keep as is
				if (crossJoinIndex >= 0 && crossJoinIndex < axisOnIndex)
				{
					// The crossjoin lies inside this axis clause, so the text up to the keyword is
					// copied and the keyword itself is dropped.
					mdxBuf.append(mdx.substring(excludeStartIndex, nonEmptyIndex));
				}
				else
				{
					mdxBuf.append(mdx.substring(excludeStartIndex, nonEmptyIndex+nonEmptyKeyword.length())); // including nonempty keyword since not removing it
				}
			}
			// Copying resumes after the keyword whether it was kept or dropped, so nothing is
			// duplicated.
			excludeStartIndex = nonEmptyIndex + nonEmptyKeyword.length();
		    excludeEndIndex = excludeStartIndex;
		    nonEmptyIndex = mdx.indexOf(nonEmptyKeyword, excludeStartIndex);
		}
		// The tail after the last keyword, or the whole string from its start when none was found
		// past index 0, closes the output.
		mdxBuf.append(mdx.substring(excludeEndIndex));

	    mdx = mdxBuf.toString();

		return mdx;
	}


	/**
	* Generate the member set for a tuple with asymmetric levels of detail
	* @param axis Axis containing tuples
	* @param tupleIdx Current tuple index
	* @param memberIdx Current member index with tuple
	* @returns Index of the last tuple in the nesting group
	 */
	private int generateDrillDownAsymmetricMemberSet(StringBuffer mdx, IQueryAxis axis, int tupleIdx, int memberIdx)
	{
		IMember nodeMember;
		Vector nodeNames = new Vector();
		String nodeName;
		int ntup;
		int curParentMemberIdx;

		ITuple tuple = axis.getTuple(tupleIdx);
		
		// The nesting group is determined by the next member in the tuple,
		// unless the first member is drilled on or there is no next member.
        if (actionMemberIndex == 0)
            curParentMemberIdx = memberIdx;
        else if ((memberIdx+1) < tuple.getMemberCount())
            curParentMemberIdx = memberIdx + 1;
        else
        {
            curParentMemberIdx = memberIdx;
        }

		// find the start and end tuple index of the nesting group enclosing the current tuple
		int elementTupleIdx = findNestingGroupLowerBoundry(axis, curParentMemberIdx, tupleIdx);
		int lastTupleIdx = findNestingGroupUpperBoundry(axis, curParentMemberIdx, tupleIdx);

		// now iterate through all the tuples and cache in the names
		for (ntup = elementTupleIdx; ntup <= lastTupleIdx; ntup++)
		{
			tuple = axis.getTuple(ntup);
			nodeMember = tuple.getMember(memberIdx);
			nodeName = nodeMember.getUniqueName();
			// If this node's name is not already cached, add it to the list
			if (!nodeNames.contains(nodeName))
				nodeNames.addElement(nodeName);
		}

		// now merge the tuples by adding the names in one at a time
		for (ntup = 0; ntup < nodeNames.size(); ntup++)
		{
			mdx.append((String)nodeNames.elementAt(ntup));
			if ((ntup + 1) < nodeNames.size())
				mdx.append(',').append(' ');
		}

		// The caller uses this index to skip the tuples already merged.
		return lastTupleIdx;
	}
	
	// Returns a comma delimited string of unique names of the
	// descendants. Returns null if no descendants are found or
	// the lookup fails.
	private String getDescendantsString(IMember parent, boolean leavesOnly)
	{
	    IMember[] descendants = null;
	    
	    StringBuffer descendantsString = new StringBuffer();
	    
	    try
	    {
	        if (!leavesOnly)
	            descendants = mdMetaData.getDescendantsOfMember(parent);
	        else
	            descendants = mdMetaData.getLeafDescendantsOfMember(parent);
	    }
	    catch (Exception e)
	    {
	        return null;
	    }
		
		// An empty result is reported as null, like a failed lookup, so callers can tell that no
		// descendants were found.
		if (descendants!=null && descendants.length>0)
		{
		    for (int i=0; i<descendants.length; i++)
		    {
		        descendantsString.append(descendants[i].getUniqueName());
		        if (i < descendants.length-1)
		            descendantsString.append(", ");
		    }
		    
		    return descendantsString.toString();
		}
			
	    return null;
	}
	
	private String generateDrillDownMemberSet(IMember member)
	{
	    // Drill expressions depend on the provider; only the generic path wraps sets in
	    // AddCalculatedMembers.
	    if (mdMetaData instanceof ODBOMetaData)
	    {
	        ODBOMetaData odboMetaData = (ODBOMetaData)mdMetaData;
	        
	        if (odboMetaData.isWhiteLightDataSource())
	            return generateDrillDownMemberSetWhitelight(member);
			else if (odboMetaData.isSAPBWDataSource())
	            return generateDrillDownMemberSetSAPBW(member);
	    }
	    else if (mdMetaData instanceof CubeMetaData)
	    	return generateDrillDownMemberSetACS(member);
	    
	    // all other data sources use the calculated member functions
	    return generateDrillDownMemberSetWithCalculatedMembers(member);
	}
	
	private String generateDrillDownMemberSetWhitelight(IMember member)
	{
	    StringBuffer drillDownSet = new StringBuffer();
	    
        drillDownSet.append("{");
        
	    switch(mdbOptions.getDrillDownTo())
	    {
	        case 1:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
			  if (getIsParentFirst())
			  {
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(", ");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(".Children}");
			  }
			  else
			  {
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(".Children , ");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append("}");
			  }
			}
			else
			{
	        drillDownSet.append(member.getUniqueName());
	        drillDownSet.append(".Children}");
			}
	        break;
	        
	        case 2:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
					drillDownSet.append(member.getUniqueName());
					// getDescendantsString can return null, in which case only the member is
					// used, as in the SAP BW and ACS builders.
					String desc = getDescendantsString(member, false);
					if (desc != null)
						drillDownSet.append(",").append(desc);
					drillDownSet.append("}");
				}
				else
				{
					drillDownSet.append(member.getUniqueName());
					String desc = getDescendantsString(member, false);
					if (desc != null)
						drillDownSet.append(",").append(desc);
					drillDownSet.append("}");
				}
			}
			else
			{
	        String desc = getDescendantsString(member, false);
	        drillDownSet.append(desc != null ? desc : member.getUniqueName());
	        drillDownSet.append("}");
			}
	        break;
	        
	        case 3:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
					drillDownSet.append(member.getUniqueName());
					String desc = getDescendantsString(member, true);
					if (desc != null)
						drillDownSet.append(",").append(desc);
					drillDownSet.append("}");
				}
				else
				{
					drillDownSet.append(member.getUniqueName());
					String desc = getDescendantsString(member, true);
					if (desc != null)
						drillDownSet.append(",").append(desc);
					drillDownSet.append("}");
				}
			}
			else
			{
	        String desc = getDescendantsString(member, true);
	        drillDownSet.append(desc != null ? desc : member.getUniqueName());
	        drillDownSet.append("}");
			}
	        break;

	        case 4:
	            // This provider path has no sibling or generation drill, so these modes throw
	            // instead of producing an empty set.
	            throw new RuntimeException("Drilling down to siblings is not supported.");

	        case 5:
	            throw new RuntimeException("Drilling down to same generation is not supported.");

	        default:
	            break;
	    }
	    
	    return drillDownSet.toString();
	}
	
	private String generateDrillDownMemberSetSAPBW(IMember member)
	{
	    StringBuffer drillDownSet = new StringBuffer();

	    drillDownSet.append("{");
        
	    switch(mdbOptions.getDrillDownTo())
	    {
	        case 1:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
		      if (getIsParentFirst())
		      {
	            drillDownSet.append(member.getUniqueName());
		        drillDownSet.append(", ");
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append(".Children}");
		      }
		      else
		      {
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append(".Children , ");
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append("}");
		      }
			}
			else
			{
		      drillDownSet.append(member.getUniqueName());
		      drillDownSet.append(".Children}");
			}
	        break;
	        
	        case 2:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(", Descendants(");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(",");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(".Level,AFTER)}");
				}
				else
				{
                drillDownSet.append("Except(Descendants(");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(",");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(".Level,AFTER), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("}), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("}}");
				}
			}
			else
			{
                drillDownSet.append("Except(Descendants(");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(",");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(".Level,AFTER), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("})}");
			}
	        break;
	            
	        case 3:
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
			  String desc = getDescendantsString(member, true);
			  if (desc!=null)
			  {
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(",");
			    drillDownSet.append(desc);
			  }
			  else
			    drillDownSet.append(member.getUniqueName());
			}
			else
			{
			  String desc = getDescendantsString(member, true);
			
			  if (desc==null)
			    drillDownSet.append(member.getUniqueName());
			  else
			    drillDownSet.append(desc);
			}
			drillDownSet.append("}");
	        break;

	        case 4:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
	        drillDownSet.append(member.getUniqueName());
	        drillDownSet.append(".Siblings}");
			}
			else
			{
            drillDownSet.append("Except(");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append(".Siblings");
            drillDownSet.append(", {");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append("})}");
			}
	        break;
                
	        case 5:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
	        drillDownSet.append(member.getUniqueName());
	        drillDownSet.append(".Level.Members}");
			}
			else
			{
            drillDownSet.append("Except(");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append(".Level.Members");
            drillDownSet.append(", {");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append("})}");
			}
	        break;

	        // Unknown drill modes leave just "{", producing an unbalanced expression.
	        default:
	            break;
	    }
	    
	    return drillDownSet.toString();
	}
	
	private String generateDrillDownMemberSetACS(IMember member)
	{
	    StringBuffer drillDownSet = new StringBuffer();

	    drillDownSet.append("{");
        
	    switch(mdbOptions.getDrillDownTo())
	    {
	        case 1:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
		      if (getIsParentFirst())
		      {
	            drillDownSet.append(member.getUniqueName());
		        drillDownSet.append(", ");
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append(".Children}");
		      }
		      else
		      {
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append(".Children , ");
	            drillDownSet.append(member.getUniqueName());
	            drillDownSet.append("}");
		      }
			}
			else
			{
		      drillDownSet.append(member.getUniqueName());
		      drillDownSet.append(".Children}");
			}
	        break;
	        
	        case 2:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(", Descendants(");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(",");
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(".Level,AFTER)}");
				}
				else
				{
                drillDownSet.append("Except(Descendants(");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(",");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(".Level,AFTER), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("}), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("}}");
				}
			}
			else
			{
                drillDownSet.append("Except(Descendants(");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(",");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append(".Level,AFTER), {");
                drillDownSet.append(member.getUniqueName());
                drillDownSet.append("})}");
			}
	        break;
	            
	        case 3:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
			  String desc = getDescendantsString(member, true);
			  if (desc!=null)
			  {
			    drillDownSet.append(member.getUniqueName());
			    drillDownSet.append(",");
			    drillDownSet.append(desc);
			  }
			  else
			    drillDownSet.append(member.getUniqueName());
			}
			else
			{
			  String desc = getDescendantsString(member, true);
			
			  if (desc==null)
			    drillDownSet.append(member.getUniqueName());
			  else
			    drillDownSet.append(desc);
			}
			drillDownSet.append("}");
	        break;

	        case 4:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
	        drillDownSet.append(member.getUniqueName());
	        // Siblings are written as a range from the first to the last sibling.
	        drillDownSet.append(".firstsibling:");
	        drillDownSet.append(member.getUniqueName());
	        drillDownSet.append(".lastsibling}");
			}
			else
			{
            drillDownSet.append("Except(");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append(".firstsibling:");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append(".lastsibling");
            drillDownSet.append(", {");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append("})}");
			}
	        break;
                
	        case 5:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
	        drillDownSet.append(member.getUniqueName());
	        drillDownSet.append(".Level.Members}");
			}
			else
			{
            drillDownSet.append("Except(");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append(".Level.Members");
            drillDownSet.append(", {");
            drillDownSet.append(member.getUniqueName());
            drillDownSet.append("})}");
			}
	        break;

	        default:
	            break;
	    }
	    
	    return drillDownSet.toString();
	}
	
	private String generateDrillDownMemberSetWithCalculatedMembers(IMember member)
	{
	    StringBuffer drillDownSet = new StringBuffer();

	    drillDownSet.append("{");
        
	    switch(mdbOptions.getDrillDownTo())
	    {
	        case 1:
			{
			if(mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
		      if (getIsParentFirst())
		      {
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(", AddCalculatedMembers(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(".Children)}");
		      }
		      else
		      {
			        drillDownSet.append("AddCalculatedMembers(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(".Children) , ");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append("}");
		      }
			}
			else
			{
			        drillDownSet.append("AddCalculatedMembers(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(".Children)}");
			}
		    }
	        break;
	        
	        case 2:
			{
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(", AddCalculatedMembers(Descendants(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append("))}");
				}
				else
				{
					drillDownSet.append("Except(AddCalculatedMembers(Descendants(");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append(")), {");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append("}), {");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append("}}");
				}
			}
			else
			{
				drillDownSet.append("Except(AddCalculatedMembers(Descendants(");
				drillDownSet.append(member.getUniqueName());
				drillDownSet.append(")), {");
				drillDownSet.append(member.getUniqueName());
				drillDownSet.append("})}");
			}
		    }
	        break;
	            
	        case 3:
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
				if (getIsParentFirst())
				{
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(", AddCalculatedMembers(Descendants(");
			        drillDownSet.append(member.getUniqueName());
			        // The empty second argument to Descendants leaves the level unspecified and
			        // LEAVES selects the leaf members.
			        drillDownSet.append(",, LEAVES))}");
				}
				else
				{
					drillDownSet.append("AddCalculatedMembers(Descendants(");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append(",, LEAVES)), ");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append("}");
				}
			}
			else
			{
				drillDownSet.append("AddCalculatedMembers(Descendants(");
				drillDownSet.append(member.getUniqueName());
				drillDownSet.append(",, LEAVES))}");
			}
	        break;

	        case 4:
			{
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
			        drillDownSet.append("AddCalculatedMembers(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(".Siblings)}");
			}
			else
			{
					drillDownSet.append("Except(AddCalculatedMembers(");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append(".Siblings)");
					drillDownSet.append(", {");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append("})}");
			}
		    }
	        break;
                
	        case 5:
			{
			if (mdbOptions.getKeepSelectedMemberOnDrillDown())
			{
			        drillDownSet.append("AddCalculatedMembers(");
			        drillDownSet.append(member.getUniqueName());
			        drillDownSet.append(".Level.Members)}");
			}
			else
			{
					drillDownSet.append("Except(AddCalculatedMembers(");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append(".Level.Members)");
					drillDownSet.append(", {");
					drillDownSet.append(member.getUniqueName());
					drillDownSet.append("})}");
			}
		    }
	        break;

	        default:
	            break;
	    }
	    
	    return drillDownSet.toString();
	}
	
	/**
	* Generate the expression for a given member set (slice of cube)
	* @param memberSet Member set to generate expression for
	* @returns MDX member set expression
	 */
	private String generateMemberSetExpression(IMemberSet memberSet)
	{
		boolean memberOnDrillDown = false;
		StringBuffer mdx = new StringBuffer("{");

		// Check optimization
		IMemberExpression[] memberExpressions = memberSet.getMemberExpressions();
		String expr = null;
		if (memberExpressions.length > 0)
		{
			IHierarchy hier = null;
			for (int i = 0; hier == null && i < memberExpressions.length; i++)
				hier = ((Member) memberExpressions[i]).getHierarchy();
			// The cache is keyed by dimension unique name. A hit skips generation entirely, so a
			// dimension already drilled keeps the same set on every later axis and nesting level.
			if (hier!=null)
				expr = (String) optimizedDimensionQuery.get(hier.getDimension().getUniqueName());
		}
		
		// Optimization found
		if (expr != null)
			return expr;
		
		// Generate member set expression for the set
		for (int j = 0; j < memberExpressions.length; j++)
		{
			if (j > 0)
				mdx.append(", ");

			IMember member = (IMember) memberExpressions[j];
			// If this is the member to drill on and this is a drill down query
			if ((member.equals(actionMember)) && (queryType == DRILL_DOWN_QUERY))
			{
				memberOnDrillDown = true;
				
				// If we are to remove unselected members on drill down, we don't need to consider any
				// of the other members in the current ITuple.
				if (mdbOptions.getRemoveUnselectedMembersOnDrillDown())
				{
					String drillDownString = generateDrillDownMemberSet(member);
					// Store optimized query
					if (memberExpressions.length > 0)
					{
						IHierarchy hier = null;
						for (int i = 0; hier == null && i < memberExpressions.length; i++)
							hier = ((Member) memberExpressions[i]).getHierarchy();
						if (hier!=null)
							optimizedDimensionQuery.put(((Member)memberExpressions[0]).getHierarchy().getDimension().getUniqueName(), drillDownString);
					}
					// With unselected members removed, the drill set replaces the whole set rather
					// than being wrapped in braces with the other members.
					return drillDownString;
				}
				mdx.append(generateDrillDownMemberSet(member));
			}
			else
				mdx.append(member.getUniqueName());
		}
		mdx.append("}");
		
		expr = mdx.toString();
		
		// Store optimized query
		if (memberOnDrillDown && memberExpressions.length > 0)
		{
			IHierarchy hier = null;
			for (int i = 0; hier == null && i < memberExpressions.length; i++)
				hier = ((Member) memberExpressions[i]).getHierarchy();
			if (hier!=null)
				optimizedDimensionQuery.put(((Member)memberExpressions[0]).getHierarchy().getDimension().getUniqueName(), expr);
		}
		
		return expr;
	}
	
	/**
	* Generate the expression for a given tuple
	* @param members Members in tuple 
	* @returns MDX tuple expression
	 */
	private String generateTupleExpression(IMember[] members)
	{
		StringBuffer mdx = new StringBuffer("(");
		for (int t = 0; t < members.length; t++)
		{
			if (t > 0)
				mdx.append(", ");
			mdx.append(members[t].getUniqueName());
		}
		mdx.append(")");
		return mdx.toString();
	}
		
	/**
	* Generate the MDX statement for a given MD query axis description
	* @param axis Axis description from which to generate mdx
	* @param axisNum zero is the column axis and 1 is the row axis
	* @returns MDX expression to add to SELECT statement
	* @throws BadConnectionException if a connection problem during generation of MDX
	* @throws NotFoundException if member hierarchy/level not found in database (alphanum ordering)
	 */
	private String generateAxisStatement(IQueryAxis axis, int axisNum)
	throws BadConnectionException, NotFoundException
	{
		StringBuffer mdx = new StringBuffer();

		// axis0 is COLUMNS, axis1 is ROWS
		if (isQueryAxisSymmetrical(axis) && (queryType == REGULAR_QUERY || (queryType == DRILL_DOWN_QUERY && mdbOptions.getPerformInAllNestedGroups())))
		{
			int nestedDimensionCount = axis.getNestedDimensionCount();
			IMemberSet[] memberSets = axis.getMemberSets();

			// Note: generateMemberSetExpression may return a cached expression
			StringBuffer calcMembers = new StringBuffer(generateMemberSetExpression(memberSets[0]));
			
			// wrap each further nested dimension in a crossjoin
			for (int i = 1; i < nestedDimensionCount; i++)
			{
			    if (mdbOptions.isUseOptimizedSuppressMissing() && 
			        (mdbOptions.getSuppressMissing() || 
			         (mdbOptions.getSuppressMissingColumns() && axisNum == 0) || 
			         (mdbOptions.getSuppressMissingRows() && axisNum == 1)))
                    calcMembers.insert(0, nonEmptyCrossJoinKeyword+" ( ");
			    else
                    calcMembers.insert(0, crossJoinKeyword+" ( ");
				calcMembers.append(", ");
				calcMembers.append(generateMemberSetExpression(memberSets[i]));
				calcMembers.append(") ");
			}
			mdx.append(calcMembers);
		}
		else // Asymmetric axis
		{
			mdx.append("{");
			int tupleCount = axis.getTupleCount();
			boolean wroteTuple = false;
			for (int t = 0; t < tupleCount; t++)
			{
				ITuple tuple = axis.getTuple(t);
				IMember[] members = tuple.getMembersNoCopy();

				// Drill if we have a tuple and it's the right axis, tuple, member, and action
				if ((queryType == DRILL_DOWN_QUERY) &&	// is drill down query
					(axisNum == actionAxisIndex))		// this is drill down axis
				{
					// Is this the tuple to drill on?
					if (t == actionTupleIndex || (mdbOptions.getPerformInAllNestedGroups() && members[actionMemberIndex].equals(actionMember)))
					{
						// Tuples before this one may have been skipped or dropped, so a separator
						// is written only when something other than the opening brace precedes it.
						if (t > 0 && (mdx.charAt(mdx.length()-1) != '{'))
							mdx.append(", ");

						// We are dealing with only one column/row
						if (tuple.getMemberCount() == 1)
						{
							mdx.append(generateDrillDownMemberSet(members[0]));
						}						
						else // More than one member on this level means asymmetrical query
	            		{
							int aparentMemberIdx = -1;
							// Every member but the last opens a crossjoin; the matching closing
							// parentheses are appended after the last member.
							for (int l = 0; l < members.length-1; l++ )
							{
							    IMember parentMember = members[l];
							    
				                if (mdbOptions.isUseOptimizedSuppressMissing() && 
				                    (mdbOptions.getSuppressMissing() || 
				                     (mdbOptions.getSuppressMissingColumns() && axisNum == 0) || 
				                     (mdbOptions.getSuppressMissingRows() && axisNum == 1)))
				                    mdx.append(nonEmptyCrossJoinKeyword+"(");
				                else
				                    mdx.append(crossJoinKeyword+"(");
								if (parentMember.equals(actionMember))
								{
									mdx.append(generateDrillDownMemberSet(parentMember));
								}
								else
								{
									mdx.append("{");
									aparentMemberIdx = generateDrillDownAsymmetricMemberSet(mdx, axis, t, l);
									mdx.append("}");
								}
								mdx.append(", ");
							}
							IMember nodeMember = members[members.length-1];
				            if (nodeMember.equals(actionMember))
								mdx.append(generateDrillDownMemberSet(nodeMember));
							else
							{
								mdx.append("{");
				            	aparentMemberIdx = generateDrillDownAsymmetricMemberSet(mdx, axis, t, members.length-1);
								mdx.append("}");
							}
							
							// Close the CROSSJOIN/NONEMPTYCROSSJOIN's
							for (int l = 0; l < members.length-1; l++)
								mdx.append(")");
							
							// skip the rest of the nesting group already covered
							if (actionMemberIndex != (members.length-1) && !mdbOptions.getKeepSelectedMemberOnDrillDown())
								t = aparentMemberIdx;
	            		}
					}
					else
					{						
						// when filtering out unselected members on drill, only tuples
						// containing the drilled member are kept, and only if it is kept
						if (mdbOptions.getRemoveUnselectedMembersOnDrillDown())
						{
							if (members[actionMemberIndex].equals(actionMember) && mdbOptions.getKeepSelectedMemberOnDrillDown())
							{
								// A closing parenthesis at the end means a drill expression or
								// tuple was already written, so the next tuple needs a separator
								// even if this branch has not written one yet.
								if (mdx.charAt(mdx.length()-1) == ')')
									wroteTuple = true;
								
								if (wroteTuple)
									mdx.append(", ");
								else
									wroteTuple = true;
								mdx.append(generateTupleExpression(members));	
							}
						}
						else
						{
							// Without removal, every other tuple is kept, and tuples holding the
							// drilled member are kept only when the selected member is to be kept.
							if (!members[actionMemberIndex].equals(actionMember) || mdbOptions.getKeepSelectedMemberOnDrillDown())
							{
								if (t > 0)
									mdx.append(", ");
								mdx.append(generateTupleExpression(members));
							}
						}
					}
				}
				else
				{
					if (t > 0)
						mdx.append(", ");
					mdx.append(generateTupleExpression(members));
				}
			}
			mdx.append("}");
		}
        return mdx.toString();
	}

	/**
	 * Get an array of all cubes that queries on the passed MD query.
	 * 
	 * @return Array of ICube's
	 */
	public static ICube[] getCubesFromMDQuery (MDQuery query)
	throws DataException
	{
		// Keyed by cube name to avoid duplicates
		Hashtable uniqueCubes = new Hashtable();
		// Loop through all axes and get members/measures from each
		for (int ax = 0; ax < query.getAxisCount(); ax++)
		{
			IQueryAxis axis = query.getAxisDescription(ax);
			if (axis!=null)
			{
				IDimension[] dimensions = axis.getDimensions();
				for (int d = 0; d < dimensions.length; d++)
				{
					ICube cube = dimensions[d].getCube();
					// Keyed by name, so a cube met twice is stored once; the order of the returned
					// array follows the Hashtable, not the axes.
					uniqueCubes.put(cube.getName(), cube);
				}
			}
		}
		
		// Add slicer axis
		ISlicerAxis slicerAxis = query.getSlicerAxis();
		if (slicerAxis != null)
		{
			IDimension[] dimensions = slicerAxis.getDimensions();
			for (int d = 0; d < dimensions.length; d++)
			{
				ICube cube = dimensions[d].getCube();
				uniqueCubes.put(cube.getName(), cube);
			}
		}
		
		// Create array of cubes
		int uniqueCubesSize = uniqueCubes.size();
		Enumeration en = uniqueCubes.elements();
		ICube[] cubes = new ICube[uniqueCubesSize];
		for (int c = 0; c < uniqueCubesSize; c++)
			cubes[c] = (ICube)en.nextElement();
		
		return cubes;
	}
	
	/**
	 * Holds the clause text of the last generation so that axis clauses can be reused; slot 0 is
	 * columns and slot 1 rows.
	 */
	public static class QueryText {
		String[] axisClauses = new String[2];
		String  whereClause;
		String  cubeClause;

		public String getAxisClause(int i) {return axisClauses[i];}
		public String getCubeClause() {return cubeClause;}
		public String getWhereClause() {return whereClause;}
		public void   setAxisClause(int i, String axisClause) {axisClauses[i] = axisClause;}
		public void   setCubeClause(String cubeClause) {this.cubeClause = cubeClause;}
		public void   setWhereClause(String whereClause) {this.whereClause = whereClause;}
	}
}
