package com.zalnenex.internal.data.peer;

import com.zalnenex.blox.InvalidArgumentException;
import com.zalnenex.blox.data.calculation.CalcBinaryExpression;
import com.zalnenex.blox.data.calculation.CalcNotNumberFunction;
import com.zalnenex.blox.data.calculation.CalcOperand;
import com.zalnenex.blox.data.calculation.CalcVariable;
import com.zalnenex.blox.data.calculation.Calculation;
import com.zalnenex.blox.data.calculation.CalculationImpl;
import com.zalnenex.blox.data.rdb.RDBResultSet;
import com.zalnenex.internal.data.IMDBOptions;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.Scope;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.server.data.IDataSort;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISchemaAxis;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.server.data.Member;
import com.zalnenex.server.data.Schema;
import com.zalnenex.server.data.SchemaAxis;
import com.zalnenex.server.data.Tuple;
import com.zalnenex.server.data.odbo.ODBOMetaData;
import com.zalnenex.server.data.utils.DataQuickSort;
import com.zalnenex.server.data.utils.ErrorValue;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.SortIndirection;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.calculator.ArithmeticExpression;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * This is an extended result set that defines and retrieves data values from calculated members. Calculated members are
 * defined by an arithmetic expression. When calling calculate() this class sorts the sequence of calculated member templates,
 * then builds the schema that includes calculated member tuples and then runs the arithmetic expression.
 */
class CalculatedResultSet extends ExtendedResultSet {
	
	// Constants
	/**************************************************************************************/
	static final int ROW = 1;
	static final int COLUMN = 0;
	static final int ROOT_GENERATION = 1;
	
	// Member Variables
	/**************************************************************************************/
	// Currently collects calculation template, sorts it and calculates when result set is refreshed.
	private CalculatedMember[] calculatedMembersTemplate = new CalculatedMember[0];
	private CalculatedMember[] calculatedMembers = new CalculatedMember[0];
	protected Schema calculatedSchema;
	protected Object[] calculatedData;
	protected int[] calculatedCubeSize;
	protected SortIndirection sortIndirection = new SortIndirection();
	protected IDataSort columnDataSort = null;
	protected IDataSort rowDataSort = null;
	private String expression;
	
	private MemberInfo[] memberInfo;
	private boolean[] hideCalc;
	private Vector hideList;
	
	// Ctor
	/**************************************************************************************/
	
	/**
	 * Constructor for CalculatedResultSet.
	 */
	CalculatedResultSet(IResultSet resultSet, IMDMetaData metaData, String url) {
		super(resultSet, metaData, url);
		
		// Store the default sorts of the underlying result set
		this.columnDataSort = resultSet.getDataSort(COLUMN);
		// Keeps the underlying result set's sorts so that getDataSort can return them while a
		// calculated schema is in place; swapRowAndColumnAxes clears both.
		this.rowDataSort = resultSet.getDataSort(ROW);
	}

	// Public Methods
	/**************************************************************************************/

	// Used internally - loops through calculated members; returns schema and data values that compute calculated members.
	public void calculate() {
		((HideShowResultSet) this).resetHiddenMembers();
		((MergedResultSet) this).clearMergedSchema();
		// Clearing the schema, data and cube size first makes buildCalculatedSchema start from
		// super.getSchema() rather than from a previous calculated schema.
		resetCalculatedValues();
		
		if (calculatedMembersTemplate.length > 0) {
			long startMillis = System.currentTimeMillis();
			
			// sort the calculation members
			sortCalculatedMembersTemplate();
			
			// build the schema given the newly sorted members
			Vector newMembers = new Vector();
			for (int i = 0; i < calculatedMembersTemplate.length; i++) {
				// Templates are applied in sorted order and each call extends calculatedSchema, so
				// a later template sees the tuples added by earlier ones (calc-in-calc members).
				buildCalculatedSchema(calculatedMembersTemplate[i], newMembers);
			}	
			
			long buildSchemaTime = System.currentTimeMillis() - startMillis;
			
			if (newMembers.size() == 0) {
				// No template matched the schema; calculatedSchema may still have been created as
				// a copy, but data and cube size stay untouched; merge and hide are reapplied.
				((MergedResultSet) this).mergeHeaders();
				((HideShowResultSet) this).hideMembers();
				return;
			}
			
			calculatedMembers = new CalculatedMember[newMembers.size()];
			newMembers.copyInto(calculatedMembers);
			// Coordinates must be known before reserveSpaceForCalculatedData and calculateMember,
			// which index the data by each member's calcCoordinate.
			updateCalcCoordinates();
			
			// build the empty data value structure
			reserveSpaceForCalculatedData();
			
			// loop through the calculation members to calculate the data values
			for (int i = 0; i < calculatedMembers.length; i++) {			
				ISchemaAxis axis = calculatedSchema.getAxisDescription(calculatedMembers[i].axisIndex);
				ITuple onTuple = axis.getTuple(calculatedMembers[i].getCalcCoordinate());
				calculatedMembers[i].prepareCalc(axis, onTuple); // set the members for the calculation
				calculateDataValues(calculatedMembers[i]);
			}
			
			long calculationTime = System.currentTimeMillis() - startMillis - buildSchemaTime;
			
			// remove rows and columns that are empty and where values are calculated to be zero 
			removeEmptyAndZeroData();
			
			// sort calculated data in local axis
			sortCalculatedData();
			
			// Removal and sorting change tuple positions, so the coordinates are recomputed
			// against the final schema.
			updateCalcCoordinates();
			
			// This subtracts only calculationTime from the elapsed time, so the value includes
			// build schema time as well as removal and sort time.
			long sortTime = System.currentTimeMillis() - startMillis - calculationTime;
			
			long endMillis = System.currentTimeMillis();
			long mills = endMillis - startMillis;
			
			// log timings for profiling
			new Message(Message.DEBUG, "Calculated members " + expression,
					"... build schema time (" + buildSchemaTime + ") millis").send();
			new Message(Message.DEBUG, "Calculated members " + expression,
					"... calculation time (" + calculationTime + ") millis").send();
			new Message(Message.DEBUG, "Calculated members " + expression,
					"... sort time (" + sortTime + ") millis").send();
			new Message(Message.DEBUG, "Calculated members " + expression,
					"... total time (" + mills + ") millis").send();
		} 
		((MergedResultSet) this).mergeHeaders();
		((HideShowResultSet) this).hideMembers();
	}
	
	protected void resetCalculatedValues() {
		calculatedSchema = null;
		calculatedData = null;
		calculatedCubeSize = null;
	}	
	
