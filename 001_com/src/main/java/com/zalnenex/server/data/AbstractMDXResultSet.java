/*
 * Turns a multidimensional query held by a result set into MDX text, and also reads cube names
 * back out of MDX text, builds drill-down and drill-through statements, and maps displayed tuples
 * to server tuples when the server has already suppressed empty ones. generateMDX is the main
 * path. It first stores the action (drill-down) parameters in fields that the axis and member-set
 * writers read. It then writes the SELECT axes, FROM and WHERE clauses, and each writer also
 * records its clause in queryText so that a later call with sync reference types can reuse them.
 * Axis text is either an explicit tuple list, with asymmetric drill-down handling, or a crossjoin
 * of member-set expressions, which are cached per dimension in optimizedDimensionQuery until
 * cleared. Options in mdbOptions decide NON EMPTY, DISTINCT, Hierarchize and the shape of each
 * drill-down set.
 */
package com.zalnenex.server.data;

import com.zalnenex.blox.data.rdb.DrillThroughResultSet;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.server.data.cubingengine.CubeMetaData;
import com.zalnenex.server.data.mdxquery.MDXQueryModel;
import com.zalnenex.server.data.odbo.ODBOMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Abstract base for MDX result sets. Fields used here but not declared here, such as schema,
 * query, mdbOptions, mdMetaData, queryDimCache, optimizedDimensionQuery and cubes, come from
 * AbstractResultSet. Subclasses supply executeStringDrillThroughQuery, which drillThrough uses to
 * run its statement.
 */
public abstract class AbstractMDXResultSet extends AbstractResultSet {

    //
    // String Constants
    //
    
    protected static final String mdQuery = "MDQuery";
    /**
     * Format names listed by getAvailableSyncronizedQueryTypes and compared with equals in
     * generateSyncronizedQuery, so the comparison is case-sensitive.
     */
    protected static final String textualQuery = "TextualQuery";
	

    //
    // Defined constants
    //
    public static final int REGULAR_QUERY = 0;
    /**
     * Values stored in queryType by generateMDX. DRILL_DOWN_QUERY makes the axis and member-set
     * writers replace the action member with a drill-down set.
     */
    public static final int DRILL_DOWN_QUERY = 1;
	
    /**
     * Written before an axis set when suppression applies; removeNonEmptyKeyword searches for this
     * exact upper-case spelling.
     */
    private final static String nonEmptyKeyword = "NON EMPTY";
    /**
     * Lower-case spelling matters: performNonEmptyCrossJoin and removeNonEmptyKeyword use
     * case-sensitive indexOf, and nonemptycrossjoin also contains this text, so it matches too.
     */
    private final static String crossJoinKeyword = "crossjoin";
    private final static String nonEmptyCrossJoinKeyword = "nonemptycrossjoin";
   
    //
    // Variables
    //
    protected String withClause = "";
    /**
     * Set by getWithClause: true when the text it scanned began with a WITH clause.
     */
    protected boolean containsCalculatedMembers = false;
    /**
     * queryType and the three action index fields are overwritten on each generateMDX call, before
     * any clause is written, because the axis and member-set writers read them instead of taking
     * parameters.
     */
    protected int queryType;
    protected IMember actionMember;
    protected int actionMemberIndex;
    protected int actionTupleIndex;
    protected int actionAxisIndex;
    /**
     * Holds the most recently generated axis, cube and WHERE clauses. generateMDX replaces it with
     * a new instance unless sync reference types are passed, in which case the stored clauses can
     * be reused.
     */
    protected QueryText queryText = new QueryText();	
    protected String drillDownQuery = null;
    /**
     * One entry per schema axis: either null (no remapping) or an int[] from schema tuple index to
     * query tuple index, built by calculateODBOSuppressionIndirections.
     */
    protected Object[] dbServerSuppressionIndirections = null;
    /**
     * Row cap for drill-through; drillThrough asks the server for mMaxDTRows + 1 rows.
     */
    protected int mMaxDTRows;

    /**
     * Needs query to be an IMDQuery whose axes line up by index with the schema axes. Axes the
     * schema lacks get a null entry, so getTupleMappingFromDisplayedRStoRawRS leaves their indexes
     * unchanged.
     */
    protected void calculateODBOSuppressionIndirections(){   
    	dbServerSuppressionIndirections = new Object[schema.getAxisCount()];
    	for(int i = 0; i < schema.getAxisCount(); i++){
    		if(schema.getAxisDescription(i) == null){
    			dbServerSuppressionIndirections[i] = null;
    		}else{
    			dbServerSuppressionIndirections[i] = calculateSingleAxisODBOSuppressionIndirection(schema.getAxisDescription(i),
    				((IMDQuery)query).getAxisDescription(i));
    		}
    	}
    }
    
    /**
     * For each schema tuple, records the index of the equal tuple in the query axis. Example:
     * query tuples A,B,C,D and schema tuples B,D give [1,3]. It returns null when nothing was
     * dropped or when any schema tuple has no match. If the query axis holds equal tuples, the
     * last matching index wins, because the inner loop does not stop at the first match.
     */
    public static int[] calculateSingleAxisODBOSuppressionIndirection(ISchemaAxis pSchemaAxis, IQueryAxis pQueryAxis){
    	boolean tupleFound;
    	int[] axisIndirection = new int[pSchemaAxis.getTupleCount()];
    	ITuple[] queryTuples = pQueryAxis.getAllTuples();
    	ITuple[] schemaTuples = pSchemaAxis.getAllTuples();
    	
    	// A schema axis with as many tuples as the query axis had nothing suppressed, so no
    	// indirection is needed.
    	if(queryTuples.length <= schemaTuples.length)
    		return null;
    		
    	for(int i = 0; i < schemaTuples.length; i++){
    		tupleFound = false;
    		for(int j = 0; j < queryTuples.length; j++){
    			if(((Tuple)queryTuples[j]).equals((Tuple)schemaTuples[i])){
    				tupleFound = true;
    				axisIndirection[i] = j;
    			}
    		}
    		if(!tupleFound){
    			return null;
    		}
    	}
    	
    	return axisIndirection;
    }
	
    /**
     * Applies the superclass mapping first, then the server-suppression indirection. Example:
     * super returns 1 and the axis indirection is [1,3], so the result is 3.
     */
    protected int getTupleMappingFromDisplayedRStoRawRS(int axisIndex, int tupleIndex){
    	int ret = super.getTupleMappingFromDisplayedRStoRawRS(axisIndex, tupleIndex);
    	if(dbServerSuppressionIndirections != null && dbServerSuppressionIndirections[axisIndex] != null)
    		return ((int[])dbServerSuppressionIndirections[axisIndex])[ret];
    	else
    		return ret;
    }    
	
    public String[] getAvailableSyncronizedQueryTypes(){
    	return new String[]{mdQuery, textualQuery};
    }
    
    /**
     * mdQuery format: returns a clone, but only when the query is an MDQuery. textualQuery format:
     * generates MDX with no sync types and no axis swap, and wraps any DataException in
     * CouldNotCreateException. Any other format throws.
     */
    public IQuery generateSyncronizedQuery(String format, ArrayList parameters) throws CouldNotCreateException{
    	if(format.equals(mdQuery)){
    		if(query instanceof MDQuery){
    			return (IQuery)query.clone();
    		}else{
				throw new CouldNotCreateException(-6006);
    		}
    	}else if(format.equals(textualQuery)){
    		try{
    			ICube[] cubes = getCubesFromMDQuery((MDQuery) query);
    			return new TextualQuery(generateMDX((MDQuery)query, cubes, null, false));
    		}catch(DataException dataExcept){
    			throw new CouldNotCreateException(dataExcept);
    		}
    	}else{
    		throw new CouldNotCreateException(-22018);
    	}
    }
	    
    /**
     * Expects already lower-cased text. The variants are tried in a fixed order, so the result is
     * the last "from " if any exists, even when a "from\n" appears later. Only when none of the
     * variants with a trailing character is found does it fall back to a bare "from" anywhere in
     * the text.
     */
    private int getIndexOfLastOccurrenceOfFrom(String lowerCaseMDX){
		String fromWithSpace = "from ";
		String fromWithTab = "from\t";    		
		String fromWithNewLine = "from\n";
		String fromWithCarriageReturn = "from\r";
		String withoutTrailer = "from";
		int ret = -1;
		
		ret = lowerCaseMDX.lastIndexOf(fromWithSpace);
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(fromWithTab);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(fromWithNewLine);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(fromWithCarriageReturn);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(withoutTrailer);
		}
		
