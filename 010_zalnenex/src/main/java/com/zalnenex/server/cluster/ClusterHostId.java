package com.zalnenex.server.cluster;

import com.zalnenex.server.cluster.exceptions.ClusterException;

/**
 * Identifies a host in the cluster. The first byte marks whether it is
 * the primary or a secondary host.
 *
 */
public class ClusterHostId extends UniqueId implements Comparable {

    public static final int ID_SIZE = 5;
    private static final byte PRIMARY_BYTE = 0;
    private static final byte SECONDARY_BYTE = 1;
    private static final byte CLUSTER_BYTE = (byte) 0xff;

    public ClusterHostId( byte[] pBytes ) {
        // This is only checked when assertions are enabled. The array is stored as given, without
        // a copy.
        assert( pBytes.length == ID_SIZE);
        mId = pBytes;
    }

    public static ClusterHostId getHostID(boolean pPrimary) throws ClusterException {
        byte[] id = computeIdBytes(true, pPrimary ? PRIMARY_BYTE : SECONDARY_BYTE, ID_SIZE);
        return new ClusterHostId(id);
    }

    public boolean isSecondary() {
        // The value 1 here is SECONDARY_BYTE.
        return mId[0] == 1;
    }

    /**
	 * Returns a negative integer, zero, or a positive integer as this object
	 * is less than, equal to, or greater than the specified object.
	 */
	public int compareTo(Object o) {
        if (o == this) {
            return 0;
        }

        ClusterHostId other = (ClusterHostId) o;
        // IDs with CLUSTER_BYTE as their first byte must never be ordered against host IDs.
        assert( this.mId[0] != CLUSTER_BYTE ) :
            "Clusters should never be compared this way(1)";
        assert( other.mId[0] != CLUSTER_BYTE ) :
            "Clusters should never be compared this way(2)";

		// Compare the two arrays by going through byte by byte.
		for( int i = 0; i < this.mId.length; i++ ) {
			// Bytes are compared as unsigned values 0 to 255, so 0xff sorts after 0x01 and not as
			// -1. As a result, primary IDs always sort before secondary ones.
			int val1 = (int)this.mId[i] & 0xff;
			int val2 = (int)other.mId[i] & 0xff;
			if(val1 != val2) {
				// The difference always lies between -255 and 255, so this subtraction cannot
				// overflow.
				return val1 - val2;
			}
		}

		return 0;
	}

}
