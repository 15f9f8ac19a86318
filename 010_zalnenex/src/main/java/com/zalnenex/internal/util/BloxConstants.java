/*
 * Gathers, as compile-time constants on one interface, the string keys, fixed option words and
 * small integer indices that ZalneNex classes share. Every field in an interface is implicitly
 * public, static and final, so code reads these as BloxConstants.NAME, or without the prefix in a
 * class that implements the interface. The values fall into groups: dotted name suffixes, axis
 * indices, property keys for general, chart, grid, data-handler and saved-state settings, blox
 * type names, and option words for orientation, alignment, borders, indentation and marker shapes.
 * Java copies such constant values into each class that uses them when it compiles, so changing a
 * value here requires recompiling those classes. Some constants share identical text, so a
 * string-keyed map or switch treats each such pair as one key.
 */
package com.zalnenex.internal.util;

/**
 * Constants used by various ZalneNex classes
 */
public interface BloxConstants{

	/**
	 * Each of these six suffixes starts with a dot, so appending one to a name gives a dotted
	 * form, for example name + ".LEVEL". The text after the dot is uppercase, and Java string
	 * comparison is case-sensitive.
	 */
	public static final String CHILDREN = ".CHILDREN";
	public static final String SIBLINGS = ".SIBLINGS";
	public static final String DESCENDANTS = ".DESCENDANTS";
	public static final String LEVEL = ".LEVEL";
	public static final String LEAVES = ".LEAVES";
	public static final String MEMBER_SET = ".MEMBERSET";
	/**
	 * A three-character separator, "~!_", made of symbols rather than letters or digits. Code that
	 * splits a joined string on it must match all three characters in this order.
	 */
	public static final String UNIQUE_STRING_DELIMITER = "~!_";
	
	/**
	 * A zero-length array has no elements that anyone could change, so this one instance can be
	 * handed out wherever an empty String array is needed. It can also be passed to List.toArray
	 * to get a String array back.
	 */
	public static final String[] EMPTY_STRING_ARRAY = new String[0];
	
	/**
	 * The axis indices form a small range: column 0, row 1, page 2 and warehouse 3. A new axis
	 * index must avoid these four numbers and the slicer value below.
	 */
	public static final int PAGE_AXES_INDEX = 2;
	public static final int WAREHOUSE_AXES_INDEX = 3;
	public static final int COLUMN_AXIS_INDEX = 0;
	public static final int ROW_AXIS_INDEX = 1;
	/**
	 * The slicer index is -1, which lies outside the 0 to 3 range used by the other axes. It
	 * therefore never equals any of them, and it is not a valid array index.
	 */
	public static final int SLICER_AXES_INDEX = -1;
	
