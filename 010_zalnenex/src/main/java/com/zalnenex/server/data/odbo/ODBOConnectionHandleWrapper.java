/*
 * Holds one connection's current native ODBO handle plus the connect info read from it at
 * construction, and guards every access with the owner's shared lock. Invalidating nulls the
 * handle. Reconnecting builds a new handle from the saved info, which stays null if the first
 * handle was null.
 */
package com.zalnenex.server.data.odbo;

import com.zalnenex.util.BadConnectionException;

	public class ODBOConnectionHandleWrapper {
		ODBOConnectionHandle connectionHandle;
		String[] connectInfo;
		Object connectionLock;
		
		public ODBOConnectionHandleWrapper(ODBOConnectionHandle connectionHandle, Object connectionLock) {
			this.connectionHandle = connectionHandle;
			this.connectionLock = connectionLock;
			if (this.connectionHandle != null) {
				connectInfo = this.connectionHandle.getConnectInfo();
			}
		} 
			
		public ODBOConnectionHandle getODBOConnectionHandle () {
			synchronized(connectionLock) {
				return connectionHandle;
			}
		}
		
		/**
		 * With true, disconnectAndUpdateActiveCount runs without a validity check; with false,
		 * disconnect runs only on a valid handle.
		 */
		public void invalidateConnectionHandle(boolean incrementConnectionCount) throws BadConnectionException {
			synchronized(connectionLock) {
				if (incrementConnectionCount) {
					ODBOBridgeJavaAPI.disconnectAndUpdateActiveCount(connectionHandle, null);
				}
				else {
					if (isConnectionHandleValid()) {
						ODBOBridgeJavaAPI.disconnect(connectionHandle);
					}
				}
				connectionHandle = null;
			}
		}
		
		public boolean isConnectionHandleValid() {
			synchronized(connectionLock) {
				if (connectionHandle != null) {
					// Valid means non-null with a handle number other than -1.
					return (-1 != connectionHandle.getConnectionHandle());
				}
				else {
					return false;
				}
			}
		}

		public void reconnectUsingPreviousConnectInfo() throws BadConnectionException {
			synchronized(connectionLock) {
				connectionHandle = ODBOBridgeJavaAPI.reconnectUsingPreviousConnectInfo(connectInfo);
			}
		}
	}
