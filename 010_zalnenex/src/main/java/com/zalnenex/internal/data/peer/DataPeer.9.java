package com.zalnenex.internal.data.peer;
import com.zalnenex.blox.comments.CommentsListener;
import com.zalnenex.internal.common.peer.AbstractPeer;
import com.zalnenex.internal.common.peer.IDataProducingPeer;
import com.zalnenex.internal.data.DimensionInfo;
import com.zalnenex.internal.data.MemberInfo;
import com.zalnenex.internal.event.DataEvent;
import com.zalnenex.internal.util.BloxConstants;
import com.zalnenex.internal.util.MissingPropertyException;
import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.server.data.essbase.EssbaseMetaData;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.CouldNotCreateException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotAvailableException;
import com.zalnenex.util.NotFoundException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

public class DataPeer extends AbstractPeer implements IDataProducingPeer, BloxConstants, CommentsListener {

	private IMDMetaData mdMetaData = null;

	protected ExtendedResultSet internalResultSet = null;

	// RESULT SET ACCESSORS ================================================================

	/**
	 * method to make object arrays.
	 */
	protected Object[] createCoordArray(String s) throws NumberFormatException {
		
		//first tokenize by ";"
		StringTokenizer coordSets = new StringTokenizer(s, ";", false);
		// One array entry per ';'-separated group. Empty groups are skipped by the tokenizer, so
		// "1,2;;3" yields two arrays, {1,2} and {3}.
		Object[] coordArrays_objects;
		coordArrays_objects = new Object[coordSets.countTokens()];
		
		//for each subset, tokenize by "," 
		for (int i = 0; i < coordArrays_objects.length; i++) {
			StringTokenizer st2 = new StringTokenizer(coordSets.nextToken(), ",", false);
			Integer[] coordArray_integers = new Integer[st2.countTokens()];
			for (int j = 0; j < coordArray_integers.length; j++) {
				String token = st2.nextToken();
				// Surrounding whitespace is trimmed before parsing, so " 4" is read as 4. A
				// non-numeric token throws NumberFormatException out of this method.
				coordArray_integers[j] = new Integer(token.trim());
			}
			coordArrays_objects[i] = coordArray_integers;
		}
		
		return coordArrays_objects;
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method to get root names for a dimension.
	 */
	public String getDimensionRootNames(String dimensionUniqueName) 
		throws InvalidPropertyException, BadConnectionException, CouldNotCreateException, NotFoundException {
		String rootNames = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			rootNames = rs.getDimensionRootNames(dimensionUniqueName);
		}
		autoDisconnect();
		return rootNames;
	}

	// ------------------------------------------------------------------------------------

	
	/**
	 * method to set root/starting member for a dimension.
	 */
	public void setDimensionRoot(String dimensionUniqueName, String root) throws Exception {
		
		autoConnect(true);
	
		IExtendedResultSet rs = getRawResultSet();
	    DimensionInfo dimInfo = null;
		if (rs != null) {
			try {
			    // The dimension info returned here decides which key the root is stored under
			    // further down.
			    dimInfo = rs.setDimensionRoot(dimensionUniqueName, root);			
				this.enableTextQueryDirtyBit();
			} catch (Exception e) {
				// Listeners are notified with a null event before the failure is rethrown, so they
				// learn the change did not happen. In that path autoDisconnect is never reached.
				updateDataListeners(null);
				throw e;
			}
			// Event type 22 carries the dimension info of the dimension whose root was changed.
			updateDataListeners(new DataEvent(this, 22, dimInfo));
		}
		
		//Save the dimension root, keyed by the dimension's unique name when it is known.
		if(dimInfo != null){
			getDataProperties().setDimensionRoot(dimInfo.getUniqueName(), root);
		}
		else{
			getDataProperties().setDimensionRoot(dimensionUniqueName, root);
		}
		
		// The result set receives the complete root map, not just this one entry, so that it stays
		// in step with the stored data properties.
		if (rs != null) 
			rs.setDimensionRoots(getDataProperties().getDimensionRoots());
		
		autoDisconnect();
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method to get the display names of all the children of a member.
	 */
	public String [] getChildren(String dimensionName, String member) throws 
		NotFoundException, BadConnectionException, NotAvailableException, CouldNotCreateException {

		String [] memberDisplayNames = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			MemberInfo [] children = rs.getChildrenOfMember(dimensionName, member);
			if (children != null) {
				memberDisplayNames = new String[children.length];
				for (int i=0; i<children.length; i++) {
					memberDisplayNames[i] = children[i].getDisplayName();
				}
			}
		}
		autoDisconnect();
		return memberDisplayNames;
	}

