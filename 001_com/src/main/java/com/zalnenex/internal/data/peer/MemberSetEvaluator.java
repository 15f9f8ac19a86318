package com.zalnenex.internal.data.peer;

import com.zalnenex.internal.util.MemberSetParser;
import com.zalnenex.internal.util.Scope;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

/**
 * Evaluates whether members of a result set are within a member set expression.
 */
public class MemberSetEvaluator {
	
	//the resultset is needed to resolve logical dimension
	private IExtendedResultSet result;
	
	//scope object
	private Scope scope;
	
	/* Dimension property */
	private String [] dimensions;
	/* Member property */
	private String [][] members;

	/**
	 * set in setResultSet() when the slicer is checked for the dimension.
	 * this indicates whether a valid member for the slicer axis was encountered, including
	 * the case where the slicer axis does not include the dimension at all
	 */
	protected boolean slicerMembersOK;

	/**
	 * set when the dimension *itself* is in the slicer axis.
	 */
	protected boolean dimensionInSlicer = false;
	
	public MemberSetEvaluator(String exp) {
		this.parseExpression(exp);
	}


	/**
	 * Gets the dimension name.
	 * 
	 * @return String [] The dimension name that this MemberSet is desribing.
	 */
	public String[] getDimensionNames() {
		return (this.dimensions == null ? new String []{} : this.dimensions);
	}
		/**
	 * @return the member names as a multi-dimensional array	 */
	public String[][] getAllMemberNames(){
		return (this.members == null ? new String[][]{}:this.members);	}

	/**
	 * Retrieves the member expression for the named dimension.
	 * 
	 * @param dimension
	 *            String The name of the dimension to get the member for.
	 * 
	 * @return String[] The member expressions for that dimension or null if the
	 *         dimensions isn't in the MemberSet.
	 */
	public String[] getMemberNames(String dimension) {
		if ((this.dimensions != null) && (this.members != null)) {
			for (int i = 0; i < this.dimensions.length; i++) {
				String currentDimension = this.dimensions[i];
				if (currentDimension.equals(dimension))
					return this.members[i];
			}
		}
		return null;
	}


	private void parseExpression(String exp) {
		this.dimensions = null;
		this.members = null;

		MemberSetParser parser = new MemberSetParser(exp);

		if (exp == null)
			return;

		try {
			parser.parse();
			this.dimensions = parser.getDimensions();
			this.members = parser.getMembers();
		} catch (InvalidPropertyException ipe) {
			new Message(Message.ERROR, Thread.currentThread().getName(), ipe).send();
		}
	}
	
	public void setResultSet(IExtendedResultSet rs) {
		this.result =rs;
		
		if (rs == null)
			return;
		
		if (this.dimensions != null && this.members != null) {
			this.scope = new Scope(this.dimensions, this.members);
			this.scope.setRealMembers(rs);
			this.members = this.scope.getMembers();
		}
				
		//first time check to see if the dimension is in the slicer axis
		ISchema schema = rs.getSchema();
		this.dimensionInSlicer = false;
		this.slicerMembersOK = true;
		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		if (slicerAxis != null) {
			IDimension[] slicerDims = slicerAxis.getDimensions();
			this.dimensionInSlicer = isInDimension(slicerDims);
			if (this.dimensionInSlicer) {
				IMember[] slicerMembers = slicerAxis.getAllTuples()[0].getMembers();
				this.slicerMembersOK = isInSet(slicerDims, slicerMembers);
			}
		}
	}

