/*
 * Shared string constants for the dimensional view: JSP and help paths, toolbar and sort image
 * paths, default setting values, the keys under which user preferences are stored, Blox and
 * application names, navigation action targets, resource bundle base names and inline style
 * values. It extends the dashboard constants interface, so any class implementing it sees both
 * sets of names.
 */
package com.ibm.wbimonitor.web.dimensional;

import com.ibm.wbimonitor.web.report.DashboardConstants;

public interface DimensionalConstants extends DashboardConstants {
		
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007, 2009";

    public static final String CONFIG_BEAN = "DimensionalConfigBean";
    public static final String DESTINATION = "dv_destination";
    public static final String PREVIOUS_DESTINATION = "dv_previousDestination";

	public static final String CONFIG_JSP = "/dimensional/dv_config.jsp";
	public static final String PREVIEW_JSP = "/dimensional/dv_preview.jsp";
	
    //help files
    public static final String DIMENSIONAL_HELP_INCLUDE_JSP = "/help/html/en/dash/help_dim_ov.html";
    public static final String UP_IMAGE_DISABLED = "images/up_nav_disabled.gif";
    public static final String UP_IMAGE_ENABLED = "images/up_nav.gif";
	public static final String DOWN_IMAGE_DISABLED = "images/down_nav_disabled.gif";
	public static final String DOWN_IMAGE_ENABLED = "images/down_nav.gif";
	public static final String SORTABLE_IMAGE = "/images/clm_sorted.gif";
	public static final String SORTABLE_IMAGE_THEME = "clm_sorted.gif";
    public static final String SORTABLE_IMAGE_WEB = "../../../images/clm_sorted.gif";
	public static final String SORTABLE_IMAGE_NAME = "dvSortableImage";
    
    public static final String DEFAULT_TIMESTAMP = "default_timestamp";
    
	// Default values for various parameters
	public static final String CUBE_NAME 		= "";
	public static final String DATASOURCE_NAME 	= "MONITOR_CUBE";
	public static final String QUERY 			= "";
	public static final String USER_EDIT_BOOKMARK_NAME = "dvUserEditBkmk";
	public static final String USER_VIEW_BOOKMARK_NAME = "dvUserViewBkmk";
	public static final String ADMIN_CONFIG_BOOKMARK_NAME = "dvAdminConfigBkmk";
	public static final String SAVED_VIEW_BOOKMARK_NAME = "SavedViewBkmk";
	public static final String ROW_DIMS						= "";
	public static final String COLUMN_DIMS						= "";
	public static final String PAGE_DIMS							= "";
	
	// show information text
    public static final String SHOW_INFO_TEXT		= "True";
    public static final String TRUE	= "True";
    public static final String FALSE = "False";

	// Key names for storing user preferences
	public static final String CONFIG_TIMESTAMP_KEY = "ConfigTimestampKey";
	public static final String CUBE_NAME_KEY 			= "CubeNameKey";
	public static final String QUERY_KEY 					= "QueryKey";
	public static final String ROW_DIMS_KEY 				= "RowDimsKey";
	public static final String COLUMN_DIMS_KEY 			= "ColumnDimsKey";
	/**
	 * DimensionalConfigBean.setDefault reads the saved slicer dimensions from the user settings
	 * under this key.
	 */
	public static final String PAGE_DIMS_KEY 			= "PageDimsKey";
	public static final String SHOW_INFO_TEXT_KEY 		= "ShowInfoTextKey";
	public static final String MODEL_KEY 					= "model_key";

	// PresentBlox name
	public static final String APPLICATION_NAME						= "WBIMonitor_DashboardClient";
	public static final String CONFIG_DATA_BLOX_NAME 				= "dvCDB";
	public static final String CONFIG_BLOX_NAME 					= "dvCPB";
	public static final String CONFIG_CONTAINER_BLOX_NAME 			= "dvCCBN"; // config container blox name
	public static final String PREVIEW_CONTAINER_BLOX_NAME 		= "dvPCBN"; // preview container blox name
	
	// Action names for components of the DimensionalContainerBlox
	public static final String CONFIG_NEXT_ACTION 					= "dv_preview.jsp";
	public static final String CONFIG_CANCEL_ACTION 				= "dv_view.jsp";
	public static final String PREVIEW_BACK_ACTION 				= "dv_config.jsp";
	
	// Resource bundle information
    public static final String RESOURCE_BASE_NAME = "com.ibm.wbimonitor.web.i18n.dimensional_resource";
    /**
     * DimensionalConfigBean binds its logger to this bundle, so message keys passed to the logger
     * resolve against it.
     */
    public static final String MESSAGE_BASE_NAME = "com.ibm.wbimonitor.web.i18n.dimensional_message";

    /**
     * CSS declarations for use as inline style values that hide or show an element.
     */
    public static final String HIDDEN = "visibility:hidden";
  	public static final String VISIBLE = "visibility:visible";
     
 	// All models
	public static final String ALL_MODELS_SELECTION = "- All models-";
}
