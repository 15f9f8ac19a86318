/*
 * Turns the row, column and page axes of the query given to init into one Essbase query string.
 * Each axis contributes a stored fragment verbatim if set, else a header naming its dimensions
 * followed by quoted members, or nothing without dimensions. Sections are joined with spaces and
 * closed with "!".
 */
package com.zalnenex.blox.logic.query;

import com.zalnenex.blox.InvalidBloxStateException;
import com.zalnenex.resource.ZalneNexArg;

import java.util.Enumeration;
import java.util.Hashtable;

class EssbaseQueryGenerator
    implements IQueryGenerator
{
	public EssbaseQueryGenerator()
	{
	}

	public void init(MDBQueryBloxImpl query)
	{
		this.query = query;
	}

	public String generateQuery()
	{
		return generateFromQuery();
	}

	public String generateFromQuery()
	{
		StringBuffer sb = new StringBuffer();
		String rows = getEssbaseRowSpec();
		String cols = getEssbaseColSpec();
		String pages = getEssbasePageSpec();
		sb.append(rows);
		if (sb.length() > 0)
			sb.append(" ");
		sb.append(cols);
		if (sb.length() > 0)
			sb.append(" ");
		sb.append(pages);
		sb.append(" !");
		// With every axis empty only " !" remains and trim turns it into "!"; a space follows only
		// a non-empty prefix, so an empty row section adds no leading space.
		return sb.toString().trim();
	}

	private String getEssbaseRowSpec()
	{
		Axis axis = query.getRowAxis();
		if (axis == null)
			return "";
		// A stored fragment replaces the generated section entirely, with no checks.
		if (axis.getQueryFragment() != null)
			return axis.getQueryFragment();
		String[] dims = axis.getDimensions();
		if (dims.length == 0)
			return "";
		String[][] tt = axis.getTuples();
		sanityCheckTuples(dims, tt, Axis.ROW);
		StringBuffer sb = new StringBuffer();
		sb.append("<ROW(");
		for (int i = 0; i < dims.length; i++)
		{
			sb.append((i > 0 ? ", " : "") + "\"" + dims[i] + "\"");
		}
		sb.append(" )");
		// Members are written one dimension at a time: tuples (Q1,East),(Q2,West) give Q1 Q2 East
		// West, each quoted, not tuple by tuple.
		for (int i = 0; i < dims.length; i++)
		{
			for (int j = 0; j < tt.length; j++)
			{
				String[] strings = tt[j];
				if (strings != null)
				{
					String s = fixUpShared(strings[i]);
					sb.append((i == 0 ? " " : "") + quoteMemberName(s) + " ");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Names starting with "&" are written unquoted; all others go in double quotes.
	 */
	private String quoteMemberName(String s)
	{
		if (s.startsWith("&"))
			return s;
		return "\"" + s + "\"";
	}

	private String[] extractUnique(String[][] tt, int column)
	{
		Hashtable hash = new Hashtable();
		for (int i = 0; i < tt.length; i++)
		{
			String m = tt[i][column];
			hash.put(m, m);
		}
		Enumeration e = hash.keys();
		String[] rtn = new String[hash.size()];
		int i = 0;
		while (e.hasMoreElements())
		{
			rtn[i++] = (String) e.nextElement();
		}
		return rtn;
	}

	/**
	 * Symmetric means the row count equals the product of distinct members per dimension:
	 * (A,X),(A,Y),(B,X),(B,Y) gives 2*2=4 against 4 rows, symmetric, while (A,X),(B,Y) gives 4
	 * against 2.
	 */
	private boolean isSymmetric(Axis axis)
	{
		String[][] tt;
		int size = 1;
		for (int i = 0; i < axis.getDimensions().length; i++)
		{
			tt = axis.getTuples();
			String[] h = extractUnique(tt, i);
			size *= h.length;
		}

		return axis.size() == size;
	}

	private void sanityCheckTuples(String[] dims, String[][] tt, String axisName)
	{
		ZalneNexArg axisArg =
		    axisName == Axis.ROW ? new ZalneNexArg("ROWNAME")
		    : (axisName == Axis.COLUMN ? new ZalneNexArg ("COLUMNNAME") :
		       new ZalneNexArg ("PAGENAME"));
		// An axis with dimensions but no tuples, or an empty first tuple, is rejected; only the
		// first tuple's width is checked against the dimension count.
		if (tt.length == 0 || tt[0].length == 0)
			throw new InvalidBloxStateException(-14559, new Object[] { axisArg });
		if (tt[0].length != dims.length)
			throw new InvalidBloxStateException(-14560, new Object[]
			                                    { axisArg, "" + dims.length, "" + tt[0].length });
	}

	private String getEssbaseColSpec()
	{
		Axis axis = query.getColumnAxis();
		if (axis == null)
			return "";
		if (axis.getQueryFragment() != null)
			return axis.getQueryFragment();
		String[] dims = axis.getDimensions();
		if (dims.length == 0)
			return "";
		String[][] tt = axis.getTuples();
		sanityCheckTuples(dims, tt, Axis.COLUMN);
		StringBuffer sb = new StringBuffer();
		// Only the column section gets this asymmetry marker; rows are written without the check.
		if (!isSymmetric(axis))
			sb.append(" <ASYM ");
		sb.append("<COL(");
		for (int i = 0; i < dims.length; i++)
		{
			sb.append((i > 0 ? ", " : "") + "\"" + dims[i] + "\"");
		}
		sb.append(" )");
		for (int i = 0; i < dims.length; i++)
		{
			for (int j = 0; j < tt.length; j++)
			{
				String[] strings = tt[j];
				if (strings != null)
				{
					String s = fixUpShared(strings[i]);
					sb.append((i == 0 ? " " : "") + quoteMemberName(s) + " ");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Keeps the text after the last character with code 1, so a name with two such markers keeps
	 * only its final segment; names without it pass unchanged.
	 */
	String fixUpShared(String s)
	{
		int sharedMarker = -1;
		for (int i = s.length() - 1; i > -1; i--)
		{
			if (s.charAt(i) == '\01')
			{
				sharedMarker = i;
				break;
			}
		}
		if (sharedMarker > -1)
			return s.substring(sharedMarker + 1);
		return s;
	}

	private String getEssbasePageSpec()
	{
		Axis axis = query.getOtherAxis();
		if (axis == null)
			return "";
		if (axis.getQueryFragment() != null)
			return axis.getQueryFragment();
		String[] dims = axis.getDimensions();
		if (dims.length == 0)
			return "";
		String[][] tt = axis.getTuples();
		sanityCheckTuples(dims, tt, Axis.PAGE);
		StringBuffer sb = new StringBuffer();
		sb.append("<PAGE( ");
		for (int i = 0; i < dims.length; i++)
		{
			sb.append((i > 0 ? ", " : "") + "\"" + dims[i] + "\"");
		}
		sb.append(" )");
		for (int i = 0; i < dims.length; i++)
		{
			// The page section uses only the first tuple, one member per dimension.
			String s = fixUpShared(tt[0][i]);
			sb.append(" " + quoteMemberName(s));
		}
		return sb.toString();
	}

	/**
	 * Only the axis type is read; the section is built from the query's own axis of that type, not
	 * from the argument.
	 */
	public String generateQueryFragment(Axis axis)
	{
		if (axis.getType().equals(Axis.COLUMN))
			return getEssbaseColSpec();
		else if (axis.getType().equals(Axis.ROW))
			return getEssbaseRowSpec();
		else if (axis.getType().equals(Axis.PAGE))
			return getEssbasePageSpec();
		// Any type other than the three constants ends here.
		throw new InvalidBloxStateException(-14500);
	}

	private MDBQueryBloxImpl query;
}
