/*
 * Serializes a cluster message and sends it over UDP: subclasses build the body in
 * toByteArrayOutputStream, and sendDatagram prefixes it with its length and sends it as one
 * datagram from a new socket. initializeBuffer writes the shared header fields (code, host id,
 * port) to a stream.
 */
package com.zalnenex.server.cluster.messages;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public abstract class UDPClusterMessage extends ProtocolMessage {
	private int mPort;
	
	public static final int UDP_CLUSTER_STATUS_QUERY = 1466462015;
	public static final int UDP_I_AM_SECONDARY = 1332701551;
	public static final int UDP_HEARTBEAT = 1332701550;
	
	protected static final int UDP_BUFFER_SIZE = 512;
	
	public UDPClusterMessage(byte[] messageCode, InetAddress sender, int port) {
		super(messageCode, sender);
		mPort = port;
	}

	public int getPort() {
		return mPort;
	}
	
	public void sendDatagram(InetSocketAddress saddr) throws IOException {
		ByteArrayOutputStream baos = toByteArrayOutputStream();
		ByteArrayOutputStream header = new ByteArrayOutputStream(baos.size() + 2);
		DataOutputStream headerOs = new DataOutputStream(header);
		DatagramSocket ds = null;
		try {
			// The prefix is the body size as a 16-bit big-endian short; a 40-byte body gives
			// 0x0028 followed by the 40 bytes, 42 in all.
			headerOs.writeShort(baos.size());
			baos.writeTo(headerOs);
			byte[] payload = header.toByteArray();
			DatagramPacket packet = new DatagramPacket(payload,payload.length,saddr);
			ds = new DatagramSocket();
			ds.send(packet);
		} finally {
			// Closing in finally releases the socket even when send throws.
			if (ds != null) ds.close();
		}
	}
	
	protected void initializeBuffer(DataOutputStream dos) throws IOException {
		dos.writeInt(getCode());
		// Host id bytes use the platform default charset and carry no length field.
		dos.write(getHostId().getBytes());
		dos.writeInt(mPort);
		dos.flush();
	}

	protected void toString(StringBuffer b) {
		b.append("hostId: ")
		 .append(getHostId())
		 .append(", sender: ")
		 .append(mSender)
		 .append(", port: ")
		 .append(mPort);
	}
	abstract protected ByteArrayOutputStream toByteArrayOutputStream();
}
