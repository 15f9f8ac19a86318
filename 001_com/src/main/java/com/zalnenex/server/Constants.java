/*
 * Gathers the string, int and boolean constants the server shares: directory and file names,
 * console command words and topics, manager display names, adapter type labels and configuration
 * settings. Most settings come as a pair, an X_PROP key string and an X_DEF default value, though
 * some keys have no default here and some defaults have no key. As interface fields they are all
 * implicitly public, static and final, and a class implementing the interface can use them
 * unqualified. Every field except CUBE1 is a compile-time constant that the compiler copies into
 * each class that reads it, so changing a value means recompiling those classes. ADMIN_GROUPNAME
 * and ADMIN_ACLNAME hold the same text, but they are separate fields.
 */
package com.zalnenex.server;

import com.zalnenex.resource.ZalneNex;

/**
 * This class contains constants that are used throughout the analysis server.
 */
public interface Constants
{

    //************************************************************************
    //
    //  Command prefix
    //
    public static final String COMMANDPREFIX  = "-";

    /**
     * The maximum time out value (in minutes) for the session and user object
     */
    public static final int MAXIMUM_TIMEOUT_MINS = 2000;

    /**
     * The group name of administrator
     */
    public static final String ADMIN_GROUPNAME = "ZalnenexAdministrator";

    /**
     * The group name of public access
     */
    public static final String PUBLIC_GROUPNAME = "Public";

    /**
     * The group name for users
     */
    public static final String USER_GROUPNAME = "ZalnenexUser";

    /**
     * The group name for authenticated users
     */
    public static final String AUTHENTICATED_USER_GROUPNAME = "ZalnenexAuthenticatedUser";

    /**
     * The role name for administration
     */
    public static final String ADMIN_ACLNAME = "ZalnenexAdministrator";

    /**
     * The default administrator user name
     */
    public static final String ADMIN_USERNAME = "Admin";

    /**
     * The default administrator user password
     */
    public static final String ADMIN_PASSWORD = "password";

    /**
     * The default user name for public access
     */
    public static final String GUEST_USERNAME = "Guest";

    /**
     * The default password for public access
     */
    public static final String GUEST_PASSWORD = "guest";

    //************************************************************************
    //
    //  Installer Files
    //
    public static final String INSTALL_COMMAND_FILENAME  = "installer.cmd";
    /**
     * Like INSTALL_COMMAND_FILENAME, these are bare file names with no directory part, so used as
     * they stand they resolve against the process working directory unless a caller prefixes a
     * folder.
     */
    public static final String INSTALL_LOG_FILENAME    = "install.log";
    public static final String INSTALL_ERROR_FILENAME    = "error.log";

    //************************************************************************
    //
    //  Path names
    //
    public static final String SERVER_ROOT   = "servers";            // in PropertyRoot
    /**
     * Like SERVER_ROOT, these directory names carry no trailing slash, so joining one to a parent
     * or a child name needs a separator added between them.
     */
    public static final String TEMP_ROOT     = "temp";               // in PropertyRoot
    public static final String JSPTEMP_ROOT   = "jsptemp";               // in PropertyRoot
    public static final String GROUP_ROOT    = "groups";             // in PropertyRoot
    public static final String ACL_ROOT    = "acls";             // in PropertyRoot
    public static final String APPLICATION_ROOT  = "applications";       // in PropertyRoot
    public static final String HTML_ROOT     = "html";               // in APRoot
    public static final String FRAGMENT_ROOT   = "fragments";           // in PropertyRoot
    public static final String DATA_ROOT     = "data";           // in PropertyRoot
    public static final String REMOTE_ROOT   = "remote";           // in PropertyRoot
    public static final String CONTENT_ROOT   = "content";           // in PropertyRoot
    public static final String PERFMON_ROOT   = "performance";          // in PropertyRoot
    /**
     * Holds the same text as PERFMON_ROOT, but as a separate field; changing one leaves the other
     * as it is.
     */
    public static final String PERFMON_FILE   = "performance";          // in PropertyRoot
    public static final String CUBE_ROOT    = "cubes";           // in PropertyRoot
    public static final String SERVLETS_ROOT   = "servlets";            // in PropertyRoot
    public static final String HELP_FILE     = "helpjump";           // in HTMLRoot
    public static final String CLUSTER_ROOT   = "cluster";           // in PropertyRoot
    public static final String XSL_ROOT      = "xsl";            // in jar
    public static final String REPOSITORY_TAB_REQUEST = "RepositoryTabRequest";       // in cluster root (faked into property name)
    public static final String REPOSITORY_VERSION     = "Repository"; // in cluster root (faked into property name)