	/**
	 * "BloxId" starts with a capital letter, unlike the camelCase keys that follow. Lookups must
	 * use the exact text because string equality is case-sensitive.
	 */
	public static final String BLOXID_PROPERTY = "BloxId";
	public static final String APPLICATIONID_PROPERTY = "applicationName";
	public static final String WIDTH_PROPERTY = "width";
	public static final String HEIGHT_PROPERTY = "height";
	/**
	 * The popped-out keys come as a set: a flag, a width, a height, an enable switch and a title,
	 * each stored under its own key.
	 */
	public static final String POPOUT_PROPERTY = "poppedOut";
	public static final String POPOUT_WIDTH_PROPERTY = "poppedOutWidth";
	public static final String POPOUT_HEIGHT_PROPERTY = "poppedOutHeight";
	public static final String ENABLE_POPOUT_PROPERTY = "enablePoppedOut";
	public static final String POPOUT_TITLE_PROPERTY = "poppedOutTitle";
	public static final String BOOKMARK_FILTER_PROPERTY = "bookmarkFilter";
	public static final String HELPTARGETFRAME_PROPERTY = "helpTargetFrame";
	public static final String MENUBARVISIBLE_PROPERTY = "menubarVisible";
	public static final String TOOLBARVISIBLE_PROPERTY = "toolbarVisible";
	/**
	 * This key and the next one have different text, applyParamsAfterBookmark and
	 * applyPropertiesAfterBookmark, so they are two separate entries in any property map.
	 */
	public static final String HTML_TAKES_PRECIDENCE = "applyParamsAfterBookmark";
	public static final String APPLY_PROPS_AFTER_BOOKMARK = "applyPropertiesAfterBookmark";
	public static final String TOOLBAR_REMOVE_BUTTON_PROPERTY = "removeButton";
	/**
	 * The text "bookmark" is shared with CUSTOM_BOOKMARK_PATH further down, so a single
	 * string-keyed store cannot tell those two constants apart.
	 */
	public static final String BOOKMARK_PROPERTY = "bookmark";
	public static final String REFRESH_PARAMS_ON_RELOAD = "refreshAppletParams";
	public static final String RENDER_PROPERTY = "render";
	public static final String VISIBLE_PROPERTY = "visible";
	public static final String RIGHT_CLICK_MENU_ENABLED_PROPERTY = "rightClickMenuEnabled";
	public static final String TOOLBAR_ROLLOVER_PROPERTY = "rolloverEnabled";
	public static final String TOOLBAR_TEXT_VISIBLE_PROPERTY = "textVisible";
	public static final String TOOLBAR_TOOLTIPS_PROPERTY = "toolTipsVisible";
	public static final String SERVER_SIDE_BLOX = "serverSideBlox";
	public static final String USER_MODEL_PROPERTY = "userModelProperties";
	/**
	 * The value is bloxEnabled rather than enabled. Code matching on the string must use that
	 * longer text.
	 */
	public static final String ENABLED_PROPERTY = "bloxEnabled";
	public static final String REMOVE_ACTION_PROPERTY = "removeAction";
	public static final String MAXIMUM_UNDO_STEPS_PROPERTY = "maximumUndoSteps";
	public static final String BRIX_DIRECTION = "brixDirection";
	public static final String NUMERIC_DIRECTION = "numericDirection";
	public static final String BLOX_DATA_SOURCE_PROPERTY = "bloxDataSource";
	public static final String NO_DATA_MESSAGE_PROPERTY = "noDataMessage";
	/**
	 * Page, grid, chart and data layout each get a visible key here and a matching available key
	 * after them, giving four pairs of parallel flags.
	 */
	public static final String PAGEVISIBLE_PROPERTY = "pageVisible";
	public static final String GRIDVISIBLE_PROPERTY = "gridVisible";
	public static final String CHARTVISIBLE_PROPERTY = "chartVisible";
	public static final String PAGEAVAILABLE_PROPERTY = "pageAvailable";
	public static final String GRIDAVAILABLE_PROPERTY = "gridAvailable";
	public static final String CHARTAVAILABLE_PROPERTY = "chartAvailable";
	public static final String DATALAYOUTAVAILABLE_PROPERTY = "dataLayoutAvailable";
	public static final String DATALAYOUTVISIBLE_PROPERTY = "dataLayoutVisible";
	/**
	 * The split-pane settings sit under four separate keys: the split itself, chart ordering,
	 * orientation and divider location.
	 */
	public static final String SPLITPANE_PROPERTY = "splitPane";
	public static final String CHARTFIRST_PROPERTY = "chartFirst";
	public static final String SPLITORIENTATION_PROPERTY = "splitPaneOrientation";
	public static final String DIVIDERLOCATION_PROPERTY = "dividerLocation";
	
