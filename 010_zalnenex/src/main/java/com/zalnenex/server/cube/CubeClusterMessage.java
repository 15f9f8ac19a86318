/*
 * Carries a cube control request from one cluster node to the others, identified by cube name and
 * a numeric request type. Types up to LAST_REQUEST (5) belong to the base message, while 6 to 11
 * add start, stop, rebuild, enable, disable and cache emptying. CubeManager broadcasts these and
 * dispatches them by type in clusterMessageReceived, ignoring its own.
 */
package com.zalnenex.server.cube;

import com.zalnenex.server.cluster.AbstractClusterMessage;

public class CubeClusterMessage extends AbstractClusterMessage
{

    public static transient final int LAST_REQUEST = 5;
    public static transient final int STARTCUBE_REQUEST = 6;
    public static transient final int STOPCUBE_REQUEST = 7;
    public static transient final int REBUILDCUBE_REQUEST = 8;
    public static transient final int ENABLECUBE_REQUEST = 9;
    public static transient final int DISABLECUBE_REQUEST = 10;
    public static transient final int EMPTYCACHE_REQUEST = 11;

    
    public CubeClusterMessage(String key, int requestType)
    {
        super(key, requestType);
    }

    /**
     * The second key travels as mNewKey, which the receiver's rename case looks up as the cube's
     * new name.
     */
    public CubeClusterMessage(String key, String newKey)
    {
        super(key, newKey);
    }

    public CubeClusterMessage(){
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CubeClusterMessage");
        // Base types such as 2 (add) use the superclass text, so the prefix built above is
        // discarded.
        if(mRequestType < STARTCUBE_REQUEST)
            return super.toString();
        switch(mRequestType)
        {
        case STARTCUBE_REQUEST:
            sb.append(" start ").append(mOriginalKey);
            break;

        case STOPCUBE_REQUEST:
            sb.append(" stop ").append(mOriginalKey);
            break;
        case ENABLECUBE_REQUEST:
            sb.append(" enable ").append(mOriginalKey);
            break;
        case DISABLECUBE_REQUEST:
            sb.append(" disable ").append(mOriginalKey);
            break;
        case EMPTYCACHE_REQUEST:
            sb.append(" emptycache ").append(mOriginalKey);
            break;
        }
        return sb.toString();
    }

}
