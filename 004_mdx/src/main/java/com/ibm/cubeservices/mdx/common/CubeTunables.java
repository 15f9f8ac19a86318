/*
 * Defines the property names, defaults and limits for cube tunables, and checks settings against
 * them. composeCubeTunables builds a Properties that maps lowercase keys to default values held as
 * strings. One copy is kept statically as the reference set for validateParamName, and each
 * no-argument instance gets its own copy. validateParamValue matches the name case-insensitively
 * and sends it to a type check or range check, with numeric ranges handled by
 * checkParamTypeAndRange. It returns the accepted value or null, and appends a message to the
 * caller's StringBuffer on rejection.
 */
package com.ibm.cubeservices.mdx.common;

import java.util.Properties;

/**
 * Every member is static except the single Properties held by an instance, so the validators work
 * without any CubeTunables object.
 */
public class CubeTunables {
    public final static String PROP_CREATED                           = "Created";
    public final static String PROP_VERSION                           = "Version";
    public final static String PROP_NAME			                  = "Name";
    public final static String PROP_DESCRIPTION 	                  = "Description";
    public final static String PROP_DB2CUBEVIEWSCUBEMODELSCHEMA       = "DB2CubeViewsCubeModelSchema";
    public final static String PROP_DB2CUBEVIEWSCUBEMODELNAME         = "DB2CubeViewsCubeModelName";
    public final static String PROP_DB2CUBEVIEWSCUBESCHEMA            = "DB2CubeViewsCubeSchema";
    public final static String PROP_DB2CUBEVIEWSCUBENAME              = "DB2CubeViewsCubeName";
    public final static String PROP_DB2CUBEVIEWSISLINKED              = "DB2CubeViewsIsLinked";   
    public final static String PROP_DB2CUBEVIEWSUSEBUSNAMES           = "DB2CubeViewsUseBusNames";

    public final static String PROP_EXPRESSION                        = "Expression";
    public final static String PROP_NUMTABLECOLS                      = "NumExpressions";
    public final static String PROP_EXPRTABLE                         = "exprtable";
    public final static String PROP_EXPRCOLUMN                        = "exprcolumn";
    
    public final static String PROP_MEASURE_PREFIX                    = "Measure";
    public final static String PROP_FACTTABLENAME                     = "FactTableName";
    public final static String PROP_MEASURENAME                       = "MeasureName";   
    public final static String PROP_MEASURE_AGGR_TYPE                 = "AggregationType";
    public final static String PROP_NUMMEASURES                       = "NumMeasures";
  
    public final static String PROP_AGGREGATION_PREFIX                = "Aggregation";
    public final static String PROP_NUMAGGREGATIONS                   = "NumAggregations";
    public final static String PROP_AGGREGATEFUNCTION				  = "AggregateFunction";
    
    public final static String PROP_DIMENSION_PREFIX                  = "Dimension";
    public final static String PROP_DIMENSIONNAME                     = "DimensionName";
    public final static String PROP_DIMENSIONTYPE                     = "DimensionType";
    public final static String PROP_DIMENSIONDESC                     = "DimensionDesc";
    public final static String PROP_NUMDIMENSIONS                     = "NumDimensions";
    
    public final static String PROP_HIERARCHYNAME                     = "HierarchyName";
    
    public final static String PROP_HIERARCHYTYPE                     = "hierarchytype";
    public final static String PROP_HIERARCHYDEPLOYMENT               = "hierarchydeployment";
    /**
     * Dimension kinds appear both as text and as int codes; this class has no mapping between the
     * two forms.
     */
    public final static String DIMTYPE_REGULAR                        = "regular";
    public final static String DIMTYPE_TIME                           = "time";
    public final static String DIMTYPE_MEASURES                       = "measures";
    public final static int DIMENSION_TYPE_REGULAR 					  = 0;
    public final static int DIMENSION_TYPE_TIME    					  = 1;
    public final static int DIMENSION_TYPE_MEASURES					  = 2;
    public final static String HIERYTYPE_BALANCED                     = "balanced";
    public final static String HIERYTYPE_UNBALANCED                   = "unbalanced";
    public final static String HIERYTYPE_RAGGED                       = "ragged";       
    public final static String HIERDEPLOYMENT_STANDARD                = "standard";
    public final static String HIERDEPLOYMENT_RECURSIVE               = "recursive";
    public static final String DATAMEMBERSOPTION_HIDDEN               = "datamembershidden";
    public static final String DATAMEMBERSOPTION_VISIBLE              = "datamembersvisible";
    
