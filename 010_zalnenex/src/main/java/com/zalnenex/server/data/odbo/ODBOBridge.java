/*
 * Java declarations of native functions for OLAP access. Every method is static native and is
 * implemented in the ODBOBridge library, which is loaded when the class initializes. connect
 * returns an int, and most other calls take an int connectionHandle. Metadata calls return the
 * shared interfaces: cubes, dimensions, hierarchies, generations, members and properties. MDX
 * execution returns the package's DataContainer. Nothing in Java checks arguments before they
 * reach native code.
 */
package com.zalnenex.server.data.odbo;

import com.zalnenex.server.data.ICube;
import com.zalnenex.server.data.IDimension;
import com.zalnenex.server.data.IGeneration;
import com.zalnenex.server.data.IHierarchy;
import com.zalnenex.server.data.IMember;
import com.zalnenex.server.data.IProperty;
import com.zalnenex.util.BadConnectionException;
import com.zalnenex.util.DataException;
import com.zalnenex.util.NotAuthorizedException;
import com.zalnenex.util.NotFoundException;

public class ODBOBridge {
   static {
      // Runs once, when the class first initializes; if the library cannot be found,
      // UnsatisfiedLinkError is thrown and the class becomes unusable.
      System.loadLibrary ("ODBOBridge");
   }

   // Tree operation flags.
   static final int MDTREEOP_CHILDREN = 0x01;
   /**
    * Each flag is a separate bit, so flags combine with OR: CHILDREN | SELF is 0x01 | 0x08 = 0x09.
    */
   static final int MDTREEOP_SIBLINGS = 0x02;
   static final int MDTREEOP_PARENT = 0x04;
   static final int MDTREEOP_SELF = 0x08;
   static final int MDTREEOP_DESCENDANTS = 0x10;
   static final int MDTREEOP_ANCESTORS = 0x20;

   /**
    * Returns an int handle. Only lookup and authorization failures are declared as exceptions.
    */
   public static native int connect (String server, String catalog, String schema, String locale, String user, String password)
                                    throws NotFoundException, NotAuthorizedException;

   /**
    * Declares BadConnectionException for a handle the native side rejects.
    */
   public static native void disconnect (int connectionHandle) throws BadConnectionException;
	
   /**
    * Takes server, provider and credentials and no handle, so catalogs can be listed before any
    * connection exists.
    */
   public static native String[] getCatalogs (String server, String provider, String user, String password)
                                             throws NotFoundException, NotAuthorizedException, BadConnectionException;

   /**
    * Same as getCatalogs, narrowed to one catalog by name.
    */
   public static native String[] getSchemas (String server, String provider, String user, String password, String catalogName)
                                            throws NotFoundException, NotAuthorizedException, BadConnectionException;

   public static native String getDBVersion (int connectionHandle) throws BadConnectionException;

   public static native String getDBVendor (int connectionHandle) throws BadConnectionException;

   public static native ICube[] getCubes (int connectionHandle) throws BadConnectionException;

   /**
    * Receives both the cube object and its name.
    */
   public static native IDimension[] getDimensions (int connectionHandle, ICube cube, String cubeName) throws NotFoundException, BadConnectionException;

   public static native IHierarchy[] getHierarchies (int connectionHandle, IDimension dim, String cubeName, String dimensionName) throws NotFoundException, BadConnectionException;

   /**
    * The hierarchy object and the names along its path are passed side by side.
    */
   public static native IGeneration[] getGenerations (int connectionHandle, IHierarchy hier, String cubeName, String dimensionName, String hierarchyName)
                                                      throws NotFoundException, BadConnectionException;

   public static native IMember[] getMembers (int connectionHandle, IHierarchy hier, String generationName, String cubeName, String dimensionName, String hierarchyName)
                                            throws NotFoundException, BadConnectionException;

   public static native IMember[] getRootMembersOfDimension (int connectionHandle, String cubeName, String dimensionName)
                                                            throws NotFoundException, BadConnectionException;

   /**
    * treeOp is a plain int, so any bit combination compiles and only the native side interprets
    * it.
    */
   public static native IMember[] getRelationsOfMember (int connectionHandle, ICube cubeKey, String cubeName, String memberUniqueName, IHierarchy hier, int treeOp)
                                                       throws NotFoundException, BadConnectionException;

   /**
    * Paging arguments startRow and rowsperpage go alongside the maxRows and maxCols limits.
    */
   public static native DataContainer executeMDX (int connectionHandle, String[] cubeNames, String queryString, boolean isAxisColumns, int maxRows, int maxCols, boolean pagingEnabled, String[] compareHierarchies, int startRow, int rowsperpage)
                                                 throws DataException, BadConnectionException;

   /**
    * Drill-through takes a query timeout but no paging or cube names.
    */
   public static native DataContainer executeDrillThroughMDX (int connectionHandle, String queryString, int maxRows, int maxCols, int queryTimeout)
                                                             throws DataException, BadConnectionException;

   /**
    * theData and theUniqueNames are parallel arrays passed with nCol and nRow; the Java side never
    * checks their lengths against each other.
    */
   public static native void commitData (int connectionHandle, String queryString, Double[] theData, String[] theUniqueNames, int nCol, int nRow)
                                        throws DataException, BadConnectionException;
	
   /**
    * A cube object travels alongside the cube name in the dummy parameter.
    */
   public static native IDimension resolveDimensionByUniqueName (int connectionHandle, String dimensionUniqueName, ICube dummy, String cubeName)
                                                                throws BadConnectionException, DataException, NotFoundException;

   public static native IDimension resolveDimensionByDisplayName (int connectionHandle, String dimensionDisplayName, ICube dummy, String cubeName)
                                                                 throws BadConnectionException, DataException, NotFoundException;

   public static native IMember resolveMemberByUniqueName (int connectionHandle, String cubeName, String MemberUniqueName)
                                                          throws BadConnectionException, DataException, NotFoundException;

   public static native IMember resolveMemberByDisplayName (int connectionHandle, String cubeName, String MemberDisplayName)
                                                           throws BadConnectionException, DataException, NotFoundException;

   /**
    * Returns a count as int for a member named by its unique name.
    */
   public static native int getChildCount (int connectionHandle, String cubeName, String MemberUniqueName)
                                          throws BadConnectionException, DataException, NotFoundException;

   public static native int getMemberCount(int connectionHandle, String generationUniqueName)
		   throws BadConnectionException, DataException, NotFoundException;
   
    /**
     * Searches across several cubes and returns matching members.
     */
    public static native IMember[] executeFindStatement(int connectionHandle, String[] cubeNames, String findStatement)
        throws BadConnectionException, DataException;
   
   public static native IProperty[] getPropertiesOfMember(int connectionHandle, String cubeName, String memberUniqueName)
        throws BadConnectionException, NotFoundException;


   /**
    * Even the validity check declares BadConnectionException, so callers must handle it as well as
    * a false result.
    */
   public static native boolean isConnectionHandleValid(int connectionHandle) throws BadConnectionException;

   /**
    * Sets whether the connection names hierarchies in their short form.
    */
   public static native void setShowShortHierarchyNames(int connectionHandle, boolean showShortHierarchyNames) throws BadConnectionException;
   
}