	/**
	 * Records, for every calculated member, the index of the tuple on its axis that carries its
	 * own CalcMember; CalcMembers marked as calc-in-calc are copies in other tuples and do not
	 * move the coordinate.
	 */
	private void updateCalcCoordinates() {
		ISchemaAxis[] schemaAxis = calculatedSchema.getAxisDescriptions();
		for (int i = 0; i < schemaAxis.length; i++) {
			if (schemaAxis[i] == null) continue;
			ITuple[] tuples = schemaAxis[i].getAllTuples();
			for (int j = 0; j < tuples.length; j++) {
				IMember[] members = tuples[j].getMembers();
				for (int k = 0; k < members.length; k++) {
					if (members[k] instanceof CalcMember) {
						CalculatedMember calcMember = ((CalcMember)members[k]).getCalculatedMember();
						if (!((CalcMember)members[k]).isCalcInCalc()) {
							calcMember.setCalcCoordinate(j);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Adds calculated tuples derived from tuples[idx] (and, for nested dimensions, from the
	 * following groupSize tuples) to addTuple, and the matching cloned CalculatedMember to
	 * newCalcMembers, so the two vectors stay parallel.
	 */
	protected void insertTuples(Vector addTuple, Vector newCalcMembers, CalculatedMember calcMember, ITuple[] tuples, int idx, int groupSize, ISchemaAxis schemaAxis, int axisIndex) {
		int dimIdx = calcMember.dimIndex;
		IMember[] members = tuples[idx].getMembers();
		
		// Update drill-to mappings
		int drillDownMapping = -1;
		if (calcMember.drillDownMember != null && !calcMember.drillDownMember.equals("")) {
			// Generation starts at ROOT_GENERATION-1, i.e. 0, so the search narrows by each outer
			// member from position 0 down to dimIdx.
			drillDownMapping = getDrillMapping(dimIdx, tuples, calcMember.drillDownMember, idx, 0, tuples.length, ROOT_GENERATION-1);
		}
		int drillUpMapping = -1;
		if (calcMember.drillUpMember != null && !calcMember.drillUpMember.equals("")) {
			drillUpMapping = getDrillMapping(dimIdx, tuples, calcMember.drillUpMember, idx, 0, tuples.length, ROOT_GENERATION-1);
		}
		
		// The calculated dimension is not the innermost, so one calculated tuple is generated for
		// each inner combination in the group.
		if (members.length != 1 && dimIdx != members.length-1) {
			int futureRetrace = 0;
			for (int j = idx; j < idx+groupSize && j < tuples.length; j++) {
				// futureRetrace counts tuples rejected by a nested calc scope; stepping back by it
				// re-reads an earlier source tuple instead of advancing.
				int removedTuples = j - futureRetrace;
				ITuple newTuple;
				int offset;
				if (calcMember.isTupleInScope(tuples, tuples[removedTuples], axisIndex, this)) {
					CalculatedMember clonedCalcMember = (CalculatedMember)calcMember.clone();
					newTuple = createNewTuple(clonedCalcMember, tuples[removedTuples], drillDownMapping, drillUpMapping);
					
					// Check to see if we already have this tuple. If so skip it.
					Enumeration e = addTuple.elements();
					boolean skip = false;
					// Duplicates are found by comparing unique names member by member; this relies
					// on curTuple and newTuple having the same member count.
					while (e.hasMoreElements() && skip == false) {
						ITuple curTuple = (ITuple)e.nextElement();
						boolean isSame = true;
						for (int m=0;m<curTuple.getMemberCount()&&isSame;m++) {
							if (!curTuple.getMember(m).getUniqueName().equals(newTuple.getMember(m).getUniqueName())) {
								isSame = false;
							}
						}
						if (isSame) {
							skip = true;
						}
					}
					
					// if we didn't already have it, insert it
					if (!skip) {
						boolean inScope = true;
						for (offset = 0; offset < members.length && inScope; offset++) {
							if (members[offset] instanceof CalcMember) {
								// A tuple that already contains calculated members must also be in
								// the scope of each of those calculations, not only the new one.
								inScope = ((CalcMember)members[offset]).getCalculatedMember().isTupleInScope(tuples, newTuple, axisIndex, this);
							}
						}
						if (inScope) {
							newCalcMembers.addElement(clonedCalcMember);
							addTuple.addElement(newTuple);
						} else {
							futureRetrace++;
						}
					}
				}
			}
		} else {
				if (calcMember.isTupleInScope(tuples, tuples[idx], axisIndex, this)) {
					CalculatedMember clonedCalcMember = (CalculatedMember)calcMember.clone();
					ITuple newTuple = createNewTuple(clonedCalcMember, tuples[idx], drillDownMapping, drillUpMapping);
				
					boolean inScope = true;
					for (int j = 0; j < members.length && inScope; j++) {
						if (members[j] instanceof CalcMember) {
							inScope = ((CalcMember)members[j]).getCalculatedMember().isTupleInScope(tuples, newTuple, axisIndex, this);
						}
					}
					if (inScope) {
						newCalcMembers.addElement(clonedCalcMember);
						addTuple.addElement(newTuple);
					}
				}
		}
	}
	
  /**
   * Returns the index in tuples[minIdx, maxIdx) of the tuple whose member at dimIdx matches
   * memberName by name or unique name (case-insensitive), restricted at each outer generation to
   * the contiguous run of tuples sharing tuples[currentIdx]'s member; -1 when nothing matches or
   * an outer member is calculated.
   */
  private int getDrillMapping(int dimIdx, ITuple[] tuples, String memberName, int currentIdx, int minIdx, int maxIdx, int generation) {
      if (dimIdx == generation) {
      	// We're at the member index
      	for (int i=minIdx;i<maxIdx;i++) {
      		IMember member = tuples[i].getMember(dimIdx);
        	if (memberName.equalsIgnoreCase(member.getName()) || memberName.equalsIgnoreCase(member.getUniqueName())) {
        		return i;
        	}
        }
      	return -1;
      } else {
        // We're not at the final member index yet
        IMember member = tuples[currentIdx].getMember(generation);
        if (member instanceof CalcMember) {
            return -1;
        } else {
            int subMin = -1;
            int subMax = maxIdx;
            // Finds the first contiguous run equal to the current member; tuples are assumed
            // grouped by their outer members, so a second non-adjacent run is ignored.
            for (int i=minIdx;i<maxIdx;i++) {
                if (member.equals(tuples[i].getMember(generation))) {
                    if (subMin < 0) {
                        subMin = i;
                    }
                } else {
                    if (subMin >= 0) {
                        subMax = i;
                        break;
                    }
                }	
            }
            if (subMin >= 0) {
                return getDrillMapping(dimIdx, tuples, memberName, currentIdx, subMin, subMax, generation + 1);
            } else {
                return -1;
            }
        }
      }
  }
	
	/**
	 * Extends calculatedSchema with the tuples for one calculated member template and appends the
	 * created member clones to addToList; the cube size on the affected axis becomes the new tuple
	 * count.
	 */
	protected void buildCalculatedSchema(CalculatedMember calcMember, Vector addToList) {
		ISchema schema;
		
		// if another calculated member has been added, the schema cannot be the original schema
		if (calculatedSchema == null) {
			// The first template starts from the underlying schema; later templates build on the
			// schema already extended by earlier ones.
			schema = super.getSchema();
		} else {
			schema = calculatedSchema;
		}
		
		// Should we be calculating or have nothing to do here?
		if (!calcMember.isScopeInSchema(schema)) {
			return;
		}
		
		ISchemaAxis[] currentSchemaAxis = new ISchemaAxis[schema.getAxisCount()];
		for (int i = 0; i < currentSchemaAxis.length; i++) {
			ISchemaAxis tempAxis = schema.getAxisDescription(i);
			if (tempAxis != null) {
				// Axes are rebuilt from their tuple arrays, so the replacement of cAxis entries
				// below does not touch the source schema's axis objects.
				currentSchemaAxis[i] = new SchemaAxis(tempAxis.getAllTuples(), tempAxis.getDimensions());
			}
		}
		
		if (calculatedSchema == null) {
			// Only the first call creates calculatedSchema; on later calls the copies above are
			// discarded and cAxis below refers to the existing schema's axes.
			this.calculatedSchema = new Schema(currentSchemaAxis, schema.getSlicerAxis());
		}
		
		if (calculatedCubeSize == null) {
			int[] srccubesize = super.getResultCubeSize();
			calculatedCubeSize = new int[srccubesize.length];
			for (int j = 0; j < srccubesize.length; j++) {
				calculatedCubeSize[j] = srccubesize[j];
			}
		}
		
		// Locate this member's axis and dimension
		calcMember.prepare(calculatedSchema);
		
		ISchemaAxis[] cAxis = calculatedSchema.getAxisDescriptions();
		for (int i = 0; i < calculatedSchema.getAxisCount(); i++) {
			boolean memberOnAxis = calcMember.isOnAxis(i);
			if (memberOnAxis == true && cAxis[i] != null) {
				ITuple[] tuples = cAxis[i].getAllTuples();
				Vector addTuple = new Vector();
				int dimIdx = calcMember.dimIndex;
				ITuple oTuple = null;
				int ocount = 0;
				int op = 0;
				int lastope = 0;
				int groupSize = 0;
				int futureRetrace = 0;
				boolean skip = false;
				
				// See if we have multiple measure groups
				IMember[] nmembers = tuples[0].getMembers();
				if (nmembers.length > 1) {
					// Create Vectors to hold distinct members we have seen for each measure group
					Vector[] groupMembers = new Vector[nmembers.length-1];
					for (int c=0;c<groupMembers.length;c++) {
						groupMembers[c] = new Vector();
					}
					for (int j = 0; j < tuples.length; j++) {
						IMember[] mems = tuples[j].getMembers();
						for (int c=0;c<groupMembers.length;c++) {
							addMemberToList(groupMembers[c], mems[c+1]);
						}
					}
					groupSize = 1;
					for (int c=0; c<groupMembers.length; c++) {
						// groupSize is the product of the distinct member counts of every position
						// after the first; e.g. 3 distinct members at position 1 and 2 at position
						// 2 give 6 inner combinations.
						groupSize = groupSize * groupMembers[c].size();
					}
				}
				
				String currentGroup = null;
				int numberOfGroups = 1;
				int addStartPoint = 0;
				int addLength = 0;
				String nextGroup = null;
				boolean useCurGroup = true;

				for (int j = 0; j < tuples.length; j++) {
					IMember[] members = tuples[j].getMembers();
					
					// Is our tuple selected such that we need to add our new calculation later in the loop?
					String curGroup = makeGroup(dimIdx, members);
					if (dimIdx > 0 && currentGroup == null) {
						currentGroup = curGroup;
						addStartPoint = j;
						numberOfGroups = 1;
					} else if (dimIdx > 0 && currentGroup != null) {
						if (!currentGroup.equals(curGroup)) {
							currentGroup = curGroup;
							addStartPoint = j;
							numberOfGroups = 1;
						}
					}
					
					// This tuple is added to the new tuple vector (addTuple) in a later step of the for loop, for now we are inserting the new tuples
					if (calcMember.relativeMemberName != null && (members[dimIdx].getUniqueName().equalsIgnoreCase(calcMember.relativeMemberName) ||
																												members[dimIdx].getName().equalsIgnoreCase(calcMember.relativeMemberName))) {
						numberOfGroups = 0;
						
						if (dimIdx == members.length-1) {
							// bottom-most
							insertTuples(addTuple, addToList, calcMember, tuples, j, 0, cAxis[i], i);
						} else if (dimIdx == 0) {
							// Top-most
							if (skip == false) {
								skip = true;
								insertTuples(addTuple, addToList, calcMember, tuples, addStartPoint, groupSize, cAxis[i], i);
							}									
						} else {
							// some where in the middle
							
							// see if there's a change in root
							if (j < tuples.length) {
								IMember[] lookAhead = tuples[j].getMembers();
								if (nextGroup != null) {
									if (!nextGroup.equals(lookAhead[dimIdx-1].getName())) {
										skip = false;
									}
								}
							}
							if (skip == false) {
								skip = true;
								insertTuples(addTuple, addToList, calcMember, tuples, addStartPoint, groupSize, cAxis[i], i);
								nextGroup = currentGroup;
							}
						}
					}

					// Add the selected (non-derived) tuple to the tuples that will be in the new result tuple set
					addTuple.addElement(tuples[j]);

					// Should we insert the calculation here?
					if ((calcMember.relativeMemberName == null || numberOfGroups == 1) && (j == tuples.length-1 || (dimIdx > 0 && currentGroup != null && !currentGroup.equals(makeGroup(dimIdx, tuples[j+1].getMembers()))))) {
						if (dimIdx == members.length-1) {
							// bottom-most
							insertTuples(addTuple, addToList, calcMember, tuples, j, 0, cAxis[i], i);
						} else if (dimIdx == 0) {
							// Top-most
							if (skip == false) {
								skip = true;
								insertTuples(addTuple, addToList, calcMember, tuples, addStartPoint, groupSize, cAxis[i], i);
							}							
						} else {
							// some where in the middle
							
							// see if there's a change in root
							if (j < tuples.length) {
								IMember[] lookAhead = tuples[j].getMembers();
								if (nextGroup != null) {
									if (!nextGroup.equals(makeGroup(dimIdx, lookAhead))) {
										skip = false;
									}
								}
							}
							if (skip == false) {
								skip = true;
								// The group length here is the number of tuples from the group
								// start to the current tuple, e.g. start 4 and j 7 give 4.
								insertTuples(addTuple, addToList, calcMember, tuples, addStartPoint, (j-addStartPoint+1), cAxis[i], i);
								nextGroup = currentGroup;
							}
						}
					}
				}
					
				ITuple[] newTuples = new ITuple[addTuple.size()];
				addTuple.copyInto(newTuples);
				// Replaces the axis inside calculatedSchema's axis array, which is then used by
				// the next template.
				cAxis[i] = new SchemaAxis(newTuples, cAxis[i].getDimensions());
				calculatedCubeSize[i] = newTuples.length;
			}
		}
		
	}
	
	// Check to see if a member is in a vector already
	private void addMemberToList(Vector list, IMember member) {
		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			IMember curMember = (IMember)e.nextElement();
			if (curMember.equals(member)) {
				return;
			}
		}
		list.addElement(member);
	}
	
	/**
	 * Builds the key identifying the outer group: the concatenated names of members at positions 0
	 * to dimIdx-1; dimIdx 0 gives an empty key for every tuple.
	 */
	private String makeGroup(int dimIdx, IMember[] members) {
		StringBuffer tempBuf = new StringBuffer();
		for (int k = 0; k < dimIdx; k++) {
			tempBuf.append(members[k].getName());
		}
		return tempBuf.toString();
	}
	
	// Used internally - called from CalculatedMember, builds a new Tuple based 
	//	on a calculated members. This is used to create a tuple for this calculated
	// member and then set the appropriate member
	ITuple createNewTuple(CalculatedMember calc, ITuple onTuple, int drillDownMapping, int drillUpMapping) {
		int midx = calc.dimIndex;
		IMember[] members = onTuple.getMembers();
		IMember[] newMembers = new IMember[members.length];
	
		// Find and Replace where we insert the new CalcMember
		for (int i = 0; i < members.length; i++) {
			if (i == midx) {
				newMembers[i] = new CalcMember(calc.displayName, calc.getGeneration(), calc, false, drillDownMapping, drillUpMapping);
			} else if (members[i] instanceof CalcMember) {
			    // Rewrapped members keep the unique name and generation but point at the new
			    // calculation, so isCalcInCalc() keeps updateCalcCoordinates from reassigning the
			    // inner calculation's coordinate.
			    newMembers[i] = new CalcMember(members[i].getUniqueName(), members[i].getGenerationLevel(), calc, true, drillDownMapping, drillUpMapping);			    
			} else {
				newMembers[i] = members[i];
			}
		}
		
		// Create the newTuple and inform our calcMember about the new tuple so that
		// it can populate its CalcMember
		ITuple newTuple = new Tuple(newMembers);
		// The calculation keeps the tuple it sits on; isSameGroup compares against it.
		calc.setTuple(newTuple);
		
		return newTuple;
	}
	
	/**
	 * Searches member names and display names case-insensitively; startMember -1 searches all axes
	 * from tuple startAxis on, and endAxis -1 searches every member position; any exception is
	 * logged and the result is null.
	 */
	IMember findMember(ISchema schema, String name, int startAxis, int endAxis, int startMember) {
		if (name == null) {
			return null;
		}
		int startIdx = 0;
		int endIdx = schema.getAxisCount();
		if (startMember != -1) {
			startIdx = startMember;
			// With startMember set, start and end are equal, so no axis is searched.
			endIdx = startMember;
		}
		try {
			for (int i = startIdx; i < endIdx; i++) {
				ISchemaAxis schemaAxis = schema.getAxisDescription(i);
				if (schemaAxis != null) {
					ITuple[] tuples = schemaAxis.getAllTuples();
					for (int j = startAxis; j < tuples.length; j++) {
						IMember[] members = tuples[j].getMembers();
						int memDim = 0;
						int memCnt = members.length;
						if (endAxis != -1) {
							memDim = endAxis;
							// With endAxis set, the member range is empty as well.
							memCnt = endAxis;
						}
						for (int k = memDim; k < memCnt; k++) {
							if (members[k].getUniqueName().equalsIgnoreCase(name)
												|| getIMemberDisplayName(members[k]).equalsIgnoreCase(name)) {
								return members[k];
							}
						}
					}
				}
			}
		} catch (Exception e) {
			String s = "Calculated Result Set";
			new Message(Message.WARNING, s, -237, new Object[] {name}).send();		
		}
		return null;
	}
	
	/**
	 * The first reservation takes the underlying values; otherwise it reshapes the existing
	 * calculated data.
	 */
	protected void reserveSpaceForCalculatedData() {
		Object[] data;
		if (this instanceof HideShowResultSet && calculatedData == null) {
			data = super.getAllValues();
		} else {
			data = calculatedData;
		}
		calculatedData = createAxis(data, 0);
	}
	
	/**
	 * Builds a nested Object[] cube of calculatedCubeSize, copying the source values into
	 * positions of ordinary tuples in order and leaving calculated positions null (inner levels)
	 * or as empty subcubes (outer levels).
	 */
	protected Object[] createAxis(Object[] dataValues, int idx) {
		Object[] newDataAxis;
		newDataAxis = new Object[calculatedCubeSize[idx]];
		ITuple[] axisTuples;
		ISchemaAxis axis;
		int newDataPoint = 0;
		
		// Get the tuples out of the current axis
		axis = calculatedSchema.getAxisDescription(idx);
		if (axis == null) {
			// An axis without a description counts as one null tuple, so the nesting still has one
			// level.
			axisTuples = new ITuple[1];
		} else {
			axisTuples = axis.getAllTuples();
		}
		
		if (idx == calculatedCubeSize.length-1) {
			for (int j = 0; j < axisTuples.length; j++) {
				boolean calcMember = false;
				if (axisTuples[j] != null) {
					IMember[] members = axisTuples[j].getMembers();
					for (int k = 0; k < members.length && calcMember == false; k++) {
						if (members[k] instanceof CalcMember) {
							calcMember = true;
						}
					}
				}
				
				// Copy the data points for the unaffected tuples
				if (calcMember) {
					newDataAxis[j] = null;
				} else {
					// Source values are consumed sequentially, so the source must hold exactly the
					// non-calculated tuples in the same order.
					newDataAxis[j] = (dataValues == null ? null : dataValues[newDataPoint]);
					newDataPoint++;
				}
			}
		} else {
			for (int j = 0; j < axisTuples.length; j++) {
				boolean calcMember = false;
				if (axisTuples[j] != null) {
					IMember[] members = axisTuples[j].getMembers();
					for (int k = 0; k < members.length && calcMember == false; k++) {
						if (members[k] instanceof CalcMember) {
							calcMember = true;
						}
					}
				}
				
				// Copy the data points for the unaffected tuples
				if (calcMember) {
					newDataAxis[j] = createAxis(null, idx+1);
				} else {
					newDataAxis[j] = createAxis((dataValues == null ? null : (Object[])dataValues[newDataPoint]), idx+1);
					newDataPoint++;
				}
			}
		}

		return newDataAxis;
	}

	// Used internally - sorts the templates by the position of their dimension on the axis
	private void sortCalculatedMembersTemplate() {
		Vector localcm = new Vector();
		ISchema oSchema = super.getSchema();
		
		// Set dimension indexes of members before sorting
		ISchemaAxis schemaAxis = null;
		int dimCount;
		IDimension[] dimensions;
		for (int k = 0; k < calculatedMembersTemplate.length; k++) {
			CalculatedMember calcMember = calculatedMembersTemplate[k];
			for (int j = 0; j < oSchema.getAxisCount(); j++) {
				schemaAxis = oSchema.getAxisDescription(j);
				if (schemaAxis != null) {
					dimensions = schemaAxis.getDimensions();
					dimCount = dimensions.length;
					// Compare each selected dimension with the one at the axis
					for (int i = 0; i < dimCount; i++) {
						// Matches by dimension name only, case-insensitively; a template whose
						// dimension is not found keeps its previous indices.
						if (dimensions[i].getName().equalsIgnoreCase(calcMember.dimension)) {
							calcMember.axisIndex = j;
							calcMember.dimIndex = i;
							// Ends the axis loop after a match; a later match on the same axis can
							// still overwrite the indices.
							j = oSchema.getAxisCount();
						}
					}
				}
			}
			
			// figure out where in the vector localcm we should put this calculated member in order to
			// sort the members
			
			if (localcm.size() == 0) {
				localcm.addElement(calcMember);
			} else {
				boolean found = false;
				for (int j = 0; j < localcm.size(); j++) {
					CalculatedMember curMember = (CalculatedMember)localcm.elementAt(j);
					if (curMember.axisIndex == calcMember.axisIndex) {
						int currentIndex = calcMember.dimIndex;
						// if the dimIndex is greater than the current, that member belongs
						// later in the order than the current member
						if (curMember.dimIndex > currentIndex) {
							localcm.insertElementAt(calcMember,j);
							found = true;
							j = localcm.size();
						}
					}
				}
				if (found == false) {
					localcm.addElement(calcMember);
				}
			}
		}

		// put the local vector back into the calculatedMembersTemplate array
		for (int i= 0; i < calculatedMembersTemplate.length; i++) {
			calculatedMembersTemplate[i] = (CalculatedMember)localcm.elementAt(i);
		}
	}
	
	// Used internally - called from calculate method, used to loop through the space to to calculations
	//	for each data piece in the space.
	protected void calculateDataValues(CalculatedMember calc) {
		
		int[] cell = new int[calculatedCubeSize.length];
		for (int i = 0; i < calculatedSchema.getAxisCount(); i++) {
			if (calc.isOnAxis(i)) {			
				for (int j = 0; j < cell.length; j++) {
					cell[j] = 0;
				}
				calculateDataValues(0, i, cell, calc);
			}
		}
	}
	
	
	// Used internally - calculates new location in calculated result set in respect to the axis
	//	and calculates the data.
	protected void calculateDataValues(int idx, int findindex, int[] cell, CalculatedMember calc) {
		// All indices are set; the recursion visits the product of all cube sizes except the
		// member's own axis.
		if (idx == cell.length) {
			calculateMember(findindex, cell, calc);
			return;
		}
		if (idx == findindex) {
			calculateDataValues(idx+1, findindex, cell, calc);
		} else {
			for (int i = 0; i < calculatedCubeSize[idx]; i++) {
				cell[idx] = i;
				calculateDataValues(idx+1, findindex, cell, calc);
			}
		}
	}
	
	/**
	 * Computes one value for the cell where the member's axis is at its calcCoordinate, using the
	 * values of all tuples on that axis that are in the same group as the calculation.
	 */
	protected void calculateMember(int findindex, int[] cell, CalculatedMember calc) {
		cell[findindex] = calc.getCalcCoordinate();
		ISchemaAxis[] schemaAxis = calculatedSchema.getAxisDescriptions();
				
		// get all tuples once and keep them in an array
		ITuple[][] allAxisTuples = new ITuple[schemaAxis.length][];
		for (int i = 0; i < schemaAxis.length; i++) {
			if (schemaAxis[i] != null) {
				allAxisTuples[i] = schemaAxis[i].getAllTuples();
			}
		}
		
		// This assumes the member is on an axis with a description.
		ITuple[] tuples = calculatedSchema.getAxisDescription(findindex).getAllTuples();
		Object newData = null;
		
		if (calc.isMissing()) {
			newData = new MissingValue();
		} else if (calc.isError()) {
			newData = new ErrorValue();
		} else if (!calc.isCellInScope(allAxisTuples, cell, calculatedSchema, this)) {
			newData = new MissingValue();
		} else {
		
			// loop through and find all the values for the current grouping
			Vector valueWithForGroup = new Vector();
			
			for (int i = 0; i < calculatedCubeSize[findindex]; i++) {
				if (calc.isSameGroup(allAxisTuples[findindex][i])) {
					cell[findindex] = i;
					Object data = getCellValue(calculatedData, cell);
					if (data instanceof Number) {
						Double value = new Double(((Number)data).doubleValue());
						valueWithForGroup.addElement(value);
					} else {
						// Non-numeric cells, including missing and error values, enter the
						// expression as NaN.
						valueWithForGroup.addElement(new Double(Double.NaN));
					}
				}
			}
			
			double[] values = new double[valueWithForGroup.size()];
			Enumeration e = valueWithForGroup.elements();
			int count = 0;
			
			while (e.hasMoreElements()) {
				values[count] = ((Double)e.nextElement()).doubleValue();
				count++;
			}
			
			// calculate the value
			cell[findindex] = calc.getCalcCoordinate();
			double value = calc.getCalculatedValue(values, cell);
			
			// NaN or infinite results, e.g. a division by zero, are stored as missing values
			// rather than numbers.
			if (Double.isNaN(value) || Double.isInfinite(value)) {				
				newData = new MissingValue();
			} else {
				newData = new Double(value);
			}
		}
		
		setCellValue(calculatedData, cell, newData);
	}
	
	// Public Calculation Interface
	/**************************************************************************************/

	/**
	 * Sets the comma-separated definitions of the calculated members.
	 * @param definitions the definitions of the calculated members, or null for none.
	 */
	public void setCalculatedMembers(String definitions) {
		this.expression = definitions;
		
		if (definitions != null) {
			Vector splitDefinitions = new Vector();
			boolean inQuote = false;
			int openBrace = 0;
			int openParen = 0;
			int startIdx = 0;
			for (int i = 0; i < definitions.length(); i++) {
				if (definitions.charAt(i) == '"') {
					// Quotes toggle, so an unmatched quote disables splitting for the rest of the
					// string.
					inQuote = inQuote ? false : true;
				}
				if (!inQuote && definitions.charAt(i) == '(') { 
				    openParen++;
				}
				if (!inQuote && openParen > 0 && definitions.charAt(i) == ')') {
					openParen--;
				}
				if (!inQuote && definitions.charAt(i) == '{') {
					openBrace++;
				}
				if (!inQuote && openBrace > 0 && definitions.charAt(i) == '}') {
					openBrace--;
				}
				if (openParen == 0 && openBrace == 0 && !inQuote) {
					if (definitions.charAt(i) == ',') {
						splitDefinitions.addElement(definitions.substring(startIdx, i));
						startIdx = i+1;
					}
				}
			}
			// A trailing comma adds no empty definition, but an empty string yields no templates.
			if (startIdx < definitions.length()) {
				splitDefinitions.addElement(definitions.substring(startIdx));
			}
			calculatedMembersTemplate = new CalculatedMember[splitDefinitions.size()];
			for (int i = 0; i < splitDefinitions.size(); i++) {
				calculatedMembersTemplate[i] = new CalculatedMember((String)splitDefinitions.elementAt(i), i);
			}
		} else {
			calculatedMembersTemplate = new CalculatedMember[0];
		}
		
		// Without templates, the sort indirection and the previous calculated members are cleared.
		if (calculatedMembersTemplate.length == 0) {
			sortIndirection = new SortIndirection();
			calculatedMembers = new CalculatedMember[0];
		}
	}
	
	/**
	 * Returns the cube coordinates of this ResultSet as a logical schema.
	 * This schema includes the definition of the axes of the cube and its
	 * dimensions and members that are currently selected.
	 */
	public ISchema getSchema() {
		return (calculatedSchema != null) ? this.calculatedSchema : super.getSchema();
	}
	
	/**
	 * Refreshes the ResultSet by executing the underlying query again
	 */
	public void refresh(ArrayList sorters) throws DataException, BadConnectionException {
		super.refresh(sorters);
		calculate();
	}
	
	/**
	 * Returns the size of the cube when its size along an axis is permitted to contain
	 * more then one member
	 * @return the size of the cube along each axis
	 */
	public int[] getResultCubeSize() {
		return (calculatedCubeSize != null) ? calculatedCubeSize : super.getResultCubeSize();
	}
	
	public Object getValue(int[] coords) throws IndexOutOfBoundsException {
		return (calculatedData != null ) ? getCellValue(calculatedData, coords) : super.getValue(coords);
	}
	
	/**
	 * Walks the nested cube one index per axis; coords must have one entry for each level.
	 */
	private Object getCellValue(Object[] data, int[] coords) {
		Object currentData = data;
		for (int i = 0; i < coords.length; i++) {
			currentData = ((Object[])currentData)[coords[i]];
		}
		return currentData;	
	}
	
	private void setCellValue(Object[] data, int[] coords, Object newData) {
		Object[] currentData = data;
		for (int i = 0; i < coords.length-1; i++) {
			currentData = (Object[])currentData[coords[i]];
		}
		currentData[coords[coords.length-1]] = newData; 
	}
	
	/**
	 * Returns all the data for this ResultSet in an Object[] multi-dimensional cube
	 */
	public Object[] getAllValues() {
		return (calculatedData != null) ? calculatedData : super.getAllValues();
	}
	
	protected boolean isCalculatedMember(String dimName) {
		for (int i = 0; i < calculatedMembers.length; i++) {
			if (calculatedMembers[i].getUniqueName().equalsIgnoreCase(dimName)) {
				return true;
			}
		}
		return false;
	}
	
	protected void getCalculatedMembers(String dimName, Vector result) {
		// Return all of the Calculated members on this dimension
		for (int i = 0; i < calculatedMembers.length; i++) {
			CalculatedMember calcMember = calculatedMembers[i];
			// For ODBO metadata, a bracketed dimension name also matches "[" + dimension + "]".
			if (getMDMetaData() instanceof ODBOMetaData && dimName.startsWith("[")) {
				StringBuffer tempBuf = new StringBuffer();
				tempBuf.append("[");
				tempBuf.append(calcMember.dimension);
				tempBuf.append("]");
				if (tempBuf.toString().equalsIgnoreCase(dimName)) {
					result.addElement(calcMember.getDisplayName());
				} else if (calcMember.dimension.equalsIgnoreCase(dimName)) {
					result.addElement(calcMember.getDisplayName());
				}
			} else {
				if (calcMember.dimension.equalsIgnoreCase(dimName)) {
					result.addElement(calcMember.getDisplayName());
				}
			}
		}
	}
	
	public boolean isCalculatedMember(int axis, int tuple) {
		ISchemaAxis schemaAxis = null;
		if (axis < super.getSchema().getAxisCount()) {
			schemaAxis = super.getSchema().getAxisDescription(axis);
		}
		try {
			// Checks the innermost dimension of the underlying schema axis before asking the
			// superclass.
			if (schemaAxis != null && isCalculatedMemberInternal(axis, tuple, schemaAxis.getNestedDimensionCount() - 1)) {
				return true;
			}
		} catch (DataException de) {
			throw new InvalidArgumentException(de);
		}
		Boolean b = super.isCalculatedMember(axis, tuple);
		return b.booleanValue();
	}
	
	public Calculation[] getCalculations() {
		Calculation[] calculations = new Calculation[calculatedMembersTemplate.length];
		for (int i = 0; i < calculatedMembersTemplate.length; i++) {
			calculations[i] = calculatedMembersTemplate[i].makeCalculation();
		}
		return calculations;
	}
	
	/**
	 * Reports whether any member position of the tuple holds a calculated member, looping
	 * positions up to the axis cube size rather than the member count.
	 */
	public boolean isCalculatedMemberInternal(int axis, int tuple) {
		int[] cubeSize;
		
		if (calculatedCubeSize == null) {
			cubeSize = super.getResultCubeSize();
		} else {
			cubeSize = calculatedCubeSize;
		}
		
		try {
			for (int i = 0; i < cubeSize[axis]; i++) {
				if (isCalculatedMemberInternal(axis, tuple, i)) { 
					return true;
				}
			}
		} catch (DataException de) {
			throw new InvalidArgumentException(de);
		}
		return false;
	}
	
	public boolean isCalculatedMember(int axis, int tuple, int currentMember) {
		boolean bIsCalculated = true;
		try {
			bIsCalculated = isCalculatedMemberInternal(axis, tuple, currentMember);
		} catch (DataException de) {
			throw new InvalidArgumentException(de);
		}
		if (bIsCalculated) {
			if (calculatedSchema != null) {
				IMember m = calculatedSchema.getAxisDescription(axis).getTuple(tuple).getMember(currentMember);
				if (m instanceof CalcMember) {
					CalcMember cm = (CalcMember)m;
					// Calculated members with a drill mapping are reported as non-calculated so
					// that drill actions can still be offered.
					if (cm.drillUpMapping >= 0 || cm.drillDownMapping >= 0) {
						bIsCalculated = false;
					}
				}
			}
		}
		return bIsCalculated;
	}
	
	public boolean isCalculatedMemberInternal(int axis, int tuple, int currentMember) throws DataException {
		ISchema workingSchema;
		
		if (calculatedSchema == null) {
			workingSchema = super.getSchema();
		} else {
			workingSchema = calculatedSchema;
		}
			
		ISchemaAxis tempAxis = null;
		if (axis < workingSchema.getAxisCount()){ 
			tempAxis = workingSchema.getAxisDescription(axis);
		}
		
		if (tempAxis == null) {
			return false;
		}
		
		// Check the member and above for any calculated members
		if (tuple >= 0) {
			// Normally only currentMember is checked; when the option exists with
			// performInAllNestedGroups off, every outer position is checked too.
			int minMember = currentMember; 
			IMDBOptions options = getMDBOptions();
			if (options != null && options.getPerformInAllNestedGroups() == false) {
				minMember = 0;
			}
			for (int k=minMember;k<=currentMember;k++) {
				IMember m = tempAxis.getTuple(tuple).getMember(k);
				if (m instanceof CalcMember) {
					return true; 
				} else {
					// Member type 1 also counts as calculated.
					if (m != null && m.getType() == 1) {
						return true;
					}
				}
			}
			
			return false;
		} else {
			// A negative tuple index raises an error rather than returning false.
			throw new DataException(-41022); 
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zalnenex.internal.data.peer.ExtendedResultSet#drillThrough(java.lang.String, int, int, int)
	 */
	public RDBResultSet drillThrough(String drillThroughReportName, int columnIndex, int rowIndex, int maxRows) throws DataException, BadConnectionException {
		ISchema schema = getSchema();
		boolean isCalculated = false;
		// Check to see if any part of this cell's tuples is calculated
		for (int i=0;i<schema.getAxisCount() && !isCalculated;i++) {
			ISchemaAxis schemaAxis = schema.getAxisDescription(i);
			loopLabel:
			for (int k = 0; k < schemaAxis.getNestedDimensionCount(); k++) {
			    // Only axes 0 and 1 are checked; the indices are positions in the calculated
			    // schema.
			    if ((i == 0 && isCalculatedMemberInternal(COLUMN, columnIndex, k)) || (i == 1 && isCalculatedMemberInternal(ROW, rowIndex, k))){
			        isCalculated = true;
			        break loopLabel;
			    }
			}
		}
		if (isCalculated) {
			// Not allowed
			return null;
		} else {
			// Indices are translated back to positions in the underlying result set before
			// delegating.
			return super.drillThrough(drillThroughReportName, resetMemberIndex(COLUMN, 0, columnIndex), resetMemberIndex(ROW, 0, rowIndex), maxRows);
		}
	}
	
	public String[] getDrillThroughReportNames(String reportname, int colindex, int rowindex) throws DataException, BadConnectionException {
		ISchema schema = getSchema();
		boolean isCalculated = false;
		// Check to see if any part of this cell's tuples is calculated
		for (int i=0;i<schema.getAxisCount() && !isCalculated;i++) {
			ISchemaAxis schemaAxis = schema.getAxisDescription(i);
		
			loopLabel:
			for (int k = 0; k < schemaAxis.getNestedDimensionCount(); k++) {
			    if ((i == 0 && isCalculatedMemberInternal(COLUMN, colindex, k)) || (i == 1 && isCalculatedMemberInternal(ROW, rowindex, k))){
			        isCalculated = true;
			        break loopLabel;
			    }
			}
		}
		if (isCalculated) {
			// Not allowed
			return null;
		} else {
			return super.getDrillThroughReportNames(resetMemberIndex(COLUMN, 0, colindex), resetMemberIndex(ROW, 0, rowindex));
		}
	}
	
	// drill up/down
	
	/**
	 * Replaces the specified member on a dimension (on an axis) with its children.
	 *
	 * @param axis the axis the dimension is on
	 * @param currentMember the level to which to drill down
	 * @param tuple the tuple to drill down on
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index was passed in 
	 * @throws DataException the member is a calculated member without a drill-down mapping
	 */
	public void drillDown(int axis, int currentMember, int tuple) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isCalculatedMemberInternal(axis, tuple, currentMember) == false) {
			super.drillDown(axis, currentMember, resetMemberIndex(axis, currentMember, tuple));
			// The underlying operation changes the query, so calculations are rebuilt afterwards.
			calculate();
		} else {
			CalcMember m = (CalcMember)getSchema().getAxisDescription(axis).getTuple(tuple).getMember(currentMember);
			if (m.drillDownMapping >= 0) {
				// The mapping is already an index in the underlying tuples, so it is passed
				// without translation.
				super.drillDown(axis, currentMember, m.drillDownMapping);
				calculate();
			} else {
				// Cannot perform DrillDown on a CalculatedMember
				throw new DataException(-238);
			}
		}
	}
	
	/**
	 * Replaces the children of the specified member on a dimension (on an axis) with the member itself.
	 *
	 * @param axis the axis the dimension is on
	 * @param currentMember the member the drill up is based on
	 * @param tuple the tuple to drill up on
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index was passed in
	 * @throws DataException the member is a calculated member without a drill-up mapping
	 * @throws BadConnectionException if the report is disconnected
	 */
	public void drillUp(int axis, int currentMember, int tuple) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isCalculatedMemberInternal(axis, tuple, currentMember) == false) {
			super.drillUp(axis, currentMember, resetMemberIndex(axis, currentMember, tuple));
			calculate();
		} else {
			CalcMember m = (CalcMember)getSchema().getAxisDescription(axis).getTuple(tuple).getMember(currentMember);
			if (m.drillUpMapping >= 0) {
				super.drillUp(axis, currentMember, m.drillUpMapping);
				calculate();
			} else {
				// Cannot perform DrillUp on a CalculatedMember
				throw new DataException(-238);
			}
		}
	}
	
	/**
	 * Collapses the selected dimension down one level.
	 */
	public void collapse(int axis, int currentMember, int tuple) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isCalculatedMemberInternal(axis, tuple, currentMember) == false) {
			super.collapse(axis, currentMember, resetMemberIndex(axis, currentMember, tuple));
			calculate();
		} else {
			CalcMember m = (CalcMember)getSchema().getAxisDescription(axis).getTuple(tuple).getMember(currentMember);
			// Collapse uses the drill-up mapping of a calculated member.
			if (m.drillUpMapping >= 0) {
				super.collapse(axis, currentMember, m.drillUpMapping);
				calculate();
			} else {
				// Cannot perform Collapse on a CalculatedMember
				throw new DataException(-238);
			}
		}
	}
	
	/**
	 * Pivots the dimension specified by the fromAxis and fromTuple into the dimension 
	 * specified by the toAxis and toTuple coordinates. This effectively flips the axis on which the dimension
	 * is used. A dimension that is moved to an occupied slice will be nested within that slice.
	 *
	 * @param fromAxis the current axis of the dimension to move
	 * @param fromTuple the current index of the dimension to move
	 * @param toAxis the new axis
	 * @param toTuple the new index
	 */
	public void pivot(int fromAxis, int fromTuple, int toAxis, int toTuple) throws DataException, BadConnectionException, NotSupportedException {
		super.pivot(fromAxis, fromTuple, toAxis, toTuple);
		pivotCalculatedMembers(fromAxis, fromTuple, toAxis, toTuple);
		calculate();
	}
	
	public void swapRowAndColumnAxes() throws DataException, BadConnectionException, NotSupportedException {
		// Reset sorts
		columnDataSort = null;
		rowDataSort = null;
		super.swapRowAndColumnAxes();
		swapCalculatedMembers();
		calculate();
	}
	
	/**
	 * Only moving the first nested dimension (fromTuple 0) moves calculations to toAxis; other
	 * moves keep the axis index.
	 */
	public void pivotCalculatedMembers(int fromAxis, int fromTuple, int toAxis, int toTuple) {
		for (int k = 0; k < calculatedMembers.length; k++) { 
			CalculatedMember calcMember = calculatedMembers[k];
			if (calcMember.axisIndex == fromAxis) {
				// only a move of the first dimension moves the calculation to the new axis
				if (0 == fromTuple) {
					calcMember.axisIndex = toAxis;
				}
				calculatedMembers[k] = calcMember;
			}
		}
	}
	
	private void swapCalculatedMembers() {
		for (int k = 0; k < calculatedMembers.length; k++) {
			CalculatedMember calcMember = calculatedMembers[k];
			if (calcMember.axisIndex == 0) {
				calcMember.axisIndex = 1;
				calculatedMembers[k] = calcMember;
			} else if (calcMember.axisIndex == 1) {
				calcMember.axisIndex = 0;
				calculatedMembers[k] = calcMember;
			}
		}
	}	
	
	/**
	 * Returns the data sort that has been applied to this result set.
	 * @param axis Axis COLUMN or ROW
	 * @return the data sort applied to the specified axis
	 */
	public IDataSort getDataSort(int axis) {
		if (calculatedSchema != null) {
			if (axis == COLUMN) {
				return columnDataSort;
			} else if (axis == ROW) {
				return rowDataSort;
			}
		}
		return super.getDataSort(axis);
	}
	
	/**
	 * Sorts the result set along an axis
	 * @param axis the axis index (0 for columns, 1 for rows) to sort along
	 * @param dataSort the IDataSort object to apply to the result set.
	 * @throws DataException
	 */
	public void applyDataSort(int axis, IDataSort dataSort) throws DataException, NotSupportedException {
		if (axis == COLUMN) {		
			columnDataSort = dataSort == null ? null : (IDataSort)dataSort.clone();
		} else if (axis == ROW) {
			rowDataSort = dataSort == null ? null : (IDataSort)dataSort.clone();
		}
		
		// Need to check for any calculated members
		if (calculatedSchema == null || dataSort == null) {
			super.applyDataSort(axis, dataSort);
			calculate();
		} else {
			calculate();
		}
	}
	
	// Utils
	/**************************************************************************************/
	
	protected void removeEmptyAndZeroData() {
		boolean[] columnkeep = null;
		boolean[] rowkeep = null;
		if (calculatedCubeSize.length > 0) {
			columnkeep = new boolean[calculatedCubeSize[0]];
		}
		
		if (calculatedCubeSize.length > 1) {
			rowkeep = new boolean[calculatedCubeSize[1]];
		}
		
		// Single-axis cube: each column holds one value directly.
		if (columnkeep != null && rowkeep == null) {
			// Check each cell
			for (int i=0;i<columnkeep.length;i++) {
				// Assume false
				boolean anyNonZeroData = false;
				
				// assume column is needed
				columnkeep[i] = true;
				
				if (isCalculatedMemberInternal(COLUMN, i)) {
					// First, check to see if some data exists
					Object data = calculatedData[i];
					if (data != null) {
						// Second, if some data is found, then check to see if it is nonzero
						if (data instanceof Number && !Double.isNaN(((Number)data).doubleValue())) {
							IMDBOptions mdbOptions = getMDBOptions();							
							if (mdbOptions != null && mdbOptions.getSupressZeroRows() && Double.compare(0, ((Number)data).doubleValue()) == 0) {
								// zero data found and zero suppression on
								anyNonZeroData = false;
							} else {
								// nonzero data found, or zero suppression is off
								anyNonZeroData = true;
							}
						}
						// A calculated cell with a non-null, non-numeric or NaN value sets keep to
						// false, while a null value keeps the column.
						columnkeep[i] = anyNonZeroData;
					}
				}
			}
			int ccount = countKeep(columnkeep);
			if (calculatedCubeSize[COLUMN] != ccount) {
				// We have removed some data
				int[] newCalculatedCubeSize = new int[calculatedCubeSize.length];
				newCalculatedCubeSize[COLUMN] = ccount;
				ISchemaAxis[] schemaAxis = calculatedSchema.getAxisDescriptions();
				Object[] newCol = new Object[ccount];
				ITuple[] axisTuples = null;

				// Get the tuples out of the current axis
				axisTuples = schemaAxis[COLUMN] == null ? new ITuple[1] : schemaAxis[COLUMN].getAllTuples();
				
				ITuple[] selectedTuples = new ITuple[ccount];
				for (int j=0,o=0;j<columnkeep.length;j++) {
					if (columnkeep[j] == true) {
						selectedTuples[o] = axisTuples[j];
						newCol[o] = calculatedData[j];
						o++;
					}
				}
				schemaAxis[COLUMN] = getNewAxis(COLUMN, ccount, columnkeep);
				Schema newSchema = new Schema(schemaAxis, calculatedSchema.getSlicerAxis());
				calculatedCubeSize = newCalculatedCubeSize;
				calculatedData = newCol;
				calculatedSchema = newSchema;
			} 
		}
		if (columnkeep != null && rowkeep != null) {
			// Check each cell
			for (int i=0;i<columnkeep.length;i++) {
				// Assume false
				boolean anyNonZeroData = false;
				
				// assume column is needed
				columnkeep[i] = true;
				
				if (isCalculatedMemberInternal(COLUMN, i)) {
					for (int j=0;j<rowkeep.length;j++) {
						Object data = ((Object[])calculatedData[i])[j];
						// The first numeric value decides
						if (data != null && data instanceof Number && !Double.isNaN(((Number)data).doubleValue())) {
							IMDBOptions mdbOptions = getMDBOptions(); 
							if (mdbOptions != null && mdbOptions.getSupressZeroRows() && Double.compare(0, ((Number)data).doubleValue()) == 0) {
								// zero data found and zero suppression on
								anyNonZeroData = false;
							} else {
								// nonzero data found, or zero suppression is off
								anyNonZeroData = true;
							}
							break;
						}
					}
					columnkeep[i] = anyNonZeroData;
					if (!anyNonZeroData) {
						// Figure out if this column was calculated and if so, mark it with a -1 calcCoordinate
						for (int j=0;j<calculatedMembers.length;j++) {
							CalculatedMember m = calculatedMembers[j];
							if (m.getCalcCoordinate() == i && m.axisIndex == COLUMN) {
								// Found the calculation
								m.setCalcCoordinate(-1);
								break;
							}
						}
					}
				}
			}
			// Now check rows
			for (int i=0;i<rowkeep.length;i++) {
				// Assume false
				boolean anyNonZeroData = false;
				
				// assume row is needed
				rowkeep[i] = true;
				
				if (isCalculatedMemberInternal(ROW, i)) {
					for (int j=0;j<columnkeep.length;j++) {
						// Rows are checked against all columns, including columns already marked
						// for removal.
						Object data = ((Object[])calculatedData[j])[i];
						// The first numeric value decides
						if (data != null && data instanceof Number && !Double.isNaN(((Number)data).doubleValue())) {
							IMDBOptions mdbOptions = getMDBOptions();
							if (mdbOptions != null && mdbOptions.getSupressZeroRows() && Double.compare(0, ((Number)data).doubleValue()) == 0) {
								// zero data found and zero suppression on
								anyNonZeroData = false;
							} else {
								// nonzero data found, or zero suppression is off
								anyNonZeroData = true;
							}
							break;
						}
					}
					rowkeep[i] = anyNonZeroData;
					if (!anyNonZeroData) {
						// Figure out if this row was calculated and if so, mark it with a -1 calcCoordinate
						for (int j=0;j<calculatedMembers.length;j++) {
							CalculatedMember m = calculatedMembers[j]; 
							if (m.getCalcCoordinate() == i && m.axisIndex == ROW) {
								// Found the calculation
								m.setCalcCoordinate(-1);
								break;
							}
						}
					}
				} 
			}
			
			int ccount = countKeep(columnkeep);
			int rcount = countKeep(rowkeep);
			if (calculatedCubeSize[COLUMN] != ccount || calculatedCubeSize[ROW] != rcount) {
				// We have removed some data
				int[] newCalculatedCubeSize = new int[2];
				newCalculatedCubeSize[COLUMN] = ccount;
				newCalculatedCubeSize[ROW] = rcount;
				ISchemaAxis[] schemaAxis = calculatedSchema.getAxisDescriptions();
				Object[] newCol = new Object[ccount];
				ITuple[] axisTuples = null;

				// Get the tuples out of the current axis
				axisTuples = schemaAxis[COLUMN] == null ? new ITuple[1] : schemaAxis[COLUMN].getAllTuples();
				
				ITuple[] selectedTuples = new ITuple[ccount];
				for (int j=0,o=0;j<columnkeep.length;j++) {
					if (columnkeep[j] == true) {
						selectedTuples[o] = axisTuples[j];
						// Each kept column is also trimmed to the kept rows.
						newCol[o] = newRow((Object[])calculatedData[j], rowkeep, rcount);
						o++;
					}
				}
				
				schemaAxis[COLUMN] = getNewAxis(COLUMN, ccount, columnkeep);
				schemaAxis[ROW] = getNewAxis(ROW, rcount, rowkeep);
				Schema newSchema = new Schema(schemaAxis, calculatedSchema.getSlicerAxis());
				calculatedCubeSize = newCalculatedCubeSize;
				calculatedData = newCol;
				calculatedSchema = newSchema;
			}
		}
	}
	
	private ISchemaAxis getNewAxis(int axis, int ccount, boolean[] columnkeep) {
		ISchemaAxis oAxis = calculatedSchema.getAxisDescription(axis);
		if (oAxis == null) {
			return null;
		}
		ITuple[] axisTuples = oAxis.getAllTuples();
		// Create a new SchemaAxis out of this one
		ITuple[] selectedTuples = new ITuple[ccount];
		for (int j=0,o=0;j<columnkeep.length;j++) {
			if (columnkeep[j] == true) {
				selectedTuples[o] = axisTuples[j];
				o++;
			}
		}
		return new SchemaAxis(selectedTuples, oAxis.getDimensions());
	}
	
	private Object[] newRow(Object[] data, boolean[] rowkeep, int rcount) {
		// All rows kept: the same array is returned, not a copy.
		if (rcount == calculatedCubeSize[ROW]) {
			return data;
		}
		int o = 0;
		Object[] newRow = new Object[rcount];
		for (int i=0;i<rowkeep.length;i++) {
			if (rowkeep[i] == true) {
				newRow[o] = data[i];
				o++;
			}
		}
		
		return newRow;
	}
	
	private int countKeep(boolean[] keep) {
		int count = 0;
		for (int i=0;i<keep.length;i++) {
			if (keep[i] == true) {
				count++;
			}
		}
		return count;		
	}
	
	/**
	 * Sort tuple indices are first mapped through the previous indirection so they refer to
	 * positions in the new calculated order; an index that cannot be mapped keeps its value.
	 */
	private void sortCalculatedData() {	
		if (isSortingAllowed()) {
			try {
				if (sortIndirection.getColumnIndirection() != null && columnDataSort != null) {
					// This axis has been index changed, get the "new" value
					int newValue = sortIndirection.getColumnIndirection()[columnDataSort.getTupleIndex()];
					columnDataSort.setTupleIndex(newValue);
				} 
				if (sortIndirection.getRowIndirection() != null && rowDataSort != null) {
					// This axis has been index changed, get the "new" value
					int newValue = sortIndirection.getRowIndirection()[rowDataSort.getTupleIndex()];
					rowDataSort.setTupleIndex(newValue);			
				}	
			} catch (Exception e) {
				// keep the current sort index if it cannot be mapped
			}
			calculatedData = DataQuickSort.sortData(calculatedSchema, sortIndirection, columnDataSort, rowDataSort, calculatedCubeSize, calculatedData, this.getIsParentFirst());
		}
	}
	
	private boolean isKeepAllowed(int[] axis, int[] tuple, int[] members) {
		boolean allowed = true;
		for (int i = 0; i < axis.length; i++) {
			// Any position that reports a calculated member without a drill mapping blocks
			// keepOnly.
			if (isCalculatedMember(axis[i], tuple[i], members[i]) == true) {
				allowed = false;
				break;
			}
		}
		return allowed;
	}
	
	private boolean isRemoveAllowed(int[] axis, int[] tuple, int[] members) throws DataException {
		boolean allowed = true;
		for (int i = 0; i < axis.length; i++) {
			if (isCalculatedMemberInternal(axis[i], tuple[i], members[i]) == true) {
				allowed = false;
				break;
			}
		}
		return allowed;		
	}
		
	/**
	 * Keeps only a certain set of members and removes the rest.
	 * Operates on a specified axis, member, and index.
	 * For example: NY in 
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) on on AXIS_0 0 0 would remove all but NY.
	 *
	 * @param axis the axis index into which the specified index occurs
	 * @param index the index of the dimension to which the member to be retained belongs
	 * @param tuple the tuple whose member to retain
	 * @throws DataException if the member to keep is a calculated member 
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void keepOnly(int axis, int index, int tuple) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isKeepAllowed(new int[] {axis}, new int[] {tuple}, new int[] {index}) == true) {
			if (isCalculatedMemberInternal(axis, tuple, index) == false) {
				super.keepOnly(axis, index, resetMemberIndex(axis, index, tuple));
				calculate();
			} else {
				// Cannot perform KeepOnly on a CalculatedMember
				throw new DataException(-242);
			}
		} else {
			throw new NotSupportedException(-239);
		}
	}
	
	/**
	 * Keeps only a certain set of members and removes the rest.
	 * Operates on a specified axis, member, and index.
	 * For example: NY in 
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) on on AXIS_0 0 0 would remove all but the selected member (NY)
	 *
	 * @param axis the axis indexes into which the specified indexes occur
	 * @param members the indexes of the dimensions to which the members to be retained belong
	 * @param tuples the tuples whose members to retain
	 * @throws DataException if only calculated members are to be kept 
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void keepOnly(int[] axis, int[] members, int[] tuples) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isKeepAllowed(axis, tuples, members) == true) {	
			int size = axis.length;
			for (int i = 0; i < size; i++) {
				// Calculated entries are removed from all three arrays; the index i is stepped
				// back, so an entry directly after a removed one is checked as well.
				if (isCalculatedMemberInternal(axis[i], tuples[i], members[i]) == true) {
					int[] newarr = new int[axis.length-1];
					System.arraycopy(axis, 0, newarr, 0, i);
					System.arraycopy(axis, i+1, newarr, i, axis.length - i - 1);
					axis = newarr;
					size = axis.length;
					int[] pos = new int[members.length-1];
					System.arraycopy(members, 0, pos, 0, i);
					System.arraycopy(members, i+1, pos, i, members.length - i - 1);
					members = pos;
					int[] tupleArr = new int[tuples.length-1];
					System.arraycopy(tuples, 0, tupleArr, 0, i);
					System.arraycopy(tuples, i+1, tupleArr, i, tuples.length - i - 1);
					tuples = tupleArr;					
					i--;
				}
			}

			if (axis.length > 0) {
				super.keepOnly(axis, members, resetMemberIndex(axis, members, tuples));
				calculate();
			} else {
				// Only calculated members were selected.
				throw new DataException(-242);
			}
		} else {
			throw new DataException(-239);
		}
	}
	
	/**
	 * Unhides all hidden members and then hides those on the specified axis, member, and index.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar))  on on AXIS_0 0 0 would unhide all members and then hide all but NY.
	 *
	 * @param axis the axis index into which the specified index occurs
	 * @param index the index the dimension to which the member to be hidden belongs
	 * @param tuple the tuple whose member will be shown
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void showOnly(int axis, int index, int tuple) throws IndexOutOfBoundsException, BadConnectionException,
																																		NotSupportedException {
		super.showOnly(axis, index, tuple);
	}
	
	/**
	 * Unhides all hidden members and then hides those on the specified axis, member, and index.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) hides on AXIS_0 0 0 would unhide all members and then hide all members but NY.
	 *
	 * @param axis the axis indexes into which the specified indexes occur
	 * @param members the indexes of the dimensions to which the members to be shown belong
	 * @param tuples the tuples whose members will be shown
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void showOnly(int[] axis, int[] members, int[] tuples) throws IndexOutOfBoundsException, BadConnectionException,
																			NotSupportedException {
		super.showOnly(axis, members, tuples);
	}
	
	/**
	 * Hides a dimension member.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) hides on AXIS_0 0 0 would hide NY.
	 *
	 * Analogous to removing a member from the query except the hierarchy is retained.
	 *
	 * @param axis the axis index into which the specified index occurs
	 * @param index the index of the dimension to which the member to be hidden belongs
	 * @param tuple the tuple whose member will be hidden
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void hideOnly(int axis, int index, int tuple) throws IndexOutOfBoundsException, BadConnectionException,
																		NotSupportedException {
			super.hideOnly(axis, index, tuple);
	}
	
	/**
	 * Hides a dimension member.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) hides on AXIS_0 0 0 would hide NY.
	 *
	 * Analogous to removing a member from the query except the hierarchy is retained.
	 *
	 * @param axis the axis indexes into which the specified indexes occur
	 * @param members the indexes of the dimensions to which the members to be hidden belong
	 * @param tuples the tuples whose members will be hidden
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void hideOnly(int[] axis, int[] members, int[] tuples) throws IndexOutOfBoundsException, BadConnectionException,
																		NotSupportedException {
			super.hideOnly(axis, members, tuples);																	
	}

	/**
	 * Shows all hidden members of a dimension.
	 * For example: NY and NJ in
	 * ((NJ, CT), (Jan, Feb, Mar)) on AXIS_0 0 0 would show both NY and NJ.
	 *
	 * <p>Analagous to adding back removed members to a query except the hierarchy is retained.
	 * </p>
	 *
	 * @param axis the axis index into which the specified index occurs
	 * @param index the index of the the dimension to which the members to be shown belongs
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void showAll(int axis, int index) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		super.showAll(axis, index);
	}
	
	/**
	 * Shows all hidden members of a dimension.
	 * For example: NY and NJ in
	 * ((NJ, CT), (Jan, Feb, Mar)) on AXIS_0 0 0 would show both NY and NJ.
	 *
	 * <p>Analagous to adding back removed members to a query except the hierarchy is retained.
	 * </p>
	 *
	 * @param axis the axis indexes into which the specified indexes occur
	 * @param members the indexes of the the dimensions to which the members to be shown belong
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void showAll(int[] axis, int[] members) throws IndexOutOfBoundsException, BadConnectionException, NotSupportedException {
		super.showAll(axis, members); 
	}	

	/**
	 * Translates a tuple index in the calculated, sorted view to the matching index in the
	 * underlying result set: undo the sort, then subtract calculated tuples placed before it.
	 */
	private int resetMemberIndex(int axis, int index, int tuple) throws DataException {
		// Reset the tuple number here - this accounts for sorting transforms
		if (isSortingAllowed()) {
			if (axis == 0 && sortIndirection.getColumnIndirection() != null) {
				tuple = sortIndirection.getColumnIndirection()[tuple];
			}
			if (axis == 1 && sortIndirection.getRowIndirection() != null) {
				tuple = sortIndirection.getRowIndirection()[tuple];
			}
		}
		
		// Check for multiple measure grouping with calculated members if the user selected PerformInAllNestedGroups=true
		IMDBOptions options = getMDBOptions();
		// With performInAllNestedGroups on, a calculated tuple maps to the first underlying tuple
		// whose member at index has the same unique name.
		if (options != null && options.getPerformInAllNestedGroups() == true && calculatedSchema != null) {
			for (int i=0;i<calculatedSchema.getAxisDescription(axis).getDimensions().length;i++) {
				if (isCalculatedMemberInternal(axis, tuple, i)) {
					String targetUniqueName = calculatedSchema.getAxisDescription(axis).getTuple(tuple).getUniqueMemberName(index);
					ITuple[] tuples = super.getSchema().getAxisDescription(axis).getAllTuples();
					for (int j=0;j<tuples.length;j++) {
						if (tuples[j].getMember(index).getUniqueName().equals(targetUniqueName)) {
							return j;
						}
					}
				} 
			}
		}
		
		boolean isCalcMember = isCalculatedMember(axis, tuple);
		int newTuple = tuple;
		for (int i = 0; i < calculatedMembers.length; i++) { 
			// e.g. calculated members at positions 2 and 5 on the same axis turn tuple 7 into 5;
			// removed calculations (-1) are not counted.
			if (calculatedMembers[i].getCalcCoordinate() < tuple && calculatedMembers[i].getCalcCoordinate() != -1) {
				if (axis == calculatedMembers[i].axisIndex) {
					newTuple--;
				}
			}
		}
		
		// The members at the axis passed in may not be at the index - check the neighbouring
		// tuples for one that has the same member name
		if (isCalcMember) {
			String uname = calculatedSchema.getAxisDescription(axis).getTuple(tuple).getMember(index).getName();
			ISchemaAxis currentAxis = super.getSchema().getAxisDescription(axis);
			if (newTuple > 0) {
				if (currentAxis.getTuple(newTuple-1).getMember(index).getName().equals(uname)) {
					newTuple--;
				} else if (newTuple < currentAxis.getTupleCount()-1) {
					if (currentAxis.getTuple(newTuple+1).getMember(index).getName().equals(uname)) {
						newTuple++;
					}
				}
			} else if (newTuple < currentAxis.getTupleCount()-1) {
				if (currentAxis.getTuple(newTuple+1).getMember(index).getName().equals(uname)) {
					newTuple++;
				}
			}
		}

		return newTuple;
	}
	
	private int[] resetMemberIndex(int[] axis, int[] index, int[] tuple) throws DataException {
		int[] newTuples = new int[tuple.length];
		for (int i=0;i<tuple.length;i++) {
			newTuples[i] = resetMemberIndex(axis[i], index[i], tuple[i]);
		}
		
		return newTuples;
	}
	
	/**
	 * Removes members from query except the on the specified index of the axis.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) on on AXIS_0 0 0 would remove NY from the query
	 * but NJ and CT would be displayed.
	 *
	 * @param axis the axis index into which the specified index occurs
	 * @param index the index of the dimension to which the member to be removed belongs
	 * @param tuple the tuple whose member to remove
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void removeOnly(int axis, int index, int tuple) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isCalculatedMemberInternal(axis, tuple, index) == false) {
			super.removeOnly(axis, index, resetMemberIndex(axis, index, tuple));
			calculate();
		} else {
			throw new DataException(-239);
		}
	}
	
	/**
	 * Removes members from query except the on the specified index of the axis.
	 * For example: NY in
	 * ((NY, NJ, CT), (Jan, Feb, Mar)) on on AXIS_0 0 0 would remove NY from the query and
	 * NJ and CT would be displayed.
	 *
	 * @param axis the axis indexes into which the specified indexes occur
	 * @param members the indexes of the dimensions to which the members to be removed belong
	 * @param tuples the tuples whose members to remove
	 * @throws IndexOutOfBoundsException an invalid axis or tuple index is passed in
	 */
	public void removeOnly(int[] axis, int[] members, int[] tuples) throws IndexOutOfBoundsException, BadConnectionException, DataException, NotSupportedException {
		if (isRemoveAllowed(axis, tuples, members) == true) {
			super.removeOnly(axis, members, resetMemberIndex(axis, members, tuples));
			calculate();
		} else {
			throw new NotSupportedException(-239);
		}
	}		
	
	public void setValue(int[] coordinates, Object val, java.util.Locale locale) throws DataException {
		// Lock out saving for calculated results set
		if (!isCalculatedMember(COLUMN, coordinates[COLUMN]) && !isCalculatedMember(ROW, coordinates[ROW])) {
			ISchemaAxis[] schemaAxis = getSchema().getAxisDescriptions();
			int[] trueCoordinates = new int[schemaAxis.length];
			for (int i=0;i<trueCoordinates.length;i++) {
				if (schemaAxis[i] != null) {
					trueCoordinates[i] = resetMemberIndex(i, schemaAxis[i].getNestedDimensionCount() - 1, coordinates[i]);
				} 				
			}
			super.setValue(trueCoordinates, val, locale);
			calculate();
		} else {
			// Cannot setValue on calculated member
			throw new DataException(-241);
		}
	}
	
	// For debugging
	public void printCalculatedMembers() {
		System.out.println("Printing CalculatedMembers...");
		for (int i = 0; i < calculatedMembers.length; i++) {
			System.out.println("calculatedMember [" + i + "]");
			calculatedMembers[i].print();
		}
	}
	
	public void printCalculatedMembersTemplate() {
		System.out.println("Printing CalculatedMembersTemplate...");
		for (int i = 0; i < calculatedMembersTemplate.length; i++) {
			System.out.println("calculatedMemberTemplate [" + i + "]");
			calculatedMembersTemplate[i].print();
		}
	}
	
	/**
	 * Returns a string representation of the calculated members.
	 */
	public String getCalculatedMembersString() {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < calculatedMembersTemplate.length; i++) {
			if (i > 0) {
				buf.append(", ");
			}
			buf.append(calculatedMembersTemplate[i].makeCalculation().toString());
		}
		return buf.toString();
	}
	
