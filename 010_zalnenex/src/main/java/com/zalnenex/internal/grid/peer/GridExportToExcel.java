/*
 * Copies a grid model's header and data cells into an Excel worksheet, taking the sheet and the
 * top-left cell from the property set and writing the computed bottom-right cell back into it.
 * generateExcel visits every grid cell once. Header cells get the property set's header styles.
 * Data cells look up format, alert and red-negative settings in the result set, merge them through
 * getBloxStyle and setAlertStyle into a BloxStyle, and turn that into a cached POI style with
 * createStyleFromBloxStyle. Column widths are tracked per column during the walk and applied only
 * after all rows are written.
 */
package com.zalnenex.internal.grid.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;
import java.util.HashMap;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/**
 * Exports the contents of a grid model to an Excel worksheet.
 */
public class GridExportToExcel {

	public GridExportToExcel() {}

	/**
	 * Writes the cells of the grid in the passed in <code>BloxModel</code>
	 * into a sheet of the passed in workbook.
	 * 
	 * @throws Exception
	 */
	public static void generateExcel(HSSFWorkbook wb, ExcelPropertySet ps, BloxModel m,
			GridPeerResultSet resultset) throws Exception {

		// create a style cache to avoid create identical ones again
		// for performance.
		HSSFSheet sheet = null;
		// Keyed by BloxStyle.toString(), so cells whose merged styles print the same share one
		// workbook style instead of each creating a new style record.
		HashMap styleCache = new HashMap();
		GridBrixModel g = m.getGrid();
		int rowOffset = 0;
		short colOffset = 0;

		/* determine the sheet for writting the information */
		java.lang.Object sheetSpecifier = ps.getPropertyValueAt(0);
		// A numeric property 0 is a sheet index: an existing sheet is reused, and an index past
		// the last sheet creates a new one. Any other value is treated as a sheet name.
		if (sheetSpecifier instanceof Number) {
			// user has specified a sheet index number
			int sheetNum = ((Number) sheetSpecifier).intValue();
			if (wb.getNumberOfSheets() > sheetNum)
				sheet = wb.getSheetAt(sheetNum);
			else
				sheet = wb.createSheet();
		} else {
			// user has specified a sheet name
			sheet = wb.getSheet(sheetSpecifier.toString());
		}

		// Covers a sheet name that matched no sheet in the workbook.
		if (null == sheet) {
			sheet = wb.createSheet();
		}

		/* handle starting cell specified by the customer */
		try {
			// The start cell is one column letter followed by the row number, so "c5" gives
			// rowOffset 4 and colOffset 2 ('C' minus 'A'). An unparsable row number throws before
			// either offset is assigned, leaving both at 0.
			java.lang.Object startCellObject = ps
					.getPropertyValueAt(1);
			String startCell = (String) startCellObject;
			rowOffset = Integer.parseInt(startCell.substring(1)) - 1;
			// Users handle alphabetic chars as upper case. If users
			// enter lower case chars, treat them as upper case.
			char colChar = Character.toUpperCase(startCell.charAt(0));
			colOffset = (short) (colChar - 65);
		} catch (NumberFormatException e) {
		}

		/* check styles for the row and column heading */
		HSSFCellStyle rowStyle = ps.getRowHeaderStyle();
		HSSFCellStyle colStyle = ps.getColumnHeaderStyle();
		HSSFCellStyle cellStyle = ps.getDefaultCellStyle();
		if (cellStyle == null) {
			cellStyle = wb.createCellStyle();
		}

		HSSFDataFormat dataFormat = wb.createDataFormat();

		HSSFPalette hssfPalette = wb.getCustomPalette();
		Locale locale = m.getLocale();
		NumericFormat htmlNF = resultset.getNumericFormatter();

		/* fill the Excel with information in the Grid Blox */
		sheet.setDisplayGridlines(true);
		sheet.setAutobreaks(true);
		sheet.setFitToPage(true);
	    
		HSSFRow curRow = null;
		HSSFCell curCell = null;
		int numRows = g.getRowCount() ;
		int numCols = g.getColumnCount();

		// compute the end cell of the exported range
		StringBuffer endCell = new StringBuffer();
		// Zero-based index of the last exported column, turned into letters. For 28 columns from
		// offset 0 it is 27, which gives 27/26 = 1 -> 'A' and 27%26 = 1 -> 'B', so "AB". The row
		// part is 1-based, so rowOffset 2 with 10 rows appends 12.
		int columnNum = numCols + colOffset - 1;
		if (columnNum >= 26) {
			endCell.append( (char) (columnNum / 26 + 65 - 1));
			endCell.append((char) (columnNum % 26 + 65));
		} else {
			endCell.append((char) (columnNum + 65));
		}
		endCell.append(numRows + rowOffset);
		// Stores the range end in property slot 2 so the caller can read which cells were filled.
		ps.setProperty(2, "EndCell", endCell.toString());

		int i = 0;
		int j = 0;

		// Index array passed to the result set lookups. Slot 0 holds the native column and, when
		// the result set has more than one axis, slot 1 holds the native row.
		int[] colres = new int[resultset.getAxisCount()];
		// Widths are in 1/256 of a character. Each column starts at 10 characters (2560) on the
		// first row and only grows from there.
		short[] fixedColWidth = new short[numCols];

		for (i = 0; i < numRows; i++) {
			// Existing rows are reused, so sheet content outside the grid's columns is kept, while
			// cells in the grid's columns are recreated.
			curRow = sheet.getRow(i + rowOffset);
			if (null == curRow)
				curRow = sheet.createRow(i + rowOffset);
			for (j = 0; j < numCols; j++) {

				/* calculate fixed column width */
				if (i == 0)
					fixedColWidth[j] = 10 * 256;

				/* create new column */
				GridCell curGridCell = g.getCell(i, j);
				curCell = curRow.createCell((short) (j + colOffset));
				/* column headers */
				if (curGridCell.isColumnHeader()) {
					if (colStyle != null)
						curCell.setCellStyle(colStyle);
					curCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					curCell.setEncoding(HSSFCell.ENCODING_UTF_16);
					curCell.setCellValue(curGridCell.getValue());
				}
				/* row headers */
				else if (curGridCell.isRowHeader()) {
					if (rowStyle != null)
						curCell.setCellStyle(rowStyle);
					curCell.setCellType(HSSFCell.CELL_TYPE_STRING);
					curCell.setEncoding(HSSFCell.ENCODING_UTF_16);
					curCell.setCellValue(curGridCell.getValue());
				}
				/* data cells */
				else {
					// decide what style to use
					int colIndex = ((GridBrixColumnModel) curGridCell.getColumn())
							.getNativeColumn();
					int rowIndex = ((GridBrixRowModel) curGridCell.getRow())
							.getNativeRow();
					// Used only when the merged style carries no alignment of its own; it is
					// passed to createStyleFromBloxStyle as the fallback.
					int align = resultset.getDefaultColumnAlignment(colIndex);
					if (colIndex >= 0) {
						colres[0] = colIndex;
						if ( (rowIndex >= 0) && (colres.length > 1) )
						   colres[1] = rowIndex;
					}
					CellAlert aFormat = resultset.getCellFormat(colres);
					CellAlert aAlert = resultset.getCellAlert(colres);
					BloxStyle grSty = null;
					boolean redNegative = resultset.getCellRedNegative(colres);
					HSSFCellStyle usrStyle = null;
					boolean percentFormat = false;

					// With no format, alert or red negative, the shared default cellStyle is used.
					// Its data format is reset from the result set's numeric formatter on each
					// such cell.
					if (aFormat == null && aAlert == null && !redNegative) {
						usrStyle = cellStyle;
						// no format or alert: use the default style with
						// the result set's data format.
						usrStyle.setDataFormat(dataFormat
								.getFormat(htmlNF.getSimpleFormatString()));
						curCell.setCellStyle(usrStyle);
					} else {
						grSty = getBloxStyle(aFormat, aAlert, redNegative,
								locale);
						// with a percent format, unquote '%' so Excel scales the value
						if (grSty.getFormat() != null) {
							// A quoted '%' marks a percent format. Unquoting it lets Excel apply
							// its own percent scaling, which multiplies by 100 for display, so the
							// raw value is divided by 100 below: 25 becomes 0.25 and shows as 25%.
							percentFormat = grSty.getFormatAsString().indexOf(
									"'%'") >= 0;
							if (percentFormat == true) {
								String simFormat  = grSty.getFormat().getSimpleFormatString();
								if (simFormat.indexOf("'%'") >= 0) {
									simFormat = simFormat.replaceAll("'%'","%");
								}
								grSty.setFormat(simFormat,locale);
							}
						}
						// The lookup happens after the percent rewrite, so the cache key reflects
						// the final format.
						usrStyle = (HSSFCellStyle) styleCache.get(grSty
								.toString());
						if (usrStyle == null) {
							usrStyle = createStyleFromBloxStyle(wb,
									hssfPalette, align, dataFormat, grSty);
							styleCache.put(grSty.toString(), usrStyle);
						}
						curCell.setCellStyle(usrStyle);
					} // end of styling

					// set the value
					java.lang.Number cellElement = resultset.getRawValue(
							rowIndex, colIndex);
					// Numeric raw values are written as numbers so Excel can compute with them.
					// Anything else falls back to the grid's display string, written as UTF-16
					// text.
					if (cellElement instanceof java.lang.Number) {
						curCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
						double value = ((java.lang.Number) cellElement).doubleValue();
						if (percentFormat)
							value = value / 100.0;
						curCell.setCellValue(value);
					}
					else {
						curCell.setCellType(HSSFCell.CELL_TYPE_STRING);
						curCell.setEncoding(HSSFCell.ENCODING_UTF_16);
						curCell.setCellValue(curGridCell.getValue());
					}
				}

				/* track the max col width */
				short widthSoFar = calcColumnWidth(curCell);
				if (widthSoFar > fixedColWidth[j])
					fixedColWidth[j] = widthSoFar;
			}
		}

		/* set the column widths */
		for (i = 0; i < numCols; i++) {
			// Widths are applied once all rows are written, at sheet columns 0 to numCols - 1.
			sheet.setColumnWidth((short) i, fixedColWidth[i]);
		}
	}

