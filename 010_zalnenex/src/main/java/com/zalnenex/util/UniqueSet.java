package com.zalnenex.util;

/**
 * This class is a duplication of the standard Hashtable object provided by Java.
 * However, this object does not allow for the storage of duplicate values.
 * Thus, it must enforce uniqueness of values and makes its best hash based
 * attempt at being quick when it is checking for duplicates.
 * 
 */
 
 public class UniqueSet {

	/**
	 * Each slot holds 1 plus the index of the newest key in its chain, and 0 means empty. Chains
	 * continue through key_Next using the same 1-based encoding.
	 */
	private int[] table;               // Hash table data.
	private int count;                 // Number of entries in the Hashtable.
	private int threshold;             // Rehashes when count exceeds this.
	private float loadFactor;          // Load factor.
	private int modCount = 0;					// Incremented on each modification.
	
	private static final int INITIAL_KEY_CAPACITY = 200;
	private int key_Count = 0;
	private Object[] key_Objects;
	private int[] key_Hashcodes;
	private int[] key_Next;
	
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and the specified load factor.
	 *
	 * @param      initialCapacity the initial capacity of the hashtable.
	 * @param      loadFactor      the load factor of the hashtable.
	 * @exception IllegalArgumentException  if the initial capacity is less
	 *              than zero, or if the load factor is nonpositive.
	 */
	public UniqueSet(int initialCapacity, float loadFactor) {
		if (initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Initial Capacity: "+
												initialCapacity);
		if (loadFactor <= 0)
			throw new IllegalArgumentException("Illegal Load factor: "+
												loadFactor);
		if (initialCapacity==0)
			initialCapacity = 1;
		this.loadFactor = loadFactor;
		table = new int[initialCapacity];
		threshold = (int)(initialCapacity * loadFactor);
		initKeyStorage();
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial 
	 * capacity and default load factor.
	 *
	 * @param   initialCapacity   the initial capacity of the hashtable.
	 */
	public UniqueSet(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and load
	 * factor.
	 */
	public UniqueSet() {
		this(101, 0.75f);
	}

	/**
	 * Returns the number of keys in this hashtable.
	 *
	 * @return  the number of keys in this hashtable.
	 */
	public int size() {
		return count;
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 *
	 * @return  <code>true</code> if this hashtable maps no keys to values;
	 *          <code>false</code> otherwise.
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Tests if the specified object is a key in this hashtable.
	 *
	 * @param   value   possible key.
	 * @return  <code>true</code> if the specified object is a key in this
	 *          hashtable; <code>false</code> otherwise, also for <code>null</code>.
	 */
	public boolean contains(Object value) {
		if (value == null) { return false; }  // No nulls allowed
		int hash = value.hashCode();
		// Masking the sign bit keeps the bucket index non-negative.
		int index = (hash & 0x7FFFFFFF) % table.length;
		int entryIndex = table[index];
		while (entryIndex != 0) {
			entryIndex--;
			if ((key_Hashcodes[entryIndex] == hash) && (key_Objects[entryIndex].equals(value))) { return true; }
			entryIndex = key_Next[entryIndex];
		}
		return false;
	}

	/**
	 * Adds a <code>non-null</code> object into the Set if it does not already
	 * exist in the set.
	 * @return <code>true</code> if the object was added, <code>false</code> if the object
	 * already existed in the set.
	 */
	public boolean putUniqueValue(Object o) {
		if (o == null) { return false; }

		int hash = o.hashCode();
		int index = (hash & 0x7FFFFFFF) % table.length;
		
		// Does the value exist yet?
		int entryIndex = table[index];
		while (entryIndex != 0) {
			entryIndex--;
			if ((key_Hashcodes[entryIndex] == hash) && (key_Objects[entryIndex].equals(o))) { return false; }
			entryIndex = key_Next[entryIndex];
		}

		modCount++;
		// Growth happens only on a real insert, after the duplicate check. The index is recomputed
		// because the table length changes.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();
			index = (hash & 0x7FFFFFFF) % table.length;
		}
		
		// insert the new entry.
		int next = addKey(o, hash, table[index]);
		// Stored 1-based so that 0 can still mean empty.
		table[index] = next+1;
		count++;
		return true;
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public void clear() {
		modCount++;
		int index = table.length;
		while (--index >= 0) { table[index] = 0; }
		count = 0;
		// Key arrays keep their size and their object references until they are overwritten.
		key_Count = 0;
	}


	// Storage Methods ...
	/**
	 * Allocates the key storage with INITIAL_KEY_CAPACITY entries.
	 * The storage is doubled in size by addKey whenever it fills up.
	 */
	 private void initKeyStorage() {
	 	key_Count = 0;
	 	key_Objects = new Object[INITIAL_KEY_CAPACITY];
	 	key_Hashcodes = new int[INITIAL_KEY_CAPACITY];
	 	key_Next = new int[INITIAL_KEY_CAPACITY];
	 }
	 
	 private void increaseKeyStorage() {
	 	int newCapacity = 2*key_Objects.length;
		Object[] old_key_Object = key_Objects;
		int[] old_key_Hashcodes = key_Hashcodes;
		int[] old_key_Next = key_Next;
	 	key_Objects = new Object[newCapacity];
	 	key_Hashcodes = new int[newCapacity];
	 	key_Next = new int[newCapacity];
	 	System.arraycopy(old_key_Object, 0, key_Objects, 0, key_Count);
	 	System.arraycopy(old_key_Hashcodes, 0, key_Hashcodes, 0, key_Count);
	 	System.arraycopy(old_key_Next, 0, key_Next, 0, key_Count);
	 }

	// Returns the index of the key in the storage
	private int addKey(Object key, int hashcode, int nextEntryIndex) {
		// Grows one slot early, so each array always keeps one spare entry.
		if (key_Count+1 >= key_Objects.length) {
			increaseKeyStorage();
		}
		int index = key_Count;
		key_Count++;
		
		key_Objects[index] = key;
		key_Hashcodes[index] = hashcode;
		key_Next[index] = nextEntryIndex;
		
		return index;
	}

	/**
	 * Rehashes the Set to a larger size for
	 * faster access.  It only increases the hash - not the key objects.
	 */
	private void rehash() {
		int oldCapacity = table.length;
		// 101 grows to 203, then 407, keeping an odd modulus.
		int newCapacity = oldCapacity * 2 + 1;

		table = new int[newCapacity];
		modCount++;
		threshold = (int)(newCapacity * loadFactor);

		int keyIndex = 0;
		int hash;
		int index;
		
		while (keyIndex < key_Count) {
			hash = key_Hashcodes[keyIndex];
			index = (hash & 0x7FFFFFFF) % newCapacity;
			// Chains are rebuilt from scratch, with the highest key index at the head.
			key_Next[keyIndex] = table[index];
			table[index] = keyIndex + 1;
			keyIndex++;
		}
	}
	
	/**
	 * Only used for debugging.
	 */
	public void dump() {
		System.out.println ("Hash: size="+table.length + "; count="+count);
		System.out.println ("Storage: size="+key_Objects.length + "; count="+key_Count);
		System.out.println ();
		System.out.println("Storage:");
		
		for (int i=0; i<key_Count; i++) {
			System.out.println (i + ". " + key_Objects[i].toString() + "\t" + key_Hashcodes[i] + "\t" + key_Next[i]);
		}
		
		System.out.println("Hash:");
		for (int i=0; i<table.length; i++) {
			System.out.println (i + ". " + table[i]);
		}
		
	}

}
