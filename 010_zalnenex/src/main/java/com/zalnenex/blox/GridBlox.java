package com.zalnenex.blox;

import com.zalnenex.blox.uimodel.GridBloxModel;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.grid.GridPropertySet;
import com.zalnenex.internal.grid.peer.GridPeer;
import com.zalnenex.internal.grid.peer.GridPeerResultSet;
import com.zalnenex.internal.util.SSExceptionHelper;
import com.zalnenex.server.Server;
import com.zalnenex.util.HTMLUtils;
import com.zalnenex.util.InvalidPropertyException;

import java.util.HashMap;
import java.util.Vector;

public class GridBlox extends DataViewBlox
{
    /**
     * Initial capacity for the properties map. The static block adds the inherited data-view and
     * toolbar entries, about 29 grid keys, 30 formatName/formatMask keys and 5 view keys.
     */
    protected static final int PROPS_SIZE = 115;
    
    
    /**
     * Maps each accepted property name to itself. setProperty's superclass path consults this map
     * through getBloxProperties. It is shared by all instances and filled only once, in the static
     * initializer.
     */
    protected static HashMap properties;

    static {
        properties = new HashMap(PROPS_SIZE);
        // The inherited entries are copied first, so a grid key with the same name replaces the
        // inherited value; since each value equals its key, the result is the same either way.
        properties.putAll(dataViewBloxProperties);
        properties.putAll(toolbarProperties);
  
        // SS Model Properties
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


        // Registers formatName1..formatName15 and formatMask1..formatMask15, 30 keys in all. Ids
        // outside 1..15 are not in this map. getFormatName(16) builds "formatName16", which is not
        // registered.
        for (int i=1; i<=15; i++) {
            String key = "formatName"+i;
            String key2 = "formatMask"+i;
            properties.put(key, key);
            properties.put(key2, key2);
        }
        
        // Blox View specific props
        properties.put("headingsEnabled", "headingsEnabled");
        properties.put("htmlGridScrolling", "htmlGridScrolling");
        properties.put("informationWindowName", "informationWindowName");
        properties.put("commentsEnabled", "commentsEnabled");
        
        properties.put("pdf_pagebreak", "pdf_pagebreak");
    }

    public GridBlox() {
        super();
    }

    protected HashMap getBloxProperties() {
        return properties;
    }

    protected String getBloxClassName() {
        return "com.zalnenex.blox.GridBlox";
    }

    protected GridPeer getPeer() throws ServerBloxException {
        return ((GridPeer)getAbstractPeer());
    }

