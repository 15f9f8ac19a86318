/*
 * Holds one cell of an Essbase-style grid as a type code, a bit set of attributes and a value.
 * Factory methods build member-name and double cells, while shared singleton entries stand for
 * missing, no-access, blank and error cells. getValue maps those placeholder types to sentinel
 * objects. equals compares doubles with a relative tolerance and lets a zero-type entry match a
 * double 0. toString and toJava render debugging text, and toJava decodes the attribute bits
 * through the two static name maps.
 */
package com.zalnenex.server.data.essbase;

import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.utils.MissingValue;
import com.zalnenex.server.data.utils.NoAccessValue;

import java.util.HashMap;
import java.util.Iterator;

class GridEntry {

	/**
	 * Data type codes double as indexes into typeString, so codes 11 to 17 print as "<unknown>".
	 */
	public static final int ESSG_DT_STRING	   = 1;
	public static final int ESSG_DT_LONG		   = 2;
	public static final int ESSG_DT_DOUBLE	   = 3;
	public static final int ESSG_DT_BLANK		   = 4;
	public static final int ESSG_DT_RESERVED	 = 5;
	public static final int ESSG_DT_ERROR		   = 6;
	public static final int ESSG_DT_MISSING	   = 7;
	public static final int ESSG_DT_ZERO		   = 8;
	public static final int ESSG_DT_NOACCESS	 = 9;
	public static final int ESSG_DT_MEMBER	   = 10;
	public static final int ESSG_DT_STRINGEX	 = 18;
	public static final int ESSG_DT_MEMBEREX	 = 19;
	/**
	 * Member attribute masks; the top five bits (ESSG_MA_DIMNUMBITS) hold a dimension number, so
	 * dimension 3 is stored as 3 << 27 = 0x18000000.
	 */
	public static final int ESSG_MA_DIMTOP	   = 0x00000001;
	public static final int ESSG_MA_ZOOMINABLE = 0x00000002;
	public static final int ESSG_MA_NEVERSHARE = 0x00000004;
	public static final int ESSG_MA_LABELONLY	= 0x00000008;
	public static final int ESSG_MA_STOREDATA	= 0x00000010;
	public static final int ESSG_MA_EXPSHARE	 = 0x00000020;
	public static final int ESSG_MA_IMPSHARE	 = 0x00000040;
	public static final int ESSG_MA_DYNCALC	  = 0x00000080;
	public static final int ESSG_MA_FORMULA	  = 0x00000100;
	public static final int ESSG_MA_ATTRIBUTE	= 0x00000200;
	public static final int ESSG_MA_DIMNUMBITS = 0xf8000000;
	public static final int ESSG_MA_DIMNUMSHIFT = 27;
	/**
	 * Cell attribute masks reuse the same low bits as the member masks (0x1 is both DIMTOP and
	 * READONLY), which is why they live in a separate map.
	 */
	public static final int ESSG_CA_READONLY	 = 0x00000001;
	public static final int ESSG_CA_READWRITE	= 0x00000002;
	public static final int ESSG_CA_LINKEDOBJ	= 0x00000004;

	/**
	 * Each map goes from a single-bit mask to its constant name; buildAttributeString picks
	 * memberAttribs for ESSG_DT_MEMBER entries and cellAttribs for every other type.
	 */
	private static HashMap memberAttribs;
	private static HashMap cellAttribs;

    static {
        memberAttribs = new HashMap();
        memberAttribs.put(new Integer(ESSG_MA_DIMTOP),      "ESSG_MA_DIMTOP");
        memberAttribs.put(new Integer(ESSG_MA_ZOOMINABLE),  "ESSG_MA_ZOOMINABLE");
        memberAttribs.put(new Integer(ESSG_MA_NEVERSHARE),  "ESSG_MA_NEVERSHARE");
        memberAttribs.put(new Integer(ESSG_MA_LABELONLY),   "ESSG_MA_LABELONLY");
        memberAttribs.put(new Integer(ESSG_MA_STOREDATA),   "ESSG_MA_STOREDATA");
        memberAttribs.put(new Integer(ESSG_MA_EXPSHARE),    "ESSG_MA_EXPSHARE");
        memberAttribs.put(new Integer(ESSG_MA_IMPSHARE),    "ESSG_MA_IMPSHARE");
        memberAttribs.put(new Integer(ESSG_MA_DYNCALC),     "ESSG_MA_DYNCALC");
        memberAttribs.put(new Integer(ESSG_MA_FORMULA),     "ESSG_MA_FORMULA");
        memberAttribs.put(new Integer(ESSG_MA_ATTRIBUTE),   "ESSG_MA_ATTRIBUTE");

        cellAttribs = new HashMap();
        cellAttribs.put(new Integer(ESSG_CA_READONLY),      "ESSG_CA_READONLY");
        cellAttribs.put(new Integer(ESSG_CA_READWRITE),     "ESSG_CA_READWRITE");
        cellAttribs.put(new Integer(ESSG_CA_LINKEDOBJ),     "ESSG_CA_LINKEDOBJ");
    }