	public boolean isMember(int rowIndex, int colIndex) {
		boolean isInSet = true;
		Message.assertTrue(this.result != null);

        if (dimensionInSlicer && !slicerMembersOK) {
            isInSet = false;
        } else {
			ISchema schema = this.result.getSchema();

			IDimension[] colDims = null;
			ISchemaAxis col = (schema.getAxisCount() > 1) ? schema.getAxisDescription(1) : null;
			if (col != null) {
				colDims = col.getDimensions();
			}
			
			IDimension[] rowDims = null;
			ISchemaAxis row = (schema.getAxisCount() > 0) ? schema.getAxisDescription(0) : null;
			if (row != null) {
				rowDims = row.getDimensions();
			}
			
			//merge the columns and rows into one array
			IDimension[] colRowDims = null;
			if (colDims != null && rowDims != null) {
				colRowDims = new IDimension[colDims.length + rowDims.length];
				System.arraycopy(colDims, 0, colRowDims, 0, colDims.length);
				System.arraycopy(rowDims, 0, colRowDims, colDims.length, rowDims.length);
			} else if (rowDims != null) {
				colRowDims = rowDims;
			} else {
				colRowDims = colDims;
			}

			//get first the members in the row and columns for this point
			if (isInDimension(colRowDims)) {
				//get the members of the dimensions
				IMember[] colMems = null;
				IMember[] rowMems = null;
				IMember[] colRowMems = null;
				
				if (col != null) {
					colMems = col.getTuple(rowIndex).getMembers();
				}
				if (row != null) {
					rowMems = row.getTuple(colIndex).getMembers();
				}
				
				if (colMems != null && rowMems != null) {
					colRowMems = new IMember[colMems.length + rowMems.length];
					System.arraycopy(colMems, 0, colRowMems, 0, colMems.length);
					System.arraycopy(rowMems, 0, colRowMems, colMems.length, rowMems.length);
				} else if (rowMems != null) {
					colRowMems = rowMems;
				} else {
					colRowMems = colMems;
				}
				isInSet = isInSet(colRowDims, colRowMems);
			} else {
                isInSet = dimensionInSlicer;
            }
        }
        return (!dimensionInSlicer || slicerMembersOK) && isInSet;
    }

