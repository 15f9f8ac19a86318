/*
 * Ping request with an empty body; only the common header is sent.
 */
package com.ibm.cubeservices.mdx.protocol;

public class PingServerMessage extends Message {

  public PingServerMessage() {
    super(Message.MSG_PING_SERVER);
  }

  void unpack() {
  }

  void pack() {
  }

}
