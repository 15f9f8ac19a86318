package com.zalnenex.server.cluster;

import com.zalnenex.server.Server;
import com.zalnenex.server.cluster.exceptions.ClusterException;
import com.zalnenex.server.cluster.messages.ClusterStatusMessage;
import com.zalnenex.server.cluster.messages.HeartbeatMessage;
import com.zalnenex.server.cluster.messages.MessageReader;
import com.zalnenex.server.cluster.messages.MessageWriter;
import com.zalnenex.server.cluster.messages.ProtocolMessage;
import com.zalnenex.server.cluster.messages.ServerMessageWrapper;
import com.zalnenex.server.cluster.messages.ServerQueryResponseWrapper;
import com.zalnenex.server.cluster.messages.ServerQueryWrapper;
import com.zalnenex.server.cluster.messages.TCPClusterMessage;
import com.zalnenex.server.cluster.messages.UDPClusterMessage;
import com.zalnenex.util.Message;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

public class ClusterMessenger implements Runnable {
	private InetSocketAddress mLocalSocketAddress; //host:port of this server for cluster connections
	
	private InetSocketAddress mBroadcastSocketAddr; //broadcast address to probe for hosts
	private ClusterHostId mHostId;	//unique identifier for this host (combination of random num, time, ip)
	private HostConnectionInfo mLeadHostInfo; //describes lead host (can be null)
	/**
	 * Keyed by ClusterHostId, so firstKey picks the lead. Shown access is mostly under
	 * synchronized(mClusterHosts).
	 */
	private TreeMap mClusterHosts; //unique list of hosts and HostConnectionInfo classes
	private int mBroadcastPort; //broadcast port to detect other hosts
	/**
	 * This is set from another thread by setShuttingDown and read by the messenger thread's loop.
	 */
	private volatile boolean mShuttingDown = false;
	private Selector mSelector;

	/*
	 * States of this state machine on cluster startup
	 */
	private static final int STATE_NEVER_STARTED = -1;
	private static final int STATE_STOPPED = 0;
	private static final int STATE_STARTING = 1;
	private static final int STATE_WAITING_FOR_JOIN_RESPONSE = 2;
	private static final int STATE_REINITIALIZE = 3;
	private static final int STATE_ASSERTING_LEAD = 4;
	private static final int STATE_RUNNING = 5;
	private static final int STATE_SWITCH_TO_RUNNING = 6;

	private static final int STATE_ILLEGAL_STATE = 7;
	
	/*
	 * Time to send out multicast messages looking for cluster members
	 */
	private static final long CLUSTER_STARTUP_WAIT_TIME = 15*1000; //15 seconds
	
	/**
	 * max number of times to try to join a cluster as secondary server 
	 */
	private static final long CLUSTER_MAX_SECONDARY_START_ATTEMPTS = 4;
	
	/*
	 * Time between heartbeats
	 */
	private static final long CLUSTER_HEARTBEAT = 10*1000; //10 seconds
	private boolean mIsLeadHost;
	private Exception mStopReason;
	private InetSocketAddress[] mPreconfiguredServers;
	private byte[] mSubnetMask;
	private int mState = STATE_NEVER_STARTED;
	private Thread mMainThread;
	private String mServerInstanceName;
	/**
	 * Static, so debug lines from all messengers in the process never interleave.
	 */
	private static final Object mPrintSync = new Object();
	/**
	 * SimpleDateFormat is not thread-safe, so formatDate locks it. "kk" prints hours 1..24.
	 */
	private static final SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd kk:mm:ss.SSS "); 
	private static boolean DEBUGGING_ENABLED = Boolean.valueOf(System.getProperty("abx.clusterdebug")).booleanValue();

	/**
	 * ClusterMessenger constructor
	 * @param broadcastPort Port used for broadcasting for lead and lead negotiation
	 * @param subnetMask IPv4 subnet mask. Example: {255,255,255,0} for a /24 subnet
	 * @param preconfiguredServers additional hosts to send UDP messages to, may be null
	 * @throws IOException
	 */
	ClusterMessenger(int broadcastPort, byte[] subnetMask, InetSocketAddress[] preconfiguredServers) throws IOException {
		InetAddress myAddr = InetAddress.getLocalHost();
		byte[] address = myAddr.getAddress();
		// The mask must match the local address family. A 4-byte mask on a host whose local
		// address is 16 bytes (IPv6) is rejected here.
		if (address.length != subnetMask.length) throw new IllegalArgumentException("mask.length("+subnetMask.length+") != address.length("+address.length+")");
		InetSocketAddress[] preconfservers;
		
		if (preconfiguredServers == null) 
			preconfservers = new InetSocketAddress[0];
		else
			preconfservers = preconfiguredServers;
		
		mBroadcastPort = broadcastPort;
		mPreconfiguredServers = preconfservers;

		//For a subnet mask of "255.255.255.0" set the local address to "x.x.x.255"
		for (int i=0;i<address.length;i++) address[i] |= ~subnetMask[i];
		
		mSubnetMask = subnetMask;
		mBroadcastSocketAddr = new InetSocketAddress(InetAddress.getByAddress(address), mBroadcastPort);

		/*
		 * Determine instance name of this server
		 */
		mServerInstanceName = Server.getServer().getInstanceName();
	}
	
	public void print(String msg) {
		if (DEBUGGING_ENABLED) {
			synchronized (mPrintSync) {
				System.out.println(formatDate(new Date())+mHostId+": "+msg);
			}
		}
	}

	private String formatDate(Date d) {
		synchronized (df) {
			return df.format(d);
		}
	}

