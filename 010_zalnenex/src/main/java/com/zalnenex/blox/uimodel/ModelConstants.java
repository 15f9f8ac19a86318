/*
 * Holds string constants for tags, ids, property keys and style class lists, with no methods and
 * no state. The values fall into groups: node and container tags, blox type names, menu and
 * menu-item ids, dialog and tab ids, separator ids, chart and accessibility property keys, and
 * theme style class lists. Many theme styles are built by joining the short base classes with
 * single spaces, so changing one base class changes every composite that contains it. Every field
 * is a compile-time constant, so Java copies its value into each class that uses it, and changing
 * a value means recompiling those classes as well.
 */
package com.zalnenex.blox.uimodel;

/**
 * Named tags and ids for document nodes in the UIModel.
 */
public interface ModelConstants {

	/**
	 * Fields of an interface are implicitly public, static and final, so the explicit modifiers
	 * add nothing. Most values in this group are the constant name in camelCase. Java string
	 * equality is case-sensitive, so code matching by string must use the value exactly.
	 */
	public static final String HEADER_CONTAINER = "headerContainer";
	public static final String BODY_CONTAINER = "bodyContainer"; 
	public static final String GRID_BRIX = "gridBrix";
	public static final String PAGE_FILTER_BRIX = "pageFilterBrix";
	public static final String DATA_LAYOUT_BRIX = "dataLayoutBrix";
	public static final String PRESENT_SPLITTER = "presentSplitter";
	public static final String TREENODE_LABEL = "treeNodeLabel";
	public static final String GRID_CELL_VALUE = "gridCellValue";
	public static final String CHART_BRIX = "chartBrix";
	public static final String DATA_LAYOUT_ROW_CONTAINER = "dataLayoutRowContainer";
	public static final String DATA_LAYOUT_COLUMN_CONTAINER = "dataLayoutColumnContainer";
	public static final String DATA_LAYOUT_PAGE_CONTAINER = "dataLayoutPageContainer";
	public static final String DATA_LAYOUT_OTHER_CONTAINER = "dataLayoutOtherContainer";
	public static final String DATA_LAYOUT_LABEL_CONTAINER = "dataLayoutLabelContainer";
	public static final String DATA_LAYOUT_LABEL_IMAGE = "dataLayoutLabelImage";
	public static final String DATA_LAYOUT_LABEL = "dataLayoutLabel";
	public static final String DATA_LAYOUT_LIST = "dataLayoutList";
	public static final String DATA_LAYOUT_TREE = "dataLayoutTree";
	public static final String PAGE_FILTER_LABEL = "pageFilterLabel";
	public static final String PAGE_FILTER_LIST = "pageFilterList";

	public static final String MEMBER_FILTER_BRIX = "memberFilterBrix";

	/**
	 * Unlike the lower-case tags above, these three blox type values begin with a capital letter,
	 * so "GridBlox" and "gridBrix" differ in more than their endings.
	 */
	public static final String GRID_BLOX = "GridBlox";
	public static final String CHART_BLOX = "ChartBlox";
	public static final String DATA_LAYOUT_BLOX = "DataLayoutBlox"; 

	/**
	 * Each chart filter value starts with "chartFilter", and CHART_FILTERS_CONTAINER starts with
	 * "chartFilters". A startsWith test on CHART_FILTER therefore also matches CHART_FILTER_LABEL
	 * and CHART_FILTERS_CONTAINER.
	 */
	public static final String CHART = "chart";
	public static final String CHART_FILTER = "chartFilter";
	public static final String CHART_FILTER_LABEL = "chartFilterLabel";
	public static final String CHART_FILTERS_CONTAINER = "chartFiltersContainer";
	public static final String CHART_SHOW_ALL_CONTAINER = "chartShowAllContainer";
	public static final String CHART_SHOW_ALL_DATA = "chartShowAllData";
	public static final String CHART_TOTALS_FILTER = "chartTotalsFilter";
	
	/**
	 * Each menu id ends in "Menu", which keeps it apart from the item ids further down that share
	 * its leading word, such as "fileMenu" and "fileOpen".
	 */
	public static final String MAIN_MENU = "mainMenu";
	public static final String HELP_MENU = "helpMenu";
	public static final String TOOLS_MENU = "toolsMenu";
	public static final String DATA_MENU = "dataMenu";
	public static final String DATA_ADVANCED_MENU = "dataAdvancedMenu";
	/**
	 * This one declaration introduces three constants. Each is still implicitly public, static and
	 * final like its neighbours, so moving them onto separate lines changes nothing for callers.
	 */
	public static final String FORMAT_MENU = "formatMenu", BOOKMARK_MENU = "bookmarkMenu", VIEW_MENU = "viewMenu";
	public static final String CHART_MENU = "chartMenu";
	public static final String FILE_MENU = "fileMenu";
	public static final String EDIT_MENU = "editMenu";
	public static final String VIEW_TOOLBAR_MENU = "viewToolbarMenu";
	public static final String CHART_TYPES_MENU = "chartTypesMenu";
	public static final String DATA_COMMENTS_MENU = "dataCommentsMenu";
	public static final String FORMAT_LAYOUT_MENU = "formatLayoutMenu";
	public static final String TOOLS_MANAGE_MENU = "toolsManageMenu";
	public static final String GRID_CELL_MENU = "gridCellMenu";
	public static final String WINDOW_MENU = "windowMenu";

