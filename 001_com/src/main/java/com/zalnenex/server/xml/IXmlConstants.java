/*
 * Shared constants for the XML module: element and attribute names, DTD identifiers, axis indexes,
 * axis and tuple names, and fully qualified class names. IMultiDimensionalAxis extends this
 * interface, so the axis classes use these names without qualification. The index and axis
 * class-name groups work together in the static registry of AbstractMultiDimensionalAxis, and the
 * concrete axis constructors take their axis and tuple names from here.
 */
package com.zalnenex.server.xml;

/**
 * Various constants used by the XML module, especially string constants
 */
public interface IXmlConstants
{
   // Elements names const....
    public static final String XML_CUBE_ELEMENT_NAME = "cube";
    public static final String XML_DATA_ELEMENT_NAME = "data";
    public static final String XML_TUPLE_ELEMENT_NAME = "tuple";
    public static final String XML_CELLS_ELEMENT_NAME = "cells";
    public static final String XML_CELL_ELEMENT_NAME = "cell";
    public static final String XML_DIMENSIONS_ELEMENT_NAME = "dimensions";
    public static final String XML_DIMENSION_ELEMENT_NAME = "dimension";
    public static final String XML_MEMBER_ELEMENT_NAME = "member";
    public static final String XML_AXIS_ELEMENT_NAME = "axis";
    public static final String XML_SLICER_AXIS_ELEMENT_NAME = "slicer";
    public static final String XML_SLICER_MEMBER_ELEMENT_NAME = "slicerMember";
    public static final String XML_SLICER_DIMENSION_ELEMENT_NAME = "slicerDimension";
    public static final String XML_ROW_ELEMENT_NAME = "row";
    public static final String XML_COLUMN_ELEMENT_NAME = "column";
    public static final String XML_PAGE_ELEMENT_NAME = "page";
    public static final String XML_SECTION_ELEMENT_NAME = "section";
    public static final String XML_CHAPTER_ELEMENT_NAME = "chapter";
    public static final String XML_BOOK_ELEMENT_NAME = "book";
    public static final String XML_LIBRARY_ELEMENT_NAME = "library";
    /**
     * Same text as ANOTHER_AXIS_TUPLE_NAME, the tuple name that AnotherAxis gives itself for axes
     * that have no dedicated class.
     */
    public static final String XML_ANOTHER_AXIS_ELEMENT_NAME = "axisCells";
    public static final String XML_BLOX_INFO_ELEMENT_NAME = "bloxInfo";
    public static final String XML_BLOX_ID_ELEMENT_NAME = "bloxID";
    public static final String XML_BLOX_NAME_ELEMENT_NAME = "bloxName";
    public static final String XML_APP_NAME_ELEMENT_NAME = "appName";
    
    // Default cell value string
    public static final String XML_EMPTY_CELL_VALUE = "#Empty";
      
      // Attributes names
    public static final String XML_INDEX_PROPERTY_NAME = "index";
    public static final String XML_NAME_PROPERTY_NAME = "name";
    public static final String XML_DISPLAY_PROPERTY_NAME = "display";
    public static final String XML_GENERATION_PROPERTY_NAME = "gen";
    /**
     * These four attribute names line up with the four numbers AbstractMultiDimensionalAxis caches
     * for each member key: span, span index, span in hierarchy and span index in hierarchy.
     */
    public static final String XML_SPAN_PROPERTY_NAME = "span";
    public static final String XML_SPAN_INDEX_PROPERTY_NAME = "spanIndex";
    public static final String XML_SPAN_IN_HIERARCHY_PROPERTY_NAME = "spanInHierarchy";
    public static final String XML_SPAN_INDEX_IN_HIERARCHY_PROPERTY_NAME = "spanIndexInHierarchy";
    public static final String XML_COORDINATES_PROPERTY_NAME = "coordinates";
    public static final String XML_URL_PROPERTY_NAME = "url";
    public static final String XML_IS_LEAF_PROPERTY_NAME = "leaf";
    
    // DTD definition const strings
    public static final String DTD_FILE_NAME = "cube.dtd";
    public static final String DTD_DOC_TYPE = "AASCube";
    
    // The objects class names const.
    public static final String XML_CUBE_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.CubeElementImpl";
    /**
     * These are plain strings, so the compiler does not check them; moving or renaming one of
     * these classes goes unnoticed until something looks the name up.
     */
    public static final String XML_DATA_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.DataElementImpl";
    public static final String XML_SLICER_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.SlicerElementImpl";
    public static final String XML_SLICER_MEMBER_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.SlicerMemberElementImpl";
    public static final String XML_SLICER_DIMENSION_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.SlicerDimensionElementImpl";
    public static final String XML_AXIS_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.AxisElementImpl";
    public static final String XML_TUPLE_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.TupleElementImpl";
    public static final String XML_DIMENSIONS_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.DimensionsElementImpl";
    public static final String XML_DIMENSION_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.DimensionElementImpl";
    public static final String XML_MEMBER_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.MemberElementImpl";
    public static final String XML_CELLS_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.CellsElementImpl";
    public static final String XML_ROW_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.RowElementImpl";
    public static final String XML_COLUMN_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.ColumnElementImpl";
    public static final String XML_PAGE_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.PageElementImpl";
    public static final String XML_SECTION_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.SectionElementImpl";
    public static final String XML_CHAPTER_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.ChapterElementImpl";
    public static final String XML_CELL_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.CellElementImpl";
    public static final String XML_BLOX_INFO_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.BloxInfoElementImpl";
    
