/*
 * Formats doubles through an ICU DecimalFormat pattern that may carry a red marker in its negative
 * section and a trailing arithmetic step such as "/1000" or "*2". The constructor splits the mask
 * at the first ';' and drops the red key from the negative part. checkForOperand then moves each
 * section's operator and operand into slot 0 (non-negative values) or slot 1 (negative values) and
 * strips them from the pattern. format picks the slot by the sign of the value, applies doCalc,
 * and renders with the DecimalFormat, else the wrapped NumberFormat, else plain concatenation. Red
 * keys come from ResourceFinder and are cached in static fields shared by every instance.
 */
package com.zalnenex.internal.util;

import com.zalnenex.util.locale.ResourceFinder;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.io.Serializable;
import java.text.FieldPosition;
import java.util.HashMap;
import java.util.Locale;

public class NumericFormat implements Serializable, Cloneable
{

	private DecimalFormat decimalFormat;
	private NumberFormat numberFormat;
	private Locale locale; 
	private String orginalMask;
	private String mask;
	private String simpleMask;

	/**
	 * Index 0 holds the operand for the positive section and index 1 the operand for the negative
	 * section; operator is indexed the same way, and UNDEFINED marks no operation.
	 */
	private double[] operand = new double[2];
	private boolean negIsRed = false;
	private char[] operator = new char[2];

	static final char[] symbols = 
	{
		'/', '*', '+', '-'
	};
	static final char UNDEFINED = ' ';

	static final long serialVersionUID = 3826286366591865583L;

	/**
	 * Stays null when the lookup for this locale failed and nothing was cached; the red-key
	 * search in the constructor then falls back to the English key.
	 */
	private String REAL_RED_KEY = ""; // in locale lang

	/**
	 * Per-locale cache of the localized red key, filled by the constructor; a failed lookup is not
	 * stored, so it is tried again on the next construction.
	 */
	static HashMap redKey = new HashMap();

	static String ENGLISH_RED_KEY = null;

	transient FieldPosition fieldPos = new FieldPosition(0);
	/**
	 * Reused by every format call, which clears it first; fieldPos is transient, so format
	 * recreates it when it is null after deserialization.
	 */
	StringBuffer sb = new StringBuffer(20);

	public NumericFormat(String mask)
	{
		this(mask, null);
	}