    /**
     * Returns the blox model only if it is a GridBloxModel. Any exception while fetching the model
     * is wrapped in ServerBloxException. A model of another type, or no model at all, raises
     * ServerBloxException(-10231) rather than returning null.
     */
    public GridBloxModel getGridBloxModel() throws ServerBloxException
    {
        Object result = null;
        try {
            if (getBloxModel() instanceof GridBloxModel)
            	result = (GridBloxModel) getBloxModel();
        } catch (Exception e) {
        	// Rethrow the exception
        	throw new ServerBloxException(e);
        }
        
        if (result != null)
        	return (GridBloxModel) result;
        else {
        	throw new ServerBloxException(-10231);
        }
    }
    /**
     * Sets the specified property to the specified value.
     * @param property String
     * @param value String
     * @throws InvalidBloxPropertyNameException thrown if the property is not a valid property for this class.
     * @throws InvalidBloxPropertyValueException thrown if the property value is not valid.
     */
    public void setProperty(String property, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException
    {
        setProperty(property, value, false);
    }

    /**
     * Same routing as setProperty, but values reach the peer through its initial-property setters
     * where the branch supports that.
     */
    public void setInitialProperty(String property, String value) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException
    {
        setProperty(property, value, true);
    }

    protected void setProperty(String property, String value, boolean isInitial) throws InvalidBloxPropertyNameException, InvalidBloxPropertyValueException, ServerBloxException
    { 
    	// A null or empty name is rejected before any prefix test, because startsWith on null
    	// would throw.
    	if (property == null || property.length() == 0) {
    		throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209,
                        getErrorTopic(),
                        new Object[] {getBloxClassName(), property},
                        null);
    	}

    	// Keys such as "alertEnabled3" carry the alert id after the prefix, so they are matched by
    	// prefix rather than looked up in the properties map. The suffix must parse as an int. An
    	// empty or non-numeric suffix, including the bare key "alertEnabled", is reported as an
    	// invalid property name, not an invalid value.
    	if (property.startsWith("alertEnabled")) {
    		try {
    			int columnNumber = Integer.parseInt(property.substring("alertEnabled".length()));
    			/* If the value contains embedded entity references, translate them back */
    			if (Server.getServer().getResolveCharEntitiesInBloxProps())           
    				value = HTMLUtils.translateString(value);
    			// The value goes through the same "alertEnabled" mapping as a plain boolean
    			// property, so the accepted spellings stay in one place. A value that does not map
    			// surfaces as InvalidBloxPropertyValueException and is rewrapped below with the
    			// value and full key. This branch writes to the resolved grid properties directly
    			// and ignores isInitial, so initial and normal sets behave the same here.
    			getGridProperties().setAlertEnabled(columnNumber, ((Boolean) getMappedPropertyValue("alertEnabled",value)).booleanValue());
    		} catch (NumberFormatException nfe) {
    			throw SSExceptionHelper.createInvalidBloxPropertyNameException(-10209,
                        						   getErrorTopic(),
                        						   new Object[] {getBloxClassName(), property},
                        						   null);
            } catch (InvalidBloxPropertyValueException ibpve) {
            	throw SSExceptionHelper.createInvalidBloxPropertyValueException(-10210, 
                        getErrorTopic(),
                        new Object[] {value, property},
                        ibpve);
            }

    	} else if (property.startsWith("cellAlert") ||
    			   property.startsWith("cellEditor") ||
    			   property.startsWith("cellLink") ||
    			   property.startsWith("cellFormat")) {
    		try {
    			/* If the value contains embedded entity references, translate them back */
    			if (Server.getServer().getResolveCharEntitiesInBloxProps())           
    				value = HTMLUtils.translateString(value);
	            // isInitial chooses between the peer's initial and normal setter. The decoded
	            // object is the same in both cases; only the peer call differs.
	            if (isInitial) {
	                getPeer().setInitialProperty(property, CellAlert.decode(value));
	            } else {
	                getPeer().setProperty(property, CellAlert.decode(value));
	            }
    		} catch (InvalidPropertyException ipe) {
    			throw SSExceptionHelper.createInvalidBloxPropertyValueException(-10210,
						getErrorTopic(),
						new Object[] {value, property},
						ipe);
    		} catch (Exception e) {
				throw SSExceptionHelper.createServerBloxException(-10202,
                        getErrorTopic(),
                        new Object[] {getInternalBloxName(), value, property},
                        e);
    		}
    	} else {
            // Every other name goes to DataViewBlox, which is expected to check it against the map
            // that getBloxProperties returns.
            if (isInitial) {
                super.setInitialProperty(property, value);
            } else {
                super.setProperty(property, value);
            }
    	}
    }

    /**
     * Get the value of the menubarVisible property for the grid viewer
     * @return the menubarVisible
     *
*/
    public boolean isMenubarVisible() throws ServerBloxException
    {
        return getBooleanProperty("menubarVisible");
    }

    /**
     * Get the value of the autosizeEnabled property for the grid viewer
     * @return the autosizeEnabled
     *
*/
    public boolean isAutosizeEnabled() throws ServerBloxException
    {
        return getBooleanProperty("autosizeEnabled");
    }
    
    /**
     * Get the value of the headingIconsVisible property for the grid viewer
     * @return the headingIconsVisible
     *
*/
    public boolean isHeadingIconsVisible() throws ServerBloxException
    {
        return getBooleanProperty("headingIconsVisible");
    }

    /**
     * Get the value of the missingValueString property for the grid viewer
     * @return the missingValueString
     *
*/
    public String getMissingValueString() throws ServerBloxException
    {
        return getStringProperty("missingValueString");
    }

    /**
     * Get the value of the noAccessValueString property for the grid viewer
     * @return the noAccessValueString
     *
*/
    public String getNoAccessValueString() throws ServerBloxException
    {
        return getStringProperty("noAccessValueString");
    }

    /**
     * Get the value of the bandingEnabled property for the grid viewer
     * @return the bandingEnabled
     *
*/
    public boolean isBandingEnabled() throws ServerBloxException
    {
        return getBooleanProperty("bandingEnabled");
    }

