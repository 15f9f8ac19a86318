package com.zalnenex.internal.grid;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.HeaderAttribute;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.awt.Color;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Property settings for ZalneNex Grid.
 * <p>
 * The Grid property set includes the inherited properties from the AbstractGUIBrixPropertySet
 * as well as the properties defined in this file.
 */

public class GridPropertySet extends AbstractGUIBrixPropertySet {

    private static final String ROWINDENTATION = "Row Indentation";

    private static final String MISSINGLABEL = "";

    public static final int ROW_INDENT_NONE = 0;
    public static final int ROW_INDENT_PARENT_LEFT = -1;
    public static final int ROW_INDENT_PARENT_RIGHT = 1;

    static BloxStyle defaultEditedStyle;
    static BloxStyle defaultEditableStyle;

    /**
     * These counters are static and shared by all instances. Each one holds the highest 1-based
     * index seen, not the number of defined entries.
     */
    private static transient int maxCellAlerts;
    private static transient int maxCellFormats;
    private static transient int maxCellEditors;
    private static transient int maxCellLinks;

    private static transient Map propertyInfo;
    private static transient Map indentMappings;

    static {

        propertyInfo = new CaseInsensitiveHashMap();

        // Initialize static fields
        defaultEditedStyle = null;
        defaultEditableStyle = null;

        maxCellAlerts = 0;
        maxCellFormats = 0;
        maxCellEditors = 0;
        maxCellLinks = 0;

        //
        // Initialize properties
        //

        propertyInfo.putAll(AbstractGUIBrixPropertySet.staticGetPropertyInfo());

        propertyInfo.put("autosizeEnabled", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));

        propertyInfo.put("rowHeights", new PropertyInfo(getIntegerArrayResolver(), null, false));
        propertyInfo.put("columnWidths", new PropertyInfo(getIntegerArrayResolver(), null, false));

        propertyInfo.put("autowrapCellEnabled",  new PropertyInfo(getBooleanResolver(), Boolean.FALSE));



