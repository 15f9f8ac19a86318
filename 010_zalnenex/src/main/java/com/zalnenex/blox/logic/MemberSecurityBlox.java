package com.zalnenex.blox.logic;

import com.zalnenex.blox.DataBlox;
import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.blox.ServerBloxException;
import com.zalnenex.blox.data.mdb.MDBResultSet;
import com.zalnenex.blox.data.mdb.Tuple;
import com.zalnenex.blox.data.mdb.TupleMember;
import com.zalnenex.util.DataException;
import com.zalnenex.util.Message;

import java.util.HashMap;
import java.util.Vector;

/**
	Retrieves a list of members from a cube by running a query against a DataBlox. There is also
	the option that the user can specify a list of root unique names from which to get a list
	of the dimension's descendants.
	
	Note: An error is reported and an empty list returned if the DataBlox's product name contains
	"MSOLAP" (past its first character) and the cube name is not specified.
 */
public class MemberSecurityBlox {

	
	private String cubeName;
	private String dimensionName;
	private String[] rootUniqueNames;
	private DataBlox dataBlox;
	private MemberSecurityFilter memberFilter;
	
	public MemberSecurityBlox() {
	}
	
	/** Returns the name of the cube to use to retrieve the list of members. */
	public String getCubeName() {
		return cubeName;
	}
	
