/*
 * Formats doubles with a mask that extends a DecimalFormat pattern. The constructor replaces the
 * space in each "# #" with a no-break space, strips a rounding-mode suffix, splits positive and
 * negative sections at ';', removes a red key from the negative section, and lets checkForOperand
 * take out per-section duration markers, thousand or million scaling, or an arithmetic operator
 * and operand; what is left becomes simpleMask, which setLocale compiles into an ICU
 * DecimalFormat. format applies the section's arithmetic first, then a duration formatter or the
 * compiled format, else a wrapped NumberFormat or plain string conversion. Index 0 of the
 * per-section arrays belongs to the positive section and 1 to the negative.
 */
package com.zalnenex.internal.util;

import com.zalnenex.bmonitor.g11n.GlobalizationUtils;
import com.zalnenex.util.locale.ResourceFinder;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.io.Serializable;
import java.text.FieldPosition;
import java.util.HashMap;
import java.util.Locale;

public class NumericFormat implements Serializable, Cloneable {
	
	/**
	 * DURATION_MILS sets durationType 1 and DURATION_SECS sets 2 for the section containing it;
	 * that section's pattern becomes empty and format hands its values to
	 * GlobalizationUtils.formatDuration.
	 */
	public static final String DURATION_MILS = "ABXDM";
	public static final String DURATION_SECS = "ABXDS";
	
	/**
	 * The three characters after this prefix choose the mode, and the prefix and everything after
	 * it leave the mask: "0.00-ABXROUNDMODE:RUP" yields "0.00" with ROUND_UP.
	 */
	public static final String ROUNDING_MODE = "-ABXROUNDMODE:";
	
	public static final String ROUND_UP = "RUP";
	public static final String ROUND_DOWN = "RDO";
	public static final String ROUND_CEILING = "RCE";
	public static final String ROUND_FLOOR = "RFL";

	public static final String ROUND_HALF_UP = "RHU";
	public static final String ROUND_HALF_DOWN = "RHD";
	public static final String ROUND_HALF_EVEN = "RHE";
	public static final String ROUND_UNNECESSARY = "RUN";
	
	/**
	 * Stays half-even when the mask has no rounding suffix or its code matches none of the eight
	 * names.
	 */
	private int roundingMode = DecimalFormat.ROUND_HALF_EVEN;
	
    private DecimalFormat decimalFormat;
    private NumberFormat numberFormat;
	
	/**
	 * Without ';' in the mask, index 1 of durationType, operand and operator copies index 0, so
	 * negatives are treated like positives.
	 */
	private int[] durationType = new int[2];
	
    /**
     * originalMask is the mask as given; canonicalMask has the "# #" change but keeps the rounding
     * suffix and drives clone, equals, hashCode and toString; simpleMask is the pattern left for
     * DecimalFormat.
     */
    private String originalMask;
    private String canonicalMask;
    private String simpleMask;
    private double[] operand = new double[2];
    private boolean negIsRed = false;
    private char[] operator = new char[2];
    private Locale locale;

    /**
     * Searched in this order and the first one found wins, so "0/2*3" gets the '/' operator.
     */
    static final char[] symbols = { '/', '*', '+', '-' };
	static final char UNDEFINED = ' ';

    static final long serialVersionUID = 3826286366591865583L;

    /**
     * Red key of this instance's locale, cached per locale in the static redKey map; null when the
     * lookup failed.
     */
    private String REAL_RED_KEY = "";

    static HashMap redKey = new HashMap();

    /**
     * English fallback key, loaded on the first construction; a failed lookup leaves it null and
     * it is retried by the next constructor call.
     */
    static String ENGLISH_RED_KEY;

    /**
     * Transient, so it is null after deserialization; format recreates it before use.
     */
    transient FieldPosition fieldPos = new FieldPosition(0);
    StringBuffer sb = new StringBuffer(20);

    public NumericFormat(String s)
    {
        this(s, null);
    }

