/*
 * Builds an Essbase report script from the page (slicer), column and row axes of a query.
 * generateQuery joins the three sections, and each axis section lists its dimension names, then
 * its members. For an axis with several dimensions, the code multiplies the count of distinct
 * members in each dimension and compares the product with the tuple count to decide between a
 * symmetric and an asymmetric layout. A symmetric layout first tries a compact hierarchy spec
 * built from metadata and falls back to a flat, deduplicated member list. Member names are quoted
 * through the outline entry when metadata supplies one; otherwise they are wrapped in double
 * quotes.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.blox.repository.EssbaseReportSpec;
import com.zalnenex.server.data.IAxis;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IMDMetaData;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IResultSet;
import com.zalnenex.server.data.ISchema;
import com.zalnenex.server.data.ISlicerAxis;
import com.zalnenex.server.data.ITuple;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.TextFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * The axis fields are set only by the constructors. The two asymmetry flags can be changed between
 * calls, so each generate method reads their current values.
 */
public class EssbaseQueryGenerator implements EssbaseReportSpec {
	private static final int ROW_AXIS = 1;
	private static final int COLUMN_AXIS = 0;

	private EssbaseMetaData metaData = null;

	private IAxis rowAxis = null;
	private IAxis columnAxis = null;
	private ISlicerAxis slicerAxis = null;
	/**
	 * Both flags default to true. A symmetric layout is forced when a flag is false, even for an
	 * axis whose tuples do not form a full cross product.
	 */
	private boolean allowAsymCols = true;
	private boolean allowAsymRows = true;

	public EssbaseQueryGenerator(IResultSet rset, IMDMetaData metadata) {
		this(rset.getSchema(), metadata);
	}

	public EssbaseQueryGenerator(ISchema sche, IMDMetaData metadata) {
		metaData = (EssbaseMetaData) metadata;
		// Schema axis 0 becomes the column axis and axis 1 becomes the row axis. An axis the
		// schema lacks stays null, and its section is then omitted from the query.
		slicerAxis = sche.getSlicerAxis();
		if (sche.getAxisCount() > 0)
			columnAxis = sche.getAxisDescription(COLUMN_AXIS);
		if (sche.getAxisCount() > 1)
			rowAxis = sche.getAxisDescription(ROW_AXIS);
	}

	/**
	 * No metadata is passed here, so metaData stays null. Members are then listed flat with plain
	 * double quotes, and no <ICHILD compaction happens.
	 */
	public EssbaseQueryGenerator(IAxis columnAxis, IAxis rowAxis,
			ISlicerAxis slicerAxis) {
		this.slicerAxis = slicerAxis;
		this.columnAxis = columnAxis;
		this.rowAxis = rowAxis;
	}

	public EssbaseQueryGenerator(IAxis columnAxis, IAxis rowAxis,
			ISlicerAxis slicerAxis, IMDMetaData metadata) {
		this.slicerAxis = slicerAxis;
		this.columnAxis = columnAxis;
		this.rowAxis = rowAxis;
		metaData = (EssbaseMetaData) metadata;
	}

	/**
	 * Sections go in the order pages, columns, rows, each followed by a space, and the script
	 * always ends with "!" even when every section is empty. For HTML, spaces become &nbsp; and
	 * "<" becomes &lt;.
	 */
	public String generateQuery(boolean forHtmlDisplay) {
		StringBuffer buffer = new StringBuffer(3000);
		String str = null;

		str = getPages(slicerAxis);
		if (str != null && str.length() > 0) {
			buffer.append(str);
			buffer.append(' ');
		}
		str = getColumns(columnAxis);
		if (str != null && str.length() > 0) {
			buffer.append(str);
			buffer.append(' ');
		}
		str = getRows(rowAxis);
		if (str != null && str.length() > 0) {
			buffer.append(str);
			buffer.append(' ');
		}
		buffer.append('!');

		if (forHtmlDisplay) {
			return TextFormat.replace(TextFormat.replace(buffer.toString(),
					" ", "&nbsp;"), "<", "&lt;");
		} else {
			return buffer.toString();
		}
	}

	public String generateQuery() {
		return generateQuery(false);
	}

	public String generateRowSpec() {
		return getRows(rowAxis);
	}

