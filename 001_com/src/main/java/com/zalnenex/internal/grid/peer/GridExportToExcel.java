package com.zalnenex.internal.grid.peer;

import com.zalnenex.blox.uimodel.BloxModel;
import com.zalnenex.blox.uimodel.GridBrixColumnModel;
import com.zalnenex.blox.uimodel.GridBrixModel;
import com.zalnenex.blox.uimodel.GridBrixRowModel;
import com.zalnenex.blox.uimodel.core.Component;
import com.zalnenex.blox.uimodel.core.Static;
import com.zalnenex.blox.uimodel.core.grid.GridCell;
import com.zalnenex.internal.common.CellAlert;
import com.zalnenex.internal.common.peer.ExcelPropertySet;
import com.zalnenex.internal.util.BloxStyle;
import com.zalnenex.internal.util.NumericFormat;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

/** Exports the Grid Blox's data to an Excel file. */
public class GridExportToExcel {
  /**
   * Exports the gridBloxModel to an Excel file.
   * @param wb The HSSFWorkbook object to populate.
   * @param customProperties Various Excel-readable properties.
   * @param bloxModel The model used to determine what data to export.
   * @param rs The GridPeerResultSet object used to retrieve some additional information.
   */
  @SuppressWarnings("unchecked")
  public static void generateExcel(
    HSSFWorkbook wb,
    ExcelPropertySet customProperties,
    BloxModel bloxModel,
    GridPeerResultSet rs) throws Exception {


    GridCell cell = null;
    int rowIndex = 0;
    short colIndex = 0;
    // Property 0 picks the worksheet. A Number is a zero-based sheet index and anything else is a
    // sheet name; an index past the last sheet or an unknown name adds a new sheet instead.
    Object sheetProp = customProperties.getPropertyValueAt(0);
    HSSFSheet sheet = null;
    HashMap bloxStyleMap = new HashMap();

    GridBrixModel gridModel = bloxModel.getGrid();

    //
    // Get the target worksheet
    //
    if(sheetProp instanceof Number) { // It could be an index from 0
      int sheetNum = ((Number) sheetProp).intValue();
      if(wb.getNumberOfSheets() > sheetNum){
        sheet = wb.getSheetAt(sheetNum);
      } else {
        sheet = wb.createSheet();
      }
    } else {
      sheet = wb.getSheet(sheetProp.toString());
    }
    if(sheet == null) {
      sheet = wb.createSheet();
    }


    //
    // Get and parse the start cell
    //
    try {
      String startCell = (String) customProperties.getPropertyValueAt(1);
      // "B3" gives rowIndex 2 and colIndex 1; only a single leading letter is read. A non-numeric
      // tail leaves both at their defaults of 0, but a null or empty start cell or a non-String
      // property is not caught here.
      rowIndex = Integer.parseInt(startCell.substring(1)) - 1;
      colIndex = (short)(Character.toUpperCase(startCell.charAt(0)) - 'A');
    }
    catch(NumberFormatException nfe) {
      // Invalid start cell, ignore and proceed.
    }


    //
    // Set up styles and number formats
    //

    //Get stylings for each part of the grid
    HSSFCellStyle headerStyle = customProperties.getRowHeaderStyle();
    HSSFCellStyle colHeaderStyle = customProperties.getColumnHeaderStyle();

    HSSFCellStyle defCellStyle = customProperties.getDefaultCellStyle();
    if(defCellStyle == null) {
      defCellStyle = wb.createCellStyle();
    }

    HSSFDataFormat formatter = wb.createDataFormat();
    HSSFPalette palette = wb.getCustomPalette();

    Locale locale = bloxModel.getLocale();
    NumericFormat defFormat = rs.getNumericFormatter();

    //
    // Do some starting setup for the sheet
    //
    sheet.setDisplayGridlines(true);
    sheet.setAutobreaks(true);
    sheet.setFitToPage(true);
    //Determine the amount of columns & rows to be iterated over
    int rowCount = gridModel.getRowCount();
    int colCount = gridModel.getColumnCount();

    StringBuffer ec = new StringBuffer();
    // lastRow is really the zero-based index of the last exported column: colCount + colIndex - 1.
    // Indexes 0-25 map to a single letter and 26 and up to two letters; e.g. index 27 gives
    // 27/26=1 -> 'A' and 27%26=1 -> 'B', so "AB". Hidden columns are still counted here.
    int lastRow = colCount + colIndex - 1;
    if(lastRow >= 26) {
      ec.append( (char) ((lastRow / 26) + 'A' - 1) );
      ec.append( (char) ((lastRow % 26) + 'A')     );
    }
    else {
      ec.append( (char) (lastRow + 'A') );
    }
    // The row part counts every grid row, hidden ones included, so with 10 rows starting at row
    // index 2 the end cell row is 12.
    ec.append(rowCount + rowIndex);
    customProperties.setProperty(2, "EndCell", ec.toString());


    //
    // Do outer iteration, for each row of data
    //
    int r, c, lc;

    // The slot values stay from the previous data cell whenever the current native column or row
    // is negative, so every data cell's lookup relies on this shared array.
    int[] axisArray = new int[rs.getAxisCount()];
    short[] colWidthArray = new short[colCount];

    for(r = 0; r < rowCount; r++) {
      boolean visible = gridModel.getRow(r).isVisible();
      if(visible == false) {
        continue; //This row is not visible, so don't bother attempting to add
              //the cell
      }

      // Rows already on the sheet are reused so the export can write into an existing template;
      // hidden grid rows do not take up a sheet row.
      HSSFRow currentRow = sheet.getRow(rowIndex);
      if(currentRow == null) {
        currentRow = sheet.createRow(rowIndex);
      }
      rowIndex++;

      // lc is the sheet column, advanced only for visible columns so hidden ones leave no gap.
      lc = colIndex;
      //
      // Do inner iteration, for each cell in a row
      //
      for(c = 0; c < colCount; c++) {

        if(!gridModel.getColumn(c).isVisible()) {
          continue;   //This column is not visible, so don't bother attempting to
                    //add the cell.
        }


        //
        // Add the next cell to the row
        //
        boolean isColHeader = false;
        boolean isRowHeader = false;
        if(r == 0) {
          // The default width is set on the first grid row even when that row is hidden, since the
          // skip happens before this loop.
          colWidthArray[c] = 256 * 10; //Set default width of 10 characters
        }
        cell = gridModel.getCell(r, c);
        HSSFCell currentCell = currentRow.createCell( (short)  (lc) );
        lc++;

        String cellValue;
        isColHeader = cell.isColumnHeader();
        isRowHeader = cell.isRowHeader();
        if(isColHeader == true) {
          //Set a different style for column headers
          if(colHeaderStyle != null) {
            currentCell.setCellStyle(colHeaderStyle);
          }
          //Make text, and set value
          currentCell.setCellType(HSSFCell.CELL_TYPE_STRING);
          currentCell.setEncoding(HSSFCell.ENCODING_UTF_16);
          cellValue = getCellValue(cell);
          currentCell.setCellValue(cellValue);
        }
        else if(isRowHeader == true) {
          //Set a different style for row headers
          if(headerStyle != null) {
            currentCell.setCellStyle(headerStyle);
          }
          currentCell.setCellType(HSSFCell.CELL_TYPE_STRING);
          currentCell.setEncoding(HSSFCell.ENCODING_UTF_16);
          cellValue = getCellValue(cell);
          currentCell.setCellValue(cellValue);
        }
        else {
          //normal data cell, set in correct format for this cell
          GridBrixColumnModel gridColModel = (GridBrixColumnModel)cell.getColumn();
          GridBrixRowModel gridRowModel = (GridBrixRowModel)cell.getRow();
          int column = gridColModel.getNativeColumn();
          int row = gridRowModel.getNativeRow();

          int alignment = rs.getDefaultColumnAlignment(column);
          // Slot 0 holds the native column and slot 1 the native row; a negative index leaves that
          // slot and the ones after it unchanged.
          if (column >= 0 && axisArray.length > 0) {
              axisArray[0] = column;
              if (row >= 0 && axisArray.length > 1) {
                  axisArray[1] = row;
              }
          }
          CellAlert cf = rs.getCellFormat(axisArray);
          CellAlert ca = rs.getCellAlert(axisArray);
          boolean rn = rs.getCellRedNegative(axisArray);
          boolean percent = false;
          BloxStyle currentStyle = null;
          HSSFCellStyle cellStyle;

          // With no format, alert or red-negative flag the single shared default style is used, so
          // setting its data format here changes every cell that already uses it.
          if(cf == null && ca == null && !rn) {
            cellStyle = defCellStyle;
            if(!defFormat.hasCalc()) {
              cellStyle.setDataFormat(formatter.getFormat(defFormat.getSimpleFormatString()));
            }
          }
          else { // Build a new style
    currentStyle = getBloxStyle(cf, ca, rn, locale);
    if(currentStyle.getFormat() != null) {
      // A quoted percent sign becomes a real percent format; the value is scaled below.
      String s = null;
      // A format with a quoted '%' shows the raw value with a literal percent sign. It is turned
      // into a real Excel percent format, which multiplies by 100, so the raw value is divided by
      // 100 below; e.g. 12.5 becomes 0.125 and is shown as 12.5%.
      percent = (currentStyle.getFormatAsString().indexOf("\'%\'") >= 0);
      if (percent) {
        s = currentStyle.getFormat().getSimpleFormatString();
        if (s.indexOf("\'%\'") >= 0) {
          s = s.replaceAll("\'%\'", "%");
        }
        currentStyle.setFormat(s, locale);
      }
    }

    //
    // If the style has already been translated from Blox to Excel,
    // reuse the existing Excel style.  If not, create it and put it
    // into the map for future reuse.
    //
    cellStyle = (HSSFCellStyle) bloxStyleMap.get(currentStyle.toString());
    if (cellStyle == null) {
      cellStyle = createStyleFromBloxStyle(wb, palette, alignment, formatter, currentStyle, customProperties);
      bloxStyleMap.put(currentStyle.toString(), cellStyle);
    }
          }

          currentCell.setCellStyle(cellStyle);

          //
          // If the cell holds a raw value of Number, then
          // set the underlying cell value to that number.  Use the
          // formatted string value otherwise.
          //
          Number num = rs.getRawValue(row, column);
          // num is declared as Number, so this test is only false when the raw value is null.
          if (num instanceof Number) {
            currentCell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
            double val = num.doubleValue();
            if (percent) {
              val = val / 100;
            }
            currentCell.setCellValue(val);
          }
          else {
            currentCell.setCellType(HSSFCell.CELL_TYPE_STRING);
            currentCell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cellValue = getCellValue(cell);
            currentCell.setCellValue(cellValue);
          }
        }

        //
        // Adjust column width (if needed)
        //
        short fitWidth = 0;
        fitWidth = calcColumnWidth(currentCell);
        // Widths only grow; the widest string in a column wins and numeric cells add 0.
        if(fitWidth > colWidthArray[c]) {
          colWidthArray[c] = fitWidth;
        }
      }

    }    //End of for-loop {next row}


    //Apply the computed widths to the visible columns, starting at the start column.
    short dataRowCount = 0;
    for(short y = 0; y < colCount; y++){
      if(gridModel.getColumn(y).isVisible() == false) {
        continue;
      }
      // Widths go to consecutive sheet columns from the start column, matching the way lc skips
      // hidden columns.
      sheet.setColumnWidth((short) (colIndex + dataRowCount), colWidthArray[y]);
      dataRowCount++;
    }
  }

