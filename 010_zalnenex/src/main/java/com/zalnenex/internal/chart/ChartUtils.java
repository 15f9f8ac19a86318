/*
 * Static helpers that classify chart ids using the numbering that ChartType builds, plus small
 * serializable holder types for chart data. The X_AXIS to FILTER constants here have different
 * values from the codes of the same names in ChartAxisDefinition, so the two sets must not be
 * mixed.
 */
package com.zalnenex.internal.chart;

import java.io.Serializable;
import java.util.Vector;

public class ChartUtils {
	// Data matrix content types
	public static final int X_AXIS = 0;
	public static final int Y_AXIS = 1;
	public static final int LEGEND = 2;
	public static final int FILTER = 3;

	//	Axis offsets
	public static final int O1_AXIS = 0;
	public static final int O2_AXIS = 1;
	public static final int Y1_AXIS = 2;
	public static final int Y2_AXIS = 3;
	public static final int X1_AXIS = 4;

	/**
	 * Takes a chart id as a parameter and returns
	 * the number of data values per matrix cell
	 *
	 * If the chart is not labeled, a label column in the data is not counted.
	 */
	public static int getDataValueNumber(int chartId, boolean labeled) {
		// Example: id 90 gives 4 values per cell; it carries a label, so an unlabeled chart counts
		// 3.
		int number = getDataValueNumber(chartId);
		if (!labeled && isLabelInData(chartId))
		{
			number--;
		}
		return number;
	}
	/**
	 * True for the bar, area and line ids that ChartType splits between isDualAxis and isBiPolar;
	 * the scatter, bubble and stock ids that ChartType.isDualAxis accepts give false here.
	 */
	public static boolean isDualAxis(int type) {
		switch (type) {
		case 19 :
		case 20 :
		case 21 :
		case 22 :
		case 26 :
		case 27 :
		case 28 :
		case 29 :
		case 33 :
		case 34 :
		case 38 :
		case 39 :
		case 43 :
		case 44 :
		case 45 :
		case 46 :
		case 50 :
		case 51 :
		case 52 :
		case 53 :
			return true;
		default:
			return false;
		}
	}

	public static boolean isHistogram(int type) {
		return (type == 86
				|| type == 85);
	}


	public static boolean isPercentageChart(int type) {
		switch (type) {
		case 23:
		case 30:
		case 35:
		case 40:
		case 47:
		case 54:
			return true;
		default:
			return false;
		}
	}

	public static boolean isBubble (int type)
	{
		return (type >= 89
			&& type <= 92);
	}

	/**
	 * Every id below 60 returns 1 before the switch. Above that, 84 gives 5 and 92 gives 4, and
	 * unlisted ids such as 60 or 86 fall to the default of 1.
	 */
	public static int getDataValueNumber (int type)
	{
		if (type < 60)
		{
			return 1;
		}
		switch (type)
		{
		case 61:
		case 62:
		case 65:
		case 66:
		case 73:
		case 74:
		case 75:
			return 2;
		case 63:
		case 64:
		case 76:
		case 77:
		case 78:
		case 82:
		case 89:
		case 91:
			return 3;
		case 67:
		case 68:
		case 93:
			return 1;
		case 70:
		case 72:
		case 79:
		case 80:
		case 81:
		case 88:
		case 90:
		case 92:
			return 4;
		case 71:
		case 83:
		case 84:
			return 5;
		default:
			return 1;
		}
	}

	/**
	 * The same ids as ChartType.isScatterLabels.
	 */
	static public boolean isLabelInData (int d3Type)
	{
		switch (d3Type)
		{
		case 63:
		case 64:
		case 90:
		case 92:
			return true;
		default:
		}
		return false;
	}

	/**
	 * Pie ids 55, 56 and 93 plus 510 and 511, which lie outside the range ChartType builds;
	 * multi-pie ids 57 to 60 are excluded.
	 */
	static public boolean isSingleSeriesOnly (int chartId)
	{
		return (chartId == 55
				|| chartId == 56
				|| chartId == 93
				|| chartId == 510
				|| chartId == 511);
	}

	static public boolean isPie (int chartId)
	{
		return (chartId == 55
				|| chartId == 56
				|| chartId == 93);
	}

	static public boolean isWaterfall (int chartId)
	{
		return (chartId == 510);
	}

	public static class DataRowColumn implements Serializable
	{
		private Object data;
		private int row;
		private int column;

		public DataRowColumn (Object _data, int _row, int _column)
		{
			data = _data;
			row = _row;
			column = _column;
		}
		public Object getData()
		{
			return data;
		}
		public int getRow()
		{
			return row;
		}
		public int getColumn()
		{
			return column;
		}

		/**
		 * A separate type from ChartUtils.MemberItem despite identical fields, so one cannot be
		 * passed where the other is expected.
		 */
		public static class MemberItem implements Serializable
		{
			public int generation;
			public boolean isLeaf;
			public String name;

			public MemberItem (int _generation, boolean _isLeaf, String _name)
			{
				generation = _generation;
				isLeaf = _isLeaf;
				name = _name;
			}
		}
	}

	public static class MemberItem implements Serializable
	{
		public int generation;
		public boolean isLeaf;
		public String name;

		public MemberItem (int _generation, boolean _isLeaf, String _name)
		{
			generation = _generation;
			isLeaf = _isLeaf;
			name = _name;
		}
	}

	public static class DimensionAxis implements Serializable
	{
		/** maps this dimension to an axis */
		public int dimension;
		public int axis;

		public DimensionAxis (int _dimension, int _axis)
		{
			dimension = _dimension;
			axis = _axis;
		}
	}

	public static class NameList implements Serializable
	{
		/**
		 * Raw Vector of names in insertion order; duplicates are kept.
		 */
		private Vector names;
		/**
		 * Starts at 0, so the first added name counts as selected without a setSelection call.
		 */
		private int selection = 0;
		private String selectedName;
		private String title;

		public NameList (String _title)
		{
			title = _title;
			names = new Vector();
		}

		public void add (String vname)
		{
			names.addElement(vname);
		}

		public int indexOf (String name)
		{
			return names.indexOf(name);
		}

		/**
		 * Returns an empty string instead of throwing when the selection is past the end, as it is
		 * for an empty list.
		 */
		public String getSelectedName()
		{
			if (selection < names.size())
			{
				return names.elementAt(selection).toString();
			}
			return "";
		}

		public String[] getNames()
		{
			// Copies into a new array, so changes to the result do not reach the list.
			String[] array = new String[names.size()];
			names.copyInto(array);
			return array;
		}

		public int getSelection()
		{
			return selection;
		}

		public void setSelection(int sel)
		{
			// An out-of-range index is ignored and the previous selection is kept.
			if ((sel >= 0) && (sel < names.size()))
			{
				selection = sel;
				selectedName = getSelectedName();
			}
		}

		public boolean setSelection (String name)
		{
			// The first equal name wins among duplicates; a null name throws NullPointerException
			// from name.equals.
			for (int i = 0; i < names.size(); i++)
			{
				if (name.equals(names.elementAt(i)))
				{
					setSelection(i);
					return true;
				}
			}
			return false;
		}

		public String getTitle()
		{
			return title;
		}
	}
}
