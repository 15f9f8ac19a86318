/*
 * TCP transport for Message objects. send frames each packed message with a four-byte length
 * prefix. recv reads one frame, picks a Message subclass from the first byte and lets it unpack
 * the bytes. The connecting constructor retries refused connections, and recvConnectAck expects a
 * bare signature int before the first framed reply. preConnect sets a socket read timeout and
 * postConnect clears it; the timeout retries in recvConnectAck and recv depend on that timeout.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.api.CubeServerClient;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class NetProtocolClient extends Protocol {

  private Socket soc;
  private DataInputStream dis;
  private DataOutputStream dos;
  private BufferedOutputStream bos;
  private CubeServerClient connection;
  private final static int CONN_NUM_RETRIES = 5;
  private final static int READ_BUFFER_SIZE = 8192;

  public NetProtocolClient(String server, int port, CubeServerClient con) throws Exception
  {
    connection = con;

    // Makes up to six attempts (indices 0 through 5) and retries only on ConnectException, with a
    // one-second pause. The last refusal is rethrown, and other exceptions pass through at once.
    for(int i = 0; i <= CONN_NUM_RETRIES; i++)
    {
      try
      {
        soc = new Socket(server, port);
        soc.setTcpNoDelay(true);
        dis = new DataInputStream(soc.getInputStream());
        // Only the input stream is opened here; send builds its own output path on each call.
        break;
      }
      catch(ConnectException e)
      {
        if(i == CONN_NUM_RETRIES)
        {
          throw e;
        }
        else
        {
          System.gc();
          Thread.sleep(1000);
        }
      }
    }
  }

  public NetProtocolClient(Socket soc) throws Exception {
    this.soc = soc;
    soc.setTcpNoDelay(true);
    dis = new DataInputStream(soc.getInputStream());
    dos = new DataOutputStream(soc.getOutputStream());
  }

  public void send(Message msg) throws Exception {
    // The length prefix goes into its own four-byte array. Prefix and body then go through a
    // buffer sized to hold both, so one flush hands them to the socket together. For example, a
    // 100-byte message gets a 104-byte buffer.
    byte data[] = msg.putData();
    ByteArrayOutputStream dataOut = new ByteArrayOutputStream();
    dos = new DataOutputStream(dataOut);
    dos.writeInt(data.length);
    byte lenStream[] = dataOut.toByteArray();
    bos = new BufferedOutputStream(soc.getOutputStream(), lenStream.length + data.length);
    bos.write(lenStream);
    bos.write(data);
    bos.flush();
  }

  public synchronized  Message recvConnectAck() throws Exception
  {
    // Retries only on read timeouts, again up to six attempts with one-second pauses. A wrong
    // signature returns an ErrorMessage instead of throwing.
    for(int i = 0; i <= CONN_NUM_RETRIES; i++)
    {
      try
      {
        int TestInt = dis.readInt();
        if(TestInt != Message.SIGNATURE)
        {
          System.err.println("Protocol: Unknown message received from RemoteServer: ");
          return new ErrorMessage(-100, "Invalid Message");
        }
        break;
      }
      catch(SocketTimeoutException ste)
      {
        if(i == CONN_NUM_RETRIES)
        {
          throw ste;
        }
        else
        {
          System.gc();
          Thread.sleep(1000);
        }
      }
    }

    // With the signature consumed, the acknowledgement itself arrives as a normal framed message.
    return recv();
  }

  public synchronized Message recv() throws Exception
  {
    Message msg = null;
    int retryNum = 0;
    int len = dis.readInt();
    if (len <= 0)
    {
      throw new IOException("Invalid message length: " + len);
    }
    // Chunks of at most 8192 bytes are read until the declared length is met, and a stream that
    // ends early raises EOFException.
    ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(len, READ_BUFFER_SIZE));
    byte buf[] = new byte[Math.min(len, READ_BUFFER_SIZE)];
    while (len > 0) {
      try
      {
        int l = dis.read(buf, 0, Math.min(len, buf.length));
        if (l < 0)
        {
          throw new EOFException();
        }
        received.write(buf, 0, l);
        len -= l;
      }
      catch(SocketTimeoutException ste)
      {
        // Timeouts are counted across the whole frame, and bytes already read are kept. The fifth
        // timeout rethrows, so one message waits through at most four one-second pauses.
        if(++retryNum == CONN_NUM_RETRIES)
        {
          throw ste;
        }
        else
        {
          System.gc();
          Thread.sleep(1000);
        }
      }
    }
    byte tmpData[] = received.toByteArray();

    // The first byte is the id written by putData; getData rereads it, along with the type and
    // signature, from this same array. Ids not listed yield an ErrorMessage with code -100 and
    // nothing is unpacked.
    switch(tmpData[0])
    {
      case Message.MSG_ERROR:
        msg = new ErrorMessage();
        break;
      case Message.MSG_SUCCESS:
        msg = new SuccessMessage();
        break;
      case Message.MSG_CONNECT:
        msg = new ConnectMessage();
        break;
      case Message.MSG_CONNECT_ACK:
        msg = new ConnectAckMessage();
        break;
      case Message.MSG_DISCONNECT:
        msg = new DisconnectMessage();
        break;
      case Message.MSG_GET_CUBES:
        msg = new GetCubesMessage();
        break;
      case Message.MSG_CUBES:
        msg = new CubesMessage();
        break;
      case Message.MSG_RESULTSET:
        // Result-set, metadata and member-set responses get the connection so they can look up and
        // cache cubes on it.
        msg = new ResultSetMessageClient(connection);
        break;
      case Message.MSG_EXECUTE:
        msg = new ExecuteMessage();
        break;
      case Message.MSG_CUBE_METADATA_CLIENT:
        msg = new CubeMetaDataMessageClient(connection);
        break;
      case Message.MSG_MEMBERSET_CLIENT:
        msg = new MemberSetMessageClient(connection);
        break;
      case Message.MSG_CUBE_STATUS:
        msg = new CubeStatusMessage();
        break;
      case Message.MSG_FUNCTIONS:
        msg = new FunctionsMessage();
        break;
      case Message.MSG_XMLA_STATUS:
        msg = new XMLAStatusMessage();
        break;
      case Message.MSG_ADMIN_SHOW:
        msg = new ShowSessions();
        break;
      case Message.MSG_ADMIN_CANCEL:
        msg = new CancelSessions();
        break;
      default:
        // unrecognized message
        System.err.println("Protocol: Unknown message received from RemoteServer: " + tmpData[0]);
        return new ErrorMessage(-100, "Invalid Message");
    }
    msg.getData(tmpData);

    return msg;
  }

  public void close() throws Exception
  {
    // References are cleared even if close throws, so the socket and streams are not reused
    // afterwards.
    try {
      soc.close();
    } finally {
      // release references to the socket, streams and connection
      soc = null;
      dis = null;
      dos = null;
      bos = null;
      connection = null;
    }
  }

  protected void flushInput() throws Exception {
    // Skips only bytes already available without blocking; data still in transit stays.
    dis.skip(dis.available());
  }

  protected void preConnect() throws SocketException
  {
    // The driver's connect timeout becomes the read timeout, so blocking reads during the
    // handshake can end in SocketTimeoutException.
    soc.setSoTimeout(connection.getDriver().getConnectTimeout());
  }

  protected void postConnect() throws SocketException
  {
    // Zero means no timeout, so later reads block until data arrives or the socket closes.
    soc.setSoTimeout(0);
  }
}