    public final static String PROP_PARENTKEY                         = "ParentKey";
    public final static String PROP_MEMBERKEY                         = "MemberKey";
    public final static String PROP_MEMBER                            = "Member";
    public final static String PROP_MEMBERORDEREXPRESSION             = "MemberOrderExpression";
    public final static String PROP_NUMMEMBERORDEREXPRESSIONS         = "NumMemberOrderExpressions";
    public final static String PROP_MEMBERATTRIBUTE                   = "MemberAttribute";
    public final static String PROP_NUMMEMBERATTRIBUTES               = "NumMemberAttributes";
    public static final String PROP_DATAMEMBERSOPTION                 = "DataMembersOption"; 
    public static final String PROP_DEFAULTMEMBER                     = "DefaultMember";    
    public final static String PROP_CALCMEMBER_PREFIX                 = "CalculatedMember";
    public final static String PROP_NUMCALCMEMBERS                    = "NumCalculatedMembers";
    public final static String PROP_CALCMEMBERNAME                    = "CalculatedMemberName";
    public final static String PROP_SOLVEORDER                        = "SolveOrder";
    
    public final static String PROP_LEVEL_PREFIX                      = "Level";
    public final static String PROP_LEVELNAME                         = "LevelName";
    public final static String PROP_LEVELTYPE                         = "LevelType";
    public final static String PROP_GENERATIONNUM                     = "GenerationNumber";
    public final static String PROP_NUMLEVELS                         = "NumLevels";
    
    public final static String PROP_NUMATTRIBUTES                     = "NumAttributes";
    public final static String PROP_LEVELATTRIBUTE                    = "attribute";
    public final static String PROP_NUMORDEREXPRESSIONS               = "numorderexpressions";
    public final static String PROP_ORDEREXPRESSION                   = "orderexpr";
    public final static String PROP_ORDERDIRECTION                    = "order";
    public final static String PROP_NUMLEVELKEYS                      = "numlevelkeys";
    public final static String PROP_LEVELKEY                          = "levelkey";
    
    public final static String PROP_HAS_ALL_LEVEL                     = "hasAllLevel";
    public final static String PROP_ALL_MEMBER_NAME           		  = "allMemberName";
    
    public final static String PROP_NUMJOINS                          = "NumJoins";
    public final static String PROP_JOIN                              = "Join";
    public final static String PROP_LEFTTABLE                         = "LeftTable";
    public final static String PROP_RIGHTTABLE                        = "RightTable";
    public final static String PROP_FACTJOIN                          = "factjoin";

    /**
     * Among this group, the query, query-enabled and cube-enabled names have default entries, but
     * the access-control names do not, so validateParamName returns false for them.
     */
    public final static String PROP_MDXQUERY                          = "MDXQuery";
    public final static String PROP_MDXQUERYENABLED 	              = "MDXQueryEnabled";
    public final static String PROP_CUBEENABLED                       = "CubeEnabled";
    public final static String PROP_ACLENABLED                        = "AccessControlListEnabled";
    public final static String PROP_ACLNAME                           = "AccessControlListName";
    