    // Temporary object, just a place holder for a sub-major element, which its condition was not met.
    public static final String XML_CELL_PARENT_ELEMENT_CLASS_NAME = "com.zalnenex.blox.xml.resultSet.AxisCellsImpl";
    
    //------------------------------------------------------------------
    //|| Indexes consts..
    //------------------------------------------------------------------
    
    public static final int COLUMNS_AXIS_INDEX = 0;
    /**
     * Axis indexes are positions in the schema's axis order, and createAllAxes passes each
     * position to the registry. The registry stores each index under its decimal string, for
     * example 1 becomes the key "1".
     */
    public static final int ROWS_AXIS_INDEX = 1;
    public static final int PAGES_AXIS_INDEX = 2;
    public static final int SECTIONS_AXIS_INDEX = 3;
    public static final int CHAPTERS_AXIS_INDEX = 4;
    /**
     * The static block of AbstractMultiDimensionalAxis does not register BOOKS_AXIS_INDEX or
     * LIBRARIES_AXIS_INDEX. getClassNameForIndex therefore resolves 5 and 6 to the default
     * ANOTHER_AXIS_CLASS_NAME unless setClassNameforIndex adds them later.
     */
    public static final int BOOKS_AXIS_INDEX = 5;
    public static final int LIBRARIES_AXIS_INDEX = 6;
    
    //------------------------------------------------------------------
    //|| Axes names const.
    //------------------------------------------------------------------
    
    public static final String COLUMNS_AXIS_NAME = "columns";
    public static final String ROWS_AXIS_NAME = "rows";
    public static final String PAGES_AXIS_NAME = "pages";
    public static final String SECTIONS_AXIS_NAME = "sections";
    public static final String CHAPTERS_AXIS_NAME = "chapters";
    public static final String BOOKS_AXIS_NAME = "books";
    public static final String LIBRARIES_AXIS_NAME = "libraries";
    /**
     * Null here makes the AnotherAxis constructor build "axis(" + index + ")". Because the index
     * is still 0 at that point, the name first reads "axis(0)". setAxisIndex then overwrites it,
     * so index 7 gives "axis(7)". Setting a non-null value changes only the constructor's name,
     * because setAxisIndex always overwrites it.
     */
    public static final String ANOTHER_AXIS_NAME = null;
    
    //------------------------------------------------------------------
    //|| Axes tuples names const.
    //------------------------------------------------------------------
    
    public static final String COLUMNS_AXIS_TUPLE = "column";
    /**
     * The concrete axis constructors copy these into axisTupleRealName, and getAxisTupilRealName
     * returns that field.
     */
    public static final String ROWS_AXIS_TUPLE = "row";
    public static final String PAGES_AXIS_TUPLE = "page";
    public static final String CHAPTERS_AXIS_TUPLE = "chapter";
    public static final String SECTIONS_AXIS_TUPLE = "section";
    public static final String BOOKS_AXIS_TUPLE = "book";
    public static final String LIBRARIES_AXIS_TUPLE = "library";
    public static final String ANOTHER_AXIS_TUPLE_NAME = "axisCells";
    
    //------------------------------------------------------------------
    //|| Class names const.
    //------------------------------------------------------------------
    
    public static final String COLUMNS_AXIS_CLASS_NAME = "com.zalnenex.server.xml.ColumnsAxis";
    /**
     * createAxisForIndex loads these with Class.forName and newInstance, then casts the result to
     * IMultiDimensionalAxis. Each named class therefore needs a public no-argument constructor and
     * must implement that interface. Otherwise the exception is thrown out of createAllAxes.
     */
    public static final String ROWS_AXIS_CLASS_NAME = "com.zalnenex.server.xml.RowsAxis";
    public static final String PAGES_AXIS_CLASS_NAME = "com.zalnenex.server.xml.PagesAxis";
    public static final String CHAPTERS_AXIS_CLASS_NAME = "com.zalnenex.server.xml.ChaptersAxis";
    public static final String SECTIONS_AXIS_CLASS_NAME = "com.zalnenex.server.xml.SectionsAxis";
    public static final String BOOKS_AXIS_CLASS_NAME = "com.zalnenex.server.xml.BooksAxis";
    public static final String LIBRARIES_AXIS_CLASS_NAME = "com.zalnenex.server.xml.LibrariesAxis";
    /**
     * The registry also uses this name as the "DEFAULT" entry, which getClassNameForIndex returns
     * for any index with no registered class. For example, index 9 yields AnotherAxis.
     */
    public static final String ANOTHER_AXIS_CLASS_NAME = "com.zalnenex.server.xml.AnotherAxis";
    
}
