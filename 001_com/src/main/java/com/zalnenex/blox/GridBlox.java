/*
 * Defines the grid-specific blox, which holds a static table of legal property names shared by all
 * instances, plus typed getters and setters that turn values into strings and hand them to the
 * inherited property machinery. Indexed rule properties (cell alerts, links, formats and editors)
 * are routed through setProperty, which decodes them into CellAlert objects and passes them
 * straight to the GridPeer. Reads of those rules, and lists of their IDs, come from the peer's
 * resolved GridPropertySet. Changed-cell data is read from the peer's result set, cast to
 * GridPeerResultSet, and comes back as null on any failure.
 */
package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.GridBloxModel;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.Server;
import com.zalnenex.util.InvalidPropertyException;

import java.util.HashMap;
import java.util.Vector;

/**
 * Grid blox whose peer is always treated as a GridPeer and whose resolved properties are treated
 * as a GridPropertySet; both casts happen on every access through getPeer and getGridProperties.
 */
public class GridBlox extends DataViewBlox {

  /**
   * Initial capacity for the property table; it only sizes the HashMap and does not limit how many
   * names can be registered.
   */
  protected static final int PROPS_SIZE = 116;
  /**
   * Static, so every GridBlox instance shares this one map; getBloxProperties returns it directly
   * and any change to it affects all grids.
   */
  protected static HashMap properties = new HashMap(PROPS_SIZE);			// use this table to list legal Blox properties

  static{
    // Inherited data-view property names are copied in first so the grid-specific entries below
    // are added on top of them; a later put with the same key would replace the inherited entry.
    properties.putAll(DataViewBlox.dataViewBloxProperties);

    // Toolbar property names are merged because this blox reports hasToolbar() as true.
    properties.putAll(toolbarProperties);

    // Each entry maps a name to itself, so the map acts as a set of accepted property names.
    properties.put("autowrapCellEnabled", "autowrapCellEnabled");
    properties.put("headerAttributes", "headerAttributes");
    properties.put("autosizeEnabled", "autosizeEnabled");
    properties.put("headingIconsVisible", "headingIconsVisible");
    properties.put("missingValueString", "missingValueString");
    properties.put("noAccessValueString", "noAccessValueString");
    properties.put("bandingEnabled", "bandingEnabled");
    properties.put("gridLinesVisible", "gridLinesVisible");
    properties.put("rowHeadingsVisible", "rowHeadingsVisible");
    properties.put("rowHeight", "rowHeight");
    properties.put("showRowDataGeneration", "showRowDataGeneration");
    properties.put("showColumnDataGeneration", "showColumnDataGeneration");
    properties.put("showRowHeaderGeneration", "showRowHeaderGeneration");
    properties.put("showColumnHeaderGeneration", "showColumnHeaderGeneration");
    properties.put("expandCollapseMode", "expandCollapseMode");
    properties.put("columnHeadersWrapped", "columnHeadersWrapped");
    properties.put("rowHeadersWrapped", "rowHeadersWrapped");
    properties.put("writebackEnabled", "writebackEnabled");
    properties.put("drillThroughEnabled", "drillThroughEnabled");
    properties.put("drillThroughWindow", "drillThroughWindow");
    properties.put("editedCellStyle", "editedCellStyle");
    properties.put("editableCellStyle", "editableCellStyle");
    properties.put("relationalRowNumbersOn", "relationalRowNumbersOn");
    properties.put("rowIndentation", "rowIndentation");
    properties.put("columnWidths", "columnWidths");
    properties.put("rowHeadingWidths", "rowHeadingWidths");
    properties.put("defaultCellFormat", "defaultCellFormat");
    properties.put("cellAlert", "cellAlert");
    properties.put("alertEnabled", "alertEnabled");
    properties.put("cellFormat", "cellFormat");
    properties.put("cellEditor", "cellEditor");
    properties.put("cellLink", "cellLink");
    // Registers formatName1..formatName15 and formatMask1..formatMask15, so only indices 1 to 15
    // appear in the table; for example, getFormatName(16) asks for "formatName16", which is not
    // listed here.
    for (int i = 1; i <= 15; i++) {
      String formatName = "formatName" + i;
      String formatValue = "formatMask" + i;
      properties.put(formatName, formatName);
      properties.put(formatValue, formatValue);
    }
    properties.put("headingsEnabled", "headingsEnabled");
    properties.put("htmlGridScrolling", "htmlGridScrolling");
    properties.put("informationWindowName", "informationWindowName");
    properties.put("commentsEnabled", "commentsEnabled");
    // pdf
    properties.put("pdf_pagebreak", "pdf_pagebreak");
  }