	public NumericFormat(String mask, Locale loc)
	{
		// The English key is loaded until one lookup succeeds, and it is then used as the fallback
		// when the localized key is not in the negative section.
		if (ENGLISH_RED_KEY == null)
		{
			try
			{
				ENGLISH_RED_KEY = ResourceFinder.getLocalizedString(
						new Locale[] { Locale.ENGLISH }, "REDKEY");
			}
			catch (Exception e)
			{
			}
		}
		if (loc == null)
		{
			loc = Locale.getDefault();
		}
		Object redKeyObj = redKey.get(loc);
		if (redKeyObj == null)
		{
			try
			{
				redKeyObj = ResourceFinder.getLocalizedString(new Locale[]
				{ loc }, "REDKEY");
				redKey.put(loc, redKeyObj);
			}
			catch (Exception e)
			{
			}
		}
		REAL_RED_KEY = (String) redKeyObj;

		locale = loc;
		numberFormat = null;
		
		if (mask == null)
		{
			return;
		}

		// for the case like '# #0.0--'
		int index;
		while((index = mask.indexOf("# #")) >= 0)
		{
			if(index >= 0)
				mask = mask.substring(0, index + 1) + '\u00A0' + mask.substring(index + 2);
		}
		orginalMask = mask;

		String posMask = null;
		String negMask = null;
		index = mask.indexOf(";");
		if (index != -1)
		{
			posMask = mask.substring(0, index);
			negMask = mask.substring(index + 1);
			// The search runs on the lowercased section, so a stored key only matches if it is
			// itself lowercase.
			index = (REAL_RED_KEY != null) ? negMask.toLowerCase().indexOf(REAL_RED_KEY) : -1;
			int temp = (REAL_RED_KEY != null) ? REAL_RED_KEY.length() : 0;
			if (index < 0 && ENGLISH_RED_KEY != null)
			{
				index = negMask.toLowerCase().indexOf(ENGLISH_RED_KEY);
				temp = ENGLISH_RED_KEY.length();
			}
			if (index != -1)
			{
				negIsRed = true;
				// Everything up to and including the key is dropped, so the negative pattern
				// starts right after the key.
				negMask = negMask.substring(index + temp);
			}
		}
		if (posMask != null)
		{
			posMask = checkForOperand(posMask, 0);
		}
		else
		{
			posMask = checkForOperand(mask, 0);
			// without a negative section the positive operator applies to both
			operand[1] = operand[0];
			operator[1] = operator[0];
		}
		if (negMask != null)
		{
			negMask = checkForOperand(negMask, 1);
		}

		if (negMask != null)
		{
			mask = (posMask == null ? "" : posMask) + ";" + negMask;
		}
		else
		{
			mask = posMask;
		}
		this.mask = mask;

		// Holds the pattern with operators and red key removed, which is the pattern applied to
		// the DecimalFormat.
		simpleMask = new String(mask);

		if (mask != null)
		{
			try
			{
				// The locale's own negative prefix and suffix are saved before applyPattern
				// replaces them.
				decimalFormat = (DecimalFormat) DecimalFormat
						.getInstance(loc == null ? Locale.getDefault() : loc);
				String negSuffix = decimalFormat.getNegativeSuffix();
				String negPrefix = decimalFormat.getNegativePrefix();

				decimalFormat.applyPattern(mask);			
				// An empty pattern gets the locale's negative prefix and suffix back. A mask
				// rejected by applyPattern is retried as a localized pattern, and a second failure
				// is ignored.
				if(mask.length() == 0)
				{				
					decimalFormat.setNegativeSuffix(negSuffix);
					decimalFormat.setNegativePrefix(negPrefix);
				}
			}
			catch (IllegalArgumentException e)
			{
				try
				{
					decimalFormat.applyLocalizedPattern(mask);
				}
				catch (IllegalArgumentException e1)
				{
				}
			}
		}
	}

	public NumericFormat(NumberFormat numberFormat)
	{
		this(numberFormat, null);
	}

	/**
	 * No mask is parsed, so both operators stay UNDEFINED and format hands values straight to
	 * numberFormat.
	 */
	public NumericFormat(NumberFormat numberFormat, Locale loc)
	{
		decimalFormat = null;	
		this.numberFormat = numberFormat;
		locale = loc;	
	}

