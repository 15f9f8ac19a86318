/*
 * Base of every protocol message: subclasses supply pack and unpack, and this class wraps them in
 * a header of an id byte, a type byte and a fixed signature int. putData clears a shared in-memory
 * buffer, writes the header and calls pack. getData and comGetData point the input stream at
 * received bytes and call unpack. Each typed write has a matching read, so a subclass must read
 * its fields in exactly the order it wrote them. Strings carry a presence flag, null dates are
 * sent as zero, and readObject and writeObject prefix each value with a type tag.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.common.ErrValue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;

public abstract class Message {
  public final static byte INVALID_ID   = -128;

  public final static byte MSG_UNKNOWN               = -11; /* unknown message */
  public final static byte MSG_ERROR                 = -1;  /* response from server contains error message */
  public final static byte MSG_SUCCESS               =  0; /* response from server for successful operations */
  public final static byte MSG_TYPE_REQUEST             = 1;
  public final static byte MSG_TYPE_RESPONSE            = 2;
  public final static byte MSG_CONNECT                  = 11;
  public final static byte MSG_CONNECT_ACK              = 12;
  public final static byte MSG_DISCONNECT               = 13;
  public final static byte MSG_GET_CUBES                = 21;
  public final static byte MSG_CUBES                    = 22;
  public final static byte MSG_GET_CUBE_DATA            = 25;
  public final static byte MSG_CUBE_METADATA            = 26;
  public final static byte MSG_CUBE_METADATA_CLIENT     = 27;
  public final static byte MSG_CUBE_STATUS              = 28;
  public final static byte MSG_MEMBERSET                = 29;
  public final static byte MSG_MEMBERSET_CLIENT         = 30;
  public final static byte MSG_EXECUTE                  = 31;
  public final static byte MSG_RESULTSET                = 32;
  public final static byte MSG_FETCH_AXES               = 33;
  public final static byte MSG_FETCH_CELLDATA           = 34;
  public final static byte MSG_DRILLTHROUGH_RESULTSET   = 35;
  public final static byte MSG_ADMIN_SHUTDOWN_SERVER    = 36;
  public final static byte MSG_ADMIN_REFRESH_LOGGER     = 37;
  public final static byte MSG_ADMIN_CONSOLE_LOG        = 38;
  public final static byte MSG_ADMIN_ROLL_LOG           = 39;
  public final static byte MSG_ADMIN_TRACE_CMD          = 40;
  public final static byte MSG_PING_SERVER              = 41;
  public final static byte MSG_FUNCTIONS                = 42;
  public final static byte MSG_ADMIN_REFRESH_SECURITY   = 43;
  public final static byte MSG_ADMIN_START_XMLA_PROVIDER   = 44;
  public final static byte MSG_ADMIN_STOP_XMLA_PROVIDER    = 45;
  public final static byte MSG_XMLA_STATUS               = 46;
  public final static byte MSG_ADMIN_SHOW               = 47;
  public final static byte MSG_ADMIN_CANCEL             = 48;
  public final static byte MSG_EXECUTE_COGNOS           = 49;
  public final static byte MSG_CANCEL_COGNOS           = 50;
  public final static byte MSG_ADMIN_STAT_JVM          = 51;
  public final static byte MSG_EXECUTE_V5              = 52;
  public final static byte MSG_RESULTSET_V5            = 53;
  public final static byte MSG_ADMIN_UPDATE_SERVER_CONFIG = 54;

  public final static byte INVALID_TYPE = -128;
  private byte msgID = MSG_UNKNOWN;
  /**
   * Messages default to the response type unless the two-argument constructor sets another.
   */
  private byte msgType = MSG_TYPE_RESPONSE;
  DataInputStream dis;

  public Message(byte msgID) {
    this.msgID = msgID;
  }

  public Message(byte msgID, byte msgType) {
    this.msgID = msgID;
    this.msgType = msgType;
  }

  // Create objects here so that they are created only once
  ByteArrayOutputStream data = new ByteArrayOutputStream();

  /**
   * Both the buffer and its stream are reused by every putData call on this instance, which is why
   * putData resets the buffer first.
   */
  DataOutputStream dos = new DataOutputStream(data);

  /**
   * Written after the id and type bytes of every packed message and checked by getData.
   */
  public final static int SIGNATURE = 0x0FEEDBAC;

  public Message()
  {
  }

  public void getData(byte[] data) throws Exception
  {
    dis = new DataInputStream(new ByteArrayInputStream(data));

    msgID = (byte) dis.read();
    msgType = readByte();
    int signature = readInt();
    // A mismatched signature only prints a message; unpacking still goes ahead.
    if(signature != SIGNATURE)
    {
      System.err.println("Bad message received.");
    }
    unpack();
  }

  // Used by communication layer service so that
  // a new dis object is not constructed for every
  // incoming message
  public boolean comGetData(DataInputStream p_dis, byte p_msgID, byte p_msgType)
  {
    // The caller has already consumed the id and type bytes and passes them in. No signature is
    // read here, so the stream must sit where unpack's fields begin. Any exception from unpack
    // shows up only as a false return.
    boolean success = true;
    dis = p_dis;
    msgID = p_msgID;
    msgType = p_msgType;
    try
    {
      unpack();
    }
    catch (Exception e)
    {
      success = false;
    }
    return success;
  }

  public byte[] putData() throws Exception {
    // Resetting drops the bytes from any earlier putData, so each call returns only the current
    // message.
    data.reset();
    // write(int) emits the low eight bits, one byte each for id and type, to match the two
    // single-byte reads in getData.
    dos.write(msgID);
    dos.write(msgType);
    writeInt(SIGNATURE);
    pack();
    return data.toByteArray();
  }

  abstract void unpack() throws Exception;

  abstract void pack() throws Exception;

  public int getMessageID() {
    return msgID;
  }
  public byte getMsgID()
  {
    return msgID;
  }

  public byte getMsgType() {
    return msgType;
  }

  public void setMsgType(byte msgType) {
    this.msgType = msgType;
  }
  // The class should provide definition for the following functions which are used to write to and from the channel
   public void writeBytes(byte[] b) throws Exception
   {
     // Length-prefixed, and readBytes expects exactly this layout.
     dos.writeInt(b.length);
     dos.write(b);
   }

   public byte[] readBytes() throws Exception
   {
     int len = dis.readInt();
     if (len < 0) {
       throw new IOException("Invalid byte array length: " + len);
     }
     // Chunks are capped at 8192 bytes and the output grows only with data actually read, so a
     // large declared length from a short stream ends in EOFException. For example, a length of
     // 20000 takes at least three reads of at most 8192 bytes.
     ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
     byte[] buf = new byte[Math.min(len, 8192)];
     while (len > 0) {
       int l = dis.read(buf, 0, Math.min(len, buf.length));
       if (l < 0) {
         throw new EOFException();
       }
       out.write(buf, 0, l);
       len -= l;
     }
     return out.toByteArray();
  }

  public String readString() throws Exception {
    // Matches writeString: a presence flag, then UTF text only when it is true; false means null.
    if (dis.readBoolean()) {
      return dis.readUTF();
    }
    else
      return null;
  }

  public void writeString(String s) throws Exception {
    dos.writeBoolean(s != null);
    if (s != null)
      try {
      dos.writeUTF(s);
    } catch (UTFDataFormatException udfe) {
      // If string too long to be written,
      // truncate to max size for now
      int bytes = 0;
      // writeUTF rejects text over 65535 encoded bytes, so this loop counts bytes per char and
      // stops before the limit. Chars 0x0001 to 0x007F take one byte, NUL and chars up to 0x07FF
      // take two, and all others take three. For example, 30000 three-byte chars stop at end
      // 21845, which is 65535 bytes.
      int end = 0;
      while (end < s.length()) {
        char c = s.charAt(end);
        int n = (c >= 0x0001 && c <= 0x007F) ? 1 : (c <= 0x07FF ? 2 : 3);
        if (bytes + n > 0xFFFF) {
          break;
        }
        bytes += n;
        end++;
      }
      // Dropping a trailing high surrogate keeps the cut from splitting a surrogate pair, and the
      // shorter text still fits.
      if (end > 0 && Character.isHighSurrogate(s.charAt(end - 1))) {
        end--;
      }
      dos.writeUTF(s.substring(0, end));
    }
  }

  public void writeInt(int i) throws Exception {
    dos.writeInt(i);
  }

  public int readInt() throws Exception {
    return dis.readInt();
  }

  public void writeDouble(double d) throws Exception {
    dos.writeDouble(d);
  }

  public double readDouble() throws Exception {
    return dis.readDouble();
  }

  public void writeByte(byte b) throws Exception {
    dos.writeByte(b);
  }

  public byte readByte() throws Exception {
    return dis.readByte();
  }

  public void writeShort(short s) throws Exception {
    dos.writeShort(s);
  }

  public short readShort() throws Exception {
    return dis.readShort();
  }

  public void writeLong(long l) throws Exception {
    dos.writeLong(l);
  }

  protected long readLong() throws Exception {
    return dis.readLong();
  }

  protected String[] readStringArray() throws Exception {
    int n = readInt();
    // A count of zero or less reads as null, so an empty array written by writeStringArray comes
    // back as null.
    if (n < 1) {
      return null;
    }
    ArrayList list = new ArrayList();
    for (int i = 0; i < n; i++) {
      list.add(readString());
    }
    return (String[]) list.toArray(new String[list.size()]);
  }
  protected void writeStringArray(String sarr[]) throws Exception {
    writeInt(sarr.length);
    for (int i = 0; i < sarr.length; i++) {
      writeString(sarr[i]);
    }
  }

  protected int[] readIntArray() throws Exception {
    int n = readInt();
    if (n < 0) {
      throw new IOException("Invalid array length: " + n);
    }
    // Same bounded growth as for other counted arrays: it starts at up to 1024 slots and doubles
    // up to the count. For example, 3000 grows 1024 to 2048 to 3000.
    int iArr[] = new int[Math.min(n, 1024)];
    for (int i = 0; i < n; i++) {
      if (i == iArr.length) {
        int grown[] = new int[(int) Math.min((long) n, 2L * i)];
        System.arraycopy(iArr, 0, grown, 0, i);
        iArr = grown;
      }
      iArr[i] = readInt();
    }
    return iArr;
  }
  protected void writeIntArray(int[] iArr) throws Exception {
    writeInt(iArr.length);
    for (int i = 0; i < iArr.length; i++) {
      writeInt(iArr[i]);
    }
  }

  protected Date readDate() throws Exception {
    Date date = null;
    long time = readLong();
    // Zero means null, to match writeDate, so a Date at exactly the epoch also reads back as null.
    if (time != 0) {
      date = new Date();
      date.setTime(time);
    }
    return date;
  }
  protected void writeDate(Date date) throws Exception {
    if (date != null)
      writeLong(date.getTime());
    else
      writeLong(0);
  }

  public String toString() {
    return "Message: the class " + getClass().getName() + " has not implemented toString()";
  }

  // Possible types that can be found inside Objects
  private final static byte UNKNOWNTYPE = 0;
  /**
   * Tags written before each value by writeObject and switched on by readObject; the numbers are
   * part of the byte format on both ends.
   */
  private final static byte BYTETYPE = 1;
  private final static byte SHORTTYPE = 2;
  private final static byte INTTYPE = 3;
  private final static byte LONGTYPE = 4;
  private final static byte BIGDECIMALTYPE = 5;
  private final static byte FLOATTYPE = 6;
  private final static byte DOUBLETYPE = 7;
  private final static byte STRINGTYPE = 8;
  private final static byte DATETYPE = 9;
  private final static byte MISSINGVALUETYPE = 10;
  private final static byte ERRORVALUETYPE = 11;
  private final static byte TIMESTAMPTYPE = 12;
  private final static byte TIMETYPE = 13;

  public boolean readBoolean() throws Exception {
    return dis.readBoolean();
  }

  public void writeBoolean(boolean b) throws Exception {
    dos.writeBoolean(b);
  }

  public Object readObject() throws Exception {
    // Float values travel as doubles and are narrowed back to Float here, and any unrecognised tag
    // is read as a string.
    switch (readByte()) {
      case UNKNOWNTYPE:
        return readBytes();
      case BYTETYPE:
        return new Byte(readByte());
      case SHORTTYPE:
        return new Short(readShort());
      case INTTYPE:
        return new Integer(readInt());
      case LONGTYPE:
        return new Long(readLong());
      case BIGDECIMALTYPE:
        return new BigDecimal(readString());
      case FLOATTYPE:
        return new Float(readDouble());
      case DOUBLETYPE:
        return new Double(readDouble());
      case STRINGTYPE:
        return readString();
      case DATETYPE:
        return readDate();
      case MISSINGVALUETYPE:
        return null;
      case ERRORVALUETYPE:
        return new ErrValue(readString());
      case TIMESTAMPTYPE:
        return new Timestamp(readLong());
      case TIMETYPE:
        return new Time(readLong());
      default:
        return readString();
    }
  }

  public void writeObject(Object o) throws Exception {
    if (o == null) {
      writeByte(MISSINGVALUETYPE);
    } else if (o instanceof ErrValue) {
      writeByte(ERRORVALUETYPE);
      writeString(((ErrValue) o).getErrorMsg());
    } else if (o instanceof Byte) {
      writeByte(BYTETYPE);
      writeByte(((Byte) o).byteValue());
    } else if (o instanceof Short) {
      writeByte(SHORTTYPE);
      writeShort(((Short) o).shortValue());
    } else if (o instanceof BigDecimal) {
      writeByte(BIGDECIMALTYPE);
      writeString(o.toString());
    } else if (o instanceof Float) {
      writeByte(FLOATTYPE);
      writeDouble(((Float) o).doubleValue());
    } else if (o instanceof Integer) {
      writeByte(INTTYPE);
      writeInt(((Integer) o).intValue());
    } else if (o instanceof Long) {
      writeByte(LONGTYPE);
      writeLong(((Long) o).longValue());
    } else if (o instanceof Double) {
      writeByte(DOUBLETYPE);
      writeDouble(((Double) o).doubleValue());
    } else if (o instanceof String) {
      writeByte(STRINGTYPE);
      writeString((String) o);
    } else if (o instanceof Time) {
      writeByte(TIMETYPE);
      writeLong(((Time) o).getTime());
    } else if (o instanceof Timestamp) {
      writeByte(TIMESTAMPTYPE);
      writeLong(((Timestamp) o).getTime());
    } else if (o instanceof Date) {
      writeByte(DATETYPE);
      writeDate((Date) o);
    } else {
      // Anything not matched above is cast to byte[], so any other object type throws
      // ClassCastException.
      writeByte(UNKNOWNTYPE);
      writeBytes((byte[]) o);
    }
  }
}