    //************************************************************************
    //
    //  Path names under ZalneNex
    //
    public static final String XML_ROOT      = "xml";            // in Zalnenex
    /**
     * Unlike the names above, these end with a slash, so a file or folder name can be appended
     * directly. IMAGE_ROOT_SUFFIX repeats the CLASSES_ROOT text at its start rather than building
     * on that field, so a change to one is not carried into the other.
     */
    public static final String CLASSES_ROOT      = "classes/";
    public static final String IMAGE_ROOT_SUFFIX  = "classes/com/zalnenex/images/"; // image path under server install path
    public static final String CONTENTMGR_ROOT   = "zalnenex/";
    /**
     * Starts with the CONTENTMGR_ROOT text zalnenex/, written out again rather than taken from
     * that field.
     */
    public static final String STUDIO_ROOT    = "zalnenex/ApplicationStudio/";   //Studio Folder under servers root
    public static final String DOCS_ROOT      = "documentation/";   //Docs Folder under servers root
    public static final String DOCS1X_ROOT    = "ProductDocs/";   //Docs Folder under servers root

    //************************************************************************
    //
    //  URL names
    //
    public static final String DIALOG_ROOT     = "dialog";
    /**
     * Begins with the DIALOG_ROOT text plus a slash and ends with an empty error query parameter,
     * so any text appended to this string becomes that parameter's value.
     */
    public static final String ERROR_PAGE     = "dialog/error/error.html?error=";
    public static final String TOPICS_HEADING   = "Topics:";

    //************************************************************************
    //
    //  Server and Manager names
    //
    public static final String SERVERNAME       = "Zalnenex Analysis Server";
    public static final String SERVICEMANAGERNAME  = "Service Manager";
    /**
     * CONTROLTOPIC_PERFMON below holds the same text as this name, and CONTROLTOPIC_REQUEST holds
     * the same text as REQUESTNAME; because String.equals compares the text, each pair matches
     * either field.
     */
    public static final String PERFORMANCEMONITORNAME = "Performance Monitor";
    public static final String SESSIONMANAGERNAME   = "Session Manager";
    public static final String USERMANAGERNAME   = "User Manager";
    public static final String DATAMANAGERNAME   = "Data Manager";
    public static final String APPLICATIONMANAGERNAME = "Application Manager";
    public static final String CONSOLEMANAGERNAME   = "Console Manager";
    public static final String REQUESTMANAGER_NAME  = "Request Manager";
    public static final String REQUESTNAME          = "Request";
    public static final String CUBEMANAGERNAME   = "Cube Manager";
    public static final String REPOSITORYMANAGERNAME = "Repository Manager";
    public static final String CLUSTERMANAGERNAME   = "Cluster Manager";

    public static final String BLOXCONTEXTNAME   = "Blox Context";
    public static final String BLOXIMPLNAME    = "Blox Object";
    //************************************************************************

    /**
     * Server - console command names - these are TOP LEVEL commands. These are the commands valid on the server console
     */

