package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Base class for list-type components.
 *
 */
public abstract class ListComponent extends Component
{
    /**
     * Items are stored in insertion order; when sorting is on, the list is only reordered lazily
     * by checkSort before an index-based read or selection change.
     */
    protected ArrayList items = new ArrayList();
    protected boolean multipleSelect = false;
    protected int displayedSelections = 5;
    protected boolean sorted = false;
    protected Comparator sortComparator = null;
    /**
     * Set when an add or insert happens on a sorted list, or when the sort setting or comparator
     * changes; cleared once sortList has run or the list is cleared.
     */
    protected boolean sortNeeded = false;
    protected char accesskey;

    /**
     * Create a new ListComponent without a model name
     */
    public ListComponent()
    {
        this(null);
    }
    /**
     * Construct a new ListComponent with the specified model name
     *
     * @param name The model name to associate with this ListComponent
     */
    public ListComponent(String name)
    {
        super(name);
        setTabStop(true);
        setBatchEvents(true);
    }
    /**
     * Return a clone of this ListComponent
     */
    public Object clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so items is replaced here; otherwise both lists
        // would share one ArrayList and the same Item objects.
        ListComponent that = (ListComponent) super.clone();
        that.items = new ArrayList();
        Iterator it = items.iterator();
        while ( it.hasNext() )
        {
            Item item = (Item) it.next();
            that.items.add(item.clone());
        }
        return that;
    }
    /**
     * Return the number of items in this list
     */
    public int size()
    {
        return items.size();
    }
    /**
     * Return the number of rows of this list: its number of items
     */
    public int getTotalRows()
    {
        return size();
    }
    /**
     * Remove all items from this list
     */
    public void clear()
    {
        items.clear();
        // An empty list has nothing to reorder, so a pending sort is dropped.
        sortNeeded = false;
    }
    /**
     * Add an item to this list with the given string
     *
     * @param item The string for this list item
     */
    public void add(String item)
    {
        add(item, null);
    }
    /**
     * Add an item to this list with the given string and user data
     *
     * @param item The string for this list item
     * @param userObject An arbitrary user object
     */
    public void add(String item, Object userObject)
    {
        items.add(new Item(item, userObject, false));
        // Only marks the list dirty when sorting is enabled; on an unsorted list the new item just
        // stays at the end.
        sortNeeded = sorted;
    }
    /**
     * Insert an item at the given index with the given string
     * 
     * @param index The index where this item should be inserted
     * @param item The string for this item
     */
    public void insert(int index, String item)
    {
        insert(index, item, null);
    }
    /**
     * Insert an item at the given index with the given string and user data
     * 
     * @param index The index where this item should be inserted
     * @param item The string for this item
     * @param userObject An arbitrary user object
     */
    public void insert(int index, String item, Object userObject)
    {
        // The index refers to the current, possibly still unsorted order; on a sorted list the
        // item's final position is decided by the next sort.
        items.add(index, new Item(item, userObject, false));
        sortNeeded = sorted;
    }
    /**
     * Move an item from one index to another.
     *
     * @param fromIndex The old index of the item being moved
     * @param toIndex The new index of the item being moved
     */
    public void move(int fromIndex, int toIndex)
    {
        // Neither this nor remove calls checkSort, so both indexes refer to the stored order,
        // which may differ from what get returns until the pending sort runs.
        items.add(toIndex, items.remove(fromIndex));
    }
    /**
     * Remove an item at the specified index
     *
     * @param index The index of the item being removed
     * @return true if an item was removed, false otherwise
     */
    public boolean remove(int index)
    {
        // ArrayList.remove throws on a bad index and returns null only when the stored element is
        // null, so false is returned only for a null entry.
        return (items.remove(index) != null);
    }
    /**
     * Return the string of the specified list item
     *
     * @param index The index of the list item to get
     * @return The label associated with the specified list item
     * @see #getUserObject(int)
     */
    public String get(int index)
    {
        // Sorting first keeps the index consistent with the order the caller sees; every
        // index-based read below does the same.
        checkSort();
        Item item = (Item) items.get(index);
        return (item != null) ? item.getLabel() : null;
    }
    /**
     * Return the user object of the specified list item.
     * 
     * @param index The index of the list item to get
     * @return The user object associated with the specified list item
     * @see #get(int)
     */
    public Object getUserObject(int index)
    {
        checkSort();
        Item item = (Item) items.get(index);
        return (item != null) ? item.getUserObject() : null;
    }
    /**
     * Set the user object for the specified list item.
     * 
     * @param index The index of the list item
     * @param userObject An arbitrary Object to associate with the list item
     */
    public void setUserObject(int index, Object userObject)
    {
        checkSort();
        Item item = (Item) items.get(index);
        if (item != null)
            item.setUserObject(userObject);
    }
    /**
     * Return the label for the specified list item.
     * <P>
     * This is identical to getting the item from the list.
     *
     * @param index The index of the list item to get
     * @return The label associated with the specified list item
     * @see #get(int)
     * @see #getUserObject(int)
     */
    public String getLabel(int index)
    {
        checkSort();
        Item item = (Item) items.get(index);
        return (item != null) ? item.getLabel() : null;
    }
    /**
     * Set the label for the specified list item.
     * <P>
     * This sets the displayed label of the list item.  It does not
     * set the user object, which may also be the same.  In order to
     * change the user object, you must use {@link #setUserObject(int, Object)}.
     *
     * @param index The index of the list item to set
     * @param label The new label for the specified list item
     * @see #setUserObject(int, Object)
     */
    public void setLabel(int index, String label)
    {
        checkSort();
        Item item = (Item) items.get(index);
        if (item != null)
            item.setLabel(label);
    }
    /**
     * Set the selected list item.  If any other list item is selected,
     * it will no longer be selected.
     *
     * @param index The list item to select
     */
    public void setSelected(int index)
    {
        checkSort();
        // Every item is visited, so an index outside 0..size-1 leaves the whole list unselected
        // instead of throwing.
        for (int ii=0; ii<items.size(); ++ii)
        {
            Item item = (Item) items.get(ii);
            item.setSelected(ii==index);
        }
    }
    /**
     * Set the selections for multiple selection lists.
     * <P>
     * All other selected items will become unselected
     * 
     * @param index An array of list indeces to select. 
     */
    protected void setSelected(int[] index)
    {
    	checkSort();
    	// All selections are cleared first, so a null or empty array means "nothing selected".
    	for (int ii=0; ii<items.size(); ++ii)
    	{
    		Item item = (Item) items.get(ii);
    		item.setSelected(false);
    	}
    	if(index==null) return;
    	for (int ii=0; ii<index.length; ++ii)
        {
    		 // Out-of-range indexes are skipped quietly rather than throwing.
    		 if ((index[ii]>=0)&&(index[ii]<items.size()))
    		 {
    			 Item anItem = (Item) items.get(index[ii]);
    			 anItem.setSelected(true);
    		 }
         }
    }
    /**
     * Get the selected item.
     * <P>
     * If more than one item is selected, only the first item
     * will be returned.
     *
     * @return The selected item, or -1 if none selected or this is
     *     a multiple selection list.
     * @see #getAllSelected()
     */
    public int getSelected()
    {
    	// A multiple-selection list always reports -1 here, even when items are selected;
    	// getAllSelected gives the full set.
    	if (!multipleSelect) {
	        checkSort();
	        for (int ii=0; ii<items.size(); ++ii)
	        {
	            Item item = (Item) items.get(ii);
	            if (item.isSelected())
	                return ii;
	        }
    	}
        return -1;
    }
    /**
     * Returns an array of the selected items in a multiple selection list
     * 
     * @return the list of indexes of each selected item
     */
    protected int[] getAllSelected(){
    	checkSort();
    	ArrayList selectedItems = new ArrayList();
    	// Indexes are gathered in list order, so the result is ascending; for example, selected
    	// items 0, 3 and 4 give {0, 3, 4}.
    	for (int i=0; i<items.size();++i)
    	{
    		Item anItem = (Item) items.get(i);
    		if(anItem.isSelected()) {
    			selectedItems.add(new Integer(i));
    		}
    	}
    	int[] returnValue = new int[selectedItems.size()];
    	for (int j=0; j<selectedItems.size();++j)
    	{
    		returnValue[j]=((Integer)selectedItems.get(j)).intValue();
    	}
    	return returnValue;
    }
    /**
     * Is this a multiple selection list?
     * 
     * @return true if this is a multiple selection list
     */
    protected boolean isMultipleSelect()
    {
    	return this.multipleSelect;
    }
    /**
     * Set this list to be a multiple selection list
     * 
     * @param flag true if this is a multiple selection list
     */
    protected void setMultipleSelect(boolean flag)
    {
    	this.multipleSelect = flag;
    }
    /**
     * Get the number of selections that should be displayed if this is
     * a multiple selection list
     * 
     * @return The number of selections that should be displayed
     */
    protected int getDisplayedSelections() {
    	return displayedSelections;
    }
    /**
     * Set the number of selections to be displayed
     * 
     * @param displayedRows The number of selections to be displayed
     */
    protected void setDisplayedSelections(int displayedRows){
    	displayedSelections = displayedRows;
    }
    /**
     * Is this list sorted alphabetically?
     *
     * @return true if this list will be sorted
     * @see #setSorted(boolean)
     */
    public boolean isSorted() {
        return sorted;
    }
    /**
     * Set whether or not this list should be sorted alphabetically
     *
     * @param sorted A flag indicating whether this list should be sorted
     * @see #isSorted()
     */
    public void setSorted(boolean sorted) {
        // Turning sorting on schedules a sort; turning it off clears the pending flag and leaves
        // the current order in place.
        this.sortNeeded = sorted;
        this.sorted = sorted;
    }
    /**
     * Set a custom comparator to use when sorting this list
     *
     * @param comparator A java.util.Comparator used when sorting this list
     */
    public void setSortComparator(Comparator comparator) {
        this.sortComparator = comparator;
        // The flag is set even if sorting is off, but checkSort still needs sorted to be true
        // before it sorts.
        this.sortNeeded = true;
    }
    
    /**
     * Sorts into a copy and then rebuilds items, so the list order changes only after the sort has
     * succeeded.
     */
    private void sortList() {
        Object[] array = items.toArray();

        // Without a custom comparator, a locale-aware comparison on the item labels is used when
        // the dispatcher provides a locale; otherwise Item.compareTo is used.
        if (sortComparator == null) {
            ObjectComparator comparator = null;
            try {
            	IModelDispatcher dispatcher = getDispatcher();
            	if (dispatcher != null) {
	                Locale locale = dispatcher.getLocale();
	                if (locale != null)
	                    comparator = new ObjectComparator(locale) {
	                        public String toString(Object o) {
	                            return ((Item) o).getLabel();
	                        }
	                    };
            	}
            } catch (ModelException e) {
                // Unable to get a locale or comparator
                // We'll use the default sort
            }
            // The fallback uses Item.compareTo, a case-insensitive label comparison that returns
            // -1 for a null label.
            if (comparator != null)
                Arrays.sort(array, comparator);
            else
                Arrays.sort(array);
        } else
            Arrays.sort(array, sortComparator);
        
        items.clear();
        items.addAll(Arrays.asList(array));
        // Cleared only after the items have been replaced, so an exception from a comparator
        // leaves the sort still pending.
        sortNeeded = false;
    }
    /**
     * Get the access key assigned to this component
     * 
     * @return the accesskey character assigned to this components HTML tag. A value of zero means no access key is assigned
     * @see #setAccesskey(char)
     */
    public char getAccesskey() {
        return accesskey;
    }
    /**
     * Set the access key for this component.
     * 
     * @param accesskey the single character that will be used as an accesskey
     * @see #getAccesskey()
     */
    public void setAccesskey(char accesskey) {
        this.accesskey = accesskey;
    }
    
   
    /**
     * Handle the event when an item in this list is selected
     */
    public boolean handleSelectionChangedEvent(SelectionChangedEvent event) throws Exception {
    	// Each entry is unboxed without a null check, so a null element in the selection throws
    	// NullPointerException.
    	Integer[] indexes = event.getSelection();
    	if (indexes != null){
    		int[] index = new int[indexes.length];
    		for (int i = 0; i<index.length; i++){
    			Integer temp = indexes[i];
    			index[i] = temp.intValue();
    		}
    		setSelected(index);
    	}
        // Returns false in every case.
        return false;
    }
    /**
     * Check if the list needs to be sorted and sort it if it does
     */
    private void checkSort() {
        // Both flags must be set, so a comparator set on an unsorted list does not cause a sort.
        if (sortNeeded && sorted)
            sortList();
    }
    /**
     * Utility class for list items.
     * <P>
     * Keeps track of the state of each item in the list.
     */
    public static class Item implements Comparable, Cloneable
    {
        private String label;
        private Object userObject;
        private boolean selected;
        /**
         * Create a new Item with the given label and user data
         *
         * @param l The string for this item
         * @param u An arbitrary user object
         * @param s A boolean indicating whether this item should be selected
         */
        public Item(String l, Object u, boolean s) {
            label = l;
            userObject = u;
            selected = s;
        }
        /**
         * Return a clone of this object.  The user object is only
         * kept if it is a String or of a primitive type; otherwise
         * the clone has no user object.
         */
        public Object clone() throws CloneNotSupportedException {
            Item that = (Item) super.clone();
            // Don't clone user objects; can't guarantee that they even are cloneable
            if ((userObject instanceof String)||(userObject!=null && userObject.getClass().isPrimitive()))
                ;
            else
                that.userObject = null;
            return that;
        }

        /**
         * Get the label for this item
         *
         * @see #get(int)
         */
        public String getLabel() {
            return label;
        }
        /**
         * Set the label for this item
         *
         * @see #setLabel(int, String)
         */
        void setLabel(String label) {
            this.label = label;
        }
        /**
         * Get the user object associated with this item
         */
        public Object getUserObject() {
            return userObject;
        }
        /**
         * Set the user object associated with this item
         *
         * @see #setUserObject(int, Object)
         */
        void setUserObject(Object object) {
            userObject = object;
        }
        /**
         * Return true if this item has been selected
         */
        public boolean isSelected() {
            return selected;
        }
        /**
         * Set whether this item should be marked as selected
         *
         * @see #setSelected(int)
         */
        void setSelected(boolean flag) {
            selected = flag;
        }
                
        /**
         * Compare this Item with another Item according to the labels.
         * Returns -1 if the other object is not an Item or this label is null.
         */
        public int compareTo(Object other) {
            // Two null labels, or a non-Item argument, give -1 in both directions, so the
            // ordering is not symmetric for such items.
            if (other instanceof Item && label != null)
                return (((Item) other).label == null) ? 1 : String.CASE_INSENSITIVE_ORDER.compare
                    (label, ((Item) other).label);
            else
                return -1;
        }
    }
}
