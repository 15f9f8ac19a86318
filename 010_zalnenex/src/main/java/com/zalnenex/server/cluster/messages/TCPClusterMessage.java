/*
 * Base of the TCP cluster messages, turning a message into a length-prefixed frame of
 * Java-serialized bytes and back. toByteBuffer serializes the whole object and prepends its size
 * as a 4-byte int, the header MessageReader.readChannel uses to cut frames. decodeMessage
 * deserializes a frame body while refusing any class outside the java. and com.zalnenex. packages.
 * I/O and class lookup failures print a trace and return null.
 */
package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.nio.ByteBuffer;

/**
 * TCPClusterMessage is the base class for messages sent over TCP within a
 * server cluster.
 */
public abstract class TCPClusterMessage extends ProtocolMessage
{
    protected TCPClusterMessage( ClusterHostId senderId, InetAddress sender )
    {
        super(senderId, sender);
    }

    protected ByteBuffer toByteBuffer()
    {
        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(this);

            // A 250-byte serialization, for example, yields a 254-byte buffer whose first int is
            // 250; flip leaves it ready for the channel write.
            ByteBuffer result = ByteBuffer.allocate( baos.size() + 4 );
            byte[] serializedObject = baos.toByteArray();

            result.putInt(serializedObject.length);
            result.put(serializedObject);
            result.flip();
            return result;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    static TCPClusterMessage decodeMessage( byte a_byteArray[] )
    {
        try
        {
            // generic
            ByteArrayInputStream bais = new ByteArrayInputStream( a_byteArray );
            ObjectInputStream ois = new ObjectInputStream( bais )
            {
                protected Class<?> resolveClass( ObjectStreamClass desc ) throws IOException, ClassNotFoundException
                {
                    // Each class named in the stream, including the interfaces of proxy classes
                    // below, is checked before it is loaded. A refused name stops the read with
                    // InvalidClassException, which is caught below as an IOException.
                    if (!isAllowedClass(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "class not allowed in cluster message");
                    return super.resolveClass(desc);
                }

                protected Class<?> resolveProxyClass( String[] interfaces ) throws IOException, ClassNotFoundException
                {
                    for (String name : interfaces)
                    {
                        if (!isAllowedClass(name))
                            throw new InvalidClassException(name, "class not allowed in cluster message");
                    }
                    return super.resolveProxyClass(interfaces);
                }
            };
            // An allowed object that is not a TCPClusterMessage fails this cast with
            // ClassCastException, which is not caught here.
            return (TCPClusterMessage) ois.readObject();
        }
        catch (IOException e)
        {
            e.printStackTrace(System.err);
            return null;
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace(System.err);
            return null;
        }
    }

    private static boolean isAllowedClass( String name )
    {
        String n = name;
        // Array names are reduced to their element type. "[[I" leaves "I", a one-letter primitive
        // code, while "[Ljava.lang.String;" leaves "java.lang.String", which then meets the prefix
        // test.
        if (n.startsWith("["))
        {
            while (n.startsWith("["))
                n = n.substring(1);
            if (n.length() == 1)
                return true; // primitive array
            if (n.startsWith("L") && n.endsWith(";"))
                n = n.substring(1, n.length() - 1);
        }
        return n.startsWith("java.") || n.startsWith("com.zalnenex.");
    }


    protected static final int TCP_BUFFER_SIZE = 1500;
    /**
     * Values returned by the subclasses' getCode.
     */
    public static final int TCP_CLUSTER_STATUS_RESPONSE = 1;
    public static final int TCP_CLUSTER_MESSAGE = 2;
    public static final int TCP_CLUSTER_QUERY_RESPONSE = 3;
    public static final int TCP_CLUSTER_QUERY = 4;
}