    public static final String CMD_HELP    = "HELP";
    /**
     * Each command word is written in upper case and without COMMANDPREFIX, which is kept as a
     * separate one-character string.
     */
    public static final String CMD_QUIT    = "QUIT";
    public static final String CMD_EXIT    = "EXIT";
    public static final String CMD_START   = "START";
    public static final String CMD_STOP    = "STOP";
    public static final String CMD_SUSPEND   = "SUSPEND";
    public static final String CMD_RESUME    = "RESUME";
    public static final String CMD_SHOW    = "SHOW";
    public static final String CMD_REPORT    = "REPORT";
    public static final String CMD_KILL    = "KILL";
    public static final String CMD_DELETE    = "DELETE";
    public static final String CMD_DISABLE   = "DISABLE";
    public static final String CMD_DISCONNECT   = "DISCONNECT";
    public static final String CMD_REBUILD   = "REBUILD";
    public static final String CMD_EMPTYCACHE = "EMPTYCACHE";
    public static final String CMD_ENABLE    = "ENABLE";
    public static final String CMD_SET     = "SET";
    public static final String CMD_GET     = "GET";
    public static final String CMD_MESSAGE   = "MESSAGE";
    public static final String CMD_OBJECTS   = "OBJECTS";
    public static final String CMD_STATISTICS  = "STATISTICS";
    public static final String CMD_RELEASE   = "RELEASE";
    public static final String CMD_PATH    = "PATH";
    public static final String CMD_COMMAND   = "COMMAND";
    public static final String CMD_CREATE    = "CREATE";
    public static final String CMD_SAVE    = "SAVE";
    public static final String CMD_DUMP    = "DUMP";
    public static final String CMD_RUN     = "RUN";
    public static final String CMD_LOAD    = "LOAD";
    public static final String CMD_LOGOUT    = "LOGOUT";
    public static final String CMD_ADD     = "ADD";
    public static final String CMD_REMOVE    = "REMOVE";
    public static final String CMD_LOCK    = "LOCK";
    public static final String CMD_UPDATE    = "UPDATE";
    public static final String CMD_CLUSTER   = "CLUSTER";    
    public static final String CMD_JVM		 = "JVM";

    /**
     * Control topics
     */
    public static final String CONTROLTOPIC_SERVICE    = "Service";
    public static final String CONTROLTOPIC_SESSION    = "Session";
    public static final String CONTROLTOPIC_USER     = "User";
    public static final String CONTROLTOPIC_PEER     = "Peer";
    public static final String CONTROLTOPIC_APPLICATION   = "Application";
    public static final String CONTROLTOPIC_INSTANCE       = "Instance";
    public static final String CONTROLTOPIC_CONSOLE    = "Console";
    public static final String CONTROLTOPIC_REQUEST        = "Request";
    public static final String CONTROLTOPIC_TOPICS     = "Topics";
    public static final String CONTROLTOPIC_THREADS     = "Threads";
    public static final String CONTROLTOPIC_SERVER    = "Server";
    
    public static final String CONTROLTOPIC_LOG     = "Log";
    public static final String CONTROLTOPIC_GROUP    = "Group";
    /**
     * The field name says ACL but its value is Role, and any string comparison sees only the
     * value.
     */
    public static final String CONTROLTOPIC_ACL      = "Role";

    public static final String CONTROLTOPIC_DATASOURCE    = "Data Source";
    public static final String CONTROLTOPIC_PERFMON = "Performance Monitor";

    public static final String CONTROLTOPIC_THEMES     = "Theme";
    public static final String CONTROLTOPIC_DRIVERS       = "Drivers";
    public static final String CONTROLTOPIC_OUTLINECACHE     = "OutlineCache";
    public static final String CONTROLTOPIC_CUBE     = "Cube";
    public static final String CONTROLTOPIC_SERVLET     = "Servlet";
    public static final String CONTROLTOPIC_CONTENT     = "Content";
    public static final String CONTROLTOPIC_CLUSTER     = "Cluster";
    public static final String CONTROLTOPIC_HOSTS       = "Hosts";
    
    /**
     * These three are written in upper case like the command words, while most other topics are
     * mixed case.
     */
    public static final String CONTROLTOPIC_ALL     = "ALL";
    public static final String CONTROLTOPIC_REVIEW    = "REVIEW";
    public static final String CONTROLTOPIC_ENTRY    = "ENTRY";

