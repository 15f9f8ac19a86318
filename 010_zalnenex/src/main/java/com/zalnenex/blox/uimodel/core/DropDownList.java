package com.zalnenex.blox.uimodel.core;

/**
 * A dropdown list.
 * <p/> 
 * The first item added to this DropDownList is selected automatically.
 * getSelected returns the index of the selected item.
 */
public class DropDownList extends ListComponent {

    public DropDownList() {
        super();
    }

    public DropDownList(String name) {
        super(name);
    }

    /**
     * Adds an item with a label and a user object to this DropDownList.
     * @param text the visible text for the label
     * @param userObject the user data associated with this item.
     */
    public void add(String text, Object userObject) {
        super.add(text, userObject);
        // Only the add that takes the list from empty to one item selects index 0; later adds keep
        // the current selection.
        if (size() == 1) {
            // The first component we add to the list box is automatically selected
            setSelected(0);
        }
    }

    /**
     * Removes the item at the given index from the list. 
     */
    public boolean remove(int index) {
        // Delegates to the superclass; the selection is not adjusted here.
        return super.remove(index);
    }

    public String getDialogThemeClass() {
		return "csLstCtrl";
	}
}
