/*
 * Collects shared, fixed values for the server in one interface: a console command prefix,
 * built-in group and account names, relative names of directories and files, display names of
 * components, console command words and topics, adapter type labels, and many configuration keys.
 * Most keys sit right beside a default of matching type, named with the same stem and the suffixes
 * _PROP and _DEF. Nearly every field is a compile-time constant, so the compiler copies its value
 * into each class that uses it, and those classes must be recompiled after a value here changes.
 * CUBE1 is the one field computed by a method call when the interface is initialized.
 */
package com.zalnenex.server;

import com.zalnenex.resource.ZalneNex;

/**
 * A class that implements this interface can use every field by its simple name. Fields in an
 * interface are always public, static and final, so the modifiers written below add nothing.
 */
public interface Constants {
    //
    // Defaults
    //
    public static final String
            COMMANDPREFIX = "-";

    /**
     * This is an int compile-time constant, so any limit check against it is fixed at compile time
     * in each class that reads it. Read as minutes, 2000 is 120000 seconds, or about 33 hours.
     */
    public static final int
            MAXIMUM_TIMEOUT_MINS = 2000;

    //
    // User Names
    //
    public static final String
            ADMIN_GROUPNAME = "ZalnenexAdministrator";
    /**
     * Group names are plain strings with no path or separator, unlike some of the directory names
     * further down.
     */
    public static final String
            PUBLIC_GROUPNAME = "Public";
    public static final String
            USER_GROUPNAME = "ZalnenexUser";
    public static final String
            AUTHENTICATED_USER_GROUPNAME = "ZalnenexAuthenticatedUser";
    /**
     * This is defined as the group name, so the ACL and the group always share one string.
     * Renaming ADMIN_GROUPNAME renames the ACL too, and both fields resolve to the same interned
     * literal.
     */
    public static final String
            ADMIN_ACLNAME = ADMIN_GROUPNAME;
    /**
     * The built-in account names are kept separate from the group names above. Changing one does
     * not change the other.
     */
    public static final String
            ADMIN_USERNAME = "Admin";
    public static final String
            ADMIN_PASSWORD = "Password";
    public static final String
            GUEST_USERNAME = "Guest";
    public static final String
            GUEST_PASSWORD = "Guest";
    //
    // Install Directories and Files
    //
    public static final String
            INSTALL_COMMAND_FILENAME = "installer.cmd";
    public static final String
            INSTALL_LOG_FILENAME = "install.log";
    public static final String
            INSTALL_ERROR_FILENAME = "error.log";
    /**
     * This and the roots that follow are relative names without a trailing slash. Code that joins
     * them to a parent path or child name has to add its own separator.
     */
    public static final String
            SERVER_ROOT = "servers";
    public static final String
            TEMP_ROOT = "temp";
    public static final String
            JSPTEMP_ROOT = "jsptemp";
    public static final String
            GROUP_ROOT = "groups";
    public static final String
            ACL_ROOT = "acls";
    public static final String
            APPLICATION_ROOT = "applications";
    public static final String
            HTML_ROOT = "html";
    public static final String
            FRAGMENT_ROOT = "fragments";
    public static final String
            DATA_ROOT = "data";
    public static final String
            REMOTE_ROOT = "remote";
    public static final String
            CONTENT_ROOT = "content";
    public static final String
            PERFMON_ROOT = "performance";
    /**
     * This holds the same text as PERFMON_ROOT, but it is a separate field, so the directory name
     * and the file name can be changed independently.
     */
    public static final String
            PERFMON_FILE = "performance";
    public static final String
            CUBE_ROOT = "cubes";
    public static final String
            SERVLETS_ROOT = "servlets";
    public static final String
            HELP_FILE = "helpjump";
    public static final String
            CLUSTER_ROOT = "cluster";
    public static final String
            XSL_ROOT = "xsl";
    public static final String
            REPOSITORY_TAB_REQUEST = "RepositoryTabRequest";
    /**
     * This string is shared by nothing else here. Editing it does not affect
     * REPOSITORY_TAB_REQUEST or REPOSITORY_ROOT-style keys.
     */
    public static final String
            REPOSITORY_VERSION = "Repository";
    public static final String
            XML_ROOT = "xml";
    /**
     * Unlike the roots above, this one ends in a slash. IMAGE_ROOT_SUFFIX depends on that when it
     * is built by plain concatenation.
     */
    public static final String
            CLASSES_ROOT = "classes/";
    /**
     * Expands to "classes/com/zalnenex/images/". CLASSES_ROOT already ends in a slash, so no
     * separator is added between the two parts.
     */
    public static final String
            IMAGE_ROOT_SUFFIX = CLASSES_ROOT + "com/zalnenex/images/";
    /**
     * This ends in a slash, as CLASSES_ROOT does. Code that mixes these roots with the unslashed
     * ones must handle both forms.
     */
    public static final String
            CONTENTMGR_ROOT = "zalnenex/";
    /**
     * Expands to "zalnenex/ApplicationStudio/". It keeps the trailing slash of CONTENTMGR_ROOT.
     */
    public static final String
            STUDIO_ROOT = CONTENTMGR_ROOT + "ApplicationStudio/";
    /**
     * Both documentation roots end in a slash and carry no leading slash, so they can be appended
     * straight after a base path that itself ends in a slash.
     */
    public static final String
            DOCS_ROOT = "documentation/";
    public static final String
            DOCS1X_ROOT = "ProductDocs/";
    /**
     * This has no trailing slash, which is why ERROR_PAGE writes its own slash after it.
     */
    public static final String
            DIALOG_ROOT = "dialog";
    /**
     * This expands to "dialog/error/error.html?error=". It ends at the query parameter's equals
     * sign, so the caller appends only the value. For example, adding "timeout" gives
     * "dialog/error/error.html?error=timeout".
     */
    public static final String
            ERROR_PAGE = DIALOG_ROOT + "/error/error.html?error=";
    /**
     * The trailing colon is part of the constant, so callers print it as is and should not add
     * another.
     */
    public static final String
            TOPICS_HEADING = "Topics:";