    public NumericFormat(String s, Locale l)
    {
        if (ENGLISH_RED_KEY == null)
        {
            try
            {
                ENGLISH_RED_KEY = ResourceFinder.getLocalizedString(new Locale[]
                { Locale.ENGLISH }, "REDKEY");
            }
            catch (Exception e)
            {
            }
        }

    	if (l == null)
    		l = Locale.getDefault();
    	
        // On a cache miss the lookup runs; if it throws, nothing is cached and o stays null.
        Object o = redKey.get(l);
        if (o == null)
        {
            try
            {
                o = ResourceFinder.getLocalizedString(new Locale[]
                { l }, "REDKEY");
                redKey.put(l, o);
            }
            catch (Exception e)
            {
            }
        }
        REAL_RED_KEY = (String) o;

        locale = (l != null) ? l : Locale.getDefault();

        String newString = null;

        // A null mask stops here with masks and decimalFormat unset, so format falls back to plain
        // string conversion of the value.
        if (s == null)
            return;
        originalMask = s;

        // Check the format to see if it uses # #, and replace that with
        // nbsp
        int index;
        while ((index = s.indexOf("# #")) >= 0)
        {
            newString = s.substring(0, index + 1) + '\u00A0' + s.substring(index + 2);
            s = newString;
        }

        canonicalMask = s;
        
		// The rounding suffix is cut before the ';' split, so one mode applies to both sections.
		s = getRoundingMode(canonicalMask);
 
        // Find the semicolon, if any, dividing the format
        final int semiIndex = s.indexOf(";");

        // Is this specific to Red?
        int extract;

        if (semiIndex != -1)
        {
            String posString = s.substring(0, semiIndex);
            String negString = s.substring(semiIndex + 1);

            // Find the end of the "red" key
            extract = (REAL_RED_KEY != null) ? negString.toLowerCase().indexOf(REAL_RED_KEY) : -1;
            int len = (REAL_RED_KEY != null) ? REAL_RED_KEY.length() : 0;
            // The locale's key is tried first and the English key only if that is not found; both
            // are searched for in the lowercased section.
            if (extract < 0 && ENGLISH_RED_KEY != null)
            {
                extract = negString.toLowerCase().indexOf(ENGLISH_RED_KEY);
                len = ENGLISH_RED_KEY.length();
            }

            // Have we found the red key?
            if (extract != -1)
            {
                negIsRed = true;
                // Text before the key goes too: a key of length 5 found at index 2 leaves the
                // section from index 7 on.
                negString = negString.substring(extract + len);
            }

            posString = checkForOperand(posString, 0);
            negString = checkForOperand(negString, 1);
            newString = posString + ";" + negString;

        }
        else
        {
            newString = checkForOperand(s, 0);
            durationType[1] = durationType[0];
            operand[1] = operand[0];
            operator[1] = operator[0];
        }

        // Extract remaining format part out of string
        simpleMask = newString;
        setLocale(locale);
    }

    public NumericFormat(NumberFormat fmt)
    {
    	this(fmt, null);
    }
    
    /**
     * Wraps fmt without parsing a mask: masks stay null, locale is stored as given even if null,
     * and format delegates to fmt.
     */
    public NumericFormat(NumberFormat fmt, Locale l) {
    	this.numberFormat = fmt;
    	locale = l;
 	}
 	
	protected String getRoundingMode(String mask) {
		int strIndex = mask.indexOf(ROUNDING_MODE);
		if(strIndex >= 0) {
			String s = mask.substring(0, strIndex);
			String strComp = mask.substring(strIndex + ROUNDING_MODE.length(), strIndex + ROUNDING_MODE.length() + 3);
			if(strComp.equals(ROUND_UP)) 
				roundingMode = DecimalFormat.ROUND_UP;
			else if(strComp.equals(ROUND_CEILING)) 
				roundingMode = DecimalFormat.ROUND_CEILING;
			else if(strComp.equals(ROUND_DOWN)) 
				roundingMode = DecimalFormat.ROUND_DOWN;
			else if(strComp.equals(ROUND_FLOOR)) 
				roundingMode = DecimalFormat.ROUND_FLOOR;
			else if(strComp.equals(ROUND_HALF_DOWN)) 
				roundingMode = DecimalFormat.ROUND_HALF_DOWN;
			else if(strComp.equals(ROUND_HALF_EVEN)) 
				roundingMode = DecimalFormat.ROUND_HALF_EVEN;
			else if(strComp.equals(ROUND_HALF_UP)) 
				roundingMode = DecimalFormat.ROUND_HALF_UP;
			else if(strComp.equals(ROUND_UNNECESSARY)) 
				roundingMode = DecimalFormat.ROUND_UNNECESSARY;
			return s;
		} else {
			return mask;
		}
		
	}
	
	protected int getRoundingMode() {
		return roundingMode;
	}
	