    public static final String CONTROLTOPIC_REPORT    = "Report";
    public static final String CONTROLTOPIC_BLOXBUILDERAPP    = "BloxBuilderApplication";

    public static final String CONTROLTOPIC_QUERY     = "Query";
    public static final String CONTROLTOPIC_EXPRMAP     = "ExpressionMap";

    // data source adapter types
    public static final String ESSBASEADAPTERTYPE = "Hyperion Essbase Adapter";
    /**
     * Adapter type labels are full display strings that include spaces; String.equals matches one
     * only when every character and its case agree.
     */
    public static final String OLEDBADAPTERTYPE = "OLEDB for OLAP";
    public static final String MICROSTRATEGYADAPTERTYPE = "MicroStrategy OLAP Provider";
    public static final String CANNEDDATAADAPTERTYPE = "Canned Data Adapter";
    public static final String ESSBASEENTERPRISEADAPTER = "Hyperion Essbase Deployment Services";
    public static final String JDBCADAPTERTYPE = "JDBC Adapter";
    public static final String CUBEADAPTERTYPE = "Zalnenex Cube Server Adapter";

    public static final String CUBINGSERVICESADAPTERTYPE = "IBM Cubing Services Adapter";
    public static final String SYMPHONYADAPTERTYPE = "SymphonyRPM AnalyticServer Adapter";

    public static final String DB2FOROLAPADAPTERTYPE = "IBM DB2 OLAP Server";
    public static final String DB2ENTERPRISEADAPTER = "IBM DB2 OLAP Server Deployment Services";
    public static final String ESSBASEPRODUCT = "Hyperion Essbase";
    public static final String DB2JDBCTYPE4ADAPTERTYPE = "IBM DB2 JDBC Type 4 Driver";
    public static final String CONNECTMICROSOFTJDBCADAPTERTYPE = "Connect Software FastForward Microsoft JDBC Adapter";
    public static final String KONASOFTJDBCADAPTERTYPE = "KonaSoft DirectDrivers JDBC Adapter";
    public static final String ORACLEJDBCADAPTERTYPE = "Oracle JDBC Adapter";
    public static final String DB2JDBCADAPTERTYPE = "DB2 Common Server JDBC Adapter";
    public static final String SYMANTEXJDBCADAPTERTYPE = "Symantex JDBC Anywhere Adapter";

    public static final String GENERATION = "Generation";
    public static final String HIERARCHY1 = "Hierarchy 1";
    /**
     * The only field here set by a method call, so it is not a compile-time constant and is not
     * copied into callers. ZalneNex.getDefaultString runs when the interface is initialized, on
     * the first access to this field. If that call throws, initialization fails with
     * ExceptionInInitializerError and the interface cannot be used afterwards.
     */
    public static final String CUBE1 = ZalneNex.getDefaultString("CUBE1");
    /**
     * The digit suffix orders the levels from 0, No Access, through 1, Read Only, to 2, Write.
     */
    public static final String PERMISSION0 = "No Access";
    public static final String PERMISSION1 = "Read Only";
    public static final String PERMISSION2 = "Write";

    /**
     * The property file names
     */
    public static final String PROPERTYFILENAME = "Server.properties";
    /**
     * Differs from PROPERTYFILENAME in both extension and the case of its first letter; on a
     * case-sensitive file system, server and Server are distinct names.
     */
    public static final String TEMPPROPERTYFILENAME = "server.copy";
    public static final String ENTITIESFILENAME = "entities";

    /**
     * The properties
     */
    public static final String INSTALLDIRECTORY_PROP = "InstallDirectory";
    /**
     * The default install path uses forward slashes and has no trailing slash; REPOSITORYROOT_DEF
     * and PDFTEMPORARYAREA_DEF below repeat this same text as their start.
     */
    public static final String INSTALLDIRECTORY_DEF = "/zalnenex/AnalysisServer";

    public static final String INSTANCENAME_PROP = "InstanceName";
    public static final String INSTANCENAME_DEF = "ZalnenexAnalysis";