	// ------------------------------------------------------------------------------------

	/**
	 * method to get all the children of a member.
	 */
	public IMember [] getChildren(IMember member) 
		throws NotFoundException, NotAvailableException, BadConnectionException, CouldNotCreateException {

		IMember [] children = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			children = rs.getChildren(member);
		}
		autoDisconnect();
		return children;
	}
  
	// ------------------------------------------------------------------------------------


	public Vector getChildrenOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector children = null;
		autoConnect(true);
		// The member is resolved against the cached metadata rather than the result set, so this
		// call works even when no result set exists.
		children = ExtendedResultSet.getChildrenOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return children;
	}

  
	// ------------------------------------------------------------------------------------ 

  
	public String getParentOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		String parent = null;
		autoConnect(true);
		// Source cubes are only available once a result set exists; without one, the lookup is
		// made with a null cube list.
		if (internalResultSet != null) 
			parent = ExtendedResultSet.getParentOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue(), internalResultSet.getSourceCubes(), getMemberNameRemovePrefix(),getMemberNameRemoveSuffix());
		else 
			parent = ExtendedResultSet.getParentOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue(), null, getMemberNameRemovePrefix(),getMemberNameRemoveSuffix());
		autoDisconnect();
		return parent;
	}

  
	// ------------------------------------------------------------------------------------ 


	public Vector getSiblingsOfMember(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
	
		Vector siblings = null;
		autoConnect(true);
		siblings = ExtendedResultSet.getSiblingsOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return siblings;
	}

	// ------------------------------------------------------------------------------------
	
	
	public boolean getIsLeaf(String unqualifiedName) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
	
		boolean isLeaf = false;
		autoConnect(true);
		isLeaf = ExtendedResultSet.getIsLeaf(mdMetaData, unqualifiedName);
		autoDisconnect();
		return isLeaf;
	}


	// ------------------------------------------------------------------------------------

  
	public Vector getDimensions(String unqualifiedName, Boolean nameBased) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector dimensions = null;
		autoConnect(true);
		dimensions = ExtendedResultSet.getDimensionNames(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return dimensions;
	}

  
	// ------------------------------------------------------------------------------------ 

  
	public Vector getRootMembersOfDimension(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector rootMembers = null;
		autoConnect(true);
		rootMembers = ExtendedResultSet.getRootMembersOfDimension(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return rootMembers;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getMembersInBottomGeneration(String unqualifiedDimName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
		
		Vector bottomGenMembers = null;
		autoConnect(true);
		bottomGenMembers = ExtendedResultSet.getMembersInBottomGeneration(mdMetaData, unqualifiedDimName, nameBased);
		autoDisconnect();
		return bottomGenMembers;

	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getLeafDescendantsOfMember(String unqualifiedMemberName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector leafDescendants = null;
		autoConnect(true);
		leafDescendants = ExtendedResultSet.getLeafDescendantsOfMember(mdMetaData, unqualifiedMemberName, nameBased);
		autoDisconnect();
		return leafDescendants;
	}
	

	// ------------------------------------------------------------------------------------


	public int getGenerationOfMember(String unqualifiedName) 
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {
		
		int generationOfMember = -1;		
		autoConnect(true);
		generationOfMember = ExtendedResultSet.getGenerationOfMember(mdMetaData, unqualifiedName);
		autoDisconnect();
		return generationOfMember;
	}


	// ------------------------------------------------------------------------------------ 

  
	public String getDimensionOfMember(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		String dimName = null;
		autoConnect(true);
		dimName = ExtendedResultSet.getDimensionOfMember(mdMetaData, unqualifiedName, nameBased);
		autoDisconnect();
		return dimName;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getAllDescendantsOfMember(String unqualifiedName, Boolean nameBased)
		throws BadConnectionException, NotFoundException, CouldNotCreateException, DataException {

		Vector allDescendants = null;
		autoConnect(true);
		allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, nameBased.booleanValue());
		autoDisconnect();
		return allDescendants;
	}


	// ------------------------------------------------------------------------------------ 

	public Vector getAllDescendantsOfMemberAliases(String unqualifiedName)
		throws Exception {

		Vector allDescendants = null;
		autoConnect(true);

		// For Essbase metadata with aliases turned off, aliases are switched on only for the
		// duration of this lookup and then switched off again. The synchronized block keeps two
		// such calls on this peer from overlapping the toggle. If the lookup throws,
		// setUseAliases(false) is skipped and aliases stay on.
		if((mdMetaData instanceof EssbaseMetaData) && getDataProperties().getUseAliases() == false){
			synchronized(this){
				setUseAliases(new Boolean(true));
				allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, true);
				setUseAliases(new Boolean(false));
			}
		}
		else
			allDescendants = ExtendedResultSet.getAllDescendantsOfMember(mdMetaData, unqualifiedName, true);
			
		autoDisconnect();
		return allDescendants;
	}


	// ------------------------------------------------------------------------------------ 

  
	public Vector getPropertiesOfMember(String unqualifiedName)
		throws Exception {

		Vector propertiesOfMember = null;
		autoConnect(true);

		if (mdMetaData != null) {
			String key = unqualifiedName;
			IMember im = mdMetaData.resolveMember(key, mdMetaData.getCubes());
			IProperty [] membersProperties = mdMetaData.getPropertiesOfMember(im);
			// A missing or empty property list leaves the result null, not an empty Vector. Each
			// non-null property becomes a two-element Vector of name and value string.
			if (membersProperties != null && membersProperties.length > 0) {
				propertiesOfMember = new Vector(membersProperties.length);
				for (int i = 0; i < membersProperties.length; i++) {
					if (membersProperties[i] != null) {
						Vector pair = new Vector();
						pair.add(membersProperties[i].getName());
						pair.add(membersProperties[i].getValue().toString());
						propertiesOfMember.add(pair);
					}
				}
			}
		}
		autoDisconnect();
		return propertiesOfMember;
	}


	// ------------------------------------------------------------------------------------ 


	public boolean memberExists(String fullMemberName, Boolean nameBased)
		throws MissingPropertyException, NotAvailableException, NotAuthorizedException, NotFoundException,
		       BadConnectionException, DataException, Exception {

		boolean memberExists = false;
		autoConnect(true);
		try {
			// With a result set, it decides existence. Without one, the member counts as existing
			// exactly when the metadata resolves it to a non-null member.
			ExtendedResultSet ers = (ExtendedResultSet) getRawResultSet();
			if (ers != null)	{
				memberExists = ers.memberExists(fullMemberName, nameBased); 
			}	else {
				IMDMetaData imd = getMDMetaData();
				if (imd != null) {
					IMember im = imd.resolveMember(fullMemberName, imd.getCubes());
					if (im != null) 
						memberExists = true;
				}
			}
		} catch(Exception e) {
		    // Exceptions are passed to checkException instead of propagating straight out, and
		    // autoDisconnect still runs after it unless checkException rethrows.
		    checkException(e, true);
		}
		autoDisconnect();
		return memberExists;
	}
  
	// ------------------------------------------------------------------------------------


	public DimensionInfo getDimensionInfo(Integer axis, Integer position)
			throws CouldNotCreateException, NotFoundException {
  		return getDimensionInfo(axis.intValue(), position.intValue());
	}

	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the display name of the dimension at the specified axis and position.
	 */
	public DimensionInfo getDimensionInfo(int axisNumber, int position) throws CouldNotCreateException, NotFoundException {
		DimensionInfo dimensionInfo = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			dimensionInfo = rs.getDimensionInfo(axisNumber, position);
		}
		autoDisconnect();
		return dimensionInfo;
	}


	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the dimension info for the given dimension.
	 */
	public DimensionInfo getDimensionInfo(IDimension dimension) throws CouldNotCreateException, NotFoundException {
		DimensionInfo dimensionInfo = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			dimensionInfo = rs.getDimensionInfo(dimension.getName());
		}
		autoDisconnect();
		return dimensionInfo;
	}


	// ------------------------------------------------------------------------------------


	/**
	 * method that gets the diplay names of all the dimensions on a specified axis
	 */
	public DimensionInfo[] getAxisDimensionInfo(int axisNumber) throws CouldNotCreateException, NotFoundException {
		DimensionInfo[] dimensionInfos = null;
		autoConnect(true);
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			IDimension[] dim = rs.getDimensions(axisNumber);
			// The array length follows the dimensions on the axis, and each slot is then filled by
			// position. With no result set, an empty array is returned instead of null.
			dimensionInfos = new DimensionInfo[dim.length];
			for (int i = 0; i < dim.length; i++) {
				dimensionInfos[i] = rs.getDimensionInfo(axisNumber, i);
			}
		} else
			dimensionInfos = new DimensionInfo[0];
		autoDisconnect();
		return dimensionInfos;
	}


	// ------------------------------------------------------------------------------------


	public MemberInfo[] getRoots(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, Exception {
		MemberInfo[] memberInfos = null;
		autoConnect(true);
		String dimensionDisplayName = dimensionInfo.getDisplayName();
			IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			memberInfos = rs.getDimensionRoots(dimensionDisplayName);
			
			// A non-null logical dimension name replaces the roots fetched on the line above, so
			// those roots are only returned for ordinary dimensions.
			String logicalDimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if (logicalDimensionName != null) {
				MemberInfo logicalMemberInfo = null;
				MemberInfo[] rootMemberInfos = rs.getDimensionRootsForLogicalDimension(logicalDimensionName, getLocale());
				// The logical member's unique name is the logical dimension name in square
				// brackets, and its last argument is the total root count, including roots that
				// are not calculated and are dropped below.
				logicalMemberInfo = new MemberInfo("["+logicalDimensionName+"]", logicalDimensionName, 1, rootMemberInfos.length);
				logicalMemberInfo.setLogicalMember(true);
				
				// keep only the calculated roots, after the logical member itself
				boolean[] isCalculated = new boolean[rootMemberInfos.length];
				int i,j, numCalcMembers;
				// Counts how many roots are calculated so the result array can be sized exactly.
				// Only roots whose unique name starts with "ABXCalc_" count; with 5 roots of which
				// 2 match, memberInfos gets length 3.
				for (numCalcMembers = 0, i = 0; i < rootMemberInfos.length; i++) {
					isCalculated[i] = rootMemberInfos[i].getUniqueName().startsWith("ABXCalc_");
					if (isCalculated[i])
						numCalcMembers++;
				}
				memberInfos = new MemberInfo[numCalcMembers + 1];
				// The loop initializer puts the logical member at index 0 before any root is
				// copied, so the calculated roots fill indexes 1..numCalcMembers in their original
				// order. If no root is calculated, the result holds only the logical member.
				for (i = 0, j = 0, memberInfos[j++] = logicalMemberInfo; i < isCalculated.length; i++)
					if (isCalculated[i]) {
						memberInfos[j++] = rootMemberInfos[i];
					}
			}
		}
		autoDisconnect();
		return memberInfos;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * Returns the children of the given member within the given dimension.
	 * Children information is return as an array of member information objects.	 
	 */
	public MemberInfo [] getChildren(DimensionInfo dimensionInfo, MemberInfo member) 
	throws NotFoundException, NotAvailableException, BadConnectionException, CouldNotCreateException
	{
		MemberInfo [] info = null;

		autoConnect(true);
		
		IExtendedResultSet rs = (IExtendedResultSet) getRawResultSet();
		if (rs != null){
			
			String logicalDimName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			// The logical dimension's own pseudo-member is matched by display name, and its
			// children are the fabricated roots. A member that looks like "name(...)" is expanded
			// through its own roots. Anything else goes to the ordinary child lookup.
			if(logicalDimName != null && member.getDisplayName().equals(logicalDimName)){
				// The locale is passed explicitly because the roots built for a logical dimension
				// depend on it.
				info =  rs.getFakeDimensionRootsForLogicalDimension(logicalDimName, getLocale()); //must pass in LOCALE 
			} else if ((logicalDimName != null) && isPartOfLogicalDimension(logicalDimName, member.getDisplayName())) {
				info = rs.getDimensionRoots(member.getDisplayName());
			} else {
				info = rs.getChildren(dimensionInfo.getDisplayName(), member.getUniqueName());
			}
		}
		
		autoDisconnect();
		return info;
	}

	private boolean isPartOfLogicalDimension(String logicalDimName, String display) {
		// True only when the display name begins with the logical dimension name, has a '(' after
		// its first character, and ends with ')'. For "Geo(East)" under "Geo" this gives true;
		// "Geo(East) x" and "(Geo)" give false.
		return (display.startsWith(logicalDimName) && display.indexOf('(') > 0 && display.indexOf(')') == (display.length() - 1));
	}

	// ---------------------------------------------------------------------------------------------

	public Hashtable getAllDescendents(DimensionInfo dimensionInfo, MemberInfo member) throws BadConnectionException, NotFoundException, CouldNotCreateException {

		autoConnect(true);
		Hashtable allDescendents = null;

		IExtendedResultSet  rs = getRawResultSet();
		if(rs != null){
			String logicalDimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			// Logical dimensions are searched with the JVM default locale, unlike getChildren and
			// getRoots, which use getLocale().
			if(logicalDimensionName != null)
				allDescendents = rs.getAllDescendentsInLogicalDimension(logicalDimensionName, member, Locale.getDefault());
			else
				allDescendents = rs.getAllDescendents(dimensionInfo.getDisplayName(), member.getUniqueName());
		}

		autoDisconnect();
		return allDescendents;
	}
 
	// ---------------------------------------------------------------------------------------------

	public MemberInfo getMemberTree(DimensionInfo dimensionInfo, MemberInfo rootMember) throws BadConnectionException, NotFoundException, CouldNotCreateException {
		autoConnect(true);
		MemberInfo result = null;

		IExtendedResultSet rs = getRawResultSet();
		if (rs != null) {
			String dimensionName = rs.getLogicalDimensionName(dimensionInfo.getUniqueName());
			if (dimensionName != null) {
				result = rs.getMemberTree(dimensionName, rootMember);
			} else {
				result = rs.getMemberTree(dimensionInfo.getDisplayName(), rootMember.getUniqueName());
			}
		}
		autoDisconnect();
		return result;
	}
 
	// ---------------------------------------------------------------------------------------------

	public Integer getChildCount(DimensionInfo dimensionInfo, MemberInfo memberInfo) 
		throws NotFoundException, BadConnectionException, CouldNotCreateException, NotAvailableException {
		Integer count = new Integer(0);
		
		MemberInfo [] info = getChildren(dimensionInfo, memberInfo);
		// getChildren may return null when there is no result set, which makes this line throw
		// NullPointerException.
		count = new Integer(info.length);
		
		return count;
	}

	// ---------------------------------------------------------------------------------------------

	public Integer getChildCount(IMember member) {
		try {
			return new Integer(getMDMetaData().getChildCount(member));
		} catch (Exception e) {}
		return new Integer(0);
	}

	// ---------------------------------------------------------------------------------------------

	public Integer [] getChildCounts(DimensionInfo dimensionInfo, MemberInfo [] memberInfos) 
	throws BadConnectionException, CouldNotCreateException, NotAvailableException 
	{
		Integer [] childCounts = new Integer [memberInfos.length];
		for (int i=0; i<memberInfos.length; i++) {
			try {
				childCounts[i] = getChildCount(findMember(dimensionInfo,memberInfos[i]));
			} catch (NotFoundException e) {
				childCounts[i] = new Integer(0);
			}
		}
		return childCounts;
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo[] findMembersUsingQuery(String dimensionName, String criteria, String [] properties) 
		throws BadConnectionException, DataException, NotFoundException, CouldNotCreateException {

		MemberInfo [] foundMembers = null;

		autoConnect(true);
		
		ICube [] sourceCubes = null;

		if (internalResultSet != null) {
			sourceCubes = internalResultSet.getSourceCubes();
			// When merged dimensions exist, the first element of properties is treated as a
			// dimension name, and its unique name replaces dimensionName if that dimension is
			// found.
			if(getMergedDimensions() != null){
				DimensionInfo mergedDimInfo = internalResultSet.findDimensionInfo(properties[0]);
				if(mergedDimInfo != null)
					dimensionName = mergedDimInfo.getUniqueName();
			}
		}
			
		IMDMetaData mdMetaData = getMDMetaData();
		if(mdMetaData != null && sourceCubes != null){
			// The search only runs against the first source cube, and only when a result set
			// supplied source cubes.
			IMember [] members = mdMetaData.findMembers(sourceCubes[0].getName(), dimensionName, criteria, properties);
			if (members != null) {
				foundMembers = internalResultSet.getMemberInfos(members, false);
			}
		}

		autoDisconnect();
		
		return foundMembers;
	}

	// ---------------------------------------------------------------------------------------------

	public IMember findMember(DimensionInfo dimensionInfo, MemberInfo memberInfo) 
	throws NotFoundException, BadConnectionException, CouldNotCreateException, NotAvailableException 
	{
		IMember resultingMember = null;

		autoConnect(true);
		
		IExtendedResultSet rs = getRawResultSet();
		if (rs != null)
			resultingMember = rs.findMember(dimensionInfo.getDisplayName(), memberInfo.getUniqueName());

		autoDisconnect();
		return resultingMember;
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo [] getMembers(DimensionInfo dimensionInfo, String displayNamePattern) 
	throws BadConnectionException, NotFoundException, CouldNotCreateException
	{
		return getMembers(dimensionInfo, new String []{displayNamePattern});
	}

	// ---------------------------------------------------------------------------------------------

	public MemberInfo [] getMembers(DimensionInfo dimensionInfo, String [] displayNameTokens)
	throws BadConnectionException, NotFoundException, CouldNotCreateException
	{
		MemberInfo [] children = null;

		autoConnect(true);

		ExtendedResultSet ers = (ExtendedResultSet) getRawResultSet();
		if (ers != null) 
			children = ers.getMembers(dimensionInfo.getDisplayName(), displayNameTokens, false);

		autoDisconnect();
		return children;
	}

	// ---------------------------------------------------------------------------------------------

	public String [] getCurrentMemberExpressions(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, BadConnectionException {
		return getCurrentMemberExpressions(dimensionInfo, null, false);
	}

	// ---------------------------------------------------------------------------------------------

	private String [] getCurrentMemberExpressions(DimensionInfo dimensionInfo, Vector usefulNamesVector, boolean returnUniqueNames) 
	throws CouldNotCreateException, NotFoundException, BadConnectionException 
	{

		String [] expressions = null;

		// Unlike the public accessors, this method does not call autoConnect. It relies on the
		// caller's connection state.
		ExtendedResultSet rs = (ExtendedResultSet) getRawResultSet();
		if (rs != null) {
			expressions = rs.getCurrentMemberExpressions(dimensionInfo.getDisplayName(), usefulNamesVector, returnUniqueNames);
		}
		return expressions;
	}

	// ---------------------------------------------------------------------------------------------

	/**
	 * returns 2 String arrays, first contains the momber expressions
	 * 						  second contains the useful names of members that makeup 
	 * 								the first.
	 */
	public String [][] getCurrentMemberExpressionsAndNames(DimensionInfo dimensionInfo) throws CouldNotCreateException, NotFoundException, BadConnectionException {
		Vector uniqueNamesVector = new Vector();
		String [][] returnValue = new String [2][];
		String [] rowMemberExpressions = getCurrentMemberExpressions(dimensionInfo, uniqueNamesVector, true);
		// With no current member expressions, the dimension's root names fill both rows of the
		// result. If that fallback fails, the error is reported as a message and both rows are
		// left null.
		if (rowMemberExpressions.length == 0) {
			try {
				String [] rootNames = new String [1];
				rootNames[0] = getDimensionRootNames(dimensionInfo.getUniqueName());
				returnValue[0] = rootNames;
				returnValue[1] = rootNames;
			}
			catch (InvalidPropertyException e) {
				new Message(1, getMessageSourceText(), e).send();
			}
		} else {
			String [] rowMemberUniqueNames = new String [uniqueNamesVector.size()];
			// The second row is filled from the vector that the expression lookup filled as a side
			// effect, so the lookup has to run first.
			uniqueNamesVector.copyInto(rowMemberUniqueNames);
			returnValue[0]=rowMemberExpressions;
			returnValue[1]=rowMemberUniqueNames;
		}
		return returnValue;
	}
    
	/**
	 * @param name Name of a dimension on the Warehouse's axis
	 * @return Integer value for which nest-level this dimension is on of the warehouse axis.
	 *         For example, if only 3 nest levels are configured on the warehouse axis, then
	 *         for [Product], return value would be 0, and for [Year] return value would be 1,
	 *         -1 if the dimension passed in is not on the warehouse axis.
	 */    
    int getNestLevelOnWarehouseAxis(String name) {
        IDimension[] warehouseDims 
        	= ((ExtendedResultSet)getRawResultSet()).getWarehousedDimensions();
        // The first warehoused dimension whose unique name is a prefix of the given name wins. The
        // index is the nest level, and -1 is returned when none matches.
        for(int i=0; i<warehouseDims.length; i++)
            if(name.startsWith(warehouseDims[i].getUniqueName()))
                return i;
        return -1;
    }
    
    
	/**
	 * @param name Name of a dimension on the Warehouse's axis
	 * @return Dimension Info for this dimension. If the dimension passed in is not on the warehouse axis, null is returned.
	 */ 
	// Returns null if there is any error or if the dimension is not on the warehouse axis.
	DimensionInfo getDimensionInfoFromWarehouseAxis(String name) {
        IDimension[] warehouseDims = ((ExtendedResultSet)getRawResultSet()).getWarehousedDimensions();
        for(int i=0; i<warehouseDims.length; i++)
            if(name.startsWith(warehouseDims[i].getUniqueName())) {
            	try {
					// Lookup failures are swallowed, so null means either that the dimension is
					// not warehoused or that an error occurred.
					return getDimensionInfo(warehouseDims[i]);
				} catch (Exception e) {
					return null;
				}
            }
        return null;		
	}

}