    /**
     * Reads one section, stores its duration type, operator and operand at index, and returns the
     * section with operator and operand cut out; 'k' and 'm' scaling letters stay in the returned
     * text.
     */
    private String checkForOperand(String s, int index) {
    	if(s.indexOf(DURATION_MILS) >= 0) {
    		durationType[index] = 1;
			operator[index] = UNDEFINED;
			return "";
    	} else if(s.indexOf(DURATION_SECS) >= 0) {
      		durationType[index] = 2;
			operator[index] = UNDEFINED;
			return "";
    	} else {
			durationType[index] = 0;
    	}
    	
        // Quoted literal text is dropped before searching, so letters and symbols inside quotes
        // are not taken as scaling or operators.
        String lower = removeQuotedPart(s).toLowerCase(Locale.ENGLISH);

        // See if it's per thousand or million
        int i0 = lower.indexOf('k');
        // A 'k' sets divide-by-1000, so 12500 is passed on as 12.5 before the pattern is applied.
        if (i0 != -1) {
            operand[index] = 1000.0;
            operator[index] = symbols[0];
            // Include qualifier in format; DecimalFormat will handle it
            return s;
        }
        i0 = lower.indexOf('m');
        if (i0 > 0 && lower.charAt(i0 - 1) != 'd') {
            // An 'm' preceded by 'd' is not treated as millions
            operand[index] = 1000000.0;
            operator[index] = symbols[0];
            // Include qualifier in format; DecimalFormat will handle it
            return s;
        }
        // Check for operator, and then operand...
        operator[index] = UNDEFINED;
        int opndx = -1;
        for (int i = 0; i < symbols.length; i++) {
            if (operator[index] != UNDEFINED)
                break;

            opndx = lower.indexOf(symbols[i]);
            // Take into consideration that the first char may be a negative
            // sign and not an operator symbol.
            if (opndx == 0 && symbols[i] == '-')
                opndx = lower.indexOf(symbols[i], 1);

            if (opndx >= 0) {
                operator[index] = symbols[i];
            }
        }
        if (operator[index] != UNDEFINED) {
            opndx = toOriginalIndex(s, opndx);
            // Check for operand
            String suffix = null;
            // If the operator is the last character, no operand is read and it keeps its initial
            // 0.0.
            if (s.length() > opndx + 1) {
                // The operand is the run of digits, '.' and '-' after the trimmed operator; the
                // rest stays as suffix. Example: "0.0+5" gives operator '+', operand 5 and pattern
                // "0.0".
                String rest = s.substring(opndx + 1).trim();
                int end;
                for (end = 0; end < rest.length(); end++) {
                    if (!Character.isDigit(rest.charAt(end))
                            && rest.charAt(end) != '.' && rest.charAt(end) != '-')
                        break;
                }
                suffix = rest.substring(end);
                String opnd = rest.substring(0, end);
                // The operator position found in the quote-stripped string is mapped back onto s.
                operand[index] = (opnd.length() > 0) ? Double.valueOf(opnd)
                        .doubleValue() : 0.0;
            }
            s = s.substring(0, opndx);
            if (suffix != null)
                s = s + suffix;
        }
        return s;
    }

    /**
     * Returns the position in s of the ndx-th character outside complete quoted spans. Example: s
     * = "'a'0/2", ndx 1 skips "'a'", counts '0' as 0 and returns 4, the '/'.
     */
    private int toOriginalIndex(String s, int ndx) {
        int kept = 0;
        int i = 0;
        while (i < s.length()) {
            if (s.charAt(i) == '\'') {
                int q2 = s.indexOf('\'', i + 1);
                if (q2 >= 0) {
                    i = q2 + 1;
                    continue;
                }
            }
            if (kept == ndx)
                return i;
            kept++;
            i++;
        }
        return i;
    }

    /**
     * Removes each pair of quotes with its content, recursing for later pairs; an unmatched or
     * trailing quote ends the removal and the rest is kept.
     */
    private String removeQuotedPart(String s) {
        int q1 = s.indexOf('\'');
        if (q1 < 0)
            return s;
        String beforeQuote = s.substring(0, q1);
        q1++;
        if (q1 < s.length()) {
            int q2 = s.indexOf('\'', q1);
            if (q2 < 0)
                return s;
            q2++;
            if (q2 >= s.length())
                return beforeQuote;
            s = beforeQuote + s.substring(q2);
            return removeQuotedPart(s);
        } else
            return s;
    }
    
    /**
     * Starts from the locale's default ICU format and returns null for a null pattern. If
     * applyPattern rejects s, the locale's localized pattern syntax is tried, and a second failure
     * is ignored.
     */
    protected DecimalFormat getDecimalFormat(String s) {
        DecimalFormat inputFormat = null;
        if (s != null) {
            try {
				inputFormat =
		            (DecimalFormat) DecimalFormat.getInstance(locale);
		            
				// Taken from the locale default before applyPattern replaces the affixes.
				String originalNegativeSuffix = inputFormat.getNegativeSuffix();
				String originalNegativePrefix = inputFormat.getNegativePrefix();
            
                inputFormat.applyPattern(s);
 		        
            	inputFormat.setRoundingMode(roundingMode);
                
                 // after applying pattern the format has default negative suffix/prefix
                if (s.length() == 0) {
                 	// specify the negative prefix as Original for No mask format
    	             inputFormat.setNegativeSuffix(originalNegativeSuffix);
                 	inputFormat.setNegativePrefix(originalNegativePrefix);
                }
            }
            catch (IllegalArgumentException iae) {
                try {
                    if (inputFormat != null)
                        inputFormat.applyLocalizedPattern(s);
                }
                catch (IllegalArgumentException iae2) {

                }
            }
        }
        return inputFormat;
    }
 