  public GridBlox() {
  }

  /**
   * Returns the blox model only when it is a GridBloxModel; an exception thrown while reading the
   * model is wrapped, and a model of any other type ends in error code -10231 after the try block.
   */
  public GridBloxModel getGridBloxModel() throws ServerBloxException {
	try {
	  // getBloxModel() is called twice, once for the type test and once for the cast, so both
	  // calls must return the same model.
	  if (getBloxModel() instanceof GridBloxModel)
        return (GridBloxModel)getBloxModel();
	}
    catch (Exception e)	{
    	throw new ServerBloxException(e);
    }
    // Blox model is not a GridBloxModel
    throw new ServerBloxException(-10231);
  }

  /**
   * Public entry for runtime changes; forwards with isInitialProperty false so indexed rules go to
   * the peer's setProperty rather than setInitialProperty.
   */
  public void setProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
  	 setProperty(name, value, false);
  }
  
  
  /**
   * Same routing as setProperty, but the flag makes indexed rules and unhandled names use the
   * initial-property path on the peer or superclass.
   */
  public void setInitialProperty(String name, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
  	setProperty(name, value, true);
  }
  
  /**
   * Chooses the handling by name prefix: indexed alertEnabled flags, indexed rule strings, or
   * everything else passed on to DataViewBlox.
   */
  protected void setProperty(String name, String value, boolean isInitialProperty) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException {
    // A null or empty name is rejected with code -10209 before any prefix test; the name itself is
    // included in the message arguments.
    if ((name == null) || (name.length() == 0))
      throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[]{getBloxClassName(), name},null);

    // Alerts, cellLinks, cellEditors and cellFormats have special handling
    if (name.startsWith("alertEnabled"))
    {
    	try {
    		// The index is the text after the prefix, e.g. "alertEnabled3" gives 3; a bare
    		// "alertEnabled" leaves an empty string, and "alertEnabledX" leaves "X", so both throw
    		// NumberFormatException and are reported as bad names.
    		int index = Integer.parseInt(name.substring("alertEnabled".length()));
			
			// Translate HTML entities if allowed
			if (Server.getServer().getResolveCharEntitiesInBloxProps())
				value = com.zalnenex.util.HTMLUtils.translateString(value);
			
    		// Entity translation runs before the value is mapped, so the mapped Boolean and any
    		// error message use the translated text; the flag is stored on the resolved
    		// GridPropertySet for that index.
    		getGridProperties().setAlertEnabled(index, (Boolean) getMappedPropertyValue("alertEnabled", value));
    	}
    	catch (NumberFormatException e) {
    		// A suffix that is not an integer is treated as an unknown property name, code -10209,
    		// not as a bad value.
    		throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209, getErrorTopic(), new Object[]{getBloxClassName(), name},null);
    	}
    	catch (InvalidBloxPropertyValueException e) {
    		// A value that cannot be mapped to a Boolean is reported with code -10210, carrying
    		// the value and full indexed name.
    		throw SSExceptionHelper.createInvalidBloxPropertyValueException(-10210, getErrorTopic(), new Object[]{value, name}, e);
    	}
    }
    else if (name.startsWith("cellAlert") || name.startsWith("cellEditor") || name.startsWith("cellLink") || name.startsWith("cellFormat"))
    {
      // The full name, index included (e.g. "cellLink2"), is passed to the peer, and startsWith
      // also matches a name with no index such as "cellFormat".
      try 
      {
		// Translate HTML entities if allowed
		if (Server.getServer().getResolveCharEntitiesInBloxProps())
			value = com.zalnenex.util.HTMLUtils.translateString(value);
            
        // All four rule kinds are decoded with CellAlert.decode, so links, formats and editors
        // share the alert string format and are held as CellAlert objects.
        if (isInitialProperty)
        	getPeer().setInitialProperty(name, CellAlert.decode(value));
        else
        	getPeer().setProperty(name, CellAlert.decode(value));
      }
      catch (InvalidPropertyException e) {
        // A decoded rule the peer rejects as an invalid property becomes a value error, code
        // -10210.
        throw SSExceptionHelper.createInvalidBloxPropertyValueException(-10210, getErrorTopic(), new Object[]{value, name}, e);
      }
      catch (Exception e)
      {
        // Any other failure, including a decode error or a problem getting the peer, is wrapped as
        // a server error, code -10202, naming the blox, value and property.
        throw SSExceptionHelper.createServerBloxException(-10202, getErrorTopic(), new Object[]{getInternalBloxName(), value, name}, e);
      }
    }
    else if (isInitialProperty)
    	super.setInitialProperty(name, value);	// base class handles it all
    else
    	super.setProperty(name, value);	// base class handles it all
  }

  /**
   * Reads through the inherited boolean lookup; "menubarVisible" is not among the names this class
   * puts into the table itself.
   */
  public boolean isMenubarVisible() throws ServerBloxException {
    return getBooleanProperty("menubarVisible");
  }

  public boolean isAutowrapCellEnabled() throws ServerBloxException {
    return getBooleanProperty("autowrapCellEnabled");
  }

  public boolean isAutosizeEnabled() throws ServerBloxException {
    return getBooleanProperty("autosizeEnabled");
  }

  public boolean isHeadingIconsVisible() throws ServerBloxException {
    return getBooleanProperty("headingIconsVisible");
  }

  /**
   * String-valued settings are read back as stored text; typed parsing, where any, is left to
   * getStringProperty.
   */
  public String getMissingValueString() throws ServerBloxException {
    return getStringProperty("missingValueString");
  }

  public String getNoAccessValueString() throws ServerBloxException {
    return getStringProperty("noAccessValueString");
  }

  public boolean isBandingEnabled() throws ServerBloxException {
    return getBooleanProperty("bandingEnabled");
  }

  public boolean isGridLinesVisible() throws ServerBloxException {
    return getBooleanProperty("gridLinesVisible");
  }

  /**
   * Reads the height through the inherited integer lookup, the counterpart of setRowHeight, which
   * stores it as decimal text.
   */
  public int getRowHeight() throws ServerBloxException {
    return getIntProperty("rowHeight");
  }

  public boolean isShowRowDataGeneration()  throws ServerBloxException {
    return getBooleanProperty("showRowDataGeneration");
  }

  public boolean isShowColumnDataGeneration()  throws ServerBloxException {
    return getBooleanProperty("showColumnDataGeneration");
  }

  public boolean isShowRowHeaderGeneration() throws ServerBloxException {
    return getBooleanProperty("showRowHeaderGeneration");
  }

  public boolean isShowColumnHeaderGeneration() throws ServerBloxException {
    return getBooleanProperty("showColumnHeaderGeneration");
  }

  public boolean isExpandCollapseMode() throws ServerBloxException {
    return getBooleanProperty("expandCollapseMode");
  }

  public boolean isRowHeadersWrapped() throws ServerBloxException {
    return getBooleanProperty("rowHeadersWrapped");
  }

  public boolean isColumnHeadersWrapped() throws ServerBloxException {
    return getBooleanProperty("columnHeadersWrapped");
  }

  public boolean isWritebackEnabled() throws ServerBloxException {
    return getBooleanProperty("writebackEnabled");
  }

  public boolean isDrillThroughEnabled() throws ServerBloxException {
    return getBooleanProperty("drillThroughEnabled");
  }

  public String getDrillThroughWindow() throws ServerBloxException {
    return getStringProperty("drillThroughWindow");
  }

  public String getEditedCellStyle() throws ServerBloxException {
    return getStringProperty("editedCellStyle");
  }

  public String getEditableCellStyle() throws ServerBloxException {
    return getStringProperty("editableCellStyle");
  }

  public boolean isRelationalRowNumbersOn() throws ServerBloxException {
    return getBooleanProperty("relationalRowNumbersOn");
  }

  public String getRowIndentation() throws ServerBloxException {
    return getStringProperty("rowIndentation");
  }

  public String getColumnWidths() throws ServerBloxException {
    return getStringProperty("columnWidths");
  }

  public String getHeaderAttributes() throws ServerBloxException {
    return getStringProperty("headerAttributes");
  }

  public String getDefaultCellFormat() throws ServerBloxException {
    return getStringProperty("defaultCellFormat");
  }
  
  /**
   * Reads the rule straight from the resolved GridPropertySet rather than the name table, and
   * returns its string form or null when no alert has this index.
   */
  public String getCellAlert(int index) throws ServerBloxException {	
	 CellAlert alert = getGridProperties().getCellAlert(index);
	 if (alert != null) {
	 	return alert.toString();
	 }
	 else return null;
  }

  /**
   * Reads the per-index flag from the resolved GridPropertySet, the same store that setProperty
   * writes for "alertEnabled<n>" names.
   */
  public boolean isAlertEnabled(int index) throws ServerBloxException {
    return getGridProperties().getAlertEnabled(index);
  }

  /**
   * Links are held as CellAlert objects, so the string returned is that object's toString form;
   * null when the index has no link.
   */
  public String getCellLink(int index) throws ServerBloxException {
	 CellAlert alert = getGridProperties().getCellLink(index);
	 if (alert != null) {
	 	return alert.toString();
	 }
	 else return null;
  }

  /**
   * Formats are CellAlert objects too; null means no format is defined at this index.
   */
  public String getCellFormat(int index) throws ServerBloxException {
	 CellAlert alert = getGridProperties().getCellFormat(index);
	 if (alert != null) {
	 	return alert.toString();
	 }
	 else return null;
  }
  
  /**
   * Header attributes are looked up by index in the resolved property set, even though
   * setHeaderAttributes stores a single unindexed string.
   */
  public String getHeaderAttribute(int index) throws ServerBloxException {
    HeaderAttribute tempAttribute = getGridProperties().getHeaderAttribute(index);
    if (tempAttribute != null)
      return tempAttribute.toString();
    else
      return null;
  }

  /**
   * Editors are held as CellAlert objects; returns null when the index has no editor.
   */
  public String getCellEditor(int index) throws ServerBloxException {
  	CellAlert alert = getGridProperties().getCellEditor(index);
  	return (alert != null) ? alert.toString() : null;
  }
  
  /**
   * Builds the indexed name, e.g. index 7 reads "formatName7"; only indices 1 to 15 are in the
   * property table.
   */
  public String getFormatName(int index) throws ServerBloxException {
    return getStringProperty("formatName" + index);
  }

  public String getFormatMask(int index) throws ServerBloxException {
    return getStringProperty("formatMask" + index);
  }

  public boolean isHeadingsEnabled() throws ServerBloxException {
    return getBooleanProperty("headingsEnabled");
  }

  public boolean isHtmlGridScrolling() throws ServerBloxException {
    return getBooleanProperty("htmlGridScrolling");
  }

  public String getInformationWindowName() throws ServerBloxException {
    return getStringProperty("informationWindowName");
  }

  public boolean isCommentsEnabled() throws ServerBloxException {
    return getBooleanProperty("commentsEnabled");
  }

  public boolean isRowHeadingsVisible() throws ServerBloxException {
    return getBooleanProperty("rowHeadingsVisible");
  }
  
  /***** Setters *****/
  
  public void setCommentsEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    // Booleans are stored as "true" or "false" through String.valueOf and go through the same
    // internal setter as string values.
    setPropertyInternal("commentsEnabled", String.valueOf(enabled));
  }

  public void setMenubarVisible(boolean visible) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("menubarVisible", String.valueOf(visible));
  }

  public void setAutowrapCellEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("autowrapCellEnabled", String.valueOf(enabled));    
  }

  public void setAutosizeEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("autosizeEnabled", String.valueOf(enabled));
  }

  public void setHeadingIconsVisible(boolean visible) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("headingIconsVisible", String.valueOf(visible));
  }

  public void setMissingValueString(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("missingValueString", value);
  }

  public void setNoAccessValueString(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("noAccessValueString", value);
  }

  public void setBandingEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("bandingEnabled", String.valueOf(enabled));
  }

  public void setGridLinesVisible(boolean visible) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("gridLinesVisible", String.valueOf(visible));
  }

  /**
   * The height is stored as decimal text, e.g. 20 becomes "20", and read back by getIntProperty.
   */
  public void setRowHeight(int height) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("rowHeight", String.valueOf(height));
  }

  public void setShowRowDataGeneration(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("showRowDataGeneration", String.valueOf(value));
  }

  public void setShowColumnDataGeneration(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("showColumnDataGeneration", String.valueOf(value));
  }

  public void setShowRowHeaderGeneration(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("showRowHeaderGeneration", String.valueOf(value));
  }

  public void setShowColumnHeaderGeneration(boolean value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("showColumnHeaderGeneration", String.valueOf(value));
  }

  public void setExpandCollapseMode(boolean mode) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("expandCollapseMode", String.valueOf(mode));
  }

  public void setRowHeadersWrapped(boolean wrapped) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("rowHeadersWrapped", String.valueOf(wrapped));
  }

  public String getRowHeadingWidths() throws ServerBloxException {
    return getStringProperty("rowHeadingWidths");
  }

  public void setColumnHeadersWrapped(boolean wrapped) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("columnHeadersWrapped", String.valueOf(wrapped));
  }

  public void setWritebackEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("writebackEnabled", String.valueOf(enabled));
  }

  public void setDrillThroughEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("drillThroughEnabled", String.valueOf(enabled));
  }

  public void setDrillThroughWindow(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("drillThroughWindow", value);
  }

  public void setEditedCellStyle(String name) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("editedCellStyle", name);
  }

  public void setEditableCellStyle(String name) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("editableCellStyle", name);
  }

  public void setRelationalRowNumbersOn(boolean on) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("relationalRowNumbersOn", String.valueOf(on));
  }

  public void setRowIndentation(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("rowIndentation", value);
  }

  public void setRowHeadingWidths(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("rowHeadingWidths", value);
  }

  public void setColumnWidths(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("columnWidths", value);
  }

  public void setDefaultCellFormat(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("defaultCellFormat", value);
  }

  /**
   * Builds the indexed name, e.g. index 4 gives "cellAlert4", the form that setProperty's
   * cellAlert prefix branch decodes.
   */
  public void setCellAlert(int index, String alert) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("cellAlert" + index, alert);
  }

  /**
   * Replaces every alert: the peer is cleared first, then entries are numbered from 1, so an array
   * of two strings sets cellAlert1 and cellAlert2.
   */
  public void setCellAlerts(String[] alerts) throws ServerBloxException {
    // Clear out ALL existing cell alerts
    this.clearCellAlerts();
		// If one set fails partway, the alerts already set stay in place and the old ones are
		// already gone.
		for (int i = 0; i < alerts.length; i++) {
			this.setCellAlert(i + 1, alerts[i]);
		}
  }

  /**
   * Returns alerts in the order of listCellAlertIds; the IDs are not returned, so IDs {2, 5} give
   * a two-element array that setCellAlerts would store back as alerts 1 and 2.
   */
  public String[] getCellAlerts() throws ServerBloxException {
    int[] cellAlertIDs = this.listCellAlertIds();
    String[] alertStrings = new String[cellAlertIDs.length];
    // fill up the array with cell alert strings ...
		for (int i = 0; i < alertStrings.length; i++) {
			// An ID with no alert yields a null element rather than being skipped.
			alertStrings[i] = this.getCellAlert(cellAlertIDs[i]);
		}
    return alertStrings;
  }
  
  /**
   * Same indexed name as setCellAlert but sent through the initial-property path.
   */
  public void setInitialCellAlert(int index, String alert) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("cellAlert" + index, alert);  
  }
  
  /**
   * Produces names like "alertEnabled3", which setProperty splits to get index 3 and a Boolean
   * value.
   */
  public void setAlertEnabled(int index, boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("alertEnabled" + index, String.valueOf(enabled));
  }
  
  public void setInitialAlertEnabled(int index, boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("alertEnabled" + index, String.valueOf(enabled));
  }

  public void setCellLink(int index, String link) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("cellLink" + index, link);
  }

  /**
   * Clears all links on the peer, then numbers the new ones from 1; an empty array leaves no
   * links.
   */
  public void setCellLinks(String[] links) throws ServerBloxException {
    // Clear out ALL existing cell links
    this.clearCellLinks();
		for (int i = 0; i < links.length; i++) {
			this.setCellLink(i + 1, links[i]);
		}    
  }

  /**
   * Returns link strings in ID order without the IDs themselves, so gaps in numbering are lost.
   */
  public String[] getCellLinks() throws ServerBloxException {
    int[] cellLinkIDs = this.listCellLinkIds();
    String[] linkStrings = new String[cellLinkIDs.length];
    // fill up the array with cell link strings ...
		for (int i = 0; i < linkStrings.length; i++) {
			linkStrings[i] = this.getCellLink(cellLinkIDs[i]);
		}
    return linkStrings;
  }
  
  /**
   * Same indexed name as setCellLink but sent through the initial-property path.
   */
  public void setInitialCellLink(int index, String link) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("cellLink" + index, link);  
  }
  
  /**
   * Stored as one unindexed string, unlike the per-index header attributes read by
   * getHeaderAttribute.
   */
  public void setHeaderAttributes(String headerAttrs) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("headerAttributes", headerAttrs);
  }
  
  public void setCellFormat(int index, String format) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("cellFormat" + index, format);
  }

  /**
   * Clears all formats on the peer first, then sets cellFormat1, cellFormat2 and so on from the
   * array order.
   */
  public void setCellFormats(String[] formats) throws ServerBloxException {
    // Clear out ALL existing cell formats
    this.clearCellFormats();
		for (int i = 0; i < formats.length; i++) {
			this.setCellFormat(i + 1, formats[i]);
		}
  }

  /**
   * Returns format strings in ID order; the array length equals the number of defined IDs.
   */
  public String[] getCellFormats() throws ServerBloxException {
    int[] cellFormatIDs = this.listCellFormatIds();
    String[] formatStrings = new String[cellFormatIDs.length];
    // fill up the array with cell format strings ...
		for (int i = 0; i < formatStrings.length; i++) {
			formatStrings[i] = this.getCellFormat(cellFormatIDs[i]);
		}
    return formatStrings;
  }
  
  public void setInitialCellFormat(int index, String format) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("cellFormat" + index, format);  
  }
  
  public void setCellEditor(int index, String editor) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("cellEditor" + index, editor);
  }

  /**
   * Clears all editors on the peer first, then sets cellEditor1 onward from the array order.
   */
  public void setCellEditors(String[] editors) throws ServerBloxException {
    // Clear out ALL existing cell editors
    this.clearCellEditors();
		for (int i = 0; i < editors.length; i++) {
			this.setCellEditor(i + 1, editors[i]);
		}
  }

  /**
   * Returns editor strings in ID order; the index each one came from is not kept.
   */
  public String[] getCellEditors() throws ServerBloxException {
    int[] cellEditorIDs = this.listCellEditorIds();
    String[] editorStrings = new String[cellEditorIDs.length];
    // fill up the array with cell editor strings ...
		for (int i = 0; i < editorStrings.length; i++) {
			editorStrings[i] = this.getCellEditor(cellEditorIDs[i]);
		}
    return editorStrings;
  }
  
  public void setInitialCellEditor(int index, String editor) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("cellEditor" + index, editor);  
  }
  
  
  /**
   * Builds "formatName" plus the index; the table only lists 1 to 15.
   */
  public void setFormatName(int index, String name) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("formatName" + index, name);
  }
  
  public void setInitialFormatName(int index, String name) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("formatName" + index, name);
  }  
  

  /**
   * Builds "formatMask" plus the index, paired with the format name of the same index.
   */
  public void setFormatMask(int index, String mask) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("formatMask" + index, mask);
  }

  public void setInitialFormatMask(int index, String mask) throws InvalidBloxPropertyValueException, ServerBloxException {
	  setInitialPropertyInternal("formatMask" + index, mask);
  }
  
  public void setHeadingsEnabled(boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("headingsEnabled", String.valueOf(enabled));
  }

  public void setHtmlGridScrolling(boolean scrolling) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("htmlGridScrolling", String.valueOf(scrolling));
  }

  public void setInformationWindowName(String value) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("informationWindowName", value);
  }
  
  public void setRowHeadingsVisible(boolean visible) throws InvalidBloxPropertyValueException, ServerBloxException {
    setPropertyInternal("rowHeadingsVisible", String.valueOf(visible));
  }
  
  /**
   * Delegates to the peer and wraps any exception, including one from getPeer, in a
   * ServerBloxException.
   */
  public void clearCellAlerts() throws ServerBloxException
  {
  	try
	{
  		getPeer().clearCellAlerts();
	} catch (Exception e) {
		throw new ServerBloxException(e);
	}
  }
  
  public void clearCellLinks() throws ServerBloxException
  {
  	try
	{
  		getPeer().clearCellLinks();
	} catch (Exception e) {
		throw new ServerBloxException(e);
	}
  }
  
  public void clearCellEditors() throws ServerBloxException
  {
  	try
	{
  		getPeer().clearCellEditors();
	} catch (Exception e) {
		throw new ServerBloxException(e);
	}
  }
  
  public void clearCellFormats() throws ServerBloxException
  {
  	try
	{
  		getPeer().clearCellFormats();
	} catch (Exception e) {
		throw new ServerBloxException(e);
	}
  }

  // This method lists the IDs of all currently defined cell alerts.
  public int[] listCellAlertIds() throws ServerBloxException {
  	// Starts as an empty array so a property set with no alerts returns length zero rather than
  	// null.
  	int[] ids = new int[0];  // empty when none are defined
    // Each element of the Vector must be an Integer; the loop below casts each one.
    Vector v = getGridProperties().getCellAlertIDs();
    int size = v.size();
    if (v != null && size > 0) {
      ids = new int[size];
      for (int i = 0; i < size; i++) {
        // IDs are copied in the Vector's order, so the result follows the order the property set
        // keeps.
        Integer ii = (Integer) (v.get(i));
        ids[i] = ii.intValue();
      }
    }
    return ids;
  }

  // This method lists the IDs of all currently defined cell links.
  public int[] listCellLinkIds() throws ServerBloxException {
  	int[] ids = new int[0];  // empty when none are defined
    // Same copy as listCellAlertIds, reading the link ID Vector instead.
    Vector v = getGridProperties().getCellLinkIDs();
    int size = v.size();
    if (v != null && size > 0) {
      ids = new int[size];
      for (int i = 0; i < size; i++) {
        Integer ii = (Integer) (v.get(i));
        ids[i] = ii.intValue();
      }
    }
    return ids;
  }

  // This method lists the IDs of all currently defined cell formats.
  public int[] listCellFormatIds() throws ServerBloxException {
  	int[] ids = new int[0];  // empty when none are defined
    // Same copy, reading the format ID Vector; getCellFormats relies on this order.
    Vector v = getGridProperties().getCellFormatIDs();
    int size = v.size();
    if (v != null && size > 0) {
      ids = new int[size];
      for (int i = 0; i < size; i++) {
        Integer ii = (Integer) (v.get(i));
        ids[i] = ii.intValue();
      }
    }
    return ids;
  }
  
  // This method lists the IDs of all currently defined header attributes.
  public int[] listHeaderAttributeIds() throws ServerBloxException {
  	int[] ids = new int[0];  // empty when none are defined
    // Same copy, reading the header attribute ID Vector.
    Vector v = getGridProperties().getHeaderAttributeIDs();
    int size = v.size();
    if (v != null && size > 0) {
      ids = new int[size];
      for (int i = 0; i < size; i++) {
        Integer ii = (Integer) (v.get(i));
        ids[i] = ii.intValue();
      }
    }
    return ids;
  }
  
  // This method lists the IDs of all currently defined cell editors.
  public int[] listCellEditorIds() throws ServerBloxException {
  	int[] ids = new int[0];  // empty when none are defined
    // Same copy, reading the editor ID Vector used by getCellEditors.
    Vector v = getGridProperties().getCellEditorIDs();
    int size = v.size();
    if (v != null && size > 0) {
      ids = new int[size];
      for (int i = 0; i < size; i++) {
        Integer ii = (Integer) (v.get(i));
        ids[i] = ii.intValue();
      }
    }
    return ids;
  }

  // Returns the list of changed cells, or null on failure.
  public String getChangedCellList() {
    // Stays null when anything fails, including a result set that is not a GridPeerResultSet; the
    // exception is only printed, so callers must check for null.
    String changedCells = null;
    // get the list of changed cells
    try {
      // The changed-cell list comes from the peer's current result set, not from the property
      // table.
      changedCells = ((GridPeerResultSet)getPeer().getResultSet()).getChangedCellList();
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }
    return changedCells;
  }

  // Returns the values of the changed cells, or null on failure.
  public String getChangedCellValues() {
    // Stays null on failure, with the exception printed rather than thrown.
    String changedCellValues = null;
    // get the list of changed cell values
    try {
      // Returns the result set's changed-cell data as one string, the text counterpart of
      // getChangedCellData.
      changedCellValues = ((GridPeerResultSet)getPeer().getResultSet()).getChangedCellData();
    }
    catch (Exception e)
    {
    	e.printStackTrace();
    }
    return changedCellValues;
  }

  // Returns the data values of the changed cells, or null on failure.
  public Object[] getChangedCellData() {
    // Stays null on failure; unlike the two string methods this returns the changed values as
    // objects.
    Object[] returnData = null;
    // get the list of changed cells
    try {
      // The cast throws if the peer's result set is not a GridPeerResultSet, which lands in the
      // catch below and leaves null.
      GridPeerResultSet gridRs = (GridPeerResultSet)getPeer().getResultSet();
      returnData = gridRs.getChangedCellDataValues();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return returnData;
  }

  // this method sets the page break property 
  public void setPagebreak(String pagebreak) throws InvalidBloxPropertyValueException, ServerBloxException {
    // Stores the value under "pdf_pagebreak", the name registered for PDF output in the property
    // table.
    setPropertyInternal("pdf_pagebreak", pagebreak);
  }

  /**
   * Gives the superclass this class's static name table for property-name checks.
   */
  protected HashMap getBloxProperties() {
    return properties;
  }

  protected String getBloxClassName() {
      // Used in error messages, such as the -10209 invalid-name case in setProperty.
      return "com.zalnenex.blox.GridBlox";
  }

  protected GridPeer getPeer() throws ServerBloxException {
    // Every peer call in this class goes through this cast, so the inherited peer must be a
    // GridPeer.
    return (GridPeer)getAbstractPeer();
  }

  protected boolean hasToolbar() {
    // Returns true, matching the merge of toolbarProperties into the name table.
    return true;
  }

  protected GridPropertySet getGridProperties() throws ServerBloxException {
    // Reads the peer's resolved properties and casts them; all indexed rule reads, alert flags and
    // ID lists depend on this being a GridPropertySet.
    return (GridPropertySet) getPeer().getResolvedProperties();
  }

}
