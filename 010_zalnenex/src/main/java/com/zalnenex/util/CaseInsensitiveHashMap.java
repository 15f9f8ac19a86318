package com.zalnenex.util;

import com.zalnenex.net.LongString;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class CaseInsensitiveHashMap implements Map, Cloneable, Serializable 
{    
	protected transient CaseInsensitiveHashMap.Entry[] table;
	protected transient int count;
	private int threshold;
	private float loadFactor;
	private transient int modCount = 0;
	private final String NULL_KEY_NOT_ALLOWED = "CaseInsensitiveHashMap can only handle String keys, not null";
	
 	/////////////////////////////
 	//
 	// lower case lookup table for the first 256 chars
 	//
 	final static int kLCTableSize = 256; // only handle chars up to 256
 	static char[] lowerCaseTable = null;
 	
 	static { // fill our lower case table with char[]
 		
 		lowerCaseTable = new char[kLCTableSize];
 		for (char c='\0'; c< CaseInsensitiveHashMap.kLCTableSize; c++)
 			lowerCaseTable[c] = Character.toLowerCase(c);			
 	}
 	
 	/////////////////////////////

	
	/**
	 * Create a HashMap with a specified initial capacity
	 * and load factor.
	 * @param initialCapacity the initial capacity of the HashMap
	 * @param loadFactor the load factor of the HashMap
	 */
	public CaseInsensitiveHashMap(int initialCapacity, float loadFactor)
	{
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Initial Capacity: "+
								 initialCapacity);
		if (loadFactor <= 0)
			throw new IllegalArgumentException("Illegal Load factor: "+
								 loadFactor);
		// A capacity of 0 would make the index modulo divide by zero.
		if (initialCapacity == 0)
			initialCapacity = 1;
		this.loadFactor = loadFactor;
		table = new CaseInsensitiveHashMap.Entry[initialCapacity];
		threshold = (int)(initialCapacity * loadFactor);
	}

	/**
	 * Create a HashMap with a specified initial capacity.
	 * @param initialCapacity the initial capacity of the HashMap
	 */
	public CaseInsensitiveHashMap(int initialCapacity)
	{
		this(initialCapacity, 0.75f);
	}

	/**
	 * Create a HashMap with the default capacity and load
	 * factor.
	 */
	public CaseInsensitiveHashMap()
	{
		this(101, 0.75f);
	}

	/**
	 * Create a HashMap with the same values as the specified
	 * Map.
	 * @param t the Map who's values are copied into this HashMap.
	 */
	public CaseInsensitiveHashMap(Map t)
	{
		// Twice the source size keeps putAll below the threshold (size 40 gives capacity 80,
		// threshold 60). The floor of 11 covers small or empty maps.
		this(Math.max(2*t.size(), 11), 0.75f);
		putAll(t);
	}

	/**
	 * Get the number of mappings in this HashMap.
	 */
	public int size()
	{
		return count;
	}

	/**
	 * Is this HashMap empty.
	 */
	public boolean isEmpty()
	{
		return count == 0;
	}

	///////////////////////////////////////////////////////
	//
	//  internal methods to do fast ops on char[] keys
	//
	static public int hashKey(char[] key)
	{
		int tot = 0 ;
		char unLCchar;
		
		for (char ch: key) { 
			// The stop at '\0' lets the padded keyBuf from strToBuf hash like the exact-length
			// array stored by put.
			if (ch == '\0') // we stop at null char, if there is one
				break;
			// do faster by using lowerCaseTable
			unLCchar = (ch < kLCTableSize? lowerCaseTable[ch] : Character.toLowerCase(ch));
			// Keys fold to lower case before hashing, so "Ab", "AB" and "ab" all give 31*97+98 =
			// 3105. A '\0' ends the key, so "a\0b" hashes like "a".
			tot =  31 * tot + unLCchar;
		}
		
		return tot;
	}
	
	static public boolean keyEquals(char[] key1, char[] key2)
		{	
		if (key1 == null || key2 == null) 
			return (key1 == null && key2 == null); // both null or not equal
		///
		int len1 = key1.length;
		int len2 = key2.length;
		int i;
		
		for (i = 0; i < len1 && i < len2; i++) {
			char ch1 = key1[i];
			char ch2 = key2[i];
			
			// The table covers chars 0-255. A pair where only one char is below 256 is never
			// equal, so toLowerCase runs only when both are 256 or above.
			if (ch1<kLCTableSize && ch2<kLCTableSize) {
				if (lowerCaseTable[ch1] != lowerCaseTable[ch2]) // do fast
					return false;
			}
			else if (ch1<kLCTableSize || ch2<kLCTableSize) 
				return false; // one is > kLCTableSize the other isn't...
			else if (Character.toLowerCase(ch1)!= Character.toLowerCase(ch2)) // rare chars - slow
				return false;
		}
		
		// at end of compare, if chars are identical, then something must decide which had a \0 next.
		
		if (len1 > len2)
			return (key1[i] == '\0'); // truncated key2 - so they're only equal if a key1 also has a null there
		else if (len2 > len1)
			return (key2[i] == '\0');

		return true; // same length and all values are same
		}
	
	//////////////////////////////////////////////////////

	// for speedup
	public final int kKeyBufLen = 256;
	char[] keyBuf = new char[kKeyBufLen + 1]; 
	
	protected char[] strToBuf(String s){
		
		char[] bufToUse;
		/////////////
		int slen= s.length();
		// Keys longer than 256 chars get their own array. Shorter keys reuse keyBuf, which has
		// room for the key plus one terminator.
		if (slen > kKeyBufLen)
			bufToUse = s.toCharArray(); // do old way if long string
		else {
			// keyBuf is overwritten by each lookup and may hold stale chars past the terminator.
			// Every caller shown here is synchronized on this map and only reads the buffer during
			// the call.
			bufToUse = keyBuf;
			s.getChars(0, slen, bufToUse, 0);
			bufToUse[slen]='\0'; // set null into char array
		}
		return bufToUse;
	}
	
	/////////////////////////////////////////////////////
	
	/**
	 * Returns true if this HashMap maps one or more keys
	 * to this value.
	 * @param value the value that need to be checked.
	 * @return true if thie HashMap maps one or more keys to the value.
	 */
	public boolean containsValue(Object value)
	{
		CaseInsensitiveHashMap.Entry tab[] = table;
		// Null values get their own loop, so equals is never called on null.
		if (value == null) {
		        for (int i = tab.length ; i-- > 0 ;)
				for (CaseInsensitiveHashMap.Entry e = tab[i] ; e != null ; e = e.next)
				        if (e.value == null)
						return true;
		} else {
		        for (int i = tab.length ; i-- > 0 ;)
				for (CaseInsensitiveHashMap.Entry e = tab[i] ; e != null ; e = e.next)
				        if (value.equals(e.value))
						return true;
		}
		return false;
	}

	/**
	 * Returns true if the supplied object equals a key
	 * in this HashMap.
	 * @param key the key that need to be checked.
	 * @return true if the supplied object equals a key in this HashMap, false otherwise.
	 */
	public boolean containsKey(Object key)
	{
		if (key instanceof char[])
			return this.containsKey((char[])key);
		else if (key instanceof String)
			return this.containsKey((String)key);
		else
			throw new IllegalArgumentException("CaseInsensitiveHashMap can only handle String keys, not "+(key==null?null:key.getClass().getName()));
	}
	
	public synchronized boolean containsKey(String key)
	{
		if (key == null) {
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);
		}
		
		return containsKey(strToBuf(key));
	}
	
	public synchronized boolean containsKey(char[] key)
	{
		if (key == null) {
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);
		}
		
		CaseInsensitiveHashMap.Entry tab[] = table;
		int hash = hashKey(key);
		// Masking the sign bit keeps the remainder non-negative. For example, hash -5 becomes
		// 2147483643 before the modulo.
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for (CaseInsensitiveHashMap.Entry e = tab[index] ; e != null ; e = e.next) {
			if ((e.hash == hash) && keyEquals(key,e.key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the object that this object is mapped to.
	 * @param key the key for which the mapped object need to be returned.
	 * @return the object that the supplied key is mapped to.
	 */
	public Object get(Object key)
	{
		// On an empty map any key, including null or a non-String, returns null without being
		// checked.
		if (count == 0)  // skip all if no elements
			return null;
		else if (key instanceof char[])
			return this.get((char[])key);
		else if (key instanceof String)
			return this.get((String)key);
		else
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);
	}

	public synchronized Object get(String key)
	{
		if (count == 0)  // skip all if no elements
			return null;
		else if (key == null)
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);
		else 
			return get(strToBuf(key));	
	}

	public synchronized Object get(char[] key)
	{
		if (count == 0)  // skip all if no elements
			return null;
		
		CaseInsensitiveHashMap.Entry tab[] = table;
		if (key != null) {
			int hash = hashKey(key);
			int index = (hash & 0x7FFFFFFF) % tab.length;
			for (CaseInsensitiveHashMap.Entry e = tab[index] ; e != null ; e = e.next) {
				if ((e.hash == hash) && keyEquals(key,e.key)) {
					return e.value;
				}
			}
		}
		else { // null char[] for key - rare
			// A null char[] key is stored with hash 0, so it always lands in bucket 0, whatever
			// the capacity.
			for (CaseInsensitiveHashMap.Entry e = tab[0] ; e != null ; e = e.next) {
				if (e.key == null)
					return e.value;
			}
		}
		return null;
	}

	/**
	 * Rebuild this HashMap when the load factor for this
	 * HashMap exceeds the specified load factor.
	 */
	private void rehash()
	{
		int oldCapacity = table.length;
		CaseInsensitiveHashMap.Entry oldTable[] = table;

		// Growth is 2n+1, so 101 becomes 203. Stored hashes are reused and never recomputed, and
		// each chain comes out in reverse order.
		int newCapacity = oldCapacity * 2 + 1;
		CaseInsensitiveHashMap.Entry newTable[] = new CaseInsensitiveHashMap.Entry[newCapacity];

		// Bumping modCount makes open iterators fail fast, since their bucket array is now stale.
		modCount++;
		threshold = (int)(newCapacity * loadFactor);
		table = newTable;

		for (int i = oldCapacity ; i-- > 0 ;) {
		        for (CaseInsensitiveHashMap.Entry old = oldTable[i] ; old != null ; ) {
			        CaseInsensitiveHashMap.Entry e = old;
			        old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newTable[index];
				newTable[index] = e;
			}
		}
	}

	/**
	 * Adds an object to the HashMap under the specified key.
	 * @param key the key for the object.
	 * @param value the object to be added to the HashMap.
	 * @return the previous value of the specified key in this HashMap,
	 *         or null if it did not have one.
	 */
	public Object put(Object key, Object value)
	{
		if (key instanceof char[])
			return this.put((char[])key, value);
		else if (key instanceof String)
			return this.put((String)key, value);
		else
			throw new IllegalArgumentException("CaseInsensitiveHashMap can only handle String keys, not "+(key==null?null:key.getClass().getName()));
	}
	
	public synchronized Object put(String key, Object value)
	{
		if (key == null)
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);	
		// The stored key must be its own array. Storing keyBuf would let the next lookup overwrite
		// the key.
		return put(key.toCharArray(), value); // note - this bypasses keyStr optimization
	}
	
	public synchronized Object put(char[] key, Object value)
	{
		// Makes sure the key is not already in the HashMap.

		CaseInsensitiveHashMap.Entry tab[] = table;
		int hash=0;
		int index=0;
		if (key != null) {
			hash = hashKey(key);
			index = (hash & 0x7FFFFFFF) % tab.length;
			for (CaseInsensitiveHashMap.Entry e = tab[index] ; e != null ; e = e.next) {
				if ((e.hash == hash) && keyEquals(key,e.key)) {
					Object old = e.value;
					e.value = value;
					return old;
				}
			}
		}
		else { // null char[] for key - rare
			for (CaseInsensitiveHashMap.Entry e = tab[0] ; e != null ; e = e.next) {
				if (e.key == null) {
					Object old = e.value;
					e.value = value;
					return old;
				}
			}
		}

		// modCount changes only when an entry is added. Replacing the value of an existing key
		// leaves open iterators valid.
		modCount++;
		// The check runs before the new entry is added. With the defaults (capacity 101, threshold
		// 75), the 76th new key grows the table to 203 slots and the threshold to 152.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();

			// The index was taken modulo the old length, so it must be recomputed against the
			// grown table.
			tab = table;
			index = (hash & 0x7FFFFFFF) % tab.length;
		}

		// Creates the new entry.
		CaseInsensitiveHashMap.Entry e = new CaseInsensitiveHashMap.Entry(hash, key, value, tab[index]);
		tab[index] = e;
		count++;
		return null;
	}

	/**
	 * Removes the object that the  specified key is mapped to.
	 * @param key the key for the mapping that needs to be removed.
	 */
	public Object remove(Object key)
	{
		if (key instanceof char[])
			return this.remove((char[])key);
		else if (key instanceof String)
			return this.remove((String)key);
		else
			throw new IllegalArgumentException("CaseInsensitiveHashMap can only handle String keys, not "+(key==null?null:key.getClass().getName()));
	}
	
	public synchronized Object remove(String key)
	{
		if (key == null)
			throw new IllegalArgumentException(NULL_KEY_NOT_ALLOWED);	
		return remove(strToBuf(key)); 
	}
	
	public synchronized Object remove(char[] key)
	{
		CaseInsensitiveHashMap.Entry tab[] = table;
		if (key != null) {
			int hash = hashKey(key);
			int index = (hash & 0x7FFFFFFF) % tab.length;

			for (CaseInsensitiveHashMap.Entry e = tab[index], prev = null ; e != null ; prev = e, e = e.next) {
				if ((e.hash == hash) && keyEquals(key,e.key)) {
					modCount++;
					if (prev != null)
						prev.next = e.next;
					else
						tab[index] = e.next;
					// The entry is unlinked and its value cleared, but its key and next link stay.
					// An iterator already holding it can still walk on.
					count--;
					Object oldValue = e.value;
					e.value = null; // delete to GC
					return oldValue;
				}
			}
			// no match
			return null;
		}
		else {// null char[] for key - rare case
			for (CaseInsensitiveHashMap.Entry e = tab[0], prev = null ; e != null ; prev = e, e = e.next) {
				if (e.key == null) {
					modCount++;
					if (prev != null)
						prev.next = e.next;
					else
						tab[0] = e.next;
					count--;
					Object oldValue = e.value;
					e.value = null; // delete to GC
					return oldValue;
				}
			}
			return null;
		}
	}

	/**
	 * Copies all the objects from a specified map into this 
	 * HashMap.
	 * @param t the Map from which the objects need to be copied.
	 */
	public void putAll(Map t)
	{
		Iterator e = t.entrySet().iterator();
		while (e.hasNext()) {
			Map.Entry entry = (Map.Entry) e.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Remove all the mapping from this HashMap.
	 */
	public synchronized void clear()
	{
		CaseInsensitiveHashMap.Entry tab[] = table;
		modCount++;
		for (int index = tab.length; --index >= 0; ) 
			tab[index] = null;
		count = 0;
	}

	/**
	 * Create a shallow copy of the HashMap. The objects that are
	 * being mapped are not cloned.
	 * @return a shallow copy of the HashMap.
	 */
	public synchronized Object clone()
		throws CloneNotSupportedException
	{
		CaseInsensitiveHashMap t = new CaseInsensitiveHashMap();
		shallowCopy(t);
		return t;
	}

	/**
	 * Key arrays and values are shared with this map. Only the Entry objects and the bucket array
	 * are new.
	 */
	protected void shallowCopy(CaseInsensitiveHashMap t)
	{
		t.table = new CaseInsensitiveHashMap.Entry[table.length];
		t.count = 0;

		for (int i = table.length ; i-- > 0 ;) {
		        if (table[i] != null) {
				t.table[i] = (CaseInsensitiveHashMap.Entry) table[i].clone();
				// The count is rebuilt by walking the cloned chains.
				for (CaseInsensitiveHashMap.Entry e = t.table[i] ; e != null ; e = e.next)
					t.count++;
			} else 
				t.table[i] = null;
		}
		
		// reset the transient views so they are rebuilt for the copy
		t.keySet = null;
		t.entrySet = null;
		t.values = null;
		
		// A fresh copy has no iterators, so its mod count starts over.
		t.modCount = 0;
	}

	/*
	 * Lazily created views backed by this HashMap. Changes to the
	 * HashMap are reflected in the views and removals through the
	 * views are reflected in the HashMap. The views do <i>not</i>
	 * support the add or addAll operations.
	 */ 
	private transient Set keySet = null;
	private transient Set entrySet = null;
	private transient Collection values = null;
	
	public Set keySet() {
		return keys();
	}

	public Set keys()
	{
		if (keySet == null) {
			keySet = new AbstractSet() {
				public Iterator iterator() {
					return new CaseInsensitiveHashMapIterator(KEYS);
		                }

				public int size() {
					return count;
				}

				public boolean contains(Object o) {
					return containsKey(o);
				}

				public boolean remove(Object o) {
					return CaseInsensitiveHashMap.this.remove(o) != null;
				}
				public void clear() {
					CaseInsensitiveHashMap.this.clear();
				}
			};
		}
		return keySet;
	}

	/**
	 * Gets an java.util.Collection backing this HashMap. You shouldn't
	 * perform add or addAll operations on the Collection.
	 * @return a java.util.Collection backing this HashMap.
	 * @see java.util.Collection
	 */
	public Collection values() {
		if (values==null) {
			values = new AbstractCollection() {
				public Iterator iterator() {
					return new CaseInsensitiveHashMapIterator(VALUES);
				}
				
				public int size() {
					return count;
				}
				
				public boolean contains(Object v) {
					return containsValue(v);
				}

				public void clear() {
					CaseInsensitiveHashMap.this.clear();
				}
			};
		}
		return values;
	}
	
	/**
	 * Gets a java.util.Set backing this HashMap. You don't perform add or
	 * addAll operations on the Set. The set supports element
	 * removal, but not addition.
	 * @return a java.util.Set backing this HashMap. 
	 * @see java.util.Set
	 */
	public Set entrySet() 
	{
		if (entrySet == null) {
			entrySet = new AbstractSet() 
				{ 
					// the iterator returns the stored CaseInsensitiveHashMap.Entry objects
					public Iterator iterator() {
						return new CaseInsensitiveHashMapIterator(ENTRIES); 
					}
				
					public boolean contains(Object o) {
						if (!(o instanceof Map.Entry))
							return false;
						Map.Entry entry = (Map.Entry)o;
						Object key = entry.getKey();
						char[] arr;
						if (key instanceof char[])
							arr = (char[])key;
						else if (key instanceof String)
							arr = ((String)key).toCharArray();
						else
							return false;
						CaseInsensitiveHashMap.Entry tab[] = table;
						int hash = hashKey(arr);
						int index = (hash & 0x7FFFFFFF) % tab.length;
						CaseInsensitiveHashMap.Entry e = tab[index];
						while (e != null) {
							// Entry.equals requires both a case-insensitive key match and an equal
							// value. A matching key alone is not enough.
							if (e.hash==hash && e.equals(entry)) {
								return true;
							}
							e = e.next;
						}
						return false;
					}
	
					public boolean remove(Object o) {
						// Any argument that is not a Map.Entry fails on this cast with a
						// ClassCastException.
						Map.Entry entry = (Map.Entry)o;
						Object key = entry.getKey();
						
						char[] arr;
						if (key instanceof char[])
							arr = (char[])key;
						else if (key instanceof String)
							arr = ((String)key).toCharArray();
						else
							return false;

						CaseInsensitiveHashMap.Entry tab[] = table;

						int hash = hashKey(arr);
						int index = (hash & 0x7FFFFFFF) % tab.length;
	
						CaseInsensitiveHashMap.Entry e = tab[index], prev = null;
						while (e != null) {
							if (e.hash==hash && e.equals(entry)) {
								modCount++;
								if (prev != null)
									prev.next = e.next;
								else  
									tab[index] = e.next;
	
								count--;
								e.value = null;
								return true;
							}
							prev = e;
							e = e.next;
						}
	
						return false;
					}
	
					public int size() {
						return count;
					}
	
					public void clear() {
						CaseInsensitiveHashMap.this.clear();
					}
				}; 
		}
		return entrySet;
	}

	/////////////////////////////////////////////////////
 
	private void writeObject(java.io.ObjectOutputStream out)
	throws IOException
	{
		// write out the normal fields
		out.defaultWriteObject();

		// write out capacity
		out.writeInt(table.length);

		// write out size
		out.writeInt(count);

		// write out all elements
		for (int i=table.length-1; i >= 0; i--) {
			CaseInsensitiveHashMap.Entry e = table[i];
			while (e != null) {

				// Keys go out as their char[] arrays. Each pair is written as key then value, and
				// count such pairs follow the capacity.
				out.writeObject(e.key);

				// very long strings are wrapped in a LongString
				Object value = e.value;
				// String values over 32768 chars are written wrapped in a LongString. readObject
				// unwraps them.
				if (value instanceof String && ((String)value).length() > 32768)
					value = new LongString((String)value);

				out.writeObject(value);

				e = e.next;
			}
		}
	}


	/**
	 * Reconstitute the HashMap after serialization
	 */
	@SuppressWarnings("unchecked")
	private void readObject(java.io.ObjectInputStream in)
	    throws IOException, ClassNotFoundException
    	{
		// read in the threshold, loadfactor
		in.defaultReadObject();

		// read in capacity
		int capacity = in.readInt();
		// count and modCount are transient, so they start at 0 here. The put calls below bring
		// count back up to the stored size.
		table = new CaseInsensitiveHashMap.Entry[capacity];

		// read in the size
		int count = in.readInt();

		// read in all elements
		for (int i=0; i<count; i++) {
			Object key = in.readObject();	
			Object value = in.readObject();

			if (value instanceof LongString)
				value = ((LongString)value).getString();

			// Each pair is rehashed by put. Chains are not restored in their written order, and
			// the table may grow if the stored threshold is reached.
			this.put(key, value);
		}

	}

 	/////////////////////////////////////////////////

	int capacity() {
		return table.length;
	}

	float loadFactor() {
		return loadFactor;
	}

	public String getString()
	{
		StringBuffer buf = new StringBuffer(table.length * 10);

		for (int i = 0; i < table.length; i++) {
		        CaseInsensitiveHashMap.Entry entry = table[i];
			if (entry != null) {
			        buf.append(entry.getKeyAsString())
					.append(" = [")
					.append(entry.getValue().toString())
					.append("]\n");
			}
		}
		return buf.toString();
	}

	/////////////////////////////////////////////////

	private static final int KEYS = 0;
	private static final int VALUES = 1;
	private static final int ENTRIES = 2;

	private class CaseInsensitiveHashMapIterator implements Iterator
	{
		/**
		 * Buckets are scanned from the highest index down to 0, and each chain from head to tail.
		 */
		Entry[] buckets;	// All the buckets
		int index;		// Current Bucket
		Entry e;		// Current Entry in the bucket
		Entry lastReturned;	// Last returned Entry, used for remove()
		int type;		// KEYS, ENTRIES, or VALUES
		private int expectedModCount;

		CaseInsensitiveHashMapIterator(int t) { // iterator - type of entry
			buckets = table;
			index = buckets.length;
			e = null;
			lastReturned = null; 
			this.type = t; 
			expectedModCount = modCount; // for fast fail on concurrent mod
		}

		public boolean hasNext() {
			// hasNext does no modCount check. Only next and remove fail fast.
			while (e==null && index > 0)
				e = table[--index];
			return (e != null);
		}

		public Object next() {
			Object r;
			if (modCount != expectedModCount) 
				throw new ConcurrentModificationException(); //fast fail

			while (e==null && index > 0)
				e = table[--index];
			if (e != null) {
				Entry et = e;
				lastReturned = e;
				e = et.next;
				// what type is iterating  - keys, values, or entryset?
				if (type == KEYS)
					r = et.getKeyAsString(); // give back a String instead of char[]
				else if (type == VALUES)
					r = et.value;
				else
					r = et;
				return r;
			}
			throw new NoSuchElementException();
		}

		public void remove() {
			
			if (lastReturned == null)
				throw new IllegalStateException();

			if (modCount != expectedModCount) 
				throw new ConcurrentModificationException();

			CaseInsensitiveHashMap.Entry tab[] = table;
			int hash = lastReturned.hash;
			int i = (hash & 0x7FFFFFFF) % tab.length;

			Entry e2 = tab[i], prev = null;
			while (e2 != null) {
				// The entry is found by identity in the bucket given by its stored hash. If it is
				// not found, the map changed underneath and the iterator throws.
				if (e2 == lastReturned) {
					modCount++;
					// The iterator's own removal must not trip its own fail-fast check on the next
					// call.
					expectedModCount++;
					if (prev == null) {
						tab[i]  = e2.next;
					}
					else {
						prev.next = e2.next;
					}
					count --;
					lastReturned = null; 
					return;
				}
			prev = e2;
			e2 = e2.next;
			}
			throw new ConcurrentModificationException();
		}
	};
	
	/////////////////////////////////////////////////
		
	/**
	 * HashMap collision list entry
	 */

	@SuppressWarnings("unchecked")
	public static class Entry implements Map.Entry, Cloneable
		{
		protected int hash;

		//This is kept as char [] for fast comparisons
		public char [] key;
		/**
		 * keyStr is built on first getKeyAsString call and cached. Later reads return the same
		 * String.
		 */
		protected String keyStr;

		// We don't limit the value type. 
		public Object value;

		CaseInsensitiveHashMap.Entry next;

		Entry(int hash, char [] key, Object value, Entry next)
			{
			this.hash = hash;
			this.key = key;
			this.keyStr = null; // for now
			this.value = value;
			this.next = next;
			}

		protected Object clone() { 
			return new CaseInsensitiveHashMap.Entry(hash, key, value, (next==null ? null : (CaseInsensitiveHashMap.Entry) next.clone())); 
		}

		// Map.Entry Ops 

		public Object getKey() {	return key; }

		public Object getValue() { return value; }

		public Object setValue(Object value) {
			Object oldValue = this.value;
			this.value = value;
			return oldValue;
		}
		
		// returns char[] version
		public char[] getKeyAsChars() {
			return key;
		}
		
		// we return a String version
		public String getKeyAsString() {
			if (keyStr == null)
				keyStr = new String(key);
			return keyStr;
		}
		
			
		public boolean equals(Object o) {
			if (!(o instanceof Map.Entry))
				return false;
			Map.Entry e = (Map.Entry)o;
			char[] key1 = this.key;
			char[] key2;
			Object okey = e.getKey();
			if (okey instanceof char[])
				key2 = (char[])okey;
			else if (okey instanceof String)
				key2 = ((String)okey).toCharArray();
			else
				return false;
			
			return keyEquals(key1, key2) &&
					   (value==null ? e.getValue()==null : value.equals(e.getValue()));
		}

		public int hashCode() {
			// hash is the case-insensitive key hash. Two entries whose keys differ only in case,
			// with equal values, get the same hashCode.
			return hash ^ (value==null ? 0 : value.hashCode());
		}

		public String toString() {
			return getKeyAsString()+"="+value ;
		}
	}
};