	//Chart Properties
	public static final String CHART_TYPE_PROPERTY = "chartType";
	/**
	 * The chart keys carry no chart prefix in their text; only the constant names begin with
	 * CHART_. Short values such as title, footnote, legend and filter are the whole key that a
	 * lookup must match.
	 */
	public static final String CHART_TITLE_PROPERTY = "title";
	public static final String CHART_FOOTNOTE_PROPERTY = "footnote";
	public static final String CHART_DWELL_LABELS_PROPERTY = "dwellLabelsEnabled";
	public static final String CHART_ROWS_XAXIS_PROPERTY = "rowsOnXAxis";
	public static final String CHART_LEGEND_POSITION_PROPERTY = "legendPosition";
	/**
	 * Like the other chart keys, this one is plain camelCase text, so its string value is what
	 * must appear in any stored property set.
	 */
	public static final String CHART_CURRENT_DIMENSIONS_PROPERTY = "chartCurrentDimensions";
	public static final String CHART_TITLE_STYLE_PROPERTY = "titleStyle";
	public static final String CHART_FOOTNOTE_STYLE_PROPERTY = "footnoteStyle";
	public static final String CHART_LABEL_STYLE_PROPERTY = "labelStyle";
	public static final String CHART_AXIS_TITLE_STYLE_PROPERTY = "axisTitleStyle";
	public static final String CHART_DEPTH_RADIUS_PROPERTY = "depthRadius";
	public static final String CHART_PIE_FEELER_TEXT_DISPLAY_PROPERTY = "pieFeelerTextDisplay";
	public static final String CHART_TOTALS_FILTER_PROPERTY = "totalsFilter";
	/**
	 * The row level and column level keys are a pair, stored as rowLevel and columnLevel.
	 */
	public static final String CHART_CURRENT_ROW_LEVEL_PROPERTY = "rowLevel";
	public static final String CHART_CURRENT_COLUMN_LEVEL_PROPERTY = "columnLevel";
	/**
	 * The texts rowSelections and columnSelections also belong to ROW_SELECTIONS_PROPERTY and
	 * COLUMN_SELECTIONS_PROPERTY in the grid display group. One string-keyed map therefore holds a
	 * single entry for both chart and grid.
	 */
	public static final String CHART_ROW_SELECTIONS_PROPERTY = "rowSelections";
	public static final String CHART_COLUMN_SELECTIONS_PROPERTY = "columnSelections";
	/**
	 * XAxis begins with a capital X while y1Axis and y2Axis begin lowercase. Because equality is
	 * case-sensitive, each key must be written exactly as it is here.
	 */
	public static final String CHART_X_AXIS_PROPERTY = "XAxis";
	public static final String CHART_Y1_AXIS_PROPERTY = "y1Axis";
	public static final String CHART_Y2_AXIS_PROPERTY = "y2Axis";
	public static final String CHART_LEGEND_PROPERTY = "legend";
	public static final String CHART_FILTER_PROPERTY = "filter";
	public static final String CHART_XAXIS_ROTATION_PROPERTY = "XAxisTextRotation";
	/**
	 * Each of these chart keys names a single option as plain text. The constant name and its
	 * string can differ, as with CHART_INCLUDE_ZERO_PROPERTY, whose text is mustIncludeZero.
	 */
	public static final String CHART_INCLUDE_ZERO_PROPERTY = "mustIncludeZero";
	public static final String CHART_GROUP_SMALL_PROPERTY = "groupSmallValues";
	public static final String CHART_SMALL_VALUE_PERCENTAGE_PROPERTY = "smallValuePercentage";
	public static final String CHART_ABSOLUTE_PROPERTY = "chartAbsolute";
	public static final String CHART_BAR_SERIES_PROPERTY = "barSeries";
	public static final String CHART_LINE_SERIES_PROPERTY = "lineSeries";
	public static final String CHART_AREA_SERIES_PROPERTY = "areaSeries";
	public static final String CHART_SERIES_CHART_TYPE_PROPERTY = "seriesChartType";
	public static final String CHART_ABSOLUTE_WARNING_PROPERTY = "absoluteWarning";
	public static final String CHART_AUTO_AXES_PLACEMENT_PROPERTY = "autoAxesPlacement";
	/**
	 * The x1, y1 and y2 prefixes repeat here and in the scale, auto, minimum and log-scale groups
	 * below. A new per-axis setting follows the same three-key pattern.
	 */
	public static final String CHART_X1_FORMAT_MASK_PROPERTY = "x1FormatMask";
	public static final String CHART_Y1_FORMAT_MASK_PROPERTY = "y1FormatMask";
	public static final String CHART_Y2_FORMAT_MASK_PROPERTY = "y2FormatMask";
	public static final String CHART_DATA_VALUE_LOCATION_PROPERTY = "dataValueLocation";
	public static final String CHART_ROW_HEADER_COLUMN_PROPERTY = "rowHeaderColumn";
	/**
	 * The axis titles cover five axes: o1, o2, y1, y2 and x1. Each one has its own key.
	 */
	public static final String CHART_O1_AXIS_TITLE_PROPERTY = "o1AxisTitle";
	public static final String CHART_O2_AXIS_TITLE_PROPERTY = "o2AxisTitle";
	public static final String CHART_Y1_AXIS_TITLE_PROPERTY = "y1AxisTitle";
	public static final String CHART_Y2_AXIS_TITLE_PROPERTY = "y2AxisTitle";
	public static final String CHART_X1_AXIS_TITLE_PROPERTY = "x1AxisTitle";
	public static final String CHART_SERIES_COLOR_LIST_PROPERTY = "seriesColorList";
	public static final String CHART_DATA_TEXT_PROPERTY = "dataTextDisplay";
	public static final String CHART_USE_SERIES_SHAPES_PROPERTY = "useSeriesShapes";
	public static final String CHART_LINE_WIDTH_PROPERTY = "lineWidth";
	public static final String CHART_MAX_ITEMS_PROPERTY = "maxChartItems";
	public static final String CHART_BACKGROUND_FILL_PROPERTY = "backgroundFill";
	public static final String CHART_CHART_FILL_PROPERTY = "chartFill";
	public static final String CHART_SERIES_FILL_PROPERTY = "seriesFill";
	/**
	 * The text gridLinesVisible is also the value of SHOW_GRID_LINES_PROPERTY in the grid display
	 * group, so the two constants address the same map entry.
	 */
	public static final String CHART_GRID_LINES_VISIBLE_PROPERTY = "gridLinesVisible";
	public static final String CHART_RISER_WIDTH_PROPERTY = "riserWidth";
	/**
	 * The scale maximum and minimum keys each have an Auto companion, for example x1ScaleMax and
	 * x1ScaleMaxAuto. Each number and its flag are stored under separate keys.
	 */
	public static final String CHART_X1_SCALE_MAX_PROPERTY = "x1ScaleMax";
	public static final String CHART_Y1_SCALE_MAX_PROPERTY = "y1ScaleMax";
	public static final String CHART_Y2_SCALE_MAX_PROPERTY = "y2ScaleMax";
	public static final String CHART_X1_SCALE_MAX_AUTO_PROPERTY = "x1ScaleMaxAuto";
	public static final String CHART_Y1_SCALE_MAX_AUTO_PROPERTY = "y1ScaleMaxAuto";
	public static final String CHART_Y2_SCALE_MAX_AUTO_PROPERTY = "y2ScaleMaxAuto";
	public static final String CHART_X1_SCALE_MIN_PROPERTY = "x1ScaleMin";
	public static final String CHART_Y1_SCALE_MIN_PROPERTY = "y1ScaleMin";
	public static final String CHART_Y2_SCALE_MIN_PROPERTY = "y2ScaleMin";
	public static final String CHART_X1_SCALE_MIN_AUTO_PROPERTY = "x1ScaleMinAuto";
	public static final String CHART_Y1_SCALE_MIN_AUTO_PROPERTY = "y1ScaleMinAuto";
	public static final String CHART_Y2_SCALE_MIN_AUTO_PROPERTY = "y2ScaleMinAuto";
	/**
	 * The quadrant line settings use separate X and Y count keys plus one display key.
	 */
	public static final String CHART_QUADRANT_LINE_COUNT_X_PROPERTY = "quadrantLineCountX";
	public static final String CHART_QUADRANT_LINE_COUNT_Y_PROPERTY = "quadrantLineCountY";
	public static final String CHART_QUADRANT_LINE_DISPLAY_PROPERTY = "quadrantLineDisplay";
	/**
	 * The log-scale and scale keys repeat the x1, y1 and y2 pattern used for the scale limits
	 * above.
	 */
	public static final String CHART_X1_LOG_SCALE_PROPERTY = "x1LogScale";
	public static final String CHART_Y1_LOG_SCALE_PROPERTY = "y1LogScale";
	public static final String CHART_Y2_LOG_SCALE_PROPERTY = "y2LogScale";
	public static final String CHART_X1_SCALE_PROPERTY = "x1Scale";
	public static final String CHART_Y1_SCALE_PROPERTY = "y1Scale";
	public static final String CHART_Y2_SCALE_PROPERTY = "y2Scale";
	public static final String CHART_MARKER_SIZE_DEFAULT_PROPERTY = "markerSizeDefault";
	public static final String CHART_MARKER_SHAPE_PROPERTY = "markerShape";
	public static final String CHART_GRID_LINE_COLOR_PROPERTY = "gridLineColor";
	public static final String CHART_SHOW_SERIES_BORDER_PROPERTY = "showSeriesBorder";
	public static final String CHART_TRENDLINES_PROPERTY = "trendLines";
	public static final String CHART_LEGEND_STYLE_PROPERTY = "legendStyle";
	/**
	 * The constant's name ends in OVERRIDES_STRING, but its value is formatProperties, and that
	 * value is what lookups compare against.
	 */
	public static final String CHART_PROPERTY_OVERRIDES_STRING = "formatProperties";
	public static final String CHART_COMBO_LINE_DEPTH_PROPERTY = "comboLineDepth";
	public static final String CHART_HISTOGRAM_OPTIONS_PROPERTY = "histogramOptions";
	public static final String CHART_AGGREGATE_IDENTICAL_INSTANCES = "aggregateIdenticalInstances";
	public static final String CHART_LOG_SCALE_BUBBLES = "logScaleBubbles";
	public static final String CHART_DIAL_DESCRIPTION = "dialDescription";
	public static final String CHART_CONTRIBUTION_PARAMETERS = "contributionParameters";
	public static final String CHART_LINE_TYPE_PROPERTY = "lineType";
	/**
	 * The pie-slice labels are three numbered keys, pieSliceLabel1 to pieSliceLabel3. The next two
	 * keys hold separate percent and data formats.
	 */
	public static final String CHART_PIE_SLICE_LABEL_1 = "pieSliceLabel1";
	public static final String CHART_PIE_SLICE_LABEL_2 = "pieSliceLabel2";
	public static final String CHART_PIE_SLICE_LABEL_3 = "pieSliceLabel3";
	public static final String CHART_PIE_SLICE_PERCENT_FORMAT = "pieSlicePercentFormat";
	public static final String CHART_PIE_SLICE_DATA_FORMAT = "pieSliceDataFormat";