    //
    // Component Names
    //
    public static final String
            SERVERNAME = "Zalnenex Analysis Server";
    public static final String
            SERVICEMANAGERNAME = "Service Manager";
    public static final String
            PERFORMANCEMONITORNAME = "Performance Monitor";
    public static final String
            SESSIONMANAGERNAME = "Session Manager";
    public static final String
            USERMANAGERNAME = "User Manager";
    public static final String
            DATAMANAGERNAME = "Data Manager";
    public static final String
            APPLICATIONMANAGERNAME = "Application Manager";
    public static final String
            CONSOLEMANAGERNAME = "Console Manager";
    public static final String
            REQUESTMANAGER_NAME = "Request Manager";
    public static final String
            REQUESTNAME = "Request";
    public static final String
            CUBEMANAGERNAME = "Cube Manager";
    public static final String
            REPOSITORYMANAGERNAME = "Repository Manager";
    public static final String
            CLUSTERMANAGERNAME = "Cluster Manager";
    public static final String
            BLOXCONTEXTNAME = "Blox Context";
    public static final String
            BLOXIMPLNAME = "Blox Object";

    //
    // Control Commands
    //
    public static final String
            CMD_HELP = "HELP",
            CMD_QUIT = "QUIT",
            CMD_EXIT = "EXIT",
            CMD_START = "START",
            CMD_STOP = "STOP",
            CMD_SUSPEND = "SUSPEND",
            CMD_RESUME = "RESUME",
            CMD_SHOW = "SHOW",
            CMD_REPORT = "REPORT",
            CMD_KILL = "KILL",
            CMD_DELETE = "DELETE",
            CMD_DISABLE = "DISABLE",
            CMD_DISCONNECT = "DISCONNECT",
            CMD_REBUILD = "REBUILD",
            CMD_EMPTYCACHE = "EMPTYCACHE",
            CMD_ENABLE = "ENABLE",
            CMD_SET = "SET",
            CMD_GET = "GET",
            CMD_MESSAGE = "MESSAGE",
            CMD_OBJECTS = "OBJECTS",
            CMD_STATISTICS = "STATISTICS",
            CMD_RELEASE = "RELEASE",
            CMD_PATH = "PATH",
            CMD_COMMAND = "COMMAND",
            CMD_CREATE = "CREATE",
            CMD_SAVE = "SAVE",
            CMD_DUMP = "DUMP",
            CMD_RUN = "RUN",
            CMD_LOAD = "LOAD",
            CMD_LOGOUT = "LOGOUT",
            CMD_ADD = "ADD",
            CMD_REMOVE = "REMOVE",
            CMD_LOCK = "LOCK",
            CMD_UPDATE = "UPDATE",
            CMD_CLUSTER = "CLUSTER",
            CMD_JVM = "JVM";