    private static String getCellValue(GridCell cell){
      String cellValue = "";

      //search for static components with titles, and append them to the cell
      ArrayList components = null;
      // Cells with more than one component take their text from the titles of their Static
      // components; a cell with components but no Static ones yields null.
      if (cell.size() > 1){
        components = cell.searchForAllComponents(Static.class);
      }
      else cellValue = cell.getValue();

      if (components != null && components.size() == 0)
        return null;
      else if (components != null){
        StringBuffer sbCellValue = new StringBuffer(100);
        Component comp;
        for (Iterator i = components.iterator(); i.hasNext();){
          comp = (Component)i.next();
          if (comp instanceof Static && comp.getTitle() != null)
            sbCellValue.append(comp.getTitle());
        }
        cellValue = sbCellValue.toString();
      }
      return cellValue;
    }

    private static HSSFCellStyle createStyleFromBloxStyle
    (
        HSSFWorkbook wb,
        HSSFPalette palette,
        int alignment,
        HSSFDataFormat formatter,
        BloxStyle bs,
        ExcelPropertySet esp
    )
    {
      HSSFCellStyle excelStyle = wb.createCellStyle();

      //
      // Process the number format
      //
      NumericFormat nf = bs.getFormat();
      if (nf != null && !nf.hasCalc() ) {
        excelStyle.setDataFormat(formatter.getFormat(nf.getSimpleFormatString()));
      }


      //
      // Process the font
      //
      HSSFFont excelFont = wb.createFont();
      if (bs.getFont() != null)
      {
        String fontString = bs.getFontAsString();
        if (fontString != null && fontString.length() > 0){
          // The font string is read as name:style:size, e.g. "Arial:Bold:12". An empty name or
          // style part is skipped, and a size that is not a number is ignored.
          int idx = fontString.indexOf(':');
          if (idx != -1){
            //Get font name
            if (idx > 0) excelFont.setFontName(fontString.substring(0,idx));

            int idx2 = fontString.indexOf(':',idx+1);

            //Get font style
            String fontStyle = (idx2 != -1) ? fontString.substring(idx+1, idx2) :fontString.substring(idx+1);
            if (fontStyle.length() > 0){
              if (fontStyle.equalsIgnoreCase("Bold"))
                excelFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
              else if (fontStyle.equalsIgnoreCase("Italic"))
                excelFont.setItalic(true);
              else if (fontStyle.equalsIgnoreCase("BoldItalic")){
                excelFont.setItalic(true);
                excelFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
              }
            }

            //Get font size
            if (idx2 != -1){
              try{
                int fontSize = Integer.parseInt(fontString.substring(idx2+1));
                excelFont.setFontHeightInPoints((short)fontSize);
              } catch (NumberFormatException e){
                // Ignore. Just won't set the font size.
              }
            }
          }
        }
      }

      //
      // Handle the font color
      //
      String fg = bs.getForegroundColorAsString();
      String bg = bs.getBackgroundColorAsString();
      if (fg != null) {
        // Colors come from the BloxStyle objects, but whether they are applied depends on their
        // string forms being non-null.
        HSSFColor excelColor = getExcelColor(palette, bs.getForegroundColor(), esp);
        excelFont.setColor(excelColor.getIndex());
      }

      //
      // Handle the background color
      //
      if (bg != null){
        HSSFColor excelColor = getExcelColor(palette, bs.getBackgroundColor(), esp);
        // Excel fills use the fill foreground color with a solid pattern, so the background color
        // is set here as the fill foreground.
        excelStyle.setFillForegroundColor(excelColor.getIndex());
        excelStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
      }

      //
      // Set the font onto the style.
      //
      excelStyle.setFont(excelFont);

      //
      // Set horizontal alignment
      //
      if (bs.getAlignment() != -1) {
        excelStyle.setAlignment(translateBloxAlignment(bs.getAlignment()));
      }
      else {
        excelStyle.setAlignment(translateBloxAlignment(alignment));
      }

      //
      // Set vertical alignment
      //
      if (bs.getVAlignment() != -1) {
        excelStyle.setVerticalAlignment(translateBloxValignment(bs.getVAlignment()));
      }
      return excelStyle;
    }



