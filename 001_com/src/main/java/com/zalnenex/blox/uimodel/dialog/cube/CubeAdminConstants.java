/*
 * Gathers the integer indexes, component and panel names, dialog texts, log level labels and list
 * display values that the cube administration classes refer to by name.
 * HierarchyTypeListController, for example, compares HIERYTYPE_RECURSIVE against list box entries,
 * looks up RECURSIVE_DATA_MEMBERS_CONTAINER in the dialog, and builds its confirmation text from
 * RECURSIVE_SELECTION_MESSAGE, LINE_FEED and DO_YOU_WISH_TO_CONTINUE. Every field is implicitly
 * public static final, so a class can implement the interface to use the names without qualifying
 * them.
 */
package com.zalnenex.blox.uimodel.dialog.cube;

/**
 * The String and int fields are compile-time constants, so Java copies their values into the
 * classes that use them, and a changed value only reaches a user once that user is recompiled too.
 */
public interface CubeAdminConstants
{
	// for ampm actions
	public static final int AM = 0;
	/**
	 * AM and PM are plain ints rather than an enum, so nothing stops another int from being passed
	 * where one of these two values is expected.
	 */
	public static final int PM = 1;
	
	// to define contents of cube views properties object
	public static final int CUBE_VIEW_SCHEMA = 0;
	/**
	 * Index 0 holds the schema and index 1 the cube view name, so readers of that object should
	 * index with these names rather than literal numbers.
	 */
	public static final int CUBE_VIEW_NAME = 1;
	
	// to define contents of a set of calced member strings
	public static final int CALC_MEMBER_NAME = 0;
	/**
	 * A calculated member set holds three strings: the name at 0, the expression at 1 and the
	 * solve order at 2, with the solve order kept as text.
	 */
	public static final int CALC_MEMBER_EXPRESSION = 1;
	public static final int CALC_MEMBER_SOLVE_ORDER = 2;
	
	// column keys and labels, qualified by table
	
	public static final String COLUMN_ID_OPEN = "@col(";
	public static final String COLUMN_ID_DELIMITER = ".";
	public static final String COLUMN_ID_CLOSE = ")";
	
	public static final String COLUMN_TEMPLATE_OPEN = "{$$";
	public static final String COLUMN_TEMPLATE_CLOSE = "}";
	
	/**
	 * PROP_DATASOURCE is a fixed key with this exact capitalisation. SECURITY_ROLE_PREFIX ends
	 * with an underscore, which becomes part of any name built on it.
	 */
	public static final String PROP_DATASOURCE = "DataSource";
	public static final String SECURITY_ROLE_PREFIX = "aascube_";
	
	/**
	 * LINE_FEED is a newline followed by a carriage return, in that order.
	 * HierarchyTypeListController puts two of them between its warning and the closing question.
	 */
	public static final String LINE_FEED = "\n\r";
	
	// messages
	public static final String NO_RDB_DATA_EXCEPTION = "A relational data source must be defined.";
	/**
	 * This prompt text ends with a space, so equality checks against a list entry must use the
	 * constant itself, not retyped text.
	 */
	public static final String DUMMY_DS_NAME = "-- Select a data source -- ";
	public static final String NO_DS_SELECTED_TITLE = "No Data Source Selected";
	public static final String NO_DS_SELECTED_MESSAGE = "Select a data source.";
	
