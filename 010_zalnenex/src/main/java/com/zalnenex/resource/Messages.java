/*
 * Declares integer ids for localized system messages, grouped by subsystem into numeric blocks,
 * and provides static helpers that turn an id into text or dispatch it. Constructing an instance
 * passes a fixed bundle base name and one locale to AbstractMessages. The static lookups never
 * touch an instance: getDefaultMessage wraps the inherited DEFAULT_LOCALE in a one-element array
 * and calls getLocalizedMessage, which asks ResourceFinder and turns any exception into a reported
 * error plus a null result. sendMessage does no lookup and passes the id straight to a new
 * Message. Every field declared here is a static final constant, so the helpers need no particular
 * call order.
 */
package com.zalnenex.resource;

import com.zalnenex.util.Message;
import com.zalnenex.util.locale.ResourceFinder;

import java.util.Locale;

/**
 * Messages  -- localized system messages
 */

public class Messages extends AbstractMessages
{

  /**
   * Every instance hands this base name to the superclass constructor. None of the static methods
   * below read it; they pass only locales, an id and optional arguments to ResourceFinder.
   * Changing this string therefore changes what instances are built with, and nothing else in this
   * class.
   */
  private static final String BUNDLE = "com.zalnenex.resource.MessagesBundle";  // package-qualified
  // -- message categories (make these very clear a general usage)
  public static final int USER_MESSAGE                  = 99;   // any custom user message (create in class)
  /**
   * Ids 100 to 119 are all positive, and 106, 110, 111 and 114 have no constant. The range is not
   * dense, so an id must never be computed by adding an offset to a neighbour. These are static
   * final ints set from constant expressions, so Java copies each value into every calling class
   * at compile time. Renumbering one means recompiling every class that uses it.
   */
  public static final int MSGSERVICESTARTED             = 100;  // general service start message
  public static final int MSGSERVICESTOPPED             = 101;  // general service stop
  public static final int MSGSERVICESUSPENDED           = 102;  // general service suspend
  public static final int MSGSERVICERESUMED             = 103;  // resume messages
  public static final int MSGCONSOLEREQUEST             = 104;  // request did not match a console (warning)
  public static final int MSGCONSOLEENDED               = 105;  // feedback-on-exit message
  public static final int MSGMESSAGELEVELSETTO          = 107;  // user response message
  public static final int MSGSESSIONENDED               = 108;  // console session end/start
  public static final int MSGSESSIONSTARTED             = 109;
  public static final int MSGNOOBJECTS                  = 112;
  public static final int MSGSERVERSTOPONFATAL          = 113;  // shutdown resulting from a fatal error
  public static final int MSGREJECTAUTH                 = 115;  // access rejected during startup
  public static final int MSGNOMSGSINLOG                = 116;  // log parse
  public static final int MSGUSERAUTHED                 = 117;  // user info
  public static final int MSGUSERCREATED                = 118;
  public static final int MSGUSERDELETED                = 119;

  /**
   * The run 120 to 132 continues from 119, and 121 is unused. Sign matters: 120 here is
   * MSGSERVERSTARTED, while -120 further down is ALREADYEXISTS. The int is the whole key handed to
   * ResourceFinder or Message, so passing 120 where -120 was meant picks another entry and does
   * not fail to compile.
   */
  public static final int MSGSERVERSTARTED              = 120;  // server control
  public static final int MSGTELNETPORTCHANGE           = 122;  // restart msg
  public static final int MSGGROUPDELETED               = 123;  // ACL changes
  public static final int MSGACLDELETED                 = 124;
  public static final int MSGGROUPCREATED               = 125;
  public static final int MSGACLCREATED                 = 126;
  public static final int MSGOBJECTADDED                = 127;
  public static final int MSGOBJECTREMOVED              = 128;

  public static final int MSGUSERSLOADED                = 129;// load messages
  public static final int MSGGROUPSLOADED               = 130;
  public static final int MSGACLSLOADED                 = 131;
  public static final int MSGUSERDISCARDED              = 132;

  // These are registry and administration level messages
  public static final int MSGACLOBJECTADDED             = 133;  // message on addObject
  /**
   * This run covers 134 to 157 and skips 148, 154 and 156. Names that look like added, updated and
   * renamed variants usually sit on consecutive numbers, but the gaps break that pattern
   * (MSGUSERUPDATED is 147 and MSGGROUPADDED is 149), so source order of the names does not
   * reliably predict the value.
   */
  public static final int MSGDSCREATED                  = 134;  // ds created
  public static final int MSGDSDELETED                  = 135;  // ds deleted
  public static final int MSGTHEMESLOADED               = 136;  // themes loaded
  public static final int MSGDRIVERSLOADED              = 137;  // drivers loaded
  public static final int MSGDSADDED                    = 138;  // ds added
  public static final int MSGDSUPDATED                  = 139;  // ds updated
  public static final int MSGDSRENAMED                  = 140;  // ds renamed
  public static final int MSGAPPUPDATED                 = 141;  // app updated
  public static final int MSGAPPRENAMED                 = 142;  // app renamed
  public static final int MSGACLADDED                   = 143;  // acl added
  public static final int MSGACLUPDATED                 = 144;  // acl updated
  public static final int MSGACLRENAMED                 = 145;  // acl renamed
  public static final int MSGUSERADDED                  = 146;  // user added
  public static final int MSGUSERUPDATED                = 147;  // user updated
  public static final int MSGGROUPADDED                 = 149;  // group added
  public static final int MSGGROUPUPDATED               = 150;  // group updated
  public static final int MSGGROUPRENAMED               = 151;  // group renamed
  public static final int MSGCUBEADDED                  = 152;  // cube added
  public static final int MSGCUBEUPDATED                = 153;  // cube UPDATED
  public static final int MSGCUBEDELETED                = 155;  // cube deleted
  public static final int MSGSTOPCUBEFIRST              = 157;

  /**
   * Within this group values rise in source order from 158 to 168, with only 160 skipped. A
   * constant appended here could not take 169, because MSGSERVERSTOPPED in the next group already
   * uses it.
   */
  public static final int JDBC_CONNECTED_SIMPLE         = 158;  // connection log
  public static final int JDBC_CONNECTED                = 159;  // connection log
  public static final int ISOLATION_LEVEL_SET           = 161;  // transaction control
  public static final int DEFAULT_ISOLATION_LEVEL       = 162;
  public static final int SQL_QUERY                     = 163;  // query dump
  public static final int SQL_PARAMETER                 = 164;
  public static final int SQL_WARNING                   = 165;  // dump warnings
  public static final int SQL_RECORDS_EFFECTED          = 166;  // dump # effected
  public static final int REPOSITORY_REQUEST            = 167;  // repository request
  public static final int FILE_SERVICE_PROVIDER         = 168;  // file service locater

  /**
   * Trace: getLocalizedMessage(new Locale[]{Locale.FRENCH}, MSGSERVERSTOPPED) passes that
   * one-locale array and 169 to ResourceFinder and returns its result. If ResourceFinder throws,
   * it reports the exception and returns null. Values 169 to 171 follow 168 with no gap.
   */
  public static final int MSGSERVERSTOPPED              = 169;  // general service stop messages
  public static final int MSGSERVERSUSPENDED            = 170;
  public static final int MSGSERVERRESUMED              = 171;

  /**
   * Values 172 to 174 are contiguous and follow directly after 171.
   */
  public static final int MSGINSTALLERCMDS              = 172;  // for installer/server changes
  public static final int MSGINSTALLERCMDSDONE          = 173;
  public static final int MSGRESTARTINGMANAGERS         = 174;

  /**
   * Values 175 to 178 are contiguous; 179 is then skipped before REPOSITORY_REQUEST_OPT takes 180.
   */
  public static final int MSGINSTALLCOMPLETE            = 175;
  public static final int MSGBLOXCONTEXTENDED           = 176;
  public static final int MSGBLOXCONTEXTSTARTED         = 177;
  public static final int MSGSERVICESTARTEDEX           = 178;  // liner extended service started

  /**
   * This id is 180, but REPOSITORY_REQUEST is 167. The pair cannot be related arithmetically; each
   * must be referenced by its own name.
   */
  public static final int REPOSITORY_REQUEST_OPT        = 180;

  // -- cluster messages
  public static final int CLUSTER_LEADSTART             = 181;
  /**
   * Values 181 to 185 are contiguous. These positive ids are separate from the negative cluster
   * range that starts at -8500 further down. Magnitude alone identifies nothing: 181 is
   * CLUSTER_LEADSTART while -181 is MSGCANTADDTHAT.
   */
  public static final int CLUSTER_PRIMARYSTART          = 182;
  public static final int CLUSTER_SECONDARYSTART        = 183;
  public static final int CLUSTER_RENEGOTIATING_LEAD    = 184;
  public static final int BLOXCONTEXT_NOT_VALID         = 185;  // general message

  // This is for class-specific (not class-generic messages)
  public static final int SQL_TIME                      = 190;
  /**
   * Value 191 follows SQL_TIME at 190, and 186 to 189 have no constant.
   */
  public static final int FILE_MAN_WRITE_SAFE            = 191;
  // This is level-2 messages for level-1 messages
  public static final int ADAPTER_USE                   = 192;
  /**
   * Values 192 to 194 are contiguous, continuing from ADAPTER_USE at 192.
   */
  public static final int JDBC_ADAPTER_DISABLED         = 193;
  public static final int JDBC_ADAPTER_DWE_INVALID         = 194;

  // Debugging messages
  public static final int MSGDBGPROCESSINGFILE          = 206;
  /**
   * Between 200 and 213, 206 and 207 are the only values declared.
   */
  public static final int MSGDBGFILENOTFOUND            = 207;

  /**
   * This positive 214 is a different key from -214, which is MSGCPDNAMEEXISTS in the negative
   * section.
   */
  public static final int MSGSERVICESTOPPEDAGAIN                = 214;  // general service stop - service already stoppped

  // log-roll
  public static final int MSGLOGFILEROLLEDOVER  = 250; // log roll over created a new log file

  // war-convert
  public static final int MSGRENAMEFAILED                = 261;
  /**
   * Values 261 to 264 are contiguous; 265 to 274 are then skipped before 275. The positive 250
   * above (MSGLOGFILEROLLEDOVER) and the negative -250 below (MSGCANTRENAMEADMINGROUP) show again
   * that sign is part of the key.
   */
  public static final int MSGCOULDNOTFINDWAR             = 262;
  public static final int MSGTOOMANYWARS                 = 263;
  public static final int MSG_NUM_NEED_RENAMING          = 264;
  public static final int MSG_ERROR_READING_XML_CATALOG  = 275;

  // for property map set
  public static final int PROPERTY_MAP_NO_WRITE          = 400;

  // for resource files -- AbstractMessages
   public static final int CANNOT_MULTILOCALE        = 450;   // multi-locale not supported

   /**
    * Values 450 to 452 are contiguous and continue CANNOT_MULTILOCALE at 450.
    */
   public static final int SERVER_ENCODING           = 451; // debug info (unlocalized)
   public static final int DEFAULT_ENCODING          = 452; // debug info (unlocalized)

   // Backing Store Properties Messages
   public static final int BK_PROPS_CREATE_INSTANTIATED = 500;
   /**
    * Values 500 to 506 are contiguous. The negative block from -501 to -511 further down reuses
    * the same magnitudes for different names: 501 is BK_PROPS_GET_INSTANTIATED, while -501 is
    * BK_PROPS_BLOX_NAME_INVALID.
    */
   public static final int BK_PROPS_GET_INSTANTIATED    = 501;
   public static final int BK_PROPS_DEFAULT_PROPS       = 502;
   public static final int BK_PROPS_SAVE_SUCCESS        = 503;
   public static final int BK_PROPS_BINDING             = 504;
   public static final int BK_PROPS_PARAMS_VERIFIED     = 505;
   public static final int BK_UNABLE_TO_READ            = 506;

   // modelhandler
   public static final int LOADALLUSERS        = 600;
   /**
    * Values 600 to 610 are declared except 605. The positive 600 (LOADALLUSERS) and 604
    * (FAILED_ATTEMPT_TO_AUTHENTICATE) have negative counterparts -600 (CMD_SYNTAX_ERROR) and -604
    * (XUM_LDAP_TEST_FAILED), which are unrelated entries.
    */
   public static final int LOADALLGROUPS       = 601;
   public static final int LOADALLUSERS_WARNING       = 602;
   public static final int LOADALLGROUPS_WARNING      = 603;

   public static final int FAILED_ATTEMPT_TO_AUTHENTICATE = 604; // failed attempt to authenticate

   public static final int CANNOT_CREATE_GROUP = 606;
   public static final int CANNOT_CREATE_USER = 607;

   public static final int UNKNOWN_OBJECT_TYPE = 608;

   public static final int USER_NOT_READ_ENABLED=609;
   public static final int USER_NOT_WRITE_ENABLED=610;

   // Theme Maintenance strings
   public static final int THEME_DIALOG_CSS_FILE      = 10000;
   /**
    * Values 10000 to 10008 are declared except 10005 and 10006. These are the largest values among
    * the positive ids that precede the first negative constant.
    */
   public static final int THEME_DIALOG_NEW_NAME      = 10001;
   public static final int THEME_DIALOG_LOG_EMPTY     = 10002;
   public static final int THEME_DIALOG_CREATE        = 10003;
   public static final int THEME_MAP_FILE_NOT_FOUND   = 10004;
   public static final int THEME_MISSING_NAME         = 10007;
   public static final int THEME_NOT_FOUND            = 10008;