	// grid access
	public static final String MORE_CHOICES_ENABLED_DEFAULT_PROPERTY = "moreChoicesEnabledDefault";
	/**
	 * A default key and a non-default key exist side by side for the same option and are stored as
	 * two entries.
	 */
	public static final String MORE_CHOICES_ENABLED_PROPERTY = "moreChoicesEnabled";
	public static final String FIXED_CHOICE_LISTS_PROPERTY = "fixedChoiceLists";
	public static final String LABEL_PLACEMENT_PROPERTY = "labelPlacement";
	public static final String RETAIN_SLICER_MEMBER_SET_PROPERTY = "retainSlicerMemberSet";
	/**
	 * The text dataSourceName is shared with COMMENTS_DATASOURCENAME_PROPERTY near the end of the
	 * interface.
	 */
	public static final String DATA_SOURCE_NAME_PROPERTY = "dataSourceName";
	public static final String CATALOG_PROPERTY = "catalog";
	public static final String SCHEMA_PROPERTY = "schema";
	public static final String QUERY_PROPERTY = "query";
	/**
	 * The texts userName and password are also the values of COMMENTS_USERNAME_PROPERTY and
	 * COMMENTS_PASSWORD_PROPERTY. A single map holding both groups cannot keep the two sets of
	 * credentials apart.
	 */
	public static final String USER_NAME_PROPERTY = "userName";
	public static final String PASSWORD_PROPERTY = "password";
	public static final String DRILL_KEEP_SELECTED_PROPERTY = "drillKeepSelectedMember";
	public static final String DRILL_REMOVE_UNSELECTED_PROPERTY = "drillRemoveUnselectedMembers";
	public static final String PERFORM_IN_ALL_GROUPS_PROPERTY = "performInAllGroups";
	public static final String USE_ALIASES_PROPERTY = "useAliases";
	public static final String ALIAS_TABLE_PROPERTY = "aliasTable";
	/**
	 * Suppression has a general key plus separate keys for rows, columns, no-access, zeros and
	 * duplicates. Each is looked up under its own text.
	 */
	public static final String SUPPRESS_MISSING_PROPERTY = "suppressMissing";
	public static final String SUPPRESS_MISSING_ROWS_PROPERTY = "suppressMissingRows";
	public static final String SUPPRESS_MISSING_COLUMNS_PROPERTY = "suppressMissingColumns";
	public static final String SUPPRESS_NOACCESS_PROPERTY = "suppressNoAccess";
	public static final String SUPPRESS_ZEROS_PROPERTY = "suppressZeros";
	public static final String SUPPRESS_DUPLICATES_PROPERTY = "suppressDuplicates";
	public static final String DRILL_DOWN_PROPERTY = "drillDownOption";
	public static final String CONNECT_ON_STARTUP_PROPERTY = "connectOnStartup";
	public static final String SWAP_AXIS_PROPERTY = "swapAxis";
	public static final String CHANGED_SLICER_MEMBER_PROPERTY = "changedSlicerMember";
	/**
	 * These three keys lack the _PROPERTY suffix in their constant names but are keys like the
	 * rest.
	 */
	public static final String CREDENTIAL = "credential";
	public static final String DATABLOX = "dataBlox";
	public static final String RESULTSETHANDLER = "resultSetHandler";
	public static final String BOOKMARKS_CHANGED_PROPERTY = "bookmarksChanged";
	public static final String ALL_PROPERTIES = "allProperties";
	public static final String SELECTABLE_SLICER_DIMENSION_PROPERTY = "selectableSlicerDimensions";
	public static final String DIMENSIONS_ON_PAGE_AXIS_PROPERTY = "dimensionsOnPageAxis";
	public static final String QUERY_FILE_PROPERTY = "queryFile";
	public static final String USE_AAS_USER_AUTH_PROPERTY = "useAASUserAuthorization";
	public static final String RE_ROOT_DIM_PROPERTY = "dimensionRoot";
	public static final String MEMBER_NAME_REMOVE_PREFIX = "memberNameRemovePrefix";
	public static final String MEMBER_NAME_REMOVE_SUFFIX = "memberNameRemoveSuffix";
	public static final String CALCULATED_MEMBERS = "calculatedMembers";
	public static final String ROW_SORT_PROPERTY = "rowSort";
	public static final String COLUMN_SORT_PROPERTY = "columnSort";
	/**
	 * The value begins with onError even though the constant name starts at CLEAR. Comparisons
	 * must use the full value.
	 */
	public static final String CLEAR_RESULT_SET = "onErrorClearResultSet";