	/**
	 * Chart menu item values share the "chart" start with the chart node tags above. A prefix test
	 * on "chart" alone cannot tell an item from a node.
	 */
	public static final String CHART_COMBO_TYPES = "chartComboTypes";
	public static final String CHART_AXIS_PLACEMENT = "chartAxisPlacement";
	public static final String CHART_DATA_VALUES = "chartDataValues";
	public static final String CHART_ALL_DATA = "chartAllData";
	public static final String CHART_SELECTED_DATA_ONLY = "chartSelectedDataOnly";
	public static final String CHART_FORMAT = "chartFormat";
	public static final String CHART_OPTIONS = "chartOptions";
	public static final String CHART_TRENDLINES   = "chartTrendlines";
	public static final String CHART_TYPES_PIE = "chartTypesPie";
	public static final String CHART_TYPES_LINE = "chartTypesLine";
	public static final String CHART_TYPES_BAR = "chartTypesBar";
	/**
	 * The 3D type values keep the upper-case "D" from the name, as in "chartTypes3DPie". A
	 * case-sensitive compare must match that spelling.
	 */
	public static final String CHART_TYPES_3DPIE = "chartTypes3DPie";
	public static final String CHART_TYPES_3DBAR = "chartTypes3DBar";
	public static final String CHART_TYPES_MORE = "chartTypesMore";
	public static final String CHART_ADD_TRENDLINE = "chartAddTrendline";
	public static final String CHART_REMOVE_THIS_TRENDLINE = "chartRemoveThisTrendline";
	public static final String CHART_EDIT_THIS_TRENDLINE = "chartEditThisTrendline";
	public static final String CHART_CONFIGURE_DATA = "chartConfigureData";

	/**
	 * View item values start with "view", like VIEW_MENU ("viewMenu") and VIEW_TOOLBAR_MENU, so
	 * these ids can only be told apart by the full value.
	 */
	public static final String VIEW_POPPED_OUT = "viewPoppedOut";
	public static final String VIEW_GRID = "viewGrid";
	public static final String VIEW_CHART = "viewChart";
	public static final String VIEW_PAGE_FILTER = "viewPageFilter";
	public static final String VIEW_DATA_LAYOUT = "viewDataLayout";
	public static final String VIEW_OPEN_DIALOG = "viewOpenDialog";

	public static final String FILE_OPEN = "fileOpen";
	public static final String FILE_SAVE_AS = "fileSaveAs";
	public static final String FILE_EXPORT_TO_PDF = "fileExportToPDF";
	/**
	 * The three tab values extend "fileExportToPDF" with a tab ending. A startsWith test on
	 * FILE_EXPORT_TO_PDF therefore matches all four values, for example "fileExportToPDFGridTab".
	 */
	public static final String FILE_EXPORT_TO_PDF_GENERAL_TAB = "fileExportToPDFGeneralTab";
	public static final String FILE_EXPORT_TO_PDF_GRID_TAB = "fileExportToPDFGridTab";
	public static final String FILE_EXPORT_TO_PDF_CHART_TAB = "fileExportToPDFChartTab";
	public static final String FILE_EXPORT_TO_EXCEL = "fileExportToExcel";
	public static final String TOOLS_GRID_OPTIONS = "toolsGridOptions";
	public static final String TOOLS_PRESENT_OPTIONS = "toolsPresentOptions";
	public static final String HELP_HELP = "helpHelp";
	public static final String HELP_ABOUT = "helpAbout";
	/**
	 * EDIT_UNDO ("editUndo") is a prefix of EDIT_UNDO_BUTTON ("editUndoButton"), and the same
	 * holds for redo, so prefix matching cannot separate the menu item from the button.
	 */
	public static final String EDIT_UNDO = "editUndo";
	public static final String EDIT_REDO = "editRedo";
	public static final String EDIT_COPY = "editCopy";
	public static final String EDIT_DELETE = "editDelete";
	public static final String EDIT_SELECT_ALL = "editSelectAll";
	public static final String EDIT_FIND = "editFind";
	public static final String EDIT_HISTORY = "editHistory";
	
	/**
	 * Bookmark item values start with "bookmark", as do BOOKMARK_MENU and the bookmark separator
	 * id. BOOKMARK_PREFIX ("bookmarkUserMenu") does not start any of the item values shown here.
	 */
	public static final String BOOKMARK_ADD = "bookmarkAdd";
	public static final String BOOKMARK_LOAD = "bookmarkLoad";
	public static final String BOOKMARK_ORGANIZE = "bookmarkOrganize";
	
	/**
	 * "dataSort" is a prefix of both sort direction values. Likewise DATA_EXPAND ("dataExpand") is
	 * a prefix of DATA_EXPAND_ALL ("dataExpandAll"), so exact comparison is needed to tell them
	 * apart.
	 */
	public static final String DATA_SORT = "dataSort";
	public static final String DATA_SORT_ASCENDING = "dataSortAscending";
	public static final String DATA_SORT_DESCENDING = "dataSortDescending";
	public static final String DATA_DRILL_UP = "dataDrillUp";
	public static final String DATA_DRILL_DOWN = "dataDrillDown";
	public static final String DATA_EXPAND = "dataExpand";
	public static final String DATA_COLLAPSE = "dataCollapse";
	public static final String DATA_EXPAND_ALL = "dataExpandAll";
	public static final String DATA_PIVOT = "dataPivot";
	public static final String DATA_SHOW_ONLY = "dataShowOnly";
	public static final String DATA_REMOVE_ONLY = "dataRemoveOnly";
	public static final String DATA_KEEP_ONLY = "dataKeepOnly";
	public static final String DATA_HIDE = "dataHide";
	public static final String DATA_UNHIDE_ALL = "dataUnhideAll";
	public static final String DATA_SWAP_AXES = "dataSwapAxes";
	public static final String DATA_MEMBER_FILTER = "dataMemberFilter";
	public static final String DATA_CALCULATION_EDITOR = "dataCalculationEditor";
	public static final String DATA_OPTIONS = "dataOptions";
	