	// Positions the calculated members in the expressions and replaces them by their source members
	public String[] setCurrentMemberSetExpressions(IDimension dim, String[] expr) throws CouldNotCreateException {
		if (calculatedSchema != null) {
			ISchema schema = getSchema();
			ISlicerAxis slicerAxis = schema.getSlicerAxis();
			IDimension[] slicerAxisDims = slicerAxis == null ? new IDimension[0] : slicerAxis.getDimensions();
			
			memberInfo = new MemberInfo[0];
			memberInfo = addCalculatedMembersToList(memberInfo, dim.getUniqueName());

			hideCalc = new boolean[memberInfo.length];
			// Every calculated member of the dimension starts hidden; those still listed in expr
			// are marked shown below.
			for (int i=0; i<hideCalc.length; i++) {
				//default value for hideCalc[boolean] is false;
				hideCalc[i] = true;
			}
			
			hideList = new Vector();
			
			boolean foundDimension = false;

			// Check the slicer axis first
			for (int idx=0;idx<slicerAxisDims.length&&!foundDimension;idx++) {
				if (dim.equals(slicerAxisDims[idx])) {
					foundDimension = true;
					break;
				}
			}
			
			// Check all axes
			ISchemaAxis[] axes = schema.getAxisDescriptions();
			for (int k = 0; k < axes.length && !foundDimension; k++) {
				if (axes[k] == null) continue;
			
				IDimension[] dims = axes[k].getDimensions();
				for (int i = 0; i < dims.length && !foundDimension; i++) {
					if (dim.equals(dims[i])) {
						foundDimension = true;
						// Find the source members the calculated members depend on
						for (int j = expr.length-1; j >= 0; j--) {
							if (isCalculatedMember(expr[j])) {
							    String posMemberUName = null;
							    if (j != expr.length-1) {
							    	posMemberUName = expr[j+1];
							    } 
							    setCalculatedMemberPosition(expr[j], posMemberUName, k, i);
								CalculatedMember cm = findCalculatedMember(k, i, expr[j]);
							    if (cm != null) {
							    	CalcOperand co = cm.makeCalculation().getOperand();
							    	Vector members = new Vector();
							    	findSourceMembers(co, members);
							    	
							    	Enumeration e = members.elements();
							    	while (e.hasMoreElements()) {
							    		String s = (String)e.nextElement();
							    		// see if this source member already exists in the set
							    		boolean found = false;
							    		for (int m=0;m<expr.length && !found;m++) {
							    			if (expr[m].equalsIgnoreCase(s)) {
							    				found = true;
							    			}
							    		}
							    		if (!found) {
											// add to vector
											expr = addToArray(expr, s);
											// Source members that were not already selected are
											// added to the query but listed for hiding.
											hideList.addElement(s);
							    		}
							    	}
							    }
								

							    // clean up
								for (int k1=0; k1<memberInfo.length; k1++) {
								  if (memberInfo[k1].getUniqueName().equals(expr[j])) {
								  	//member found
								  	hideCalc[k1] = false;
								  	break;
								  }
								}
								
								expr = removeFromArrayAtIndex(expr, j);
								
						    }
						}
					}
				}
			}
		}
					
		return super.setCurrentMemberSetExpressions(dim, expr);
	}
	