	/**
	 * Both cube prompt entries also end with a trailing space, like DUMMY_DS_NAME, so comparisons
	 * must use these constants.
	 */
	public static final String DUMMY_CV_CUBE_MODEL_NAME = "-- Select a cube model -- ";
	public static final String DUMMY_CV_CUBE_NAME = "-- Select a cube -- ";
	public static final String NO_CV_CUBE_SELECTED_TITLE = "No Cube Model Selected";
	public static final String NO_CV_CUBE_MESSAGE = "Select a cube model, then a cube.";
	public static final String NO_CV_CUBES_EXIST_TITLE = "No Cubes Exist";
	public static final String NO_CV_CUBES_EXIST_MESSAGE = "DB2 Cube Views cubes do not exist for the defined data source.";
	public static final String CV_CUBE_NOT_IMPORTED_TITLE = "Cube Definition Import Failed";
	/**
	 * The two literals are joined at compile time into one sentence pair, with the space after
	 * "failed." coming from the first literal.
	 */
	public static final String CV_CUBE_NOT_IMPORTED_MESSAGE = "The cube definition import from DB2 Cube Views failed. " +
			 "Check the import and server logs for details."; 
	
	/**
	 * These texts are worded as exception or prompt messages. CUBE_NOT_RUNNABLE_EXCEPTION ends
	 * with a colon so that a list of reasons can follow it.
	 */
	public static final String CUBE_IS_DUP_EXCEPTION = "Another cube with the same name already exists. Choose another name.";
	public static final String CUBE_NOT_RUNNABLE_TITLE = "Cube Not Runnable";
	public static final String CUBE_NOT_RUNNABLE_EXCEPTION = "The current cube is enabled, but may not run for the following reasons:";
	public static final String DO_YOU_WISH_TO_CONTINUE = "Do you wish to continue?";
	public static final String USER_CANCELLED_EVENT = "User cancelled the event.";
	/**
	 * This list entry also ends with a trailing space.
	 */
	public static final String DUMMY_LIST_ITEM = "-- No fact table set (see Measures) -- ";

	public static final String IMPORT_LOG = "CubeView Import Log";
	public static final String LOG_EMPTY = "Import log is empty.";
	
	/**
	 * In both confirmation pairs the title is itself phrased as the question, and the message
	 * repeats it with more detail.
	 */
	public static final String CONFIRM_DELETE_TITLE = "Are you sure you want to delete?";
	public static final String CONFIRM_DELETE_MESSAGE = "Are you sure you want to delete the selected item and its contents?";
	
	public static final String CONFIRM_CANCEL_TITLE = "Are you sure you want to cancel?";
	public static final String CONFIRM_CANCEL_MESSAGE = "Are you sure you want to cancel?  You will lose any changes made.";

	public static final String NO_FACT_TABLE_TITLE = "No Fact Table";
	public static final String NO_FACT_TABLE_MESSAGE = "Please setup a fact table first (see under Measures).";
	
	public static final String INVALID_RECURSIVE_SELECTION_TITLE = "Invalid Selection";
	public static final String INVALID_RECURSIVE_SELECTION_MESSAGE = "Recursive may only be used with an unbalanced hierarchy.";
	
	public static final String RECURSIVE_SELECTION_TITLE = "Deployment Type Change";
	/**
	 * The split literal joins into "vice versa" at compile time. HierarchyTypeListController shows
	 * this message before it switches a dimension between standard and recursive deployment.
	 */
	public static final String RECURSIVE_SELECTION_MESSAGE = "Switching from standard to recursive deployment or v" +
	        "ice versa will delete all levels/member information.";
	
	/**
	 * Both status texts contain two spaces after the first sentence.
	 */
	public static final String CUBE_RUNNING_WARNING = "Warning: the cube is running.  Clicking OK or Apply will stop and restart the cube.";
	public static final String CUBE_STOPPED_MESSAGE = "Status: the cube is currently stopped.";
	
	public static final String CUBE_NOT_FOUND_TITLE = "Cube Views cube not found";
	public static final String CUBE_NOT_FOUND_MESSAGE = "The DB2 Cube Views metadata required for this cube was not available.  " +
	        "If you proceed, the current cube definition might be overwritten with unexpected results. Check the import and " +
	        "server logs for additional details."; 

	// log levels
	public static final String ERROR = "ERROR";
	/**
	 * Each log level label is an uppercase word equal to its own constant name, ERROR included.
	 */
	public static final String WARNING = "WARNING";
	public static final String PERFORMANCE = "PERFORMANCE";	
	public static final String VERBOSE = "VERBOSE";
	public static final String INFO = "INFO";
	public static final String OTHER = "OTHER";
	
