/*
 * Holds the keys for localized text as public string constants, plus static helpers that turn a
 * key into text and a small nested type for localized component names. A caller passes one of the
 * constants, with any format arguments, to getLocalizedString or getDefaultString. Both delegate
 * to ResourceFinder, report any exception as an error Message and then return null. ComponentName
 * wraps a key and resolves it through that same static lookup on each getName call. An instance
 * built with a Locale hands the bundle name and that locale to the Resource superclass; the static
 * helpers never read that instance state.
 */
package com.zalnenex.resource;

import com.zalnenex.util.Message;
import com.zalnenex.util.locale.ResourceFinder;

import java.util.Locale;

/**
 * Collection of localized string resources.  By convention, the tokens are defined in
 * (key name)=(key value) pairs.  Follow these guidelines in naming the key:
 *
 * WHATEVER			generic
 * WHATEVER_THIS	parsable item needing parameter
 *
 */
public class ZalneNex extends Resource {
	//--------------------------------------------------------------------------------
	// localized constants
	//--------------------------------------------------------------------------------

	public static final String SERVERTHREADNAME       = "SERVERTHREADNAME";

	/**
	 * Each constant here is only a lookup key. The text a user sees is whatever the bundle stores
	 * under the string value, not under the field name. For most fields the two are spelled alike,
	 * but where they differ only the value has to match the bundle entry. These are static final
	 * Strings set from literals, so Java copies the value into every class that reads it. A
	 * changed value therefore reaches those callers only after they are recompiled.
	 */
	public static final String VERSIONFORMAT1       	 = "VERSIONFORMAT1";
	public static final String VERSIONFORMAT2       	 = "VERSIONFORMAT2";

	/**
	 * SERVER, SERVERCONSOLE and COMMANDPROMPT are three separate keys. Nothing in this class
	 * derives one from another, so each needs its own entry in the bundle.
	 */
	public static final String SERVER            	 = "SERVER";
	public static final String SERVERCONSOLE     	 = "SERVERCONSOLE";
	public static final String COMMANDPROMPT     	 = "COMMANDPROMPT";
	/**
	 * YES and NO hold the key strings "YES" and "NO". The localized words come only from a lookup,
	 * so comparing user input against the field itself compares it against the key, not the
	 * translated word.
	 */
	public static final String CONFIRM_ACTION		 = "CONFIRM_ACTION";
	public static final String YES					 = "YES";
	public static final String NO					 = "NO";

	/**
	 * TIME_NOW is fetched like any other key. If its bundle text contains placeholders, the values
	 * reach it through the args parameter of the Object[] overloads below; the key itself carries
	 * no time value.
	 */
	public static final String TIME_NOW				 = "TIME_NOW";

	/**
	 * NULL is an ordinary key whose value is a four-letter string, not the Java null. Passing this
	 * field to a lookup asks for the text stored under that key, which is a different thing from
	 * passing a null key.
	 */
	public static final String ON					 = "ON";
	public static final String OFF					 = "OFF";
	public static final String NULL					 = "NULL";
	public static final String DEFAULT 				 = "DEFAULT";
	
	/**
	 * UNAUTHENTICATED, FINISHED and PENDING follow the general rule: the value is the bundle key.
	 * The mixed indentation on these lines has no effect on the values.
	 */
	public static final String UNAUTHENTICATED    	 = "UNAUTHENTICATED";
	public static final String FINISHED              ="FINISHED";  
    public static final String PENDING               ="PENDING";

	/**
	 * The four description keys are independent of the later PUBLIC_GROUP and ADMIN_GROUP keys.
	 * PUBLICGROUP_DESC and PUBLIC_GROUP are spelled differently, so each needs its own bundle
	 * entry.
	 */
	public static final String ADMINGROUP_DESC   	 = "ADMINGROUP_DESC";
	public static final String ADMINUSER_DESC    	 = "ADMINUSER_DESC";
	public static final String GUESTUSER_DESC    	 = "GUESTUSER_DESC";
	public static final String PUBLICGROUP_DESC  	 = "PUBLICGROUP_DESC";

	/**
	 * CONSOLE_LOCKED is a plain key. The permission fields that follow are the first place in this
	 * class where field name and key differ.
	 */
	public static final String CONSOLE_LOCKED    	 = "CONSOLE_LOCKED";
	/**
	 * The three permission fields map to PERMISSION0, PERMISSION1 and PERMISSION2, in the field
	 * order PERM_NOACCESS, PERM_RO, PERM_RW. A bundle entry named after a field, such as PERM_RO,
	 * would never be reached through these constants; only the PERMISSION-numbered spelling is
	 * looked up.
	 */
	public static final String PERM_NOACCESS     	 = "PERMISSION0";
	public static final String PERM_RO           	 = "PERMISSION1";
	public static final String PERM_RW           	 = "PERMISSION2";

	/**
	 * Numbered keys such as CONSOLE_SUMMARY1 and CONSOLE_SUMMARY2 are looked up one at a time.
	 * Nothing in this class joins them, so any combined text is built outside these lookup
	 * methods.
	 */
	public static final String CONSOLE_SUMMARY1		 = "CONSOLE_SUMMARY1";
	public static final String CONSOLE_SUMMARY2		 = "CONSOLE_SUMMARY2";

	/**
	 * LOGNAME, CONSOLENAME and REQUESTSUMMARY are independent keys. LOGNAME and the
	 * CONSOLETYPE_LOG key below are separate entries, so translating one leaves the other
	 * unchanged.
	 */
	public static final String LOGNAME				 = "LOGNAME";
	public static final String CONSOLENAME			 = "CONSOLENAME";
	public static final String REQUESTSUMMARY		 = "REQUESTSUMMARY";

	/**
	 * The four console type keys share the CONSOLETYPE_ prefix, but the prefix carries no meaning
	 * here. Each full value is matched against the bundle as a whole, with no prefix search.
	 */
	public static final String CONSOLETYPE_HTML	  	 = "CONSOLETYPE_HTML";
	public static final String CONSOLETYPE_SERVER 	 = "CONSOLETYPE_SERVER";
	public static final String CONSOLETYPE_LOG   	 = "CONSOLETYPE_LOG";
	public static final String CONSOLETYPE_TELNET	 = "CONSOLETYPE_TELNET";

	/**
	 * SERVICE_STATE and SERVICE_STATE_NAME differ only by a suffix but are two distinct keys. The
	 * missing space before the equals sign on the second line changes nothing.
	 */
	public static final String SERVICE_STATE	 = "SERVICE_STATE";
	public static final String SERVICE_STATE_NAME=	"SERVICE_STATE_NAME";
	public static final String PROPERTIES_HEADING = "PROPERTIES_HEADING";
	public static final String PROPERTY_SET		 = "PROPERTY_SET";
	/**
	 * ELAPSEHOUR and ELAPSEMIN are separate keys. Any number of hours or minutes shown with them
	 * must come in as format arguments, because no numeric value is stored here.
	 */
	public static final String ELAPSEHOUR        = "ELAPSEHOUR";
	public static final String ELAPSEMIN         = "ELAPSEMIN";
	/**
	 * SERVERID and SERVERIDINST are two different keys even though one starts with the other.
	 * Lookups match the exact value, never a prefix.
	 */
	public static final String SERVERID          = "SERVERID";
	public static final String SERVERIDINST      = "SERVERIDINST";
	public static final String COPYRIGHT         = "COPYRIGHT";
	public static final String EXTENDED_COPYRIGHT         = "EXTENDED_COPYRIGHT";
	public static final String PATENT_INFO         = "PATENT_INFO";
	public static final String POWEREDBY         = "POWEREDBY";
	public static final String CONNECTEDTOINSTANCE = "CONNECTEDTOINSTANCE";
	/**
	 * DWERESTRICTEDLICENSE is used exactly as spelled, and its value matches the field name.
	 */
	public static final String DWERESTRICTEDLICENSE = "DWERESTRICTEDLICENSE";

	/**
	 * SUBGROUP and the later GROUP_PT_SUBGROUP are separate keys with separate bundle entries.
	 */
	public static final String SUBGROUP	     = "SUBGROUP";
	
	/**
	 * The three access-level keys are plain strings, not an enum. Code that picks one of them by a
	 * level value has to choose among these fields itself, because this class offers no mapping
	 * from a level to a key.
	 */
	public static final String USER_ACCESS_HIDDEN	 = "USER_ACCESS_HIDDEN";
	public static final String USER_ACCESS_VISIBLE	 = "USER_ACCESS_VISIBLE";
	public static final String USER_ACCESS_EDIT	 = "USER_ACCESS_EDIT";

	/**
	 * These keys name only the text of the prompts. No user name or password value is stored in,
	 * or passes through, this class.
	 */
	public static final String USERNAME_PROMPT   = "USERNAME_PROMPT";
	public static final String PASSWORD_PROMPT   = "PASSWORD_PROMPT";

	/**
	 * The manager description keys mostly end in DESC with no separator, but REQUESTMANAGER_DESC
	 * has an underscore before DESC. The bundle entry must be spelled exactly like the value, so
	 * for that one key it carries the underscore.
	 */
	public static final String SERVICEMANAGERDESC        ="SERVICEMANAGERDESC";
	public static final String SESSIONMANAGERDESC        ="SESSIONMANAGERDESC";
	public static final String PERFORMANCEMONITORDESC    ="PERFORMANCEMONITORDESC";
	public static final String USERMANAGERDESC           ="USERMANAGERDESC";
	public static final String DATAMANAGERDESC           ="DATAMANAGERDESC";
	public static final String APPLICATIONMANAGERDESC    ="APPLICATIONMANAGERDESC";
	public static final String CONSOLEMANAGERDESC        ="CONSOLEMANAGERDESC";
	public static final String CLUSTERMANAGERDESC        ="CLUSTERMANAGERDESC";
	public static final String REQUESTMANAGER_DESC       ="REQUESTMANAGER_DESC";
	public static final String REPOSITORYMANAGERDESC     ="REPOSITORYMANAGERDESC";
	public static final String BLOXBUILDERMANAGERDESC    ="BLOXBUILDERMANAGERDESC";
	
	/**
	 * A_EQUALS_B and UNEXPECTED_EXCEPTION are resolved by the same lookup as every other key. If
	 * their text takes format arguments, those go in through the Object[] overloads of
	 * getLocalizedString or getDefaultString.
	 */
	public static final String A_EQUALS_B                ="A_EQUALS_B";
    public static final String UNEXPECTED_EXCEPTION      ="UNEXPECTED_EXCEPTION";
	
    /**
     * The date and time key names spell out a pattern, but this class only fetches the text stored
     * under each key and never parses it. The pattern callers receive is the bundle value for the
     * requested locales, which is not tied to the letters in the field name.
     */
    public static final String DATE_yyMMdd_HHmmss		="DATE_yyMMdd_HHmmss";
    public static final String DATE_MM_dd_yyyy_at_hh_mm_ss ="DATE_MM_dd_yyyy_at_hh_mm_ss";
    public static final String TIME_hh_mm_ss ="TIME_hh_mm_ss";
    
    /**
     * DATE_M_d_yyyy stands apart from the three keys above only by its blank-line spacing; it is
     * looked up the same way.
     */
    public static final String DATE_M_d_yyyy = "DATE_M_d_yyyy";
    
	/**
	 * CUBEMANAGERDESC follows the no-underscore DESC style, while the CUBE_ status keys below use
	 * underscores. Each key is matched as spelled.
	 */
	public static final String CUBEMANAGERDESC = "CUBEMANAGERDESC";
	/**
	 * The cube status keys are separate strings, not states of one enum. Nothing here orders or
	 * validates them, so choosing the key for a given state is up to the code that displays it.
	 */
	public static final String CUBE_DISABLED = "CUBE_DISABLED";
	public static final String CUBE_STOPPED = "CUBE_STOPPED";
	public static final String CUBE_STARTING = "CUBE_STARTING";
	public static final String CUBE_RUNNING = "CUBE_RUNNING";
	public static final String CUBE_STATUS = "CUBE_STATUS";
	public static final String CUBE_STARTED = "CUBE_STARTED";
	/**
	 * If the text of CUBE_STARTED_AT or CUBE_STOPPED_AT contains placeholders, the time values
	 * must go through the args array of the three-argument lookup. A call without args would leave
	 * those placeholders unfilled.
	 */
	public static final String CUBE_STARTED_AT = "CUBE_STARTED_AT";
	public static final String CUBE_STOPPED_AT = "CUBE_STOPPED_AT";

	/**
	 * Most console command keys come in _DESC and _USAGE pairs. CMD_HELP_TITLE and
	 * CMD_THREADS_TITLE stand alone, and CMD_THREADS_TITLE has no description or usage key in this
	 * class.
	 */
	public static final String CMD_HELP_DESC 	       ="CMD_HELP_DESC";
	public static final String CMD_HELP_USAGE 	       ="CMD_HELP_USAGE";
	public static final String CMD_HELP_TITLE 	       ="CMD_HELP_TITLE";
	public static final String CMD_THREADS_TITLE 	   ="CMD_THREADS_TITLE";
	public static final String CMD_EXIT_DESC 	       ="CMD_EXIT_DESC";
	public static final String CMD_EXIT_USAGE 	       ="CMD_EXIT_USAGE";
	/**
	 * The logout pair keeps the _DESC and _USAGE naming, with only spacing around the equals sign
	 * differing from its neighbours.
	 */
	public static final String CMD_LOGOUT_DESC         = "CMD_LOGOUT_DESC";
	public static final String CMD_LOGOUT_USAGE        = "CMD_LOGOUT_USAGE";
	public static final String CMD_START_DESC 	       ="CMD_START_DESC";
	public static final String CMD_START_USAGE 	       ="CMD_START_USAGE";
	public static final String CMD_STOP_DESC 	       ="CMD_STOP_DESC";
	public static final String CMD_STOP_USAGE 	       ="CMD_STOP_USAGE";
	public static final String CMD_SUSPEND_DESC 	   ="CMD_SUSPEND_DESC";
	public static final String CMD_SUSPEND_USAGE 	   ="CMD_SUSPEND_USAGE";
	public static final String CMD_RESUME_DESC 	       ="CMD_RESUME_DESC";
	public static final String CMD_RESUME_USAGE 	   ="CMD_RESUME_USAGE";
	public static final String CMD_SHOW_DESC 	       ="CMD_SHOW_DESC";
	public static final String CMD_SHOW_USAGE 	       ="CMD_SHOW_USAGE";
	
