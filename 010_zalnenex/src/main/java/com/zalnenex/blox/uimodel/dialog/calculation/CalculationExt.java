package com.zalnenex.blox.uimodel.dialog.calculation;

import com.zalnenex.blox.data.calculation.CalcScope;
import com.zalnenex.blox.data.calculation.CalcScopeItem;
import com.zalnenex.blox.data.calculation.Calculation;

import java.util.Vector;

/**
 * This class is the Modeler class for the Calculation component.  It serves as an editable
 * Calculation bean in the UI.
 */

public class CalculationExt {

  /**
   * Kept so reset() can restore every field from it; null when built from a name only, and reset()
   * then fails.
   */
  private Calculation calculation;            // The internal calculation we friend
  private String name;                        // The name of the calculation
  private String dimension;                   // The calc dimension
  private String relativeMemberName;          // The relative member name, or ""
  private String generationType;              // One of: none, absolute, relative
  private String generation;                  // One of: [absolute gen number, relative gen number]
  private boolean missingIsZero;              // Yes or no
  private String expression;                  // The expression
  private Vector calcScopeItems;              // Array of "CalcScopeItemExt's"
  private boolean deleted, dirty;             // Flags to keep track if model was changed

  public CalculationExt(Calculation calc){
    calculation = calc;
    name = calc.getName();
    dimension = calc.getDimension();
    relativeMemberName = (calc.getRelativeMemberName()==null) ? "" : calc.getRelativeMemberName();
    // A nonzero relative generation wins over the absolute one. For example, relative 2 gives
    // "relative" with "+2", relative -3 gives "-3", and absolute 0 gives "none" with "0".
    if (calc.getRelativeGeneration() == 0) {
      if (calc.getGeneration()==0) generationType = "none";
      else generationType = "absolute";
      generation = Integer.toString(calc.getGeneration());
    } else {
      generationType = "relative";
      generation = (calc.getRelativeGeneration() > 0) ?
          "+" + calc.getRelativeGeneration() : "-" + Math.abs(calc.getRelativeGeneration());
    }
    missingIsZero = calc.isMissingIsZero();
    expression = calc.getExpression();

    // Create ext Scopeitems
    calcScopeItems = new Vector();
    CalcScope scope = calc.getScope();
    if (scope != null) {
      CalcScopeItem[] csis = scope.getScopeItems();
      for (int i=0; i<csis.length; i++) {
        calcScopeItems.add(new CalcScopeItemExt(csis[i]));
      }
    }
    deleted = false;
    dirty = false;
  }

  // constructor which generates a new calculation
  public CalculationExt(String n) {
    // relativeMemberName and generation stay null here; getCalculationString checks both for null.
    name = n;
    dimension = "";
    generationType = "none";
    missingIsZero = true;
    calcScopeItems = new Vector();
    expression = "";
    dirty = true;
    deleted = false;
  }

  public String getName() {
    return name;
  }

  public void setName(String n) {
    name = n;
    dirty = true;
  }

  public String getDimension() {
    return dimension;
  }

  /**
   * A new dimension invalidates the relative member and generation, so both are reset along with
   * the generation type.
   */
  public void setDimension(String d) {
    dimension = d;
    relativeMemberName = "";
    generation = "";
    generationType = "none";
    dirty = true;
  }

  public String getRelativeMemberName() {
    return relativeMemberName;
  }

  public void setRelativeMemberName(String r) {
    relativeMemberName = r;
    dirty = true;
  }

  public String getGenerationType() {
    return generationType;
  }

  public void setGenerationType(String r) {
    generationType = r;
    dirty = true;
  }

  public String getGeneration() {
    return generation;
  }

  public void setGeneration(String g) {
    generation = g;
    dirty = true;
  }

  public boolean isMissingIsZero() {
    return missingIsZero;
  }

  public void setMissingIsZero(boolean b) {
    missingIsZero = b;
    dirty = true;
  }

  public String getExpression() {
    return expression;
  }

  public void setExpression(String e) {
    expression = e;
    dirty = true;
  }

  public void addCalcScopeItem(CalcScopeItemExt csie) {
    calcScopeItems.add(csie);
    dirty = true;
  }

  public void clearCalcScopeItems() {
    calcScopeItems.clear();
    dirty = true;
  }

  public void deleteCalcScopeItem(int idx) {
    if (idx < calcScopeItems.size()) {
      calcScopeItems.remove(idx);
      dirty = true;
    }
  }

  /**
   * The vector holds CalcScopeItemExt objects, so removing a CalcScopeItem matches only if its
   * equals accepts them; dirty is set either way.
   */
  public void deleteCalcScopeItem(CalcScopeItem csi) {
    calcScopeItems.remove(csi);
    dirty = true;
  }

  public CalcScopeItemExt getCalcScopeItem(int idx) {
    return (CalcScopeItemExt)calcScopeItems.elementAt(idx);
  }

  /**
   * Matches on toString(), which is the item's dimension.
   */
  public CalcScopeItemExt getCalcScopeItem(String dim) {
    for (int i=0; i<calcScopeItems.size(); i++) {
      if (calcScopeItems.elementAt(i).toString().equals(dim))
        return (CalcScopeItemExt)calcScopeItems.elementAt(i);
    }
    return null;
  }

