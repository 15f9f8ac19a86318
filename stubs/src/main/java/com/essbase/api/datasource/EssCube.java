// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a cube (database) whose outline and cells come from a data file.
package com.essbase.api.datasource;

import com.essbase.api.base.EssException;
import com.essbase.api.base.EssIterator;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.base.IEssValueAny;
import com.essbase.api.dataquery.IEssDrillThrough;
import com.essbase.api.dataquery.IEssDrillThroughReport;
import com.essbase.api.dataquery.IEssLinkedObject;
import com.essbase.api.metadata.IEssCubeOutline;
import com.essbase.api.metadata.IEssDimension;
import com.essbase.api.metadata.IEssMember;
import com.essbase.api.metadata.IEssMemberSelection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A cube read from its data file, one line each: "dimension NAME [accounts|time]" starts a
 * dimension, indented member names under it form its tree (two spaces a generation), and the lines
 * after "data" hold one member of each dimension and a value. Names with blanks are quoted.
 * Before "data", "drillthrough NAME" starts a drill-through report of the cells: its column names,
 * then its rows, one line each.
 */
public class EssCube implements IEssCube {
	private final String name;
	private final File file;
	private final List dimensions = new ArrayList();
	private final Map membersByName = new HashMap();
	private final List cells = new ArrayList();
	private final List cellValues = new ArrayList();
	/** The drill-through reports: each its name, its column names and its rows (String[]). */
	private final List reports = new ArrayList();