	private void initialize() throws IOException, ClusterException {
		final int MAX_BIND_ATTEMPTS = 5;
		Selector selector = null;
		boolean isPrimaryNode = false;
		DatagramChannel dc = null;
		
		ServerSocketChannel ssc = null;
		try {
			selector = Selector.open();

			// Only one process per machine can bind the shared broadcast port. The process that
			// gets it becomes a primary node. The others retry 5 times, 500 ms apart (about 2.5
			// s), and then start as secondaries. isPrimaryNode decides both the id kind and the
			// initial mIsLeadHost.
			for (int i=0;!isPrimaryNode && i<MAX_BIND_ATTEMPTS;i++) {
				try {
					dc = DatagramChannel.open();
					
					/*
					 * This is the same for multiple server instances on the same server
					 */
					dc.socket().bind(new InetSocketAddress(mBroadcastSocketAddr.getPort()));
					dc.configureBlocking(false);
					SelectionKey sk = dc.register(selector, SelectionKey.OP_READ);
					sk.attach(new UDPMessageHandler(sk));
					isPrimaryNode = true;
					print("attempt "+i+" isPrimary = true");
				} catch (IOException ioe) {
					try {
						if (dc != null) dc.close();
					} catch (IOException eignore) {
					}
					print("attempt "+i+" isPrimary = false due to "+ioe);
					isPrimaryNode = false;
					try {Thread.sleep(500);} catch (InterruptedException e) {}
				}
			}
			mClusterHosts = new TreeMap();
			mIsLeadHost = isPrimaryNode;
			mLeadHostInfo = null;
			mHostId = ClusterHostId.getHostID(isPrimaryNode);
			HostConnectionInfo hci = new HostConnectionInfo(mHostId,
					mServerInstanceName,
					InetAddress.getLocalHost().getCanonicalHostName(), -1, null);
			mClusterHosts.put(mHostId, hci);

			// The TCP listen port is the first free port above the broadcast port. For broadcast
			// port 5000 it tries 5001, 5002 and so on. If every port is taken, tgtPort ends at
			// 65536 and the check below throws.
			int tgtPort = mBroadcastPort+1;
			ssc = ServerSocketChannel.open();
			ssc.configureBlocking(false);
			InetAddress myAddr = InetAddress.getLocalHost();
			for (;tgtPort<=65535;tgtPort++) {
				try {
					mLocalSocketAddress = new InetSocketAddress(myAddr, tgtPort);
					ssc.socket().bind(mLocalSocketAddress, 128);
					break;
				} catch (IOException eignore) {
				}
			}
			if (tgtPort > 65535) throw new IOException("No port available");
			print("mHostId = "+mHostId+", mIsPrimaryNode = "+isPrimaryNode+", port: "+tgtPort);
			
			SelectionKey sk = ssc.register(selector, SelectionKey.OP_ACCEPT);
			sk.attach(new ServerConnectHandler(sk));
			
			mSelector = selector;
		} catch (IOException ioe) {
			// Close whatever was opened before the failure. run() calls initialize again on its
			// next pass, so nothing may stay bound.
			closeSelector(selector);
			closeChannel(ssc);
			closeChannel(dc);
			throw ioe;
		}
	}

	public boolean isRunning() {
		return mState == STATE_RUNNING;
	}

	public boolean isStopped() {
		return mState == STATE_STOPPED;
	}

