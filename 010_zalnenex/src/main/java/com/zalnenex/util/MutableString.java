package com.zalnenex.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * MutableString provides same functionality as StringBuilder with direct
 * access to its character buffer.
 */
public class MutableString implements Serializable{

	/**
	 * Long.MIN_VALUE has 19 digits, so 20 chars covers the longest long text including its '-'
	 * sign.
	 */
	private static final int MAX_LONG_DIGITS = 20;
	/**
	 * Integer.MAX_VALUE has 10 digits; append(int) reserves one more char for a '-' sign.
	 */
	private static final int MAX_INT_DIGITS = 10;

	/**
	 * Public so callers can read and write the buffer directly; only the first count chars are
	 * content, and anything after count is stale.
	 */
	public char[] value;
	public int count;

	/**
	 * When true, value may be referenced elsewhere, so in-place edits that check it call copy()
	 * first to get a private array.
	 */
	private boolean shared;

	static final long serialVersionUID = 0L;

	public static final char[] WHITE_SPACE = {' ', '\t', '\n', '\r', '\f' };

	/**
	 * Create new MutableString with buffer capacity of 256 chars
	 */
	public MutableString(){
		// Default capacity is 256 chars.
		this(256);
	}

	/**
	 * Create new MutableString with specified buffer capacity
	 */
	public MutableString(int length){
		value = new char[length];
		shared = false;
	}

	/**
	 * Create new MutableString with specified string data
	 */
	public MutableString(String str){
		// Leaves 16 spare chars so short appends after construction do not force a regrow right
		// away.
		this(str.length() + 16);

		append(str);
	}

	public int length(){
		return count;
	}

	public int capacity(){
		return value.length;
	}

	/**
	 * Copy-on-write: makes a private copy of value before an in-place edit. It keeps the same
	 * capacity and copies only the first count chars.
	 */
	private final void copy(){
		char[] newVal = new char[value.length];
		System.arraycopy(value, 0, newVal, 0, count);
		value = newVal;
		shared = false;
	}

	public synchronized void ensureCapacity(int minimumCapacity){
		if (minimumCapacity > value.length){
			expandCapacity(minimumCapacity);
		}
	}

	private void expandCapacity(int minimumCapacity){
		// Grows to twice the old capacity plus two, so repeated appends take amortized constant
		// time; e.g. 256 becomes 514. A larger request is used exactly.
		int newCapacity=(value.length + 1) * 2;
		if (minimumCapacity > newCapacity){
			newCapacity = minimumCapacity;
		}
		char newValue[] = new char[newCapacity];
		System.arraycopy(value, 0, newValue, 0, count);
		value = newValue;
		// The new array is private to this object, so any sharing ends here.
		shared = false;
	}

	/**
	 * Set the current length of this buffer
	 */
	public synchronized void setLength(int length){
		if (length < 0){
			throw new StringIndexOutOfBoundsException(length);
		}

		if (length > value.length){
			expandCapacity(length);
		}

		if (count < length){
			if (shared){
				copy();
			}

			for (; count < length; count++){
				value[count] = '\0';
			}

		}
		else{
			count = length;
			if (shared){
				copy();
			}
		}
	}

	/**
	 * Lowercase all characters in this buffer
	 */
	public synchronized void toLowerCase(){
		for(int i=0; i < count; i++){
			value[i] = Character.toLowerCase(value[i]);
		}
	}

	/**
	 * Returns the character at the specified index.
	 *
	 * @param index
	 *            the index of the desired character.
	 * @return the character at the specified index.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>index</code> is negative or greater than or
	 *                equal to the length of this object.
	 */
	public synchronized char charAt(int index) {
		if ((index < 0) || (index >= count)){
			throw new StringIndexOutOfBoundsException(index);
		}
		return value[index];
	}

