package com.zalnenex.server.request.handlers.admin;

/**
Interface that defines constants used by admin handlers.
*/
public interface AdminConstants
  {
  /**
  Admin page root.
  */
  String ROOT = "admin";

  /**
  Admin home page.
  */
  String ADMIN_HOME = "admin/adminmain.html";

  /**
  Admin error page.
  */
  String ADMIN_ERROR_PAGE = "admin/reporterror.html";

  /**
  Marker used for fields that will show password placeholder.
  */
  String PASSWORD_MARKER = "//**********//";

  /**
  Command used for admin form submits.
  */
  String SUBMIT_COMMAND = "admin/submit";

  /**
  Server properties submit command.
  */
  String SUBMIT_SERVERPROPS = "admin/submit/serverprops";

  /**
  Content store properties submit command.
  */
  String SUBMIT_EDITCONTENT = "admin/submit/contentedit";

  /**
  Content setup submit command.
  */
  String SUBMIT_CONTENTSETUP = "admin/submit/contentsetup";

  /**
  Create user submit command.
  */
  String SUBMIT_CREATEUSER = "admin/submit/createuser";

  /**
  Create group submit command.
  */
  String SUBMIT_CREATEGROUP = "admin/submit/creategroup";

  /**
  Create Acl submit command.
  */
  String SUBMIT_CREATEACL = "admin/submit/createacl";

  /**
  Create Application submit command.
  */
  String SUBMIT_CREATEAPP = "admin/submit/createapp";

  /**
  Create DataSource submit command.
  */
  String SUBMIT_CREATEDS = "admin/submit/createds";

  /**
  Edit user submit command.
  */
  String SUBMIT_EDITUSER = "admin/submit/edituser";

  /**
  Edit group submit command.
  */
  String SUBMIT_EDITGROUP = "admin/submit/editgroup";

  /**
  Edit Acl submit command.
  */
  String SUBMIT_EDITACL = "admin/submit/editacl";

  /**
  Edit Application submit command.
  */
  String SUBMIT_EDITAPP = "admin/submit/editapp";

  /**
  Edit DataSource submit command.
  */
  String SUBMIT_EDITDS = "admin/submit/editds";

  /**
  Edit user groups submit command.
  */
  String SUBMIT_USERGROUPS = "admin/submit/usergroups";

  /**
  Edit user Acls submit command.
  */
  String SUBMIT_USERACLS = "admin/submit/useracls";

  /**
  Edit Acl members submit command.
  */
  String SUBMIT_ACLMEMBERS = "admin/submit/acmembers";

  /**
  Edit user properties submit command.
  */
  String SUBMIT_USERPROPS = "admin/submit/userprops";

  /**
  Edit custom property descriptors submit command.
  */
  String SUBMIT_EDITCPD = "admin/submit/editcpd";

  // Commands

  /**
  Create Acl command name.
  */
  String CREATE_ACL = "createacl";

  /**
  Create group command name.
  */
  String CREATE_GROUP = "creategroup";

  /**
   * Create DataSource command name. The same text is the last segment of SUBMIT_CREATEDS and the
   * file name of CREATE_DS_URL. The three are separate literals, so a rename has to touch each of
   * them.
   */
  String CREATE_DS = "createds";
  /**
  Create user command name.
  */
  String CREATE_USER = "createuser";

  /**
  Create Application command name.
  */
  String CREATE_APP = "createapp";

  /**
  Edit user command name.
  */
  String EDIT_USER = "edituser";

  /**
  Edit group command name.
  */
  String EDIT_GROUP = "editgroup";

  /**
  Edit Acl command name.
  */
  String EDIT_ACL = "editacl";

  /**
  Edit Application command name.
  */
  String EDIT_APP = "editapp";

  /**
  Edit Datasource command name.
  */
  String EDIT_DS = "editds";

  /**
  Edit Acl members command name.
  */
  String EDIT_ACLMEMBERS = "aclmembers";

  /**
  Edit user groups command name.
  */
  String EDIT_USERGROUPS = "usergroups";

  /**
  Edit user Acls command name.
  */
  String EDIT_USERACLS = "useracls";

  /**
  Edit user properties command name.
  */
  String EDIT_USERPROPS = "userprops";

  /**
  Edit custom property descriptors command name.
  */
  String EDIT_CPD = "editcpd";

  /**
  URL for the create data source page.
  */
  String CREATE_DS_URL = "admin/createds.html";

  /**
  URL for the edit data source page.
  */
  String EDIT_DS_URL = "admin/editds.html";

  /**
  Edit server bootstrap command name.
  */
  String EDIT_SERVERBOOT = "serverboot";

  /**
  Edit server ports command name.
  */
  String EDIT_SERVERPORTS = "serverports";

  /**
  Edit server properties command name.
  */
  String EDIT_SERVERPROPS = "serverprops";

  /**
  Edit content command name.
  */
  String EDIT_CONTENT = "contentedit";

  /**
  Edit content setup command name.
  */
  String EDIT_CONTENTSETUP = "contentsetup";

  /**
  "List acls" variable name.
  */
  String VAR_LISTACLS = "listacls";

  /**
  "List users" variable name.
  */
  String VAR_LISTUSERS = "listusers";

  /**
  "List groups" variable name.
  */
  String VAR_LISTGROUPS = "listgroups";

  /**
  "List apps" variable name.
  */
  String VAR_LISTAPPS = "listapps";

  /**
  "List datasources" variable name.
  */
  String VAR_LISTDATASOURCES = "listdatasources";

  /**
  "List Custom Property Descriptors" variable name.
  */
  String VAR_LISTCPDS = "listcpds";

  /**
  "Name" variable name.
  */
  String VAR_NAME = "name";

    /**
      "Display Name" variable name.
    */
    String VAR_DISPLAYNAME = "displayname";
    
  /**
  "Password" variable name.
  */
  String VAR_PASSWORD = "password";

  /**
  "Confirm" variable name.
  */
  String VAR_CONFIRM = "confirmpassword";

    /**
      "PASSWORD_LABEL" variable name.
    */
    String VAR_PASSWORD_LABEL = "passwordlabel";

    /**
     "CONFIRM_LABEL" variable name.
    */
    String VAR_CONFIRM_LABEL = "confirmpasswordlabel";

    /**
  "Email" variable name.
  */
  String VAR_EMAIL = "email";

  /**
    "userrolemembership" variable name.
  */
  String VAR_USERROLEMEMBERSHIP = "USERROLEMEMBERSHIP";

  /**
   * "Group role membership" variable name. Like VAR_USERROLEMEMBERSHIP, its value is upper case
   * while most names here are lower case. Page variable names in this package are matched with
   * equalsIgnoreCase, but form fields are looked up through PropertyMap, so keep the exact text.
   */
  String VAR_GROUPROLEMEMBERSHIP = "GROUPROLEMEMBERSHIP";

  /**
  "Description" variable name.
  */
  String VAR_DESCRIPTION = "description";

  /**
  "Sub Group" variable name.
  */
  String VAR_SUBGROUP = "subgroup";

  /**
  "URL" variable name.
  */
  String VAR_URL = "url";

  /**
  "Import" variable name.
  */
  String VAR_IMPORTAPP = "import";

  /**
  "J2EE Name" variable name.
  */
  String VAR_J2EENAME = "j2eename";

  /**
  Enterprise Import variable name.
  */
  String VAR_ENTERPRISIMPORTTEXTFIELDS = "enterpriseimporttextfields";

  /**
  Application URI variable name.
  */
  String VAR_APPURI = "appUri";

  /**
  "Image" variable name.
  */
  String VAR_IMAGE = "image";

  /**
  "User Options" variable name.
  */
  String VAR_USEROPTS = "useropts";

  /**
  "User Options Link" variable name.
  */
  String VAR_USEROPTSLINK = "useroptslink";

  /**
  "Group Options" variable name.
  */
  String VAR_GROUPOPTS = "groupopts";
  
  /**
  "Highlight User" in Page Header
  */
  String VAR_HIGHLIGHTUSERS = "highlightuser";
    
  /**
  "Highlight Group" in Page Header
  */
  String VAR_HIGHLIGHTGROUPS= "highlightgroup";


  /**
  "Group Options Link" variable name.
  */
  String VAR_GROUPOPTSLINK = "groupoptslink";

  /**
  "Proper Name" variable name.
  */
  String VAR_PROPERNAME = "propername";

  /**
  "Members" variable name.
  */
  String VAR_MEMBERS = "members";

  /**
  "Non-members" variable name.
  */
  String VAR_NONMEMBERS = "nonmembers";

  /**
  "What" variable name.
  */
  String VAR_WHAT = "what";

  /**
  "Target" variable name.
  */
  String VAR_TARGET = "target";

  /**
  "Command" variable name.
  */
  String VAR_COMMAND = "command";

  /**
  "Refresh Applet Parameters" variable name.
  */
  String VAR_REFRESHAPPLETPARAMS = "refreshappletparams";

  /**
  "Default theme" variable name.
  */
  String VAR_DEFAULTTHEME = "defaulttheme";

  /**
  "Show on application page" variable name.
  */
  String VAR_SHOWONAPPPAGE = "showonapppage";

  /**
  "Context path" variable name.
  */
  String VAR_CONTEXTPATH = "CONTEXTPATH";

  /**
  "Application session timeout" variable name.
  */
  String VAR_APPSESSIONTIMEOUT = "appsessiontimeout";

  /**
  Value to select for an option that allows the setting of application
  access blox properties, may only be used in an admin page
  */
  String VAR_WRITEPRIVILEGESROLE = "WRITEPRIVILEGESROLE";

  /**
  Value to select to restore an applications saved state, may only be used in an admin page
  */
  String VAR_RESTORESAVEDSTATE = "restoresavedstate";

  /**
  Value to select to enter a saved state id as the default for an application, may only be used in an admin page
  */
  String VAR_DEFAULTSAVEDSTATE = "defaultsavedstate";

  /**
  "Application Header Links" variable name.
  */
  String VAR_HEADERLINKS = "headerlinks";

  /**
  "Acl enabled" variable name.
  */
  String VAR_ACLENABLED = "aclenabled";

  /**
  "Acl Name" variable name.
  */
  String VAR_ACLNAME = "aclname";

  /**
  "Adapter Options" variable name.
  */
  String VAR_ADAPTEROPTS = "adapteropts";

  /**
  "Server" variable name.
  */
  String VAR_SERVER = "server";

  /**
  "Max rows" variable name.
  */
  String VAR_MAXROWS = "maxrows";

  /**
  "Max DT rows" variable name.
  */
  String VAR_MAXDTROWS = "maxDTRows";

  /**
  "Max columns" variable name.
  */
  String VAR_MAXCOLS = "maxcols";

  /**
  "Username" variable name.
  */
  String VAR_USERNAME = "username";

  /**
  "Catalog" variable name.
  */
  String VAR_CATALOG = "catalog";

  /**
  "Schema" variable name.
  */
  String VAR_SCHEMA = "schema";

  /**
  "Alias/Table" variable name.
  */
  String VAR_ALIAS_TABLE = "aliastable";

  /**
  "Access" variable name.
  */
  String VAR_ACCESS = "access";

  /**
  "MultiSelect" variable name.
  */
  String VAR_MULTISELECT = "multiselect";

  /**
  "Default" variable name.
  */
  String VAR_DEFAULT = "default";

  /**
  "Use AAS Authentication" variable name.
  */
  String VAR_USE_AAS_AUTH = "useaasauth";

  /**
  "Custom Properties" variable name.
  */
  String VAR_CUSTOM_PROPERTIES = "custom.properties";

    /**
     Constants for "Edit User Profile" variable name.
     */
    String VAR_EDITPROFILE = "editprofile";

  /**
  Source specific HTML variable name.
  */
  String VAR_SOURCE_SPECIFIC_HTML = "adapterhtml";

  // Specific variables (for showing only when needed)

  /**
  Operation variable name
  */
  String VAR_OPERATION = "operation";

  /**
  Odbo Provider variable name
  */
  String VAR_ODBO_PROVIDER = "odboprovider";

  /**
  MSTR Provider variable name
  */
  String VAR_MSTR_PROVIDER = "mstrprovider";

  /**
  Symphony project variable name
  */
  String VAR_DB_PROJECT = "project";

  /**
  Symphony provider variable name
  */
  String VAR_DB_PROVIDER = "provider";

  /**
  EES server variable name
  */
  String VAR_EES_SERVER = "eesserver";

  /**
  EES port variable name
  */
  String VAR_EES_PORT = "eesport";

  /**
  EES domain variable name
  */
  String VAR_EES_DOMAIN = "eesdomain";

  /**
  EES connection pool variable name
  */
  String VAR_EES_CONN_POOL = "eesconnectionpool";

  /**
  ICS port variable name
  */
  String VAR_ICS_PORT = "port";

  /**
  SymphonyEnterprise port variable name
  */
  String VAR_SYMPHONY_PORT = "port";

  /**
  External Parameters (used in url for external DS)
  */
  String VAR_EXTERNAL_DS_PROP_PREFIX = "ext_param";

  // Data Server settings

  /**
  Data Server variable name
  */
  String VAR_DATASOURCE = "datasource";

  /**
  MDX Query Enabled variable name
  */
  String VAR_MDXQUERYENABLED = "mdxqenabled";

  /**
  MDX Query variable name
  */
  String VAR_MDXQUERY = "mdxquery";

  /**
  Enable Cube Cache variable name
  */
  String VAR_CUBEENABLED = "cubeenabled";

    // Schedule variable names

    public static final String VAR_SCHEDULEENABLED ="scheduleenabled";
    /**
     * Schedule variable names. The explicit public static final modifiers add nothing, since every
     * interface field is already public, static and final.
     */
    public static final String VAR_SCHEDULETYPE = "scheduletype";
    /**
     * Base refresh rate field. The day, week and month variants below each head their own group of
     * fields.
     */
    public static final String VAR_REFRESHRATEBASE = "refreshratebase";
    public static final String VAR_REFRESHRATEDAY = "refreshrateday";
    public static final String VAR_REFRESHRATEWEEK = "refreshrateweek";
    public static final String VAR_REFRESHRATEMONTH = "refreshratemonth";
    /**
     * Hours, minutes and days fields of the schedule interval.
     */
    public static final String VAR_SCHEDULEHOURS = "schedulehours";
    public static final String VAR_SCHEDULEMINUTES = "scheduleminutes";
    public static final String VAR_SCHEDULEDAYS = "scheduledays";
    /**
     * Time-of-day fields for the day schedule. The week and month groups below repeat the same
     * hours, minutes and AM/PM triple under their own prefix.
     */
    public static final String VAR_DAYHOURS = "dayhours";
    public static final String VAR_DAYMINUTES = "dayminutes";
    public static final String VAR_DAYAMPM = "dayampm";
    /**
     * Week schedule fields: the week count, the chosen week days, then the time-of-day triple.
     */
    public static final String VAR_SCHEDULEWEEKS = "scheduleweeks";
    public static final String VAR_WEEKDAYS = "weekdays";
    public static final String VAR_WEEKHOURS = "weekhours";
    public static final String VAR_WEEKMINUTES = "weekminutes";
    public static final String VAR_WEEKAMPM = "weekampm";
    /**
     * Month schedule fields: the month count, the chosen month days, then the time-of-day triple.
     */
    public static final String VAR_SCHEDULEMONTHS = "schedulemonths";
    public static final String VAR_MONTHDAYS = "monthdays";
    public static final String VAR_MONTHHOURS = "monthhours";
    public static final String VAR_MONTHMINUTES = "monthminutes";
    public static final String VAR_MONTHAMPM = "monthampm";

  /**
  Max Connections Enabled variable name
  */
  String VAR_MAXCONNECTIONSENABLED = "maxconnectionsenabled";

  /**
  Max Connections variable name
  */
  String VAR_MAXCONNECTIONS = "maxconnections";

  /**
  Max Data Source Connections Enabled variable name
  */
  String VAR_MAXDSCONNECTIONSENABLED = "maxdsconnectionsenabled";

  /**
  Max Data Source Connections variable name
  */
  String VAR_MAXDSCONNECTIONS = "maxdsconnections";

  /**
  Max Cell cache Enabled variable name
  */
  String VAR_MAXROWSENABLED = "maxcachesizeenabled";

  /**
  Max Cell cache size variable name
  */
  String VAR_MAXROWSCACHED = "maxcachesize";

    // User Defined Measure variable names

    /**
     Fact Table Name
     */
    String VAR_FACTTABLENAME = "facttablename";

    /**
     Measure Name
     */
    String VAR_MEASURENAME = "measurename";

    /**
    Aggregate Function
    */
    String VAR_AGGREGATEFUNCTION = "aggregatefunction";

    /**
     Expression
     */
    String VAR_EXPRESSION = "expression";

    //  User Defined Dimensions
    /***
     Dimension Name var name
     **/
    String VAR_DIMENSIONNAME = "dimensionname";

    /**
     * "Dimension description" variable name, the companion of VAR_DIMENSIONNAME.
     */
    String VAR_DIMENSIONDESC = "dimensiondesc";



  // Choice options

  /** Option for Use AAS Authentication */
  String OPTION_USE_AAS_YES = "Yes";

  /** Option for Use AAS Authentication */
  String OPTION_USE_AAS_NO = "No";

  // Admin Control Pad macros

  /**
  Macro variable name that allows a change of access to the acl editor to be made
  without having to change many admin pages, this value should turn into an anchor
  used to link the access to an acl when necessary
  */
  String VAR_NEED_ACL_LINK_OPEN  = "needaclopen";

  /**
  Macro variable name that allows a change of access to the acl editor to be made
  without having to change many admin pages, this value should turn into an anchor
  used to link the access to an acl when necessary
  */
  String VAR_NEED_ACL_LINK_CLOSE = "needaclclose";

  /**
  Prefix identifier for control pad defined strings
  */
  String I18N_PREFIX = "i18n.";

  /** AAS ROLE Admin Name */
  String CUBE_ADMIN = "CUBE_ADMIN";
  }