	/**
	 * Indexed directly by type in toString and toJava, so type must lie between 0 and 19 there.
	 */
	private static String[] typeString = {
				"<unknown>",
				"GridEntry.ESSG_DT_STRING",
				"GridEntry.ESSG_DT_LONG",
				"GridEntry.ESSG_DT_DOUBLE",
				"GridEntry.ESSG_DT_BLANK",
				"GridEntry.ESSG_DT_RESERVED",
				"GridEntry.ESSG_DT_ERROR",
				"GridEntry.ESSG_DT_MISSING",
				"GridEntry.ESSG_DT_ZERO",
				"GridEntry.ESSG_DT_NOACCESS",
				"GridEntry.ESSG_DT_MEMBER",
				"<unknown>",
				"<unknown>",
				"<unknown>",
				"<unknown>",
				"<unknown>",
				"<unknown>",
				"<unknown>",
				"GridEntry.ESSG_DT_STRINGEX",
				"GridEntry.ESSG_DT_MEMBEREX"
			   };

	// variables
	private int type;
	/**
	 * Bit set read with memberAttribs for member entries and with cellAttribs otherwise.
	 */
	private int attributes;
	/**
	 * A String for member entries, a Double for double entries and null for the shared placeholder
	 * entries.
	 */
	private Object value;

	/*********************************************************************************************/
	GridEntry (int type, int attributes, Object value) {
		this.type = type;
		this.attributes = attributes;
		this.value = value;
	}

	/*********************************************************************************************/
	/* Debugging code - DO NOT INLINE                                                            */
	/*********************************************************************************************/
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append('[');
		// Only string, double and member types print attributes and value; every other type prints
		// just its name, for example "[GridEntry.ESSG_DT_BLANK]".
		switch (type) {
			case ESSG_DT_STRING:
			case ESSG_DT_DOUBLE:
			case ESSG_DT_MEMBER:
			case ESSG_DT_STRINGEX:
			case ESSG_DT_MEMBEREX:
					buf.append(typeString[type]);
					buf.append(", ");
					buf.append(attributes);
					buf.append(", ");
					buf.append(value);
					break;

			default:
					buf.append(typeString[type]);
					break;
		}
		buf.append(']');

