/*
 * Maps symbolic names to integer message codes and offers static helpers that turn a code into
 * localized text or send it as a logged Message. Each constant is only a number: the text sits in
 * the resource bundle named by BUNDLE, and lookups go through ResourceFinder with a caller-chosen
 * array of locales. An instance is built from BUNDLE and one locale through the superclass
 * constructor, while every helper method is static and needs no instance. The two lookup helpers
 * catch any Exception, send a Message about it and return null, whereas the two sendMessage
 * methods let anything thrown escape. Codes are both positive and negative, grouped loosely into
 * numeric ranges, and declaration order does not follow numeric order.
 */
package com.zalnenex.resource;

import com.zalnenex.util.Message;
import com.zalnenex.util.locale.ResourceFinder;

import java.util.Locale;

/**
 * This class holds constants which correspond to resource keys in the MessagesBundle
 * resource bundle, and methods to return the text for those keys.
 *
 */

public class Messages extends AbstractMessages {
    
    /**
     * Base name handed, with a locale, to the AbstractMessages constructor by the only constructor
     * here. Being private, it cannot be read by subclasses or callers, and changing it redirects
     * every instance built through Messages(Locale) to another bundle. The static lookup helpers
     * below do not read it; they pass only locales, a code and optional values to ResourceFinder.
     */
    private static final String BUNDLE = "com.zalnenex.resource.MessagesBundle";
    
    /** This value is used when the message to be logged is a user-defined one. */
    public static final int USER_MESSAGE = 99;
    
    /**
     * Positive codes begin here at 100, one above USER_MESSAGE. The run is not contiguous: no
     * constant in this class holds 106, 110 or 111. The compiler accepts two constants with the
     * same value, and both would then look up the same entry, so search the whole class for a
     * number before giving it to a new constant.
     */
    public static final int    MSGSERVICESTARTED = 100;
    public static final int    MSGSERVICESTOPPED = 101;
    public static final int    MSGSERVICESUSPENDED = 102;
    public static final int    MSGSERVICERESUMED = 103;
    public static final int    MSGCONSOLEREQUEST = 104;
    public static final int    MSGCONSOLEENDED = 105;
    /**
     * MSGMESSAGELEVELSETTO takes 107, so the sequence resumes after the absent 106. Its neighbours
     * at 108 and 109 are declared with ended before started; that is declaration order only and
     * has no effect on which text a code finds.
     */
    public static final int    MSGMESSAGELEVELSETTO = 107;
    public static final int    MSGSESSIONENDED = 108;
    public static final int    MSGSESSIONSTARTED = 109;

    /**
     * 112 and 113 are the only codes between 109 and 115. A negative code of the same size, such
     * as MSGSERVICENOTFOUND at -112, is a different int and therefore a separate lookup, not a
     * variant of this one.
     */
    public static final int    MSGNOOBJECTS = 112;
    public static final int    MSGSERVERSTOPONFATAL = 113;

    /**
     * Codes 115 to 120 are consecutive; positive 114 is absent, while -114 is taken by
     * MSGINVALIDCONTROLTOPIC further down.
     */
    public static final int    MSGREJECTAUTH = 115;
    public static final int    MSGNOMSGSINLOG = 116;
    public static final int    MSGUSERAUTHED = 117;
    public static final int    MSGUSERCREATED = 118;
    public static final int    MSGUSERDELETED = 119;
    /**
     * MSGSERVERSTARTED at 120 ends this run; the next block starts at 122, so 121 is unused as a
     * positive code even though -121 is DOESNOTEXIST.
     */
    public static final int    MSGSERVERSTARTED = 120;
    
    /**
     * From here the values run without a gap from 122 to 147 across the following blocks; the
     * blank lines and headings only group names and do not reset or change numbering.
     */
    public static final int MSGTELNETPORTCHANGE = 122;
    public static final int MSGGROUPDELETED = 123;
    public static final int MSGACLDELETED = 124;
    public static final int MSGGROUPCREATED = 125;
    public static final int MSGACLCREATED = 126;

    public static final int MSGOBJECTADDED = 127;
    public static final int MSGOBJECTREMOVED = 128;

    public static final int MSGUSERSLOADED = 129;
    public static final int MSGGROUPSLOADED = 130;
    public static final int MSGACLSLOADED = 131;
    public static final int MSGUSERDISCARDED = 132;
    public static final int MSGACLOBJECTADDED = 133;

    /**
     * 134 to 137 continue the same run; nothing in the code ties a block of constants to any one
     * subsystem, so a caller may pass any of them wherever an int code is accepted.
     */
    public static final int MSGDSCREATED = 134;
    public static final int MSGDSDELETED = 135;
    public static final int MSGTHEMESLOADED = 136;
    public static final int MSGDRIVERSLOADED = 137;
    
    /**
     * 138 to 147 are consecutive and then 148 is absent: MSGUSERUPDATED is 147 and MSGGROUPADDED
     * is 149, so a new code inserted here must avoid both neighbours.
     */
    public static final int MSGDSADDED = 138;
    public static final int MSGDSUPDATED = 139;
    public static final int MSGDSRENAMED = 140;
    public static final int MSGAPPUPDATED = 141;
    public static final int MSGAPPRENAMED = 142;
    public static final int MSGACLADDED = 143;
    public static final int MSGACLUPDATED = 144;
    public static final int MSGACLRENAMED = 145;
    public static final int MSGUSERADDED = 146;
    public static final int MSGUSERUPDATED = 147;
    public static final int MSGGROUPADDED = 149;
    public static final int MSGGROUPUPDATED = 150;
    public static final int MSGGROUPRENAMED = 151;

    /**
     * 152, 153, 155 and 157: 154 and 156 are skipped, and MSGSTOPCUBEFIRST at 157 closes the run
     * before the jump to 167.
     */
    public static final int MSGCUBEADDED = 152;
    public static final int MSGCUBEUPDATED = 153;
    public static final int MSGCUBEDELETED = 155;
    public static final int MSGSTOPCUBEFIRST = 157;

    /**
     * REPOSITORY_REQUEST at 167 and REPOSITORY_REQUEST_OPT at 180 share a prefix but are declared
     * apart and are distinct codes, so a caller must choose the one whose text it wants.
     */
    public static final int REPOSITORY_REQUEST = 167;
    
    // FileService initialization message
    public static final int FILE_SERVICE_PROVIDER = 168;
    
    /**
     * 169 to 173 follow FILE_SERVICE_PROVIDER at 168 without a gap, and 174 to 178 continue below,
     * so positive codes are contiguous from 167 to 178.
     */
    public static final int MSGSERVERSTOPPED = 169;
    public static final int MSGSERVERSUSPENDED = 170;
    public static final int MSGSERVERRESUMED = 171;
    public static final int MSGINSTALLERCMDS = 172;
    public static final int MSGINSTALLERCMDSDONE = 173;
    
    public static final int    MSGRESTARTINGMANAGERS = 174;
    public static final int MSGINSTALLCOMPLETE = 175;

    /**
     * 176 and 177 are declared ended before started, just as the session pair at 108 and 109; only
     * the values decide the lookup.
     */
    public static final int MSGBLOXCONTEXTENDED = 176;
    public static final int MSGBLOXCONTEXTSTARTED = 177;
    
    /**
     * MSGSERVICESTARTEDEX at 178 is a separate code from MSGSERVICESTARTED at 100; the names share
     * a stem but look up different entries.
     */
    public static final int MSGSERVICESTARTEDEX = 178;
    
    /**
     * 179 is absent as a positive code; REPOSITORY_REQUEST_OPT takes 180.
     */
    public static final int REPOSITORY_REQUEST_OPT = 180;
    
    /**
     * PDSESSIONID is 185 yet is declared before 181 to 184, which shows that declaration order is
     * not numeric order; scan by value, not by position, when looking for a free code.
     */
    public static final int PDSESSIONID = 185;

    /* Cluster Service Messages */
    public static final int    CLUSTER_LEADSTART = 181;
    /**
     * 182 to 184 follow CLUSTER_LEADSTART at 181 and stop one below PDSESSIONID, so 181 to 185 are
     * all taken. The negative cluster codes sit far away, from -8500 down.
     */
    public static final int    CLUSTER_PRIMARYSTART = 182;
    public static final int    CLUSTER_SECONDARYSTART = 183;
    public static final int    CLUSTER_RENEGOTIATING_LEAD = 184;

    /* More FileManager messages */
    public static final int FILE_MAN_WRITE_SAFE = 191;
    
    /**
     * ADAPTER_USE at 192 follows FILE_MAN_WRITE_SAFE at 191 directly though it is declared under
     * no heading; 186 to 190 are unused as positive codes.
     */
    public static final int ADAPTER_USE = 192;

    /**
     * 193 to 195 continue straight on; the next positive code is 206, so 196 to 205 are unused.
     */
    public static final int    JDBC_ADAPTER_DISABLED = 193;
    public static final int    JDBC_ADAPTER_DWE_INVALID = 194;
    public static final int XML_CONFIG_FILE_PROCESSED = 195;
    
    /**
     * 206 and 207 form a pair; 208 to 213 are unused before MSGSERVICESTOPPEDAGAIN at 214.
     */
    public static final int MSGDBGPROCESSINGFILE = 206;
    public static final int MSGDBGFILENOTFOUND = 207;

    /**
     * 214 is distinct from MSGSERVICESTOPPED at 101 and from the negative MSGCPDNAMEEXISTS at
     * -214, so passing one of these in place of another yields different text.
     */
    public static final int MSGSERVICESTOPPEDAGAIN = 214;
    
     /**
      * The extra leading space on these lines is layout only. 250 and 261 to 264 form this group;
      * MSGLOGFILEROLLEDOVER at 250 and MSGCANTRENAMEADMINGROUP at -250 are different codes.
      */
     public static final int    MSGLOGFILEROLLEDOVER = 250;
     public static final int    MSGRENAMEFAILED = 261;
     public static final int    MSGCOULDNOTFINDWAR = 262;
     public static final int    MSGTOOMANYWARS = 263;
     public static final int    MSG_NUM_NEED_RENAMING = 264;
     /**
      * 275 stands alone, eleven above MSG_NUM_NEED_RENAMING at 264, with nothing declared between
      * them.
      */
     public static final int    MSG_ERROR_READING_XML_CATALOG = 275;

     /**
      * 400 is the only positive code between 275 and 450.
      */
     public static final int PROPERTY_MAP_NO_WRITE = 400;     
     
     // Language Resources ------------
     public static final int CANNOT_MULTILOCALE = 450;
     /**
      * 451 and 452 follow CANNOT_MULTILOCALE at 450 without a gap.
      */
     public static final int SERVER_ENCODING = 451;
     public static final int DEFAULT_ENCODING = 452;
     
    // -- BKPROPS ------------------------
           public static final int    BK_PROPS_CREATE_INSTANTIATED  = 500;
           /**
            * The BK_PROPS positives run from 500 to 506 without a gap. The same prefix reappears
            * from -501 down, and 501 and -501 are different ints, so flipping the sign of a code
            * selects another entry.
            */
           public static final int    BK_PROPS_GET_INSTANTIATED     = 501;
           public static final int    BK_PROPS_DEFAULT_PROPS        = 502;
           public static final int    BK_PROPS_SAVE_SUCCESS         = 503;
           public static final int    BK_PROPS_BINDING              = 504;
           public static final int    BK_PROPS_PARAMS_VERIFIED      = 505;
           public static final int    BK_UNABLE_TO_READ             = 506;
     // -----------
           
     /* XUM messages here */
     public static final int LOADALLUSERS = 600;
     /**
      * LOADALLUSERS at 600 through USER_NOT_WRITE_ENABLED at 610 skip only 605. The negative 600s,
      * such as CMD_SYNTAX_ERROR at -600, are separate codes.
      */
     public static final int LOADALLGROUPS = 601;
     public static final int LOADALLUSERS_WARNING = 602;
     public static final int LOADALLGROUPS_WARNING = 603;
	 /**
	  * FAILED_ATTEMPT_TO_AUTHENTICATE is 604 while XUM_LDAP_TEST_FAILED is -604; the tab
	  * indentation on this line is layout only.
	  */
	 public static final int FAILED_ATTEMPT_TO_AUTHENTICATE = 604;
     public static final int CANNOT_CREATE_GROUP = 606;
     public static final int CANNOT_CREATE_USER = 607;
     public static final int UNKNOWN_OBJECT_TYPE = 608;
     public static final int USER_NOT_READ_ENABLED = 609;
     public static final int USER_NOT_WRITE_ENABLED = 610;  
     
     /* Theme Manager */
     public static final int THEME_DIALOG_CSS_FILE = 10000;
     /**
      * The theme codes jump to 10000, far above the other positive codes declared so far, all of
      * which are below 1000; 10000 to 10004 are consecutive.
      */
     public static final int THEME_DIALOG_NEW_NAME = 10001;
     public static final int THEME_DIALOG_LOG_EMPTY = 10002;
     public static final int THEME_DIALOG_CREATE = 10003;
     public static final int THEME_MAP_FILE_NOT_FOUND = 10004;

     /**
      * 10005 and 10006 are absent; 10007 to 10013 are consecutive.
      */
     public static final int THEME_MISSING_NAME = 10007;
     public static final int THEME_NOT_FOUND = 10008;
     public static final int THEME_MISSING_PROPERTY = 10009;
     public static final int THEME_ACTION_COMPLETED = 10010;
     public static final int THEME_ACTION_NOT_COMPLETED = 10011;
     public static final int THEME_SELECT_CSS_FILE = 10012;
     public static final int THEME_SELECT_COLOR_PALETTE = 10013;