	private String[] addToArray(String[] expr, String s) {
		String[] result = new String[expr.length + 1];
		for (int k=0; k<expr.length;k++) {
			result[k] = expr[k];
		}
		result[expr.length] = s;

		return result;
	}
	
	private void findSourceMembers(CalcOperand co, Vector result) {
			if (co instanceof CalcVariable) {
				CalcVariable cv = (CalcVariable)co;
				result.addElement(cv.getName());
			} else if (co instanceof CalcBinaryExpression) {
				CalcBinaryExpression cbe = (CalcBinaryExpression)co;
				findSourceMembers(cbe.getLeftOperand(), result);
				findSourceMembers(cbe.getRightOperand(), result);
			} else if (co instanceof CalcNotNumberFunction) {
				// The cast succeeds only if the function object is also a CalcVariable; otherwise
				// a ClassCastException is thrown.
				CalcVariable cv = (CalcVariable)co;
				result.addElement(cv.getName());
				
			}
	}
	
	private CalculatedMember findCalculatedMember(int axis, int index, String name) {
	    for (int k=0;k<calculatedMembersTemplate.length;k++) {
    		CalculatedMember cm = calculatedMembersTemplate[k];
    		if (cm.axisIndex == axis && cm.dimIndex == index && (cm.displayName.equalsIgnoreCase(name) || cm.getUniqueName().equalsIgnoreCase(name))) {
    			return cm;
    		}
		}
		return null;
	}
	
