package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.Dimension;
import com.zalnenex.server.data.Hierarchy;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.SlicerAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotFoundException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

/**
 * Converts a native Essbase data grid to framework Schema and data arrays.
 */
public class GridParser {

    /**
     * The grid is indexed column first: grid[column][row], so grid.length is the column count and
     * grid[0].length the row count.
     */
    private GridEntry[][] grid;
    private EssbaseOutline outline;
    private final boolean useAliases;
    private int aliasTableNumber;
    private int firstDataColumn = -1;    // index of first data column
    private int lastDataColumn = -1;     // index of last data column
    private int numDataColumns;          // number of columns containing data
    private int numColumnDimensions = -1;
    private int firstDataRow = -1;       // index of first data row
    private int numDataRows = -1;        // number of rows of data
    private Object[][] data;             // data array
    private Schema schema;               // schema built by parseGrid()

    private IHierarchy[] columnHierarchies;
    private ITuple[] columnTuples;
    private IHierarchy[] rowHierarchies;
    private ITuple[] rowTuples;
    private ISlicerAxis slicerAxis;

    boolean containsUnknownMembers = false;
    
    private int firstColumnHeaderRow;

    /** Name prefix for generated dimensions when no known member
        is found in a header */
    static final String UNKNOWN_COLUMN_DIM = "UnknownColumnDimension";
    /** See UNKNOWN_COLUMN_DIM */
    static final String UNKNOWN_ROW_DIM = "UnknownRowDimension";
    /** See UNKNOWN_COLUMN_DIM */
    static final String UNKNOWN_COLUMN_HIERARCHY = "UnknownColumnHierarchy";
    /** See UNKNOWN_COLUMN_DIM */
    static final String UNKNOWN_ROW_HIERARCHY = "UnknownRowHierarchy";

    private boolean isFromReportSpec;

    // temp variables used to construct slicer axis
    private ArrayList slicerMembers =   new ArrayList();
    private ArrayList slicerDimensions = new ArrayList();

    /**
     * Creates a new GridParser object based on a native data grid.
     *
     * @param result the native data grid with its outline and origin
     * @param useAliases whether or not to use aliases when creating
     *  the schema, slicer, and data arrays
     * @param aliasTableName name of alias table to use
     * @throws DataException if there is a data-specific exception
     */
    public GridParser(final GridResult result,
		      final boolean useAliases,
		      String aliasTableName) throws DataException {
	this.grid = result.getGrid();
	this.outline = result.getOutline();
	this.isFromReportSpec = result.isFromReportSpec();
	this.useAliases = useAliases;
	
	aliasTableNumber = outline.findAliasTableIndex(aliasTableName);
	
	if (grid.length == 0) {
            throwDataException(-22545,
                               new String[0]);
	}
	
	if (firstRowIsSlicerOrBlank(result.getNumSlicers())) {
	    firstColumnHeaderRow = 1;
	} else {
	    firstColumnHeaderRow = 0;
	}
	
	
	final int numColumns = grid.length;
	
	// Type 4 marks an empty cell; an empty top-left header cell means column headers exist above
	// the data, which is what makes the first-data-column test differ below.
	final boolean firstCellEmpty = (grid[0][firstColumnHeaderRow].getType()
					== 4);
	
	/* Find first data column */
	for (int i = 0; i < numColumns; i++) {
	    // With an empty corner, the first non-empty header cell starts the data columns; otherwise
	    // the first cell that is not a string or member does.
	    if (firstCellEmpty) {
		if (grid[i][firstColumnHeaderRow].getType() != 4) {
		    firstDataColumn = i;
		    break;
		}
	    } else {
		if (!grid[i][firstColumnHeaderRow].isStringOrMember()) {
		    firstDataColumn = i;
		    break;
		}
	    }
	}
	
	/* Find first data row */
	final int numRows = grid[0].length;
	// Searched down the first data column, so firstDataColumn must have been found; if it stayed
	// -1 this indexing fails before parseGrid can report it.
	for (int j = firstColumnHeaderRow; j < numRows; j++) {
	    if (! grid[firstDataColumn][j].isStringOrMember()) {
		firstDataRow = j;
		break;
	    }
	}
	
	// Every header row between the column header start and the first data row holds one column
	// dimension; zero means the grid has no column axis.
	numColumnDimensions = firstDataRow - firstColumnHeaderRow;
	numDataRows = numRows - firstDataRow;
	
	/* Find last data column */
	for (int i = (numColumns - 1); i >= firstDataColumn; i--) {
	    // Scanned from the right on the first data row so trailing empty columns are excluded;
	    // e.g. 8 columns with data in 2..5 gives lastDataColumn 5 and numDataColumns 4.
	    if (grid[i][firstDataRow].getType() != 4) {
		lastDataColumn = i;
		break;
	    }
	}
	
	numDataColumns = lastDataColumn - firstDataColumn + 1;
    }
    