    /**
     * Negative codes begin here at -110. No positive code 110 exists, so the two signs do not
     * mirror each other and a name cannot be found by negating a known value.
     */
    public static final int    MSGCANTFINDSERVICE = -110;
    public static final int    MSGNOTASERVICE = -111;
    public static final int    MSGSERVICENOTFOUND = -112;
    public static final int    MSGCONSOLEPORTERROR = -113;
    public static final int    MSGINVALIDCONTROLTOPIC = -114;
    public static final int    MSGSESSIONEXPIRED = -115;
    public static final int    MSGINVALIDSESSIONID = -116;
    public static final int    MSGLOGFILEERROR = -117;
    public static final int    MSGCONSOLEPORTWARNING = -118;
    /**
     * -119 is absent; -120 to -137 follow without a gap.
     */
    public static final int    ALREADYEXISTS = -120;
    public static final int    DOESNOTEXIST = -121;
    public static final int    COULDNOTCREATE = -122;
    public static final int    COULDNOTCREATEPEER = -123;
    public static final int    NOTAVAILABLE = -124;
    public static final int    COULDNOTREADFILE = -125;
    public static final int    COULDNOTWRITEFILE = -126;
    public static final int    COULDNOTFIND = -127;
    public static final int    MALFORMEDPROPERTYVALUE = -128;
    public static final int    NOTAUTHORIZED = -129;
    public static final int    MSGPGREQEXCEPTION = -130;
    public static final int    MSGPGREQSERVLETERR = -131;
    public static final int    MSGINVALIDSERVERCOMMAND = -132;
    public static final int    MSGBADHELPARG = -133;
    public static final int    MSGBADREPORTARG = -134;
    public static final int    MSGUNKNOWNCONSOLE = -135;
    public static final int    MSGMESSAGEARGS = -136;
    public static final int    MSGNOCMDOBECT = -137;
    /**
     * -138 to -142 are consecutive; -143 and -145 are absent, leaving -144 and -146 on their own
     * before -147 to -153 run on.
     */
    public static final int    MSGBADSTUFFATEND = -138;
    public static final int    MSGNOTINTHISCONSOLEUDONT = -139;
    public static final int    MSGSTATNOTSUPPORTED = -140;
    public static final int    MSGCANTKILLTHAT = -141;
    public static final int    MSGNOTSUPPORTED = -142;
    public static final int    MSGCANTCREATETHAT = -144;
    public static final int    MSGNOTACONTROLOBJ = -146;
    public static final int    MSGNOPROPSONOBJ = -147;
    public static final int    MSGBADPROPNAME = -148;
    public static final int    MSGBADSETARGS = -149;
    public static final int    MSGPROPTYPENOTSUPPORTED = -150;
    public static final int    MSGBADPROPVALUE = -151;
    public static final int    MSGBADMSGLEVELNAME = -152;
    public static final int    MSGCANTCOMMANDTHAT = -153;
    /**
     * MSGUNKNOWNUSER is -156 and MSGUSERALREADYEXISTS is -158; -154, -155, -157 and -159 are
     * absent.
     */
    public static final int    MSGUNKNOWNUSER = -156;
    public static final int    MSGUSERALREADYEXISTS = -158;
    public static final int    MSGCREATEUSERCMDFORMAT = -160;
    /**
     * -160 to -165 are consecutive, and MSGMISSINGCLASSNAME at -166 extends the run by one.
     */
    public static final int    MSGINVALIDLOGIN = -161;
    public static final int    MSGTOOMANYLOGINATTEMPTS = -162;
    public static final int    MSGCANTLOADTHAT = -163;
    public static final int    MSGCANTDELETETHAT = -164;
    public static final int    MSGCANTSAVETHAT = -165;

    public static final int    MSGMISSINGCLASSNAME = -166;
    /**
     * MSGINVALIDSYNTAX at -172 and MSGINSTALLERCMDS at 172 are separate codes; -167 to -171 are
     * absent as negatives.
     */
    public static final int MSGINVALIDSYNTAX = -172;
    /**
     * -176 to -192 run without a gap across this block and the two below, ending at
     * MSGSAVEEXCEPTION; -173 to -175 are absent.
     */
    public static final int MSGOBJINGROUPMISSING = -176;
    public static final int MSGOBJINACLMISSING = -177;
    public static final int MSGINVALIDNAME = -178;
    public static final int MSGCREATEGROUPCMDFORMAT = -179;
    public static final int MSGCREATEACLCMDFORMAT = -180;
    public static final int MSGCANTADDTHAT = -181;
    public static final int MSGWRONGGROUPOBJECT = -182;
    public static final int MSGWRONGACLOBJECT = -183;
    public static final int MSGCANTREMOVETHAT = -184;
    public static final int MSGDOESNTCONTAIN = -185;
    public static final int MSGCONSOLETIMEOUT = -186;
    public static final int MSGIGNORINGUNKNOWN = -187;
    public static final int MSGUNKNOWNGROUP = -188;
    public static final int MSGGROUPALREADYEXISTS = -189;

    public static final int MSGUNKNOWNACL = -190;
    public static final int MSGACLALREADYEXISTS = -191;
    public static final int MSGSAVEEXCEPTION = -192;

    /**
     * -193 to -198 are absent, and after -199 the next codes are -202 and -203.
     */
    public static final int MSGREQUESTEXCEP = -199;
    
    public static final int MSGRUNCMDFORMAT = -202;
    
    public static final int MSGCONFIRMPASSWORDERROR = -203;

    /**
     * -207, -208 and -210 leave -204 to -206 and -209 unused.
     */
    public static final int MSGOBJALREADYEXISTS = -207;
    public static final int MSGBADSERVICENAME = -208;
    public static final int MSGINAVLIDPEERREQ = -210;

    /**
     * -213 and -214 form a pair; -214 is unrelated to the positive MSGSERVICESTOPPEDAGAIN at 214.
     */
    public static final int MSGCPDINVALIDNAME = -213;
    public static final int MSGCPDNAMEEXISTS = -214;

    /**
     * -216 and -218 skip -217. MSGINVALIDPROPNAME here is not the same code as MSGBADPROPNAME at
     * -148, so the text each finds may differ.
     */
    public static final int  MSGUSERISACTIVE  = -216;
    public static final int  MSGINVALIDPROPNAME  = -218;
    
    public static final int MSGCANTDELETEADMINGROUP = -220;

    public static final int MSGKILLEDSESSIONKILLER = -223;
    /**
     * -223, -226 and -229 are spaced three apart with nothing between them.
     */
    public static final int ASSERTION_FAILED = -226;
    public static final int MSGINVALIDRENDERMODE     = -229;
    
    /**
     * -231 is followed by a contiguous run from -236 to -253.
     */
    public static final int MSGREJECTAUTHREQ    = -231;
    public static final int USER_NOT_IN_GROUP = -236;
    public static final int EXPRESSIONSYNTAXERROR = -237;
    public static final int NODRILLONCALCMEMBER = -238;
    public static final int NOREMOVECALCMEMBER = -239;
    public static final int INVALIDPROPMAXDTROWS = -240;
    public static final int NOWRITETOCALCMEMBER = -241;
    public static final int NOREMOVEALLNONCALC = -242;
    public static final int MSGUNKNOWNCUBE = -243;
    public static final int INVALIDPROPMAXROWS = -244;
    public static final int INVALIDPROPMAXCOLS = -245;
    public static final int MSGCANTDELETEPUBLICGROUP = -246;
    public static final int MSGCANTDELETEADMINUSER = -247;
    public static final int MSGCANTDELETEGUESTUSER = -248;
    public static final int MSGCANTRENAMEPUBLICGROUP = -249;
    /**
     * MSGCANTRENAMEADMINGROUP at -250 and MSGCANTDELETEADMINGROUP at -220 are separate entries,
     * even though both names mention the admin group.
     */
    public static final int MSGCANTRENAMEADMINGROUP = -250;
    public static final int MSGCANTREMOVEADMINUSER = -251;    
    public static final int MSGCANTREMOVEGUESTUSER = -252;
    public static final int MSGINVALIDVALUEPASSED = -253;
	
    /**
     * -261 and -271 stand alone; -261 is unrelated to MSGRENAMEFAILED at 261.
     */
    public static final int MSGINDEXOUTOFBOUNDS = -261;
    public static final int MSGBADCELLALERTFORMAT = -271;

    /**
     * -286 to -290 are consecutive, followed by -295 and then -297 to -299.
     */
    public static final int CANNOTGETMACHINENAME = -286;
    public static final int CANNOTCREATEDIR = -287;
    public static final int CANNOTCREATEDIROVERFILE = -288;
    public static final int INVALIDREQUESTTYPE = -289;
    public static final int CANNOTFINDPRIMARYGROUP = -290;
    public static final int PEERTYPEDIFFERENT = -295;
    public static final int MSGINVALIDRENDERTYPE = -297;
    public static final int MSGTLDUPDATEFAILED = -298;
    public static final int MSGINVALIDLOGROLLOVERVALUE = -299;

    // ------ REPOSITORY Messages --------------------------
    public static final int MSGREPNOTRUNNING = -300;
    /**
     * -300 to -309 are consecutive, then MSGREPNOACCESS at -313; -310 to -312 are absent.
     */
    public static final int MSGREPBADROOT = -301;
    public static final int MSGREPCANTCREATEDIR = -302;
    public static final int MSGREPCONTAINERMISSING = -303;
    public static final int MSGREPTYPENOTSUPPORTED = -304;
    public static final int MSGREPREADERROR = -305;
    public static final int MSGREPWRITEERROR = -306;
    public static final int MSGREPDOESNOTEXIST = -307;
    public static final int MSGREPDELETEERROR = -308;
    public static final int MSGREPINVALIDOBJNAME = -309;
    public static final int MSGREPNOACCESS = -313;
    
    /**
     * -315 to -322 continue across the next blocks, with -314 absent before INVALIDCONTEXT.
     */
    public static final int INVALIDCONTEXT = -315;
    public static final int NULLCLASSNAME = -316;

    public static final int RENAMETOSAMENAME = -317;
    public static final int INVALIDRENAMEOPERATION = -318;
    public static final int RENAMEDIFFERENTLEVEL = -319;

    public static final int INVALIDNAME = -320;
    public static final int INVALIDDELETEOP = -321;
    
    public static final int INVALIDSEARCHOPERATION = -322;
    
    // --------------- for repository ---------------------
    public static final int REPOSITORYEXCEPTIONCOMMUNICATION = -325;
    /**
     * The run from -325 to -348 leaves gaps at -328, -329, -332, -335, -336, -339, -345 and -346.
     */
    public static final int REPOSITORYEXCEPTIONCONFIGURATION = -326;
    public static final int REPOSITORYEXCEPTIONCONTEXTNOTEMPTY = -327;
    public static final int REPOSITORYEXCEPTIONINVALIDNAME = -330;
    public static final int REPOSITORYEXCEPTIONLIMITEXCEEDED = -331;
    public static final int REPOSITORYEXCEPTIONNAMEALREADYBOUND = -333;
    public static final int REPOSITORYEXCEPTIONNAMENOTFOUND = -334;
    public static final int REPOSITORYEXCEPTIONNOTCONTEXT = -337;
    public static final int REPOSITORYEXCEPTIONOPERATIONNOTSUPPORTED = -338;
    public static final int REPOSITORYEXCEPTIONSERVICEUNAVAILABLE = -340;
    public static final int REPOSITORYEXCEPTIONUNABLETOSTART = -341;
    public static final int REPOSITORYEXCEPTIONUNABLETOSTARTFILE = -342;
    /**
     * CANNOTFINDFILE at -343 and MODEL_RESCANNOTFINDFILE at -13335 have similar names but look up
     * different entries.
     */
    public static final int CANNOTFINDFILE = -343;
    public static final int CANNOTMATCHPROPERTY = -344;
    public static final int PROPERTYMAPNULL = -347;
    public static final int PROPERTIESNOTFOUND = -348;

    /**
     * -349 to -354 are consecutive and close the repository range.
     */
    public static final int CONNECTIONLOST = -349;
    public static final int COULDNOTRECONNECT = -350;
    public static final int MUSTBEADMINUSER = -351;
    public static final int CANNOTPARSXMLDOCUMENT = -352;
    public static final int REPOSITORYVERIFYNOTINITIALIZED = -353;
    public static final int REPOSITORYEXCEPTIONUNKNOWN = -354;

    // ----------------------------------------------------

    public static final int MSGERRORDURINGSUSPEND   = -370;
    /**
     * -370 to -386 run without a gap through the next block; -355 to -369 are absent.
     */
    public static final int MSGCANNOTRESTARTSUSPENDTIMER   = -371;
    public static final int MSGREPNOACCESSERR   = -372;
    public static final int MSGREPNOACCESSNULLERR = -373;
    public static final int MSGINVALIDNEGATIVEVALUE = -374;
    public static final int MSGAPPLICATIONNOTFOUND = -375;
    public static final int MSGCREATEBLOXCONTEXTFAILED = -376;
    public static final int MSGNOAASSESSION         = -377;
    public static final int FILE_MAN_CANNOT_DELETE_BACKUP = -378;
    public static final int FILE_MAN_CANNOT_DELETE_ORIGINAL = -379;
    public static final int FILE_MAN_FILES_NOT_SAME = -380;
    
    public static final int APP_SUSPENDED = -381;
    public static final int UNKNOWN_EXCEPTION = -382;
    public static final int USER_SPECIFIED_THEME_MISSING = -383;
    public static final int DEFAULT_THEME_MISSING = -384;
    public static final int SYS_DEFAULT_THEME_FOUND = -385;
    public static final int FAILTO_CHANGE_DEFAULT_THEME = -386;
            
    // ------ Application - Ranges in 400s ---------------------------

    public static final int MSGCOULDNOTLOADAPP = -401;
    /**
     * The range from -401 to -423 has gaps at -405, -409, -415, -416 and -418.
     */
    public static final int MSGCOULDNOTRESTOREAPP = -402;
    public static final int MSGCOULDNOTRESTOREPEER = -403;
    public static final int MSGSESSIONEXPIREDREFRESH = -404;
     /**
      * The extra leading space on these lines is layout only and has no effect on the values.
      */
     public static final int MSGUSERINSTANCEDELETED = -406;
     public static final int MSGCOULDNOTDELETEAPP = -407;
     public static final int MSGAPPDELETED = -408;
     public static final int MSGAPPLICATIONCREATED = -410;
     public static final int MSGCOULDNOTSAVEPEER = -411;
     public static final int MSGSAVEDQUERYNOGOOD = -412;
     public static final int MSGINVALIDAPPNAME = -413;
     public static final int MSGCOULDNOTCREATEAPP = -414;
     public static final int MSGNODBCONNECTION = -417;
     public static final int MSGINVALIDSCOPE = -419;
     public static final int MSGAPPCLUSTERERR = -420;
     
     // Admin Tool messages 
     public static final int MSGCREATEAPPCMDFORMAT  = -421;
     public static final int MSGCREATEAPPCMDEXISTS  = -422;
     public static final int MSGUNSUPPSAVESCOPE = -423;
     
    // Auth Messages
    public static final int    MSGCANNOTADDUSER = -430;
    /**
     * -430 to -432 are consecutive; -424 to -429 are absent.
     */
    public static final int    MSGCANNOTREADPASSWORD = -431;
    public static final int    MSGHASHPARSEFAILED = -432;