    // topics to be used in control commands
    public static final String
            CONTROLTOPIC_SERVICE = "Service",
            CONTROLTOPIC_SESSION = "Session",
            CONTROLTOPIC_USER = "User",
            CONTROLTOPIC_PEER = "Peer",
            CONTROLTOPIC_APPLICATION = "Application",
            CONTROLTOPIC_INSTANCE = "Instance",
            CONTROLTOPIC_CONSOLE = "Console",
            CONTROLTOPIC_REQUEST = "Request",
            CONTROLTOPIC_TOPICS = "Topics",
            CONTROLTOPIC_THREADS = "Threads",
            CONTROLTOPIC_SERVER = "Server",
            CONTROLTOPIC_LOG = "Log",
            CONTROLTOPIC_GROUP = "Group",
            CONTROLTOPIC_ACL = "Role",
            CONTROLTOPIC_DATASOURCE = "Data Source",
            CONTROLTOPIC_PERFMON = "Performance Monitor",
            CONTROLTOPIC_THEMES = "Theme",
            CONTROLTOPIC_DRIVERS = "Drivers",
            CONTROLTOPIC_OUTLINECACHE = "OutlineCache",
            CONTROLTOPIC_CUBE = "Cube",
            CONTROLTOPIC_SERVLET = "Servlet",
            CONTROLTOPIC_CONTENT = "Content",
            CONTROLTOPIC_CLUSTER = "Cluster",
            CONTROLTOPIC_HOSTS = "Hosts",
            CONTROLTOPIC_ALL = "ALL",
            CONTROLTOPIC_REVIEW = "REVIEW",
            CONTROLTOPIC_ENTRY = "ENTRY";

    //
    // Data Adapter Types
    //
    public static final String
            ESSBASEADAPTERTYPE = "Hyperion Essbase Adapter",
            OLEDBADAPTERTYPE = "OLEDB for OLAP",
            MICROSTRATEGYADAPTERTYPE = "MicroStrategy OLAP Provider",
            CANNEDDATAADAPTERTYPE = "Canned Data Adapter",
            ESSBASEENTERPRISEADAPTER = "Hyperion Essbase Deployment Services",
            JDBCADAPTERTYPE = "JDBC Adapter",
            CUBEADAPTERTYPE = "Zalnenex Cube Server Adapter",
            SYMPHONYADAPTERTYPE = "SymphonyRPM AnalyticServer Adapter",
            DB2FOROLAPADAPTERTYPE = "IBM DB2 OLAP Server",
            DB2ENTERPRISEADAPTER = "IBM DB2 OLAP Server Deployment Services",
            ESSBASEPRODUCT = "Hyperion Essbase",
        // These are the JDBC driver sets
            DB2JDBCTYPE4ADAPTERTYPE = "IBM DB2 JDBC Type 4 Driver",
            CONNECTMICROSOFTJDBCADAPTERTYPE = "Connect Software FastForward Microsoft JDBC Adapter",
            CONNECTSYBASEJDBCADAPTERTYPE = "Connect Software FastForward Sybase JDBC Adapter",
            KONASOFTJDBCADAPTERTYPE = "KonaSoft DirectDrivers JDBC Adapter",
            ORACLEJDBCADAPTERTYPE = "Oracle JDBC Adapter",
            DB2JDBCADAPTERTYPE = "DB2 Common Server JDBC Adapter",
            SYMANTEXJDBCADAPTERTYPE = "Symantex JDBC Anywhere Adapter";

    //
    // Database Stuff
    //
    public static final String
            GENERATION = "Generation";