	// DataHandler Properties
	public static final String AUTO_CONNECT_PROPERTY = "autoConnect";
	/**
	 * The data-handler keys begin here and end with mergedDimensions.
	 */
	public static final String AUTO_DISCONNECT_PROPERTY = "autoDisconnect";
	public static final String ENABLE_SHOW_HIDE = "enableShowHide";
	public static final String ENABLE_KEEP_REMOVE = "enableKeepRemove";
	public static final String PARENTFIRST = "parentFirst";
	public static final String HIDDEN_MEMBERS = "hiddenMembers";
	public static final String HIDDEN_TUPLES = "hiddenTuples";
	public static final String MERGED_HEADERS = "mergedHeaders";
	public static final String MERGED_DIMENSIONS_PROPERTY = "mergedDimensions";

	// Grid Availability Properties
	public static final String PIVOTING_AVAILABLE = "drillAvailable";
	public static final String CHANGE_PAGE_FILTER_AVAILABLE = "changePageFilterAvailable";
	public static final String DRILLING_AVAILABLE = "pivotAvailable";
	public static final String SORTING_AVAILABLE = "sortAvailable";
	public static final String FILTERING_AVAILABLE = "filterAvailable";
	public static final String KEEP_AND_REMOVE_ONLY_AVAILABLE = "keepRemoveAvailable";
	public static final String DIMENSION_EXPLORING_AVAILABLE = "dimensionsionExploringAvailable";
	public static final String WRITEBACK_AVAILABLE = "writebackAvailable";
	public static final String RECALC_DB_AVAILABLE = "recalcDBAvailable";
	public static final String MDB_AVAILABLE = "MDBAvailable";
	public static final String SUPPRESS_ZERO_AVAILABLE = "suppressZeroAvailable";
	public static final String SUPPRESS_MISSING_AVAILABLE = "suppressMissingAvailable";
	public static final String SUPPRESS_NOACCESS_AVAILABLE = "suppressNoAccessAvailable";
	public static final String ALIASES_AVAILABLE = "aliasesAvailable";
	public static final String PARENT_FIRST_LAST_AVAILABLE = "parentFirstLastAvailable";
	public static final String SWAP_ROWS_AND_COLUMNS_AVAILABLE = "swapRowsAndColumnsAvailable";
	/**
	 * The constant names after SWAP_ROWS_AND_COLUMNS_AVAILABLE no longer end in _AVAILABLE,
	 * although they sit in the same group.
	 */
	public static final String INTERNAL_SORT_ENABLED = "internalSortEnabled";
	public static final String USE_OLAP_DRILL_OPTIMIZATION_PROPERTY = "useOlapDrillOptimization";
	public static final String SHOW_SUPPRESS_DATA_DIALOG_PROPERTY = "showSuppressDataDialog";
	public static final String WARNING_DIALOG_DD_TRIGGER_PROPERTY = "warningDialogDDTrigger";
	public static final String WARNING_DIALOG_SM_TRIGGER_PROPERTY = "warningDialogSMTrigger";
	/**
	 * The value is the single generic word provider, which is the whole key to match.
	 */
	public static final String OLEDB_PROVIDER_PROPERTY = "provider";