    /** BloxBuilder service messages */
    public static final int  BLOXBUILDER_SERVICE_UNAVAILABLE    = -450;
    /**
     * -450 to -454 are consecutive. BLOXBUILDER_SERVICE_EXPRMAP_ADD_SUCCESS and
     * BLOXBUILDER_SERVICE_EXPRMAP_DEL_SUCCESS are negative like the failure codes beside them, so
     * the sign of a code alone does not mark a failure.
     */
    public static final int  BLOXBUILDER_SERVICE_CANT_ADD_EXPRMAP    = -451;
    public static final int  BLOXBUILDER_SERVICE_EXPRMAP_ADD_SUCCESS = -452;
    public static final int  BLOXBUILDER_SERVICE_EXPRMAP_NOT_REMOVED = -453;
    public static final int  BLOXBUILDER_SERVICE_EXPRMAP_DEL_SUCCESS  = -454;
    
    /** BKPROPS Messages */
    public static final int   BK_PROPS_BLOX_NAME_INVALID          = -501;
    /**
     * -502 is absent between -501 and -503; -503 to -511 then run on without a gap.
     */
    public static final int   BK_PROPS_DEFAULT_PROP_INVALID_TYPE  = -503; 
    public static final int   BK_PROPS_VERIFY_CONTAINER_INVALID   = -504;
    public static final int   BK_PROPS_VERIFY_BINDING_INVALID     = -505;
    public static final int   BK_PROPS_VERIFY_BLOX_NAME_INVALID   = -506;
    public static final int   BK_PROPS_VERIFY_BLOX_TYPE_INVALID   = -507;
    public static final int   BK_PROPS_VERIFY_BLOX_TYPE_INVALID_TYPE   = -508;
    public static final int   BK_PROPS_NULL_PROPERTY_NAME            = -509;
    public static final int   BK_PROPS_INVALID_PROPERTY_NAME         = -510;
    public static final int   BK_PROPS_INVALID_PROPERTY_VALUE    = -511;
    
    /** BKMOD Messages */
    public static final int BK_MOD_EXPLICIT_DATA_BLOX         = -520;

    /* --------- PERSONALIZATION/BOOKMARK SET ----------*/   
    public static final int INVALIDBOOKMARKNAME = -551;
    /**
     * -551 to -560 are consecutive.
     */
    public static final int INVALIDAPPSTATENAME           = -552;
    public static final int BOOKMARKALREADYEXISTS         = -553;
    public static final int BOOKMARKAPPNAMEINVALID        = -554;
    public static final int BOOKMARKUSERNAMEINVALID       = -555;
    public static final int BOOKMARKNAMEINVALID           = -556;
    public static final int BOOKMARKBLOXNAMEINVALID       = -557;
    public static final int BOOKMARKVISIBILITYINVALID     = -558;
    public static final int BOOKMARKCANNOTSAVE            = -559;
    public static final int BOOKMARKCANNOTLOAD            = -560; 
    
    /***** BKSERIAL Messages *******/
    public static final int BK_SERIAL_CANNOT_LOAD  = -573; 
    /**
     * -573 to -576, then -581 and -583 to -587; -577 to -580 and -582 are absent.
     */
    public static final int BK_SERIAL_DESERIALIZE  = -574;
    public static final int BK_SERIAL_COPY      = -575;
    public static final int BK_SERIAL_SAVE   = -576;
    public static final int BK_INVALID_TYPE  = -581;
    public static final int BK_NOT_EXIST    = -583;
    public static final int BK_NULL    = -584;
    public static final int BK_DESCRIPTOR_NULL = -585;
    public static final int BK_BAD_VISIBILITY = -586;
    public static final int BK_PROPS_TYPE_ALREADY_EXISTS  = -587;

    
    /***** ADMN Messages ********/
    public static final int CMD_SYNTAX_ERROR      = -600;
    /**
     * The CMD codes take -600 to -603 and the XUM codes below continue from -604 to -609, so every
     * value from -600 to -609 is in use.
     */
    public static final int CMD_NO_CLASS          = -601;
    public static final int CMD_INVALID_CLASS     = -602;
    public static final int CMD_CLASS_NO_MAIN     = -603; 
	
    /**
     * XUM_LDAP_TEST_FAILED at -604 is a different int from FAILED_ATTEMPT_TO_AUTHENTICATE at 604;
     * XUM_CLEAN_SUCCESS and XUM_PROP_SET_SUCCESS are negative as well.
     */
    public static final int XUM_LDAP_TEST_FAILED  = -604;       
    public static final int XUM_BAD_PROPERTY_CLASS= -605;
    public static final int XUM_BAD_PROPERTY      = -606;
    public static final int XUM_INVALID_CLEAN_TARGET = -607;
    public static final int XUM_CLEAN_SUCCESS     = -608;
    public static final int XUM_PROP_SET_SUCCESS  = -609;
	
    /** ComponentManagerBlox Messages (-700 -750) */
    public static final int CMG_MDXMESSAGE                      = -726;
    
    /********* Creator Blox (CRT) ********/
    public static final int CRT_COMP_EXEC_TIME        = -751;
    
    /************* Repository Service Messages *************/
    public static final int EMPTY_CONTEXT        = -907;
    
    /**
     * -917, -933, -941 and -954 are widely spaced, with nothing declared between them.
     */
    public static final int SQL_FILE_NOT_FOUND       = -917;
    public static final int INITIAL_CONTEXT_MISSING     = -933;
    public static final int NULL_CONNECTION    = -941;
    public static final int INVALID_JDBC_URL   = -954;
    
    /**
     * -965 and -966 are a pair and -974 stands alone.
     */
    public static final int INVALID_ENCODING = -965;
    public static final int  OPTIMIZED_REQUEST_NOT_AVAIL = -966;
    public static final int CONTEXT_COMPOSITE_NAME_BAD = -974;
    
    /** Admin Tool messages **/
    public static final int  ADMIN_FILE_ONLY       = -1001; 
    /**
     * -1001 to -1016 are consecutive apart from -1008, across this block and the next.
     */
    public static final int  ADMIN_DB_ONLY       = -1002;
    public static final int  ADMIN_NULL_USER_PASSWORD  = -1003;  
    public static final int   ADMIN_CANNOT_CREATE_USER  = -1004; 
    public static final int   ADMIN_INVALID_RIGHTS   = -1005;  
    public static final int ADMIN_CANNOT_DELETE_USER  = -1006; 
    public static final int ADMIN_CANNOT_GET_PASSWORD  = -1007; 
    public static final int ADMIN_CANNOT_GET_ROLE_INFO  = -1009;
    public static final int   ADMIN_CANNOT_ADD_GROUP_TO_ITSELF  = -1010;  
    public static final int ADMIN_GROUP_NOT_IN_GROUP  = -1011;
    public static final int ADMIN_GROUP_CANNOT_GET  = -1012;
    public static final int  ADMIN_DS_CANNOT_SET_PASSWORD = -1013; 
    public static final int  ADMIN_APP_REFRESH_TOMCAT_ONLY = -1014;
    
    public static final int ADMIN_ABX_SECURITY_ONLY = -1015;
    public static final int  ADMIN_CANNOT_CREATE_GROUP  = -1016;

    /** PersonManager messages */
    public static final int PERSON_USER_EXISTS   = -2001;
    /**
     * -2001 to -2008 run without a gap.
     */
    public static final int PERSON_USER_CREATION_FAILED = -2002; 
    public static final int PERSON_USER_DELETION_FAILED = -2003;
    
    public static final int PERSON_GROUP_EXISTS    = -2004;
    public static final int PERSON_GROUP_CREATION_FAILED  = -2005;
    public static final int PERSON_GROUP_DELETION_FAILED  = -2006;
    
    public static final int PERSON_REMOVE_USER_FAILED  = -2007;
    public static final int  PERSON_REMOVE_GROUP_FAILED  = -2008; 
    
    /** XMLInitializer messages **/
    public static final int XML_PARSE_ERROR    = -3000;
    public static final int XML_PROPERTY_NOT_SET  = -3001;
    
    public static final int XML_PROPERTY_NOT_FOUND = -3002;
    public static final int XML_TAG_NOT_PROCESSED  = -3003;
    public static final int XML_SERVICE_TAG_ERROR  = -3004;
    public static final int XML_SERVICE_NOT_FOUND = -3005;
    
    // ------------ ApplicationState ------------------
    public static final int   CANT_LOAD_STATE  = -4000;
    /**
     * -4000 to -4003 are consecutive.
     */
    public static final int   CANT_SAVE_STATE  = -4001;
    public static final int   CANT_DELETE_STATE  = -4002;
    public static final int  CANT_RENAME_STATE  = -4003; 
    // ---------------------------------------------------------
    
    /** Style Properties Internal Errors: must be in the 50XX class */
    public static final int INVALIDPROPERTYVALUE   = -5003;
    /**
     * -5003 to -5018 leave -5005, -5006, -5010 to -5013 and -5015 unused.
     */
    public static final int MALFORMEDSTYLESTRING   = -5004;
    public static final int UNKNOWNPROPERTY   = -5007;
    public static final int MISSINGPROPERTY   = -5008;
    public static final int UNSPECIFIEDDATAERROR   = -5009;
    public static final int DUPLICATEPROPERTY   = -5014;
    public static final int INVALID_PROPERTY_IN_METHOD =-5016;
    public static final int CANNOT_CONVERT_STRING_TO_OBJECT = -5017;
    public static final int CANNOT_CONVERT_OBJECT_TO_STRING = -5018;

    /**
     * The space between the minus sign and 5020 is only whitespace before a unary minus, so the
     * value is still -5020; the same holds for -5021, -5022 and the other spaced lines further
     * down.
     */
    public static final int NO_DATA_SOURCE_SPECIFIED = - 5020;
    public static final int USING_EAGER_INTERFACES = - 5021;
    public static final int INVALID_DATA_SOURCE_BLOX = - 5022;
    public static final int NOT_FOUND_DATA_SOURCE_BLOX = -5023;
    
    /**
     * -5026, -5033, -5035 and -5036 follow, with the values between them unused.
     */
    public static final int NO_TEXT_QUERY = -5026;
    public static final int CANCEL_NOT_ENABLED =-5033;
    public static final int ERROR_RESTORING_CANCEL_QUERY = -5035;
    public static final int CANCELLED_OPERATION = -5036;

    /**
     * -5040 to -5060 leave gaps at -5041, -5042, -5044, -5047, -5048, -5053 and -5055.
     */
    public static final int NO_RESULT_SET_AVAILABLE = -5040; 
    public static final int PROPERTY_NOT_SUPPORTED = -5043;
    public static final int DEPRECATED_PROPERTY_USED = -5045;
    public static final int DEPRECATED_RENAMED_PROPERTY_USED = -5046;
    public static final int MSG_InvalidFixedChoiceList = -5049;
    /**
     * CHART_NOT_FOUND at -5050 is unrelated to MODEL_CANNOT_CREATE_CHART at -13340.
     */
    public static final int CHART_NOT_FOUND = -5050;
    public static final int NO_SAVED_STATES = -5051;
    public static final int INVALID_ROOT_MEMBER = -5052;
    public static final int MISSING_OR_EMPTY_PARAM = -5054;
    public static final int SETAXISMEMBER_INVALID_PARAM = -5056;
    public static final int TOO_MANY_AXIS_CHART= -5057;
    /**
     * COULD_NOT_FIND_DIMENSION at -5059 and CANT_FIND_DIMENSION at -22544 are separate codes with
     * look-alike names.
     */
    public static final int COULD_NOT_FIND_MEMBER=-5058;
    public static final int COULD_NOT_FIND_DIMENSION=-5059;
    public static final int WRONG_NO_OF_AXIS=-5060;
    
    /**
     * -5061 to -5064 are consecutive, then -5066 and -5067; -5065 is absent.
     */
    public static final int RESOURCE_FILE_NOT_FOUND = -5061;
    public static final int MISSING_HELP_ID = -5062;
    public static final int NOT_CONNECTED = -5063;
    public static final int SORT_PARAM_INVALID = -5064;
    public static final int RESULT_SET_PROPERTIES_SAVE_EXCEPTION = -5066;
    public static final int RESULT_SET_PROPERTIES_LOAD_EXCEPTION = -5067;
    
    /**
     * -5074 stands alone between -5067 and -5082.
     */
    public static final int ESSBASE_BRIDGE_INTERNAL = -5074;
    
    /**
     * -5082, -5083 and -5085 to -5090, skipping -5084.
     */
    public static final int RESTORED_AFTER_STRIPPING_MEMBERS = -5082;
    public static final int RESTORED_USING_TEXTUAL_QUERY = -5083;
    public static final int RESTORED_AFTER_GETTING_NEWTUPLES = -5085;
    public static final int UNABLE_RESTORE_USING_TEXTUAL_QUERY = -5086;
    public static final int MUST_SELECT_AXIS = -5087;
    public static final int START_TO_RESTORE_USING_TEXTUAL_QUERY = -5088;
    public static final int FIN_TO_RESTORE_USING_TEXTUAL_QUERY = -5089;
    public static final int SERVER_CANNOT_INIT_CHART = -5090;

    /** Style Property Descriptions: must be in the 55XX class */
    public static final int INVALID_PROPERTY_DESCRIPTION   = -5500;
    public static final int DEPRECATED_PROPERTY_DESCRIPTION   = -5501;
    public static final int DEPRECATED_AND_REPLACED_PROPERTY_DESCRIPTION   = -5502;
    
    /** Data Exception Messages (6000's) */
    public static final int    CANNOTFINDDATASOURCE    = -6000;
    /**
     * -6000 to -6012 leave -6001, -6005 and -6008 unused.
     */
    public static final int    NODATAAVAILABLE = -6002;
    public static final int    NOMETADATDATAAVAILABLE = -6003;
    public static final int    NOSCHEMAAVAILABLE = -6004;
    public static final int    INCOMPATIBLEQUERYTYPE = -6006;
    public static final int    COULDNOTEXECUTEQUERY = -6007;
    public static final int    MSGCREATEDSCMDFORMAT = -6009;
    public static final int    MSGDSALREADYEXISTS = -6010;
    public static final int    MSGINVALIDADAPTERNAME = -6011;
    public static final int    CANTREMOVELASTMEMBER = -6012;
    
    /**
     * -6015 to -6020 are consecutive across this block and the next.
     */
    public static final int MSGESSBASENOSERVER = -6015;
    public static final int MSGESSBASENOAPPLICATION = -6016;
    public static final int MSGESSBASENODATABASE = -6017;
    
