/*
 * Holds shared integer and string codes for cube state, tree navigation, level, measure, dimension
 * and member kinds, and type mapping, plus a main method that writes a product-information file.
 * Some groups are plain sequential codes to compare with ==, while others use distinct bits so
 * that values can be OR-ed together. main resolves a home directory from system properties,
 * ensures a support subdirectory exists, recreates the info file and writes a few of the
 * identification strings into it. Each failure path prints a message and exits with its own status
 * code.
 */
package com.ibm.cubeservices.mdx.common;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * declares static variables needed by cube server.
 */
public final class CubeServerConstants {

    // Cube state 
    public static final int CUBE_STATE_DISABLED = 0;
    /**
     * These are distinct sequential codes rather than bit flags, so compare them with == and do
     * not combine them.
     */
    public static final int CUBE_STATE_STOPPED = 1;
    public static final int CUBE_STATE_STARTING = 2;
    public static final int CUBE_STATE_RUNNING = 3;
    public static final int CUBE_STATE_STALE_HANDLE = 4;
    
    // Xmla status
    public static final int XMLA_STATE_STOPPED = 0;
    public static final int XMLA_STATE_STARTED = 1;

    // MDX Tree Op definitions

    public static final int MDTREEOP_CHILDREN = 0x00001;

    /**
     * Each tree-op value is a single distinct bit, so operations combine with OR; for example,
     * CHILDREN|SELF = 0x00009, and membership is tested with (ops & flag) != 0.
     */
    public static final int MDTREEOP_SIBLINGS = 0x00002;

    public static final int MDTREEOP_PARENT = 0x00004;

    public static final int MDTREEOP_SELF = 0x00008;

    public static final int MDTREEOP_DESCENDANTS = 0x00010;

    public static final int MDTREEOP_ANCESTORS = 0x00020;
    
    /**
     * This is declared out of order but takes bit 0x00200, above every other tree-op bit, so it
     * does not overlap them.
     */
    public static final int MDTREEOP_LEAF_DESCENDANTS = 0x00200;

    public static final int MDTREEOP_LEVEL_MEMBERS = 0x00040;

    public static final int MDTREEOP_HIERARCHY_MEMBERS = 0x00080;

    public static final int MDTREEOP_HIERARCHY_ALLMEMBER_CHILDREN = 0x00100;

    // time functions
    public static final int LEVEL_UNKNOWN = 0;

    /**
     * The LEVEL_* codes run 0 through 12 and are plain values, unlike the bit-built MDLEVEL_TYPE_*
     * group below.
     */
    public static final int LEVEL_REGULAR = 1;

    public static final int LEVEL_TIME = 2;

    public static final int LEVEL_TIME_UNDEFINED = 3;

    public static final int LEVEL_TIME_YEARS = 4;

    public static final int LEVEL_TIME_HALF_YEARS = 5;

    public static final int LEVEL_TIME_QUARTERS = 6;

    public static final int LEVEL_TIME_MONTHS = 7;

    public static final int LEVEL_TIME_WEEKS = 8;

    public static final int LEVEL_TIME_DAYS = 9;

    public static final int LEVEL_TIME_HOURS = 10;

    public static final int LEVEL_TIME_MINUTES = 11;

    public static final int LEVEL_TIME_SECONDS = 12;

    public static final int MDLEVEL_TYPE_UNKNOWN = 0x000;

    public static final int MDLEVEL_TYPE_REGULAR = 0x000;

    /**
     * ALL, CALCULATED and TIME are separate low bits, and every time sub-type ORs the TIME bit
     * with a higher value, so (type & MDLEVEL_TYPE_TIME) != 0 identifies any time level; for
     * example, YEARS = 0x0004|0x0010 = 0x0014.
     */
    public static final int MDLEVEL_TYPE_ALL = 0x0001;

    public static final int MDLEVEL_TYPE_CALCULATED = 0x0002;

    public static final int MDLEVEL_TYPE_TIME = 0x0004;

    public static final int MDLEVEL_TYPE_TIME_YEARS = (MDLEVEL_TYPE_TIME | 0x0010);

    public static final int MDLEVEL_TYPE_TIME_HALF_YEARS = (MDLEVEL_TYPE_TIME | 0x0020);

