package com.zalnenex.blox.uimodel.core;

import java.util.ArrayList;
import java.util.Iterator;

/**
* The Blox UI representation of a Toolbar or Menu
*/
public class Controlbar extends ComponentContainer {

  protected boolean isMoveable = false;

  public Controlbar() {
    super();
  }
  public Controlbar(String name) {
    super(name);
  }
  public Controlbar(String name, String text) {
    super(name, text);
  }


  /**
   * Removes consecutive, leading and trailing visible separators on this level only.
   */
  public void removeRepeatedSeparators() {
    removeRepeatedBarOrMenuSeparators(this);
  }



  /**
  * Remove items with the specified names from the Controlbar
  * Search all child Controlbars and Menus for the removed items and remove those items
  * Removes any repeated separators
  */
  public void removeItems(String[] names) {
    // Each matching component is deleted wherever it sits in the subtree; separators left around
    // it are cleaned up afterwards, recursively.
    for (int i=0; i < names.length; i++) {
      ArrayList list = searchForAllComponents(names[i]);
      for (int j=0; j < list.size(); j++) {
        ((Component)list.get(j)).delete();
      }
    }
    cleanupBarOrMenu(this);
  }



  static void cleanupBarOrMenu(ComponentContainer cont) {
    //remove repeat and leading/trailing separators
    removeRepeatedBarOrMenuSeparators(cont);

    for (Iterator iter = cont.iterator(); iter.hasNext(); ) {
      Component comp = (Component)iter.next();
      if (comp instanceof Controlbar || comp instanceof Menu) {
        //recurse
        cleanupBarOrMenu((ComponentContainer)comp);
      }
    }
  }


  static void removeRepeatedBarOrMenuSeparators(ComponentContainer cont) {
    // Starts as true so that a leading separator is also removed. Invisible items are skipped and
    // do not reset this state.
    boolean lastWasSeparator = true;
    for (int i=0; i < cont.size(); i++) {
      Component comp = cont.get(i);
      if (comp.isVisible()) {
        if (comp instanceof ControlbarItem && ((ControlbarItem)comp).isSeparator()) {
          if (lastWasSeparator) {
            // The index is decremented so that the item shifted into this slot is checked next.
            cont.remove(i--);
          }
          lastWasSeparator = true;
        }
        else {
          lastWasSeparator = false;
        }
      }
    }
    //remove trailing separator too
    for (int i = cont.size(); i-- > 0; ) {
      Component comp = cont.get(i);
      if (comp.isVisible()) {
        if (comp instanceof ControlbarItem && ((ControlbarItem)comp).isSeparator()) {
          cont.remove(i);
        }
        break;
      }
    }
  }





  public boolean isMoveable() {
    return isMoveable;
  }
  public void setMoveable(boolean b) {
    this.isMoveable = b;
  }
}