    public static final int CANTREMOVELASTDIMENSION = -6018;
    public static final int CANTHAVEALLDIMENSIONSONONEAXIS = -6019;
    public static final int NOMEMBERSFOUND = -6020;
    /**
     * -6022 to -6056 leave gaps at -6027, -6041 and -6047.
     */
    public static final int DATASOURCEALREADYEXISTS = -6022;
    public static final int DATASOURCEDOESNOTEXIST = -6023;
    public static final int INVALIDADAPTERNAME = -6024;
    public static final int CANTCONNECTTO = -6025;
    public static final int FAILEDTODISCONNECT = -6026;
    public static final int CANTGETCOLUMNINFOFOR = -6028;
    public static final int COLUMNDOESNOTEXIST = -6029;
    public static final int SQLSTATEMENTCONNECTIONFAILURE = -6030;
    public static final int QUERYCANCELED = -6031;
    /**
     * MAXCOLSEXCEEDED and MAXROWSEXCEEDED are -6032 and -6033, while MAX_ROWS_EXCEEDED is -22519
     * and MAXIMUM_ROWS_EXCEEDED is -22579, so the row and column limit names give several
     * different lookups.
     */
    public static final int MAXCOLSEXCEEDED          = -6032;
    public static final int MAXROWSEXCEEDED          = -6033;
    public static final int COULDNTREADTABLEDATA = -6034;
    public static final int JDBCCONNECTIONPROPERTIES = -6035;
    public static final int WRITEBACK_NOT_SUPPORTED = -6036;
    public static final int DB_RECALC_NOT_SUPPORTED = -6037;
    public static final int DRILLING_NOT_SUPPORTED = -6038;
    public static final int PIVOTING_NOT_SUPPORTED = -6039;
    public static final int KEEPONLY_NOT_SUPPORTED = -6040;
    /**
     * As with -5020, the space after the minus sign leaves the value at -6042; the same applies to
     * -6043 and -6045 below.
     */
    public static final int AXIS_SWAPPING_NOT_SUPPORTED = - 6042;
    public static final int SORTING_NOT_SUPPORTED = - 6043;
    public static final int FILTERING_NOT_SUPPORTED = -6044;
    public static final int INVALID_COORDINATE = - 6045;
    public static final int TOOMUCHSUPPRESSION = -6046;
    public static final int CACHEENTRYDELETED = -6048;
    public static final int OUTOFMEMORYSYSTEMADMIN = -6049;
    public static final int STACKOVERFLOWSYSTEMADMIN = -6050;
    public static final int INVALID_DATA_SOURCE_TYPE = -6051;
    public static final int INVALID_DATA_SOURCE_NAME = -6052;
    public static final int DWE_INVALID_ADAPTER_TYPE = -6053;
    public static final int DUPLICATE_EXTERNAL_ADAPTER_NAME = -6054;
    public static final int EXT_ADAPTER_CLOAD_EXCEPTION = -6055;
    public static final int EXT_ADAPTER_LOAD_EXCEPTION = -6056;
    

    /** ODBO Messages (6500)  */
    public static final int	 ODBOAUTHENTICATIONERROR 	= -6500;
    /**
     * -6500 to -6502 and then -6505 to -6507; -6503 and -6504 are absent.
     */
    public static final int	 CANTCREATECONNECTION = -6501;
    public static final int	 UNKNOWNODBOEXCEPTION = -6502;
    public static final int 	 CANNOTWRITEBACKNOTANUMBER = -6505;
    public static final int	 INVALIDCONNECTIONHANDLE = -6506;
    public static final int	 OUTOFMEMORYODBO = -6507;
    /**
     * -6510 to -6531 leave -6516 and -6523 unused.
     */
    public static final int MSGESSBASE_EXCEPTIONBUILDING = -6510;
    public static final int MSGESSBASE_CACHEENTRYGETFAILURE = -6511;
    public static final int NOTAVALIDWRITEBACKVALUE = -6512;
    public static final int INVALIDSCHEMAFIELD = -6513;
    public static final int CANNOTDRILLUP = -6514;
    public static final int CANNOTDRILLDOWNONSAMEGEN = -6515;
    public static final int MSGESSBASE_APIVERSION = -6517;
    public static final int MSGPROPERTYMISSING = -6518;
	public static final int ODBODRILLTHROUGHQUERY = -6519;
    public static final int CANNOTDRILLDOWNONSIBLINGS = -6520;
    public static final int CANNOTDRILLDOWNONLEAF = -6521;
    public static final int SUPPRESSDIALOGWARNING = -6522;
    public static final int UPDATERESULTSET = -6524;
    public static final int UNABLETOPARSECALCMDX = -6525;
    public static final int MDXSTMTREUSE = -6526;
    public static final int DATASOURCENAMENULL = -6527;
    public static final int DATASOURCECANNOTLOAD = -6528;
    public static final int MSGCREATEDSESSIONCLOSED = -6529;
    public static final int DATASOURCECANNOTLOADDWE= -6530;
    public static final int MSGESSBASE_BUILDINGOUTLINE = -6531;
    
    /** Stored Procedure Messages (7200) */
    public static final int STATEMENT_NOT_OPEN = -7200;
    /**
     * -7200 to -7205 are consecutive.
     */
    public static final int NO_STOREDPROCEDURE = -7201;
    public static final int NO_RESULTSET = -7202;
    public static final int INVALID_CREATION = -7203;
    public static final int RESULT_SET_GREATER_THAN = -7204;
    public static final int RS_NOT_EXIST = -7205;
    
    
    /** Connection pool api related messages (7300) **/
    public static final int ASSOCIATED_DB_DEAD = -7300;
    /**
     * -7300 and -7301 form a pair.
     */
    public static final int NO_ASSOCIATED_DB = -7301;
    
    /**
     * -8203 and -8204 stand alone between the connection pool codes and the cluster codes.
     */
    public static final int    NOT_SUPPORTED_BLOX_LISTENER  = -8203;
    public static final int    NOT_SUPPORTED_BLOX_FILTER    = -8204;
    
    /** Cluster Messages */
    public static final int CLUSTER_STARTUPERROR = -8500;
    /**
     * -8500 to -8519 skip only -8505.
     */
    public static final int CLUSTER_MUSTRESTART = -8501;
    public static final int CLUSTER_INVALIDMASK = -8502;
    public static final int CLUSTER_WAITFORSTART = -8503;
    public static final int CLUSTER_HOSTADDED = -8504;
    public static final int CLUSTER_BADPORTNUM = -8506;
    public static final int CLUSTER_BADERROR = -8507;
    public static final int CLUSTER_INVALIDNUMBER = -8508;
    public static final int CLUSTER_COULDNOTSTART = -8509;
    public static final int CLUSTER_UNEXPECTEDEXCEPTION = -8510;
    public static final int CLUSTER_NORMALSTART = -8511;
    public static final int CLUSTER_HOSTRECONNECTED = -8512;
    public static final int CLUSTER_BROADCASTREJECTED = -8513;
    public static final int CLUSTER_BROADCASTIOFAILED = -8514;
    public static final int CLUSTER_PROTOCOLERROR = -8515;
    public static final int CLUSTER_STARTWAIT = -8516;
    public static final int CLUSTER_SHUTDOWNSYNTAX =  -8517;
    public static final int CLUSTER_CANNOTBIND =  -8518;
    public static final int CLUSTER_INTERNAL_ERROR = -8519;
    
    /* -------- Program Util Services ------------- */
    public static final int UTIL_TOKENITERATORERROR  = -9100;
    /**
     * -9100 to -9102 are consecutive.
     */
    public static final int UTIL_ILLEGALESCAPECHAR = -9101;
    public static final int UTIL_UNTERMINATEDSTRING = -9102;
    
    /** CubeManager messages */
    public static final int    CM_CUBEALREADYEXISTS          = -9200;
    /**
     * -9200 to -9224 leave gaps at -9205, -9210, -9217, -9221 and -9223.
     */
    public static final int    MSGALREADYDISABLEDCUBE        = -9201;
    public static final int    MSGALREADYENABLEDCUBE         = -9202;
    public static final int    MSGCANNOTDISALBEOBJCT         = -9203;
    public static final int    MSGCANNOTENABLEOBJECT         = -9204;
    public static final int    MSGCUBECANNOTBEREBUILT        = -9206;
    public static final int    MSGCUBECANNOTEMPTYCACHE       = -9207;
    public static final int    MSGCUBEUNABLETOSTOPCUBE       = -9208;
    public static final int    MSGCUBEUNABLETOSTARTCUBE      = -9209;
    public static final int    MSGCUBESTARTCUBEERROR         = -9211;
    public static final int    MSGCUBEUNABLETOSAVECUBDEF     = -9212;
    public static final int    MSGCUBEMAXNUMCUBEALLOWED      = -9213;
    public static final int    MSGCUBEUNTODELETECUBEDEF      = -9214;
    public static final int    MSGCUBEINTERUPTEDEXCEPT       = -9215;
    public static final int    MSGCUBEUNABLETOSAVE           = -9216;
    public static final int    MSGCUBECOULDNOTPROCECOMM      = -9218;
    public static final int    MSGCUBECUBEALREADHLOADED      = -9219;
    public static final int    MSGCUBEISNOTLOADED            = -9220;
    public static final int    MSGCUBEISREFRESHED            = -9222;
    public static final int    MSGCUBEUNABLETOGETCUBEINF     = -9224;    
    /**
     * -9228 is the only code between -9224 and -9231.
     */
    public static final int REFRESH_CUBE_INVALD_STATE = -9228;
    
    /**
     * -9231 to -9244 are consecutive. MSGCOLUMNNOTFOUNT here and COLUMN_NOT_FOUND at -22554 are
     * distinct codes.
     */
    public static final int MSGCOLUMNNOTFOUNT                = -9231;
    public static final int MSGCUBENODIMENSIONS              = -9232;
    public static final int MSGNOGENERATION                  = -9233;
    public static final int MSGNOSUCHMEMBER                  = -9234;
    public static final int MSGNOSUCHHIERARCHY               = -9235;
    public static final int MSGUNEXPECTEDEXCEPTION           = -9236;
    public static final int MSGTOOMANYCUBES                  = -9237;
    public static final int MSGNOSUCHCUBE                    =-9238;
    public static final int MSGUNABLETOREBUILDCUBE           = -9239;
    public static final int MSGUNABLETOCLEARDATACACHE        = -9240;
    public static final int MSGUNABLETOENABLECUBE            = -9241;
    public static final int MSGNOSUCHDIMENSION               = -9242;
    public static final int MSGNOSUCHMBRCACHEDIRPATH         = -9243;
    public static final int MSGNNOROOTMEMBERS                = -9244;

    // Serialize message codes
    public static final int SERIALIZE_BLOXCONTEXT_NOT_ALLOWED = -9314;
    /**
     * -9314 and -9315 form a pair.
     */
    public static final int SERIALIZE_BLOX_NOT_ALLOWED = -9315;

    // XML error messages //
    public static final int XML_COULD_NOT_BUILD_DOM = -9400;
    /**
     * -9400 to -9405 skip -9403.
     */
    public static final int XML_ATTRIBUTE_NOT_AVAILABLE = -9401;
    public static final int XML_ATTRIBUTE_NOT_INTEGER = -9402;
    public static final int XML_NULL_PEER_OR_DOC_TYPE = -9404;
    public static final int XML_COULD_NOT_FIND_BUILDER = -9405;
    
    /**
     * -9500 stands alone.
     */
    public static final int AAS_CUBE_INVALID_PROPERTY = -9500;    

   /** AdminApp messages */
    public static final int MSGAPPRENAMEERROR = -9602;
    /**
     * -9602, -9603, -9605, -9607 and -9609 step unevenly, with the odd gaps unused.
     */
    public static final int MSGAPPALREADYEXISTS  = -9603;
    public static final int MSGUPDATEERROR = -9605;
    public static final int MSGNOUPDATE = -9607;
    public static final int MSGAPPTOOLONG = -9609;

    /** SSBLOX Render Engine "-10200" */
    public static final int SSBLOX_MISSING_RESOURCE           = -10200;
    /**
     * -10200 to -10214 skip -10208; -10215 to -10218 are absent before -10219.
     */
    public static final int SSBLOX_RUNTIME_ERROR           = -10201;
    public static final int SSBLOX_GENERAL_ERROR           = -10202;
    public static final int SSBLOX_INVALID_REPO_TYPE       = -10203;
    public static final int SSBLOX_UNKNOWN_REPO_TYPE       = -10204;
    public static final int SSBLOX_SECURITY_ERROR          = -10205;
    public static final int SSBLOX_REPOSITORY_IO_ERROR     = -10206;
    public static final int SSBLOX_NULL_PARAMETER          = -10207;
    public static final int SSBLOX_INVALID_BLOX_PROPERTY_NAME         =-10209;
    public static final int SSBLOX_INVALID_BLOX_PROPERTY_VALUE        = -10210;
    public static final int SSBLOX_NOT_INITIALIZED         = -10211;
    public static final int SSBLOX_RENDER_ERROR            = -10212;
    public static final int SSBLOX_TOOLBARBLOX_UNAVAILABLE = -10213;
    public static final int SSBLOX_CANNOT_CONNECT                     = -10214;
    public static final int SSBLOX_CANTGETRDBMETADATA                 = -10219;
    public static final int SSBLOX_NOMOREDATA                      = -10220;
    
    /**
     * -10221 and -10222, then -10224 to -10228; -10223 is absent.
     */
    public static final int SSBLOX_BAD_CONNECTION                    = -10221;       
    public static final int SSBLOX_DATA_ERROR           = -10222;
    public static final int SSBLOX_CANT_CREATE_XML_RESULT_SET   = -10224;
    public static final int SSBLOX_CANT_CREATE_RESULT_SET       = -10225;
    public static final int SSBLOX_MEMBER_NOT_FOUND           = -10226;
    public static final int SSBLOX_DIMENSION_NOT_FOUND           = -10227;
    public static final int SSBLOX_APP_NOT_FOUND               = -10228;
    
    /**
     * -10229 to -10234 continue without a gap across this block and the next.
     */
    public static final int SSBLOX_USER_NOT_FOUND               =-10229;
    public static final int SSBLOX_GROUP_NOT_FOUND         = -10230;
    public static final int SSBLOX_WRONG_BLOX_MODEL         = -10231;
    
    public static final int SSBLOX_ALREADY_INITIALIZED            = -10232;
    public static final int SSBLOX_ERROR_LOADING_USER             = -10233;
    public static final int SSBLOX_ERROR_LOADING_GROUP            = -10234;