	// Refresh schedule
	public final static String SUNDAY = "Sunday";
	/**
	 * The day names are capitalised English words, and WEEKDAYS below holds exactly these seven.
	 */
	public final static String MONDAY = "Monday";
	public final static String TUESDAY = "Tuesday";
	public final static String WEDNESDAY = "Wednesday";
	public final static String THURSDAY = "Thursday";
	public final static String FRIDAY = "Friday";
	public final static String SATURDAY = "Saturday";
	
	/**
	 * The order runs from Sunday to Saturday, so WEEKDAYS[0] is "Sunday" and WEEKDAYS[3] is
	 * "Wednesday".
	 */
	public final static String[] WEEKDAYS = 
		{SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY };
	
	// for unbalanced hierarchy dialogs
	public static final String UNBALANCED = "unbalanced";
	
	/**
	 * NEW_CUBE is display text, as opposed to the camelCase component names further down.
	 */
	public static final String NEW_CUBE = "New Cube";
	
	// for managing list of active panels
	public static final String MEASURES = "Measures";
	/**
	 * These are the display labels for the panel list. FACT_TABLE_JOINS is singular ("Fact Table
	 * Join") even though its name is plural, so code must use the constant, not text derived from
	 * the name.
	 */
	public static final String DIMENSIONS = "Dimensions";
	public static final String CALCULATED_MEMBERS = "Calculated Members";
	public static final String LEVELS = "Levels";
	public static final String JOINS = "Joins";
	public static final String FACT_TABLE_JOINS = "Fact Table Join";
	public static final String DIMENSION_JOINS = "Dimension Joins";
	public static final String ATTRIBUTES = "Attributes";
	public static final String MEMBER_ORDERINGS = "Member Orderings";
	public static final String LEVEL_KEYS = "Level Keys";
	public static final String SCHEDULE = "Schedule";
	public static final String TUNING = "Tuning";
	
	// for adding elements to cube
	public static final String NEW_MEASURE = "New Measure";
	/**
	 * NEW_MEMBER_ORDERING differs from its siblings: its value has no "New" and ends with a
	 * trailing space.
	 */
	public static final String NEW_DIMENSION = "New Dimension";
	public static final String NEW_CALCULATED_MEMBER = "New Calculated Member";
	public static final String NEW_JOIN = "New Join";
	public static final String NEW_LEVEL = "New Level";
	public static final String NEW_ATTRIBUTE = "New Attribute";
	public static final String NEW_MEMBER_ORDERING = "Member Ordering ";

	/**
	 * These four labels name the key and info roles used on recursive dimension panels, in title
	 * case.
	 */
	public static final String PARENT_KEY = "Parent Key";
	public static final String MEMBER_KEY = "Member Key";
	public static final String MEMBER_NAME = "Member Name";
	public static final String MEMBER_INFO = "Member Info";
	
	// for managing panels
	public static final String CUBE_SETUP_PANEL = "cubePanel";
	/**
	 * Panel names are camelCase ids, separate from the display labels above; for example, MEASURES
	 * is "Measures" while MEASURES_PANEL is "measuresPanel".
	 */
	public static final String CUBE_VIEW_PANEL = "cubeViewPanel";
	public static final String MEASURES_PANEL = "measuresPanel";
	public static final String DIMENSIONS_PANEL = "dimensionsPanel";
	public static final String DIMENSION_PANEL = "dimensionPanel";
	public static final String SCHEDULE_PANEL  = "schedulePanel";
	public static final String TUNING_PANEL = "tuningPanel";
	public static final String LEVEL_PANEL = "levelPanel";
	public static final String JOIN_PANEL = "joinPanel";
	public static final String ATTRIBUTE_PANEL = "attributePanel";
	public static final String MEMBER_ORDERING_PANEL = "memberOrderingPanel";
	public static final String EXPRESSION_PANEL = "expressionPanel";
	public static final String CATALOG_NAME_PANEL = "catalogNamePanel";
	public static final String SCHEMA_CATALOG_TABLE_PANEL = "schemaCatalogTablePanel";
	public static final String LEVEL_KEYS_PANEL = "levelKeysPanel";
	public static final String AGGREGATE_FUNCTIONS_PANEL = "aggregateFunctionsPanel";
	public static final String CALCULATED_MEMBERS_PANEL = "calculatedMembersPanel";
	public static final String CALCULATED_MEMBER_PANEL = "calculatedMemberPanel";