    /**
     * MEMORY_PROP, SESSION_PROP, ACTIVEUSERS_PROP and POWEREDBY_PROP have no matching _DEF field,
     * so this interface supplies no default for them.
     */
    public static final String MEMORY_PROP = "MemoryUsage";

    public static final String SESSION_PROP = "OpenSessions";

    public static final String ACTIVEUSERS_PROP = "ActiveUsers";

    public static final String POWEREDBY_PROP = "PoweredBy";

    public static final String REPOSITORYROOT_PROP = "RepositoryRoot";
    /**
     * Written out in full as INSTALLDIRECTORY_DEF plus /repository/, ending with a slash; if the
     * install default changes, this text stays as it is.
     */
    public static final String REPOSITORYROOT_DEF = "/zalnenex/AnalysisServer/repository/";

    public static final String PDFTEMPORARYAREA_PROP = "PdfTemporaryArea";
    /**
     * Equals REPOSITORYROOT_DEF followed by temp/, which is the TEMP_ROOT name plus a slash.
     */
    public static final String PDFTEMPORARYAREA_DEF = "/zalnenex/AnalysisServer/repository/temp/";

    public static final String ADMINROLE_PROP = "AdminSecurityRole";

    public static final String USERROLE_PROP = "UserSecurityRole";

    /**
     * These two keys drop the _PROP suffix used by the other keys and have no default field.
     */
    public static final String SERVERCONSOLEENABLED = "ServerConsoleEnabled";

    public static final String WASSERVERADAPTERCLASS = "ApplicationServerAdapter";

    public static final String ENCODING_PROP = "ServerCharacterEncoding";
    /**
     * A charset name that every Java platform is required to support, so Charset.forName with this
     * name does not fail for lack of support.
     */
    public static final String ENCODING_DEF = "UTF-8";

    public static final String DATE_FORMAT_PROP = "DateFormat";
    public static final String DATE_FORMAT_DEF = "MEDIUM";

    public static final String TIME_FORMAT_PROP = "TimeFormat";
    public static final String TIME_FORMAT_DEF = "MEDIUM";

    /**
     * After the repository. prefix, the key is the standard JNDI name java.naming.factory.initial,
     * the same as Context.INITIAL_CONTEXT_FACTORY; its default below is a fully qualified factory
     * class name.
     */
    public static final String JNDI_SP_PROP = "repository.java.naming.factory.initial";
    public static final String JNDI_SP_DEF = "com.zalnenex.jndisp.ZalneNexContextFactory";

    /**
     * The key likewise ends in the JNDI Context.PROVIDER_URL name java.naming.provider.url. In the
     * default, the doubled backslash is a Java escape, so the string holds a single backslash.
     */
    public static final String JNDI_PROVIDER_PROP = "repository.java.naming.provider.url";
    public static final String JNDI_PROVIDER_DEF = "alphabloxfile:c:\\";

    public static final String MESSAGELEVEL_PROP = "DefaultMessageLevel";
    public static final String MESSAGELEVEL_DEF = "INFO";

    /**
     * The SC level defaults to FATAL, while the plain message level above defaults to INFO.
     */
    public static final String SCMESSAGELEVEL_PROP = "SCDefaultMessageLevel";
    public static final String SCMESSAGELEVEL_DEF = "FATAL";

    public static final String PPHOST_PROP = "PrintProcessorHost";
    public static final String PPHOST_DEF = "localhost";

    public static final String PPPORT_PROP = "PrintProcessorPort";
    /**
     * -1 lies outside the TCP port range of 0 to 65535, so this default is never a usable port
     * number; CONTENTSERVERPORT_DEF below uses the same -1.
     */
    public static final int PPPORT_DEF = -1;

    public static final String WIN_MAX_FILE_LEN_PROP = "WindowsMaximumFileRepositoryLength";
    public static final int WIN_MAX_FILE_LEN_DEF = 240;

    public static final String PPCOMP_PROP = "PrintProcessorCompression";
    public static final int PPCOMP_DEF = 0;

    public static final String TELNETTIMEOUT_PROP = "TelnetTimeout";
    public static final int TELNETTIMEOUT_DEF = 15;