    /* BLOX Context errors */
    public static final int BLOXCONTEXT_BLOX_NOT_FOUND   = -10500;

     /* Comments storage service error messages */
     public static final int COMMENTS_INVALID_DSN       = -11000;
     /**
      * -11000 to -11039 are consecutive, followed by -11042, -11043 and -11045 to -11054.
      */
     public static final int COMMENTS_DSN_NOT_FOUND       = -11001;
     public static final int COMMENTS_DSN_NOT_RDB       = -11002;
     public static final int COMMENTS_SET_DSN_FAILED       = -11003;
     public static final int COMMENTS_CONNECTION_FAILED       = -11004;
     public static final int COMMENTS_DMLSQL_FILE_READ_FAILED = -11005;
     /**
      * The space after the minus sign is layout only; the value is -11006, and the same holds for
      * -11009, -11026 and -11053 below.
      */
     public static final int COMMENTS_DSN_IS_NOT_SET       = - 11006;
     public static final int COMMENTS_CREATE_FAILED        = -11007;
     public static final int COMMENTS_CREATE_AND_DROP_FAILED = -11008;
     public static final int COMMENTS_ERROR_ON_GET_KEY     = - 11009;
     public static final int COMMENTS_NO_SUCH_COUNTER      = -11010;
     public static final int COMMENTS_SQL_EXCEPTION      = -11011;
     public static final int COMMENTS_COLLECTION_EXISTS     = -11012;
     public static final int COMMENTS_COLLECTION_DOESNT_EXIST = -11013;
     public static final int COMMENTS_BAD_FIELD_NAME = -11014;
     public static final int COMMENTS_DUPLICATE_FIELD_NAME = -11015;
     public static final int COMMENTS_INVALID_DIMENSION_NAME =-11016;
     public static final int COMMENTS_DUPLICATE_DIMENSION_NAME = -11017;
     public static final int COMMENTS_NULL_DIMENSION_NAMES = -11018;
     public static final int COMMENTS_LONG_FIELD_DESCRIPTION = -11019;
     public static final int COMMENTS_LONG_DIMENSION_NAME = -11020;
     public static final int COMMENTS_ADDRESS_ELEMENT_ALREADY_SPECIFIED = -11021;
     public static final int COMMENTS_INVALID_ADDRESS_ELEMENT = -11022;
     public static final int COMMENTS_INVALID_DIMENSIONS_SPECIFIED = -11023;
     public static final int COMMENTS_FIELD_VAL_TOO_LONG      = -11024;
     public static final int COMMENTS_NO_SUCH_FIELD           = -11025;
     public static final int COMMENTS_DIMENSIONS_NOT_SET      = - 11026;
     public static final int COMMENTS_INVALID_COMMENT_TEXT    = -11027;
     public static final int COMMENTS_EMPTY_COLLECTION_NAME   = -11028;
     public static final int COMMENTS_LONG_COLLECTION_NAME    = -11029;
     public static final int COMMENTS_INVALID_COLLECTION_NAME = -11030;
     public static final int COMMENTS_CANNOT_CREATE_COLLECTION= -11031;
     public static final int COMMENTS_CANNOT_OPEN_COLLECTION  = -11032;
     public static final int COMMENTS_COLLECTION_NOT_OPEN     = -11033;
     public static final int COMMENTS_COLLECTION_IS_OPEN      = -11034;
     public static final int COMMENTS_CANT_ADD_FIELD          = -11035;
     public static final int COMMENTS_CANT_SET_DIMENSIONS          = -11036;
     public static final int COMMENTS_DELETE_FAILED           = -11037;
     public static final int COMMENTS_INVALID_ADD_OPERATION   = -11038;
     public static final int COMMENTS_NO_SUCH_COMMENT       = -11039;
     public static final int COMMENTS_NOACCESS              = -11042;
     public static final int COMMENTS_PROTECTED_COMMENT_FIELD      = -11043;
     public static final int COMMENTS_COMMENTSBLOX_NOT_OPEN       = -11045;
     public static final int COMMENTS_CANNOT_DELETE_COLLECTION    = -11046;
     public static final int COMMENTS_CANNOT_DELETE_IF_NOT_IN_SET = -11047;
     public static final int COMMENTS_CANNOT_UPDATE_IF_NOT_IN_SET = -11048;
     public static final int COMMENTS_CANNOT_CLEAR_FIELDS         = -11049;
     public static final int COMMENTS_CANT_DELETE_FIELD           = -11050;
     public static final int COMMENTS_CANT_DELETE_PROTECTED_FIELD    = -11051;
     public static final int COMMENTS_INVALID_MEMBER_NAME     = -11052;
     public static final int COMMENTS_INVALID_SORT_ORDER = - 11053;
     public static final int COMMENTS_COLLECTION_MISSING_DIMS = -11054;

     /* Comments UI Display Blox error messages */
     public static final int COMMENTS_UI_DISPLAY_INVALID_PARAMS  = -11200;
     /**
      * -11200 to -11212 skip only -11206.
      */
     public static final int COMMENTS_UI_NO_COMMENT_FOUND        = -11201;
     public static final int COMMENTS_UI_NEW_INVALID_PARAMS      = -11202;
     public static final int COMMENTS_UI_NO_COMMENTSET_FOUND     = -11203;
     public static final int COMMENTS_UI_NO_COMMENTBLOX_FOUND    = -11204;
     public static final int COMMENTS_UI_LIST_INVALID_PARAMS     = -11205;
     public static final int COMMENTS_UI_NULL_NOT_ALLOWED        = -11207;
     public static final int COMMENTS_UI_INVALID_MDBBLOX         = -11208;
     public static final int COMMENTS_UI_DELETE_INVALID_PARAMS   = -11209;
     public static final int COMMENTS_UI_SAVE_INVALID_PARAMS     = -11210;
     public static final int COMMENTS_UI_NO_COMMENT_TEXT         = -11211;
     public static final int COMMENTS_UI_CONFIRM_COMMENT_DELETE  = -11212;

     /* render engine error messages */
     public static final int CANNOT_RENDER_CHILD = -12001;
     /**
      * -12001 and -12002 form a pair.
      */
     public static final int RENDER_FAILED = -12002;

     /**
      * -12100 to -12124 skip -12107, -12112 and -12119.
      */
     public static final int DHTML_CHART_NO_ADAPTER_FOUND = -12100;
     public static final int DHTML_CHART_INVALID_PATH = -12101;
     public static final int DHTML_CHART_ERROR_OCCURRED = -12102;
     public static final int DHTML_CHART_FAILED = -12103;
     public static final int DHTML_CHART_BAD_AXIS_LOCATION = -12104;
     public static final int DHTML_CHART_NOT_LINEDATASERIES = -12105;
     public static final int DHTML_CHART_INVALID_NEEDLE_LENGTH = -12106;
     public static final int DHTML_CHART_NO_SERIES_FOR_TRENDING = -12108;
     public static final int DHTML_CHART_TREND_BASED_ON = -12109;
     public static final int DHTML_CHART_TRENDTYPES_BAD = -12110;
     public static final int DHTML_CHART_IGNORE_FORMAT = -12111;
     public static final int DHTML_CHART_CONTR_NO_BASE_SERIES = -12113;
     public static final int DHTML_CHART_CONTR_NO_CONTR_SERIES = -12114;
     public static final int DHTML_CHART_SERIES_DUP = -12115;
     public static final int DHTML_CHART_BAD_DIALOG_STATE = -12116;
     public static final int DHTML_CHART_ILLEGAL_THRESHOLD = -12117;
     public static final int DHTML_CHART_NO_TRENDLINE_ALGORITHM = -12118;
     public static final int DHTML_CHART_WRONG_CLASS_TREND_ALGOR = -12120;
     public static final int DHTML_CHART_CONTRIBUTION_COMMIT = -12121;
     public static final int DHTML_CHART_CONTRIB_BAD_THRESHOLD = -12122;
     public static final int DHTML_CHART_CONTRIB_BAD_SORT = -12123;
     public static final int DHTML_CHART_FONTMAPPER_BAD = -12124;
     
     /**
      * Again the spaced minus still yields -12200.
      */
     public static final int CHARTADAPTER_CANT_ALLOCATE = - 12200;

    /**
     * -12301 stands alone.
     */
    public static final int NO_REPORT_ACCESS = -12301;      
    
    /* MODEL Error Codes */
    public static final int MODEL_MODELNOTAVAILABLE = -13300;
    /**
     * SOAP_ and MODEL_ names share the -13300 range; the prefix does not pick the range, as
     * MODEL_MUSTBEDATAVIEWBLOX at -16018 shows.
     */
    public static final int SOAP_UNKNOWNHANDLER = -13301;
    public static final int SOAP_HEADERMISSING = -13302;
    public static final int SOAP_ROUTINGINFOMISSING = -13303;
    public static final int SOAP_BODYMISSING = -13304;
    public static final int MODEL_NOREGISTEREDVIEWHANDLER = -13305;
    public static final int MODEL_BLOXDOESNOTSUPPORTVIEW = -13306;
    public static final int SOAP_MISSINGEVENTPARAMETERS = -13307;
    public static final int MODEL_APPLICATIONCONTEXTMISSING = -13309;
    /**
     * -13308 is absent; -13309 follows -13307.
     */
    public static final int MODEL_COULDNOTPROCESSREQUEST = -13310;
    public static final int SOAP_UNKNOWNRPCMETHOD = -13311;
    public static final int MODEL_BEANNOTAVAILABLE = -13312;
    public static final int MODEL_COULDNOTCREATESCRIPT = -13313;
    public static final int MODEL_BEANMETHODNOTSUPPORTED = -13314;
    public static final int MODEL_CALLTOPROTECTEDMETHOD = -13315;
    public static final int MODEL_BEANNOTFOUND = -13316;
    public static final int MODEL_BLOXNAMEROUTINGREQUIRED = -13317;
    public static final int MODEL_ARGTYPENOTSUPPORTED = -13318;
    public static final int MODEL_ONLYGRIDCELLINROWORCOLUMN = -13319;
    public static final int MODEL_MUSTBEATTACHEDTOAGRID = -13320;
    public static final int MODEL_NODISPATCHER = -13321;
    public static final int MODEL_NOCHANGEREGISTRY = -13322;
    public static final int MODEL_ERRORDURINGPROPERTYAPPLY = -13323;
    public static final int MODEL_SPLITTERCOMPONENTLIMIT  = -13324;
    public static final int MODEL_CONTAINERSONLYINTABBED = -13325;
    public static final int MODEL_INVALIDTABCONTAINER = -13326;
    public static final int MODEL_INVALIDSTYLEDESCRIPTION = -13327;
    public static final int MODEL_CANNOTADDNULLCOMPONENT = -13328;
    public static final int MODEL_COMPONENTALREADYINCONTAINER = -13329;
    public static final int MODEL_UNABLETOCREATEAMODELCLONE = -13330;
    public static final int MODEL_RESOURCEERROR = -13331;
    public static final int MODEL_RESVALIGNERROR = -13332;
    public static final int MODEL_RESALIGNERROR = -13333;
    public static final int MODEL_RESLAYOUTERROR = -13334;
    public static final int MODEL_RESCANNOTFINDFILE = -13335;
    public static final int MODEL_RESFILEINCORRECTLYFORMATTED = -13336;
    public static final int MODEL_RESCANNOTCREATECOMPONENT = -13337;
    public static final int MODEL_MISSINGACTIONHANDLER = -13338;
    public static final int MODEL_NOHEADERCELLSFOUND = -13339;
    public static final int MODEL_CANNOT_CREATE_CHART = -13340;
    public static final int MODEL_CHART_CANT_FIND_OPPOSITE_AXIS = -13341;
    public static final int MODEL_CHART_NUMERIC_SIDE_IS_ORDINAL = -13342;
    public static final int MODEL_RESNOATTRIBUTEVALUE =-13343;
    public static final int MODEL_RESUNKNOWNATTRIBUTE = -13344;
    public static final int MODEL_CANNOTAPPLYPROPERY = -13345;
    public static final int MODEL_NOTALLOWEDONTREELEAF = -13346;
    public static final int MODEL_OPERATIONNOTSUPPORTEDONTREENODE = -13347;
    public static final int MODEL_DATANAVMENUNOTFOUND = -13348;
    public static final int MODEL_GRIDBLOXREQUIRED = -13349;
    public static final int MODEL_SELECTDATACELLFOROPERATION = -13350;
    public static final int MODEL_SELECTHEADERCELLFOROPERATION= -13351;
    public static final int MODEL_TOPNMUSTHAVEDIMENSIONS = -13352;
    /**
     * -13353 is absent; from -13354 the values run without a gap to -13438.
     */
    public static final int MODEL_WRONGTYPEOFCOMPONENT = -13354;
    public static final int MODEL_TAGCANNOTCEATECOMPONENT = -13355;
    public static final int MODEL_CANNOTFINDCOMPONENT = -13356;
    public static final int MODEL_INVALIDGRIDSPACERAXIS = -13357;
    public static final int MODEL_INVALIDGRIDSPACERPOSITION = -13358;
    public static final int MODEL_GRIDSPACERSCOPENOTDIMENSION = -13359;
    public static final int MODEL_SCOPEATTRIBUTEREQUIRED = -13360;
    public static final int MODEL_INVALIDGRIDHIGHLIGHTSELECTION = -13361;
    public static final int MODEL_COMPRESSNEEDHEADERCELL = -13362;
    public static final int MODEL_COMMENTS_DIALOG_NOT_SYNCED = -13363;
    public static final int MODEL_TITLEMISSINGINTAG = -13364;
    public static final int MODEL_CHART_INVALID_AXIS_LOCATION = -13365;
    public static final int MODEL_INVALIDBUTTERFLYPOSITION = -13366;
    public static final int MODEL_MISSINGGRIDCOLUMN = -13367;
    public static final int MODEL_UNKNOWNPRESENTBLOXPEER = -13368;
    public static final int MODEL_UNDOREDOFAILED = -13369;
    /**
     * The MODEL_UNDO_ codes take -13370 to -13387, while MODEL_UNDO_DATASORT and
     * MODEL_UNDO_REMOVEDATASORT sit later at -13443 and -13444, so undo codes are not one
     * contiguous block.
     */
    public static final int MODEL_UNDO_SWAPAXIS = -13370;
    public static final int MODEL_UNDO_EXECUTEQUERY = -13371;
    public static final int MODEL_UNDO_SHOWALL = -13372;
    public static final int MODEL_UNDO_EXPAND = -13373;
    public static final int MODEL_UNDO_COLLAPSE = -13374;
    public static final int MODEL_UNDO_DRILLUP = -13375;
    public static final int MODEL_UNDO_DRILLDOWN = -13376;
    public static final int MODEL_UNDO_KEEPONLY = -13377;
    public static final int MODEL_UNDO_REMOVEONLY = -13378;
    public static final int MODEL_UNDO_HIDEONLY = -13379;
    public static final int MODEL_UNDO_SHOWONLY = -13380;
    public static final int MODEL_UNDO_SELECTMEMBERS = -13381;
    public static final int MODEL_UNDO_PIVOT = -13382;
    public static final int MODEL_UNDO_MOVE = -13383;    
    public static final int MODEL_UNDO_UNKNOWN = -13384;
    public static final int MODEL_UNDO_ROW = -13385;
    public static final int MODEL_UNDO_SLICER = -13386;
    public static final int MODEL_UNDO_COLUMN = -13387;
    public static final int MODEL_UNKNOWNUID = -13388;
    public static final int MODEL_INVALIDSTYLEVALUE = -13389;
    public static final int MODEL_INVALIDSTYLENAME = -13390;
    public static final int MODEL_APPLICATIONDOESNOTEXIST = -13391;
    public static final int MODEL_BEANMETHODNAMENOTALLOWED = -13392;
    public static final int MODEL_BEANMETHODNOTFOUND = -13393;
    public static final int MODEL_CALC_EDITOR_NO_NAME = -13394;
    public static final int MODEL_CALC_EDITOR_MESSAGE_TITLE = -13395;
    public static final int MODEL_CALC_EDITOR_ALREADY_USED = -13396;
    public static final int MODEL_CALC_EDITOR_COPYOF = -13397;
    public static final int MODEL_CALC_EDITOR_UNABLETOSAVE = -13398;
    public static final int MODEL_CALC_EDITOR_UNSAVEDCHANGES = -13399;
    public static final int MODEL_CALC_EDITOR_SYNTAXERROR = -13400;
    public static final int MODEL_CALC_EDITOR_NOTFULLYFORMED = -13401;
    public static final int MODEL_CALC_EDITOR_MEMBERTITLE = -13402;
    public static final int MODEL_CALC_EDITOR_SELECTMEMBER = -13403;
    public static final int MODEL_CALC_EDITOR_PLACEAFTERLAST = -13404;
    public static final int MODEL_CALC_EDITOR_LEVEL = -13405;
    public static final int MODEL_CALC_EDITOR_RELATIVELEVEL = -13406;
    public static final int MODEL_UNEXPECTED_ERROR = -13407;
    /**
     * SOAP_UNKNOWNDATATYPE and SOAP_UNABLETOCONVERTVALUETOTYPE at -13408 and -13409 are
     * interleaved with MODEL_ codes in the same unbroken run.
     */
    public static final int SOAP_UNKNOWNDATATYPE = -13408;
    public static final int SOAP_UNABLETOCONVERTVALUETOTYPE = -13409;
    public static final int MODEL_NEEDTOSELECTACOMPONENT = -13410;
    public static final int MODEL_NODIMENSIONFOROPERATION = -13411;
    public static final int MODEL_COMMENTSNOTAVAILABLE = -13412;
    public static final int MODEL_HELPNOTAVAILABLE = -13413;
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
    public static final int MODEL_CHART_NOT_IMPLEMENTED = -13430;
    public static final int MODEL_BAD_CHART_TYPE = -13431;
    public static final int MODEL_BAD_CHART_CLASS = -13432;
    public static final int MODEL_BADFORMATMASKNAME = -13433;
    public static final int MODEL_DUPLICATEFORMATMASKNAME = -13434;    
    public static final int MODEL_BAD_AXIS_MINIMUM = -13435;    
    public static final int MODEL_BAD_AXIS_MAXIMUM = -13436;    
    public static final int MODEL_BAD_SCALE = -13437;
    public static final int MODEL_INVALIDHIDEOTHERSVALUE = -13438;