  // ranges 101-199, 201-299 reserved for specific message groups
  public static final int MSGCANTFINDSERVICE          = -110; // failed to start existing service
  /**
   * Constants from here on are mostly negative. The run -110 to -131 lacks only -119. Example:
   * MSGSESSIONEXPIRED is -115, while the positive 115 above is MSGREJECTAUTH, so passing the
   * absolute value would reach a different message.
   */
  public static final int MSGNOTASERVICE              = -111; // illegal object-as-service
  public static final int MSGSERVICENOTFOUND          = -112; // service not found
  public static final int MSGCONSOLEPORTERROR         = -113; // failed to find a port
  public static final int MSGINVALIDCONTROLTOPIC      = -114; // bad command in response
  public static final int MSGSESSIONEXPIRED           = -115; // login message
  public static final int MSGINVALIDSESSIONID         = -116; // value not found in hashtable
  public static final int MSGLOGFILEERROR             = -117; // log parse
  public static final int MSGCONSOLEPORTWARNING       = -118; // console portd allocated 0
  public static final int ALREADYEXISTS               = -120; // general purpose - so easy to use
  public static final int DOESNOTEXIST                = -121;
  public static final int COULDNOTCREATE              = -122;
  public static final int COULDNOTCREATEPEER          = -123;
  public static final int NOTAVAILABLE                = -124;
  public static final int COULDNOTREADFILE            = -125;
  public static final int COULDNOTWRITEFILE           = -126;
  public static final int COULDNOTFIND                = -127;
  public static final int MALFORMEDPROPERTYVALUE      = -128;
  public static final int NOTAUTHORIZED               = -129;
  public static final int MSGPGREQEXCEPTION           = -130;
  public static final int MSGPGREQSERVLETERR          = -131;

  // command messages
  public static final int MSGINVALIDSERVERCOMMAND     = -132;
  /**
   * Values -132 to -153 are declared except -143 and -145.
   */
  public static final int MSGBADHELPARG               = -133;
  public static final int MSGBADREPORTARG             = -134;
  public static final int MSGUNKNOWNCONSOLE           = -135;
  public static final int MSGMESSAGEARGS              = -136;
  public static final int MSGNOCMDOBECT               = -137;
  public static final int MSGBADSTUFFATEND            = -138;
  public static final int MSGNOTINTHISCONSOLEUDONT    = -139;
  public static final int MSGSTATNOTSUPPORTED         = -140;
  public static final int MSGCANTKILLTHAT             = -141; // laydown error msg
  public static final int MSGNOTSUPPORTED             = -142; // simple-feature not supported
  public static final int MSGCANTCREATETHAT           = -144; // command has no handler
  public static final int MSGNOTACONTROLOBJ           = -146; // not a gettable object
  public static final int MSGNOPROPSONOBJ             = -147; // no properties
  public static final int MSGBADPROPNAME              = -148; // improper property name in command
  public static final int MSGBADSETARGS               = -149; // incorrect number of args in set property cmd
  public static final int MSGPROPTYPENOTSUPPORTED     = -150;
  public static final int MSGBADPROPVALUE             = -151;
  public static final int MSGBADMSGLEVELNAME          = -152;
  public static final int MSGCANTCOMMANDTHAT          = -153; // handler exception (?)

  // login/auth commands and reject messages
  public static final int MSGUNKNOWNUSER              = -156;
  /**
   * This group descends from -156 to -223 with many gaps; for example, -157, -159 and -167 to -171
   * have no constant. A new constant placed here must be checked against the whole class, not just
   * its neighbours, because source order here does not follow a strict step.
   */
  public static final int MSGUSERALREADYEXISTS        = -158;
  public static final int MSGCREATEUSERCMDFORMAT      = -160;
  public static final int MSGINVALIDLOGIN             = -161;  //invalid pass for user and null passwords
  public static final int MSGTOOMANYLOGINATTEMPTS     = -162; // too many bad logins in a row
  public static final int MSGCANTLOADTHAT             = -163;
  public static final int MSGCANTDELETETHAT           = -164;
  public static final int MSGCANTSAVETHAT             = -165;
  public static final int MSGMISSINGCLASSNAME         = -166; // really general repl in subclass
  public static final int MSGINVALIDSYNTAX            = -172;
  public static final int MSGOBJINGROUPMISSING        = -176;
  public static final int MSGOBJINACLMISSING          = -177;
  public static final int MSGINVALIDNAME              = -178; // illegal char in name
  public static final int MSGCREATEGROUPCMDFORMAT     = -179;
  public static final int MSGCREATEACLCMDFORMAT       = -180;
  public static final int MSGCANTADDTHAT              = -181; // command has no handler
  public static final int MSGWRONGGROUPOBJECT         = -182;
  public static final int MSGWRONGACLOBJECT           = -183;
  public static final int MSGCANTREMOVETHAT           = -184; // command has no handler
  public static final int MSGDOESNTCONTAIN            = -185; // console removeobject
  public static final int MSGCONSOLETIMEOUT           = -186; // console session has timed out
  public static final int MSGIGNORINGUNKNOWN          = -187;
  public static final int MSGUNKNOWNGROUP             = -188; // username/acls
  public static final int MSGGROUPALREADYEXISTS       = -189;
  public static final int MSGUNKNOWNACL               = -190;
  public static final int MSGACLALREADYEXISTS         = -191;
  public static final int MSGSAVEEXCEPTION            = -192; // save/persistence error
  public static final int MSGREQUESTEXCEP             = -199;
  public static final int MSGRUNCMDFORMAT             = -202; // error format for runcmd
  public static final int MSGCONFIRMPASSWORDERROR     = -203; // when pw does not match cp
  /**
   * After -203, this value jumps to -207, so -204 to -206 are unused.
   */
  public static final int MSGOBJALREADYEXISTS           = -207; // used for addservice and remove object
  public static final int MSGBADSERVICENAME             = -208; // illegal chars in service name
  public static final int MSGINAVLIDPEERREQ             = -210; // req to a peer whose type is different
  public static final int  MSGCPDINVALIDNAME            = -213;
  public static final int  MSGCPDNAMEEXISTS             = -214;
  public static final int  MSGUSERISACTIVE        = -216; // user is active, can not be renamed or removed.
  public static final int  SESSIONISCLOSED        = -217; // session is closed, can not be reused
  public static final int  MSGINVALIDPROPNAME           = -218; // user.getProperty return null
  public static final int  MSGCANTDELETEADMINGROUP      = -220; // cannot delete administrator group
  public static final int  MSGKILLEDSESSIONKILLER       = -223; // killed session was also killing the kill thread!!

  /**
   * Between -226 and -236, the only values declared are -226, -229, -231 and -236.
   */
  public static final int ASSERTION_FAILED           = -226;
  public static final int  MSGINVALIDRENDERMODE         = -229;
  public static final int  MSGREJECTAUTHREQ             = -231;
  public static final int  USER_NOT_IN_GROUP            = -236; // user not in any group

  /**
   * Value -237 begins a run that continues through -242, skipping -240.
   */
  public static final int  EXPRESSIONSYNTAXERROR        = -237;
  // -- for MDX filter editor only
  public static final int  NODRILLONCALCMEMBER          = -238;
  public static final int  NOREMOVECALCMEMBER           = -239;
  public static final int  NOWRITETOCALCMEMBER          = -241;
  public static final int  NOREMOVEALLNONCALC           = -242;
  // -- end OLAP filter editor

  public static final int  MSGUNKNOWNCUBE               = -243;
  /**
   * Values -243 to -253 are contiguous, and -261 follows after a gap of seven values (-254 to
   * -260).
   */
  public static final int  INVALIDPROPMAXROWS           = -244;
  public static final int  INVALIDPROPMAXCOLS           = -245;
  public static final int  MSGCANTDELETEPUBLICGROUP     = -246; // cannot delete public group
  public static final int  MSGCANTDELETEADMINUSER       = -247;
  public static final int  MSGCANTDELETEGUESTUSER       = -248;
  public static final int  MSGCANTRENAMEPUBLICGROUP     = -249; // cannot rename public group
  public static final int  MSGCANTRENAMEADMINGROUP      = -250; // cannot rename admin group
  public static final int  MSGCANTREMOVEADMINUSER       = -251; // cannot remove admin user from admin group
  public static final int  MSGCANTREMOVEGUESTUSER       = -252; // cannot remove guest user
  public static final int  MSGINVALIDVALUEPASSED        = -253; // passing illegal or unallowable parm value
  public static final int  MSGINDEXOUTOFBOUNDS          = -261; // index is out of bounds

  /**
   * Value -271 stands alone between -261 above and -286 below.
   */
  public static final int MSGBADCELLALERTFORMAT         = -271; // bad cellalert xml

  /**
   * Values -286 to -290 are contiguous, followed by -295 and -297 after gaps.
   */
  public static final int CANNOTGETMACHINENAME        = -286;
  public static final int CANNOTCREATEDIR             = -287;
  public static final int CANNOTCREATEDIROVERFILE     = -288;
  public static final int INVALIDREQUESTTYPE          = -289;
  public static final int CANNOTFINDPRIMARYGROUP      = -290;
  public static final int PEERTYPEDIFFERENT           = -295;
  public static final int MSGINVALIDRENDERTYPE        = -297;

  /**
   * Values -298 and -299 sit directly above the repository block that starts at -300.
   */
  public static final int MSGTLDUPDATEFAILED          = -298;
  public static final int  MSGINVALIDLOGROLLOVERVALUE   = -299;

  //
  // Repository Messages
  //
  public static final int MSGREPNOTRUNNING            = -300;
  /**
   * Values -300 to -309 are contiguous, then come -313 and -315 to -322; -310 to -312 and -314 are
   * unused.
   */
  public static final int MSGREPBADROOT               = -301;
  public static final int MSGREPCANTCREATEDIR         = -302;
  public static final int MSGREPCONTAINERMISSING      = -303;
  public static final int MSGREPTYPENOTSUPPORTED      = -304;
  public static final int MSGREPREADERROR             = -305;
  public static final int MSGREPWRITEERROR            = -306;
  public static final int MSGREPDOESNOTEXIST          = -307;
  public static final int MSGREPDELETEERROR           = -308;
  public static final int MSGREPINVALIDOBJNAME        = -309;
  public static final int MSGREPNOACCESS               = -313;
  public static final int INVALIDCONTEXT               = -315;
  public static final int NULLCLASSNAME                = -316;
  public static final int RENAMETOSAMENAME             = -317;
  public static final int INVALIDRENAMEOPERATION       = -318;
  public static final int RENAMEDIFFERENTLEVEL         = -319;
  public static final int INVALIDNAME                  = -320;
  public static final int INVALIDDELETEOP              = -321;
  public static final int INVALIDSEARCHOPERATION       = -322;

  // All mapped from  RepositoryException Class.
  public static final int REPOSITORYEXCEPTIONCOMMUNICATION                    = -325;
  /**
   * Values -325 to -342 leave out -328, -329, -332, -335, -336 and -339.
   */
  public static final int REPOSITORYEXCEPTIONCONFIGURATION                    = -326;
  public static final int REPOSITORYEXCEPTIONCONTEXTNOTEMPTY                  = -327;
  public static final int REPOSITORYEXCEPTIONINVALIDNAME                      = -330;
  public static final int REPOSITORYEXCEPTIONLIMITEXCEEDED                    = -331;
  public static final int REPOSITORYEXCEPTIONNAMEALREADYBOUND                 = -333;
  public static final int REPOSITORYEXCEPTIONNAMENOTFOUND                     = -334;
  public static final int REPOSITORYEXCEPTIONNOTCONTEXT                       = -337;
  public static final int REPOSITORYEXCEPTIONOPERATIONNOTSUPPORTED            = -338;
  public static final int REPOSITORYEXCEPTIONSERVICEUNAVAILABLE               = -340;
  public static final int REPOSITORYEXCEPTIONUNABLETOSTART                    = -341;
  public static final int REPOSITORYEXCEPTIONUNABLETOSTARTFILE                = -342;

  /**
   * Values -343 and -344 come first, then -347 to -354; only -345 and -346 are skipped.
   */
  public static final int CANNOTFINDFILE               = -343;
  public static final int CANNOTMATCHPROPERTY          = -344;

  public static final int PROPERTYMAPNULL              = -347;
  public static final int PROPERTIESNOTFOUND           = -348;

  public static final int CONNECTIONLOST               = -349;
  public static final int COULDNOTRECONNECT            = -350;

  public static final int MUSTBEADMINUSER                     = -351;  // user must belong to super user (admin) group
  public static final int CANNOTPARSXMLDOCUMENT               = -352;
  public static final int REPOSITORYVERIFYNOTINITIALIZED      = -353;
  public static final int REPOSITORYEXCEPTIONUNKNOWN          = -354;


  // some server-behavior messages
  public static final int MSGERRORDURINGSUSPEND               = -370;
  /**
   * Values -370 to -382 are contiguous across this group and the next.
   */
  public static final int MSGCANNOTRESTARTSUSPENDTIMER        = -371;
  public static final int MSGREPNOACCESSERR                   = -372;
  public static final int MSGREPNOACCESSNULLERR               = -373;
  public static final int MSGINVALIDNEGATIVEVALUE            = -374;
  public static final int MSGAPPLICATIONNOTFOUND              = -375;

  public static final int MSGCREATEBLOXCONTEXTFAILED  = -376;
  public static final int MSGNOAASSESSION             = -377;

  public static final int FILE_MAN_CANNOT_DELETE_BACKUP      = -378;
  public static final int FILE_MAN_CANNOT_DELETE_ORIGINAL    = -379;
  public static final int FILE_MAN_FILES_NOT_SAME            = -380;
  public static final int APP_SUSPENDED                      = -381;
 public static final int UNKNOWN_EXCEPTION                  = -382;


  // User Settings Error Codes
  public static final int MSGCOULDNOTLOADAPP             = -401;
  /**
   * Values -401 to -432 leave gaps at -405, -409, -415, -416, -418 and -424 to -429.
   */
  public static final int MSGCOULDNOTRESTOREAPP          = -402;
  public static final int MSGCOULDNOTRESTOREPEER         = -403;
  public static final int MSGSESSIONEXPIREDREFRESH       = -404;

  public static final int MSGUSERINSTANCEDELETED         = -406;
  public static final int MSGCOULDNOTDELETEAPP           = -407;
  public static final int MSGAPPDELETED                  = -408;

  public static final int MSGAPPLICATIONCREATED          = -410;
  public static final int MSGCOULDNOTSAVEPEER            = -411;
  public static final int MSGSAVEDQUERYNOGOOD            = -412;
  public static final int MSGINVALIDAPPNAME              = -413;
  public static final int MSGCOULDNOTCREATEAPP           = -414;

