/*
 * Keeps an ordered list of named export properties and moves it to and from a worksheet named
 * "properties" in an HSSF workbook, where the row number equals the property's index, column 0
 * holds the name and column 1 onward the value. Each *_INDEX constant pairs with a *_PROPERTY name
 * and selects that row. readPropertySheet first resets the defaults, then overlays whatever rows
 * the sheet holds and takes three cell styles from it; writePropertySheet writes the list back,
 * creating the sheet and rows as needed. getNextColorIndex hands out palette indexes from a
 * counter that has nothing to do with the property list.
 */
package com.zalnenex.internal.common.peer;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Utility that controls display properties for Excel extract.
 */
public class ExcelPropertySet {
    
    /**
     * Each index is both a list slot and a sheet row number, so changing one moves where that
     * property is read and written.
     */
    public static final int WORKSHEET_INDEX = 0;
    public static final String WORKSHEET_PROPERTY = "WorkSheet";
    public static final int STARTCELL_INDEX = 1;
    public static final String STARTCELL_PROPERTY = "StartCell";
    public static final int ENDCELL_INDEX = 2;
    public static final String ENDCELL_PROPERTY = "EndCell";
    public static final int COLUMNHEADERSTYLE_INDEX = 3;
    public static final String COLUMNHEADERSTYLE_PROPERTY = "ColumnHeaderStyle";
    public static final int ROWHEADERSTYLE_INDEX = 4;
    public static final String ROWHEADERSTYLE_PROPERTY = "RowHeaderStyle";
    public static final int DEFAULTCELLSTYLE_INDEX = 5;
    public static final String DEFAULTCELLSTYLE_PROPERTY = "DefaultCellStyle";
    public static final int EXPORTCHARTDATA_INDEX = 6;
    public static final String EXPORTCHARTDATA_PROPERTY = "ExportChartData";
    public static final int CHARTENDCELL_INDEX = 7;
    public static final String CHARTENDCELL_PROPERTY = "ChartEndCell";
    public static final int CHARTTITLE_INDEX = 8;
    public static final String CHARTTITLE_PROPERTY = "ChartTitle";
    public static final int CHARTFOOTNOTE_INDEX = 9;
    public static final String CHARTFOOTNOTE_PROPERTY = "ChartFootnote";
    public static final int CHARTTYPE_INDEX = 10;
    public static final String CHARTTYPE_PROPERTY = "ChartType";
    public static final int CHARTY1AXISTITLE_INDEX = 11;
    public static final String CHARTY1AXISTITLE_PROPERTY = "ChartY1AxisTitle";
    public static final int CHARTY2AXISTITLE_INDEX = 12;
    public static final String CHARTY2AXISTITLE_PROPERTY = "ChartY2AxisTitle";
    public static final int CHARTXAXISTITLE_INDEX = 13;
    public static final String CHARTXAXISTITLE_PROPERTY = "ChartXAxisTitle";
    public static final int CHARTO1AXISTITLE_INDEX = 14;
    public static final String CHARTO1AXISTITLE_PROPERTY = "ChartO1AxisTitle";
    public static final int CHARTO2AXISTITLE_INDEX = 15;
    public static final String CHARTO2AXISTITLE_PROPERTY = "ChartO2AxisTitle";
    public static final int PAGEFILTERDIMENSION_INDEX = 16;
    public static final String PAGEFILTERDIMENSION_PROPERTY = "PageFilterDimension";    
    public static final int PAGEFILTERSELECTION_INDEX = 17;
    public static final String PAGEFILTERSELECTION_PROPERTY = "PageFilterSelection";
 
	/**
	 * Next palette index to hand out; only getNextColorIndex reads or changes it.
	 */
	private short nextColorIndex = 63;	
    /**
     * Slot i holds the ExcelProperty for index i; slots skipped over by setProperty hold null
     * until they are filled.
     */
    private ArrayList properties = new ArrayList();
    /**
     * The three styles stay null until readPropertySheet finds the matching value cell on the
     * sheet, and a later read that finds no cell keeps the old style.
     */
    private HSSFCellStyle columnHeaderStyle;
    private HSSFCellStyle rowHeaderStyle;
    private HSSFCellStyle defaultCellStyle;
 