    /**
     * Decides whether row 0 holds slicer members rather than column headers; a string or member in
     * the top-left cell always means it does not.
     */
    private boolean firstRowIsSlicerOrBlank(int numSlicers) throws DataException{
        if (grid[0][0].isStringOrMember()) {
            return false;
        } else if (!isFromReportSpec){
            /*if grid was not from report spec, we store numSlicers so 
               we know how many slicer rows exist*/
            return numSlicers > 0;
        } else {
            /*if report spec, we compare the members on the first row with
              each other and with the entries on the second row to decide
              whether the first row holds slicers*/
            if (grid[0].length == 1){
                // A single-row grid has no separate header row, so its only row is never treated
                // as slicers.
                return false;
            } else {
                int i = 0;
                /*skip the leading empty cells of the first row*/
                while ( i < grid.length && grid[i][0].getType() == 4) {
                    i++;
                }
                if (i == grid.length){
                    // A fully empty first row is skipped as blank.
                    return true;
                } else {
                    OutlineDimension previousEntryDim = null;
                    OutlineEntry firstRowPreviousEntry = null;
                    boolean firstRowSame = true;
                    int firstRowCount = 0;
                    int secondRowCount = 0;
                    int j;
                    while (i < grid.length) {
                        if ( grid[i][0].isStringOrMember() ) {
                            try {
                                String entry = ((String)grid[i][0].getValue());
                                firstRowCount++;
                                OutlineEntry currEntry = outline.lookupEntry(entry);
                                OutlineDimension currDim = currEntry.getDimension();
                                if (firstRowPreviousEntry == null) {
                                    firstRowPreviousEntry = currEntry;
                                } else {
                                    // Tracks whether every member on the first row is the same
                                    // outline entry, which the second-row test below relies on.
                                    firstRowSame = firstRowSame && (firstRowPreviousEntry == currEntry);
                                }
                                if ( previousEntryDim == null ) {
                                    previousEntryDim = currDim;
                                } else {
                                    /*members of different dimensions on the first
                                    row mean the row holds slicers*/
                                    if (previousEntryDim != currDim) {
                                        // Column headers on one row all come from the same
                                        // dimension, so a mix of dimensions can only be slicers.
                                        return true;
                                    }
                                }
                            } catch (NotFoundException x) {
                                throwDataException(-22540, 
                                    new Object[] {(String) grid[i][0].getValue()});
                            }
                        }
                        i++;
                    }
                    // If row 1 also starts with a member, row 0 is a slicer row only when its
                    // entries differ; otherwise the first row counts as headers for row 1 when the
                    // member counts match.
                    if (grid[0][1].isStringOrMember()){
                        return !firstRowSame;
                    } else {
                        for (j = 0; j < grid.length; j++) {
                            if (grid[j][1].isStringOrMember()){
                                secondRowCount++;
                            }
                        }
                        return firstRowCount != secondRowCount;
                    }
                }
            }
        }
    }