	EssCube(String name, File file) throws EssException {
		this.name = name;
		this.file = file;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			try {
				read(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new EssException("Cannot read the data of cube " + name + ": " + e.getMessage());
		}
	}

	private void read(BufferedReader in) throws IOException, EssException {
		boolean data = false;
		List parents = new ArrayList();
		Member dimension = null;
		List report = null;
		String line;
		int lineNumber = 0;
		while ((line = in.readLine()) != null) {
			lineNumber++;
			String[] words = split(line);
			if (words.length == 0 || words[0].startsWith("#"))
				continue;
			if (data) {
				Member[] tuple = new Member[dimensions.size()];
				for (int i = 0; i < words.length - 1; i++) {
					Member m = findMember(words[i]);
					if (tuple[m.dimension.index] != null)
						throw new EssException("Line " + lineNumber + ": two members of dimension " + m.dimension.name);
					tuple[m.dimension.index] = m;
				}
				try {
					cellValues.add(Double.valueOf(words[words.length - 1]));
				} catch (NumberFormatException e) {
					throw new EssException("Line " + lineNumber + ": not a number: " + words[words.length - 1]);
				}
				cells.add(tuple);
			} else if (words[0].equals("data")) {
				data = true;
			} else if (words[0].equals("drillthrough")) {
				report = new ArrayList();
				report.add(words[1]);
				reports.add(report);
			} else if (report != null && !words[0].equals("dimension")) {
				report.add(words);
			} else if (words[0].equals("dimension")) {
				report = null;
				int tag = words.length < 3 ? 0 : words[2].equals("accounts") ? 1 : words[2].equals("time") ? 3 : 0;
				dimension = new Member(words[1], null, null);
				dimension.tag = tag;
				dimension.index = dimensions.size();
				dimensions.add(dimension);
				add(dimension);
				parents.clear();
				parents.add(dimension);
			} else {
				int indent = 0;
				while (line.charAt(indent) == ' ')
					indent++;
				int generation = indent / 2 + 1;
				if (dimension == null || generation - 1 > parents.size())
					throw new EssException("Line " + lineNumber + ": member " + words[0] + " has no parent");
				while (parents.size() > generation - 1)
					parents.remove(parents.size() - 1);
				Member m = new Member(words[0], (Member) parents.get(generation - 2), dimension);
				add(m);
				parents.add(m);
			}
		}
	}

	/**
	 * The drill-through reports of the cell of these members, as the links of a data cell: each
	 * keeps the rows that hold, for each member whose dimension the row names, it or a member
	 * below it.
	 */
	public IEssIterator getDrillThroughs(List memberNames) {
		List links = new ArrayList();
		if (reports.isEmpty())
			return new EssIterator(links);
		final List cellReports = new ArrayList();
		for (int i = 0; i < reports.size(); i++) {
			List report = (List) reports.get(i);
			List rows = new ArrayList();
			for (int r = 2; r < report.size(); r++) {
				if (holdsMembers((String[]) report.get(r), memberNames))
					rows.add(report.get(r));
			}
			cellReports.add(new DrillThroughReport((String) report.get(0), (String[]) report.get(1), rows));
		}
		links.add(new IEssDrillThrough() {
			public EEssLinkedObjectType getType() {
				return IEssLinkedObject.EEssLinkedObjectType.HIS_DRILL_THROUGH;
			}

			public IEssIterator getReports() {
				return new EssIterator(cellReports);
			}
		});
		return new EssIterator(links);
	}

	private boolean holdsMembers(String[] row, List memberNames) {
		for (int i = 0; i < memberNames.size(); i++) {
			Member m = (Member) membersByName.get(((String) memberNames.get(i)).toLowerCase(Locale.ENGLISH));
			if (m == null)
				continue;
			boolean named = false, under = false;
			for (int w = 0; w < row.length; w++) {
				Member word = (Member) membersByName.get(row[w].toLowerCase(Locale.ENGLISH));
				if (word != null && word.dimension == m.dimension) {
					named = true;
					under |= m.isAncestorOrSelf(word);
				}
			}
			if (named && !under)
				return false;
		}
		return true;
	}

	/** A drill-through report of a cell: a column is of numbers when each of its values is one. */
	static class DrillThroughReport implements IEssDrillThroughReport {
		private final String name;
		private final String[] columns;
		private final List rows;

		DrillThroughReport(String name, String[] columns, List rows) {
			this.name = name;
			this.columns = columns;
			this.rows = rows;
		}

		public String getName() {
			return name;
		}

		public void execute() {
		}

		public int getCountColumns() {
			return columns.length;
		}

		public int getCountRows() {
			return rows.size();
		}

		public String getColumnName(int column) {
			return columns[column];
		}

		public IEssValueAny.EEssDataType getColumnDataType(int column) {
			for (int r = 0; r < rows.size(); r++) {
				try {
					Double.parseDouble(getStringValue(r, column));
				} catch (NumberFormatException e) {
					return IEssValueAny.EEssDataType.STRING;
				}
			}
			return IEssValueAny.EEssDataType.DOUBLE;
		}

		public String getStringValue(int row, int column) {
			return ((String[]) rows.get(row))[column];
		}
	}

	private void add(Member m) throws EssException {
		String key = m.name.toLowerCase(Locale.ENGLISH);
		if (membersByName.containsKey(key))
			throw new EssException("Duplicate member name " + m.name);
		membersByName.put(key, m);
		if (m.parent != null)
			m.parent.children.add(m);
	}

	/** Splits a line into words at blanks; a word in double quotes may hold blanks. */
	static String[] split(String line) {
		List words = new ArrayList();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int end = line.indexOf('"', i + 1);
				if (end < 0)
					end = line.length();
				words.add(line.substring(i + 1, end));
				i = end + 1;
			} else {
				int start = i;
				while (i < line.length() && !Character.isWhitespace(line.charAt(i)))
					i++;
				words.add(line.substring(start, i));
			}
		}
		return (String[]) words.toArray(new String[words.size()]);
	}

	/** The member of this name (names are not case sensitive), or an EssException. */
	public Member findMember(String memberName) throws EssException {
		Member m = (Member) membersByName.get(memberName.toLowerCase(Locale.ENGLISH));
		if (m == null)
			throw new EssException("Unknown member " + memberName);
		return m;
	}

	public int getDimensionCount() {
		return dimensions.size();
	}

	/**
	 * The value of the cell at these members, one per dimension (null for a dimension's top): the
	 * sum of the data lines under them, or null when no line is.
	 */
	public Double getValue(Member[] tuple) {
		double sum = 0;
		boolean found = false;
		for (int i = 0; i < cells.size(); i++) {
			Member[] cell = (Member[]) cells.get(i);
			boolean under = true;
			for (int d = 0; d < tuple.length && under; d++)
				under = tuple[d] == null || tuple[d].isAncestorOrSelf(cell[d] == null ? (Member) dimensions.get(d) : cell[d]);
			if (under) {
				sum += ((Double) cellValues.get(i)).doubleValue();
				found = true;
			}
		}
		return found ? new Double(sum) : null;
	}

	public String getName() {
		return name;
	}

	/**
	 * The flags are ignored and no lock is taken; the real API can open the outline locked for
	 * editing.
	 */
	public IEssCubeOutline openOutline() {
		return openOutline(true, false, false);
	}

	public IEssCubeOutline openOutline(boolean readOnly, boolean lock, boolean keepTrans) {
		return new IEssCubeOutline() {
			// No dynamic time series members ever exist here; the real outline reports those
			// enabled on the server.
			public int getCountEnabledDTSMembers() {
				return 0;
			}

			public String getEnabledDTSMember(int index) throws EssException {
				throw new EssException("No dynamic time series member " + index);
			}

			public String getDTSMemberAlias(String member, String aliasTable) throws EssException {
				throw new EssException("No dynamic time series member " + member);
			}

			public int getGenerationForEnabledDTSMember(int index) throws EssException {
				throw new EssException("No dynamic time series member " + index);
			}

			public Date getUpdateTime() {
				return new Date(file.lastModified());
			}

			public void close() {
			}
		};
	}

	/**
	 * Always the single table Default; the real cube lists its own alias tables.
	 */
	public String[] getAliasTableNames() {
		return new String[] { "Default" };
	}

	public IEssIterator getDimensions() {
		return new EssIterator(dimensions);
	}

	public IEssMemberSelection openMemberSelection(String selectionName) {
		return new IEssMemberSelection() {
			private final List members = new ArrayList();

			// Only member and operation are read; options, dimension, input and filter are
			// ignored, unlike the real query.
			public void executeQuery(String member, int operation, int options, String dimension, String input,
					String filter) throws EssException {
				members.clear();
				if (member == null) {
					for (int i = 0; i < dimensions.size(); i++)
						((Member) dimensions.get(i)).addTree(members);
				} else if (operation == 2) {
					findMember(member).addTree(members);
				} else {
					members.add(findMember(member));
				}
			}

			public IEssIterator getMembers() {
				return new EssIterator(members);
			}
		};
	}

	/**
	 * Always throws because this stub runs no calculation; the real cube runs the script on the
	 * server.
	 */
	public void calculate(String script, boolean syntaxCheckOnly) throws EssException {
		throw new EssException("Cube " + name + " holds no calculation scripts");
	}

	public void calculate(boolean syntaxCheckOnly, String scriptName) throws EssException {
		throw new EssException("Cube " + name + " holds no calculation script " + scriptName);
	}

	/**
	 * Always throws; the real call copies the named object from the server to the path.
	 */
	public void copyOlapFileObjectFromServer(int type, String objectName, String path, boolean unlock)
			throws EssException {
		throw new EssException("Cube " + name + " holds no object " + objectName);
	}

	/** A member of the outline; a dimension is its top member. */
	public static class Member implements IEssMember, IEssDimension {
		final String name;
		final Member parent;
		final Member dimension;
		final List children = new ArrayList();
		int tag;
		int index;

		Member(String name, Member parent, Member dimension) {
			this.name = name;
			this.parent = parent;
			this.dimension = dimension == null ? this : dimension;
		}

		public String getName() {
			return name;
		}

		/** The top member of this member's dimension. */
		public Member getDimensionTop() {
			return dimension;
		}

		/** The position of this member's dimension in the outline. */
		public int getDimensionIndex() {
			return dimension.index;
		}

		boolean isAncestorOrSelf(Member m) {
			for (; m != null; m = m.parent)
				if (m == this)
					return true;
			return false;
		}

		void addTree(List list) {
			list.add(this);
			for (int i = 0; i < children.size(); i++)
				((Member) children.get(i)).addTree(list);
		}

		/** This member's children, or all the members below it when all is true. */
		public List getDescendants(boolean all) {
			List list = new ArrayList();
			for (int i = 0; i < children.size(); i++) {
				Member child = (Member) children.get(i);
				if (all)
					child.addTree(list);
				else
					list.add(child);
			}
			return list;
		}

		/**
		 * Always null, as if no alias were set; the real member answers from the named alias
		 * table.
		 */
		public String getAlias(String aliasTable) {
			return null;
		}

		public String[] getAliasCombinations(String aliasTable) {
			return null;
		}

		public int getGenerationNumber() {
			return parent == null ? 1 : parent.getGenerationNumber() + 1;
		}

		public int getLevelNumber() {
			int level = 0;
			for (int i = 0; i < children.size(); i++)
				level = Math.max(level, ((Member) children.get(i)).getLevelNumber() + 1);
			return level;
		}

		public EEssTag getShareOption() {
			return new EEssTag(0);
		}

		public EEssTag getTag() {
			return new EEssTag(tag);
		}
	}
}