	/**
	 * Builds a new POI style from a merged BloxStyle. It takes the data format from its
	 * NumericFormat, uses a fresh font, puts the foreground color on the font and the background
	 * as a solid fill. Alignment falls back to defaultAlign when the style's own is -1.
	 */
	private static HSSFCellStyle createStyleFromBloxStyle(HSSFWorkbook hwb,
			HSSFPalette hssfPalette, int defaultAlign, HSSFDataFormat dataFormat,
			BloxStyle blxSty) { 
		// create a new style obj
		HSSFCellStyle hssfCellStyle = hwb.createCellStyle();

		// set dataFormat
		NumericFormat bloxFormat = blxSty.getFormat();
		if (bloxFormat != null) {
			hssfCellStyle.setDataFormat(dataFormat.getFormat(bloxFormat.getSimpleFormatString()));
		}

		// set font
		HSSFFont hssfFont = hwb.createFont();
		if (blxSty.getFont() != null) {
			String fontString = blxSty.getFontAsString();
			if (fontString != null && fontString.length() > 0) {
				// The font string is "family:style:size": "Arial:BoldItalic:12" sets name Arial,
				// bold plus italic and 12 points. An empty family (":Bold") keeps POI's default
				// name, a string without a colon changes nothing, and an unparsable size is
				// ignored.
				int firstColonIndex = fontString.indexOf(':');
				if (firstColonIndex != -1) {
					if (firstColonIndex > 0) {
						String hssfFamily = fontString.substring(0,
								firstColonIndex);
						hssfFont.setFontName(hssfFamily);
					}
					String hssfStyle;
					int secondColonIndex = fontString.indexOf(':',
							firstColonIndex + 1);
					if (secondColonIndex != -1)
						hssfStyle = fontString.substring(firstColonIndex + 1,
								secondColonIndex);
					else
						hssfStyle = fontString.substring(firstColonIndex + 1);
					if (hssfStyle.length() > 0) {
						if (hssfStyle.equalsIgnoreCase("Bold"))
							hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
						else if (hssfStyle.equalsIgnoreCase("Italic"))
							hssfFont.setItalic(true);
						else if (hssfStyle.equalsIgnoreCase("BoldItalic")) {
							hssfFont.setItalic(true);
							hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
						}
					}
					if (secondColonIndex != -1) {
						try {
							hssfFont.setFontHeightInPoints((short)Integer.parseInt(fontString.substring(secondColonIndex + 1)));
						}
						catch (NumberFormatException numberformatexception) {}
					}
				}
			}
		}
		
		// set Color
		String fColorName = blxSty.getForegroundColorAsString();
		String bColorName = blxSty.getBackgroundColorAsString();
		// The string forms serve only as presence checks. The actual Color objects are mapped into
		// the palette.
		if (fColorName != null) {
			HSSFColor fhc = getExcelColor(hssfPalette, blxSty.getForegroundColor());
			hssfFont.setColor(fhc.getIndex());
		}
		if (bColorName !=null) {
			HSSFColor bHSSFColor = getExcelColor(hssfPalette, blxSty.getBackgroundColor());
			hssfCellStyle.setFillForegroundColor(bHSSFColor.getIndex());
			// POI paints a cell background through the fill foreground color combined with a solid
			// pattern.
			hssfCellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		}
		hssfCellStyle.setFont(hssfFont);
		
		// set alignment
		if (blxSty.getAlignment() != -1)
			hssfCellStyle.setAlignment(translateBloxAlignment(blxSty.getAlignment()));	
		else
			hssfCellStyle.setAlignment(translateBloxAlignment(defaultAlign));
		if (blxSty.getVAlignment() != -1)
			hssfCellStyle.setVerticalAlignment(translateBloxValignment(blxSty.getVAlignment()));
		
		return hssfCellStyle;
	}

