package com.zalnenex.server.cluster.messages;

import com.zalnenex.server.cluster.ClusterHostId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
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
            ObjectInputStream ois = new ObjectInputStream( bais );
            TCPClusterMessage message = (TCPClusterMessage) ois.readObject();

            return message;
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


    protected static final int TCP_BUFFER_SIZE = 1500;
    public static final int TCP_CLUSTER_STATUS_RESPONSE = 1;
    public static final int TCP_CLUSTER_MESSAGE = 2;
    public static final int TCP_CLUSTER_QUERY_RESPONSE = 3;
    public static final int TCP_CLUSTER_QUERY = 4;
}