    /**
     * This method does the actual parsing of the grid.  From this method, calls
     * are made to private methods which build the Schema and data arrays that
     * are returned.
     * 
     * @throws DataException if an error occurs
     */
    public EssbaseRawData parseGrid() throws DataException {
    	// Each boundary stays -1 when its scan in the constructor found nothing; key -22541 names
    	// the missing boundary.
    	if (firstDataColumn == -1)
    	    throwDataException(-22541, 
    		    		       new Object[] {"firstDataColumn"});
    	if (firstDataRow == -1)
    	    throwDataException(-22541,
    		    		       new Object[] {"firstDataRow"});
    	if (lastDataColumn == -1)
    	    throwDataException(-22541,
    		    		       new Object[] {"lastDataColumn"});
    	// A non-zero header row means row 0 holds slicers, which must be collected before the
    	// remaining dimensions are filled in.
    	if (firstColumnHeaderRow != 0) {
    		prepareSlicerAxis();
    	}

    	// Column tuples exist only when there is a column header area; otherwise columnTuples
    	// stays null.
    	final boolean firstCellEmpty = grid[0][firstColumnHeaderRow].getType() == 4;
    	if (firstCellEmpty)	buildColumnTuples();

    	buildRowTuplesAndData();
    	// Must follow the tuple builders, since default slicers are added only for dimensions
    	// absent from the row and column hierarchies.
    	buildSlicerAxis();
    	
    	buildSchema();
    	
    	return new EssbaseRawData(schema, data);
    }

    /***
     * This method builds the temporary slicerMembers and slicerDimensions lists so that later,
     * when we're done parsing the grid, we can rebuild a complete slicerAxis
     * @throws DataException if a slicer member is not in the outline
     */
    private void prepareSlicerAxis() throws DataException{
        final int numColumns = grid.length;
        
        for(int i=0; i<numColumns; i++){
            GridEntry cell = grid[i][0];
            if (cell.isStringOrMember()) {
                try {
                  OutlineEntry entry = outline.lookupEntry((String)cell.getValue());
                  // Duplicate slicer members on the first row are recorded once, keeping members
                  // and dimensions aligned by index.
                  if (!slicerMembers.contains(entry)){
                      slicerMembers.add(entry);
                      slicerDimensions.add(outline.getHierarchy(entry, useAliases, aliasTableNumber).getDimension());
                  }
                } catch (NotFoundException x){
                    throwDataException(-22540, 
                        new Object[] {(String) cell.getValue()});
                }
            }
        }
    }
    
    /**
     * This method constructs the slicerAxis instance data member.
     * @throws DataException if a dimension's default member is not in the outline
     */
    private void buildSlicerAxis() throws DataException {    
    	IHierarchy[] allHier = outline.getHierarchies(useAliases, aliasTableNumber);
    	for (int i = 0; i < allHier.length; i++) {
    	    IDimension nextDim = allHier[i].getDimension();
    	    // Type 7 dimensions are never given a default slicer member.
    	    if (nextDim.getType() != 7 &&
    	        !dimensionIsPresent(nextDim)) {
    		    try {
    		        // Looking up the dimension's own unique name yields its top entry, used as the
    		        // default slicer member.
    		        OutlineEntry defaultEntry = outline.lookupEntry(nextDim.getUniqueName());
    		        slicerDimensions.add(nextDim);
    		        slicerMembers.add(defaultEntry);
    		    } catch (NotFoundException nfe) {
    		        throwDataException(-22540, 
    		            new Object[] {nextDim.getUniqueName()});
    		    }
    	    }
    	}
    	// With no slicer members the schema gets a null slicer axis.
    	if (slicerMembers.size() != 0) {
    		Tuple slicerTuple = getTupleFromSlicerSet(slicerMembers);
    		slicerAxis = new SlicerAxis(slicerTuple, getDimensionArray(slicerDimensions));
    	}
    }
    
    /**
     * Returns true if IHierarchy[] array has the given IDimension;
     * false otherwise
     */
    private boolean hierarchyArrayContainsDimension(IDimension dim,
    	    					    IHierarchy[] hierarchies)
    {
    	if (hierarchies == null) {
    		return false;
    	}
    	for (int i = 0; i < hierarchies.length; i++) {
    	    // Dimensions are compared by identity, so they must come from the same outline
    	    // instance.
    	    if (dim == hierarchies[i].getDimension()) {
    		return true;
    	    }
    	}
    	return false;
    }
    