	/**
	 * The report command pair sits apart from the other commands only by spacing; its keys follow
	 * the same _DESC and _USAGE pattern.
	 */
	public static final String CMD_REPORT_DESC = "CMD_REPORT_DESC";
	public static final String CMD_REPORT_USAGE = "CMD_REPORT_USAGE";
	
	
	/**
	 * Each command from kill through path has exactly one _DESC and one _USAGE key. A new command
	 * that follows this pattern needs both fields here and both entries in the bundle.
	 */
	public static final String CMD_KILL_DESC           ="CMD_KILL_DESC";
	public static final String CMD_KILL_USAGE 	       ="CMD_KILL_USAGE";
	public static final String CMD_DELETE_DESC         ="CMD_DELETE_DESC";
	public static final String CMD_DELETE_USAGE 	   ="CMD_DELETE_USAGE";
	public static final String CMD_DISABLE_DESC        ="CMD_DISABLE_DESC";
	public static final String CMD_DISABLE_USAGE 	   ="CMD_DISABLE_USAGE";
	public static final String CMD_REBUILD_DESC        ="CMD_REBUILD_DESC";
	public static final String CMD_REBUILD_USAGE 	   ="CMD_REBUILD_USAGE";
	public static final String CMD_EMPTYCACHE_DESC     ="CMD_EMPTYCACHE_DESC";
	public static final String CMD_EMPTYCACHE_USAGE    ="CMD_EMPTYCACHE_USAGE";
	public static final String CMD_DISCONNECT_DESC     ="CMD_DISCONNECT_DESC";
	public static final String CMD_DISCONNECT_USAGE    ="CMD_DISCONNECT_USAGE";
	public static final String CMD_ENABLE_DESC 	       ="CMD_ENABLE_DESC";
	public static final String CMD_ENABLE_USAGE 	   ="CMD_ENABLE_USAGE";
	public static final String CMD_SET_DESC 	       ="CMD_SET_DESC";
	public static final String CMD_SET_USAGE 	       ="CMD_SET_USAGE";
	public static final String CMD_GET_DESC 	       ="CMD_GET_DESC";
	public static final String CMD_GET_USAGE 	       ="CMD_GET_USAGE";
	public static final String CMD_MESSAGE_DESC 	   ="CMD_MESSAGE_DESC";
	public static final String CMD_MESSAGE_USAGE 	   ="CMD_MESSAGE_USAGE";
	public static final String CMD_OBJECTS_DESC 	   ="CMD_OBJECTS_DESC";
	public static final String CMD_OBJECTS_USAGE 	   ="CMD_OBJECTS_USAGE";
	/**
	 * The objects command has four keys beyond its pair: NOTOPICS, NOOBJS, UNMNG and CIRCULAR.
	 * They are separate messages outside the _DESC and _USAGE pattern.
	 */
	public static final String CMD_OBJECTS_NOTOPICS    ="CMD_OBJECTS_NOTOPICS";
	public static final String CMD_OBJECTS_NOOBJS      ="CMD_OBJECTS_NOOBJS";
	public static final String CMD_OBJECTS_UNMNG       ="CMD_OBJECTS_UNMNG";
	public static final String CMD_OBJECTS_CIRCULAR 		="CMD_OBJECTS_CIRCULAR";
	public static final String CMD_STATISTICS_DESC 	   ="CMD_STATISTICS_DESC";
	public static final String CMD_STATISTICS_USAGE      ="CMD_STATISTICS_USAGE";
	public static final String CMD_RELEASE_DESC 	   ="CMD_RELEASE_DESC";
	public static final String CMD_RELEASE_USAGE      ="CMD_RELEASE_USAGE";
	public static final String CMD_PATH_DESC 	   ="CMD_PATH_DESC";
	public static final String CMD_PATH_USAGE         ="CMD_PATH_USAGE";
	
	/**
	 * The command, create, save, dump, run, load, add, remove, lock and update commands each get a
	 * pair of keys. They are plain strings like the rest.
	 */
	public static final String CMD_COMMAND_DESC        ="CMD_COMMAND_DESC";
	public static final String CMD_COMMAND_USAGE         ="CMD_COMMAND_USAGE";
	public static final String CMD_CREATE_DESC        ="CMD_CREATE_DESC";
	public static final String CMD_CREATE_USAGE         ="CMD_CREATE_USAGE";
	public static final String CMD_SAVE_DESC        ="CMD_SAVE_DESC";
	public static final String CMD_SAVE_USAGE         ="CMD_SAVE_USAGE";
	/**
	 * CMD_SAVE_SAVED, like CMD_DUMP_SAVED below, is a third key beside its pair. Any file name or
	 * path in that text would have to arrive as a format argument.
	 */
	public static final String CMD_SAVE_SAVED         ="CMD_SAVE_SAVED";
	public static final String CMD_DUMP_DESC        ="CMD_DUMP_DESC";
	public static final String CMD_DUMP_USAGE         ="CMD_DUMP_USAGE";
	public static final String CMD_DUMP_SAVED         ="CMD_DUMP_SAVED";
	public static final String CMD_RUN_DESC ="CMD_RUN_DESC";
	public static final String CMD_RUN_USAGE         ="CMD_RUN_USAGE";
	public static final String CMD_LOAD_DESC ="CMD_LOAD_DESC";
	public static final String CMD_LOAD_USAGE         ="CMD_LOAD_USAGE";
	public static final String CMD_ADD_DESC ="CMD_ADD_DESC";
	public static final String CMD_ADD_USAGE         ="CMD_ADD_USAGE";
	public static final String CMD_REMOVE_DESC ="CMD_REMOVE_DESC";
	public static final String CMD_REMOVE_USAGE         ="CMD_REMOVE_USAGE";
	public static final String CMD_LOCK_DESC ="CMD_LOCK_DESC";
	public static final String CMD_LOCK_USAGE         ="CMD_LOCK_USAGE";
	public static final String CMD_UPDATE_DESC ="CMD_UPDATE_DESC";
	public static final String CMD_UPDATE_USAGE         ="CMD_UPDATE_USAGE";
	
	/**
	 * CMD_CLUSTER and CMD_JVM complete the command key set with the same pairing.
	 */
	public static final String CMD_CLUSTER_DESC 	       ="CMD_CLUSTER_DESC";
	public static final String CMD_CLUSTER_USAGE 	       ="CMD_CLUSTER_USAGE";
	public static final String CMD_JVM_DESC 	          ="CMD_JVM_DESC";
	public static final String CMD_JVM_USAGE 	       ="CMD_JVM_USAGE";
	
	/**
	 * The session keys, including SESSIONCLOSESTATE without underscores, are matched exactly as
	 * spelled.
	 */
	public static final String SESSION_TOSTRING        ="SESSION_TOSTRING";
	public static final String SESSION_SUMMARY         ="SESSION_SUMMARY";
	public static final String SESSION_CLOSED          ="SESSION_CLOSED";
	public static final String SESSIONCLOSESTATE       ="SESSIONCLOSESTATE";

	/**
	 * STATRUNNINGSINCE is fetched like any other key. Any time value shown with it is supplied
	 * separately, because this class stores no statistics.
	 */
	public static final String STATRUNNINGSINCE        ="STATRUNNINGSINCE";

	/**
	 * The STAT-prefixed keys name labels only. The numbers or names shown beside them come from
	 * elsewhere, and a label and its value are never joined in this class.
	 */
	public static final String STATID                  ="STATID";
	public static final String STATWHO                 ="STATWHO";
	public static final String STATEXPIRES             ="STATEXPIRES";
	public static final String STATVERSION             ="STATVERSION";
	public static final String STATMEMUSED             ="STATMEMUSED";
	public static final String STATMEMFREE             ="STATMEMFREE";
	public static final String STATMEMTOTAL            ="STATMEMTOTAL";
	public static final String STATTYPE                ="STATTYPE";
	public static final String STATSTATE               ="STATSTATE";
	public static final String STATUSER                ="STATUSER";
	public static final String STATAUTH                ="STATAUTH";
	public static final String STATDESC                ="STATDESC";
	public static final String STATLASTACTIVITY        ="STATLASTACTIVITY";

	/**
	 * The six read/write counter label keys are independent entries, and each needs its own bundle
	 * line.
	 */
	public static final String STATWRITES              ="STATWRITES";
	public static final String STATREADS               ="STATREADS";
	public static final String STATDELETES             ="STATDELETES";
	public static final String STATLOOKUPS             ="STATLOOKUPS";
	public static final String STATSEARCHES            ="STATSEARCHES";
	public static final String STATCREATED             ="STATCREATED";

	public static final String STATGROUP               ="STATGROUP";

	/**
	 * The session statistic keys mix a STATSESS_ prefix with plain STAT names such as
	 * STATACTIVESESSIONS. Each is matched exactly, so the prefix gives no grouping at lookup time.
	 */
	public static final String STATACTIVESESSIONS      ="STATACTIVESESSIONS";
	public static final String STATSESSIONUSERS        ="STATSESSIONUSERS";
	public static final String STATSESS_EXPIREWHEN     ="STATSESS_EXPIREWHEN";
	public static final String STATSESS_EVENTCOUNT     ="STATSESS_EVENTCOUNT";
	public static final String STATSESS_ECACTIVE       ="STATSESS_ECACTIVE";
	public static final String STATSESS_ECEVENTS       ="STATSESS_ECEVENTS";

	/**
	 * The STATSM_ and STATSERV_ keys are plain strings. UPTIME and SUSPENDTIME describe label text
	 * only, and nothing here measures time.
	 */
	public static final String STATSM_SERVICES         ="STATSM_SERVICES";
	public static final String STATSM_TOPICS           ="STATSM_TOPICS";
	public static final String STATSM_RUNNING          ="STATSM_RUNNING";
	public static final String STATSM_STARTED          ="STATSM_STARTED";
	public static final String STATSM_PEEKSESSIONS     ="STATSM_PEEKSESSIONS";
	public static final String STATSERV_UPTIME         ="STATSERV_UPTIME";
	public static final String STATSERV_SUSPENDTIME    ="STATSERV_SUSPENDTIME";

	public static final String STATCON_CHARS           ="STATCON_CHARS";

	public static final String STATSESS_LASTPING       ="STATSESS_LASTPING";

	/**
	 * The STATRM_ keys label request figures such as longest and average. The figures themselves
	 * are not computed here.
	 */
	public static final String STATRM_REQUESTS         ="STATRM_REQUESTS";
	public static final String STATRM_LONGEST          ="STATRM_LONGEST";
	public static final String STATRM_AVERAGE          ="STATRM_AVERAGE";
	public static final String STATRM_CONCURRENT       ="STATRM_CONCURRENT";
	public static final String STATRM_PENDING          ="STATRM_PENDING";

	public static final String STATPEER_DIRECTOR       ="STATPEER_DIRECTOR";
	public static final String STATPEER_SOURCE         ="STATPEER_SOURCE";

	/**
	 * STATDM_ and STATDS_ keys differ in their fourth and fifth letters, so STATDM_CONNECTIONS and
	 * STATDS_CONNECTIONS are two different bundle entries.
	 */
	public static final String STATDM_CONNECTIONS		="STATDM_CONNECTIONS";
	public static final String STATDM_TOTALCONNECTIONS	="STATDM_TOTALCONNECTIONS";
	public static final String STATDS_CONNECTIONS ="STATDS_CONNECTIONS";

	/**
	 * The STATUM_ keys are plain labels, one bundle entry each.
	 */
	public static final String STATUM_LOADEDUSERS      ="STATUM_LOADEDUSERS";
	public static final String STATUM_ACTIVEUSERS      ="STATUM_ACTIVEUSERS";
	public static final String STATUM_PEEKUSERS        ="STATUM_PEEKUSERS";

	/**
	 * Field and key differ by one letter here: both values start with STATS, not STAT. The bundle
	 * entries read through these fields are therefore STATSNUMBEROFAPPS and STATSNUMBEROFPEERS.
	 */
	public static final String STATNUMBEROFAPPS        ="STATSNUMBEROFAPPS";
	public static final String STATNUMBEROFPEERS       ="STATSNUMBEROFPEERS";

	/**
	 * The STATRPT_ keys are three independent labels.
	 */
	public static final String STATRPT_NUMREPORTS      ="STATRPT_NUMREPORTS";
	public static final String STATRPT_NUMBBAPPS       ="STATRPT_NUMBBAPPS";
	public static final String STATRPT_NUMQUERIES      ="STATRPT_NUMQUERIES";
	
	/**
	 * These STAT_ keys use an underscore after STAT, unlike most STAT keys above. Lookups match
	 * the exact value, so the underscore is part of each bundle key.
	 */
	public static final String STAT_ALIAS_TABLES       ="STAT_ALIAS_TABLES";
	public static final String STAT_DIMENSIONS         ="STAT_DIMENSIONS";
	public static final String STAT_BASE_MEMBERS       ="STAT_BASE_MEMBERS";
	public static final String STAT_DTS_MEMBERS        ="STAT_DTS_MEMBERS";
	public static final String STAT_NAME_MAP_ENTS      ="STAT_NAME_MAP_ENTS";
	public static final String STAT_SHMEMCHILD_MAP     ="STAT_SHMEMCHILD_MAP";
	
	/**
	 * The build time keys label values that are supplied separately. STAT_OUTLINE_TIMESTAMP is
	 * another such label.
	 */
	public static final String STAT_BUILD_DONE_TIME    ="STAT_BUILD_DONE_TIME";
	public static final String STAT_BUILD_START_TIME    ="STAT_BUILD_START_TIME";
	public static final String STAT_BUILD_ELAP_TIME    ="STAT_BUILD_ELAP_TIME";
	public static final String STAT_OUTLINE_TIMESTAMP  ="STAT_OUTLINE_TIMESTAMP";

	/**
	 * The USER_PT_ keys, and GROUP_PT_SUBGROUP after them, share the _PT_ infix with the
	 * SERVER_PT_ and DS_PT_ groups. Each is still looked up by its full value and no infix is
	 * searched. The password entries are label keys, not stored passwords.
	 */
	public static final String USER_PT_PASSWORD        ="USER_PT_PASSWORD";
	public static final String USER_PT_DSPASSWORD      ="USER_PT_DSPASSWORD";
	public static final String USER_PT_DESCRIPTION     ="USER_PT_DESCRIPTION";
	public static final String USER_PT_EMAIL           ="USER_PT_EMAIL";
	public static final String USER_PT_PROPERNAME      ="USER_PT_PROPERNAME";
	public static final String USER_PT_CANEDITPROFILE	="USER_PT_CANEDITPROFILE";
	public static final String GROUP_PT_SUBGROUP       = "GROUP_PT_SUBGROUP";

	/**
	 * The CONSOLE_PT_ keys are spelled exactly as their fields.
	 */
	public static final String CONSOLE_PT_MSGLEVELLOW        ="CONSOLE_PT_MSGLEVELLOW";
	public static final String CONSOLE_PT_MSGLEVELHIGH       ="CONSOLE_PT_MSGLEVELHIGH";
	public static final String CONSOLE_PT_LOGROLLOVER        ="CONSOLE_PT_LOGROLLOVER";