    public static final int MDLEVEL_TYPE_TIME_QUARTERS = (MDLEVEL_TYPE_TIME | 0x0040);

    public static final int MDLEVEL_TYPE_TIME_MONTHS = (MDLEVEL_TYPE_TIME | 0x0080);

    public static final int MDLEVEL_TYPE_TIME_WEEKS = (MDLEVEL_TYPE_TIME | 0x0100);

    public static final int MDLEVEL_TYPE_TIME_DAYS = (MDLEVEL_TYPE_TIME | 0x0200);

    /**
     * HOURS evaluates to 0x0304, whose bits include those of WEEKS (0x0104) and DAYS (0x0204), so
     * a mask test would match more than one sub-type and full values must be compared with ==.
     */
    public static final int MDLEVEL_TYPE_TIME_HOURS = (MDLEVEL_TYPE_TIME | 0x0300);

    public static final int MDLEVEL_TYPE_TIME_MINUTES = (MDLEVEL_TYPE_TIME | 0x0400);

    public static final int MDLEVEL_TYPE_TIME_SECONDS = (MDLEVEL_TYPE_TIME | 0x0800);

    public static final int MDLEVEL_TYPE_TIME_UNDEFINED = (MDLEVEL_TYPE_TIME | 0x1000);

    /**
     * AGGR_* is 0-based with -1 for unknown, while MDMEASURE_AGGR_* below is 1-based in a
     * different order, so AGGR_MIN and MDMEASURE_AGGR_SUM are both 1 and values cannot be passed
     * between the two sets.
     */
    public static final int AGGR_UNKNOWN = -1;

    public static final int AGGR_SUM = 0;

    public static final int AGGR_MIN = 1;

    public static final int AGGR_MAX = 2;

    public static final int AGGR_COUNT = 3;

    public static final int AGGR_AVG = 4;

    public static final int AGGR_VAR = 5;

    public static final int AGGR_STD = 6;
    
    public static final int DIMENSION_TYPE_REGULAR = 0;
    public static final int DIMENSION_TYPE_TIME = 1;
    public static final int DIMENSION_TYPE_MEASURES = 2;
    
    /**
     * Hierarchy-type bits sit in the low nibble and deployment bits in the next, so one of each
     * can be OR-ed, as in BALANCED|STANDARD = 0x00011.
     */
    public static final int HIERARCHYTYPE_BALANCED      = 0x00001;
    public static final int HIERARCHYTYPE_RAGGED        = 0x00002;
    public static final int HIERARCHYTYPE_UNBALANCED    = 0x00004;
    public static final int HIERARCHYDEPLOYMENT_STANDARD  = 0x00010;
    public static final int HIERARCHYDEPLOYMENT_RECURSIVE  = 0x00020;
    
    // member types
    public static final int MDMEMBER_TYPE_REGULAR = 1;
    public static final int MDMEMBER_TYPE_ALL = 2;
    public static final int MDMEMBER_TYPE_MEASURE = 3;
    public static final int MDMEMBER_TYPE_FORMULA = 4;
    public static final int MDMEMBER_TYPE_UNKNOWN = 0;  
    
    /**
     * MDMEASURE_AGGR_CALCULATED stands apart from the 0–7 run, so code that loops over the
     * aggregation range must handle it separately.
     */
    public static final int MDMEASURE_AGGR_UNKNOWN = 0;
    public static final int MDMEASURE_AGGR_SUM = 1;
    public static final int MDMEASURE_AGGR_COUNT = 2;
    public static final int MDMEASURE_AGGR_MIN = 3;
    public static final int MDMEASURE_AGGR_MAX = 4;
    public static final int MDMEASURE_AGGR_AVG = 5;
    public static final int MDMEASURE_AGGR_VAR = 6;
    public static final int MDMEASURE_AGGR_STD = 7;
    public static final int MDMEASURE_AGGR_CALCULATED = 127;
    
    /**
     * These are shorts, so comparing them with int codes from other groups widens them without
     * changing their value.
     */
    public static final short MD_DIMTYPE_UNKNOWN = 0;
    public static final short MD_DIMTYPE_TIME = 1;
    public static final short MD_DIMTYPE_MEASURE = 2;
    public static final short MD_DIMTYPE_OTHER = 3;
    