	// for managing embedded components
	public static final String RDB_DATASOURCE_NAMES = "rdbDataSourceNames";
	/**
	 * These are the names by which dialog components are looked up, in the same way
	 * HierarchyTypeListController resolves RECURSIVE_DATA_MEMBERS_CONTAINER through
	 * getComponentContainer.
	 */
	public static final String CUBE_NAME_EDIT = "cubeNameEdit";
	public static final String CUBE_MODELS_NAMES = "cubeModelsNames";
	public static final String CUBES = "cubes";
	public static final String SECURITY_ROLES = "securityRoles";
	public static final String SECURITY_ROLE_EDIT = "securityRoleEdit";
	public static final String MDX_QUERY_EDIT = "mdxQueryEdit";

	/**
	 * DATABASE_TABLE_NAMES is "dbTableNames", which is a different component from TABLE_NAMES
	 * ("tableNames") below.
	 */
	public static final String DATABASE_TABLE_NAMES = "dbTableNames";
	public static final String MEASURES_TABLE_NAME_EDIT = "measuresTableNameEdit";
	public static final String MEASURES_NAMES = "measureNames";
	public static final String MEASURES_DEFAULT = "defaultMeasure";
	public static final String MEASURES_DEFAULT_LABEL = "isMeasureDefaultLabel";

	/**
	 * The m-prefixed schema, catalog and table names form a separate set from the unprefixed ones
	 * at SCHEMA_NAMES and below.
	 */
	public static final String MSCHEMA_NAMES_LABEL = "mSchemaNamesLabel";
	public static final String MSCHEMA_NAMES = "mSchemaNames";
	public static final String MCATALOG_NAMES_LABEL = "mCatalogNamesLabel";
	public static final String MCATALOG_NAMES = "mCatalogNames";
	public static final String MTABLE_NAMES = "mTableNames";
	
	public static final String SCHEMA_NAMES_LABEL = "schemaNamesLabel";
	public static final String SCHEMA_NAMES = "schemaNames";
	public static final String CATALOG_NAMES_LABEL = "catalogNamesLabel";
	public static final String CATALOG_NAMES = "catalogNames";
	public static final String TABLE_NAMES = "tableNames";
	public static final String COLUMN_NAMES = "columnNames";

	/**
	 * The dimension field ids end in "Edit", but the hierarchy type list does not. The radio
	 * button ids are single lowercase words.
	 */
	public static final String DIMENSION_NAME = "dimensionNameEdit";
	public static final String DIMENSION_DESCRIPTION = "dimensionDescriptionEdit";
	public static final String DIMENSION_DEFAULT_MEMBER = "dimensionDefaultMemberEdit";
	public static final String DIMENSION_HIERARCHY_TYPE = "hierarchyTypeNames";
	public static final String HIERARCHY_TYPE_REGULAR_RADIOBUTTON = "regular";
	public static final String HIERARCHY_TYPE_TIME_RADIOBUTTON = "time";
	public static final String HIERARCHY_DATAMBR_SHOWING_RADIOBUTTON = "showing";
	public static final String HIERARCHY_DATAMBR_HIDDEN_RADIOBUTTON = "hidden";