	/**
	 * Every SERVER_PT_ key in this class, including those declared further down, is spelled
	 * exactly like its field. For this group a field can be found from a bundle key by name alone.
	 */
	public static final String SERVER_PT_INSTALLDIRECTORY    ="SERVER_PT_INSTALLDIRECTORY";
	public static final String SERVER_PT_INSTANCENAME        ="SERVER_PT_INSTANCENAME";
	public static final String SERVER_PT_REPOSITORYROOT      ="SERVER_PT_REPOSITORYROOT";
	public static final String SERVER_PT_MESSAGELEVEL        ="SERVER_PT_MESSAGELEVEL";
	public static final String SERVER_PT_SCMESSAGELEVEL      ="SERVER_PT_SCMESSAGELEVEL";
	public static final String SERVER_PT_TELNETTIMEOUT       ="SERVER_PT_TELNETTIMEOUT";
	public static final String SERVER_PT_TELNETPORT          ="SERVER_PT_TELNETPORT";
	public static final String SERVER_PT_TELNETUSERNAME      ="SERVER_PT_TELNETUSERNAME";
	/**
	 * SERVER_PT_TELNETPASSWORD, like the other _PASSWORD keys, names label text. No password value
	 * is declared in this class.
	 */
	public static final String SERVER_PT_TELNETPASSWORD      ="SERVER_PT_TELNETPASSWORD";
	public static final String SERVER_PT_DOCROOT             ="SERVER_PT_DOCROOT";
	public static final String SERVER_PT_CONSOLELIMIT        ="SERVER_PT_CONSOLELIMIT";
	public static final String SERVER_PT_LOGFILENAME       	="SERVER_PT_LOGFILENAME";
	public static final String SERVER_PT_COMMANDFILENAME    ="SERVER_PT_COMMANDFILENAME";
	public static final String SERVER_PT_LOGMSGLEVELLOW    	="SERVER_PT_LOGMSGLEVELLOW";
	public static final String SERVER_PT_LOGMSGLEVELHIGH   	="SERVER_PT_LOGMSGLEVELHIGH";
	public static final String SERVER_PT_LOGROLLOVER       	="SERVER_PT_LOGROLLOVER";
	public static final String SERVER_PT_ENABLESERVERLOG   	="SERVER_PT_ENABLESERVERLOG";
	public static final String SERVER_PT_ENABLEAUTHENTICATION 	="SERVER_PT_ENABLEAUTHENTICATION";
	public static final String SERVER_PT_USENTLMFULLYQUALIFIEDNAME 	="SERVER_PT_USENTLMFULLYQUALIFIEDNAME";
	public static final String SERVER_PT_AUTHORIZEDCLIENTLIST 	="SERVER_PT_AUTHORIZEDCLIENTLIST";
	public static final String SERVER_PT_MESSAGEHISTORYSIZE 	="SERVER_PT_MESSAGEHISTORYSIZE";
	public static final String SERVER_PT_SERVERROOT 	="SERVER_PT_SERVERROOT";
	public static final String SERVER_PT_SAVEONEXIT 	="SERVER_PT_SAVEONEXIT";
	public static final String SERVER_PT_ECPOOLSIZE 	="SERVER_PT_ECPOOLSIZE";
	public static final String SERVER_PT_PRODUCTURLPREFIX 	="SERVER_PT_PRODUCTURLPREFIX";
	public static final String SERVER_PT_SERVLETPREFIX 	="SERVER_PT_SERVLETPREFIX";
	public static final String SERVER_PT_HELPROOT 	="SERVER_PT_HELPROOT";
	public static final String SERVER_PT_KEEPUSEROBJECTS 	="SERVER_PT_KEEPUSEROBJECTS";
	public static final String SERVER_PT_LOADUSEROBJECTS 	="SERVER_PT_LOADUSEROBJECTS";
	public static final String SERVER_PT_APPLETARCHIVE 	="SERVER_PT_APPLETARCHIVE";
	public static final String SERVER_PT_DYNAMIC_APPLICATION 	="SERVER_PT_DYNAMIC_APPLICATION";
	public static final String SERVER_PT_AUTOCREATEUSERS 	="SERVER_PT_AUTOCREATEUSERS";
	public static final String SERVER_PT_DEFAULT_THEME 	="SERVER_PT_DEFAULT_THEME";
	/**
	 * The extra spaces before the equals sign here change nothing: the value is still the same
	 * spelling as the field name.
	 */
	public static final String SERVER_PT_DEFAULT_PRINTING_THEME =  "SERVER_PT_DEFAULT_PRINTING_THEME";
	public static final String SERVER_PT_SMTP_SERVER ="SERVER_PT_SMTP_SERVER";
	public static final String SERVER_PT_XML_RESULTSET_TRANSFORMER ="SERVER_PT_XML_RESULTSET_TRANSFORMER";
	public static final String SERVER_PT_IDLE_DURATION = "SERVER_PT_IDLE_DURATION";
	public static final String SERVER_PT_ADMIN_ROLE = "SERVER_PT_ADMIN_ROLE";
	public static final String SERVER_PT_ENCODING = "SERVER_PT_ENCODING";
	public static final String SERVER_PT_REMOTEUSERHEADER = "SERVER_PT_REMOTEUSERHEADER";
	public static final String SERVER_PT_ADMINISTRATORS = "SERVER_PT_ADMINISTRATORS";
	public static final String SERVER_PT_FOP_THREADS = "SERVER_PT_FOP_THREADS";
	public static final String SERVER_PT_CONTEXT_NAME = "SERVER_PT_CONTEXT_NAME";
	public static final String SERVER_PT_DATE_FORMAT = "SERVER_PT_DATE_FORMAT";
	public static final String SERVER_PT_TIME_FORMAT = "SERVER_PT_TIME_FORMAT";
	public static final String SERVER_PT_RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS = "SERVER_PT_RESOLVE_CHAR_ENTITIES_IN_BLOXPROPS";
	
	/**
	 * The two STATSESS_APPS keys sit among the server keys but belong to no group at lookup time.
	 * Keys are matched individually, so their position in the file has no effect.
	 */
	public static final String STATSESS_APPS_SIZE 	="STATSESS_APPS_SIZE";
	public static final String STATSESS_APPS 	="STATSESS_APPS";
	
	/**
	 * SERVER_PT_STATIC_EXPIRES follows the same exact-spelling rule as the other SERVER_PT_ keys.
	 */
	public static final String SERVER_PT_STATIC_EXPIRES = "SERVER_PT_STATIC_EXPIRES";

	/**
	 * The DS_PT_ keys label data source settings. DS_PT_USERNAME and DS_PT_PASSWORD are label
	 * keys; no credentials are held here.
	 */
	public static final String DS_PT_DESCRIPTION       ="DS_PT_DESCRIPTION";
	public static final String DS_PT_ADAPTER           ="DS_PT_ADAPTER";
	public static final String DS_PT_SERVER            ="DS_PT_SERVER";
	public static final String DS_PT_MAXROWS           ="DS_PT_MAXROWS";
	public static final String DS_PT_MAXCOLS           ="DS_PT_MAXCOLS";
	public static final String DS_PT_SCHEMA            ="DS_PT_SCHEMA";
	public static final String DS_PT_CATALOG 	       ="DS_PT_CATALOG";
	public static final String DS_PT_USERNAME          ="DS_PT_USERNAME";
	public static final String DS_PT_PASSWORD          ="DS_PT_PASSWORD";

	/**
	 * PROP_ADDIT_PROPS is used as spelled, with its value matching the field name.
	 */
	public static final String PROP_ADDIT_PROPS = "PROP_ADDIT_PROPS";
	/**
	 * Field and key differ: the value ends in PROPS, not AUTH. The bundle entry read through this
	 * field is therefore PROP_USE_AAS_PROPS.
	 */
	public static final String PROP_USE_AAS_AUTH = "PROP_USE_AAS_PROPS";
	
	/**
	 * The PERFMON_ keys are plain labels; the double spaces in some declarations further down do
	 * not affect their values.
	 */
	public static final String PERFMON_CONFIGURATION   ="PERFMON_CONFIGURATION";
	public static final String PERFMON_SUMMARY_FILE	   ="PERFMON_SUMMARY_FILE";
	public static final String PERFMON_DETAIL_FILE     ="PERFMON_DETAIL_FILE";
	public static final String PERFMON_SYSTEM_FILE     ="PERFMON_SYSTEM_FILE";
	public static final String PERFMON_TEST_NUMBER     ="PERFMON_TEST_NUMBER";
	
	public static final String  PERFMON_NOTES             ="PERFMON_NOTES";
	public static final String  PERFMON_SAMPLE_INTERVAL	   ="PERFMON_SAMPLE_INTERVAL";	
	public static final String  PERFMON_SAMPLES_TO_KEEP  ="PERFMON_SAMPLES_TO_KEEP";
	public static final String  PERFMON_SAMPLING_ENABLED ="PERFMON_SAMPLING_ENABLED";

	/**
	 * The PH_ keys ending in _NAME are independent of the later PH_REMOTE_ and PH_CONTENT_ pairs.
	 * Each needs its own bundle entry.
	 */
	public static final String PH_USERPROFILE_NAME    ="PH_USERPROFILE_NAME";
	public static final String PH_HOME_NAME           ="PH_HOME_NAME";
	public static final String PH_ADMIN_NAME          ="PH_ADMIN_NAME";
	public static final String PH_CONSOLE_NAME        ="PH_CONSOLE_NAME";
	public static final String PH_APPLICATIONS_NAME   ="PH_APPLICATIONS_NAME";
	public static final String PH_HELP_NAME           ="PH_HELP_NAME";
	public static final String PH_INFO_NAME           ="PH_INFO_NAME";
	public static final String PH_RDB_NAME            ="PH_RDB_NAME";
	public static final String PH_STUDIO_NAME         ="PH_STUDIO_NAME";

	/**
	 * CLIENT_IDENTITY and the later CLIENT_IDENTIFICATION are different keys, so text stored under
	 * one is not returned for the other.
	 */
	public static final String CLIENT_IDENTITY ="CLIENT_IDENTITY";
	public static final String UNKNOWN_APP = "UNKNOWN_APP";

	/**
	 * Even ELLIPSIS is a lookup key, so the characters shown for it come from the bundle and not
	 * from a literal in code. LOADING works the same way.
	 */
	public static final String LOADING = "LOADING";
	public static final String ELLIPSIS = "ELLIPSIS";

	/**
	 * These five keys share the _OF_ARG ending. Whether their text expects a parameter depends on
	 * the bundle text, and any parameter goes through the args overloads.
	 */
	public static final String CHILDREN_OF_ARG = "CHILDREN_OF_ARG";
	public static final String SIBLINGS_OF_ARG = "SIBLINGS_OF_ARG";
	public static final String DESCENDANTS_OF_ARG = "DESCENDANTS_OF_ARG";
	public static final String LEVEL_OF_ARG = "LEVEL_OF_ARG";
	public static final String LEAVES_OF_ARG = "LEAVES_OF_ARG";
	
	/**
	 * LARGE_BRANCH_MSG, LARGE_HIERARCHY_MSG and DO_YOU_WISH_TO_CONTINUE are separate keys.
	 * Building one prompt from them means looking each one up and joining the texts outside this
	 * class.
	 */
	public static final String LARGE_BRANCH_MSG = "LARGE_BRANCH_MSG";
	public static final String LARGE_HIERARCHY_MSG = "LARGE_HIERARCHY_MSG";
	public static final String DO_YOU_WISH_TO_CONTINUE = "DO_YOU_WISH_TO_CONTINUE";
	/**
	 * From here the field names and keys diverge. The DIMEXPWARNING fields read the
	 * MULT_HIER_WARNING family of keys, with the MSG1 to MSG4 suffixes kept in step, so
	 * DIMEXPWARNINGMSG3 reads MULT_HIER_WARNING_MSG3.
	 */
	public static final String DIMEXPWARNING = "MULT_HIER_WARNING";
	public static final String DIMEXPWARNINGMSG1 = "MULT_HIER_WARNING_MSG1";
	public static final String DIMEXPWARNINGMSG2 = "MULT_HIER_WARNING_MSG2";
	public static final String DIMEXPWARNINGMSG3 = "MULT_HIER_WARNING_MSG3";
	public static final String DIMEXPWARNINGMSG4 = "MULT_HIER_WARNING_MSG4";

	/**
	 * The application keys include INITIALIZED, STARTED, STOPPED and DESTROYED as separate
	 * strings. Nothing here orders them as a lifecycle; they are only labels.
	 */
	public static final String APPLICATIONINSTANCE = "APPLICATIONINSTANCE";
	public static final String APPLICATION = "APPLICATION";
	public static final String APPLICATIONCONTEXT = "APPLICATIONCONTEXT";
	public static final String APPDISPLAYNAME = "APPDISPLAYNAME";
	public static final String DATASOURCE = "DATASOURCE";
	public static final String PEER = "PEER";
	public static final String INITIALIZED = "INITIALIZED";
	public static final String STARTED = "STARTED";
	public static final String STOPPED = "STOPPED";
	public static final String DESTROYED = "DESTROYED";
	public static final String NODESCRIPTION = "NODESCRIPTION";
	public static final String APPDESCRIPTION = "APPDESCRIPTION";
	public static final String ACCESSCONTROLENABLED = "ACCESSCONTROLENABLED";
	public static final String ACCESSCONTROLLIST = "ACCESSCONTROLLIST";
	public static final String TERMINOLOGYMAP = "TERMINOLOGYMAP";
	public static final String SUPPORT3XPAGEHANDLING = "SUPPORT3XPAGEHANDLING";
	public static final String APPSESSIONTIMEOUT = "APPSESSIONTIMEOUT";
	/**
	 * ENABLED and DISABLED are generic keys, so every place that looks them up gets the same text.
	 */
	public static final String ENABLED = "ENABLED";
	public static final String DISABLED = "DISABLED";
	public static final String APPLICATIONURL = "APPLICATIONURL";
	public static final String APPLICATIONICON = "APPLICATIONICON";
	public static final String REFRESHAPPLETPARAMS = "REFRESHAPPLETPARAMS";
	public static final String SHOWHTMLAPPLINKS = "SHOWHTMLAPPLINKS";
	public static final String APPINITIALSTATENAME = "APPINITIALSTATENAME";
	public static final String RESTORESAVEDSTATE = "RESTORESAVEDSTATE";
	public static final String DEFAULTSAVEDSTATE = "DEFAULTSAVEDSTATE";
	public static final String WRITEPRIVILEGESROLE = "WRITEPRIVILEGESROLE";
	/**
	 * The four CONTROLTOPIC_ fields drop the underscore in their values: CONTROLTOPIC_USER reads
	 * CONTROLTOPICUSER, and the ACL, DATASOURCE and LOG fields follow the same pattern.
	 */
	public static final String CONTROLTOPIC_USER = "CONTROLTOPICUSER";
	public static final String CONTROLTOPIC_ACL = "CONTROLTOPICACL";
	public static final String CONTROLTOPIC_DATASOURCE = "CONTROLTOPICDATASOURCE";
	public static final String CONTROLTOPIC_LOG = "CONTROLTOPICLOG";
	
	public static final String UNHIDEALL = "UNHIDEALL";
	
