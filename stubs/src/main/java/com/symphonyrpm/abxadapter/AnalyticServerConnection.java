// Stand-in for the connection type of the SymphonyRPM analytic server adapter (not to be had); no such connection is ever made.
package com.symphonyrpm.abxadapter;

import com.zalnenex.server.data.IDataConnection;

public interface AnalyticServerConnection extends IDataConnection {
}