    /**
     * Return true if this dimension is a column or row or is already in the slicer axis
     */
    private boolean dimensionIsPresent(IDimension nextDim) {
    	if (hierarchyArrayContainsDimension(nextDim, columnHierarchies)) {
    		return true;
    	}
    	if (hierarchyArrayContainsDimension (nextDim, rowHierarchies)) {
    		return true;
    	}
    	return slicerDimensions.contains(nextDim);
    }

    /*** INTERNAL METHODS ***/

    private static void throwDataException(int dataExceptionKey, Object[] args)
    	throws DataException {
    	throw new DataException(dataExceptionKey, args);
    }

    private void buildColumnTuples() {
    	// Built from the last column to the first so the report spec ancestry stacks see members
    	// in that order.
    	columnTuples = new ITuple[numDataColumns];
    	buildColumnHierarchies();
    	HashMap membersByName = new HashMap();
        Stack[] stacks = null;
        if (isFromReportSpec){
            stacks = new Stack[numColumnDimensions];
            for (int i = 0; i < stacks.length; i++) {
                stacks[i] = new Stack();
            }
        }
    	for (int col = numDataColumns - 1; col >= 0; col--) {
    	    IMember[] members = new IMember[numColumnDimensions];
    	    for (int row = 0; row < numColumnDimensions; row++) {
                String name = (String)grid[col + firstDataColumn][row + firstColumnHeaderRow].getValue();
                Stack stack;
                if (stacks == null) {
                    // Report spec grids repeat member names under different parents, so a per-row
                    // stack of ancestor entries resolves each name relative to the previous
                    // column.
                    stack = null; //ancestry is only tracked for report spec grids
                } else {
                    stack = stacks[row];
                }
                members[row] = getMemberFromName(name, membersByName, columnHierarchies[row], stack);
    	    }
    	    columnTuples[col] = new Tuple(members);
    	}
    }

    /**
     * Resolves a header name to a shared IMember; the same unique name (and, with aliases, the
     * same alias text) always returns the same instance within one axis.
     */
    private IMember getMemberFromName(String name, HashMap membersByName, IHierarchy hier, Stack dupleStack) {
        HashMap membersByHier;
        OutlineEntry entry = null;
        IMember member = null;
        String uniqueName = null;
        int childIndex = -1;
        boolean parentNotFound = false;
        boolean foundFromStack = false;
        boolean stackMessedUp = false;
        if (dupleStack != null) {
            ArrayList duples = new ArrayList();
            while(!dupleStack.empty()) {
                OutlineEntry prevDuple = (OutlineEntry)dupleStack.peek();
                // Pops entries until one has a child with this name; the popped entries are
                // restored if no match is found.
                if ((childIndex = prevDuple.findChild(name, true)) == -1) { //not the correct OutlineEntry
                    Object poppedEntry = dupleStack.pop();
                    if (!duples.contains(poppedEntry)){
                        duples.add(poppedEntry);
                    }
                } else {
                    foundFromStack = true; //found from stack
                    entry = prevDuple.getChildren()[childIndex]; //found entry from stack
                    uniqueName = entry.getUniqueName();
                    dupleStack.push(entry);
                    break;
                }
            }
            if (entry == null && !duples.isEmpty()) {
                // Restoring in reverse order puts the stack back exactly as before the search.
                stackMessedUp = true; 
                for (int j = duples.size() - 1; j >= 0; j--) {
                    dupleStack.push(duples.get(j));
                }
            }
        }
        if (entry == null) { //couldn't find from dupleStack
            try {
                entry = outline.lookupEntry(name);
                uniqueName = entry.getUniqueName();
            } catch (NotFoundException e) {
                //the member name does not exist in the outline
                uniqueName = name;
                // Names unknown to the outline are kept by their raw text and become plain Members
                // of the given hierarchy.
                parentNotFound = true;
            }
        }
        if (! useAliases || parentNotFound ) {
    	    member = (IMember) membersByName.get(uniqueName);
    	    if (member == null) {
        		if (entry == null) {
        		    member = new Member(name, hier);
        		} else {
        		    member = entry.toIMember(useAliases, aliasTableNumber, hier);
        		}
        		membersByName.put(uniqueName, member);
    	    }
        } else {
            // With aliases, one unique name can be shown by several alias strings, so members are
            // cached per displayed name under each unique name.
            membersByHier = (HashMap) membersByName.get(uniqueName);
            if (membersByHier != null) { 
                member = (IMember) membersByHier.get(name);
            }
            if (member == null) {
            	// This path runs only when the outline lookup succeeded, so entry is not null
            	// here.
            	if (entry.isCombinationAlias(name)) {
            	    member = entry.toIMemberComboAlias(name, hier);;
            	} else {
            	    member = entry.toIMember(useAliases, aliasTableNumber, hier); 
            	}
        		if (membersByHier == null) {
        		    membersByHier = new HashMap(3);
        		    membersByName.put(uniqueName, membersByHier);
        		}
        		membersByHier.put(name, member);
        	}
        }
        // An entry matched through the stack is already pushed; otherwise the stack is realigned
        // to this entry's ancestry.
        if (!parentNotFound && dupleStack != null && !foundFromStack) {
            adjustAncestry(dupleStack, entry, stackMessedUp);
        }
        return member;
    }