    /**
     * -13439 and -13442 are absent; -13440 and -13441 form a pair.
     */
    public static final int MODEL_METHOD_NOT_SUPPORTED = -13440;
    public static final int MODEL_METHOD_NOT_SUPPORTED_FOR_OBJ = -13441;
    
    public static final int MODEL_UNDO_DATASORT = -13443;
	public static final int MODEL_UNDO_REMOVEDATASORT = -13444;
    public static final int MODEL_BAD_CHART_MIMETYPE = -13445;

    /**
     * -13443 to -13452 are consecutive and end the -13300 range.
     */
    public static final int MODEL_CHART_XAXIS_BEFORE_ADD_GRID = -13446;
    public static final int MODEL_CHART_YAXIS_BEFORE_ADD_GRID = -13447;
    public static final int MODEL_ORDINAL_AXIS_BEFORE_ADD_GRID = -13448;
    public static final int SOAP_EVENT_HEADER_BAD_FORMAT = -13449;
    public static final int Model_ERROR_APPEND_TO_BULLET_CHART = -13450;
    public static final int MODEL_CALCULATION_IS_VALID = -13451;
    public static final int MODEL_CALC_EDITOR_HAS_NO_AXIS = -13452;
    
    /** Form BLOX Messages */
    public static final int FORMBLOX_PROPERTY_LINK_INVOKE = -14000;   
    /**
     * -14002 and -14003 are absent between -14001 and -14004.
     */
    public static final int FORMBLOX_PROPERTY_LINK_CALLAFTER = -14001;
    public static final int FORMBLOX_PROPERTY_LINK_INTROSPECTION_ERROR = -14004; 
    public static final int FORMBLOX_PROPERTY_LINK_CREATION_ERROR = -14005;
    public static final int FORMBLOX_PROPERTY_LINK_PROPERTY_ERROR = -14006;
    public static final int FORMBLOX_PROPERTY_LINK_METHOD_NOT_FOUND = -14007;
    public static final int FORMBLOX_PROPERTY_LINK_METHOD_ARG_ERROR = -14008; 
    public static final int FORMBLOX_PROPERTY_LINK_READ_PROPERTY = -14009;
    public static final int FORMBLOX_PROPERTY_LINK_READ_ERROR = -14010;
    public static final int FORMBLOX_PROPERTY_LINK_NO_READ_PROPERTY = -14011;
    public static final int FORMBLOX_PROPERTY_LINK_NO_WRITE_PROPERTY = -14012;
    
    /**
     * -14100 to -14107 are consecutive.
     */
    public static final int FORMBLOX_COULD_NOT_DISPLAY_ERROR = -14100;   
    public static final int FORMBLOX_SEE_LOG_FILE = -14101;
    public static final int FORMBLOX_ERROR_DIALOG_TITLE = -14102;
    public static final int FORMBLOX_DIMENSION_NOT_FOUND = -14103;
    public static final int FORMBLOX_BAD_MEMBER_FILTER_OPERATOR = -14104;    
    public static final int FORMBLOX_BAD_MEMBER_FILTER_TYPE = -14105;    
    public static final int FORMBLOX_RADIO_BUTTON_NOT_FOUND = -14106;
    /**
     * The spaced minus still yields -14107.
     */
    public static final int FORMBLOX_ARRAY_LENGTH_MISMATCH = - 14107;
    
    /**
     * -14200 to -14208 are consecutive.
     */
    public static final int FORMBLOX_CANT_FIND_BLOXREF = -14200;
    public static final int FORMBLOX_INCORRECT_BLOX_REFERENCE = -14201;
    public static final int FORMBLOX_TAG_NOT_CONTAINED_IN_TAG = -14202;    
    public static final int FORMBLOX_TAG_ATTRIBUTE_PARSE_ERROR = -14203;
    public static final int FORMBLOX_TWO_MUTUALLY_EXCLUSIVE_ATTRIBUTES_USAGE = -14204;    
    public static final int FORMBLOX_THREE_MUTUALLY_EXCLUSIVE_ATTRIBUTES_USAGE = -14205;    
	public static final int FORMBLOX_TREE_ROOT_MUST_BE_A_FOLDER = -14206;
	public static final int FORMBLOX_SELECT_MULTIPLE_DEPRECATED = -14207;
    public static final int FORMBLOX_TAG_COULD_NOT_INITIALIZE = -14208;    


    /** BLOXLOGIC Specific **/
    public static final int BLOX_LOGIC_UNRECOGNIZED_AXIS_TYPE = -14500;
    /**
     * -14500 to -14560 have gaps only at -14503 and -14550.
     */
    public static final int BLOX_LOGIC_DIMENSIONS_DONOT_MATCH = -14501;
    public static final int BLOX_LOGIC_CANNOT_CHANGE_MUTABLE_AXIS = -14502;
    public static final int BLOX_LOGIC_DATABLOX_REQUIRED_FOR_QUERY = -14504;
    public static final int BLOX_LOGIC_PROBLEM_FETCHING_RESULTSET = -14505;
    public static final int BLOX_LOGIC_INCORRECT_TUPLES_LENGTH = -14506;
    public static final int BLOX_LOGIC_DIM_NOT_IN_TUPLELIST = -14507;
    public static final int BLOX_LOGIC_AXIS_REQUIRES_A_TYPE = -14508;
    public static final int BLOX_LOGIC_AXIS_TAG_NOT_IN_QUERY_TAG = -14509;
    public static final int BLOX_LOGIC_CROSSJOIN_TAG_NOT_NESTED = -14510;
    public static final int BLOX_LOGIC_DIM_TAG_NOT_IN_TUPLELIST_TAG = -14511;
    public static final int BLOX_LOGIC_DATABLOXREF_NOT_IN_SESSION = -14512;
    public static final int BLOX_LOGIC_BLOXCONTEXT_IS_NULL = -14513;
    public static final int BLOX_LOGIC_EMPTY_MEMBER_TAG = -14514;
    public static final int BLOX_LOGIC_MEMBER_TAG_NOT_IN_TUPLE_TAG = -14515;
    public static final int BLOX_LOGIC_STANDALONE_TUPLES_TAG_NEED_ID = -14516;
    public static final int BLOX_LOGIC_CANNOT_HAVE_ID_AND_TUPLESREF = -14517;
    public static final int BLOX_LOGIC_TUPLESREF_NOT_IN_SESSION = -14518;
    public static final int BLOX_LOGIC_INVALID_TUPLES_OBJECT = -14519;
    public static final int BLOX_LOGIC_INVALID_NESTING_OF_TUPLELIST = -14520;
    public static final int BLOX_LOGIC_TUPLELIST_TAG_NOT_IN_AXIS_TAG = -14521;
    public static final int BLOX_LOGIC_MEMBERFILTER_NOT_IN_MEMBERSECURITY_TAG = -14522;
    public static final int BLOX_LOGIC_NO_TIMESCHEMABLOX_AVAILABLE = -14523;
    public static final int BLOX_LOGIC_YEAR_SHOULD_NOT_BE_NULL = -14524;
    public static final int BLOX_LOGIC_MONTHS_MUST_EXIST_FOR_QUARTERS = -14525;
    public static final int BLOX_LOGIC_WEEKS_SHOULD_NOT_BE_NULL = -14526;
    public static final int BLOX_LOGIC_QTRS_MUST_EXIST_FOR_HALVES = -14527;
    public static final int BLOX_LOGIC_UNRECOGNIZED_PERIOD_TYPE = -14528;
    public static final int BLOX_LOGIC_DUPLICATE_PERIOD_TYPE = -14529;
    public static final int BLOX_LOGIC_NO_SUCH_TIMESCHEMA = -14530;
    public static final int BLOX_LOGIC_DATASOURCE_DIFFERS_FROM_TIMESCHEMA = -14531;
    public static final int BLOX_LOGIC_BASE_INTERVAL_CANNOT_BE_NULL = -14532;
    public static final int BLOX_LOGIC_ROLLUP_NOT_SPECIFIED = -14533;
    public static final int BLOX_LOGIC_UNKNOWN_TIMESERIES = -14534;
    public static final int BLOX_LOGIC_MISSING_TYPE_ATTR_IN_XML = -14535;
    public static final int BLOX_LOGIC_TIMEIMPL_ATTR_REQUIRED_FOR_CUSTOM_TYPE = -14536;
    public static final int BLOX_LOGIC_INCORRECT_TYPE_ATTR_VALUE_IN_XML = -14537;
    public static final int BLOX_LOGIC_EXPECTED_YEAR_OR_WEEK_ONLY = -14538;
    public static final int BLOX_LOGIC_NO_MEMBERS_IN_INTERVAL = -14539;
    public static final int BLOX_LOGIC_MATCH_PATTERN_INCORRECT = -14540;
    public static final int BLOX_LOGIC_TIME_TABLE_DIMENSION_NOT_FOUND = -14541;
    public static final int BLOX_LOGIC_TIME_TABLE_LOAD_ERROR = -14542;
	public static final int BLOX_LOGIC_DATABLOX_MUST_BE_SET = -14543;
	public static final int BLOX_LOGIC_DIMENSION_NAME_MUST_BE_SET = -14544;
	public static final int BLOX_LOGIC_CUBE_NAME_MUST_BE_SET = -14545;
    public static final int BLOX_LOGIC_NO_MEMBER_FOR_GIVEN_DATE = -14546;
    public static final int BLOX_LOGIC_TIMEUNIT_NOTFOUND_IN_TIMETABLE = -14547;
    public static final int BLOX_LOGIC_CANT_FIND_DIM_INFO_FOR_PERIOD = -14548;
    public static final int BLOX_LOGIC_CANT_FIND_LEVELINFO_FOR_PERIOD = -14549;
    public static final int BLOX_LOGIC_STARTDATE_IS_REQUIRED_ATTR = -14551;
    public static final int BLOX_LOGIC_LENGTHWEEKS_OR_DAYS_REQD = -14552;
    public static final int BLOX_LOGIC_INVALID_LENGTHWEEKS_OR_DAYS = -14553;
    public static final int BLOX_LOGIC_INVALID_DATE = -14554;
    public static final int BLOX_LOGIC_MATCH_IS_REQUIRED_ATTR =-14555;
    public static final int  BLOX_LOGIC_UNRECOGNIZED_GEN_LEVEL = -14556;
    /**
     * The spaced minus still yields -14557.
     */
    public static final int BLOX_LOGIC_INVALID_VALUE_FOR_GEN_LEVEL = - 14557;
    public static final int BLOX_LOGIC_MEMBER_DOESNOT_MATCH_PATTERN = -14558;
    public static final int BLOX_LOGIC_NO_AXIS_TUPLES = -14559;
    public static final int BLOX_LOGIC_NO_AXIS_TUPLE_LENGTH_WRONG = -14560;