  public static final int MSGNODBCONNECTION              = -417;
  public static final int MSGINVALIDSCOPE                = -419;
  public static final int MSGAPPCLUSTERERR               = -420;
  public static final int MSGCREATEAPPCMDFORMAT          = -421;
  public static final int MSGCREATEAPPCMDEXISTS          = -422;
  public static final int MSGUNSUPPSAVESCOPE             = -423;

  public static final int MSGCANNOTADDUSER               = -430;
  public static final int MSGCANNOTREADPASSWORD          = -431;
  public static final int MSGHASHPARSEFAILED             = -432;  // this is for -Xum test command

  // Backing Store Properties Errors  -500 to -599

  public static final int BK_PROPS_BLOX_NAME_INVALID           = -501;
  /**
   * Value -501 comes first, then -503 to -511; -502 is unused. As noted for the positive 500 to
   * 506 run, these magnitudes repeat there with the opposite sign and are separate keys.
   */
  public static final int BK_PROPS_DEFAULT_PROP_INVALID_TYPE   = -503;
  public static final int BK_PROPS_VERIFY_CONTAINER_INVALID    = -504;
  public static final int BK_PROPS_VERIFY_BINDING_INVALID      = -505;
  public static final int BK_PROPS_VERIFY_BLOX_NAME_INVALID    = -506;
  public static final int BK_PROPS_VERIFY_BLOX_TYPE_INVALID    = -507;
  public static final int BK_PROPS_VERIFY_BLOX_TYPE_INVALID_TYPE    = -508;
  public static final int BK_PROPS_NULL_PROPERTY_NAME          = -509;
  public static final int BK_PROPS_INVALID_PROPERTY_NAME       = -510;    //invalid property name
  public static final int BK_PROPS_INVALID_PROPERTY_VALUE      = -511;    // invalid property value

  //  Backing Store Modifier Errors -520 to -529
  public static final int BK_MOD_EXPLICIT_DATA_BLOX            = -520;

  // Bookmarking error codes
  public static final int INVALIDBOOKMARKNAME            = -551;
  /**
   * Values -551 to -560 are contiguous.
   */
  public static final int INVALIDAPPSTATENAME            = -552;
  public static final int BOOKMARKALREADYEXISTS          = -553;
  public static final int BOOKMARKAPPNAMEINVALID         = -554;
  public static final int BOOKMARKUSERNAMEINVALID        = -555;
  public static final int BOOKMARKNAMEINVALID            = -556;
  public static final int BOOKMARKBLOXNAMEINVALID        = -557;
  public static final int BOOKMARKVISIBILITYINVALID      = -558;
  public static final int BOOKMARKCANNOTSAVE             = -559;
  public static final int BOOKMARKCANNOTLOAD             = -560;

  // BloxContextSerializable exception text strings
  public static final int BK_SERIAL_CANNOT_LOAD          = -573;
  /**
   * Values -573 to -576 are contiguous.
   */
  public static final int BK_SERIAL_DESERIALIZE          = -574;
  public static final int BK_SERIAL_COPY                 = -575;
  public static final int BK_SERIAL_SAVE                 = -576;

  // BloxContext CRUD command
  public static final int BK_INVALID_TYPE        =   -581;
  /**
   * Value -581 comes first, then -583 to -587 run across this group and the next; -582 is unused.
   */
  public static final int BK_NOT_EXIST           =   -583;
  public static final int BK_NULL                =   -584;
  public static final int BK_DESCRIPTOR_NULL     =   -585;
  public static final int BK_BAD_VISIBILITY      =   -586;

  // Backing Store Properties Errors (cont.)
  public static final int BK_PROPS_TYPE_ALREADY_EXISTS   = -587;

  // =========================================================
  // Command Error
  // =========================================================
  public static final int CMD_SYNTAX_ERROR               = -600;
  /**
   * Values -600 to -609 are contiguous. The note that follows reserves the span after them.
   */
  public static final int CMD_NO_CLASS                   = -601;
  public static final int CMD_INVALID_CLASS              = -602;
  public static final int CMD_CLASS_NO_MAIN              = -603;
  public static final int XUM_LDAP_TEST_FAILED           = -604;
  public static final int XUM_BAD_PROPERTY_CLASS         = -605;
  public static final int XUM_BAD_PROPERTY               = -606;
  public static final int XUM_INVALID_CLEAN_TARGET       = -607;
  public static final int XUM_CLEAN_SUCCESS              = -608;
  public static final int XUM_PROP_SET_SUCCESS           = -609;
  //  UNUSED VALUES - 610-699
  // =========================================================
  // MDX Translation errors - add specifics below the generic. Use 700 - 749
  // =========================================================
  public static final int CMG_MDXMESSAGE                 = -726;

  /**
   * Value -751 lies just outside the -700 to -749 span named in the heading above.
   */
  public static final int CRT_COMP_EXEC_TIME                 = -751;
  // =========================================================
  // RDB messages - add new ranges here 900 - 999
  // =========================================================
  // database driver errors
  public static final int NO_RECORD_EFFECTED             = -900;
  /**
   * Values -900 to -928 leave gaps at -904, -908, -912, -914, -915, -922 and -924.
   */
  public static final int MORE_THAN_ONE_RECORD           = -901;
  // repository errors
  public static final int RENAME_ONLY_IN_SAME_CONTEXT    = -902;
  public static final int NOT_IMPLEMENTED                = -903;
  public static final int INVALID_TYPE                   = -905;
  public static final int CANNOT_UNBIND_CONTEXT          = -906;
  public static final int EMPTY_CONTEXT                  = -907;
  public static final int UNEXPECTED_NULL                = -909;
  // jdbc errors
  public static final int NO_DRIVER                      = -910;
  public static final int NO_URL                         = -911;
  public static final int INVALID_ISOLATION_LEVEL        = -913;
  // jdbc driver and repository errors
  public static final int NO_REPOSITORY_PROPERTIES       = -916;
  public static final int SQL_FILE_NOT_FOUND             = -917;
  public static final int NULL_SQL_MAP                   = -918;
  public static final int SQL_IS_NULL                    = -919;
  public static final int MISSING_TABLES                 = -920;
  public static final int COLUMN_MISSING                 = -921;
  public static final int NO_TRANSACTION_SUPPORT         = -923;
  public static final int COULD_NOT_SET_TRANSACTION_LEVEL = -925;
  public static final int COULD_NOT_FIND_VALID_ISOLATION_LEVEL = -926;
  public static final int SQL_ERROR                      = -927;
  public static final int INVALID_SQL                    = -928;
  // Directory Driver operation specific errors

  public static final int JDBC_CLASS_NOT_FOUND           = -930;

  /**
   * Values -930 and -933 come first; from -937 the values run without a gap down to -959.
   */
  public static final int INITIAL_CONTEXT_MISSING        = -933;
  public static final int JDBC_INCONSISTENT_READ_LENGTH   = -937;
  public static final int JDBC_INCONSISTENT_WRITE_LENGTH  = -938;
  public static final int PROVIDER_URL_MISSING            = -939;
  public static final int COULD_NOT_LOAD_PROVIDER         = -940;
  public static final int NULL_CONNECTION                 = -941;

  // additional filesystem messages
  public static final int FS_REPOSITORY_ERROR                 = -942;
  public static final int NO_FS_URL                           = -943;
  public static final int FS_REPOSITORY_ROOT_MISSING          = -944;
  public static final int FS_REPOSITORY_ROOT_NOT_DIRECTORY    = -945;
  public static final int FS_REPOSITORY_ROOT_NOT_READABLE     = -946;
  public static final int FS_REPOSITORY_ROOT_NOT_WRITABLE     = -947;
  public static final int FS_REPOSITORY_READ_ERROR            = -948;
  public static final int FS_REPOSITORY_WRITE_ERROR           = -949;
  public static final int FS_REPOSITORY_UNBIND_FAILED         = -950;
  public static final int FS_REPOSITORY_RENAME_FAILED         = -951;
  public static final int FS_REPOSITORY_DESTROY_CONTEXT_FAILED = -952;
  public static final int FS_REPOSITORY_CREATE_CONTEXT_FAILED  = -953;
  public static final int INVALID_JDBC_URL                    = -954;
  public static final int FS_REPOSITORY_CREATE_CONTEXT_FAILED_SIZE = -955;
  public static final int FS_REPOSITORY_WRITE_ERROR_SIZE      = -956;
  public static final int FS_REPOSITORY_UNBIND_FAILED_READ_ONLY = -957;
  public static final int MALFORMED_FS_URL             = -958;
  public static final int FS_REPOSITORY_INTERNAL_ERROR = -959;


  /**
   * Values -961 and -963 come first; from -964 the values run without a gap down to -981 across
   * the next several groups.
   */
  public static final int MISSING_INSTANCE_NAME           = -961;
  public static final int KEY_TOO_LARGE                   = -963;  // max Varchar supported size

 // RDB messages
 public static final int CANNOT_REMOVE_ENCODING           = -964;
 public static final int INVALID_ENCODING                 = -965;

 public static final int OPTIMIZED_REQUEST_NOT_AVAIL                  = -966;

  public static final int DBCONTEXT_COULD_NOT_INIT            = -967;
  public static final int FSCONTEXT_COULD_NOT_INIT            = -968;
  public static final int CONTEXT_NOT_EMPTY                   = -969;
  public static final int CONTEXT_NOT_VALID                   = -970;
  public static final int CONTEXT_TOO_MANY_OBJECTS            = -971;
  public static final int REPOSITORY_UNEXPECTED_PROP          = -972;
  public static final int REPOSITORY_UNEXPECTED_PROP_VAL      = -973;

  public static final int CONTEXT_COMPOSITE_NAME_BAD          = -974;
  public static final int CONTEXT_NAME_ALREADY_BOUND          = -975;
  public static final int CONTEXT_NAME_NOT_FOUND              = -976;

  // for DBRepositry
  public static final int DB_REPOSITORY_ERROR                 = -977;
  // Error in formating a message and including variable information
  public static final int MSGS_FORMAT_ERROR                   = -978;

  // XUM/Repository Error -979
  public static final int VARCHAR_COLUMN                   = -979;
  public static final int NVARCHAR_COLUMN                  = -980;
  public static final int UNKNOWN_COLUMN                   = -981;

// SLIM ADMIN
  // used in SlimAdminActor
  public static final int ADMIN_FILE_ONLY                  =  -1001;
  /**
   * Values -1001 to -1016 are declared except -1008.
   */
  public static final int ADMIN_DB_ONLY                    =  -1002;
  public static final int ADMIN_NULL_USER_PASSWORD         =  -1003;
  public static final int ADMIN_CANNOT_CREATE_USER         =  -1004;
  public static final int ADMIN_INVALID_RIGHTS             =  -1005;
  public static final int ADMIN_CANNOT_DELETE_USER         =  -1006;
  public static final int ADMIN_CANNOT_GET_PASSWORD        =  -1007;
  public static final int ADMIN_CANNOT_GET_ROLE_INFO       =  -1009;
  public static final int ADMIN_CANNOT_ADD_GROUP_TO_ITSELF =  -1010;
  public static final int ADMIN_GROUP_NOT_IN_GROUP         =  -1011;
  public static final int ADMIN_GROUP_CANNOT_GET           =  -1012;
  public static final int ADMIN_DS_CANNOT_SET_PASSWORD     =  -1013;
  public static final int ADMIN_APP_REFRESH_TOMCAT_ONLY    =  -1014;
  public static final int ADMIN_ABX_SECURITY_ONLY          =  -1015;  // must use of ABX security with XUM
  public static final int ADMIN_CANNOT_CREATE_GROUP        =  -1016;

  // state messages
  public static final int CANT_LOAD_STATE                =  -4000;
  /**
   * Values -4000 to -4003 are contiguous and stand far from any neighbouring group.
   */
  public static final int CANT_SAVE_STATE                =  -4001;
  public static final int CANT_DELETE_STATE              =  -4002;
  public static final int CANT_RENAME_STATE              =  -4003;

  // Property-related messages
  public static final int INVALIDPROPERTYVALUE             = -5003;
  /**
   * Values -5003 to -5009 are declared except -5005 and -5006; -5014 and -5016 follow after gaps.
   */
  public static final int MALFORMEDSTYLESTRING             = -5004;
  public static final int UNKNOWNPROPERTY                  = -5007;
  public static final int MISSINGPROPERTY                  = -5008;
  public static final int UNSPECIFIEDDATAERROR             = -5009;
  public static final int DUPLICATEPROPERTY                = -5014;
  public static final int INVALID_PROPERTY_IN_METHOD       = -5016;  // combined message for all methods

  /**
   * Values -5017 and -5018 are adjacent and directly follow -5016.
   */
  public static final int CANNOT_CONVERT_STRING_TO_OBJECT  = -5017; // convertStringToObject()
  public static final int CANNOT_CONVERT_OBJECT_TO_STRING  = -5018; // convertObjectToString()

  // data source blox related error
  public static final int NO_DATA_SOURCE_SPECIFIED       = -5020;
  /**
   * Values -5020 to -5023 are contiguous, and -5026 follows.
   */
  public static final int USING_EAGER_INTERFACES         = -5021;
  public static final int INVALID_DATA_SOURCE_BLOX       = -5022;
  public static final int NOT_FOUND_DATA_SOURCE_BLOX     = -5023;

  public static final int NO_TEXT_QUERY                  = -5026;

  // for cancel query--OLAP and RDB query canceling
  public static final int CANCEL_NOT_ENABLED              = -5033;
  /**
   * Values -5033, -5035 and -5036 are declared; -5034 is unused.
   */
  public static final int ERROR_RESTORING_CANCEL_QUERY    = -5035;
  public static final int CANCELLED_OPERATION             = -5036;

  public static final int NO_RESULT_SET_AVAILABLE         = -5040;

  /**
   * This stretch uses -5043, -5045, -5046, -5049 and -5050, each separated by small gaps.
   */
  public static final int PROPERTY_NOT_SUPPORTED          = -5043;
  public static final int DEPRECATED_PROPERTY_USED        = -5045;
  public static final int DEPRECATED_RENAMED_PROPERTY_USED = -5046;
  public static final int MSG_InvalidFixedChoiceList       = -5049;
  public static final int CHART_NOT_FOUND                  = -5050;