	/**
	 * Merges the format first and the alert second onto a fresh style, so any property the alert
	 * sets overrides the format's. redNegative then forces a red foreground on the whole style.
	 */
	private static BloxStyle getBloxStyle(CellAlert aFormat, CellAlert aAlert,
			boolean redNegative, Locale locale) {
		BloxStyle grSty = new BloxStyle();
		if (aFormat != null) {
			grSty = setAlertStyle(grSty, aFormat,locale);
		}
		if (aAlert != null) {
			grSty = setAlertStyle(grSty, aAlert, locale);
		}
		if (redNegative) {
			grSty.setForegroundColor(Color.red);
		}
		return grSty;
	}

	private static short calcColumnWidth(HSSFCell curCell) {
		// Non-string cells return 0, so numeric cells never widen a column.
		short colWidth = 0;
		if (curCell.getCellType() == HSSFCell.CELL_TYPE_STRING)
			colWidth = (short) ((curCell.getStringCellValue().length() + 1) * 256);

		return colWidth;
	}

	/**
	 * Copy all not null cell styles from source to target
	 * 
	 * @param targetStyle
	 * @param sourceStyle
	 */
	private static BloxStyle setAlertStyle(BloxStyle targetStyle,
			CellAlert sourceStyle, Locale locale) {
		// Copies only properties the source sets (non-null, or not -1 for alignments) onto
		// targetStyle and returns that same object. Earlier values survive wherever the source is
		// silent.
		if (sourceStyle.getFormat(locale) != null)
			targetStyle.setFormat(sourceStyle.getFormatAsString(), locale);
		if (sourceStyle.getAlignmentAsInt() != -1)
			targetStyle.setAlignment(sourceStyle.getAlignmentAsInt());
		if (sourceStyle.getVAlignmentAsInt() != -1)
			targetStyle.setVAlignment(sourceStyle.getVAlignmentAsInt());
		if (sourceStyle.getFont() != null)
			targetStyle.setFont(sourceStyle.getFont());
		if (sourceStyle.getForegroundColor() != null)
			targetStyle.setForegroundColor(sourceStyle.getForegroundColor());
		if (sourceStyle.getBackgroundColor() != null)
			targetStyle.setBackgroundColor(sourceStyle.getBackgroundColor());
		return targetStyle;
	}