    private void adjustAncestry(Stack dupleStack, OutlineEntry entry,
            boolean stackMessedUp) {
        // After a failed stack search, the old ancestry no longer applies, so a new chain starts
        // here.
        if (dupleStack.isEmpty() || stackMessedUp) {
            //no ancestry to match; start from this entry if it has children
            if (entry.getChildCount() > 0) { 
                dupleStack.push(entry);
            }
        } else {
            OutlineEntry parent = entry.getParent();
            // Unwinds to this entry's parent; if the parent is absent the stack ends empty and the
            // entry is not pushed.
            while (! dupleStack.isEmpty()) {
                OutlineEntry prevDuple = (OutlineEntry)dupleStack.peek();
                if (prevDuple == parent) {
                  dupleStack.push(entry);
                  break;
                }
                dupleStack.pop();
            }
        }
    }

    private Tuple getTupleFromSlicerSet(ArrayList set) {
		int ndx = 0;
		IMember[] slicerMembers = new IMember[set.size()];
		for (Iterator i = set.iterator(); i.hasNext();) {
		    OutlineEntry entry = (OutlineEntry)i.next();
		    Hierarchy hier = outline.getHierarchy(entry, useAliases, aliasTableNumber);
		    slicerMembers[ndx++] = entry.toIMember(useAliases, aliasTableNumber, hier);
		}
		return new Tuple(slicerMembers);
    }
    
    private static IDimension[] getDimensionArray(ArrayList dimensionSet) {
		IDimension[] dimensions = new IDimension[dimensionSet.size()];
		dimensionSet.toArray(dimensions);
		return dimensions;
    }
    
    private void buildColumnHierarchies() {
    	columnHierarchies = new IHierarchy[numColumnDimensions];
    	for (int row = 0; row < numColumnDimensions; row++) {
    	    for (int col = 0; col < numDataColumns; col++) {
    		try {
    			GridEntry gridEntry = grid[col + firstDataColumn][row + firstColumnHeaderRow];
    			if (gridEntry.isStringOrMember()) {
    			    String name = (String) gridEntry.getValue();
    			    OutlineEntry entry = outline.lookupEntry(name);
    		
    			    columnHierarchies[row] = (outline.getHierarchy(entry, useAliases, aliasTableNumber));
    			    break;
    			}
    		}
    		catch (NotFoundException nfe) {
    		    // Keep going until we find one that exists
    		}
    	    }
    	    if (columnHierarchies[row] == null) {
    		// When no header in the row is found in the outline, a placeholder dimension is
    		// created, e.g. UnknownColumnDimension0 for row 0.
    		columnHierarchies[row] = generateFakeHierarchy(row, true);
    	    }
    	}
    }