  /**
   * Values -5051 and -5052 are adjacent; -5053 is skipped before -5054.
   */
  public static final int NO_SAVED_STATES                 = -5051;
  public static final int INVALID_ROOT_MEMBER             = -5052;
  public static final int MISSING_OR_EMPTY_PARAM          = -5054;

  // setAxisMember blox
  public static final int SETAXISMEMBER_INVALID_PARAM     = -5056;
  /**
   * Values -5056 to -5064 are contiguous.
   */
  public static final int TOO_MANY_AXIS_CHART             = -5057;
  public static final int COULD_NOT_FIND_MEMBER           = -5058;
  public static final int COULD_NOT_FIND_DIMENSION        = -5059;
  public static final int WRONG_NO_OF_AXIS                = -5060;
  public static final int RESOURCE_FILE_NOT_FOUND         = -5061;
  public static final int MISSING_HELP_ID                 = -5062;
  public static final int NOT_CONNECTED                   = -5063;
  public static final int SORT_PARAM_INVALID              = -5064;

  // Rdb Result set property
  public static final int RESULT_SET_PROPERTIES_SAVE_EXCEPTION =   -5066;
  /**
   * Values -5066 and -5067 are adjacent, and -5074 stands alone after them.
   */
  public static final int RESULT_SET_PROPERTIES_LOAD_EXCEPTION =   -5067;

  public static final int ESSBASE_BRIDGE_INTERNAL           =   -5074;


  // for restoring REL query
  public static final int RESTORED_AFTER_STRIPPING_MEMBERS  =  -5082;
  /**
   * Values -5082 to -5090 are declared except -5084.
   */
  public static final int RESTORED_USING_TEXTUAL_QUERY      =  -5083;
  public static final int RESTORED_AFTER_GETTING_NEWTUPLES =   -5085;
  public static final int UNABLE_RESTORE_USING_TEXTUAL_QUERY =   -5086;
  public static final int MUST_SELECT_AXIS                   =  -5087;
  public static final int START_TO_RESTORE_USING_TEXTUAL_QUERY  =  -5088;
  public static final int FIN_TO_RESTORE_USING_TEXTUAL_QUERY   =  -5089;
  public static final int SERVER_CANNOT_INIT_CHART             =  -5090;


  // =========================================================
  // property description messages
  // =========================================================
  public static final int  INVALID_PROPERTY_DESCRIPTION               = -5500;
  /**
   * Values -5500 to -5502 are contiguous.
   */
  public static final int  DEPRECATED_PROPERTY_DESCRIPTION            = -5501;
  public static final int  DEPRECATED_AND_REPLACED_PROPERTY_DESCRIPTION  = -5502;

  // =========================================================
  // data source query error
  // =========================================================
  public static final int  CANNOTFINDDATASOURCE          = -6000;
  /**
   * Values -6000 to -6056 leave gaps at -6001, -6005, -6008, -6013, -6014, -6021, -6027, -6041 and
   * -6047. The group headings in between are only comments; the compiler enforces nothing about
   * which values belong in which group.
   */
  public static final int  NODATAAVAILABLE               = -6002;
  public static final int  NOMETADATDATAAVAILABLE        = -6003;
  public static final int  NOSCHEMAAVAILABLE             = -6004;
  public static final int  INCOMPATIBLEQUERYTYPE         = -6006;
  public static final int  COULDNOTEXECUTEQUERY          = -6007;
  public static final int  MSGCREATEDSCMDFORMAT          = -6009;
  public static final int  MSGDSALREADYEXISTS            = -6010;
  public static final int  MSGINVALIDADAPTERNAME         = -6011;
  public static final int  CANTREMOVELASTMEMBER          = -6012;
  public static final int  MSGESSBASENOSERVER            = -6015;
  public static final int  MSGESSBASENOAPPLICATION       = -6016;
  public static final int  MSGESSBASENODATABASE          = -6017;
  public static final int  CANTREMOVELASTDIMENSION       = -6018;
  public static final int  CANTHAVEALLDIMENSIONSONONEAXIS = -6019;
  public static final int  NOMEMBERSFOUND                = -6020;
  // connectTo
  public static final int DATASOURCEALREADYEXISTS       = -6022;
  public static final int DATASOURCEDOESNOTEXIST        = -6023;
  public static final int INVALIDADAPTERNAME            = -6024;
  public static final int CANTCONNECTTO                 = -6025;
  public static final int FAILEDTODISCONNECT            = -6026;

  public static final int CANTGETCOLUMNINFOFOR          = -6028;
  public static final int COLUMNDOESNOTEXIST            = -6029;
  public static final int SQLSTATEMENTCONNECTIONFAILURE = -6030;
  public static final int QUERYCANCELED                 = -6031;
  public static final int MAXCOLSEXCEEDED               = -6032;
  public static final int MAXROWSEXCEEDED               = -6033;
  public static final int COULDNTREADTABLEDATA          = -6034;
public static final int JDBCCONNECTIONPROPERTIES      = -6035;

  public static final int WRITEBACK_NOT_SUPPORTED       = -6036;
  public static final int DB_RECALC_NOT_SUPPORTED       = -6037;
  public static final int DRILLING_NOT_SUPPORTED       = -6038;
  public static final int PIVOTING_NOT_SUPPORTED       = -6039;
  public static final int KEEPONLY_NOT_SUPPORTED       = -6040;
  public static final int AXIS_SWAPPING_NOT_SUPPORTED   = -6042;
  public static final int SORTING_NOT_SUPPORTED   = -6043;
    public static final int FILTERING_NOT_SUPPORTED   = -6044;
  public static final int INVALID_COORDINATE = -6045;

  public static final int TOOMUCHSUPPRESSION   = -6046;
  public static final int CACHEENTRYDELETED   = -6048;

  public static final int OUTOFMEMORYSYSTEMADMIN = -6049;  // system admin internal
  public static final int STACKOVERFLOWSYSTEMADMIN = -6050; // system admin internal

  public static final int INVALID_DATA_SOURCE_TYPE = -6051;  // Datasource blox property message
  public static final int INVALID_DATA_SOURCE_NAME = -6052;  // Datasource blox property message
public static final int DWE_INVALID_ADAPTER_TYPE = -6053;  // XUM
public static final int DUPLICATE_EXTERNAL_ADAPTER_NAME = -6054; // xum for cannedquery
public static final int EXT_ADAPTER_CLOAD_EXCEPTION = -6055; // xum for cannedqyery
public static final int EXT_ADAPTER_LOAD_EXCEPTION = -6056; // xum for cannedqyery

// Adapter messages - for ODBC adapter

public static final int  ODBOAUTHENTICATIONERROR         = -6500;
/**
 * Values -6500 to -6531 leave gaps at -6503, -6504, -6508, -6509, -6516 and -6523.
 */
public static final int  CANTCREATECONNECTION            = -6501;
public static final int  UNKNOWNODBOEXCEPTION            = -6502;
public static final int  CANNOTWRITEBACKNOTANUMBER       = -6505;
public static final int  INVALIDCONNECTIONHANDLE         = -6506;
public static final int  OUTOFMEMORYODBO                 = -6507;
public static final int  MSGESSBASE_EXCEPTIONBUILDING     = -6510;  // short msg
// for ESSBASE failure in Cache entry
public static final int  MSGESSBASE_CACHEENTRYGETFAILURE = -6511;
public static final int  NOTAVALIDWRITEBACKVALUE = -6512;
// for drilling up
public static final int  INVALIDSCHEMAFIELD = -6513;
// for drilling
public static final int  CANNOTDRILLUP = -6514;
public static final int  CANNOTDRILLDOWNONSAMEGEN = -6515;
public static final int MSGESSBASE_APIVERSION = -6517;
public static final int MSGPROPERTYMISSING = -6518;
public static final int ODBODRILLTHROUGHQUERY = -6519;
public static final int CANNOTDRILLDOWNONSIBLINGS = -6520;

public static final int CANNOTDRILLDOWNONLEAF = -6521;

// Not an error, but want to suppress dialog
public static final int SUPPRESSDIALOGWARNING = -6522;

public static final int UPDATERESULTSET = -6524;

public static final int UNABLETOPARSECALCMDX = -6525;
public static final int MDXSTMTREUSE = -6526;
public static final int DATASOURCENAMENULL = -6527;
public static final int DATASOURCECANNOTLOAD = -6528;

public static final int MSGCREATEDSESSIONCLOSED = -6529;
public static final int DATASOURCECANNOTLOADDWE = -6530;
// Essbase outline
public static final int MSGESSBASE_BUILDINGOUTLINE           = -6531;

// =========================================================
//Statement
// =========================================================
public static final int STATEMENT_NOT_OPEN = -7200;
/**
 * Values -7200 to -7205 are contiguous, and -7300 and -7301 follow in a separate pair.
 */
public static final int NO_STOREDPROCEDURE = -7201;
public static final int NO_RESULTSET  = -7202;
public static final int INVALID_CREATION  = -7203;
public static final int RESULT_SET_GREATER_THAN =-7204;
public static final int RS_NOT_EXIST = -7205;

// Added for NRD
public static final int ASSOCIATED_DB_DEAD = -7300;
public static final int NO_ASSOCIATED_DB = -7301;

//Blox event
public static final int NOT_SUPPORTED_BLOX_LISTENER = -8203;
public static final int NOT_SUPPORTED_BLOX_FILTER = -8203;

// Cluster
public static final int CLUSTER_STARTUPERROR           = -8500;
/**
 * Values -8500 to -8519 are declared except -8505.
 */
public static final int CLUSTER_MUSTRESTART            = -8501;
public static final int CLUSTER_INVALIDMASK            = -8502;
public static final int CLUSTER_WAITFORSTART           = -8503;
public static final int CLUSTER_HOSTADDED              = -8504;
public static final int CLUSTER_BADPORTNUM             = -8506;
public static final int CLUSTER_BADERROR               = -8507;
public static final int CLUSTER_INVALIDNUMBER          = -8508;
public static final int CLUSTER_COULDNOTSTART          = -8509;
public static final int CLUSTER_UNEXPECTEDEXCEPTION    = -8510;
public static final int CLUSTER_NORMALSTART            = -8511;
public static final int CLUSTER_HOSTRECONNECTED        = -8512;
public static final int CLUSTER_BROADCASTREJECTED      = -8513;
public static final int CLUSTER_BROADCASTIOFAILED      = -8514;
public static final int CLUSTER_PROTOCOLERROR          = -8515;
public static final int CLUSTER_STARTWAIT              = -8516;
public static final int CLUSTER_SHUTDOWNSYNTAX         = -8517;
public static final int CLUSTER_CANNOTBIND             = -8518;
public static final int CLUSTER_INTERNAL_ERROR         = -8519;

  // utility -- SQLTokenizerBuffer
  public static final int UTIL_TOKENITERATORERROR             = -9100;
  /**
   * Values -9100 to -9102 are contiguous.
   */
  public static final int UTIL_ILLEGALESCAPECHAR              = -9101;
  public static final int UTIL_UNTERMINATEDSTRING             = -9102;

  // cubemanager
  public static final int CM_CUBEALREADYEXISTS           = -9200;
  /**
   * Values -9200 to -9243 leave gaps at -9205, -9210, -9217, -9221, -9223, -9225 to -9227, -9229
   * and -9230. From -9231 down to -9243 the run is contiguous.
   */
  public static final int MSGALREADYDISABLEDCUBE         = -9201;
  public static final int MSGALREADYENABLEDCUBE          = -9202;
  public static final int MSGCANNOTDISALBEOBJCT          = -9203;
  public static final int MSGCANNOTENABLEOBJECT          = -9204;
  public static final int MSGCUBECANNOTBEREBUILT         = -9206;
  public static final int MSGCUBECANNOTEMPTYCACHE        = -9207;
  public static final int MSGCUBEUNABLETOSTOPCUBE        = -9208;
  public static final int MSGCUBEUNABLETOSTARTCUBE       = -9209;
  public static final int MSGCUBESTARTCUBEERROR          = -9211;
  public static final int MSGCUBEUNABLETOSAVECUBDEF      = -9212;
  public static final int MSGCUBEMAXNUMCUBEALLOWED       = -9213;
  public static final int MSGCUBEUNTODELETECUBEDEF       = -9214;

  public static final int MSGCUBEINTERUPTEDEXCEPT        = -9215;
  public static final int MSGCUBEUNABLETOSAVE            = -9216;
  public static final int MSGCUBECOULDNOTPROCECOMM       = -9218;
  public static final int MSGCUBECUBEALREADHLOADED       = -9219;
  public static final int MSGCUBEISNOTLOADED             = -9220;
  public static final int MSGCUBEISREFRESHED             = -9222;
  public static final int MSGCUBEUNABLETOGETCUBEINF      = -9224;
  public static final int REFRESH_CUBE_INVALD_STATE      = -9228;
  public static final int MSGCOLUMNNOTFOUNT=-9231;
  public static final int MSGCUBENODIMENSIONS =-9232;
  public static final int MSGNOGENERATION =-9233;
  public static final int MSGNOSUCHMEMBER=-9234;
  public static final int MSGNOSUCHHIERARCHY=-9235;
  public static final int MSGUNEXPECTEDEXCEPTION=-9236;
  public static final int MSGTOOMANYCUBES=-9237;
  public static final int MSGNOSUCHCUBE=-9238;
  public static final int MSGUNABLETOREBUILDCUBE=-9239;
  public static final int MSGUNABLETOCLEARDATACACHE=-9240;
  public static final int MSGUNABLETOENABLECUBE=-9241;
  public static final int MSGNOSUCHDIMENSION=-9242;
  public static final int MSGNOSUCHMBRCACHEDIRPATH=-9243;

  /**
   * Values -9314 and -9315 are adjacent.
   */
  public static final  int SERIALIZE_BLOXCONTEXT_NOT_ALLOWED     = -9314;
  public static final  int SERIALIZE_BLOX_NOT_ALLOWED            =  -9315;

  // XML
  public static final int XML_COULD_NOT_BUILD_DOM                 = -9400;
  /**
   * Values -9400 to -9405 are declared except -9403.
   */
  public static final int XML_ATTRIBUTE_NOT_AVAILABLE             = -9401;
  public static final int XML_ATTRIBUTE_NOT_INTEGER               = -9402;
  public static final int XML_NULL_PEER_OR_DOC_TYPE               = -9404;
  public static final int XML_COULD_NOT_FIND_BUILDER              = -9405;