    /** PORTLETS **/
    public static final int PORTLET_LINK_ILLEGAL_PARAM = -14700;
    /**
     * -14700 to -14703, then -14750 to -14752.
     */
    public static final int PORTLET_LINK_DEFN_LOCKED = -14701;
    public static final int PORTLET_LINK_ALREADY_DEFINED = -14702;
    public static final int PORTLET_LINK_NOT_DEFINED = -14703;
    public static final int PORTLET_TAG_LINK_DEF_NOT_ALLOWED = -14750;
    public static final int PORTLET_TAG_LINK_NOT_ALLOWED = -14751;
    public static final int PORTLET_TAG_PARAM_NOT_ALLOWED = -14752;

    // --XUM LDAP ----
    public static final int XUM_ENGINE_NOT_STARTED = -14800;
    /**
     * -14800 to -14808 are consecutive; the XUM prefix also appears at -604 to -609, so it is not
     * tied to one range.
     */
    public static final int XUM_LDAP_CONNECT_FAILED = -14801;
    public static final int XUM_LDAP_HOST_EMPTY = -14802;
    public static final int XUM_LDAP_BASE_EMPTY = -14803;
    public static final int XUM_LDAP_ADMIN_EMPTY = -14804;
    public static final int XUM_LDAP_PW_EMPTY = -14805;
    public static final int XUM_LDAP_PORT_INVALID = -14806;
    public static final int XUM_NO_EXTERNAL_NO_RENAME = -14807;
    public static final int XUM_LDAP_TOO_MANY_RESULTS = -14808;
    // ---

    public final static int MISSING_INPUT_FIELD_GROUP = 15008;
    
    /**
     * MISSING_INPUT_FIELD_GROUP just above is positive 15008 while its neighbours are negative;
     * -15015 to -15019 are consecutive.
     */
    public final static int MISSING_URL_PARAMS = -15015;
    public final static int BLOX_COULD_NOT_BE_FOUND = -15016;
    public final static int BLOX_NOT_FOUND_IN_SESSION = -15017;
    public final static int AAS_SESSION_COULD_NOT_FIND = -15018; 
    
    public final static int NOT_FOUND_IN_DROP_DOWN_LIST = -15019;
    
    /**
     * -15026 stands alone, then -15032 to -15034.
     */
    public static final int UNKNOWN_THEME                = -15026;

    public final static int REQUEST_NOT_REGISTERED     = -15032;
    
    public static final int  BLOX_NOT_ABSTRACTBLOX  = -15033;
    
    public static final int APP_COULD_NOT_BE_FOUND = -15034;

    /**
     * -15037 to -15040 run on through the header and footer codes.
     */
    public static final int  CHART_TOO_LARGE  = -15037;
    
    public static final int COULD_NOT_RENDER_PDF = -15038;


     // Default header and footer text
     public static final int HEADER_TEXT=-15039;
     public static final int FOOTER_TEXT=-15040;
     
    /**
     * XUM Authentication messages --------------------------------------------
     */
    public static final int AUTH_CALLBACK_NOT_AVAILABLE = -15500;
    /**
     * -15500 and -15501 form a pair.
     */
    public static final int AUTH_SUBJECT_CANNOT_ADD = -15501;

    // for trace --------------------------
    public static final int AUTH_INITIALIZE = -15511;
    /**
     * -15511 to -15517 are consecutive; -15502 to -15510 are absent.
     */
    public static final int AUTH_LOGIN = -15512;
    public static final int AUTH_COMMIT_USER = -15513;
    public static final int AUTH_ABORT = -15514;
    public static final int AUTH_LOGOUT_USER = -15515;
    public static final int AUTH_COMMIT_ROLE = -15516;
    public static final int AUTH_LOGOUT_ROLE = -15517;


    // TestDDVisitor error message
    public static final int NESTED_BLOX_WITH_ID = -16000;
    /**
     * -16000 to -16033 skip -16007 and -16008.
     */
    public static final int NESTED_BLOX_NOT_FOUND = -16001;
    public static final int NON_HTTP_RESP_RESP = -16002;
    public static final int INVALID_PARENT_TAG = -16003;
    public static final int NO_HEADER_TAG = -16004;
    public static final int PROP_CASE_WRONG = -16005;
    public static final int INDEXED_PROP_NOT_SUPPORTED = -16006;
    public static final int NESTED_PROPERTY_WITH_ID = -16009;
    public static final int PROPERTY_WITHOUT_ID = -16010;
    public static final int VERSION_NOTIFY = -16011; 
    public static final int MISSING_BLOX_ID = -16012;
    public static final int WRONG_BLOX_TYPE = -16013;
    public static final int MISSING_BLOX = -16014;
    public static final int MISSING_BLOX_OR_BLOXREF = -16015;
    public static final int CLIENT_BEAN_METHOD_TAG_NOT_ALLOWED = -16016;
    public static final int NO_PARENT_TAG = -16017;
    public static final int MODEL_MUSTBEDATAVIEWBLOX = -16018;
    public static final int MODEL_NESTEDTAGWITHBLOXREF = -16019;
    public static final int MODEL_CLASSNAMENOTDEFINED = -16020;
    public static final int MODEL_CLASSMISSINGBASECLASS = -16021;
    public static final int MODEL_CLASSMISSINGINTERFACE = -16022;
    public static final int MODEL_MUSTHAVEAGRID = -16023;
    public static final int MODEL_CLASSNAMEANDOBJECT = -16024;
    public static final int MODEL_DIALTAG_CHARTREQUIRED = -16025;
    public static final int MODEL_SCALETAG_ALREADYDEFINED = -16026;
    /**
     * The spaced minus still yields -16027, distinct from INVALIDPROPERTYVALUE at -5003.
     */
    public static final int INVALID_PROPERTY_VALUE = - 16027;
    public static final int MODEL_NEEDLETAG_SCOPEORVALUE = -16028;
    public static final int VALUE_MUST_BE_INTEGER_FOR_INDEX = -16029;
    public static final int BUNDLE_MESSAGE_ARG_USAGE = -16030;
    public static final int BUNDLE_PATH_NOT_FOUND = -16031;
    public static final int MISSING_DEFAULT_RESOURCE_BUNDLE = -16032;
    public static final int MISSING_RESOURCE_BUNDLE = -16033;
     
    /**
     * -22001 to -22011 are consecutive.
     */
    public final static int BUILD_CACHE_FOR_ESSBASE = -22001;
    public final static int BUILD_CACHE_FOR_CUBE = -22002;
    public final static int CACHE_BUILD_TIME = -22003;
    public final static int CACHE_SIZE = -22004;
    public final static int TOTAL_DRILL_UP_TIME = -22005;
    public final static int TOTAL_PIVOT_TIME = -22006;
    public final static int TOTAL_KEEP_ONLY_TIME = -22007;
    public final static int TOTAL_REMOVE_ONLY_TIME = -22008;
    public final static int TOTAL_DATA_SORT_TIME = -22009;
    public final static int TOTAL_FILTER_TIME = -22010;
    public final static int TOTAL_DRILL_DOWN_TIME = -22011;
    /**
     * NOT_SUPPORTED at -22020 differs from MSGNOTSUPPORTED at -142, and -22019 is absent between
     * the two codes here.
     */
    public final static int NOT_YET_IMPLEMENTED = -22018;
    public final static int NOT_SUPPORTED = -22020;
    public final static int NO_SUCH_TOPIC = -22021;
    /**
     * -22027 to -22038 are consecutive.
     */
    public final static int JDBC_DB_PRODUCT_NAME = -22027;
    public final static int JDBC_DB_PRODUCT_VERSION = -22028;
    public final static int JDBC_DB_DRIVER_NAME = -22029;
    public final static int JDBC_DB_DRIVER_VERSION = -22030;
    public final static int JDBC_USER_NAME = -22031;
    public final static int JDBC_DB_URL = -22032;
    public final static int EXECUTING_SQL = -22033;
    public final static int TOTAL_QUERY_TIME = -22034;
    public final static int COL_NUM_IN_RESULT_SET = -22035;
    public final static int COL_INFO = -22036;
    public final static int TOTAL_CONNECTION_TIME = -22037;
    public final static int EXECUTING_MDX_STATEMENT = -22038;
    /**
     * -22500 to -22581 leave gaps at -22514, -22518, -22521, -22522, -22526 and -22531.
     */
    public final static int CANT_FIND_MEMBER = -22500;
    public final static int CANT_FIND_CUBE = -22501;
    public final static int NO_CACHE_FOR_CUBE = -22502;
    public final static int CANT_FIND_MEMBER_IN_CUBE = -22503;
    public final static int NO_SLICER_AXIS_TO_PIVOT_FROM = -22504;
    /**
     * INCOMPATIBLE_QUERY_TYPE at -22505 and INCOMPATIBLEQUERYTYPE at -6006 are different codes
     * despite look-alike names.
     */
    public final static int INCOMPATIBLE_QUERY_TYPE = -22505;
    public final static int CANT_GENERATE_HTML = -22506;
    public final static int MISSING_GENERIC_HTML = -22507;
    public final static int MISSING_ODBO_HTML = -22508;
    public final static int MISSING_CUBE_HTML = -22509;
    public final static int NO_SUCH_ADAPTER = -22510;
    public final static int CANT_DESERIALIZE_TUPLE = -22511;
    public final static int CAT_INFO_NOT_SUPPORTED = -22512;
    public final static int SCHEMA_INFO_NOT_SUPPORTED = -22513;
    public final static int AMBIGUOS_MEMBER_HIERARCHY_INFO = -22515;
    public final static int MISSING_USERNAME = -22516;
    public final static int MISSING_PASSWORD = -22517;
    public final static int MAX_ROWS_EXCEEDED = -22519;
    public final static int MAX_COLS_EXCEEDED = -22520;
    public final static int CANT_CONNECT_TO_JDBC_ADAPTER = -22523;
    public final static int CANT_READ_CATALOGS = -22524;
    public final static int BAD_JDBC_ADAPTER_NAME = -22525;
    public final static int BAD_CONNECTION = -22527;
    public final static int DATA_EXCEPTION = -22528;
    public final static int CANT_READ_TABLES = -22529;
    public final static int DB_CONNECTION_IS_CLOSED = -22530;
    public final static int CANT_CREATE_MDX_STATEMENT = -22532;
    public final static int DATASOURCE_IS_NOT_RELATIONAL = -22533;
    public final static int CANT_CREATE_JDBC_DRIVER = -22534;
    public final static int INVALID_DATASOURCE_NAME = -22535;
    public final static int CANNOT_LOG_IN = -22536;
    public final static int ESS_CONNECTION_NOT_OPEN = -22537;
    public final static int ESS_CANT_FIND_DIMENSION = -22538;
    public final static int ESS_CANT_CONNECT_TO_HOSTDBAPP = -22539;
    public final static int ESS_CANT_FIND_SLICER_MEMBER_DIM = -22540;
    public final static int ESS_CANT_PARSE_COLUMNS = -22541;
    public final static int ESS_BAD_CONNECTION_PARAMETERS = -22542;
    public final static int ESS_CANT_PARSE_ROWS = -22543;
    public final static int CANT_FIND_DIMENSION = -22544;
    public final static int ESS_NO_DATA = -22545;
    public final static int ESS_CANNOT_SIGNON = -22546;
    public final static int ESS_DRILLTHRU_GRID_NO_MATCH = -22547;
    public final static int INVALID_DRILLOPTION = -22548;
    public final static int TUPLE_NO_NEXT = -22549;
    public final static int TUPLE_NOT_FOUND = -22550;
    public final static int DRILLTHRU_INVALID_ARGS = -22551;
    public final static int BAD_SCHEMA = -22552;
    public final static int ESSBASE_ERROR = -22553;
    public final static int COLUMN_NOT_FOUND = -22554;
    public final static int LEVELS_ONLY_FOR_HIERARCHIES = -22555;
    public final static int MISSING_CUBINGSERVICES_HTML = -22556;
    public final static int CANT_CREATE_CUBINGSERVICES_DRIVER = -22557;
    public final static int CUBINGSERVICES_CREATECONNECTION_FAILED = -22558;
    public final static int CUBINGSERVICES_DISCONNECT_FAILED = -22559;
    public final static int CUBINGSERVICES_EXECUTEQUERY_FAILED = -22560;
    public final static int CUBINGSERVICES_NULL_CONNECTION = -22561;
    public final static int CUBINGSERVICES_NULL_CATALOG = -22562;
    public final static int CUBINGSERVICES_CUBE_NOT_FOUND = -22563;
    public final static int CUBINGSERVICES_DIM_NOT_FOUND = -22564;
    public final static int CUBINGSERVICES_NO_HIERARCHY = -22565;
    public final static int CUBINGSERVICES_HIER_NOT_FOUND = -22566;
    public final static int CUBINGSERVICES_GEN_NOT_FOUND = -22567;
    public final static int CUBINGSERVICES_NO_DIMENSIONS = -22568;
    public final static int CUBINGSERVICES_NO_LEVELS = -22569;
    public final static int CUBINGSERVICES_NO_LEVEL = -22570;
    public final static int CUBINGSERVICES_NO_LEVELHIER = -22571;
    public final static int CUBINGSERVICES_NO_HIERDIM = -22572;
    public final static int CUBINGSERVICES_GEN_NO_MBRS = -22573;
    public final static int CUBINGSERVICES_MBR_NOT_FOUND = -22574;
    public final static int CUBINGSERVICES_NULL_STATEMENT = -22575;
    public final static int CUBINGSERVICES_EXCEPTION = -22576;
    public final static int CUBINGSERVICES_CONNECTIONSOPEN = -22577;
    public final static int CUBINGSERVICES_MULT_HIERARCHY = -22578;
    public final static int MAXIMUM_ROWS_EXCEEDED = -22579;
    public final static int MAXIMUM_COLS_EXCEEDED = -22580;
    public final static int ESS_COL_HEADER_NO_DIM = -22581;
    /**
     * -22600 to -22609 skip only -22605.
     */
    public final static int CALC_FUNCTION_NOT_FOUND = -22600;
    public final static int CALC_NOT_ENOUGH_PARAMTERS = -22601;
    public final static int CALC_INVALID_GENERATION = -22602;
    public final static int CALC_DIMENSION_NOT_FOUND = -22603;
    public final static int AUTODISCONNECTAFTEREXECUTEQUERY = -22604;
    public final static int RESOLVEMEMBER = -22606;
    public final static int CLEARCLIENTCACHE = -22607;
    public final static int FINDMEMBER = -22608;
    public final static int RESOLVEMEMBERAGAINSTCUBEFAILED = -22609;

