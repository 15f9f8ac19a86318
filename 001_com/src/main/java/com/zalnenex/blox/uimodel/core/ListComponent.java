package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.util.ObjectComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * This is the base for all list-based components, such as <em>menu</em> and
 * <em>listbox</em>. A list component can be addressed by a numeric index
 * and/or by user object. It consists of an ArrayList of items, represented
 * as instances of a simple Item class, that have a label (might be used as
 * text between &lt;option&gt;&lt;/option&gt; tags), a user object such as
 * a string or another component (might be used as the option "value"), and a
 * simple boolean flag that represents whether the label/object pair has been
 * <em>selected</em> (depending on the type of list component this might mean
 * text is to be presented differently).
 *
 */
public abstract class ListComponent extends ScrollableComponent {
	
	/**
	 * This is a simple "item" in a list. Items are created automatically
	 * when a list component is assigned either a list of string labels or
	 * objects.  Users will never need to directly create instances of Items.
	 */
	public static class Item implements Comparable, Cloneable { 
		public Item(String label, Object userObject, boolean selected) {
			this.label = label;
			this.userObject = userObject;
			this.selected = selected;
		}

		/**
		 * Override clone so we can clone the ListItem.  But - special case here:
		 * if this listitem has a direct reference to an Object, then we can't
		 * clone it (remember, we can't clone our parent - that's disastrous!)
		 * So we instead drop the reference in the clone.
		 * 
		 */
		public Object clone() throws CloneNotSupportedException {
			// Only the String case keeps its user object; getClass() never reports a primitive
			// type, so other objects, boxed numbers included, end up null in the clone.
			Item clone = (Item)super.clone();
			
			// a string or an object of primitive type is kept, anything else is dropped
			if (userObject instanceof String
					||
				(userObject != null && userObject.getClass().isPrimitive()))
			{
				// do nothing
			}
			else
			{
				clone.userObject = null;
			}
							
			return  clone;
		}
		
		public String getLabel() { return label; }
		public Object getUserObject() { return userObject; }
		public boolean isSelected() { return selected; }
		
		
		
		void setLabel(String label) { this.label = label; }		
		void setUserObject(Object userObject) { this.userObject = userObject; }
		void setSelected(boolean selected) { this.selected = selected; }
		
		public int compareTo(Object obj){
			// Non-Item arguments and null labels always sort first, so two null labels compared
			// either way give -1 and a sort may order such items unpredictably.
			if ( (!(obj instanceof Item)) || label == null ) {
				return -1;
			}
			
			// Case is ignored, so "apple" and "Apple" compare equal and keep their relative order
			// under Arrays.sort.
			return (((Item)obj).label == null) ? 1 : String.CASE_INSENSITIVE_ORDER.compare(label,((Item)obj).label);
		}
				
		private String label;
		private Object userObject;
		private boolean selected;
	}
	
	
	/**
	 * Default constructor.
	 */
	public ListComponent() {
		this(null);
	}

	/**
	 * The keyword constructor used when creating instances of XML components
	 * and/or allowing a page author to assign an id value.
	 * @param id The id associated with the list component instance.
	 */
	public ListComponent(String id) {
		super(id);
		setTabStop(true);
		setBatchEvents(true);
	}

	/**
	 * A deep copy/clones this object. Items are cloned as well.
	 */
	public Object clone() throws CloneNotSupportedException {		
		// The superclass copy shares the items list, so a new list is built here; otherwise
		// changes to one copy's items would show in the other.
		ListComponent clone = (ListComponent) super.clone();
		clone.items = new ArrayList();
		Iterator iter = this.items.iterator();
		while (iter.hasNext()) {
			Item item = (Item)iter.next();
			clone.items.add(item.clone());
		}
		
		return clone;
	}
	
	/**
	 * How many "rows" to buffer in the Web model update objects -	when scrolling 
	 * is turned off this is an irrelevant number.
	 */
	public int getTotalRows() { return size(); }

	/**
	 * Returns the number of items in the list component.
	 * @return The number of items in this list component.
	 */
	public int size() { return items.size(); }
	
	/**
	 * Clears the list so that size() returns zero.
	 */	
	public void clear() { 
		items.clear(); 
		// An empty list has nothing to reorder, so any pending sort is dropped.
		sortNeeded = false;
	}
	