		return ret;
    }
    
    /**
     * Same priority search as getIndexOfLastOccurrenceOfFrom, for "where": the space variant wins
     * over later tab or newline variants, and a bare "where" is the last resort.
     */
    private int getIndexOfLastOccurrenceOfWhere(String lowerCaseMDX){
		String whereWithSpace = "where ";
		String whereWithTab = "where\t";  
		String whereWithNewLine = "where\n";
		String whereWithCarriageReturn = "where\r";
		String withoutTrailer = "where";	
		int ret = -1;
		
		ret = lowerCaseMDX.lastIndexOf(whereWithSpace);
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(whereWithTab);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(whereWithNewLine);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(whereWithCarriageReturn);
		}
		if(ret == -1){
			ret = lowerCaseMDX.lastIndexOf(withoutTrailer);
		}
		
		return ret;
    }
    
    /**
     * Takes the text between the chosen FROM and WHERE, splits it on commas and trims each piece.
     * Example: "SELECT {...} ON AXIS(0) FROM [Sales] WHERE ([G].[East])" yields "[Sales]". MDX
     * with no FROM gives an empty array.
     */
    protected ICube[] getCubesFromMDX(String mdx) throws BadConnectionException{
		Vector cubeList = new Vector();
		// Lower-casing with Locale.ENGLISH keeps the result independent of the default locale; the
		// indexes found in the lower-case copy are then used to cut the original text.
		String lowerCaseMDX = mdx.toLowerCase(Locale.ENGLISH);
		int endIndexOfFrom, beginIndexOfFrom = getIndexOfLastOccurrenceOfFrom(lowerCaseMDX);
 		
		if (beginIndexOfFrom == -1){
			 return new ICube[0];
		}
		
		// Without a WHERE, the cube list runs to the end of the text.
		endIndexOfFrom = getIndexOfLastOccurrenceOfWhere(lowerCaseMDX);
		if(endIndexOfFrom == -1){
			endIndexOfFrom = lowerCaseMDX.length();
		}		
		
		// Check to see if the from statement is a child of a sub select
		if (beginIndexOfFrom > endIndexOfFrom){
			// When the last WHERE comes before the last FROM, the FROM is taken from text before
			// that WHERE. Example: WHERE at 40 and FROM at 60 leads to a search of the first 40
			// characters. If none is found there, the original FROM is kept and the list runs to
			// the end.
			int beginIndexOfSubFrom = getIndexOfLastOccurrenceOfFrom(lowerCaseMDX.substring(0, endIndexOfFrom));
			
			// Sub from statement exists
			if (beginIndexOfSubFrom != -1) {
				beginIndexOfFrom = beginIndexOfSubFrom;
			}
			else { // Sub from statement does not exist
				endIndexOfFrom = lowerCaseMDX.length();
			}
				
		}
		
		// Adding 5 skips "from" and the one whitespace character after it.
		String fromStr = mdx.substring(beginIndexOfFrom + 5, endIndexOfFrom);
		
		// StringTokenizer drops empty tokens, so "a,,b" yields two names.
		StringTokenizer strTok = new StringTokenizer(fromStr,",",false);

		while(strTok.hasMoreTokens()){
			cubeList.addElement(strTok.nextToken().trim());
		}
		
		// now we create a String array of tokens
		String cubeNames[] = new String[cubeList.size()];
		for(int i = 0; i < cubeList.size(); i++){
			cubeNames[i] = (String)cubeList.elementAt(i);
		}
        return resolveDatebaseName(cubeNames);
    }

    /**
     * Builds an array with one slot per name. Only the first slot is filled, with a Cube made from
     * the first name; the other slots stay null.
     */
    protected ICube[] resolveDatebaseName(String[] dbNames) throws BadConnectionException{
        // resolve the database names
        Cube cubeArray[] = new Cube[dbNames.length];

        if ((dbNames.length > 0) && (cubeArray[0] == null)) {
            cubeArray[0] = new Cube(dbNames[0]);
        }
        return cubeArray;
    }

    /**
     * Brings the query slicer in line with the schema slicer. If the schema slicer has more nested
     * dimensions, each schema dimension missing from the query is appended together with the
     * schema tuple's member at the same position. The combined axis is then set on both the schema
     * and the query. Otherwise the schema simply takes the query's slicer.
     */
    protected void fixSlicerAxis(){
    	ISlicerAxis axis = ((MDQuery)query).getSlicerAxis();
    	ISlicerAxis schemaSlicerAxis = schema.getSlicerAxis();

    	// Nothing to reconcile when either slicer is absent.
    	if(axis == null || schemaSlicerAxis == null){
    		return;
    	}
    	
    	if(schemaSlicerAxis.getNestedDimensionCount() > axis.getNestedDimensionCount()){
    		
    		IDimension[] rDims = schemaSlicerAxis.getDimensions();
    		IDimension[] qDims = axis.getDimensions();
    		boolean foundDim;
    		
    		// HashMap iteration order is unspecified, so when several dimensions are missing their
    		// order in the new axis is not guaranteed.
    		HashMap missingDimsMap = new HashMap();
    		
    		for(int i = 0; i < rDims.length; i++){
    			IDimension rDim = rDims[i];
    			foundDim = false;
    			
    			for(int j = 0; j < qDims.length; j++){
    				if(rDim.equals(qDims[j])){
    					foundDim = true;
    					break;
    				}
    			}
    			if(!foundDim){
    				// Relies on tuple 0's member at position i belonging to schema dimension i.
    				missingDimsMap.put((Object)rDim, schemaSlicerAxis.getTuple(0).getMember(i));
    			}
    		}
    		
    		if(!missingDimsMap.isEmpty()){
    			// The new arrays hold the query's dimensions first, then the missing ones.
    			// Example: query [Time] and schema [Time],[Geo] give [Time],[Geo].
    			IDimension[] newDims = new IDimension[axis.getNestedDimensionCount() + missingDimsMap.size()];
    			IMember[] newMembers = new IMember[axis.getNestedDimensionCount() + missingDimsMap.size()];
    			System.arraycopy(qDims, 0, newDims, 0, qDims.length);
				System.arraycopy(axis.getTuple(0).getMembers(), 0, newMembers, 0, 
					axis.getTuple(0).getMembers().length);
				Iterator missingDimsIt = missingDimsMap.keySet().iterator();
				int index = qDims.length;
				IDimension currDim;
				IMember currMember;
				while(missingDimsIt.hasNext()){
					currDim = (IDimension)missingDimsIt.next();
					currMember = (IMember)missingDimsMap.get(currDim);
					newDims[index] = currDim;
					newMembers[index] = currMember;
					index++;
				}
				
				// The same SlicerAxis instance goes to both schema and query, so later changes
				// through either one are seen by the other.
				SlicerAxis newAxis = new SlicerAxis(new Tuple(newMembers),newDims);
				schema.setSlicerAxis(newAxis);
				((MDQuery)query).setSlicerAxis(newAxis);
    		}
    	}else{
    		// Reached also when the counts are equal; the schema then shares the query's slicer
    		// object.
    		schema.setSlicerAxis(((MDQuery)query).getSlicerAxis());
    	}
    }

   /**
    * Regular, non-drill generation: the action indexes are passed as -1.
    */
   protected String generateMDX (final MDQuery mdQuery, ICube[] cubes, ArrayList pSyncRefTypes, boolean pSwapAxes) throws DataException {
      return generateMDX (mdQuery, cubes,
                          REGULAR_QUERY, -1, -1, -1,
                          pSyncRefTypes, pSwapAxes );
   } 
	   
   /**
    * Builds "WITH... SELECT axes FROM cubes WHERE slicer". Any exception from the steps below,
    * including runtime ones, is wrapped in DataException. Example result: " SELECT\nNON EMPTY
    * {([G].[East])} ON AXIS(0)\nFROM [Sales]\nWHERE\n(\n[M].[Units]\n)" when withClause is empty
    * and only axis 0 exists.
    */
   protected String generateMDX( final MDQuery mdQuery, ICube[] cubes,
         final int pQueryType, final int pActionMemberIndex, final int pActionTupleIndex,
         final int pActionAxisIndex, ArrayList pSyncRefTypes, boolean pSwapAxes ) throws DataException {
      // These fields must be set first, because generateAxisStatement, generateMemberSetExpression
      // and the drill-down helpers read them rather than parameters.
      this.queryType = pQueryType;
      this.actionMemberIndex = pActionMemberIndex;
      this.actionTupleIndex = pActionTupleIndex;
      this.actionAxisIndex = pActionAxisIndex;

      try {
         // Runs before the axes are read, so the descriptions taken below reflect its changes.
         convertQueryFromMemberSetsToTuples();
         
         if (queryDimCache != null){
            queryDimCache.syncToMDQuery(mdQuery);
         }
         
         IQueryAxis qAxes[] = mdQuery.getAxisDescriptions();
         // For a drill-down, the action member is found on the given axis, tuple and member index.
         // Its dimension's cached expression is cleared so that generateMemberSetExpression
         // rebuilds it with the drill applied.
         if (pQueryType == DRILL_DOWN_QUERY) {
            this.actionMember = qAxes[pActionAxisIndex].getTuple(pActionTupleIndex).getMember(pActionMemberIndex);
            String actionDim = this.actionMember.getHierarchy().getDimension().getUniqueName();
            this.clearOptimizedDimensionQuery(actionDim);
         }

         // SyncRef will want to refer MDX
         if (pSyncRefTypes==null){
            // A fresh QueryText means no earlier clause can be reused; with sync types the
            // previous clauses stay available.
            queryText = new QueryText();
         }

         StringBuffer mdxStr = new StringBuffer("SELECT\n");

         if (qAxes != null) {
            int axesLen = qAxes.length;
         
            // With several axes but no column axis, only the row axis is written, and it goes out
            // as AXIS(0).
            if ((axesLen > 1) && (mdQuery.getAxisDescription(0) == null)) {
            
               //row tuple only
               generateColumnAxisStatementWithRowTuples(qAxes, mdxStr, pSyncRefTypes);
            }else{
               generateAxesStatements(axesLen, qAxes, mdxStr, pSyncRefTypes, pSwapAxes);	
            }
         }

         // The axis writers end each axis with a newline, so FROM starts on its own line.
         mdxStr.append("FROM ");

         // generate cube clause
         generateFromClause(cubes, mdxStr);

         // generate where clause
         mdxStr.append("\n");
         // generateWhereClause returns an empty string when there is no slicer, leaving the query
         // ending in a newline.
         mdxStr.append(this.generateWhereClause(mdQuery.getSlicerAxis()));
         
         String mdxQuery = mdxStr.toString();
         // withClause is joined with a space even when empty, so the text then starts with a
         // space. The NON EMPTY cleanup runs last so that it sees the final axis text.
         mdxQuery = performNonEmptyCrossJoin(this.withClause + " " + mdxQuery);
		 return mdxQuery;
		
	  } catch (Exception ex) {
                     throw new DataException(-22532, null, ex);
	  }
	}
   	
   /**
    * Returns the text before SELECT when the query starts with WITH, meaning "with" is found
    * within the first 10 characters. Example: "WITH MEMBER [M].[x] AS '1' SELECT {[M].[x]} ON
    * AXIS(0) FROM [C]" gives "WITH MEMBER [M].[x] AS '1'". The character just before SELECT is
    * dropped. If no SELECT form is found, the flag ends up false and "" is returned.
    */
   protected String getWithClause(String pMdxQuery){
		String lowerCaseQuery = pMdxQuery.toLowerCase(Locale.ENGLISH);
		int indexOfWith = lowerCaseQuery.indexOf("with");
		if (indexOfWith != -1 && indexOfWith < 10) {
					this.containsCalculatedMembers = true;
					// Form the with clause
					String selectCommand = "select{";
					// "select{" is tried first and is not checked against brackets; the whitespace
					// forms go through findSelectCmd, which skips matches inside bracketed names.
					int indexOfSelect = lowerCaseQuery.indexOf(selectCommand);
					if (indexOfSelect >= 1) {
						return pMdxQuery.substring(0, indexOfSelect - 1);
					}
					
					int tmpIndex = findSelectCmd(lowerCaseQuery, 0, "select\n");
					if (tmpIndex >= 1) {
						return pMdxQuery.substring(0, tmpIndex - 1);
					}
					
					tmpIndex = findSelectCmd(lowerCaseQuery, 0, "select\r\n");
					if (tmpIndex >= 1) {
						return pMdxQuery.substring(0, tmpIndex - 1);
					}										
					
					tmpIndex = findSelectCmd(lowerCaseQuery, 0, "select\t");
					if (tmpIndex >= 1) {
						return pMdxQuery.substring(0, tmpIndex - 1);
					}
					
					tmpIndex = findSelectCmd(lowerCaseQuery, 0, "select ");
					if (tmpIndex >= 1) {
						return pMdxQuery.substring(0, tmpIndex - 1);
					}
		}
		this.containsCalculatedMembers = false;
		return "";
   }

	/**
	 * Finds pCmdToFind at index 1 or later outside a bracketed name. A hit is accepted when the
	 * next "]" comes after the next "[". Otherwise the hit sits inside a name such as "[a select
	 * b]", and the search resumes 6 characters on. A hit at index 0, or no hit, gives -1. A hit
	 * with no brackets after it at all is also skipped.
	 */
	private int findSelectCmd(String pLowerCaseQuery, int pStartIndex, String pCmdToFind) {
		
		int indexOfCmd = pLowerCaseQuery.indexOf(pCmdToFind, pStartIndex);
		if (indexOfCmd >= 1) {
				int indexOfLeftBrac = pLowerCaseQuery.indexOf("[", indexOfCmd);
				int indexOfRightBrac = pLowerCaseQuery.indexOf("]", indexOfCmd);
				if (indexOfRightBrac > indexOfLeftBrac) {
					return indexOfCmd;
				}else {
					return findSelectCmd(pLowerCaseQuery, indexOfCmd + 6, pCmdToFind);
				}
		}
		return -1;
	}


   /**
    * Uses only tuple 0 of the slicer, writing each member's unique name on its own line inside
    * parentheses. The clause, possibly empty, is also stored in queryText.
    */
   private String generateWhereClause(ISlicerAxis slicerAxis) {
      StringBuffer whereClause = new StringBuffer();
      if (slicerAxis != null) {
         IMember[] members = slicerAxis.getTuple(0).getMembersNoCopy();
         int membnum = members.length;
         if (membnum > 0) {
            whereClause.append("WHERE\n(\n");
            for (int i = 0; i < membnum; i++) {
               if (i > 0) {
                  whereClause.append(",\n");
               }
               whereClause.append(members[i].getUniqueName());
            }
            whereClause.append("\n)");
         }
      }
      String wclause = whereClause.toString();
      queryText.setWhereClause(wclause);
      return wclause;
   }
   
   /**
    * Adds brackets unless a name already starts or ends with one or with a double quote. Example:
    * Sales becomes [Sales] and "[Sales" becomes "[Sales]". queryText keeps only the last cube's
    * clause. An empty name throws StringIndexOutOfBoundsException, which generateMDX wraps.
    */
   private void generateFromClause(ICube[] cubes, StringBuffer mdxQuery) {
      String cubeName = null;
      for (int i = 0; i < cubes.length; i++) {
         if (i > 0) {
            mdxQuery.append(",\n");
         }
         cubeName = cubes[i].getName();
         if ((cubeName.charAt(0) != '[') && (cubeName.charAt(0) != '\"')){
             cubeName = "[" + cubeName;
         }
         if ((cubeName.charAt(cubeName.length() - 1) != ']') && (cubeName.charAt(cubeName.length() - 1) != '\"')){
             cubeName = cubeName + "]";
         }
         queryText.setCubeClause(cubeName);
         mdxQuery.append(cubeName);
      }
   }

   /**
    * For each non-null axis, writes an optional NON EMPTY, then the axis set (stored or newly
    * generated, optionally inside DISTINCT), then "ON AXIS(i)". A comma is written before every
    * axis after index 0, and a newline after every index, including null axes. Afterwards the
    * clauses are stored in queryText, which has only two slots.
    */
   private void generateAxesStatements(int pAxesLen, IQueryAxis[] qAxes,
         StringBuffer mdx, ArrayList pSyncRefTypes, boolean pSwapAxes) 
         throws BadConnectionException, NotFoundException {
	   
	   String[] nameClauses = new String[pAxesLen];
      for (int i = 0; i < pAxesLen; i++) {//axis
         IQueryAxis qa = qAxes[i];
         if (qa != null) {
            if (i > 0) {
               mdx.append(",");
            }

            // NON EMPTY is added when suppression is on for all axes, or column suppression is on
            // for axis 0, or row suppression is on for axis 1.
            if (mdbOptions.getSuppressMissing() || (mdbOptions.getSuppressMissingColumns() && (i == 0)) || (mdbOptions.getSuppressMissingRows() && (i == 1))) {
               mdx.append(nonEmptyKeyword);
            }

            String nameClauseFromMapString;
            // With sync types, a stored clause is reused when present. With "swapAxis", axis 0
            // reads slot 1 unless pSwapAxes is set, and every other case reads slot 0. Example:
            // two axes with swapAxis and pSwapAxes false give axis 0 slot 1 and axis 1 slot 0.
            if (pSyncRefTypes!=null && queryText!=null){//sync to an ref
               if (pSyncRefTypes.contains("swapAxis")){
                  if (i==0 && !pSwapAxes){
                     nameClauseFromMapString = queryText.getAxisClause(1);
                  }else{
                     nameClauseFromMapString = queryText.getAxisClause(0);
                  }
               }else{
                  nameClauseFromMapString = queryText.getAxisClause(i);
               }

               if (nameClauseFromMapString != null){
                  nameClauses[i] = nameClauseFromMapString;
                  
                  // Logs the reused clause at verbose level; the clause itself is used unchanged.
                  new Message(Message.VERBOSE, "MDX Reuse",
                          -6526,
                          new String[]{nameClauseFromMapString}).send();     
               }else{
                     nameClauses[i] = generateAxisStatement(qa, i);
               }

            }else{            
               nameClauses[i] = generateAxisStatement(qa, i);
            }
            
            if (mdbOptions.getSuppressDuplicateTuples()) {
               mdx.append(" DISTINCT( ");
               mdx.append(nameClauses[i]);
               mdx.append(" ) ");
            } 
            else {
               mdx.append(" ");
               mdx.append(nameClauses[i]);
            }
            mdx.append(" ON AXIS(" + i + ")");		   
         }
         mdx.append("\n"); 
      }

      // When pSwapAxes is set, axis 0's clause is stored in slot 1.
      for(int i = 0; i<pAxesLen; i++){
         if (i==0 && pSwapAxes){
            queryText.setAxisClause(1,nameClauses[i]);
         }else{
            queryText.setAxisClause(i,nameClauses[i]);
         }
      }
   }
   
   /**
    * Writes the row axis (index 1) as the only axis, under AXIS(0). Only the row suppression
    * option applies. When a stored slot-1 clause exists during sync it replaces the generated one,
    * though the generation still runs first.
    */
   private void generateColumnAxisStatementWithRowTuples(IQueryAxis qAxes[],
         StringBuffer mdx, ArrayList pSyncRefTypes) 
         throws BadConnectionException, NotFoundException {

      IQueryAxis axis = qAxes[1];
      if (mdbOptions.getSuppressMissingRows()) {
         mdx.append(nonEmptyKeyword);
      }

      String nameClause = generateAxisStatement(axis, 1);
      if (pSyncRefTypes!=null && queryText!=null){//sync to an ref
         String nameClauseFromMapString = queryText.getAxisClause(1);
         if (nameClauseFromMapString != null){
            nameClause = nameClauseFromMapString;
         }
      }
		
      queryText.setAxisClause(1,nameClause);

      if (mdbOptions.getSuppressDuplicateTuples()) {
         mdx.append(" DISTINCT( ");
         mdx.append(nameClause);
         mdx.append(" ) ");
      } else {
         mdx.append(" ");
         mdx.append(nameClause);
      }

      //TODO-F - Need to know Row axis or column axis
      mdx.append(" ON AXIS(0)");
      // The trailing newline keeps FROM on its own line, as after the regular axes.
      mdx.append("\n");
   }
   
   /**
    * Removes NON EMPTY only when optimized suppression is on, row or column suppression is on, and
    * lower-case "crossjoin" occurs past index 0. getSuppressMissing alone does not trigger it. The
    * nonemptycrossjoin form already suppresses, so the keyword would be redundant.
    */
   private String performNonEmptyCrossJoin(String mdxQuery){
		//drop NON EMPTY from axes that already use a crossjoin when optimized suppression is on
      if (!mdbOptions.isUseOptimizedSuppressMissing()) {
         return mdxQuery;
      }
      if (!mdbOptions.getSuppressMissingColumns() && !mdbOptions.getSuppressMissingRows()){
         return mdxQuery;
      }
      
      if (!(mdxQuery.indexOf(crossJoinKeyword) > 0)){
			return mdxQuery;
      }
      return this.removeNonEmptyKeyword(mdxQuery);
   } 
   
   /**
    * Copies the text, dropping each NON EMPTY whose axis contains a crossjoin before the next " ON
    * AXIS(". Example: "NON EMPTY crossjoin({a},{b}) ON AXIS(0)\n,NON EMPTY {c} ON AXIS(1)" keeps
    * only the second keyword. currentBeginIndex marks where copying resumes after each keyword,
    * and the tail after the last keyword is appended at the end.
    */
   private String removeNonEmptyKeyword(String mdx){
      StringBuffer newMdx = new StringBuffer();
      int currentBeginIndex = 0;
      int currentEndIndex = 0;
      int indexOfNonEmptyKeyword = mdx.indexOf(nonEmptyKeyword, currentBeginIndex);
      
      if(indexOfNonEmptyKeyword < 0){
        return mdx;
      }
      
      currentEndIndex = indexOfNonEmptyKeyword;
	    // The loop stops at a keyword found at index 0; the query built by generateMDX starts with
	    // withClause and a space, so its keywords come later.
	    while(indexOfNonEmptyKeyword > 0){
		    int indexOfAxis = mdx.indexOf(" ON AXIS(",indexOfNonEmptyKeyword);
		    if(indexOfAxis > 0){
			    int indexOfCrossJoin = mdx.indexOf(crossJoinKeyword, indexOfNonEmptyKeyword);
			    if(indexOfCrossJoin >= 0 && indexOfCrossJoin < indexOfAxis){
				    //Skip "NON EMPTY"
				    newMdx.append(mdx.substring(currentBeginIndex, indexOfNonEmptyKeyword));
			    }else{
				    newMdx.append(mdx.substring(currentBeginIndex, indexOfNonEmptyKeyword + nonEmptyKeyword.length()));
			    }
		    }

		    currentBeginIndex = indexOfNonEmptyKeyword + nonEmptyKeyword.length();
		    currentEndIndex = currentBeginIndex;
		
			indexOfNonEmptyKeyword = mdx.indexOf(nonEmptyKeyword, currentBeginIndex);
		}
		// currentEndIndex is just past the last keyword processed, so this appends the remainder
		// of the text.
		newMdx.append(mdx.substring(currentEndIndex));
		return newMdx.toString();
	
	} 

	
   /**
    * True only when the axis has at least two nested dimensions and two tuples, every tuple shares
    * tuple 0's first member, and no later tuple repeats tuple 0's second member. Only tuple 0's
    * second member is ever stored. Example: (A,x),(A,y),(A,z) is true; (A,x),(B,y) and (A,x),(A,x)
    * are false.
    */
   private boolean isEachTupleSingleGroup(IQueryAxis axis){
   
      HashMap prev_member = new HashMap();
   
      //if only one dimension in this axis, each tuple is a group.
      if (axis.getNestedDimensionCount() <= 1){
         return false;
      } 
     
     if (axis.getTupleCount() <= 1){
        return false;
     }
      
      String prev0 = axis.getTuple(0).getUniqueMemberName(0);
     prev_member.put(axis.getTuple(0).getUniqueMemberName(1),axis.getTuple(0).getUniqueMemberName(1));
     
     for (int i=1; i< axis.getTupleCount(); i++){
         ITuple tuple = axis.getTuple(i);
         String first  = tuple.getUniqueMemberName(0);
         String second = tuple.getUniqueMemberName(1);
         
         if (first.equals(prev0)){
            if (prev_member.containsKey(second)){
             return false;//same tuple
            }
         }else{
            return false;
         }
         
     } 
     return true;
   
    } 	

   /**
	* Looks at the whole axis and finds the members this member can drill into
	*/
   private int generateDrillDownAsymmetricMemberSet(StringBuffer strBuf, IQueryAxis tAxis, int thisTupleIndex, int thisMemberIndex, boolean pEachTupleSingleGroup) {
      // Chooses a start value from where this member sits relative to the action member, and
      // passes it with the tuple index to the inherited nesting-group boundary finders. It then
      // lists the distinct unique names at thisMemberIndex across the tuples between those bounds,
      // in first-seen order. It returns the upper bound so that generateAxisStatement can skip the
      // tuples already covered. Example of the choice: in the single-group case with 3 members and
      // thisMemberIndex 2, from stays 2 rather than becoming 3.
      Vector mList = new Vector();
      ITuple refererTuple = tAxis.getTuple(thisTupleIndex);
      int from = 0;
      if (actionMemberIndex==0 && !pEachTupleSingleGroup){ //drill down on first tuple member
         from = thisMemberIndex; //tuple 0
      }else if(pEachTupleSingleGroup){
         from = (thisMemberIndex +1 < refererTuple.getMemberCount())? thisMemberIndex +1: thisMemberIndex;//avoid index out of range in single group case
      }
      else if (thisMemberIndex==0){
         from =1;//root member
      }
      else if (actionMemberIndex==refererTuple.getMemberCount()-1 && thisMemberIndex+1 < refererTuple.getMemberCount()){//drill down on last tuple member
		from = thisMemberIndex + 1;//each tuple member can only drill within it self 
      }else if (thisMemberIndex < actionMemberIndex){
         from= thisMemberIndex + 1;
      }else {
         from = thisMemberIndex;
      }
   
      int to = findNestingGroupLowerBoundry(tAxis, from, thisTupleIndex); 
      int from_ = to;
      to = findNestingGroupUpperBoundry(tAxis, from, thisTupleIndex);
      int adjust_i = to;//the caller skips ahead to this tuple index
   
      // Names are compared as strings through Vector.contains, so the same member on several
      // tuples is written once.
      for (int ii=from_; ii<=to; ii++){ //remove repeated
         ITuple tuple =tAxis.getTuple(ii);
         IMember mem = tuple.getMember(thisMemberIndex); 
      
         String mem_name = mem.getUniqueName();
      
         if (!mList.contains(mem_name)) { // remove the repeat
            mList.addElement(mem_name);
         }
      }

      for (int i = 0; i < mList.size(); i++) {//now we have the list
         strBuf.append(((String)mList.elementAt(i)));
         //create a	comma separated	list of	members
         if (i + 1 < mList.size()) {
            strBuf.append(',');
            strBuf.append(' ');
         }
      }
      return adjust_i;

   }
   
   /**
    * Returns the unique names joined with ", ". It returns null when the metadata lookup throws or
    * finds no descendants, and callers then fall back to the member itself.
    */
   private String getDescendantsString(IMember pMember, boolean descendantsAtDeepestLevel){
        StringBuffer ret = new StringBuffer();
        IMember[] descendants = null;
        try{
            if(!descendantsAtDeepestLevel){
                    descendants = mdMetaData.getDescendantsOfMember(pMember);
            }else{
                    descendants = mdMetaData.getLeafDescendantsOfMember(pMember);
            }
        }catch(Exception exc){
            return null;
        }
        if(descendants != null && descendants.length > 0){
            for(int i = 0; i < descendants.length; i++){
                ret.append(descendants[i].getUniqueName());
                if(i < descendants.length - 1)
                    ret.append(", ");
            }
        }else{
            return null;
        }
        return ret.toString();
   }
   
   /**
    * Chooses the expression style by metadata source: ODBO Whitelight, ODBO SAP BW, CubeMetaData,
    * or the AddCalculatedMembers form for everything else, including ODBO sources of neither kind.
    */
   private String generateDrillDownMemberSet(IMember pMember) throws NotFoundException, BadConnectionException{
        if(mdMetaData instanceof ODBOMetaData){
            ODBOMetaData odboMD = (ODBOMetaData)mdMetaData;
            if(odboMD.isWhiteLightDataSource()){
                return generateDrillDownMemberSetWhitelight(pMember);
            }
            else if(odboMD.isSAPBWDataSource()){
                return generateDrillDownMemberSetSAPBW(pMember);
            }
        }else if(mdMetaData instanceof CubeMetaData){
            return generateDrillDownMemberSetACS(pMember);
        }
        return generateDrillDownMemberSetWithCalculatedMembers(pMember);
   }
   
   /**
    * Enumerates descendants by name through metadata instead of using MDX Descendants(). Example
    * with KeepSelected and parent first: "{[G].[East], [G].[East].Children}". Siblings and
    * same-generation modes throw RuntimeException. A drill-down mode matching no case leaves just
    * "{".
    */
   private String generateDrillDownMemberSetWhitelight(IMember pMember){
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        
        switch (mdbOptions.getDrillDownTo()){
            case IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION: // children of selected
                
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append(pMember.getUniqueName()).append(".Children").append("}");
                    }else{
                        ret.append(pMember.getUniqueName());
                        ret.append(".Children").append(" , ").append(pMember.getUniqueName()).append("}");
                    }
                }else{
                    ret.append(pMember.getUniqueName());
                    ret.append(".Children").append("}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS: // all descendants of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        String descendants = getDescendantsString(pMember, false);
                        if(descendants != null) ret.append(",").append(descendants);
                        ret.append("}");
                    }else{
                        ret.append(pMember.getUniqueName());
                        String descendants = getDescendantsString(pMember, false);
                        if(descendants != null) ret.append(",").append(descendants);
                        ret.append("}");
                    }
                }else{
                    String descendants = getDescendantsString(pMember, false);
                    // Without descendants, the set falls back to the member alone, so it never
                    // becomes an empty "{}".
                    ret.append(descendants != null ? descendants : pMember.getUniqueName()).append("}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION: // descendants at bottom level
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        String descendants = getDescendantsString(pMember, true);
                        if(descendants != null) ret.append(",").append(descendants);
                        ret.append("}");
                    }else{
                        ret.append(pMember.getUniqueName());
                        String descendants = getDescendantsString(pMember, true);
                        if(descendants != null) ret.append(",").append(descendants);
                        ret.append("}");
                    }
                }else{
                    String descendants = getDescendantsString(pMember, true);
                    ret.append(descendants != null ? descendants : pMember.getUniqueName()).append("}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_SIBLINGS: // siblings
                throw new RuntimeException("Drilling down to siblings is not supported.");
            case IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION: // same generation
                throw new RuntimeException("Drilling down to same generation is not supported.");
        }
        return ret.toString();
   }
   
   
   /**
    * Uses Descendants(m, m.Level, AFTER), with Except to remove the member itself. When keeping it
    * after its descendants, it is removed and then appended. Example:
    * "{Except(Descendants([G].[E],[G].[E].Level,AFTER), {[G].[E]}), {[G].[E]}}". Bottom generation
    * lists leaves by name. Siblings and same generation defer to the root-member helpers when root
    * members apply.
    */
   private String generateDrillDownMemberSetSAPBW(IMember pMember) throws NotFoundException, BadConnectionException{
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        switch (mdbOptions.getDrillDownTo()){
            case IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION: // children of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append(pMember.getUniqueName()).append(".Children").append("}");                 
                    }else{
                        ret.append(pMember.getUniqueName()).append(".Children").append(" , ");
                        ret.append(pMember.getUniqueName()).append("}");      
                    }
                }else{
                    ret.append(pMember.getUniqueName());
                    ret.append(".Children").append("}");                 
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS: // all descendants of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).append(".Level,AFTER)}");
                    }else{
                        ret.append("Except(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                        append(".Level,AFTER)").append(", {").append(pMember.getUniqueName()).append("})").append(", {").append(pMember.getUniqueName()).append("}").append("}");
                    }
                }else{
                    ret.append("Except(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                    append(".Level,AFTER)").append(", {").append(pMember.getUniqueName()).append("})}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION: // descendants at bottom level
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    // Leaf names come from metadata; when none exist, only the member is written,
                    // so the set is never empty.
                    String descendants = getDescendantsString(pMember, true);
                    if(descendants != null)
                        ret.append(pMember.getUniqueName()).append(",").append(descendants);
                    else
                        ret.append(pMember.getUniqueName());
                }else{
                    String descendants = getDescendantsString(pMember, true);
                    if(descendants == null){
                        ret.append(pMember.getUniqueName());
                    }else{
                        ret.append(descendants);
                    }
                }
                ret.append("}");
                break;
            case IMDBOptions.DRILL_DOWN_TO_SIBLINGS: // siblings
                if(isRootMember(pMember)){
                    generateDrillDownMemberSiblingsDimensionRoots(pMember, ret);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append(pMember.getUniqueName()).append(".Siblings").append("}");
                    }else{
                        ret.append("Except(");
                        ret.append(pMember.getUniqueName()).append(".Siblings");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION: // same generation
                // When root members are known, same-generation sets come from Descendants of each
                // root at the member's level instead of m.Level.Members.
                if(getRootMembers() != null){
                    generateDrillDownMemberSetSameGenerationDimensionRoots(pMember, ret, false);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append(pMember.getUniqueName()).append(".Level.Members").append("}");
                    }else{
                        ret.append("Except(");
                        ret.append(pMember.getUniqueName()).append(".Level.Members");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
        }
        return ret.toString();
    }
    /**
     * Same shapes as the SAP BW variant, except that siblings are written as the range
     * m.firstsibling:m.lastsibling instead of m.Siblings.
     */
    private String generateDrillDownMemberSetACS(IMember pMember) throws NotFoundException, BadConnectionException{
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        switch (mdbOptions.getDrillDownTo()){
            case IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION: // children of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append(pMember.getUniqueName()).append(".Children").append("}");                 
                    }else{
                        ret.append(pMember.getUniqueName()).append(".Children").append(" , ");
                        ret.append(pMember.getUniqueName()).append("}");      
                    }
                }else{
                    ret.append(pMember.getUniqueName());
                    ret.append(".Children").append("}");                 
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS: // all descendants of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).append(".Level,AFTER)}");
                    }else{
                        ret.append("Except(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                        append(".Level,AFTER)").append(", {").append(pMember.getUniqueName()).append("})").append(", {").append(pMember.getUniqueName()).append("}").append("}");
                    }
                }else{
                    ret.append("Except(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                    append(".Level,AFTER)").append(", {").append(pMember.getUniqueName()).append("})}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION: // descendants at bottom level
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    String descendants = getDescendantsString(pMember, true);
                    if(descendants != null)
                        ret.append(pMember.getUniqueName()).append(",").append(descendants);
                    else
                        ret.append(pMember.getUniqueName());
                }else{
                    String descendants = getDescendantsString(pMember, true);
                    if(descendants == null){
                        ret.append(pMember.getUniqueName());
                    }else{
                        ret.append(descendants);
                    }
                }
                ret.append("}");
                break;
            case IMDBOptions.DRILL_DOWN_TO_SIBLINGS: // siblings
                if(isRootMember(pMember)){
                    generateDrillDownMemberSiblingsDimensionRoots(pMember, ret);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append(pMember.getUniqueName()).append(".firstsibling:");
                        ret.append(pMember.getUniqueName()).append(".lastsibling").append("}");
                    }else{
                        ret.append("Except(");
                        ret.append(pMember.getUniqueName()).append(".firstsibling:");
                        ret.append(pMember.getUniqueName()).append(".lastsibling");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION: // same generation
                if(getRootMembers() != null){
                    generateDrillDownMemberSetSameGenerationDimensionRoots(pMember, ret, false);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append(pMember.getUniqueName()).append(".Level.Members").append("}");
                    }else{
                        ret.append("Except(");
                        ret.append(pMember.getUniqueName()).append(".Level.Members");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
        }
        return ret.toString();
     }   
   
   /**
    * Same drill modes, with each generated set wrapped in AddCalculatedMembers so that calculated
    * members at that place are included. Bottom generation uses Descendants(m,, LEAVES) here
    * instead of listing names. Example without keeping:
    * "{AddCalculatedMembers([G].[E].Children)}".
    */
   private String generateDrillDownMemberSetWithCalculatedMembers(IMember pMember) throws NotFoundException, BadConnectionException{
        StringBuffer ret = new StringBuffer();
        ret.append("{");
        switch (mdbOptions.getDrillDownTo()){
            case IMDBOptions.DRILL_DOWN_TO_NEXT_GENERATION: // children of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append("AddCalculatedMembers(").append(pMember.getUniqueName()).append(".Children").append(")}");                 
                    }else{
                        ret.append("AddCalculatedMembers(").append(pMember.getUniqueName()).append(".Children").append(")");
                        ret.append(" , ").append(pMember.getUniqueName()).append("}");      
                    }
                }else{
                    ret.append("AddCalculatedMembers(");
                    ret.append(pMember.getUniqueName());
                    ret.append(".Children").append(")}");                 
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_ALL_DESCENDANTS: // all descendants of selected
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append("AddCalculatedMembers(").append("Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).append(".Level,AFTER))}");
                    }else{
                        ret.append("Except(AddCalculatedMembers(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                        append(".Level,AFTER)), {").append(pMember.getUniqueName()).append("})").append(", {").append(pMember.getUniqueName()).append("}").append("}");
                    }
                }else{
                    ret.append("Except(AddCalculatedMembers(Descendants(").append(pMember.getUniqueName()).append(",").append(pMember.getUniqueName()).
                    append(".Level,AFTER))").append(", {").append(pMember.getUniqueName()).append("})}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_BOTTOM_GENERATION: // descendants at bottom level
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(getIsParentFirst()){
                        ret.append(pMember.getUniqueName());
                        ret.append(", ").append("AddCalculatedMembers(").append("Descendants(").append(pMember.getUniqueName()).append(",, LEAVES)").append(")}");
                    }else{
                        ret.append("AddCalculatedMembers(").append("Descendants(");
                        ret.append(pMember.getUniqueName());
                        ret.append(",, LEAVES)").append(")");
                        ret.append(", ").append(pMember.getUniqueName()).append("}");
                    }
                }else{
                    ret.append("AddCalculatedMembers(").append("Descendants(");
                    ret.append(pMember.getUniqueName());
                    ret.append(",, LEAVES)").append(")}");
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_SIBLINGS: // siblings
                if(isRootMember(pMember)){
                    generateDrillDownMemberSiblingsDimensionRoots(pMember, ret);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append("AddCalculatedMembers(").append(pMember.getUniqueName()).append(".Siblings").append(")}");
                    }else{
                        ret.append("Except(AddCalculatedMembers(");
                        ret.append(pMember.getUniqueName()).append(".Siblings").append(")");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
            case IMDBOptions.DRILL_DOWN_TO_SAME_GENERATION: // same generation
                if(getRootMembers() != null){
                    generateDrillDownMemberSetSameGenerationDimensionRoots(pMember, ret, true);
                }else{
                    if(mdbOptions.getKeepSelectedMemberOnDrillDown()){            
                        ret.append("AddCalculatedMembers(").append(pMember.getUniqueName()).append(".Level.Members").append(")}");
                    }else{
                        ret.append("Except(AddCalculatedMembers(");
                        ret.append(pMember.getUniqueName()).append(".Level.Members").append(")");
                        ret.append(", {").append(pMember.getUniqueName());
                        ret.append("})}");
                    }
                }
                break;
        }
        return ret.toString();
   }  
   
   /**
    * Writes one Descendants(root, member.Level) per root member, joined by commas and optionally
    * wrapped in AddCalculatedMembers. Without KeepSelected the list is wrapped in Except({...},
    * {member}). It closes the brace the caller opened. Example: roots [A],[B] without keeping give
    * "Except({Descendants([A],[M].Level),Descendants([B],[M].Level)}, {[M]})}".
    */
   private void generateDrillDownMemberSetSameGenerationDimensionRoots(IMember pMember, StringBuffer pBuf, boolean pAddCalculatedMembers){
        if(!mdbOptions.getKeepSelectedMemberOnDrillDown()){
            pBuf.append("Except({");
        }
        for(int i = 0; i < getRootMembers().length; i++){
            if(i != 0){
                pBuf.append(",");
            }
            if(pAddCalculatedMembers){
                pBuf.append("AddCalculatedMembers(");
            }
            pBuf.append("Descendants(");
            pBuf.append(getRootMembers()[i].getUniqueName());
            pBuf.append(",");
            pBuf.append(pMember.getUniqueName());
            pBuf.append(".Level)");
            if(pAddCalculatedMembers){
                pBuf.append(")");
            }
        }
        if(!mdbOptions.getKeepSelectedMemberOnDrillDown()){
            pBuf.append("}, {");
            pBuf.append(pMember.getUniqueName());
            pBuf.append("})");
        }
        pBuf.append("}");
   }
    
    /**
     * Lists root members that share the member's parent; two roots with no parent count as sharing
     * one. The member itself is included only with KeepSelected. needComma places separators
     * correctly whichever root is written first. It closes the caller's brace.
     */
    private void generateDrillDownMemberSiblingsDimensionRoots(IMember pMember, StringBuffer pBuf) throws NotFoundException, BadConnectionException{
        IMember parentOfthisMember = mdMetaData.getParentOfMember(pMember);
        boolean needComma = false;                //may not have just 1 root member
        for(int i = 0; i < getRootMembers().length; i++){
            if(getRootMembers()[i].equals(pMember)){
                if(mdbOptions.getKeepSelectedMemberOnDrillDown()){
                    if(needComma)
                        pBuf.append(",");
                    pBuf.append(pMember.getUniqueName());
                    needComma = true;
                }
            }else{
                IMember parentOfRootMember = mdMetaData.getParentOfMember(getRootMembers()[i]);
                if(parentOfthisMember == null && parentOfRootMember == null || parentOfRootMember != null && parentOfRootMember.equals(parentOfthisMember)){
                    if(needComma)
                        pBuf.append(",");
                    pBuf.append(getRootMembers()[i].getUniqueName());
                    needComma = true;
                }
            }
        }
        pBuf.append("}");
    }
   
    
	/**
	 * Returns the set text for one nested dimension. A cached expression for the dimension is
	 * returned first. Next the optimized-expression cache is asked, for a drill-down only when the
	 * drilled dimension matches. Otherwise the members are listed, with the action member replaced
	 * by its drill-down set. Each element must be a Member, because it is cast both to Member and
	 * to IMember.
	 */
	private String generateMemberSetExpression(IMemberSet memberSet) throws NotFoundException, BadConnectionException {
		boolean needDirectCall = false;
		StringBuffer strBuf = new StringBuffer("{");
		IMemberExpression memberExpressions[] = memberSet.getMemberExpressions();
		String returnString = null; 
		String dimensionToOptimize = null;
		  
		if (memberExpressions.length > 0){
			IHierarchy refereHierarchy = null;
			// The first member with a hierarchy decides which dimension's cache entry is used.
			for (int i=0; refereHierarchy == null && i < memberExpressions.length; i++){
				refereHierarchy = ((Member)memberExpressions[i]).getHierarchy();
			}
			if (refereHierarchy != null){
				// The dimension's unique name is the key into optimizedDimensionQuery.
				dimensionToOptimize = refereHierarchy.getDimension().getUniqueName();
				//see if we have an optimized expression already available
				returnString = (String) optimizedDimensionQuery.get(dimensionToOptimize);
			}
		} 
		
		if (returnString != null) {
			return returnString;
		} else if (queryDimCache != null) {
		   
			// The action member's dimension is compared without regard to case.
			String referedDimension = queryDimCache.getDimensionName(actionMember);
			boolean isRefereSameAsToOptimize = false;

			if (dimensionToOptimize != null && referedDimension != null && dimensionToOptimize.equalsIgnoreCase(referedDimension)){
				isRefereSameAsToOptimize = true;
			}
			if (isRefereSameAsToOptimize && queryType == DRILL_DOWN_QUERY){
         
				// The optimized expression is requested only when drillOnMember accepts the drill;
				// otherwise control falls through to the plain member list.
				if (queryDimCache.drillOnMember(actionMember,mdbOptions,getRootMembers())){
					returnString = queryDimCache.getOptimizedDimensionExpression(dimensionToOptimize,mdbOptions,this.mdMetaData instanceof CubeMetaData,getRootMembers());
					if (returnString != null) {
						//got an optimized MDX expression
						optimizedDimensionQuery.put(dimensionToOptimize,returnString);
						return returnString;
					}
				}
			}
			else if (dimensionToOptimize != null) { //refereHierarchy should not be null at this time
				// Outside a drill on this dimension, any optimized expression the cache can give
				// is stored and used.
				returnString = queryDimCache.getOptimizedDimensionExpression(dimensionToOptimize,mdbOptions,this.mdMetaData instanceof CubeMetaData,getRootMembers());
				if (returnString != null) {
					//got an optimized MDX expression
					optimizedDimensionQuery.put(dimensionToOptimize,returnString);
					return returnString;
				}
			}
		}

		for (int i = 0; i < memberExpressions.length; i++) {
			if (i > 0) {
				strBuf.append(", ");
			}

			// The action member is recognised by equals, and only when queryType is a drill-down.
			IMember member = (IMember) memberExpressions[i];
			//Check if this member is the one we are performing the action on
			if (member.equals(actionMember) && (queryType == DRILL_DOWN_QUERY)) {
				//For the action member, we replace it with a set expression that
				//represents the changed axis or axis part.
				//based on the drillDownLevelOrOptions setting
				needDirectCall = true;
				// With RemoveUnselected, the drill-down set alone becomes the whole expression,
				// dropping the other members. It is cached under the first member's dimension.
				if (mdbOptions.getRemoveUnselectedMembersOnDrillDown()) {

					String drillDownSet = generateDrillDownMemberSet(member);
					if (memberExpressions.length > 0){
						IHierarchy refereHierarchy = null;
						for (int ii=0; refereHierarchy == null && ii < memberExpressions.length; ii++){
							refereHierarchy = ((Member)memberExpressions[ii]).getHierarchy();
						}
						if (refereHierarchy != null){
							optimizedDimensionQuery.put(((Member) memberExpressions[0]).getHierarchy().getDimension().getUniqueName(),drillDownSet);
						}
					}    
               return drillDownSet;
				} else {
					strBuf.append(generateDrillDownMemberSet(member));
				}
			} else {
				strBuf.append(member.getUniqueName());
			}
		} //end member expression processing
		strBuf.append("}");
	
		returnString = strBuf.toString();
		// The list is cached only when the action member appeared in it, so later calls for that
		// dimension return the same text until clearOptimizedDimensionQuery removes it.
		if (needDirectCall && memberExpressions.length>0){
			IHierarchy refereHierarchy = null;
			for (int ii=0; refereHierarchy == null && ii < memberExpressions.length; ii++){
				refereHierarchy = ((Member)memberExpressions[ii]).getHierarchy();
			}
			if (refereHierarchy != null){
				optimizedDimensionQuery.put(((Member) memberExpressions[0]).getHierarchy().getDimension().getUniqueName(),returnString); 
			}
		}
   
		return returnString;
	}
    
    
   /**
    * Writes a tuple literal. Example: members [G].[E] and [M].[U] give "([G].[E], [M].[U])".
    */
   private String generateTupleExpression(IMember[] members) {
      StringBuffer strBuf = new StringBuffer("(");
      for (int i = 0; i < members.length; i++) {
         if (i > 0) {
            strBuf.append(", ");
         }
         strBuf.append(members[i].getUniqueName());
      }
      strBuf.append(")");
      return strBuf.toString();
   }

   
   /**
    * True only when symmetric queries are forced and the axis is not symmetrical. Any exception
    * from the symmetry check counts as false.
    */
   protected boolean needsHierarchize(IQueryAxis axis){
   	
   	if (!this.isForceSymmetricQueryForAxis()){
   		return false;
   	}
   	   	
   	try{
   		
   		if (this.isForceSymmetricQueryForAxis() && !(this.isQueryAxisSymmetrical(axis))){
   			return true;
   		}else{
   			return false;
   		}
   	
   	}catch(Exception ex){
   		return false;
   	}
   	
   }
   
   /**
    * Chooses between two forms. The explicit tuple-list form is used when symmetric queries are
    * not forced and the axis is asymmetric, or the query is neither regular nor a drill-down
    * applied to all nested groups. Otherwise the axis becomes nested crossjoins of its member-set
    * expressions. Example: a symmetrical axis in a regular query takes the crossjoin form.
    */
   protected String generateAxisStatement(IQueryAxis axis, int axisIndex) throws BadConnectionException, NotFoundException {
      StringBuffer strBuf = new StringBuffer();
      if (!this.isForceSymmetricQueryForAxis() && (!this.isQueryAxisSymmetrical(axis) || (queryType != REGULAR_QUERY && (queryType != DRILL_DOWN_QUERY || !mdbOptions.getPerformInAllNestedGroups()))))  {
      	
        boolean pEachTupleSingleGroup = false;
        
         // Drilling on the first member of this axis checks whether all tuples form a single
         // group; if so, the whole list goes inside Hierarchize.
         if (actionMemberIndex == 0 && axisIndex == actionAxisIndex) {
         
            pEachTupleSingleGroup = isEachTupleSingleGroup(axis);
            
            if (pEachTupleSingleGroup) {
            
               strBuf.append("Hierarchize({");
            }
            else {
               strBuf.append("{");
            }
         } else {
            strBuf.append("{");
         }

         int tupleCount = axis.getTupleCount();
         ITuple tuple;
         // hierarchizeIndex is where the first kept action tuple starts in strBuf; Hierarchize({
         // is inserted there if later needed.
         int hierarchizeIndex = -1;
         boolean addHierarchize = false;
         boolean needsComma = false;
      
         IMember members[] = null;
      
         for (int j = 0; j < tupleCount; j++) {

            tuple = axis.getTuple(j);
            members = tuple.getMembersNoCopy();
            // Only drill-down queries change tuples. Regular queries and other axes list every
            // tuple unchanged.
            if (queryType == DRILL_DOWN_QUERY) {

               if (axisIndex == actionAxisIndex) {

                  // Tuples rewritten are the action tuple itself, plus, with
                  // PerformInAllNestedGroups, every tuple with the action member at the same
                  // position.
                  if (j == actionTupleIndex || mdbOptions.getPerformInAllNestedGroups() && members[actionMemberIndex].equals(actionMember)) {
                     // No comma right after an opening brace, so the first element is not preceded
                     // by one.
                     if (j > 0 && strBuf.charAt(strBuf.length() - 1) != '{') {
                        strBuf.append(", ");
                     }

                     // A one-member tuple is replaced by the member's drill-down set.
                     if (tuple.getMemberCount() == 1) {
                     
                        strBuf.append(generateDrillDownMemberSet(members[0]));
                     // TODO add rest of members for this tuple
                     } else {//for asymmetric query

                        // A multi-member tuple becomes right-nested crossjoins, using
                        // nonemptycrossjoin under optimized suppression. Example: (A,x,p) drilling
                        // on A gives "crossjoin({drillA}, crossjoin({xs}, {ps}))", where xs and ps
                        // are the distinct members of the tuple's nesting group.
                        int index = -1;
                        for (int imem = 0; imem < members.length - 1; imem++) {
                           IMember mem = members[imem];
                           if (mdbOptions.isUseOptimizedSuppressMissing() && (mdbOptions.getSuppressMissing() || (mdbOptions.getSuppressMissingColumns() && (axisIndex == 0)) || (mdbOptions.getSuppressMissingRows() && (axisIndex == 1)))) {
                              strBuf.append(nonEmptyCrossJoinKeyword + "(");
                           } else {
                              strBuf.append(crossJoinKeyword + "(");
                           }
                        
                           if (mem.equals(actionMember)) {
                              strBuf.append(generateDrillDownMemberSet(mem));
                           
                           } else {//asymmetric case
                              strBuf.append("{");
                              index = generateDrillDownAsymmetricMemberSet(strBuf, axis, j, imem, pEachTupleSingleGroup);
                              strBuf.append("}");
                           }
                           strBuf.append(", ");
                        }
                     
                        // The last member is handled outside the loop because it takes no comma or
                        // crossjoin opener after it.
                        IMember mem = members[members.length - 1];
                        if (mem.equals(actionMember)) {
                           strBuf.append(generateDrillDownMemberSet(mem));
                        } else { //asymmetric case
                           strBuf.append("{");
                           index = generateDrillDownAsymmetricMemberSet(strBuf, axis, j, members.length - 1, pEachTupleSingleGroup);
                           strBuf.append("}");
                        }

		                      // One closing parenthesis for each crossjoin opened above.
		                      for (int imem = 0; imem < members.length - 1; imem++){ //the number of closing paren
		                         strBuf.append(")");
		                      
		                      }
                     
                        // When the action member is not last and it is not kept, j jumps to the
                        // group's upper bound, so the tuples already covered by the asymmetric
                        // sets are not written again.
                        if (actionMemberIndex != members.length - 1 ){
                           if (!mdbOptions.getKeepSelectedMemberOnDrillDown()){
                              j = index; //Skip those tuples that's being handled
                           }
                        }	
                        // Hierarchize is added only when an earlier kept tuple set
                        // hierarchizeIndex.
                        if (hierarchizeIndex >= 0) {
                                addHierarchize = true;
                        }
                     }

                  //here is the case for "drill down on an axis"
                  } else if (mdbOptions.getRemoveUnselectedMembersOnDrillDown()) {
                     //For the tuple with the action member
                     //do not show all unselected members
                     if ((members[actionMemberIndex].equals(actionMember)) && (mdbOptions.getKeepSelectedMemberOnDrillDown())) {
								// With RemoveUnselected, tuples without the action member are
								// dropped, and the action member's own tuple is written only when
								// KeepSelected is set. A preceding ')' from an earlier crossjoin
								// means a comma is needed.
								if (strBuf.charAt(strBuf.length()-1) == ')'){
									needsComma = true;
								}

								if (needsComma){ 
									strBuf.append(", ");
								}else{
									 needsComma = true;
								}                   
                        strBuf.append(generateTupleExpression(members));
                        //we are doing a drill down and we are on regular drill down option
                     }

                  } else {
                  
                     // In the plain drill, every tuple is kept except the action member's own,
                     // which is kept only with KeepSelected.
                     if (members[actionMemberIndex].equals(actionMember) == false || mdbOptions.getKeepSelectedMemberOnDrillDown()) {
                        if (j > 0) {
                           strBuf.append(", ");
                        }
                     	//Optimize: add hierarchize when only 1 drilled and no calculated members
                     	//Need to make sure that the sort is preserved
                        if (hierarchizeIndex == -1 && members[actionMemberIndex].equals(actionMember)) {
                           // Remembers where the first kept action tuple starts, before its text
                           // is appended.
                           hierarchizeIndex = strBuf.length();
                        }
                        strBuf.append(generateTupleExpression(members));
                     }
                  }
               } else {
               
                  // Tuples on axes other than the drilled one are written unchanged.
                  if (addHierarchize) {
                  
                     strBuf.insert(hierarchizeIndex, "Hierarchize({");
                     strBuf.append("})");
                     addHierarchize = false;
                     hierarchizeIndex = -1;
                  } else {
                     hierarchizeIndex = -1;
                  }
                  if (j > 0) {
                     strBuf.append(", ");
                  }
                  strBuf.append(generateTupleExpression(members));
               }
            } else {
            
               if (addHierarchize) {
               
                  strBuf.insert(hierarchizeIndex, "Hierarchize({");
                  strBuf.append("})");
                  addHierarchize = false;
                  hierarchizeIndex = -1;
               } else {
                  hierarchizeIndex = -1;
               }
               if (j > 0) {
                  strBuf.append(", ");
               }
               strBuf.append(generateTupleExpression(members));
            }
         }

         // "})" closes the "Hierarchize({" opened at the start; otherwise any pending Hierarchize
         // is inserted first, then the plain brace is closed.
         if (pEachTupleSingleGroup) { //then add the closing curly bracket
            strBuf.append("})"); 
         } else {
                           
            if (addHierarchize) {
               strBuf.insert(hierarchizeIndex, "Hierarchize({");
               strBuf.append("})");
               hierarchizeIndex = -1;
               addHierarchize = false;
            } else {
               hierarchizeIndex = -1;
            }
            strBuf.append("}");
         }
      }
      else {
         //the cross-join flattening is taking effect whenever this feature is turned ON
         int axisLen = axis.getNestedDimensionCount();
         
         // Builds left-deep nesting by prefixing and appending. Example: three dimensions give
         // "crossjoin ( crossjoin ( {a}, {b}) , {c}) ". The axis must supply at least as many
         // member sets as nested dimensions.
         IMemberSet[] memberSets = axis.getMemberSets();
			StringBuffer strBuf1 = new StringBuffer(generateMemberSetExpression(memberSets[0]));	
			boolean addHierarchize = needsHierarchize(axis);

         for (int i = 1; i < axisLen; i++) {
				// The same suppression test as for NON EMPTY decides nonemptycrossjoin, but only
				// under optimized suppression.
				if (mdbOptions.isUseOptimizedSuppressMissing() && (mdbOptions.getSuppressMissing() || (mdbOptions.getSuppressMissingColumns() && (axisIndex == 0)) || (mdbOptions.getSuppressMissingRows() && (axisIndex == 1)))) {
               strBuf1.insert(0,"nonemptycrossjoin ( ");
				}else{
				   strBuf1.insert(0,"crossjoin ( ");
				}
				strBuf1.append(", ");
				strBuf1.append(generateMemberSetExpression(memberSets[i]));
            strBuf1.append(") ");
         }
		 // Hierarchize wraps the whole crossjoin only when needsHierarchize finds a
		 // forced-symmetric axis that is not symmetrical.
		 if (addHierarchize){
			strBuf1.insert(0, "Hierarchize({");
			strBuf1.append("})");  
		 }
         strBuf.append(strBuf1);
      }
      return strBuf.toString();
   }

   /**
    * True when every tuple between thisTupleIndex and actionTupleIndex, inclusive in either
    * direction, holds actionMember at actionMemberIndex. Example: action tuple 5 and
    * thisTupleIndex 3 check tuples 3, 4 and 5.
    */
   protected boolean isWithNestingGroup(int thisTupleIndex, IQueryAxis tAxis) {
      if (thisTupleIndex <= this.actionTupleIndex) {
         for (int t = thisTupleIndex; t <= this.actionTupleIndex; t++) {

            if (!tAxis.getTuple(t).getMember(this.actionMemberIndex).equals(this.actionMember)) {
               return false;
            }
         }
         return true;  // if we break from the above for loop and dont return false then we need to return true
      } 

      for (int t = thisTupleIndex; t >= this.actionTupleIndex; t--) {

         if (!tAxis.getTuple(t).getMember(this.actionMemberIndex).equals(this.actionMember)) {
            return false;
         }
      }
      return true;
   }
	
   /**
    * Collects the cubes of every dimension on the query axes and slicer, keyed by cube name, so
    * each name appears once and a later cube with the same name replaces the earlier one. The
    * array order follows Hashtable enumeration and is not defined. A null cube name makes
    * Hashtable.put throw.
    */
   public static ICube[] getCubesFromMDQuery(MDQuery query) throws DataException{
        Hashtable cubeNameToCube = new Hashtable(); 
        
        for(int i=0; i < query.getAxisCount(); i++){
            IQueryAxis axis = query.getAxisDescription(i);
            if(axis != null){
	            IDimension[] dims = axis.getDimensions();
	            for(int j=0; j<dims.length; j++){
	                ICube cube = dims[j].getCube();
	                cubeNameToCube.put(cube.getName(), cube);
	            }
            }
        }
        
        ISlicerAxis slicerAxis = query.getSlicerAxis();
        if(slicerAxis != null){
            IDimension[] dims = slicerAxis.getDimensions();
            for(int i=0; i<dims.length; i++){
                ICube cube = dims[i].getCube();
                cubeNameToCube.put(cube.getName(), cube);
            }
		}
        
        int size = cubeNameToCube.size();
        Enumeration cubeEnum = cubeNameToCube.elements();
        ICube[] cubes = new ICube[size];
        for(int i = 0; i < size; i++){
            cubes[i] = (ICube)cubeEnum.nextElement();
        }

        return cubes; 
    }   

   /**
    * Produces "DRILLTHROUGH SELECT FROM cubes WHERE (column members, row members, slicer
    * members)". Commas go only between non-empty groups. Example: column ([M].[U]), row ([G].[E]),
    * no slicer and cube "Sales Cube" give "DRILLTHROUGH SELECT FROM [Sales Cube] WHERE
    * ([M].[U],[G].[E])".
    */
   public String createDrillThroughMDXStatement (final ITuple pSelectedChartTupleColumnsTuple,
                                                 final ITuple pSelectedChartTuple,
                                                 final ITuple pSlicerAxisTuple) {
      // Drillthrough
      // select
      // from [db].[cube]
      // where (seltuple, slicer)
      final StringBuffer mdxStr = new StringBuffer();
      // Each array stays null when its tuple is null, and such groups are skipped below.
      IMember columnTupleMembers[] = null, selTupleMembers[] = null, slicerMembers[] = null;

      mdxStr.append( "DRILLTHROUGH " );
      mdxStr.append( "SELECT " );
      mdxStr.append( "FROM " );
      mdxStr.append( this.createFromClause() );
      mdxStr.append( " " ); 
      mdxStr.append( "WHERE (" );

      if ( pSelectedChartTupleColumnsTuple != null ) {
         columnTupleMembers = pSelectedChartTupleColumnsTuple.getMembersNoCopy();
      }

      if ( pSelectedChartTuple != null ) {
         selTupleMembers = pSelectedChartTuple.getMembersNoCopy();
      }

      if ( pSlicerAxisTuple != null ) {
         slicerMembers = pSlicerAxisTuple.getMembersNoCopy();
      }

      // The separator after the column members depends on which later group is non-empty, so that
      // no trailing comma is written.
      if ( columnTupleMembers != null && columnTupleMembers.length > 0 ) {
         this.createCommaDelimitedMemberNameStr( mdxStr, columnTupleMembers );
         if ( selTupleMembers != null && selTupleMembers.length > 0 ) {
            mdxStr.append( "," );
         }
         else {
            if ( slicerMembers != null && slicerMembers.length > 0 ) {
               mdxStr.append( "," );
            }
         }
      }

      if ( selTupleMembers != null && selTupleMembers.length > 0 ) {
         this.createCommaDelimitedMemberNameStr( mdxStr, selTupleMembers );
         if ( slicerMembers != null && slicerMembers.length > 0 ) {
            mdxStr.append( "," );
         }
      }

      if ( slicerMembers != null && slicerMembers.length > 0 ) {
         this.createCommaDelimitedMemberNameStr( mdxStr, slicerMembers );
      }

      mdxStr.append( ")" );

      return mdxStr.toString();
   }

   /**
    * Reads the inherited cubes field. Names already starting with "[" are kept. Names with a
    * space, double quote or single quote after the first character are bracketed, and the rest are
    * written bare, joined by commas without spaces.
    */
   protected String createFromClause () {

      String results = "";
      String cubeName = "";
      for ( int i = 0; i < this.cubes.length; i++ ) {
         cubeName = this.cubes[i].getName().trim();
         if ( cubeName.startsWith( "[" ) ) {
            results = results + cubeName;
         }
         else {
            if ( cubeName.indexOf( " " ) > 0
                 || cubeName.indexOf( "\"" ) > 0
                 || cubeName.indexOf( "'" ) > 0 ) {
               results = results + "[" + cubeName + "]";
            }
            else {
               results = results + cubeName;
            }
         }
         if ( i + 1 < this.cubes.length ) {
            results = results + ",";
         }
      }

      return results;
   }

   /**
    * Writes unique names joined by "," with no spaces; null or empty input writes nothing.
    */
   private void createCommaDelimitedMemberNameStr (StringBuffer mdxQuery, IMember[] members) {
      if ( members != null && members.length > 0 ) {
         for ( int i = 0; i < members.length; i++ ) {
            mdxQuery.append( members[i].getUniqueName() );
            if ( i + 1 < members.length ) {
               mdxQuery.append( "," );
            }
         }
      }
   }

   /**
    * Replaces everything before the first upper-case "SELECT" with "DRILLTHROUGH MAXROWS n ".
    * Example: "DRILLTHROUGH SELECT FROM [C] WHERE ([G].[E])" with 1001 becomes "DRILLTHROUGH
    * MAXROWS 1001 SELECT FROM [C] WHERE ([G].[E])". Because the prefix is replaced, applying it
    * again changes the limit. Text without "SELECT" makes substring throw.
    */
   protected String addMaxRows(String mdxQuery, int numRows){
      //find beginning of select stmt.
      int selectIndex = mdxQuery.indexOf("SELECT");
      String dtHead = "DRILLTHROUGH MAXROWS "+numRows+" ";
      
      return dtHead + mdxQuery.substring(selectIndex, mdxQuery.length());
   }
   
	/**
	 * Does a drillthrough operation on a specified cell.
	 * 
	 * @param pXOrdinal the column ordinal of the cell
	 * @param pYOrdinal the row ordinal of the cell
	 * @return the resultset of drillthrough data
	 */
    public RDBResultSet drillThrough(String mdxStatement, int pXOrdinal, int pYOrdinal, int matchElement) throws DataException, BadConnectionException {
      // An ordinal outside its axis leaves that tuple null without error. The slicer contributes
      // only when it has exactly one tuple.
      ITuple colTuple = null, rowTuple = null;
      ISlicerAxis slicerAxis = schema.getSlicerAxis();
      ITuple selTuple = null;
      ISchemaAxis colAxis, rowAxis;
      colAxis = rowAxis = null; 
    
      // Get the col and row axis descriptions from the schema 
      ISchemaAxis axes[] = schema.getAxisDescriptions();
      if (axes != null && axes.length > 0) {
         colAxis = axes[0];

         if (axes.length > 1) {
            rowAxis = axes[1];
         }
      }

      // Grab the corresponding column tuple
      if (colAxis != null && colAxis.getTupleCount() > pXOrdinal && pXOrdinal >= 0) {
         colTuple = colAxis.getTuple(pXOrdinal);
      }

      // Grab the corresponding row tuple
      if (rowAxis != null && rowAxis.getTupleCount() > pYOrdinal && pYOrdinal >= 0) {
         rowTuple = rowAxis.getTuple(pYOrdinal);
      }

      // get the slicer tuple	
      if (slicerAxis != null && slicerAxis.getTupleCount() == 1) {
         selTuple = slicerAxis.getTuple(0);
      }    
      DrillThroughResultSet drillThroughResultSet = null;

      // At least one of the column, row or slicer tuples is needed to form a WHERE tuple.
      if (colTuple == null && rowTuple == null && selTuple == null) {
         throw new DataException(-22551);
      }

	      String dtQuery;
	      // mMaxDTRows + 1 is passed as the MAXROWS value.
	      dtQuery = this.createDrillThroughMDXStatement(colTuple, rowTuple, selTuple);

	      //and now we add Maxrows
	      dtQuery = this.addMaxRows(dtQuery, mMaxDTRows + 1);
	   
	      try {
	         // Any failure is caught as Throwable, including Errors, so that a StackOverflowError
	         // can be retried.
	         drillThroughResultSet = executeStringDrillThroughQuery(dtQuery, matchElement );
	      } catch (Throwable ee) { // if that fails, try some less max rows - stack dump hack!
	            
	         // Only a StackOverflowError with a cap above 15000 retries, once, with a MAXROWS of
	         // 15001. Any other failure, or a failed retry, becomes a DataException, with
	         // non-Exception throwables wrapped in a new Exception first.
	         if (ee instanceof StackOverflowError && mMaxDTRows > 15000) {
	            
	               dtQuery = this.addMaxRows(dtQuery, 15001);
	            
	            try {
	                  drillThroughResultSet = executeStringDrillThroughQuery(dtQuery, matchElement );
	            } catch (Throwable e) {
	               
	                  if (e instanceof Exception) {
	                     throw new DataException((Exception)e);
					   } else {
	                     throw new DataException(new Exception(e));
					   }
	                }
	         } else 
	               if (ee instanceof Exception) {
	                  throw new DataException((Exception)ee);
	            }
	            
	         //Catch Throwable       
	            else {
	               throw new DataException(new Exception(ee));
	            }
	      }

      return drillThroughResultSet;
   }
   
   /*
     * Subclasses override this to run the drillthrough query.
     *
     */
   protected DrillThroughResultSet executeStringDrillThroughQuery(String dtQuery, int options) throws Exception {
	   // Returns null here, so drillThrough returns null unless a subclass runs the statement.
	   return null;
   }
   
	/**
	 * Needs metadata first and always replaces queryDimCache. A null model leaves the new cache
	 * uninitialised from any model, and generateMDX and generateMemberSetExpression then use it.
	 */
	public void setMDXQueryModel(MDXQueryModel pMDXQueryModel) throws DataException{
		if (this.mdMetaData == null){
			throw new DataException(-6003);
		}
		queryDimCache = new OptimizedMDXDimensionExpressionCache(mdMetaData);
		if (pMDXQueryModel != null){
			queryDimCache.initToMDXQueryModel(pMDXQueryModel);
		}
	}
	
	/**
	 * Needs an IMDQuery whose dimensions all belong to exactly one cube; none or several cubes
	 * throw. The query is also cast to MDQuery when its cubes are collected.
	 */
	public MDXQueryModel generateMDXQueryModel() throws CouldNotCreateException{
		if (!(this.query instanceof IMDQuery)){
			throw new CouldNotCreateException(-6006);
		}
		ICube[] cubes = null;
		
		try{      
			cubes = getCubesFromMDQuery((MDQuery) query);
		}catch(DataException dataExcept){
			throw new CouldNotCreateException(dataExcept);
		}
		String cubeName = null;
		
		if (cubes!=null && cubes.length==1 && cubes[0]!=null){
			cubeName = cubes[0].getName();
		}
		
		if (cubeName == null){
			throw new CouldNotCreateException(-9224);
		}
		
		try{
			return MDXQueryModel.convertMDQueryToMDXQueryModel((IMDQuery)this.query, cubeName, this.queryDimCache);
		}catch(Exception exc){
			throw new CouldNotCreateException(exc);
		}
	}   

    /**
     * Holder for the most recent axis, cube and WHERE clause texts. It has only two axis slots,
     * indices 0 and 1, so any other index throws ArrayIndexOutOfBoundsException.
     */
    public static class QueryText {
        String[] axisClauses = new String[2];
        String whereClause;
        String cubeClause;
        
        public String getAxisClause(int axisIndex) {
            return axisClauses[axisIndex];
        }
        
        public String getCubeClause() {
            return cubeClause;
        }
        
        public String getWhereClause() {
            return whereClause;
        }
        
        public void setAxisClause(int axisIndex, String theClause) {
            axisClauses[axisIndex] = theClause;
        }
        
        public void setCubeClause(String theClause) {
            cubeClause = theClause;
        }
        
        public void setWhereClause(String theClause) {
            whereClause = theClause;
        }
        
    }
}
