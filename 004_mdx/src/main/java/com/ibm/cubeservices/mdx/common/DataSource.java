/*
 * Holds the settings of one cube server instance in a java.util.Properties map keyed by upper-case
 * internal names, along with the static tables that build, translate and check those settings.
 * getDefaultProperties fills a complete map of starting values, extKey and intKey convert between
 * internal keys and lower-case external names, and validateParamName and validateParamValue decide
 * whether a name is known and whether its text value is in range. The instance getters read the
 * shared map and fall back to the DEFAULT_ constants when a key is absent or empty. The setters
 * write raw strings into that same map without checking them.
 */
package com.ibm.cubeservices.mdx.common;

import com.zalnenex.installer.util.CryptUtils;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The constants, the key converters and the validators are static and need no instance. Only the
 * constructors, getters and setters touch mProperties, so validation is a separate step the caller
 * must run before storing a value.
 */
public class DataSource implements IDataSource {

    // system property holding the Cubing Services home directory
    public static final String PROP_CUBESERVER_HOME = "cubingservices_home";

// *************************************************************************************** 
// STATS (used for DataSource.QRYSYS_STATS and binary ORed together)
// ***************************************************************************************
    public static final int STATS_NONE                 =  0;
    public static final int STATS_DB                   =  1;
    public static final int STATS_JDBC                 =  2;
    public static final int STATS_MDX               =  4;
    public static final int STATS_MEMBER_CACHE_LOCAL   =  8;
    public static final int STATS_MEMBER_CACHE_GLOBAL  = 16;
    /**
     * 31 is 1+2+4+8+16, the OR of all five flags above. validateParamValue masks QUERYSYS_STATS
     * with the complement of this value, so 5 (DB plus MDX) passes, while 32 or any negative
     * number fails because it sets a bit outside these five.
     */
    public static final int STATS_FULL                 = 31;

// ***************************************************************************************
// DataSource SECSYS_LEVEL.
// ***************************************************************************************
    public static final int SECSYS_LEVEL_NEVER=0;
    public static final int SECSYS_LEVEL_ALWAYS=1;
    public static final int SECSYS_LEVEL_REQUEST=2;
    public static final int SECSYS_LEVEL_SESSION=3;
    public static final int SECSYS_LEVEL_SERVER=4;
    /**
     * The levels run from 0 to 4, and validateParamValue accepts exactly that closed range.
     * getSecSysLevel returns this default of 4 when the key is absent or empty.
     */
    public static final int DEFAULT_SECSYS_LEVEL=SECSYS_LEVEL_SERVER;
  
// ***************************************************************************************
// Constant for CONNECTIONS (CONNECT_TYPE parameter)
// ***************************************************************************************
   public static final int MIN_CONN = 0;
   public static final int CONN_LOCAL = 0;
   public static final int CONN_WINDOWS = 1;
   public static final int CONN_SSH = 2;
   public static final int CONN_RSH = 3;
   public static final int CONN_REXEC = 4;
   public static final int CONN_AS400 = 5;
   public static final int CONN_LOCAL_WINDOWS = 6;
   public static final int CONN_AS400_SECURE = 7;
   public static final int CONN_LOCAL_AS400 = 8;
   /**
    * MIN_CONN and MAX_CONN bound the connection types to 0 through 8. validateParamValue checks
    * CONNECT_TYPE against the literals 0 and 8, which equal these bounds, so a new type must be
    * added in both places.
    */
   public static final int MAX_CONN = 8;
// ***************************************************************************************
// Keys for Server instance properties
// ***************************************************************************************
/**
 *   Type of the connection between the client application and the
 *   Cube Server instance. Valid values range from CONN_LOCAL (0)
 *   to CONN_LOCAL_AS400 (8).
 */
   public static final String PROP_DS_CONNECT_TYPE                 = "CONNECT_TYPE";
   /**
    * Each setting is a pair: an upper-case internal key, which the map stores and the getters
    * read, and a lower-case external name used only by extKey and intKey. Often the two differ
    * only by case, but some differ entirely, such as SERVER and host, or
    * MAX_CONCURRENT_CONNECTIONS and max_conn.
    */
   public static final String PROP_DS_CONNECT_TYPE_EXT             = "connect_type";

   public static final String PROP_DS_NAME                 = "CUBE_SERVER_INSTANCE"; // name of this CubingServices instance - (CS_NAME)
   public static final String PROP_DS_NAME_EXT             = "name";

   public static final String PROP_DS_DESC                 = "DESC";         // user description of this DS
   public static final String PROP_DS_DESC_EXT             = "desc";
 
   public static final String PROP_DS_JVM_CMD              = "JVM_CMD";      // invoke command for CS jvm
   public static final String PROP_DS_JVM_CMD_EXT          = "jvm_cmd";
   public static final String PROP_DS_JAVA_DIR              = "JAVA_DIR";      // directory location where the JVM resides 
   public static final String PROP_DS_JAVA_DIR_EXT          = "java_dir";
   public static final String PROP_DS_HOME_DIR              = "HOME_DIR";      // directory location where the Server instance resides 
   public static final String PROP_DS_HOME_DIR_EXT          = "home_dir";
   public static final String PROP_DS_INSTALL_DIR              = "INSTALL_DIR";      // directory location where the Cubing Services resides 
   public static final String PROP_DS_INSTALL_DIR_EXT          = "install_dir";

   public static final String PROP_DS_PORT                 = "PORT";         // server instance tcpip port (CS_PORT)
   public static final String PROP_DS_PORT_EXT             = "port";

   public static final String PROP_DS_SERVER               = "SERVER";       // server where the CubingServices instance resides
   public static final String PROP_DS_SERVER_EXT           = "host";
   
   public static final String PROP_DS_UID                  = "USERNAME";     // default userid for Cubing Services O/S services
   public static final String PROP_DS_UID_EXT              = "user";

   public static final String PROP_DS_PWD                  = "PASSWORD";     // default password for Cubing Services O/S services
   public static final String PROP_DS_PWD_EXT              = "pwd";

   public static final String PROP_DS_RUNAS_UID         = "RUNAS_USER";    // default RUNAS userid for server O/S services
   public static final String PROP_DS_RUNAS_UID_EXT     = "runas_user";

   public static final String PROP_DS_RUNAS_PWD         = "RUNAS_PASSWORD";   // default RUNAS password for server O/S services
   public static final String PROP_DS_RUNAS_PWD_EXT     = "runas_pwd";

   public static final String PROP_DS_LOCALE               = "CUBE_SERVER_LOCALE";     // server instance locale
   public static final String PROP_DS_LOCALE_EXT           = "locale";

   public static final String PROP_DS_BACKUP_JVM_CMD = "BACKUP_JVM_CMD";

   public static final String PROP_DS_BACKUP_JVM_CMD_EXT = "backup_jvm_cmd";

   public static final String PROP_DS_ADMIN_PORT = "ADMIN_PORT";

   public static final String PROP_DS_ADMIN_PORT_EXT = "admin_port";


// ***************************************************************************************
// Keys for client properties
// ***************************************************************************************

   public static final String PROP_DS_CLIENT_UID            = "UID";         // default userid from client
   public static final String PROP_DS_CLIENT_PWD            = "PWD";         // default password from client
   private static final String PASSWORD_SUFFIX = ".PROTECTED";
   /**
    * Forms the key PWD.PROTECTED. When this key is present, getClientPwd decrypts its value and
    * never looks at plain PWD. The match is case-sensitive, but the Map constructor upper-cases
    * keys, so a lower-case pwd.protected entry supplied through a Map still matches.
    */
   public static final String PROP_DS_CLIENT_PROTECTED_PWD = PROP_DS_CLIENT_PWD + PASSWORD_SUFFIX;



// ***************************************************************************************
// Server RULE OF ENGAGEMENT Keys and Defaults
// ***************************************************************************************

   public static final String PROP_DS_MAX_CUBES            = "MAX_CUBES";    // max number of cube files loaded  
   public static final String PROP_DS_MAX_CUBES_EXT        = "max_cubes";

   public static final String PROP_DS_MAX_CELLS            = "MAX_CELLS";    // max number of cells   
   public static final String PROP_DS_MAX_CELLS_EXT        = "max_cells";

   public static final String PROP_DS_MAX_NONEMPTY_CELLS   = "MAX_NONEMPTY_CELLS";    // max number of nonempty cells   
   public static final String PROP_DS_MAX_NONEMPTY_CELLS_EXT = "max_nonempty_cells";

   public static final String PROP_DS_LOAD_TIME_LIMIT      = "LOAD_TIME_LIMIT";    // cube load time limit
   public static final String PROP_DS_LOAD_TIME_LIMIT_EXT  = "load_time_limit";

   public static final String PROP_DS_CRON_INTERVAL        = "CRON_INTERVAL";// cube cleanup/reconnect interval
   public static final String PROP_DS_CRON_INTERVAL_EXT    = "cron_interval";

   public static final String PROP_DS_SEC_INTERVAL         = "SEC_INTERVAL"; // cube secrefresh interval
   public static final String PROP_DS_SEC_INTERVAL_EXT     = "sec_interval";

   public static final String PROP_DS_MAX_CONCURRENT_CONNECTIONS = "MAX_CONCURRENT_CONNECTIONS";// max concurrent connections
   public static final String PROP_DS_MAX_CONCURRENT_CONNECTIONS_EXT = "max_conn";

   public static final String PROP_DS_MEMBER_CACHE_ROOT_DIR   = "MEMBER_CACHE_ROOT_DIR";   // root of member cache directory tree
   public static final String PROP_DS_MEMBER_CACHE_ROOT_DIR_EXT   = "member_cache_root";
   
   public static final String PROP_DS_START_ENABLED_CUBES    = "START_ENABLED_CUBES";   // Start enabled cubes on server startup 
   public static final String PROP_DS_START_ENABLED_CUBES_EXT    = "start_cubes";

   public static final String PROP_DS_START_XMLA_PROVIDER       = "START_XMLA_PROVIDER"; // start XMLA provider if available 
   public static final String PROP_DS_START_XMLA_PROVIDER_EXT    = "start_xmla_provider";

   public static final String PROP_DS_XMLA_HTTP_PORT          = "XMLA_HTTP_PORT";  // port for xmla provider use
   public static final String PROP_DS_XMLA_HTTP_PORT_EXT          = "xmla_http_port"; //xmla port no.

   public static final String PROP_DS_XMLA_SSL_PORT          = "XMLA_SSL_PORT";  // port for xmla provider use
   public static final String PROP_DS_XMLA_SSL_PORT_EXT          = "xmla_ssl_port"; //xmla port no.

   public static final String PROP_DS_XMLA_HTTP_ENABLED       = "XMLA_HTTP_ENABLED";  // is HTTP enabled for xmla provider
   public static final String PROP_DS_XMLA_HTTP_ENABLED_EXT       = "xmla_http_enabled"; 

