/*
 * Handles a member-set exchange on the client. The request form packs the cube name, metadata
 * object name, relation and calc-member flag. The response form, built from a connection, reads
 * the object name, relation, cube details and member list. When it reads a response, it reuses the
 * connection's cached cube unless that cube is missing or out of date. In that case it registers a
 * new Cube on the connection before it attaches the members.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.api.Cube;
import com.ibm.cubeservices.mdx.api.CubeServerClient;
import com.ibm.cubeservices.mdx.api.ICube;
import com.ibm.cubeservices.mdx.api.IMember;
import com.ibm.cubeservices.mdx.common.CubeServerConstants;

import java.util.ArrayList;
import java.util.Date;

public class MemberSetMessageClient extends Message {
  private ArrayList members;
  private CubeServerClient con = null;
  private ICube cube = null;
  private String metadataObjectName;
  private int relation;
  private boolean includeCalcMembers;

  public MemberSetMessageClient(ICube cube, String metadataObjectName, int relation, boolean includeCalcMembers) {
    super(Message.MSG_MEMBERSET);
    this.cube = cube;
    this.metadataObjectName = metadataObjectName;
    this.relation = relation;
    this.includeCalcMembers = includeCalcMembers;
  }

  public MemberSetMessageClient(CubeServerClient connection) {
    super(Message.MSG_MEMBERSET);
    con = connection;
  }

  void unpack() throws Exception {
    // read back the parameters we sent to server
    metadataObjectName = readString();
    relation = readInt();

    String cubeName = readString();
    int status = readInt();
    Date lastDataUpdate = readDate();
    Date lastSchemaUpdate = readDate();
    // check if we need to cache the cube ...
    ICube cube = (Cube) con.lookupCube(cubeName);
    // The cached cube is replaced when it is absent, its handle is stale, it has no schema time,
    // or its schema time is before the one just read. The new Cube takes the server's status and
    // data-update time.
    if (cube == null ||
      cube.getStatus(false) == CubeServerConstants.CUBE_STATE_STALE_HANDLE ||
      cube.getLastSchemaUpdate() == null ||
      cube.getLastSchemaUpdate().before(lastSchemaUpdate)) {
      cube = new Cube(con, cubeName, status, lastDataUpdate);
      con.addCube(cube);
    }
    int numMembers = readInt();
    members = new ArrayList();
    // The dimension id is present only when at least one member follows, so a count of zero or
    // less reads nothing more and leaves the list empty.
    if (numMembers > 0) {
      int dimid = readInt();
      for (int i = 0; i < numMembers; i++) {
        IMember m = Cube.readMember(cube, dimid, this);
        members.add(m);
      }
    }
    // Keeps the cube the members were read against, which may be the newly created one.
    this.cube = cube;
  }
  public void pack() throws Exception {
    // Needs the cube given to the four-argument constructor; the connection-only constructor
    // leaves it null.
    writeString(cube.getName());
    writeString(metadataObjectName);
    writeInt(relation);
    writeBoolean(includeCalcMembers);
  }

  public ArrayList getResult() {
    return members;
  }
  public ICube getCube() {
    return cube;
  }
}