	/**
	 * Returns the mask without its operator part and records the operator and operand in slot
	 * which. A 'k' outside quotes means divide by 1000. An 'm' that is not first and not after 'd'
	 * means divide by 1000000. In both of these cases the mask is returned unchanged, letter
	 * included.
	 */
	private String checkForOperand(String mask, int which)
	{
		String lowerCase = removeQuotedPart(mask).toLowerCase(Locale.ENGLISH);

		// special for k and m
		int index = 0;
		if ((index = lowerCase.indexOf('k')) != -1)
		{
			operand[which] = 1000;
			operator[which] = '/';
			return mask;
		}
		if ((index = lowerCase.indexOf('m')) > 0
				&& !(lowerCase.charAt(index - 1) == 'd'))
		{
			operand[which] = 1000000;
			operator[which] = '/';
			return mask;
		}

		operator[which] = UNDEFINED;
		int ind = -1;
		// Symbols are checked in the order '/', '*', '+', '-', and the first one present wins. A
		// leading '-' is skipped so that "-#" still counts as a plain sign. lowerCase has its
		// quoted text removed, so ind is mapped back onto the mask before it is used there.
		for (int s = 0; s < symbols.length && operator[which] == UNDEFINED; s++)
		{			
			ind = lowerCase.indexOf(symbols[s]);
			if(ind == 0 && symbols[s] == '-')
			{ // skip the case '-#', '-0'
				ind = lowerCase.indexOf(symbols[s], 1);
			}
			if (ind >= 0)
			{
				operator[which] = symbols[s];	
			}
		}
		if (operator[which] != UNDEFINED)
		{
			ind = toOriginalIndex(mask, ind);
			String specialstuff = null;
			// Example "0.0*2%": '*' is at 3 and temp is "2%". The digit scan stops at 1, so the
			// operand is 2, specialstuff is "%" and the mask becomes "0.0%". When the operator is
			// the last character, as in "#,##0-", the operand is not set and keeps its value, 0 on
			// a new instance.
			if (mask.length() > ind + 1)
			{
				String temp = mask.substring(ind + 1).trim();
				// parse out any letter/symbol following the operand
				// for example #,##0-
				int pos = 0;
				while (pos < temp.length() && (
						Character.isDigit(temp.charAt(pos)) || 
						temp.charAt(pos) == '.' || 
						temp.charAt(pos) == '-')) pos++;
				specialstuff = temp.substring(pos);
				temp = temp.substring(0, pos);

				// An empty digit run gives 0; for "#/x", doCalc then treats the division as no
				// change.
				operand[which] = (temp.length() > 0 ? Double.valueOf(temp)
						.doubleValue() : 0);
			}
			mask = mask.substring(0, ind);
			if (specialstuff != null)
			{
				mask += specialstuff;
			}
		}

		return mask;
	}

	// Position in mask of the character at ind in removeQuotedPart(mask)
	private int toOriginalIndex(String mask, int ind)
	{
		// Walks the mask, skipping each closed quoted span and counting the other characters; for
		// "'a'#/2", index 1 of "#/2" maps to 4. An unclosed quote counts as an ordinary character,
		// matching removeQuotedPart, which leaves such a mask whole.
		int kept = 0;
		int i = 0;
		while (i < mask.length())
		{
			int end = (mask.charAt(i) == '\'') ? mask.indexOf('\'', i + 1) : -1;
			if (end >= 0)
			{
				i = end + 1;
				continue;
			}
			if (kept == ind)
			{
				return i;
			}
			kept++;
			i++;
		}
		return i;
	}

	// Remove all quoted parts of an number format:  xy'abc'uvw becomes xyuvw
	// It might leave empty formats like this:  "0.00;'-'0.00" becomes "0.00;"
	private String removeQuotedPart(String mask)
	{
		// Removes the first quoted pair and recurses on the rest, so "a'b'c'd'e" becomes "ace"
		// after two passes; a pair that ends the mask leaves only the text before it.
		int loc = mask.indexOf('\'');
		if (loc < 0)
		{
			return mask;
		}
		String beginning = mask.substring(0, loc);
		loc++;
		if (loc < mask.length())
		{
			loc = mask.indexOf('\'', loc);
			if (loc < 0)
			{
				return mask; // Malformed input
			}
			loc++;
			if (loc >= mask.length())
			{
				return beginning; // No end
			}
			return removeQuotedPart(beginning + mask.substring(loc));
		}
		return mask; // Malformed input
	}

	public boolean isNegativeRed()
	{
		return negIsRed;
	}

	/**
	 * Re-parses orginalMask with the same locale, so the clone builds its own operators and
	 * formatter instead of sharing them.
	 */
	public Object clone()
	{
		return new NumericFormat(orginalMask, locale);
	}
	