   public static final String PROP_DS_XMLA_SSL_ENABLED       = "XMLA_SSL_ENABLED";  // is SSL enabled for xmla provider
   public static final String PROP_DS_XMLA_SSL_ENABLED_EXT       = "xmla_ssl_enabled"; 

   public static final String PROP_DS_XMLA_SESSION_TIMEOUT       = "XMLA_SESSION_TIMEOUT";  // http session timeout (seconds)
   public static final String PROP_DS_XMLA_SESSION_TIMEOUT_EXT       = "xmla_session_timeout";

   public static final String PROP_DS_XMLA_SESSION_TIMEOUT_STOP  = "XMLA_SESSION_TIMEOUT_STOP";  // http session timeout when stopping server (seconds)
   public static final String PROP_DS_XMLA_SESSION_TIMEOUT_STOP_EXT  = "xmla_session_timeout_stop";

   public static final String PROP_DS_XMLA_GZIP_RESPONSES        = "XMLA_GZIP_RESPONSES"; // gzip xmla responses?
   public static final String PROP_DS_XMLA_GZIP_RESPONSES_EXT        = "xmla_gzip_responses";

   public static final String PROP_DS_JETTY_CONFIG_FILE = "JETTY_CONFIG_FILE";  // Jetty configuration file
   public static final String PROP_DS_JETTY_CONFIG_FILE_EXT = "jetty_config_file";


  ////////////////////////////////////////////////////////////////////////////////////////////////
   public static final String PROP_DS_LOCK_WAIT      = "LOCK_WAIT";   // lock wait property 
   public static final String PROP_DS_LOCK_WAIT_EXT      = "lock_wait";

   public static final String PROP_DS_READER_PRIORITY = "READER_PRIORITY"; //  reader priority
   public static final String PROP_DS_READER_PRIORITY_EXT      = "reader_priority";
  ////////////////////////////////////////////////////////////////////////////////////////////////
   public static final String PROP_DS_CS_PID               = "CUBE_SERVER_PID";             // pid of CubingServices instance
   public static final String PROP_DS_CS_PID_EXT           = "pid";

   public static final String PROP_DS_NUM_COM_BUFFERS         = "NUM_COM_BUFFERS";    // number of comsys communication buffers
   public static final String PROP_DS_NUM_COM_BUFFERS_EXT         = "com_buffers";

   public static final String PROP_DS_COM_BUFFER_SIZE         = "COM_BUFFER_SIZE";    // comsys communication buffer size (in bytes) containing data
   public static final String PROP_DS_COM_BUFFER_SIZE_EXT         = "com_buf_size";

   //CubingServices component trace flags
   public static final String PROP_DS_CUBICS_TRACE            = "CUBICS_TRACE";   // cubics trace flag
   public static final String PROP_DS_CUBICS_TRACE_EXT            = "cub_trace";

   public static final String PROP_DS_COMSYS_TRACE            = "COMSYS_TRACE";   // comsys trace flag
   public static final String PROP_DS_COMSYS_TRACE_EXT            = "com_trace";

   public static final String PROP_DS_SECSYS_TRACE            = "SECSYS_TRACE";   // secsys trace flag
   public static final String PROP_DS_SECSYS_TRACE_EXT            = "sec_trace";

   public static final String PROP_DS_SECSYS_LEVEL            = "SECSYS_LEVEL";   // select secsys level
   public static final String PROP_DS_SECSYS_LEVEL_EXT            = "sec_level";

   public static final String PROP_DS_QRYSYS_TRACE            = "QUERYSYS_TRACE"; // qrysys trace flag
   public static final String PROP_DS_QRYSYS_TRACE_EXT            = "qry_trace";

   public static final String PROP_DS_LDRSYS_TRACE            = "LOADSYS_TRACE";  // loadsys trace flag
   public static final String PROP_DS_LDRSYS_TRACE_EXT            = "ldr_trace";

   public static final String PROP_DS_CRNSYS_TRACE      = "CRONSYS_TRACE";// cronsys trace flag
   public static final String PROP_DS_CRNSYS_TRACE_EXT      = "crn_trace";

   public static final String PROP_DS_XMLASYS_TRACE      = "XMLA_TRACE";// provider trace flag
   public static final String PROP_DS_XMLASYS_TRACE_EXT      = "xmla_trace";

   public static final String PROP_DS_QRYSYS_MDXTRC = "QUERYSYS_MDXTRC"; // mdx trace flag
   public static final String PROP_DS_QRYSYS_MDXTRC_EXT = "qry_mdxtrc"; // mdx trace flag

   public static final String PROP_DS_QRYSYS_SQLTRC = "QUERYSYS_SQLTRC"; // sql trace flag
   public static final String PROP_DS_QRYSYS_SQLTRC_EXT = "qry_sqltrc"; // sql trace flag

   public static final String PROP_DS_QRYSYS_STATS = "QUERYSYS_STATS";   // statistics bit map sum

   public static final String PROP_DS_QRYSYS_STATS_EXT = "qry_stats";   // statistics bit map sum

   /**
    * 48*60*60 = 172800, so the unit is seconds. It is stored by getDefaultProperties and returned
    * by getQueryTimeout when the key is empty. validateParamValue rejects values below
    * QRYSYS_TO_LOW, so 9 fails and 10 is the smallest timeout accepted.
    */
   public static final int DEFAULT_QUERY_TIMEOUT     = 48*60*60; //48 hours
   public static final int QRYSYS_TO_LOW = 10;
   public static final String PROP_DS_QRYSYS_TO = "QUERYSYS_TO";
   public static final String PROP_DS_QRYSYS_TO_EXT = "qry_to";



// ***************************************************************************************
// Server DEFAULTS
// ***************************************************************************************

   public static final String  DEFAULT_DS_NAME                 = "default_cubeserver_name"; // name of this server instance - (CS_NAME)
   public static final String  DEFAULT_DS_DESC                 = "";          // user description of this DS
   public static final String  DEFAULT_DS_JVM_CMD           = "";// default invoke server cmd 
   /**
    * The admin port is derived from this value: getDefaultProperties stores DEFAULT_PORT+1 = 6061,
    * and getAdminPort computes getPort()+1 whenever ADMIN_PORT is unset.
    */
   public static final int     DEFAULT_PORT                    = 6060;        // default tcp/ip port for server
   public static final String  DEFAULT_DS_SERVER               = "localhost";    // location where the CubingServices server resides by default
   /**
    * This is read once, when the class is initialised, from the user.name system property. It
    * seeds both USERNAME and RUNAS_USER in the defaults, so a later change to that property does
    * not reach new default maps.
    */
   public static final String  DEFAULT_DS_UID                  = System.getProperty("user.name"); // default CubingServices server userid
   public static final String  DEFAULT_DS_PWD                  = "dummy4you"; // default CubingServices server password
   /**
    * Joins the default locale's language and country with an underscore, for example en and US
    * give en_US. A locale with no country yields a trailing underscore, such as en_. The value is
    * fixed when the class is initialised.
    */
   public static final String  DEFAULT_DS_LOCALE            = new StringBuffer().append(Locale.getDefault().getLanguage()).append("_").append(Locale.getDefault().getCountry()).toString();
   public static final int     DEFAULT_MAX_CUBES               = 10;          // max # of cube files
   /**
    * 5*60 = 300 seconds here and 1*60*60 = 3600 seconds for the security interval below.
    * Validation accepts 0 up to Integer.MAX_VALUE for both.
    */
   public static final int     DEFAULT_CRON_INTERVAL           = 5 * 60;      // 5 minutes
   public static final int     DEFAULT_SEC_INTERVAL            = 1 * 60 * 60; // 1 hour
   /**
    * -1 is also LOAD_TIME_LIMIT_LOW, so this default sits at the bottom of the range that
    * validateParamValue accepts for LOAD_TIME_LIMIT.
    */
   public static final int     DEFAULT_LOAD_TIME_LIMIT         = -1;
   public static final int     DEFAULT_MAX_CONCURRENT_CONNECTIONS   = 100;
   public static final String  DEFAULT_MEMBER_CACHE_ROOT_DIR   = "cache";
   public static final boolean DEFAULT_START_ENABLED_CUBES      = true;           // start enabled cubes on server startup
   public static final boolean  DEFAULT_START_XMLA_PROVIDER    = true;     // start xmla provider if available
   public static final int     DEFAULT_XMLA_HTTP_PORT          = 6062;     // default port of the xmla provider
   public static final int     DEFAULT_XMLA_SSL_PORT           = 6063;     // default port of the xmla provider
   /**
    * 30*60 = 1800 seconds for a running server and 60 seconds when stopping. validateParamValue
    * accepts any non-negative int for both timeouts.
    */
   public static final int     DEFAULT_XMLA_SESSION_TIMEOUT  = 30*60;   // seconds
   public static final int     DEFAULT_XMLA_SESSION_TIMEOUT_STOP  = 60; // seconds
   public static final boolean DEFAULT_XMLA_GZIP_RESPONSES   = true;    // gzip xmla responses
   public static final boolean DEFAULT_LOCK_WAIT              = true;     // lock wait property 
   public static final boolean DEFAULT_READER_PRIORITY        = false;    // reader priority
   public static final String  DEFAULT_PROP_DS_CS_PID               = "";
   public static final int     DEFAULT_NUM_COM_BUFFERS         = 10;       // num of buffers to reserve for comsys packet data
   public static final int     DEFAULT_COM_BUFFER_SIZE         = 256;      // size (in bytes)of comsys packet data buffer
   public static final boolean DEFAULT_CUBICS_TRACE            = false;    // cubics trace flag
   public static final boolean DEFAULT_COMSYS_TRACE            = false;    // comsys trace flag  
   public static final boolean DEFAULT_SECSYS_TRACE            = false;    // secsys trace flag
   public static final boolean DEFAULT_QRYSYS_TRACE            = false;    // qrysys trace flag
   public static final boolean DEFAULT_LDRSYS_TRACE            = false;    // loadsys trace flag
   public static final boolean DEFAULT_CRNSYS_TRACE      = false;    // cronsys trace flag
   public static final boolean DEFAULT_XMLASYS_TRACE      = false;    // provider trace flag
   public static final boolean DEFAULT_QRYSYS_MDXTRC = false;            // mdx trace flag
   public static final boolean DEFAULT_QRYSYS_SQLTRC = false;            // sql trace flag
   /**
    * STATS_NONE is 0, so with the default mask no statistics bit is set and getQryStats returns 0.
    */
   public static final int  DEFAULT_QRYSYS_STATS  = DataSource.STATS_NONE;       // nothing collected, by default
   /**
    * -1 lies outside the 0..8 range that validateParamValue accepts for CONNECT_TYPE. The defaults
    * map can therefore hold a value that the validator would refuse if a user entered it.
    */
   public static final int     DEFAULT_PROP_DS_CONNECT_TYPE = -1;       

  // ***************************************************************************************
  // Port limits
  // ***************************************************************************************
   public static final int RESERVED_PORT_LOW = 0;
   /**
    * validateParamValue rejects any port at or below RESERVED_PORT_HIGH. This applies to PORT,
    * ADMIN_PORT and both XMLA ports, so 1024 fails and 1025 is the smallest port accepted. No
    * upper port bound is checked.
    */
   public static final int RESERVED_PORT_HIGH = 1024;

