package com.ibm.cubeservices.mdx.protocol;

import java.io.InputStream;

/**
 * Request whose V5 stream is never serialized; only the request id and timeout go on the wire.
 */
public class ExecuteV5Message extends Message {

  InputStream v5Stream;

  String requestId;

  long timeout;

  private final static int MAX_CHUNK_SIZE = 65535;

  public final static long TIMEOUT_NOT_SET = -1L;

  public ExecuteV5Message() throws Exception
  {
  }

  public ExecuteV5Message(InputStream instream, String requestId, long timeout)
  {
    super(Message.MSG_EXECUTE_V5);
    this.v5Stream = instream;
    this.requestId = requestId;
    this.timeout = timeout;
  }

  void unpack() throws Exception
  {
    // With assertions enabled this fails, so this message is not expected to be unpacked through
    // the generic path.
    assert false; // the V5 stream itself is not transferred
    v5Stream = null;
    requestId = readString();
    timeout = readLong();
  }

  void pack() throws Exception
  {
    // With assertions enabled this fails, so this message is not expected to be packed through the
    // generic path.
    assert false; // the V5 stream itself is not transferred
    writeString(requestId);
    writeLong(timeout);
  }
  /**
   * Returns the v5Stream.
   * @return InputStream
   */
  public InputStream getV5Stream()
  {
    return v5Stream;
  }

  /**
   * Returns the requestId.
   * @return String
   */
  public String getRequestId()
  {
    return requestId;
  }

  /**
   * Returns the timeout.
   * @return long
   */
  public long getTimeout()
  {
    return timeout;
  }

}