    /**
     * Get the value of the gridLinesVisible property for the grid viewer
     * @return the gridLinesVisible
     *
*/
    public boolean isGridLinesVisible() throws ServerBloxException
    {
        return getBooleanProperty("gridLinesVisible");
    }
    
    /**
     * Get the value of the rowHeight property for the grid viewer
     * @return the rowHeight
     *
*/
    public int getRowHeight() throws ServerBloxException
    {
        return getIntProperty("rowHeight");
    }

    /**
     * Get the value of the showRowDataGeneration property for the grid viewer
     * @return the showRowDataGeneration
     *
*/
    public boolean isShowRowDataGeneration() throws ServerBloxException
    {
        return getBooleanProperty("showRowDataGeneration");
    }

    /**
     * Get the value of the showColumnDataGeneration property for the grid viewer
     * @return the showColumnDataGeneration
     *
*/
    public boolean isShowColumnDataGeneration() throws ServerBloxException
    {
        return getBooleanProperty("showColumnDataGeneration");
    }

    /**
     * Get the value of the showRowHeaderGeneration property for the grid viewer
     * @return the showRowHeaderGeneration
     *
*/
    public boolean isShowRowHeaderGeneration() throws ServerBloxException
    {
        return getBooleanProperty("showRowHeaderGeneration");
    }

    /**
     * Get the value of the showColumnHeaderGeneration property for the grid viewer
     * @return the showColumnHeaderGeneration
     *
*/
    public boolean isShowColumnHeaderGeneration() throws ServerBloxException
    {
        return getBooleanProperty("showColumnHeaderGeneration");
    }
    
    public boolean isExpandCollapseMode() throws ServerBloxException
    {
        return getBooleanProperty("expandCollapseMode");
    }

    public boolean isRowHeadersWrapped() throws ServerBloxException
    {
        return getBooleanProperty("rowHeadersWrapped");
    }

    public boolean isColumnHeadersWrapped() throws ServerBloxException
    {
        return getBooleanProperty("columnHeadersWrapped");
    }

    public boolean isWritebackEnabled() throws ServerBloxException
    {
        return getBooleanProperty("writebackEnabled");
    }

    public boolean isDrillThroughEnabled() throws ServerBloxException
    {
        return getBooleanProperty("drillThroughEnabled");
    }

    public String getDrillThroughWindow() throws ServerBloxException
    {
        return getStringProperty("drillThroughWindow");
    }

    public String getEditedCellStyle() throws ServerBloxException
    {
        return getStringProperty("editedCellStyle");
    }

    public String getEditableCellStyle() throws ServerBloxException
    {
        return getStringProperty("editableCellStyle");
    }

    public boolean isRelationalRowNumbersOn() throws ServerBloxException
    {
        return getBooleanProperty("relationalRowNumbersOn");
    }

    public String getRowIndentation() throws ServerBloxException
    {
        return getStringProperty("rowIndentation");
    }

    public String getColumnWidths() throws ServerBloxException
    {
        return getStringProperty("columnWidths");
    }

    public String getDefaultCellFormat() throws ServerBloxException
    {
        return getStringProperty("defaultCellFormat");
    }
    
    /**
     * Returns the alert's string form, or null when no alert has this id.
     */
    public String getCellAlert(int alertId) throws ServerBloxException
    {
        CellAlert ca = getGridProperties().getCellAlert(alertId);
        return (ca != null) ? ca.toString() : null;
    }

    /**
     * boolean isAlertEnabled
     * 
     * @param alertId int
     */
    public boolean isAlertEnabled(int alertId) throws ServerBloxException
    {
        return getGridProperties().getAlertEnabled(alertId);
    }

    /**
     * Returns null when no link is defined for this id.
     */
    public String getCellLink(int alertId) throws ServerBloxException
    {
        CellAlert ca = getGridProperties().getCellLink(alertId);
        return (ca != null) ? ca.toString() : null;
    }

    /**
     * Returns null when no format is defined for this id.
     */
    public String getCellFormat(int alertId) throws ServerBloxException
    {
        CellAlert ca = getGridProperties().getCellFormat(alertId);
        return (ca != null) ? ca.toString() : null;
    }