  // ***************************************************************************************
  // Value limits (where applicable)
  // ***************************************************************************************

   public static final int MAXCUBES_LOW = -1;
   public static final int MAXCUBES_HIGH = Integer.MAX_VALUE;

   public static final long MAXCELLS_LOW = -1;
   private static final long MAXCELLS_HIGH = Long.MAX_VALUE;
   /**
    * MAX_CELLS is not placed in the defaults map, so getMaxCells returns this 1,000,000 until a
    * value is set. A value of -1 passes validation, and getMaxNonemptyCells then treats cells as
    * uncapped.
    */
   public static final long DEFAULT_MAX_CELLS = 1000000l;

   public static final long MAXNONEMPTYCELLS_LOW = -1;
   private static final long MAXNONEMPTYCELLS_HIGH = Long.MAX_VALUE;

   public static final int LOAD_TIME_LIMIT_LOW = -1;
   public static final int LOAD_TIME_LIMIT_HIGH = Integer.MAX_VALUE;

   public static final int CRON_INTERVAL_LOW = 0;
   public static final int CRON_INTERVAL_HIGH = Integer.MAX_VALUE;

   public static final int SEC_INTERVAL_LOW = 0;
   public static final int SEC_INTERVAL_HIGH = Integer.MAX_VALUE;

   public static final int MAXCONN_LOW = -1;
   public static final int MAXCONN_LOW2 = 2;
   /**
    * MAXCONN_HIGH is one below Integer.MAX_VALUE and also caps NUM_COM_BUFFERS. MAXCONN_LOW2 is
    * both the smallest allowed buffer count and the value that small connection counts are raised
    * to.
    */
   public static final int MAXCONN_HIGH = Integer.MAX_VALUE-1;
   /**
    * When MAX_CONCURRENT_CONNECTIONS is entered as -1, validateParamValue replaces it with this
    * 1024 instead of passing -1 through.
    */
   public static final int MAXCONN_LIMIT = 1024;



   public static final int COM_BUFSIZE_LOW = 8;
   /**
    * 100*1024 = 102400 bytes is the largest communication buffer size validateParamValue allows,
    * and COM_BUFSIZE_LOW (8) is the smallest.
    */
   public static final int COM_BUFSIZE_HIGH = 100*1024;

   public static final int XMLA_SESSION_TIMEOUT_LOW = 0;
   public static final int XMLA_SESSION_TIMEOUT_HIGH = Integer.MAX_VALUE;
  
  /**
   * This map is the only instance state, and every getter and setter reads or writes it directly.
   * The Properties constructor and getAllProperties share this one object with the caller, so a
   * change made on either side is visible to the other.
   */
  private Properties mProperties;