	public static final String EXPRESSION_NAME_EDIT = "expressionNameEdit";
	public static final String EXPRESSION = "expressionEdit";
	public static final String USE_CUBE_VIEWS = "useCubeViews";
	public static final String DISABLED_MESSAGE = "disabledMessage";
	
	/**
	 * MEMBER_ORDER_LIST is "memberOrderingList", while MEMBER_ORDERING is "memberOrdering". The
	 * two names differ by one word and refer to different components.
	 */
	public static final String LEVEL_ORDER_LIST = "levelOrderList";
	public static final String MEMBER_ORDER_LIST = "memberOrderingList";
	public static final String LEVEL_TYPE_LIST = "levelTypeNames";
	public static final String EXPRESSION_NAME = "expressionName";
	public static final String MEMBER_ORDERING = "memberOrdering";
	public static final String LEVEL_TYPE = "levelType";
	public static final String LEVEL_KEYS_ORDER_LIST = "levelKeysOrderList";
	
	/**
	 * The three all-level names share one stem and differ only by the Edit or Container suffix.
	 */
	public static final String DIMENSION_ALL_LEVEL = "dimensionAllLevel";
	public static final String DIMENSION_ALL_LEVEL_EDIT = "dimensionAllLevelEdit";
	public static final String DIMENSION_ALL_LEVEL_CONTAINER = "dimensionAllLevelContainer";
	
	/**
	 * CALCULATED_MEMBER_NAME is "calculatedMemberEdit", without "Name", so the constant must be
	 * used rather than a guessed id.
	 */
	public static final String CALCULATED_MEMBER_NAME = "calculatedMemberEdit";
	public static final String CALCULATED_MEMBER_EXPRESSION = "calculatedMemberExpressionEdit";
	public static final String CALCULATED_MEMBER_SOLVE_ORDER = "calculatedMemberSolveOrder";
	
	/**
	 * MEMBER_MAX_CACHE_SETTINGS below is a separate id, "maxCacheSizeSettings", from
	 * MEMBER_CACHE_SETTINGS.
	 */
	public static final String MEMBER_CACHE_STATIC_CHECKBOX = "staticCacheCheckbox";
	public static final String MEMBER_CACHE_DYNAMIC_CHECKBOX = "dynamicCacheCheckbox";
	public static final String MEMBER_CACHE_UNLIMITED_CHECKBOX = "unlimitedCacheCheckbox";
	public static final String MEMBER_CACHE_MAX_SIZE = "maxCacheSize";
	public static final String MEMBER_CACHE_SETTINGS = "dynamicMemberCacheSettings";
	
	public static final String MEMBER_MAX_CACHE_SETTINGS = "maxCacheSizeSettings";
	public static final String RECURSIVE_DATA_MEMBERS_CONTAINER = "recursiveDataMembersContainer";

	/**
	 * LINKED_CHECKBOX is the bare word "linked". The other ids in this group are camelCase.
	 */
	public static final String IMPORT_CUBE_VIEW_BUTTON = "importCubeView";
	public static final String LINKED_CHECKBOX = "linked";
	public static final String CUBE_RUNNING_WARNING_LABEL = "cubeRunningWarning";
	public static final String CUBE_NAME_ENABLED = "cubeNameEnabled";
	
	public static final String CUBE_SECURITY_ROLE_ENABLED = "securityRoleEnabled";