    public static final String TELNETPORT_PROP = "TelnetConsolePort";
    /**
     * 20023 falls inside the TCP port range, unlike the -1 defaults of the print processor and
     * content server ports.
     */
    public static final int TELNETPORT_DEF = 20023;

    public static final String TELNETUSERNAME_PROP = "TelnetUsername";
    /**
     * This default is a lower-case admin, while ADMIN_USERNAME is Admin with a capital letter;
     * String.equals treats the two as different.
     */
    public static final String TELNETUSERNAME_DEF = "admin";

    public static final String TELNETPASSWORD_PROP = "TelnetPassword";
    public static final String TELNETPASSWORD_DEF = "password";

    public static final String CHARTPOOLSIZE_PROP = "ChartPoolSize";
    /**
     * The default pool size of 5 is below the default maximum of 15 in MAXCHARTPOOLSIZE_DEF.
     */
    public static final int CHARTPOOLSIZE_DEF = 5;

    public static final String MAXCHARTPOOLSIZE_PROP = "MaxChartPoolSize";
    public static final int MAXCHARTPOOLSIZE_DEF = 15;

    public static final String CONSOLELIMIT_PROP = "MaximumConsolesAndLogs";
    /**
     * The key name covers consoles and logs together in a single count, which defaults to 4.
     */
    public static final int CONSOLELIMIT_DEF = 4;

    public static final String LOGFILENAME_PROP = "ServerLogFileName";
    public static final String LOGFILENAME_DEF = "Server.log";

    public static final String COMMANDFILENAME_PROP = "CommandFileName";
    public static final String COMMANDFILENAME_DEF = "abc.console";

    public static final String LOGMSGLEVELLOW_PROP = "StartLogMessageLevel";
    /**
     * The start and end levels default to INFO and FATAL, the same two values as the MESSAGELEVEL
     * and SCMESSAGELEVEL defaults above.
     */
    public static final String LOGMSGLEVELLOW_DEF = "INFO";

    public static final String LOGMSGLEVELHIGH_PROP = "EndLogMessageLevel";
    public static final String LOGMSGLEVELHIGH_DEF = "FATAL";

    public static final String LOGROLLOVER_PROP = "LogRollOverInterval";
    /**
     * Unlike the int defaults, this one is stored as text, so any parsing of it happens where it
     * is read.
     */
    public static final String LOGROLLOVER_DEF = "1D";

    public static final String ENABLESERVERLOG_PROP = "EnableServerLog";
    /**
     * Flag defaults such as this one are Java boolean values, while DEFAULTSSET_DEF further down
     * is the string false.
     */
    public static final boolean ENABLESERVERLOG_DEF = true;

    public static final String ENABLEAUTHENTICATION_PROP = "EnableAuthentication";
    public static final boolean ENABLEAUTHENTICATION_DEF = true;

    public static final String USENTLMFULLYQUALIFIEDNAME_PROP = "UseNTLMFullyQualifiedName";
    public static final boolean USENTLMFULLYQUALIFIEDNAME_DEF = false;

    public static final String MESSAGEHISTORYSIZE_PROP = "MessageHistorySize";
    public static final int MESSAGEHISTORYSIZE_DEF = 100;

    public static final String SAVEONEXIT_PROP = "SaveOnExit";
    public static final boolean SAVEONEXIT_DEF = true;

    public static final String SERVLETPREFIX_PROP = "ServletPrefix";
    /**
     * An empty string rather than null, so reading this default always gives a non-null String;
     * the other empty-string defaults below work the same way.
     */
    public static final String SERVLETPREFIX_DEF = "";

    public static final String HELPROOT_PROP = "HelpRoot";
    public static final String HELPROOT_DEF = "/documentation/help/";

    public static final String KEEPUSEROBJECTS_PROP = "KeepUserObjects";
    public static final int KEEPUSEROBJECTS_DEF = -1;

    public static final String LOADUSEROBJECTS_PROP = "LoadUserObjects";
    public static final boolean LOADUSEROBJECTS_DEF = true;