    /**
     * Every schedule name here has a default in composeCubeTunables and a branch in
     * validateParamValue.
     */
    public final static String PROP_SCHEDULEENABLED                   = "ScheduleEnabled";
	public final static String PROP_SCHEDULETYPE                      = "ScheduleType";
	public final static String PROP_SCHEDULEHOURS                     = "ScheduleHours";
	public final static String PROP_SCHEDULEMINUTES                   = "ScheduleMinutes";
	public final static String PROP_SCHEDULEDAYS                      = "ScheduleDays";
	public final static String PROP_DAYHOURS                          = "DayHours";
	public final static String PROP_DAYMINUTES                        = "DayMinutes";
	public final static String PROP_DAYAMPM                           = "DayAMPM";
	public final static String PROP_SCHEDULEWEEKS                     = "ScheduleWeeks";
	public final static String PROP_WEEKDAYS                          = "WeekDays";
	public final static String PROP_WEEKHOURS                         = "WeekHours";
	public final static String PROP_WEEKMINUTES                       = "WeekMinutes";
	public final static String PROP_WEEKAMPM                          = "WeekAMPM";
	public final static String PROP_SCHEDULEMONTHS                    = "ScheduleMonths";
	public final static String PROP_MONTHDAYS                         = "MonthDays";
	public final static String PROP_MONTHHOURS                        = "MonthHours";
	public final static String PROP_MONTHMINUTES                      = "MonthMinutes";	
	public final static String PROP_MONTHAMPM                         = "MonthAMPM";

	/**
	 * The connection-limit names have no default entry, so validateParamName rejects them and
	 * validateParamValue falls through to its final branch; the cache names below are accepted.
	 */
	public final static String PROP_MAXCONNECTIONS                    = "MaxConnections";
	public final static String PROP_MAXCONNECTIONSENABLED             = "MaxConnectionsEnabled";
	public final static String PROP_MAXDSCONNECTIONS                  = "MaxDSConnections";
	public final static String PROP_MAXDSCONNECTIONSENABLED           = "MaxDSConnectionsEnabled";
	public final static String PROP_MAXCACHESIZE                      = "MaxCacheSize";
	public final static String PROP_MAXCACHESIZEENABLED               = "MaxCacheSizeEnabled";
	public final static String PROP_MAXMEMBERSCACHESIZE               = "MaxMembersCacheSize";
	public final static String PROP_MAXMEMBERSCACHESIZEENABLED        = "MaxMembersCacheSizeEnabled";
	public final static String PROP_REUSEMEMBERCACHEFILES             = "ReuseMemberCacheFiles";   	
	
	public final static String PROP_USE_HIERARCHY_NAME                = "UseHierarchyName";
	public final static String PROP_VISUALTOTALSENABLED              = "VisualTotalsEnabled";
	
        
    //Default values    
    public final static String DEFAULT_MDXQUERY          	          = "";
    /**
     * composeCubeTunables turns these defaults into strings, so DEFAULT_MDXQUERYENABLED is stored
     * as "false" and DEFAULT_MAXCACHESIZE as "10000".
     */
    public final static boolean DEFAULT_MDXQUERYENABLED               = false;
    public final static boolean DEFAULT_CUBEENABLED	                  = true;
    
	public final static boolean DEFAULT_SCHEDULEENABLED               = false;
	public final static String DEFAULT_SCHEDULETYPE                   = "HOURLY";
	public final static int DEFAULT_SCHEDULEHOURS                     = 12;
	public final static int DEFAULT_SCHEDULEMINUTES                   = 0;
	public final static int DEFAULT_SCHEDULEDAYS                      = 1;
	public final static int DEFAULT_DAYHOURS                          = 12;
	public final static int DEFAULT_DAYMINUTES                        = 0;
	/**
	 * The AM/PM defaults are the string "0", and validateParamValue accepts only the exact strings
	 * "0" and "1" for these names.
	 */
	public final static String DEFAULT_DAYAMPM                        = "0";
	public final static int DEFAULT_SCHEDULEWEEKS                     = 1;
	public final static int DEFAULT_WEEKDAYS                          = 1;
	public final static int DEFAULT_WEEKHOURS                         = 12;
	public final static int DEFAULT_WEEKMINUTES                       = 0;
	public final static String DEFAULT_WEEKAMPM                       = "0";
	public final static int DEFAULT_SCHEDULEMONTHS                    = 1;
	public final static int DEFAULT_MONTHDAYS                         = 1;
	public final static int DEFAULT_MONTHHOURS                        = 12;
	public final static int DEFAULT_MONTHMINUTES                      = 0;
	public final static String DEFAULT_MONTHAMPM                      = "0";