	/**
	 * Appends the specified label to the end of the item list.
	 * @param label The string label for the new list item.
	 */
	public void add(String label) { add(label, null); }

	/**
	 * Appends the specified label and user object to the end of the item list.
	 * @param label The string label for the new list item.
	 * @param userObject The user object associated with the item, might be 
	 * null.
	 */
	public void add(String label, Object userObject) { 
		items.add(new Item(label, userObject, false)); 
		// Adding only marks the list as needing a sort; the real reordering waits for the next
		// indexed read or write through checkSort().
		sortNeeded = sorted;
	}
		
	public void insert(int index, String label) { insert(index, label, null); }
	public void insert(int index, String label, Object userObject) {
		items.add(index, new Item(label, userObject, false)); 
		sortNeeded = sorted;		
	}

	/**
	 * Moves the specified list item from the given source position to the given 
	 * target position.
	 * @param fromIndex The zero-based index where the item is currently located.
	 * @param toIndex The zero-based index where the item is going to be moved.
	 */
	public void move(int fromIndex, int toIndex) { 
		// The item is removed before it is reinserted, so toIndex counts positions after removal;
		// moving 0 to 2 in [a,b,c] gives [b,c,a].
		items.add(toIndex, items.remove(fromIndex)); 
	}

	/**
	 * Removes the list item at the specified position. This also destroys 
	 * its selected/not selected state.
	 * @param index The zero-based index of the list item to remove.
	 * @return True if a non-null item was removed, false otherwise.
	 */
	public boolean remove(int index) { return items.remove(index) != null; }
	
	/**
	 * Returns the label for the specified item position.
	 * @param index The zero-based index of the list item from which to 
	 * retrieve the label from.
	 * @return The string label or null.
	 */
	public String get(int index) {
		// Every index-based accessor sorts first, so an index passed in refers to sorted order
		// once sorting is on.
		checkSort();
		Item item = (Item)items.get(index);
		if (item != null) {
			return item.getLabel();
		} else {
			return null;
		}
	}

	/**
	 * Returns the user object for the specified item position.
	 * @param index The zero-based index of the list item from which to 
	 * retrieve the user object from.
	 * @return The user object or null.
	 */
	public Object getUserObject(int index) {
		checkSort();
		Item item = (Item)items.get(index);
		if (item != null) {
			return item.getUserObject();
		} else {
			return null;
		}
	}

	/**
	 * Sets the user object for the specified item position, replacing its 
	 * previous user object if any.
	 * @param index The zero-based index of the list item's user object 
	 * position.
	 * @param userObject The user object for this list item.
	 */
	public void setUserObject(int index, Object userObject) {
		checkSort();
		Item item = (Item)items.get(index);
		if (item != null) {
			item.setUserObject(userObject);
		}
	}
	
	/**
	 * Returns the label for the specified user object position.
	 * @param index The zero-based index of the user object from which to 
	 * retrieve the label from.
	 * @return The string label or null.
	 */
	public String getLabel(int index) {
		checkSort();
		Item item = (Item)items.get(index);
		if (item != null) {
			return item.getLabel();
		} else {
			return null;
		}
	}

	/**
	 * Sets the label for the specified user object position, replacing its 
	 * previous label if any.
	 * @param index The zero-based index of the list item's label position.
	 * @param label The string label for this list item position.
	 */
	public void setLabel(int index, String label) {
		checkSort();
		Item item = (Item)items.get(index);
		if (item != null) {
			item.setLabel(label);
		}
	}