  // cubeManagerBulder ( new return code for invalid propertyNames which cannot be found)
  public static final int AAS_CUBE_INVALID_PROPERTY     = -9500;

  // server admin messages
  public static final int  MSGAPPRENAMEERROR                 = -9602;
  /**
   * Values -9602, -9603, -9605, -9607 and -9609 step by one or two.
   */
  public static final int  MSGAPPALREADYEXISTS               = -9603;
  public static final int  MSGUPDATEERROR                    = -9605;
  public static final int  MSGNOUPDATE                       = -9607; // no update is currently running
  public static final int  MSGAPPTOOLONG                     = -9609;  // Admin tool

  // =========================================================
  // SSBLOX
  // =========================================================

  public static final int SSBLOX_MISSING_RESOURCE                  = -10200;
  /**
   * Values -10200 to -10234 leave gaps at -10208, -10215 to -10218 and -10223.
   */
  public static final int SSBLOX_RUNTIME_ERROR                     = -10201;
  public static final int SSBLOX_GENERAL_ERROR                     = -10202;
  public static final int SSBLOX_INVALID_REPO_TYPE                 = -10203;
  public static final int SSBLOX_UNKNOWN_REPO_TYPE                = -10204;
  public static final int SSBLOX_SECURITY_ERROR                    = -10205;
  public static final int SSBLOX_REPOSITORY_IO_ERROR               = -10206;
  public static final int SSBLOX_NULL_PARAMETER                    = -10207;
  public static final int SSBLOX_INVALID_BLOX_PROPERTY_NAME        = -10209;
  public static final int SSBLOX_INVALID_BLOX_PROPERTY_VALUE       = -10210;
  public static final int SSBLOX_NOT_INITIALIZED                   =  -10211;
  public static final int SSBLOX_RENDER_ERROR                      =  -10212;
  public static final int SSBLOX_TOOLBARBLOX_UNAVAILABLE           = -10213;
  public static final int SSBLOX_CANNOT_CONNECT                    = -10214;
  public static final int SSBLOX_CANTGETRDBMETADATA                = -10219;
  public static final int SSBLOX_NOMOREDATA                        = -10220;
  public static final int SSBLOX_BAD_CONNECTION                    = -10221;
  public static final int SSBLOX_DATA_ERROR                        = -10222;
  public static final int SSBLOX_CANT_CREATE_XML_RESULT_SET        = -10224;
  public static final int SSBLOX_CANT_CREATE_RESULT_SET            = -10225;
  public static final int SSBLOX_MEMBER_NOT_FOUND                  = -10226;
  public static final int SSBLOX_DIMENSION_NOT_FOUND               = -10227;
  public static final int SSBLOX_APP_NOT_FOUND                     = -10228;
  public static final int SSBLOX_USER_NOT_FOUND                    = -10229;
  public static final int SSBLOX_GROUP_NOT_FOUND                   = -10230;
  public static final int SSBLOX_WRONG_BLOX_MODEL                  = -10231;
  public static final int SSBLOX_ALREADY_INITIALIZED               = -10232;
  public static final int SSBLOX_ERROR_LOADING_USER                = -10233;
  public static final int SSBLOX_ERROR_LOADING_GROUP               = -10234;

  // ========================================================
  // BloxContext abstract message codes and interface (10500-10599
  // ========================================================
  public static final int BLOXCONTEXT_BLOX_NOT_FOUND   = -10500;


  // ========================================================
  // comments/annotation
  // ========================================================
  public static final int COMMENTS_INVALID_DSN                    = -11000;
  /**
   * Values -11000 to -11039 are contiguous; -11042, -11043 and -11045 to -11054 follow, so -11040,
   * -11041 and -11044 are unused.
   */
  public static final int COMMENTS_DSN_NOT_FOUND                  = -11001;
  public static final int COMMENTS_DSN_NOT_RDB                    = -11002;
  public static final int COMMENTS_SET_DSN_FAILED                 = -11003;
  public static final int COMMENTS_CONNECTION_FAILED              = -11004;
  public static final int COMMENTS_DMLSQL_FILE_READ_FAILED        = -11005;
  public static final int COMMENTS_DSN_IS_NOT_SET                 = -11006;
  public static final int COMMENTS_CREATE_FAILED                  = -11007;
  public static final int COMMENTS_CREATE_AND_DROP_FAILED         = -11008;
  public static final int COMMENTS_ERROR_ON_GET_KEY               = -11009;
  public static final int COMMENTS_NO_SUCH_COUNTER                = -11010;
  public static final int COMMENTS_SQL_EXCEPTION                  = -11011;
  public static final int COMMENTS_COLLECTION_EXISTS              = -11012;
  public static final int COMMENTS_COLLECTION_DOESNT_EXIST        = -11013;
  public static final int COMMENTS_BAD_FIELD_NAME                 = -11014;
  public static final int COMMENTS_DUPLICATE_FIELD_NAME           = -11015;
  public static final int COMMENTS_INVALID_DIMENSION_NAME         = -11016;
  public static final int COMMENTS_DUPLICATE_DIMENSION_NAME       = -11017;
  public static final int COMMENTS_NULL_DIMENSION_NAMES           = -11018;
  public static final int COMMENTS_LONG_FIELD_DESCRIPTION         = -11019;
  public static final int COMMENTS_LONG_DIMENSION_NAME            = -11020;
  public static final int COMMENTS_ADDRESS_ELEMENT_ALREADY_SPECIFIED = -11021;
  public static final int COMMENTS_INVALID_ADDRESS_ELEMENT        = -11022;
  public static final int COMMENTS_INVALID_DIMENSIONS_SPECIFIED   = -11023;
  public static final int COMMENTS_FIELD_VAL_TOO_LONG             = -11024;
  public static final int COMMENTS_NO_SUCH_FIELD                  = -11025;
  public static final int COMMENTS_DIMENSIONS_NOT_SET             = -11026;
  public static final int COMMENTS_INVALID_COMMENT_TEXT           = -11027;
  public static final int COMMENTS_EMPTY_COLLECTION_NAME          = -11028;
  public static final int COMMENTS_LONG_COLLECTION_NAME           = -11029;
  public static final int COMMENTS_INVALID_COLLECTION_NAME        = -11030;
  public static final int COMMENTS_CANNOT_CREATE_COLLECTION       = -11031;
  public static final int COMMENTS_CANNOT_OPEN_COLLECTION         = -11032;
  public static final int COMMENTS_COLLECTION_NOT_OPEN            = -11033;
  public static final int COMMENTS_COLLECTION_IS_OPEN             = -11034;
  public static final int COMMENTS_CANT_ADD_FIELD                 = -11035;
  public static final int COMMENTS_CANT_SET_DIMENSIONS            = -11036;
  public static final int COMMENTS_DELETE_FAILED                  = -11037;
  public static final int COMMENTS_INVALID_ADD_OPERATION          = -11038;
  public static final int COMMENTS_NO_SUCH_COMMENT                = -11039;
  public static final int COMMENTS_NOACCESS                       = -11042;
  public static final int COMMENTS_PROTECTED_COMMENT_FIELD        = -11043;
  public static final int COMMENTS_COMMENTSBLOX_NOT_OPEN          = -11045;
  public static final int COMMENTS_CANNOT_DELETE_COLLECTION       = -11046;
  public static final int COMMENTS_CANNOT_DELETE_IF_NOT_IN_SET    = -11047;
  public static final int COMMENTS_CANNOT_UPDATE_IF_NOT_IN_SET    = -11048;
  public static final int COMMENTS_CANNOT_CLEAR_FIELDS            = -11049;
  public static final int COMMENTS_CANT_DELETE_FIELD              = -11050;
  public static final int COMMENTS_CANT_DELETE_PROTECTED_FIELD    = -11051;
  public static final int COMMENTS_INVALID_MEMBER_NAME            = -11052;
  public static final int COMMENTS_INVALID_SORT_ORDER             = -11053;
  public static final int COMMENTS_COLLECTION_MISSING_DIMS        = -11054;
  // commentsUI
  public static final int COMMENTS_UI_DISPLAY_INVALID_PARAMS      = -11200;
  /**
   * Values -11200 to -11212 are declared except -11206.
   */
  public static final int COMMENTS_UI_NO_COMMENT_FOUND            = -11201;
  public static final int COMMENTS_UI_NEW_INVALID_PARAMS          = -11202;
  public static final int COMMENTS_UI_NO_COMMENTSET_FOUND         = -11203;
  public static final int COMMENTS_UI_NO_COMMENTBLOX_FOUND        = -11204;
  public static final int COMMENTS_UI_LIST_INVALID_PARAMS         = -11205;
  public static final int COMMENTS_UI_NULL_NOT_ALLOWED            = -11207;
  public static final int COMMENTS_UI_INVALID_MDBBLOX             = -11208;
  public static final int COMMENTS_UI_DELETE_INVALID_PARAMS       = -11209;
  public static final int COMMENTS_UI_SAVE_INVALID_PARAMS         = -11210;
  public static final int COMMENTS_UI_NO_COMMENT_TEXT             = -11211;
  public static final int COMMENTS_UI_CONFIRM_COMMENT_DELETE      = -11212;

  // =========================================================
  // RDB Printer Messages
  // =========================================================
  public static final int  CANNOT_RENDER_CHILD                =   -12001;
  /**
   * Values -12001 and -12002 are adjacent.
   */
  public static final int  RENDER_FAILED                      =   -12002;
  // =========================================================
  // Chart and color definition messages
  // =========================================================

                                                //   DHTMLChartAdapter
  public static final int DHTML_CHART_NO_ADAPTER_FOUND      =   -12100;
  /**
   * Values -12100 to -12124 leave gaps only at -12107, -12112 and -12119.
   */
  public static final int DHTML_CHART_INVALID_PATH          =   -12101;
  public static final int DHTML_CHART_ERROR_OCCURRED        =   -12102;
  public static final int DHTML_CHART_FAILED              =   -12103;

  public static final int  DHTML_CHART_BAD_AXIS_LOCATION       =   -12104;// combined use for all location types
  public static final int  DHTML_CHART_NOT_LINEDATASERIES      =   -12105;
  // Needle Chart
  public static final int DHTML_CHART_INVALID_NEEDLE_LENGTH    = -12106;

  // ----- Trend
  public static final int DHTML_CHART_NO_SERIES_FOR_TRENDING   =   -12108;
  public static final int DHTML_CHART_TREND_BASED_ON           =   -12109;
  public static final int DHTML_CHART_TRENDTYPES_BAD           =   -12110;

  public static final int DHTML_CHART_IGNORE_FORMAT            =   -12111;

  // --- Contribution
  public static final int DHTML_CHART_CONTR_NO_BASE_SERIES     =   -12113;
  public static final int DHTML_CHART_CONTR_NO_CONTR_SERIES    =   -12114;
  public static final int DHTML_CHART_SERIES_DUP               =   -12115;

  public static final int DHTML_CHART_BAD_DIALOG_STATE         =   -12116;

  // Threshold
  public static final int DHTML_CHART_ILLEGAL_THRESHOLD       =   -12117;

  public static final int DHTML_CHART_NO_TRENDLINE_ALGORITHM  =   -12118;
  // wrong cLAss
  public static final int DHTML_CHART_WRONG_CLASS_TREND_ALGOR =   -12120;
  public static final int DHTML_CHART_CONTRIBUTION_COMMIT     = -12121;
  public static final int DHTML_CHART_CONTRIB_BAD_THRESHOLD   = -12122;
  public static final int DHTML_CHART_CONTRIB_BAD_SORT        = -12123;
    //DHTMLAdapterUtility
  public static final int DHTML_CHART_FONTMAPPER_BAD           = -12124;
  // =========================================================
  //JFREE chart messages
  //==========================================================
  public static final int CHARTADAPTER_CANT_ALLOCATE               =   -12200;

  // =========================================================
  // ReportBlox messages
  // =========================================================
  public static final int NO_REPORT_ACCESS                     =   -12301;


  // =========================================================
  //  Model handler - general messages
  // =========================================================
  public static final int MODEL_MODELNOTAVAILABLE           =   -13300;
  /**
   * Values -13300 to -13449 form the longest run in the class. The only gaps are -13308, -13353,
   * -13436, -13437, -13439 and -13442.
   */
  public static final int SOAP_UNKNOWNHANDLER               =   -13301;
  public static final int SOAP_HEADERMISSING                =   -13302;
  public static final int SOAP_ROUTINGINFOMISSING           =   -13303;
  public static final int SOAP_BODYMISSING                  =   -13304;
  public static final int MODEL_NOREGISTEREDVIEWHANDLER     =   -13305;
  public static final int MODEL_BLOXDOESNOTSUPPORTVIEW     =   -13306;
  public static final int SOAP_MISSINGEVENTPARAMETERS      =   -13307;
  public static final int MODEL_APPLICATIONCONTEXTMISSING=   -13309;
  public static final int MODEL_COULDNOTPROCESSREQUEST    =   -13310;
  public static final int SOAP_UNKNOWNRPCMETHOD           =   -13311;
  public static final int MODEL_BEANNOTAVAILABLE          =   -13312;
  public static final int MODEL_COULDNOTCREATESCRIPT     =   -13313;
  public static final int MODEL_BEANMETHODNOTSUPPORTED =   -13314;
  public static final int MODEL_CALLTOPROTECTEDMETHOD    =   -13315;
  public static final int MODEL_BEANNOTFOUND              =   -13316;
  public static final int MODEL_BLOXNAMEROUTINGREQUIRED =   -13317;
  public static final int MODEL_ARGTYPENOTSUPPORTED         =   -13318;
  public static final int MODEL_ONLYGRIDCELLINROWORCOLUMN   =   -13319;
  public static final int MODEL_MUSTBEATTACHEDTOAGRID       =   -13320;

