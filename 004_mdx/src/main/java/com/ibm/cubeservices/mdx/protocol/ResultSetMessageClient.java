/*
 * Decodes a server reply into a client-side result. unpack reads two flags that choose a
 * drill-through row set, a DDL result, or an MDX result built from axes of tuples, a slicer tuple,
 * property names and cell data. For MDX results the cube is resolved through the connection and
 * replaced in the cache when needed, and each axis reuses member objects through a map keyed by
 * dimension and member id. The result is kept for getResultSet. The second constructor sets only
 * resultSet and leaves con null, which the MDX and DDL reading paths use.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.api.Cube;
import com.ibm.cubeservices.mdx.api.CubeServerClient;
import com.ibm.cubeservices.mdx.api.DDLResult;
import com.ibm.cubeservices.mdx.api.DrillThroughResultSet;
import com.ibm.cubeservices.mdx.api.ICalcMember;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.api.INamedSet;
import com.ibm.cubeservices.mdx.api.IResultSet;
import com.ibm.cubeservices.mdx.api.Member;
import com.ibm.cubeservices.mdx.api.NamedSet;
import com.ibm.cubeservices.mdx.api.PropertyNameClient;
import com.ibm.cubeservices.mdx.api.ResultSet;
import com.ibm.cubeservices.mdx.api.Tuple;
import com.ibm.cubeservices.mdx.common.CellData;
import com.ibm.cubeservices.mdx.common.CubeServerConstants;
import com.ibm.cubeservices.mdx.common.MDXException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ResultSetMessageClient extends Message
{

  public ResultSetMessageClient(CubeServerClient connection)
  {
    super((byte) 32);
    con = connection;
  }

  public ResultSetMessageClient(IResultSet rs)
  {
    resultSet = rs;
  }

  /**
   * The read order is: drill-through flag, DDL flag, statement id, cube name, status, data date,
   * schema date, calculated members, axes, slicer, then cell data. The stream carries no field
   * tags, so this order must match the sender exactly.
   */
  void unpack() throws Exception
  {
    boolean isDrillThru = this.readBoolean();
    if ( isDrillThru )
    {
      unpackDrillThroughResultSet();
      return;
    }
    boolean isDDL = this.readBoolean();
    if ( isDDL )
    {
      unpackDDLResult();
      return;
    }

    String stmtId = this.readString();
    String cubeName = this.readString();
    int status = this.readInt();
    Date lastDataUpdate = this.readDate();
    Date lastSchemaUpdate = this.readDate();
    ICube cube = con.lookupCube(cubeName);
    // reload the cube when it is unknown, has status 4 or an outdated schema
    if ((cube == null) ||
        (cube.getLastSchemaUpdate() == null) ||
        (cube.getStatus(false) == CubeServerConstants.CUBE_STATE_STALE_HANDLE)
        || (cube.getLastSchemaUpdate().before(lastSchemaUpdate)))
    {
      // The new Cube takes its status and data date from this reply and is added to the
      // connection, so later lookups by name return it.
      cube = new Cube(con, cubeName, status, lastDataUpdate);
      con.addCube(cube);
    }
    // This is set before the axes are read, so getCube returns the cube even if a later read
    // throws.
    resultCube = cube;

    // read query scope calculated members
    int numCalcMembers = this.readInt();
    // Each calculated member is sent with its dimension id in front.
    // setIfQueryScopeCalculatedMember may later overwrite these entries with the matching member
    // objects read from the axes.
    ICalcMember[] calcMembers = new ICalcMember[numCalcMembers]; 
    for ( int i=0; i < numCalcMembers; ++i )
    {
      int dimId  = this.readInt();
      calcMembers[i] = (ICalcMember)Cube.readMember(cube, dimId, this);
    }

    int num = this.readInt();
    Tuple[][] axes = null;
    int[] axisLengths = null;
    //maintain a hashmap of members by dimension/memberid.
	  HashMap distinctMembers = new HashMap();
    PropertyNameClient[][] propNames = null;

    // num is the axis count. When it is zero, axes and propNames stay null and axisLengths becomes
    // an empty array below.
    if (num > 0)
    {
      axes = new Tuple[num][];
      propNames = new PropertyNameClient[num][];
      
      for (int i = 0; i < num; i++)
      {
        int numTuples = this.readInt();
        axes[i] = new Tuple[numTuples];

        // For an empty axis the sender sends no member header, no member list and no property
        // count, so reading moves straight on to the next axis.
        if ( numTuples == 0)
        {
          propNames[i] = new PropertyNameClient[0];
        }
        else
        {
          // The header gives the number of members in each tuple, followed by one dimension id for
          // each position in the tuple.
          int numMembers = this.readInt();
          int[] dimIds = new int[numMembers];
  
          for (int m = 0; m < numMembers; m++)
          {
            dimIds[m] = this.readInt();
          }
                
          // Each distinct member is sent in full only once per dimension position, and tuples then
          // refer to it by member id alone. For example, 3 tuples over 2 dimensions with 2 and 3
          // distinct members send 5 full members, then 6 ids.
          for (int m = 0; m < numMembers; m++)
          {
            int numDistinctMembers = this.readInt();
            for(int k=0; k < numDistinctMembers; k++)
            {
              Member aMember = (Member)Cube.readMember( cube, dimIds[m], this);
              setIfQueryScopeCalculatedMember(aMember, calcMembers);
              // The key pairs the dimension id with the member id, so the same member id in two
              // dimensions stays as two separate entries.
              MemberIdentifier mId= new MemberIdentifier(dimIds[m], aMember.getMemberID());
              distinctMembers.put(mId, aMember);
            }
          }
  
          for (int j = 0; j < numTuples; j++)
          {
            Member[] members = new Member[numMembers];
            for (int m = 0; m < numMembers; m++)
            {
              int memberID = this.readInt();
              MemberIdentifier mId = new MemberIdentifier(dimIds[m], memberID);
              // An id that was not in this axis's distinct list returns null from the map, so that
              // tuple position holds null.
              members[m] = (Member)distinctMembers.get(mId);
            }
            axes[i][j] = new Tuple(members); 
          }
          // The map is cleared after each axis, so member ids resolve only against the distinct
          // members sent for the current axis.
          distinctMembers.clear();
        
          int numProps = this.readInt();
          propNames[i] = new PropertyNameClient[numProps];
          if (numProps > 0)
          {
            for (int j = 0 ; j < numProps; j++)
            {
              String n = this.readString();
              String l = this.readString(); 
              // A non-empty second string is a level name. For an empty Cube it is kept as plain
              // text; otherwise it is looked up on the cube. An empty string means the property is
              // tied to no level.
              if ( l.length() != 0 )
              {
                if(cube instanceof Cube && ((Cube) cube).isEmpty())
                {
                  propNames[i][j] = new PropertyNameClient(n, l);
                }
                else
                {
                  propNames[i][j] = new PropertyNameClient(n, cube.lookupLevel(l));
                }
              }
              else
              {
                propNames[i][j] = new PropertyNameClient(n);
              }
            }
          }
        }
      }
    }

    // Any positive count reads exactly one slicer tuple. Its members are read in full, without
    // using the distinct-member map.
    num = this.readInt();
    Tuple slicer = null;
    if (num > 0)
    {
        int numMembers = this.readInt();
        int[] dimIds = new int[numMembers];
        for (int m = 0; m < numMembers; m++)
        {
            dimIds[m] = this.readInt();
        }
        Member[] members = new Member[numMembers];
        for (int m = 0; m < numMembers; m++)
        {
            members[m] = (Member)Cube.readMember( cube, dimIds[m], this);
        }
        slicer = new Tuple(members); 
    }

    // axisLengths gives CellData its shape. For example, two axes with 3 and 4 tuples give {3, 4}.
    if (axes == null)
    {
        axisLengths = new int[0];
    }
    else
    {
        axisLengths = new int[axes.length];
        for (int i = 0; i < axes.length; i++)
        {
            axisLengths[i] = axes[i].length;
        }
    }

    CellData cellData = new CellData(axisLengths);
    cellData.unpack(this);
    resultSet = new ResultSet(stmtId, cube, axes, cellData, slicer, propNames,
    		calcMembers);
  }

  /**
   * Compares unique names against every calculated-member entry and does not stop at the first
   * match. Each matching entry is replaced by this axis member, which is then flagged as
   * query-scope calculated.
   */
  private void setIfQueryScopeCalculatedMember(Member member, ICalcMember[] calcMembers) throws MDXException
  {
    for(int i=0; i < calcMembers.length; i++)
    {
      if ( member.getUniqueName().equals(calcMembers[i].getUniqueName()))
      {
        calcMembers[i] = member;
        member.setIsQueryScopeCalculatedMember();
      }
    }
  }

  /**
   * Reads the DDL type, cube name and name. A session member then adds a dimension id and the
   * member. A session set adds a unique name, which is skipped, and then the set itself through
   * readSet. Any other type carries nothing more.
   */
  private void unpackDDLResult() throws Exception
  {
    int ddlType = this.readInt();
    String cubeName = this.readString();
    String name = this.readString();
    Member calcMember = null;
    NamedSet namedSet = null;

    if ( ddlType == DDLResult.DDL_CREATE_SESSION_MEMBER )
    {
      ICube cube = (Cube)con.getCube(cubeName);

      int dimid = this.readInt();
      calcMember = (Member)Cube.readMember(cube, dimid, this);
      calcMember.setIsSessionScopeCalculatedMember();
      resultSet = new DDLResult(ddlType, cubeName, name, calcMember);
    }
    else if ( ddlType == DDLResult.DDL_CREATE_SESSION_SET )
    {
      ICube cube = (Cube)con.getCube(cubeName);

      // skip the unique name sent ahead of the set
      this.readString();
      namedSet = (NamedSet)readSet( cube, this );
      namedSet.setIsSessionScopeNamedSet();
      resultSet = new DDLResult(ddlType, cubeName, name, namedSet);
    }
    else
    {
      resultSet = new DDLResult(ddlType, cubeName, name);
    }
  }

  /**
   * Each column is sent as its name followed by an int type. Every row is preceded by a true flag,
   * and a single false flag ends the list, so an empty row set is just that one false.
   */
  private void unpackDrillThroughResultSet() throws Exception
  {
    int numColumns = this.readInt();
    String[] columnNames = new String[numColumns];
    int[]    columnTypes = new int[numColumns];
    for ( int i=0; i< numColumns; i++)
    {
      columnNames[i] = this.readString();
      columnTypes[i] = this.readInt();
    }

    ArrayList rows = new ArrayList();
    // unpack rows until readBoolean() returns false
    while ( this.readBoolean() )
    {
      Object[] aRow = new Object[ numColumns ];
      for ( int j=0; j < numColumns; j++ )
      {
        aRow[j] = this.readObject();
      }
      rows.add(aRow);
    }

    resultSet = new DrillThroughResultSet( columnNames, columnTypes, rows );
  }

  /**
   * Returns null on an instance built with the connection constructor until unpack has finished.
   */
  public IResultSet getResultSet()
  {
    return resultSet;
  }

  /**
   * With assertions disabled, this returns without writing anything.
   */
  public void pack()
  throws Exception
  {
    assert false;
  }

  public ICube getCube()
  {
    return resultCube;
  }
  
  /**
   * Reads a unique name, a with-spec, a set expression and a tuple count. Each tuple is then a
   * member count followed by a dimension id and a member for each position. withSpec is passed to
   * NamedSet both as the with-spec and as the expression argument.
   */
  public static INamedSet readSet(ICube cube, Message msg)
        throws Exception
    {
  
      String uniqueName = msg.readString();
      String withSpec = msg.readString();
      String setExpr = msg.readString();
      
      String expr = withSpec;
      int numTuples = msg.readInt();
      Tuple tuples[] = new Tuple[numTuples];
  
      for (int i = 0; i < numTuples; i++)
      {
          int numMembers = msg.readInt();
          IMember members[] = new IMember[numMembers];
          for (int m = 0; m < numMembers; m++)
          {
              int dimid = msg.readInt();
              IMember member = Cube.readMember(cube, dimid, msg); 
              members[m] = member;
          }
          Tuple tuple = new Tuple(members);
          tuples[i] = tuple;
      }
      NamedSet newNamedSet = new NamedSet((Cube)cube, uniqueName, tuples, withSpec, expr, setExpr);
      newNamedSet.setUniqueName();
      return newNamedSet;
    }

  /**
   * Turns ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the original as
   * its cause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError()
      .initCause(e);
    }
  }

  static Class resultSetMessageClientClass;

  private CubeServerClient con;

  private ICube resultCube;

  private IResultSet resultSet = null;

  /**
   * Map key for distinctMembers. equals and hashCode both use the two ids, so equal pairs find the
   * same entry.
   */
  private class MemberIdentifier
  {
    private int dimID;
    private int memID;
    
    private MemberIdentifier (int dimID, int memID)
    {
      this.dimID = dimID;
      this.memID = memID;
    }
    
    public int getDimNumber()
    {
      return dimID;
    }
    
    public int getMemberID()
    {
      return memID;
    }
    
    /**
     * For example, dimension 2 with member 5 hashes to 2*17 + 5*23 = 149.
     */
    public int hashCode() 
    {
      return dimID * 17 + memID * 23;
    }
    
    public boolean equals(Object o) 
    {
      if (this == o) 
      {
        return true;
      }
        
      if (!(o instanceof MemberIdentifier)) {
        return false;
      }
      MemberIdentifier mId2 = (MemberIdentifier)o;
      
      if((memID == mId2.memID) && (dimID == mId2.dimID)) 
      {
        return true;
      }
        
      return false;
    }
  }
}
