/*
 * Keeps an index-ordered list of named export settings and copies them to and from a workbook
 * sheet named "properties", one row per setting, with the name in column 0 and the value in column
 * 1. readPropertySheet loads the defaults first, then overwrites each listed slot from its row and
 * takes cell styles from rows 3 to 5. writePropertySheet writes back every non-null slot. The list
 * index, the sheet row and the *_INDEX constant all coincide for a setting.
 */
package com.zalnenex.internal.common.peer;

import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelPropertySet {
	
	/**
	 * Each *_INDEX value is both the list slot and the sheet row of the setting named by the
	 * *_PROPERTY string beside it.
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
	 * Holds ExcelProperty entries by index; slots that setProperty skips over stay null, so every
	 * reader must allow for holes.
	 */
	private ArrayList properties = new ArrayList();
	
	private HSSFCellStyle columnHeaderStyle;
	private HSSFCellStyle rowHeaderStyle;
	private HSSFCellStyle defaultCellStyle;
	
	public ExcelPropertySet() {}

	/**
	 * Pads with nulls up to the index and then appends, or replaces an existing slot; for example,
	 * on a list of size 3, index 6 adds nulls at 3, 4 and 5 and puts the property at 6.
	 */
	public void setProperty(int propertyArrayIndex, String propertyName, Object propertyValue) {
	
		ExcelProperty property = new ExcelProperty(propertyName, propertyValue);
		
		if (propertyArrayIndex >= properties.size()) {
		 
			while (propertyArrayIndex > properties.size()) {
				properties.add (null);
			}
		
			properties.add(property);
		} else {
			properties.set(propertyArrayIndex, property);
		}
	
	}
	
	/**
	 * The slot must hold a property: a null hole gives a NullPointerException and an index past
	 * the end an IndexOutOfBoundsException.
	 */
	public Object getPropertyValueAt (int propertyArrayIndex) {
		return ((ExcelProperty)properties.get(propertyArrayIndex)).getValue();
	}

	public void readPropertySheet (HSSFWorkbook wb) {
		// The defaults fill slots 0 to 6, so those slots keep their defaults when the sheet or a
		// row is absent; higher slots are read only if set earlier.
		setPropertyDefaults();
		HSSFSheet sheet = wb.getSheet ("properties");
		if (sheet != null) {
			for (int i = 0; i < properties.size(); i++) {
				readPropertyAt (sheet, i);
			}
			// The cell's formatting, not its value, is kept; rows 3 to 5 match the column-header,
			// row-header and default-cell style indices, and the styles stay null until read here.
			HSSFRow hssfrow = sheet.getRow (3);
			if (hssfrow != null) { 
				HSSFCell cell = hssfrow.getCell((short)1);
				if (cell != null) {
					columnHeaderStyle = cell.getCellStyle();
				}
			}
			hssfrow = sheet.getRow (4);
			if (hssfrow != null) { 
				HSSFCell cell = hssfrow.getCell((short)1);
				if (cell != null) {
					rowHeaderStyle = cell.getCellStyle();
				}
			}
			hssfrow = sheet.getRow (5);
			if (hssfrow != null) { 
				HSSFCell cell = hssfrow.getCell((short)1);
				if (cell != null) {
					defaultCellStyle = cell.getCellStyle();
				}
			}
		}
	}

	public void writePropertySheet (HSSFWorkbook wb) {
		HSSFSheet sheet = wb.getSheet ("properties");
		if (sheet == null) {
			sheet = wb.createSheet ("properties");
		}
		for (int i =0; i < properties.size(); i++) {
			
			ExcelProperty property = (ExcelProperty)properties.get(i);
			
			if (property != null) {
			
				HSSFRow row = sheet.getRow(i);
				if (row == null) {
					row = sheet.createRow(i);
				}
				// Column 0 holds the name as a string; from column 1 on, the value is written with
				// a cell type chosen by its Java class.
				HSSFCell cell = row.createCell((short) 0);
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				cell.setCellValue(property.getName());
				HSSFCell cellv = row.createCell((short) 1);
				Object o = property.getValue();
				if (o instanceof Boolean) {
					cellv.setCellType(HSSFCell.CELL_TYPE_BOOLEAN);
					cellv.setCellValue(((Boolean)o).booleanValue());
				} else if (o instanceof Object[]) {
					Object[] objArray = (Object[])o;
					for (int j=0; j < objArray.length; j++) {
						cellv = row.createCell((short)(j + 1));
						cellv.setCellType(HSSFCell.CELL_TYPE_STRING);
						cellv.setEncoding(HSSFWorkbook.ENCODING_UTF_16);
						cellv.setCellValue(objArray[j].toString());
					}
				} else if (o instanceof Number) {
					cellv.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
					cellv.setCellValue(((Number)o).doubleValue());
				} else {
					cellv.setCellType(HSSFCell.CELL_TYPE_STRING);
					cellv.setEncoding(HSSFWorkbook.ENCODING_UTF_16);
					cellv.setCellValue(o == null? "" : o.toString());
				}
			}
		}
	}

	public HSSFCellStyle getColumnHeaderStyle() { return columnHeaderStyle; };
	public HSSFCellStyle getRowHeaderStyle() { return rowHeaderStyle; };
	public HSSFCellStyle getDefaultCellStyle() { return defaultCellStyle; };
	
	public void readPropertyAt(HSSFSheet sheet, int rowindex) {
		// An index past the end gets a temporary property that is never stored, so whatever is
		// read for it is dropped; a null hole is first filled with an empty placeholder.
		ExcelProperty property = rowindex < properties.size() ? (ExcelProperty)properties.get(rowindex) : new ExcelProperty("", null);
		if (property == null) {
			setProperty(rowindex, "", null);
			property = (ExcelProperty)properties.get(rowindex);
		}
		HSSFRow hssfrow = sheet.getRow (rowindex);
		if (hssfrow != null)	{
			HSSFCell cell = hssfrow.getCell((short)0);
			if (cell != null) {
				if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
					String s = cell.getStringCellValue();
					// Only a non-empty string cell replaces the name; otherwise the existing name
					// is kept.
					if (s != null && s.length() != 0) {
						property.setName( s );
					} else {
						property.getName();
					}
				}
			}
			cell = hssfrow.getCell((short)1);
			if (cell != null) {
				// Numeric, boolean and string cells become a Double, a Boolean and a String; any
				// other cell type stores an empty string over the previous value.
				Object o = "";
				if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
					o = new Double(cell.getNumericCellValue());
				} else if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
					o = new Boolean(cell.getBooleanCellValue());
				} else if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
					o = cell.getStringCellValue();
				}
				property.setValue(o);
			}
		}
	}

	public void setPropertyDefaults() {
		// The calls are out of index order, but the result is the same: index 6 pads slots 3 to 5,
		// which the next three calls fill. Slots 3 to 5 hold values for the cells whose styles
		// readPropertySheet later picks up.
		setProperty (0, "WorkSheet", new Integer(0));
		setProperty (1, "StartCell", "A1");
		setProperty (2, "EndCell", "A1");
		setProperty (6, "ExportChartData",  Boolean.FALSE);
		setProperty (3, "ColumnHeaderStyle", "Example");
		setProperty (4, "RowHeaderStyle", "Example");
		setProperty (5, "DefaultCellStyle", new Double("1234.56"));
	}


	/**
	 * A mutable name and value pair kept in each list slot; as an inner class, each instance
	 * refers to its enclosing ExcelPropertySet.
	 */
	class ExcelProperty {
		private String name;
		private Object value;
		
		ExcelProperty (String name, Object value) {
			this.name = name;
			this.value = value;
		}
		
		public String getName() {
			return name;
		}
		
		public void setName(String name) {
			this.name = name;
		}
		
		public Object getValue() {
			return value;
		}
		
		public void setValue(Object value) {
			this.value = value;
		}
	}
	
}