  public static final int MODEL_NODISPATCHER                =   -13321;
  public static final int MODEL_NOCHANGEREGISTRY            =   -13322;
  public static final int MODEL_ERRORDURINGPROPERTYAPPLY    =   -13323;
  public static final int MODEL_SPLITTERCOMPONENTLIMIT            =   -13324;
  public static final int MODEL_CONTAINERSONLYINTABBED    =   -13325;
  public static final int MODEL_INVALIDTABCONTAINER      =   -13326;
  public static final int MODEL_INVALIDSTYLEDESCRIPTION   =   -13327;
  public static final int MODEL_CANNOTADDNULLCOMPONENT=  -13328;
  public static final int MODEL_COMPONENTALREADYINCONTAINER =  -13329;
  public static final int MODEL_UNABLETOCREATEAMODELCLONE = -13330;

  public static final int MODEL_RESOURCEERROR               =   -13331;
  public static final int MODEL_RESVALIGNERROR              =   -13332;
  public static final int MODEL_RESALIGNERROR               =   -13333;
  public static final int MODEL_RESLAYOUTERROR              =   -13334;
  public static final int MODEL_RESCANNOTFINDFILE           =   -13335;
  public static final int MODEL_RESFILEINCORRECTLYFORMATTED =   -13336;
  public static final int MODEL_RESCANNOTCREATECOMPONENT    =   -13337;
  public static final int MODEL_MISSINGACTIONHANDLER        =   -13338;

  public static final int MODEL_NOHEADERCELLSFOUND          =   -13339;

  public static final int MODEL_CANNOT_CREATE_CHART         =   -13340;
  public static final int MODEL_CHART_CANT_FIND_OPPOSITE_AXIS =  -13341;
  public static final int MODEL_CHART_NUMERIC_SIDE_IS_ORDINAL = -13342;

  public static final int MODEL_RESNOATTRIBUTEVALUE          =   -13343;
  public static final int MODEL_RESUNKNOWNATTRIBUTE          =   -13344;

  public static final int MODEL_CANNOTAPPLYPROPERY          =   -13345;

  public static final int MODEL_NOTALLOWEDONTREELEAF        =   -13346;
  public static final int MODEL_OPERATIONNOTSUPPORTEDONTREENODE =   -13347;

  public static final int MODEL_DATANAVMENUNOTFOUND   =   -13348;
  public static final int MODEL_GRIDBLOXREQUIRED            =   -13349;

  public static final int MODEL_SELECTDATACELLFOROPERATION      =  -13350;
  public static final int MODEL_SELECTHEADERCELLFOROPERATION    =  -13351;
  public static final int MODEL_TOPNMUSTHAVEDIMENSIONS      =  -13352;

  public static final int MODEL_WRONGTYPEOFCOMPONENT        = -13354;
  public static final int MODEL_TAGCANNOTCEATECOMPONENT       = -13355;
  public static final int MODEL_CANNOTFINDCOMPONENT         = -13356;

  public static final int MODEL_INVALIDGRIDSPACERAXIS                 = -13357;
  public static final int MODEL_INVALIDGRIDSPACERPOSITION             = -13358;

  public static final int MODEL_GRIDSPACERSCOPENOTDIMENSION           = -13359;
  public static final int MODEL_SCOPEATTRIBUTEREQUIRED                = -13360;
  public static final int MODEL_INVALIDGRIDHIGHLIGHTSELECTION         = -13361;
  public static final int MODEL_COMPRESSNEEDHEADERCELL                =  -13362;

  public static final int MODEL_COMMENTS_DIALOG_NOT_SYNCED        = -13363;

  public static final int MODEL_TITLEMISSINGINTAG                       = -13364;

  public static final int MODEL_CHART_INVALID_AXIS_LOCATION             = -13365;
  public static final int MODEL_INVALIDBUTTERFLYPOSITION                  = -13366;
  public static final int MODEL_MISSINGGRIDCOLUMN                =-13367;
  public static final int MODEL_UNKNOWNPRESENTBLOXPEER      = -13368; // should never happen for a registered application
  public static final int MODEL_UNDOREDOFAILED              = -13369; // also needs string to display undo command
  /**
   * Values -13370 to -13387 are contiguous and share the MODEL_UNDO_ prefix with
   * MODEL_UNDOREDOFAILED just above. No code here links them, so a caller must choose the id by
   * name.
   */
  public static final int MODEL_UNDO_SWAPAXIS               = -13370;
  public static final int MODEL_UNDO_EXECUTEQUERY           = -13371;
  public static final int MODEL_UNDO_SHOWALL                = -13372;
  public static final int MODEL_UNDO_EXPAND                 = -13373;
  public static final int MODEL_UNDO_COLLAPSE               = -13374;
  public static final int MODEL_UNDO_DRILLUP                = -13375;
  public static final int MODEL_UNDO_DRILLDOWN              = -13376;
  public static final int MODEL_UNDO_KEEPONLY               = -13377;
  public static final int MODEL_UNDO_REMOVEONLY             = -13378;
  public static final int MODEL_UNDO_HIDEONLY               = -13379;
  public static final int MODEL_UNDO_SHOWONLY               = -13380;
  public static final int MODEL_UNDO_SELECTMEMBERS          = -13381;
  public static final int MODEL_UNDO_PIVOT                  = -13382;
  public static final int MODEL_UNDO_MOVE                   = -13383;
  public static final int MODEL_UNDO_UNKNOWN                = -13384;

  public static final int MODEL_UNDO_ROW                    = -13385;
  public static final int MODEL_UNDO_SLICER                 = -13386;
  public static final int MODEL_UNDO_COLUMN                 = -13387;

  public static final int MODEL_UNKNOWNUID                  = -13388;
  public static final int MODEL_INVALIDSTYLEVALUE           = -13389;
  public static final int MODEL_INVALIDSTYLENAME            = -13390;
  public static final int MODEL_APPLICATIONDOESNOTEXIST     = -13391;

  public static final int MODEL_BEANMETHODNAMENOTALLOWED= -13392;
  public static final int MODEL_BEANMETHODNOTFOUND  = -13393;

  // Calculated Member Editor

  public static final int MODEL_CALC_EDITOR_DELETED             = -13394;
  public static final int MODEL_CALC_EDITOR_MESSAGE_TITLE       = -13395;
  public static final int MODEL_CALC_EDITOR_NEWCALC             = -13396;
  public static final int MODEL_CALC_EDITOR_COPYOF              = -13397;
  public static final int MODEL_CALC_EDITOR_UNABLETOSAVE        = -13398;
  public static final int MODEL_CALC_EDITOR_UNSAVEDCHANGES      = -13399;
  public static final int MODEL_CALC_EDITOR_SYNTAXERROR         = -13400;
  public static final int MODEL_CALC_EDITOR_NOTFULLYFORMED      = -13401;
  public static final int MODEL_CALC_EDITOR_MEMBERTITLE         = -13402;
  public static final int MODEL_CALC_EDITOR_SELECTMEMBER        = -13403;
  public static final int MODEL_CALC_EDITOR_PLACEAFTERLAST      = -13404;  // placer member
  public static final int MODEL_CALC_EDITOR_LEVEL               = -13405;
  public static final int MODEL_CALC_EDITOR_RELATIVELEVEL       = -13406;

  public static final int MODEL_UNEXPECTED_ERROR                = -13407;
  public static final int SOAP_UNKNOWNDATATYPE                  = -13408;
  public static final int SOAP_UNABLETOCONVERTVALUETOTYPE     =   -13409;
  public static final int MODEL_NEEDTOSELECTACOMPONENT = -13410;
  public static final int MODEL_NODIMENSIONFOROPERATION = -13411;
  public static final int MODEL_COMMENTSNOTAVAILABLE   = -13412;
  public static final int MODEL_HELPNOTAVAILABLE  = -13413;
  public static final int MODEL_UNABLETOREMOVECOMMENT = -13414;
  public static final int MODEL_SEARCHFAILED = -13415;
  public static final int MODEL_BADBOOKMARKNAME = -13416;
  public static final int MODEL_BADBOOKMARKFOLDERNAME = -13417;
  public static final int MODEL_SELECTGRIDCELL = -13418;
  public static final int MODEL_BADTRAFFICLIGHTNAME = -13419;
  public static final int MODEL_DUPLICATETRAFFICLIGHTNAME = -13420;
  public static final int MODEL_BADTRAFFICLIGHTBETWEENVALUE = -13421;
  public static final int MODEL_BADTRAFFICLIGHTVALUE = -13422;
  public static final int MODEL_INVALIDTRAFFICLIMITVALUE = -13423;

  public static final int MODEL_BADSPINNERVALUE = -13424;
  public static final int MODEL_BADSPINNERRANGE = -13425;
  public static final int MODEL_BADSPINNERINCREMENT = -13426;
  public static final int MODEL_RDBNOTSUPPORTED = -13427;
   public static final int MODEL_CALCULATEDMEMBERNOTSUPPORTED = -13428;
  public static final int MODEL_INVALIDMEMBERTOANALYZE = -13429;
  public static final int MODEL_CHART_NOT_IMPLEMENTED =   -13430;
  public static final int MODEL_BAD_CHART_TYPE =   -13431;
  public static final int MODEL_BAD_CHART_CLASS =   -13432;
  public static final int MODEL_BADFORMATMASKNAME = -13433;
  public static final int MODEL_DUPLICATEFORMATMASKNAME = -13434;
   public static final int MODEL_BAD_AXIS_MINIMUM =   -13435;

  public static final int MODEL_INVALIDHIDEOTHERSVALUE =   -13438;
  public static final int MODEL_METHOD_NOT_SUPPORTED =   -13440;
  public static final int MODEL_METHOD_NOT_SUPPORTED_FOR_OBJ = -13441;


  // FILTER AND UNDO INFO
  public static final int MODEL_UNDO_DATASORT =   -13443;
  public static final int MODEL_UNDO_REMOVEDATASORT =   -13444;


  // MORE CHART INFO
  public static final int MODEL_BAD_CHART_MIMETYPE =   -13445;
  public static final int MODEL_CHART_XAXIS_BEFORE_ADD_GRID =   -13446;
  public static final int MODEL_CHART_YAXIS_BEFORE_ADD_GRID =   -13447;
  public static final int MODEL_ORDINAL_AXIS_BEFORE_ADD_GRID =   -13448;




  public static final  int SOAP_EVENT_HEADER_BAD_FORMAT      =          -13449;



  // property linking and formBlox error messages
  // =========================================================
  public static final int FORMBLOX_PROPERTY_LINK_INVOKE                     =   -14000;
  /**
   * Values -14000 and -14001 come first, then -14004 to -14012; -14002 and -14003 are unused.
   */
  public static final int FORMBLOX_PROPERTY_LINK_CALLAFTER               =   -14001;
  public static final int FORMBLOX_PROPERTY_LINK_INTROSPECTION_ERROR       =   -14004;
  public static final int FORMBLOX_PROPERTY_LINK_CREATION_ERROR           =   -14005;
  public static final int FORMBLOX_PROPERTY_LINK_PROPERTY_ERROR           =   -14006;
  public static final int FORMBLOX_PROPERTY_LINK_METHOD_NOT_FOUND         =   -14007;
  public static final int FORMBLOX_PROPERTY_LINK_METHOD_ARG_ERROR         =   -14008;
  public static final int FORMBLOX_PROPERTY_LINK_READ_PROPERTY            =   -14009;
  public static final int FORMBLOX_PROPERTY_LINK_READ_ERROR               =   -14010;
  public static final int FORMBLOX_PROPERTY_LINK_NO_READ_PROPERTY         =   -14011;
  public static final int FORMBLOX_PROPERTY_LINK_NO_WRITE_PROPERTY        =   -14012;


  //errors just for displaying purposes FormBlox/serviceExceptions
  public static final int FORMBLOX_COULD_NOT_DISPLAY_ERROR               =   -14100;
  /**
   * Values -14100 to -14107 are contiguous.
   */
  public static final int FORMBLOX_SEE_LOG_FILE                          =   -14101;
  public static final int FORMBLOX_ERROR_DIALOG_TITLE                    =   -14102;
  public static final int FORMBLOX_DIMENSION_NOT_FOUND                   =   -14103;
  public static final int FORMBLOX_BAD_MEMBER_FILTER_OPERATOR          =   -14104;
  public static final int FORMBLOX_BAD_MEMBER_FILTER_TYPE              =   -14105;
  public static final int FORMBLOX_RADIO_BUTTON_NOT_FOUND               = -14106;
  public static final int FORMBLOX_ARRAY_LENGTH_MISMATCH                = -14107;

   //FormBlox - bloxTags
    public static final int FORMBLOX_CANT_FIND_BLOXREF                    = -14200;
  /**
   * Values -14200 to -14208 are declared except -14205.
   */
  public static final int FORMBLOX_INCORRECT_BLOX_REFERENCE             = -14201;
  public static final int FORMBLOX_TAG_NOT_CONTAINED_IN_TAG             = -14202;
  public static final int FORMBLOX_TAG_ATTRIBUTE_PARSE_ERROR            = -14203;
  public static final int FORMBLOX_MUTUALLY_EXCLUSIVE_ATTRIBUTES_USAGE  = -14204;
  public static final int FORMBLOX_TREE_ROOT_MUST_BE_A_FOLDER         = -14206;
  public static final int FORMBLOX_SELECT_MULTIPLE_DEPRECATED            = -14207;
  public static final int FORMBLOX_TAG_COULD_NOT_INITIALIZE = -14208;

  // BloxLogic messages
  // =========================================================

  //tupleList tag
  public static final int BLOX_LOGIC_UNRECOGNIZED_AXIS_TYPE         = -14500;
    /**
     * Values -14500 to -14560 are declared except -14503 and -14550. The inconsistent indentation
     * has no effect; every field is declared at class level.
     */
    public static final int BLOX_LOGIC_DIMENSIONS_DONOT_MATCH         = -14501;
    public static final int BLOX_LOGIC_CANNOT_CHANGE_MUTABLE_AXIS     = -14502;
    //- QUERY TAG
    public static final int BLOX_LOGIC_DATABLOX_REQUIRED_FOR_QUERY     = -14504;
    public static final int BLOX_LOGIC_PROBLEM_FETCHING_RESULTSET      = -14505;
    //- TUPLE TAG
    public static final int BLOX_LOGIC_INCORRECT_TUPLES_LENGTH        = -14506;
    public static final int BLOX_LOGIC_DIM_NOT_IN_TUPLELIST            = -14507;
    //- AXIS TAG
    public static final int BLOX_LOGIC_AXIS_REQUIRES_A_TYPE           = -14508;
    public static final int BLOX_LOGIC_AXIS_TAG_NOT_IN_QUERY_TAG       = -14509;
    public static final int BLOX_LOGIC_CROSSJOIN_TAG_NOT_NESTED        = -14510;
    public static final int BLOX_LOGIC_DIM_TAG_NOT_IN_TUPLELIST_TAG    = -14511;
  public static final int BLOX_LOGIC_DATABLOXREF_NOT_IN_SESSION      = -14512;
  public static final int BLOX_LOGIC_BLOXCONTEXT_IS_NULL             = -14513;

