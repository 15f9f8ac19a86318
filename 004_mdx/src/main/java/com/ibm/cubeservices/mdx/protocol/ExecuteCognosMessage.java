package com.ibm.cubeservices.mdx.protocol;

/**
 * Request carrying a query, a request id and a timeout; the query is split into UTF chunks so it
 * is not limited by the single-string size of writeUTF.
 */
public class ExecuteCognosMessage extends Message {

  String query, requestId;

  long timeout;

  public final static long TIMEOUT_NOT_SET = -1L;

  public ExecuteCognosMessage() throws Exception
  {
  }

  public ExecuteCognosMessage(String query, String requestId, long timeout)
  {
    super(Message.MSG_EXECUTE_COGNOS);
    this.query = query;
    this.requestId = requestId;
    this.timeout = timeout;
  }

  void unpack() throws Exception
  {
    // The chunk count comes first, so the reader knows how many strings to concatenate back into
    // one query.
    int totalChunks = readInt();
    query = readString();
    for (int i = 1; i < totalChunks; i++)
    {
      query += readString();
    }
    requestId = readString();
    timeout = readLong();
  }

  /**
   * A chunk of 21845 characters fits writeUTF even when each character encodes as three bytes,
   * so no chunk exceeds the 65535-byte limit.
   */
  private final static int MAX_CHUNK_SIZE = 65535 / 3; // character limit so the UTF byte limit holds

  void pack() throws Exception
  {
    int length = query.length();
    // Rounds up: a length of 70000 gives 3 full chunks plus a remainder, so 4 chunks; an empty
    // query gives 0 chunks yet one empty string is still written below.
    int chunks = length / MAX_CHUNK_SIZE;
    if (chunks * MAX_CHUNK_SIZE != length)
      chunks++;
    writeInt(chunks);
    int start = 0;
    for (int i = 0; i < chunks - 1; i++)
    {
      writeString(query.substring(start, (start + MAX_CHUNK_SIZE)));
      start += MAX_CHUNK_SIZE;
    }
    // writes last (or only) chunk
    writeString(query.substring(start));
    writeString(requestId);
    writeLong(timeout);
  }
  /**
   * Returns the query.
   * @return String
   */
  public String getQuery()
  {
    return query;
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