	/**
	 * Only stores the locale when there is no mask; otherwise it rebuilds the DecimalFormat from
	 * the stripped mask with the new locale's symbols.
	 */
	public void setLocale(Locale loc)
	{
		locale = loc;
		
		if (mask == null)
		{
			return;
		}
		
		if(locale != null)
		{		
			decimalFormat = (DecimalFormat) DecimalFormat
			.getInstance(loc == null ? Locale.getDefault() : loc);
					
			String negSuffix = decimalFormat.getNegativeSuffix();
			String negPrefix = decimalFormat.getNegativePrefix();
			try
			{
				decimalFormat.applyPattern(mask);
			}
			catch(IllegalArgumentException e)
			{
				try
				{
				    decimalFormat.applyLocalizedPattern(mask);
				}
				catch(IllegalArgumentException e1)
				{
				}
			}
			// Unlike the constructor, this puts back the locale's negative prefix and suffix for
			// every mask, replacing any set by the negative section.
			decimalFormat.setNegativeSuffix(negSuffix);
			decimalFormat.setNegativePrefix(negPrefix);
		}
		else
		{	
			decimalFormat = new DecimalFormat(mask);
		}
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String format(double value)
	{
		// The sign of the incoming value selects the section, and zero counts as positive. With
		// "#;#/10", -5 uses slot 1 and becomes -0.5.
		if (value < 0 && operator[1] != UNDEFINED)
		{
			value = doCalc(value, 1);
		}
		else if (value >= 0 && operator[0] != UNDEFINED)
		{
			value = doCalc(value, 0);
		}

		// NaN skips every formatter and comes back as "NaN".
		if (Double.isNaN(value))
		{
			return Double.toString(value);
		}
		else if (decimalFormat != null)
		{
			if (fieldPos == null)
			{
				fieldPos = new FieldPosition(0);
			}
			StringBuffer result = null;
			if (value == 0)
			{
				sb.setLength(0);
				result = decimalFormat.format(value, sb, fieldPos);
			}
			try
			{
				// The text is appended into the shared sb, so the string must be taken from result
				// before the next call clears it.
				sb.setLength(0);
				result = decimalFormat.format(value, sb, fieldPos);
			}
			catch (Exception e)
			{
				// catch exception in case of poorly formed mask
			}
			return result.toString();
		}
		else if (numberFormat != null)
		{
			if (value == 0)
			{
				numberFormat.format(value);
			}

			return numberFormat.format(value);

		}
		else
		{
			// Reached only with neither a mask nor a NumberFormat, for example when the
			// constructor got a null mask.
			return "" + value;
		}
	}

	public double doCalc(double value, int which)
	{
		// A zero divisor leaves the value unchanged instead of giving Infinity, as for a mask
		// ending in "/" with nothing after it.
		if (operand[which] == 0 && operator[which] == '/')
		{
			return value;
		}
		switch (operator[which])
		{
			case '/':
				return value / operand[which];
			case '-':
				return value - operand[which];
			case '+':
				return value + operand[which];
			case '*':
				return value * operand[which];
			default:
				return value;
		}
	}

	public char getOperator(int which)
	{
		return operator[which];
	}

	public double getOperand(int which)
	{
		return operand[which];
	}

	/**
	 * return the simple mask, which is the format without the operands
	 * ie #.00;(#.00)/1000 is returned as #.00;(#.00)
	 */
	public String getSimpleFormatString()
	{
		return simpleMask;
	}

	public String toString()
	{
		return orginalMask;
	}

	public boolean equals(Object o)
	{
		if (o instanceof NumericFormat)
		{
			NumericFormat nf = (NumericFormat) o;
			// Compares only the operator-stripped mask, so the operator, operand, locale and red
			// flag are ignored. Without a mask the NumberFormat is compared.
			if (mask == null)
			{
				return nf.mask == null && (numberFormat == null ? nf.numberFormat == null
						: numberFormat.equals(nf.numberFormat));
			}
			return mask.equals(nf.mask);
		}
		return false;
	}

	/**
	 * Uses the same fields as equals, the stripped mask or else the NumberFormat, so equal
	 * instances hash alike.
	 */
	public int hashCode()
	{
		if (mask == null)
		{
			return numberFormat == null ? 0 : numberFormat.hashCode();
		}
		return mask.hashCode();
	}
}