	/**
	 * Allows the selected flag to be set the specified list item.
	 * @param index The zero-based index of the list item to set selected.
	 */
	public void setSelected(int index) {
		checkSort();
		// Every other item is cleared, so at most one stays selected; an index out of range leaves
		// none selected.
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item)items.get(i);
			item.setSelected(i == index);
		}
	}

	/**
	 * All flags are cleared before the new ones are set; a null array clears the selection, and
	 * indices out of range are skipped.
	 */
	protected void setSelected(int [] indices) {
		checkSort();
		for (int i = 0; i < items.size(); i++) {
			((Item)items.get(i)).setSelected(false);
		}
		
		if (indices == null)
			return;
		for (int i = 0; i < indices.length; i++) {
			if (indices[i] >= 0 && indices[i] < items.size()) {
				((Item)items.get(indices[i])).setSelected(true);
			} 
		}
	}
	
		
	/**
	 * Returns the (first) selected list item index. 
	 * @return The zero-based index of the selected list item, or -1 if none
	 * or if multiple selection is enabled.
	 */
	public int getSelected() {
		// With multiple selection on this always gives -1 and doesn't sort; getAllSelected() gives
		// the full set.
		if (multipleSelect == false) {
			checkSort();
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item)items.get(i);
				if (item.isSelected()) return i;
			}
		}
		return -1;
	}
	
	protected int[] getAllSelected(){
		checkSort();
		ArrayList selected = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item)items.get(i);
			if (item.isSelected()) {
				selected.add(new Integer(i));
			}
		}
		int retvals[] = new int[selected.size()];
		for (int i=0;i<selected.size();i++)
			retvals[i] = ((Integer)selected.get(i)).intValue();
		return retvals;
	}

	protected boolean isMultipleSelect() { return multipleSelect; }
	protected void setMultipleSelect(boolean multiple) { multipleSelect = multiple;	}
	
	protected int getDisplayedSelections() { return displayedSelections; }	
	protected void setDisplayedSelections(int rows) { displayedSelections = rows; }
	
	public boolean isSorted() { return sorted; }
	/**
	 * Turning sorting on marks the list so the next access sorts it.
	 */
	public void setSorted(boolean sorted) { this.sortNeeded = sorted; this.sorted = sorted; }
	
	/**
	 * A new comparator forces a resort, but checkSort() only acts while sorted is true.
	 */
	public void setSortComparator(Comparator comparator) { this.sortComparator = comparator; sortNeeded = true; }
	
	
	/**
	 * Sorts the list
	 */
	private void sortList(){
		Object[] objs = items.toArray();
		// Without a comparator, labels are compared with the dispatcher's locale; if that can't be
		// had, Item.compareTo is used instead.
		if ( sortComparator == null ){
			ObjectComparator oc = null;
			
			try{
				IModelDispatcher dispatcher = getDispatcher();
				if ( dispatcher != null ){
					Locale locale = dispatcher.getLocale();
					if ( locale != null ){
						oc = new ObjectComparator(locale){
							public String toString(Object obj){
								return ((Item)obj).getLabel();
							}
						};
					}
				}
			}catch(ModelException e){}
			
			if ( oc != null ){
				Arrays.sort(objs, oc);
			}else{
				Arrays.sort(objs);
			}
		}else{
			Arrays.sort(objs, sortComparator);
		}

		// The sorted array is copied back into the same list object, so holders of items keep a
		// valid reference.
		items.clear();
		items.addAll( Arrays.asList(objs) );
		
		sortNeeded = false;		
	}
	

	public char getAccesskey() { return accesskey; }
	public void setAccesskey(char accesskey) { this.accesskey = accesskey; }
	
	
	
	public boolean handleSelectionChangedEvent(SelectionChangedEvent selChangedEvent) throws Exception
	{
		// A null selection leaves the current selection unchanged, while an empty array clears it.
		Integer [] is = selChangedEvent.getSelection();
		
		if (is != null)
		{
			int [] sel = new int[is.length];
			for (int i = 0; i < sel.length; i++)
				sel[i] = is[i].intValue();
			setSelected(sel);
		}

		// Returns false after updating the selection, as handleVScrollEvent does.
		return false;
	}
	

	// ------------------------
	// Private methods
	// ------------------------
	private void checkSort(){
		// Both flags must be set: a pending sort from setSortComparator is ignored while sorting
		// is off.
		if ( sortNeeded && sorted ){
			sortList();
		}
	}
	// ------------------------
	// Fields
	// ------------------------
	protected ArrayList items;
	protected boolean multipleSelect;
	protected int displayedSelections;
	protected boolean sorted;
	protected Comparator sortComparator;
	protected boolean sortNeeded;
	protected char accesskey;
	



	{
		items = new ArrayList();
		multipleSelect = false;
		displayedSelections = 5;
		sorted = false;
		sortComparator = null;
		sortNeeded = false;
	}
}