    public String getCellEditor(int alertId) throws ServerBloxException
    {
        CellAlert ca = getGridProperties().getCellEditor(alertId);
        return (ca != null) ? ca.toString() : null;
    }

    /**
     * The property name is built from the id, for example 3 gives "formatName3". Only ids 1..15
     * are registered in the map.
     */
    public String getFormatName(int formatId) throws ServerBloxException
    {
    	String propname = "formatName" + formatId;
        return getStringProperty(propname);
    }

    public String getFormatMask(int formatId) throws ServerBloxException
    {
        String propname = "formatMask" + formatId;
        return getStringProperty(propname);
    }

    public boolean isHeadingsEnabled() throws ServerBloxException
    {
        return getBooleanProperty("headingsEnabled");
    }

    public boolean isHtmlGridScrolling() throws ServerBloxException
    {
        return getBooleanProperty("htmlGridScrolling");
    }

    public String getInformationWindowName() throws ServerBloxException
    {
        return getStringProperty("informationWindowName");
    }

    public boolean isCommentsEnabled() throws ServerBloxException
    {
        return getBooleanProperty("commentsEnabled");
    }
    
	public boolean isRowHeadingsVisible() throws ServerBloxException {
		return getBooleanProperty("rowHeadingsVisible");
	}    

    public void setCommentsEnabled(boolean commentsEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("commentsEnabled", String.valueOf(commentsEnabled));
    }