	//Grid Display Properties
	public static final String AUTOSIZE_PROPERTY = "autosizeEnabled";
	/**
	 * The grid display keys mostly end in Visible or Enabled in their text, whatever their
	 * constant names say. For example, AUTOSIZE_PROPERTY is autosizeEnabled.
	 */
	public static final String SHOW_HEADING_ICONS_PROPERTY = "headingIconsVisible";
	public static final String SHOW_ROW_HEADINGS_PROPERTY = "rowHeadingsVisible";
	public static final String ENABLE_BANDING_PROPERTY = "bandingEnabled";
	public static final String SHOW_GRID_LINES_PROPERTY = "gridLinesVisible";
	public static final String ROW_INDENTATION_PROPERTY = "rowIndentation";
	public static final String ROW_HEIGHT_PROPERTY = "rowHeight";
	public static final String COLUMN_WIDTHS_PROPERTY = "columnWidths";
	public static final String ROW_HEADING_WIDTHS_PROPERTY = "rowHeadingWidths";
	public static final String ROW_SELECTIONS_PROPERTY = "rowSelections";
	public static final String COLUMN_SELECTIONS_PROPERTY = "columnSelections";
	public static final String MEMBER_SELECTIONS_PROPERTY = "memberSelections";
	
	// Grid Browsing properties
	public static final String SHOW_ROW_DATA_GENERATION_PROPERTY = "showRowDataGeneration";
	/**
	 * Together with the row data key above, these form four generation flags: row and column,
	 * crossed with data and header.
	 */
	public static final String SHOW_COLUMN_DATA_GENERATION_PROPERTY = "showColumnDataGeneration";
	public static final String SHOW_ROW_HEADER_GENERATION_PROPERTY = "showRowHeaderGeneration";
	public static final String SHOW_COLUMN_HEADER_GENERATION_PROPERTY = "showColumnHeaderGeneration";
	/**
	 * Expand-collapse mode and HTML scrolling use their own keys beside the generation flags.
	 */
	public static final String EXPAND_COLLAPSE_MODE = "expandCollapseMode";
	public static final String HTML_GRID_SCROLLING_PROPERTY = "htmlGridScrolling";
	

	/**
	 * The writeback, drill-through, cell style and wrapping keys are grouped without a heading.
	 */
	public static final String WRITEBACK_ENABLED = "writebackEnabled";
	public static final String DRILLTHROUGH_ENABLED = "drillThroughEnabled";
	public static final String DRILLTHROUGHWINDOW_PROPERTY = "drillThroughWindow";
	public static final String EDITED_CELL_STYLE = "editedCellStyle";
	public static final String EDITABLE_CELL_STYLE = "editableCellStyle";
	public static final String RDB_ROW_NUMBERS = "relationalRowNumbersOn";
	public static final String INFORMATION_WINDOW_NAME = "informationWindowName";
	public static final String WRAP_COLUMN_HEADERS = "columnHeadersWrapped";
	public static final String WRAP_ROW_HEADERS = "rowHeadersWrapped";
	public static final String LEAF_DRILLDOWN_AVAILABLE = "leafDrillDownAvailable";
	