	public final static int DEFAULT_MAXCACHESIZE                      = 10000;
	public final static boolean DEFAULT_MAXCACHESIZEENABLED           = false;
	public final static int DEFAULT_MAXMEMBERSCACHESIZE               = 100000;
	public final static boolean DEFAULT_MAXMEMBERSCACHESIZEENABLED    = false;
	public final static boolean DEFAULT_REUSEMEMBERCACHEFILES         = false;
	
	public final static boolean DEFAULT_VISUALTOTALSENABLED          = false;
		
	//Min, Max values
	public final static int MIN_HOURS        = 0;
	/**
	 * checkParamTypeAndRange treats each MIN/MAX pair as inclusive bounds. Because the hour and
	 * cache maxima equal Integer.MAX_VALUE, any int at or above the minimum passes for them.
	 */
	public final static int MAX_HOURS        = Integer.MAX_VALUE;
	public final static int MAX_HOURS_PER_DAY      = 24;
	public final static int MIN_MINUTES      = 0;
	public final static int MAX_MINUTES      = 59;
	public final static int MIN_DAYS         = 0;
	public final static int MAX_DAYS         = 365;
	public final static int MIN_WEEKS        = 0;
	public final static int MAX_WEEKS        = 52;
	/**
	 * Weekday and month-day ranges start at 1, while the day, week and month counts above start at
	 * 0.
	 */
	public final static int MIN_WEEKDAY      = 1;
	public final static int MAX_WEEKDAY      = 7;
	public final static int MIN_MONTHS       = 0;
	public final static int MAX_MONTHS       = 12;
	public final static int MIN_MONTHDAYS    = 1;
	public final static int MAX_MONTHDAYS    = 31;
	public final static int MIN_CACHESIZE    = 0;
	public final static int MAX_CACHESIZE    = Integer.MAX_VALUE;
	public final static int MIN_MEMBERSCACHESIZE    = 0;
	public final static int MAX_MEMBERSCACHESIZE    = Integer.MAX_VALUE;
    
    //Schedule types
    public final static String HOURLY                 = "HOURLY";
    /**
     * validateParamValue compares schedule types case-insensitively, and DEFAULT_SCHEDULETYPE
     * holds the same text as HOURLY.
     */
    public final static String WEEKLY                 = "WEEKLY";
    public final static String DAILY                  = "DAILY";
    public final static String MONTHLY                = "MONTHLY";
    
    
    /**
     * The settings for one instance. It is either a fresh default set or whatever Properties
     * object the caller passed in.
     */
    private Properties mTunables;
    /**
     * Built once when the class initialises and read only by validateParamName.
     * composeCubeTunables uses only compile-time constants, so building it here does not depend on
     * the order of static initialisers.
     */
    private static Properties mDefaultTunables = composeCubeTunables();
	
    
    
	public CubeTunables() {
		super();
		// Every instance made this way holds its own freshly composed default Properties, so a
		// change through getCubeTunables() on one affects neither the others nor what
		// validateParamName accepts.
		mTunables = composeCubeTunables();
	}
	
	
	/**
	 * Keeps the caller's reference without copying it or checking for null, so changes made
	 * through either side are visible to the other, and getCubeTunables may return null.
	 */
	public CubeTunables(Properties tunables) {
		super();
		mTunables = tunables;
	}
	
	
	/**
	 * Returns the live Properties and not a copy, so setProperty calls on the result change this
	 * instance's settings.
	 */
	public Properties getCubeTunables() {
		return mTunables;
	}
	
