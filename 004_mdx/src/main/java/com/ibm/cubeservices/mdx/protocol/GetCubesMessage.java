/*
 * Requests the cube list; only the common header is sent, with no body.
 */
package com.ibm.cubeservices.mdx.protocol;

public class GetCubesMessage extends Message {

  public GetCubesMessage() throws Exception
  {
    super(Message.MSG_GET_CUBES);
  }

  void unpack() throws Exception 
  {
  }

  void pack() throws Exception
  {
  }

}
