package com.zalnenex.internal.grid;

import com.zalnenex.internal.common.AbstractGUIBrixPropertySet;
import com.zalnenex.internal.common.BloxPropertySet;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.BloxUtils;
import com.zalnenex.util.CaseInsensitiveHashMap;
import com.zalnenex.util.InvalidPropertyException;
import com.zalnenex.util.Message;

import java.awt.Color;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

/**
*Instances of the GridPropertySet
*class represent a persistent set of properties that
*are specific to the GridBlox Blox bean.
 */

public class GridPropertySet extends AbstractGUIBrixPropertySet {

    static BloxStyle defaultEditedStyle=null;
    static BloxStyle defaultEditableStyle=null;


/////// PRIVATE FIELDS  /////////////////////////////////////////////////////////

//strings for mapped properties
   private final static String ROWINDENTATION="Row Indentation";
   private final static String MISSINGLABEL="";

   private transient static Map propertyInfo;

// Mappings for enum properties
private transient static Map indentMappings;

// JavaBean elements
private  transient BloxStyle editedCellStyle;

private transient BloxStyle editableCellStyle;

private transient Integer rowIndentation=null;

private transient Boolean enableBanding;

private transient Boolean gridLinesVisible;

private transient Integer columnWidths[];

private transient Integer rowHeadingWidths[];

private CellAlert cellAlerts[];

private CellAlert cellFormats[];

private CellAlert cellEditors[];

private CellAlert cellLinks[];

/**
 * These maxima are static, so every GridPropertySet instance shares one highest index per kind.
 * They only ever grow; the clear and discard methods leave them unchanged.
 */
private static transient int maxCellAlerts      = 0;
private static transient int maxCellFormats     = 0;
private static transient int maxCellEditors     = 0;
private static transient int maxCellLinks       = 0;

public static final int ROW_INDENT_NONE = 0;
public static final int ROW_INDENT_PARENT_LEFT = -1;
public static final int ROW_INDENT_PARENT_RIGHT = 1;