    //- MEMBER TAG
    public static final int BLOX_LOGIC_EMPTY_MEMBER_TAG                 = -14514;
    public static final int BLOX_LOGIC_MEMBER_TAG_NOT_IN_TUPLE_TAG    = -14515;
    //- TUPLELIST TAG
    public static final int BLOX_LOGIC_STANDALONE_TUPLES_TAG_NEED_ID    = -14516;
    public static final int BLOX_LOGIC_CANNOT_HAVE_ID_AND_TUPLESREF   = -14517;
    public static final int BLOX_LOGIC_TUPLESREF_NOT_IN_SESSION       = -14518;
    public static final int BLOX_LOGIC_INVALID_TUPLES_OBJECT          = -14519;
    public static final int BLOX_LOGIC_INVALID_NESTING_OF_TUPLELIST   = -14520;
    public static final int BLOX_LOGIC_TUPLELIST_TAG_NOT_IN_AXIS_TAG  = -14521;

    //- Security Tag
    public static final int BLOX_LOGIC_MEMBERFILTER_NOT_IN_MEMBERSECURITY_TAG = -14522;

    //Time
    public static final int BLOX_LOGIC_NO_TIMESCHEMABLOX_AVAILABLE    = -14523;
    public static final int BLOX_LOGIC_YEAR_SHOULD_NOT_BE_NULL        = -14524;
    public static final int BLOX_LOGIC_MONTHS_MUST_EXIST_FOR_QUARTERS = -14525;
    public static final int BLOX_LOGIC_WEEKS_SHOULD_NOT_BE_NULL       = -14526;
    public static final int BLOX_LOGIC_QTRS_MUST_EXIST_FOR_HALVES     = -14527;
    public static final int BLOX_LOGIC_UNRECOGNIZED_PERIOD_TYPE       = -14528;
    public static final int BLOX_LOGIC_DUPLICATE_PERIOD_TYPE          = -14529;

    public static final int BLOX_LOGIC_NO_SUCH_TIMESCHEMA              = -14530;
    public static final int BLOX_LOGIC_DATASOURCE_DIFFERS_FROM_TIMESCHEMA                  = -14531;
    public static final int BLOX_LOGIC_BASE_INTERVAL_CANNOT_BE_NULL                  = -14532;
    public static final int BLOX_LOGIC_ROLLUP_NOT_SPECIFIED                  = -14533;
    public static final int BLOX_LOGIC_UNKNOWN_TIMESERIES                  = -14534;
    public static final int BLOX_LOGIC_MISSING_TYPE_ATTR_IN_XML                  = -14535;
    public static final int BLOX_LOGIC_TIMEIMPL_ATTR_REQUIRED_FOR_CUSTOM_TYPE  = -14536;
    public static final int BLOX_LOGIC_INCORRECT_TYPE_ATTR_VALUE_IN_XML        = -14537;
    public static final int BLOX_LOGIC_EXPECTED_YEAR_OR_WEEK_ONLY=-14538;
    public static final int BLOX_LOGIC_NO_MEMBERS_IN_INTERVAL=-14539;
    public static final int BLOX_LOGIC_MATCH_PATTERN_INCORRECT=-14540;
    public static final int BLOX_LOGIC_TIME_TABLE_DIMENSION_NOT_FOUND=-14541;
    public static final int BLOX_LOGIC_TIME_TABLE_LOAD_ERROR=-14542;
    public static final int BLOX_LOGIC_DATABLOX_MUST_BE_SET=-14543;
    public static final int BLOX_LOGIC_DIMENSION_NAME_MUST_BE_SET=-14544;
    public static final int BLOX_LOGIC_CUBE_NAME_MUST_BE_SET=-14545;
    public static final int BLOX_LOGIC_NO_MEMBER_FOR_GIVEN_DATE=-14546;
    public static final int BLOX_LOGIC_TIMEUNIT_NOTFOUND_IN_TIMETABLE=-14547;
    public static final int BLOX_LOGIC_CANT_FIND_DIM_INFO_FOR_PERIOD = -14548;
    public static final int BLOX_LOGIC_CANT_FIND_LEVELINFO_FOR_PERIOD = -14549;
    public static final int BLOX_LOGIC_STARTDATE_IS_REQUIRED_ATTR = -14551;
    public static final int BLOX_LOGIC_LENGTHWEEKS_OR_DAYS_REQD = -14552;
    public static final int BLOX_LOGIC_INVALID_LENGTHWEEKS_OR_DAYS = -14553;
    public static final int BLOX_LOGIC_INVALID_DATE = -14554;
    public static final int BLOX_LOGIC_MATCH_IS_REQUIRED_ATTR = -14555;
    public static final int BLOX_LOGIC_UNRECOGNIZED_GEN_LEVEL = -14556;
    public static final int BLOX_LOGIC_INVALID_VALUE_FOR_GEN_LEVEL = -14557;
    public static final int BLOX_LOGIC_MEMBER_DOESNOT_MATCH_PATTERN = -14558;
    public static final int BLOX_LOGIC_NO_AXIS_TUPLES = -14559;
    public static final int BLOX_LOGIC_NO_AXIS_TUPLE_LENGTH_WRONG = -14560;


    // PortletLinkManager error codes
    // =========================================================
    public static final int PORTLET_LINK_ILLEGAL_PARAM                    = -14700;
    /**
     * Values -14700 to -14703 are contiguous, and -14750 to -14752 form a second run.
     */
    public static final int PORTLET_LINK_DEFN_LOCKED                      = -14701;
    public static final int PORTLET_LINK_ALREADY_DEFINED                  = -14702;
    public static final int PORTLET_LINK_NOT_DEFINED                      = -14703;
    // PortletTag
    public static final int PORTLET_TAG_LINK_DEF_NOT_ALLOWED              = -14750;
    public static final int PORTLET_TAG_LINK_NOT_ALLOWED                  = -14751;
    public static final int PORTLET_TAG_PARAM_NOT_ALLOWED                 = -14752;
  // XUM / LDAP
  public static final int XUM_ENGINE_NOT_STARTED = -14800;
  /**
   * Values -14800 to -14808 are contiguous.
   */
  public static final int XUM_LDAP_CONNECT_FAILED = -14801;
  public static final int XUM_LDAP_HOST_EMPTY = -14802;
  public static final int XUM_LDAP_BASE_EMPTY = -14803;
  public static final int XUM_LDAP_ADMIN_EMPTY= -14804;
  public static final int XUM_LDAP_PW_EMPTY = -14805;
  public static final int XUM_LDAP_PORT_INVALID = -14806;
  public static final int XUM_NO_EXTERNAL_NO_RENAME = -14807;
  public static final int XUM_LDAP_TOO_MANY_RESULTS = -14808;

  public static final int MISSING_INPUT_FIELD_GROUP                   = 15008;
  /**
   * Values -15015 to -15019 are contiguous; -15026, -15032 to -15034 and -15037 to -15040 follow
   * after gaps.
   */
  public static final int MISSING_URL_PARAMS                          = -15015;
  public static final int BLOX_COULD_NOT_BE_FOUND                     = -15016;
  public static final int BLOX_NOT_FOUND_IN_SESSION                   = -15017;
  public static final int AAS_SESSION_COULD_NOT_FIND                  = -15018;
  public static final int NOT_FOUND_IN_DROP_DOWN_LIST                 = -15019;
  // webapp specific theme messages
  public static final int UNKNOWN_THEME                               = -15026;

 //this is for AppServerThemeHandler
  public static final int REQUEST_NOT_REGISTERED = -15032;
  public static final int BLOX_NOT_ABSTRACTBLOX                       = -15033;
  public static final int APP_COULD_NOT_BE_FOUND                      = -15034;
  public static final int CHART_TOO_LARGE = -15037;
  public static final int COULD_NOT_RENDER_PDF = -15038;
  //Translation messages.
  public static final int HEADER_TEXT = -15039;
  public static final int FOOTER_TEXT = -15040;
  //
  // for Generic blox Exceptions
  // =========================================================

  public static final int NESTED_BLOX_WITH_ID                         = -16000;
  /**
   * Values -16000 to -16033 are declared except -16007 and -16008.
   */
  public static final int NESTED_BLOX_NOT_FOUND                       = -16001;
  public static final int NON_HTTP_RESP_RESP                          = -16002;
  public static final int INVALID_PARENT_TAG                          = -16003;
  public static final int NO_HEADER_TAG                               = -16004;
  public static final int PROP_CASE_WRONG                             = -16005;
  public static final int INDEXED_PROP_NOT_SUPPORTED                   = -16006;

  public static final int NESTED_PROPERTY_WITH_ID                      = -16009;
  public static final int PROPERTY_WITHOUT_ID                          = -16010;

  public static final int VERSION_NOTIFY                               = -16011;

  // mess from blox export
  public static final int MISSING_BLOX_ID                              = -16012;
  public static final int WRONG_BLOX_TYPE                              = -16013;
  public static final int MISSING_BLOX                                 = -16014;
  public static final int MISSING_BLOX_OR_BLOXREF                      = -16015;

  public static final int CLIENT_BEAN_METHOD_TAG_NOT_ALLOWED      =  -16016;
  public static final int NO_PARENT_TAG                       = -16017;

  public static final int MODEL_MUSTBEDATAVIEWBLOX    = -16018;
  public static final int MODEL_NESTEDTAGWITHBLOXREF  = -16019;
  //events
  public static final int MODEL_CLASSNAMENOTDEFINED  = -16020;
  public static final int MODEL_CLASSMISSINGBASECLASS= -16021;
  public static final int MODEL_CLASSMISSINGINTERFACE = -16022;
  public static final int MODEL_MUSTHAVEAGRID= -16023;
  public static final int MODEL_CLASSNAMEANDOBJECT= -16024;

  public static final int MODEL_DIALTAG_CHARTREQUIRED = -16025;
  public static final int MODEL_SCALETAG_ALREADYDEFINED = -16026;

  public static final int INVALID_PROPERTY_VALUE                      =-16027;
  public static final int MODEL_NEEDLETAG_SCOPEORVALUE     = -16028;
  public static final int VALUE_MUST_BE_INTEGER_FOR_INDEX=-16029;

  public static final int BUNDLE_MESSAGE_ARG_USAGE=-16030;

  public static final int BUNDLE_PATH_NOT_FOUND=-16031;
  public static final int MISSING_DEFAULT_RESOURCE_BUNDLE=-16032;
  public static final int MISSING_RESOURCE_BUNDLE=-16033;


  // Reserved for Zalnenex Partner to provide their own messages
  //   -50000 to -50999

  // ********* ES specific messages **************
  // ES cache building messages
  public static final int BUILD_CACHE_FOR_ESSBASE              = -22001;
  /**
   * Values -22001 to -22011 come first, then -22018, -22020, -22021 and -22027 to -22038. These
   * negative ids differ from the positive 22000 to 22002 ids further down: -22001 is
   * BUILD_CACHE_FOR_ESSBASE, while 22001 is WEBSPHERE_APP_FOUND.
   */
  public static final int BUILD_CACHE_FOR_CUBE                 = -22002;
  public static final int CACHE_BUILD_TIME                     = -22003;
  // Bloxtiming properties
  public static final int CACHE_SIZE                           = -22004;
  public static final int TOTAL_DRILL_UP_TIME                  = -22005;
  public static final int TOTAL_PIVOT_TIME                     = -22006;
  public static final int TOTAL_KEEP_ONLY_TIME                 = -22007;
  public static final int TOTAL_REMOVE_ONLY_TIME               = -22008;
  public static final int TOTAL_DATA_SORT_TIME                 = -22009;
  public static final int TOTAL_FILTER_TIME                    = -22010;
  public static final int TOTAL_DRILL_DOWN_TIME                = -22011;
  public static final int NOT_YET_IMPLEMENTED              = -22018;
  public static final int NOT_SUPPORTED                        = -22020;
  public static final int NO_SUCH_TOPIC                        = -22021;

  // JDBC adapter messages
  public static final int  JDBC_DB_PRODUCT_NAME                =   -22027;
  public static final int  JDBC_DB_PRODUCT_VERSION             =   -22028;
  public static final int  JDBC_DB_DRIVER_NAME                 =   -22029;
  public static final int  JDBC_DB_DRIVER_VERSION              =   -22030;
  public static final int  JDBC_USER_NAME                      =   -22031;
  public static final int  JDBC_DB_URL                         =   -22032;

  public static final int EXECUTING_SQL                        =   -22033;
  public static final int TOTAL_QUERY_TIME                     =   -22034;
  public static final int COL_NUM_IN_RESULT_SET                =   -22035;
  public static final int COL_INFO                             =   -22036;
  public static final int TOTAL_CONNECTION_TIME                =   -22037;

  public static final int EXECUTING_MDX_STATEMENT              =   -22038;
  /**
   * Values -22500 to -22555 leave gaps at -22514, -22518, -22521, -22522, -22526 and -22531.
   */
  public static final int CANT_FIND_MEMBER                     =   -22500;
  public static final int CANT_FIND_CUBE                       =   -22501;
  public static final int NO_CACHE_FOR_CUBE                    =   -22502;
  public static final int CANT_FIND_MEMBER_IN_CUBE             =   -22503;
  public static final int NO_SLICER_AXIS_TO_PIVOT_FROM         =   -22504;
  public static final int INCOMPATIBLE_QUERY_TYPE              =   -22505;