    /**
     * HIERARCHY1 and the PERMISSION fields are compile-time constants, but CUBE1 is computed by
     * ZalneNex.getDefaultString when the interface is initialized. Reading the other constants
     * does not trigger that call. The first read of CUBE1 does. If that call throws,
     * initialization fails with ExceptionInInitializerError, and later reads fail with
     * NoClassDefFoundError. PERMISSION0 to PERMISSION2 run from no access, through read only, to
     * write.
     */
    public static final String
            HIERARCHY1 = "Hierarchy 1",
            CUBE1 = ZalneNex.getDefaultString("CUBE1"),
            PERMISSION0 = "No Access",
            PERMISSION1 = "Read Only",
            PERMISSION2 = "Write";

    //
    // Property Filename
    //
    public static final String
            PROPERTYFILENAME = "Server.properties",
            TEMPPROPERTYFILENAME = "server.copy",
            ENTITIESFILENAME = "entities";

    //
    // Property names and values
    //
    public static final String
            INSTALLDIRECTORY_PROP = "InstallDirectory",
            INSTALLDIRECTORY_DEF = "/zalnenex/AnalysisServer",
            INSTANCENAME_PROP = "InstanceName",
            INSTANCENAME_DEF = "ZalnenexAnalysis",
            MEMORY_PROP = "MemoryUsage",
            SESSION_PROP = "OpenSessions",
            ACTIVEUSERS_PROP = "ActiveUsers",
            POWEREDBY_PROP = "PoweredBy",
            REPOSITORYROOT_PROP = "RepositoryRoot",
            REPOSITORYROOT_DEF = "/zalnenex/AnalysisServer/repository/",
            PDFTEMPORARYAREA_PROP = "PdfTemporaryArea",
            PDFTEMPORARYAREA_DEF = "/zalnenex/AnalysisServer/repository/temp/",
            ADMINROLE_PROP = "AdminSecurityRole",
            USERROLE_PROP = "UserSecurityRole",
            SERVERCONSOLEENABLED = "ServerConsoleEnabled",
            WASSERVERADAPTERCLASS = "ApplicationServerAdapter",
            ENCODING_PROP = "ServerCharacterEncoding",
            ENCODING_DEF = "UTF-8",
            JNDI_SP_PROP = "repository.java.naming.factory.initial",
            JNDI_SP_DEF = "com.zalnenex.jndisp.ZalneNexContextFactory",
            JNDI_PROVIDER_PROP = "repository.java.naming.provider.url",
            JNDI_PROVIDER_DEF = "alphabloxfile:c:\\",
            MESSAGELEVEL_PROP = "DefaultMessageLevel",
            MESSAGELEVEL_DEF = "INFO",
            SCMESSAGELEVEL_PROP = "SCDefaultMessageLevel",
            SCMESSAGELEVEL_DEF = "FATAL",
            PPHOST_PROP = "PrintProcessorHost",
            PPHOST_DEF = "localhost",
            PPPORT_PROP = "PrintProcessorPort";
    /**
     * The default is an int, while its key PPPORT_PROP just above is a String name. The value -1
     * lies outside the TCP port range of 0 to 65535, so it cannot be mistaken for a real port.
     */
    public static final int
            PPPORT_DEF = -1;
    public static final String
            WIN_MAX_FILE_LEN_PROP = "WindowsMaximumFileRepositoryLength";
    /**
     * This default is an int. Whatever reads WIN_MAX_FILE_LEN_PROP has to parse the property text
     * as a whole number to compare against it.
     */
    public static final int
            WIN_MAX_FILE_LEN_DEF = 240;
    public static final String
            PPCOMP_PROP = "PrintProcessorCompression";
    /**
     * This is an int default, paired with PPCOMP_PROP just above it.
     */
    public static final int
            PPCOMP_DEF = 0;
    public static final String
            TELNETTIMEOUT_PROP = "TelnetTimeout";
    /**
     * TELNETTIMEOUT_DEF and IDLE_DURATION_DEF are both 15 but are separate fields, so one can
     * change without the other.
     */
    public static final int
            TELNETTIMEOUT_DEF = 15;
    public static final String
            TELNETPORT_PROP = "TelnetConsolePort";
    /**
     * 20023 is inside the valid TCP port range, unlike the -1 defaults used for PPPORT_DEF and
     * CONTENTSERVERPORT_DEF.
     */
    public static final int
            TELNETPORT_DEF = 20023;
    public static final String
            TELNETUSERNAME_PROP = "TelnetUsername",
            TELNETUSERNAME_DEF = "admin",
            TELNETPASSWORD_PROP = "TelnetPassword",
            TELNETPASSWORD_DEF = "password",
            CHARTPOOLSIZE_PROP = "ChartPoolSize";
    /**
     * The starting pool default of 5 is kept below MAXCHARTPOOLSIZE_DEF, which is 15. If either
     * value changes, the start should stay at or below the maximum.
     */
    public static final int
            CHARTPOOLSIZE_DEF = 5;
    public static final String
            MAXCHARTPOOLSIZE_PROP = "MaxChartPoolSize";
    public static final int
            MAXCHARTPOOLSIZE_DEF = 15;
    public static final String
            CONSOLELIMIT_PROP = "MaximumConsolesAndLogs";
    /**
     * This is an int paired with CONSOLELIMIT_PROP. The key names consoles and logs together under
     * one limit.
     */
    public static final int
            CONSOLELIMIT_DEF = 4;
    /**
     * LOGMSGLEVELLOW_DEF and LOGMSGLEVELHIGH_DEF mark the two ends of a range of log levels, from
     * INFO up to FATAL. LOGROLLOVER_DEF is kept as text, so whatever reads it has to interpret the
     * string.
     */
    public static final String
            LOGFILENAME_PROP = "ServerLogFileName",
            LOGFILENAME_DEF = "Server.log",
            COMMANDFILENAME_PROP = "CommandFileName",
            COMMANDFILENAME_DEF = "abc.console",
        // Log contents:

