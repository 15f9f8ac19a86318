/*
 * Builds a metadata request that carries one cube name, and on the reply reads a nested tree from
 * the stream into a cube object. The reply is read in a fixed order: the cube header, then each
 * dimension, each dimension's hierarchies, and each hierarchy's calculated members and levels. The
 * private read methods call each other in that order, so the wire layout must match it exactly.
 * The constructor taking a connection is for reading a reply, and that connection is handed to the
 * new cube.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.api.Cube;
import com.ibm.cubeservices.mdx.api.CubeServerClient;
import com.ibm.cubeservices.mdx.api.Dimension;
import com.ibm.cubeservices.mdx.api.Hierarchy;
import com.ibm.cubeservices.mdx.api.ICalcMember;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.Level;
import com.ibm.cubeservices.mdx.api.Member;
import com.ibm.cubeservices.mdx.common.CubeServerConstants;

import java.util.Date;

/**
 * Client message which returns the metadata describing the structure of the
 * cube.
 * <br>
 * Used to form queries to retrieve the cube structure details from the Server.
 */
public class CubeMetaDataMessageClient extends Message
{

  /**
   * Set by unpack from the reply, or given directly by the wrapping constructor.
   */
  private ICube cube;
  private String cubeName;
  private CubeServerClient con;


  /**
   * Constructor for a reply read on the client.
   *
   * @param con - server connection the cube belongs to
   */
  public CubeMetaDataMessageClient( CubeServerClient con )
  {
    this.con = con;
  }

  /**
   * Client-side method used to send a <i>command</i> over to the server.
   *
   * @param cubeName - name of the cube.
   */
  public CubeMetaDataMessageClient( String cubeName )
  {
    // Marks this as a request, so pack writes only the cube name.
    super( ( byte ) 0x1A, ( byte ) 0x01 );
    this.cubeName = cubeName;

  }



  /**
   * Constructor wrapping an existing cube.
   *
   * @param cube
   */
  public CubeMetaDataMessageClient( ICube cube )
  {
    this.cube = cube;
  }

  void unpack() throws Exception
  {
    assert( this.getMsgType() == MSG_TYPE_RESPONSE );
    this.cube = readCubeMetadata();
  }

  void pack() throws Exception
  {
    assert( this.getMsgType() == MSG_TYPE_REQUEST );
    writeString( this.cubeName );
  }

  private ICube readCubeMetadata() throws Exception
  {
    Dimension[] dimensions = null;
    // The reply's own cube name replaces any name set when the request was built.
    this.cubeName = readString();
    String version = readString();
    Date createDate = readDate();
    Date startDate = readDate();
    Date stoppedTime = readDate();
    Date lastSchemaUpdate = readDate();
    Date lastDataUpdate = readDate();
    int status = readInt();
    // A dimension count and dimension records follow only when the cube is running. For any other
    // status nothing is read, and the cube gets an empty dimension array.
    if ( status == CubeServerConstants.CUBE_STATE_RUNNING )
    {
      int numDimensions = readInt();
      if ( numDimensions > 0 )
      {
        dimensions = new Dimension[numDimensions];
        for ( int i = 0; i < numDimensions; i++ )
        {
          dimensions[i] = readDimensionMetadata();
        }
      }
      else
        dimensions = new Dimension[0];              // empty array
    }
    else
      dimensions = new Dimension[0];    // cube is not ready
    String desc = "";
    // The description is read last and is optional. Any read failure here is ignored, so a reply
    // that ends after the dimensions still parses with an empty description.
    try
    {
      desc = readString();
    }
    catch ( Exception e )
    {
      // no description string sent
    }
    return new Cube( con,
                     cubeName,
                     version,
                     createDate,
                     startDate,
                     stoppedTime,
                     lastSchemaUpdate,
                     lastDataUpdate,
                     status,
                     dimensions, desc );
  }

  private Dimension readDimensionMetadata() throws Exception
  {
    String name;
    int dimNumber;
    int type;
    int defaultHierarchy;
    int memberCount;
    String defaultMemberName;
    Hierarchy[] hier = null;

    // Wire order is name, dimension number, default hierarchy, type, member count, default member
    // name, then a hierarchy count followed by that many hierarchy records.
    name = readString();
    dimNumber = readInt();
    defaultHierarchy = readInt();
    type = readInt();
    memberCount = readInt();
    defaultMemberName = readString();
    int numHierarchies = readInt();
    // A count of zero or less gives an empty array rather than null.
    if ( numHierarchies > 0 )
    {
      hier = new Hierarchy[numHierarchies];
      for ( int i = 0; i < numHierarchies; i++ )
      {
        hier[i] = readHierarchyMetadata();
      }
    }
    else
      hier = new Hierarchy[0];

    return new Dimension( name, dimNumber, defaultHierarchy, type, memberCount,
                          defaultMemberName, hier );

  }

  private Hierarchy readHierarchyMetadata() throws Exception
  {
    String name;
    String uniqueName;
    int dimNumber;
    int type;
    int deployment;
    int memberCount;
    String defaultMemberName;
    String allMemberName;
    boolean isMeasure;
    ICalcMember[] calcMembers;
    Level[] levels;
    int numLevels;

    name = readString();
    uniqueName = readString();
    dimNumber = readInt();
    type = readInt();
    deployment = readInt();
    memberCount = readInt();
    defaultMemberName = readString();
    allMemberName = readString();
    isMeasure = readBoolean();

    // read the calculated members
    int numCalcMembers = readInt();
    calcMembers = null;
    if ( numCalcMembers > 0 )
    {
      calcMembers = new ICalcMember[numCalcMembers];
      for ( int i = 0; i < numCalcMembers; i++ )
      {
        // Each calculated member is read from this message's stream and marked as global in scope.
        // The count before them decides how many records are read, for example 2 reads two members
        // before the level count.
        calcMembers[i] = ( ICalcMember ) Cube.readMember( ( Cube ) cube, dimNumber,
                         this );
        ( ( Member ) calcMembers[i] ).setIsGlobalScopeCalculatedMember();
      }
    }
    else
      calcMembers = new ICalcMember[0];

    // Levels follow right after the calculated members, so a wrong member count would shift every
    // later read.
    numLevels = readInt();
    levels = null;
    if ( numLevels > 0 )
    {
      levels = new Level[numLevels];
      for ( int i = 0; i < numLevels; i++ )
      {
        levels[i] = readLevelMetadata();
      }
    }
    else
      levels = new Level[0];

    return new Hierarchy( name, uniqueName, dimNumber, type, deployment, memberCount,
                          defaultMemberName, allMemberName, isMeasure, calcMembers, levels );
  }

  private Level readLevelMetadata() throws Exception
  {
    String name;
    int dimNumber;
    int gen;
    int type;
    int memberCount;
    String[] propNames;
    int[] propTypes;

    name = readString();
    dimNumber = readInt();
    gen = readInt();
    type = readInt();
    memberCount = readInt();
    propNames = readStringArray();
    // A null array from the stream becomes an empty one, so every Level gets non-null property
    // name and type arrays.
    if ( propNames == null )
      propNames = new String[0];

    propTypes = readIntArray();
    if ( propTypes == null )
      propTypes = new int[0];

    return new Level( name, dimNumber, gen, type, memberCount, propNames,
                      propTypes );
  }

  /**
   * Retrieves the basic level info about a particular cube.
   *
   * @return com.ibm.cubeservices.mdx.api.ICube
   */
  public ICube getCube()
  {
    return cube;
  }

  public String getCubeName()
  {
    return cubeName;

  }


}