	/**
	 * Advanced data item values all begin with "dataAdvanced", the same start as
	 * DATA_ADVANCED_MENU ("dataAdvancedMenu").
	 */
	public static final String DATA_ADVANCED_SHOW_BOTTOM_LEVEL = "dataAdvancedShowBottomLevel";
	public static final String DATA_ADVANCED_SHOW_SIBLINGS = "dataAdvancedShowSiblings";
	public static final String DATA_ADVANCED_DRILL_THROUGH = "dataAdvancedDrillThrough";
	/**
	 * The value "dataAdvancedSetHidden" has no "Menu" ending, although the constant name does. It
	 * is also a prefix of the rows, columns and members values that follow.
	 */
	public static final String DATA_ADVANCED_SET_HIDDEN_MENU = "dataAdvancedSetHidden";
	public static final String DATA_ADVANCED_SET_HIDDEN_ROWS = "dataAdvancedSetHiddenRows";
	public static final String DATA_ADVANCED_SET_HIDDEN_COLUMNS = "dataAdvancedSetHiddenColumns";
	public static final String DATA_ADVANCED_SET_HIDDEN_MEMBERS = "dataAdvancedSetHiddenMembers";
	public static final String DATA_ADVANCED_FORMAT_MASK = "dataAdvancedFormatMask";
	public static final String DATA_ADVANCED_MERGED_HEADERS = "dataAdvancedMergedHeaders";

	/**
	 * Both comment item values start with "dataComments", the same start as DATA_COMMENTS_MENU
	 * ("dataCommentsMenu").
	 */
	public static final String DATA_COMMENTS_DISPLAY_COMMENTS = "dataCommentsDisplayComments";
	public static final String DATA_COMMENTS_ADD_COMMENT = "dataCommentsAddComment";

	/**
	 * This value begins with "dataAdvanced" like the advanced data items above, although it is
	 * declared apart from them.
	 */
	public static final String DATA_ADVANCED_TRAFFIC_LIGHTS = "dataAdvancedTrafficLights";

	public static final String TOOLS_MANAGE_TRAFFIC_LIGHTS = "toolsManageTrafficLights";
	/**
	 * The value reads "toolsManageFormatMasks", not the plural "Formats" in the name. Lookups by
	 * string go by the value.
	 */
	public static final String TOOLS_MANAGE_FORMATS_MASKS = "toolsManageFormatMasks";
	/**
	 * The value starts with "viewToolbar", like VIEW_TOOLBAR_MENU ("viewToolbarMenu").
	 */
	public static final String VIEW_TOOLBAR_CUSTOMIZE = "viewToolbarCustomize";

	public static final String LOGO = "logo";
	/**
	 * DATA_NAVIGATE_BUTTON's value ends in "Button", like the undo and redo button ids below.
	 */
	public static final String DATA_NAVIGATE_BUTTON = "dataNavigateButton";

	public static final String EDIT_UNDO_BUTTON = "editUndoButton";
	public static final String EDIT_REDO_BUTTON = "editRedoButton";

	/**
	 * The name and value differ: CELL_ACTION_LINK holds "gridCellAction", which shares the
	 * "gridCell" start with GRID_CELL_VALUE and GRID_CELL_MENU.
	 */
	public static final String CELL_ACTION_LINK = "gridCellAction";
	
	public static final String WINDOW_CLOSE_ALL = "windowCloseAll";
	
	/**
	 * Unlike the menu and dialog ids, these button values carry no group prefix. Each is the bare
	 * lower-case word, so the text does not tie the id to any one dialog.
	 */
	public static final String OK = "ok";
	public static final String CANCEL = "cancel";
	public static final String YES = "yes";
	public static final String NO = "no";
	public static final String APPLY = "apply";
	public static final String HELP = "help";
	
	public static final String BUTTON_CONTAINER = "buttonContainer";
	
	public static final String ABOUT_DIALOG = "aboutDialog";
	/**
	 * The value "fileExportDataToExcel" does not end in "Dialog" and differs from
	 * FILE_EXPORT_TO_EXCEL's "fileExportToExcel", so the menu item and this dialog have distinct
	 * ids.
	 */
	public static final String EXCEL_DATA_EXPORTER_DIALOG = "fileExportDataToExcel";

	/**
	 * From here on, most dialog ids end in "Dialog" and most tab ids end in "Tab", which keeps
	 * them apart from the menu item ids that share their leading words.
	 */
	public static final String DATA_OPTIONS_DIALOG = "dataOptionsDialog";
	public static final String GRID_OPTIONS_DIALOG = "gridOptionsDialog";
	public static final String PRESENT_OPTIONS_DIALOG = "presentOptionsDialog";
	