  public int getCalcScopeItemCount() {
    return calcScopeItems.size();
  }


  /**
   * The calculation counts as dirty if it or any of its scope items changed.
   */
  public boolean isDirty() {
    boolean d = dirty;
    // also check all sub calcScopeItems
    for (int i=0; i<calcScopeItems.size(); i++) {
      if (((CalcScopeItemExt)calcScopeItems.elementAt(i)).isDirty()) {
        d = true;
      }
    }
    return d;
  }

  /**
   * Clearing the flag also clears every scope item's flag, but setting it leaves the items alone.
   */
  public void setDirty(boolean b) {
    dirty = b;
    // when cleared, also clear the flags of all scope items
    if (!dirty) {
      for (int i=0; i<calcScopeItems.size(); i++) {
        ((CalcScopeItemExt)calcScopeItems.elementAt(i)).setDirty(dirty);
      }
    }
  }

  public boolean isDeleted() {
    return deleted;
  }

  /**
   * Marking deleted, or undeleting, counts as a change.
   */
  public void setDeleted(boolean b) {
    deleted = b;
    dirty = true;
  }

  /**
   * Performs valid check to make sure calculation can be constructed later.
   */
  public boolean isCalculationFullyFormed() {
    // Must have a name
    if (name.equals("")) {
      return false;
    }

    // Must have a dimension
    if (dimension.equals("")) {
      return false;
    }

    // Must have expression
    if (expression.equals("")) {
      return false;
    }
    return true;
  }


  /**
   * Convenience method to get the string representation of this calculation
   */
  public String getCalculationString() {
    String val = "";
    // Example: dimension "Measures", name "Margin", generation "+1", missingIsZero true,
    // expression "Sales-Cost" give "Measures : Margin  { :  : +1 :  missingIsZero  }  =
    // Sales-Cost".
    val = dimension + " : " + name + " ";
    // Relative Members
    val += " { ";
    if (relativeMemberName != null) val += relativeMemberName;
    // Generations
    val += " : ";
    if (!generationType.equals("none") && (generation != null)) {
      val += generation;
    }
    // Missing is zero
    val += " : ";
    if (missingIsZero) {
      val += " missingIsZero ";
    }
    val += " } ";
    // Expression
    val += " = "+expression;

    // Do Scope if necessary
    if (getCalcScopeItemCount()>0) {
      val += " { ";
      boolean first = true;
      for (int i=0; i<getCalcScopeItemCount(); i++) {
        CalcScopeItemExt csie = getCalcScopeItem(i);
        // Scope items with no members are skipped, and the separator depends on whether an item
        // was already written, so a skipped first item leaves no leading "; " on the next one.
        if (csie.getMemberCount()>0) {
          val += (first ? "" : "; ") + csie.getDimension() + " : ";
          first = false;
          for (int j=0; j<csie.getMemberCount(); j++) {
            val += ((j==0) ? "" : ", ") + csie.getMember(j);
          }
        }
      }
      val += " }";
    }
    return val;
  }

  public void reset() {
    name = calculation.getName();
    dimension = calculation.getDimension();
    // Unlike the constructor, this keeps a null relative member name as null instead of mapping it
    // to "".
    relativeMemberName = calculation.getRelativeMemberName();
    // Generations, absolute, relative
    if (calculation.getRelativeGeneration() == 0) {
      if (calculation.getGeneration()==0) generationType = "none";
      else generationType = "absolute";
      generation = Integer.toString(calculation.getGeneration());
    } else {
      generationType = "relative";
      generation = (calculation.getRelativeGeneration() > 0) ?
          "+" + calculation.getRelativeGeneration() : "-" + Math.abs(calculation.getRelativeGeneration());
    }
    missingIsZero = calculation.isMissingIsZero();
    expression = calculation.getExpression();

    // Create ext Scopeitems
    calcScopeItems.clear();
    CalcScope scope = calculation.getScope();
    if (scope != null) {
      CalcScopeItem[] csis = scope.getScopeItems();
      for (int i=0; i<csis.length; i++) {
        calcScopeItems.add(new CalcScopeItemExt(csis[i]));
      }
    }
    deleted = false;
    // Left dirty after reset so the restored state gets written back.
    dirty = true;
  }


  /**
   * Clean clone of this object.
   */
  public void clone(CalculationExt clone) {
    clone.setName(name);
    // setDimension clears the generation fields, so generation type and generation must be set
    // after it.
    clone.setDimension(dimension);
    clone.setRelativeMemberName(relativeMemberName);
    clone.setGenerationType(generationType);
    clone.setGeneration(generation);
    clone.setMissingIsZero(missingIsZero);
    clone.setExpression(expression);
    clone.setDirty(true);
    // Each scope item gets a fresh copy, so the clone's items do not share state with this object.
    for (int i=0; i<calcScopeItems.size(); i++) {
      CalcScopeItemExt csiClone = new CalcScopeItemExt();
      getCalcScopeItem(i).clone(csiClone);
      clone.addCalcScopeItem(csiClone);
    }
  }


}