	/**
	 * Returns a string list of members to hide as a
	 * result of excluding a calculated member.
	 */
	public String getMembersToHide() { 
		boolean needComma = false;		
		StringBuffer buf = new StringBuffer();
		if (hideCalc != null) {
			for (int k=0; k<hideCalc.length; k++) {
				if (hideCalc[k]) {
					if (needComma) {
						buf.append(", ");
					}
					needComma = true;
					buf.append(memberInfo[k].getUniqueName());
				}
			}
		}

		if (hideList != null) {
			Enumeration e = hideList.elements();
			while (e.hasMoreElements()) {
				String s = (String)e.nextElement();
				if (needComma) {
					buf.append(", ");
				}
				needComma = true;
				buf.append(s);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns a string list of members to show as a
	 * result of including a calculated member.
	 */
	public String getMembersToShow() { 
		boolean needComma = false;		
		StringBuffer buf = new StringBuffer();
		if (hideCalc != null) {
			for (int k=0; k<hideCalc.length; k++) {
				if (!hideCalc[k]) {
					if (needComma) {
						buf.append(", ");
					}
					needComma = true;
					buf.append(memberInfo[k].getUniqueName());
				}
			}
		}

		return buf.toString();
	}

	private void setCalculatedMemberPosition(String displayName, String posMemberUName, int axis, int index) {

		for(int k=0;k<calculatedMembersTemplate.length;k++) {
    		CalculatedMember cm = calculatedMembersTemplate[k];
    		if (cm.dimIndex == index && cm.axisIndex == axis) {
    			if(displayName.equalsIgnoreCase(cm.getUniqueName()) || displayName.equalsIgnoreCase(cm.getDisplayName())){
    				cm.relativeMemberName = posMemberUName;
    			}
    		}
		}
	}
	
	private String[] removeFromArrayAtIndex(String[] expr, int j) {
		String[] finalExpr = new String[expr.length - 1];
		for (int k=0;k<j;k++) {
			finalExpr[k] = expr[k];
		}
		
		for (int k=j+1;k<expr.length;k++) {
			finalExpr[k-1] = expr[k];
		}
		
		return finalExpr;
	}	
	
	/**
	 * Adds the calculated members found on the dimension's axis to the underlying member
	 * expressions, placing each before its relative member or in the first empty slot.
	 */
	public String[] getCurrentMemberExpressions(String uname, java.util.Vector displayNames, boolean materialize) throws CouldNotCreateException,
																																																								NotFoundException,
																																																								BadConnectionException {
		String[] memberExpressions = super.getCurrentMemberExpressions(uname, displayNames, materialize);
		if (calculatedSchema == null) {
			return memberExpressions;
		}
		
		String[] oNames = null;
		if (displayNames != null) {
			oNames = new String[displayNames.size()];
			displayNames.copyInto(oNames);
		}
		
		IDimension dim = getIDimension(uname);

		ISchema schema = getSchema();
		ISlicerAxis slicerAxis = schema.getSlicerAxis();
		IDimension[] slicerAxisDims = slicerAxis == null ? new IDimension[0] : slicerAxis.getDimensions();
		
		boolean foundDimension = false;

		// Check the slicer axis first
		for (int idx=0;idx<slicerAxisDims.length&&!foundDimension;idx++) {
			if (dim.equals(slicerAxisDims[idx])) {
				return memberExpressions;
			}
		}
		
		// Check all axes
		ISchemaAxis[] axes = schema.getAxisDescriptions();
		for (int k = 0; k < axes.length; k++) {
			if (axes[k] == null) continue;
			
			IDimension[] dims = axes[k].getDimensions();
			for (int i = 0; i < dims.length; i++) {
				if (dim.equals(dims[i])) {
					// Check for calculated member(s) on non-slicer axis.  If there are none return
					// array that was passed into method
					Vector vec = new Vector();
					ITuple[] tuples = axes[k].getAllTuples();
					for (int a = 0; a < tuples.length; a++) {
						IMember m = tuples[a].getMember(i);
						if (m instanceof CalcMember) {
							if (!vec.contains(m)) {
								vec.addElement(m);
							}
						}
					}
					if (vec.size() == 0) {
						return memberExpressions;
					} else {
						CalcMember[] calculatedMembers = new CalcMember[vec.size()]; 
						vec.copyInto(calculatedMembers);
						// The array is sized for all calculated members, so each insertion shifts
						// the trailing null slots and drops the last one.
						String[] newMemberExpressions = new String[memberExpressions.length + calculatedMembers.length];
						for (int a = 0; a < memberExpressions.length; a++) {
							newMemberExpressions[a] = memberExpressions[a];
						}
						// Others
						for (int a = 0; a < calculatedMembers.length; a++) {
							// without a matching relative member, the calc member goes into the first empty slot
							int findIndex = findIndexOfMember(newMemberExpressions, oNames, calculatedMembers[a].getCalculatedMember().relativeMemberName);
							if (findIndex >= 0) {
									insertIntoArrayAt(newMemberExpressions, calculatedMembers[a].getCalculatedMember().getUniqueName(), findIndex);
									if (displayNames != null) {
										displayNames.insertElementAt(calculatedMembers[a].getName(), findIndex);
									}
							} else {
								addToFirstEmpty(newMemberExpressions, calculatedMembers[a].getCalculatedMember().getUniqueName());
								if (displayNames != null) {
									displayNames.addElement(calculatedMembers[a].getName());
								}
							}
						}
						return newMemberExpressions;
					}
				}
			}
		}
		
		return memberExpressions;
	}
	
	/**
	 * Does nothing when no null slot remains.
	 */
	private void addToFirstEmpty(String[] expressions, String mem) {
		for (int k=0; k<expressions.length; k++) {
			if (expressions[k] == null) {
				expressions[k] = mem;
				return;
			}
		}
	}						
	
	/**
	 * Shifts entries after idx right by one; the last entry is overwritten.
	 */
	private void insertIntoArrayAt(String[] expressions, String mem, int idx) {
		int k = expressions.length-1;
		while (k>idx) {
			expressions[k] = expressions[k-1];
			k--;
		}
			
		expressions[idx] = mem;
	}
	
	/*
	 * Loop through the supplied expressions and displayNames arrays looking for
	 * a match against the unique names found in the calculated member. 
	 */
	protected int findIndexOfMember(String[] expressions, String[] displayNames, String mUName) {
		if (expressions == null || mUName == null) {
			return -1;
		}
		
		for (int i=0;i<expressions.length;i++) {
			if (mUName.equalsIgnoreCase(expressions[i])) {
				return i;
			}
			
			// Check the displayName too
			if (displayNames != null && i < displayNames.length && mUName.equalsIgnoreCase(displayNames[i])) {
				return i;
			}
		}
		
		return -1;
	}
	
	public MemberInfo[] getDimensionRoots(String uniqueDimName) throws CouldNotCreateException, NotFoundException, BadConnectionException {
		MemberInfo[] memberInfo = super.getDimensionRoots(uniqueDimName);
		if (calculatedSchema == null) {
			return memberInfo;
		} else {
			return addCalculatedMembersToList(memberInfo, uniqueDimName);
		}
	}
	
	public MemberInfo[] getFakeDimensionRootsForLogicalDimension(String uniqueDimName, java.util.Locale locale) {
		MemberInfo[] memberInfo = super.getFakeDimensionRootsForLogicalDimension(uniqueDimName, locale);
		if (calculatedSchema == null) {
			return memberInfo;
		} 

		return addCalculatedMembersToList(memberInfo, uniqueDimName);
	}
	
	/**
	 * Appends MemberInfo entries for calculated member templates on the given dimension, matched
	 * by unique name, name or the passed name; slicer dimensions get none.
	 */
	private MemberInfo[] addCalculatedMembersToList(MemberInfo[] memberInfo, String uname) {
		CalculatedMember member = null;
		IDimension dim = null;
				
		try {
			dim = getIDimension(uname);
			// See if this is a dimension on the slicer - if so don't add any calculated members
			ISlicerAxis sa = getSchema().getSlicerAxis();
			IDimension[] sad = sa.getDimensions();
			for (int j=0;j<sad.length;j++) {
				if (dim.equals(sad[j])) {
					// This is a dimension on the slicer... exit
					return memberInfo;
				} 
			}
		} catch (Exception e) {
		}

		Vector list = new Vector();		
		for (int i=0; i<calculatedMembersTemplate.length; i++) {
			member = calculatedMembersTemplate[i];
			if ( (dim != null && (member.dimension.equalsIgnoreCase(dim.getUniqueName()) || member.dimension.equalsIgnoreCase(dim.getName())) ||
			   member.dimension.equalsIgnoreCase(uname)) && !list.contains(member)) {
			  	list.addElement(member);
			}
		}
		
		if (list.size() == 0) {
			return memberInfo;
		}
		
		// Copy the currentMemberInfo array
		MemberInfo[] newMemberInfo = new MemberInfo[(memberInfo.length + list.size())];

		for (int i=0;i<memberInfo.length;i++) {
			newMemberInfo[i] = memberInfo[i];
		}
		
		int curPos = memberInfo.length;
		for (Enumeration enumx = list.elements(); enumx.hasMoreElements();) {
			member = (CalculatedMember)enumx.nextElement();
			newMemberInfo[curPos++] = new MemberInfo(member.getUniqueName(), member.getDisplayName(), member.getGeneration());
		}
		
		return newMemberInfo;
	}
	
	protected CalcMember generateCalcMember(String uname, int generation, CalculatedMember parent, boolean calcInCalc, int drillDownMapping, int drillUpMapping) {
	    return new CalcMember(uname, generation, parent, calcInCalc, drillDownMapping, drillUpMapping);
	}
	
	// Private Classes
	/**************************************************************************************/
	class CalcMember extends Member {
		private CalculatedMember calculation;
		private boolean calcInCalc;
		private int drillDownMapping;
		private int drillUpMapping;
		
		CalcMember(String uname, int generation, CalculatedMember parentCM, boolean calcInCalc, int drillDownMapping, int drillUpMapping) {
			// A member without a drill-down mapping is created as a leaf; member type 3 marks it.
			super(uname, uname, generation, drillDownMapping < 0 ? true : false, null, 3);
			calculation = parentCM;
			this.calcInCalc = calcInCalc;
			this.drillDownMapping = drillDownMapping;
			this.drillUpMapping = drillUpMapping;
		}
		
		/**
		 * Returns the CalculatedMember associated with this CalcMember.
		 * 
		 */
		CalculatedMember getCalculatedMember() {
			return calculation;
		}

		/**
		 * Returns true if this is a calculated member in a calculation
		 * 
		 */
		boolean isCalcInCalc() {
			return calcInCalc;
		}		
	}

	/**
	 * Holds the parsed definition of one calculated member and evaluates its arithmetic expression.
	 */ 
	class CalculatedMember implements Cloneable {
		// Determines which dimension and axis 
		String dimension;
		String displayName;
		String uniqueName;
		String definition;
		ArithmeticExpression expression;
		boolean error;
		boolean missing;
		boolean missingIsZero = false; // used only for calculator.
		Scope scope = null;
		int dimIndex = 0;
		int axisIndex = -1;
		String relativeMemberName = null;
		int calcCoordinate = -1;
		private int generation = ROOT_GENERATION;
		private int relativeGeneration = 0;
		private ITuple onTuple; //Keeps track of the current tuple the calculation member is on.  Used in the process of caluclating members across groups for data values
		String drillUpMember;
		String drillDownMember;

		/**
		 * Parses
		 * "dimension:displayName{relative:generation:…:drillDown:drillUp}=expression{scope}";
		 * error stays true unless parsing reaches the expression, and fallback names are set so
		 * later code never sees a null dimension or display name.
		 */
		CalculatedMember(String nDefinition, int index) {
			String tempErrorMessage = null;
			try {
				error = true;
				// Get the "type"
				int colidx = nDefinition.indexOf(':');
				// A colon at position 0 or no colon leaves the definition unparsed.
				if (colidx > 0) {
					dimension = nDefinition.substring(0, colidx).trim();
					if (dimension != null) {
						dimension = stripQuotes(dimension);
					}
					int eqidx = nDefinition.indexOf('=', colidx);
					if (eqidx > colidx+1) {
						// Split out and process the display name and axis
						displayName = processPositionAndGeneration(nDefinition.substring(colidx+1, eqidx).trim());
						if (displayName != null) {
							displayName = stripQuotes(displayName);
						}
						if (relativeMemberName != null) {
							relativeMemberName = stripQuotes(relativeMemberName);
						}
						
						String processingDef = nDefinition.substring(eqidx+1);
						// Is there any scope?
						int idx;
						// The first brace outside quotes starts the scope; everything from it on
						// is removed from the expression.
						if ((idx = BloxUtils.indexOfIgnoringQuotes(processingDef, '{')) >= 0) {
							if (idx < processingDef.length()) {
								this.scope = new Scope(processingDef.substring(idx).trim());
							}
							processingDef = processingDef.substring(0, idx);
						}
						
						// Everything after the equals sign is the definition 
						definition = processingDef.trim();
						// The expression is built from the untrimmed text, while definition keeps
						// the trimmed copy.
						expression = new ArithmeticExpression(processingDef, missingIsZero, dimension);
						error = false;
					} 			
				}
				
			} catch (Exception e) {
				tempErrorMessage = e.getLocalizedMessage();
				expression = new ArithmeticExpression(tempErrorMessage);
                new Message(Message.DEBUG, "Calculated Result Set", e).send();
			}
			
			if (error == true) {
				if (tempErrorMessage == null) {
					new Message(Message.WARNING, "Calculated Result Set", -237, new Object[] {nDefinition}).send();					
				} else {
					new Message(Message.WARNING, "Calculated Result Set", tempErrorMessage + " " + nDefinition).send();
				}
			}
			
			if (dimension == null) {
			    dimension = ZalneNex.getDefaultString("UNKNOWNDIMENSION");
			}
			if (displayName == null) {
			    StringBuffer tempBuf = new StringBuffer();
			    tempBuf.append(ZalneNex.getDefaultString("CALCULATEDMEMBER"));
			    tempBuf.append("[");
			    tempBuf.append(index);
			    tempBuf.append("]");
				// e.g. index 2 gives the default name followed by "[2]".
				displayName = tempBuf.toString();
			}
		}
		
		CalculatedMember(){};
		
		/**
		 * A shallow copy that shares the expression and scope; error and missing are not copied,
		 * so clones always report false for both.
		 */
		public Object clone() {
			CalculatedMember newCalculatedMember = new CalculatedMember();
			newCalculatedMember.dimension = dimension;
			newCalculatedMember.displayName = displayName;
			newCalculatedMember.uniqueName = uniqueName;			
			newCalculatedMember.expression = expression;
			newCalculatedMember.dimIndex = dimIndex;
			newCalculatedMember.axisIndex = axisIndex;
			newCalculatedMember.relativeMemberName = relativeMemberName;
			newCalculatedMember.calcCoordinate = calcCoordinate;
			newCalculatedMember.generation = generation;
			newCalculatedMember.scope = scope;
			newCalculatedMember.relativeGeneration = relativeGeneration;
			newCalculatedMember.missingIsZero = missingIsZero;
			newCalculatedMember.definition = definition;
			newCalculatedMember.drillDownMember = drillDownMember;
			newCalculatedMember.drillUpMember = drillUpMember;
			return newCalculatedMember;
		}
		
		public boolean isScopeInSchema(ISchema schema) {
			if(scope == null) {
				return true;
			} 
			return scope.isScopeInSchema(schema);
		}
		
		void setTuple(ITuple tuple){
			this.onTuple = tuple;
		}
		/**
		 * Determine if this member is in the same group as member passed in
		 * Actaully it returns true if every member of the tuple, except the calculated member's, is equal
		 * @param tuple the tuple being tested again
		 * @return true if this is in the "same group" as passed in.
		 */
		boolean isSameGroup(ITuple tuple) {
			// Assumes tuple has at least as many members as onTuple at each compared position.
			IMember[] members = tuple.getMembers();
			IMember[] oMembers = onTuple.getMembers();
			for (int i = 0; i < members.length; i++) {
				if (i != dimIndex) { // allow for the dim index since we don't really care on this dimension
					if (!members[i].equals(oMembers[i])) {
						return false;
					}
				}
			}
			return true;
		}
	
		public boolean isTupleInScope(ITuple[] tuples, ITuple tuple, int axis, IExtendedResultSet resultSet) {
			if(scope == null) {
				return true;
			}
			return scope.isTupleInScope(tuples, tuple, axis, resultSet);
		}

		/**
		 * Every axis position of the cell must be in scope; axes without a description are
		 * skipped.
		 */
		public boolean isCellInScope(ITuple[][] tuples, int[] coord, ISchema oSchema, IExtendedResultSet resultSet) {
			if(scope == null) {
				return true;
			}
			for (int i = 0; i < coord.length; i++) {
				ISchemaAxis oAxis = oSchema.getAxisDescription(i);
				if (oAxis == null) continue;
				if (!scope.isTupleInScope(tuples[i], oAxis.getTuple(coord[i]), i, resultSet)) {
					return false;
				}
			}
			return true;
		}
		
		public String getDisplayName() {
			return displayName;
		}
		
		public String getUniqueName() {
			// The unique name is built once and cached, e.g. dimension "Time" and display name
			// "Avg" give "ABXCalc_Time_Avg".
			if (uniqueName == null) {
				StringBuffer tempBuf = new StringBuffer();
				tempBuf.append("ABXCalc_");
				tempBuf.append(dimension);
				tempBuf.append("_");
				tempBuf.append(displayName);
				uniqueName = tempBuf.toString();
			}
			return uniqueName;
		}
		
		public int getGeneration() {
			// Generation -1 means relative; if no relative member is found, ROOT_GENERATION is
			// returned but -1 is stored, so it is computed again next time.
			if (generation == -1) {
				generation = calculateRelativeGeneration();
				if (generation < 0) {
					return ROOT_GENERATION;
				} 
			}
			return generation;
		}
				
		public boolean isOnAxis(int axis) {
			return this.axisIndex == axis ? true : false;
		}

		public boolean isError() {
			return error;
		}
		
		public boolean isMissing() {
			return this.missing;
		}
		
		/**
		 * Splits the display name from the braced options
		 * "relative:generation:x:drillDown:drillUp", setting the fields that are present, and
		 * returns the display name.
		 */
		String processPositionAndGeneration(String nameText) {
			String processedName = nameText;
			int openIndex = nameText.indexOf('{');
			int closeIndex = nameText.lastIndexOf('}');
			// The flag is found anywhere after the first character, inside or outside the braces.
			missingIsZero = (nameText.toLowerCase(Locale.ENGLISH).indexOf("missingiszero") > 0) ? true : false;
			String generationPart = null;

			if (openIndex > 0 && closeIndex > 0) {
				processedName = nameText.substring(0, openIndex);
				Vector chunks = new Vector();

				String tempBuf = nameText.substring(openIndex+1, closeIndex);
				int idx = tempBuf.indexOf(':');
				int nextChar;
				while (idx >= 0) {
					// Looks up for a double quote, if so check if the ':' is located within quotes
					nextChar = tempBuf.indexOf('"');
					// Only the first pair of quotes is considered; a colon within it is skipped.
					if (nextChar >= 0) {
						int idx2 = tempBuf.indexOf('"', nextChar+1);
						if (idx>nextChar && idx<idx2) {
							idx = tempBuf.indexOf(':', idx2);
							if (idx < 0) {
								break;
							}
						}
					}
					
					String chunk = tempBuf.substring(0, idx).trim();
					if (chunk.length() >= 2 && chunk.charAt(0) == '"' && chunk.charAt(chunk.length()-1) == '"') {
						chunk = chunk.substring(1, chunk.length()-1);
					}
					chunks.addElement(chunk);
					if (tempBuf.length() > idx+1) {
						tempBuf = tempBuf.substring(idx+1);
					} else {
						tempBuf = "";
					}
					idx = tempBuf.indexOf(':');
				}
				
				chunks.addElement(tempBuf.trim());
				String[] chunkArr = new String[chunks.size()];
				chunks.copyInto(chunkArr);
				if (chunkArr.length > 4) {
					drillUpMember = chunkArr[4];
				} 
				if (chunkArr.length > 3) {
					drillDownMember = chunkArr[3]; 
				}
				if (chunkArr.length > 1) {
					generationPart = chunkArr[1];
				}
				// The first chunk is the relative member unless it is the missingiszero flag
				if (chunkArr.length > 0 && !chunkArr[0].equalsIgnoreCase("missingiszero")) {
					relativeMemberName = chunkArr[0];
				}
			} else if (openIndex > 0 && closeIndex < 0) {
				String errString = nameText.substring(0, openIndex).trim();
				new Message(Message.WARNING, "Calculated Result Set", -237, new Object[] {nameText}).send();
				return errString;
			} else if (openIndex < 0 && closeIndex < 0) {
				
			} else {
				new Message(Message.WARNING, "Calculated Result Set", -237, new Object[] {nameText}).send();
				return processedName;
			}
			
			if (generationPart != null) {
				try {
					boolean relative = true;
					boolean timeToProcess = false;
					// A leading sign makes the generation relative to the relative member's level;
					// e.g. "+1" on a level 2 member gives 3.
					if (generationPart.charAt(0) == '+' || generationPart.charAt(0) == '-') {
						timeToProcess = true;
						relative = generationPart.charAt(0) == '+' ? true : false;
						generationPart = generationPart.substring(1).trim();
					}
					
					Integer igeneration = Integer.valueOf(generationPart);
					if (timeToProcess) {
						relativeGeneration = relative ? igeneration.intValue() : -igeneration.intValue(); 
						generation = calculateRelativeGeneration();
					} else {
						generation = igeneration.intValue();
					}
				} catch (Exception e) {
					new Message(Message.WARNING, "Calculated Result Set", -237, new Object[] {nameText}).send();
					return processedName;
				}
			}
			
			return processedName;
		}
		
		/*
		 * Determines the relative generation
		 */
		private int calculateRelativeGeneration() {
			// getSchema here returns the calculated schema if one exists.
			ISchema oSchema = getSchema();
			IMember rMember = findMember(oSchema, relativeMemberName, 0, -1, -1);
			if (rMember != null) {
				return rMember.getGenerationLevel() + relativeGeneration;
			}
			
			return -1;
		}
		
		public String getRelativeMemberName() {
			return relativeMemberName;
		}
		
		public void setCalcCoordinate(int i) {
			this.calcCoordinate = i;
		}
		
		public int getCalcCoordinate() {
			return this.calcCoordinate;
		}	
		
		/**
		 * Finds the first axis and dimension matching this member's dimension by unique name or
		 * name; axisIndex stays -1 when none matches.
		 */
		void prepare(ISchema oSchema) {
			axisIndex = -1;
			for (int i = 0; i < oSchema.getAxisCount(); i++) {
				ISchemaAxis oAxis = oSchema.getAxisDescription(i);
				if (oAxis == null) continue;
				IDimension[] dims = oAxis.getDimensions();
				for (int j = 0; dims != null && j < dims.length; j++) {
					if (dims[j].getUniqueName().equalsIgnoreCase(this.dimension)
							|| dims[j].getName().equalsIgnoreCase(this.dimension)) {
						this.axisIndex = i;
						this.dimIndex = j;
						return;
					}
				}
			}
		}
		
		/**
		 * Gives the expression the members on this dimension that share onTuple's other members,
		 * with their tuple indices on the axis; these are the positions whose values
		 * calculateMember passes in the same order.
		 */
		void prepareCalc(ISchemaAxis oAxis, ITuple onTuple) {
			try {
				if (oAxis == null) {
					 return; 
				}
				if (this.expression != null) {
					IMember[] onMembers = onTuple.getMembers();
					ITuple[] tuples = oAxis.getAllTuples();
				
					// Create an IMember[] with the members on the relative dimension
					Vector members = new Vector();
					Vector memberIdx = new Vector();
					for (int i = 0; i < tuples.length; i++) {
						boolean sameGroup = true;
						IMember[] nmembers = tuples[i].getMembers();
						for (int j = 0; j < nmembers.length && sameGroup; j++) {
							if (j == dimIndex) continue;
							if (!nmembers[j].getUniqueName().equals(onMembers[j].getUniqueName())) {
								sameGroup = false;
							}
						}
						
						if (sameGroup) {
							members.addElement(nmembers[dimIndex]);
							memberIdx.addElement(new Integer(i));
						}
					}
					
					IMember[] nMembers = new IMember[members.size()];
					members.copyInto(nMembers);
					
					int[] mmembers = new int[memberIdx.size()];
					Enumeration enx = memberIdx.elements();
					int cnt = 0;
					while (enx.hasMoreElements()) {
						mmembers[cnt] = ((Integer)enx.nextElement()).intValue();
						cnt++;
					}
					
					this.expression.setMembers(CalculatedResultSet.this, oAxis.getDimensions()[dimIndex].getUniqueName(), nMembers, mmembers);
				}
			} catch (CouldNotCreateException cnce) {
			    String s = "Calculated Result Set";
			    new Message(Message.WARNING, s, -237, new Object[] {definition}, cnce).send();				
			}
		}
		
		double getCalculatedValue(double[] values, int[] cell) {
			if (expression == null) {
				return Double.NaN;
			} else {
				return expression.getValue(values, cell);
			}			
		}
		
		/**
		 * Removes spaces and returns the text between the first pair of double quotes; without a
		 * closing quote, the space-free text is returned.
		 */
		String stripQuotes(String quoteString) {
			if (quoteString == null) {
				return null;
			} else {
				quoteString = BloxUtils.removeSpaces(quoteString);
			}
			int idx;
			if ((idx = quoteString.indexOf("\"")) == -1) {
				return quoteString;
			} else {
				for (int i=idx+1;i<quoteString.length();i++) {
					if (quoteString.charAt(i) == '"') {
						return quoteString.substring(idx+1, i);
					}								
				}
			}
			
			return quoteString;
		}
		/*
		 * Prints out the members
		 */
		void print() {
			System.out.println("displayName: "+displayName);
			System.out.println("dimension : "+dimension);
			System.out.println("dimIndex: "+dimIndex);
			System.out.println("axisIndex: "+axisIndex);
			System.out.println("generation: "+generation);
			System.out.println("relativeMemberName: "+relativeMemberName);
			System.out.println("calcCoordinate : "+calcCoordinate);
		}	
	
		/**
		 * Returns a Calulation object that corresponds to this internal
		 * CalculatedMember class.
		 */
		Calculation makeCalculation() {
			return new CalculationImpl(dimension, displayName, definition, expression, missingIsZero, relativeMemberName, 
										generation, relativeGeneration,
										(scope == null) ? null : scope.makeCalcScope());
		}
	}
}