    /**
     * The alert overrides the format, and red negative overrides any foreground color from either
     * one.
     */
    private static BloxStyle getBloxStyle(CellAlert cf, CellAlert ca, boolean rn, Locale locale) {
      BloxStyle value = new BloxStyle();

      if (cf != null) {
        value = setAlertStyle(value, cf, locale);
      }
      if (ca != null) {
        value = setAlertStyle(value, ca, locale);
      }
      if (rn) {
        value.setForegroundColor(Color.red);
      }
      return value;
    }

    private static BloxStyle setAlertStyle(BloxStyle styleBlox, CellAlert sc, Locale locale)
    {
      if (sc.getFormat(locale) != null) {
        styleBlox.setFormat(sc.getFormatAsString(), locale);
      }
      if (sc.getAlignmentAsInt() != -1) {
        styleBlox.setAlignment(sc.getAlignmentAsInt());
      }
      if (sc.getVAlignmentAsInt() != -1) {
        styleBlox.setVAlignment(sc.getVAlignmentAsInt());
      }
      if (sc.getFont() != null) {
        styleBlox.setFont(sc.getFont());
      }
      if (sc.getForegroundColor() != null) {
        styleBlox.setForegroundColor(sc.getForegroundColor());
      }
      if (sc.getBackgroundColor() != null) {
        styleBlox.setBackgroundColor(sc.getBackgroundColor());
      }
      return styleBlox;
    }