	// Model related resource entries
	public static final String COLLAPSE="COLLAPSE";
	/**
	 * The model keys from COLLAPSE onward are plain strings, matched exactly like the rest.
	 */
	public static final String EXPAND="EXPAND";
	public static final String GRIDDRILLDOWN="GRIDDRILLDOWN";
	public static final String GRIDDRILLDOWNALLDESC="GRIDDRILLDOWNALLDESC";
	public static final String GRIDDRILLUP="GRIDDRILLUP";
	public static final String PIVOT="PIVOT";
	public static final String KEEPONLY="KEEPONLY";
	public static final String REMOVEONLY="REMOVEONLY";
	public static final String SHOWONLY="SHOWONLY";
	public static final String HIDDENROWDLGTITLE="HIDDENROWDLGTITLE";
	public static final String HIDDENCOLUMNDLGTITLE="HIDDENCOLUMNDLGTITLE";
	public static final String MERGEHEADERSDIALOG="MERGEHEADERSDIALOG";
	public static final String NODATA="NODATA";
	public static final String SWAPRCAXESTIP="SWAPRCAXESTIP";
	public static final String REDKEY="REDKEY";
	public static final String FORMATMASK="FORMATMASK";
	public static final String FORMATNAME="FORMATNAME";
	/**
	 * Field and key differ: COMMENTS_TOOLTIP reads COMMENTSTOOLTIP, without the underscore.
	 */
	public static final String COMMENTS_TOOLTIP="COMMENTSTOOLTIP";
	
	/**
	 * NONE and FILTER are generic words used as keys. The same key returns the same text wherever
	 * it is used, so a place that needs different wording needs a key of its own.
	 */
	public static final String CHARTOPTIONS="CHARTOPTIONS";
	public static final String CHARTTYPES="CHARTTYPES";
	public static final String CHARTTYPE="CHARTTYPE";
	public static final String CHARTSYNONYM="CHARTSYNONYM";
	public static final String CHARTTITLE="CHARTTITLE";
	public static final String CHARTFOOTNOTE="CHARTFOOTNOTE";
	public static final String XAXIS="XAXIS";
	public static final String Y1AXIS="Y1AXIS";
	public static final String Y2AXIS="Y2AXIS";
	public static final String LEGEND="LEGEND";
	public static final String FILTER="FILTER";
	public static final String NONE="NONE";
	public static final String CHARTAXESINSTRUCTIONS="CHARTAXESINSTRUCTIONS";
	public static final String SPLITTEXT="SPLITTEXT";
	
	/**
	 * CHARTDEFAULT is a separate key from DEFAULT, so the two can carry different text.
	 */
	public static final String CHARTDEFAULT = "CHARTDEFAULT";
	
	/**
	 * The chart value warning keys are independent entries.
	 */
	public static final String ABSOLUTEWARNING = "ABSOLUTEWARNING";
	public static final String MULTIPLEDATAVALUES = "MULTIPLEDATAVALUES";
	public static final String SELECTDATAVALUES = "SELECTDATAVALUES";
	public static final String BUBBLEDATAVALUESEXPLAIN = "BUBBLEDATAVALUESEXPLAIN";
	
	// Client related resource entries
	public static final String TOOMUCHDATA = "TOOMUCHDATA";
	/**
	 * The number in TRUNCATEDTOFIFTY is only part of the key. This class sets and checks no limit
	 * on anything.
	 */
	public static final String TRUNCATEDTOFIFTY="TRUNCATEDTOFIFTY";
	public static final String PARETO_CUM_PCT="PARETO_CUM_PCT";
	public static final String EDIT_THIS_TRENDLINE = "EDIT_THIS_TRENDLINE";
	public static final String REMOVE_THIS_TRENDLINE = "REMOVE_THIS_TRENDLINE";
	public static final String ADD_TRENDLINE = "ADD_TRENDLINE";
	public static final String NO_CELLSELECTION = "NO_CELLSELECTION";
	public static final String SHOW_ALL_DATA	= "SHOW_ALL_DATA";
	public static final String CHART_TRENDLINE_BASE_NAME = "CHART_TRENDLINE_BASE_NAME";
	public static final String CHART_Y1_AXIS_ERROR = "CHART_Y1_AXIS_ERROR";
	public static final String CHART_MULTI_AXIS_INSTRUCTIONS = "CHART_MULTI_AXIS_INSTRUCTIONS";
	/**
	 * Unlike its neighbours, this value ends in an underscore. A lookup with this field alone
	 * matches only a bundle key spelled exactly CHART_AXIS_, with nothing appended.
	 */
	public static final String CHART_AXIS = "CHART_AXIS_";
	/**
	 * The field name CHART_PAGE_ itself ends in an underscore, and so does its value. As with
	 * CHART_AXIS, a direct lookup matches only that exact spelling.
	 */
	public static final String CHART_PAGE_ = "CHART_PAGE_";
	public static final String CHART_OTHER = "CHART_OTHER";
	
	/**
	 * The numbers in these keys are not contiguous: CHARTTYPE2 is followed by CHARTTYPE4, and
	 * CHARTTYPE93 by CHARTTYPE200. A key therefore cannot be reached by counting up from
	 * CHARTTYPE0, and a number with no field here has no key declared in this class.
	 */
	public static final String CHARTTYPE0="CHARTTYPE0";
	public static final String CHARTTYPE1="CHARTTYPE1";
	public static final String CHARTTYPE2="CHARTTYPE2";
	public static final String CHARTTYPE4="CHARTTYPE4";
	public static final String CHARTTYPE5="CHARTTYPE5";
	public static final String CHARTTYPE6="CHARTTYPE6";
	public static final String CHARTTYPE7="CHARTTYPE7";
	public static final String CHARTTYPE9="CHARTTYPE9";
	public static final String CHARTTYPE10="CHARTTYPE10";
	public static final String CHARTTYPE12="CHARTTYPE12";
	public static final String CHARTTYPE13="CHARTTYPE13";
	public static final String CHARTTYPE14="CHARTTYPE14";
	public static final String CHARTTYPE17="CHARTTYPE17";
	public static final String CHARTTYPE18="CHARTTYPE18";
	public static final String CHARTTYPE19="CHARTTYPE19";
	public static final String CHARTTYPE20="CHARTTYPE20";
	public static final String CHARTTYPE21="CHARTTYPE21";
	public static final String CHARTTYPE22="CHARTTYPE22";
	public static final String CHARTTYPE23="CHARTTYPE23";
	public static final String CHARTTYPE24="CHARTTYPE24";
	public static final String CHARTTYPE25="CHARTTYPE25";
	public static final String CHARTTYPE26="CHARTTYPE26";
	public static final String CHARTTYPE27="CHARTTYPE27";
	public static final String CHARTTYPE28="CHARTTYPE28";
	public static final String CHARTTYPE29="CHARTTYPE29";
	public static final String CHARTTYPE30="CHARTTYPE30";
	public static final String CHARTTYPE31="CHARTTYPE31";
	public static final String CHARTTYPE32="CHARTTYPE32";
	public static final String CHARTTYPE33="CHARTTYPE33";
	public static final String CHARTTYPE34="CHARTTYPE34";
	public static final String CHARTTYPE35="CHARTTYPE35";
	public static final String CHARTTYPE36="CHARTTYPE36";
	public static final String CHARTTYPE37="CHARTTYPE37";
	public static final String CHARTTYPE38="CHARTTYPE38";
	public static final String CHARTTYPE39="CHARTTYPE39";
	public static final String CHARTTYPE40="CHARTTYPE40";
	public static final String CHARTTYPE41="CHARTTYPE41";
	public static final String CHARTTYPE42="CHARTTYPE42";
	public static final String CHARTTYPE43="CHARTTYPE43";
	public static final String CHARTTYPE44="CHARTTYPE44";
	public static final String CHARTTYPE45="CHARTTYPE45";
	public static final String CHARTTYPE46="CHARTTYPE46";
	public static final String CHARTTYPE47="CHARTTYPE47";
	public static final String CHARTTYPE48="CHARTTYPE48";
	public static final String CHARTTYPE49="CHARTTYPE49";
	public static final String CHARTTYPE50="CHARTTYPE50";
	public static final String CHARTTYPE51="CHARTTYPE51";
	public static final String CHARTTYPE52="CHARTTYPE52";
	public static final String CHARTTYPE53="CHARTTYPE53";
	public static final String CHARTTYPE54="CHARTTYPE54";
	public static final String CHARTTYPE55="CHARTTYPE55";
	public static final String CHARTTYPE56="CHARTTYPE56";
	public static final String CHARTTYPE57="CHARTTYPE57";
	public static final String CHARTTYPE58="CHARTTYPE58";
	public static final String CHARTTYPE59="CHARTTYPE59";
	public static final String CHARTTYPE60="CHARTTYPE60";
	public static final String CHARTTYPE61="CHARTTYPE61";
	public static final String CHARTTYPE62="CHARTTYPE62";
	public static final String CHARTTYPE63="CHARTTYPE63";
	public static final String CHARTTYPE64="CHARTTYPE64";
	public static final String CHARTTYPE65="CHARTTYPE65";
	public static final String CHARTTYPE66="CHARTTYPE66";
	public static final String CHARTTYPE67="CHARTTYPE67";
	public static final String CHARTTYPE68="CHARTTYPE68";
	public static final String CHARTTYPE69="CHARTTYPE69";
	public static final String CHARTTYPE70="CHARTTYPE70";
	public static final String CHARTTYPE71="CHARTTYPE71";
	public static final String CHARTTYPE72="CHARTTYPE72";
	public static final String CHARTTYPE73="CHARTTYPE73";
	public static final String CHARTTYPE74="CHARTTYPE74";
	public static final String CHARTTYPE75="CHARTTYPE75";
	public static final String CHARTTYPE76="CHARTTYPE76";
	public static final String CHARTTYPE77="CHARTTYPE77";
	public static final String CHARTTYPE78="CHARTTYPE78";
	public static final String CHARTTYPE79="CHARTTYPE79";
	public static final String CHARTTYPE80="CHARTTYPE80";
	public static final String CHARTTYPE81="CHARTTYPE81";
	public static final String CHARTTYPE82="CHARTTYPE82";
	public static final String CHARTTYPE83="CHARTTYPE83";
	public static final String CHARTTYPE84="CHARTTYPE84";
	public static final String CHARTTYPE85="CHARTTYPE85";
	public static final String CHARTTYPE86="CHARTTYPE86";
	public static final String CHARTTYPE87="CHARTTYPE87";
	public static final String CHARTTYPE88="CHARTTYPE88";
	public static final String CHARTTYPE89="CHARTTYPE89";
	public static final String CHARTTYPE90="CHARTTYPE90";
	public static final String CHARTTYPE91="CHARTTYPE91";
	public static final String CHARTTYPE92="CHARTTYPE92";
	public static final String CHARTTYPE93="CHARTTYPE93";
	/**
	 * The 200 and 500 ranges are declared the same way as the low numbers. They differ only in
	 * their numeric suffix, and each is a separate bundle key.
	 */
	public static final String CHARTTYPE200="CHARTTYPE200";
	public static final String CHARTTYPE201="CHARTTYPE201";
	public static final String CHARTTYPE202="CHARTTYPE202";
	public static final String CHARTTYPE502="CHARTTYPE502";
	public static final String CHARTTYPE503="CHARTTYPE503";
	public static final String CHARTTYPE504="CHARTTYPE504";

	/**
	 * The two axis instruction keys differ only in MDB versus RDB, and each has its own bundle
	 * entry.
	 */
	public static final String CHART_AXES_MDB_INSTRUCTIONS = "CHART_AXES_MDB_INSTRUCTIONS";
	public static final String CHART_AXES_RDB_INSTRUCTIONS = "CHART_AXES_RDB_INSTRUCTIONS";
	
	/**
	 * The CHART_CLASS_ keys mostly match their field names.
	 */
	public static final String CHART_CLASS_BAR="CHART_CLASS_BAR";
	public static final String CHART_CLASS_LINE="CHART_CLASS_LINE";
	public static final String CHART_CLASS_PIE="CHART_CLASS_PIE";
	/**
	 * Field and key differ: CHART_CLASS_SCATTER reads CHART_CLASS_XY. A bundle entry named
	 * CHART_CLASS_SCATTER would not be reached through this field.
	 */
	public static final String CHART_CLASS_SCATTER="CHART_CLASS_XY";
	public static final String CHART_CLASS_STOCK="CHART_CLASS_STOCK";
	public static final String CHART_CLASS_BUBBLE="CHART_CLASS_BUBBLE";
	public static final String CHART_CLASS_HISTOGRAM="CHART_CLASS_HISTOGRAM";
	public static final String CHART_CLASS_RADAR="CHART_CLASS_RADAR";
	public static final String CHART_CLASS_DIAL="CHART_CLASS_DIAL";
	public static final String CHART_CLASS_COMBO="CHART_CLASS_COMBO";
	public static final String CHART_CLASS_WATERFALL="CHART_CLASS_WATERFALL";
	public static final String CHART_CLASS_CONTRIBUTION="CHART_CLASS_CONTRIBUTION";

	/**
	 * CHARTSYNONYM0 to CHARTSYNONYM2 are separate from the unnumbered CHARTSYNONYM key above; the
	 * numbered ones are not derived from it.
	 */
	public static final String CHARTSYNONYM0="CHARTSYNONYM0";
	public static final String CHARTSYNONYM1="CHARTSYNONYM1";
	public static final String CHARTSYNONYM2="CHARTSYNONYM2";
	
	/**
	 * CHART_HTML_FAILED, CHART_HTML_TIMEOUT and CHART_TOO_SMALL are message keys only. No timeout
	 * or size limit is defined here.
	 */
	public static final String CHART_HTML_FAILED = "CHART_HTML_FAILED";
	public static final String CHART_HTML_TIMEOUT = "CHART_HTML_TIMEOUT";
	public static final String CHART_TOO_SMALL = "CHART_TOO_SMALL";

	/**
	 * Each CALC_INSTRUCTIONS_ key is a separate help text. The function names in the keys are not
	 * parsed or validated by this class.
	 */
	public static final String CALC_INSTRUCTIONS_ABS="CALC_INSTRUCTIONS_ABS";
	public static final String CALC_INSTRUCTIONS_AVERAGE="CALC_INSTRUCTIONS_AVERAGE";
	public static final String CALC_INSTRUCTIONS_COUNT="CALC_INSTRUCTIONS_COUNT";
	public static final String CALC_INSTRUCTIONS_IF="CALC_INSTRUCTIONS_IF";
	public static final String CALC_INSTRUCTIONS_MAX="CALC_INSTRUCTIONS_MAX";
	public static final String CALC_INSTRUCTIONS_MEDIAN="CALC_INSTRUCTIONS_MEDIAN";
	public static final String CALC_INSTRUCTIONS_MIN="CALC_INSTRUCTIONS_MIN";
	public static final String CALC_INSTRUCTIONS_POWER="CALC_INSTRUCTIONS_POWER";
	public static final String CALC_INSTRUCTIONS_PRODUCT="CALC_INSTRUCTIONS_PRODUCT";
	public static final String CALC_INSTRUCTIONS_ROUND="CALC_INSTRUCTIONS_ROUND";
	public static final String CALC_INSTRUCTIONS_SQRT="CALC_INSTRUCTIONS_SQRT";
	public static final String CALC_INSTRUCTIONS_STDEV="CALC_INSTRUCTIONS_STDEV";
	public static final String CALC_INSTRUCTIONS_SUM="CALC_INSTRUCTIONS_SUM";
	public static final String CALC_INSTRUCTIONS_VAR="CALC_INSTRUCTIONS_VAR";