   /**
    * Mutable name/value pair kept in one slot of properties; the value can be any object, and
    * writePropertySheet treats Boolean, Object[] and Number specially and writes anything else as
    * text.
    */
   class ExcelProperty {
        
        private String name;
        private Object value;
        
        ExcelProperty(String name, Object value) {
            this.name = name;
            this.value = value;
        }
        public String getName() {
            return this.name;
        }
        public void setName(String name) {
            this.name = name;
        }
        
        public Object getValue() {
            return this.value;
        }
        public void setValue(Object value) {
            this.value = value;
        }        
    }
     
    /**
     * Places a new entry at index and grows the list with null slots when index is past the end;
     * for example, with size 3 and index 6 it adds nulls at 3, 4 and 5, then the entry at 6. An
     * existing slot is replaced whole, not merged.
     */
    public void setProperty(int index, String name, Object value) {    
        ExcelProperty proxy = new ExcelProperty(name, value); 
        
        if (index >= properties.size()) {
            while (index > properties.size()) {
                properties.add(null);
            }
            properties.add(proxy);
        } else {
            properties.set(index, proxy);
        }
    }
    
    /**
     * Throws IndexOutOfBoundsException for an index past the list and NullPointerException for a
     * null padded slot, so only indexes already set are valid here.
     */
    public Object getPropertyValueAt(int index) {
        ExcelProperty proxy = (ExcelProperty)properties.get(index);
        return proxy.getValue();
    }

    public void readPropertySheet(HSSFWorkbook wb) {    
        // Indexes 0 to 6 are reset on every call, so earlier values there are replaced even when
        // the sheet is absent; higher indexes and the styles are left as they were.
        setPropertyDefaults();
        HSSFSheet sheet = wb.getSheet("properties");  
        if (null != sheet) {
            // Only indexes already in the list are read, so after the defaults that is rows 0 to 6
            // unless setProperty extended the list earlier.
            for (int i = 0; i < properties.size(); i++) {
                readPropertyAt(sheet, i);
            }
            
            HSSFCell cell;
            // The style comes from the value cell (column 1) of the property's row, the same cell
            // whose content was just read as that property's value.
            HSSFRow row = sheet.getRow(COLUMNHEADERSTYLE_INDEX);
            if (null != row) { 
                cell = row.getCell((short)1);
                if (null != cell) {
                    columnHeaderStyle = cell.getCellStyle();
                }
            }
            row = sheet.getRow(ROWHEADERSTYLE_INDEX);
            if (null != row) { 
                cell = row.getCell((short)1);
                if (null != cell) {
                    rowHeaderStyle = cell.getCellStyle();
                }
            }  
            row = sheet.getRow(DEFAULTCELLSTYLE_INDEX);
            if (null != row) { 
                cell = row.getCell((short)1);
                if (null != cell) {
                    defaultCellStyle = cell.getCellStyle();
                }
            }  
        } 
    }    
    
    public void writePropertySheet(HSSFWorkbook wb) {
        HSSFSheet sheet = wb.getSheet("properties");
        if (null == sheet) {
            sheet = wb.createSheet("properties");
        }
        
        // Null slots are skipped, leaving their rows on the sheet untouched.
        for (int one = 0; one < properties.size(); one++) {
            ExcelProperty proxy = (ExcelProperty)properties.get(one);
            if (null != proxy) {            
                HSSFRow row = sheet.getRow(one);
                if (null == row) {
                    row = sheet.createRow(one);
                }
                HSSFCell cell = row.createCell((short)0);                
                cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                cell.setCellValue(proxy.getName());

                // A Number is stored as a double, so an Integer 0 comes back from readPropertyAt
                // as Double 0.0.
                cell = row.createCell((short)1);
                Object data = proxy.getValue();    
                if (data instanceof Boolean) {
                    cell.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
                    cell.setCellValue(((Boolean)data).booleanValue());
                } else if (data instanceof Object[]){
                    Object[] array = (Object[]) data;
                    for (int i = 0; i < array.length; i++) {                        
                        cell = row.createCell((short)(i + 1));
                        cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                        cell.setCellValue(array[i].toString());
                    }
                } else if (data instanceof Number){                    
                    cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                    cell.setCellValue(((Number)data).doubleValue());
                } else {                 
                    cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    // A null value is written as an empty string.
                    cell.setCellValue((null == data)?new String(""):data.toString());
                }
            }
       }
    }
    