    public boolean isDuration() {
		return (durationType[0] != 0 || durationType[1] != 0);
	}
    
    public boolean isNegativeRed() {
        return negIsRed;
    }
    
    /**
     * Builds a new instance from canonicalMask and locale, so the mask is parsed again rather than
     * fields being copied.
     */
    public Object clone()
	{
    	return new NumericFormat(canonicalMask, locale);
	}

    /**
     * null means the default locale; simpleMask is recompiled, and when it is null decimalFormat
     * becomes null.
     */
    public void setLocale(Locale l) {
       	if(l == null)
    		l = Locale.getDefault();
    	
        locale = l;
        decimalFormat = getDecimalFormat(simpleMask);
    }
    
    public Locale getLocale() {
        return locale;
    }

    public String format(double d) {
    	// Skip the calculation if this is negative and operator was not defined for negative numbers
        if (d < 0 && operator[1]!= UNDEFINED)
            d = doCalc(d, 1);
		// Skip the calculation if this is positive and operator was not defined for positive numbers
	    else if (d >= 0 && operator[0]!= UNDEFINED)
			d = doCalc(d, 0);
  
	    // NaN skips every formatter and prints as "NaN".
	    if (Double.isNaN(d))
            return Double.toString(d);


	    // The sign after doCalc picks the duration entry: index 1 for negatives, 0 for zero and
	    // positives.
	    if (d < 0 ) {
	    	if(durationType[1] != 0) {
				return GlobalizationUtils.formatDuration(d, durationType[1], locale);
	    	}
	    }  else {
			if(durationType[0] != 0) {
				return GlobalizationUtils.formatDuration(d, durationType[0], locale);
		   	}
		}
        
        // Use DecimalFormat; if it fails, fall back to String.valueOf
        if (decimalFormat != null) {
            if (fieldPos == null)
                fieldPos = new FieldPosition(0);
            StringBuffer retVal = null;
            if (d == 0)
            {
                sb.setLength(0);
                retVal = decimalFormat.format(d, sb, fieldPos);
            }
            // Any exception while formatting is swallowed; if nothing was produced the value falls
            // back to String.valueOf.
            try {
                sb.setLength(0);
                retVal = decimalFormat.format(d, sb, fieldPos);
            }
            catch (Exception ex) {
            }
            if (retVal != null)
                return retVal.toString();
            else
                return String.valueOf(d);
        }
        else if(numberFormat != null) {
  			if (d == 0)
             	numberFormat.format(d);
            return numberFormat.format(d);
        }
        else
            return ("" + d);
    }
    
    public boolean hasCalc() {
		return !(operator[0] == UNDEFINED && operator[1] == UNDEFINED);
    }

    /**
     * Example: '/' with operand 1000 turns 2500 into 2.5; an operator char outside the four
     * symbols, such as UNDEFINED, returns x unchanged.
     */
    public double doCalc(double x, int index) {

        // Special check: operand is zero and operator is "divide"
        if (operand[index] == 0.0 && operator[index] == '/')
            return x;

        switch (operator[index]) {
        case '/':
            x /= operand[index];
            break;
        case '*':
            x *= operand[index];
            break;
        case '-':
            x -= operand[index];
            break;
        case '+':
            x += operand[index];
            break;
        }
        return x;
    }

    public char getOperator(int i) {
        return operator[i];
    }
    public double getOperand(int i) {
        return operand[i];
    }

    public String getOrginalMask(){
		return originalMask;
	}

    public String getCanonicalMask() {
        return canonicalMask;
    }
    
    public String getSimpleFormatString() {
        return simpleMask;
    }

    public String toString(){
    	return canonicalMask;
	}
    
    private boolean otherEquals(Object a, Object b) {
        return (a == null && b == null) || (a != null && a.equals(b));
    }

    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof NumericFormat))
            return false;

        NumericFormat other = (NumericFormat) o;
        int i;
        boolean eq = true;
                
        if(this.numberFormat != null) {
        	eq = this.numberFormat.equals(other.numberFormat);
        }
        else {
	        eq = ((other.numberFormat == null) &&
	        		otherEquals(this.canonicalMask, other.canonicalMask) &&
					otherEquals(this.locale, other.locale));
      	}
      
        return eq;
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike.
     */
    public int hashCode() {
        if (numberFormat != null)
            return numberFormat.hashCode();
        return (canonicalMask == null ? 0 : canonicalMask.hashCode()) * 31 + (locale == null ? 0 : locale.hashCode());
    }

}