	/**
	 * The percent-of-total, rank and running-total instruction keys follow the same
	 * CALC_INSTRUCTIONS_ spelling.
	 */
	public static final String CALC_INSTRUCTIONS_PERCENTOFTOTAL="CALC_INSTRUCTIONS_PERCENTOFTOTAL";
	public static final String CALC_INSTRUCTIONS_RANK="CALC_INSTRUCTIONS_RANK";
	public static final String CALC_INSTRUCTIONS_RUNNINGTOTAL="CALC_INSTRUCTIONS_RUNNINGTOTAL";

	/**
	 * The tree-related instruction keys complete the CALC_INSTRUCTIONS_ set and follow the same
	 * exact-match rule.
	 */
	public static final String CALC_INSTRUCTIONS_CHILD="CALC_INSTRUCTIONS_CHILD";
	public static final String CALC_INSTRUCTIONS_DESCENDANTS="CALC_INSTRUCTIONS_DESCENDANTS";
	public static final String CALC_INSTRUCTIONS_FIND="CALC_INSTRUCTIONS_FIND";
	public static final String CALC_INSTRUCTIONS_GEN="CALC_INSTRUCTIONS_GEN";
	public static final String CALC_INSTRUCTIONS_LEAF="CALC_INSTRUCTIONS_LEAF";
	
	/**
	 * PRINTORIENTATION_PORTRAIT and DLG_PORTRAIT further down are separate keys, so translating
	 * one does not change the other.
	 */
	public static final String PRINTORIENTATION_PORTRAIT = "PRINTORIENTATION_PORTRAIT";
	public static final String PRINTORIENTATION_LANDSCAPE = "PRINTORIENTATION_LANDSCAPE";
	
	/**
	 * The layout keys such as ROWNAME and ROWDIMENSION are distinct even where they seem to name
	 * the same thing. Each is a separate bundle entry.
	 */
	public static final String SELECTDIMENSION = "SELECTDIMENSION";
	public static final String ROWNAME = "ROWNAME";
	public static final String COLUMNNAME = "COLUMNNAME";
	public static final String PAGENAME = "PAGENAME";
	public static final String UNUSEDNAME = "UNUSEDNAME";
	public static final String MOVEUP = "MOVEUP";
	public static final String MOVEDOWN = "MOVEDOWN";
	public static final String MAKEROW = "MAKEROW";
	public static final String MAKECOLUMN = "MAKECOLUMN";
	public static final String MAKEPAGE = "MAKEPAGE";
	public static final String MAKEUNUSED = "MAKEUNUSED";
	public static final String ROWDIMENSION = "ROWDIMENSION";
	public static final String COLUMNDIMENSION = "COLUMNDIMENSION";
	public static final String PAGEDIMENSION = "PAGEDIMENSION";
	public static final String OTHERDIMENSION = "OTHERDIMENSION";
	public static final String MORE = "MORE";
	public static final String UNKNOWNDIMENSION = "UNKNOWNDIMENSION";
	public static final String CALCULATEDMEMBER = "CALCULATEDMEMBER";

	/**
	 * WARNINGTITLE is one shared key, so every caller that uses it shows the same title text.
	 */
	public static final String WARNINGTITLE = "WARNINGTITLE";
	
	/**
	 * The column navigation keys are plain labels. No index values or movement logic live in this
	 * class.
	 */
	public static final String FIRSTCOLUMN = "FIRSTCOLUMN";
	public static final String MOVELEFTONE = "MOVELEFTONE";
	public static final String JUMPTOCOLUMN = "JUMPTOCOLUMN";
	public static final String MOVERIGHTONE = "MOVERIGHTONE";
	public static final String LASTCOLUMN = "LASTCOLUMN";

	/**
	 * The row navigation keys mirror the column ones but are separate entries.
	 */
	public static final String TOPOFTABLE = "TOPOFTABLE";
	public static final String BOTTOMOFTABLE = "BOTTOMOFTABLE";
	public static final String MOVEUPONE = "MOVEUPONE";
	public static final String MOVEDOWNONE = "MOVEDOWNONE";
	public static final String JUMPTOROW = "JUMPTOROW";
	
	/**
	 * PUBLIC_GROUP, PRIVATE_GROUP and ADMIN_GROUP are label keys only. No group membership is
	 * decided here.
	 */
	public static final String THEME="THEME";
	public static final String PUBLIC_GROUP="PUBLIC_GROUP";
	public static final String PRIVATE_GROUP="PRIVATE_GROUP";
	public static final String ADMIN_GROUP="ADMIN_GROUP";
	
	/**
	 * The numbered FILE_EXISTS and INVALID_CHAR keys are separate pieces of text. Nothing here
	 * joins them, so a full message made from several pieces is assembled outside this class.
	 */
	public static final String FILE_EXISTS1="FILE_EXISTS1";
	public static final String FILE_EXISTS2="FILE_EXISTS2";
	public static final String FILE_EXISTS_NOT="FILE_EXISTS_NOT";
	public static final String NO_FILE_SPECIFIED="NO_FILE_SPECIFIED";
	public static final String INVALID_CHAR1="INVALID_CHAR1";
	public static final String INVALID_CHAR2="INVALID_CHAR2";
	public static final String INVALID_CHAR3="INVALID_CHAR3";
	public static final String BOOKMARK_FOLDER_TOO_LONG="BOOKMARK_FOLDER_TOO_LONG";
	public static final String NO_VISIBILITY_SELECTED="NO_VISIBILITY_SELECTED";
	public static final String VISIBILITY_CANNOT_CHANGE="VISIBILITY_CANNOT_CHANGE";

	
	/**
	 * The folder and delete confirmation keys are independent entries. CONFIRM_DELETE and
	 * CONFIRM_DELETE_FOLDER can hold different wording.
	 */
	public static final String NO_NAME_SELECTED = "NO_NAME_SELECTED";
	public static final String NO_FOLDER_NAME = "NO_FOLDER_NAME";
	public static final String TYPE_FOLDER_NAME = "TYPE_FOLDER_NAME";
	public static final String FOLDER_CANNOT_RENAME = "FOLDER_CANNOT_RENAME";
	public static final String NO_CHANGE_MADE_LINKS = "NO_CHANGE_MADE_LINKS";
	public static final String NO_CHANGE_MADE_JAVA = "NO_CHANGE_MADE_JAVA";
	public static final String CONFIRM_DELETE = "CONFIRM_DELETE";
	public static final String CONFIRM_DELETE_FOLDER = "CONFIRM_DELETE_FOLDER";
	public static final String CONFIRM_DELETE_LINKS = "CONFIRM_DELETE_LINKS";

	/**
	 * BOOKMARK and APPLICATION_STATE are plain keys.
	 */
	public static final String BOOKMARK = "BOOKMARK";
	public static final String APPLICATION_STATE = "APPLICATION_STATE";
	
	/**
	 * BLOXPERSISTENCEDIALOG is used as spelled.
	 */
	public static final String BLOXPERSISTENCEDIALOG = "BLOXPERSISTENCEDIALOG";

	/**
	 * The email keys name messages only. No address is checked or parsed in this class.
	 */
	public static final String SHOWDESCRIPTIONS = "SHOWDESCRIPTIONS";
	public static final String NO_EMAIL_ADDR_SPECIFIED = "NO_EMAIL_ADDR_SPECIFIED";
	public static final String INVALID_EMAIL_ADDR = "INVALID_EMAIL_ADDR";

	/**
	 * SESSIONEXPIRED and SESSIONEXPIREDMSG are separate from the SESS408_ keys further down, so
	 * each set needs its own bundle entries.
	 */
	public static final String SESSIONEXPIRED = "SESSIONEXPIRED";
	public static final String SESSIONEXPIREDMSG="SESSIONEXPIREDMSG";

	/**
	 * The font style keys are labels. PLAIN, BOLD and the rest are strings here, not font style
	 * numbers.
	 */
	public static final String CUSTOM="CUSTOM";
	public static final String PLAIN="PLAIN";
	public static final String BOLD="BOLD";
	public static final String ITALIC="ITALIC";
	public static final String BOLDITALIC="BOLDITALIC";
	public static final String FOREGROUNDCOLOR="FOREGROUNDCOLOR";
	public static final String BACKGROUNDCOLOR="BACKGROUNDCOLOR";
	
	/**
	 * LEGEND_UPPERCASE is a separate key from LEGEND. The letter case of the shown text comes from
	 * the bundle value, not from any conversion here.
	 */
	public static final String FORMAT_OBJECT="FORMAT_OBJECT";
	public static final String FORMAT="FORMAT";
	public static final String AXIS="AXIS";
	public static final String LABELS="LABELS";
	public static final String LEGEND_UPPERCASE="LEGEND_UPPERCASE";
	public static final String DATA_SERIES="DATA_SERIES";
	
	// BloxBuilder component names
	public static final String BLOXID="BLOXID";
	/**
	 * The component name keys follow BLOXID, which is declared just above. Each is a plain string
	 * key.
	 */
	public static final String BROWSEBLOXNAME="BROWSEBLOXNAME";
	public static final String CHARTBLOXNAME="CHARTBLOXNAME";
	public static final String GRIDBLOXNAME="GRIDBLOXNAME";
	public static final String DATALAYOUTBLOXNAME="DATALAYOUTBLOXNAME";
	public static final String PAGEBLOXNAME="PAGEBLOXNAME";
	public static final String PRESENTBLOXNAME="PRESENTBLOXNAME";
	public static final String DATABLOXNAME="DATABLOXNAME";
	public static final String DIRECTORBLOXNAME="DIRECTORBLOXNAME";
	public static final String REPOSITORYBLOXNAME="REPOSITORYBLOXNAME";
	public static final String REPOSITORYBRIXNAME="REPOSITORYBRIXNAME";

	/**
	 * The EXPLORER_FIND_ fields drop every underscore in their values; for example this one reads
	 * EXPLORERFINDMALFORMEDSEARCH. Bundle entries must use the compact spelling.
	 */
	public static final String EXPLORER_FIND_MALFORMED_SEARCH="EXPLORERFINDMALFORMEDSEARCH";
	public static final String EXPLORER_FIND_MALFORMED_SEARCH_MESSAGE="EXPLORERFINDMALFORMEDSEARCHMESSAGE";
	public static final String EXPLORER_FIND_NO_MATCH="EXPLORERFINDNOMATCH";
	public static final String EXPLORER_FIND_NO_MATCH_MESSAGE="EXPLORERFINDNOMATCHMESSAGE";
	
	
	//--------------------------------------------------------------------------------
	// bloxbuilder component
	//--------------------------------------------------------------------------------

	public static final String POSITION="POSITION";	
	/**
	 * These keys share their spelling with Java type names but are only strings. STRING here is
	 * the key "STRING", not java.lang.String, and INTEGER and DOUBLE are likewise keys rather than
	 * types.
	 */
	public static final String STRING="STRING";	
	public static final String INTEGER="INTEGER";	
	public static final String DOUBLE="DOUBLE";	
	public static final String STYLE="STYLE";
	public static final String BORDER="BORDER";	
	public static final String STRINGARRAY="STRINGARRAY";
	/**
	 * QUOTEDSTRINGARRAY and QUOTEDSTRINGARRAYMAP use spaced equals signs, unlike their neighbours;
	 * the values are unaffected.
	 */
	public static final String QUOTEDSTRINGARRAY = "QUOTEDSTRINGARRAY";
	public static final String INTEGERARRAY="INTEGERARRAY";
	public static final String BOOLEANMAP="BOOLEANMAP";
	public static final String STRINGMAP="STRINGMAP";
	public static final String QUOTEDSTRINGARRAYMAP = "QUOTEDSTRINGARRAYMAP";
	public static final String CELLALERT="CELLALERT";	
	public static final String RECTANGLE="RECTANGLE";
	public static final String FONT="FONT";	
	public static final String COLOR="COLOR";
	public static final String DATE="DATE";	
	public static final String NUMBER="NUMBER";	
	public static final String BOOLEAN="BOOLEAN";
	public static final String BOOLEANANDNULL="BOOLEANANDNULL";
	
	/**
	 * OK and CANCEL are separate from DLG_OK, DLG_CANCEL and ADMIN_BTN_OK below. Each set can hold
	 * different text.
	 */
	public static final String OK="OK";	
	public static final String CANCEL="CANCEL";
	public static final String APPLY="APPLY";	
	public static final String HELP="HELP";
	public static final String DETAILS="DETAILS";	
	public static final String STYLES="STYLES";	
	public static final String SHOWREPORT="SHOWREPORT";
	public static final String CLOSE="CLOSE";
	
	/**
	 * ZalneNex.ERROR is a key string and is unrelated to the Message.ERROR level used in the
	 * lookup methods below. Inside this class the unqualified name ERROR refers to this field.
	 */
	public static final String ERROR = "ERROR";
	
	public static final String BLOXNAME = "BLOXNAME";
	
	/**
	 * GENERATION, HIERARCHY1, CUBE1 and NOACCESSLABEL are plain keys. The trailing 1 is part of
	 * the key spelling.
	 */
	public static final String GENERATION="GENERATION";
	public static final String HIERARCHY1="HIERARCHY1";
	public static final String CUBE1="CUBE1";
	public static final String NOACCESSLABEL="NOACCESSLABEL";
	
	/**
	 * HELPNOTFOUNDERROR, URLNOTFOUNDERROR and HTTPPEERREQUESTERROR are message keys. Any URL or
	 * help topic shown with them must be passed as a format argument.
	 */
	public static final String HELPNOTFOUNDERROR = "HELPNOTFOUNDERROR";
	
	public static final String URLNOTFOUNDERROR = "URLNOTFOUNDERROR";

	public static final String HTTPPEERREQUESTERROR = "HTTPPEERREQUESTERROR";
	
	/**
	 * The PH_REMOTE_ and PH_CONTENT_ pairs each have a NAME and a DESC key, separate from the PH_
	 * _NAME keys above.
	 */
	public static final String PH_REMOTE_NAME="PH_REMOTE_NAME";
	public static final String PH_REMOTE_DESC="PH_REMOTE_DESC";

	public static final String PH_CONTENT_NAME="PH_CONTENT_NAME";
	public static final String PH_CONTENT_DESC="PH_CONTENT_DESC";
	   	