	/**
	 * The cell formatting keys cover a default format, a mask, a name and alerts, each under its
	 * own key.
	 */
	public static final String DEFAULT_CELL_FORMAT_PROPERTY = "defaultCellFormat";
	public static final String FORMAT_MASK_PROPERTY = "formatMask";
	public static final String FORMAT_NAME_PROPERTY = "formatName";
	/**
	 * The missing and no-access keys hold the display text for those two kinds of cell value.
	 */
	public static final String MISSING_VALUE_STRING_PROPERTY = "missingValueString";
	public static final String NO_ACCESS_VALUE_STRING_PROPERTY = "noAccessValueString";
	public static final String CELLALERT_PROPERTY = "cellAlert";
	public static final String CELLFORMAT_PROPERTY = "cellFormat";
	public static final String CELLEDITOR_PROPERTY = "cellEditor";
	public static final String CELLLINK_PROPERTY = "cellLink";
	public static final String ALERTENABLED_PROPERTY = "alertEnabled";
	public static final String HTML_ENABLE_HEADERS_PROPERTY = "headingsEnabled";
	
	/**
	 * Both keys are plain camelCase text matched exactly as written.
	 */
	public static final String HIDDEN_DIMS_OTHER_AXIS = "hiddenDimensionsOnOtherAxis";
	public static final String INTERFACE_TYPE = "interfaceType";

	/**
	 * The dimension selection keys cover an enable flag, an apply-button flag, the selected
	 * dimension and the list of selectable ones.
	 */
	public static final String DIMENSION_SELECTION_ENABLED_PROPERTY = "dimensionSelectionEnabled";
	public static final String APPLY_BUTTON_ENABLED_PROPERTY = "applyButtonEnabled";
	public static final String SELECTED_DIMENSION_PROPERTY = "selectedDimension";
	public static final String SELECTABLE_DIMENSIONS_PROPERTY = "selectableDimensions";

	//State properties
	public static final String APPLICATION_PROPERTY = "_Application";
	/**
	 * Every state key in this group, including _Application above, begins with an underscore. That
	 * keeps them apart from the camelCase keys elsewhere in the interface.
	 */
	public static final String STATE_NAME_PROPERTY = "_StateName";
	public static final String DESCRIPTION_PROPERTY = "_Description";
	public static final String HIDEFROMUSER_PROPERTY = "_HideFromUser";
	public static final String BLOX_TYPE_PROPERTY = "_BloxType";
	public static final String LOCALE_STRING_PROPERTY = "_Locale";
	/**
	 * Both file suffixes end with a dot. NO_SAVED_STATE is the four-letter text "null", not the
	 * Java null reference, so it is detected with equals rather than a null check.
	 */
	public static final String SAVE_BLOX_FILE_SUFFIX = "Blox.";
	public static final String NO_SAVED_STATE = "null";
	public static final String SAVE_ASSOCIATED_FILE_SUFFIX = "Associated.";
	/**
	 * The private and public markers are the lowercase words private and public.
	 */
	public static final String PRIVATE_FILES = "private";
	public static final String PUBLIC_FILES = "public";

	//types of blox
	public static final String BROWSE_TYPE = "browse";
	/**
	 * With browse on the line above, the blox type names number fourteen. The name data is a
	 * prefix of dataLayout, so telling them apart needs equals rather than startsWith.
	 */
	public static final String CHART_TYPE = "chart";
	public static final String GRID_TYPE = "grid";
	public static final String DATALAYOUT_TYPE = "dataLayout";
	public static final String PAGE_TYPE = "page";
	public static final String PRESENT_TYPE = "present";
	public static final String TOOLBAR_TYPE = "toolbar";
	public static final String DIRECTOR_TYPE = "director";
	public static final String REPOSITORY_TYPE = "repository";
	public static final String DATA_TYPE = "data";
	public static final String EXPLORER_TYPE = "explorer";
	public static final String UNKNOWN_TYPE = "unknown";
	public static final String CONTAINER_TYPE = "container";
	public static final String MEMBERFILTER_TYPE = "memberfilter";

	/**
	 * The query suffix starts with a slash, so appending it to a path inserts the separator
	 * itself.
	 */
	public static final String QUERY_FILE_SUFFIX = "/query";

	/**
	 * The orientation words are lowercase: horizontal and vertical.
	 */
	public static final String HORIZONTAL_STRING = "horizontal";
	public static final String VERTICAL_STRING = "vertical";

	/**
	 * The alignment words center, right, left, bottom and top are lowercase as well.
	 */
	public static final String CENTER_STRING = "center";
	public static final String RIGHT_STRING = "right";
	public static final String LEFT_STRING = "left";
	public static final String BOTTOM_STRING = "bottom";
	public static final String TOP_STRING = "top";

	/**
	 * The text none is also the value of ROW_INDENT_NONE and MARKER_SHAPE_NONE, so all three
	 * constants compare equal.
	 */
	public static final String NONE_STRING = "none";