    public static final short MD_STRUCTURE_FULLYBALANCED = 0;
    public static final short MD_STRUCTURE_RAGGEDBALANCED = 1;
    public static final short MD_STRUCTURE_UNBALANCED = 2;
    public static final short MD_STRUCTURE_NETWORK = 3;

    /**
     * The scopes are 1, 2 and 4, which are distinct bits, with 0 meaning unknown.
     */
    public static final int UNKNOWN_SCOPE = 0;
    public static final int QUERY_SCOPE = 1;
    public static final int SESSION_SCOPE = 2;
    public static final int GLOBAL_SCOPE = 4;

    // properties in member
    public static final String[] MEMBER_PROPERTIES = { "CUBE_NAME",
        "DIMENSION_UNIQUE_NAME",
        "HIERARCHY_UNIQUE_NAME",
        "LEVEL_UNIQUE_NAME",
        "LEVEL_NUMBER",
        "MEMBER_UNIQUE_NAME",
        "MEMBER_NAME",
        "MEMBER_TYPE",
        "MEMBER_GUID",
        "MEMBER_CAPTION",
        "MEMBER_ORDINAL",
        "CHILDREN_CARDINALITY",
        "PARENT_LEVEL",
        "PARENT_UNIQUE_NAME",
        "PARENT_COUNT",
        "DESCRIPTION",
        "CAPTION",
        "MEMBER_KEY",
        "KEY", };

    /**
     * Each MBR_PROP_* value is an index into MEMBER_PROPERTIES; for example,
     * MEMBER_PROPERTIES[MBR_PROP_MEMBER_NAME] is "MEMBER_NAME", so the array order and these
     * constants must change together.
     */
    public static final int MBR_PROP_CUBE_NAME = 0;

    public static final int MBR_PROP_DIMENSION_UNIQUE_NAME = 1;

    public static final int MBR_PROP_HIERARCHY_UNIQUE_NAME = 2;

    public static final int MBR_PROP_LEVEL_UNIQUE_NAME = 3;

    public static final int MBR_PROP_LEVEL_NUMBER = 4;

    public static final int MBR_PROP_MEMBER_UNIQUE_NAME = 5;

    public static final int MBR_PROP_MEMBER_NAME = 6;

    public static final int MBR_PROP_MEMBER_TYPE = 7;

    public static final int MBR_PROP_MEMBER_GUID = 8;

    public static final int MBR_PROP_MEMBER_CAPTION = 9;

    public static final int MBR_PROP_MEMBER_ORDINAL = 10;

    public static final int MBR_PROP_CHILDREN_CARDINALITY = 11;

    public static final int MBR_PROP_PARENT_LEVEL = 12;

    public static final int MBR_PROP_PARENT_UNIQUE_NAME = 13;

    public static final int MBR_PROP_PARENT_COUNT = 14;

    public static final int MBR_PROP_DESCRIPTION = 15;

    public static final int MBR_PROP_CAPTION = 16;

    public static final int MBR_PROP_MEMBER_KEY = 17;

    /**
     * KEY, at 18, is the last of the 19 array entries, so a new property needs both a new array
     * entry and a new index.
     */
    public static final int MBR_PROP_KEY = 18;

    // this is a mapping of data source types into OLE types:
    //
    public static final int DBTYPE_EMPTY = 0;

    /**
     * The DBTYPE_* list is not in numeric order: base codes lie below 4096, while ARRAY, BYREF,
     * VECTOR and RESERVED are single bits at 4096 and above, so OR-ing one onto a base code leaves
     * the base readable from the low bits.
     */
    public static final int DBTYPE_NULL = 1;

    public static final int DBTYPE_I2 = 2;

    public static final int DBTYPE_I4 = 3;

    public static final int DBTYPE_R4 = 4;

    public static final int DBTYPE_R8 = 5;

    public static final int DBTYPE_CY = 6;

    public static final int DBTYPE_DATE = 7;

    public static final int DBTYPE_BSTR = 8;

    public static final int DBTYPE_IDISPATCH = 9;

    public static final int DBTYPE_ERROR = 10;

    public static final int DBTYPE_BOOL = 11;

    public static final int DBTYPE_VARIANT = 12;