    /**
     * Set the value of the menubarVisible property for the grid viewer
     * @param menubarVisible the menubarVisible to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setMenubarVisible(boolean menubarVisible) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("menubarVisible", String.valueOf(menubarVisible));
    }

    /**
     * Set the value of the autosizeEnabled property for the grid viewer
     * @param autosizeEnabled the autosizeEnabled to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setAutosizeEnabled(boolean autosizeEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("autosizeEnabled", String.valueOf(autosizeEnabled));
    }

    /**
     * Set the value of the headingIconsVisible property for the grid viewer
     * @param headingIconsVisible the headingIconsVisible to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setHeadingIconsVisible(boolean headingIconsVisible) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("headingIconsVisible", String.valueOf(headingIconsVisible));
    }

    /**
     * Set the value of the missingValueString property for the grid viewer
     * @param string the missingValueString to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setMissingValueString(String string) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("missingValueString", string);
    }

    /**
     * Set the value of the noAccessValueString property for the grid viewer
     * @param string the noAccessValueString to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setNoAccessValueString(String string) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("noAccessValueString", string);
    }

    /**
     * Set the value of the bandingEnabled property for the grid viewer
     * @param bandingEnabled the bandingEnabled to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setBandingEnabled(boolean bandingEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("bandingEnabled", String.valueOf(bandingEnabled));
    }

    /**
     * Set the value of the gridLinesVisible property for the grid viewer
     * @param gridLinesVisible the gridLinesVisible to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setGridLinesVisible(boolean gridLinesVisible) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("gridLinesVisible", String.valueOf(gridLinesVisible));
    }

    /**
     * Set the value of the rowHeight property for the grid viewer
     * @param rowHeight the rowHeight to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setRowHeight(int rowHeight) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("rowHeight", String.valueOf(rowHeight));
    }

    /**
     * Set the value of the showRowDataGeneration property for the grid viewer
     * @param showRowDataGeneration the showRowDataGeneration to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setShowRowDataGeneration(boolean showRowDataGeneration) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("showRowDataGeneration", String.valueOf(showRowDataGeneration));
    }

    /**
     * Set the value of the showColumnDataGeneration property for the grid viewer
     * @param showColumnDataGeneration the showColumnDataGeneration to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setShowColumnDataGeneration(boolean showColumnDataGeneration) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("showColumnDataGeneration", String.valueOf(showColumnDataGeneration));
    }

    /**
     * Set the value of the showRowHeaderGeneration property for the grid viewer
     * @param showRowHeaderGeneration the showRowHeaderGeneration to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setShowRowHeaderGeneration(boolean showRowHeaderGeneration) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("showRowHeaderGeneration", String.valueOf(showRowHeaderGeneration));
    }

    /**
     * Set the value of the showColumnHeaderGeneration property for the grid viewer
     * @param showColumnHeaderGeneration the showColumnHeaderGeneration to set
     * @throws com.zalnenex.blox.ServerBloxException thrown if a system error occurred in performing the requested operation
     */
    public void setShowColumnHeaderGeneration(boolean showColumnHeaderGeneration) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("showColumnHeaderGeneration", String.valueOf(showColumnHeaderGeneration));
    }

    public void setExpandCollapseMode(boolean expandCollapseMode) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("expandCollapseMode", String.valueOf(expandCollapseMode));
    }

    public void setRowHeadersWrapped(boolean rowHeadersWrapped) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("rowHeadersWrapped", String.valueOf(rowHeadersWrapped));
    }

    public String getRowHeadingWidths() throws ServerBloxException {
        return getStringProperty("rowHeadingWidths");
    }

    public void setColumnHeadersWrapped(boolean columnHeadersWrapped) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("columnHeadersWrapped", String.valueOf(columnHeadersWrapped));
    }

    public void setWritebackEnabled(boolean writebackEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("writebackEnabled", String.valueOf(writebackEnabled));
    }

    public void setDrillThroughEnabled(boolean drillThroughEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("drillThroughEnabled", String.valueOf(drillThroughEnabled));
    }

    public void setDrillThroughWindow(String drillThroughWindow) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("drillThroughWindow", drillThroughWindow);
    }

    public void setEditedCellStyle(String editedCellStyle) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("editedCellStyle", editedCellStyle);
    }

    public void setEditableCellStyle(String editableCellStyle) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("editableCellStyle", editableCellStyle);
    }

    public void setRelationalRowNumbersOn(boolean relationalRowNumbersOn) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("relationalRowNumbersOn", String.valueOf(relationalRowNumbersOn));
    }

    public void setRowIndentation(String rowIndentation) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("rowIndentation", rowIndentation);
    }

    public void setRowHeadingWidths(String widths) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("rowHeadingWidths", widths);
    }
    
    public void setColumnWidths(String widths) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("columnWidths", widths);
    }

    public void setDefaultCellFormat(String format) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("defaultCellFormat", format);
    }

    /**
     * The key becomes "cellAlert" + alertId, so setProperty decodes the value with
     * CellAlert.decode before handing it to the peer.
     */
    public void setCellAlert(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("cellAlert" + alertId, alert);
    }

    public void setInitialCellAlert(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("cellAlert" + alertId, alert);
    }

    /**
     * The key becomes "alertEnabled" + alertId. setProperty parses the id back out of this key, so
     * a negative id produces "alertEnabled-1", which parses as -1.
     */
    public void setAlertEnabled(int alertId, boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("alertEnabled" + alertId, String.valueOf(enabled));
    }

    public void setInitialAlertEnabled(int alertId, boolean enabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("alertEnabled" + alertId, String.valueOf(enabled));
    }

    public void setCellLink(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("cellLink" + alertId, alert);
    }

    public void setInitialCellLink(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("cellLink" + alertId, alert);
    }

    public void setCellFormat(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("cellFormat" + alertId, alert);
    }

    public void setInitialCellFormat(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("cellFormat" + alertId, alert);
    }

    public void setCellEditor(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("cellEditor" + alertId, alert);
    }

    public void setInitialCellEditor(int alertId, String alert) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("cellEditor" + alertId, alert);
    }

    public void setFormatName(int formatId, String formatName) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("formatName" + formatId, formatName);
    }

    public void setInitialFormatName(int formatId, String formatName) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("formatName" + formatId, formatName);
    }

    public void setFormatMask(int formatId, String formatMask) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setPropertyInternal("formatMask" + formatId, formatMask);
    }

    public void setInitialFormatMask(int formatId, String formatMask) throws InvalidBloxPropertyValueException, ServerBloxException
    {
    	setInitialPropertyInternal("formatMask" + formatId, formatMask);
    }
  
    public void setHeadingsEnabled(boolean headingsEnabled) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("headingsEnabled", String.valueOf(headingsEnabled));
    }

    public void setHtmlGridScrolling(boolean htmlGridScrolling) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("htmlGridScrolling", String.valueOf(htmlGridScrolling));
    }

    public void setInformationWindowName(String informationWindowName) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("informationWindowName", informationWindowName);
    }

    public void setRowHeadingsVisible(boolean rowHeadingsVisible) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("rowHeadingsVisible", String.valueOf(rowHeadingsVisible));
    }

    /**
     * Always true, so the toolbar properties merged above apply to this blox.
     */
    protected boolean hasToolbar()
    {
        return true;
    }

    /**
     * The resolved property set is read from the peer on every call. Cell alert, link, format and
     * editor lookups all go through it.
     */
    protected GridPropertySet getGridProperties() throws ServerBloxException 
    {
        return (GridPropertySet) getPeer().getResolvedProperties();
    }

    /**
     * Any peer failure is wrapped so callers see only ServerBloxException.
     */
    public void clearCellAlerts() throws ServerBloxException {
    	try {
    		getPeer().clearCellAlerts();
    	} catch (Exception e) {
    		throw new ServerBloxException(e);
    	}
    }
    
    public void clearCellLinks() throws ServerBloxException {
    	try {
    		getPeer().clearCellLinks();
    	} catch (Exception e) {
    		throw new ServerBloxException(e);
    	}
    }
    
    public void clearCellEditors() throws ServerBloxException {
    	try {
    		getPeer().clearCellEditors();
    	} catch (Exception e) {
    		throw new ServerBloxException(e);
    	}
    }
    
    public void clearCellFormats() throws ServerBloxException {
    	try {
    		getPeer().clearCellFormats();
    	} catch (Exception e) {
    		throw new ServerBloxException(e);
    	}
    }
    
    /**
     * Copies the peer's Integer ids into an int array. When there are no ids the result is an
     * empty array, never null.
     */
    public int[] listCellAlertIds() throws ServerBloxException {
    	int[] ids = new int[0];
    	Vector listIds = getGridProperties().getCellAlertIDs();
    	int size = (listIds != null) ? listIds.size() : 0;
    	if (listIds != null && size > 0) {
    		ids = new int[size];
    		for (int i=0; i<size;i++) ids[i] = ((Integer) listIds.get(i)).intValue();
    	}
    	return ids;
    }
    
    public int[] listCellLinkIds() throws ServerBloxException {
    	int[] ids = new int[0];
    	Vector listIds = getGridProperties().getCellLinkIDs();
    	int size = (listIds != null) ? listIds.size() : 0;
    	if (listIds != null && size > 0) {
    		ids = new int[size];
    		for (int i=0; i<size;i++) ids[i] = ((Integer) listIds.get(i)).intValue();
    	}
    	return ids;
    }
    
    public int[] listCellFormatIds() throws ServerBloxException {
    	int[] ids = new int[0];
    	Vector listIds = getGridProperties().getCellFormatIDs();
    	int size = (listIds != null) ? listIds.size() : 0;
    	if (listIds != null && size > 0) {
    		ids = new int[size];
    		for (int i=0; i<size;i++) ids[i] = ((Integer) listIds.get(i)).intValue();
    	}
    	return ids;
    }
    
    public int[] listCellEditorIds() throws ServerBloxException {
    	int[] ids = new int[0];
    	Vector listIds = getGridProperties().getCellEditorIDs();
    	int size = (listIds != null) ? listIds.size() : 0;
    	if (listIds != null && size > 0) {
    		ids = new int[size];
    		for (int i=0; i<size;i++) ids[i] = ((Integer) listIds.get(i)).intValue();
    	}
    	return ids;
    }
    
	/**
	 * Errors are printed and swallowed, so this returns null both on failure and when there is no
	 * list.
	 */
	public String getChangedCellList() {
    	String list = null;
    	try {
    		list = ((GridPeerResultSet) getPeer().getResultSet()).getChangedCellList();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return list;
	}

	public String getChangedCellValues() {
    	String values = null;
    	try {
    		values = ((GridPeerResultSet) getPeer().getResultSet()).getChangedCellData();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		return values;
	}

	/**
	 * Returns null when the peer or result set cannot be read; the error is printed, not thrown.
	 */
	public Object[] getChangedCellData() {
		try {
			return ((GridPeerResultSet) getPeer().getResultSet()).getChangedCellDataValues();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

    /**
     * Stored under the key "pdf_pagebreak". The row count is passed on as the given string and is
     * not converted to a number here.
     */
    public void setPagebreak(String rowCount) throws InvalidBloxPropertyValueException, ServerBloxException
    {
        setPropertyInternal("pdf_pagebreak", rowCount);
    }
}
