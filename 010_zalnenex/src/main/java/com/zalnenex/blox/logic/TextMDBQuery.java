package com.zalnenex.blox.logic;

import java.util.HashMap;
import java.util.Vector;

class TextMDBQuery {

	public static final int TYPE_ESSBASE = 1;
	public static final int TYPE_MSOLAP = 2;
	
	private HashMap members = new HashMap();
	private Vector rowDimensions = new Vector();
	private Vector columnDimensions = new Vector();
	private Vector pageDimensions = new Vector();
	private Vector formatCommands = new Vector();
	
	private int adapterType = TYPE_ESSBASE;
	/**
	 * The default format matches the default adapter type. Changing the type later swaps the
	 * format, but the dimensions and members already added are kept.
	 */
	private QueryFormat queryFormat = new EssbaseQuery();
	private String[] cubes = new String[0];
	
	public TextMDBQuery() {
	}
	
	
	
	/**
	 * Gets the adapter that this query targets.
	 */
	public int getAdapterType() {
		return adapterType;
	}
	
	/**
	 * Sets the adapter that this query targets.
	 */
	public void setAdapterType(int type) {
		this.adapterType = type;
		
		//update the query type
		if (type == TYPE_ESSBASE) {
			queryFormat = new EssbaseQuery();
		}
		else if (type == TYPE_MSOLAP) {
			queryFormat = new MSOLAPQuery();
		}
	}
	
	/** Sets the list of dimensions to use for the rows. */
	public void setRowDimensions(String[] dims) {
		rowDimensions.clear();
		for (int i = 0; i < dims.length; i++) {
			addRowDimension(dims[i]);
		}
	}
	
	/** Sets the list of column dimensions to use for the columns. */
	public void setColumnDimensions(String[] dims) {
		columnDimensions.clear();
		for (int i = 0; i < dims.length; i++) {
			addColumnDimension(dims[i]);
		}
	}
	
	/** Sets the list of dimensions to use for the pages. */
	public void setPageDimensions(String[] dims) {
		pageDimensions.clear();
		for (int i = 0; i < dims.length; i++) {
			addPageDimension(dims[i]);
		}
	}
	
	/** 
	Adds the specified dimension to the list of dimensions to use for the rows. The members
	for the dimension must be specified separately.
	Note: the dimension will be removed from other dimension lists, if it currently 
	exists.
	 */
	public void addRowDimension(String dim) {
		// A dimension sits on at most one axis. Moving it also drops its members, so members must
		// be added after the axis is chosen.
		removeDimension(dim);
		rowDimensions.addElement(dim);
	}
	
	/** 
	Adds the specified dimension to the list of dimensions to use for the columns. The members
	for the dimension must be specified separately.
	Note: the dimension will be removed from other dimension lists, if it currently 
	exists.
	 */
	public void addColumnDimension(String dim) {
		removeDimension(dim);
		columnDimensions.addElement(dim);
	}	
	
	/** 
	Adds the specified dimension to the list of dimensions to use for the pages. The members
	for the dimension must be specified separately.
	Note: the dimension will be removed from other dimension lists, if it currently 
	exists.
	 */
	public void addPageDimension(String dim) {
		removeDimension(dim);
		pageDimensions.addElement(dim);
	}	
	
	//removes the given dim and its members from all lists
	public void removeDimension(String dim) {
		rowDimensions.remove(dim);
		columnDimensions.remove(dim);
		pageDimensions.remove(dim);
		// The dimension's member list is removed along with its axis entry.
		members.remove(dim);
	}
	
	/** Gets the names of all dimensions which are being used for the rows. */
	public String[] getRowDimensions() {
		String[] dims = new String[rowDimensions.size()];
		rowDimensions.copyInto(dims);
		return dims;
	}
	
	/** Gets the names of all dimensions which are being used for the columns. */
	public String[] getColumnDimensions() {
		String[] dims = new String[columnDimensions.size()];
		columnDimensions.copyInto(dims);
		return dims;
	}
	