	public boolean isMemberForHeaderAttribute(int rowIndex, int colIndex, boolean isColumn) {
		boolean isInSet = true;
		Message.assertTrue(this.result != null);

        if (dimensionInSlicer && !slicerMembersOK) {
            isInSet = false;
        } else {
			ISchema schema = this.result.getSchema();

			IDimension[] colDims = null;
			//rowIndex = -1 indicates the axis is not used
			ISchemaAxis col = (!isColumn &&  rowIndex >= 0  && schema.getAxisCount() > 1) ? schema.getAxisDescription(1) : null;
			if (col != null) {
				colDims = col.getDimensions();
			}
			
			IDimension[] rowDims = null;
			//colIndex = -1 indicates the axis is not used
			ISchemaAxis row = (isColumn && colIndex >= 0 && schema.getAxisCount() > 0) ? schema.getAxisDescription(0) : null;
			if (row != null) {
				rowDims = row.getDimensions();
			}
			
			//merge the columns and rows into one array
			IDimension[] colRowDims = null;
			if (colDims != null && rowDims != null) {
				colRowDims = new IDimension[colDims.length + rowDims.length];
				System.arraycopy(colDims, 0, colRowDims, 0, colDims.length);
				System.arraycopy(rowDims, 0, colRowDims, colDims.length, rowDims.length);
			} else if (rowDims != null) {
				colRowDims = rowDims;
			} else {
				colRowDims = colDims;
			}

			//get first the members in the row and columns for this point
			if (isInDimension(colRowDims)) {
				//get the members of the dimensions
				IMember[] colMems = null;
				IMember[] rowMems = null;
				IMember[] colRowMems = null;
				
				
				if (col != null && col.getTuple(rowIndex) != null && !isColumn) {
					colMems = col.getTuple(rowIndex).getMembers();
				}
				if (row != null && row.getTuple(colIndex) != null && isColumn) {
					rowMems = row.getTuple(colIndex).getMembers();
				}
				
				if (colMems != null && rowMems != null) {
					colRowMems = new IMember[colMems.length + rowMems.length];
					System.arraycopy(colMems, 0, colRowMems, 0, colMems.length);
					System.arraycopy(rowMems, 0, colRowMems, colMems.length, rowMems.length);
				} else if (rowMems != null) {
					colRowMems = rowMems;
				} else {
					colRowMems = colMems;
				}
				isInSet = isInSet(colRowDims, colRowMems);
			} else {
                isInSet =  false;
            }
        }
        return (!dimensionInSlicer || slicerMembersOK) && isInSet;
    }
	
	
	private boolean isInDimension(IDimension[] dimensions) {
		if ((this.dimensions != null) && (dimensions != null)) {

			if (this.dimensions.length == 0)
				return (true);

			for (int j = 0; j < dimensions.length; j++) {
				for (int i = 0; i < this.dimensions.length; i++) {
					String currentDimension = this.dimensions[i];
					
					if (currentDimension.equalsIgnoreCase(dimensions[j].getName()) || this.dimensions[i].equalsIgnoreCase(dimensions[j].getUniqueName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public boolean isInSet(IDimension[] dimensions, IMember[] members) {
		if ((this.dimensions != null) && (dimensions != null)) {
			if (this.dimensions.length == 0)
				return (true);
			
			boolean found = false;
		
			for (int j = 0; j < dimensions.length; j++) {
				for (int i = 0; i < this.dimensions.length; i++) {
					String currentDimension = this.dimensions[i];
					if (currentDimension.equalsIgnoreCase(dimensions[j].getName()) || this.dimensions[i].equalsIgnoreCase(dimensions[j].getUniqueName())) {
						found = true;
						boolean inSet = false;
						//dimension is in this intersection
						for (int k = 0; k < this.members[i].length; k++) {
							String currentMem = members[j].getUniqueName();
							String currentMS = this.members[i][k];
							
							//compare only the part after the last \u0001 separator when the set entry has none
							int index = currentMem.lastIndexOf((char)1);
							if (index > 0 && currentMS.indexOf((char)1) < 0) {
								currentMem = currentMem.substring(index + 1);
							}
							
							inSet = currentMem.equalsIgnoreCase(currentMS);
							//also match on the display name
							if (!inSet && this.result != null) {
								String currentDisplayMem = this.result.getIMemberDisplayName(members[j]);
								inSet = currentDisplayMem.equalsIgnoreCase(currentMS);
							}
							
							if (inSet) {
								break;
							}
						}
						if (!inSet) {
							//members don't match
							return false;
						}
					}
				}
			}
			return found;
		}
		return (false);
	}
	
	/**
	 * returns the index of the matching member in the member set, or -1 if not found
	 */
	public int getSetIndex(IDimension[] dimensions, IMember[] members) {
		int memberIndex = -1;
		if ((this.dimensions != null) && (dimensions != null)) {
			for (int j = 0; j < dimensions.length; j++) {
				for (int i = 0; i < this.dimensions.length; i++) {
					String currentDimension = this.dimensions[i];
					if (currentDimension.equalsIgnoreCase(dimensions[j].getName()) || this.dimensions[i].equalsIgnoreCase(dimensions[j].getUniqueName())) {
					
						//dimension is in this intersection
						memberIndex = -1;
						for (int k = 0; k < this.members[i].length; k++) {
							String currentMem = members[j].getUniqueName();
							
							//compare only the part after the last \u0001 separator when the set entry has none
							int index = currentMem.lastIndexOf((char)1);
							if (index > 0 && this.members[i][k].indexOf((char)1) < 0) {
								currentMem = currentMem.substring(index + 1);
							}
							
							String currentMS = this.members[i][k];
							boolean inSet = false;
							if (this.result != null) {
								String currentDisplayMem = this.result.getIMemberDisplayName(members[j]);
								inSet = currentDisplayMem.equalsIgnoreCase(currentMS);
							}
							if (currentMem.equalsIgnoreCase(currentMS) || inSet) {
								memberIndex = k;
								break;
							}
						}		
						if (memberIndex == -1) { //didn't find a member match in this dimension
							return memberIndex;
						}
					}
				}
			}
		}
		return memberIndex;
	}
}