	/**
	 * The border names are lowercase and written without separators, for example loweredbevel.
	 */
	public static final String BORDER_LOWERED_BEVEL_STRING = "loweredbevel";
	public static final String BORDER_RAISED_BEVEL_STRING = "raisedbevel";
	public static final String BORDER_EMPTY_STRING = "empty";
	public static final String BORDER_ETCHED_STRING = "etched";
	public static final String BORDER_SOLID_STRING = "solid";
	/**
	 * The style attribute words run from foreground to format, each a plain lowercase key.
	 */
	public static final String FORECOLOR_STRING = "foreground";
	public static final String BACKCOLOR_STRING = "background";
	public static final String ALIGN_STRING = "align";
	public static final String VALIGN_STRING = "valign";
	public static final String FONT_STRING = "font";
	public static final String FORMAT_STRING = "format";

	public static final String DESCRIPTION_STRING = "description";

	/**
	 * The text last or all chooses between two modes for multiple chart dimensions.
	 */
	public static final String CHART_MULTI_DIMENSIONS_LAST = "last";
	public static final String CHART_MULTI_DIMENSIONS_ALL = "all";

	/**
	 * The row indentation has three values: none, parentLeft and parentRight.
	 */
	public static final String ROW_INDENT_NONE = "none";
	public static final String ROW_INDENT_PARENT_LEFT = "parentLeft";
	public static final String ROW_INDENT_PARENT_RIGHT = "parentRight";

	/**
	 * The state image names are full file names including the .gif extension, as is COMMENTS_IMAGE
	 * below.
	 */
	public static final String PUBLIC_STATE_IMAGE = "PublicState.gif";
	public static final String PRIVATE_STATE_IMAGE = "PrivateState.gif";
	public static final String GROUP_STATE_IMAGE = "GroupState.gif";
	/**
	 * The prefix ends with a dot, so joining it to a key gives, for example, "ResultSet." +
	 * "query" = "ResultSet.query".
	 */
	public static final String RESULT_SET_PROP_PREFIX = "ResultSet.";
	
	/**
	 * This is a fixed marker word. Because it is an ordinary string, it is compared with equals
	 * like any other value.
	 */
	public static final String DEFAULT_VALUE_STRING = "AAS_Default";

	/**
	 * The mask is always eight asterisks, whatever the length of the real value, so the displayed
	 * text does not reveal that length.
	 */
	public static final String PASSWORD_MASK_STRING = "********";

	/**
	 * The text bookmark is the same as BOOKMARK_PROPERTY, so the two constants compare equal.
	 */
	public static final String CUSTOM_BOOKMARK_PATH = "bookmark";

	public static final String COMMENTS_ENABLED = "commentsEnabled";
	public static final String COMMENTS_IMAGE = "comments.gif";
	public static final String COMMENTS_COLLECTIONNAME_PROPERTY = "collectionName";
	/**
	 * The comment-store keys reuse the texts dataSourceName, userName and password from the grid
	 * access group.
	 */
	public static final String COMMENTS_DATASOURCENAME_PROPERTY = "dataSourceName";
	public static final String COMMENTS_USERNAME_PROPERTY = "userName";
	public static final String COMMENTS_PASSWORD_PROPERTY = "password";
	public static final String COMMENTS_COMMENTS_ON_BASE_PROPERTY = "commentsOnBaseMember";

	/**
	 * The textual query flag is a single camelCase key.
	 */
	public static final String TEXTUAL_QUERY_ENABLED = "textualQueryEnabled";
	
	// data layout
	public static final String DATALAYOUT_DROPLIST = "dropList";
	/**
	 * The data layout has two display forms, dropList and tree.
	 */
	public static final String DATALAYOUT_TREE = "tree";
	
	// Marker shapes

	public static final String MARKER_SHAPE = "markershape";
	/**
	 * Both of these are all lowercase, unlike the chart key markerShape. Under case-sensitive
	 * comparison, markershape and markerShape are different keys.
	 */
	public static final String MARKER_SIZE = "markersize";

	/**
	 * There are eight shape words, including none and image. Extra spaces before some of the
	 * equals signs only line up the columns and do not change the values.
	 */
	public static final String MARKER_SHAPE_SQUARE   = "square";
	public static final String MARKER_SHAPE_PLUS     = "plus";
	public static final String MARKER_SHAPE_CIRCLE   = "circle";
	public static final String MARKER_SHAPE_NONE     = "none";
	public static final String MARKER_SHAPE_TRIANGLEUP = "triangleup";
	public static final String MARKER_SHAPE_TRIANGLEDOWN = "triangledown";
	public static final String MARKER_SHAPE_DIAMOND  = "diamond";
	public static final String MARKER_SHAPE_IMAGE    = "image";

	/**
	 * The text linewidth is all lowercase, unlike CHART_LINE_WIDTH_PROPERTY, whose value is
	 * lineWidth, so the two never compare equal.
	 */
	public static final String LINE_WIDTH = "linewidth";

	/**
	 * This is the only key in the interface whose text joins its words with an underscore.
	 */
	public static final String PDF_PAGEBREAK = "pdf_pagebreak";

}
