/*
 * Describes one cluster member by its ClusterHostId, instance name, host name and port, and
 * exposes it to the server's control interface under a "host:instance" display name. Equality and
 * hashing use only the id, so two records for the same host with different ports or names count as
 * one entry in sets and maps. Only the naming methods and getSummary produce data; the other
 * control and bean methods return null, do nothing or throw. getSummary reads the cluster
 * manager's messenger to label the host's role.
 */
package com.zalnenex.server.cluster;

import com.zalnenex.server.IControl;
import com.zalnenex.server.Statistics;
import com.zalnenex.server.command.CommandException;
import com.zalnenex.util.CommandTokenizer;
import com.zalnenex.util.NotFoundException;
import com.zalnenex.util.NotSupportedException;
import com.zalnenex.util.PropertyMap;

import java.beans.PropertyDescriptor;
import java.io.Serializable;

/**
 * HostInfo holds information about a host in the Server cluster.
 */
public class HostInfo implements Serializable, IControl
{
    protected ClusterHostId mId;

    protected int mPort;

    protected String mInstanceName;

    private String mHostName;

    /**
     * Package-private, so only this package or a subclass such as HostConnectionInfo creates
     * records. The id must be non-null because hashCode and equals dereference it.
     */
    HostInfo(ClusterHostId a_id, String a_instanceName, String a_remoteHostName, int a_remotePort)
    {
        mId = a_id;
        mInstanceName = a_instanceName;
        mPort = a_remotePort;
        mHostName = a_remoteHostName;
    }

    public int hashCode()
    {
        return mId.hashCode();
    }

    public boolean equals( Object o )
    {
        if (this == o)
            return true;

        if ((o == null) || !(o instanceof HostInfo))
            return false;

        HostInfo that = (HostInfo) o;
        return mId.equals(that.mId);
    }

    public ClusterHostId getId()
    {
        return mId;
    }

    public String getHostName()
    {
        return mHostName;
    }

    public int getPort()
    {
        return mPort;
    }

    public String getInstanceName()
    {
        return mInstanceName;
    }

    public String getDisplayName()
    {
        // A null host name is appended as the text "null", so a record built without a host name
        // shows, for example, "null:node1".
        return new StringBuffer().append(mHostName).append(':').append(mInstanceName).toString();
    }

    /**
     * @see <code>IControl</code>
     */
    public String getTopicName()
    {
        return getDisplayName();
    }

    /** @see <code>IControl</code> */
    public String getPrimaryName()
    {
        return getDisplayName();
    }

    /** @see <code>IControl</code> */
    public String getAlternateName()
    {
        return getPrimaryName();
    }

    /** @see <code>IControl</code> */
    public String getFullName()
    {
        return getPrimaryName();
    }

    /** @see <code>IControl</code> */
    public String[] getSummary()
    {
        final ClusterMessenger messenger = ClusterManager.getManager().mMessenger;

        String[] sa = new String[2];
        sa[0] = new StringBuffer().append("ID: ").append(getId()).toString();

        // Lead takes precedence over the secondary flag, and any other host is labelled "Primary".
        // A trailing " *" is then added when the id equals the local messenger's own id, giving
        // "Lead host *" on the lead itself.
        if (messenger.isLeadHost(mId))
            sa[1] = "Lead host";
        else
            if (mId.isSecondary())
                sa[1] = "Secondary";
            else
                sa[1] = "Primary";

        if (mId.equals(ClusterManager.getManager().getMessenger().getClusterHostId()) )
            sa[1] = new StringBuffer().append(sa[1]).append(" *").toString();

        return sa;
    }

    

    /** @see <code>IControl</code> */
    public String[] getTopics()
    {
        return null;
    }

    public Object[] getTopicElements( String a_topic ) throws NotFoundException
    {
        return null;
    }

    /**
     * No topics are exposed, so every topic lookup fails with NotFoundException.
     */
    public String topicToString( String a_topic, Object a_element ) throws NotFoundException
    {
        throw new NotFoundException(-114);
    }

    /** @see <code>IControl</code> */
    public Statistics getStatistics()
    {
        return null;
    }

    /** @see <code>IControl</code> */
    public Object commandVerb( int a_verb, Object[] a_args, CommandTokenizer a_tokenizer ) throws NotSupportedException, CommandException, Exception
    {
        return null;
    }

    /** @see <code>IBean</code> */
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        return null;
    }

    /** @see <code>IBean</code> */
    public String getObjectProperty( String a_property )
    {
        return null;
    }

    /** @see <code>IBean</code> */
    public void setObjectProperty( String a_property, String a_value )
    {

    }

    /** @see <code>IBean</code> */
    public PropertyMap getObjectProperties()
    {
        return null;
    }

    /** @see <code>IBean</code> */
    public PropertyMap getObjectProperties( String a_properties )
    {
        return null;
    }
};