	/**
	 * @return Properties
	 */
	public static Properties composeCubeTunables() {
	    
	    // A new object on every call, so a caller may change what it gets without affecting the
	    // static defaults or other instances.
	    Properties tunables = new Properties();
	    	    
	    // Keys are stored in lower case, so lookups must lowercase the name first, as
	    // validateParamName does. Values are stored as strings; for example DEFAULT_SCHEDULEHOURS
	    // becomes "12" and DEFAULT_CUBEENABLED becomes "true".
	    tunables.setProperty(PROP_MDXQUERY.toLowerCase(), DEFAULT_MDXQUERY);
	    tunables.setProperty(PROP_MDXQUERYENABLED.toLowerCase(), Boolean.toString(DEFAULT_MDXQUERYENABLED)); 

	    tunables.setProperty(PROP_CUBEENABLED.toLowerCase(), Boolean.toString(DEFAULT_CUBEENABLED));
	    
	    tunables.setProperty(PROP_SCHEDULEENABLED.toLowerCase(), Boolean.toString(DEFAULT_SCHEDULEENABLED));
	    tunables.setProperty(PROP_SCHEDULETYPE.toLowerCase(), DEFAULT_SCHEDULETYPE);
	    tunables.setProperty(PROP_SCHEDULEHOURS.toLowerCase(), Integer.toString(DEFAULT_SCHEDULEHOURS));
	    tunables.setProperty(PROP_SCHEDULEMINUTES.toLowerCase(), Integer.toString(DEFAULT_SCHEDULEMINUTES));
	    tunables.setProperty(PROP_SCHEDULEDAYS.toLowerCase(), Integer.toString(DEFAULT_SCHEDULEDAYS));
	    tunables.setProperty(PROP_DAYHOURS.toLowerCase(), Integer.toString(DEFAULT_DAYHOURS));
	    tunables.setProperty(PROP_DAYMINUTES.toLowerCase(), Integer.toString(DEFAULT_DAYMINUTES));
	    tunables.setProperty(PROP_DAYAMPM.toLowerCase(), DEFAULT_DAYAMPM);
	    tunables.setProperty(PROP_SCHEDULEWEEKS.toLowerCase(), Integer.toString(DEFAULT_SCHEDULEWEEKS));
	    tunables.setProperty(PROP_WEEKDAYS.toLowerCase(), Integer.toString(DEFAULT_WEEKDAYS));
	    tunables.setProperty(PROP_WEEKHOURS.toLowerCase(), Integer.toString(DEFAULT_WEEKHOURS));
	    tunables.setProperty(PROP_WEEKMINUTES.toLowerCase(), Integer.toString(DEFAULT_WEEKMINUTES));
	    tunables.setProperty(PROP_WEEKAMPM.toLowerCase(), DEFAULT_WEEKAMPM);
	    tunables.setProperty(PROP_SCHEDULEMONTHS.toLowerCase(), Integer.toString(DEFAULT_SCHEDULEMONTHS));
	    tunables.setProperty(PROP_MONTHDAYS.toLowerCase(), Integer.toString(DEFAULT_MONTHDAYS));
	    tunables.setProperty(PROP_MONTHHOURS.toLowerCase(), Integer.toString(DEFAULT_MONTHHOURS));
	    tunables.setProperty(PROP_MONTHMINUTES.toLowerCase(), Integer.toString(DEFAULT_MONTHMINUTES));
	    tunables.setProperty(PROP_MONTHAMPM.toLowerCase(), DEFAULT_MONTHAMPM);

	    tunables.setProperty(PROP_MAXCACHESIZE.toLowerCase(), Integer.toString(DEFAULT_MAXCACHESIZE));
	    tunables.setProperty(PROP_MAXCACHESIZEENABLED.toLowerCase(), Boolean.toString(DEFAULT_MAXCACHESIZEENABLED));
	    tunables.setProperty(PROP_MAXMEMBERSCACHESIZE.toLowerCase(), Integer.toString(DEFAULT_MAXMEMBERSCACHESIZE));
	    tunables.setProperty(PROP_MAXMEMBERSCACHESIZEENABLED.toLowerCase(), Boolean.toString(DEFAULT_MAXMEMBERSCACHESIZEENABLED));
	    tunables.setProperty(PROP_REUSEMEMBERCACHEFILES.toLowerCase(), Boolean.toString(DEFAULT_REUSEMEMBERCACHEFILES));
	    
	    // This default is the literal false and not a DEFAULT_ constant; it gives the same "false"
	    // text as the other disabled flags.
	    tunables.setProperty(PROP_USE_HIERARCHY_NAME.toLowerCase(), Boolean.toString(false));
	    
	    tunables.setProperty(PROP_VISUALTOTALSENABLED.toLowerCase(), Boolean.toString(DEFAULT_VISUALTOTALSENABLED));
	    
	    // The result has 28 entries, one for each name that validateParamValue handles, excluding
	    // the final catch-all branch.
	    return tunables;
	}
	
	
	/**
	 * Builds a smaller set with only three keys, using the same default values as the full set.
	 * validateParamName still checks against the full static set, not this one.
	 */
	public static Properties composeVirtualCubeTunables() {
	    
	    Properties tunables = new Properties();
	    	    
	    tunables.setProperty(PROP_CUBEENABLED.toLowerCase(), Boolean.toString(DEFAULT_CUBEENABLED));
	    
	    tunables.setProperty(PROP_USE_HIERARCHY_NAME.toLowerCase(), Boolean.toString(false));
	    
	    tunables.setProperty(PROP_VISUALTOTALSENABLED.toLowerCase(), Boolean.toString(DEFAULT_VISUALTOTALSENABLED));    

	    return tunables;
	}
	
	
	public static boolean validateParamName(String paramName)
	{
		// Lowercases the name before the lookup, so "MaxCacheSize" finds "maxcachesize" and
		// returns true, while "MaxConnections" finds nothing and returns false. A null name throws
		// NullPointerException.
		Object key = mDefaultTunables.getProperty(paramName.toLowerCase());
		return key != null;

	}
	