	/** Sets the name of the cube to use to retrieve the list of members. */
	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}
	
	/** Returns the name of the dimension which members are being retrieved from. */
	public String getDimensionName() {
		return dimensionName;
	}
	
	/** Sets the name of the dimension which members are being retrieved from. */
	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}
	
	/** Returns a list of root unique names for the dimension. */
	public String[] getRootUniqueNames() {
		return rootUniqueNames;
	}
	
	/** Sets a list of root unique names for the dimension. */
	public void setRootUniqueNames(String[] rootUniqueNames) {
		this.rootUniqueNames = rootUniqueNames;
	}
	
	/** Returns the DataBlox used to retrieve the list of members. */
	public DataBlox getDataBlox() {
		return dataBlox;
	}
	
	/** Sets the DataBlox used to retrieve the list of members. This must be set before retrieving members. */
	public void setDataBlox(DataBlox dataBlox) {
		this.dataBlox = dataBlox;
	}
	
	/** Returns the MemberSecurityFilter instance associated with this object. */
	public MemberSecurityFilter getMemberSecurityFilter() {
		return memberFilter;
	}
	
	/** Sets the MemberSecurityFilter instance associated with this object. */
	public void setMemberSecurityFilter(MemberSecurityFilter memberFilter) {
		this.memberFilter = memberFilter;
	}

	/** Returns an array of TupleMember objects representing the unique members associated with the
	specified dimension, cube, etc.  */
	public TupleMember[] getMembers() {
		return getMembersFromResultSet();
	}
	
	/**
	 * Returns an array of unique names of members in the dimension specified by the user (getDimensionName()).
	 */
	public String[] getUniqueMemberNames() {
		return getMemberNames(false);
	}
	
	/**
	 * Returns an array of display names of members in the dimension specified by the user (getDimensionName()).
	 */
	public String[] getDisplayMemberNames() {
		return getMemberNames(true);
	}
	
	/**
	 * Called internally to get a list of unique or display names.
	 */
	private String[] getMemberNames(boolean getDisplayNames) {
		TupleMember[] members = getMembers();
		String[] returnValues = new String[members.length];
		
		//copy values
		for (int i = 0; i < members.length; i++) {
			TupleMember member = members[i];
			returnValues[i] = (getDisplayNames ? member.getDisplayName() : member.getUniqueName());
		}
		return returnValues;
	}
	
	/**
	 * Despite the name, this only tests whether a non-empty cube name was set; the product-name
	 * check in getMembersFromResultSet is separate. An Essbase source with a cube name set would
	 * take the MSOLAP branch.
	 */
	private boolean isMSOLAP() {
		return cubeName != null && !"".equals(cubeName);
	}
	
	//Implementation of the getMembers() method that gets members from a result set
	private TupleMember[] getMembersFromResultSet() {
		try {
			if (dataBlox == null) {
				throw new InvalidBloxStateException(-14543);
			}
			if (dimensionName == null) {
				throw new InvalidBloxStateException(-14544);
			}
			// indexOf > 0 means "MSOLAP" must appear after the first character; a product name
			// starting with it is not caught here.
			if (dataBlox.getMetaData().getDatabaseProductName().indexOf("MSOLAP") > 0) {
				if (cubeName == null) {
					throw new InvalidBloxStateException(-14545);
				}
			}
			
			
			String query = getFilterQuery();
			dataBlox.setQuery(query);
			// Settings are applied before connect() so the query runs with them in effect.
			dataBlox.setSuppressNoAccess(true);
			
			// Missing-row and missing-column suppression is only turned on for the Essbase form of
			// the query.
			if (!isMSOLAP()) {
				dataBlox.setSuppressMissingRows(true);
				dataBlox.setSuppressMissingColumns(true);
			}
			
			dataBlox.connect();
			
			MDBResultSet rs = (MDBResultSet)dataBlox.getResultSet();
			// The dimension being listed is placed on rows for Essbase and on columns for MSOLAP,
			// matching how the two queries are built.
			Tuple[] tuples = rs.getAxis(isMSOLAP() ? "columns" : "rows").getTuples();
			return getMembersFromTuples(tuples);
		}
		catch (Exception e) {
			// A ServerBloxException caused by a DataException yields an empty list silently; every
			// other failure is reported through Message before the empty list is returned.
			if (e instanceof ServerBloxException) {
				Exception cause = (Exception)e.getCause();
				if (cause != null && cause instanceof DataException) {
					return new TupleMember[0];
				}
			}
			new Message(Message.ERROR, "SecurityBlox", e).send();
		}
		return new TupleMember[0];
	}
	
	/*****************************
	 * HELPER METHODS
	 *****************************
	 */
	
	private String getFilterQuery() {
		if (isMSOLAP()) {
			return getMSOLAPQuery();
		}
		else {
			return getEssbaseQuery();
		}
	}
	
	private String getEssbaseQuery() {
		TextMDBQuery query = new TextMDBQuery();
		query.setAdapterType(TextMDBQuery.TYPE_ESSBASE);
		
		query.addRowDimension(dimensionName);
		
		//add filter query members for all the dimensions in the filter
		if (memberFilter != null) {
			// If getMembers(dim) returned null, the inner loop would throw; every dimension
			// reported by MemberSecurityFilter has a member vector, though a cleared one can be
			// empty.
			String[] filterDims = memberFilter.getDimensions();
			for (int a = 0; a < filterDims.length; a++) {
				String dim = filterDims[a];
				// Filter dimensions go on rows after the target dimension, so each tuple's member
				// 0 is still the target dimension.
				query.addRowDimension(dim);
				String[] members = memberFilter.getMembers(dim);
				for (int b = 0; b < members.length; b++) {
					query.addMember(dim, members[b]);
				}
			}
		}
		
		
		
		//add all the members for the current dimension
		String[] rootNames;
		if (rootUniqueNames != null) {
			rootNames = rootUniqueNames;
		}
		else {
			// With no roots given, descendants are taken from the dimension name itself.
			rootNames = new String[] { dimensionName };
		}
		
		for (int i = 0; i < rootNames.length; i++) {
			String rootQuery = query.descendantsOf(rootNames[i], true);
			query.addMember(dimensionName, rootQuery);
		}
		
		return query.getQuery();
	}
	
	private String getMSOLAPQuery() {
		TextMDBQuery query = new TextMDBQuery();
		query.setAdapterType(TextMDBQuery.TYPE_MSOLAP);
		query.setCubes(new String[] { cubeName });
		query.addColumnDimension(dimensionName);
		
		//add filter query members for all the dimensions in the filter
		if (memberFilter != null) {
			String[] filterDims = memberFilter.getDimensions();
			for (int a = 0; a < filterDims.length; a++) {
				String dim = filterDims[a];
				query.addColumnDimension(dim);
				String[] members = memberFilter.getMembers(dim);
				for (int b = 0; b < members.length; b++) {
					query.addMember(dim, members[b]);
				}
			}
		}
		

		//add all members for current dim
		if (rootUniqueNames != null) {
			for (int i = 0; i < rootUniqueNames.length; i++) {
				String rootQuery = query.descendantsOf(rootUniqueNames[i], true);
				query.addMember(dimensionName, rootQuery);
			}
		}
		else {
			query.addMember(dimensionName, dimensionName + ".Members");
		}
		
		return query.getQuery();
	}
	
	/**
	 * Keeps only the first occurrence of each unique name, in tuple order. With a filter dimension
	 * on the axis, the same member repeats once per filter member, e.g. tuples (A,x),(A,y),(B,x)
	 * give [A,B].
	 */
	private TupleMember[] extractUniqueMemberList(Tuple[] tuples) {
		Vector tmpVect = new Vector();
		HashMap uniquenessCheckHash = new HashMap();
		for (int i = 0; i < tuples.length; i++) {
			// Assumes member 0 belongs to the requested dimension, which holds because that
			// dimension is added to the axis first.
			TupleMember member = tuples[i].getMember(0);
			String memberUnique = member.getUniqueName();
			if (uniquenessCheckHash.get(memberUnique) == null) {
				tmpVect.add(member);
				uniquenessCheckHash.put(memberUnique, memberUnique);
			}
		}
		
		//copy vector into array
		TupleMember[] members = new TupleMember[tmpVect.size()];
		tmpVect.copyInto(members);
		return members;
	}
	
	//method that extracts out a unique list of members from an array of tuples
	private TupleMember[] getMembersFromTuples(Tuple[] tuples) {
		return extractUniqueMemberList(tuples);
	}

}