	/**
	 * MEMBER_FILTER_COMPONENT is the only value in this group without a "Dialog" ending.
	 */
	public static final String MEMBER_FILTER_DIALOG = "memberFilterDialog";
	public static final String MEMBER_FILTER_COMPONENT = "memberFilterComponent";
	public static final String MEMBER_FILTER_FIND_DIALOG = "memberFilterFindDialog";
	public static final String MEMBER_FILTER_PREVIEW_DIALOG = "memberFilterPreviewDialog";
	/**
	 * The words in the value run in a different order from the name: "customizeToolbarDialog".
	 */
	public static final String TOOLBAR_CUSTOMIZE_DIALOG = "customizeToolbarDialog";

	public static final String SELECT_HIERARCHY_DIALOG = "selectHierarchyDialog";
	public static final String CHOOSE_GRID_HEADER_DIALOG = "chooseGridHeaderDialog";
	public static final String SORT_DIALOG = "sortDialog";	
	public static final String CHART_LAYOUT_DIALOG = "chartLayoutDialog";	

	public static final String CHART_OPTIONS_DIALOG = "chartOptionsDialog";
	public static final String CHART_TYPES_DIALOG = "chartTypesDialog";
	/**
	 * These tab values share the "chart" start with the chart menu items. For example,
	 * "chartComboTypesTab" extends CHART_COMBO_TYPES ("chartComboTypes"), so only an exact compare
	 * separates the two.
	 */
	public static final String CHART_COMBO_TYPES_TAB = "chartComboTypesTab";
	public static final String CHART_DATA_VALUES_TAB = "chartDataValuesTab";
	/**
	 * MDB and RDB appear in both the names and the values of these two placement tabs.
	 */
	public static final String CHART_MDB_AXES_PLACEMENT_TAB = "chartMDBAxesPlacementTab";
	public static final String CHART_RDB_AXES_PLACEMENT_TAB = "chartRDBAxesPlacementTab";
	public static final String CHART_HISTOGRAM_TAB = "chartHistogramTab";
	public static final String CHART_CONTRIBUTION_TAB = "chartContributionTab";
	public static final String CHART_TYPES_TAB = "chartTypesTab";

	public static final String ADD_BOOKMARK_DIALOG = "addBookmarkDialog";
	public static final String ORGANIZE_BOOKMARKS_DIALOG = "organizeBookmarksDialog";
	public static final String LOAD_BOOKMARK_DIALOG = "loadBookmarkDialog";
	public static final String CREATE_FOLDER_DIALOG = "createFolderDialog";
	public static final String MESSAGEBOX_DIALOG = "messageBoxDialog";
	public static final String CHOOSE_MULTIPLE_HEADERS_DIALOG = "chooseMultipleHeadersDialog";
	public static final String COMMENTS_ADD_DIALOG = "commentsAddDialog";
	public static final String COMMENTS_DISPLAY_DIALOG = "commentsDisplayDialog";
	public static final String HISTORY_DIALOG = "historyDialog";

	public static final String COMPRESS_HEADER_SELECT_DIALOG = "compressHeaderSelectDialog";
	public static final String TOP_BOTTOM_N_DIALOG = "topBottomNDialog";
	public static final String PERCENT_OF_TOTAL_DIALOG = "percentOfTotalDialog";
	public static final String SET_HIDDEN_MEMBERS_DIALOG = "setHiddenMembersDialog";
	public static final String SET_HIDDEN_TUPLES_DIALOG = "setHiddenTuplesDialog";
	public static final String CALCULATION_EDITOR_DIALOG = "calculationEditorDialog";
	public static final String FORMAT_MASK_DIALOG = "formatMaskDialog";
	public static final String DRILLTHROUGH_DIALOG = "drillThroughDialog";
	public static final String FIND_DIALOG = "findDialog";
	/**
	 * The value is plural, "mergedHeadersDialog", while the name is singular.
	 */
	public static final String MERGED_HEADER_DIALOG = "mergedHeadersDialog";

	/**
	 * The extra spaces before "=" on these lines do not affect the values. These values drop the
	 * "chart" start that the names carry, for example "editTrendlinesDialog" and
	 * "trendlineTypeTab".
	 */
	public static final String CHART_EDIT_TRENDLINES_DIALOG   = "editTrendlinesDialog";
	public static final String CHART_RENAME_TRENDLINE_DIALOG = "renameTrendlineDialog";
	public static final String CHART_TRENDLINE_TYPE_TAB 	  = "trendlineTypeTab";	
	public static final String CHART_TRENDLINE_OPTIONS_TAB    = "trendlineOptionsTab";
	public static final String CHART_TRENDLINE_STYLE_TAB      = "trendlineStyleTab";