	/**
	 * Returns the accepted value, which can be a String, Boolean or Integer, or null when the
	 * value is rejected. On rejection it appends a message to reason and keeps that buffer's
	 * earlier text, so reason must be non-null. paramName must also be non-null, because each
	 * branch calls equalsIgnoreCase on it.
	 */
	public static Object validateParamValue(String paramName, Object paramValue, StringBuffer reason)
	{
		// Stays null unless a branch accepts the value, so null is the only signal of failure.
		Object parsedValue = null;
		
		// The eight boolean tunables share one check.
		if (paramName.equalsIgnoreCase(PROP_SCHEDULEENABLED) 
			|| paramName.equalsIgnoreCase(PROP_CUBEENABLED)
			|| paramName.equalsIgnoreCase(PROP_MDXQUERYENABLED)
			|| paramName.equalsIgnoreCase(PROP_MAXCACHESIZEENABLED)
			|| paramName.equalsIgnoreCase(PROP_MAXMEMBERSCACHESIZEENABLED)
			|| paramName.equalsIgnoreCase(PROP_REUSEMEMBERCACHEFILES)
			|| paramName.equalsIgnoreCase(PROP_USE_HIERARCHY_NAME)
			|| paramName.equalsIgnoreCase(PROP_VISUALTOTALSENABLED))
		{
			if (paramValue instanceof String)
			{
				// The match ignores case, so "TRUE" and "False" both pass. The original String is
				// returned unchanged and is not converted to Boolean.
				if (((String)paramValue).equalsIgnoreCase("true") || ((String)paramValue).equalsIgnoreCase("false"))
					parsedValue = paramValue;
				else
					reason.append("Value must be TRUE or FALSE");
					
			} 
			else if (paramValue instanceof Boolean)
			{
				// A Boolean is accepted as it is, so callers of this branch may receive either a
				// String or a Boolean.
				parsedValue = paramValue;
			}
			else 
				reason.append("Value must be TRUE or FALSE");
			
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULETYPE))
		{
			if (paramValue instanceof String)
			{
				// The match ignores case, so "daily" passes and is returned in the case it was
				// given.
				if (((String)paramValue).equalsIgnoreCase(HOURLY) 
					|| ((String)paramValue).equalsIgnoreCase(DAILY) 
					|| ((String)paramValue).equalsIgnoreCase(WEEKLY)
					|| ((String)paramValue).equalsIgnoreCase(MONTHLY))
				{
					parsedValue = paramValue;
				}
				else
				{
					reason.append("Value must be HOURLY, DAILY, WEEKLY or MONTHLY");
				}
			
			}
			else
				reason.append("Value must be HOURLY, DAILY, WEEKLY or MONTHLY");
			
		}
		else if (paramName.equalsIgnoreCase(PROP_DAYAMPM) 
				|| paramName.equalsIgnoreCase(PROP_WEEKAMPM) 
				|| paramName.equalsIgnoreCase(PROP_MONTHAMPM))
		{
			if (paramValue instanceof String)
			{
				// Uses equals and not equalsIgnoreCase, so only the exact one-character strings
				// pass. For example, " 1" is rejected, and an Integer 1 reaches the outer else.
				if (((String)paramValue).equals("0") || ((String)paramValue).equals("1"))
				{
					parsedValue = paramValue;
				}
				else
				{
					reason.append("Value must be 0 or 1");
				}
			}
			else
				reason.append("Value must be 0 or 1");
				
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULEHOURS) 
				|| paramName.equalsIgnoreCase(PROP_DAYHOURS) 
				|| paramName.equalsIgnoreCase(PROP_WEEKHOURS) 
				|| paramName.equalsIgnoreCase(PROP_MONTHHOURS))
		{
			// Hours have only a lower bound in practice. For example, "-1" appends "Value must be
			// between 0 and 2147483647".
			parsedValue = checkParamTypeAndRange(paramValue, MIN_HOURS, MAX_HOURS, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULEMINUTES) 
				|| paramName.equalsIgnoreCase(PROP_DAYMINUTES) 
				|| paramName.equalsIgnoreCase(PROP_WEEKMINUTES) 
				|| paramName.equalsIgnoreCase(PROP_MONTHMINUTES))
		{
			// Minutes are checked against 0 to 59, so 60 is rejected while 0 and 59 pass.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_MINUTES, MAX_MINUTES, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_MONTHDAYS))
		{
			// Month days are checked against 1 to 31, so 0 is rejected.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_MONTHDAYS, MAX_MONTHDAYS, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULEDAYS))
		{
			// The day count allows 0 to 365.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_DAYS, MAX_DAYS, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULEWEEKS))
		{
			// The week count allows 0 to 52.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_WEEKS, MAX_WEEKS, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_WEEKDAYS))
		{
			// The weekday allows 1 to 7, so 0 and 8 fail.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_WEEKDAY, MAX_WEEKDAY, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_SCHEDULEMONTHS))
		{
			// The month count allows 0 to 12.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_MONTHS, MAX_MONTHS, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_MAXCACHESIZE))
		{
			// Cache sizes only need to be non-negative, because the maximum is Integer.MAX_VALUE.
			parsedValue = checkParamTypeAndRange(paramValue, MIN_CACHESIZE, MAX_CACHESIZE, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_MAXMEMBERSCACHESIZE))
		{
			parsedValue = checkParamTypeAndRange(paramValue, MIN_MEMBERSCACHESIZE, MAX_MEMBERSCACHESIZE, reason); 
		}
		else if (paramName.equalsIgnoreCase(PROP_MDXQUERY) && (paramValue instanceof String))
		{
			// Any String is accepted for the query, with no further check on its content.
			parsedValue = paramValue;
		}
		else
		{
			// Reached for names outside the default set and for a query value that is not a
			// String. It uses one shared message for both cases.
			reason.append("Invalid parameter name or value");
		}
			
		// Numeric names return an Integer even when the input was a String.
		return parsedValue;
		 	
	}

	
	
	/**
	 * Turns paramValue into an Integer: a String goes through DataSource.validateIntParam and an
	 * Integer is used directly. It then checks that the number lies between min_value and
	 * max_value, both included.
	 */
	private static Object checkParamTypeAndRange(Object paramValue, int min_value, int max_value, StringBuffer reason)
	{
		Integer intval = null;
		Object parsedValue = null;
		
		// Any type other than String or Integer, such as Long, leaves intval null. The method then
		// returns null without adding any message here.
		if (paramValue instanceof String)
			intval = DataSource.validateIntParam((String)paramValue, reason);
		else if (paramValue instanceof Integer)
			intval = (Integer)paramValue;
		
		if (intval != null)
		{
			// Both bounds are included. With min 1 and max 7, the value 7 passes and 8 appends
			// "Value must be between 1 and 7".
			if (intval.intValue() >= min_value && intval.intValue() <= max_value)
				parsedValue = intval;
			else 
				reason.append("Value must be between " + min_value + " and " + max_value);
			
		}
		// Returns the boxed Integer and not the original input, so a String "30" comes back as
		// Integer 30.
		return parsedValue;
	}
}