    /**
     * The width counts in 1/256 of a character and adds one character of padding, e.g. "Total"
     * gives (5+1)*256=1536. Non-string cells give 0.
     */
    private static short calcColumnWidth(HSSFCell cell) {
      short columnWidth = 0;
      if(cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
        //Calculate how many chars are in the current cell, and do the
        //math to get the length, in excel width units
        //The width here is one 256th of a char width, which means
        //256 units = 1 char
        //(We assume a monospaced font here)
        columnWidth = (short)((cell.getStringCellValue().length() + 1) * 256);
      }

      return columnWidth;
    }

    /**
     * Blox codes 0, 2 and 4 map to center, left and right; any other value falls back to left.
     */
    private static short translateBloxAlignment(int bloxAlign) {
      short excelAlign = HSSFCellStyle.ALIGN_LEFT;
      switch (bloxAlign) {
        case 0:
          excelAlign = HSSFCellStyle.ALIGN_CENTER;
          break;
        case 2:
          excelAlign = HSSFCellStyle.ALIGN_LEFT;
          break;
        case 4:
          excelAlign = HSSFCellStyle.ALIGN_RIGHT;
          break;
      }
      return excelAlign;
    }

    /**
     * Codes 1 and 3 map to top and bottom; any other value falls back to center.
     */
    private static short translateBloxValignment(int bloxValign) {
      short excelValign = HSSFCellStyle.VERTICAL_CENTER;
      switch (bloxValign) {
        case 1:
          excelValign = HSSFCellStyle.VERTICAL_TOP;
          break;
        case 3:
          excelValign = HSSFCellStyle.VERTICAL_BOTTOM;
          break;
      }
      return excelValign;
    }

    private static HSSFColor getExcelColor(HSSFPalette palette, Color c, ExcelPropertySet esp) {
      HSSFColor excelColor = null;
      // The casts keep the low 8 bits, so 255 becomes byte -1, the form the palette methods take.
      byte r = (byte)c.getRed();
      byte g = (byte)c.getGreen();
      byte b = (byte)c.getBlue();
      // An exact palette match is reused. Otherwise the next free index from the property set is
      // redefined, and if that fails the nearest existing color is used.
      excelColor = palette.findColor(r,g,b);
      if (excelColor == null) {
        try {
          short idx = esp.getNextColorIndex();
          palette.setColorAtIndex(idx,r,g,b);
          excelColor = palette.findColor(r,g,b);
        }
        catch (Exception e) {
          excelColor = palette.findSimilarColor(r,g,b);
        }
      }
      return excelColor;
    }
}