	/** Gets the names of all dimensions which are being used for the pages. */
	public String[] getPageDimensions() {
		String[] dims = new String[pageDimensions.size()];
		pageDimensions.copyInto(dims);
		return dims;
	}
	
	/** 
	Sets the members associated with the specified dimension for the query. The
	members must be in the same order as they will appear in the results.
	 */
	public void setMembers(String dim, String[] members) {
		// Stores the caller's array itself; later changes to that array, as in replaceMember, show
		// up in the query.
		this.members.put(dim, members);
	}
	
	/** 
	Gets the members associated with the specified dimension for the query. The
	members are in the same order as they will appear in the results.
	 */
	public String[] getMembers(String dim) {
		return (String[])members.get(dim);
	}
	
	/** 
	Adds the specified member to the list of members that is being used for 
	the specified dimension. The member will be added to the end of the list
	of members for the specified dimension.
	 */
	public void addMember(String dim, String member) {
		addMembers(dim, new String[] { member });
	}
	
	/** 
	Adds the specified array of members to the list of members that is being used for 
	the specified dimension. The members will be added to the end of the list
	of members for the specified dimension.
	 */
	public void addMembers(String dim, String[] members) {
		String[] currentMembers = getMembers(dim);
		if (currentMembers == null) {
			// On first add the given array is stored directly; later adds build a new, longer
			// array.
			setMembers(dim, members);
		}
		else {
			String[] newMembers = new String[currentMembers.length + members.length];
			
			//copy current members
			System.arraycopy(currentMembers, 0, newMembers, 0, currentMembers.length);
			
			//copy new members
			System.arraycopy(members, 0, newMembers, currentMembers.length, members.length);
			
			//update the members listing
			setMembers(dim, newMembers);
		}
	}
	
	/**
	 * Removes the specified member from the list of members to use for the specified dimension.
	 */
	public void removeMember(String dim, String member) {
		String[] currentMembers = getMembers(dim);
		if (currentMembers == null) {
			return;
		}
		else if (currentMembers.length == 1 && member.equals(currentMembers[0])) {
			// A single-element list is emptied when that element matches the member.
			setMembers(dim, new String[] {});
		}
		else {
			//create the updated members list
			String[] newMembers = new String[currentMembers.length - 1];
			
			// If no entry matches, setMembers is never called and the stored list is left
			// unchanged.
			for (int i = 0; i < currentMembers.length; i++) {
				if (member.equals(currentMembers[i])) {
					//copy the rest of the list and exit
					System.arraycopy(currentMembers, i + 1, newMembers, i, newMembers.length - i);
					setMembers(dim, newMembers);
					break;
				}
				else if (i < newMembers.length) {
					//copy the current array member value
					newMembers[i] = currentMembers[i];
				}
			}
		}
	}
	
	/**  
	Adds the specified formatting command to this query.
	 */
	public void addFormattingCommand(String cmd) {
		formatCommands.addElement(cmd);
	}
	
	/** Gets an array contianing each of the specified formatting commands. */ 
	private String[] getFormatCommands() {
		String[] commands = new String[formatCommands.size()];
		formatCommands.copyInto(commands);
		return commands;
	}
	
	/**
	 * Replaces the specified member for the dimension by the specified new member. If
	 * the dimension has no members yet, the new one is added.
	 */
	public void replaceMember(String dim, String oldMember, String newMember) {
		String[] members = getMembers(dim);
		
		//If members is null, add the member
		if (members == null) {
			addMember(dim, newMember);
			return;
		}
		
		for (int i = 0; i < members.length; i++) {
			// Only the first match is replaced, in place in the stored array; NullPointerException
			// if an entry is null.
			if (members[i].equals(oldMember)) {
				//replace the old member with the new one
				members[i] = newMember;
				return;
			}
		}
	}
	
	
	/**
	 * Gets the query string for this query.
	 */
	public String getQuery() {
		return queryFormat.getQuery();
	}
	