    // -- error messages for CannedDB --------------------
    public final static int CANNED_INVALID_CATALOG = -22700;
    //  ---------------------------------

    public final static int UNKNOWN_INTERNAL_ERROR = -22701;
    
    /**
     * Positive codes resume at 20001. From there to 20046 the gaps are 20011, 20013, 20014, 20017
     * to 20021, 20025 and 20040 to 20043.
     */
    public static final int SESSIONCANNOTBENULL = 20001;
    public static final int VALIDATE_SESSION_ERROR = 20002;
    public static final int SERVER_UNAVAILABLE = 20003;
    public static final int SERVER_STARTING = 20004;
    public static final int SERVER_FATAL_ERROR = 20005;
    public static final int SERVER_NOTAUTH = 20006;
    public static final int SERVER_NO_ADAPTER = 20007;
    public static final int ADAPTER_CANT_GET_MODULES = 20008;
    public static final int CANNOT_PARSE_WD = 20009;
    public static final int CANNOT_CONVERT_TO_EARLIER_SPEC = 20010;
    public static final int COMMON_ADAPTER_INIT = 20012;
    public static final int CONTEXT_OBSOLETE = 20015;
    public static final int CONTEXT_SAVED = 20016;
    public static final int ADAPTER_CREATED = 20022;
    public static final int ADAPTER_INIT = 20023;
    public static final int CONTEXT_ALREADY_EXISTS = 20024;
    public static final int CONTEXT_DOES_NOT_EXIST = 20026;
    public static final int CONTEXT_DOCBASE_CAN_NOT_BE_NULL = 20027;
    public static final int IBM_CONTEXT_CREATE_MESSAGE = 20028;
    public static final int CONFIG_FILE_WARNING = 20029;
    public static final int CONTEXT_DIR_WITH_DIFFERENT_CASE_ALREADY_EXISTS = 20030;
    public static final int CONTEXT_CAN_NOT_BE_ALL_NUMBERS_IN_WL = 20031;
    public static final int ADAPTER_APACHE_CONFIG_FILE_COULD_NOT_BE_GENERATED = 20032;
    public static final int APPLICATION_DOC_BASE = 20033;
    public static final int APPLICATION_DOC_BASE_WITH_ACTION = 20034;
    public static final int APPLICATION_DOC_BASE_DELETE = 20035;
    public static final int IBM_CONTEXT_DELETE_MESSAGE = 20036;
    public static final int ARGUMENT_CANNOT_BE_NULL = 20037;
    public static final int DOCBASE_CANNOT_BE_WAR_FILE = 20038;
    public static final int APP_NOT_CREATED_IN_WAS = 20039;
    public static final int APPLICATION_DELETE = 20044;
    public static final int APPLICATION_RENAME = 20045;
    public static final int APPLICATION_EDIT = 20046;
    /**
     * 21000 to 21004 are consecutive.
     */
    public static final int ADMIN_TOOL_WIZARD_ERROR = 21000;
    public static final int ADMIN_TOOL_SERVER_ERROR = 21001;
    public static final int ADMIN_TOOL_PAGE_MISSING_RESOURCE = 21002;
    public static final int ADMIN_TOOL_CANT_LOAD_PAGE = 21003;
    public static final int ADMIN_TOOL_INVALID_STATE = 21004;
    /**
     * 21500 to 21506 are consecutive.
     */
    public static final int TOMCAT_MIGRATION_CANT_COPY = 21500;
    public static final int TOMCAT_MIGRATION_CANT_DEPLOY = 21501;
    public static final int TOMCAT_MIGRATION_CANT_UPDATE_SPEC = 21502;
    public static final int TOMCAT_MIGRATION_CANT_UPDATE_TLD = 21503;
    public static final int TOMCAT_MIGRATION_INVALID_APP_DIR = 21504;
    public static final int TOMCAT_MIGRATION_NO_APPS_SELECTED = 21505;
    public static final int TOMCAT_MIGRATION_CANT_IMPORT = 21506;
    /**
     * 21600 to 21617 are consecutive.
     */
    public static final int CHANGE_ESSBASE_NO_ESSBASE = 21600;
    public static final int CHANGE_ESSBASE_NO_ESSSETUP = 21601;
    public static final int CHANGE_ESSBASE_INVALID_VERSION = 21602;
    public static final int CHANGE_ESSBASE_INVALID_CLIENT_PATH = 21603;
    public static final int CHANGE_ESSBASE_NO_BRIDGE = 21604;
    public static final int CHANGE_ESSBASE_CANT_BACKUP_BRIDGE = 21605;
    public static final int CHANGE_ESSBASE_CANT_COPY_BRIDGE = 21606;
    public static final int CHANGE_ESSBASE_CANT_BACKUP_SCRIPT = 21607;
    public static final int CHANGE_ESSBASE_CANT_UPDATE_CONF = 21608;
    public static final int CHANGE_ESSBASE_SUCCESS = 21609;
    public static final int CHANGE_ESSBASE_FAILED = 21610;
    public static final int CHANGE_ESSBASE_NONE_INSTALLED = 21611;
    public static final int CHANGE_ESSBASE_COPY_BRIDGE = 21612;
    public static final int CHANGE_ESSBASE_UPDATE_SETUP = 21613;
    public static final int CHANGE_ESSBASE_BROADCAST_CLUSTER = 21614;
    public static final int CHANGE_ESSBASE_EMPTY_CLIENT_PATH = 21615;
    public static final int CHANGE_ESSBASE_CLUSTER_WARNING = 21616;
    public static final int CHANGE_ESSBSAE_CLUSTER_QUESTION = 21617;
    /**
     * 20500, 20501 and 20503 are declared after 21617, so this positive stretch is not in numeric
     * order; 20502 is absent.
     */
    public static final int REPORT_CANNOT_BE_NULL = 20500;
    public static final int REPORT_VIEW_IS_UNKNOWN = 20501;
    public static final int REPORT_IN_REQUEST_SHOULD_BE_NULL_WHEN_REPLACE_CHART = 20503;
    /**
     * 20600 to 20603 are consecutive.
     */
    public static final int WEBSPHERE_WAIT = 20600;
    public static final int WEBSPHERE_APP_FOUND = 20601;
    public static final int WEBSPHERE_APP_NOT_FOUND = 20602;
    public static final int ADAPTER_WEBSPHERE_BAD_ENCODING = 20603;


    // swing -- 
    public static final int MSGCANNOTNOTARENDERER = -30000;

    /**
     * -30000, -30002 and -30004 skip the odd values between them.
     */
    public static final int MSGMAKESUREBIGENOUGH = -30002;
    public static final int MSGUNKNOWNNODETYPE = -30004;


        /**
         * -41000 to -41024 skip -41015, -41019 and -41021; the deeper indentation is layout only.
         */
        public static final int MSGDISCONNECTINGFROMDATA = -41000;
        public static final int MSGNODATAMANAGER = -41001;
        public static final int MSGNOTAUTHORIZEDDATAMANAGER = -41002;
        public static final int MSGUNKNOWNERRORDATAMANAGER = -41003;
        public static final int MSGCONNECTING = -41004;
        public static final int MSGCOULDNOTCONNECT = -41005;
        public static final int MSGCONNECTED = -41006;
        public static final int MSGNOMETADATA = -41007;
        public static final int MSGEXECUTINGQUERY = -41008;
        public static final int MSGEMPTYQUERY = -41009;
        public static final int MSGQUERYNOTCHANGED = -41010;
        public static final int MSGEXECUTEDQUERY = -41011;
        public static final int MSGCOULDNOTEXECUTEQUERY = -41012;
        public static final int MSGUNKNOWNERRORCONNECTING = -41013;
        public static final int MSGWRONGNUMBEROFCOORDS = -41014;
        public static final int MSGUNKNOWNDIMENSION = -41016;
        public static final int MSGPIVOTING = -41017;
        public static final int MSGUNKNOWNDIMENSIONGET = -41018;
        public static final int MSGUNEXPECTEDEVENTTYPE = -41020;
        public static final int MSGINVALIDPARAMETERS = -41022;
        public static final int MSGBUSYDESTROY = -41023;
        public static final int MSGSTILLBUSYDESTROY = -41024;

    /**
     * Tooling specific messages 
     */
    public static final int TOOLING_INVALID_REPORT_NAME = -50000;
    /**
     * -50000 to -50003 are consecutive, and -50003 is the most negative code declared in the
     * class.
     */
    public static final int TOOLING_INVALID_DEPLOYMENT = -50001;    
    public static final int TOOLING_BAD_BLOX_BUILDER_NAME = -50002;
    public static final int TOOLING_BAD_BLOX_BUILDER_OBJECT_TYPE = -50003;
    
    
    /**
     * Public constructor
     * @param locale the locale of the messages
     */
    public Messages(Locale locale) {
      // Passes the private BUNDLE base name and the caller's locale up to AbstractMessages. This
      // class declares no instance fields, so all per-instance state lives in the superclass, and
      // every instance targets this one bundle whatever locale is given.
      super(BUNDLE, locale);
    }
    
    
    /**
     * Get the internationalized message for a given message code using the default locale.
     * The method is static and can be called without creating a Messages object.
     * @param code
     * @return String - the internationalized message for a given message code
     */
    public static String getDefaultMessage(int code) {
      // Wraps DEFAULT_LOCALE in a one-element array so the default case goes through the same
      // multi-locale search as explicit callers. With one entry there is no other locale in the
      // array to fall back to. Example: getDefaultMessage(MSGSERVICESTARTED) searches for code 100
      // with DEFAULT_LOCALE only and returns null if the lookup throws.
      Locale[] locales = new Locale[] {DEFAULT_LOCALE};
      return getLocalizedMessage(locales, code);
    }
    
    /**
     * Get the internationalized message for a given message code using the default locale.
     * The method is static and can be called without creating a Messages object.
     * @param code
     * @param values
     * @return String - the internationalized message for a given message code
     */
    public static String getDefaultMessage(int code, Object[] values) {
      // Same as the one-argument form, but values is passed on by reference to the lookup, so its
      // positions must line up with the placeholders in the text stored for code.
      Locale[] locales = new Locale[] {DEFAULT_LOCALE};
      return getLocalizedMessage(locales, code, values);
    }
    /**
     * Get the internationalized message for a given message code and one or more locales.  
     * The locales are searched highest priority - i.e. first in the array - to lowest priority 
     * for a resource bundle file for the given locale with the given message code.  
     * When an appropriate resource bundle with the message code is found, 
     * the message is returned.  The method is static and can be called without creating a Messages object.
     * On failure the exception is logged and null is returned.
     * @param locales - one or more locales
     * @param code
     * @return the internationalized message for a given message code
     */
    public static String getLocalizedMessage(Locale[] locales, int code) {
      // Any Exception thrown by ResourceFinder is caught below, so callers never see it; Errors
      // are not caught and still propagate.
      try {
        // Delegates the whole search and keeps the caller's array order; this method adds nothing
        // but the failure handling below.
        return ResourceFinder.getLocalizedMessage(locales,code);
      }
      catch (Exception ex) {
        // The failure is reported rather than rethrown: a Message is built from 6, the string
        // "Server" and the caught exception, and sent at once. The fully qualified name refers to
        // the same com.zalnenex.util.Message type as the import.
        com.zalnenex.util.Message msg = new com.zalnenex.util.Message(6, "Server", ex);
        msg.send();
        // Null is the only failure signal that reaches the caller, so code that uses the result
        // directly, for example by calling length() on it, must test for null first.
        return null;
      }
    }
    /**
     * Get the internationalized message for a given message code and one or more locales.  The method is static and can be called without creating a Messages object.
     * The locales are searched highest priority - i.e. first in the array - to lowest priority for a resource bundle file for 
     * the given locale with the given message code.  When an appropriate resource bundle with the message code is found,
     * the message is returned. On failure the exception is logged and null is returned.
     * @param locales - one or more locales
     * @param code
     * @param values - values of placeholders in the message matching positionally   
     * @return the internationalized message for a given message code
     */
    public static String getLocalizedMessage(Locale[] locales, int code, Object[] values) {
      try {
        // Same path as the two-argument overload with values forwarded; if ResourceFinder throws
        // for any reason, including the values it is given, control ends in the catch below.
        return ResourceFinder.getLocalizedMessage(locales, code, values);
      }
      catch (Exception ex) {
        // Reports in the same way as the two-argument overload: 6, "Server" and the exception,
        // then send().
        com.zalnenex.util.Message msg = new com.zalnenex.util.Message(6, "Server", ex);
        msg.send();
        // As above, null stands for any caught failure and must be checked before use.
        return null;
      }
    }
    /**
     * Send message for a given message code with a program name and log level.
     * The method is static and can be called without creating a Messages object.
     * @param messageCode - use the appropriate message code or constant.
     * @param programName - name of program where the message was issued. Use MessageLoggingHandler.SERVER, SERVER_SECURITY, or SERVER_HEALTH 
     * @param messageLevel - use one of the levels defined in Message, e.g. Message.MESSAGE_INFORMATIONAL, Message.MESSAGE_DEBUG, etc.
     */
    public static void sendMessage(int messageCode, String programName, int messageLevel) {
      // Builds a Message and sends it in one expression. Unlike the lookup helpers, nothing is
      // caught here, so an exception from the constructor or from send() reaches the caller. Each
      // call makes a fresh Message that is not kept; for example, sendMessage(MSGSERVICESTARTED,
      // name, level) passes code 100 as the first constructor argument.
      new Message(messageCode, programName, messageLevel).send();
    }
    /**
     * Send message for a given message code with a program name, log level, and placeholder values
     * The method is static and can be called without creating a Messages object.
     * @param messageCode - use the appropriate message code or constant.
     * @param programName - name of program where the message was issued. Use MessageLoggingHandler.SERVER, SERVER_SECURITY, or SERVER_HEALTH 
     * @param messageLevel - use one of the levels defined in Message, e.g. Message.MESSAGE_INFORMATIONAL, Message.MESSAGE_DEBUG, etc.
     * @param args - array of objects to replace the placeholders in the message
     */
    public static void sendMessage(int messageCode, String programName, int messageLevel, Object[] args) {
      // Same as the three-argument form with args added as the fourth constructor argument.
      // Nothing here checks that the number of args matches the placeholders, and exceptions are
      // not caught.
      new Message(messageCode, programName, messageLevel, args).send();
    }
}
