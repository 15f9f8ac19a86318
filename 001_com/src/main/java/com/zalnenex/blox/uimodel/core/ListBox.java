package com.zalnenex.blox.uimodel.core;

/**
 * A ListBox is a UI Model object corresponding to a list displayed on the client.
 * @see BloxUIModel
 * @see ComboBox
 * @see ContextMenu
 * @see Menu
 */

public class ListBox extends ListComponent {

	public ListBox() {
	}

	public ListBox(String name) {
		super(name);
	}

	public void setSelected(int[] selection) {
		super.setSelected(selection);
	}

	public int[] getAllSelected() {
		return super.getAllSelected();
	}

	/** Returns true if multiselection is active.
	 */
	public boolean isMultipleSelect() {
		return super.isMultipleSelect();
	}

	/** Sets whether multiselection should be used.
	 */
	public void setMultipleSelect(boolean multipleSelect) {
		super.setMultipleSelect(multipleSelect);
	}

	/** Returns the number of items displayed in the list box
	 * while still allowing for multiple selections to be made.
	 */
	public int getDisplayedSelections() {
		return super.getDisplayedSelections();
	}

	/** Sets the number of items to be displayed in the list while
	 * still allowing for multiple selections to be made.
	 */
	public void setDisplayedSelections(int displayedSelection) {
		super.setDisplayedSelections(displayedSelection);
	}

	/**
	 * Returns the dialog theme class.
	 *  Returns the  Dialog theme class.
	 */
	public String getDialogThemeClass() {
		return "csLstCtrl";
	}

	/**
	 * Returns the vertical scroll position, first moving it to the first selected line if any.
	 */
	public int getVerticalScrollPosition(){
		// The list scrolls so the first selected item comes first; each read of the position moves
		// it there.
		int[] passedSelection = getAllSelected();
		if (passedSelection != null && passedSelection.length > 0)
			setVerticalScrollPosition(passedSelection[0]);
		
		return super.getVerticalScrollPosition();
	}

}