            LOGMSGLEVELLOW_PROP = "StartLogMessageLevel",
            LOGMSGLEVELLOW_DEF = "INFO",

            LOGMSGLEVELHIGH_PROP = "EndLogMessageLevel",
            LOGMSGLEVELHIGH_DEF = "FATAL",

            LOGROLLOVER_PROP = "LogRollOverInterval",
            LOGROLLOVER_DEF = "1D",

            ENABLESERVERLOG_PROP = "EnableServerLog";
    /**
     * This boolean default, and the ones below, are true booleans, unlike DEFAULTSSET_DEF further
     * down, which is the String "false". The two forms are not interchangeable without parsing.
     */
    public static final boolean
            ENABLESERVERLOG_DEF = true;
    public static final String
            ENABLEAUTHENTICATION_PROP = "EnableAuthentication";
    /**
     * This is paired with ENABLEAUTHENTICATION_PROP and defaults to true.
     */
    public static final boolean
            ENABLEAUTHENTICATION_DEF = true;
    public static final String
            USENTLMFULLYQUALIFIEDNAME_PROP = "UseNTLMFullyQualifiedName";
    /**
     * This is paired with USENTLMFULLYQUALIFIEDNAME_PROP and defaults to false.
     */
    public static final boolean
            USENTLMFULLYQUALIFIEDNAME_DEF = false;
    public static final String
            AUTHORIZEDCLIENTLIST_PROP = "AuthorizedClientList",
            AUTHORIZEDCLIENTLIST_DEF = "",
            MESSAGEHISTORYSIZE_PROP = "MessageHistorySize";
    /**
     * This is an int default of 100, paired with MESSAGEHISTORYSIZE_PROP.
     */
    public static final int
            MESSAGEHISTORYSIZE_DEF = 100;
    public static final String
            SAVEONEXIT_PROP = "SaveOnExit";
    /**
     * This is paired with SAVEONEXIT_PROP and defaults to true.
     */
    public static final boolean
            SAVEONEXIT_DEF = true;
    public static final String
            SERVLETPREFIX_PROP = "ServletPrefix",
            SERVLETPREFIX_DEF = "",
            HELPROOT_PROP = "HelpRoot",
            HELPROOT_DEF = "/documentation/help/",
            KEEPUSEROBJECTS_PROP = "KeepUserObjects";
    /**
     * As with PPPORT_DEF, the int default here is -1.
     */
    public static final int
            KEEPUSEROBJECTS_DEF = -1;
    public static final String
            LOADUSEROBJECTS_PROP = "LoadUserObjects";
    /**
     * This boolean default and CREATEUSERS_DEF below are both true.
     */
    public static final boolean
            LOADUSEROBJECTS_DEF = true;
    public static final String
            CREATEUSERS_PROP = "AutoCreateUsers";
    public static final boolean
            CREATEUSERS_DEF = true;
    public static final String
            ASSERTION_LEVEL_PROP = "AssertionLevel";
    public static final int
            ASSERTION_LEVEL_DEF = 6;
    public static final String
            DEFAULTTHEME_PROP = "DefaultTheme",
            DEFAULTTHEME_DEF = "coleman",
            DEFAULT_PRINTING_THEME_PROP = "DefaultPrintingTheme",
            DEFAULT_PRINTING_THEME_DEF = "simple",
            SMTP_SERVER_PROP = "SMTPServer",
            SMTP_SERVER_DEF = "",
            IDLE_DURATION_PROP = "IdleDuration";
    /**
     * This is an int default of 15, paired with IDLE_DURATION_PROP.
     */
    public static final int
            IDLE_DURATION_DEF = 15;
    public static final String
            REMOTEUSERHEADER_PROP = "RemoteUserHeader",
            REMOTEUSERHEADER_DEF = "",
            ADMINISTRATORS_PROP = "Administrators",
            ADMINISTRATORS_DEF = "",
            ENABLECONTENTSERVER_PROP = "EnableContentServer";
    /**
     * This boolean gates the content server keys that follow, whose port default,
     * CONTENTSERVERPORT_DEF, is the int -1.
     */
    public static final boolean
            ENABLECONTENTSERVER_DEF = false;
    public static final String
            CONTENTSERVERHOST_PROP = "ContentServerHost",
            CONTENTSERVERHOST_DEF = "",
            CONTENTSERVERPORT_PROP = "ContentServerPort";
    /**
     * This port default is an int, while WEBPROXYPORT_DEF below holds a port number as the String
     * "80". Port defaults here do not share one type.
     */
    public static final int
            CONTENTSERVERPORT_DEF = -1;
    public static final String
            CONTENTSERVERUSERNAME_PROP = "ContentServerUsername",
            CONTENTSERVERUSERNAME_DEF = "",
            CONTENTSERVERPASSWORD_PROP = "ContentServerPassword",
            CONTENTSERVERPASSWORD_DEF = "",
            ENABLEWEBPROXY_PROP = "EnableWebProxy";
    /**
     * This is paired with ENABLEWEBPROXY_PROP and defaults to false, as ENABLECONTENTSERVER_DEF
     * does.
     */
    public static final boolean
            ENABLEWEBPROXY_DEF = false;
    /**
     * DEFDATASERVER_DEF, DEFDATAUSERNAME_DEF and DEFDATAPASSWORD_DEF have no matching _PROP key in
     * this interface, so their key names must come from elsewhere.
     */
    public static final String
            WEBPROXYHOST_PROP = "WebProxyHost",
            WEBPROXYHOST_DEF = "",
            WEBPROXYPORT_PROP = "WebProxyPort",
            WEBPROXYPORT_DEF = "80",
            DEFAULTSSET_PROP = "DefaultsSet",
            DEFAULTSSET_DEF = "false",
            DEFDATASERVER_DEF = "localhost",
            DEFDATAUSERNAME_DEF = "guest",
            DEFDATAPASSWORD_DEF = "password";
    /**
     * Like the DEFDATA defaults above, this has no _PROP partner declared here.
     */
    public static final boolean
            DATAUSEAASLOGIN_DEF = false;
    /**
     * The AREA names and STUDIOACL_NAME are plain labels. MAXCUBES_CK is a key whose boolean
     * default is declared just after it.
     */
    public static final String
            CONTENTMANAGER_FILE = "contentmgr",
            AREA_STUDIO_NAME = "Studio",
            AREA_AAS_NAME = "AAS",
            AREA_PLATFORM_NAME = "Platform",
            AREA_DOCS_NAME = "Documentation",
            STUDIOACL_NAME = "admin_only",
            MAXCUBES_CK = "MaximumCubesEnabled";
    /**
     * The cube limit uses two keys. MAXCUBES_CK, defaulting to false, is separate from
     * MAXCUBES_PROP, whose int default is 20.
     */
    public static final boolean
            MAXCUBES_CK_DEF = false;
    public static final String
            MAXCUBES_PROP = "MaximumCubes";
    public static final int
            MAXCUBES_DEF = 20;
    /**
     * MEMBERCACHEROOTDIR_PROP has no _DEF partner here. MAXCONNECTS_CK starts the same two-key
     * pattern that the cube limit uses.
     */
    public static final String
            MEMBERCACHEROOTDIR_PROP = "MembersCacheRootDir",
            MAXCONNECTS_CK = "MaximumConnectsEnabled";
    public static final boolean
            MAXCONNECTS_CK_DEF = false;
    public static final String
            MAXCONNECTS_PROP = "MaximumConnects";
    /**
     * The connection limit default is 100, and so is MAXDSCONNECTS_DEF. They are separate fields,
     * though, so changing one leaves the other alone.
     */
    public static final int
            MAXCONNECTS_DEF = 100;
    public static final String
            MAXDSCONNECTS_CK = "MaximumDSConnectsEnabled";
    /**
     * This is the false-by-default flag paired with MAXDSCONNECTS_PROP and its int default below.
     */
    public static final boolean
            MAXDSCONNECTS_CK_DEF = false;
    public static final String
            MAXDSCONNECTS_PROP = "MaximumDSConnects";
    public static final int
            MAXDSCONNECTS_DEF = 100;
    /**
     * The two aas. names are dotted strings, unlike the CamelCase property keys.
     * STATICEXPIRES_PROP starts a new key whose int default follows.
     */
    public static final String
            CUBEMANAGER_FILE = "cubemgr",
            AAS_SERVLET_INPUT_STREAM = "aas.page_input_stream",
            AAS_PRH_FILEPATH = "aas.prf_filepath",
            APPINITIALSTATENAME = "Default Application State",
            STATICEXPIRES_PROP = "StaticContentExpires";
    /**
     * This is an int default of 30, paired with STATICEXPIRES_PROP.
     */
    public static final int
            STATICEXPIRES_DEF = 30;
    public static final String
            RESOLVEALIASESTOBASEMEMBERS_PROP = "ResolveAliasesToBaseMembers";
    public static final boolean
            RESOLVEALIASESTOBASEMEMBERS_DEF = false;
    /**
     * In Java source, "\\" is a single backslash, so LOCAL_PATH_SEPARATOR has length 1, the same
     * as HTTP_PATH_SEPARATOR. RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS_PROP has no default declared
     * here.
     */
    public static final String
            HTTP_PATH_SEPARATOR = "/",
            LOCAL_PATH_SEPARATOR = "\\",
            RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS_PROP = "ResolveCharEntitiesInBloxProps",
            MSOLAPENABLECONNECTIONPOOL_PROP = "MSOLAPEnableConnectionPool";
    /**
     * This is paired with MSOLAPENABLECONNECTIONPOOL_PROP and defaults to false.
     */
    public static final boolean
            MSOLAPENABLECONNECTIONPOOL_DEF = false;
    public static final String
            MSOLAPCONNECTIONPOOLLIMIT_PROP = "MSOLAPConnectionPoolLimit";
    /**
     * 2147483647 is Integer.MAX_VALUE. Adding 1 to it in int arithmetic wraps to -2147483648, so
     * any sum built on this default has to be done in long or checked first.
     */
    public static final int
            MSOLAPCONNECTIONPOOLLIMIT_DEF = 2147483647;
    public static final String
            SUPPRESSPARENTHIERARCHYFROMSHAREDMEMBERNAME_PROP = "SuppressParentHierarchyFromSharedMemberName";
    /**
     * This is the last _PROP/_DEF pair and defaults to false.
     */
    public static final boolean
            SUPPRESSPARENTHIERARCHYFROMSHAREDMEMBERNAME_DEF = false;

}
