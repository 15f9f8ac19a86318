package com.ibm.cubeservices.mdx.api;

import com.ibm.cubeservices.mdx.common.MDXException;

import java.text.DecimalFormat;

/**
 * A <code>Cell</code> represents a single cell in a 
 * {@link ICellSet cell set} and contains the value of
 * the cell as well as its ordinal.
 *
 * @see CellSet
 */
public class Cell implements ICell
{
	private int ordinal;
	private Object value;

	/**
	 * Constructs a <code>Cell</code>.
	 */
	public Cell(int ordinal, Object value)
	{
		// Each constructor call re-applies these settings to the two static formats that every
		// Cell shares, so a change here affects all cells, including ones already built.
		synchronized (defaultFormat)
		{
			defaultFormat.setDecimalSeparatorAlwaysShown(true);
			defaultFormat.setMaximumIntegerDigits(300);
			defaultFormat.setMaximumFractionDigits(300);

			defaultSevenDecimalFormat.setDecimalSeparatorAlwaysShown(false);
			defaultSevenDecimalFormat.setMaximumIntegerDigits(300);
			defaultSevenDecimalFormat.setMaximumFractionDigits(7);
		}

		this.ordinal = ordinal;
		this.value = value;
	}

	/**
	 * With "#0.00#" a value always shows at least two decimals and the integer part is never
	 * blank; for example 5 formats as "5.00" and 0.1234 as "0.123".
	 */
	private static DecimalFormat defaultFormat = new DecimalFormat("#0.00#");
	/**
	 * This pattern drops trailing zeros and the decimal point, so 2.5 formats as "2.5" and 3.0 as
	 * "3".
	 */
	private static DecimalFormat defaultSevenDecimalFormat = new DecimalFormat("#0.#######");
	private static boolean stringFormatInitialised = false;
	private static boolean convertNaNToZero = false;

	private String cellFormat;

	public String getCellFormat()
	{
		return (cellFormat);
	}

	/**
	 * A null cellFormat falls back to the shared default. Otherwise a new DecimalFormat is built
	 * on every call, and an invalid pattern throws IllegalArgumentException.
	 */
	private String formatNumber(double value)
	{
		if (cellFormat == null)
		{
			synchronized (defaultFormat)
			{
				return defaultFormat.format(value);
			}
		}

		return new DecimalFormat(cellFormat).format(value);
	}

	/**
	 * Returns the zero-based ordinal number (i.e. the position in the 
	 * underlying <code>CellSet</code>) of this cell.
	 *
	 * @return the zero-based ordinal number of this cell
	 */
	public long getOrdinal() throws MDXException
	{
		return ordinal;
	}

	/**
	 * Returns the value of this cell.
	 *
	 * @return the value of this cell
	 */
	public Object getValue() throws MDXException
	{
		return value;
	}

	/**
	 * Returns whether this cell's value is numeric.
	 *
	 * @return true if this cell's value is numeric, false otherwise
	 */
	public boolean isNumeric()
	{
		return value instanceof Number;
	}
	
	/**
	 * Returns whether this cell's value is boolean.
	 *
	 * @return true if this cell's value is boolean, false otherwise
	 */
	public boolean isBoolean()
	{
		return value instanceof Boolean;
	}
	
	/**
	 * Returns whether this cell's value is string.
	 *
	 * @return true if this cell's value is string, false otherwise
	 */
	public boolean isString()
	{
		return value instanceof String;
	}

	/**
	 * Get the numeric value of this cell in double precision
	 *
	 * @return the numeric value of this cell in double precision
	 */
	public double getNumericValue()
	{
		// This throws ClassCastException for a non-numeric value and NullPointerException for a
		// null value, so callers should check isNumeric first.
		return ((Number)value).doubleValue();
	}

	/**
	 * Get the string representation of the value of this cell
	 *
	 * @return the string representation of the value of this cell
	 */
	public String getStringValue()
	{
		// The block below always leaves convertNaNToZero false, so the NaN-to-zero branch is never
		// taken.
		if (!stringFormatInitialised)
		{
			convertNaNToZero = false;

			stringFormatInitialised = true;
		}

		if (value instanceof Number)
		{
			double d = ((Number)value).doubleValue();

			// Infinities and NaN get fixed text tokens instead of DecimalFormat output.
			if (Double.isInfinite(d))
			{
				if (d > 0.0d)
				{
					return "1.#INF";
				}
				else
				{
					return "-1.#INF";
				}
			}
			else if (Double.isNaN(d))
			{
				if (convertNaNToZero)
				{
					return formatNumber(0.0d);
				}
				else if (Double.doubleToRawLongBits(d) == 0xfff8000000000000L)
				{
					return "-1.#IND";
				}
				else
				{
					return "1.#QNAN";
				}
			}
			else
			{
				return formatNumber(d);
			}
		}
	
		// A null value throws NullPointerException here.
		return value.toString();
	}

	/**
	 * Get the boolean value of this cell
	 *
	 * @return the boolean value of this cell
	 */
	public boolean getBooleanValue()
	{
		// This throws ClassCastException unless the value is a Boolean.
		return ((Boolean)value).booleanValue();
	}
}