	// Traffic Lights
	public static final String TRAFFIC_LIGHT_DIALOG = "trafficLightDialog";
	/**
	 * The wizard, select and manage values each contain "rafficLight", but they are distinct ids
	 * with no shared prefix.
	 */
	public static final String TRAFFIC_LIGHT_WIZARD_DIALOG = "trafficLightWizardDialog";
	public static final String SELECT_TRAFFIC_LIGHT_DIALOG = "selectTrafficLightDialog";
	public static final String MANAGE_TRAFFIC_LIGHTS_DIALOG = "manageTrafficLightsDialog";

	
	/**
	 * The chart format dialog values all begin with "chartFormat", the same start as CHART_FORMAT
	 * ("chartFormat"), so a prefix test on that constant matches all five of these ids.
	 */
	public static final String FONT_SELECT_DIALOG = "fontSelectDialog";
	public static final String CHART_FORMAT_TEXT_DIALOG = "chartFormatTextDialog";
	public static final String CHART_FORMAT_DATA_SERIES_DIALOG = "chartFormatDataSeriesDialog";
	public static final String CHART_FORMAT_AXIS_DIALOG = "chartFormatAxisDialog";
	public static final String CHART_FORMAT_LEGEND_DIALOG = "chartFormatLegendDialog";
	public static final String CHART_WATERFALL_COLOR_DIALOG = "chartWaterfallColorDialog";
	
	public static final String TEXT_FORMAT_CONTAINER = "textFormatContainer";
	
	/**
	 * The three generic container values share the "generic" start and end in "Container".
	 */
	public static final String GENERIC_FONT_CHOOSER_CONTAINER = "genericFontChooserContainer";
	public static final String GENERIC_COLOR_CHOOSER_CONTAINER = "genericColorChooserContainer";
	public static final String GENERIC_FONT_PREVIEW_CONTAINER = "genericFontPreviewContainer";

	
	/**
	 * "customColorChooserDialog" contains "ColorChooserDialog", which differs from
	 * COLOR_CHOOSER_DIALOG's value only by its first letter's case. An endsWith test on
	 * "ColorChooserDialog" matches only the custom one.
	 */
	public static final String CUSTOM_COLOR_CHOOSER_DIALOG = "customColorChooserDialog";
	public static final String COLOR_CHOOSER_DIALOG = "colorChooserDialog";

	public static final String MANAGE_FORMAT_MASKS_DIALOG = "manageFormatMasksDialog";
	public static final String SELECT_FORMAT_MASK_DIALOG = "selectFormatMaskDialog";

	public static final String CUBE_ADMIN_DIALOG = "cubeAdminDialog";
	
	/**
	 * Toolbar components
	 */
	public static final String STANDARD_TOOLBAR = "standardToolbar";
	/**
	 * The toolbar ids end in "Toolbar" and differ only in their first word.
	 */
	public static final String NAVIGATION_TOOLBAR = "navigationToolbar";
	/**
	 * The value is a fragment, not a full id. Its capital T keeps camelCase when it follows an id:
	 * "standardToolbar" + "Toggle" reads "standardToolbarToggle".
	 */
	public static final String TOOLBAR_MENUITEM_SUFFIX = "Toggle";

	/**
	 * Prefix for bookmark user menu ids
	 */
	public static final String BOOKMARK_PREFIX = "bookmarkUserMenu";

	/**
	 * The two sort indicator values differ only in their first word, "row" or "column".
	 */
	public static final String ROW_HEADER_SORT_INDICATOR = "rowHeaderSortIndicator";
	public static final String COLUMN_HEADER_SORT_INDICATOR = "columnHeaderSortIndicator";
	public static final String CELL_COMMENT_INDICATOR = "cellCommentIndicator";

	/**
	 * Separator for the view menu of the navigation toolbar.
	 */
	public static final String NAVIGATION_TOOLBAR_VIEW_SEPARATOR = "navigationToolbarViewSeparator";

	// theme banding constants
	public static final String THEME_BAND_PREFIX = "themeBand";
	/**
	 * "Edtbl" and "Edtd" share the letters "Edt", so an endsWith test must use the whole suffix to
	 * tell the two apart.
	 */
	public static final String THEME_EDITABLE_SUFFIX = "Edtbl";
	public static final String THEME_EDITED_SUFFIX = "Edtd";

	// data menu separator constants
	public static final String DATA_KEEP_REMOVE_ONLY_SEPARATOR = "dataKeepRemoveOnlySeparator";
	/**
	 * Separator values all end in "Separator", except the view and bookmark ones, which end in
	 * "Separator1".
	 */
	public static final String DATA_SHOW_HIDE_SEPARATOR = "dataShowHideSeparator";
	/**
	 * Java code refers to this constant as DATA_EXPAND_COLLAPSE_SEPARAROR, while its string value
	 * reads "dataExpandCollapseSeparator". Keep both exactly as they are.
	 */
	public static final String DATA_EXPAND_COLLAPSE_SEPARAROR = "dataExpandCollapseSeparator";
	
	// view menu constants
	public static final String VIEW_VIEW_SEPARATOR = "viewSeparator1";
	
	// bookmark menu constants
	public static final String BOOKMARK_SEPARATOR = "bookmarkMenuSeparator1";
	
	// constants for present properties
	public static final String CHART_X1_SCALE_AUTO_PROPERTY = "x1ScaleAuto";
	/**
	 * The scale flags follow the pattern axis, then "ScaleAuto", in lower case. There are flags
	 * for x1, y1 and y2.
	 */
	public static final String CHART_Y1_SCALE_AUTO_PROPERTY = "y1ScaleAuto";
	public static final String CHART_Y2_SCALE_AUTO_PROPERTY = "y2ScaleAuto";
	public static final String CHART_X1_FORMAT_MASK_PROPERTY = "x1FormatMask";
	