    private IHierarchy generateFakeHierarchy(int ordinal, boolean fromColumn) {
	    String uName = fromColumn? UNKNOWN_COLUMN_DIM: UNKNOWN_ROW_DIM;
    	String hierName = fromColumn? UNKNOWN_COLUMN_HIERARCHY: UNKNOWN_ROW_HIERARCHY;
    	Dimension d = new Dimension(uName + ordinal, -1);
    	return new Hierarchy(hierName + ordinal, d);
    }

    private void buildRowTuplesAndData() throws DataException {
    	buildRowHierarchies();
    	if (numColumnDimensions == 0) {
    	    // With no column dimensions, all values are kept in a single data column.
    	    data = new Object[1][numDataRows];
    	} else {
    	    data = new Object[numDataColumns][numDataRows];
    	}
    	rowTuples = new ITuple[numDataRows];
    	HashMap membersByName = new HashMap();
        Stack[] stacks = null;
        if (isFromReportSpec){
            // One ancestry stack per row header column, as for column headers.
            stacks = new Stack[firstDataColumn];
            for (int i = 0; i < stacks.length; i++) {
                stacks[i] = new Stack();
            }
        }
    	for (int row = numDataRows - 1; row >= 0; row--) {
    	    IMember[] members = new IMember[firstDataColumn];
    	    for (int col = 0; col < firstDataColumn; col++) {
    		String name = (String) grid[col][row + firstDataRow].getValue();
    		if (name == null || name.length() == 0) {
    		    // Every row header cell must name a member; key -22543 reports a blank one.
    		    throwDataException(-22543, null);
    		}
            Stack stack;
            if (stacks == null) {
                stack = null; //ancestry is only tracked for report spec grids
            } else {
                stack = stacks[col];
            }

            members[col] = getMemberFromName(name, membersByName, rowHierarchies[col], stack);
    	    }
    	    rowTuples[row] = new Tuple(members);
    	    if (numColumnDimensions == 0) {
    		// With no column dimensions, values come from the first data column only.
    		data[0][row] = grid[firstDataColumn][row + firstDataRow].getValue();
    	    } else {
    		for (int col = 0; col < numDataColumns; col++) {
    		    data[col][row] = grid[col + firstDataColumn][row + firstDataRow].getValue();
    		}
    	    }
    	}
    }

    private void buildRowHierarchies() {
    	rowHierarchies = new IHierarchy[firstDataColumn];
    	for (int col = 0; col < firstDataColumn; col++) {
    	    for (int row = 0; row < numDataRows; row++) {
    		try {
    		    GridEntry gridEntry = grid[col][row + firstDataRow];
    		    if (gridEntry.isStringOrMember()) {
                      String name = (String) gridEntry.getValue();
        		    OutlineEntry entry = outline.lookupEntry(name);
        		    rowHierarchies[col] = (outline.getHierarchy(entry, useAliases, aliasTableNumber));
        		    break;
    		    }
    		}
    		catch (NotFoundException nfe) {
                // Keep going until we find one that exists
    		}
    	    }
    	    if (rowHierarchies[col] == null) {
    		rowHierarchies[col] = generateFakeHierarchy(col, false);
    	    }
    	}
    }

    private static IDimension[] hierarchiesToDimensions(IHierarchy[] hiers) {
    	IDimension[] result = new IDimension[hiers.length];
    	for (int i = 0; i < hiers.length; i++) {
    	    result[i] = hiers[i].getDimension();
    	}
    	return result;
    }

    private void buildSchema() {
    	ISchemaAxis[] schemaAxes = new ISchemaAxis[2];
    	if (numColumnDimensions == 0) {
    	    // A null column axis marks a grid with only row dimensions.
    	    schemaAxes[0] = null;
    	} else {
    	    schemaAxes[0] = new SchemaAxis(columnTuples, hierarchiesToDimensions(columnHierarchies));
    	}
    	schemaAxes[1] = new SchemaAxis(rowTuples, hierarchiesToDimensions(rowHierarchies));
    	schema = new Schema(schemaAxes, slicerAxis);
    }
}