    public static final int DBTYPE_IUNKNOWN = 13;

    public static final int DBTYPE_DECIMAL = 14;

    public static final int DBTYPE_UI1 = 17;

    public static final int DBTYPE_ARRAY = 8192;

    public static final int DBTYPE_BYREF = 16384;

    /**
     * I1 (16) is declared after the high-bit codes but belongs with the small base codes that sit
     * between DECIMAL (14) and UI1 (17).
     */
    public static final int DBTYPE_I1 = 16;

    public static final int DBTYPE_UI2 = 18;

    public static final int DBTYPE_UI4 = 19;

    public static final int DBTYPE_I8 = 20;

    public static final int DBTYPE_UI8 = 21;

    public static final int DBTYPE_GUID = 72;

    public static final int DBTYPE_VECTOR = 4096;

    public static final int DBTYPE_RESERVED = 32768;

    public static final int DBTYPE_BYTES = 128;

    public static final int DBTYPE_STR = 129;

    public static final int DBTYPE_WSTR = 130;

    public static final int DBTYPE_NUMERIC = 131;

    public static final int DBTYPE_UDT = 132;

    public static final int DBTYPE_DBDATE = 133;

    public static final int DBTYPE_DBTIME = 134;

    public static final int DBTYPE_DBTIMESTAMP = 135;

    /**
     * Of these identification strings, main writes only appName, compName, compVersion and
     * buildNumber.
     */
    public final static String appName = "5724-E34 Example InfoSphere Warehouse";

    public final static String appVersion = "9.7.0.0";

    public final static String compName = "5724DWECS Cubing Services";

    public final static String compVersion = "2.0.1";

    /**
     * Unlike the literals around it, this is computed while the class initialises, so an exception
     * from ExternConst makes any use of the class fail with ExceptionInInitializerError.
     */
    public final static String buildNumber = ExternConst.getBuildNumber();

    public final static String copyright = "\u00a9 Copyright Example Corp. 1993-2007, 2008. All rights reserved.";

    public final static String productName = "Example InfoSphere Warehouse Cubing Services";

    public final static String XMLA_PROVIDER_NAME = "Example InfoSphere Warehouse XML For Analysis Provider";

    public final static String CUBING_SERVER_NAME = "Example InfoSphere Warehouse Cube Server";

    // product info related definition.
    public final static String PROP_DBWSUPPORT_ROOT = "dbwsupport_root"; // support root directory property.

    /**
     * When set and non-empty, this property replaces the whole derived home path rather than being
     * appended to the root.
     */
    public final static String PROP_DBWSUPPORT_HOME = "dbwsupport_home"; // CubeServer root directory property.

    public final static String SUPPORT_PROP_CUBESERVER_HOME = "CubingServices"; // CubeServer sub-directory name.

    public final static String SUPPORT_DIR = "Support"; // product information directory.

    public final static String SUPPORT_INFO_FILE = "product_info.txt"; // product information file name.