	/**
	 * The rotation keys start with an upper-case axis letter ("Y1AxisTextRotation"), unlike the
	 * lower-case scale and margin keys, so case-sensitive lookups must keep it. There are text
	 * rotation keys only for Y1 and Y2.
	 */
	public static final String CHART_Y1_AXIS_ROTATION_PROPERTY = "Y1AxisTextRotation";
	public static final String CHART_Y2_AXIS_ROTATION_PROPERTY = "Y2AxisTextRotation";
	/**
	 * Custom rotation keys exist for all three axes, X1 included, although text rotation keys are
	 * defined only for Y1 and Y2.
	 */
	public static final String CHART_X1_CUSTOM_ROTATION_PROPERTY = "X1AxisCustomRotation";
	public static final String CHART_Y1_CUSTOM_ROTATION_PROPERTY = "Y1AxisCustomRotation";
	public static final String CHART_Y2_CUSTOM_ROTATION_PROPERTY = "Y2AxisCustomRotation";
	
	// Chart axis margin present properties
	public static final String CHART_X1_AXIS_BEGIN_MARGIN = "x1AxisBeginMargin";
	/**
	 * The margin keys come in begin and end pairs for x1, y1 and y2, six keys in all, each in
	 * lower case.
	 */
	public static final String CHART_X1_AXIS_END_MARGIN = "x1AxisEndMargin";
	public static final String CHART_Y1_AXIS_BEGIN_MARGIN = "y1AxisBeginMargin";
	public static final String CHART_Y1_AXIS_END_MARGIN = "y1AxisEndMargin";
	public static final String CHART_Y2_AXIS_BEGIN_MARGIN = "y2AxisBeginMargin";
	public static final String CHART_Y2_AXIS_END_MARGIN = "y2AxisEndMargin";
	
	
	// Constant for the Screenreader Text present property
	public static final String ACCESSIBILITY_SCREEN_READER = "accessibility.screenReader";
	// Constant for the Win Menu Present property
	public static final String ACCESSIBILITY_WINDOW_MENU = "accessibility.windowMenu";
	// Constant for the Keyboard Accelerator text present property
	public static final String ACCESSIBILITY_KEYBOARD_ACCELERATORS = "accessibility.keyboardAccelerators";
	
	// Constants for Chart Format key mappings and associated nodes
	public static final String SERIES_KEY = "series";
	/**
	 * "legendHidden" is written in camelCase, unlike the one-word SERIES_KEY.
	 */
	public static final String LEGEND_HIDDEN_KEY = "legendHidden";
	
	// constants for theme stylenames
	public static final String THEME_STYLE_BASE_COLOR = "csThmClr";
	/**
	 * These seven short classes, counting THEME_STYLE_BASE_COLOR, are the parts joined into the
	 * composite styles below. Each composite is a list of class names separated by single spaces.
	 */
	public static final String THEME_STYLE_DEFAULT_FONT_SPEC = "csFntSpc";
	public static final String THEME_STYLE_DEFAULT_FONT_COLOR = "csFntClr";
	public static final String THEME_STYLE_DEFAULT_LABEL_FONT = "csLblFnt";
	public static final String THEME_STYLE_DEFAULT_GRID_FONT = "csGrdFnt";
	public static final String THEME_STYLE_DEFAULT_CMPNT_BGCOLOR = "csCmpBg";
	public static final String THEME_STYLE_DEFAULT_CMPNT_BORDER = "csCmpBrdr";
	
	/**
	 * Joining the constants gives "csCmpBg csThmClr csCmpBrdr csDlg": background, base colour and
	 * border, then the dialog's own class last.
	 */
	public static final String THEME_STYLE_DIALOG = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_BASE_COLOR+" "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csDlg";
	/**
	 * This resolves to "csCmpBg csFntClr csDlgCntrl". It uses the font colour class where
	 * THEME_STYLE_DIALOG uses the base colour.
	 */
	public static final String THEME_STYLE_DIALOG_CONTROL = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_DEFAULT_FONT_COLOR+" csDlgCntrl";
	public static final String THEME_STYLE_DIALOG_GROUP = "csDlgGrp";
	/**
	 * This resolves to "csCmpBg csCmpBrdr csWndwClr". The page filter container, present splitter,
	 * grid container and chart container styles below hold exactly the same value.
	 */
	public static final String THEME_STYLE_DATALAYOUT_CONTAINER = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csWndwClr";

	/**
	 * This has the same first three classes as THEME_STYLE_DIALOG and differs only in its last
	 * class, "csBtn".
	 */
	public static final String THEME_STYLE_DIALOG_BUTTON = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_BASE_COLOR+" "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csBtn";
	/**
	 * This resolves to "csLblFnt csInptLbl", a label font with no colour class.
	 */
	public static final String THEME_STYLE_DIALOG_STATIC = THEME_STYLE_DEFAULT_LABEL_FONT+" csInptLbl";
	public static final String THEME_STYLE_DIALOG_ALERT_TXT = THEME_STYLE_DEFAULT_LABEL_FONT+" "+THEME_STYLE_BASE_COLOR + " csAlrtTxt";
	/**
	 * The value "csSlct" is shared with THEME_STYLE_PAGEFILTER_DROPDOWN, so the two styles cannot
	 * be told apart by value.
	 */
	public static final String THEME_STYLE_DATALAYOUT_DROPDOWN = "csSlct";
	/**
	 * This resolves to "csLblFnt csThmClr csDtLytLbl". The page filter and chart filter label
	 * styles use the same first two classes.
	 */
	public static final String THEME_STYLE_DATALAYOUT_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT+" "+THEME_STYLE_BASE_COLOR + " csDtLytLbl";
	public static final String THEME_STYLE_DATALAYOUT_STATIC = THEME_STYLE_DEFAULT_LABEL_FONT+" "+THEME_STYLE_DEFAULT_FONT_COLOR+" csDtLytTxt";