    /**
     * The ADMIN_BTN_ keys are indented with spaces instead of tabs, which has no effect. The BIG
     * and SMALL variants are distinct keys, so the same button can carry different text at each
     * size.
     */
    public static final String ADMIN_BTN_BIG_CLOSE = "ADMIN_BTN_BIG_CLOSE";
    public static final String ADMIN_BTN_BIG_HELP = "ADMIN_BTN_BIG_HELP";
    public static final String ADMIN_BTN_BIG_SAVE = "ADMIN_BTN_BIG_SAVE";
    public static final String ADMIN_BTN_BIG_CANCEL = "ADMIN_BTN_BIG_CANCEL";
    public static final String ADMIN_BTN_BIG_NEW = "ADMIN_BTN_BIG_NEW";
    public static final String ADMIN_BTN_BIG_CREATE = "ADMIN_BTN_BIG_CREATE";
    public static final String ADMIN_BTN_SMALL_CLOSE = "ADMIN_BTN_SMALL_CLOSE";
    public static final String ADMIN_BTN_SMALL_HELP = "ADMIN_BTN_SMALL_HELP";
    public static final String ADMIN_BTN_SMALL_SAVE = "ADMIN_BTN_SMALL_SAVE";
    public static final String ADMIN_BTN_SMALL_CANCEL = "ADMIN_BTN_SMALL_CANCEL";
    public static final String ADMIN_BTN_SMALL_HTML = "ADMIN_BTN_SMALL_HTML";
	public static final String ADMIN_BTN_SMALL_NEW = "ADMIN_BTN_SMALL_NEW";
	public static final String ADMIN_BTN_OK = "ADMIN_BTN_OK";
    public static final String ADMIN_BTN_NEW = "ADMIN_BTN_NEW";
    public static final String ADMIN_BTN_CREATE = "ADMIN_BTN_CREATE";
    public static final String ADMIN_BTN_SMALL_DHTML = "ADMIN_BTN_SMALL_DHTML";
	/**
	 * The ADMIN_ label keys from here to the profile group are matched exactly as spelled.
	 */
	public static final String ADMIN_MY_PROFILE = "ADMIN_MY_PROFILE";
	public static final String ADMIN_BLOX_PALETTE = "ADMIN_BLOX_PALETTE";
	public static final String ADMIN_PRODUCT_INFO = "ADMIN_PRODUCT_INFO";
	public static final String ADMIN_HELP = "ADMIN_HELP";
	public static final String ADMIN_APPLICATIONS_TAB = "ADMIN_APPLICATIONS_TAB";
	public static final String ADMIN_ADMINISTRATION_TAB = "ADMIN_ADMINISTRATION_TAB";
	public static final String ADMIN_ASSEMBLY_TAB = "ADMIN_ASSEMBLY_TAB";
	/**
	 * The ADMIN_CH_ keys are plain labels.
	 */
	public static final String ADMIN_CH_HELPON = "ADMIN_CH_HELPON";
	public static final String ADMIN_CH_INFORMATIONCENTER = "ADMIN_CH_INFORMATIONCENTER";
	public static final String ADMIN_CH_KNOWLEDGEBASE = "ADMIN_CH_KNOWLEDGEBASE";
	public static final String ADMIN_CH_GETTINGSTARTED = "ADMIN_CH_GETTINGSTARTED";
	public static final String ADMIN_CH_BLOXSAMPLER = "ADMIN_CH_BLOXSAMPLER";
	public static final String ADMIN_CH_WHATSNEW = "ADMIN_CH_WHATSNEW";
	public static final String ADMIN_CH_REPORTJAVADOCS = "ADMIN_CH_REPORTJAVADOCS";
	public static final String ADMIN_CH_FFORWARDJAVADOCS = "ADMIN_CH_FFORWARDJAVADOCS";
	public static final String ADMIN_AP_APPLICATIONS = "ADMIN_AP_APPLICATIONS";
	public static final String ADMIN_AP_APPLICATION_SORTING = "ADMIN_AP_APPLICATION_SORTING";
	public static final String ADMIN_AP_ALPHABETICAL = "ADMIN_AP_ALPHABETICAL";
	public static final String ADMIN_AP_RECENTLY_USED = "ADMIN_AP_RECENTLY_USED";
	/**
	 * The ADMIN_USR_PF_ password and confirmation keys label form fields. No password values or
	 * comparison logic are in this class.
	 */
	public static final String ADMIN_USR_PF_PROFILE_PAGE = "ADMIN_USR_PF_PROFILE_PAGE";
	public static final String ADMIN_USR_PF_APPLICATION_PAGE = "ADMIN_USR_PF_APPLICATION_PAGE";
	public static final String ADMIN_USR_PF_ADMINISTRATION_PAGE = "ADMIN_USR_PF_ADMINISTRATION_PAGE";
	public static final String ADMIN_USR_PF_ASSEMBLY_PAGE = "ADMIN_USR_PF_ASSEMBLY_PAGE";
	public static final String ADMIN_USR_PF_DESCRIPTION = "ADMIN_USR_PF_DESCRIPTION";
	public static final String ADMIN_USR_PF_PASSWORD = "ADMIN_USR_PF_PASSWORD";
	public static final String ADMIN_USR_PF_CONF_PASSWORD = "ADMIN_USR_PF_CONF_PASSWORD";
	public static final String ADMIN_USR_PF_DBPASSWORD = "ADMIN_USR_PF_DBPASSWORD";
	public static final String ADMIN_USR_PF_CONF_DBPASSWORD = "ADMIN_USR_PF_CONF_DBPASSWORD";
	public static final String ADMIN_USR_PF_EMAIL_ADDRESS = "ADMIN_USR_PF_EMAIL_ADDRESS";
	public static final String ADMIN_USR_PF_WARNING = "ADMIN_USR_PF_WARNING";
	public static final String ADMIN_USR_PF_PROPS_FOR_APP = "ADMIN_USR_PF_PROPS_FOR_APP";
	public static final String ADMIN_USR_PF_GENERAL_TAB = "ADMIN_USR_PF_GENERAL_TAB";
	public static final String ADMIN_USR_PF_APPLICATION_TAB = "ADMIN_USR_PF_APPLICATION_TAB";
	public static final String ADMIN_USR_PF_PROPERTY_NAME = "ADMIN_USR_PF_PROPERTY_NAME";
	public static final String ADMIN_USR_PF_PROPERTY_VALUE = "ADMIN_USR_PF_PROPERTY_VALUE";

	/**
	 * The SESS408_ keys are independent of SESSIONEXPIRED above. The 408 is part of the key
	 * spelling only.
	 */
	public static final String SESS408_EXPIRED_TITLE = "SESS408_EXPIRED_TITLE";
	public static final String SESS408_EXPIRED_ALERT = "SESS408_EXPIRED_ALERT";
	public static final String SESS408_EXPIRED_MESSAGE = "SESS408_EXPIRED_MESSAGE";
	public static final String SESS408_RESTART_APP = "SESS408_RESTART_APP";

	/**
	 * The DLG_ keys are a set separate from the print orientation and OK/CANCEL keys earlier, even
	 * where the words overlap.
	 */
	public static final String DLG_PORTRAIT = "DLG_PORTRAIT";
	public static final String DLG_LANDSCAPE = "DLG_LANDSCAPE";
	public static final String DLG_ORIENTATION = "DLG_ORIENTATION"; 
	public static final String DLG_MARGINS = "DLG_MARGINS";
	public static final String DLG_TOP = "DLG_TOP";
	public static final String DLG_LEFT = "DLG_LEFT";
	public static final String DLG_RIGHT = "DLG_RIGHT";
	public static final String DLG_BOTTOM = "DLG_BOTTOM";
	public static final String DLG_ADVANCED = "DLG_ADVANCED";
	public static final String DLG_OK = "DLG_OK";
	public static final String DLG_CANCEL = "DLG_CANCEL";
	public static final String DLG_PAPERSIZE = "DLG_PAPERSIZE";
	/**
	 * The numbered parsing and value error keys are separate pieces. Any value being reported has
	 * to arrive as a format argument, because nothing here fills in numbers.
	 */
	public static final String DLG_PARSINGERROR1 = "DLG_PARSINGERROR1";
	public static final String DLG_PARSINGERROR2 = "DLG_PARSINGERROR2";
	public static final String DLG_VALUEERROR1 = "DLG_VALUEERROR1";
	public static final String DLG_VALUEERROR2 = "DLG_VALUEERROR2";
	public static final String DLG_VALUEERROR3 = "DLG_VALUEERROR3";
	public static final String DLG_HEADER = "DLG_HEADER"; 
	public static final String DLG_FOOTER = "DLG_FOOTER"; 
	public static final String DLG_CENTER = "DLG_CENTER"; 
	public static final String DLG_SIZE = "DLG_SIZE";
	public static final String DLG_ADV = "DLG_ADV";
	public static final String DLG_PAGE = "DLG_PAGE";
	public static final String DLG_PAGES = "DLG_PAGES";
	public static final String DLG_DATE = "DLG_DATE";
	public static final String DLG_TIME  = "DLG_TIME";
	public static final String DLG_PAGEFILTER  = "DLG_PAGEFILTER";
	public static final String DLG_CONVERTTOPDF  = "DLG_CONVERTTOPDF";
	public static final String DLG_PAGEENTRY = "DLG_PAGEENTRY"; 
	public static final String DLG_PAGESENTRY = "DLG_PAGESENTRY";
	public static final String DLG_DATEENTRY = "DLG_DATEENTRY"; 
	public static final String DLG_TIMEENTRY = "DLG_TIMEENTRY";
	public static final String DLG_PAGEFILTERENTRY = "DLG_PAGEFILTERENTRY";
	/**
	 * DLG_INCHES, DLG_MM, DLG_CM, DLG_PIXELS and DLG_POINTS are unit labels only. No unit
	 * conversion happens in this class.
	 */
	public static final String DLG_UNIT = "DLG_UNIT";
	public static final String DLG_INCHES = "DLG_INCHES";
	public static final String DLG_MM = "DLG_MM";
	public static final String DLG_CM = "DLG_CM";
	public static final String DLG_PIXELS = "DLG_PIXELS";
	public static final String DLG_POINTS = "DLG_POINTS";
	
	

	/**
	 * The PDF_ keys are message and option labels only.
	 */
	public static final String PDF_BEING_GENERATED = "PDF_BEING_GENERATED";
	public static final String PDF_COULD_NOT_BIND_TO_PEER = "PDF_COULD_NOT_BIND_TO_PEER";
	public static final String PDF_FIT_TO_ONE_PAGE_WIDE = "PDF_FIT_TO_ONE_PAGE_WIDE";
	public static final String PDF_WRAP_COLUMN_HEADERS = "PDF_WRAP_COLUMN_HEADERS";

	// comments administration and dialog
	public static final String COMMENTS_ADMIN_MANAGEMENT = "COMMENTS_ADMIN_MANAGEMENT";
	/**
	 * The COMMENTS_ADMIN_ and COMMENTS_DIALOG_ keys follow COMMENTS_ADMIN_MANAGEMENT, which is
	 * declared just above. The password key is a label key.
	 */
	public static final String COMMENTS_ADMIN_DATASOURCE= "COMMENTS_ADMIN_DATASOURCE";
	public static final String COMMENTS_ADMIN_NAME= "COMMENTS_ADMIN_NAME";
	public static final String COMMENTS_ADMIN_SELECT_A_DATASOURCE= "COMMENTS_ADMIN_SELECT_A_DATASOURCE";
	public static final String COMMENTS_ADMIN_USERNAME= "COMMENTS_ADMIN_USERNAME";
	public static final String COMMENTS_ADMIN_PASSWORD= "COMMENTS_ADMIN_PASSWORD";
	public static final String COMMENTS_ADMIN_COLLECTION= "COMMENTS_ADMIN_COLLECTION";
	public static final String COMMENTS_DIALOG_AUTHOR= "COMMENTS_DIALOG_AUTHOR";
	public static final String COMMENTS_DIALOG_TIMESTAMP= "COMMENTS_DIALOG_TIMESTAMP";
	public static final String COMMENTS_DIALOG_COMMENTTEXT= "COMMENTS_DIALOG_COMMENTTEXT";
	public static final String COMMENTS_DIALOG_CELLVALUE= "COMMENTS_DIALOG_CELLVALUE";
	public static final String COMMENTS_DIALOG_NEW= "COMMENTS_DIALOG_NEW";
	public static final String COMMENTS_DIALOG_DELETE= "COMMENTS_DIALOG_DELETE";
	public static final String COMMENTS_DIALOG_DELETE_TITLE= "COMMENTS_DIALOG_DELETE_TITLE";
	public static final String COMMENTS_DIALOG_DELETE_PROMPT= "COMMENTS_DIALOG_DELETE_PROMPT";
	public static final String COMMENTS_DIALOG_ADDRESS= "COMMENTS_DIALOG_ADDRESS";
	public static final String COMMENTS_DIALOG_SELECT= "COMMENTS_DIALOG_SELECT";
	public static final String COMMENTS_DIALOG_NEW_COMMENT= "COMMENTS_DIALOG_NEW_COMMENT";
	public static final String COMMENTS_DIALOG_SAVE= "COMMENTS_DIALOG_SAVE";
	public static final String COMMENTS_DIALOG_CANCEL= "COMMENTS_DIALOG_CANCEL";
	/**
	 * The error dialog keys include separate show-details and hide-details texts, so a toggle
	 * needs to look up both.
	 */
	public static final String COMMENTS_DIALOG_ERROR_TITLE = "COMMENTS_DIALOG_ERROR_TITLE";
	public static final String COMMENTS_DIALOG_ERROR = "COMMENTS_DIALOG_ERROR";
	public static final String COMMENTS_DIALOG_ERROR_SHOW_DETAILS = "COMMENTS_DIALOG_ERROR_SHOW_DETAILS";
	public static final String COMMENTS_DIALOG_ERROR_HIDE_DETAILS = "COMMENTS_DIALOG_ERROR_HIDE_DETAILS";
	public static final String COMMENTS_DIALOG_ERROR_CLOSE = "COMMENTS_DIALOG_ERROR_CLOSE";