	/**
	 * Gets a string representing the query for this query (not including the "SELECT" keyword).
	 */
	public String getQueryFragment() {
		return queryFormat.getQueryFragment();
	}
	
	
	//******************************
	// MSOLAP properties
	//******************************
	
	/**
	 * Sets the name of the cubes to use in the query. This method is not used with
	 * an Essbase query.
	 */
	public void setCubes(String[] cubes) {
		this.cubes = cubes;
	}
	
	/**
	 * Adds the specified cube to the query.
	 *
	 */
	public void addCube(String cube) {
		// Grows the array by one on each call; setCubes stores the given array without copying.
		String[] newCubes = new String[cubes.length + 1];
		System.arraycopy(cubes, 0, newCubes, 0, cubes.length);
		newCubes[cubes.length] = cube;
		cubes = newCubes;
	}
	
	/**
	 * Returns the names of the cubes that will be queries.
	 */
	public String[] getCubes() {
		return cubes;
	}
	

//******************************
// Constructs methods
//******************************

	/**
	 * Returns the query operator for retrieving the children of the given dimension or member.
	 */
	public String childrenOf(String baseName) {
		//use the current query type to build the query
		return queryFormat.childrenOf(baseName);
	}
	
	/**
	 * Returns the query operator for retrieving the descendants of the given dimension or member.
	 */
	public String descendantsOf(String baseName, boolean self) {
		//use the current query type to build the query
		return queryFormat.descendantsOf(baseName, self);
	}
	
	
	//interface for using different query formats
	interface QueryFormat {
		public String getQuery();
		public String getQueryFragment();
		public String childrenOf(String baseName);
		public String descendantsOf(String baseName, boolean self);
		public String quote(String value);
	}
	
	//class for MSOLAP queries
	class MSOLAPQuery implements QueryFormat {
	
		public String getQuery() {
			return "SELECT " + getQueryFragment();
		}
		
		public String getQueryFragment() {
			StringBuffer query = new StringBuffer();
			
			//append the row dimensions
			if (rowDimensions.isEmpty() == false) {
				
				//append either the list of dims or a set of crossjoined members
				String[] rows = getRowDimensions();
				// When any member is a set expression or the axis has several dimensions, the
				// dimensions are crossjoined; otherwise the member list is wrapped in plain braces.
				if (isUsingMDXFunction(rows) || rows.length > 1) {
					query.append(getCrossJoinFragment(rows));
				}
				else {
					appendDimensions(query, rows);
				}
				query.append(" ON ROWS");
			}
			
			//append the column dimensions
			if (columnDimensions.isEmpty() == false) {
				// The comma goes only between the row and column axis clauses.
				if (query.length() > 0) {
					query.append(",");
				}
				String[] columns = getColumnDimensions();
				if (isUsingMDXFunction(columns) || columns.length > 1) {
					query.append(getCrossJoinFragment(columns));
				}
				else {
					appendDimensions(query, columns);
				}
				query.append(" ON COLUMNS");
			}
			
			// *** append the FROM clause ***
			if (cubes.length > 0) {
				if (query.length() > 0) {
					query.append(" ");
				}
				// The opening bracket is written here and the closing one in appendCubes, so
				// several cubes come out as [c1,c2].
				query.append("FROM [");
				appendCubes(query);
			}
			
			//append page dimensions
			if (pageDimensions.isEmpty() == false) {
				query.append(" WHERE ");
				appendPageDimensions(query, getPageDimensions());
			}
			
			return query.toString();
		}
		
		public String childrenOf(String name) {
			return name + ".Children";
		}
		
		public String descendantsOf(String baseName, boolean self) {
			//call descendantsOf with the MSOLAP type "SELF_AND_AFTER" or "AFTER" as arguments
			if (self) {
				return "descendants(" + baseName + ", " + baseName + ".Level, SELF_AND_AFTER)";
			}
			else {
				return "descendants(" + baseName + ", " + baseName + ".Level, AFTER)";
			}
		}
		