	public static final String THEME_STYLE_CHART_FILTER_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT+" "+THEME_STYLE_BASE_COLOR + " csChrtFltrLbl";

	/**
	 * "csClXt" is the first class of each header, data and writeback cell style below. For
	 * example, THEME_STYLE_ROW_HEADER resolves to "csClXt csRwHdrs".
	 */
	public static final String THEME_STYLE_CELL_EXT = "csClXt";
	/**
	 * The only style here with no class of its own: it resolves to just "csGrdFnt csFntClr", and
	 * it is the only composite that uses the grid font class.
	 */
	public static final String THEME_STYLE_GRID_ROW = THEME_STYLE_DEFAULT_GRID_FONT + " "+THEME_STYLE_DEFAULT_FONT_COLOR;
	public static final String THEME_STYLE_ROW_HEADER_GENERATION = THEME_STYLE_CELL_EXT + " csRwHdrGnrtn";
	public static final String THEME_STYLE_ROW_HEADER = THEME_STYLE_CELL_EXT + " csRwHdrs";
	public static final String THEME_STYLE_COL_HEADER_GENERATION = THEME_STYLE_CELL_EXT + " csClmnHdrGnrtn";
	public static final String THEME_STYLE_COL_HEADER = THEME_STYLE_CELL_EXT + " csClmnHdrs";
	// for alternative rows/column banding
	public static final String THEME_STYLE_ROW_DATA_GENERATION = THEME_STYLE_CELL_EXT + " csRwDtGnrtn";
	/**
	 * This resolves to "csClXt csClmnDtGnrtn", the column counterpart of the row data generation
	 * style.
	 */
	public static final String THEME_STYLE_COL_DATA_GENERATION = THEME_STYLE_CELL_EXT + " csClmnDtGnrtn";
	
	/**
	 * The banded and unbanded data styles differ only in their second class, "csDtClBnd" or
	 * "csDtClNnBnd".
	 */
	public static final String THEME_STYLE_DATA_CELL_BANDED = THEME_STYLE_CELL_EXT+" csDtClBnd";
	public static final String THEME_STYLE_DATA_CELL_UNBANDED = THEME_STYLE_CELL_EXT + " csDtClNnBnd";
	
	public static final String THEME_STYLE_GRID_DIM_HEADER = THEME_STYLE_CELL_EXT + " csDmnsnHdrs";
	public static final String THEME_STYLE_DATA_CELL = THEME_STYLE_CELL_EXT + " csDtCl";
	/**
	 * This resolves to "csClXt csDtClRtl". It differs from THEME_STYLE_DATA_CELL only in the
	 * second class.
	 */
	public static final String THEME_STYLE_DATA_CELL_RTL = THEME_STYLE_CELL_EXT + " csDtClRtl";
	
	// spacer cell class
	public static final String THEME_STYLE_GRID_SPACER = "csGridSpacer";
	/**
	 * This resolves to "csClXt csWrtbckCl".
	 */
	public static final String THEME_STYLE_WRITEBACK_CELL = THEME_STYLE_CELL_EXT+" csWrtbckCl";
	
	/**
	 * This value equals THEME_STYLE_DATALAYOUT_CONTAINER: "csCmpBg csCmpBrdr csWndwClr".
	 */
	public static final String THEME_STYLE_PAGEFILTER_CONTAINER = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csWndwClr";
	public static final String THEME_STYLE_PAGEFILTER_DROPDOWN = "csSlct";
	/**
	 * This resolves to "csLblFnt csThmClr csPgFltrLbl".
	 */
	public static final String THEME_STYLE_PAGEFILTER_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT+" "+THEME_STYLE_BASE_COLOR + " csPgFltrLbl";
	
	/**
	 * The button and separator styles both resolve to "csFntSpc csThmClr" followed by their own
	 * class, "csIBtn" or "csSprtr".
	 */
	public static final String THEME_STYLE_TOOLBARBUTTON = THEME_STYLE_DEFAULT_FONT_SPEC+" "+THEME_STYLE_BASE_COLOR+" csIBtn";
	public static final String THEME_STYLE_TOOLBARSEPARATOR = THEME_STYLE_DEFAULT_FONT_SPEC+" "+THEME_STYLE_BASE_COLOR+" csSprtr";
	/**
	 * This resolves to "csCmpBg csFntSpc csCmpBrdr csTlbr", with the font class placed between the
	 * background and the border.
	 */
	public static final String THEME_STYLE_TOOLBAR = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_DEFAULT_FONT_SPEC+" "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csTlbr";
	public static final String THEME_STYLE_MENU = THEME_STYLE_DEFAULT_FONT_SPEC + " " + THEME_STYLE_DEFAULT_CMPNT_BORDER + " csMn";
	/**
	 * The disabled menu style leaves out the border class that THEME_STYLE_MENU has, giving
	 * "csFntSpc csMnDsbld".
	 */
	public static final String THEME_STYLE_MENU_DISABLED = THEME_STYLE_DEFAULT_FONT_SPEC + " csMnDsbld";
	public static final String THEME_STYLE_MENUITEM = THEME_STYLE_DEFAULT_FONT_SPEC + " " + THEME_STYLE_BASE_COLOR + " csMnItm";
	/**
	 * The disabled item style puts the background class first, giving "csCmpBg csFntSpc csThmClr
	 * csMnItmDsbld", while the enabled item has no background class.
	 */
	public static final String THEME_STYLE_MENUITEM_DISABLED = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR+" "+THEME_STYLE_DEFAULT_FONT_SPEC + " " + THEME_STYLE_BASE_COLOR + " csMnItmDsbld";
	
