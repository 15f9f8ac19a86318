/*
 * Holds an editable copy of one calculation scope entry: a dimension name, the member names
 * selected in it, and a dirty flag. Most edits set the flag, and the dialog can read or reset it.
 */
package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.calculation.CalcScopeItem;

import java.util.Vector;

/**
 * Modeler class that Extends a CalcScopeItem so we can hold additional info for the
 * dialog
 */
public class CalcScopeItemExt {

  private String dimension;             // The dimension restricted
  private Vector members = new Vector();// The members selected within scope dimension
  private boolean dirty;                // Flag to keep if changed

  /**
   * Copies each member name into the local Vector, so later edits here leave the item's array
   * untouched.
   */
  public CalcScopeItemExt (CalcScopeItem item) {
    dimension = item.getDimension();
    String[] m = item.getMembers();
    for (int i=0; i<m.length; i++) {
      members.add(m[i]);
    }
  }


  public CalcScopeItemExt (String dim) {
    this.dimension = dim;
  }

  public CalcScopeItemExt () {
    this.dimension = "";
  }


  public String getDimension() {
    return dimension;
  }

  /**
   * A dimension change empties the member list, so callers must set the dimension before adding
   * members.
   */
  public void setDimension(String dim) {
    dimension = dim;
    members.clear();
    dirty = true;
  }

  public void addMember(String member) {
    members.add(member);
    dirty = true;
  }

  public boolean containsMember(String member) {
    return members.contains(member);
  }

  public void clearMembers() {
    members.clear();
  }

  public void deleteMember(String member) {
    members.remove(member);
    dirty = true;
  }

  /**
   * An index at or past the end is ignored.
   */
  public void removeMember(int idx) {
    if (idx < members.size()) {
      members.remove(idx);
      dirty = true;
    }
  }

  public int getMemberCount() {
    return members.size();
  }

  public String getMember(int idx) {
    if (idx < members.size()) return (String)members.elementAt(idx);
    else return null;
  }


  public boolean isDirty() {
    return dirty;
  }

  public void setDirty(boolean state) {
    dirty = state;
  }

  /**
   * The dimension is also the key that CalculationExt.getCalcScopeItem(String) matches against.
   */
  public String toString() {
    return dimension;
  }

  /**
   * Clean clone of this object.
   */
  public void clone(CalcScopeItemExt clone) {
    // setDimension clears the target's members first, so the copy ends with exactly this item's
    // members, and the target is left dirty.
    clone.setDimension(dimension);
    for (int i=0; i<members.size(); i++) {
      clone.addMember(new String((String)members.elementAt(i)));
    }
  }




}
