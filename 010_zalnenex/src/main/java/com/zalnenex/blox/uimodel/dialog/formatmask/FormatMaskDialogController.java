/*
 * Drives the dialog that creates, edits or deletes a named group of grid cell formats sharing one
 * number mask. The constructor either loads an existing group, taking its mask and scopes from the
 * grid's stored formats, or sets up a new one with a generated name. A drop-down of predefined
 * masks, ending with a "custom" entry, and the mask edit field are kept in step by the change
 * handlers, and each change re-renders a formatted sample number. apply rebuilds the grid's full
 * cell format list and sends a rename or delete notification to the notify sink.
 */
package com.zalnenex.blox.uimodel.dialog.formatmask;

import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.DialogController;
import com.zalnenex.blox.uimodel.core.DropDownList;
import com.zalnenex.blox.uimodel.core.Edit;
import com.zalnenex.blox.uimodel.core.ModelException;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;
import com.zalnenex.blox.uimodel.core.event.ModelEvent;
import com.zalnenex.blox.uimodel.core.event.SelectionChangedEvent;
import com.zalnenex.blox.uimodel.dialog.trafficlights.AlertDeletedNotify;
import com.zalnenex.blox.uimodel.dialog.trafficlights.AlertNameChangeNotify;
import com.zalnenex.blox.uimodel.dialog.trafficlights.ScopeGenerator;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.internal.util.NumericFormat;
import com.zalnenex.resource.ZalneNex;
import com.zalnenex.util.MutableString;
import com.zalnenex.util.PropertyMap;
import com.ibm.icu.text.DecimalFormat;
import com.ibm.icu.text.NumberFormat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class FormatMaskDialogController extends DialogController {

  private GridPeer  gridPeer = null;
  private ScopeGenerator.Scope[]   scopes = null;
  private String    formatGroupName = null;

  private DropDownList formatTypeSelector;

  private Edit formatMaskEdit;
  private Static sampleEdit;

  private String originalFormat = null;
  private GridPropertySet gridPropertySet;
  private boolean isNew = false;
  /**
   * Fixed value that setupSampleText formats with the current mask to show its effect.
   */
  private static double SAMPLEVALUE = 1234567.89;

  public FormatMaskDialogController(FormatMaskDialog dialog, GridPeer gridPeer, ScopeGenerator.Scope[] scopes, String formatGroupName) throws Exception {
    super(dialog);

    this.gridPeer = gridPeer;
    this.scopes = scopes;
    this.formatGroupName = formatGroupName;

    formatTypeSelector = dialog.getDropDownList("formatTypeSelector");
    formatMaskEdit = dialog.getEdit("maskEdit");
    gridPropertySet = (GridPropertySet) gridPeer.getResolvedProperties();
    sampleEdit = dialog.getStatic("sample");

    // Collects every stored format whose group matches case-insensitively; the last one that has a
    // format string supplies the mask, and the HashMap keys remove duplicate scope strings before
    // they replace the scopes passed in.
    if (formatGroupName != null) { // edit of existing grouped mask rule
      CellAlert[] mergedMasks = ((GridPropertySet) gridPeer.getResolvedProperties()).getCellFormats();
      HashMap scopesMap = new HashMap();

      for (int i=0; i<mergedMasks.length; i++) {
        CellAlert mergedFormat = mergedMasks[i];
        if (formatGroupName.equalsIgnoreCase(mergedFormat.getGroup())) {
          if (mergedFormat.getFormatAsString() != null) {
            originalFormat = BloxUtils.convertFormatCharsToLocalized(mergedFormat.getFormatAsString(), gridPeer.getLocale());
          }
          scopesMap.put(mergedFormat.getScope(), null);
        }
      }

      this.scopes = ScopeGenerator.generateFixedScopes((String[]) scopesMap.keySet().toArray(new String[scopesMap.size()]));
    }

    // A null mask here means a new group, which includes a named group that matched no format
    // carrying a format string.
    if (originalFormat == null) {
      dialog.setTitle((dialog.getStatic("newTitle")).getTitle()); // Replace the title with the new mask title

      isNew = true;

      // A new group needs at least one scope, since apply adds one format per scope.
      if (this.scopes.length==0) {
        throw new ModelException(-13407);
      }

      // Must run before the name field is filled below, because createUniqueName uses that field's
      // resource text as its pattern.
      this.formatGroupName = createUniqueName();
    }
    else {
      formatMaskEdit.setValue(originalFormat);
    }

    dialog.getEdit("name").setValue(this.formatGroupName);

    setupMaskList();

    setupSampleText();

    // make sure mask list has right value
    setSelection(formatMaskEdit.getValue());

    // Setup the scoping rules text
    MutableString text = new MutableString(200);

    // Lists the scopes numbered from 1, one per CRLF-terminated line, for example "1: <scope>".
    for (int i=0; i<this.scopes.length; i++) {
      text.append(i+1);
      text.append(": ");
      text.append(this.scopes[i].getScope(true));
      text.append("\r\n");
    }
    Static scopingRulesStatic = dialog.getStatic("scopingRules");
    scopingRulesStatic.setTitle(text.toString());
    scopingRulesStatic.setDirection(1);
  }


  /**
   * Adds the named masks for indexes 0 to 14, skipping those without a name, and then a "custom"
   * entry with an empty mask; the handlers rely on that custom entry being last.
   */
  private void setupMaskList() {
    formatTypeSelector.clear();
    for (int i=0; i<15; i++) {
      String name = gridPropertySet.getFormatName(i, gridPeer.getLocales());
      if (name != null)
        formatTypeSelector.add(name, gridPropertySet.getFormatMask(i, gridPeer.getLocales()));
    }

    formatTypeSelector.add(ZalneNex.getLocalizedString(gridPeer.getLocales(), "CUSTOM"), "");
    try {
      formatTypeSelector.changed();
    } catch (ModelException e) { reportErrorToClient(e); }
  }

  protected String getLocalizedString(String key) {
    return ZalneNex.getLocalizedString(gridPeer.getLocales(), key);
  }

  /**
   * An empty mask falls back to the locale's default number pattern with grouping turned off, so
   * the sample always shows some formatted value.
   */
  private void setupSampleText () {
    Locale locale = gridPeer.getLocale();
    
    //get default decimal digits for the locale
    NumberFormat localeFormat;
    localeFormat = NumberFormat.getNumberInstance(locale);
    
    //blow away grouping
    localeFormat.setGroupingUsed(false);
    String defaultFormat = ((DecimalFormat)localeFormat).toLocalizedPattern();

    String format = formatMaskEdit.getValue();
    if (format.equalsIgnoreCase("")) {
      format = defaultFormat;
    }    

    NumericFormat NFormat = new NumericFormat(format, locale);

    try {
      sampleEdit.setTitle(NFormat.format(SAMPLEVALUE));
      sampleEdit.changed();
    } catch  (Exception e) {
      reportErrorToClient(e);
    }
  }

  /**
   * Joins the scopes with " / " and rewrites the braces, so "{A:x}{B:y}" becomes "A=x and B=y";
   * "}{" must be replaced before single braces are removed.
   */
  private String createUniqueName() {
    MutableString text = new MutableString(200);

    for (int i=0; i<scopes.length; i++) {
      if (i>0) text.append(" / ");
      text.append(scopes[i].getScope(false));
    }

    text.replace("}{", " and ");
    text.replace("{", "");
    text.replace("}", "");
    text.replace(":", "=");

    // The name field's current text serves as the MessageFormat pattern, with the scope summary as
    // argument {0}.
    return MessageFormat.format(dialog.getEdit("name").getValue(), text.toString());
  }

  /**
   * Clearing the mask makes apply drop the group and send a delete notification instead of a
   * rename.
   */
  public void actionDelete() {
    formatMaskEdit.setValue(null);
    actionOk();
  }

  public void actionOk() {
    if (apply()) {
      dialog.close();
    }
  }

  public void actionApply() {
    apply();
  }

  /**
   * Returns false, leaving the dialog open, on an empty name, a new group whose name is already
   * taken, or any exception.
   */
  private boolean apply() {
    // retrieve name
    String groupName = dialog.getEdit("name").getValue();

    if ((groupName == null) || (groupName.length()==0)) {
      reportErrorToClient(-13433, null);
      return false;
    }

    try {
      ArrayList newFormats = new ArrayList();

      // build list of CellAlerts, using new format strings
      CellAlert[] mergedFormats = ((GridPropertySet) gridPeer.getResolvedProperties()).getCellFormats();

      for (int i=0; i<mergedFormats.length; i++) {
        CellAlert mergedFormat = mergedFormats[i];

        String mrFormatGroupName  = mergedFormat.getGroup();

        // For a new group, a case-insensitive name clash with any existing format stops the apply.
        if ((isNew) && groupName.equalsIgnoreCase(mrFormatGroupName) ) {
          reportErrorToClient(-13434, new Object[] { mrFormatGroupName });
          return false; // prevent creation of two groups with same name
        }

        // keep formats of other groups; the edited group is rebuilt below
        if (isNew || !formatGroupName.equals(mrFormatGroupName)) {
          newFormats.add(mergedFormat);
        }
      }

      boolean checkForDelete = false;


      // retrieve mask from edit and parse
      String format = formatMaskEdit.getValue();
      if (format!=null && format.length()>0) {
        // Reverses the localization applied to the mask in the constructor before it is stored.
        format = BloxUtils.convertLocalizedFormatChars(format, gridPeer.getLocale());

        // append new rules for each scope
        for (int i=0; i<scopes.length; i++) {
          // Creates one format per scope, each with condition "ANY", all sharing the group name
          // and mask.
          CellAlert cellAlert = new CellAlert(new PropertyMap());
          cellAlert.setGroup(groupName);
          cellAlert.setScope(scopes[i].getScope(true));
          cellAlert.setCondition("ANY");
          cellAlert.setFormat(format);

          newFormats.add(cellAlert);
        }
      } else {
        checkForDelete = true;
      }

      // Replaces the grid's whole cell format list, so formats of other groups must already be in
      // newFormats.
      gridPeer.setBulkCellFormats((CellAlert[]) newFormats.toArray(new CellAlert[newFormats.size()]));

      // update the select formats dialog name in the UI
      if (dialog.getNotifySink() != null) {
        ModelEvent event = null;
        if (!checkForDelete) {
          // Sends the old and new names so the listening selection dialog can update its entry.
          event = new AlertNameChangeNotify(dialog.getNotifySink(), formatGroupName, groupName);
        } else {
          event = new AlertDeletedNotify(dialog.getNotifySink(), formatGroupName);
        }
        dialog.getDispatcher().dispatchEvent(event);
      }

      // update the new name
      formatGroupName = groupName;
      isNew = false;
    }
    catch (Exception e) {
      reportErrorToClient(e);
      return false;
    }
    return true;
  }

  /**
   * Copies the chosen entry's mask into the edit field, where the custom entry gives an empty
   * mask; the sample is refreshed for any component.
   */
  public boolean handleSelectionChangedEvent(SelectionChangedEvent event) {
    Component component = event.getComponent();

    if (component.getName().equals("formatTypeSelector")) {
      formatMaskEdit.setValue( ((DropDownList)component).getUserObject(((DropDownList)component).getSelected()).toString());
      try {
      formatMaskEdit.changed(); } catch (ModelException e) { reportErrorToClient(e); }
    }

    setupSampleText();
    return false;
  }

  /**
   * Selects the custom entry first, then switches to the first predefined entry whose mask matches
   * the edit text case-insensitively.
   */
  public boolean handleContentsChangedEvent(ContentsChangedEvent event) {

    if (event.getComponent().getName().equals("maskEdit")) {
      formatTypeSelector.setSelected(formatTypeSelector.size()-1);

      for (int i=0; i<formatTypeSelector.size(); i++) {
        if (formatTypeSelector.getUserObject(i).toString().equalsIgnoreCase(formatMaskEdit.getValue())) {
          formatTypeSelector.setSelected(i);
          break;
        }
      }
      try {
        formatTypeSelector.changed(); } catch (ModelException e) { reportErrorToClient(e); }
    }

    setupSampleText();
    setSelection(formatMaskEdit.getValue());

    return false;
  }

  /**
   * Searches every entry except the last, custom one, for an exact match; with no match a
   * non-empty value selects custom and an empty one leaves the selection unchanged.
   */
  private void setSelection(String value) {
    for (int i=0; i<formatTypeSelector.size()-1; i++) {   // loop through masks in list
      if (value.equals(formatTypeSelector.getUserObject(i))) {
        formatTypeSelector.setSelected(i);

        try {
          formatTypeSelector.changed();
        } catch (ModelException e) {
          e.printStackTrace();
        }

        return;
      }
    }

    // custom mask
    if (!formatMaskEdit.getValue().equalsIgnoreCase("")) {
      formatTypeSelector.setSelected(formatTypeSelector.size()-1);

      try {
        formatTypeSelector.changed();
      } catch (ModelException e) {
        e.printStackTrace();
      }
    }
  }
}