	public static final String THEME_STYLE_MESSAGE_TEXT = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR + " "+THEME_STYLE_BASE_COLOR + " csMsgTxt";
	/**
	 * This resolves to "csThmClr csFntSpc errMsg". Its last class has no "cs" prefix, unlike the
	 * others.
	 */
	public static final String THEME_STYLE_ERROR_MESSAGE = THEME_STYLE_BASE_COLOR + " " + THEME_STYLE_DEFAULT_FONT_SPEC + " " + "errMsg";
	
	
	/**
	 * Unlike the other style strings, this value ends in a space, so a class appended directly
	 * after it is already separated.
	 */
	public static final String THEME_STYLE_BODY_CONTAINER = "csBckClr csBckOvrflw ";
	/**
	 * This value equals the data layout, page filter, grid and chart container styles.
	 */
	public static final String THEME_STYLE_PRESENT_SPLITTER = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR + " "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csWndwClr"; 
	
	public static final String THEME_STYLE_GRID_CONTAINER = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR + " "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csWndwClr"; 
	/**
	 * The tree node, wrapper and leaf classes are single names. Only the two label styles below
	 * add the label font class.
	 */
	public static final String THEME_STYLE_TREENODE = "csTrNd";
	public static final String THEME_STYLE_TREENODE_WRAPPER = "csTrNdWrpr";
	public static final String THEME_STYLE_TREELEAF = "csTrLf";
	/**
	 * The node and leaf labels resolve to "csLblFnt csTrNdLbl" and "csLblFnt csTrLfLbl".
	 */
	public static final String THEME_STYLE_TREENODE_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT+" csTrNdLbl";
	public static final String THEME_STYLE_TREELEAF_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT+" csTrLfLbl";
	/**
	 * The four splitter classes are single names with no base theme class joined in.
	 */
	public static final String THEME_STYLE_VERTSPLITTERDRAGBAR = "csVrtSpltrDrgBr";
	public static final String THEME_STYLE_VERTSPLITTERBAR = "csVrtSpltrBr";
	public static final String THEME_STYLE_HORZSPLITTERDRAGBAR = "csHrzSpltrDrgBr";
	public static final String THEME_STYLE_HORZSPLITTERBAR = "csHrzSpltrBr";

	public static final String THEME_STYLE_COMMENT_CELL = "csCmntCl";
	/**
	 * The comment label and comment text styles share "csLblFnt" and differ in their colour class:
	 * base colour for the label, font colour for the text.
	 */
	public static final String THEME_STYLE_COMMENT_LABEL = THEME_STYLE_DEFAULT_LABEL_FONT + " " + THEME_STYLE_BASE_COLOR + " csCmntDlgLbl";
	public static final String THEME_STYLE_COMMENT_TEXT = THEME_STYLE_DEFAULT_LABEL_FONT + " " + THEME_STYLE_DEFAULT_FONT_COLOR + " csCmntDlgTxt";
	/**
	 * This resolves to "csLblFnt csFntClr csMmbrPrvwTxt", the same first two classes as
	 * THEME_STYLE_COMMENT_TEXT.
	 */
	public static final String THEME_STYLE_PREVIEW_TEXT = THEME_STYLE_DEFAULT_LABEL_FONT + " " + THEME_STYLE_DEFAULT_FONT_COLOR + " csMmbrPrvwTxt";
	public static final String THEME_STYLE_CHART_CONTAINER = THEME_STYLE_DEFAULT_CMPNT_BGCOLOR + " "+THEME_STYLE_DEFAULT_CMPNT_BORDER+" csWndwClr";
	public static final String THEME_STYLE_COMMENT_DISPLAY = "csCmntDsply";
	
	/**
	 * The control classes are single names with no base theme class joined in.
	 */
	public static final String THEME_STYLE_STATIC_IMAGE = "csStcImg"; 
	public static final String THEME_STYLE_LIST_CONTROL = "csLstCtrl";
	public static final String THEME_STYLE_EDIT_CONTROL = "csEdtCtrl";
	public static final String THEME_STYLE_COMBO_CONTROL = "csCmbCtrl";
	public static final String THEME_STYLE_CALENDAR_EDIT = "csClndrEdt";
	
	/**
	 * The three state suffixes are bare lower-case words with no leading delimiter.
	 */
	public static final String IMAGE_ACTIVE_SUFFIX = "active";
	public static final String IMAGE_INACTIVE_SUFFIX = "inactive";
	public static final String IMAGE_DISABLED_SUFFIX = "disabled";
	/**
	 * Unlike the suffixes, this value is a whole file name with a ".gif" extension.
	 */
	public static final String IMAGE_LOGO_BUSY = "status_busy.gif";
	/**
	 * The delimiter is a single underscore character.
	 */
	public static final String IMAGE_NAME_DELIMITER = "_";
	
	
}
