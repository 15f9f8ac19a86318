// Stand-in for the Essbase Java API (an OLAP server client API that is not to be had): a cube view whose grid is filled from the cube's data file, by a report script or from the members already in the grid.
package com.essbase.api.dataquery;

import com.essbase.api.base.EssException;
import com.essbase.api.base.EssIterator;
import com.essbase.api.base.IEssBaseObject;
import com.essbase.api.base.IEssIterator;
import com.essbase.api.base.IEssValueAny;
import com.essbase.api.datasource.EssCube;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EssCubeView implements IEssCubeView, IEssGridView {
	/** Cell content types, as the grid reports them. */
	static final int STRING = 1, DOUBLE = 3, BLANK = 4, MISSING = 7, MEMBER = 10;

	private final EssCube cube;
	private int[][] types = new int[0][0];
	private Object[][] values = new Object[0][0];
	private boolean suppressMissing;
	private boolean open = true;

	public EssCubeView(EssCube cube) {
		this.cube = cube;
	}

	// The grid

	public void setSize(int rows, int columns) {
		types = new int[rows][columns];
		values = new Object[rows][columns];
		for (int r = 0; r < rows; r++)
			java.util.Arrays.fill(types[r], BLANK);
	}

	public int getCountRows() {
		return types.length;
	}

	public int getCountColumns() {
		return types.length == 0 ? 0 : types[0].length;
	}

	public IEssCell getCell(final int row, final int column) throws EssException {
		final int type = getCellContentType(row, column);
		final Object value = values[row][column];
		return new IEssDataCell() {
			public EEssCellType getCellType() {
				return type == MEMBER ? EEssCellType.MEMBER : EEssCellType.DATA;
			}

			public IEssValueAny getValue() {
				return new IEssValueAny() {
					public Object getObject() {
						return value;
					}

					public String getString() {
						return value == null ? "" : value.toString();
					}
				};
			}

			public IEssIterator getLinkedObjects() {
				// The members of the cell: those named to its left in its row and above it in its column.
				List members = new ArrayList();
				for (int c = 0; c < column; c++)
					if (types[row][c] == MEMBER)
						members.add(values[row][c].toString());
				for (int r = 0; r < row; r++)
					if (types[r][column] == MEMBER)
						members.add(values[r][column].toString());
				return cube.getDrillThroughs(members);
			}
		};
	}

	public int getCellContentType(int row, int column) throws EssException {
		if (row < 0 || row >= getCountRows() || column < 0 || column >= getCountColumns())
			throw new EssException("No cell at row " + row + ", column " + column);
		return types[row][column];
	}

	public int getMemberCellAttributes(int row, int column) {
		return 0;
	}

	public int getDataCellAttributes(int row, int column) {
		return 0;
	}

	public void setValue(int row, int column, String value) throws EssException {
		getCellContentType(row, column);
		types[row][column] = STRING;
		values[row][column] = value;
	}

	public void setValue(int row, int column, double value) throws EssException {
		getCellContentType(row, column);
		types[row][column] = DOUBLE;
		values[row][column] = new Double(value);
	}

	// The view

	public IEssGridView getGridView() throws EssException {
		checkOpen();
		return this;
	}

	private void checkOpen() throws EssException {
		if (!open)
			throw new EssException("The cube view is closed");
	}

	public IEssOpRetrieve createIEssOpRetrieve() {
		return new Retrieve();
	}

	public IEssOperation createIEssOpLock() {
		return new IEssOperation() {
		};
	}

	public IEssOperation createIEssOpUpdate() {
		return new IEssOperation() {
		};
	}

	public IEssOpUnlock createIEssOpUnlock() {
		return new IEssOpUnlock() {
		};
	}

	public void performOperation(IEssOperation operation) throws EssException {
		checkOpen();
		if (operation instanceof Retrieve) {
			String query = ((Retrieve) operation).query;
			if (query != null)
				layOut(new ReportScript(query));
			retrieve();
		} else if (!(operation instanceof IEssOpUnlock)) {
			// Lock and update fail in this stub, unlike the Essbase API, where they lock the
			// cube's data and send the grid's values to the cube.
			throw new EssException("The cube view is read only");
		}
	}

	/**
	 * This is ignored in this stub, so rows of zeros are kept, unlike the Essbase API, which drops
	 * them when this is set.
	 */
	public void setSuppressZero(boolean suppress) {
	}

	public void setSuppressMissing(boolean suppress) {
		suppressMissing = suppress;
	}

	public void setRepeatMemberNames(boolean repeat) {
	}

	public void setAliasNames(boolean aliasNames) {
	}

	public void setAliasTable(String aliasTable) {
	}

	public void setIndentStyle(EEssIndentStyle style) {
	}

	public void setHybridAnalysisEnabled(boolean enabled) {
	}

	public void updatePropertyValues() {
	}

	public void close() {
		open = false;
	}

	/** A retrieve: of a report script, or of the grid as it is when there is none. */
	static class Retrieve implements IEssOpRetrieve {
		String query;

		public void setQuery(String query, EEssQueryGrammar grammar) {
			this.query = query;
		}

		public void setNoAttributes(boolean noAttributes) {
		}
	}

	/**
	 * Lays the grid of a report out: the page members in the first row, then a row for each column
	 * dimension, then a row for each row tuple, its members in the first columns.
	 */
	private void layOut(ReportScript report) {
		int r = report.rows.size(), c = report.columns.size();
		List rowTuples = report.tuples(report.rows), columnTuples = report.tuples(report.columns);
		int pageRows = report.page.isEmpty() ? 0 : 1;
		setSize(pageRows + c + rowTuples.size(), r + Math.max(columnTuples.size(), report.page.size()));
		for (int i = 0; i < report.page.size(); i++)
			setMember(0, r + i, (EssCube.Member) report.selection((EssCube.Member) report.page.get(i)).get(0));
		for (int j = 0; j < columnTuples.size(); j++)
			for (int h = 0; h < c; h++)
				setMember(pageRows + h, r + j, ((EssCube.Member[]) columnTuples.get(j))[h]);
		for (int i = 0; i < rowTuples.size(); i++)
			for (int h = 0; h < r; h++)
				setMember(pageRows + c + i, h, ((EssCube.Member[]) rowTuples.get(i))[h]);
	}

	private void setMember(int row, int column, EssCube.Member member) {
		types[row][column] = MEMBER;
		values[row][column] = member.getName();
	}

	/**
	 * Fills the data cells of the grid, those with a member to their left and one above: the
	 * nearest members in their row and column, then those of the rows above, give the cell's
	 * members; dimensions without one are at their top.
	 */
	private void retrieve() throws EssException {
		int rows = getCountRows(), columns = getCountColumns();
		EssCube.Member[][] members = new EssCube.Member[rows][columns];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < columns; c++)
				if (types[r][c] == STRING || types[r][c] == MEMBER) {
					members[r][c] = cube.findMember((String) values[r][c]);
					types[r][c] = MEMBER;
					values[r][c] = members[r][c].getName();
				}
		List emptyRows = new ArrayList();
		for (int r = 0; r < rows; r++) {
			boolean dataRow = false, allMissing = true;
			for (int c = 0; c < columns; c++) {
				if (members[r][c] != null || !hasMember(members, r, c))
					continue;
				EssCube.Member[] tuple = new EssCube.Member[cube.getDimensionCount()];
				for (int cc = c - 1; cc >= 0; cc--)
					put(tuple, members[r][cc]);
				for (int rr = r - 1; rr >= 0; rr--)
					put(tuple, members[rr][c]);
				for (int rr = r - 1; rr >= 0; rr--)
					for (int cc = 0; cc < columns; cc++)
						put(tuple, members[rr][cc]);
				Double value = cube.getValue(tuple);
				types[r][c] = value == null ? MISSING : DOUBLE;
				values[r][c] = value;
				dataRow = true;
				allMissing &= value == null;
			}
			if (dataRow && allMissing)
				emptyRows.add(new Integer(r));
		}
		if (suppressMissing && !emptyRows.isEmpty() && emptyRows.size() < rows) {
			int[][] keptTypes = new int[rows - emptyRows.size()][];
			Object[][] keptValues = new Object[keptTypes.length][];
			for (int r = 0, k = 0; r < rows; r++)
				if (!emptyRows.contains(new Integer(r))) {
					keptTypes[k] = types[r];
					keptValues[k++] = values[r];
				}
			types = keptTypes;
			values = keptValues;
		}
	}

	private static boolean hasMember(EssCube.Member[][] members, int row, int column) {
		boolean left = false, above = false;
		for (int c = 0; c < column && !left; c++)
			left = members[row][c] != null;
		for (int r = 0; r < row && !above; r++)
			above = members[r][column] != null;
		return left && above;
	}

	private static void put(EssCube.Member[] tuple, EssCube.Member member) {
		if (member != null && tuple[member.getDimensionIndex()] == null)
			tuple[member.getDimensionIndex()] = member;
	}

	/**
	 * A report script: "<PAGE (dims)", "<ROW (dims)" and "<COLUMN (dims)" put dimensions on the
	 * axes, member names select members of their dimensions, "<CHILDREN m", "<ICHILDREN m",
	 * "<DESCENDANTS m" and "<IDESCENDANTS m" select the members below m (the I forms with m first);
	 * "!" ends it. Format commands and those in braces change nothing here. The dimensions on
	 * neither rows nor columns make the page.
	 */
	class ReportScript {
		final List page = new ArrayList(), rows = new ArrayList(), columns = new ArrayList();
		private final Map selections = new HashMap();

		ReportScript(String script) throws EssException {
			List tokens = tokenize(script);
			for (int i = 0; i < tokens.size(); i++) {
				String token = (String) tokens.get(i);
				if (token.equals("!"))
					break;
				if (!token.startsWith("<")) {
					select(cube.findMember(name(token)), false, false, false);
					continue;
				}
				String command = token.substring(1).toUpperCase(Locale.ENGLISH);
				if (command.equals("PAGE") || command.equals("ROW") || command.equals("COLUMN")) {
					List axis = command.equals("PAGE") ? page : command.equals("ROW") ? rows : columns;
					if (i + 1 >= tokens.size() || !tokens.get(++i).equals("("))
						throw new EssException("<" + command + " needs a list of dimensions");
					while (++i < tokens.size() && !tokens.get(i).equals(")")) {
						if (tokens.get(i).equals(","))
							continue;
						EssCube.Member dimension = cube.findMember(name((String) tokens.get(i)));
						if (dimension.getGenerationNumber() != 1)
							throw new EssException(dimension.getName() + " is not a dimension");
						page.remove(dimension);
						rows.remove(dimension);
						columns.remove(dimension);
						axis.add(dimension);
					}
				} else if (command.endsWith("CHILDREN") || command.endsWith("DESCENDANTS")) {
					boolean inclusive = command.startsWith("I");
					String rest = command.substring(inclusive ? 1 : 0);
					if (!rest.equals("CHILDREN") && !rest.equals("DESCENDANTS"))
						continue;
					if (i + 1 >= tokens.size())
						throw new EssException("<" + command + " needs a member");
					select(cube.findMember(name((String) tokens.get(++i))), true, inclusive, rest.equals("DESCENDANTS"));
				}
			}
			// The page heading names every dimension that is not on the rows or columns.
			IEssBaseObject[] dimensions = cube.getDimensions().getAll();
			for (int d = 0; d < dimensions.length; d++)
				if (!page.contains(dimensions[d]) && !rows.contains(dimensions[d]) && !columns.contains(dimensions[d]))
					page.add(dimensions[d]);
			if (rows.isEmpty())
				throw new EssException("The report has no row dimension");
			if (columns.isEmpty())
				throw new EssException("The report has no column dimension");
		}

		private String name(String token) {
			return token.startsWith("\"") ? token.substring(1, token.length() - 1) : token;
		}

		private void select(EssCube.Member member, boolean below, boolean inclusive, boolean all) {
			EssCube.Member dimension = member.getDimensionTop();
			List selection = (List) selections.get(dimension);
			if (selection == null) {
				selection = new ArrayList();
				selections.put(dimension, selection);
				if (!page.contains(dimension) && !rows.contains(dimension) && !columns.contains(dimension))
					page.add(dimension);
			}
			if (!below || inclusive)
				selection.add(member);
			if (below)
				selection.addAll(member.getDescendants(all));
		}

		/** The members selected of a dimension: the dimension's top when there are none. */
		List selection(EssCube.Member dimension) {
			List selection = (List) selections.get(dimension);
			if (selection != null)
				return selection;
			List top = new ArrayList();
			top.add(dimension);
			return top;
		}

		/** The tuples of an axis: all combinations of its dimensions' selections, the first outermost. */
		List tuples(List dimensions) {
			List tuples = new ArrayList();
			tuples.add(new EssCube.Member[0]);
			for (int d = 0; d < dimensions.size(); d++) {
				List longer = new ArrayList();
				List selection = selection((EssCube.Member) dimensions.get(d));
				for (int t = 0; t < tuples.size(); t++)
					for (int m = 0; m < selection.size(); m++) {
						EssCube.Member[] tuple = (EssCube.Member[]) tuples.get(t);
						EssCube.Member[] next = new EssCube.Member[tuple.length + 1];
						System.arraycopy(tuple, 0, next, 0, tuple.length);
						next[tuple.length] = (EssCube.Member) selection.get(m);
						longer.add(next);
					}
				tuples = longer;
			}
			return tuples;
		}
	}

	/**
	 * Splits a report script into commands ("<NAME"), member names (quoted ones keep their
	 * quotes), parentheses, commas and "!"; text in braces is left out.
	 */
	static List tokenize(String script) throws EssException {
		List tokens = new ArrayList();
		int i = 0, n = script.length();
		while (i < n) {
			char ch = script.charAt(i);
			if (Character.isWhitespace(ch)) {
				i++;
			} else if (ch == '{') {
				int end = script.indexOf('}', i);
				if (end < 0)
					throw new EssException("Unclosed { in the report");
				i = end + 1;
			} else if (ch == '(' || ch == ')' || ch == ',' || ch == '!') {
				tokens.add(String.valueOf(ch));
				i++;
			} else if (ch == '"') {
				int end = script.indexOf('"', i + 1);
				if (end < 0)
					throw new EssException("Unclosed quote in the report");
				tokens.add(script.substring(i, end + 1));
				i = end + 1;
			} else {
				int start = i++;
				while (i < n && "{}()<,!\"".indexOf(script.charAt(i)) < 0 && !Character.isWhitespace(script.charAt(i)))
					i++;
				tokens.add(script.substring(start, i));
			}
		}
		return tokens;
	}
}