  public static final int CANT_GENERATE_HTML                   =   -22506;
  public static final int MISSING_GENERIC_HTML                 =   -22507;
  public static final int MISSING_ODBO_HTML                    =   -22508;
  public static final int MISSING_CUBE_HTML                    =   -22509;
  public static final int NO_SUCH_ADAPTER                      =   -22510;

  public static final int CANT_DESERIALIZE_TUPLE               =   -22511;
  public static final int CAT_INFO_NOT_SUPPORTED               =   -22512;
  public static final int SCHEMA_INFO_NOT_SUPPORTED            =   -22513;
  public static final int AMBIGUOS_MEMBER_HIERARCHY_INFO       =   -22515;
  public static final int MISSING_USERNAME                     =   -22516;
  public static final int MISSING_PASSWORD                     =   -22517;
  public static final int MAX_ROWS_EXCEEDED                    =   -22519;
  public static final int MAX_COLS_EXCEEDED                    =   -22520;
  public static final int CANT_CONNECT_TO_JDBC_ADAPTER         =   -22523;
  public static final int CANT_READ_CATALOGS                   =   -22524;
  public static final int BAD_JDBC_ADAPTER_NAME                =   -22525;
  public static final int BAD_CONNECTION                       =   -22527;
  public static final int DATA_EXCEPTION                       =   -22528;
  public static final int CANT_READ_TABLES                     =   -22529;
  public static final int DB_CONNECTION_IS_CLOSED              =   -22530;
  public static final int CANT_CREATE_MDX_STATEMENT            =   -22532;
  public static final int DATASOURCE_IS_NOT_RELATIONAL         =   -22533;
  public static final int CANT_CREATE_JDBC_DRIVER              =   -22534;
  public static final int INVALID_DATASOURCE_NAME              =   -22535;
  public static final int CANNOT_LOG_IN                        =   -22536;
  public static final int ESS_CONNECTION_NOT_OPEN              =   -22537;
  public static final int ESS_CANT_FIND_DIMENSION              =   -22538;
  /** getCubes method msg **/
  public static final int ESS_CANT_CONNECT_TO_HOSTDBAPP        =   -22539;
  /** ESS string '"from" clause not found'**/
  public static final int ESS_CANT_FIND_SLICER_MEMBER_DIM      =   -22540;
  public static final int ESS_CANT_PARSE_COLUMNS               =   -22541;
  public static final int ESS_BAD_CONNECTION_PARAMETERS        =   -22542;
  public static final int ESS_CANT_PARSE_ROWS                  =   -22543;
  public static final int CANT_FIND_DIMENSION                  =   -22544;
  public static final int ESS_NO_DATA                          =   -22545;
  /** ESS connection (signOn) error codes**/
  public static final int ESS_CANNOT_SIGNON                    =   -22546;

   // drill
  public static final int ESS_DRILLTHRU_GRID_NO_MATCH          =   -22547;
  public static final int INVALID_DRILLOPTION                  =   -22548;
  public static final int TUPLE_NO_NEXT                        =   -22549;
  public static final int TUPLE_NOT_FOUND                      =   -22550;
  public static final int DRILLTHRU_INVALID_ARGS               =   -22551;
  public static final int BAD_SCHEMA                           =   -22552;
  public static final int ESSBASE_ERROR                        =   -22553;
  public static final int COLUMN_NOT_FOUND                     =   -22554;
  public static final int LEVELS_ONLY_FOR_HIERARCHIES          =   -22555;

  // calc member
   public static final int CALC_FUNCTION_NOT_FOUND              =   -22600;
  /**
   * Values -22600 to -22604 and -22606 to -22609 are declared; -22605 is unused.
   */
  public static final int CALC_NOT_ENOUGH_PARAMTERS            =   -22601;
  public static final int CALC_INVALID_GENERATION              =   -22602;
  public static final int CALC_DIMENSION_NOT_FOUND             =   -22603;

  public static final int AUTODISCONNECTAFTEREXECUTEQUERY     =   -22604;
  public static final int SESSIONCANNOTBENULL                 =   20001;
   public static final int RESOLVEMEMBER                       =   -22606;
  public static final int CLEARCLIENTCACHE                    =   -22607;
  public static final int FINDMEMBER                          =   -22608;
  public static final int RESOLVEMEMBERAGAINSTCUBEFAILED        =  -22609;
  // canned query messages
  public static final int CANNED_INVALID_CATALOG                =  -22700;
  /**
   * Values -22700 and -22701 are adjacent.
   */
  public static final int UNKNOWN_INTERNAL_ERROR                =  -22701;


  /**
   * A positive run starts here and climbs to 22002. Values 20002 to 20006, 20012, 20015, 20016,
   * 20019 to 20024 and 20026 to 20043 are declared.
   */
  public static final int  VALIDATE_SESSION_ERROR   =20002;
  public static final int  SERVER_UNAVAILABLE       =20003;
  public static final int  SERVER_STARTING          =20004;
  public static final int  SERVER_FATAL_ERROR      = 20005;
  public static final int  SERVER_NOTAUTH           =20006;

  public static final int  COMMON_ADAPTER_INIT     =20012;
  public static final int CONTEXT_OBSOLETE    =  20015;
  public static final int CONTEXT_SAVED     =  20016;

  public static final int No_ACCESS_TO_CREATE_ADAPTER=20019;
  public static final int  CONTEXT_REFRESHED  =  20020;  // "context '{0}' refreshed";
  public static final int  CONTEXT_DELETED =  20021; // "context '{0}' deleted";
  public static final int  ADAPTER_CREATED  =  20022; //"adapter '{0}' created";
  public static final int  ADAPTER_INIT  =  20023; //"initializing adapter '{0}'";
  public static final int  CONTEXT_ALREADY_EXISTS  =  20024; //"context '{0}' already exists";
  public static final int  CONTEXT_DOES_NOT_EXIST  =  20026; // "context '{0}' does not exist";
  public static final int CONTEXT_DOCBASE_CAN_NOT_BE_NULL           = 20027;
  public static final int IBM_CONTEXT_CREATE_MESSAGE                =20028;
  public static final int  CONFIG_FILE_WARNING          =20029;
  public static final int CONTEXT_DIR_WITH_DIFFERENT_CASE_ALREADY_EXISTS = 20030;
  // the following error is specific to WebLogic. All digts are not valid in a context name for WL
  public static final int CONTEXT_CAN_NOT_BE_ALL_NUMBERS_IN_WL          = 20031;
  public static final int  ADAPTER_APACHE_CONFIG_FILE_COULD_NOT_BE_GENERATED = 20032; // failed to regen apache's config-file
  public static final int APPLICATION_DOC_BASE                      = 20033;
  public static final int APPLICATION_DOC_BASE_WITH_ACTION          = 20034;
  public static final int APPLICATION_DOC_BASE_DELETE               = 20035;
  public static final int IBM_CONTEXT_DELETE_MESSAGE                = 20036;
  public static final int ARGUMENT_CANNOT_BE_NULL                   = 20037;
  public static final int DOCBASE_CANNOT_BE_WAR_FILE                = 20038;
  public static final int APP_NOT_CREATED_IN_WAS                   = 20039;
  public static final int ABX_SERVERCONTEXT_NULL                    = 20040;
  public static final int FACADE_MANAGER_NULL                       = 20041;
  public static final int ABX_NO_CONTEXT                            = 20042;
  public static final int ABX_CONTEXT_MGR_NULL                      = 20043;

  // for report mode
  public static final int REPORT_CANNOT_BE_NULL                     = 21000;
  /**
   * Values 21000, 21001 and 21003 are declared; 21002 is unused.
   */
  public static final int REPORT_VIEW_IS_UNKNOWN                    = 21001;
  public static final int REPORT_IN_REQUEST_SHOULD_BE_NULL_WHEN_REPLACE_CHART = 21003;

  // WAS FACADE MESSAGES
  public static final int WEBSPHERE_WAIT                            = 22000;
  /**
   * Values 22000 to 22002 are contiguous and are the largest positive ids in the class.
   */
  public static final int WEBSPHERE_APP_FOUND                       = 22001;
  public static final int WEBSPHERE_APP_NOT_FOUND                   = 22002;



  //
  // Abstract-Blox.GEN.*
  //
  public static final int MSGCANNOTNOTARENDERER      =-30000;


  /**
   * Values -30000, -30002 and -30004 step by two.
   */
  public static final int MSGMAKESUREBIGENOUGH       =-30002;
  public static final int MSGUNKNOWNNODETYPE         =-30004;

 // AbstractDataBlox.GEN.*  (ranges from 41000 to 41099)
  public static final int MSGDISCONNECTINGFROMDATA=-41000;
  /**
   * Values -41000 to -41024 are declared except -41015, -41019 and -41021. They are the most
   * negative ids in the class, so any int can still hold them.
   */
  public static final int MSGNODATAMANAGER=-41001;
  public static final int MSGNOTAUTHORIZEDDATAMANAGER=-41002;
  public static final int MSGUNKNOWNERRORDATAMANAGER=-41003;
  public static final int MSGCONNECTING=-41004;
  public static final int MSGCOULDNOTCONNECT=-41005;
  public static final int MSGCONNECTED=-41006;

  public static final int MSGNOMETADATA=-41007;
  public static final int MSGEXECUTINGQUERY=-41008;
  public static final int MSGEMPTYQUERY=-41009;
  public static final int MSGQUERYNOTCHANGED=-41010;
  public static final int MSGEXECUTEDQUERY=-41011;
  public static final int MSGCOULDNOTEXECUTEQUERY=-41012;
  public static final int MSGUNKNOWNERRORCONNECTING=-41013;


  public static final int MSGWRONGNUMBEROFCOORDS=-41014;

  public static final int MSGUNKNOWNDIMENSION=-41016;
  public static final int MSGPIVOTING=-41017;
  public static final int MSGUNKNOWNDIMENSIONGET=-41018;

  public static final int MSGUNEXPECTEDEVENTTYPE=-41020;

  public static final int MSGINVALIDPARAMETERS=-41022;
  public static final int MSGBUSYDESTROY=-41023;
  public static final int MSGSTILLBUSYDESTROY=-41024;

  /**
   * Creates the messages for the given locale.
   *
   * @param loc  the locale of the messages
   */
  public Messages( Locale loc ) {
    // Passes the fixed BUNDLE name and the caller's locale to AbstractMessages. This class
    // declares no instance fields, so instances differ only in what the superclass records for
    // that locale. The static helpers below neither use nor need an instance.
    super(BUNDLE, loc);
  }

  /**
   * Gets a message in the default locale.
   *
   * @param msgid  the message id
   * @return       the message, or null if it could not be found
   */
  public static String getDefaultMessage(int msgid) {
    // Builds a new one-element array around the inherited DEFAULT_LOCALE and reuses
    // getLocalizedMessage. The only locale this method supplies is that default, and a lookup
    // exception reaches the caller as null after being reported. Example:
    // getDefaultMessage(MSGSERVICESTARTED) becomes getLocalizedMessage(new
    // Locale[]{DEFAULT_LOCALE}, 100).
    String localeSpecificMessage = getLocalizedMessage(new Locale[] {DEFAULT_LOCALE }, msgid);
    return localeSpecificMessage;
  } // getDefaultMessage

  public static String getDefaultMessage(final int msgid, final Object[] parameters) {
    // Uses the same one-locale wrapping as the id-only overload but goes through the
    // three-argument getLocalizedMessage, so the parameters array reaches ResourceFinder. A null
    // parameters array is passed on as is, not replaced.
    return getLocalizedMessage(new Locale[] {DEFAULT_LOCALE }, msgid, parameters);
  } // getDefaultMessage

  /**
   * Gets the localizedMessage attribute of the Messages class
   *
   * @param locales  the locales to search
   * @param id       the message id
   * @return         The localizedMessage value, or null on failure
   */
  public static String getLocalizedMessage(Locale[] locales, int id) {
    // The try block covers only the ResourceFinder call. Catching Exception rather than Throwable
    // means Errors such as OutOfMemoryError still reach the caller, while any checked or runtime
    // exception becomes a null result.
    try {
      // The locales array and the id go to ResourceFinder unchanged. This method does not check
      // the array for null or emptiness and supplies no default, so ResourceFinder decides those
      // cases, or they end in the catch below.
      return ResourceFinder.getLocalizedMessage(locales, id);
    } catch (Exception e) {
      // Reports the failure as a Message at ERROR level under the category "Server", carrying the
      // exception itself, and calls send before returning. Every failed lookup triggers one send
      // call, even when the caller later ignores the null.
      new Message(Message.ERROR, "Server", e).send();
      // Callers must handle null; no fallback text and no string form of the id is substituted.
      return null;
    }
  }


  /**
   * Gets the localizedMessage attribute of the Messages class
   *
   * @param locales  the locales to search
   * @param id       the message id
   * @param params   the message arguments
   * @return         The localizedMessage value, or null on failure
   */
  public static String getLocalizedMessage(Locale[] locales, int id, Object[] params) {
    // Control flow matches the id-only overload. The only difference is that params travels with
    // the id to ResourceFinder, so any use of the arguments happens there.
    try {
      return ResourceFinder.getLocalizedMessage(locales, id, params);
    } catch (Exception e) {
      // This report carries only the exception, not the id or params. A logged failure therefore
      // shows which lookup failed only if the exception's own text says so.
      new Message(Message.ERROR, "Server", e).send();
      return null;
    }
  }



  /**
   * Sends a message.
   *
   * @param Level  the message level
   * @param type   the message category
   * @param code   the message id
   * @param parms  the message arguments
   */
  public static void sendMessage(int Level, String type, int code, Object[] parms) {
    // No lookup and no exception handling happen here: the level, category string, id and argument
    // array go straight into a new Message, and any exception from its constructor or from send
    // reaches the caller. Example: sendMessage(level, "Server", MSGREPNOTRUNNING, args) builds new
    // Message(level, "Server", -300, args) and sends it.
    new Message(Level, type, code, parms).send();
  }

  public static void sendMessage(int Level, String type, int code) {
    // Same path as the four-argument overload, but it uses the Message constructor that takes no
    // argument array. When arguments must accompany the id, use the four-argument form instead.
    new Message(Level, type, code).send();
  }
 }