    public static final String CREATEUSERS_PROP = "AutoCreateUsers";
    public static final boolean CREATEUSERS_DEF = true;

    public static final String ASSERTION_LEVEL_PROP = "AssertionLevel";
    public static final int ASSERTION_LEVEL_DEF = 6;

    public static final String DEFAULTTHEME_PROP = "DefaultTheme";
    public static final String DEFAULTTHEME_DEF = "coleman";

    public static final String DEFAULT_PRINTING_THEME_PROP = "DefaultPrintingTheme";
    public static final String DEFAULT_PRINTING_THEME_DEF = "simple";

    public static final String SMTP_SERVER_PROP = "SMTPServer";
    public static final String SMTP_SERVER_DEF = "";

    public static final String IDLE_DURATION_PROP = "IdleDuration";
    public static final int IDLE_DURATION_DEF = 15;

    public static final String REMOTEUSERHEADER_PROP = "RemoteUserHeader";
    public static final String REMOTEUSERHEADER_DEF = "";

    public static final String ADMINISTRATORS_PROP = "Administrators";
    public static final String ADMINISTRATORS_DEF = "";

    public static final String ENABLECONTENTSERVER_PROP = "EnableContentServer";
    /**
     * The content server host, username and password default to empty strings and its port
     * defaults to -1, so none of these defaults names a reachable server.
     */
    public static final boolean ENABLECONTENTSERVER_DEF = false;

    public static final String CONTENTSERVERHOST_PROP = "ContentServerHost";
    public static final String CONTENTSERVERHOST_DEF = "";

    public static final String CONTENTSERVERPORT_PROP = "ContentServerPort";
    public static final int CONTENTSERVERPORT_DEF = -1;

    public static final String CONTENTSERVERUSERNAME_PROP = "ContentServerUsername";
    public static final String CONTENTSERVERUSERNAME_DEF = "";

    public static final String CONTENTSERVERPASSWORD_PROP = "ContentServerPassword";
    public static final String CONTENTSERVERPASSWORD_DEF = "";

    public static final String ENABLEWEBPROXY_PROP = "EnableWebProxy";
    /**
     * WEBPROXYPORT_DEF below is the string 80, not an int like the other port defaults.
     */
    public static final boolean ENABLEWEBPROXY_DEF = false;

    public static final String WEBPROXYHOST_PROP = "WebProxyHost";
    public static final String WEBPROXYHOST_DEF = "";

    public static final String WEBPROXYPORT_PROP = "WebProxyPort";
    public static final String WEBPROXYPORT_DEF = "80";

    public static final String DEFAULTSSET_PROP = "DefaultsSet";
    /**
     * A string, not a boolean like the other flag defaults, so testing it takes a String operation
     * such as equals or Boolean.parseBoolean.
     */
    public static final String DEFAULTSSET_DEF = "false";

    /**
     * These four have _DEF values but no _PROP keys in this interface.
     */
    public static final String DEFDATASERVER_DEF = "localhost";
    public static final String DEFDATAUSERNAME_DEF = "guest";
    public static final String DEFDATAPASSWORD_DEF = "password";
    public static final boolean DATAUSEAASLOGIN_DEF = false;

    /**
     * The CM folders
     */
    public static final String CONTENTMANAGER_FILE = "contentmgr";

    public static final String AREA_STUDIO_NAME = "Studio";
    public static final String AREA_AAS_NAME = "AAS";
    public static final String AREA_PLATFORM_NAME = "Platform";
    public static final String AREA_DOCS_NAME = "Documentation";
    public static final String STUDIOACL_NAME = "admin_only";


    /**
     * Properties for Query Governing
     */
    public static final String MAXCUBES_CK = "MaximumCubesEnabled";
    /**
     * Each governing limit is a pair: an Enabled flag key ending in _CK whose default is false,
     * and a _PROP key with a numeric default of 20 cubes, 100 connects or 100 data source
     * connects.
     */
    public static final boolean MAXCUBES_CK_DEF = false;

