package com.ibm.cubeservices.mdx.protocol;

/**
 * Request carrying a query, sent as a chunk count followed by the query split into UTF strings.
 */
public class ExecuteMessage extends Message {

  String query;

  public ExecuteMessage() throws Exception
  {
  }

  public ExecuteMessage(String query)
  {
    super(Message.MSG_EXECUTE);
    this.query = query;
  }

  void unpack() throws Exception
  {
    int totalChunks = readInt();
    query = readString();
    for (int i = 1; i < totalChunks; i++)
    {
      query += readString();
    }
  }

  /**
   * chunk size in number of characters to use when
   * dividing up the query into a multi-chunk message
   */
  private final static int CHUNK_SIZE = 30000;

  /**
   * Writes the number of chunks followed by the query
   * split into UTF strings of at most CHUNK_SIZE characters.
   *
   * @throws Exception
   */
  void pack() throws Exception
  {
    int length = query.length();
    int chunks = length / CHUNK_SIZE;
    // Rounds up: 65000 characters give 2 full chunks and 1 remainder chunk, so 3.
    chunks += length % CHUNK_SIZE != 0 ? 1 : 0;
    writeInt(chunks);
    int start = 0;
    for (int i = 0; i < chunks - 1; i++)
    {
      writeString(query.substring(start, start + CHUNK_SIZE));
      start += CHUNK_SIZE;
    }
    // writes last (or only) chunk
    writeString(query.substring(start));
  }
  /**
   * Returns the query.
   * @return String
   */
  public String getQuery()
  {
    return query;
  }

}