        //
        // Headings
        //
        propertyInfo.put("headerAttributes", new PropertyInfo(getStringResolver(), null));
        propertyInfo.put("headingIconsVisible", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("missingValueString", new PropertyInfo(getStringResolver(), MISSINGLABEL));
        propertyInfo.put("noAccessValueString", new PropertyInfo(getStringResolver(), "NOACCESSLABEL"));


        //
        // Other Grid properties
        //
        defaultEditedStyle = new BloxStyle(new Color(0, 102, 0), Color.white, 4, 5);
        defaultEditableStyle = new BloxStyle(new Color(0, 0, 128), Color.white, 4, 5);

        propertyInfo.put("bandingEnabled", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("gridLinesVisible", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("rowHeadingsVisible", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("rowHeight", new PropertyInfo(getIntegerResolver(), new Integer(-1)));
        propertyInfo.put("showRowDataGeneration", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("showColumnDataGeneration", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("showRowHeaderGeneration", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("showColumnHeaderGeneration", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));

        propertyInfo.put("expandCollapseMode", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("writebackEnabled", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("drillThroughEnabled", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("drillThroughWindow", new PropertyInfo(getStringResolver(),  null, false));
        propertyInfo.put("editedCellStyle", new PropertyInfo(getStyleResolver(), defaultEditedStyle));
        propertyInfo.put("editableCellStyle", new PropertyInfo(getStyleResolver(), defaultEditableStyle));

        propertyInfo.put("relationalRowNumbersOn", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        // if this is set to true, then the column headers will wrap
        propertyInfo.put("columnHeadersWrapped", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));
        propertyInfo.put("rowHeadersWrapped",  new PropertyInfo(getBooleanResolver(), Boolean.FALSE));


		propertyInfo.put("pdf_pagebreak", new PropertyInfo(getStringResolver(),  null, true));

        // Valid value strings mapped to Integer values
        indentMappings = new CaseInsensitiveHashMap();
        indentMappings.put("none", new Integer(ROW_INDENT_NONE));
        indentMappings.put("parentLeft", new Integer(ROW_INDENT_PARENT_LEFT));
        indentMappings.put("parentRight", new Integer(ROW_INDENT_PARENT_RIGHT));

        // The string forms "none", "parentLeft" and "parentRight" resolve (ignoring case) to 0, -1
        // and 1. The default is parentLeft (-1).
        propertyInfo.put("rowIndentation", new PropertyInfo(new MappedPropertyResolver(ROWINDENTATION, indentMappings), new Integer(ROW_INDENT_PARENT_LEFT)));



        //
        // Information only properties
        //

        propertyInfo.put("columnSelections", new PropertyInfo(getIntegerArrayResolver(), null, true));
        propertyInfo.put("memberSelections", new PropertyInfo(getStringResolver(), null, true));
        propertyInfo.put("rowSelections", new PropertyInfo(getIntegerArrayResolver(), null, true));
        propertyInfo.put("rowHeadingWidths", new PropertyInfo(getIntegerArrayResolver(), null, true));

        //
        // The default cell format.
        //
        propertyInfo.put("defaultCellFormat", new PropertyInfo(getStringResolver(), null));

        // 
        // Dynamic properties
        //
        propertyInfo.put("cellAlert", new PropertyInfo(getCellAlertPropertyResolver(), null));
        propertyInfo.put("alertEnabled", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));

        propertyInfo.put("cellFormat", new PropertyInfo(getCellAlertPropertyResolver(), null));
        propertyInfo.put("cellEditor", new PropertyInfo(getCellAlertPropertyResolver(), null));
        propertyInfo.put("cellLink", new PropertyInfo(getCellAlertPropertyResolver(), null));

        propertyInfo.put("headingsEnabled", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));

        //to allow html scrolling
        propertyInfo.put("htmlGridScrolling", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));

        // Deprecated
        propertyInfo.put("formatMask", PropertyInfo.getDeprecatedPropertyInfo(getStringResolver(), null, "defaultCellFormat"));
        propertyInfo.put("informationWindowName", new PropertyInfo(getStringResolver(), "informationWindow"));
        propertyInfo.put("commentsEnabled", new PropertyInfo(getBooleanResolver(), Boolean.FALSE));

        propertyInfo.put("menubarVisible", new PropertyInfo(getBooleanResolver(), Boolean.TRUE));
        propertyInfo.put("toolbarVisible", new PropertyInfo(getBooleanResolver(), Boolean.TRUE)); 

        // Default banding to true.
        propertyInfo.put("bandingEnabled", new PropertyInfo(getBooleanResolver(), Boolean.TRUE)); 
    }

    /**
     * Clear the cached fields. If the propertyName is not null and it's an
     * alert, format, etc., if it's an index larger than the ones we have we go ahead and 
     * register it, and set the maximum so we will know to look for that one.
     */
    public void clearCached(String propertyName) {
        enableBanding = null;
        rowIndentation = null;
        gridLinesVisible = null;
        columnWidths = null;
        rowHeadingWidths = null;
        editedCellStyle = null;
        editableCellStyle = null;

        // If it's a new cell alert, set maxCellAlerts to the highest index of those we have found
        // so far, so we will remember to go try to fetch it.
        if (propertyName != null) {
            // Called only for its side effect of raising the max counter for a numbered name. The
            // returned PropertyInfo is discarded.
            getArrayPropertyInfo(propertyName);
        }
    }

    /////////////////////////////////////
    //    Inherited protected methods 
    /////////////////////////////////////

    /**
     * @see BloxPropertySet#getPropertyInfo
     */
    public Map getPropertyInfo() {
        return propertyInfo;
    }



    /**
     * Do a more sophisticated lookup
     */
    protected PropertyInfo getArrayPropertyInfo(String propertyName) {

        String key = propertyName.toLowerCase(Locale.ENGLISH);

        // Look for cell alerts
        if (key.startsWith("cellAlert".toLowerCase(Locale.ENGLISH))) {
            try {
                int number = Integer.parseInt(propertyName.substring("cellAlert".length()));
                // The max counters are static, so they grow with the highest index seen across
                // every GridPropertySet instance, never shrink, and are never reset here. For
                // example, reading "cellAlert12" raises maxCellAlerts to 12 even if alerts 1 to 11
                // do not exist.
                if (number > maxCellAlerts)
                    maxCellAlerts = number;
            } catch (Exception e) {
                return null;
            }
            // All numbered alerts share the single "cellAlert" PropertyInfo, so they use the same
            // resolver and a null default.
            return (PropertyInfo) propertyInfo.get("cellAlert");
        }

        // Look for alert-enables
        if (key.startsWith("alertEnabled".toLowerCase(Locale.ENGLISH))) {
            try {
                int number = Integer.parseInt(propertyName.substring("alertEnabled".length()));
                if (number > maxCellAlerts)
                    maxCellAlerts = number;
            } catch (Exception e) {
                return null;
            }
            return (PropertyInfo) propertyInfo.get("alertEnabled");
        }

        // Look for cell formats
        if (key.startsWith("cellFormat".toLowerCase(Locale.ENGLISH))) {
            try {
                int number = Integer.parseInt(propertyName.substring("cellFormat".length()));
                if (number > maxCellFormats)
                    maxCellFormats = number;
            } catch (Exception e) {
                return null;
            }
            return (PropertyInfo) propertyInfo.get("cellFormat");
        }

        // Look for cell editors
        if (key.startsWith("cellEditor".toLowerCase(Locale.ENGLISH))) {
            try {
                int number = Integer.parseInt(propertyName.substring("cellEditor".length()));
                if (number > maxCellEditors)
                    maxCellEditors = number;
            } catch (Exception e) {
                return null;
            }
            return (PropertyInfo) propertyInfo.get("cellEditor");
        }

        // Look for cell links
        if (key.startsWith("cellLink".toLowerCase(Locale.ENGLISH))) {
            try {
                int number = Integer.parseInt(propertyName.substring("cellLink".length()));
                if (number > maxCellLinks)
                    maxCellLinks = number;
            } catch (Exception e) {
                return null;
            }
            return (PropertyInfo) propertyInfo.get("cellLink");
        }

        return null;
    }

    /////////////////////////////////////
    //                                 //
    //    Miscellaneous Grid methods   //
    //                                 //
    /////////////////////////////////////

    // Autowrapping
    public boolean isAutowrapCellEnabled() {
        return getBooleanProperty("autowrapCellEnabled");
    }

    public boolean isAutosize() {
        return getBooleanProperty("autosizeEnabled");
    }

    /**
     * get the column widths as a string of space-delimited integer values
     * @return the column widths as a string, or null if none are set
     */
    public String getColumnWidths() {
        // This getter also refreshes the cached array that getColumnWidth and setColumnWidth use.
        columnWidths = (Integer[]) get("columnWidths");
        if (columnWidths == null) {
            return null;
        } else {
            return BloxUtils.buildIntegerArray(columnWidths);
        }
    }

    //--- Fields ---
    private transient Boolean enableBanding;

    /** Specify whether banding is enabled */
    public void setEnableBanding(boolean on) {
        this.enableBanding = new Boolean(on);
        putAndRemote("bandingEnabled", enableBanding);
    }

    /** Whether banding is enabled */
    public boolean getEnableBanding() {
        if (enableBanding == null) {
            enableBanding = getBooleanProperty("bandingEnabled");
        }
        return enableBanding.booleanValue();
    }


    // Data generation controls

    public void setShowRowDataGeneration(boolean flag) {
        putAndRemote("showRowDataGeneration", new Boolean(flag));
    }

    public void setShowRowHeaderGeneration(boolean flag) {
        putAndRemote("showRowHeaderGeneration", new Boolean(flag));
    }

    public void setShowColumnDataGeneration(boolean flag) {
        putAndRemote("showColumnDataGeneration", new Boolean(flag));
    }

    public void setShowColumnHeaderGeneration(boolean flag) {
        putAndRemote("showColumnHeaderGeneration", new Boolean(flag));
    }

    /**
     * @return Whether data generation controls should be shown in the row area.
     */
    public boolean getShowRowDataGeneration() {
        return getBooleanProperty("showRowDataGeneration");
    }
    /**
     * @return Whether data generation controls should be shown in the column area.
     */
    public boolean getShowColumnDataGeneration() {
        return getBooleanProperty("showColumnDataGeneration");
    }

    /**
     * @return Whether generation controls should be shown in the row headers area.
     */
    public boolean isShowRowHeaderGeneration() {
        return getBooleanProperty("showRowHeaderGeneration");
    }
    /**
     * @return Whether generation controls should be shown in the column headers area.
     */
    public boolean isShowColumnHeaderGeneration() {
        return getBooleanProperty("showColumnHeaderGeneration");
    }

    public void setExpandCollapseMode(boolean flag) {
        putAndRemote("expandCollapseMode", new Boolean(flag));
    }

    /**
     * @return Whether expand collapse mode is on
     */
    public boolean getExpandCollapseMode() {
        return getBooleanProperty("expandCollapseMode");
    }

    public void setWritebackEnabled(boolean flag) {
        putAndRemote("writebackEnabled", new Boolean(flag));
    }

    /**
     * @return Whether writeback is enabled
     */
    public boolean getWritebackEnabled() {
        return getBooleanProperty("writebackEnabled");
    }

    public void setDrillThroughEnabled(boolean flag) {
        putAndRemote("drillThroughEnabled", new Boolean(flag));
    }

    /**
     * @return Whether drill through is enabled
     */
    public boolean isDrillThroughEnabled() {
        return getBooleanProperty("drillThroughEnabled");
    }

    public void setDrillThroughWindow(String window) {
        putAndRemote("drillThroughWindow", window);
    }

    public String getDrillThroughWindow() {
        return getStringProperty("drillThroughWindow");
    }



    private transient Boolean gridLinesVisible;

    public boolean getGridLinesVisible() {
        if (gridLinesVisible == null) {
            gridLinesVisible = getBooleanProperty("gridLinesVisible");
        }
        return gridLinesVisible.booleanValue();
    }

    public void setGridLinesVisible(boolean on) {
        this.gridLinesVisible = new Boolean(on);
        putAndRemote("gridLinesVisible", gridLinesVisible);
    }

    public boolean isRowHeadersWrapped() {
        return getBooleanProperty("rowHeadersWrapped");
    }

    public void setRowHeadersWrapped(boolean wrapped) {
        putAndRemote("rowHeadersWrapped", new Boolean(wrapped));
    }

    public boolean isColumnHeadersWrapped() {
        return getBooleanProperty("columnHeadersWrapped");
    }

    public void setColumnHeadersWrapped(boolean wrapped) {
        putAndRemote("columnHeadersWrapped", new Boolean(wrapped));
    }

    public boolean getRowHeadingsVisible() {
        return getBooleanProperty("rowHeadingsVisible");
    }

    public void setRowHeadingsVisible(boolean on) {
        putAndRemote("rowHeadingsVisible", new Boolean(on));
    }

    //////////////////////////////
    //                          //
    // Row height and indentation
    //                          //
    //////////////////////////////

    public int getRowHeight() {
        return getIntegerProperty("rowHeight");
    }

    public void setRowHeight(int height) {
        putAndRemote("rowHeight", new Integer (height));
    }

    private transient Integer rowIndentation;

    /**
     * Cached after the first read. The string setter below and clearCached reset it.
     */
    public int getRowIndentation() {
        if (rowIndentation == null) {
            rowIndentation = getIntegerProperty("rowIndentation");
        }
        return rowIndentation.intValue();
    }

    public String getRowIndentationAsString(Locale[] locales) {
        return getPropertyAsString("rowIndentation", locales);
    }

    /** Specify a mode setting for how row headers should be indented. */
    public void setRowIndentation(int indentation) {
        this.rowIndentation = new Integer(indentation);
        putAndRemote("rowIndentation", rowIndentation);
    }

    /**
     * The cache is cleared only after setProperty succeeds, so the next read picks up the mapped
     * integer value. If setProperty throws, the old cached value stays.
     */
    public void setRowIndentation(String localizedIndentation) throws InvalidPropertyException  {
        setProperty("rowIndentation", localizedIndentation);
        rowIndentation = null;
    }

    public void setAutowrapCellEnabled(boolean autoWrapCells) {
        putAndRemote("autowrapCellEnabled", new Boolean(autoWrapCells));
    }

    public void setAutosizeEnable (boolean autosize) {
        putAndRemote("autosizeEnabled", new Boolean(autosize));
    }

    // Comments
    public boolean isCommentsEnabled() {
        return getBooleanProperty("commentsEnabled");
    }

    public void setCommentsEnabled(boolean on) {
        putAndRemote("commentsEnabled", new Boolean(on));
    }

    /**
     * Boxes each value in order; the result has the same length as the input.
     */
    protected Integer[] makeIntegerArray(int[] ints) {
		Integer[] integers = new Integer[ints.length];
		for (int i = 0; i < integers.length; i++) {
			integers[i] = new Integer(ints[i]);
		}
		return integers;
    }

    /**
     * maintain a list of column widths
     */
    private transient Integer[] columnWidths;

    /**
     * A null string leaves both the property and the cache unchanged.
     */
    public void setColumnWidths(String widths)  {
        if (widths != null) {
            columnWidths = BloxUtils.createIntegerArray(widths);
            putAndRemoteNoCheck("columnWidths", columnWidths);
        }
    }

    /**
     * return the i-th column width
     */
    public Integer getColumnWidth(int index) {
        if (columnWidths == null) {
            columnWidths = (Integer[]) get("columnWidths");
        }
        if (columnWidths != null &&  index < columnWidths.length) {
            return columnWidths[index];
        }
        return null;
    }

    /**
     * Set the column width of the i-th column.
     */
    public void setColumnWidth(int index, Integer width) {

        if (columnWidths == null) {
            columnWidths = (Integer[]) get("columnWidths");
        }
        if (columnWidths == null) {
            columnWidths = new Integer[index + 1];
        } 
        // An equal non-null width at an existing slot is a no-op. A null width always passes this
        // test.
        if (columnWidths.length <= index || (width == null) || !width.equals(columnWidths[index])) {

            // Grow columnWidths if needed
            if (index >= columnWidths.length) {

                // Expand the array, keeping the existing widths.
                Integer[] oldWidths = columnWidths;
                columnWidths = new Integer[index+1];
                for (int i = 0; i < oldWidths.length; i++) {
                    columnWidths[i] = oldWidths[i];
                }
            }

            // Send the whole array unless an empty slot stays empty
            Integer oldValue = columnWidths[index];
            columnWidths[index] = width;
            if (oldValue != null || width != null) {
                putAndRemoteNoCheck("columnWidths", columnWidths);
            }
        }
    }

    /**
     * maintain a list of row heading widths
     */
    private transient Integer[] rowHeadingWidths;

    /**
     * A null string is ignored.
     */
    public void setRowHeadingWidths(String widths)  {
        if (widths != null) {
            rowHeadingWidths = BloxUtils.createIntegerArray(widths);
            putAndRemoteNoCheck("rowHeadingWidths", rowHeadingWidths);
        }
    }

    /**
     * return the i-th row heading width, or null if there is none.
     */
    public Integer getRowHeadingWidth(int index) {
        if (rowHeadingWidths == null) {
            rowHeadingWidths = (Integer[]) get("rowHeadingWidths");
        }
        if (rowHeadingWidths != null &&  index < rowHeadingWidths.length) {
            return rowHeadingWidths[index];
        }
        return null;
    }

    /**
     * Set the width of the i-th row heading.
     */
    public void setRowHeadingWidth(int index, Integer width) {

        if (rowHeadingWidths == null) {
            rowHeadingWidths = (Integer[]) get("rowHeadingWidths");
        }
        if (rowHeadingWidths == null) {
            rowHeadingWidths = new Integer[index + 1];
        } 
        if (rowHeadingWidths.length <= index || (width == null) || !width.equals(rowHeadingWidths[index])) {

            // Grow rowHeadingWidths if needed
            if (index >= rowHeadingWidths.length) {

                // Expand the array, keeping the existing widths.
                Integer[] oldWidths = rowHeadingWidths;
                rowHeadingWidths = new Integer[index+1];
                for (int i = 0; i < oldWidths.length; i++) {
                    rowHeadingWidths[i] = oldWidths[i];
                }
            }

            // Send the whole array unless an empty slot stays empty
            Integer oldValue = rowHeadingWidths[index];
            rowHeadingWidths[index] = width;
            if (oldValue != null || width != null) {
                putAndRemoteNoCheck("rowHeadingWidths", rowHeadingWidths);
            }
        }
    }

    /**
     * A null array maps to null.
     */
    protected int[] makeIntArray(Integer[] integers) {
        if (integers == null) {
            return null;
        }

        int[] ints = new int[integers.length];
        for (int i = 0; i < integers.length; i++) {
            ints[i] = integers[i].intValue();
        }
        return ints;
    }

    /////////////////////////////////////
    //                                 //
    //    Information only properties  //
    //                                 //
    /////////////////////////////////////

    public void setRowSelections(int[] selections) {
        putAndRemoteNoCheck("rowSelections", makeIntegerArray(selections));
    }

    public int[] getRowSelections() {
        return makeIntArray((Integer[]) get("rowSelections"));
    }

    public void setColumnSelections(int[] selections) {
        putAndRemoteNoCheck("columnSelections", makeIntegerArray(selections));
    }

    public int[] getColumnSelections() {
        return makeIntArray((Integer[]) get("columnSelections"));
    }

    public String getMemberSelections() {
        return (String) get("memberSelections");
    }

    public void setMemberSelections(String selections) {
    	putAndRemote("memberSelections", selections);
    }

    public boolean getHeadingIconsVisible() {
        return getBooleanProperty("headingIconsVisible");
    }

    public void setHeadingIconsVisible(boolean on) {
        putAndRemote("headingIconsVisible", new Boolean(on));
    }

    /**
     * @return The format mask to apply to the default cell.
     */
    public String getDefaultCellFormat() {
        return getStringProperty("defaultCellFormat");
    }

    public String getMissingValueString() {
        return getStringProperty("missingValueString");
    }

    public void setMissingValueString(String s) {
        putAndRemote("missingValueString", s);
    }

    public String getNoAccessValueString() {
        return getStringProperty("noAccessValueString");
    }

    public void setNoAccessValueString(String s) {
        putAndRemote("noAccessValueString", s);
    }


    /**
     * Specify the format for the default cell.
     */
    public void setDefaultCellFormat(String cellFormat) {
        putAndRemote("defaultCellFormat", cellFormat);
    }

    public void setRelationalRowNumbersOn (boolean relational) {
        putAndRemote("relationalRowNumbersOn", new Boolean(relational));
    }

    public boolean getRelationalRowNumbersOn() {
        return getBooleanProperty("relationalRowNumbersOn");
    }

    ////////////////////////
    //                    //
    //   Cell styles      //
    //                    //
    ////////////////////////

    private transient BloxStyle editedCellStyle;
    /**
     * Cached after the first read. The setters and clearCached reset it.
     */
    public BloxStyle getEditedCellStyle()  {
        if (editedCellStyle == null) {
            editedCellStyle = getStyleProperty("editedCellStyle");
        }
        return editedCellStyle;
    }
    /**
     * Specify a desired font style/size/color for edited cells in grid.
     */
    public void setEditedCellStyle(String styleSpecificationPhrase) throws InvalidPropertyException  {
        setProperty("editedCellStyle", styleSpecificationPhrase);
        editedCellStyle = null;
    }

    /**
     * Specify a desired font style/size/color for edited cells in grid.
     */
    public void setEditedCellStyle(BloxStyle cellStyle) {
        putAndRemote("editedCellStyle", cellStyle);
        editedCellStyle = null;
    }

    private transient BloxStyle editableCellStyle;
    public BloxStyle getEditableCellStyle()  {
        if (editableCellStyle == null) {
            editableCellStyle = getStyleProperty("editableCellStyle");
        }
        return editableCellStyle;
    }

    /**
     * Specify a desired font style/size/color for editable cells in grid.
     */
    public void setEditableCellStyle(String styleSpecificationPhrase) throws InvalidPropertyException {
        setProperty("editableCellStyle", styleSpecificationPhrase);
        editableCellStyle = null;
    }

    /**
     * Specify a desired font style/size/color for editable cells in grid.
     */
    public void setEditableCellStyle(BloxStyle cellStyle) {
        putAndRemote("editableCellStyle", cellStyle);
        editableCellStyle = null;
    }

    /**
     * Whether headings are enabled. Default is true.
     */
    public boolean getHeadingsEnabled() {
        return getBooleanProperty("headingsEnabled");
    }

    public void setHeadingsEnabled(boolean on) {
        putAndRemote("headingsEnabled", new Boolean(on));
    }

    ////////////////////////
    //                    //
    // Cell-specific Grid     //
    //    stuff           //
    //                    //
    ////////////////////////

    ////////////////////////
    //                    //
    //   Cell alerts      //
    //                    //
    ////////////////////////

    public void setHTMLGridScrolling(boolean on) {
        putAndRemote("htmlGridScrolling", new Boolean(on));
    }

    public boolean isHTMLGridScrolling() {
        return getBooleanProperty("htmlGridScrolling");
    }


    /**
     * The prefix is matched ignoring case, and the suffix must parse as an int or a
     * NumberFormatException propagates. Names matching none of the four prefixes are ignored.
     */
    public void setAlertArray(String propertyName, CellAlert alert) {
        String key = propertyName.toLowerCase(Locale.ENGLISH);
        if (key.startsWith("cellAlert".toLowerCase(Locale.ENGLISH))) {
            setCellAlertInternal(Integer.parseInt(propertyName.substring("cellAlert".length())), alert);
        } else if (key.startsWith("cellEditor".toLowerCase(Locale.ENGLISH))) {
            setCellEditorInternal(Integer.parseInt(propertyName.substring("cellEditor".length())), alert);
        } else if (key.startsWith("cellLink".toLowerCase(Locale.ENGLISH))) {
            setCellLinkInternal(Integer.parseInt(propertyName.substring("cellLink".length())), alert);
        } else if (key.startsWith("cellFormat".toLowerCase(Locale.ENGLISH))) {
            setCellFormatInternal(Integer.parseInt(propertyName.substring("cellFormat".length())), alert);
        }
    }
    //
    // Cell alerts, cached by index (1-based)
    //

    private CellAlert[] cellAlerts;

	/*
	 * Remember a cellAlert that was set, so that a later getCellAlert
	 * does not need to fetch that property again.
	 */
	public void setCellAlertInternal(int index, CellAlert cellAlert) {
		
		cellAlerts = setAlertArray(index, cellAlerts);
		cellAlerts[index-1] = cellAlert;
        if (index > maxCellAlerts) {
            maxCellAlerts = index;
        }
	}

    /**
     * Specify an n-th cell alert, using the syntax:
     * <code><tt>(someValue comparisonOperator someMDXExpression) ? styleSpecifier</tt></code>
     */
    public void setCellAlert(int index, String condition) {
		// An invalid condition is reported through a message rather than thrown, and the method
		// still goes on to refetch and raise the counter.
		try {
			setProperty("cellAlert" + index, condition);
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}
		
		//clear out the cached one
        if (cellAlerts != null && index < cellAlerts.length) {
        	cellAlerts[index-1]=null;
        }

        //fetch it
		getCellAlert(index);
		
    	if (index > maxCellAlerts) {
            maxCellAlerts = index;
        }
    }

    /**
     * Stores the property first, then the cache, so a later getCellAlert returns this object
     * without resolving the property again.
     */
    public void setCellAlert(int id, CellAlert alert) {
        putAndRemoteNoCheck("cellAlert" + id, alert);
        setCellAlertInternal(id, alert);
    }

    /**
     * Retrieve the definition of the <I>n</I>-th alert specified for this view.
     */
	public CellAlert getCellAlert(int id) {
		if (id < 1) return null;
		cellAlerts = this.setAlertArray(id, cellAlerts);
		if (cellAlerts[id-1] == null) {
			cellAlerts[id-1] = getCellAlertProperty("cellAlert" + id);
		}
		return cellAlerts[id-1];
	}

    /**
     * Retrieve the number of alerts defined for this view.
     */
    public int getCellAlertSize() {
        return maxCellAlerts;
    }

	/**
	 * Returns an array that can hold 1-based index `index` at slot index-1, with 9 spare slots
	 * beyond it. For example, index 3 on a null array gives length 12; index 12 on that array
	 * grows it to 21, keeping the existing entries. An array that is already large enough is
	 * returned as is.
	 */
	private CellAlert[] setAlertArray(int index, CellAlert[] array) {
		if (array == null) { array = new CellAlert[index+9]; }

        // Grow array if needed
        if (index >= array.length) {

            // Expand the array, keeping the existing entries.
            CellAlert[] oldArray = array;
            array = new CellAlert[index+9];
            for (int i = 0; i < oldArray.length; i++) {
                array[i] = oldArray[i];
            }
        }
		return array;
	}

    // Return a list of Integer(1), Integer(2), ..
    // corresponding to the indices of non-null cellAlerts
    public Vector getCellAlertIDs() {
        Vector alertIDs = new Vector();
        if (cellAlerts != null) {
            for (int i = 0; i < cellAlerts.length; i++) {
                if (cellAlerts[i] != null) {
                    alertIDs.addElement(new Integer(i + 1));
                }
            }
        }
        return alertIDs;
    }

    /**
     * Retrieve the definitions of the alerts specified for this cells.
     */
    public CellAlert[] getCellAlerts() {
        Vector keyVector = new Vector();
        if (cellAlerts != null) {
            for (int i = 0; i < cellAlerts.length; i++) {
                if (cellAlerts[i] != null) {
                    keyVector.addElement(cellAlerts[i]);
                }
            }
        }
        CellAlert[] alertArray = new CellAlert[keyVector.size()];
        keyVector.copyInto(alertArray);
        return alertArray;
    }

    /**
     * Clear out any CellAlerts, both the ones in the setValues hashtable and the ones
     * in the cellAlerts array.
     */
    public void clearCellAlerts() {
		for (int i = 0; i < maxCellAlerts; i++) {
            super.put("cellAlert" + (i+1), null);
        }
        cellAlerts = null;
    }

    /**
     * Remove all the alertEnabled properties.
     */
	public void clearCellAlertsEnabled() {
		Set keys = keySet();
		Iterator iterator = keys.iterator();
		// get the vector of keys that should be removed before 
		// actually removing them
		// this will ensure that any model changed events caused by
		// removing will not mess up the iterator
		Vector toBeRemoved = new Vector();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (key.toLowerCase(Locale.ENGLISH).startsWith("alertEnabled".toLowerCase(Locale.ENGLISH))) {
				toBeRemoved.addElement(key);
			}
		}
		for (int i = 0; i < toBeRemoved.size(); i++) {
			remove(toBeRemoved.elementAt(i));
		}
	}


    public void setAlertEnabled(int i, boolean on) {
        putAndRemote("alertEnabled" + i, new Boolean(on));
    }

    /**
     * An unset alertEnabledN means enabled. This matches the TRUE default registered for
     * "alertEnabled".
     */
    public boolean getAlertEnabled(int i) {
    	Boolean result = getBooleanProperty("alertEnabled" + i);
    	if (result == null) {
    		return true;
    	}
    	return result.booleanValue();
    }

    /**
     * Drops only the cache. The properties stay set, so the getters will refetch them.
     */
    public void discardCellAlerts() {
        cellAlerts = null;
    }

    ////////////////////////
    //                    //
    //   Cell formats     //
    //                    //
    ////////////////////////

    private CellAlert[] cellFormats;

	/*
	 * Remember a cellFormat that was set, so that a later getCellFormat
	 * does not need to fetch that property again.
	 */
	public void setCellFormatInternal(int index, CellAlert cellFormat) {

		cellFormats = setAlertArray(index, cellFormats);

		// only set it if it actually has a format
		cellFormats[index-1] = ((cellFormat == null || cellFormat.getFormatAsString() == null) ? null : cellFormat);
        if (index > maxCellFormats) {
            maxCellFormats = index;
        }
	}


    /**
     * Specify an n-th format alert, using the syntax:
     * <code><tt>(someValue comparisonOperator someMDXExpression) ? mask</tt></code>
     */
    public void setCellFormat(int index, String condition) {
        // A null condition leaves both the property and the cache unchanged.
        if (condition == null) {
            return;
        }
		try {
			setProperty("cellFormat" + index, condition);
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}

		//clear out the cached one
        if (cellFormats != null && index < cellFormats.length) {
        	cellFormats[index-1]=null;
        }

    	if (index > maxCellFormats) {
            maxCellFormats = index;
        }

        //fetch it
		getCellFormat(index);

    }

    public void setCellFormat(int id, CellAlert cellFormat) {
        putAndRemoteNoCheck("cellFormat" + id, cellFormat);
        setCellFormatInternal(id, cellFormat);
    }

    /**
     * Each slot's property up to the highest index seen, cached or not, is overwritten with null
     * through super.put, bypassing any override of put in this class, and then the cache is dropped.
     */
    public void clearCellFormats() {
        for (int i = 1; i <= maxCellFormats; i++) {
            super.put("cellFormat" + i, null);
        }
        cellFormats = null;
    }

    public void discardCellFormats() {
        cellFormats = null;
    }

    /**
     * Retrieve the definition of the <I>n</I>-th format alert specified for this view.
     */
	public CellAlert getCellFormat(int index) {
		if (index < 1) return null;
		cellFormats = this.setAlertArray(index, cellFormats);
		if (cellFormats[index-1] == null) {
			cellFormats[index-1] = getCellAlertProperty("cellFormat" + index);
		}
		return cellFormats[index-1];
	} 

    public Vector getCellFormatIDs() {
        Vector alertIDs = new Vector();
        if (cellFormats != null) {
            for (int i = 0; i < cellFormats.length; i++) {
                if (cellFormats[i] != null) {
                    alertIDs.addElement(new Integer(i + 1));
                }
            }
        }
        return alertIDs;
    }

    /**
     * Retrieve the definitions of the formats specified for this cells.
     */
    public CellAlert[] getCellFormats() {
        Vector keyVector = new Vector();
        if (cellFormats != null) {
            for (int i = 0; i < cellFormats.length; i++) {
                if (cellFormats[i] != null) {
                    keyVector.addElement(cellFormats[i]);
                }
            }
        }
        CellAlert[] formatArray = new CellAlert[keyVector.size()];
        keyVector.copyInto(formatArray);
        return formatArray;
    }


    /**
     * Retrieve the number of formats defined for this view.
     */
    public int getCellFormatSize() {
        return maxCellFormats;
    }

    ////////////////////////
    //                    //
    //   Header Attributes//
    //                    //
    ////////////////////////

    private HeaderAttribute[] headerAttributes;

  	/**
  	 * This is the same growth rule as setAlertArray: the array holds 1-based `index` plus 9 spare
  	 * slots.
  	 */
  	private HeaderAttribute[] ensureHeaderAttributeArrayCapacity(int index, HeaderAttribute[] array) {
		if (array == null) { array = new HeaderAttribute[index+9]; }

        // Grow array if needed
        if (index >= array.length) {

            // Expand the array, keeping the existing entries.
            HeaderAttribute[] oldArray = array;
            array = new HeaderAttribute[index+9];
            for (int i = 0; i < oldArray.length; i++) {
                array[i] = oldArray[i];
            }
        }
		return array;
	}

    /**
     * Specify output attributes of a cube column, row header expression.
     * The positions are numbered from 1 to N (left to right, top to bottom)
     */
	private void setHeaderAttributeInternal(int index, HeaderAttribute formattingAttributes) {

		headerAttributes = ensureHeaderAttributeArrayCapacity(index, headerAttributes);

		// only set it if it actually has an attribute
		headerAttributes[index - 1] = 
			((formattingAttributes == null ||
			  formattingAttributes.getHeaderAttributeAsString() == null ) ? null : formattingAttributes);
	}

	/**
	 * Entry i of the array goes to position i + 1. Existing positions beyond the array's length
	 * are kept, not cleared. A null array changes nothing.
	 */
	private void setHeaderAttributesInternal(HeaderAttribute[] formattingAttributesArray) {
		
		if (formattingAttributesArray != null) {
			
			for (int i = 0; i < formattingAttributesArray.length; i++ ) {
				
				HeaderAttribute formattingAttributes = formattingAttributesArray[i];
				setHeaderAttributeInternal(i + 1, formattingAttributes);
			}
				
		}
	}
	
    /**
     * Specify output attributes of a cube column, row header expression.
     * An array of HeaderAttribute objects is used to describe each header expression
     */
	public void setHeaderAttributesArray(HeaderAttribute[] formattingAttributesArray) {
		
		setHeaderAttributesInternal(formattingAttributesArray);
		
		// now set the property
		try {
			setProperty("headerAttributes", getHeaderAttributesString());
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}
		
	}

 
	public void setHeaderAttributesString(String attributesString) {
		HeaderAttribute[] formattingAttributesArray = HeaderAttribute.decodeHeaderAttributes(attributesString);
		
		setHeaderAttributesArray(formattingAttributesArray);
	}
	
    /**
     * Specify output attributes of a cube column, row header expression
     */
	public void setHeaderAttributes(String attrbutesString) {
		setHeaderAttributesString(attrbutesString);
	}

	/**
	 * Clears the cache and sets the property to null. A failure from setProperty is reported, not
	 * thrown.
	 */
	public void clearHeaderAttributes() {
        if (headerAttributes != null) {
            for (int i = 1; i <= headerAttributes.length; i++) {
               	headerAttributes[i-1] = null;
            }
        }
        headerAttributes = null;
		try {
			setProperty("headerAttributes", null);
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}

    }

    /**
     * Drops only the cache. The next getter rebuilds it from the stored property string.
     */
    public void discardHeaderAttributes() {
    	headerAttributes = null;
    }

    /**
     * Retrieve the HeaderAttribute definition of the <I>n</I>-th position specified for this view.
     * The positions are numbered from 1 to N (left to right, top to bottom)
     */
	public HeaderAttribute getHeaderAttribute(int index) {
		if (index < 1) return null;
		headerAttributes = ensureHeaderAttributeArrayCapacity(index, headerAttributes);
		if (headerAttributes[index-1] == null) {
			buildHeaderAttributesArray();
		}
		return headerAttributes[index-1];
	}

    public Vector getHeaderAttributeIDs() {
        Vector alertIDs = new Vector();
        if (headerAttributes != null) {
            for (int i = 0; i < headerAttributes.length; i++) {
                if (headerAttributes[i] != null) {
                    alertIDs.addElement(new Integer(i + 1));
                }
            }
        }
        return alertIDs;
    }

    /**
     * Retrieve the HeaderAttribute definitions of the positions specified for this cells.
     */
    public HeaderAttribute[] getHeaderAttributesArray() {
        Vector keyVector = new Vector();
        
        if (headerAttributes == null) { // fetch the attributes if needed
        	buildHeaderAttributesArray();
        }
        
        if (headerAttributes != null) {
            for (int i = 0; i < headerAttributes.length; i++) {
                if (headerAttributes[i] != null) {
                    keyVector.addElement(headerAttributes[i]);
                }
            }
        }
        HeaderAttribute[] headerAttributesArray = new HeaderAttribute[keyVector.size()];
        keyVector.copyInto(headerAttributesArray);
        return headerAttributesArray;
    }
    
	public String getHeaderAttributes() {
		return getHeaderAttributesString();
	}
	
	/**
	 * Decodes the stored string and overlays it onto the cache. Positions already cached and not
	 * present in the string are left as they are.
	 */
	private void buildHeaderAttributesArray() {
		String headerAttributesString = getStringProperty("headerAttributes");
		HeaderAttribute[] formattingAttributesArray = HeaderAttribute.decodeHeaderAttributes(headerAttributesString);
		
		setHeaderAttributesInternal(formattingAttributesArray);
	}
	
    /**
     * Retrieve the HeaderAttribute definitions of the positions specified for this cells.
     */
    public String getHeaderAttributesString() {
    	StringBuffer buffer = new StringBuffer();
        
        if (headerAttributes == null) { // fetch the attributes if needed
        	buildHeaderAttributesArray();
        }
        
        if (headerAttributes != null) {
            for (int i = 0; i < headerAttributes.length; i++) {
                if (headerAttributes[i] != null) {
                	buffer.append(headerAttributes[i].toString());
                	buffer.append(HeaderAttribute.HEADER_ATTRIBUTE_DELIMITER);
                }
            }
        }
        return buffer.toString();
    }


    ////////////////////////
    //                    //
    //   Cell editors     //
    //                    //
    ////////////////////////

    private CellAlert[] cellEditors;

    /**
     * Specify an n-th cell editor alert, using the syntax:
     * <code><tt>(someValue comparisonOperator someMDXExpression) ? true/false</tt></code>
     */
    public void setCellEditor(int index, String condition) {
        if (condition == null) {
        	return;
        }
		try {
			setProperty("cellEditor" + index, condition);
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}

		//clear out the cached one
        if (cellEditors != null && index < cellEditors.length) {
        	cellEditors[index-1]=null;
        }

        //fetch it
		getCellEditor(index);

    	if (index > maxCellEditors) {
            maxCellEditors = index;
        }
    }

	/**
	 * Updates only the cache and the counter. Use setCellEditor(int, CellAlert) to also store the
	 * property.
	 */
	public void setCellEditorInternal(int index, CellAlert cellEditor) {
		cellEditors = setAlertArray(index, cellEditors);
		cellEditors[index-1] = cellEditor;
        if (index > maxCellEditors) {
            maxCellEditors = index;
        }
	}

    public void setCellEditor(int id, CellAlert cellEditor) {
        putAndRemoteNoCheck("cellEditor" + id, cellEditor);
        setCellEditorInternal(id, cellEditor);
    }

    public void clearCellEditors() {
        for (int i = 1; i <= maxCellEditors; i++) {
            super.put("cellEditor" + i, null);
        }
        cellEditors = null;
    }

    public void discardCellEditors() {
        cellEditors = null;
    }

    /**
     * Retrieve the definition of the <I>n</I>-th cellEditor specified for this view.
     */
	public CellAlert getCellEditor(int index) {
		if (index < 1) return null;
		cellEditors = this.setAlertArray(index, cellEditors);
		if (cellEditors[index-1] == null) {
			cellEditors[index-1] = getCellAlertProperty("cellEditor" + index);
		}
		return cellEditors[index-1];
	}

    /**
     * Return the IDs of the cell editors defined for this view.
     */
    public Vector getCellEditorIDs() {
        Vector editorIDs = new Vector();
        if (cellEditors != null) {
            for (int i = 0; i < cellEditors.length; i++) {
                if (cellEditors[i] != null) {
                    editorIDs.addElement(new Integer(i + 1));
                }
            }
        }
        return editorIDs;
    }

	/**
	 * This is the highest editor index seen, not a count.
	 */
	public int getCellEditorSize() {
        return maxCellEditors;
	}
  

    ////////////////////////
    //                    //
    //   Cell links       //
    //                    //
    ////////////////////////

	private CellAlert[] cellLinks;

    /**
     * Specify an n-th link alert, using the syntax:
     * <code><tt>(someValue comparisonOperator someMDXExpression) ? URL</tt></code>
     */
    public void setCellLink(int index, String condition) {
        if (condition == null) {
            return;
        }
		try {
			setProperty("cellLink" + index, condition);
		} catch (InvalidPropertyException e) {
		    new Message(Message.ERROR, getMessageSourceText(),  e).send();
		}

		//clear out the cached one
        if (cellLinks != null && index < cellLinks.length) {
        	cellLinks[index-1]=null;
        }

		//now fetch it
		getCellLink(index);

    	if (index > maxCellLinks) {
            maxCellLinks = index;
        }
    }

	public void setCellLinkInternal(int index, CellAlert cellLink) {
		cellLinks = setAlertArray(index, cellLinks);
		cellLinks[index-1] = cellLink;
        if (index > maxCellLinks) {
            maxCellLinks = index;
        }
	}

    public void setCellLink(int id, CellAlert cellLink) {
        putAndRemoteNoCheck("cellLink" + id, cellLink);
        setCellLinkInternal(id, cellLink);
    }

    public void clearCellLinks() {
        for (int i = 1; i <= maxCellLinks; i++) {
            super.put("cellLink" + i, null);
        }
        cellLinks = null;
    }

    public void discardCellLinks() {
    	cellLinks = null;
    }

    /**
     * Retrieve the definition of the <I>n</I>-th link specified for this view.
     */
	public CellAlert getCellLink(int index) {
		if (index < 1) return null;
		cellLinks = this.setAlertArray(index, cellLinks);
		if (cellLinks[index-1] == null) {
			cellLinks[index-1] = getCellAlertProperty("cellLink" + index);
		}
		return cellLinks[index-1];
	}

    public Vector getCellLinkIDs() {
        Vector linkIDs = new Vector();
        if (cellLinks != null) {
            for (int i = 0; i < cellLinks.length; i++) {
                if (cellLinks[i] != null) {
                    linkIDs.addElement(new Integer(i + 1));
                }
            }
        }
        return linkIDs;
    }
    
 
	/**
	 * This is the highest link index seen, not a count.
	 */
	public int getCellLinkSize() {
        return maxCellLinks;
	}
    
    ////////////////////////
    //                    //
    //   Windows names    //
    //                    //
    ////////////////////////

	public String getInformationWindowName() {
		return getStringProperty("informationWindowName");
	}
	public void setInformationWindowName(String windowName) {
		putAndRemote("informationWindowName", windowName);
	}

	public String getPagebreakRule() {
		return getStringProperty("pdf_pagebreak");
	}

	public void setPagebreakRule(String pdf_pagebreak) {
		putAndRemote("pdf_pagebreak", pdf_pagebreak);
	}

    ///////////////////////////
    //                       //
    //    Test Code         //
    //                      //
    ///////////////////////////

    /**
	 * main:  Run this method to write a description of the Grid property set to stdout.
     */

    public static void main(String[] args) {
        //
        //  Print inherited
        //
        Map absProps = AbstractGUIBrixPropertySet.staticGetPropertyInfo();
        System.out.println(" Inherited properties:");
        printParameterInfo(absProps,  new Locale[] {Locale.getDefault()});

        //
        //  Now print just these properties
        //
        Map props = propertyInfo;
        Iterator iterator = absProps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            props.remove(entry.getKey());
        }

        System.out.println("");
        System.out.println("Grid specific properties");
        printParameterInfo(props,  new Locale[] {Locale.getDefault()});
    }

}