	// Refresh Schedule panel
	public static final String SCHEDULE_WEEKDAY_LISTBOX = "wDay";
	/**
	 * The schedule ids are grouped by a one-letter prefix: h for hourly, d for daily, w for weekly
	 * and m for monthly. For example, the weekly spinner is "wIncrement" and its hour field is
	 * "wHour". Only the hourly group has no AM/PM pair.
	 */
	public static final String SCHEDULE_MONTHDAY_LISTBOX = "mDay";
	public static final String SCHEDULE_REFRESH_CHECKBOX = "refresh";
	public static final String SCHEDULEH_HOURLY_RADIOBUTTON = "hourly";
	public static final String SCHEDULE_DAILY_RADIOBUTTON = "daily";
	public static final String SCHEDULE_WEEKLY_RADIOBUTTON = "weekly";
	public static final String SCHEDULE_MONTHLY_RADIOBUTTON = "monthly";
	public static final String SCHEDULE_HOUR_SPINNER = "hIncrement";
	public static final String SCHEDULE_HOUR_MINUTE_SPINNER = "hMinutes";
	public static final String SCHEDULE_DAY_SPINNER = "dIncrement";
	public static final String SCHEDULE_DAY_HOUR_SPINNER = "dHour";
	public static final String SCHEDULE_DAY_MINUTE_SPINNER = "dMinute";
	public static final String SCHEDULE_HOUR_AM_RADIOBUTTON = "dAM";
	public static final String SCHEDULE_HOUR_PM_RADIOBUTTON = "dPM";
	public static final String SCHEDULE_WEEK_SPINNER = "wIncrement";
	public static final String SCHEDULE_WEEK_HOUR_SPINNER = "wHour";
	public static final String SCHEDULE_WEEK_MINUTE_SPINNER = "wMinute";
	public static final String SCHEDULE_WEEK_AM_RADIOBUTTON = "wAM";
	public static final String SCHEDULE_WEEK_PM_RADIOBUTTON = "wPM";
	public static final String SCHEDULE_MONTH_SPINNER = "mIncrement";
	public static final String SCHEDULE_MONTH_HOUR_SPINNER = "mHour";
	public static final String SCHEDULE_MONTH_MINUTE_SPINNER = "mMinute";
	public static final String SCHEDULE_MONTHAM_RADIOBUTTON = "mAM";
	public static final String SCHEDULE_MONTHPM_RADIOBUTTON = "mPM";

	// Tuning panel
	public static final String TUNING_MAX_CONNECTIONS_CHECKBOX = "maxConnectionsCheckbox";
	/**
	 * TUNING_MDX_QUERY_EDIT has the same value as MDX_QUERY_EDIT ("mdxQueryEdit"), so both
	 * constants name one component id.
	 */
	public static final String TUNING_MAX_CONNECTIONS_EDIT = "maxConnections";
	public static final String TUNING_MAX_DS_CONNECTIONS_CHECKBOX = "maxDSConnectionsCheckbox";
	public static final String TUNING_MAX_DS_CONNECTIONS_EDIT = "maxDSConnections";
	public static final String TUNING_DATACACHE_CHECKBOX = "maxRowsCachedCheckbox";	
	public static final String TUNING_DATACACHE_CONTAINER = "maxRowCacheSizeSettings";	
	public static final String TUNING_DATACACHE_SIZE_SPINNER = "maxRowCacheSize";
	public static final String TUNING_MDX_QUERY_EDIT = "mdxQueryEdit";
	public static final String TUNING_MDX_QUERY_CHECKBOX = "mdxQueryEnabled";



	// labels for list boxes, internal values and display values
	public static final String ORDER_ASC = "asc";
	/**
	 * The sort order values are lowercase internal strings, not display labels.
	 */
	public static final String ORDER_DESC = "desc";

	/**
	 * DELIMITER includes a space on each side, so HIERYTYPE_BALANCED reads "balanced / standard".
	 */
	public static final String DELIMITER = " / ";
	public static final String HIERYTYPE_BALANCED = "balanced" + DELIMITER + "standard";
	public static final String HIERYTYPE_RAGGED = "ragged" + DELIMITER + "standard";
	public static final String HIERYTYPE_UNBALANCED = "unbalanced" + DELIMITER + "standard";
	/**
	 * HierarchyTypeListController matches this value with equalsIgnoreCase, so the hierarchy type
	 * list box must contain "unbalanced / recursive" exactly, apart from case.
	 */
	public static final String HIERYTYPE_RECURSIVE = "unbalanced" + DELIMITER + "recursive";
}