	/**
	 * These six fields are static but not final, so any code can reassign them at run time, and
	 * every later lookup through the field then uses the new key. Because they are not
	 * compile-time constants, they also cannot be used as switch case labels and are read afresh
	 * on each access rather than copied into callers.
	 */
	public static String PROP_IS_CLUSTERED = "PROP_IS_CLUSTERED";
	public static String PROP_PORT_NUM = "PROP_PORT_NUM";
	public static String PROP_CLUSTER_SUBNET = "PROP_CLUSTER_SUBNET";
	public static String PROP_IS_CLUSTERED_LIVE = "PROP_IS_CLUSTERED_LIVE";
	public static String PROP_PORT_NUM_LIVE = "PROP_PORT_NUM_LIVE";
	public static String PROP_CLUSTER_SUBNET_LIVE = "PROP_CLUSTER_SUBNET_LIVE";


	
	// DHTML Model Resources Entries
	public static final String MODEL_OPERATION_FAILED="MODEL_OPERATION_FAILED";
	/**
	 * The MODEL_ keys follow MODEL_OPERATION_FAILED, which is declared just above. They are plain
	 * strings, matched exactly.
	 */
	public static final String MODEL_SORTASCENDING = "MODEL_SORTASCENDING";
	public static final String MODEL_SORTDESCENDING = "MODEL_SORTDESCENDING";
	public static final String MODEL_HIDDENMEMBERS = "MODEL_HIDDENMEMBERS";
	public static final String MODEL_MEMBERFILTER = "MODEL_MEMBERFILTER";
	public static final String MODEL_SORT = "MODEL_SORT";
	public static final String MODEL_TOOLBARCUSTOMIZEMENUITEM = "MODEL_TOOLBARCUSTOMIZEMENUITEM";
	public static final String MODEL_SORTBY = "MODEL_SORTBY";
	public static final String MODEL_DONOTPRESERVEDIMGROUPING = "MODEL_DONOTPRESERVEDIMGROUPING";
	public static final String MODEL_CLICKTOEXPAND = "MODEL_CLICKTOEXPAND";
	public static final String MODEL_CLICKTOCOLLAPSE = "MODEL_CLICKTOCOLLAPSE";
	public static final String MODEL_SAVEAPPLICATIONDIALOGTITLE = "MODEL_SAVEAPPLICATIONDIALOGTITLE";
	public static final String MODEL_OPENAPPLICATIONDIALOGTITLE = "MODEL_OPENAPPLICATIONDIALOGTITLE";
	public static final String MODEL_BOOKMARKEXISTS = "MODEL_BOOKMARKEXISTS";
	public static final String MODEL_CONFIRMBOOKMARKDELETE = "MODEL_CONFIRMBOOKMARKDELETE";
	public static final String MODEL_MEMBERFILTERPAGESWARNING1 = "MODEL_MEMBERFILTERPAGESWARNING1";
	public static final String MODEL_MEMBERFILTERPAGESWARNING2 = "MODEL_MEMBERFILTERPAGESWARNING2";
	public static final String MODEL_HIDE = "MODEL_HIDE";
	public static final String MODEL_POPPEDOUTTITLE = "MODEL_POPPEDOUTTITLE";
	public static final String MODEL_DATA_WARNING = "MODEL_DATA_WARNING";
	public static final String MODEL_CLICK_TO_RESTORE = "MODEL_CLICK_TO_RESTORE";
	public static final String MODEL_EXPIRED_SESSION_TIP = "MODEL_EXPIRED_SESSION_TIP";	
	public static final String MODEL_VARIOUS = "MODEL_VARIOUS";
	public static final String MODEL_CHART_AUTOSTAGGER = "MODEL_CHART_AUTOSTAGGER"; 
	public static final String MODEL_CHART_NORMAL = "MODEL_CHART_NORMAL";
	public static final String MODEL_CHART_SKIP = "MODEL_CHART_SKIP";
	public static final String MODEL_CHART_AUTO = "MODEL_CHART_AUTO";
	public static final String MODEL_CHART_CUSTOM = "MODEL_CHART_CUSTOM"; 
	public static final String MODEL_CHART_IMAGEMODE_TILE = "MODEL_CHART_IMAGEMODE_TILE";
	public static final String MODEL_CHART_IMAGEMODE_STRETCH = "MODEL_CHART_IMAGEMODE_STRETCH";
	public static final String MODEL_CHART_IMAGEMODE_CENTER = "MODEL_CHART_IMAGEMODE_CENTER";
	public static final String MODEL_CHART_FILL_NONE = "MODEL_CHART_FILL_NONE";
	public static final String MODEL_CHART_FILL_SOLID = "MODEL_CHART_FILL_SOLID"; 
	public static final String MODEL_CHART_FILL_GRAD_HORIZ = "MODEL_CHART_FILL_GRAD_HORIZ";
	public static final String MODEL_CHART_FILL_GRAD_VERT = "MODEL_CHART_FILL_GRAD_VERT";
	public static final String MODEL_CHART_FILL_GRAD_TOPLEFT = "MODEL_CHART_FILL_GRAD_TOPLEFT";
	public static final String MODEL_CHART_FILL_GRAD_TOPRIGHT = "MODEL_CHART_FILL_GRAD_TOPRIGHT"; 
	public static final String MODEL_CHART_FILL_IMAGE = "MODEL_CHART_FILL_IMAGE";
	public static final String MODEL_CHART_NEEDLE_NONE = "MODEL_CHART_NEEDLE_NONE";
	public static final String MODEL_CHART_NEEDLE_ARROWSHARP = "MODEL_CHART_NEEDLE_ARROWSHARP";
	public static final String MODEL_CHART_NEEDLE_ARROWBLOCK = "MODEL_CHART_NEEDLE_ARROWBLOCK";
	public static final String MODEL_CHART_NEEDLE_ROUND = "MODEL_CHART_NEEDLE_ROUND";
	public static final String MODEL_CHART_DIAL_TIC_INSIDE = "MODEL_CHART_DIAL_TIC_INSIDE";
	public static final String MODEL_CHART_DIAL_TIC_OUTSIDE = "MODEL_CHART_DIAL_TIC_OUTSIDE";
	public static final String MODEL_CHART_DIAL_TIC_NONE = "MODEL_CHART_DIAL_TIC_NONE";
	public static final String MODEL_CHART_BAR_STYLE_BAR = "MODEL_CHART_BAR_STYLE_BAR";
	public static final String MODEL_CHART_BAR_STYLE_TRIANGLEBAR = "MODEL_CHART_BAR_STYLE_TRIANGLEBAR";
	public static final String MODEL_CHART_BAR_STYLE_CYLINDER = "MODEL_CHART_BAR_STYLE_CYLINDER";
	public static final String MODEL_CHART_BAR_LABEL_NONE = "MODEL_CHART_BAR_LABEL_NONE";
	public static final String MODEL_CHART_BAR_LABEL_EXTERNAL = "MODEL_CHART_BAR_LABEL_EXTERNAL";
	public static final String MODEL_CHART_BAR_LABEL_TOP = "MODEL_CHART_BAR_LABEL_TOP";
	public static final String MODEL_CHART_SHAPE_CIRCLE = "MODEL_CHART_SHAPE_CIRCLE";
	public static final String MODEL_CHART_SHAPE_CROSS = "MODEL_CHART_SHAPE_CROSS";
	public static final String MODEL_CHART_SHAPE_DIAMOND = "MODEL_CHART_SHAPE_DIAMOND";
	public static final String MODEL_CHART_SHAPE_TRIANGLEUP = "MODEL_CHART_SHAPE_TRIANGLEUP";
	public static final String MODEL_CHART_SHAPE_TRIANGLEDOWN = "MODEL_CHART_SHAPE_TRIANGLEDOWN";
	public static final String MODEL_CHART_SHAPE_SQUARE = "MODEL_CHART_SHAPE_SQUARE";
	public static final String MODEL_CHART_SHAPE_IMAGE = "MODEL_CHART_SHAPE_IMAGE";
	public static final String MODEL_CHART_SHAPE_NONE = "MODEL_CHART_SHAPE_NONE";
	public static final String MODEL_CHART_SYMBOL_STYLE_FILLED = "MODEL_CHART_SYMBOL_STYLE_FILLED";
	public static final String MODEL_CHART_SYMBOL_STYLE_OUTLINED = "MODEL_CHART_SYMBOL_STYLE_OUTLINED";
	public static final String MODEL_CHART_SYMBOL_STYLE_BOTH = "MODEL_CHART_SYMBOL_STYLE_BOTH";
	public static final String MODEL_CHART_GRID_HORIZONTAL = "MODEL_CHART_GRID_HORIZONTAL";
	public static final String MODEL_CHART_GRID_VERTICAL = "MODEL_CHART_GRID_VERTICAL";
	public static final String MODEL_CHART_GRID_BOTH = "MODEL_CHART_GRID_BOTH";
	public static final String MODEL_CHART_GRID_NONE = "MODEL_CHART_GRID_NONE";
	public static final String MODEL_CHART_LINE_COLOR = "MODEL_CHART_LINE_COLOR";
	public static final String MODEL_CHART_HGRAM_TITLE = "MODEL_CHART_HGRAM_TITLE";
	public static final String MODEL_CHART_HGRAM_BINS_AXIS_TITLE = "MODEL_CHART_HGRAM_BINS_AXIS_TITLE";
	public static final String MODEL_CHART_HGRAM_FREQ_AXIS_TITLE = "MODEL_CHART_HGRAM_FREQ_AXIS_TITLE";
	public static final String MODEL_CHART_HGRAM_FREQ_SERIES_NAME = "MODEL_CHART_HGRAM_FREQ_SERIES_NAME";
	public static final String MODEL_CHART_HGRAM_CUMPCT_SERIES_NAME = "MODEL_CHART_HGRAM_CUMPCT_SERIES_NAME";
	public static final String MODEL_CHART_HGRAM_BIN_HIGHER = "MODEL_CHART_HGRAM_BIN_HIGHER";
	public static final String MODEL_CHART_HGRAM_CUMPCT_AXIS_TITLE = "MODEL_CHART_HGRAM_CUMPCT_AXIS_TITLE";
	/**
	 * Each calendar has a DAY_ABBREVIATIONS key in the plural and MONTH and YEAR abbreviation keys
	 * in the singular. The bundle entries must match that mixed spelling exactly.
	 */
	public static final String MODEL_DATE_CHOOSER_YEAR_PROMPT = "MODEL_DATE_CHOOSER_YEAR_PROMPT";
	public static final String MODEL_MORE_BOOKMARKS = "MODEL_MORE_BOOKMARKS";
	public static final String MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS = "MODEL_DATE_CHOOSER_GREGORIAN_DAY_ABBREVIATIONS";
	public static final String MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION = "MODEL_DATE_CHOOSER_GREGORIAN_MONTH_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION = "MODEL_DATE_CHOOSER_GREGORIAN_YEAR_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_CHINESE_DAY_ABBREVIATIONS = "MODEL_DATE_CHOOSER_CHINESE_DAY_ABBREVIATIONS";
	public static final String MODEL_DATE_CHOOSER_CHINESE_MONTH_ABBREVIATION = "MODEL_DATE_CHOOSER_CHINESE_MONTH_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_CHINESE_YEAR_ABBREVIATION = "MODEL_DATE_CHOOSER_CHINESE_YEAR_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_JAPANESE_DAY_ABBREVIATIONS = "MODEL_DATE_CHOOSER_JAPANESE_DAY_ABBREVIATIONS";
	public static final String MODEL_DATE_CHOOSER_JAPANESE_MONTH_ABBREVIATION = "MODEL_DATE_CHOOSER_JAPANESE_MONTH_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_JAPANESE_YEAR_ABBREVIATION = "MODEL_DATE_CHOOSER_JAPANESE_YEAR_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_JEWISH_DAY_ABBREVIATIONS = "MODEL_DATE_CHOOSER_JEWISH_DAY_ABBREVIATIONS";
	public static final String MODEL_DATE_CHOOSER_JEWISH_MONTH_ABBREVIATION = "MODEL_DATE_CHOOSER_JEWISH_MONTH_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_JEWISH_YEAR_ABBREVIATION  = "MODEL_DATE_CHOOSER_JEWISH_YEAR_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_ISLAMIC_DAY_ABBREVIATIONS = "MODEL_DATE_CHOOSER_ISLAMIC_DAY_ABBREVIATIONS";
	public static final String MODEL_DATE_CHOOSER_ISLAMIC_MONTH_ABBREVIATION = "MODEL_DATE_CHOOSER_ISLAMIC_MONTH_ABBREVIATION";
	public static final String MODEL_DATE_CHOOSER_ISLAMIC_YEAR_ABBREVIATION = "MODEL_DATE_CHOOSER_ISLAMIC_YEAR_ABBREVIATION";
    /**
     * The border style keys are plain labels, not style values.
     */
    public static final String MODEL_BORDER_SOLID = "MODEL_BORDER_SOLID";
    public static final String MODEL_BORDER_INSET = "MODEL_BORDER_INSET";
    public static final String MODEL_BORDER_RIDGE = "MODEL_BORDER_RIDGE";
    public static final String MODEL_BORDER_GROOVE = "MODEL_BORDER_GROOVE";
    public static final String MODEL_BORDER_DASHED = "MODEL_BORDER_DASHED";
    public static final String MODEL_BORDER_DOTTED = "MODEL_BORDER_DOTTED";
    public static final String MODEL_BORDER_DOTDASH = "MODEL_BORDER_DOTDASH";
    public static final String MODEL_BORDER_NONE = "MODEL_BORDER_NONE";
    /**
     * Field and key differ: the slice label fields drop the MODEL_CHART_ prefix, so this one reads
     * SLICE_LABEL_SIDES and the next three follow the same pattern.
     */
    public static final String MODEL_CHART_SLICE_LABEL_SIDES = "SLICE_LABEL_SIDES";
    public static final String MODEL_CHART_SLICE_LABEL_RADIAL = "SLICE_LABEL_RADIAL";
    public static final String MODEL_CHART_SLICE_LABEL_ONSLICE = "SLICE_LABEL_ONSLICE";
    public static final String MODEL_CHART_SLICE_LABEL_NONE = "SLICE_LABEL_NONE";

    /**
     * MODEL_SORT_ASCENDING and MODEL_SORTASCENDING above differ only by one underscore, yet they
     * are two distinct keys that can hold different text. The same holds for the descending pair.
     */
    public static final String MODEL_SORT_ASCENDING = "MODEL_SORT_ASCENDING";
	public static final String MODEL_SORT_DESCENDING = "MODEL_SORT_DESCENDING";
	public static final String MODEL_CHECKED = "MODEL_CHECKED";

	public static final String MODEL_FLYOUT_MENU = "MODEL_FLYOUT_MENU";
	
	// client
	public static final String CLIENT_IDENTIFICATION = "CLIENT_IDENTIFICATION";
	/**
	 * The CLIENT_ keys follow CLIENT_IDENTIFICATION, which is declared just above.
	 * CLIENT_CHART_HEIGHT names a label, not a height value.
	 */
	public static final String CLIENT_CHART_HEIGHT = "CLIENT_CHART_HEIGHT";
	public static final String CLIENT_COMM_ERROR = "CLIENT_COMM_ERROR";
	public static final String CLIENT_GRID_FAILURE = "CLIENT_GRID_FAILURE";
	public static final String CLIENT_CLIPBOARD_NOT_SUPPORTED = "CLIENT_CLIPBOARD_NOT_SUPPORTED";
	public static final String CLIENT_PARSE_ERROR = "CLIENT_PARSE_ERROR";
	public static final String CLIENT_COMM_TROUBLE = "CLIENT_COMM_TROUBLE";
	public static final String CLIENT_UNRECOVERABLE_ERROR = "CLIENT_UNRECOVERABLE_ERROR";