		return buf.toString();
	}

	/*********************************************************************************************/
	static GridEntry fromIMember(IMember member, boolean useUniqueName) {
		if (useUniqueName) {
			String name = member.getUniqueName();
			//Keep only the text after the last delimiter character (code 1)
			int p = name.lastIndexOf(1);
			if (p > 0) {
				name = name.substring(p+1);
			}
			return new GridEntry(ESSG_DT_MEMBER, 0, name);
		}
		return new GridEntry(ESSG_DT_MEMBER, 0, member.getName());
	}

	/*********************************************************************************************/
	static GridEntry fromDouble(Double value) {
		return new GridEntry(ESSG_DT_DOUBLE, 0, value);
	}

	/*********************************************************************************************/
	private static final GridEntry GridMissingValue  = new GridEntry(ESSG_DT_MISSING,  0, null);
	private static final GridEntry GridNoAccessValue = new GridEntry(ESSG_DT_NOACCESS, 0, null);
	private static final GridEntry GridBlankValue	 = new GridEntry(ESSG_DT_BLANK,    0, null);
	private static final GridEntry GridErrorValue	 = new GridEntry(ESSG_DT_ERROR,    0, null);

	/*********************************************************************************************/
	static final MissingValue	MissingValue  = new MissingValue();
	private static final NoAccessValue NoAccessValue = new NoAccessValue();
	private static final Double ZeroValue  = new Double(0);

	/*********************************************************************************************/
	static GridEntry getMissing() {
		return GridMissingValue;
	}

	/*********************************************************************************************/
	static GridEntry getNoAccess() {
		return GridNoAccessValue;
	}

	/*********************************************************************************************/
	static GridEntry getError() {
		return GridErrorValue;
	}

	/*********************************************************************************************/
	static GridEntry getBlank() {
		return GridBlankValue;
	}

	/*********************************************************************************************/
	public boolean isStringOrMember() {
		// Plain and EX variants of member and string count as one category, both in equals and in
		// toJava's quoting.
		return (type == ESSG_DT_MEMBER) ||
			   (type == ESSG_DT_STRING) ||
			   (type == ESSG_DT_MEMBEREX) ||
			   (type == ESSG_DT_STRINGEX);
	}

	/*********************************************************************************************/
	/* Debugging code - DO NOT INLINE                                                            */
	/*********************************************************************************************/
	String toJava() {
		StringBuffer buf = new StringBuffer();

		buf.append("new GridEntry(");
		buf.append(typeString[type]);
		buf.append(", ");
		buildAttributeString(buf);
		buf.append(", ");
		// Strings and members are quoted after trimming, doubles and longs are wrapped as new
		// Double(...), and anything else prints null.
		if (this.isStringOrMember()) {
			buf.append('"');
			buf.append(((String) value).trim());
			buf.append('"');
		} else if (type == ESSG_DT_DOUBLE || type == ESSG_DT_LONG) {
			buf.append("new Double(" );
			buf.append(value);
			buf.append(')');
		} else {
			buf.append("null");
		}
		buf.append(')');

		return buf.toString();
	}

	/*********************************************************************************************/
	private void buildAttributeString(StringBuffer buf) {
		int attr = attributes;
		boolean comma = false;
		HashMap attribs;

		if (type == ESSG_DT_MEMBER) {
			attribs = memberAttribs;
		} else {
			attribs = cellAttribs;
		}

		// Each matching mask is cleared from attr so leftover bits can be reported afterwards;
		// HashMap key order is unspecified, so the order of the flags in the output may vary.
		Iterator iter = attribs.keySet().iterator();
		while (iter.hasNext()) {
			int mask = ((Integer) iter.next()).intValue();
			if ((attr & mask) != 0) {
				attr &= ~mask;
				if (comma) {
					buf.append(" | ");
				} else {
					comma = true;
				}
				buf.append("GridEntry.");
				buf.append(attribs.get(new Integer(mask)));
			}
		}

		// Member entries always add a dimension-number term, even for dimension 0. For example,
		// 0x08000003 gives DIMTOP and ZOOMINABLE plus (1 << GridEntry.ESSG_MA_DIMNUMSHIFT). The
		// shift is signed, so when bit 31 is set dimNum comes out negative.
		if (type == ESSG_DT_MEMBER) {
			if (comma) {
				buf.append(" | ");
			} else {
				comma = true;
			}
			int dimNum = attr >> ESSG_MA_DIMNUMSHIFT;
			attr = (attr & ~ESSG_MA_DIMNUMBITS);
			buf.append('(');
			buf.append(dimNum);
			buf.append(" << GridEntry.ESSG_MA_DIMNUMSHIFT)");
		}

		// Any bits matched by no known mask print as hex; an entry with no flags at all prints 0.
		if (attr != 0) {
			if (comma) {
				buf.append(" | ");
			} else {
				comma = true;
			}
			buf.append("0x");
			buf.append(Integer.toHexString(attr));
		} else if (!comma){
			buf.append(0);
		}
	}

	/*********************************************************************************************/
	public int hashCode() {
		// The hash depends only on the value, so every placeholder entry with a null value hashes
		// to 1023.
		return value != null ? value.hashCode() : 1023;
	}

	/*********************************************************************************************/
	public boolean equals(Object obj) {
		if (obj == null || !(obj instanceof GridEntry)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		GridEntry that = (GridEntry) obj;

		// Equality here is relative to the larger magnitude. For example, 1.0 and 1.000000005
		// differ by 5e-9, which is below 1e-8 × 1.000000005, so they are equal. However, 0 and
		// 1e-20 are not equal, because 1e-20 is not below 1e-28, so zero matches only an exact
		// zero.
		if (this.type == ESSG_DT_DOUBLE && that.type == ESSG_DT_DOUBLE) {
			double thisEntry = ((Double) this.value).doubleValue();
			double thatEntry = ((Double) that.value).doubleValue();

			double localEpsilon = 1.0e-8;
			// Two doubles are equal when they are identical or differ by less than one part in 10^8
			// of the larger magnitude, so the test is symmetric.
			return thisEntry == thatEntry ||
				   Math.abs(thisEntry - thatEntry) < localEpsilon * Math.max(Math.abs(thisEntry), Math.abs(thatEntry));
		}

		// A zero-type entry matches a double entry only when that Double equals 0.0; Double.equals
		// tells -0.0 apart from 0.0, so -0.0 does not match.
		if (this.type == ESSG_DT_DOUBLE && that.type == ESSG_DT_ZERO) {
			return this.value.equals(ZeroValue);
		}

		if (this.type == ESSG_DT_ZERO && that.type == ESSG_DT_DOUBLE) {
			return that.value.equals(ZeroValue);
		}

		final boolean valueEquals;

		if (this.value == null && that.value == null) {
			valueEquals = true;
		} else {
			valueEquals = this.value != null && this.value.equals(that.value);
		}

		// The looser type test lets a member and a string with equal text compare equal, but the
		// attributes must still match exactly.
		boolean typeEquals = (this.type == that.type) ||
		                     this.isStringOrMember() && that.isStringOrMember();

		return  typeEquals &&
				this.attributes == that.attributes &&
				valueEquals;

	}

	/*********************************************************************************************/
	int getType() {
		return type;
	}

	/*********************************************************************************************/
	void setAttributes(int attributes) {
		this.attributes = attributes;
	}

	/*********************************************************************************************/
	void setValue(Object value) {
		this.value = value;
	}

	/*********************************************************************************************/
	Object getValue() {
		// Placeholder types return their sentinel whatever value is stored; a blank entry yields
		// "", so Grid.print shows it as "[]". All other types, including error, return the stored
		// value.
		switch (type) {
			case GridEntry.ESSG_DT_BLANK:
				return "";
			case GridEntry.ESSG_DT_NOACCESS:
				return NoAccessValue;
			case GridEntry.ESSG_DT_MISSING:
				return MissingValue;
			case GridEntry.ESSG_DT_ZERO:
				return ZeroValue;
		}
		return value;
	}
}
