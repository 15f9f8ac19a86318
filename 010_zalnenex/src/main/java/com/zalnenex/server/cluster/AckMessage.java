package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

import java.io.Serializable;

/**
 * This message really is whatever an exception is. If ackHandler sends back null,
 * then there was no exception and everything went as planned. If ackHandler
 * sends an exception, then it is returned by getError().
 *
 */
public class AckMessage extends AbstractInterServerMessage implements Serializable{

	/**
	 * A null error means the receiver finished without an exception.
	 */
	private Throwable mError;

    public AckMessage(Throwable pError) {
        mError = pError;
    }

    public Throwable getError() {
        return mError;
    }

    /**
     * An acknowledgement only carries a result back to the sender and triggers nothing on the
     * receiver.
     */
    void processMessage(ClusterMessenger cm, ClusterMessenger.TCPMessageHandler th, UniqueId queryId) throws ClusterException {
        // NOOP
    }
}