    public HSSFCellStyle getColumnHeaderStyle() {
        return this.columnHeaderStyle;
    }
    
    public HSSFCellStyle getRowHeaderStyle() {
        return this.rowHeaderStyle;
    }
    
    public HSSFCellStyle getDefaultCellStyle() {
        return this.defaultCellStyle;
    }

    /**
     * Reads sheet row index into the entry at that index: the name from column 0 only when it is a
     * non-empty string, and the value from column 1 as Double, Boolean or String. An index past
     * the end of the list reads into a new entry that is not stored.
     */
    public void readPropertyAt(HSSFSheet sheet, int index) {  
        
        ExcelProperty proxy = (index < properties.size()) ? (ExcelProperty)properties.get(index) : new ExcelProperty("", null);
        // A padded null slot gets a fresh entry, which is stored in the list only when its row
        // is present on the sheet.
        boolean padded = (null == proxy);
        if (padded) {
           proxy = new ExcelProperty("", null);
        }
        
        // A missing row leaves the entry exactly as it was.
        HSSFRow row = sheet.getRow(index);
        if (null != row) {
            HSSFCell cell = row.getCell((short)0);
            if (null != cell && 
                cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                String name = cell.getStringCellValue();
                if (null == name || name.length() == 0) {
                    name = proxy.getName();
                }
                proxy.setName(name);
            }

            if (padded) {
                properties.set(index, proxy);
            }

            // A column 1 cell of any other type sets the value to an empty string, while a missing
            // cell keeps the old value.
            Object data = "";
            cell = row.getCell((short)1);
            if (null != cell) {
                if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
                    double dv = cell.getNumericCellValue();
                    data = new Double(dv);
                } else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
                    boolean bv = cell.getBooleanCellValue();
                    data = new Boolean(bv);
                } else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                    data = cell.getStringCellValue();
                }
                proxy.setValue(data);                                                 
            }
        }       
    }
    
    public void setPropertyDefaults() {
        setProperty(0, WORKSHEET_PROPERTY, new Integer(0));
        setProperty(1, STARTCELL_PROPERTY, "A1");
        setProperty(2, ENDCELL_PROPERTY, "A1");
        // Index 6 is set before 3 to 5, so on an empty list setProperty pads 3 to 5 with null, and
        // the next three calls then replace those nulls.
        setProperty(EXPORTCHARTDATA_INDEX, EXPORTCHARTDATA_PROPERTY, Boolean.FALSE);
        setProperty(COLUMNHEADERSTYLE_INDEX, COLUMNHEADERSTYLE_PROPERTY, "Example");
        setProperty(ROWHEADERSTYLE_INDEX, ROWHEADERSTYLE_PROPERTY, "Example");
        setProperty(DEFAULTCELLSTYLE_INDEX, DEFAULTCELLSTYLE_PROPERTY, new Double("1234.56"));    
    }
        
    /**
     * Hands out palette indexes counting down from 63; returns -1 once exhausted.
     */
    public short getNextColorIndex() {
        // Starts at 63 and returns the value before decrementing, so calls yield 63, 62 and so on
        // down to 9 (55 indexes), then -1 from then on.
        if(nextColorIndex > 8) {
            return nextColorIndex--;
        } else {
            return -1;
        }
    }
}