  /**
   * Returns Properties of Cube Server instance properties used to create new Cube Server instances.
   *
   * Note the following:
   * JVM_CMD - default is empty local since starting a local Cube Server requires knowledge about where the Java (or otherwise) executable lives on the target system.
   */
   private static Properties getDefaultProperties(String csName) {
      // Creates a new map on each call, so each caller gets its own copy to change. csName must be
      // non-null because Properties rejects null values. MAX_CELLS, MAX_NONEMPTY_CELLS,
      // JETTY_CONFIG_FILE and the client UID and PWD are not set here, so their getters fall back
      // to constants or return null.
      Properties defaultProps = new Properties();

      defaultProps.setProperty(PROP_DS_NAME, csName);
      defaultProps.setProperty(PROP_DS_DESC, DEFAULT_DS_DESC);
      defaultProps.setProperty(PROP_DS_JVM_CMD, DEFAULT_DS_JVM_CMD);
      defaultProps.setProperty(PROP_DS_BACKUP_JVM_CMD, DEFAULT_DS_JVM_CMD);
      defaultProps.setProperty(PROP_DS_PORT, Integer.toString(DEFAULT_PORT));
      defaultProps.setProperty(PROP_DS_SERVER, DEFAULT_DS_SERVER);
      defaultProps.setProperty(PROP_DS_UID, DEFAULT_DS_UID);
      // The same default user id and default password constants fill both the plain keys and the
      // RUNAS keys, so a fresh instance runs server services under the same account for both
      // roles.
      defaultProps.setProperty(PROP_DS_PWD, DEFAULT_DS_PWD);
      defaultProps.setProperty(PROP_DS_RUNAS_UID, DEFAULT_DS_UID);
      defaultProps.setProperty(PROP_DS_RUNAS_PWD, DEFAULT_DS_PWD);
      defaultProps.setProperty(PROP_DS_LOCALE, DEFAULT_DS_LOCALE);
      
      Integer ival = new Integer(DEFAULT_MAX_CUBES);
      defaultProps.setProperty(PROP_DS_MAX_CUBES, ival.toString());
      ival = new Integer(DEFAULT_LOAD_TIME_LIMIT);
      defaultProps.setProperty(PROP_DS_LOAD_TIME_LIMIT, ival.toString());
      ival = new Integer(DEFAULT_CRON_INTERVAL);
      defaultProps.setProperty(PROP_DS_CRON_INTERVAL, ival.toString());
      ival = new Integer(DEFAULT_SEC_INTERVAL);
      defaultProps.setProperty(PROP_DS_SEC_INTERVAL, ival.toString());
      ival = new Integer(DEFAULT_MAX_CONCURRENT_CONNECTIONS);
      defaultProps.setProperty(PROP_DS_MAX_CONCURRENT_CONNECTIONS, ival.toString());

      ival = new Integer(DEFAULT_NUM_COM_BUFFERS);
      defaultProps.setProperty(DataSource.PROP_DS_NUM_COM_BUFFERS, ival.toString());
      ival = new Integer(DEFAULT_COM_BUFFER_SIZE);
      defaultProps.setProperty(DataSource.PROP_DS_COM_BUFFER_SIZE, ival.toString());

      // SECSYS_LEVEL_SERVER has the value 4, the same as DEFAULT_SECSYS_LEVEL, so a default map
      // and an empty key both give level 4.
      ival = new Integer(SECSYS_LEVEL_SERVER);
       defaultProps.setProperty(DataSource.PROP_DS_SECSYS_LEVEL, ival.toString());
      
      ival = new Integer(DEFAULT_QUERY_TIMEOUT);
      defaultProps.setProperty(PROP_DS_QRYSYS_TO,ival.toString());

      // These starting values are overwritten by the branch below in every case. The assignment
      // inside the if condition replaces homedir with the property value, or with null, before
      // either branch runs.
      String homedir = File.separator;
      String cachedir = null;
      String installdir = File.separator; 
      
      // Uses the same property name as PROP_CUBESERVER_HOME. For example,
      // cubingservices_home=/opt/cs gives HOME_DIR and INSTALL_DIR /opt/cs and a cache root of
      // /opt/cs/cache. When the property is unset, home and install become the root separator and
      // the cache root is the relative name cache.
      if ((homedir = System.getProperty("cubingservices_home")) != null) {      
        cachedir = new StringBuffer().append(homedir).append(File.separator).append("cache").toString();
        installdir = homedir;
      } else {
         cachedir = DEFAULT_MEMBER_CACHE_ROOT_DIR;
         homedir = File.separator;
      }
      
      defaultProps.setProperty(DataSource.PROP_DS_MEMBER_CACHE_ROOT_DIR,cachedir);
      defaultProps.setProperty(DataSource.PROP_DS_HOME_DIR,homedir);
      defaultProps.setProperty(DataSource.PROP_DS_INSTALL_DIR,installdir);
      // JAVA_DIR defaults to the bare separator, the filesystem root, because no Java location is
      // known when the defaults are built.
      defaultProps.setProperty(DataSource.PROP_DS_JAVA_DIR,File.separator);
      defaultProps.setProperty(DataSource.PROP_DS_START_ENABLED_CUBES,String.valueOf(DEFAULT_START_ENABLED_CUBES));
      defaultProps.setProperty(DataSource.PROP_DS_START_XMLA_PROVIDER,String.valueOf(DEFAULT_START_XMLA_PROVIDER));
      // 6060+1 = 6061, the same value getAdminPort would compute from the default port if
      // ADMIN_PORT were absent.
      ival = new Integer(DEFAULT_PORT+1);
      defaultProps.setProperty(DataSource.PROP_DS_ADMIN_PORT,ival.toString());
      ival = new Integer(DEFAULT_XMLA_HTTP_PORT);
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_HTTP_PORT,ival.toString());
	ival = new Integer(DEFAULT_XMLA_SSL_PORT);
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_SSL_PORT,ival.toString());
      // The defaults enable both XMLA listeners. getXMLAHttpEnabled and getXMLASslEnabled return
      // false when their key is absent, so a map not built from these defaults has XMLA disabled.
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_HTTP_ENABLED, "true");
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_SSL_ENABLED, "true");
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_SESSION_TIMEOUT,String.valueOf(DEFAULT_XMLA_SESSION_TIMEOUT));
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_SESSION_TIMEOUT_STOP,String.valueOf(DEFAULT_XMLA_SESSION_TIMEOUT_STOP));
      defaultProps.setProperty(DataSource.PROP_DS_XMLA_GZIP_RESPONSES,String.valueOf(DEFAULT_XMLA_GZIP_RESPONSES));

      defaultProps.setProperty(DataSource.PROP_DS_LOCK_WAIT,String.valueOf(DEFAULT_LOCK_WAIT));
      defaultProps.setProperty(DataSource.PROP_DS_READER_PRIORITY,String.valueOf(DEFAULT_READER_PRIORITY));

      defaultProps.setProperty(DataSource.PROP_DS_CUBICS_TRACE,String.valueOf(DEFAULT_CUBICS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_COMSYS_TRACE,String.valueOf(DEFAULT_COMSYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_SECSYS_TRACE,String.valueOf(DEFAULT_SECSYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_QRYSYS_TRACE,String.valueOf(DEFAULT_QRYSYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_LDRSYS_TRACE,String.valueOf(DEFAULT_LDRSYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_CRNSYS_TRACE,String.valueOf(DEFAULT_CRNSYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_XMLASYS_TRACE,String.valueOf(DEFAULT_XMLASYS_TRACE));
      defaultProps.setProperty(DataSource.PROP_DS_QRYSYS_MDXTRC,String.valueOf(DEFAULT_QRYSYS_MDXTRC));
      defaultProps.setProperty(DataSource.PROP_DS_QRYSYS_SQLTRC,String.valueOf(DEFAULT_QRYSYS_SQLTRC));

      ival = new Integer(DEFAULT_QRYSYS_STATS);
      defaultProps.setProperty(DataSource.PROP_DS_QRYSYS_STATS,ival.toString());
      // String.valueOf of the empty default keeps CUBE_SERVER_PID as an empty string, and
      // CONNECT_TYPE is stored as the text -1.
      defaultProps.setProperty(DataSource.PROP_DS_CS_PID,String.valueOf(DEFAULT_PROP_DS_CS_PID));
      defaultProps.setProperty(PROP_DS_CONNECT_TYPE,Integer.toString(DEFAULT_PROP_DS_CONNECT_TYPE));

      return defaultProps;
   }
  
  /**
   *  Returns new DataSource instance initialized with default values.
   */
   public static DataSource getDefaultDataSource(String csName) {
      // Each call wraps a freshly built defaults map, so instances returned here never share state
      // with one another.
      return new DataSource(getDefaultProperties(csName));
   }


  /**
   * extKey - given an internal property key, returns corresponding external property name.
   * This supports property names changing external form the internal form.
   */
   public static String extKey(String intKey) {
     
      // Compares the key against each internal name in turn, ignoring case, and returns the first
      // external name that matches. For example, both PORT and port give port, and SERVER gives
      // host. intKey must be non-null, or the first equalsIgnoreCase call throws
      // NullPointerException.
      if (intKey.equalsIgnoreCase(PROP_DS_NAME))                 return PROP_DS_NAME_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_DESC))            return PROP_DS_DESC_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_JVM_CMD))         return PROP_DS_JVM_CMD_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_PORT))            return PROP_DS_PORT_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_SERVER))          return PROP_DS_SERVER_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_UID))             return PROP_DS_UID_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_PWD))             return PROP_DS_PWD_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_RUNAS_UID))    return PROP_DS_RUNAS_UID_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_RUNAS_PWD))    return PROP_DS_RUNAS_PWD_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_LOCALE))          return PROP_DS_LOCALE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_MAX_CUBES))       return PROP_DS_MAX_CUBES_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_MAX_CELLS))       return PROP_DS_MAX_CELLS_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_MAX_NONEMPTY_CELLS))       return PROP_DS_MAX_NONEMPTY_CELLS_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_LOAD_TIME_LIMIT)) return PROP_DS_LOAD_TIME_LIMIT_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_CRON_INTERVAL))   return PROP_DS_CRON_INTERVAL_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_SEC_INTERVAL))    return PROP_DS_SEC_INTERVAL_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_MAX_CONCURRENT_CONNECTIONS))    return PROP_DS_MAX_CONCURRENT_CONNECTIONS_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_NUM_COM_BUFFERS)) return PROP_DS_NUM_COM_BUFFERS_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_COM_BUFFER_SIZE)) return PROP_DS_COM_BUFFER_SIZE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_MEMBER_CACHE_ROOT_DIR)) return PROP_DS_MEMBER_CACHE_ROOT_DIR_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_START_ENABLED_CUBES)) return PROP_DS_START_ENABLED_CUBES_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_START_XMLA_PROVIDER)) return PROP_DS_START_XMLA_PROVIDER_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_HTTP_PORT))      return PROP_DS_XMLA_HTTP_PORT_EXT;
	else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_SSL_PORT))      return PROP_DS_XMLA_SSL_PORT_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_HTTP_ENABLED))      return PROP_DS_XMLA_HTTP_ENABLED_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_SSL_ENABLED))      return PROP_DS_XMLA_SSL_ENABLED_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT))      return PROP_DS_XMLA_SESSION_TIMEOUT_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT_STOP))      return PROP_DS_XMLA_SESSION_TIMEOUT_STOP_EXT;
     else if (intKey.equalsIgnoreCase(PROP_DS_XMLA_GZIP_RESPONSES))      return PROP_DS_XMLA_GZIP_RESPONSES_EXT;

      else if (intKey.equalsIgnoreCase(PROP_DS_LOCK_WAIT))   return PROP_DS_LOCK_WAIT_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_READER_PRIORITY))   return PROP_DS_READER_PRIORITY_EXT;

      else if (intKey.equalsIgnoreCase(PROP_DS_CUBICS_TRACE))   return PROP_DS_CUBICS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_COMSYS_TRACE))   return PROP_DS_COMSYS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_SECSYS_TRACE))   return PROP_DS_SECSYS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_SECSYS_LEVEL))   return PROP_DS_SECSYS_LEVEL_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_QRYSYS_TO))   return PROP_DS_QRYSYS_TO_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_QRYSYS_TRACE))   return PROP_DS_QRYSYS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_QRYSYS_MDXTRC))    return PROP_DS_QRYSYS_MDXTRC_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_QRYSYS_SQLTRC))    return PROP_DS_QRYSYS_SQLTRC_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_QRYSYS_STATS))   return PROP_DS_QRYSYS_STATS_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_LDRSYS_TRACE))   return PROP_DS_LDRSYS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_CRNSYS_TRACE))   return PROP_DS_CRNSYS_TRACE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_XMLASYS_TRACE))   return PROP_DS_XMLASYS_TRACE_EXT;

      else if (intKey.equalsIgnoreCase(PROP_DS_CS_PID))              return PROP_DS_CS_PID_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_CONNECT_TYPE))              return PROP_DS_CONNECT_TYPE_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_BACKUP_JVM_CMD))              return PROP_DS_BACKUP_JVM_CMD_EXT;
      else if (intKey.equalsIgnoreCase(PROP_DS_ADMIN_PORT))              return PROP_DS_ADMIN_PORT_EXT;
	else if (intKey.equalsIgnoreCase(PROP_DS_JAVA_DIR))              return PROP_DS_JAVA_DIR_EXT;
	else if (intKey.equalsIgnoreCase(PROP_DS_HOME_DIR))              return PROP_DS_HOME_DIR_EXT;
	else if (intKey.equalsIgnoreCase(PROP_DS_INSTALL_DIR))              return PROP_DS_INSTALL_DIR_EXT;
      else {
         // should have matched something above
         assert(false);
         // An unknown key raises AssertionError only when assertions are enabled. Otherwise the
         // caller receives null and must check for it.
         return null;
      }

   }

   
  /**
   * intKey - given an external property name, return the corresponding internal property key.
   * This interface primarily used to store property in DataSource.mProperties data structure.
   */
   public static String intKey(String extKey) {
      
      // Uses the same first-match, case-insensitive scan over external names. For example, Host
      // gives SERVER and max_conn gives MAX_CONCURRENT_CONNECTIONS. An internal name whose
      // external form differs, such as SERVER, is not recognised here and falls through to the
      // final branch.
      if (extKey.equalsIgnoreCase(PROP_DS_NAME_EXT))                return PROP_DS_NAME;
      else if (extKey.equalsIgnoreCase(PROP_DS_DESC_EXT))           return PROP_DS_DESC;
      else if (extKey.equalsIgnoreCase(PROP_DS_JVM_CMD_EXT))        return PROP_DS_JVM_CMD;
      else if (extKey.equalsIgnoreCase(PROP_DS_PORT_EXT))           return PROP_DS_PORT;
      else if (extKey.equalsIgnoreCase(PROP_DS_SERVER_EXT))         return PROP_DS_SERVER;
      else if (extKey.equalsIgnoreCase(PROP_DS_UID_EXT))            return PROP_DS_UID;
      else if (extKey.equalsIgnoreCase(PROP_DS_PWD_EXT))            return PROP_DS_PWD;
      else if (extKey.equalsIgnoreCase(PROP_DS_RUNAS_UID_EXT))    return PROP_DS_RUNAS_UID;
      else if (extKey.equalsIgnoreCase(PROP_DS_RUNAS_PWD_EXT))    return PROP_DS_RUNAS_PWD;
      else if (extKey.equalsIgnoreCase(PROP_DS_LOCALE_EXT))         return PROP_DS_LOCALE;
      else if (extKey.equalsIgnoreCase(PROP_DS_MAX_CUBES_EXT))      return PROP_DS_MAX_CUBES;
      else if (extKey.equalsIgnoreCase(PROP_DS_MAX_CELLS_EXT))      return PROP_DS_MAX_CELLS;
      else if (extKey.equalsIgnoreCase(PROP_DS_MAX_NONEMPTY_CELLS_EXT))      return PROP_DS_MAX_NONEMPTY_CELLS;
      else if (extKey.equalsIgnoreCase(PROP_DS_LOAD_TIME_LIMIT_EXT)) return PROP_DS_LOAD_TIME_LIMIT;
      else if (extKey.equalsIgnoreCase(PROP_DS_CRON_INTERVAL_EXT))  return PROP_DS_CRON_INTERVAL;
      else if (extKey.equalsIgnoreCase(PROP_DS_SEC_INTERVAL_EXT))   return PROP_DS_SEC_INTERVAL;
      else if (extKey.equalsIgnoreCase(PROP_DS_MAX_CONCURRENT_CONNECTIONS_EXT))   return PROP_DS_MAX_CONCURRENT_CONNECTIONS;
      else if (extKey.equalsIgnoreCase(PROP_DS_NUM_COM_BUFFERS_EXT))return PROP_DS_NUM_COM_BUFFERS;
      else if (extKey.equalsIgnoreCase(PROP_DS_COM_BUFFER_SIZE_EXT))return PROP_DS_COM_BUFFER_SIZE;
      else if (extKey.equalsIgnoreCase(PROP_DS_MEMBER_CACHE_ROOT_DIR_EXT)) return PROP_DS_MEMBER_CACHE_ROOT_DIR;
      else if (extKey.equalsIgnoreCase(PROP_DS_START_ENABLED_CUBES_EXT)) return PROP_DS_START_ENABLED_CUBES;
      else if (extKey.equalsIgnoreCase(PROP_DS_START_XMLA_PROVIDER_EXT)) return PROP_DS_START_XMLA_PROVIDER;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_HTTP_PORT_EXT))      return PROP_DS_XMLA_HTTP_PORT;
	else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_SSL_PORT_EXT))      return PROP_DS_XMLA_SSL_PORT;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_HTTP_ENABLED_EXT))      return PROP_DS_XMLA_HTTP_ENABLED;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_SSL_ENABLED_EXT))      return PROP_DS_XMLA_SSL_ENABLED;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT_EXT)) return PROP_DS_XMLA_SESSION_TIMEOUT;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT_STOP_EXT)) return PROP_DS_XMLA_SESSION_TIMEOUT_STOP;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLA_GZIP_RESPONSES_EXT)) return PROP_DS_XMLA_GZIP_RESPONSES;
      else if (extKey.equalsIgnoreCase(PROP_DS_LOCK_WAIT_EXT))  return PROP_DS_LOCK_WAIT;
      else if (extKey.equalsIgnoreCase(PROP_DS_READER_PRIORITY_EXT))  return PROP_DS_READER_PRIORITY;

      else if (extKey.equalsIgnoreCase(PROP_DS_CUBICS_TRACE_EXT))  return PROP_DS_CUBICS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_COMSYS_TRACE_EXT))  return PROP_DS_COMSYS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_SECSYS_TRACE_EXT))  return PROP_DS_SECSYS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_SECSYS_LEVEL_EXT))  return PROP_DS_SECSYS_LEVEL;
      else if (extKey.equalsIgnoreCase(PROP_DS_QRYSYS_TO_EXT))  return PROP_DS_QRYSYS_TO;
      else if (extKey.equalsIgnoreCase(PROP_DS_QRYSYS_TRACE_EXT))  return PROP_DS_QRYSYS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_QRYSYS_MDXTRC_EXT))   return PROP_DS_QRYSYS_MDXTRC;
      else if (extKey.equalsIgnoreCase(PROP_DS_QRYSYS_SQLTRC_EXT))   return PROP_DS_QRYSYS_SQLTRC;
      else if (extKey.equalsIgnoreCase(PROP_DS_QRYSYS_STATS_EXT))  return PROP_DS_QRYSYS_STATS;
      else if (extKey.equalsIgnoreCase(PROP_DS_LDRSYS_TRACE_EXT))  return PROP_DS_LDRSYS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_CRNSYS_TRACE_EXT))  return PROP_DS_CRNSYS_TRACE;
      else if (extKey.equalsIgnoreCase(PROP_DS_XMLASYS_TRACE_EXT))  return PROP_DS_XMLASYS_TRACE;

      else if (extKey.equalsIgnoreCase(PROP_DS_CS_PID_EXT))            return PROP_DS_CS_PID;
      else if (extKey.equalsIgnoreCase(PROP_DS_CONNECT_TYPE_EXT))            return PROP_DS_CONNECT_TYPE;
      else if (extKey.equalsIgnoreCase(PROP_DS_BACKUP_JVM_CMD_EXT))            return PROP_DS_BACKUP_JVM_CMD;
      else if (extKey.equalsIgnoreCase(PROP_DS_ADMIN_PORT_EXT))            return PROP_DS_ADMIN_PORT;
      else if (extKey.equalsIgnoreCase(PROP_DS_JAVA_DIR_EXT))            return PROP_DS_JAVA_DIR;
      else if (extKey.equalsIgnoreCase(PROP_DS_HOME_DIR_EXT))            return PROP_DS_HOME_DIR;
      else if (extKey.equalsIgnoreCase(PROP_DS_INSTALL_DIR_EXT))            return PROP_DS_INSTALL_DIR;
      else {
         // should have matched something above
         assert(false);
         // As in extKey, an unmatched name returns null unless assertions are enabled, in which
         // case AssertionError is thrown first.
         return null;
      }

   }

   
   /**
    * validateParamName - Returns true if key is Server instance parameter name recognized by this application, otherwise false.
    */
   public static boolean validateParamName(String paramName) {
      
      // Only tests whether the name equals an internal key, ignoring case. External forms such as
      // host or max_conn return false, and CUBE_SERVER_INSTANCE and CUBE_SERVER_PID are not in the
      // list. JETTY_CONFIG_FILE is accepted here and is also handled by validateParamValue.
      if (    paramName.equalsIgnoreCase(PROP_DS_DESC)
           || paramName.equalsIgnoreCase(PROP_DS_JVM_CMD) 
           || paramName.equalsIgnoreCase(PROP_DS_SERVER) 
           || paramName.equalsIgnoreCase(PROP_DS_PORT)
           || paramName.equalsIgnoreCase(PROP_DS_RUNAS_UID)
           || paramName.equalsIgnoreCase(PROP_DS_RUNAS_PWD)
           || paramName.equalsIgnoreCase(PROP_DS_UID)
           || paramName.equalsIgnoreCase(PROP_DS_PWD)
           || paramName.equalsIgnoreCase(PROP_DS_LOCALE)
           || paramName.equalsIgnoreCase(PROP_DS_MAX_CUBES)
           || paramName.equalsIgnoreCase(PROP_DS_MAX_CELLS)
           || paramName.equalsIgnoreCase(PROP_DS_MAX_NONEMPTY_CELLS)
           || paramName.equalsIgnoreCase(PROP_DS_LOAD_TIME_LIMIT)
           || paramName.equalsIgnoreCase(PROP_DS_CRON_INTERVAL)
           || paramName.equalsIgnoreCase(PROP_DS_SEC_INTERVAL)
           || paramName.equalsIgnoreCase(PROP_DS_MAX_CONCURRENT_CONNECTIONS)
           || paramName.equalsIgnoreCase(PROP_DS_NUM_COM_BUFFERS)
           || paramName.equalsIgnoreCase(PROP_DS_COM_BUFFER_SIZE)
           || paramName.equalsIgnoreCase(PROP_DS_MEMBER_CACHE_ROOT_DIR)
           || paramName.equalsIgnoreCase(PROP_DS_START_ENABLED_CUBES)
           || paramName.equalsIgnoreCase(PROP_DS_START_XMLA_PROVIDER)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_HTTP_PORT)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_SSL_PORT)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_HTTP_ENABLED)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_SSL_ENABLED)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT_STOP)
           || paramName.equalsIgnoreCase(PROP_DS_XMLA_GZIP_RESPONSES)
           || paramName.equalsIgnoreCase(PROP_DS_JETTY_CONFIG_FILE)
           || paramName.equalsIgnoreCase(PROP_DS_LOCK_WAIT)
           || paramName.equalsIgnoreCase(PROP_DS_READER_PRIORITY)
           || paramName.equalsIgnoreCase(PROP_DS_CUBICS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_COMSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_SECSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_SECSYS_LEVEL)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_TO)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_MDXTRC)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_SQLTRC)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_STATS)
           || paramName.equalsIgnoreCase(PROP_DS_LDRSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_CRNSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_XMLASYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_QRYSYS_STATS)
           || paramName.equalsIgnoreCase(PROP_DS_LDRSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_CRNSYS_TRACE)
           || paramName.equalsIgnoreCase(PROP_DS_XMLASYS_TRACE)
           
           || paramName.equalsIgnoreCase(PROP_DS_CONNECT_TYPE)
           || paramName.equalsIgnoreCase(PROP_DS_BACKUP_JVM_CMD)
           || paramName.equalsIgnoreCase(PROP_DS_ADMIN_PORT)
           || paramName.equalsIgnoreCase(PROP_DS_JAVA_DIR)
           || paramName.equalsIgnoreCase(PROP_DS_HOME_DIR)
           || paramName.equalsIgnoreCase(PROP_DS_INSTALL_DIR)
        )
         return true;
      else
         return false;

   }


  /**
   * validateParamValue - Returns correct parameter value if paramValue is a valid value for
   * for the parameter paramName, otherwise returns null setting reason to the 
   * reason for the invalid value.  
   *
   * If paramName is not a parameter recognized by this method
   * then null is returned and reason is left unchanged.
   */
   public static Object validateParamValue(String paramName, String paramValue, StringBuffer reason) {

      // parsedValue stays null unless a branch accepts the value. A null result covers three
      // cases: a rejected value, where reason is appended; an unknown paramName, where reason is
      // unchanged; and an empty or null numeric value, where the int and long helpers append
      // nothing either.
      Object parsedValue = null;

      // The boolean parameters accept only true or false, in any case, and return the text
      // unchanged, so TRUE comes back as TRUE and the getters later compare it ignoring case.
      // paramValue must be non-null in these branches, because equalsIgnoreCase is called on it.
      if (paramName.equalsIgnoreCase(PROP_DS_START_ENABLED_CUBES)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_START_XMLA_PROVIDER)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_HTTP_ENABLED)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_SSL_ENABLED)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_GZIP_RESPONSES)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_LOCK_WAIT)) {
         if (    paramValue.equalsIgnoreCase("true")
                 || paramValue.equalsIgnoreCase("false")) 
               parsedValue = paramValue;
            else
               reason.append("Value must be TRUE or FALSE");
         
      }  else if (paramName.equalsIgnoreCase(PROP_DS_READER_PRIORITY)) {
         if (    paramValue.equalsIgnoreCase("true")
                 || paramValue.equalsIgnoreCase("false")) 
               parsedValue = paramValue;
            else
               reason.append("Value must be TRUE or FALSE");
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_CUBICS_TRACE)) {
          if (    paramValue.equalsIgnoreCase("true")
               || paramValue.equalsIgnoreCase("false")) 
             parsedValue = paramValue;
          else
             reason.append("Value must be TRUE or FALSE");
    
      } else if (paramName.equalsIgnoreCase(PROP_DS_COMSYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_SECSYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_QRYSYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_QRYSYS_MDXTRC)) {
         if (    paramValue.equalsIgnoreCase("true")
                 || paramValue.equalsIgnoreCase("false")) 
               parsedValue = paramValue;
            else
               reason.append("Value must be TRUE or FALSE");
         
        } else if (paramName.equalsIgnoreCase(PROP_DS_QRYSYS_SQLTRC)) {
            if (    paramValue.equalsIgnoreCase("true")
                    || paramValue.equalsIgnoreCase("false")) 
                  parsedValue = paramValue;
               else
                  reason.append("Value must be TRUE or FALSE");
        } else if (paramName.equalsIgnoreCase(PROP_DS_LDRSYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_CRNSYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");

      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLASYS_TRACE)) {
         if (    paramValue.equalsIgnoreCase("true")
              || paramValue.equalsIgnoreCase("false")) 
            parsedValue = paramValue;
         else
            reason.append("Value must be TRUE or FALSE");
         
       } else if (paramName.equalsIgnoreCase(PROP_DS_QRYSYS_STATS)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // Any bit outside the low five makes the AND non-zero. For example, 6 (JDBC plus MDX)
            // gives 6 & ~31 = 0 and is accepted as the Integer 6, while 40 keeps the 32 bit and is
            // rejected.
            if ((intval.intValue() & ~STATS_FULL) != 0) {
               reason.append("Value must be an arbitrary sum of: 0, 1, 2, 4, 8, 16");
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_PORT)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // The same test is repeated for ADMIN_PORT and both XMLA ports: 1024 or less is
            // refused, and any larger int, including values above 65535, is returned as an
            // Integer.
            if (intval.intValue() <= RESERVED_PORT_HIGH) {
               reason.append("Value must be greater than 1024");
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_HTTP_PORT)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            if (intval.intValue() <= RESERVED_PORT_HIGH) {
               reason.append("Value must be greater than 1024");
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_SSL_PORT)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            if (intval.intValue() <= RESERVED_PORT_HIGH) {
               reason.append("Value must be greater than 1024");
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_ADMIN_PORT)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            if (intval.intValue() <= RESERVED_PORT_HIGH) {
               reason.append("Value must be greater than 1024");
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT)) {
          Integer intval;
          if ((intval = validateIntParam(paramValue,reason)) != null) {
             // Accepts 0 and every positive int, so a session timeout of 0 is allowed. The stop
             // timeout below uses the same bounds.
             if (intval.intValue() < XMLA_SESSION_TIMEOUT_LOW || intval.intValue() > XMLA_SESSION_TIMEOUT_HIGH) {
                reason.append("Value must be between " + XMLA_SESSION_TIMEOUT_LOW + " and " + XMLA_SESSION_TIMEOUT_HIGH);
             } else {
                parsedValue = intval;
             }
          }
      } else if (paramName.equalsIgnoreCase(PROP_DS_XMLA_SESSION_TIMEOUT_STOP)) {
          Integer intval;
          if ((intval = validateIntParam(paramValue,reason)) != null) {
             if (intval.intValue() < XMLA_SESSION_TIMEOUT_LOW || intval.intValue() > XMLA_SESSION_TIMEOUT_HIGH) {
                reason.append("Value must be between " + XMLA_SESSION_TIMEOUT_LOW + " and " + XMLA_SESSION_TIMEOUT_HIGH);
             } else {
                parsedValue = intval;
             }
          }
      } else if (paramName.equalsIgnoreCase(PROP_DS_SECSYS_LEVEL)) {
         Integer intval;
           if ((intval = validateIntParam(paramValue,reason)) != null) {
              // Limits the level to 0 through 4, matching the five SECSYS_LEVEL constants. For
              // example, 3 is returned as the Integer 3, and 5 or -1 is refused.
              if (intval.intValue() < SECSYS_LEVEL_NEVER || intval.intValue() > SECSYS_LEVEL_SERVER) {
                 reason.append("Value must be between " + SECSYS_LEVEL_NEVER  + " and " + SECSYS_LEVEL_SERVER);
              } else {
                 parsedValue = intval;
              }
           }
      } else if (paramName.equalsIgnoreCase(PROP_DS_QRYSYS_TO)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // 10 is the smallest accepted timeout, and there is no upper limit beyond what an int
            // can hold, so the 172800 default passes.
            if (intval.intValue() < QRYSYS_TO_LOW) {
               reason.append("Value must be greater then " + QRYSYS_TO_LOW); 
            } else {
               parsedValue = intval;
            }
         }
      } else if (paramName.equalsIgnoreCase(PROP_DS_MAX_CUBES)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // -1 is the lowest accepted cube count. Any int from -1 up is returned as an Integer,
            // so only values below -1 are refused.
            if (intval.intValue() < MAXCUBES_LOW || intval.intValue() > MAXCUBES_HIGH) {
               reason.append("Value must be between " + MAXCUBES_LOW + " and " + MAXCUBES_HIGH);
            } else {
               parsedValue = intval;
            }
         }
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_MAX_CELLS)) {
          Long l;
          if ((l = validateLongParam(paramValue,reason)) != null) {
             // Parsed as a long, so a count such as 5000000000, which an int cannot hold, is
             // accepted and returned as a Long, not an Integer. Values below -1 are refused.
             if ((l.longValue() < MAXCELLS_LOW) || (l.longValue() > MAXCELLS_HIGH)) {
                reason.append("Value must be between " + MAXCELLS_LOW + " and " + MAXCELLS_HIGH);
             } else {
                parsedValue = l;
             }
          }
          
      } else if (paramName.equalsIgnoreCase(PROP_DS_MAX_NONEMPTY_CELLS)) {
          Long l;
          if ((l = validateLongParam(paramValue,reason)) != null) {
             // Only the range is checked here. A non-empty cell cap larger than MAX_CELLS is still
             // accepted, and getMaxNonemptyCells reduces it to MAX_CELLS when the value is read.
             if ((l.longValue() < MAXNONEMPTYCELLS_LOW) || (l.longValue() > MAXNONEMPTYCELLS_HIGH)) {
                reason.append("Value must be between " + MAXNONEMPTYCELLS_LOW + " and " + MAXNONEMPTYCELLS_HIGH);
             } else {
                parsedValue = l;
             }
          }
      } else if (paramName.equalsIgnoreCase(PROP_DS_LOAD_TIME_LIMIT)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // -1 up to Integer.MAX_VALUE is accepted, which includes the -1 default.
            if (intval.intValue() < LOAD_TIME_LIMIT_LOW || intval.intValue() > LOAD_TIME_LIMIT_HIGH) {
               reason.append("Value must be between " + LOAD_TIME_LIMIT_LOW + " and " + LOAD_TIME_LIMIT_HIGH);
            } else {
               parsedValue = intval;
            }
         }
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_CRON_INTERVAL)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            // A cron interval of 0 is accepted. The security interval below has the same 0 lower
            // bound.
            if (intval.intValue() < CRON_INTERVAL_LOW || intval.intValue() > CRON_INTERVAL_HIGH) {
               reason.append("Value must be between " + CRON_INTERVAL_LOW + " and " + CRON_INTERVAL_HIGH);
            } else {
               parsedValue = intval;
            }
         }
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_SEC_INTERVAL)) {
         Integer intval;
         if ((intval = validateIntParam(paramValue,reason)) != null) {
            if (intval.intValue() < SEC_INTERVAL_LOW || intval.intValue() > SEC_INTERVAL_HIGH) {
               reason.append("Value must be between " + SEC_INTERVAL_LOW + " and " + SEC_INTERVAL_HIGH);
            } else {
               parsedValue = intval;
            }
         }
         
      } else if (paramName.equalsIgnoreCase(PROP_DS_MAX_CONCURRENT_CONNECTIONS)) {
          Integer intval;
          if ((intval = validateIntParam(paramValue,reason)) != null) {
             // The accepted input runs from -1 to Integer.MAX_VALUE-1. Values outside that range
             // are refused before the mapping below is applied.
             if (intval.intValue() < MAXCONN_LOW || intval.intValue() > MAXCONN_HIGH) {
                reason.append("Value must be between " + MAXCONN_LOW + " and " + MAXCONN_HIGH);
             } else {
               // Traces: -1 becomes 1024, 0 or 1 becomes 2 because it is below MAXCONN_LOW2, and
               // 50 stays 50. The stored value is therefore never -1, 0 or 1 when it comes through
               // this method.
               if (intval.intValue() == MAXCONN_LOW)// setting to unlimited - set to limit
                  parsedValue = new Integer(MAXCONN_LIMIT);
               else 
                  if (intval.intValue() < MAXCONN_LOW2)//set it minimum value - sent to 2
                    parsedValue = new Integer(MAXCONN_LOW2);
               else
                  parsedValue = intval;
             }
          }
      } else if (paramName.equalsIgnoreCase(PROP_DS_NUM_COM_BUFFERS)) {
          Integer intval;
          if ((intval = validateIntParam(paramValue,reason)) != null) {
             // Reuses the connection bounds, so the buffer count must be from 2 to
             // Integer.MAX_VALUE-1. Unlike connections, a value below 2 is refused here instead of
             // being raised to 2.
             if (intval.intValue() < MAXCONN_LOW2 || intval.intValue() > MAXCONN_HIGH) {
                reason.append("Value must be between " + MAXCONN_LOW2 + " and " + MAXCONN_HIGH);
             } else {
                parsedValue = intval;
             }
          }
          
      } else if (paramName.equalsIgnoreCase(PROP_DS_COM_BUFFER_SIZE)) {
          Integer intval;
          if ((intval = validateIntParam(paramValue,reason)) != null) {
             // The buffer size must lie from 8 to 102400 bytes. For example, 256, the default,
             // passes and 4 is refused.
             if (intval.intValue() < COM_BUFSIZE_LOW || intval.intValue() > COM_BUFSIZE_HIGH) {
                reason.append("Value must be between " + COM_BUFSIZE_LOW + " and " + COM_BUFSIZE_HIGH);
             } else {
                parsedValue = intval;
             }
          }
      } else if (paramName.equalsIgnoreCase(PROP_DS_SERVER)) {

         // isValidHostName needs at least one character and allows only letters, digits, dots and
         // dashes. For example, node-1 passes, while node_1 or an empty string is refused. Dotted
         // numeric forms also pass.
         if (isValidHostName(paramValue) == true)
            parsedValue = paramValue;
         else reason.append("Valid hostname can only contain chars: [A-Z][a-z][0-9] - (dash) . (period)");
       
      } else if (  paramName.equalsIgnoreCase(PROP_DS_DESC)
                || paramName.equalsIgnoreCase(PROP_DS_JVM_CMD) 
                || paramName.equalsIgnoreCase(PROP_DS_BACKUP_JVM_CMD) 
                || paramName.equalsIgnoreCase(PROP_DS_JAVA_DIR) 
                || paramName.equalsIgnoreCase(PROP_DS_HOME_DIR)
                || paramName.equalsIgnoreCase(PROP_DS_INSTALL_DIR) 
                || paramName.equalsIgnoreCase(PROP_DS_UID)            
                || paramName.equalsIgnoreCase(PROP_DS_PWD)
                || paramName.equalsIgnoreCase(PROP_DS_RUNAS_UID)   
                || paramName.equalsIgnoreCase(PROP_DS_RUNAS_PWD)
                || paramName.equalsIgnoreCase(PROP_DS_LOCALE)
                || paramName.equalsIgnoreCase(PROP_DS_MEMBER_CACHE_ROOT_DIR)  
                || paramName.equalsIgnoreCase(PROP_DS_JETTY_CONFIG_FILE)
           ) {
         // no validation performed, set the parsed value
         parsedValue = paramValue;
          
      } else if (paramName.equalsIgnoreCase(PROP_DS_CONNECT_TYPE)) {
            Integer intval;
            if ((intval = validateIntParam(paramValue,reason)) != null) {
               // 0 through 8 is the CONN_ constant range, so the -1 stored by getDefaultProperties
               // would be refused if it were entered here.
               if (intval.intValue() < 0 || intval.intValue() > 8) {
                  reason.append("Value must be between " + 0 + " and " + 8);
               } else {
                  parsedValue = intval;
               }
            }
      }
       
       // A non-null result is either the original text, for boolean and free-text parameters, or
       // an Integer or Long, for numeric ones. Callers must handle both types.
       return parsedValue;
   }

  /**
   * isValidHostName - Returns true if name is non-empty and only contains
   * alphanumeric, dash or period characters, otherwise false.
   */
   private static boolean isValidHostName(String name) {

      // The + requires at least one character, and matches() tests the whole string, so one bad
      // character anywhere causes a false result. The pattern is compiled again on every call.
      String expr = "[a-zA-Z0-9\\.\\-]+";
      
      Pattern p = Pattern.compile(expr);
      Matcher m = p.matcher(name);

      return m.matches();

   }

   /**
    * validateIntParam
    * Returns null value if the string is empty or contains an invalid representation of an Integer.
    */
    protected static Integer validateIntParam(String paramValue, StringBuffer reason) {
       
       Integer intParam = null;
       // A null or empty value returns null without appending a reason, so callers cannot tell it
       // apart from an unknown parameter by looking at reason.
       if (paramValue != null && paramValue.length() > 0) {
          try {
             // Text outside the int range, such as 3000000000, makes parseInt throw
             // NumberFormatException and is reported as not numeric, the same as 12x.
             int intval = Integer.parseInt(paramValue);
             intParam = new Integer(intval);
          }
          catch (NumberFormatException e) {
             reason.append("Value must be numeric");
          }
       }
       return intParam;
    }

    /**
     * Works like validateIntParam but parses into a Long and appends the exception text to the
     * reason. For example, 1.5 or 1e6 is rejected, while 9000000000 is accepted.
     */
    private static Long validateLongParam(String paramValue, StringBuffer reason) {
       
       Long longParam = null;
       if (paramValue != null && paramValue.length() > 0) {
          try {
             longParam = new Long(paramValue);
          }
          catch (NumberFormatException e) {
              reason.append("Value must be a long integer as defined by java.lang.Long: " + e.toString());
          }
       }
       return longParam;
    }


  // ***************************************************************************************
  // CONSTRUCTORS
  // ***************************************************************************************
    public DataSource(Properties props) {
      // Keeps the caller's map itself, so later changes the caller makes to props are visible
      // through every getter, and setter calls change the caller's map.
      mProperties = props;
    }

    /**
     * With an empty map, every numeric and boolean getter returns its DEFAULT_ constant. String
     * getters such as getName and getUserName return null, except getServer, which returns
     * localhost.
     */
    public DataSource() {
      mProperties = new Properties();
    }

    /**
     * uid and pwd are stored as the client keys UID and PWD, not USERNAME and PASSWORD. As a
     * result, getClientUserName returns uid while getUserName returns null. A null argument fails
     * in setProperty, and the port is stored as decimal text.
     */
    public DataSource(String name, String serverName, int port,
                      String uid, String pwd) {
      mProperties = new Properties();
      mProperties.setProperty(PROP_DS_NAME, name);
      mProperties.setProperty(PROP_DS_SERVER, serverName);
      mProperties.setProperty(PROP_DS_PORT, String.valueOf(port));
      mProperties.setProperty(PROP_DS_CLIENT_UID, uid);
      mProperties.setProperty(PROP_DS_CLIENT_PWD, pwd);
    }

   /**
    * DataSource - Creates a DataSource from a Map
    */
   public DataSource(Map props) {

           // Keys are only upper-cased, not passed through intKey. An entry port becomes PORT and
           // matches a getter, but host becomes HOST rather than SERVER, so getServer would still
           // report localhost.
           mProperties = new Properties();
           // copy all the elements from the Map entry to the new DataSource class
           Set tempset = props.entrySet();
           Iterator iter = tempset.iterator();
           while ( iter.hasNext() ) {
                   Map.Entry entry = (Map.Entry)iter.next();

                   // These asserts run only when assertions are enabled. Without them, a
                   // non-String key or value fails the casts below with ClassCastException, a null
                   // key fails at toUpperCase, and a null value fails in setProperty.
                   assert entry.getKey() instanceof String;

                   assert entry.getValue() instanceof String;

                   String key = (String) entry.getKey();
                   String value = (String) entry.getValue();

                   assert key != null;
                   assert value != null;

                   // Set keys to uppercase
                   mProperties.setProperty(key.toUpperCase(), value);
           }
   }

  // ***************************************************************************************
  // GET INTERFACES
  // ***************************************************************************************    

    public String getName()        {return(mProperties.getProperty(PROP_DS_NAME));}
    public String getLocale()        {return(mProperties.getProperty(PROP_DS_LOCALE));}
    public String getDesc()        {return(mProperties.getProperty(PROP_DS_DESC));}
    public String getJVMcmd()      {return(mProperties.getProperty(PROP_DS_JVM_CMD));}
    public String getBackupJVMcmd()      {return(mProperties.getProperty(PROP_DS_BACKUP_JVM_CMD));}
    public void setBackupJVMcmd(String newJVMcmd) {mProperties.setProperty(PROP_DS_BACKUP_JVM_CMD,newJVMcmd);}

        

    /**
     * The numeric getters share this pattern: a null or empty value returns the default, and
     * anything else goes to parseInt. A non-numeric string therefore surfaces here as
     * NumberFormatException, and no range check is repeated.
     */
    public int getPort() throws NumberFormatException        {          
       String value = mProperties.getProperty(PROP_DS_PORT);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_PORT;
    }
    
    /**
     * Without ADMIN_PORT, the admin port follows the main port. For example, PORT 7000 gives 7001,
     * and with both keys unset it gives 6060+1 = 6061.
     */
    public int getAdminPort() throws NumberFormatException        {          
        String value = mProperties.getProperty(PROP_DS_ADMIN_PORT);
        if (value != null && value.length() > 0) {
           return Integer.parseInt(value);
        }
        else return getPort()+1;
    }

    /**
     * Only a missing key falls back to localhost. An empty string is returned as it is, unlike the
     * numeric getters, which also treat empty as missing.
     */
    public String getServer() {
       
      String server =  mProperties.getProperty(PROP_DS_SERVER);

      if (server != null) return server;
      else return DEFAULT_DS_SERVER;
    }
    
    public String getUserName()    {return(mProperties.getProperty(PROP_DS_UID));}

    /**
     * isPasswordSet looks at the server PASSWORD key, not the client PWD key. isServerSet and
     * isPortSet test only whether the key is present, so an empty string counts as set.
     */
    public boolean isPasswordSet() {return getPwd()!= null;}
    public boolean isRunAsPasswordSet() {return getRunAsPwd()!= null;}
    public boolean isServerSet() {return mProperties.getProperty(PROP_DS_SERVER) != null;}
    public boolean isPortSet() {return mProperties.getProperty(PROP_DS_PORT) != null;}
    public String getPwd()         {return(mProperties.getProperty(PROP_DS_PWD));}
    public String getRunAsPwd()       {return(mProperties.getProperty(PROP_DS_RUNAS_PWD));}
    public String getRunAsUserName()    {return(mProperties.getProperty(PROP_DS_RUNAS_UID));}
    public String getClientUserName() {return mProperties.getProperty(PROP_DS_CLIENT_UID);}

    /**
     * Presence alone decides the path. A PWD.PROTECTED key with any value, even an empty one,
     * sends getClientPwd to decryption and hides plain PWD.
     */
    private boolean isPasswordProtected() {
      return mProperties.containsKey(PROP_DS_CLIENT_PROTECTED_PWD);
    }
    /**
     * Never returns null. An absent password, a failed decryption or a null result from decryption
     * all give an empty string.
     */
    public String getClientPwd() {
      //unprotect the password
      if (isPasswordProtected()) {
        String protectedPassword = mProperties.getProperty(PROP_DS_CLIENT_PROTECTED_PWD);
        String unprotectedPassword = null;
        try {
          // An IOException or NumberFormatException from CryptUtils.decryptString is caught,
          // leaving the result null, which the check below turns into an empty string.
          unprotectedPassword = CryptUtils.decryptString(protectedPassword);
        }
        catch (IOException e) {
        }
        catch (NumberFormatException nfe) {
          
        }
        
        if (unprotectedPassword == null)
          unprotectedPassword = "";
        return unprotectedPassword;
      }
      else {
        // This path is used only when no protected entry exists. The 5-argument constructor stores
        // its password here as plain text.
        String plainPassword = mProperties.getProperty(PROP_DS_CLIENT_PWD);
        
        if (plainPassword == null)
          plainPassword = "";
        
        return plainPassword;
      }
    }    

    
    /**
     * Returns the raw stored text with no default and no translation. The key must match exactly
     * as stored, so use the internal upper-case names.
     */
    public String getProperty(String key) { return mProperties.getProperty(key);}
        /**
         * Returns the stored level without checking its range. Only values that went through
         * validateParamValue are known to be 0 through 4.
         */
        public int getSecSysLevel() throws NumberFormatException        {   
        String value = mProperties.getProperty(PROP_DS_SECSYS_LEVEL);
        if (value != null && value.length() > 0) {
           return Integer.parseInt(value);
        }
        else return DEFAULT_SECSYS_LEVEL;
        }

        /**
         * A missing or empty value gives 172800 seconds. Otherwise the stored text is parsed, with
         * no lower-bound check here.
         */
        public int getQueryTimeout() throws NumberFormatException        {   
        String value = mProperties.getProperty(PROP_DS_QRYSYS_TO);
        if (value != null && value.length() > 0) {
           return Integer.parseInt(value);
        }
        else return DEFAULT_QUERY_TIMEOUT;
        }
        
    /**
     * A missing or empty value gives 10. A stored -1, which validation allows, is returned
     * unchanged for callers to interpret.
     */
    public int getMaxCubes() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_MAX_CUBES);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_MAX_CUBES;       
    }
    
    /**
     * Parsed as a long, so counts above the int range are kept. A missing or empty value gives
     * 1,000,000.
     */
    public long getMaxCells() throws NumberFormatException      {
		
		String value = mProperties.getProperty(PROP_DS_MAX_CELLS);
		if (value != null && value.length() > 0) {
          return Long.parseLong(value);
	    }
       else return DEFAULT_MAX_CELLS;       
    }
    
    /**
     * Combines two settings. For example, cells 1,000,000 and non-empty 5,000,000 give 1,000,000;
     * non-empty 200 gives 200; non-empty -1 gives the cell cap; and cells -1 with non-empty 200
     * gives 200.
     */
    public long getMaxNonemptyCells() throws NumberFormatException      {
		
		// The cell cap is read first, so its default applies, and its NumberFormatException is
		// raised, even when MAX_NONEMPTY_CELLS is unset.
		long maxCells = getMaxCells();
		
		String value = mProperties.getProperty(PROP_DS_MAX_NONEMPTY_CELLS);
		if (value != null && value.length() > 0) {
          long maxNonemptyCells = Long.parseLong(value);
          // Any negative non-empty value, not only -1, falls through to the cell cap.
          if (maxNonemptyCells > -1) {
			  if (maxCells > -1) {
				  // Only a non-negative cell cap can lower the non-empty cap. With cells at -1,
				  // the non-empty value is returned as it is.
				  if (maxNonemptyCells > maxCells) {
					return maxCells;
			  	  } else {
					return maxNonemptyCells;
				  }
			  }
			  return maxNonemptyCells;
          }
          return maxCells;		
	    } else {
		   return maxCells;
		}
    }

    /**
     * A missing or empty value gives -1, the lowest value validation allows.
     */
    public int getLoadTimeLimit() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_LOAD_TIME_LIMIT);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_LOAD_TIME_LIMIT;
    }

    public int getCronInterval() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_CRON_INTERVAL);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_CRON_INTERVAL;
    }

    public int getSecInterval() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_SEC_INTERVAL);
       if (value != null && value.length() > 0) {
        return Integer.parseInt(value);
       }
       else return DEFAULT_SEC_INTERVAL;
    }

    /**
     * A value stored through validateParamValue is never -1, 0 or 1, because those inputs become
     * 1024 or 2. A value written directly with setProperty is returned unchanged.
     */
    public int getMaxConcConnections() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_MAX_CONCURRENT_CONNECTIONS);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_MAX_CONCURRENT_CONNECTIONS;
    }
    
    public int getNumComBufs() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_NUM_COM_BUFFERS);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_NUM_COM_BUFFERS;
    }
    
    public int getComBufSize() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_COM_BUFFER_SIZE);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_COM_BUFFER_SIZE;
    }
    
    /**
     * Resolves the cache root against homeDir. For example, cache with /opt/cs gives
     * /opt/cs/cache, /var/c stays /var/c because it is absolute, and a null homeDir leaves cache
     * relative. A missing or empty key returns the bare default cache, even when homeDir is given.
     */
    public String getMemberCacheRootDir(String homeDir) {
       // if value is absolute directory then use as cache dir root, otherwise relative to CS home
       String value = mProperties.getProperty(PROP_DS_MEMBER_CACHE_ROOT_DIR);
       String cacheDirName = DEFAULT_MEMBER_CACHE_ROOT_DIR;
       
       if (value != null && value.length() > 0) {
          // File.isAbsolute follows the rules of the running platform, so a drive-letter path
          // counts as absolute only on Windows.
          File cacheDir = new File(value);
        if (cacheDir.isAbsolute()) {
             cacheDirName = value;
        }
        else if (homeDir != null)
        {
             cacheDirName = new StringBuffer(homeDir).append(File.separator).append(value).toString();
        }
        else  // handle in calling code
        {
                cacheDirName = value;
        }
       }
       
       return cacheDirName;
    }
    
    /**
     * The boolean getters share this rule: only true, in any case, gives true, so yes or 1 reads
     * as false. An absent or empty key returns the DEFAULT_ constant.
     */
    public boolean getStartEnabledCubes() {
	
		String value = mProperties.getProperty(PROP_DS_START_ENABLED_CUBES);
		if (value != null && value.length() > 0) {
			return (value.equalsIgnoreCase("true"));
		} else {
			return DEFAULT_START_ENABLED_CUBES;
		}
    }

    public boolean getStartXMLAProvider() {

       String value = mProperties.getProperty(PROP_DS_START_XMLA_PROVIDER);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_START_XMLA_PROVIDER;
    }



    public int getXMLAHttpPort() throws NumberFormatException        {
       String value = mProperties.getProperty(PROP_DS_XMLA_HTTP_PORT);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_XMLA_HTTP_PORT;
    }
 public int getXMLASslPort() throws NumberFormatException        {
       String value = mProperties.getProperty(PROP_DS_XMLA_SSL_PORT);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_XMLA_SSL_PORT;
    }

    /**
     * Unlike most boolean getters, this one and the SSL one below return a literal false when the
     * key is absent, rather than matching the true stored by getDefaultProperties.
     */
    public boolean getXMLAHttpEnabled() {

       String value = mProperties.getProperty(PROP_DS_XMLA_HTTP_ENABLED);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return false;
    }
    public boolean getXMLASslEnabled() {

       String value = mProperties.getProperty(PROP_DS_XMLA_SSL_ENABLED);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return false;
    }

    /**
     * There is no throws clause, but parseInt can still throw the unchecked NumberFormatException
     * for a non-numeric value. The same applies to the stop timeout below.
     */
    public int getXMLASessionTimeout() {
         String value = mProperties.getProperty(PROP_DS_XMLA_SESSION_TIMEOUT);
         if (value != null && value.length() > 0) {
            return Integer.parseInt(value);
         }
         else return DEFAULT_XMLA_SESSION_TIMEOUT;
     }

    public int getXMLASessionTimeoutOnStop() {
         String value = mProperties.getProperty(PROP_DS_XMLA_SESSION_TIMEOUT_STOP);
         if (value != null && value.length() > 0) {
            return Integer.parseInt(value);
         }
         else return DEFAULT_XMLA_SESSION_TIMEOUT_STOP;
     }

    public boolean getXMLAGzipResponses() {

       String value = mProperties.getProperty(PROP_DS_XMLA_GZIP_RESPONSES);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_XMLA_GZIP_RESPONSES;
    }
    
    /**
     * Returns null unless set, because getDefaultProperties stores no JETTY_CONFIG_FILE.
     */
    public String getJettyConfigFile() { return(mProperties.getProperty(PROP_DS_JETTY_CONFIG_FILE));}
    

   public boolean getLockWait() {
	
		String value = mProperties.getProperty(PROP_DS_LOCK_WAIT);
		if (value != null && value.length() > 0) {
			return (value.equalsIgnoreCase("true"));
		} else {
			return DEFAULT_LOCK_WAIT;
		}
    }
   
   public boolean getReaderPriority() {
	
		String value = mProperties.getProperty(PROP_DS_READER_PRIORITY);
		if (value != null && value.length() > 0) {
			return (value.equalsIgnoreCase("true"));
		} else {
			return DEFAULT_READER_PRIORITY;
		}
    }
    

    public boolean getCubicsTrace() {

       String value = mProperties.getProperty(PROP_DS_CUBICS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_CUBICS_TRACE;
    }

    public boolean getComSysTrace() {

       String value = mProperties.getProperty(PROP_DS_COMSYS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_COMSYS_TRACE;
    }

    public boolean getSecSysTrace() {

       String value = mProperties.getProperty(PROP_DS_SECSYS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_SECSYS_TRACE;
    }

    public boolean getQrySysTrace() {

       String value = mProperties.getProperty(PROP_DS_QRYSYS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_QRYSYS_TRACE;
    }
    
    public boolean getQryMDXTrace() {

        String value = mProperties.getProperty(PROP_DS_QRYSYS_MDXTRC);
        if (value != null && value.length() > 0) {
           return (value.equalsIgnoreCase("true"));
        }
        else return DEFAULT_QRYSYS_MDXTRC;
     }
    public boolean getQrySQLTrace() {

        String value = mProperties.getProperty(PROP_DS_QRYSYS_SQLTRC);
        if (value != null && value.length() > 0) {
           return (value.equalsIgnoreCase("true"));
        }
        else return DEFAULT_QRYSYS_SQLTRC;
     }
    
    /**
     * Returns the raw bit mask. Test it with the STATS_ flags, for example 6 & STATS_MDX is
     * non-zero, so MDX statistics are on, while 6 & STATS_DB is 0.
     */
    public int getQryStats() throws NumberFormatException      {

       String value = mProperties.getProperty(PROP_DS_QRYSYS_STATS);
       if (value != null && value.length() > 0) {
          return Integer.parseInt(value);
       }
       else return DEFAULT_QRYSYS_STATS;
    }

    public boolean getLdrSysTrace() {

       String value = mProperties.getProperty(PROP_DS_LDRSYS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_LDRSYS_TRACE;
    }

    public boolean getCrnSysTrace() {

       String value = mProperties.getProperty(PROP_DS_CRNSYS_TRACE);
       if (value != null && value.length() > 0) {
          return (value.equalsIgnoreCase("true"));
       }
       else return DEFAULT_CRNSYS_TRACE;
    }
    
    public boolean getXMLASysTrace() {

        String value = mProperties.getProperty(PROP_DS_XMLASYS_TRACE);
        if (value != null && value.length() > 0) {
           return (value.equalsIgnoreCase("true"));
        }
        else return DEFAULT_XMLASYS_TRACE;
     }
    
    /**
     * Hands out the live map itself, so callers can add or change keys, bypassing both the setters
     * and validation.
     */
    public Properties getAllProperties() { return(mProperties);}
    
    
  // ***************************************************************************************
  // SET INTERFACES
  // *************************************************************************************** 
    public void setName(String name) {mProperties.setProperty(PROP_DS_NAME, name);}
    /**
     * The setters store their argument as raw text, without validation or trimming. A null
     * argument fails in setProperty, and a bad number only shows up later as NumberFormatException
     * from the matching getter.
     */
    public void setPort(String port) {mProperties.setProperty(PROP_DS_PORT, port);}
    public void setAdminPort(String port) {mProperties.setProperty(PROP_DS_ADMIN_PORT, port);}
    public void setUserName(String uid) {mProperties.setProperty(PROP_DS_UID, uid);}
    public void setRunAsUserName(String uid) {mProperties.setProperty(PROP_DS_RUNAS_UID, uid);}
    public void setPassword(String pwd) {mProperties.setProperty(PROP_DS_PWD, pwd);}
    public void setRunAsPassword(String pwd) {mProperties.setProperty(PROP_DS_RUNAS_PWD, pwd);}
    public void setServer(String servername) { mProperties.setProperty(PROP_DS_SERVER,servername);}
    /**
     * These write the DEFAULT_ values as text, so isServerSet and isPortSet become true
     * afterwards, even though the getters would already have returned these same values.
     */
    public void setDefaultServer() { mProperties.setProperty(PROP_DS_SERVER,DEFAULT_DS_SERVER);}
    public void setDefaultPort() {mProperties.setProperty(PROP_DS_PORT, Integer.toString(DEFAULT_PORT));}    

    public void setXMLAHttpPort(String xmlaHttpPort) {mProperties.setProperty(PROP_DS_XMLA_HTTP_PORT,xmlaHttpPort);}
    public void setXMLASslPort(String xmlaSslPort) {mProperties.setProperty(PROP_DS_XMLA_SSL_PORT,xmlaSslPort);}
    public void setXMLASessionTimeout(String xmlaSessionTimeout) {mProperties.setProperty(PROP_DS_XMLA_SESSION_TIMEOUT,xmlaSessionTimeout);}
    public void setXMLASessionTimeoutOnStop(String xmlaSessionTimeoutOnStop) {mProperties.setProperty(PROP_DS_XMLA_SESSION_TIMEOUT_STOP,xmlaSessionTimeoutOnStop);}
    /**
     * Stores the text as given, and getXMLAGzipResponses later treats anything other than true, in
     * any case, as false.
     */
    public void setXMLAGzipResonses(String xmlaGzipResponses) {mProperties.setProperty(PROP_DS_XMLA_GZIP_RESPONSES,xmlaGzipResponses);}
    public void setJettyConfigFile(String jettyConfigFile) {mProperties.setProperty(PROP_DS_JETTY_CONFIG_FILE,jettyConfigFile);}

    /**
     * These return the internal upper-case keys, so callers can build getProperty or
     * validateParamValue calls without naming the constants directly.
     */
    public String getPropNamePort() {return PROP_DS_PORT;}
    public String getPropNameMaxCubes() {return PROP_DS_MAX_CUBES;}
    public String getPropNameLoadTimeLimit() {return PROP_DS_LOAD_TIME_LIMIT;}

    public String getPropNameLockWait() {return PROP_DS_LOCK_WAIT;}
    public String getPropNameReaderPriority() {return PROP_DS_READER_PRIORITY;}
    public String getPropNameCronInterval() {return PROP_DS_CRON_INTERVAL;}
    public String getPropNameSecInterval() {return PROP_DS_SEC_INTERVAL;}    
    public String getPropNameMaxConnections() {return PROP_DS_MAX_CONCURRENT_CONNECTIONS;}
    /**
     * Neither setter checks the relation between the two caps. getMaxNonemptyCells applies it when
     * the values are read, by returning the cell cap whenever the non-empty cap is larger.
     */
    public void setMaxCells(String maxCells) {mProperties.setProperty(PROP_DS_MAX_CELLS, maxCells);}
    public void setMaxNonemptyCells(String maxNonemptyCells) {mProperties.setProperty(PROP_DS_MAX_NONEMPTY_CELLS, maxNonemptyCells);}
}