	public String generateColumnSpec() {
		return getColumns(columnAxis);
	}

	public String generatePageSpec() {
		return getPages(slicerAxis);
	}

	public boolean isAllowAsymCols() {
		return allowAsymCols;
	}

	public boolean isAllowAsymRows() {
		return allowAsymRows;
	}

	public void setAllowAsymCols(boolean allowAsymCols) {
		this.allowAsymCols = allowAsymCols;
	}

	public void setAllowAsymRows(boolean allowAsymRows) {
		this.allowAsymRows = allowAsymRows;
	}

	private String getRows(IAxis rows) {

		if (rows == null) {
			return null;
		}
		IDimension[] dims = rows.getDimensions();
		HashMap[] hash = new HashMap[dims.length];
		boolean symmetric = true;

		if (dims.length == 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(2000);

		buffer.append("<ROW (");
		for (int i = 0; i < dims.length; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append('"');
			buffer.append(dims[i].getName());
			buffer.append('"');
			// The distinct-member sets are only needed to test symmetry. With a single dimension,
			// or with asymmetric rows disallowed, they are skipped and symmetric stays true.
			if (allowAsymRows && dims.length > 1) {
				hash[i] = new HashMap();
				for (int j = 0; j < rows.getTupleCount(); j++) {
					ITuple t = rows.getTuple(j);
					IMember m = t.getMember(i);
					String memName = m.getUniqueName();
					hash[i].put(memName, memName);
				}
			}
		}
		buffer.append(')');
		if (allowAsymRows && dims.length > 1) {
			int numFilledCells = 1;
			int numCells = rows.getTupleCount();
			for (int i = 0; i < dims.length; i++) {
				numFilledCells *= hash[i].size();
			}
			// For example, with 3 distinct markets and 2 distinct measures, 6 tuples give a
			// product of 6 and a symmetric layout, while 4 tuples give an asymmetric one.
			symmetric = (numFilledCells == numCells);
		}
		String memberSpec = null;
		if (allowAsymRows && !symmetric) {
			// Asymmetric rows are written straight after the dimension list without an <ASYM
			// keyword. Tuple groups are instead separated with "!".
			addAllRowResultMembersAsym(buffer, rows);
		} else {

			if (metaData != null) {
				// A null result, either from missing metadata or a failed hierarchy lookup, sends
				// control to the flat member listing.
				memberSpec = createMemberSpec(rows, dims, metaData);
			}
			if (memberSpec != null) {
				buffer.append(memberSpec);
			} else {
				addAllResultMembers(buffer, rows, dims);
			}
		}
		return buffer.toString();
	}

	/**
	 * Only the first slicer tuple is read. A member whose unique name equals its dimension's
	 * unique name is skipped, so only members that narrow a dimension appear, separated by single
	 * spaces. An empty dimension list yields a single space, which generateQuery still appends.
	 */
	protected static String getPages(IAxis slicer) {
		if (slicer == null) {
			return null;
		}
		if (slicer.getDimensions().length == 0) {
			return " ";
		}
		StringBuffer buffer = new StringBuffer(500);
		ITuple t = slicer.getTuple(0);
		IMember member = null;
		IDimension dim = null;

		for (int i = 0; i < t.getMemberCount(); i++) {
			member = t.getMember(i);
			dim = member.getHierarchy().getDimension();
			if (!dim.getUniqueName().equals(member.getUniqueName())) {
				buffer.append((buffer.length() > 0) ? " \"" : "\"");
				buffer.append(member.getName());
				buffer.append('"');
			}
		}
		return buffer.toString();
	}

	private String getColumns(IAxis columns) {
		if (columns == null) {
			return null;
		}
		IDimension[] dims = columns.getDimensions();
		if (dims.length == 0) {
			return null;
		}
		StringBuffer buffer = new StringBuffer(2000);
		buffer.append("<COLUMN (");
		String dimNames[] = new String[dims.length];
		HashMap[] hash = new HashMap[dims.length];
		boolean symmetric = true;
		for (int i = 0; i < dims.length; i++) {
			if (i > 0) {
				buffer.append(", ");
			}
			buffer.append('"');
			buffer.append(dims[i].getName());
			buffer.append('"');
			dimNames[i] = dims[i].getName();
			// Unlike rows, the distinct-member sets are built whenever there are several
			// dimensions, regardless of allowAsymCols.
			if (dims.length > 1) {
				hash[i] = new HashMap();
				for (int j = 0; j < columns.getTupleCount(); j++) {
					ITuple t = columns.getTuple(j);
					IMember m = t.getMember(i);
					String memName = m.getUniqueName();
					hash[i].put(memName, memName);
				}
			}
		}
		buffer.append(") ");
		int numCells = columns.getTupleCount();
		if (dims.length > 1) {
			int numFilledCells = 1;
			for (int i = 0; i < dims.length; i++) {
				numFilledCells *= hash[i].size();
			}
			symmetric = (numFilledCells == numCells);
		}
		if (!symmetric && allowAsymCols) {
			buffer.append("<ASYM");
			// Names are written dimension by dimension, not tuple by tuple, and repeats are kept.
			// Tuples (Jan, Actual) and (Feb, Budget) give <ASYM "Jan" "Feb" "Actual" "Budget".
			for (int i = 0; i < dims.length; i++) {
				for (int j = 0; j < numCells; j++) {
					ITuple t = columns.getTuple(j);
					IMember m = t.getMember(i);
					quoteName(buffer, m);
				}
			}
		} else {
			String memberSpec = null;
			buffer.append("<SYM");
			if (metaData != null) {
				memberSpec = createMemberSpec(columns, dims, metaData);
			}
			if (memberSpec != null) {
				buffer.append(memberSpec);
			} else {
				addAllResultMembers(buffer, columns, dims);
			}
		}
		return buffer.toString();
	}

	private String createMemberSpec(IAxis axis, IDimension[] dims,
			IMDMetaData MDMeta) {
		try {

			StringBuffer buffer = new StringBuffer(1000);

			for (int i = 0; i < dims.length; i++) {

				ArrayList uniqueMemberList = new ArrayList(axis
						.getTupleCount());

				// The list keeps the first-seen order of unique names, while the map resolves each
				// name back to its member and marks which members are on the axis.
				HashMap uniqueMembersHashMap = extractUniqueMemberList(axis, i,
						uniqueMemberList);

				for (int j = 0; j < uniqueMemberList.size(); j++) {
					IMember member = (IMember) uniqueMembersHashMap
							.get((String) uniqueMemberList.get(j));
					if (member == null)
						throw new Exception("Tuple member not found in "
								+ "the metadata");
					IMember parent = MDMeta.getParentOfMember(member);
					// Only roots are expanded here, meaning members with no parent or whose parent
					// is not on the axis. Descendants that are on the axis are written through the
					// recursion instead.
					if (parent == null
							|| uniqueMembersHashMap.get(parent.getUniqueName()) == null) {

						createMemberHierarchySpec(buffer, uniqueMembersHashMap,
								member, MDMeta);
					}
				}
			}
			return (buffer.toString());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (null);
	}

	private void createMemberHierarchySpec(StringBuffer buffer,
			HashMap uniqueMembersHashMap, IMember member, IMDMetaData MDMeta)
			throws Exception {

		IMember[] children = extractChildren(member, uniqueMembersHashMap,
				MDMeta);
		if (children.length > 0) {
			// <ICHILD replaces the child names when the axis holds every child of the member and
			// none of those children has its own children on the axis. Otherwise each child
			// subtree is written first, so children always precede their parent.
			if ((children.length == MDMeta.getChildCount(member))
					&& !hasGrandChildren(uniqueMembersHashMap, children, MDMeta)) {
				buffer.append(" <ICHILD");
			} else {
				for (int i = 0; i < children.length; i++) {
					createMemberHierarchySpec(buffer, uniqueMembersHashMap,
							children[i], MDMeta);
				}
			}
		}
		quoteName(buffer, member);
	}

	private boolean hasGrandChildren(HashMap uniqueMembersHashMap,
			IMember[] children, IMDMetaData MDMeta) throws Exception {
		for (int i = 0; i < children.length; i++) {
			IMember[] grandChildren = extractChildren(children[i],
					uniqueMembersHashMap, MDMeta);
			if (grandChildren.length > 0) {
				return (true);
			}
		}
		return (false);
	}

	private IMember[] extractChildren(IMember parent,
			HashMap uniqueMembersHashMap, IMDMetaData MDMeta) throws Exception {
		Vector childrenVector = new Vector();
		// The metadata array is cloned before filtering. Null entries and children absent from the
		// axis are then dropped, and the metadata order is kept.
		IMember[] children = MDMeta.getChildrenOfMember(parent)
				.clone();
		for (int i = 0; i < children.length; i++) {
			if (children[i] != null
					&& uniqueMembersHashMap.get(children[i].getUniqueName()) != null) {
				childrenVector.add(children[i]);
			}
		}
		IMember[] children_filtered = new IMember[childrenVector.size()];
		childrenVector.copyInto(children_filtered);
		return (children_filtered);
	}

	private HashMap extractUniqueMemberList(IAxis axis, int dimIndex,
			ArrayList uniqueMemberList) {

		HashMap uniqueMembers = new HashMap();
		ITuple tuple = null;
		IMember member = null;
		String memName = null;
		int n = axis.getTupleCount();

		for (int j = 0; j < n; j++) {
			tuple = axis.getTuple(j);
			member = tuple.getMember(dimIndex);
			memName = member.getUniqueName();

			if (uniqueMembers.get(memName) == null) {
				uniqueMembers.put(memName, member);
				uniqueMemberList.add(memName);
			}
		}
		return (uniqueMembers);
	}

	private void addAllResultMembers(StringBuffer buffer, IAxis axis,
			IDimension[] dims) {
		int n = axis.getTupleCount();
		ITuple t = null;
		IMember m = null;
		HashMap memberHash = new HashMap();
		String memName = null;

		for (int i = 0; i < dims.length; i++) {
			// The seen-set is cleared for each dimension, so duplicates are removed within one
			// dimension only.
			memberHash.clear();
			for (int j = 0; j < n; j++) {
				t = axis.getTuple(j);
				m = t.getMember(i);
				memName = m.getUniqueName();
				if (memberHash.get(memName) == null) {
					memberHash.put(memName, m);
					quoteName(buffer, m);
				}
			}
		}
	}

	private void quoteName(StringBuffer buf, IMember member) {
		String name = member.getName();
		if (metaData != null) {
			EssbaseOutline outline = metaData.getOutline();
			try {
				if (outline != null) {
					// The outline is looked up by the member's plain name, not its unique name. A
					// missing entry or a NotFoundException both fall back to addName.
					DTSOutlineEntry entry = (DTSOutlineEntry) outline
							.lookupDTSMember(name);
					if (entry == null) {
						addName(buf, name);
					} else {
						buf.append(' ').append(entry.getQuotedName());
					}
				} else {
					addName(buf, name);
				}
			} catch (NotFoundException ex) {
				addName(buf, name);
			}
		} else {
			addName(buf, name);
		}
	}

	private void addName(StringBuffer buf, String name) {
		buf.append(" \"");
		buf.append(name);
		buf.append('"');
	}

	private void addAllRowResultMembersAsym(StringBuffer buffer, IAxis axis) {
		int n = axis.getTupleCount();
		ITuple t = null;
		IMember m = null;
		String memName = null;
		int nDims = axis.getDimensions().length;
		boolean match = true;
		// This is reached only from getRows with more than one dimension, so the array holds at
		// least one slot. It holds the leading members of the previous tuple.
		String[] prevNames = new String[nDims - 1];

		for (int j = 0; j < n; j++) {
			t = axis.getTuple(j);
			match = true;
			for (int i = 0; i < (nDims - 1); i++) {
				m = t.getMember(i);
				memName = m.getUniqueName();
				if (prevNames[i] == null || !memName.equals(prevNames[i])) {
					prevNames[i] = memName;
					match = false;
				}
			}
			// Consecutive tuples that share all leading members form a group. The first tuple of a
			// group writes all its members, after " !" when it is not the first tuple, and later
			// tuples write only their last member. For example, (East, Sales), (East, Cost),
			// (West, Sales) give "East" "Sales" "Cost" ! "West" "Sales".
			if (match) {
				m = t.getMember(nDims - 1);
				quoteName(buffer, m);
			} else {
				if (j > 0)
					buffer.append(" !");
				for (int i = 0; i < nDims; i++) {
					m = t.getMember(i);
					quoteName(buffer, m);
				}
			}
		}
	}
}