		public String quote(String name) {
			return "[" + name + "]";
		}
		
		
		//private helper methods for the class
		private void appendDimensions(StringBuffer query, String[] dimensions) {
			//returns member list on one axis
			query.append("{");
			for (int i = 0; i < dimensions.length; i++) {
				String currentDim = dimensions[i];
				// Each dimension on the axis needs a member list; a missing one throws
				// NullPointerException here.
				String[] members = TextMDBQuery.this.getMembers(currentDim); //needs to be like this because this is an inner class
				
				//query += members on this arg
				if (i > 0) {
					query.append(",");
				}
				query.append("{");
				for (int m = 0; m < members.length; m++) {
					if (m > 0) {
						query.append(",");
					}
					query.append(members[m]);
				}
				query.append("}");
			}
			query.append("}");
		}
		
		private void appendPageDimensions(StringBuffer query,String[] dimensions) {
			//returns member list on page axis args
			query.append("{");
			for (int i = 0; i < dimensions.length; i++) {
				String currentDim = dimensions[i];
				String[] members = TextMDBQuery.this.getMembers(currentDim); //needs to be like this because this is an inner class
				
				//query += first member on this dim
				if (i > 0) {
					query.append(",");
				}
				query.append("{");
				// Only the first member of each page dimension is used; an empty list throws.
				query.append(members[0]);
				query.append("}");
			}
			query.append("}");
		}
		
		private void appendCubes(StringBuffer query) {
			//attaches the list of cubes
			for (int i = 0; i < cubes.length; i++) {
				if (i > 0) {
					query.append(",");
				}
				query.append(cubes[i]);
			}
			query.append("]");
		}
		
		
		//generates a reference to a set of crossjoined members (used for MSOLAP only)
		private String getCrossJoinFragment(String[] dimensions) {
			StringBuffer crossJoinFragment = new StringBuffer();

			if (dimensions == null) {
				return null;
			}
				
			//For the first dimension, attach a set of members...
			String[] dimMembers = getMembers(dimensions[0]);
			String currentMemberSet = getMemberSet(dimMembers);
			crossJoinFragment.append(currentMemberSet);
			for (int i = 1; i < dimensions.length; i++) {
				//clear the StringBuffer
				crossJoinFragment.setLength(0);
				String dimensionName = dimensions[i];
				String memberSet = getMemberSet(getMembers(dimensionName));
				
				//Create a reference to a crossjoin of the previous level member set with the current member set
				crossJoinFragment.append("{").append(currentMemberSet);
				crossJoinFragment.append("*").append(memberSet);
				crossJoinFragment.append("}");
				
				currentMemberSet = crossJoinFragment.toString();
			}
			return crossJoinFragment.toString();
		}
		
		private String getMemberSet(String[] members) {
			StringBuffer memberSet = new StringBuffer();
			
			memberSet.append("{");
			for (int i = 0; i < members.length; i++) {
				String currentMember = members[i];
				if (i > 0) {
					memberSet.append(",");
				}
				memberSet.append(currentMember);
			}
			memberSet.append("}");
			return memberSet.toString();
		}
		
		//returns true if the specified member is using an MDX function in its definition
		private boolean isUsingMDXFunction(String memberString) {
			// Plain substring tests: a member name that contains any of these texts is also
			// treated as a function.
			if (memberString.indexOf(".Children") == -1 &&
				memberString.indexOf("descendants") == -1 &&
				memberString.indexOf(".Members") == -1) {
				return false;
			}
			else {
				return true;
			}
		}
		
		//returns true if one of the members in the specified dimensions is using an MDX function
		private boolean isUsingMDXFunction(String[] dimensions) {
			for (int i = 0; i < dimensions.length; i++) {
				String currentDim = dimensions[i];
				String[] members = getMembers(currentDim);
				for (int m = 0; m < members.length; m++) {
					String member = members[m];
					if (isUsingMDXFunction(member)) {
						return true;
					}
				}
			}
			return false;
		}
	}
	
	
	/****************************
	 *** Essbase query class ***
	 ****************************/
	class EssbaseQuery implements QueryFormat {
	