	// Time Period Defaults
	public static final String TIME_PERIOD_PREV1_MONTH = "PREV1_MONTH";
	/**
	 * The relative period fields drop the TIME_PERIOD_ prefix in their values. This one reads
	 * PREV2_MONTH, and the group goes on through CURRENT_WEEK, starting with PREV1_MONTH just
	 * above.
	 */
	public static final String TIME_PERIOD_PREV2_MONTH = "PREV2_MONTH";
	public static final String TIME_PERIOD_PREV3_MONTH = "PREV3_MONTH";
	public static final String TIME_PERIOD_PREV6_MONTH = "PREV6_MONTH"; 
	public static final String TIME_PERIOD_PREV1_QUARTER = "PREV1_QUARTER";
	public static final String TIME_PERIOD_PREV2_QUARTER = "PREV2_QUARTER";
	public static final String TIME_PERIOD_PREV4_QUARTER = "PREV4_QUARTER"; 
	public static final String TIME_PERIOD_PREV1_YEAR = "PREV1_YEAR";
	public static final String TIME_PERIOD_PREV2_YEAR = "PREV2_YEAR"; 
	public static final String TIME_PERIOD_MONTH_TO_DATE = "MONTH_TO_DATE";
	public static final String TIME_PERIOD_QUARTER_TO_DATE = "QUARTER_TO_DATE";
	public static final String TIME_PERIOD_YEAR_TO_DATE = "YEAR_TO_DATE";
	public static final String TIME_PERIOD_CURRENT_MONTH = "CURRENT_MONTH";
	public static final String TIME_PERIOD_CURRENT_WEEK = "CURRENT_WEEK";
	/**
	 * Unlike the period fields above, the TIME_PERIOD_TYPE_ fields keep their full prefix in the
	 * value, so their bundle keys begin with TIME_PERIOD_TYPE_.
	 */
	public static final String TIME_PERIOD_TYPE_YEAR = "TIME_PERIOD_TYPE_YEAR";
	public static final String TIME_PERIOD_TYPE_HALFYEAR = "TIME_PERIOD_TYPE_HALFYEAR";
	public static final String TIME_PERIOD_TYPE_QUARTER = "TIME_PERIOD_TYPE_QUARTER";
	public static final String TIME_PERIOD_TYPE_MONTH = "TIME_PERIOD_TYPE_MONTH";
	public static final String TIME_PERIOD_TYPE_WEEK = "TIME_PERIOD_TYPE_WEEK";
	public static final String TIME_PERIOD_TYPE_DAY = "TIME_PERIOD_TYPE_DAY";
	
	public static final String MEMBER_FILTER_BUTTON_LABEL = "MEMBER_FILTER_BUTTON_LABEL";

	/**
	 * The ANALYSIS_TAG_ keys include the N and WITH_PROMPT variants as separate entries. Any count
	 * shown in the text must come in as a format argument.
	 */
	public static final String ANALYSIS_TAG_TOP_N = "ANALYSIS_TAG_TOP_N";
	public static final String ANALYSIS_TAG_TOP_WITH_PROMPT = "ANALYSIS_TAG_TOP_WITH_PROMPT";
	public static final String ANALYSIS_TAG_BOTTOM_N = "ANALYSIS_TAG_BOTTOM_N";
	public static final String ANALYSIS_TAG_BOTTOM_WITH_PROMPT = "ANALYSIS_TAG_BOTTOM_WITH_PROMPT";
	public static final String ANALYSIS_TAG_80_20 = "ANALYSIS_TAG_80_20";
	public static final String ANALYSIS_TAG_PCT_OF_TOTAL = "ANALYSIS_TAG_PCT_OF_TOTAL";
	public static final String ANALYSIS_TAG_TOP = "ANALYSIS_TAG_TOP";
	public static final String ANALYSIS_TAG_BOTTOM = "ANALYSIS_TAG_BOTTOM";
	public static final String ANALYSIS_TAG_PCT_OF_TOTAL_HEADER = "ANALYSIS_TAG_PCT_OF_TOTAL_HEADER";
	public static final String ANALYSIS_TAG_PCT_OF_TOTAL_CUM_HEADER = "ANALYSIS_TAG_PCT_OF_TOTAL_CUM_HEADER";
	public static final String ANALYSIS_TAG_PCT_OF_TOTAL_OTHER_HEADER = "ANALYSIS_TAG_PCT_OF_TOTAL_OTHER_HEADER";
	public static final String ANALYSIS_TAG_TOTAL_HEADER = "ANALYSIS_TAG_TOTAL_HEADER";
	
	/**
	 * These four keys are spelled exactly as their fields. The two SERVER_PT_ entries follow the
	 * exact-spelling rule of that group.
	 */
	public static final String SUPPRESS_PARENT_HIERARCHY_FROM_SHARED_MEMBER_NAME = "SUPPRESS_PARENT_HIERARCHY_FROM_SHARED_MEMBER_NAME";
	public static final String SERVER_PT_ENABLE_MSOLAP_CONNECTION_POOL = "SERVER_PT_ENABLE_MSOLAP_CONNECTION_POOL";
	public static final String SERVER_PT_MSOLAP_CONNECTION_POOL_LIMIT = "SERVER_PT_MSOLAP_CONNECTION_POOL_LIMIT";
	public static final String RUN_CALCULATIONS_TO_DETERMINE_CHILDCOUNT_FOR_SSAS = "RUN_CALCULATIONS_TO_DETERMINE_CHILDCOUNT_FOR_SSAS";	

	/**
	 * The PT_ keys are message strings. Any path, file or theme name they mention must be passed
	 * as a format argument, because no file is touched in this class.
	 */
	public static final String PT_ATTEMPTING_TO_CREATE = "PT_ATTEMPTING_TO_CREATE";
	public static final String PT_THEME_ROOT_NOT_FOUND = "PT_THEME_ROOT_NOT_FOUND";
	public static final String PT_THEME_ROOT_NOT_WRITABLE = "PT_THEME_ROOT_NOT_WRITABLE" ;
	public static final String PT_THEME_DIRECTORY_NOT_FOUND = "PT_THEME_DIRECTORY_NOT_FOUND";
	public static final String PT_THEME_DIRECTORY_NOT_DIRECTORY = "PT_THEME_DIRECTORY_NOT_DIRECTORY";
	public static final String PT_THEME_DIRECTORY_CANNOT_READ = "PT_THEME_DIRECTORY_CANNOT_READ";
	public static final String PT_THEME_CSS_NOT_FOUND = "PT_THEME_CSS_NOT_FOUND";
	public static final String PT_THEME_PROPERTIES_NOT_FOUND = "PT_THEME_PROPERTIES_NOT_FOUND";
	public static final String PT_PORTAL_CLASS_NOT_FOUND = "PT_PORTAL_CLASS_NOT_FOUND";
	public static final String PT_PORTAL_STYLE_NOT_FOUND = "PT_PORTAL_STYLE_NOT_FOUND";
	public static final String PT_STYLE_CLASS_ADDED = "PT_STYLE_CLASS_ADDED";
	public static final String PT_STYLE_URL_NEEDS_UPDATE = "PT_STYLE_URL_NEEDS_UPDATE";
	public static final String PT_COULD_NOT_CREATE_FILE = "PT_COULD_NOT_CREATE_FILE";
	public static final String PT_THEME_CREATED = "PT_THEME_CREATED";
	public static final String PT_THEME_CREATE_UNSUCCESSFUL = "PT_THEME_CREATE_UNSUCCESSFUL";
	public static final String PT_THEME_DIRECTORY_UNSUCCESSFUL = "PT_THEME_DIRECTORY_UNSUCCESSFUL";
	public static final String PT_MISSING_REQUIRED_ARGS = "PT_MISSING_REQUIRED_ARGS";
	public static final String PT_FILE_CANONICAL_PATH_FAILED = "PT_FILE_CANONICAL_PATH_FAILED";
	public static final String PT_INPUT_STREAM_ERROR = "PT_INPUT_STREAM_ERROR";
	public static final String PT_COLOR_RULES_NOT_FOUND = "PT_COLOR_RULES_NOT_FOUND";
	public static final String PT_MAPPING_SYNTAX_ERROR = "PT_MAPPING_SYNTAX_ERROR";
	public static final String PT_COLOR_SPEC_INVALID = "PT_COLOR_SPEC_INVALID";
	public static final String PT_THEME_DIRECTORY_ALREADY_EXISTS = "PT_THEME_DIRECTORY_ALREADY_EXISTS";
	public static final String PT_CSS_FILE_NOT_FOUND = "PT_CSS_FILE_NOT_FOUND";
	public static final String PT_THEME_NOT_FOUND = "PT_THEME_NOT_FOUND";
	public static final String PT_ARG_IS_NOT_FILE = "PT_ARG_IS_NOT_FILE";
	public static final String PT_ARG_IS_READ_ONLY = "PT_ARG_IS_READ_ONLY";
	/**
	 * AUTH_NAME and AUTH_PASSWORD are label keys; no credentials are stored here.
	 */
	public static final String AUTH_NAME = "AUTH_NAME";
	public static final String AUTH_PASSWORD = "AUTH_PASSWORD";
	
	
//--------------------------------------------------------------------------------
// Component & adapter names
//--------------------------------------------------------------------------------

	public static final ComponentName DATA_MANAGER	       	= new ComponentName("DATAMANAGER");
	/**
	 * Component names are ComponentName objects rather than strings, created once when ZalneNex is
	 * initialised, like DATA_MANAGER above. Each uses the one-argument constructor, so its args
	 * stay null and getName passes null arguments to the lookup.
	 */
	public static final ComponentName PERSONALIZATION_MANAGER	= new ComponentName("PERSONALIZATIONMANAGER");

	/**
	 * The component keys drop the underscores in their field names; JDBC_ADAPTER reads JDBCADAPTER
	 * and JDBC_ADAPTER_PARSER reads JDBCADAPTERPARSER.
	 */
	public static final ComponentName JDBC_ADAPTER = new ComponentName("JDBCADAPTER");
	public static final ComponentName JDBC_ADAPTER_PARSER = new ComponentName("JDBCADAPTERPARSER");
	public static final ComponentName CUBE_ADAPTER = new ComponentName("CUBEADAPTER");
	
	/**
	 * CUBINGSERVICES_ADAPTER likewise reads CUBINGSERVICESADAPTER.
	 */
	public static final ComponentName CUBINGSERVICES_ADAPTER = new ComponentName("CUBINGSERVICESADAPTER");

	/**
	 * TUPLE and AASCUBE match their field names and are resolved through getName like the other
	 * component names.
	 */
	public static final ComponentName TUPLE = new ComponentName("TUPLE");
	public static final ComponentName AASCUBE = new ComponentName("AASCUBE");



	/**
	 * This field is private, so only the constructor passes it on. The static lookups below name
	 * no bundle at all and leave the choice of where to search to ResourceFinder.
	 */
	private static final String BUNDLE = "com.zalnenex.resource.ZalneNexBundle";

	/**
	 * The constructor only forwards the bundle name and the given locale to Resource. It does no
	 * lookup itself, so a bad bundle name or locale surfaces wherever Resource uses them, not
	 * here.
	 */
	public ZalneNex(Locale loc) {
		super(BUNDLE, loc);
	}
	
	/**
	 * Wraps DEFAULT_LOCALE, which is inherited rather than declared in this class, in a
	 * one-element array. It calls the three-argument overload with null args instead of the
	 * two-argument one, so it reaches ResourceFinder's args-taking method. A failed lookup
	 * therefore returns null after sending an error Message.
	 */
	public static String getDefaultString(String key) {
		return getLocalizedString(new Locale[] {DEFAULT_LOCALE}, key, null);
	}

	/**
	 * Same as the one-argument form, but the caller's args array is passed on unchanged. For
	 * example, getDefaultString(ZalneNex.CUBE_STARTED_AT, new Object[]{t}) fills the bundle text's
	 * placeholders for the default locale only.
	 */
	public static String getDefaultString(String key, Object[] args) {
		return getLocalizedString(new Locale[] {DEFAULT_LOCALE}, key, args);
	}
	
	/**
	 * Catches Exception, so no checked or runtime exception from ResourceFinder reaches the
	 * caller; throwables that are not Exceptions still propagate. The locales array is handed on
	 * unchanged, and the result is either the text or null, so callers must check for null before
	 * using it.
	 */
	public static String getLocalizedString(Locale[] locales, String key) {
		try {
			return ResourceFinder.getLocalizedString(locales, key);
		} 
		catch(Exception e) {
			// The error Message is created and sent at once, with "Server" as its source and the
			// caught exception attached. If send itself throws, that exception escapes this catch
			// block and reaches the caller.
			new Message(Message.ERROR, "Server", e).send();
			// Returning null makes a failure look the same as a lookup that itself returns null.
			// If ResourceFinder ever returns null for a key, callers cannot tell that case from an
			// exception here.
			return null;
		}
	}
	
	/**
	 * Identical to the two-argument form except that args is forwarded. A caller with no arguments
	 * can pass null, which is what getDefaultString(key) and ComponentName.getName do for the
	 * declared names.
	 */
	public static String getLocalizedString(Locale[] locales, String key, Object[] args) {
		try {
			return ResourceFinder.getLocalizedString(locales, key, args);
		} 
		catch(Exception e) {
			// The failure handling repeats the two-argument overload line for line, so a change to
			// how lookup errors are reported has to be made in both methods.
			new Message(Message.ERROR, "Server", e).send();
			return null;
		}
	}
	
	//--------------------------------------------------------------------------------
	// inner class
	//--------------------------------------------------------------------------------    
	/**
	 Localized component name: a resource key plus optional format arguments,
	 resolved against the bundle for the requested locales.
	 */
	public static class ComponentName {
		/**
		 * Only the constructor assigns key, so a ComponentName always resolves the same key for
		 * its whole life.
		 */
		private String key;
		/**
		 * The array reference is stored as given without a copy, so any later change to that array
		 * shows up in later getName calls. Every name declared in this class passes null here.
		 */
		private Object[] args;
		
		/**
		 * Both constructors are private, so new component names can only be declared inside
		 * ZalneNex itself.
		 */
		private ComponentName(String key) { this(key,null); }
		/**
		 * Both arguments are stored directly. A null key is not rejected here; it would first
		 * reach ResourceFinder on the next getName call.
		 */
		private ComponentName(String key, Object[] args) {
			this.key=key;
			this.args=args;
		}
		
		/**
		 * Resolves the name for the given locales on every call. It returns null when the lookup
		 * fails, because it delegates to ZalneNex.getLocalizedString.
		 */
		public String getName(Locale[] locales) {
			// The caller's locale array is handed on unchanged, so the same name can be resolved
			// for different locales by passing different arrays. With null args the call takes the
			// same route as getDefaultString(key), just with the caller's locales.
			return ZalneNex.getLocalizedString(locales,key,args);
		}
	}


}
