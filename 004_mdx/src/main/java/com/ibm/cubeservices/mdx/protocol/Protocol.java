/*
 * Abstract transport for exchanging Message objects. Subclasses supply the raw send, receive,
 * connect-acknowledgement receive, close, input flush and connect hooks. The two synchronized
 * methods here fix the order of each round trip: flushInput first, then send, then read exactly
 * one reply. Connect messages take their own path: preConnect runs before sending, recvConnectAck
 * reads the reply, and postConnect always runs last.
 */
package com.ibm.cubeservices.mdx.protocol;

public abstract class Protocol
{

  public static final int version = 7;

  public Protocol()
  {

  }

  public abstract void send(Message paramMessage)
    throws Exception;

  public abstract Message recv()
    throws Exception;

  public abstract Message recvConnectAck()
    throws Exception;

  public abstract void close()
    throws Exception;

  /**
   * Synchronized on the instance, so one thread's send and receive cannot interleave with
   * another's. The assert sends connect messages to sendConnectMessage, but only when assertions
   * are enabled.
   */
  public synchronized Message sendMessage(Message message)
    throws Exception
  {
    assert !(message instanceof ConnectMessage);
    this.flushInput();
    this.send(message);
    return this.recv();
  }

  /**
   * postConnect is in the finally block, so it runs even if send or recvConnectAck throws. It also
   * runs if flushInput throws, in which case preConnect never ran.
   */
  public synchronized Message sendConnectMessage(Message message)
    throws Exception
  {
    assert message instanceof ConnectMessage;
    try
    {
      this.flushInput();
      this.preConnect();
      this.send(message);
      return this.recvConnectAck();
    }
    finally
    {
      this.postConnect();
    }
  }

  protected abstract void flushInput()
    throws Exception;

  public void setSessionContext()
  {

  }

  protected abstract void preConnect()
    throws Exception;

  protected abstract void postConnect()
    throws Exception;

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError and keeps the
   * original as its cause.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }

  static Class protocolClass;
}