		public String getQuery() {
			StringBuffer query = new StringBuffer();
			
			appendFormatCommands(query);
			query.append(getQueryFragment());
			// The trailing "!" closes the Essbase report; format commands are wrapped in braces at
			// the front.
			query.append("!");
			return query.toString();
		}
		
		private void appendFormatCommands(StringBuffer query) {
			//supply any pre-query formatting options here...
			String[] formatCommands = TextMDBQuery.this.getFormatCommands();
			if (formatCommands.length == 0) {
				return;
			}
			
			query.append("{");
			for (int i = 0; i < formatCommands.length; i++) {
				String cmd = formatCommands[i];
				if (i > 0) {
					query.append(" ");
				}
				query.append(cmd);
			}
			query.append("} ");
		}
		
		public String getQueryFragment()  {
			StringBuffer querySections = new StringBuffer();
			
			//****************************
			//attach all dimension axes
			//****************************
			if (pageDimensions.isEmpty() == false) {
				// Page comes first, then row, then column, whatever order the dimensions were
				// added in.
				appendPageAxis(querySections, "PAGE", getPageDimensions());
			}
			if (rowDimensions.isEmpty() == false) {
				appendAxis(querySections, "ROW", getRowDimensions());
			}
			if (columnDimensions.isEmpty() == false) {
				appendAxis(querySections, "COLUMN", getColumnDimensions());
			}
			return querySections.toString();
		}
		
		public String childrenOf(String name) {
			return "<child " + name;
		}
		
		public String descendantsOf(String baseName, boolean self) {
			//choose which descendants operator to use based on whether self is included
			if (self) {
				return "<idesc " + baseName; //included descendants (like MSOLAP "SELF_AND_AFTER")
			}
			else {
				return "<desc " + baseName; //default to just descendants
			}
		}
		
		public String quote(String name) {
			// Values that already start with "<" (an operator such as <idesc) or with a quote are
			// returned unchanged.
			if (name.startsWith("<") || name.startsWith("\"")) {
				return name;
			}
			else {
				return "\"" + name + "\"";
			}
		}
		
		
		//private methods to break up the appending of the dimensions
		private void appendAxis(StringBuffer query, String axis, String[] dimensions) {
			//append shortcut: ROW(dim1,dim2,dimN) member1 member2
			appendDimensions(query, axis, dimensions);
			
			//append the members
			for (int i = 0; i < dimensions.length; i++) {
				String currentDim = dimensions[i];
				String[] members = TextMDBQuery.this.getMembers(currentDim); //needs to be like this because this is an inner class
				for (int m = 0; m < members.length; m++) {
					// Each member is followed by a space, so the output ends with a space before
					// the "!".
					query.append(members[m]).append(" "); //appends a space to follow spec
				}
			}
		}
		
		private void appendPageAxis(StringBuffer query, String axis, String[] dimensions) {
			//appends the first member of each page dimension
			//ex: PAGE(prodDim,measuresDim) [ALL PRODUCTS] [UNITS]
			appendDimensions(query, axis, dimensions);
			
			for (int i = 0; i < dimensions.length; i++) {
				String pageArg = dimensions[i];
				String[] members = TextMDBQuery.this.getMembers(pageArg); //needs to be like this because this is an inner class
				//just automatically append only the first member
				query.append(members[0]).append(" "); //appends space to follow spec
			}
		}
		
		private void appendDimensions(StringBuffer query, String axis, String[] dims) {
			query.append("<").append(axis).append("(");
			
			//append the list of dimensions
			for (int i = 0; i < dims.length; i++) {
				if (i > 0) {
					query.append(",");
				}
				query.append(dims[i]);
			}
			query.append(") ");
		}
	}
}