	/**
	 * Characters are copied from this <code>MString</code> into the
	 * destination character array <code>dst</code>. The first character to be
	 * copied is at index <code>srcBegin</code>; the last character to be
	 * copied is at index <code>srcEnd-1</code>. The total number of characters
	 * to be copied is <code>srcEnd-srcBegin</code>. The characters are copied
	 * into the subarray of <code>dst</code> starting at index
	 * <code>dstBegin</code> and ending at index: <p>
	 * <blockquote>
	 *  <pre>
	 * dstBegin + (srcEnd-srcBegin) - 1
	 *  </pre>
	 * </blockquote>
	 *
	 * @param srcBegin
	 *            start copying at this offset.
	 * @param srcEnd
	 *            stop copying at this offset.
	 * @param dst
	 *            the array to copy the data into.
	 * @param dstBegin
	 *            offset into <code>dst</code>.
	 * @exception ArrayIndexOutOfBoundsException
	 *            if any of the following is true: <ul> <li>
	 *            <code>srcBegin</code> is negative <li><code>srcBegin</code> is
	 *            greater than <code>srcEnd</code> <li><code>srcEnd</code> is
	 *            greater than the length of this string <li><code>dstBegin</code>
	 *            is negative <li><code>dstBegin+srcEnd-srcBegin</code> is
	 *            larger than <code>dst.length</code></ul>
	 * @exception NullPointerException
	 *                if <code>dst</code> is <code>null</code>.
	 */
	public synchronized void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin){
		if (srcBegin < 0 || srcBegin >= count){
			throw new StringIndexOutOfBoundsException(srcBegin);
		}
		if (srcEnd < 0 || srcEnd > count){
			throw new StringIndexOutOfBoundsException(srcEnd);
		}
		if (srcBegin < srcEnd){
			System.arraycopy(value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
		}
		else if (srcBegin > srcEnd){
			throw new StringIndexOutOfBoundsException("MutableString.getChars():\tbegin >\tend");
		}
	}

	public char[] getChars(){
		char[] newchars = new char[count];
		System.arraycopy(value, 0, newchars, 0, count);

		return newchars;
	}

	/**
	 * The character at the specified index of this string builder is set to
	 * <code>ch</code>. The string builder's length is not changed.
	 *
	 * @param index
	 *            the index of the new character.
	 * @param ch
	 *            the new character.
	 * @exception StringIndexOutOfBoundsException
	 *                if <code>index</code> is negative or greater than or
	 *                equal to the length of this object.
	 */
	public synchronized void setCharAt(int index, char ch) {
		if ((index < 0) || (index >= count)) {
			throw new StringIndexOutOfBoundsException(index);
		}

		if (shared){
			copy();
		}

		value[index] = ch;
	}

	/**
	 * Appends the string representation of the <code>Object</code> argument
	 * to this mutable string.
	 * <p>
	 * The argument is converted to a string, as if by the
	 * <code>String.valueOf</code> method, and the characters of that string
	 * are then appended to this mutable string.
	 *
	 * @param obj
	 *            an object.
	 * @return a reference to this mutable string.
	 */
	public synchronized MutableString append(Object obj){
		// Boxed Integer and Long go through the primitive overloads, which write digits straight
		// into the buffer; Float and Double end up as String.valueOf text. Any other object, null
		// included, is appended as String.valueOf(obj).
		if(obj instanceof Integer){
			append(((Integer)obj).intValue());
		}
		else if(obj instanceof Long){
			append(((Long)obj).longValue());
		}
		else if(obj instanceof Float){
			append(((Float)obj).floatValue());
		}
		else if(obj instanceof Double){
			append(((Double)obj).doubleValue());
		}
		else{
			append(String.valueOf(obj));
		}
		return this;
	}

	/**
	 * Appends the specified mutable string to this mutable string.
	 * <p>
	 * The characters of the <code>MutableString</code> argument are appended,
	 * in order, to this mutable string, increasing the length of this mutable
	 * string by the length of the argument.
	 *
	 * @param s
	 *            a mutable string.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(MutableString s){
		if (s == null){
			append(String.valueOf(s));
		}
		else{
			int len = s.length();
			int newcount = count + len;
			if (newcount > value.length){
				expandCapacity(newcount);
			}
			System.arraycopy(s.value, 0, value, count, len);
			count = newcount;
		}
		return this;
	}

	/**
	 * Appends a subarray of the <code>char</code> array argument to this
	 * mutable string. Characters of the <code>char</code> array
	 * <code>str</code>, starting at index <code>offset</code>, are appended,
	 * in order, to the contents of this mutable string. When <code>len</code>
	 * is <code>0</code>, this method appends the empty substring . Otherwise,
	 * the characters of the chosen subarray of <code>str</code> are appended,
	 * in order, to the contents of this mutable string, thus increasing the
	 * length of this mutable string by <code>len</code>.
	 *
	 * @param s
	 *            a mutable string.
	 * @param offset
	 *            the index of the first <code>char</code> to append.
	 * @param len
	 *            the number of <code>char</code>s to append.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(MutableString s, int offset, int len){
		if (s == null){
			append(String.valueOf(s));
		}
		else{
			int newcount = count + len;
			if (newcount > value.length){
				expandCapacity(newcount);
			}
			System.arraycopy(s.value, offset, value, count, len);
			count = newcount;
		}
		return this;
	}

	public synchronized MutableString append(MutableString s, int offset){
		return append(s, offset, s.count - offset);
	}

	/**
	 * Appends the specified mutable string to this mutable string.
	 * <p>
	 * The characters of the <code>StringBuffer</code> argument are appended,
	 * in order, to this mutable string, increasing the length of this mutable
	 * string by the length of the argument.
	 *
	 * @param s
	 *            the <code>StringBuffer</code> to append.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(StringBuffer s){
		return append(s, 0, s.length());
	}

	/**
	 * Appends a subarray of the <code>char</code> array argument to this
	 * mutable string. Characters of the <code>char</code> array
	 * <code>str</code>, starting at index <code>offset</code>, are appended,
	 * in order, to the contents of this mutable string. When <code>len</code>
	 * is <code>0</code>, this method appends the empty substring . Otherwise,
	 * the characters of the chosen subarray of <code>str</code> are appended,
	 * in order, to the contents of this mutable string, thus increasing the
	 * length of this mutable string by <code>len</code>.
	 *
	 * @param s
	 *            a <code>StringBuffer</code>.
	 * @param offset
	 *            the index of the first <code>char</code> to append.
	 * @param len
	 *            the number of <code>char</code>s to append.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(StringBuffer s, int offset, int len){
		if (s == null){
			append(String.valueOf(s));
		}
		else{
			int newcount = count + len;
			if (newcount > value.length){
				expandCapacity(newcount);
			}
			s.getChars(offset, offset + len, value, count);
			count = newcount;
		}
		return this;
	}

	public synchronized MutableString append(StringBuffer s, int offset){
		return append(s, offset, s.length() - offset);
	}

	/**
	 * Appends the specified string to this mutable string.
	 * <p>
	 * The characters of the <code>String</code> argument are appended, in
	 * order, to the contents of this mutable string, increasing the length of
	 * this mutable string by the length of the argument. If <code>str</code>
	 * is <code>null</code>, then the four characters <code>"null"</code> are
	 * appended.
	 *
	 * @param str
	 *            a string.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(String str){
		if (str == null){
			str = String.valueOf(str);
		}
		int len = str.length();
		int newcount = count + len;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		str.getChars(0, len, value, count);
		count = newcount;
		return this;
	}

	/**
	 * Appends a subarray of the <code>char</code> array argument to this
	 * mutable string. Characters of the <code>char</code> array
	 * <code>str</code>, starting at index <code>offset</code>, are appended,
	 * in order, to the contents of this mutable string. When <code>len</code>
	 * is <code>0</code>, this method appends the empty substring . Otherwise,
	 * the characters of the chosen subarray of <code>str</code> are appended,
	 * in order, to the contents of this mutable string, thus increasing the
	 * length of this mutable string by <code>len</code>.
	 *
	 * @param str
	 *            a <code>String</code>.
	 * @param offset
	 *            the index of the first <code>char</code> to append.
	 * @param len
	 *            the number of <code>char</code>s to append.
	 * @return a reference to this object.
	 */
	public MutableString append(String str, int offset, int len){
		int newcount = count + len;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		str.getChars(offset, offset + len, value, count);
		count = newcount;
		return this;
	}

	public MutableString append(String str, int offset){
		return append(str, offset, str.length() - offset);
	}

	public synchronized MutableString append(char[] str){
		int len = str.length;
		int newcount = count + len;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		System.arraycopy(str, 0, value, count, len);
		count = newcount;
		return this;
	}

	/**
	 * Appends all the characters up to the first null-terminator to this
	 * mutable string. The null terminator itself is not appended.
	 * 
	 * @param str
	 *            the characters to be appended.
	 * @return a reference to this object.
	 */
	public synchronized MutableString appendNullTermStr(char[] str){
		int len = str.length;
		for (int i = 0 ; i < len; i++){
			if (str[i] == '\0'){
				len = i;
			}
		}
		int newcount = count + len;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		System.arraycopy(str, 0, value, count, len);
		count = newcount;
		return this;
	}

	public synchronized MutableString append(char[] str, int offset, int len){
		int newcount = count + len;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		System.arraycopy(str, offset, value, count, len);
		count = newcount;
		return this;
	}

	/**
	 * Appends the string representation of the <code>boolean</code> argument
	 * to the mutable string.
	 * <p>
	 * The argument is converted to a string, as if by the
	 * <code>String.valueOf</code> method, and the characters of that string
	 * are then appended to this mutable string.
	 *
	 * @param b
	 *            a <code>boolean</code>.
	 * @return a reference to this object.
	 */
	public MutableString append(boolean b){
		return append(String.valueOf(b));
	}

	/**
	 * Appends the string representation of the <code>char</code> argument to
	 * this mutable string.
	 * <p>
	 * The argument is appended to the contents of this mutable string. The
	 * length of this mutable string increases by <code>1</code>.
	 * <p>
	 * The overall effect is exactly as if the argument were converted to a
	 * string by the method <code>String.valueOf(char)</code> and the
	 * characters of that string were then
	 * <code>{@link MutableString#append(String) appended}</code> to this
	 * mutable string.
	 *
	 * @param c
	 *            a <code>char</code>.
	 * @return a reference to this object.
	 */
	public synchronized MutableString append(char c){
		int newcount = count + 1;
		if (newcount > value.length){
			expandCapacity(newcount);
		}
		value[count++] = c;
		return this;
	}

	public synchronized MutableString append(byte b){
		int intval = b;
		// Bytes are printed as unsigned 0..255, so at most 3 digits and no sign; e.g. -1 prints as
		// 255.
		if (b < 0) intval = 256+b;
		ensureCapacity(count + 3);
		int leftOver = intToChars(intval, value, count);

		count += leftOver;
		return this;
	}
	
	public MutableString append(int i){
		// one extra char for the sign of negative values
		ensureCapacity(count + MAX_INT_DIGITS + 1);
		int leftOver = intToChars(i, value, count);

		count += leftOver;
		return this;
	}

	public MutableString append(long l){
		// 20 chars covers Long.MIN_VALUE with its sign, so longToChars never writes past the
		// buffer.
		ensureCapacity(count + MAX_LONG_DIGITS);
		int leftOver = longToChars(l, value, count);

		count += leftOver;
		return this;
	}

	/**
	 * Appends the string representation of the <code>float</code> argument
	 * to this mutable string.
	 * <p>
	 * The argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are
	 * then appended to this mutable string.
	 *
	 * @param f
	 *            a <code>float</code>.
	 * @return a reference to this object.
	 */
	public MutableString append(float f){
		return append(String.valueOf(f));
	}

	/**
	 * Appends the string representation of the <code>double</code> argument
	 * to this mutable string.
	 * <p>
	 * The argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are
	 * then appended to this mutable string.
	 *
	 * @param d
	 *            a <code>double</code>.
	 * @return a reference to this object.
	 */
	public MutableString append(double d){
		return append(String.valueOf(d));
	}

	/**
	 * Removes the characters in a substring of this mutable string. The
	 * substring begins at the specified <code>start</code> and extends to the
	 * character at index <code>end - 1</code> or to the end of the mutable
	 * string if no such character exists. If <code>start</code> is equal to
	 * <code>end</code>, no changes are made.
	 *
	 * @param start
	 *            The beginning index, inclusive.
	 * @param end
	 *            The ending index, exclusive.
	 * @return This object.
	 */
	public synchronized MutableString delete(int start, int end){

		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		// end is clamped to count, so an end past the content deletes through the end; start ==
		// end changes nothing.
		if (end > count)
			end = count;
		if (start > end)
			throw new StringIndexOutOfBoundsException();

		int len = end - start;
		if (len > 0){
			if (shared){
				copy();
			}
			// The tail after end is shifted left over the removed range, in the same array.
			System.arraycopy(value, start + len, value, start, count - end);
			count -= len;
		}
		return this;
	}

	/**
	 * Removes the character at the specified position in this mutable string.
	 * This mutable string is shortened by one character.
	 *
	 * @param index
	 *            The index of the character to remove.
	 * @return This mutable string.
	 */
	public synchronized MutableString deleteCharAt(int index){
		if ((index < 0) || (index >= count))
			throw new StringIndexOutOfBoundsException();
		if (shared)
			copy();
		System.arraycopy(value, index + 1, value, index, count - index - 1);
		count--;
		return this;
	}

	public synchronized MutableString deleteAllOccurrencesOf(String s){
		int len = s.length();
		// An empty s would match everywhere, so nothing is deleted.
		if (len <= 0){
			return this;
		}

		int pos = indexOf(s);
		while (pos >= 0){
			delete(pos, pos + len);
			// The search resumes at pos, not pos + len, because delete shifted the following chars
			// left into pos.
			pos = indexOf(s, pos);
		}
		return this;
	}

	/**
	 * Replaces the characters in a substring of this mutable string with the
	 * characters in the specified <code>String</code>. The substring begins
	 * at the specified <code>start</code> and extends to the character at
	 * <code>end - 1</code> or to the end of the mutable string if no such
	 * character exists. First the characters in the substring are removed and
	 * then the specified <code>String</code> is inserted at <code>start</code>.
	 *
	 * @param start
	 *            The beginning index, inclusive.
	 * @param end
	 *            The ending index, exclusive.
	 * @param str
	 *            String that will replace previous contents.
	 * @return This object.
	 */
	public synchronized MutableString replace(int start, int end, String str){
		if (start < 0)
			throw new StringIndexOutOfBoundsException(start);
		if (end > count)
			end = count;
		// Unlike delete, an empty range is rejected here.
		if (start >= end)
			throw new StringIndexOutOfBoundsException();

		int len = str.length();
		// E.g. count 10, replacing [2,5) with a 1-char string gives 10 + 1 - 3 = 8.
		int newCount = count + len - (end - start);
		if (newCount > value.length){
			expandCapacity(newCount);
		}
		else if (shared){
			copy();
		}

		// The tail is moved before str is written, so str does not overwrite chars that are still
		// to be moved. System.arraycopy copies overlapping ranges within one array correctly.
		System.arraycopy(value, end, value, start + len, count - end);
		str.getChars(0, len, value, start);
		count = newCount;
		return this;
	}

	/**
	 * Replace all occurrences of a specific char oldch with newch
	 *
	 * @return This object
	 */
	public synchronized MutableString replace(char oldch, char newch){
		return replace(oldch, newch, 0);
	}

	/**
	 * Replace all occurrences of a specific char oldch with newch starting from
	 * index from
	 *
	 * @return This object
	 */
	public synchronized MutableString replace(char oldch, char newch, int from){
		for (int i = from; i < count; i++){
			if (value[i] == oldch){
				value[i] = newch;
			}
		}
		return this;
	}

	/**
	 * Replace <b>limit</b> number of occurrences of a specific char oldch with
	 * newch starting from index <b>from</b>
	 *
	 * @return This object
	 */
	public synchronized MutableString replace(char oldch, char newch, int from, int limit){
		for (int i = from; i < count && limit > 0; limit--, i++){
			if (value[i] == oldch){
				value[i] = newch;
			}
		}
		return this;
	}

	/**
	 * Replace all occurrences of a specific character string oldch with newch
	 *
	 * @return This object
	 */
	public synchronized MutableString replace(String oldch, String newch){
		int len = oldch.length();
		int replen = newch.length();

		// An empty oldch would match at every position, so it is treated as a no-op.
		if (len <= 0){
			return this;
		}

		int pos = indexOf(oldch);

		while (pos >= 0){
			replace(pos, pos + len, newch);
			// The search resumes after the inserted text, so a replacement that contains oldch is
			// not found again. E.g. replacing "a" with "aa" ends instead of looping.
			pos = indexOf(oldch, pos + replen);
		}
		return this;
	}

	/**
	 * Inserts a subarray of the <code>char</code> array argument into this
	 * mutable string. Characters of the <code>char</code> array <code>str</code>,
	 * starting at index <code>offset</code>, are inserted into this mutable
	 * string at position <code>index</code>. When <code>len</code> is
	 * <code>0</code>, this method does nothing. Otherwise, the characters of the
	 * <code>char</code> array <code>str</code> are shifted to the right by
	 * <code>len</code> positions. The length of this mutable string increases by
	 * <code>len</code>, the <code>count</code> of chars inserted.
	 *
	 * @param index
	 *            the position in this mutable string.
	 * @param str
	 *            the characters to be inserted.
	 * @param offset
	 *            the index of the first <code>char</code> to insert.
	 * @param len
	 *            the number of <code>char</code>s to insert.
	 * @return a reference to this object.
	 * @exception StringIndexOutOfBoundsException
	 *                if the <code>offset</code> is invalid.
	 */
	public synchronized MutableString insert(int index, char[] str, int offset, int len){
		if ((index < 0) || (index > count))
			throw new StringIndexOutOfBoundsException();
		if ((offset < 0) || (offset + len > str.length))
			throw new StringIndexOutOfBoundsException(offset);
		if (len < 0)
			throw new StringIndexOutOfBoundsException(len);
		int newCount = count + len;
		if (newCount > value.length){
			expandCapacity(newCount);
		}
		else if (shared)
			copy();

		// Opens a gap of len chars at index before copying str into it.
		System.arraycopy(value, index, value, index + len, count - index);
		System.arraycopy(str, offset, value, index, len);
		count = newCount;
		return this;
	}

	/**
	 * Inserts the string representation of the <code>Object</code> argument
	 * into this mutable string. The second argument is converted to a string,
	 * as if by the <code>String.valueOf</code> method, and the characters
	 * of that string are then inserted into this mutable string at the position
	 * indicated by <code>offset</code>. The length of this mutable string
	 * increases by the length of the string.
	 *
	 * @param offset
	 *            the offset.
	 * @param obj
	 *            an object.
	 * @return a reference to this object.
	 */
	public synchronized MutableString insert(int offset, Object obj){
		return insert(offset, String.valueOf(obj));
	}

	/**
	 * Inserts the string into this mutable string. The characters of the
	 * <code>String</code> argument are inserted, in order, into this mutable
	 * string at the indicated offset, moving up any characters originally
	 * above that position and increasing the length of this mutable string by
	 * the length of the argument.
	 *
	 * @param offset
	 *            the offset.
	 * @param str
	 *            a string.
	 * @return a reference to this object.
	 */
	public synchronized MutableString insert(int offset, String str){
		if ((offset < 0) || (offset > count))
			throw new StringIndexOutOfBoundsException();
		if (str == null)
			str = String.valueOf(str);

		int len = str.length();
		int newCount = count + len;
		if (newCount > value.length){
			expandCapacity(newCount);
		}
		else if (shared){
			copy();
		}
		System.arraycopy(value, offset, value, offset + len, count - offset);
		str.getChars(0, len, value, offset);
		count = newCount;
		return this;
	}

	/**
	 * Inserts the characters into this mutable string. The characters of the
	 * <code>char</code> array argument are inserted, in order, into this mutable
	 * string at the indicated offset, moving up any characters originally
	 * above that position and increasing the length of this mutable string by
	 * the length of the argument.
	 *
	 * @param offset
	 *            the offset.
	 * @param str
	 *            a character array.
	 * @return a reference to this object.
	 */
	public synchronized MutableString insert(int offset, char[] str){
		if ((offset < 0) || (offset > count))
			throw new StringIndexOutOfBoundsException();

		int len = str.length;
		int newCount = count + len;
		if (newCount > value.length){
			expandCapacity(newCount);
		}
		else if (shared){
			copy();
		}
		System.arraycopy(value, offset, value, offset + len, count - offset);
		System.arraycopy(str, 0, value, offset, len);
		count = newCount;
		return this;
	}

	/**
	 * Inserts the string representation of the <code>boolean</code> argument
	 * into this mutable string at the indicated offset, moving up any
	 * characters originally above that position.
	 *
	 * @param offset
	 *            the offset.
	 * @param b
	 *            a <code>boolean</code>.
	 * @return a reference to this object.
	 */
	public MutableString insert(int offset, boolean b){
		return insert(offset, String.valueOf(b));
	}

	/**
	 * Inserts the string representation of the <code>char</code> argument
	 * into this mutable string.
	 * <p>
	 * The second argument is inserted into the contents of this mutable string
	 * at the position indicated by <code>offset</code>. The length of this
	 * mutable string increases by one.
	 * <p>
	 * The overall effect is exactly as if the second argument were converted
	 * to a string by the method <code>String.valueOf(char)</code> and the
	 * characters of that string were then
	 * <code>{@link StringBuffer#insert(int, String) inserted}</code> into
	 * this mutable string at the indicated offset.
	 *
	 * @param offset
	 *            the offset.
	 * @param c
	 *            a <code>char</code>.
	 * @return a reference to this object.
	 * @exception IndexOutOfBoundsException
	 *                if the offset is invalid.
	 */
	public synchronized MutableString insert(int offset, char c){
		int newCount = count + 1;
		if (newCount > value.length){
			expandCapacity(newCount);
		}
		else if (shared){
			copy();
		}
		// The offset is not range-checked here; System.arraycopy throws for an offset outside
		// 0..count.
		System.arraycopy(value, offset, value, offset + 1, count - offset);
		value[offset] = c;
		count = newCount;
		return this;
	}

	/**
	 * Inserts the string representation of the second <code>int</code> argument
	 * into this mutable string.
	 * <p>
	 * The second argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are then
	 * <code>{@link StringBuffer#insert(int, String) inserted}</code> into
	 * this mutable at the indicated offset.
	 *
	 * @param offset
	 *            the offset.
	 * @param i
	 *            an <code>int</code>.
	 * @return a reference to this object.
	 * @exception IndexOutOfBoundsException
	 *                if the offset is invalid.
	 */
	public MutableString insert(int offset, int i){
		return insert(offset, String.valueOf(i));
	}

	/**
	 * Inserts the string representation of the <code>long</code> argument into
	 * this mutable string.
	 * <p>
	 * The second argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are then
	 * <code>{@link StringBuffer#insert(int, String) inserted}</code> into
	 * this mutable string at the indicated offset.
	 *
	 * @param offset
	 *            the offset.
	 * @param l
	 *            a <code>long</code>.
	 * @return a reference to this object.
	 * @exception IndexOutOfBoundsException
	 *                if the offset is invalid.
	 */
	public MutableString insert(int offset, long l){
		return insert(offset, String.valueOf(l));
	}

	/**
	 * Inserts the string representation of the <code>float</code> argument
	 * into this mutable string.
	 * <p>
	 * The second argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are then
	 * <code>{@link StringBuffer#insert(int, String) inserted}</code> into
	 * this mutable at the indicated offset.
	 *
	 * @param offset
	 *            the offset.
	 * @param f
	 *            a <code>float</code>.
	 * @return a reference to this object.
	 * @exception IndexOutOfBoundsException
	 *                if the offset is invalid.
	 */
	public MutableString insert(int offset, float f){
		return insert(offset, String.valueOf(f));
	}

	/**
	 * Inserts the string representation of the <code>double</code> argument
	 * into this mutable string.
	 * <p>
	 * The second argument is converted to a string as if by the method
	 * <code>String.valueOf</code>, and the characters of that string are then
	 * <code>{@link StringBuffer#insert(int, String) inserted}</code> into
	 * this mutable string at the indicated offset.
	 *
	 * @param offset
	 *            the offset.
	 * @param d
	 *            a <code>double</code>.
	 * @return a reference to this object.
	 * @exception IndexOutOfBoundsException
	 *                if the offset is invalid.
	 */
	public MutableString insert(int offset, double d){
		return insert(offset, String.valueOf(d));
	}

	/**
	 * The character sequence contained in this string builder is replaced by
	 * the reverse of the sequence.
	 */
	public synchronized MutableString reverse(){
		if (shared){
			copy();
		}

		// n is the last index; j starts at the last left-half index and swaps with its mirror n -
		// j. E.g. count 4 swaps (1,2) then (0,3); with count 5 the middle char stays; with count
		// 0, j starts at -1 and nothing runs.
		int n = count - 1;
		for (int j=(n - 1) >> 1; j >= 0; --j){
			char temp = value[j];
			value[j] = value[n - j];
			value[n - j] = temp;
		}
		return this;
	}

	/**
	 * Returns a string representing the data in this string buffer. A new
	 * <code>String</code> object is allocated and initialized to contain the
	 * character sequence currently represented by this string buffer. This
	 * <code>String</code> is then returned. Subsequent changes to the string
	 * buffer do not affect the contents of the <code>String</code>.
	 *
	 * @return a string representation of the string buffer.
	 */
	public String toString() {
		// Create a copy, don't share the array
		return new String(value, 0, count);
	}

	/**
	 * Marks the buffer as referenced elsewhere so the next edit that checks the flag copies the
	 * buffer first.
	 */
	final void setShared(){
		shared = true;
	}

	/**
	 * Returns the live buffer itself, not a copy; only the first count chars are content.
	 */
	public char[] getValue(){
		return value;
	}

	/**
	 * readObject is called to restore the state of the MutableString from a
	 * stream.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException{
		try {
			s.defaultReadObject();
			// Gives this object its own array after deserialization so it shares no buffer with
			// the stream's object graph, and clears the shared flag.
			value = value.clone();
			shared = false;
		}
		catch (Throwable t) {
			// rethrow exceptions
			rethrow(t);
		}
	}

	public synchronized MutableString clear(){
		// Only the length is reset; the old chars stay in the buffer but lie past count.
		count = 0;
		if (shared){
			copy();
		}

		return this;
	}

	/**
	 * Finds the index of a character within the internal char[], starting at from
	 * 
	 * @param c
	 *            the character to search for
	 * @param from
	 *            the starting index position for search within the chars[]
	 * @return the index of the character found, -1 if not found
	 */
	public synchronized int indexOf(char c, int from){

		for (int i = from; i < count; i++){
			if (value[i] == c){
				return i;
			}
		}
		return -1;
	}

	public int indexOf(char c){
		return indexOf(c,0);
	}

	public int indexOf(String str){
		return indexOf(str, 0);
	}
	
	/**
	 * Locate String str starting from fromIndex
	 * 
	 * @param fromIndex
	 *            position to start
	 * @return the index of the string if found or -1 if not found
	 */
	public synchronized int indexOf(String str, int fromIndex ) {
		// Reads the buffer through a local so the scan works on one array reference.
		char[] value = this.value;

		int strLen = str.length();
		// max is the last index where a match can start; e.g. count 5 and str length 2 give max 3.
		// A negative max means str is longer than the content, and the scan then returns -1.
		int max = count - strLen;

		if (fromIndex >= count) {
			// With empty content, the only match is an empty str at index 0; any other start at or
			// past count finds nothing.
			return (count == 0 && fromIndex == 0 && strLen == 0) ? 0 : -1;
		}
		if (fromIndex < 0) {
			fromIndex = 0;
		}
		if (strLen == 0) {
			// An empty str matches at the start position.
			return fromIndex;
		}

		char first  = str.charAt(0);
		int i = fromIndex;

		startSearchForFirstChar:
		while (true) {

			/* Look for first character. */
			while (i <= max && value[i] != first) {
				i++;
			}
			if (i > max) {
				return -1;
			}

			/* Found first character, now look at the rest of str */
			int j = i + 1;
			// Compares the remaining strLen - 1 chars after the first one; on a mismatch the
			// first-char scan resumes one position later.
			int end = j + strLen - 1;
			for (int k = 1; j < end; j++, k++) {
				if (value[j] != str.charAt(k)) {
					i++;
					/* Look for str's first char again. */
					continue startSearchForFirstChar;
				}
			}
			return i;	/* Found whole string. */
		}
	}

	/**
	 * Returns the index of the last occurrence of <b>int</b> ch in the StringBuilder
	 * 
	 * @param ch
	 *            the character to search in this StringBuilder
	 * @return the index of ch in this StringBuilder, -1 if not found
	 */
	public int lastIndexOf(int ch) {
		return lastIndexOf(ch, count-1);
	}

	/**
	 * Returns the index of the last occurrence of <b>int</b> ch in the StringBuilder starting at fromIndex
	 * 
	 * @param ch
	 *            the character to search in this StringBuilder
	 * @param fromIndex
	 *            the starting position of the search
	 * @return the index of ch in this StringBuilder, -1 if not found
	 */
	public int lastIndexOf(int ch, int fromIndex) {
		int min = 0;
		char[] value = this.value;
		int i = (fromIndex >= count) ? count -1 : fromIndex;
		for ( ; i >= min ; i--){
			if (value[i] == ch){
				return i;
			}
		}
		return -1;
	}

	/**
	 * Converts a long value into a string and writes the value directly into a buffer.
	 * 
	 * @param value
	 *        long value to convert to chars
	 * @param buffer
	 *        the destination char buffer
	 * @param start
	 *        the index to start writing into the buffer at
	 * @return
	 *        the number of chars written into the buffer
	 */
	public static int longToChars(long value, char[] buffer, int start){
	    // Zero needs its own branch because the digit loop below would emit nothing for it. The
	    // caller must make room for up to 20 chars after start.
	    if (value == 0) {
	        buffer[start] = '0';
	        return 1;
	    }
	    
	    boolean hasSign = false;
	    if (value < 0){
	        hasSign = true;
	    }

        // serialize value into buffer; digits use the absolute remainder so
        // negative values (including Long.MIN_VALUE) need no negation
        char reverse;
        int len = 0;
        int i=0;
        for (i=0; value != 0 ; i++){
            buffer[start + i] =(char)(Math.abs(value % 10) + '0');
            value /= 10;
            len++;
        }
        if (hasSign){
            buffer[start + i] = '-';
            i++;
            len++;
        }
        for (int j=0;j<len/2;j++){
            reverse = buffer[start + j];
            buffer[start + j] = buffer[start + len-j-1];
            buffer[start + len-j-1] = reverse;
        }
        return len;
	}
	
	/**
	 * Converts a int value into a string and writes the value directly into a buffer.
	 * 
	 * @param value
	 *        int value to convert to chars
	 * @param buffer
	 *        the destination char buffer
	 * @param start
	 *        the index to start writing into the buffer at
	 * @return
	 *        the number of chars written into the buffer
	 */
	public static int intToChars(int value, char[] buffer, int start){
		 // Widening to long gives the same text, so the int version shares the long conversion.
		 return longToChars(value, buffer, start);
	}

	public int getBytesASCII(int srcBeg, int srcEnd, byte[] dst){
		if (srcBeg < 0){
			throw new StringIndexOutOfBoundsException("srcBeg must be >= 0");
		}
		if (srcEnd < 0){
			throw new StringIndexOutOfBoundsException("srcEnd must be >= 0");
		}
		if (srcEnd < srcBeg){
			throw new StringIndexOutOfBoundsException("srcEnd must be >= srcBeg");
		}
		
		int x=0;
		int ASCII_LIMIT = 128;

		// Copies only while chars are below 128 and stops at the first non-ASCII char. dst uses
		// the same indexes as the source, so dst must be at least srcEnd long.
		for (x=srcBeg; (x < srcEnd) && (value[x] < ASCII_LIMIT); x++){
			dst[x] = (byte) value[x];
		}

		// The return value is where copying stopped: srcEnd if every char was ASCII, otherwise the
		// index of the first char that was not.
		return x;
	}
	
	public MutableString substring(MutableString ms, int beginIndex){
		return substring(ms, beginIndex, count);
	}
	
	/**
	 * Appends a subsequence of the characters currently contained in this
	 * mutable string to ms. The subsequence begins at the specified index and
	 * extends to the character at index <code>endIndex - 1</code>. Thus the
	 * length of the appended subsequence is <code>endIndex-beginIndex</code>.
	 *
	 * @param      beginIndex   the beginning index, inclusive.
	 * @param      endIndex     the ending index, exclusive.
	 * @return     ms.
	 * @exception  StringIndexOutOfBoundsException  if the
	 *             <code>beginIndex</code> is negative, or
	 *             <code>endIndex</code> is larger than the length of
	 *             this <tt>String</tt> object, or
	 *             <code>beginIndex</code> is larger than
	 *             <code>endIndex</code>.
	 */
	public synchronized MutableString substring(MutableString ms, int beginIndex, int endIndex){

		if (beginIndex < 0){
			throw new StringIndexOutOfBoundsException(beginIndex);
		}
		if (endIndex > count){
			throw new StringIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex){
			throw new StringIndexOutOfBoundsException(endIndex-beginIndex);
		}
		// Appends to ms and leaves this string unchanged.
		ms.append(value, beginIndex, endIndex - beginIndex);
		return ms;
	}

	
	public String substring(int beginIndex){
		return substring(beginIndex, count);
	}
	
	/**
	 * Returns a new String that contains a subsequence of characters
	 * currently contained in this string buider. The
	 * substring begins at the specified index and extends to the character
	 * at index <code>endIndex - 1</code>. Thus the length of the substring
	 * is <code>endIndex-beginIndex</code>.
	 *
	 * @param      beginIndex   the beginning index, inclusive.
	 * @param      endIndex     the ending index, exclusive.
	 * @return     the specified substring.
	 * @exception  StringIndexOutOfBoundsException  if the
	 *             <code>beginIndex</code> is negative, or
	 *             <code>endIndex</code> is larger than the length of
	 *             this <tt>String</tt> object, or
	 *             <code>beginIndex</code> is larger than
	 *             <code>endIndex</code>.
	 */
	public synchronized String substring(int beginIndex, int endIndex){
		if ((beginIndex < 0) || (beginIndex > count)) {
			throw new StringIndexOutOfBoundsException(beginIndex);
		}
		if ((endIndex > count) || (endIndex < 0)){
			throw new StringIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex){
			throw new StringIndexOutOfBoundsException(endIndex-beginIndex);
		}
		return new String(value, beginIndex, endIndex - beginIndex);

	}

	public char[] subarray(int beginIndex){
		return subarray(beginIndex, count);
	}

	/**
	 * Returns a new char array that contains a subsequence of characters
	 * currently contained in this string buider. The
	 * subarray begins at the specified index and extends to the character
	 * at index <code>endIndex - 1</code>. Thus the length of the subarray
	 * is <code>endIndex-beginIndex</code>.
	 *
	 * @param      beginIndex   the beginning index, inclusive.
	 * @param      endIndex     the ending index, exclusive.
	 * @return     the specified subarray.
	 * @exception  StringIndexOutOfBoundsException  if the
	 *             <code>beginIndex</code> is negative, or
	 *             <code>endIndex</code> is larger than the length of
	 *             this <tt>String</tt> object, or
	 *             <code>beginIndex</code> is larger than
	 *             <code>endIndex</code>.
	 */
	public synchronized char[] subarray(int beginIndex, int endIndex){
		// Equal indexes return an empty array before any range check, even when both are out of
		// range.
		if (endIndex == beginIndex){
			return new char[0];
		}
		if ((beginIndex < 0) || (beginIndex > count)){
			throw new StringIndexOutOfBoundsException(beginIndex);
		}
		if ((endIndex > count) || (endIndex < 0)){
			throw new StringIndexOutOfBoundsException(endIndex);
		}
		if (beginIndex > endIndex){
			throw new StringIndexOutOfBoundsException(endIndex-beginIndex);
		}
		char[] ba = new char[endIndex-beginIndex];
		System.arraycopy(value,beginIndex,ba,0,endIndex-beginIndex);
		return ba;

	}

	public int appendNextToken(MutableString ms, int from){
		return appendNextToken(ms, from, WHITE_SPACE, false);
	}

	public int appendNextToken(MutableString ms, int from, char[] dlim){
		return appendNextToken(ms, from, dlim, false);
	}

	/**
	 * Appends the next token to this Mutable String where tokens are separated
	 * by delimiters and returns the starting position of the next token in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param dlim
	 *        the delimiters for separating tokens in the ms MutableString
	 * @param skipDlim
	 *        when set to true will skip over consecutive delimiters
	 * @return the starting position of the next token in ms
	 */
	public synchronized int appendNextToken(MutableString ms, int from, char[] dlim, boolean skipDlim){
		
		int to = ms.nextTokenBreak(from,dlim,skipDlim);
		// Copies from ms's buffer starting at from, up to but not including the delimiter
		// position.
		append(ms.value,from,to-from);
		// The returned position is one past the break, i.e. just after the delimiter.
		return ++to;
	}

	/**
	 * Appends the next token to this Mutable String where tokens are separated
	 * by delimiter and returns the starting position of the next token in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param dlim
	 *        the delimiter for separating tokens in the ms MutableString
	 * @param skipDlim
	 *        when set to true will skip over consecutive delimiters
	 * @return the starting position of the next token in ms
	 */
	public synchronized int appendNextToken(MutableString ms, int from, char dlim, boolean skipDlim){
		
		int to = ms.nextTokenBreak( from, dlim, skipDlim);
		append(ms.value,from,to-from);
		return ++to;
	}

	public synchronized int nextTokenBreak(int from, char delim, boolean skipDlim){
		return nextTokenBreak(from, count, delim, skipDlim);
	}

	/**
	 * Finds the next token to this Mutable String where tokens are
	 * separated by delimiter and returns the starting position of the next
	 * token in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param to
	 *        the ending position of scan
	 * @param dlim
	 *        the delimiter for separating tokens in the ms MutableString
	 * @param skipDlim
	 *        when set to true will skip over consecutive delimiters e.g. to
	 *        scaan for tokens between two delims as if they are two delimiters
	 *        in a row
	 * @return the position of the next delimiter
	 */
	public synchronized int nextTokenBreak(int from, int to, char delim, boolean skipDlim){
		int f = from;
		// The result is the index of the first delim at or after from, or to if there is none.
		while ((f < to) && (value[f] != delim)){
			f++;
		}
		if (skipDlim){
			// With skipDlim, when from itself is a delimiter the break moves one past it, which
			// yields an empty token for each consecutive delimiter.
			if (from == f){
				f++;
			}
		}
		return f;
	}

	public synchronized int nextTokenBreak(int from, char[] dlim, boolean skipDlim){
		return nextTokenBreak(from, count, dlim, skipDlim);
	}

	/**
	 * Finds the next token to this Mutable String where tokens are
	 * separated by delimiters and returns the starting position of the next
	 * token in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param to
	 *        the ending position of the scan
	 * @param dlim
	 *        the delimiters for separating tokens in the ms MutableString
	 * @param skipDlim
	 *        when set to true will skip over consecutive delimiters e.g. to
	 *        scaan for tokens between two delims as if they are two delimiters
	 *        in a row
	 * @return the position of the next delimiter
	 */
	public synchronized int nextTokenBreak(int from, int to, char[] dlim, boolean skipDlim){
		int f = from;
		boolean found = false;

		// A single delimiter goes through the faster one-char scan.
		if (dlim.length == 1){
			return nextTokenBreak(from, to, dlim[0], skipDlim);
		}

		for (; f < to; f++){
			char c = value[f];
			// found stays true once set, so the outer loop stops at the first char that matches
			// any delimiter.
			for (int i=0; (i < dlim.length) && !found; i++){
				if (c == dlim[i]){
					found = true;
					break;
				}
			}
			if (found){
				break;
			}
		}
		if (skipDlim){
			if (found && (from == f)){
				f++;
			}
		}
		return f;
	}

	/**
	 * Finds the next next break of a token with a nesting level option. This is
     * appropriate for parsing function statements with brackets. This finds the 
     * next token that is a delimiter taking into account functions.
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param to
	 *        the ending position of the scan
	 * @param delims
	 *        the delimiters for identifying tokens in the ms MutableString -
	 *        this includes the opening and closing delimiters for a "nested"
	 *        token. This character array must be >= 3. ex. ('(', ')', ',')
	 * @return the next break in the token ... based on the delim from starting at 
     *         from it will find the next delim and take into account nested delimiters
     *         between a set of parenthesis for functions
	 */
	public synchronized int nextNestedTokenBreak(int from, int to, char[] delims, boolean ignoreMultiDelims){
		if (delims.length < 3){
			throw new IllegalArgumentException("delimiter set must contain an open paren char, close paren char and a delimiter");
		}

		char open = delims[0]; // opening delim only used for expressions denoting function use
		char close = delims[1]; // close delim only used for expressions denoting function use

		int currentFrom = from;
		// Finds the first break; if it is not the open char, no nesting applies and it is the
		// answer.
		currentFrom = nextTokenBreak(currentFrom, to, delims, ignoreMultiDelims);
		if((currentFrom >= to)||(this.value[currentFrom]!=open)){
		    // easy case - next delimiter was not part of a function	    
		    return currentFrom;		    
		}
	                
		// ok, we have a function, so find the end and return that token.
        int opened = 0;
        int closed = 0;
		while(currentFrom < to && this.value[currentFrom]==open){
            opened++;		        
            // scan for the next close bracket 	        
            while(opened > closed && currentFrom < to){
                currentFrom = nextTokenBreak(currentFrom+1, to, delims, ignoreMultiDelims);
                if(this.value[currentFrom]==open)
                    opened++;
                if(this.value[currentFrom]==close)
                    closed++;
            }
            // now have either found the last close, or ran past the end.
            // we have a close delimiter so now find the next token
            currentFrom = nextTokenBreak(currentFrom+1, to, delims, ignoreMultiDelims);            
		}
	    return currentFrom;
    }
	
	/**
	 * Finds the begining of the next token in this Mutable String where
	 * delimiters are skipped and returns the starting position of the next
	 * token in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param to
	 *        the ending position to scan for tokens in the ms MutableString
	 * @param dlim
	 *        the delimiters for separating tokens in the ms MutableString
	 * @return the starting position of the next token in ms
	 */
	public synchronized int nextTokenBegin(int from, int to, char[] dlim){
		int f = from;
		boolean found = false;

		if (dlim.length == 1){
			return nextTokenBegin(from, to, dlim[0]);
		}

		// Skips the run of delimiters; the result is the first char that is not a delimiter, or
		// to if there is none.
		for (; f < to; f++){
			char c = value[f];
			found = false;
			for (int i=0; (i < dlim.length) && !found; i++){
				if (c == dlim[i]){
					found = true;
				}
			}
			// stop at the first character that is not a delimiter
			if (!found){
				break;
			}
		}
		return f;
	}

	public synchronized int nextTokenBegin(int from, char[] dlim){
		return nextTokenBegin(from, count, dlim);
	}

	/**
	 * Finds the begining of the next token in this Mutable String where
	 * delimiter is skipped and returns the starting position of the next token
	 * in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param to
	 *        the ending position to scan to let findTokenBegin can use it to
	 *        find tokens from the beginning of a token not ending at this
	 *        Mutable String's length
	 * @param dlim
	 *        the delimiter for separating tokens in the ms MutableString
	 * @return the starting position of the next token in ms
	 */
	public synchronized int nextTokenBegin(int from, int to, char dlim){
		int f = from;
		// Skips consecutive copies of dlim; the result is the first other char, or to.
		while ((f < to) && (value[f] == dlim)){
			f++;
		}
		return f;
	}

	/**
	 * Finds the begining of the next token in this Mutable String where
	 * delimiter is skipped and returns the starting position of the next token
	 * in ms
	 * 
	 * @param from
	 *        the starting position to scan for tokens in the ms MutableString
	 * @param dlim
	 *        the delimiter for separating tokens in the ms MutableString
	 * @return the starting position of the next token in ms... equivalent to
	 *         nextToken( from, to, dlim)
	 */
	public synchronized int nextTokenBegin(int from, char dlim){
		return nextTokenBegin(from, count, dlim);
	}

	public synchronized int countTokens(int from, int to, char[] dlim, boolean skipDlim){
		int tCount = 0;
		
		
		int startFrom = from;

		while (startFrom  < to){
			 // Each step starts one past the last break, so a delimiter at from does not end the
			 // first token at once. Each pass counts one token.
			 startFrom = nextTokenBreak( startFrom + 1, to, dlim, skipDlim);
			 tCount++;
		}
		return tCount;
	}

	public synchronized int countTokens(int from, int to, char dlim, boolean skipDlim){
		int tCount = 0;

		int startFrom = from;

		while (startFrom  < to){
			 startFrom = nextTokenBreak( startFrom + 1, to, dlim, skipDlim);
			 tCount++;
		}
		return tCount;
	}

	public synchronized int countTokens(char[] dlim, boolean skipDlim){
		return countTokens(0,count,dlim,skipDlim);
	}

	public synchronized int countTokens(char dlim, boolean skipDlim){
		return countTokens(0,count,dlim,skipDlim);
	}

	public synchronized void trim(char[] dlim){
		if (count==0){
			return;
		}
		boolean found;

		int st=0;
		while ((st < count)){
			found = false;
			char v = value[st];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			st++;
		}

		// The content is all delimiters, so it becomes empty.
		if (st==count){
			count=0;
			return;
		}

		int en=count-1;
		// The scan stops at st, so at least the char at st, which is not a delimiter, is kept.
		while ((en > st)){
			found = false;
			char v = value[en];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			en--;
		}

		// en becomes exclusive, so en - st is the kept length.
		en++;
		// Shifts the kept range to index 0; when st is 0 the content already starts there.
		if (st > 0){
			System.arraycopy(value, st, value, 0, en-st);
		}
		count = en - st;
		
		return;
	}

	public synchronized void trim(char dlim){
		if (count==0){
			return;
		}

		int st=0;
		while ((st < count)){
			char v = value[st];
			// Every char whose code is at or below dlim counts as trim material, not just dlim
			// itself. With ' ' this removes spaces and all control chars, e.g. "\t x \n" becomes
			// "x".
			if (v > dlim){
				break;
			}
			st++;
		}

		if (st==count){
			count=0;
			return;
		}

		int en=count-1;
		while ((en > st)){
			char v = value[en];
			if (v > dlim){
				break;
			}
			en--;
		}

		en++;
		if (st > 0){
			System.arraycopy(value, st, value, 0, en-st);
		}
		count = en - st;

		return;
	}

	/** Trims leading and trailing characters up to and including space */
	public synchronized void trim(){
		char dlim = ' ';
		trim(dlim);
	}

    public synchronized MutableString trimToSubstring( int st, int en){
    	// A range with equal ends clears the string before the bounds checks run.
    	if (en == st){
    		return this.clear();
    	}
		if (st < 0){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (st > count){
			// since beginIndex is inclusive if length is reached then start it will be reached too
			throw new StringIndexOutOfBoundsException(st);
		}
		if (en < 0){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (en > count){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (st > en){
			throw new StringIndexOutOfBoundsException(en-st);
		}

        // Moves the range [st, en) to the start of the buffer, in place.
        System.arraycopy(value,st,value,0,en-st);
        count = en - st;
        return this;
    }

    public synchronized MutableString trimToSubstring( int st){
    	return trimToSubstring(st, count);
    }
    
    public synchronized char[] trimmedSubarray(char[] dlim, int st, int en){
    	char[] ba;
		if (st < 0){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (st > count){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (en < 0){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (en > count){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (st > en){
			throw new StringIndexOutOfBoundsException(en-st);
		}

		boolean found;

		int s=st;
		while ((s < en)){
			found = false;
			char v = value[s];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			s++;
		}

		if (s==en){
			ba = new char[0];
			return ba;
		}

		int e=en-1;
		while ((e > s)){
			found = false;
			char v = value[e];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			e--;
		}

		// e is the last kept char, so e + 1 is the exclusive end.
		ba = subarray(s,e+1);

		return ba;
    }

    public synchronized char[] trimmedSubarray(char dlim, int st, int en){
    	char[] ba;
		if (st < 0){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (st > count){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (en < 0){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (en > count){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (st > en){
			throw new StringIndexOutOfBoundsException(en-st);
		}

		int s=st;
		while ((s < en)){
			char v = value[s];
			// As in trim(char), every char at or below dlim is trimmed.
			if (v > dlim){
				break;
			}
			s++;
		}

		if (s==en){
			ba = new char[0];
			return ba;
		}

		int e=en-1;
		while ((e > s)){
			char v = value[e];
			if (v > dlim){
				break;
			}
			e--;
		}

		ba = subarray(s,e+1);

		return ba;
    }
    
    public char[] trimmedSubarray(int st, int en){
    	return trimmedSubarray(' ', st, en);
    }

    public synchronized String trimmedSubstring(char[] dlim, int st, int en){
		if (st < 0){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (st > count){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (en < 0){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (en > count){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (st > en){
			throw new StringIndexOutOfBoundsException(en-st);
		}

		boolean found;

		int s=st;
		while ((s < en)){
			found = false;
			char v = value[s];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			s++;
		}

		if (s==en){
			return "";
		}

		int e=en-1;
		while ((e > s)){
			found = false;
			char v = value[e];
			for (int i=0; (i < dlim.length) && !found; i++){
				if (v == dlim[i]){
					found = true;
					break;
				}
			}
			if (!found){
				break;
			}
			e--;
		}

		return substring(s,e+1);
    }

    public synchronized String trimmedSubstring(char dlim, int st, int en){
		if (st < 0){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (st > count){
			throw new StringIndexOutOfBoundsException(st);
		}
		if (en < 0){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (en > count){
			throw new StringIndexOutOfBoundsException(en);
		}
		if (st > en){
			throw new StringIndexOutOfBoundsException(en-st);
		}

		int s=st;
		while ((s < en)){
			char v = value[s];
			if (v > dlim){
				break;
			}
			s++;
		}

		if (s==en){
			return "";
		}

		int e=en-1;
		while ((e > s)){
			char v = value[e];
			if (v > dlim){
				break;
			}
			e--;
		}

		// e + 1 turns the inclusive last index into substring's exclusive end.
		return substring(s,e+1);
    }

    public String trimmedSubstring(int st, int en){
    	return trimmedSubstring(' ', st, en);
    }

	public boolean equalsIgnoreCase(String str){
		// The length check comes first, so strings of different lengths are rejected without a
		// char scan.
		return ((str != null) && (str.length() == count) && regionMatches(true, 0, str, 0, count));
	}

	public boolean equals(String str){
		return ((str != null) && (str.length() == count) && regionMatches(false, 0, str, 0, count));
	}

	public boolean startsWith(String str){
		return regionMatches(false, 0, str);
	}

	public boolean startsWith(boolean ignoreCase, String str){
		return regionMatches(ignoreCase, 0, str);
	}

	public boolean endsWith(String str){
		return regionMatches(false, count - str.length(), str, 0, str.length());
	}

	public boolean endsWith(boolean ignoreCase, String str){
		return regionMatches(ignoreCase, count - str.length(), str, 0, str.length());
	}

	public boolean regionMatches(boolean ignoreCase, int toffset, String other, int ooffset, int len){
		char tv[] = this.value;
		int to = toffset;
		int po = ooffset;
		// Note: toffset, ooffset, or len might be near -1>>>1.
		if ((ooffset < 0) || (toffset < 0) || (toffset > (long)count - len) || (ooffset > (long)other.length() - len)){
			return false;
		}
		while (len-- > 0){
			char c1 = tv[to++];
			char c2 = other.charAt(po++);
			if (c1 == c2){
				continue;
			}
			if (ignoreCase){
				// If characters don't match but case may be ignored,
				// try converting both characters to uppercase.
				// If the results match, then the comparison scan should
				// continue.
				char u1 = Character.toUpperCase(c1);
				char u2 = Character.toUpperCase(c2);
				if (u1 == u2){
					continue;
				}
				// Unfortunately, conversion to uppercase does not work properly
				// for the Georgian alphabet, which has strange rules about case
				// conversion.  So we need to make one last check before
				// exiting.
				if (Character.toLowerCase(u1) == Character.toLowerCase(u2)){
					continue;
				}
			}
			return false;
		}
		return true;
	}

	public boolean regionMatches(boolean ignoreCase, int toffset, String other){
		return regionMatches(ignoreCase, toffset, other, 0, other.length());
	}

	/**
	 *
	 * @param array
	 *        an array of characters to match any of
	 * @return
	 *        true if at least one of the characters in the array exists in this String builder
	 */
	public synchronized boolean containsAny(char[] array){
		char c;
		// Tries every char against the whole array; the cost is count times array.length, and an
		// empty array gives false.
		for (int i=0;i < count;i++){
			c = value[i];
			for (int j =0;j < array.length; j++){
				if (c == array[j]){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Force compiler to throw any Throwable.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw (T) t;
	}

}
