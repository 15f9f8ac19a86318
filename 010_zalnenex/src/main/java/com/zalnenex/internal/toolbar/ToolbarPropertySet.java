/*
 * Toolbar display settings: removed buttons, rollover highlighting, text labels and tool tips.
 * They sit in a static, case-insensitive property table built from the inherited table plus four
 * toolbar entries with defaults. checkForRemovedButton parses the comma list of removed buttons
 * into a lazily built cache. clearCached, setRemoveButton and setRemoveAction empty that cache so
 * the next check reparses it. main prints the inherited properties and then the toolbar-only ones.
 */
package com.zalnenex.internal.toolbar;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.PropertyMap;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class ToolbarPropertySet extends AbstractGUIBrixPropertySet
{
  /**
   * Shared by all instances. Keys match regardless of case, so "RemoveButton" finds the
   * "removeButton" entry.
   */
  private static transient Map propertyInfo = new CaseInsensitiveHashMap();

  static {
    propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());
    // By default, the Load and Save buttons are removed.
    propertyInfo.put("removeButton", new BloxPropertySet.PropertyInfo(getStringResolver(), "Load,Save"));
    propertyInfo.put("rolloverEnabled", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
    propertyInfo.put("textVisible", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("toolTipsVisible", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
  }
  /**
   * A null value means the list must be reparsed on the next check. Any call that changes the
   * removed buttons or actions must reset it.
   */
  private PropertyMap removeButtons = null;

  public void clearCached(String name) {
    super.clearCached(name);
    removeButtons = null;
  }

  public Map getPropertyInfo() {
    return propertyInfo;
  }
  /** Comma-delimited list of buttons to remove */
  public String getRemoveButtonList() {
    return getStringProperty("removeButton");
  }
 
  /** Should rollover highlighting be enabled or not */
  public boolean getRolloverEnabled() {
    return getBooleanProperty("rolloverEnabled");
  }
  public void setRolloverEnabled(boolean val) {
    putAndRemote("rolloverEnabled", new Boolean(val));
  }
  /** Should text next to buttons be visible or not */
  public boolean getTextVisible() {
    return getBooleanProperty("textVisible");
  }
  public void setTextVisible(boolean val) {
    putAndRemote("textVisible", new Boolean(val));
  }
  /** Should tool tips be visible or not */
  public boolean getToolTipsVisible() {
    return getBooleanProperty("toolTipsVisible");
  }
  public void setToolTipsVisible(boolean val) {
    putAndRemote("toolTipsVisible", new Boolean(val));
  }
  /** Turn off buttons in a comma-delimited list */
  public void setRemoveButton(String str) throws InvalidPropertyException {
    setProperty("removeButton", str);
    removeButtons = null;
  }
  public String getRemoveButton() {return getStringProperty("removeButton");}
  /** Set the actions to remove; also clears the cached removed buttons. */
  public void setRemoveAction(String str) throws InvalidPropertyException {
    super.setRemoveAction(str);
    removeButtons = null;
  }


  /** Has the given button or action been removed. */
  public boolean checkForRemovedButton(String action){
    // Removed actions are checked before removed buttons, so an action removed through
    // setRemoveAction counts even when it is not in the button list.
    if (checkForRemovedAction(action))
      return true;
    if (removeButtons == null) {
      removeButtons = new PropertyMap();
      String str = getRemoveButton();
      if (str != null) {
        // StringTokenizer skips empty tokens, and trim drops spaces. "Load, ,Save" yields "Load",
        // "" and "Save", so an empty name is also stored.
        StringTokenizer tokens = new StringTokenizer(str, ",", false);
        while (tokens.hasMoreTokens()) {
          removeButtons.put(tokens.nextToken().trim(), "removed");
        }
      }
    }
    Object tmp = removeButtons.get(action);
    if (tmp != null) {
      return true;
    }
    return false;
  }


  public static void main(String args[]){
    Map inheritedInfo = AbstractGUIBrixPropertySet.staticGetPropertyInfo();
    System.out.println(" Inherited properties:");
    printParameterInfo(inheritedInfo, new Locale[] {Locale.getDefault()} );
    // This is the shared static table itself, so removing the inherited keys changes it for the
    // rest of the run.
    Map thisInfo = propertyInfo;
    for (Iterator it = inheritedInfo.entrySet().iterator(); it.hasNext();) {
      Map.Entry e = (Map.Entry)it.next();
      thisInfo.remove(e.getKey());
    }
    System.out.println("");
    System.out.println("Toolbar specific properties");
    printParameterInfo(thisInfo, new Locale[] {Locale.getDefault()} );
  }
}