    /**
     * The exit status tells callers where it stopped: 0 for success, 1 for a missing root, 2–3 for
     * home-path errors, 4–5 for support-directory errors, 7, 8 and then 6 for file creation, 9–10
     * for opening and 11 for closing.
     */
    public static void main( String[] argsv ) {
        // Dumps the product information into the file called "product_info.txt" in the
        // support directory under the cubing services home. The support directory
        // is created if it was not there.

        // get dbwsupport_root directory (input).
        String strDBWSupportRoot = System.getProperty( PROP_DBWSUPPORT_ROOT );

        // check for invalid inputs from the java property.
        System.out.println( "CubeServer product info is being collected." );

        // The root property is required even when dbwsupport_home is set, because this check runs
        // before the override is read.
        if ( strDBWSupportRoot == null ) {
            System.out.println( "Configuration root directory not specified." );
            System.exit( 1 );
        }

        // get the cubing services home directory.
        String strDBWService_Home = strDBWSupportRoot + File.separator + SUPPORT_PROP_CUBESERVER_HOME;
        // With root=/opt/r and no home property, the home is /opt/r/CubingServices; a non-empty
        // home property such as /srv/h is used as given.
        String strDBReportEnv = System.getProperty( PROP_DBWSUPPORT_HOME );
        if ( strDBReportEnv != null && strDBReportEnv.length() > 0 ) {
            strDBWService_Home = strDBReportEnv;
        }

        // check for valid cubing services home component.
        File fdHome = new File( strDBWService_Home );
        try {
            // Canonicalising resolves "." and ".." but does not require the directory to exist, so
            // a missing home shows up later as a mkdir failure.
            fdHome = fdHome.getCanonicalFile(); // throws java.io.IOException
        }
        catch ( IOException ioex ) {
            System.out.println( "Home directory access error." );
            System.exit( 2 );
        }
        try {
            strDBWService_Home = fdHome.getAbsolutePath(); // throws java.lang.SecurityException
        }
        catch ( SecurityException sece ) {
            System.out.println( "Cannot access home directory." );
            System.exit( 3 );
        }

        // find/create 'support' sub-directory path under the home directory.
        String strSupportDirPath = strDBWService_Home + File.separator + SUPPORT_DIR;
        File fdSupportDir = new File( strSupportDirPath );
        // This flag is set to false only when createNewFile reports that the file could not be
        // created.
        boolean bSuccess = true;

        try {
            // A plain file with the support name counts as failure, just like a failed mkdir, and
            // both lead to exit 5.
            if ( fdSupportDir.exists() == true ) {
                if ( fdSupportDir.isDirectory() == false ) {
                    strSupportDirPath = null;
                    // exists but not a directory: get the path back
                }
            }
            else {
                // mkdir creates only the last path level, so a home directory that does not exist
                // makes this fail.
                if ( fdSupportDir.mkdir() == false ) {
                    // directory does not exist and cannot create a new one.
                    strSupportDirPath = null;
                }
            }
        }
        catch ( SecurityException sece ) {
            System.out.println( "Support directory is not accessible." );
            System.exit( 4 );
        }
        if ( strSupportDirPath == null ) {
            System.out.println( "Support directory error." );
            System.exit( 5 );
        }

        // create and write to the file called 'product_info.txt' in support directory.
        String strInfoFilePath = strSupportDirPath + File.separator + SUPPORT_INFO_FILE;
        File fdInfoFile = new File( strInfoFilePath );
        try {
            // Deleting first lets createNewFile succeed when an earlier info file exists; the
            // result of delete is ignored, so a file that cannot be deleted makes createNewFile
            // return false and leads to exit 6.
            fdInfoFile.delete();
            if ( fdInfoFile.createNewFile() == false ) {
                bSuccess = false;
            }
        }
        catch ( IOException ioex ) {
            System.out.println( "Support file create I/O error." );
            System.exit( 7 );
        }
        catch ( SecurityException sece ) {
            System.out.println( "Support file access error." );
            System.exit( 8 );
        }
        // This runs after the try block, so an I/O or security exception exits with 7 or 8 before
        // status 6 can be reported.
        if ( bSuccess == false ) {
            System.out.println( "Support file create error." );
            System.exit( 6 );
        }

        // dump the contents to the file.
        PrintWriter pw = null;
        try {
            // Opening by path truncates or creates the file, so the createNewFile step before it
            // does not change the file's content.
            pw = new PrintWriter( strInfoFilePath );
        }
        catch ( FileNotFoundException fnfe ) {
            System.out.println( "Support file open I/O error." );
            System.exit( 9 );
        }
        catch ( SecurityException sece ) {
            System.out.println( "Support file open access error." );
            System.exit( 10 );
        }

        String newline = System.getProperty( "line.separator" );

        // println already ends each line, so the leading separator puts one blank line before the
        // header.
        pw.println( newline + ">product information" );
        pw.println( " application = " + appName );
        pw.println( " component = " + compName );
        pw.println( " version = " + compVersion );
        pw.println( " build = " + buildNumber );

        try {
            // PrintWriter records write failures internally instead of throwing them, so this
            // catch sees only unchecked exceptions from close.
            pw.close();
        }
        catch ( Exception ex ) {
            System.out.println( "Support file close error." );
            System.exit( 11 );
        }
        System.out.println( "CubeServer product info has been collected." );
        // The explicit exit ends the process with status 0 even if other non-daemon threads are
        // running.
        System.exit( 0 );
    }
}