    public static final String MAXCUBES_PROP = "MaximumCubes";
    public static final int MAXCUBES_DEF = 20;

    /**
     * A key with no default field, placed between the governing pairs.
     */
    public static final String MEMBERCACHEROOTDIR_PROP = "MembersCacheRootDir";

    public static final String MAXCONNECTS_CK = "MaximumConnectsEnabled";
    public static final boolean MAXCONNECTS_CK_DEF = false;

    public static final String MAXCONNECTS_PROP = "MaximumConnects";
    public static final int MAXCONNECTS_DEF = 100;

    public static final String MAXDSCONNECTS_CK = "MaximumDSConnectsEnabled";
    public static final boolean MAXDSCONNECTS_CK_DEF = false;

    public static final String MAXDSCONNECTS_PROP = "MaximumDSConnects";
    public static final int MAXDSCONNECTS_DEF = 100;

    public static final String CUBEMANAGER_FILE = "cubemgr";

    /**
     * Dotted, lower-case names under a shared aas. prefix, in a different style from the
     * camel-case property keys.
     */
    public static final String AAS_SERVLET_INPUT_STREAM = "aas.page_input_stream";
    public static final String AAS_PRH_FILEPATH = "aas.prf_filepath";

    public static final String APPINITIALSTATENAME = "Default Application State";

    /**
     * The expiry setting for static content.
     */
    public static final String STATICEXPIRES_PROP = "StaticContentExpires";
    public static final int STATICEXPIRES_DEF = 30;

    public static final String RESOLVEALIASESTOBASEMEMBERS_PROP = "ResolveAliasesToBaseMembers";
    public static final boolean RESOLVEALIASESTOBASEMEMBERS_DEF = false;

    /**
     * The local separator literal is written with two characters in source but holds one
     * backslash. It is fixed text and does not follow File.separator on the running system.
     */
    public static final String HTTP_PATH_SEPARATOR = "/";
    public static final String LOCAL_PATH_SEPARATOR = "\\";
    
    /**
     * A key with no default field, unlike the pairs around it.
     */
    public static final String RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS_PROP = "ResolveCharEntitiesInBloxProps";

    public static final String MSOLAPENABLECONNECTIONPOOL_PROP = "MSOLAPEnableConnectionPool";
    public static final boolean MSOLAPENABLECONNECTIONPOOL_DEF = false;

    public static final String MSOLAPCONNECTIONPOOLLIMIT_PROP = "MSOLAPConnectionPoolLimit";
    /**
     * Integer.MAX_VALUE is 2147483647, so no int pool count can be larger than this default.
     */
    public static final int MSOLAPCONNECTIONPOOLLIMIT_DEF = Integer.MAX_VALUE;
    
    public static final String SUPPRESSPARENTHIERARCHYFROMSHAREDMEMBERNAME_PROP = "SuppressParentHierarchyFromSharedMemberName";
    public static final boolean SUPPRESSPARENTHIERARCHYFROMSHAREDMEMBERNAME_DEF = false;
    
    /**
     * Whether child counts for SSAS members are determined by running calculations.
     */
    public static final String RUNCALCULATIONSTODETERMINECHILDCOUNTFORSSAS_PROP = "RunCalculationsToDetermineChildCountForSSAS";
    /**
     * Defaults to true, unlike the neighboring flags such as
     * SUPPRESSPARENTHIERARCHYFROMSHAREDMEMBERNAME_DEF, which default to false.
     */
    public static final boolean RUNCALCULATIONSTODETERMINECHILDCOUNTFORSSAS_DEF = true;
    
    //************************************************************************
    //
    //  Name of the server context that is registered in Cluster 
    //
    public static final String SERVER_CONTEXT_NAME_PROP  = "ServerContextName"; 
 	/**
 	 * Default for the SERVER_CONTEXT_NAME_PROP key on the line above, following the same _PROP and
 	 * _DEF pairing as the earlier settings.
 	 */
 	public static final String SERVER_CONTEXT_NAME_DEF  = "ZalnenexServer";

}
