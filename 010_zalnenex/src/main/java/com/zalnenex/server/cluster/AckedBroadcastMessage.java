package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.Serializable;

/**
 * Similar to broadcast message, except that the receiver must
 * respond to the sender when it is done.
 *
 */
public class AckedBroadcastMessage extends AbstractInterServerMessage implements Serializable
{

	AbstractClusterMessage mMessage;

    public AckedBroadcastMessage( AbstractClusterMessage pMessage ) {
        mMessage = pMessage;
    }

    public AckedBroadcastMessage(){
    }

    void processMessage(ClusterMessenger cm, ClusterMessenger.TCPMessageHandler msgHandler, UniqueId queryId) throws ClusterException {

        // This work runs on its own daemon thread so the connection handler is not blocked while
        // the other hosts are waited on.
        AckHandler acker = new AckHandler(cm, msgHandler, queryId);
        Thread thread = new Thread(acker, "ClusterAcker " + cm.getClusterHostId() + '/' + queryId);
        thread.setDaemon(true);
        thread.start();
    }


    private class AckHandler implements Runnable {

        ClusterMessenger mCm;
        ClusterMessenger.TCPMessageHandler mMsgHandler;
        UniqueId mQueryId;
        public AckHandler(ClusterMessenger pCM, ClusterMessenger.TCPMessageHandler pMsgHandler, UniqueId pQueryId) {
            mCm = pCM;
            mMsgHandler = pMsgHandler;
            mQueryId = pQueryId;
        }

        public void run() {
            Throwable t = null;
            try {
                if (mCm.isLeadHost()){
                    // Notify local listeners while the message is passed on to the other hosts
                    final Throwable[] listenerError = new Throwable[1];
                    Thread thread = new Thread(new Runnable() {
                        public void run() {
                            try {
                                ClusterManager.getManager().notifyListeners(mMessage, false);
                            } catch (Throwable lt) {
                                listenerError[0] = lt;
                            }
                        }
                    });
                    thread.start();
                    // The sending host's id is passed in so the message is not echoed back to it.
                    mCm.sendToAllHostsWithAck(AckedBroadcastMessage.this, mMsgHandler.getHostId());
                    thread.join();
                    if (listenerError[0] != null) {
                        throw listenerError[0];
                    }
                }else{
                    // If we're not on the lead host, then no one else will get the message
                    // so just call listeners
                    ClusterManager.getManager().notifyListeners(mMessage, false);
                }
            }catch(Throwable th) {
                // Any failure, from local listeners or from forwarding, goes back to the sender
                // inside the ack instead of being lost.
                t = th;
            }
            // An ack is always sent, even after a failure, so the sender is never left waiting.
            mMsgHandler.sendResponse(mQueryId, new AckMessage(t));
        }
    }
}
