/*
 * Holds the string constants for spreadsheet XML: the element names, the DTD file name and
 * doctype, and the fully qualified class name used for each element kind.
 */
package com.zalnenex.server.xml.infoapp;

public interface IXmlInfoAppConstants{
  // XML Element Names
  public static final String XML_CELL_ELEMENT_NAME = "cell";
  public static final String XML_DATA_SOURCE_ELEMENT_NAME = "datasource";
  public static final String XML_HEADER_ELEMENT_NAME = "header";
  public static final String XML_SPREADSHEET_ELEMENT_NAME = "Spreadsheet";

  // DTD Parameters
  public static final String DTD_FILE_NAME = "spreadsheet.dtd";
  /**
   * The doctype matches the root element name "Spreadsheet".
   */
  public static final String DTD_DOC_TYPE  = "Spreadsheet";

  /**
   * Class names follow the same order as the element names above: cell, datasource, header,
   * Spreadsheet.
   */
  public static final String XML_CELL_ELEMENT_CLASS_NAME       = "com.zalnenex.blox.xml.infoapp.CellElement";
  public static final String XML_DATA_SOURCE_ELEMENT_CLASS_NAME="com.zalnenex.blox.xml.infoapp.DataSourceElement";
  public static final String XML_HEADER_ELEMENT_CLASS_NAME     = "com.zalnenex.blox.xml.infoapp.HeaderElement";
  public static final String XML_SPREADSHEET_ELEMENT_CLASS_NAME= "com.zalnenex.blox.xml.infoapp.SpreadsheetElement";

}