	private static short translateBloxAlignment(int bloxAlign) {
		// Maps 0 to center and 4 to right. Both 2 and any other value map to left.
		switch (bloxAlign) {
		case 0:
			return HSSFCellStyle.ALIGN_CENTER;
		case 2:
			return HSSFCellStyle.ALIGN_LEFT;
		case 4:
			return HSSFCellStyle.ALIGN_RIGHT;
		default:
			return HSSFCellStyle.ALIGN_LEFT;
		}
	}

	private static short translateBloxValignment(int bloxVAlign) {
		// Maps 1 to top and 3 to bottom. Any other value maps to center.
		switch (bloxVAlign) {
		case 1:
			return HSSFCellStyle.VERTICAL_TOP;
		case 3:
			return HSSFCellStyle.VERTICAL_BOTTOM;
		default:
			return HSSFCellStyle.VERTICAL_CENTER;
		}
	}

	private static HSSFColor getExcelColor(HSSFPalette palette, Color blxColor) {
		// Channels 0–255 are narrowed to byte, so 200 becomes -56, the signed form the palette
		// methods take.
		byte rgb0 = (byte) blxColor.getRed();
		byte rgb1 = (byte) blxColor.getGreen();
		byte rgb2 = (byte) blxColor.getBlue();
		// Reuses an exact palette match; otherwise the color is added to the workbook's custom
		// palette.
		HSSFColor hColor = palette.findColor(rgb0, rgb1, rgb2);
		if (hColor == null) {
			hColor = palette.addColor(rgb0, rgb1, rgb2);
		}
		return hColor;
	}
}
