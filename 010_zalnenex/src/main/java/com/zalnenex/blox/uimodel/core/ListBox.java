package com.zalnenex.blox.uimodel.core;

/**
 * A list box.
 */
public class ListBox extends ListComponent {

  public ListBox() {
      super();
  }

  public ListBox(String name) {
      super(name);
  }

  /** Sets all the items in the list which are selected.
   */
  public void setSelected(int[] indexes) {
      // These overrides only widen access to the ListComponent methods; behaviour is unchanged.
      super.setSelected(indexes);
  }

  /**  For a multiselect List, returns all the currently selected rows.
   */
  public int[] getAllSelected() {
      return super.getAllSelected();
  }

  /** Returns whether multiple select is on or off.
   */
  public boolean isMultipleSelect() {
     return super.isMultipleSelect();
  }

  /** Sets whether multiple select is on or off.
   */
  public void setMultipleSelect(boolean multiselect) {
     super.setMultipleSelect(multiselect);
  }

  /** Returns the number of rows to display.
   */ 
  public int getDisplayedSelections() {
     return super.getDisplayedSelections();
  }

  /** Set the number of rows to display.  Set this to the number of selections
   *  you want to show in the dropdown.
   */ 
  public void setDisplayedSelections(int numselections) {
     // Sets how many rows are visible at once, not which items are selected.
     super.setDisplayedSelections(numselections);
  }

  public String getDialogThemeClass() {
      return "csLstCtrl";
  }

}