	public void waitForShutdown() {
		synchronized (this) {
			// a listener on the messenger thread (a cluster shutdown) stops the server: that thread
			// ends the loop itself once the listener returns
			while (mState == STATE_RUNNING && Thread.currentThread() != mMainThread) {
				try {
					wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
	}
	
	
	public ClusterHostId getClusterHostId() {
		return mHostId;
	}
	public void waitForStart() {
		synchronized (this) {
			// REINITIALIZE and the startup states keep callers waiting. ILLEGAL_STATE and STOPPED
			// release them, as does RUNNING.
			while (mState != STATE_RUNNING && mState != STATE_STOPPED && mState != STATE_ILLEGAL_STATE) {
				try {
					wait();
				} catch (InterruptedException ignore) {
				}
			}
		}
	}
	
	public Exception getStopReason() {
		return mStopReason;
	}

	public static void main(String[] args) {
		if (args.length == 2 && args[0].equalsIgnoreCase("debug")) {
			DEBUGGING_ENABLED = Boolean.valueOf(args[1]).booleanValue();
		}
	}

	/**
	 * Main processing for the thread.  Wrapper around one main loop and basic error handling.
	 * Inner loop re-runs in the event of some error that doesn't require the server to stop.
	 */
	public void run() {
		mMainThread = Thread.currentThread();
		while (!mShuttingDown && mState != STATE_ILLEGAL_STATE) {
			try {
				runTheLoop();
			} catch (Throwable t) {
				t.printStackTrace(System.err); //this should never happen
			} finally {
				// No restart message is sent on shutdown or ILLEGAL_STATE. ILLEGAL_STATE has
				// already sent its FATAL message.
				if (mShuttingDown || mState == STATE_ILLEGAL_STATE) ;
				else
					new Message(Message.SYSTEM, "Cluster Manager", -8507,
							null, mStopReason).send();
			}
		}
	}
	
	/**
	 * One main loop for handling server state and errors
	 */
	private void runTheLoop() {
		try {
			initialize();
			mState = STATE_STARTING;
			long stopTime = 0, wakeTime = 0, nextHeartbeat = 0;
			long selectTime = 5000;
			int startTryCnt = 0;
			for (;!mShuttingDown;) {
				long curTime = System.currentTimeMillis();
				switch (mState) {
				case STATE_REINITIALIZE:
					print("Reforming cluster");
					closeAllConnections();
					initialize();
					mState = STATE_STARTING;
					new Message(Message.SYSTEM, "Cluster Manager", 184)
							.send();
				case STATE_STARTING: //FALLTHROUGH
					print("STATE_STARTING");
					// The first attempt (startTryCnt 0) waits exactly 15000 ms. Each retry adds
					// startTryCnt times a random 5000..14999 ms. For example, the second retry
					// with a random draw of 10000 waits 15000 + 2*10000 = 35000 ms, so hosts that
					// restart together do not stay in step.
					stopTime = curTime+CLUSTER_STARTUP_WAIT_TIME+(startTryCnt * (int)(Math.random()*10000+5000));
					wakeTime = curTime;
					// This falls into the waiting case in the same pass. Since wakeTime equals
					// curTime and curTime is still below stopTime, the first join or lead
					// heartbeat goes out at once.
					mState = STATE_WAITING_FOR_JOIN_RESPONSE;
				case STATE_WAITING_FOR_JOIN_RESPONSE:
					print("STATE_WAITING_FOR_JOIN_RESPONSE: stop time = "+formatDate(new Date(stopTime)));
					if (curTime >= stopTime) {
						if (mHostId.isSecondary() && mLeadHostInfo==null) {
							startTryCnt++;
							// A secondary that never finds a lead gets 4 retries. On the fifth
							// timeout it stops with ILLEGAL_STATE, which sends the FATAL message
							// in finally and also ends run().
							if (startTryCnt > CLUSTER_MAX_SECONDARY_START_ATTEMPTS) {
								mState = STATE_ILLEGAL_STATE;
								return;
							}
							
							mState = STATE_REINITIALIZE;
							continue;
						}
						// Primary hosts, and secondaries that already know a lead, go to running
						// once the window ends.
						mState = STATE_SWITCH_TO_RUNNING;
					} else if (curTime >= wakeTime) {
						// While starting, only a secondary without a lead sends join heartbeats
						// (type 1), and only the lead sends lead heartbeats (type 0). A non-lead
						// primary stays silent until running.
						if (mHostId.isSecondary()) {
							if (mLeadHostInfo == null) {
								broadcastHeartbeat(1);
							} else if (curTime >= stopTime) {
								mState = STATE_SWITCH_TO_RUNNING;
							}
						} else if (mIsLeadHost) {
							broadcastHeartbeat(0);
						}
						wakeTime = curTime+1000; //reassert every second
						// With the 5000 ms timeout, the stopTime and wakeTime checks could run up
						// to 5 s late.
						selectTime = 1000; //must do this, otherwise may not be responsive
					} else if (mLeadHostInfo != null && startTryCnt > 0) {
						//this only applies to secondary servers who have successfully gotten at least one
						//shot at negotiation.  Once they get a lead host they can go to running state.
						mState = STATE_SWITCH_TO_RUNNING;
					}
					break;
				case STATE_RUNNING:
					break;
				case STATE_ASSERTING_LEAD:
					break;
				}
				
				if (mState == STATE_SWITCH_TO_RUNNING) {
					setClusterParams();
					
					/*
					 * Special rule when joining a cluster as a secondary.  
					 * If secondary is the lead for whatever reason, we stop
					 * with an illegal state.
					 */
					if (isSecondary() && isLeadHost()) {
						mState = STATE_ILLEGAL_STATE;
						return;
					}
					
					mState = STATE_RUNNING;
					selectTime = 5000; //set normal select loop time
					nextHeartbeat = curTime+CLUSTER_HEARTBEAT; //initialize
					print("mState=STATE_RUNNING, isLead="+mIsLeadHost+", lead="+mLeadHostInfo);
					// This wakes threads blocked in waitForStart.
					synchronized (this) {
						//main thread may be waiting for notification of running
						notifyAll();
					}
					logStartMessage();
				}
				
				// select returns 0 on timeout and on wakeup(). Queued sends and setShuttingDown
				// both call wakeup() so the loop reaches startWrites or the shutdown check without
				// waiting out selectTime.
				int selectStatus = mSelector.select(selectTime);
				if (selectStatus != 0) {
					try {
						processSelection();
					} catch (ReformClusterException reformE) {
						// A duplicate connection always forces a full reinitialize. A dropped TCP
						// connection only re-enters STARTING, keeping channels, as long as the
						// first remaining host is a primary.
						if (!reformE.isForceReInit() && setClusterParams()) {
							//if lead host found, re-enter starting state on next timeout
							mState = STATE_STARTING;
							print("ReformClusterException state=STATE_STARTING");
						} else {
							//otherwise reform cluster
							mState = STATE_REINITIALIZE;
							print("ReformClusterException state=STATE_REINITIALIZE");
						}
					}
				}
				
				/*
				 * Things are good, enter write mode
				 */
				if (mState == STATE_RUNNING) {
					startWrites();
					
					if (curTime >= nextHeartbeat) {
						broadcastHeartbeat();
						nextHeartbeat = curTime+CLUSTER_HEARTBEAT;
					}
				}
			}
		} catch (IOException ioe) {
			mStopReason = ioe;
		} catch (ClusterException ce) {
			mStopReason = ce;
		} finally {
			// Any exit from the loop closes every channel, marks the messenger stopped (unless
			// ILLEGAL_STATE) and wakes waiters in waitForStart and waitForShutdown.
			closeAllConnections();
			if (mState != STATE_ILLEGAL_STATE) mState = STATE_STOPPED; //state may have been set to ILLEGAL_STATE above.
			if (mState == STATE_ILLEGAL_STATE) {
				new Message(Message.FATAL, "Cluster Manager",
						-8509) .send();
			}
			synchronized (this) {
				notifyAll();
			}
			print ("Shutting down");
		}
	}

	/**
	 * Log a message describing things we are interested in after config and before server starts
	 */
	private void logStartMessage() {
		if (isLeadHost())
			new Message(Message.SYSTEM, "Cluster Manager",
					181).send();
		else if (isPrimaryHost())
			new Message(Message.SYSTEM, "Cluster Manager",
					182, new Object[] {getLeadHostInfo().getDisplayName()}).send();
		else	
			new Message(Message.SYSTEM, "Cluster Manager",
				183, new Object[] {getLeadHostInfo().getDisplayName()}).send();
	}

	
	/**
	 * Start writes
	 * 
	 * @throws IOException
	 */
	private void startWrites() throws IOException {
		// Lock order here is mClusterHosts, then each handler's mOutputMsgQueue inside
		// checkWriteQueue.
		synchronized(mClusterHosts) {
			Collection values = mClusterHosts.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				HostConnectionInfo hci = (HostConnectionInfo)iter.next();
				TCPMessageHandler tch = hci.getHandler();
				if (tch != null) tch.checkWriteQueue();
			}
		}
	}

	/**
	 * Close all open connections
	 */
	private void closeAllConnections() {
		/*
		 * Close all of the connections.
		 */
		if (mClusterHosts != null) {
			Collection values = mClusterHosts.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				HostConnectionInfo hci = (HostConnectionInfo)iter.next();
				TCPMessageHandler tch = hci.getHandler();
				if (tch != null) tch.close();
			}
		}
		//close servsc and UDP channel.
		if (mSelector != null) {
			// This cancels and closes every registered channel: the listener, the UDP channel and
			// any TCP channels still registered. Setting mSelector to null makes setShuttingDown
			// skip the wakeup.
			Iterator siter = mSelector.keys().iterator();
			while (siter.hasNext()) {
				SelectionKey sk = (SelectionKey)siter.next();
				sk.cancel();
				closeChannel(sk.channel());
			}
		}
		closeSelector(mSelector);
		mSelector = null;
	}

	/**
	 * Set mLeadHostInfo and mIsLeadHost
	 * @return true if lead host found, false if the first host is a secondary
	 * 
	 * Method assumes mClusterHost is not null
	 */
	private boolean setClusterParams() {
		//determine if we're the lead host
		ClusterHostId leadKey = null;
		HostConnectionInfo leadHBI = null;
		synchronized(mClusterHosts) {
			assert mClusterHosts.size() > 0;
			// The lowest key in the TreeMap, by ClusterHostId ordering, is taken as lead. The map
			// always holds this host's own entry from initialize, so firstKey has a key to return.
			// If that key is a secondary, the method returns false and leaves mIsLeadHost and
			// mLeadHostInfo as they were.
			leadKey = (ClusterHostId)mClusterHosts.firstKey();
			leadHBI = (HostConnectionInfo)mClusterHosts.get(leadKey);
		}
		
		if (leadKey.isSecondary()) return false;

		print("Selected lead host from :"+mClusterHosts);
		mIsLeadHost = leadKey.equals(mHostId);
		mLeadHostInfo = leadHBI;
		return true;
	}

	/**
	 * Process the selection
	 * @throws IOException
	 */
	private void processSelection() throws IOException, ReformClusterException {
		Iterator iter = mSelector.selectedKeys().iterator();
		try {
			while (iter.hasNext()) {
				SelectionKey sk = (SelectionKey)iter.next();
				// The Selector never clears selectedKeys itself. Without remove() the same key
				// would be handled again after the next select.
				iter.remove();
				AbstractClusterSelectionHandler hcf = (AbstractClusterSelectionHandler)sk.attachment();
				hcf.handleSelection(sk);
			}
		} catch (DuplicateConnectionException dce) {
			throw new ReformClusterException(true);
		}
	}

	/**
	 * Convenience method for broadcasting a heartbeat. Message type (lead to
	 * indicate we are lead to secondary hosts) is based on member state.
	 */
	private void broadcastHeartbeat() throws IOException {
		if (mIsLeadHost)
			broadcastHeartbeat(0);
		else if (mHostId.isSecondary())
			broadcastHeartbeat(1);
		else
			broadcastHeartbeat(2);
	}

	/**
	 * Broadcast a heartbeat msg
	 * @param type 0 for lead, 1 for join, 2 for a plain heartbeat
	 * @throws IOException
	 */
	private void broadcastHeartbeat(int type) throws IOException {
		broadcastMessage(new HeartbeatMessage(mHostId, mServerInstanceName, mLocalSocketAddress, type));
	}


	/**
	 * Broadcast a message to all IAL hosts.  Note that this does not broadcast
	 * to a globally unique set of IAL hosts, since two separate clusters might be
	 * on the same subnet broadcast address.
	 * 
	 * @param msg message to broadcast
	 * @throws IOException if send fails
	 */
	private void broadcastMessage(UDPClusterMessage msg) throws IOException {
		print("UDP send message: "+msg);
		msg.sendDatagram(mBroadcastSocketAddr);
		
		// Preconfigured servers on the broadcast subnet already get the broadcast, so only the
		// others get a direct datagram.
		for (int i=0;i<mPreconfiguredServers.length;i++) {
			if (!isOnBroadcastSubnet(mPreconfiguredServers[i]))
				msg.sendDatagram(mPreconfiguredServers[i]);
		}
	}
	/**
	 * Check to see if a given socket address is on the same subnet as the broadcast subnet.
	 * This check is used to determine which preconfigured servers (from config file)
	 * do not need to be sent UDP messages.
	 */
	private boolean isOnBroadcastSubnet(InetSocketAddress isa) {
		InetSocketAddress broadcastAddr = mBroadcastSocketAddr;
		byte[] addrBytes = broadcastAddr.getAddress().getAddress();
		byte[] arg2AddrBytes = isa.getAddress().getAddress();
		assert addrBytes.length == arg2AddrBytes.length;
		assert addrBytes.length == mSubnetMask.length;
		for (int i=0;i<addrBytes.length;i++) {
			if ((byte)(addrBytes[i]|~mSubnetMask[i]) !=
				(byte)(arg2AddrBytes[i]|~mSubnetMask[i])) return false;
		}
		return true;
	}


	void setShuttingDown(boolean mShuttingDown) {
		this.mShuttingDown = true;
		if (mSelector != null) mSelector.wakeup();
	}


	private void closeChannel(SelectableChannel sc) {
		if (sc != null) {
			try {
				closeSocket(sc);
				sc.close();
			} catch (IOException eignore) {}
		}
	}

	private void closeSocket(SelectableChannel sc) {
		try {
			if (sc instanceof ServerSocketChannel) {
				((ServerSocketChannel)sc).socket().close();
			} else if (sc instanceof SocketChannel) {
				((SocketChannel)sc).socket().close();
			}
			if (sc instanceof DatagramChannel) {
				((DatagramChannel)sc).socket().close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private void closeSelector(Selector selector) {
		if (selector != null) {
			try {
				selector.close();
			} catch (IOException eignore) {}
		}
	}

	/**
	 * Register a connection to a host after connection is established
	 * @param hci host connection info that is valid and not already used.
	 */
	private void registerConnection(HostConnectionInfo hci, TCPMessageHandler tch) {
		if (hci != null) {
			print("Registering connection info: "+hci);
			// A connection's handler is set only once, or reset to the same handler.
			assert hci.getHandler() == null || hci.getHandler() == tch;
			hci.setHandler(tch);
			synchronized (mClusterHosts) {
				mClusterHosts.put(hci.getId(), hci);
			}
		}
	}

	public HostConnectionInfo getLeadHostInfo() {
		return mLeadHostInfo;
	}

	/**
	 * @return If the lead host is this host.  not determined until in running state.
	 */
	public boolean isLeadHost() {
		return mIsLeadHost;
	}
	
	/**
	 * @return True if this host is secondary.
	 */
	public boolean isSecondary() {
		return mHostId.isSecondary();
	}
	
	/**
	 * @return True if this host is primary.
	 */
	public boolean isPrimaryHost() {
		return !isSecondary();
	}
	
	/**
	 * Check to see whether host is "the" lead host.
	 * @param otherHost id of host to check against
	 * @return true if "this" host thinks otherHost is the lead host
	 */
	boolean isLeadHost(ClusterHostId otherHost) {
		return mLeadHostInfo != null && otherHost.equals(mLeadHostInfo.getId());
	}

	/**
	 * The only shown caller holds the mClusterHosts lock, which covers the unsynchronized put
	 * below. The entry goes into the map before the connect completes, so later heartbeats from
	 * the same id hit containsKey and do not connect again.
	 */
	private void connectToHost(ClusterHostId id, String instanceName, InetAddress ia, int port) throws IOException {
		//check for duplicate connection here
		if (alreadyConnectedTo(ia, port)) 
			throw new DuplicateConnectionException(ia, port);

		SocketChannel sc = SocketChannel.open();
		sc.configureBlocking(false);
		InetSocketAddress isa = new InetSocketAddress(ia, port);
		print("Connecting TCP to remote host remote: "+isa);
		HostConnectionInfo hci = new HostConnectionInfo(id, instanceName,
				ia.getHostName(), port, sc);
		SelectionKey skCon = sc.register(mSelector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ);
		TCPMessageHandler tch = new TCPMessageHandler(skCon, hci);
		skCon.attach(tch);
		
		/*
		 * The hci's handler is set before it is put into the
		 * mClusterHosts structure, so no entry is found there
		 * without a handler.
		 */
		hci.setHandler(tch);
		mClusterHosts.put(id, hci);

		// connect may finish at once, for example to a local address. Otherwise OP_CONNECT fires
		// later and handleSelection calls completeConnection.
		if (sc.connect(isa)) {
			completeConnection(skCon, tch);
			print("early connected to "+isa);
		}
	}

	/**
	 * @param ia target address
	 * @param port target port
	 * @return true if already connected to host/port
	 */
	private boolean alreadyConnectedTo(InetAddress ia, int port) {
		synchronized(mClusterHosts) {
			Collection values = mClusterHosts.values();
			Iterator iter = values.iterator();
			while (iter.hasNext()) {
				HostConnectionInfo hci = (HostConnectionInfo)iter.next();
				TCPMessageHandler tch = hci.getHandler();
				if (tch == null) continue;
				InetSocketAddress isa = tch.getRemoteSocketAddress();
				// The remote address is null for closed sockets and for sockets not yet connected,
				// so pending connects do not count as duplicates.
				if (isa != null && isa.getAddress().equals(ia) && isa.getPort() == port) return true;
			}
		}
		return false;
	}

	private void completeConnection(SelectionKey sk, TCPMessageHandler tch) throws IOException {
		registerConnection(tch.mHostInfo, tch);
		// Dropping OP_CONNECT leaves the key interested only in reads once the connection is up.
		sk.interestOps(SelectionKey.OP_READ);
		tch.startupProtocol();
	}
	
	byte[] getSubnetMask() {
		return mSubnetMask;
	}

	/**
	 * @return is string representation for debugging
	 */
	public String toString() {
		StringBuffer msb = new StringBuffer();
		msb.append(mHostId).append(": ").append(getState()).append(' ');
		if (mIsLeadHost)
			msb.append("Lead ").append(mLocalSocketAddress).append(":");
		else
			msb.append(mLocalSocketAddress).append(" -> ").append(
					mLeadHostInfo);

		Iterator hosts = mClusterHosts.values().iterator();

		msb.append(" | ");
		while (hosts.hasNext()) {
			HostConnectionInfo hci = (HostConnectionInfo) hosts.next();
			if (hci == null) {
				msb.append(" ").append("<this host>");
				continue;
			}
			msb.append(" ").append(hci.getId());
		}
		return msb.toString();
	}
	
	private String getState() {
		switch (mState) {
		case STATE_REINITIALIZE:
			return "STATE_REINITIALIZE";
		case STATE_STOPPED:
			return "STATE_STOPPED";
		case STATE_ASSERTING_LEAD:
			return "STATE_ASSERTING_LEAD";
		case STATE_RUNNING:
			return "STATE_RUNNING";
		case STATE_STARTING:
			return "STATE_START_LEAD_NEGOTIATION";
		case STATE_WAITING_FOR_JOIN_RESPONSE:
			return "STATE_WAITING_FOR_JOIN_RESPONSE";
		default:
			return "<unknown "+mState+">";
		}
	}

	/**
	 * Send a server message to all hosts.
	 * 
	 * @param msg
	 *            the message
	 * @param orig
	 *            originator of the message, if non-null, make sure message is
	 *            not sent to this host
	 */
	void sendToAllHosts(AbstractInterServerMessage msg, ClusterHostId orig) {
		ServerMessageWrapper wrapper = new ServerMessageWrapper(mHostId, msg);

		//if not lead, send message to lead.
		if (!mIsLeadHost) {
			mLeadHostInfo.getHandler().sendMessage(wrapper);
			return;
		}
		//otherwise, broadcast to connected hosts
		synchronized (mClusterHosts) {
			Iterator iter = mClusterHosts.values().iterator();
			while (iter.hasNext()) {
				HostConnectionInfo hci = (HostConnectionInfo) iter.next();
				TCPMessageHandler tch = hci.getHandler();
				if (tch != null) {
					if (!tch.mHostInfo.getId().equals(orig))
						tch.sendMessage(wrapper);
				}
			}
		}
	}

	void sendToAllHostsWithAck(AckedBroadcastMessage msg, ClusterHostId orig) {
		if (!mIsLeadHost) {
			/*
			 * If I'm the origin, don't send anything to lead
			 */
			if (!mHostId.equals(orig)) {
				((ServerQueryWrapper)mLeadHostInfo.getHandler().sendQuery(msg, false)).getResponse(0);
			}
			return;
		}
		//otherwise, broadcast to connected hosts
		int i = 0;
		ServerQueryWrapper ret[];
		// Queries are sent under the lock, but responses are awaited after it is released. Slots
		// for skipped hosts stay null and are passed over below.
		synchronized (mClusterHosts) {
			ret = new ServerQueryWrapper[mClusterHosts.size()];
			Iterator iter = mClusterHosts.values().iterator();
			while (iter.hasNext()) {
				HostConnectionInfo hci = (HostConnectionInfo) iter.next();
				TCPMessageHandler tch = hci.getHandler();
				if (tch != null) {
					if (!tch.mHostInfo.getId().equals(orig))
						ret[i++] = (ServerQueryWrapper)tch.sendQuery(msg, false);
				}
			}

		}
		for (i=0;i<ret.length;i++) {
			if (ret[i] == null) continue;
			ret[i].getResponse(0);
		}
	}
	
	String getLeadHostName() {
		if (mIsLeadHost) {
			try {
				return InetAddress.getLocalHost().getHostName();
			} catch (UnknownHostException e) {
				return "localhost";
			}
		}
		return ((InetSocketAddress)mLeadHostInfo.getChannel().socket().getRemoteSocketAddress()).getHostName();
	}

	int getHostCount() {
		if (mIsLeadHost) {
			return mClusterHosts.size();
		}
		return getHostsInCluster().length;
	}

	/**
	 * Return an array of host info pertaining to the current cluster.  The array
	 * may be stale by the time the caller gets the results.
	 */
	HostInfo[] getHostsInCluster() {
		synchronized(mClusterHosts) {
			HostInfo[] ret = new HostInfo[mClusterHosts.size()];
			Iterator iter = mClusterHosts.values().iterator();
			for (int i=0;i<ret.length;i++) {
				HostConnectionInfo hci = (HostConnectionInfo)iter.next();
				ret[i] = new HostInfo(hci.getId(), hci.getInstanceName(),
						hci.getHostName(), hci.getPort());
			}
			return ret;
		}
	}
	
	abstract class AbstractClusterSelectionHandler {
		protected SelectionKey mSelKey;
		protected AbstractClusterSelectionHandler(SelectionKey sk) {
			mSelKey = sk;
		}
		abstract void handleSelection(SelectionKey sk) throws IOException, ReformClusterException;
	}

	class ServerConnectHandler extends AbstractClusterSelectionHandler {
		ServerConnectHandler(SelectionKey sk) {
			super(sk);
		}
		void handleSelection(SelectionKey sk) throws IOException {
			if (sk.isAcceptable()) {
				ServerSocketChannel ssc = (ServerSocketChannel)sk.channel();
				// An accepted connection has no HostConnectionInfo yet. The peer's id and map
				// entry come from its first cluster status message.
				SocketChannel sc = ssc.accept();
				sc.configureBlocking(false);
				SelectionKey skm = sc.register(sk.selector(), SelectionKey.OP_READ);
				skm.attach(new TCPMessageHandler(skm, null));
				print("ssc: connection from "+sc);
			} else throw new RuntimeException("Unexpected selection key state: 0x" + Integer.toHexString(sk.readyOps()));
		}
		public String toString() {
			return "ServerConnectHandler ";
		}
	}

	class UDPMessageHandler extends AbstractClusterSelectionHandler {
		UDPMessageHandler(SelectionKey sk) {
			super(sk);
		}

		void handleSelection(SelectionKey sk) throws IOException, ReformClusterException {
			DatagramChannel dc = (DatagramChannel)sk.channel();
			// DatagramChannel.receive drops the bytes of any datagram beyond the buffer's 256.
			ByteBuffer buf = ByteBuffer.allocate(256);
			InetSocketAddress isa = (InetSocketAddress)dc.receive(buf);
			buf.flip();
			UDPClusterMessage msg = MessageReader.decodeMessage(isa.getAddress(), buf);
			print("UDP recv message: "+msg);
			handleMessage(msg);
		}

		private void handleMessage(ProtocolMessage msg) throws IOException {
			int type = msg.getCode();
			switch (type) {
			case 1332701550: //heartbeat
				processHeartbeat((HeartbeatMessage)msg);
				break;
			default:
				break;
			}
		}

		private void processHeartbeat(HeartbeatMessage msg) throws IOException {
			ClusterHostId id = msg.getHostId();
			
			if (id.equals(mHostId)) {
				print("Ignoring our own IAL message");
				return;
			}
			
			synchronized (mClusterHosts) {
				if (mClusterHosts.containsKey(id)) return;
				
				//Only connect to secondary hosts or to hosts ordered after this one,
				//so that only one side of each pair opens the TCP connection.
				if(id.isSecondary() || mHostId.compareTo(id)<0) {
					connectToHost(id, msg.getInstanceName(),
							      msg.getSender(), msg.getPort());
				}
			}
		}

		public String toString() {
			return "UDPMessageHandler";
		}
	}

	class TCPMessageHandler extends AbstractClusterSelectionHandler {
		private MessageReader mReader;
		private MessageWriter mWriter;
		private SocketChannel mSocketChannel;
		private ClusterHostId mRemoteId; //unknown for incoming connections until cluster status arrives
		private HostConnectionInfo mHostInfo;
		private Selector mSelector;
		private HashMap mAwaitingResponse = new HashMap();
		private LinkedList mOutputMsgQueue = new LinkedList();

		TCPMessageHandler(SelectionKey sk, HostConnectionInfo hci) {
			super(sk);
			mSocketChannel = (SocketChannel)sk.channel();
			mReader = new MessageReader(sk);
			mWriter = new MessageWriter(sk);
			mHostInfo = hci;
			mRemoteId = hci == null ? null : hci.getId();
			mSelector = sk.selector();
		}

		void handleSelection(SelectionKey sk)
				throws IOException, ReformClusterException {
			ProtocolMessage msg;
			SocketChannel sc = (SocketChannel) sk.channel();
			assert sc == mSocketChannel;

			try {
				if (sk.isConnectable()) {
					sc.finishConnect();
					assert mHostInfo != null;
					
					completeConnection(sk, this);
				}
				if (sk.isWritable()) {
					// When a write finishes, the next queued message starts right away instead of
					// waiting for the next startWrites pass.
					boolean writeFinished = mWriter.writeChannel();
					if (writeFinished) {
						synchronized (mOutputMsgQueue) {
							print("handleSelection: queue="+mOutputMsgQueue);
							if (!mOutputMsgQueue.isEmpty()) {
								TCPClusterMessage msgN = (TCPClusterMessage)(mOutputMsgQueue.removeFirst());
								print("Starting message(1) to "+mRemoteId+": "
										+msgN);
								mWriter.startWrite(msgN);
								synchronized (msgN) {msgN.notifyAll();} //notify of start to write so message can be reclaimed in pool..
								mSelector.wakeup();
							}
						}
					}
				}
				if (sk.isReadable()) {
					// Handle every complete message already buffered. readChannel returns null
					// when no full message remains.
					while ((msg = mReader.readChannel()) != null) {
						processTCPMessage(sk, msg);
					}
				}
			} catch (IOException ioe) {
				// A failed connection is dropped and its host forgotten. The main loop then
				// re-picks the lead (ReformClusterException without force).
				close();
				if (mRemoteId != null) {
					synchronized (ClusterMessenger.this.mClusterHosts) {
						ClusterMessenger.this.mClusterHosts.remove(mRemoteId);
					}
					print("mClusterHosts.remove("+mRemoteId+")");
				}
				throw (ReformClusterException)new ReformClusterException().initCause(ioe);
			}
		}

		void close() {
			mSelKey.cancel();
			closeChannel(mSocketChannel);
			// Threads waiting on queries over this connection are released with a null response.
			Iterator it = mAwaitingResponse.values().iterator();
			while (it.hasNext()) {
				ServerQueryWrapper sqr = (ServerQueryWrapper) it.next();
				sqr.setResponse(null);
				synchronized (sqr) {
					sqr.notifyAll();
				}
			}
			mAwaitingResponse.clear();
		}

		ClusterHostId getHostId() {
			return mRemoteId;
		}

		/**
		 * Each side sends its host list first and then re-picks the lead from what it knows.
		 */
		private void startupProtocol() throws IOException {
			sendClusterStatus();
			setClusterParams();
		}

		private void sendClusterStatus() throws IOException {
			ClusterStatusMessage csm;
			synchronized (mClusterHosts) {
				csm = new ClusterStatusMessage(mHostId, mServerInstanceName,
						mLocalSocketAddress, mClusterHosts.values());
			}
			postMessage(csm);
		}
		
		/**
		 * Send a cluster message to the remote host
		 * @param msg the message
		 */
		public void sendMessage(AbstractInterServerMessage msg) {
			sendMessage(new ServerMessageWrapper(mHostId, msg));
		}
		
		/**
		 * Send a query to the remote host
		 * @param msg the message to be sent
		 * @param waitForResponse should this wait for the response
		 * @return the actual response if waitForResponse, the ServerQueryWrapper otherwise
		 */
		public Object sendQuery(AbstractInterServerMessage msg, boolean waitForResponse) {
			ServerQueryWrapper request = new ServerQueryWrapper(mHostId, msg);
			synchronized(mAwaitingResponse) {
				// The request is registered before it is queued, so a quick response is never
				// received before it can be matched.
				mAwaitingResponse.put(request.getMessageId(), request);
			}
			sendMessage(request);
			return waitForResponse ? request.getResponse(30000) : request;
		}

		/**
		 * Send a response to the remote host
		 * @param key the key that bonds the request to the response
		 * @param o the response
		 */
		public void sendResponse(UniqueId key, Object o) {
			ServerQueryResponseWrapper response =
				new ServerQueryResponseWrapper(mHostId, key, o);
			print("Sending response to "+mRemoteId+" msgid="+key+" response="+o);
			sendMessage(response);
		}
		
		/**
		 * Queue a cluster message for the remote host
		 * @param msg the message
		 */
		private void sendMessage(TCPClusterMessage msg) {
			// Any thread may queue. The wakeup lets the messenger thread's startWrites or write
			// handler pick the message up.
			synchronized(mOutputMsgQueue) {
				mOutputMsgQueue.add(msg);
				mSelector.wakeup();
			}
		}

		private void checkWriteQueue() throws IOException {
			synchronized (mOutputMsgQueue) {
				// Each connection writes one message at a time. The next one starts only when
				// mWriter is idle.
				if (!mWriter.isWriting() && !mOutputMsgQueue.isEmpty()) {
					TCPClusterMessage msg = (TCPClusterMessage)(mOutputMsgQueue
							.removeFirst());
					print("Starting message(3) to "+mRemoteId+": "
							+msg);
					mWriter.startWrite(msg);
				}
			}
		}
		
		/**
		 * Send a cluster message to the remote host
		 * @param msg the message
		 */
		private void postMessage(TCPClusterMessage msg) throws IOException {
			// Only the messenger thread starts writes directly. Other threads go through the queue
			// in sendMessage.
			assert mMainThread == Thread.currentThread();
			synchronized(mOutputMsgQueue) {
				if (mWriter.isWriting()) {
					print("Posting message to "+mRemoteId+": "+msg);
					mOutputMsgQueue.add(msg);
				} else {
					print("Starting message(2) to "+mRemoteId+": "+msg);
					mWriter.startWrite(msg);
					synchronized(msg) {msg.notifyAll();} //notify of start to write so message can be reclaimed in pool..
				}
			}
		}

		private void processTCPMessage(SelectionKey sk, ProtocolMessage msg) {
			int code = msg.getCode();
			print("Received message "+msg);
			switch (code) {
			case 1: //cluster status
				processClusterStatus((ClusterStatusMessage)msg, sk);
				break;
			case 2: //server message
				processClusterMessage((ServerMessageWrapper)msg);
				break;
			case 3: //query response
				processResponse((ServerQueryResponseWrapper)msg);
				break;
			case 4: //query
				processQuery((ServerQueryWrapper)msg);
				break;
			default:
			}
		}

		private void processResponse(ServerQueryResponseWrapper srrw) {
			UniqueId id = srrw.getMessageId();
			ServerQueryWrapper request;
			synchronized (mAwaitingResponse) {
				request = (ServerQueryWrapper) mAwaitingResponse.remove(id);
			}
			print("processing response to "+id+" query "+request);
			if (request != null) {
				synchronized (request) {
					request.setResponse(srrw.getResponse());
					request.notifyAll();
				}
			}
		}

		private void processClusterMessage(ServerMessageWrapper msg) {
			try {
				msg.getMessage().
					processMessage(ClusterMessenger.this, this, null);
			} catch (ClusterException ce) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ce.printStackTrace(pw);
				print(sw.toString()); 
			}
		}
		private void processQuery(ServerQueryWrapper msg) {
			try {
				msg.getMessage().
					processMessage(ClusterMessenger.this, this, msg.getMessageId());
			} catch (ClusterException ce) {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ce.printStackTrace(pw);
				print(sw.toString()); 
				// A failed query still gets a null response, so the remote waiter is released.
				sendResponse(msg.getMessageId(), null);
			}
		}


		private void processClusterStatus(ClusterStatusMessage msg, SelectionKey sk) {
			//reconcile mClusterHosts and hosts info to determine the lead host

			synchronized (mClusterHosts) {
				/*
				 * Set remote Id if not yet known (incoming connection) and
				 * register the sending host.
				 */
				if (mRemoteId == null) {
					// Only incoming connections reach this branch. If the id is already known, the
					// existing entry is kept and this handler is not put in the map.
					mRemoteId = msg.getHostId();
					if (!mClusterHosts.containsKey(mRemoteId)) {
						String instanceName = msg.getSendingHostInfo().getInstanceName();
						HostConnectionInfo sendingHci = msg.getSendingHostInfo();
						String hostName = msg.getSender().getHostName();
						HostConnectionInfo hci = new HostConnectionInfo(mRemoteId, instanceName,
								hostName, sendingHci.getPort(), (SocketChannel)sk.channel());
						hci.setHandler(this);
						mClusterHosts.put(mRemoteId, hci);
					}
				}

				HostConnectionInfo[] hbis = msg.getHostInfo();
				// Hosts the peer reports that are unknown here are only logged, not connected to.
				HashSet newSet = new HashSet(hbis.length, 1f);
				for (int i=0;i<hbis.length;i++) {
					newSet.add(hbis[i]);
				}
				
				newSet.removeAll(mClusterHosts.values());
				if (!newSet.isEmpty()) {
					print("newSet: "+newSet);
				}
				setClusterParams();
			}
		}

		InetSocketAddress getRemoteSocketAddress() {
			if (mSocketChannel.socket().isClosed())
				return null;
			else
				return (InetSocketAddress)mSocketChannel.socket().getRemoteSocketAddress();
		}
	}

	/**
	 * This extends IOException so it can be thrown from connectToHost and handleSelection without
	 * changing their signatures.
	 */
	private static class DuplicateConnectionException extends IOException {
		InetAddress mAddr; int mPort;

		public DuplicateConnectionException(InetAddress ia, int port) {
			mAddr = ia;
			mPort = port;
		}

		public String getMessage() {
			return "Duplicate connection to "+mAddr.getHostName()+'/'+mPort;
		}
	}

	private static class ReformClusterException extends Exception {
		/**
		 * if forceReInit is false, a new state will be kept if found, otherwise prev state is used
		 */
		private boolean mForceReInit;

		/**
		 * Re-form the cluster if new state found
		 */
		public ReformClusterException() {
			this(false);
		}
		
		public ReformClusterException(boolean forceReInit) {
			mForceReInit = forceReInit;
		}

		/**
		 * @return true if we should reinitialize the cluster members (depends on context).
		 */
		public boolean isForceReInit() {
			return mForceReInit;
		}
	}
}