   static{

    // Registers the PropertyInfo (resolver and default value) of every
    // property defined by this class, on top of the inherited ones.
        propertyInfo = new CaseInsensitiveHashMap();

    // The inherited entries go in first so the grid entries below can override them. The key
    // "bandingEnabled" is put twice, so the later entry with default TRUE is the one that stays.
    propertyInfo.putAll(staticGetPropertyInfo());
    propertyInfo.put("autosizeEnabled",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
    propertyInfo.put("headingIconsVisible",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
    propertyInfo.put("missingValueString",new BloxPropertySet.PropertyInfo(getStringResolver(), MISSINGLABEL));
    propertyInfo.put("noAccessValueString", new BloxPropertySet.PropertyInfo(getStringResolver(), "NOACCESSLABEL"));

    // Both default styles are shared static objects, registered below as the defaults of the two
    // cell style properties.
    defaultEditedStyle = new BloxStyle(new Color(0,102,0),Color.white,4,5);

    defaultEditableStyle = new BloxStyle(new Color(0,0,128),Color.white,4,5);

    propertyInfo.put("bandingEnabled",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("gridLinesVisible",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
    propertyInfo.put("rowHeadingsVisible",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));
    propertyInfo.put("rowHeight",new BloxPropertySet.PropertyInfo(getIntegerResolver(), new Integer(-1)));

    propertyInfo.put("showRowDataGeneration", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("showColumnDataGeneration", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("showRowHeaderGeneration", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("showColumnHeaderGeneration", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("expandCollapseMode", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("writebackEnabled", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("drillThroughEnabled", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("drillThroughWindow",
                      new BloxPropertySet.PropertyInfo(getStringResolver(), null, false));
    propertyInfo.put("editedCellStyle",new BloxPropertySet.PropertyInfo(getStyleResolver(), defaultEditedStyle));
    propertyInfo.put("editableCellStyle",new BloxPropertySet.PropertyInfo(getStyleResolver(), defaultEditableStyle));

    propertyInfo.put("relationalRowNumbersOn",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

        //JavaBean style properties
    propertyInfo.put("columnHeadersWrapped",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("rowHeadersWrapped",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));
    propertyInfo.put("pdf_pagebreak",new BloxPropertySet.PropertyInfo(getStringResolver(), null, true));


        //Mappings for grid
    indentMappings = new CaseInsensitiveHashMap();
    indentMappings.put("none", new Integer(0));

    indentMappings.put("parentLeft", new Integer(-1));

    indentMappings.put("parentRight", new Integer(1));
    // The enum names map to the ROW_INDENT_* values: none 0, parentLeft -1, parentRight 1. The
    // default -1 is the same value as ROW_INDENT_PARENT_LEFT.
    propertyInfo.put("rowIndentation",new BloxPropertySet.PropertyInfo( new BloxPropertySet.MappedPropertyResolver(ROWINDENTATION,indentMappings), new Integer(-1)));

        // Initialize array based properties

    propertyInfo.put("columnSelections", new BloxPropertySet.PropertyInfo(getIntegerArrayResolver(), null, true));
    propertyInfo.put("memberSelections", new BloxPropertySet.PropertyInfo(getStringResolver(), null, true));
    propertyInfo.put("columnWidths", new BloxPropertySet.PropertyInfo(getIntegerArrayResolver(), null, true));
    propertyInfo.put("rowSelections", new BloxPropertySet.PropertyInfo(getIntegerArrayResolver(), null, true));
    propertyInfo.put("rowHeadingWidths", new BloxPropertySet.PropertyInfo(getIntegerArrayResolver(), null, true));
    propertyInfo.put("defaultCellFormat",new BloxPropertySet.PropertyInfo(getStringResolver(), null));

    propertyInfo.put("cellAlert", new BloxPropertySet.PropertyInfo(getCellAlertPropertyResolver(), null));
    propertyInfo.put("alertEnabled", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));

    propertyInfo.put("cellFormat", new BloxPropertySet.PropertyInfo(getCellAlertPropertyResolver(), null));

    propertyInfo.put("cellEditor", new BloxPropertySet.PropertyInfo(getCellAlertPropertyResolver(), null));

    propertyInfo.put("cellLink", new BloxPropertySet.PropertyInfo(getCellAlertPropertyResolver(), null));

    // Support for column headings at all.

    propertyInfo.put("headingsEnabled",new BloxPropertySet.PropertyInfo(getBooleanResolver(),Boolean.TRUE));
    propertyInfo.put("htmlGridScrolling", new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));

    // Legacy deprecated property

    propertyInfo.put("formatMask",BloxPropertySet.PropertyInfo.getDeprecatedPropertyInfo(getStringResolver(), null, "defaultCellFormat"));
    propertyInfo.put("informationWindowName",new BloxPropertySet.PropertyInfo(getStringResolver(), "informationWindow"));

    propertyInfo.put("commentsEnabled",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.FALSE));

    propertyInfo.put("menubarVisible",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));

    propertyInfo.put("toolbarVisible",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));

    propertyInfo.put("bandingEnabled",new BloxPropertySet.PropertyInfo(getBooleanResolver(), Boolean.TRUE));

}

   /**
    * Drops every cached bean value so the next getter reads it from the property map again. A
    * non-null key also goes through getArrayPropertyInfo, only to raise the shared max index for
    * indexed cell keys; its result is ignored.
    */
   public void clearCached(String key){
       // Clear all cached property values


    enableBanding=null;
    rowIndentation=null;
    gridLinesVisible=null;
    columnWidths=null;
    rowHeadingWidths=null;
    editedCellStyle=null;
    editableCellStyle=null;

    if (key != null)
        getArrayPropertyInfo(key);
  }

   public Map getPropertyInfo(){
        return propertyInfo;
   }

   /**
    * Gets the PropertyInfo for the indexed cell properties
    * (cellAlert, alertEnabled, cellFormat, cellEditor and cellLink),
    * whose names have the index appended, e.g. cellAlert3.
    * Records the highest index seen for each kind.
    * Returns null if the name is not one of these or the index is not a number.
    */
   protected BloxPropertySet.PropertyInfo getArrayPropertyInfo(String key){
        // Keys are matched without regard to case, but the index is parsed from the original key
        // after the prefix length. "CELLALERT7" therefore resolves to the shared "cellAlert" info
        // and raises maxCellAlerts to 7. A bare "cellAlert" or "cellAlertX" fails to parse and
        // returns null.
        String upkey = key.toLowerCase(Locale.ENGLISH);
        if(upkey.startsWith("cellAlert".toLowerCase(Locale.ENGLISH))) {
            try {
                int num = Integer.parseInt(key.substring("cellAlert".length()));
                if(num > maxCellAlerts)
                maxCellAlerts = num;
            }
            catch(Exception e) {return null;}
            return (BloxPropertySet.PropertyInfo) propertyInfo.get("cellAlert");
        }
        if(upkey.startsWith("alertEnabled".toLowerCase(Locale.ENGLISH))) {
            try {
                int num = Integer.parseInt(key.substring("alertEnabled".length()));
                if(num > maxCellAlerts)
                maxCellAlerts = num;
            }
            catch(Exception e) {return null;}
            return (BloxPropertySet.PropertyInfo) propertyInfo.get("alertEnabled");
        }
        if(upkey.startsWith("cellFormat".toLowerCase(Locale.ENGLISH))) {
            try {
                int num = Integer.parseInt(key.substring("cellFormat".length()));
                if(num > maxCellFormats)
                maxCellFormats = num;
            }
            catch(Exception e) {return null;}
            return (BloxPropertySet.PropertyInfo) propertyInfo.get("cellFormat");
        }
    if(upkey.startsWith("cellEditor".toLowerCase(Locale.ENGLISH))) {
            try {
                int num = Integer.parseInt(key.substring("cellEditor".length()));
                if(num > maxCellEditors)
                maxCellEditors = num;
            }
            catch(Exception e) {return null;}
            return (BloxPropertySet.PropertyInfo) propertyInfo.get("cellEditor");
        }

    if(upkey.startsWith("cellLink".toLowerCase(Locale.ENGLISH))) {
            try {
                int num = Integer.parseInt(key.substring("cellLink".length()));
                if(num > maxCellLinks)
                    maxCellLinks = num;
            }
            catch(Exception e) {return null;}
            return (BloxPropertySet.PropertyInfo) propertyInfo.get("cellLink");
        }

        return null;
   }

   /**
    * Returns whether autosizing of columns is enabled.
    */
   public boolean isAutosize() {
      return getBooleanProperty("autosizeEnabled");
   }
   /**
    * Gets the widths of the columns.
    */
   public String getColumnWidths() {
       // This also refreshes the columnWidths cache that getColumnWidth and setColumnWidth use.
       columnWidths = (Integer[])get("columnWidths"); //array
    if(columnWidths==null) return null;
    return BloxUtils.buildIntegerArray(columnWidths);
   }

   /**
    *   sets the property to allow row banding if it is set to true.
    */

   public void setEnableBanding(boolean tf) {
      enableBanding = new Boolean(tf);
      putAndRemote("bandingEnabled", enableBanding);

   }

   /**
    * Returns whether banding is enabled.
    */
   public boolean getEnableBanding() {

        if(enableBanding==null)
            enableBanding = getBooleanProperty("bandingEnabled");
      return enableBanding.booleanValue();
   }


   /**
   *   sets the property to allow row data generation if it is set to true.
   */
   public void setShowRowDataGeneration(boolean show){
      putAndRemote("showRowDataGeneration",new Boolean(show));
   }

   /**
   *   sets the property to allow row header generation if it is set to true.
   */
   public void setShowRowHeaderGeneration(boolean show){
      putAndRemote("showRowHeaderGeneration",new Boolean(show));
   }

   /**
   *   sets the property to allow column data generation if it is set to true
   */
   public void setShowColumnDataGeneration(boolean show){
      putAndRemote("showColumnDataGeneration",new Boolean(show));
   }


   /**
   *   sets the property to allow column header generation if it is set to true.
   */
   public void setShowColumnHeaderGeneration(boolean show){
      putAndRemote("showColumnHeaderGeneration", new Boolean(show));
   }



   /**
   *   returns true if row data generation is shown
   */
   public boolean getShowRowDataGeneration(){
      return ((Boolean)getBooleanProperty("showRowDataGeneration")).booleanValue();
   }

   /**
   *   returns true if column data generation is shown
   */
   public boolean getShowColumnDataGeneration(){
      return ((Boolean)getBooleanProperty("showColumnDataGeneration")).booleanValue();
   }

   /**
   *   returns true if row header generation is shown
   */
   public boolean isShowRowHeaderGeneration(){
      return ((Boolean)getBooleanProperty("showRowHeaderGeneration")).booleanValue();
   }

   /**
   *   returns true if column header generation is shown
   */
   public boolean isShowColumnHeaderGeneration(){
      return ((Boolean)getBooleanProperty("showColumnHeaderGeneration")).booleanValue();
   }

   /**
    *  Sets expand collapse mode.
    */
   public void setExpandCollapseMode(boolean ec) {
      putAndRemote("expandCollapseMode", new Boolean(ec));
   }
   /**
    *  Gets expand collapse mode.
    */
   public boolean getExpandCollapseMode() {
      return ((Boolean)getBooleanProperty("expandCollapseMode")).booleanValue();
   }

   /**
    *  Sets the writeback enabled flag.
    */
   public void setWritebackEnabled(boolean ec) {
      putAndRemote("writebackEnabled", new Boolean(ec));
   }
   /**
    *  Gets the writeback enabled flag.
    */
   public boolean getWritebackEnabled() {
      return ((Boolean)getBooleanProperty("writebackEnabled")).booleanValue();
   }

   /**
   *  Sets the drill through enabled property.
    */
   public void setDrillThroughEnabled(boolean ec) {
      putAndRemote("drillThroughEnabled", new Boolean(ec));
   }
   /**
    *  Gets the drill through enabled property.
    */
   public boolean isDrillThroughEnabled() {
      return ((Boolean)getBooleanProperty("drillThroughEnabled")).booleanValue();
   }

   /**
    *  Sets the drill through window property.
    */
   public void setDrillThroughWindow(String window) {
      putAndRemote("drillThroughWindow", window);
   }
   /**
    *  Gets the drill through window property.
    */
   public String getDrillThroughWindow() {
      return (String)getStringProperty("drillThroughWindow");
   }


   /**
   *   returns true if grid lines are on
   */
   public boolean getGridLinesVisible(){
        if(gridLinesVisible==null)
            gridLinesVisible = getBooleanProperty("gridLinesVisible");
      return gridLinesVisible.booleanValue();
   }

   /**
   *   Turns the grid lines on or off
   */
   public void setGridLinesVisible(boolean gridLines){
        gridLinesVisible = new Boolean(gridLines);
      putAndRemote("gridLinesVisible", gridLinesVisible);
   }

    /**
    *   Returns true if row headers wrap.
    */
    public boolean isRowHeadersWrapped() {
       return ((Boolean)getBooleanProperty("rowHeadersWrapped")).booleanValue();
    }

    /**
    *   Sets whether row headers will wrap.
    */
    public void setRowHeadersWrapped(boolean wrap) {
       putAndRemote("rowHeadersWrapped", new Boolean(wrap));
   }
   /**
    *   Returns true if column headers wrap.
    */
    public boolean isColumnHeadersWrapped() {
       return ((Boolean)getBooleanProperty("columnHeadersWrapped")).booleanValue();

   }
   /**
    *   Sets whether column headers will wrap.
    */
    public void setColumnHeadersWrapped(boolean wrap) {
       putAndRemote("columnHeadersWrapped", new Boolean(wrap));
   }

   /**
   *   returns true if the row headings are visible
   */
   public boolean getRowHeadingsVisible(){
      return ((Boolean)getBooleanProperty("rowHeadingsVisible")).booleanValue();
   }

   /**
   *   Turns the row headings on or off
   */
   public void setRowHeadingsVisible(boolean rowHeadings){
      putAndRemote("rowHeadingsVisible",new Boolean(rowHeadings));
   }


   /**
   *   returns the height of the rows
   */
   public  int getRowHeight(){

        int rowHeight = getIntegerProperty("rowHeight").intValue();

      return rowHeight;
   }
   /**
   *   Sets the height of rows
   */
   public void setRowHeight(int rowHeight){
      putAndRemote("rowHeight",new Integer(rowHeight));
   }


   /**
    * Gets the row indentation value.
    */
   public  int getRowIndentation(){
    // The cache is filled from the property on first use and stays until a setter or clearCached
    // resets it.
    if(rowIndentation==null)
        rowIndentation=(Integer)getIntegerProperty("rowIndentation").intValue();
    return rowIndentation.intValue();
   }

   public String getRowIndentationAsString(Locale[] locale){
      return (String)getPropertyAsString("rowIndentation", locale);
   }
   /**
    * Sets the row indentation value.
    */
   public void setRowIndentation(int rowIdent){
    rowIndentation=new Integer(rowIdent);
       putAndRemote("rowIndentation", rowIndentation);
   }
   /**
    * Sets the row indentation value when passed a string.
    */
   public void setRowIndentation(String rowIndent) throws InvalidPropertyException{

      // The string is resolved through the indentMappings resolver. The cache is cleared
      // afterwards rather than set, so the next getRowIndentation reads the resolved value.
      setProperty("rowIndentation", rowIndent);   // Call superclass method
    rowIndentation=null;
   }


   /**
    *  Enables and disables autosize of column widths.
    */
   public void setAutosizeEnable(boolean enable){

      putAndRemote("autosizeEnabled",new Boolean(enable));

   }


    /**
    * Returns true if comments are enabled.
    */
   public boolean isCommentsEnabled() {
      return ((Boolean)getBooleanProperty("commentsEnabled")).booleanValue();
   }
   /**
    * Enables comments.
    */
   public void setCommentsEnabled(boolean commentsEnabled) {
      putAndRemote("commentsEnabled", new Boolean(commentsEnabled));
   }

   /**
    * A null argument throws NullPointerException, so setRowSelections and setColumnSelections need
    * a non-null array.
    */
   protected Integer[] makeIntegerArray(int[] v) {
        Integer[] d = new Integer[v.length];
        for (int i=0; i<d.length; i++)
            d[i] = new Integer(v[i]);
        return d;
   }

    //array of integers properties


   /**
   * sets the property indicating the widths of all  columns.
   * @see getColumnWidth
   */
    public void setColumnWidths(String a){


        if(a!=null){

            columnWidths =  BloxUtils.createIntegerArray(a);
            putAndRemoteNoCheck("columnWidths", columnWidths);

        }
    }

   /**
    * Gets the column width of the column designated by index.
    @param index The int index of the column to return.
    */
    public Integer getColumnWidth(int index) {
        // When the cache is null, it is filled from the stored property. An index at or past the
        // end of the array gives null instead of throwing.
        if(columnWidths==null)
            columnWidths = (Integer[])get("columnWidths");
        return ((columnWidths==null|| index >=columnWidths.length)?null: (columnWidths[index]));
    }

   /**
   * sets the property indicating the column width of index "index"  with the value "value".
    @param index The int index of the column
    @param width The int width value to set
   */
    public void setColumnWidth(int index, Integer width){
        // A null cache is first filled from the stored property. If nothing is stored, it is sized
        // to exactly index+1 slots and, unlike the alert arrays, given no spare room.
        if(columnWidths==null)
            columnWidths = (Integer[])get("columnWidths");
        if(columnWidths==null){
            columnWidths = new Integer[index+1];
        }

        // Setting a width equal to the current one returns early, so no change is sent.
        if(columnWidths.length>index && width!=null &&width.equals(columnWidths[index]))
            return;

        if(index>=columnWidths.length){
            Integer[] oldWidths = columnWidths;
            columnWidths = new Integer[index+1];
            for(int i = 0; i<oldWidths.length; i++){
                columnWidths[i] = oldWidths[i];
            }
        }
        // Clearing a slot that was already empty sends nothing. Any other change is sent with
        // putAndRemoteNoCheck.
        Integer curVal = columnWidths[index];
        columnWidths[index] = width;
      if(curVal==null && width==null)
            return;

        putAndRemoteNoCheck("columnWidths",  columnWidths);
    }



   /**
   * sets the property indicating the widths of all row heading columns.
   * @see getRowHeadingWidth
   */
    public void setRowHeadingWidths(String a){


        if(a!=null){

            rowHeadingWidths =  BloxUtils.createIntegerArray(a);
            putAndRemoteNoCheck("rowHeadingWidths",    rowHeadingWidths);

        }
    }

   /**
    * Gets the row heading width of the row heading designated by index.
    @param index The int index of the row heading to return.
    */
    public Integer getRowHeadingWidth(int index) {
        if(rowHeadingWidths==null)
            rowHeadingWidths = (Integer[])get(  "rowHeadingWidths");
        return ((rowHeadingWidths==null|| index >=rowHeadingWidths.length)?null: (rowHeadingWidths[index]));
    }

   /**
   * sets the property indicating the row heading width of index "index"  with the value "value".
   * @param index The int index of the row heading
   * @param width The int width value to set
   */
    public void setRowHeadingWidth(int index, Integer width){
        // This follows the same rules as setColumnWidth: the cache is filled from the stored
        // property or sized to index+1, an equal value returns early, and clearing an already
        // empty slot sends nothing.
        if(rowHeadingWidths==null)
            rowHeadingWidths = (Integer[])get("rowHeadingWidths");
        if(rowHeadingWidths==null){
            rowHeadingWidths = new Integer[index+1];
        }

        if(rowHeadingWidths.length>index && width!=null &&width.equals(rowHeadingWidths[index]))
            return;

        if(index>=rowHeadingWidths.length){
            Integer[] oldWidths = rowHeadingWidths;
            rowHeadingWidths = new Integer[index+1];
            for(int i = 0; i<oldWidths.length; i++){
                rowHeadingWidths[i] = oldWidths[i];
            }
        }
        Integer curVal = rowHeadingWidths[index];
        rowHeadingWidths[index] = width;
      if(curVal==null && width==null)
            return;

        putAndRemoteNoCheck(  "rowHeadingWidths",rowHeadingWidths);
    }




    /**
     * A null array gives null. A null element throws NullPointerException when it is unboxed.
     */
    protected int[] makeIntArray(Integer[] c){

        if(c==null) return null;

        int[] d= new int[c.length];

        for(int i=0; i<c.length; i++){
            d[i]=((Integer)(c[i])).intValue();
        }

        return d;
    }

   /**
   *  sets the property indicating the row selections.
   */
   public void setRowSelections(int[] rowNumbers) {
      putAndRemoteNoCheck("rowSelections", makeIntegerArray(rowNumbers));
   }

   /**
   * gets the property indicating the row selections.
   */
   public int[] getRowSelections() {
      return makeIntArray((Integer [])get("rowSelections"));
   }


   /**
   *  sets the property indicating the column selections.
   */
   public void setColumnSelections(int[] colNumbers) {
      putAndRemoteNoCheck("columnSelections", makeIntegerArray( colNumbers));
   }

   /**
   * gets the property indicating the column selections.
   */
   public int[] getColumnSelections() {
      return makeIntArray((Integer [])get("columnSelections"));
   }

   /**
    * Gets the member selections.
    */
   public String getMemberSelections() {
      return (String)get("memberSelections");
   }
   /**
    * Sets the member selections.
    */
   public void setMemberSelections(String memberNames) {
      putAndRemote("memberSelections", memberNames);
   }

   /**
    *   returns true if heading icons are visible
    */
   public boolean getHeadingIconsVisible(){
      return ((Boolean)getBooleanProperty( "headingIconsVisible")).booleanValue();
   }

   /**
    *   Turns the heading icons on or off
    */
   public void setHeadingIconsVisible(boolean headingIconsVisible){
      putAndRemote("headingIconsVisible", new Boolean(headingIconsVisible));
   }


   //String properties
   /**
   * gets the property indicating the default cell format to be used
   * on the grid.
   */
   public String getDefaultCellFormat(){
      return (String)getStringProperty("defaultCellFormat");
   }

   /**
   * gets the string displayed for missing values.
   */
   public String getMissingValueString(){
      return (String)getStringProperty("missingValueString");
   }

   /**
    * Sets the string displayed for missing values.
    */
   public void setMissingValueString(String missValStr){
      putAndRemote("missingValueString", missValStr);
   }

   /**
    * Gets the string displayed for values the user has no access to.
    */
   public String getNoAccessValueString(){
      return (String)getStringProperty("noAccessValueString");
   }

   /**
    * Sets the string displayed for values the user has no access to.
    */
   public void setNoAccessValueString(String noacVal){
      putAndRemote("noAccessValueString", noacVal);
   }


   /**
   * sets the property indicating the default cell format to be used
   * on the grid.
   */
   public void setDefaultCellFormat(String defaultFormat){

      putAndRemote("defaultCellFormat", defaultFormat);
   }


    public void setRelationalRowNumbersOn(boolean val){
        putAndRemote("relationalRowNumbersOn", new Boolean(val));
    }

    public boolean getRelationalRowNumbersOn(){
        return((Boolean)getBooleanProperty("relationalRowNumbersOn")).booleanValue();
    }

   /**
   * returns the bloxstyle that indicates the edited cell style
   */
   public  BloxStyle getEditedCellStyle(){
    if(editedCellStyle==null)
        editedCellStyle=(BloxStyle)getStyleProperty("editedCellStyle");
      return editedCellStyle;

   }

   /**
   * sets the bloxstyle that indicates the edited cell style with the new style indicated by a string.
   */
   public void setEditedCellStyle(String newStyle) throws InvalidPropertyException{
      setProperty("editedCellStyle", newStyle);
    editedCellStyle=null;
   }
   /**
    * Sets the style for cells that have been edited.
    */
   public void setEditedCellStyle(BloxStyle newStyle) {
      putAndRemote("editedCellStyle",newStyle);
    editedCellStyle=null;
   }
   /**
   * returns the bloxstyle that indicates the editable cell style
   */
   public BloxStyle getEditableCellStyle(){
    if(editableCellStyle==null)
        editableCellStyle=(BloxStyle)getStyleProperty( "editableCellStyle");
      return editableCellStyle;

   }

   /**
   * sets the bloxstyle that indicates the editable cell style with the new style indicated by a string.
   */
   public void setEditableCellStyle(String newStyle) throws InvalidPropertyException{
      setProperty("editableCellStyle", newStyle);
    editableCellStyle=null;
   }

   /**
    * Sets the style for editable cells.
    */
   public void setEditableCellStyle(BloxStyle newStyle) {
      putAndRemote("editableCellStyle",newStyle);
    editableCellStyle=null;
   }

    /**
     * returns the boolean that indicates whether the column headings are enabled
     */
    public boolean getHeadingsEnabled(){
        return ((Boolean)getBooleanProperty("headingsEnabled")).booleanValue();
    }

    /**
     * sets whether the column headings are enabled
     */
    public void setHeadingsEnabled(boolean val){
        putAndRemote("headingsEnabled", new Boolean(val));
    }

    /**
    *  Turn HTML grid scrolling on or off.
    */
  public void setHTMLGridScrolling(boolean b) {
    putAndRemote("htmlGridScrolling", new Boolean(b));
  }

    /**
    *  Returns whether HTML grid scrolling is on, by default it is on.
    */
  public boolean isHTMLGridScrolling() {
    return ((Boolean)getBooleanProperty("htmlGridScrolling")).booleanValue();
  }

    /**
    * Stores a CellAlert in the cached array selected by the property name
    * (cellAlert, cellEditor, cellLink or cellFormat followed by an index).
    * @param propertyKey The name of the GridBlox property being modified.
    * @param alert The CellAlert object to store.
    */
   public void setAlertArray( String propertyKey,   CellAlert alert){
        // The property name is matched without regard to case, and the index is parsed from the
        // text after the prefix. A name that matches no prefix is ignored. A non-numeric suffix
        // throws NumberFormatException.
        String upkey = propertyKey.toLowerCase(Locale.ENGLISH);
        if(upkey.startsWith("cellAlert".toLowerCase(Locale.ENGLISH))) {
            setCellAlertInternal(Integer.parseInt(propertyKey.substring("cellAlert".length())), alert);
        }
        else if(upkey.startsWith("cellEditor".toLowerCase(Locale.ENGLISH))) {
            setCellEditorInternal(Integer.parseInt(propertyKey.substring("cellEditor".length())), alert);
        }
        else if(upkey.startsWith("cellLink".toLowerCase(Locale.ENGLISH))) {
            setCellLinkInternal(Integer.parseInt(propertyKey.substring("cellLink".length())), alert);
        }
        else if(upkey.startsWith("cellFormat".toLowerCase(Locale.ENGLISH))) {
            setCellFormatInternal(Integer.parseInt(propertyKey.substring("cellFormat".length())), alert);
        }


   }


    /**
    * Stores a CellAlert at an index location without setting the property.
    * @param alertNum Index number at which to place this CellAlert
    * @param alert The CellAlert object that indicates this formatting rule.
    * @see getCellAlert
    * @see getCellAlertIDs
    * @see getCellAlertSize
    * @see getCellAlerts
    */
   public void setCellAlertInternal(int alertNum, CellAlert alert){
        // alertNum must be at least 1, since the value is stored at alertNum-1. Only the cache is
        // updated; no property is put.
        cellAlerts=setAlertArray(alertNum, cellAlerts);
        cellAlerts[alertNum-1] = alert;
        if(alertNum>maxCellAlerts)
            maxCellAlerts = alertNum;
   }

    /**
    * Sets a CellAlert at an index location on the GridBlox.
    * @param alertNum Index number at which to place this CellAlert
    * @param alertDef A String that defines the alert.
    * @see getCellAlert
    * @see getCellAlertIDs
    * @see getCellAlertSize
    * @see getCellAlerts
    */
    public void setCellAlert(int alertNum, String alertDef){
        try{
            // A definition that fails to parse is reported through a Message, and the method then
            // carries on. It drops any cached entry for this index and reloads it through
            // getCellAlert from the property just set.
            setProperty("cellAlert"+alertNum, alertDef);
        }
        catch(InvalidPropertyException e) {new Message(6, getMessageSourceText(), e).send();}
        if(cellAlerts!=null && alertNum < cellAlerts.length)
            cellAlerts[alertNum-1] = null;
        getCellAlert(alertNum);
        if(alertNum>maxCellAlerts)
            maxCellAlerts = alertNum;
    }

  /**
    *  internal use only
    */
   public void setCellAlert(int alertNum, CellAlert alert){
        putAndRemoteNoCheck(   "cellAlert"+alertNum,  alert);
        setCellAlertInternal(alertNum, alert);
   }

  /**
   * Retrieves a CellAlert based on a index location.
   */
   public CellAlert getCellAlert(int alertNum)
   {
        if(alertNum<1) return null;
        cellAlerts=setAlertArray(alertNum, cellAlerts);
        // An empty slot is filled lazily from the stored property. A null result is not
        // remembered, so the property is looked up again on the next call.
        if(cellAlerts[alertNum-1]==null)
            cellAlerts[alertNum-1] = (CellAlert)getCellAlertProperty("cellAlert"+alertNum);
        return cellAlerts[alertNum-1];
    }

  /**
   *  Retrieves the highest CellAlert index seen for this GridBlox.
   * @see getCellAlerts
   * @see getCellAlertIDs
   */
   public int getCellAlertSize() { return(maxCellAlerts); }

   /**
    * Returns the array unchanged when alertNum fits, otherwise a larger copy. A new or grown array
    * always has alertNum+9 slots, so alertNum 3 on a null array gives 12 slots, and later indexes
    * up to 11 need no reallocation. Slot alertNum-1 holds index alertNum, and callers must pass
    * alertNum of at least 1.
    */
   private CellAlert[] setAlertArray(int alertNum, CellAlert[] cAlerts){

        if(cAlerts == null){
            /* Initialize the alert array with spare room
               to limit reallocations.  */
            cAlerts = new CellAlert[alertNum+9];
        }

        if(alertNum>=cAlerts.length){
            CellAlert[] oldAlerts = cAlerts;
            cAlerts = new CellAlert[alertNum+9];
            for(int i = 0; i<oldAlerts.length; i++){
              cAlerts[i] = oldAlerts[i];
            }
        }
        return(cAlerts);
   }

    /**
     * Retrieves a Vector of the CellAlert ID's for this GridBlox.
     */
   public Vector getCellAlertIDs() {
        Vector cAlertIDs = new Vector();
        // IDs are 1-based slot positions of non-null cached entries, so indexes that have never
        // been loaded into the cache are not listed.
        if(cellAlerts==null) return(cAlertIDs);
        for(int i=0; i<cellAlerts.length; i++)
            if(cellAlerts[i]!=null)
                cAlertIDs.addElement(new Integer(i+1));
        return(cAlertIDs);
   }

    /**
     *  Retrieves an array of all CellAlert's stored for this GridBlox.
     */
    public CellAlert[] getCellAlerts() {
        // Returns the non-null cached entries in index order, with the gaps removed. An empty or
        // null cache gives an empty array.
        Vector cAlerts = new Vector();
        if(cellAlerts != null)
            for(int i = 0; i < cellAlerts.length; i++)
                if(cellAlerts[i]!=null)
                   cAlerts.addElement(cellAlerts[i]);
        CellAlert[] retAlerts = new CellAlert[cAlerts.size()];
        cAlerts.copyInto(retAlerts);
        return(retAlerts);
    }


    /**
     * Removes all defined CellAlert's for this GridBlox.
     */
    public void clearCellAlerts()
    {
        // Puts null for "cellAlert1" through "cellAlert" followed by the highest index seen, so
        // stored alerts are cleared in the map whether they are cached or not.
        for(int i = 0; i < maxCellAlerts; i++){
            super.put("cellAlert"+(i+1), null);
        }
        cellAlerts = null;
    }


    /**
     * Removes all alertEnabled properties.
     */
    public void clearCellAlertsEnabled()
    {
        // Matching keys are gathered first and removed afterwards, so the key set is not modified
        // while it is being iterated.
        Iterator iterator = keySet().iterator();
        Vector removeList = new Vector();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (key.toLowerCase(Locale.ENGLISH).startsWith("alertEnabled".toLowerCase(Locale.ENGLISH)))
                removeList.addElement(key);
        }
        for(int i = 0; i < removeList.size(); i++) {
            remove(removeList.elementAt(i));
        }
    }

    /**
     * Enables (or disables) the CellAlert at a specified index location.
     * @param alertNum Index location of the CellAlert to enable
     * @param setting true - Enabled, false - Disabled
     */
    public void setAlertEnabled(int alertNum, boolean setting) {
        putAndRemote("alertEnabled"+alertNum, new Boolean(setting));
    }

    /**
     * Returns true if the specified alert is enabled; true if unset.
     */
    public boolean getAlertEnabled(int alertID) {
        // An unset alertEnabled entry counts as enabled, which matches the TRUE default registered
        // for "alertEnabled".
        Boolean b = getBooleanProperty("alertEnabled"+alertID);
    return b==null ?true: b.booleanValue();
    }


    /**
     * Discards the cached CellAlert's.
     */
    public void discardCellAlerts() {
        cellAlerts = null;
    }

  //===========================================================================
  // Format Set Methods

  /**
  * internal use; formats without a format string are stored as null
  */
   public void setCellFormatInternal(int alertNum, CellAlert alert){
        cellFormats=setAlertArray(alertNum,cellFormats);
        // A format with no format string is cached as null, so it is left out of the format IDs
        // and of getCellFormats.
        if(alert !=null && alert.getFormatAsString() ==null)
            alert = null;
        cellFormats[alertNum-1] = alert;
        if(alertNum > maxCellFormats)
            maxCellFormats = alertNum;
   }


   /**
    * Sets a property for a formatting rule (cell alert) that is
    * dynamically applied to the contents of a cell based on a Boolean expression.
    * @param alertNum Index number to associate with new format rule
    * @param alertDef The alert definition as a String.
    * @see getCellFormat
    * @see getCellFormatIDs
    * @see getCellFormatSize
    * @see getCellFormats
    */
   public void setCellFormat(int alertNum, String alertDef){
   // A null definition returns at once and leaves both the property and the cache unchanged.
   if (alertDef == null)
   return;
        try{
            setProperty("cellFormat"+alertNum, alertDef);
        }
        catch(InvalidPropertyException e) {new Message(6, getMessageSourceText(), e).send();}
        if(cellFormats!=null && alertNum < cellFormats.length)
            cellFormats[alertNum-1] = null;
        if(alertNum>maxCellFormats)
            maxCellFormats = alertNum;
        getCellFormat(alertNum);
    }

  /**
    * Sets a property for a formatting rule (cell alert) that is
    * dynamically applied to the contents of a cell based on a Boolean expression.
    * @param alertNum Index number to associate with new format rule
    * @param alert The CellAlert instance to add
    * @see getCellFormat
    * @see getCellFormatIDs
    * @see getCellFormatSize
    * @see getCellFormats
    */
   public void setCellFormat(int alertNum, CellAlert alert){
        putAndRemoteNoCheck(  "cellFormat"+alertNum,   alert);
        setCellFormatInternal(alertNum, alert);
   }
    /**
     * Removes all defined cell formatting rules.
     */
    public void clearCellFormats()
    {
        // The indexes run from 1 to the highest index seen, cached or not, matching the slot
        // numbering in which slot alertNum-1 holds index alertNum.
        for(int i = 1; i <= maxCellFormats ; i++)
            super.put("cellFormat"+(i),null);
        cellFormats = null;
    }




    /**
     * Discards the cached cell formatting rules.
     */
    public void discardCellFormats() {
        cellFormats = null;
    }


    /**
     * Retrieves the specified cell formatting rule.
     */
   public CellAlert getCellFormat( int alertNum){
        // Indexes below 1 give null, because the cache slots are 1-based.
        if(alertNum<1) return null;
        cellFormats=setAlertArray(alertNum,cellFormats);
        if(cellFormats[alertNum-1]==null)
            cellFormats[alertNum-1] = (CellAlert)getCellAlertProperty("cellFormat"+alertNum);
        return cellFormats[alertNum-1];
   }

    /**
     * Retrieves a Vector of the cell format ID's for this GridBlox.
     */
   public Vector getCellFormatIDs() {
        Vector a = new Vector();
        if(cellFormats==null) return(a);
        for(int i=0; i<cellFormats.length; i++)
            if(cellFormats[i]!=null)
                a.addElement(new Integer(i+1));
        return(a);
   }

    /**
     * Retrieves all CellAlert objects that represent formatting rules.
     * @see getCellFormat
     */
    public CellAlert[] getCellFormats() {
        Vector cAlerts = new Vector();
        if(cellFormats != null)
            for(int i = 0; i < cellFormats.length; i++)
                if(cellFormats[i]!=null)
                   cAlerts.addElement(cellFormats[i]);
        CellAlert[] retAlerts = new CellAlert[cAlerts.size()];
        cAlerts.copyInto(retAlerts);
        return(retAlerts);
    }

    /**
     * Gets the highest cell format index seen for this GridBlox.
     * @see getCellFormats
     * @see getCellFormatIDs
     */
   public int getCellFormatSize() { return(maxCellFormats); }

//============================================================================
// Editor methods
   public void setCellEditorInternal(int alertNum, CellAlert alert){

        cellEditors  = setAlertArray(alertNum, cellEditors);
        cellEditors[alertNum-1] = alert;
        if(alertNum>maxCellEditors)
            maxCellEditors = alertNum;

   }
    /**
    * Sets a cell editor property at an index location.
    * @param alertNum Index number to associate with the cell editor
    * @param alertDef The definition as a String.
    * @see getCellEditor
    * @see getCellEditorIDs
    * @see getCellEditorSize
    */
   public void setCellEditor(int alertNum, String alertDef){
   if (alertDef ==null)
   return;
            try{
            setProperty("cellEditor"+alertNum, alertDef);
        }
        catch(InvalidPropertyException e) {new Message(6, getMessageSourceText(), e).send();}
        if(cellEditors!=null && alertNum < cellEditors.length)
            cellEditors[alertNum-1] = null;
        getCellEditor(alertNum);
        if(alertNum>maxCellEditors)
            maxCellEditors = alertNum;
    }

  /**
    * Sets a cell editor at an index location.
    * @param alertNum Index number to associate with the cell editor
    * @param alert The CellAlert instance to add
    * @see getCellEditor
    * @see getCellEditorIDs
    * @see getCellEditorSize
    */
  public void setCellEditor(int alertNum, CellAlert alert){
        putAndRemoteNoCheck("cellEditor"+alertNum, alert);
        setCellEditorInternal(alertNum, alert);
   }

    /**
     * Removes all cell editors.
     */
    public void clearCellEditors()
    {
        for(int i = 1; i <= maxCellEditors ; i++)
            super.put("cellEditor"+(i),null);
        cellEditors = null;
    }

    /**
     * Discards the cached cell editors.
     */
    public void discardCellEditors() {
        cellEditors = null;
    }

    /**
     * Retrieves the cell editor at an index location.
     */
   public CellAlert getCellEditor( int alertNum){
        if(alertNum<1) return null;
        cellEditors=setAlertArray(alertNum, cellEditors);
        if(cellEditors[alertNum-1]==null)
            cellEditors[alertNum-1] = (CellAlert)getCellAlertProperty( "cellEditor"+alertNum);
        return cellEditors[alertNum-1];
   }

   /**
    * Retrieves the ID's of all cell editors in this GridBlox.
    * @see getCellEditor
    * @see getCellEditorSize
    */
   public Vector getCellEditorIDs() {
        Vector a = new Vector();
        if(cellEditors==null) return(a);
        for(int i=0; i<cellEditors.length; i++)
            if(cellEditors[i]!=null)
                a.addElement(new Integer(i+1));
        return(a);
   }

   /**
    * Retrieves the highest cell editor index seen.
    */
   public int getCellEditorSize() { return(maxCellEditors); }


    /**
    * Sets a cell link property at an index location.
    * @param alertNum Index number to associate with the cell link
    * @param alertDef The definition as a String.
    * @see getCellLink
    * @see getCellLinkIDs
    * @see getCellLinkSize
    */
   public void setCellLink(int alertNum, String alertDef){
        if (alertDef == null)
            return;
        try{
            setProperty("cellLink"+alertNum, alertDef);
        }
        catch(InvalidPropertyException e) {new Message(6, getMessageSourceText(), e).send();}
        if(cellLinks!=null && alertNum < cellLinks.length)
            cellLinks[alertNum-1] = null;
        getCellLink(alertNum);
        if(alertNum>maxCellLinks)
            maxCellLinks = alertNum;
    }

  /**
   * Stores the cell link at an index location without setting the property.
   * @param alertNum Index number of the cell link.
   * @param alert A CellAlert instance containing the link information.
   * @see getCellLink
   * @see getCellLinkIDs
   * @see getCellLinkSize
   */
  public void setCellLinkInternal(int alertNum, CellAlert alert){
        cellLinks=setAlertArray(alertNum, cellLinks);
        cellLinks[alertNum-1] = alert;
        if(alertNum>maxCellLinks)
            maxCellLinks = alertNum;
   }
    public void setCellLink(int alertNum, CellAlert alert){
        putAndRemoteNoCheck("cellLink"+alertNum, alert);
        setCellLinkInternal(alertNum, alert);
   }
    /**
     * Removes all cell links.
     */
    public void clearCellLinks()
    {
        for(int i = 1; i <= maxCellLinks ; i++)
            super.put("cellLink"+(i),null);
        cellLinks = null;
    }

    /**
     * Discards the cached cell links.
     */
    public void discardCellLinks() {
        cellLinks = null;
    }

    /**
     * Retrieves the cell link at an index location.
     */
   public CellAlert getCellLink( int alertNum){
        if(alertNum<1) return null;
        cellLinks=setAlertArray(alertNum, cellLinks);
        if(cellLinks[alertNum-1]==null)
            cellLinks[alertNum-1] = (CellAlert)getCellAlertProperty( "cellLink"+alertNum);
        return cellLinks[alertNum-1];
   }

   /**
    * Retrieves the ID's of all cell links in this GridBlox.
    */
   public Vector getCellLinkIDs() {
        Vector a = new Vector();
        if(cellLinks==null) return(a);
        for(int i=0; i<cellLinks.length; i++)
            if(cellLinks[i]!=null)
                a.addElement(new Integer(i+1));
        return(a);
   }

   /**
    * Retrieves the highest cell link index seen.
    */
   public int getCellLinkSize() { return(maxCellLinks); }


   /**
    * Gets the name of the information window.
    */
   public String getInformationWindowName() {
    // Defaults to "informationWindow" when the property is unset.
    return getStringProperty("informationWindowName");
   }
   /**
    * Sets the information window name.
    */
   public void setInformationWindowName(String windowName) {
      putAndRemote("informationWindowName", windowName);
   }

   /**
     * Returns the page break rule for exported content.
     */
    public String getPagebreakRule() {
        return getStringProperty("pdf_pagebreak");
    }

    public void setPagebreakRule(String pdfPageBreakRule) {

        putAndRemote("pdf_pagebreak", pdfPageBreakRule);
    }

   //==========================================================================
   // Prints the inherited and the grid specific properties
   public static void main(String args[]){

        Map inherited = AbstractGUIBrixPropertySet.staticGetPropertyInfo();
        System.out.println(" Inherited properties:");
        printParameterInfo(inherited, new Locale[] {Locale.getDefault()});
        // This is the shared static map itself, not a copy. Removing the inherited keys here
        // removes them from propertyInfo for the rest of the process.
        Map gridProperties = propertyInfo;

        for(Iterator it = inherited.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            gridProperties.remove (e.getKey());
        }
        System.out.println("");
        System.out.println("Grid specific properties");
        printParameterInfo(gridProperties, new Locale[] {Locale.getDefault()});
    }



}
